/*
 * Maps one row of TCE.Liquidacao: the settlement of an empenho, with its number, date, value and
 * fiscal document. Bean Validation annotations on the fields hold the column rules, and their
 * Portuguese messages are the text the user sees. The mapping annotations sit on the fields, so
 * the JPA provider reads and writes the fields directly and loading a row runs no setter. Only
 * calls from application code pass through the setters, which report the old and new value through
 * the inherited changeSupport. Identity, equality and hashing all rest on the generated
 * idLiquidacao.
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
 * Liquidação of an empenho; listed in Empenho.liquidacaoList. Fiscal documents of type 1
 * require the document number and UF (CriticaValidator.validateLiquidacao).
 */
@Entity
@Table(name = "Liquidacao", schema = "TCE")
public class Liquidacao extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The database fills this on insert (IDENTITY strategy), so it stays null until the entity is
     * persisted and flushed, and equals and hashCode change behaviour at that point.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_Liquidacao", nullable = false)
    private Integer idLiquidacao;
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
     * Fetched lazily, so the Empenho is loaded on first access to it inside an open persistence
     * context. optional=false and nullable=false make the foreign key mandatory in both the
     * mapping and the column.
     */
    @NotNull(message = "O empenho é de preenchimento obrigatório.")
    @JoinColumn(name = "id_Empenhos", referencedColumnName = "id_Empenhos", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_LIQ_EMPENHO")
    private Empenho empenho;
    // The liquidações table of EmpenhoPanel declares the column as Integer.
    @NotNull(message = "O número da liquidação é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "nu_Liquidacao", nullable = false)
    private Integer numeroLiquidacao;
    @NotNull(message = "A data da liquidação é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_Liquidacao", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataLiquidacao;
    /**
     * Precision 23 and scale 2 allow up to 21 integer digits and 2 decimal places, for example
     * 123456.78.
     */
    @NotNull(message = "O valor da liquidação é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_Liquida", nullable = false, precision = 23, scale = 2)
    private BigDecimal valorLiquidacao;
    /**
     * Lazy like empenho; the document type decides which of the two optional document columns
     * below matter.
     */
    @NotNull(message = "O tipo do documento fiscal é de preenchimento obrigatório.")
    @JoinColumn(name = "id_TipoDocumento", referencedColumnName = "id_TipoDocumento", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_LIQ_TIPO_DOCUMENTO")
    private TipoDocumentoFiscal tipoDocumento;
    @Length(max = 20, message = "O número do documento deve ter no máximo 20 caracteres.")
    @Column(name = "nu_Documento", length = 20)
    private String numeroDocumento;
    /**
     * Holds a two-letter state code at most; null passes, a three-character value fails.
     */
    @Length(max = 2, message = "A UF do documento deve ter no máximo 2 caracteres.")
    @Column(name = "sg_UFDocumento", length = 2)
    private String ufDocumento;

    public Liquidacao() {
    }

    public Integer getIdLiquidacao() {
        return idLiquidacao;
    }

    /**
     * The only setter that fires no change event, since the id comes from the database rather than
     * from user input.
     */
    public void setIdLiquidacao(Integer idLiquidacao) {
        this.idLiquidacao = idLiquidacao;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    /**
     * The field is stored before the event fires, so a listener that calls the getter during the
     * event already sees newValue.
     */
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

    public Integer getNumeroLiquidacao() {
        return numeroLiquidacao;
    }

    public void setNumeroLiquidacao(Integer newValue) {
        Integer oldValue = this.numeroLiquidacao;
        this.numeroLiquidacao = newValue;
        changeSupport.firePropertyChange("numeroLiquidacao", oldValue, newValue);
    }

    public Date getDataLiquidacao() {
        return dataLiquidacao;
    }

    public void setDataLiquidacao(Date newValue) {
        Date oldValue = this.dataLiquidacao;
        this.dataLiquidacao = newValue;
        changeSupport.firePropertyChange("dataLiquidacao", oldValue, newValue);
    }

    public BigDecimal getValorLiquidacao() {
        return valorLiquidacao;
    }

    public void setValorLiquidacao(BigDecimal newValue) {
        BigDecimal oldValue = this.valorLiquidacao;
        this.valorLiquidacao = newValue;
        changeSupport.firePropertyChange("valorLiquidacao", oldValue, newValue);
    }

    public TipoDocumentoFiscal getTipoDocumento() {
        return tipoDocumento;
    }

    public void setTipoDocumento(TipoDocumentoFiscal newValue) {
        TipoDocumentoFiscal oldValue = this.tipoDocumento;
        this.tipoDocumento = newValue;
        changeSupport.firePropertyChange("tipoDocumento", oldValue, newValue);
    }

    public String getNumeroDocumento() {
        return numeroDocumento;
    }

    public void setNumeroDocumento(String newValue) {
        String oldValue = this.numeroDocumento;
        this.numeroDocumento = newValue;
        changeSupport.firePropertyChange("numeroDocumento", oldValue, newValue);
    }

    public String getUfDocumento() {
        return ufDocumento;
    }

    public void setUfDocumento(String newValue) {
        String oldValue = this.ufDocumento;
        this.ufDocumento = newValue;
        changeSupport.firePropertyChange("ufDocumento", oldValue, newValue);
    }

    @Override
    public int hashCode() {
        // Before the id exists the identity hash is used, and the hash changes once the id is
        // assigned; an instance added to a hash-based set before persisting is then not found
        // there afterwards.
        return (idLiquidacao != null ? idLiquidacao.hashCode() : System.identityHashCode(this));
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // instanceof also accepts subclasses, which is what lets a lazy-loading proxy of
        // Liquidacao compare equal to the loaded instance.
        if (!(object instanceof Liquidacao)) {
            return false;
        }
        Liquidacao other = (Liquidacao) object;
        // Reads the other id through its getter, so a lazy proxy returns its real id. Two unsaved
        // instances are equal only when they are the same object (the earlier check), because a
        // null id makes this false.
        return this.idLiquidacao != null && this.idLiquidacao.equals(other.getIdLiquidacao());
    }

    @Override
    public String toString() {
        // Uses only column fields, so it never touches the lazy associations; it yields, for
        // example, "Liquidação: 12 Valor: R$150.00", and "null" for an unset field.
        return "Liquidação: " + numeroLiquidacao + " Valor: R$" + valorLiquidacao;
    }
}
