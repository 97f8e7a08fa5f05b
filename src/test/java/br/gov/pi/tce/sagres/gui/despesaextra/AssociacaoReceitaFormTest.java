/*
 * Drives the form that links the UG's own revenue codes to TCE revenue codes. Setup persists the
 * ledger account 621200000 and the TCE codes IPTU (11120200) and ISS (11130500). novaAssociacao
 * fills and saves one link. The test adds two links, tries a duplicate, then edits the first and
 * removes the second. The final row is read back with its TCE code fetched in the same query so
 * its description can be compared.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.TelaTeste;
import br.gov.pi.tce.sagres.entity.v2012.CodigoReceitaOrcamentaria;
import br.gov.pi.tce.sagres.entity.v2012.ElencoConta;
import br.gov.pi.tce.sagres.entity.v2012.RelacionamentoReceitaOrcamentaria;
import br.gov.pi.tce.sagres.entity.v2012.TipoConta;
import br.gov.pi.tce.sagres.entity.v2012.TipoSistemaContabil;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.Test;

public class AssociacaoReceitaFormTest extends TelaTeste {

    @BeforeClass
    public static void preparar() throws Exception {
        iniciar("associacaoReceita");
        TipoConta tipo = new TipoConta();
        tipo.setNumero("1");
        TipoSistemaContabil sistema = new TipoSistemaContabil();
        sistema.setNumero((short) 1);
        persistir(tipo, sistema);
        ElencoConta conta = conta("621200000", tipo, sistema);
        conta.setDescricaoConta("Receita Realizada");
        conta.setNivel((short) 5);
        CodigoReceitaOrcamentaria iptu = new CodigoReceitaOrcamentaria();
        iptu.setIdCodRecOrcamentaria(1);
        iptu.setNumero("11120200");
        iptu.setDescricao("IPTU");
        CodigoReceitaOrcamentaria iss = new CodigoReceitaOrcamentaria();
        iss.setIdCodRecOrcamentaria(2);
        iss.setNumero("11130500");
        iss.setDescricao("ISS");
        persistir(conta, iptu, iss);
    }

    /**
     * Every link uses the same ledger account, so links differ only by TCE code, UG code and
     * description.
     */
    private static void novaAssociacao(AssociacaoReceitaForm tela, String tce, String codigoUG, String descricao) throws Exception {
        clicar(tela, "btnNovo");
        escolher(tela, "comboCodigoReceita", tce);
        digitar(tela, "campoCodigoUG", codigoUG);
        digitar(tela, "campoDescricaoUG", descricao);
        escolher(tela, "comboElencoConta", "621200000");
        clicar(tela, "btnSalvar");
    }

    @Test
    public void associacoesIncluidasEditadaERemovidaEOCodigoUGRepetidoERecusado() throws Exception {
        AssociacaoReceitaForm tela = abrir("abrirAssociacaoCodigos", AssociacaoReceitaForm.class);
        novaAssociacao(tela, "11120200", "1001", "IPTU da UG");
        novaAssociacao(tela, "11130500", "1002", "ISS da UG");
        assertEquals(2, consultar("from RelacionamentoReceitaOrcamentaria").size());
        // Repeating UG code 1002 with the same TCE code is refused and the count stays at 2. The
        // message is matched literally, accent included.
        novaAssociacao(tela, "11130500", "1002", "ISS repetido");
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("repetir um ítem já existente"));
        assertEquals(2, consultar("from RelacionamentoReceitaOrcamentaria").size());
        clicar(tela, "btnAtualizar");

        JTable tabela = campo(tela, "tabela");
        // The selection is set on the Swing event thread through invokeAndWait. The final
        // assertions show that row 0 held the IPTU link 1001 and row 1 the ISS link.
        SwingUtilities.invokeAndWait(() -> tabela.setRowSelectionInterval(0, 0));
        digitar(tela, "campoDescricaoUG", "Imposto Predial");
        // Toggling the check box is what makes statusLancamento read back as Boolean.TRUE below.
        clicar(tela, "checkRecebeLancamento");
        clicar(tela, "btnSalvar");
        SwingUtilities.invokeAndWait(() -> tabela.setRowSelectionInterval(1, 1));
        clicar(tela, "btnRemover");
        // The removal takes effect on this save, leaving one row in both the table and the
        // database.
        clicar(tela, "btnSalvar");

        assertEquals(1, tabela.getRowCount());
        RelacionamentoReceitaOrcamentaria gravada = (RelacionamentoReceitaOrcamentaria) consultar(
                "from RelacionamentoReceitaOrcamentaria r join fetch r.codigoReceitaOrcamentaria").get(0);
        assertEquals(1, consultar("from RelacionamentoReceitaOrcamentaria").size());
        assertEquals("1001", gravada.getNumeroReceitaOrcamentariaUG());
        assertEquals("Imposto Predial", gravada.getDescricaoReceitaOrcamentariaUG());
        assertEquals("IPTU", gravada.getCodigoReceitaOrcamentaria().getDescricao());
        assertEquals(Boolean.TRUE, gravada.getStatusLancamento());
        fechar(tela);
    }
}
