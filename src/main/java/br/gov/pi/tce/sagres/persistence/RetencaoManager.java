/*
 * Edits one Retencao on its own EntityManager. setRetencao hands the record in, and
 * assignPagamento stamps the current competência and the payment on a new one. validate then
 * checks the value, the total withheld against the payment's value, and a repeated tipo on the
 * same payment. delete stages a removal, and save persists a new record and commits. save begins
 * the next transaction right after committing, so a transaction must already be active when it is
 * called.
 */
package br.gov.pi.tce.sagres.persistence;

import br.gov.pi.tce.sagres.entity.v2012.Pagamento;
import br.gov.pi.tce.sagres.entity.v2012.Retencao;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseCrud;

import java.math.BigDecimal;

import javax.persistence.FlushModeType;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

/**
 * Holds one Retencao being edited and checks it against the payment it is withheld from.
 */
public class RetencaoManager extends BaseCrud<Retencao> {

    /**
     * The record under edit, set by setRetencao; validate, delete and assignPagamento read it
     * without a null check.
     */
    private Retencao retencao;

    public RetencaoManager() {
        super(MainFrame.entityManagerFactory.createEntityManager());
    }

    /**
     * Returns null when valid; otherwise the messages joined.
     */
    public String validate() {
        String output = "";
        Pagamento pagamento = retencao.getPagamento();
        // The queries exclude this record by id (0 for a new one) and do not flush pending edits.
        Integer id = retencao.getIdRetencao() == null ? 0 : retencao.getIdRetencao();
        BigDecimal valor = retencao.getValorRetencao();

        // A null value is left to bean validation; 0 and negatives are refused, 0.01 passes.
        if (valor != null && valor.compareTo(BigDecimal.ZERO) <= 0) {
            output += "O valor da retenção deve ser maior que zero.\n";
        }
        if (pagamento != null) {
            if (valor != null) {
                // The sum over no rows is null, which the comparison below handles. This record is
                // excluded by id, so an edited retenção is not counted next to its new value.
                BigDecimal total = (BigDecimal) getEntityManager().createQuery(
                        "select sum(r.valorRetencao) from Retencao r where r.pagamento = :pagamento and r.idRetencao <> :id")
                        .setParameter("pagamento", pagamento).setParameter("id", id)
                        .setFlushMode(FlushModeType.COMMIT).getSingleResult();
                // Example: a payment of 1000 with 700 already withheld by others. A new 300 totals
                // exactly 1000 and is accepted; 300.01 is refused.
                if ((total == null ? valor : total.add(valor)).compareTo(pagamento.getValorPagamento()) > 0) {
                    output += "O valor total retido é maior que o valor do pagamento.\n";
                }
            }
            // Each tipo of retenção may appear once per payment.
            if (retencao.getTipoRetencao() != null) {
                // count yields a number even with no matching row, so the result is read without a
                // null check.
                Number repetidos = (Number) getEntityManager().createQuery(
                        "select count(r) from Retencao r where r.pagamento = :pagamento and r.idRetencao <> :id and r.tipoRetencao = :tipo")
                        .setParameter("pagamento", pagamento).setParameter("id", id)
                        .setParameter("tipo", retencao.getTipoRetencao())
                        .setFlushMode(FlushModeType.COMMIT).getSingleResult();
                if (repetidos.longValue() > 0) {
                    output += "Já existe uma retenção com este mesmo tipo para este pagamento.\n";
                }
            }
        }

        // assignPagamento fills these fields from MainFrame.unidadeGestora, so a new record
        // passes; a record of another competência is refused.
        if (MainFrame.unidadeGestora.getMesReferencia().intValue() != retencao.getMesReferencia().intValue()
                || MainFrame.unidadeGestora.getAnoReferencia().intValue() != retencao.getAnoReferencia().intValue()) {
            output += "\nNão é permitido alterar um registro fora da competência atual.";
        }
        String hValidator = super.validateEntity(retencao);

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
        // Only stages the removal; save writes it.
        getEntityManager().remove(retencao);
    }

    public void save() throws RollbackException, HibernateException, Exception {
        // Only a record without an id is persisted; a managed one is written by the commit.
        if (retencao != null && retencao.getIdRetencao() == null) {
            getEntityManager().persist(retencao);
        }
        getEntityManager().getTransaction().commit();
        // Begins the next transaction at once, so a following delete or save finds one active.
        getEntityManager().getTransaction().begin();
    }

    public Retencao getRetencao() {
        return retencao;
    }

    public void setRetencao(Retencao retencao) {
        this.retencao = retencao;
    }

    /**
     * setRetencao must be called first. Fills the competência and links the payment.
     */
    public void assignPagamento(Pagamento pagamento) {
        retencao.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
        retencao.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());
        retencao.setPagamento(pagamento);
    }
}
