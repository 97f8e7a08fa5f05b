/*
 * Wraps one file as ISO-8859-1 text. A reader kept in a field between abrir and fechar serves
 * lerLinha one line at a time, while escrever opens its own writer and replaces the whole file.
 * Reading goes in the order abrir, lerLinha until it returns null, then fechar; lerLinha outside
 * that window throws IOException.
 */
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
 * Plain text file (ISO-8859-1). Read line by line with {@link #abrir()},
 * {@link #lerLinha()} and {@link #fechar()}; {@link #escrever(String)} writes the whole content,
 * opening and closing the file itself.
 */
public class ArquivoTexto {

    /**
     * ISO-8859-1 maps every byte to one character, so reading never fails on an unexpected byte
     * value.
     */
    private static final Charset CHARSET = StandardCharsets.ISO_8859_1;

    private final File arquivo;

    private BufferedReader leitor;

    public ArquivoTexto(File arquivo) {
        this.arquivo = arquivo;
    }

    /** Opens the file for reading. */
    public void abrir() throws FileNotFoundException {
        leitor = new BufferedReader(new InputStreamReader(new FileInputStream(arquivo), CHARSET));
    }

    /** Next line of the file, or null at the end of the file. */
    public String lerLinha() throws IOException {
        // Before abrir or after fechar the reader is null; this check turns that into an
        // IOException naming the file instead of a NullPointerException.
        if (leitor == null) {
            throw new IOException("Arquivo não aberto: " + arquivo);
        }
        return leitor.readLine();
    }

    /** Closes the file opened by {@link #abrir()}. */
    public void fechar() throws IOException {
        if (leitor != null) {
            BufferedReader r = leitor;
            // The field is cleared before close, so even if close throws, the object counts as
            // closed and a second fechar does nothing.
            leitor = null;
            r.close();
        }
    }

    /** Replaces the file's content with the given text. */
    public void escrever(String texto) throws IOException {
        // The false flag truncates instead of appending. Try-with-resources closes the writer,
        // flushing the text, even when write throws, and this path never touches the reader field.
        try (Writer w = new OutputStreamWriter(new FileOutputStream(arquivo, false), CHARSET)) {
            w.write(texto);
        }
    }
}
