/*
 * Edits one RestoInscrito record in a Swing dialog whose fields are tied to the entity's
 * properties through RestoInscritoService, which also holds the entity manager, its open
 * transaction and the current entity. The constructor begins that transaction, fills the lookup
 * combos from JPA queries and binds either the merged record it was given or a blank one. The
 * Novo, Remover and Salvar buttons stage a new record, stage a removal, or validate and commit,
 * and each reports its outcome in the red status line. Closing, by button or by the window frame,
 * unbinds, rolls the transaction back and hands an empty RestoInscrito to the DataListener set
 * through setDataListener, so that call must come first.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import br.gov.pi.tce.sagres.entity.v2012.CodigoElementoDespesa;
import br.gov.pi.tce.sagres.entity.v2012.CodigoSubelemento;
import br.gov.pi.tce.sagres.entity.v2012.Empenho;
import br.gov.pi.tce.sagres.entity.v2012.Fornecedor;
import br.gov.pi.tce.sagres.entity.v2012.RestoInscrito;
import br.gov.pi.tce.sagres.entity.v2012.TipoAcao;
import br.gov.pi.tce.sagres.entity.v2012.TipoEmpenho;
import br.gov.pi.tce.sagres.entity.v2012.TipoFonteRecursoOrcamentaria;
import br.gov.pi.tce.sagres.entity.v2012.TipoModalidadeLicitacao;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.persistence.RestoInscritoService;
import br.gov.pi.tce.sagres.utils.BaseDialog;
import br.gov.pi.tce.sagres.utils.CurrencyConverter;
import br.gov.pi.tce.sagres.utils.DataListener;
import br.gov.pi.tce.sagres.utils.EntityManagerBinder;
import br.gov.pi.tce.sagres.utils.ErrorReporter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Collections;
import java.util.List;

import javax.persistence.Query;
import javax.persistence.RollbackException;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.swingbinding.JComboBoxBinding;
import org.jdesktop.swingbinding.SwingBindings;
import org.jdesktop.swingx.JXDatePicker;

/**
 * Relies on BaseDialog for canProceed, setEditing and configure, which gate and track the editing
 * state around the button actions. As a DataListener it is registered with persistenceHelper, but
 * its accept method does nothing with what it receives.
 */
public class RestoInscritoDialog extends BaseDialog implements DataListener
{
    /**
     * Wraps a second entity manager made from MainFrame.entityManagerFactory, separate from the
     * one inside service; the constructor registers the dialog as its listener, and no other code
     * in this class uses it.
     */
    private EntityManagerBinder persistenceHelper;
    /**
     * Owns the persistence work for this dialog: its entity manager runs every lookup query, its
     * transaction is begun in the constructor and ended by commit in saveRecord or by rollback in
     * the close paths, and it keeps both the current entity and the field bindings that bindEntity
     * registers.
     */
    private RestoInscritoService service = new RestoInscritoService();
    private Logger logger = Logger.getLogger(RestoInscritoDialog.class);
    /**
     * Built during field initialization, so MainFrame.unidadeGestora must already be set when the
     * dialog is constructed; if it is null, construction throws before any component exists.
     * saveRecord reports its failures here as well as to logger.
     */
    private ErrorReporter errorLogger = new ErrorReporter(MainFrame.unidadeGestora.getDescricao());
    /**
     * Passed as the converter for the three money fields in bindEntity (valorEmpenho,
     * valorNaoProcessado and valorProcessado); no other binding uses a converter.
     */
    private CurrencyConverter toolHelper = new CurrencyConverter();

    /**
     * Set to this dialog once its components are built and reset to null by both close paths, so
     * while a dialog is open the static reference points at it. A second dialog built while one is
     * open overwrites the reference.
     */
    public static RestoInscritoDialog instance = null;
    /**
     * Receives a new, empty RestoInscrito when the dialog closes; it stays null until
     * setDataListener is called.
     */
    private DataListener listener;
    private JLabel anoLabel;
    private JButton closeButton;
    private JButton newButton;
    private JButton removeButton;
    private JButton saveButton;
    private JComboBox elementoDespesaCombo;
    private JComboBox fonteRecursoCombo;
    private JComboBox ordenadorCombo;
    private JComboBox subelementoCombo;
    private JComboBox tipoEmpenhoCombo;
    private JComboBox tipoLicitacaoCombo;
    private JComboBox tipoAcaoCombo;
    private JXDatePicker dataPicker;
    private JLabel tipoLabel;
    private JLabel fonteRecursoLabel;
    private JLabel valorNaoProcessadoLabel;
    private JLabel valorProcessadoLabel;
    private JLabel valorEmpenhadoLabel;
    private JLabel programaLabel;
    private JLabel ordenadorLabel;
    private JLabel subElementoLabel;
    private JLabel tipoLicitacaoLabel;
    private JLabel despesaLabel;
    private JLabel fornecedorLabel;
    private JLabel dataLabel;
    private JLabel numeroLabel;
    private JLabel procedimentoLabel;
    private JLabel uoLabel;
    private JLabel barraLabel;
    private JLabel funcaoLabel;
    private JLabel subFuncaoLabel;
    private JLabel anoReferenciaLabel;
    private JLabel competenciaLabel;
    private JLabel mesReferenciaLabel;
    private JPanel dadosEmpenhoPanel;
    private JPanel historicoPanel;
    private JPanel classificacaoPanel;
    private JPanel empenhoPanel;
    private JPanel valoresPanel;
    private JScrollPane historicoScrollPane;
    private JTextArea historicoTextArea;
    private JTextField numeroAcaoField;
    private JTextField anoField;
    private JTextField numeroClassificacaoField;
    private JTextField cpfOrdenadorField;
    private JTextField acaoDescricaoField;
    private JTextField funcaoDescricaoField;
    private JTextField programaDescricaoField;
    private JTextField subfuncaoDescricaoField;
    private JTextField uoDescricaoField;
    private JTextField empenhoOriginalField;
    private JTextField codigoFuncaoField;
    private JTextField statusField;
    private JTextField numeroEmpenhoField;
    private JTextField procedimentoField;
    private JTextField numeroProgramaField;
    private JTextField codigoSubfuncaoField;
    private JTextField uoField;
    private JTextField valorEmpenhoField;
    private JTextField valorNaoProcessadoField;
    private JTextField valorProcessadoField;
    private JLabel acaoLabel;
    private JLabel elementoDespesaLabel;
    private JLabel empenhoOriginalLabel;
    private JLabel tipoAcaoLabel;
    /**
     * Lookup lists for the combos. Outside design time each is an observable list wrapping a query
     * result, so the JComboBoxBinding for its combo sees later in-place changes such as the clear
     * and addAll in loadSubelementos.
     */
    private List<CodigoElementoDespesa> elementosDespesa;
    private List<TipoFonteRecursoOrcamentaria> fontesRecurso;
    private List<Fornecedor> fornecedores;
    private List<CodigoSubelemento> subelementos;
    private List<TipoAcao> tiposAcao;
    private List<TipoEmpenho> tiposEmpenho;
    private List<TipoModalidadeLicitacao> modalidadesLicitacao;
    /**
     * Queries created in initComponents, each run once there to fill its list; loadSubelementos
     * builds its own filtered query instead of reusing subelementoQuery.
     */
    private Query elementoDespesaQuery;
    private Query fonteRecursoQuery;
    private Query fornecedorQuery;
    private Query subelementoQuery;
    private Query tipoAcaoQuery;
    private Query tipoEmpenhoQuery;
    private Query modalidadeQuery;
    /**
     * The record currently bound to the form. The constructor, newRecord and the rollback branch
     * of saveRecord store bindEntity's return value here, so after each of those calls it names
     * the entity whose properties the fields edit.
     */
    private RestoInscrito restoInscrito;
    /**
     * Holds only the combo-to-list bindings made in initComponents; the bindings between form
     * fields and entity properties are kept by service instead.
     */
    private BindingGroup bindingGroup;
    
