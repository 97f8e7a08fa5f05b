/*
 * Builds the application's main window: a toolbar, a logo area, a read-only bar showing the
 * current unidade gestora, user, competência and version, and a menu bar whose items each open a
 * registration dialog, a data tool or a report window. The constructor stores the entity manager
 * factory and the chosen unit in static fields that the rest of the class reads. It then builds
 * the Swing tree, fills the info bar and runs atualizarBanco, which upgrades the stored database
 * version one step at a time. Many handlers first look for an already open window through a static
 * instance field on the target class. Every window is shown through showDialog or showFrame.
 */
package br.gov.pi.tce.sagres.gui;

import br.gov.pi.tce.sagres.entity.v2012.ClasseImportacao;
import br.gov.pi.tce.sagres.entity.v2012.CodigoUGestora;
import br.gov.pi.tce.sagres.entity.v2012.CodigoUGestoraAdm;
import br.gov.pi.tce.sagres.entity.v2012.UnidadeGestora;
import br.gov.pi.tce.sagres.entity.v2012.UnidadeGestoraAdm;
import br.gov.pi.tce.sagres.entity.v2012.VersaoBanco;
import br.gov.pi.tce.sagres.gui.relatorios.RelatorioBase;
import br.gov.pi.tce.sagres.gui.despesaextra.AccountMaintenance;
import br.gov.pi.tce.sagres.gui.despesaextra.AcaoDialog;
import br.gov.pi.tce.sagres.gui.despesaextra.TransferenciaConcedidaPanel;
import br.gov.pi.tce.sagres.gui.despesaextra.DotacaoCadastro;
import br.gov.pi.tce.sagres.gui.despesaextra.UnidadeOrcamentariaDialog;
import br.gov.pi.tce.sagres.gui.despesaextra.AssociacaoReceitaForm;
import br.gov.pi.tce.sagres.gui.despesaextra.SaldoInicialDialog;
import br.gov.pi.tce.sagres.gui.despesaextra.ReceitaExtraDialog;
import br.gov.pi.tce.sagres.gui.despesaextra.PrevisaoReceitaForm;
import br.gov.pi.tce.sagres.gui.despesaextra.CadastroRelacionamentoDespesaExtra;
import br.gov.pi.tce.sagres.gui.despesaextra.ProgramaPanel;
import br.gov.pi.tce.sagres.gui.despesaextra.FornecedorPanel;
import br.gov.pi.tce.sagres.gui.despesaextra.RestosPagarPanel;
import br.gov.pi.tce.sagres.gui.despesaextra.SaldoMensalDialog;
import br.gov.pi.tce.sagres.gui.despesaextra.GestorDialog;
import br.gov.pi.tce.sagres.gui.despesaextra.ElencoContaDialog;
import br.gov.pi.tce.sagres.gui.despesaextra.RelacionamentoReceitaExtraDialog;
import br.gov.pi.tce.sagres.gui.despesaextra.CadastroUnidadeGestoraAdm;
import br.gov.pi.tce.sagres.gui.despesaextra.BudgetRevenueForm;
import br.gov.pi.tce.sagres.gui.despesaextra.CadastroAgentePolitico;
import br.gov.pi.tce.sagres.gui.despesaextra.TransferenciaRecebidaForm;
import br.gov.pi.tce.sagres.gui.despesaextra.NormaAtualizacaoFrame;
import br.gov.pi.tce.sagres.gui.despesaextra.EmpenhoPanel;
import br.gov.pi.tce.sagres.gui.despesaextra.DespesaExtraPanel;
import br.gov.pi.tce.sagres.gui.despesaextra.OrdenadorEditor;
import br.gov.pi.tce.sagres.gui.despesaextra.TecnicoResponsavelDialog;
import br.gov.pi.tce.sagres.gui.despesaextra.OrcamentoPanel;
import br.gov.pi.tce.sagres.gui.despesaextra.LancamentoContabilPanel;
import br.gov.pi.tce.sagres.utils.ExibeRelThread;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.NoResultException;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Main window of the application. The public static fields below are shared state: the windows
 * opened from here can read them without holding a reference to this frame.
 */
public class MainFrame extends javax.swing.JFrame {

    /**
     * Platform path separator, read once when the class loads. It is "/" on Unix-like systems and
     * "\" on Windows.
     */
    public static final String fileSeparator = System.getProperty("file.separator");
    /**
     * Factory for the main database. Each new MainFrame constructor replaces it. trocarUsuario and
     * sair close it, and under JPA a closed factory rejects createEntityManager until a new frame
     * stores a fresh one.
     */
    public static EntityManagerFactory entityManagerFactory;
    /**
     * Unit chosen at login. The constructor assigns it before atualizarBanco because the
     * synchronization steps read its code, and new administrative units are linked to it.
     */
    public static UnidadeGestora unidadeGestora;
    /**
     * Output directory and database URL handed to the report thread in abrirTabelasInternas. This
     * class reads them but never assigns them.
     */
    public static String diretorioSaida;
    public static String urlBancoDados;
    /**
     * Shown in the info bar and appended as " v." plus this value to every title built by
     * showDialog and showFrame. It also equals the last number atualizarBanco writes.
     */
    public static String appVersion = "1.9";
    /**
     * Component fields are filled in initComponents. After construction only the info-bar text
     * fields are touched, by the constructor and through getTxtCompetencia.
     */
    private JButton btnEmpenho;
    private JButton btnSair;
    private JButton btnTrocarUsuario;
    private JLabel lblUnidadeGestora;
    private JLabel lblUsuario;
    private JLabel lblCompetencia;
    private JLabel lblVersao;
    private JLabel lblLogo;
    private JMenuItem miAcao;
    private JMenuItem miRelAcoes;
    private JMenuItem miAgentePolitico;
    private JMenuItem miTrocarUsuario;
    private JMenuItem miLerArquivos;
    private JMenuItem miNormaAtualizacao;
    private JMenuItem miBackup;
    private JMenuItem miContasBancarias;
    private JMenuItem miDemonstrativoAnalitico;
    private JMenuItem miDemonstrativoExecucao;
    private JMenuItem miLancamentoDespesa;
    private JMenuItem miDespesaExtra;
    private JMenuItem miDespesaFixada;
    private JMenuItem miElencoContas;
    private JMenuItem miEmpenhos;
    private JMenuItem miFornecedor;
    private JMenuItem miFundamentacaoLegal;
    private JMenuItem miGerarInformacoesTce;
    private JMenuItem miGestor;
    private JMenuItem miMovimentoContabil;
    private JMenuItem miOrdenador;
    private JMenuItem miOrdenadoresRel;
    private JMenuItem miReceitaFixada;
    private JMenuItem miPrograma;
    private JMenuItem miRelProgramas;
    private JMenuItem miLancamentoReceita;
    private JMenuItem miReceitaExtra;
    private JMenuItem miLancamentoReceitaOrcamentaria;
    private JMenuItem miAgentesRel;
    private JMenuItem miAtualizacoesOrcamentarias;
    private JMenuItem miContasBancariasRel;
    private JMenuItem miDemonstrativoFinanceiro;
    private JMenuItem miDespesaEmpenhadaPagaMes;
    private JMenuItem miCodigosDespesaExtraRel;
    private JMenuItem miDespesaExtraRel;
    private JMenuItem miDespesaPagaFonteRecurso;
    private JMenuItem miRelacaoEmpenhos;
    private JMenuItem miFornecedoresRel;
    private JMenuItem miReceitaArrecadadaDespesaRel;
    private JMenuItem miCodigosReceitaExtraRel;
    private JMenuItem miReceitaExtraRel;
    private JMenuItem miCodigosReceitaRel;
    private JMenuItem miReceitaOrcamentariaRel;
    private JMenuItem miRestosPagarRel;
    private JMenuItem miSaldoMensalRel;
    private JMenuItem miAssociacaoCodigos;
    private JMenuItem miTecnicoResponsavel;
    private JMenuItem miRestosPagar;
    private JMenuItem miSair;
    private JMenuItem miSaldoInicial;
    private JMenuItem miSaldoMensal;
    private JMenuItem miTabelasInternas;
    private JMenuItem miTransferenciaConcedida;
    private JMenuItem miTransferenciaRecebida;
    private JMenuItem miTratamentoDados;
    private JMenuItem miUnidadeGestora;
    private JMenuItem miUnidadesOrcamentariasRel;
    private JMenuItem miUnidadeOrcamentaria;
    private JMenu menuAjuda;
    private JMenu menuDados;
    private JMenu menuInformes;
    private JMenu menuInformesGerais;
    private JMenu menuMovimentoExtraOrcamentario;
    private JMenu menuOrcamento;
    private JMenu menuRelatoriosEspeciais;
    private JMenu menuRelatoriosMensais;
    private JMenu menuRelatorios;
    private JMenu menuRelacionarCodigos;
    private JMenu menuSistema;
    private JMenuBar barraMenu;
    private JMenuItem miReceitaPrevistaRel;
    private JMenuItem miValidarDados;
    private JMenuItem miManutencao;
    private JMenuItem miSiteTce;
    private JMenuItem miPessoa;
    private JMenuItem miQuadroDetalhamentoRel;
    private JMenuItem miReceitaArrecadadaRel;
    private JPanel painelNorte;
    private JPanel painelCentroTopo;
    private JPanel painelCentro;
    private JSeparator sepContas;
    private JSeparator sepInformes;
    private JSeparator sepMovimento;
    private JSeparator sepDados;
    private JSeparator sepDadosBackup;
    private JSeparator sepOrcamento;
    private JTextField txtUnidadeGestora;
    private JTextField txtCompetencia;
    private JTextField txtDescricaoUG;
    private JTextField txtUsuario;
    private JTextField txtVersao;
    private JToolBar toolbar;

    /**
     * Cria o JFrame principal do sistema.
     */
    public MainFrame(EntityManagerFactory emf, UnidadeGestora ug, String usuario) {
        // Stored first because atualizarBanco, called last, opens its EntityManager from this
        // static field, and so do the synchronization helpers.
        entityManagerFactory = emf;
        // Must run before the setText calls below: those text fields are created inside
        // initComponents, and calling them earlier would throw NullPointerException.
        initComponents();
        txtUnidadeGestora.setText(ug.getCodigoUG());
        txtDescricaoUG.setText(ug.getDescricao());
        // Competência is the month and the year joined by a slash, exactly as the entity returns
        // them; this code adds no padding or formatting.
        txtCompetencia.setText(ug.getMesReferencia() + "/" + ug.getAnoReferencia());
        txtUsuario.setText(usuario);
        // Overwrites the placeholder "1.0" that initComponents puts in this field, so the bar
        // shows the real application version.
        txtVersao.setText(appVersion);
        // Applied after pack() inside initComponents, so the 1024x800 preferred size of the centre
        // panel only matters when the user restores the window.
        this.setExtendedState(JFrame.MAXIMIZED_BOTH);
        // Set before atualizarBanco because the version-1.9 step queries by this unit's code.
        // Moving this line below the call would make those queries throw NullPointerException.
        unidadeGestora = ug;
        // Runs on the calling thread, so the constructor returns only after every pending upgrade
        // step has run or been rolled back.
        atualizarBanco();
    }

