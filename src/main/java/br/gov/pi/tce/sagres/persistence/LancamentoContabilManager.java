/*
 * Keeps the lançamento contábil under edit in the panel and checks it before it is written.
 * persist only stamps the competência, validate gathers the messages that block a save, and commit
 * persists a new record and commits everything pending in the manager's own EntityManager. Every
 * method reads the current field, so setCurrent must come first. The overridden getEntityManager
 * and runQuery delegate to the inherited ones, so the panel works on the same EntityManager that
 * commit writes.
 */
package br.gov.pi.tce.sagres.persistence;

import br.gov.pi.tce.sagres.entity.v2012.LancamentoContabil;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseCrud;

import java.text.SimpleDateFormat;
import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

/**
 * Holds the LancamentoContabil being edited in the Lançamentos Contábeis panel.
 */
public class LancamentoContabilManager extends BaseCrud<LancamentoContabil> {

    /**
     * The lançamento under edit; it is null until setCurrent is called.
     */
    private LancamentoContabil current;

    public LancamentoContabilManager() {
        super(MainFrame.entityManagerFactory.createEntityManager());
    }

    /**
     * Returns the EntityManager that commit uses, so whatever a caller changes through it is
     * written by the next commit.
     */
    @Override
    public EntityManager getEntityManager() {
        return super.getEntityManager();
    }

    @Override
    public Collection runQuery(Query query) {
        return super.runQuery(query);
    }

    /**
     * A new lançamento may not repeat the number of another one of the same UG Adm, and its date
     * must fall in the reference month (the export critique checks the month only). Returns null
     * when valid, otherwise the messages joined.
     */
    public String validate() {
        String output = "";
        if (current.getIdLancamentoContabil() == null
                && ((Number) current.getNamedQuery(current, getEntityManager()).getSingleResult()).longValue() > 0) {
            output = "Atenção! Já existe um lançamento contábil com este número para a unidade gestora informada.\n";
        }
        if (current.getDataLancamento() != null
                && Integer.parseInt(new SimpleDateFormat("MM").format(current.getDataLancamento())) != MainFrame.unidadeGestora.getMesReferencia().intValue()) {
            output += "A data do lançamento contábil deve estar dentro do mês da competência atual.\n";
        }
        // Compared by intValue, so the boxed values match by number and not by identity.
        if (MainFrame.unidadeGestora.getMesReferencia().intValue() != current.getMesReferencia().intValue()
                || MainFrame.unidadeGestora.getAnoReferencia().intValue() != current.getAnoReferencia().intValue()) {
            output += "\nNão é permitido alterar um registro fora da competência atual.";
        }

        String hValidator = super.validateEntity(current);

        // The local messages come first and the bean message after them, with no separator; null
        // only when both are absent.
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
     * lançamento at once. The record is persisted by commit.
     */
    public void persist() {
        current.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
        current.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());
    }

    public void remove() {
        // The removal is only scheduled; the next commit writes it.
        getEntityManager().remove(current);
    }

    /**
     * Persists the current lançamento when it is new, commits everything pending and begins the
     * next transaction.
     */
    public void commit() throws RollbackException, HibernateException, Exception {
        if (current != null && current.getIdLancamentoContabil() == null) {
            getEntityManager().persist(current);
        }
        getEntityManager().getTransaction().commit();
        // The transaction is begun again right away so the panel can keep staging changes; if
        // commit throws, this line is skipped.
        getEntityManager().getTransaction().begin();
    }

    public LancamentoContabil getCurrent() {
        return current;
    }

    public void setCurrent(LancamentoContabil current) {
        this.current = current;
    }

}
