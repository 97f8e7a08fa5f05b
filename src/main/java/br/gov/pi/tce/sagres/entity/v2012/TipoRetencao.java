/*
 * Maps one row of TCE.Tipo_Retencao, a numbered lookup referenced both by Retencao and by
 * RetencaoResto through their tipoRetencao fields. The numero and descricao setters report changes
 * through the changeSupport inherited from EntityTCE, while the id and list setters only assign.
 * Identity depends only on the generated id, and toString builds "numero - descricao".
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
 * Type of the retenção on pagamentos and on pagamentos of restos.
 */
@Entity
@Table(name = "Tipo_Retencao", schema = "TCE")
public class TipoRetencao extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The database generates this value on insert, so a new instance carries null until it is
     * stored.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoRetencao", nullable = false)
    private Integer idTipoRetencao;
    @Column(name = "nu_TipoRetencao")
    private Short numero;
    @Column(name = "de_TipoRetencao")
    private String descricao;
    /**
     * This is an inverse collection owned by Retencao.tipoRetencao; the foreign key is written
     * only from that side.
     */
    @OneToMany(mappedBy = "tipoRetencao")
    private List<Retencao> retencaoList;
    /**
     * RetencaoResto also maps a field named tipoRetencao, and it owns this second inverse
     * collection in the same way.
     */
    @OneToMany(mappedBy = "tipoRetencao")
    private List<RetencaoResto> retencaoRestoList;

    public TipoRetencao() {
    }

    public Integer getIdTipoRetencao() {
        return idTipoRetencao;
    }

    public void setIdTipoRetencao(Integer idTipoRetencao) {
        this.idTipoRetencao = idTipoRetencao;
    }

    public Short getNumero() {
        return numero;
    }

    public void setNumero(Short newValue) {
        // Capturing the old value first lets the event report the numero that was replaced.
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

    public List<Retencao> getRetencaoList() {
        return retencaoList;
    }

    public void setRetencaoList(List<Retencao> retencaoList) {
        this.retencaoList = retencaoList;
    }

    public List<RetencaoResto> getRetencaoRestoList() {
        return retencaoRestoList;
    }

    public void setRetencaoRestoList(List<RetencaoResto> retencaoRestoList) {
        // The collection setters fire no property change event.
        this.retencaoRestoList = retencaoRestoList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash is 0 for an unsaved instance; otherwise it is the id's hash, so equal ids give
        // equal hashes.
        hash += (idTipoRetencao != null ? idTipoRetencao.hashCode() : 0);
        return hash;
    }

    // Two instances are equal when both carry the same id; instances without an id are equal
    // only to themselves, so combo boxes can select a row loaded by another query.
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof TipoRetencao)) {
            return false;
        }
        TipoRetencao other = (TipoRetencao) object;
        // If this id is null the answer is false, so only the identity check can make an unsaved
        // instance equal.
        return this.idTipoRetencao != null && this.idTipoRetencao.equals(other.idTipoRetencao);
    }

    // Text shown by the combo boxes, which have no renderer.
    @Override
    public String toString() {
        // For example, numero 5 and descricao "V" produce "5 - V". A null numero leaves only "V",
        // and both null give "".
        return (numero == null ? "" : numero + " - ") + (descricao == null ? "" : descricao);
    }
}
