/*
 * Edits one EmpenhoEstorno, the reversal of an empenho, through a private EntityManager. The
 * screen sets the estorno and, for a new one, calls startNew with the empenho; it then calls
 * validate and save, and delete stages a removal that save writes. validate checks the value, date
 * and description, then queries the other estornos of the same empenho for the total reversed and
 * for a repeated number, before the competência and bean checks.
 */
package br.gov.pi.tce.sagres.persistence;

import br.gov.pi.tce.sagres.entity.v2012.Empenho;
import br.gov.pi.tce.sagres.entity.v2012.EmpenhoEstorno;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseCrud;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import javax.persistence.FlushModeType;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

/**
 * Holds one EmpenhoEstorno being edited and checks it against the empenho it reverses.
 */
public class EmpenhoEstornoManager extends BaseCrud<EmpenhoEstorno> {

    private EmpenhoEstorno estorno;

    public EmpenhoEstornoManager() {
        super(MainFrame.entityManagerFactory.createEntityManager());
    }

    /**
     * Returns null when valid; otherwise the messages joined.
     */
    public String validate() {
        String output = "";
        Empenho empenho = estorno.getEmpenho();
        // The queries exclude this record by id (0 for a new one) and do not flush the pending
        // edit, which is only checked further down.
        Integer id = estorno.getIdEmpenhoEstorno() == null ? 0 : estorno.getIdEmpenhoEstorno();
        BigDecimal valor = estorno.getValorEstorno();

        // Zero and negatives fail; a null value skips both this check and the total check.
        if (valor != null && valor.compareTo(BigDecimal.ZERO) <= 0) {
            output += "O valor do estorno deve ser maior que zero.\n";
        }
        Date data = estorno.getDataEstorno();
        // The date must fall in the unit's current month and year.
        if (data != null && foraDaCompetencia(data)) {
            output += "A data do estorno deve estar no mês da competência atual.\n";
        }
        // Date.before compares full timestamps, so an earlier hour on the same day as the empenho
        // also fails.
        if (data != null && empenho != null && empenho.getDataEmpenho() != null && data.before(empenho.getDataEmpenho())) {
            output += "A data do estorno não pode ser anterior à data do empenho.\n";
        }
        // Only a non-empty description made wholly of spaces fails; null or empty passes here.
        if (estorno.getDescricao() != null && !estorno.getDescricao().isEmpty() && estorno.getDescricao().trim().isEmpty()) {
            output += "A descrição do estorno não pode ficar em branco.\n";
        }

        if (empenho != null) {
            if (valor != null) {
                BigDecimal total = (BigDecimal) getEntityManager().createQuery(
                        "select sum(r.valorEstorno) from EmpenhoEstorno r where r.empenho = :empenho and r.idEmpenhoEstorno <> :id")
                        .setParameter("empenho", empenho).setParameter("id", id)
                        .setFlushMode(FlushModeType.COMMIT).getSingleResult();
                // With no other estornos, the sum is null and the value alone is compared. For an
                // empenho of 1000 with other estornos of 700, a value of 400 gives 1100 and fails,
                // while 300 gives exactly 1000 and passes.
                if ((total == null ? valor : total.add(valor)).compareTo(empenho.getValorEmpenho()) > 0) {
                    output += "O valor total estornado é maior que o valor do empenho.\n";
                }
            }
            Number repetidos = (Number) getEntityManager().createQuery(
                    "select count(r) from EmpenhoEstorno r where r.empenho = :empenho and r.idEmpenhoEstorno <> :id and r.numeroEstorno = :numero")
                    .setParameter("empenho", empenho).setParameter("id", id)
                    .setParameter("numero", estorno.getNumeroEstorno())
                    .setFlushMode(FlushModeType.COMMIT).getSingleResult();
            // Counts the other estornos of the same empenho that have this number; any match
            // fails.
            if (repetidos.longValue() > 0) {
                output += "Já existe um estorno para o empenho selecionado com este mesmo número.\n";
            }
        }

        if (MainFrame.unidadeGestora.getMesReferencia().intValue() != estorno.getMesReferencia().intValue()
                || MainFrame.unidadeGestora.getAnoReferencia().intValue() != estorno.getAnoReferencia().intValue()) {
            // Begins with a line break after messages that already end in one, which leaves a
            // blank line between them.
            output += "\nNão é permitido alterar um registro fora da competência atual.";
        }
        String hValidator = super.validateEntity(estorno);

        // Nothing wrong gives null; otherwise the parts that are present are returned, joined with
        // no separator.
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
        getEntityManager().remove(estorno);
    }

    public void save() throws RollbackException, HibernateException, Exception {
        if (estorno != null && estorno.getIdEmpenhoEstorno() == null) {
            getEntityManager().persist(estorno);
        }
        // If commit throws, begin is not reached and no transaction is left open.
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public void setEstorno(EmpenhoEstorno estorno) {
        this.estorno = estorno;
    }

    /**
     * setEstorno must be called first. Fills the competência and links the empenho.
     */
    public void startNew(Empenho empenho) {
        estorno.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
        estorno.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());
        estorno.setEmpenho(empenho);
    }

    private boolean foraDaCompetencia(Date data) {
        Calendar c = Calendar.getInstance();
        c.setTime(data);
        // Calendar months start at 0, hence the + 1: a date in month 3 gives MONTH 2, which is
        // compared as 3. The default time zone decides which month a date falls in.
        return c.get(Calendar.MONTH) + 1 != MainFrame.unidadeGestora.getMesReferencia().intValue()
                || c.get(Calendar.YEAR) != MainFrame.unidadeGestora.getAnoReferencia().intValue();
    }
}
