/*
 * Edits one TecnicoResponsavel on its own EntityManager. setEntity hands the record in, and
 * persist stamps the competência on a new one. validate checks the CPF and the competência and
 * adds bean-validation text. remove and commit then stage and write the change. commit begins the
 * next transaction right after committing, so one must already be active when it is called.
 */
package br.gov.pi.tce.sagres.persistence;

import br.gov.pi.tce.sagres.entity.v2012.TecnicoResponsavel;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseCrud;
import br.gov.pi.tce.sagres.utils.DateUtils;

import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

/**
 * Holds the TecnicoResponsavel being edited in the técnico responsável dialog.
 */
public class TecnicoResponsavelManager extends BaseCrud<TecnicoResponsavel> {

    /**
     * The técnico under edit, set by setEntity; validate, persist and remove read it without a
     * null check.
     */
    private TecnicoResponsavel entity;

    public TecnicoResponsavelManager() {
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
     * The CPF is optional; when given it must be valid. Returns null when valid, otherwise the
     * messages joined.
     */
    public String validate() {
        String output = "";
        // Null and the empty string skip the check. A string of spaces is not empty, so it is
        // passed to DateUtils.isValidCpf.
        if (entity.getCpf() != null && !entity.getCpf().equals("") && !DateUtils.isValidCpf(entity.getCpf())) {
            output = "O CPF informado é inválido.\n";
        }
        // persist fills these fields from MainFrame.unidadeGestora, so a new técnico passes; one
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
     * Only fills the competência: with IDENTITY ids an em.persist here would insert the blank
     * técnico at once. The record is persisted by commit.
     */
    public void persist() {
        // Unlike the other managers' persist, no unidade gestora is set on the técnico.
        entity.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
        entity.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());
    }

    public void remove() {
        // Only stages the removal; commit writes it.
        getEntityManager().remove(entity);
    }

    /**
     * Persists the current técnico when it is new, commits everything pending and begins the next
     * transaction.
     */
    public void commit() throws RollbackException, HibernateException, Exception {
        if (entity != null && entity.getIdTecnicoResponsavel() == null) {
            // Only a record without an id is persisted; edits to a managed one go out with the
            // commit.
            getEntityManager().persist(entity);
        }
        getEntityManager().getTransaction().commit();
        // Begins the next transaction at once, so a following remove or commit finds one active.
        getEntityManager().getTransaction().begin();
    }

    public TecnicoResponsavel getEntity() {
        return entity;
    }

    public void setEntity(TecnicoResponsavel entity) {
        this.entity = entity;
    }

}
