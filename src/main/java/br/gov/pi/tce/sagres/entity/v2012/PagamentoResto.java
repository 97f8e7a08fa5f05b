/*
 * JPA entity for one payment against a RestoInscrito, stored in TCE.PagamentoResto and also tied,
 * through field annotations, to character positions of a fixed-width text line. Persistent fields
 * hold the payment data and two required links, to RestoInscrito and CadastroConta. Transient
 * fields mirror values of those linked entities at their own line positions, and
 * inicializaTransientes copies them in from the loaded relations. getNamedQuery builds a count
 * query keyed on the resto and parcela, and equals and hashCode use those same two fields. Most
 * setters report changes through the inherited changeSupport.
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

/**
 * Rows are unique on resto, parcela and sequencial together, but the named query counts matches on
 * resto and parcela only, so it finds rows that differ only in sequencial.
 */
@Entity
@Table(name = "PagamentoResto", schema = "TCE", uniqueConstraints = {@UniqueConstraint(columnNames = {"id_RestosInscritos", "nu_ParcelaRestos", "nu_SequencialPagamento"})})
@NamedQueries(value = {
		@NamedQuery(name = "PagamentoResto.naoDeveExistir", query = "select count(*) from PagamentoResto obj where obj.restoInscrito = :restoInscrito and obj.numeroParcela = :numeroParcela")
})
public class PagamentoResto extends EntityTCE implements Serializable {

	private static final long serialVersionUID = 1L;
	// With IDENTITY the database assigns the key on insert, so it stays null on a new instance
	// until it is persisted.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "id_PagamentosRestos", nullable = false)
	private Integer idPagamentosRestos;

	// Both bounds are inclusive: 2020 passes and 2021 fails with the message shown.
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

	// Not stored; filled from restoInscrito.getAno() in inicializaTransientes and bound to line
	// positions 7 to 10, the same span montaIdentificadorRegistro reads as the year.
	@Transient
	@AnotacaoRelacaoTransiente(posicaoInicial = 7, posicaoFinal = 10, atributo = "ano", classeRelacionada = RestoInscrito.class)
	private Short ano;

	// Required and lazily loaded; it is one of the three unique-constraint columns and one of the
	// two fields equals and hashCode compare.
	@NotNull(message = "O resto inscrito é de preenchimento obrigatório.")
	@JoinColumn(name = "id_RestosInscritos", referencedColumnName = "id_RestosInscritos", nullable = false)
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
	@ForeignKey(name = "FK_PRO_RESTO_INSCRITO")
	@RelationMarker
	private RestoInscrito restoInscrito;

	// Transient copy of the linked RestoInscrito's unidadeOrcamentaria, bound to positions 11 to
	// 20 and refreshed only by inicializaTransientes or its setter.
	@Transient
	@AnotacaoRelacaoTransiente(posicaoInicial = 11, posicaoFinal = 20, atributo = "unidadeOrcamentaria", classeRelacionada = RestoInscrito.class)
	private String unidadeOrcamentaria;

	// Transient copy of the linked RestoInscrito's numeroEmpenho at positions 21 to 27, which
	// montaIdentificadorRegistro reads as substring(20, 27).
	@Transient
	@AnotacaoRelacaoTransiente(posicaoInicial = 21, posicaoFinal = 27, atributo = "numeroEmpenho", classeRelacionada = RestoInscrito.class)
	private String numeroEmpenho;

	// Positions 28 to 34 span 7 characters, matching the length limit and the 7-character column.
	@NotEmpty(message = "O número da parcela é de preenchimento obrigatório.")
	@Length(max = 7, message = "O número da parcela deve ter no máximo 7 caracteres.")
	@Basic(optional = false)
        @Column(name = "nu_ParcelaRestos", nullable = false, length = 7)
	@CampoArquivo(posicaoInicial = 28, posicaoFinal = 34, descricao = "Número da parcela do pagamento")
	private String numeroParcela;

