/*
 * JPA entity for one monthly transfer received by a managing unit, stored in table
 * TCE.TransferenciaRecebida and filled from a fixed-width text row. The file annotations give
 * character positions for the transferring and beneficiary unit codes, the transfer type key and
 * the monthly amount. The two transient code strings are resolved against UnidadeGestoraAdm and
 * CodigoUGestoraAdm, and inicializaTransientes copies the codes back from loaded relations. The
 * setters for the type, the amount and both related units fire property-change events through the
 * inherited changeSupport. getNamedQuery counts stored records that match a candidate, and
 * montaIdentificadorRegistro labels a raw row for messages.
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
 * The unique constraint spans six columns, including id_UGestora, while the named query below
 * matches only five of them and leaves out the owning unit.
 */
@Entity
@Table(schema = "TCE", name = "TransferenciaRecebida", uniqueConstraints =
  @UniqueConstraint(columnNames = {"id_UGestora", "id_TipoTransferencia", "dt_AnoReferencia", "dt_MesReferencia",
      "id_UGestoraTransferidora",
    "id_UGestoraBeneficiada"}))
@NamedQueries(@NamedQuery(name = "TransferenciaRecebida.naoDeveExistir", query = "SELECT count(*) from TransferenciaRecebida obj "
  + "WHERE obj.unidadeGestoraTransferidora = :unidadeGestoraTransferidora "
  + "AND obj.unidadeGestoraBeneficiada = :unidadeGestoraBeneficiada  "
  + "AND obj.tipoTransferencia = :tipoTransferencia " + "and obj.anoReferencia = :anoReferencia "
  + "and obj.mesReferencia = :mesReferencia "))
public class TransferenciaRecebida extends EntityTCE implements Serializable {

  private static final long serialVersionUID = 1L;

  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  @Basic(optional = false)
  @Column(name = "id_TransferenciaRecebida", nullable = false)
  private Integer idTransferenciaRecebida;

  // Both bounds are inclusive, so years 2000 through 2020 pass validation and 2021 is rejected
  // with this message.
  @Range(min = 2000L, max = 2020L, message = "O ano de referência informado é inválido.")
  @NotNull(message = "O ano de referência deve ser informado.")
  @Basic(optional = false)
  @Column(name = "dt_AnoReferencia", nullable = false)
  private Short anoReferencia;

  @Range(min = 1L, max = 12L, message = "O mês informado é inválido.")
  @NotNull(message = "O mês de referência deve ser informado.")
  @Basic(optional = false)
  @Column(name = "dt_MesReferencia", nullable = false)
  private Short mesReferencia;

  // This is the only relation loaded lazily; the other three are eager and are fetched with the
  // entity.
  @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
  @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
  @ManyToOne(optional = false, fetch = FetchType.LAZY)
  @ForeignKey(name = "FK_TR_UNIDADE_GESTORA")
  private UnidadeGestora unidadeGestora;

  // Joins on the id_UGestoraAdm column of UnidadeGestoraAdm rather than its primary key name used
  // elsewhere.
  @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
  @JoinColumn(name = "id_UGestoraBeneficiada", referencedColumnName = "id_UGestoraAdm", nullable = false)
  @ManyToOne(optional = false, fetch = FetchType.EAGER)
  @ForeignKey(name = "FK_TR_UNIDADE_GESTORA_BENEFICIADA")
  @RelationMarker
  private UnidadeGestoraAdm unidadeGestoraBeneficiada;

  // Not persisted; holds the code read from row positions 7 to 12, which is matched against
  // numeroUGAdm of UnidadeGestoraAdm to find the beneficiary.
  @Transient
  @AnotacaoRelacaoTransiente(posicaoInicial = 7, posicaoFinal = 12, atributo = "numeroUGAdm", classeRelacionada = UnidadeGestoraAdm.class)
  private String numeroBeneficiadaUG;

  @NotNull(message = "A Unidade Gestora transferidora é de preenchimento obrigatório.")
  @JoinColumn(name = "id_UGestoraTransferidora", referencedColumnName = "id_CodUGestoraAdm", nullable = false)
  @ManyToOne(optional = false, fetch = FetchType.EAGER)
  @ForeignKey(name = "FK_TR_UNIDADE_GESTORA_TRANSFERIDORA")
  @RelationMarker
  private CodigoUGestoraAdm unidadeGestoraTransferidora;

