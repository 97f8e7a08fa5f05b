/*
 * Drives the saldo inicial dialog through one sequence on a single open screen. First, a save with
 * no account chosen is refused. Then a balance is stored, listed, edited and removed. Each step is
 * checked by querying the saved SaldoInicial rows. preparar seeds one bank account of
 * MainFrame.unidadeGestora in month 3, so the account combo has one choice.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.TelaTeste;
import br.gov.pi.tce.sagres.entity.v2012.CadastroConta;
import br.gov.pi.tce.sagres.entity.v2012.CodigoBanco;
import br.gov.pi.tce.sagres.entity.v2012.SaldoInicial;
import br.gov.pi.tce.sagres.entity.v2012.TipoContaBancaria;
import br.gov.pi.tce.sagres.gui.MainFrame;
import java.math.BigDecimal;
import javax.swing.JTable;
import org.junit.BeforeClass;
import org.junit.Test;

public class SaldoInicialDialogTest extends TelaTeste {

    @BeforeClass
    public static void preparar() throws Exception {
        iniciar("saldoInicialDialog");
        CodigoBanco banco = new CodigoBanco();
        banco.setNumero("001");
        banco.setDescricao("Banco do Brasil");
        TipoContaBancaria tipo = new TipoContaBancaria();
        tipo.setDescricao("Movimento");
        CadastroConta conta = new CadastroConta();
        conta.setNumeroConta("12345");
        conta.setDescricao("Conta Movimento");
        conta.setNumeroAgencia("0001");
        conta.setCodigoBanco(banco);
        conta.setTipoContaBancaria(tipo);
        conta.setUnidadeGestora(MainFrame.unidadeGestora);
        conta.setAnoReferencia((short) 2012);
        conta.setMesReferencia((short) 3);
        persistir(banco, tipo, conta);
    }

    @Test
    public void saldoDigitadoGravadoListadoEditadoERemovidoESemContaRecusado() throws Exception {
        SaldoInicialDialog tela = abrir("abrirSaldoInicial", SaldoInicialDialog.class);
        clicar(tela, "btnNovo");
        // The value is typed in pt-BR form, with the dot as thousands separator and the comma as
        // decimal mark, and is expected back as 1500.25.
        digitar(tela, "txtValor", "1.500,25");
        clicar(tela, "btnSalvar");
        // The refusal must leave nothing stored: the message names the missing bank account and
        // the table stays empty.
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("conta bancária"));
        assertEquals(0, consultar("from SaldoInicial").size());

        // Only the account is chosen before saving again, and the stored value is still 1500.25,
        // so the form keeps its typed input after a refusal.
        escolher(tela, "cmbConta", "12345");
        clicar(tela, "btnSalvar");
        SaldoInicial gravado = (SaldoInicial) consultar("from SaldoInicial").get(0);
        assertEquals(new BigDecimal("1500.25"), gravado.getValorSaldo());
        JTable tabela = campo(tela, "tabela");
        assertEquals(1, tabela.getRowCount());
        assertEquals("12345", tabela.getValueAt(0, 0));

        // Editing the selected row must change that record and not add one: the first row read
        // back holds 2000.00.
        selecionar(tabela, 0);
        digitar(tela, "txtValor", "2.000,00");
        clicar(tela, "btnSalvar");
        assertEquals(new BigDecimal("2000.00"), ((SaldoInicial) consultar("from SaldoInicial").get(0)).getValorSaldo());

        // Removal is followed by a save, and only then is the table checked for no rows.
        selecionar(tabela, 0);
        clicar(tela, "btnRemover");
        clicar(tela, "btnSalvar");
        assertEquals(0, consultar("from SaldoInicial").size());
        fechar(tela);
    }
}
