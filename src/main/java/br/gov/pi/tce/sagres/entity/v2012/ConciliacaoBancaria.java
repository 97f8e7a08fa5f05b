/*
 * Maps one row of TCE.ConciliacaoBancaria to a JPA entity: a reconciliation entry tied to a
 * SaldoMensal and a TipoConciliacao. It holds reference year and month, an optional bank document
 * type, sequence number, date, description, document number and amount. Bean Validation
 * annotations enforce which fields are required and their ranges and lengths, with the messages
 * shown to the user. Setters except the identifier's fire property changes through the inherited
 * changeSupport for bound dialogs. Unlike the neighbouring code tables, an unsaved instance hashes
 * by identity rather than to 0, and toString yields the "Lançamento n - descrição" label used in
 * messages.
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
import org.hibernate.validator.constraints.Range;

/**
 * One bank reconciliation entry of a saldo mensal (SaldoMensalDialog). Natureza
 * (tipoConciliacao) 1 is the balance as per statement and must be zero; the others must be positive
 * (CriticaValidator.validateConciliacaoBancaria).
 */
@Entity
@Table(name = "ConciliacaoBancaria", schema = "TCE")
public class ConciliacaoBancaria extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * IDENTITY key, null until the row is inserted; equals and hashCode branch on whether it is
     * set.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_ConciliacaoBancaria", nullable = false)
    private Integer idConciliacaoBancaria;
    @Range(min = 2000, max = 2020, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;
    /**
     * Required month between 1 and 12 inclusive; 0 or 13 fail with the range message.
     */
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    @NotNull(message = "O saldo mensal é de preenchimento obrigatório.")
    @JoinColumn(name = "id_SaldoMensal", referencedColumnName = "id_SaldoMensal", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_CBA_SALDO_MENSAL")
    private SaldoMensal saldoMensal;
    /**
     * Required in the same way as the saldo mensal; the chosen natureza decides the sign rule
     * stated above.
     */
    @NotNull(message = "A natureza da conciliação é de preenchimento obrigatório.")
    @JoinColumn(name = "id_TipoConciliacao", referencedColumnName = "id_TipoConciliacao", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_CBA_TIPO_CONCILIACAO")
    private TipoConciliacao tipoConciliacao;
    @JoinColumn(name = "id_TipoDocumentoBancario", referencedColumnName = "id_TipoDocumentoBancario")
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_CBA_TIPO_DOC_BANCARIO")
    private TipoDocumentoBancario tipoDocumentoBancario;
    /**
     * No constraint, so it can be null, in which case toString prints no number.
     */
    @Column(name = "nu_Sequencial")
    private Integer numeroSequencial;
    /**
     * TIMESTAMP keeps both date and time of day.
     */
    @Column(name = "dt_Conciliacao")
    @Temporal(TemporalType.TIMESTAMP)
    private Date data;
    /**
     * At most 255 characters, matching the column length; null passes.
     */
    @Length(max = 255, message = "A descrição deve ter no máximo 255 caracteres.")
    @Column(name = "de_Conciliacao", length = 255)
    private String descricao;
    @Length(max = 20, message = "O número do documento deve ter no máximo 20 caracteres.")
    @Column(name = "nu_Documento", length = 20)
    private String numeroDocumento;
    /**
     * Required, with precision 23 and scale 2: up to 21 digits before the decimal point and two
     * after, so 1234.5 is stored as 1234.50.
     */
    @NotNull(message = "O valor da conciliação é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_Conciliado", nullable = false, precision = 23, scale = 2)
    private BigDecimal valor;

    public ConciliacaoBancaria() {
    }

    public Integer getIdConciliacaoBancaria() {
        return idConciliacaoBancaria;
    }

    public void setIdConciliacaoBancaria(Integer idConciliacaoBancaria) {
        this.idConciliacaoBancaria = idConciliacaoBancaria;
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

    public SaldoMensal getSaldoMensal() {
        return saldoMensal;
    }

    public void setSaldoMensal(SaldoMensal newValue) {
        SaldoMensal oldValue = this.saldoMensal;
        this.saldoMensal = newValue;
        changeSupport.firePropertyChange("saldoMensal", oldValue, newValue);
    }

    public TipoConciliacao getTipoConciliacao() {
        return tipoConciliacao;
    }

    public void setTipoConciliacao(TipoConciliacao newValue) {
        TipoConciliacao oldValue = this.tipoConciliacao;
        this.tipoConciliacao = newValue;
        changeSupport.firePropertyChange("tipoConciliacao", oldValue, newValue);
    }

    public TipoDocumentoBancario getTipoDocumentoBancario() {
        return tipoDocumentoBancario;
    }

    public void setTipoDocumentoBancario(TipoDocumentoBancario newValue) {
        TipoDocumentoBancario oldValue = this.tipoDocumentoBancario;
        this.tipoDocumentoBancario = newValue;
        changeSupport.firePropertyChange("tipoDocumentoBancario", oldValue, newValue);
    }

    public Integer getNumeroSequencial() {
        return numeroSequencial;
    }

    public void setNumeroSequencial(Integer newValue) {
        Integer oldValue = this.numeroSequencial;
        this.numeroSequencial = newValue;
        changeSupport.firePropertyChange("numeroSequencial", oldValue, newValue);
    }

    public Date getData() {
        return data;
    }

    public void setData(Date newValue) {
        Date oldValue = this.data;
        this.data = newValue;
        changeSupport.firePropertyChange("data", oldValue, newValue);
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String newValue) {
        String oldValue = this.descricao;
        this.descricao = newValue;
        changeSupport.firePropertyChange("descricao", oldValue, newValue);
    }

    public String getNumeroDocumento() {
        return numeroDocumento;
    }

    public void setNumeroDocumento(String newValue) {
        String oldValue = this.numeroDocumento;
        this.numeroDocumento = newValue;
        changeSupport.firePropertyChange("numeroDocumento", oldValue, newValue);
    }

    public BigDecimal getValor() {
        return valor;
    }

    /**
     * Old and new amounts are both sent to listeners, letting bound totals recompute from the
     * change.
     */
    public void setValor(BigDecimal newValue) {
        BigDecimal oldValue = this.valor;
        this.valor = newValue;
        changeSupport.firePropertyChange("valor", oldValue, newValue);
    }

    @Override
    public int hashCode() {
        // With no identifier it falls back to System.identityHashCode, so two unsaved entries
        // usually hash differently. After the insert, identifier 8 hashes to 8, so the hash
        // changes at that point.
        return (idConciliacaoBancaria != null ? idConciliacaoBancaria.hashCode() : System.identityHashCode(this));
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof ConciliacaoBancaria)) {
            return false;
        }
        ConciliacaoBancaria other = (ConciliacaoBancaria) object;
        // The identifier is read directly on this side but through the getter on the other, which
        // may be a proxy. An unsaved entry never equals another instance.
        return this.idConciliacaoBancaria != null && this.idConciliacaoBancaria.equals(other.getIdConciliacaoBancaria());
    }

    // Used in the critique messages: "Lançamento 3 - Cheque não compensado".
    @Override
    public String toString() {
        // A null sequence prints nothing, and the " - " separator appears only with a description:
        // no sequence and no description give "Lançamento ".
        return "Lançamento " + (numeroSequencial != null ? numeroSequencial : "")
                + (descricao != null ? " - " + descricao : "");
    }
}
