/*
 * Runs the login window that opens the main database, checks it against identifiers kept in a
 * local file, and then opens the per-unit database for the chosen unidade gestora. The constructor
 * only builds widgets and loads configDB. conectarBancoPrincipal must run next: it sets the static
 * emf and the entityManager field that nearly every query here uses, and it fills the UUID fields
 * that verificarIntegridadeUG later compares. efetuarLogin checks the user against the main
 * database, seeds an empty unit database from serialized archives on first use, and hands the unit
 * factory to MainFrame before closing emf.
 */
package br.gov.pi.tce.sagres.gui;

import br.gov.pi.tce.sagres.annotation.ArquivoTexto;
import br.gov.pi.tce.sagres.entity.v2012.CadastroConta;
import br.gov.pi.tce.sagres.entity.v2012.ClasseExportacao;
import br.gov.pi.tce.sagres.entity.v2012.ClasseImportacao;
import br.gov.pi.tce.sagres.entity.v2012.CodigoBanco;
import br.gov.pi.tce.sagres.entity.v2012.CodigoCategoriaEconomica;
import br.gov.pi.tce.sagres.entity.v2012.CodigoDespesaExtra;
import br.gov.pi.tce.sagres.entity.v2012.CodigoElementoDespesa;
import br.gov.pi.tce.sagres.entity.v2012.CodigoFuncao;
import br.gov.pi.tce.sagres.entity.v2012.CodigoModalidadeDespesa;
import br.gov.pi.tce.sagres.entity.v2012.CodigoNaturezaDespesa;
import br.gov.pi.tce.sagres.entity.v2012.CodigoReceitaExtra;
import br.gov.pi.tce.sagres.entity.v2012.CodigoReceitaOrcamentaria;
import br.gov.pi.tce.sagres.entity.v2012.CodigoSubFuncao;
import br.gov.pi.tce.sagres.entity.v2012.CodigoSubelemento;
import br.gov.pi.tce.sagres.entity.v2012.CodigoUF;
import br.gov.pi.tce.sagres.entity.v2012.CodigoUGestora;
import br.gov.pi.tce.sagres.entity.v2012.CodigoUGestoraAdm;
import br.gov.pi.tce.sagres.entity.v2012.ConfigDB;
import br.gov.pi.tce.sagres.entity.v2012.ControleTabela;
import br.gov.pi.tce.sagres.entity.v2012.Fornecedor;
import br.gov.pi.tce.sagres.entity.v2012.TipoAcao;
import br.gov.pi.tce.sagres.entity.v2012.TipoAdministracao;
import br.gov.pi.tce.sagres.entity.v2012.TipoAgentePolitico;
import br.gov.pi.tce.sagres.entity.v2012.TipoAlteracaoOrcamentaria;
import br.gov.pi.tce.sagres.entity.v2012.TipoAtoJuridico;
import br.gov.pi.tce.sagres.entity.v2012.TipoConciliacao;
import br.gov.pi.tce.sagres.entity.v2012.TipoConta;
import br.gov.pi.tce.sagres.entity.v2012.TipoContaBancaria;
import br.gov.pi.tce.sagres.entity.v2012.TipoCredor;
import br.gov.pi.tce.sagres.entity.v2012.TipoDescentralizacao;
import br.gov.pi.tce.sagres.entity.v2012.TipoDocumentoBancario;
import br.gov.pi.tce.sagres.entity.v2012.TipoDocumentoFiscal;
import br.gov.pi.tce.sagres.entity.v2012.TipoEmpenho;
import br.gov.pi.tce.sagres.entity.v2012.TipoEstadoCivil;
import br.gov.pi.tce.sagres.entity.v2012.TipoFonteRecurso;
import br.gov.pi.tce.sagres.entity.v2012.TipoFonteRecursoOrcamentaria;
import br.gov.pi.tce.sagres.entity.v2012.TipoLancamento;
import br.gov.pi.tce.sagres.entity.v2012.TipoModalidadeLicitacao;
import br.gov.pi.tce.sagres.entity.v2012.TipoMovimentoContabil;
import br.gov.pi.tce.sagres.entity.v2012.TipoNatureza;
import br.gov.pi.tce.sagres.entity.v2012.TipoNormaAtualizacao;
import br.gov.pi.tce.sagres.entity.v2012.TipoReceitaLancada;
import br.gov.pi.tce.sagres.entity.v2012.TipoRegistroDespExtra;
import br.gov.pi.tce.sagres.entity.v2012.TipoRetencao;
import br.gov.pi.tce.sagres.entity.v2012.TipoSistemaContabil;
import br.gov.pi.tce.sagres.entity.v2012.TipoTecnico;
import br.gov.pi.tce.sagres.entity.v2012.TipoTransferencia;
import br.gov.pi.tce.sagres.entity.v2012.UnidadeGestora;
import br.gov.pi.tce.sagres.entity.v2012.UnidadeGestoraAdm;
import br.gov.pi.tce.sagres.entity.v2012.Usuario;
import br.gov.pi.tce.sagres.entity.v2012.VersaoBanco;
import br.gov.pi.tce.sagres.gui.despesaextra.CadastroUnidadeGestora;
import br.gov.pi.tce.sagres.gui.despesaextra.CadastroUsuario;
import br.gov.pi.tce.sagres.utils.CompactadorZip;
import br.gov.pi.tce.sagres.utils.ConexaoJdbc;
import br.gov.pi.tce.sagres.utils.DataListener;
import br.gov.pi.tce.sagres.utils.ErrorReporter;

import com.microsoft.sqlserver.jdbc.SQLServerException;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.EntityTransaction;
import javax.persistence.NoResultException;
import javax.persistence.Persistence;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;

/**
 * Implements DataListener so that the unit-registration screen opened by abrirCadastroUG can call
 * accept back and refresh the unit list. Nearly all state is shared between event handlers through
 * the fields below, so the call order described for each method matters.
 */
public class LoginFrame extends javax.swing.JFrame implements DataListener {

    /**
     * Both archive names resolve against the working directory. Every importer extracts the
     * archive next to itself, reads the .dat files it needs and deletes them afterwards, so the
     * archive itself must stay in place for later extractions.
     */
    private final String arquivoUGZip = "UG.zip";
    private final String arquivoBaseInicialZip = "baseInicial.zip";
    /**
     * Overwritten by every user lookup: validarCredenciais, obterSenhaUsuario and
     * obterEmailUsuario all assign it. It therefore holds whoever was matched last. efetuarLogin
     * reads the name from it when opening MainFrame.
     */
    private Usuario usuarioLogado;
    private Logger logger = Logger.getLogger(LoginFrame.class);
    /**
     * Static factory for the main database. It is assigned in conectarBancoPrincipal and closed
     * both by efetuarLogin, once MainFrame is shown, and by sair. Entity managers created from it
     * cannot be used after either close.
     */
    public static EntityManagerFactory emf;
    /**
     * Main-database entity manager used by almost every query in this class. It is also handed to
     * the registration screens. It is null until conectarBancoPrincipal runs, and efetuarLogin
     * replaces it with a new one.
     */
    EntityManager entityManager;
    /**
     * Static configuration loaded once by the constructor. lerClientProperties and criarEmfUG
     * write substituted URLs back into its parameter maps, so every later reader of those maps
     * sees the concrete values, not the placeholders.
     */
    public static ConfigDB configDB;

       // Integridade
    private boolean bancoConsistente = false;
    /**
     * Holds the result of verificarIntegridadeUG, stored during login. The bancoConsistente flag
     * above holds the main-database result from verificarIntegridade. Only the F11 key handler
     * reads the two flags.
     */
    private boolean ugConsistente = false;
    /**
     * The first three UUIDs come from the main database: the UUID column, the UUID_MAIN column,
     * and the file under the user's home directory. verificarIntegridade sets all three, and
     * verificarIntegridadeUG reuses uuidBanco, so the main check must run before the unit check.
     */
    private UUID uuidBanco = null;
    private UUID uuidBancoMain = null;
    private UUID uuidArquivo = null;
    /**
     * The next three UUIDs come from the chosen unit: the uuid stored on its CodigoUGestora row in
     * the main database, and the UUID and UUID_MAIN columns of the unit database's VERSAOBANCO.
     * All are filled by verificarIntegridadeUG.
     */
    private UUID uuidGestora = null;
    private UUID uuidBancoUG = null;
    private UUID uuidBancoMainUG = null;
   
    /**
     * Builds the widgets, centres the frame and loads the database configuration. It opens no
     * database connection. For a non-embedded database it also resolves host and port from
     * client.properties. The user-field key listener is attached last, after
     * inicializarComponentes has created that field.
     */
    public LoginFrame() {
        inicializarComponentes();

        // Must follow inicializarComponentes, whose final pack() fixes the frame size. Centring
        // needs that size to place the window in the middle of the screen.
        setLocationRelativeTo(null);

        
         // Carrega a configuração do banco de dados do arquivo configDB.dat
        configDB = carregarConfigDB();

        // An embedded configuration keeps its stored URLs as they are. Only a server database has
        // {ip} and {port} placeholders that need filling from client.properties.
        if (!configDB.isBancoEmbutido()) {
            // Lê o IP e a porta do banco do arquivo "client.properties"
            lerClientProperties();
        }


        campoUsuario.addKeyListener(new CampoUsuarioKeyListener());
    }

  

    /**
     * Reads a single Java-serialized ConfigDB object from configDB.dat in the working directory. A
     * missing file shows an error dialog and returns null. Stream or class-loading errors are only
     * logged and also return null.
     */
    private ConfigDB carregarConfigDB() {
        File arquivo = new File("configDB.dat");
        try {
            FileInputStream fis = new FileInputStream(arquivo);
            ObjectInputStream ois = new ObjectInputStream(fis);
            return (ConfigDB) ois.readObject();
        } catch (FileNotFoundException ex) {
            JOptionPane.showMessageDialog(this,
                    "Atenção! Não foi possível encontrar o arquivo 'configDB.dat'\n"
                    + "para a configuração do banco de dados.",
                    "Arquivo não encontrado...", JOptionPane.ERROR_MESSAGE);

            return null;
        } catch (IOException ex) {
            logger.error("Capturando configuração do banco: ", ex);
            return null;
        } catch (ClassNotFoundException ex) {
            logger.error("Capturando configuração do banco: ", ex);
            return null;
        }
    }

