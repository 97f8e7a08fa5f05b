/*
 * Maps one administrative unit row of TCE.UGestoraAdm: its six-character number, description,
 * status flag and the required owning UnidadeGestora, which is loaded lazily. Setters other than
 * the id's report the old and new values through the inherited changeSupport. Equality and hashing
 * use only the generated id, so the same row read by two queries compares equal.
 */
package br.gov.pi.tce.sagres.entity.v2012;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.validator.constraints.NotEmpty;

/**
 * Unidade gestora administrativa of the UG database. It is copied from CodigoUGestoraAdm
 * (LoginFrame.copiarAdministradores, MainFrame.sincronizarUnidadesGestorasAdm) and removed by
 * number with native SQL (MainFrame.removerUnidadeGestoraAdm), so the number is in column
 * nu_CodUGestoraAdm of table UGestoraAdm.
 */
@Entity
@Table(name = "UGestoraAdm", schema = "TCE")
public class UnidadeGestoraAdm extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Generated by the identity column on insert; null before persist, when hashCode gives 0.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_UGestoraAdm", nullable = false)
    private Integer idUGestoraAdm;
    // Six characters (positions 7–12 of TransferenciaRecebida, 175–180 of LancamentoContabil).
    @NotEmpty(message = "O número da Unidade Gestora Administrativa é de preenchimento obrigatório.")
    @Basic(optional = false)
    @Column(name = "nu_CodUGestoraAdm", nullable = false, length = 6)
    private String numeroUGAdm;
    /**
     * Optional and unvalidated; toString prints it as null when absent.
     */
    @Column(name = "de_UGestoraAdm")
    private String descricao;
    // Copied from CodigoUGestoraAdm.status, which must have the same type.
    @Column(name = "st_Situacao")
    private Boolean status;
    /**
     * Being LAZY, the getter may return a proxy that loads its state only when read inside an open
     * EntityManager; both the NotNull rule and the non-null join column require an owner before
     * saving.
     */
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_UGADM_UN_GESTORA")
    private UnidadeGestora unidadeGestora;

    public UnidadeGestoraAdm() {
    }

    public Integer getIdUGestoraAdm() {
        return idUGestoraAdm;
    }

    public void setIdUGestoraAdm(Integer idUGestoraAdm) {
        this.idUGestoraAdm = idUGestoraAdm;
    }

    public String getNumeroUGAdm() {
        return numeroUGAdm;
    }

    public void setNumeroUGAdm(String newValue) {
        String oldValue = this.numeroUGAdm;
        this.numeroUGAdm = newValue;
        changeSupport.firePropertyChange("numeroUGAdm", oldValue, newValue);
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String newValue) {
        String oldValue = this.descricao;
        this.descricao = newValue;
        changeSupport.firePropertyChange("descricao", oldValue, newValue);
    }

    public Boolean getStatus() {
        return status;
    }

    /**
     * Boolean, so null is a third state distinct from false.
     */
    public void setStatus(Boolean newValue) {
        Boolean oldValue = this.status;
        this.status = newValue;
        changeSupport.firePropertyChange("status", oldValue, newValue);
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    /**
     * Accepts null here, though the NotNull rule and the non-null join column reject it at
     * validation or flush.
     */
    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldValue = this.unidadeGestora;
        this.unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }

    @Override
    public int hashCode() {
        // Returns 0 until the id is assigned and the id's hash afterwards; the value changes on
        // persist, so add new instances to hashed collections only after saving.
        int hash = 0;
        hash += (idUGestoraAdm != null ? idUGestoraAdm.hashCode() : 0);
        return hash;
    }

    // Equality by id, so that the combos select the row that came from another query; instances
    // still without an id are equal only to themselves. The other side's id is read through the getter (LAZY proxy).
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // instanceof lets a Hibernate proxy subclass representing the same row pass the type test.
        if (!(object instanceof UnidadeGestoraAdm)) {
            return false;
        }
        UnidadeGestoraAdm other = (UnidadeGestoraAdm) object;
        return this.idUGestoraAdm != null && this.idUGestoraAdm.equals(other.getIdUGestoraAdm());
    }

    // Text of the combos, which have no renderer.
    @Override
    public String toString() {
        // With number "000001" and no description the text is "000001 - null".
        return numeroUGAdm + " - " + descricao;
    }
}
