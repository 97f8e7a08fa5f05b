/*
 * Shared scaffolding for Swing screen tests. iniciar opens a throwaway JPA database through
 * BancoTeste, stores a VersaoBanco and a UnidadeGestora, builds the MainFrame on the event thread
 * and starts a background thread that answers every JOptionPane. Tests then open screens with
 * abrir or clicarEAbrir, reach private components by reflection with campo, drive them with
 * clicar, digitar, escolher, data and selecionar, and read results through consultar or
 * ultimaMensagem. Every driver makes its change on the event dispatch thread and then calls
 * esperarEventos, so listeners queued by the change have run before the next assertion. The static
 * fields are shared by all tests in one JVM, so iniciar, or an equivalent assignment of emf and
 * mainFrame, must come before the other helpers.
 */
package br.gov.pi.tce.sagres;

import br.gov.pi.tce.sagres.entity.v2012.ElencoConta;
import br.gov.pi.tce.sagres.entity.v2012.TipoConta;
import br.gov.pi.tce.sagres.entity.v2012.TipoSistemaContabil;
import br.gov.pi.tce.sagres.entity.v2012.TipoTransferencia;
import br.gov.pi.tce.sagres.entity.v2012.UnidadeGestora;
import br.gov.pi.tce.sagres.entity.v2012.VersaoBanco;
import br.gov.pi.tce.sagres.gui.MainFrame;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import org.jdesktop.swingx.JXDatePicker;

/**
 * Base of the screen tests: a disposable UG database, unidade gestora 201001 in competência
 * 03/2012 and the program's MainFrame; the screens are opened by the menu methods themselves. The
 * messages (JOptionPane) are answered with {@link #resposta} and kept in {@link #mensagens}.
 */
public abstract class TelaTeste {

    /**
     * Every database helper here reads this factory, so none of them may run before iniciar or a
     * subclass assigns it.
     */
    protected static EntityManagerFactory emf;
    /**
     * Built inside invokeAndWait so Swing construction happens on the event thread; abrir calls
     * its menu methods by reflection.
     */
    protected static MainFrame mainFrame;
    /**
     * Filled only by the responder thread and read by ultimaMensagem; both lock on the list itself
     * because ArrayList is not thread-safe.
     */
    protected static final List<String> mensagens = new ArrayList<>();
    /** Answer given to questions: JOptionPane.YES_OPTION (the default) or NO_OPTION. */
    protected static volatile int resposta = JOptionPane.YES_OPTION;
    /**
     * Started at most once per JVM; later test classes reuse the same thread.
     */
    private static Thread respondedor;

    /** Opens the UG database and the MainFrame; each test class calls it with the name of its database. */
    protected static void iniciar(String banco) throws Exception {
        emf = BancoTeste.abrir("SagresPU", banco);
        VersaoBanco versao = new VersaoBanco();
        versao.setNumero(MainFrame.appVersion);
        // conta builds its accounts for the same year 2012 and month 3, so they fall in this
        // unidade gestora's competência.
        UnidadeGestora ug = new UnidadeGestora();
        ug.setCodigoUG("201001");
        ug.setDescricao("Prefeitura Municipal de Exemplo");
        ug.setAnoReferencia((short) 2012);
        ug.setMesReferencia((short) 3);
        // Both rows are committed before the frame is built, so MainFrame receives a UG that is
        // already persisted.
        persistir(versao, ug);
        // invokeAndWait blocks until the constructor returns, so mainFrame is set when the next
        // line runs.
        SwingUtilities.invokeAndWait(() -> mainFrame = new MainFrame(emf, ug, "admin"));
        // Started last, so questions raised by screens opened afterwards are answered; a repeated
        // call has no effect.
        iniciarRespondedor();
    }

    /**
     * Persists all given entities in one transaction on a fresh EntityManager and closes it after
     * the commit, so the rows are visible to the screens' own managers.
     */
    protected static void persistir(Object... entidades) {
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        for (Object e : entidades) {
            em.persist(e);
        }
        em.getTransaction().commit();
        em.close();
    }

