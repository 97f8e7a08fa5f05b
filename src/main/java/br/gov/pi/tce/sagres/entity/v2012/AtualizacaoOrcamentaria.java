/*
 * JPA entity for one budget change (alteração orçamentária). It ties a Dotacao, a
 * NormaAtualizacao, a TipoAlteracaoOrcamentaria, a TipoFonteRecurso and a UnidadeGestora to a
 * year, a reference month and a value. Position annotations on the fields map slices of a
 * fixed-width file line to columns, to lookup tables, or to attribute paths of the related Dotacao
 * and NormaAtualizacao. inicializaTransientes copies those related codes into the transient fields
 * so they can be written back to a file. getNamedQuery checks the four-reference key that the
 * unique constraint also enforces. The setters for persistent fields report changes through the
 * inherited changeSupport.
 */
package br.gov.pi.tce.sagres.entity.v2012;

import br.gov.pi.tce.sagres.annotation.AnotacaoSomaValor;
import br.gov.pi.tce.sagres.annotation.AnotacaoRelacaoTransiente;
import br.gov.pi.tce.sagres.annotation.CampoMapeamentoDireto;
import br.gov.pi.tce.sagres.annotation.CampoArquivo;
import br.gov.pi.tce.sagres.annotation.RelationMarker;

import java.io.Serializable;
import java.math.BigDecimal;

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
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Range;

/**
 * Representa as informações de uma alteração orçamentária.
 *
 */
@Entity
@Table(name = "Atualizacao_Orcamentaria", schema = "TCE", uniqueConstraints = {
        @UniqueConstraint(columnNames = {"id_NormaAtualizacao",
                                         "id_Dotacao", "id_TipoAlteracao", "id_TipoFonteRecursos"})})
