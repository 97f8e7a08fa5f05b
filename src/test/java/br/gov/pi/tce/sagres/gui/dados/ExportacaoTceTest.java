/*
 * Drives the TCE export screen end to end and checks the archive it writes. Setup persists the
 * base records and a Dotação built by ImportacaoDadosTest. It then marks five classes for export
 * through ClasseExportacao rows. The test presses export and waits for the status message. It then
 * opens the encrypted outer zip, extracts the inner dados.zip into a scratch folder, and reads the
 * nested arquivos.zip entry, expecting one XML per marked class. PASTA and TEMP are shared by
 * setup, test and cleanup, and the cleanup removes both.
 */
package br.gov.pi.tce.sagres.gui.dados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.TelaTeste;
import br.gov.pi.tce.sagres.entity.v2012.ClasseExportacao;
import br.gov.pi.tce.sagres.gui.MainFrame;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import net.lingala.zip4j.ZipFile;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ExportacaoTceTest extends TelaTeste {

    /**
     * Folder the export writes into. The cleanup deletes its two known files before the folder
     * itself, because File.delete removes a directory only when it is empty.
     */
    private static final File PASTA = new File("201001/Exportar");
    private static final File TEMP = new File("201001/ExportarTeste");

    @BeforeClass
    public static void preparar() throws Exception {
        iniciar("exportacaoTce");
        List<Object> basicos = ImportacaoDadosTest.basicos(MainFrame.unidadeGestora);
        persistir(basicos.toArray());
        persistir(ImportacaoDadosTest.dotacao(basicos, 2012));
        // Each name becomes one ClasseExportacao row with indicador "S". These five names are
        // exactly the sorted XML list asserted in the test, so adding a name here means updating
        // that assertion.
        for (String nome : new String[] {"Orcamento", "UnidadeOrcamentaria", "AgentePolitico", "Gestor", "Dotacao"}) {
            ClasseExportacao c = new ClasseExportacao();
            for (String[] v : new String[][] {{"nomeClasse", nome}, {"indicadorExportacao", "S"}}) {
                // The fields are written by reflection, the same way
                // ImportacaoDadosTest.classeImportacao does it. If a field is renamed, setup fails
                // with NoSuchFieldException.
                java.lang.reflect.Field f = ClasseExportacao.class.getDeclaredField(v[0]);
                f.setAccessible(true);
                f.set(c, v[1]);
            }
            persistir(c);
        }
    }

    @AfterClass
    public static void limpar() {
        new File(PASTA, "201001032012BM.zip").delete();
        new File(PASTA, "dados.zip").delete();
        PASTA.delete();
        // TEMP holds what extractFile wrote and must be emptied before TEMP.delete can succeed.
        for (File f : TEMP.listFiles()) {
            f.delete();
        }
        TEMP.delete();
    }

    @Test
    public void zipComSenhaGeradoComUmXmlPorClasse() throws Exception {
        ExportacaoTce tela = abrir("abrirExportacaoTce", ExportacaoTce.class);
        clicar(tela, "exportarButton");
        // Gives the export up to 300 × 100 ms = 30 s to post a message containing "xporta", which
        // matches the word with either capitalisation. The loop stops as soon as such a message
        // appears.
        for (int i = 0; i < 300 && !ultimaMensagem().contains("xporta"); i++) {
            Thread.sleep(100);
        }
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("201001032012BM.zip"));

        // The outer archive is password-protected, so it is opened with zip4j. The inner dados.zip
        // is plain and is read with java.util.zip.
        ZipFile bm = new ZipFile(new File(PASTA, "201001032012BM.zip"), "<SENHA_ZIP>".toCharArray());
        assertTrue(bm.isEncrypted());
        bm.extractFile("dados.zip", TEMP.getPath());
        List<String> xmls = new ArrayList<>();
        String agentes = "";
        String dotacoes = "";
        try (java.util.zip.ZipFile dados = new java.util.zip.ZipFile(new File(TEMP, "dados.zip"));
                ZipInputStream arquivos = new ZipInputStream(dados.getInputStream(dados.getEntry("arquivos.zip")))) {
            // hash.txt inside dados.zip must hold exactly 32 characters once surrounding
            // whitespace is trimmed.
            assertEquals(32, new String(dados.getInputStream(dados.getEntry("hash.txt")).readAllBytes()).trim().length());
            // readAllBytes on a ZipInputStream reads only to the end of the current entry, so the
            // next getNextEntry call continues with the following file.
            for (ZipEntry e; (e = arquivos.getNextEntry()) != null; ) {
                xmls.add(e.getName());
                if (e.getName().equals("AgentePolitico.xml")) {
                    agentes = new String(arquivos.readAllBytes(), "ISO-8859-1");
                } else if (e.getName().equals("Dotacao.xml")) {
                    dotacoes = new String(arquivos.readAllBytes(), "ISO-8859-1");
                }
            }
        }
        // Sorting makes the assertion independent of the order in which the export wrote the
        // entries.
        xmls.sort(null);
        assertEquals("[AgentePolitico.xml, Dotacao.xml, Gestor.xml, Orcamento.xml, UnidadeOrcamentaria.xml]", xmls.toString());
        assertTrue(agentes, agentes.contains("<AgentePolitico>") && agentes.contains("52998224725"));
        // the marked relations go out as their codes, not as the entity
        assertTrue(dotacoes, dotacoes.contains("<numeroUnidadeOrcamentaria>0000000001</numeroUnidadeOrcamentaria>")
                && !dotacoes.contains("<unidadeOrcamentaria>"));
        fechar(tela);
    }
}
