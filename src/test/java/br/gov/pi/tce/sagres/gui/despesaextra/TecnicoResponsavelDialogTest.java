/*
 * Checks the technician register screen. A technician with no name is refused, two are saved, one
 * is renamed and the other removed. The survivor is then read back with its CPF and type. preparar
 * seeds one UF and one technician type so both combos have a choice.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.TelaTeste;
import br.gov.pi.tce.sagres.entity.v2012.CodigoUF;
import br.gov.pi.tce.sagres.entity.v2012.TecnicoResponsavel;
import br.gov.pi.tce.sagres.entity.v2012.TipoTecnico;
import javax.swing.JTable;
import org.junit.BeforeClass;
import org.junit.Test;

public class TecnicoResponsavelDialogTest extends TelaTeste {

    @BeforeClass
    public static void preparar() throws Exception {
        iniciar("tecnicoResponsavel");
        CodigoUF uf = new CodigoUF();
        uf.setSigla("PI");
        TipoTecnico tipo = new TipoTecnico();
        tipo.setDescricao("Contador");
        persistir(uf, tipo);
    }

    @Test
    public void tecnicosIncluidosEditadoERemovidoEOSemNomeERecusado() throws Exception {
        TecnicoResponsavelDialog tela = abrir("abrirTecnicoResponsavel", TecnicoResponsavelDialog.class);
        clicar(tela, "newButton");
        escolher(tela, "ufCombo", "PI");
        clicar(tela, "saveButton");
        // Only the UF was chosen, so the save is refused for the missing name and nothing is
        // stored.
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("nome do técnico"));
        assertEquals(0, consultar("from TecnicoResponsavel").size());

        digitar(tela, "nomeField", "Ana Contadora");
        escolher(tela, "tipoCombo", "Contador");
        digitar(tela, "cpfField", "52998224725");
        clicar(tela, "saveButton");
        clicar(tela, "newButton");
        // The second technician gets no type chosen; both saves must succeed, as the count of 2
        // confirms.
        digitar(tela, "nomeField", "Beto Técnico");
        escolher(tela, "ufCombo", "PI");
        clicar(tela, "saveButton");
        assertEquals(2, consultar("from TecnicoResponsavel").size());

        // Row 0 is renamed and row 1 removed. The final asserts show that row 0 held the first
        // technician, whose CPF and type survive the rename.
        selecionar(campo(tela, "table"), 0);
        digitar(tela, "nomeField", "Ana Contadora Lima");
        clicar(tela, "saveButton");
        selecionar(campo(tela, "table"), 1);
        clicar(tela, "removeButton");
        clicar(tela, "saveButton");

        assertEquals(1, ((JTable) campo(tela, "table")).getRowCount());
        // join fetch loads the type together with the technician so its description can be read
        // after the query returns.
        TecnicoResponsavel gravado = (TecnicoResponsavel) consultar("from TecnicoResponsavel t join fetch t.tipoTecnico").get(0);
        assertEquals(1, consultar("from TecnicoResponsavel").size());
        assertEquals("Ana Contadora Lima", gravado.getNomeTecnicoResponsavel());
        assertEquals("52998224725", gravado.getCpf());
        assertEquals("Contador", gravado.getTipoTecnico().getDescricao());
        fechar(tela);
    }
}
