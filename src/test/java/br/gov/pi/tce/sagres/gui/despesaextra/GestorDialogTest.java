/*
 * Tests GestorDialog's warning when no agente político exists, then its include, edit and remove
 * steps and its duplicate check. The class database starts with no agents.
 * cadastrarAgentesEUnidade seeds two agents and one unidade on its first call only, guarded by a
 * static flag, so the fixed name order lets the warning test open the dialog before anything is
 * seeded. novoGestor fills one gestor through the dialog and saves it, and the second test counts
 * gestores before and after so it does not depend on what the first test left.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.TelaTeste;
import br.gov.pi.tce.sagres.entity.v2012.AgentePolitico;
import br.gov.pi.tce.sagres.entity.v2012.CodigoUF;
import br.gov.pi.tce.sagres.entity.v2012.Gestor;
import br.gov.pi.tce.sagres.entity.v2012.TipoAgentePolitico;
import br.gov.pi.tce.sagres.entity.v2012.UnidadeOrcamentaria;
import br.gov.pi.tce.sagres.gui.MainFrame;
import java.util.GregorianCalendar;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import org.jdesktop.swingx.JXDatePicker;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** In name order: the missing-agent warning appears only before the first record. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GestorDialogTest extends TelaTeste {

    /**
     * The flag is set once the seed is stored, so the call made by the other test adds no second
     * copy of the agents or the unidade.
     */
    private static boolean cadastrado;

    @BeforeClass
    public static void preparar() throws Exception {
        iniciar("gestor");
    }

    /** Agents "Ana" and "Bruno" and unidade orçamentária 0201, stored once. */
    private static void cadastrarAgentesEUnidade() {
        if (cadastrado) {
            return;
        }
        cadastrado = true;
        CodigoUF uf = new CodigoUF();
        uf.setSigla("PI");
        TipoAgentePolitico tipo = new TipoAgentePolitico();
        tipo.setDescricao("Prefeito");
        // The uf and tipo are stored first because each agent stored below points to both.
        persistir(uf, tipo);
        UnidadeOrcamentaria uo = new UnidadeOrcamentaria();
        uo.setNumeroUnidadeOrcamentaria("0201");
        uo.setDescricao("Secretaria de Saúde");
        uo.setAnoReferencia((short) 2012);
        uo.setMesReferencia((short) 3);
        persistir(uo);
        for (String nome : new String[] {"Ana", "Bruno"}) {
            AgentePolitico a = new AgentePolitico();
            a.setNome(nome);
            a.setCodigoUF(uf);
            a.setTipoAgentePolitico(tipo);
            a.setUnidadeGestora(MainFrame.unidadeGestora);
            a.setAnoReferencia((short) 2012);
            a.setMesReferencia((short) 3);
            persistir(a);
        }
    }

    private static void novoGestor(GestorDialog tela, String agente) throws Exception {
        clicar(tela, "novoButton");
        // The combos are addressed by their component names as they stand: the first one takes the
        // agent and the second one takes the unidade 0201 seeded above.
        escolher(tela, "ComboBox", agente);
        escolher(tela, "ComboBox1", "0201");
        JXDatePicker inicio = campo(tela, "dataInicioDatePicker");
        // The date is set on the event thread through invokeAndWait; month 2 is the third month,
        // inside the 2012 competence the seed uses.
        SwingUtilities.invokeAndWait(() -> inicio.setDate(new GregorianCalendar(2012, 2, 1).getTime()));
        clicar(tela, "salvarButton");
    }

    @Test
    public void gestoresIncluidosEditadoERemovidoDepoisDoAvisoDeFaltaDeAgente() throws Exception {
        GestorDialog tela = abrir("abrirGestor", GestorDialog.class);
        // This check runs before cadastrarAgentesEUnidade has ever been called, because this
        // method's name sorts before repetidoNaMesmaUnidadeERecusado under NAME_ASCENDING.
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("após cadastrar um Agente Político"));
        clicar(tela, "closeButton");

        cadastrarAgentesEUnidade();
        tela = abrir("abrirGestor", GestorDialog.class);
        novoGestor(tela, "Ana");
        novoGestor(tela, "Bruno");
        assertEquals(2, consultar("from Gestor").size());

        JTable tabela = campo(tela, "gestorTable");
        SwingUtilities.invokeAndWait(() -> tabela.setRowSelectionInterval(0, 0));
        // The assertions below expect row 0 to hold Ana and expect this toggle and save to leave
        // her statusSituacao TRUE; row 1, Bruno, is then removed.
        clicar(tela, "ativoCheckBox");
        clicar(tela, "salvarButton");
        SwingUtilities.invokeAndWait(() -> tabela.setRowSelectionInterval(1, 1));
        clicar(tela, "removeButton");
        clicar(tela, "salvarButton");

        assertEquals(1, tabela.getRowCount());
        // join fetch loads the agent in the same query, so getNome on the returned gestor needs no
        // further loading.
        Gestor gravado = (Gestor) consultar("from Gestor g join fetch g.agentePolitico").get(0);
        assertEquals(1, consultar("from Gestor").size());
        assertEquals("Ana", gravado.getAgentePolitico().getNome());
        assertEquals(Boolean.TRUE, gravado.getStatusSituacao());
        clicar(tela, "closeButton");
    }

    @Test
    public void repetidoNaMesmaUnidadeERecusado() throws Exception {
        cadastrarAgentesEUnidade();
        GestorDialog tela = abrir("abrirGestor", GestorDialog.class);
        // The count is taken here because the first test may already have left a gestor stored.
        int antes = consultar("from Gestor").size();
        novoGestor(tela, "Bruno");
        novoGestor(tela, "Bruno");
        // The second Bruno in the same unidade 0201 is refused, so only the first save adds a row.
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("já é gestor desta unidade"));
        assertEquals(antes + 1, consultar("from Gestor").size());
        clicar(tela, "closeButton");
    }
}