    /** Records of the entity stored in the database (JPQL query). */
    protected static List<?> consultar(String jpql, Object... parametros) {
        EntityManager em = emf.createEntityManager();
        javax.persistence.Query q = em.createQuery(jpql);
        for (int i = 0; i < parametros.length; i++) {
            // Parameters are positional and start at 1: parametros[0] binds ?1, parametros[1]
            // binds ?2.
            q.setParameter(i + 1, parametros[i]);
        }
        List<?> r = q.getResultList();
        // The results are read before the manager is closed, so the test gets the full list.
        em.close();
        return r;
    }

    /**
     * Calls the MainFrame menu method (e.g. "abrirGestor") on a thread of its own, since the
     * dialogs are modal, and returns the panel of the window it opened.
     */
    protected static <T> T abrir(String metodoMenu, Class<T> tipoPainel) throws Exception {
        // Menu handlers take an ActionEvent and receive null here; getDeclaredMethod finds only
        // methods declared in MainFrame itself, not inherited ones.
        Method m = MainFrame.class.getDeclaredMethod(metodoMenu, java.awt.event.ActionEvent.class);
        m.setAccessible(true);
        // The call is posted to the event thread from a helper thread and not awaited, because a
        // modal dialog would block its caller until it closed; esperarPainel polls for the window
        // instead.
        Thread t = new Thread(() -> SwingUtilities.invokeLater(() -> {
            try {
                m.invoke(mainFrame, (Object) null);
            } catch (Exception e) {
                // A failure surfaces on the event thread, not in the test; the test then fails
                // when esperarPainel gives up.
                throw new IllegalStateException(e);
            }
        }));
        t.start();
        return esperarPainel(tipoPainel);
    }

