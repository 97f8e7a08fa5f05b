/*
 * Covers the ordenador screen for one seeded agente político and unidade orçamentária 02001. An
 * ordenador saved with only a start date must be stored without an end date. A second ordenador
 * for the same agente and unit must then be refused while the first period is still open. Finally
 * the first ordenador gets an end date and is removed.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.TelaTeste;
import br.gov.pi.tce.sagres.entity.v2012.AgentePolitico;
import br.gov.pi.tce.sagres.entity.v2012.CodigoUF;
import br.gov.pi.tce.sagres.entity.v2012.Ordenador;
import br.gov.pi.tce.sagres.entity.v2012.TipoAgentePolitico;
import br.gov.pi.tce.sagres.entity.v2012.UnidadeOrcamentaria;
import br.gov.pi.tce.sagres.gui.MainFrame;
import javax.swing.JTable;
import org.junit.BeforeClass;
import org.junit.Test;

public class OrdenadorEditorTest extends TelaTeste {

    @BeforeClass
    public static void preparar() throws Exception {
        iniciar("ordenadorEditor");
        // The UF and tipo rows exist only so the agente can reference them, and they come before
        // it in the persistir call.
        CodigoUF uf = new CodigoUF();
        uf.setSigla("PI");
        TipoAgentePolitico tipo = new TipoAgentePolitico();
        tipo.setDescricao("Prefeito");
        AgentePolitico agente = new AgentePolitico();
        agente.setNome("Maria da Silva");
        agente.setCodigoUF(uf);
        agente.setTipoAgentePolitico(tipo);
        agente.setUnidadeGestora(MainFrame.unidadeGestora);
        agente.setAnoReferencia((short) 2012);
        agente.setMesReferencia((short) 3);
        UnidadeOrcamentaria uo = new UnidadeOrcamentaria();
        uo.setNumeroUnidadeOrcamentaria("02001");
        uo.setDescricao("Gabinete do Prefeito");
        uo.setAnoReferencia((short) 2012);
        uo.setMesReferencia((short) 3);
        persistir(uf, tipo, agente, uo);
    }

    @Test
    public void ordenadorGravadoListadoEncerradoERemovidoESegundoPeriodoAbertoRecusado() throws Exception {
        OrdenadorEditor tela = abrir("abrirOrdenador", OrdenadorEditor.class);
        clicar(tela, "btnNovo");
        // Choices are given as a part of the item text, the agente's first name and the unit
        // number.
        escolher(tela, "cmbAgente", "Maria");
        escolher(tela, "cmbUnidade", "02001");
        data(tela, "dataInicioPicker", "01/03/2012");
        clicar(tela, "btnSalvar");
        Ordenador gravado = (Ordenador) consultar("from Ordenador").get(0);
        // No end date was picked, so this ordenador's period stays open, which is what the next
        // save collides with.
        assertNull(gravado.getDataFinal());
        JTable tabela = campo(tela, "tabela");
        assertEquals(1, tabela.getRowCount());
        assertEquals("Maria da Silva", tabela.getValueAt(0, 1));

        clicar(tela, "btnNovo");
        escolher(tela, "cmbAgente", "Maria");
        escolher(tela, "cmbUnidade", "02001");
        // 10/03/2012 falls after the 01/03/2012 start of a period with no end, so the save must be
        // refused and only one row may remain.
        data(tela, "dataInicioPicker", "10/03/2012");
        clicar(tela, "btnSalvar");
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("período em aberto"));
        assertEquals(1, consultar("from Ordenador").size());

        clicar(tela, "btnAtualizar");
        selecionar(tabela, 0);
        // Closing the period on 31/03/2012 is verified by counting rows whose dataFinal is set,
        // which must be the single stored ordenador.
        data(tela, "dataFinalPicker", "31/03/2012");
        clicar(tela, "btnSalvar");
        assertEquals(1, consultar("from Ordenador o where o.dataFinal is not null").size());

        // The row is selected again before removing, and the empty table of ordenadores after
        // Salvar confirms the deletion.
        selecionar(tabela, 0);
        clicar(tela, "btnRemover");
        clicar(tela, "btnSalvar");
        assertEquals(0, consultar("from Ordenador").size());
        fechar(tela);
    }
}