    /**
     * Método responsável pela inicialização da GUI.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Every component is created before any is configured. The order of the later add calls,
        // not of these assignments, decides menu order and layout order.
        toolbar = new JToolBar();
        btnSair = new JButton();
        btnTrocarUsuario = new JButton();
        btnEmpenho = new JButton();
        painelCentro = new JPanel();
        lblLogo = new JLabel();
        painelCentroTopo = new JPanel();
        painelNorte = new JPanel();
        lblUnidadeGestora = new JLabel();
        txtUnidadeGestora = new JTextField();
        txtDescricaoUG = new JTextField();
        lblUsuario = new JLabel();
        txtUsuario = new JTextField();
        lblCompetencia = new JLabel();
        txtCompetencia = new JTextField();
        lblVersao = new JLabel();
        txtVersao = new JTextField();
        barraMenu = new JMenuBar();
        menuSistema = new JMenu();
        miTrocarUsuario = new JMenuItem();
        miSair = new JMenuItem();
        menuInformes = new JMenu();
        menuInformesGerais = new JMenu();
        miUnidadeGestora = new JMenuItem();
        miAgentePolitico = new JMenuItem();
        miTecnicoResponsavel = new JMenuItem();
        miGestor = new JMenuItem();
        miOrdenador = new JMenuItem();
        miElencoContas = new JMenuItem();
        menuOrcamento = new JMenu();
        miFundamentacaoLegal = new JMenuItem();
        miAssociacaoCodigos = new JMenuItem();
        miReceitaFixada = new JMenuItem();
        sepOrcamento = new JSeparator();
        miUnidadeOrcamentaria = new JMenuItem();
        miPrograma = new JMenuItem();
        miAcao = new JMenuItem();
        miDespesaFixada = new JMenuItem();
        miTransferenciaRecebida = new JMenuItem();
        miTransferenciaConcedida = new JMenuItem();
        menuRelacionarCodigos = new JMenu();
        miReceitaExtra = new JMenuItem();
        miDespesaExtra = new JMenuItem();
        sepContas = new JSeparator();
        miContasBancarias = new JMenuItem();
        miSaldoInicial = new JMenuItem();
        miSaldoMensal = new JMenuItem();
        sepInformes = new JSeparator();
        miNormaAtualizacao = new JMenuItem();
        miLancamentoReceitaOrcamentaria = new JMenuItem();
        miFornecedor = new JMenuItem();
        miEmpenhos = new JMenuItem();
        miMovimentoContabil = new JMenuItem();
        sepMovimento = new JSeparator();
        menuMovimentoExtraOrcamentario = new JMenu();
        miLancamentoReceita = new JMenuItem();
        miLancamentoDespesa = new JMenuItem();
        miRestosPagar = new JMenuItem();
        menuDados = new JMenu();
        miLerArquivos = new JMenuItem();
        sepDados = new JSeparator();
        miGerarInformacoesTce = new JMenuItem();
        sepDadosBackup = new JSeparator();
        miValidarDados = new JMenuItem();
        miTratamentoDados = new JMenuItem();
        miBackup = new JMenuItem();
        miPessoa = new JMenuItem();
        // Created hidden, so the Pessoa item is added to the Dados menu but is never visible to
        // the user.
        miPessoa.setVisible(false);
        miManutencao = new JMenuItem();
        menuRelatorios = new JMenu();
        menuRelatoriosEspeciais = new JMenu();
        miUnidadesOrcamentariasRel = new JMenuItem();
        miRelProgramas = new JMenuItem();
        miRelAcoes = new JMenuItem();
        miContasBancariasRel = new JMenuItem();
        miCodigosReceitaRel = new JMenuItem();
        miCodigosReceitaExtraRel = new JMenuItem();
        miCodigosDespesaExtraRel = new JMenuItem();
        miFornecedoresRel = new JMenuItem();
        miAgentesRel = new JMenuItem();
        miOrdenadoresRel = new JMenuItem();
        miTabelasInternas = new JMenuItem();
        miReceitaPrevistaRel = new JMenuItem();
        miQuadroDetalhamentoRel = new JMenuItem();
        menuRelatoriosMensais = new JMenu();
        miReceitaOrcamentariaRel = new JMenuItem();
        miReceitaOrcamentariaRel.setVisible(true);
        miReceitaExtraRel = new JMenuItem();
        // Of the monthly reports, only receita extra and despesa extra start hidden. The explicit
        // setVisible(true) calls on the other items repeat the default and change nothing.
        miReceitaExtraRel.setVisible(false);
        miDespesaExtraRel = new JMenuItem();
        miDespesaExtraRel.setVisible(false);
        miRelacaoEmpenhos = new JMenuItem();
        miRelacaoEmpenhos.setVisible(true);
        miSaldoMensalRel = new JMenuItem();
        miReceitaArrecadadaDespesaRel = new JMenuItem();
        miDespesaPagaFonteRecurso = new JMenuItem();
        miAtualizacoesOrcamentarias = new JMenuItem();
        miDespesaEmpenhadaPagaMes = new JMenuItem();
        miRestosPagarRel = new JMenuItem();
        miRestosPagarRel.setVisible(true);
        miDemonstrativoExecucao = new JMenuItem();
        miDemonstrativoExecucao.setVisible(true);
        miDemonstrativoFinanceiro = new JMenuItem();
        miDemonstrativoAnalitico = new JMenuItem();
        miReceitaArrecadadaRel = new JMenuItem();
        menuAjuda = new JMenu();
        miSiteTce = new JMenuItem();

        // DISPOSE_ON_CLOSE alone would only release this window. The listener added below routes
        // closing through sair, which closes the factory and ends the JVM.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("SAGRES 2012 - Instituição Exemplo"); // NOI18N
        setBackground(new Color(255, 255, 255));
        setIconImage(new ImageIcon(getClass().getResource("/img/iconeTCE.jpg")).getImage());
        this.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent evt) {
                onWindowClosing(evt);
            }
        });

        // PAGE_AXIS stacks children top to bottom in the order they are added: toolbar, then
        // painelCentro with the logo, then painelNorte. The information bar therefore appears at
        // the bottom despite its name.
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));

        // The toolbar cannot be dragged off the frame. Rollover only highlights the button under
        // the mouse.
        toolbar.setFloatable(false);
        toolbar.setRollover(true);

        // Toolbar buttons mirror menu entries. Sair and Trocar Usuário call wrappers that pass a
        // null event to sair and trocarUsuario. Empenho opens the same window as the F3 menu item.
        btnSair.setIcon(new ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        btnSair.setText("Sair do Sistema");
        btnSair.setFocusable(false);
        btnSair.setHorizontalTextPosition(SwingConstants.RIGHT);
        btnSair.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnSair.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                onSairClick(evt);
            }
        });

        toolbar.add(btnSair);

        btnTrocarUsuario.setIcon(new ImageIcon(getClass().getResource("/img/trocausuario.png"))); // NOI18N
        btnTrocarUsuario.setText("Trocar Usuário");
        btnTrocarUsuario.setFocusable(false);
        btnTrocarUsuario.setHorizontalTextPosition(SwingConstants.RIGHT);
        btnTrocarUsuario.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnTrocarUsuario.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                onTrocarUsuarioClick(evt);
            }
        });

        toolbar.add(btnTrocarUsuario);

        btnEmpenho.setIcon(new ImageIcon(getClass().getResource("/img/menuInformes.png"))); // NOI18N
        btnEmpenho.setText("Empenho");
        btnEmpenho.setFocusable(false);
        btnEmpenho.setHorizontalTextPosition(SwingConstants.RIGHT);
        btnEmpenho.setVerticalTextPosition(SwingConstants.BOTTOM);
        btnEmpenho.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                onEmpenhoClick(evt);
            }
        });

        toolbar.add(btnEmpenho);

        getContentPane().add(toolbar);

        painelCentro.setBackground(new Color(255, 255, 255));
        // Preferred size used by pack(). With GridBagLayout and default constraints, the logo and
        // the empty painelCentroTopo sit side by side in the middle of this area.
        painelCentro.setPreferredSize(new Dimension(1024, 800));
        painelCentro.setLayout(new GridBagLayout());

        lblLogo.setIcon(new ImageIcon(getClass().getResource("/img/logoTCEPEInterno.png"))); // NOI18N
        painelCentro.add(lblLogo, new GridBagConstraints());

        painelCentro.add(painelCentroTopo, new GridBagConstraints());

        getContentPane().add(painelCentro);

        // FlowLayout.LEFT keeps the label and field pairs packed at the left edge, in the order
        // they are added below.
        painelNorte.setLayout(new FlowLayout(FlowLayout.LEFT));

        lblUnidadeGestora.setText("Unidade Gestora:");
        painelNorte.add(lblUnidadeGestora);

        // Column counts only set preferred widths under FlowLayout. Every field in this bar is
        // read-only and is filled from code, never typed in by the user.
        txtUnidadeGestora.setColumns(7);
        txtUnidadeGestora.setEditable(false);
        painelNorte.add(txtUnidadeGestora);

        txtDescricaoUG.setColumns(20);
        txtDescricaoUG.setEditable(false);
        painelNorte.add(txtDescricaoUG);

        lblUsuario.setText("Usuário:");
        painelNorte.add(lblUsuario);

        txtUsuario.setColumns(10);
        txtUsuario.setEditable(false);
        painelNorte.add(txtUsuario);

        lblCompetencia.setText("Competência:");
        painelNorte.add(lblCompetencia);

        txtCompetencia.setColumns(7);
        txtCompetencia.setEditable(false);
        painelNorte.add(txtCompetencia);

        lblVersao.setText("Versão:");
        painelNorte.add(lblVersao);

        txtVersao.setColumns(5);
        txtVersao.setEditable(false);
        txtVersao.setHorizontalAlignment(SwingConstants.CENTER);
        // Placeholder only; the constructor replaces it with appVersion right after this method
        // returns.
        txtVersao.setText("1.0");
        painelNorte.add(txtVersao);

        getContentPane().add(painelNorte);

        menuSistema.setMnemonic('S');
        menuSistema.setText("Sistema");

        // Does the same as the toolbar button: closes the factory, disposes this frame and starts
        // the login over.
        miTrocarUsuario.setIcon(new ImageIcon(getClass().getResource("/img/trocausuario.png"))); // NOI18N
        miTrocarUsuario.setText("Trocar usuário / Unidade Gestora");
        miTrocarUsuario.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                trocarUsuario(evt);
            }
        });

        menuSistema.add(miTrocarUsuario);

        miSair.setIcon(new ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        miSair.setText("Sair do Sistema");
        miSair.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                sair(evt);
            }
        });

        menuSistema.add(miSair);

        barraMenu.add(menuSistema);

        menuInformes.setMnemonic('I');
        menuInformes.setText("Informes");

        // Informes holds the registration screens. Submenus group general data, orçamento and code
        // relationships, and separators split off accounts and balances, movements, and
        // extra-budget entries.
        menuInformesGerais.setIcon(new ImageIcon(getClass().getResource("/img/menuInformes.png"))); // NOI18N
        menuInformesGerais.setText("Informes Gerais");

        miUnidadeGestora.setIcon(new ImageIcon(getClass().getResource("/img/menuInformes.png"))); // NOI18N
        miUnidadeGestora.setText("Unidade Gestora");
        miUnidadeGestora.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirUnidadeGestora(evt);
            }
        });

        menuInformesGerais.add(miUnidadeGestora);

        miAgentePolitico.setIcon(new ImageIcon(getClass().getResource("/img/menuInformes.png"))); // NOI18N
        miAgentePolitico.setText("Agente Político");
        miAgentePolitico.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirAgentePolitico(evt);
            }
        });

        menuInformesGerais.add(miAgentePolitico);

        miTecnicoResponsavel.setIcon(new ImageIcon(getClass().getResource("/img/menuInformes.png"))); // NOI18N
        miTecnicoResponsavel.setText("Responsável Técnico");
        miTecnicoResponsavel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirTecnicoResponsavel(evt);
            }
        });

        menuInformesGerais.add(miTecnicoResponsavel);

        miGestor.setIcon(new ImageIcon(getClass().getResource("/img/menuInformes.png"))); // NOI18N
        miGestor.setText("Gestor");
        miGestor.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirGestor(evt);
            }
        });

        menuInformesGerais.add(miGestor);

        miOrdenador.setIcon(new ImageIcon(getClass().getResource("/img/menuInformes.png"))); // NOI18N
        miOrdenador.setText("Ordenador");
        miOrdenador.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirOrdenador(evt);
            }
        });

        menuInformesGerais.add(miOrdenador);

        menuInformes.add(menuInformesGerais);

        miElencoContas.setIcon(new ImageIcon(getClass().getResource("/img/menuInformes.png"))); // NOI18N
        miElencoContas.setText("Elenco Contas");
        miElencoContas.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirContaContabil(evt);
            }
        });

        menuInformes.add(miElencoContas);

        menuOrcamento.setIcon(new ImageIcon(getClass().getResource("/img/menuInformes.png"))); // NOI18N
        menuOrcamento.setText("Orçamento");

        // The item labelled Fundamentação Legal opens OrcamentoPanel through abrirOrcamento. Label
        // and handler names differ, so trace this entry by its handler.
        miFundamentacaoLegal.setIcon(new ImageIcon(getClass().getResource("/img/menuInformes.png"))); // NOI18N
        miFundamentacaoLegal.setText("Fundamentação Legal");
        miFundamentacaoLegal.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirOrcamento(evt);
            }
        });

        menuOrcamento.add(miFundamentacaoLegal);

        miAssociacaoCodigos.setIcon(new ImageIcon(getClass().getResource("/img/menuInformes.png"))); // NOI18N
        miAssociacaoCodigos.setText("Associação Códigos TCE -> UG");
        miAssociacaoCodigos.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirAssociacaoCodigos(evt);
            }
        });

        menuOrcamento.add(miAssociacaoCodigos);

        // Receita Fixada opens PrevisaoReceitaForm through abrirReceitaPrevista.
        miReceitaFixada.setIcon(new ImageIcon(getClass().getResource("/img/menuInformes.png"))); // NOI18N
        miReceitaFixada.setText("Receita Fixada");
        miReceitaFixada.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirReceitaPrevista(evt);
            }
        });

        menuOrcamento.add(miReceitaFixada);

        menuOrcamento.add(sepOrcamento);

        // The entries below the separator register the budget structure (unidade orçamentária,
        // programa, ação), then dotação and the two kinds of transfer.
        miUnidadeOrcamentaria.setIcon(new ImageIcon(getClass().getResource("/img/menuInformes.png"))); // NOI18N
        miUnidadeOrcamentaria.setText("Unidade Orçamentária");
        miUnidadeOrcamentaria.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirUnidadeOrcamentaria(evt);
            }
        });

        menuOrcamento.add(miUnidadeOrcamentaria);

        miPrograma.setIcon(new ImageIcon(getClass().getResource("/img/menuInformes.png"))); // NOI18N
        miPrograma.setText("Programa");
        miPrograma.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirPrograma(evt);
            }
        });

        menuOrcamento.add(miPrograma);

        miAcao.setIcon(new ImageIcon(getClass().getResource("/img/menuInformes.png"))); // NOI18N
        miAcao.setText("Ação (Projeto/Atividade/Op. Especial)");
        miAcao.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirAcao(evt);
            }
        });

        menuOrcamento.add(miAcao);

        // Despesa Fixada opens DotacaoCadastro through abrirDotacao.
        miDespesaFixada.setIcon(new ImageIcon(getClass().getResource("/img/menuInformes.png"))); // NOI18N
        miDespesaFixada.setText("Despesa Fixada - Dotação");
        miDespesaFixada.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirDotacao(evt);
            }
        });

        menuOrcamento.add(miDespesaFixada);

        miTransferenciaRecebida.setIcon(new ImageIcon(getClass().getResource("/img/menuInformes.png"))); // NOI18N
        miTransferenciaRecebida.setText("Transferência Recebida");
        miTransferenciaRecebida.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirTransferenciaRecebida(evt);
            }
        });

        menuOrcamento.add(miTransferenciaRecebida);

        miTransferenciaConcedida.setIcon(new ImageIcon(getClass().getResource("/img/menuInformes.png"))); // NOI18N
        miTransferenciaConcedida.setText("Transferência Concedida");
        miTransferenciaConcedida.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirTransferenciaConcedida(evt);
            }
        });

        menuOrcamento.add(miTransferenciaConcedida);

        menuInformes.add(menuOrcamento);

        menuRelacionarCodigos.setIcon(new ImageIcon(getClass().getResource("/img/menuInformes.png"))); // NOI18N
        menuRelacionarCodigos.setText("Relacionar Códigos");

        // These two entries open the screens that register extra-budget revenue codes and
        // extra-budget expense codes, each in a modal dialog.
        miReceitaExtra.setIcon(new ImageIcon(getClass().getResource("/img/menuInformes.png"))); // NOI18N
        miReceitaExtra.setText("Receita Extra - Orçamentária");
        miReceitaExtra.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirCodigoReceitaExtra(evt);
            }
        });

        menuRelacionarCodigos.add(miReceitaExtra);

        miDespesaExtra.setIcon(new ImageIcon(getClass().getResource("/img/menuInformes.png"))); // NOI18N
        miDespesaExtra.setText("Despesa Extra - Orçamentária");
        miDespesaExtra.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirCodigoDespesaExtra(evt);
            }
        });

        menuRelacionarCodigos.add(miDespesaExtra);

        menuInformes.add(menuRelacionarCodigos);

        menuInformes.add(sepContas);

        // Bank accounts, opening balance and month-end balance form one group, separated from code
        // relationships above and movements below.
        miContasBancarias.setIcon(new ImageIcon(getClass().getResource("/img/menuInformes.png"))); // NOI18N
        miContasBancarias.setText("Contas Bancárias");
        miContasBancarias.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirContaBancaria(evt);
            }
        });

        menuInformes.add(miContasBancarias);

        miSaldoInicial.setIcon(new ImageIcon(getClass().getResource("/img/menuInformes.png"))); // NOI18N
        miSaldoInicial.setText("Saldo do Início do Exercício");
        miSaldoInicial.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirSaldoInicial(evt);
            }
        });

        menuInformes.add(miSaldoInicial);

        miSaldoMensal.setIcon(new ImageIcon(getClass().getResource("/img/menuInformes.png"))); // NOI18N
        miSaldoMensal.setText("Saldo para o Mês Seguinte");
        miSaldoMensal.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirSaldoMensalCadastro(evt);
            }
        });

        menuInformes.add(miSaldoMensal);

        menuInformes.add(sepInformes);

        miNormaAtualizacao.setIcon(new ImageIcon(getClass().getResource("/img/menuInformes.png"))); // NOI18N
        miNormaAtualizacao.setText("Norma Atualização / Atualização Orçamentária");
        miNormaAtualizacao.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirNormaAtualizacao(evt);
            }
        });

        menuInformes.add(miNormaAtualizacao);

        miLancamentoReceitaOrcamentaria.setIcon(new ImageIcon(getClass().getResource("/img/menuInformes.png"))); // NOI18N
        miLancamentoReceitaOrcamentaria.setText("Lançamento da Receita Orçamentária");
        miLancamentoReceitaOrcamentaria.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirReceitaOrcamentaria(evt);
            }
        });

        menuInformes.add(miLancamentoReceitaOrcamentaria);

        miFornecedor.setIcon(new ImageIcon(getClass().getResource("/img/menuInformes.png"))); // NOI18N
        miFornecedor.setText("Fornecedor");
        miFornecedor.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirFornecedor(evt);
            }
        });

        menuInformes.add(miFornecedor);

        // F3 with no modifier key triggers this item while the frame has focus. It opens or raises
        // the Empenho window, just like the toolbar button.
        miEmpenhos.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
        miEmpenhos.setIcon(new ImageIcon(getClass().getResource("/img/menuInformes.png"))); // NOI18N
        miEmpenhos.setText("Empenhos");
        miEmpenhos.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirEmpenho(evt);
            }
        });

        menuInformes.add(miEmpenhos);

        miMovimentoContabil.setIcon(new ImageIcon(getClass().getResource("/img/menuInformes.png"))); // NOI18N
        miMovimentoContabil.setText("Movimento de Lançamentos Contábeis");
        miMovimentoContabil.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirMovimentoContabil(evt);
            }
        });

        menuInformes.add(miMovimentoContabil);

        menuInformes.add(sepMovimento);

        // Extra-budget movement is split into revenue and expense entries, handled by
        // ReceitaExtraDialog and DespesaExtraPanel.
        menuMovimentoExtraOrcamentario.setIcon(new ImageIcon(getClass().getResource("/img/menuInformes.png"))); // NOI18N
        menuMovimentoExtraOrcamentario.setText("Movimento Extra-Orçamentário");

        miLancamentoReceita.setIcon(new ImageIcon(getClass().getResource("/img/menuInformes.png"))); // NOI18N
        miLancamentoReceita.setText("Lançamento de Receita");
        miLancamentoReceita.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirReceitaExtra(evt);
            }
        });

        menuMovimentoExtraOrcamentario.add(miLancamentoReceita);

        miLancamentoDespesa.setIcon(new ImageIcon(getClass().getResource("/img/menuInformes.png"))); // NOI18N
        miLancamentoDespesa.setText("Lançamento de Despesa");
        miLancamentoDespesa.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirDespesaExtra(evt);
            }
        });

        menuMovimentoExtraOrcamentario.add(miLancamentoDespesa);

        menuInformes.add(menuMovimentoExtraOrcamentario);

        // Restos a Pagar opens RestosPagarPanel in its own non-modal frame through
        // abrirEmpenhosRestos.
        miRestosPagar.setIcon(new ImageIcon(getClass().getResource("/img/menuInformes.png"))); // NOI18N
        miRestosPagar.setText("Restos a Pagar");
        miRestosPagar.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirEmpenhosRestos(evt);
            }
        });

        menuInformes.add(miRestosPagar);

        barraMenu.add(menuInformes);

        menuDados.setMnemonic('D');
        menuDados.setText("Dados");

        // Dados groups import, export, validation and data treatment. It also holds two database
        // utilities, backup and maintenance, that refuse to run unless the embedded database is
        // configured.
        miLerArquivos.setIcon(new ImageIcon(getClass().getResource("/img/menuDados.png"))); // NOI18N
        miLerArquivos.setText("Ler Arquivos Intermediários");
        miLerArquivos.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirImportacao(evt);
            }
        });

        menuDados.add(miLerArquivos);

        menuDados.add(sepDados);

        miGerarInformacoesTce.setIcon(new ImageIcon(getClass().getResource("/img/menuDados.png"))); // NOI18N
        miGerarInformacoesTce.setText("Gerar Informações para o TCE");
        miGerarInformacoesTce.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirExportacaoTce(evt);
            }
        });

        menuDados.add(miGerarInformacoesTce);

        menuDados.add(sepDadosBackup);

        miValidarDados.setIcon(new ImageIcon(getClass().getResource("/img/menuDados.png"))); // NOI18N
        miValidarDados.setText("Validar dados cadastrados");
        miValidarDados.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirValidacaoDados(evt);
            }
        });

        menuDados.add(miValidarDados);

        miTratamentoDados.setIcon(new ImageIcon(getClass().getResource("/img/menuDados.png"))); // NOI18N
        miTratamentoDados.setText("Tratamento de Dados");
        miTratamentoDados.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirTratamentoDados(evt);
            }
        });

        menuDados.add(miTratamentoDados);

        miBackup.setIcon(new ImageIcon(getClass().getResource("/img/menuDados.png"))); // NOI18N
        miBackup.setText("Backup");
        miBackup.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                fazerBackup(evt);
            }
        });

        menuDados.add(miBackup);

        miPessoa.setText("Pessoa");
        miPessoa.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirPessoa(evt);
            }
        });

        menuDados.add(miPessoa);

        miManutencao.setIcon(new ImageIcon(getClass().getResource("/img/menuDados.png"))); // NOI18N
        // Routed to abrirManutencao, which checks the database type before opening
        // ManutencaoBanco.
        miManutencao.setText("Manutenção (Derby)");
        miManutencao.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirManutencao(evt);
            }
        });

        menuDados.add(miManutencao);

        barraMenu.add(menuDados);

        // Relatórios has two submenus. Especiais mostly opens RelatorioBase windows fed with a
        // fixed SQL query; Mensais mostly opens RelatorioBase windows fed with a month and year
        // parameter map.
        menuRelatorios.setMnemonic('R');
        menuRelatorios.setText("Relatórios");

        menuRelatoriosEspeciais.setIcon(new ImageIcon(getClass().getResource("/img/graficos.png"))); // NOI18N
        menuRelatoriosEspeciais.setText("Relatórios Especiais");

        miUnidadesOrcamentariasRel.setIcon(new ImageIcon(getClass().getResource("/img/graficos.png"))); // NOI18N
        miUnidadesOrcamentariasRel.setText("Unidades Orçamentárias");
        miUnidadesOrcamentariasRel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirRelUnidadesOrcamentarias(evt);
            }
        });

        menuRelatoriosEspeciais.add(miUnidadesOrcamentariasRel);

        miRelProgramas.setIcon(new ImageIcon(getClass().getResource("/img/graficos.png"))); // NOI18N
        miRelProgramas.setText("Programas");
        miRelProgramas.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirRelPrograma(evt);
            }
        });

        menuRelatoriosEspeciais.add(miRelProgramas);

        miRelAcoes.setIcon(new ImageIcon(getClass().getResource("/img/graficos.png"))); // NOI18N
        miRelAcoes.setText("Ações");
        miRelAcoes.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirRelAcoes(evt);
            }
        });

        menuRelatoriosEspeciais.add(miRelAcoes);

        miContasBancariasRel.setIcon(new ImageIcon(getClass().getResource("/img/graficos.png"))); // NOI18N
        miContasBancariasRel.setText("Contas Bancárias");
        miContasBancariasRel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirRelContasBancarias(evt);
            }
        });

        menuRelatoriosEspeciais.add(miContasBancariasRel);

        miCodigosReceitaRel.setIcon(new ImageIcon(getClass().getResource("/img/graficos.png"))); // NOI18N
        miCodigosReceitaRel.setText("Códigos de Receita Orçamentária");
        miCodigosReceitaRel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirRelCodigoReceita(evt);
            }
        });

        menuRelatoriosEspeciais.add(miCodigosReceitaRel);

        miCodigosReceitaExtraRel.setIcon(new ImageIcon(getClass().getResource("/img/graficos.png"))); // NOI18N
        miCodigosReceitaExtraRel.setText("Códigos de Receita Extra - Orçamentária");
        miCodigosReceitaExtraRel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirRelCodigoReceitaExtra(evt);
            }
        });

        menuRelatoriosEspeciais.add(miCodigosReceitaExtraRel);

        miCodigosDespesaExtraRel.setIcon(new ImageIcon(getClass().getResource("/img/graficos.png"))); // NOI18N
        miCodigosDespesaExtraRel.setText("Códigos de Despesa Extra - Orçamentária");
        miCodigosDespesaExtraRel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirRelCodigoDespesaExtra(evt);
            }
        });

        menuRelatoriosEspeciais.add(miCodigosDespesaExtraRel);

        miFornecedoresRel.setIcon(new ImageIcon(getClass().getResource("/img/graficos.png"))); // NOI18N
        miFornecedoresRel.setText("Fornecedores");
        miFornecedoresRel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirRelFornecedores(evt);
            }
        });

        menuRelatoriosEspeciais.add(miFornecedoresRel);

        miAgentesRel.setIcon(new ImageIcon(getClass().getResource("/img/graficos.png"))); // NOI18N
        miAgentesRel.setText("Agentes Políticos");
        miAgentesRel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirRelAgentesPoliticos(evt);
            }
        });

        menuRelatoriosEspeciais.add(miAgentesRel);

        miOrdenadoresRel.setIcon(new ImageIcon(getClass().getResource("/img/graficos.png"))); // NOI18N
        miOrdenadoresRel.setText("Ordenadores de Despesa");
        miOrdenadoresRel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirRelOrdenadores(evt);
            }
        });

        menuRelatoriosEspeciais.add(miOrdenadoresRel);

        miTabelasInternas.setIcon(new ImageIcon(getClass().getResource("/img/graficos.png"))); // NOI18N
        miTabelasInternas.setText("Tabelas Internas");
        miTabelasInternas.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirTabelasInternas(evt);
            }
        });

        menuRelatoriosEspeciais.add(miTabelasInternas);

        miReceitaPrevistaRel.setIcon(new ImageIcon(getClass().getResource("/img/graficos.png"))); // NOI18N
        miReceitaPrevistaRel.setText("Receita Prevista");
        miReceitaPrevistaRel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirRelReceitaPrevista(evt);
            }
        });

        menuRelatoriosEspeciais.add(miReceitaPrevistaRel);

        miQuadroDetalhamentoRel.setIcon(new ImageIcon(getClass().getResource("/img/graficos.png"))); // NOI18N
        miQuadroDetalhamentoRel.setText("Quadro de Detalhamento da Despesa");
        miQuadroDetalhamentoRel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirRelQuadroDetalhamento(evt);
            }
        });

        menuRelatoriosEspeciais.add(miQuadroDetalhamentoRel);

        menuRelatorios.add(menuRelatoriosEspeciais);

        menuRelatoriosMensais.setIcon(new ImageIcon(getClass().getResource("/img/graficos.png"))); // NOI18N
        menuRelatoriosMensais.setText("Relatórios Mensais");
        menuRelatoriosMensais.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirRelatorioIndefinido(evt);
            }
        });

        // Each monthly item builds its report only when no RelatorioBase window is registered; see
        // abrirRelRelacaoEmpenhos for the parameter form they share.
        miReceitaOrcamentariaRel.setIcon(new ImageIcon(getClass().getResource("/img/graficos.png"))); // NOI18N
        miReceitaOrcamentariaRel.setText("Receita Orçamentária");
        miReceitaOrcamentariaRel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirRelReceitaOrcamentariaMap(evt);
            }
        });

        menuRelatoriosMensais.add(miReceitaOrcamentariaRel);

        miReceitaExtraRel.setIcon(new ImageIcon(getClass().getResource("/img/graficos.png"))); // NOI18N
        miReceitaExtraRel.setText("Receita Extra - Orçamentária");
        miReceitaExtraRel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirRelReceitaExtra(evt);
            }
        });

        menuRelatoriosMensais.add(miReceitaExtraRel);

        miDespesaExtraRel.setIcon(new ImageIcon(getClass().getResource("/img/graficos.png"))); // NOI18N
        miDespesaExtraRel.setText("Despesa Extra - Orçamentária");
        miDespesaExtraRel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirRelDespesaExtra(evt);
            }
        });

        menuRelatoriosMensais.add(miDespesaExtraRel);

        miRelacaoEmpenhos.setIcon(new ImageIcon(getClass().getResource("/img/graficos.png"))); // NOI18N
        miRelacaoEmpenhos.setText("Relação de Empenhos");
        miRelacaoEmpenhos.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirRelRelacaoEmpenhos(evt);
            }
        });

        menuRelatoriosMensais.add(miRelacaoEmpenhos);

        miSaldoMensalRel.setIcon(new ImageIcon(getClass().getResource("/img/graficos.png"))); // NOI18N
        miSaldoMensalRel.setText("Saldo Mensal");
        miSaldoMensalRel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirRelSaldoMensal(evt);
            }
        });

        menuRelatoriosMensais.add(miSaldoMensalRel);

        miReceitaArrecadadaDespesaRel.setIcon(new ImageIcon(getClass().getResource("/img/graficos.png"))); // NOI18N
        miReceitaArrecadadaDespesaRel.setText("Receita Arrecadada e Despesa Empenhada");
        miReceitaArrecadadaDespesaRel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirRelReceitaArrecadadaDespesa(evt);
            }
        });

        menuRelatoriosMensais.add(miReceitaArrecadadaDespesaRel);

        miDespesaPagaFonteRecurso.setIcon(new ImageIcon(getClass().getResource("/img/graficos.png"))); // NOI18N
        miDespesaPagaFonteRecurso.setText("Despesa Paga por Fonte de Recurso");
        miDespesaPagaFonteRecurso.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirRelDespesaPagaFonteRecurso(evt);
            }
        });

        menuRelatoriosMensais.add(miDespesaPagaFonteRecurso);

        miAtualizacoesOrcamentarias.setIcon(new ImageIcon(getClass().getResource("/img/graficos.png"))); // NOI18N
        miAtualizacoesOrcamentarias.setText("Atualizações Orçamentárias");
        miAtualizacoesOrcamentarias.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirRelAtualizacoesOrcamentarias(evt);
            }
        });

        menuRelatoriosMensais.add(miAtualizacoesOrcamentarias);

        miDespesaEmpenhadaPagaMes.setIcon(new ImageIcon(getClass().getResource("/img/graficos.png"))); // NOI18N
        miDespesaEmpenhadaPagaMes.setText("Despesa Empenhada Paga no Mês");
        miDespesaEmpenhadaPagaMes.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirRelDespesaEmpenhadaPagaMes(evt);
            }
        });

        menuRelatoriosMensais.add(miDespesaEmpenhadaPagaMes);

        miRestosPagarRel.setIcon(new ImageIcon(getClass().getResource("/img/graficos.png"))); // NOI18N
        miRestosPagarRel.setText("Restos a Pagar");
        miRestosPagarRel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirRelRestosPagar(evt);
            }
        });

        menuRelatoriosMensais.add(miRestosPagarRel);

        miDemonstrativoExecucao.setIcon(new ImageIcon(getClass().getResource("/img/graficos.png"))); // NOI18N
        miDemonstrativoExecucao.setText("Demonstrativo da Execução da Despesa Orçamentária");
        miDemonstrativoExecucao.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirRelDemonExecucaoDespesa(evt);
            }
        });

        menuRelatoriosMensais.add(miDemonstrativoExecucao);

        miDemonstrativoFinanceiro.setIcon(new ImageIcon(getClass().getResource("/img/graficos.png"))); // NOI18N
        miDemonstrativoFinanceiro.setText("Demonstrativo Financeiro");
        miDemonstrativoFinanceiro.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirDemonstrativoFinanceiro(evt);
            }
        });

        menuRelatoriosMensais.add(miDemonstrativoFinanceiro);

        miDemonstrativoAnalitico.setIcon(new ImageIcon(getClass().getResource("/img/graficos.png"))); // NOI18N
        miDemonstrativoAnalitico.setText("Demonstrativo Analítico");
        miDemonstrativoAnalitico.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirDemonstrativoAnalitico(evt);
            }
        });

        menuRelatoriosMensais.add(miDemonstrativoAnalitico);

        miReceitaArrecadadaRel.setIcon(new ImageIcon(getClass().getResource("/img/graficos.png"))); // NOI18N
        miReceitaArrecadadaRel.setText("Receita Arrecadada");
        miReceitaArrecadadaRel.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirRelReceitaArrecadada(evt);
            }
        });

        menuRelatoriosMensais.add(miReceitaArrecadadaRel);

        menuRelatorios.add(menuRelatoriosMensais);

        barraMenu.add(menuRelatorios);

        menuAjuda.setMnemonic('A');
        menuAjuda.setText("Ajuda");

        // Opens the institution's site in the default browser through abrirSiteTce.
        miSiteTce.setIcon(new ImageIcon(getClass().getResource("/img/browser.png"))); // NOI18N
        miSiteTce.setText("Site do TCE");
        miSiteTce.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                abrirSiteTce(evt);
            }
        });

        menuAjuda.add(miSiteTce);

        barraMenu.add(menuAjuda);


        // The menu bar is installed before pack(), so its height is counted in the frame's
        // computed size.
        setJMenuBar(barraMenu);

        pack();
    }//GEN-END:initComponents

    /**
     * Closing the main window ends the whole application, including child frames still open,
     * because sair finishes with System.exit.
     */
    private void onWindowClosing(WindowEvent evt) {
        sair(null);
    }
    
