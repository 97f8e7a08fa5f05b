/*
 * Wraps one SaldoInicial for editing. applyCurrentCompetencia stamps it with the current unit,
 * year and month. validate accepts the record only in the current competência and only when
 * BaseCrud's entity validation reports nothing. save persists the record if it is new and commits,
 * then begins another transaction so the form's entity manager is ready for the next change.
 * delete takes effect only through a later save.
 */
package br.gov.pi.tce.sagres.persistence;

import br.gov.pi.tce.sagres.entity.v2012.SaldoInicial;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseCrud;

import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class SaldoInicialForm extends BaseCrud<SaldoInicial> {

    private SaldoInicial saldoInicial;

    public SaldoInicialForm() {
        // Each form opens its own entity manager from the shared factory, so only records handled
        // through it are managed here.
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
        
        // The record's month and year are unboxed, so they must be set first, normally by
        // applyCurrentCompetencia.
        if (MainFrame.unidadeGestora.getMesReferencia() != saldoInicial.getMesReferencia().intValue() || 
                MainFrame.unidadeGestora.getAnoReferencia() != saldoInicial.getAnoReferencia().intValue()) {
            output += "Não é permitido alterar um registro fora da competência atual.";
        }

        String hValidator = super.validateEntity(saldoInicial);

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
        super.getEntityManager().remove(saldoInicial);
    }

    public void save() throws RollbackException, HibernateException, Exception {
        // Only a record without an id needs persist; commit writes changes to a managed one.
        if (saldoInicial != null && saldoInicial.getIdSaldoInicial() == null) {
            super.getEntityManager().persist(saldoInicial);
        }
        // Commit then begin, so a transaction stays open for the next save or delete.
        super.getEntityManager().getTransaction().commit();
        super.getEntityManager().getTransaction().begin();
    }

    public SaldoInicial getSaldoInicial() {
        return saldoInicial;
    }

    public void setSaldoInicial(SaldoInicial saldoInicial) {
        this.saldoInicial = saldoInicial;
    }
    
    public void applyCurrentCompetencia() {
        // Overwrites any unit and competência the record had, so validate's competência check
        // passes only if nothing changes these fields afterwards.
        saldoInicial.setUnidadeGestora(MainFrame.unidadeGestora);
        saldoInicial.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
        saldoInicial.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());
    }

}
