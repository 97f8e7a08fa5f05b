/*
 * Maps an Empenho record to the TCE.Empenho table and ties each mapped field to a fixed slice of
 * an input text line through the project's annotations. Related rows (Dotacao, Ordenador,
 * Fornecedor, CodigoSubelemento and the type tables) are held as JPA relations, and transient
 * fields keep the codes read for them from the line. inicializaTransientes refills those transient
 * codes from loaded relations along the same attribute paths the annotations declare. Equality
 * uses ano, numeroEmpenho and dotacao, while getNamedQuery builds a count over the four columns of
 * the unique key. The getValor* methods sum amounts over the payment and payment-reversal lists.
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

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

/**
 * The unique constraint spans dotacao, ano, numeroEmpenho and the resource source, so two rows may
 * share a number and year if either the allocation or the source differs.
 */
@Entity
@Table(name = "Empenho", schema = "TCE", uniqueConstraints = @javax.persistence.UniqueConstraint(columnNames = {
		"id_Dotacao", "dt_Ano", "nu_Empenho", "id_FonteRecurso" }))
@NamedQueries({
		// Counts rows that share all four unique-key columns with the bound values; getNamedQuery
		// supplies the parameters, and a result above zero means such a row already exists.
		@NamedQuery(name = "Empenho.naoDeveExistir", query = "select count(*) from Empenho obj where obj.dotacao = :dotacao and obj.ano = :ano and obj.tipoFonteRecursoOrcamentaria = :tipoFonteRecursoOrcamentaria and obj.numeroEmpenho = :numeroEmpenho"),
})
public class Empenho extends EntityTCE implements Serializable {

	private static final long serialVersionUID = 1L;
	// IDENTITY generation leaves this null until the database assigns it on insert, so it cannot
	// serve as identity for unsaved objects.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "id_Empenhos", nullable = false)
	private Integer idEmpenhos;

	// No file slice is declared for the reference year or month, so both must be set outside the
	// line parsing; validation accepts only 2000 to 2020.
	@NotNull(message = "O ano de referência é de preenchimento obrigatório.")
	@Range(min = 2000, max = 2020, message = "O ano de referência informado é inválido.")
	@Basic(optional = false)
	@Column(name = "dt_AnoReferencia", nullable = false)
	private Short anoReferencia;

	// Validation accepts months 1 to 12 only.
	@NotNull(message = "O mês de referência é de preenchimento obrigatório.")
	@Range(min = 1, max = 12, message = "O mês de referência informado é inválido.")
	@Basic(optional = false)
	@Column(name = "dt_MesReferencia", nullable = false)
	private Short mesReferencia;

	// Positions appear one-based and inclusive: 7 to 10 gives a four-character slice, which
	// matches a four-digit year; this is also the slice montaIdentificadorRegistro reads with
	// substring(6, 10).
	@NotNull(message = "O ano é de preenchimento obrigatório.")
	@Range(min = 2000, max = 2020, message = "O ano informado é inválido.")
	@Basic(optional = false)
	@Column(name = "dt_Ano", nullable = false)
	@CampoArquivo(posicaoInicial = 7, posicaoFinal = 10, descricao = "Ano de Emissão do Empenho")
	private Short ano;

	// Lazy fetch means ordenador may be an uninitialised proxy until accessed, which matters for
	// inicializaTransientes when no persistence context is open.
	@NotNull(message = "O ordenador é de preenchimento obrigatório.")
	@JoinColumn(name = "id_Ordenador", referencedColumnName = "id_Ordenador", nullable = false)
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
	@ForeignKey(name = "FK_EMH_ORDENADOR")
	@RelationMarker
	private Ordenador ordenador;

	// Holds the budget-unit number taken from slice 11 to 20, declared against Ordenador with path
	// unidadeOrcamentaria.numeroUnidadeOrcamentaria; the same slice is also declared for Dotacao
	// in numeroUnidadeOrcamentaria.
	@Transient
	@AnotacaoRelacaoTransiente(atributo = "unidadeOrcamentaria.numeroUnidadeOrcamentaria", posicaoInicial = 11, posicaoFinal = 20, classeRelacionada = Ordenador.class)
	private String numeroUOOrdenador;

	// The validation message names the codes held in the transient fields below, since a null
	// dotacao here is reported in terms of those codes.
	@NotNull(message = "Verifique se foi digitado corretamente os códigos da U.O, Ação, Programa,\n" + 
			"Função, Subfunção, Elemento de Despesa e Fonte Recurso, pois não foi possível encontrar a dotação.")
	@JoinColumn(name = "id_Dotacao", referencedColumnName = "id_Dotacao", nullable = false)
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
	@ForeignKey(name = "FK_EMH_DOTACAO")
	@RelationMarker
	private Dotacao dotacao;

