/*
 * Maps TCE.CODIGO_ELEMENTODESPESA, which pairs a two-character element number with its
 * description. It is also the inverse side of two links, from CodigoSubelemento and from Dotacao.
 * The setters of numero and descricao report changes through changeSupport. Equality and hashing
 * use only the generated identifier. toString builds a label that turns missing parts into blanks.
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
 * Elemento de despesa (two digits, "99" = to be classified), loaded from
 * CodigoElementoDespesa.dat. The import looks it up by the number as text.
 */
@Entity
@Table(name = "CODIGO_ELEMENTODESPESA", schema = "TCE")
public class CodigoElementoDespesa extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Identity column, null until the row is inserted, and the only input of equals and hashCode.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_CodElementoDespesa", nullable = false)
    private Integer idCodElementoDespesa;
    /**
     * At most two characters and nullable. Because it is text, a leading zero such as in "01" is
     * kept, which an integer column would drop.
     */
    @Column(name = "nu_ElementoDespesa", length = 2)
    private String numero;
    @Column(name = "de_Elemento")
    private String descricao;
    /**
     * Inverse side: the foreign key lives on CodigoSubelemento, so this list only reflects links
     * set there.
     */
    @OneToMany(mappedBy = "codigoElementoDespesa")
    private List<CodigoSubelemento> codigoSubelementoList;
    /**
     * Inverse side: the foreign key lives on Dotacao, so adding to this list alone stores nothing.
     */
    @OneToMany(mappedBy = "codigoElementoDespesa")
    private List<Dotacao> dotacaoList;

    public CodigoElementoDespesa() {
    }

    public Integer getIdCodElementoDespesa() {
        return idCodElementoDespesa;
    }

    public void setIdCodElementoDespesa(Integer idCodElementoDespesa) {
        this.idCodElementoDespesa = idCodElementoDespesa;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String newValue) {
        String oldValue = this.numero;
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

    public List<CodigoSubelemento> getCodigoSubelementoList() {
        return codigoSubelementoList;
    }

    public void setCodigoSubelementoList(List<CodigoSubelemento> codigoSubelementoList) {
        this.codigoSubelementoList = codigoSubelementoList;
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
        // A null id hashes to 0. After insert the hash changes to that of the assigned id, so a
        // set built before saving no longer finds the instance by its new hash.
        return getIdCodElementoDespesa() != null ? getIdCodElementoDespesa().hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof CodigoElementoDespesa)) {
            return false;
        }
        CodigoElementoDespesa other = (CodigoElementoDespesa) object;
        // Unsaved instances never compare equal, even with the same numero: two new objects
        // holding "01" with null ids return false.
        if (this.getIdCodElementoDespesa() == null || other.getIdCodElementoDespesa() == null) {
            return false;
        }
        // Compared by Integer value, so id 12 from one session equals id 12 from another.
        return this.getIdCodElementoDespesa().equals(other.getIdCodElementoDespesa());
    }

    @Override
    public String toString() {
        // Null parts become blanks: numero "99" with no description gives "99 - ".
        return (numero != null ? numero : "") + " - " + (descricao != null ? descricao : "");
    }
}
