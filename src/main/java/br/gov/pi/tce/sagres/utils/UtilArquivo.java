package br.gov.pi.tce.sagres.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Funções estáticas de leitura de arquivos.
 */
public final class UtilArquivo {

    private UtilArquivo() {
    }

    /** Lê o arquivo inteiro para a memória. */
    public static byte[] lerBytes(File arquivo) throws IOException {
        return Files.readAllBytes(arquivo.toPath());
    }
}
