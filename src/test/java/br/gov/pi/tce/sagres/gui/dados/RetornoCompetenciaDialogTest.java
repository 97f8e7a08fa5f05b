/*
 * Exercises the data-treatment dialog: balance recalculation, deletion of imported data, and
 * refusal of an invalid key file when returning to the previous period. Setup registers three
 * import classes and persists the base records with a Dotação. It also builds one March 2012
 * journal entry that debits 100.00 to one account and credits 100.00 to another, plus a February
 * balance of 50.00 for the first account. The recalculation test reads the March balances through
 * saldo before deleting. Both tests share the persisted data and MainFrame.unidadeGestora.
 */
package br.gov.pi.tce.sagres.gui.dados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.TelaTeste;
import br.gov.pi.tce.sagres.entity.v2012.ElencoConta;
import br.gov.pi.tce.sagres.entity.v2012.LancamentoContabil;
import br.gov.pi.tce.sagres.entity.v2012.LancamentoContabilItem;
import br.gov.pi.tce.sagres.entity.v2012.SaldoContabilAnalitico;
import br.gov.pi.tce.sagres.entity.v2012.TipoConta;
import br.gov.pi.tce.sagres.entity.v2012.TipoLancamento;
import br.gov.pi.tce.sagres.entity.v2012.TipoMovimentoContabil;
import br.gov.pi.tce.sagres.entity.v2012.TipoNatureza;
import br.gov.pi.tce.sagres.entity.v2012.TipoSistemaContabil;
import br.gov.pi.tce.sagres.entity.v2012.UnidadeGestora;
import br.gov.pi.tce.sagres.entity.v2012.UnidadeGestoraAdm;
import br.gov.pi.tce.sagres.gui.MainFrame;
import java.io.File;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;

public class RetornoCompetenciaDialogTest extends TelaTeste {

    /**
     * Kept in static fields so the test can look up each account's March balance by its generated
     * id after setup has persisted them.
     */
    private static ElencoConta devedora;
    private static ElencoConta credora;

    @BeforeClass
    public static void preparar() throws Exception {
        iniciar("retornoCompetencia");
        UnidadeGestora ug = MainFrame.unidadeGestora;
        persistir(ImportacaoDadosTest.classeImportacao("Dotacao", "DOT.txt", "anual", 1),
                ImportacaoDadosTest.classeImportacao("LancamentoContabil", "LCO.txt", "mensal", 8),
                ImportacaoDadosTest.classeImportacao("LancamentoContabilItem", "LCI.txt", "mensal", 9));
        List<Object> basicos = ImportacaoDadosTest.basicos(ug);
        persistir(basicos.toArray());
        persistir(ImportacaoDadosTest.dotacao(basicos, 2012));

        TipoConta tipoConta = new TipoConta();
        TipoSistemaContabil sistema = new TipoSistemaContabil();
        // The two accounts differ only in number and statusSaldo. They share the same unnumbered
        // TipoConta and TipoSistemaContabil.
        devedora = conta("11111", (short) 2, tipoConta, sistema);
        credora = conta("21111", (short) 1, tipoConta, sistema);
        TipoNatureza debito = new TipoNatureza();
        debito.setNumero((short) 1);
        TipoNatureza credito = new TipoNatureza();
        credito.setNumero((short) 2);
        UnidadeGestoraAdm adm = new UnidadeGestoraAdm();
        adm.setNumeroUGAdm("201001");
        adm.setDescricao("Prefeitura");
        adm.setUnidadeGestora(ug);
        LancamentoContabil lancamento = new LancamentoContabil();
        lancamento.setAnoReferencia((short) 2012);
        lancamento.setMesReferencia((short) 3);
        lancamento.setNumeroLancamento("1");
        lancamento.setDataLancamento(new Date());
        lancamento.setDescricao("Lançamento");
        lancamento.setTipoLancamento(new TipoLancamento());
        lancamento.setTipoMovimentoContabil(new TipoMovimentoContabil());
        lancamento.setUnidadeGestoraAdm(adm);
        // Only the devedora account has a February balance. The credora account starts from none,
        // so its March balance comes from the movement alone.
        SaldoContabilAnalitico anterior = new SaldoContabilAnalitico();
        anterior.setAnoReferencia((short) 2012);
        anterior.setMesReferencia((short) 2);
        anterior.setElencoConta(devedora);
        anterior.setValorDebito(BigDecimal.ZERO);
        anterior.setValorCredito(BigDecimal.ZERO);
        anterior.setValorSaldo(new BigDecimal("50.00"));
        // Persisted in reference order: types and accounts first, then the naturezas and adm, then
        // the lançamento's own types, the lançamento, and finally its two items.
        persistir(tipoConta, sistema, devedora, credora, debito, credito, adm, lancamento.getTipoLancamento(),
                lancamento.getTipoMovimentoContabil(), lancamento, anterior,
                item(lancamento, devedora, debito), item(lancamento, credora, credito));
    }

