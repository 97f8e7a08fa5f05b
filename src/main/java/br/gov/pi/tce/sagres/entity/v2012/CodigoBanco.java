/*
 * Maps the lookup table TCE.Codigo_Banco, which pairs a bank number of up to three characters with
 * a description. It is also the inverse side of the link from CadastroConta. The setters of numero
 * and descricao report changes through changeSupport. The account list is owned by
 * CadastroConta.codigoBanco, so changing only this list writes nothing.
 */
package br.gov.pi.tce.sagres.entity.v2012;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * Bank code table, loaded from CodigoBanco.dat at database creation. Code '000' is the bank of the
 * cash account "Caixa".
 */
@Entity
@Table(name = "Codigo_Banco", schema = "TCE")
public class CodigoBanco extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Identity column, null until the row is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_Banco", nullable = false)
    private Integer idBanco;
    /**
     * Required text of at most three characters, so leading zeros such as in '000' are kept.
     */
    @Basic(optional = false)
    @Column(name = "nu_Banco", nullable = false, length = 3)
    private String numero;
    @Column(name = "de_Banco")
    private String descricao;
    /**
     * Inverse side: the foreign key lives on CadastroConta, so an account added here without its
     * codigoBanco set is not persisted.
     */
    @OneToMany(mappedBy = "codigoBanco")
    private List<CadastroConta> cadastroContaList;

    public CodigoBanco() {
    }

    public Integer getIdBanco() {
        return idBanco;
    }

    public void setIdBanco(Integer idBanco) {
        this.idBanco = idBanco;
    }

    public String getNumero() {
        return numero;
    }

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

    public List<CadastroConta> getCadastroContaList() {
        return cadastroContaList;
    }

    public void setCadastroContaList(List<CadastroConta> cadastroContaList) {
        this.cadastroContaList = cadastroContaList;
    }

    // Shown in the bank combo of AccountMaintenance.
    @Override
    public String toString() {
        // Plain concatenation with no null checks, so a missing part prints as "null". Numero
        // "001" with descricao "Banco X" gives "001 - Banco X".
        return numero + " - " + descricao;
    }
}
