/*
 * Extracts every entry of a zip archive into outputPath in header order, setting the shared
 * ArchiveCreator password only when the archive is encrypted. A ZipException is printed and not
 * rethrown, so the constructor returns normally even if extraction stopped part way.
 */
package com.dorrolor.plus.smslibrary.archive;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import java.util.List;

public class ArchiveExtractor {
    public ArchiveExtractor(String inputPath, String outputPath) {
        try {
            ZipFile zipFile = new ZipFile(inputPath);
            if (zipFile.isEncrypted()) {
                zipFile.setPassword(ArchiveCreator.STORE_PASSWORD);
            }
            List fileHeaderList = zipFile.getFileHeaders();
            for (int i = 0; i < fileHeaderList.size(); i++) {
                FileHeader fileHeader = (FileHeader) fileHeaderList.get(i);
                zipFile.extractFile(fileHeader, outputPath);
            }
        } catch (ZipException e) {
            e.printStackTrace();
        }
    }
}
