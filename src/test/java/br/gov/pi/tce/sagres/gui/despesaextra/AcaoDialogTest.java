/*
 * Drives the Ação dialog through a full cycle on one record. A save without número is refused and
 * writes nothing. A save with número 1001 stores the ação with reference year 2012 and shows it in
 * the table. Editing the selected row changes its description, and removing it followed by a save
 * deletes it. Setup persists the TipoAcao offered in the combo as "1 - Projeto".
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.TelaTeste;
import br.gov.pi.tce.sagres.entity.v2012.Acao;
import br.gov.pi.tce.sagres.entity.v2012.TipoAcao;
import javax.swing.JTable;
import org.junit.BeforeClass;
import org.junit.Test;

public class AcaoDialogTest extends TelaTeste {

    @BeforeClass
    public static void preparar() throws Exception {
        iniciar("acaoDialog");
        TipoAcao projeto = new TipoAcao();
        projeto.setNumero("1");
        projeto.setDescricao("Projeto");
        persistir(projeto);
    }

    @Test
    public void acaoDigitadaGravadaListadaEditadaERemovidaEASemNumeroRecusada() throws Exception {
        AcaoDialog tela = abrir("abrirAcao", AcaoDialog.class);
        clicar(tela, "btnNovo");
        digitar(tela, "txtDescricao", "Construção de escola");
        // The combo item is matched by its displayed "número - descrição" text.
        escolher(tela, "cmbTipoAcao", "1 - Projeto");
        clicar(tela, "btnSalvar");
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("número da ação"));
        assertEquals(0, consultar("from Acao").size());

        // After the refusal the form stays filled, so only the número is typed before saving
        // again.
        digitar(tela, "txtNumero", "1001");
        clicar(tela, "btnSalvar");
        Acao gravada = (Acao) consultar("from Acao").get(0);
        assertEquals("1001", gravada.getNumero());
        assertEquals(Short.valueOf((short) 2012), gravada.getAnoReferencia());
        JTable tabela = campo(tela, "tabela");
        assertEquals(1, tabela.getRowCount());
        assertEquals("Construção de escola", tabela.getValueAt(0, 1));

        selecionar(tabela, 0);
        digitar(tela, "txtDescricao", "Reforma de escola");
        clicar(tela, "btnSalvar");
        assertEquals("Reforma de escola", ((Acao) consultar("from Acao").get(0)).getDescricao());

        selecionar(tabela, 0);
        clicar(tela, "btnRemover");
        // The removal takes effect only on the following save, which empties both the database and
        // the table.
        clicar(tela, "btnSalvar");
        assertEquals(0, consultar("from Acao").size());
        assertEquals(0, tabela.getRowCount());
        fechar(tela);
    }
}
