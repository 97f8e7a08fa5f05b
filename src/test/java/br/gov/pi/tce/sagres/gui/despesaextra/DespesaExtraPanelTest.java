/*
 * Drives the extra-budget expense screen with data seeded once: a register type, an administrative
 * unit, one account, and two expense codes each linked to it for the current unidade gestora.
 * Entries are added by choosing code, type, unit and amount. A repeated code is refused and
 * discarded with refresh, edits and removal take effect on save, and the stored amounts are read
 * back. Stepping to the next month shows an empty list that refuses new entries, and stepping back
 * shows the remaining entry again.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.TelaTeste;
import br.gov.pi.tce.sagres.entity.v2012.CodigoDespesaExtra;
import br.gov.pi.tce.sagres.entity.v2012.ElencoConta;
import br.gov.pi.tce.sagres.entity.v2012.RelacionamentoDespesaExtra;
import br.gov.pi.tce.sagres.entity.v2012.TipoConta;
import br.gov.pi.tce.sagres.entity.v2012.TipoRegistroDespExtra;
import br.gov.pi.tce.sagres.entity.v2012.TipoSistemaContabil;
import br.gov.pi.tce.sagres.entity.v2012.UnidadeGestoraAdm;
import br.gov.pi.tce.sagres.gui.MainFrame;
import java.math.BigDecimal;
import java.util.Arrays;
import javax.swing.JLabel;
import javax.swing.JTable;
import org.junit.BeforeClass;
import org.junit.Test;

public class DespesaExtraPanelTest extends TelaTeste {

    @BeforeClass
    public static void preparar() throws Exception {
        iniciar("despesaExtra");
        TipoConta tipo = new TipoConta();
        TipoSistemaContabil sistema = new TipoSistemaContabil();
        TipoRegistroDespExtra registro = new TipoRegistroDespExtra();
        registro.setNumero((short) 1);
        registro.setDescricao("Pagamento");
        UnidadeGestoraAdm ugAdm = new UnidadeGestoraAdm();
        ugAdm.setNumeroUGAdm("201001");
        ugAdm.setDescricao("Prefeitura");
        ugAdm.setUnidadeGestora(MainFrame.unidadeGestora);
        ElencoConta conta = conta("211110101", tipo, sistema);
        // Stored before the relationships, which reference the account; relacionamento saves each
        // code itself.
        persistir(tipo, sistema, registro, ugAdm, conta);
        persistir(relacionamento("0101", "INSS", conta), relacionamento("0102", "IRRF", conta));
    }

    /**
     * Builds, without saving, a link from a newly stored code to the account for the current
     * unidade gestora, with the reference year and month the screen opens on. The code number,
     * such as 0101, is what nova later chooses in relationCombo.
     */
    private static RelacionamentoDespesaExtra relacionamento(String item, String descricao, ElencoConta conta) {
        CodigoDespesaExtra codigo = new CodigoDespesaExtra();
        codigo.setCodigoItemTCE(item);
        codigo.setDescricaoItemTCE(descricao);
        persistir(codigo);
        RelacionamentoDespesaExtra r = new RelacionamentoDespesaExtra();
        r.setCodigoDespesaExtra(codigo);
        r.setElencoConta(conta);
        r.setUnidadeGestora(MainFrame.unidadeGestora);
        r.setAnoReferencia((short) 2012);
        r.setMesReferencia((short) 3);
        return r;
    }

    @Test
    public void despesasLancadasEditadasERemovidasERepetidaEForaDoMesRecusadas() throws Exception {
        DespesaExtraPanel tela = abrir("abrirDespesaExtra", DespesaExtraPanel.class);
        nova(tela, "0101", "120,00");
        nova(tela, "0102", "45,00");
        // each despesa is stored with the unidade gestora the report joins on
        assertEquals(Arrays.asList("201001", "201001"), consultar("select d.unidadeGestora.codigoUG from DespesaExtra d"));
        // Code 0101 already has an entry this month, so this one is refused whatever the amount.
        nova(tela, "0101", "1,00");
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("repetir"));
        clicar(tela, "refreshButton");

        // Rows are found by the code in column 0; the 0102 entry goes from 45,00 to 50,00.
        selecionar(tela, "table", 0, "0102");
        digitar(tela, "valueField", "50,00");
        clicar(tela, "saveButton");
        // nor with the edit of the saved row of its own código
        nova(tela, "0101", "1,00");
        clicar(tela, "refreshButton");
        // 0101 goes from 120,00 to 130,00, which together with the 50,00 edit gives the two
        // descending amounts checked next.
        selecionar(tela, "table", 0, "0101");
        digitar(tela, "valueField", "130,00");
        clicar(tela, "saveButton");
        // the cancelled duplicates are not the records validated and saved with the edits
        assertEquals(Arrays.asList(new BigDecimal("130.00"), new BigDecimal("50.00")),
                consultar("select d.valorLancamentoExtra from DespesaExtra d order by d.valorLancamentoExtra desc"));
        // Removal is only applied when saveButton is pressed afterwards.
        selecionar(tela, "table", 0, "0101");
        clicar(tela, "removeButton");
        clicar(tela, "saveButton");
        assertEquals(Arrays.asList(new BigDecimal("50.00")), consultar("select valorLancamentoExtra from DespesaExtra"));
        assertEquals(1, ((JTable) campo(tela, "table")).getRowCount());

        // The label check implies the screen opened on the records' reference month. The next
        // month has no entries and refuses a new one.
        clicar(tela, "nextMonthButton");
        assertEquals("04/2012", ((JLabel) campo(tela, "monthLabel")).getText());
        assertEquals(0, ((JTable) campo(tela, "table")).getRowCount());
        clicar(tela, "newButton");
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("fora da competência"));
        // Going back reloads the original month, where the 50.00 entry is still listed.
        clicar(tela, "previousMonthButton");
        assertEquals(1, ((JTable) campo(tela, "table")).getRowCount());
        fechar(tela);
    }

    /**
     * Amounts use dot thousands and comma decimals, so 120,00 is stored as 120.00.
     */
    private static void nova(Object tela, String item, String valor) throws Exception {
        clicar(tela, "newButton");
        escolher(tela, "relationCombo", item);
        escolher(tela, "typeCombo", "1 -");
        escolher(tela, "managementUnitCombo", "201001");
        digitar(tela, "valueField", valor);
        clicar(tela, "saveButton");
    }
}
