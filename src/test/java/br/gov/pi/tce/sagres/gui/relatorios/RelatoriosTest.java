/*
 * Checks the text of Jasper reports, opened through the main frame's menu actions, against one
 * data set built in preparar. Entities come from a reflective builder that sets the given fields
 * and fills the other mandatory ones with defaults. For a mandatory entity reference, the builder
 * uses the first entity already made of the needed class. It records each entity in a list that
 * preparar persists at the end. A few records are placed in another month or year, so tests can
 * assert that a report leaves them out. Each report test clicks the show button, closes the window
 * and takes the JasperPrint from the viewer left in the report panel. It then flattens the print's
 * text into one string for contains checks, with amounts matched in the pt-BR form the templates
 * print.
 */
package br.gov.pi.tce.sagres.gui.relatorios;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.TelaTeste;
import br.gov.pi.tce.sagres.entity.v2012.*;
import br.gov.pi.tce.sagres.gui.LoginFrame;
import br.gov.pi.tce.sagres.gui.MainFrame;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Transient;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerController;
import net.sf.jasperreports.view.JasperViewer;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Relatórios Especiais and Mensais opened from MainFrame's menu, shown by the Exibir button for
 * period 03/2012 over records saved in the UG database.
 */
public class RelatoriosTest extends TelaTeste {

    private static final String BANCO = "relatorios";
    /**
     * Holds the first entity made of each class. padrao uses it as the default for any mandatory
     * reference of that type, and novo's putIfAbsent keeps the earliest one.
     */
    private static final Map<Class<?>, Object> padroes = new HashMap<>();
    /**
     * Every entity made by novo, in the order the calls return. Its size also numbers the ids that
     * are not generated.
     */
    private static final List<Object> novos = new ArrayList<>();

