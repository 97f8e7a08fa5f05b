/*
 * Writes and reads zip archives with java.util.zip and builds password-protected ones with zip4j.
 * compactar keeps its output stream in a field until the caller closes it with finalizar.
 * compactarLista, descompactar and compactarComSenha open and close everything within the call.
 * Entries are written flat, named after the file alone. Extraction compares each entry's canonical
 * path with the target directory before writing anything for it.
 */
package br.gov.pi.tce.sagres.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionMethod;
import net.lingala.zip4j.model.enums.EncryptionMethod;

/**
 * Compression and extraction of zip files. The written entries carry only the file
 * name, without the path.
 *
 * <p>{@link #compactar(File, File[])} leaves the zip open until {@link #finalizar()}; the other
 * methods open and close the file themselves.</p>
 */
public class CompactadorZip {

    /**
     * Copy buffer size in bytes, used by copiar for every read and write.
     */
    private static final int TAMANHO_BUFFER = 8192;

    /**
     * Output left open by compactar; null whenever no archive is open, which finalizar relies on.
     */
    private ZipOutputStream saida;

    /**
     * Extracts all zip entries into the given directory, recreating subdirectories.
     * Entries whose path would leave the target directory are refused.
     */
    public void descompactar(File arquivoZip, String diretorioDestino) throws IOException {
        // The canonical form resolves "..", links and relative parts, so the prefix test below
        // compares real locations.
        File destino = new File(diretorioDestino).getCanonicalFile();
        if (!destino.isDirectory() && !destino.mkdirs()) {
            throw new IOException("Não foi possível criar o diretório " + destino);
        }
        // The trailing separator keeps a sibling such as "dest2" from matching the prefix of
        // "dest"; an entry resolving to the target directory itself fails the test too.
        String prefixoDestino = destino.getPath() + File.separator;

        try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(arquivoZip)))) {
            ZipEntry entrada;
            while ((entrada = zis.getNextEntry()) != null) {
                File alvo = new File(destino, entrada.getName()).getCanonicalFile();
                // For example, an entry named "../x.txt" resolves outside the target and aborts
                // the whole extraction; files already written stay on disk.
                if (!alvo.getPath().startsWith(prefixoDestino)) {
                    throw new ZipException("Entrada fora do diretório de destino: " + entrada.getName());
                }
                if (entrada.isDirectory()) {
                    if (!alvo.isDirectory() && !alvo.mkdirs()) {
                        throw new IOException("Não foi possível criar o diretório " + alvo);
                    }
                } else {
                    File pai = alvo.getParentFile();
                    // Parents are created even when the archive has no directory entries for them.
                    if (pai != null && !pai.isDirectory() && !pai.mkdirs()) {
                        throw new IOException("Não foi possível criar o diretório " + pai);
                    }
                    // An existing file with the same path is overwritten.
                    try (OutputStream os = new BufferedOutputStream(new FileOutputStream(alvo))) {
                        // Reading from zis stops at the end of the current entry, so each file
                        // receives only its own bytes.
                        copiar(zis, os);
                    }
                }
                zis.closeEntry();
            }
        }
    }

    /**
     * Creates the zip and writes the given files into it. The zip stays open until {@link #finalizar()};
     * on an error it is closed right here.
     */
    public void compactar(File arquivoZip, File[] arquivos) throws IOException {
        // Any archive left open by an earlier call is closed first, so the instance holds at most
        // one stream.
        finalizar();
        // FileOutputStream truncates an existing file at arquivoZip.
        saida = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(arquivoZip)));
        try {
            for (File arquivo : arquivos) {
                adicionar(saida, arquivo);
            }
        } catch (IOException | RuntimeException e) {
            try {
                finalizar();
            } catch (IOException ignorada) {
                e.addSuppressed(ignorada);
            }
            throw e;
        }
    }

    /** Closes the zip opened by {@link #compactar(File, File[])}. */
    public void finalizar() throws IOException {
        if (saida != null) {
            // The field is cleared before close, so even a failing close leaves no stale stream.
            ZipOutputStream zos = saida;
            saida = null;
            zos.close();
        }
    }

    /** Creates the zip with the files of the list and closes it. */
    public void compactarLista(File arquivoZip, List<File> arquivos) throws IOException {
        try (ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(arquivoZip)))) {
            for (File arquivo : arquivos) {
                adicionar(zos, arquivo);
            }
        }
    }

    /**
     * Creates a password-protected zip (standard zip encryption) holding the source file.
     * A zip already at the target is replaced.
     */
    public void compactarComSenha(String caminhoZip, String caminhoOrigem, String senha) throws IOException {
        File zip = new File(caminhoZip);
        // Deleting first means the result holds only this file, with no entries from an earlier
        // archive at that path.
        Files.deleteIfExists(zip.toPath());

        ZipParameters parametros = new ZipParameters();
        parametros.setCompressionMethod(CompressionMethod.DEFLATE);
        parametros.setEncryptFiles(true);
        parametros.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);

        // A char array is used so the password can be zeroed in finally, whether or not addFile
        // succeeds.
        char[] senhaChars = senha.toCharArray();
        try (ZipFile zipFile = new ZipFile(zip, senhaChars)) {
            zipFile.addFile(new File(caminhoOrigem), parametros);
        } finally {
            Arrays.fill(senhaChars, '\0');
        }
    }

    private static void adicionar(ZipOutputStream zos, File arquivo) throws IOException {
        // Only the base name is kept, so two files with the same name from different directories
        // collide, and putNextEntry rejects the second with ZipException.
        ZipEntry entrada = new ZipEntry(arquivo.getName());
        // Preserves the source file's modification time in the entry.
        entrada.setTime(arquivo.lastModified());
        zos.putNextEntry(entrada);
        try (InputStream is = new BufferedInputStream(new FileInputStream(arquivo))) {
            copiar(is, zos);
        }
        zos.closeEntry();
    }

    private static void copiar(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[TAMANHO_BUFFER];
        int lidos;
        // read returns -1 only at end of stream; a count of 0 writes nothing and the loop reads
        // again.
        while ((lidos = is.read(buffer)) != -1) {
            os.write(buffer, 0, lidos);
        }
    }
}
