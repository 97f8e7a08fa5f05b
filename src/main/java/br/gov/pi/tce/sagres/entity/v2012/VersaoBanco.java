/*
 * Maps the TCE.VersaoBanco row holding a database's schema version number and description, plus
 * two 36-character UUID columns that only native SQL touches. The number and description setters
 * notify the inherited changeSupport with the old and new values. No equals or hashCode is
 * declared here.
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

/**
 * Schema version of a database (main or UG). There is a single row, read with
 * getResultList().get(0); LoginFrame and MainFrame advance the number from "1.0" to "1.9" when migrating.
 */
@Entity
@Table(name = "VersaoBanco", schema = "TCE")
public class VersaoBanco extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Identity column; the table is used as a single row, so nothing here selects by it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_VersaoBanco", nullable = false)
    private Integer idVersaoBanco;
    /**
     * A string of at most 10 characters, such as "1.9", not a numeric type.
     */
    @Column(name = "nu_Versao", length = 10)
    private String numero;
    @Column(name = "de_Versao")
    private String descricao;
    // Read and written only by native SQL (LoginFrame: SELECT DISTINCT UUID / UUID_MAIN FROM
    // TCE.VERSAOBANCO and UPDATE ... SET UUID=, UUID_MAIN=); mapped so that Hibernate creates the
    // columns with these names.
    @Column(name = "UUID", length = 36)
    private String uuid;
    @Column(name = "UUID_MAIN", length = 36)
    private String uuidMain;

    public VersaoBanco() {
    }

    public Integer getIdVersaoBanco() {
        return idVersaoBanco;
    }

    public void setIdVersaoBanco(Integer idVersaoBanco) {
        this.idVersaoBanco = idVersaoBanco;
    }

    public String getNumero() {
        return numero;
    }

    /**
     * Replacing the number fires an event with the old and new values; it is stored only when the
     * caller's transaction flushes it.
     */
    public void setNumero(String newValue) {
        String oldValue = this.numero;
        this.numero = newValue;
        changeSupport.firePropertyChange("numero", oldValue, newValue);
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String newValue) {
        String oldValue = this.descricao;
        this.descricao = newValue;
        changeSupport.firePropertyChange("descricao", oldValue, newValue);
    }

}