    /**
     * Accounts are registered in 01/2012, before the March movement. The same number serves as
     * both the account number and the reduced account.
     */
    private static ElencoConta conta(String numero, short statusSaldo, TipoConta tipo, TipoSistemaContabil sistema) {
        ElencoConta c = new ElencoConta();
        c.setAnoReferencia((short) 2012);
        c.setMesReferencia((short) 1);
        c.setNumeroContaContabil(numero);
        c.setDescricaoConta("Conta " + numero);
        c.setContaReduzida(numero);
        c.setNivel((short) 5);
        c.setStatusEscriturada(true);
        c.setStatusSaldo(statusSaldo);
        c.setTipoConta(tipo);
        c.setTipoSistemaContabil(sistema);
        c.setUnidadeGestora(MainFrame.unidadeGestora);
        return c;
    }

    /**
     * Every item is 100.00 in 03/2012, so the single entry debits and credits the same amount.
     */
    private static LancamentoContabilItem item(LancamentoContabil l, ElencoConta conta, TipoNatureza natureza) {
        LancamentoContabilItem i = new LancamentoContabilItem();
        i.setAnoReferencia((short) 2012);
        i.setMesReferencia((short) 3);
        i.setLancamentoContabil(l);
        i.setElencoConta(conta);
        i.setTipoNatureza(natureza);
        i.setValorLancamento(new BigDecimal("100.00"));
        i.setUnidadeGestora(MainFrame.unidadeGestora);
        return i;
    }

    /**
     * Returns the account's month-3 balance row, which excludes the devedora's February row.
     * get(0) throws IndexOutOfBoundsException if the recalculation wrote no March row.
     */
    private static BigDecimal saldo(ElencoConta conta) {
        return (BigDecimal) consultar("select s.valorSaldo from SaldoContabilAnalitico s where s.elencoConta.idElencoContas = ?1"
                + " and s.mesReferencia = 3", conta.getIdElencoContas()).get(0);
    }

    /** Month balance = previous + movement in the account's nature; then the deletion takes the month's imported data. */
    @Test
    public void saldosRecalculadosEDadosImportadosExcluidos() throws Exception {
        RetornoCompetenciaDialog tela = abrir("abrirTratamentoDados", RetornoCompetenciaDialog.class);
        // Combo items are chosen by their displayed text, so renaming an option in the dialog
        // breaks these steps.
        escolher(tela, "optionComboBox", "Recalcular Saldos");
        escolher(tela, "monthComboBox", "Somente o Mês Atual");
        clicar(tela, "executeButton");
        assertEquals("Processo concluído com sucesso!", ultimaMensagem());
        // 50.00 carried from February plus 100.00 debited gives 150.00, and the credora gets 0 +
        // 100.00. BigDecimal.equals also compares scale, so 150.0 would not match.
        assertEquals(new BigDecimal("150.00"), saldo(devedora));
        assertEquals(new BigDecimal("100.00"), saldo(credora));

        escolher(tela, "optionComboBox", "Excluir dados Importados");
        clicar(tela, "executeButton");
        assertEquals("Arquivos excluídos com sucesso.", ultimaMensagem());
        // After deletion the imported classes are empty, while both ElencoConta rows remain. Only
        // one balance row remains, although the recalculation had written a March row for each
        // account.
        assertEquals(0, consultar("from Dotacao").size());
        assertEquals(0, consultar("from LancamentoContabil").size());
        assertEquals(0, consultar("from LancamentoContabilItem").size());
        assertEquals(1, consultar("from SaldoContabilAnalitico").size());
        assertEquals(2, consultar("from ElencoConta").size());
        fechar(tela);
    }

    @Test
    public void retornoDeCompetenciaRecusaArquivoDeChave() throws Exception {
        // The key file holds three arbitrary bytes, which the dialog must refuse as a key.
        File chave = new File("201001/chaveRetorno.dat");
        chave.getParentFile().mkdirs();
        java.nio.file.Files.write(chave.toPath(), new byte[] {1, 2, 3});
        try {
            RetornoCompetenciaDialog tela = abrir("abrirTratamentoDados", RetornoCompetenciaDialog.class);
            escolher(tela, "optionComboBox", "Retornar a Competência Anterior");
            digitar(tela, "keyField", chave.getPath());
            clicar(tela, "executeButton");
            assertTrue(ultimaMensagem(), ultimaMensagem().contains("Verifique se a chave é válida"));
            // The refusal must leave the reference month unchanged at 3.
            assertEquals(Short.valueOf((short) 3), MainFrame.unidadeGestora.getMesReferencia());
            fechar(tela);
        } finally {
            chave.delete();
        }
    }
}
