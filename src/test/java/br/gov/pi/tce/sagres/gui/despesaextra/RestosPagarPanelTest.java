/*
 * Tests the restos a pagar panel. preparar seeds the lookup rows and a bank account, and keeps in
 * resto the field and value pairs every RestoInscrito shares. criarResto adds a distinct empenho
 * number and a 1000.00 value to those pairs. Each test creates its own resto, opens the panel on
 * it and works one child form: a cancelamento, a pagamento with an over-limit refusal, or a
 * retenção and estorno on a preset pagamento. The panel persists as a static instance across
 * tests, so it is closed after the class and reopened in the first test.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import static br.gov.pi.tce.sagres.gui.despesaextra.EmpenhoPanelTest.novo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.TelaTeste;
import br.gov.pi.tce.sagres.entity.v2012.*;
import br.gov.pi.tce.sagres.gui.MainFrame;
import java.math.BigDecimal;
import java.util.Date;
import java.util.GregorianCalendar;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class RestosPagarPanelTest extends TelaTeste {

    /**
     * GregorianCalendar counts months from zero, so 2 is March and DIA is 12/03/2012, inside the
     * 03/2012 competence every row uses.
     */
    private static final Date DIA = new GregorianCalendar(2012, 2, 12).getTime();
    /**
     * Alternating field names and values; criarResto passes this array to novo ahead of the
     * per-resto pairs.
     */
    private static Object[] resto;
    /**
     * Kept static, like fonte, so the pagamento persisted in retencaoEEstornoDoPagamentoDoResto
     * can reference the same rows.
     */
    private static CadastroConta conta;
    private static TipoFonteRecurso fonte;

    @BeforeClass
    public static void preparar() throws Exception {
        iniciar("restosPagarPanel");
        TipoAcao tipoAcao = novo(TipoAcao.class, "numero", "2", "descricao", "Atividade");
        CodigoModalidadeDespesa modalidade = novo(CodigoModalidadeDespesa.class, "numero", (short) 90, "descricao", "Direta");
        CodigoElementoDespesa elemento = novo(CodigoElementoDespesa.class, "numero", "30", "descricao", "Material de Consumo");
        CodigoSubelemento subelemento = novo(CodigoSubelemento.class, "numero", "001", "descricao", "Combustível", "codigoElementoDespesa", elemento);
        TipoModalidadeLicitacao licitacao = novo(TipoModalidadeLicitacao.class, "numero", (short) 1, "descricao", "Convite");
        TipoEmpenho tipoEmpenho = novo(TipoEmpenho.class, "numero", (short) 1, "descricao", "Ordinário");
        TipoFonteRecursoOrcamentaria fonteOrc = novo(TipoFonteRecursoOrcamentaria.class, "numero", (short) 1, "descricao", "Ordinários");
        fonte = novo(TipoFonteRecurso.class, "numero", (short) 1, "descricao", "Recursos Ordinários");
        CodigoBanco banco = novo(CodigoBanco.class, "numero", "001", "descricao", "Banco do Brasil");
        TipoContaBancaria tipoConta = novo(TipoContaBancaria.class, "numero", (short) 1, "descricao", "Movimento");
        conta = novo(CadastroConta.class, "anoReferencia", (short) 2012, "mesReferencia", (short) 3,
                "unidadeGestora", MainFrame.unidadeGestora, "numeroConta", "000000012345", "numeroAgencia", "0001",
                "codigoBanco", banco, "tipoContaBancaria", tipoConta, "descricao", "Conta Movimento");
        persistir(tipoAcao, modalidade, elemento, subelemento, licitacao, tipoEmpenho, fonteOrc, fonte, banco, tipoConta, conta,
                novo(TipoRetencao.class, "numero", (short) 1, "descricao", "ISS"));
        // The restos have ano 2011 and an empenho date of 1 June 2011 (month index 5), while the
        // competence stays 03/2012. Their valorProcessado of 1000.00 matches the valorEmpenho that
        // criarResto sets.
        resto = new Object[] {"anoReferencia", (short) 2012, "mesReferencia", (short) 3, "ano", (short) 2011,
            "unidadeGestora", MainFrame.unidadeGestora, "unidadeOrcamentaria", "0201010001", "numeroCodigoFuncao", (short) 12,
            "numeroCodigoSubfuncao", (short) 361, "numeroPrograma", "0001", "numeroAcao", "200001", "tipoAcao", tipoAcao,
            "numeroClassificacao", "339030", "numeroCategoriaEconomica", (short) 3, "numeroNaturezaDespesa", (short) 3,
            "codigoModalidadeDespesa", modalidade, "numeroElemento", "30", "codigoElementoDespesa", elemento,
            "codigoSubelemento", subelemento, "tipoModalidadeLicitacao", licitacao, "tipoEmpenho", tipoEmpenho,
            "dataEmpenho", new GregorianCalendar(2011, 5, 1).getTime(), "historico", "Combustível de 2011",
            "numeroCredor", "11222333000181", "tipoFonteRecursoOrcamentaria", fonteOrc, "valorProcessado", new BigDecimal("1000.00"),
            "valorNaoProcessado", BigDecimal.ZERO, "cpfOrdenador", "52998224725"};
    }

    @AfterClass
    public static void encerrar() throws Exception {
        // the screen is a singleton (instance) and keeps this class's database: close it with its button
        if (RestosPagarPanel.instance != null) {
            clicar(RestosPagarPanel.instance, "fecharButton");
        }
    }

    @Test
    public void cancelamentoDoRestoListadoNoResumo() throws Exception {
        // The resto is created before the panel opens, so the fresh listing already includes
        // 0000011.
        criarResto("0000011");
        // opened afresh, its row chosen by keyboard (no adjusting step): the resumo follows
        if (RestosPagarPanel.instance != null) {
            clicar(RestosPagarPanel.instance, "fecharButton");
        }
        RestosPagarPanel painel = abrir("abrirEmpenhosRestos", RestosPagarPanel.class);
        JTable tabela = campo(painel, "empenhosTable");
        // The loop runs on the event thread, and the last row whose column 1 holds 0000011 is the
        // one left selected.
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < tabela.getRowCount(); i++) {
                if ("0000011".equals(tabela.getValueAt(i, 1))) {
                    tabela.setRowSelectionInterval(i, i);
                }
            }
        });
        // The resumo shows the 1000.00 empenho in Brazilian currency format, R$ 1.000,00.
        assertEquals("R$ 1.000,00", texto(painel, "valorEmpenhoField"));
        CancelamentoForm form = clicarEAbrir(painel, "novoCancelamentoLink", CancelamentoForm.class);
        digitar(form, "numeroField", "1");
        data(form, "dataPicker", DIA);
        digitar(form, "valorField", "300,00");
        clicar(form, "salvarButton");
        assertEquals(1, consultar("from CancelamentoResto c where c.restoInscrito.numeroEmpenho = ?1", "0000011").size());
        assertEquals(1, ((JTable) campo(painel, "cancelamentosTable")).getRowCount());
        // This resto has only one cancelamento, so the total anulado is exactly the 300,00 typed.
        assertEquals("R$ 300,00", texto(painel, "totalAnuladoField"));
    }

    @Test
    public void pagamentoDoRestoListadoEOAcimaDoEmpenhoRecusado() throws Exception {
        RestosPagarPanel painel = abrirCom(criarResto("0000012"));
        PagamentoRestoForm form = clicarEAbrir(painel, "novoPagamentoLink", PagamentoRestoForm.class);
        digitar(form, "numeroField", "1");
        digitar(form, "sequencialField", "0000001");
        data(form, "dataPicker", DIA);
        // 1.000,01 is one centavo above the 1000.00 empenho, the smallest value the limit must
        // refuse.
        digitar(form, "valorField", "1.000,01");
        escolher(form, "contaComboBox", "");
        escolher(form, "fonteRecursoComboBox", "1 - ");
        digitar(form, "chequeField", "456");
        clicar(form, "salvarButton");
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("maior que o valor do empenho"));
        // The form stays open after the refusal, so only the value is corrected before saving
        // 400,00.
        digitar(form, "valorField", "400,00");
        clicar(form, "salvarButton");
        assertEquals(1, consultar("from PagamentoResto p where p.restoInscrito.numeroEmpenho = ?1", "0000012").size());
        assertEquals(1, ((JTable) campo(painel, "pagamentosTable")).getRowCount());
        assertEquals("R$ 400,00", texto(painel, "totalPagoField"));
    }

    @Test
    public void retencaoEEstornoDoPagamentoDoResto() throws Exception {
        RestoInscrito inscrito = criarResto("0000013");
        // The pagamento is persisted directly, bypassing the form, so this test starts from a
        // 500.00 pagamento that uses the static conta and fonte.
        persistir(novo(PagamentoResto.class, "anoReferencia", (short) 2012, "mesReferencia", (short) 3, "ano", (short) 2011,
                "restoInscrito", inscrito, "unidadeOrcamentaria", "0201010001", "numeroEmpenho", "0000013",
                "numeroParcela", "1", "numeroSequencialPagamento", "0000001", "dataPagamento", DIA,
                "valorPagamento", new BigDecimal("500.00"), "cadastroConta", conta, "tipoFonteRecurso", fonte, "numeroCheque", "789"));
        RestosPagarPanel painel = abrirCom(inscrito);
        // This resto's only pagamento is row 0; it is selected before the retenção and estorno
        // links are used.
        selecionar(campo(painel, "pagamentosTable"), 0);
        clicar(painel, "retencaoLink");
        RetencaoRestoFrame retencoes = esperarPainel(RetencaoRestoFrame.class);
        clicar(retencoes, "novoButton");
        escolher(retencoes, "tipoComboBox", "1 - ISS");
        digitar(retencoes, "valorField", "25,00");
        clicar(retencoes, "salvarButton");
        clicar(retencoes, "fecharButton");
        assertEquals(1, consultar("from RetencaoResto r where r.pagamentoResto.restoInscrito.numeroEmpenho = ?1", "0000013").size());

        RestoEstornoDialog estornos = clicarEAbrir(painel, "estornoLink", RestoEstornoDialog.class);
        clicar(estornos, "newButton");
        digitar(estornos, "numeroEstornoField", "1");
        data(estornos, "datePicker", DIA);
        // 500,01 exceeds the 500.00 pagamento by one centavo and must be refused; 100,00 is
        // accepted next.
        digitar(estornos, "valorField", "500,01");
        digitar(estornos, "descricaoArea", "Cheque devolvido");
        clicar(estornos, "saveButton");
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("maior"));
        digitar(estornos, "valorField", "100,00");
        clicar(estornos, "saveButton");
        clicar(estornos, "closeButton");
        assertEquals(1, consultar("from PagamentoRestoEstorno e where e.restoInscrito.numeroEmpenho = ?1", "0000013").size());
        // After the estorno dialog closes, the panel's total must show the single 100,00 estorno.
        assertEquals("R$ 100,00", texto(painel, "totalEstornoField"));
    }

    private static RestoInscrito criarResto(String numero) throws Exception {
        // The per-call pairs follow the shared array and supply this resto's empenho number and
        // its 1000.00 value.
        RestoInscrito r = novo(RestoInscrito.class, resto, "numeroEmpenho", numero, "valorEmpenho", new BigDecimal("1000.00"));
        persistir(r);
        return r;
    }

    private static RestosPagarPanel abrirCom(RestoInscrito inscrito) throws Exception {
        RestosPagarPanel painel = abrir("abrirEmpenhosRestos", RestosPagarPanel.class);
        escolher(painel, "mesCombo", "Todos");
        escolher(painel, "mesCombo", "03/2012");
        JTable tabela = campo(painel, "empenhosTable");
        // The resto is found by its empenho number in column 1, the same column the first test
        // scans.
        selecionar(tabela, linha(tabela, 1, inscrito.getNumeroEmpenho()));
        return painel;
    }
}
