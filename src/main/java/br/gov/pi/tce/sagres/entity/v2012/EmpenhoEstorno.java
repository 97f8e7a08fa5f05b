/*
 * Maps a reversal of an empenho: its competência, the empenho reversed, reversal number,
 * timestamp, amount and description, all required and validated. Setters publish property changes
 * for the form bindings, and equality and hashing follow the database key. It does not override
 * getNamedQuery, so the inherited version returns null and no duplicate count query is ever built
 * for a reversal.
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
 * Estorno (anulação) of an empenho; listed in Empenho.empenhoEstornoList.
 */
@Entity
@Table(name = "EmpenhoEstorno", schema = "TCE")
public class EmpenhoEstorno extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_EmpenhoEstorno", nullable = false)
    private Integer idEmpenhoEstorno;
    /**
     * Years 2000 through 2020 inclusive pass; anything outside, or null, fails with the matching
     * message.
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
     * Required on both sides: NotNull produces the message shown, and nullable = false keeps the
     * join column non-null in the schema. The empenho is fetched lazily.
     */
    @NotNull(message = "O empenho é de preenchimento obrigatório.")
    @JoinColumn(name = "id_Empenho", referencedColumnName = "id_Empenhos", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_EES_EMPENHO")
    private Empenho empenho;
    /**
     * At most 7 characters. NotEmpty rejects null and the empty string, but a value of spaces only
     * passes.
     */
    @NotEmpty(message = "O número do estorno é de preenchimento obrigatório.")
    @Length(max = 7, message = "O número do estorno deve ter no máximo 7 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_Estorno", nullable = false, length = 7)
    private String numeroEstorno;
    /**
     * TIMESTAMP keeps the time of day as well as the date, so two reversals on the same day at
     * different hours hold different values.
     */
    @NotNull(message = "A data do estorno é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_Estorno", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataEstorno;
    /**
     * Stored with two decimal places. No sign or range constraint applies, so zero and negative
     * amounts pass validation.
     */
    @NotNull(message = "O valor do estorno é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_Estorno", nullable = false, precision = 23, scale = 2)
    private BigDecimal valorEstorno;
    @NotEmpty(message = "A descrição do estorno é de preenchimento obrigatório.")
    @Length(max = 255, message = "A descrição do estorno deve ter no máximo 255 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_Estorno", nullable = false, length = 255)
    private String descricao;

    public EmpenhoEstorno() {
    }

    public Integer getIdEmpenhoEstorno() {
        return idEmpenhoEstorno;
    }

    /**
     * A plain setter with no change event, unlike the data setters below.
     */
    public void setIdEmpenhoEstorno(Integer idEmpenhoEstorno) {
        this.idEmpenhoEstorno = idEmpenhoEstorno;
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

    /**
     * Keeps the caller's Date object itself. Changing that object afterwards alters this value
     * without firing an event.
     */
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
    public int hashCode() {
        // Unsaved instances hash by identity and saved ones by id, so the hash changes once the id
        // is assigned.
        return (idEmpenhoEstorno != null ? idEmpenhoEstorno.hashCode() : System.identityHashCode(this));
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof EmpenhoEstorno)) {
            return false;
        }
        EmpenhoEstorno other = (EmpenhoEstorno) object;
        // Distinct objects are equal only when this one has an id equal to the other's. Two
        // unsaved reversals are never equal.
        return this.idEmpenhoEstorno != null && this.idEmpenhoEstorno.equals(other.getIdEmpenhoEstorno());
    }

    @Override
    public String toString() {
        // An unset number or amount prints as "null". For example, number 12 with amount 5.00
        // shows "Estorno: 12 Valor: R$5.00".
        return "Estorno: " + numeroEstorno + " Valor: R$" + valorEstorno;
    }
}
