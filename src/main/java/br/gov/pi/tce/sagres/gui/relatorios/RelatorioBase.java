/*
 * Builds a Swing panel where the user picks a month and year, then fills a JasperReports report
 * from a JDBC query and shows it in an embedded viewer. Clicking Exibir calls exibir, which calls
 * preencher: it copies the base parameters, adds the period and locale, opens a connection from
 * LoginFrame.configDB and fills the report. Inside preencher, consultar picks the SQL text and
 * binds the period to every placeholder. The SQL comes either from the constructor, optionally
 * with a period filter spliced in by filtrarCompetencia, or from a builder chosen by chave. The
 * latest screen created with tornarInstancia is kept in the static instance field until its window
 * closes.
 */
package br.gov.pi.tce.sagres.gui.relatorios;

import br.gov.pi.tce.sagres.gui.LoginFrame;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.sql.ReportQueries;
import br.gov.pi.tce.sagres.sql.RevenueQueries;
import br.gov.pi.tce.sagres.sql.RevenueReportQueries;
import br.gov.pi.tce.sagres.utils.ConexaoJdbc;
import br.gov.pi.tce.sagres.utils.ExibeRelThread;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;

import org.apache.log4j.Logger;

/**
 * Report screen: the user picks the period (month and year) and the report
 * reports/&lt;name&gt; is filled over a JDBC connection to the UG database and shown in the
 * JasperReports viewer inside the window.
 */
public class RelatorioBase extends JPanel {

    /**
     * Shared by all screens. The constructor sets it when tornarInstancia is true, and fechar
     * clears it only while it still points to the closing screen.
     */
    public static RelatorioBase instance = null;
    private static final Logger logger = Logger.getLogger(RelatorioBase.class);
    /**
     * Index i holds month i + 1, so combo indexes and month numbers differ by one.
     */
    private static final String[] MESES = {"Janeiro", "Fevereiro", "Março", "Abril", "Maio", "Junho",
        "Julho", "Agosto", "Setembro", "Outubro", "Novembro", "Dezembro"};
    private final JFrame frame;
    private final String relatorio;
    /**
     * Base report parameters, never modified here, since preencher works on a copy.
     */
    private final Map parametros;
    private final String sql;
    private final String colunaAno;
    private final String colunaMes;
    private final String chave;
    protected JPanel pnlFiltros;
    protected JButton btnExibir;
    private JLabel lblMes;
    private JLabel lblAno;
    private JComboBox cmbMes;
    private JSpinner spnAno;
    private JPanel pnlRelatorio;

    /** Complete sql; colunaAno and colunaMes get the period filter before a GROUP BY. */
    public RelatorioBase(JFrame frame, String relatorio, Map parametros, String sql, String colunaAno, String colunaMes) {
        // Passes no chave and always claims the static instance.
        this(frame, relatorio, parametros, sql, colunaAno, colunaMes, null, true);
    }

    /** With an empty sql, the query comes from the sql/ builder bound to chave. */
    public RelatorioBase(JFrame frame, String relatorio, Map parametros, String sql, String colunaMes, String colunaAno, String chave) {
        // Arguments are handed on by name, so colunaAno and colunaMes reach their fields even
        // though this signature lists colunaMes first.
        this(frame, relatorio, parametros, sql, colunaAno, colunaMes, chave, true);
    }

