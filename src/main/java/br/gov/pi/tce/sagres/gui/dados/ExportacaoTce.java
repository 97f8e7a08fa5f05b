/*
 * Shows the export screen and runs ExportacaoDados on a SwingWorker, then lists a result for each
 * class plus the exporter's log. The panel owns one EntityManager for its whole life; it is
 * cleared before each run and closed when the dialog closes. The static instance points at the
 * panel only while its dialog is open. exportar builds the exporter on the event thread and then
 * locks the buttons and the window close. The worker's done method returns to the event thread,
 * ends any open transaction, fills the tabs and unlocks the screen.
 */
package br.gov.pi.tce.sagres.gui.dados;

import br.gov.pi.tce.sagres.entity.v2012.ClasseExportacao;
import br.gov.pi.tce.sagres.entity.v2012.UnidadeGestora;
import br.gov.pi.tce.sagres.exportacao.ExportacaoDados;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.ErrorReporter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.persistence.EntityManager;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

/**
 * Gerar Informações para o TCE: ExportacaoDados writes into &lt;codigoUG&gt;/Exportar the file
 * &lt;codigoUG&gt;&lt;MM&gt;&lt;AAAA&gt;BM.zip, password protected, with one XML per class. The export only
 * reads the data; the transaction is rolled back at the end.
 */
public class ExportacaoTce extends JPanel {

    /**
     * Non-null only while a panel's dialog is open; a second panel would overwrite it, and closing
     * either one resets it to null.
     */
    public static ExportacaoTce instance = null;

    private JDialog dialog;

    /**
     * One EntityManager for each panel; the worker thread uses it during an export, and the locked
     * buttons keep a second export or a close from touching it meanwhile.
     */
    private EntityManager entityManager = MainFrame.entityManagerFactory.createEntityManager();

    private ErrorReporter logFile = new ErrorReporter(MainFrame.unidadeGestora.getDescricao());