    /** Waits for a visible window whose content pane is of the given type. */
    protected static <T> T esperarPainel(Class<T> tipoPainel) throws Exception {
        // Polls up to 200 times at 100 ms, about 20 seconds, before failing.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                // A window whose content pane has the requested type is matched first.
                if (w.isShowing() && w instanceof RootPaneContainer
                        && tipoPainel.isInstance(((RootPaneContainer) w).getContentPane())) {
                    return tipoPainel.cast(((RootPaneContainer) w).getContentPane());
                }
                // Otherwise the window itself may be of that type, which lets esperarJanela wait
                // for Window subclasses directly.
                if (w.isShowing() && tipoPainel.isInstance(w)) {
                    return tipoPainel.cast(w);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("A janela de " + tipoPainel.getSimpleName() + " não abriu.");
    }

    /** Private component (or other field) of the screen, by field name. */
    @SuppressWarnings("unchecked")
    protected static <T> T campo(Object tela, String nome) throws Exception {
        // Walks from the runtime class up through its superclasses, so fields declared in a parent
        // class are found too; the most specific class declaring the name wins.
        for (Class<?> c = tela.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(nome);
                f.setAccessible(true);
                // The cast is unchecked: a wrong expected type fails with ClassCastException at
                // the caller's assignment, not here.
                return (T) f.get(tela);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(nome);
    }

    protected static void clicar(Object tela, String botao) throws Exception {
        AbstractButton b = campo(tela, botao);
        // doClick runs synchronously on the event thread, so invokeAndWait returns only after the
        // action finishes, including any JOptionPane the responder thread answers first.
        SwingUtilities.invokeAndWait(b::doClick);
        esperarEventos();
    }

    protected static void digitar(Object tela, String nomeCampo, String texto) throws Exception {
        JTextComponent c = campo(tela, nomeCampo);
        SwingUtilities.invokeAndWait(() -> {
            c.requestFocusInWindow();
            c.setText(texto);
            // A formatted field keeps its previous value until commitEdit, so without it the
            // screen would read stale data; text its formatter rejects fails with
            // IllegalArgumentException carrying that text.
            if (c instanceof JFormattedTextField) {
                try {
                    ((JFormattedTextField) c).commitEdit();
                } catch (java.text.ParseException e) {
                    throw new IllegalArgumentException(texto, e);
                }
            }
        });
        esperarEventos();
    }

    /** Picks the combo item whose text starts with the given one. */
    protected static void escolher(Object tela, String combo, String inicioTexto) throws Exception {
        JComboBox c = campo(tela, combo);
        SwingUtilities.invokeAndWait(() -> {
            // Items are compared through String.valueOf, so their toString decides; the first item
            // starting with the text is chosen.
            for (int i = 0; i < c.getItemCount(); i++) {
                if (String.valueOf(c.getItemAt(i)).startsWith(inicioTexto)) {
                    c.setSelectedIndex(i);
                    return;
                }
            }
            // Thrown inside invokeAndWait, it reaches the test wrapped in an
            // InvocationTargetException.
            throw new IllegalArgumentException(inicioTexto + " não está em " + combo);
        });
        esperarEventos();
    }

    /** Clicks a button that opens a modal dialog and returns the opened dialog. */
    protected static <T> T clicarEAbrir(Object tela, String botao, Class<T> tipo) throws Exception {
        AbstractButton b = campo(tela, botao);
        // invokeLater rather than invokeAndWait: the modal dialog started by the click would keep
        // the runnable from returning, so the test thread waits by polling.
        SwingUtilities.invokeLater(b::doClick);
        return esperarPainel(tipo);
    }

    /** Text of the screen's text field, with non-breaking spaces read as spaces. */
    protected static String texto(Object tela, String nome) throws Exception {
        return ((JTextField) campo(tela, nome)).getText().replace('\u00a0', ' ');
    }

    /** Sets the date of the screen's date picker. */
    protected static void data(Object tela, String nome, Date data) throws Exception {
        JXDatePicker p = campo(tela, nome);
        SwingUtilities.invokeAndWait(() -> p.setDate(data));
        esperarEventos();
    }

    /** Sets the date of the screen's date picker, given as dd/MM/yyyy. */
    protected static void data(Object tela, String nome, String data) throws Exception {
        // A new SimpleDateFormat in the JVM's default time zone is made on every call; an
        // unparsable string throws ParseException to the test.
        data(tela, nome, new SimpleDateFormat("dd/MM/yyyy").parse(data));
    }

    /** Index of the first row whose column holds the value; fails when no row does. */
    protected static int linha(JTable tabela, int coluna, Object valor) {
        for (int i = 0; i < tabela.getRowCount(); i++) {
            // Matching uses equals on the cell values, so the value must be of the cell's class:
            // an Integer 1 does not match a Short 1.
            if (valor.equals(tabela.getValueAt(i, coluna))) {
                return i;
            }
        }
        throw new AssertionError(valor + " não está na tabela");
    }

    /** Selects the row like the mouse: the selection goes through an intermediate state before the final one. */
    protected static void selecionar(JTable tabela, int linha) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Setting and then clearing the adjusting flag fires selection events first with
            // getValueIsAdjusting true and then once more with false, so listeners that skip
            // adjusting events still run.
            tabela.getSelectionModel().setValueIsAdjusting(true);
            tabela.setRowSelectionInterval(linha, linha);
            tabela.getSelectionModel().setValueIsAdjusting(false);
        });
        esperarEventos();
    }

    /** Selects the first row of the screen's table whose column holds the value; fails when no row does. */
    protected static void selecionar(Object tela, String tabelaNome, int coluna, Object valor) throws Exception {
        JTable tabela = campo(tela, tabelaNome);
        SwingUtilities.invokeAndWait(() -> {
            // Unlike the other selecionar, the row is selected in one step with no adjusting
            // phase; an absent value throws AssertionError inside invokeAndWait, which wraps it
            // for the caller.
            int i = linha(tabela, coluna, valor);
            tabela.setRowSelectionInterval(i, i);
        });
        esperarEventos();
    }

    /** Analytical account of competência 03/2012, described as "Conta " + its number. */
    protected static ElencoConta conta(String numero, TipoConta tipo, TipoSistemaContabil sistema) {
        ElencoConta c = new ElencoConta();
        c.setNumeroContaContabil(numero);
        c.setDescricaoConta("Conta " + numero);
        // The account gets level 9 and is marked escriturada; these two settings are what the
        // method comment calls analytical.
        c.setNivel((short) 9);
        c.setStatusEscriturada(true);
        c.setTipoConta(tipo);
        c.setTipoSistemaContabil(sistema);
        // The UG comes from the static MainFrame.unidadeGestora, not from a parameter; the account
        // is returned unsaved and has to be passed to persistir.
        c.setUnidadeGestora(MainFrame.unidadeGestora);
        c.setAnoReferencia((short) 2012);
        c.setMesReferencia((short) 3);
        return c;
    }

    protected static TipoTransferencia tipoTransferencia(int numero, String descricao) {
        TipoTransferencia t = new TipoTransferencia();
        // The int is narrowed to short, so only values from -32768 to 32767 keep their number.
        t.setNumero((short) numero);
        t.setDescricao(descricao);
        return t;
    }

    /** Closes the window that holds the component. */
    protected static void fechar(Component painel) throws Exception {
        // dispose closes the window without firing WINDOW_CLOSING, so the screen's closing
        // handlers do not run.
        SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(painel).dispose());
        esperarEventos();
    }

    protected static void esperarEventos() throws Exception {
        // An empty task run with invokeAndWait returns only after every event queued before it has
        // been handled; all drivers use it as their synchronization point.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** Last message shown to the user, or "" if none. */
    protected static String ultimaMensagem() {
        synchronized (mensagens) {
            // Messages are never removed from the list, so a test whose screen showed nothing sees
            // the last message of an earlier test.
            return mensagens.isEmpty() ? "" : mensagens.get(mensagens.size() - 1);
        }
    }

    private static synchronized void iniciarRespondedor() {
        if (respondedor != null) {
            return;
        }
        // Answered panes are remembered weakly, so a pane seen on several polls is answered once
        // while closed dialogs can still be garbage-collected.
        java.util.Set<JOptionPane> respondidos = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());
        respondedor = new Thread(() -> {
            while (true) {
                for (Window w : Window.getWindows()) {
                    JOptionPane pane = w.isShowing() ? acharPane(w) : null;
                    // A pane still holding UNINITIALIZED_VALUE has not been answered yet; add
                    // returns false for a pane already handled.
                    if (pane != null && pane.getValue() == JOptionPane.UNINITIALIZED_VALUE && respondidos.add(pane)) {
                        synchronized (mensagens) {
                            mensagens.add(String.valueOf(pane.getMessage()));
                        }
                        Object[] opcoes = pane.getOptions();
                        // With custom options, YES_OPTION picks the first option and any other
                        // answer the last; with standard buttons the int itself is used, so
                        // NO_OPTION sets Integer 1.
                        Object valor = opcoes != null && opcoes.length > 0
                                ? (resposta == JOptionPane.YES_OPTION ? opcoes[0] : opcoes[opcoes.length - 1])
                                : Integer.valueOf(resposta);
                        // setValue runs on the event thread, where it closes the dialog and makes
                        // the pending show call return that value.
                        SwingUtilities.invokeLater(() -> pane.setValue(valor));
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    // Interrupting the thread ends the polling loop.
                    return;
                }
            }
        }, "respondedor");
        // A daemon thread does not keep the JVM alive after the tests finish.
        respondedor.setDaemon(true);
        respondedor.start();
    }

    /**
     * Depth-first search that returns the first JOptionPane found at any nesting depth, or null
     * when there is none.
     */
    private static JOptionPane acharPane(Container c) {
        for (Component filho : c.getComponents()) {
            if (filho instanceof JOptionPane) {
                return (JOptionPane) filho;
            }
            if (filho instanceof Container) {
                JOptionPane p = acharPane((Container) filho);
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }
}
