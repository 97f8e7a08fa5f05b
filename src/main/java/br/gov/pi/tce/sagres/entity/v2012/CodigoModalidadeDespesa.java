/*
 * Maps TCE.CODIGO_MODALIDADEDESPESA, which pairs a nullable Short number with a description.
 * Unlike the other code tables here, it has no inverse collection. The setters of numero and
 * descricao report the old and new value through changeSupport. Equality and hashing use only the
 * generated identifier, and toString builds a label that tolerates missing parts.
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
 * Modalidade de aplicação of the expense, loaded from CodigoModalidadeDespesa.dat.
 */
@Entity
@Table(name = "CODIGO_MODALIDADEDESPESA", schema = "TCE")
public class CodigoModalidadeDespesa extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Identity column, null until the row is inserted, and the only input of equals and hashCode.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_ModalidadeDespesa", nullable = false)
    private Integer idModalidadeDespesa;
    /**
     * Nullable Short, so a lookup on this column compares short integer values, not text.
     */
    @Column(name = "nu_ModalidadeDespesa")
    private Short numero;
    @Column(name = "de_ModalidadeDespesa")
    private String descricao;

    public CodigoModalidadeDespesa() {
    }

    public Integer getIdModalidadeDespesa() {
        return idModalidadeDespesa;
    }

    public void setIdModalidadeDespesa(Integer idModalidadeDespesa) {
        this.idModalidadeDespesa = idModalidadeDespesa;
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

    // Equality by identifier, read through the getters so that LAZY proxies work too;
    // without an identifier, an instance is equal only to itself.
    @Override
    public int hashCode() {
        // A null id hashes to 0. After the insert assigns an id, the hash becomes that id's hash,
        // so it differs before and after saving.
        return getIdModalidadeDespesa() != null ? getIdModalidadeDespesa().hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof CodigoModalidadeDespesa)) {
            return false;
        }
        CodigoModalidadeDespesa other = (CodigoModalidadeDespesa) object;
        // Unsaved instances are unequal to everything but themselves: two new objects with numero
        // 90 and null ids return false.
        if (this.getIdModalidadeDespesa() == null || other.getIdModalidadeDespesa() == null) {
            return false;
        }
        // Integer.equals compares values, so instances with the same id loaded separately are
        // equal.
        return this.getIdModalidadeDespesa().equals(other.getIdModalidadeDespesa());
    }

    @Override
    public String toString() {
        // Null parts become blanks: a null numero with descricao "Direta" gives " - Direta".
        return (numero != null ? numero : "") + " - " + (descricao != null ? descricao : "");
    }
}
