/*
 * Manages one Gestor for its edit screen on an EntityManager created per instance. persist stamps
 * a new record with the current unit and competência in memory. validate gathers the duplicate,
 * competência and annotation messages. commit writes a new record along with any staged edits or
 * removals, then begins the next transaction. setEntity must come before every other call.
 */
package br.gov.pi.tce.sagres.service;

import br.gov.pi.tce.sagres.entity.v2012.Gestor;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseCrud;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

/**
 * Holds one Gestor being edited and validates it before commit. The screen begins the
 * transaction.
 */
public class GestorService extends BaseCrud<Gestor> {

    /**
     * The gestor being edited, null until setEntity; validate, remove and persist use it without a
     * null check.
     */
    private Gestor entity;

    public GestorService() {
        super(MainFrame.entityManagerFactory.createEntityManager());
    }

    /** Returns null when valid, otherwise the messages joined. */
    public String validate() {
        List<String> messages = new ArrayList<String>();

        // One gestor per agente político and unidade orçamentária; only a new record is searched,
        // because an edited one would count itself.
        if (entity.getIdGestor() == null
                && ((Number) entity.getNamedQuery(entity, getEntityManager()).getSingleResult()).longValue() > 0) {
            messages.add("Atenção! Este agente político já é gestor desta unidade orçamentária.");
        }
        // Both sides are unboxed, so month and year must be non-null on the global unit and the
        // record; after persist they are equal and this check passes.
        if (MainFrame.unidadeGestora.getMesReferencia().intValue() != entity.getMesReferencia().intValue()
                || MainFrame.unidadeGestora.getAnoReferencia().intValue() != entity.getAnoReferencia().intValue()) {
            messages.add("Não é permitido alterar um registro fora da competência atual.");
        }
        // validateEntity returns null for a valid entity, so only real violation text is added.
        String hValidator = super.validateEntity(entity);
        if (hValidator != null) {
            messages.add(hValidator);
        }
        // For example, a duplicate plus an out-of-competência record yields two lines in that
        // order; no messages yields null.
        return messages.isEmpty() ? null : String.join("\n", messages);
    }

    /** Stages the removal; the next commit writes it. */
    public void remove() {
        getEntityManager().remove(entity);
    }

    /**
     * Persists only a new record; the commit also writes edits and staged removals, then a new
     * transaction is begun.
     */
    public void commit() throws RollbackException, HibernateException, Exception {
        if (entity != null && entity.getIdGestor() == null) {
            getEntityManager().persist(entity);
        }
        // Needs an active transaction; the new one begun next lets later edits and removals be
        // staged before the following commit.
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    /**
     * setEntity must be called first. Ties the new gestor to the current unit and competência;
     * nothing is written until commit.
     */
    public void persist() {
        entity.setUnidadeGestora(MainFrame.unidadeGestora);
        entity.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
        entity.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());
    }

    public Gestor getEntity() {
        return entity;
    }

    public void setEntity(Gestor entity) {
        this.entity = entity;
    }
}