	// Same slice 11 to 20 as numeroUOOrdenador, but declared against Dotacao, so one ten-character
	// value is checked against two relations.
	@Transient
	@AnotacaoRelacaoTransiente(atributo = "unidadeOrcamentaria.numeroUnidadeOrcamentaria", posicaoInicial = 11, posicaoFinal = 20, classeRelacionada = Dotacao.class)
	private String numeroUnidadeOrcamentaria;
	
	// Slices 21-22 and 23-25 are two and three characters; both are held as Integer, unlike the
	// String codes that follow.
	@Transient
	@AnotacaoRelacaoTransiente(atributo = "codigoFuncao.numero", posicaoInicial = 21, posicaoFinal = 22, classeRelacionada = Dotacao.class)
	private Integer numeroFuncao;
	
	@Transient
	@AnotacaoRelacaoTransiente(atributo = "codigoSubfuncao.numero", posicaoInicial = 23, posicaoFinal = 25, classeRelacionada = Dotacao.class)
	private Integer numeroSubfuncao;
	
	// Program code from a four-character slice, 26 to 29.
	@Transient
	@AnotacaoRelacaoTransiente(atributo = "programa.numeroPrograma", posicaoInicial = 26, posicaoFinal = 29, classeRelacionada = Dotacao.class)
	private String numeroPrograma;
	
	// Action code from slice 30 to 35, six characters; tipoAcao then reads the single character at
	// 36 through acao.tipoAcao.numero.
	@Transient
	@AnotacaoRelacaoTransiente(atributo = "acao.numero", posicaoInicial = 30, posicaoFinal = 35, classeRelacionada = Dotacao.class)
	private String numeroAcao;
	
	@Transient
	@AnotacaoRelacaoTransiente(atributo = "acao.tipoAcao.numero", posicaoInicial = 36, posicaoFinal = 36, classeRelacionada = Dotacao.class)
	private String tipoAcao;
	
	// Positions 43, 44 and 45-46 are contiguous and held as Short; together with 47-48 they form
	// the six characters montaIdentificadorRegistro reports as substring(42, 48).
	@Transient
	@AnotacaoRelacaoTransiente(atributo = "codigoCategoriaEconomica.numero", posicaoInicial = 43, posicaoFinal = 43, classeRelacionada = Dotacao.class)
	private Short numeroCategoriaEconomica;
	
	@Transient
	@AnotacaoRelacaoTransiente(atributo = "codigoNaturezaDespesa.numero", posicaoInicial = 44, posicaoFinal = 44, classeRelacionada = Dotacao.class)
	private Short numeroNaturezaDespesa;
	
	@Transient
	@AnotacaoRelacaoTransiente(atributo = "modalidadeDespesa.numero", posicaoInicial = 45, posicaoFinal = 46, classeRelacionada = Dotacao.class)
	private Short numeroModalidadeDespesa;

	// Eager fetch loads the subelement with the Empenho, so inicializaTransientes can read it
	// without lazy loading.
	@NotNull(message = "O subelemento é de preenchimento obrigatório.")
	@JoinColumn(name = "id_CodSubelemento", referencedColumnName = "id_CodSubelemento", nullable = false)
	@ManyToOne(optional = false, fetch = FetchType.EAGER)
	@ForeignKey(name = "FK_EMH_COD_SUB_ELEMENTO")
	@RelationMarker
	private CodigoSubelemento codigoSubelemento;

	// Slice 47 to 48 is declared twice, here against CodigoSubelemento and in
	// numeroElementoDespesa against Dotacao, so both relations are matched on the same two
	// characters.
	@Transient
	@AnotacaoRelacaoTransiente(atributo = "codigoElementoDespesa.numero", posicaoInicial = 47, posicaoFinal = 48, classeRelacionada = CodigoSubelemento.class)
	private String numeroElementoDespesaSubelemento;

	@Transient
	@AnotacaoRelacaoTransiente(atributo = "codigoElementoDespesa.numero", posicaoInicial = 47, posicaoFinal = 48, classeRelacionada = Dotacao.class)
	private String numeroElementoDespesa;

	// Subelement number from slice 49 to 51, three characters, matched on
	// CodigoSubelemento.numero.
	@Transient
	@AnotacaoRelacaoTransiente(classeRelacionada = CodigoSubelemento.class, atributo = "numero", posicaoInicial = 49, posicaoFinal = 51)
	private String numeroSubElemento;

