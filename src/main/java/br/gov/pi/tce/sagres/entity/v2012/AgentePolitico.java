/*
 * Maps one agente político row in TCE.AgentePolitico: competência, name, documents, address,
 * parents, and relations to UF, marital status, agent type and unidade gestora. Only the annotated
 * fields are checked by bean validation; the rest are free text with no limit beyond the column
 * default. Each setter except the id's announces the old and new value through the inherited
 * changeSupport. getNamedQuery counts the rows that share this agent's cpf.
 */
package br.gov.pi.tce.sagres.entity.v2012;

import java.io.Serializable;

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
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

/**
 * Agente político (gestor or ordenador de despesa). The import of Gestor and Ordenador finds the
 * agent by cpf with getSingleResult, so a cpf must not repeat.
 */
@Entity
@Table(name = "AgentePolitico", schema = "TCE")
@NamedQueries(
@NamedQuery(name = "AgentePolitico.naoDeveExistir", query = "select count(*) from AgentePolitico obj where obj.cpf = :cpf"))
public class AgentePolitico extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The column is named id_AgentesPoliticos while the field is idAgentePolitico; JPQL uses the
     * field name and SQL uses the column name. It stays null until the row is inserted, since
     * IDENTITY leaves the value to the database.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_AgentesPoliticos", nullable = false)
    private Integer idAgentePolitico;
    /**
     * Bean validation refuses a null year and years outside 2000 to 2020; the column alone would
     * accept any value.
     */
    @Range(min = 2000, max = 2020, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;
    /**
     * Months 1 to 12 only; 0 or 13 fail with this message.
     */
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    /**
     * Required by NotEmpty, which also refuses the empty string, but with no length limit.
     */
    @NotEmpty(message = "O nome do agente político é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "no_AgentePolitico", nullable = false)
    private String nome;
    // Optional; when filled AgentePoliticoManager.validate checks the digits.
    @Length(max = 11, message = "O CPF deve ter no máximo 11 caracteres.")
    @Column(name = "nu_CPF", length = 11)
    private String cpf;
    /**
     * rg and orgaoExpedidor carry no validation and may be null or empty.
     */
    @Column(name = "nu_RG")
    private String rg;
    @Column(name = "de_OrgaoExpedidor")
    private String orgaoExpedidor;
    /**
     * Stored as typed; no format check is applied to the e-mail.
     */
    @Column(name = "nm_Email")
    private String email;
    @Column(name = "de_Endereco")
    private String endereco;
    @Column(name = "de_Complemento")
    private String complemento;
    @Column(name = "de_Bairro")
    private String bairro;
    /**
     * The município is plain text here, not a link to any table.
     */
    @Column(name = "de_Municipio")
    private String municipio;
    // The screen's mask gives eight digits.
    @Length(max = 8, message = "O CEP deve ter no máximo 8 caracteres.")
    @Column(name = "nu_CEP", length = 8)
    private String cep;
    /**
     * The parents' names are optional and unchecked.
     */
    @Column(name = "no_Pai")
    private String nomePai;
    @Column(name = "no_Mae")
    private String nomeMae;
    // The list screen fetches codigoUF and tipoAgentePolitico with inner joins, so an agent
    // without either would disappear from it; estadoCivil is left-joined and optional.
    @NotNull(message = "A UF é de preenchimento obrigatório.")
    @JoinColumn(name = "id_CodigoUF", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_AGP_CODIGO_UF")
    private CodigoUF codigoUF;
    /**
     * Both the column and the relation accept null, so an agent may have no marital status.
     */
    @JoinColumn(name = "id_TipoEstadoCivil", nullable = true)
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_AGP_ESTADO_CIVIL")
    private TipoEstadoCivil estadoCivil;
    /**
     * Declared non-optional, so saving without it fails; NotNull reports the gap first, with this
     * message.
     */
    @NotNull(message = "O tipo do agente político é de preenchimento obrigatório.")
    @JoinColumn(name = "id_TipoAgentePolitico", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_AGP_TIPO_AGENTE_POLITICO")
    private TipoAgentePolitico tipoAgentePolitico;
    /**
     * Required like the UF and the agent type; together with the competência fields it ties the
     * agent to one unit and month.
     */
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_AGP_UN_GESTORA")
    private UnidadeGestora unidadeGestora;

    /**
     * JPA needs this no-argument constructor to instantiate the rows it loads.
     */
    public AgentePolitico() {
    }

    public Integer getIdAgentePolitico() {
        return idAgentePolitico;
    }

    public void setIdAgentePolitico(Integer idAgentePolitico) {
        this.idAgentePolitico = idAgentePolitico;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public void setAnoReferencia(Short newValue) {
        Short oldValue = this.anoReferencia;
        this.anoReferencia = newValue;
        // The event goes out after the field changes, so listeners that read the entity see the
        // new value.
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

    public String getNome() {
        return nome;
    }

    public void setNome(String newValue) {
        String oldValue = this.nome;
        this.nome = newValue;
        changeSupport.firePropertyChange("nome", oldValue, newValue);
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String newValue) {
        String oldValue = this.cpf;
        // The value is stored as given, with its punctuation: "000.000.000-00" has 14 characters
        // and fails the 11-character limit, while the bare 11 digits pass.
        this.cpf = newValue;
        changeSupport.firePropertyChange("cpf", oldValue, newValue);
    }

    public String getRg() {
        return rg;
    }

    public void setRg(String newValue) {
        String oldValue = this.rg;
        this.rg = newValue;
        changeSupport.firePropertyChange("rg", oldValue, newValue);
    }

    public String getOrgaoExpedidor() {
        return orgaoExpedidor;
    }

    public void setOrgaoExpedidor(String newValue) {
        String oldValue = this.orgaoExpedidor;
        this.orgaoExpedidor = newValue;
        changeSupport.firePropertyChange("orgaoExpedidor", oldValue, newValue);
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String newValue) {
        String oldValue = this.email;
        this.email = newValue;
        changeSupport.firePropertyChange("email", oldValue, newValue);
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String newValue) {
        String oldValue = this.endereco;
        this.endereco = newValue;
        changeSupport.firePropertyChange("endereco", oldValue, newValue);
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String newValue) {
        String oldValue = this.complemento;
        this.complemento = newValue;
        changeSupport.firePropertyChange("complemento", oldValue, newValue);
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String newValue) {
        String oldValue = this.bairro;
        this.bairro = newValue;
        changeSupport.firePropertyChange("bairro", oldValue, newValue);
    }

    public String getMunicipio() {
        return municipio;
    }

    public void setMunicipio(String newValue) {
        String oldValue = this.municipio;
        this.municipio = newValue;
        changeSupport.firePropertyChange("municipio", oldValue, newValue);
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String newValue) {
        String oldValue = this.cep;
        // A CEP typed with a hyphen has 9 characters and fails the 8-character limit; only the
        // bare digits pass.
        this.cep = newValue;
        changeSupport.firePropertyChange("cep", oldValue, newValue);
    }

    public String getNomePai() {
        return nomePai;
    }

    public void setNomePai(String newValue) {
        String oldValue = this.nomePai;
        this.nomePai = newValue;
        changeSupport.firePropertyChange("nomePai", oldValue, newValue);
    }

    public String getNomeMae() {
        return nomeMae;
    }

    public void setNomeMae(String newValue) {
        String oldValue = this.nomeMae;
        this.nomeMae = newValue;
        changeSupport.firePropertyChange("nomeMae", oldValue, newValue);
    }

    public CodigoUF getCodigoUF() {
        // May return a lazy proxy, which needs an open EntityManager before its fields can be
        // read.
        return codigoUF;
    }

    public void setCodigoUF(CodigoUF newValue) {
        CodigoUF oldValue = this.codigoUF;
        // Null is accepted here; the NotNull on the field refuses it only when the entity is
        // validated.
        this.codigoUF = newValue;
        changeSupport.firePropertyChange("codigoUF", oldValue, newValue);
    }

    public TipoEstadoCivil getEstadoCivil() {
        return estadoCivil;
    }

    public void setEstadoCivil(TipoEstadoCivil newValue) {
        TipoEstadoCivil oldValue = this.estadoCivil;
        // Unlike the other relations, null is a valid final value here.
        this.estadoCivil = newValue;
        changeSupport.firePropertyChange("estadoCivil", oldValue, newValue);
    }

    public TipoAgentePolitico getTipoAgentePolitico() {
        return tipoAgentePolitico;
    }

    public void setTipoAgentePolitico(TipoAgentePolitico newValue) {
        TipoAgentePolitico oldValue = this.tipoAgentePolitico;
        this.tipoAgentePolitico = newValue;
        changeSupport.firePropertyChange("tipoAgentePolitico", oldValue, newValue);
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldValue = this.unidadeGestora;
        this.unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }

    // Shown in the agent combo of GestorDialog.
    @Override
    public String toString() {
        // Returns nome unchanged, which is null when the name is unset.
        return nome;
    }

    @Override
    public Query getNamedQuery(Object obj, EntityManager em) {
        // The argument, not this object, supplies the cpf; anything other than an AgentePolitico
        // causes a ClassCastException.
        AgentePolitico entity = (AgentePolitico) obj;
        Query q = em.createNamedQuery("AgentePolitico.naoDeveExistir");
        // The cpf is optional, and a null cpf makes the equality match no row, so agents without a
        // cpf never count as duplicates of each other.
        q.setParameter("cpf", entity.getCpf());
        return q;
    }
}
