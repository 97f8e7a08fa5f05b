/*
 * Maps one row of TCE.Tipo_MovimentoContabil, a numbered lookup of accounting movement types that
 * LancamentoContabil rows point to. The numero and descricao setters report each change through
 * the changeSupport inherited from EntityTCE. The id setter and the list setter report nothing.
 * hashCode and equals read only the database-generated id. toString builds the label "numero -
 * descricao".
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
 * Type of the accounting movement.
 */
@Entity
@Table(name = "Tipo_MovimentoContabil", schema = "TCE")
public class TipoMovimentoContabil extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The database fills this identity column on insert, so the field is null on a new instance
     * until the row is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoMovimentoContabil", nullable = false)
    private Integer idTipoMovimentoContabil;
    @Column(name = "nu_TipoMovimentoContabil")
    private Short numero;
    @Column(name = "de_TipoMovimentoContabil")
    private String descricao;
    /**
     * This is the inverse side of the relation. LancamentoContabil owns the foreign key through
     * its tipoMovimentoContabil field, so changing only this list writes nothing to the database.
     */
    @OneToMany(mappedBy = "tipoMovimentoContabil")
    private List<LancamentoContabil> lancamentoContabilList;

    public TipoMovimentoContabil() {
    }

    public Integer getIdTipoMovimentoContabil() {
        return idTipoMovimentoContabil;
    }

    /**
     * The id setter fires no property change, unlike the numero and descricao setters.
     */
    public void setIdTipoMovimentoContabil(Integer idTipoMovimentoContabil) {
        this.idTipoMovimentoContabil = idTipoMovimentoContabil;
    }

    public Short getNumero() {
        return numero;
    }

    public void setNumero(Short newValue) {
        // The old value is captured before the assignment so that listeners receive both the
        // previous and the new value.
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

    public List<LancamentoContabil> getLancamentoContabilList() {
        return lancamentoContabilList;
    }

    public void setLancamentoContabilList(List<LancamentoContabil> lancamentoContabilList) {
        this.lancamentoContabilList = lancamentoContabilList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash is the id's own hash, or 0 while the id is null, which keeps it consistent with
        // the id-based equals.
        hash += (idTipoMovimentoContabil != null ? idTipoMovimentoContabil.hashCode() : 0);
        return hash;
    }

    // Two instances are equal when both carry the same id; instances without an id are equal
    // only to themselves, so combo boxes can select a row loaded by another query.
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof TipoMovimentoContabil)) {
            return false;
        }
        TipoMovimentoContabil other = (TipoMovimentoContabil) object;
        // This returns false whenever this id is null, even if the other id is null too. A null
        // argument already fails the instanceof test above.
        return this.idTipoMovimentoContabil != null && this.idTipoMovimentoContabil.equals(other.idTipoMovimentoContabil);
    }

    // Text shown by the combo boxes, which have no renderer.
    @Override
    public String toString() {
        // For example, numero 4 and descricao "X" give "4 - X". A null numero leaves only "X", and
        // both null give an empty string instead of "null".
        return (numero == null ? "" : numero + " - ") + (descricao == null ? "" : descricao);
    }
}
