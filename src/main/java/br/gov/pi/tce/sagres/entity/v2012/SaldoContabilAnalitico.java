/*
 * Maps one monthly line of TCE.SaldoContabilAnalitico, holding the debit, credit and balance
 * totals of one ElencoConta account for a given year and month. The unique constraint over
 * account, year and month means a recalculation has to delete or update the existing row for a
 * competência before inserting another, or the insert fails. Setters except the id's publish old
 * and new values through the inherited changeSupport.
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
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Range;

/**
 * Monthly balance of each account of the elenco de contas, recalculated from the lançamentos contábeis
 * ("Recalcular Saldos"). RetornoCompetenciaDialog deletes these balances by year and month range and
 * includes month 0 when the range starts in January, so month 0 (opening balance) is accepted.
 */
@Entity
@Table(name = "SaldoContabilAnalitico", schema = "TCE", uniqueConstraints = {
    @UniqueConstraint(columnNames = {"id_ElencoContas", "dt_AnoReferencia", "dt_MesReferencia"})})
public class SaldoContabilAnalitico extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    // Database identity, null until the insert is flushed. Its setter below fires no property
    // change.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_SaldoContabilAnalitico", nullable = false)
    private Integer idSaldoContabilAnalitico;
    // Accepts 2000 to 2020 inclusive. Null fails the NotNull check.
    @Range(min = 2000, max = 2020, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;
    // The lower bound is 0, not 1: 0 through 12 pass and 13 fails, so one account can hold
    // thirteen rows per year.
    @Range(min = 0, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    // Required lazy reference. Its id_ElencoContas column is part of the unique key, so moving a
    // stored row to another account can collide with that account's row for the same competência.
    @NotNull(message = "A conta contábil é de preenchimento obrigatório.")
    @JoinColumn(name = "id_ElencoContas", referencedColumnName = "id_ElencoContas", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_SCA_ELENCO_CONTA")
    private ElencoConta elencoConta;
    // None of the three values has NotNull or nullable=false, so a row may carry a null debit,
    // credit or balance, and readers must allow for it.
    @Column(name = "vl_Debito", precision = 23, scale = 2)
    private BigDecimal valorDebito;
    @Column(name = "vl_Credito", precision = 23, scale = 2)
    private BigDecimal valorCredito;
    // Uses the same scale as the other monetary columns: two decimals and at most 21 digits before
    // the point. Nothing here derives it from debit and credit, so whatever value is set is stored
    // as is.
    @Column(name = "vl_Saldo", precision = 23, scale = 2)
    private BigDecimal valorSaldo;

    public SaldoContabilAnalitico() {
    }

    public Integer getIdSaldoContabilAnalitico() {
        return idSaldoContabilAnalitico;
    }

    public void setIdSaldoContabilAnalitico(Integer idSaldoContabilAnalitico) {
        this.idSaldoContabilAnalitico = idSaldoContabilAnalitico;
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

    public ElencoConta getElencoConta() {
        return elencoConta;
    }

    public void setElencoConta(ElencoConta newValue) {
        ElencoConta oldValue = this.elencoConta;
        this.elencoConta = newValue;
        changeSupport.firePropertyChange("elencoConta", oldValue, newValue);
    }

    public BigDecimal getValorDebito() {
        return valorDebito;
    }

    public void setValorDebito(BigDecimal newValue) {
        BigDecimal oldValue = this.valorDebito;
        this.valorDebito = newValue;
        changeSupport.firePropertyChange("valorDebito", oldValue, newValue);
    }

    public BigDecimal getValorCredito() {
        return valorCredito;
    }

    public void setValorCredito(BigDecimal newValue) {
        BigDecimal oldValue = this.valorCredito;
        this.valorCredito = newValue;
        changeSupport.firePropertyChange("valorCredito", oldValue, newValue);
    }

    public BigDecimal getValorSaldo() {
        return valorSaldo;
    }

    public void setValorSaldo(BigDecimal newValue) {
        BigDecimal oldValue = this.valorSaldo;
        this.valorSaldo = newValue;
        changeSupport.firePropertyChange("valorSaldo", oldValue, newValue);
    }
}
