/*
 * Maps one row of TCE.Tipo_ContaBancaria to an object with a database-generated id, a short
 * numero, a descricao and the inverse list of CadastroConta rows that refer to it. The numero and
 * descricao setters report each change through the changeSupport inherited from EntityTCE, so
 * bound views see edits, while the id and list setters report nothing. hashCode and equals read
 * only the id, and toString builds the display label from numero and descricao.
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
 * Type of the bank account.
 */
@Entity
@Table(name = "Tipo_ContaBancaria", schema = "TCE")
public class TipoContaBancaria extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The database identity column fills this on insert, so it stays null on a freshly constructed
     * instance until the row is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoContaBancaria", nullable = false)
    private Integer idTipoContaBancaria;
    @Column(name = "nu_TipoContaBancaria")
    private Short numero;
    @Column(name = "de_TipoContaBancaria")
    private String descricao;
    /**
     * This is the inverse side of the relation, because the foreign key belongs to the
     * tipoContaBancaria field of CadastroConta. Adding to this list alone writes nothing, and the
     * list is null on a new instance until it is set.
     */
    @OneToMany(mappedBy = "tipoContaBancaria")
    private List<CadastroConta> cadastroContaList;

    public TipoContaBancaria() {
    }

    public Integer getIdTipoContaBancaria() {
        return idTipoContaBancaria;
    }

    public void setIdTipoContaBancaria(Integer idTipoContaBancaria) {
        this.idTipoContaBancaria = idTipoContaBancaria;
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

    public List<CadastroConta> getCadastroContaList() {
        return cadastroContaList;
    }

    public void setCadastroContaList(List<CadastroConta> cadastroContaList) {
        this.cadastroContaList = cadastroContaList;
    }

    @Override
    public int hashCode() {
        // Gives the id's hash, or 0 when the id is null, which stays consistent with equals: equal
        // instances either share a non-null id or are the same object.
        int hash = 0;
        hash += (idTipoContaBancaria != null ? idTipoContaBancaria.hashCode() : 0);
        return hash;
    }

    // Two instances are equal when both carry the same id; instances without an id are equal
    // only to themselves, so combo boxes can select a row loaded by another query.
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof TipoContaBancaria)) {
            return false;
        }
        TipoContaBancaria other = (TipoContaBancaria) object;
        return this.idTipoContaBancaria != null && this.idTipoContaBancaria.equals(other.idTipoContaBancaria);
    }

    // Text shown by the combo boxes, which have no renderer.
    @Override
    public String toString() {
        // With numero 3 and descricao "Corrente" this yields "3 - Corrente". A null numero drops
        // the prefix, a null descricao leaves "3 - ", and both null give "".
        return (numero == null ? "" : numero + " - ") + (descricao == null ? "" : descricao);
    }
}
