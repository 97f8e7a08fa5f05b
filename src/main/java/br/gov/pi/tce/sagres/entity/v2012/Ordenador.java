/*
 * Maps one ordenador period to TCE.Ordenador and implements the EntityTCE hooks for it.
 * inicializaTransientes fills the transient cpf and unit number from the two required relations.
 * getNamedQuery builds the count of open periods for the same agent and unit.
 * montaIdentificadorRegistro labels a raw import line in messages. Persistent setters report each
 * change through the inherited changeSupport, while the id and the transient keys are set without
 * notice. Equality is by reference until the database assigns idOrdenador, and by id after that.
 */
package br.gov.pi.tce.sagres.entity.v2012;

import br.gov.pi.tce.sagres.annotation.AnotacaoRelacaoTransiente;
import br.gov.pi.tce.sagres.annotation.RelationMarker;

import java.io.Serializable;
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
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Range;

/**
 * Ordenador de despesa: the agente político who authorizes the expenses of a unidade orçamentária from
 * dataInicio on; the period stays open while dataFinal is null. The import
 * (ImportadorTabelas.importaOrdenador) reads the line at fixed positions: 7 to 17 CPF, 18 to 27 unidade
 * orçamentária, 28 to 35 date (ddMMyyyy), 36 indicator (1 = inclusion, other = closing). Only
 * one open period may exist per agent and unit.
 */
