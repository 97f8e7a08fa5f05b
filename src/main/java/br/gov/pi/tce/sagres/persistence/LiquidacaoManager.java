/*
 * Keeps one liquidação of an empenho under edit and refuses it when it breaks the limits set by
 * the empenho and its other liquidações and estornos. startNew stamps the competência and links
 * the empenho, validate runs field checks and then sums and counts related records, and delete or
 * save write the change. Every method reads the liquidacao field, so setLiquidacao must come
 * first. Every query goes through soma or sets FlushModeType.COMMIT, so the checks do not flush
 * the pending change.
 */
package br.gov.pi.tce.sagres.persistence;

import br.gov.pi.tce.sagres.entity.v2012.Empenho;
import br.gov.pi.tce.sagres.entity.v2012.Liquidacao;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseCrud;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import javax.persistence.FlushModeType;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

/**
 * Holds one Liquidacao being edited and checks it against the empenho it liquidates.
 */
public class LiquidacaoManager extends BaseCrud<Liquidacao> {

    /**
     * The liquidação under edit; it is null until setLiquidacao is called.
     */
    private Liquidacao liquidacao;

    public LiquidacaoManager() {
        super(MainFrame.entityManagerFactory.createEntityManager());
    }

    /**
     * Returns null when valid; otherwise the messages joined.
     */
    public String validate() {
        String output = "";
        Empenho empenho = liquidacao.getEmpenho();
        // The queries below exclude this record by id (0 for a new one); they must not flush the
        // pending edit, which is only checked further down.
        Integer id = liquidacao.getIdLiquidacao() == null ? 0 : liquidacao.getIdLiquidacao();
        BigDecimal valor = liquidacao.getValorLiquidacao();

        // compareTo ignores scale, so 0.00 is rejected as zero; a null value is left to
        // validateEntity.
        if (valor != null && valor.compareTo(BigDecimal.ZERO) <= 0) {
            output += "O valor da liquidação deve ser maior que zero.\n";
        }
        Date data = liquidacao.getDataLiquidacao();
        // The date must fall in both the month and the year of the competência.
        if (data != null && foraDaCompetencia(data)) {
            output += "A data da liquidação deve estar no mês da competência atual.\n";
        }
        // Date.before compares full instants, so a date on the empenho's day but at an earlier
        // hour is also refused.
        if (data != null && empenho != null && empenho.getDataEmpenho() != null && data.before(empenho.getDataEmpenho())) {
            output += "A data da liquidação não pode ser anterior à data do empenho.\n";
        }
        // Documento fiscal tipo 1 needs its number and UF (CriticaValidator.validateLiquidacao).
        if (liquidacao.getTipoDocumento() != null && liquidacao.getTipoDocumento().getNumero() != null
                && liquidacao.getTipoDocumento().getNumero().intValue() == 1
                && (vazio(liquidacao.getNumeroDocumento()) || vazio(liquidacao.getUfDocumento()))) {
            output += "Para este tipo de documento informe o número e a UF do documento.\n";
        }

        if (empenho != null) {
            // The total check needs a value; without one, only the duplicate-number check runs.
            if (valor != null) {
                // Liquidated (net of its reversals) may not exceed the empenho net of its reversals.
                BigDecimal liquidado = soma(getEntityManager().createQuery(
                        "select sum(r.valorLiquidacao) from Liquidacao r where r.empenho = :empenho and r.idLiquidacao <> :id")
                        .setParameter("empenho", empenho).setParameter("id", id))
                        .subtract(soma(getEntityManager().createQuery(
                        "select sum(r.valorEstorno) from LiquidacaoEstorno r where r.empenho = :empenho")
                        .setParameter("empenho", empenho)))
                        .add(valor);
                // The empenho's own value less all its estornos, where a null sum counts as zero
                // through soma.
                BigDecimal empenhado = empenho.getValorEmpenho().subtract(soma(getEntityManager().createQuery(
                        "select sum(r.valorEstorno) from EmpenhoEstorno r where r.empenho = :empenho")
                        .setParameter("empenho", empenho)));
                // For example, an empenho of 1000 with 100 estornado gives 900; other liquidações
                // of 700, less 50 estornado, plus this 300 give 950, which is more than 900 and is
                // refused.
                if (liquidado.compareTo(empenhado) > 0) {
                    output += "O valor total liquidado é maior que o valor do empenho.\n";
                }
            }
            // Counts the other liquidações of the same empenho that carry the same número; this
            // record's own row is left out by id.
            Number repetidos = (Number) getEntityManager().createQuery(
                    "select count(r) from Liquidacao r where r.empenho = :empenho and r.idLiquidacao <> :id and r.numeroLiquidacao = :numero")
                    .setParameter("empenho", empenho).setParameter("id", id)
                    .setParameter("numero", liquidacao.getNumeroLiquidacao())
                    .setFlushMode(FlushModeType.COMMIT).getSingleResult();
            if (repetidos.longValue() > 0) {
                output += "Já existe uma liquidação para o empenho selecionado com este mesmo número.\n";
            }
        }

        // Compared by intValue, so the boxed referências match by number.
        if (MainFrame.unidadeGestora.getMesReferencia().intValue() != liquidacao.getMesReferencia().intValue()
                || MainFrame.unidadeGestora.getAnoReferencia().intValue() != liquidacao.getAnoReferencia().intValue()) {
            output += "\nNão é permitido alterar um registro fora da competência atual.";
        }
        String hValidator = super.validateEntity(liquidacao);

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
        getEntityManager().remove(liquidacao);
    }

    public void save() throws RollbackException, HibernateException, Exception {
        if (liquidacao != null && liquidacao.getIdLiquidacao() == null) {
            getEntityManager().persist(liquidacao);
        }
        getEntityManager().getTransaction().commit();
        // The commit writes this record and any pending removal, and then a fresh transaction is
        // begun; if commit throws, none is begun.
        getEntityManager().getTransaction().begin();
    }

    public void setLiquidacao(Liquidacao liquidacao) {
        this.liquidacao = liquidacao;
    }

    /**
     * setLiquidacao must be called first. Fills the competência and links the empenho.
     */
    public void startNew(Empenho empenho) {
        liquidacao.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
        liquidacao.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());
        liquidacao.setEmpenho(empenho);
    }

    /**
     * A JPQL sum over no rows returns null, which is turned into zero; COMMIT flush mode keeps the
     * pending edit out of the sum.
     */
    private BigDecimal soma(Query query) {
        BigDecimal total = (BigDecimal) query.setFlushMode(FlushModeType.COMMIT).getSingleResult();
        return total == null ? BigDecimal.ZERO : total;
    }

    private boolean foraDaCompetencia(Date data) {
        Calendar c = Calendar.getInstance();
        c.setTime(data);
        // Calendar months run from 0 to 11, hence the +1: a March date gives 2 + 1 = 3, which is
        // compared with mesReferencia, and the year must match too.
        return c.get(Calendar.MONTH) + 1 != MainFrame.unidadeGestora.getMesReferencia().intValue()
                || c.get(Calendar.YEAR) != MainFrame.unidadeGestora.getAnoReferencia().intValue();
    }

    private boolean vazio(String s) {
        // Text made only of spaces also counts as empty.
        return s == null || s.trim().isEmpty();
    }
}
