/*
 * Maps one row of TCE.TecnicoResponsavel through JPA and checks it with Bean Validation. A row
 * holds the reference year and month, the técnico's name and documents, address and contacts, plus
 * lazy links to CodigoUF and TipoTecnico. Every setter except the id's stores the value and then
 * passes the old and new value to the inherited changeSupport, so listeners follow each edit. The
 * validation annotations are checked when the entity is validated, not in the setters. Their
 * length limits match the column lengths. Identity is the generated id alone, which equals and
 * hashCode both use.
 */
package br.gov.pi.tce.sagres.entity.v2012;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

/**
 * Técnico responsável for the accounting, edited in TecnicoResponsavelDialog. The CPF,
 * CNPJ, CEP, DDD, phone and mobile fields hold only the digits of the dialog's masks.
 */
@Entity
@Table(name = "TecnicoResponsavel", schema = "TCE")
public class TecnicoResponsavel extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Assigned by the database identity column on insert, so it stays null until the entity is
     * persisted; equals and hashCode depend on it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TecnicoResponsavel", nullable = false)
    private Integer idTecnicoResponsavel;
    @Range(min = 2000, max = 2020, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;
    /**
     * Only 1 to 12 pass, so 0 or 13 gets the invalid-month message, while null gets the
     * must-be-informed message.
     */
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    @NotEmpty(message = "O nome do técnico responsável é de preenchimento obrigatório.")
    @Length(max = 100, message = "O nome do técnico responsável deve ter no máximo 100 caracteres.")
    @Column(name = "nm_TecnicoResponsavel", length = 100)
    private String nomeTecnicoResponsavel;
    @Length(max = 100, message = "A razão social deve ter no máximo 100 caracteres.")
    @Column(name = "nm_Empresa", length = 100)
    private String nomeEmpresa;
    /**
     * Sized for the bare 11 digits. A masked form such as 000.000.000-00 has 14 characters and
     * would fail this limit.
     */
    @Length(max = 11, message = "O CPF deve ter no máximo 11 caracteres.")
    @Column(name = "nu_CPF", length = 11)
    private String cpf;
    /**
     * Bare 14 digits. The masked form 00.000.000/0000-00 has 18 characters and would not fit.
     */
    @Length(max = 14, message = "O CNPJ deve ter no máximo 14 caracteres.")
    @Column(name = "nu_CNPJ", length = 14)
    private String cnpj;
    /**
     * Not among the digits-only fields, so any characters up to 20 pass.
     */
    @Length(max = 20, message = "O CRC deve ter no máximo 20 caracteres.")
    @Column(name = "nu_CRC", length = 20)
    private String crc;
    @Length(max = 100, message = "O endereço deve ter no máximo 100 caracteres.")
    @Column(name = "de_Endereco", length = 100)
    private String endereco;
    @Length(max = 10, message = "O número do endereço deve ter no máximo 10 caracteres.")
    @Column(name = "nu_Endereco", length = 10)
    private String numeroEndereco;
    @Length(max = 50, message = "O complemento deve ter no máximo 50 caracteres.")
    @Column(name = "de_Complemento", length = 50)
    private String complemento;
    @Length(max = 50, message = "O bairro deve ter no máximo 50 caracteres.")
    @Column(name = "de_Bairro", length = 50)
    private String bairro;
    @Length(max = 50, message = "O município deve ter no máximo 50 caracteres.")
    @Column(name = "nm_Municipio", length = 50)
    private String municipio;
    /**
     * Eight digits. The masked 00000-000 has 9 characters and fails.
     */
    @Length(max = 8, message = "O CEP deve ter no máximo 8 caracteres.")
    @Column(name = "nu_CEP", length = 8)
    private String cep;
    @Length(max = 2, message = "O DDD deve ter no máximo 2 caracteres.")
    @Column(name = "nu_DDD", length = 2)
    private String ddd;
    /**
     * Holds at most 8 characters, so a nine-digit number fails validation; the same limit applies
     * to celular.
     */
    @Length(max = 8, message = "O telefone deve ter no máximo 8 caracteres.")
    @Column(name = "nu_Telefone", length = 8)
    private String telefone;
    @Length(max = 8, message = "O celular deve ter no máximo 8 caracteres.")
    @Column(name = "nu_Celular", length = 8)
    private String celular;
    @Length(max = 100, message = "O e-mail deve ter no máximo 100 caracteres.")
    @Column(name = "de_Email", length = 100)
    private String email;
    /**
     * The longest free-text column here, at 500 characters.
     */
    @Length(max = 500, message = "O provedor de sistema deve ter no máximo 500 caracteres.")
    @Column(name = "de_ProvedorSistema", length = 500)
    private String provedorSistema;
    // The dialog's query does an inner join fetch on codigoUF: a técnico without UF would vanish from the list.
    @NotNull(message = "A UF é de preenchimento obrigatório.")
    @JoinColumn(name = "id_CodigoUF", referencedColumnName = "id_CodigoUF", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_TEC_CODIGO_UF")
    private CodigoUF codigoUF;
    // Optional: the dialog uses left join fetch.
    @JoinColumn(name = "id_TipoTecnico", referencedColumnName = "id_TipoTecnico")
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_TEC_TIPO_TECNICO")
    private TipoTecnico tipoTecnico;

    /**
     * JPA needs this no-argument constructor; every field starts null, including the required
     * ones, until set.
     */
    public TecnicoResponsavel() {
    }

    public Integer getIdTecnicoResponsavel() {
        return idTecnicoResponsavel;
    }

    /**
     * Unlike the other setters, this one fires no change event.
     */
    public void setIdTecnicoResponsavel(Integer idTecnicoResponsavel) {
        this.idTecnicoResponsavel = idTecnicoResponsavel;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    /**
     * Stores the value first and notifies afterwards, so a listener that calls the getter during
     * the event already sees the new value.
     */
    public void setAnoReferencia(Short newValue) {
        Short oldValue = this.anoReferencia;
        this.anoReferencia = newValue;
        changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    /**
     * No range check happens here, so 13 is stored as given and rejected only when the entity is
     * validated.
     */
    public void setMesReferencia(Short newValue) {
        Short oldValue = this.mesReferencia;
        this.mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public String getNomeTecnicoResponsavel() {
        return nomeTecnicoResponsavel;
    }

    /**
     * The event name must stay equal to the property name for listeners registered under that name
     * to receive it.
     */
    public void setNomeTecnicoResponsavel(String newValue) {
        String oldValue = this.nomeTecnicoResponsavel;
        this.nomeTecnicoResponsavel = newValue;
        changeSupport.firePropertyChange("nomeTecnicoResponsavel", oldValue, newValue);
    }

    public String getNomeEmpresa() {
        return nomeEmpresa;
    }

    public void setNomeEmpresa(String newValue) {
        String oldValue = this.nomeEmpresa;
        this.nomeEmpresa = newValue;
        changeSupport.firePropertyChange("nomeEmpresa", oldValue, newValue);
    }

    public String getCpf() {
        return cpf;
    }

    /**
     * Stores the text exactly as received; no mask stripping or length check is done here.
     */
    public void setCpf(String newValue) {
        String oldValue = this.cpf;
        this.cpf = newValue;
        changeSupport.firePropertyChange("cpf", oldValue, newValue);
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String newValue) {
        String oldValue = this.cnpj;
        this.cnpj = newValue;
        changeSupport.firePropertyChange("cnpj", oldValue, newValue);
    }

    public String getCrc() {
        return crc;
    }

    public void setCrc(String newValue) {
        String oldValue = this.crc;
        this.crc = newValue;
        changeSupport.firePropertyChange("crc", oldValue, newValue);
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String newValue) {
        String oldValue = this.endereco;
        this.endereco = newValue;
        changeSupport.firePropertyChange("endereco", oldValue, newValue);
    }

    public String getNumeroEndereco() {
        return numeroEndereco;
    }

    public void setNumeroEndereco(String newValue) {
        String oldValue = this.numeroEndereco;
        this.numeroEndereco = newValue;
        changeSupport.firePropertyChange("numeroEndereco", oldValue, newValue);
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

    public String getCelular() {
        return celular;
    }

    public void setCelular(String newValue) {
        String oldValue = this.celular;
        this.celular = newValue;
        changeSupport.firePropertyChange("celular", oldValue, newValue);
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String newValue) {
        String oldValue = this.email;
        this.email = newValue;
        changeSupport.firePropertyChange("email", oldValue, newValue);
    }

    public String getProvedorSistema() {
        return provedorSistema;
    }

    public void setProvedorSistema(String newValue) {
        String oldValue = this.provedorSistema;
        this.provedorSistema = newValue;
        changeSupport.firePropertyChange("provedorSistema", oldValue, newValue);
    }

    public CodigoUF getCodigoUF() {
        return codigoUF;
    }

    public void setCodigoUF(CodigoUF newValue) {
        CodigoUF oldValue = this.codigoUF;
        this.codigoUF = newValue;
        changeSupport.firePropertyChange("codigoUF", oldValue, newValue);
    }

    public TipoTecnico getTipoTecnico() {
        return tipoTecnico;
    }

    /**
     * Null clears the optional type and maps to a null id_TipoTecnico column.
     */
    public void setTipoTecnico(TipoTecnico newValue) {
        TipoTecnico oldValue = this.tipoTecnico;
        this.tipoTecnico = newValue;
        changeSupport.firePropertyChange("tipoTecnico", oldValue, newValue);
    }

    @Override
    public int hashCode() {
        // Uses only the id: 0 while the id is null, otherwise Integer's hash, which is its int
        // value (id 15 gives 15). Equal instances always share a non-null id, so they hash alike.
        // The value changes once the id is assigned.
        int hash = 0;
        hash += (idTecnicoResponsavel != null ? idTecnicoResponsavel.hashCode() : 0);
        return hash;
    }

    // Equality by id; instances still without an id are equal only to themselves. The other side's id is
    // read through the getter (LAZY proxy).
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // The instanceof check also accepts subclasses, such as a lazy proxy of this class, and
        // returns false for null.
        if (!(object instanceof TecnicoResponsavel)) {
            return false;
        }
        TecnicoResponsavel other = (TecnicoResponsavel) object;
        // Example: two copies loaded separately with id 7 are equal. Two new instances with null
        // ids are not, and neither is a null-id instance compared with one whose id is 7.
        return this.idTecnicoResponsavel != null
                && this.idTecnicoResponsavel.equals(other.getIdTecnicoResponsavel());
    }

    @Override
    public String toString() {
        // Never returns null; a técnico without a name prints as "".
        return nomeTecnicoResponsavel == null ? "" : nomeTecnicoResponsavel;
    }
}
