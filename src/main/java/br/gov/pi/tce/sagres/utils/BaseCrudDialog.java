/*
 * Gives list register panels their common behaviour. It remembers the host window and persistence
 * manager, tracks unsaved changes, asks before discarding them, rolls back on close, and builds
 * JPQL list queries limited to the queried competência. A screen constructs it with the unit's
 * month and year, calls one init overload, then initialize. After that, canProceed guards
 * navigation and closeWindow ends the screen. The query builders read currentYear and currentMonth
 * at call time, so changing those fields first selects another competência.
 */
package br.gov.pi.tce.sagres.utils;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Base of the list register panels. The panel is placed in a JDialog or a JFrame
 * (MainFrame.showDialog / showFrame) and keeps the host window, the persistence manager,
 * the queried competência (month/year) and the pending-changes flag.
 */
public class BaseCrudDialog extends JPanel {

    private static final long serialVersionUID = 1L;

    /*
     * Text shown by empty formatted fields. The screens' masks use only '#', without
     * separators, and MaskFormatter's default placeholder character is the space.
     */
    /** Mask "########". */
    protected static final String EMPTY_CEP = "        ";
    /** Mask "###########". */
    protected static final String EMPTY_CPF = "           ";
    /** Mask "##############". */
    protected static final String EMPTY_CNPJ = "              ";
    /** Mask "##". */
    protected static final String EMPTY_DDD = "  ";
    /** Mask "########" (phone and mobile). */
    protected static final String EMPTY_TELEFONE = "        ";

    /** Month of the queried competência; the screens change it before building the query. */
    protected short currentMonth;
    /** Year of the queried competência. */
    protected short currentYear;

    /**
     * At most one of parentFrame and parentDialog is set; each init overload clears the other.
     */
    private JFrame parentFrame;
    private JDialog parentDialog;
    /**
     * Its EntityManager's active transaction is rolled back on close; while it is null, closing
     * rolls back nothing.
     */
    private BaseCrud manager;
    /**
     * Set by the screen when data changes; canProceed clears it once the user agrees to discard.
     */
    private boolean modified;

    /**
     * @param mes reference month of the unidade gestora (0 when there is no unit)
     * @param ano reference year of the unidade gestora (0 when there is no unit)
     */
    public BaseCrudDialog(int mes, int ano) {
        // The cast keeps the low 16 bits, which any month or year fits in; 0 is kept for the
        // no-unit case.
        this.currentMonth = (short) mes;
        this.currentYear = (short) ano;
    }

    /**
     * Keeps the host dialog and the manager. Called once, after initComponents.
     */
    public void init(JDialog dialog, BaseCrud manager) {
        this.parentDialog = dialog;
        this.parentFrame = null;
        this.manager = manager;
    }

    /**
     * Keeps the host frame and the manager. Called once, after initComponents.
     */
    public void init(JFrame frame, BaseCrud manager) {
        this.parentFrame = frame;
        this.parentDialog = null;
        this.manager = manager;
    }

