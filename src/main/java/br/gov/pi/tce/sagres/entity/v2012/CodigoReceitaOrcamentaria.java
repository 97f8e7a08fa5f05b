package br.gov.pi.tce.sagres.entity.v2012;

import java.io.Serializable;
import java.util.List;
import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * Código de receita orçamentária definido pelo TCE, carregado de
 * CodigoReceitaOrcamentaria.dat. O identificador vem do arquivo e é mantido (a carga não o
 * anula), por isso não é gerado pelo banco.
 */
@Entity
@Table(name = "CODIGO_RECEITAORCAMENTARIA", schema = "TCE")
public class CodigoReceitaOrcamentaria extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "id_CodRecOrcamentaria", nullable = false)
    private Integer idCodRecOrcamentaria;
    @Column(name = "nu_ReceitaOrcTCE")
    private String numero;
    @Column(name = "de_ReceitaOrcTCE")
    private String descricao;
    @OneToMany(mappedBy = "codigoReceitaOrcamentaria")
    private List<RelacionamentoReceitaOrcamentaria> relacionamentoReceitaOrcamentariaList;

    public CodigoReceitaOrcamentaria() {
    }

    public Integer getIdCodRecOrcamentaria() {
        return idCodRecOrcamentaria;
    }

    public void setIdCodRecOrcamentaria(Integer idCodRecOrcamentaria) {
        this.idCodRecOrcamentaria = idCodRecOrcamentaria;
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

    public List<RelacionamentoReceitaOrcamentaria> getRelacionamentoReceitaOrcamentariaList() {
        return relacionamentoReceitaOrcamentariaList;
    }

    public void setRelacionamentoReceitaOrcamentariaList(List<RelacionamentoReceitaOrcamentaria> relacionamentoReceitaOrcamentariaList) {
        this.relacionamentoReceitaOrcamentariaList = relacionamentoReceitaOrcamentariaList;
    }

    // Igualdade pelo identificador, lido pelos getters para funcionar também com proxies LAZY;
    // sem identificador, só a própria instância é igual a si mesma.
    @Override
    public int hashCode() {
        return getIdCodRecOrcamentaria() != null ? getIdCodRecOrcamentaria().hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof CodigoReceitaOrcamentaria)) {
            return false;
        }
        CodigoReceitaOrcamentaria other = (CodigoReceitaOrcamentaria) object;
        if (this.getIdCodRecOrcamentaria() == null || other.getIdCodRecOrcamentaria() == null) {
            return false;
        }
        return this.getIdCodRecOrcamentaria().equals(other.getIdCodRecOrcamentaria());
    }

    @Override
    public String toString() {
        return (numero != null ? numero : "") + " - " + (descricao != null ? descricao : "");
    }
}