    /**
     * Reuses a single EmpenhoPanel. When its static instance is non-null, that panel is shown
     * again and its frame raised; otherwise a new non-modal JFrame is built. A frame, unlike the
     * modal dialogs used elsewhere, leaves the main window usable.
     */
    private void abrirEmpenho(ActionEvent event) {
        if (EmpenhoPanel.instance != null) {
            EmpenhoPanel.instance.setVisible(true);
            EmpenhoPanel.instance.getFrame().toFront();
        } else {
            JFrame frame = new JFrame("Cadastro de Empenho - Sagres 2012");
            showFrame(new EmpenhoPanel(frame), frame, getClass());
        }
    }

    /**
     * Modal JDialog owned by this frame. showDialog blocks inside setVisible(true) until the
     * dialog closes, and each click builds a new CadastroAgentePolitico.
     */
    private void abrirAgentePolitico(ActionEvent event) {
        JDialog dialog = new JDialog(this,
                "Cadastro de Agente Político - Sagres 2012", true);
        showDialog(new CadastroAgentePolitico(dialog), dialog,
                getClass());
    }

    private void abrirGestor(ActionEvent event) {
        // GestorDialog keeps a static instance. If it is set, the existing window is shown and
        // raised; otherwise a modal dialog is created, which blocks input to this frame while it
        // is open.
        if (GestorDialog.instance != null) {
            GestorDialog.instance.setVisible(true);
            GestorDialog.instance.getFrame().toFront();
        } else {
            JDialog dialog = new JDialog(this,
                    "Cadastro de Gestor - Sagres 2012", true);
            showDialog(new GestorDialog(dialog), dialog,
                    getClass());
        }
    }

    /**
     * Ordenador, técnico responsável and elenco de contas below use the same pattern: a new modal
     * dialog on every click, with no reuse check.
     */
    private void abrirOrdenador(ActionEvent event) {
        JDialog dialog = new JDialog(this,
                "Cadastro de Ordenador - Sagres 2012", true);
        showDialog(new OrdenadorEditor(dialog), dialog,
                getClass());
    }

    private void abrirTecnicoResponsavel(ActionEvent event) {
        JDialog dialog = new JDialog(this,
                "Cadastro de Técnico Responsável - Sagres 2012", true);
        showDialog(new TecnicoResponsavelDialog(dialog), dialog,
                getClass());
    }

    private void abrirContaContabil(ActionEvent event) {
        JDialog dialog = new JDialog(this,
                "Cadastro de Conta Contábil - Sagres 2012", true);
        showDialog(new ElencoContaDialog(dialog), dialog,
                getClass());
    }

    /**
     * The Unidade Gestora item opens CadastroUnidadeGestoraAdm in a modal dialog owned by this
     * frame.
     */
    private void abrirUnidadeGestora(ActionEvent event) {
        JDialog dialog = new JDialog(this,
                "Cadastro de Unidade Gestora - Sagres 2012", true);
        showDialog(new CadastroUnidadeGestoraAdm(dialog), dialog,
                getClass());
    }

    /**
     * Contas Bancárias opens AccountMaintenance in a modal dialog.
     */
    private void abrirContaBancaria(ActionEvent event) {
        JDialog dialog = new JDialog(this,
                "Cadastro de Conta Bancária - Sagres 2012", true);
        showDialog(new AccountMaintenance(dialog), dialog,
                getClass());
    }

    /**
     * Reached from the Fundamentação Legal menu item; a new OrcamentoPanel is built on every call.
     */
    private void abrirOrcamento(ActionEvent event) {
        JDialog dialog = new JDialog(this,
                "Cadastro de Orçamento - Sagres 2012", true);
        showDialog(new OrcamentoPanel(dialog), dialog, getClass());
    }

