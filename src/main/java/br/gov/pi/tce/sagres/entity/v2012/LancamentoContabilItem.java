/*
 * JPA entity for one item of an accounting entry, stored in TCE.LancamentoContabilItem and tying
 * an entry, an account from ElencoConta, an optional TipoNatureza and a UnidadeGestora to a
 * reference year, month and amount. Annotations on the fields give the character positions each
 * value takes in a line of an input file. The transient string fields hold codes of the related
 * rows, and inicializaTransientes copies them in from the loaded relations. getNamedQuery builds a
 * count over the same four columns as the unique constraint. Most setters report changes through
 * the changeSupport inherited from EntityTCE.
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
 * Only one row may exist per entry, account, nature type and managing unit; the named query below
 * checks the same four values.
 */
@Entity
@Table(name = "LancamentoContabilItem", schema = "TCE", uniqueConstraints = @UniqueConstraint(columnNames = {
    "id_LancamentoContabil", "id_ElencoContas", "id_TipoNatureza", "id_UGestora"}))
@NamedQueries({
    // Counts stored items that match all four values of a candidate, so a result above zero means
    // the item is already stored.
    @NamedQuery(name = "LancamentoContabilItem.naoDeveExistir",
    query = "select count(*) from LancamentoContabilItem obj where "
    + "obj.lancamentoContabil = :lancamentoContabil and "
    + "obj.elencoConta = :elencoConta and "
    + "obj.unidadeGestora = :unidadeGestora and  "
    + "obj.tipoNatureza = :tipoNatureza")
})
public class LancamentoContabilItem extends EntityTCE implements Serializable {

   private static final long serialVersionUID = 1L;
   
   // Filled by the database identity column, so it stays null until the row is inserted.
   @Id
   @GeneratedValue(strategy = GenerationType.IDENTITY)
   @Basic(optional = false)
   @Column(name = "id_ItemLancamentoContabil", nullable = false)
   private Integer idItemLancamentoContabil;   
   // Both bounds are inclusive: 2000 and 2020 pass, 2021 fails with the message given.
   @Range(min=2000, max= 2020, message="O ano de referência informado é inválido.")
   @NotNull(message = "O ano de referência deve ser informado.")
   @Basic(optional = false)
   @Column(name = "dt_AnoReferencia", nullable = false)
   private Short anoReferencia;   
   @Range(min=1, max=12, message="O mês informado é inválido.")
   @NotNull(message = "O mês de referência deve ser informado.")
   @Basic(optional = false)
   @Column(name = "dt_MesReferencia", nullable = false)
   private Short mesReferencia;   
   // Required and loaded lazily, so reading its properties may need an open persistence context.
   @NotNull(message = "O lançamento contábil é de preenchimento obrigatório.")
   @JoinColumn(name = "id_LancamentoContabil", referencedColumnName = "id_LancamentoContabil", nullable = false)
   @ManyToOne(optional = false, fetch = FetchType.LAZY)
   @ForeignKey(name="FK_LCI_LANCAMENTO_CONTABIL")
   @RelationMarker
   private LancamentoContabil lancamentoContabil;
   // Not stored; the annotation ties characters 7 to 14 of a file line to the numeroLancamento
   // attribute of LancamentoContabil.
   @Transient
   @AnotacaoRelacaoTransiente(posicaoInicial = 7, posicaoFinal = 14, atributo = "numeroLancamento", classeRelacionada = LancamentoContabil.class)
   private String numeroLancamento;

   public String getNumeroLancamento() {
      return numeroLancamento;
   }

   public void setNumeroLancamento(String numeroLancamento) {
      this.numeroLancamento = numeroLancamento;
   }
   

   @NotNull(message = "A conta contábil é de preenchimento obrigatório.")
   @JoinColumn(name = "id_ElencoContas", referencedColumnName = "id_ElencoContas", nullable = false)
   @ManyToOne(optional = false, fetch = FetchType.LAZY)
   @ForeignKey(name="FK_LCI_ELENCO_CONTA")
   @RelationMarker
   private ElencoConta elencoConta;
   // Not stored; characters 15 to 34 of a line are tied to the numeroContaContabil attribute of
   // ElencoConta.
   @Transient
   @AnotacaoRelacaoTransiente(posicaoInicial = 15, posicaoFinal = 34, atributo = "numeroContaContabil", classeRelacionada = ElencoConta.class)
   private String numeroContaContabil;

