/*
 * Exercises the monthly balance screen and its bank reconciliations on one open screen. It covers
 * balances per account, the refusal of a second balance for the same account, adding, editing and
 * removing reconciliations, the running totals, removal of a balance with its reconciliations, and
 * month navigation. preparar seeds two accounts of the current UG in month 3 and five
 * reconciliation natures numbered 1 to 5. The single test runs as one chain, so every step depends
 * on the selection and the rows the previous step left.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.TelaTeste;
import br.gov.pi.tce.sagres.entity.v2012.CadastroConta;
import br.gov.pi.tce.sagres.entity.v2012.CodigoBanco;
import br.gov.pi.tce.sagres.entity.v2012.TipoConciliacao;
import br.gov.pi.tce.sagres.entity.v2012.TipoContaBancaria;
import br.gov.pi.tce.sagres.gui.MainFrame;
import java.math.BigDecimal;
import java.util.Arrays;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import org.junit.BeforeClass;
import org.junit.Test;

public class SaldoMensalDialogTest extends TelaTeste {

    @BeforeClass
    public static void preparar() throws Exception {
        iniciar("saldoMensal");
        CodigoBanco banco = new CodigoBanco();
        banco.setNumero("001");
        TipoContaBancaria tipo = new TipoContaBancaria();
        tipo.setNumero((short) 2);
        // Bank and account type are persisted in an earlier call than the accounts that refer to
        // them.
        persistir(banco, tipo);
        persistir(conta("000000000111", "Movimento", banco, tipo), conta("000000000222", "FUNDEB", banco, tipo));
        // The natures get the numbers 1 to 5 in array order; the test later picks them by the
        // prefixes "2 -" and "4 -", which rely on this numbering.
        String[] naturezas = {"Saldo conforme extrato", "Créditos não lançados", "Depósitos em trânsito", "Débitos não lançados", "Cheques não compensados"};
        for (int i = 0; i < naturezas.length; i++) {
            TipoConciliacao t = new TipoConciliacao();
            t.setNumero((short) (i + 1));
            t.setDescricao(naturezas[i]);
            persistir(t);
        }
    }

    private static CadastroConta conta(String numero, String descricao, CodigoBanco banco, TipoContaBancaria tipo) {
        CadastroConta c = new CadastroConta();
        c.setNumeroConta(numero);
        c.setDescricao(descricao);
        c.setNumeroAgencia("3791");
        c.setCodigoBanco(banco);
        c.setTipoContaBancaria(tipo);
        c.setUnidadeGestora(MainFrame.unidadeGestora);
        c.setAnoReferencia((short) 2012);
        c.setMesReferencia((short) 3);
        return c;
    }

    @Test
    public void saldosEConciliacoesLancadosEditadosERemovidosComTotais() throws Exception {
        SaldoMensalDialog tela = abrir("abrirSaldoMensalCadastro", SaldoMensalDialog.class);
        novoSaldo(tela, "000000000111", "1.000,00");
        novoSaldo(tela, "000000000222", "500,00");
        // A second balance for account 111 in the same month is refused; Atualizar is clicked
        // before any row is selected again.
        novoSaldo(tela, "000000000111", "1,00");
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("Já existe um saldo mensal"));
        clicar(tela, "btnAtualizar");

        // Selects the row whose column 1 holds the account number, so the reconciliation buttons
        // work on that balance.
        selecionar(tela, "tableSaldos", 1, "000000000111");
        novaConciliacao(tela, "2 -", "50,00");
        novaConciliacao(tela, "4 -", "20,00");
        clicar(tela, "btnAtualizar");
        selecionar(tela, "tableSaldos", 1, "000000000111");
        // Picks the 50,00 reconciliation by its column 2 value. A value of 0 is refused, then
        // 60,00 replaces it, so the label sums 60 + 20 = 80.
        selecionar(tela, "tableConciliacoes", 2, new BigDecimal("50.00"));
        digitar(tela, "fieldValorConciliacao", "0");
        clicar(tela, "btnSalvarConciliacao");
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("maior que 0"));
        digitar(tela, "fieldValorConciliacao", "60,00");
        clicar(tela, "btnSalvarConciliacao");
        // The currency text can carry a non-breaking space after R$; it is turned into a plain
        // space before comparing.
        assertEquals("Valor Conciliado: R$ 80,00", ((JLabel) campo(tela, "labelValorConciliado")).getText().replace('\u00a0', ' '));
        assertEquals(Arrays.asList(new BigDecimal("20.00"), new BigDecimal("60.00")),
                consultar("select valor from ConciliacaoBancaria order by valor"));
        // the totals show a saved and a removed conciliation without Atualizar
        String totais = texto(tela, "fieldTotais");
        // Balances add up to 1000 + 500 = 1500. The conciliated total sets the nature-4 entry
        // against the nature-2 one, 60 − 20 = 40, unlike the label above, which adds both.
        assertTrue(totais, totais.contains("Total Saldo Mensal: R$ 1.500,00") && totais.contains("Total Conciliado: R$ 40,00"));
        // After the 20,00 entry is removed and saved, the conciliated total is 60 and the
        // conciliated balance is 1500 + 60 = 1560.
        selecionar(tela, "tableConciliacoes", 2, new BigDecimal("20.00"));
        clicar(tela, "btnRemoverConciliacao");
        clicar(tela, "btnSalvarConciliacao");
        totais = texto(tela, "fieldTotais");
        assertTrue(totais, totais.contains("Total Conciliado: R$ 60,00") && totais.contains("Total Saldo Conciliado: R$ 1.560,00"));
        // a new saldo has no conciliations: removing it keeps those of the saldo selected before
        clicar(tela, "btnNovo");
        clicar(tela, "btnRemover");
        assertEquals(1, consultar("from ConciliacaoBancaria").size());
        clicar(tela, "btnAtualizar");

        // Editing account 222 and removing account 111 are each confirmed by a save. The queries
        // show that removing a balance also deletes its remaining 60,00 reconciliation.
        selecionar(tela, "tableSaldos", 1, "000000000222");
        digitar(tela, "fieldValorSaldo", "700,00");
        clicar(tela, "btnSalvar");
        selecionar(tela, "tableSaldos", 1, "000000000111");
        clicar(tela, "btnRemover");
        clicar(tela, "btnSalvar");
        assertEquals(Arrays.asList(new BigDecimal("700.00")), consultar("select valorSaldo from SaldoMensal"));
        assertEquals(0, consultar("from ConciliacaoBancaria").size());

        // changes kept on a month change leave the month as it was
        clicar(tela, "btnNovo");
        // resposta is NO_OPTION only for the month change made with an unsaved new balance, and is
        // set back to YES_OPTION at once for the later prompts; the competência label must still
        // read 03/2012.
        resposta = JOptionPane.NO_OPTION;
        clicar(tela, "btnMesAnterior");
        resposta = JOptionPane.YES_OPTION;
        assertEquals("03/2012", ((JLabel) campo(tela, "labelCompetencia")).getText());
        // After Atualizar, no new balance is pending and the month moves back to 02/2012, which
        // holds no balances.
        clicar(tela, "btnAtualizar");
        clicar(tela, "btnMesAnterior");
        assertEquals("02/2012", ((JLabel) campo(tela, "labelCompetencia")).getText());
        assertEquals(0, ((JTable) campo(tela, "tableSaldos")).getRowCount());
        // Starting a new balance in that month is refused with the "fora da competência" message.
        clicar(tela, "btnNovo");
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("fora da competência"));
        fechar(tela);
    }

    /**
     * Starts a balance, picks the account by number, types the pt-BR value and saves; the caller
     * checks any refusal through ultimaMensagem.
     */
    private static void novoSaldo(Object tela, String conta, String valor) throws Exception {
        clicar(tela, "btnNovo");
        escolher(tela, "comboConta", conta);
        digitar(tela, "fieldValorSaldo", valor);
        clicar(tela, "btnSalvar");
    }

    /**
     * Adds a reconciliation to the balance selected in tableSaldos, with the nature picked by its
     * number prefix.
     */
    private static void novaConciliacao(Object tela, String natureza, String valor) throws Exception {
        clicar(tela, "btnNovoConciliacao");
        escolher(tela, "comboNatureza", natureza);
        digitar(tela, "fieldValorConciliacao", valor);
        clicar(tela, "btnSalvarConciliacao");
    }
}
