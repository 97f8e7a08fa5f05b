/*
 * Keeps one estorno de pagamento of a resto inscrito under edit. setRestoInscrito stamps the
 * competência and links the resto, validate checks the total and the number against that resto's
 * other estornos and its pagamentos, and commit persists a new record and commits everything
 * pending. Both checks build their queries through createOthersQuery, which binds the resto id and
 * leaves out the stored record itself. Every method reads the current field, so setCurrent must
 * come first.
 */
package br.gov.pi.tce.sagres.persistence;

import br.gov.pi.tce.sagres.entity.v2012.PagamentoRestoEstorno;
import br.gov.pi.tce.sagres.entity.v2012.RestoInscrito;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseCrud;

import java.math.BigDecimal;
import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

/**
 * Holds one PagamentoRestoEstorno being edited and checks it against the estornos and pagamentos
 * already stored for the same resto inscrito.
 */
public class PagamentoRestoEstornoManager extends BaseCrud<PagamentoRestoEstorno> {

    /**
     * The estorno under edit; it is null until setCurrent is called.
     */
    private PagamentoRestoEstorno current;

    public PagamentoRestoEstornoManager() {
        super(MainFrame.entityManagerFactory.createEntityManager());
    }

    @Override
    public EntityManager getEntityManager() {
        // Returns the EntityManager that commit uses, so changes a caller makes through it are
        // written by the next commit.
        return super.getEntityManager();
    }

    @Override
    public Collection runQuery(Query query) {
        return super.runQuery(query);
    }

    public String validate() {
        String output = "";
        // Both resto checks need a linked resto; without one, only the competência and bean checks
        // run.
        if (current.getRestoInscrito() != null) {
            // Each check returns either empty text or one message ending in a newline, so the
            // results can simply be appended.
            output += validateTotalEstornado();
            output += validateNumeroEstorno();
        }
        if (MainFrame.unidadeGestora.getMesReferencia().intValue() != current.getMesReferencia().intValue()
                || MainFrame.unidadeGestora.getAnoReferencia().intValue() != current.getAnoReferencia().intValue()) {
            output += "\nNão é permitido alterar um registro fora da competência atual.";
        }

        String hValidator = super.validateEntity(current);

        // The local messages come first and the bean message after them, with no separator; null
        // only when both are absent.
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
     * The other estornos of the resto plus this one may not exceed what was paid on it. The
     * record's own stored value is left out, so an edit counts only its new value.
     */
    private String validateTotalEstornado() {
        // With no value there is nothing to add to the total, so this check is skipped.
        if (current.getValorEstorno() == null) {
            return "";
        }
        Query estornado = createOthersQuery("select sum(r.valorEstorno) from PagamentoRestoEstorno r "
                + "where r.restoInscrito.idRestosInscritos = :idResto");
        BigDecimal totalEstornado = (BigDecimal) estornado.getSingleResult();
        if (totalEstornado == null) {
            totalEstornado = BigDecimal.ZERO;
        }
        totalEstornado = totalEstornado.add(current.getValorEstorno());

        // Payments are matched on the same resto id that createOthersQuery binds for the estornos.
        BigDecimal totalPago = (BigDecimal) getEntityManager().createQuery(
                "select sum(p.valorPagamento) from PagamentoResto p where p.restoInscrito.idRestosInscritos = :idResto")
                .setParameter("idResto", current.getRestoInscrito().getIdRestosInscritos()).getSingleResult();
        if (totalPago == null) {
            totalPago = BigDecimal.ZERO;
        }
        // For example, payments of 1000, other estornos of 600 and this 500 give 1100 > 1000,
        // which is refused; equal totals pass.
        if (totalEstornado.compareTo(totalPago) > 0) {
            return "O valor total estornado é maior que o valor total pago.\n";
        }
        return "";
    }

    private String validateNumeroEstorno() {
        Query mesmoNumero = createOthersQuery("select count(r) from PagamentoRestoEstorno r "
                + "where r.restoInscrito.idRestosInscritos = :idResto and r.numeroEstorno = :numeroEstorno");
        // The number is bound after createOthersQuery, which binds only idResto and, for a stored
        // record, id.
        mesmoNumero.setParameter("numeroEstorno", current.getNumeroEstorno());
        if (((Number) mesmoNumero.getSingleResult()).longValue() > 0) {
            return "Já existe um estorno de pagamento para o empenho selecionado com este mesmo número.\n";
        }
        return "";
    }

    /**
     * Binds the resto and, for a stored record, leaves the record itself out of the query.
     */
    private Query createOthersQuery(String jpql) {
        Integer id = current.getIdPagamentoRestoEstorno();
        // The id filter is added only for a stored record, so the query for a new one has no :id
        // parameter, and binding one there would throw.
        Query query = getEntityManager().createQuery(id == null ? jpql : jpql + " and r.idPagamentoRestoEstorno <> :id");
        query.setParameter("idResto", current.getRestoInscrito().getIdRestosInscritos());
        if (id != null) {
            query.setParameter("id", id);
        }
        return query;
    }

    public void removeCurrent() {
        // The removal is only scheduled; the next commit writes it.
        getEntityManager().remove(current);
    }

    /**
     * Persists the current estorno when it is new, commits everything pending and begins the next
     * transaction.
     */
    public void commit() throws RollbackException, HibernateException, Exception {
        if (current != null && current.getIdPagamentoRestoEstorno() == null) {
            getEntityManager().persist(current);
        }
        getEntityManager().getTransaction().commit();
        // If commit throws, this line is not reached and no new transaction is begun here.
        getEntityManager().getTransaction().begin();
    }

    public PagamentoRestoEstorno getCurrent() {
        return current;
    }

    public void setCurrent(PagamentoRestoEstorno current) {
        this.current = current;
    }

    /**
     * Prepares the current (new) estorno for the given resto: the competência comes from the
     * current unit. setCurrent must be called first.
     */
    public void setRestoInscrito(RestoInscrito restoInscrito) {
        current.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
        current.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());
        current.setRestoInscrito(restoInscrito);
    }

}