    @BeforeClass
    public static void preparar() throws Exception {
        iniciar(BANCO);
        Map<String, String> p = new HashMap<>();
        // Hibernate is pointed at an in-memory Derby database named by BANCO. With create=true,
        // Derby makes the database on the first connection.
        p.put("hibernate.connection.url", "jdbc:derby:memory:" + BANCO + ";create=true");
        p.put("hibernate.connection.driver_class", "org.apache.derby.jdbc.EmbeddedDriver");
        LoginFrame.configDB = new ConfigDB(true, p, p, "sagres", "sagres");
        MainFrame.diretorioSaida = p.get("hibernate.connection.url");
        MainFrame.urlBancoDados = p.get("hibernate.connection.driver_class");
        padroes.put(UnidadeGestora.class, MainFrame.unidadeGestora);

        // Order matters from here on: a class's first entity becomes its default, so UO 0201 is
        // what every later mandatory UnidadeOrcamentaria reference gets, not the month 2 unit
        // below.
        CodigoBanco banco = novo(CodigoBanco.class, "numero", "001", "descricao", "Banco do Brasil");
        UnidadeOrcamentaria uo = novo(UnidadeOrcamentaria.class, "numeroUnidadeOrcamentaria", "0201", "descricao", "Secretaria de Saúde");
        // Month 2 lies outside the default month 3, so unidadesOrcamentariasDaCompetencia expects
        // this unit to be absent.
        novo(UnidadeOrcamentaria.class, "numeroUnidadeOrcamentaria", "0202", "descricao", "Secretaria de Fevereiro", "mesReferencia", (short) 2);
        Programa programa = novo(Programa.class, "numeroPrograma", "0010", "descricaoPrograma", "Saúde na Escola");
        Acao acao = novo(Acao.class, "numero", "1001", "descricao", "Construção de Postos");
        ElencoConta elenco = novo(ElencoConta.class, "numeroContaContabil", "111110100", "descricaoConta", "Bancos Conta Movimento");
        CadastroConta conta = novo(CadastroConta.class, "descricao", "Conta Movimento FPM", "numeroConta", "12345-6",
                "numeroAgencia", "0029", "codigoBanco", banco, "elencoConta", elenco);
        // The saldo of the default month is 12345.67, and its conciliação of 30.00 is printed as
        // -30,00. The month 2 saldo of 999.99 must not appear.
        SaldoMensal saldo = novo(SaldoMensal.class, "cadastroConta", conta, "valorSaldo", valor("12345.67"));
        novo(SaldoMensal.class, "cadastroConta", conta, "valorSaldo", valor("999.99"), "mesReferencia", (short) 2);
        novo(ConciliacaoBancaria.class, "saldoMensal", saldo, "valor", valor("30.00"),
                "tipoConciliacao", novo(TipoConciliacao.class, "numero", (short) 4, "descricao", "Débito não lançado"));
        // Its saldo of 8765.43 is what demonstrativoAnalitico looks for next to the elenco
        // description.
        novo(SaldoContabilAnalitico.class, "elencoConta", elenco, "valorDebito", valor("100.00"),
                "valorCredito", valor("40.00"), "valorSaldo", valor("8765.43"));

        CodigoReceitaOrcamentaria codReceita = novo(CodigoReceitaOrcamentaria.class, "numero", "1112020000", "descricao", "Imposto Predial e Territorial Urbano");
        RelacionamentoReceitaOrcamentaria relReceita = novo(RelacionamentoReceitaOrcamentaria.class, "numeroReceitaOrcamentariaUG", "1112020001",
                "descricaoReceitaOrcamentariaUG", "IPTU da Prefeitura", "codigoReceitaOrcamentaria", codReceita, "elencoConta", elenco);
        TipoReceitaLancada arrecadacao = novo(TipoReceitaLancada.class, "numero", (short) 1, "descricao", "Arrecadação");
        TipoReceitaLancada estorno = novo(TipoReceitaLancada.class, "numero", (short) 2, "descricao", "Estorno");
        // One arrecadação of 500.00 and one estorno of 30.00 on the same receita, which the
        // receita reports net to 470.00.
        novo(ReceitaOrcamentaria.class, "relacionamentoReceitaOrcamentaria", relReceita, "tipoReceitaLancada", arrecadacao, "valorLancamento", valor("500.00"));
        novo(ReceitaOrcamentaria.class, "relacionamentoReceitaOrcamentaria", relReceita, "tipoReceitaLancada", estorno, "valorLancamento", valor("30.00"));
        novo(PrevisaoReceita.class, "relacionamentoReceitaOrcamentaria", relReceita, "valorPrevisto", valor("1000.00"));

        RelacionamentoReceitaExtra relReceitaExtra = novo(RelacionamentoReceitaExtra.class, "elencoConta", elenco,
                "codigoReceitaExtra", novo(CodigoReceitaExtra.class, "codigoItemTCE", "0101", "descricaoItemTCE", "Consignações INSS"));
        novo(ReceitaExtra.class, "relacionamentoReceitaExtra", relReceitaExtra, "tipoReceitaLancada", arrecadacao, "valorLancamentoExtra", valor("321.45"));
        RelacionamentoDespesaExtra relDespesaExtra = novo(RelacionamentoDespesaExtra.class, "elencoConta", elenco,
                "codigoDespesaExtra", novo(CodigoDespesaExtra.class, "codigoItemTCE", "0202", "descricaoItemTCE", "Repasse de Consignações"));
        novo(DespesaExtra.class, "relacionamentoDespesaExtra", relDespesaExtra, "valorLancamentoExtra", valor("654.32"),
                "tipoDespesaExtra", novo(TipoRegistroDespExtra.class, "numero", (short) 1, "descricao", "Pagamento"));

        TipoAgentePolitico prefeito = novo(TipoAgentePolitico.class, "descricao", "Prefeito");
        AgentePolitico agente = novo(AgentePolitico.class, "nome", "Maria da Silva", "cpf", "52998224725", "tipoAgentePolitico", prefeito);
        Ordenador ordenador = novo(Ordenador.class, "agentePolitico", agente, "unidadeOrcamentaria", uo,
                "dataInicio", new java.text.SimpleDateFormat("dd/MM/yyyy").parse("02/01/2012"));
        CodigoElementoDespesa elemento = novo(CodigoElementoDespesa.class, "numero", "30", "descricao", "Material de Consumo");
        TipoFonteRecursoOrcamentaria fonte = novo(TipoFonteRecursoOrcamentaria.class, "numero", (short) 100, "descricao", "Recursos Ordinários");
        // Orçada at 50000.00. With the suplementação of 200.00 below, the atualizações report
        // prints 50.200,00.
        Dotacao dotacao = novo(Dotacao.class, "unidadeOrcamentaria", uo, "programa", programa, "acao", acao, "codigoElementoDespesa", elemento,
                "codigoFuncao", novo(CodigoFuncao.class, "numero", 10, "descricao", "Saúde"),
                "codigoSubfuncao", novo(CodigoSubFuncao.class, "numero", 301, "descricao", "Atenção Básica"),
                "classificacao", "339030", "valorOrcado", valor("50000.00"));
        // Empenhado 1500.00, with a pagamento of 400.00 and a retenção of 40.00 on it, which the
        // empenho and despesa reports look for.
        Empenho empenho = novo(Empenho.class, "dotacao", dotacao, "ordenador", ordenador, "numeroEmpenho", "E000077",
                "valorEmpenho", valor("1500.00"), "tipoFonteRecursoOrcamentaria", fonte);
        Pagamento pagamento = novo(Pagamento.class, "empenho", empenho, "valorPagamento", valor("400.00"), "numeroSequencialPagamento", "0000001");
        novo(Retencao.class, "pagamento", pagamento, "valorRetencao", valor("40.00"));
        novo(AtualizacaoOrcamentaria.class, "dotacao", dotacao, "valor", valor("200.00"),
                "tipoAlteracaoOrcamentaria", novo(TipoAlteracaoOrcamentaria.class, "numero", (short) 1, "descricao", "Suplementar"));
        // an estorno of April, after the period shown, and a dotação of 2011 with a suplementação of that year
        novo(EmpenhoEstorno.class, "empenho", empenho, "valorEstorno", valor("100.00"), "mesReferencia", (short) 4);
        // Both ano and anoReferencia are 2011, with a suplementação of 300.00 in month 1. The
        // execução report must list classificação 449052 but not that 300,00.
        Dotacao anterior = novo(Dotacao.class, "codigoElementoDespesa", novo(CodigoElementoDespesa.class, "numero", "52", "descricao", "Equipamentos"),
                "classificacao", "449052", "valorOrcado", valor("7000.00"), "ano", (short) 2011, "anoReferencia", (short) 2011);
        novo(AtualizacaoOrcamentaria.class, "dotacao", anterior, "valor", valor("300.00"), "ano", (short) 2011, "anoReferencia", (short) 2011, "mesReferencia", (short) 1);
        // Here unidadeOrcamentaria is set as plain text, not as an entity.
        novo(RestoInscrito.class, "numeroEmpenho", "R000009", "valorEmpenho", valor("900.00"), "unidadeOrcamentaria", "0201000000");

        CodigoUF pi = novo(CodigoUF.class, "sigla", "PI");
        // Two fornecedores share a municipality prefix with the city filter, and one is in PI and
        // one is not. The remaining PI fornecedor has a municipality outside the filter.
        novo(Fornecedor.class, "nome", "Papelaria Central", "municipio", "Teresina", "codigoUF", pi, "cpfCnpj", "12345678000195");
        novo(Fornecedor.class, "nome", "Oficina do Sul", "municipio", "Picos", "codigoUF", pi, "cpfCnpj", "11222333000181");
        novo(Fornecedor.class, "nome", "Serra Distribuidora", "municipio", "Teresópolis", "cpfCnpj", "33444555000172",
                "codigoUF", novo(CodigoUF.class, "sigla", "RJ"));
        // Each nested or defaulted entity finishes its novo call before the call that uses it, so
        // every entity is persisted after the entities it points to.
        persistir(novos.toArray());
    }

