/*
 * Tests the data-import screen and also supplies the builders that the other dados tests reuse.
 * basicos builds the linked base records, dotacao a Dotação over them, norma a NormaAtualizacao,
 * and classeImportacao a configuration row. Setup registers three import classes and persists the
 * base records. Each test calls ativar so that only its own classes have indicadorImportacao 'S',
 * writes fixed-width files with escrever, drives the screen, and then queries what was stored.
 * Both tests share the scratch folder and the database, so files and rows left by one are still
 * there when the other runs.
 */
package br.gov.pi.tce.sagres.gui.dados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.TelaTeste;
import br.gov.pi.tce.sagres.entity.v2012.Acao;
import br.gov.pi.tce.sagres.entity.v2012.AgentePolitico;
import br.gov.pi.tce.sagres.entity.v2012.ClasseImportacao;
import br.gov.pi.tce.sagres.entity.v2012.CodigoCategoriaEconomica;
import br.gov.pi.tce.sagres.entity.v2012.CodigoElementoDespesa;
import br.gov.pi.tce.sagres.entity.v2012.CodigoFuncao;
import br.gov.pi.tce.sagres.entity.v2012.CodigoModalidadeDespesa;
import br.gov.pi.tce.sagres.entity.v2012.CodigoNaturezaDespesa;
import br.gov.pi.tce.sagres.entity.v2012.CodigoSubFuncao;
import br.gov.pi.tce.sagres.entity.v2012.CodigoUF;
import br.gov.pi.tce.sagres.entity.v2012.Dotacao;
import br.gov.pi.tce.sagres.entity.v2012.Gestor;
import br.gov.pi.tce.sagres.entity.v2012.NormaAtualizacao;
import br.gov.pi.tce.sagres.entity.v2012.Orcamento;
import br.gov.pi.tce.sagres.entity.v2012.Programa;
import br.gov.pi.tce.sagres.entity.v2012.TipoAcao;
import br.gov.pi.tce.sagres.entity.v2012.TipoAgentePolitico;
import br.gov.pi.tce.sagres.entity.v2012.TipoAlteracaoOrcamentaria;
import br.gov.pi.tce.sagres.entity.v2012.TipoFonteRecurso;
import br.gov.pi.tce.sagres.entity.v2012.TipoNormaAtualizacao;
import br.gov.pi.tce.sagres.entity.v2012.UnidadeGestora;
import br.gov.pi.tce.sagres.entity.v2012.UnidadeOrcamentaria;
import br.gov.pi.tce.sagres.gui.MainFrame;
import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import javax.persistence.EntityManager;
import javax.swing.JTable;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ImportacaoDadosTest extends TelaTeste {

    /**
     * Scratch folder for the fixed-width files. Setup creates it, and the class cleanup empties
     * and removes it.
     */
    private static final File PASTA = new File("201001/ImportarTeste");

    @BeforeClass
    public static void preparar() throws Exception {
        iniciar("importacaoDados");
        UnidadeGestora ug = MainFrame.unidadeGestora;
        // Registered with ordemImportacao 1, 2 and 3. The first test expects Dotacao in the first
        // row of the classes table, which matches that order.
        persistir(classeImportacao("Dotacao", "DOT.txt", "anual", 1),
                classeImportacao("Gestor", "GES.txt", "mensal", 2),
                classeImportacao("AtualizacaoOrcamentaria", "ATU.txt", "mensal", 3));
        persistir(basicos(ug).toArray());
        PASTA.mkdirs();
    }

    @AfterClass
    public static void limpar() throws Exception {
        for (File f : PASTA.listFiles()) {
            f.delete();
        }
        PASTA.delete();
    }

    /** The records the Dotação and Gestor lines depend on (UO 0000000001, programa 0001...). */
    static List<Object> basicos(UnidadeGestora ug) {
        Orcamento orcamento = new Orcamento();
        orcamento.setAno((short) 2012);
        orcamento.setNumeroLeiAprovacao("1/2011");
        orcamento.setDataAprovacaoLei(new Date());
        orcamento.setNumeroLeiDiretrizes("2/2011");
        orcamento.setDataLeiDiretrizes(new Date());
        UnidadeOrcamentaria uo = new UnidadeOrcamentaria();
        uo.setNumeroUnidadeOrcamentaria("0000000001");
        uo.setDescricao("Gabinete");
        Programa programa = new Programa();
        programa.setNumeroPrograma("0001");
        programa.setDescricaoPrograma("Gestão");
        TipoAcao tipoAcao = new TipoAcao();
        tipoAcao.setNumero("2");
        Acao acao = new Acao();
        acao.setNumero("000001");
        acao.setDescricao("Manutenção");
        acao.setTipoAcao(tipoAcao);
        CodigoFuncao funcao = new CodigoFuncao();
        funcao.setNumero(4);
        CodigoSubFuncao subFuncao = new CodigoSubFuncao();
        subFuncao.setNumero(122);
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
        CodigoUF uf = new CodigoUF();
        uf.setSigla("PI");
        TipoAgentePolitico tipo = new TipoAgentePolitico();
        tipo.setDescricao("Prefeito");
        AgentePolitico agente = new AgentePolitico();
        agente.setNome("Maria da Silva");
        agente.setCpf("52998224725");
        agente.setCodigoUF(uf);
        agente.setTipoAgentePolitico(tipo);
        // Only these five objects get reference year, month and UG. The code tables are left
        // without them. Reflection lets one loop cover classes that share no common setter type.
        for (Object o : Arrays.asList(orcamento, uo, programa, acao, agente)) {
            try {
                // The three calls stop at the first setter that is missing. For an object that has
                // setAnoReferencia and setMesReferencia but no setUnidadeGestora, year and month
                // still take effect. getMethod matches only a parameter declared as Short.
                o.getClass().getMethod("setAnoReferencia", Short.class).invoke(o, ug.getAnoReferencia());
                o.getClass().getMethod("setMesReferencia", Short.class).invoke(o, ug.getMesReferencia());
                o.getClass().getMethod("setUnidadeGestora", UnidadeGestora.class).invoke(o, ug);
            } catch (NoSuchMethodException e) {
                // UnidadeOrcamentaria has no UG
            } catch (Exception e) {
                // Any other reflective failure, such as an exception thrown inside a setter,
                // aborts setup.
                throw new IllegalStateException(e);
            }
        }
        return Arrays.asList(orcamento, uo, programa, tipoAcao, acao, funcao, subFuncao, fonte, categoria,
                natureza, modalidade, elemento, uf, tipo, agente);
    }

    /** Dotação over the records of {@link #basicos}, already persisted, in the given year. */
    static Dotacao dotacao(List<Object> b, int ano) {
        Dotacao d = new Dotacao();
        d.setAno((short) ano);
        d.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
        d.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());
        d.setUnidadeGestora(MainFrame.unidadeGestora);
        d.setOrcamento((Orcamento) b.get(0));
        d.setUnidadeOrcamentaria((UnidadeOrcamentaria) b.get(1));
        d.setPrograma((Programa) b.get(2));
        d.setAcao((Acao) b.get(4));
        d.setCodigoFuncao((CodigoFuncao) b.get(5));
        d.setCodigoSubfuncao((CodigoSubFuncao) b.get(6));
        d.setTipoFonteRecurso((TipoFonteRecurso) b.get(7));
        d.setCodigoCategoriaEconomica((CodigoCategoriaEconomica) b.get(8));
        d.setCodigoNaturezaDespesa((CodigoNaturezaDespesa) b.get(9));
        d.setModalidadeDespesa((CodigoModalidadeDespesa) b.get(10));
        d.setCodigoElementoDespesa((CodigoElementoDespesa) b.get(11));
        d.setClassificacao("339039");
        d.setValorOrcado(BigDecimal.TEN);
        d.setValorAtualizado(BigDecimal.TEN);
        d.setValorUtilizado(BigDecimal.ZERO);
        return d;
    }

    /** Leaves only the given classes with indicadorImportacao 'S'. */
    /** Norma of 3/2012 with the given number, of a new tipo 1. */
    static NormaAtualizacao norma(String numero) {
        TipoNormaAtualizacao tipoNorma = new TipoNormaAtualizacao();
        tipoNorma.setNumero((short) 1);
        NormaAtualizacao norma = new NormaAtualizacao();
        norma.setAnoReferencia((short) 2012);
        norma.setMesReferencia((short) 3);
        norma.setNumero(numero);
        norma.setAno((short) 2012);
        norma.setData(new Date());
        norma.setNumeroLeiAutorizou("000000001");
        norma.setTipoNormaAtualizacao(tipoNorma);
        norma.setUnidadeGestora(MainFrame.unidadeGestora);
        return norma;
    }

    /**
     * Runs two bulk updates in one transaction: every row is first set to 'N', then the named rows
     * to 'S'. This way classes activated by an earlier test do not stay active. A name with no
     * registered row matches nothing and is ignored.
     */
    private static void ativar(String... nomes) {
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        em.createQuery("update ClasseImportacao set indicadorImportacao = 'N'").executeUpdate();
        em.createQuery("update ClasseImportacao set indicadorImportacao = 'S' where nome in :nomes")
                .setParameter("nomes", Arrays.asList(nomes)).executeUpdate();
        em.getTransaction().commit();
        em.close();
    }

    /** ClasseImportacao row as the installation writes it (the entity has no such setters). */
    static ClasseImportacao classeImportacao(String nome, String arquivo, String periodo, int ordem) throws Exception {
        ClasseImportacao c = new ClasseImportacao();
        Object[][] valores = {{"nome", nome}, {"nomeArquivo", arquivo}, {"periodo", periodo},
            {"indicadorImportacao", "S"}, {"ordemImportacao", ordem}};
        for (Object[] v : valores) {
            java.lang.reflect.Field f = ClasseImportacao.class.getDeclaredField((String) v[0]);
            f.setAccessible(true);
            f.set(c, v[1]);
        }
        return c;
    }

    /**
     * The file name is "201001032012" plus the suffix, so "GES.txt" becomes 201001032012GES.txt.
     * Each line is written in ISO-8859-1 followed by the platform line separator.
     */
    static void escrever(File pasta, String sufixo, String... linhas) throws Exception {
        Files.write(new File(pasta, "201001032012" + sufixo).toPath(), Arrays.asList(linhas), StandardCharsets.ISO_8859_1);
    }

    /** Yearly dotação in the first month of the period (03/2012) and a Gestor; the line with function 99 is left out. */
    @Test
    public void arquivosLidosGravadosELinhaComCodigoInvalidoRelatada() throws Exception {
        ativar("Dotacao", "Gestor");
        UnidadeGestora ug = MainFrame.unidadeGestora;
        // These setters change the shared MainFrame.unidadeGestora in place, so any test that runs
        // later in this class sees the same period start.
        ug.setMesInicial(Short.valueOf((short) 3));
        ug.setAnoInicial(new Short((short) 2012));
        // The two lines differ only in the função field (04, matching basicos, against 99) and in
        // the amounts. The first line's second amount, 0000000012500,50 with a decimal comma, is
        // read back below as valorAtualizado 12500.50.
        escrever(PASTA, "DOT.TXT",
                "20100120120000000001041220001000001201      3390390000000010000,000000000012500,500000000000000,00",
                "20100120120000000001991220001000001201      3390390000000020000,000000000020000,000000000000000,00");
        // The Gestor line carries the CPF that basicos gave the AgentePolitico, which the join
        // below checks.
        escrever(PASTA, "GES.txt", "201001529982247250101201210000000001");

        ImportacaoDados tela = abrir("abrirImportacao", ImportacaoDados.class);
        digitar(tela, "pastaField", PASTA.getPath());
        clicar(tela, "importarButton");

        // No Dotação is persisted in this class's setup, so every row with classificação 339039
        // comes from the file. A stored line with função 99 would make the count 2.
        List<?> dotacoes = consultar("from Dotacao where classificacao = ?1", "339039");
        assertEquals(1, dotacoes.size());
        Dotacao d = (Dotacao) dotacoes.get(0);
        assertEquals(new BigDecimal("12500.50"), d.getValorAtualizado());
        Gestor g = (Gestor) consultar("from Gestor g join fetch g.agentePolitico").get(0);
        assertEquals("52998224725", g.getAgentePolitico().getCpf());
        // The status message counts the rejected lines. errosArea names both the field and the
        // line number of the rejected line.
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("1 erro"));
        String erros = ((javax.swing.JTextArea) campo(tela, "errosArea")).getText();
        assertTrue(erros, erros.contains("função") && erros.contains("linha 2"));
        JTable classes = campo(tela, "classesTable");
        // Row 0 of classesTable is Dotacao, and column 2 of the second row shows OK for the class
        // imported without errors.
        assertEquals("Dotacao", classes.getValueAt(0, 0));
        assertEquals("OK", classes.getValueAt(1, 2));
        fechar(tela);
    }

    /** Update of an unregistered dotação: the dotação is created with the classification at positions 57–62. */
    @Test
    public void atualizacaoCriaDotacaoComClassificacaoDaLinha() throws Exception {
        // Only AtualizacaoOrcamentaria is active, so DOT.TXT and GES.txt files left in the shared
        // folder by the other test are not imported.
        ativar("AtualizacaoOrcamentaria");
        // The number "000000012" appears again in the file line, which is how the update refers to
        // this norma.
        NormaAtualizacao norma = norma("000000012");
        TipoAlteracaoOrcamentaria alteracao = new TipoAlteracaoOrcamentaria();
        alteracao.setNumero((short) 1);
        CodigoElementoDespesa material = new CodigoElementoDespesa();
        material.setNumero("30");
        // The tipo is persisted before the norma that references it. Elemento 30 is added next to
        // basicos' 39, so the line's classificação 339030 ends in a registered code.
        persistir(norma.getTipoNormaAtualizacao(), norma, alteracao, material);
        // Concatenated fixed-width fields. After the UG and year they repeat the basicos codes: UO
        // 0000000001, função 04, subfunção 122, programa 0001, ação 000001 and tipo de ação 2.
        // Later come the norma number 000000012, the classificação 339030 and the amount 500,00.
        escrever(PASTA, "ATU.txt", "201001" + "2012" + "0000000001" + "04" + "122" + "0001" + "000001" + "2" + "01"
                + "      " + "1" + "000000012" + "01" + "339030" + "0000000000500,00");

        ImportacaoDados tela = abrir("abrirImportacao", ImportacaoDados.class);
        digitar(tela, "pastaField", PASTA.getPath());
        clicar(tela, "importarButton");

        assertEquals(ultimaMensagem(), "Importação concluída.", ultimaMensagem());
        // The dotação reached from the stored update has 339030, not the 339039 of any dotação the
        // other test may have stored, which shows it was created from this line.
        assertEquals("339030", consultar("select a.dotacao.classificacao from AtualizacaoOrcamentaria a").get(0));
        fechar(tela);
    }
}