   public String getNumeroContaContabil() {
      return numeroContaContabil;
   }

   public void setNumeroContaContabil(String numeroContaContabil) {
      this.numeroContaContabil = numeroContaContabil;
   }
   

   // The only relation with no NotNull and no optional=false, so it may stay null; it maps the
   // single character at position 35 directly, keyed as a Short.
   @JoinColumn(name = "id_TipoNatureza", referencedColumnName = "id_TipoNatureza")
   @ManyToOne(fetch = FetchType.LAZY)
   @ForeignKey(name="FK_LCI_TIPO_NATUREZA")
   @CampoMapeamentoDireto(tabela=TipoNatureza.class, posicaoInicial=35, posicaoFinal=35, tipoChave = Short.class)
   private TipoNatureza tipoNatureza;   
   // Stored with 23 digits, 2 of them after the decimal point; read from characters 36 to 51 and
   // marked with AnotacaoSomaValor.
   @NotNull(message = "O valor do lançamento é de preenchimento obrigatório.")
   @Basic(optional = false)
   @Column(name = "vl_Lancamento", nullable = false, precision = 23, scale = 2)
   @CampoArquivo(posicaoInicial = 36, posicaoFinal = 51, descricao = "Valor lançado")
   @AnotacaoSomaValor
   private BigDecimal valorLancamento;
   // Required, but unlike the entry and the account it has no RelationMarker, and its setter fires
   // no change event.
   @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
   @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
   @ManyToOne(optional = false, fetch = FetchType.LAZY)
   @ForeignKey(name="FK_LCOI_UNIDADE_GESTORA")
   private UnidadeGestora unidadeGestora;

   public UnidadeGestora getUnidadeGestora() {
      return unidadeGestora;
   }

   public void setUnidadeGestora(UnidadeGestora unidadeGestora) {
      this.unidadeGestora = unidadeGestora;
   }

   // Not stored; characters 52 to 57 are tied to the codigoUG attribute of UnidadeGestora.
   @Transient
   @AnotacaoRelacaoTransiente(posicaoInicial = 52, posicaoFinal = 57, atributo = "codigoUG", classeRelacionada = UnidadeGestora.class)
   private String numeroUG;

   public String getNumeroUG() {
      return numeroUG;
   }

   public void setNumeroUG(String numeroUG) {
      this.numeroUG = numeroUG;
   }   

   public LancamentoContabilItem() {
   }

   public LancamentoContabilItem(Integer idItemLancamentoContabil) {
      this.idItemLancamentoContabil = idItemLancamentoContabil;
   }

   // Sets no relations, so the object fails the NotNull checks until the entry, account and unit
   // are set.
   public LancamentoContabilItem(Integer idItemLancamentoContabil, Short dtAnoReferencia, Short dtMesReferencia, BigDecimal vlLancamento) {
      this.idItemLancamentoContabil = idItemLancamentoContabil;
      this.anoReferencia = dtAnoReferencia;
      this.mesReferencia = dtMesReferencia;
      this.valorLancamento = vlLancamento;
   }

   public Integer getIdItemLancamentoContabil() {
      return this.idItemLancamentoContabil;
   }

   public Short getAnoReferencia() {
      return this.anoReferencia;
   }

   public Short getMesReferencia() {
      return this.mesReferencia;
   }

   public BigDecimal getValorLancamento() {
      return this.valorLancamento;
   }

   public ElencoConta getElencoConta() {
      return elencoConta;
   }

   public LancamentoContabil getLancamentoContabil() {
      return lancamentoContabil;
   }

   public TipoNatureza getTipoNatureza() {
      return tipoNatureza;
   }

   // The id setter fires no property-change event, unlike the setters below.
   public void setIdItemLancamentoContabil(Integer newValue) {
      this.idItemLancamentoContabil = newValue;
   }

   // The old value is read before the assignment so listeners receive both the previous and the
   // new year.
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

   public void setValorLancamento(BigDecimal newValue) {
      BigDecimal oldValue = this.valorLancamento;
      this.valorLancamento = newValue;
      changeSupport.firePropertyChange("valorLancamento", oldValue, newValue);
   }

