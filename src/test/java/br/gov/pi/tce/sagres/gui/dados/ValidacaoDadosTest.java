/*
 * Runs the validation screen twice on a UG whose period starts in 01/2012. The first run has no
 * Dotação stored and must list the conta caixa criticism but nothing about Dotação. Before the
 * second run the test persists a Dotação for 2011 and a norma numbered only "12". The second run
 * must list both new messages.
 */
package br.gov.pi.tce.sagres.gui.dados;

import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.TelaTeste;
import br.gov.pi.tce.sagres.entity.v2012.NormaAtualizacao;
import br.gov.pi.tce.sagres.gui.MainFrame;
import java.util.List;
import javax.swing.JTextArea;
import org.junit.BeforeClass;
import org.junit.Test;

public class ValidacaoDadosTest extends TelaTeste {

    @BeforeClass
    public static void preparar() throws Exception {
        iniciar("validacaoDados");
        MainFrame.unidadeGestora.setMesInicial((short) 1);
        MainFrame.unidadeGestora.setAnoInicial((short) 2012);
    }

    @Test
    public void dotacaoDeOutroAnoListadaComAsDemaisCriticas() throws Exception {
        ValidacaoDados tela = abrir("abrirValidacaoDados", ValidacaoDados.class);
        clicar(tela, "validarButton");
        JTextArea area = campo(tela, "mensagensArea");
        assertTrue(area.getText(), area.getText().contains("conta caixa") && !area.getText().contains("Dotação"));

        // The base records are persisted here, not in setup, so the first validation runs without
        // any Dotação.
        List<Object> basicos = ImportacaoDadosTest.basicos(MainFrame.unidadeGestora);
        persistir(basicos.toArray());
        persistir(ImportacaoDadosTest.dotacao(basicos, 2011));
        // a norma number too short to end in its year is listed too
        NormaAtualizacao norma = ImportacaoDadosTest.norma("12");
        persistir(norma.getTipoNormaAtualizacao(), norma);
        clicar(tela, "validarButton");
        assertTrue(area.getText(), area.getText().contains("O ano da Dotação deve ser o ano vigente.")
                && area.getText().contains("O número da Norma Atualizacao"));
        fechar(tela);
    }
}
