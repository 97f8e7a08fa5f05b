/*
 * Maps one budget allocation row of schema TCE to JPA and ties its fields to character spans of a
 * fixed-width text line through the project's own annotations. Relation fields hold the linked
 * rows, while transient String and Short fields hold the codes that identify some of those rows in
 * the line; inicializaTransientes copies those codes back from loaded relations. getNamedQuery
 * prepares a count over the same ten relations as the table's unique constraint, and
 * montaIdentificadorRegistro labels a raw line for messages. Most setters report changes through
 * the inherited changeSupport, so listeners see edits made through them but not those made by the
 * constructors.
 */
package br.gov.pi.tce.sagres.entity.v2012;

import br.gov.pi.tce.sagres.annotation.AnotacaoRelacaoTransiente;
import br.gov.pi.tce.sagres.annotation.AnotacaoSomaValor;
import br.gov.pi.tce.sagres.annotation.CampoArquivo;
import br.gov.pi.tce.sagres.annotation.CampoMapeamentoDireto;
import br.gov.pi.tce.sagres.annotation.RelationMarker;

import java.io.Serializable;
import java.math.BigDecimal;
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
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

/**
 * The unique constraint spans ten foreign-key columns, so no two rows may share the same category,
 * nature, modality, element, program, budget unit, function, subfunction, action and
 * resource-source type; year, month, classification and amounts are not part of it.
 */
@Entity
@Table(name = "Dotacao", schema = "TCE", uniqueConstraints = {
        @UniqueConstraint(columnNames = {"id_CodCatEconomica", "id_CodNatDespesa", "id_ModalidadeDespesa",
                "id_CodElementoDespesa", "id_Programa", "id_UnOrcamentaria", "id_CodFuncao", "id_CodSubfuncao",
                "id_Acao", "id_TipoFonteRecursos"})})
