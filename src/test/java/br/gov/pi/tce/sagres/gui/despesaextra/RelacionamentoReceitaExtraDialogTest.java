/*
 * Drives the dialog that links a TCE receita extra código to an accounting account. Saving with
 * only the código chosen must be refused with the account-required message. With account 211110100
 * chosen, the link is stored with statusLancamento false and listed with its código in column 3.
 * It is then switched to true through the checkbox and removed. Closing the dialog must reset its
 * static instance to null.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.TelaTeste;
import br.gov.pi.tce.sagres.entity.v2012.CodigoReceitaExtra;
import br.gov.pi.tce.sagres.entity.v2012.ElencoConta;
import br.gov.pi.tce.sagres.entity.v2012.RelacionamentoReceitaExtra;
import br.gov.pi.tce.sagres.entity.v2012.TipoConta;
import br.gov.pi.tce.sagres.entity.v2012.TipoSistemaContabil;
import javax.swing.JTable;
import org.junit.BeforeClass;
import org.junit.Test;

public class RelacionamentoReceitaExtraDialogTest extends TelaTeste {

    @BeforeClass
    public static void preparar() throws Exception {
        iniciar("relacionamentoReceitaExtra");
        TipoConta tipo = new TipoConta();
        tipo.setDescricao("Analítica");
        TipoSistemaContabil sistema = new TipoSistemaContabil();
        sistema.setDescricao("Financeiro");
        ElencoConta conta = conta("211110100", tipo, sistema);
        conta.setDescricaoConta("Consignações INSS");
        conta.setNivel((short) 7);
        CodigoReceitaExtra codigo = new CodigoReceitaExtra();
        codigo.setCodigoItemTCE("1101");
        codigo.setDescricaoItemTCE("INSS");
        // Only one código and one account are stored, so each combo choice has a single match.
        persistir(tipo, sistema, conta, codigo);
    }

    @Test
    public void relacionamentoGravadoListadoEditadoERemovidoESemContaRecusadoComSuaMensagem() throws Exception {
        RelacionamentoReceitaExtraDialog tela = abrir("abrirCodigoReceitaExtra", RelacionamentoReceitaExtraDialog.class);
        clicar(tela, "btnNovo");
        escolher(tela, "comboCodigoTce", "1101");
        clicar(tela, "btnSalvar");
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("conta contábil é de preenchimento obrigatório"));
        assertEquals(0, consultar("from RelacionamentoReceitaExtra").size());

        escolher(tela, "comboContaContabil", "211110100");
        clicar(tela, "btnSalvar");
        RelacionamentoReceitaExtra gravado = (RelacionamentoReceitaExtra) consultar("from RelacionamentoReceitaExtra").get(0);
        // The checkbox was never touched, so the stored link starts as not receiving lançamentos.
        assertEquals(Boolean.FALSE, gravado.getStatusLancamento());
        JTable tabela = campo(tela, "tabela");
        assertEquals(1, tabela.getRowCount());
        assertEquals("1101", tabela.getValueAt(0, 3));

        selecionar(tabela, 0);
        // One click turns the unchecked box on, so after Salvar the stored status must be TRUE.
        clicar(tela, "checkRecebeLancamento");
        clicar(tela, "btnSalvar");
        assertEquals(Boolean.TRUE, ((RelacionamentoReceitaExtra) consultar("from RelacionamentoReceitaExtra").get(0)).getStatusLancamento());

        // Removal is confirmed only after Salvar, when no link may remain.
        selecionar(tabela, 0);
        clicar(tela, "btnRemover");
        clicar(tela, "btnSalvar");
        assertEquals(0, consultar("from RelacionamentoReceitaExtra").size());
        clicar(tela, "btnFechar");
        assertNull(RelacionamentoReceitaExtraDialog.instance);
    }
}
