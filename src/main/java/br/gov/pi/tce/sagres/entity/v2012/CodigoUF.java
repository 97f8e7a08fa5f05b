/*
 * Maps one row of TCE.CODIGO_UF to a JPA entity holding a two-character sigla and three inverse
 * lists: the AgentePolitico, Fornecedor and TecnicoResponsavel rows that reference the state. Only
 * the sigla setter fires a property change through the inherited changeSupport. The identifier and
 * list setters assign silently. Equality and hashing use only the database-generated identifier,
 * and toString shows the bare sigla.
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
 * Federative unit (state), loaded from CodigoUF.dat.
 */
@Entity
@Table(name = "CODIGO_UF", schema = "TCE")
public class CodigoUF extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Assigned by the database on insert (IDENTITY), so it stays null for a new, unsaved state.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_CodigoUF", nullable = false)
    private Integer idCodigoUF;
    /**
     * The field is named sigla but stored in column nm_UF, limited to two characters.
     */
    @Column(name = "nm_UF", length = 2)
    private String sigla;
    /**
     * This list and the two below are inverse sides mapped by each child's codigoUF field; links
     * are persisted from the child, so editing these lists alone does not change the database.
     */
    @OneToMany(mappedBy = "codigoUF")
    private List<AgentePolitico> agentePoliticoList;
    @OneToMany(mappedBy = "codigoUF")
    private List<Fornecedor> fornecedorList;
    @OneToMany(mappedBy = "codigoUF")
    private List<TecnicoResponsavel> tecnicoResponsavelList;

    public CodigoUF() {
    }

    public Integer getIdCodigoUF() {
        return idCodigoUF;
    }

    public void setIdCodigoUF(Integer idCodigoUF) {
        this.idCodigoUF = idCodigoUF;
    }

    public String getSigla() {
        return sigla;
    }

    /**
     * The old value is captured before assignment so listeners see the transition from the
     * previous sigla to the new one.
     */
    public void setSigla(String newValue) {
        String oldValue = this.sigla;
        this.sigla = newValue;
        changeSupport.firePropertyChange("sigla", oldValue, newValue);
    }

    public List<AgentePolitico> getAgentePoliticoList() {
        return agentePoliticoList;
    }

    public void setAgentePoliticoList(List<AgentePolitico> agentePoliticoList) {
        this.agentePoliticoList = agentePoliticoList;
    }

    public List<Fornecedor> getFornecedorList() {
        return fornecedorList;
    }

    public void setFornecedorList(List<Fornecedor> fornecedorList) {
        this.fornecedorList = fornecedorList;
    }

    public List<TecnicoResponsavel> getTecnicoResponsavelList() {
        return tecnicoResponsavelList;
    }

    public void setTecnicoResponsavelList(List<TecnicoResponsavel> tecnicoResponsavelList) {
        this.tecnicoResponsavelList = tecnicoResponsavelList;
    }

    // Equality by identifier, read through the getters so that LAZY proxies work too;
    // without an identifier, an instance is equal only to itself.
    @Override
    public int hashCode() {
        // Unsaved instances all hash to 0. A saved one hashes to its identifier, for instance 9
        // for identifier 9, so the hash changes after the insert.
        return getIdCodigoUF() != null ? getIdCodigoUF().hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof CodigoUF)) {
            return false;
        }
        CodigoUF other = (CodigoUF) object;
        if (this.getIdCodigoUF() == null || other.getIdCodigoUF() == null) {
            return false;
        }
        return this.getIdCodigoUF().equals(other.getIdCodigoUF());
    }

    @Override
    public String toString() {
        // Returns the sigla alone with no separator, or an empty string when it is null, so a
        // combo box shows a blank entry for an unset state.
        return sigla != null ? sigla : "";
    }
}
