/*
 * Tests the political-agent screen in several cases: adding with a refused and then an accepted
 * CPF, adding without a CPF, renaming and removing, and two refusals. One refusal is for an agent
 * recorded in another reference month, and the other is for removing an agent that a Gestor points
 * to. A state and an agent type are persisted once and kept in static fields, so each test can
 * attach its own seeded agents to them. Row counts are compared with a count taken on opening, so
 * rows left by other tests do not affect the checks.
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
import java.util.Date;
import javax.swing.JTable;
import org.junit.BeforeClass;
import org.junit.Test;

public class CadastroAgentePoliticoTest extends TelaTeste {

    /**
     * Shared by all tests in the class and set only in preparar.
     */
    private static CodigoUF uf;
    private static TipoAgentePolitico tipo;

    @BeforeClass
    public static void preparar() throws Exception {
        iniciar("agentePolitico");
        uf = new CodigoUF();
        uf.setSigla("PE");
        tipo = new TipoAgentePolitico();
        tipo.setDescricao("Prefeito");
        persistir(uf, tipo);
    }

    /**
     * Fills only name, CPF, state and type before saving. When cpf is null the CPF field is left
     * as the new form has it.
     */
    private static void novoAgente(CadastroAgentePolitico tela, String nome, String cpf) throws Exception {
        clicar(tela, "jbtNovo");
        digitar(tela, "jTextFieldNome", nome);
        if (cpf != null) {
            digitar(tela, "jTxtCpf", cpf);
        }
        escolher(tela, "jCmbEstado", "PE");
        escolher(tela, "jCmbTipo", "Prefeito");
        clicar(tela, "jBtSalvar");
    }

    @Test
    public void agentesIncluidosEditadoERemovidoEOSemCpfValidoERecusado() throws Exception {
        CadastroAgentePolitico tela = abrir("abrirAgentePolitico", CadastroAgentePolitico.class);
        JTable tabela = campo(tela, "jTableAgentePolitico");
        // Baseline taken before any change, so the final check is relative: two added minus one
        // removed gives linhas + 1.
        int linhas = tabela.getRowCount();
        // This CPF must be refused: the message mentions CPF and no agent with this name is
        // stored.
        novoAgente(tela, "Maria da Silva", "52998224726");
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("CPF"));
        assertEquals(0, consultar("from AgentePolitico a where a.nome = 'Maria da Silva'").size());

        // Only the CPF is retyped, so the name, state and type entered before the refusal must
        // still be on the form for this save to store Maria da Silva, as the count of 2 below
        // confirms.
        digitar(tela, "jTxtCpf", "52998224725");
        clicar(tela, "jBtSalvar");
        // Saved without a CPF, so an empty CPF is accepted where a refused one blocks the save.
        novoAgente(tela, "João Souza", null);
        assertEquals(2, consultar("from AgentePolitico a where a.nome in ('Maria da Silva', 'João Souza')").size());

        // Editing the name and saving updates the same record, which is why the old name
        // disappears instead of a second row appearing.
        selecionar(tela, "jTableAgentePolitico", 1, "Maria da Silva");
        digitar(tela, "jTextFieldNome", "Maria da Silva Costa");
        clicar(tela, "jBtSalvar");
        selecionar(tela, "jTableAgentePolitico", 1, "João Souza");
        clicar(tela, "jBtRemover");
        clicar(tela, "jBtSalvar");

        assertEquals(0, consultar("from AgentePolitico a where a.nome in ('Maria da Silva', 'João Souza')").size());
        AgentePolitico gravado = (AgentePolitico) consultar("from AgentePolitico a where a.nome = 'Maria da Silva Costa'").get(0);
        // The renamed agent keeps the CPF accepted on the retry.
        assertEquals("52998224725", gravado.getCpf());
        assertEquals(linhas + 1, tabela.getRowCount());
        fechar(tela);
    }

    @Test
    public void agenteDeOutraCompetenciaNaoEAlterado() throws Exception {
        // Seeded directly with reference month 2, one month before the other records, so the
        // screen lists it but must refuse to save changes to it.
        AgentePolitico antigo = new AgentePolitico();
        antigo.setNome("Antigo");
        antigo.setCodigoUF(uf);
        antigo.setTipoAgentePolitico(tipo);
        antigo.setUnidadeGestora(MainFrame.unidadeGestora);
        antigo.setAnoReferencia((short) 2012);
        antigo.setMesReferencia((short) 2);
        persistir(antigo);

        CadastroAgentePolitico tela = abrir("abrirAgentePolitico", CadastroAgentePolitico.class);
        selecionar(tela, "jTableAgentePolitico", 1, "Antigo");
        digitar(tela, "jTextFieldNome", "Alterado");
        clicar(tela, "jBtSalvar");
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("fora da competência"));
        // Still stored under its old name, showing the refused edit wrote nothing.
        assertEquals(1, consultar("from AgentePolitico a where a.nome = 'Antigo'").size());
        fechar(tela);
    }

    @Test
    public void agenteQueEGestorNaoERemovido() throws Exception {
        // This agent is the political agent of a Gestor in the same reference month, which must
        // block its removal but not its editing.
        AgentePolitico prefeito = new AgentePolitico();
        prefeito.setNome("Gestor Atual");
        prefeito.setCodigoUF(uf);
        prefeito.setTipoAgentePolitico(tipo);
        prefeito.setUnidadeGestora(MainFrame.unidadeGestora);
        prefeito.setAnoReferencia((short) 2012);
        prefeito.setMesReferencia((short) 3);
        UnidadeOrcamentaria uo = new UnidadeOrcamentaria();
        uo.setNumeroUnidadeOrcamentaria("0201");
        uo.setDescricao("Gabinete");
        uo.setAnoReferencia((short) 2012);
        uo.setMesReferencia((short) 3);
        Gestor gestor = new Gestor();
        gestor.setAgentePolitico(prefeito);
        gestor.setUnidadeOrcamentaria(uo);
        gestor.setDataInicio(new Date());
        gestor.setUnidadeGestora(MainFrame.unidadeGestora);
        gestor.setAnoReferencia((short) 2012);
        gestor.setMesReferencia((short) 3);
        persistir(prefeito, uo, gestor);

        CadastroAgentePolitico tela = abrir("abrirAgentePolitico", CadastroAgentePolitico.class);
        JTable tabela = campo(tela, "jTableAgentePolitico");
        int linhas = tabela.getRowCount();
        selecionar(tela, "jTableAgentePolitico", 1, "Gestor Atual");
        clicar(tela, "jBtRemover");
        clicar(tela, "jBtSalvar");
        // jlbMensagem is a text field. After the refused removal it shows the generic failure
        // text, the agent stays in the database, and the table keeps its row count.
        assertEquals("Não foi possível efetivar operação.", ((javax.swing.JTextField) campo(tela, "jlbMensagem")).getText());
        assertEquals(1, consultar("from AgentePolitico a where a.nome = 'Gestor Atual'").size());
        assertEquals(linhas, tabela.getRowCount());

        // Reselects the same row and changes another field. This save succeeds, so the Gestor link
        // blocks only removal.
        selecionar(tela, "jTableAgentePolitico", 1, "Gestor Atual");
        digitar(tela, "txtMunicipio", "Teresina");
        clicar(tela, "jBtSalvar");
        assertEquals("Transação concluída com sucesso.", ((javax.swing.JTextField) campo(tela, "jlbMensagem")).getText());
        fechar(tela);
    }
}
