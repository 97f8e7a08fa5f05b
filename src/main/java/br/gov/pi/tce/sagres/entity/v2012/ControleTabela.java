/*
 * Maps a JPA entity in the TCE schema whose only column is an identity-generated key; its single
 * setter fires no property change.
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
 * Configuration rows loaded from ControleTabela.dat at database creation. Only the id is used by
 * the code (LoginFrame.limparIdentificadores clears it before persisting).
 */
@Entity
@Table(name = "ControleTabela", schema = "TCE")
public class ControleTabela extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_ControleTabela", nullable = false)
    private Integer id;

    public ControleTabela() {
    }

    public Integer getId() {
        return id;
    }

    /**
     * Sets the key without firing a change event. With IDENTITY generation, a null id lets the
     * database assign a fresh value on persist.
     */
    public void setId(Integer id) {
        this.id = id;
    }
}
