/*
 * Maps one row of TCE.Tipo_Lancamento to an object with a generated id, a short numero, a
 * descricao and the LancamentoContabil rows that refer to it. The numero and descricao setters
 * report edits through the inherited changeSupport, and the id and list setters fire nothing. Only
 * idTipoLancamento counts for equals and hashCode, so separately loaded copies of one row match.
 * toString provides the text shown in selection lists.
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
 * Type of the lançamento contábil.
 */
@Entity
@Table(name = "Tipo_Lancamento", schema = "TCE")
public class TipoLancamento extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null until the database identity column assigns it on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoLancamento", nullable = false)
    private Integer idTipoLancamento;
    @Column(name = "nu_TipoLancamento")
    private Short numero;
    @Column(name = "de_TipoLancamento")
    private String descricao;
    /**
     * The inverse side of LancamentoContabil.tipoLancamento, which owns the foreign key. Editing
     * only this list changes nothing stored, and it is null on a new instance.
     */
    @OneToMany(mappedBy = "tipoLancamento")
    private List<LancamentoContabil> lancamentoContabilList;

    public TipoLancamento() {
    }

    public Integer getIdTipoLancamento() {
        return idTipoLancamento;
    }

    public void setIdTipoLancamento(Integer idTipoLancamento) {
        this.idTipoLancamento = idTipoLancamento;
    }

    public Short getNumero() {
        return numero;
    }

    public void setNumero(Short newValue) {
        // Keeps the old value so the "numero" event shows what changed.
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
        // Returns 0 when the id is null and the id's hash otherwise, so any two equal instances
        // hash alike.
        hash += (idTipoLancamento != null ? idTipoLancamento.hashCode() : 0);
        return hash;
    }

    // Two instances are equal when both carry the same id; instances without an id are equal
    // only to themselves, so combo boxes can select a row loaded by another query.
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof TipoLancamento)) {
            return false;
        }
        TipoLancamento other = (TipoLancamento) object;
        return this.idTipoLancamento != null && this.idTipoLancamento.equals(other.idTipoLancamento);
    }

    // Text shown by the combo boxes, which have no renderer.
    @Override
    public String toString() {
        // numero 5 and descricao "T" give "5 - T". Each null part is replaced by empty text, so
        // both null give "".
        return (numero == null ? "" : numero + " - ") + (descricao == null ? "" : descricao);
    }
}
