/*
 * Maps one row of TCE.CODIGO_SUBELEMENTO to a JPA entity: a three-character number, a description
 * and a lazily loaded link to its CodigoElementoDespesa, plus the Empenho rows that refer to it.
 * Lookups therefore need both the parent elemento and this number, since the same subelemento
 * number can sit under different elementos. Setters of the data fields and of the parent link fire
 * property changes through the inherited changeSupport. Equality and hashing rest only on the
 * generated identifier.
 */
package br.gov.pi.tce.sagres.entity.v2012;

import java.io.Serializable;
import java.util.List;
import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import org.hibernate.annotations.ForeignKey;

/**
 * Subelemento de despesa (three digits) of an elemento de despesa, loaded from
 * CodigoSubelemento.dat. Empenho and resto a pagar look it up by the elemento's number and by
 * its own number.
 */
@Entity
@Table(name = "CODIGO_SUBELEMENTO", schema = "TCE")
public class CodigoSubelemento extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null until the IDENTITY insert assigns it; equals and hashCode depend on this.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_CodSubelemento", nullable = false)
    private Integer idCodSubelemento;
    /**
     * Held as text of at most three characters, so leading zeros survive: "01" stays "01", whereas
     * an Integer would keep only 1.
     */
    @Column(name = "nu_Subelemento", length = 3)
    private String numero;
    @Column(name = "de_Subelemento")
    private String descricao;
    @JoinColumn(name = "id_CodElementoDespesa", referencedColumnName = "id_CodElementoDespesa")
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_CSUB_ELEMENTO_DESPESA")
    private CodigoElementoDespesa codigoElementoDespesa;
    /**
     * Inverse side of Empenho.codigoSubelemento; the link is persisted from the Empenho side, not
     * by changing this list.
     */
    @OneToMany(mappedBy = "codigoSubelemento")
    private List<Empenho> empenhoList;

    public CodigoSubelemento() {
    }

    public Integer getIdCodSubelemento() {
        return idCodSubelemento;
    }

    public void setIdCodSubelemento(Integer idCodSubelemento) {
        this.idCodSubelemento = idCodSubelemento;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String newValue) {
        String oldValue = this.numero;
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

    public CodigoElementoDespesa getCodigoElementoDespesa() {
        return codigoElementoDespesa;
    }

    /**
     * Fires a change for the parent link too, so bound views refresh when the elemento is
     * switched.
     */
    public void setCodigoElementoDespesa(CodigoElementoDespesa newValue) {
        CodigoElementoDespesa oldValue = this.codigoElementoDespesa;
        this.codigoElementoDespesa = newValue;
        changeSupport.firePropertyChange("codigoElementoDespesa", oldValue, newValue);
    }

    public List<Empenho> getEmpenhoList() {
        return empenhoList;
    }

    public void setEmpenhoList(List<Empenho> empenhoList) {
        this.empenhoList = empenhoList;
    }

    // Equality by identifier, read through the getters so that LAZY proxies work too;
    // without an identifier, an instance is equal only to itself.
    @Override
    public int hashCode() {
        // Example: saved identifier 15 gives hash 15; every unsaved instance gives 0, which agrees
        // with equals treating it as unequal to all but itself.
        return getIdCodSubelemento() != null ? getIdCodSubelemento().hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof CodigoSubelemento)) {
            return false;
        }
        CodigoSubelemento other = (CodigoSubelemento) object;
        if (this.getIdCodSubelemento() == null || other.getIdCodSubelemento() == null) {
            return false;
        }
        return this.getIdCodSubelemento().equals(other.getIdCodSubelemento());
    }

    @Override
    public String toString() {
        // Number "01" with description null yields "01 - "; both null yield " - ".
        return (numero != null ? numero : "") + " - " + (descricao != null ? descricao : "");
    }
}
