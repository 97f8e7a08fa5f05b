/*
 * Maps a row of TCE.RelacionamentoDespesaExtra. The row ties a CodigoDespesaExtra to an
 * ElencoConta for one UnidadeGestora, stamped with a reference year and month, plus a nullable
 * statusLancamento flag. Both code and account links are lazy and required. Every setter except
 * the id setter fires a property change through changeSupport, inherited from EntityTCE. toString
 * builds the label used when the relationship is listed, reading through the two associations.
 */
package br.gov.pi.tce.sagres.entity.v2012;

import java.io.Serializable;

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
 * Link between a TCE extra-budgetary expense code and a conta contábil of the unidade
 * gestora. DespesaExtra points to it; RelacionamentoDespesaExtraForm refuses a second row with the same conta contábil in
 * the same unidade gestora and starts new rows with statusLancamento false.
 */
@Entity
@Table(name = "RelacionamentoDespesaExtra", schema = "TCE")
public class RelacionamentoDespesaExtra extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The id is filled in by the database identity column at insert time, so it is null before
     * then.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_RelacionamentoDespesaExtra", nullable = false)
    private Integer idRelacionamentoDespesaExtra;
    @Range(min = 2000, max = 2020, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;
    /**
     * The month is limited to 1 through 12.
     */
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    /**
     * No referencedColumnName is set, so id_CodDespesasExtra joins the primary key of
     * CodigoDespesaExtra by JPA default.
     */
    @NotNull(message = "O código da despesa extra é de preenchimento obrigatório.")
    @JoinColumn(name = "id_CodDespesasExtra", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_RDE_CODIGO_DESPESA_EXTRA")
    private CodigoDespesaExtra codigoDespesaExtra;
    /**
     * The conta contábil link is required and lazy. Its column references id_ElencoContas
     * explicitly.
     */
    @NotNull(message = "A conta contábil é de preenchimento obrigatório.")
    @JoinColumn(name = "id_ElencoContas", referencedColumnName = "id_ElencoContas", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_RDE_ELENCO_CONTA")
    private ElencoConta elencoConta;
    /**
     * This flag carries no validation and a nullable column, so it can be true, false or null. It
     * is stored in a one-character column.
     */
    @Column(name = "st_Lancamento", length = 1)
    private Boolean statusLancamento;
    /**
     * The unit is mandatory in validation and in the mapping alike.
     */
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_RDE_UN_GESTORA")
    private UnidadeGestora unidadeGestora;

    public RelacionamentoDespesaExtra() {
    }

    public Integer getIdRelacionamentoDespesaExtra() {
        return idRelacionamentoDespesaExtra;
    }

    /**
     * This setter writes the id without firing a change event.
     */
    public void setIdRelacionamentoDespesaExtra(Integer idRelacionamentoDespesaExtra) {
        this.idRelacionamentoDespesaExtra = idRelacionamentoDespesaExtra;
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

    public CodigoDespesaExtra getCodigoDespesaExtra() {
        return codigoDespesaExtra;
    }

    public void setCodigoDespesaExtra(CodigoDespesaExtra newValue) {
        CodigoDespesaExtra oldValue = this.codigoDespesaExtra;
        this.codigoDespesaExtra = newValue;
        changeSupport.firePropertyChange("codigoDespesaExtra", oldValue, newValue);
    }

    public ElencoConta getElencoConta() {
        return elencoConta;
    }

    public void setElencoConta(ElencoConta newValue) {
        ElencoConta oldValue = this.elencoConta;
        this.elencoConta = newValue;
        changeSupport.firePropertyChange("elencoConta", oldValue, newValue);
    }

    public Boolean getStatusLancamento() {
        return statusLancamento;
    }

    /**
     * A null status is accepted and announced like any other value.
     */
    public void setStatusLancamento(Boolean newValue) {
        Boolean oldValue = this.statusLancamento;
        this.statusLancamento = newValue;
        changeSupport.firePropertyChange("statusLancamento", oldValue, newValue);
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldValue = this.unidadeGestora;
        this.unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }

    // Shown by the combo of DespesaExtraPanel, which has no renderer: código TCE and conta contábil.
    @Override
    public String toString() {
        // Each side is guarded against null. Code "123" with conta "1.1.2" gives "123 - 1.1.2",
        // and with both links unset the result is " - ".
        return (codigoDespesaExtra != null ? codigoDespesaExtra.getCodigoItemTCE() : "") + " - "
                + (elencoConta != null ? elencoConta.getNumeroContaContabil() : "");
    }
}
