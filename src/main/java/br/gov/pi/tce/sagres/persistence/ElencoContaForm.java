/*
 * Wraps one ElencoConta for editing. applyCurrentCompetencia stamps it with the current unit, year
 * and month and sets statusEscriturada to false. validate accepts the record only in the current
 * competência and adds BaseCrud's entity validation. save persists the record if it is new,
 * commits, and then begins another transaction so the form's entity manager stays ready. delete
 * only marks the record, and the deletion takes effect at a later save.
 */
package br.gov.pi.tce.sagres.persistence;

import br.gov.pi.tce.sagres.entity.v2012.ElencoConta;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseCrud;

import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class ElencoContaForm extends BaseCrud<ElencoConta> {

    private ElencoConta elencoConta;

    public ElencoContaForm() {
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
        
       // The record's month and year are unboxed here, so they must already be set, normally by
       // applyCurrentCompetencia.
       if (MainFrame.unidadeGestora.getMesReferencia() != elencoConta.getMesReferencia().intValue() || 
                MainFrame.unidadeGestora.getAnoReferencia() != elencoConta.getAnoReferencia().intValue()) {
            output += "Não é permitido alterar um registro fora da competência atual.";
        }

        String hValidator = super.validateEntity(elencoConta);

        // Returns null when valid; otherwise the local message, the validator message, or both
        // concatenated with the local one first.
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
        super.getEntityManager().remove(elencoConta);
    }

    public void save() throws RollbackException, HibernateException, Exception {
        // Only a record without an id needs persist; commit writes changes to a record that is
        // already managed.
        if (elencoConta != null && elencoConta.getIdElencoContas() == null) {
            super.getEntityManager().persist(elencoConta);
        }
        // Commit then begin, so a transaction is open for the next change on this form.
        super.getEntityManager().getTransaction().commit();
        super.getEntityManager().getTransaction().begin();
    }

    public ElencoConta getElencoConta() {
        return elencoConta;
    }

    public void setElencoConta(ElencoConta elencoConta) {
        this.elencoConta = elencoConta;
    }

    public void applyCurrentCompetencia() {
        elencoConta.setUnidadeGestora(MainFrame.unidadeGestora);
        elencoConta.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
        elencoConta.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());
        // Every stamping resets statusEscriturada to false, including a second stamping of an
        // existing entry.
        elencoConta.setStatusEscriturada(false);
    }

}