	// Unlike the transient codes, this relation is declared for direct lookup: slice 52 to 53 read
	// as a Short key into TipoModalidadeLicitacao.
	@NotNull(message = "O tipo de licitação é de preenchimento obrigatório.")
	@JoinColumn(name = "id_TipoModalidadeLicitacao", referencedColumnName = "id_TipoModalidadeLicitacao", nullable = false)
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
	@ForeignKey(name = "FK_EMH_TIPO_MODALIDADE_LIC")
	@CampoMapeamentoDireto(posicaoInicial = 52, posicaoFinal = 53, tabela = TipoModalidadeLicitacao.class, tipoChave = Short.class)
	private TipoModalidadeLicitacao tipoModalidadeLicitacao;

	// Slice 54 to 60 is seven characters, matching the column length of 7;
	// montaIdentificadorRegistro reads it as substring(53, 60).
	@NotEmpty(message = "O No. do Empenho é de preenchimento obrigatório.")
	@Length(max = 7, message = "O No. do Empenho deve ter no máximo 7 caracteres.")
	@Basic(optional = false)
	@Column(name = "nu_Empenho", nullable = false, length = 7)
	@CampoArquivo(posicaoInicial = 54, posicaoFinal = 60, descricao = "Número do empenho")
	private String numeroEmpenho;

	// A single character at position 61, looked up as a Short key in TipoEmpenho.
	@NotNull(message = "O tipo de empenho é de preenchimento obrigatório.")
	@JoinColumn(name = "id_TipoEmpenho", referencedColumnName = "id_TipoEmpenho", nullable = false)
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
	@ForeignKey(name = "FK_EMH_TIPO_EMPENHO")
	@CampoMapeamentoDireto(posicaoInicial = 61, posicaoFinal = 61, tabela = TipoEmpenho.class, tipoChave = Short.class)
	private TipoEmpenho tipoEmpenho;

	// Eight-character slice, 62 to 69, stored as a timestamp column.
	@NotNull(message = "A data é de preenchimento obrigatório.")
	@Basic(optional = false)
	@Column(name = "dt_Empenho", nullable = false)
	@Temporal(TemporalType.TIMESTAMP)
	@CampoArquivo(posicaoInicial = 62, posicaoFinal = 69, descricao = "Data de emissão do empenho")
	private Date dataEmpenho;

	// Slice 70 to 85 is sixteen characters; the column keeps 23 digits with 2 after the point;
	// among this class's fields, only this one carries AnotacaoSomaValor.
	@NotNull(message = "O valor do empenho é de preenchimento obrigatório.")
	@Basic(optional = false)
	@Column(name = "vl_Empenho", nullable = false, precision = 23, scale = 2)
	@CampoArquivo(posicaoInicial = 70, posicaoFinal = 85, descricao = "Valor empenhado")
	@AnotacaoSomaValor
	private BigDecimal valorEmpenho;

	// Slice 86 to 595 is exactly 510 characters, the same as the column length and the Length
	// limit.
	@NotEmpty(message = "O histórico é de preenchimento obrigatório.")
	@Length(max = 510, message = "O histórico deve ter no máximo 510 caracteres.")
	@Basic(optional = false)
	@Column(name = "de_Historico", nullable = false, length = 510)
	@CampoArquivo(posicaoInicial = 86, posicaoFinal = 595, descricao = "Histórico do empenho")
	private String historico;

	// Eager fetch, so cpfCnpj can be read from a loaded fornecedor in inicializaTransientes.
	@NotNull(message = "O fornecedor é de preenchimento obrigatório.")
	@JoinColumn(name = "id_Fornecedores", referencedColumnName = "id_Fornecedores", nullable = false)
	@ManyToOne(optional = false, fetch = FetchType.EAGER)
	@ForeignKey(name = "FK_EMH_FORNECEDOR")
	@RelationMarker
	private Fornecedor fornecedor;

	// Fourteen-character slice, 596 to 609, matched against Fornecedor.cpfCnpj.
	@Transient
	@AnotacaoRelacaoTransiente(atributo = "cpfCnpj", classeRelacionada = Fornecedor.class, posicaoInicial = 596, posicaoFinal = 609)
	private String cpfCnpj;

	// The file slice 610 to 618 is nine characters wide, while the column and validation allow up
	// to 15.
	@Length(max = 15, message = "O No. do Procedimento Licitatório deve ter no máximo 15 caracteres.")
	@Column(name = "nu_LicitatorioProcedimento", length = 15)
	@CampoArquivo(posicaoInicial = 610, posicaoFinal = 618, descricao = "N\u00ba do Procedimento Licitação ref. a despesa")
	private String numeroLicitatorioProcedimento;