  // Same mechanism as numeroBeneficiadaUG, but for positions 13 to 18 and matched against
  // CodigoUGestoraAdm.
  @Transient
  @AnotacaoRelacaoTransiente(posicaoInicial = 13, posicaoFinal = 18, atributo = "numeroUGAdm", classeRelacionada = CodigoUGestoraAdm.class)
  private String numeroTransferidoraUG;

  // A single character at position 19 is used as a Short key into TipoTransferencia; the join is
  // nullable in JPA, but the @NotNull check still requires a value.
  @NotNull(message = "O Tipo de Transferência é de preenchimento obrigatório.")
  @JoinColumn(name = "id_TipoTransferencia", referencedColumnName = "id_TipoTransferencia")
  @ManyToOne(fetch = FetchType.EAGER)
  @ForeignKey(name = "FK_TR_TIPO_TRANSFERENCIA")
  @CampoMapeamentoDireto(tabela = TipoTransferencia.class, posicaoInicial = 19, posicaoFinal = 19, tipoChave = Short.class)
  private TipoTransferencia tipoTransferencia;

  // Sixteen characters, positions 20 to 35, feed this column; scale 2 keeps two decimal places
  // within 23 digits.
  @NotNull(message = "O valor mensal recebido é de preenchimento obrigatório.")
  @Basic(optional = false)
  @Column(name = "vl_mensalRecebido", nullable = false, precision = 23, scale = 2)
  @CampoArquivo(posicaoInicial = 20, posicaoFinal = 35, descricao = "Valor Mensal Recebido")
  @AnotacaoSomaValor
  private BigDecimal valorMensalRecebido;

  public TransferenciaRecebida() {
  }

  // Leaves the id and both related units unset, so setUnidadeGestoraBeneficiada and
  // setUnidadeGestoraTransferidora must be called before the @NotNull checks can pass.
  public TransferenciaRecebida(Short anoReferencia, Short mesReferencia, UnidadeGestora unidadeGestora,
      TipoTransferencia tipoTransferencia, BigDecimal valorMensalRecebido) {
    this.anoReferencia = anoReferencia;
    this.mesReferencia = mesReferencia;
    this.unidadeGestora = unidadeGestora;
    this.tipoTransferencia = tipoTransferencia;
    this.valorMensalRecebido = valorMensalRecebido;
  }

  public Integer getIdTransferenciaRecebida() {
    return idTransferenciaRecebida;
  }

  public void setIdTransferenciaRecebida(Integer idTransferenciaRecebida) {
    this.idTransferenciaRecebida = idTransferenciaRecebida;
  }

  public Short getAnoReferencia() {
    return anoReferencia;
  }

  public void setAnoReferencia(Short anoReferencia) {
    this.anoReferencia = anoReferencia;
  }

  public Short getMesReferencia() {
    return mesReferencia;
  }

  public void setMesReferencia(Short mesReferencia) {
    this.mesReferencia = mesReferencia;
  }

  public UnidadeGestora getUnidadeGestora() {
    return unidadeGestora;
  }

  public void setUnidadeGestora(UnidadeGestora unidadeGestora) {
    this.unidadeGestora = unidadeGestora;
  }

  public TipoTransferencia getTipoTransferencia() {
    return tipoTransferencia;
  }

  public void setTipoTransferencia(TipoTransferencia newValue) {
    TipoTransferencia oldValue = tipoTransferencia;
    tipoTransferencia = newValue;
    // Fires only when old and new values differ, per PropertyChangeSupport, so setting the same
    // type again notifies no listener.
    changeSupport.firePropertyChange("tipoTransferencia", oldValue, newValue);
  }

  public BigDecimal getValorMensalRecebido() {
    return valorMensalRecebido;
  }

  public void setValorMensalRecebido(BigDecimal newValue) {
    BigDecimal oldValue = valorMensalRecebido;
    valorMensalRecebido = newValue;
    changeSupport.firePropertyChange("valorMensalRecebido", oldValue, newValue);
  }

  public String getNumeroBeneficiadaUG() {
    return numeroBeneficiadaUG;
  }

