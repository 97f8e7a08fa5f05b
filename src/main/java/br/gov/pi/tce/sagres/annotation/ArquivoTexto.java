package br.gov.pi.tce.sagres.annotation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Arquivo texto simples (ISO-8859-1). Leitura linha a linha com {@link #abrir()},
 * {@link #lerLinha()} e {@link #fechar()}; {@link #escrever(String)} grava o conteúdo inteiro,
 * abrindo e fechando o arquivo por conta própria.
 */
public class ArquivoTexto {

    private static final Charset CHARSET = StandardCharsets.ISO_8859_1;

    private final File arquivo;

    private BufferedReader leitor;

    public ArquivoTexto(File arquivo) {
        this.arquivo = arquivo;
    }

    /** Abre o arquivo para leitura. */
    public void abrir() throws FileNotFoundException {
        leitor = new BufferedReader(new InputStreamReader(new FileInputStream(arquivo), CHARSET));
    }

    /** Próxima linha do arquivo, ou null no fim do arquivo. */
    public String lerLinha() throws IOException {
        if (leitor == null) {
            throw new IOException("Arquivo não aberto: " + arquivo);
        }
        return leitor.readLine();
    }

    /** Fecha o arquivo aberto por {@link #abrir()}. */
    public void fechar() throws IOException {
        if (leitor != null) {
            BufferedReader r = leitor;
            leitor = null;
            r.close();
        }
    }

    /** Substitui o conteúdo do arquivo pelo texto informado. */
    public void escrever(String texto) throws IOException {
        try (Writer w = new OutputStreamWriter(new FileOutputStream(arquivo, false), CHARSET)) {
            w.write(texto);
        }
    }
}
