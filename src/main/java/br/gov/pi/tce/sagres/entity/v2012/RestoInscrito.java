/*
 * Maps one RestoInscrito record to the TCE.RestoInscrito table through JPA, using Bean Validation
 * constraints plus file-position annotations that tie most fields to a span of a fixed-width input
 * line. Most setters save the old value, assign the new one and fire a property change through
 * changeSupport, inherited from EntityTCE. Two setters, setNumeroClassificacao and setFornecedor,
 * also fill other fields from the value they receive. getNamedQuery builds a count query over the
 * same three columns as the table's unique constraint. inicializaTransientes copies the linked
 * subelement's numbers into two transient fields, and montaIdentificadorRegistro builds a label
 * for a raw file line.
 */
package br.gov.pi.tce.sagres.entity.v2012;

import br.gov.pi.tce.sagres.annotation.AnotacaoRelacaoTransiente;
import br.gov.pi.tce.sagres.annotation.AnotacaoSomaValor;
import br.gov.pi.tce.sagres.annotation.CampoArquivo;
import br.gov.pi.tce.sagres.annotation.CampoMapeamentoDireto;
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
 * Classe que representa o objeto RestoInscrito do SAGRES.
 */
@Entity
@Table(name = "RestoInscrito", schema = "TCE", uniqueConstraints = @UniqueConstraint(columnNames = {"nu_UnOrcamentaria", "dt_Ano", "nu_Empenho"}))
@NamedQueries({
	// Counts the rows that share this record's year, empenho number and budget unit. These are the
	// columns of the unique constraint declared above, so any count above zero means an insert
	// would collide with that constraint.
	@NamedQuery(name = "RestoInscrito.naoDeveExistir",
			query = "select count(*) from RestoInscrito obj where obj.ano = :ano and obj.numeroEmpenho = :numeroEmpenho " +
					"and obj.unidadeOrcamentaria = :unidadeOrcamentaria")
})
public class RestoInscrito extends EntityTCE implements Serializable
{
    private static final long serialVersionUID = 1L;
	// IDENTITY generation means the database assigns this key on insert, so it stays null on a new
	// object until it is persisted; equals and hashCode ignore it.
	@Id
    @GeneratedValue(strategy= GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_RestosInscritos", nullable = false)
    private Integer idRestosInscritos;
    // The reference year and month have no file-position annotation, unlike the fields read from
    // the line. The range check accepts only 2000 to 2020 inclusive.
    @Range(min = 2000, max = 2020, message="O ano de referência informado é inválido.")
    @NotNull(message="O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;
    @Range(min = 1, max = 12, message="O mês informado é inválido.")
    @NotNull(message="O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    // The year of issue of the empenho, declared at file positions 7 to 10. It is one of the three
    // unique-constraint columns and one of the two fields used by equals and hashCode.
    @Range(min = 2000, max = 2020, message="O ano informado é inválido.")
    @NotNull(message="O ano deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_Ano", nullable = false)
    @CampoArquivo(posicaoInicial=7, posicaoFinal=10, descricao="Ano de emissão do empenho.")
    private Short ano;
    // Both the minimum and maximum length are 10, so the value must be exactly ten characters,
    // matching the ten-position span 11 to 20.
    @NotEmpty(message="O número da unidade orçametária é de preenchimento obrigatório.")
    @Length(min=10, max=10, message="O número da unidade orçametária deve ter exatamente 10 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_UnOrcamentaria", nullable = false)
    @CampoArquivo(posicaoInicial=11, posicaoFinal=20, descricao="Número da Unidade Orçamentária.")
    private String unidadeOrcamentaria;
    // The function and subfunction codes are held as Short, so any leading zeros in their file
    // spans (21-22 and 23-25) are not kept once the value is a number.
    @NotNull(message="O número da função é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "nu_CodFuncao", nullable = false)
    @CampoArquivo(posicaoInicial=21, posicaoFinal=22, descricao="Número da função do Resto Inscrito.")
    private Short numeroCodigoFuncao;
    @NotNull(message="O número da subfunção é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "nu_CodSubfuncao", nullable = false)
    @CampoArquivo(posicaoInicial=23, posicaoFinal=25, descricao="Número da subfunção do Resto Inscrito.")
    private Short numeroCodigoSubfuncao;
    // The Length limits on the program and action codes match both their column lengths and their
    // file spans: 26 to 29 is 4 positions and 30 to 35 is 6.
    @NotEmpty(message="O número do programa é de preenchimento obrigatório.")
    @Length(max = 4, message="O número do programa deve ter no máximo 4 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_Programa", nullable = false, length = 4)
    @CampoArquivo(posicaoInicial=26, posicaoFinal=29, descricao="Código do Programa")
    private String numeroPrograma;
    @NotEmpty(message="O número da ação é de preenchimento obrigatório.")
    @Length(max = 6, message="O número da ação deve ter no máximo 6 caracteres.")    
    @Basic(optional = false)
    @Column(name = "nu_Acao", nullable = false, length = 6)
    @CampoArquivo(posicaoInicial=30, posicaoFinal=35, descricao="Código da Ação (Proj. / Ativ. / Op. Esp.)")
    private String numeroAcao;
    // A lazily loaded link to a TipoAcao row, declared for the single position 36. It is the only
    // direct mapping here whose key type is String rather than Short.
    @NotNull(message="O tipo da ação deve ser informado.")
    @JoinColumn(name = "id_Tipo_Acao", referencedColumnName = "id_Tipo_Acao", nullable = false)
    @ManyToOne(optional = false,fetch=FetchType.LAZY)    
    @ForeignKey(name ="FK_RIN_TIPO_ACAO")
    @CampoMapeamentoDireto(posicaoInicial=36, posicaoFinal=36, tabela=TipoAcao.class, tipoChave=String.class)   
    private TipoAcao tipoAcao;
    // The six-character classification spans positions 43 to 48. That span overlaps the category
    // (43), nature (44), expense modality (45-46) and element (47-48) fields declared below, which
    // setNumeroClassificacao relies on.
    @NotEmpty(message="O número da classificação é de preenchimento obrigatório.")
    @Length(max = 6, message="O número da classificação deve ter no máximo 6 caracteres.")    
    @Basic(optional = false)
    @Column(name = "nu_classificacao", nullable = false, length = 6)
    @CampoArquivo(posicaoInicial=43, posicaoFinal=48, descricao="Classificação do empenho.")
    private String numeroClassificacao;
    // Besides file loading, this field is also set by setNumeroClassificacao from the
    // classification's first character.
    @NotNull(message="O número da categoria econômica é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "nu_CatEconomica", nullable = false)
    @CampoArquivo(posicaoInicial=43, posicaoFinal=43, descricao="Número da categoria economica do Resto Inscrito.")
    private Short numeroCategoriaEconomica;
    // setNumeroClassificacao sets this field from the classification's second character.
    @NotNull(message="A natureza da despesa é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "nu_NatDespesa", nullable = false)
    @CampoArquivo(posicaoInicial=44, posicaoFinal=44, descricao="Número da natureza de despesa do Resto Inscrito.")
    private Short numeroNaturezaDespesa;
    // Positions 45 and 46 fall inside the classification span. setNumeroClassificacao does not
    // touch this link, so it is only set by its own setter or the file mapping.
    @NotNull(message="A modalidade de despesa é de preenchimento obrigatório.")
	@JoinColumn(name = "id_ModalidadeDespesa", referencedColumnName = "id_ModalidadeDespesa", nullable = false)
    @ManyToOne(optional = false,fetch=FetchType.LAZY)    
    @ForeignKey(name ="FK_RIN_COD_MOD_DESPESA")
    @CampoMapeamentoDireto(posicaoInicial=45, posicaoFinal=46, tabela=CodigoModalidadeDespesa.class, tipoChave=Short.class, obrigatorio=true)    
    private CodigoModalidadeDespesa codigoModalidadeDespesa;
    // setNumeroClassificacao overwrites this field with the classification's last two characters.
    // The same positions 47 to 48 also feed numeroElementoDespesaSubelemento.
    @NotEmpty(message="O número do elemento é de preenchimento obrigatório.")
   	@Length(max = 2, message="O número do elemento deve ter no máximo 2 caracteres.")    
   	@Basic(optional = false)
   	@Column(name = "nu_Elemento", nullable = false, length=2)
    @CampoArquivo(posicaoInicial=47, posicaoFinal=48, descricao="Número do elemento de despesa.")
   	private String numeroElemento;
  
   // Relacionamento com a tabela de subelemento
    @NotNull(message="O subelemento é de preenchimento obrigatório.")
    @JoinColumn(name = "id_CodSubelemento", referencedColumnName = "id_CodSubelemento", nullable = false)
    @ManyToOne(optional = false,fetch=FetchType.LAZY)
    @ForeignKey(name ="FK_RIN_COD_SUB_ELEMENTO")
    @RelationMarker
    private CodigoSubelemento codigoSubelemento;
    // Not persisted. It holds the element number reached through
    // codigoSubelemento.codigoElementoDespesa.numero, the same path inicializaTransientes reads,
    // and shares file positions 47 to 48 with numeroElemento.
    @Transient
    @AnotacaoRelacaoTransiente(posicaoInicial=47, posicaoFinal=48, atributo = "codigoElementoDespesa.numero", classeRelacionada = CodigoSubelemento.class)
    private String numeroElementoDespesaSubelemento; 
    // Not persisted. It holds the subelement's own number from positions 49 to 51, the same
    // attribute inicializaTransientes copies from codigoSubelemento.
    @Transient
    @AnotacaoRelacaoTransiente(posicaoInicial=49, posicaoFinal=51, classeRelacionada=CodigoSubelemento.class, atributo="numero")
    private String numeroSubElemento;
      
    
    // The licitation modality is taken from positions 52 and 53 with a Short key. Unlike several
    // other direct mappings, it does not set obrigatorio.
    @NotNull(message="O tipo de modalidade da licitação é de preenchimento obrigatório.")
    @JoinColumn(name = "id_TipoModalidadeLicitacao", referencedColumnName = "id_TipoModalidadeLicitacao", nullable = false)
    @ManyToOne(optional = false,fetch=FetchType.LAZY)    
    @ForeignKey(name ="FK_RIN_MOD_LICITACAO")
    @CampoMapeamentoDireto(tabela=TipoModalidadeLicitacao.class, posicaoInicial=52, posicaoFinal=53, tipoChave=Short.class)
    private TipoModalidadeLicitacao tipoModalidadeLicitacao;
    // The empenho number is part of the unique constraint, the duplicate-count query, equals,
    // hashCode and toString. Changing how it is stored or trimmed affects all of them.
    @NotEmpty(message="O número do empenho é de preenchimento obrigatório.")
   	@Length(max = 7, message="O número do empenho deve ter no máximo 7 caracteres.")    
   	@Basic(optional = false)
   	@Column(name = "nu_Empenho", nullable = false, length=7)
   	@CampoArquivo(posicaoInicial=54, posicaoFinal=60, descricao="Número do empenho")
   	private String numeroEmpenho;
    // The TipoEmpenho link comes from the single position 61 with a Short key and is flagged
    // obrigatorio.
    @NotNull(message="O tipo de empenho é de preenchimento obrigatório.")
    @JoinColumn(name = "id_TipoEmpenho", referencedColumnName = "id_TipoEmpenho", nullable = false)
    @ManyToOne(optional = false,fetch=FetchType.LAZY)    
    @ForeignKey(name ="FK_RIN_TIPO_EMPENHO")
    @CampoMapeamentoDireto(posicaoInicial=61, posicaoFinal=61, tabela=TipoEmpenho.class, tipoChave=Short.class, obrigatorio= true)
    private TipoEmpenho tipoEmpenho;
    // The span 62 to 69 is eight characters wide. The column is a TIMESTAMP, so a time-of-day part
    // is stored even though the file span carries only eight characters.
    @NotNull(message="A data do empenho é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_Empenho", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    @CampoArquivo(posicaoInicial=62, posicaoFinal=69, descricao="Data de emissão do empenho")
    private Date dataEmpenho;
    // With precision 23 and scale 2, the column holds up to 21 integer digits and 2 decimals. The
    // file span 70 to 85 is 16 characters wide.
    @NotNull(message="O valor do empenho é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_Empenho", nullable = false, precision = 23, scale = 2)
    @CampoArquivo(posicaoInicial=70, posicaoFinal=85, descricao="Valor empenhado")
    @AnotacaoSomaValor
    private BigDecimal valorEmpenho;
    // The file span 86 to 595 is 510 characters, the same as the column length.
    @NotEmpty(message="O histórico é de preenchimento obrigatório.")
    @Length(max = 1000, message="O histórico deve ter no máximo 510 caracteres.")    
    @Basic(optional = false)
    @Column(name = "de_Historico", nullable = false, length = 510)
    @CampoArquivo(posicaoInicial=86, posicaoFinal=595, descricao="Histórico do empenho")
    private String historico;
    // The creditor document number, up to 14 characters. setFornecedor replaces it with the
    // supplier's getCpfCnpj value whenever a non-null supplier is set.
    @NotEmpty(message="O CNPJ do credor é de preenchimento obrigatório.")
    @Length(max = 14, message="O CNPJ do credor deve ter no máximo 14 caracteres.")   
    @Basic(optional = false)
    @Column(name = "nu_Credor", nullable = false, length = 14) 
    @CampoArquivo(posicaoInicial=596, posicaoFinal=609, descricao="Número documento Credor.")
    private String numeroCredor;
    // The join column is named id_FonteRecurso, but it references id_TipoFonteRecursoOrc in the
    // TipoFonteRecursoOrcamentaria table, so the two names differ.
    @NotNull(message="O tipo da fonte do recurso é de preenchimento obrigatório.")
     @ManyToOne(optional = false,fetch=FetchType.LAZY)
    @ForeignKey(name ="FK_RIN_TIPO_FONTE_ORC")    
    @JoinColumn(name = "id_FonteRecurso", referencedColumnName = "id_TipoFonteRecursoOrc", nullable = false)
    @CampoMapeamentoDireto(posicaoInicial=610, posicaoFinal=611, tabela=TipoFonteRecursoOrcamentaria.class, tipoChave=Short.class, obrigatorio= true)
    private TipoFonteRecursoOrcamentaria tipoFonteRecursoOrcamentaria;
    // The processed and unprocessed amounts use the same precision and scale as valorEmpenho. Each
    // takes a 16-character file span: 612 to 627 and 628 to 643.
    @NotNull(message="O valor processado é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_Processado", nullable = false, precision = 23, scale = 2)
    @CampoArquivo(posicaoInicial=612, posicaoFinal=627, descricao="Valor processado")
    private BigDecimal valorProcessado;
    @NotNull(message="O valor não processado é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_NaoProcessado", nullable = false, precision = 23, scale = 2)
    @CampoArquivo(posicaoInicial=628, posicaoFinal=643, descricao="Valor não processado")
    private BigDecimal valorNaoProcessado;
    // Up to 11 characters, matching the file span 644 to 654.
    @NotEmpty(message="O CPF do ordenador é de preenchimento obrigatório.")
   	@Length(max = 11, message="O CPF do ordenador deve ter no máximo 11 caracteres.")   	
   	@Basic(optional = false)
   	@Column(name = "nu_CPFOrdenador", nullable = false, length = 11)
    @CampoArquivo(posicaoInicial=644, posicaoFinal=654, descricao="CPF do Ordenador")
   	private String cpfOrdenador;
    // This field is optional and starts as an empty string, so a new instance returns "" rather
    // than null until it is set.
    @Length(max = 15, message="O número do procedimento licitatório deve ter no máximo 15 caracteres.")
    @Column(name = "nu_LicitatorioProcedimento", length = 15)
    @CampoArquivo(posicaoInicial=655, posicaoFinal=663, descricao="Valor processado")
    private String numeroLicitatorioProcedimento = "";
    // The element-of-expense code comes from positions 664 to 665 with a String key.
    // inicializaTransientes reads a separate CodigoElementoDespesa through codigoSubelemento, not
    // this field.
    @NotNull(message = "O código de elemento de despesa é de preenchimento obrigatório.")
       @ManyToOne(optional = false,fetch=FetchType.LAZY)
    @ForeignKey(name ="FK_RIN_COD_ELEMENTO_DESP")
    @JoinColumn(name = "id_CodElementoDespesa", referencedColumnName = "id_CodElementoDespesa", nullable = false)
    @CampoMapeamentoDireto(posicaoInicial=664, posicaoFinal=665, tabela=CodigoElementoDespesa.class, tipoChave=String.class, obrigatorio= true)
    private CodigoElementoDespesa codigoElementoDespesa;
    // An optional field that may be null, taken from positions 666 to 672.
    @Length(max = 7, message="O número do empenho original deve ter no máximo 7 caracteres.")   
   	@Column(name = "nu_EmpenhoOriginal", length = 7, nullable = true)
    @CampoArquivo(posicaoInicial=666, posicaoFinal=672, descricao="Número do Empenho Original")
   	private String numeroEmpenhoOriginal;
    // The managing unit is required by validation and the schema. Unlike most fields, it carries
    // no file-position or direct-mapping annotation.
    @NotNull(message= "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false,fetch=FetchType.LAZY)
    @ForeignKey(name ="FK_RIN_UN_GESTORA")
    private UnidadeGestora unidadeGestora;
    // The three lists are the inverse side of each child entity's restoInscrito link. Under JPA,
    // only the child's field decides the stored foreign key, so changing these lists alone changes
    // nothing in the database.
    @OneToMany(mappedBy = "restoInscrito")
    private List<CancelamentoResto> cancelamentoRestoList;
    @OneToMany(mappedBy = "restoInscrito")
    private List<PagamentoResto> pagamentoRestoList;
    @OneToMany(mappedBy = "restoInscrito")
    private List<PagamentoRestoEstorno> pagamentoRestoEstornoList;
   
    // Transiente
    @Transient
    private Fornecedor fornecedor;    

    // This no-argument constructor is the one JPA uses to build instances when loading rows.
    public RestoInscrito() {
    }

    // Sets only the key, leaving every other field null except numeroLicitatorioProcedimento,
    // which stays "".
    public RestoInscrito(Integer idRestosInscritos) {
        this.idRestosInscritos = idRestosInscritos;
    }

    // Assigns fields directly, so no property-change events fire and setNumeroClassificacao's
    // derivation does not run. The links other than the funding source and empenho type are left
    // null, so validation fails until they are set.
    public RestoInscrito(Integer idRestosInscritos, String deHistorico, Short dtAno, Short dtAnoReferencia, Date dtEmpenho, Short dtMesReferencia,
            TipoFonteRecursoOrcamentaria idFonteRecurso, String idUnOrcamentaria, String nuAcao, Short nuCatEconomica, String nuClassificacao, Short nuCodFuncao,
            Short nuCodSubfuncao, String nuCPFOrdenador, String nuCredor, String nuElemento, String nuEmpenho, Short nuNatDespesa, String nuPrograma, TipoEmpenho tpEmpenho, BigDecimal vlEmpenho,
             BigDecimal vlNaoProcessado, BigDecimal vlProcessado) {
        this.idRestosInscritos = idRestosInscritos;
        this.historico = deHistorico;
        this.ano = dtAno;
        this.anoReferencia = dtAnoReferencia;
        this.dataEmpenho = dtEmpenho;
        this.mesReferencia = dtMesReferencia;
        this.tipoFonteRecursoOrcamentaria = idFonteRecurso;
        this.unidadeOrcamentaria = idUnOrcamentaria;
        this.numeroAcao = nuAcao;
        this.numeroCategoriaEconomica = nuCatEconomica;
        this.numeroClassificacao = nuClassificacao;
        this.numeroCodigoFuncao = nuCodFuncao;
        this.numeroCodigoSubfuncao = nuCodSubfuncao;
        this.cpfOrdenador = nuCPFOrdenador;
        this.numeroCredor = nuCredor;
        this.numeroElemento = nuElemento;
        this.numeroEmpenho = nuEmpenho;
        this.numeroNaturezaDespesa = nuNatDespesa;
        this.numeroPrograma = nuPrograma;
        this.tipoEmpenho = tpEmpenho;
        this.valorEmpenho = vlEmpenho;
        this.valorNaoProcessado = vlNaoProcessado;
        this.valorProcessado = vlProcessado;
    }

    public Integer getIdRestosInscritos() {
        return idRestosInscritos;
    }
    
    public String getHistorico() {
        return historico;
    }

    public Short getAno() {
        return ano;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public Date getDataEmpenho() {
        return dataEmpenho;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public TipoFonteRecursoOrcamentaria getTipoFonteRecursoOrcamentaria() {
        return tipoFonteRecursoOrcamentaria;
    }

    public String getUnidadeOrcamentaria() {
        return unidadeOrcamentaria;
    }

    public String getNumeroAcao() {
        return numeroAcao;
    }

    public Short getNumeroCategoriaEconomica() {
        return numeroCategoriaEconomica;
    }

    public String getNumeroClassificacao() {
        return numeroClassificacao;
    }

    public Short getNumeroCodigoFuncao() {
        return numeroCodigoFuncao;
    }

    public Short getNumeroCodigoSubfuncao() {
        return numeroCodigoSubfuncao;
    }

    public String getCpfOrdenador() {
        return cpfOrdenador;
    }

    public String getNumeroCredor() {
        return numeroCredor;
    }

    public String getNumeroElemento() {
        return numeroElemento;
    }

    public String getNumeroEmpenho() {
        return numeroEmpenho;
    }

    public String getNumeroLicitatorioProcedimento() {
    	return numeroLicitatorioProcedimento;
    }

    public CodigoElementoDespesa getCodigoElementoDespesa() {
		return codigoElementoDespesa;
	}

	public String getNumeroEmpenhoOriginal() {
		return numeroEmpenhoOriginal;
	}

	public Short getNumeroNaturezaDespesa() {
        return numeroNaturezaDespesa;
    }

    public String getNumeroPrograma() {
        return numeroPrograma;
    }

    public TipoEmpenho getTipoEmpenho() {
        return tipoEmpenho;
    }

    public BigDecimal getValorEmpenho() {
        return valorEmpenho;
    }

    public BigDecimal getValorNaoProcessado() {
        return valorNaoProcessado;
    }

    public BigDecimal getValorProcessado() {
        return valorProcessado;
    }
    
    public TipoModalidadeLicitacao getTipoModalidadeLicitacao() {
        return tipoModalidadeLicitacao;
    }
    
     public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
     }

    public List<CancelamentoResto> getCancelamentoRestoList() {
		return cancelamentoRestoList;
	}

	public List<PagamentoResto> getPagamentoRestoList() {
		return pagamentoRestoList;
	}

	public List<PagamentoRestoEstorno> getPagamentoRestoEstornoList() {
		return pagamentoRestoEstornoList;
	}

	public TipoAcao getTipoAcao() {
        return tipoAcao;
    }

    // This is the only setter here, besides the two transient-field setters, that fires no
    // property-change event.
    public void setIdRestosInscritos(Integer idRestosInscritos) {
        this.idRestosInscritos = idRestosInscritos;
    }

    // Every event-firing setter follows the same order: it saves the old value, assigns the new
    // one, then fires with the property name. Listeners therefore see the field already updated
    // when they are notified.
    public void setTipoAcao(TipoAcao newValue) {
        TipoAcao oldValue = tipoAcao;
        this.tipoAcao = newValue;
        changeSupport.firePropertyChange("tipoAcao", oldValue, newValue);
    }

    public void setHistorico(String newValue) {
        String oldValue = historico;
        this.historico = newValue;
        changeSupport.firePropertyChange("historico", oldValue, newValue);
    }

    public void setAno(Short newValue) {
        Short oldValue = this.ano;
        this.ano = newValue;
        changeSupport.firePropertyChange("ano", oldValue, newValue);
    }

    public void setAnoReferencia(Short newValue) {
        Short oldValue = this.anoReferencia;
        this.anoReferencia = newValue;
        changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
    }

    public void setDataEmpenho(Date newValue) {
        Date oldValue = this.dataEmpenho;
        this.dataEmpenho = newValue;
        changeSupport.firePropertyChange("dataEmpenho", oldValue, newValue);
    }

    public void setMesReferencia(Short newValue) {
        Short oldValue = this.mesReferencia;
        this.mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public void setTipoFonteRecursoOrcamentaria(TipoFonteRecursoOrcamentaria newValue) {
        TipoFonteRecursoOrcamentaria oldValue = this.tipoFonteRecursoOrcamentaria;
        this.tipoFonteRecursoOrcamentaria = newValue;
        changeSupport.firePropertyChange("tipoFonteRecursoOrcamentaria", oldValue, newValue);
    }

    public void setUnidadeOrcamentaria(String newValue) {
        String oldValue = this.unidadeOrcamentaria;
        this.unidadeOrcamentaria = newValue;
        changeSupport.firePropertyChange("unidadeOrcamentaria", oldValue, newValue);
    }

    public void setNumeroAcao(String newValue) {
        String oldValue = this.numeroAcao;
        this.numeroAcao = newValue;
        changeSupport.firePropertyChange("numeroAcao", oldValue, newValue);
    }

    public void setNumeroCategoriaEconomica(Short newValue) {
        Short oldValue = this.numeroCategoriaEconomica;
        this.numeroCategoriaEconomica = newValue;
        changeSupport.firePropertyChange("numeroCategoriaEconomica", oldValue, newValue);
    }

    public void setNumeroClassificacao(String newValue) {
        String oldValue = this.numeroClassificacao;
        this.numeroClassificacao = newValue;
        changeSupport.firePropertyChange("numeroClassificacao", oldValue, newValue);
        // The derivation runs only after the classification's own event has fired. A null value,
        // or one whose trimmed length is not 6, leaves the category, nature and element unchanged.
        if (this.numeroClassificacao != null && this.numeroClassificacao.trim().length() == 6) {
            // The substrings are taken from the untrimmed value. For "319011", the category
            // becomes 3 and the nature 1. A non-digit in either position makes parseShort throw
            // NumberFormatException, after the classification is already stored.
            setNumeroCategoriaEconomica(Short.parseShort(this.numeroClassificacao.substring(0, 1)));
            setNumeroNaturezaDespesa(Short.parseShort(this.numeroClassificacao.substring(1, 2)));
            // substring(4) keeps the last two characters, so "319011" gives element "11".
            // Characters 2 and 3 ("90") fall at the modality positions and are not copied
            // anywhere.
            setNumeroElemento(this.numeroClassificacao.substring(4));
        }
    }

    public void setNumeroCodigoFuncao(Short newValue) {
        Short oldValue = this.numeroCodigoFuncao;
        this.numeroCodigoFuncao = newValue;
        changeSupport.firePropertyChange("numeroCodigoFuncao", oldValue, newValue);
    }
    
    public void setCodigoElementoDespesa(CodigoElementoDespesa newValue) {
        CodigoElementoDespesa oldValue = this.codigoElementoDespesa;
        this.codigoElementoDespesa = newValue;
        changeSupport.firePropertyChange("codigoElementoDespesa", oldValue, newValue);
    }
    
    public void setNumeroEmpenhoOriginal(String newValue) {
        String oldValue = this.numeroEmpenhoOriginal;
        this.numeroEmpenhoOriginal = newValue;
        changeSupport.firePropertyChange("numeroEmpenhoOriginal", oldValue, newValue);
    }

    public void setNumeroCodigoSubfuncao(Short newValue) {
        Short oldValue = this.numeroCodigoSubfuncao;
        this.numeroCodigoSubfuncao = newValue;
        changeSupport.firePropertyChange("numeroCodigoSubfuncao", oldValue, newValue);
    }

    public void setCpfOrdenador(String newValue) {
        String oldValue = this.cpfOrdenador;
        this.cpfOrdenador = newValue;
        changeSupport.firePropertyChange("cpfOrdenador", oldValue, newValue);
    }

    public void setNumeroCredor(String newValue) {
        String oldValue = this.numeroCredor;
        this.numeroCredor = newValue;
        changeSupport.firePropertyChange("numeroCredor", oldValue, newValue);
    }
    
    public void setNumeroElemento(String newValue) {
        String oldValue = this.numeroElemento;
        this.numeroElemento = newValue;
        changeSupport.firePropertyChange("numeroElemento", oldValue, newValue);
    }

    public void setNumeroEmpenho(String newValue) {
        String oldValue = this.numeroEmpenho;
        this.numeroEmpenho = newValue;
        changeSupport.firePropertyChange("numeroEmpenho", oldValue, newValue);
    }

    public void setNumeroLicitatorioProcedimento(String newValue) {
    	String oldValue = this.numeroLicitatorioProcedimento;
        this.numeroLicitatorioProcedimento = newValue;
        changeSupport.firePropertyChange("numeroLicitatorioProcedimento", oldValue, newValue);
    }

    public void setNumeroNaturezaDespesa(Short newValue) {
        Short oldValue = this.numeroNaturezaDespesa;
        this.numeroNaturezaDespesa = newValue;
        changeSupport.firePropertyChange("numeroNaturezaDespesa", oldValue, newValue);
    }

    public void setNumeroPrograma(String newValue) {
        String oldValue = this.numeroPrograma;
        this.numeroPrograma = newValue;
        changeSupport.firePropertyChange("numeroPrograma", oldValue, newValue);
    }

    public void setTipoEmpenho(TipoEmpenho newValue) {
        TipoEmpenho oldValue = this.tipoEmpenho;
        this.tipoEmpenho = newValue;
        changeSupport.firePropertyChange("tipoEmpenho", oldValue, newValue);
    }

    public void setValorEmpenho(BigDecimal newValue) {
        BigDecimal oldValue = this.valorEmpenho;
        this.valorEmpenho = newValue;
        changeSupport.firePropertyChange("valorEmpenho", oldValue, newValue);
    }

    public void setValorNaoProcessado(BigDecimal newValue) {
        BigDecimal oldValue = this.valorNaoProcessado;
        this.valorNaoProcessado = newValue;
        changeSupport.firePropertyChange("valorNaoProcessado", oldValue, newValue);
    }

    public void setValorProcessado(BigDecimal newValue) {
        BigDecimal oldValue = this.valorProcessado;
        this.valorProcessado = newValue;
        changeSupport.firePropertyChange("valorProcessado", oldValue, newValue);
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

   	public void setCancelamentoRestoList(List<CancelamentoResto> newValue) {
		List<CancelamentoResto> oldValue = cancelamentoRestoList;
		this.cancelamentoRestoList = newValue;
        changeSupport.firePropertyChange("cancelamentoRestoList", oldValue, newValue);
	}

	public void setPagamentoRestoList(List<PagamentoResto> newValue) {
		List<PagamentoResto> oldValue = pagamentoRestoList;
		this.pagamentoRestoList = newValue;
        changeSupport.firePropertyChange("pagamentoRestoList", oldValue, newValue);
	}

	public void setPagamentoRestoEstornoList(List<PagamentoRestoEstorno> newValue) {
		List<PagamentoRestoEstorno> oldValue = pagamentoRestoEstornoList; 
		this.pagamentoRestoEstornoList = newValue;
        changeSupport.firePropertyChange("pagamentoRestoEstornoList", oldValue, newValue);
	}

	public Fornecedor getFornecedor() {
        return fornecedor;
    }

    public void setFornecedor(Fornecedor newValue) {
        Fornecedor oldValue = this.fornecedor;
        this.fornecedor = newValue;
        changeSupport.firePropertyChange("fornecedor", oldValue, newValue);
        // A null supplier is stored and announced but leaves numeroCredor as it was. A non-null
        // one overwrites numeroCredor through its setter, which fires a second event.
        if (this.fornecedor != null)
             setNumeroCredor(this.fornecedor.getCpfCnpj());
    }


	public CodigoModalidadeDespesa getCodigoModalidadeDespesa() {
		return codigoModalidadeDespesa;
	}

	public void setCodigoModalidadeDespesa(CodigoModalidadeDespesa newValue) {
        CodigoModalidadeDespesa oldValue = this.codigoModalidadeDespesa;
        this.codigoModalidadeDespesa = newValue;
        changeSupport.firePropertyChange("codigoModalidadeDespesa", oldValue, newValue);
	}

	public CodigoSubelemento getCodigoSubelemento() {
		return codigoSubelemento;
	}

	public void setCodigoSubelemento(CodigoSubelemento newValue) {
        CodigoSubelemento oldValue = this.codigoSubelemento;
        this.codigoSubelemento = newValue;
        changeSupport.firePropertyChange("codigoSubelemento", oldValue, newValue);
	}

	public String getNumeroSubElemento() {
		return numeroSubElemento;
	}

	// The setters for the transient fields fire no events. Calling inicializaTransientes
	// overwrites both fields whenever codigoSubelemento is set.
	public void setNumeroSubElemento(String numeroSubElemento) {
		this.numeroSubElemento = numeroSubElemento;
	}

	public String getNumeroElementoDespesaSubelemento() {
		return numeroElementoDespesaSubelemento;
	}

	public void setNumeroElementoDespesaSubelemento(
			String numeroElementoDespesaSubelemento) {
		this.numeroElementoDespesaSubelemento = numeroElementoDespesaSubelemento;
	}

	// Two records are equal when their years and empenho numbers match, even if their budget units
	// or keys differ. This is looser than the unique constraint, which also includes the unit.
	@Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final RestoInscrito other = (RestoInscrito) obj;
        // The != check compares Short references, so two identical or both-null values pass at
        // once. Otherwise equals decides: a null year on this side against a non-null one returns
        // false.
        if (this.ano != other.ano && (this.ano == null || !this.ano.equals(other.ano))) {
            return false;
        }
        // Null-safe comparison: two null numbers count as equal, and one null against a non-null
        // number does not.
        if ((this.numeroEmpenho == null) ? (other.numeroEmpenho != null) : !this.numeroEmpenho.equals(other.numeroEmpenho)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal objects get equal hashes. For year 2012 and
        // a null number, the hash is 79*5+2012 = 2407, then 79*2407+0 = 190153.
        int hash = 5;
        hash = 79 * hash + (this.ano != null ? this.ano.hashCode() : 0);
        hash = 79 * hash + (this.numeroEmpenho != null ? this.numeroEmpenho.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        // Prints the number and year through their getters, so nulls appear as "null", for example
        // "No. Empenho: null Ano: 2012".
        return "No. Empenho: " + this.getNumeroEmpenho() + " Ano: " + this.getAno();
    }
    
    // The argument must be a RestoInscrito or the cast throws ClassCastException. The query comes
    // back unexecuted, and running it gives the count described by the named query.
    public Query getNamedQuery(Object obj, EntityManager em) {
        
        RestoInscrito entity = (RestoInscrito) obj;
        
        // The three parameter names must match those in the RestoInscrito.naoDeveExistir JPQL
        // exactly, or setParameter throws IllegalArgumentException.
        Query q = em.createNamedQuery("RestoInscrito.naoDeveExistir");
        q.setParameter("ano", entity.getAno());
        q.setParameter("numeroEmpenho", entity.getNumeroEmpenho());
        q.setParameter("unidadeOrcamentaria", entity.getUnidadeOrcamentaria());
    	
        return q;
    }

	// Does nothing when codigoSubelemento is null, so both transient fields keep their current
	// values.
	public void inicializaTransientes() {
		if (codigoSubelemento != null) {
			numeroSubElemento = codigoSubelemento.getNumero();
			// This line calls getNumero on the subelement's codigoElementoDespesa. A subelement
			// whose codigoElementoDespesa is null makes this line throw NullPointerException,
			// after numeroSubElemento has already been set.
			numeroElementoDespesaSubelemento = codigoSubelemento.getCodigoElementoDespesa().getNumero();
		}		
	}

	// Uses zero-based substring bounds, taking 1-based characters 11 to 15, 57 to 63 and 7 to 10.
	// The last span matches the year's declared positions.
	public String montaIdentificadorRegistro(String row) {
		try {
			// A line shorter than 63 characters makes substring throw. For example, a 20-character
			// line fails on the second substring.
			return " Id: U.O " + row.substring(10, 15) + ", Número Empenho " + row.substring(56, 63) + ", Ano " + row.substring(6, 10);
		} catch (Exception ex) {
			// A null row also lands here, since calling substring on null throws. The fallback
			// then prints the whole line, or "null", inside the brackets.
			return "Linha do Arquivo [" + row + "]";
		}
	}
}
