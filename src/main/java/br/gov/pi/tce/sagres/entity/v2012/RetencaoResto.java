/*
 * Maps a retenção withheld on the payment of a resto a pagar to TCE.RetencaoResto, linking it to a
 * required PagamentoResto and TipoRetencao and, optionally, to a PagamentoRestoEstorno. Besides
 * competência and value, it stores two short text fields, numeroChave and
 * numeroSequencialPagamento, whose lengths are checked both by validation and by the column size.
 * Setters other than the id's fire property changes through the inherited changeSupport, which is
 * how bound form fields learn of new values.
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
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.Range;

/**
 * Retenção on a pagamento of a resto a pagar, stored in TCE.RetencaoResto. PagamentoResto keeps
 * the inverse list (retencaoRestoList). RetencaoRestoForm.assignPagamento fills the competência,
 * numeroChave and numeroSequencialPagamento; each tipo may appear once per pagamento.
 */
@Entity
@Table(name = "RetencaoResto", schema = "TCE")
public class RetencaoResto extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Database identity, null until the insert is flushed, so a new instance has no id to look it
     * up by.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_RetencaoRestos", nullable = false)
    private Integer idRetencaoRestos;
    /**
     * Accepts 2000 to 2020 inclusive, so a 2021 competência fails validation with this message.
     */
    @Range(min = 2000, max = 2020, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;
    /**
     * Months 1 to 12 only, so 0 and 13 are rejected.
     */
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    /**
     * Required and lazily loaded. The optional=false tells the provider the link always exists,
     * unlike the estorno reference below, which has no such setting.
     */
    @NotNull(message = "O pagamento é de preenchimento obrigatório.")
    @JoinColumn(name = "id_PagamentosRestos", referencedColumnName = "id_PagamentosRestos", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_RTR_PAGAMENTO_RESTO")
    private PagamentoResto pagamentoResto;
    // Optional: RetencaoRestoFrame loads it with a left join fetch.
    @JoinColumn(name = "id_PagamentoRestoEstorno", referencedColumnName = "id_PagamentoRestoEstorno", nullable = true)
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_RTR_PAGAMENTO_RESTO_ESTORNO")
    private PagamentoRestoEstorno pagamentoRestoEstorno;
    /**
     * Required in every row. Together with pagamentoResto, it records which tipo was withheld on
     * which payment.
     */
    @NotNull(message = "O tipo de retenção é de preenchimento obrigatório.")
    @JoinColumn(name = "id_TipoRetencao", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_RTR_TIPO_RETENCAO")
    private TipoRetencao tipoRetencao;
    /**
     * Stored with two decimals and at most 21 digits before the point. Validation rejects null
     * before it reaches the NOT NULL column.
     */
    @NotNull(message = "O valor da retenção é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_Retencao", nullable = false, precision = 23, scale = 2)
    private BigDecimal valorRetencao;
    // assignPagamento sets it to "", so only the length is checked.
    @Length(max = 20, message = "O número da chave deve ter no máximo 20 caracteres.")
    @Column(name = "nu_Chave", length = 20)
    private String numeroChave;
    // Copied from the pagamento by assignPagamento.
    @Length(max = 7, message = "O número sequencial do pagamento deve ter no máximo 7 caracteres.")
    @Column(name = "nu_SequencialPagamento", length = 7)
    private String numeroSequencialPagamento;

    public RetencaoResto() {
    }

    public Integer getIdRetencaoRestos() {
        return idRetencaoRestos;
    }

    /**
     * Fires no property change, unlike the other setters.
     */
    public void setIdRetencaoRestos(Integer idRetencaoRestos) {
        this.idRetencaoRestos = idRetencaoRestos;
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

    public PagamentoResto getPagamentoResto() {
        return pagamentoResto;
    }

    public void setPagamentoResto(PagamentoResto newValue) {
        PagamentoResto oldValue = this.pagamentoResto;
        this.pagamentoResto = newValue;
        changeSupport.firePropertyChange("pagamentoResto", oldValue, newValue);
    }

    public PagamentoRestoEstorno getPagamentoRestoEstorno() {
        return pagamentoRestoEstorno;
    }

    /**
     * Passing null clears the optional estorno link. This is a valid state, because the column is
     * nullable and the field has no NotNull, and it still fires a change from the old estorno to
     * null.
     */
    public void setPagamentoRestoEstorno(PagamentoRestoEstorno newValue) {
        PagamentoRestoEstorno oldValue = this.pagamentoRestoEstorno;
        this.pagamentoRestoEstorno = newValue;
        changeSupport.firePropertyChange("pagamentoRestoEstorno", oldValue, newValue);
    }

    public TipoRetencao getTipoRetencao() {
        return tipoRetencao;
    }

    public void setTipoRetencao(TipoRetencao newValue) {
        TipoRetencao oldValue = this.tipoRetencao;
        this.tipoRetencao = newValue;
        changeSupport.firePropertyChange("tipoRetencao", oldValue, newValue);
    }

    public BigDecimal getValorRetencao() {
        return valorRetencao;
    }

    public void setValorRetencao(BigDecimal newValue) {
        BigDecimal oldValue = this.valorRetencao;
        this.valorRetencao = newValue;
        changeSupport.firePropertyChange("valorRetencao", oldValue, newValue);
    }

    public String getNumeroChave() {
        return numeroChave;
    }

    /**
     * Any string of up to 20 characters is valid, including the empty one. A 21-character value
     * fails both the Length check and the column size.
     */
    public void setNumeroChave(String newValue) {
        String oldValue = this.numeroChave;
        this.numeroChave = newValue;
        changeSupport.firePropertyChange("numeroChave", oldValue, newValue);
    }

    public String getNumeroSequencialPagamento() {
        return numeroSequencialPagamento;
    }

    /**
     * Up to 7 characters: "1234567" passes, while "12345678" fails validation. Null is allowed
     * because the field has no NotNull.
     */
    public void setNumeroSequencialPagamento(String newValue) {
        String oldValue = this.numeroSequencialPagamento;
        this.numeroSequencialPagamento = newValue;
        changeSupport.firePropertyChange("numeroSequencialPagamento", oldValue, newValue);
    }
}
