/*
 * Stores one cancellation of a resto inscrito with its reference year and month, number, date and
 * amount, in TCE.CancelamentoResto, checked by Bean Validation annotations. Each setter keeps the
 * old value, assigns the new one and reports both through the inherited changeSupport. The
 * duplicate check runs through getNamedQuery. The caller passes an instance and an EntityManager
 * and gets back the naoDeveExistir count query with both parameters bound, ready to execute.
 * toString reads the lazy restoInscrito, so it must be called while that association can still be
 * loaded.
 */
package br.gov.pi.tce.sagres.entity.v2012;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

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
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

/**
 * Cancellation of a resto a pagar inscrito. CancelamentoRestoController refuses a second
 * cancelamento with the same numero for the same resto inscrito, which naoDeveExistir mirrors.
 */
@Entity
@Table(name = "CancelamentoResto", schema = "TCE")
@NamedQueries(
@NamedQuery(name = "CancelamentoResto.naoDeveExistir", query = "select count(*) from CancelamentoResto obj where obj.restoInscrito = :restoInscrito and obj.numero = :numero"))
public class CancelamentoResto extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Identity column: the database assigns the value on insert, so it is null on a new instance
     * until the row is written.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_CancelamentoRestos", nullable = false)
    private Integer idCancelamentoRestos;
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
    /**
     * Required association loaded lazily, so its properties can be read only inside an open
     * persistence context. It is one of the two keys the duplicate check counts on.
     */
    @NotNull(message = "O resto inscrito é de preenchimento obrigatório.")
    @JoinColumn(name = "id_RestosInscritos", referencedColumnName = "id_RestosInscritos", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_CRE_RESTO_INSCRITO")
    private RestoInscrito restoInscrito;
    @NotEmpty(message = "O número do cancelamento é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "nu_CancelResto", nullable = false)
    private String numero;
    // CriticaValidator formats this date without a null check.
    @NotNull(message = "A data do cancelamento é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "dt_CancelResto", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date data;
    /**
     * The column holds up to 23 digits, 2 of them after the decimal point. No sign or minimum is
     * declared, so zero or negative amounts pass validation.
     */
    @NotNull(message = "O valor do cancelamento é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "vl_CancelResto", nullable = false, precision = 23, scale = 2)
    private BigDecimal valor;

    public CancelamentoResto() {
    }

    public Integer getIdCancelamentoRestos() {
        return idCancelamentoRestos;
    }

    public void setIdCancelamentoRestos(Integer idCancelamentoRestos) {
        this.idCancelamentoRestos = idCancelamentoRestos;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    /**
     * This is the pattern every bound setter here follows: save the old value, assign, then fire
     * with the property name. Listeners match on that name string, so it must be renamed along
     * with the field.
     */
    public void setAnoReferencia(Short newValue) {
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

    public RestoInscrito getRestoInscrito() {
        return restoInscrito;
    }

    public void setRestoInscrito(RestoInscrito newValue) {
        RestoInscrito oldValue = this.restoInscrito;
        this.restoInscrito = newValue;
        changeSupport.firePropertyChange("restoInscrito", oldValue, newValue);
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String newValue) {
        String oldValue = this.numero;
        this.numero = newValue;
        changeSupport.firePropertyChange("numero", oldValue, newValue);
    }

    public Date getData() {
        return data;
    }

    public void setData(Date newValue) {
        Date oldValue = this.data;
        this.data = newValue;
        changeSupport.firePropertyChange("data", oldValue, newValue);
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal newValue) {
        BigDecimal oldValue = this.valor;
        this.valor = newValue;
        changeSupport.firePropertyChange("valor", oldValue, newValue);
    }

    // Used in CriticaValidator messages. Reading the lazy restoInscrito needs an open session.
    @Override
    public String toString() {
        // Example: empenho number "123" and numero "7" give "No. Empenho: 123 No. Cancelamento:
        // 7". With no restoInscrito the empenho part is left blank, while a null numero prints as
        // "null".
        return "No. Empenho: " + (restoInscrito != null ? restoInscrito.getNumeroEmpenho() : "") + " No. Cancelamento: " + numero;
    }

    @Override
    public Query getNamedQuery(Object obj, EntityManager em) {
        // The cast throws ClassCastException when another entity type is passed, so callers must
        // hand in a CancelamentoResto.
        CancelamentoResto entity = (CancelamentoResto) obj;
        // The query yields a single count. A count of 0 means no cancellation with this numero is
        // stored yet for the resto inscrito. If one row with numero "7" already exists for the
        // same resto inscrito, the count is 1.
        Query q = em.createNamedQuery("CancelamentoResto.naoDeveExistir");
        // Binds the associated entity itself, which JPA compares by its identifier in the query.
        q.setParameter("restoInscrito", entity.getRestoInscrito());
        q.setParameter("numero", entity.getNumero());
        return q;
    }
}
