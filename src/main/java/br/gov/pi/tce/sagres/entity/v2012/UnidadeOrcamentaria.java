/*
 * Maps a unidade orçamentária row of TCE.UnidadeOrcamentaria: reference year and month, a number
 * of at most ten characters that the table keeps unique, a required description, and two optional,
 * lazily loaded links to a UnidadeGestoraAdm and a TecnicoResponsavel. Setters other than the id's
 * notify the inherited changeSupport with the old and new values. Equality and hashing use only
 * the generated id. getNamedQuery overrides the EntityTCE hook to return an unexecuted query that
 * counts the rows already carrying the entity's number; a count above zero means the number is
 * taken.
 */
package br.gov.pi.tce.sagres.entity.v2012;

import java.io.Serializable;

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
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

/**
 * Unidade orçamentária. The import (Dotacao, Gestor, Ordenador) and EmpenhoController look it up
 * by number with getSingleResult, so the number is unique.
 */
@Entity
@Table(name = "UnidadeOrcamentaria", schema = "TCE", uniqueConstraints = {
    @UniqueConstraint(columnNames = {"nu_UnOrcamentaria"})})
@NamedQueries(
@NamedQuery(name = "UnidadeOrcamentaria.naoDeveExistir", query = "select count(*) from UnidadeOrcamentaria obj where obj.numeroUnidadeOrcamentaria = :numeroUnidadeOrcamentaria"))
public class UnidadeOrcamentaria extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    // Null until insert, when the identity column assigns it; hashCode is 0 and equals matches
    // only the same object until then.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_UnOrcamentaria", nullable = false)
    private Integer idUnidadeOrcamentaria;
    // Year and month are both required; the Range checks accept 2000–2020 and 1–12, so month 13 or
    // year 1999 fails validation.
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
    // Ten characters: Dotacao reads positions 11–20 and Gestor 27–36 for this number.
    @NotEmpty(message = "O número da unidade orçamentária é de preenchimento obrigatório.")
    @Length(max = 10, message = "O número da unidade orçamentária deve ter no máximo 10 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_UnOrcamentaria", nullable = false, length = 10)
    private String numeroUnidadeOrcamentaria;
    // Required and non-empty, unlike the descriptions of UnidadeGestora and UnidadeGestoraAdm,
    // which may be null.
    @NotEmpty(message = "A descrição da unidade orçamentária é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "de_UOrcamentaria", nullable = false)
    private String descricao;
    // Column ID_UGESTORAADM of the relUnidadeOrcamentaria report (MainFrame), which links it with a left
    // join; it may stay empty. ExportacaoDados leaves this field out.
    @JoinColumn(name = "id_UGestoraAdm", referencedColumnName = "id_UGestoraAdm")
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_UO_UN_GESTORA_ADM")
    private UnidadeGestoraAdm unidadeGestoraAdm;
    // ExportacaoDados leaves this field out too.
    @JoinColumn(name = "id_TecnicoResponsavel", referencedColumnName = "id_TecnicoResponsavel")
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_UO_TECNICO_RESPONSAVEL")
    private TecnicoResponsavel tecnicoResponsavel;

    public UnidadeOrcamentaria() {
    }

    public Integer getIdUnidadeOrcamentaria() {
        return idUnidadeOrcamentaria;
    }

    public void setIdUnidadeOrcamentaria(Integer idUnidadeOrcamentaria) {
        this.idUnidadeOrcamentaria = idUnidadeOrcamentaria;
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

    public String getNumeroUnidadeOrcamentaria() {
        return numeroUnidadeOrcamentaria;
    }

    // Nothing here checks uniqueness; a repeated number is seen only by the naoDeveExistir count
    // or rejected by the unique constraint on nu_UnOrcamentaria.
    public void setNumeroUnidadeOrcamentaria(String newValue) {
        String oldValue = this.numeroUnidadeOrcamentaria;
        this.numeroUnidadeOrcamentaria = newValue;
        changeSupport.firePropertyChange("numeroUnidadeOrcamentaria", oldValue, newValue);
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String newValue) {
        String oldValue = this.descricao;
        this.descricao = newValue;
        changeSupport.firePropertyChange("descricao", oldValue, newValue);
    }

    public UnidadeGestoraAdm getUnidadeGestoraAdm() {
        return unidadeGestoraAdm;
    }

    // Null is accepted: the join column is nullable and the ManyToOne is optional, so a unit may
    // have no administrative unit.
    public void setUnidadeGestoraAdm(UnidadeGestoraAdm newValue) {
        UnidadeGestoraAdm oldValue = this.unidadeGestoraAdm;
        this.unidadeGestoraAdm = newValue;
        changeSupport.firePropertyChange("unidadeGestoraAdm", oldValue, newValue);
    }

    public TecnicoResponsavel getTecnicoResponsavel() {
        return tecnicoResponsavel;
    }

    public void setTecnicoResponsavel(TecnicoResponsavel newValue) {
        TecnicoResponsavel oldValue = this.tecnicoResponsavel;
        this.tecnicoResponsavel = newValue;
        changeSupport.firePropertyChange("tecnicoResponsavel", oldValue, newValue);
    }

    @Override
    public int hashCode() {
        // Returns 0 before the id exists and the id's hash after, so the hash changes on persist;
        // add new instances to hashed sets only after saving.
        int hash = 0;
        hash += (idUnidadeOrcamentaria != null ? idUnidadeOrcamentaria.hashCode() : 0);
        return hash;
    }

    // Equality by id (Gestor and Dotacao compare units through it); instances still without an id are
    // equal only to themselves. The other side's id is read through the getter (LAZY proxy).
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // instanceof lets a Hibernate proxy subclass for the same row pass the type test.
        if (!(object instanceof UnidadeOrcamentaria)) {
            return false;
        }
        UnidadeOrcamentaria other = (UnidadeOrcamentaria) object;
        return this.idUnidadeOrcamentaria != null
                && this.idUnidadeOrcamentaria.equals(other.getIdUnidadeOrcamentaria());
    }

    // Text of the combos, which have no renderer.
    @Override
    public String toString() {
        // A missing field prints as null: number "0201" with no description gives "0201 - null".
        return numeroUnidadeOrcamentaria + " - " + descricao;
    }

    @Override
    public Query getNamedQuery(Object obj, EntityManager em) {
        // The cast is unchecked, so obj must be an UnidadeOrcamentaria or a ClassCastException is
        // thrown.
        UnidadeOrcamentaria entity = (UnidadeOrcamentaria) obj;
        Query q = em.createNamedQuery("UnidadeOrcamentaria.naoDeveExistir");
        // Only the number is bound, so for an already saved unit the count includes that row
        // itself: a saved unit "0201" yields 1 for its own number.
        q.setParameter("numeroUnidadeOrcamentaria", entity.getNumeroUnidadeOrcamentaria());
        // The caller runs it; its single result is a count, 0 when no unit has the number.
        return q;
    }
}
