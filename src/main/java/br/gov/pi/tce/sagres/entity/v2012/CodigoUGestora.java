/*
 * Maps one row of TCE.CODIGO_UGESTORA to a JPA entity describing a unidade gestora. It holds the
 * code, description, release flag, reference and starting month and year, serial, UUID text and
 * lazy links to TipoAdministracao and TipoDescentralizacao. Every setter except the identifier's
 * reports its change through the inherited changeSupport, so bound forms and lists see edits. The
 * month and year fields carry Hibernate Validator range constraints whose messages are shown when
 * validation runs. Equality and hashing depend solely on the database-generated identifier, and
 * toString builds the "code - description" text used by the UG list.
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
import org.hibernate.annotations.ForeignKey;
import org.hibernate.annotations.Type;
import org.hibernate.validator.constraints.Range;

/**
 * Unidade gestora registered in the main database (UG list of the login window), loaded from
 * CodigoUGestora.dat or registered by the user. It is also copied to the UG database. The columns
 * NU_UGESTORA, UUID and ST_SITUACAO are read and written by native SQL in the login window.
 */
@Entity
@Table(name = "CODIGO_UGESTORA", schema = "TCE")
public class CodigoUGestora extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * IDENTITY key: null until the insert, and the only input to equals and hashCode.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_CodUGestora", nullable = false)
    private Integer idCodUGestora;
    // UG code; names the UG's directory and database.
    @Column(name = "nu_UGestora", length = 6)
    private String codigoUG;
    /**
     * Free text with no length limit on the mapping, so the column takes the database default
     * size.
     */
    @Column(name = "de_UGestora")
    private String descricao;
    // Stored as 0/1: the main database cleanup deletes "where ST_SITUACAO = 0".
    @Type(type = "numeric_boolean")
    @Column(name = "st_Situacao")
    private Boolean liberada;
    @Range(min = 1, max = 12, message = "O mês de referência informado é inválido.")
    @Column(name = "dt_MesReferencia")
    private Short mesReferencia;
    /**
     * Same 1–12 check as the reference month, with its own message; null is allowed.
     */
    @Range(min = 1, max = 12, message = "O mês inicial informado é inválido.")
    @Column(name = "dt_MesInicial")
    private Short mesInicial;
    /**
     * Accepts 2000 to 2020 inclusive; 1999 or 2021 fail, and null passes.
     */
    @Range(min = 2000, max = 2020, message = "O ano inicial informado é inválido.")
    @Column(name = "dt_AnoInicial")
    private Short anoInicial;
    /**
     * Plain text with no length or format constraint in this mapping.
     */
    @Column(name = "nu_Serial")
    private String serial;
    // Text of a java.util.UUID, written by native SQL (UPDATE ... SET UUID=...).
    @Column(name = "UUID", length = 36)
    private String uuid;
    /**
     * LAZY link: the getter may return a proxy that loads on first use and needs an open session.
     * Both joins are nullable because neither sets optional = false.
     */
    @JoinColumn(name = "id_TipoAdministracao", referencedColumnName = "id_TipoAdministracao")
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_CUG_TIPO_ADMINISTRACAO")
    private TipoAdministracao tipoAdministracao;
    @JoinColumn(name = "id_TipoDescentralizacao", referencedColumnName = "id_TipoDescentralizacao")
    @ManyToOne(fetch = FetchType.LAZY)
    @ForeignKey(name = "FK_CUG_TIPO_DESCENTRALIZACAO")
    private TipoDescentralizacao tipoDescentralizacao;

    public CodigoUGestora() {
    }

    public Integer getIdCodUGestora() {
        return idCodUGestora;
    }

    public void setIdCodUGestora(Integer idCodUGestora) {
        this.idCodUGestora = idCodUGestora;
    }

    public String getCodigoUG() {
        return codigoUG;
    }

    /**
     * Fires "codigoUG" so listeners bound to the code, such as the UG list, update when it is
     * edited.
     */
    public void setCodigoUG(String newValue) {
        String oldValue = this.codigoUG;
        this.codigoUG = newValue;
        changeSupport.firePropertyChange("codigoUG", oldValue, newValue);
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String newValue) {
        String oldValue = this.descricao;
        this.descricao = newValue;
        changeSupport.firePropertyChange("descricao", oldValue, newValue);
    }

    public Boolean getLiberada() {
        return liberada;
    }

    /**
     * Stored through numeric_boolean, so true and false are written as 1 and 0, and a null here
     * leaves the column null.
     */
    public void setLiberada(Boolean newValue) {
        Boolean oldValue = this.liberada;
        this.liberada = newValue;
        changeSupport.firePropertyChange("liberada", oldValue, newValue);
    }

    public Short getMesReferencia() {
        return mesReferencia;
    }

    public void setMesReferencia(Short newValue) {
        Short oldValue = this.mesReferencia;
        this.mesReferencia = newValue;
        changeSupport.firePropertyChange("mesReferencia", oldValue, newValue);
    }

    public Short getMesInicial() {
        return mesInicial;
    }

    public void setMesInicial(Short newValue) {
        Short oldValue = this.mesInicial;
        this.mesInicial = newValue;
        changeSupport.firePropertyChange("mesInicial", oldValue, newValue);
    }

    public Short getAnoInicial() {
        return anoInicial;
    }

    public void setAnoInicial(Short newValue) {
        Short oldValue = this.anoInicial;
        this.anoInicial = newValue;
        changeSupport.firePropertyChange("anoInicial", oldValue, newValue);
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String newValue) {
        String oldValue = this.serial;
        this.serial = newValue;
        changeSupport.firePropertyChange("serial", oldValue, newValue);
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String newValue) {
        String oldValue = this.uuid;
        this.uuid = newValue;
        changeSupport.firePropertyChange("uuid", oldValue, newValue);
    }

    public TipoAdministracao getTipoAdministracao() {
        return tipoAdministracao;
    }

    public void setTipoAdministracao(TipoAdministracao newValue) {
        TipoAdministracao oldValue = this.tipoAdministracao;
        this.tipoAdministracao = newValue;
        changeSupport.firePropertyChange("tipoAdministracao", oldValue, newValue);
    }

    public TipoDescentralizacao getTipoDescentralizacao() {
        return tipoDescentralizacao;
    }

    public void setTipoDescentralizacao(TipoDescentralizacao newValue) {
        TipoDescentralizacao oldValue = this.tipoDescentralizacao;
        this.tipoDescentralizacao = newValue;
        changeSupport.firePropertyChange("tipoDescentralizacao", oldValue, newValue);
    }

    // Equality by identifier, read through the getters so that LAZY proxies work too;
    // without an identifier, an instance is equal only to itself.
    @Override
    public int hashCode() {
        // Unsaved instances hash to 0; identifier 4 hashes to 4.
        return getIdCodUGestora() != null ? getIdCodUGestora().hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof CodigoUGestora)) {
            return false;
        }
        CodigoUGestora other = (CodigoUGestora) object;
        if (this.getIdCodUGestora() == null || other.getIdCodUGestora() == null) {
            return false;
        }
        return this.getIdCodUGestora().equals(other.getIdCodUGestora());
    }

    // Text of the login window's UG list and of the password recovery e-mail.
    @Override
    public String toString() {
        // Code "000123" with description null gives "000123 - ".
        return (codigoUG != null ? codigoUG : "") + " - " + (descricao != null ? descricao : "");
    }
}