    @Test
    public void unidadesOrcamentariasDaCompetencia() throws Exception {
        String texto = exibir("abrirRelUnidadesOrcamentarias");
        assertTrue(texto, texto.contains("Secretaria de Saúde"));
        // The month 2 unit must be filtered out by competência.
        assertFalse(texto, texto.contains("Secretaria de Fevereiro"));
    }

    @Test
    public void programas() throws Exception {
        assertContem(exibir("abrirRelPrograma"), "Saúde na Escola");
    }

    @Test
    public void acoes() throws Exception {
        assertContem(exibir("abrirRelAcoes"), "Construção de Postos");
    }

    @Test
    public void contasBancarias() throws Exception {
        assertContem(exibir("abrirRelContasBancarias"), "Conta Movimento FPM");
    }

    @Test
    public void codigosReceitaOrcamentaria() throws Exception {
        assertContem(exibir("abrirRelCodigoReceita"), "IPTU da Prefeitura");
    }

    @Test
    public void codigosReceitaExtra() throws Exception {
        assertContem(exibir("abrirRelCodigoReceitaExtra"), "Consignações INSS");
    }

    @Test
    public void codigosDespesaExtra() throws Exception {
        assertContem(exibir("abrirRelCodigoDespesaExtra"), "Repasse de Consignações");
    }