	// The join column name differs from the referenced column name id_TipoFonteRecursoOrc; slice
	// 619 to 620 is read as a Short key, and this relation is part of the unique key.
	@NotNull(message = "A fonte de recurso orçamentária é de preenchimento obrigatório.")
	@JoinColumn(name = "id_FonteRecurso", referencedColumnName = "id_TipoFonteRecursoOrc", nullable = false)
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
	@ForeignKey(name = "FK_EMH_TIPO_FONTE_REC_ORC")
	@CampoMapeamentoDireto(posicaoInicial = 619, posicaoFinal = 620, tipoChave = Short.class, tabela = TipoFonteRecursoOrcamentaria.class)
	private TipoFonteRecursoOrcamentaria tipoFonteRecursoOrcamentaria;

	// Eleven-character slice, 621 to 631, matched against the ordenador's agentePolitico.cpf.
	@Transient
	@AnotacaoRelacaoTransiente(atributo = "agentePolitico.cpf", posicaoInicial = 621, posicaoFinal = 631, classeRelacionada = Ordenador.class)
	private String cpfOrdenador;

	// The only direct-lookup relation here whose key type is String rather than Short; it is
	// separate from the element code held through dotacao.
	@NotNull(message = "O Código do Elemento de Despesa do Empenho é de preenchimento obrigatório.")
	@JoinColumn(name = "id_CodElementoDespesa", referencedColumnName = "id_CodElementoDespesa", nullable = false)
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
	@ForeignKey(name = "FK_EMH_COD_ELEMENTO_DESPESA")
	@CampoMapeamentoDireto(posicaoInicial = 632, posicaoFinal = 633, tipoChave = String.class, tabela = CodigoElementoDespesa.class)
	private CodigoElementoDespesa codigoElementoDespesaEmpenho;

	// Seven characters, 634 to 640, same width as numeroEmpenho; optional, unlike numeroEmpenho.
	@Length(max = 7, message = "O No. do Empenho Original deve ter no máximo 7 caracteres.")
	@Column(name = "nu_EmpenhoOriginal", length = 7)
	@CampoArquivo(posicaoInicial = 634, posicaoFinal = 640, descricao = "Número do empenho original")
	private String numeroEmpenhoOriginal;

	// No file slice is declared for the managing unit, so it must be assigned by other code before
	// validation passes.
	@NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
	@JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
	@ManyToOne(optional = false, fetch = FetchType.LAZY)
	@ForeignKey(name = "FK_EMH_UN_GESTORA")
	private UnidadeGestora unidadeGestora;

	// Each of these lists is the inverse side, mapped by the empenho field of the child entity, so
	// the child's field decides the stored link; replacing a list here does not by itself change
	// any foreign key.
	@OneToMany(mappedBy = "empenho")
	private List<Liquidacao> liquidacaoList;

	@OneToMany(mappedBy = "empenho")
	private List<Pagamento> pagamentoList;

	@OneToMany(mappedBy = "empenho")
	private List<EmpenhoEstorno> empenhoEstornoList;

	@OneToMany(mappedBy = "empenho")
	private List<LiquidacaoEstorno> liquidacaoEstornoList;

	@OneToMany(mappedBy = "empenho")
	private List<PagamentoEstorno> pagamentoEstornoList;

	public Empenho() {
	}

	// Sets only the id; all required fields stay null, so such an instance fails validation until
	// filled.
	public Empenho(Integer idEmpenhos) {
		this.idEmpenhos = idEmpenhos;
	}

	// Assigns fields directly, so no property-change events fire; relations other than the
	// resource source stay null.
	public Empenho(Integer idEmpenhos, String deHistorico, Short dtAno, Short dtAnoReferencia, Date dtEmpenho, Short dtMesReferencia, TipoFonteRecursoOrcamentaria idFonteRecurso, String nuEmpenho, BigDecimal vlEmpenho) {
		this.idEmpenhos = idEmpenhos;
		this.historico = deHistorico;
		this.ano = dtAno;
		this.anoReferencia = dtAnoReferencia;
		this.dataEmpenho = dtEmpenho;
		this.mesReferencia = dtMesReferencia;
		this.tipoFonteRecursoOrcamentaria = idFonteRecurso;
		this.numeroEmpenho = nuEmpenho;
		this.valorEmpenho = vlEmpenho;
	}

