/*
 * Exercises the empenho panel and the forms it opens for estorno, liquidação, pagamento, retenção
 * and their estornos. A once-per-class setup persists one complete dotação with its budget
 * classification, plus an ordenador, a fornecedor and the lookup types. It keeps them in static
 * fields, so criarEmpenho can persist empenhos straight to the database without any screen. Each
 * test drives the Swing screens with amounts typed in pt-BR form and checks refusals through the
 * last message shown. It checks results both by database queries and in the panel's resumo fields.
 * The panel is a singleton kept between tests and is closed once after all of them.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.TelaTeste;
import br.gov.pi.tce.sagres.entity.v2012.*;
import br.gov.pi.tce.sagres.gui.MainFrame;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyDescriptor;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Date;
import java.util.GregorianCalendar;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class EmpenhoPanelTest extends TelaTeste {

    /**
     * GregorianCalendar months are zero-based, so 2 is the third month, matching the mesReferencia
     * 3 used for every competência here.
     */
    private static final Date DIA = new GregorianCalendar(2012, 2, 10).getTime();
    /**
     * Set in preparar and read by criarEmpenho, so that empenhos built outside the dialog point at
     * the same persisted rows.
     */
    private static Dotacao dotacao;
    private static Fornecedor fornecedor;
    private static Ordenador ordenador;
    private static TipoEmpenho tipoEmpenho;
    private static TipoModalidadeLicitacao modalidade;
    private static TipoFonteRecursoOrcamentaria fonteOrc;
    private static CodigoElementoDespesa elemento;
    private static CodigoSubelemento subelemento;

    @BeforeClass
    public static void preparar() throws Exception {
        iniciar("empenhoPanel");
        UnidadeGestora ug = MainFrame.unidadeGestora;
        // Passed as an argument to novo, where an Object[] is spread into its name/value pairs,
        // giving each entity the same year, month and unidade gestora.
        Object[] competencia = {"anoReferencia", (short) 2012, "mesReferencia", (short) 3, "unidadeGestora", ug};
        TipoAcao tipoAcao = novo(TipoAcao.class, "numero", "1", "descricao", "Projeto");
        Acao acao = novo(Acao.class, competencia, "numero", "100001", "descricao", "Construir escolas", "tipoAcao", tipoAcao);
        Programa programa = novo(Programa.class, competencia, "numeroPrograma", "0001", "descricaoPrograma", "Ensino");
        UnidadeOrcamentaria uo = novo(UnidadeOrcamentaria.class, "anoReferencia", (short) 2012, "mesReferencia", (short) 3,
                "numeroUnidadeOrcamentaria", "0201010001", "descricao", "Secretaria de Educação");
        CodigoFuncao funcao = novo(CodigoFuncao.class, "numero", 12, "descricao", "Educação");
        CodigoSubFuncao subfuncao = novo(CodigoSubFuncao.class, "numero", 361, "descricao", "Ensino Fundamental");
        TipoFonteRecurso fonte = novo(TipoFonteRecurso.class, "numero", (short) 1, "descricao", "Recursos Ordinários");
        fonteOrc = novo(TipoFonteRecursoOrcamentaria.class, "numero", (short) 1, "descricao", "Recursos Ordinários");
        elemento = novo(CodigoElementoDespesa.class, "numero", "30", "descricao", "Material de Consumo");
        subelemento = novo(CodigoSubelemento.class, "numero", "001", "descricao", "Combustível", "codigoElementoDespesa", elemento);
        Orcamento orcamento = novo(Orcamento.class, competencia, "ano", (short) 2012, "numeroLeiAprovacao", "1/2011",
                "dataAprovacaoLei", DIA, "numeroLeiDiretrizes", "2/2011", "dataLeiDiretrizes", DIA);
        // Classificação 339030 and elemento 30 are the values the dialog test later picks. The
        // dialog test then asserts that the saved empenho points at this dotação.
        dotacao = novo(Dotacao.class, competencia, "ano", (short) 2012, "orcamento", orcamento, "unidadeOrcamentaria", uo,
                "codigoFuncao", funcao, "codigoSubfuncao", subfuncao, "programa", programa, "acao", acao, "tipoFonteRecurso", fonte,
                "codigoCategoriaEconomica", novo(CodigoCategoriaEconomica.class, "numero", (short) 3, "descricao", "Correntes"),
                "codigoNaturezaDespesa", novo(CodigoNaturezaDespesa.class, "numero", (short) 3, "descricao", "Outras"),
                "modalidadeDespesa", novo(CodigoModalidadeDespesa.class, "numero", (short) 90, "descricao", "Direta"),
                "codigoElementoDespesa", elemento, "classificacao", "339030", "valorOrcado", new BigDecimal("10000.00"),
                "valorAtualizado", new BigDecimal("10000.00"), "valorUtilizado", BigDecimal.ZERO);
        CodigoUF uf = novo(CodigoUF.class, "sigla", "PI");
        AgentePolitico prefeito = novo(AgentePolitico.class, competencia, "nome", "João Prefeito", "cpf", "52998224725",
                "codigoUF", uf, "tipoAgentePolitico", novo(TipoAgentePolitico.class, "descricao", "Prefeito"));
        ordenador = novo(Ordenador.class, competencia, "agentePolitico", prefeito, "unidadeOrcamentaria", uo, "dataInicio", DIA);
        fornecedor = novo(Fornecedor.class, competencia, "nome", "Posto Central", "cpfCnpj", "11222333000181", "codigoUF", uf);
        tipoEmpenho = novo(TipoEmpenho.class, "numero", (short) 1, "descricao", "Ordinário");
        modalidade = novo(TipoModalidadeLicitacao.class, "numero", (short) 1, "descricao", "Convite");
        // Each referenced entity is listed before the entities that point to it. Subelemento 002
        // is persisted only here, so the dialog can offer it next to 001, which criarEmpenho uses.
        persistir(tipoAcao, acao, programa, uo, funcao, subfuncao, fonte, fonteOrc, elemento, subelemento, orcamento,
                novo(CodigoSubelemento.class, "numero", "002", "descricao", "Papel", "codigoElementoDespesa", elemento),
                dotacao.getCodigoCategoriaEconomica(), dotacao.getCodigoNaturezaDespesa(), dotacao.getModalidadeDespesa(), dotacao,
                uf, prefeito.getTipoAgentePolitico(), prefeito, ordenador, fornecedor, tipoEmpenho, modalidade);
    }

    @AfterClass
    public static void encerrar() throws Exception {
        // the screen is a singleton (instance) and keeps this class's database: close it with its button
        if (EmpenhoPanel.instance != null) {
            clicar(EmpenhoPanel.instance, "closeButton");
        }
    }

    @Test
    public void empenhoDigitadoComSuaDotacaoEListadoNoPainelComOTotal() throws Exception {
        // Opened through the main frame's action. Later tests reuse the same singleton instance
        // unless it is closed first.
        EmpenhoPanel painel = abrir("abrirEmpenho", EmpenhoPanel.class);
        EmpenhoDialog dialogo = clicarEAbrir(painel, "novoEmpenhoLink", EmpenhoDialog.class);
        clicar(dialogo, "novoButton");
        digitar(dialogo, "numeroEmpenhoField", "0000001");
        escolher(dialogo, "tipoEmpenhoComboBox", "1 - Ordinário");
        escolher(dialogo, "tipoAcaoComboBox", "1 - Projeto");
        // the Ação typed in a new empenho, still without a dotação, looks up the ação by the chosen tipo
        sair(dialogo, "acaoField", "100001");
        sair(dialogo, "unidadeField", "0201010001");
        sair(dialogo, "funcaoField", "12");
        sair(dialogo, "subfuncaoField", "361");
        sair(dialogo, "programaField", "0001");
        // The description appears only after the ação lookup on focus loss. That is why the code
        // fields above go through sair and not plain digitar.
        assertEquals("Construir escolas", ((JTextField) campo(dialogo, "acaoDescricaoField")).getText());
        escolher(dialogo, "despesaComboBox", "339030");
        escolher(dialogo, "subelementoComboBox", "002");
        escolher(dialogo, "elementoDespesaComboBox", "30");
        escolher(dialogo, "fonteRecursoComboBox", "1 - ");
        escolher(dialogo, "fornecedorComboBox", "11222333000181");
        escolher(dialogo, "ordenadorComboBox", "João");
        escolher(dialogo, "modalidadeComboBox", "1 - Convite");
        data(dialogo, "dataPicker", DIA);
        // Typed in pt-BR form, where the dot groups thousands and the comma marks decimals, so
        // 1.500,00 must be stored as 1500.00.
        digitar(dialogo, "valorField", "1.500,00");
        digitar(dialogo, "historicoTextArea", "Compra de combustível");
        clicar(dialogo, "salvarButton");

        // Read back by query rather than from the dialog, to check what reached the database.
        Empenho gravado = (Empenho) consultar("from Empenho e where e.numeroEmpenho = ?1", "0000001").get(0);
        assertEquals(new BigDecimal("1500.00"), gravado.getValorEmpenho());
        // Compared by id: the dotação the dialog resolved from the typed classification fields
        // must be the one persisted in preparar, not a new row.
        assertEquals(dotacao.getIdDotacao(), ((Dotacao) consultar("select e.dotacao from Empenho e where e.numeroEmpenho = ?1", "0000001").get(0)).getIdDotacao());
        clicar(dialogo, "fecharButton");
        JTable tabela = campo(painel, "empenhoTable");
        // The assertion needs only the lookup of the number in column 0 to yield an index of zero
        // or more.
        assertTrue(linha(tabela, 0, "0000001") >= 0);
        // editing the histórico keeps the subelemento the empenho was stored with
        selecionar(tabela, linha(tabela, 0, "0000001"));
        // The edit link acts on the selected row, so the selection must come first.
        dialogo = clicarEAbrir(painel, "editarEmpenhoLink", EmpenhoDialog.class);
        digitar(dialogo, "historicoTextArea", "Compra de papel");
        clicar(dialogo, "salvarButton");
        clicar(dialogo, "fecharButton");
        assertEquals("002", consultar("select e.codigoSubelemento.numero from Empenho e where e.numeroEmpenho = ?1", "0000001").get(0));
        // The expected total sums every empenho in the database, not just this one, because other
        // tests of the class persist empenhos into the same store.
        BigDecimal total = (BigDecimal) consultar("select sum(e.valorEmpenho) from Empenho e").get(0);
        // The pt-BR currency format may place a non-breaking space after R$. Every space in the
        // panel text is turned into a non-breaking one and the label's own spaces are then
        // restored, so both sides compare the amount in one form.
        assertEquals("Total Empenhado: " + NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(total),
                texto(painel, "totalField").replace(' ', '\u00a0').replace("Total\u00a0Empenhado:\u00a0", "Total Empenhado: "));
    }

    @Test
    public void estornoDoEmpenhoListadoNoPainelEOAcimaDoEmpenhoRecusado() throws Exception {
        // Persisted straight to the database with a value of 1000.00. The panel is then closed and
        // opened again before the row is looked for.
        criarEmpenho("0000002", "1000.00");
        // opened afresh, its row chosen by keyboard (no adjusting step): the resumo follows
        if (EmpenhoPanel.instance != null) {
            clicar(EmpenhoPanel.instance, "closeButton");
        }
        EmpenhoPanel painel = abrir("abrirEmpenho", EmpenhoPanel.class);
        JTable tabela = campo(painel, "empenhoTable");
        // The selection is set in one call on the event thread, with no mouse helper involved.
        SwingUtilities.invokeAndWait(() -> tabela.setRowSelectionInterval(linha(tabela, 0, "0000002"), linha(tabela, 0, "0000002")));
        // The resumo shows the selected empenho's value as pt-BR currency.
        assertEquals("R$ 1.000,00", texto(painel, "empenhadoField"));
        EmpenhoEstornoForm form = clicarEAbrir(painel, "novoEstornoLink", EmpenhoEstornoForm.class);
        digitar(form, "numeroField", "1");
        data(form, "dataPicker", DIA);
        // 1.000,01 is one centavo above the 1000.00 empenho, the smallest amount that must be
        // refused.
        digitar(form, "valorField", "1.000,01");
        digitar(form, "descricaoTextArea", "Anulação parcial");
        clicar(form, "salvarButton");
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("maior que o valor do empenho"));

        // After the refusal the form stays open, so the same form is retyped with 200,00, which
        // fits, and saved again.
        digitar(form, "valorField", "200,00");
        clicar(form, "salvarButton");
        // Exactly one estorno is stored, which shows the refused attempt left nothing behind.
        assertEquals(1, consultar("from EmpenhoEstorno e where e.empenho.numeroEmpenho = ?1", "0000002").size());
        assertEquals(1, ((JTable) campo(painel, "estornoTable")).getRowCount());
        assertEquals("R$ 200,00", texto(painel, "estornoTotalField"));
    }

    @Test
    public void liquidacaoEEstornoDeLiquidacaoMostradosNoResumo() throws Exception {
        TipoDocumentoFiscal recibo = novo(TipoDocumentoFiscal.class, "numero", (short) 2, "descricao", "Recibo");
        // Persisted before the form opens, so its document type combo can list it.
        persistir(recibo);
        EmpenhoPanel painel = abrirCom(criarEmpenho("0000003", "1000.00"));
        LiquidacaoForm form = clicarEAbrir(painel, "novaLiquidacaoLink", LiquidacaoForm.class);
        digitar(form, "numeroField", "1");
        data(form, "dataPicker", DIA);
        // 600,00 against the 1000.00 empenho. The liquidado field must then show that amount.
        digitar(form, "valorField", "600,00");
        escolher(form, "tipoDocumentoComboBox", "2 - Recibo");
        clicar(form, "salvarButton");
        assertEquals(1, ((JTable) campo(painel, "liquidacaoTable")).getRowCount());
        assertEquals("R$ 600,00", texto(painel, "liquidadoField"));

        LiquidacaoEstornoDialog estornos = clicarEAbrir(painel, "estornoLiquidacaoLink", LiquidacaoEstornoDialog.class);
        clicar(estornos, "btnNovo");
        digitar(estornos, "numeroEstornoField", "1");
        data(estornos, "dataPicker", DIA);
        // An estorno of 100,00 against the 600,00 liquidação.
        digitar(estornos, "valorField", "100,00");
        digitar(estornos, "descricaoArea", "Glosa");
        clicar(estornos, "btnSalvar");
        clicar(estornos, "btnFechar");
        assertEquals(1, consultar("from LiquidacaoEstorno e where e.empenho.numeroEmpenho = ?1", "0000003").size());
        assertEquals("R$ 100,00", texto(painel, "estornoLiquidacaoField"));
    }

    @Test
    public void pagamentoAcimaDoLiquidadoRecusadoEPagamentoComRetencaoEEstornoNoResumo() throws Exception {
        Empenho empenho = criarEmpenho("0000004", "1000.00");
        TipoDocumentoFiscal nota = novo(TipoDocumentoFiscal.class, "numero", (short) 3, "descricao", "Nota");
        // The liquidação of 500.00 is persisted directly, which makes 500.00 the ceiling for
        // pagamentos of this empenho.
        Liquidacao liquidacao = novo(Liquidacao.class, "anoReferencia", (short) 2012, "mesReferencia", (short) 3,
                "empenho", empenho, "numeroLiquidacao", 1, "dataLiquidacao", DIA, "valorLiquidacao", new BigDecimal("500.00"), "tipoDocumento", nota);
        CodigoBanco banco = novo(CodigoBanco.class, "numero", "001", "descricao", "Banco do Brasil");
        TipoContaBancaria tipoConta = novo(TipoContaBancaria.class, "numero", (short) 1, "descricao", "Movimento");
        CadastroConta conta = novo(CadastroConta.class, "anoReferencia", (short) 2012, "mesReferencia", (short) 3,
                "unidadeGestora", MainFrame.unidadeGestora, "numeroConta", "000000012345", "numeroAgencia", "0001",
                "codigoBanco", banco, "tipoContaBancaria", tipoConta, "descricao", "Conta Movimento");
        TipoRetencao iss = novo(TipoRetencao.class, "numero", (short) 1, "descricao", "ISS");
        TipoRetencao inss = novo(TipoRetencao.class, "numero", (short) 2, "descricao", "INSS");
        // Lookup entities are persisted with the liquidação and the account before the panel
        // opens, so the forms can list them.
        persistir(nota, liquidacao, banco, tipoConta, conta, iss, inss);
        EmpenhoPanel painel = abrirCom(empenho);

        PagamentoForm form = clicarEAbrir(painel, "novoPagamentoLink", PagamentoForm.class);
        digitar(form, "numeroField", "1");
        digitar(form, "sequencialField", "0000001");
        data(form, "dataPicker", DIA);
        // 500,01 exceeds the 500.00 liquidated by one centavo and must be refused.
        digitar(form, "valorField", "500,01");
        escolher(form, "contaComboBox", "");
        escolher(form, "fonteRecursoComboBox", "1 - ");
        // no cheque nor débito: the save takes it (CriticaValidator reports it at the export)
        clicar(form, "salvarButton");
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("maior que o valor total liquidado"));
        // 400,00 fits within the 500.00 liquidated.
        digitar(form, "valorField", "400,00");
        clicar(form, "salvarButton");
        JTable pagamentos = campo(painel, "pagamentoTable");
        assertEquals(1, pagamentos.getRowCount());
        assertEquals("R$ 400,00", texto(painel, "pagoField"));
        // the saved pagamento edited (its form saves through another EntityManager)
        selecionar(pagamentos, 0);
        PagamentoForm edicao = clicarEAbrir(painel, "editarPagamentoLink", PagamentoForm.class);
        // Lowered to 350,00. The pago field must then show the new amount instead of the 400,00
        // first saved.
        digitar(edicao, "valorField", "350,00");
        clicar(edicao, "salvarButton");
        assertEquals("R$ 350,00", texto(painel, "pagoField"));

        selecionar(pagamentos, 0);
        // The link acts on the selected pagamento. Its screen is waited for with esperarPainel
        // instead of being opened through clicarEAbrir.
        clicar(painel, "retencaoLink");
        RetencaoFrame retencoes = esperarPainel(RetencaoFrame.class);
        clicar(retencoes, "novoButton");
        escolher(retencoes, "tipoComboBox", "1 - ISS");
        // The two retentions, 20,00 here and 10,00 below, add up to the 30,00 asserted after the
        // refused change.
        digitar(retencoes, "valorField", "20,00");
        clicar(retencoes, "salvarButton");
        clicar(retencoes, "novoButton");
        escolher(retencoes, "tipoComboBox", "2 - INSS");
        digitar(retencoes, "valorField", "10,00");
        clicar(retencoes, "salvarButton");
        // the ISS row selected after the INSS save is the one validated: 500 + 10 is above the 400 paid
        selecionar(campo(retencoes, "table"), 0);
        digitar(retencoes, "valorField", "500,00");
        clicar(retencoes, "salvarButton");
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("maior que o valor do pagamento"));
        clicar(retencoes, "fecharButton");
        // The refused change leaves both rows and their 30,00 total as they were.
        assertEquals(2, consultar("from Retencao r where r.pagamento.empenho.numeroEmpenho = ?1", "0000004").size());
        assertEquals("R$ 30,00", texto(painel, "retencaoField"));

        PagamentoEstornoDialog estornos = clicarEAbrir(painel, "estornoPagamentoLink", PagamentoEstornoDialog.class);
        clicar(estornos, "novoButton");
        digitar(estornos, "numeroEstornoField", "1");
        data(estornos, "dataPicker", DIA);
        // An estorno of 50,00 on the pagamento. The query below counts it by the empenho's number.
        digitar(estornos, "valorField", "50,00");
        clicar(estornos, "salvarButton");
        clicar(estornos, "fecharButton");
        assertEquals(1, consultar("from PagamentoEstorno e where e.empenho.numeroEmpenho = ?1", "0000004").size());
        assertEquals("R$ 50,00", texto(painel, "estornoPagamentoField"));
    }

    // ---- helpers ----

    private static Empenho criarEmpenho(String numero, String valor) throws Exception {
        // Builds a full empenho for the shared dotação, ordenador and fornecedor with subelemento
        // 001, and persists it without any screen. Each test passes its own numero so it can find
        // its row. valor is parsed by BigDecimal, so it takes a plain decimal such as 1000.00, not
        // the pt-BR form typed in the screens.
        Empenho e = novo(Empenho.class, "anoReferencia", (short) 2012, "mesReferencia", (short) 3, "ano", (short) 2012,
                "unidadeGestora", MainFrame.unidadeGestora, "numeroEmpenho", numero, "valorEmpenho", new BigDecimal(valor),
                "dataEmpenho", DIA, "historico", "Material", "dotacao", dotacao, "ordenador", ordenador, "fornecedor", fornecedor,
                "tipoEmpenho", tipoEmpenho, "tipoModalidadeLicitacao", modalidade, "tipoFonteRecursoOrcamentaria", fonteOrc,
                "codigoElementoDespesaEmpenho", elemento, "codigoSubelemento", subelemento);
        persistir(e);
        return e;
    }

    /** Opens the panel, reloads the month's list and selects the empenho. */
    private static EmpenhoPanel abrirCom(Empenho empenho) throws Exception {
        EmpenhoPanel painel = abrir("abrirEmpenho", EmpenhoPanel.class);
        escolher(painel, "visualizarCombo", "Todos");
        escolher(painel, "visualizarCombo", "03/2012");
        JTable tabela = campo(painel, "empenhoTable");
        // Selecting the row is what the tests rely on to fill the resumo fields they read.
        selecionar(tabela, linha(tabela, 0, empenho.getNumeroEmpenho()));
        return painel;
    }

    /** Types into the field and leaves it, like a user moving to the next field. */
    static void sair(Object tela, String nome, String texto) throws Exception {
        // Typing alone does not leave the field, so the lookups tied to focus loss are triggered
        // below by hand.
        digitar(tela, nome, texto);
        JTextField c = campo(tela, nome);
        // A synthetic FOCUS_LOST is delivered on the event thread to each listener, in the order
        // getFocusListeners returns them, even though no real focus change happens in the test.
        SwingUtilities.invokeAndWait(() -> {
            for (FocusListener l : c.getFocusListeners()) {
                l.focusLost(new FocusEvent(c, FocusEvent.FOCUS_LOST));
            }
        });
        esperarEventos();
    }

    /** Entity with the given properties in pairs (name, value); an Object[] counts as pairs. */
    public static <T> T novo(Class<T> tipo, Object... pares) throws Exception {
        // Needs a public no-argument constructor. Each name must form a JavaBeans getter/setter
        // pair, or PropertyDescriptor throws IntrospectionException.
        T e = tipo.getDeclaredConstructor().newInstance();
        for (int i = 0; i < pares.length; i++) {
            // An Object[] in a name position is spread into its own pairs and takes one slot. For
            // example, novo(Empenho.class, competencia, empenho, "dotacao", d1) sets the three
            // competência properties, then the empenho array's properties, then dotacao. An array
            // in a value position is consumed by i++ as a plain value.
            if (pares[i] instanceof Object[]) {
                Object[] p = (Object[]) pares[i];
                for (int j = 0; j < p.length; j += 2) {
                    new PropertyDescriptor((String) p[j], tipo).getWriteMethod().invoke(e, p[j + 1]);
                }
            } else {
                // Setters run in argument order, so a later pair for the same name overwrites an
                // earlier one. A boxed Short fits a short parameter through invoke, while a value
                // of the wrong type fails with IllegalArgumentException.
                new PropertyDescriptor((String) pares[i], tipo).getWriteMethod().invoke(e, pares[i + 1]);
                i++;
            }
        }
        return e;
    }
}
