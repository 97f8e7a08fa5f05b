/*
 * Maps a row of TCE.RelacionamentoReceitaOrcamentaria. The row joins a CodigoReceitaOrcamentaria
 * to the unidade gestora's own receita number and description, with the ElencoConta that receives
 * the entries, for a reference year and month. The UG number and description are required text
 * with length limits. The code, account and unit links are lazy and required. A nullable
 * statusLancamento flag completes the row. Each setter except the id one fires a property change
 * through changeSupport, inherited from EntityTCE, and toString forms the label from the UG number
 * and description.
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
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

/**
 * Link between a TCE budget revenue code and the unidade gestora's own code
 * (UG number and description), with the conta contábil that receives the entries. ReceitaOrcamentaria
 * and PrevisaoReceita point to it; RelacionamentoReceitaOrcamentariaForm refuses a second row with
 * the same numeroReceitaOrcamentariaUG in the same unidade gestora.
 */
@Entity
@Table(name = "RelacionamentoReceitaOrcamentaria", schema = "TCE")
public class RelacionamentoReceitaOrcamentaria extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The id is generated by the identity column on insert, so it stays null for unsaved rows.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_RelReceitaOrcamentaria", nullable = false)
    private Integer idRelReceitaOrcamentaria;
    @Range(min = 2000, max = 2020, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;
    /**
     * Only months 1 to 12 pass.
     */
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    @NotEmpty(message = "O código da receita da UG é de preenchimento obrigatório.")
    @Length(max = 20, message = "O código da receita da UG deve ter no máximo 20 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_RecOrcamentariaUG", nullable = false, length = 20)
    private String numeroReceitaOrcamentariaUG;
    /**
     * This description is required and capped at 255 characters.
     */
    @NotEmpty(message = "A descrição da receita da UG é de preenchimento obrigatório.")
    @Length(max = 255, message = "A descrição da receita da UG deve ter no máximo 255 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_ReceitaOrcUG", nullable = false, length = 255)
    private String descricaoReceitaOrcamentariaUG;
    /**
     * No referencedColumnName is given, so the join targets the primary key of
     * CodigoReceitaOrcamentaria.
     */
    @NotNull(message = "O código da receita orçamentária é de preenchimento obrigatório.")
    @JoinColumn(name = "id_CodRecOrcamentaria", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_RRO_COD_RECEITA_ORCAMENTARIA")
    private CodigoReceitaOrcamentaria codigoReceitaOrcamentaria;
    /**
     * The required conta contábil link references id_ElencoContas.
     */
    @NotNull(message = "A conta contábil é de preenchimento obrigatório.")
    @JoinColumn(name = "id_ElencoContas", referencedColumnName = "id_ElencoContas", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_RRO_ELENCO_CONTA")
    private ElencoConta elencoConta;
    /**
     * This is the only field without validation. It may stay null and is stored in a one-character
     * column.
     */
    @Column(name = "st_Lancamento", length = 1)
    private Boolean statusLancamento;
    /**
     * A non-optional lazy link to the owning UnidadeGestora.
     */
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_RRO_UN_GESTORA")
    private UnidadeGestora unidadeGestora;

    public RelacionamentoReceitaOrcamentaria() {
    }

    public Integer getIdRelReceitaOrcamentaria() {
        return idRelReceitaOrcamentaria;
    }

    /**
     * The id setter skips the change event.
     */
    public void setIdRelReceitaOrcamentaria(Integer idRelReceitaOrcamentaria) {
        this.idRelReceitaOrcamentaria = idRelReceitaOrcamentaria;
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

    public String getNumeroReceitaOrcamentariaUG() {
        return numeroReceitaOrcamentariaUG;
    }

    /**
     * The prior number is captured before assignment so the event carries both values.
     */
    public void setNumeroReceitaOrcamentariaUG(String newValue) {
        String oldValue = this.numeroReceitaOrcamentariaUG;
        this.numeroReceitaOrcamentariaUG = newValue;
        changeSupport.firePropertyChange("numeroReceitaOrcamentariaUG", oldValue, newValue);
    }

    public String getDescricaoReceitaOrcamentariaUG() {
        return descricaoReceitaOrcamentariaUG;
    }

    public void setDescricaoReceitaOrcamentariaUG(String newValue) {
        String oldValue = this.descricaoReceitaOrcamentariaUG;
        this.descricaoReceitaOrcamentariaUG = newValue;
        changeSupport.firePropertyChange("descricaoReceitaOrcamentariaUG", oldValue, newValue);
    }

    public CodigoReceitaOrcamentaria getCodigoReceitaOrcamentaria() {
        return codigoReceitaOrcamentaria;
    }

    public void setCodigoReceitaOrcamentaria(CodigoReceitaOrcamentaria newValue) {
        CodigoReceitaOrcamentaria oldValue = this.codigoReceitaOrcamentaria;
        this.codigoReceitaOrcamentaria = newValue;
        changeSupport.firePropertyChange("codigoReceitaOrcamentaria", oldValue, newValue);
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
     * The status setter passes null through to listeners like any other value.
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

    // Shown by the receita combos (PrevisaoReceitaForm, BudgetRevenueForm) and in the
    // CriticaValidator messages.
    @Override
    public String toString() {
        // There is no null guard here. Number "1112.01" with description "IPTU" yields "1112.01 -
        // IPTU", and unset fields print as "null".
        return numeroReceitaOrcamentariaUG + " - " + descricaoReceitaOrcamentariaUG;
    }
}
