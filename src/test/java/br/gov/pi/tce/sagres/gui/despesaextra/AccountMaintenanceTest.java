/*
 * Drives the bank-account maintenance screen. Setup persists the ledger account 111120101 and the
 * bank, account type and managing unit offered by the combos. The test adds two accounts through
 * nova, edits one and removes the other. The account number must have 12 characters: "12345" is
 * refused, and the same form is then saved with 00000001234X, so a letter is accepted when the
 * length is right.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.TelaTeste;
import br.gov.pi.tce.sagres.entity.v2012.CodigoBanco;
import br.gov.pi.tce.sagres.entity.v2012.TipoConta;
import br.gov.pi.tce.sagres.entity.v2012.TipoContaBancaria;
import br.gov.pi.tce.sagres.entity.v2012.TipoSistemaContabil;
import br.gov.pi.tce.sagres.entity.v2012.UnidadeGestoraAdm;
import br.gov.pi.tce.sagres.gui.MainFrame;
import java.util.Arrays;
import javax.swing.JTable;
import org.junit.BeforeClass;
import org.junit.Test;

public class AccountMaintenanceTest extends TelaTeste {

    @BeforeClass
    public static void preparar() throws Exception {
        iniciar("contaBancaria");
        TipoConta tipo = new TipoConta();
        tipo.setNumero("1");
        TipoSistemaContabil sistema = new TipoSistemaContabil();
        sistema.setNumero((short) 1);
        CodigoBanco banco = new CodigoBanco();
        banco.setNumero("001");
        banco.setDescricao("Banco do Brasil");
        TipoContaBancaria movimento = new TipoContaBancaria();
        movimento.setNumero((short) 2);
        movimento.setDescricao("Movimento");
        UnidadeGestoraAdm ugAdm = new UnidadeGestoraAdm();
        ugAdm.setNumeroUGAdm("201001");
        ugAdm.setDescricao("Prefeitura");
        ugAdm.setUnidadeGestora(MainFrame.unidadeGestora);
        persistir(tipo, sistema, banco, movimento, ugAdm);
        persistir(conta("111120101", tipo, sistema));
    }

    @Test
    public void contasIncluidasEditadasERemovidasENumeroCurtoRecusado() throws Exception {
        AccountMaintenance tela = abrir("abrirContaBancaria", AccountMaintenance.class);
        nova(tela, "Conta Movimento", "000000012345");
        // After the refusal the form keeps the other fields, so only the account number is retyped
        // below.
        nova(tela, "Conta Vinculada", "12345");
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("12 caracteres"));
        digitar(tela, "txtAccountNumber", "00000001234X");
        clicar(tela, "btnSave");
        // Sorted by numeroConta, the two numbers share the prefix 00000001234, and '5' sorts
        // before 'X'.
        assertEquals(Arrays.asList("000000012345", "00000001234X"),
                consultar("select numeroConta from CadastroConta order by numeroConta"));

        // Rows are picked by their title rather than by position.
        selecionar(tela, "accountTable", 1, "Conta Vinculada");
        digitar(tela, "txtTitle", "Conta Vinculada FUNDEB");
        clicar(tela, "btnSave");
        selecionar(tela, "accountTable", 1, "Conta Movimento");
        // The removal is written only by the following save.
        clicar(tela, "btnRemove");
        clicar(tela, "btnSave");
        assertEquals(Arrays.asList("Conta Vinculada FUNDEB"), consultar("select descricao from CadastroConta"));
        assertEquals(1, ((JTable) campo(tela, "accountTable")).getRowCount());
        fechar(tela);
    }

    /**
     * Fills every field of a new account in a fixed order and saves, varying only the title and
     * number. The "2 -" text selects the Movimento account type that setup persisted with number
     * 2.
     */
    private static void nova(Object tela, String titulo, String numero) throws Exception {
        clicar(tela, "btnNew");
        escolher(tela, "cmbLedgerAccount", "111120101");
        escolher(tela, "cmbBank", "001");
        escolher(tela, "cmbAccountType", "2 -");
        escolher(tela, "cmbManagingUnit", "201001");
        digitar(tela, "txtTitle", titulo);
        digitar(tela, "txtAgency", "3791");
        digitar(tela, "txtAccountNumber", numero);
        clicar(tela, "btnSave");
    }
}
