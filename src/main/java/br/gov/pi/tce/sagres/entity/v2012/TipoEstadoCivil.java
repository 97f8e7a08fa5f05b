/*
 * Maps one row of TCE.Tipo_EstadoCivil, which holds only a generated id and a descricao, with no
 * relation list. Changing descricao fires a "descricao" event through changeSupport from
 * EntityTCE. equals and hashCode depend on the id alone, and toString shows the descricao without
 * a number prefix.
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
 * Marital status of the agente político (field estadoCivil in AgentePolitico).
 */
@Entity
@Table(name = "Tipo_EstadoCivil", schema = "TCE")
public class TipoEstadoCivil extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Assigned by the database identity column on insert, so it stays null until then.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoEstadoCivil", nullable = false)
    private Integer idTipoEstadoCivil;
    @Column(name = "de_TipoEstadoCivil")
    private String descricao;

    public TipoEstadoCivil() {
    }

    public Integer getIdTipoEstadoCivil() {
        return idTipoEstadoCivil;
    }

    public void setIdTipoEstadoCivil(Integer idTipoEstadoCivil) {
        this.idTipoEstadoCivil = idTipoEstadoCivil;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String newValue) {
        // The previous value is taken first so the event carries old and new.
        String oldValue = this.descricao;
        this.descricao = newValue;
        changeSupport.firePropertyChange("descricao", oldValue, newValue);
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // A missing id hashes to 0, and a present id hashes to its own hash, consistent with the
        // id-based equals.
        hash += (idTipoEstadoCivil != null ? idTipoEstadoCivil.hashCode() : 0);
        return hash;
    }

    // Two instances are equal when both carry the same id; instances without an id are equal
    // only to themselves, so combo boxes can select a row loaded by another query.
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof TipoEstadoCivil)) {
            return false;
        }
        TipoEstadoCivil other = (TipoEstadoCivil) object;
        return this.idTipoEstadoCivil != null && this.idTipoEstadoCivil.equals(other.idTipoEstadoCivil);
    }

    // Text shown by the combo boxes, which have no renderer.
    @Override
    public String toString() {
        // Returns the empty string for a null descricao, so a combo box shows a blank item rather
        // than "null".
        return descricao == null ? "" : descricao;
    }
}
