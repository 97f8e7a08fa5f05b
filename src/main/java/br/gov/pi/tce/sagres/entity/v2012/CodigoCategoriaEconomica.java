/*
 * Maps TCE.Codigo_CategoriaEconomica, a code table that pairs a required Short numero with an
 * optional description. It is also the inverse side of Dotacao's link to it. The setters of numero
 * and descricao report the old and new value through changeSupport. The dotacaoList belongs to
 * Dotacao.codigoCategoriaEconomica and is only read from here.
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
 * Categoria econômica of the expense classification (first digit of the classificação), loaded
 * from CodigoCategoriaEconomica.dat at database creation. The import looks it up by numero as a
 * Short (Dotacao's @CampoMapeamentoDireto).
 */
@Entity
@Table(name = "Codigo_CategoriaEconomica", schema = "TCE")
public class CodigoCategoriaEconomica extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Identity column, null until the row is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_CodCatEconomica", nullable = false)
    private Integer idCodCatEconomica;
    /**
     * Required by the mapping (optional = false, nullable = false), so a row without a number
     * cannot be stored.
     */
    @Basic(optional = false)
    @Column(name = "nu_CatEconomica", nullable = false)
    private Short numero;
    @Column(name = "de_CatEconomica")
    private String descricao;
    /**
     * Inverse side: the foreign key is on Dotacao, so only changes made through Dotacao reach the
     * database.
     */
    @OneToMany(mappedBy = "codigoCategoriaEconomica")
    private List<Dotacao> dotacaoList;

    public CodigoCategoriaEconomica() {
    }

    public Integer getIdCodCatEconomica() {
        return idCodCatEconomica;
    }

    public void setIdCodCatEconomica(Integer idCodCatEconomica) {
        this.idCodCatEconomica = idCodCatEconomica;
    }

    public Short getNumero() {
        return numero;
    }

    public void setNumero(Short newValue) {
        Short oldValue = this.numero;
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

    public List<Dotacao> getDotacaoList() {
        return dotacaoList;
    }

    public void setDotacaoList(List<Dotacao> dotacaoList) {
        this.dotacaoList = dotacaoList;
    }

    // Shown in the categoria combo of DotacaoCadastro.
    @Override
    public String toString() {
        // Concatenation without null checks: numero 3 with a null descricao gives "3 - null".
        return numero + " - " + descricao;
    }
}
