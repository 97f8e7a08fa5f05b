package br.gov.pi.tce.sagres.utils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Conexão JDBC simples: carrega o driver, conecta e executa comandos SQL montados pelo chamador.
 * A última consulta fica disponível em {@link #getResultado()} até a próxima consulta ou
 * {@link #fechar()}.
 */
public class ConexaoJdbc {

    private Connection conexao;

    private Statement consulta;

    private ResultSet resultado;

    public ConexaoJdbc(String usuario, String senha, String url, String driver)
            throws ClassNotFoundException, SQLException {
        if (driver != null && !driver.trim().isEmpty()) {
            Class.forName(driver.trim());
        }
        this.conexao = DriverManager.getConnection(url, usuario, senha);
    }

    public Connection getConexao() {
        return conexao;
    }

    /** Executa um comando (DDL ou DML) sem resultado. */
    public void executar(String sql) throws SQLException {
        try (Statement st = conexao.createStatement()) {
            st.execute(sql);
        }
    }

    /** Executa um comando de atualização e devolve o número de linhas afetadas. */
    public int executarAtualizacao(String sql) throws SQLException {
        try (Statement st = conexao.createStatement()) {
            return st.executeUpdate(sql);
        }
    }

    /** Executa uma consulta; o resultado fica em {@link #getResultado()}. */
    public void executarConsulta(String sql) throws SQLException {
        fecharConsulta();
        consulta = conexao.createStatement();
        resultado = consulta.executeQuery(sql);
    }

    public ResultSet getResultado() {
        return resultado;
    }

    /** Fecha a consulta pendente e a conexão. Pode ser chamado mais de uma vez. */
    public void fechar() throws SQLException {
        try {
            fecharConsulta();
        } finally {
            if (conexao != null) {
                Connection c = conexao;
                conexao = null;
                c.close();
            }
        }
    }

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
