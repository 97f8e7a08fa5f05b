/*
 * Maps TCE.SaldoMensal, the month-end balance of one CadastroConta bank account in a
 * UnidadeGestora, and exposes the ConciliacaoBancaria rows that point at it. A unique constraint
 * over account, year and month backs the named query SaldoMensal.naoDeveExistir, which
 * getNamedQuery returns so callers can count stored balances for the same competência before
 * saving. Equality and hash rest only on the generated id. Setters other than those for the id and
 * the list fire property changes through the inherited changeSupport.
 */
package br.gov.pi.tce.sagres.entity.v2012;

import br.gov.pi.tce.sagres.annotation.AnotacaoSomaValor;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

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
import javax.persistence.OneToMany;
import javax.persistence.Query;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Range;

/**
 * Statement balance of a bank account in the month, with the bank reconciliations entered on it
 * (SaldoMensalDialog). Each account has one balance per competência; SaldoMensalDialog treats a violation
 * of the unique constraint as a duplicate record. The import locates the balance by the key fields
 * anoSaldoMensal/mesSaldoMensal of the entity that references it, compared with anoReferencia and
 * mesReferencia here.
 */
@Entity
@Table(name = "SaldoMensal", schema = "TCE", uniqueConstraints = {
    @UniqueConstraint(columnNames = {"id_CadastroContas", "dt_AnoReferencia", "dt_MesReferencia"})})
@NamedQueries(
@NamedQuery(name = "SaldoMensal.naoDeveExistir", query = "select count(*) from SaldoMensal obj where obj.cadastroConta = :cadastroConta "
        + "and obj.anoReferencia = :anoReferencia and obj.mesReferencia = :mesReferencia"))
public class SaldoMensal extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    // Database identity, null until the insert is flushed. Both hashCode and equals depend on it.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_SaldoMensal", nullable = false)
    private Integer idSaldoMensal;
    // Accepts 2000 to 2020 inclusive. The same value is bound as anoReferencia in the count query.
    @Range(min = 2000, max = 2020, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;
    // Accepts 1 to 12 only. The same value is bound as mesReferencia in the count query.
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    // Required lazy reference. It is not part of the unique key, which uses only the account, year
    // and month.
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_SM_UN_GESTORA")
    private UnidadeGestora unidadeGestora;
    // Part of the unique key. getNamedQuery compares it as an entity in JPQL, so the provider
    // matches it by its id.
    @NotNull(message = "A conta bancária é de preenchimento obrigatório.")
    @JoinColumn(name = "id_CadastroContas", referencedColumnName = "id_CadastroContas", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_SM_CADASTRO_CONTA")
    private CadastroConta cadastroConta;
    @NotNull(message = "O valor do saldo é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_Saldo", nullable = false, precision = 23, scale = 2)
    @AnotacaoSomaValor
    private BigDecimal valorSaldo;
    // Starts empty: SaldoMensalDialog.updateTotais walks the list of a newly created saldo too.
    @OneToMany(mappedBy = "saldoMensal")
    private List<ConciliacaoBancaria> conciliacaoBancariaList = new ArrayList<ConciliacaoBancaria>();

    public SaldoMensal() {
    }

    public Integer getIdSaldoMensal() {
        return idSaldoMensal;
    }

    public void setIdSaldoMensal(Integer idSaldoMensal) {
        this.idSaldoMensal = idSaldoMensal;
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

    public List<ConciliacaoBancaria> getConciliacaoBancariaList() {
        return conciliacaoBancariaList;
    }

    // Replaces the list reference without firing a property change. The relation is mapped by
    // saldoMensal on ConciliacaoBancaria, so only that field decides the stored link, not the
    // contents of this list.
    public void setConciliacaoBancariaList(List<ConciliacaoBancaria> conciliacaoBancariaList) {
        this.conciliacaoBancariaList = conciliacaoBancariaList;
    }

    // The hash is 0 while the id is null and the id's value afterwards, for example 7 for id 7. A
    // saldo added to a hash-based set before its insert can therefore become unreachable there
    // once the id is set.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idSaldoMensal != null ? idSaldoMensal.hashCode() : 0);
        return hash;
    }

    // Equality by id; instances still without an id are equal only to themselves. The other side's id is
    // read through the getter (LAZY proxy).
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof SaldoMensal)) {
            return false;
        }
        SaldoMensal other = (SaldoMensal) object;
        // Two unsaved instances compare false here, so distinct new saldos stay apart in lists and
        // sets.
        return this.idSaldoMensal != null && this.idSaldoMensal.equals(other.getIdSaldoMensal());
    }

    // Builds the count query for the given saldo without running it. It casts obj to SaldoMensal,
    // so any other type raises ClassCastException, then binds the saldo's account, year and month.
    // A result of 0 means no stored row has that account and competência.
    @Override
    public Query getNamedQuery(Object obj, EntityManager em) {
        SaldoMensal entity = (SaldoMensal) obj;
        // The query comes from the EntityManager passed in, so it belongs to the caller's
        // persistence context and transaction.
        Query q = em.createNamedQuery("SaldoMensal.naoDeveExistir");
        q.setParameter("cadastroConta", entity.getCadastroConta());
        q.setParameter("anoReferencia", entity.getAnoReferencia());
        q.setParameter("mesReferencia", entity.getMesReferencia());
        return q;
    }
}
