/*
 * JPA entity for one payment against an Empenho, stored in TCE.Pagamento and also filled from
 * fixed-width text lines whose character spans are declared on the fields through CampoArquivo,
 * AnotacaoRelacaoTransiente and CampoMapeamentoDireto. Persisted fields carry bean-validation
 * rules whose messages are shown in Portuguese. Transient fields hold the raw keys of related
 * records (empenho number, year, budget unit, debit account, account type); inicializaTransientes
 * fills them back from the loaded relations. getNamedQuery builds a duplicate count over the same
 * three columns as the table's unique constraint. Most persisted setters report old and new values
 * through the inherited changeSupport.
 */
package br.gov.pi.tce.sagres.entity.v2012;

import br.gov.pi.tce.sagres.annotation.AnotacaoSomaValor;
import br.gov.pi.tce.sagres.annotation.AnotacaoRelacaoTransiente;
import br.gov.pi.tce.sagres.annotation.CampoMapeamentoDireto;
import br.gov.pi.tce.sagres.annotation.CampoArquivo;
import br.gov.pi.tce.sagres.annotation.RelationMarker;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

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
import javax.persistence.OneToMany;
import javax.persistence.Query;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

@Entity
@Table(name = "Pagamento", schema = "TCE", uniqueConstraints = {
    @UniqueConstraint(columnNames = {"id_Empenhos", "nu_Parcela", "nu_SequencialPagamento"})
})
@NamedQueries(@NamedQuery(name = "Pagamento.naoDeveExistir",
    query = "select count(*) from Pagamento obj where obj.empenho = :empenho and obj.numeroParcela = :numeroParcela"
        + " and obj.numeroSequencialPagamento = :numeroSequencialPagamento"))
