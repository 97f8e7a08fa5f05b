/*
 * Maps a JPA entity holding only a reference year and month, each checked by Bean Validation with
 * the messages shown. The setters publish property changes through the inherited changeSupport, so
 * bound form fields follow the stored values.
 */
package br.gov.pi.tce.sagres.entity.v2012;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Range;

/**
 * Marks a closed competência: a row for a month and year means that period can no longer have its
 * imported data deleted (RetornoCompetenciaDialog).
 */
@Entity
@Table(name = "Cvd", schema = "TCE")
public class Cvd extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_Cvd", nullable = false)
    private Integer idCvd;
    /**
     * Years 2000 through 2020 inclusive pass; 1999 or 2021 fails with the range message, and null
     * fails the NotNull check instead.
     */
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

    public Cvd() {
    }

    /**
     * There is no setter for the key, so only the persistence provider fills it, from the identity
     * column on insert.
     */
    public Integer getIdCvd() {
        return idCvd;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    /**
     * Captures the previous value before assigning it, so PropertyChangeSupport can compare the
     * two. When they are equal and non-null, no event is fired.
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
}
