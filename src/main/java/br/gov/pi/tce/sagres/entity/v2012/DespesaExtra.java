/*
 * Maps one extra-budgetary expense entry: its competência (year and month), expense item, record
 * type, administrative unit and amount, all required, plus an optional plain unit. Setters publish
 * property changes through the inherited changeSupport for the screen bindings, and equality
 * follows the database key. getNamedQuery fills the count query declared on the class from another
 * instance's values. The query compares the item's code rather than the relacionamento row itself,
 * so two relacionamento rows that share a code still collide. A count above zero means an entry
 * with the same key already exists.
 */
package br.gov.pi.tce.sagres.entity.v2012;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Query;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Range;

/**
 * Extra-budgetary expense entry (DespesaExtraPanel). The same expense item (TCE code
 * of the relacionamento), unidade gestora administrativa and record type may appear only once
 * per competência (DespesaExtraForm.validate).
 */
@Entity
@Table(name = "DespesaExtra", schema = "TCE")
@NamedQueries(
@NamedQuery(name = "DespesaExtra.naoDeveExistir", query = "select count(*) from DespesaExtra obj "
        + "where obj.relacionamentoDespesaExtra.codigoDespesaExtra = :codigoDespesaExtra "
        + "and obj.unidadeGestoraAdm = :unidadeGestoraAdm "
        + "and obj.tipoDespesaExtra = :tipoDespesaExtra "
        + "and obj.anoReferencia = :anoReferencia "
        + "and obj.mesReferencia = :mesReferencia"))
