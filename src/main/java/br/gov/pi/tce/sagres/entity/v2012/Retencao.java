/*
 * Maps one retenção row of TCE.Retencao to JPA, tying it to a required Pagamento and TipoRetencao
 * and carrying its competência and value. Bean Validation annotations reject missing or
 * out-of-range fields with Portuguese messages before the insert, and the nullable=false columns
 * repeat the same rules in the schema. Every setter except the id's reports the old and new value
 * through the inherited changeSupport, so bound views see each change.
 */
package br.gov.pi.tce.sagres.entity.v2012;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Range;

/**
 * Retenção on a pagamento of an empenho, stored in TCE.Retencao. Pagamento keeps the inverse
 * list (retencaoList) and sums valorRetencao; the reports join ID_PAGAMENTOS and read VL_RETENCAO
 * natively.
 */
@Entity
@Table(name = "Retencao", schema = "TCE")
public class Retencao extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Filled by the database identity column on insert, so it stays null on a new instance until
     * the persist is flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_Retencao", nullable = false)
    private Integer idRetencao;
    /**
     * Years 2000 through 2020 pass. A value of 1999 or 2021 fails validation with the message
     * shown, and null fails the NotNull check.
     */
    @Range(min = 2000, max = 2020, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;
    /**
     * Months 1 to 12 only, so no month-0 entry can be stored here.
     */
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    /**
     * Lazy, so reading pagamento returns a proxy whose fields load on first access, which needs an
     * open persistence context.
     */
    @NotNull(message = "O pagamento é de preenchimento obrigatório.")
    @JoinColumn(name = "id_Pagamentos", referencedColumnName = "id_Pagamentos", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_RET_PAGAMENTO")
    private Pagamento pagamento;
    @NotNull(message = "O tipo de retenção é de preenchimento obrigatório.")
    @JoinColumn(name = "id_TipoRetencao", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_RET_TIPO_RETENCAO")
    private TipoRetencao tipoRetencao;
    // Pagamento.getValorRetencao adds the values without a null check.
    @NotNull(message = "O valor da retenção é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_Retencao", nullable = false, precision = 23, scale = 2)
    private BigDecimal valorRetencao;

    public Retencao() {
    }

    public Integer getIdRetencao() {
        return idRetencao;
    }

    /**
     * Unlike the other setters, this one fires no property change, so listeners are not told when
     * the id is assigned.
     */
    public void setIdRetencao(Integer idRetencao) {
        this.idRetencao = idRetencao;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public void setAnoReferencia(Short newValue) {
        Short oldValue = this.anoReferencia;
        this.anoReferencia = newValue;
        changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public void setMesReferencia(Short newValue) {
        Short oldValue = this.mesReferencia;
        this.mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public Pagamento getPagamento() {
        return pagamento;
    }

    /**
     * Only the reference held here changes. The inverse retencaoList on Pagamento is not touched,
     * so a new retenção appears in that list only if it is added there too or the pagamento is
     * reloaded.
     */
    public void setPagamento(Pagamento newValue) {
        Pagamento oldValue = this.pagamento;
        this.pagamento = newValue;
        changeSupport.firePropertyChange("pagamento", oldValue, newValue);
    }

    public TipoRetencao getTipoRetencao() {
        return tipoRetencao;
    }

    public void setTipoRetencao(TipoRetencao newValue) {
        TipoRetencao oldValue = this.tipoRetencao;
        this.tipoRetencao = newValue;
        changeSupport.firePropertyChange("tipoRetencao", oldValue, newValue);
    }

    public BigDecimal getValorRetencao() {
        return valorRetencao;
    }

    public void setValorRetencao(BigDecimal newValue) {
        BigDecimal oldValue = this.valorRetencao;
        this.valorRetencao = newValue;
        changeSupport.firePropertyChange("valorRetencao", oldValue, newValue);
    }
}
