/*
 * Runs CriticaValidator on demand and shows its messages in a read-only, word-wrapped area. One
 * EntityManager is kept for the whole dialog. Each Validar clears it before validating and passes
 * it to the validator together with MainFrame.unidadeGestora. The work runs on the event thread
 * behind a wait cursor and a disabled button. Any failure is logged and shown in a message box.
 * The EntityManager is closed only when the host dialog reports windowClosed.
 */
package br.gov.pi.tce.sagres.gui.dados;

import br.gov.pi.tce.sagres.exportacao.CriticaValidator;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.ErrorReporter;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;

/**
 * Validar dados cadastrados: lists CriticaValidator's critiques for the unidade gestora's current
 * competência, or says there are none.
 */
public class ValidacaoDados extends JPanel {

    private JDialog dialog;

    /**
     * Created with the panel and shared by every validation; the window listener installed in the
     * constructor closes it.
     */
    private EntityManager entityManager = MainFrame.entityManagerFactory.createEntityManager();

    /**
     * Reads MainFrame.unidadeGestora at construction, which must not be null then.
     */
    private ErrorReporter logFile = new ErrorReporter(MainFrame.unidadeGestora.getDescricao());

    public ValidacaoDados(JDialog dialog) {
        this.dialog = dialog;
        initComponents();
        // windowClosed fires after the dialog is disposed, for example by Fechar, and that is the
        // only place the EntityManager is released.
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent evt) {
                entityManager.close();
            }
        });
    }

    private void initComponents() {
        mensagensScrollPane = new JScrollPane();
        mensagensArea = new JTextArea();
        validarButton = new JButton();
        fecharButton = new JButton();

        mensagensArea.setEditable(false);
        mensagensArea.setColumns(70);
        mensagensArea.setRows(20);
        // Long messages wrap at word boundaries inside the 70-column area instead of widening it.
        mensagensArea.setLineWrap(true);
        mensagensArea.setWrapStyleWord(true);
        mensagensScrollPane.setViewportView(mensagensArea);

        validarButton.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png")));
        validarButton.setText("Validar");
        validarButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                validar(evt);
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
                    .addComponent(mensagensScrollPane, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(validarButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(fecharButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(mensagensScrollPane, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(validarButton)
                    .addComponent(fecharButton))
                .addContainerGap())
        );
    }

    /**
     * Runs synchronously on the event thread; the button and cursor changes keep a second click
     * out until the validation returns.
     */
    private void validar(ActionEvent evt) {
        validarButton.setEnabled(false);
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            // Rereads the records changed in other windows since the last validation.
            entityManager.clear();
            // The validator works on the shared, freshly cleared EntityManager and the current
            // unidade, whose mesReferencia and anoReferencia also name the competência below.
            List<String> mensagens = new CriticaValidator(entityManager, MainFrame.unidadeGestora).validateAll();
            StringBuilder texto = new StringBuilder();
            // With no messages the area shows one sentence naming the competência; for month 3 of
            // 2012 it ends "competência 3/2012.". The loop below then adds nothing.
            if (mensagens.isEmpty()) {
                texto.append("Nenhuma inconsistência encontrada nos dados da competência ")
                        .append(MainFrame.unidadeGestora.getMesReferencia()).append("/")
                        .append(MainFrame.unidadeGestora.getAnoReferencia()).append(".");
            }
            // Each message is followed by two newlines, so messages A and B become "A\n\nB\n\n",
            // with a blank line between them.
            for (String mensagem : mensagens) {
                texto.append(mensagem).append("\n\n");
            }
            mensagensArea.setText(texto.toString());
            // Moving the caret to 0 scrolls back to the first message after the text is replaced.
            mensagensArea.setCaretPosition(0);
        } catch (Exception ex) {
            logFile.report(getClass().getName() + " - metodo validar", ex);
            JOptionPane.showMessageDialog(this, "Não foi possível validar os dados.\n" + ex.getMessage(),
                    "Erro na validação...", JOptionPane.ERROR_MESSAGE);
        } finally {
            // Runs on success and failure alike, so the screen is never left busy.
            setCursor(Cursor.getDefaultCursor());
            validarButton.setEnabled(true);
        }
    }

    private JScrollPane mensagensScrollPane;
    private JTextArea mensagensArea;
    private JButton validarButton;
    private JButton fecharButton;
}
