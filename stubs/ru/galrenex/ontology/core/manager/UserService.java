/*
 * Stand-in for the mission client's file server: the server is a folder of this machine, named
 * by the system property galtel.server; server paths are taken under it.
 */
package ru.galrenex.ontology.core.manager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public final class UserService {
    private UserService() {
    }

    private static Path onServer(String serverPath) {
        return new File(System.getProperty("galtel.server", "."), serverPath).toPath();
    }

    /**
     * Copies serverDir/fileName into localDir; -1 when the file is absent or cannot be copied.
     */
    public static int getFileFromServer(String fileName, String localDir, String serverDir) {
        Path source = onServer(serverDir).resolve(fileName);
        if (!Files.isRegularFile(source))
            return -1;
        try {
            Files.createDirectories(new File(localDir).toPath());
            Files.copy(source, new File(localDir, fileName).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return 0;
        } catch (IOException ex) {
            return -1;
        }
    }

    /**
     * Copies the content of serverDir into localDir (sub-folders too when recursive); -1 on
     * failure.
     */
    public static int getFilesFromServer(String localDir, String serverDir, boolean recursive) {
        try {
            copyFolder(onServer(serverDir).toFile(), new File(localDir), recursive);
            return 0;
        } catch (IOException ex) {
            return -1;
        }
    }

    private static void copyFolder(File from, File to, boolean recursive) throws IOException {
        File[] files = from.listFiles();
        if (files == null)
            throw new IOException("No folder " + from);
        Files.createDirectories(to.toPath());
        for (File f : files) {
            if (f.isDirectory()) {
                if (recursive)
                    copyFolder(f, new File(to, f.getName()), true);
            } else
                Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Copies localFile into serverDir.
     */
    public static void sendFileToServer(String localFile, String serverDir, String charset, boolean overwrite)
            throws IOException {
        File source = new File(localFile);
        Path dir = onServer(serverDir);
        Files.createDirectories(dir);
        if (overwrite)
            Files.copy(source.toPath(), dir.resolve(source.getName()), StandardCopyOption.REPLACE_EXISTING);
        else
            Files.copy(source.toPath(), dir.resolve(source.getName()));
    }
}
