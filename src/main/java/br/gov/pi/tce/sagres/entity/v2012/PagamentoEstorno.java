/*
 * Holds one reversal row with a required empenho, number, date and value, plus an optional
 * description. Every setter except the id's stores the new value and then reports old and new
 * through the inherited changeSupport. The limits on the fields are enforced only when the object
 * goes through Bean Validation, never by the setters.
 */
package br.gov.pi.tce.sagres.entity.v2012;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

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
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

/**
 * Estorno of a pagamento of an empenho, stored in TCE.PagamentoEstorno. Empenho keeps the inverse
 * list (pagamentoEstornoList) and sums valorEstorno; the reports join ID_EMPENHO and read
 * VL_ESTORNOPAGAMENTO natively.
 */
@Entity
@Table(name = "PagamentoEstorno", schema = "TCE")
public class PagamentoEstorno extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Filled by the database identity column on insert, so a new object keeps it null until then;
     * setIdPagamentoEstorno fires no property change.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_PagamentoEstorno", nullable = false)
    private Integer idPagamentoEstorno;
    /**
     * Both reference fields are required: the year must be within 2000 to 2020 and the month
     * within 1 to 12, or validation reports the message shown.
     */
    @Range(min = 2000, max = 2020, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    /**
     * Required and loaded lazily through id_Empenho. A null empenho is refused only at validation,
     * not by setEmpenho.
     */
    @NotNull(message = "O empenho é de preenchimento obrigatório.")
    @JoinColumn(name = "id_Empenho", referencedColumnName = "id_Empenhos", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_PGE_EMPENHO")
    private Empenho empenho;
    /**
     * An empty string fails NotEmpty and an eighth character fails Length, matching the
     * seven-character column. For example, "0000123" passes and "00001234" is rejected.
     */
    @NotEmpty(message = "O número do estorno é de preenchimento obrigatório.")
    @Length(max = 7, message = "O número do estorno deve ter no máximo 7 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_Estorno", nullable = false, length = 7)
    private String numeroEstorno;
    @NotNull(message = "A data do estorno é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_Estorno", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataEstorno;
    /**
     * Required, with precision 23 and scale 2, which allows at most 21 digits before the decimal
     * point and 2 after. Nothing here restricts the sign, so zero and negative amounts pass
     * validation.
     */
    @NotNull(message = "O valor do estorno é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_EstornoPagamento", nullable = false, precision = 23, scale = 2)
    private BigDecimal valorEstorno;
    /**
     * Optional; null is allowed, and only text longer than 255 characters is rejected.
     */
    @Length(max = 255, message = "A descrição deve ter no máximo 255 caracteres.")
    @Column(name = "de_Estorno", length = 255)
    private String descricao;

    public PagamentoEstorno() {
    }

    public Integer getIdPagamentoEstorno() {
        return idPagamentoEstorno;
    }

    public void setIdPagamentoEstorno(Integer idPagamentoEstorno) {
        this.idPagamentoEstorno = idPagamentoEstorno;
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

    public Empenho getEmpenho() {
        return empenho;
    }

    /**
     * Changes only this side of the relation. The inverse list in Empenho is not touched, so a
     * caller that moves an estorno to another empenho must keep that list in step itself.
     */
    public void setEmpenho(Empenho newValue) {
        Empenho oldValue = this.empenho;
        this.empenho = newValue;
        changeSupport.firePropertyChange("empenho", oldValue, newValue);
    }

    public String getNumeroEstorno() {
        return numeroEstorno;
    }

    public void setNumeroEstorno(String newValue) {
        String oldValue = this.numeroEstorno;
        this.numeroEstorno = newValue;
        changeSupport.firePropertyChange("numeroEstorno", oldValue, newValue);
    }

    public Date getDataEstorno() {
        return dataEstorno;
    }

    public void setDataEstorno(Date newValue) {
        Date oldValue = this.dataEstorno;
        this.dataEstorno = newValue;
        changeSupport.firePropertyChange("dataEstorno", oldValue, newValue);
    }

    public BigDecimal getValorEstorno() {
        return valorEstorno;
    }

    public void setValorEstorno(BigDecimal newValue) {
        BigDecimal oldValue = this.valorEstorno;
        this.valorEstorno = newValue;
        changeSupport.firePropertyChange("valorEstorno", oldValue, newValue);
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String newValue) {
        String oldValue = this.descricao;
        this.descricao = newValue;
        changeSupport.firePropertyChange("descricao", oldValue, newValue);
    }

    @Override
    public String toString() {
        // A null numeroEstorno yields "No. Estorno: null". The empenho is not read, so no lazy
        // load is triggered.
        return "No. Estorno: " + numeroEstorno;
    }
}