	// Each setter of this shape saves the old value, assigns, then fires a change event through
	// the inherited changeSupport with the property name, so listeners see both values.
	public void setIdEmpenhos(Integer newValue) {
		Integer oldValue = this.idEmpenhos;
		this.idEmpenhos = newValue;
		changeSupport.firePropertyChange("idEmpenhos", oldValue, newValue);
	}

	public void setHistorico(String newValue) {
		String oldHistorico = this.historico;
		this.historico = newValue;
		changeSupport.firePropertyChange("historico", oldHistorico, newValue);
	}

	public void setAno(Short newValue) {
		Short oldAno = this.ano;
		this.ano = newValue;
		changeSupport.firePropertyChange("ano", oldAno, newValue);
	}

	public void setAnoReferencia(Short newValue) {
		Short oldAnoReferencia = this.anoReferencia;
		this.anoReferencia = newValue;
		changeSupport.firePropertyChange("anoReferencia", oldAnoReferencia, newValue);
	}

	public void setDataEmpenho(Date newValue) {
		Date oldDataEmpenho = this.dataEmpenho;
		this.dataEmpenho = newValue;
		changeSupport.firePropertyChange("dataEmpenho", oldDataEmpenho, newValue);
	}

	public void setMesReferencia(Short newValue) {
		Short oldValue = this.mesReferencia;
		this.mesReferencia = newValue;
		changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
	}

	public void setNumeroEmpenho(String newValue) {
		String oldNumeroEmpenho = this.numeroEmpenho;
		this.numeroEmpenho = newValue;
		changeSupport.firePropertyChange("numeroEmpenho", oldNumeroEmpenho, newValue);
	}

	public void setNumeroLicitatorioProcedimento(String newValue) {
		String oldValue = this.numeroLicitatorioProcedimento;
		this.numeroLicitatorioProcedimento = newValue;
		changeSupport.firePropertyChange("numeroLicitatorioProcedimento", oldValue, newValue);
	}

	public void setValorEmpenho(BigDecimal newValue) {
		BigDecimal oldValorEmpenho = this.valorEmpenho;
		this.valorEmpenho = newValue;
		changeSupport.firePropertyChange("valorEmpenho", oldValorEmpenho, newValue);
	}

	public void setTipoFonteRecursoOrcamentaria(TipoFonteRecursoOrcamentaria newValue) {
		TipoFonteRecursoOrcamentaria oldValue = this.tipoFonteRecursoOrcamentaria;
		this.tipoFonteRecursoOrcamentaria = newValue;
		changeSupport.firePropertyChange("tipoFonteRecursoOrcamentaria", oldValue, newValue);
	}

	public void setCodigoSubelemento(CodigoSubelemento newValue) {
		CodigoSubelemento oldValue = this.codigoSubelemento;
		this.codigoSubelemento = newValue;
		changeSupport.firePropertyChange("codigoSubelemento", oldValue, newValue);
	}

	public void setDotacao(Dotacao newValue) {
		Dotacao oldValue = this.dotacao;
		this.dotacao = newValue;
		changeSupport.firePropertyChange("dotacao", oldValue, newValue);
	}

	public void setFornecedor(Fornecedor newValue) {
		Fornecedor oldValue = this.fornecedor;
		this.fornecedor = newValue;
		changeSupport.firePropertyChange("fornecedor", oldValue, newValue);
	}

	public void setOrdenador(Ordenador newValue) {
		Ordenador oldValue = this.ordenador;
		this.ordenador = newValue;
		changeSupport.firePropertyChange("ordenador", oldValue, newValue);
	}

	public void setTipoEmpenho(TipoEmpenho newValue) {
		TipoEmpenho oldValue = this.tipoEmpenho;
		this.tipoEmpenho = newValue;
		changeSupport.firePropertyChange("tipoEmpenho", oldValue, newValue);
	}

	public void setTipoModalidadeLicitacao(TipoModalidadeLicitacao newValue) {
		TipoModalidadeLicitacao oldValue = this.tipoModalidadeLicitacao;
		this.tipoModalidadeLicitacao = newValue;
		changeSupport.firePropertyChange("tipoModalidadeLicitacao", oldValue, newValue);
	}

	public void setUnidadeGestora(UnidadeGestora newValue) {
		UnidadeGestora oldValue = this.unidadeGestora;
		this.unidadeGestora = newValue;
		changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
	}

	// List setters fire events on reference replacement only; adding to the same list fires
	// nothing.
	public void setLiquidacaoList(List<Liquidacao> newValue) {
		List<Liquidacao> oldValue = this.liquidacaoList;
		this.liquidacaoList = newValue;
		changeSupport.firePropertyChange("liquidacaoList", oldValue, newValue);
	}

