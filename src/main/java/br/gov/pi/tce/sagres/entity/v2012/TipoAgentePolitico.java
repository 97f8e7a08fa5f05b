/*
 * Maps TCE.Tipo_AgentePolitico, a description lookup with the inverse list of AgentePolitico rows
 * that use each type. Only the description setter notifies the inherited changeSupport. equals and
 * hashCode both rest on the generated id, and toString returns the description for the combo
 * boxes.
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
 * Type of the agente político.
 */
@Entity
@Table(name = "Tipo_AgentePolitico", schema = "TCE")
public class TipoAgentePolitico extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Identity column; null until the entity has been persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TipoAgentePolitico", nullable = false)
    private Integer idTipoAgentePolitico;
    /**
     * Optional free text with no declared length limit here.
     */
    @Column(name = "de_TipoAgentePolitico")
    private String descricao;
    /**
     * Owned by AgentePolitico.tipoAgentePolitico, so this list is read-only as far as the stored
     * link goes.
     */
    @OneToMany(mappedBy = "tipoAgentePolitico")
    private List<AgentePolitico> agentePoliticoList;

    public TipoAgentePolitico() {
    }

    public Integer getIdTipoAgentePolitico() {
        return idTipoAgentePolitico;
    }

    public void setIdTipoAgentePolitico(Integer idTipoAgentePolitico) {
        this.idTipoAgentePolitico = idTipoAgentePolitico;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String newValue) {
        String oldValue = this.descricao;
        this.descricao = newValue;
        changeSupport.firePropertyChange("descricao", oldValue, newValue);
    }

    public List<AgentePolitico> getAgentePoliticoList() {
        return agentePoliticoList;
    }

    /**
     * Sets the reference directly, with no event.
     */
    public void setAgentePoliticoList(List<AgentePolitico> agentePoliticoList) {
        this.agentePoliticoList = agentePoliticoList;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Hash is 0 without an id, otherwise the id's int value (id 4 gives 4).
        hash += (idTipoAgentePolitico != null ? idTipoAgentePolitico.hashCode() : 0);
        return hash;
    }

    // Two instances are equal when both carry the same id; instances without an id are equal
    // only to themselves, so combo boxes can select a row loaded by another query.
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof TipoAgentePolitico)) {
            return false;
        }
        TipoAgentePolitico other = (TipoAgentePolitico) object;
        // The other side's id is read from its field; null on this side always gives false.
        return this.idTipoAgentePolitico != null && this.idTipoAgentePolitico.equals(other.idTipoAgentePolitico);
    }

    // Text shown by the combo boxes, which have no renderer.
    @Override
    public String toString() {
        // Returns "" for a missing description.
        return descricao == null ? "" : descricao;
    }
}
