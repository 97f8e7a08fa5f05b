/*
 * Drives the budget unit dialog on one open screen. A unit is typed, saved, listed, edited and
 * removed, and a second unit with the same number is refused. preparar seeds one administrative
 * unit of MainFrame.unidadeGestora so the combo has one choice. Each step relies on the row and
 * selection left by the step before.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.TelaTeste;
import br.gov.pi.tce.sagres.entity.v2012.UnidadeGestoraAdm;
import br.gov.pi.tce.sagres.entity.v2012.UnidadeOrcamentaria;
import br.gov.pi.tce.sagres.gui.MainFrame;
import javax.swing.JTable;
import org.junit.BeforeClass;
import org.junit.Test;

public class UnidadeOrcamentariaDialogTest extends TelaTeste {

    @BeforeClass
    public static void preparar() throws Exception {
        iniciar("unidadeOrcamentariaDialog");
        UnidadeGestoraAdm adm = new UnidadeGestoraAdm();
        adm.setNumeroUGAdm("201002");
        adm.setDescricao("Secretaria de Educação");
        adm.setUnidadeGestora(MainFrame.unidadeGestora);
        persistir(adm);
    }

    @Test
    public void unidadeDigitadaGravadaListadaEditadaERemovidaEONumeroRepetidoRecusado() throws Exception {
        UnidadeOrcamentariaDialog tela = abrir("abrirUnidadeOrcamentaria", UnidadeOrcamentariaDialog.class);
        clicar(tela, "btnNovo");
        digitar(tela, "txtNumero", "02001");
        digitar(tela, "txtDescricao", "Secretaria de Educação");
        // The administrative unit is picked by its number; the query below checks that the saved
        // unit refers to it.
        escolher(tela, "cmbUnidadeGestoraAdm", "201002");
        clicar(tela, "btnSalvar");
        UnidadeOrcamentaria gravada = (UnidadeOrcamentaria) consultar("from UnidadeOrcamentaria").get(0);
        assertEquals("02001", gravada.getNumeroUnidadeOrcamentaria());
        assertEquals(1, consultar("from UnidadeOrcamentaria u where u.unidadeGestoraAdm.numeroUGAdm = '201002'").size());
        JTable tabela = campo(tela, "tabela");
        assertEquals(1, tabela.getRowCount());
        assertEquals("02001", tabela.getValueAt(0, 0));

        // Same number, another description and no unit chosen: the save is refused with a message
        // about repeating, and only one row is stored.
        clicar(tela, "btnNovo");
        digitar(tela, "txtNumero", "02001");
        digitar(tela, "txtDescricao", "Outra secretaria");
        clicar(tela, "btnSalvar");
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("repetir"));
        assertEquals(1, consultar("from UnidadeOrcamentaria").size());

        clicar(tela, "btnAtualizar");
        selecionar(tabela, 0);
        // Only the description changes; the edit must update the stored unit in place.
        digitar(tela, "txtDescricao", "Secretaria de Educação e Cultura");
        clicar(tela, "btnSalvar");
        assertEquals("Secretaria de Educação e Cultura",
                ((UnidadeOrcamentaria) consultar("from UnidadeOrcamentaria").get(0)).getDescricao());

        // The count is checked only after the save that follows the removal.
        selecionar(tabela, 0);
        clicar(tela, "btnRemover");
        clicar(tela, "btnSalvar");
        assertEquals(0, consultar("from UnidadeOrcamentaria").size());
        fechar(tela);
    }
}
