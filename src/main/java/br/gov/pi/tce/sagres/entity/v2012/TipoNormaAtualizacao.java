/*
 * Maps one row of TCE.Tipo_NormaAtualizacao, a numbered lookup with a description and no inverse
 * collection. The numero and descricao setters notify listeners through the changeSupport
 * inherited from EntityTCE. Equality and hashing use only the generated id, and toString gives the
 * "numero - descricao" label.
 */
package br.gov.pi.tce.sagres.entity.v2012;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Type of the budget update norma.
 */
@Entity
@Table(name = "Tipo_NormaAtualizacao", schema = "TCE")
public class TipoNormaAtualizacao extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The identity column fills this field on insert, so it is null beforehand and equals then
     * matches only the same instance.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoNormaAtualizacao", nullable = false)
    private Integer idTipoNormaAtualizacao;
    @Column(name = "nu_TipoNormaAtualizacao")
    private Short numero;
    @Column(name = "de_TipoNormaAtualizacao")
    private String descricao;

    public TipoNormaAtualizacao() {
    }

    public Integer getIdTipoNormaAtualizacao() {
        return idTipoNormaAtualizacao;
    }

    /**
     * This assigns without firing a change event.
     */
    public void setIdTipoNormaAtualizacao(Integer idTipoNormaAtualizacao) {
        this.idTipoNormaAtualizacao = idTipoNormaAtualizacao;
    }

    public Short getNumero() {
        return numero;
    }

    public void setNumero(Short newValue) {
        // The previous value is kept so that the event sent after the assignment can report it.
        Short oldValue = this.numero;
        this.numero = newValue;
        changeSupport.firePropertyChange("numero", oldValue, newValue);
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String newValue) {
        String oldValue = this.descricao;
        this.descricao = newValue;
        changeSupport.firePropertyChange("descricao", oldValue, newValue);
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash is 0 for a null id; otherwise it is the id's hash, the one field equals
        // compares.
        hash += (idTipoNormaAtualizacao != null ? idTipoNormaAtualizacao.hashCode() : 0);
        return hash;
    }

    // Two instances are equal when both carry the same id; instances without an id are equal
    // only to themselves, so combo boxes can select a row loaded by another query.
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof TipoNormaAtualizacao)) {
            return false;
        }
        TipoNormaAtualizacao other = (TipoNormaAtualizacao) object;
        // False whenever this id is null, including when the other side's id is null as well.
        return this.idTipoNormaAtualizacao != null && this.idTipoNormaAtualizacao.equals(other.idTipoNormaAtualizacao);
    }

    // Text shown by the combo boxes, which have no renderer.
    @Override
    public String toString() {
        // For example, numero 7 and descricao "Y" give "7 - Y". If numero is null the result is
        // just "Y", and if both are null it is "".
        return (numero == null ? "" : numero + " - ") + (descricao == null ? "" : descricao);
    }
}
