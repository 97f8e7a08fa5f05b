/*
 * Maps one row of TCE.NormaAtualizacao: a legal act identified by number, year and type, tied to a
 * unidade gestora and to the law that authorised it. The fields hold the validation rules. Setters
 * report changes through the inherited changeSupport, while JPA fills the fields directly on load.
 * getNamedQuery binds number, year and type into the declared count query, and a caller uses it to
 * see whether the combination is already stored. Identity, equality and hashing follow the
 * generated id.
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

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

/**
 * Norma (decree, law...) on which the budget updates rest. The number has 9
 * characters with the year in the last 4, for example "0001/2012" (AtualizacaoOrcamentaria reads it at
 * positions 46 to 54). Number, year and type do not repeat (NormaAtualizacaoForm.validate).
 */
@Entity
@Table(name = "NormaAtualizacao", schema = "TCE")
@NamedQueries(
@NamedQuery(name = "NormaAtualizacao.naoDeveExistir", query = "select count(*) from NormaAtualizacao obj where obj.numero = :numero and obj.ano = :ano and obj.tipoNormaAtualizacao = :tipoNormaAtualizacao"))
public class NormaAtualizacao extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Database-generated on insert; null until the entity is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_NormaAtualizacao", nullable = false)
    private Integer idNormaAtualizacao;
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
    @NotEmpty(message = "O número da norma é de preenchimento obrigatório.")
    @Length(max = 9, message = "O número da norma deve ter no máximo 9 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_Norma", nullable = false, length = 9)
    private String numero;
    @NotNull(message = "O ano da norma é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_Ano", nullable = false)
    private Short ano;
    @NotNull(message = "A data da norma é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_Norma", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date data;
    /**
     * Same limits as numero: required, at most 9 characters, spaces accepted.
     */
    @NotEmpty(message = "O número da lei que autorizou a norma é de preenchimento obrigatório.")
    @Length(max = 9, message = "O número da lei que autorizou a norma deve ter no máximo 9 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_LeiAutorizou", nullable = false, length = 9)
    private String numeroLeiAutorizou;
    /**
     * Lazy and mandatory; the duplicate query compares it as an entity, that is by its id.
     */
    @NotNull(message = "O tipo da norma é de preenchimento obrigatório.")
    @JoinColumn(name = "id_TipoNormaAtualizacao", referencedColumnName = "id_TipoNormaAtualizacao", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_NOR_TIPO_NORMA")
    private TipoNormaAtualizacao tipoNormaAtualizacao;
    /**
     * The duplicate query leaves this out, so number, year and type are compared across all
     * unidades gestoras.
     */
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_NOR_UN_GESTORA")
    private UnidadeGestora unidadeGestora;

    public NormaAtualizacao() {
    }

    public Integer getIdNormaAtualizacao() {
        return idNormaAtualizacao;
    }

    /**
     * Fires no event; the id comes from the database.
     */
    public void setIdNormaAtualizacao(Integer idNormaAtualizacao) {
        this.idNormaAtualizacao = idNormaAtualizacao;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    /**
     * Stores, then fires, so a listener reading the getter sees the new value.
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

    public String getNumero() {
        return numero;
    }

    public void setNumero(String newValue) {
        String oldValue = this.numero;
        this.numero = newValue;
        changeSupport.firePropertyChange("numero", oldValue, newValue);
    }

    public Short getAno() {
        return ano;
    }

    public void setAno(Short newValue) {
        Short oldValue = this.ano;
        this.ano = newValue;
        changeSupport.firePropertyChange("ano", oldValue, newValue);
    }

    public Date getData() {
        return data;
    }

    public void setData(Date newValue) {
        Date oldValue = this.data;
        this.data = newValue;
        changeSupport.firePropertyChange("data", oldValue, newValue);
    }

    public String getNumeroLeiAutorizou() {
        return numeroLeiAutorizou;
    }

    public void setNumeroLeiAutorizou(String newValue) {
        String oldValue = this.numeroLeiAutorizou;
        this.numeroLeiAutorizou = newValue;
        changeSupport.firePropertyChange("numeroLeiAutorizou", oldValue, newValue);
    }

    public TipoNormaAtualizacao getTipoNormaAtualizacao() {
        return tipoNormaAtualizacao;
    }

    public void setTipoNormaAtualizacao(TipoNormaAtualizacao newValue) {
        TipoNormaAtualizacao oldValue = this.tipoNormaAtualizacao;
        this.tipoNormaAtualizacao = newValue;
        changeSupport.firePropertyChange("tipoNormaAtualizacao", oldValue, newValue);
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldValue = this.unidadeGestora;
        this.unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }

    @Override
    public int hashCode() {
        // Identity hash until the id exists, so the hash changes when the entity is first
        // persisted.
        return (idNormaAtualizacao != null ? idNormaAtualizacao.hashCode() : System.identityHashCode(this));
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof NormaAtualizacao)) {
            return false;
        }
        NormaAtualizacao other = (NormaAtualizacao) object;
        // Reads the other id through the getter so that lazy proxies compare by their real id;
        // unsaved instances equal only themselves.
        return this.idNormaAtualizacao != null && this.idNormaAtualizacao.equals(other.getIdNormaAtualizacao());
    }

    // Used in the critique messages and in AtualizacaoOrcamentaria's toString.
    @Override
    public String toString() {
        // Shows "null" for an unset field, for example "Norma: 0001/2012 Ano: 2012" or "Norma:
        // null Ano: null".
        return "Norma: " + numero + " Ano: " + ano;
    }

    @Override
    public Query getNamedQuery(Object obj, EntityManager em) {
        NormaAtualizacao entity = (NormaAtualizacao) obj;
        Query q = em.createNamedQuery("NormaAtualizacao.naoDeveExistir");
        q.setParameter("numero", entity.getNumero());
        q.setParameter("ano", entity.getAno());
        q.setParameter("tipoNormaAtualizacao", entity.getTipoNormaAtualizacao());
        return q;
    }
}
