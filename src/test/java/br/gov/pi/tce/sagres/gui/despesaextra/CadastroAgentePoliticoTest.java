package br.gov.pi.tce.sagres.gui.despesaextra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.TelaTeste;
import br.gov.pi.tce.sagres.entity.v2012.AgentePolitico;
import br.gov.pi.tce.sagres.entity.v2012.CodigoUF;
import br.gov.pi.tce.sagres.entity.v2012.TipoAgentePolitico;
import org.junit.BeforeClass;
import org.junit.Test;

public class CadastroAgentePoliticoTest extends TelaTeste {

    @BeforeClass
    public static void preparar() throws Exception {
        iniciar("agentePolitico");
        CodigoUF uf = new CodigoUF();
        uf.setSigla("PE");
        TipoAgentePolitico tipo = new TipoAgentePolitico();
        tipo.setDescricao("Prefeito");
        persistir(uf, tipo);
    }

    @Test
    public void agenteDigitadoEGravadoEOSemCpfValidoERecusado() throws Exception {
        CadastroAgentePolitico tela = abrir("abrirAgentePolitico", CadastroAgentePolitico.class);
        clicar(tela, "jbtNovo");
        digitar(tela, "jTextFieldNome", "Maria da Silva");
        digitar(tela, "jTxtCpf", "52998224726");
        escolher(tela, "jCmbEstado", "PE");
        escolher(tela, "jCmbTipo", "Prefeito");
        clicar(tela, "jBtSalvar");
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("CPF"));
        assertEquals(0, consultar("from AgentePolitico").size());

        digitar(tela, "jTxtCpf", "52998224725");
        clicar(tela, "jBtSalvar");
        AgentePolitico gravado = (AgentePolitico) consultar("from AgentePolitico").get(0);
        assertEquals("Maria da Silva", gravado.getNome());
        assertEquals("52998224725", gravado.getCpf());
        fechar(tela);
    }
}
