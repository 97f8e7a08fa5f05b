/*
 * Maps TCE.Tipo_Conta, a lookup with a text number, a description, and the inverse list of
 * ElencoConta rows. The number and description setters notify the inherited changeSupport.
 * Identity is the generated id used by equals and hashCode, and toString yields the combo text.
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
 * Type of the conta contábil; the number is compared as text ("1", "2").
 */
@Entity
@Table(name = "Tipo_Conta", schema = "TCE")
public class TipoConta extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Database identity value; it is null until persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoConta", nullable = false)
    private Integer idTipoConta;
    /**
     * Kept as a String, so "1" and "01" are different values, and comparisons must use the exact
     * text.
     */
    @Column(name = "nu_TipoConta")
    private String numero;
    @Column(name = "de_TipoConta")
    private String descricao;
    /**
     * Owned by ElencoConta.tipoConta; edits to this list are not persisted as link changes.
     */
    @OneToMany(mappedBy = "tipoConta")
    private List<ElencoConta> elencoContaList;

    public TipoConta() {
    }

    public Integer getIdTipoConta() {
        return idTipoConta;
    }

    public void setIdTipoConta(Integer idTipoConta) {
        this.idTipoConta = idTipoConta;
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

    public List<ElencoConta> getElencoContaList() {
        return elencoContaList;
    }

    /**
     * Assigns without notifying listeners.
     */
    public void setElencoContaList(List<ElencoConta> elencoContaList) {
        this.elencoContaList = elencoContaList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Returns 0 for a missing id, otherwise the id's int value.
        hash += (idTipoConta != null ? idTipoConta.hashCode() : 0);
        return hash;
    }

    // Two instances are equal when both carry the same id; instances without an id are equal
    // only to themselves, so combo boxes can select a row loaded by another query.
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof TipoConta)) {
            return false;
        }
        TipoConta other = (TipoConta) object;
        // Example: ids 1 and 1 are equal, while a null id compared with id 1 is not.
        return this.idTipoConta != null && this.idTipoConta.equals(other.idTipoConta);
    }

    // Text shown by the combo boxes, which have no renderer.
    @Override
    public String toString() {
        // Example: numero "1" with descricao "Sintética" gives "1 - Sintética". A null numero
        // gives only the description, and a null descricao leaves "1 - ".
        return (numero == null ? "" : numero + " - ") + (descricao == null ? "" : descricao);
    }
}
