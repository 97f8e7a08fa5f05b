/*
 * Tests the screen for transfers granted by the UG. Records are added, edited and removed through
 * the form, a duplicate of a stored transfer is refused, and a record of another month cannot be
 * changed. preparar seeds a destination code, a transferring unit bound to
 * MainFrame.unidadeGestora, and transfer types 1 to 3, keeping type 3 in a field. The second test
 * persists its own rows through transferencia, which reads those fields. Both tests share one
 * database and JUnit does not fix their order, so each query narrows to the rows its own test
 * made.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.TelaTeste;
import br.gov.pi.tce.sagres.entity.v2012.CodigoUGestoraAdm;
import br.gov.pi.tce.sagres.entity.v2012.TipoTransferencia;
import br.gov.pi.tce.sagres.entity.v2012.TransferenciaConcedida;
import br.gov.pi.tce.sagres.entity.v2012.UnidadeGestoraAdm;
import br.gov.pi.tce.sagres.gui.MainFrame;
import java.math.BigDecimal;
import java.util.Arrays;
import javax.swing.JTable;
import org.junit.BeforeClass;
import org.junit.Test;

public class TransferenciaConcedidaPanelTest extends TelaTeste {

    /**
     * Static so that rows built by transferencia point to the same seeded entities that preparar
     * persisted.
     */
    private static CodigoUGestoraAdm codigoAdm;
    private static UnidadeGestoraAdm ugAdm;
    private static TipoTransferencia tipo3;

    @BeforeClass
    public static void preparar() throws Exception {
        iniciar("transferenciaConcedida");
        codigoAdm = new CodigoUGestoraAdm();
        codigoAdm.setNumeroUGAdm("301001");
        codigoAdm.setDescricao("Fundo Estadual");
        ugAdm = new UnidadeGestoraAdm();
        ugAdm.setNumeroUGAdm("201001");
        ugAdm.setDescricao("Prefeitura");
        ugAdm.setUnidadeGestora(MainFrame.unidadeGestora);
        persistir(codigoAdm, ugAdm, tipoTransferencia(1, "Cota-parte"), tipoTransferencia(2, "Convênio"), tipo3 = tipoTransferencia(3, "Outras"));
    }

    @Test
    public void transferenciasIncluidasEditadasERemovidasPelaTela() throws Exception {
        TransferenciaConcedidaPanel tela = abrir("abrirTransferenciaConcedida", TransferenciaConcedidaPanel.class);
        // Values are typed with a dot decimal here; "50" comes back as 50.00.
        nova(tela, "1 -", "100.00");
        nova(tela, "2 -", "50");
        // Restricted to types below 3 because the other test stores type 3 rows in the same
        // database.
        assertEquals(Arrays.asList(new BigDecimal("100.00"), new BigDecimal("50.00")),
                consultar("select valorMensalConcedido from TransferenciaConcedida where tipoTransferencia.numero < 3 order by tipoTransferencia.numero"));

        // Rows are picked by the value in column 3. The 100.00 row becomes 120.00, and removing
        // the 50.00 row takes effect with the save that follows.
        selecionar(tela, "tabela", 3, new BigDecimal("100.00"));
        digitar(tela, "txtValor", "120.00");
        clicar(tela, "btnSalvar");
        selecionar(tela, "tabela", 3, new BigDecimal("50.00"));
        clicar(tela, "btnRemover");
        clicar(tela, "btnSalvar");
        assertEquals(Arrays.asList(new BigDecimal("120.00")),
                consultar("select valorMensalConcedido from TransferenciaConcedida where tipoTransferencia.numero < 3"));
        // The list shows every stored transfer, including any left by the other test.
        assertEquals(consultar("from TransferenciaConcedida").size(), ((JTable) campo(tela, "tabela")).getRowCount());
        fechar(tela);
    }

    @Test
    public void duplicadaEAlteracaoForaDaCompetenciaSaoRecusadas() throws Exception {
        // A type 3 transfer in month 3 and a type 2 transfer in month 2 exist before the screen
        // opens.
        persistir(transferencia(3, "30.00"), transferencia(2, "7.00"));
        TransferenciaConcedidaPanel tela = abrir("abrirTransferenciaConcedida", TransferenciaConcedidaPanel.class);
        // A new type 3 transfer repeats the stored one and is refused.
        nova(tela, "3 -", "5");
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("Já existe"));
        // the refused record stays in the list, selected for correction
        JTable tabela = campo(tela, "tabela");
        // compareTo is used because the typed 5 and the cell value may differ in scale, which
        // BigDecimal.equals counts as a difference.
        assertEquals(0, new BigDecimal("5").compareTo((BigDecimal) tabela.getValueAt(tabela.getSelectedRow(), 3)));
        clicar(tela, "btnAtualizar");
        // After Atualizar, only the seeded type 3 row of month 3 is stored.
        assertEquals(1, consultar("from TransferenciaConcedida where tipoTransferencia.numero = 3 and mesReferencia = 3").size());

        // the screen must not validate the refused new one in place of the selected record
        selecionar(tela, "tabela", 3, new BigDecimal("7.00"));
        digitar(tela, "txtValor", "8.00");
        clicar(tela, "btnSalvar");
        // Changing the month-2 row is refused, and its stored value stays 7.00.
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("fora da competência"));
        assertEquals(Arrays.asList(new BigDecimal("7.00")),
                consultar("select valorMensalConcedido from TransferenciaConcedida where mesReferencia = 2"));
        fechar(tela);
    }

    /**
     * Builds an unsaved type 3 transfer of MainFrame's UG for the given month of 2012, between the
     * two seeded units.
     */
    private static TransferenciaConcedida transferencia(int mes, String valor) {
        TransferenciaConcedida t = new TransferenciaConcedida();
        t.setUnidadeGestora(MainFrame.unidadeGestora);
        t.setAnoReferencia((short) 2012);
        t.setMesReferencia((short) mes);
        t.setTipoTransferencia(tipo3);
        t.setUnidadeGestoraBeneficiada(codigoAdm);
        t.setUnidadeGestoraTransferidora(ugAdm);
        t.setValorMensalConcedido(new BigDecimal(valor));
        return t;
    }

    /**
     * Fills a new transfer with the seeded units, the type by its number prefix and the value,
     * then saves.
     */
    private static void nova(TransferenciaConcedidaPanel tela, String tipo, String valor) throws Exception {
        clicar(tela, "btnNovo");
        escolher(tela, "comboUgTransferidora", "201001");
        escolher(tela, "comboUgBeneficiada", "301001");
        escolher(tela, "comboTipo", tipo);
        digitar(tela, "txtValor", valor);
        clicar(tela, "btnSalvar");
    }
}
