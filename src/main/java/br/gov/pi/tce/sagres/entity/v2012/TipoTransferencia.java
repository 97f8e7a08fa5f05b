/*
 * Maps one row of TCE.Tipo_Transferencia, the numbered transfer-type lookup that
 * TransferenciaConcedida references through an eager many-to-one. No inverse collection is mapped
 * here. The numero and descricao setters fire changes through the inherited changeSupport.
 * hashCode and equals rely only on the generated id, and toString gives "numero - descricao".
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
 * Type of the transferência concedida or recebida.
 */
@Entity
@Table(name = "Tipo_Transferencia", schema = "TCE")
public class TipoTransferencia extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * This value is assigned by the identity column on insert, so a new instance holds null.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoTransferencia", nullable = false)
    private Integer idTipoTransferencia;
    @Column(name = "nu_TipoTransferencia")
    private Short numero;
    @Column(name = "de_TipoTransferencia")
    private String descricao;

    public TipoTransferencia() {
    }

    public Integer getIdTipoTransferencia() {
        return idTipoTransferencia;
    }

    public void setIdTipoTransferencia(Integer idTipoTransferencia) {
        this.idTipoTransferencia = idTipoTransferencia;
    }

    public Short getNumero() {
        return numero;
    }

    public void setNumero(Short newValue) {
        // The old value is stored before the assignment so listeners get both numbers.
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
        // The hash is 0 while the id is null; otherwise it is the id's hash, the same field equals
        // compares.
        hash += (idTipoTransferencia != null ? idTipoTransferencia.hashCode() : 0);
        return hash;
    }

    // Two instances are equal when both carry the same id; instances without an id are equal
    // only to themselves, so combo boxes can select a row loaded by another query.
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof TipoTransferencia)) {
            return false;
        }
        TipoTransferencia other = (TipoTransferencia) object;
        // The result is false when this id is null. When TransferenciaConcedida is matched by its
        // tipo parameter in the duplicate query, the id is what counts.
        return this.idTipoTransferencia != null && this.idTipoTransferencia.equals(other.idTipoTransferencia);
    }

    // Text shown by the combo boxes, which have no renderer.
    @Override
    public String toString() {
        // For example, numero 8 and descricao "T" give "8 - T". A null numero drops the prefix,
        // and both null give "".
        return (numero == null ? "" : numero + " - ") + (descricao == null ? "" : descricao);
    }
}
