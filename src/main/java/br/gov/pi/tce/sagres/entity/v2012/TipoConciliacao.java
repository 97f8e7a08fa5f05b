/*
 * Maps TCE.Tipo_Conciliacao, a lookup with a Short number, a description, and the inverse list of
 * ConciliacaoBancaria rows. The number and description setters notify the inherited changeSupport.
 * The generated id alone drives equals and hashCode, and toString builds the combo text from
 * number and description.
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
 * Type of the bank reconciliation (numbers 1 to 5; 4 and 5 subtract from the balance).
 */
@Entity
@Table(name = "Tipo_Conciliacao", schema = "TCE")
public class TipoConciliacao extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Generated on insert by the identity column; it is null for new instances.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoConciliacao", nullable = false)
    private Integer idTipoConciliacao;
    /**
     * A Short, so it is compared as a number rather than text.
     */
    @Column(name = "nu_TipoConciliacao")
    private Short numero;
    @Column(name = "de_TipoConciliacao")
    private String descricao;
    /**
     * Inverse side mapped by ConciliacaoBancaria.tipoConciliacao; the link is saved only from that
     * side.
     */
    @OneToMany(mappedBy = "tipoConciliacao")
    private List<ConciliacaoBancaria> conciliacaoBancariaList;

    public TipoConciliacao() {
    }

    public Integer getIdTipoConciliacao() {
        return idTipoConciliacao;
    }

    public void setIdTipoConciliacao(Integer idTipoConciliacao) {
        this.idTipoConciliacao = idTipoConciliacao;
    }

    public Short getNumero() {
        return numero;
    }

    /**
     * Stores first, then fires "numero" with the old and new values.
     */
    public void setNumero(Short newValue) {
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

    public List<ConciliacaoBancaria> getConciliacaoBancariaList() {
        return conciliacaoBancariaList;
    }

    /**
     * Sets the list reference with no event.
     */
    public void setConciliacaoBancariaList(List<ConciliacaoBancaria> conciliacaoBancariaList) {
        this.conciliacaoBancariaList = conciliacaoBancariaList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // 0 with no id, otherwise the id's int value (id 5 gives 5).
        hash += (idTipoConciliacao != null ? idTipoConciliacao.hashCode() : 0);
        return hash;
    }

    // Two instances are equal when both carry the same id; instances without an id are equal
    // only to themselves, so combo boxes can select a row loaded by another query.
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof TipoConciliacao)) {
            return false;
        }
        TipoConciliacao other = (TipoConciliacao) object;
        // Equal only when this id is non-null and matches the other's field value.
        return this.idTipoConciliacao != null && this.idTipoConciliacao.equals(other.idTipoConciliacao);
    }

    // Text shown by the combo boxes, which have no renderer.
    @Override
    public String toString() {
        // Example: numero 4 with descricao "Débito" gives "4 - Débito". A null numero gives
        // "Débito", and both null give "".
        return (numero == null ? "" : numero + " - ") + (descricao == null ? "" : descricao);
    }
}