    private void abrirSaldoInicial(ActionEvent event) {
        JDialog dialog = new JDialog(this,
                "Cadastro de Saldo Inicial - Sagres 2012", true);
        showDialog(new SaldoInicialDialog(dialog), dialog, getClass());
    }

    /**
     * Monthly balance and bank reconciliation share one dialog, SaldoMensalDialog.
     */
    private void abrirSaldoMensalCadastro(ActionEvent event) {
        JDialog dialog = new JDialog(this,
                "Cadastro de Saldo Mensal e Conciliação Bancária - Sagres 2012", true);
        showDialog(new SaldoMensalDialog(dialog), dialog, getClass());
    }

    private void abrirCodigoReceitaExtra(ActionEvent event) {
        // Same reuse-or-create logic as abrirGestor, keyed on
        // RelacionamentoReceitaExtraDialog.instance. The despesa extra counterpart below has no
        // reuse check.
        if (RelacionamentoReceitaExtraDialog.instance != null) {
            RelacionamentoReceitaExtraDialog.instance.setVisible(true);
            RelacionamentoReceitaExtraDialog.instance.getFrame().toFront();
        } else {
            JDialog dialog = new JDialog(this,
                    "Cadastro de Códigos de Receita Extra - Sagres 2012", true);
            showDialog(new RelacionamentoReceitaExtraDialog(dialog), dialog,
                    getClass());
        }
    }

    private void abrirCodigoDespesaExtra(ActionEvent event) {
        JDialog dialog = new JDialog(this,
                "Cadastro de Códigos de Despesa Extra - Sagres 2012", true);
        showDialog(new CadastroRelacionamentoDespesaExtra(dialog), dialog,
                getClass());
    }

    /**
     * Norma de Atualização opens in a non-modal frame, reused through
     * NormaAtualizacaoFrame.instance, so it can stay open beside the main window.
     */
    private void abrirNormaAtualizacao(ActionEvent event) {
        if (NormaAtualizacaoFrame.instance != null) {
            NormaAtualizacaoFrame.instance.setVisible(true);
            NormaAtualizacaoFrame.instance.getFrame().toFront();
        } else {
            JFrame frame = new JFrame(
                    "Cadastro de Norma de Atualização - Sagres 2012");
            showFrame(new NormaAtualizacaoFrame(frame), frame,
                    getClass());
        }
    }

    private void abrirFornecedor(ActionEvent event) {
        JDialog dialog = new JDialog(this,
                "Cadastro de Fornecedores - Sagres 2012", true);
        showDialog(new FornecedorPanel(dialog), dialog,
                getClass());
    }

    private void abrirAssociacaoCodigos(ActionEvent event) {
        JDialog dialog = new JDialog(this,
                "Associação de códigos da receita orçamentária do TCE / UG - Sagres 2012", true);
        showDialog(new AssociacaoReceitaForm(dialog), dialog,
                getClass());
    }

    private void abrirReceitaPrevista(ActionEvent event) {
        JDialog dialog = new JDialog(this,
                "Cadastro de Receita Prevista - Sagres 2012", true);
        showDialog(new PrevisaoReceitaForm(dialog), dialog,
                getClass());
    }

    /**
     * Lançamento da Receita Orçamentária opens BudgetRevenueForm in a modal dialog.
     */
    private void abrirReceitaOrcamentaria(ActionEvent event) {
        JDialog dialog = new JDialog(this,
                "Cadastro de Receita Orçamentária - Sagres 2012", true);
        showDialog(new BudgetRevenueForm(dialog), dialog,
                getClass());
    }

    private void abrirReceitaExtra(ActionEvent event) {
        JDialog dialog = new JDialog(this,
                "Cadastro de Receita Extra Orçamentária - Sagres 2012", true);
        showDialog(new ReceitaExtraDialog(dialog), dialog,
                getClass());
    }

    private void abrirDespesaExtra(ActionEvent event) {
        JDialog dialog = new JDialog(this,
                "Cadastro de Despesa Extra Orçamentária - Sagres 2012", true);
        showDialog(new DespesaExtraPanel(dialog), dialog,
                getClass());
    }

    /**
     * Movimento contábil opens in a non-modal frame, reused through
     * LancamentoContabilPanel.instance.
     */
    private void abrirMovimentoContabil(ActionEvent event) {
        if (LancamentoContabilPanel.instance != null) {
            LancamentoContabilPanel.instance.setVisible(true);
            LancamentoContabilPanel.instance.getFrame().toFront();
        } else {
            JFrame frame = new JFrame(
                    "Lançamento de Movimento Contábil - Sagres 2012");
            showFrame(new LancamentoContabilPanel(frame), frame, getClass());
        }
    }

    private void abrirUnidadeOrcamentaria(ActionEvent event) {
        JDialog dialog = new JDialog(this,
                "Cadastro de Unidade Orçamentária - Sagres 2012", true);
        showDialog(new UnidadeOrcamentariaDialog(dialog), dialog,
                getClass());
    }

    /**
     * ProgramaPanel has a reuse check even though it opens as a modal dialog, unlike the ação and
     * unidade orçamentária dialogs beside it.
     */
    private void abrirPrograma(ActionEvent event) {
        if (ProgramaPanel.instance != null) {
            ProgramaPanel.instance.setVisible(true);
            ProgramaPanel.instance.getFrame().toFront();
        } else {
            JDialog dialog = new JDialog(this,
                    "Cadastro de Programa - Sagres 2012", true);
            showDialog(new ProgramaPanel(dialog), dialog,
                    getClass());
        }
    }

    private void abrirAcao(ActionEvent event) {
        JDialog dialog = new JDialog(
                this,
                "Cadastro de Ação (Projeto / Atividade / Op. Especial) - Sagres 2012",
                true);
        showDialog(new AcaoDialog(dialog), dialog, getClass());
    }

    private void abrirDotacao(ActionEvent event) {
        JDialog dialog = new JDialog(this,
                "Cadastro de Dotação - Sagres 2012", true);
        try {
            showDialog(new DotacaoCadastro(dialog), dialog,
                    getClass());
        } catch (Exception ex) {
        }
    }

    /**
     * RestosPagarPanel exposes its window as getParentFrame rather than getFrame. Apart from that
     * it follows the same reuse-or-create logic as abrirEmpenho.
     */
    private void abrirEmpenhosRestos(ActionEvent event) {
        if (RestosPagarPanel.instance != null) {
            RestosPagarPanel.instance.setVisible(true);
            RestosPagarPanel.instance.getParentFrame().toFront();
        } else {
            JFrame frame = new JFrame(
                    "Cadastro de Empenhos de Restos Inscritos - Sagres 2012");
            showFrame(new RestosPagarPanel(frame), frame, getClass());
        }
    }

    /**
     * The import dialog is modal and reused through ImportacaoDados.instance. The class is written
     * with its full package name because it is not imported.
     */
    private void abrirImportacao(ActionEvent event) {
        if (br.gov.pi.tce.sagres.gui.dados.ImportacaoDados.instance != null) {
            br.gov.pi.tce.sagres.gui.dados.ImportacaoDados.instance.setVisible(true);
            br.gov.pi.tce.sagres.gui.dados.ImportacaoDados.instance.getFrame().toFront();
        } else {
            JDialog dialog = new JDialog(this,
                    "Importação de Dados - Sagres 2012", true);
            showDialog(new br.gov.pi.tce.sagres.gui.dados.ImportacaoDados(dialog), dialog,
                    getClass());
        }
    }

    /**
     * Every RelatorioBase handler tests the same static RelatorioBase.instance. While any report
     * window is registered there, choosing a different report raises that window instead of
     * building this one. The two trailing arguments are the year and month column expressions,
     * year first and quoted.
     */
    private void abrirRelUnidadesOrcamentarias(ActionEvent event) {
        if (RelatorioBase.instance != null) {
            RelatorioBase.instance.setVisible(true);
            RelatorioBase.instance.getFrame().toFront();
        } else {
            JFrame frame = new JFrame("Unidade Orçamentária - Sagres 2012");
            // The LEFT JOIN keeps unidades orçamentárias whose ID_UGESTORAADM matches no UGESTORA
            // row; for those rows UGESTORA_DE_UGESTORA is NULL.
            showFrame(new RelatorioBase(frame, "relUnidadeOrcamentaria", null,
                    "SELECT UNIDADEORCAMENTARIA.NU_UNORCAMENTARIA AS UNIDADEORCAMENTARIA_NU_UNORCAMENTARIA, UNIDADEORCAMENTARIA.DE_UORCAMENTARIA AS UNIDADEORCAMENTARIA_DE_UORCAMENTARIA, UGESTORA.DE_UGESTORA AS UGESTORA_DE_UGESTORA, UNIDADEORCAMENTARIA.DT_MESREFERENCIA AS UGESTORA_DT_MESREFERENCIA, UNIDADEORCAMENTARIA.DT_ANOREFERENCIA AS UGESTORA_DT_ANOREFERENCIA FROM TCE.UNIDADEORCAMENTARIA UNIDADEORCAMENTARIA left JOIN TCE.UGESTORA UGESTORA ON UGESTORA.ID_UGESTORA = UNIDADEORCAMENTARIA.ID_UGESTORAADM",
                    "UNIDADEORCAMENTARIA.\"DT_ANOREFERENCIA\"", "UNIDADEORCAMENTARIA.\"DT_MESREFERENCIA\""), frame, getClass());
        }
    }

    /**
     * Inner join: only programs whose ID_UGESTORA matches a UGESTORA row are listed. Year and
     * month come from PROGRAMA.
     */
    private void abrirRelPrograma(ActionEvent event) {
        if (RelatorioBase.instance != null) {
            RelatorioBase.instance.setVisible(true);
            RelatorioBase.instance.getFrame().toFront();
        } else {
            JFrame frame = new JFrame("Programa - Sagres 2012");
            showFrame(new RelatorioBase(frame, "relPrograma", null,
                    "SELECT UGESTORA.DE_UGESTORA AS DESCRICAO_UNIDADE, PROGRAMA.DE_PROGRAMA AS DESCRICAO_PROGRAMA, PROGRAMA.NU_PROGRAMA AS NUMERO_PROGRAMA, PROGRAMA.DT_MESREFERENCIA AS MES_REFERENCIA, PROGRAMA.DT_ANOREFERENCIA AS ANO_REFERENCIA FROM TCE.UGESTORA UGESTORA INNER JOIN TCE.PROGRAMA PROGRAMA ON UGESTORA.ID_UGESTORA = PROGRAMA.ID_UGESTORA",
                    "PROGRAMA.\"DT_ANOREFERENCIA\"", "PROGRAMA.\"DT_MESREFERENCIA\""), frame, getClass());
        }
    }

    /**
     * Same shape as the programs report, run against ACAO. Actions without a matching unit are
     * dropped by the inner join.
     */
    private void abrirRelAcoes(ActionEvent event) {
        if (RelatorioBase.instance != null) {
            RelatorioBase.instance.setVisible(true);
            RelatorioBase.instance.getFrame().toFront();
        } else {
            JFrame frame = new JFrame("Ação - Sagres 2012");
            showFrame(new RelatorioBase(frame, "relAcao", null,
                    "SELECT UGESTORA.DE_UGESTORA AS DESCRICAO_UNIDADE_GESTORA, ACAO.DT_ANOREFERENCIA AS ANO_REFERENCIA, ACAO.DE_ACAO AS DESCRICAO_ACAO, ACAO.DT_MESREFERENCIA AS MES_REFERENCIA, ACAO.NU_ACAO AS CODIGO FROM TCE.UGESTORA UGESTORA INNER JOIN TCE.ACAO ACAO ON UGESTORA.ID_UGESTORA = ACAO.ID_UGESTORA ",
                    "ACAO.\"DT_ANOREFERENCIA\"", "ACAO.\"DT_MESREFERENCIA\""), frame, getClass());
        }
    }
    
    /**
     * An account appears only when both its bank code and its unit exist, because both joins are
     * inner joins.
     */
    private void abrirRelContasBancarias(ActionEvent event) {
        if (RelatorioBase.instance != null) {
            RelatorioBase.instance.setVisible(true);
            RelatorioBase.instance.getFrame().toFront();
        } else {
            JFrame frame = new JFrame("Conta Bancária - Sagres 2012");
            showFrame(new RelatorioBase(frame, "relContaBancaria", null, 
                    "SELECT UGESTORA.DE_UGESTORA AS UGESTORA_DE_UGESTORA, CADASTROCONTA.NU_AGENCIA AS CADASTROCONTA_NU_AGENCIA, CADASTROCONTA.NU_CONTA AS CADASTROCONTA_NU_CONTA, CODIGO_BANCO.NU_BANCO AS CODIGO_BANCO_NU_BANCO, CADASTROCONTA.DT_MESREFERENCIA AS CADASTROCONTA_DT_MESREFERENCIA, CADASTROCONTA.DT_ANOREFERENCIA AS CADASTROCONTA_DT_ANOREFERENCIA, CADASTROCONTA.DE_CONTA AS CADASTROCONTA_DE_CONTA FROM TCE.CODIGO_BANCO CODIGO_BANCO INNER JOIN TCE.CADASTROCONTA CADASTROCONTA ON CODIGO_BANCO.ID_BANCO = CADASTROCONTA.ID_BANCO INNER JOIN TCE.UGESTORA UGESTORA ON CADASTROCONTA.ID_UGESTORA = UGESTORA.ID_UGESTORA", 
                    "CADASTROCONTA.\"DT_ANOREFERENCIA\"", "CADASTROCONTA.\"DT_MESREFERENCIA\""), frame, getClass());
        }
    }
    
    /**
     * Lists each TCE revenue code beside the unit's own code and description taken from
     * RELACIONAMENTORECEITAORCAMENTARIA. The month and year columns come from the relationship
     * table, not from UGESTORA.
     */
    private void abrirRelCodigoReceita(ActionEvent event) {
        if (RelatorioBase.instance != null) {
            RelatorioBase.instance.setVisible(true);
            RelatorioBase.instance.getFrame().toFront();
        } else {
            JFrame frame = new JFrame("Código Receita Orçamentária - Sagres 2012");
            showFrame(new RelatorioBase(frame, "relCodigoReceitaOrcamentaria", null, 
                    "SELECT UGESTORA.DE_UGESTORA AS UGESTORA_DE_UGESTORA, RELACIONAMENTORECEITAORCAMENTARIA.DT_MESREFERENCIA AS UGESTORA_DT_MESREFERENCIA, RELACIONAMENTORECEITAORCAMENTARIA.DT_ANOREFERENCIA AS UGESTORA_DT_ANOREFERENCIA, CODIGO_RECEITAORCAMENTARIA.NU_RECEITAORCTCE AS CODIGO_RECEITAORCAMENTARIA_NU_RECEITAORCTCE, CODIGO_RECEITAORCAMENTARIA.DE_RECEITAORCTCE AS CODIGO_RECEITAORCAMENTARIA_DE_RECEITAORCTCE, RELACIONAMENTORECEITAORCAMENTARIA.NU_RECORCAMENTARIAUG AS CODIGO_UG, RELACIONAMENTORECEITAORCAMENTARIA.DE_RECEITAORCUG AS DESCRICAO_CODIGO_UG FROM TCE.UGESTORA UGESTORA INNER JOIN TCE.RELACIONAMENTORECEITAORCAMENTARIA RELACIONAMENTORECEITAORCAMENTARIA ON UGESTORA.ID_UGESTORA = RELACIONAMENTORECEITAORCAMENTARIA.ID_UGESTORA INNER JOIN TCE.CODIGO_RECEITAORCAMENTARIA CODIGO_RECEITAORCAMENTARIA ON RELACIONAMENTORECEITAORCAMENTARIA.ID_CODRECORCAMENTARIA = CODIGO_RECEITAORCAMENTARIA.ID_CODRECORCAMENTARIA", 
                    "RELACIONAMENTORECEITAORCAMENTARIA.\"DT_ANOREFERENCIA\"", 
                    "RELACIONAMENTORECEITAORCAMENTARIA.\"DT_MESREFERENCIA\""), 
                    frame, getClass());
        }
    }
    