    public ExportacaoTce(JDialog dialog, MainFrame main) {
        this.dialog = dialog;
        initComponents();
        pastaField.setText(new File(MainFrame.unidadeGestora.getCodigoUG(), "Exportar").getAbsolutePath());
        ExportacaoTce.instance = this;
        // windowClosed fires only once the dialog is disposed, through Fechar or the close
        // operation, and then it releases the static reference and the EntityManager.
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent evt) {
                ExportacaoTce.instance = null;
                entityManager.close();
            }
        });
    }

    public JDialog getFrame() {
        return dialog;
    }

    /**
     * Builds the components and a GroupLayout: folder row, progress bar, tabs with a preferred
     * size of 640 by 300 that grow with the window, and right-aligned buttons.
     */
    private void initComponents() {
        pastaLabel = new JLabel();
        pastaField = new JTextField();
        progressBar = new JProgressBar();
        abas = new JTabbedPane();
        classesScrollPane = new JScrollPane();
        classesTable = new JTable();
        logScrollPane = new JScrollPane();
        logArea = new JTextArea();
        exportarButton = new JButton();
        fecharButton = new JButton();

        pastaLabel.setText("Pasta de exportação:");

        pastaField.setEditable(false);
        pastaField.setColumns(40);

        progressBar.setStringPainted(true);
        progressBar.setString("");

        // The results table is read-only; mostrarResultado replaces its rows after each run.
        classesTable.setModel(new DefaultTableModel(new Object[][] {},
                new String[] {"Classe", "Situação", "Registros", "Valor", "Informações"}) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        });
        classesScrollPane.setViewportView(classesTable);
        abas.addTab("Classes", classesScrollPane);

        logArea.setEditable(false);
        logArea.setRows(15);
        logScrollPane.setViewportView(logArea);
        abas.addTab("Log", logScrollPane);

        exportarButton.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png")));
        exportarButton.setText("Exportar");
        exportarButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                exportar(evt);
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
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(pastaLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(pastaField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addComponent(progressBar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(abas, GroupLayout.DEFAULT_SIZE, 640, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(exportarButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(fecharButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(pastaLabel)
                    .addComponent(pastaField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(abas, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(exportarButton)
                    .addComponent(fecharButton))
                .addContainerGap())
        );
    }

    /**
     * Runs off the event thread so that the progress bar shows the class being exported.
     */
    private void exportar(ActionEvent evt) {
        final UnidadeGestora ug = MainFrame.unidadeGestora;
        // Uses the folder shown in the read-only field and creates it if it is missing.
        final File pasta = new File(pastaField.getText());
        pasta.mkdirs();
        final ExportacaoDados exportacao;
        try {
            // Detaches entities loaded by an earlier run, so this export reads the data again from
            // the database.
            entityManager.clear();
            // Built on the event thread so a failure here is reported at once, before the screen
            // is locked.
            exportacao = new ExportacaoDados(entityManager, pasta, ug);
        } catch (Exception ex) {
            logFile.report(getClass().getName() + " - metodo exportar", ex);
            JOptionPane.showMessageDialog(this, "Não foi possível iniciar a exportação.\n" + ex.getMessage(),
                    "Erro na exportação...", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // From here until done runs, Exportar, Fechar and the window's close button do nothing, so
        // the EntityManager cannot be closed or shared by a second export.
        exportarButton.setEnabled(false);
        fecharButton.setEnabled(false);
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // Indeterminate because no total is computed here; the bar itself is handed to the
        // exporter.
        progressBar.setIndeterminate(true);
        new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() throws Exception {
                // Runs on a worker thread; an exception thrown here is kept by the SwingWorker and
                // rethrown, wrapped, by get in done.
                exportacao.exportar(progressBar);
                return null;
            }

            @Override
            protected void done() {
                // done runs on the event thread, so all the component updates below happen there.
                boolean concluida = false;
                try {
                    get();
                    // Reached only when doInBackground ended without throwing.
                    concluida = true;
                } catch (Exception ex) {
                    // The cause goes only to the log file; the user sees the generic message
                    // below.
                    logFile.report(ExportacaoTce.class.getName() + " - metodo exportar", ex);
                }
                // Checked first because the exporter may not have started a transaction or may
                // already have ended it, and rollback on an inactive transaction throws.
                if (entityManager.getTransaction().isActive()) {
                    entityManager.getTransaction().rollback();
                }
                entityManager.clear();
                progressBar.setIndeterminate(false);
                progressBar.setString("");
                // Filled on success and on failure, with whatever classes and log lines the
                // exporter collected.
                mostrarResultado(exportacao);
                // The window can be closed again only after the results are shown.
                dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                exportarButton.setEnabled(true);
                fecharButton.setEnabled(true);
                if (concluida) {
                    // Pads the month to two digits, so month 3 gives 03 while 11 stays 11; for UG
                    // 201001, month 3 and year 2023 the message names 201001032023BM.zip, which
                    // must match the name ExportacaoDados writes.
                    String mes = (ug.getMesReferencia() > 9 ? "" : "0") + ug.getMesReferencia();
                    JOptionPane.showMessageDialog(ExportacaoTce.this, "Exportação concluída. Arquivo gerado:\n"
                            + new File(pasta, ug.getCodigoUG() + mes + ug.getAnoReferencia() + "BM.zip").getAbsolutePath(),
                            "Exportação...", JOptionPane.INFORMATION_MESSAGE);
                } else {
                    JOptionPane.showMessageDialog(ExportacaoTce.this, "Não foi possível gerar o arquivo da exportação; veja o log.",
                            "Erro na exportação...", JOptionPane.ERROR_MESSAGE);
                }
            }
        }.execute();
    }

    /**
     * Replaces the rows with one per exported class and fills the log tab, with the caret set to 0
     * so the text shows from the top.
     */
    private void mostrarResultado(ExportacaoDados exportacao) {
        DefaultTableModel modelo = (DefaultTableModel) classesTable.getModel();
        // Removes the rows left by a previous run.
        modelo.setRowCount(0);
        for (ClasseExportacao classe : exportacao.getClassesExportacao()) {
            modelo.addRow(new Object[] {classe.getNomeClasse(), classe.getSituacao(), classe.getRegistrosLidos(),
                classe.getValor(), classe.getInformacoes()});
        }
        StringBuilder texto = new StringBuilder();
        for (String linha : exportacao.getLogs()) {
            texto.append(linha).append("\n");
        }
        logArea.setText(texto.toString());
        logArea.setCaretPosition(0);
    }

    private JLabel pastaLabel;
    private JTextField pastaField;
    private JProgressBar progressBar;
    private JTabbedPane abas;
    private JScrollPane classesScrollPane;
    private JTable classesTable;
    private JScrollPane logScrollPane;
    private JTextArea logArea;
    private JButton exportarButton;
    private JButton fecharButton;
}
