/*
 * Edits one PagamentoResto on an EntityManager of its own. The screen hands the record in with
 * setPagamento, and startNew stamps the current competência and the resto on a new one. validate
 * then gathers messages about the value, the payment date, the cheque or debit number, the total
 * paid against the empenho less its cancelamentos, and repeated parcela plus sequencial numbers.
 * delete stages a removal, and save persists a new record and commits. save commits before it
 * begins the next transaction, so a transaction must already be active whenever save is called.
 */
package br.gov.pi.tce.sagres.persistence;

import br.gov.pi.tce.sagres.entity.v2012.PagamentoResto;
import br.gov.pi.tce.sagres.entity.v2012.RestoInscrito;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseCrud;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import javax.persistence.FlushModeType;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

/**
 * Holds one PagamentoResto being edited and checks it against the resto inscrito it pays.
 */
public class PagamentoRestoManager extends BaseCrud<PagamentoResto> {

    /**
     * The record under edit, set only by setPagamento; validate, delete and startNew read it
     * without a null check.
     */
    private PagamentoResto pagamento;

    public PagamentoRestoManager() {
        super(MainFrame.entityManagerFactory.createEntityManager());
    }

    /**
     * Returns null when valid; otherwise the messages joined.
     */
    public String validate() {
        String output = "";
        RestoInscrito resto = pagamento.getRestoInscrito();
        // The queries exclude this record by id (0 for a new one) and do not flush pending edits.
        Integer id = pagamento.getIdPagamentosRestos() == null ? 0 : pagamento.getIdPagamentosRestos();
        BigDecimal valor = pagamento.getValorPagamento();

        // A null value is left to bean validation at the end. Only a value at or below zero is
        // reported here: 0.00 and -5 fail, 0.01 passes.
        if (valor != null && valor.compareTo(BigDecimal.ZERO) <= 0) {
            output += "O valor do pagamento deve ser maior que zero.\n";
        }
        Date data = pagamento.getDataPagamento();
        if (data != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(data);
            // Calendar.MONTH counts from 0, hence the +1. A date in March gives 2 + 1 = 3, which
            // must equal mesReferencia, and its year must equal anoReferencia.
            if (c.get(Calendar.MONTH) + 1 != MainFrame.unidadeGestora.getMesReferencia().intValue()
                    || c.get(Calendar.YEAR) != MainFrame.unidadeGestora.getAnoReferencia().intValue()) {
                output += "A data do pagamento deve estar no mês da competência atual.\n";
            }
        }
        // A cheque number or an automatic-debit number is required (CriticaValidator.validatePagamentoResto).
        if ((pagamento.getNumeroCheque() == null || pagamento.getNumeroCheque().trim().isEmpty())
                && (pagamento.getNumeroDebitoAutomatico() == null || pagamento.getNumeroDebitoAutomatico().trim().isEmpty())) {
            output += "Informe o número do cheque ou o número do débito automático.\n";
        }

        if (resto != null) {
            if (valor != null) {
                // The sum over no rows is null, which the comparison below handles. This record is
                // excluded by id, so its old value is not counted next to the new one when an
                // existing payment is edited.
                BigDecimal pago = (BigDecimal) getEntityManager().createQuery(
                        "select sum(r.valorPagamento) from PagamentoResto r where r.restoInscrito = :resto and r.idPagamentosRestos <> :id")
                        .setParameter("resto", resto).setParameter("id", id)
                        .setFlushMode(FlushModeType.COMMIT).getSingleResult();
                BigDecimal cancelado = (BigDecimal) getEntityManager().createQuery(
                        "select sum(r.valor) from CancelamentoResto r where r.restoInscrito = :resto")
                        .setParameter("resto", resto).setFlushMode(FlushModeType.COMMIT).getSingleResult();
                // Example: an empenho of 1000 with cancelamentos of 200 gives a limite of 800. If
                // other records already pay 500, a new 301 makes 801 and is refused, while 300 is
                // accepted.
                BigDecimal limite = resto.getValorEmpenho().subtract(cancelado == null ? BigDecimal.ZERO : cancelado);
                if ((pago == null ? valor : pago.add(valor)).compareTo(limite) > 0) {
                    output += "O valor total pago é maior que o valor do empenho menos os cancelamentos.\n";
                }
            }
            // Runs even when no value was given. count always yields a number, even with no
            // matching row, so the result is read without a null check.
            Number repetidos = (Number) getEntityManager().createQuery(
                    "select count(r) from PagamentoResto r where r.restoInscrito = :resto and r.idPagamentosRestos <> :id"
                    + " and r.numeroParcela = :parcela and r.numeroSequencialPagamento = :sequencial")
                    .setParameter("resto", resto).setParameter("id", id)
                    .setParameter("parcela", pagamento.getNumeroParcela())
                    .setParameter("sequencial", pagamento.getNumeroSequencialPagamento())
                    .setFlushMode(FlushModeType.COMMIT).getSingleResult();
            if (repetidos.longValue() > 0) {
                output += "Já existe um pagamento para este resto com este mesmo número de parcela e número sequencial.\n";
            }
        }

        // Applies to new and existing records alike. startNew copies these fields from
        // MainFrame.unidadeGestora, so a fresh record passes.
        if (MainFrame.unidadeGestora.getMesReferencia().intValue() != pagamento.getMesReferencia().intValue()
                || MainFrame.unidadeGestora.getAnoReferencia().intValue() != pagamento.getAnoReferencia().intValue()) {
            output += "\nNão é permitido alterar um registro fora da competência atual.";
        }
        // validateEntity returns null when the entity's constraints hold; its text is placed after
        // the manual messages.
        String hValidator = super.validateEntity(pagamento);

        // null means valid. Otherwise the manual messages come first and the validator text is
        // appended with no separator of its own.
        if (output.equals("") && hValidator == null) {
            return null;
        } else if (hValidator == null) {
            return output;
        } else if (output.equals("")) {
            return hValidator;
        }
        return output + hValidator;
    }

    public void delete() {
        // Only stages the removal; nothing reaches the database until save commits.
        getEntityManager().remove(pagamento);
    }

    public void save() throws RollbackException, HibernateException, Exception {
        // Only a record without an id is persisted. Edits to an existing managed record are
        // written by the commit itself.
        if (pagamento != null && pagamento.getIdPagamentosRestos() == null) {
            getEntityManager().persist(pagamento);
        }
        getEntityManager().getTransaction().commit();
        // The next transaction is begun at once, so a following delete or save finds one active.
        getEntityManager().getTransaction().begin();
    }

    public void setPagamento(PagamentoResto pagamento) {
        this.pagamento = pagamento;
    }

    /**
     * setPagamento must be called first. Fills the competência and links the resto inscrito.
     */
    public void startNew(RestoInscrito resto) {
        pagamento.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
        pagamento.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());
        pagamento.setRestoInscrito(resto);
    }
}