@NamedQueries({
        // Counts rows whose ten relations equal the given ones, the same set as the unique
        // constraint, so it can be run before an insert to find a row that would clash;
        // getNamedQuery binds every one of its parameters.
        @NamedQuery(name = "Dotacao.naoDeveExistir", query = "select count(*) from Dotacao obj "
                + "where obj.codigoCategoriaEconomica = :codigoCategoriaEconomica "
                + "and obj.codigoNaturezaDespesa = :codigoNaturezaDespesa "
                + "and obj.modalidadeDespesa = :modalidadeDespesa "
                + "and obj.codigoElementoDespesa = :codigoElementoDespesa "
                + "and obj.programa = :programa "
                + "and obj.unidadeOrcamentaria = :unidadeOrcamentaria "
                + "and obj.codigoFuncao = :codigoFuncao "
                + "and obj.codigoSubfuncao = :codigoSubfuncao "
                + "and obj.tipoFonteRecurso = :tipoFonteRecurso "
                + "and obj.acao = :acao")
})
public class Dotacao extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    // Key assigned by the database identity column on insert, so it stays null on new instances
    // until they are persisted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_Dotacao", nullable = false)
    private Integer idDotacao;
    // Reference year and month carry no file-position annotation, unlike ano, so they are not tied
    // to any span of the line; both are required and limited to 2000-2020 and 1-12.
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
    // Read from positions 7 to 10 of the line; the same span also feeds anoOrcamento, so the
    // allocation's year and the year that names its Orcamento come from the same four characters.
    @Range(min = 2000, max = 2020, message = "O ano informado é inválido.")
    @NotNull(message = "O ano é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_Ano", nullable = false)
    @CampoArquivo(posicaoInicial = 7, posicaoFinal = 10, descricao = "Ano da dotação.")
    private Short ano;
    // Required, lazily fetched link to the budget, so reading it may trigger a load; the transient
    // anoOrcamento holds the code that names it, and inicializaTransientes fills that code from
    // here.
    @NotNull(message = "O orçamento é de preenchimento obrigatório.")
    @JoinColumn(name = "id_Orcamento", referencedColumnName = "id_Orcamento", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_DOT_ORCAMENTO")
    @RelationMarker
    private Orcamento orcamento;
    // Not persisted; its annotation names Orcamento and the attribute ano for positions 7-10, and
    // inicializaTransientes sets it from orcamento.getAno().
    @Transient
    @AnotacaoRelacaoTransiente(posicaoInicial = 7, posicaoFinal = 10, classeRelacionada = Orcamento.class, atributo = "ano")
    private Short anoOrcamento;

    @NotNull(message = "A unidade orçamentária é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UnOrcamentaria", referencedColumnName = "id_UnOrcamentaria", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_DOT_UNID_ORCAMENTARIA")
    @RelationMarker
    private UnidadeOrcamentaria unidadeOrcamentaria;
    // Positions 11 to 20 name the unit's numeroUnidadeOrcamentaria; read as 1-based and inclusive
    // they match the row.substring(10, 20) that montaIdentificadorRegistro prints as U.O.
    @Transient
    @AnotacaoRelacaoTransiente(posicaoInicial = 11, posicaoFinal = 20, classeRelacionada = UnidadeOrcamentaria.class, atributo = "numeroUnidadeOrcamentaria")
    private String numeroUnidadeOrcamentaria;
    // Function and subfunction are resolved directly from positions 21-22 and 23-25, with the
    // annotation naming the table class and an Integer key type; unlike the RelationMarker fields
    // they have no transient code field here.
    @NotNull(message = "A função é de preenchimento obrigatório.")
    @JoinColumn(name = "id_CodFuncao", referencedColumnName = "id_CodFuncao", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_DOT_FUNCAO")
    @CampoMapeamentoDireto(tabela = CodigoFuncao.class, posicaoInicial = 21, posicaoFinal = 22, tipoChave = Integer.class)
    private CodigoFuncao codigoFuncao;
    @NotNull(message = "A subfunção é de preenchimento obrigatório.")
    @JoinColumn(name = "id_CodSubfuncao", referencedColumnName = "id_CodSubfuncao", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_DOT_SUB_FUNCAO")
    @CampoMapeamentoDireto(tabela = CodigoSubFuncao.class, posicaoInicial = 23, posicaoFinal = 25, tipoChave = Integer.class)
    private CodigoSubFuncao codigoSubfuncao;
    @NotNull(message = "O programa é de preenchimento obrigatório.")
    @JoinColumn(name = "id_Programa", referencedColumnName = "id_Programa", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_DOT_PROGRAMA")
    @RelationMarker
    private Programa programa;
    // Program code from positions 26-29, copied back from programa.getNumeroPrograma() by
    // inicializaTransientes.
    @Transient
    @AnotacaoRelacaoTransiente(posicaoInicial = 26, posicaoFinal = 29, classeRelacionada = Programa.class, atributo = "numeroPrograma")
    private String numeroPrograma;
    @NotNull(message = "A ação é de preenchimento obrigatório.")
    @JoinColumn(name = "id_Acao", referencedColumnName = "id_Acao", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_DOT_ACAO")
    @RelationMarker
    private Acao acao;
    // The action is named by two spans: its number at positions 30-35 and the single character at
    // 36 below, which the annotation maps to the nested path tipoAcao.numero of Acao.
    @Transient
    @AnotacaoRelacaoTransiente(posicaoInicial = 30, posicaoFinal = 35, classeRelacionada = Acao.class, atributo = "numero")
    private String numero;
    // setTipoAcao fires a change event while setNumero does not, so listeners see only one of
    // these two action codes change.
    @Transient
    @AnotacaoRelacaoTransiente(posicaoInicial = 36, posicaoFinal = 36, classeRelacionada = Acao.class, atributo = "tipoAcao.numero")
    private String tipoAcao;
    // Resource-source type comes straight from positions 37-38 with a Short key; it is part of the
    // unique constraint and of the duplicate query.
    @NotNull(message = "O tipo da fonte de recurso deve ser informado.")
    @JoinColumn(name = "id_TipoFonteRecursos", referencedColumnName = "id_TipoFonteRecursos", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_DOT_TIPO_FONTE_RECURSO")
    @CampoMapeamentoDireto(posicaoInicial = 37, posicaoFinal = 38, tabela = TipoFonteRecurso.class, tipoChave = Short.class)
    private TipoFonteRecurso tipoFonteRecurso;
    // Category, nature, modality and element sit at positions 45, 46, 47-48 and 49-50, the four
    // pieces of the classification span 45-50; for a classification 319011 they would be 3, 1, 90
    // and 11. Element is keyed as a String, the others as Short.
    @NotNull(message = "A categoria econômica é de preenchimento obrigatório.")
    @JoinColumn(name = "id_CodCatEconomica", referencedColumnName = "id_CodCatEconomica", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_DOT_CATEG_ECONOMICA")
    @CampoMapeamentoDireto(posicaoInicial = 45, posicaoFinal = 45, tabela = CodigoCategoriaEconomica.class, tipoChave = Short.class)
    private CodigoCategoriaEconomica codigoCategoriaEconomica;
    @NotNull(message = "A natureza da despesa é de preenchimento obrigatório.")
    @JoinColumn(name = "id_CodNatDespesa", referencedColumnName = "id_CodNatDespesa", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_DOT_NATUREZA_DESPESA")
    @CampoMapeamentoDireto(tabela = CodigoNaturezaDespesa.class, posicaoInicial = 46, posicaoFinal = 46, tipoChave = Short.class)
    private CodigoNaturezaDespesa codigoNaturezaDespesa;
    @NotNull(message = "A modalidade de despesa é obrigatória.")
    @JoinColumn(name = "id_ModalidadeDespesa", referencedColumnName = "id_ModalidadeDespesa", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_DOT_MODALIDADE_DESPESA")
    @CampoMapeamentoDireto(posicaoInicial = 47, posicaoFinal = 48, tabela = CodigoModalidadeDespesa.class, tipoChave = Short.class)
    private CodigoModalidadeDespesa modalidadeDespesa;
    @NotNull(message = "O elemento da despesa é de preenchimento obrigatório.")
    @JoinColumn(name = "id_CodElementoDespesa", referencedColumnName = "id_CodElementoDespesa", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_DOT_ELEMENTO_DESPESA")
    @CampoMapeamentoDireto(tabela = CodigoElementoDespesa.class, posicaoInicial = 49, posicaoFinal = 50, tipoChave = String.class)
    private CodigoElementoDespesa codigoElementoDespesa;
    // Holds the whole six-character span 45-50 as text, alongside the four relations parsed from
    // its pieces; it must be non-empty and at most 6 characters.
    @Length(max = 6, message = "A classificação deve ter no máximo 6 caracteres.")
    @NotEmpty(message = "A classificação é um campo de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "nu_Classificacao", nullable = false, length = 6)
    @CampoArquivo(posicaoInicial = 45, posicaoFinal = 50, descricao = "Classificação da Dotação.")
    private String classificacao;
    // The three amounts occupy consecutive 16-character spans, 51-66, 67-82 and 83-98, and are
    // stored with two decimal places in columns of precision 23.
    @NotNull(message = "O valor orçado é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_Orcado", nullable = false, precision = 23, scale = 2)
    @CampoArquivo(posicaoInicial = 51, posicaoFinal = 66, descricao = "Valor Fixado na Lei Orçamentária")
    private BigDecimal valorOrcado;
    // The only field here marked AnotacaoSomaValor.
    @NotNull(message = "O valor atualizado é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_atualizado", nullable = false, precision = 23, scale = 2)
    @CampoArquivo(posicaoInicial = 67, posicaoFinal = 82, descricao = "Valor Atualizado")
    @AnotacaoSomaValor
    private BigDecimal valorAtualizado;
    @NotNull(message = "O valor utilizado é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_Utilizado", nullable = false, precision = 23, scale = 2)
    @CampoArquivo(posicaoInicial = 83, posicaoFinal = 98, descricao = "Valor Utilizado")
    private BigDecimal valorUtilizado;
    // Required managing unit; it has no position annotation, so it is not filled from any span of
    // the line and must be set by other code before the NotNull check passes.
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_DOT_UN_GESTORA")
    private UnidadeGestora unidadeGestora;
    // Inverse sides of relations owned by Empenho and AtualizacaoOrcamentaria through their
    // dotacao field; changes made only to these lists are not written by JPA.
    @OneToMany(mappedBy = "dotacao")
    private List<Empenho> empenhoList;
    @OneToMany(mappedBy = "dotacao")
    private List<AtualizacaoOrcamentaria> atualizacaoOrcamentariaList;

    /**
     * @return the numeroUnidadeOrcamentaria
     */
    public String getNumeroUnidadeOrcamentaria() {
        return numeroUnidadeOrcamentaria;
    }

    /**
     * @param numeroUnidadeOrcamentaria the numeroUnidadeOrcamentaria to set
     */
    public void setNumeroUnidadeOrcamentaria(String numeroUnidadeOrcamentaria) {
        this.numeroUnidadeOrcamentaria = numeroUnidadeOrcamentaria;
    }

    // No-argument constructor that JPA needs to build instances when loading rows.
    public Dotacao() {
    }

    // Sets only the key, leaving every other field null.
    public Dotacao(Integer idDotacao) {
        this.idDotacao = idDotacao;
    }

    // Fills the key, year, month, modality, classification and the three amounts by direct
    // assignment, so no change events fire; every other relation, required ones included, stays
    // null until set.
    public Dotacao(Integer idDotacao, Short dtAno, Short dtMesReferencia, CodigoModalidadeDespesa idModalidadeDespesa,
            String nuClassificacao, BigDecimal vlAtualizado, BigDecimal vlOrcado, BigDecimal vlUtilizado) {
        this.idDotacao = idDotacao;
        this.ano = dtAno;
        this.mesReferencia = dtMesReferencia;
        this.modalidadeDespesa = idModalidadeDespesa;
        this.classificacao = nuClassificacao;
        this.valorAtualizado = vlAtualizado;
        this.valorOrcado = vlOrcado;
        this.valorUtilizado = vlUtilizado;
    }

    public Integer getIdDotacao() {
        return idDotacao;
    }

    public Short getAno() {
        return ano;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public CodigoModalidadeDespesa getModalidadeDespesa() {
        return modalidadeDespesa;
    }

    public String getClassificacao() {
        return classificacao;
    }

    public BigDecimal getValorAtualizado() {
        return valorAtualizado;
    }

    public BigDecimal getValorOrcado() {
        return valorOrcado;
    }

    public BigDecimal getValorUtilizado() {
        return valorUtilizado;
    }

    public Acao getAcao() {
        return acao;
    }

    public CodigoCategoriaEconomica getCodigoCategoriaEconomica() {
        return codigoCategoriaEconomica;
    }

    public CodigoElementoDespesa getCodigoElementoDespesa() {
        return codigoElementoDespesa;
    }

    public CodigoFuncao getCodigoFuncao() {
        return codigoFuncao;
    }

    public CodigoNaturezaDespesa getCodigoNaturezaDespesa() {
        return codigoNaturezaDespesa;
    }

    public CodigoSubFuncao getCodigoSubfuncao() {
        return codigoSubfuncao;
    }

    public Orcamento getOrcamento() {
        return orcamento;
    }

    public Programa getPrograma() {
        return programa;
    }

    public UnidadeOrcamentaria getUnidadeOrcamentaria() {
        return unidadeOrcamentaria;
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    // Returns the list as held; on a loaded entity it is the JPA collection, which OneToMany
    // fetches lazily by default.
    public List<Empenho> getEmpenhoList() {
        return empenhoList;
    }

    public List<AtualizacaoOrcamentaria> getAtualizacaoOrcamentariaList() {
        return atualizacaoOrcamentariaList;
    }

    // Plain assignment without a change event; the key is normally set by the database on insert.
    public void setIdDotacao(Integer idDotacao) {
        this.idDotacao = idDotacao;
    }

    // Stores the new year and then fires a change with the old and new values; the same pattern
    // repeats in every setter that uses changeSupport.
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

    public void setMesReferencia(Short newValue) {
        Short oldValue = this.mesReferencia;
        this.mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public void setModalidadeDespesa(CodigoModalidadeDespesa newValue) {
        CodigoModalidadeDespesa oldValue = this.modalidadeDespesa;
        this.modalidadeDespesa = newValue;
        changeSupport.firePropertyChange("modalidadeDespesa", oldValue, newValue);
    }

    public void setClassificacao(String newValue) {
        String oldValue = this.classificacao;
        this.classificacao = newValue;
        changeSupport.firePropertyChange("classificacao", oldValue, newValue);
    }

    // The amount is stored as given; no scale or rounding is applied here before the two-decimal
    // column receives it.
    public void setValorAtualizado(BigDecimal newValue) {
        BigDecimal oldValue = this.valorAtualizado;
        this.valorAtualizado = newValue;
        changeSupport.firePropertyChange("valorAtualizado", oldValue, newValue);
    }

    public void setValorOrcado(BigDecimal newValue) {
        BigDecimal oldValue = this.valorOrcado;
        this.valorOrcado = newValue;
        changeSupport.firePropertyChange("valorOrcado", oldValue, newValue);
    }

    public void setValorUtilizado(BigDecimal newValue) {
        BigDecimal oldValue = this.valorUtilizado;
        this.valorUtilizado = newValue;
        changeSupport.firePropertyChange("valorUtilizado", oldValue, newValue);
    }

    public void setAcao(Acao newValue) {
        Acao oldValue = this.acao;
        this.acao = newValue;
        changeSupport.firePropertyChange("acao", oldValue, newValue);
    }

    public void setCodigoCategoriaEconomica(CodigoCategoriaEconomica newValue) {
        CodigoCategoriaEconomica oldValue = this.codigoCategoriaEconomica;
        this.codigoCategoriaEconomica = newValue;
        changeSupport.firePropertyChange("codigoCategoriaEconomica", oldValue, newValue);
    }

    public void setCodigoElementoDespesa(CodigoElementoDespesa newValue) {
        CodigoElementoDespesa oldValue = this.codigoElementoDespesa;
        this.codigoElementoDespesa = newValue;
        changeSupport.firePropertyChange("codigoElementoDespesa", oldValue, newValue);
    }

    public void setCodigoFuncao(CodigoFuncao newValue) {
        CodigoFuncao oldValue = this.codigoFuncao;
        this.codigoFuncao = newValue;
        changeSupport.firePropertyChange("codigoFuncao", oldValue, newValue);
    }

    public void setCodigoNaturezaDespesa(CodigoNaturezaDespesa newValue) {
        CodigoNaturezaDespesa oldValue = this.codigoNaturezaDespesa;
        this.codigoNaturezaDespesa = newValue;
        changeSupport.firePropertyChange("codigoNaturezaDespesa", oldValue, newValue);
    }

    public void setCodigoSubfuncao(CodigoSubFuncao newValue) {
        CodigoSubFuncao oldValue = this.codigoSubfuncao;
        this.codigoSubfuncao = newValue;
        changeSupport.firePropertyChange("codigoSubfuncao", oldValue, newValue);
    }

    // Replacing a relation does not update its transient code; call inicializaTransientes after
    // changing orcamento, programa, acao or unidadeOrcamentaria to refresh them.
    public void setOrcamento(Orcamento newValue) {
        Orcamento oldValue = this.orcamento;
        this.orcamento = newValue;
        changeSupport.firePropertyChange("orcamento", oldValue, newValue);
    }

    public void setPrograma(Programa newValue) {
        Programa oldValue = this.programa;
        this.programa = newValue;
        changeSupport.firePropertyChange("programa", oldValue, newValue);
    }

    public void setUnidadeOrcamentaria(UnidadeOrcamentaria newValue) {
        UnidadeOrcamentaria oldValue = this.unidadeOrcamentaria;
        this.unidadeOrcamentaria = newValue;
        changeSupport.firePropertyChange("unidadeOrcamentaria", oldValue, newValue);
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldValue = this.unidadeGestora;
        this.unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }

    // List setters assign without events and, being the inverse side, do not change the dotacao
    // field of the items.
    public void setEmpenhoList(List<Empenho> empenhoList) {
        this.empenhoList = empenhoList;
    }

    public void setAtualizacaoOrcamentariaList(List<AtualizacaoOrcamentaria> atualizacaoOrcamentariaList) {
        this.atualizacaoOrcamentariaList = atualizacaoOrcamentariaList;
    }

    /**
     * @return the numeroPrograma
     */
    public String getNumeroPrograma() {
        return numeroPrograma;
    }

    /**
     * @param numeroPrograma the numeroPrograma to set
     */
    public void setNumeroPrograma(String numeroPrograma) {
        this.numeroPrograma = numeroPrograma;
    }

    /**
     * @return the numero
     */
    public String getNumero() {
        return numero;
    }

    /**
     * @param numero the numero to set
     */
    public void setNumero(String numero) {
        this.numero = numero;
    }

    /**
     * @return the anoOrcamento
     */
    public Short getAnoOrcamento() {
        return anoOrcamento;
    }

    /**
     * @param anoOrcamento the anoOrcamento to set
     */
    public void setAnoOrcamento(Short anoOrcamento) {
        // Sets only the transient code; orcamento itself is left unchanged.
        this.anoOrcamento = anoOrcamento;
    }

    public TipoFonteRecurso getTipoFonteRecurso() {
        return tipoFonteRecurso;
    }

    public void setTipoFonteRecurso(TipoFonteRecurso newValue) {
        // Fires its event like the other relation setters, although this relation is not among
        // those compared by equals.
        TipoFonteRecurso oldValue = this.tipoFonteRecurso;
        this.tipoFonteRecurso = newValue;
        changeSupport.firePropertyChange("tipoFonteRecurso", oldValue, newValue);
    }

    public String getTipoAcao() {
        return tipoAcao;
    }

    public void setTipoAcao(String newValue) {
        String oldValue = this.tipoAcao;
        this.tipoAcao = newValue;
        changeSupport.firePropertyChange("tipoAcao", oldValue, newValue);
    }

    // Two instances are equal when their classes match and nine relations, namely modality,
    // action, category, element, function, nature, subfunction, program and budget unit, are equal
    // or both null; key, year, month, classification and amounts are ignored, so an unsaved and a
    // saved record with the same relations compare equal. The exact getClass test means a
    // Hibernate proxy subclass is not equal to a plain instance.
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Dotacao other = (Dotacao) obj;
        // Each check first tests identity, which also covers both values being null, and only then
        // calls equals on this side's value.
        if (this.modalidadeDespesa != other.modalidadeDespesa && (this.modalidadeDespesa == null || !this.modalidadeDespesa.equals(other.modalidadeDespesa))) {
            return false;
        }
        if (this.acao != other.acao && (this.acao == null || !this.acao.equals(other.acao))) {
            return false;
        }
        if (this.codigoCategoriaEconomica != other.codigoCategoriaEconomica && (this.codigoCategoriaEconomica == null || !this.codigoCategoriaEconomica.equals(other.codigoCategoriaEconomica))) {
            return false;
        }
        if (this.codigoElementoDespesa != other.codigoElementoDespesa && (this.codigoElementoDespesa == null || !this.codigoElementoDespesa.equals(other.codigoElementoDespesa))) {
            return false;
        }
        if (this.codigoFuncao != other.codigoFuncao && (this.codigoFuncao == null || !this.codigoFuncao.equals(other.codigoFuncao))) {
            return false;
        }
        if (this.codigoNaturezaDespesa != other.codigoNaturezaDespesa && (this.codigoNaturezaDespesa == null || !this.codigoNaturezaDespesa.equals(other.codigoNaturezaDespesa))) {
            return false;
        }
        if (this.codigoSubfuncao != other.codigoSubfuncao && (this.codigoSubfuncao == null || !this.codigoSubfuncao.equals(other.codigoSubfuncao))) {
            return false;
        }
        if (this.programa != other.programa && (this.programa == null || !this.programa.equals(other.programa))) {
            return false;
        }
        if (this.unidadeOrcamentaria != other.unidadeOrcamentaria && (this.unidadeOrcamentaria == null || !this.unidadeOrcamentaria.equals(other.unidadeOrcamentaria))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Starts at 3 and folds in the hash of each relation used by equals, multiplying by 71
        // each step with int wraparound; null counts as 0, so equal instances hash alike as long
        // as the related classes keep hashCode consistent with equals.
        int hash = 3;
        hash = 71 * hash + (this.modalidadeDespesa != null ? this.modalidadeDespesa.hashCode() : 0);
        hash = 71 * hash + (this.acao != null ? this.acao.hashCode() : 0);
        hash = 71 * hash + (this.codigoCategoriaEconomica != null ? this.codigoCategoriaEconomica.hashCode() : 0);
        hash = 71 * hash + (this.codigoElementoDespesa != null ? this.codigoElementoDespesa.hashCode() : 0);
        hash = 71 * hash + (this.codigoFuncao != null ? this.codigoFuncao.hashCode() : 0);
        hash = 71 * hash + (this.codigoNaturezaDespesa != null ? this.codigoNaturezaDespesa.hashCode() : 0);
        hash = 71 * hash + (this.codigoSubfuncao != null ? this.codigoSubfuncao.hashCode() : 0);
        hash = 71 * hash + (this.programa != null ? this.programa.hashCode() : 0);
        hash = 71 * hash + (this.unidadeOrcamentaria != null ? this.unidadeOrcamentaria.hashCode() : 0);
        hash = 71 * hash + (this.unidadeOrcamentaria != null ? this.unidadeOrcamentaria.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        // Expects unidadeOrcamentaria to be set, since its description is read without a null
        // check; with lazy fetching this call may also load it.
        return "U.O.: " + this.getUnidadeOrcamentaria().getDescricao() + " Classificação: " + this.getClassificacao();
    }

    public Query getNamedQuery(Object obj, EntityManager em) {
        // Casts the argument to Dotacao, so any other type raises ClassCastException; the ten
        // relations of that entity are bound and the query is returned unexecuted, leaving the
        // caller to read the count.
        Dotacao entity = (Dotacao) obj;
        Query q = em.createNamedQuery("Dotacao.naoDeveExistir");
        q.setParameter("codigoCategoriaEconomica", entity.getCodigoCategoriaEconomica());
        q.setParameter("codigoNaturezaDespesa", entity.getCodigoNaturezaDespesa());
        q.setParameter("modalidadeDespesa", entity.getModalidadeDespesa());
        q.setParameter("codigoElementoDespesa", entity.getCodigoElementoDespesa());
        q.setParameter("programa", entity.getPrograma());
        q.setParameter("unidadeOrcamentaria", entity.getUnidadeOrcamentaria());
        q.setParameter("codigoFuncao", entity.getCodigoFuncao());
        q.setParameter("codigoSubfuncao", entity.getCodigoSubfuncao());
        q.setParameter("tipoFonteRecurso", entity.getTipoFonteRecurso());
        q.setParameter("acao", entity.getAcao());
        return q;
    }

    // Copies the identifying codes from the loaded relations into the transient fields, so a
    // record read from the database shows the same codes a parsed line would have; a null relation
    // leaves its code as it was.
    public void inicializaTransientes() {
        if (this.acao != null) {
            this.numero = this.acao.getNumero();
            // When acao is set its tipoAcao must be non-null too, because that number is read
            // directly.
            this.tipoAcao = this.acao.getTipoAcao().getNumero();
        }
        if (this.orcamento != null) {
            this.anoOrcamento = this.orcamento.getAno();
        }
        if (this.programa != null) {
            this.numeroPrograma = this.programa.getNumeroPrograma();
        }
        if (this.unidadeOrcamentaria != null) {
            this.numeroUnidadeOrcamentaria = this.unidadeOrcamentaria.getNumeroUnidadeOrcamentaria();
        }
    }

    // Builds a label for a raw line from the spans of unit, program, action, function, subfunction
    // and classification, each turned from 1-based positions into substring indexes; function at
    // positions 21-22, for example, becomes substring(20, 22). The action type at position 36 and
    // the amounts are left out.
    public String montaIdentificadorRegistro(String row) {
        try {
            return " Id: U.O " + row.substring(10, 20) + ", Programa "
                    + row.substring(25, 29) + ", Ação " + row.substring(29, 35) + ", Função "
                    + row.substring(20, 22) + ", Subfunção " + row.substring(22, 25)
                    + ", Classificação " + row.substring(44, 50);
        } catch (Exception ex) {
            // Any failure, such as a line shorter than 50 characters making substring(44, 50)
            // throw, falls back to quoting the whole line; a null row also ends here and is
            // printed as null.
            return "Linha do Arquivo [" + row + "]";
        }
    }
}
