/*
 * Maps TCE.CODIGO_NATUREZADESPESA, which pairs a nullable Short number with its description. It is
 * also the inverse side of Dotacao's link to it. The setters of numero and descricao report
 * changes through changeSupport. Equality and hashing use only the generated identifier. toString
 * turns missing parts into blanks.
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
 * Natureza de despesa group, loaded from CodigoNaturezaDespesa.dat.
 */
@Entity
@Table(name = "CODIGO_NATUREZADESPESA", schema = "TCE")
public class CodigoNaturezaDespesa extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Identity column, null until the row is inserted, and the only input of equals and hashCode.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_CodNatDespesa", nullable = false)
    private Integer idCodNatDespesa;
    /**
     * Nullable Short number, compared as a short integer value in lookups.
     */
    @Column(name = "nu_NatDespesa")
    private Short numero;
    @Column(name = "de_NatDespesa")
    private String descricao;
    /**
     * Inverse side: the foreign key is on Dotacao, so changing this list alone writes nothing.
     */
    @OneToMany(mappedBy = "codigoNaturezaDespesa")
    private List<Dotacao> dotacaoList;

    public CodigoNaturezaDespesa() {
    }

    public Integer getIdCodNatDespesa() {
        return idCodNatDespesa;
    }

    public void setIdCodNatDespesa(Integer idCodNatDespesa) {
        this.idCodNatDespesa = idCodNatDespesa;
    }

    public Short getNumero() {
        return numero;
    }

    public void setNumero(Short newValue) {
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

    public List<Dotacao> getDotacaoList() {
        return dotacaoList;
    }

    public void setDotacaoList(List<Dotacao> dotacaoList) {
        this.dotacaoList = dotacaoList;
    }

    // Equality by identifier, read through the getters so that LAZY proxies work too;
    // without an identifier, an instance is equal only to itself.
    @Override
    public int hashCode() {
        // A null id hashes to 0. The hash switches to the id's hash after insert, so the value
        // differs before and after saving.
        return getIdCodNatDespesa() != null ? getIdCodNatDespesa().hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof CodigoNaturezaDespesa)) {
            return false;
        }
        CodigoNaturezaDespesa other = (CodigoNaturezaDespesa) object;
        // Two unsaved instances are unequal even with identical fields: two new objects with
        // numero 3 and null ids return false.
        if (this.getIdCodNatDespesa() == null || other.getIdCodNatDespesa() == null) {
            return false;
        }
        // Integer value comparison, so id 4 equals id 4 regardless of the session that loaded it.
        return this.getIdCodNatDespesa().equals(other.getIdCodNatDespesa());
    }

    @Override
    public String toString() {
        // Null parts become blanks: numero 3 without a description gives "3 - ", and both null
        // give " - ".
        return (numero != null ? numero : "") + " - " + (descricao != null ? descricao : "");
    }
}
