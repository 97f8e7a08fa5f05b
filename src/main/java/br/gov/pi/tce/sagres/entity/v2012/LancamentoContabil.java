/*
 * Maps a row of TCE.LancamentoContabil, an accounting entry kept unique by its number within an
 * UnidadeGestoraAdm, and declares which fixed-width positions of a text line feed each field.
 * Plain fields use @CampoArquivo, the two type relations use @CampoMapeamentoDireto with a Short
 * key, and the administrative unit arrives as text in the transient numeroUGAdm. Its items are
 * LancamentoContabilItem rows that point back through their lancamentoContabil field. Setters of
 * mapped scalar columns and many-to-one relations notify the inherited changeSupport, while the
 * id, item list and transient setters do not. getNamedQuery, inicializaTransientes and
 * montaIdentificadorRegistro fill the same inherited roles of duplicate counting, transient refill
 * and line labelling.
 */
package br.gov.pi.tce.sagres.entity.v2012;

import br.gov.pi.tce.sagres.annotation.AnotacaoRelacaoTransiente;
import br.gov.pi.tce.sagres.annotation.CampoArquivo;
import br.gov.pi.tce.sagres.annotation.CampoMapeamentoDireto;
import br.gov.pi.tce.sagres.annotation.RelationMarker;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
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

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

/**
 * The number plus administrative unit pair is both the unique constraint and the filter of
 * LancamentoContabil.naoDeveExistir, so a nonzero count means that pair is already stored.
 */
@Entity
@Table(name = "LancamentoContabil", schema = "TCE", uniqueConstraints = {
    @UniqueConstraint(columnNames = {"nu_Lancamento", "id_UGestoraAdm"})})
@NamedQueries(
@NamedQuery(name = "LancamentoContabil.naoDeveExistir", query = "select count(*) from LancamentoContabil obj where obj.numeroLancamento = :numeroLancamento "
        + "AND obj.unidadeGestoraAdm = :unidadeGestoraAdm"))
