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
 * Versão do esquema de um banco (principal ou da UG). Há uma única linha, lida com
 * getResultList().get(0); LoginFrame e MainFrame avançam o número de "1.0" até "1.9" ao migrar.
 */
@Entity
@Table(name = "VersaoBanco", schema = "TCE")
public class VersaoBanco extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_VersaoBanco", nullable = false)
    private Integer idVersaoBanco;
    @Column(name = "nu_Versao", length = 10)
    private String numero;
    @Column(name = "de_Versao")
    private String descricao;
    // Lidas e gravadas só por SQL nativo (LoginFrame: SELECT DISTINCT UUID / UUID_MAIN FROM
    // TCE.VERSAOBANCO e UPDATE ... SET UUID=, UUID_MAIN=); mapeadas para que o Hibernate crie as
    // colunas com esses nomes.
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