    @Test
    public void receitaExtraOrcamentaria() throws Exception {
        assertContem(exibir("abrirRelReceitaExtra"), moeda("321.45"));
    }

    @Test
    public void despesaExtraOrcamentaria() throws Exception {
        assertContem(exibir("abrirRelDespesaExtra"), moeda("654.32"));
    }

    @Test
    public void agentesPoliticos() throws Exception {
        assertContem(exibir("abrirRelAgentesPoliticos"), "Maria da Silva");
    }

    @Test
    public void ordenadoresDeDespesa() throws Exception {
        assertContem(exibir("abrirRelOrdenadores"), "Maria da Silva", "02/01/2012");
    }

    @Test
    public void receitaPrevista() throws Exception {
        assertContem(exibir("abrirRelReceitaPrevista"), "Receitas Tributárias", moeda("1000.00"));
    }

    @Test
    public void quadroDeDetalhamentoDaDespesa() throws Exception {
        assertContem(exibir("abrirRelQuadroDetalhamento"), "Construção de Postos", "50.000,00");
    }

    @Test
    public void saldoMensalDaCompetenciaComConciliacoes() throws Exception {
        String texto = exibir("abrirRelSaldoMensal");
        // moeda("-30.00") yields -30,00, the conciliação as the saldo report prints it.
        assertContem(texto, moeda("12345.67"), moeda("-30.00"));
        assertFalse(texto, texto.contains(moeda("999.99")));
    }

    @Test
    public void receitaOrcamentariaLiquidaDeEstorno() throws Exception {
        // 470.00 is the 500.00 arrecadação less the 30.00 estorno.
        assertContem(exibir("abrirRelReceitaOrcamentariaMap"), "IPTU da Prefeitura", moeda("470.00"));
    }

    @Test
    public void relacaoDeEmpenhos() throws Exception {
        assertContem(exibir("abrirRelRelacaoEmpenhos"), "E000077", moeda("1500.00"), moeda("400.00"));
    }

    @Test
    public void despesaEmpenhadaEPagaNoMes() throws Exception {
        assertContem(exibir("abrirRelDespesaEmpenhadaPagaMes"), "339030", moeda("1500.00"), moeda("40.00"));
    }

    @Test
    public void despesaPagaPorFonteDeRecurso() throws Exception {
        assertContem(exibir("abrirRelDespesaPagaFonteRecurso"), "Recursos Ordinários", moeda("400.00"));
    }

    @Test
    public void atualizacoesOrcamentarias() throws Exception {
        // 50.200,00 is the 50000.00 orçado plus the 200.00 suplementação.
        assertContem(exibir("abrirRelAtualizacoesOrcamentarias"), "Secretaria de Saúde", moeda("200.00"), moeda("50200.00"), moeda("1500.00"));
    }

    @Test
    public void restosAPagar() throws Exception {
        assertContem(exibir("abrirRelRestosPagar"), "R000009", moeda("900.00"));
    }

    @Test
    public void execucaoDaDespesaOrcamentaria() throws Exception {
        String texto = exibir("abrirRelDemonExecucaoDespesa");
        assertContem(texto, "339030", moeda("1500.00"), moeda("200.00"), "449052");
        // The 2011 suplementação of 300.00 belongs to another year and must be left out.
        assertFalse(texto, texto.contains(moeda("300.00")));
    }

    @Test
    public void receitaArrecadada() throws Exception {
        assertContem(exibir("abrirRelReceitaArrecadada"), "Receita Tributária", moeda("470.00"));
    }

    @Test
    public void demonstrativoFinanceiro() throws Exception {
        assertContem(exibir("abrirDemonstrativoFinanceiro"), "Conta Movimento FPM", moeda("12345.67"));
    }

