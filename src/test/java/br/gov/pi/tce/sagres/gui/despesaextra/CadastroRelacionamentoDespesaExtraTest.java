/*
 * Tests the screen that links accounting accounts to extra-budget expense codes, with three
 * accounts and two codes seeded once. The test adds two links and has a third refused as repeated,
 * then has an empty form refused for the missing account. It then moves one link to the third
 * account and removes the other. Results are read back from both the database and the table.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.TelaTeste;
import br.gov.pi.tce.sagres.entity.v2012.CodigoDespesaExtra;
import br.gov.pi.tce.sagres.entity.v2012.TipoConta;
import br.gov.pi.tce.sagres.entity.v2012.TipoSistemaContabil;
import java.util.Arrays;
import javax.swing.JTable;
import org.junit.BeforeClass;
import org.junit.Test;

public class CadastroRelacionamentoDespesaExtraTest extends TelaTeste {

    @BeforeClass
    public static void preparar() throws Exception {
        iniciar("relacionamentoDespesaExtra");
        TipoConta tipo = new TipoConta();
        tipo.setNumero("1");
        TipoSistemaContabil sistema = new TipoSistemaContabil();
        sistema.setNumero((short) 1);
        persistir(tipo, sistema);
        // Tipo and sistema are stored first because every account built by conta references them;
        // accounts and codes do not depend on each other and are saved together.
        persistir(conta("211110101", tipo, sistema), conta("211110102", tipo, sistema), conta("211110103", tipo, sistema),
                codigo("0101", "Consignações"), codigo("0102", "Depósitos"));
    }

    private static CodigoDespesaExtra codigo(String item, String descricao) {
        CodigoDespesaExtra c = new CodigoDespesaExtra();
        c.setCodigoItemTCE(item);
        c.setDescricaoItemTCE(descricao);
        return c;
    }

    @Test
    public void relacionamentosIncluidosEditadosERemovidosEContaRepetidaRecusada() throws Exception {
        CadastroRelacionamentoDespesaExtra tela = abrir("abrirCodigoDespesaExtra", CadastroRelacionamentoDespesaExtra.class);
        novo(tela, "211110101", "0101");
        novo(tela, "211110102", "0102");
        // Both the account and the code here are already used by earlier links, and the save must
        // be refused with a message containing repetir.
        novo(tela, "211110101", "0102");
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("repetir"));
        clicar(tela, "btnAtualizar");
        // A new form saved with nothing chosen must be refused for the missing account.
        clicar(tela, "btnNovo");
        clicar(tela, "btnSalvar");
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("conta contábil é de preenchimento"));
        clicar(tela, "btnAtualizar");
        // Only the first two links are stored; order by 1 sorts them by the selected account
        // number.
        assertEquals(Arrays.asList("211110101", "211110102"),
                consultar("select r.elencoConta.numeroContaContabil from RelacionamentoDespesaExtra r order by 1"));

        // Moves the 211110102 link to account 211110103 while its code 0102 stays, which the query
        // below confirms.
        selecionar(tela, "tabela", 1, "211110102");
        escolher(tela, "comboContaContabil", "211110103");
        clicar(tela, "btnSalvar");
        selecionar(tela, "tabela", 1, "211110101");
        clicar(tela, "btnRemover");
        clicar(tela, "btnSalvar");
        assertEquals(Arrays.asList("0102"),
                consultar("select r.codigoDespesaExtra.codigoItemTCE from RelacionamentoDespesaExtra r where r.elencoConta.numeroContaContabil = '211110103'"));
        // Only the moved link remains after the 211110101 link is removed and saved.
        assertEquals(1, consultar("from RelacionamentoDespesaExtra").size());
        assertEquals(1, ((JTable) campo(tela, "tabela")).getRowCount());
        fechar(tela);
    }

    private static void novo(Object tela, String conta, String item) throws Exception {
        clicar(tela, "btnNovo");
        escolher(tela, "comboContaContabil", conta);
        escolher(tela, "comboCodigoTce", item);
        clicar(tela, "btnSalvar");
    }
}
