/*
 * Drives the data-validation screen end to end. Each test stores entities through the TelaTeste
 * helpers, opens the screen through the main frame's action, clicks the validate button and
 * searches the messages area for critiques that must or must not appear. The entity graphs come
 * from the ImportacaoDadosTest builders and from EmpenhoPanelTest.novo. Nothing a test stores is
 * removed by this class, so later tests run with it.
 */
package br.gov.pi.tce.sagres.gui.dados;

import static br.gov.pi.tce.sagres.gui.despesaextra.EmpenhoPanelTest.novo;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.TelaTeste;
import br.gov.pi.tce.sagres.entity.v2012.*;
import br.gov.pi.tce.sagres.gui.MainFrame;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import javax.swing.JTextArea;
import org.junit.BeforeClass;
import org.junit.Test;

public class ValidacaoDadosTest extends TelaTeste {

    /**
     * Runs once before any test. The initial month and year are set on the shared unidade gestora
     * before any screen is opened.
     */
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
        // With nothing stored yet, the run must already report the missing conta caixa and no
        // Dotação problem, which gives a baseline for the checks below.
        assertTrue(area.getText(), area.getText().contains("conta caixa") && !area.getText().contains("Dotação"));

        List<Object> basicos = ImportacaoDadosTest.basicos(MainFrame.unidadeGestora);
        // The basic entities are persisted before the dotação that points to them.
        persistir(basicos.toArray());
        // A dotação of the previous year is what must raise the year critique.
        persistir(ImportacaoDadosTest.dotacao(basicos, 2011));
        // a norma number too short to end in its year is listed too
        NormaAtualizacao norma = ImportacaoDadosTest.norma("12");
        persistir(norma.getTipoNormaAtualizacao(), norma);
        clicar(tela, "validarButton");
        // The same screen and text area are reused, and one run must list both the dotação and the
        // norma messages.
        assertTrue(area.getText(), area.getText().contains("O ano da Dotação deve ser o ano vigente.")
                && area.getText().contains("O número da Norma Atualizacao"));
        fechar(tela);
    }

    @Test
    public void empenhosDeMesmoNumeroConferidosCadaUmComSuaLiquidacao() throws Exception {
        // empenho 0000001 of 100.00 in one unit, and of 1000.00 liquidated in 800.00 in another
        UnidadeGestora ug = MainFrame.unidadeGestora;
        // Two separate sets of basic entities that differ only in the unidade orçamentária number
        // set below, so each empenho hangs off a dotação of its own unit.
        List<Object> b1 = ImportacaoDadosTest.basicos(ug), b2 = ImportacaoDadosTest.basicos(ug);
        ((UnidadeOrcamentaria) b1.get(1)).setNumeroUnidadeOrcamentaria("0000000002");
        ((UnidadeOrcamentaria) b2.get(1)).setNumeroUnidadeOrcamentaria("0000000003");
        persistir(b1.toArray());
        persistir(b2.toArray());
        Object[] competencia = {"anoReferencia", (short) 2012, "mesReferencia", (short) 3, "unidadeGestora", ug};
        // Entries of basicos are taken by index: 1 is cast to UnidadeOrcamentaria, and 11, 12 and
        // 14 are passed where an elemento de despesa, a UF and an agente político are expected.
        Ordenador ordenador = novo(Ordenador.class, competencia, "agentePolitico", b1.get(14), "unidadeOrcamentaria", b1.get(1), "dataInicio", new Date());
        Fornecedor fornecedor = novo(Fornecedor.class, competencia, "nome", "Posto Central", "cpfCnpj", "11222333000181", "codigoUF", b1.get(12));
        TipoFonteRecursoOrcamentaria fonte = novo(TipoFonteRecursoOrcamentaria.class, "numero", (short) 1, "descricao", "Ordinários");
        TipoEmpenho tipo = novo(TipoEmpenho.class, "numero", (short) 1, "descricao", "Ordinário");
        TipoModalidadeLicitacao modalidade = novo(TipoModalidadeLicitacao.class, "numero", (short) 6, "descricao", "Dispensa");
        CodigoSubelemento subelemento = novo(CodigoSubelemento.class, "numero", "001", "descricao", "Serviços", "codigoElementoDespesa", b1.get(11));
        // Properties shared by both empenhos, including the same number. novo spreads this array
        // into name/value pairs.
        Object[] empenho = {"ano", (short) 2012, "numeroEmpenho", "0000001", "dataEmpenho", new Date(), "historico", "Serviços",
            "ordenador", ordenador, "fornecedor", fornecedor, "tipoEmpenho", tipo, "tipoModalidadeLicitacao", modalidade,
            "tipoFonteRecursoOrcamentaria", fonte, "codigoElementoDespesaEmpenho", b1.get(11), "codigoSubelemento", subelemento};
        Dotacao d1 = ImportacaoDadosTest.dotacao(b1, 2012), d2 = ImportacaoDadosTest.dotacao(b2, 2012);
        // Only this empenho of 1000.00 gets the liquidação of 800.00. If liquidações were matched
        // by number alone, 800.00 would be weighed against the 100.00 empenho and the saldo
        // message would appear. The assertFalse below catches that.
        Empenho grande = novo(Empenho.class, competencia, empenho, "dotacao", d2, "valorEmpenho", new BigDecimal("1000.00"));
        TipoDocumentoFiscal nota = novo(TipoDocumentoFiscal.class, "numero", (short) 3, "descricao", "Nota");
        persistir(ordenador, fornecedor, fonte, tipo, modalidade, subelemento, d1, d2, nota,
                novo(Empenho.class, competencia, empenho, "dotacao", d1, "valorEmpenho", new BigDecimal("100.00")), grande,
                novo(Liquidacao.class, "anoReferencia", (short) 2012, "mesReferencia", (short) 3, "empenho", grande, "numeroLiquidacao", 1,
                        "dataLiquidacao", new Date(), "valorLiquidacao", new BigDecimal("800.00"), "tipoDocumento", nota));

        ValidacaoDados tela = abrir("abrirValidacaoDados", ValidacaoDados.class);
        clicar(tela, "validarButton");
        // The text is read before the screen is closed, because the assertions run after it is
        // gone.
        String texto = ((JTextArea) campo(tela, "mensagensArea")).getText();
        fechar(tela);
        assertTrue(texto, texto.contains("O histórico do empenho de número 0000001"));
        assertFalse(texto, texto.contains("é superior ao saldo do empenho"));
    }
}