    /**
     * Completes the setup, called by the screens right after init. Closing the window from the title
     * bar rolls back the manager's open transaction. Screens that clear their static instance
     * on close override this method.
     */
    public void initialize() {
        // With neither init overload called there is no host, and no listener is added.
        Window host = (parentFrame != null) ? parentFrame : parentDialog;
        if (host == null) {
            return;
        }
        // windowClosing fires only for a close request such as the title-bar button; dispose in
        // closeWindow does not fire it, which is why closeWindow rolls back itself.
        host.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent evt) {
                // Only the transaction's pending work is discarded; whether the window then closes
                // depends on the host's default close operation.
                rollbackManager();
            }
        });
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * Returns true when there are no pending changes or when the user agrees to discard them.
     */
    public boolean canProceed() {
        if (!modified) {
            return true;
        }
        // Modal: it blocks until answered. Closing the prompt returns CLOSED_OPTION, which counts
        // as No.
        int resposta = JOptionPane.showConfirmDialog(this,
                "Existem alterações que ainda não foram salvas.\nDeseja descartá-las e continuar?",
                "Alterações pendentes", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        if (resposta == JOptionPane.YES_OPTION) {
            // Cleared so a second check during the same navigation does not ask again.
            modified = false;
            return true;
        }
        return false;
    }

    /** Frame passed to init, or null when the screen is in a dialog. */
    public JFrame getParentFrame() {
        return parentFrame;
    }

    /** Dialog passed to init, or null when the screen is in a frame. */
    public JDialog getParentDialog() {
        return parentDialog;
    }

    /**
     * Rolls back the manager's pending transaction and disposes of the host window: the frame, if
     * any, otherwise the dialog. The caller has already checked canProceed.
     */
    public void closeWindow() {
        // The rollback comes before dispose because dispose raises no windowClosing event, so the
        // listener added in initialize would not run.
        rollbackManager();
        if (parentFrame != null) {
            parentFrame.dispose();
        } else if (parentDialog != null) {
            parentDialog.dispose();
        }
    }

    /**
     * Returns true when at least one record of the given entity (JPQL name) exists.
     */
    public boolean hasRecords(BaseCrud m, String entityName) {
        // The entity name is joined into the JPQL text, so it must be the JPQL entity name; for
        // example "Gestor" gives "SELECT count(entity) FROM Gestor entity".
        Number total = (Number) m.getEntityManager()
                .createQuery("SELECT count(entity) FROM " + entityName + " entity")
                .getSingleResult();
        // A null count is read as no records.
        return total != null && total.longValue() > 0;
    }

    /**
     * Builds "SELECT entity FROM &lt;entityName&gt; entity &lt;joins&gt; where ..." restricted to the
     * queried year and, when wholeYear is false, also to the queried month. The joins use the alias
     * "entity".
     */
    public Query buildQuery(BaseCrud m, String entityName, String joins, boolean wholeYear) {
        return buildFilteredQuery(m, entityName, joins, null, wholeYear);
    }

    /**
     * Same as buildQuery, adding the where condition with "and" when it is not empty. The
     * condition may hold named parameters, which the caller fills (the names :ano and :mes are
     * used here).
     */
    public Query buildFilteredQuery(BaseCrud m, String entityName, String joins, String where, boolean wholeYear) {
        StringBuilder jpql = new StringBuilder("SELECT entity FROM ");
        jpql.append(entityName).append(" entity ");
        // joins are inserted raw right after the alias; the trailing space written above separates
        // them from it.
        if (joins != null) {
            jpql.append(joins);
        }
        // For example, entity "Gestor", no joins, no condition and wholeYear false give "SELECT
        // entity FROM Gestor entity  where entity.anoReferencia = :ano and entity.mesReferencia =
        // :mes".
        jpql.append(" where entity.anoReferencia = :ano");
        if (!wholeYear) {
            jpql.append(" and entity.mesReferencia = :mes");
        }
        // A null or whitespace-only condition is skipped, so no dangling "and" is produced.
        if (where != null && !where.trim().isEmpty()) {
            jpql.append(" and ").append(where);
        }
        Query query = m.getEntityManager().createQuery(jpql.toString());
        // Bound as Short to match the short fields holding the queried competência.
        query.setParameter("ano", Short.valueOf(currentYear));
        // :mes is bound only when its clause was written above, because JPA rejects setting a
        // parameter the query does not declare.
        if (!wholeYear) {
            query.setParameter("mes", Short.valueOf(currentMonth));
        }
        return query;
    }

    /**
     * Returns true when the competência queried on the screen (currentYear/currentMonth) differs
     * from the given competência, which is the unidade gestora's current one.
     */
    public boolean isOutsidePeriod(int ano, int mes) {
        // For example, a screen querying 2013/3 while the unit is at 2013/4 gives true.
        return ano != currentYear || mes != currentMonth;
    }

    /**
     * Does nothing when init was never called, the EntityManager is closed or no transaction is
     * active, so a second call does nothing.
     */
    private void rollbackManager() {
        if (manager == null) {
            return;
        }
        EntityManager em = manager.getEntityManager();
        if (em != null && em.isOpen() && em.getTransaction().isActive()) {
            em.getTransaction().rollback();
        }
    }
}