  public void setNumeroBeneficiadaUG(String numeroBeneficiadaUG) {
    this.numeroBeneficiadaUG = numeroBeneficiadaUG;
  }

  public String getNumeroTransferidoraUG() {
    return numeroTransferidoraUG;
  }

  public void setNumeroTransferidoraUG(String numeroTransferidoraUG) {
    this.numeroTransferidoraUG = numeroTransferidoraUG;
  }

  public UnidadeGestoraAdm getUnidadeGestoraBeneficiada() {
    return unidadeGestoraBeneficiada;
  }

  public void setUnidadeGestoraBeneficiada(UnidadeGestoraAdm newValue) {
    UnidadeGestoraAdm oldValue = unidadeGestoraBeneficiada;
    unidadeGestoraBeneficiada = newValue;
    changeSupport.firePropertyChange("unidadeGestoraBeneficiada", oldValue, newValue);
  }

  public CodigoUGestoraAdm getUnidadeGestoraTransferidora() {
    return unidadeGestoraTransferidora;
  }

  // After loading from the database the transient code fields are empty; this refills them from
  // the eager relations. A null relation leaves its code field as it was rather than clearing it.
  public void inicializaTransientes() {
    //configura numeroTransferidoraUG e numeroBeneficiadaUG
    if (unidadeGestoraTransferidora != null) {
      this.setNumeroTransferidoraUG(unidadeGestoraTransferidora.getNumeroUGAdm());
    }
    if (unidadeGestoraBeneficiada != null) {
      this.setNumeroBeneficiadaUG(unidadeGestoraBeneficiada.getNumeroUGAdm());
    }
  }

  public void setUnidadeGestoraTransferidora(CodigoUGestoraAdm newValue) {
    CodigoUGestoraAdm oldValue = unidadeGestoraTransferidora;
    unidadeGestoraTransferidora = newValue;
    changeSupport.firePropertyChange("unidadeGestoraTransferidora", oldValue, newValue);
  }

  // Identity rests on the generated id alone, so two instances that both have a null id compare
  // equal, and a subclass instance never equals this class.
  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    final TransferenciaRecebida other = (TransferenciaRecebida) obj;
    if (this.idTransferenciaRecebida == null ? other.idTransferenciaRecebida != null
      : !this.idTransferenciaRecebida.equals(
            other.idTransferenciaRecebida)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int hash = 7;
    // Consistent with equals: with id 5 the hash is 53 * 7 + 5 = 376, and a null id gives 371.
    hash = 53 * hash + (this.idTransferenciaRecebida != null ? this.idTransferenciaRecebida.hashCode() : 0);
    return hash;
  }

  public Query getNamedQuery(Object obj, EntityManager em) {
    // The cast throws ClassCastException if obj is not a TransferenciaRecebida.
    TransferenciaRecebida entity = (TransferenciaRecebida) obj;
    // The query returns a count, so the caller reads a single number. Null parameters match no row
    // under SQL equality.
    Query q = em.createNamedQuery("TransferenciaRecebida.naoDeveExistir");
    q.setParameter("unidadeGestoraTransferidora", entity.getUnidadeGestoraTransferidora());
    q.setParameter("unidadeGestoraBeneficiada", entity.getUnidadeGestoraBeneficiada());
    q.setParameter("tipoTransferencia", entity.getTipoTransferencia());
    q.setParameter("anoReferencia", entity.getAnoReferencia());
    q.setParameter("mesReferencia", entity.getMesReferencia());
    return q;
  }

  // Builds a label from a raw file row for messages. Any failure falls back to echoing the whole
  // row, including a null row, which yields "Linha do Arquivo [null]".
  public String montaIdentificadorRegistro(String row) {

    try {
      // Reads six characters at 0-based indices 12 to 17, one at index 18 and fifteen at 20 to 34.
      // A row shorter than 35 characters throws StringIndexOutOfBoundsException, which the catch
      // turns into the fallback.
      return " Unidade Transferidora: " + row.substring(12, 18) + " Id: Tipo Transferência" + row.substring(18, 19)
        + " Valor Recebido: " + row.substring(20, 35);
    } catch (Exception ex) {
      return "Linha do Arquivo [" + row + "]";
    }

  }
}
