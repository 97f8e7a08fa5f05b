/*
 * Holds database connection settings: whether an embedded database is used, a parameter map for
 * the main database and one for each UG's database, and a user and password. It is a plain
 * Serializable value object rather than an entity, built once through its constructor and read
 * through getters only. The maps are kept as the same references that were passed in, not copies.
 */
package br.gov.pi.tce.sagres.entity.v2012;

import java.io.Serializable;
import java.util.Map;

/**
 * Database configuration, read from configDB.dat in the working folder: the Hibernate connection
 * properties of the main database and of each UG's database (whose URL holds {codigoUG}).
 */
public class ConfigDB implements Serializable {

    private static final long serialVersionUID = 1L;
    private boolean bancoEmbutido;
    private Map parametrosBancoPrincipal;
    private Map parametrosBancoUG;
    private String usuario;
    private String senha;

    /**
     * Stores exactly the references given, including nulls; no checks are made.
     */
    public ConfigDB(boolean bancoEmbutido, Map parametrosBancoPrincipal, Map parametrosBancoUG, String usuario, String senha) {
        this.bancoEmbutido = bancoEmbutido;
        this.parametrosBancoPrincipal = parametrosBancoPrincipal;
        this.parametrosBancoUG = parametrosBancoUG;
        this.usuario = usuario;
        this.senha = senha;
    }

    public boolean isBancoEmbutido() {
        return bancoEmbutido;
    }

    public Map getParametrosBancoPrincipal() {
        return parametrosBancoPrincipal;
    }

    public Map getParametrosBancoUG() {
        return parametrosBancoUG;
    }

    public String getUsuario() {
        return usuario;
    }

    public String getSenha() {
        return senha;
    }
}
