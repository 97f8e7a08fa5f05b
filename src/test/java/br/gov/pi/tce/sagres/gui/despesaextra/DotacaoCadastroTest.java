/*
 * Tests the dotação screen, which opens only when an orçamento exists for the current year. The
 * class seeds a budget unit, program and action for the current unidade gestora, plus function,
 * subfunction, category, nature, modality, two elements and a funding source. The test first runs
 * the menu handler with no orçamento and checks both the warnings and that no window opened. It
 * then stores an orçamento and opens the screen normally. There it adds dotações, has a negative
 * value and a duplicate refused, edits one, removes the other, and reads the survivor back.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.TelaTeste;
import br.gov.pi.tce.sagres.entity.v2012.Acao;
import br.gov.pi.tce.sagres.entity.v2012.CodigoCategoriaEconomica;
import br.gov.pi.tce.sagres.entity.v2012.CodigoElementoDespesa;
import br.gov.pi.tce.sagres.entity.v2012.CodigoFuncao;
import br.gov.pi.tce.sagres.entity.v2012.CodigoModalidadeDespesa;
import br.gov.pi.tce.sagres.entity.v2012.CodigoNaturezaDespesa;
import br.gov.pi.tce.sagres.entity.v2012.CodigoSubFuncao;
import br.gov.pi.tce.sagres.entity.v2012.Dotacao;
import br.gov.pi.tce.sagres.entity.v2012.Orcamento;
import br.gov.pi.tce.sagres.entity.v2012.Programa;
import br.gov.pi.tce.sagres.entity.v2012.TipoAcao;
import br.gov.pi.tce.sagres.entity.v2012.TipoFonteRecurso;
import br.gov.pi.tce.sagres.entity.v2012.UnidadeOrcamentaria;
import br.gov.pi.tce.sagres.gui.MainFrame;
import java.awt.Window;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Date;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.Test;

public class DotacaoCadastroTest extends TelaTeste {

    @BeforeClass
    public static void preparar() throws Exception {
        iniciar("dotacao");
        UnidadeOrcamentaria uo = new UnidadeOrcamentaria();
        uo.setNumeroUnidadeOrcamentaria("0201");
        uo.setDescricao("Secretaria de Saúde");
        Programa programa = new Programa();
        programa.setNumeroPrograma("0001");
        programa.setDescricaoPrograma("Atenção Básica");
        TipoAcao tipoAcao = new TipoAcao();
        tipoAcao.setNumero("2");
        Acao acao = new Acao();
        acao.setNumero("2001");
        acao.setDescricao("Manutenção");
        acao.setTipoAcao(tipoAcao);
        acao.setUnidadeGestora(MainFrame.unidadeGestora);
        programa.setUnidadeGestora(MainFrame.unidadeGestora);
        uo.setAnoReferencia((short) 2012);
        programa.setAnoReferencia((short) 2012);
        acao.setAnoReferencia((short) 2012);
        uo.setMesReferencia((short) 3);
        programa.setMesReferencia((short) 3);
        acao.setMesReferencia((short) 3);
        persistir(uo, programa, tipoAcao, acao);
        CodigoFuncao funcao = new CodigoFuncao();
        funcao.setNumero(10);
        CodigoSubFuncao subfuncao = new CodigoSubFuncao();
        subfuncao.setNumero(301);
        CodigoCategoriaEconomica categoria = new CodigoCategoriaEconomica();
        categoria.setNumero((short) 3);
        CodigoNaturezaDespesa natureza = new CodigoNaturezaDespesa();
        natureza.setNumero((short) 3);
        CodigoModalidadeDespesa modalidade = new CodigoModalidadeDespesa();
        modalidade.setNumero((short) 90);
        CodigoElementoDespesa material = new CodigoElementoDespesa();
        material.setNumero("30");
        CodigoElementoDespesa servicos = new CodigoElementoDespesa();
        servicos.setNumero("39");
        TipoFonteRecurso fonte = new TipoFonteRecurso();
        fonte.setNumero((short) 1);
        // Two elements, 30 and 39, allow two dotações that differ only in element, which the
        // duplicate check must tell apart.
        persistir(funcao, subfuncao, categoria, natureza, modalidade, material, servicos, fonte);
    }

    /**
     * Picks every classification part in turn and types the value. The element is the only part
     * that varies, so repeating an element reproduces an existing dotação.
     */
    private static void novaDotacao(DotacaoCadastro tela, String elemento, String valor) throws Exception {
        clicar(tela, "newButton");
        escolher(tela, "uoCombo", "0201");
        escolher(tela, "programaCombo", "0001");
        escolher(tela, "acaoCombo", "2001");
        escolher(tela, "funcaoCombo", "10");
        escolher(tela, "subfuncaoCombo", "301");
        escolher(tela, "categoriaCombo", "3");
        escolher(tela, "naturezaCombo", "3");
        escolher(tela, "modalidadeCombo", "90");
        escolher(tela, "elementoCombo", elemento);
        escolher(tela, "tipoFonteCombo", "1");
        digitar(tela, "valorField", valor);
        clicar(tela, "saveButton");
    }

    /** Calls the menu method without waiting for a window; returns the messages shown up to the expected one. */
    private static String mensagensDoMenu(String metodoMenu, String esperada) throws Exception {
        // Index of the first message this call can add, so earlier messages are left out of the
        // result.
        int antes = mensagens.size();
        // getDeclaredMethod also finds non-public handlers, which need setAccessible before
        // invoke.
        Method m = MainFrame.class.getDeclaredMethod(metodoMenu, java.awt.event.ActionEvent.class);
        m.setAccessible(true);
        // invokeLater returns at once, so this thread can poll for messages while the handler runs
        // on the event thread; invokeAndWait would hold it until the handler finished.
        SwingUtilities.invokeLater(() -> {
            try {
                // The cast passes null as the single ActionEvent argument; an uncast null would be
                // taken as the whole varargs array, leaving the call with no arguments.
                m.invoke(mainFrame, (Object) null);
            } catch (Exception e) {
                // Runnable cannot throw checked exceptions, so reflection failures are wrapped.
                // The exception is raised on the event thread, not in the test.
                throw new IllegalStateException(e);
            }
        });
        // Polls up to 100 times at 100 ms, about 10 seconds, and stops as soon as the last message
        // contains the expected text. On timeout it simply returns what was collected, and the
        // caller's assertions fail.
        for (int i = 0; i < 100 && !ultimaMensagem().contains(esperada); i++) {
            Thread.sleep(100);
        }
        esperarEventos();
        // The new messages are joined with ' | ' so that a failing assertion shows all of them.
        return String.join(" | ", mensagens.subList(antes, mensagens.size()));
    }

    @Test
    public void dotacoesIncluidasEditadaERemovidaDepoisDaRecusaSemOrcamentoDoAno() throws Exception {
        String avisos = mensagensDoMenu("abrirDotacao", "o orçamento do ano atual");
        assertTrue(avisos, avisos.contains("no mínimo uma Ação, um Orçamento"));
        assertTrue(avisos, avisos.contains("o orçamento do ano atual"));
        // Only mainFrame may be showing; any other visible window means the screen opened despite
        // the missing orçamento.
        for (Window w : Window.getWindows()) {
            assertTrue("Abriu a dotação sem orçamento.", !w.isShowing() || w == mainFrame);
        }
        Orcamento orcamento = new Orcamento();
        orcamento.setAno((short) 2012);
        orcamento.setNumeroLeiAprovacao("100/2011");
        orcamento.setNumeroLeiDiretrizes("50/2011");
        orcamento.setDataAprovacaoLei(new Date());
        orcamento.setDataLeiDiretrizes(new Date());
        orcamento.setUnidadeGestora(MainFrame.unidadeGestora);
        orcamento.setAnoReferencia((short) 2012);
        orcamento.setMesReferencia((short) 3);
        // With an orçamento for the year the screen checks, the handler now opens the screen, and
        // the stored dotações link to it, as the final getAno check shows.
        persistir(orcamento);

        DotacaoCadastro tela = abrir("abrirDotacao", DotacaoCadastro.class);
        // The negative value is refused. The selections stay on the form, so only the value is
        // retyped before saving the first dotação at 10.000,00.
        novaDotacao(tela, "30", "-1,00");
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("valor inferior a 0"));
        digitar(tela, "valorField", "10.000,00");
        clicar(tela, "saveButton");
        novaDotacao(tela, "39", "5.000,00");
        assertEquals(2, consultar("from Dotacao").size());
        // Same parts as the element-39 dotação, so it is refused as already existing whatever the
        // value.
        novaDotacao(tela, "39", "1,00");
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("Já existe uma dotação com os mesmos dados"));
        clicar(tela, "refreshButton");

        JTable tabela = campo(tela, "dotacaoTable");
        // Selection is changed on the event thread and waited for, so the row is selected before
        // the value is typed.
        SwingUtilities.invokeAndWait(() -> tabela.setRowSelectionInterval(1, 1));
        digitar(tela, "valorField", "12.000,00");
        clicar(tela, "saveButton");
        SwingUtilities.invokeAndWait(() -> tabela.setRowSelectionInterval(0, 0));
        // No save follows the removal here, yet the table and the database are down to one record.
        clicar(tela, "removeButton");

        assertEquals(1, tabela.getRowCount());
        // join fetch loads the orçamento together with the dotação so its year can be read from
        // the returned object.
        Dotacao gravada = (Dotacao) consultar("from Dotacao d join fetch d.orcamento").get(0);
        assertEquals(1, consultar("from Dotacao").size());
        // Classification is category, nature, modality and element run together: 3, 3, 90 and 30
        // give 339030. The survivor is therefore the element-30 dotação, which was edited through
        // row 1.
        assertEquals("339030", gravada.getClassificacao());
        // The edit changed only the budgeted value, to 12000.00; the updated value keeps the
        // 10000.00 from the first save.
        assertEquals(new BigDecimal("12000.00"), gravada.getValorOrcado());
        assertEquals(new BigDecimal("10000.00"), gravada.getValorAtualizado());
        assertEquals(Short.valueOf((short) 2012), gravada.getOrcamento().getAno());
        fechar(tela);
    }
}
