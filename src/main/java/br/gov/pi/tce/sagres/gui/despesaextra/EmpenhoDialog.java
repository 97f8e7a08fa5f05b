/*
 * Swing dialog that creates, edits and removes an Empenho record, with each form widget bound to a
 * property of that record. The constructor begins a transaction on the controller's entity manager
 * and builds the widgets and their lookup lists from that same entity manager. When it is given a
 * record, it merges the record, binds it and fills the form from its dotação. Novo binds a fresh
 * record, Remover calls the controller's delete, and Salvar copies widget values into the record,
 * validates them and saves through EmpenhoController. Focus-lost handlers look up the descriptions
 * of typed codes, and choosing a despesa rebuilds the subelemento choices. Closing through Fechar
 * or the title bar clears the static instance, unbinds, rolls back and notifies the listener given
 * to setDataListener.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import br.gov.pi.tce.sagres.entity.v2012.CodigoElementoDespesa;
import br.gov.pi.tce.sagres.entity.v2012.CodigoSubelemento;
import br.gov.pi.tce.sagres.entity.v2012.Dotacao;
import br.gov.pi.tce.sagres.entity.v2012.Empenho;
import br.gov.pi.tce.sagres.entity.v2012.Fornecedor;
import br.gov.pi.tce.sagres.entity.v2012.TipoAcao;
import br.gov.pi.tce.sagres.entity.v2012.TipoEmpenho;
import br.gov.pi.tce.sagres.entity.v2012.TipoFonteRecursoOrcamentaria;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.persistence.EmpenhoController;
import br.gov.pi.tce.sagres.utils.BaseDialog;
import br.gov.pi.tce.sagres.utils.CurrencyConverter;
import br.gov.pi.tce.sagres.utils.DataListener;
import br.gov.pi.tce.sagres.utils.EntityManagerBinder;
import br.gov.pi.tce.sagres.utils.ErrorReporter;

import java.beans.Beans;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.persistence.NoResultException;
import javax.persistence.RollbackException;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.observablecollections.ObservableCollections;

/**
 * Implements DataListener so the constructor can register this dialog on transactionHelper. The
 * accept callback has an empty body, so those notifications change nothing in the form.
 */
public class EmpenhoDialog extends BaseDialog implements DataListener {

    /**
     * Wraps a second entity manager taken from MainFrame's factory. It is separate from the one
     * empenhoController uses for the queries, the merge and the edit transaction. It is created as
     * the last step of the constructor, with this dialog as its listener.
     */
    private EntityManagerBinder transactionHelper;
    /**
     * Owns the entity manager behind the lookup queries, the merge and the transaction begun in
     * the constructor. It also holds the current record and the form bindings that bindEmpenho
     * adds and that unbindAll removes.
     */
    private EmpenhoController empenhoController = new EmpenhoController();
    private Logger              logger                 = Logger.getLogger(EmpenhoDialog.class);
    /**
     * Built while the dialog is being constructed, so MainFrame.unidadeGestora must already be
     * set. Its description is passed to the reporter that handleSalvar's catch blocks call.
     */
    private ErrorReporter       errorLogger            = new ErrorReporter(MainFrame.unidadeGestora.getDescricao());
    /**
     * Passed only to the valorEmpenho binding between the record and valorField. All other
     * bindings are added without a converter.
     */
    private CurrencyConverter   formatter              = new CurrencyConverter();
    
    /**
     * Refers to the most recently constructed dialog, from the end of its constructor's setup
     * until Fechar or a title-bar close sets it back to null. Being static, it is shared by every
     * EmpenhoDialog.
     */
    public static EmpenhoDialog instance = null;
    /**
     * Receives a blank Empenho when the dialog closes. It stays null until setDataListener is
     * called, and both close paths call it without a null check.
     */
    private DataListener  listener;

