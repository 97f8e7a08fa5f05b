/*
 * Validates and stores TransferenciaConcedida records through its own EntityManager from
 * MainFrame.entityManagerFactory. validate builds its message text from up to three checks: a
 * stored duplicate of a new record by type, transferring and beneficiary units, year and month;
 * equal transferring and beneficiary unit numbers; and a reference period that differs from
 * MainFrame.unidadeGestora. It then appends validateEntity's messages. save persists new records,
 * commits and begins another transaction, and startNew fills unit and period of a new record.
 */
package br.gov.pi.tce.sagres.persistence;

import br.gov.pi.tce.sagres.entity.v2012.TransferenciaConcedida;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseCrud;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class TransferenciaConcedidaManager extends BaseCrud<TransferenciaConcedida> {

    /**
     * The record being edited; validate, delete and startNew dereference it, so it must be set
     * first.
     */
    private TransferenciaConcedida transferenciaConcedida;

    public TransferenciaConcedidaManager() {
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

    public void delete() {
        // The removal reaches the database only when the transaction is committed, as save does.
        super.getEntityManager().remove(transferenciaConcedida);
    }

    public void save() throws RollbackException, HibernateException, Exception {
        if (transferenciaConcedida != null) {

            // Only a record without an id is persisted; changes to a managed one are written by
            // the commit.
            if (transferenciaConcedida.getIdTransferenciaConcedida() == null) {
                getEntityManager().persist(transferenciaConcedida);
            }
        }
        // The commit needs an active transaction; the new begin leaves one open for the next save
        // or delete.
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public String validate() {
        String output = "";
        // Only a new record is searched for duplicates. Type number, year and month are
        // concatenated and the two unit numbers bound as parameters, so getTipoTransferencia and
        // both unit getters must return non-null values here.
        if (transferenciaConcedida.getIdTransferenciaConcedida() == null) {
            String query = "Select tr FROM TransferenciaConcedida tr "
                    + " where tr.tipoTransferencia.numero = " + transferenciaConcedida.getTipoTransferencia().getNumero()
                    + " and tr.unidadeGestoraTransferidora.numeroUGAdm = :numeroUGTransferidora"
                    + " and tr.unidadeGestoraBeneficiada.numeroUGAdm = :numeroUGBeneficiada"
                    + " and tr.anoReferencia = " + transferenciaConcedida.getAnoReferencia()
                    + " and tr.mesReferencia = " + transferenciaConcedida.getMesReferencia();
            List<TransferenciaConcedida> lista = getEntityManager().createQuery(query)
                    .setParameter("numeroUGTransferidora", transferenciaConcedida.getUnidadeGestoraTransferidora().getNumeroUGAdm())
                    .setParameter("numeroUGBeneficiada", transferenciaConcedida.getUnidadeGestoraBeneficiada().getNumeroUGAdm())
                    .getResultList();
            // The search is not limited to records of MainFrame.unidadeGestora, so a match stored
            // under any unit adds the message.
            if ((lista != null) && !lista.isEmpty()) {
                output = "Atenção! Já existe uma tranferência concedida com os mesmos dados.\n";
            }
        }

        // This check runs for new and edited records; both units must be set and the transferring
        // unit's number non-null, since equals is called on it. Numbers "001" and "001" add the
        // message, "001" and "002" do not.
        String numUGB, numUGT;
        numUGB = transferenciaConcedida.getUnidadeGestoraBeneficiada().getNumeroUGAdm();
        numUGT = transferenciaConcedida.getUnidadeGestoraTransferidora().getNumeroUGAdm();
        if (numUGT.equals(numUGB)) {
            output += "Unidade beneficente igual a transferidora.\n";
        }

        // Month and year must both equal those of MainFrame.unidadeGestora; a mismatch in either
        // adds the message.
        if (MainFrame.unidadeGestora.getMesReferencia().intValue() != transferenciaConcedida.getMesReferencia().intValue() || MainFrame.unidadeGestora.getAnoReferencia().intValue() != transferenciaConcedida.getAnoReferencia().intValue()) {
            output += "\nNão é permitido alterar um registro fora da competência atual.";
        }

        String hValidator = super.validateEntity(transferenciaConcedida);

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

    /**
     * Fills unit and reference period from MainFrame.unidadeGestora, so a new record starts inside
     * the period that validate requires.
     */
    public void startNew() {
        transferenciaConcedida.setUnidadeGestora(MainFrame.unidadeGestora);
        transferenciaConcedida.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
        transferenciaConcedida.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());
    }

    public TransferenciaConcedida getTransferenciaConcedida() {
        return transferenciaConcedida;
    }

    public void setTransferenciaConcedida(TransferenciaConcedida transferencia) {
        this.transferenciaConcedida = transferencia;
    }
}
