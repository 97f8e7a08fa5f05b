/*
 * Maps TCE.Tipo_Administracao, a lookup whose rows carry a description and the inverse list of
 * CodigoUGestora rows referencing them. The description setter notifies the inherited
 * changeSupport. The generated id alone drives equals and hashCode, and toString yields the
 * description for display.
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
 * Administration type of the unidade gestora (main database). The description identifies the record on import.
 */
@Entity
@Table(name = "Tipo_Administracao", schema = "TCE")
public class TipoAdministracao extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Filled by the database identity column; it is null before persisting.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoAdministracao", nullable = false)
    private Integer idTipoAdministracao;
    /**
     * No length or required constraint, so null and "" are both stored.
     */
    @Column(name = "de_TipoAdministracao")
    private String descricao;
    /**
     * Inverse side mapped by CodigoUGestora.tipoAdministracao; the foreign key is written only
     * from that side, so edits to this list are not saved.
     */
    @OneToMany(mappedBy = "tipoAdministracao")
    private List<CodigoUGestora> codigoUnidadeGestoraList;

    public TipoAdministracao() {
    }

    public Integer getIdTipoAdministracao() {
        return idTipoAdministracao;
    }

    public void setIdTipoAdministracao(Integer idTipoAdministracao) {
        this.idTipoAdministracao = idTipoAdministracao;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String newValue) {
        String oldValue = this.descricao;
        this.descricao = newValue;
        changeSupport.firePropertyChange("descricao", oldValue, newValue);
    }

    public List<CodigoUGestora> getCodigoUnidadeGestoraList() {
        return codigoUnidadeGestoraList;
    }

    /**
     * Replaces the list reference without firing a change event.
     */
    public void setCodigoUnidadeGestoraList(List<CodigoUGestora> codigoUnidadeGestoraList) {
        this.codigoUnidadeGestoraList = codigoUnidadeGestoraList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // 0 for a missing id, else the id's int value; consistent with equals, which needs a
        // shared non-null id.
        hash += (idTipoAdministracao != null ? idTipoAdministracao.hashCode() : 0);
        return hash;
    }

    // Two instances are equal when both carry the same id; instances without an id are equal
    // only to themselves, so combo boxes can select a row loaded by another query.
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof TipoAdministracao)) {
            return false;
        }
        TipoAdministracao other = (TipoAdministracao) object;
        // A null id on this side makes the result false, even against an instance that also has a
        // null id.
        return this.idTipoAdministracao != null && this.idTipoAdministracao.equals(other.idTipoAdministracao);
    }

    // Text shown by the combo boxes, which have no renderer.
    @Override
    public String toString() {
        // A null description prints as "" instead of "null".
        return descricao == null ? "" : descricao;
    }
}
