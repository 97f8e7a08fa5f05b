/*
 * Maps one row of TCE.CODIGO_SUBFUNCAO to a JPA entity holding an integer number and a
 * description, plus the list of Dotacao rows that point to it. The number and description setters
 * report each change through the inherited changeSupport, so bound listeners get the property name
 * with its old and new values. The identifier and list setters assign silently. Equality and
 * hashing depend only on the identifier the database assigns on insert.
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
 * Government subfunction, loaded from CodigoSubFuncao.dat. The import looks it up by the
 * integer number.
 */
@Entity
@Table(name = "CODIGO_SUBFUNCAO", schema = "TCE")
public class CodigoSubFuncao extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * IDENTITY generation leaves this null until the row is inserted, which is why equals and
     * hashCode treat a null identifier as "not yet comparable".
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_CodSubfuncao", nullable = false)
    private Integer idCodSubfuncao;
    /**
     * Kept as an Integer, so a number such as 0042 is held as 42.
     */
    @Column(name = "nu_SubFuncao")
    private Integer numero;
    @Column(name = "de_SubFuncao")
    private String descricao;
    /**
     * Inverse side of Dotacao.codigoSubfuncao: JPA writes the link from the Dotacao side, so
     * adding to this list alone changes nothing in the database.
     */
    @OneToMany(mappedBy = "codigoSubfuncao")
    private List<Dotacao> dotacaoList;

    public CodigoSubFuncao() {
    }

    public Integer getIdCodSubfuncao() {
        return idCodSubfuncao;
    }

    public void setIdCodSubfuncao(Integer idCodSubfuncao) {
        this.idCodSubfuncao = idCodSubfuncao;
    }

    public Integer getNumero() {
        return numero;
    }

    /**
     * Reads the old value before overwriting it, so listeners receive both values; swapping these
     * lines would report the new value as the old one.
     */
    public void setNumero(Integer newValue) {
        Integer oldValue = this.numero;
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
        // An unsaved instance hashes to 0 and a saved one with identifier 7 hashes to 7, so the
        // hash changes once the insert assigns the key.
        return getIdCodSubfuncao() != null ? getIdCodSubfuncao().hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof CodigoSubFuncao)) {
            return false;
        }
        CodigoSubFuncao other = (CodigoSubFuncao) object;
        if (this.getIdCodSubfuncao() == null || other.getIdCodSubfuncao() == null) {
            return false;
        }
        return this.getIdCodSubfuncao().equals(other.getIdCodSubfuncao());
    }

    @Override
    public String toString() {
        // A null part becomes empty text: number 122 with no description gives "122 - ".
        return (numero != null ? numero : "") + " - " + (descricao != null ? descricao : "");
    }
}
