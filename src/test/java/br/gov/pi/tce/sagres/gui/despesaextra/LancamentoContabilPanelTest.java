/*
 * Tests that a lançamento contábil typed in LancamentoContabilPanel keeps its administrative UG
 * and receives a débito and a crédito item through ItensLancamentoDialog, and that the items shown
 * follow the selected lançamento. preparar reuses EmpenhoPanelTest.novo to build and persist two
 * escrituradas accounts and the lookup types the panel's combos list. novoLancamento fills the
 * header fields. The panel is kept as a single instance, and encerrar closes it through its own
 * button.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import static br.gov.pi.tce.sagres.gui.despesaextra.EmpenhoPanelTest.novo;
import static org.junit.Assert.assertEquals;

import br.gov.pi.tce.sagres.TelaTeste;
import br.gov.pi.tce.sagres.entity.v2012.*;
import br.gov.pi.tce.sagres.gui.MainFrame;
import java.math.BigDecimal;
import java.util.GregorianCalendar;
import java.util.List;
import javax.swing.JTable;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class LancamentoContabilPanelTest extends TelaTeste {

    @BeforeClass
    public static void preparar() throws Exception {
        iniciar("lancamentoContabilPanel");
        // These are flat name/value pairs that novo expands; only the two ElencoConta rows here
        // receive them.
        Object[] competencia = {"anoReferencia", (short) 2012, "mesReferencia", (short) 3, "unidadeGestora", MainFrame.unidadeGestora};
        TipoConta tipoConta = novo(TipoConta.class, "numero", "1", "descricao", "Sintética");
        TipoSistemaContabil sistema = novo(TipoSistemaContabil.class, "numero", (short) 1, "descricao", "Financeiro");
        // tipoConta and sistema are listed before the accounts that point to them, and
        // TipoNatureza numbers 1 and 2 are the values the item query later orders by.
        persistir(tipoConta, sistema,
                novo(UnidadeGestoraAdm.class, "numeroUGAdm", "201001", "descricao", "Prefeitura", "status", true, "unidadeGestora", MainFrame.unidadeGestora),
                novo(TipoLancamento.class, "numero", (short) 1, "descricao", "Normal"),
                novo(TipoMovimentoContabil.class, "numero", (short) 1, "descricao", "Ajuste"),
                novo(TipoNatureza.class, "numero", (short) 1, "descricao", "Débito"),
                novo(TipoNatureza.class, "numero", (short) 2, "descricao", "Crédito"),
                novo(ElencoConta.class, competencia, "numeroContaContabil", "111110000", "descricaoConta", "Caixa", "nivel", (short) 5,
                        "statusEscriturada", true, "tipoConta", tipoConta, "tipoSistemaContabil", sistema),
                novo(ElencoConta.class, competencia, "numeroContaContabil", "111120000", "descricaoConta", "Bancos", "nivel", (short) 5,
                        "statusEscriturada", true, "tipoConta", tipoConta, "tipoSistemaContabil", sistema));
    }

    @AfterClass
    public static void encerrar() throws Exception {
        if (LancamentoContabilPanel.instance != null) {
            clicar(LancamentoContabilPanel.instance, "btnFechar");
        }
    }

    @Test
    public void lancamentoDigitadoRecebeItemDeDebitoEDeCredito() throws Exception {
        LancamentoContabilPanel painel = abrir("abrirMovimentoContabil", LancamentoContabilPanel.class);
        novoLancamento(painel, "00000001", 15, "Transferência de caixa para bancos");

        ItensLancamentoDialog itens = clicarEAbrir(painel, "btnLancamentos", ItensLancamentoDialog.class);
        // the chosen administrative UG is stored in the lançamento (saved before opening the items)
        assertEquals("201001", consultar("select l.unidadeGestoraAdm.numeroUGAdm from LancamentoContabil l").get(0));
        clicar(itens, "novoButton");
        // 111120000 is the Bancos account, which receives the débito; the crédito below goes to
        // 111110000, Caixa, for the same 250,00.
        escolher(itens, "contaComboBox", "111120000");
        escolher(itens, "naturezaComboBox", "1 - Débito");
        digitar(itens, "valorField", "250,00");
        clicar(itens, "salvarButton");
        clicar(itens, "novoButton");
        escolher(itens, "contaComboBox", "111110000");
        escolher(itens, "naturezaComboBox", "2 - Crédito");
        digitar(itens, "valorField", "250,00");
        clicar(itens, "salvarButton");

        // Ordering by tipoNatureza.numero puts the débito item (1) first with Bancos and the
        // crédito item (2) second with Caixa.
        List<?> salvos = consultar("select i.elencoConta.numeroContaContabil, i.valorLancamento from LancamentoContabilItem i"
                + " where i.lancamentoContabil.numeroLancamento = ?1 order by i.tipoNatureza.numero", "00000001");
        assertEquals(2, salvos.size());
        assertEquals("111120000", ((Object[]) salvos.get(0))[0]);
        assertEquals("111110000", ((Object[]) salvos.get(1))[0]);
        // BigDecimal.equals also compares scale, so the stored value has to come back as 250.00.
        assertEquals(new BigDecimal("250.00"), ((Object[]) salvos.get(1))[1]);
        assertEquals(2, ((JTable) campo(itens, "table")).getRowCount());
        clicar(itens, "fecharButton");

        // after another lançamento is saved, selecting the first one opens the first one's items
        novoLancamento(painel, "00000002", 16, "Segundo lançamento");
        // The second lançamento is saved with btnSalvar directly, without opening its items, so it
        // has no items of its own.
        clicar(painel, "btnSalvar");
        // The first lançamento is selected by its number in column 1 of the table.
        selecionar(painel, "tabela", 1, "00000001");
        itens = clicarEAbrir(painel, "btnLancamentos", ItensLancamentoDialog.class);
        // Two rows show that the dialog loaded the first lançamento's items and not those of the
        // second one, which has none.
        assertEquals(2, ((JTable) campo(itens, "table")).getRowCount());
        clicar(itens, "fecharButton");
    }

    private static void novoLancamento(Object painel, String numero, int dia, String descricao) throws Exception {
        clicar(painel, "btnNovo");
        digitar(painel, "txtNumeroLancamento", numero);
        // The month argument is zero-based, so 2 matches mesReferencia 3; callers vary dia, 15 and
        // 16 here.
        data(painel, "dpDataLancamento", new GregorianCalendar(2012, 2, dia).getTime());
        escolher(painel, "cmbTipoLancamento", "1 - Normal");
        escolher(painel, "cmbMovimentoContabil", "1 - Ajuste");
        // 201001 is the UnidadeGestoraAdm seeded in preparar, which the first test reads back from
        // the stored lançamento.
        escolher(painel, "cmbUnidadeGestora", "201001");
        digitar(painel, "txtDescricao", descricao);
    }
}
