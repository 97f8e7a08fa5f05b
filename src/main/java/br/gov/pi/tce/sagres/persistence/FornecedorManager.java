/*
 * Keeps one Fornecedor for a screen and runs the steps around saving it. startEdit stamps a new
 * record with MainFrame's unidade gestora and competência, validate gathers the messages that
 * block a save, hasEmpenhos tells whether a removal must be refused, and save or remove write
 * through the manager's own EntityManager. Every method reads the entity field, so setEntity must
 * come before any of them. Each save commits the open transaction and at once begins another, so a
 * transaction is open again for the next edit.
 */
package br.gov.pi.tce.sagres.persistence;

import br.gov.pi.tce.sagres.entity.v2012.Fornecedor;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseCrud;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

/**
 * Holds one Fornecedor being edited and validates it before save. The screen begins the
 * transaction.
 */
public class FornecedorManager extends BaseCrud<Fornecedor> {

    /**
     * The record under edit; it is null until setEntity is called.
     */
    private Fornecedor entity;

    public FornecedorManager() {
        // Each manager takes its own EntityManager from the shared factory, so its pending changes
        // and its transaction are kept apart from those of other managers.
        super(MainFrame.entityManagerFactory.createEntityManager());
    }

    /**
     * True when an empenho or a resto inscrito names the fornecedor as credor; such a fornecedor
     * must not be removed. A record not yet saved has none.
     */
    public boolean hasEmpenhos() {
        if (entity.getIdFornecedor() == null) {
            return false;
        }
        Number empenhos = (Number) getEntityManager()
                .createQuery("SELECT count(e) FROM Empenho e WHERE e.fornecedor = :fornecedor")
                .setParameter("fornecedor", entity).getSingleResult();
        // Restos point to the credor by CPF/CNPJ text rather than by entity, so they are matched
        // on the number the entity holds now.
        Number restos = (Number) getEntityManager()
                .createQuery("SELECT count(r) FROM RestoInscrito r WHERE r.numeroCredor = :numeroCredor")
                .setParameter("numeroCredor", entity.getCpfCnpj()).getSingleResult();
        // The two counts are added, so one reference of either kind is enough: 0 empenhos and 2
        // restos gives 2 > 0, which is true.
        return empenhos.longValue() + restos.longValue() > 0;
    }

    /** Returns null when valid, otherwise the messages joined. */
    public String validate() {
        List<String> messages = new ArrayList<String>();

        // The CPF/CNPJ identifies the fornecedor; only a new record is searched, because an
        // edited one would count itself.
        if (entity.getIdFornecedor() == null
                && ((Number) entity.getNamedQuery(entity, getEntityManager()).getSingleResult()).longValue() > 0) {
            messages.add("Atenção! Já existe um fornecedor com este CPF/CNPJ.");
        }
        // Compared by intValue because the referências are boxed numbers, and == on them would
        // compare object identity.
        if (MainFrame.unidadeGestora.getMesReferencia().intValue() != entity.getMesReferencia().intValue()
                || MainFrame.unidadeGestora.getAnoReferencia().intValue() != entity.getAnoReferencia().intValue()) {
            messages.add("Não é permitido alterar um registro fora da competência atual.");
        }
        // Bean-level checks come last; a null result means no violation, and anything else is
        // added as one more message.
        String hValidator = super.validateEntity(entity);
        if (hValidator != null) {
            messages.add(hValidator);
        }
        // A duplicate CPF/CNPJ plus a wrong competência give two lines joined by a newline; with
        // no messages the result is null.
        return messages.isEmpty() ? null : String.join("\n", messages);
    }

    /** Stages the removal; the next save writes it. */
    public void remove() {
        getEntityManager().remove(entity);
    }

    /**
     * Persists only a new record; the commit also writes edits and staged removals, then a new
     * transaction is begun.
     */
    public void save() throws RollbackException, HibernateException, Exception {
        // A record that already has an id is not persisted again; the commit writes the changes
        // this EntityManager tracks for it.
        if (entity != null && entity.getIdFornecedor() == null) {
            getEntityManager().persist(entity);
        }
        getEntityManager().getTransaction().commit();
        // If commit throws, this line is not reached and no new transaction is begun here.
        getEntityManager().getTransaction().begin();
    }

    /**
     * setEntity must be called first. Ties the new fornecedor to the current unit and
     * competência; nothing is written until save.
     */
    public void startEdit() {
        entity.setUnidadeGestora(MainFrame.unidadeGestora);
        entity.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
        entity.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());
    }

    public Fornecedor getEntity() {
        return entity;
    }

    public void setEntity(Fornecedor entity) {
        this.entity = entity;
    }
}