    /**
     * inscrito is the record to edit, or null to open a blank, disabled form; frame is handed to
     * BaseDialog.configure, while owner and modal go to the superclass constructor.
     */
    public RestoInscritoDialog(RestoInscrito inscrito,JFrame frame, Frame owner,boolean modal)
    {
        super(owner, modal);
        
        // In a GUI builder's design mode no transaction is started. At run time the transaction
        // opened here stays active for the lookup queries in initComponents and for every change
        // the user stages until Salvar commits or a close path rolls back.
        if (!java.beans.Beans.isDesignTime())
        {
            service.getEntityManager().getTransaction().begin();
        }
        
        // initComponents must run before anything below, because the field enabling and bindEntity
        // act on the components it creates.
        initComponents();
        instance = this;
        super.configure(frame, service);
        // Installed once per dialog, so the frame's close control runs the same unbind, rollback
        // and listener call that closeDialog runs.
        addWindowClosingHandler();
        
        
        // An existing record opens editable except for its amounts and number; without one, every
        // data field stays disabled until Novo is pressed.
        if (inscrito != null)
        {
            // merge returns the instance managed by service's entity manager, and the parameter is
            // reassigned to it so that this managed instance is what the service holds and what
            // bindEntity binds.
            inscrito = service.getEntityManager().merge(inscrito);
            service.setEntity(inscrito);
            // Only these four are disabled; the other fields keep their default enabled state, so
            // the classification, date, history and combos stay editable for an existing record.
            valorEmpenhoField.setEnabled(false);
            valorNaoProcessadoField.setEnabled(false);
            valorProcessadoField.setEnabled(false);
            numeroEmpenhoField.setEnabled(false);
        }
        else
        {
            // setEntity is not called on this branch, so the blank record that bindEntity creates
            // below reaches the service only when newRecord sets a record.
            setFieldsEnabled(false);
        }
               
        
        // For a null inscrito, bindEntity builds a new RestoInscrito and binds the fields to it;
        // for the merged record it binds that one. Either way the result replaces the
        // RestoInscrito that initComponents created.
        restoInscrito = bindEntity(inscrito);   
        persistenceHelper = new EntityManagerBinder(MainFrame.entityManagerFactory.createEntityManager());
        persistenceHelper.addListener(this);
    }