    /**
     * A null empenhoInicial opens the dialog with every input disabled until Novo is pressed. A
     * non-null record is opened for editing with valor and número locked. frame goes to
     * BaseDialog.configure, while owner becomes the window that owns the dialog.
     */
    public EmpenhoDialog(Empenho empenhoInicial, javax.swing.JFrame frame, java.awt.Frame owner, boolean modal) {

        // The modal argument is not passed on, so the dialog is always created modal.
        super(owner, true);

        // The transaction begins before initComponents, so the lookup queries, the merge and later
        // edits all run while it is active. Beans.isDesignTime() is true only inside a visual
        // designer, where no database work is done.
        if (!Beans.isDesignTime()) {
            empenhoController.getEntityManager().getTransaction().begin();
        }

        // Creates the widgets, runs the lookup queries and activates the combo bindings. It must
        // run before any line below that touches a widget or a lookup list.
        initComponents();
        
        // Assigned only after initComponents has run, so any code reading instance finds a dialog
        // whose widgets already exist.
        instance = this;
        // Hands the frame and the controller to BaseDialog. The button handlers later rely on its
        // canProceed and setEditing.
        super.configure(frame, empenhoController);
        // Registers the title-bar close handler. That handler calls listener, so setDataListener
        // must be called before the user can close the window.
        configureWindowListener();
        // Adds the classificação strings of the reference year to the list behind despesaComboBox.
        // It must run after initComponents, which creates that list.
        classificacoes.addAll(loadClassificacoes());

        if (empenhoInicial != null) {
            empenho = empenhoInicial;        
            // The merge attaches the record to this dialog's entity manager inside the transaction
            // begun above, and the managed copy it returns replaces empenho. From here on,
            // empenho, the bindings, the controller and fillForm all use that returned instance.
            empenho = empenhoController.getEntityManager().merge(empenho);
            // Because the record is non-null, bindEmpenho first drops any earlier bindings and
            // then binds every form property to this merged instance.
            bindEmpenho(empenho);
            empenhoController.setEmpenho(empenho);
            // The amount and number of an existing record are locked here. Only
            // setFieldsEnabled(true), called from handleNovo, turns these two fields back on.
            valorField.setEnabled(false);
            numeroEmpenhoField.setEnabled(false);
            // fillForm reads through empenho.getDotacao() and its ação, programa, função,
            // subfunção and unidade orçamentária. An incoming record therefore needs all of these
            // set.
            fillForm(empenho);
        } else {
            // With no record there is nothing to edit, so every input stays disabled until Novo
            // enables them.
            setFieldsEnabled(false);
        }
        
        transactionHelper = new EntityManagerBinder(MainFrame.entityManagerFactory.createEntityManager());
        // Registering this dialog sends the helper's notifications to accept.
        transactionHelper.addListener(this);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // Collects the combo-to-list bindings created below. None of them take effect until
        // bindingGroup.bind() runs at the end of this method.
        bindingGroup = new BindingGroup();

        // Each lookup list is the full result of a query on the controller's entity manager,
        // wrapped as an observable list for its combo binding. Because the same entity manager
        // later merges the record, the entities in these lists and those the merged record refers
        // to come from one persistence context. In a visual designer an empty list is used instead
        // of the query.
        dotacoesQuery = Beans.isDesignTime()? null : empenhoController.getEntityManager().createQuery("SELECT g FROM Dotacao g");
        dotacoes = Beans.isDesignTime()? Collections.<br.gov.pi.tce.sagres.entity.v2012.Dotacao>emptyList() : ObservableCollections.observableList(dotacoesQuery.getResultList());
        fontesRecursoQuery = Beans.isDesignTime()? null : empenhoController.getEntityManager().createQuery("SELECT g FROM TipoFonteRecursoOrcamentaria g");
        fontesRecurso = Beans.isDesignTime()? Collections.<br.gov.pi.tce.sagres.entity.v2012.TipoFonteRecursoOrcamentaria>emptyList() : ObservableCollections.observableList(fontesRecursoQuery.getResultList());
        fornecedoresQuery = Beans.isDesignTime()? null : empenhoController.getEntityManager().createQuery("SELECT g FROM Fornecedor g");
        fornecedores = Beans.isDesignTime()? Collections.<br.gov.pi.tce.sagres.entity.v2012.Fornecedor>emptyList() : ObservableCollections.observableList(fornecedoresQuery.getResultList());
        ordenadoresQuery = Beans.isDesignTime()? null : empenhoController.getEntityManager().createQuery("SELECT g FROM Ordenador g");
        ordenadores = Beans.isDesignTime()? Collections.<br.gov.pi.tce.sagres.entity.v2012.Ordenador>emptyList() : ObservableCollections.observableList(ordenadoresQuery.getResultList());
        
        tiposEmpenhoQuery = Beans.isDesignTime()? null : empenhoController.getEntityManager().createQuery("SELECT g FROM TipoEmpenho g");
        tiposEmpenho = Beans.isDesignTime()? Collections.<br.gov.pi.tce.sagres.entity.v2012.TipoEmpenho>emptyList() : ObservableCollections.observableList(tiposEmpenhoQuery.getResultList());
       
        modalidadesQuery = Beans.isDesignTime()? null : empenhoController.getEntityManager().createQuery("SELECT g FROM TipoModalidadeLicitacao g");
        modalidades = Beans.isDesignTime()? Collections.<br.gov.pi.tce.sagres.entity.v2012.TipoModalidadeLicitacao>emptyList() : ObservableCollections.observableList(modalidadesQuery.getResultList());
        
        // Starts as an empty record. The constructor (when given a record) or handleNovo replaces
        // it, and no record bindings exist before that happens.
        empenho = new br.gov.pi.tce.sagres.entity.v2012.Empenho();
        // A plain list of classificação strings, filled by the constructor after the binding to
        // despesaComboBox is made. Unlike the query-backed lists, it is not wrapped as observable.
        classificacoes = new ArrayList<String>();
        // Starts empty. reloadSubelementos clears and refills it whenever it runs.
        subelementos = new java.util.ArrayList<br.gov.pi.tce.sagres.entity.v2012.CodigoSubelemento>();
        tiposAcaoQuery = Beans.isDesignTime()? null : empenhoController.getEntityManager().createQuery("SELECT g FROM TipoAcao g");
        tiposAcao = Beans.isDesignTime()? Collections.<br.gov.pi.tce.sagres.entity.v2012.TipoAcao>emptyList() : ObservableCollections.observableList(tiposAcaoQuery.getResultList());
        elementosDespesaQuery = Beans.isDesignTime()? null : empenhoController.getEntityManager().createQuery("SELECT g FROM CodigoElementoDespesa g");
        elementosDespesa = Beans.isDesignTime()? Collections.<br.gov.pi.tce.sagres.entity.v2012.CodigoElementoDespesa>emptyList() : ObservableCollections.observableList(elementosDespesaQuery.getResultList());
        
        dotacao = new br.gov.pi.tce.sagres.entity.v2012.Dotacao();
        novoButton = new javax.swing.JButton();
        removerButton = new javax.swing.JButton();
        salvarButton = new javax.swing.JButton();
        fecharButton = new javax.swing.JButton();
        dadosPanel = new javax.swing.JPanel();
        historicoPanel = new javax.swing.JPanel();
        modalidadeLabel = new javax.swing.JLabel();
        modalidadeComboBox = new javax.swing.JComboBox<br.gov.pi.tce.sagres.entity.v2012.TipoModalidadeLicitacao>();
        procedimentoLabel = new javax.swing.JLabel();
        procedimentoField = new javax.swing.JTextField();
        historicoScrollPane = new javax.swing.JScrollPane();
        historicoTextArea = new javax.swing.JTextArea();
        identificacaoPanel = new javax.swing.JPanel();
        anoLabel = new javax.swing.JLabel();
        anoField = new javax.swing.JTextField();
        numeroLabel = new javax.swing.JLabel();
        numeroEmpenhoField = new javax.swing.JTextField();
        tipoEmpenhoComboBox = new javax.swing.JComboBox<br.gov.pi.tce.sagres.entity.v2012.TipoEmpenho>();
        tipoLabel = new javax.swing.JLabel();
        unidadeLabel = new javax.swing.JLabel();
        unidadeField = new javax.swing.JTextField();
        subfuncaoField = new javax.swing.JTextField();
        funcaoField = new javax.swing.JTextField();
        funcaoLabel = new javax.swing.JLabel();
        subfuncaoLabel = new javax.swing.JLabel();
        programaLabel = new javax.swing.JLabel();
        acaoLabel = new javax.swing.JLabel();
        unidadeDescricaoField = new javax.swing.JTextField();
        funcaoDescricaoField = new javax.swing.JTextField();
        subfuncaoDescricaoField = new javax.swing.JTextField();
        programaField = new javax.swing.JTextField();
        programaDescricaoField = new javax.swing.JTextField();
        acaoField = new javax.swing.JTextField();
        acaoDescricaoField = new javax.swing.JTextField();
        tipoAcaoLabel = new javax.swing.JLabel();
        tipoAcaoComboBox = new javax.swing.JComboBox<br.gov.pi.tce.sagres.entity.v2012.TipoAcao>();
        empenhoOriginalLabel = new javax.swing.JLabel();
        empenhoOriginalField = new javax.swing.JTextField();
        detalhesPanel = new javax.swing.JPanel();
        fornecedorLabel = new javax.swing.JLabel();
        fornecedorComboBox = new javax.swing.JComboBox<br.gov.pi.tce.sagres.entity.v2012.Fornecedor>();
        ordenadorComboBox = new javax.swing.JComboBox<br.gov.pi.tce.sagres.entity.v2012.Ordenador>();
        ordenadorLabel = new javax.swing.JLabel();
        fonteRecursoLabel = new javax.swing.JLabel();
        dataPicker = new org.jdesktop.swingx.JXDatePicker();
        valorField = new javax.swing.JTextField();
        valorLabel = new javax.swing.JLabel();
        dataLabel = new javax.swing.JLabel();
        despesaLabel = new javax.swing.JLabel();
        subelementoLabel = new javax.swing.JLabel();
        despesaComboBox = new javax.swing.JComboBox<String>();
        subelementoComboBox = new javax.swing.JComboBox<br.gov.pi.tce.sagres.entity.v2012.CodigoSubelemento>();
        fonteRecursoComboBox = new javax.swing.JComboBox<br.gov.pi.tce.sagres.entity.v2012.TipoFonteRecursoOrcamentaria>();
        elementoDespesaLabel = new javax.swing.JLabel();
        competenciaLabel = new javax.swing.JLabel();
        mesReferenciaLabel = new javax.swing.JLabel();
        barraLabel = new javax.swing.JLabel();
        anoReferenciaLabel = new javax.swing.JLabel();
        elementoDespesaComboBox = new javax.swing.JComboBox<br.gov.pi.tce.sagres.entity.v2012.CodigoElementoDespesa>();
        mensagemField = new javax.swing.JTextField();

        // On a title-bar close, the dialog is disposed after the windowClosing handler from
        // configureWindowListener has returned.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        novoButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/novo.png"))); // NOI18N
        // The mnemonic ties the F7 key code to this button under the look and feel's mnemonic
        // modifier. The underlined F7 in the label only displays the key.
        novoButton.setMnemonic(java.awt.event.KeyEvent.VK_F7);
        novoButton.setText("<html>Novo - <u>F7</u></html>");
        novoButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                handleNovo(evt);
                
            }
        });

        removerButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/remover.png"))); // NOI18N
        removerButton.setText("Remover");
        removerButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                handleRemover(evt);      
            }
        });

        salvarButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/salvar.png"))); // NOI18N
        salvarButton.setMnemonic(java.awt.event.KeyEvent.VK_F12);
        salvarButton.setText("<html>Salvar- <u>F12</u></html>");
        salvarButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                handleSalvar(evt);       
            }
        });

        fecharButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        fecharButton.setMnemonic(java.awt.event.KeyEvent.VK_F4);
        fecharButton.setText("<html>Fechar - <u>F4</u></html>");
        fecharButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                handleFechar(evt);
            }
        });

        dadosPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Dados do Empenho"));
        dadosPanel.setPreferredSize(new java.awt.Dimension(820, 454));

        historicoPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Histórico"));
        historicoPanel.setPreferredSize(new java.awt.Dimension(760, 185));

        modalidadeLabel.setText("Tipo de Licitação:");

        // READ_WRITE combo binding that fills modalidadeComboBox from the modalidades list. The
        // chosen item reaches the record through the separate tipoModalidadeLicitacao binding
        // added in bindEmpenho.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, modalidades, modalidadeComboBox);
        bindingGroup.addBinding(binding);

        procedimentoLabel.setText("Procedimento Licitatório:");

        historicoTextArea.setColumns(20);
        historicoTextArea.setLineWrap(true);
        historicoTextArea.setRows(5);
        historicoTextArea.setWrapStyleWord(true);
        historicoScrollPane.setViewportView(historicoTextArea);

        GroupLayout historicoPanelLayout = new GroupLayout(historicoPanel);
        historicoPanel.setLayout(historicoPanelLayout);
        historicoPanelLayout.setHorizontalGroup(
            historicoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(historicoPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(historicoPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(historicoScrollPane, GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.LEADING, historicoPanelLayout.createSequentialGroup()
                        .addComponent(procedimentoLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(procedimentoField, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(modalidadeLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(modalidadeComboBox, GroupLayout.PREFERRED_SIZE, 427, GroupLayout.PREFERRED_SIZE)))
                .addGap(18, 18, 18))
        );
        historicoPanelLayout.setVerticalGroup(
            historicoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, historicoPanelLayout.createSequentialGroup()
                .addComponent(historicoScrollPane, GroupLayout.DEFAULT_SIZE, 116, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(historicoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(procedimentoLabel)
                    .addComponent(procedimentoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(modalidadeLabel)
                    .addComponent(modalidadeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        anoLabel.setText("Ano:");

        // The year is never typed. It shows the record's ano through the binding added in
        // bindEmpenho.
        anoField.setEditable(false);

        numeroLabel.setText("Número:");

        binding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, tiposEmpenho, tipoEmpenhoComboBox);
        bindingGroup.addBinding(binding);
        // Any change of selection fires both a deselect event and a select event, and each one
        // re-checks whether Emp. Original may be filled.
        tipoEmpenhoComboBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                onTipoEmpenhoChanged(evt);
            }
        });

        tipoLabel.setText("Tipo:");

        unidadeLabel.setText("U.O.:");

        unidadeField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onUnidadeAction(evt);
            }
        });
        // Codes are checked and looked up when focus leaves the field, not on every keystroke.
        // fillForm calls the same handlers directly, passing a null event.
        unidadeField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                validateUnidade(evt);
            }
        });

        subfuncaoField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                lookupSubfuncao(evt);
            }
        });

        funcaoField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                lookupFuncao(evt);
            }
        });

        funcaoLabel.setText("Função:");

        subfuncaoLabel.setText("SubFunção:");

        programaLabel.setText("Programa:");

        acaoLabel.setText("Ação:");

        // The description fields are read-only. Only the lookup handlers write to them, based on
        // the code typed beside each one.
        unidadeDescricaoField.setEditable(false);
        unidadeDescricaoField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                onUnidadeDescricaoKey(evt);
            }
        });

        funcaoDescricaoField.setEditable(false);
        funcaoDescricaoField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                onFuncaoDescricaoKey(evt);
            }
        });

        subfuncaoDescricaoField.setEditable(false);
        subfuncaoDescricaoField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                onSubfuncaoDescricaoKey(evt);
            }
        });

        programaField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                validatePrograma(evt);
            }
        });

        programaDescricaoField.setEditable(false);
        programaDescricaoField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                onProgramaDescricaoKey(evt);
            }
        });

        acaoField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                validateAcao(evt);
            }
        });

        acaoDescricaoField.setEditable(false);
        acaoDescricaoField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                onAcaoDescricaoKey(evt);
            }
        });

        tipoAcaoLabel.setText("Tipo Ação:");

        binding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, tiposAcao, tipoAcaoComboBox);
        bindingGroup.addBinding(binding);

        empenhoOriginalLabel.setText("Emp. Original:");

        GroupLayout identificacaoPanelLayout = new GroupLayout(identificacaoPanel);
        identificacaoPanel.setLayout(identificacaoPanelLayout);
        identificacaoPanelLayout.setHorizontalGroup(
            identificacaoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(identificacaoPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(identificacaoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(identificacaoPanelLayout.createSequentialGroup()
                        .addGap(41, 41, 41)
                        .addGroup(identificacaoPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(anoLabel)
                            .addComponent(tipoLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(identificacaoPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addGroup(identificacaoPanelLayout.createSequentialGroup()
                                .addComponent(anoField, GroupLayout.PREFERRED_SIZE, 53, GroupLayout.PREFERRED_SIZE)
                                .addGap(51, 51, 51)
                                .addComponent(numeroLabel)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(numeroEmpenhoField, GroupLayout.DEFAULT_SIZE, 101, Short.MAX_VALUE))
                            .addComponent(tipoEmpenhoComboBox, 0, 250, Short.MAX_VALUE)))
                    .addGroup(identificacaoPanelLayout.createSequentialGroup()
                        .addGroup(identificacaoPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(programaLabel)
                            .addComponent(subfuncaoLabel)
                            .addComponent(funcaoLabel)
                            .addComponent(tipoAcaoLabel)
                            .addComponent(acaoLabel)
                            .addComponent(unidadeLabel)
                            .addComponent(empenhoOriginalLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(identificacaoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(identificacaoPanelLayout.createSequentialGroup()
                                .addComponent(acaoField, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(acaoDescricaoField, GroupLayout.DEFAULT_SIZE, 193, Short.MAX_VALUE))
                            .addComponent(tipoAcaoComboBox, 0, 248, Short.MAX_VALUE)
                            .addGroup(identificacaoPanelLayout.createSequentialGroup()
                                .addComponent(subfuncaoField, GroupLayout.PREFERRED_SIZE, 53, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(subfuncaoDescricaoField, GroupLayout.DEFAULT_SIZE, 189, Short.MAX_VALUE))
                            .addGroup(identificacaoPanelLayout.createSequentialGroup()
                                .addComponent(funcaoField, GroupLayout.PREFERRED_SIZE, 53, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(funcaoDescricaoField, GroupLayout.DEFAULT_SIZE, 189, Short.MAX_VALUE))
                            .addGroup(identificacaoPanelLayout.createSequentialGroup()
                                .addComponent(programaField, GroupLayout.PREFERRED_SIZE, 53, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(programaDescricaoField, GroupLayout.DEFAULT_SIZE, 189, Short.MAX_VALUE))
                            .addGroup(identificacaoPanelLayout.createSequentialGroup()
                                .addGroup(identificacaoPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addComponent(empenhoOriginalField, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(unidadeField, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(unidadeDescricaoField, GroupLayout.DEFAULT_SIZE, 142, Short.MAX_VALUE)))))
                .addGap(18, 18, 18))
        );
        identificacaoPanelLayout.setVerticalGroup(
            identificacaoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(identificacaoPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(identificacaoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(numeroEmpenhoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(numeroLabel)
                    .addComponent(anoField)
                    .addComponent(anoLabel))
                .addGap(7, 7, 7)
                .addGroup(identificacaoPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(tipoLabel)
                    .addComponent(tipoEmpenhoComboBox, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(identificacaoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(empenhoOriginalField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(empenhoOriginalLabel))
                .addGap(9, 9, 9)
                .addGroup(identificacaoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(unidadeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(unidadeDescricaoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(unidadeLabel, GroupLayout.DEFAULT_SIZE, 27, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(identificacaoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(funcaoLabel)
                    .addComponent(funcaoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(funcaoDescricaoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(identificacaoPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(subfuncaoLabel)
                    .addGroup(identificacaoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(subfuncaoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(subfuncaoDescricaoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(identificacaoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(programaLabel)
                    .addComponent(programaField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(programaDescricaoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(identificacaoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(tipoAcaoComboBox, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tipoAcaoLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(identificacaoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(acaoDescricaoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(acaoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(acaoLabel, GroupLayout.DEFAULT_SIZE, 18, Short.MAX_VALUE))
                .addContainerGap())
        );

        fornecedorLabel.setText("Fornecedor:");

        binding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, fornecedores, fornecedorComboBox);
        bindingGroup.addBinding(binding);

        binding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, ordenadores, ordenadorComboBox);
        bindingGroup.addBinding(binding);

        ordenadorLabel.setText("Ordenador:");

        fonteRecursoLabel.setText("Fonte Recurso:");

        // The picker parses and shows dates as two-digit day, two-digit month and four-digit year,
        // separated by slashes.
        dataPicker.setFormats(new String[] {"dd/MM/yyyy"});

        valorLabel.setText("Valor: R$");

        dataLabel.setText("Data:");

        despesaLabel.setText("Despesa:");

        subelementoLabel.setText("Subelemento:");

        binding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, classificacoes, despesaComboBox);
        bindingGroup.addBinding(binding);
        // One change of despesa fires a deselect event and a select event, so reloadSubelementos
        // runs twice. Both runs read the current selection and therefore build the same list.
        despesaComboBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                reloadSubelementos(evt);
            }
        });
        despesaComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onDespesaAction(evt);
            }
        });

        // The subelemento combo starts bound to the subelementos list, but reloadSubelementos
        // later installs its own DefaultComboBoxModel in its place.
        binding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, subelementos, subelementoComboBox);
        bindingGroup.addBinding(binding);

        binding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, fontesRecurso, fonteRecursoComboBox);
        bindingGroup.addBinding(binding);

        elementoDespesaLabel.setText("Elemento de Despesa:");

        competenciaLabel.setText("Competência: ");

        barraLabel.setText("/");

        binding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, elementosDespesa, elementoDespesaComboBox);
        bindingGroup.addBinding(binding);

        GroupLayout detalhesPanelLayout = new GroupLayout(detalhesPanel);
        detalhesPanel.setLayout(detalhesPanelLayout);
        detalhesPanelLayout.setHorizontalGroup(
            detalhesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(detalhesPanelLayout.createSequentialGroup()
                .addGroup(detalhesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(detalhesPanelLayout.createSequentialGroup()
                        .addGap(14, 14, 14)
                        .addGroup(detalhesPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(fonteRecursoLabel)
                            .addComponent(ordenadorLabel)
                            .addComponent(despesaLabel)
                            .addComponent(dataLabel)
                            .addComponent(fornecedorLabel)
                            .addComponent(valorLabel)
                            .addComponent(subelementoLabel)
                            .addComponent(elementoDespesaLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(detalhesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(elementoDespesaComboBox, 0, 294, Short.MAX_VALUE)
                            .addComponent(fornecedorComboBox, GroupLayout.Alignment.TRAILING, 0, 294, Short.MAX_VALUE)
                            .addComponent(despesaComboBox, 0, 294, Short.MAX_VALUE)
                            .addComponent(subelementoComboBox, 0, 294, Short.MAX_VALUE)
                            .addComponent(fonteRecursoComboBox, 0, 294, Short.MAX_VALUE)
                            .addGroup(detalhesPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                .addComponent(valorField, GroupLayout.Alignment.LEADING)
                                .addComponent(dataPicker, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addComponent(ordenadorComboBox, 0, 294, Short.MAX_VALUE)))
                    .addGroup(detalhesPanelLayout.createSequentialGroup()
                        .addGap(53, 53, 53)
                        .addComponent(competenciaLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(mesReferenciaLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(barraLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(anoReferenciaLabel)))
                .addContainerGap())
        );
        detalhesPanelLayout.setVerticalGroup(
            detalhesPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(detalhesPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(detalhesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(competenciaLabel)
                    .addComponent(mesReferenciaLabel, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                    .addComponent(barraLabel)
                    .addComponent(anoReferenciaLabel, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(detalhesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(valorField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(valorLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(detalhesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(dataLabel)
                    .addComponent(dataPicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(detalhesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(despesaLabel)
                    .addComponent(despesaComboBox, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(detalhesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(subelementoLabel)
                    .addComponent(subelementoComboBox, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(detalhesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(fonteRecursoComboBox, GroupLayout.DEFAULT_SIZE, 22, Short.MAX_VALUE)
                    .addComponent(fonteRecursoLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(detalhesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(ordenadorComboBox, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .addComponent(ordenadorLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(detalhesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(fornecedorLabel)
                    .addComponent(fornecedorComboBox, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(detalhesPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(elementoDespesaLabel)
                    .addComponent(elementoDespesaComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(15, 15, 15))
        );

        GroupLayout dadosPanelLayout = new GroupLayout(dadosPanel);
        dadosPanel.setLayout(dadosPanelLayout);
        dadosPanelLayout.setHorizontalGroup(
            dadosPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(dadosPanelLayout.createSequentialGroup()
                .addGroup(dadosPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(dadosPanelLayout.createSequentialGroup()
                        .addGap(12, 12, 12)
                        .addComponent(identificacaoPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(detalhesPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(dadosPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(historicoPanel, GroupLayout.DEFAULT_SIZE, 810, Short.MAX_VALUE)))
                .addContainerGap())
        );
        dadosPanelLayout.setVerticalGroup(
            dadosPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(dadosPanelLayout.createSequentialGroup()
                .addGroup(dadosPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(detalhesPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(identificacaoPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(historicoPanel, GroupLayout.DEFAULT_SIZE, 182, Short.MAX_VALUE))
        );

        // Read-only status line shown in red. Novo, Remover and Salvar write their outcome here.
        mensagemField.setEditable(false);
        mensagemField.setForeground(new java.awt.Color(255, 0, 0));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addGap(12, 12, 12)
                        .addComponent(mensagemField, GroupLayout.DEFAULT_SIZE, 755, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addContainerGap(281, Short.MAX_VALUE)
                        .addComponent(novoButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(removerButton)
                        .addGap(18, 18, 18)
                        .addComponent(salvarButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(fecharButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addGap(177, 177, 177))
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(dadosPanel, GroupLayout.DEFAULT_SIZE, 842, Short.MAX_VALUE)
                .addGap(92, 92, 92))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(dadosPanel, GroupLayout.PREFERRED_SIZE, 485, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mensagemField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE, false)
                    .addComponent(fecharButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(salvarButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(removerButton)
                    .addComponent(novoButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(32, Short.MAX_VALUE))
        );

        // Activates every binding collected above and copies each lookup list into its combo. It
        // must follow the last createJComboBoxBinding call.
        bindingGroup.bind();

        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // Centres a 960 by 618 window on the screen. On a 1920 by 1080 screen, for example, the
        // origin is ((1920-960)/2, (1080-618)/2) = (480, 231).
        setBounds((screenSize.width-960)/2, (screenSize.height-618)/2, 960, 618);
    }// </editor-fold>

    /**
     * Starts a new record once BaseDialog allows it. It enables every input, removes the previous
     * bindings, binds a fresh Empenho, hands it to the controller and switches on editing mode.
     */
    private void handleNovo(java.awt.event.ActionEvent evt) {                               
        
        // When BaseDialog's canProceed returns false, nothing in the form or the controller
        // changes.
        if (!canProceed()) return;
        
        setFieldsEnabled(true);
        // bindEmpenho(null) does not unbind by itself, so the previous record's bindings are
        // removed here first. With no current record there is nothing to remove.
        if (empenhoController.getEmpenho() != null) {
            empenhoController.unbindAll();
        }
        // bindEmpenho returns the new instance it created, and that instance becomes both the
        // dialog's field and the controller's record.
        empenho = bindEmpenho((Empenho)null);
        empenhoController.setEmpenho(empenho);
        // prepareNew is called after setEmpenho, so the controller already holds the freshly bound
        // record when it runs.
        empenhoController.prepareNew();
        // Editing mode stays on until a successful Salvar switches it off.
        super.setEditing(Boolean.TRUE.booleanValue());
        mensagemField.setText("Preencha os campos e clique em 'Salvar'.");
    }                              

    /**
     * Requires a current record before BaseDialog is consulted. After the controller's delete,
     * editing mode is switched on and the status line asks the user to press Salvar to complete
     * the removal.
     */
    private void handleRemover(java.awt.event.ActionEvent evt) {                                   
        
        // This check runs before canProceed, so with no record canProceed is never called.
        if (empenhoController.getEmpenho() == null) {
            JOptionPane.showMessageDialog(this, "Atenção! Selecione um empenho na lista da tela principal.", "Empenho não selecionado...", JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        if (!super.canProceed()) return;
        
        empenhoController.delete();
        super.setEditing(Boolean.TRUE.booleanValue());
        mensagemField.setText("Clique em 'Salvar' para efetivar a Exclusão.");
        
    }        
    
    /**
     * Copies widget values into empenho, validates them against the chosen classificação and saves
     * through the controller. On success, editing ends and every input is disabled. On failure,
     * editing mode and the enabled inputs stay as they were.
     */
    private void handleSalvar(java.awt.event.ActionEvent evt) {
        
        try {
           
            // With no current record (neither an initial record nor one from Novo), Salvar does
            // nothing.
            if (empenhoController.getEmpenho() == null) return;            
            
            // instanceof is also false for null, so an empty despesa selection stops here with a
            // message.
            if (! (despesaComboBox.getSelectedItem() instanceof String)) {
                JOptionPane.showMessageDialog(this, "A Despesa é de preenchimento obrigatório.", "Despesa não selecionada...", JOptionPane.ERROR_MESSAGE);
                return;
            }
        
            // The record is written directly from the widgets here, so validate and save see the
            // values currently on screen.
            empenho.setCodigoSubelemento((CodigoSubelemento)subelementoComboBox.getSelectedItem());
            empenho.setNumeroLicitatorioProcedimento(procedimentoField.getText());
            empenho.setFornecedor((Fornecedor)fornecedorComboBox.getSelectedItem());
            empenho.setHistorico(historicoTextArea.getText());
            empenho.setCodigoElementoDespesaEmpenho((CodigoElementoDespesa) elementoDespesaComboBox.getSelectedItem());
            empenho.setDataEmpenho(dataPicker.getDate());
            empenho.setTipoEmpenho((TipoEmpenho)tipoEmpenhoComboBox.getSelectedItem());
            // The record keeps only the number of the chosen TipoAcao, not the TipoAcao entity
            // itself.
            empenho.setTipoAcao(((TipoAcao)tipoAcaoComboBox.getSelectedItem()).getNumero());
            empenho.setTipoFonteRecursoOrcamentaria((TipoFonteRecursoOrcamentaria)fonteRecursoComboBox.getSelectedItem());
            empenho.setNumeroEmpenhoOriginal(empenhoOriginalField.getText());
                                    
            // Efetua validação dos campos, caso algo esteja errado, avisa o usuário
            String s = empenhoController.validate((String)despesaComboBox.getSelectedItem());
            // validate returns null when the data pass and an error text otherwise. The text is
            // shown to the user and nothing is saved.
            if (s != null) {
                JOptionPane.showMessageDialog(this, s, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }
            
            // save runs only after validation has passed. Only when it returns normally do the
            // next lines end editing and disable the inputs.
            empenhoController.save();
            
            super.setEditing(Boolean.FALSE.booleanValue());
            setFieldsEnabled(false);
            mensagemField.setText("Transação concluída com sucesso.");
            
        } catch (RollbackException e) {
            e.printStackTrace();
            // After a failed commit, a new transaction is begun and the record is merged into it.
            // This gives the dialog an active transaction and a managed copy again, for a later
            // Salvar or for the rollback on close.
            empenhoController.getEntityManager().getTransaction().begin();
            empenho = empenhoController.getEntityManager().merge(empenho);
            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            this.errorLogger.report(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            mensagemField.setText("Não foi possível efetivar operação.");
        } catch (ConstraintViolationException e){
            // A Hibernate constraint violation is reported to the user as an attempt to duplicate
            // an existing record, and it is also logged and reported.
            JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            this.errorLogger.report(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            mensagemField.setText("Não foi possível efetivar operação.");
        } catch (Exception e) {
            // Any other failure is printed, logged and reported, and the status line shows the
            // generic failure text.
            e.printStackTrace();
            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            this.errorLogger.report(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            mensagemField.setText("Não foi possível efetivar operação.");
        }
        
    }
    
    /**
     * Closes only when canProceed allows it. It clears instance, unbinds, rolls back the
     * controller's transaction if it is still open, notifies the listener and disposes the dialog.
     */
    private void handleFechar(java.awt.event.ActionEvent evt) {                              

        if (super.canProceed()) {
            instance = null;
            empenhoController.unbindAll();
            try {
                // JPA allows rollback only on an active transaction, so this check prevents an
                // IllegalStateException. A RollbackException thrown by the rollback is swallowed
                // so that closing can continue.
                if (empenhoController.getEntityManager().getTransaction().isActive())
                    empenhoController.getEntityManager().getTransaction().rollback();
            } catch (RollbackException r) {}
            // The owner is notified with a blank Empenho. setDataListener must have been called before
            // the dialog is closed.
            listener.accept(new Empenho());
            // dispose runs last, after the listener has been notified.
            dispose();
        }
    }                             

    private void onUnidadeAction(java.awt.event.ActionEvent evt) {                                 
        
    }                                

    /**
     * An empty field is accepted silently. Any length other than 10 (a 5-character code, for
     * example) shows an error and leaves the description as it was. A 10-character code gets its
     * description from the controller.
     */
    private void validateUnidade(java.awt.event.FocusEvent evt) {                                 
        if (unidadeField.getText().equals("")) return;
        if (unidadeField.getText().length() != 10) {
            JOptionPane.showMessageDialog(this, "Código de Unidade Orçamentária inválido.", "U.O inválida", JOptionPane.ERROR_MESSAGE);
            return;
        } else {
            unidadeDescricaoField.setText(empenhoController.findUnidadeOrcamentaria(unidadeField.getText()));
        }
    }                                

    /**
     * Unlike unidade, programa and ação, função codes get no length check, so any non-empty text
     * is looked up.
     */
    private void lookupFuncao(java.awt.event.FocusEvent evt) {                             
        if (funcaoField.getText().equals("")) return;
        funcaoDescricaoField.setText(empenhoController.findFuncao(funcaoField.getText()));
    }                            

    /**
     * Works like lookupFuncao, but for the subfunção code and its description field.
     */
    private void lookupSubfuncao(java.awt.event.FocusEvent evt) {                             
        if (subfuncaoField.getText().equals("")) return;
        subfuncaoDescricaoField.setText(empenhoController.findSubFuncao(subfuncaoField.getText()));
    }                            

    /**
     * A programa code must be exactly 4 characters long. A 4-character code is looked up, while a
     * 3-character one is rejected with a message and the description keeps its previous text.
     */
    private void validatePrograma(java.awt.event.FocusEvent evt) {                                  
        if (programaField.getText().equals("")) return;
        if (programaField.getText().length() != 4) {
                JOptionPane.showMessageDialog(this, "Número do Programa inválido.", "Programa inválida", JOptionPane.ERROR_MESSAGE);
                return;
        } else {
            programaDescricaoField.setText(empenhoController.findPrograma(programaField.getText()));
        }
    }                                 

    /**
     * The event argument is never read, which is why fillForm can call this with null.
     */
    private void validateAcao(java.awt.event.FocusEvent evt) {                              
        if (acaoField.getText().equals("")) return;
        // An ação number must be exactly 6 characters. The lookup also uses the tipo de ação of
        // the dotação already on empenho, or the one chosen in Tipo Ação while there is no dotação.
        if (acaoField.getText().length() != 6) {
                JOptionPane.showMessageDialog(this, "Número da Ação inválido.", "Ação inválida", JOptionPane.ERROR_MESSAGE);
                return;
        } else {
            // The dotação comes from the field empenho, not from a parameter, so the lookup uses
            // whichever record is currently bound.
            acaoDescricaoField.setText(empenhoController.findAcao(acaoField.getText(), empenho.getDotacao() != null
                    ? empenho.getDotacao().getAcao().getTipoAcao() : (TipoAcao) tipoAcaoComboBox.getSelectedItem()));
        }
    }                             

    private void onUnidadeDescricaoKey(java.awt.event.KeyEvent evt) {
       
    }                                      

    private void onFuncaoDescricaoKey(java.awt.event.KeyEvent evt) {
       
    }                                    
   
    private void onSubfuncaoDescricaoKey(java.awt.event.KeyEvent evt) {
       
    }                                    

    private void onProgramaDescricaoKey(java.awt.event.KeyEvent evt) {
       
    }

    private void onAcaoDescricaoKey(java.awt.event.KeyEvent evt) {
       
    }                                    

    private void onDespesaAction(java.awt.event.ActionEvent evt) {
        
    }                                  
   
    /**
     * Rebuilds the subelemento choices for the selected despesa. The list is always cleared, and
     * when loadSubelementos finds a matching dotação, its subelementos fill both the list and a
     * new combo model.
     */
    private void reloadSubelementos(java.awt.event.ItemEvent evt) {                                    
           
        List<CodigoSubelemento> lista = loadSubelementos();
        // The list is cleared before the null check, so a despesa with no matching dotação, or a
        // failed query, leaves it empty.
        subelementos.clear();
        
        if (lista != null) {
            
            subelementos.addAll(lista);

            // A new DefaultComboBoxModel selects the first element added to it, so after setModel
            // the combo shows the first subelemento. fillForm then replaces that selection with
            // the record's own subelemento.
            DefaultComboBoxModel dcb = new DefaultComboBoxModel();
            for (CodigoSubelemento c : lista) {
                dcb.addElement(c);
            }

            subelementoComboBox.setModel(dcb);
            
        }
        
    }                                   

    /**
     * Reads the combo's current selection rather than the event's item, so the deselect event and
     * the select event both give the same result.
     */
    private void onTipoEmpenhoChanged(java.awt.event.ItemEvent evt) {    
        TipoEmpenho tipoEmp = (TipoEmpenho) tipoEmpenhoComboBox.getSelectedItem();
        updateEmpenhoOriginalState(tipoEmp);
    }
    
    /**
     * Emp. Original is editable only when the controller classes the tipo as reforço. For any
     * other tipo the field is disabled and emptied, so an original number typed earlier is not
     * kept.
     */
    private void updateEmpenhoOriginalState(TipoEmpenho tipo) {
        if (empenhoController.isTipoReforco(tipo)) {
            empenhoOriginalField.setEnabled(true);
        } else {
            empenhoOriginalField.setEnabled(false);
            empenhoOriginalField.setText("");
        }
    }
    
    /**
     * Handles closing through the title bar with the same cleanup as Fechar, except that
     * canProceed is not consulted. listener is called on every close, so it must have been set
     * beforehand.
     */
    public void configureWindowListener(){
        this.addWindowListener(new java.awt.event.WindowAdapter(){
            public void windowClosing(java.awt.event.WindowEvent evt){
                instance = null;
                empenhoController.unbindAll();
                try {
                    empenhoController.getEntityManager().getTransaction().rollback();
                } catch (RollbackException r) {}
                // DISPOSE_ON_CLOSE disposes the dialog after this handler returns, which is why
                // there is no dispose call here.
                listener.accept(new Empenho());
                
            }
        });
    }
    
    /**
     * Binds each form widget to the matching property of the given record, or of a new Empenho
     * when given null, and returns the bound record. Existing bindings are removed first only for
     * a non-null argument, which is why handleNovo unbinds before passing null.
     */
    private Empenho bindEmpenho(Empenho empenho) {

        if (empenho == null) {
            empenho = new Empenho();
        } else {
            empenhoController.unbindAll();
        }

        // The valorEmpenho binding goes through formatter for its currency text. The other
        // bindings are added without a converter.
        empenhoController.addBinding(empenho, "valorEmpenho", valorField, "text", formatter);
        empenhoController.addBinding(empenho, "ano", anoField, "text");
        empenhoController.addBinding(empenho, "tipoFonteRecursoOrcamentaria", fonteRecursoComboBox, "selectedItem");
        empenhoController.addBinding(empenho, "codigoSubelemento", subelementoComboBox, "selectedItem");
        empenhoController.addBinding(empenho, "fornecedor", fornecedorComboBox, "selectedItem");
        empenhoController.addBinding(empenho, "ordenador", ordenadorComboBox, "selectedItem");
        empenhoController.addBinding(empenho, "tipoEmpenho", tipoEmpenhoComboBox, "selectedItem");
        empenhoController.addBinding(empenho, "tipoModalidadeLicitacao", modalidadeComboBox, "selectedItem");
        empenhoController.addBinding(empenho, "dataEmpenho", dataPicker, "date");
        empenhoController.addBinding(empenho, "numeroEmpenho", numeroEmpenhoField, "text");
        empenhoController.addBinding(empenho, "numeroLicitatorioProcedimento", procedimentoField, "text");
        empenhoController.addBinding(empenho, "historico", historicoTextArea, "text");
        empenhoController.addBinding(empenho, "codigoElementoDespesaEmpenho", elementoDespesaComboBox, "selectedItem");
        empenhoController.addBinding(empenho, "numeroEmpenhoOriginal", empenhoOriginalField, "text");
        // mesReferencia and anoReferencia are shown in labels on either side of the slash, forming
        // the Competência line as month / year.
        empenhoController.addBinding(empenho, "mesReferencia", mesReferenciaLabel, "text");
        empenhoController.addBinding(empenho, "anoReferencia", anoReferenciaLabel, "text");

        // bindAll runs once, after every addBinding call, so the form shows the record's values
        // only when all bindings are in place.
        empenhoController.bindAll();

        // The parameter shadows the field, so for a null argument the caller must keep this return
        // value; it is the only reference to the new Empenho.
        return empenho;

    }
    
    /**
     * Must be called before the dialog can close, because both close paths call listener.accept
     * directly.
     */
    public void setDataListener(DataListener listener) {
        this.listener = listener;
    }

    /**
     * DataListener callback registered on transactionHelper in the constructor. Its body is empty.
     */
    @Override
    public void accept(Object object) {
        
    }
    
    /**
     * Returns the classificação of every Dotacao whose ano equals the gestora's reference year,
     * one entry per matching row. The year is concatenated into the query text, so a reference
     * year Y produces a query ending in 'where ano = Y'.
     */
    private List<String> loadClassificacoes(){

        List<String> lista = new ArrayList<String>();

        lista = empenhoController.getEntityManager().createQuery(
                "select classificacao from Dotacao where ano = " + MainFrame.unidadeGestora.getAnoReferencia()).getResultList();

        return lista;
    }

    /**
     * Finds the Dotacao rows whose classificação equals the selected despesa and returns the
     * subelementos of the first row's elemento de despesa. When nothing matches, or when any
     * exception occurs after its stack trace is printed, it returns null, which reloadSubelementos
     * treats as nothing to show.
     */
    private List<CodigoSubelemento> loadSubelementos() {
        
        try {

            String selectedItem = (String)despesaComboBox.getSelectedItem();
            // Unlike the year in loadClassificacoes, the selected string is passed as a bound
            // query parameter.
            List resultList = empenhoController.getEntityManager().createQuery("FROM Dotacao where classificacao = :classificacao")
                    .setParameter("classificacao", selectedItem).getResultList();

            if (resultList == null || resultList.size() == 0) return null;

            // Only the first matching Dotacao is used. If two rows share a classificação, the
            // second row's elemento de despesa is never read.
            Dotacao dotacao = (Dotacao)resultList.get(0);

            List<CodigoSubelemento> lista = new ArrayList<CodigoSubelemento>();

            lista = dotacao.getCodigoElementoDespesa().getCodigoSubelementoList();

            return lista;
            
        } catch (NoResultException e){
            e.printStackTrace();
            return null;
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Shows a record's dotação codes with their descriptions and restores the combo choices that
     * depend on them. Each code field is filled and its focus handler is called directly, so the
     * descriptions appear without any focus change.
     */
    private void fillForm(Empenho emp) {

        // Apart from this check a dotação is required, because every line below reads through
        // getDotacao().
        if (emp == null) return;

        acaoField.setText(emp.getDotacao().getAcao().getNumero());
        // validateAcao reads the dotação from the field empenho, which the constructor has already
        // set to the record passed here.
        validateAcao(null);

        programaField.setText(emp.getDotacao().getPrograma().getNumeroPrograma());
        validatePrograma(null);

        // Função and subfunção numbers go through String.valueOf, so a number such as 4 becomes
        // the text '4'.
        funcaoField.setText(String.valueOf(emp.getDotacao().getCodigoFuncao().getNumero()));
        lookupFuncao(null);

        subfuncaoField.setText(String.valueOf(emp.getDotacao().getCodigoSubfuncao().getNumero()));
        lookupSubfuncao(null);
        unidadeField.setText(emp.getDotacao().getUnidadeOrcamentaria().getNumeroUnidadeOrcamentaria());
        validateUnidade(null);

        // Order matters here. The classificação is selected first so that reloadSubelementos
        // queries with it. The subelemento is read before the rebuild, whose first item the
        // binding writes into the record, and selected only after the combo has been rebuilt,
        // since an item missing from the model could not be selected.
        CodigoSubelemento subelemento = emp.getCodigoSubelemento();
        despesaComboBox.setSelectedItem(emp.getDotacao().getClassificacao());
        reloadSubelementos(null);
        subelementoComboBox.setSelectedItem(subelemento);

        // Reaching the ação's TipoAcao can throw. The error is printed and filling continues with
        // the elemento de despesa.
        try {
            tipoAcaoComboBox.setSelectedItem(emp.getDotacao().getAcao().getTipoAcao());
        } catch (Exception e){
            e.printStackTrace();
        }
        
        // The elemento de despesa comes from the record itself, not from the dotação whose
        // elemento supplied the subelementos.
        elementoDespesaComboBox.setSelectedItem(emp.getCodigoElementoDespesaEmpenho());
       
    }

    /**
     * Switches every input widget on or off together. The buttons and the status line are left
     * alone, so Novo, Remover, Salvar and Fechar stay usable either way.
     */
    private void setFieldsEnabled(boolean valor) {

        historicoTextArea.setEnabled(valor);
        acaoField.setEnabled(valor);
        anoField.setEnabled(valor);
        acaoDescricaoField.setEnabled(valor);
        funcaoDescricaoField.setEnabled(valor);
        programaDescricaoField.setEnabled(valor);
        subfuncaoDescricaoField.setEnabled(valor);
        unidadeDescricaoField.setEnabled(valor);
        funcaoField.setEnabled(valor);
        numeroEmpenhoField.setEnabled(valor);
        procedimentoField.setEnabled(valor);
        // Enabling turns Emp. Original on whatever the tipo is. Only a later change of tipo runs
        // updateEmpenhoOriginalState to adjust it.
        empenhoOriginalField.setEnabled(valor);
        programaField.setEnabled(valor);
        subfuncaoField.setEnabled(valor);
        unidadeField.setEnabled(valor);
        valorField.setEnabled(valor);
        despesaComboBox.setEnabled(valor);
        fonteRecursoComboBox.setEnabled(valor);
        fornecedorComboBox.setEnabled(valor);
        ordenadorComboBox.setEnabled(valor);
        subelementoComboBox.setEnabled(valor);
        tipoEmpenhoComboBox.setEnabled(valor);
        tipoAcaoComboBox.setEnabled(valor);
        elementoDespesaComboBox.setEnabled(valor);
        modalidadeComboBox.setEnabled(valor);
        dataPicker.setEnabled(valor);
    }

    private javax.swing.JTextField acaoDescricaoField;
    private javax.swing.JTextField acaoField;
    private javax.swing.JLabel acaoLabel;
    private javax.swing.JTextField anoField;
    private javax.swing.JLabel anoLabel;
    private javax.swing.JLabel anoReferenciaLabel;
    private javax.swing.JLabel barraLabel;
    private javax.swing.JLabel competenciaLabel;
    private javax.swing.JLabel dataLabel;
    private org.jdesktop.swingx.JXDatePicker dataPicker;
    /**
     * Holds classificação strings rather than entities, which is why handleSalvar checks for
     * instanceof String.
     */
    private javax.swing.JComboBox<String> despesaComboBox;
    private javax.swing.JLabel despesaLabel;
    private javax.swing.JPanel detalhesPanel;
    private java.util.List<br.gov.pi.tce.sagres.entity.v2012.Dotacao> dotacoes;
    private br.gov.pi.tce.sagres.entity.v2012.Dotacao dotacao;
    private javax.swing.JPanel dadosPanel;
    private java.util.List<br.gov.pi.tce.sagres.entity.v2012.CodigoElementoDespesa> elementosDespesa;
    private javax.swing.JComboBox<br.gov.pi.tce.sagres.entity.v2012.CodigoElementoDespesa> elementoDespesaComboBox;
    private javax.swing.JLabel elementoDespesaLabel;
    /**
     * The record the form edits. It is replaced by the merged copy in the constructor, by a fresh
     * instance in handleNovo, and by a re-merged copy after a failed commit in handleSalvar.
     */
    private br.gov.pi.tce.sagres.entity.v2012.Empenho empenho;
    private javax.swing.JLabel empenhoOriginalLabel;
    private javax.swing.JTextField empenhoOriginalField;
    private javax.swing.JButton fecharButton;
    private javax.swing.JComboBox<br.gov.pi.tce.sagres.entity.v2012.Fornecedor> fornecedorComboBox;
    private javax.swing.JLabel fornecedorLabel;
    private java.util.List<br.gov.pi.tce.sagres.entity.v2012.Fornecedor> fornecedores;
    private javax.swing.JComboBox<br.gov.pi.tce.sagres.entity.v2012.TipoModalidadeLicitacao> modalidadeComboBox;
    private javax.swing.JLabel modalidadeLabel;
    private javax.swing.JLabel fonteRecursoLabel;
    private javax.swing.JComboBox<br.gov.pi.tce.sagres.entity.v2012.TipoFonteRecursoOrcamentaria> fonteRecursoComboBox;
    private java.util.List<br.gov.pi.tce.sagres.entity.v2012.TipoFonteRecursoOrcamentaria> fontesRecurso;
    private javax.swing.JTextField funcaoDescricaoField;
    private javax.swing.JTextField funcaoField;
    private javax.swing.JLabel funcaoLabel;
    private javax.swing.JPanel historicoPanel;
    private javax.swing.JScrollPane historicoScrollPane;
    private javax.swing.JTextArea historicoTextArea;
    private javax.swing.JPanel identificacaoPanel;
    private javax.swing.JTextField mensagemField;
    private java.util.List<br.gov.pi.tce.sagres.entity.v2012.TipoModalidadeLicitacao> modalidades;
    private javax.swing.JLabel mesReferenciaLabel;
    private javax.swing.JButton novoButton;
    private javax.swing.JTextField numeroEmpenhoField;
    private javax.swing.JLabel numeroLabel;
    private java.util.List<br.gov.pi.tce.sagres.entity.v2012.Ordenador> ordenadores;
    private javax.swing.JComboBox<br.gov.pi.tce.sagres.entity.v2012.Ordenador> ordenadorComboBox;
    private javax.swing.JLabel ordenadorLabel;
    private javax.swing.JTextField procedimentoField;
    private javax.swing.JLabel procedimentoLabel;
    private javax.swing.JTextField programaDescricaoField;
    private javax.swing.JTextField programaField;
    private javax.swing.JLabel programaLabel;
    private javax.swing.JButton removerButton;
    private javax.swing.JButton salvarButton;
    private javax.swing.JTextField subfuncaoDescricaoField;
    private javax.swing.JTextField subfuncaoField;
    private javax.swing.JLabel subfuncaoLabel;
    private javax.swing.JComboBox<br.gov.pi.tce.sagres.entity.v2012.CodigoSubelemento> subelementoComboBox;
    private javax.swing.JLabel subelementoLabel;
    /**
     * Cleared and refilled by reloadSubelementos. The combo shows the model that method installs,
     * not this list directly.
     */
    private java.util.List<br.gov.pi.tce.sagres.entity.v2012.CodigoSubelemento> subelementos;
    private javax.swing.JComboBox<br.gov.pi.tce.sagres.entity.v2012.TipoAcao> tipoAcaoComboBox;
    private javax.swing.JLabel tipoAcaoLabel;
    private javax.swing.JComboBox<br.gov.pi.tce.sagres.entity.v2012.TipoEmpenho> tipoEmpenhoComboBox;
    private java.util.List<br.gov.pi.tce.sagres.entity.v2012.TipoEmpenho> tiposEmpenho;
    private java.util.List<br.gov.pi.tce.sagres.entity.v2012.TipoAcao> tiposAcao;
    private javax.swing.JLabel tipoLabel;
    private javax.swing.JTextField unidadeDescricaoField;
    private javax.swing.JTextField unidadeField;
    private javax.swing.JLabel unidadeLabel;
    private javax.swing.JTextField valorField;
    private javax.swing.JLabel valorLabel;
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;
    /**
     * Strings listed in despesaComboBox. The selected one drives loadSubelementos and is passed to
     * the controller's validate.
     */
    private java.util.List<String> classificacoes;
    /**
     * Queries kept from initComponents, each run once to fill its lookup list. They are null in a
     * visual designer.
     */
    private javax.persistence.Query dotacoesQuery;
    private javax.persistence.Query elementosDespesaQuery;
    private javax.persistence.Query fontesRecursoQuery;
    private javax.persistence.Query fornecedoresQuery;
    private javax.persistence.Query ordenadoresQuery;
    private javax.persistence.Query tiposAcaoQuery;
    private javax.persistence.Query tiposEmpenhoQuery;
    private javax.persistence.Query modalidadesQuery;

}
