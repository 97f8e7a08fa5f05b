/*
 * Maps one row of TCE.Tipo_ModalidadeLicitacao to an object with a generated id, a short numero, a
 * descricao and two inverse lists, of Empenho and of RestoInscrito rows, that use this modality.
 * The numero and descricao setters announce changes through changeSupport from EntityTCE, and the
 * id and list setters do not. equals and hashCode rely solely on idTipoModalidadeLicitacao, and
 * toString produces the "numero - descricao" label for combo boxes.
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
 * Bidding modality of empenhos and restos inscritos.
 */
@Entity
@Table(name = "Tipo_ModalidadeLicitacao", schema = "TCE")
public class TipoModalidadeLicitacao extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The database identity column assigns this when the row is inserted, so it is null beforehand
     * and equals then treats the instance as unique.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoModalidadeLicitacao", nullable = false)
    private Integer idTipoModalidadeLicitacao;
    @Column(name = "nu_TipoModalidadeLicitacao")
    private Short numero;
    @Column(name = "de_TipoModalidadeLicitacao")
    private String descricao;
    /**
     * Inverse end of Empenho.tipoModalidadeLicitacao. The link is stored from the Empenho side,
     * and the list is null until set or loaded.
     */
    @OneToMany(mappedBy = "tipoModalidadeLicitacao")
    private List<Empenho> empenhoList;
    /**
     * Mapped through a field of the same name, tipoModalidadeLicitacao, in RestoInscrito, which
     * also owns its foreign key. Adding here alone persists nothing.
     */
    @OneToMany(mappedBy = "tipoModalidadeLicitacao")
    private List<RestoInscrito> restoInscritoList;

    public TipoModalidadeLicitacao() {
    }

    public Integer getIdTipoModalidadeLicitacao() {
        return idTipoModalidadeLicitacao;
    }

    public void setIdTipoModalidadeLicitacao(Integer idTipoModalidadeLicitacao) {
        this.idTipoModalidadeLicitacao = idTipoModalidadeLicitacao;
    }

    public Short getNumero() {
        return numero;
    }

    public void setNumero(Short newValue) {
        // The previous value is read before assignment so listeners get both values of the
        // "numero" change.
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

    public List<Empenho> getEmpenhoList() {
        return empenhoList;
    }

    public void setEmpenhoList(List<Empenho> empenhoList) {
        this.empenhoList = empenhoList;
    }

    public List<RestoInscrito> getRestoInscritoList() {
        return restoInscritoList;
    }

    public void setRestoInscritoList(List<RestoInscrito> restoInscritoList) {
        this.restoInscritoList = restoInscritoList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Produces 0 for an instance without an id and the id's hash otherwise, consistent with
        // the id-only equals.
        hash += (idTipoModalidadeLicitacao != null ? idTipoModalidadeLicitacao.hashCode() : 0);
        return hash;
    }

    // Two instances are equal when both carry the same id; instances without an id are equal
    // only to themselves, so combo boxes can select a row loaded by another query.
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof TipoModalidadeLicitacao)) {
            return false;
        }
        TipoModalidadeLicitacao other = (TipoModalidadeLicitacao) object;
        return this.idTipoModalidadeLicitacao != null && this.idTipoModalidadeLicitacao.equals(other.idTipoModalidadeLicitacao);
    }

    // Text shown by the combo boxes, which have no renderer.
    @Override
    public String toString() {
        // numero 6 and descricao "S" give "6 - S". A null numero shows only the descricao, and a
        // null descricao leaves "6 - ".
        return (numero == null ? "" : numero + " - ") + (descricao == null ? "" : descricao);
    }
}
