/*
 * Maps one row of TCE.CODIGO_UGESTORAADM to a JPA entity for an administrative unit. It holds a
 * six-character number, a description, a status flag and a lazy link to the CodigoUGestora it
 * belongs to. The join column id_CodUGestora points at CodigoUGestora's key, so several
 * administrative units can hang from one unidade gestora. Setters of the data fields and of the
 * link fire property changes through the inherited changeSupport. Equality and hashing use only
 * this entity's own generated key.
 */
package br.gov.pi.tce.sagres.entity.v2012;

import java.io.Serializable;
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
import org.hibernate.annotations.ForeignKey;

/**
 * Unidade gestora administrativa linked to a CodigoUGestora, loaded from
 * CodigoUGestoraAdm.dat into the main database and copied to the UG database. The identifier is named
 * idCodUGestora, like CodigoUGestora's, but the column is id_CodUGestoraAdm.
 */
@Entity
@Table(name = "CODIGO_UGESTORAADM", schema = "TCE")
public class CodigoUGestoraAdm extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * IDENTITY key, null before the insert; equals and hashCode depend on it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_CodUGestoraAdm", nullable = false)
    private Integer idCodUGestora;
    // Six characters, in the same format as the UG code (positions 13–18 of the transferência recebida).
    @Column(name = "nu_CodUGestoraAdm", length = 6)
    private String numeroUGAdm;
    /**
     * No length set, so the column uses the database default text size.
     */
    @Column(name = "de_CodUGestoraAdm")
    private String descricao;
    // Copied without conversion to UnidadeGestoraAdm.status.
    @Column(name = "st_Situacao")
    private Boolean status;
    /**
     * Many-to-one and LAZY: the getter can return a proxy needing an open session. The join column
     * name matches CodigoUGestora's key column, not this entity's own identifier column.
     */
    @JoinColumn(name = "id_CodUGestora", referencedColumnName = "id_CodUGestora")
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_CUGA_COD_UGESTORA")
    private CodigoUGestora codigoUnidadeGestora;

    public CodigoUGestoraAdm() {
    }

    public Integer getIdCodUGestora() {
        return idCodUGestora;
    }

    public void setIdCodUGestora(Integer idCodUGestora) {
        this.idCodUGestora = idCodUGestora;
    }

    public String getNumeroUGAdm() {
        return numeroUGAdm;
    }

    public void setNumeroUGAdm(String newValue) {
        String oldValue = this.numeroUGAdm;
        this.numeroUGAdm = newValue;
        changeSupport.firePropertyChange("numeroUGAdm", oldValue, newValue);
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String newValue) {
        String oldValue = this.descricao;
        this.descricao = newValue;
        changeSupport.firePropertyChange("descricao", oldValue, newValue);
    }

    public Boolean getStatus() {
        return status;
    }

    /**
     * Unlike CodigoUGestora.liberada there is no numeric_boolean type here, so the column uses the
     * dialect's default Boolean mapping.
     */
    public void setStatus(Boolean newValue) {
        Boolean oldValue = this.status;
        this.status = newValue;
        changeSupport.firePropertyChange("status", oldValue, newValue);
    }

    public CodigoUGestora getCodigoUnidadeGestora() {
        return codigoUnidadeGestora;
    }

    /**
     * Fires a change for the parent link so bound views follow a change of owning unidade gestora.
     */
    public void setCodigoUnidadeGestora(CodigoUGestora newValue) {
        CodigoUGestora oldValue = this.codigoUnidadeGestora;
        this.codigoUnidadeGestora = newValue;
        changeSupport.firePropertyChange("codigoUnidadeGestora", oldValue, newValue);
    }

    // Equality by identifier, read through the getters so that LAZY proxies work too;
    // without an identifier, an instance is equal only to itself.
    @Override
    public int hashCode() {
        // Hash is 0 while unsaved and the key value afterwards, for instance 11 for key 11.
        return getIdCodUGestora() != null ? getIdCodUGestora().hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof CodigoUGestoraAdm)) {
            return false;
        }
        CodigoUGestoraAdm other = (CodigoUGestoraAdm) object;
        if (this.getIdCodUGestora() == null || other.getIdCodUGestora() == null) {
            return false;
        }
        return this.getIdCodUGestora().equals(other.getIdCodUGestora());
    }

    @Override
    public String toString() {
        // A null number or description becomes empty: number "000456" with no description gives
        // "000456 - ".
        return (numeroUGAdm != null ? numeroUGAdm : "") + " - " + (descricao != null ? descricao : "");
    }
}
