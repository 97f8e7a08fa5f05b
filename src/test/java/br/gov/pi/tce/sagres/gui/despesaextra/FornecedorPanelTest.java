/*
 * Exercises FornecedorPanel's include, edit and remove cycle against a database seeded with one
 * default fornecedor, which the panel refuses to change or delete. Each test opens the panel,
 * drives it through its buttons and fields, checks the last message shown and the stored rows by
 * query, and then closes the panel. The local novo helper types one fornecedor and saves it.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.TelaTeste;
import br.gov.pi.tce.sagres.entity.v2012.CodigoUF;
import br.gov.pi.tce.sagres.entity.v2012.Fornecedor;
import br.gov.pi.tce.sagres.entity.v2012.TipoCredor;
import br.gov.pi.tce.sagres.gui.MainFrame;
import java.util.Arrays;
import javax.swing.JTable;
import org.junit.BeforeClass;
import org.junit.Test;

public class FornecedorPanelTest extends TelaTeste {

    /**
     * The default fornecedor's name; the tests both pick its table row and query its database row
     * by this exact text.
     */
    private static final String PADRAO = "Folha de Pagamento (Fornecedor Padrão)";

    @BeforeClass
    public static void preparar() throws Exception {
        iniciar("fornecedor");
        CodigoUF uf = new CodigoUF();
        uf.setSigla("PI");
        TipoCredor tipo = new TipoCredor();
        tipo.setNumero((short) 1);
        tipo.setDescricao("Pessoa Jurídica");
        Fornecedor padrao = new Fornecedor();
        padrao.setNome(PADRAO);
        padrao.setCpfCnpj("00000000000000");
        padrao.setCodigoUF(uf);
        padrao.setUnidadeGestora(MainFrame.unidadeGestora);
        padrao.setAnoReferencia((short) 2012);
        padrao.setMesReferencia((short) 3);
        // The uf and tipo are stored for the combos the novo helper fills, and the default
        // fornecedor points to the same uf.
        persistir(uf, tipo, padrao);
    }

    @Test
    public void fornecedoresIncluidosEditadosERemovidosECpfCnpjRepetidoRecusado() throws Exception {
        FornecedorPanel tela = abrir("abrirFornecedor", FornecedorPanel.class);
        novo(tela, "Papelaria Central", "06990590000123");
        novo(tela, "Posto Rodovia", "11222333000181");
        // This entry reuses Papelaria Central's cpfCnpj under another name, so its save is refused
        // with the duplicate message.
        novo(tela, "Outra Papelaria", "06990590000123");
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("Já existe um fornecedor"));
        clicar(tela, "atualizarButton");

        selecionar(tela, "table", 1, "Posto Rodovia");
        digitar(tela, "nomeField", "Posto Rodovia Ltda");
        clicar(tela, "salvarButton");
        // removerButton only marks the row; the Salvar that follows carries the removal out, as
        // the query after it shows.
        selecionar(tela, "table", 1, "Papelaria Central");
        clicar(tela, "removerButton");
        clicar(tela, "salvarButton");
        // The query orders by nome, so the default, starting with F, comes before "Posto Rodovia
        // Ltda"; the refused duplicate and the removed Papelaria are absent.
        assertEquals(Arrays.asList(PADRAO, "Posto Rodovia Ltda"), consultar("select nome from Fornecedor order by nome"));
        assertEquals(2, ((JTable) campo(tela, "table")).getRowCount());
        fechar(tela);
    }

    @Test
    public void fornecedorPadraoNaoEAlteradoNemRemovido() throws Exception {
        FornecedorPanel tela = abrir("abrirFornecedor", FornecedorPanel.class);
        selecionar(tela, "table", 1, PADRAO);
        digitar(tela, "municipioField", "Teresina");
        clicar(tela, "salvarButton");
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("fornecedor padrão"));
        // The condition municipio is null shows that the typed Teresina was not written to the
        // default row.
        assertEquals(1, consultar("from Fornecedor where nome = ?1 and municipio is null", PADRAO).size());
        fechar(tela);

        tela = abrir("abrirFornecedor", FornecedorPanel.class);
        selecionar(tela, "table", 1, PADRAO);
        clicar(tela, "removerButton");
        clicar(tela, "salvarButton");
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("fornecedor padrão"));
        // Atualizar cancels the refused removal: the next Salvar does not carry it out.
        clicar(tela, "atualizarButton");
        novo(tela, "Gráfica Modelo", "11444777000161");
        // The default row is still stored after the refused removal, even though the next save
        // went through.
        assertEquals(1, consultar("from Fornecedor where nome = ?1", PADRAO).size());
        selecionar(tela, "table", 1, "Gráfica Modelo");
        clicar(tela, "removerButton");
        clicar(tela, "salvarButton");
        assertEquals(0, consultar("from Fornecedor where nome = 'Gráfica Modelo'").size());
        fechar(tela);
    }

    private static void novo(Object tela, String nome, String cpfCnpj) throws Exception {
        clicar(tela, "novoButton");
        digitar(tela, "nomeField", nome);
        digitar(tela, "cpfCnpjField", cpfCnpj);
        escolher(tela, "ufCombo", "PI");
        // "1 -" matches the TipoCredor numbered 1 seeded in preparar.
        escolher(tela, "tipoCredorCombo", "1 -");
        clicar(tela, "salvarButton");
    }
}
