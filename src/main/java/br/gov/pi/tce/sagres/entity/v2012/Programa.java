/*
 * Maps one row of TCE.Programa. Each row is a numbered programa of a UnidadeGestora for a
 * reference year and month, with a description and an optional objective. Bean Validation
 * annotations enforce the entry rules and supply their Portuguese messages. The column attributes
 * repeat the same limits for the schema. Every setter except the id setter stores the value and
 * then fires a property change through changeSupport, inherited from EntityTCE, so screens bound
 * to these properties follow edits.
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
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import org.hibernate.validator.constraints.Range;

/**
 * Government programa of the unidade gestora. The dotação references it (id_Programa) and the import
 * of the dotação looks it up by its 4-character number (numeroPrograma).
 */
@Entity
@Table(name = "Programa", schema = "TCE")
public class Programa extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The database assigns this on insert under IDENTITY generation, so it stays null on a new
     * object until it is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_Programa", nullable = false)
    private Integer idPrograma;
    @Range(min = 2000, max = 2020, message = "O ano de referência informado é inválido.")
    @NotNull(message = "O ano de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_AnoReferencia", nullable = false)
    private Short anoReferencia;
    /**
     * Months run from 1 to 12, so 0 or 13 fails with the range message.
     */
    @Range(min = 1, max = 12, message = "O mês informado é inválido.")
    @NotNull(message = "O mês de referência deve ser informado.")
    @Basic(optional = false)
    @Column(name = "dt_MesReferencia", nullable = false)
    private Short mesReferencia;
    // Compared as text by the importer (ImportadorTabelas) and by EmpenhoController, so the
    // leading zeros typed by the user are kept.
    @NotEmpty(message = "O número do programa é de preenchimento obrigatório.")
    @Length(max = 4, message = "O número do programa deve ter no máximo 4 caracteres.")
    @Basic(optional = false)
    @Column(name = "nu_Programa", nullable = false, length = 4)
    private String numeroPrograma;
    @NotEmpty(message = "A descrição do programa é de preenchimento obrigatório.")
    @Length(max = 255, message = "A descrição do programa deve ter no máximo 255 caracteres.")
    @Basic(optional = false)
    @Column(name = "de_Programa", nullable = false, length = 255)
    private String descricaoPrograma;
    /**
     * This is the only optional text here: it may be null or empty, but not longer than 510
     * characters.
     */
    @Length(max = 510, message = "A descrição do objetivo deve ter no máximo 510 caracteres.")
    @Column(name = "de_Objetivo", length = 510)
    private String descricaoObjetivo;
    @NotNull(message = "A Unidade Gestora é de preenchimento obrigatório.")
    @JoinColumn(name = "id_UGestora", referencedColumnName = "id_UGestora", nullable = false)
    @ManyToOne(optional = false, fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_PRG_UN_GESTORA")
    private UnidadeGestora unidadeGestora;

    public Programa() {
    }

    public Integer getIdPrograma() {
        return idPrograma;
    }

    /**
     * The id setter fires no change event, unlike the other setters, so listeners never hear of id
     * changes.
     */
    public void setIdPrograma(Integer idPrograma) {
        this.idPrograma = idPrograma;
    }

    public Short getAnoReferencia() {
        return anoReferencia;
    }

    /**
     * The old value is captured before the assignment so that the event carries both values. Every
     * setter below follows the same order.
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

    public String getNumeroPrograma() {
        return numeroPrograma;
    }

    public void setNumeroPrograma(String newValue) {
        String oldValue = this.numeroPrograma;
        this.numeroPrograma = newValue;
        changeSupport.firePropertyChange("numeroPrograma", oldValue, newValue);
    }

    public String getDescricaoPrograma() {
        return descricaoPrograma;
    }

    public void setDescricaoPrograma(String newValue) {
        String oldValue = this.descricaoPrograma;
        this.descricaoPrograma = newValue;
        changeSupport.firePropertyChange("descricaoPrograma", oldValue, newValue);
    }

    public String getDescricaoObjetivo() {
        return descricaoObjetivo;
    }

    public void setDescricaoObjetivo(String newValue) {
        String oldValue = this.descricaoObjetivo;
        this.descricaoObjetivo = newValue;
        changeSupport.firePropertyChange("descricaoObjetivo", oldValue, newValue);
    }

    public UnidadeGestora getUnidadeGestora() {
        return unidadeGestora;
    }

    public void setUnidadeGestora(UnidadeGestora newValue) {
        UnidadeGestora oldValue = this.unidadeGestora;
        this.unidadeGestora = newValue;
        changeSupport.firePropertyChange("unidadeGestora", oldValue, newValue);
    }

    // Shown as is by the programa combo of DotacaoCadastro, which has no renderer.
    @Override
    public String toString() {
        // This is plain concatenation. Number "0001" with description "Educação" renders as "0001
        // - Educação", and an unset field prints as "null".
        return numeroPrograma + " - " + descricaoPrograma;
    }
}
