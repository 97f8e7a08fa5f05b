/*
 * Tests the receita prevista form in two stages within one test. First it is opened with nothing
 * seeded and must warn that the association between receita codes is missing. After
 * cadastrarDependencias stores two associations, the 2012 orçamento and unit 201001, the form is
 * reopened to add, edit and remove previsões. novaPrevisao chooses an association, the fixed
 * orçamento and the unit, types a value and saves. preparar seeds nothing here, because the
 * warning has to be seen on an empty database first.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.TelaTeste;
import br.gov.pi.tce.sagres.entity.v2012.CodigoReceitaOrcamentaria;
import br.gov.pi.tce.sagres.entity.v2012.ElencoConta;
import br.gov.pi.tce.sagres.entity.v2012.Orcamento;
import br.gov.pi.tce.sagres.entity.v2012.PrevisaoReceita;
import br.gov.pi.tce.sagres.entity.v2012.RelacionamentoReceitaOrcamentaria;
import br.gov.pi.tce.sagres.entity.v2012.TipoConta;
import br.gov.pi.tce.sagres.entity.v2012.TipoSistemaContabil;
import br.gov.pi.tce.sagres.entity.v2012.UnidadeGestoraAdm;
import br.gov.pi.tce.sagres.gui.MainFrame;
import java.math.BigDecimal;
import java.util.Date;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import org.junit.BeforeClass;
import org.junit.Test;

public class PrevisaoReceitaFormTest extends TelaTeste {

    @BeforeClass
    public static void preparar() throws Exception {
        iniciar("previsaoReceita");
    }

    /** Associations 1001 (IPTU) and 1002 (ISS), the 2012 orcamento and administrative UG 201001. */
    private static void cadastrarDependencias() {
        // tipo and sistema carry no values; they are persisted only so the conta built next can
        // reference them.
        TipoConta tipo = new TipoConta();
        TipoSistemaContabil sistema = new TipoSistemaContabil();
        persistir(tipo, sistema);
        // Both associations share this one account, built by the inherited conta helper for the
        // given number.
        ElencoConta conta = conta("621200000", tipo, sistema);
        conta.setDescricaoConta("Receita Realizada");
        conta.setNivel((short) 5);
        persistir(conta);
        // Each row holds the código number, the UG's own receita number and its description. The
        // UG number is what the combo choice and the final check match.
        String[][] codigos = {{"11120200", "1001", "IPTU"}, {"11130500", "1002", "ISS"}};
        for (int i = 0; i < codigos.length; i++) {
            CodigoReceitaOrcamentaria codigo = new CodigoReceitaOrcamentaria();
            // Ids are set by hand from the loop index, so the two códigos get ids 1 and 2.
            codigo.setIdCodRecOrcamentaria(i + 1);
            codigo.setNumero(codigos[i][0]);
            RelacionamentoReceitaOrcamentaria r = new RelacionamentoReceitaOrcamentaria();
            r.setCodigoReceitaOrcamentaria(codigo);
            r.setNumeroReceitaOrcamentariaUG(codigos[i][1]);
            r.setDescricaoReceitaOrcamentariaUG(codigos[i][2]);
            r.setElencoConta(conta);
            r.setUnidadeGestora(MainFrame.unidadeGestora);
            r.setAnoReferencia((short) 2012);
            r.setMesReferencia((short) 3);
            persistir(codigo, r);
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
        UnidadeGestoraAdm adm = new UnidadeGestoraAdm();
        adm.setNumeroUGAdm("201001");
        adm.setDescricao("Prefeitura");
        adm.setUnidadeGestora(MainFrame.unidadeGestora);
        persistir(orcamento, adm);
    }

    private static void novaPrevisao(PrevisaoReceitaForm tela, String receita, String valor) throws Exception {
        clicar(tela, "novoButton");
        escolher(tela, "relacionamentoCombo", receita);
        escolher(tela, "orcamentoCombo", "Orçamento 2012");
        escolher(tela, "unidadeGestoraCombo", "201001");
        digitar(tela, "valorField", valor);
        clicar(tela, "salvarButton");
    }

    @Test
    public void previsoesIncluidasEditadaERemovidaDepoisDoAvisoEOValorNegativoERecusado() throws Exception {
        PrevisaoReceitaForm tela = abrir("abrirReceitaPrevista", PrevisaoReceitaForm.class);
        // The warning must already be present right after opening, before any click, because no
        // association exists yet.
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("associação entre os códigos de receita"));
        clicar(tela, "fecharButton");

        cadastrarDependencias();
        tela = abrir("abrirReceitaPrevista", PrevisaoReceitaForm.class);
        // A value of -5,00 must be refused with the "maior ou igual a 0" message, and nothing may
        // be stored.
        novaPrevisao(tela, "1001", "-5,00");
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("maior ou igual a 0"));
        assertEquals(0, consultar("from PrevisaoReceita").size());
        // The refused form keeps its choices, so only the value is retyped before saving receita
        // 1001 at 1.500,00.
        digitar(tela, "valorField", "1.500,00");
        clicar(tela, "salvarButton");
        novaPrevisao(tela, "1002", "2.000,50");
        assertEquals(2, consultar("from PrevisaoReceita").size());

        JTable tabela = campo(tela, "tabela");
        // Row 0 is edited to 1.750,00 and row 1 removed. The checks below show that row 0 held
        // receita 1001.
        SwingUtilities.invokeAndWait(() -> tabela.setRowSelectionInterval(0, 0));
        digitar(tela, "valorField", "1.750,00");
        clicar(tela, "salvarButton");
        SwingUtilities.invokeAndWait(() -> tabela.setRowSelectionInterval(1, 1));
        clicar(tela, "removerButton");
        clicar(tela, "salvarButton");

        assertEquals(1, tabela.getRowCount());
        PrevisaoReceita gravada = (PrevisaoReceita) consultar(
                "from PrevisaoReceita p join fetch p.relacionamentoReceitaOrcamentaria").get(0);
        assertEquals(1, consultar("from PrevisaoReceita").size());
        assertEquals("1001", gravada.getRelacionamentoReceitaOrcamentaria().getNumeroReceitaOrcamentariaUG());
        assertEquals(new BigDecimal("1750.00"), gravada.getValorPrevisto());
        // No ano was typed anywhere in the form, yet the stored previsão must carry 2012.
        assertEquals(Short.valueOf((short) 2012), gravada.getAno());
        fechar(tela);
    }
}
