/*
 * Keeps one TransferenciaRecebida under edit and carries it through stamping, validation, staging
 * and commit on an EntityManager created for this instance. A screen hands the record over with
 * setEntidade and calls persistir on a new record. It then calls validar and, when that returns
 * null, confirmar. remover only stages a delete, which the next confirmar writes. confirmar needs
 * an active transaction and begins a fresh one after committing, so one stays open between saves.
 */
package br.gov.pi.tce.sagres.persistence;

import br.gov.pi.tce.sagres.entity.v2012.TransferenciaRecebida;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseCrud;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

/**
 * Edit form for one TransferenciaRecebida, with an EntityManager of its own that is not shared
 * with other forms.
 */
public class TransferenciaRecebidaDao extends BaseCrud<TransferenciaRecebida> {

    /**
     * The record being edited, null until setEntidade; validar, persistir and remover use it
     * without a null check, so it must be set first.
     */
    private TransferenciaRecebida transferencia;

    public TransferenciaRecebidaDao() {
        // Each instance gets a fresh EntityManager from the shared factory, so records loaded
        // through it are managed by this DAO alone; BaseCrud switches its flush mode to COMMIT.
        super(MainFrame.entityManagerFactory.createEntityManager());
    }

    @Override
    public EntityManager getEntityManager() {
        return super.getEntityManager();
    }

    @Override
    public Collection runQuery(Query query) {
        // Delegates unchanged, so every entity in the result is refreshed from the database and
        // loses its uncommitted edits.
        return super.runQuery(query);
    }

    /**
     * Only marks the entity for removal; the row is deleted at the commit in the next save.
     */
    public void remover() {
        super.getEntityManager().remove(transferencia);
    }

    /**
     * Persists only a new record. The commit writes it together with pending changes or removals,
     * then a new transaction is begun so later edits have one active.
     */
    public void confirmar() throws RollbackException, HibernateException, Exception {
        // A null id marks a record never stored; an edited record is not passed to persist, and
        // the commit writes its changes when this EntityManager manages it.
        if (transferencia != null && transferencia.getIdTransferenciaRecebida() == null) {            
            super.getEntityManager().persist(transferencia);
        }
        // commit fails with IllegalStateException when no transaction is active, so the screen
        // must have begun one before the first save.
        super.getEntityManager().getTransaction().commit();
        super.getEntityManager().getTransaction().begin();
    }

    /**
     * Returns null when all checks pass. Otherwise it returns the messages concatenated; the
     * trailing "\n" on the first two keeps them on separate lines.
     */
    public String validar() {

        String output = "";
        // A duplicate is the same type, transferring unit, beneficiary unit, year and month. The
        // search is skipped when editing, because the record would find itself.
        if (transferencia.getIdTransferenciaRecebida() == null) {
            // Type number, year and month are joined into the JPQL text, while the two unit
            // numbers are bound as named parameters.
            String query = "Select tr FROM TransferenciaRecebida tr "
                    + " where tr.tipoTransferencia.numero = " + transferencia.getTipoTransferencia().getNumero()
                    + " and tr.unidadeGestoraTransferidora.numeroUGAdm = :numeroUGTransferidora"
                    + " and tr.unidadeGestoraBeneficiada.numeroUGAdm = :numeroUGBeneficiada"
                    + " and tr.anoReferencia = " + transferencia.getAnoReferencia()
                    + " and tr.mesReferencia = " + transferencia.getMesReferencia();
            List<TransferenciaRecebida> lista = getEntityManager().createQuery(query)
                    .setParameter("numeroUGTransferidora", transferencia.getUnidadeGestoraTransferidora().getNumeroUGAdm())
                    .setParameter("numeroUGBeneficiada", transferencia.getUnidadeGestoraBeneficiada().getNumeroUGAdm())
                    .getResultList();
            // Any match counts, so two stored duplicates produce the same single message as one.
            if (lista != null && !lista.isEmpty()) {
                output = "Atenção! Já existe uma tranferência recebida com os mesmos dados.\n";
            }
        }

        // Both unit numbers must be set; the transferring one is dereferenced by equals.
        String numUGB = transferencia.getUnidadeGestoraBeneficiada().getNumeroUGAdm();
        String numUGT = transferencia.getUnidadeGestoraTransferidora().getNumeroUGAdm();

        // Compares the administrative unit numbers as strings, so the transferring and beneficiary
        // units must differ by número, not just by instance.
        if (numUGT.equals(numUGB)) {
            output += "Unidade beneficente igual a transferidora.\n";
        }
        
        // Reference fields are unboxed, so they must not be null.
        if (MainFrame.unidadeGestora.getMesReferencia() != transferencia.getMesReferencia().intValue() || 
                MainFrame.unidadeGestora.getAnoReferencia() != transferencia.getAnoReferencia().intValue()) {
            output += "\nNão é permitido alterar um registro fora da competência atual.";
        }

        // Bean Validation runs whatever the earlier checks found, so every problem is reported in
        // one pass.
        String hValidator = super.validateEntity(transferencia);

        // The four branches join the two message sources; for example, a duplicate plus one
        // annotation message gives the duplicate line, its newline, then the validator text.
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
    
    /**
     * Also binds the record to the current unit, not just year and month.
     */
    public void persistir() {        
        // Overwrites any unit, year and month the record held with those of
        // MainFrame.unidadeGestora, so validar's competência check then passes unless the global
        // unit changes.
        transferencia.setUnidadeGestora(MainFrame.unidadeGestora);
        transferencia.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
        transferencia.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());        
    }

    public TransferenciaRecebida getEntidade() {
        return transferencia;
    }

    public void setEntidade(TransferenciaRecebida transferencia) {
        this.transferencia = transferencia;
    }

}
