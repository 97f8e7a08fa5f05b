/*
 * Manages a single UnidadeGestoraAdm for its edit screen on an EntityManager created per instance.
 * The screen sets the record, calls startNew on a new one, runs validate, and calls save when
 * validate returns null. delete only stages a removal that save commits. save expects a
 * transaction already begun and leaves a new one begun.
 */
package br.gov.pi.tce.sagres.persistence;

import br.gov.pi.tce.sagres.entity.v2012.UnidadeGestoraAdm;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseCrud;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

/**
 * Holds one UnidadeGestoraAdm of the current unidade gestora being edited, with its own
 * EntityManager. The screen begins the transaction.
 */
public class UnidadeGestoraAdmManager extends BaseCrud<UnidadeGestoraAdm> {

    /**
     * Set through setUnidadeGestoraAdm before validate, delete or startNew, which use it without a
     * null check.
     */
    private UnidadeGestoraAdm unidadeGestoraAdm;

    public UnidadeGestoraAdmManager() {
        super(MainFrame.entityManagerFactory.createEntityManager());
    }

    /**
     * The entity has no competência, so only the duplicate número (on a new record) and
     * validateEntity apply. Returns null when valid, otherwise the messages joined.
     */
    public String validate() {
        List<String> mensagens = new ArrayList<String>();
        // The count query runs only for a new record, since an edited one would match its own
        // número; any count above zero, such as 1, adds the message.
        if (unidadeGestoraAdm.getIdUGestoraAdm() == null
                && ((Number) getEntityManager().createQuery("select count(u) from UnidadeGestoraAdm u where u.numeroUGAdm = :numero")
                        .setParameter("numero", unidadeGestoraAdm.getNumeroUGAdm()).getSingleResult()).longValue() > 0) {
            mensagens.add("Atenção! Você está tentando repetir um ítem já existente.");
        }
        String hValidator = super.validateEntity(unidadeGestoraAdm);
        if (hValidator != null) {
            mensagens.add(hValidator);
        }
        // With both checks failing the result is the duplicate message, a newline, then the
        // validator's lines; with none it is null rather than an empty string.
        return mensagens.isEmpty() ? null : String.join("\n", mensagens);
    }

    public void delete() {
        getEntityManager().remove(unidadeGestoraAdm);
    }

    /**
     * Persists only a new record; the commit also writes edits and removals, then a new
     * transaction is begun.
     */
    public void save() throws RollbackException, HibernateException, Exception {
        if (unidadeGestoraAdm != null && unidadeGestoraAdm.getIdUGestoraAdm() == null) {
            // Only a record without an id is persisted; an edited one is written by the commit
            // through this EntityManager's managed state.
            getEntityManager().persist(unidadeGestoraAdm);
        }
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public UnidadeGestoraAdm getUnidadeGestoraAdm() {
        return unidadeGestoraAdm;
    }

    public void setUnidadeGestoraAdm(UnidadeGestoraAdm unidadeGestoraAdm) {
        this.unidadeGestoraAdm = unidadeGestoraAdm;
    }

    /**
     * Binds a new record to the current unidade gestora.
     */
    public void startNew() {
        // The link is held in memory only and reaches the database at the next save.
        unidadeGestoraAdm.setUnidadeGestora(MainFrame.unidadeGestora);
    }
}