	// Positions 35 to 42 give this date 8 characters in the line; the column keeps a full
	// timestamp.
	@NotNull(message = "A data do pagamento é de preenchimento obrigatório.")
	@Basic(optional = false)
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "dt_Pagamento", nullable = false)
	@CampoArquivo(posicaoInicial = 35, posicaoFinal = 42, descricao = "Data do Pagamento")
	private Date dataPagamento;

	// Precision 23 with scale 2 leaves 21 digits before the decimal point; the line gives the
	// value 16 characters, positions 43 to 58.
	@NotNull(message = "O valor do pagamento é de preenchimento obrigatório.")
	@Basic(optional = false)
	@Column(name = "vl_Pagamento", nullable = false, precision = 23, scale = 2)
	@CampoArquivo(posicaoInicial = 43, posicaoFinal = 58, descricao = "Valor do pagamento")
	@AnotacaoSomaValor
	private BigDecimal valorPagamento;

	// Required lazy link to the account; inicializaTransientes reads numeroConta and the bank
	// account type number from it.
	@NotNull(message = "A conta é de preenchimento obrigatório.")
	@JoinColumn(name = "id_CadastroContas", referencedColumnName = "id_CadastroContas", nullable = false)
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
	@ForeignKey(name = "FK_PRO_CADASTRO_CONTA")
	@RelationMarker
	private CadastroConta cadastroConta;

	// Transient copy of cadastroConta.getNumeroConta(), set by inicializaTransientes, bound to
	// positions 59 to 70.
	@Transient
	@AnotacaoRelacaoTransiente(posicaoInicial = 59, posicaoFinal = 70, classeRelacionada = CadastroConta.class, atributo = "numeroConta")
	private String numeroConta;

	// This field and the three below are optional. Each @Length limit equals the width of its line
	// span, for example cheque positions 71 to 76 hold the 6 characters allowed.
	@Length(max = 6, message = "O número do cheque deve ter no máximo 6 caracteres.")
	@Column(name = "nu_Chequepag", length = 6)
	@CampoArquivo(posicaoInicial = 71, posicaoFinal = 76, descricao = "Nº do cheque emitido")
	private String numeroCheque;

	// Positions 77 to 87 span 11 characters, the same as the length limit and the column length.
	@Length(max = 11, message = "O número do débito automático deve ter no máximo 11 caracteres.")
	@Column(name = "nu_DebAut", length = 11)
	@CampoArquivo(posicaoInicial = 77, posicaoFinal = 87, descricao = "Nº do doc. De débito automático")
	private String numeroDebitoAutomatico;

	// Positions 88 to 90 hold the 3 characters allowed.
	@Length(max = 3, message = "O número do banco deve ter no máximo 3 caracteres.")
	@Column(name = "nu_BancoRec", length = 3)
	@CampoArquivo(posicaoInicial = 88, posicaoFinal = 90, descricao = "Código do banco para crédito em conta")
	private String numeroBanco;

	// Positions 91 to 96 hold the 6 characters allowed.
	@Length(max = 6, message = "O número da agência deve ter no máximo 6 caracteres.")
	@Column(name = "nu_AgenciaRec", length = 6)
	@CampoArquivo(posicaoInicial = 91, posicaoFinal = 96, descricao = "Código da agencia para crédito em conta")
	private String numeroAgencia;

	// Positions 97 to 108 hold the 12 characters allowed.
	@Length(max = 12, message = "O número da conta de recebimento deve ter no máximo 12 caracteres.")
	@Column(name = "nu_ContaRec", length = 12)
	@CampoArquivo(posicaoInicial = 97, posicaoFinal = 108, descricao = "Nº da conta para crédito")
	private String numeroContaRecebimento;

	// Unlike the other two links, @ManyToOne leaves optional at its default, yet @NotNull and
	// nullable=false still require a value; positions 109 to 110 are declared with a Short key
	// type.
	@NotNull(message = "A Fonte de Recurso é de preenchimento obrigatório.")
	@JoinColumn(name = "id_TipoFonteRecursos", referencedColumnName = "id_TipoFonteRecursos", nullable = false)
	@ManyToOne(fetch = FetchType.LAZY)
	@ForeignKey(name = "FK_PRO_FONTE_RECURSO")
	@CampoMapeamentoDireto(tabela=TipoFonteRecurso.class, posicaoInicial=109, posicaoFinal=110, tipoChave=Short.class)
	private TipoFonteRecurso tipoFonteRecurso;

	// One character at position 111; the attribute path tipoContaBancaria.numero is the same chain
	// inicializaTransientes reads through cadastroConta.
	@Transient
	@AnotacaoRelacaoTransiente(posicaoInicial = 111, posicaoFinal = 111, classeRelacionada = CadastroConta.class, atributo = "tipoContaBancaria.numero")
	private Short tipoContaBancaria;

	// The pattern demands exactly seven digits: "0000012" passes, while "12" satisfies @Length yet
	// fails the pattern.
	@NotEmpty(message = "O sequencial do pagamento é de preenchimento obrigatório.")
	@Length(max = 7, message = "O sequencial do pagamento deve ter no máximo 7 caracteres.")
	@Pattern(regexp = "([0-9]{7})", message = "O número sequencial do pagamento deve ser composto por 7 números sem uso de sinais.")
	@Basic(optional = false)
        @Column(name = "nu_SequencialPagamento", nullable = false, length = 7)
	@CampoArquivo(posicaoInicial = 112, posicaoFinal = 118, descricao = "Número sequencial do pagamento")
	private String numeroSequencialPagamento;

	// No file position is declared for this field, so only setNumeroChave or the database fills
	// it.
	@Length(max = 11, message = "O número da chave deve ter no máximo 11 caracteres.")
	@Column(name = "nu_chave", length = 11)
	private String numeroChave;

	// Inverse side of the relation; RetencaoResto.pagamentoResto owns the foreign key, so changing
	// this list alone writes nothing.
	@OneToMany(mappedBy = "pagamentoResto")
	private List<RetencaoResto> retencaoRestoList;

	// JPA needs a public no-argument constructor to create instances when loading rows.
	public PagamentoResto() {
		//Construtor vazio obrigatório
	}

	public PagamentoResto(Integer idPagamentosRestos) {
		this.idPagamentosRestos = idPagamentosRestos;
	}

	// Sets six scalar fields only; every relation, the sequencial and all optional fields stay
	// null, so validation fails until they are set.
	public PagamentoResto(Integer idPagamentosRestos, Short dtAnoReferencia, Short dtMesReferencia, Date dtPagamento, String nuParcelaRestos, BigDecimal vlPagamento) {
		this.idPagamentosRestos = idPagamentosRestos;
		this.anoReferencia = dtAnoReferencia;
		this.mesReferencia = dtMesReferencia;
		this.dataPagamento = dtPagamento;
		this.numeroParcela = nuParcelaRestos;
		this.valorPagamento = vlPagamento;
	}

	public Integer getIdPagamentosRestos() {
		return idPagamentosRestos;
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

	public String getNumeroChave() {
		return numeroChave;
	}

	public String getNumeroCheque() {
		return numeroCheque;
	}

	public String getNumeroContaRecebimento() {
		return numeroContaRecebimento;
	}

	public CadastroConta getCadastroConta() {
		return cadastroConta;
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

	public RestoInscrito getRestoInscrito() {
		return restoInscrito;
	}

	public TipoFonteRecurso getTipoFonteRecurso() {
		return tipoFonteRecurso;
	}

	public List<RetencaoResto> getRetencaoRestoList() {
		return retencaoRestoList;
	}

	// Unlike most setters here, this one fires no property change event.
	public void setIdPagamentosRestos(java.lang.Integer newValue) {
		this.idPagamentosRestos = newValue;
	}

	// The old value is captured before assignment so listeners receive both values. The same
	// pattern repeats in the other event-firing setters below.
	public void setAnoReferencia(Short newValue) {
		Short oldValue = anoReferencia;
		this.anoReferencia = newValue;
		changeSupport.firePropertyChange("anoReferencia", oldValue, anoReferencia);
	}

	public void setMesReferencia(Short newValue) {
		Short oldValue = mesReferencia;
		this.mesReferencia = newValue;
		changeSupport.firePropertyChange("mesReferencia", oldValue, mesReferencia);
	}

	public void setDataPagamento(Date newValue) {
		Date oldValue = dataPagamento;
		this.dataPagamento = newValue;
		changeSupport.firePropertyChange("dataPagamento", oldValue, dataPagamento);
	}

	public void setNumeroAgencia(String newValue) {
		String oldValue = numeroAgencia;
		this.numeroAgencia = newValue;
		changeSupport.firePropertyChange("numeroAgencia", oldValue, numeroAgencia);
	}

	public void setNumeroBanco(String newValue) {
		String oldValue = numeroBanco;
		this.numeroBanco = newValue;
		changeSupport.firePropertyChange("numeroBanco", oldValue, numeroBanco);
	}

	public void setNumeroChave(String newValue) {
		String oldValue = numeroChave;
		this.numeroChave = newValue;
		changeSupport.firePropertyChange("numeroChave", oldValue, numeroChave);
	}

	public void setNumeroCheque(String newValue) {
		String oldValue = numeroCheque;
		this.numeroCheque = newValue;
		changeSupport.firePropertyChange("numeroCheque", oldValue, numeroCheque);
	}

	public void setNumeroContaRecebimento(String newValue) {
		String oldValue = numeroContaRecebimento;
		this.numeroContaRecebimento = newValue;
		changeSupport.firePropertyChange("numeroContaRecebimento", oldValue, numeroContaRecebimento);
	}

	public void setCadastroConta(CadastroConta newValue) {
		CadastroConta oldValue = cadastroConta;
		this.cadastroConta = newValue;
		changeSupport.firePropertyChange("cadastroConta", oldValue, cadastroConta);
	}

	public void setNumeroDebitoAutomatico(String newValue) {
		String oldValue = numeroDebitoAutomatico;
		this.numeroDebitoAutomatico = newValue;
		changeSupport.firePropertyChange("numeroDebitoAutomatico", oldValue, numeroDebitoAutomatico);
	}

	public void setNumeroParcela(String newValue) {
		String oldValue = numeroParcela;
		this.numeroParcela = newValue;
		changeSupport.firePropertyChange("numeroParcela", oldValue, numeroParcela);
	}

	public void setValorPagamento(BigDecimal newValue) {
		BigDecimal oldValue = valorPagamento;
		this.valorPagamento = newValue;
		changeSupport.firePropertyChange("valorPagamento", oldValue, valorPagamento);
	}

	public void setRestoInscrito(RestoInscrito newValue) {
		RestoInscrito oldValue = restoInscrito;
		this.restoInscrito = newValue;
		changeSupport.firePropertyChange("restoInscrito", oldValue, restoInscrito);
	}

	public void setTipoFonteRecurso(TipoFonteRecurso newValue) {
		TipoFonteRecurso oldValue = tipoFonteRecurso;
		this.tipoFonteRecurso = newValue;
		changeSupport.firePropertyChange("tipoFonteRecurso", oldValue, tipoFonteRecurso);
	}

	public void setRetencaoRestoList(List<RetencaoResto> newValue) {
		List<RetencaoResto> oldValue = retencaoRestoList;
		this.retencaoRestoList = newValue;
		changeSupport.firePropertyChange("retencaoRestoList", oldValue, retencaoRestoList);
	}

	public String getNumeroConta() {
		return numeroConta;
	}

	// Setters of transient fields fire no change event.
	public void setNumeroConta(String numeroConta) {
		this.numeroConta = numeroConta;
	}

	public String getNumeroEmpenho() {
		return numeroEmpenho;
	}

	public java.lang.Short getAno() {
		return ano;
	}

	public String getUnidadeOrcamentaria() {
		return unidadeOrcamentaria;
	}

	public void setNumeroEmpenho(String numeroEmpenho) {
		this.numeroEmpenho = numeroEmpenho;
	}

	public String getNumeroSequencialPagamento() {
		return numeroSequencialPagamento;
	}

	public void setNumeroSequencialPagamento(String newValue) {
		String oldValue = numeroSequencialPagamento;
		this.numeroSequencialPagamento = newValue;
		changeSupport.firePropertyChange("numeroSequencialPagamento", oldValue, numeroSequencialPagamento);
	}

	public void setAno(java.lang.Short ano) {
		this.ano = ano;
	}

	public void setUnidadeOrcamentaria(String unidadeOrcamentaria) {
		this.unidadeOrcamentaria = unidadeOrcamentaria;
	}

	public java.lang.Short getTipoContaBancaria() {
		return tipoContaBancaria;
	}

	public void setTipoContaBancaria(java.lang.Short tipoContaBancaria) {
		this.tipoContaBancaria = tipoContaBancaria;
	}

	// Only numeroParcela and restoInscrito are compared, so two payments that differ only in
	// sequencial, value or id are equal. Because getClass must match exactly, an instance of a
	// subclass never equals a PagamentoResto.
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final PagamentoResto other = (PagamentoResto) obj;
		if ((this.numeroParcela == null) ? (other.numeroParcela != null) : !this.numeroParcela.equals(other.numeroParcela)) {
			return false;
		}
		// The reference check comes first, so two null links count as equal; otherwise
		// RestoInscrito.equals decides.
		if (this.restoInscrito != other.restoInscrito && (this.restoInscrito == null || !this.restoInscrito.equals(other.restoInscrito))) {
			return false;
		}
		return true;
	}

	// Uses the same two fields as equals, keeping equal objects' hashes equal; with both null the
	// result is 31*(31*5+0)+0 = 4805.
	@Override
	public int hashCode() {
		int hash = 5;
		hash = 31 * hash + (this.numeroParcela != null ? this.numeroParcela.hashCode() : 0);
		hash = 31 * hash + (this.restoInscrito != null ? this.restoInscrito.hashCode() : 0);
		return hash;
	}

	// Requires restoInscrito to be set; with it null the call throws NullPointerException.
	@Override
	public String toString() {
		return "No. Empenho: " + getRestoInscrito().getNumeroEmpenho() + " No. Parcela: " + getNumeroParcela() + " No. Sequencial: " + getNumeroSequencialPagamento();
	}

        // The cast throws ClassCastException for any other type. The caller runs the returned
        // count query, and a result above zero means a stored row already has this resto and
        // parcela.
        @Override
	public Query getNamedQuery(Object obj, EntityManager em) {
		PagamentoResto entity = (PagamentoResto) obj;
		Query q = em.createNamedQuery("PagamentoResto.naoDeveExistir");
		q.setParameter("restoInscrito", entity.getRestoInscrito());
		q.setParameter("numeroParcela", entity.getNumeroParcela());
		return q;
	}

	// Each block runs only when its relation is non-null; otherwise the transient fields keep
	// their earlier values. Reading lazy links here can trigger loading, so an open persistence
	// context is needed.
	@Override
	public void inicializaTransientes() {
		if (cadastroConta != null) {
			this.numeroConta = cadastroConta.getNumeroConta();
			// Assumes the account's tipoContaBancaria is set; a null one throws
			// NullPointerException here.
			tipoContaBancaria = cadastroConta.getTipoContaBancaria().getNumero();
		}
		if (restoInscrito != null) {
			numeroEmpenho = restoInscrito.getNumeroEmpenho();
			ano = restoInscrito.getAno();
			unidadeOrcamentaria = restoInscrito.getUnidadeOrcamentaria();
		}
	}

	// The substring offsets are zero-based with an exclusive end. (20, 27) takes characters 21 to
	// 27, the empenho span; (27, 34) takes 28 to 34, the parcela span; and (6, 10) takes 7 to 10,
	// the year span. A line shorter than 34 characters, or a null row, throws inside the try, and
	// the catch returns the whole row in brackets, "Linha do Arquivo [null]" for null.
	@Override
	public String montaIdentificadorRegistro(String row) {
		try {
			return " Id: " + "Número do empenho " + row.substring(20, 27) + ", Número da parcela " + row.substring(27, 34) + ", Ano " + row.substring(6, 10);
		} catch (Exception ex) {
			return "Linha do Arquivo [" + row + "]";
		}
	}
}
