/*
 * Maps one budget revenue entry of TCE.ReceitaOrcamentaria. It holds the year, month, the
 * RelacionamentoReceitaOrcamentaria that identifies the receita, the TipoReceitaLancada of the
 * entry, the UnidadeGestoraAdm and the amount. Unlike ReceitaExtra there is no unidadeGestora
 * field. The only unit link is unidadeGestoraAdm, and here it is mandatory. Every association is
 * lazy and required both by @NotNull and by optional = false. All setters except the id one fire
 * property changes with the previous value so bound forms refresh.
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
 * Entry (collection or estorno, according to tipoReceitaLancada) of a budget revenue
 * of the UG in the month. ReceitaOrcamentariaManager refuses a second row with the same receita number,
 * unidade gestora administrativa, tipo and competência.
 */
@Entity
@Table(name = "ReceitaOrcamentaria", schema = "TCE")
public class ReceitaOrcamentaria extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The id is generated by the database identity column, so a new entry has null here until it
     * is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_RecOrcamentaria", nullable = false)
    private Integer idRecOrcamentaria;
    @Range(min = 2000, max = 2020, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;
    /**
     * Only 1 to 12 is accepted as a month.
     */
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    /**
     * The foreign key points at the key column id_RelReceitaOrcamentaria of the linked
     * relationship. Because the link is required, an entry cannot exist without its receita.
     */
    @NotNull(message = "O código da receita é de preenchimento obrigatório.")
    @JoinColumn(name = "id_RelReceitaOrcamentaria", referencedColumnName = "id_RelReceitaOrcamentaria", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_RCO_REL_RECEITA_ORCAMENTARIA")
    private RelacionamentoReceitaOrcamentaria relacionamentoReceitaOrcamentaria;
    /**
     * Without referencedColumnName, JPA joins id_TipoReceitaLancada to the primary key of
     * TipoReceitaLancada.
     */
    @NotNull(message = "O tipo de lançamento é de preenchimento obrigatório.")
    @JoinColumn(name = "id_TipoReceitaLancada", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_RCO_TIPO_RECEITA_LANCADA")
    private TipoReceitaLancada tipoReceitaLancada;
    /**
     * This is the single unit link of the entity. It is non-optional in validation, in the mapping
     * and in the column definition.
     */
    @NotNull(message = "A Unidade Gestora Administrativa é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestoraAdm", referencedColumnName = "id_UGestoraAdm", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_RCO_UN_GESTORA_ADM")
    private UnidadeGestoraAdm unidadeGestoraAdm;
    // CriticaValidator compares it with zero without a null check.
    @NotNull(message = "O valor do lançamento é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_LancamentoOrc", nullable = false, precision = 23, scale = 2)
    private BigDecimal valorLancamento;

    public ReceitaOrcamentaria() {
    }

    public Integer getIdRecOrcamentaria() {
        return idRecOrcamentaria;
    }

    /**
     * The id setter is the only setter that leaves changeSupport silent.
     */
    public void setIdRecOrcamentaria(Integer idRecOrcamentaria) {
        this.idRecOrcamentaria = idRecOrcamentaria;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    /**
     * The previous year is kept in a local before overwriting, so listeners receive both old and
     * new values.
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

    public RelacionamentoReceitaOrcamentaria getRelacionamentoReceitaOrcamentaria() {
        return relacionamentoReceitaOrcamentaria;
    }

    public void setRelacionamentoReceitaOrcamentaria(RelacionamentoReceitaOrcamentaria newValue) {
        RelacionamentoReceitaOrcamentaria oldValue = this.relacionamentoReceitaOrcamentaria;
        this.relacionamentoReceitaOrcamentaria = newValue;
        changeSupport.firePropertyChange("relacionamentoReceitaOrcamentaria", oldValue, newValue);
    }

    public TipoReceitaLancada getTipoReceitaLancada() {
        return tipoReceitaLancada;
    }

    public void setTipoReceitaLancada(TipoReceitaLancada newValue) {
        TipoReceitaLancada oldValue = this.tipoReceitaLancada;
        this.tipoReceitaLancada = newValue;
        changeSupport.firePropertyChange("tipoReceitaLancada", oldValue, newValue);
    }

    public UnidadeGestoraAdm getUnidadeGestoraAdm() {
        return unidadeGestoraAdm;
    }

    public void setUnidadeGestoraAdm(UnidadeGestoraAdm newValue) {
        UnidadeGestoraAdm oldValue = this.unidadeGestoraAdm;
        this.unidadeGestoraAdm = newValue;
        changeSupport.firePropertyChange("unidadeGestoraAdm", oldValue, newValue);
    }

    public BigDecimal getValorLancamento() {
        return valorLancamento;
    }

    /**
     * The value is passed through unchanged. The column definition allows 2 decimal places within
     * 23 total digits.
     */
    public void setValorLancamento(BigDecimal newValue) {
        BigDecimal oldValue = this.valorLancamento;
        this.valorLancamento = newValue;
        changeSupport.firePropertyChange("valorLancamento", oldValue, newValue);
    }
}
