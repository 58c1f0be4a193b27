package com.dorrolor.plus.smslibrary.archive;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import java.io.File;
import java.util.ArrayList;

public class ArchiveCreator {
    /**
     * The one password of the backup archive, also used by ArchiveExtractor; zip4j refuses to
     * encrypt with an empty one.
     */
    static final String STORE_PASSWORD = "smscollection-backup";

    public ArchiveCreator(String outputPath, ArrayList list, File propertiesFile) {


        try {
            ZipFile zipFile = new ZipFile(outputPath);

            ZipParameters parameters = new ZipParameters();

            parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);

            parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);

            parameters.setEncryptFiles(true);

            parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);

            parameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
            parameters.setPassword(STORE_PASSWORD);

            // Archive the given files, then delete the source file or directory
            zipFile.addFiles(list, parameters);
            deleteRecursive(propertiesFile);
        } catch (ZipException e) {
            e.printStackTrace();
            // so the caller does not count the backup as made
            throw new IllegalStateException(e);
        }
    }

    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }
}