    /**
     * The ELENCOCONTA join also requires the account to belong to the same unit as the
     * relationship. A relationship pointing at another unit's account is left out.
     */
    private void abrirRelCodigoReceitaExtra(ActionEvent event) {
        if (RelatorioBase.instance != null) {
            RelatorioBase.instance.setVisible(true);
            RelatorioBase.instance.getFrame().toFront();
        } else {
            JFrame frame = new JFrame("Código Receita Extra Orçamentária - Sagres 2012");
            showFrame(new RelatorioBase(frame, "relCodigoReceitaExtraOrcamentaria", null, 
                    "SELECT UGESTORA.DE_UGESTORA AS UGESTORA_DE_UGESTORA, RELACIONAMENTORECEITAEXTRA.DT_MESREFERENCIA AS UGESTORA_DT_MESREFERENCIA, RELACIONAMENTORECEITAEXTRA.DT_ANOREFERENCIA AS UGESTORA_DT_ANOREFERENCIA, CODIGO_RECEITAEXTRA.NU_ITEMRECEITAEXTRATCE AS CODIGO_RECEITAEXTRA_NU_ITEMRECEITAEXTRATCE, CODIGO_RECEITAEXTRA.DE_ITEMRECEITAEXTRATCE AS CODIGO_RECEITAEXTRA_DE_ITEMRECEITAEXTRATCE, ELENCOCONTA.NU_CONTACONTABIL AS ELENCOCONTA_NU_CONTACONTABIL, ELENCOCONTA.DE_CONTACONTABIL AS ELENCOCONTA_DE_CONTACONTABIL FROM TCE.CODIGO_RECEITAEXTRA CODIGO_RECEITAEXTRA INNER JOIN TCE.RELACIONAMENTORECEITAEXTRA RELACIONAMENTORECEITAEXTRA ON CODIGO_RECEITAEXTRA.ID_CODRECEITAEXTRA = RELACIONAMENTORECEITAEXTRA.ID_CODRECEITAEXTRA INNER JOIN TCE.UGESTORA UGESTORA ON RELACIONAMENTORECEITAEXTRA.ID_UGESTORA = UGESTORA.ID_UGESTORA INNER JOIN TCE.ELENCOCONTA ELENCOCONTA ON RELACIONAMENTORECEITAEXTRA.ID_ELENCOCONTAS = ELENCOCONTA.ID_ELENCOCONTAS AND UGESTORA.ID_UGESTORA = ELENCOCONTA.ID_UGESTORA", 
                    "RELACIONAMENTORECEITAEXTRA.\"DT_ANOREFERENCIA\"", 
                    "RELACIONAMENTORECEITAEXTRA.\"DT_MESREFERENCIA\""), 
                    frame, getClass());
        }
    }
    
    /**
     * Mirror of the revenue-code report for expenses. The unit match is placed on the
     * RELACIONAMENTODESPESAEXTRA join.
     */
    private void abrirRelCodigoDespesaExtra(ActionEvent event) {
        if (RelatorioBase.instance != null) {
            RelatorioBase.instance.setVisible(true);
            RelatorioBase.instance.getFrame().toFront();
        } else {
            JFrame frame = new JFrame("Código Despesa Extra Orçamentaria - Sagres 2012");
            showFrame(new RelatorioBase(frame, "relCodigoDespesaExtraOrcamentaria", null, 
                    "SELECT UGESTORA.DE_UGESTORA AS UGESTORA_DE_UGESTORA, RELACIONAMENTODESPESAEXTRA.DT_MESREFERENCIA AS UGESTORA_DT_MESREFERENCIA, RELACIONAMENTODESPESAEXTRA.DT_ANOREFERENCIA AS UGESTORA_DT_ANOREFERENCIA, CODIGO_DESPESAEXTRA.NU_ITEMDESPESAEXTRATCE AS CODIGO_DESPESAEXTRA_NU_ITEMDESPESAEXTRATCE, CODIGO_DESPESAEXTRA.DE_ITEMDESPESAEXTRATCE AS CODIGO_DESPESAEXTRA_DE_ITEMDESPESAEXTRATCE, ELENCOCONTA.NU_CONTACONTABIL AS ELENCOCONTA_NU_CONTACONTABIL, ELENCOCONTA.DE_CONTACONTABIL AS ELENCOCONTA_DE_CONTACONTABIL FROM TCE.UGESTORA UGESTORA INNER JOIN TCE.ELENCOCONTA ELENCOCONTA ON UGESTORA.ID_UGESTORA = ELENCOCONTA.ID_UGESTORA INNER JOIN TCE.RELACIONAMENTODESPESAEXTRA RELACIONAMENTODESPESAEXTRA ON ELENCOCONTA.ID_ELENCOCONTAS = RELACIONAMENTODESPESAEXTRA.ID_ELENCOCONTAS AND UGESTORA.ID_UGESTORA = RELACIONAMENTODESPESAEXTRA.ID_UGESTORA INNER JOIN TCE.CODIGO_DESPESAEXTRA CODIGO_DESPESAEXTRA ON RELACIONAMENTODESPESAEXTRA.ID_CODDESPESASEXTRA = CODIGO_DESPESAEXTRA.ID_CODDESPESASEXTRA", 
                    "RELACIONAMENTODESPESAEXTRA.\"DT_ANOREFERENCIA\"", 
                    "RELACIONAMENTODESPESAEXTRA.\"DT_MESREFERENCIA\""), 
                    frame, getClass());
        }
    }
    
    private void abrirRelatorioIndefinido(ActionEvent evt) {
    }
    
    /**
     * This query quotes every identifier. Because the quoted names are upper case, they name the
     * same objects as the unquoted form. The shown month and year come from UGESTORA, while the
     * column expressions passed last refer to RECEITAEXTRA.
     */
    private void abrirRelReceitaExtra(ActionEvent event) {
        if (RelatorioBase.instance != null) {
            RelatorioBase.instance.setVisible(true);
            RelatorioBase.instance.getFrame().toFront();
        } else {
            JFrame frame = new JFrame("Receita Extra Orçamentária - Sagres 2012");
            showFrame(new RelatorioBase(frame, "relReceitaExtraOrcamentaria", null, 
                    "SELECT UGESTORA.\"DE_UGESTORA\" AS UGESTORA_DE_UGESTORA, UGESTORA.\"DT_MESREFERENCIA\" AS UGESTORA_DT_MESREFERENCIA, UGESTORA.\"DT_ANOREFERENCIA\" AS UGESTORA_DT_ANOREFERENCIA, TIPO_RECEITA_LANCADA.\"NU_TIPORECEITALANCADA\" AS TIPO_RECEITA_LANCADA_NU_TIPORECEITALANCADA, ELENCOCONTA.\"NU_CONTACONTABIL\" AS ELENCOCONTA_NU_CONTACONTABIL, ELENCOCONTA.\"DE_CONTACONTABIL\" AS ELENCOCONTA_DE_CONTACONTABIL, CODIGO_RECEITAEXTRA.\"NU_ITEMRECEITAEXTRATCE\" AS CODIGO_RECEITAEXTRA_NU_ITEMRECEITAEXTRATCE, RECEITAEXTRA.\"VL_LANCAMENTOEXTRA\" AS RECEITAEXTRA_VL_LANCAMENTOEXTRA FROM \"TCE\".\"UGESTORA\" UGESTORA INNER JOIN \"TCE\".\"RELACIONAMENTORECEITAEXTRA\" RELACIONAMENTORECEITAEXTRA ON UGESTORA.\"ID_UGESTORA\" = RELACIONAMENTORECEITAEXTRA.\"ID_UGESTORA\" INNER JOIN \"TCE\".\"RECEITAEXTRA\" RECEITAEXTRA ON RELACIONAMENTORECEITAEXTRA.\"ID_RELACIONAMENTORECEITAEXTRA\" = RECEITAEXTRA.\"ID_RELACIONAMENTORECEITAEXTRA\" AND UGESTORA.\"ID_UGESTORA\" = RECEITAEXTRA.\"ID_UGESTORA\" INNER JOIN \"TCE\".\"TIPO_RECEITA_LANCADA\" TIPO_RECEITA_LANCADA ON RECEITAEXTRA.\"ID_TIPORECEITALANCADA\" = TIPO_RECEITA_LANCADA.\"ID_TIPORECEITALANCADA\" INNER JOIN \"TCE\".\"ELENCOCONTA\" ELENCOCONTA ON UGESTORA.\"ID_UGESTORA\" = ELENCOCONTA.\"ID_UGESTORA\" AND ELENCOCONTA.\"ID_ELENCOCONTAS\" = RELACIONAMENTORECEITAEXTRA.\"ID_ELENCOCONTAS\" INNER JOIN \"TCE\".\"CODIGO_RECEITAEXTRA\" CODIGO_RECEITAEXTRA ON RELACIONAMENTORECEITAEXTRA.\"ID_CODRECEITAEXTRA\" = CODIGO_RECEITAEXTRA.\"ID_CODRECEITAEXTRA\"", 
                    "RECEITAEXTRA.\"DT_ANOREFERENCIA\"", "RECEITAEXTRA.\"DT_MESREFERENCIA\""), frame, getClass());
        }
    }
    
    /**
     * Similar to the revenue report. Here the unit match between UGESTORA and ELENCOCONTA is
     * attached to the last ON clause instead of the ELENCOCONTA join.
     */
    private void abrirRelDespesaExtra(ActionEvent event) {
        if (RelatorioBase.instance != null) {
            RelatorioBase.instance.setVisible(true);
            RelatorioBase.instance.getFrame().toFront();
        } else {
            JFrame frame = new JFrame("Despesa Extra Orçamentária - Sagres 2012");
            showFrame(new RelatorioBase(frame, "relDespesaExtraOrcamentaria", null, 
                    "SELECT UGESTORA.\"DE_UGESTORA\" AS UGESTORA_DE_UGESTORA, UGESTORA.\"DT_MESREFERENCIA\" AS UGESTORA_DT_MESREFERENCIA, UGESTORA.\"DT_ANOREFERENCIA\" AS UGESTORA_DT_ANOREFERENCIA, TIPO_REGISTRO_DESPEXTRA.\"NU_REGISTRODESPEXTRA\" AS TIPO_REGISTRO_DESPEXTRA_NU_REGISTRODESPEXTRA, ELENCOCONTA.\"NU_CONTACONTABIL\" AS ELENCOCONTA_NU_CONTACONTABIL, ELENCOCONTA.\"DE_CONTACONTABIL\" AS ELENCOCONTA_DE_CONTACONTABIL, CODIGO_DESPESAEXTRA.\"NU_ITEMDESPESAEXTRATCE\" AS CODIGO_DESPESAEXTRA_NU_ITEMDESPESAEXTRATCE, DESPESAEXTRA.\"VL_LANCAMENTOEXTRA\" AS DESPESAEXTRA_VL_LANCAMENTOEXTRA FROM \"TCE\".\"UGESTORA\" UGESTORA INNER JOIN \"TCE\".\"RELACIONAMENTODESPESAEXTRA\" RELACIONAMENTODESPESAEXTRA ON UGESTORA.\"ID_UGESTORA\" = RELACIONAMENTODESPESAEXTRA.\"ID_UGESTORA\" INNER JOIN \"TCE\".\"CODIGO_DESPESAEXTRA\" CODIGO_DESPESAEXTRA ON RELACIONAMENTODESPESAEXTRA.\"ID_CODDESPESASEXTRA\" = CODIGO_DESPESAEXTRA.\"ID_CODDESPESASEXTRA\" INNER JOIN \"TCE\".\"ELENCOCONTA\" ELENCOCONTA ON RELACIONAMENTODESPESAEXTRA.\"ID_ELENCOCONTAS\" = ELENCOCONTA.\"ID_ELENCOCONTAS\" INNER JOIN \"TCE\".\"DESPESAEXTRA\" DESPESAEXTRA ON RELACIONAMENTODESPESAEXTRA.\"ID_RELACIONAMENTODESPESAEXTRA\" = DESPESAEXTRA.\"ID_RELACIONAMENTODESPESAEXTRA\" AND UGESTORA.\"ID_UGESTORA\" = DESPESAEXTRA.\"ID_UGESTORA\" INNER JOIN \"TCE\".\"TIPO_REGISTRO_DESPEXTRA\" TIPO_REGISTRO_DESPEXTRA ON DESPESAEXTRA.\"ID_ATUALIZACAODESPEXTRA\" = TIPO_REGISTRO_DESPEXTRA.\"ID_ATUALIZACAODESPEXTRA\" AND UGESTORA.\"ID_UGESTORA\" = ELENCOCONTA.\"ID_UGESTORA\"", 
                    "DESPESAEXTRA.\"DT_ANOREFERENCIA\"", "DESPESAEXTRA.\"DT_MESREFERENCIA\""), frame, getClass());
        }
    }
    
    /**
     * Parameter form of RelatorioBase. It passes a map whose MES_REFERENCIA and ANO_REFERENCIA
     * keys start as null, empty strings for SQL, month and year, and the report name again as the
     * last argument. In this form the month argument comes before the year, the reverse of the
     * six-argument calls.
     */
    private void abrirRelRelacaoEmpenhos(ActionEvent event) {
        if (RelatorioBase.instance != null) {
            RelatorioBase.instance.setVisible(true);
            RelatorioBase.instance.getFrame().toFront();
        } else {
            JFrame frame = new JFrame("Relação de Empenhos");
            String strSQLParametro = "";
            String paramMesReferencia = "";
            String paramAnoReferencia = "";
            Map parameterMap = new HashMap();
            parameterMap.put("MES_REFERENCIA", null);
            parameterMap.put("ANO_REFERENCIA", null);
            showFrame(new RelatorioBase(frame, "relRelacaoEmpenhos", parameterMap, 
                    strSQLParametro,  
                    paramMesReferencia, paramAnoReferencia, 
                    "relRelacaoEmpenhos"), frame, getClass());
        }
    }
    
