/*
 * Manages one RelacionamentoDespesaExtra that ties an ElencoConta to a unit.
 * applyCurrentCompetencia stamps the record with the current unit, year and month and sets its
 * lançamento status to false. validate rejects a new record whose conta number the unit already
 * uses, rejects a record outside the current competência, and appends BaseCrud's entity
 * validation. save persists new records and commits, then opens a new transaction right away so
 * the form can keep editing.
 */
package br.gov.pi.tce.sagres.persistence;

import br.gov.pi.tce.sagres.entity.v2012.RelacionamentoDespesaExtra;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseCrud;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class RelacionamentoDespesaExtraForm extends BaseCrud<RelacionamentoDespesaExtra> {

    /**
     * The record being edited. validate, delete and applyCurrentCompetencia require it to be
     * non-null; save tolerates null and then only commits.
     */
    private RelacionamentoDespesaExtra relacionamentoDespesa;

    public RelacionamentoDespesaExtraForm() {
        // Each form creates a separate entity manager, and only records loaded or persisted
        // through it are managed here.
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
     * Searches for the same conta contábil number within the same unit, across all competências.
     * Requires the unit to be set.
     */
    public String validate() {
        // Without a conta contábil there is nothing to compare; the entity validation below reports
        // the missing conta.
        List<RelacionamentoDespesaExtra> lista = relacionamentoDespesa.getElencoConta() == null ? null : getEntityManager().createQuery("Select r from RelacionamentoDespesaExtra r "
                + "WHERE elencoConta.numeroContaContabil = :numeroContaContabil "
                + "and r.unidadeGestora.idUnidadeGestora = "
                + relacionamentoDespesa.getUnidadeGestora().getIdUnidadeGestora() + " ")
                .setParameter("numeroContaContabil", relacionamentoDespesa.getElencoConta().getNumeroContaContabil())
                .getResultList();

        String output = "";
        // Matches block only a new record. An edited record would find its own row, because the
        // query does not exclude it.
        if (lista != null && !lista.isEmpty() && relacionamentoDespesa.getIdRelacionamentoDespesaExtra() == null) {
            output = "Atenção! Você está tentando repetir um ítem já existente.";
        }
        
        // The record's month and year are unboxed, so they must be set before validate is called.
        if (MainFrame.unidadeGestora.getMesReferencia() != relacionamentoDespesa.getMesReferencia().intValue() || 
                MainFrame.unidadeGestora.getAnoReferencia() != relacionamentoDespesa.getAnoReferencia().intValue()) {
            // The newline keeps this message apart from the duplicate warning when both apply.
            output += "\nNão é permitido alterar um registro fora da competência atual.";
        }

        // A null result from BaseCrud means the entity validation found nothing.
        String hValidator = super.validateEntity(relacionamentoDespesa);

        // Returns null when valid; otherwise the local text, the validator text, or both joined
        // with the local text first, e.g. a duplicate warning followed by the validator's message.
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

    public void delete() {
        // Only marks the record for removal; save's commit writes the delete.
        super.getEntityManager().remove(relacionamentoDespesa);
    }

    public void save() throws RollbackException, HibernateException, Exception {
        // A record without an id is new and needs persist; changes to a managed record are written
        // by the commit.
        if (relacionamentoDespesa != null && relacionamentoDespesa.getIdRelacionamentoDespesaExtra() == null) {
            super.getEntityManager().persist(relacionamentoDespesa);
        }
        // The next transaction begins immediately after the commit.
        super.getEntityManager().getTransaction().commit();
        super.getEntityManager().getTransaction().begin();
    }

    public RelacionamentoDespesaExtra getRelacionamentoDespesa() {
        return relacionamentoDespesa;
    }

    public void setRelacionamentoDespesa(RelacionamentoDespesaExtra valor) {
        relacionamentoDespesa = valor;
    }

    public void applyCurrentCompetencia() {
        relacionamentoDespesa.setUnidadeGestora(MainFrame.unidadeGestora);
        relacionamentoDespesa.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
        relacionamentoDespesa.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());
        // Every stamping resets the lançamento status to false, including a second stamping of an
        // existing record.
        relacionamentoDespesa.setStatusLancamento(false);
    }

}
