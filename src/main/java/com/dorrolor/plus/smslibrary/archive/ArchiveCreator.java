package com.dorrolor.plus.smslibrary.archive;

import a.a.a.e.m;

import java.io.File;
import java.util.ArrayList;

public class ArchiveCreator {
    public ArchiveCreator(String outputPath, ArrayList list, File propertiesFile) {


        try {
            a.a.a.a.c_2 zipFile = new a.a.a.a.c_2(outputPath);

            m parameters = new m();

            parameters.a(8);

            parameters.c(5);

            parameters.a(true);

            parameters.b(99);

            parameters.d(3);
            String storePassword = "";

            parameters.a(storePassword);

            // Archive the given files, then delete the source file or directory
            zipFile.a(list, parameters);
            deleteRecursive(propertiesFile);
        } catch (a.a.a.c.a_2 e) {
            e.printStackTrace();
        }
    }

    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }
}