public class DespesaExtra extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_DespesaExtra", nullable = false)
    private Integer idDespesaExtra;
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
     * Fetched lazily. The duplicate check reads the code held by this relacionamento, not its key.
     */
    @NotNull(message = "O item de despesa extra é de preenchimento obrigatório.")
    @JoinColumn(name = "id_RelacionamentoDespesaExtra", referencedColumnName = "id_RelacionamentoDespesaExtra", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_DEX_RELAC_DESPESA_EXTRA")
    private RelacionamentoDespesaExtra relacionamentoDespesaExtra;
    @NotNull(message = "O tipo de registro da despesa extra é de preenchimento obrigatório.")
    @JoinColumn(name = "id_AtualizacaoDespExtra", referencedColumnName = "id_AtualizacaoDespExtra", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_DEX_TIPO_REGISTRO")
    private TipoRegistroDespExtra tipoDespesaExtra;
    @NotNull(message = "A unidade gestora administrativa é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestoraAdm", referencedColumnName = "id_UGestoraAdm", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_DEX_UN_GESTORA_ADM")
    private UnidadeGestoraAdm unidadeGestoraAdm;
    /**
     * Precision 23 with scale 2 allows up to 21 integer digits and two decimals, for example
     * 1234.56. No sign or range constraint applies, so zero and negative amounts pass validation.
     */
    @NotNull(message = "O valor do lançamento é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_LancamentoExtra", nullable = false, precision = 23, scale = 2)
    private BigDecimal valorLancamentoExtra;
    // Optional: the screen (DespesaExtraForm.applyCurrentCompetencia) fills only year and month; the
    // import fills the unit through the setter.
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora")
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_DEX_UN_GESTORA")
    private UnidadeGestora unidadeGestora;

    public DespesaExtra() {
    }

    public Integer getIdDespesaExtra() {
        return idDespesaExtra;
    }

    /**
     * A plain setter with no change event, unlike the data setters below.
     */
    public void setIdDespesaExtra(Integer idDespesaExtra) {
        this.idDespesaExtra = idDespesaExtra;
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

    public RelacionamentoDespesaExtra getRelacionamentoDespesaExtra() {
        return relacionamentoDespesaExtra;
    }

    /**
     * Fires a change like the other setters. Replacing the relacionamento changes the code that a
     * later duplicate check compares.
     */
    public void setRelacionamentoDespesaExtra(RelacionamentoDespesaExtra newValue) {
        RelacionamentoDespesaExtra oldValue = this.relacionamentoDespesaExtra;
        this.relacionamentoDespesaExtra = newValue;
        changeSupport.firePropertyChange("relacionamentoDespesaExtra", oldValue, newValue);
    }

    public TipoRegistroDespExtra getTipoDespesaExtra() {
        return tipoDespesaExtra;
    }

    public void setTipoDespesaExtra(TipoRegistroDespExtra newValue) {
        TipoRegistroDespExtra oldValue = this.tipoDespesaExtra;
        this.tipoDespesaExtra = newValue;
        changeSupport.firePropertyChange("tipoDespesaExtra", oldValue, newValue);
    }

    public UnidadeGestoraAdm getUnidadeGestoraAdm() {
        return unidadeGestoraAdm;
    }

    public void setUnidadeGestoraAdm(UnidadeGestoraAdm newValue) {
        UnidadeGestoraAdm oldValue = this.unidadeGestoraAdm;
        this.unidadeGestoraAdm = newValue;
        changeSupport.firePropertyChange("unidadeGestoraAdm", oldValue, newValue);
    }

    public BigDecimal getValorLancamentoExtra() {
        return valorLancamentoExtra;
    }

    public void setValorLancamentoExtra(BigDecimal newValue) {
        BigDecimal oldValue = this.valorLancamentoExtra;
        this.valorLancamentoExtra = newValue;
        changeSupport.firePropertyChange("valorLancamentoExtra", oldValue, newValue);
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldValue = this.unidadeGestora;
        this.unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }

    @Override
    public int hashCode() {
        // Unsaved instances hash by object identity and saved ones by id. The hash of an instance
        // therefore changes once the database assigns its id, so it should not be held in a
        // hash-based collection across a persist.
        return (idDespesaExtra != null ? idDespesaExtra.hashCode() : System.identityHashCode(this));
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof DespesaExtra)) {
            return false;
        }
        DespesaExtra other = (DespesaExtra) object;
        // Distinct objects are equal only when this one has an id equal to the other's id. Two
        // unsaved instances with identical fields are never equal.
        return this.idDespesaExtra != null && this.idDespesaExtra.equals(other.getIdDespesaExtra());
    }

    @Override
    public String toString() {
        // A missing id prints as an empty string and a missing amount as "null". For example, an
        // unsaved entry of 10.50 prints "Despesa Extra  Valor: R$10.50" with two spaces.
        return "Despesa Extra " + (idDespesaExtra != null ? idDespesaExtra : "") + " Valor: R$" + valorLancamentoExtra;
    }

    // obj must be a DespesaExtra with its relacionamento set; same duplicate rule as
    // DespesaExtraForm.validate.
    @Override
    public Query getNamedQuery(Object obj, EntityManager em) {
        // Parameters come from obj, not from this. A non-DespesaExtra argument throws
        // ClassCastException.
        DespesaExtra entity = (DespesaExtra) obj;
        Query q = em.createNamedQuery("DespesaExtra.naoDeveExistir");
        // A missing relacionamento binds null. Under SQL comparison with null no row matches, so
        // the count is then zero.
        q.setParameter("codigoDespesaExtra", entity.getRelacionamentoDespesaExtra() != null
                ? entity.getRelacionamentoDespesaExtra().getCodigoDespesaExtra() : null);
        // JPQL compares entity parameters by their keys, so the same unit loaded in another
        // EntityManager still matches.
        q.setParameter("unidadeGestoraAdm", entity.getUnidadeGestoraAdm());
        q.setParameter("tipoDespesaExtra", entity.getTipoDespesaExtra());
        // Year and month limit the check to one competência. The same item in March and in April
        // of one year counts as two different entries.
        q.setParameter("anoReferencia", entity.getAnoReferencia());
        q.setParameter("mesReferencia", entity.getMesReferencia());
        // Returned without being executed; running it with getSingleResult yields a single count.
        return q;
    }
}
