/*
 * Maps one row of TCE.Gestor, which links an AgentePolitico to an UnidadeOrcamentaria and an
 * UnidadeGestora for a reference month and year, and also carries values read from a fixed-width
 * text line. Persistent fields are checked by Bean Validation, while the transient cpf,
 * dataVigencia, tipoData and numeroUnidadeOrcamentaria take file positions declared by
 * annotations. The setters of mapped columns and relations, except setIdGestor, notify the
 * inherited changeSupport with old and new values; the transient setters do not. The inherited
 * hooks getNamedQuery, inicializaTransientes and montaIdentificadorRegistro supply a
 * duplicate-count query, copy relation data into the transient fields, and label a file line for
 * messages.
 */
package br.gov.pi.tce.sagres.entity.v2012;

import br.gov.pi.tce.sagres.annotation.AnotacaoRelacaoTransiente;
import br.gov.pi.tce.sagres.annotation.CampoArquivo;
import br.gov.pi.tce.sagres.annotation.RelationMarker;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Query;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Range;

/**
 * The unique pair of agent and budget unit is the same pair counted by Gestor.naoDeveExistir, so a
 * count above zero from that query means a row with that pair is already stored.
 */
@Entity
@Table(name = "Gestor", schema = "TCE", uniqueConstraints = {
    @UniqueConstraint(columnNames = {"id_AgentesPoliticos", "id_UnOrcamentaria"})})