	public void setPagamentoList(List<Pagamento> newValue) {
		List<Pagamento> oldValue = this.pagamentoList;
		this.pagamentoList = newValue;
		changeSupport.firePropertyChange("pagamentoList", oldValue, newValue);
	}

	public void setCodigoElementoDespesaEmpenho(CodigoElementoDespesa newValue) {
		CodigoElementoDespesa oldValue = this.codigoElementoDespesaEmpenho;
		this.codigoElementoDespesaEmpenho = newValue;
		changeSupport.firePropertyChange("codigoElementoDespesaEmpenho", oldValue, newValue);
	}

	public void setNumeroEmpenhoOriginal(String newValue) {
		String oldValue = this.numeroEmpenhoOriginal;
		this.numeroEmpenhoOriginal = newValue;
		changeSupport.firePropertyChange("numeroEmpenhoOriginal", oldValue, newValue);
	}

	public CodigoElementoDespesa getCodigoElementoDespesaEmpenho() {
		return this.codigoElementoDespesaEmpenho;
	}

	public String getNumeroEmpenhoOriginal() {
		return this.numeroEmpenhoOriginal;
	}

	public Integer getIdEmpenhos() {
		return this.idEmpenhos;
	}

	public String getHistorico() {
		return this.historico;
	}

	public Short getAno() {
		return this.ano;
	}

	public Short getAnoReferencia() {
		return this.anoReferencia;
	}

	public Date getDataEmpenho() {
		return this.dataEmpenho;
	}

	public Short getMesReferencia() {
		return this.mesReferencia;
	}

	public String getNumeroEmpenho() {
		return this.numeroEmpenho;
	}

	public String getNumeroLicitatorioProcedimento() {
		return this.numeroLicitatorioProcedimento;
	}

	public BigDecimal getValorEmpenho() {
		return this.valorEmpenho;
	}

	public List<Liquidacao> getLiquidacaoList() {
		return this.liquidacaoList;
	}

	public List<Pagamento> getPagamentoList() {
		return this.pagamentoList;
	}

	public TipoFonteRecursoOrcamentaria getTipoFonteRecursoOrcamentaria() {
		return this.tipoFonteRecursoOrcamentaria;
	}

	public CodigoSubelemento getCodigoSubelemento() {
		return this.codigoSubelemento;
	}

	public Dotacao getDotacao() {
		return this.dotacao;
	}

	public Fornecedor getFornecedor() {
		return this.fornecedor;
	}

	public Ordenador getOrdenador() {
		return this.ordenador;
	}

	public TipoEmpenho getTipoEmpenho() {
		return this.tipoEmpenho;
	}

	public TipoModalidadeLicitacao getTipoModalidadeLicitacao() {
		return this.tipoModalidadeLicitacao;
	}

	public UnidadeGestora getUnidadeGestora() {
		return this.unidadeGestora;
	}

	public List<EmpenhoEstorno> getEmpenhoEstornoList() {
		return this.empenhoEstornoList;
	}

	public void setEmpenhoEstornoList(List<EmpenhoEstorno> newValue) {
		List<EmpenhoEstorno> oldValue = this.empenhoEstornoList;
		this.empenhoEstornoList = newValue;
		changeSupport.firePropertyChange("empenhoEstornoList", oldValue, newValue);
	}

	public List<LiquidacaoEstorno> getLiquidacaoEstornoList() {
		return liquidacaoEstornoList;
	}

	// Unlike the setters above, the two reversal-list setters and the transient-code setters fire
	// no change event.
	public void setLiquidacaoEstornoList(List<LiquidacaoEstorno> liquidacaoEstornoList) {
		this.liquidacaoEstornoList = liquidacaoEstornoList;
	}

	public List<PagamentoEstorno> getPagamentoEstornoList() {
		return pagamentoEstornoList;
	}

	public void setPagamentoEstornoList(List<PagamentoEstorno> pagamentoEstornoList) {
		this.pagamentoEstornoList = pagamentoEstornoList;
	}

	public Short getNumeroCategoriaEconomica() {
		return numeroCategoriaEconomica;
	}

	public Short getNumeroNaturezaDespesa() {
		return numeroNaturezaDespesa;
	}

	public Short getNumeroModalidadeDespesa() {
		return numeroModalidadeDespesa;
	}

	public String getNumeroElementoDespesa() {
		return numeroElementoDespesa;
	}

	// The transient setters below only store the value; it is not persisted.
	public void setNumeroCategoriaEconomica(Short numeroCategoriaEconomica) {
		this.numeroCategoriaEconomica = numeroCategoriaEconomica;
	}

