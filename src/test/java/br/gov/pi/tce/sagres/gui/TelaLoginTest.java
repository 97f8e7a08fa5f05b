/*
 * Runs the program's real start-up against files written into the working folder by an
 * installation program launched in a separate JVM, then drives the login window through a first
 * use. The tests depend on each other and run in name order, t1 to t9: the UG list starts empty, a
 * UG is released, an administrator is created, a wrong password and password recovery are checked,
 * login opens MainFrame, every menu item is opened and closed, and changing user returns to login.
 * user.home is redirected to a temporary folder and a default uncaught-exception handler collects
 * failures from any thread. Everything created is shut down and deleted at the end.
 */
package br.gov.pi.tce.sagres.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.TelaTeste;
import br.gov.pi.tce.sagres.entity.v2012.CodigoUGestora;
import br.gov.pi.tce.sagres.entity.v2012.Usuario;
import br.gov.pi.tce.sagres.gui.despesaextra.CadastroUnidadeGestora;
import br.gov.pi.tce.sagres.gui.despesaextra.CadastroUsuario;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;
import javax.mail.internet.MimeMessage;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The real program start, in the working folder: the installation stand-in (stubs/) writes
 * configDB.dat, UG.zip, baseInicial.zip and the main database; Sagres.main opens the login window.
 * The tests follow the order of a first use, and the created files and databases are deleted at the end.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TelaLoginTest extends TelaTeste {

    /**
     * Paths relative to the working folder; they are deleted before and after the class so
     * leftovers from an interrupted run do not change the results.
     */
    private static final String[] CRIADOS = {"configDB.dat", "UG.zip", "baseInicial.zip", "sagres", "201001"};
    /**
     * Replaced in t8 by the login window that opens again.
     */
    private static LoginFrame login;
    /**
     * Synchronized because the uncaught-exception handler can be called from any thread, the event
     * thread among them.
     */
    private static final List<Throwable> excecoes = Collections.synchronizedList(new ArrayList<>());
    /**
     * Captured when the class loads so encerrar can restore the real value.
     */
    private static final String home = System.getProperty("user.home");
    private static File homeTeste;

    @BeforeClass
    public static void instalarEIniciar() throws Exception {
        // Leftovers are removed first so the program sees a first use.
        apagarCriados();
        homeTeste = Files.createTempDirectory("home").toFile();
        // From here on, anything in this JVM that resolves user.home points to an empty temporary
        // folder; encerrar restores it.
        System.setProperty("user.home", homeTeste.toString());
        instalar(new File("."));
        // The responder is started through reflection because iniciarRespondedor is private and
        // iniciar is not used here: the program builds its own database and frames.
        Method respondedor = TelaTeste.class.getDeclaredMethod("iniciarRespondedor");
        respondedor.setAccessible(true);
        respondedor.invoke(null);
        // Set before the program starts so exceptions from any screen are collected for t7.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> excecoes.add(e));
        Sagres.main(new String[0]);
        login = esperarJanela(LoginFrame.class);
    }

    @AfterClass
    public static void encerrar() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(null);
        System.setProperty("user.home", home);
        // Every window, including one left open by a failed test, is disposed on the event thread.
        SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
        if (LoginFrame.emf != null && LoginFrame.emf.isOpen()) {
            LoginFrame.emf.close();
        }
        // Both embedded databases are shut down before their folders are deleted.
        desligar("sagres");
        desligar("201001/Banco/sagres");
        apagarCriados();
        apagar(homeTeste);
    }

    @Test
    public void t1_primeiroAcessoCarregaAListaDeUGsEAtualizaOBancoPrincipal() throws Exception {
        // No UG has been released yet, so the combo is empty, while the main database already
        // holds three CodigoUGestora rows.
        assertEquals(0, ((JComboBox) campo(login, "comboUG")).getItemCount());
        assertEquals(3, LoginFrame.emf.createEntityManager().createQuery("from CodigoUGestora").getResultList().size());
    }

    @Test
    public void t2_maisLiberaAUGEscolhida() throws Exception {
        clicar(login, "btnAdicionarUG");
        CadastroUnidadeGestora tela = esperarPainel(CadastroUnidadeGestora.class);
        JTable tabela = campo(tela, "tabela");
        assertEquals(3, tabela.getRowCount());
        // Row 0 is selected directly; the asserts below expect it to be code 201001 once released.
        SwingUtilities.invokeAndWait(() -> tabela.setRowSelectionInterval(0, 0));
        clicar(tela, "btnLiberar");
        JComboBox combo = campo(login, "comboUG");
        // Releasing adds exactly that one code to the login combo.
        assertEquals(1, combo.getItemCount());
        assertEquals("201001", ((CodigoUGestora) combo.getItemAt(0)).getCodigoUG());
    }

    @Test
    public void t3_novoUsuarioCriaOAdministradorDaUG() throws Exception {
        clicar(login, "btnNovoUsuario");
        CadastroUsuario tela = esperarPainel(CadastroUsuario.class);
        clicar(tela, "btnNovo");
        digitar(tela, "txtNome", "admin");
        digitar(tela, "pwdSenha", "segredo");
        digitar(tela, "txtEmail", "admin@exemplo.gov.br");
        escolher(tela, "cmbNivel", "Administrador");
        // a save refused for another new user's empty nível still writes admin once mended
        clicar(tela, "btnNovo");
        digitar(tela, "txtNome", "semnivel");
        digitar(tela, "pwdSenha", "outra");
        // This second new user has no nível chosen, so the save is refused with the message shown
        // in txtMensagem.
        clicar(tela, "btnSalvar");
        assertEquals("O nível do usuário é de preenchimento obrigatório.", texto(tela, "txtMensagem"));
        escolher(tela, "cmbNivel", "Usuário");
        clicar(tela, "btnSalvar");
        // getSingleResult fails when more than one row matches, so admin was written exactly once.
        Usuario gravado = (Usuario) LoginFrame.emf.createEntityManager()
                .createQuery("from Usuario where nome = 'admin'").getSingleResult();
        assertEquals("Administrador", gravado.getNivel());
        assertEquals("201001", gravado.getUnidadeGestora().getCodigoUG());
        // a repeated user name is refused with the duplicate message
        clicar(tela, "btnNovo");
        digitar(tela, "txtNome", "admin");
        digitar(tela, "pwdSenha", "outra");
        escolher(tela, "cmbNivel", "Administrador");
        clicar(tela, "btnSalvar");
        assertEquals("Atenção! Você está duplicando um registro já cadastrado.", texto(tela, "txtMensagem"));
        fechar(tela);
    }

    @Test
    public void t4_senhaErradaERecusadaNaEntradaENoNovoUsuario() throws Exception {
        // admin exists since t3 with another password, so errada must be refused with a
        // JOptionPane, which the responder records.
        digitar(login, "campoUsuario", "admin");
        digitar(login, "campoSenha", "errada");
        clicar(login, "btnEntrar");
        assertTrue(ultimaMensagem(), ultimaMensagem().contains("senha inválido"));
        assertTrue(login.isShowing());
        clicar(login, "btnNovoUsuario");
        assertTrue(((JTextField) campo(login, "campoStatus")).getText().contains("Administrador"));
        // The status field mentions Administrador and CadastroUsuario does not open, so its static
        // instancia stays null.
        assertEquals(null, CadastroUsuario.instancia);
    }

    @Test
    public void t5_recuperarSenhaEnviaOEmailAoServidorSmtp() throws Exception {
        // GreenMail on a free port receives the mail; the program is pointed at it through the
        // sagres.smtp system properties, which are cleared in the finally block.
        GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        smtp.start();
        try {
            System.setProperty("sagres.smtp.host", "localhost");
            System.setProperty("sagres.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
            digitar(login, "campoUsuario", "admin");
            clicar(login, "btnRecuperarSenha");
            // The messages are read right after the click returns, so the mail must be sent within
            // the button's action; on failure the assertion shows the last dialog text.
            MimeMessage[] recebidas = smtp.getReceivedMessages();
            assertEquals(ultimaMensagem(), 1, recebidas.length);
            assertEquals("admin@exemplo.gov.br", recebidas[0].getAllRecipients()[0].toString());
            // The body carries the password saved in t3.
            assertTrue(GreenMailUtil.getBody(recebidas[0]).contains("Senha: segredo"));
        } finally {
            System.clearProperty("sagres.smtp.host");
            System.clearProperty("sagres.smtp.port");
            smtp.stop();
        }
    }

    @Test
    public void t6_entrarCarregaAsTabelasIniciaisEAbreAJanelaPrincipal() throws Exception {
        digitar(login, "campoUsuario", "admin");
        digitar(login, "campoSenha", "segredo");
        clicar(login, "btnEntrar");
        // The shared mainFrame and emf of TelaTeste are taken from the program itself, so
        // consultar and t7 work on what the login opened.
        mainFrame = esperarJanela(MainFrame.class);
        emf = MainFrame.entityManagerFactory;
        // Not displayable means the login window was disposed, not merely hidden.
        assertFalse(login.isDisplayable());
        assertEquals("201001", ((JTextField) campo(mainFrame, "txtUnidadeGestora")).getText());
        assertEquals("admin", ((JTextField) campo(mainFrame, "txtUsuario")).getText());
        assertEquals("1/2012", ((JTextField) campo(mainFrame, "txtCompetencia")).getText());
        assertEquals("1.9", ((JTextField) campo(mainFrame, "txtVersao")).getText());
        assertEquals(4, consultar("from TipoEmpenho").size());
        assertEquals(1, consultar("from Fornecedor").size());
        // every elemento de despesa has a subelemento, so a dotação on any of them can get an empenho
        assertEquals(0L, consultar("select count(e) from CodigoElementoDespesa e where not exists"
                + " (select s from CodigoSubelemento s where s.codigoElementoDespesa = e)").get(0));
        assertEquals("1.9", consultar("select v.numero from VersaoBanco v").get(0));
    }

    @Test
    public void t7_cadaItemDoMenuAbreASuaTelaSemExcecao() throws Exception {
        List<String> semTela = new ArrayList<>();
        // The menu bar is flattened into its leaf items; the menus themselves are never clicked.
        for (JMenuItem item : itens(mainFrame.getJMenuBar().getSubElements())) {
            String texto = item.getText();
            // Trocar and Sair have their own tests; the site opens the browser; Pessoa has no action in MainFrame.
            if (texto.startsWith("Trocar") || texto.startsWith("Sair") || texto.startsWith("Site") || texto.equals("Pessoa")) {
                continue;
            }
            // Clicked through invokeLater from a helper thread so a modal screen does not block
            // the test thread.
            new Thread(() -> SwingUtilities.invokeLater(item::doClick)).start();
            Window tela = null;
            // Polls up to 150 times at 100 ms for a showing window other than the main frame and
            // JOptionPane dialogs, which the responder answers.
            for (int i = 0; i < 150 && tela == null; i++) {
                Thread.sleep(100);
                tela = Arrays.stream(Window.getWindows()).filter(w -> w.isShowing() && w != mainFrame && !mensagem(w))
                        .findFirst().orElse(null);
            }
            if (tela == null) {
                // without the year's orcamento the dotação only warns and does not open (DotacaoCadastro)
                if (!(texto.startsWith("Despesa Fixada") && ultimaMensagem().contains("orçamento do ano atual"))) {
                    semTela.add(texto);
                }
            } else {
                Window w = tela;
                // WINDOW_CLOSING is dispatched first so the screen's own closing handlers run;
                // dispose then makes sure the window is gone before the next item.
                SwingUtilities.invokeAndWait(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
                SwingUtilities.invokeAndWait(w::dispose);
                esperarEventos();
            }
        }
        // Missing screens are collected and asserted together, so one failing item does not hide
        // the others.
        assertEquals("Itens sem tela: " + semTela, 0, semTela.size());
        excecoes.forEach(Throwable::printStackTrace);
        // Stack traces are printed before the assertion so each exception's origin is visible.
        assertEquals(excecoes.toString(), 0, excecoes.size());
    }

    @Test
    public void t8_trocarUsuarioVoltaATelaDeLogin() throws Exception {
        clicar(mainFrame, "btnTrocarUsuario");
        login = esperarJanela(LoginFrame.class);
        assertFalse(mainFrame.isDisplayable());
        // The released UG 201001 is again the first item in the new login window's combo.
        assertEquals("201001", ((CodigoUGestora) ((JComboBox) campo(login, "comboUG")).getItemAt(0)).getCodigoUG());
    }

    /**
     * Sair calls System.exit: the program runs in another JVM, in a working folder of its own, and the
     * test sees the process end with code 0 (the visible login window would keep it alive).
     */
    @Test
    public void t9_sairEncerraOPrograma() throws Exception {
        File pasta = Files.createTempDirectory("sagres").toFile();
        instalar(pasta);
        // The child JVM reuses this classpath and gets its own user.home and working folder, so
        // its files stay apart from those in the current folder.
        Process p = new ProcessBuilder(java(), "-Duser.home=" + pasta, "-cp", System.getProperty("java.class.path"),
                ClicarSair.class.getName()).directory(pasta).inheritIO().start();
        try {
            // waitFor returns false when the child is still running after 120 seconds; destroy in
            // the finally block then stops it.
            assertTrue(p.waitFor(120, TimeUnit.SECONDS));
            assertEquals(0, p.exitValue());
        } finally {
            p.destroy();
            apagar(pasta);
        }
    }

    /** Program of the Sair test's JVM: starts the program and clicks Sair in the login window. */
    public static class ClicarSair {
        public static void main(String[] args) throws Exception {
            Sagres.main(args);
            // clicar runs doClick inside invokeAndWait, so the program ends from the event thread
            // while this main is still waiting.
            clicar(esperarJanela(LoginFrame.class), "btnSair");
        }
    }

    // The installation stand-in, run as the README runs it, writing into the given folder.
    private static void instalar(File pasta) throws Exception {
        // The java launcher runs the source file directly, with the instructions file and the
        // target folder as arguments; a non-zero exit or a timeout fails the setup.
        Process p = new ProcessBuilder(java(), "-cp", System.getProperty("java.class.path"),
                "stubs/InstalacaoTce.java", "stubs/instalacao.txt", pasta.getAbsolutePath()).inheritIO().start();
        assertTrue(p.waitFor(120, TimeUnit.SECONDS));
        assertEquals(0, p.exitValue());
    }

    private static String java() {
        return System.getProperty("java.home") + "/bin/java";
    }

    private static <T extends Window> T esperarJanela(Class<T> tipo) throws Exception {
        // After the window is found, one more esperarEventos lets events queued while it opened
        // finish.
        T janela = esperarPainel(tipo);
        esperarEventos();
        return janela;
    }

    // Window of a JOptionPane (answered by the responder), not the screen opened by the menu.
    private static boolean mensagem(Window w) {
        // A dialog whose content pane starts with a JOptionPane counts as a message box.
        return w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
                && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane;
    }

    private static List<JMenuItem> itens(MenuElement[] elementos) {
        List<JMenuItem> itens = new ArrayList<>();
        for (MenuElement e : elementos) {
            // JMenu is itself a JMenuItem, so it is tested first and descended into, as are other
            // elements that are not items, such as popup menus.
            if (e instanceof JMenu || !(e instanceof JMenuItem)) {
                itens.addAll(itens(e.getSubElements()));
            } else {
                itens.add((JMenuItem) e);
            }
        }
        return itens;
    }

    private static void desligar(String banco) {
        try {
            // Shuts down only the named database, not the whole Derby engine; any SQLException is
            // ignored, including one for a database that was never booted.
            DriverManager.getConnection("jdbc:derby:" + banco + ";shutdown=true");
        } catch (SQLException e) {
            // Derby answers the shutdown with an SQLException
        }
    }

    private static void apagarCriados() throws Exception {
        for (String nome : CRIADOS) {
            apagar(new File(nome));
        }
    }

    private static void apagar(File arquivo) throws Exception {
        if (arquivo.exists()) {
            try (Stream<Path> caminhos = Files.walk(arquivo.toPath())) {
                // Reverse order puts children before their parent, so each directory is empty when
                // deleted; a plain file is deleted directly.
                caminhos.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }
}