    /**
     * Backup is offered only for the embedded database. With an external server the user sees an
     * information message and no dialog opens.
     */
    private void fazerBackup(ActionEvent event) {
        if (!LoginFrame.configDB.isBancoEmbutido()){
            JOptionPane.showMessageDialog(this,
                    "O Backup do banco de dados para usuários do Sagres 2012 em Sql Server\n"
                    + "é de responsabilidade do DBA da instituição onde o sistema está instalado.",
                    "Operação não disponível...",
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        JDialog dialog = new JDialog(this,
                "Backup - Sagres 2012", true);
        showDialog(new br.gov.pi.tce.sagres.gui.dados.BackupDialog(dialog), dialog, getClass());
    }

    /**
     * Order matters: the factory is closed and this frame disposed before the login window
     * connects again. The next MainFrame built after login overwrites the static factory and unit.
     */
    private void trocarUsuario(ActionEvent evt) {
        entityManagerFactory.close();
        dispose();
        LoginFrame login = new LoginFrame();
        login.setVisible(true);        
        login.conectarBancoPrincipal();
    }

    /**
     * Closes the factory so JPA releases its resources, disposes this frame, then exits with
     * status 0; every other window goes away with the JVM.
     */
    private void sair(ActionEvent evt) {
        entityManagerFactory.close();
        dispose();
        System.exit(0);
    }

    /**
     * Export dialog, reused through ExportacaoTce.instance. Unlike most dialogs it also receives
     * this frame as a constructor argument.
     */
    private void abrirExportacaoTce(ActionEvent event) {
        if (br.gov.pi.tce.sagres.gui.dados.ExportacaoTce.instance != null) {
            br.gov.pi.tce.sagres.gui.dados.ExportacaoTce.instance.setVisible(true);
            br.gov.pi.tce.sagres.gui.dados.ExportacaoTce.instance.getFrame().toFront();
        } else {
            JDialog dialog = new JDialog(this, "Exportação dos dados para o TCE - Sagres 2012", true);
            showDialog(new br.gov.pi.tce.sagres.gui.dados.ExportacaoTce(dialog, this), dialog,
                    getClass());
        }
    }

    /**
     * Handled by RetornoCompetenciaDialog, which also receives this frame. A new modal dialog is
     * built every time, with no reuse check.
     */
    private void abrirTratamentoDados(ActionEvent event) {
        JDialog dialog = new JDialog(this, "Tratamento de Dados - Sagres 2012", true);
        showDialog(new br.gov.pi.tce.sagres.gui.dados.RetornoCompetenciaDialog(dialog, this), dialog,
                getClass());
    }
    
    private void onSairClick(ActionEvent evt) {
        sair(null);
    }

    private void onTrocarUsuarioClick(ActionEvent evt) {
        trocarUsuario(null);
    }

    /**
     * The cast makes the null argument's type explicit for the call to abrirEmpenho; the event is
     * never read there.
     */
    private void onEmpenhoClick(ActionEvent evt) {
        abrirEmpenho((ActionEvent)null);
    }
    
    /**
     * Same parameter-map form as abrirRelRelacaoEmpenhos, with relReceitaOrcamentaria as both the
     * report name and the last argument.
     */
    private void abrirRelReceitaOrcamentariaMap(ActionEvent event) {
        if (RelatorioBase.instance != null) {
            RelatorioBase.instance.setVisible(true);
            RelatorioBase.instance.getFrame().toFront();
        } else {
            JFrame frame = new JFrame("Receita Orçamentária - Sagres 2012");
            String strSQLParametro = "";
            String paramMesReferencia = "";
            String paramAnoReferencia = "";
            Map parameterMap = new HashMap();
            parameterMap.put("MES_REFERENCIA", null);
            parameterMap.put("ANO_REFERENCIA", null);
            showFrame(new RelatorioBase(frame, "relReceitaOrcamentaria", parameterMap, 
                    strSQLParametro,  
                    paramMesReferencia, paramAnoReferencia, 
                    "relReceitaOrcamentaria"), frame, getClass());
        }
    }
    
    /**
     * The validation dialog is rebuilt on every click and is modal, so the main window waits until
     * it closes.
     */
    private void abrirValidacaoDados(ActionEvent event) {
        JDialog dialog = new JDialog(this, "Validação dos dados cadastrados - Sagres 2012", true);
        showDialog(new br.gov.pi.tce.sagres.gui.dados.ValidacaoDados(dialog), dialog,
                getClass());
    }
    
    /**
     * Parameter-map form again; report relDespesaEmpenhadaPagaNoMes, month argument before year.
     */
    private void abrirRelDespesaEmpenhadaPagaMes(ActionEvent event) {
        if (RelatorioBase.instance != null) {
            RelatorioBase.instance.setVisible(true);
            RelatorioBase.instance.getFrame().toFront();
        } else {
            JFrame frame = new JFrame("Despesa Empenhada e Paga no Mês - Sagres 2012");
            String strSQLParametro = "";
            String paramMesReferencia = "";
            String paramAnoReferencia = "";
            Map parameterMap = new HashMap();
            parameterMap.put("MES_REFERENCIA", null);
            parameterMap.put("ANO_REFERENCIA", null);
            showFrame(new RelatorioBase(frame, "relDespesaEmpenhadaPagaNoMes", parameterMap,
                    strSQLParametro,  
                    paramMesReferencia, paramAnoReferencia, 
                    "relDespesaEmpenhadaPagaNoMes"), frame, getClass());
        }
    }
    
    /**
     * Parameter-map form for relDemonstrativoDespesaPagaFonteRecurso; the empty SQL string leaves
     * the query to the named report.
     */
    private void abrirRelDespesaPagaFonteRecurso(ActionEvent event) {
        if (RelatorioBase.instance != null) {
            RelatorioBase.instance.setVisible(true);
            RelatorioBase.instance.getFrame().toFront();
        } else {
            JFrame frame = new JFrame("Despesa Paga por Fonte de Recursos - Sagres 2012");
            String strSQLParametro = "";
            String paramMesReferencia = "";
            String paramAnoReferencia = "";
            Map parameterMap = new HashMap();
            parameterMap.put("MES_REFERENCIA", null);
            parameterMap.put("ANO_REFERENCIA", null);
            showFrame(new RelatorioBase(frame, "relDemonstrativoDespesaPagaFonteRecurso", parameterMap, 
                    strSQLParametro,  
                    paramMesReferencia, paramAnoReferencia, 
                    "relDemonstrativoDespesaPagaFonteRecurso"), frame, getClass());
        }
    }
    
    /**
     * Parameter-map form for relDemonstrativoAtualizacaoOrcamentaria.
     */
    private void abrirRelAtualizacoesOrcamentarias(ActionEvent event) {
        if (RelatorioBase.instance != null) {
            RelatorioBase.instance.setVisible(true);
            RelatorioBase.instance.getFrame().toFront();
        } else {
            JFrame frame = new JFrame("Demonstrativo das Atualizações Orçamentárias - Sagres 2012");
            String strSQLParametro = "";
            String paramMesReferencia = "";
            String paramAnoReferencia = "";
            Map parameterMap = new HashMap();
            parameterMap.put("MES_REFERENCIA", null);
            parameterMap.put("ANO_REFERENCIA", null);
            showFrame(new RelatorioBase(frame, "relDemonstrativoAtualizacaoOrcamentaria", parameterMap,
                    strSQLParametro,  
                    paramMesReferencia, paramAnoReferencia, 
                    "relDemonstrativoAtualizacaoOrcamentaria"), frame, getClass());
        }
    }
    
    /**
     * Builds a RelatorioFornecedores but tests RelatorioBase.instance. An open RelatorioBase
     * window is therefore raised instead, and a second RelatorioFornecedores is not prevented by
     * this check.
     */
    private void abrirRelFornecedores(ActionEvent event) {
        if (RelatorioBase.instance != null) {
            RelatorioBase.instance.setVisible(true);
            RelatorioBase.instance.getFrame().toFront();
        } else {
            JFrame frame = new JFrame("Fornecedores - Sagres 2012");
            showFrame(new br.gov.pi.tce.sagres.gui.relatorios.RelatorioFornecedores(frame), frame, getClass());
        }
    }
    
    /**
     * Parameter-map form for relRestosPagar.
     */
    private void abrirRelRestosPagar(ActionEvent event) {
        if (RelatorioBase.instance != null) {
            RelatorioBase.instance.setVisible(true);
            RelatorioBase.instance.getFrame().toFront();
        } else {
            JFrame frame = new JFrame("Restos a Pagar - Sagres 2012");
            String strSQLParametro = "";
            String paramMesReferencia = "";
            String paramAnoReferencia = "";
            Map parameterMap = new HashMap();
            parameterMap.put("MES_REFERENCIA", null);
            parameterMap.put("ANO_REFERENCIA", null);
            showFrame(new RelatorioBase(frame, "relRestosPagar", parameterMap,
                    strSQLParametro,  
                    paramMesReferencia, paramAnoReferencia, 
                    "relRestosPagar"), frame, getClass());
        }
    }
    
    /**
     * Parameter-map form for relDemonExecucaoDespesaOrcamentaria.
     */
    private void abrirRelDemonExecucaoDespesa(ActionEvent event) {
        if (RelatorioBase.instance != null) {
            RelatorioBase.instance.setVisible(true);
            RelatorioBase.instance.getFrame().toFront();
        } else {
            JFrame frame = new JFrame("Demonstrativo da Execução da Despesa Orçamentária - Sagres 2012");
            String strSQLParametro = "";
            String paramMesReferencia = "";
            String paramAnoReferencia = "";
            Map parameterMap = new HashMap();
            parameterMap.put("MES_REFERENCIA", null);
            parameterMap.put("ANO_REFERENCIA", null);
            showFrame(new RelatorioBase(frame, "relDemonExecucaoDespesaOrcamentaria", parameterMap,
                    strSQLParametro,  
                    paramMesReferencia, paramAnoReferencia, 
                    "relDemonExecucaoDespesaOrcamentaria"), frame, getClass());
        }
    }
    
    /**
     * The financial, revenue-versus-expense and analytic reports each have their own class and
     * test their own static instance, so they do not block one another.
     */
    private void abrirDemonstrativoFinanceiro(ActionEvent event) {
        if (br.gov.pi.tce.sagres.gui.relatorios.RelatorioFinanceiro.instance != null) {
            br.gov.pi.tce.sagres.gui.relatorios.RelatorioFinanceiro.instance.setVisible(true);
            br.gov.pi.tce.sagres.gui.relatorios.RelatorioFinanceiro.instance.getFrame().toFront();
        } else {
            JFrame frame = new JFrame("Demonstrativo Financeiro - Sagres 2012");
            showFrame(new br.gov.pi.tce.sagres.gui.relatorios.RelatorioFinanceiro(frame), frame, getClass());
        }
    }
    
    private void abrirRelReceitaArrecadadaDespesa(ActionEvent event) {
        if (br.gov.pi.tce.sagres.gui.relatorios.RelatorioReceitaArrecadadaDespesa.instance != null) {
            br.gov.pi.tce.sagres.gui.relatorios.RelatorioReceitaArrecadadaDespesa.instance.setVisible(true);
            br.gov.pi.tce.sagres.gui.relatorios.RelatorioReceitaArrecadadaDespesa.instance.getFrame().toFront();
        } else {
            JFrame frame = new JFrame("Receita Arrecadada e Despesa Lançada - Sagres 2012");
            showFrame(new br.gov.pi.tce.sagres.gui.relatorios.RelatorioReceitaArrecadadaDespesa(frame), frame, getClass());
        }
    }
    
    /**
     * Lists agents with unit, type description, CPF, RG and e-mail. An agent whose type does not
     * match TIPO_AGENTEPOLITICO is dropped by the inner join.
     */
    private void abrirRelAgentesPoliticos(ActionEvent event) {
        if (RelatorioBase.instance != null) {
            RelatorioBase.instance.setVisible(true);
            RelatorioBase.instance.getFrame().toFront();
        } else {
            JFrame frame = new JFrame("Agentes Políticos - Sagres 2012");
            showFrame(new RelatorioBase(frame, "relAgentesPoliticos", null, 
                    "SELECT UGESTORA.DE_UGESTORA AS UGESTORA_DE_UGESTORA, AGENTEPOLITICO.DT_MESREFERENCIA AS UGESTORA_DT_MESREFERENCIA, AGENTEPOLITICO.DT_ANOREFERENCIA AS UGESTORA_DT_ANOREFERENCIA, AGENTEPOLITICO.NO_AGENTEPOLITICO AS AGENTEPOLITICO_NO_AGENTEPOLITICO, TIPO_AGENTEPOLITICO.DE_TIPOAGENTEPOLITICO AS TIPO_AGENTEPOLITICO_DE_TIPOAGENTEPOLITICO, AGENTEPOLITICO.NU_CPF AS AGENTEPOLITICO_NU_CPF, AGENTEPOLITICO.NU_RG AS AGENTEPOLITICO_NU_RG, AGENTEPOLITICO.NM_EMAIL AS AGENTEPOLITICO_NM_EMAIL FROM TCE.UGESTORA UGESTORA INNER JOIN TCE.AGENTEPOLITICO AGENTEPOLITICO ON UGESTORA.ID_UGESTORA = AGENTEPOLITICO.ID_UGESTORA INNER JOIN TCE.TIPO_AGENTEPOLITICO TIPO_AGENTEPOLITICO ON AGENTEPOLITICO.ID_TIPOAGENTEPOLITICO = TIPO_AGENTEPOLITICO.ID_TIPOAGENTEPOLITICO", 
                    "AGENTEPOLITICO.\"DT_ANOREFERENCIA\"", "AGENTEPOLITICO.\"DT_MESREFERENCIA\""), frame, getClass());
        }
    }
    
    /**
     * Ordenadores are joined to their agent, unit and unidade orçamentária. The unit must match
     * both the agent's and the ordenador's ID_UGESTORA.
     */
    private void abrirRelOrdenadores(ActionEvent event) {
        if (RelatorioBase.instance != null) {
            RelatorioBase.instance.setVisible(true);
            RelatorioBase.instance.getFrame().toFront();
        } else {
            JFrame frame = new JFrame("Ordenadores de Despesa - Sagres 2012");
            showFrame(new RelatorioBase(frame, "relOrdenadoresDeDespesas", null, 
                    "SELECT UGESTORA.DE_UGESTORA AS UGESTORA_DE_UGESTORA, ORDENADOR.DT_MESREFERENCIA AS UGESTORA_DT_MESREFERENCIA, ORDENADOR.DT_ANOREFERENCIA AS UGESTORA_DT_ANOREFERENCIA, UNIDADEORCAMENTARIA.DE_UORCAMENTARIA AS UNIDADEORCAMENTARIA_DE_UORCAMENTARIA, AGENTEPOLITICO.NO_AGENTEPOLITICO AS AGENTEPOLITICO_NO_AGENTEPOLITICO, ORDENADOR.DT_INICIO AS ORDENADOR_DT_INICIO, ORDENADOR.DT_FINAL AS ORDENADOR_DT_FINAL, AGENTEPOLITICO.NU_CPF AS AGENTEPOLITICO_NU_CPF FROM TCE.AGENTEPOLITICO AGENTEPOLITICO INNER JOIN TCE.ORDENADOR ORDENADOR ON AGENTEPOLITICO.ID_AGENTESPOLITICOS = ORDENADOR.ID_AGENTEPOLITICO INNER JOIN TCE.UGESTORA UGESTORA ON AGENTEPOLITICO.ID_UGESTORA = UGESTORA.ID_UGESTORA AND UGESTORA.ID_UGESTORA = ORDENADOR.ID_UGESTORA INNER JOIN TCE.UNIDADEORCAMENTARIA UNIDADEORCAMENTARIA ON ORDENADOR.ID_UNORCAMENTARIA = UNIDADEORCAMENTARIA.ID_UNORCAMENTARIA", 
                    "ORDENADOR.\"DT_ANOREFERENCIA\"", "ORDENADOR.\"DT_MESREFERENCIA\""), frame, getClass());
        }
    }
    
    /**
     * Runs the relListaTabelas report on a separate ExibeRelThread, so this handler returns at
     * once. SUBREPORT_DIR points subreports at the relative reports/ folder. Failures while
     * configuring or starting the thread are printed and shown in a message box; failures inside
     * the running thread do not reach this catch.
     */
    private void abrirTabelasInternas(ActionEvent event) {
        try {
            Map parameterMap = new HashMap();
            parameterMap.put("SUBREPORT_DIR", "reports/");
            ExibeRelThread exibeRelT = new ExibeRelThread("relListaTabelas");
            exibeRelT.configurar("reports/relListaTabelas", parameterMap, MainFrame.diretorioSaida, MainFrame.urlBancoDados, "usr_tce_sagres", "DB_PASSWORD");
            exibeRelT.start();            
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, "Não foi possível criar o arquivo com os dados. Verifique a exceção gerada na saída do console.",
                            "Erro...", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * Two spellings of the same query: substr for the embedded database and substring for the
     * external server. Each takes the first two digits of the TCE revenue code as prefixo and maps
     * them to a category; a code starting with 13 gets 'Receita Patrimonial'. Prefixes not listed
     * give a NULL descricao. VL_PREVISTO is summed per unit, month, year and code.
     */
    private void abrirRelReceitaPrevista(ActionEvent event) {
        if (RelatorioBase.instance != null) {
            RelatorioBase.instance.setVisible(true);
            RelatorioBase.instance.getFrame().toFront();
        } else {
            JFrame frame = new JFrame("Receita Prevista - Sagres 2012");
            // The embedded branch lists prefixes 90, 91, 92, 97 and 98 one by one. A code starting
            // with 92 becomes 'Dedução de Receitas de Capital' here and one starting with 93 gets
            // NULL. The other branch maps every code whose first digit is 9 to 'Dedução de
            // Receitas'.
            if(LoginFrame.configDB.isBancoEmbutido()){
                showFrame(new RelatorioBase(frame, "relReceitaPrevista", null, 
                    "select ug.DE_UGESTORA, prevRec.DT_MESREFERENCIA, prevRec.DT_ANOREFERENCIA," +
                    " substr(codReceita.NU_RECEITAORCTCE,1,2) as prefixo," +
                    " codReceita.NU_RECEITAORCTCE as codigo," +
                    " codReceita.DE_RECEITAORCTCE as subItemDesc," +
                    " (case" +
                    " when substr(codReceita.NU_RECEITAORCTCE,1,2) = '10' or substr(codReceita.NU_RECEITAORCTCE,1,2) = '11' " +
                        "then 'Receitas Tributárias'" +
                    " when substr(codReceita.NU_RECEITAORCTCE,1,2) = '12' then 'Receita de Contribuições'" +
                    " when substr(codReceita.NU_RECEITAORCTCE,1,2) = '13' then 'Receita Patrimonial'" +
                    " when substr(codReceita.NU_RECEITAORCTCE,1,2) = '14' then 'Receita Agropecuária'" +
                    " when substr(codReceita.NU_RECEITAORCTCE,1,2) = '15' then 'Receita Industrial'" +
                    " when substr(codReceita.NU_RECEITAORCTCE,1,2) = '16' then 'Receita de Serviços'" +
                    " when substr(codReceita.NU_RECEITAORCTCE,1,2) = '17' then 'Transferências Correntes'" +
                    " when substr(codReceita.NU_RECEITAORCTCE,1,2) = '19' then 'Outras Receitas Correntes'" +
                    " when substr(codReceita.NU_RECEITAORCTCE,1,2) = '20' or substr(codReceita.NU_RECEITAORCTCE,1,2) = '21' then 'Receitas de Capital'" +
                    " when substr(codReceita.NU_RECEITAORCTCE,1,2) = '22' then 'Alienação de Bens'" +
                    " when substr(codReceita.NU_RECEITAORCTCE,1,2) = '23' then 'Amortização de Empréstimos'" +
                    " when substr(codReceita.NU_RECEITAORCTCE,1,2) = '24' then 'Transferências de Capital'" +
                    " when substr(codReceita.NU_RECEITAORCTCE,1,2) = '25' then 'Outras Receitas de Capital'" +
                    " when substr(codReceita.NU_RECEITAORCTCE,1,2) = '70' or substr(codReceita.NU_RECEITAORCTCE,1,2) = '71' " +
                        "then 'Receita Correntes'" +
                    " when substr(codReceita.NU_RECEITAORCTCE,1,2) = '72' then 'Receita de Contribuições'" +
                    " when substr(codReceita.NU_RECEITAORCTCE,1,2) = '73' then 'Receita Patrimonial'" +
                    " when substr(codReceita.NU_RECEITAORCTCE,1,2) = '74' then 'Receita Agropecuária'" +
                    " when substr(codReceita.NU_RECEITAORCTCE,1,2) = '75' then 'Receita Industrial'" +
                    " when substr(codReceita.NU_RECEITAORCTCE,1,2) = '76' then 'Receita de Serviços'" +
                    " when substr(codReceita.NU_RECEITAORCTCE,1,2) = '77' then 'Transferências Correntes'" +
                    " when substr(codReceita.NU_RECEITAORCTCE,1,2) = '79' then 'Outras Receitas Correntes'" +
                    " when substr(codReceita.NU_RECEITAORCTCE,1,2) = '80' or substr(codReceita.NU_RECEITAORCTCE,1,2) = '81' then 'Receitas de Capital'" +
                    " when substr(codReceita.NU_RECEITAORCTCE,1,2) = '82' then 'Alienação de Bens'" +
                    " when substr(codReceita.NU_RECEITAORCTCE,1,2) = '83' then 'Amortização de Empréstimos'" +
                    " when substr(codReceita.NU_RECEITAORCTCE,1,2) = '84' then 'Transferências de Capital'" +
                    " when substr(codReceita.NU_RECEITAORCTCE,1,2) = '85' then 'Outras Receitas de Capital'" +
                    " when substr(codReceita.NU_RECEITAORCTCE,1,2) = '90' or substr(codReceita.NU_RECEITAORCTCE,1,2) = '91' then 'Dedução de Receitas'" +
                    " when substr(codReceita.NU_RECEITAORCTCE,1,2) = '92' then 'Dedução de Receitas de Capital'" +
                    " when substr(codReceita.NU_RECEITAORCTCE,1,2) = '97' then 'Dedução de Receitas Correntes'" +
                    " when substr(codReceita.NU_RECEITAORCTCE,1,2) = '98' then 'Dedução de Receitas de Capital'" +
                    " end) as descricao," +
                    " sum(prevRec.VL_PREVISTO) valor" +
                    " from tce.PREVISAORECEITA prevRec" +
                    " LEFT join tce.RELACIONAMENTORECEITAORCAMENTARIA relRecOrc" +
                    " on relRecOrc.ID_RELRECEITAORCAMENTARIA = prevRec.ID_RELRECEITAORCAMENTARIA" +
                    " LEFT join tce.CODIGO_RECEITAORCAMENTARIA codReceita" +
                    " on codReceita.ID_CODRECORCAMENTARIA = relRecOrc.ID_CODRECORCAMENTARIA" +
                    " LEFT join tce.UGESTORA ug" +
                    " on ug.ID_UGESTORA = relRecOrc.ID_UGESTORA" +
                    " group by ug.DE_UGESTORA, prevRec.DT_MESREFERENCIA, " +
                    "prevRec.DT_ANOREFERENCIA, substr(codReceita.NU_RECEITAORCTCE,1,2)," +
                    " codReceita.NU_RECEITAORCTCE, codReceita.DE_RECEITAORCTCE" ,
                    "prevRec.\"DT_ANOREFERENCIA\"", "prevRec.\"DT_MESREFERENCIA\""), frame, getClass());
            }else{
                // External-server branch: same columns, joins and grouping. Only the function name
                // and the single-digit deduction rule differ.
                showFrame(new RelatorioBase(frame, "relReceitaPrevista", null, 
                    "select ug.DE_UGESTORA, prevRec.DT_MESREFERENCIA, prevRec.DT_ANOREFERENCIA," +
                    " substring(codReceita.NU_RECEITAORCTCE,1,2) as prefixo," +
                    " codReceita.NU_RECEITAORCTCE as codigo," +
                    " codReceita.DE_RECEITAORCTCE as subItemDesc," +
                    " (case" +
                    " when substring(codReceita.NU_RECEITAORCTCE,1,2) = '10' or substring(codReceita.NU_RECEITAORCTCE,1,2) = '11' " +
                        "then 'Receitas Tributárias'" +
                    " when substring(codReceita.NU_RECEITAORCTCE,1,2) = '12' then 'Receita de Contribuições'" +
                    " when substring(codReceita.NU_RECEITAORCTCE,1,2) = '13' then 'Receita Patrimonial'" +
                    " when substring(codReceita.NU_RECEITAORCTCE,1,2) = '14' then 'Receita Agropecuária'" +
                    " when substring(codReceita.NU_RECEITAORCTCE,1,2) = '15' then 'Receita Industrial'" +
                    " when substring(codReceita.NU_RECEITAORCTCE,1,2) = '16' then 'Receita de Serviços'" +
                    " when substring(codReceita.NU_RECEITAORCTCE,1,2) = '17' then 'Transferências Correntes'" +
                    " when substring(codReceita.NU_RECEITAORCTCE,1,2) = '19' then 'Outras Receitas Correntes'" +
                    " when substring(codReceita.NU_RECEITAORCTCE,1,2) = '20' or substring(codReceita.NU_RECEITAORCTCE,1,2) = '21' then 'Receitas de Capital'" +
                    " when substring(codReceita.NU_RECEITAORCTCE,1,2) = '22' then 'Alienação de Bens'" +
                    " when substring(codReceita.NU_RECEITAORCTCE,1,2) = '23' then 'Amortização de Empréstimos'" +
                    " when substring(codReceita.NU_RECEITAORCTCE,1,2) = '24' then 'Transferências de Capital'" +
                    " when substring(codReceita.NU_RECEITAORCTCE,1,2) = '25' then 'Outras Receitas de Capital'" +
                    " when substring(codReceita.NU_RECEITAORCTCE,1,2) = '70' or substring(codReceita.NU_RECEITAORCTCE,1,2) = '71' " +
                        "then 'Receita Correntes'" +
                    " when substring(codReceita.NU_RECEITAORCTCE,1,2) = '72' then 'Receita de Contribuições'" +
                    " when substring(codReceita.NU_RECEITAORCTCE,1,2) = '73' then 'Receita Patrimonial'" +
                    " when substring(codReceita.NU_RECEITAORCTCE,1,2) = '74' then 'Receita Agropecuária'" +
                    " when substring(codReceita.NU_RECEITAORCTCE,1,2) = '75' then 'Receita Industrial'" +
                    " when substring(codReceita.NU_RECEITAORCTCE,1,2) = '76' then 'Receita de Serviços'" +
                    " when substring(codReceita.NU_RECEITAORCTCE,1,2) = '77' then 'Transferências Correntes'" +
                    " when substring(codReceita.NU_RECEITAORCTCE,1,2) = '79' then 'Outras Receitas Correntes'" +
                    " when substring(codReceita.NU_RECEITAORCTCE,1,2) = '80' or substring(codReceita.NU_RECEITAORCTCE,1,2) = '81' then 'Receitas de Capital'" +
                    " when substring(codReceita.NU_RECEITAORCTCE,1,2) = '82' then 'Alienação de Bens'" +
                    " when substring(codReceita.NU_RECEITAORCTCE,1,2) = '83' then 'Amortização de Empréstimos'" +
                    " when substring(codReceita.NU_RECEITAORCTCE,1,2) = '84' then 'Transferências de Capital'" +
                    " when substring(codReceita.NU_RECEITAORCTCE,1,2) = '85' then 'Outras Receitas de Capital'" +
                    " when substring(codReceita.NU_RECEITAORCTCE,1,1) = '9' then 'Dedução de Receitas'" +
                    "end) as descricao," +
                    " sum(prevRec.VL_PREVISTO) valor" +
                    " from tce.PREVISAORECEITA prevRec" +
                    " LEFT join tce.RELACIONAMENTORECEITAORCAMENTARIA relRecOrc" +
                    " on relRecOrc.ID_RELRECEITAORCAMENTARIA = prevRec.ID_RELRECEITAORCAMENTARIA" +
                    " LEFT join tce.CODIGO_RECEITAORCAMENTARIA codReceita" +
                    " on codReceita.ID_CODRECORCAMENTARIA = relRecOrc.ID_CODRECORCAMENTARIA" +
                    " LEFT join tce.UGESTORA ug" +
                    " on ug.ID_UGESTORA = relRecOrc.ID_UGESTORA" +
                    " group by ug.DE_UGESTORA, prevRec.DT_MESREFERENCIA, " +
                    "prevRec.DT_ANOREFERENCIA, substring(codReceita.NU_RECEITAORCTCE,1,2)," +
                    " codReceita.NU_RECEITAORCTCE, codReceita.DE_RECEITAORCTCE" ,
                    "prevRec.\"DT_ANOREFERENCIA\"", "prevRec.\"DT_MESREFERENCIA\""), frame, getClass());
           }
        }
    }
    
    /**
     * Opens a fixed address in the default browser when java.awt.Desktop is supported; otherwise
     * nothing happens. URI and browser errors are caught and produce no message.
     */
    private void abrirSiteTce(ActionEvent event) {
        try {
            URI uriMySite = new URI("http://www.instituicao.example");
            Desktop desktop = null;
            if (Desktop.isDesktopSupported()) {
                desktop = Desktop.getDesktop();
            }
            if (desktop != null) {
                desktop.browse(uriMySite);
            }
        } catch (IOException | URISyntaxException ex) {
        }

    }
    
    /**
     * Reuses an open RelatorioDemonstrativoAnalitico through its own static instance; otherwise a
     * new frame is built.
     */
    private void abrirDemonstrativoAnalitico(ActionEvent event) {
        if (br.gov.pi.tce.sagres.gui.relatorios.RelatorioDemonstrativoAnalitico.instance != null) {
            br.gov.pi.tce.sagres.gui.relatorios.RelatorioDemonstrativoAnalitico.instance.setVisible(true);
            br.gov.pi.tce.sagres.gui.relatorios.RelatorioDemonstrativoAnalitico.instance.getFrame().toFront();
        } else {
            JFrame frame = new JFrame("Demonstrativo Analítico - Sagres 2012");
            showFrame(new br.gov.pi.tce.sagres.gui.relatorios.RelatorioDemonstrativoAnalitico(frame), frame, getClass());
        }
    }

    private void abrirPessoa(ActionEvent evt) {
    }

    /**
     * Every join except the one to UGESTORA is inner. A dotação missing any of its function,
     * subfunction, program, action, category, nature, modality or element codes is left out, while
     * a missing unit only blanks codUG and descUG.
     */
    private void abrirRelQuadroDetalhamento(ActionEvent event) {
        if (RelatorioBase.instance != null) {
            RelatorioBase.instance.setVisible(true);
            RelatorioBase.instance.getFrame().toFront();
        } else {
            JFrame frame = new JFrame("Quadro de Detalhamento da Despesa - Sagres 2012");
            showFrame(new RelatorioBase(frame, "relQDD", null, 
                    "select uo.NU_UNORCAMENTARIA codUO, uo.DE_UORCAMENTARIA descUO, ug.NU_UGESTORA codUG, ug.DE_UGESTORA descUG, " +
"do.DT_ANOREFERENCIA anoRef, do.DT_MESREFERENCIA mesRef, " +
"cf.NU_FUNCAO as funcao, csf.NU_SUBFUNCAO as subfuncao, pr.NU_PROGRAMA as programa," +
" ac.NU_ACAO as acao, ac.DE_ACAO as descAcao, cce.NU_CATECONOMICA as catEconomica, " +
"cnd.NU_NATDESPESA as natDespesa, " +
"cmd.NU_MODALIDADEDESPESA as modDespesa, ced.NU_ELEMENTODESPESA as eleDespesa, ced.DE_ELEMENTO as descEleDespesa," +
" do.VL_ORCADO as vlDotacao " +
"from tce.UNIDADEORCAMENTARIA uo " +
"join tce.DOTACAO do " +
"on uo.ID_UNORCAMENTARIA = do.ID_UNORCAMENTARIA " +
"left join tce.UGESTORA ug " +
"on do.ID_UGESTORA = ug.ID_UGESTORA " +
"join tce.CODIGO_FUNCAO cf " +
"on do.ID_CODFUNCAO = cf.ID_CODFUNCAO " +
"join tce.CODIGO_SUBFUNCAO csf " +
"on do.ID_CODSUBFUNCAO = csf.ID_CODSUBFUNCAO " +
"join tce.PROGRAMA pr " +
"on do.ID_PROGRAMA = pr.ID_PROGRAMA " +
"join tce.ACAO ac " +
"on do.ID_ACAO = ac.ID_ACAO " +
"join tce.CODIGO_CATEGORIAECONOMICA cce " +
"on do.ID_CODCATECONOMICA = cce.ID_CODCATECONOMICA " +
"join tce.CODIGO_NATUREZADESPESA cnd " +
"on do.ID_CODNATDESPESA = cnd.ID_CODNATDESPESA " +
"join tce.CODIGO_MODALIDADEDESPESA cmd " +
"on do.ID_MODALIDADEDESPESA = cmd.ID_MODALIDADEDESPESA " +
"join tce.CODIGO_ELEMENTODESPESA ced " +
"on do.ID_CODELEMENTODESPESA = ced.ID_CODELEMENTODESPESA"
                    , "do.\"DT_ANOREFERENCIA\"", "do.\"DT_MESREFERENCIA\""), frame, getClass());
        }
        
    }

    /**
     * Parameter-map form for relReceitaArrecadada, month argument before year.
     */
    private void abrirRelReceitaArrecadada(ActionEvent event) {
        if (RelatorioBase.instance != null) {
            RelatorioBase.instance.setVisible(true);
            RelatorioBase.instance.getFrame().toFront();
        } else {
            JFrame frame = new JFrame("Receita Arrecadada - Sagres 2012");
            String strSQLParametro = "";
            String paramMesReferencia = "";
            String paramAnoReferencia = "";
            Map parameterMap = new HashMap();
            parameterMap.put("MES_REFERENCIA", null);
            parameterMap.put("ANO_REFERENCIA", null);
            showFrame(new RelatorioBase(frame, "relReceitaArrecadada", parameterMap,
                    strSQLParametro,  
                    paramMesReferencia, paramAnoReferencia, 
                    "relReceitaArrecadada"), frame, getClass());
        }
    }

    /**
     * Maintenance follows the same rule as backup: only the embedded database gets the
     * ManutencaoBanco dialog, and other configurations get an information message.
     */
    private void abrirManutencao(ActionEvent event) {
        if (!LoginFrame.configDB.isBancoEmbutido()){
            JOptionPane.showMessageDialog(this,
                    "A manutenção do banco de dados para usuários do Sagres 2012 em Sql Server\n"
                    + "é de responsabilidade do DBA da instituição onde o sistema está instalado.",
                    "Operação não disponível...",
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        JDialog dialog = new JDialog(this,
                "Manutenção - Sagres 2012", true);
        showDialog(new br.gov.pi.tce.sagres.gui.dados.ManutencaoBanco(dialog), dialog, getClass());
    }

    /**
     * Both transfer forms are plain modal dialogs rebuilt on every click. Received transfers use
     * TransferenciaRecebidaForm and granted ones TransferenciaConcedidaPanel.
     */
    private void abrirTransferenciaRecebida(ActionEvent event) {
        JDialog dialog = new JDialog(this,
                "Cadastro de Tranferência Recebida - Sagres 2012", true);
        showDialog(new TransferenciaRecebidaForm(dialog), dialog,
                getClass());
    }

    private void abrirTransferenciaConcedida(ActionEvent event) {
        JDialog dialog = new JDialog(this,
                "Cadastro de Tranferência Concedida - Sagres 2012", true);
        showDialog(new TransferenciaConcedidaPanel(dialog), dialog,
                getClass());
    }

    /**
     * Sums each monthly balance's conciliations, negating those whose type number is 4 or 5.
     * Conciliations of 100 with type 1 and 30 with type 4 give 100 - 30 = 70, and a balance with
     * no conciliations gets 0.00 instead of NULL. VL_SALDO is a grouping column, so it is shown
     * once per row rather than summed.
     */
    private void abrirRelSaldoMensal(ActionEvent event) {
        if (RelatorioBase.instance != null) {
            RelatorioBase.instance.setVisible(true);
            RelatorioBase.instance.getFrame().toFront();
        } else {
            JFrame frame = new JFrame("Saldo Mensal - Sagres 2012");
            showFrame(new RelatorioBase(frame, "relSaldoMensal", null, 
                    "SELECT UGESTORA.DE_UGESTORA AS UGESTORA_DE_UGESTORA, SALDOMENSAL.DT_MESREFERENCIA AS UGESTORA_DT_MESREFERENCIA, SALDOMENSAL.DT_ANOREFERENCIA AS UGESTORA_DT_ANOREFERENCIA, CODIGO_BANCO.NU_BANCO AS CODIGO_BANCO_NU_BANCO, CADASTROCONTA.NU_CONTA AS CADASTROCONTA_NU_CONTA, CADASTROCONTA.DE_CONTA AS CADASTROCONTA_DE_CONTA, SALDOMENSAL.VL_SALDO AS SALDO_DO_EXTRATO, (CASE WHEN SUM(CONCILIACAOBANCARIA.VL_CONCILIADO) IS NULL THEN 0.00 ELSE SUM((case when tipo_conciliacao.NU_TIPOCONCILIACAO in (4,5) then CONCILIACAOBANCARIA.VL_CONCILIADO * -1 ELSE CONCILIACAOBANCARIA.VL_CONCILIADO end))END) AS CONCILIACOES FROM TCE.SALDOMENSAL SALDOMENSAL LEFT JOIN TCE.CONCILIACAOBANCARIA CONCILIACAOBANCARIA ON SALDOMENSAL.ID_SALDOMENSAL = CONCILIACAOBANCARIA.ID_SALDOMENSAL LEFT JOIN TCE.TIPO_CONCILIACAO TIPO_CONCILIACAO ON CONCILIACAOBANCARIA.ID_TIPOCONCILIACAO = TIPO_CONCILIACAO.ID_TIPOCONCILIACAO INNER JOIN TCE.UGESTORA UGESTORA ON SALDOMENSAL.ID_UGESTORA = UGESTORA.ID_UGESTORA LEFT JOIN TCE.CADASTROCONTA CADASTROCONTA ON SALDOMENSAL.ID_CADASTROCONTAS = CADASTROCONTA.ID_CADASTROCONTAS LEFT JOIN TCE.CODIGO_BANCO CODIGO_BANCO ON CADASTROCONTA.ID_BANCO = CODIGO_BANCO.ID_BANCO GROUP BY UGESTORA.DE_UGESTORA, SALDOMENSAL.DT_MESREFERENCIA, SALDOMENSAL.DT_ANOREFERENCIA, CODIGO_BANCO.NU_BANCO, CADASTROCONTA.NU_CONTA, CADASTROCONTA.DE_CONTA, SALDOMENSAL.VL_SALDO ", 
                    "SALDOMENSAL.\"DT_ANOREFERENCIA\"", "SALDOMENSAL.\"DT_MESREFERENCIA\""), frame, getClass());
        }
    }
    
    /**
     * Coloca o painel no diálogo, acrescenta a versão ao título, centraliza e mostra o diálogo.
     */
    public static JDialog showDialog(JPanel panel, JDialog dialog, Class<?> cls) {
        // The panel replaces the dialog's whole content pane, so the panel's own layout decides
        // what the dialog shows.
        dialog.setContentPane(panel);
        // Disposing on close frees the dialog, so the next menu click builds a new one.
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Appends the version to the existing title. "Cadastro de Gestor - Sagres 2012" becomes
        // "Cadastro de Gestor - Sagres 2012 v.1.9".
        dialog.setTitle(dialog.getTitle() + " v." + appVersion);
        // pack() runs before positioning so that centering uses the real size.
        dialog.pack();
        // A null argument centers the window on the screen, not on the main frame.
        dialog.setLocationRelativeTo(null);
        // For the modal dialogs built in this class, this call blocks until the dialog closes, so
        // the return runs only afterwards. The cls argument is not read by this method.
        dialog.setVisible(true);
        return dialog;
    }

    /**
     * Coloca o painel no frame, centraliza e mostra o frame passado por parâmetro.
     * 
     * @param panel
     *            Painel de conteúdo.
     * @param frame
     *            Frame a ser mostrado.
     * @param cls
     *            Classe usada para carregar o ícone.
     */
    public static JFrame showFrame(JPanel panel, JFrame frame, Class<?> cls) {
        frame.setContentPane(panel);
        // Same steps as showDialog, but a JFrame is never modal, so this method returns as soon as
        // the frame is visible while the frame stays open.
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        frame.setTitle(frame.getTitle() + " v." + appVersion);
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
        // The icon is set after the frame is already visible. Because the path starts with a
        // slash, it is looked up from the classpath root through cls.
        frame.setIconImage(new ImageIcon(cls.getResource("/img/iconeTCE.jpg")).getImage());
        return frame;
    }

    /**
     * Returns the live field, not a copy of its text, so code holding this frame can read or
     * change what the info bar shows.
     */
    public JTextField getTxtCompetencia() {
        return txtCompetencia;
    }
    
    /**
     * Reads the VersaoBanco row inside one transaction and walks the upgrade chain. Each if tests
     * the number the previous step may have just set, so a database at 1.6 runs the 1.7, 1.8 and
     * 1.9 steps in one pass and ends at 1.9. The managed entity's new number is written at commit.
     * A database already at 1.9, or holding any unlisted number, runs nothing.
     */
    private void atualizarBanco() {
        EntityManager em = entityManagerFactory.createEntityManager();
        em.getTransaction().begin();
        // get(0) needs at least one row. The query has no ORDER BY, so with several rows the
        // database decides which one is read.
        VersaoBanco versao = (VersaoBanco) em.createQuery("FROM VersaoBanco").getResultList().get(0);
        try {
            // The methods for steps 1.1 through 1.8 have empty bodies, so for those versions only
            // the stored number changes.
            if (versao.getNumero().equals("1.0")) {
                atualizarParaVersao11();
                versao.setNumero("1.1");
            }
            if (versao.getNumero().equals("1.1")) {
                atualizarParaVersao12();
                versao.setNumero("1.2");
            }
            if (versao.getNumero().equals("1.2")) {
                atualizarParaVersao13();
                versao.setNumero("1.3");
            }
            if (versao.getNumero().equals("1.3")) {
                atualizarParaVersao14();
                versao.setNumero("1.4");
            }
            if (versao.getNumero().equals("1.4")) {
                atualizarParaVersao15();
                versao.setNumero("1.5");
            }
            if (versao.getNumero().equals("1.5")) {
                atualizarParaVersao16();
                versao.setNumero("1.6");
            }
            if (versao.getNumero().equals("1.6")) {
                atualizarParaVersao17();
                versao.setNumero("1.7");
            }
            if (versao.getNumero().equals("1.7")) {
                atualizarParaVersao18();
                versao.setNumero("1.8");
            }
            if (versao.getNumero().equals("1.8")) {
                atualizarParaVersao19();
                versao.setNumero("1.9");
            }            
        } catch (Exception ex) {
            em.getTransaction().rollback();
            em.close();            
            return;
        }
        em.getTransaction().commit();
        em.close();
    }

    public void atualizarParaVersao11() {

    }

    public void atualizarParaVersao12() {

    }

    public void atualizarParaVersao13() {

    }

    public void atualizarParaVersao14() {
        
    }

    public void atualizarParaVersao15() {
        
    }

    public void atualizarParaVersao16() {
        
    }

    public void atualizarParaVersao17() {
        
    }

    public void atualizarParaVersao18() {
        
    }

    /**
     * Four passes in order: copy code tables from the UG database, create missing administrative
     * units for the current unit, remove administrative units no longer listed for it, and set the
     * Dotacao import period. The first two throw RuntimeException on failure, which stops the
     * chain; the last two only print their errors.
     */
    public void atualizarParaVersao19() {
        sincronizarCodigosUGestora();
        sincronizarUnidadesGestorasAdm();
        removerUnidadesAdmOrfas();
        atualizarClasseImportacao();
    }
    
    /**
     * Reads from LoginFrame.emf, the UG database, every administrative code whose unit code starts
     * with the current unit's first three characters; '201004' gives the LIKE pattern '201%'. The
     * code must have at least three characters, or substring throws before the try.
     */
    private void sincronizarCodigosUGestora() {
        EntityManager emBancoUG = LoginFrame.emf.createEntityManager();
        EntityManager emBancoPrincipal = entityManagerFactory.createEntityManager();
        List<CodigoUGestoraAdm> resultList = emBancoUG.createQuery("From CodigoUGestoraAdm where codigoUnidadeGestora.codigoUG like :prefixo")
                .setParameter("prefixo", unidadeGestora.getCodigoUG().substring(0, 3) + "%").getResultList();
        try {
            emBancoPrincipal.getTransaction().begin();
            for (CodigoUGestoraAdm ugestoraAdm : resultList) {
                // Each row is copied field by field into new objects, one for the administrative
                // code and one for its parent code, before they are merged into the main database.
                CodigoUGestoraAdm ugAux = new CodigoUGestoraAdm();
                ugAux.setDescricao(ugestoraAdm.getDescricao());
                ugAux.setNumeroUGAdm(ugestoraAdm.getNumeroUGAdm());
                ugAux.setStatus(ugestoraAdm.getStatus());
                ugAux.setCodigoUnidadeGestora(ugestoraAdm.getCodigoUnidadeGestora());
                ugAux.setIdCodUGestora(ugestoraAdm.getIdCodUGestora());
                
                CodigoUGestora cugAux = new CodigoUGestora();
                cugAux.setCodigoUG(ugestoraAdm.getCodigoUnidadeGestora().getCodigoUG());
                cugAux.setDescricao(ugestoraAdm.getCodigoUnidadeGestora().getDescricao());
                cugAux.setLiberada(ugestoraAdm.getCodigoUnidadeGestora().getLiberada());
                cugAux.setMesReferencia(ugestoraAdm.getCodigoUnidadeGestora().getMesReferencia());
                cugAux.setAnoInicial(ugestoraAdm.getCodigoUnidadeGestora().getAnoInicial());
                cugAux.setIdCodUGestora(ugestoraAdm.getCodigoUnidadeGestora().getIdCodUGestora());
                cugAux.setSerial(ugestoraAdm.getCodigoUnidadeGestora().getSerial());
                
                // The check uses the natural key, not the id. A code already stored under the same
                // codigoUG is left unchanged even if its description differs in the UG database.
                if(!existeCodigoUGestora(emBancoPrincipal, cugAux)){
                    emBancoPrincipal.merge(cugAux);
                }
                
                // Same check for administrative codes, keyed on numeroUGAdm alone, whatever unit
                // the stored row belongs to.
                if(!existeCodigoUGestoraAdm(emBancoPrincipal, ugAux)){
                    emBancoPrincipal.merge(ugAux);
                }                    
            }
            // One transaction covers the whole list. If any query or merge fails, nothing from
            // this pass is kept and the RuntimeException reaches atualizarBanco.
            emBancoPrincipal.getTransaction().commit();
            emBancoPrincipal.close();
            emBancoUG.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            emBancoPrincipal.getTransaction().rollback();
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * True when at least one CodigoUGestoraAdm with this number exists; duplicate rows also return
     * true.
     */
    private boolean existeCodigoUGestoraAdm(EntityManager em, CodigoUGestoraAdm cod){
        List resultList = em.createQuery("From CodigoUGestoraAdm where numeroUGAdm = :numero")
                .setParameter("numero", cod.getNumeroUGAdm()).getResultList();
        return !resultList.isEmpty();
    }
    
    /**
     * True when at least one CodigoUGestora with this codigoUG exists in the given EntityManager's
     * database.
     */
    private boolean existeCodigoUGestora(EntityManager em, CodigoUGestora cod){
        List resultList = em.createQuery("From CodigoUGestora where codigoUG = :codigoUG")
                .setParameter("codigoUG", cod.getCodigoUG()).getResultList();
        return !resultList.isEmpty();
    }
    
    /**
     * Matches the current unit's code exactly this time. Each administrative code missing from the
     * main database's UnidadeGestoraAdm becomes a new entity with description, number and status
     * copied, linked to the static unidadeGestora.
     */
    private void sincronizarUnidadesGestorasAdm(){
        EntityManager emBancoUG = LoginFrame.emf.createEntityManager();
        EntityManager emBancoPrincipal = entityManagerFactory.createEntityManager();
        
        List<CodigoUGestoraAdm> resultList = emBancoUG.createQuery("From CodigoUGestoraAdm where codigoUnidadeGestora.codigoUG = :codigoUG")
                .setParameter("codigoUG", unidadeGestora.getCodigoUG()).getResultList();
        try {
            emBancoPrincipal.getTransaction().begin();
            for (CodigoUGestoraAdm cod : resultList) {
                // existeUnidadeGestoraAdm uses getSingleResult. Two stored rows with the same
                // number raise NonUniqueResultException, which that method does not catch, so this
                // whole pass rolls back.
                if(!existeUnidadeGestoraAdm(cod.getNumeroUGAdm(), emBancoPrincipal)){
                    UnidadeGestoraAdm ugAdm = new UnidadeGestoraAdm();
                    ugAdm.setDescricao(cod.getDescricao());
                    ugAdm.setNumeroUGAdm(cod.getNumeroUGAdm());
                    ugAdm.setStatus(cod.getStatus());
                    ugAdm.setUnidadeGestora(unidadeGestora);
                    emBancoPrincipal.persist(ugAdm);
                }
            }
            emBancoPrincipal.getTransaction().commit();
            emBancoPrincipal.close();
            emBancoUG.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            emBancoPrincipal.getTransaction().rollback();
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * Loads every UnidadeGestoraAdm from the main database, whatever its unit. Each number not
     * found among the current unit's codes in the UG database is passed to
     * removerUnidadeGestoraAdm. No JPA transaction is begun here, and errors are printed without
     * being rethrown, so atualizarBanco goes on.
     */
    private void removerUnidadesAdmOrfas(){
        EntityManager emBancoUG = LoginFrame.emf.createEntityManager();
        EntityManager emBancoPrincipal = entityManagerFactory.createEntityManager();        
        
        List<UnidadeGestoraAdm> resultList = emBancoPrincipal.createQuery("From UnidadeGestoraAdm").getResultList();
        try {            
            // Rows numbered A, B and C in the main database, with only A and C listed for this
            // unit in the UG database, lead to exactly one delete, for B.
            for (UnidadeGestoraAdm cod : resultList) {
                if(!existeCodigoUGestoraAdmNaUG(cod.getNumeroUGAdm(), emBancoUG)){
                    removerUnidadeGestoraAdm(cod.getNumeroUGAdm());                    
                }
            }            
            emBancoPrincipal.close();
            emBancoUG.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            emBancoPrincipal.getTransaction().rollback();
        }
    }
    
    /**
     * Only NoResultException maps to false. Any other failure of the query, including several
     * matching rows, propagates to the caller.
     */
    private boolean existeUnidadeGestoraAdm(String numero, EntityManager em) {
        boolean existe = false;
        
        try {
            UnidadeGestoraAdm ugAdm = (UnidadeGestoraAdm) em.createQuery("From UnidadeGestoraAdm where numeroUGAdm = :numero")
                    .setParameter("numero", numero).getSingleResult();
            existe = true;
        } catch (NoResultException e) {
            existe = false;
        }
        
        return existe;
    }
    
    /**
     * Matches both the number and the current unit's code, so a number listed only under another
     * unit counts as missing here.
     */
    private boolean existeCodigoUGestoraAdmNaUG(String numero, EntityManager em) {        
        boolean existe = false;
        try {
            CodigoUGestoraAdm ugAdm = (CodigoUGestoraAdm) em.createQuery("From CodigoUGestoraAdm where numeroUGAdm = :numero and "
                    + " codigoUnidadeGestora.codigoUG = :codigoUG")
                    .setParameter("numero", numero)
                    .setParameter("codigoUG", unidadeGestora.getCodigoUG()).getSingleResult();
            existe = true;
        } catch (NoResultException e) {
            existe = false;
        }

        return existe;
    }
    
    /**
     * Opens its own JDBC connection from the configured user and password and the UG database's
     * Hibernate URL and driver. It then deletes the tce.UGestoraAdm rows whose nu_CodUGestoraAdm
     * equals the given number. Failures are logged at SEVERE and never rethrown.
     */
    private void removerUnidadeGestoraAdm(String codigoUGAdm) {
        Statement statement = null;
        br.gov.pi.tce.sagres.utils.ConexaoJdbc conexao = null;
        
        try {

            conexao = new br.gov.pi.tce.sagres.utils.ConexaoJdbc(LoginFrame.configDB.getUsuario(), LoginFrame.configDB.getSenha(), 
                    (String) LoginFrame.configDB.getParametrosBancoUG().get("hibernate.connection.url"), 
                    (String) LoginFrame.configDB.getParametrosBancoUG().get("hibernate.connection.driver_class"));  

            statement = conexao.getConexao().createStatement();
            conexao.executar("DELETE FROM tce.UGestoraAdm WHERE nu_CodUGestoraAdm = '"
                    + codigoUGAdm + "'");            
            conexao.fechar();
        } catch (SQLException ex) {
            Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
        } catch (Exception ex) {
            Logger.getLogger(MainFrame.class.getName()).log(Level.SEVERE, null, ex);
        } finally {            
            // The finally block releases the statement and the connection again; any exception
            // raised while doing so is ignored.
            try {
                statement.close();
                conexao.fechar();                
            } catch (SQLException ex) {                
            } catch (Exception ex) { 
            }
        }
    }

    /**
     * Sets periodo to 'anual/mensal' on every ClasseImportacao named 'Dotacao'. The same
     * EntityManager loads the entities before the transaction starts, so they stay managed and the
     * change is flushed at commit. With no matching rows it commits an empty transaction.
     */
    private void atualizarClasseImportacao() {
        EntityManager em = entityManagerFactory.createEntityManager();
        List<ClasseImportacao> resultList = em.createQuery("From ClasseImportacao where nome = 'Dotacao'").getResultList();
        try {
            em.getTransaction().begin();
            for (ClasseImportacao classeImportacao : resultList) {
                classeImportacao.setPeriodo("anual/mensal");
                em.persist(classeImportacao);
            }
            em.getTransaction().commit();
            em.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            em.getTransaction().rollback();
        }
    }
}
