/*
 * Backs up the current unidade gestora's embedded database by calling Derby's backup procedure
 * through plain JDBC. The constructor builds the panel and fills the read-only folder field. The
 * Executar button calls executar, which delegates to the static executarBackup, and that method
 * opens its own connection through conectar with the settings held in LoginFrame.configDB. The
 * folder and the log name come from the static MainFrame.unidadeGestora, so it must be set before
 * the panel is built. Because executarBackup and conectar are static, they also run without this
 * screen.
 */
package br.gov.pi.tce.sagres.gui.dados;

import br.gov.pi.tce.sagres.gui.LoginFrame;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.ConexaoJdbc;
import br.gov.pi.tce.sagres.utils.ErrorReporter;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.CallableStatement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/**
 * Backup of the unidade gestora's embedded database (Derby), made by Derby itself
 * (SYSCS_UTIL.SYSCS_BACKUP_DATABASE) into &lt;codigoUG&gt;/Backup. MainFrame opens this screen only with the
 * embedded database.
 */
public class BackupDialog extends JPanel {

    /**
     * Window that holds this panel; the Fechar button disposes of it.
     */
    private JDialog dialog;

    /**
     * Error log named after the UG description; it is built with the panel, so
     * MainFrame.unidadeGestora must not be null at that moment.
     */
    private ErrorReporter logFile = new ErrorReporter(MainFrame.unidadeGestora.getDescricao());

    public BackupDialog(JDialog dialog) {
        this.dialog = dialog;
        initComponents();
        // Shows only the parent folder, resolved against the working directory; each run writes
        // into a new timestamped subfolder inside it.
        pastaField.setText(new File(MainFrame.unidadeGestora.getCodigoUG(), "Backup").getAbsolutePath());
    }

    /**
     * Builds the components and a GroupLayout with the folder row above the right-aligned buttons;
     * only the folder field stretches horizontally.
     */
    private void initComponents() {
        pastaLabel = new JLabel();
        pastaField = new JTextField();
        executarButton = new JButton();
        fecharButton = new JButton();

        pastaLabel.setText("Pasta do backup:");

        pastaField.setEditable(false);
        pastaField.setColumns(40);

        executarButton.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png")));
        executarButton.setText("Executar Backup");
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
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(pastaLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(pastaField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(executarButton)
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
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(executarButton)
                    .addComponent(fecharButton))
                .addContainerGap())
        );
    }

    /**
     * Runs the backup on the event thread, so the screen does not respond until it ends; the
     * finally block restores the cursor and the button whether the backup succeeds or fails.
     */
    private void executar(ActionEvent evt) {
        executarButton.setEnabled(false);
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            File copia = executarBackup();
            JOptionPane.showMessageDialog(this, "Backup concluído em\n" + copia.getAbsolutePath(),
                    "Sucesso...", JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception ex) {
            // A failure is written to the log and shown with its message; any folder already
            // created stays in place.
            logFile.report(getClass().getName() + " - metodo executar", ex);
            JOptionPane.showMessageDialog(this, "Não foi possível realizar o backup.\n" + ex.getMessage(),
                    "Erro ao realizar o backup...", JOptionPane.ERROR_MESSAGE);
        } finally {
            setCursor(Cursor.getDefaultCursor());
            executarButton.setEnabled(true);
        }
    }

    /**
     * Copies the UG database to &lt;codigoUG&gt;/Backup/&lt;aaaaMMdd_HHmmss&gt;. Derby writes the copy into a
     * subfolder named after the database, which opens with the URL jdbc:derby:&lt;path of that subfolder&gt;.
     * Also used by CompetenciaRestore before the return of competência.
     */
    static File executarBackup() throws Exception {
        // The pattern yyyyMMdd_HHmmss makes folder names sort in time order; two runs in the same
        // second resolve to the same folder.
        File destino = new File(new File(MainFrame.unidadeGestora.getCodigoUG(), "Backup"),
                new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()));
        // Creates both Backup and the timestamp folder when they do not exist yet.
        destino.mkdirs();
        // A separate connection just for the call; finally closes it even when the procedure
        // throws.
        ConexaoJdbc conexao = conectar();
        try {
            CallableStatement comando = conexao.getConexao().prepareCall("CALL SYSCS_UTIL.SYSCS_BACKUP_DATABASE(?)");
            // The absolute path is passed, so the copy lands in the same folder that is returned
            // and reported to the user.
            comando.setString(1, destino.getAbsolutePath());
            comando.execute();
            comando.close();
        } finally {
            conexao.fechar();
        }
        // Returns the timestamp folder, not the database-named subfolder that Derby creates inside
        // it.
        return destino;
    }

    /** JDBC connection to the UG database with the parameters of LoginFrame.configDB. */
    static ConexaoJdbc conectar() throws Exception {
        // Takes the URL and driver class from the Hibernate-style settings of the UG database; the
        // raw Map needs casts, and a missing key yields null for that argument.
        Map parametros = LoginFrame.configDB.getParametrosBancoUG();
        return new ConexaoJdbc(LoginFrame.configDB.getUsuario(), LoginFrame.configDB.getSenha(),
                (String) parametros.get("hibernate.connection.url"),
                (String) parametros.get("hibernate.connection.driver_class"));
    }

    private JLabel pastaLabel;
    private JTextField pastaField;
    private JButton executarButton;
    private JButton fecharButton;
}
