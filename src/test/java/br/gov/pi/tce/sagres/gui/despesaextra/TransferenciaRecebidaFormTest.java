/*
 * Tests the screen for transfers received by the UG. Records are added, edited and removed, a
 * duplicate of a stored transfer is refused, and a record of another month cannot be changed. Here
 * the transferring side is the CodigoUGestoraAdm code and the beneficiary is the unit bound to
 * MainFrame.unidadeGestora. preparar seeds both, plus transfer types 1 to 3, keeping type 3 for
 * the rows that transferencia builds. Both tests share one database in no fixed order, so queries
 * narrow to their own rows.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.TelaTeste;
import br.gov.pi.tce.sagres.entity.v2012.CodigoUGestoraAdm;
import br.gov.pi.tce.sagres.entity.v2012.TipoTransferencia;
import br.gov.pi.tce.sagres.entity.v2012.TransferenciaRecebida;
import br.gov.pi.tce.sagres.entity.v2012.UnidadeGestoraAdm;
import br.gov.pi.tce.sagres.gui.MainFrame;
import java.math.BigDecimal;
import java.util.Arrays;
import javax.swing.JTable;
import org.junit.BeforeClass;
import org.junit.Test;

public class TransferenciaRecebidaFormTest extends TelaTeste {

    /**
     * Static so the rows built by transferencia point to the same seeded entities persisted in
     * preparar.
     */
    private static CodigoUGestoraAdm transferidora;
    private static UnidadeGestoraAdm beneficiada;
    private static TipoTransferencia tipo3;

    @BeforeClass
    public static void preparar() throws Exception {
        iniciar("transferenciaRecebida");
        transferidora = new CodigoUGestoraAdm();
        transferidora.setNumeroUGAdm("301001");
        transferidora.setDescricao("Fundo Estadual");
        beneficiada = new UnidadeGestoraAdm();
        beneficiada.setNumeroUGAdm("201001");
        beneficiada.setDescricao("Prefeitura");
        beneficiada.setUnidadeGestora(MainFrame.unidadeGestora);
        persistir(transferidora, beneficiada, tipoTransferencia(1, "Cota-parte"), tipoTransferencia(2, "Convênio"), tipo3 = tipoTransferencia(3, "Outras"));
    }

    @Test
    public void transferenciasIncluidasEditadasERemovidasPelaTela() throws Exception {
        TransferenciaRecebidaForm tela = abrir("abrirTransferenciaRecebida", TransferenciaRecebidaForm.class);
        // Values use a dot decimal; "50" is read back as 50.00.
        nova(tela, "1 -", "100.00");
        nova(tela, "2 -", "50");
        // Only types below 3 are queried, since the other test stores type 3 rows in the same
        // database.
        assertEquals(Arrays.asList(new BigDecimal("100.00"), new BigDecimal("50.00")),
                consultar("select valorMensalRecebido from TransferenciaRecebida where tipoTransferencia.numero < 3 order by tipoTransferencia.numero"));

        // Rows are picked by the value in column 3. The 100.00 row is edited to 120.00, and the
        // 50.00 row is removed, with the removal confirmed by the save.
        selecionar(tela, "transferenciasTable", 3, new BigDecimal("100.00"));
        digitar(tela, "valorField", "120.00");
        clicar(tela, "salvarButton");
        selecionar(tela, "transferenciasTable", 3, new BigDecimal("50.00"));
        clicar(tela, "removerButton");
        clicar(tela, "salvarButton");
        assertEquals(Arrays.asList(new BigDecimal("120.00")),
                consultar("select valorMensalRecebido from TransferenciaRecebida where tipoTransferencia.numero < 3"));
        // The table lists every stored received transfer, whatever test made it.
        assertEquals(consultar("from TransferenciaRecebida").size(), ((JTable) campo(tela, "transferenciasTable")).getRowCount());
        fechar(tela);
    }

    @Test
    public void duplicadaEAlteracaoForaDaCompetenciaSaoRecusadas() throws Exception {
        // A type 3 transfer in month 3 and a type 2 transfer in month 2 are stored before the form
        // opens.
        persistir(transferencia(3, "30.00"), transferencia(2, "7.00"));
        TransferenciaRecebidaForm tela = abrir("abrirTransferenciaRecebida", TransferenciaRecebidaForm.class);
        // The new type 3 transfer repeats the stored one, so the save is refused.
        nova(tela, "3 -", "5");
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("Já existe"));
        // the refused record stays in the list, selected for correction
        JTable tabela = campo(tela, "transferenciasTable");
        // compareTo ignores scale, so the typed 5 matches the cell even if it holds 5.00.
        assertEquals(0, new BigDecimal("5").compareTo((BigDecimal) tabela.getValueAt(tabela.getSelectedRow(), 3)));
        clicar(tela, "atualizarButton");
        // After atualizarButton, the seeded row is still the only type 3 transfer of month 3.
        assertEquals(1, consultar("from TransferenciaRecebida where tipoTransferencia.numero = 3 and mesReferencia = 3").size());

        // the screen must not validate the refused new one in place of the selected record
        selecionar(tela, "transferenciasTable", 3, new BigDecimal("7.00"));
        digitar(tela, "valorField", "8.00");
        clicar(tela, "salvarButton");
        // Saving the edited month-2 row is refused, and the stored value remains 7.00.
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("fora da competência"));
        assertEquals(Arrays.asList(new BigDecimal("7.00")),
                consultar("select valorMensalRecebido from TransferenciaRecebida where mesReferencia = 2"));
        fechar(tela);
    }

    /**
     * Builds an unsaved type 3 received transfer of MainFrame's UG for the given month of 2012.
     */
    private static TransferenciaRecebida transferencia(int mes, String valor) {
        TransferenciaRecebida t = new TransferenciaRecebida();
        t.setUnidadeGestora(MainFrame.unidadeGestora);
        t.setAnoReferencia((short) 2012);
        t.setMesReferencia((short) mes);
        t.setTipoTransferencia(tipo3);
        t.setUnidadeGestoraBeneficiada(beneficiada);
        t.setUnidadeGestoraTransferidora(transferidora);
        t.setValorMensalRecebido(new BigDecimal(valor));
        return t;
    }

    /**
     * Fills a new received transfer with the seeded units, the type by its number prefix and the
     * value, then saves.
     */
    private static void nova(TransferenciaRecebidaForm tela, String tipo, String valor) throws Exception {
        clicar(tela, "novoButton");
        escolher(tela, "transferidoraComboBox", "301001");
        escolher(tela, "beneficiadaComboBox", "201001");
        escolher(tela, "tipoComboBox", tipo);
        digitar(tela, "valorField", valor);
        clicar(tela, "salvarButton");
    }
}
