/*
 * Maps TCE.CODIGO_DESPESAEXTRA, which pairs a TCE item code with its description. It is also the
 * inverse side of RelacionamentoDespesaExtra's link to it. Both columns are nullable text, and
 * their setters report changes through changeSupport. Equality and hashing rest only on the
 * generated identifier. toString builds a label that tolerates missing code or description.
 */
package br.gov.pi.tce.sagres.entity.v2012;

import java.io.Serializable;
import java.util.List;
import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * Table of the extra-budgetary expense codes defined by the TCE, loaded from
 * CodigoDespesaExtra.dat when the UG database is created.
 */
@Entity
@Table(name = "CODIGO_DESPESAEXTRA", schema = "TCE")
public class CodigoDespesaExtra extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Identity column, null until the row is inserted, and the only input of equals and hashCode.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_CodDespesasExtra", nullable = false)
    private Integer idCodDespesasExtra;
    /**
     * Nullable text; the code is kept exactly as stored, with no length limit declared.
     */
    @Column(name = "nu_ItemDespesaExtraTCE")
    private String codigoItemTCE;
    @Column(name = "de_ItemDespesaExtraTCE")
    private String descricaoItemTCE;
    /**
     * Inverse side: the foreign key is on RelacionamentoDespesaExtra, so editing only this list
     * writes nothing.
     */
    @OneToMany(mappedBy = "codigoDespesaExtra")
    private List<RelacionamentoDespesaExtra> relacionamentoDespesaExtraList;

    public CodigoDespesaExtra() {
    }

    public Integer getIdCodDespesasExtra() {
        return idCodDespesasExtra;
    }

    public void setIdCodDespesasExtra(Integer idCodDespesasExtra) {
        this.idCodDespesasExtra = idCodDespesasExtra;
    }

    public String getCodigoItemTCE() {
        return codigoItemTCE;
    }

    public void setCodigoItemTCE(String newValue) {
        String oldValue = this.codigoItemTCE;
        this.codigoItemTCE = newValue;
        changeSupport.firePropertyChange("codigoItemTCE", oldValue, newValue);
    }

    public String getDescricaoItemTCE() {
        return descricaoItemTCE;
    }

    public void setDescricaoItemTCE(String newValue) {
        String oldValue = this.descricaoItemTCE;
        this.descricaoItemTCE = newValue;
        changeSupport.firePropertyChange("descricaoItemTCE", oldValue, newValue);
    }

    public List<RelacionamentoDespesaExtra> getRelacionamentoDespesaExtraList() {
        return relacionamentoDespesaExtraList;
    }

    public void setRelacionamentoDespesaExtraList(List<RelacionamentoDespesaExtra> relacionamentoDespesaExtraList) {
        this.relacionamentoDespesaExtraList = relacionamentoDespesaExtraList;
    }

    // Equality by identifier, read through the getters so that LAZY proxies work too;
    // without an identifier, an instance is equal only to itself.
    @Override
    public int hashCode() {
        // A null id hashes to 0. Once the id is assigned on insert the hash becomes that Integer's
        // hash, so an instance stored in a hashed collection before saving sits under the old
        // value.
        return getIdCodDespesasExtra() != null ? getIdCodDespesasExtra().hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof CodigoDespesaExtra)) {
            return false;
        }
        CodigoDespesaExtra other = (CodigoDespesaExtra) object;
        // Two unsaved instances are never equal, even when their codes match. Two new objects,
        // both with codigoItemTCE "1" and null ids, return false.
        if (this.getIdCodDespesasExtra() == null || other.getIdCodDespesasExtra() == null) {
            return false;
        }
        // Integer.equals compares values, so instances loaded in different sessions with id 7 are
        // equal.
        return this.getIdCodDespesasExtra().equals(other.getIdCodDespesasExtra());
    }

    @Override
    public String toString() {
        // Nulls become blanks: code "10" without a description gives "10 - ", and both null give "
        // - ".
        return (codigoItemTCE != null ? codigoItemTCE : "") + " - " + (descricaoItemTCE != null ? descricaoItemTCE : "");
    }
}
