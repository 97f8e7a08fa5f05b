/*
 * Maps one row of TCE.Tipo_Descentralizacao, which holds only a generated id and a descricao,
 * along with the CodigoUGestora rows that point to it. Changing descricao notifies listeners
 * through changeSupport from EntityTCE, while changing the id or the list does not. equals and
 * hashCode look at the id alone, so copies loaded separately compare equal once persisted, and
 * toString shows just the descricao.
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
 * Decentralization type of the unidade gestora (main database). The description identifies the record on import.
 */
@Entity
@Table(name = "Tipo_Descentralizacao", schema = "TCE")
public class TipoDescentralizacao extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Left null until the database identity column assigns a value on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoDescentralizacao", nullable = false)
    private Integer idTipoDescentralizacao;
    @Column(name = "de_TipoDescentralizacao")
    private String descricao;
    /**
     * The field is named after the unidade gestora but holds CodigoUGestora rows. It is the
     * inverse side of their tipoDescentralizacao field, so the foreign key is written from there,
     * and it is null on a newly built instance.
     */
    @OneToMany(mappedBy = "tipoDescentralizacao")
    private List<CodigoUGestora> codigoUnidadeGestoraList;

    public TipoDescentralizacao() {
    }

    public Integer getIdTipoDescentralizacao() {
        return idTipoDescentralizacao;
    }

    public void setIdTipoDescentralizacao(Integer idTipoDescentralizacao) {
        this.idTipoDescentralizacao = idTipoDescentralizacao;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String newValue) {
        // The old value is read first so the "descricao" event can report what changed.
        String oldValue = this.descricao;
        this.descricao = newValue;
        changeSupport.firePropertyChange("descricao", oldValue, newValue);
    }

    public List<CodigoUGestora> getCodigoUnidadeGestoraList() {
        return codigoUnidadeGestoraList;
    }

    public void setCodigoUnidadeGestoraList(List<CodigoUGestora> codigoUnidadeGestoraList) {
        this.codigoUnidadeGestoraList = codigoUnidadeGestoraList;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, and every persisted row hashes to its id's hash, matching the
        // id-only equals.
        int hash = 0;
        hash += (idTipoDescentralizacao != null ? idTipoDescentralizacao.hashCode() : 0);
        return hash;
    }

    // Two instances are equal when both carry the same id; instances without an id are equal
    // only to themselves, so combo boxes can select a row loaded by another query.
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof TipoDescentralizacao)) {
            return false;
        }
        TipoDescentralizacao other = (TipoDescentralizacao) object;
        return this.idTipoDescentralizacao != null && this.idTipoDescentralizacao.equals(other.idTipoDescentralizacao);
    }

    // Text shown by the combo boxes, which have no renderer.
    @Override
    public String toString() {
        // Unlike the types with a numero, the label has no prefix. A null descricao shows as an
        // empty string, not "null".
        return descricao == null ? "" : descricao;
    }
}
