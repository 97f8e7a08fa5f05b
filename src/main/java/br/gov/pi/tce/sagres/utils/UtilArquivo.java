/*
 * Static helper over java.nio Files. The whole file is loaded at once, so memory use matches the
 * file size.
 */
package br.gov.pi.tce.sagres.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Static file reading functions.
 */
public final class UtilArquivo {

    private UtilArquivo() {
    }

    /** Reads the whole file into memory. */
    public static byte[] lerBytes(File arquivo) throws IOException {
        return Files.readAllBytes(arquivo.toPath());
    }
}