    @Test
    public void demonstrativoAnalitico() throws Exception {
        assertContem(exibir("abrirDemonstrativoAnalitico"), "Bancos Conta Movimento", moeda("8765.43"));
    }

    @Test
    public void receitaArrecadadaEDespesaEmpenhada() throws Exception {
        assertContem(exibir("abrirRelReceitaArrecadadaDespesa"), moeda("470.00"), moeda("1500.00"));
    }

    @Test
    public void fornecedoresFiltradosPelaCidadeEPelaUF() throws Exception {
        RelatorioBase tela = abrir("abrirRelFornecedores", RelatorioBase.class);
        // The city text "teres" matches two municipalities. Choosing UF PI then leaves only the
        // fornecedor in PI, while the other PI fornecedor is excluded by the city.
        digitar(tela, "txtCidade", "teres");
        escolher(tela, "cmbUF", "PI");
        String texto = exibir(tela);
        assertTrue(texto, texto.contains("Papelaria Central"));
        assertFalse(texto, texto.contains("Oficina do Sul"));
        assertFalse(texto, texto.contains("Serra Distribuidora"));
    }

    @Test
    public void tabelasInternas() throws Exception {
        // This action opens a JasperViewer instead of a RelatorioBase, so the print is read from
        // its viewer field.
        JasperViewer janela = abrir("abrirTabelasInternas", JasperViewer.class);
        JRViewer viewer = campo(janela, "viewer");
        String texto = texto(((JRViewerController) campo(viewer, "viewerContext")).getJasperPrint());
        // The viewer is disposed on the event thread before the assertion, so a failure does not
        // leave the window open.
        SwingUtilities.invokeAndWait(janela::dispose);
        assertContem(texto, "Banco do Brasil", "Recursos Ordinários");
    }

    // ---------------------------------------------------------------------------------------

    /** Opens the report from the menu, shows the proposed period (03/2012) and closes the window. */
    private static String exibir(String metodoMenu) throws Exception {
        return exibir(abrir(metodoMenu, RelatorioBase.class));
    }

    /** Clicks Exibir, closes the window and returns the text of the report shown in the viewer. */
    private static String exibir(RelatorioBase tela) throws Exception {
        clicar(tela, "btnExibir");
        // The panel and frame are captured before the close. The panel is read afterwards through
        // this reference.
        JPanel painel = campo(tela, "pnlRelatorio");
        JFrame frame = tela.getFrame();
        // Closing is dispatched as a WINDOW_CLOSING event on the event thread, as a user's close
        // would be, so the window's own close handling runs.
        SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        // Exactly one JRViewer must be in the panel. Otherwise the last message the harness
        // recorded becomes the failure text.
        assertTrue(ultimaMensagem(), painel.getComponentCount() == 1 && painel.getComponent(0) instanceof JRViewer);
        return texto(((JRViewerController) campo(painel.getComponent(0), "viewerContext")).getJasperPrint());
    }

    private static String texto(JasperPrint print) {
        StringBuilder sb = new StringBuilder();
        // Only text elements are collected, page by page. juntar walks frames recursively and
        // skips every other element.
        for (JRPrintPage pagina : print.getPages()) {
            juntar(pagina.getElements(), sb);
        }
        return sb.toString();
    }

    private static void juntar(List<JRPrintElement> elementos, StringBuilder sb) {
        for (JRPrintElement e : elementos) {
            if (e instanceof JRPrintText) {
                // getFullText gives the whole text even where the element was cut short on the
                // page. The " | " separator stops neighbouring elements from joining into a false
                // match, such as a word in one cell followed by the start of the next cell.
                sb.append(((JRPrintText) e).getFullText()).append(" | ");
            } else if (e instanceof JRPrintFrame) {
                juntar(((JRPrintFrame) e).getElements(), sb);
            }
        }
    }

    private static void assertContem(String texto, String... partes) {
        for (String parte : partes) {
            // The failure message carries both the missing part and the whole report text for
            // diagnosis.
            assertTrue(parte + " em " + texto, texto.contains(parte));
        }
    }

    private static BigDecimal valor(String v) {
        return new BigDecimal(v);
    }

