/*
 * Manages one RelacionamentoReceitaOrcamentaria for the current unit. applyCurrentCompetencia
 * stamps the record with the current unit, year and month and sets its lançamento status to false.
 * validate reports three problems: a new record whose receita number the unit already has, a
 * record outside the current competência, and BaseCrud's entity validation messages. save persists
 * new records and commits before starting the next transaction. The duplicate query in validate
 * runs on every call, so the record's unit must be set first.
 */
package br.gov.pi.tce.sagres.persistence;

import br.gov.pi.tce.sagres.entity.v2012.RelacionamentoReceitaOrcamentaria;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseCrud;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class RelacionamentoReceitaOrcamentariaForm extends BaseCrud<RelacionamentoReceitaOrcamentaria> {
    
    /**
     * The record being edited. validate, delete and applyCurrentCompetencia require it to be
     * non-null.
     */
    private RelacionamentoReceitaOrcamentaria relacionamentoReceita;
    
    public RelacionamentoReceitaOrcamentariaForm() {
        // The entity manager belongs to this form alone and is created from the shared factory in
        // MainFrame.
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
        
        // Runs on every call, so the record and its unidadeGestora must be non-null. The receita
        // number is bound as a parameter and the unit id is written into the text. The record's
        // own row is not excluded.
        List<RelacionamentoReceitaOrcamentaria> lista = getEntityManager().createQuery("Select r from RelacionamentoReceitaOrcamentaria r "
                                                                                            + "WHERE numeroReceitaOrcamentariaUG = :numeroReceita " + 
                                                                                            "and r.unidadeGestora.idUnidadeGestora = " + 
                                                                                                relacionamentoReceita.getUnidadeGestora().getIdUnidadeGestora() + " ")
                                                                                            .setParameter("numeroReceita", relacionamentoReceita.getNumeroReceitaOrcamentariaUG())
                                                                                            .getResultList();
        String output = "";
        // Matches count only for a record without an id. An edited record is found by its own row,
        // and the id test keeps that from being flagged.
        if ( lista != null && !lista.isEmpty() && relacionamentoReceita.getIdRelReceitaOrcamentaria() == null) {
            output = "Atenção! Você está tentando repetir um ítem já existente.";
        }
        
        // The record's month and year are unboxed, so both must be set, normally by
        // applyCurrentCompetencia.
        if (MainFrame.unidadeGestora.getMesReferencia() != relacionamentoReceita.getMesReferencia().intValue() || 
                MainFrame.unidadeGestora.getAnoReferencia() != relacionamentoReceita.getAnoReferencia().intValue()) {
            // The newline separates this message from the duplicate warning when both apply.
            output += "\nNão é permitido alterar um registro fora da competência atual.";
        }
        
        // BaseCrud's entity validation; null means it reported nothing.
        String hValidator = super.validateEntity(relacionamentoReceita);
        
        // Returns null when valid; otherwise the local text, the validator text, or both with the
        // local text first. A duplicate in another competência yields both local messages, joined
        // by the newline.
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
        // Only marks the record for removal; the next save's commit writes the delete.
        super.getEntityManager().remove(relacionamentoReceita);
    }    
    
      public void save() throws RollbackException, HibernateException, Exception {
        // A null record skips persist, but the transaction still commits whatever else is pending
        // in this entity manager.
        if (relacionamentoReceita != null) {
            if (relacionamentoReceita.getIdRelReceitaOrcamentaria() == null) {
                super.getEntityManager().persist(relacionamentoReceita);
            }
        }
        // A new transaction is begun right after the commit, so later edits on this form have one
        // open.
        super.getEntityManager().getTransaction().commit();
        super.getEntityManager().getTransaction().begin();
    }   
 
    public RelacionamentoReceitaOrcamentaria getRelacionamentoReceita() {
        return relacionamentoReceita;
    }

    public void setRelacionamentoReceita(RelacionamentoReceitaOrcamentaria relacionamentoReceita) {
        this.relacionamentoReceita = relacionamentoReceita;
    }
    
    public void applyCurrentCompetencia() {
        relacionamentoReceita.setUnidadeGestora(MainFrame.unidadeGestora);
        relacionamentoReceita.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
        relacionamentoReceita.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());
        // Every stamping resets the lançamento status to false, including a second stamping of an
        // existing record.
        relacionamentoReceita.setStatusLancamento(false);
    }
   
}