@NamedQueries({
    // Counts rows sharing the same dotação, change type, resource source type and norma. These are
    // the four columns of the table's unique constraint, so a nonzero count means another row
    // already holds this combination and inserting this one would break the constraint.
    @NamedQuery(name = "AtualizacaoOrcamentaria.naoDeveExistir",
    query = "select count(*) from AtualizacaoOrcamentaria obj where " +
    "obj.dotacao = :dotacao and " +
    "obj.tipoAlteracaoOrcamentaria = :tipoAlteracaoOrcamentaria and " +
    "obj.tipoFonteRecurso = :tipoFonteRecurso and " +
    "obj.normaAtualizacao = :normaAtualizacao ")
})
public class AtualizacaoOrcamentaria extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    // The database assigns the key on insert through an identity column, so it stays null on a new
    // instance until the entity is persisted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_AtualizacaoOrcamentaria", nullable = false)
    private Integer idAtualizacaoOrcamentaria;
    // Bean validation accepts only 2000 to 2020 inclusive. For example, 2021 fails with the
    // message below, and so does a null value through @NotNull.
    @Range(min = 2000, max = 2020, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;
    // Accepts 1 to 12 only; 0 or 13 fails validation.
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    // Read from positions 7 to 10 of the file line, four positions, which fits a four-digit year.
    // The same 2000 to 2020 range applies as for anoReferencia.
    @Range(min = 2000, max = 2020, message = "O ano informado é inválido.")
    @NotNull(message = "O ano deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_Ano", nullable = false)
    @CampoArquivo(posicaoInicial = 7, posicaoFinal = 10, descricao = "Ano da Atualização orçamentária")
    private Short ano;
    // Transient, so never stored. Together with the transient fields at positions 21 to 36 and 57
    // to 62, it carries the code parts that identify the dotação in the file. Each annotation
    // names the Dotacao attribute path the value corresponds to.
    @Transient
    @AnotacaoRelacaoTransiente(posicaoInicial = 11, posicaoFinal = 20, classeRelacionada = Dotacao.class, atributo = "unidadeOrcamentaria.numeroUnidadeOrcamentaria")
    private String numeroUnidadeOrcamentaria;
    // Required and lazily fetched. It is one of the two fields hashCode uses and one of the four
    // keys checked by the naoDeveExistir query.
    @NotNull(message = "A dotação é obrigatória.")
    @JoinColumn(name = "id_Dotacao", referencedColumnName = "id_Dotacao", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_A0_DOTACAO")
    @RelationMarker
    private Dotacao dotacao;
    @Transient
    @AnotacaoRelacaoTransiente(posicaoInicial = 21, posicaoFinal = 22, atributo = "codigoFuncao.numero", classeRelacionada = Dotacao.class)
    private Integer numeroFuncao;
    @Transient
    @AnotacaoRelacaoTransiente(posicaoInicial = 23, posicaoFinal = 25, atributo = "codigoSubfuncao.numero", classeRelacionada = Dotacao.class)
    private Integer numeroSubfuncao;
    @Transient
    @AnotacaoRelacaoTransiente(posicaoInicial = 26, posicaoFinal = 29, classeRelacionada = Dotacao.class, atributo = "programa.numeroPrograma")
    private String numeroPrograma;
    @Transient
    @AnotacaoRelacaoTransiente(posicaoInicial = 30, posicaoFinal = 35, atributo = "acao.numero", classeRelacionada = Dotacao.class)
    private String numeroAcao;
    @Transient
    @AnotacaoRelacaoTransiente(posicaoInicial = 36, posicaoFinal = 36, atributo = "acao.tipoAcao.numero", classeRelacionada = Dotacao.class)
    private String tipoAcao;
    // Unlike the transient codes, this reference is mapped straight from positions 37 to 38 into
    // the TipoFonteRecurso table, using a Short key. Positions 39 to 44 are not mapped by any
    // field of this class.
    @NotNull(message = "O tipo da fonte de recurso deve ser informado.")
    @JoinColumn(name = "id_TipoFonteRecursos", referencedColumnName = "id_TipoFonteRecursos", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_AO_TIPO_FONTE_RECURSO")
    @CampoMapeamentoDireto(posicaoInicial = 37, posicaoFinal = 38, tabela = TipoFonteRecurso.class, tipoChave = Short.class)
    private TipoFonteRecurso tipoFonteRecurso;
    // Single position 45, paired with the NormaAtualizacao attribute tipoNormaAtualizacao.numero.
    // inicializaTransientes does not fill this field; only setTipoNormaAtualizacao sets it.
    @Transient
    @AnotacaoRelacaoTransiente(posicaoInicial = 45, posicaoFinal = 45, classeRelacionada = NormaAtualizacao.class, atributo = "tipoNormaAtualizacao.numero")
    private Short tipoNormaAtualizacao;
    // Nine positions, 46 to 54. Its content is the same span montaIdentificadorRegistro reports as
    // the norma number.
    @Transient
    @AnotacaoRelacaoTransiente(posicaoInicial = 46, posicaoFinal = 54, atributo = "numero", classeRelacionada = NormaAtualizacao.class)
    private String numeroNormaAtualizacao;
    @NotNull(message = "A Norma de Atualização é obrigatória.")
    @JoinColumn(name = "id_NormaAtualizacao", referencedColumnName = "id_NormaAtualizacao", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_A0_NORMA_ATUALIZACAO")
    @RelationMarker
    private NormaAtualizacao normaAtualizacao;
    // Mapped directly from positions 55 to 56 into TipoAlteracaoOrcamentaria with a Short key.
    // Together with dotacao it feeds hashCode.
    @NotNull(message = "O tipo da alteração orçamentária é obrigatório.")
    @JoinColumn(name = "id_TipoAlteracao", referencedColumnName = "id_TipoAlteracao", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_A0_TIPO_ALTERACAO_ORC")
    @CampoMapeamentoDireto(posicaoInicial = 55, posicaoFinal = 56, tabela = TipoAlteracaoOrcamentaria.class, tipoChave = Short.class)
    private TipoAlteracaoOrcamentaria tipoAlteracaoOrcamentaria;
    @Transient
    @AnotacaoRelacaoTransiente(posicaoInicial = 57, posicaoFinal = 57, atributo = "codigoCategoriaEconomica.numero", classeRelacionada = Dotacao.class)
    private Short numeroCategoriaEconomica;
    @Transient
    @AnotacaoRelacaoTransiente(posicaoInicial = 58, posicaoFinal = 58, atributo = "codigoNaturezaDespesa.numero", classeRelacionada = Dotacao.class)
    private Short numeroNaturezaDespesa;
    @Transient
    @AnotacaoRelacaoTransiente(posicaoInicial = 59, posicaoFinal = 60, atributo = "modalidadeDespesa.numero", classeRelacionada = Dotacao.class)
    private Short numeroModalidadeDespesa;
    @Transient
    @AnotacaoRelacaoTransiente(posicaoInicial = 61, posicaoFinal = 62, atributo = "codigoElementoDespesa.numero", classeRelacionada = Dotacao.class)
    private String numeroElementoDespesa;
    // Precision 23 with scale 2 allows up to 21 integer digits and 2 decimals. The file slice is
    // positions 63 to 78, sixteen positions.
    @NotNull(message = "O valor deve ser informado.")
    @Basic(optional = false)
    @Column(name = "vl_Alteracao", nullable = false, precision = 23, scale = 2)
    @CampoArquivo(posicaoInicial = 63, posicaoFinal = 78, descricao = "Valor autorizado")
    @AnotacaoSomaValor
    private BigDecimal valor;
    // Carries no file-position annotation, so it is not taken from the line like the other
    // references. Validation still requires it to be set before the entity passes.
    @NotNull(message="A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_A0_UN_GESTORA")
    private UnidadeGestora unidadeGestora;

    // No-argument constructor, as JPA requires to instantiate entities when loading them.
    public AtualizacaoOrcamentaria() {
    }

    public AtualizacaoOrcamentaria(Integer idAtualizacaoOrcamentaria) {
        this.idAtualizacaoOrcamentaria = idAtualizacaoOrcamentaria;
    }

    // Sets only the scalar columns. All five references stay null, so the instance fails the
    // @NotNull checks until they are assigned.
    public AtualizacaoOrcamentaria(Integer idAtualizacaoOrcamentaria, Short dtAno, Short dtAnoReferencia,
            Short dtMesReferencia, BigDecimal vlAlteracao) {
        this.idAtualizacaoOrcamentaria = idAtualizacaoOrcamentaria;
        this.ano = dtAno;
        this.anoReferencia = dtAnoReferencia;
        this.mesReferencia = dtMesReferencia;
        this.valor = vlAlteracao;
    }

    public void setIdAtualizacaoOrcamentaria(Integer idAtualizacaoOrcamentaria) {
        this.idAtualizacaoOrcamentaria = idAtualizacaoOrcamentaria;
    }

    // Each setter in this group captures the old value before assigning, so changeSupport receives
    // both values. tipoAcao notifies here even though it is transient, while the other transient
    // setters further down do not.
    public void setTipoAcao(String newValue) {
        String oldValue = this.tipoAcao;
        this.tipoAcao = newValue;
        changeSupport.firePropertyChange("tipoAcao", oldValue, newValue);
    }

    public void setTipoFonteRecurso(TipoFonteRecurso newValue) {
        TipoFonteRecurso oldValue = this.tipoFonteRecurso;
        this.tipoFonteRecurso = newValue;
        changeSupport.firePropertyChange("tipoFonteRecurso", oldValue, newValue);
    }

    public void setTipoNormaAtualizacao(Short newValue) {
        Short oldValue = this.tipoNormaAtualizacao;
        this.tipoNormaAtualizacao = newValue;
        changeSupport.firePropertyChange("tipoNormaAtualizacao", oldValue, newValue);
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

    public void setMesReferencia(Short newValue) {
        Short oldValue = this.mesReferencia;
        this.mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public void setValor(BigDecimal newValue) {
        BigDecimal oldValue = this.valor;
        this.valor = newValue;
        changeSupport.firePropertyChange("valor", oldValue, newValue);
    }

    public void setNormaAtualizacao(NormaAtualizacao newValue) {
        NormaAtualizacao oldValue = this.normaAtualizacao;
        this.normaAtualizacao = newValue;
        changeSupport.firePropertyChange("normaAtualizacao", oldValue, newValue);
    }

    public void setDotacao(Dotacao newValue) {
        Dotacao oldValue = this.dotacao;
        this.dotacao = newValue;
        changeSupport.firePropertyChange("dotacao", oldValue, newValue);
    }

    public void setTipoAlteracaoOrcamentaria(TipoAlteracaoOrcamentaria newValue) {
        TipoAlteracaoOrcamentaria oldValue = this.tipoAlteracaoOrcamentaria;
        this.tipoAlteracaoOrcamentaria = newValue;
        changeSupport.firePropertyChange("tipoAlteracaoOrcamentaria", oldValue, newValue);
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldValue = this.unidadeGestora;
        this.unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }

    public Integer getIdAtualizacaoOrcamentaria() {
        return idAtualizacaoOrcamentaria;
    }

    public Short getAno() {
        return ano;
    }

    public String getTipoAcao() {
        return tipoAcao;
    }

    public TipoFonteRecurso getTipoFonteRecurso() {
        return tipoFonteRecurso;
    }

    public Short getTipoNormaAtualizacao() {
        return tipoNormaAtualizacao;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public NormaAtualizacao getNormaAtualizacao() {
        return normaAtualizacao;
    }

    public Dotacao getDotacao() {
        return dotacao;
    }

    public TipoAlteracaoOrcamentaria getTipoAlteracaoOrcamentaria() {
        return tipoAlteracaoOrcamentaria;
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public String getNumeroUnidadeOrcamentaria() {
        return this.numeroUnidadeOrcamentaria;
    }

    // Plain assignment with no change event. inicializaTransientes also writes these fields
    // directly, so filling them from the dotação raises no notifications either.
    public void setNumeroUnidadeOrcamentaria(String numeroUnidadeOrcamentaria) {
        this.numeroUnidadeOrcamentaria = numeroUnidadeOrcamentaria;
    }

    public Integer getNumeroFuncao() {
        return this.numeroFuncao;
    }

    public void setNumeroFuncao(Integer numeroFuncao) {
        this.numeroFuncao = numeroFuncao;
    }

    public Integer getNumeroSubfuncao() {
        return this.numeroSubfuncao;
    }

    public void setNumeroSubfuncao(Integer numeroSubfuncao) {
        this.numeroSubfuncao = numeroSubfuncao;
    }

    public String getNumeroPrograma() {
        return this.numeroPrograma;
    }

    public void setNumeroPrograma(String numeroPrograma) {
        this.numeroPrograma = numeroPrograma;
    }

    public String getNumeroAcao() {
        return this.numeroAcao;
    }

    public void setNumeroAcao(String numeroAcao) {
        this.numeroAcao = numeroAcao;
    }

    public Short getNumeroCategoriaEconomica() {
        return this.numeroCategoriaEconomica;
    }

    public void setNumeroCategoriaEconomica(Short numeroCategoriaEconomica) {
        this.numeroCategoriaEconomica = numeroCategoriaEconomica;
    }

    public Short getNumeroNaturezaDespesa() {
        return this.numeroNaturezaDespesa;
    }

    public void setNumeroNaturezaDespesa(Short numeroNaturezaDespesa) {
        this.numeroNaturezaDespesa = numeroNaturezaDespesa;
    }

    public Short getNumeroModalidadeDespesa() {
        return this.numeroModalidadeDespesa;
    }

    public void setNumeroModalidadeDespesa(Short numeroModalidadeDespesa) {
        this.numeroModalidadeDespesa = numeroModalidadeDespesa;
    }

    public String getNumeroElementoDespesa() {
        return this.numeroElementoDespesa;
    }

    public void setNumeroElementoDespesa(String numeroElementoDespesa) {
        this.numeroElementoDespesa = numeroElementoDespesa;
    }

    // Equality ignores the id, the value, the dates and the normaAtualizacao reference. It
    // compares dotacao, change type, tipoAcao, resource source type and tipoNormaAtualizacao.
    // Because of the getClass test, an instance of a subclass never equals a plain instance.
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final AtualizacaoOrcamentaria other = (AtualizacaoOrcamentaria) obj;
        // Each test treats two fields as equal when they are the same reference, which includes
        // both null, or when this side is non-null and its equals accepts the other. A null here
        // against a non-null there returns false.
        if (this.dotacao != other.dotacao && (this.dotacao == null || !this.dotacao.equals(other.dotacao))) {
            return false;
        }
        if (this.tipoAlteracaoOrcamentaria != other.tipoAlteracaoOrcamentaria && (this.tipoAlteracaoOrcamentaria == null || !this.tipoAlteracaoOrcamentaria.equals(other.tipoAlteracaoOrcamentaria))) {
            return false;
        }
        if (this.tipoAcao != other.tipoAcao && (this.tipoAcao == null || !this.tipoAcao.equals(other.tipoAcao))) {
            return false;
        }
        if (this.tipoFonteRecurso != other.tipoFonteRecurso && (this.tipoFonteRecurso == null || !this.tipoFonteRecurso.equals(other.tipoFonteRecurso))) {
            return false;
        }
        if (this.tipoNormaAtualizacao != other.tipoNormaAtualizacao && (this.tipoNormaAtualizacao == null || !this.tipoNormaAtualizacao.equals(other.tipoNormaAtualizacao))) {
            return false;
        }
        return true;
    }

    public String getNumeroNormaAtualizacao() {
        return numeroNormaAtualizacao;
    }

    public void setNumeroNormaAtualizacao(String numeroNormaAtualizacao) {
        this.numeroNormaAtualizacao = numeroNormaAtualizacao;
    }

    @Override
    public int hashCode() {
        // Uses only dotacao and tipoAlteracaoOrcamentaria, both of which equals also compares, so
        // equal objects always get equal hashes. With both null the result is 67 * (67 * 3 + 0) +
        // 0 = 13467.
        int hash = 3;
        hash = 67 * hash + (this.dotacao != null ? this.dotacao.hashCode() : 0);
        hash = 67 * hash + (this.tipoAlteracaoOrcamentaria != null ? this.tipoAlteracaoOrcamentaria.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        // Calls toString on normaAtualizacao and dotacao directly, so both must be set. If either
        // is null a NullPointerException is thrown. The value is concatenated as-is and prints
        // "null" when unset.
        return "NormaAtualizacao: " + this.getNormaAtualizacao().toString() + " Dotação: " + this.getDotacao().toString() + " Valor: R$" + this.getValor();
    }

    // Works on the argument rather than on this, casting it to this type; any other type raises
    // ClassCastException. The returned query is not executed here. Running it yields a count of
    // existing rows with the same four-reference key.
    public Query getNamedQuery(Object obj, EntityManager em) {
        AtualizacaoOrcamentaria entity = (AtualizacaoOrcamentaria) obj;
        Query q = em.createNamedQuery("AtualizacaoOrcamentaria.naoDeveExistir");
        q.setParameter("dotacao", entity.getDotacao());
        q.setParameter("tipoAlteracaoOrcamentaria", entity.getTipoAlteracaoOrcamentaria());
        q.setParameter("tipoFonteRecurso", entity.getTipoFonteRecurso());
        q.setParameter("normaAtualizacao", entity.getNormaAtualizacao());
        return q;
    }
    
    /**
     * Inicializa os valores transientes, baseados nos seus respectivos
     * objetos, para que eles possam ser usados no preenchimento do arquivo.
     * 
     */
    public void inicializaTransientes() {
        // Without a norma the number is left unchanged rather than cleared. tipoNormaAtualizacao
        // is not derived here.
        if(normaAtualizacao != null)
            numeroNormaAtualizacao = normaAtualizacao.getNumero();
        // Every chain below dereferences an intermediate object without checking it. If the
        // dotação lacks, for example, its acao or its codigoFuncao, a NullPointerException stops
        // the copy partway. Because dotacao is lazily fetched, these calls may need to load it, so
        // the persistence context should still be open.
        if (dotacao != null) {
            numeroUnidadeOrcamentaria = dotacao.getUnidadeOrcamentaria().getNumeroUnidadeOrcamentaria();
            numeroFuncao = dotacao.getCodigoFuncao().getNumero();
            numeroSubfuncao = dotacao.getCodigoSubfuncao().getNumero();
            numeroPrograma = dotacao.getPrograma().getNumeroPrograma();
            numeroAcao = dotacao.getAcao().getNumero();
            // tipoAcao goes through the same setter-free path as the other fields here. No change
            // event fires, unlike a call to setTipoAcao.
            tipoAcao = dotacao.getAcao().getTipoAcao().getNumero();
            numeroCategoriaEconomica = dotacao.getCodigoCategoriaEconomica().getNumero();
            numeroNaturezaDespesa = dotacao.getCodigoNaturezaDespesa().getNumero();
            numeroModalidadeDespesa = dotacao.getModalidadeDespesa().getNumero();
            numeroElementoDespesa = dotacao.getCodigoElementoDespesa().getNumero();
        }
    }

    // The substring indexes are zero-based, and each end index is exclusive. For example, (45, 54)
    // takes the 9 characters at indexes 45 to 53.
    public String montaIdentificadorRegistro(String linha) {
        // Read as one-based inclusive positions, the three slices match the annotated layout.
        // substring(45, 54) covers positions 46 to 54, the norma number. substring(56, 62) covers
        // positions 57 to 62, the category, nature, modality and element codes. substring(54, 56)
        // covers positions 55 to 56, the change type.
        try {
            return " Id: Número do NormaAtualizacao " + linha.substring(45, 54) +
                   ", Classificação da Dotação " + linha.substring(56, 62) +
                   ", Tipo da Atualização " + linha.substring(54, 56);
        } catch (Exception ex) {
            // Any exception falls back to echoing the whole line. For example, a 60-character line
            // makes substring(56, 62) throw, and the raw line is returned instead. A null line
            // also lands here and prints as "Linha do Arquivo [null]".
            return "Linha do Arquivo [" + linha + "]";
        }
    }
}
