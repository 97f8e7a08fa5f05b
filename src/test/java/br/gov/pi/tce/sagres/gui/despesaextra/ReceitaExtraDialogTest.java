/*
 * Checks the receita extra dialog over two seeded associations, items 0101 and 0102, which share
 * one account, plus unit 201002. The helper nova fills código, tipo, unit and value, then saves.
 * The test checks that a zero value is refused and that saved receitas carry unit 201002. It
 * checks that a refused negative value never overwrites a stored one, even when two rows share a
 * código. Finally, moving to the previous month must empty the list and refuse Novo.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.TelaTeste;
import br.gov.pi.tce.sagres.entity.v2012.CodigoReceitaExtra;
import br.gov.pi.tce.sagres.entity.v2012.ElencoConta;
import br.gov.pi.tce.sagres.entity.v2012.RelacionamentoReceitaExtra;
import br.gov.pi.tce.sagres.entity.v2012.TipoConta;
import br.gov.pi.tce.sagres.entity.v2012.TipoReceitaLancada;
import br.gov.pi.tce.sagres.entity.v2012.TipoSistemaContabil;
import br.gov.pi.tce.sagres.entity.v2012.UnidadeGestoraAdm;
import br.gov.pi.tce.sagres.gui.MainFrame;
import java.math.BigDecimal;
import java.util.Arrays;
import javax.swing.JTable;
import org.junit.BeforeClass;
import org.junit.Test;

public class ReceitaExtraDialogTest extends TelaTeste {

    @BeforeClass
    public static void preparar() throws Exception {
        iniciar("receitaExtra");
        TipoConta tipo = new TipoConta();
        TipoSistemaContabil sistema = new TipoSistemaContabil();
        TipoReceitaLancada normal = new TipoReceitaLancada();
        normal.setNumero((short) 1);
        normal.setDescricao("Normal");
        UnidadeGestoraAdm ugAdm = new UnidadeGestoraAdm();
        ugAdm.setNumeroUGAdm("201002");
        ugAdm.setDescricao("Fundo Municipal de Saúde");
        ugAdm.setUnidadeGestora(MainFrame.unidadeGestora);
        ElencoConta conta = conta("211110101", tipo, sistema);
        persistir(tipo, sistema, normal, ugAdm, conta);
        // relacionamento persists its own código, so only the two associations are passed here,
        // after the account they point to.
        persistir(relacionamento("0101", "INSS", conta), relacionamento("0102", "IRRF", conta));
    }

    /**
     * Builds the association without persisting it, but persists its CodigoReceitaExtra at once so
     * the association can reference it.
     */
    private static RelacionamentoReceitaExtra relacionamento(String item, String descricao, ElencoConta conta) {
        CodigoReceitaExtra codigo = new CodigoReceitaExtra();
        codigo.setCodigoItemTCE(item);
        codigo.setDescricaoItemTCE(descricao);
        persistir(codigo);
        RelacionamentoReceitaExtra r = new RelacionamentoReceitaExtra();
        r.setCodigoReceitaExtra(codigo);
        r.setElencoConta(conta);
        r.setUnidadeGestora(MainFrame.unidadeGestora);
        r.setAnoReferencia((short) 2012);
        r.setMesReferencia((short) 3);
        return r;
    }

    @Test
    public void receitasLancadasComUnidadeAdministrativaEditadasERemovidasEValorZeroRecusado() throws Exception {
        ReceitaExtraDialog tela = abrir("abrirReceitaExtra", ReceitaExtraDialog.class);
        nova(tela, "0101", "0,00");
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("valores zerados"));
        // The refused form keeps its other choices, so only the value is retyped to save item 0101
        // at 80,00.
        digitar(tela, "valueField", "80,00");
        clicar(tela, "saveButton");
        nova(tela, "0102", "25,00");
        // Both receitas were saved through nova, which always picks 201002, so the unit must
        // appear twice.
        assertEquals(Arrays.asList("201002", "201002"),
                consultar("select r.unidadeGestoraAdm.numeroUGAdm from ReceitaExtra r"));

        // Item 0102 is raised from 25,00 to 30,00 here.
        selecionar(tela, "table", 0, "0102");
        digitar(tela, "valueField", "30,00");
        clicar(tela, "saveButton");
        // another row selected after a save is the one validated, not the one saved before
        selecionar(tela, "table", 0, "0101");
        digitar(tela, "valueField", "-10,00");
        clicar(tela, "saveButton");
        // Item 0101 must still hold 80.00, which shows the -10,00 was checked against the 0101 row
        // and refused, not applied to it.
        assertEquals(Arrays.asList(new BigDecimal("80.00")), consultar("select r.valorLancamentoExtra from ReceitaExtra r"
                + " where r.relacionamentoReceitaExtra.codigoReceitaExtra.codigoItemTCE = '0101'"));
        clicar(tela, "refreshButton");
        // nor the one saved before with the same código
        nova(tela, "0101", "5,00");
        // Two 0101 rows are now listed. The final values, 5.00 and 30.00, show that neither row
        // took -10,00 and that the row removed below was the 80.00 one.
        selecionar(tela, "table", 0, "0101");
        digitar(tela, "valueField", "-10,00");
        clicar(tela, "saveButton");
        clicar(tela, "refreshButton");
        selecionar(tela, "table", 0, "0101");
        clicar(tela, "removeButton");
        clicar(tela, "saveButton");
        assertEquals(Arrays.asList(new BigDecimal("5.00"), new BigDecimal("30.00")),
                consultar("select r.valorLancamentoExtra from ReceitaExtra r order by r.valorLancamentoExtra"));
        assertEquals(2, ((JTable) campo(tela, "table")).getRowCount());

        // One month back, no receita is listed, and Novo there must be refused with the "fora da
        // competência" message.
        clicar(tela, "previousMonthButton");
        assertEquals(0, ((JTable) campo(tela, "table")).getRowCount());
        clicar(tela, "newButton");
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("fora da competência"));
        fechar(tela);
    }

    private static void nova(Object tela, String item, String valor) throws Exception {
        clicar(tela, "newButton");
        escolher(tela, "codigoCombo", item);
        // The tipo is chosen by the prefix "1 -", which matches the seeded Normal type numbered 1.
        escolher(tela, "tipoCombo", "1 -");
        escolher(tela, "unidadeCombo", "201002");
        digitar(tela, "valueField", valor);
        clicar(tela, "saveButton");
    }
}
