/*
 * Maps one row of TCE.Tipo_Empenho to an object with a generated id, a short numero, a descricao
 * and the Empenho rows that reference it. The numero and descricao setters report changes through
 * the inherited changeSupport, and the id and list setters stay silent. Instances are identified
 * for equals and hashCode by idTipoEmpenho only, and toString combines numero and descricao for
 * display.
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
 * Type of the empenho; number 4 is the reforço.
 */
@Entity
@Table(name = "Tipo_Empenho", schema = "TCE")
public class TipoEmpenho extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The database identity column assigns this on insert, so it is null on an unsaved instance.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoEmpenho", nullable = false)
    private Integer idTipoEmpenho;
    /**
     * Stored as Short, holding values from -32768 to 32767.
     */
    @Column(name = "nu_TipoEmpenho")
    private Short numero;
    @Column(name = "de_TipoEmpenho")
    private String descricao;
    /**
     * The inverse end of Empenho.tipoEmpenho. The link is persisted from the Empenho side, and
     * this list is null until it is set or loaded.
     */
    @OneToMany(mappedBy = "tipoEmpenho")
    private List<Empenho> empenhoList;

    public TipoEmpenho() {
    }

    public Integer getIdTipoEmpenho() {
        return idTipoEmpenho;
    }

    public void setIdTipoEmpenho(Integer idTipoEmpenho) {
        this.idTipoEmpenho = idTipoEmpenho;
    }

    public Short getNumero() {
        return numero;
    }

    public void setNumero(Short newValue) {
        // Reads the current value before overwriting it, so the "numero" event describes the
        // change.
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

    @Override
    public int hashCode() {
        int hash = 0;
        // Hash is 0 without an id, otherwise the id's hash, so two loaded copies of one row land
        // in the same bucket.
        hash += (idTipoEmpenho != null ? idTipoEmpenho.hashCode() : 0);
        return hash;
    }

    // Two instances are equal when both carry the same id; instances without an id are equal
    // only to themselves, so combo boxes can select a row loaded by another query.
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof TipoEmpenho)) {
            return false;
        }
        TipoEmpenho other = (TipoEmpenho) object;
        return this.idTipoEmpenho != null && this.idTipoEmpenho.equals(other.idTipoEmpenho);
    }

    // Text shown by the combo boxes, which have no renderer.
    @Override
    public String toString() {
        // numero 4 with descricao "W" gives "4 - W". Null parts become empty text.
        return (numero == null ? "" : numero + " - ") + (descricao == null ? "" : descricao);
    }
}