    /**
     * Scans client.properties line by line and keeps the last ip and port values found. It
     * substitutes them into the {ip} and {port} placeholders of both the main and the unit
     * connection URLs. The value starts after a one-character separator. For example, "port=1433"
     * gives substring(5) = "1433", and "ip=host1" gives substring(3) = "host1". If a key never
     * appears, its placeholder is replaced with an empty string. A missing file ends the program.
     */
    private void lerClientProperties(){
         try {
            ArquivoTexto arquivoTexto = new ArquivoTexto(new File("client.properties"));

            arquivoTexto.abrir();

            String linha = "";
            String ip ="";
            String port ="";
            
            linha = arquivoTexto.lerLinha();
            
            while (linha != null) {
                // Any line whose text starts with "ip" is taken as the host line, and any line
                // starting with "port" as the port line. Other keys sharing those prefixes would
                // be read as well.
                if (linha.startsWith("ip")) {
                    ip = linha.substring(3);
                }else if (linha.startsWith("port")) {
                    port = linha.substring(5);
                }
                
                
                linha = arquivoTexto.lerLinha();
            }

            // The same substitution runs on both maps. The main database and every unit database
            // therefore end up on the same server and port.
            String value = (String) configDB.getParametrosBancoPrincipal().get("hibernate.connection.url");
            value = value.replace("{ip}", ip);
            value = value.replace("{port}", port);
            configDB.getParametrosBancoPrincipal().put("hibernate.connection.url", value);
            
           value = (String) configDB.getParametrosBancoUG().get("hibernate.connection.url");
            value = value.replace("{ip}", ip);
            value = value.replace("{port}", port);
            configDB.getParametrosBancoUG().put("hibernate.connection.url", value);
            
            arquivoTexto.fechar();
            
        } catch (FileNotFoundException ex) {
                JOptionPane.showMessageDialog(this,
                    "Atenção! Não foi possível ler o arquivo client.properties com as propriedades do banco de dados.",
                    "Arquivo não encontrado...", JOptionPane.ERROR_MESSAGE);
                // Without the file no server URL can be completed, so the program exits right
                // after the dialog instead of continuing with placeholder URLs.
                System.exit(0);
        }catch (IOException ex) {
            logger.error("Capturando propriedades: ", ex);
        }
    }
    
