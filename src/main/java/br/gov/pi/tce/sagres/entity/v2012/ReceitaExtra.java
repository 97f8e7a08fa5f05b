/*
 * Maps one extra-budgetary revenue entry of TCE.ReceitaExtra. For a year and month it records an
 * amount, the kind of entry through TipoReceitaLancada, and the RelacionamentoReceitaExtra that
 * pairs the TCE código with a conta contábil. Two unit links coexist. unidadeGestora is required,
 * while unidadeGestoraAdm has no @NotNull and a nullable join column, so an entry can be saved
 * without it. All associations load lazily. Each setter except the id one fires a property change
 * through changeSupport, inherited from EntityTCE.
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
 * Extra-budgetary revenue entry of the month. The reports join RECEITAEXTRA.ID_UGESTORA to
 * UGESTORA, so unidadeGestora is the UnidadeGestora of the database; the unidade gestora
 * administrativa chosen on screen is kept apart in unidadeGestoraAdm, as in the sibling tables.
 */
@Entity
@Table(name = "ReceitaExtra", schema = "TCE")
public class ReceitaExtra extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The value comes from the database identity column on insert, so it is null until the entity
     * is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_ReceitaExtra", nullable = false)
    private Integer idReceitaExtra;
    @Range(min = 2000, max = 2020, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;
    /**
     * The month must be 1 to 12. For example, 13 fails with "O mês informado é inválido.".
     */
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    /**
     * referencedColumnName names the target's key column, so this foreign key holds
     * id_RelacionamentoReceitaExtra of the chosen código/conta pair.
     */
    @NotNull(message = "O código da receita é de preenchimento obrigatório.")
    @JoinColumn(name = "id_RelacionamentoReceitaExtra", referencedColumnName = "id_RelacionamentoReceitaExtra", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_REX_REL_RECEITA_EXTRA")
    private RelacionamentoReceitaExtra relacionamentoReceitaExtra;
    /**
     * No referencedColumnName is given, so under JPA defaults the column refers to the primary key
     * of TipoReceitaLancada.
     */
    @NotNull(message = "O tipo de lançamento é de preenchimento obrigatório.")
    @JoinColumn(name = "id_TipoReceitaLancada", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_REX_TIPO_RECEITA_LANCADA")
    private TipoReceitaLancada tipoReceitaLancada;
    // CriticaValidator compares it with zero without a null check.
    @NotNull(message = "O valor do lançamento é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_LancamentoExtra", nullable = false, precision = 23, scale = 2)
    private BigDecimal valorLancamentoExtra;
    /**
     * This link is mandatory both in validation and in the mapping (optional = false, nullable =
     * false). It is fetched lazily.
     */
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_REX_UN_GESTORA")
    private UnidadeGestora unidadeGestora;
    /**
     * No validation annotation is present and the join column is nullable, so null is a valid
     * value and is stored as SQL NULL.
     */
    @JoinColumn(name = "id_UGestoraAdm", referencedColumnName = "id_UGestoraAdm")
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_REX_UN_GESTORA_ADM")
    private UnidadeGestoraAdm unidadeGestoraAdm;

    public ReceitaExtra() {
    }

    public Integer getIdReceitaExtra() {
        return idReceitaExtra;
    }

    /**
     * This setter writes the id without notifying listeners.
     */
    public void setIdReceitaExtra(Integer idReceitaExtra) {
        this.idReceitaExtra = idReceitaExtra;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    /**
     * Reading the current value first lets the change event report the previous and the new year
     * together.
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

    public RelacionamentoReceitaExtra getRelacionamentoReceitaExtra() {
        return relacionamentoReceitaExtra;
    }

    public void setRelacionamentoReceitaExtra(RelacionamentoReceitaExtra newValue) {
        RelacionamentoReceitaExtra oldValue = this.relacionamentoReceitaExtra;
        this.relacionamentoReceitaExtra = newValue;
        changeSupport.firePropertyChange("relacionamentoReceitaExtra", oldValue, newValue);
    }

    public TipoReceitaLancada getTipoReceitaLancada() {
        return tipoReceitaLancada;
    }

    public void setTipoReceitaLancada(TipoReceitaLancada newValue) {
        TipoReceitaLancada oldValue = this.tipoReceitaLancada;
        this.tipoReceitaLancada = newValue;
        changeSupport.firePropertyChange("tipoReceitaLancada", oldValue, newValue);
    }

    public BigDecimal getValorLancamentoExtra() {
        return valorLancamentoExtra;
    }

    /**
     * The amount is stored as given. The column keeps 23 digits in total, of which 2 are decimal
     * places, leaving 21 before the point.
     */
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

    public UnidadeGestoraAdm getUnidadeGestoraAdm() {
        return unidadeGestoraAdm;
    }

    /**
     * This setter accepts null, matching the optional mapping of the field, and still fires the
     * change event.
     */
    public void setUnidadeGestoraAdm(UnidadeGestoraAdm newValue) {
        UnidadeGestoraAdm oldValue = this.unidadeGestoraAdm;
        this.unidadeGestoraAdm = newValue;
        changeSupport.firePropertyChange("unidadeGestoraAdm", oldValue, newValue);
    }
}