public class LancamentoContabil extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_LancamentoContabil", nullable = false)
    private Integer idLancamentoContabil;
    // Only years 2000 through 2020 pass validation; 1999 or 2021 is rejected with this message.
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
    // The eight characters at positions 7 to 14 fit exactly the 8-character column and the @Length
    // limit; @NotEmpty rejects both null and an empty string.
    @NotEmpty(message = "O número do lançamento é de preenchimento obrigatório.")
    @Length(max = 8, message = "O número do lançamento deve ter no máximo 8 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_Lancamento", nullable = false, length = 8)
    @CampoArquivo(posicaoInicial = 7, posicaoFinal = 14, descricao = "Nº do registro ou lançamento")
    private String numeroLancamento;
    // Eight characters from positions 15 to 22; turning them into a Date is left to whatever code
    // reads @CampoArquivo.
    @NotNull(message = "A data de lançamento é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_Lancamento", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    @CampoArquivo(posicaoInicial = 15, posicaoFinal = 22, descricao = "Data do registro ou lançamento")
    private Date dataLancamento;
    // Position 23 holds one character that serves as a Short key into TipoLancamento rather than
    // as text.
    @NotNull(message = "O tipo de lançamento é de preenchimento obrigatório.")
    @JoinColumn(name = "id_TipoLancamento", referencedColumnName = "id_TipoLancamento", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @org.hibernate.annotations.ForeignKey(name = "FK_LCO_TIPO_LANCAMENTO")
    @CampoMapeamentoDireto(tabela = TipoLancamento.class, posicaoInicial = 23, posicaoFinal = 23, tipoChave = Short.class)
    private TipoLancamento tipoLancamento;
    // Position 24 is handled the same way, as a Short key into TipoMovimentoContabil.
    @NotNull(message = "O tipo de movimento contábil é de preenchimento obrigatório.")
    @JoinColumn(name = "id_TipoMovimentoContabil", referencedColumnName = "id_TipoMovimentoContabil", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @org.hibernate.annotations.ForeignKey(name = "FK_LCO_TIPO_MOVIMENTO")
    @CampoMapeamentoDireto(tabela = TipoMovimentoContabil.class, posicaoInicial = 24, posicaoFinal = 24, tipoChave = Short.class)
    private TipoMovimentoContabil tipoMovimentoContabil;
    // Positions 25 to 174 span 150 characters, equal to both the column length and the @Length
    // maximum.
    @NotEmpty(message = "A descrição é um campo de preenchimento obrigatório.")
    @Length(max = 150, message = "A descrição deve ter no máximo 150 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_Lancamento", nullable = false, length = 150)
    @CampoArquivo(posicaoInicial = 25, posicaoFinal = 174, descricao = "Histórico do registro contábil")
    private String descricao;
    // Carries @RelationMarker and is fed from numeroUGAdm, while the two type relations above are
    // resolved through their direct mapping.
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestoraAdm", referencedColumnName = "id_UGestoraAdm", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @org.hibernate.annotations.ForeignKey(name = "FK_LCO_UNIDADE_GESTORA_ADM")
    @RelationMarker
    private UnidadeGestoraAdm unidadeGestoraAdm;
    // Positions 175 to 180 give six characters matched against numeroUGAdm of UnidadeGestoraAdm;
    // no column stores this value.
    @Transient
    @AnotacaoRelacaoTransiente(posicaoInicial = 175, posicaoFinal = 180, atributo = "numeroUGAdm", classeRelacionada = UnidadeGestoraAdm.class)
    private String numeroUGAdm;
    // The items own the foreign key through their lancamentoContabil field, and CascadeType.ALL
    // carries persist, merge, remove, refresh and detach from this entry to every item in the
    // list.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "lancamentoContabil")
    private List<LancamentoContabilItem> lancamentoContabilItemList;

    public LancamentoContabil() {
    }

    public LancamentoContabil(Integer idLancamentoContabil) {
        this.idLancamentoContabil = idLancamentoContabil;
    }

    // Fills only scalar columns; both type relations and the administrative unit stay null until
    // set, so the @NotNull checks fail before then.
    public LancamentoContabil(Integer idLancamentoContabil, String deLancamento, Short dtAnoReferencia, Date dtLancamento, Short dtMesReferencia, String nuLancamento) {
        this.idLancamentoContabil = idLancamentoContabil;
        this.descricao = deLancamento;
        this.anoReferencia = dtAnoReferencia;
        this.dataLancamento = dtLancamento;
        this.mesReferencia = dtMesReferencia;
        this.numeroLancamento = nuLancamento;
    }

    public Integer getIdLancamentoContabil() {
        return idLancamentoContabil;
    }

    public String getDescricao() {
        return descricao;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public Date getDataLancamento() {
        return dataLancamento;
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public String getNumeroLancamento() {
        return numeroLancamento;
    }

    public TipoLancamento getTipoLancamento() {
        return tipoLancamento;
    }

    public TipoMovimentoContabil getTipoMovimentoContabil() {
        return tipoMovimentoContabil;
    }

    public UnidadeGestoraAdm getUnidadeGestoraAdm() {
        return unidadeGestoraAdm;
    }

    public List<LancamentoContabilItem> getLancamentoContabilItemList() {
        return lancamentoContabilItemList;
    }

    public void setIdLancamentoContabil(Integer idLancamentoContabil) {
        this.idLancamentoContabil = idLancamentoContabil;
    }

    // Captures the old value before assigning so changeSupport listeners get both values; the
    // other notifying setters below repeat this order.
    public void setDescricao(String newValue) {
        String oldValue = descricao;
        this.descricao = newValue;
        changeSupport.firePropertyChange("descricao", oldValue, newValue);
    }

    public void setAnoReferencia(Short newValue) {
        Short oldValue = anoReferencia;
        this.anoReferencia = newValue;
        changeSupport.firePropertyChange("anoReferencia", oldValue, newValue);
    }

    public void setDataLancamento(Date newValue) {
        Date oldValue = dataLancamento;
        this.dataLancamento = newValue;
        changeSupport.firePropertyChange("dataLancamento", oldValue, newValue);
    }

    public void setMesReferencia(Short newValue) {
        Short oldValue = mesReferencia;
        this.mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public void setNumeroLancamento(String newValue) {
        String oldValue = numeroLancamento;
        this.numeroLancamento = newValue;
        changeSupport.firePropertyChange("numeroLancamento", oldValue, newValue);
    }

    public void setTipoLancamento(TipoLancamento newValue) {
        TipoLancamento oldValue = tipoLancamento;
        this.tipoLancamento = newValue;
        changeSupport.firePropertyChange("tipoLancamento", oldValue, newValue);
    }

    public void setTipoMovimentoContabil(TipoMovimentoContabil newValue) {
        TipoMovimentoContabil oldValue = tipoMovimentoContabil;
        this.tipoMovimentoContabil = newValue;
        changeSupport.firePropertyChange("tipoMovimentoContabil", oldValue, newValue);
    }

    public void setUnidadeGestoraAdm(UnidadeGestoraAdm newValue) {
        UnidadeGestoraAdm oldValue = unidadeGestoraAdm;
        this.unidadeGestoraAdm = newValue;
        changeSupport.firePropertyChange("unidadeGestoraAdm", oldValue, newValue);
    }
    
    // Replaces the list without a change event; because the item side owns the relation, each
    // item's lancamentoContabil must also point back here for the link to be stored.
    public void setLancamentoContabilItemList(List<LancamentoContabilItem> newValue) {
        this.lancamentoContabilItemList = newValue;
    }

    public String getNumeroUGAdm() {
        return numeroUGAdm;
    }

    public void setNumeroUGAdm(String numeroUGAdm) {
        this.numeroUGAdm = numeroUGAdm;
    }
    
    

    // Equality uses only numeroLancamento, compared null-safely, so two entries with null numbers
    // are equal and the administrative unit is not considered.
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final LancamentoContabil other = (LancamentoContabil) obj;
        if ((this.numeroLancamento == null) ? (other.numeroLancamento != null) : !this.numeroLancamento.equals(other.numeroLancamento)) {
            return false;
        }
        return true;
    }

    // Refills numeroUGAdm from a loaded unit; with a null unit the transient value keeps whatever
    // it held before.
    @Override
    public void inicializaTransientes() {
        if (this.unidadeGestoraAdm != null) {
            this.setNumeroUGAdm(this.unidadeGestoraAdm.getNumeroUGAdm());
        }
    }    
    
    // With h the hash code of numeroLancamento the result is 53 * 5 + h = 265 + h, and a null
    // number gives 265, so entries that are equal by number share a hash.
    @Override
    public int hashCode() {
        int hash = 5;
        hash = 53 * hash + (this.numeroLancamento != null ? this.numeroLancamento.hashCode() : 0);
        return hash;
    }

    // Renders text such as "No. 00000123 - De 15/03/2012" from the number and dataLancamento.
    @Override
    public String toString() {
        return "No. " + this.getNumeroLancamento() + " - De " + new SimpleDateFormat("dd/MM/yyyy").format(this.getDataLancamento());
    }

    // Binds the number and administrative unit to the named query and returns it unexecuted for
    // the caller to run.
    @Override
    public Query getNamedQuery(Object obj, EntityManager em) {
        LancamentoContabil entity = (LancamentoContabil) obj;
        Query q = em.createNamedQuery("LancamentoContabil.naoDeveExistir");
        q.setParameter("numeroLancamento", entity.getNumeroLancamento());
        q.setParameter("unidadeGestoraAdm", entity.getUnidadeGestoraAdm());
        return q;
    }
    
    // substring(6, 14) takes zero-based indexes 6 to 13, which are positions 7 to 14 of
    // numeroLancamento counted from 1; the 14-character row "XXXXXX00000123" yields " Id: Número
    // do lançamento 00000123".
    @Override
    public String montaIdentificadorRegistro(String row) {
        try {
            return " Id: Número do lançamento " + row.substring(6, 14);
        } catch (Exception ex) {
            // A row shorter than 14 characters or a null row lands here and is echoed whole inside
            // "Linha do Arquivo [...]".
            return "Linha do Arquivo [" + row + "]";
        }
    }    
}
