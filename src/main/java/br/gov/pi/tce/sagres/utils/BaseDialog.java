/*
 * Provides a modal JDialog base for dialogs that edit one record, remembering the application
 * frame and an editing flag. Subclasses call configure after construction and set the flag while
 * the user edits. They call canProceed before closing or switching records, which asks before
 * unsaved input is lost.
 */
package br.gov.pi.tce.sagres.utils;

import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Base of the modal dialogs that edit one record. Keeps the application frame and the
 * editing-in-progress flag.
 */
public class BaseDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Null until configure runs; getWindow returns it unchanged.
     */
    private JFrame frame;
    /**
     * Set by the subclass while input is pending; canProceed clears it when the user agrees to
     * discard.
     */
    private boolean editing;

    public BaseDialog(Frame owner, boolean modal) {
        super(owner, modal);
    }

    /**
     * Keeps the application frame (not the dialog's owner). The manager stays with the subclass,
     * which controls its own transaction.
     */
    public void configure(JFrame frame, BaseCrud manager) {
        this.frame = frame;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    /**
     * Returns true when there is no pending edit or when the user agrees to discard it.
     */
    public boolean canProceed() {
        if (!editing) {
            return true;
        }
        // Modal, blocking until answered; closing the prompt counts as No, so the edit is kept and
        // false is returned.
        int resposta = JOptionPane.showConfirmDialog(this,
                "Existem alterações que ainda não foram salvas.\nDeseja descartá-las e continuar?",
                "Alterações pendentes", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        if (resposta == JOptionPane.YES_OPTION) {
            editing = false;
            return true;
        }
        return false;
    }

    /** Frame passed to configure. */
    public JFrame getWindow() {
        return frame;
    }
}
