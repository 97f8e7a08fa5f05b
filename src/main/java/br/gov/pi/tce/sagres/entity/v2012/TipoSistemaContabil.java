/*
 * Maps one row of TCE.Tipo_SistemaContabil, the numbered lookup of accounting systems that
 * ElencoConta rows reference through tipoSistemaContabil. Edits to numero and descricao fire
 * events through the changeSupport inherited from EntityTCE, while the id and list setters do not.
 * hashCode and equals use only the generated id, and toString shows "numero - descricao".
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
 * Accounting system of an elenco account.
 */
@Entity
@Table(name = "Tipo_SistemaContabil", schema = "TCE")
public class TipoSistemaContabil extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * This identity-generated key is null on a new instance and is set by the database when the
     * row is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoSistemaContabil", nullable = false)
    private Integer idTipoSistemaContabil;
    @Column(name = "nu_TipoSistemaContabil")
    private Short numero;
    @Column(name = "de_TipoSistemaContabil")
    private String descricao;
    /**
     * This is the inverse side owned by ElencoConta.tipoSistemaContabil. Adding an ElencoConta to
     * this list without setting that field leaves the database unchanged.
     */
    @OneToMany(mappedBy = "tipoSistemaContabil")
    private List<ElencoConta> elencoContaList;

    public TipoSistemaContabil() {
    }

    public Integer getIdTipoSistemaContabil() {
        return idTipoSistemaContabil;
    }

    public void setIdTipoSistemaContabil(Integer idTipoSistemaContabil) {
        this.idTipoSistemaContabil = idTipoSistemaContabil;
    }

    public Short getNumero() {
        return numero;
    }

    public void setNumero(Short newValue) {
        // The old value is held before overwriting so the change event can pass both values.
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

    public List<ElencoConta> getElencoContaList() {
        return elencoContaList;
    }

    public void setElencoContaList(List<ElencoConta> elencoContaList) {
        // This assigns the collection without notifying listeners.
        this.elencoContaList = elencoContaList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash is 0 while the id is null and otherwise the id's hash, which matches the field
        // equals uses.
        hash += (idTipoSistemaContabil != null ? idTipoSistemaContabil.hashCode() : 0);
        return hash;
    }

    // Two instances are equal when both carry the same id; instances without an id are equal
    // only to themselves, so combo boxes can select a row loaded by another query.
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof TipoSistemaContabil)) {
            return false;
        }
        TipoSistemaContabil other = (TipoSistemaContabil) object;
        // False whenever this id is null; a non-null id must equal the other instance's id.
        return this.idTipoSistemaContabil != null && this.idTipoSistemaContabil.equals(other.idTipoSistemaContabil);
    }

    // Text shown by the combo boxes, which have no renderer.
    @Override
    public String toString() {
        // For example, numero 6 and descricao "U" result in "6 - U". Null parts are skipped
        // instead of printed.
        return (numero == null ? "" : numero + " - ") + (descricao == null ? "" : descricao);
    }
}
