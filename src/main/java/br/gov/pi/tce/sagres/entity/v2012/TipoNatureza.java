/*
 * Maps one row of TCE.Tipo_Natureza, the numbered natureza lookup that LancamentoContabilItem rows
 * reference. Changes to numero and descricao are announced through the changeSupport inherited
 * from EntityTCE. The id and list setters assign silently. Identity for hashCode and equals comes
 * only from the generated id, and toString produces the "numero - descricao" text.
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
 * Natureza (debit/credit) of a lançamento contábil item; number 1 is handled separately in the critique.
 */
@Entity
@Table(name = "Tipo_Natureza", schema = "TCE")
public class TipoNatureza extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The value is generated by the database identity column, so it stays null on an instance that
     * has not been inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoNatureza", nullable = false)
    private Integer idTipoNatureza;
    @Column(name = "nu_TipoNatureza")
    private Short numero;
    @Column(name = "de_TipoNatureza")
    private String descricao;
    /**
     * LancamentoContabilItem holds the owning tipoNatureza field, so this list mirrors that
     * relation. Adding an item here alone is not persisted.
     */
    @OneToMany(mappedBy = "tipoNatureza")
    private List<LancamentoContabilItem> lancamentoContabilItemList;

    public TipoNatureza() {
    }

    public Integer getIdTipoNatureza() {
        return idTipoNatureza;
    }

    public void setIdTipoNatureza(Integer idTipoNatureza) {
        this.idTipoNatureza = idTipoNatureza;
    }

    public Short getNumero() {
        return numero;
    }

    public void setNumero(Short newValue) {
        // Reading the old value first lets the change event carry both values; the event is fired
        // only after the field is updated.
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

    public List<LancamentoContabilItem> getLancamentoContabilItemList() {
        return lancamentoContabilItemList;
    }

    public void setLancamentoContabilItemList(List<LancamentoContabilItem> lancamentoContabilItemList) {
        this.lancamentoContabilItemList = lancamentoContabilItemList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // An unsaved natureza hashes to 0; otherwise the hash equals the Integer id's hash,
        // matching equals.
        hash += (idTipoNatureza != null ? idTipoNatureza.hashCode() : 0);
        return hash;
    }

    // Two instances are equal when both carry the same id; instances without an id are equal
    // only to themselves, so combo boxes can select a row loaded by another query.
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof TipoNatureza)) {
            return false;
        }
        TipoNatureza other = (TipoNatureza) object;
        // A null id makes this false for every other object, so two unsaved instances never
        // compare equal.
        return this.idTipoNatureza != null && this.idTipoNatureza.equals(other.idTipoNatureza);
    }

    // Text shown by the combo boxes, which have no renderer.
    @Override
    public String toString() {
        // For example, numero 1 with descricao "X" yields "1 - X". A missing part is dropped
        // rather than printed as "null".
        return (numero == null ? "" : numero + " - ") + (descricao == null ? "" : descricao);
    }
}
