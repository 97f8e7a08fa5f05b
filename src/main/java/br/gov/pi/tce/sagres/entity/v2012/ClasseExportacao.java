/*
 * Maps one row of TCE.ClasseExportacao. The generated id, the class name and the export indicator
 * are columns. Four @Transient fields hold the working state of a run, which JPA neither reads nor
 * writes. Unlike most entities here, its setters are plain assignments and fire no property
 * change.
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
import javax.persistence.Transient;

/**
 * Configuration row of the export to the TCE: one entity class written to <nomeClasse>.xml.
 * Loaded from ClasseExportacao.dat at database creation. The status fields are filled during an
 * export run and never stored.
 */
@Entity
@Table(name = "ClasseExportacao", schema = "TCE")
public class ClasseExportacao extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Identity column, null until the row is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_ClasseExportacao", nullable = false)
    private Integer id;
    // Simple name of an entity class in this package.
    @Column(name = "nm_Classe")
    private String nomeClasse;
    // 'S' when the class takes part in the export.
    @Column(name = "st_Exportacao", length = 1)
    private String indicadorExportacao;
    /**
     * Transient values start as null on every load because nothing copies them from the table. A
     * run must set them before any view reads them, and they are lost when the row is reloaded.
     */
    @Transient
    private String situacao;
    @Transient
    private Integer registrosLidos;
    @Transient
    private String valor;
    @Transient
    private String informacoes;

    public ClasseExportacao() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * There is no setter, so the name always comes from the stored row.
     */
    public String getNomeClasse() {
        return nomeClasse;
    }

    public String getSituacao() {
        return situacao;
    }

    public void setSituacao(String situacao) {
        this.situacao = situacao;
    }

    public Integer getRegistrosLidos() {
        return registrosLidos;
    }

    public void setRegistrosLidos(Integer registrosLidos) {
        this.registrosLidos = registrosLidos;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getInformacoes() {
        return informacoes;
    }

    public void setInformacoes(String informacoes) {
        this.informacoes = informacoes;
    }
}
