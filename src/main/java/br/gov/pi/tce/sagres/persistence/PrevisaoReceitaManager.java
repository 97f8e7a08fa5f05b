/*
 * Edits one PrevisaoReceita on its own EntityManager. select hands the record in, create fills the
 * competência and the year on a new one, and validate gathers messages. remove and commit then
 * stage and write the change. Messages are collected in a list and joined by newlines, so null
 * still means valid.
 */
package br.gov.pi.tce.sagres.persistence;

import br.gov.pi.tce.sagres.entity.v2012.PrevisaoReceita;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseCrud;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

/**
 * Holds the PrevisaoReceita (receita fixada) being edited and validates it before commit. The
 * screen begins the transaction.
 */
public class PrevisaoReceitaManager extends BaseCrud<PrevisaoReceita> {

    /**
     * Set by select; validate, remove, create and getCurrent read it without a null check.
     */
    private PrevisaoReceita current;

    public PrevisaoReceitaManager() {
        super(MainFrame.entityManagerFactory.createEntityManager());
    }

    /** Returns null when valid, otherwise the messages joined. */
    public String validate() {
        List<String> messages = new ArrayList<String>();

        // Zero is accepted; only a negative valor previsto is refused.
        if (current.getValorPrevisto() != null && current.getValorPrevisto().compareTo(BigDecimal.ZERO) < 0) {
            messages.add("Na receita fixada o valor deve ser maior ou igual a 0 (Zero).");
        }
        // Refuses any record whose competência differs from MainFrame.unidadeGestora. create fills
        // these fields from it, so a new record passes.
        if (MainFrame.unidadeGestora.getMesReferencia().intValue() != current.getMesReferencia().intValue()
                || MainFrame.unidadeGestora.getAnoReferencia().intValue() != current.getAnoReferencia().intValue()) {
            messages.add("Não é permitido alterar um registro fora da competência atual.");
        }
        // Bean-validation text is added last, after the manual messages.
        String hValidator = super.validateEntity(current);
        if (hValidator != null) {
            messages.add(hValidator);
        }
        // Example: a negative value on a record of another month yields two messages joined by a
        // single newline.
        return messages.isEmpty() ? null : String.join("\n", messages);
    }

    /** Stages the removal; the next commit writes it. */
    public void remove() {
        getEntityManager().remove(current);
    }

    /**
     * Persists only a new record; the commit also writes edits and staged removals, then a new
     * transaction is begun.
     */
    public void commit() throws RollbackException, HibernateException, Exception {
        // Only a record without an id is persisted; a managed existing one is written by the
        // commit.
        if (current != null && current.getIdPrevisaoReceita() == null) {
            getEntityManager().persist(current);
        }
        getEntityManager().getTransaction().commit();
        // Begins the next transaction at once, so a following remove or commit finds one active.
        getEntityManager().getTransaction().begin();
    }

    /**
     * select must be called first. Sets the competência and ano = the reference year; nothing is
     * written until commit.
     */
    public void create() {
        current.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
        current.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());
        current.setAno(MainFrame.unidadeGestora.getAnoReferencia());
    }

    public PrevisaoReceita getCurrent() {
        return current;
    }

    public void select(PrevisaoReceita previsaoReceita) {
        this.current = previsaoReceita;
    }
}
