/*
 * Maps one row of TCE.Tipo_FonteRecurso to an object with a generated id, a short numero, a
 * descricao and two inverse lists, one of Pagamento rows and one of PagamentoResto rows. The
 * columns use the plural form ...FonteRecursos. The numero and descricao setters notify listeners
 * through the inherited changeSupport, while the id and list setters do not. Identity for equals
 * and hashCode rests on idTipoFonteRecursos alone, and toString builds the "numero - descricao"
 * label.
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
 * Fonte de recurso of dotações, atualizações and pagamentos.
 */
@Entity
@Table(name = "Tipo_FonteRecurso", schema = "TCE")
public class TipoFonteRecurso extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The database identity column fills this on insert, so a new instance has a null id.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoFonteRecursos", nullable = false)
    private Integer idTipoFonteRecursos;
    @Column(name = "nu_TipoFonteRecursos")
    private Short numero;
    @Column(name = "de_TipoFonteRecursos")
    private String descricao;
    /**
     * Both lists are inverse sides keyed by a field named tipoFonteRecurso in their own entity.
     * The foreign keys are written from Pagamento and PagamentoResto, not from here.
     */
    @OneToMany(mappedBy = "tipoFonteRecurso")
    private List<Pagamento> pagamentoList;
    /**
     * Like pagamentoList, this is null on an instance built with the no-argument constructor until
     * it is set or loaded.
     */
    @OneToMany(mappedBy = "tipoFonteRecurso")
    private List<PagamentoResto> pagamentoRestoList;

    public TipoFonteRecurso() {
    }

    public Integer getIdTipoFonteRecursos() {
        return idTipoFonteRecursos;
    }

    public void setIdTipoFonteRecursos(Integer idTipoFonteRecursos) {
        this.idTipoFonteRecursos = idTipoFonteRecursos;
    }

    public Short getNumero() {
        return numero;
    }

    public void setNumero(Short newValue) {
        // The old value is kept so the "numero" event can report both values.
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

    public List<Pagamento> getPagamentoList() {
        return pagamentoList;
    }

    public void setPagamentoList(List<Pagamento> pagamentoList) {
        this.pagamentoList = pagamentoList;
    }

    public List<PagamentoResto> getPagamentoRestoList() {
        return pagamentoRestoList;
    }

    public void setPagamentoRestoList(List<PagamentoResto> pagamentoRestoList) {
        this.pagamentoRestoList = pagamentoRestoList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Gives 0 when no id exists and the id's hash otherwise, matching equals.
        hash += (idTipoFonteRecursos != null ? idTipoFonteRecursos.hashCode() : 0);
        return hash;
    }

    // Two instances are equal when both carry the same id; instances without an id are equal
    // only to themselves, so combo boxes can select a row loaded by another query.
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof TipoFonteRecurso)) {
            return false;
        }
        TipoFonteRecurso other = (TipoFonteRecurso) object;
        return this.idTipoFonteRecursos != null && this.idTipoFonteRecursos.equals(other.idTipoFonteRecursos);
    }

    // Text shown by the combo boxes, which have no renderer.
    @Override
    public String toString() {
        // numero 100 and descricao "V" give "100 - V". With only descricao present, just "V"
        // appears.
        return (numero == null ? "" : numero + " - ") + (descricao == null ? "" : descricao);
    }
}
