/*
 * Maps one row of TCE.Tipo_DocumentoBancario to an object with a generated id, a short numero and
 * a descricao. No relation list is mapped here, so no rows can be reached from this side. The
 * numero and descricao setters pass each change to the inherited changeSupport, while setting the
 * id fires no event. Identity for equals and hashCode comes only from idTipoDocumentoBancario, and
 * toString forms the "numero - descricao" label.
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
 * Type of the bank document of a reconciliation.
 */
@Entity
@Table(name = "Tipo_DocumentoBancario", schema = "TCE")
public class TipoDocumentoBancario extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Generated by the database identity column, so it is null until the entity is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoDocumentoBancario", nullable = false)
    private Integer idTipoDocumentoBancario;
    /**
     * A Short column, so values lie between -32768 and 32767.
     */
    @Column(name = "nu_TipoDocumentoBancario")
    private Short numero;
    @Column(name = "de_TipoDocumentoBancario")
    private String descricao;

    public TipoDocumentoBancario() {
    }

    public Integer getIdTipoDocumentoBancario() {
        return idTipoDocumentoBancario;
    }

    public void setIdTipoDocumentoBancario(Integer idTipoDocumentoBancario) {
        this.idTipoDocumentoBancario = idTipoDocumentoBancario;
    }

    public Short getNumero() {
        return numero;
    }

    public void setNumero(Short newValue) {
        // Keeps the prior value so listeners are given both sides of the "numero" change.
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
        // Starts from 0 and adds the id's hash only when an id exists. An unsaved instance
        // therefore always hashes to 0.
        int hash = 0;
        hash += (idTipoDocumentoBancario != null ? idTipoDocumentoBancario.hashCode() : 0);
        return hash;
    }

    // Two instances are equal when both carry the same id; instances without an id are equal
    // only to themselves, so combo boxes can select a row loaded by another query.
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof TipoDocumentoBancario)) {
            return false;
        }
        TipoDocumentoBancario other = (TipoDocumentoBancario) object;
        return this.idTipoDocumentoBancario != null && this.idTipoDocumentoBancario.equals(other.idTipoDocumentoBancario);
    }

    // Text shown by the combo boxes, which have no renderer.
    @Override
    public String toString() {
        // numero 7 with a null descricao gives "7 - ", and a null numero with descricao "Y" gives
        // "Y".
        return (numero == null ? "" : numero + " - ") + (descricao == null ? "" : descricao);
    }
}
