/*
 * Validates and saves one NormaAtualizacao through an entity manager owned by this form.
 * applyCurrentCompetencia copies the current unit's year into both the reference year and the
 * norma's own ano, and sets the month. validate then requires the record to be in the current
 * competência and to be the only norma with its número, ano and tipo, and adds BaseCrud's entity
 * validation. save persists new records and commits, then begins a fresh transaction, so a
 * transaction is open for the next save.
 */
package br.gov.pi.tce.sagres.persistence;

import br.gov.pi.tce.sagres.entity.v2012.NormaAtualizacao;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseCrud;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class NormaAtualizacaoForm extends BaseCrud<NormaAtualizacao> {

    private NormaAtualizacao norma;

    public NormaAtualizacaoForm() {
        super(MainFrame.entityManagerFactory.createEntityManager());
    }

    @Override
    public EntityManager getEntityManager() {
        return super.getEntityManager();
    }

    @Override
    public Collection runQuery(Query query) {
        return super.runQuery(query);
    }

    public String validate() {
        String output = "";
        
        // The record's month and year are unboxed, so loading or applyCurrentCompetencia must have
        // set them.
        if (MainFrame.unidadeGestora.getMesReferencia() != norma.getMesReferencia().intValue() || 
                MainFrame.unidadeGestora.getAnoReferencia() != norma.getAnoReferencia().intValue()) {
            output += "Não é permitido alterar um registro fora da competência atual.";
        }
        
        // Stays empty for a new norma. For an edited norma it excludes the record's own row, so
        // saving it unchanged does not report it as its own duplicate.
        String testeAlteracao = "";
        if (norma.getIdNormaAtualizacao() != null) {
            testeAlteracao = "and r.idNormaAtualizacao <> " + norma.getIdNormaAtualizacao() + " ";
        }
        // Verifica se já existe norma com mesmo número, ano e tipo
        List<NormaAtualizacao> lista = null;
        // Without a tipo or a número the duplicate search is skipped, lista stays null and no
        // duplicate message is added.
        if (norma != null && norma.getTipoNormaAtualizacao() != null && norma.getNumero() != null) {
            // Número is bound as a parameter; ano and the tipo id are written into the text. For
            // example, número 12 with tipo id 3 matches any other row with numero 12, the same ano
            // and tipo 3.
            lista = getEntityManager().createQuery("Select r from NormaAtualizacao r "
                    + "WHERE r.numero = :numero "
                    + testeAlteracao
                    + "and r.ano = " + norma.getAno() + " and "
                    + "r.tipoNormaAtualizacao = " + norma.getTipoNormaAtualizacao().getIdTipoNormaAtualizacao())
                    .setParameter("numero", norma.getNumero())
                    .getResultList();
        }
        if (lista != null && !lista.isEmpty()) {
            // This is appended without a separator, so when both checks fail it follows the
            // competência message on the same line.
            output += "Já existe uma Norma de Atualização com mesmo número, ano e tipo.";
        }
        
        String hValidator = super.validateEntity(norma);
        
        // Returns null when valid; otherwise the local text, the validator text, or both with the
        // local text first.
        if (output.equals("") && hValidator == null) {
            return null;
        }
        if (!output.equals("") && hValidator == null) {
            return output;
        }
        if (output.equals("") && hValidator != null) {
            return hValidator;
        }
        return output + hValidator;
    }

    public void delete() {
        super.getEntityManager().remove(norma);
    }

    public void save() throws RollbackException, HibernateException, Exception {
        // Only a norma without an id is persisted; commit writes changes to a managed one.
        if (norma != null && norma.getIdNormaAtualizacao() == null) {        
            super.getEntityManager().persist(norma);
        }
        // A new transaction is begun right after the commit so the form keeps one open.
        super.getEntityManager().getTransaction().commit();
        super.getEntityManager().getTransaction().begin();
    }

    public NormaAtualizacao getNorma() {
        return norma;
    }

    public void setNorma(NormaAtualizacao norma) {
        this.norma = norma;
    }

    public void applyCurrentCompetencia() {
        norma.setUnidadeGestora(MainFrame.unidadeGestora);
        norma.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
        // The norma's ano is forced to the reference year, so the duplicate check compares against
        // that year unless the caller changes ano afterwards.
        norma.setAno(MainFrame.unidadeGestora.getAnoReferencia());
        norma.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());
    }

}
