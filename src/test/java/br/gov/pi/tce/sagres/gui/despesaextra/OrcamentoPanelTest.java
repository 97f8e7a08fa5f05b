/*
 * Exercises the orçamento screen through novoOrcamento, which fills ano, both laws and their
 * dates, then saves. The test adds 2012 and 2013, and checks that a second 2012 is refused with
 * its message while the count stays at 2. It then edits the PPA of the first listed row and
 * removes the second. The final checks show which row survived and that its original law was kept.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.TelaTeste;
import br.gov.pi.tce.sagres.entity.v2012.Orcamento;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.Test;

public class OrcamentoPanelTest extends TelaTeste {

    @BeforeClass
    public static void preparar() throws Exception {
        iniciar("orcamento");
    }

    /**
     * The LDO number is built from the ano, so "2012" gives "LDO-2012". Both dates are fixed, so
     * only ano and lei vary between calls.
     */
    private static void novoOrcamento(OrcamentoPanel tela, String ano, String lei) throws Exception {
        clicar(tela, "btnNovo");
        digitar(tela, "fieldAno", ano);
        digitar(tela, "fieldLeiOrcamentaria", lei);
        digitar(tela, "fieldLeiDiretrizes", "LDO-" + ano);
        data(tela, "datePickerAprovacaoLei", "20/12/2011");
        data(tela, "datePickerLeiDiretrizes", "20/12/2011");
        clicar(tela, "btnSalvar");
    }

    @Test
    public void orcamentosIncluidosEditadoERemovidoEOAnoRepetidoERecusado() throws Exception {
        OrcamentoPanel tela = abrir("abrirOrcamento", OrcamentoPanel.class);
        novoOrcamento(tela, "2012", "100/2011");
        novoOrcamento(tela, "2013", "200/2012");
        assertEquals(2, consultar("from Orcamento").size());
        novoOrcamento(tela, "2012", "300/2011");
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("Já existe um orçamento para 2012"));
        assertEquals(2, consultar("from Orcamento").size());
        clicar(tela, "btnAtualizar");

        JTable tabela = campo(tela, "table");
        // invokeAndWait makes the selection, and whatever it triggers on the event thread, finish
        // before fieldPPA is typed.
        SwingUtilities.invokeAndWait(() -> tabela.setRowSelectionInterval(0, 0));
        digitar(tela, "fieldPPA", "PPA 2010-2013");
        clicar(tela, "btnSalvar");
        SwingUtilities.invokeAndWait(() -> tabela.setRowSelectionInterval(1, 1));
        clicar(tela, "btnRemover");
        clicar(tela, "btnSalvar");

        assertEquals(1, tabela.getRowCount());
        Orcamento gravado = (Orcamento) consultar("from Orcamento").get(0);
        assertEquals(1, consultar("from Orcamento").size());
        // Row 0 was edited and row 1 removed, so a surviving 2012 with the new PPA shows that the
        // table lists 2012 first.
        assertEquals(Short.valueOf((short) 2012), gravado.getAno());
        assertEquals("100/2011", gravado.getNumeroLeiAprovacao());
        assertEquals("PPA 2010-2013", gravado.getNumeroPPA());
        fechar(tela);
    }
}