	public void setNumeroNaturezaDespesa(Short numeroNaturezaDespesa) {
		this.numeroNaturezaDespesa = numeroNaturezaDespesa;
	}

	public void setNumeroModalidadeDespesa(Short numeroModalidadeDespesa) {
		this.numeroModalidadeDespesa = numeroModalidadeDespesa;
	}

	public void setNumeroElementoDespesa(String numeroElementoDespesa) {
		this.numeroElementoDespesa = numeroElementoDespesa;
	}

	public String getCpfCnpj() {
		return cpfCnpj;
	}

	public void setCpfCnpj(String cpfCnpj) {
		this.cpfCnpj = cpfCnpj;
	}

	public String getCpfOrdenador() {
		return cpfOrdenador;
	}

	public void setCpfOrdenador(String cpfOrdenador) {
		this.cpfOrdenador = cpfOrdenador;
	}

	public String getNumeroPrograma() {
		return numeroPrograma;
	}

	public void setNumeroPrograma(String numeroPrograma) {
		this.numeroPrograma = numeroPrograma;
	}

	public String getNumeroUnidadeOrcamentaria() {
		return numeroUnidadeOrcamentaria;
	}

	public void setNumeroUnidadeOrcamentaria(String numeroUnidadeOrcamentaria) {
		this.numeroUnidadeOrcamentaria = numeroUnidadeOrcamentaria;
	}

	public Integer getNumeroFuncao() {
		return numeroFuncao;
	}

	public void setNumeroFuncao(Integer numeroFuncao) {
		this.numeroFuncao = numeroFuncao;
	}

	public Integer getNumeroSubfuncao() {
		return numeroSubfuncao;
	}

	public void setNumeroSubfuncao(Integer numeroSubfuncao) {
		this.numeroSubfuncao = numeroSubfuncao;
	}

	public String getNumeroAcao() {
		return numeroAcao;
	}

	public void setNumeroAcao(String numeroAcao) {
		this.numeroAcao = numeroAcao;
	}

	public String getNumeroSubElemento() {
		return numeroSubElemento;
	}

	public void setNumeroSubElemento(String numeroSubElemento) {
		this.numeroSubElemento = numeroSubElemento;
	}

	public String getNumeroElementoDespesaSubelemento() {
		return numeroElementoDespesaSubelemento;
	}

	public void setNumeroElementoDespesaSubelemento(String numeroElementoDespesaSubelemento) {
		this.numeroElementoDespesaSubelemento = numeroElementoDespesaSubelemento;
	}

	public String getNumeroUOOrdenador() {
		return numeroUOOrdenador;
	}

	public void setNumeroUOOrdenador(String numeroUOOrdenador) {
		this.numeroUOOrdenador = numeroUOOrdenador;
	}

	public String getTipoAcao() {
		return tipoAcao;
	}

	public void setTipoAcao(String tipoAcao) {
		this.tipoAcao = tipoAcao;
	}

	// The identity fields are ano, numeroEmpenho and dotacao; the id and the resource source are
	// not compared.
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		// getClass rather than instanceof, so an instance of any subclass, including a proxy
		// subclass, never equals a plain Empenho.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Empenho other = (Empenho) obj;
		// The != is a reference test: two nulls match here, and otherwise Short.equals decides,
		// since distinct Short objects can hold the same year.
		if(this.ano != other.ano && (this.ano == null || !this.ano.equals(other.ano))) {
			return false;
		}

		// A null number equals only another null number; otherwise String.equals decides.
		if((null == this.numeroEmpenho) ? (null != other.numeroEmpenho) : !this.numeroEmpenho.equals(other.numeroEmpenho)) {
			return false;
		}

