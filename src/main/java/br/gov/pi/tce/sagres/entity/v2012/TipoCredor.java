/*
 * Maps one row of TCE.Tipo_Credor to an object with a generated id, a short numero, a descricao
 * and the Fornecedor rows that reference it. Edits to numero and descricao are announced through
 * the inherited changeSupport, so listeners receive both the old and the new value. Equality and
 * hashing depend only on idTipoCredor, and the text shown in combo boxes joins numero and
 * descricao.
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
 * Type of the creditor (fornecedor).
 */
@Entity
@Table(name = "Tipo_Credor", schema = "TCE")
public class TipoCredor extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Assigned by the database identity column when the row is inserted, so it is null before then
     * and equals treats such an instance as distinct from all others.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoCredor", nullable = false)
    private Integer idTipoCredor;
    @Column(name = "nu_TipoCredor")
    private Short numero;
    @Column(name = "de_TipoCredor")
    private String descricao;
    /**
     * The inverse end of the Fornecedor.tipoCredor relation. Only that field decides the stored
     * link, and this list starts null on a new instance.
     */
    @OneToMany(mappedBy = "tipoCredor")
    private List<Fornecedor> fornecedorList;

    public TipoCredor() {
    }

    public Integer getIdTipoCredor() {
        return idTipoCredor;
    }

    public void setIdTipoCredor(Integer idTipoCredor) {
        this.idTipoCredor = idTipoCredor;
    }

    public Short getNumero() {
        return numero;
    }

    public void setNumero(Short newValue) {
        // Captures the previous value before assigning it, so the fired "numero" event carries
        // both the old and the new value.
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

    public List<Fornecedor> getFornecedorList() {
        return fornecedorList;
    }

    public void setFornecedorList(List<Fornecedor> fornecedorList) {
        this.fornecedorList = fornecedorList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (idTipoCredor != null ? idTipoCredor.hashCode() : 0);
        return hash;
    }

    // Two instances are equal when both carry the same id; instances without an id are equal
    // only to themselves, so combo boxes can select a row loaded by another query.
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof TipoCredor)) {
            return false;
        }
        TipoCredor other = (TipoCredor) object;
        return this.idTipoCredor != null && this.idTipoCredor.equals(other.idTipoCredor);
    }

    // Text shown by the combo boxes, which have no renderer.
    @Override
    public String toString() {
        // For numero 12 and descricao "X" the label is "12 - X". Missing parts are replaced by
        // empty text, never by the word null.
        return (numero == null ? "" : numero + " - ") + (descricao == null ? "" : descricao);
    }
}
