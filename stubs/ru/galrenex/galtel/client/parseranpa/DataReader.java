/*
 * Stand-in for the vehicle's navigation-data parser (not available). Reads the plainest binary
 * common.dat, big-endian: 8 ASCII chars "HH:MM:SS", int16 record period in deciseconds, int16
 * number of parameters N, N names of 30 bytes (trailing NULs dropped), then records of N float32
 * values to the end of the file.
 */
package ru.galrenex.galtel.client.parseranpa;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

public class DataReader {
    private static final int NAME_LENGTH = 30;
    private final DataInputStream in;
    public boolean eof = false;

    public DataReader(byte[] bytes) {
        in = new DataInputStream(new ByteArrayInputStream(bytes));
    }

    public Header readHeader() {
        try {
            byte[] time = in.readNBytes(8);
            int period = in.readShort();
            int numParameters = in.readShort();
            return new Header(new String(time, StandardCharsets.US_ASCII).toCharArray(), period, numParameters);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public ParamDescriptor readParamDescriptor() {
        try {
            String name = new String(in.readNBytes(NAME_LENGTH), StandardCharsets.US_ASCII);
            return new ParamDescriptor(name.replaceAll("\u0000+$", ""));
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * @return one record's bytes; sets eof, and returns null, when no whole record is left
     */
    public Byte[] readDataSet(List<ParamDescriptor> descriptors) {
        try {
            int length = descriptors.size() * Float.BYTES;
            if (length == 0 || in.available() < length) {
                eof = true;
                return null;
            }
            byte[] record = in.readNBytes(length);
            Byte[] answer = new Byte[length];
            for (int i = 0; i < length; i++)
                answer[i] = record[i];
            return answer;
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * @return parameter name to its value in the record
     */
    public static HashMap<String, Float> decodeDataResult(List<ParamDescriptor> descriptors, Byte[] record) {
        ByteBuffer buffer = ByteBuffer.allocate(record.length);
        for (Byte b : record)
            buffer.put(b);
        buffer.flip();
        HashMap<String, Float> answer = new HashMap<>();
        for (ParamDescriptor pd : descriptors)
            answer.put(pd.getName(), buffer.getFloat());
        return answer;
    }
}
