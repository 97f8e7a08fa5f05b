/*
 * Holds one forecast amount for one year, tied to three required lazy relations: the revenue-code
 * link, the orçamento and the administrative unidade gestora. Setters for persistent fields store
 * the value and then fire a change through the inherited changeSupport, while the id setter stays
 * silent. Validation limits apply only when Bean Validation runs. No toString, equals or hashCode
 * is declared here, so those come from EntityTCE or above.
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
 * Revenue forecast (fixed) in the budget for one of the UG's revenue codes. The reports sum
 * VL_PREVISTO per ID_RELRECEITAORCAMENTARIA.
 */
@Entity
@Table(name = "PrevisaoReceita", schema = "TCE")
public class PrevisaoReceita extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Assigned by the database identity column on insert and null before; setIdPrevisaoReceita
     * fires no change.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_PrevisaoReceita", nullable = false)
    private Integer idPrevisaoReceita;
    /**
     * Required reference period, limited to years 2000 to 2020 and months 1 to 12; values outside
     * these limits are reported only at validation.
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
     * Required and lazy; its id is the ID_RELRECEITAORCAMENTARIA column that the reports group
     * VL_PREVISTO by, so each forecast counts toward exactly one revenue code.
     */
    @NotNull(message = "O código da receita é de preenchimento obrigatório.")
    @JoinColumn(name = "id_RelReceitaOrcamentaria", referencedColumnName = "id_RelReceitaOrcamentaria", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_PRV_REL_RECEITA_ORCAMENTARIA")
    private RelacionamentoReceitaOrcamentaria relacionamentoReceitaOrcamentaria;
    /**
     * Required and lazy through id_Orcamento, with foreign key FK_PRV_ORCAMENTO; a null value is
     * refused at validation.
     */
    @NotNull(message = "O orçamento é de preenchimento obrigatório.")
    @JoinColumn(name = "id_Orcamento", referencedColumnName = "id_Orcamento", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_PRV_ORCAMENTO")
    private Orcamento orcamento;
    /**
     * Required and lazy through id_UGestoraAdm. The column name is referenced on both sides of the
     * join.
     */
    @NotNull(message = "A Unidade Gestora Administrativa é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestoraAdm", referencedColumnName = "id_UGestoraAdm", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_PRV_UN_GESTORA_ADM")
    private UnidadeGestoraAdm unidadeGestoraAdm;
    /**
     * A separate column, dt_Ano, with the same 2000 to 2020 range as anoReferencia; nothing here
     * requires the two to be equal.
     */
    @Range(min = 2000, max = 2020, message = "O ano informado é inválido.")
    @NotNull(message = "O ano é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_Ano", nullable = false)
    private Short ano;
    // CriticaValidator compares it with zero without a null check; zero is accepted.
    @NotNull(message = "O valor previsto é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_Previsto", nullable = false, precision = 23, scale = 2)
    private BigDecimal valorPrevisto;

    public PrevisaoReceita() {
    }

    public Integer getIdPrevisaoReceita() {
        return idPrevisaoReceita;
    }

    public void setIdPrevisaoReceita(Integer idPrevisaoReceita) {
        this.idPrevisaoReceita = idPrevisaoReceita;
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

    public RelacionamentoReceitaOrcamentaria getRelacionamentoReceitaOrcamentaria() {
        return relacionamentoReceitaOrcamentaria;
    }

    public void setRelacionamentoReceitaOrcamentaria(RelacionamentoReceitaOrcamentaria newValue) {
        RelacionamentoReceitaOrcamentaria oldValue = this.relacionamentoReceitaOrcamentaria;
        this.relacionamentoReceitaOrcamentaria = newValue;
        changeSupport.firePropertyChange("relacionamentoReceitaOrcamentaria", oldValue, newValue);
    }

    public Orcamento getOrcamento() {
        return orcamento;
    }

    public void setOrcamento(Orcamento newValue) {
        Orcamento oldValue = this.orcamento;
        this.orcamento = newValue;
        changeSupport.firePropertyChange("orcamento", oldValue, newValue);
    }

    public UnidadeGestoraAdm getUnidadeGestoraAdm() {
        return unidadeGestoraAdm;
    }

    public void setUnidadeGestoraAdm(UnidadeGestoraAdm newValue) {
        UnidadeGestoraAdm oldValue = this.unidadeGestoraAdm;
        this.unidadeGestoraAdm = newValue;
        changeSupport.firePropertyChange("unidadeGestoraAdm", oldValue, newValue);
    }

    public Short getAno() {
        return ano;
    }

    /**
     * Fires "ano" after storing the value; a null or out-of-range year is accepted here and only
     * reported by validation.
     */
    public void setAno(Short newValue) {
        Short oldValue = this.ano;
        this.ano = newValue;
        changeSupport.firePropertyChange("ano", oldValue, newValue);
    }

    public BigDecimal getValorPrevisto() {
        return valorPrevisto;
    }

    /**
     * Does no null check or rounding. The vl_Previsto column holds at most 21 integer digits and 2
     * decimals, and null is refused only by the NotNull constraint.
     */
    public void setValorPrevisto(BigDecimal newValue) {
        BigDecimal oldValue = this.valorPrevisto;
        this.valorPrevisto = newValue;
        changeSupport.firePropertyChange("valorPrevisto", oldValue, newValue);
    }
}