   public void setElencoConta(ElencoConta newValue) {
      ElencoConta oldValue = this.elencoConta;
      this.elencoConta = newValue;
      changeSupport.firePropertyChange("elencoConta", oldValue, newValue);
   }

   public void setLancamentoContabil(LancamentoContabil newValue) {
      LancamentoContabil oldValue = this.lancamentoContabil;
      this.lancamentoContabil = newValue;
      changeSupport.firePropertyChange("lancamentoContabil", oldValue, newValue);
   }

   public void setTipoNatureza(TipoNatureza newValue) {
      TipoNatureza oldValue = this.tipoNatureza;
      this.tipoNatureza = newValue;
      changeSupport.firePropertyChange("tipoNatureza", oldValue, newValue);
   }

   // Equality uses only the account and the entry, not the id, month, amount, nature type or unit:
   // two items that differ only in their unit compare equal.
   @Override
   public boolean equals(Object obj) {
      if (obj == null) {
         return false;
      }
      if (getClass() != obj.getClass()) {
         return false;
      }
      final LancamentoContabilItem other = (LancamentoContabilItem) obj;
      // Passes when both references are the same object or both are null; otherwise it defers to
      // the relation's own equals.
      if (this.elencoConta != other.elencoConta && (this.elencoConta == null || !this.elencoConta.equals(other.elencoConta))) {
         return false;
      }
      if (this.lancamentoContabil != other.lancamentoContabil && (this.lancamentoContabil == null || !this.lancamentoContabil.equals(other.lancamentoContabil))) {
         return false;
      }
      return true;
   }

   // Built from the same two fields as equals, so equal items share a hash; with both null the
   // result is 43 * (43 * 3) = 5547.
   @Override
   public int hashCode() {
      int hash = 3;
      hash = 43 * hash + (this.elencoConta != null ? this.elencoConta.hashCode() : 0);
      hash = 43 * hash + (this.lancamentoContabil != null ? this.lancamentoContabil.hashCode() : 0);
      return hash;
   }

   @Override
   public String toString() {
      // Requires lancamentoContabil to be set, since its entry number is read without a null
      // check.
      return "No. Lançamento: " + getLancamentoContabil().getNumeroLancamento() + " Mês/Ano: " + getMesReferencia() + "/" + getAnoReferencia() + " Id: " + getIdItemLancamentoContabil();
   }

   // The parameters come from the object passed in, not from this instance, and anything that is
   // not a LancamentoContabilItem throws ClassCastException at the cast.
   public Query getNamedQuery(Object obj, EntityManager em) {

      LancamentoContabilItem entity = (LancamentoContabilItem) obj;
      Query q = em.createNamedQuery("LancamentoContabilItem.naoDeveExistir");
      q.setParameter("lancamentoContabil", entity.getLancamentoContabil());
      q.setParameter("elencoConta", entity.getElencoConta());
      q.setParameter("tipoNatureza", entity.getTipoNatureza());
      q.setParameter("unidadeGestora", entity.getUnidadeGestora());

      return q;


   }

   // Each code is copied only when its relation is non-null; a null relation leaves the earlier
   // transient value as it was.
   public void inicializaTransientes() {
      if (this.unidadeGestora != null) {
         this.setNumeroUG(this.unidadeGestora.getCodigoUG());
      }

      if (this.elencoConta != null) {
         this.numeroContaContabil = this.elencoConta.getNumeroContaContabil();
      }

      if (this.lancamentoContabil != null) {
         this.numeroLancamento = this.lancamentoContabil.getNumeroLancamento();
      }
   }

   // Builds a label from a raw file line: substring(6, 14) takes characters 7 to 14, the entry
   // number, and substring(14, 28) takes characters 15 to 28, the first fourteen of the account's
   // positions 15 to 34.
   public String montaIdentificadorRegistro(String row) {
      try {
         return new StringBuilder(" Id: ").
         append("Número do lançamento ").append(row.substring(6, 14)).append(", ").
         append("Número da conta contábil ").append(row.substring(14, 28)).toString();
         
                 
      } catch (Exception ex) {
         // Reached when the line is shorter than 28 characters or is null; the whole line is
         // echoed instead, printing "null" for a null line.
         return "Linha do Arquivo [" + row + "]";           
      }
   }
}
