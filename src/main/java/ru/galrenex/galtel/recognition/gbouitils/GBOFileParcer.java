/*
 * Reads a binary navigation file whose numbers are little-endian: an 18-character format version,
 * a line-feed then carriage-return pair, and a header pointer that leads to a data pointer. From
 * the data pointer it reads fixed-size records, one idxData each, into dataForLines until the end
 * of the file. RandomAccessFile reads big-endian, so every number goes through a toLittleEnd
 * overload that reverses its bytes. Any exception, including the range check in idxData.setCourse,
 * is caught and printed, so the constructor returns with whatever records were read so far.
 */
package ru.galrenex.galtel.recognition.gbouitils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import ru.galrenex.galtel.recognition.supply.IORoutines;

public class GBOFileParcer {
    private String formatVersion = "";

    /**
     * Reverses the four bytes with shifts and masks; & binds tighter than |, so 0x11223344 becomes
     * 0x44332211.
     */
    private static final int toLittleEnd(int x) {
        return x>>>24 | x<<24 | x<<8 & 0xFF0000 | x>>8 & 0xFF00;
    }

    /**
     * Writes the value's bytes big-endian and reads them back little-endian, which reverses their
     * order.
     */
    private static final float toLittleEnd(float x) {
        ByteBuffer bbuf = ByteBuffer.allocate(4);
        bbuf.order(ByteOrder.BIG_ENDIAN);
        bbuf.putFloat(x);
        bbuf.order(ByteOrder.LITTLE_ENDIAN);
        return bbuf.getFloat(0);
    }

    private static final double toLittleEnd(double x) {
        ByteBuffer bbuf = ByteBuffer.allocate(8);
        bbuf.order(ByteOrder.BIG_ENDIAN);
        bbuf.putDouble(x);
        bbuf.order(ByteOrder.LITTLE_ENDIAN);
        return bbuf.getDouble(0);
    }

    private ArrayList <idxData> dataForLines = new ArrayList<>();

    /**
     * Reads 56 bytes: three ints, five floats, two doubles and two floats, in the order set here.
     */
    private static final idxData readIdxData (RandomAccessFile data) throws IOException {
        System.out.println("Start read idx data");
        idxData idx = new idxData();
        int strNum = toLittleEnd(data.readInt());
        idx.setStringNum(strNum);
        int time = toLittleEnd(data.readInt());
        idx.setTime(time);
        int emTime = toLittleEnd(data.readInt());
        idx.setEmissionTime(emTime);
        float heading = toLittleEnd(data.readFloat());
        float roll = toLittleEnd(data.readFloat());
        float pitch = toLittleEnd(data.readFloat());
        idx.setCourse(heading, roll, pitch);
        float xSpeed = toLittleEnd(data.readFloat());
        float ySpeed = toLittleEnd(data.readFloat());
        idx.setSpeed(xSpeed, ySpeed);
        double latit = toLittleEnd(data.readDouble());
        double longit = toLittleEnd(data.readDouble());
        float alt = toLittleEnd(data.readFloat());
        float depth = toLittleEnd(data.readFloat());
        idx.setCoords(latit, longit, alt, depth);
        idx.printToStdOut();
        return idx;
    }


    public GBOFileParcer(String pathToFile) {
        try (RandomAccessFile data = new RandomAccessFile(pathToFile, "r")) {
            IORoutines.printToConsole("Connecting to data file");
            for (int i=0; i<18; i++) {
                formatVersion=formatVersion+(char) data.read();
            }
            IORoutines.printToConsole("Format version ", formatVersion);
            int LF = data.read();
            int CR = data.read();
            if (LF!='\n' || CR!='\r') throw new IllegalArgumentException("Wrong data in input file");
            int headerPointer = toLittleEnd(data.readInt());
            IORoutines.printToConsole("Header pointer is",headerPointer);
            // The data pointer is stored 4 bytes past the position the header pointer gives.
            data.seek(headerPointer+4);
            int dataPointer = toLittleEnd(data.readInt());
            IORoutines.printToConsole("Data pointer is", dataPointer);
            data.seek(dataPointer);
            // A do-while reads one record even when the data pointer is already at the end; the
            // EOFException that follows lands in the catch below.
            do {

                dataForLines.add(readIdxData(data));
                // Skips the other 76 bytes of each record, so records start 132 bytes apart.
                data.seek(data.getFilePointer()+76);

            } while (data.getFilePointer() < data.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
