/*
 * Maps TCE.SaldoInicial, the opening balance of one CadastroConta bank account within one
 * UnidadeGestora for a competência. Setters other than the id's fire property changes through the
 * inherited changeSupport. Identity comes only from the generated id, through the equals and
 * hashCode overrides at the end.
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
 * Balance of a bank account at the start of the fiscal year (Informes >> Saldo do Início do Exercício).
 * CriticaValidator requires one for each account registered in the initial month of the prestação de contas and
 * accepts it only in that month.
 */
@Entity
@Table(name = "SaldoInicial", schema = "TCE")
public class SaldoInicial extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Generated by the database identity on insert. Until then it is null, and that null is why
     * equals falls back to reference identity.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_SaldoInicial", nullable = false)
    private Integer idSaldoInicial;
    /**
     * Years 2000 to 2020 inclusive pass validation. Null fails the NotNull check.
     */
    @Range(min = 2000, max = 2020, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;
    /**
     * Months 1 to 12, so a month-0 opening row such as SaldoContabilAnalitico accepts is rejected
     * here.
     */
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    /**
     * Required lazy reference to the unit that owns the balance. Validation rejects null with this
     * message.
     */
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_SI_UN_GESTORA")
    private UnidadeGestora unidadeGestora;
    /**
     * Required lazy reference to the bank account. Together with year and month, it identifies
     * whose opening balance this is.
     */
    @NotNull(message = "A conta bancária é de preenchimento obrigatório.")
    @JoinColumn(name = "id_CadastroContas", referencedColumnName = "id_CadastroContas", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_SI_CADASTRO_CONTA")
    private CadastroConta cadastroConta;
    // The balance value, like SaldoMensal.valorSaldo; it is the data the saldo inicial dialog edits.
    @NotNull(message = "O valor do saldo é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_Saldo", nullable = false, precision = 23, scale = 2)
    private BigDecimal valorSaldo;

    public SaldoInicial() {
    }

    public Integer getIdSaldoInicial() {
        return idSaldoInicial;
    }

    public void setIdSaldoInicial(Integer idSaldoInicial) {
        this.idSaldoInicial = idSaldoInicial;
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

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldValue = this.unidadeGestora;
        this.unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }

    public CadastroConta getCadastroConta() {
        return cadastroConta;
    }

    public void setCadastroConta(CadastroConta newValue) {
        CadastroConta oldValue = this.cadastroConta;
        this.cadastroConta = newValue;
        changeSupport.firePropertyChange("cadastroConta", oldValue, newValue);
    }

    public BigDecimal getValorSaldo() {
        return valorSaldo;
    }

    public void setValorSaldo(BigDecimal newValue) {
        BigDecimal oldValue = this.valorSaldo;
        this.valorSaldo = newValue;
        changeSupport.firePropertyChange("valorSaldo", oldValue, newValue);
    }

    /**
     * The hash depends only on the id: it is 0 while the id is null and the Integer's value
     * afterwards, for example 42 for id 42. An instance placed in a HashSet before the insert
     * therefore sits in a different bucket once the id is assigned, and may no longer be found
     * there.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idSaldoInicial != null ? idSaldoInicial.hashCode() : 0);
        return hash;
    }

    // Equality by id; instances still without an id are equal only to themselves.
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // The instanceof test also accepts Hibernate proxy subclasses of SaldoInicial, which is
        // why the other side's id is read through its getter.
        if (!(object instanceof SaldoInicial)) {
            return false;
        }
        SaldoInicial other = (SaldoInicial) object;
        // A null id on this side yields false even when the other side also lacks an id, so two
        // unsaved instances are never equal. With id 42 on both sides, the result is true.
        return this.idSaldoInicial != null && this.idSaldoInicial.equals(other.getIdSaldoInicial());
    }
}