@Entity
@Table(name = "Ordenador", schema = "TCE")
@NamedQueries(
@NamedQuery(name = "Ordenador.naoDeveExistir", query = "select count(*) from Ordenador obj where obj.agentePolitico = :agentePolitico and obj.unidadeOrcamentaria = :unidadeOrcamentaria and obj.dataFinal is null"))
public class Ordenador extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Filled by the database identity column on insert, so it stays null for a new object; equals
     * and hashCode below change behaviour on that null.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_Ordenador", nullable = false)
    private Integer idOrdenador;
    /**
     * Bean Validation limits: the year must lie in 2000 to 2020 and the month below in 1 to 12,
     * each with the message shown. The setters accept any Short, so a value out of range is only
     * reported when the object is validated.
     */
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
    /**
     * Required and lazily loaded. The transient cpf below mirrors its CPF, and together with
     * unidadeOrcamentaria it is one of the two values bound in the open-period count.
     */
    @NotNull(message = "O agente político é de preenchimento obrigatório.")
    @JoinColumn(name = "id_AgentePolitico", referencedColumnName = "id_AgentesPoliticos", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @org.hibernate.annotations.ForeignKey(name = "FK_ORD_AGENTE_POLITICO")
    @RelationMarker
    private AgentePolitico agentePolitico;
    // Transient; inicializaTransientes copies the agente político's CPF (positions 7 to 17).
    @Transient
    @AnotacaoRelacaoTransiente(posicaoInicial = 7, posicaoFinal = 17, classeRelacionada = AgentePolitico.class, atributo = "cpf")
    private String cpf;
    @NotNull(message = "A unidade orçamentária é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UnOrcamentaria", referencedColumnName = "id_UnOrcamentaria", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @org.hibernate.annotations.ForeignKey(name = "FK_ORD_UNIDADE_ORCAMENTARIA")
    @RelationMarker
    private UnidadeOrcamentaria unidadeOrcamentaria;
    // Transient; inicializaTransientes copies the unidade orçamentária's number (positions 18 to 27).
    @Transient
    @AnotacaoRelacaoTransiente(posicaoInicial = 18, posicaoFinal = 27, classeRelacionada = UnidadeOrcamentaria.class, atributo = "numeroUnidadeOrcamentaria")
    private String numeroUnidadeOrcamentaria;
    /**
     * Required start of the period, stored as TIMESTAMP, so any time part set on the Date is kept.
     */
    @NotNull(message = "A data inicial é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_Inicio", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataInicio;
    /**
     * Optional end of the period; while it is null the row is one that Ordenador.naoDeveExistir
     * counts.
     */
    @Column(name = "dt_Final")
    @Temporal(TemporalType.TIMESTAMP)
    private Date dataFinal;
    /**
     * Nullable Boolean in a one-character column with no validation, so null, true and false are
     * all accepted.
     */
    @Column(name = "st_Situacao", length = 1)
    private Boolean statusSituacao;
    /**
     * Required like the two relations above, but it carries neither RelationMarker nor a transient
     * positional key.
     */
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @org.hibernate.annotations.ForeignKey(name = "FK_ORD_UN_GESTORA")
    private UnidadeGestora unidadeGestora;

    public Ordenador() {
    }

    public Integer getIdOrdenador() {
        return idOrdenador;
    }

    /**
     * Unlike the persistent setters, setIdOrdenador, setCpf and setNumeroUnidadeOrcamentaria fire
     * no property change, so listeners on changeSupport never see these values change.
     */
    public void setIdOrdenador(Integer idOrdenador) {
        this.idOrdenador = idOrdenador;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    /**
     * Stores the new value first and then reports old and new under "anoReferencia"; the other
     * persistent setters follow the same order with their own property names.
     */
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

    public AgentePolitico getAgentePolitico() {
        return agentePolitico;
    }

    public void setAgentePolitico(AgentePolitico newValue) {
        AgentePolitico oldValue = this.agentePolitico;
        this.agentePolitico = newValue;
        changeSupport.firePropertyChange("agentePolitico", oldValue, newValue);
    }

    /**
     * CPF of the agente político. Empenho.inicializaTransientes calls this getter without first initializing
     * the ordenador's transients, so it falls back to the agent when the field is empty.
     */
    public String getCpf() {
        // Example: with cpf null and an agent present, the agent's CPF is returned. Once cpf holds
        // a value it wins even if agentePolitico is replaced later, until setCpf or
        // inicializaTransientes overwrites it. With both null the result is null.
        if (cpf == null && agentePolitico != null) {
            return agentePolitico.getCpf();
        }
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public UnidadeOrcamentaria getUnidadeOrcamentaria() {
        return unidadeOrcamentaria;
    }

    public void setUnidadeOrcamentaria(UnidadeOrcamentaria newValue) {
        UnidadeOrcamentaria oldValue = this.unidadeOrcamentaria;
        this.unidadeOrcamentaria = newValue;
        changeSupport.firePropertyChange("unidadeOrcamentaria", oldValue, newValue);
    }

    public String getNumeroUnidadeOrcamentaria() {
        return numeroUnidadeOrcamentaria;
    }

    public void setNumeroUnidadeOrcamentaria(String numeroUnidadeOrcamentaria) {
        this.numeroUnidadeOrcamentaria = numeroUnidadeOrcamentaria;
    }

    public Date getDataInicio() {
        return dataInicio;
    }

    public void setDataInicio(Date newValue) {
        Date oldValue = this.dataInicio;
        this.dataInicio = newValue;
        changeSupport.firePropertyChange("dataInicio", oldValue, newValue);
    }

    public Date getDataFinal() {
        return dataFinal;
    }

    public void setDataFinal(Date newValue) {
        Date oldValue = this.dataFinal;
        this.dataFinal = newValue;
        changeSupport.firePropertyChange("dataFinal", oldValue, newValue);
    }

    public Boolean getStatusSituacao() {
        return statusSituacao;
    }

    public void setStatusSituacao(Boolean newValue) {
        Boolean oldValue = this.statusSituacao;
        this.statusSituacao = newValue;
        changeSupport.firePropertyChange("statusSituacao", oldValue, newValue);
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldValue = this.unidadeGestora;
        this.unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }

    /**
     * Uses the id once it is assigned and the identity hash before that, matching equals below:
     * two unsaved instances are equal only when they are the same reference.
     */
    @Override
    public int hashCode() {
        return (idOrdenador != null ? idOrdenador.hashCode() : System.identityHashCode(this));
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // instanceof lets subclasses such as Hibernate lazy proxies pass, and the other side's id
        // is read through getIdOrdenador so that a proxy answers it.
        if (!(object instanceof Ordenador)) {
            return false;
        }
        Ordenador other = (Ordenador) object;
        // A null id on this side gives false for every object but itself, even another instance
        // whose id is also null.
        return this.idOrdenador != null && this.idOrdenador.equals(other.getIdOrdenador());
    }

    // Shown in the ordenador combo of EmpenhoDialog and in the critique messages. The relations
    // are LAZY: outside an open session reading the name may fail.
    @Override
    public String toString() {
        // With neither relation set the result is an empty string. With only the unit set it
        // begins with " - U.O.: ".
        StringBuilder sb = new StringBuilder();
        if (agentePolitico != null) {
            sb.append(agentePolitico.getNome()).append(" - CPF: ").append(agentePolitico.getCpf());
        }
        if (unidadeOrcamentaria != null) {
            sb.append(" - U.O.: ").append(unidadeOrcamentaria.getNumeroUnidadeOrcamentaria());
        }
        return sb.toString();
    }

    // Binds the entity objects, because the JPQL compares obj.agentePolitico and
    // obj.unidadeOrcamentaria directly; only an open period (dataFinal null) counts.
    @Override
    public Query getNamedQuery(Object obj, EntityManager em) {
        // The cast assumes obj is an Ordenador; any other type throws ClassCastException. If
        // either relation is null, the JPQL equality compares with null, which matches no row, so
        // the count comes back zero.
        Ordenador entity = (Ordenador) obj;
        Query q = em.createNamedQuery("Ordenador.naoDeveExistir");
        q.setParameter("agentePolitico", entity.getAgentePolitico());
        q.setParameter("unidadeOrcamentaria", entity.getUnidadeOrcamentaria());
        return q;
    }

    /**
     * Copies only from relations that are set; a null relation leaves the earlier transient value
     * in place. Both reads go through LAZY relations, so the related objects must be loadable when
     * this runs.
     */
    @Override
    public void inicializaTransientes() {
        if (agentePolitico != null) {
            this.cpf = agentePolitico.getCpf();
        }
        if (unidadeOrcamentaria != null) {
            this.numeroUnidadeOrcamentaria = unidadeOrcamentaria.getNumeroUnidadeOrcamentaria();
        }
    }

    // substring(6,17) is positions 7 to 17 (CPF) and substring(17,27) positions 18 to 27
    // (unidade orçamentária). A short line falls into the catch and is echoed whole.
    @Override
    public String montaIdentificadorRegistro(String row) {
        // Needs at least 27 characters. For example, a 27-character line gives the 11-character
        // CPF at indexes 6 to 16 and the 10-character unit at 17 to 26. A null row is also caught,
        // and the result is "Linha do Arquivo [null]".
        try {
            return " Id: Cpf do Agente Político " + row.substring(6, 17) + ", unidade orçamentária " + row.substring(17, 27);
        } catch (Exception ex) {
            return "Linha do Arquivo [" + row + "]";
        }
    }
}
