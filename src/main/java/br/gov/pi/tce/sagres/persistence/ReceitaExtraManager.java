/*
 * Edits one ReceitaExtra on its own EntityManager. setCurrent hands the record in, persist stamps
 * the unit and the competência on a new one, and validate gathers messages. remove and commit then
 * stage and write the change. commit begins the next transaction right after committing, so one
 * must already be active when it is called. getEntityManager and runQuery only delegate to the
 * inherited versions.
 */
package br.gov.pi.tce.sagres.persistence;

import br.gov.pi.tce.sagres.entity.v2012.ReceitaExtra;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseCrud;

import java.math.BigDecimal;
import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

/**
 * Holds the ReceitaExtra being edited in the receita extra-orçamentária dialog.
 */
public class ReceitaExtraManager extends BaseCrud<ReceitaExtra> {

    /**
     * The record under edit, set by setCurrent; validate, persist and remove read it without a
     * null check.
     */
    private ReceitaExtra current;

    public ReceitaExtraManager() {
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
     * The value must be above zero (the export critique rejects zero and negative values). Returns
     * null when valid, otherwise the messages joined.
     */
    public String validate() {
        String output = "";
        // compareTo below 1 means zero or negative: 0.00 and -1 are refused, 0.01 passes. A null
        // value is left to bean validation.
        if (current.getValorLancamentoExtra() != null && current.getValorLancamentoExtra().compareTo(BigDecimal.ZERO) < 1) {
            // Assigned rather than appended, since it is the first message.
            output = "Não é permitido nos lançamentos de Receita Extra, valores zerados ou negativos.\n";
        }
        // persist fills these fields from MainFrame.unidadeGestora, so a new record passes; a
        // record of another competência is refused.
        if (MainFrame.unidadeGestora.getMesReferencia().intValue() != current.getMesReferencia().intValue()
                || MainFrame.unidadeGestora.getAnoReferencia().intValue() != current.getAnoReferencia().intValue()) {
            output += "\nNão é permitido alterar um registro fora da competência atual.";
        }

        String hValidator = super.validateEntity(current);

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
     * blank receita at once. The record is persisted by commit.
     */
    public void persist() {
        current.setUnidadeGestora(MainFrame.unidadeGestora);
        current.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
        current.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());
    }

    public void remove() {
        // Stages the removal only; commit writes it.
        getEntityManager().remove(current);
    }

    /**
     * Persists the current receita when it is new, commits everything pending and begins the next
     * transaction.
     */
    public void commit() throws RollbackException, HibernateException, Exception {
        // A record that already has an id is not persisted again; the commit writes its edits.
        if (current != null && current.getIdReceitaExtra() == null) {
            getEntityManager().persist(current);
        }
        getEntityManager().getTransaction().commit();
        // Begins the next transaction straight after the commit, so later calls find one active.
        getEntityManager().getTransaction().begin();
    }

    public ReceitaExtra getCurrent() {
        return current;
    }

    public void setCurrent(ReceitaExtra current) {
        this.current = current;
    }

}
