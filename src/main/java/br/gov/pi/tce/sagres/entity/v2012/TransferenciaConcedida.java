/*
 * Maps one monthly row of TCE.TransferenciaConcedida. The row records which UnidadeGestora
 * reported it, the transferring UnidadeGestoraAdm, the receiving CodigoUGestoraAdm, the
 * TipoTransferencia, the reference year and month, and the amount. Bean Validation annotations
 * carry the field rules and their user messages. The table's unique constraint rejects a second
 * row with the same six key columns. getNamedQuery overrides the EntityTCE hook and prepares a
 * count query for the duplicate check. Every setter except the id's fires a property change
 * through the inherited changeSupport, and equality and hashing depend only on the generated id.
 */
package br.gov.pi.tce.sagres.entity.v2012;

import br.gov.pi.tce.sagres.annotation.AnotacaoSomaValor;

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
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.Range;

/**
 * Transferência concedida in the month, the mirror of TransferenciaRecebida: here the transferidora is the
 * UnidadeGestoraAdm of this UG and the beneficiada is a CodigoUGestoraAdm. The duplicate rule is that of
 * TransferenciaConcedidaManager.validate (tipo, transferidora, beneficiada, year and month).
 */
@Entity
@Table(name = "TransferenciaConcedida", schema = "TCE", uniqueConstraints =
    @UniqueConstraint(columnNames = {"id_UGestora", "id_TipoTransferencia", "dt_AnoReferencia", "dt_MesReferencia",
        "id_UGestoraTransferidora", "id_UGestoraBeneficiada"}))
@NamedQueries(@NamedQuery(name = "TransferenciaConcedida.naoDeveExistir", query = "select count(*) from TransferenciaConcedida obj "
    + "where obj.unidadeGestoraTransferidora = :unidadeGestoraTransferidora "
    + "and obj.unidadeGestoraBeneficiada = :unidadeGestoraBeneficiada "
    + "and obj.tipoTransferencia = :tipoTransferencia "
    + "and obj.anoReferencia = :anoReferencia "
    + "and obj.mesReferencia = :mesReferencia"))
