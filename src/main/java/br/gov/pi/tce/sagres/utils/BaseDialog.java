package br.gov.pi.tce.sagres.utils;

import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Base dos diálogos modais de edição de um registro. Guarda o frame da aplicação e o indicador de
 * edição em andamento.
 */
public class BaseDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private JFrame frame;
    private boolean editing;

    public BaseDialog(Frame owner, boolean modal) {
        super(owner, modal);
    }

    /**
     * Guarda o frame da aplicação (não o dono do diálogo). O gerenciador fica com a subclasse,
     * que controla a própria transação.
     */
    public void configure(JFrame frame, BaseCrud manager) {
        this.frame = frame;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    /**
     * Retorna true quando não há edição pendente ou quando o usuário aceita descartá-la.
     */
    public boolean canProceed() {
        if (!editing) {
            return true;
        }
        int resposta = JOptionPane.showConfirmDialog(this,
                "Existem alterações que ainda não foram salvas.\nDeseja descartá-las e continuar?",
                "Alterações pendentes", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        if (resposta == JOptionPane.YES_OPTION) {
            editing = false;
            return true;
        }
        return false;
    }

    /** Frame passado a configure. */
    public JFrame getWindow() {
        return frame;
    }
}
