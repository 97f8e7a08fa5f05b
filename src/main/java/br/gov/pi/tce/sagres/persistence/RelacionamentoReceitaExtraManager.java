/*
 * Validates and stores RelacionamentoReceitaExtra records through its own EntityManager from
 * MainFrame.entityManagerFactory. validate rejects a new record whose conta contábil number is
 * already linked in the same unit, checks that its month and year match MainFrame.unidadeGestora,
 * and appends the messages of validateEntity. startNew prepares a new record with the current
 * unit, period and a false statusLancamento; save persists new records, commits and begins another
 * transaction.
 */
package br.gov.pi.tce.sagres.persistence;

import br.gov.pi.tce.sagres.entity.v2012.RelacionamentoReceitaExtra;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseCrud;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class RelacionamentoReceitaExtraManager extends BaseCrud<RelacionamentoReceitaExtra> {

    /**
     * The record being edited; validate, delete and startNew dereference it, so it must be set
     * first.
     */
    private RelacionamentoReceitaExtra relacionamentoReceitaExtra;

    public RelacionamentoReceitaExtraManager() {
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
     * The duplicate query dereferences the record's UnidadeGestora, so it must be set, as startNew
     * does; the unit is compared by id and the conta number is bound as a parameter.
     */
    public String validate() {

        // A duplicate is the same accounting account number within the same unit, whatever its
        // reference month or year. Without a conta contábil there is nothing to compare; the
        // entity validation below reports the missing conta.
        List<RelacionamentoReceitaExtra> lista = relacionamentoReceitaExtra.getElencoConta() == null ? null : getEntityManager().createQuery("Select r from RelacionamentoReceitaExtra r "
                + "WHERE elencoConta.numeroContaContabil = :numeroContaContabil "
                + "and r.unidadeGestora.idUnidadeGestora = " + relacionamentoReceitaExtra.getUnidadeGestora().getIdUnidadeGestora() + " "
        ).setParameter("numeroContaContabil", relacionamentoReceitaExtra.getElencoConta().getNumeroContaContabil())
                .getResultList();

        String output = "";
        
        // The flag needs a non-null result, at least one match and no id, so an edited record is
        // never flagged even when another record shares its conta.
        if ((lista != null) && !lista.isEmpty() && (relacionamentoReceitaExtra.getIdRelacionamentoReceitaExtra() == null)) {
            output = "Atenção! Você está tentando repetir um ítem já existente.";
        }

        // Month and year must both equal those of MainFrame.unidadeGestora; a mismatch in either
        // adds the message.
        if (MainFrame.unidadeGestora.getMesReferencia().intValue() != relacionamentoReceitaExtra.getMesReferencia().intValue() || MainFrame.unidadeGestora.getAnoReferencia().intValue() != relacionamentoReceitaExtra.getAnoReferencia().intValue()) {
            output += "\nNão é permitido alterar um registro fora da competência atual.";
        }

        String hValidator = super.validateEntity(relacionamentoReceitaExtra);

        // Null means valid; otherwise the messages above come first, followed by validateEntity's
        // text when it returns any.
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

    public void delete() {
        // The removal reaches the database only when the transaction is committed, as save does.
        super.getEntityManager().remove(relacionamentoReceitaExtra);
    }

    public void save() throws RollbackException, HibernateException, Exception {
        if (relacionamentoReceitaExtra != null) {
            // Only a record without an id is persisted; changes to a managed one are written by
            // the commit.
            if (relacionamentoReceitaExtra.getIdRelacionamentoReceitaExtra() == null) {
                getEntityManager().persist(relacionamentoReceitaExtra);
            }
        }
        // The commit needs an active transaction; the new begin leaves one open for the next save
        // or delete.
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public RelacionamentoReceitaExtra getRelacionamentoReceitaExtra() {
        return relacionamentoReceitaExtra;
    }

    public void setRelacionamentoReceitaExtra(RelacionamentoReceitaExtra valor) {
        this.relacionamentoReceitaExtra = valor;
    }

    

    public void startNew() {
        relacionamentoReceitaExtra.setUnidadeGestora(MainFrame.unidadeGestora);
        relacionamentoReceitaExtra.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
        relacionamentoReceitaExtra.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());
        // New records start with statusLancamento false.
        relacionamentoReceitaExtra.setStatusLancamento(false);
    }
}
