/*
 * Keeps one estorno de pagamento of an empenho under edit and checks it against the payments and
 * the other estornos of that empenho. startNew stamps the competência and links the empenho,
 * validate runs field checks and then summing and counting queries with FlushModeType.COMMIT, and
 * delete or save write the change. Every method reads the pagamentoEstorno field, so
 * setPagamentoEstorno must come first. save commits and at once begins the next transaction.
 */
package br.gov.pi.tce.sagres.persistence;

import br.gov.pi.tce.sagres.entity.v2012.Empenho;
import br.gov.pi.tce.sagres.entity.v2012.PagamentoEstorno;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseCrud;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import javax.persistence.FlushModeType;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

/**
 * Holds one PagamentoEstorno being edited and checks it against the payments of its empenho.
 */
public class PagamentoEstornoManager extends BaseCrud<PagamentoEstorno> {

    /**
     * The estorno under edit; it is null until setPagamentoEstorno is called.
     */
    private PagamentoEstorno pagamentoEstorno;

    public PagamentoEstornoManager() {
        super(MainFrame.entityManagerFactory.createEntityManager());
    }

    /**
     * Returns null when valid; otherwise the messages joined.
     */
    public String validate() {
        String output = "";
        Empenho empenho = pagamentoEstorno.getEmpenho();
        // The queries exclude this record by id (0 for a new one) and do not flush pending edits.
        Integer id = pagamentoEstorno.getIdPagamentoEstorno() == null ? 0 : pagamentoEstorno.getIdPagamentoEstorno();
        BigDecimal valor = pagamentoEstorno.getValorEstorno();

        // compareTo ignores scale, so 0.00 is rejected as zero; a null value is left to
        // validateEntity.
        if (valor != null && valor.compareTo(BigDecimal.ZERO) <= 0) {
            output += "O valor do estorno deve ser maior que zero.\n";
        }
        Date data = pagamentoEstorno.getDataEstorno();
        // The date must fall in both the month and the year of the competência.
        if (data != null && foraDaCompetencia(data)) {
            output += "A data do estorno deve estar no mês da competência atual.\n";
        }
        // Date.before compares full instants, so an earlier hour on the empenho's day is also
        // refused.
        if (data != null && empenho != null && empenho.getDataEmpenho() != null && data.before(empenho.getDataEmpenho())) {
            output += "A data do estorno não pode ser anterior à data do empenho.\n";
        }

        if (empenho != null) {
            if (valor != null) {
                // Sum of the empenho's other estornos de pagamento; it is null when there are
                // none.
                BigDecimal estornado = (BigDecimal) getEntityManager().createQuery(
                        "select sum(r.valorEstorno) from PagamentoEstorno r where r.empenho = :empenho and r.idPagamentoEstorno <> :id")
                        .setParameter("empenho", empenho).setParameter("id", id)
                        .setFlushMode(FlushModeType.COMMIT).getSingleResult();
                // Sum of every pagamento of the empenho; it is null when there are none.
                BigDecimal pago = (BigDecimal) getEntityManager().createQuery(
                        "select sum(r.valorPagamento) from Pagamento r where r.empenho = :empenho")
                        .setParameter("empenho", empenho).setFlushMode(FlushModeType.COMMIT).getSingleResult();
                // For example, payments of 500, other estornos of 200 and this 400 give 600 > 500,
                // which is refused; with no payment at all, any positive value is refused.
                if ((estornado == null ? valor : estornado.add(valor)).compareTo(pago == null ? BigDecimal.ZERO : pago) > 0) {
                    output += "O valor total estornado é maior que o valor total pago.\n";
                }
            }
            // Counts the other estornos of the same empenho that carry the same número; this
            // record's own row is left out by id.
            Number repetidos = (Number) getEntityManager().createQuery(
                    "select count(r) from PagamentoEstorno r where r.empenho = :empenho and r.idPagamentoEstorno <> :id and r.numeroEstorno = :numero")
                    .setParameter("empenho", empenho).setParameter("id", id)
                    .setParameter("numero", pagamentoEstorno.getNumeroEstorno())
                    .setFlushMode(FlushModeType.COMMIT).getSingleResult();
            if (repetidos.longValue() > 0) {
                output += "Já existe um estorno de pagamento para o empenho selecionado com este mesmo número.\n";
            }
        }

        // Compared by intValue, so the boxed referências match by number.
        if (MainFrame.unidadeGestora.getMesReferencia().intValue() != pagamentoEstorno.getMesReferencia().intValue()
                || MainFrame.unidadeGestora.getAnoReferencia().intValue() != pagamentoEstorno.getAnoReferencia().intValue()) {
            output += "\nNão é permitido alterar um registro fora da competência atual.";
        }
        String hValidator = super.validateEntity(pagamentoEstorno);

        // The local messages come first and the bean message after them, with no separator; null
        // only when both are absent.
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
        // The removal is only scheduled; save's commit writes it.
        getEntityManager().remove(pagamentoEstorno);
    }

    public void save() throws RollbackException, HibernateException, Exception {
        if (pagamentoEstorno != null && pagamentoEstorno.getIdPagamentoEstorno() == null) {
            getEntityManager().persist(pagamentoEstorno);
        }
        getEntityManager().getTransaction().commit();
        // If commit throws, this line is not reached and no new transaction is begun here.
        getEntityManager().getTransaction().begin();
    }

    public PagamentoEstorno getPagamentoEstorno() {
        return pagamentoEstorno;
    }

    public void setPagamentoEstorno(PagamentoEstorno pagamentoEstorno) {
        this.pagamentoEstorno = pagamentoEstorno;
    }

    /**
     * setPagamentoEstorno must be called first. Fills the competência and links the empenho.
     */
    public void startNew(Empenho empenho) {
        pagamentoEstorno.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
        pagamentoEstorno.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());
        pagamentoEstorno.setEmpenho(empenho);
    }

    private boolean foraDaCompetencia(Date data) {
        Calendar c = Calendar.getInstance();
        c.setTime(data);
        // Calendar months run from 0 to 11, hence the +1: a March date gives 3, and the year must
        // match too.
        return c.get(Calendar.MONTH) + 1 != MainFrame.unidadeGestora.getMesReferencia().intValue()
                || c.get(Calendar.YEAR) != MainFrame.unidadeGestora.getAnoReferencia().intValue();
    }
}
