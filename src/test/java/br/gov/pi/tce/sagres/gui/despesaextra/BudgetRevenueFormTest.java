/*
 * Drives the budget revenue screen end to end against data seeded once per class: a revenue type,
 * an administrative unit, one account, and two revenue codes with their per-unit relationships.
 * The test opens the screen by the name of a MainFrame handler. It creates entries by picking
 * combo values and typing amounts in comma-decimal format, then checks both the messages shown and
 * the stored ReceitaOrcamentaria rows. Refused duplicates are discarded with the refresh button,
 * so later edits start from what was saved. Finally it moves to the following month, where nothing
 * is listed and new entries are refused.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.TelaTeste;
import br.gov.pi.tce.sagres.entity.v2012.CodigoReceitaOrcamentaria;
import br.gov.pi.tce.sagres.entity.v2012.ElencoConta;
import br.gov.pi.tce.sagres.entity.v2012.RelacionamentoReceitaOrcamentaria;
import br.gov.pi.tce.sagres.entity.v2012.TipoConta;
import br.gov.pi.tce.sagres.entity.v2012.TipoReceitaLancada;
import br.gov.pi.tce.sagres.entity.v2012.TipoSistemaContabil;
import br.gov.pi.tce.sagres.entity.v2012.UnidadeGestoraAdm;
import br.gov.pi.tce.sagres.gui.MainFrame;
import java.math.BigDecimal;
import java.util.Arrays;
import javax.swing.JLabel;
import javax.swing.JTable;
import org.junit.BeforeClass;
import org.junit.Test;

public class BudgetRevenueFormTest extends TelaTeste {

    @BeforeClass
    public static void preparar() throws Exception {
        iniciar("receitaOrcamentaria");
        TipoConta tipo = new TipoConta();
        TipoSistemaContabil sistema = new TipoSistemaContabil();
        TipoReceitaLancada normal = new TipoReceitaLancada();
        normal.setNumero((short) 1);
        normal.setDescricao("Normal");
        UnidadeGestoraAdm ugAdm = new UnidadeGestoraAdm();
        ugAdm.setNumeroUGAdm("201001");
        ugAdm.setDescricao("Prefeitura");
        ugAdm.setUnidadeGestora(MainFrame.unidadeGestora);
        ElencoConta conta = conta("411120000", tipo, sistema);
        // The referenced rows are stored before the relationships that point to them, while
        // relacionamento stores each CodigoReceitaOrcamentaria itself before returning.
        persistir(tipo, sistema, normal, ugAdm, conta);
        persistir(relacionamento(1, "11120200", "IPTU", conta), relacionamento(2, "11120800", "ITBI", conta));
    }

    /**
     * Builds an unsaved relationship for the current unidade gestora whose unit-level number is
     * the code number plus the suffix 01. For 11120200 that gives 1112020001, the value nova later
     * picks in revenueCodeCombo. Its reference year and month are the ones the screen opens on, as
     * the later month label check implies.
     */
    private static RelacionamentoReceitaOrcamentaria relacionamento(int id, String numero, String descricao, ElencoConta conta) {
        CodigoReceitaOrcamentaria codigo = new CodigoReceitaOrcamentaria();
        codigo.setIdCodRecOrcamentaria(id);
        codigo.setNumero(numero);
        codigo.setDescricao(descricao);
        // The code is saved here at once, unlike the returned relationship, which the caller
        // persists.
        persistir(codigo);
        RelacionamentoReceitaOrcamentaria r = new RelacionamentoReceitaOrcamentaria();
        r.setNumeroReceitaOrcamentariaUG(numero + "01");
        r.setDescricaoReceitaOrcamentariaUG(descricao);
        r.setCodigoReceitaOrcamentaria(codigo);
        r.setElencoConta(conta);
        r.setUnidadeGestora(MainFrame.unidadeGestora);
        r.setAnoReferencia((short) 2012);
        r.setMesReferencia((short) 3);
        return r;
    }

    @Test
    public void receitasLancadasEditadasERemovidasERepetidaRecusada() throws Exception {
        BudgetRevenueForm tela = abrir("abrirReceitaOrcamentaria", BudgetRevenueForm.class);
        nova(tela, "1112020001", "1.500,00");
        nova(tela, "1112080001", "300,00");
        // Same revenue code as the first entry with a different amount, so the screen must refuse
        // it with a message containing repetir.
        nova(tela, "1112020001", "10,00");
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("repetir"));
        // Discards the refused, unsaved entry, so the next selection works on stored rows.
        clicar(tela, "refreshButton");

        // Finds the ITBI row through column 2 and overwrites its 300,00 with 350,00.
        selecionar(tela, "revenueTable", 2, "ITBI");
        digitar(tela, "valueField", "350,00");
        clicar(tela, "saveButton");
        // nor with the edit of the saved row of its own código
        nova(tela, "1112020001", "10,00");
        clicar(tela, "refreshButton");
        // IPTU goes from 1.500,00 to 1.600,00, which is stored as 1600.00 and sorts first in the
        // descending query below.
        selecionar(tela, "revenueTable", 2, "IPTU");
        digitar(tela, "valueField", "1.600,00");
        clicar(tela, "saveButton");
        // the cancelled duplicates are not the records validated and saved with the edits
        assertEquals(Arrays.asList(new BigDecimal("1600.00"), new BigDecimal("350.00")),
                consultar("select r.valorLancamento from ReceitaOrcamentaria r order by r.valorLancamento desc"));
        // Removal only takes effect on save; afterwards only the 350.00 entry is left, in both the
        // table and the database.
        selecionar(tela, "revenueTable", 2, "IPTU");
        clicar(tela, "removeButton");
        clicar(tela, "saveButton");
        assertEquals(Arrays.asList(new BigDecimal("350.00")), consultar("select valorLancamento from ReceitaOrcamentaria"));
        assertEquals(1, ((JTable) campo(tela, "revenueTable")).getRowCount());

        // The label check implies the screen opened on the records' reference month. The next
        // month lists nothing and refuses a new entry as outside the competência.
        clicar(tela, "nextMonthButton");
        assertEquals("04/2012", ((JLabel) campo(tela, "monthYearLabel")).getText());
        assertEquals(0, ((JTable) campo(tela, "revenueTable")).getRowCount());
        clicar(tela, "newButton");
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("fora da competência"));
        fechar(tela);
    }

    /**
     * Fills every field a new entry needs. The type is chosen by the text '1 -', the unit by its
     * number, and the amount uses dot thousands and comma decimals, so 1.500,00 is stored as
     * 1500.00.
     */
    private static void nova(Object tela, String codigoUG, String valor) throws Exception {
        clicar(tela, "newButton");
        escolher(tela, "revenueCodeCombo", codigoUG);
        escolher(tela, "revenueTypeCombo", "1 -");
        escolher(tela, "managerUnitCombo", "201001");
        digitar(tela, "valueField", valor);
        clicar(tela, "saveButton");
    }
}
