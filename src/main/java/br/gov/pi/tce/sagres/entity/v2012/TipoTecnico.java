/*
 * Maps one row of TCE.Tipo_Tecnico, a lookup with only an id and a description, referenced by
 * TecnicoResponsavel through tipoTecnico. Only setDescricao reports changes through the
 * changeSupport inherited from EntityTCE. Equality uses the generated id, and toString shows the
 * bare description because there is no numero.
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
 * Type of the técnico responsável.
 */
@Entity
@Table(name = "Tipo_Tecnico", schema = "TCE")
public class TipoTecnico extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The database fills this identity value on insert, so it is null until the row exists.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoTecnico", nullable = false)
    private Integer idTipoTecnico;
    @Column(name = "de_TipoTecnico")
    private String descricao;
    /**
     * This list is the inverse side; TecnicoResponsavel.tipoTecnico holds the foreign key that is
     * actually saved.
     */
    @OneToMany(mappedBy = "tipoTecnico")
    private List<TecnicoResponsavel> tecnicoResponsavelList;

    public TipoTecnico() {
    }

    public Integer getIdTipoTecnico() {
        return idTipoTecnico;
    }

    public void setIdTipoTecnico(Integer idTipoTecnico) {
        this.idTipoTecnico = idTipoTecnico;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String newValue) {
        // The previous description is read first so the event sent after the assignment includes
        // it.
        String oldValue = this.descricao;
        this.descricao = newValue;
        changeSupport.firePropertyChange("descricao", oldValue, newValue);
    }

    public List<TecnicoResponsavel> getTecnicoResponsavelList() {
        return tecnicoResponsavelList;
    }

    public void setTecnicoResponsavelList(List<TecnicoResponsavel> tecnicoResponsavelList) {
        this.tecnicoResponsavelList = tecnicoResponsavelList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash is 0 for an unsaved row and otherwise the id's hash, matching equals.
        hash += (idTipoTecnico != null ? idTipoTecnico.hashCode() : 0);
        return hash;
    }

    // Two instances are equal when both carry the same id; instances without an id are equal
    // only to themselves, so combo boxes can select a row loaded by another query.
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof TipoTecnico)) {
            return false;
        }
        TipoTecnico other = (TipoTecnico) object;
        // A null id here always gives false, so unsaved instances equal only themselves.
        return this.idTipoTecnico != null && this.idTipoTecnico.equals(other.idTipoTecnico);
    }

    // Text shown by the combo boxes, which have no renderer.
    @Override
    public String toString() {
        // Without a numero the label is just the description. A null description shows as ""
        // instead of "null".
        return descricao == null ? "" : descricao;
    }
}