		// Equality of the allocation is left to Dotacao.equals, with the same null handling as
		// ano.
		if(this.dotacao != other.dotacao && (this.dotacao == null || !this.dotacao.equals(other.dotacao))) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// Uses the same three fields as equals, so equal objects hash alike; with all three null
		// the result is 3, then 159, 8427 and finally 446631.
		int hash = 3;
		hash = 53 * hash + (this.ano != null ? this.ano.hashCode() : 0);
		hash = 53 * hash + (this.numeroEmpenho != null ? this.numeroEmpenho.hashCode() : 0);
		hash = 53 * hash + (this.dotacao != null ? this.dotacao.hashCode() : 0);
		return hash;
	}

	@Override
	public String toString() {
		return "Empenho: " + getNumeroEmpenho() + " Ano:" + getAno();
	}

	// The argument is cast without a check, so anything other than an Empenho throws
	// ClassCastException; the four bound values are the unique-key columns, taken from the
	// argument, not from this instance.
	public Query getNamedQuery(Object obj, EntityManager em) {
		Empenho entity = (Empenho) obj;
		Query q = em.createNamedQuery("Empenho.naoDeveExistir");
		q.setParameter("dotacao", entity.getDotacao());
		q.setParameter("ano", entity.getAno());
		q.setParameter("tipoFonteRecursoOrcamentaria", entity.getTipoFonteRecursoOrcamentaria());
		q.setParameter("numeroEmpenho", entity.getNumeroEmpenho());
		return q;
	}

	// Each group is guarded only by a null check on the direct relation; nested objects such as
	// dotacao.getUnidadeOrcamentaria() must be non-null or a NullPointerException is thrown.
	public void inicializaTransientes() {
		if (null != this.fornecedor) {
			this.cpfCnpj = this.fornecedor.getCpfCnpj();
		}
		// Copies ten codes along the same paths the Dotacao-related transient annotations declare,
		// so an entity loaded from the database carries the codes a parsed line would.
		if (null != this.dotacao) {
			this.numeroUnidadeOrcamentaria = dotacao.getUnidadeOrcamentaria().getNumeroUnidadeOrcamentaria();
			this.numeroFuncao = dotacao.getCodigoFuncao().getNumero();
			this.numeroSubfuncao = dotacao.getCodigoSubfuncao().getNumero();
			this.numeroPrograma = dotacao.getPrograma().getNumeroPrograma();
			this.numeroAcao = dotacao.getAcao().getNumero();
			this.tipoAcao = dotacao.getAcao().getTipoAcao().getNumero();
			this.numeroCategoriaEconomica = dotacao.getCodigoCategoriaEconomica().getNumero();
			this.numeroNaturezaDespesa = dotacao.getCodigoNaturezaDespesa().getNumero();
			this.numeroModalidadeDespesa = dotacao.getModalidadeDespesa().getNumero();
			this.numeroElementoDespesa = dotacao.getCodigoElementoDespesa().getNumero();
		}
		// The element code here comes from the subelement, kept apart from numeroElementoDespesa,
		// which comes from dotacao.
		if (null != this.codigoSubelemento) {
			this.numeroSubElemento = this.codigoSubelemento.getNumero();
			this.numeroElementoDespesaSubelemento = this.codigoSubelemento.getCodigoElementoDespesa().getNumero();
		}
		// Both the CPF and the budget-unit number come from the ordenador; the lazy relation is
		// loaded on first access here.
		if (null != this.ordenador) {
			this.cpfOrdenador = this.ordenador.getCpf();
			this.numeroUOOrdenador = this.ordenador.getUnidadeOrcamentaria().getNumeroUnidadeOrcamentaria();
		}
	}

	// Builds a readable label from fixed substrings of a raw line: for a line with year at 6-10,
	// number at 53-60 and codes at 42-48 it yields " Id: Número Empenho <number>, Ano <year>,
	// Classificação da Dotação <six chars>".
	public String montaIdentificadorRegistro(String row) {
		try {
			return new StringBuilder(" Id: ").append("Número Empenho ").append(row.substring(53, 60)).append(", Ano ").append(row.substring(6, 10)).append(", Classificação da Dotação ").append(row.substring(42, 48)).toString();
		} catch (Exception ex) {
			// Any exception, such as a line shorter than 60 characters, falls back to quoting the
			// whole line in brackets.
			return new StringBuilder("Linha do Arquivo [").append(row).append("]").toString();
		}
	}
        
        // Sums each payment's value starting from zero; an empty list gives zero, and the list
        // itself must not be null.
        public BigDecimal getValorPagamento() {
            BigDecimal valor = BigDecimal.ZERO;
            for (Pagamento pg : getPagamentoList()) {
                valor = valor.add(pg.getValorPagamento());
            }
            return valor;
        }
        
        // Same loop as getValorPagamento but over each payment's retention amount; a null amount
        // in any payment would make add throw.
        public BigDecimal getValorRetencao() {
            BigDecimal valor = BigDecimal.ZERO;
            for (Pagamento pg : getPagamentoList()) {
                valor = valor.add(pg.getValorRetencao());
            }
            return valor;
        }
        
        // Sums the estorno values over getPagamentoEstornoList, which must be non-null; with no
        // reversals the result is zero.
        public BigDecimal getValorEstornoPagamento() {
            BigDecimal valor = BigDecimal.ZERO;
            for (PagamentoEstorno pe : getPagamentoEstornoList()) {
                valor = valor.add(pe.getValorEstorno());
            }
            return valor;
        }

}