    /** The amount as the templates' #,##0.00 pattern writes it in pt-BR. */
    private static String moeda(String v) {
        // pt-BR symbols put '.' between thousands and ',' before the decimals, so 12345.67 becomes
        // 12.345,67 and -30.00 becomes -30,00.
        return new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(new Locale("pt", "BR"))).format(new BigDecimal(v));
    }

    /**
     * Entity with the given fields; the other mandatory ones get a default value (period
     * 03/2012, 1, "1", zero) or the first entity already created of the class. Goes to the list to save.
     */
    @SuppressWarnings("unchecked")
    private static <T> T novo(Class<T> classe, Object... camposValores) throws Exception {
        // Names must be fields declared on the class itself, because getDeclaredField does not
        // search superclasses and throws NoSuchFieldException. Values are written straight into
        // the fields, not through setters.
        T entidade = classe.getDeclaredConstructor().newInstance();
        for (int i = 0; i < camposValores.length; i += 2) {
            Field f = classe.getDeclaredField((String) camposValores[i]);
            f.setAccessible(true);
            f.set(entidade, camposValores[i + 1]);
        }
        for (Field f : classe.getDeclaredFields()) {
            f.setAccessible(true);
            // Only a non-generated id that is still null gets a value: the number of entities
            // registered so far plus one, so the very first entity gets 1.
            if (f.isAnnotationPresent(Id.class) && !f.isAnnotationPresent(GeneratedValue.class) && f.get(entidade) == null) {
                f.set(entidade, novos.size() + 1);
            }
            // Skips statics, fields already set, ids, transients and collections, so only empty
            // single-valued persistent fields are considered.
            if (Modifier.isStatic(f.getModifiers()) || f.get(entidade) != null || f.isAnnotationPresent(Id.class)
                    || f.isAnnotationPresent(Transient.class) || Collection.class.isAssignableFrom(f.getType())) {
                continue;
            }
            Column c = f.getAnnotation(Column.class);
            Basic b = f.getAnnotation(Basic.class);
            JoinColumn j = f.getAnnotation(JoinColumn.class);
            ManyToOne m = f.getAnnotation(ManyToOne.class);
            // A field is mandatory if any of these mappings says so, or if it carries an
            // annotation whose simple name is NotNull, NotEmpty or NotBlank. The name match works
            // whichever validation package declares the annotation.
            boolean obrigatorio = (c != null && !c.nullable()) || (b != null && !b.optional())
                    || (j != null && !j.nullable()) || (m != null && !m.optional())
                    || java.util.Arrays.stream(f.getAnnotations()).anyMatch(a -> a.annotationType().getSimpleName().matches("Not(Null|Empty|Blank)"));
            // Every empty UnidadeGestora field gets the unit MainFrame holds, whether mandatory or
            // not.
            if (f.getType() == UnidadeGestora.class) {
                f.set(entidade, MainFrame.unidadeGestora);
            } else if (obrigatorio) {
                f.set(entidade, padrao(f));
            }
        }
        // The entity is registered for the final persist, and it becomes its class's default only
        // if none exists yet.
        novos.add(entidade);
        padroes.putIfAbsent(classe, entidade);
        return entidade;
    }

    private static Object padrao(Field f) throws Exception {
        Class<?> t = f.getType();
        String nome = f.getName().toLowerCase();
        // ano fields default to 2012, mes fields to 3 and the rest to 1. For example,
        // anoReferencia becomes 2012, mesReferencia 3 and numero 1, so defaulted records fall in
        // month 3 of 2012.
        short numero = (short) (nome.startsWith("ano") || nome.equals("ano") ? 2012 : nome.startsWith("mes") ? 3 : 1);
        if (t == String.class) {
            return "1";
        } else if (t == Short.class) {
            return numero;
        } else if (t == Integer.class) {
            return (int) numero;
        } else if (t == Long.class) {
            return (long) numero;
        } else if (t == BigDecimal.class) {
            return BigDecimal.ZERO;
        } else if (t == java.util.Date.class) {
            // A fixed day inside the default month.
            return new java.text.SimpleDateFormat("dd/MM/yyyy").parse("01/03/2012");
        } else if (t == Boolean.class) {
            return Boolean.TRUE;
        }
        // Any other type is taken as an entity. It is either the first one made of that class, or
        // a new one built by novo with its own defaults, which then becomes the default for later
        // uses.
        return padroes.containsKey(t) ? padroes.get(t) : novo(t);
    }
}
