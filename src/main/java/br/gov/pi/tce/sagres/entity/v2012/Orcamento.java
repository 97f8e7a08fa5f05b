/*
 * Maps one row of TCE.Orcamento: the laws behind one year's budget, namely the approval law, the
 * guidelines law and an optional PPA. The validation annotations on the fields fix which of these
 * are required and how long they may be. Setters report changes through the inherited
 * changeSupport, while JPA fills the fields directly on load. Two derived getters cut the year out
 * of the law numbers through ultimosQuatro. getNamedQuery counts stored budgets with the same ano,
 * and equality and hashing follow the generated id.
 */
package br.gov.pi.tce.sagres.entity.v2012;

import java.io.Serializable;
import java.util.Date;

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
import javax.persistence.Query;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

/**
 * Legal basis of one year's budget (LOA, LDO and PPA). There is only one orcamento per year
 * (OrcamentoManager.validate); Dotacao and the import look it up by year.
 */
@Entity
@Table(name = "Orcamento", schema = "TCE")
@NamedQueries(
@NamedQuery(name = "Orcamento.naoDeveExistir", query = "select count(*) from Orcamento obj where obj.ano = :ano"))
public class Orcamento extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Set by the database on insert; null before that, which switches equals and hashCode to
     * identity.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_Orcamento", nullable = false)
    private Integer idOrcamento;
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
     * The year of the budget itself, and the only value the duplicate query compares; 2000 to 2020
     * inclusive.
     */
    @Range(min = 2000, max = 2020, message = "O ano do orçamento informado é inválido.")
    @NotNull(message = "O ano do orçamento é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_Ano", nullable = false)
    private Short ano;
    /**
     * Required, at most 20 characters; getAnoNumeroLeiAprovacao reads the year from its last 4
     * characters after trimming.
     */
    @NotEmpty(message = "O número da lei orçamentária é de preenchimento obrigatório.")
    @Length(max = 20, message = "O número da lei orçamentária deve ter no máximo 20 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_LeiAprovacao", nullable = false, length = 20)
    private String numeroLeiAprovacao;
    @NotNull(message = "A data de aprovação da lei orçamentária é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_AprovacaoLei", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataAprovacaoLei;
    /**
     * Required like the approval law; getAnoNumeroLeiDiretrizes reads its year the same way.
     */
    @NotEmpty(message = "O número da lei de diretrizes orçamentárias é de preenchimento obrigatório.")
    @Length(max = 20, message = "O número da lei de diretrizes deve ter no máximo 20 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_LeiDiretrizes", nullable = false, length = 20)
    private String numeroLeiDiretrizes;
    @NotNull(message = "A data da lei de diretrizes orçamentárias é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_LeiDiretrizes", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataLeiDiretrizes;
    @Length(max = 20, message = "O número do PPA deve ter no máximo 20 caracteres.")
    @Column(name = "nu_PPA", length = 20)
    private String numeroPPA;
    /**
     * Optional like numeroPPA; nothing here requires the two to be set together.
     */
    @Column(name = "dt_AprovacaoPPA")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataAprovacaoPPA;
    /**
     * Lazy and mandatory; the duplicate query does not compare it, so there is one orcamento per
     * ano regardless of unidade gestora.
     */
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @org.hibernate.annotations.ForeignKey(name = "FK_ORC_UN_GESTORA")
    private UnidadeGestora unidadeGestora;

    public Orcamento() {
    }

    public Integer getIdOrcamento() {
        return idOrcamento;
    }

    /**
     * Fires no event; the id comes from the database.
     */
    public void setIdOrcamento(Integer idOrcamento) {
        this.idOrcamento = idOrcamento;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    /**
     * Assigns and then fires, so listeners see the new value through the getter.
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

    public Short getAno() {
        return ano;
    }

    public void setAno(Short newValue) {
        Short oldValue = this.ano;
        this.ano = newValue;
        changeSupport.firePropertyChange("ano", oldValue, newValue);
    }

    public String getNumeroLeiAprovacao() {
        return numeroLeiAprovacao;
    }

    public void setNumeroLeiAprovacao(String newValue) {
        String oldValue = this.numeroLeiAprovacao;
        this.numeroLeiAprovacao = newValue;
        changeSupport.firePropertyChange("numeroLeiAprovacao", oldValue, newValue);
    }

    public Date getDataAprovacaoLei() {
        return dataAprovacaoLei;
    }

    public void setDataAprovacaoLei(Date newValue) {
        Date oldValue = this.dataAprovacaoLei;
        this.dataAprovacaoLei = newValue;
        changeSupport.firePropertyChange("dataAprovacaoLei", oldValue, newValue);
    }

    public String getNumeroLeiDiretrizes() {
        return numeroLeiDiretrizes;
    }

    public void setNumeroLeiDiretrizes(String newValue) {
        String oldValue = this.numeroLeiDiretrizes;
        this.numeroLeiDiretrizes = newValue;
        changeSupport.firePropertyChange("numeroLeiDiretrizes", oldValue, newValue);
    }

    public Date getDataLeiDiretrizes() {
        return dataLeiDiretrizes;
    }

    public void setDataLeiDiretrizes(Date newValue) {
        Date oldValue = this.dataLeiDiretrizes;
        this.dataLeiDiretrizes = newValue;
        changeSupport.firePropertyChange("dataLeiDiretrizes", oldValue, newValue);
    }

    public String getNumeroPPA() {
        return numeroPPA;
    }

    public void setNumeroPPA(String newValue) {
        String oldValue = this.numeroPPA;
        this.numeroPPA = newValue;
        changeSupport.firePropertyChange("numeroPPA", oldValue, newValue);
    }

    public Date getDataAprovacaoPPA() {
        return dataAprovacaoPPA;
    }

    public void setDataAprovacaoPPA(Date newValue) {
        Date oldValue = this.dataAprovacaoPPA;
        this.dataAprovacaoPPA = newValue;
        changeSupport.firePropertyChange("dataAprovacaoPPA", oldValue, newValue);
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldValue = this.unidadeGestora;
        this.unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }

    /**
     * Year of the budget law: the last 4 characters of the number, for example "2012" in
     * "0010/2012". Null without a number; throws StringIndexOutOfBoundsException with fewer than 4
     * characters (the critique treats both cases as an invalid number).
     */
    public String getAnoNumeroLeiAprovacao() {
        return ultimosQuatro(numeroLeiAprovacao);
    }

    /** Year of the guidelines law, extracted as in getAnoNumeroLeiAprovacao. */
    public String getAnoNumeroLeiDiretrizes() {
        return ultimosQuatro(numeroLeiDiretrizes);
    }

    /**
     * Shared by both year getters so that they trim and cut in the same way.
     */
    private static String ultimosQuatro(String numero) {
        if (numero == null) {
            return null;
        }
        // Trimming first means trailing spaces do not shift the cut; "0010/2012  " becomes
        // "0010/2012", length 9.
        String valor = numero.trim();
        // Takes from index length minus 4 onward: for "0010/2012" that is substring(5), giving
        // "2012". A value of 3 characters gives index -1, which throws. Nothing here checks that
        // the four characters are digits, so "Lei 10" gives "i 10".
        return valor.substring(valor.length() - 4);
    }

    @Override
    public int hashCode() {
        // Identity hash while unsaved; the hash changes once the id is assigned.
        return (idOrcamento != null ? idOrcamento.hashCode() : System.identityHashCode(this));
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Orcamento)) {
            return false;
        }
        Orcamento other = (Orcamento) object;
        // The other id is read through its getter so that a lazy proxy compares by its real id; an
        // unsaved instance equals only itself.
        return this.idOrcamento != null && this.idOrcamento.equals(other.getIdOrcamento());
    }

    @Override
    public String toString() {
        // Uses no lazy field; for example "Orçamento 2012 - Lei 0010/2012", with "null" for unset
        // values.
        return "Orçamento " + ano + " - Lei " + numeroLeiAprovacao;
    }

    @Override
    public Query getNamedQuery(Object obj, EntityManager em) {
        Orcamento entity = (Orcamento) obj;
        Query q = em.createNamedQuery("Orcamento.naoDeveExistir");
        q.setParameter("ano", entity.getAno());
        return q;
    }
}
