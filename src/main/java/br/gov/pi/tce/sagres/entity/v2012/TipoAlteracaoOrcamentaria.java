/*
 * Maps TCE.Tipo_AlteracaoOrcamentaria, a lookup holding a Short number, a description, and the
 * inverse list of AtualizacaoOrcamentaria rows. The number and description setters notify the
 * inherited changeSupport. The generated id alone defines equals and hashCode. toString joins
 * number and description into the combo text.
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
 * Type of the budget change; the number is the Short key used on import.
 */
@Entity
@Table(name = "Tipo_AlteracaoOrcamentaria", schema = "TCE")
public class TipoAlteracaoOrcamentaria extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The column is id_TipoAlteracao while the property is idTipoAlteracao; the value is generated
     * by the database on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoAlteracao", nullable = false)
    private Integer idTipoAlteracao;
    /**
     * Stored as Short, so lookups by number compare numerically.
     */
    @Column(name = "nu_TipoAlteracao")
    private Short numero;
    @Column(name = "de_TipoAlteracao")
    private String descricao;
    /**
     * Inverse side mapped by AtualizacaoOrcamentaria.tipoAlteracaoOrcamentaria; changing this list
     * does not change the stored relation.
     */
    @OneToMany(mappedBy = "tipoAlteracaoOrcamentaria")
    private List<AtualizacaoOrcamentaria> atualizacaoOrcamentariaList;

    public TipoAlteracaoOrcamentaria() {
    }

    public Integer getIdTipoAlteracao() {
        return idTipoAlteracao;
    }

    public void setIdTipoAlteracao(Integer idTipoAlteracao) {
        this.idTipoAlteracao = idTipoAlteracao;
    }

    public Short getNumero() {
        return numero;
    }

    /**
     * Fires with the boxed old and new Short values.
     */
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

    public List<AtualizacaoOrcamentaria> getAtualizacaoOrcamentariaList() {
        return atualizacaoOrcamentariaList;
    }

    public void setAtualizacaoOrcamentariaList(List<AtualizacaoOrcamentaria> atualizacaoOrcamentariaList) {
        // Assigns the list without notifying listeners.
        this.atualizacaoOrcamentariaList = atualizacaoOrcamentariaList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Returns 0 with no id, else the id's int value.
        hash += (idTipoAlteracao != null ? idTipoAlteracao.hashCode() : 0);
        return hash;
    }

    // Two instances are equal when both carry the same id; instances without an id are equal
    // only to themselves, so combo boxes can select a row loaded by another query.
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof TipoAlteracaoOrcamentaria)) {
            return false;
        }
        TipoAlteracaoOrcamentaria other = (TipoAlteracaoOrcamentaria) object;
        // Example: ids 2 and 2 are equal; a null id against id 2, or two null ids, are not.
        return this.idTipoAlteracao != null && this.idTipoAlteracao.equals(other.idTipoAlteracao);
    }

    // Text shown by the combo boxes, which have no renderer.
    @Override
    public String toString() {
        // The Short prints in decimal, so numero 2 with descricao "Remanejamento" gives "2 -
        // Remanejamento". A null numero leaves only the description, and both null give "".
        return (numero == null ? "" : numero + " - ") + (descricao == null ? "" : descricao);
    }
}