public class TransferenciaConcedida extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    // The identity column fills this on insert, so it is null on a new transfer; equals and
    // hashCode handle that case.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_TransferenciaConcedida", nullable = false)
    private Integer idTransferenciaConcedida;
    // Null fails @NotNull with its own message. Any value outside 2000 to 2020 inclusive fails
    // @Range, so 2019 passes and 1999 is rejected.
    @Range(min = 2000, max = 2020, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;
    // Only 1 to 12 inclusive are accepted, so 0 or 13 fails with the Range message. Year and month
    // are both parameters of the duplicate query.
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    // This reference is loaded lazily, unlike the three references below, which are fetched
    // eagerly with the row. Its column is part of the unique constraint but not a parameter of the
    // named query.
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_TC_UNIDADE_GESTORA")
    private UnidadeGestora unidadeGestora;
    // This is joined on id_UGestoraAdm and is mandatory both for validation and for the schema. It
    // is one of the five values the duplicate query filters on.
    @NotNull(message = "A Unidade Gestora transferidora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestoraTransferidora", referencedColumnName = "id_UGestoraAdm", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.EAGER)
    @ForeignKey(name = "FK_TC_UNIDADE_GESTORA_TRANSFERIDORA")
    private UnidadeGestoraAdm unidadeGestoraTransferidora;
    // The beneficiada is a different entity type from the transferidora, a CodigoUGestoraAdm
    // joined on id_CodUGestoraAdm, even though both columns name a unidade gestora.
    @NotNull(message = "A Unidade Gestora beneficiada é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestoraBeneficiada", referencedColumnName = "id_CodUGestoraAdm", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.EAGER)
    @ForeignKey(name = "FK_TC_UNIDADE_GESTORA_BENEFICIADA")
    private CodigoUGestoraAdm unidadeGestoraBeneficiada;
    // This eager reference to the TipoTransferencia lookup is matched by its identifier when
    // passed as the tipoTransferencia query parameter.
    @NotNull(message = "O Tipo de Transferência é de preenchimento obrigatório.")
    @JoinColumn(name = "id_TipoTransferencia", referencedColumnName = "id_TipoTransferencia", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.EAGER)
    @ForeignKey(name = "FK_TC_TIPO_TRANSFERENCIA")
    private TipoTransferencia tipoTransferencia;
    // The column keeps two decimal places within 23 digits, leaving at most 21 digits before the
    // point; for example, 1234.5 is stored as 1234.50.
    @NotNull(message = "O valor mensal concedido é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_mensalConcedido", nullable = false, precision = 23, scale = 2)
    @AnotacaoSomaValor
    private BigDecimal valorMensalConcedido;

    public TransferenciaConcedida() {
    }

    public Integer getIdTransferenciaConcedida() {
        return idTransferenciaConcedida;
    }

    // The id setter is the only one that fires no property change.
    public void setIdTransferenciaConcedida(Integer idTransferenciaConcedida) {
        this.idTransferenciaConcedida = idTransferenciaConcedida;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    public void setAnoReferencia(Short newValue) {
        // The old value is captured first so the event fired after the assignment reports both
        // years.
        Short oldValue = this.anoReferencia;
        this.anoReferencia = newValue;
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

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        // Even the lazily loaded reference fires a change event when replaced.
        UnidadeGestora oldValue = this.unidadeGestora;
        this.unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }

    public UnidadeGestoraAdm getUnidadeGestoraTransferidora() {
        return unidadeGestoraTransferidora;
    }

    public void setUnidadeGestoraTransferidora(UnidadeGestoraAdm newValue) {
        UnidadeGestoraAdm oldValue = this.unidadeGestoraTransferidora;
        this.unidadeGestoraTransferidora = newValue;
        changeSupport.firePropertyChange("unidadeGestoraTransferidora", oldValue, newValue);
    }

    public CodigoUGestoraAdm getUnidadeGestoraBeneficiada() {
        return unidadeGestoraBeneficiada;
    }

    public void setUnidadeGestoraBeneficiada(CodigoUGestoraAdm newValue) {
        CodigoUGestoraAdm oldValue = this.unidadeGestoraBeneficiada;
        this.unidadeGestoraBeneficiada = newValue;
        changeSupport.firePropertyChange("unidadeGestoraBeneficiada", oldValue, newValue);
    }

    public TipoTransferencia getTipoTransferencia() {
        return tipoTransferencia;
    }

    public void setTipoTransferencia(TipoTransferencia newValue) {
        TipoTransferencia oldValue = this.tipoTransferencia;
        this.tipoTransferencia = newValue;
        changeSupport.firePropertyChange("tipoTransferencia", oldValue, newValue);
    }

    public BigDecimal getValorMensalConcedido() {
        return valorMensalConcedido;
    }

    public void setValorMensalConcedido(BigDecimal newValue) {
        BigDecimal oldValue = this.valorMensalConcedido;
        this.valorMensalConcedido = newValue;
        changeSupport.firePropertyChange("valorMensalConcedido", oldValue, newValue);
    }

    @Override
    public int hashCode() {
        // The hash starts from 7 and multiplies by 53. Id 10 gives 53*7+10 = 381, and every
        // unsaved instance hashes to 371.
        int hash = 7;
        hash = 53 * hash + (this.idTransferenciaConcedida != null ? this.idTransferenciaConcedida.hashCode() : 0);
        return hash;
    }

    // Equality by id; instances still without an id are equal only to themselves.
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof TransferenciaConcedida)) {
            return false;
        }
        TransferenciaConcedida other = (TransferenciaConcedida) object;
        // A null id makes this false for anything but the same instance, so two unsaved transfers
        // with identical data still differ.
        return this.idTransferenciaConcedida != null
                && this.idTransferenciaConcedida.equals(other.getIdTransferenciaConcedida());
    }

    @Override
    public Query getNamedQuery(Object obj, EntityManager em) {
        // The argument must be a TransferenciaConcedida, or this cast throws ClassCastException.
        // The query is only built here; the caller runs it.
        TransferenciaConcedida entity = (TransferenciaConcedida) obj;
        // The named query counts rows with the same transferidora, beneficiada, tipo, year and
        // month. No id is excluded, so an already saved transfer counts its own row and yields 1
        // rather than 0.
        Query q = em.createNamedQuery("TransferenciaConcedida.naoDeveExistir");
        // Entity parameters are compared by identifier in JPQL, so any instance carrying the same
        // id matches the stored reference.
        q.setParameter("unidadeGestoraTransferidora", entity.getUnidadeGestoraTransferidora());
        q.setParameter("unidadeGestoraBeneficiada", entity.getUnidadeGestoraBeneficiada());
        q.setParameter("tipoTransferencia", entity.getTipoTransferencia());
        q.setParameter("anoReferencia", entity.getAnoReferencia());
        q.setParameter("mesReferencia", entity.getMesReferencia());
        return q;
    }
}
