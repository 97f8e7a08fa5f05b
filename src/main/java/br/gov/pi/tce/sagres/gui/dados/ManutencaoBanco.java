/*
 * Runs maintenance on the embedded database's TCE tables in a background SwingWorker while a log
 * area shows progress. executar locks the buttons and the dialog's close action, and then starts
 * the worker. On a connection from BackupDialog.conectar, the worker first collects the table
 * names from the JDBC metadata. It then calls chamar twice for each table and publishes one status
 * line per step. process appends those lines on the event thread. done reports the overall outcome
 * and unlocks the screen, so the dialog can be closed again only once the connection has been
 * released.
 */
package br.gov.pi.tce.sagres.gui.dados;

import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.ConexaoJdbc;
import br.gov.pi.tce.sagres.utils.ErrorReporter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;

/**
 * Maintenance of the unidade gestora's embedded database (Derby): compresses each table of the TCE schema
 * (SYSCS_UTIL.SYSCS_COMPRESS_TABLE) and updates the statistics of its indexes
 * (SYSCS_UTIL.SYSCS_UPDATE_STATISTICS). MainFrame opens this screen only with the embedded database.
 */
public class ManutencaoBanco extends JPanel {

    /**
     * Host dialog: Fechar disposes it, and executar switches its close operation off and back on
     * around a run.
     */
    private JDialog dialog;

    /**
     * Built when the panel is constructed, so MainFrame.unidadeGestora must already be set then;
     * getDescricao on a null unidade would throw here.
     */
    private ErrorReporter logFile = new ErrorReporter(MainFrame.unidadeGestora.getDescricao());

    public ManutencaoBanco(JDialog dialog) {
        this.dialog = dialog;
        initComponents();
    }

    private void initComponents() {
        logScrollPane = new JScrollPane();
        logArea = new JTextArea();
        executarButton = new JButton();
        fecharButton = new JButton();

        logArea.setEditable(false);
        logArea.setColumns(60);
        logArea.setRows(15);
        logScrollPane.setViewportView(logArea);

        executarButton.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png")));
        executarButton.setText("Executar Manutenção");
        executarButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                executar(evt);
            }
        });

        fecharButton.setIcon(new ImageIcon(getClass().getResource("/img/sair.png")));
        fecharButton.setText("Fechar");
        fecharButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dialog.dispose();
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(logScrollPane, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(executarButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(fecharButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(logScrollPane, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(executarButton)
                    .addComponent(fecharButton))
                .addContainerGap())
        );
    }

    /**
     * Runs on the event thread and only prepares the screen; all database work happens in the
     * worker, so the window keeps repainting during long compressions.
     */
    private void executar(ActionEvent evt) {
        // Disabling both buttons and the window close keeps a second run, or a dispose, from
        // starting while the connection is open; done reverses all three.
        executarButton.setEnabled(false);
        fecharButton.setEnabled(false);
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // Each run starts with an empty log.
        logArea.setText("");
        new SwingWorker<Void, String>() {
            @Override
            protected Void doInBackground() throws Exception {
                // The connection is released in the finally below even when listing the tables
                // fails, so a failed run leaves no connection behind.
                ConexaoJdbc conexao = BackupDialog.conectar();
                try {
                    List<String> tabelas = new ArrayList<String>();
                    // Only base tables (type TABLE) in schema TCE match; the "%" pattern takes
                    // every name. The names are gathered and the result set is closed before any
                    // CALL runs, so no metadata cursor stays open during the procedures.
                    ResultSet rs = conexao.getConexao().getMetaData().getTables(null, "TCE", "%", new String[] {"TABLE"});
                    while (rs.next()) {
                        tabelas.add(rs.getString("TABLE_NAME"));
                    }
                    rs.close();
                    // The per-table try makes one table's SQLException cost only that table: it is
                    // reported, and the loop goes on. Other exceptions leave doInBackground and
                    // reach done.
                    for (String tabela : tabelas) {
                        // For a table CONTA the log reads "Tabela CONTA..." followed by "
                        // concluída." or "   erro: " plus the message.
                        publish("Tabela " + tabela + "...");
                        try {
                            // The final 1 is the procedure's sequential flag; statistics are
                            // updated after the compression, on the rebuilt table.
                            chamar(conexao, "CALL SYSCS_UTIL.SYSCS_COMPRESS_TABLE(?, ?, 1)", tabela);
                            // A NULL index name makes Derby update the statistics of every index
                            // of the table.
                            chamar(conexao, "CALL SYSCS_UTIL.SYSCS_UPDATE_STATISTICS(?, ?, NULL)", tabela);
                            publish("   concluída.");
                        } catch (SQLException ex) {
                            logFile.report(ManutencaoBanco.class.getName() + " - tabela " + tabela, ex);
                            publish("   erro: " + ex.getMessage());
                        }
                    }
                } finally {
                    conexao.fechar();
                }
                return null;
            }

            @Override
            protected void process(List<String> linhas) {
                for (String linha : linhas) {
                    logArea.append(linha + "\n");
                }
            }

            @Override
            protected void done() {
                // get rethrows any exception from doInBackground wrapped in an ExecutionException,
                // which the catch below reports. Per-table errors were already handled, so
                // "Manutenção concluída." appears even when some tables failed.
                try {
                    get();
                    logArea.append("Manutenção concluída.\n");
                } catch (Exception ex) {
                    logFile.report(ManutencaoBanco.class.getName() + " - metodo executar", ex);
                    logArea.append("Não foi possível realizar a manutenção: " + ex.getMessage() + "\n");
                }
                // Restored on both paths, so a failed run never leaves the dialog unclosable.
                dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                executarButton.setEnabled(true);
                fecharButton.setEnabled(true);
            }
        }.execute();
    }

    /**
     * Binds "TCE" to the first placeholder and the table name to the second, runs the procedure,
     * and always closes the statement. An SQLException propagates to the per-table handler in the
     * worker.
     */
    private void chamar(ConexaoJdbc conexao, String sql, String tabela) throws SQLException {
        CallableStatement comando = conexao.getConexao().prepareCall(sql);
        try {
            comando.setString(1, "TCE");
            comando.setString(2, tabela);
            comando.execute();
        } finally {
            comando.close();
        }
    }

    private JScrollPane logScrollPane;
    private JTextArea logArea;
    private JButton executarButton;
    private JButton fecharButton;
}
