/*
 * Maps one row of TCE.ClasseImportacao. Each row describes how one entity class is read from its
 * intermediate file and where it falls in the import sequence. Apart from periodo, the stored
 * columns have no setters, so their values come only from the loaded rows. The three @Transient
 * fields are run-time status, kept by plain accessors that fire no event.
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
 * Configuration row of the import of the "arquivos intermediários": one entity class, its file
 * suffix, its period and its place in the import order. Loaded from ClasseImportacao.dat at
 * database creation. The status fields are filled during an import run and never stored.
 */
@Entity
@Table(name = "ClasseImportacao", schema = "TCE")
public class ClasseImportacao extends EntityTCE implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Identity column, null until the row is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "id_ClasseImportacao", nullable = false)
    private Integer id;
    // Simple name of an entity class in this package; also used in dynamic JPQL.
    @Column(name = "nm_Classe")
    private String nome;
    // Suffix of the file name <codigoUG><MM><AAAA><nomeArquivo>.
    @Column(name = "nm_Arquivo")
    private String nomeArquivo;
    // "mensal", "anual" or "anual/mensal".
    @Column(name = "de_Periodo")
    private String periodo;
    // 'S' when the class takes part in the import.
    @Column(name = "st_Importacao", length = 1)
    private String indicadorImportacao;
    /**
     * Position of the class in the import sequence, kept as a nullable integer.
     */
    @Column(name = "nu_OrdemImportacao")
    private Integer ordemImportacao;
    /**
     * Transient fields start as null after each load and are never written to the table, so status
     * from an earlier run does not survive a reload.
     */
    @Transient
    private Integer registrosLidos;
    @Transient
    private String situacao;
    @Transient
    private String valor;

    public ClasseImportacao() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public String getNomeArquivo() {
        return nomeArquivo;
    }

    public String getPeriodo() {
        return periodo;
    }

    /**
     * The only setter in this class that fires a change event. Views bound to periodo refresh,
     * while changes to the transient status fields notify no one.
     */
    public void setPeriodo(String newValue) {
        String oldValue = this.periodo;
        this.periodo = newValue;
        changeSupport.firePropertyChange("periodo", oldValue, newValue);
    }

    public Integer getRegistrosLidos() {
        return registrosLidos;
    }

    public void setRegistrosLidos(Integer registrosLidos) {
        this.registrosLidos = registrosLidos;
    }

    public String getSituacao() {
        return situacao;
    }

    public void setSituacao(String situacao) {
        this.situacao = situacao;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }
}
