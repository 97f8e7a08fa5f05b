/*
 * Wraps one JDBC connection, opened in the constructor, and runs SQL text built by the caller over
 * it. executar and executarAtualizacao each use a statement that is closed as soon as the call
 * ends. executarConsulta keeps its statement and result set in fields, so the caller can walk
 * getResultado after the call returns, and each new query closes the previous pair first. fechar
 * closes that pair and then the connection, clearing each field before closing it. The other
 * methods need the connection open, because after fechar the connection field is null.
 */
package br.gov.pi.tce.sagres.utils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Simple JDBC connection: loads the driver, connects and runs SQL statements built by the caller.
 * The last query stays available in {@link #getResultado()} until the next query or
 * {@link #fechar()}.
 */
public class ConexaoJdbc {

    private Connection conexao;

    private Statement consulta;

    private ResultSet resultado;

    public ConexaoJdbc(String usuario, String senha, String url, String driver)
            throws ClassNotFoundException, SQLException {
        // A null or blank driver skips the explicit class load, and DriverManager picks a
        // registered driver for the url on its own.
        if (driver != null && !driver.trim().isEmpty()) {
            Class.forName(driver.trim());
        }
        this.conexao = DriverManager.getConnection(url, usuario, senha);
    }

    public Connection getConexao() {
        return conexao;
    }

    /** Runs a statement (DDL or DML) with no result. */
    public void executar(String sql) throws SQLException {
        try (Statement st = conexao.createStatement()) {
            st.execute(sql);
        }
    }

    /** Runs an update statement and returns the number of affected rows. */
    public int executarAtualizacao(String sql) throws SQLException {
        try (Statement st = conexao.createStatement()) {
            return st.executeUpdate(sql);
        }
    }

    /** Runs a query; the result stays in {@link #getResultado()}. */
    public void executarConsulta(String sql) throws SQLException {
        // A caller still holding the previous ResultSet finds it closed once another query runs.
        fecharConsulta();
        consulta = conexao.createStatement();
        resultado = consulta.executeQuery(sql);
    }

    public ResultSet getResultado() {
        return resultado;
    }

    /** Closes the pending query and the connection. May be called more than once. */
    public void fechar() throws SQLException {
        try {
            fecharConsulta();
        } finally {
            if (conexao != null) {
                // The field is cleared before close, so if close throws, a later fechar does not
                // try the same connection again.
                Connection c = conexao;
                conexao = null;
                c.close();
            }
        }
    }

    /**
     * The finally closes the statement even when closing the result set throws, and both fields
     * end up null either way.
     */
    private void fecharConsulta() throws SQLException {
        try {
            if (resultado != null) {
                ResultSet r = resultado;
                resultado = null;
                r.close();
            }
        } finally {
            if (consulta != null) {
                Statement s = consulta;
                consulta = null;
                s.close();
            }
        }
    }
}
