/*
 * Maps a creditor record: its competência, name, CPF/CNPJ, optional address and phone fields, the
 * required state, an optional creditor type and the owning unit. Setters publish property changes
 * for the form bindings, and equality follows the database key. getNamedQuery counts rows with the
 * same CPF/CNPJ across the whole table, regardless of unit or period. The comparison is exact
 * string equality, so the check holds only while every record writes the number in the same form.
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
 * Fornecedor (creditor) of the empenhos. The CPF/CNPJ is the key by which the empenho locates the
 * fornecedor, so it must not repeat. The default fornecedor "Folha de Pagamento" has
 * CPF/CNPJ 00000000000000 (LoginFrame.gravarFornecedorPadrao).
 */
@Entity
@Table(name = "Fornecedor", schema = "TCE")
@NamedQueries(
@NamedQuery(name = "Fornecedor.naoDeveExistir", query = "select count(*) from Fornecedor obj where obj.cpfCnpj = :cpfCnpj"))
public class Fornecedor extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_Fornecedores", nullable = false)
    private Integer idFornecedor;
    /**
     * Years 2000 through 2020 inclusive pass; anything outside, or null, fails with the matching
     * message.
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
    @NotEmpty(message = "O nome do fornecedor é de preenchimento obrigatório.")
    @Length(max = 100, message = "O nome do fornecedor deve ter no máximo 100 caracteres.")
    @Basic(optional = false)
    @Column(name = "no_Fornecedor", nullable = false, length = 100)
    private String nome;
    /**
     * Up to 14 characters: enough for a 14-digit CNPJ or an 11-digit CPF written without
     * punctuation. A CNPJ formatted with dots, slash and dash runs to 18 characters and fails the
     * length check.
     */
    @NotEmpty(message = "O CPF/CNPJ do fornecedor é de preenchimento obrigatório.")
    @Length(max = 14, message = "O CPF/CNPJ do fornecedor deve ter no máximo 14 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_CpfCnpj", nullable = false, length = 14)
    private String cpfCnpj;
    /**
     * Address fields are optional. Length treats null as valid, so only a non-null value over its
     * cap is rejected.
     */
    @Length(max = 100, message = "O endereço deve ter no máximo 100 caracteres.")
    @Column(name = "de_Endereco", length = 100)
    private String endereco;
    @Length(max = 50, message = "O complemento deve ter no máximo 50 caracteres.")
    @Column(name = "de_Complemento", length = 50)
    private String complemento;
    @Length(max = 50, message = "O bairro deve ter no máximo 50 caracteres.")
    @Column(name = "de_Bairro", length = 50)
    private String bairro;
    @Length(max = 100, message = "O município deve ter no máximo 100 caracteres.")
    @Column(name = "de_Municipio", length = 100)
    private String municipio;
    /**
     * Eight characters fits a CEP written as digits only, without the dash.
     */
    @Length(max = 8, message = "O CEP deve ter no máximo 8 caracteres.")
    @Column(name = "nu_Cep", length = 8)
    private String cep;
    /**
     * The area code is held apart from the telephone number, in its own two-character field.
     */
    @Length(max = 2, message = "O DDD deve ter no máximo 2 caracteres.")
    @Column(name = "nu_DDD", length = 2)
    private String ddd;
    @Length(max = 8, message = "O telefone deve ter no máximo 8 caracteres.")
    @Column(name = "nu_Fone", length = 8)
    private String telefone;
    @Length(max = 20, message = "A inscrição estadual deve ter no máximo 20 caracteres.")
    @Column(name = "nu_InscricaoEstadual", length = 20)
    private String inscricaoEstadual;
    /**
     * Required, and fetched lazily. NotNull produces the message shown.
     */
    @NotNull(message = "A UF do fornecedor é de preenchimento obrigatório.")
    @JoinColumn(name = "id_CodigoUF", referencedColumnName = "id_CodigoUF", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_FOR_CODIGO_UF")
    private CodigoUF codigoUF;
    /**
     * Optional: there is no NotNull and the join column is nullable, so a creditor may be saved
     * without a type.
     */
    @JoinColumn(name = "id_TipoCredor", referencedColumnName = "id_TipoCredor")
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_FOR_TIPO_CREDOR")
    private TipoCredor tipoCredor;
    /**
     * Required. The duplicate query does not filter by this unit.
     */
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_FOR_UN_GESTORA")
    private UnidadeGestora unidadeGestora;

    public Fornecedor() {
    }

    public Integer getIdFornecedor() {
        return idFornecedor;
    }

    /**
     * A plain setter with no change event, unlike the data setters below.
     */
    public void setIdFornecedor(Integer idFornecedor) {
        this.idFornecedor = idFornecedor;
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

    public String getNome() {
        return nome;
    }

    public void setNome(String newValue) {
        String oldValue = this.nome;
        this.nome = newValue;
        changeSupport.firePropertyChange("nome", oldValue, newValue);
    }

    public String getCpfCnpj() {
        return cpfCnpj;
    }

    /**
     * Fires a change like the other setters. This setter does not itself run the duplicate count.
     */
    public void setCpfCnpj(String newValue) {
        String oldValue = this.cpfCnpj;
        this.cpfCnpj = newValue;
        changeSupport.firePropertyChange("cpfCnpj", oldValue, newValue);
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
        this.cep = newValue;
        changeSupport.firePropertyChange("cep", oldValue, newValue);
    }

    public String getDdd() {
        return ddd;
    }

    public void setDdd(String newValue) {
        String oldValue = this.ddd;
        this.ddd = newValue;
        changeSupport.firePropertyChange("ddd", oldValue, newValue);
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String newValue) {
        String oldValue = this.telefone;
        this.telefone = newValue;
        changeSupport.firePropertyChange("telefone", oldValue, newValue);
    }

    public String getInscricaoEstadual() {
        return inscricaoEstadual;
    }

    public void setInscricaoEstadual(String newValue) {
        String oldValue = this.inscricaoEstadual;
        this.inscricaoEstadual = newValue;
        changeSupport.firePropertyChange("inscricaoEstadual", oldValue, newValue);
    }

    public CodigoUF getCodigoUF() {
        return codigoUF;
    }

    public void setCodigoUF(CodigoUF newValue) {
        CodigoUF oldValue = this.codigoUF;
        this.codigoUF = newValue;
        changeSupport.firePropertyChange("codigoUF", oldValue, newValue);
    }

    public TipoCredor getTipoCredor() {
        return tipoCredor;
    }

    public void setTipoCredor(TipoCredor newValue) {
        TipoCredor oldValue = this.tipoCredor;
        this.tipoCredor = newValue;
        changeSupport.firePropertyChange("tipoCredor", oldValue, newValue);
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldValue = this.unidadeGestora;
        this.unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }

    @Override
    public int hashCode() {
        // Unsaved instances hash by identity and saved ones by id, so the hash changes once the id
        // is assigned on persist.
        return (idFornecedor != null ? idFornecedor.hashCode() : System.identityHashCode(this));
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Fornecedor)) {
            return false;
        }
        Fornecedor other = (Fornecedor) object;
        // Distinct objects are equal only when this one has an id equal to the other's. Two
        // unsaved creditors with the same CPF/CNPJ are not equal.
        return this.idFornecedor != null && this.idFornecedor.equals(other.getIdFornecedor());
    }

    // Shown by the fornecedor combos (EmpenhoDialog, RestoInscritoDialog).
    @Override
    public String toString() {
        // An unset part prints as "null". For example, CPF/CNPJ "123" with name "Loja" shows "123
        // - Loja", and with no name "123 - null".
        return cpfCnpj + " - " + nome;
    }

    @Override
    public Query getNamedQuery(Object obj, EntityManager em) {
        // Parameters come from obj, not from this. A non-Fornecedor argument throws
        // ClassCastException.
        Fornecedor entity = (Fornecedor) obj;
        Query q = em.createNamedQuery("Fornecedor.naoDeveExistir");
        // A null CPF/CNPJ binds null, which under SQL comparison matches no row, so the count is
        // zero.
        q.setParameter("cpfCnpj", entity.getCpfCnpj());
        return q;
    }
}