    /**
     * Builds the lookup lists, every component, their listeners and layouts, then activates the
     * combo bindings and centres the dialog. Form fields are not yet tied to any entity here;
     * bindEntity does that afterwards.
     */
    private void initComponents()
    {
        // Every combo-to-list binding below is added to this group, and none is live until
        // bindingGroup.bind() near the end of the method.
        bindingGroup = new BindingGroup();
        
        // java.beans.Beans.isDesignTime() is true inside a GUI builder; there the query is skipped
        // and the list below falls back to an empty list, so the form can be drawn without a
        // database.
        fonteRecursoQuery = java.beans.Beans.isDesignTime()? null : service.getEntityManager().createQuery("SELECT g FROM TipoFonteRecursoOrcamentaria g");
        // ObservableCollections.observableList wraps the query result so that the combo bound to
        // this list refreshes when the list is changed in place.
        fontesRecurso = java.beans.Beans.isDesignTime() ? Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(fonteRecursoQuery.getResultList());
        fornecedorQuery = java.beans.Beans.isDesignTime()? null : service.getEntityManager().createQuery("SELECT g FROM Fornecedor g");
        fornecedores = java.beans.Beans.isDesignTime() ? Collections.emptyList() :  org.jdesktop.observablecollections.ObservableCollections.observableList(fornecedorQuery.getResultList());
        tipoEmpenhoQuery = java.beans.Beans.isDesignTime()? null : service.getEntityManager().createQuery("SELECT g FROM TipoEmpenho g");
        tiposEmpenho = java.beans.Beans.isDesignTime() ? Collections.emptyList() :  org.jdesktop.observablecollections.ObservableCollections.observableList(tipoEmpenhoQuery.getResultList());
        modalidadeQuery = java.beans.Beans.isDesignTime()? null : service.getEntityManager().createQuery("SELECT g FROM TipoModalidadeLicitacao g");
        modalidadesLicitacao = java.beans.Beans.isDesignTime() ? Collections.emptyList() :  org.jdesktop.observablecollections.ObservableCollections.observableList(modalidadeQuery.getResultList());
        subelementoQuery = service.getEntityManager().createQuery("SELECT g FROM CodigoSubelemento g");
        subelementos = java.beans.Beans.isDesignTime() ? Collections.emptyList() :  org.jdesktop.observablecollections.ObservableCollections.observableList(subelementoQuery.getResultList());
        // This blank record only fills the field until the constructor replaces it with the result
        // of bindEntity.
        restoInscrito = new RestoInscrito();
        tipoAcaoQuery = service.getEntityManager().createQuery("SELECT t FROM TipoAcao t");
        tiposAcao = java.beans.Beans.isDesignTime() ? Collections.emptyList() :  org.jdesktop.observablecollections.ObservableCollections.observableList(tipoAcaoQuery.getResultList());
        elementoDespesaQuery = java.beans.Beans.isDesignTime() ? null : service.getEntityManager().createQuery("SELECT g FROM CodigoElementoDespesa g");
        elementosDespesa = java.beans.Beans.isDesignTime() ? Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(elementoDespesaQuery.getResultList());

        newButton = new JButton();
        removeButton = new JButton();
        saveButton = new JButton();
        closeButton = new JButton();
        dadosEmpenhoPanel = new JPanel();
        historicoPanel = new JPanel();
        tipoLicitacaoLabel = new JLabel();
        tipoLicitacaoCombo = new JComboBox();
        procedimentoLabel = new JLabel();
        procedimentoField = new JTextField();
        historicoScrollPane = new JScrollPane();
        historicoTextArea = new JTextArea();
        classificacaoPanel = new JPanel();
        uoLabel = new JLabel();
        uoField = new JTextField();
        codigoSubfuncaoField = new JTextField();
        codigoFuncaoField = new JTextField();
        funcaoLabel = new JLabel();
        subFuncaoLabel = new JLabel();
        programaLabel = new JLabel();
        uoDescricaoField = new JTextField();
        funcaoDescricaoField = new JTextField();
        subfuncaoDescricaoField = new JTextField();
        numeroProgramaField = new JTextField();
        programaDescricaoField = new JTextField();
        tipoAcaoCombo = new JComboBox();
        tipoAcaoLabel = new JLabel();
        acaoDescricaoField = new JTextField();
        numeroAcaoField = new JTextField();
        acaoLabel = new JLabel();
        empenhoPanel = new JPanel();
        ordenadorLabel = new JLabel();
        ordenadorCombo = new JComboBox();
        subElementoLabel = new JLabel();
        despesaLabel = new JLabel();
        cpfOrdenadorField = new JTextField();
        numeroClassificacaoField = new JTextField();
        fornecedorLabel = new JLabel();
        subelementoCombo = new JComboBox();
        elementoDespesaLabel = new JLabel();
        elementoDespesaCombo = new JComboBox();
        empenhoOriginalLabel = new JLabel();
        empenhoOriginalField = new JTextField();
        valoresPanel = new JPanel();
        anoLabel = new JLabel();
        anoField = new JTextField();
        numeroLabel = new JLabel();
        numeroEmpenhoField = new JTextField();
        tipoLabel = new JLabel();
        fonteRecursoLabel = new JLabel();
        tipoEmpenhoCombo = new JComboBox();
        dataLabel = new JLabel();
        dataPicker = new JXDatePicker();
        valorNaoProcessadoLabel = new JLabel();
        fonteRecursoCombo = new JComboBox();
        valorProcessadoLabel = new JLabel();
        valorEmpenhadoLabel = new JLabel();
        valorNaoProcessadoField = new JTextField();
        valorProcessadoField = new JTextField();
        valorEmpenhoField = new JTextField();
        mesReferenciaLabel = new JLabel();
        competenciaLabel = new JLabel();
        anoReferenciaLabel = new JLabel();
        barraLabel = new JLabel();
        statusField = new JTextField();

        // With DISPOSE_ON_CLOSE the frame's close control disposes the dialog after the
        // windowClosing listener from addWindowClosingHandler has run.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Icons load from /img at the classpath root; getResource returns null for a missing file,
        // and ImageIcon's URL constructor then throws a NullPointerException, so each image must
        // be on the classpath for the dialog to be built.
        newButton.setIcon(new ImageIcon(this.getClass().getResource("/img/novo.png")));
        newButton.setMnemonic(KeyEvent.VK_F7);
        // The HTML label underlines the key name that matches the mnemonic code set on the line
        // above.
        newButton.setText("<html>Novo - <u>F7</u></html>");
        // Each button listener only forwards its event to a private method, so the logic for the
        // four buttons lives in newRecord, removeRecord, saveRecord and closeDialog.
        newButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                newRecord(evt);
            }
        });

        removeButton.setIcon(new ImageIcon(this.getClass().getResource("/img/remover.png")));
        removeButton.setText("Remover");
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeRecord(evt);
            }
        });

        saveButton.setIcon(new ImageIcon(this.getClass().getResource("/img/salvar.png")));
        saveButton.setMnemonic(KeyEvent.VK_F12);
        saveButton.setText("<html>Salvar- <u>F12</u></html>");
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                saveRecord(evt);
            }
        });



        closeButton.setIcon(new ImageIcon(this.getClass().getResource("/img/sair.png")));
        closeButton.setMnemonic(KeyEvent.VK_F4);
        closeButton.setText("<html>Fechar - <u>F4</u></html>");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                closeDialog(evt);
            }
        });



        // Titled line borders frame the form; dadosEmpenhoPanel holds the other four panels, as
        // its layout further down shows.
        dadosEmpenhoPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dados do Empenho de Restos a Pagar"));

        historicoPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Histórico"));

        tipoLicitacaoLabel.setText("Tipo de Licitação:");

        // READ_WRITE ties the combo's items to modalidadesLicitacao; the selected item is bound to
        // the record separately, in bindEntity, through the service.
        JComboBoxBinding bindingGroupNomeTipoModalidadeLicitacao = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, modalidadesLicitacao, tipoLicitacaoCombo);
        bindingGroup.addBinding(bindingGroupNomeTipoModalidadeLicitacao);

        procedimentoLabel.setText("Procedimento Licitatório:");

        // Wraps long history text at word boundaries, so inside historicoScrollPane the text
        // scrolls only vertically.
        historicoTextArea.setColumns(20);
        historicoTextArea.setLineWrap(true);
        historicoTextArea.setRows(5);
        historicoTextArea.setWrapStyleWord(true);
        
        historicoScrollPane.setViewportView(historicoTextArea);

        // Horizontally the scroll pane, fixed at 699 pixels, sits above one row holding the
        // procedure label and a 140-pixel field, then the licitação label and combo; of these,
        // only the combo grows with extra width.
        GroupLayout historicoPanelLayout = new GroupLayout(historicoPanel);
        historicoPanel.setLayout(historicoPanelLayout);
        historicoPanelLayout.setHorizontalGroup(
            historicoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(historicoPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(historicoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(historicoScrollPane, GroupLayout.PREFERRED_SIZE, 699, GroupLayout.PREFERRED_SIZE)
                    .addGroup(historicoPanelLayout.createSequentialGroup()
                        .addComponent(procedimentoLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(procedimentoField, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(tipoLicitacaoLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(tipoLicitacaoCombo, 0, 346, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Vertically the history scroll pane comes first, then a gap that may stretch, then the
        // baseline-aligned procedure row, and a fixed 57-pixel gap closes the panel.
        historicoPanelLayout.setVerticalGroup(
            historicoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, historicoPanelLayout.createSequentialGroup()
                .addComponent(historicoScrollPane, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(historicoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(procedimentoLabel)
                    .addComponent(procedimentoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tipoLicitacaoLabel)
                    .addComponent(tipoLicitacaoCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(57, 57, 57)
            
            )
        );

        uoLabel.setText("U.O.:");

        uoField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onUoAction(evt);
            }
        });
        uoField.addFocusListener(new FocusAdapter()
        {
            public void focusLost(FocusEvent evt)
            {
                onUoFocusLost(evt);
            }
        });
       
        // Leaving a código field triggers its description lookup; lookupSubfuncao and lookupFuncao
        // write into the read-only description fields beside them.
        codigoSubfuncaoField.addFocusListener(new FocusAdapter()
        {
            public void focusLost(FocusEvent event)
            {
                lookupSubfuncao(event);
            }
        });
        codigoFuncaoField.addFocusListener(new FocusAdapter()
        {

            public void focusLost(FocusEvent event)
            {
                lookupFuncao(event);
            }

        });
        funcaoLabel.setText("Função:");
        subFuncaoLabel.setText("SubFunção:");
        programaLabel.setText("Programa:");

        // The description fields are not editable and keep their initial text until code writes
        // into them; of these, only funcaoDescricaoField and subfuncaoDescricaoField are written
        // by methods in this dialog.
        uoDescricaoField.setEditable(false);
        uoDescricaoField.setText("Descrição Indisponível");
        uoDescricaoField.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent evt)
            {
                onUoDescricaoKey(evt);
            }

        });
        funcaoDescricaoField.setEditable(false);
        funcaoDescricaoField.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyReleased(KeyEvent evt)
            {
                onFuncaoDescricaoKey(evt);
            }
        });
        subfuncaoDescricaoField.setEditable(false);
        subfuncaoDescricaoField.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyReleased(KeyEvent evt)
            {
                onSubfuncaoDescricaoKey(evt);
            }
        });
        numeroProgramaField.addFocusListener(new FocusAdapter()
        {
            @Override
            public void focusLost(FocusEvent evt)
            {
                onProgramaFocusLost(evt);
            }
        });
        programaDescricaoField.setEditable(false);
        programaDescricaoField.setText("Descrição Indisponível");
        programaDescricaoField.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyReleased(KeyEvent evt)
            {
                onProgramaDescricaoKey(evt);
            }
        });

        // Same pattern as the licitação combo: items come from tiposAcao, and bindEntity binds the
        // selection to the record's tipoAcao.
        JComboBoxBinding bindingGroupCodigoSuperior2 = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, tiposAcao, tipoAcaoCombo);
        bindingGroup.addBinding(bindingGroupCodigoSuperior2);

        tipoAcaoLabel.setText("Tipo Ação:");

        acaoDescricaoField.setEditable(false);
        acaoDescricaoField.setText("Descrição Indisponível");
        acaoDescricaoField.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyReleased(KeyEvent evt)
            {
                onAcaoDescricaoKey(evt);
            }
        });
       
        numeroAcaoField.addFocusListener(new FocusAdapter()
        {
            @Override
            public void focusLost(FocusEvent evt)
            {
                onAcaoFocusLost(evt);
            }
        });
        acaoLabel.setText("Ação:");

        // Two stacked blocks: a right-aligned label column (Programa, U.O., SubFunção, Função)
        // beside rows of code field plus description, and below them Ação and Tipo Ação with their
        // own label column. Code fields are fixed at 53 pixels and descriptions grow, except in
        // the U.O. row, where the code field grows and the description is fixed at 172 pixels.
        GroupLayout classificacaoPanelLayout = new GroupLayout(classificacaoPanel);
        classificacaoPanel.setLayout(classificacaoPanelLayout);
        classificacaoPanelLayout.setHorizontalGroup(
            classificacaoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(classificacaoPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(classificacaoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(classificacaoPanelLayout.createSequentialGroup()
                        .addGroup(classificacaoPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(programaLabel)
                            .addComponent(uoLabel)
                            .addComponent(subFuncaoLabel)
                            .addComponent(funcaoLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(classificacaoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(classificacaoPanelLayout.createSequentialGroup()
                                .addComponent(codigoSubfuncaoField, GroupLayout.PREFERRED_SIZE, 53, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(subfuncaoDescricaoField, GroupLayout.DEFAULT_SIZE, 206, Short.MAX_VALUE))
                            .addGroup(classificacaoPanelLayout.createSequentialGroup()
                                .addComponent(numeroProgramaField, GroupLayout.PREFERRED_SIZE, 53, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(programaDescricaoField, GroupLayout.DEFAULT_SIZE, 206, Short.MAX_VALUE))
                            .addGroup(classificacaoPanelLayout.createSequentialGroup()
                                .addComponent(codigoFuncaoField, GroupLayout.PREFERRED_SIZE, 53, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(funcaoDescricaoField, GroupLayout.DEFAULT_SIZE, 206, Short.MAX_VALUE))
                            .addGroup(GroupLayout.Alignment.TRAILING, classificacaoPanelLayout.createSequentialGroup()
                                .addComponent(uoField, GroupLayout.DEFAULT_SIZE, 87, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(uoDescricaoField, GroupLayout.PREFERRED_SIZE, 172, GroupLayout.PREFERRED_SIZE))))
                    .addGroup(classificacaoPanelLayout.createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addGroup(classificacaoPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(acaoLabel)
                            .addComponent(tipoAcaoLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(classificacaoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(classificacaoPanelLayout.createSequentialGroup()
                                .addComponent(numeroAcaoField, GroupLayout.PREFERRED_SIZE, 53, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(acaoDescricaoField, GroupLayout.DEFAULT_SIZE, 206, Short.MAX_VALUE))
                            .addComponent(tipoAcaoCombo, 0, 265, Short.MAX_VALUE))))
                .addContainerGap())
        );
        // Rows run top to bottom as U.O., Função, SubFunção, Programa, Tipo Ação and Ação; the
        // SubFunção row aligns its label to the trailing edge, while the other rows align on the
        // baseline.
        classificacaoPanelLayout.setVerticalGroup(
            classificacaoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(classificacaoPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(classificacaoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(uoLabel, GroupLayout.DEFAULT_SIZE, 27, Short.MAX_VALUE)
                    .addComponent(uoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(uoDescricaoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(classificacaoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(funcaoLabel)
                    .addComponent(codigoFuncaoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(funcaoDescricaoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(classificacaoPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(subFuncaoLabel)
                    .addGroup(classificacaoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(codigoSubfuncaoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(subfuncaoDescricaoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(classificacaoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(programaLabel)
                    .addComponent(numeroProgramaField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(programaDescricaoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5)
                .addGroup(classificacaoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(tipoAcaoCombo, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tipoAcaoLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(classificacaoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(acaoDescricaoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(numeroAcaoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(acaoLabel, GroupLayout.DEFAULT_SIZE, 18, Short.MAX_VALUE))
            )
        );

        ordenadorLabel.setText("Ordenador:");

        // The combo in the row labelled Fornecedor lists every Fornecedor, and bindEntity binds
        // its selection to the record's fornecedor property.
        JComboBoxBinding bindingGroupFornecedorOrdenador = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, fornecedores, ordenadorCombo);
        bindingGroup.addBinding(bindingGroupFornecedorOrdenador);

        subElementoLabel.setText("SubElemento:");

        despesaLabel.setText("Despesa:");

        // Leaving the despesa field reloads the subelemento choices; loadSubelementos applies the
        // six-character rule.
        numeroClassificacaoField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                loadSubelementos(evt);
            }
        });

        fornecedorLabel.setText("Fornecedor:");

        // subelementos is the list that loadSubelementos refills in place, so through this binding
        // the combo's items follow the despesa typed in.
        JComboBoxBinding bindingGroupCodigoSubelemento = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, subelementos, subelementoCombo);
        bindingGroup.addBinding(bindingGroupCodigoSubelemento);


        elementoDespesaLabel.setText("Elemento Despesa:");

        JComboBoxBinding bindingGroupCodigoElemento = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, elementosDespesa, elementoDespesaCombo);
        bindingGroup.addBinding(bindingGroupCodigoElemento);

         elementoDespesaCombo.addActionListener(new ActionListener()
         {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                onElementoDespesaAction(evt);
            }
        });

        empenhoOriginalLabel.setText("Empenho Original:");

         empenhoOriginalField.addActionListener(new ActionListener()
         {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                onEmpenhoOriginalAction(evt);
            }
        });
        GroupLayout empenhoPanelLayout = new GroupLayout(empenhoPanel);
        empenhoPanel.setLayout(empenhoPanelLayout);
        empenhoPanelLayout.setHorizontalGroup(
            empenhoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(empenhoPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(empenhoPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(elementoDespesaLabel)
                    .addGroup(empenhoPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                        .addGroup(empenhoPanelLayout.createSequentialGroup()
                            .addGap(12, 12, 12)
                            .addComponent(fornecedorLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addComponent(despesaLabel)
                        .addComponent(subElementoLabel)
                        .addComponent(ordenadorLabel))
                    .addComponent(empenhoOriginalLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(empenhoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cpfOrdenadorField, GroupLayout.DEFAULT_SIZE, 234, Short.MAX_VALUE)
                    .addComponent(ordenadorCombo, 0, 234, Short.MAX_VALUE)
                    .addComponent(numeroClassificacaoField, GroupLayout.DEFAULT_SIZE, 234, Short.MAX_VALUE)
                    .addComponent(subelementoCombo, 0, 234, Short.MAX_VALUE)
                    .addComponent(elementoDespesaCombo, 0, 234, Short.MAX_VALUE)
                    .addComponent(empenhoOriginalField, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        empenhoPanelLayout.setVerticalGroup(
            empenhoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(empenhoPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(empenhoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(elementoDespesaLabel)
                    .addComponent(elementoDespesaCombo, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(empenhoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(despesaLabel)
                    .addComponent(numeroClassificacaoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(empenhoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(subElementoLabel)
                    .addComponent(subelementoCombo, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(empenhoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(ordenadorLabel)
                    .addComponent(cpfOrdenadorField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(empenhoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(ordenadorCombo, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .addComponent(fornecedorLabel))
                .addGap(8, 8, 8)
                .addGroup(empenhoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(empenhoOriginalField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(empenhoOriginalLabel))
                .addContainerGap(18, Short.MAX_VALUE))
        );


        anoLabel.setText("Ano:");


        numeroLabel.setText("Número:");

        tipoLabel.setText("Tipo:");

        fonteRecursoLabel.setText("Fonte Recurso:");

        // Bound to tiposEmpenho like the other combos; the item listener added next also keeps
        // empenhoOriginalField in step with the chosen type.
        JComboBoxBinding bindingGroupCodigoTipoEmpenho = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, tiposEmpenho, tipoEmpenhoCombo);
        bindingGroup.addBinding(bindingGroupCodigoTipoEmpenho);

        tipoEmpenhoCombo.addItemListener(new ItemListener()
            {
            public void itemStateChanged(ItemEvent evt)
            {
               onTipoEmpenhoChanged(evt);
            }

        });

        dataLabel.setText("Data:");

        dataPicker.setFormats(new String[] {"dd/MM/yyyy"});

        valorNaoProcessadoLabel.setText("Vr Não Processado:");

        JComboBoxBinding bindingGroupCodigoFonte = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, fontesRecurso, fonteRecursoCombo);
        bindingGroup.addBinding(bindingGroupCodigoFonte);

        valorProcessadoLabel.setText("Vr Processado:");

        valorEmpenhadoLabel.setText("Vr Empenhado:");


        // Left block: Ano, Número and Data on one row, then the Tipo and Fonte Recurso combos,
        // which take the width of that row. A gap with a preferred width of 107 pixels, free to
        // stretch, separates this block from the three right-aligned amount rows, where
        // valorEmpenhoField is fixed at 100 pixels, and a fixed 25-pixel gap ends the panel.
        GroupLayout valoresPanelLayout = new GroupLayout(valoresPanel);
        valoresPanel.setLayout(valoresPanelLayout);
        valoresPanelLayout.setHorizontalGroup(
            valoresPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(valoresPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(valoresPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(anoLabel)
                    .addComponent(tipoLabel)
                    .addComponent(fonteRecursoLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(valoresPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(fonteRecursoCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(tipoEmpenhoCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(valoresPanelLayout.createSequentialGroup()
                        .addComponent(anoField, GroupLayout.PREFERRED_SIZE, 53, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(numeroLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(numeroEmpenhoField, GroupLayout.PREFERRED_SIZE, 57, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(dataLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(dataPicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 107, Short.MAX_VALUE)
                .addGroup(valoresPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(valorNaoProcessadoLabel)
                    .addComponent(valorProcessadoLabel)
                    .addComponent(valorEmpenhadoLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(valoresPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                    .addComponent(valorNaoProcessadoField, GroupLayout.Alignment.LEADING)
                    .addComponent(valorProcessadoField)
                    .addComponent(valorEmpenhoField, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE))
                .addGap(25, 25, 25))
        );
        // Two vertical sequences overlap: the left one stacks the Ano row, Tipo and Fonte Recurso,
        // while the right one puts Vr Empenhado at the top, Vr Não Processado 30 pixels further
        // down and Vr Processado 28 pixels below that.
        valoresPanelLayout.setVerticalGroup(
            valoresPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, valoresPanelLayout.createSequentialGroup()
                .addGap(12, 12, 12)
                .addGroup(valoresPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(anoLabel)
                    .addComponent(anoField)
                    .addComponent(numeroEmpenhoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(numeroLabel)
                    .addComponent(dataLabel)
                    .addComponent(dataPicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(valoresPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(tipoEmpenhoCombo, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tipoLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(valoresPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(fonteRecursoLabel)
                    .addComponent(fonteRecursoCombo, GroupLayout.DEFAULT_SIZE, 22, Short.MAX_VALUE))
                .addGap(40, 40, 40))
            .addGroup(valoresPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(valoresPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, valoresPanelLayout.createSequentialGroup()
                        .addGroup(valoresPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(valorEmpenhoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(valorEmpenhadoLabel))
                        .addGap(61, 61, 61))
                    .addGroup(valoresPanelLayout.createSequentialGroup()
                        .addGap(30, 30, 30)
                        .addGroup(valoresPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(GroupLayout.Alignment.TRAILING, valoresPanelLayout.createSequentialGroup()
                                .addGap(28, 28, 28)
                                .addGroup(valoresPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(valorProcessadoLabel)
                                    .addComponent(valorProcessadoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                            .addGroup(valoresPanelLayout.createSequentialGroup()
                                .addGroup(valoresPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                    .addComponent(valorNaoProcessadoLabel)
                                    .addComponent(valorNaoProcessadoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGap(31, 31, 31)))))
                .addContainerGap())
        );


        // bindEntity binds the text property of these two labels to the record's mesReferencia and
        // anoReferencia, so the competência shown comes from the record and is not typed by the
        // user.
        mesReferenciaLabel.setText("M");


        competenciaLabel.setText("Competência:");


        anoReferenciaLabel.setText("A");


        barraLabel.setText("/");


        // Horizontally the competência row starts 405 pixels in, historicoPanel sits on its own
        // right-aligned row, classificacaoPanel and empenhoPanel share a row with a stretchable
        // gap between them, and valoresPanel starts 10 pixels in on a row of its own.
        GroupLayout dadosEmpenhoPanelLayout = new GroupLayout(dadosEmpenhoPanel);
        dadosEmpenhoPanel.setLayout(dadosEmpenhoPanelLayout);
        dadosEmpenhoPanelLayout.setHorizontalGroup(
            dadosEmpenhoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(dadosEmpenhoPanelLayout.createSequentialGroup()
                .addGap(405, 405, 405)
                .addComponent(competenciaLabel)
                .addGap(6, 6, 6)
                .addComponent(mesReferenciaLabel)
                .addGap(6, 6, 6)
                .addComponent(barraLabel)
                .addGap(6, 6, 6)
                .addComponent(anoReferenciaLabel, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE))
            .addGroup(GroupLayout.Alignment.TRAILING, dadosEmpenhoPanelLayout.createSequentialGroup()
                .addContainerGap(21, Short.MAX_VALUE)
                .addComponent(historicoPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .addGroup(dadosEmpenhoPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                .addGroup(GroupLayout.Alignment.LEADING, dadosEmpenhoPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(classificacaoPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(empenhoPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGroup(GroupLayout.Alignment.LEADING, dadosEmpenhoPanelLayout.createSequentialGroup()
                    .addGap(10, 10, 10)
                    .addComponent(valoresPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        );
        // Vertically come the competência labels, a 9-pixel gap, valoresPanel at a fixed 97
        // pixels, then classificacaoPanel beside a column holding empenhoPanel, a 16-pixel gap and
        // historicoPanel at a fixed 157 pixels.
        dadosEmpenhoPanelLayout.setVerticalGroup(
            dadosEmpenhoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(dadosEmpenhoPanelLayout.createSequentialGroup()
                .addGroup(dadosEmpenhoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(dadosEmpenhoPanelLayout.createSequentialGroup()
                        .addGap(1, 1, 1)
                        .addComponent(competenciaLabel))
                    .addGroup(dadosEmpenhoPanelLayout.createSequentialGroup()
                        .addGap(1, 1, 1)
                        .addComponent(mesReferenciaLabel))
                    .addComponent(barraLabel, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
                    .addGroup(dadosEmpenhoPanelLayout.createSequentialGroup()
                        .addGap(1, 1, 1)
                        .addComponent(anoReferenciaLabel)))
                .addGap(9, 9, 9)
                .addComponent(valoresPanel, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)
                .addGap(6, 6, 6)
                .addGroup(dadosEmpenhoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(classificacaoPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGroup(dadosEmpenhoPanelLayout.createSequentialGroup()
                        .addComponent(empenhoPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(16, 16, 16)
                        .addComponent(historicoPanel, GroupLayout.PREFERRED_SIZE, 157, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );

        // This read-only red line is the dialog's message area; newRecord, removeRecord and
        // saveRecord write their prompts and results into it.
        statusField.setEditable(false);
        statusField.setForeground(new Color(255, 0, 0));

        // The content pane stacks dadosEmpenhoPanel, which absorbs extra height, the status line,
        // which prefers a width of 770 pixels, and the row of four right-aligned buttons separated
        // by 18-pixel gaps.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(dadosEmpenhoPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(newButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(removeButton)
                        .addGap(18, 18, 18)
                        .addComponent(saveButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(closeButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(statusField, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 770, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(dadosEmpenhoPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(statusField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(closeButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(saveButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(removeButton)
                    .addComponent(newButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // Activates the combo-to-list bindings collected above, so the combos get their items from
        // the lookup lists.
        bindingGroup.bind();

        // Centres a fixed 806 by 641 window: on a 1920 by 1080 screen the origin is ((1920-806)/2,
        // (1080-641)/2) = (557, 219), with integer division dropping the half pixel.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setBounds((screenSize.width-806)/2, (screenSize.height-641)/2, 806, 641);
    }

    /**
     * Starts a fresh record: enables the form, moves the bindings to a new RestoInscrito, hands it
     * to the service and persists it inside the open transaction, so the insert only becomes
     * permanent through the commit in saveRecord.
     */
    private void newRecord(ActionEvent event)
    {
        // If canProceed returns false, the method stops before anything is unbound. The
        // current record, its bindings and the field states stay as they were.
        if(!canProceed())
        {
            return;
        }
        // Fields are enabled before the new bindings are made, so a form opened with a null record
        // becomes editable here.
        setFieldsEnabled(true);
        if(restoInscrito != null)
        {
            // The previous entity's bindings are removed before new ones are added, so no field
            // stays tied to two records. This includes the blank record bound by the constructor.
            service.unbind();
        }

        // Passing null makes bindEntity build the new RestoInscrito and bind it without unbinding
        // again.
        restoInscrito = bindEntity(null);
        service.setEntity(restoInscrito);
        // persist makes the blank record managed in the open transaction; a rollback in either
        // close path discards it again.
        service.persist();
        // Marks the dialog as editing through BaseDialog; saveRecord clears the flag after a
        // successful commit.
        super.setEditing(true);
        statusField.setText("Preencha os campos e clique em 'Salvar'.");
    }

    /**
     * Stages deletion of the service's current record; the removal takes effect only when Salvar
     * commits, and closing the dialog instead rolls it back.
     */
    private void removeRecord(ActionEvent event)
    {
        // A form opened without a record has no service entity until Novo is pressed, so the
        // message asks the user to pick a record in the main screen first.
        if(service.getEntity() == null)
        {
            JOptionPane.showMessageDialog(this, "Atenção! Selecione um empenho na lista da tela principal.",
                    "Empenho não selecionado...", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Checked after the null test, so canProceed is consulted only when there is a record to
        // remove.
        if(!super.canProceed())
        {
            return;
        }
        service.remove();
        // Editing is set even though no field changed, so the pending removal counts as unsaved
        // work until Salvar or a close path.
        super.setEditing(true);
        statusField.setText("Clique em 'Salvar' para efetivar a Exclusão.");
    }

    /**
     * Saves in three steps on the service: prepareSave, validate, then commit. A validation
     * message stops before commit and keeps the transaction and the editing state, so the user can
     * correct and retry; failures from these calls go to one of the three catch blocks below.
     */
    private void saveRecord(ActionEvent event)
    {
        try
        {
            // Nothing to save when the form was opened blank and Novo was never pressed; the
            // method returns silently.
            if(service.getEntity() == null)
            {
                return;
            }
            service.prepareSave();
            // validate returns null when the record passes, and otherwise the message shown to the
            // user.
            String s = service.validate();
            if(s != null)
            {
                JOptionPane.showMessageDialog(this, s, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Editing is cleared and the fields disabled only after commit succeeds, so a failed
            // commit leaves the form editable.
            service.commit();
            super.setEditing(false);
            setFieldsEnabled(false);
            statusField.setText("Transação concluída com sucesso.");
        }
        catch(RollbackException e)
        {
            e.printStackTrace();
            // A commit that throws RollbackException leaves no active transaction, so a new one is
            // begun here; without it, the next save and the rollback in the close paths would find
            // no active transaction.
            service.getEntityManager().getTransaction().begin();
            // The rollback leaves the instance outside the persistence context, and merge brings a
            // managed copy back under this entity manager. The result is bound to the fields and
            // made the service entity again.
            restoInscrito = bindEntity(service.getEntityManager().merge(restoInscrito));
            service.setEntity(restoInscrito);
            // Every catch block sends the same tagged message to both the log4j logger and the
            // ErrorReporter.
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorLogger.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            statusField.setText("Não foi possível efetivar operação.");
        }
        catch(ConstraintViolationException e)
        {
            // A Hibernate ConstraintViolationException is reported to the user as a duplicate
            // record. This branch only reports; it neither begins a new transaction nor rebinds
            // the record.
            JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.",
                    "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorLogger.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            statusField.setText("Não foi possível efetivar operação.");
        }
        catch(Exception e)
        {
            // Any other exception is printed, logged and reported, and the form is left as it was.
            e.printStackTrace();
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorLogger.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            statusField.setText("Não foi possível efetivar operação.");
        }
    }

    /**
     * When canProceed allows, clears the static instance, removes the field bindings, rolls back
     * the service's transaction with whatever it staged (new, changed or removed records),
     * notifies the listener and disposes the dialog.
     */
    private void closeDialog(ActionEvent evt)
    {
        if (super.canProceed())
        {
            instance = null;
            service.unbind();
            try
            {
                // Only RollbackException is caught here; any other exception from rollback
                // propagates out of the button handler before the listener is notified or the
                // dialog disposed.
                service.getEntityManager().getTransaction().rollback();
            }
            catch (RollbackException r)
            {}

            // setDataListener must have been called before this point, because listener is used
            // without a null check. The listener receives a new, empty RestoInscrito.
            listener.accept(new RestoInscrito());
            // dispose raises windowClosed rather than windowClosing, so the handler from
            // addWindowClosingHandler does not run a second time on this path.
            dispose();
        }
    }

    private void onUoAction(ActionEvent evt)
    {
    }

    private void onUoFocusLost(FocusEvent evt)
    {
    }

    /**
     * Fills the função description from the service when the code field loses focus; an exactly
     * empty code leaves the description as it was, while any other text, including only spaces, is
     * passed to getDescricaoFuncao.
     */
    private void lookupFuncao(FocusEvent event)
    {
         if(codigoFuncaoField.getText().equals(""))
        {
            return;
        }
        funcaoDescricaoField.setText(service.getDescricaoFuncao(codigoFuncaoField.getText()));
    }

    /**
     * Works like lookupFuncao, for the subfunção code and its description field.
     */
    private void lookupSubfuncao(FocusEvent event)
    {
        if(codigoSubfuncaoField.getText().equals(""))
        {
            return;
        }
        subfuncaoDescricaoField.setText(service.getDescricaoSubfuncao(codigoSubfuncaoField.getText()));
    }

    private void onProgramaFocusLost(FocusEvent evt)
    {
    }

    private void onAcaoFocusLost(FocusEvent evt)
    {
    }

    private void onUoDescricaoKey(KeyEvent evt)
    {

    }

    private void onFuncaoDescricaoKey(KeyEvent evt)
    {
    }

    private void onSubfuncaoDescricaoKey(KeyEvent evt)
    {
    }

    private void onProgramaDescricaoKey(KeyEvent evt)
    {

    }

    private void onAcaoDescricaoKey(KeyEvent evt)
    {

    }
    /**
     * Refills the subelemento choices when the despesa field loses focus. Input is ignored unless
     * its trimmed length is exactly 6, so a 5- or 7-character code leaves the current list
     * untouched.
     */
    private void loadSubelementos(FocusEvent event)
    {
        if(numeroClassificacaoField.getText().trim().equals("") || numeroClassificacaoField.getText().trim().length() != 6)
        {
            return;
        }
        // Restricts the subelementos to the elemento de despesa given by the digits after the fourth
        java.util.List resultList = service.getEntityManager().createQuery("From CodigoSubelemento where codigoElementoDespesa.numero = :numero")
                .setParameter("numero", numeroClassificacaoField.getText().substring(4)).getResultList();
       
        // For 339030 the query parameter is 30 (substring from index 4). The list is cleared and
        // refilled in place, not replaced, because the combo's binding holds this same observable
        // list; an empty result leaves the combo with no items.
        subelementos.clear();
        subelementos.addAll(resultList);
    }

    /**
     * itemStateChanged fires once for the deselected item and once for the selected one, so this
     * runs twice per change; both runs read the combo's current selection and reach the same
     * state.
     */
    private void onTipoEmpenhoChanged(ItemEvent evt)
    {
        // The selection can be null when the combo has no items; it is passed to the service as it
        // is.
        TipoEmpenho tipoEmp = (TipoEmpenho) tipoEmpenhoCombo.getSelectedItem();
        updateEmpenhoOriginalState(tipoEmp);
    }

    private void onEmpenhoOriginalAction(ActionEvent evt)
    {

    }

    private void onElementoDespesaAction(ActionEvent evt)
    {

    }

    /**
     * Enables empenhoOriginalField only when the service says the chosen type requires an original
     * empenho; otherwise it disables the field and empties it, so no number from an earlier type
     * stays visible.
     */
    private void updateEmpenhoOriginalState(TipoEmpenho empenho)
    {
        if(service.requiresEmpenhoOriginal(empenho))
        {
            empenhoOriginalField.setEnabled(true);
        }
        else
        {
            empenhoOriginalField.setEnabled(false);
            empenhoOriginalField.setText("");
        }

    }

    /**
     * Called once from the constructor. The handler runs before DISPOSE_ON_CLOSE disposes the
     * window, so it does not dispose anything itself.
     */
    public void addWindowClosingHandler()
    {
        addWindowListener(new java.awt.event.WindowAdapter()
        {
            @Override
            public void windowClosing(java.awt.event.WindowEvent evt)
            {
                // This path skips canProceed. Closing the window directly rolls back any
                // staged changes without asking the user, while the Fechar button asks first.
                instance = null;
                // Unbinds and rolls back in the same order as closeDialog; a RollbackException
                // from rollback is swallowed, while any other exception escapes the handler before
                // the listener is notified.
                service.unbind();
                try
                {
                    service.getEntityManager().getTransaction().rollback();
                }
                catch (RollbackException r)
                {
                }
                // listener is dereferenced without a null check, so setDataListener must be called
                // before the window can be closed. The listener receives a new, empty RestoInscrito on
                // this path.
                listener.accept(new RestoInscrito());
            }
        });
    }

    /**
     * Ties each form field to one property of inscrito through the service, activates the whole
     * set with service.bind() and returns the bound record for the caller to store. A null
     * argument yields a new RestoInscrito; a non-null one first clears the service's existing
     * bindings.
     */
    private RestoInscrito bindEntity(RestoInscrito inscrito)
    {

        // On this branch nothing is unbound, so a caller that switches from one bound record to a
        // new one must unbind first.
        if (inscrito == null)
        {
            inscrito = new RestoInscrito();
        }
        else
        {
            service.unbind();
        }
        // Twenty-five bindings follow: fourteen text fields and the history area bind their text,
        // the date picker its date, seven combos their selectedItem, and the two competência
        // labels their text. The description fields and statusField are not bound.
        service.addBinding(inscrito, "historico", historicoTextArea, "text");
        service.addBinding(inscrito, "ano", anoField, "text");
        service.addBinding(inscrito, "dataEmpenho", dataPicker, "date");
        service.addBinding(inscrito, "tipoFonteRecursoOrcamentaria", fonteRecursoCombo, "selectedItem");
        service.addBinding(inscrito, "tipoAcao", tipoAcaoCombo, "selectedItem");
        service.addBinding(inscrito, "unidadeOrcamentaria", uoField, "text");
        service.addBinding(inscrito, "numeroAcao", numeroAcaoField, "text");
        service.addBinding(inscrito, "numeroClassificacao", numeroClassificacaoField, "text");
        service.addBinding(inscrito, "numeroCodigoFuncao", codigoFuncaoField, "text");
        service.addBinding(inscrito, "numeroCodigoSubfuncao", codigoSubfuncaoField, "text");
        service.addBinding(inscrito, "cpfOrdenador", cpfOrdenadorField, "text");
        service.addBinding(inscrito, "fornecedor", ordenadorCombo, "selectedItem");
        service.addBinding(inscrito, "numeroEmpenho", numeroEmpenhoField, "text");
        service.addBinding(inscrito, "numeroEmpenhoOriginal", empenhoOriginalField, "text");
        service.addBinding(inscrito, "numeroLicitatorioProcedimento", procedimentoField, "text");
        service.addBinding(inscrito, "numeroPrograma", numeroProgramaField, "text");
        service.addBinding(inscrito, "tipoEmpenho", tipoEmpenhoCombo, "selectedItem");
        service.addBinding(inscrito, "tipoModalidadeLicitacao", tipoLicitacaoCombo, "selectedItem");
        // The three amounts are the only bindings with a converter; toolHelper converts between
        // each property value and the text shown in its field.
        service.addBinding(inscrito, "valorEmpenho", valorEmpenhoField, "text", toolHelper);
        service.addBinding(inscrito, "valorNaoProcessado", valorNaoProcessadoField, "text", toolHelper);
        service.addBinding(inscrito, "valorProcessado", valorProcessadoField, "text", toolHelper);
        // loadSubelementos may have narrowed this combo's items, but its selection is still bound
        // to codigoSubelemento.
        service.addBinding(inscrito,"codigoSubelemento",subelementoCombo,"selectedItem");
        service.addBinding(inscrito,"codigoElementoDespesa",elementoDespesaCombo,"selectedItem");
        service.addBinding(inscrito, "mesReferencia", mesReferenciaLabel, "text");
        service.addBinding(inscrito,"anoReferencia",anoReferenciaLabel,"text");
        // bind() runs after every addBinding, so all 25 bindings become active together.
        service.bind();
        return inscrito;
    }

    /**
     * Stores the single listener that is notified when the dialog closes; a later call replaces
     * the earlier one.
     */
    public void setDataListener(DataListener listener)
    {
        this.listener = listener;
    }

    /**
     * Required by DataListener; the dialog is registered with persistenceHelper but ignores every
     * object passed in here.
     */
    @Override
    public void accept(Object object)
    { }

    /**
     * Switches the 28 data components between enabled and disabled; buttons, labels and
     * statusField are not touched. empenhoOriginalField is switched with the rest, and only a
     * change in the tipo-empenho combo narrows it again through updateEmpenhoOriginalState.
     */
    private void setFieldsEnabled(boolean valor)
    {
        historicoTextArea.setEnabled(valor);
        numeroAcaoField.setEnabled(valor);
        anoField.setEnabled(valor);
        numeroClassificacaoField.setEnabled(valor);
        cpfOrdenadorField.setEnabled(valor);
        acaoDescricaoField.setEnabled(valor);
        funcaoDescricaoField.setEnabled(valor);
        programaDescricaoField.setEnabled(valor);
        subfuncaoDescricaoField.setEnabled(valor);
        uoDescricaoField.setEnabled(valor);
        codigoFuncaoField.setEnabled(valor);
        numeroEmpenhoField.setEnabled(valor);
        empenhoOriginalField.setEnabled(valor);
        procedimentoField.setEnabled(valor);
        numeroProgramaField.setEnabled(valor);
        codigoSubfuncaoField.setEnabled(valor);
        uoField.setEnabled(valor);
        valorEmpenhoField.setEnabled(valor);
        valorNaoProcessadoField.setEnabled(valor);
        valorProcessadoField.setEnabled(valor);
        fonteRecursoCombo.setEnabled(valor);
        tipoAcaoCombo.setEnabled(valor);
        ordenadorCombo.setEnabled(valor);
        tipoEmpenhoCombo.setEnabled(valor);
        tipoLicitacaoCombo.setEnabled(valor);
        subelementoCombo.setEnabled(valor);
        elementoDespesaCombo.setEnabled(valor);
        dataPicker.setEnabled(valor);
    }
}
