/*
 * File helpers built on java.nio.file.Files. They provide a UTF-8 writer that logs failures
 * instead of throwing, a reader with a caller-chosen charset, and a copy into a folder. The reader
 * and the copy report failures as IOException.
 */
package com.tencent.tmf.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtils {

    /**
     * Writes the text as UTF-8, creating parent folders; a failure is logged.
     */
    public static void writeStringToPath(String path, String content) {
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null) {
                // The mkdirs result is ignored; if the folders cannot be made, the write below
                // fails and is logged.
                parent.mkdirs();
            }
            // Null content writes an empty file, and an existing file is overwritten.
            Files.write(file.toPath(), (content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            TmfLog.red("writeStringToPath failed: " + path + " " + e);
        }
    }

    public static String fileRead(File file, String encoding) throws IOException {
        // An unknown encoding name throws a runtime exception from Charset.forName, not
        // IOException.
        return new String(Files.readAllBytes(file.toPath()), Charset.forName(encoding));
    }

    public static void copyFileToDirectory(File file, File dir) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create directory " + dir);
        }
        // The copy keeps the source's file name and replaces any file of that name already in the
        // folder.
        Files.copy(file.toPath(), new File(dir, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
