/*
 * Holds one Programa and provides the steps the edit screen calls on it: setEntity first, persist
 * to stamp a new record with the current unit and competência, validate to collect messages, then
 * commit, or remove followed by commit. Its own EntityManager keeps the transaction the screen
 * opens, and commit reopens it, so edits to a managed record reach the database at the next
 * commit.
 */
package br.gov.pi.tce.sagres.dao;

import br.gov.pi.tce.sagres.entity.v2012.Programa;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseCrud;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

/**
 * Holds one Programa being edited and validates it before commit. The screen begins the
 * transaction.
 */
public class ProgramaDao extends BaseCrud<Programa> {

    /**
     * Null until setEntity; validate, persist and remove use it directly, so setEntity must come
     * first.
     */
    private Programa entity;

    public ProgramaDao() {
        super(MainFrame.entityManagerFactory.createEntityManager());
    }

    /** Returns null when valid, otherwise the messages joined. */
    public String validate() {
        List<String> messages = new ArrayList<String>();

        // The dotação import finds the programa by its number with getSingleResult, so the
        // number must not repeat; an edited record is left out of the search, because it would
        // find itself.
        if (entity.getNumeroPrograma() != null && countOthersWithNumero() > 0) {
            messages.add("Atenção! Já existe um programa com o número " + entity.getNumeroPrograma() + ".");
        }
        // intValue compares the numbers, whereas == on two boxed values would compare references.
        // A programa of month 3 is refused while the unit is on month 4, and the same holds for
        // the year.
        if (MainFrame.unidadeGestora.getMesReferencia().intValue() != entity.getMesReferencia().intValue()
                || MainFrame.unidadeGestora.getAnoReferencia().intValue() != entity.getAnoReferencia().intValue()) {
            messages.add("Não é permitido alterar um registro fora da competência atual.");
        }
        String hValidator = super.validateEntity(entity);
        if (hValidator != null) {
            messages.add(hValidator);
        }
        // Messages "A" and "B" come back as "A\nB"; an empty list gives null, not an empty string.
        return messages.isEmpty() ? null : String.join("\n", messages);
    }

    private long countOthersWithNumero() {
        boolean edited = entity.getIdPrograma() != null;
        // Without an id, every row with the number counts. With id 7, only other rows count, so
        // one other holder of the number gives 1 and a message.
        Query query = getEntityManager().createQuery(
                "SELECT count(p) FROM Programa p WHERE p.numeroPrograma = :numeroPrograma"
                        + (edited ? " AND p.idPrograma <> :idPrograma" : ""))
                .setParameter("numeroPrograma", entity.getNumeroPrograma());
        // Bound only when the clause exists, since JPA rejects a parameter the query does not
        // declare.
        if (edited) {
            query.setParameter("idPrograma", entity.getIdPrograma());
        }
        return ((Number) query.getSingleResult()).longValue();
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
        // Only a record without an id is handed to persist; changes to a managed one are written
        // by the commit's flush.
        if (entity != null && entity.getIdPrograma() == null) {
            getEntityManager().persist(entity);
        }
        getEntityManager().getTransaction().commit();
        // Keeps a transaction open for the next edit; when commit throws, this line is not
        // reached.
        getEntityManager().getTransaction().begin();
    }

    /**
     * setEntity must be called first. Ties the new programa to the current unit and competência;
     * nothing is written until commit.
     */
    public void persist() {
        entity.setUnidadeGestora(MainFrame.unidadeGestora);
        entity.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
        entity.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());
    }

    public Programa getEntity() {
        return entity;
    }

    public void setEntity(Programa entity) {
        this.entity = entity;
    }
}
