/*
 * Maps one row of TCE.Tipo_Receita_Lancada, a numbered lookup referenced by both ReceitaExtra and
 * ReceitaOrcamentaria through their tipoReceitaLancada fields. Numero and descricao changes go out
 * through the changeSupport inherited from EntityTCE, while the id and both list setters only
 * assign. Identity rests on the generated id alone, and toString renders "numero - descricao".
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
 * Type of the entered revenue (extra and budget).
 */
@Entity
@Table(name = "Tipo_Receita_Lancada", schema = "TCE")
public class TipoReceitaLancada extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The database assigns this on insert through IDENTITY, so a new instance holds null until the
     * row is stored.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoReceitaLancada", nullable = false)
    private Integer idTipoReceitaLancada;
    @Column(name = "nu_TipoReceitaLancada")
    private Short numero;
    @Column(name = "de_TipoReceitaLancada")
    private String descricao;
    /**
     * This is the inverse side; the foreign key belongs to ReceitaExtra.tipoReceitaLancada, so
     * editing only this list changes nothing in the table.
     */
    @OneToMany(mappedBy = "tipoReceitaLancada")
    private List<ReceitaExtra> receitaExtraList;
    /**
     * The second inverse collection is mapped by the same field name, tipoReceitaLancada, but on
     * ReceitaOrcamentaria, so each owning side sets its own foreign key.
     */
    @OneToMany(mappedBy = "tipoReceitaLancada")
    private List<ReceitaOrcamentaria> receitaOrcamentariaList;

    public TipoReceitaLancada() {
    }

    public Integer getIdTipoReceitaLancada() {
        return idTipoReceitaLancada;
    }

    public void setIdTipoReceitaLancada(Integer idTipoReceitaLancada) {
        this.idTipoReceitaLancada = idTipoReceitaLancada;
    }

    public Short getNumero() {
        return numero;
    }

    public void setNumero(Short newValue) {
        // The old value is read first so the event fired after the assignment carries old and new.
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

    public List<ReceitaExtra> getReceitaExtraList() {
        return receitaExtraList;
    }

    /**
     * The list setters fire no property change.
     */
    public void setReceitaExtraList(List<ReceitaExtra> receitaExtraList) {
        this.receitaExtraList = receitaExtraList;
    }

    public List<ReceitaOrcamentaria> getReceitaOrcamentariaList() {
        return receitaOrcamentariaList;
    }

    public void setReceitaOrcamentariaList(List<ReceitaOrcamentaria> receitaOrcamentariaList) {
        this.receitaOrcamentariaList = receitaOrcamentariaList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash falls back to 0 while the id is null and otherwise uses the id's hash, in line
        // with equals.
        hash += (idTipoReceitaLancada != null ? idTipoReceitaLancada.hashCode() : 0);
        return hash;
    }

    // Two instances are equal when both carry the same id; instances without an id are equal
    // only to themselves, so combo boxes can select a row loaded by another query.
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof TipoReceitaLancada)) {
            return false;
        }
        TipoReceitaLancada other = (TipoReceitaLancada) object;
        // A null id on this side yields false, so unsaved instances are equal only to themselves
        // through the identity check above.
        return this.idTipoReceitaLancada != null && this.idTipoReceitaLancada.equals(other.idTipoReceitaLancada);
    }

    // Text shown by the combo boxes, which have no renderer.
    @Override
    public String toString() {
        // For example, numero 2 and descricao "Z" give "2 - Z". A null numero drops the "2 - "
        // prefix, and a null descricao drops the text.
        return (numero == null ? "" : numero + " - ") + (descricao == null ? "" : descricao);
    }
}
