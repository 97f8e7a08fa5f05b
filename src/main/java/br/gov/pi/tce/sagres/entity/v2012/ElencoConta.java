/*
 * Maps one account of a unit's chart of accounts: competência, number, title, level, posting flag,
 * balance nature, optional parent, and the required account type, accounting system and owning
 * unit. Accounts form a tree through the lazy self-reference to a parent row of the same table.
 * Setters publish property changes for the form bindings, and equality follows the database key.
 * getNamedQuery counts rows that already hold the same account number anywhere in the table, with
 * no filter by unit or period. A number stored for one unit is therefore reported as a duplicate
 * for every other unit too.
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
 * Account of the unidade gestora's elenco de contas (chart of accounts). The conta contábil number has
 * 20 digits (CriticaValidator.validateElencoConta) and is the key by which the lançamentos and the
 * relacionamentos locate the account, so it must not repeat.
 */
@Entity
@Table(name = "ElencoConta", schema = "TCE")
@NamedQueries(
@NamedQuery(name = "ElencoConta.naoDeveExistir", query = "select count(*) from ElencoConta obj where obj.numeroContaContabil = :numeroContaContabil"))
public class ElencoConta extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_ElencoContas", nullable = false)
    private Integer idElencoContas;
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
    /**
     * NotEmpty rejects both null and the empty string, and Length caps the value at the same 20
     * characters as the column. A 21-character number fails with the length message.
     */
    @NotEmpty(message = "O número da conta contábil é de preenchimento obrigatório.")
    @Length(max = 20, message = "O número da conta contábil deve ter no máximo 20 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_ContaContabil", nullable = false, length = 20)
    private String numeroContaContabil;
    /**
     * Required text of up to 255 characters. A value made only of spaces is not empty, so it
     * passes NotEmpty.
     */
    @NotEmpty(message = "O título da conta contábil é de preenchimento obrigatório.")
    @Length(max = 255, message = "O título da conta contábil deve ter no máximo 255 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_ContaContabil", nullable = false, length = 255)
    private String descricaoConta;
    /**
     * Optional: Length treats null as valid, so only a non-null value longer than 20 characters is
     * rejected.
     */
    @Length(max = 20, message = "A conta reduzida deve ter no máximo 20 caracteres.")
    @Column(name = "nu_ContaReduzida", length = 20)
    private String contaReduzida;
    /**
     * Optional free text, capped at 2000 characters in both the validation and the column.
     */
    @Length(max = 2000, message = "A descrição do funcionamento deve ter no máximo 2000 caracteres.")
    @Column(name = "de_Funcionamento", length = 2000)
    private String descricaoFuncionamento;
    @Length(max = 2000, message = "A descrição da função deve ter no máximo 2000 caracteres.")
    @Column(name = "de_Funcao", length = 2000)
    private String descricaoFuncao;
    /**
     * Nullable and unvalidated, unlike anoReferencia, which is required and range-checked.
     */
    @Column(name = "dt_Ano")
    private Short ano;
    /**
     * Required but without a range check, so any short value passes validation.
     */
    @NotNull(message = "O nível da conta contábil é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "nu_Nivel", nullable = false)
    private Short nivel;
    // true = analytic (posted) account, false = synthetic.
    @NotNull(message = "A indicação de conta escriturada é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "st_Escriturada", nullable = false)
    private Boolean statusEscriturada;
    // Balance nature: 0 = Devedor, 1 = Credor, 2 = Misto (ElencoContaDialog, SaldoStatusConverter).
    @Range(min = 0, max = 2, message = "A natureza do saldo informada é inválida.")
    @Column(name = "st_Saldo")
    private Short statusSaldo;
    // Higher-level account; null for level 1 accounts.
    @JoinColumn(name = "id_ElencoContaPai", referencedColumnName = "id_ElencoContas")
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_ELC_ELENCO_CONTA_PAI")
    private ElencoConta elencoContaPai;
    @NotNull(message = "O tipo de conta é de preenchimento obrigatório.")
    @JoinColumn(name = "id_TipoConta", referencedColumnName = "id_TipoConta", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_ELC_TIPO_CONTA")
    private TipoConta tipoConta;
    @NotNull(message = "O sistema contábil é de preenchimento obrigatório.")
    @JoinColumn(name = "id_TipoSistemaContabil", referencedColumnName = "id_TipoSistemaContabil", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_ELC_TIPO_SISTEMA_CONTABIL")
    private TipoSistemaContabil tipoSistemaContabil;
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_ELC_UN_GESTORA")
    private UnidadeGestora unidadeGestora;

    public ElencoConta() {
    }

    public Integer getIdElencoContas() {
        return idElencoContas;
    }

    /**
     * A plain setter with no change event. On persist, the identity column otherwise assigns the
     * key.
     */
    public void setIdElencoContas(Integer idElencoContas) {
        this.idElencoContas = idElencoContas;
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

    public String getNumeroContaContabil() {
        return numeroContaContabil;
    }

    public void setNumeroContaContabil(String newValue) {
        String oldValue = this.numeroContaContabil;
        this.numeroContaContabil = newValue;
        changeSupport.firePropertyChange("numeroContaContabil", oldValue, newValue);
    }

    public String getDescricaoConta() {
        return descricaoConta;
    }

    public void setDescricaoConta(String newValue) {
        String oldValue = this.descricaoConta;
        this.descricaoConta = newValue;
        changeSupport.firePropertyChange("descricaoConta", oldValue, newValue);
    }

    public String getContaReduzida() {
        return contaReduzida;
    }

    public void setContaReduzida(String newValue) {
        String oldValue = this.contaReduzida;
        this.contaReduzida = newValue;
        changeSupport.firePropertyChange("contaReduzida", oldValue, newValue);
    }

    public String getDescricaoFuncionamento() {
        return descricaoFuncionamento;
    }

    public void setDescricaoFuncionamento(String newValue) {
        String oldValue = this.descricaoFuncionamento;
        this.descricaoFuncionamento = newValue;
        changeSupport.firePropertyChange("descricaoFuncionamento", oldValue, newValue);
    }

    public String getDescricaoFuncao() {
        return descricaoFuncao;
    }

    public void setDescricaoFuncao(String newValue) {
        String oldValue = this.descricaoFuncao;
        this.descricaoFuncao = newValue;
        changeSupport.firePropertyChange("descricaoFuncao", oldValue, newValue);
    }

    public Short getAno() {
        return ano;
    }

    public void setAno(Short newValue) {
        Short oldValue = this.ano;
        this.ano = newValue;
        changeSupport.firePropertyChange("ano", oldValue, newValue);
    }

    public Short getNivel() {
        return nivel;
    }

    public void setNivel(Short newValue) {
        Short oldValue = this.nivel;
        this.nivel = newValue;
        changeSupport.firePropertyChange("nivel", oldValue, newValue);
    }

    public Boolean getStatusEscriturada() {
        return statusEscriturada;
    }

    public void setStatusEscriturada(Boolean newValue) {
        Boolean oldValue = this.statusEscriturada;
        this.statusEscriturada = newValue;
        changeSupport.firePropertyChange("statusEscriturada", oldValue, newValue);
    }

    public Short getStatusSaldo() {
        return statusSaldo;
    }

    public void setStatusSaldo(Short newValue) {
        Short oldValue = this.statusSaldo;
        this.statusSaldo = newValue;
        changeSupport.firePropertyChange("statusSaldo", oldValue, newValue);
    }

    public ElencoConta getElencoContaPai() {
        return elencoContaPai;
    }

    public void setElencoContaPai(ElencoConta newValue) {
        ElencoConta oldValue = this.elencoContaPai;
        this.elencoContaPai = newValue;
        changeSupport.firePropertyChange("elencoContaPai", oldValue, newValue);
    }

    public TipoConta getTipoConta() {
        return tipoConta;
    }

    public void setTipoConta(TipoConta newValue) {
        TipoConta oldValue = this.tipoConta;
        this.tipoConta = newValue;
        changeSupport.firePropertyChange("tipoConta", oldValue, newValue);
    }

    public TipoSistemaContabil getTipoSistemaContabil() {
        return tipoSistemaContabil;
    }

    public void setTipoSistemaContabil(TipoSistemaContabil newValue) {
        TipoSistemaContabil oldValue = this.tipoSistemaContabil;
        this.tipoSistemaContabil = newValue;
        changeSupport.firePropertyChange("tipoSistemaContabil", oldValue, newValue);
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
        // Unsaved instances hash by identity and saved ones by id, so the hash changes when the id
        // is assigned on persist.
        return (idElencoContas != null ? idElencoContas.hashCode() : System.identityHashCode(this));
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof ElencoConta)) {
            return false;
        }
        ElencoConta other = (ElencoConta) object;
        // Distinct objects are equal only when this one has an id and it equals the other's id.
        // Unsaved accounts are never equal to one another.
        return this.idElencoContas != null && this.idElencoContas.equals(other.getIdElencoContas());
    }

    // Shown by the conta contábil and higher-level account combos.
    @Override
    public String toString() {
        // An unset part prints as "null". For example, a new account with number 1 and no title
        // shows "1 - null".
        return numeroContaContabil + " - " + descricaoConta;
    }

    @Override
    public Query getNamedQuery(Object obj, EntityManager em) {
        // Parameters come from obj, not from this. A non-ElencoConta argument throws
        // ClassCastException.
        ElencoConta entity = (ElencoConta) obj;
        Query q = em.createNamedQuery("ElencoConta.naoDeveExistir");
        // A null number binds null, which under SQL comparison matches no row, so the count is
        // zero.
        q.setParameter("numeroContaContabil", entity.getNumeroContaContabil());
        return q;
    }
}