@NamedQueries(
@NamedQuery(name = "Gestor.naoDeveExistir", query = "select count(*) from Gestor obj where obj.agentePolitico = :agentePolitico and obj.unidadeOrcamentaria = :unidadeOrcamentaria"))
public class Gestor extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_Gestor", nullable = false)
    private Integer idGestor;
    // Validation accepts only 2000 through 2020, so an anoReferencia of 2021 fails with the
    // message given here.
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
    @NotNull(message = "O agente político é de preenchimento obrigatório.")
    @JoinColumn(name = "id_AgentesPoliticos", referencedColumnName = "id_AgentesPoliticos", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @org.hibernate.annotations.ForeignKey(name = "FK_GES_AGENTE_POLITICO")
    @RelationMarker
    private AgentePolitico agentePolitico;
    // Not stored; the eleven characters at file positions 7 to 17 are tied to the cpf attribute of
    // AgentePolitico, and inicializaTransientes refills this field from a loaded agent.
    @Transient
    @AnotacaoRelacaoTransiente(posicaoInicial=7, posicaoFinal=17, classeRelacionada=AgentePolitico.class, atributo="cpf")
    private String cpf;
    // Exists only in memory; positions 18 to 25 give eight characters, the same span
    // montaIdentificadorRegistro prints as the start/end date.
    @Transient
    @CampoArquivo(posicaoInicial=18, posicaoFinal=25, descricao = "")
    private Date dataVigencia;
    // A single character at position 26 with no database column behind it.
    @Transient
    @CampoArquivo(posicaoInicial=26, posicaoFinal=26, descricao = "")
    private String tipoData; 
    // Optional end of the term; unlike dataInicio it may be left null.
    @Column(name = "dt_final")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataFinal;
    @NotNull(message = "A data inicial é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_inicio", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataInicio;
    // Nullable flag kept in a one-character column.
    @Column(name = "st_Situacao", length = 1)
    private Boolean statusSituacao;
    // Required like the other two relations, but it has no @RelationMarker or file position and
    // plays no part in equals, hashCode or the duplicate query.
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @org.hibernate.annotations.ForeignKey(name = "FK_GES_UN_GESTORA")
    private UnidadeGestora unidadeGestora;
    @NotNull(message = "A unidade orçamentária é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UnOrcamentaria", referencedColumnName = "id_UnOrcamentaria", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @org.hibernate.annotations.ForeignKey(name = "FK_GES_UNIDADE_ORCAMENTARIA")
    @RelationMarker
    private UnidadeOrcamentaria unidadeOrcamentaria;
    // Positions 27 to 36 pair with numeroUnidadeOrcamentaria on UnidadeOrcamentaria;
    // inicializaTransientes fills it back from the loaded unit.
    @Transient
    @AnotacaoRelacaoTransiente(posicaoInicial=27, posicaoFinal=36, classeRelacionada=UnidadeOrcamentaria.class, atributo="numeroUnidadeOrcamentaria")
    private String numeroUnidadeOrcamentaria;

    public Gestor() {
    }

    public Gestor(Integer idGestor) {
        this.idGestor = idGestor;
    }

    // Sets only scalar columns; the three required relations stay null, so validation fails until
    // they are assigned.
    public Gestor(Integer idGestor, Short dtAnoReferencia, Date dtFinal, Date dtInicio, Short dtMesReferencia) {
        this.idGestor = idGestor;
        this.anoReferencia = dtAnoReferencia;
        this.dataFinal = dtFinal;
        this.dataInicio = dtInicio;
        this.mesReferencia = dtMesReferencia;
    }

    public void setIdGestor(Integer idGestor) {
        this.idGestor = idGestor;
    }

    // Keeps the previous value before assigning so listeners on changeSupport receive both old and
    // new; the other notifying setters follow the same pattern.
    public void setAnoReferencia(Short newValue) {
        Short oldValue = anoReferencia;
        this.anoReferencia = newValue;
        changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
    }

    public void setDataFinal(Date dataFinal) {
        Date oldDataFinal = this.dataFinal;
        this.dataFinal = dataFinal;
        changeSupport.firePropertyChange("dataFinal", oldDataFinal, dataFinal);
    }

    public void setDataInicio(Date dataInicio) {
        Date oldDataInicio = this.dataInicio;
        this.dataInicio = dataInicio;
        changeSupport.firePropertyChange("dataInicio", oldDataInicio, dataInicio);
    }

    public void setMesReferencia(Short newValue) {
        Short oldValue = mesReferencia;
        this.mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public void setStatusSituacao(Boolean statusSituacao) {
        Boolean oldStatusSituacao = this.statusSituacao;
        this.statusSituacao = statusSituacao;
        changeSupport.firePropertyChange("statusSituacao", oldStatusSituacao, statusSituacao);
    }

    public void setAgentePolitico(AgentePolitico agentePolitico) {
        AgentePolitico oldAgentePolitico = this.agentePolitico;
        this.agentePolitico = agentePolitico;
        changeSupport.firePropertyChange("agentePolitico", oldAgentePolitico, agentePolitico);
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldUnidadeGestora = unidadeGestora;
        this.unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldUnidadeGestora, newValue);
    }

    public Integer getIdGestor() {
        return idGestor;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public Date getDataFinal() {
        return dataFinal;
    }

    public Date getDataInicio() {
        return dataInicio;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public Boolean getStatusSituacao() {
        return statusSituacao;
    }

    public AgentePolitico getAgentePolitico() {
        return agentePolitico;
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }
    
    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public Date getDataVigencia() {
        return dataVigencia;
    }

    public void setDataVigencia(Date dataVigencia) {
        this.dataVigencia = dataVigencia;
    }

    public String getTipoData() {
        return tipoData;
    }

    public void setTipoData(String tipoData) {
        this.tipoData = tipoData;
    }

    public UnidadeOrcamentaria getUnidadeOrcamentaria() {
        return unidadeOrcamentaria;
    }

    public void setUnidadeOrcamentaria(UnidadeOrcamentaria newValue) {
        UnidadeOrcamentaria oldValue = unidadeOrcamentaria;
        this.unidadeOrcamentaria = newValue;
        changeSupport.firePropertyChange("unidadeOrcamentaria", oldValue, newValue);
    }
    
    public String getNumeroUnidadeOrcamentaria() {
        return numeroUnidadeOrcamentaria;
    }

    public void setNumeroUnidadeOrcamentaria(String numeroUnidadeOrcamentaria) {
        this.numeroUnidadeOrcamentaria = numeroUnidadeOrcamentaria;
    }    

    // Equality rests on the ids of the agent and the budget unit rather than on idGestor,
    // mirroring the unique constraint.
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Gestor other = (Gestor) obj;
        // A relation present here but absent on the other side makes the two unequal; a relation
        // that is null on this side is not compared at all.
        if ((this.getAgentePolitico() != null && other.getAgentePolitico() == null) || (this.getUnidadeOrcamentaria() != null && other.getUnidadeOrcamentaria() == null)) {
            return false;
        }
        // The check above guarantees the other agent is non-null at this point, so only the two
        // ids are compared.
        if (this.getAgentePolitico() != null && !this.getAgentePolitico().getIdAgentePolitico().equals(other.getAgentePolitico().getIdAgentePolitico())) {
            return false;
        }
        if (this.getUnidadeOrcamentaria() != null && !this.getUnidadeOrcamentaria().getIdUnidadeOrcamentaria().equals(other.getUnidadeOrcamentaria().getIdUnidadeOrcamentaria())) {
            return false;
        }
        return true;
    }

    // Uses the same two ids as equals: with id hash codes a and u the result is (89 * 7 + a) * 89
    // + u = 55447 + 89a + u, and a missing relation or id adds 0, so a Gestor with neither
    // relation hashes to 55447.
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 89 * hash + (this.getAgentePolitico() != null && this.getAgentePolitico().getIdAgentePolitico() != null ? this.getAgentePolitico().getIdAgentePolitico().hashCode() : 0);
        hash = 89 * hash + (this.getUnidadeOrcamentaria() != null && this.getUnidadeOrcamentaria().getIdUnidadeOrcamentaria() != null ? this.getUnidadeOrcamentaria().getIdUnidadeOrcamentaria().hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        // Produces text such as " Data Início: 01/03/2012 Agente: " followed by the agent's name,
        // with the date as day/month/year.
        return " Data Início: " + sdf.format(this.getDataInicio()) + " Agente: " + this.getAgentePolitico().getNome();
    }
    
    // Binds this entity's agent and budget unit to Gestor.naoDeveExistir and returns the count
    // query unexecuted for the caller to run.
    @Override
    public Query getNamedQuery(Object obj, EntityManager em) {
        Gestor entity = (Gestor) obj;
        Query q = em.createNamedQuery("Gestor.naoDeveExistir");
        q.setParameter("agentePolitico", entity.getAgentePolitico());
        q.setParameter("unidadeOrcamentaria", entity.getUnidadeOrcamentaria());
        return q;
    }
    
    // Copies values from the loaded relations into the transient fields so the entity exposes what
    // a file line would have supplied; each copy is skipped when its relation is null, leaving
    // that field as it was.
    @Override
    public void inicializaTransientes() {
        if (this.getUnidadeOrcamentaria() != null) {
            this.setNumeroUnidadeOrcamentaria(this.getUnidadeOrcamentaria().getNumeroUnidadeOrcamentaria());   
        }
        if (agentePolitico != null) {
            this.cpf = agentePolitico.getCpf();
        }
    }
    
    // substring(6,17) takes zero-based indexes 6 to 16, the eleven characters named by positions 7
    // to 17 when counted from 1, and substring(17,25) takes positions 18 to 25; a row "GGGGGG" +
    // "12345678901" + "01032012" yields " Id: Cpf do Agente Político 12345678901, data de
    // início/fim 01032012".
    @Override
    public String montaIdentificadorRegistro(String row) {
        try {
            return " Id: Cpf do Agente Político " + row.substring(6,17) + ", data de início/fim " + row.substring(17,25);
        } catch (Exception ex) {
            // A row shorter than 25 characters or a null row ends up here, and the whole row is
            // echoed, as "Linha do Arquivo [null]" when it is null.
            return "Linha do Arquivo [" + row + "]";
        }
    }    
}
