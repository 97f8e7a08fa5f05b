/*
 * Tests the administrative unit screen for the current unidade gestora, whose code 201001 the
 * screen shows in a label. A save without a number must be refused and store nothing. After the
 * number is typed and the active box ticked, the same form saves a record tied to that unidade
 * gestora. That record is then listed, renamed and removed, with each change checked in the
 * database.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.TelaTeste;
import br.gov.pi.tce.sagres.entity.v2012.UnidadeGestoraAdm;
import javax.swing.JLabel;
import javax.swing.JTable;
import org.junit.BeforeClass;
import org.junit.Test;

public class CadastroUnidadeGestoraAdmTest extends TelaTeste {

    @BeforeClass
    public static void preparar() throws Exception {
        iniciar("cadastroUnidadeGestora2");
    }

    @Test
    public void ugAdmDaUgAtualGravadaListadaEditadaERemovidaESemNumeroRecusada() throws Exception {
        CadastroUnidadeGestoraAdm tela = abrir("abrirUnidadeGestora", CadastroUnidadeGestoraAdm.class);
        assertEquals("201001", ((JLabel) campo(tela, "lblCodigoUGValor")).getText());
        clicar(tela, "btnNovo");
        digitar(tela, "txtDescricao", "Secretaria de Saúde");
        clicar(tela, "btnSalvar");
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("número da Unidade Gestora Administrativa"));
        assertEquals(0, consultar("from UnidadeGestoraAdm").size());

        // The description typed before the refusal is still on the form, so only the number and
        // the active flag are added before saving again.
        digitar(tela, "txtNumero", "201003");
        clicar(tela, "chkAtiva");
        clicar(tela, "btnSalvar");
        UnidadeGestoraAdm gravada = (UnidadeGestoraAdm) consultar("from UnidadeGestoraAdm u where u.unidadeGestora.codigoUG = '201001'").get(0);
        assertEquals("201003", gravada.getNumeroUGAdm());
        // Status reads TRUE after a single click, so the box starts unticked on a new record.
        assertEquals(Boolean.TRUE, gravada.getStatus());
        JTable tabela = campo(tela, "tabela");
        assertEquals(1, tabela.getRowCount());
        assertEquals("Secretaria de Saúde", tabela.getValueAt(0, 1));

        // Selects by row index on the JTable itself; the only row is index 0.
        selecionar(tabela, 0);
        digitar(tela, "txtDescricao", "Fundo Municipal de Saúde");
        clicar(tela, "btnSalvar");
        assertEquals("Fundo Municipal de Saúde", ((UnidadeGestoraAdm) consultar("from UnidadeGestoraAdm").get(0)).getDescricao());

        selecionar(tabela, 0);
        clicar(tela, "btnRemover");
        clicar(tela, "btnSalvar");
        assertEquals(0, consultar("from UnidadeGestoraAdm").size());
        fechar(tela);
    }
}
