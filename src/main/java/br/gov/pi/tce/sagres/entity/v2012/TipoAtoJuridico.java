/*
 * Maps TCE.Tipo_AtoJuridico, a lookup holding just a generated id and a description, with no
 * inverse list. The description setter notifies the inherited changeSupport, equals and hashCode
 * rest on the id, and toString returns the description for display.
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
 * Type of the legal act.
 */
@Entity
@Table(name = "Tipo_AtoJuridico", schema = "TCE")
public class TipoAtoJuridico extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The identity column sets this on insert, so new instances have a null id.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoAtoJuridico", nullable = false)
    private Integer idTipoAtoJuridico;
    /**
     * Optional text; null and "" are both kept as given.
     */
    @Column(name = "de_TipoAtoJuridico")
    private String descricao;

    public TipoAtoJuridico() {
    }

    public Integer getIdTipoAtoJuridico() {
        return idTipoAtoJuridico;
    }

    public void setIdTipoAtoJuridico(Integer idTipoAtoJuridico) {
        this.idTipoAtoJuridico = idTipoAtoJuridico;
    }

    public String getDescricao() {
        return descricao;
    }

    /**
     * Notifies listeners after storing, under the name "descricao".
     */
    public void setDescricao(String newValue) {
        String oldValue = this.descricao;
        this.descricao = newValue;
        changeSupport.firePropertyChange("descricao", oldValue, newValue);
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // 0 while the id is null, else the id's int value, so equal rows share a hash.
        hash += (idTipoAtoJuridico != null ? idTipoAtoJuridico.hashCode() : 0);
        return hash;
    }

    // Two instances are equal when both carry the same id; instances without an id are equal
    // only to themselves, so combo boxes can select a row loaded by another query.
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof TipoAtoJuridico)) {
            return false;
        }
        TipoAtoJuridico other = (TipoAtoJuridico) object;
        // Needs a non-null id on this side; two unsaved instances are different unless they are
        // the same object.
        return this.idTipoAtoJuridico != null && this.idTipoAtoJuridico.equals(other.idTipoAtoJuridico);
    }

    // Text shown by the combo boxes, which have no renderer.
    @Override
    public String toString() {
        // Prints "" when there is no description.
        return descricao == null ? "" : descricao;
    }
}
