/*
 * Maps one bank account of the unit in TCE.CadastroConta: competência, description, account and
 * agency numbers, the bank and account type as required relations, and optional links to an elenco
 * de contas, a UnidadeGestoraAdm and the unidade gestora. Bean validation carries the
 * required-field and length rules. Each setter except the id's announces the change through the
 * inherited changeSupport. getNamedQuery counts the rows with the same account number and account
 * type.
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
 * Conta bancária da unidade. The import of Pagamento and PagamentoResto finds the account by
 * numeroConta together with tipoContaBancaria.numero, so that pair must not repeat. The cash
 * account "Caixa" has bank '000' and account number '000000000000'.
 */
@Entity
@Table(name = "CadastroConta", schema = "TCE")
@NamedQueries(
@NamedQuery(name = "CadastroConta.naoDeveExistir", query = "select count(*) from CadastroConta obj where obj.numeroConta = :numeroConta and obj.tipoContaBancaria = :tipoContaBancaria"))
public class CadastroConta extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null until inserted; IDENTITY lets the database assign it, so the insert happens when the
     * entity is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_CadastroContas", nullable = false)
    private Integer idCadastroContas;
    /**
     * A null year, or one outside 2000 to 2020, fails bean validation; the column has no such
     * range.
     */
    @Range(min = 2000, max = 2020, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;
    /**
     * Months 1 to 12; 0 or 13 fail with this message.
     */
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    /**
     * Required only by validation: the column itself is nullable, so the rule holds only for
     * entities that pass through the validator.
     */
    @NotEmpty(message = "A descrição da conta é de preenchimento obrigatório.")
    @Column(name = "de_Conta")
    private String descricao;
    // Twelve characters, zero-padded on the left (CriticaValidator checks [0-9A-Za-z]{12}).
    @NotEmpty(message = "O número da conta é de preenchimento obrigatório.")
    @Length(max = 12, message = "O número da conta deve ter no máximo 12 caracteres.")
    @Column(name = "nu_Conta", length = 12)
    private String numeroConta;
    /**
     * As with descricao, NotEmpty demands a value but the column accepts null, and there is no
     * length limit.
     */
    @NotEmpty(message = "O número da agência é de preenchimento obrigatório.")
    @Column(name = "nu_Agencia")
    private String numeroAgencia;
    /**
     * Required for every account, the cash account included, so each row points to some bank.
     */
    @NotNull(message = "O banco é de preenchimento obrigatório.")
    @JoinColumn(name = "id_Banco", referencedColumnName = "id_Banco", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_CCO_CODIGO_BANCO")
    private CodigoBanco codigoBanco;
    /**
     * Part of the duplicate key together with numeroConta; while it is null, the check in
     * getNamedQuery finds nothing.
     */
    @NotNull(message = "O tipo da conta bancária é de preenchimento obrigatório.")
    @JoinColumn(name = "id_TipoContaBancaria", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_CCO_TIPO_CONTA_BANCARIA")
    private TipoContaBancaria tipoContaBancaria;
    // Optional: the screens fetch it with a left join and RetornoCompetenciaDialog clears it.
    @JoinColumn(name = "id_ElencoContas", nullable = true)
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_CCO_ELENCO_CONTA")
    private ElencoConta elencoConta;
    /**
     * Fully optional: there is no NotNull, the column is nullable, and no other rule here touches
     * it.
     */
    @JoinColumn(name = "id_UGestoraAdm", nullable = true)
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_CCO_UN_GESTORA_ADM")
    private UnidadeGestoraAdm unidadeGestoraAdm;
    // Nullable: LoginFrame.gravarContaBancariaPadrao persists the cash account without it.
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = true)
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_CCO_UN_GESTORA")
    private UnidadeGestora unidadeGestora;

    /**
     * JPA needs this no-argument constructor to build entities from rows.
     */
    public CadastroConta() {
    }

    public Integer getIdCadastroContas() {
        return idCadastroContas;
    }

    public void setIdCadastroContas(Integer idCadastroContas) {
        this.idCadastroContas = idCadastroContas;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public void setAnoReferencia(Short newValue) {
        Short oldValue = this.anoReferencia;
        this.anoReferencia = newValue;
        // Fired after the field changes, so listeners that read the entity see the new value.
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

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String newValue) {
        String oldValue = this.descricao;
        this.descricao = newValue;
        changeSupport.firePropertyChange("descricao", oldValue, newValue);
    }

    public String getNumeroConta() {
        return numeroConta;
    }

    public void setNumeroConta(String newValue) {
        String oldValue = this.numeroConta;
        // Stored as given, with no padding applied here, so "123" stays three characters while
        // "000000000123" fills all twelve.
        this.numeroConta = newValue;
        changeSupport.firePropertyChange("numeroConta", oldValue, newValue);
    }

    public String getNumeroAgencia() {
        return numeroAgencia;
    }

    public void setNumeroAgencia(String newValue) {
        String oldValue = this.numeroAgencia;
        this.numeroAgencia = newValue;
        changeSupport.firePropertyChange("numeroAgencia", oldValue, newValue);
    }

    public CodigoBanco getCodigoBanco() {
        return codigoBanco;
    }

    public void setCodigoBanco(CodigoBanco newValue) {
        CodigoBanco oldValue = this.codigoBanco;
        this.codigoBanco = newValue;
        changeSupport.firePropertyChange("codigoBanco", oldValue, newValue);
    }

    public TipoContaBancaria getTipoContaBancaria() {
        // May return a lazy proxy, which needs an open EntityManager before its fields can be
        // read.
        return tipoContaBancaria;
    }

    public void setTipoContaBancaria(TipoContaBancaria newValue) {
        TipoContaBancaria oldValue = this.tipoContaBancaria;
        this.tipoContaBancaria = newValue;
        changeSupport.firePropertyChange("tipoContaBancaria", oldValue, newValue);
    }

    public ElencoConta getElencoConta() {
        return elencoConta;
    }

    public void setElencoConta(ElencoConta newValue) {
        ElencoConta oldValue = this.elencoConta;
        this.elencoConta = newValue;
        changeSupport.firePropertyChange("elencoConta", oldValue, newValue);
    }

    public UnidadeGestoraAdm getUnidadeGestoraAdm() {
        return unidadeGestoraAdm;
    }

    public void setUnidadeGestoraAdm(UnidadeGestoraAdm newValue) {
        UnidadeGestoraAdm oldValue = this.unidadeGestoraAdm;
        this.unidadeGestoraAdm = newValue;
        changeSupport.firePropertyChange("unidadeGestoraAdm", oldValue, newValue);
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldValue = this.unidadeGestora;
        this.unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }

    // Shown in the account combo of SaldoMensalDialog.
    @Override
    public String toString() {
        // Uses only its own columns. Account "000000000123" with descricao "Movimento" shows
        // "000000000123 - Movimento", and unset parts appear as null.
        return numeroConta + " - " + descricao;
    }

    // Binds the related entity, because the query compares obj.tipoContaBancaria itself.
    @Override
    public Query getNamedQuery(Object obj, EntityManager em) {
        // The argument, not this object, supplies the values; anything other than a CadastroConta
        // causes a ClassCastException.
        CadastroConta entity = (CadastroConta) obj;
        Query q = em.createNamedQuery("CadastroConta.naoDeveExistir");
        q.setParameter("numeroConta", entity.getNumeroConta());
        // A null tipoContaBancaria makes the equality match no row, so the count is 0 even if the
        // number is taken.
        q.setParameter("tipoContaBancaria", entity.getTipoContaBancaria());
        return q;
    }
}
