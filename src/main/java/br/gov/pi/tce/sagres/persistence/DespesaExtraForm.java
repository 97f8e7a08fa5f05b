/*
 * Holds one DespesaExtra and carries it through stamping, validation and saving, using the entity
 * manager that the constructor hands to BaseCrud. A caller sets the record with setEntity, calls
 * persistEntity to copy in the current unit, year and month from MainFrame.unidadeGestora, and
 * then calls validate, which returns null when the record may be saved. commit persists the record
 * only when it has no id yet, then commits the open transaction and at once begins a new one.
 * removeEntity only marks the record, so the deletion reaches the database at the next commit.
 */
package br.gov.pi.tce.sagres.persistence;

import br.gov.pi.tce.sagres.entity.v2012.DespesaExtra;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseCrud;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class DespesaExtraForm extends BaseCrud<DespesaExtra> {

    /**
     * The record being edited. validate, removeEntity and persistEntity require it to be non-null;
     * commit tolerates null and then only commits.
     */
    private DespesaExtra despesaExtra;

    public DespesaExtraForm() {
        // Each form opens its own entity manager from the shared factory, so this form has a
        // persistence context of its own.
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

    public String validate() {
        String output = "";
        // The duplicate search runs only for a record without an id, because the query does not
        // exclude the record's own row and an edited record would match itself.
        if (despesaExtra.getIdDespesaExtra() == null) {
            // Matches on TCE item code, administrative unit number, tipo number, year and month.
            // The first two are bound as parameters; the other three are written into the query
            // text.
            List<DespesaExtra> lista = getEntityManager().createQuery("Select r from DespesaExtra r "
                    + "WHERE r.relacionamentoDespesaExtra.codigoDespesaExtra.codigoItemTCE = :codigoItemTCE "
                    + "and r.unidadeGestoraAdm.numeroUGAdm = :numeroUGAdm "
                    + "and r.tipoDespesaExtra.numero = " + despesaExtra.getTipoDespesaExtra().getNumero() + " "
                    + "and r.anoReferencia = " + despesaExtra.getAnoReferencia() + " "
                    + "and r.mesReferencia = " + despesaExtra.getMesReferencia())
                    .setParameter("codigoItemTCE", despesaExtra.getRelacionamentoDespesaExtra().getCodigoDespesaExtra().getCodigoItemTCE())
                    .setParameter("numeroUGAdm", despesaExtra.getUnidadeGestoraAdm().getNumeroUGAdm())
                    .getResultList();
            if (lista != null && !lista.isEmpty()) {
                output = "Atenção! Você está tentando repetir um ítem de despesa"
                        + " que já existente nesta competência.";
            }
        }
        // Both reference fields are unboxed here, so they must not be null;
        // persistEntity fills them.
        if (MainFrame.unidadeGestora.getMesReferencia() != despesaExtra.getMesReferencia().intValue() || 
                MainFrame.unidadeGestora.getAnoReferencia() != despesaExtra.getAnoReferencia().intValue()) {
            // The leading newline separates this message from the duplicate warning when both
            // apply.
            output += "\nNão é permitido alterar um registro fora da competência atual.";
        }

        // A null result from BaseCrud's entity validation means it reported nothing.
        String hValidator = super.validateEntity(despesaExtra);

        // Returns null when both sources are clean, otherwise the one message that exists, or both
        // joined with the local text first. For example, a duplicate plus a validator message
        // returns the duplicate text followed directly by the validator text.
        if (output.equals("") && hValidator == null) {
            return null;
        }
        if (!output.equals("") && hValidator == null) {
            return output;
        }
        if (output.equals("") && hValidator != null) {
            return hValidator;
        }
        return output + hValidator;
    }

    public void removeEntity() {
        // Only marks the record for removal; the delete is written when commit runs.
        super.getEntityManager().remove(despesaExtra);
    }

    public void commit() throws RollbackException, HibernateException, Exception {
        if (despesaExtra != null) {
            // A record that already has an id needs no persist, because commit writes the changes
            // to records this entity manager already manages.
            if (despesaExtra.getIdDespesaExtra() == null) {
                super.getEntityManager().persist(despesaExtra);
            }
        }
        // A new transaction is begun right after the commit, so the next save or remove on this
        // form has one open.
        super.getEntityManager().getTransaction().commit();
        super.getEntityManager().getTransaction().begin();
    }

    public DespesaExtra getEntity() {
        return despesaExtra;
    }

    public void setEntity(DespesaExtra entity) {
        this.despesaExtra = entity;
    }
    
    /**
     * Copies the unit, year and month from the current unit, which makes the competência check in
     * validate pass.
     */
    public void persistEntity() {
        // Overwrites any unit, year and month already on the record, so the competência check in
        // validate passes only if this runs after the last change to those fields.
        despesaExtra.setUnidadeGestora(MainFrame.unidadeGestora);
        despesaExtra.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
        despesaExtra.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());
    }

}
