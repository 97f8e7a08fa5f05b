/*
 * Manages one UnidadeOrcamentaria for its edit screen on an EntityManager created per instance. A
 * new record gets the current competência from applyCurrentCompetencia. validate then rejects a
 * repeated número, a competência other than the global unit's, and annotation violations. save
 * persists a new record, commits everything staged (including delete's removals) and begins the
 * next transaction.
 */
package br.gov.pi.tce.sagres.persistence;

import br.gov.pi.tce.sagres.entity.v2012.UnidadeOrcamentaria;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseCrud;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

/**
 * Holds one UnidadeOrcamentaria being edited, with its own EntityManager. The screen begins the
 * transaction.
 */
public class UnidadeOrcamentariaManager extends BaseCrud<UnidadeOrcamentaria> {

    /**
     * Set through setUnidadeOrcamentaria before validate, delete or applyCurrentCompetencia, which
     * use it without a null check.
     */
    private UnidadeOrcamentaria unidadeOrcamentaria;

    public UnidadeOrcamentariaManager() {
        super(MainFrame.entityManagerFactory.createEntityManager());
    }

    /**
     * The número is unique, so a new record may not repeat one already stored. Returns null when
     * valid, otherwise the messages joined.
     */
    public String validate() {
        List<String> mensagens = new ArrayList<String>();
        // The entity supplies its own named query, run here on this EntityManager; its single
        // result is read as a count, and only records without an id are searched.
        if (unidadeOrcamentaria.getIdUnidadeOrcamentaria() == null
                && ((Number) unidadeOrcamentaria.getNamedQuery(unidadeOrcamentaria, getEntityManager()).getSingleResult()).longValue() > 0) {
            mensagens.add("Atenção! Você está tentando repetir um ítem já existente.");
        }
        // Both sides are unboxed, so each month and year must be non-null; for example, a global
        // competência of 3/2013 against a record of 2/2013 adds the message.
        if (MainFrame.unidadeGestora.getMesReferencia().intValue() != unidadeOrcamentaria.getMesReferencia().intValue()
                || MainFrame.unidadeGestora.getAnoReferencia().intValue() != unidadeOrcamentaria.getAnoReferencia().intValue()) {
            mensagens.add("Não é permitido alterar um registro fora da competência atual.");
        }
        String hValidator = super.validateEntity(unidadeOrcamentaria);
        if (hValidator != null) {
            mensagens.add(hValidator);
        }
        // Messages keep the order of the checks above, one per line; null means every check
        // passed.
        return mensagens.isEmpty() ? null : String.join("\n", mensagens);
    }

    public void delete() {
        getEntityManager().remove(unidadeOrcamentaria);
    }

    /**
     * Persists only a new record; the commit also writes edits and removals, then a new
     * transaction is begun.
     */
    public void save() throws RollbackException, HibernateException, Exception {
        if (unidadeOrcamentaria != null && unidadeOrcamentaria.getIdUnidadeOrcamentaria() == null) {
            // An edited record is not persisted again; the commit writes its changes through this
            // EntityManager.
            getEntityManager().persist(unidadeOrcamentaria);
        }
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public UnidadeOrcamentaria getUnidadeOrcamentaria() {
        return unidadeOrcamentaria;
    }

    public void setUnidadeOrcamentaria(UnidadeOrcamentaria unidadeOrcamentaria) {
        this.unidadeOrcamentaria = unidadeOrcamentaria;
    }

    /**
     * The entity has no unidade gestora of its own; only the competência is filled.
     */
    public void applyCurrentCompetencia() {
        // Copies the global year and month, so validate's competência check passes afterwards
        // unless the global unit changes.
        unidadeOrcamentaria.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
        unidadeOrcamentaria.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());
    }
}
