/*
 * Drives the programa screen through novoPrograma, which creates a programa from a number and
 * description and builds its objective from the description. The test adds 0001 and 0002 and
 * checks that a repeated 0002 is refused. It then edits row 0 and removes row 1. Next it recreates
 * 0002 and checks that editing it to 0001 is refused. Last, it checks that Novo selects the new
 * row on a sorted table.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.TelaTeste;
import br.gov.pi.tce.sagres.entity.v2012.Programa;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.Test;

public class ProgramaPanelTest extends TelaTeste {

    @BeforeClass
    public static void preparar() throws Exception {
        iniciar("programa");
    }

    private static void novoPrograma(ProgramaPanel tela, String numero, String descricao) throws Exception {
        clicar(tela, "btnNovo");
        digitar(tela, "txtCodigo", numero);
        digitar(tela, "txtDescricao", descricao);
        // For example, "Atenção Básica" gives "Objetivo de Atenção Básica"; the edit below
        // replaces that text for 0001.
        digitar(tela, "txtObjetivo", "Objetivo de " + descricao);
        clicar(tela, "btnSalvar");
    }

    @Test
    public void programasIncluidosEditadoERemovidoEONumeroRepetidoERecusado() throws Exception {
        ProgramaPanel tela = abrir("abrirPrograma", ProgramaPanel.class);
        novoPrograma(tela, "0001", "Atenção Básica");
        novoPrograma(tela, "0002", "Educação Infantil");
        assertEquals(2, consultar("from Programa").size());
        novoPrograma(tela, "0002", "Outro");
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("Já existe um programa com o número 0002"));
        assertEquals(2, consultar("from Programa").size());
        clicar(tela, "btnAtualizar");

        JTable tabela = campo(tela, "tabela");
        SwingUtilities.invokeAndWait(() -> tabela.setRowSelectionInterval(0, 0));
        digitar(tela, "txtObjetivo", "Ampliar o atendimento");
        clicar(tela, "btnSalvar");
        SwingUtilities.invokeAndWait(() -> tabela.setRowSelectionInterval(1, 1));
        clicar(tela, "btnRemover");
        clicar(tela, "btnSalvar");

        assertEquals(1, tabela.getRowCount());
        Programa gravado = (Programa) consultar("from Programa").get(0);
        assertEquals(1, consultar("from Programa").size());
        assertEquals("0001", gravado.getNumeroPrograma());
        assertEquals("Ampliar o atendimento", gravado.getDescricaoObjetivo());

        // an edited programa cannot take another one's number
        novoPrograma(tela, "0002", "Educação Infantil");
        // This overload finds the row by its column-0 value rather than by index, because 0002 was
        // just added again.
        selecionar(tela, "tabela", 0, "0002");
        digitar(tela, "txtCodigo", "0001");
        clicar(tela, "btnSalvar");
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("Já existe um programa com o número 0001"));
        clicar(tela, "btnAtualizar");
        // on a sorted table Novo selects the new row
        SwingUtilities.invokeAndWait(() -> tabela.getRowSorter().toggleSortOrder(0));
        clicar(tela, "btnNovo");
        // Model index 2 is the row Novo appended after the two stored programas, 0001 and 0002.
        assertEquals(2, tabela.convertRowIndexToModel(tabela.getSelectedRow()));
        clicar(tela, "btnAtualizar");
        clicar(tela, "btnFechar");
    }
}
