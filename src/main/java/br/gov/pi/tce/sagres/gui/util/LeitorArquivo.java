package br.gov.pi.tce.sagres.gui.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * Leitor linha a linha dos arquivos de importação, com leitura antecipada de uma linha para
 * responder {@link #temProximaLinha()}.
 */
public class LeitorArquivo {

    private final BufferedReader leitor;

    private String proxima;

    private boolean proximaLida;

    private int numeroLinha;

    /**
     * @param arquivo arquivo a ler
     * @param charset nome do conjunto de caracteres, por exemplo "ISO8859-1"
     */
    public LeitorArquivo(File arquivo, String charset) throws FileNotFoundException {
        Charset cs = Charset.forName(charset);
        this.leitor = new BufferedReader(new InputStreamReader(new FileInputStream(arquivo), cs));
    }

    /** Indica se ainda há linha a ler. */
    public boolean temProximaLinha() throws IOException {
        if (!proximaLida) {
            proxima = leitor.readLine();
            proximaLida = true;
        }
        return proxima != null;
    }

    /** Devolve a próxima linha (null no fim do arquivo) e avança o contador de linhas. */
    public String proximaLinha() throws IOException {
        if (!temProximaLinha()) {
            return null;
        }
        String linha = proxima;
        proxima = null;
        proximaLida = false;
        numeroLinha++;
        return linha;
    }

    /** Quantidade de linhas já devolvidas por {@link #proximaLinha()}. */
    public int getNumeroLinha() {
        return numeroLinha;
    }

    public void fechar() throws IOException {
        leitor.close();
    }
}
