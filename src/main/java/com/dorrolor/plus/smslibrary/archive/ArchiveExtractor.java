package com.dorrolor.plus.smslibrary.archive;

import a.a.a.e.f;

import java.util.List;

public class ArchiveExtractor {
    public ArchiveExtractor(String inputPath, String outputPath) {
        try {
            a.a.a.a.c_2 zipFile = new a.a.a.a.c_2(inputPath);
            if (zipFile.b()) {
                zipFile.a("");
            }
            List fileHeaderList = zipFile.a();
            for (int i = 0; i < fileHeaderList.size(); i++) {
                f fileHeader = (f) fileHeaderList.get(i);
                zipFile.a(fileHeader, outputPath);
            }
        } catch (a.a.a.c.a_2 e) {
            e.printStackTrace();
        }
    }
}
