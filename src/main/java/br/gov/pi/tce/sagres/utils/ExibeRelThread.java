/*
 * Background thread that opens a ConexaoJdbc from the stored credentials, then fills a
 * JasperReports template using a copy of the caller's parameters plus the pt-BR locale, and
 * finally opens the viewer. configurar must run before start, because run reads only the fields it
 * sets. A failure at any step is logged and shown in a dialog, and the connection is closed in
 * every case. The static carregarRelatorio prefers a precompiled .jasper file and otherwise
 * compiles the .jrxml source on every call.
 */
package br.gov.pi.tce.sagres.utils;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.view.JasperViewer;

import org.apache.log4j.Logger;

/**
 * Fills, in a thread of its own, a report that carries its own query (such as
 * reports/relListaTabelas, the Tabelas Internas) over a JDBC connection and shows it in the
 * JasperReports viewer.
 */
public class ExibeRelThread extends Thread {

    private static final Logger logger = Logger.getLogger(ExibeRelThread.class);
    /** Reports are filled in pt-BR, so amounts read as on the screens (50.000,00). */
    public static final Locale LOCALE = new Locale("pt", "BR");
    private String relatorio;
    /**
     * Raw Map, so keys and values of any type reach the report filler unchecked.
     */
    private Map parametros;
    private String url;
    private String driver;
    private String usuario;
    private String senha;

    public ExibeRelThread(String nome) {
        super(nome);
    }

    /** relatorio is the template's path without extension, relative to the working folder. */
    public void configurar(String relatorio, Map parametros, String url, String driver, String usuario, String senha) {
        this.relatorio = relatorio;
        this.parametros = parametros;
        this.url = url;
        this.driver = driver;
        this.usuario = usuario;
        this.senha = senha;
    }

    @Override
    public void run() {
        ConexaoJdbc conexao = null;
        try {
            conexao = new ConexaoJdbc(usuario, senha, url, driver);
            // Copying leaves the caller's map unchanged when the locale is added, and a null map
            // starts empty.
            Map parametrosRelatorio = parametros == null ? new HashMap() : new HashMap(parametros);
            // The locale is set after the copy, so it replaces any locale the caller put in the
            // parameters.
            parametrosRelatorio.put(JRParameter.REPORT_LOCALE, LOCALE);
            // The report runs its own query on this connection. Filling completes before the
            // viewer opens, so closing the connection in finally does not affect the pages shown.
            JasperPrint print = JasperFillManager.fillReport(carregarRelatorio(relatorio), parametrosRelatorio, conexao.getConexao());
            // false stops the viewer window from exiting the JVM when it is closed.
            JasperViewer.viewReport(print, false);
        } catch (Exception e) {
            logger.error("Exibindo o relatório " + relatorio, e);
            JOptionPane.showMessageDialog(null, "Não foi possível exibir o relatório: " + e.getMessage(),
                    "Erro...", JOptionPane.ERROR_MESSAGE);
        } finally {
            try {
                // The variable is null when the constructor threw, for example when the driver
                // class is missing, and then there is nothing to close.
                if (conexao != null) {
                    conexao.fechar();
                }
            } catch (Exception e) {
                // A failure to close is only logged, so it does not replace the earlier error
                // dialog.
                logger.error("Fechando a conexão", e);
            }
        }
    }

    /** Loads relatorio.jasper; if it does not exist, compiles relatorio.jrxml. */
    public static JasperReport carregarRelatorio(String relatorio) throws JRException {
        // For relatorio "x/y" this looks for x/y.jasper relative to the working folder and
        // otherwise compiles x/y.jrxml. A load or compile failure reaches the caller as
        // JRException.
        File compilado = new File(relatorio + ".jasper");
        if (compilado.exists()) {
            return (JasperReport) JRLoader.loadObject(compilado);
        }
        return JasperCompileManager.compileReport(relatorio + ".jrxml");
    }
}
