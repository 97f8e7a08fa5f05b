/*
 * Maps one row of TCE.Tipo_DocumentoFiscal to an object with a generated id, a short numero, a
 * descricao and the Liquidacao rows that refer to it. The Java fields and columns use the shorter
 * name idTipoDocumento / nu_TipoDocumento / de_TipoDocumento rather than the class name. Setting
 * numero or descricao fires a change through changeSupport from EntityTCE. equals and hashCode use
 * only the id, and toString produces the label used by selection lists.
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
 * Type of the fiscal document of a liquidação (field tipoDocumento in Liquidacao).
 */
@Entity
@Table(name = "Tipo_DocumentoFiscal", schema = "TCE")
public class TipoDocumentoFiscal extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Filled by the identity column on insert, and null before the row exists.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoDocumento", nullable = false)
    private Integer idTipoDocumento;
    @Column(name = "nu_TipoDocumento")
    private Short numero;
    @Column(name = "de_TipoDocumento")
    private String descricao;
    /**
     * The mappedBy value "tipoDocumento" must match the field name in Liquidacao, which owns the
     * foreign key. Changes made only to this list are not stored, and it is null on a new
     * instance.
     */
    @OneToMany(mappedBy = "tipoDocumento")
    private List<Liquidacao> liquidacaoList;

    public TipoDocumentoFiscal() {
    }

    public Integer getIdTipoDocumento() {
        return idTipoDocumento;
    }

    public void setIdTipoDocumento(Integer idTipoDocumento) {
        this.idTipoDocumento = idTipoDocumento;
    }

    public Short getNumero() {
        return numero;
    }

    public void setNumero(Short newValue) {
        // Stores the former value first so the "numero" event can carry old and new together.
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

    public List<Liquidacao> getLiquidacaoList() {
        return liquidacaoList;
    }

    public void setLiquidacaoList(List<Liquidacao> liquidacaoList) {
        this.liquidacaoList = liquidacaoList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Gives 0 for an unsaved instance and the id's hash otherwise, in step with equals.
        hash += (idTipoDocumento != null ? idTipoDocumento.hashCode() : 0);
        return hash;
    }

    // Two instances are equal when both carry the same id; instances without an id are equal
    // only to themselves, so combo boxes can select a row loaded by another query.
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof TipoDocumentoFiscal)) {
            return false;
        }
        TipoDocumentoFiscal other = (TipoDocumentoFiscal) object;
        return this.idTipoDocumento != null && this.idTipoDocumento.equals(other.idTipoDocumento);
    }

    // Text shown by the combo boxes, which have no renderer.
    @Override
    public String toString() {
        // numero 1 and descricao "Z" produce "1 - Z", and both null produce an empty string.
        return (numero == null ? "" : numero + " - ") + (descricao == null ? "" : descricao);
    }
}
