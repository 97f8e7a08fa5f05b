/*
 * Maps a row of TCE.RelacionamentoReceitaExtra. The row pairs a CodigoReceitaExtra with an
 * ElencoConta for one UnidadeGestora in a given year and month, and carries a nullable
 * statusLancamento. Its structure mirrors RelacionamentoDespesaExtra: lazy required links,
 * identity-generated id, and setters that notify listeners through the inherited changeSupport.
 * The id setter is the one exception and fires nothing. toString composes the combo label from the
 * two linked entities.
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
 * Link between a TCE extra-budgetary revenue code and a conta contábil of the unidade
 * gestora. ReceitaExtra points to it; RelacionamentoReceitaExtraManager refuses a second row with the same conta contábil in
 * the same unidade gestora and starts new rows with statusLancamento false.
 */
@Entity
@Table(name = "RelacionamentoReceitaExtra", schema = "TCE")
public class RelacionamentoReceitaExtra extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The database assigns the key through its identity column, so transient instances hold null.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_RelacionamentoReceitaExtra", nullable = false)
    private Integer idRelacionamentoReceitaExtra;
    @Range(min = 2000, max = 2020, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;
    /**
     * The month must fall within 1 to 12, so 0 is rejected.
     */
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    /**
     * By JPA default, id_CodReceitaExtra refers to the primary key of CodigoReceitaExtra, since no
     * referencedColumnName is given.
     */
    @NotNull(message = "O código da receita extra é de preenchimento obrigatório.")
    @JoinColumn(name = "id_CodReceitaExtra", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_RRE_CODIGO_RECEITA_EXTRA")
    private CodigoReceitaExtra codigoReceitaExtra;
    /**
     * This required lazy link names id_ElencoContas as the referenced column.
     */
    @NotNull(message = "A conta contábil é de preenchimento obrigatório.")
    @JoinColumn(name = "id_ElencoContas", referencedColumnName = "id_ElencoContas", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_RRE_ELENCO_CONTA")
    private ElencoConta elencoConta;
    /**
     * This flag is not validated and may be null. It is mapped to a single-character column.
     */
    @Column(name = "st_Lancamento", length = 1)
    private Boolean statusLancamento;
    /**
     * The UnidadeGestora must be set before validation succeeds, and the mapping marks it
     * non-optional.
     */
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_RRE_UN_GESTORA")
    private UnidadeGestora unidadeGestora;

    public RelacionamentoReceitaExtra() {
    }

    public Integer getIdRelacionamentoReceitaExtra() {
        return idRelacionamentoReceitaExtra;
    }

    public void setIdRelacionamentoReceitaExtra(Integer idRelacionamentoReceitaExtra) {
        // No property change is fired here, unlike the other setters.
        this.idRelacionamentoReceitaExtra = idRelacionamentoReceitaExtra;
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

    public CodigoReceitaExtra getCodigoReceitaExtra() {
        return codigoReceitaExtra;
    }

    public void setCodigoReceitaExtra(CodigoReceitaExtra newValue) {
        CodigoReceitaExtra oldValue = this.codigoReceitaExtra;
        this.codigoReceitaExtra = newValue;
        changeSupport.firePropertyChange("codigoReceitaExtra", oldValue, newValue);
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
     * The old status is read first, so the event can report a switch from false to true.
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

    // Shown by the combo of ReceitaExtraDialog, which has no renderer: código TCE and conta contábil.
    @Override
    public String toString() {
        // Null links become empty text. CodigoItemTCE "45" and conta "2.1" give "45 - 2.1", and a
        // fresh object gives " - ".
        return (codigoReceitaExtra != null ? codigoReceitaExtra.getCodigoItemTCE() : "") + " - "
                + (elencoConta != null ? elencoConta.getNumeroContaContabil() : "");
    }
}