    /**
     * For the special reports. sql carries a pair of parameters (year, month) for each
     * period it filters on; tornarInstancia tells whether the screen takes RelatorioBase.instance.
     */
    protected RelatorioBase(JFrame frame, String relatorio, Map parametros, String sql, String colunaAno, String colunaMes, String chave, boolean tornarInstancia) {
        this.frame = frame;
        this.relatorio = relatorio;
        this.parametros = parametros;
        this.sql = sql;
        this.colunaAno = colunaAno;
        this.colunaMes = colunaMes;
        this.chave = chave;
        initComponents();
        if (tornarInstancia) {
            // Done after initComponents, so a screen reached through instance already has its
            // components.
            instance = this;
        }
        // Registered on the host frame, so fechar runs when that window starts closing.
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                fechar();
            }
        });
    }

    public JFrame getFrame() {
        return frame;
    }

    /** Frees the screen's static instance when the window is closed. */
    protected void fechar() {
        // The check keeps a newer screen's reference when an older screen's window closes.
        if (instance == this) {
            instance = null;
        }
    }

    private void initComponents() {
        pnlFiltros = new JPanel();
        lblMes = new JLabel();
        cmbMes = new JComboBox();
        lblAno = new JLabel();
        spnAno = new JSpinner();
        btnExibir = new JButton();
        pnlRelatorio = new JPanel();
        Calendar hoje = Calendar.getInstance();
        // Starts from the management unit's reference month and year when MainFrame.unidadeGestora
        // is set, otherwise today's; Calendar.MONTH is zero-based, hence the plus one.
        int mes = MainFrame.unidadeGestora != null ? MainFrame.unidadeGestora.getMesReferencia() : hoje.get(Calendar.MONTH) + 1;
        int ano = MainFrame.unidadeGestora != null ? MainFrame.unidadeGestora.getAnoReferencia() : hoje.get(Calendar.YEAR);
        lblMes.setText("Mês:");
        cmbMes.setModel(new DefaultComboBoxModel(MESES));
        // Month 3 selects index 2, Março.
        cmbMes.setSelectedIndex(mes - 1);
        lblAno.setText("Ano:");
        // Starts at the chosen year and allows 1900 through 2999 in steps of one.
        spnAno.setModel(new SpinnerNumberModel(ano, 1900, 2999, 1));
        // The "#" pattern shows the year without a grouping separator, so 2024 is not shown as
        // 2,024.
        spnAno.setEditor(new JSpinner.NumberEditor(spnAno, "#"));
        btnExibir.setText("Exibir");
        btnExibir.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                exibir();
            }
        });
        GroupLayout filtrosLayout = new GroupLayout(pnlFiltros);
        pnlFiltros.setLayout(filtrosLayout);
        // Here -2 is GroupLayout.PREFERRED_SIZE, -1 is DEFAULT_SIZE and 32767 is Short.MAX_VALUE,
        // so fields keep their preferred width and the trailing gap absorbs extra space.
        filtrosLayout.setHorizontalGroup(filtrosLayout.createSequentialGroup().addContainerGap().addComponent(lblMes).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(cmbMes, -2, -1, -2).addGap(18, 18, 18).addComponent(lblAno).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(spnAno, -2, 70, -2).addGap(18, 18, 18).addComponent(btnExibir).addContainerGap(-1, 32767));
        filtrosLayout.setVerticalGroup(filtrosLayout.createSequentialGroup().addContainerGap().addGroup(filtrosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblMes).addComponent(cmbMes, -2, -1, -2).addComponent(lblAno).addComponent(spnAno, -2, -1, -2).addComponent(btnExibir)).addContainerGap());
        pnlRelatorio.setLayout(new BorderLayout());
        pnlRelatorio.setPreferredSize(new Dimension(900, 600));
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(pnlFiltros, -1, -1, 32767).addComponent(pnlRelatorio, -1, -1, 32767));
        // The filter row keeps its preferred height and the report panel takes all remaining
        // height.
        layout.setVerticalGroup(layout.createSequentialGroup().addComponent(pnlFiltros, -2, -1, -2).addComponent(pnlRelatorio, -1, -1, 32767));
    }

    private void exibir() {
        // The fill runs on the thread that handled the click, so the wait cursor is the only
        // feedback until it returns; finally restores it on success and on failure.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            // The combo index is zero-based, so index 0 becomes month 1.
            JasperPrint print = preencher((Integer) spnAno.getValue(), cmbMes.getSelectedIndex() + 1);
            // Any earlier viewer is dropped; revalidate and repaint are needed because the panel
            // changes after it is already shown.
            pnlRelatorio.removeAll();
            pnlRelatorio.add(new JRViewer(print));
            pnlRelatorio.revalidate();
            pnlRelatorio.repaint();
        } catch (Exception e) {
            logger.error("Exibindo o relatório " + relatorio, e);
            JOptionPane.showMessageDialog(this, "Não foi possível exibir o relatório: " + e.getMessage(),
                    "Erro...", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(Cursor.getDefaultCursor());
        }
    }

    /** Fills the period's report over a connection to the UG database. */
    public JasperPrint preencher(int ano, int mes) throws SQLException, ClassNotFoundException, JRException {
        // Copying keeps the shared map free of period values; MES_REFERENCIA and ANO_REFERENCIA
        // override same-named entries only for this fill.
        Map parametrosRelatorio = parametros == null ? new HashMap() : new HashMap(parametros);
        parametrosRelatorio.put("MES_REFERENCIA", mes);
        parametrosRelatorio.put("ANO_REFERENCIA", ano);
        parametrosRelatorio.put(JRParameter.REPORT_LOCALE, ExibeRelThread.LOCALE);
        // URL and driver class come from the UG database's hibernate.connection settings, while
        // user and password come from configDB itself.
        Map banco = LoginFrame.configDB.getParametrosBancoUG();
        ConexaoJdbc conexao = new ConexaoJdbc(LoginFrame.configDB.getUsuario(), LoginFrame.configDB.getSenha(),
                (String) banco.get("hibernate.connection.url"), (String) banco.get("hibernate.connection.driver_class"));
        try {
            // The report is loaded from reports/ plus its name, and the query's result set becomes
            // its data source.
            return JasperFillManager.fillReport(ExibeRelThread.carregarRelatorio("reports/" + relatorio),
                    parametrosRelatorio, new JRResultSetDataSource(consultar(conexao.getConexao(), ano, mes)));
        } finally {
            // fillReport reads the data source before returning, so closing the connection
            // afterwards, also on failure, still leaves a complete JasperPrint.
            conexao.fechar();
        }
    }

    /** Runs the report's query for the period. */
    protected ResultSet consultar(Connection conexao, int ano, int mes) throws SQLException {
        // A null or empty sql selects a builder by chave; otherwise a null colunaAno runs sql
        // unchanged, and any other value gets the period filter.
        String consulta = sql == null || sql.isEmpty() ? consultaDoRelatorio(chave, String.valueOf(mes), String.valueOf(ano))
                : colunaAno == null ? sql : filtrarCompetencia(sql, colunaAno, colunaMes);
        PreparedStatement ps = conexao.prepareStatement(consulta);
        // Counts placeholders as "?" characters, then gives odd positions the year and even ones
        // the month: after filtrarCompetencia, 1 is the year and 2 the month, and four
        // placeholders bind year, month, year, month.
        for (int i = 1; i <= consulta.length() - consulta.replace("?", "").length(); i++) {
            ps.setInt(i, i % 2 == 1 ? ano : mes);
        }
        return ps.executeQuery();
    }

    /** Adds "WHERE colunaAno = ? AND colunaMes = ?" before the last GROUP BY, or at the end. */
    static String filtrarCompetencia(String sql, String colunaAno, String colunaMes) {
        // Column names are joined in as text; only the values are bound later as parameters.
        String filtro = " WHERE " + colunaAno + " = ? AND " + colunaMes + " = ? ";
        // Case-insensitive and whitespace-tolerant, so "group by" and "GROUP  BY" match, but not
        // when group is the tail of a longer word.
        Matcher groupBy = Pattern.compile("(?i)\\bgroup\\s+by\\b").matcher(sql);
        int posicao = sql.length();
        // Each find moves posicao forward, so it ends at the last GROUP BY or stays at the end;
        // "SELECT a FROM t GROUP BY a" with columns ano and mes becomes "SELECT a FROM t  WHERE
        // ano = ? AND mes = ? GROUP BY a".
        while (groupBy.find()) {
            posicao = groupBy.start();
        }
        return sql.substring(0, posicao) + filtro + sql.substring(posicao);
    }

    /**
     * Month and year reach the builders as decimal strings, for example "3" and "2024".
     */
    private static String consultaDoRelatorio(String chave, String mes, String ano) {
        switch (chave) {
            case "relRelacaoEmpenhos":
                return ReportQueries.empenhoReportQuery(mes, ano);
            case "relReceitaOrcamentaria":
                return ReportQueries.receitaOrcamentariaQuery(mes, ano);
            case "relDespesaEmpenhadaPagaNoMes":
                return ReportQueries.dotacaoExecucaoQuery(mes, ano);
            case "relDemonstrativoDespesaPagaFonteRecurso":
                return ReportQueries.despesaPagaPorFonteQuery(mes, ano);
            case "relDemonstrativoAtualizacaoOrcamentaria":
                return ReportQueries.dotacaoAtualizadaQuery(mes, ano);
            case "relRestosPagar":
                return ReportQueries.restoInscritoQuery(mes, ano);
            case "relDemonExecucaoDespesaOrcamentaria":
                return ReportQueries.dotacaoSaldoQuery(mes, ano);
            case "relReceitaArrecadada":
                // The revenue report picks its builder by whether configDB reports an embedded
                // database.
                return LoginFrame.configDB.isBancoEmbutido() ? RevenueReportQueries.getMonthlyRevenueQuery(mes, ano)
                        : RevenueQueries.buildRevenueByMonthSql(mes, ano);
            default:
                // Reaches exibir, which shows it as an error dialog naming the chave.
                throw new IllegalArgumentException("Relatório sem consulta: " + chave);
        }
    }
}
