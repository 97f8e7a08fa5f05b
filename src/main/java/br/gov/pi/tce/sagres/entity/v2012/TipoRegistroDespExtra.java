/*
 * Maps one row of TCE.Tipo_Registro_DespExtra, a numbered lookup that DespesaExtra rows reference
 * through a field named tipoDespesaExtra. The id field and its accessors keep the
 * AtualizacaoDespExtra name, while the number and description columns use RegistroDespExtra.
 * Setters for numero and descricao fire changes through the inherited changeSupport. hashCode and
 * equals depend only on the id, and toString gives "numero - descricao".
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
 * Type of the extra-budgetary expense record (field tipoDespesaExtra in DespesaExtra).
 * The id and the column keep the name id_AtualizacaoDespExtra used by the native queries.
 */
@Entity
@Table(name = "Tipo_Registro_DespExtra", schema = "TCE")
public class TipoRegistroDespExtra extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * This field is filled by the identity column id_AtualizacaoDespExtra on insert and is null
     * until then.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_AtualizacaoDespExtra", nullable = false)
    private Integer idAtualizacaoDespExtra;
    /**
     * The numero and descricao columns follow the RegistroDespExtra naming, unlike the id column.
     */
    @Column(name = "nu_RegistroDespExtra")
    private Short numero;
    @Column(name = "de_RegistroDespExtra")
    private String descricao;
    /**
     * The mappedBy value must match the owning field on DespesaExtra, which is tipoDespesaExtra,
     * not tipoRegistroDespExtra. Renaming either side breaks the mapping.
     */
    @OneToMany(mappedBy = "tipoDespesaExtra")
    private List<DespesaExtra> despesaExtraList;

    public TipoRegistroDespExtra() {
    }

    public Integer getIdAtualizacaoDespExtra() {
        return idAtualizacaoDespExtra;
    }

    public void setIdAtualizacaoDespExtra(Integer idAtualizacaoDespExtra) {
        this.idAtualizacaoDespExtra = idAtualizacaoDespExtra;
    }

    public Short getNumero() {
        return numero;
    }

    public void setNumero(Short newValue) {
        // The old value is saved before the assignment so listeners receive the previous and the
        // new numero.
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

    public List<DespesaExtra> getDespesaExtraList() {
        return despesaExtraList;
    }

    public void setDespesaExtraList(List<DespesaExtra> despesaExtraList) {
        this.despesaExtraList = despesaExtraList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash is 0 while unsaved; afterwards it is the id's hash, the same value equals
        // compares.
        hash += (idAtualizacaoDespExtra != null ? idAtualizacaoDespExtra.hashCode() : 0);
        return hash;
    }

    // Two instances are equal when both carry the same id; instances without an id are equal
    // only to themselves, so combo boxes can select a row loaded by another query.
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof TipoRegistroDespExtra)) {
            return false;
        }
        TipoRegistroDespExtra other = (TipoRegistroDespExtra) object;
        // The result is false whenever this id is null, even when compared with another unsaved
        // instance.
        return this.idAtualizacaoDespExtra != null && this.idAtualizacaoDespExtra.equals(other.idAtualizacaoDespExtra);
    }

    // Text shown by the combo boxes, which have no renderer.
    @Override
    public String toString() {
        // For example, numero 3 and descricao "W" give "3 - W". Null parts are left out, so an
        // empty instance shows "".
        return (numero == null ? "" : numero + " - ") + (descricao == null ? "" : descricao);
    }
}