    /**
     * Creates every widget field, wires the buttons to their handlers and lays out the two panels
     * and the status line with GroupLayout. All widget fields are non-null only after this runs,
     * which is why the constructor calls it first.
     */
    private void inicializarComponentes() {
        panelDadosAcesso = new javax.swing.JPanel();
        lblUsuario = new javax.swing.JLabel();
        campoUsuario = new javax.swing.JTextField();
        lblSenha = new javax.swing.JLabel();
        btnNovoUsuario = new javax.swing.JButton();
        campoSenha = new javax.swing.JPasswordField();
        btnRecuperarSenha = new javax.swing.JButton();
        panelAcoes = new javax.swing.JPanel();
        btnEntrar = new javax.swing.JButton();
        btnSair = new javax.swing.JButton();
        lblUnidadeGestora = new javax.swing.JLabel();
        comboUG = new javax.swing.JComboBox();
        btnAdicionarUG = new javax.swing.JButton();
        campoStatus = new javax.swing.JTextField();

        // Closing the window ends the JVM directly, without passing through sair.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Login - Sagres 2012");
        // The icon images are loaded from the classpath under /img, so those resources must ship
        // with the program.
        setIconImage(new javax.swing.ImageIcon(getClass().getResource("/img/iconeTCE.jpg")).getImage());
        setResizable(false);

        panelDadosAcesso.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Dados de Acesso"));

        lblUsuario.setText("Usuário:");

        lblSenha.setText("Senha:");

        btnNovoUsuario.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/add.png")));
        btnNovoUsuario.setText("Novo Usuário");
        btnNovoUsuario.setFocusable(false);
        btnNovoUsuario.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                abrirCadastroUsuario(evt);
            }
        });

        // Pressing Enter in the password field fires this action and runs the same login as the
        // Entrar button.
        campoSenha.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSenhaEnter(evt);
            }
        });

        btnRecuperarSenha.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/E-mail 1.png")));
        btnRecuperarSenha.setText("Recuperar Senha");
        btnRecuperarSenha.setFocusable(false);
        btnRecuperarSenha.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                recuperarSenha(evt);
            }
        });

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(panelDadosAcesso);
        panelDadosAcesso.setLayout(jPanel1Layout);
        // The numbers are preferred widths in pixels, for example 224 for the recovery button and
        // 309 for the text fields. Short.MAX_VALUE lets those components grow. Because the frame
        // is not resizable, these preferred sizes decide its final size after pack().
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(btnNovoUsuario)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnRecuperarSenha, javax.swing.GroupLayout.DEFAULT_SIZE, 224, Short.MAX_VALUE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(lblSenha)
                            .addComponent(lblUsuario))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(campoSenha, javax.swing.GroupLayout.DEFAULT_SIZE, 309, Short.MAX_VALUE)
                            .addComponent(campoUsuario, javax.swing.GroupLayout.DEFAULT_SIZE, 309, Short.MAX_VALUE))))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblUsuario)
                    .addComponent(campoUsuario, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblSenha)
                    .addComponent(campoSenha, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(13, 13, 13)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(btnRecuperarSenha, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(btnNovoUsuario, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(14, Short.MAX_VALUE))
        );

        panelAcoes.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Ações"));

        btnEntrar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/login.png")));
        btnEntrar.setText("Entrar");
        btnEntrar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                efetuarLogin(evt);
            }
        });

        btnSair.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/sairLogin.png")));
        btnSair.setText("Sair");
        btnSair.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                sair(evt);
            }
        });

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(panelAcoes);
        panelAcoes.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(btnEntrar, javax.swing.GroupLayout.PREFERRED_SIZE, 160, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(btnSair, javax.swing.GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(22, 22, 22)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(btnEntrar, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(btnSair))
                .addGap(29, 29, 29))
        );

        lblUnidadeGestora.setText("Unidade Gestora:");

        btnAdicionarUG.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/lancamentos.png")));
        btnAdicionarUG.setToolTipText("Clique aqui para adicionar uma unidade gestora.");
        btnAdicionarUG.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                abrirCadastroUG(evt);
            }
        });

        // Read-only, red status line. Each long-running step writes a progress message into it and
        // then calls repaint().
        campoStatus.setEditable(false);
        campoStatus.setForeground(new java.awt.Color(204, 0, 0));
        campoStatus.setText("Inicializando...");

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(campoStatus, javax.swing.GroupLayout.DEFAULT_SIZE, 761, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(lblUnidadeGestora)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(comboUG, 0, 623, Short.MAX_VALUE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnAdicionarUG, javax.swing.GroupLayout.PREFERRED_SIZE, 44, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(panelDadosAcesso, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(18, 18, 18)
                        .addComponent(panelAcoes, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(panelAcoes, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(panelDadosAcesso, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(campoStatus, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(lblUnidadeGestora)
                        .addComponent(comboUG, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(btnAdicionarUG, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // Sizes the frame from its components' preferred sizes. The constructor centres it only
        // after this call.
        pack();
    }

    /**
     * Login sequence. It checks the credentials, then offers to fill in a missing e-mail. It then
     * builds the unit factory, seeds the unit database if the unit is not there yet, runs the unit
     * integrity check, and opens MainFrame. Every early return leaves this window open and the
     * main factory usable so the user can retry. Only the path that gets past credential checking
     * closes emf and disposes the window.
     */
    private void efetuarLogin(java.awt.event.ActionEvent evt) {
        campoStatus.setText("Verificando usuário e senha... Aguarde!");
        campoStatus.repaint();

        if (validarCredenciais()) {
            // Se o usuário não possui email da UG confirmar
            if (obterEmailUsuario().equals("")) {
                Object[] options = {"Sim", "Não"};
                int resp = -1;
                resp = JOptionPane.showOptionDialog(null,
                        "O seu usuário não possui e-mail cadastrado no sistema Sagres.\n"
                        + "É importante cadastrar um e-mail válido pois em caso de perda da\n"
                        + "sua senha de acesso, a mesma poderá ser encaminhada para este e-mail.\n\n"
                        + "Deseja atualizar o seu cadastro e incluir um e-mail válido?",
                        "Atenção!!!", JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE, null, options, options[0]);

                // showOptionDialog returns the index of the chosen option. "Sim" is index 0, which
                // equals OK_OPTION, so it opens user registration and abandons the login. "Não"
                // (1) or closing the dialog (-1) continues the login without an e-mail.
                if (resp == JOptionPane.OK_OPTION) {
                    abrirCadastroUsuario(evt);
                    return;
                }
            }

            campoStatus.setText("Conectando na base de dados da UG... Aguarde!");
            campoStatus.repaint();

            // Cria a fábrica de entidades relativa à UG selecionada
            EntityManagerFactory emfUG = criarEmfUG();

            if (emfUG != null) {
                // Obtém o código da UG
                Object obj = comboUG.getSelectedItem();
                CodigoUGestora codigoUGestora = null;

                // validarCredenciais has already required a CodigoUGestora selection. This check
                // guards the cast in case the selection changed in between.
                if (obj instanceof CodigoUGestora) {
                    codigoUGestora = (CodigoUGestora) obj;
                } else {
                    campoUsuario.requestFocus();
                    return;
                }

                EntityManager em = emfUG.createEntityManager();

                // True when the unit database has no UnidadeGestora row with this code, which
                // means this is the first login for this unit. If the query fails, ugNaoExiste
                // reports false and seeding is skipped.
                if (ugNaoExiste(codigoUGestora.getCodigoUG(), em)) {
                    campoStatus.setText("Cadastrando dados iniciais... Isto pode demorar alguns instantes!");
                    campoStatus.repaint();
                    // On failure carregarDadosIniciaisUG has already shown a dialog and rolled
                    // back. Returning here leaves the unit database without its UnidadeGestora
                    // row, so the next attempt tries seeding again.
                    if (!carregarDadosIniciaisUG(codigoUGestora, em)) {
                        campoUsuario.requestFocus();

                        return;
                    }

                    // Cria os diretórios relacionados à UG selecionada
                    criarDiretoriosUG(codigoUGestora);
                }

                // Pesquisa a UG na base
                UnidadeGestora ug = buscarUnidadeGestora(codigoUGestora.getCodigoUG(), em);

                // The unit integrity check needs a main-database manager to write the unit's UUID
                // into CODIGO_UGESTORA. A separate manager from the main factory is used for that,
                // while em stays on the unit database.
                entityManager = emf.createEntityManager();
                EntityManager emPrinc = emf.createEntityManager();
                // Verifica integridade UG
                ugConsistente = verificarIntegridadeUG(emPrinc, em, codigoUGestora);

                // MainFrame receives the unit factory, which stays open. The main factory is
                // closed just below, so from here on only the unit database remains in use.
                MainFrame principal = new MainFrame(emfUG, ug, usuarioLogado.getNome());
                principal.setVisible(true);
            }

            emf.close();

            dispose();

        } else {
            campoStatus.setText("Informe seu usuário e senha. Em caso de perda da senha de acesso, clique no botão \"Recuperar Senha\".");
            campoStatus.repaint();
            campoUsuario.requestFocus();
        }
    }

    /**
     * Closes the current main entity manager and the main factory before ending the process. The
     * button is disabled while conectarBancoPrincipal runs, so emf is set by the time it can be
     * clicked.
     */
    private void sair(java.awt.event.ActionEvent evt) {
        if (entityManager != null) {
            entityManager.close();
        }
        emf.close();

        System.exit(0);
    }

    /**
     * Keeps a single registration window through the static CadastroUnidadeGestora.instancia. A
     * second click brings the existing window to the front. A new window gets the main
     * entityManager and registers this frame as listener, so saving a unit calls accept and
     * reloads the unit list.
     */
    private void abrirCadastroUG(java.awt.event.ActionEvent evt) {
        if (CadastroUnidadeGestora.instancia != null) {
            CadastroUnidadeGestora.instancia.setVisible(true);
            CadastroUnidadeGestora.instancia.getFrame().toFront();
        } else {
            // Cria o JFrame da tela
            JFrame frame = new JFrame("Cadastro de Unidade Gestora - Sagres 2012");

            // Cria e chama o metodo que exibe a tela de cadastro
            CadastroUnidadeGestora cadCodigoUGestora = new CadastroUnidadeGestora(frame, entityManager);
            cadCodigoUGestora.setDataListener(this);

            MainFrame.showFrame(cadCodigoUGestora, frame, getClass());
        }
    }

    /**
     * Opens user registration for the selected unit. Nothing happens without a CodigoUGestora
     * selection. When the unit already has an Administrador user, the typed credentials must be
     * valid and belong to an Administrador. With no administrator yet, the screen opens without
     * any credentials, so the first user can be created.
     */
    private void abrirCadastroUsuario(java.awt.event.ActionEvent evt) {
        // Verifica se tem Unidade Gestora cadastrada
        Object obj = comboUG.getSelectedItem();
        if (!(obj instanceof CodigoUGestora)) {
            return;
        }

        boolean possuiAdministrador = possuiAdministrador((CodigoUGestora) obj);

        // Trace: if an administrator exists and the credentials are valid for an "Operador", the
        // call is blocked. If they belong to an "Administrador", it passes. If the password is
        // wrong, validarCredenciais shows its dialog and the call is blocked. If no administrator
        // exists, the && short-circuits and validarCredenciais never runs, so no dialog appears.
        if (possuiAdministrador && (!validarCredenciais()
                || (usuarioLogado != null && !usuarioLogado.getNivel().equals("Administrador")))) {
            campoStatus.setText("Para cadastrar um novo usuário, informe o usuário e senha do Administrador.");

            return;
        }

        if (CadastroUsuario.instancia != null) {
            CadastroUsuario.instancia.setVisible(true);
            CadastroUsuario.instancia.getFrame().toFront();
        } else {
            // Cria o JFrame da tela
            JFrame frame = new JFrame("Cadastro de Usuário - Sagres 2012");
            // Cria e chama o metodo que exibe a tela de cadastro usuário
            MainFrame.showFrame(new CadastroUsuario(frame, entityManager, (CodigoUGestora) obj), frame, getClass());
        }
    }

    /**
     * The event is not needed: efetuarLogin only forwards it to abrirCadastroUsuario, which never
     * reads it.
     */
    private void onSenhaEnter(java.awt.event.ActionEvent evt) {
        efetuarLogin((ActionEvent) null);
    }

    /**
     * Password recovery. It looks up the user's e-mail, shows a notice when there is none, and
     * then still builds an ErrorReporter. The subject holds the user name, the unit text and
     * MainFrame.appVersion. It then sends the unit, the user name and the stored password read by
     * obterSenhaUsuario. Both lookups reassign usuarioLogado.
     */
    private void recuperarSenha(java.awt.event.ActionEvent evt) {
        String emailUsuario = obterEmailUsuario();

        if (emailUsuario.equals("")) {
            JOptionPane.showMessageDialog(this, campoUsuario.getText() + " o(a) sr(a) " + " não possui um e-mail cadastrado no sistema Sagres-Desktop!!!\n\n"
                    + "Caso deseje prosseguir com a recuperação dos seus dados de acesso, será enviado \n"
                    + "um e-mail para o TCE-PE notificando o seu pedido de recuperação de senha.\n"
                    + "Em seguida entre em contato com o setor de informática do TCE-PE, informe o nome do\n"
                    + "usuário, a Unidade Gestora e um endereço de e-mail válido para o qual a senha possa\n"
                    + "ser encaminhada.",
                    "Pedido de Recuperação de Senha - Sagres", JOptionPane.ERROR_MESSAGE);
        }

        ErrorReporter email = new ErrorReporter(emailUsuario, "Processo de Recuperação de Senha do Usuário "
                + campoUsuario.getText() + " da Unidade Gestora " + comboUG.getSelectedItem().toString()
                + "-Sagres Desktop - v" + MainFrame.appVersion);

        email.enviar(comboUG.getSelectedItem().toString(), campoUsuario.getText(), obterSenhaUsuario());
    }

    /**
     * An empty or null result means the unit database lacks this unit. A query failure shows the
     * generic database dialog and answers false, which efetuarLogin treats as "already seeded".
     */
    private boolean ugNaoExiste(String codigoUG, EntityManager manager) {
        try {
            List resultList = manager.createQuery("From UnidadeGestora where codigoUG = '"
                    + codigoUG + "'").getResultList();

            return (resultList == null || resultList.size() == 0);
        } catch (Exception e) {
            tratarErro(e, "primeiroAcesso da tela de Login");
            return false;
        }
    }

    /**
     * Matches name, password text and unit id in one query. The password is compared directly with
     * the stored senha value. Only the no-match case is caught: it shows a dialog, returns false
     * and leaves usuarioLogado as it was. A duplicate match throws from getSingleResult out of
     * this method. Without a CodigoUGestora selection the method returns false silently.
     */
    private boolean validarCredenciais() {
        Object selectedItem = comboUG.getSelectedItem();

        if (selectedItem == null || !(selectedItem instanceof CodigoUGestora)) {
            return false;
        }

        CodigoUGestora gestora = (CodigoUGestora) selectedItem;

        try {
            usuarioLogado = (Usuario) entityManager.createQuery("From Usuario where nome = :nome "
                    + "and senha = :senha "
                    + "and unidadeGestora.idCodUGestora = " + gestora.getIdCodUGestora())
                    .setParameter("nome", campoUsuario.getText())
                    .setParameter("senha", String.valueOf(campoSenha.getPassword()))
                    .getSingleResult();
        } catch (NoResultException e) {
            JOptionPane.showMessageDialog(this, "Atenção! Usuário e/ou senha inválido.",
                    "Dados inválidos...", JOptionPane.ERROR_MESSAGE);

            return false;
        }

        return true;
    }

    /**
     * Finds the user by name within the selected unit and returns the stored password, or an empty
     * string when there is no match or the value is null. Without a unit selection no query runs,
     * and the value comes from whatever usuarioLogado already holds.
     */
    private String obterSenhaUsuario() {
        Object selectedItem = comboUG.getSelectedItem();

        if (selectedItem != null && selectedItem instanceof CodigoUGestora) {
            CodigoUGestora gestora = (CodigoUGestora) selectedItem;

            try {
                usuarioLogado = (Usuario) entityManager.createQuery("From Usuario where nome = :nome "
                        + "and unidadeGestora.idCodUGestora = " + gestora.getIdCodUGestora())
                        .setParameter("nome", campoUsuario.getText())
                        .getSingleResult();
            } catch (NoResultException e) {
                JOptionPane.showMessageDialog(this, "Atenção! Este usuário não existe para esta unidade gestora!!",
                        "Usuário não existe", JOptionPane.ERROR_MESSAGE);

                return "";
            }
        }

        String senha = usuarioLogado.getSenha();

        if (senha != null) {
            return senha.toString();
        }

        return "";
    }

    /**
     * Same lookup as obterSenhaUsuario, but returns the e-mail. Callers treat an empty string as
     * "no e-mail registered", so an unknown user also yields an empty string, after its own
     * dialog.
     */
    private String obterEmailUsuario() {
        Object selectedItem = comboUG.getSelectedItem();

        if (selectedItem != null && selectedItem instanceof CodigoUGestora) {
            CodigoUGestora gestora = (CodigoUGestora) selectedItem;

            try {
                usuarioLogado = (Usuario) entityManager.createQuery("From Usuario where nome = :nome "
                        + "and unidadeGestora.idCodUGestora = " + gestora.getIdCodUGestora())
                        .setParameter("nome", campoUsuario.getText())
                        .getSingleResult();
            } catch (NoResultException e) {
                JOptionPane.showMessageDialog(this, "Atenção! Este usuário não existe para esta unidade gestora!!",
                        "Usuário não existe", JOptionPane.ERROR_MESSAGE);

                return "";
            }
        }

        String email = usuarioLogado.getEmail();

        if (email != null) {
            return email.toString();
        }

        return "";
    }

    /**
     * Logs the exception together with the class name and the given label, then shows one generic
     * database-error dialog, whatever the cause.
     */
    private void tratarErro(Exception e, String metodo) {
        logger.error(this.getClass().getName() + " - metodo " + metodo, e);
        JOptionPane.showMessageDialog(this, "Atenção! Um erro ao conectar com o banco de dados impediu" + "\n"
                + "o sistema de verificar sua base de dados. Entre em contato o suporte técnico.", "Erro...", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Fills the combo with units whose liberada flag is true, replacing the previous model. When
     * none are released, verificarPrimeiroAcesso imports the archived units only if the table is
     * completely empty. The combo is not rebuilt in that call, so imported units appear only when
     * carregarUGs runs again, for example through accept.
     */
    private void carregarUGs() {
        campoStatus.setText("Listando Unidades Gestoras autorizadas... Aguarde!");
        campoStatus.repaint();

        List resultList = entityManager.createQuery("From CodigoUGestora where liberada = true").getResultList();

        if (resultList == null || resultList.size() == 0) {
            verificarPrimeiroAcesso();
            campoStatus.setText("Clique no ícone à direita para adicionar a Unidade Gestora.");
            campoStatus.repaint();
        } else {
            campoStatus.setText("Informe seu usuário e senha.");
            campoStatus.repaint();

            DefaultComboBoxModel model = new DefaultComboBoxModel();
            for (CodigoUGestora codigoUGestora : (List<CodigoUGestora>) resultList) {
                model.addElement(codigoUGestora);
            }
            comboUG.setModel(model);
        }
    }

    /**
     * Disabling puts "Aguarde..." in the user field. Re-enabling clears that field, so any text
     * typed before the call is lost.
     */
    private void habilitarComponentes(boolean habilitado) {

        if (!habilitado) {
            campoUsuario.setText("Aguarde...");
        } else {
            campoUsuario.setText("");
        }

        campoUsuario.setEnabled(habilitado);
        campoSenha.setEnabled(habilitado);
        btnNovoUsuario.setEnabled(habilitado);
        btnEntrar.setEnabled(habilitado);
        btnSair.setEnabled(habilitado);
        btnAdicionarUG.setEnabled(habilitado);
        comboUG.setEnabled(habilitado);
        btnRecuperarSenha.setEnabled(habilitado);
    }

    /**
     * Must run after construction and before any button is used. It creates emf, with a server
     * database being created first if missing. It then opens entityManager, runs the integrity
     * check, lists units and steps the version migrations. Any exception is printed and shown
     * through tratarErro. The finally block re-enables the controls even after a failure.
     */
    public void conectarBancoPrincipal() {
        try {
            // Desabilita todos os botões/campos até que o banco seja carregado
            habilitarComponentes(false);

            campoStatus.setText("Conectando à base de dados principal... Aguarde!");
            campoStatus.repaint();
            System.out.println("\n conectando ..." +new Date());

            // Both branches build the same persistence unit from the same map. Only the server
            // branch first makes sure the database and its TCE schema exist.
            if (configDB.isBancoEmbutido()) {
                emf = Persistence.createEntityManagerFactory("startSagresPU", configDB.getParametrosBancoPrincipal());
            } else {
                // Verifica se o banco existe e caso não cria
                criarBancoSeNecessario("Sagres2012Desktop",
                        (String) configDB.getParametrosBancoPrincipal().get("hibernate.connection.url"),
                        (String) configDB.getParametrosBancoPrincipal().get("hibernate.connection.driver_class"));

                emf = Persistence.createEntityManagerFactory("startSagresPU", configDB.getParametrosBancoPrincipal());
            }
            System.out.println("\n conectado ..." +new Date());

            entityManager = emf.createEntityManager();
            System.out.println("\n Verificando integridade da base ..." +new Date());

            bancoConsistente = verificarIntegridade(entityManager);

            carregarUGs();
            atualizarBanco();
        } catch (Exception e) {
            e.printStackTrace();
            tratarErro(e, "Conecta da tela de Login");
        } finally {
            habilitarComponentes(true);
            campoUsuario.requestFocus();
        }
    }
    
    /**
     * Returns a folder under user.home, creating it when missing. If mkdir fails it returns an
     * empty string, and verificarIntegridade then builds the path "/sys322.dll" from the
     * filesystem root.
     */
    private String obterDiretorioUsuario() {
        String caminho = System.getProperty("user.home") + "/" + ".sys32";

        File file = new File(caminho);

        if (file.exists()) {
            return caminho;
        } else {
            if (file.mkdir()) {
                return caminho;
            } else {
                return "";
            }
        }
    }
    
    /**
     * Deletes any existing file, then writes the UUID text with no line break. It returns true
     * only after a write. A null uuid or a file that could not be deleted leaves nothing new
     * written and returns false.
     */
    private boolean gravarUUIDArquivo(String fileName, UUID uuid) {
        File arquivo = new File(fileName);

        if (arquivo.exists()) {
            arquivo.delete();
        }

        if (!arquivo.exists() && uuid != null) {
            try {
                FileWriter fw = new FileWriter(arquivo);

                fw.write(uuid.toString());

                fw.close();

                return true;
            } catch (Exception ex) {
                logger.error("", ex);
                return false;
            }
        }

        return false;
    }

    /**
     * Parses only the first line. A missing file, an empty file or text that is not a valid UUID
     * all give null, because the parse exception is caught.
     */
    private UUID lerUUIDArquivo(String fileName) {
        File arquivo = new File(fileName);

        if (arquivo.exists()) {
            try {
                FileReader fr = new FileReader(arquivo);
                BufferedReader leitor = new BufferedReader(fr);

                String sUUID = leitor.readLine();
                leitor.close();
                fr.close();

                if (sUUID == null) {
                    return null;
                }

                return UUID.fromString(sUUID);
            } catch (Exception ex) {
                logger.error("", ex);
                return null;
            }
        }

        return null;
    }

    /**
     * DISTINCT with getSingleResult makes null mean absent or ambiguous. Zero rows, rows
     * disagreeing on the value, or a null column all return null instead of throwing.
     */
    private UUID lerUUIDBanco(EntityManager manager) {
        try {
            javax.persistence.Query query = manager.createNativeQuery("SELECT DISTINCT UUID FROM TCE.VERSAOBANCO");

            Object resultado = query.getSingleResult();

            return (resultado != null ? UUID.fromString((String) resultado) : null);

        } catch (Exception e) {
            logger.error(e);
            return null;
        }
    }

    /**
     * Same rule as lerUUIDBanco, applied to the UUID_MAIN column of the same table.
     */
    private UUID lerUUIDMainBanco(EntityManager manager) {
        try {
            javax.persistence.Query query = manager.createNativeQuery("SELECT DISTINCT UUID_MAIN FROM TCE.VERSAOBANCO");

            Object resultado = query.getSingleResult();

            return (resultado != null ? UUID.fromString((String) resultado) : null);

        } catch (Exception e) {
            logger.error(e);
            return null;
        }
    }

    /**
     * Runs in its own transaction and updates UUID on every VERSAOBANCO row. The manager must have
     * no active transaction: begin() would throw, and the catch would then roll back the outer
     * work. Failures are only logged.
     */
    private void gravarUUIDBanco(EntityManager manager, UUID uuid) {
        EntityTransaction transaction = manager.getTransaction();
        try {
            transaction.begin();
            manager.createNativeQuery("UPDATE TCE.VERSAOBANCO SET UUID=:UUID").setParameter("UUID", uuid.toString()).executeUpdate();
            transaction.commit();
        } catch (Exception e) {
            logger.error(e);
            transaction.rollback();
        }
    }

    /**
     * Same pattern as gravarUUIDBanco, for the UUID_MAIN column.
     */
    private void gravarUUIDMainBanco(EntityManager manager, UUID uuid) {
        EntityTransaction transaction = manager.getTransaction();
        try {
            transaction.begin();
            manager.createNativeQuery("UPDATE TCE.VERSAOBANCO SET UUID_MAIN=:UUID").setParameter("UUID", uuid.toString()).executeUpdate();
            transaction.commit();
        } catch (Exception e) {
            logger.error(e);
            transaction.rollback();
        }
    }

    /**
     * Writes the unit's UUID into the main database, on the CODIGO_UGESTORA row whose NU_UGESTORA
     * equals the unit code. A code with no row updates nothing and raises no error.
     */
    private void gravarUUIDUG(EntityManager manager, CodigoUGestora gestora, UUID uuid) {
        EntityTransaction transaction = manager.getTransaction();
        try {
            transaction.begin();
            manager.createNativeQuery("UPDATE TCE.CODIGO_UGESTORA SET UUID=:UUID WHERE NU_UGESTORA=:NUG")
                    .setParameter("NUG", gestora.getCodigoUG())
                    .setParameter("UUID", uuid.toString())
                    .executeUpdate();
            transaction.commit();
            
        } catch (Exception e) {
            logger.error(e);
            transaction.rollback();
        }
    }

    
    /**
     * Decides whether the main database matches the local identifier file. Fresh install: with no
     * units and no file, or with units but no UUIDs and no file, one new random UUID is written to
     * UUID, UUID_MAIN and the file, and the result is true. When units and the file both exist,
     * the result is true only if all three values are equal. A server database that has both UUIDs
     * but lacks the file gets the file recreated from UUID. Every other combination, such as an
     * embedded database missing its file, returns false.
     */
    private boolean verificarIntegridade(EntityManager manager) {
        String diretorio = obterDiretorioUsuario();
        String caminhoUUID = diretorio + "/" + "sys322.dll";

        boolean arquivoUUID = new File(caminhoUUID).exists();
        // Reads the entityManager field, not the manager parameter. conectarBancoPrincipal passes
        // that same object, so both refer to one database here.
        boolean bancoSemUGs = bancoSemUGs();

        uuidBanco = lerUUIDBanco(manager);
        uuidBancoMain = lerUUIDMainBanco(manager);
        uuidArquivo = lerUUIDArquivo(caminhoUUID);

        if((bancoSemUGs && !arquivoUUID) ||
                (!bancoSemUGs && uuidBanco == null && uuidBancoMain == null && !arquivoUUID)){
            uuidBanco = UUID.randomUUID();
            uuidBancoMain = uuidBanco;
            uuidArquivo = uuidBanco;

            gravarUUIDBanco(manager, uuidBanco);
            gravarUUIDMainBanco(manager, uuidBanco);
            gravarUUIDArquivo(caminhoUUID, uuidBanco);

            return true;
        }else if(!bancoSemUGs && arquivoUUID){
            if(uuidBanco == null || uuidBancoMain == null || uuidArquivo == null){
                return false;
            }

            // Example: if the file, UUID and UUID_MAIN all hold X, the result is true. A database
            // copied from elsewhere carries Y in both columns while the file still holds X, so the
            // result is false.
            return uuidBanco.equals(uuidBancoMain) && uuidBancoMain.equals(uuidArquivo);
        }else if(!configDB.isBancoEmbutido()){
            // Banco externo já identificado, mas sem o arquivo local de UUID
            if(uuidBanco != null && uuidBancoMain != null && !arquivoUUID){
                uuidArquivo = uuidBanco;

                gravarUUIDArquivo(caminhoUUID, uuidBanco);

                return true;
            }
        }

        return false;
    }

    /**
     * Links a unit database to the main one. When the main UUID is known and the unit shows no
     * UUIDs anywhere, a new UUID U is written as the unit database's UUID and into
     * CODIGO_UGESTORA. The main UUID goes into the unit database's UUID_MAIN, and the result is
     * true. Otherwise the unit database's UUID_MAIN must equal the main UUID, and the stored unit
     * UUID must equal the unit database's UUID.
     */
    private boolean verificarIntegridadeUG(EntityManager manager, EntityManager managerUG, CodigoUGestora gestora) {
        uuidGestora = (gestora.getUuid() != null ? UUID.fromString(gestora.getUuid()) : null);
        uuidBancoUG = lerUUIDBanco(managerUG);
        uuidBancoMainUG = lerUUIDMainBanco(managerUG);
        
        if(uuidBanco != null && uuidGestora == null && uuidBancoUG == null && uuidBancoMainUG == null){
            uuidBancoUG = UUID.randomUUID();
            uuidGestora = uuidBancoUG;
            uuidBancoMainUG = uuidBanco;

            // The UPDATE needs a VERSAOBANCO row in the unit database. On first login that row
            // comes from gravarVersaoInicial during seeding.
            gravarUUIDBanco(managerUG, uuidBancoUG);
            gravarUUIDMainBanco(managerUG, uuidBancoMainUG);
            gravarUUIDUG(manager, gestora, uuidBancoUG);
            
            return true;
        }

        // A null uuidBanco or uuidGestora makes equals throw a NullPointerException. It is caught
        // and logged, and the method returns false.
        try {
            
            return uuidBanco.equals(uuidBancoMainUG) &&
                    uuidGestora.equals(uuidBancoUG);
            
        } catch (Exception e) {
            logger.error("Verificando base UG: ", e);
        }

        return false;
    }
    
    /**
     * Imports the archived units only when CodigoUGestora has no rows at all, released or not.
     */
    private void verificarPrimeiroAcesso() {

        if (bancoSemUGs()) {
            importarDadosIniciais();
        }
    }

    /**
     * Initial import from UG.zip, run in one transaction on the main entityManager. For each
     * serialized unit, the administration and decentralization types are inserted only when no row
     * with the same description exists. The unit itself is then persisted. After the unit file,
     * the administrator file is read and persisted, and the transaction commits. Each .dat file is
     * deleted once read. Any exception rolls back the whole import.
     */
    private void importarDadosIniciais() {
        campoStatus.setText("Este é seu primeiro acesso... Aguarde!");
        campoStatus.repaint();
        // Descompacta o Arquivo
        File file = new File(arquivoUGZip);
        FileInputStream fisUG = null;
        ObjectInputStream oisUG = null;

        try {
            // Descompacta o arquivo no diretório em que ele se encontra
            String caminho = file.getAbsolutePath().substring(0, file.getAbsolutePath().indexOf(file.getName()));
            caminho = caminho.replace("\\", "\\\\");
            new CompactadorZip().descompactar(file, caminho);

            // Efetua a leitura das tabelas
            File fileUG = new File(caminho + "CodigoUGestora.dat");
            fisUG = new FileInputStream(fileUG);
            oisUG = new ObjectInputStream(fisUG);

            entityManager.getTransaction().begin();
            campoStatus.setText("Carregando a base... Aguarde!");
            campoStatus.repaint();

            while (true) {
                try {
                    CodigoUGestora gestora = (CodigoUGestora) oisUG.readObject();

                    // The description is wrapped in quotes here because existeRegistro pastes the
                    // value into the query text as given.
                    if (!existeRegistro("TipoAdministracao", "descricao",
                            "'" + gestora.getTipoAdministracao().getDescricao() + "'")) {
                        // Clearing the id and the back-reference list makes persist store the type
                        // as a new row, not as the row it came from.
                        gestora.getTipoAdministracao().setIdTipoAdministracao(null);
                        gestora.getTipoAdministracao().setCodigoUnidadeGestoraList(null);
                        entityManager.persist(gestora.getTipoAdministracao());
                    }

                    if (!existeRegistro("TipoDescentralizacao", "descricao",
                            "'" + gestora.getTipoDescentralizacao().getDescricao() + "'")) {
                        gestora.getTipoDescentralizacao().setIdTipoDescentralizacao(null);
                        gestora.getTipoDescentralizacao().setCodigoUnidadeGestoraList(null);
                        entityManager.persist(gestora.getTipoDescentralizacao());
                    }

                    entityManager.persist(gestora);
                } catch (EOFException e) {
                    fisUG.close();
                    oisUG.close();

                    fileUG.delete();

                    // Efetua a leitura da Classe CodigoUGestoraAdm
                    File fileAdm = new File(caminho + "CodigoUGestoraAdm.dat");
                    FileInputStream fisAdm = new FileInputStream(fileAdm);
                    ObjectInputStream oisAdm = new ObjectInputStream(fisAdm);

                    while (true) {
                        try {
                            CodigoUGestoraAdm adm = (CodigoUGestoraAdm) oisAdm.readObject();
                            // Each administrator's id is cleared so that it is stored as a new
                            // row, like the types above.
                            adm.setIdCodUGestora(null);

                            entityManager.persist(adm);
                        } catch (EOFException er) {
                            // The single commit for the whole import happens only after both files
                            // are fully read.
                            entityManager.getTransaction().commit();

                            fisAdm.close();
                            oisAdm.close();

                            fileAdm.delete();

                            break;
                        }

                    }

                    break;
                }
            }
        } catch (Exception e) {
            logger.error("Importando dados iniciais: ", e);
            e.printStackTrace();
            entityManager.getTransaction().rollback();
        }
    }

    /**
     * Walks the version chain inside one transaction. Each test reads the number the previous step
     * just set, so a "1.0" database runs every step up to "1.9" in one call, while "1.9" or any
     * unknown number runs none. banco is managed, so the new number is saved by the commit. An
     * empty VersaoBanco table makes get(0) throw, and everything is rolled back.
     */
    private void atualizarBanco() {
        try {
            entityManager.getTransaction().begin();

            VersaoBanco banco = (VersaoBanco) entityManager.createQuery("FROM VersaoBanco").getResultList().get(0);

            if (banco.getNumero().equals("1.0")) {
                migrarVersao11();
                banco.setNumero("1.1");
            }

            if (banco.getNumero().equals("1.1")) {
                migrarVersao12();
                banco.setNumero("1.2");
            }

            if (banco.getNumero().equals("1.2")) {
                migrarVersao13();
                banco.setNumero("1.3");
            }

            if (banco.getNumero().equals("1.3")) {
                migrarVersao14();
                banco.setNumero("1.4");
            }

            if (banco.getNumero().equals("1.4")) {
                migrarVersao15();
                banco.setNumero("1.5");
            }

            if (banco.getNumero().equals("1.5")) {
                migrarVersao16();
                banco.setNumero("1.6");
            }

            if (banco.getNumero().equals("1.6")) {
                migrarVersao17();
                banco.setNumero("1.7");
            }

            if (banco.getNumero().equals("1.7")) {
                migrarVersao18();
                banco.setNumero("1.8");
            }

            if (banco.getNumero().equals("1.8")) {
                migrarVersao19();
                banco.setNumero("1.9");
            }
            
            entityManager.getTransaction().commit();
        } catch (Exception e) {
            logger.error("Verificando atualização banco principal: ", e);
            e.printStackTrace();
            entityManager.getTransaction().rollback();
        }
    }

    private void migrarVersao11() {
    }

    private void migrarVersao12() {
    }

    private void migrarVersao13() {
    }

    private void migrarVersao14() {
    }

    private void migrarVersao15() {
    }

    private void migrarVersao16() {
    }

    private void migrarVersao17() {
    }
    
    private void migrarVersao18() {
    }
    
    /**
     * The last step clears the unit tables through a separate JDBC connection using configDB's
     * user and password. It then reloads units and administrators from UG.zip through
     * entityManager, inside the transaction opened by atualizarBanco.
     */
    private void migrarVersao19() {
    	limparTabelasUG(configDB.getUsuario(), 
    	        configDB.getSenha(), 
    	        (String) configDB.getParametrosBancoPrincipal().get("hibernate.connection.url"), 
    	        (String) configDB.getParametrosBancoPrincipal().get("hibernate.connection.driver_class"));
    	
    	importarUnidadesGestoras();
    	importarAdministradoresUG();
    	
    }
    
    
    /**
     * Deletes every CODIGO_UGESTORAADM row and the CODIGO_UGESTORA rows whose ST_SITUACAO is 0,
     * over a plain JDBC connection outside the entity manager. Errors are only printed. Close
     * failures in finally are ignored, including those for a connection that never opened.
     */
    private void limparTabelasUG(String usuario, String senha, String url, String driver) {
    	Statement statement = null;
    	ConexaoJdbc conexaoJdbc = null;
    	
		try {
			conexaoJdbc = new ConexaoJdbc(usuario, senha, url, driver);
	    	statement = conexaoJdbc.getConexao().createStatement();
	    	
	    	conexaoJdbc.executarAtualizacao("DELETE FROM TCE.CODIGO_UGESTORAADM");
	    	conexaoJdbc.executarAtualizacao("DELETE FROM TCE.CODIGO_UGESTORA where ST_SITUACAO = 0");
	
			
		} catch (SQLException e) {
			e.printStackTrace();
		}catch (Exception e){
			e.printStackTrace();
		}finally {
        	try {
        		statement.close();
    			conexaoJdbc.fechar();
			} catch (SQLException e) {
			}catch (Exception e){
			}
        }
	}
    
    /**
     * Extracts UG.zip again and reads CodigoUGestoraAdm.dat. Each administrator whose numeroUGAdm
     * is not already stored is linked to its unit through buscarCodigoUG and persisted as new. It
     * relies on the caller's open transaction and rolls that transaction back on any failure.
     */
    private void importarAdministradoresUG() {
    	File file = new File(arquivoUGZip);

        try {
            // Descompacta o arquivo no diretório em que ele se encontra
            String caminho = file.getAbsolutePath().substring(0, file.getAbsolutePath().indexOf(file.getName()));
            caminho = caminho.replace("\\", "\\\\");
            new CompactadorZip().descompactar(file, caminho);
            File fileAdm = new File(caminho + "CodigoUGestoraAdm.dat");
            FileInputStream fisAdm = new FileInputStream(fileAdm);
            ObjectInputStream oisAdm = new ObjectInputStream(fisAdm);

            while (true) {
	            try {
	                CodigoUGestoraAdm adm = (CodigoUGestoraAdm) oisAdm.readObject();
	                
	                if(!existeUGAdm(adm.getNumeroUGAdm(), entityManager)) {
		                adm.setCodigoUnidadeGestora(buscarCodigoUG(adm.getNumeroUGAdm(), entityManager));
		                adm.setIdCodUGestora(null);
		                
		                entityManager.persist(adm);
	                }
	            } catch (EOFException er) {
	                fisAdm.close();
	                oisAdm.close();

	                fileAdm.delete();

	                break;
	            }
            }
        } catch (Exception e) {
            e.printStackTrace();
            entityManager.getTransaction().rollback();
        }
    }

	/**
	 * getSingleResult gives three outcomes: one match returns true, none returns false, and
	 * several make a NonUniqueResultException propagate to the caller.
	 */
	private boolean existeUGAdm(String numeroUGAdm, EntityManager manager) {
		boolean existe = false;
		
		int contador = 0;
		try {
			CodigoUGestoraAdm singleResult = (CodigoUGestoraAdm) manager.createQuery("From CodigoUGestoraAdm where numeroUGAdm = '" + numeroUGAdm + "'").getSingleResult();
			
			existe = true;
		}catch(NoResultException e) {
			existe = false;
		}
		
		return existe;
	}

	/**
	 * Looks up the unit by exact code. If there is none, it falls back to the code's first three
	 * characters plus "001". For example, "201045" becomes "201001". If the fallback is also
	 * missing, NoResultException propagates. A code shorter than three characters makes substring
	 * throw.
	 */
	private CodigoUGestora buscarCodigoUG(String codigoUG, EntityManager manager) {
		CodigoUGestora codigoUGestora = null;
		try {
			codigoUGestora = (CodigoUGestora) manager.createQuery("From CodigoUGestora where codigoUG = '" + codigoUG + "'").getSingleResult();
		}catch(NoResultException e) {
			codigoUG = codigoUG.substring(0, 3) + "001";
			
			codigoUGestora = (CodigoUGestora) manager.createQuery("From CodigoUGestora where codigoUG = '" + codigoUG + "'").getSingleResult();
		}
		return codigoUGestora;
	}

	/**
	 * Builds the query text from the entity name, the field and a literal the caller has already
	 * formatted. For example, ("CodigoUGestora", "codigoUG", "'201045'") gives From CodigoUGestora
	 * where codigoUG = '201045'. It uses the entityManager field.
	 */
	private boolean existeRegistro(String tabela, String campo, String valor) {
        List resultList = entityManager.createQuery("From " + tabela + " where "
                + campo + " = " + valor + " ").getResultList();

        return (resultList != null && resultList.size() > 0);
    }

    /**
     * Counts every CodigoUGestora, whether released or not. A query failure shows the generic
     * dialog and answers false, which counts as "has units".
     */
    private boolean bancoSemUGs() {
        try {
            List resultList = entityManager.createQuery("From CodigoUGestora").getResultList();

            return (resultList == null || resultList.size() == 0);
        } catch (Exception e) {
            tratarErro(e, "primeiroAcesso da tela de Login");
            return false;
        }
    }

    /**
     * Called back by the unit-registration screen. Only a CodigoUGestora payload reloads the list
     * and returns focus to the user field. Other payloads are ignored.
     */
    @Override
    public void accept(Object object) {
        if (object != null && object instanceof CodigoUGestora) {
            carregarUGs();
            campoUsuario.requestFocus();
        }
    }

    /**
     * Creates the unit folder in the working directory and four sibling subfolders. Example: for
     * "201045", Banco goes under 201045. The parent of 201045/Banco is then 201045, so Backup,
     * Importar and Exportar also land directly under 201045. mkdir results are not checked. Only
     * thrown exceptions show the dialog.
     */
    private void criarDiretoriosUG(CodigoUGestora gestora) {
        // Inicializa os diretórios do sistema
        try {
            File arquivo = new File(gestora.getCodigoUG());
            if (!arquivo.exists()) {
                arquivo.mkdir();
            }

            arquivo = new File(arquivo, "Banco");
            if (!arquivo.exists()) {
                arquivo.mkdir();
            }

            arquivo = new File(arquivo.getParentFile(), "Backup");
            if (!arquivo.exists()) {
                arquivo.mkdir();
            }

            arquivo = new File(arquivo.getParentFile(), "Importar");
            if (!arquivo.exists()) {
                arquivo.mkdir();
            }

            arquivo = new File(arquivo.getParentFile(), "Exportar");
            if (!arquivo.exists()) {
                arquivo.mkdir();
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Não foi possível criar os diretórios do sistema, entre em contato com o TCE para maiores informações.",
                    "Erro ao criar diretórios...", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Builds the unit factory from the selected unit. It ensures the folder and its Banco
     * subfolder exist, replaces {codigoUG} in the unit URL and writes the result back into
     * configDB. It also copies the URL to MainFrame.diretorioSaida and the driver class to
     * MainFrame.urlBancoDados. For a server database it first creates Sagres2012_ plus the code,
     * for example Sagres2012_201045, if missing.
     */
    private EntityManagerFactory criarEmfUG() {
        Object selectedItem = comboUG.getSelectedItem();

        if (selectedItem == null || !(selectedItem instanceof CodigoUGestora)) {
            return null;
        }

        CodigoUGestora gestora = (CodigoUGestora) selectedItem;

        // Caminho da base
        criarDiretorioBanco(new File(gestora.getCodigoUG()));

        // Obtém o valor do parâmetro url e substitui o código da UG selecionada
        String url = (String) configDB.getParametrosBancoUG().get("hibernate.connection.url");
        url = url.replace("{codigoUG}", gestora.getCodigoUG());

        // Seta o valor do parâmetro alterado no dicionário de dados
        configDB.getParametrosBancoUG().put("hibernate.connection.url", url);

            MainFrame.diretorioSaida = url;
            MainFrame.urlBancoDados = (String) configDB.getParametrosBancoUG().get("hibernate.connection.driver_class");
            // Cria a base de dados caso não exista
        if(!configDB.isBancoEmbutido()){
            criarBancoSeNecessario("Sagres2012_" + gestora.getCodigoUG(), 
                    (String) configDB.getParametrosBancoUG().get("hibernate.connection.url"), 
                    (String) configDB.getParametrosBancoUG().get("hibernate.connection.driver_class"));
        }
        
        // createEntityManagerFactory throws rather than returning null. The null check in
        // efetuarLogin only covers the missing-selection case above.
        return Persistence.createEntityManagerFactory("SagresPU", configDB.getParametrosBancoUG());
    }

    /**
     * Seeds an empty unit database in one transaction. The steps are: the UnidadeGestora row, the
     * administrators, the reference tables from baseInicial.zip, a default supplier and cash
     * account, and version 1.0. The order matters: the supplier and the account look up rows that
     * importarTabelasIniciais inserts. Any exception shows a dialog, rolls back and returns false.
     */
    private boolean carregarDadosIniciaisUG(CodigoUGestora gestora, EntityManager manager) {
        try {
            manager.getTransaction().begin();

            // Cadastra a UG referente ao mes/ano do CodigoUGestora
            UnidadeGestora ug = new UnidadeGestora();
            ug.setCodigoUG(gestora.getCodigoUG());
            ug.setDescricao(gestora.getDescricao());
            ug.setMesReferencia(gestora.getMesInicial());
            ug.setAnoReferencia(gestora.getAnoInicial());
            ug.setAnoInicial(gestora.getAnoInicial());
            ug.setMesInicial(gestora.getMesInicial());
            // The unit starts with the unit's initial month and year as both its reference period
            // and its initial period.
            ug.setStatusCE("0");

            manager.persist(ug);
            
            copiarAdministradores(ug, manager);

            // Cria as tabelas iniciais do sistema
            importarTabelasIniciais(manager);

            gravarFornecedorPadrao(manager, ug);
            gravarContaBancariaPadrao(manager, ug);

            // Grava a versão inicial do banco
            gravarVersaoInicial(manager);

            manager.getTransaction().commit();
        } catch (HibernateException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, "Não foi possível carregar as tabelas iniciais do sistema."
                    + "\nContate o Departamento de informática do TCE.", "Erro ao inicializar", JOptionPane.ERROR_MESSAGE);
            manager.getTransaction().rollback();

            return false;
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Não foi possível carregar as tabelas iniciais do sistema."
                    + "\nContate o Departamento de informática do TCE.", "Erro ao inicializar", JOptionPane.ERROR_MESSAGE);
            manager.getTransaction().rollback();

            return false;
        }

        return true;
    }

    /**
     * Extracts baseInicial.zip beside itself and imports each reference table file in the listed
     * order. importarEntidades handles its own file and read errors, so a missing file skips only
     * that table. A persist failure reaches this catch instead.
     */
    private void importarTabelasIniciais(EntityManager manager) {
        File file = new File(arquivoBaseInicialZip);
        try {
            String caminho = file.getAbsolutePath().substring(0, file.getAbsolutePath().indexOf(file.getName()));
            caminho = caminho.replace("\\", "\\\\");
            new CompactadorZip().descompactar(file, caminho);

            importarEntidades(caminho + "ClasseImportacao.dat", manager);
            importarEntidades(caminho + "ClasseExportacao.dat", manager);
            importarEntidades(caminho + "CodigoBanco.dat", manager);
            importarEntidades(caminho + "CodigoCategoriaEconomica.dat", manager);
            importarEntidades(caminho + "CodigoDespesaExtra.dat", manager);
            importarEntidades(caminho + "CodigoElementoDespesa.dat", manager);
            importarEntidades(caminho + "CodigoFuncao.dat", manager);
            importarEntidades(caminho + "CodigoModalidadeDespesa.dat", manager);
            importarEntidades(caminho + "CodigoNaturezaDespesa.dat", manager);
            importarEntidades(caminho + "CodigoReceitaExtra.dat", manager);
            importarEntidades(caminho + "CodigoReceitaOrcamentaria.dat", manager);
            importarEntidades(caminho + "CodigoSubelemento.dat", manager);
            importarEntidades(caminho + "CodigoSubFuncao.dat", manager);
            importarEntidades(caminho + "CodigoUF.dat", manager);
            importarEntidades(caminho + "ControleTabela.dat", manager);
            importarEntidades(caminho + "TipoAcao.dat", manager);
            importarEntidades(caminho + "TipoAgentePolitico.dat", manager);
            importarEntidades(caminho + "TipoAlteracaoOrcamentaria.dat", manager);
            importarEntidades(caminho + "TipoAtoJuridico.dat", manager);
            importarEntidades(caminho + "TipoConciliacao.dat", manager);
            importarEntidades(caminho + "TipoConta.dat", manager);
            importarEntidades(caminho + "TipoContaBancaria.dat", manager);
            importarEntidades(caminho + "TipoCredor.dat", manager);
            importarEntidades(caminho + "TipoDescentralizacao.dat", manager);
            importarEntidades(caminho + "TipoDocumentoFiscal.dat", manager);
            importarEntidades(caminho + "TipoEmpenho.dat", manager);
            importarEntidades(caminho + "TipoEstadoCivil.dat", manager);
            importarEntidades(caminho + "TipoFonteRecurso.dat", manager);
            importarEntidades(caminho + "TipoFonteRecursoOrcamentaria.dat", manager);
            importarEntidades(caminho + "TipoLancamento.dat", manager);
            importarEntidades(caminho + "TipoModalidadeLicitacao.dat", manager);
            importarEntidades(caminho + "TipoMovimentoContabil.dat", manager);
            importarEntidades(caminho + "TipoAdministracao.dat", manager);
            importarEntidades(caminho + "TipoNatureza.dat", manager);
            importarEntidades(caminho + "TipoReceitaLancada.dat", manager);
            importarEntidades(caminho + "TipoRegistroDespExtra.dat", manager);
            importarEntidades(caminho + "TipoRetencao.dat", manager);
            importarEntidades(caminho + "TipoSistemaContabil.dat", manager);
            importarEntidades(caminho + "TipoTecnico.dat", manager);
            importarEntidades(caminho + "TipoTransferencia.dat", manager);
            importarEntidades(caminho + "TipoNormaAtualizacao.dat", manager);
            importarEntidades(caminho + "TipoDocumentoBancario.dat", manager);
        } catch (Exception e) {
            logger.error("Importando tabelas iniciais: ", e);
            e.printStackTrace();
            entityManager.getTransaction().rollback();
        }
    }

    /**
     * Prepares a deserialized reference object for insertion. It clears the generated id and the
     * inverse collections, so that persist stores a new row without trying to carry the source's
     * related records along. CodigoReceitaOrcamentaria keeps its id and only has its list cleared.
     * Types not listed pass through unchanged.
     */
    private void limparIdentificadores(Object obj, EntityManager em) {
        if (obj instanceof ClasseImportacao) {
            ((ClasseImportacao) obj).setId(null);
        } else if (obj instanceof ClasseExportacao) {
            ((ClasseExportacao) obj).setId(null);
        } else if (obj instanceof TipoNormaAtualizacao) {
            ((TipoNormaAtualizacao) obj).setIdTipoNormaAtualizacao(null);
        } else if (obj instanceof TipoDocumentoBancario) {
            ((TipoDocumentoBancario) obj).setIdTipoDocumentoBancario(null);
        } else if (obj instanceof CodigoBanco) {
            ((CodigoBanco) obj).setIdBanco(null);
            ((CodigoBanco) obj).setCadastroContaList(null);
        } else if (obj instanceof CodigoCategoriaEconomica) {
            ((CodigoCategoriaEconomica) obj).setIdCodCatEconomica(null);
            ((CodigoCategoriaEconomica) obj).setDotacaoList(null);
        } else if (obj instanceof CodigoDespesaExtra) {
            ((CodigoDespesaExtra) obj).setIdCodDespesasExtra(null);
            ((CodigoDespesaExtra) obj).setRelacionamentoDespesaExtraList(null);
        } else if (obj instanceof CodigoElementoDespesa) {
            ((CodigoElementoDespesa) obj).setIdCodElementoDespesa(null);
            ((CodigoElementoDespesa) obj).setCodigoSubelementoList(null);
            ((CodigoElementoDespesa) obj).setDotacaoList(null);
        } else if (obj instanceof CodigoFuncao) {
            ((CodigoFuncao) obj).setIdCodFuncao(null);
            ((CodigoFuncao) obj).setDotacaoList(null);
        } else if (obj instanceof ControleTabela) {
            ((ControleTabela) obj).setId(null);
        } else if (obj instanceof CodigoModalidadeDespesa) {
            ((CodigoModalidadeDespesa) obj).setIdModalidadeDespesa(null);
        } else if (obj instanceof CodigoNaturezaDespesa) {
            ((CodigoNaturezaDespesa) obj).setIdCodNatDespesa(null);
            ((CodigoNaturezaDespesa) obj).setDotacaoList(null);
        } else if (obj instanceof CodigoReceitaExtra) {
            ((CodigoReceitaExtra) obj).setIdCodReceitaExtra(null);
            ((CodigoReceitaExtra) obj).setRelacionamentoReceitaExtraList(null);
        } else if (obj instanceof TipoMovimentoContabil) {
            ((TipoMovimentoContabil) obj).setIdTipoMovimentoContabil(null);
            ((TipoMovimentoContabil) obj).setLancamentoContabilList(null);
        } else if (obj instanceof CodigoReceitaOrcamentaria) {
            ((CodigoReceitaOrcamentaria) obj).setRelacionamentoReceitaOrcamentariaList(null);
        } else if (obj instanceof CodigoSubelemento) {
            ((CodigoSubelemento) obj).setIdCodSubelemento(null);
            ((CodigoSubelemento) obj).setEmpenhoList(null);
        } else if (obj instanceof CodigoSubFuncao) {
            ((CodigoSubFuncao) obj).setIdCodSubfuncao(null);
            ((CodigoSubFuncao) obj).setDotacaoList(null);
        } else if (obj instanceof CodigoUF) {
            ((CodigoUF) obj).setIdCodigoUF(null);
            ((CodigoUF) obj).setAgentePoliticoList(null);
            ((CodigoUF) obj).setFornecedorList(null);
            ((CodigoUF) obj).setTecnicoResponsavelList(null);
        } else if (obj instanceof TipoAcao) {
            ((TipoAcao) obj).setIdTipoAcao(null);
            ((TipoAcao) obj).setAcaoList(null);
        } else if (obj instanceof TipoAdministracao) {
            ((TipoAdministracao) obj).setIdTipoAdministracao(null);
            ((TipoAdministracao) obj).setCodigoUnidadeGestoraList(null);
        } else if (obj instanceof TipoAgentePolitico) {
            ((TipoAgentePolitico) obj).setIdTipoAgentePolitico(null);
            ((TipoAgentePolitico) obj).setAgentePoliticoList(null);
        } else if (obj instanceof TipoAlteracaoOrcamentaria) {
            ((TipoAlteracaoOrcamentaria) obj).setIdTipoAlteracao(null);
            ((TipoAlteracaoOrcamentaria) obj).setAtualizacaoOrcamentariaList(null);
        } else if (obj instanceof TipoAtoJuridico) {
            ((TipoAtoJuridico) obj).setIdTipoAtoJuridico(null);
        } else if (obj instanceof TipoConciliacao) {
            ((TipoConciliacao) obj).setIdTipoConciliacao(null);
            ((TipoConciliacao) obj).setConciliacaoBancariaList(null);
        } else if (obj instanceof TipoConta) {
            ((TipoConta) obj).setIdTipoConta(null);
            ((TipoConta) obj).setElencoContaList(null);
        } else if (obj instanceof TipoContaBancaria) {
            ((TipoContaBancaria) obj).setIdTipoContaBancaria(null);
            ((TipoContaBancaria) obj).setCadastroContaList(null);
        } else if (obj instanceof TipoCredor) {
            ((TipoCredor) obj).setIdTipoCredor(null);
            ((TipoCredor) obj).setFornecedorList(null);
        } else if (obj instanceof TipoDescentralizacao) {
            ((TipoDescentralizacao) obj).setIdTipoDescentralizacao(null);
            ((TipoDescentralizacao) obj).setCodigoUnidadeGestoraList(null);
        } else if (obj instanceof TipoDocumentoFiscal) {
            ((TipoDocumentoFiscal) obj).setIdTipoDocumento(null);
            ((TipoDocumentoFiscal) obj).setLiquidacaoList(null);
        } else if (obj instanceof TipoEmpenho) {
            ((TipoEmpenho) obj).setIdTipoEmpenho(null);
            ((TipoEmpenho) obj).setEmpenhoList(null);
        } else if (obj instanceof TipoEstadoCivil) {
            ((TipoEstadoCivil) obj).setIdTipoEstadoCivil(null);
        } else if (obj instanceof TipoFonteRecurso) {
            ((TipoFonteRecurso) obj).setIdTipoFonteRecursos(null);
            ((TipoFonteRecurso) obj).setPagamentoList(null);
            ((TipoFonteRecurso) obj).setPagamentoRestoList(null);
        } else if (obj instanceof TipoFonteRecursoOrcamentaria) {
            ((TipoFonteRecursoOrcamentaria) obj).setIdTipoFonteRecursoOrc(null);
        } else if (obj instanceof TipoLancamento) {
            ((TipoLancamento) obj).setIdTipoLancamento(null);
            ((TipoLancamento) obj).setLancamentoContabilList(null);
        } else if (obj instanceof TipoModalidadeLicitacao) {
            ((TipoModalidadeLicitacao) obj).setIdTipoModalidadeLicitacao(null);
            ((TipoModalidadeLicitacao) obj).setEmpenhoList(null);
            ((TipoModalidadeLicitacao) obj).setRestoInscritoList(null);
        } else if (obj instanceof TipoNatureza) {
            ((TipoNatureza) obj).setIdTipoNatureza(null);
            ((TipoNatureza) obj).setLancamentoContabilItemList(null);
        } else if (obj instanceof TipoReceitaLancada) {
            ((TipoReceitaLancada) obj).setIdTipoReceitaLancada(null);
            ((TipoReceitaLancada) obj).setReceitaExtraList(null);
            ((TipoReceitaLancada) obj).setReceitaOrcamentariaList(null);
        } else if (obj instanceof TipoRegistroDespExtra) {
            ((TipoRegistroDespExtra) obj).setIdAtualizacaoDespExtra(null);
            ((TipoRegistroDespExtra) obj).setDespesaExtraList(null);
        } else if (obj instanceof TipoRetencao) {
            ((TipoRetencao) obj).setIdTipoRetencao(null);
            ((TipoRetencao) obj).setRetencaoList(null);
            ((TipoRetencao) obj).setRetencaoRestoList(null);
        } else if (obj instanceof TipoSistemaContabil) {
            ((TipoSistemaContabil) obj).setIdTipoSistemaContabil(null);
            ((TipoSistemaContabil) obj).setElencoContaList(null);
        } else if (obj instanceof TipoTransferencia) {
            ((TipoTransferencia) obj).setIdTipoTransferencia(null);
        } else if (obj instanceof TipoTecnico) {
            ((TipoTecnico) obj).setIdTipoTecnico(null);
            ((TipoTecnico) obj).setTecnicoResponsavelList(null);
        }
    }

    /**
     * Reads objects from one .dat file until EOFException, cleans each through
     * limparIdentificadores and persists it into the caller's transaction. File, read and class
     * errors are logged and end this file only. Persist errors propagate. The finally block
     * deletes the file whatever happened, so a failed import cannot be retried from the same
     * extraction.
     */
    private void importarEntidades(String caminho, EntityManager manager) {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        File file = null;

        try {
            file = new File(caminho);
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);

            while (true) {
                Object obj = null;
                try {

                    obj = ois.readObject();

                    limparIdentificadores(obj, manager);
                } catch (EOFException e1) {
                    ois.close();
                    fis.close();
                    break;
                }

                manager.persist(obj);

            }
        } catch (FileNotFoundException e) {
            logger.error("Importando entidades: ", e);
            e.printStackTrace();
        } catch (IOException e) {
            logger.error("Importando entidades: ", e);
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            logger.error("Importando entidades: ", e);
            e.printStackTrace();
        } finally {
            if (file != null) {
                file.delete();
            }
        }
    }

    /**
     * Finds the unit's UnidadeGestora in the given database by code. If there is none, it shows a
     * dialog and returns null, which efetuarLogin passes on to MainFrame.
     */
    private UnidadeGestora buscarUnidadeGestora(String codigoUG, EntityManager manager) {
        try {
            return (UnidadeGestora) manager.createQuery("From UnidadeGestora where codigoUG = '" + codigoUG
                    + "'").getSingleResult();
        } catch (NoResultException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, "Não foi encontrada nenhuma Unidade Gestora com o código pesquisado.",
                    "Código não encontrado...", JOptionPane.ERROR_MESSAGE);
            return null;
        }
    }

    /**
     * Creates only the unit folder and its Banco subfolder. This is the part criarEmfUG needs
     * before opening the unit database. mkdir failures are ignored.
     */
    private void criarDiretorioBanco(File file) {
        File arquivo = file;

        if (!arquivo.exists()) {
            arquivo.mkdir();
        }

        arquivo = new File(arquivo, "Banco");
        if (!arquivo.exists()) {
            arquivo.mkdir();
        }
    }

    /**
     * Inserts a placeholder supplier for the new unit with the unit's reference period. It takes
     * the CodigoUF with sigla PE and the TipoCredor with numero 3 from the freshly imported
     * tables. A missing or duplicated row makes getSingleResult throw, which rolls back the whole
     * seed in carregarDadosIniciaisUG.
     */
    private void gravarFornecedorPadrao(EntityManager manager, UnidadeGestora gestora) {
        if (manager == null || gestora == null) {
            throw new IllegalStateException("O EntityManager e a UnidadeGestora informados "
                    + "no parametros devem ser instancias não nulas. Método: gravaFornecedorPadrao Classe: Login.java");
        }

        Fornecedor fornecedor = new Fornecedor();
        fornecedor.setAnoReferencia(gestora.getAnoReferencia());
        fornecedor.setMesReferencia(gestora.getMesReferencia());
        fornecedor.setUnidadeGestora(gestora);
        fornecedor.setNome("Folha de Pagamento (Fornecedor Padrão)");
        fornecedor.setMunicipio("Recife");

        CodigoUF uf = (CodigoUF) manager.createQuery("From CodigoUF where sigla = 'PE'").getSingleResult();
        TipoCredor tipoCredor = (TipoCredor) manager.createQuery("From TipoCredor where numero = 3").getSingleResult();

        fornecedor.setCodigoUF(uf);
        fornecedor.setTipoCredor(tipoCredor);
        fornecedor.setCpfCnpj("00000000000000");

        manager.persist(fornecedor);
    }

    /**
     * Inserts a "Caixa" account with all-zero agency and account numbers. It is linked to
     * CodigoBanco '000' and to TipoContaBancaria numero 1 from the imported tables.
     * getSingleResult throws when either row is absent, so the seed fails there.
     */
    private void gravarContaBancariaPadrao(EntityManager manager, UnidadeGestora gestora) throws Exception {
        if (manager == null || gestora == null) {
            throw new IllegalStateException("O EntityManager e a UnidadeGestora informados "
                    + "no parametros devem ser instancias não nulas. Método: gravaContaBancariaPadrao Classe: Login.java");
        }

        CadastroConta conta = new CadastroConta();
        conta.setAnoReferencia(gestora.getAnoReferencia());
        conta.setMesReferencia(gestora.getMesReferencia());
        conta.setDescricao("Caixa");
        conta.setNumeroAgencia("000000");
        conta.setNumeroConta("000000000000");

        CodigoBanco banco = (CodigoBanco) manager.createQuery("From CodigoBanco where numero = '000'").getSingleResult();

        if (banco == null) {
            throw new Exception("Não foi possível encontrar o banco da conta bancária padrão do sistema."
                    + "\nContate o departamento de informática do TCE.");
        }

        TipoContaBancaria tipoConta = (TipoContaBancaria) manager.createQuery("From TipoContaBancaria where numero = 1").getSingleResult();

        if (tipoConta == null) {
            throw new Exception("Não foi possível encontrar o tipo da conta bancária padrão do sistema."
                    + "\nContate o departamento de informática do TCE.");
        }

        conta.setTipoContaBancaria(tipoConta);
        conta.setCodigoBanco(banco);

        manager.persist(conta);
    }

    /**
     * Starts the unit database at "1.0". This row is also the target of the UUID updates done
     * later by verificarIntegridadeUG.
     */
    private void gravarVersaoInicial(EntityManager manager) {
        VersaoBanco versao = new VersaoBanco();
        versao.setNumero("1.0");
        versao.setDescricao("Instalação do Sistema.");

        manager.persist(versao);
    }
    
    /**
     * Reads administrators from the main database and writes them into the unit database. First,
     * those of this exact unit code become new UnidadeGestoraAdm rows. Then every
     * CodigoUGestoraAdm whose unit code shares the first three characters, for example like '201%'
     * for "201045", is copied with its ids. Its CodigoUGestora is copied with ids too, and both
     * are merged, so the unit database holds rows with the main database's ids.
     */
    private void copiarAdministradores(UnidadeGestora ug, EntityManager manager) throws Exception {
    	List<CodigoUGestoraAdm> adms = entityManager.createQuery("From CodigoUGestoraAdm where codigoUnidadeGestora.codigoUG = '" + ug.getCodigoUG() + "'").getResultList();
    	
		for (CodigoUGestoraAdm codigoAdm : adms) {
			UnidadeGestoraAdm adm = new UnidadeGestoraAdm();
			adm.setDescricao(codigoAdm.getDescricao());
			adm.setNumeroUGAdm(codigoAdm.getNumeroUGAdm());
			adm.setStatus(codigoAdm.getStatus());
			adm.setUnidadeGestora(ug);
			
			manager.persist(adm);
		}

		adms = entityManager.createQuery("From CodigoUGestoraAdm where codigoUnidadeGestora.codigoUG like '" + ug.getCodigoUG().substring(0, 3) + "%'").getResultList();
		for (CodigoUGestoraAdm codigoAdm : adms) {
			CodigoUGestoraAdm adm = new CodigoUGestoraAdm();
			adm.setDescricao(codigoAdm.getDescricao());
			adm.setNumeroUGAdm(codigoAdm.getNumeroUGAdm());
			adm.setStatus(codigoAdm.getStatus());
			adm.setCodigoUnidadeGestora(codigoAdm.getCodigoUnidadeGestora());
			adm.setIdCodUGestora(codigoAdm.getIdCodUGestora());
			
			CodigoUGestora gestora = new CodigoUGestora();
			gestora.setCodigoUG(codigoAdm.getCodigoUnidadeGestora().getCodigoUG());
			gestora.setDescricao(codigoAdm.getCodigoUnidadeGestora().getDescricao());
			gestora.setLiberada(codigoAdm.getCodigoUnidadeGestora().getLiberada());
			gestora.setMesReferencia(codigoAdm.getCodigoUnidadeGestora().getMesReferencia());
			gestora.setAnoInicial(codigoAdm.getCodigoUnidadeGestora().getAnoInicial());
			gestora.setIdCodUGestora(codigoAdm.getCodigoUnidadeGestora().getIdCodUGestora());
			gestora.setSerial(codigoAdm.getCodigoUnidadeGestora().getSerial());
			
			manager.merge(gestora);
			manager.merge(adm);
		}
	}

    /**
     * True when at least one Usuario with nivel Administrador belongs to this unit code. Query
     * errors are swallowed and count as "no administrator", which lets abrirCadastroUsuario open
     * without credentials.
     */
    private boolean possuiAdministrador(CodigoUGestora codigoUGestora) {
        List lista = null;

        try {
            lista = entityManager.createQuery(
                    "From Usuario where nivel = 'Administrador' and unidadeGestora.codigoUG = '"
                    + codigoUGestora.getCodigoUG() + "'").getResultList();
        } catch (Exception e) {
        }

        return !(lista == null || lista.size() == 0);
    }

    /**
     * Creates a server database and its TCE schema when missing. It keeps the URL up to and
     * including "databaseName=" and appends master. For example,
     * ...;databaseName=Sagres2012Desktop becomes ...;databaseName=master. Without that key,
     * indexOf gives -1 and the prefix becomes the first 12 characters. nomeBanco must match the
     * database named in url, because the schema is created through url. Errors are only printed.
     */
    private void criarBancoSeNecessario(String nomeBanco, String url, String driver) {

        String urlBanco = url;
        String urlBase = url.substring(0, url.indexOf("databaseName=")+13);
        String urlMaster = urlBase + "master";
        /*Efetua uma conexão com o banco master*/
        try {
            ConexaoJdbc conexaoMaster = new ConexaoJdbc("DB_USER", "DB_PASSWORD", urlMaster, driver);

            /*Verifica se o banco ja existe*/
            conexaoMaster.executarConsulta("select name from sys.databases where name = '" + nomeBanco + "'");

            // An empty result from sys.databases means the database does not exist. Only then is
            // it created and the schema added, so repeated calls leave an existing database
            // untouched.
            if (!conexaoMaster.getResultado().next()) {
                conexaoMaster.executar("create database [" + nomeBanco + "]");

                conexaoMaster.fechar();

                ConexaoJdbc conexaoBanco = new ConexaoJdbc("DB_USER", "DB_PASSWORD", urlBanco, driver);
                conexaoBanco.executar("create schema TCE");

                conexaoBanco.fechar();
            }
        } catch (SQLServerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Reloads units from UG.zip into the caller's transaction. It inserts missing administration
     * types by description, then persists each unit whose codigoUG is not already stored. After
     * limparTabelasUG this puts back the deleted rows and leaves the kept codes as they are. Any
     * exception escaping the loop rolls back the caller's transaction.
     */
    private void importarUnidadesGestoras() {
    	File file = new File(arquivoUGZip);
        FileInputStream fisUG = null;
        ObjectInputStream oisUG = null;

        try {
            // Descompacta o arquivo no diretório em que ele se encontra
            String caminho = file.getAbsolutePath().substring(0, file.getAbsolutePath().indexOf(file.getName()));
            caminho = caminho.replace("\\", "\\\\");
            new CompactadorZip().descompactar(file, caminho);

            // Efetua a leitura das tabelas
            File fileUG = new File(caminho + "CodigoUGestora.dat");
            fisUG = new FileInputStream(fileUG);
            oisUG = new ObjectInputStream(fisUG);

            while (true) {
                CodigoUGestora gestora = null;

                try {
                    gestora = (CodigoUGestora) oisUG.readObject();

                    if (!existeRegistro("TipoAdministracao", "descricao",
                            "'" + gestora.getTipoAdministracao().getDescricao() + "'")) {
                        gestora.getTipoAdministracao().setIdTipoAdministracao(null);
                        gestora.getTipoAdministracao().setCodigoUnidadeGestoraList(null);
                        entityManager.persist(gestora.getTipoAdministracao());
                    }
                    
                } catch (EOFException e) {
                    fisUG.close();
                    oisUG.close();

                    fileUG.delete();

                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                // Runs for each object read. The EOF branch leaves the loop before reaching this
                // check, so it applies only to units actually read from the file.
                if (!existeRegistro("CodigoUGestora", "codigoUG", "'" + gestora.getCodigoUG() + "'")) {
                	entityManager.persist(gestora);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            entityManager.getTransaction().rollback();
        }
       
    }
    
    /**
     * Attached to the user field by the constructor. Only keyPressed examines the key, it matches
     * only F11, and it reads the two integrity flags together with the user field's text.
     */
    private class CampoUsuarioKeyListener implements KeyListener {

        @Override
        public void keyTyped(KeyEvent e) {
        }

        @Override
        public void keyPressed(KeyEvent e) {
            switch (e.getKeyCode()) {
                case KeyEvent.VK_F11:
                    if ((bancoConsistente && ugConsistente) || (!campoUsuario.getText().equals(""))) {
                    }
                    break;
            }
        }

        @Override
        public void keyReleased(KeyEvent e) {
        }
    }

    // Variables declaration - do not modify                     
    private javax.swing.JButton btnAdicionarUG;
    private javax.swing.JButton btnNovoUsuario;
    private javax.swing.JButton btnSair;
    private javax.swing.JButton btnEntrar;
    private javax.swing.JButton btnRecuperarSenha;
    /**
     * Its model is rebuilt by carregarUGs and holds CodigoUGestora items. Their toString text
     * appears in the password-recovery message and subject.
     */
    private javax.swing.JComboBox comboUG;
    private javax.swing.JLabel lblUsuario;
    private javax.swing.JLabel lblSenha;
    private javax.swing.JLabel lblUnidadeGestora;
    private javax.swing.JPasswordField campoSenha;
    private javax.swing.JPanel panelDadosAcesso;
    private javax.swing.JPanel panelAcoes;
    /**
     * Shared progress line: each long step in this class overwrites it and calls repaint().
     */
    private javax.swing.JTextField campoStatus;
    /**
     * The user name typed here feeds every Usuario lookup. habilitarComponentes overwrites it with
     * "Aguarde..." or an empty string.
     */
    private javax.swing.JTextField campoUsuario;
    // End of variables declaration                   
}
