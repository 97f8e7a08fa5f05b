/*
 * Maps TCE.Tipo_Acao, a lookup row with a one-character number, a description, and the inverse
 * list of Acao rows pointing to it. The number and description setters notify the inherited
 * changeSupport. Identity is the generated id alone, shared by equals and hashCode, and toString
 * builds the text the combo boxes show.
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
 * Type of the ação (one character). The primary key follows the name id_Tipo_Acao used by the joins.
 */
@Entity
@Table(name = "Tipo_Acao", schema = "TCE")
public class TipoAcao extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Database identity value; it is null until the row is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_Tipo_Acao", nullable = false)
    private Integer idTipoAcao;
    /**
     * The length only shapes the column; no validation annotation checks it here.
     */
    @Column(name = "nu_Tipo_Acao", length = 1)
    private String numero;
    @Column(name = "de_Tipo_Acao")
    private String descricao;
    /**
     * Inverse side owned by Acao.tipoAcao: changing this list writes nothing, and the link is
     * stored only through Acao.
     */
    @OneToMany(mappedBy = "tipoAcao")
    private List<Acao> acaoList;

    public TipoAcao() {
    }

    public Integer getIdTipoAcao() {
        return idTipoAcao;
    }

    public void setIdTipoAcao(Integer idTipoAcao) {
        this.idTipoAcao = idTipoAcao;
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

    public List<Acao> getAcaoList() {
        return acaoList;
    }

    /**
     * Plain assignment with no change event, unlike numero and descricao.
     */
    public void setAcaoList(List<Acao> acaoList) {
        this.acaoList = acaoList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Returns 0 when there is no id, otherwise the id's int value, so equal instances hash
        // alike.
        hash += (idTipoAcao != null ? idTipoAcao.hashCode() : 0);
        return hash;
    }

    // Two instances are equal when both carry the same id; instances without an id are equal
    // only to themselves, so combo boxes can select a row loaded by another query.
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof TipoAcao)) {
            return false;
        }
        TipoAcao other = (TipoAcao) object;
        // Compares against the other side's field directly.
        return this.idTipoAcao != null && this.idTipoAcao.equals(other.idTipoAcao);
    }

    // Text shown by the combo boxes, which have no renderer.
    @Override
    public String toString() {
        // Example: numero "3" with descricao "Obra" gives "3 - Obra". A null numero gives just
        // "Obra", a null descricao gives "3 - ", and both null give "".
        return (numero == null ? "" : numero + " - ") + (descricao == null ? "" : descricao);
    }
}