public class Pagamento extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;

    // Generated by the database with IDENTITY, so the value stays null until the row is inserted.
    @Id
    @Basic(optional = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id_Pagamentos", nullable = false)
    private Integer idPagamentos;
    // Valid years run from 2000 to 2020 inclusive, so 2021 fails validation.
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
    // Not persisted; holds the year read from file positions 7 to 10, linked to the "ano"
    // attribute of Empenho, and set again from the empenho in inicializaTransientes.
    @Transient
    @AnotacaoRelacaoTransiente(posicaoInicial = 7, posicaoFinal = 10, atributo = "ano", classeRelacionada = Empenho.class)
    private Short ano;
    // Linked to the path dotacao.unidadeOrcamentaria.numeroUnidadeOrcamentaria of Empenho, so it
    // is refilled by walking that chain.
    @Transient
    @AnotacaoRelacaoTransiente(posicaoInicial = 11, posicaoFinal = 20, atributo = "dotacao.unidadeOrcamentaria.numeroUnidadeOrcamentaria", classeRelacionada = Empenho.class)
    private String numeroUnidadeOrcamentaria;
    // Part of the unique key together with nu_Parcela and nu_SequencialPagamento; loaded lazily,
    // so reading its fields after the persistence context closes may fail.
    @NotNull(message = "O empenho é de preenchimento obrigatório.")
    @JoinColumn(name = "id_Empenhos", referencedColumnName = "id_Empenhos", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_PGM_EMPENHO")
    @RelationMarker
    private Empenho empenho;
    @Transient
    @AnotacaoRelacaoTransiente(posicaoInicial = 21, posicaoFinal = 27, atributo = "numeroEmpenho", classeRelacionada = Empenho.class)
    private String numeroEmpenho;
    // Seven characters at positions 28 to 34; besides being a key column, it is one of the two
    // fields used by equals and hashCode.
    @NotEmpty(message = "O número da parcela do pagamento é de preenchimento obrigatório.")
    @Length(max = 7, message = "O número da parcela deve ter no máximo 7 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_Parcela", nullable = false, length = 7)
    @CampoArquivo(posicaoInicial = 28, posicaoFinal = 34, descricao = "Número da parcela do pagamento")
    private String numeroParcela;
    @NotNull(message = "A data de pagamento é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_Pagamento", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    @CampoArquivo(posicaoInicial = 35, posicaoFinal = 42, descricao = "Data do pagamento")
    private Date dataPagamento;
    // Read from positions 43 to 58 (16 characters) and stored with precision 23 and scale 2.
    @NotNull(message = "O valor do pagamento é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_Pagamento", nullable = false, precision = 23, scale = 2)
    @CampoArquivo(posicaoInicial = 43, posicaoFinal = 58, descricao = "Valor do pagamento")
    @AnotacaoSomaValor
    private BigDecimal valorPagamento;
    // Bean validation rejects null here, even though the join column itself is declared nullable.
    @NotNull(message = "A conta bancária pagadora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_CadastroContas", referencedColumnName = "id_CadastroContas", nullable = true)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_PGM_CADASTRO_CONTA")
    @RelationMarker
    private CadastroConta cadastroConta;
    // Debit account number at positions 59 to 70, linked to CadastroConta.numeroConta; copied from
    // cadastroConta in inicializaTransientes.
    @Transient
    @AnotacaoRelacaoTransiente(posicaoInicial = 59, posicaoFinal = 70, classeRelacionada = CadastroConta.class, atributo = "numeroConta")
    private String numeroContaDebito;
    @Length(max = 6, message = "O número do cheque deve ter no máximo 6 caracteres.")
    @Column(name = "nu_ChequePag", length = 6)
    @CampoArquivo(posicaoInicial = 71, posicaoFinal = 76, descricao = "N° do cheque emitido")
    private String numeroCheque;
    @Length(max = 11, message = "O número da conta deve ter no máximo 11 caracteres.")
    @Column(name = "nu_DebAut", length = 11)
    @CampoArquivo(posicaoInicial = 77, posicaoFinal = 87, descricao = "Nº do doc. De débito automático")
    private String numeroDebitoAutomatico;
    @Length(max = 3, message = "O número do banco deve ter no máximo 3 caracteres.")
    @Column(name = "nu_BancoRec", length = 3)
    @CampoArquivo(posicaoInicial = 88, posicaoFinal = 90, descricao = "Código do banco para crédito em conta")
    private String numeroBanco;
    @Length(max = 6, message = "O número da agência deve ter no máximo 6 caracteres.")
    @Column(name = "nu_AgenciaRec", length = 6)
    @CampoArquivo(posicaoInicial = 91, posicaoFinal = 96, descricao = "Código da agência para crédito em conta")
    private String numeroAgencia;
    @Length(max = 12, message = "O número da conta deve ter no máximo 12 caracteres.")
    @Column(name = "nu_ContaRec", length = 12)
    @CampoArquivo(posicaoInicial = 97, posicaoFinal = 108, descricao = "Nº da conta bancária para crédito")
    private String numeroConta;
    // Positions 109 to 110 are declared as a direct mapping to the TipoFonteRecurso table with a
    // Short key type.
    @NotNull(message = "A Fonte de Recurso é de preenchimento obrigatório.")
    @JoinColumn(name = "id_TipoFonteRecursos", referencedColumnName = "id_TipoFonteRecursos", nullable = false)
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_PGM_FONTE_RECURSO")
    @CampoMapeamentoDireto(posicaoInicial = 109, posicaoFinal = 110, tabela = TipoFonteRecurso.class, tipoChave = Short.class)
    private TipoFonteRecurso tipoFonteRecurso;
    // A single character at position 111, linked to CadastroConta via tipoContaBancaria.numero.
    @Transient
    @AnotacaoRelacaoTransiente(posicaoInicial = 111, posicaoFinal = 111, classeRelacionada = CadastroConta.class, atributo = "tipoContaBancaria.numero")
    private Short tipoContaBancaria;
    // The pattern demands exactly seven digits, so "0000001" passes while "123" fails, even though
    // "123" meets the length limit.
    @NotEmpty(message = "O número sequencial do pagamento é de preenchimento obrigatório.")
    @Pattern(regexp = "([0-9]{7})", message = "O número sequencial do pagamento deve ser composto por 7 números sem uso de sinais.")
    @Length(max = 7, message = "O número sequencial do pagamento deve ter no máximo 7 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_SequencialPagamento", nullable = false, length = 7)
    @CampoArquivo(posicaoInicial = 112, posicaoFinal = 118, descricao = "Número Sequencial do Pagamento")
    private String numeroSequencialPagamento;
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_PGM_UNIDADE_GESTORA")
    private UnidadeGestora unidadeGestora;
    // Inverse side owned by Retencao.pagamento; replacing this list does not change the foreign
    // keys stored on Retencao rows.
    @OneToMany(mappedBy = "pagamento")
    private List<Retencao> retencaoList;

    public Pagamento() {
    }

    public Pagamento(Integer idPagamentos) {
        this.idPagamentos = idPagamentos;
    }

    // Sets only scalar fields; the relations and the sequential number stay null and must be set
    // before validation succeeds.
    public Pagamento(Integer idPagamentos, Short dtAnoReferencia, Short dtMesReferencia,
        Date dtPagamento, String nuParcela, BigDecimal vlPagamento) {
        this.idPagamentos = idPagamentos;
        this.anoReferencia = dtAnoReferencia;
        this.mesReferencia = dtMesReferencia;
        this.dataPagamento = dtPagamento;
        this.numeroParcela = nuParcela;
        this.valorPagamento = vlPagamento;
    }

    public Integer getIdPagamentos() {
        return idPagamentos;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public Date getDataPagamento() {
        return dataPagamento;
    }

    public String getNumeroAgencia() {
        return numeroAgencia;
    }

    public String getNumeroBanco() {
        return numeroBanco;
    }

    public String getNumeroCheque() {
        return numeroCheque;
    }

    public String getNumeroConta() {
        return numeroConta;
    }

    public String getNumeroDebitoAutomatico() {
        return numeroDebitoAutomatico;
    }

    public String getNumeroParcela() {
        return numeroParcela;
    }

    public BigDecimal getValorPagamento() {
        return valorPagamento;
    }

    public CadastroConta getCadastroConta() {
        return cadastroConta;
    }

    public Empenho getEmpenho() {
        return empenho;
    }

    public TipoFonteRecurso getTipoFonteRecurso() {
        return tipoFonteRecurso;
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public List<Retencao> getRetencaoList() {
        return retencaoList;
    }

    public void setIdPagamentos(Integer idPagamentos) {
        this.idPagamentos = idPagamentos;
    }

    public String getNumeroSequencialPagamento() {
        return numeroSequencialPagamento;
    }

    // Each persisted setter keeps the old value first so the change event can carry both values;
    // the id, transient and retencaoList setters fire no event.
    public void setNumeroSequencialPagamento(String newValue) {
        String oldValue = this.numeroSequencialPagamento;
        this.numeroSequencialPagamento = newValue;
        changeSupport.firePropertyChange("numeroSequencialPagamento", oldValue, newValue);
    }

    public void setAnoReferencia(Short newValue) {
        Short oldValue = this.anoReferencia;
        this.anoReferencia = newValue;
        changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
    }

    public void setMesReferencia(Short newValue) {
        Short oldValue = this.mesReferencia;
        this.mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public void setDataPagamento(Date newValue) {
        Date oldValue = this.dataPagamento;
        this.dataPagamento = newValue;
        changeSupport.firePropertyChange("dataPagamento", oldValue, newValue);
    }

    public void setNumeroAgencia(String newValue) {
        String oldValue = this.numeroAgencia;
        this.numeroAgencia = newValue;
        changeSupport.firePropertyChange("numeroAgencia", oldValue, newValue);
    }

    public void setNumeroBanco(String newValue) {
        String oldValue = this.numeroBanco;
        this.numeroBanco = newValue;
        changeSupport.firePropertyChange("numeroBanco", oldValue, newValue);
    }

    public void setNumeroCheque(String newValue) {
        String oldValue = this.numeroCheque;
        this.numeroCheque = newValue;
        changeSupport.firePropertyChange("numeroCheque", oldValue, newValue);
    }

    public void setNumeroConta(String newValue) {
        String oldValue = this.numeroConta;
        this.numeroConta = newValue;
        changeSupport.firePropertyChange("numeroConta", oldValue, newValue);
    }

    public void setNumeroDebitoAutomatico(String newValue) {
        String oldValue = this.numeroDebitoAutomatico;
        this.numeroDebitoAutomatico = newValue;
        changeSupport.firePropertyChange("numeroDebitoAutomatico", oldValue, newValue);
    }

    public void setNumeroParcela(String newValue) {
        String oldValue = this.numeroParcela;
        this.numeroParcela = newValue;
        changeSupport.firePropertyChange("numeroParcela", oldValue, newValue);
    }

    public void setValorPagamento(BigDecimal newValue) {
        BigDecimal oldValue = this.valorPagamento;
        this.valorPagamento = newValue;
        changeSupport.firePropertyChange("valorPagamento", oldValue, newValue);
    }

    public void setCadastroConta(CadastroConta newValue) {
        CadastroConta oldValue = this.cadastroConta;
        this.cadastroConta = newValue;
        changeSupport.firePropertyChange("cadastroConta", oldValue, newValue);
    }

    public void setEmpenho(Empenho newValue) {
        Empenho oldValue = this.empenho;
        this.empenho = newValue;
        changeSupport.firePropertyChange("empenho", oldValue, newValue);
    }

    public void setTipoFonteRecurso(TipoFonteRecurso newValue) {
        TipoFonteRecurso oldValue = this.tipoFonteRecurso;
        this.tipoFonteRecurso = newValue;
        changeSupport.firePropertyChange("tipoFonteRecurso", oldValue, newValue);
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldValue = this.unidadeGestora;
        this.unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }

    public void setRetencaoList(List<Retencao> retencaoList) {
        this.retencaoList = retencaoList;
    }

    public String getNumeroEmpenho() {
        return numeroEmpenho;
    }

    public void setNumeroEmpenho(String numeroEmpenho) {
        this.numeroEmpenho = numeroEmpenho;
    }

    public Short getAno() {
        return ano;
    }

    public void setAno(Short ano) {
        this.ano = ano;
    }

    public String getNumeroUnidadeOrcamentaria() {
        return numeroUnidadeOrcamentaria;
    }

    public void setNumeroUnidadeOrcamentaria(String numeroUnidadeOrcamentaria) {
        this.numeroUnidadeOrcamentaria = numeroUnidadeOrcamentaria;
    }

    public String getNumeroContaDebito() {
        return numeroContaDebito;
    }

    public void setNumeroContaDebito(String numeroContaDebito) {
        this.numeroContaDebito = numeroContaDebito;
    }

    public Short getTipoContaBancaria() {
        return tipoContaBancaria;
    }

    public void setTipoContaBancaria(Short tipoContaBancaria) {
        this.tipoContaBancaria = tipoContaBancaria;
    }

    // Equality uses only numeroParcela and empenho, so two payments that differ only in sequential
    // number or id compare equal.
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Pagamento other = (Pagamento) obj;
        if ((this.numeroParcela == null) ? (other.numeroParcela != null) : !this.numeroParcela.equals(other.numeroParcela)) {
            return false;
        }
        // Empenhos are treated as equal when they are the same reference or Empenho.equals says
        // so; two null empenhos also match.
        if (this.empenho != other.empenho && (this.empenho == null || !this.empenho.equals(other.empenho))) {
            return false;
        }
        return true;
    }

    // Mixes the same two fields as equals, so equal objects hash alike; with both null the result
    // is 23 * (23 * 5) = 2645.
    @Override
    public int hashCode() {
        int hash = 5;
        hash = 23 * hash + (this.numeroParcela != null ? this.numeroParcela.hashCode() : 0);
        hash = 23 * hash + (this.empenho != null ? this.empenho.hashCode() : 0);
        return hash;
    }

    // Expects empenho to be set, since its number is read without a null check.
    @Override
    public String toString() {
        return "Empenho: " + getEmpenho().getNumeroEmpenho() + " Parcela: " + getNumeroParcela()
            + " Sequencial: " + getNumeroSequencialPagamento();
    }

    // Casts the argument to Pagamento and binds the three parameters of the named count query; the
    // query is only built here, and the caller runs it and reads the count.
    public Query getNamedQuery(Object obj, EntityManager em) {
        Pagamento entity = (Pagamento) obj;
        Query q = em.createNamedQuery("Pagamento.naoDeveExistir");
        q.setParameter("empenho", entity.getEmpenho());
        q.setParameter("numeroParcela", entity.getNumeroParcela());
        q.setParameter("numeroSequencialPagamento", entity.getNumeroSequencialPagamento());
        return q;
    }

    // Copies keys from the loaded relations into the transient fields, so a later export or
    // comparison sees the same values the file carried.
    public void inicializaTransientes() {
        if (empenho != null) {
            // Triggers lazy loading of the empenho, so this must run while the persistence context
            // is still open.
            this.numeroEmpenho = empenho.getNumeroEmpenho();
            this.ano = empenho.getAno();
            // Walks dotacao and unidadeOrcamentaria without null checks, so both must exist
            // whenever empenho is set.
            this.numeroUnidadeOrcamentaria = empenho.getDotacao().getUnidadeOrcamentaria().getNumeroUnidadeOrcamentaria();
        }
        if (cadastroConta != null) {
            this.numeroContaDebito = cadastroConta.getNumeroConta();
            // tipoContaBancaria of the account is dereferenced directly and must be present when
            // cadastroConta is set.
            this.tipoContaBancaria = cadastroConta.getTipoContaBancaria().getNumero();
        }
    }

    // Builds a label for a raw file line, used when that line is reported.
    public String montaIdentificadorRegistro(String row) {
        try {
            // substring(20, 27) takes the characters counted 21 to 27 from one, the span declared
            // for numeroEmpenho, and substring(27, 34) takes 28 to 34, the span of numeroParcela.
            return ((" Id: Número Empenho " + row.substring(20, 27) + ", Número da parcela " + row.substring(27, 34)));
        } catch (Exception e) {
            // linha curta demais para extrair os campos
            return "Linha do Arquivo [" + row + "]";
        }
    }

    // Sums the retentions' values starting from zero, so an empty list gives 0; the list and each
    // value must be non-null.
    public BigDecimal getValorRetencao() {
        BigDecimal valor = BigDecimal.ZERO;
        for (Retencao rt : getRetencaoList()) {
            valor = valor.add(rt.getValorRetencao());
        }
        return valor;
    }
}
