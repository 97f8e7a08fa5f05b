/*
 * Maps TCE.CODIGO_RECEITAEXTRA, which pairs a TCE item code with its description. It is also the
 * inverse side of RelacionamentoReceitaExtra's link to it. Both columns are nullable text, and
 * their setters report changes through changeSupport. Equality and hashing use only the generated
 * identifier. toString builds a label that tolerates missing code or description.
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
 * Table of the extra-budgetary revenue codes defined by the TCE, loaded from
 * CodigoReceitaExtra.dat when the UG database is created.
 */
@Entity
@Table(name = "CODIGO_RECEITAEXTRA", schema = "TCE")
public class CodigoReceitaExtra extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Identity column, null until the row is inserted, and the only input of equals and hashCode.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_CodReceitaExtra", nullable = false)
    private Integer idCodReceitaExtra;
    /**
     * Nullable text with no declared length, kept exactly as stored.
     */
    @Column(name = "nu_ItemReceitaExtraTCE")
    private String codigoItemTCE;
    @Column(name = "de_ItemReceitaExtraTCE")
    private String descricaoItemTCE;
    /**
     * Inverse side: the foreign key is on RelacionamentoReceitaExtra, so editing only this list
     * writes nothing.
     */
    @OneToMany(mappedBy = "codigoReceitaExtra")
    private List<RelacionamentoReceitaExtra> relacionamentoReceitaExtraList;

    public CodigoReceitaExtra() {
    }

    public Integer getIdCodReceitaExtra() {
        return idCodReceitaExtra;
    }

    public void setIdCodReceitaExtra(Integer idCodReceitaExtra) {
        this.idCodReceitaExtra = idCodReceitaExtra;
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

    public List<RelacionamentoReceitaExtra> getRelacionamentoReceitaExtraList() {
        return relacionamentoReceitaExtraList;
    }

    public void setRelacionamentoReceitaExtraList(List<RelacionamentoReceitaExtra> relacionamentoReceitaExtraList) {
        this.relacionamentoReceitaExtraList = relacionamentoReceitaExtraList;
    }

    // Equality by identifier, read through the getters so that LAZY proxies work too;
    // without an identifier, an instance is equal only to itself.
    @Override
    public int hashCode() {
        // A null id hashes to 0. Once the insert assigns an id, the hash becomes that Integer's
        // hash, so an instance placed in a hashed collection before saving sits under the old
        // value.
        return getIdCodReceitaExtra() != null ? getIdCodReceitaExtra().hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof CodigoReceitaExtra)) {
            return false;
        }
        CodigoReceitaExtra other = (CodigoReceitaExtra) object;
        // Unsaved instances are never equal, even with matching codes: two new objects with
        // codigoItemTCE "2" and null ids return false.
        if (this.getIdCodReceitaExtra() == null || other.getIdCodReceitaExtra() == null) {
            return false;
        }
        // Integer.equals compares values, so instances with id 5 from different sessions are
        // equal.
        return this.getIdCodReceitaExtra().equals(other.getIdCodReceitaExtra());
    }

    @Override
    public String toString() {
        // Nulls become blanks: code "2" without a description gives "2 - ", and both null give " -
        // ".
        return (codigoItemTCE != null ? codigoItemTCE : "") + " - " + (descricaoItemTCE != null ? descricaoItemTCE : "");
    }
}
