/*
 * Edits one SaldoMensal on its own EntityManager. setEntity hands the record in, persist stamps
 * the unit and the competência on a new one, and validate refuses a duplicate conta in the
 * competência and a record of another competência. remove and commit then stage and write the
 * change. commit begins the next transaction right after committing, so one must already be active
 * when it is called.
 */
package br.gov.pi.tce.sagres.persistence;

import br.gov.pi.tce.sagres.entity.v2012.SaldoMensal;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseCrud;

import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

/**
 * Holds the SaldoMensal being edited in the Saldo para o Mês Seguinte dialog.
 */
public class SaldoMensalController extends BaseCrud<SaldoMensal> {

    /**
     * The saldo under edit, set by setEntity; validate, persist and remove read it without a null
     * check.
     */
    private SaldoMensal entity;

    public SaldoMensalController() {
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

    /**
     * A new saldo may not repeat the conta bancária of another saldo in the same competência
     * (SaldoMensal.naoDeveExistir). Returns null when valid, otherwise the messages joined.
     */
    public String validate() {
        String output = "";
        // Only a new saldo that has a conta is checked; without a conta the duplicate query is not
        // run at all.
        if (entity.getIdSaldoMensal() == null && entity.getCadastroConta() != null
                && ((Number) entity.getNamedQuery(entity, getEntityManager()).getSingleResult()).longValue() > 0) {
            output = "Atenção! Já existe um saldo mensal para esta conta bancária nesta competência.\n";
        }
        // persist fills these fields from MainFrame.unidadeGestora, so a new saldo passes; a saldo
        // of another competência is refused.
        if (MainFrame.unidadeGestora.getMesReferencia().intValue() != entity.getMesReferencia().intValue()
                || MainFrame.unidadeGestora.getAnoReferencia().intValue() != entity.getAnoReferencia().intValue()) {
            output += "\nNão é permitido alterar um registro fora da competência atual.";
        }

        String hValidator = super.validateEntity(entity);

        // null means valid. Otherwise the manual messages come first and the validator text is
        // appended with no separator of its own.
        if (output.equals("") && hValidator == null) {
            return null;
        } else if (!output.equals("") && hValidator == null) {
            return output;
        } else if (output.equals("") && hValidator != null) {
            return hValidator;
        } else {
            return output + hValidator;
        }
    }

    /**
     * Only fills the unit and competência: with IDENTITY ids an em.persist here would insert the
     * blank saldo at once. The record is persisted by commit.
     */
    public void persist() {
        entity.setUnidadeGestora(MainFrame.unidadeGestora);
        entity.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
        entity.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());
    }

    public void remove() {
        // Only stages the removal; commit writes it.
        getEntityManager().remove(entity);
    }

    /**
     * Persists the current saldo when it is new, commits everything pending and begins the next
     * transaction.
     */
    public void commit() throws RollbackException, HibernateException, Exception {
        // Only a record without an id is persisted; a managed one is written by the commit.
        if (entity != null && entity.getIdSaldoMensal() == null) {
            getEntityManager().persist(entity);
        }
        getEntityManager().getTransaction().commit();
        // Begins the next transaction, so later calls find one active.
        getEntityManager().getTransaction().begin();
    }

    public SaldoMensal getEntity() {
        return entity;
    }

    public void setEntity(SaldoMensal entity) {
        this.entity = entity;
    }

}
