/*
 * Tests the accounting account dialog, with an account type and a system seeded once and kept in
 * static fields for both tests. The first test has a save without an account number refused with
 * nothing stored. It then saves two accounts, retitles one and removes the other, checking the
 * table and the stored fields. The second test seeds a CAIXA account directly and checks that the
 * dialog refuses to change its level as a standard account, leaving the stored value as it was.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.TelaTeste;
import br.gov.pi.tce.sagres.entity.v2012.ElencoConta;
import br.gov.pi.tce.sagres.entity.v2012.TipoConta;
import br.gov.pi.tce.sagres.entity.v2012.TipoSistemaContabil;
import javax.swing.JTable;
import org.junit.BeforeClass;
import org.junit.Test;

public class ElencoContaDialogTest extends TelaTeste {

    private static TipoConta tipo;
    private static TipoSistemaContabil sistema;

    @BeforeClass
    public static void preparar() throws Exception {
        iniciar("elencoConta");
        tipo = new TipoConta();
        tipo.setNumero("1");
        tipo.setDescricao("Analítica");
        sistema = new TipoSistemaContabil();
        sistema.setNumero((short) 1);
        sistema.setDescricao("Financeiro");
        persistir(tipo, sistema);
    }

    /**
     * Fills the fields and saves, but does not press novoButton; callers press it first when a
     * separate record is wanted. Inputs come back as numbers: level 5 is stored as short 5 and the
     * saldo option 1 - Credor as statusSaldo 1.
     */
    private static void novaConta(ElencoContaDialog tela, String numero, String titulo) throws Exception {
        digitar(tela, "numeroContaTextField", numero);
        digitar(tela, "tituloTextField", titulo);
        digitar(tela, "nivelTextField", "5");
        escolher(tela, "tipoContaComboBox", "1 - Analítica");
        escolher(tela, "sistemaComboBox", "1 - Financeiro");
        escolher(tela, "saldoComboBox", "1 - Credor");
        clicar(tela, "salvarButton");
    }

    @Test
    public void contasIncluidasEditadaERemovidaEASemNumeroERecusada() throws Exception {
        ElencoContaDialog tela = abrir("abrirContaContabil", ElencoContaDialog.class);
        clicar(tela, "novoButton");
        // Blank number, so the save is refused before anything is stored.
        novaConta(tela, "", "Bancos");
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("número da conta contábil"));
        assertEquals(0, consultar("from ElencoConta").size());

        // No novoButton here, so the refused form is refilled with a number and saved as the first
        // account.
        novaConta(tela, "111120000", "Bancos");
        clicar(tela, "novoButton");
        novaConta(tela, "111130000", "Aplicações");
        assertEquals(2, consultar("from ElencoConta").size());

        // Rows are located by the title in column 1.
        selecionar(tela, "tabela", 1, "Bancos");
        digitar(tela, "tituloTextField", "Bancos Conta Movimento");
        clicar(tela, "salvarButton");
        selecionar(tela, "tabela", 1, "Aplicações");
        clicar(tela, "removerButton");
        clicar(tela, "salvarButton");

        assertEquals(1, ((JTable) campo(tela, "tabela")).getRowCount());
        ElencoConta gravada = (ElencoConta) consultar("from ElencoConta").get(0);
        assertEquals(1, consultar("from ElencoConta").size());
        assertEquals("Bancos Conta Movimento", gravada.getDescricaoConta());
        assertEquals("111120000", gravada.getNumeroContaContabil());
        assertEquals(Short.valueOf((short) 5), gravada.getNivel());
        assertEquals(Short.valueOf((short) 1), gravada.getStatusSaldo());
        fechar(tela);
    }

    @Test
    public void contaCaixaDoSistemaNaoEAlterada() throws Exception {
        // Seeded through the helper rather than through the dialog, with level 5 and
        // statusEscriturada false set directly.
        ElencoConta caixa = conta("111110000", tipo, sistema);
        caixa.setDescricaoConta("CAIXA");
        caixa.setNivel((short) 5);
        caixa.setStatusEscriturada(false);
        persistir(caixa);

        ElencoContaDialog tela = abrir("abrirContaContabil", ElencoContaDialog.class);
        selecionar(tela, "tabela", 1, "CAIXA");
        digitar(tela, "nivelTextField", "4");
        clicar(tela, "salvarButton");
        // Refused as a standard account, and the stored level remains 5.
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("conta contábil padrão"));
        assertEquals(Short.valueOf((short) 5),
                ((ElencoConta) consultar("from ElencoConta c where c.descricaoConta = 'CAIXA'").get(0)).getNivel());
        fechar(tela);
    }
}
