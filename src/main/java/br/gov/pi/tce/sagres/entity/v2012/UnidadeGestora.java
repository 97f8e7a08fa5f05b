/*
 * Maps the TCE.UGestora row that holds one unidade gestora's code, description and two
 * competências: the reference month and year the work has reached, and the initial one. Bean
 * Validation annotations require the code and bound the reference year to 2000–2020 and the month
 * to 1–12. Every setter except the id's publishes the old and new values through the changeSupport
 * inherited from EntityTCE, under the property's name. Identity is the database id, which the
 * identity column assigns on insert, and both equals and hashCode rest on it alone.
 */
package br.gov.pi.tce.sagres.entity.v2012;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

/**
 * Unidade gestora of the UG database, with the competência (month/year) the prestação de contas has
 * reached. It is the static object MainFrame.unidadeGestora; LoginFrame creates it from the
 * chosen CodigoUGestora and RetornoCompetenciaDialog changes the reference month.
 */
@Entity
@Table(name = "UGestora", schema = "TCE", uniqueConstraints = {
    @UniqueConstraint(columnNames = {"nu_UGestora"})})
public class UnidadeGestora extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    // Null until the entity is persisted; the IDENTITY strategy fills it from the database on
    // insert, and it is the only input of equals and hashCode.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_UGestora", nullable = false)
    private Integer idUnidadeGestora;
    // Six characters: positions 52–57 of LancamentoContabilItem and the prefix of the
    // import/export file names.
    @NotEmpty(message = "O código da Unidade Gestora é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "nu_UGestora", nullable = false, length = 6)
    private String codigoUG;
    @Column(name = "de_UGestora")
    private String descricao;
    // Together with mesReferencia forms the current competência; both are required, and a year
    // such as 2021 or 1999 fails the Range check whenever Bean Validation runs.
    @Range(min = 2000, max = 2020, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    // Competência in which the prestação de contas started (that of CodigoUGestora when the database was created).
    @Column(name = "dt_AnoInicial")
    private Short anoInicial;
    // Unlike the reference pair, the initial pair is nullable and carries no validation, so any
    // value, or none, can be stored.
    @Column(name = "dt_MesInicial")
    private Short mesInicial;
    // One-character column; no validation rule limits its values here.
    @Column(name = "st_CE", length = 1)
    private String statusCE;

    public UnidadeGestora() {
    }

    public Integer getIdUnidadeGestora() {
        return idUnidadeGestora;
    }

    // Not bound: changing the id fires no event, unlike every other setter.
    public void setIdUnidadeGestora(Integer idUnidadeGestora) {
        this.idUnidadeGestora = idUnidadeGestora;
    }

    public String getCodigoUG() {
        return codigoUG;
    }

    // Keeps the old value before assigning so the event carries both; the name passed must stay
    // equal to the bean property name for listeners that filter by it.
    public void setCodigoUG(String newValue) {
        String oldValue = this.codigoUG;
        this.codigoUG = newValue;
        changeSupport.firePropertyChange("codigoUG", oldValue, newValue);
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String newValue) {
        String oldValue = this.descricao;
        this.descricao = newValue;
        changeSupport.firePropertyChange("descricao", oldValue, newValue);
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public void setAnoReferencia(Short newValue) {
        Short oldValue = this.anoReferencia;
        this.anoReferencia = newValue;
        changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public void setMesReferencia(Short newValue) {
        Short oldValue = this.mesReferencia;
        this.mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public Short getAnoInicial() {
        return anoInicial;
    }

    public void setAnoInicial(Short newValue) {
        Short oldValue = this.anoInicial;
        this.anoInicial = newValue;
        changeSupport.firePropertyChange("anoInicial", oldValue, newValue);
    }

    public Short getMesInicial() {
        return mesInicial;
    }

    public void setMesInicial(Short newValue) {
        Short oldValue = this.mesInicial;
        this.mesInicial = newValue;
        changeSupport.firePropertyChange("mesInicial", oldValue, newValue);
    }

    public String getStatusCE() {
        return statusCE;
    }

    public void setStatusCE(String newValue) {
        String oldValue = this.statusCE;
        this.statusCE = newValue;
        changeSupport.firePropertyChange("statusCE", oldValue, newValue);
    }

    @Override
    public int hashCode() {
        // Gives 0 for an unsaved instance and the id's hash afterwards, so an object's hash
        // changes when persisting assigns its id; put instances in hashed collections only once
        // the id is set.
        int hash = 0;
        hash += (idUnidadeGestora != null ? idUnidadeGestora.hashCode() : 0);
        return hash;
    }

    // Equality by id; instances still without an id are equal only to themselves. The other side's id is
    // read through the getter, since in a LAZY proxy the field is empty.
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // instanceof, rather than a class comparison, lets a Hibernate proxy subclass of the same
        // row pass.
        if (!(object instanceof UnidadeGestora)) {
            return false;
        }
        UnidadeGestora other = (UnidadeGestora) object;
        return this.idUnidadeGestora != null && this.idUnidadeGestora.equals(other.getIdUnidadeGestora());
    }

    @Override
    public String toString() {
        // Concatenation prints null for a missing field: code "123456" with no description gives
        // "123456 - null".
        return codigoUG + " - " + descricao;
    }
}
