/*
 * Drives the normas de atualização screen through the inherited TelaTeste helpers, which name each
 * component to click, type into or choose from. preparar stores norma 050 with its decreto type, a
 * suplementação alteration type and a complete dotação under a 2012 orçamento. The first test
 * creates, lists, edits and removes its own norma 077. The second test works on the stored norma
 * 050 through its atualização orçamentária dialog. Both tests share the rows seeded once in
 * preparar, and neither test deletes them.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.TelaTeste;
import br.gov.pi.tce.sagres.entity.v2012.*;
import br.gov.pi.tce.sagres.gui.MainFrame;
import java.math.BigDecimal;
import java.util.Date;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.Test;

public class NormaAtualizacaoFrameTest extends TelaTeste {

    /**
     * Kept static so the second test can filter atualizações by the id this norma carries after
     * preparar persisted it.
     */
    private static NormaAtualizacao normaGravada;

    @BeforeClass
    public static void preparar() throws Exception {
        iniciar("normaAtualizacaoFrame");
        UnidadeGestora ug = MainFrame.unidadeGestora;
        // Both type rows use numero 1 and a short description, which the tests match through the
        // combo labels "1 - Decreto" and "1 - Suplementação".
        TipoNormaAtualizacao decreto = new TipoNormaAtualizacao();
        decreto.setNumero((short) 1);
        decreto.setDescricao("Decreto");
        TipoAlteracaoOrcamentaria suplementacao = new TipoAlteracaoOrcamentaria();
        suplementacao.setNumero((short) 1);
        suplementacao.setDescricao("Suplementação");
        normaGravada = new NormaAtualizacao();
        normaGravada.setNumero("050");
        normaGravada.setNumeroLeiAutorizou("900");
        normaGravada.setData(new Date());
        normaGravada.setTipoNormaAtualizacao(decreto);
        normaGravada.setUnidadeGestora(ug);
        normaGravada.setAno((short) 2012);
        normaGravada.setAnoReferencia((short) 2012);
        normaGravada.setMesReferencia((short) 3);
        // The two types are passed before the norma that references the decreto. The norma never
        // references suplementacao, but it must exist so the dialog's tipoAlteracaoComboBox can
        // offer it in the second test.
        persistir(decreto, suplementacao, normaGravada);

        // The orçamento and the chain of codes below build exactly one dotação. Only two of its
        // values are matched later: the unidade orçamentária description "Secretaria de Educação",
        // through the dotação combo label, and fonte numero 1, through the tipoFonteRecurso query.
        Orcamento orcamento = new Orcamento();
        orcamento.setAno((short) 2012);
        orcamento.setNumeroLeiAprovacao("100");
        orcamento.setDataAprovacaoLei(new Date());
        orcamento.setNumeroLeiDiretrizes("99");
        orcamento.setDataLeiDiretrizes(new Date());
        orcamento.setUnidadeGestora(ug);
        orcamento.setAnoReferencia((short) 2012);
        orcamento.setMesReferencia((short) 1);
        UnidadeOrcamentaria uo = new UnidadeOrcamentaria();
        uo.setNumeroUnidadeOrcamentaria("02001");
        uo.setDescricao("Secretaria de Educação");
        uo.setAnoReferencia((short) 2012);
        uo.setMesReferencia((short) 1);
        Programa programa = new Programa();
        programa.setNumeroPrograma("0001");
        programa.setDescricaoPrograma("Educação Básica");
        programa.setUnidadeGestora(ug);
        programa.setAnoReferencia((short) 2012);
        programa.setMesReferencia((short) 1);
        TipoAcao tipoAcao = new TipoAcao();
        tipoAcao.setNumero("2");
        Acao acao = new Acao();
        acao.setNumero("2001");
        acao.setDescricao("Manutenção do ensino");
        acao.setTipoAcao(tipoAcao);
        acao.setUnidadeGestora(ug);
        acao.setAnoReferencia((short) 2012);
        acao.setMesReferencia((short) 1);
        CodigoFuncao funcao = new CodigoFuncao();
        funcao.setNumero(12);
        CodigoSubFuncao subfuncao = new CodigoSubFuncao();
        subfuncao.setNumero(361);
        TipoFonteRecurso fonte = new TipoFonteRecurso();
        fonte.setNumero((short) 1);
        CodigoCategoriaEconomica categoria = new CodigoCategoriaEconomica();
        categoria.setNumero((short) 3);
        CodigoNaturezaDespesa natureza = new CodigoNaturezaDespesa();
        natureza.setNumero((short) 3);
        CodigoModalidadeDespesa modalidade = new CodigoModalidadeDespesa();
        modalidade.setNumero((short) 90);
        CodigoElementoDespesa elemento = new CodigoElementoDespesa();
        elemento.setNumero("39");
        Dotacao dotacao = new Dotacao();
        dotacao.setOrcamento(orcamento);
        dotacao.setUnidadeOrcamentaria(uo);
        dotacao.setPrograma(programa);
        dotacao.setAcao(acao);
        dotacao.setCodigoFuncao(funcao);
        dotacao.setCodigoSubfuncao(subfuncao);
        dotacao.setTipoFonteRecurso(fonte);
        dotacao.setCodigoCategoriaEconomica(categoria);
        dotacao.setCodigoNaturezaDespesa(natureza);
        dotacao.setModalidadeDespesa(modalidade);
        dotacao.setCodigoElementoDespesa(elemento);
        dotacao.setClassificacao("339039");
        dotacao.setValorOrcado(new BigDecimal("1000.00"));
        dotacao.setValorAtualizado(new BigDecimal("1000.00"));
        dotacao.setValorUtilizado(BigDecimal.ZERO);
        dotacao.setUnidadeGestora(ug);
        dotacao.setAno((short) 2012);
        dotacao.setAnoReferencia((short) 2012);
        dotacao.setMesReferencia((short) 1);
        // Every row that dotacao references is listed before dotacao itself, which is the only row
        // pointing at all of them.
        persistir(orcamento, uo, programa, tipoAcao, acao, funcao, subfuncao, fonte, categoria, natureza,
                modalidade, elemento, dotacao);
    }

    /**
     * Saving with lei, data and tipo but no número must be refused with a message naming the
     * número da norma, and must store nothing. Typing 077 into the same form and saving again must
     * then store it. The test then edits its lei from 1234 to 4321, removes it, and closes the
     * frame.
     */
    @Test
    public void normaDigitadaGravadaListadaEditadaERemovidaESemNumeroRecusada() throws Exception {
        NormaAtualizacaoFrame tela = abrir("abrirNormaAtualizacao", NormaAtualizacaoFrame.class);
        clicar(tela, "btnNovo");
        digitar(tela, "txtLei", "1234");
        data(tela, "dataPicker", "14/03/2012");
        escolher(tela, "cmbTipo", "1 - Decreto");
        clicar(tela, "btnSalvar");
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("número da norma"));
        // The check filters on número 077 rather than counting all rows, because norma 050 from
        // preparar is already stored.
        assertEquals(0, consultar("from NormaAtualizacao n where n.numero = '077'").size());

        digitar(tela, "txtNumero", "077");
        clicar(tela, "btnSalvar");
        NormaAtualizacao gravada = (NormaAtualizacao) consultar("from NormaAtualizacao n where n.numero = '077'").get(0);
        // No ano field is ever filled, yet the stored norma must carry 2012.
        assertEquals(Short.valueOf((short) 2012), gravada.getAno());
        JTable tabela = campo(tela, "tabela");
        // The row is located by its column-0 value 077 instead of a fixed index, because 050 is
        // listed in the same table.
        int linha = linha(tabela, 0, "077");

        selecionar(tabela, linha);
        digitar(tela, "txtLei", "4321");
        clicar(tela, "btnSalvar");
        assertEquals(1, consultar("from NormaAtualizacao n where n.numero = '077' and n.numeroLeiAutorizou = '4321'").size());

        selecionar(tabela, linha(tabela, 0, "077"));
        clicar(tela, "btnRemover");
        // The zero count is checked only after both Remover and Salvar, the same two-click pattern
        // the other screens here use for removal.
        clicar(tela, "btnSalvar");
        assertEquals(0, consultar("from NormaAtualizacao n where n.numero = '077'").size());
        clicar(tela, "btnFechar");
        // Fechar must also reset the frame's static instance to null, not just hide the window.
        assertNull(NormaAtualizacaoFrame.instance);
    }

    /**
     * Selects the stored norma 050 and opens its atualizações dialog. A first Novo adds one
     * pending row, and Atualizar must discard it, so the table drops from 1 to 0. A second Novo is
     * filled with the seeded dotação, suplementação and 250,00, then saved. It must be stored
     * against norma 050 and carry fonte 1, which is never chosen in the dialog.
     */
    @Test
    public void atualizacaoOrcamentariaDaNormaSelecionadaGravadaEAtualizarDescartaAPendente() throws Exception {
        NormaAtualizacaoFrame tela = abrir("abrirNormaAtualizacao", NormaAtualizacaoFrame.class);
        JTable tabela = campo(tela, "tabela");
        selecionar(tabela, linha(tabela, 0, "050"));
        JButton atualizacoes = campo(tela, "btnAtualizacoes");
        // The click is queued with invokeLater so this thread is not held by it. esperarPainel
        // then waits for the dialog to appear.
        SwingUtilities.invokeLater(atualizacoes::doClick);
        AtualizacaoOrcamentariaDialog dialogo = esperarPainel(AtualizacaoOrcamentariaDialog.class);

        clicar(dialogo, "novoButton");
        JTable itens = campo(dialogo, "table");
        assertEquals(1, itens.getRowCount());
        clicar(dialogo, "atualizarButton");
        assertEquals(0, itens.getRowCount());

        clicar(dialogo, "novoButton");
        escolher(dialogo, "dotacaoComboBox", "U.O.: Secretaria de Educação");
        escolher(dialogo, "tipoAlteracaoComboBox", "1 - Suplementação");
        digitar(dialogo, "valorField", "250,00");
        clicar(dialogo, "salvarButton");
        AtualizacaoOrcamentaria gravada = (AtualizacaoOrcamentaria) consultar(
                "from AtualizacaoOrcamentaria a where a.normaAtualizacao.idNormaAtualizacao = ?1",
                normaGravada.getIdNormaAtualizacao()).get(0);
        // The typed 250,00 uses a comma as decimal separator and must be stored as 250.00. The
        // scale matters here, because BigDecimal.equals compares scale as well as value.
        assertEquals(new BigDecimal("250.00"), gravada.getValor());
        // This is the only atualização in the class, so exactly one row with fonte 1 shows that
        // the fonte came through the chosen dotação.
        assertEquals(1, consultar("from AtualizacaoOrcamentaria a where a.tipoFonteRecurso.numero = 1").size());
        // After saving, the dialog lists the saved row, so its table holds one row again.
        assertEquals(1, itens.getRowCount());
        clicar(dialogo, "fecharButton");
        clicar(tela, "btnFechar");
    }
}
