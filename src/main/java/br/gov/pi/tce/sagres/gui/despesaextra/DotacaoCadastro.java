/*
 * Lists, creates, edits and deletes budget allocations (Dotacao entities), with JPA queries
 * feeding the data and Beans Binding tying the table to the form. initComponents loads every
 * Dotacao and every lookup list into observable lists, binds the table to the Dotacao list, and
 * binds each form control to a property of the table's selected element, so picking a combo item
 * writes straight into that entity. EventHandler routes button clicks and key releases to refresh,
 * newDotacao, saveDotacao, deleteDotacao, closeForm, search and applyCashRenderer. All database
 * work shares one DotacaoManager and its entity manager, whose transaction the constructor begins
 * and some error paths begin again. The selection listener and newDotacao together decide which
 * entity saveDotacao stores: a new unsaved one stays set in the manager, while selecting a saved
 * row clears it so the save reads the selected row.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import br.gov.pi.tce.sagres.entity.v2012.Acao;
import br.gov.pi.tce.sagres.entity.v2012.CodigoCategoriaEconomica;
import br.gov.pi.tce.sagres.entity.v2012.CodigoElementoDespesa;
import br.gov.pi.tce.sagres.entity.v2012.CodigoFuncao;
import br.gov.pi.tce.sagres.entity.v2012.CodigoModalidadeDespesa;
import br.gov.pi.tce.sagres.entity.v2012.CodigoNaturezaDespesa;
import br.gov.pi.tce.sagres.entity.v2012.CodigoSubFuncao;
import br.gov.pi.tce.sagres.entity.v2012.Dotacao;
import br.gov.pi.tce.sagres.entity.v2012.Programa;
import br.gov.pi.tce.sagres.entity.v2012.TipoFonteRecurso;
import br.gov.pi.tce.sagres.entity.v2012.UnidadeOrcamentaria;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.persistence.DotacaoManager;
import br.gov.pi.tce.sagres.utils.BaseCrudDialog;
import br.gov.pi.tce.sagres.utils.CashCellRenderer;
import br.gov.pi.tce.sagres.utils.CurrencyConverter;
import br.gov.pi.tce.sagres.utils.ErrorReporter;
import br.gov.pi.tce.sagres.utils.MergeCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.Beans;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.persistence.RollbackException;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JComboBoxBinding;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Extends BaseCrudDialog, which gets the reference month and year through its constructor and the
 * owning dialog and manager through init; the canProceed, setModified, hasRecords and closeWindow
 * calls below all go to that base class.
 */
public class DotacaoCadastro extends BaseCrudDialog {

    /**
     * Each dialog owns its own DotacaoManager, and all queries and saves here share its
     * entity manager and its single open transaction.
     */
    private DotacaoManager persistence = new DotacaoManager();
    private Logger logger = Logger.getLogger(DotacaoCadastro.class);
    /**
     * Second error channel beside logger: every catch block below sends the same method label and
     * exception to both, and this reporter is built with the current unidade gestora's
     * description.
     */
    private ErrorReporter errorLogger = new ErrorReporter(MainFrame.unidadeGestora.getDescricao());
    /**
     * Static handle to the open dialog, set by the constructor and cleared by closeForm only after
     * canProceed lets the window close.
     */
    public static DotacaoCadastro instance = null;
    /**
     * Converts between the entity's BigDecimal valorOrcado and the text of valorField in the
     * binding set up in initComponents.
     */
    private CurrencyConverter currencyConverter = new CurrencyConverter();
    /**
     * Renderer installed on table column 7 (Valor) in initComponents; configureColumns skips any
     * column already holding a CashCellRenderer, so this one survives.
     */
    private CashCellRenderer cashRenderer;
    private JButton refreshButton;
    private JButton closeButton;
    private JButton newButton;
    private JButton removeButton;
    private JButton saveButton;
    private JComboBox acaoCombo;
    private JComboBox searchTypeCombo;
    private JComboBox categoriaCombo;
    private JComboBox elementoCombo;
    private JComboBox funcaoCombo;
    private JComboBox modalidadeCombo;
    private JComboBox naturezaCombo;
    private JComboBox programaCombo;
    private JComboBox subfuncaoCombo;
    private JComboBox tipoFonteCombo;
    private JComboBox uoCombo;
    private JLabel acaoLabel;
    private JLabel buscarLabel;
    private JLabel programaLabel;
    private JLabel funcaoLabel;
    private JLabel subFuncaoLabel;
    private JLabel categoriaLabel;
    private JLabel naturezaLabel;
    private JLabel modalidadeLabel;
    private JLabel elementoLabel;
    private JLabel orcamentoLabel;
    private JLabel competenciaLabel;
    private JLabel competenciaValueLabel;
    private JPanel dadosPanel;
    private JTextField classificacaoField;
    private JTextField messageField;
    private JTextField orcamentoField;
    private JTextField valorField;
    private JLabel tipoFonteLabel;
    /**
     * Lookup lists that fill the combo boxes; each is an observable list, loaded once in
     * initComponents and ordered by its number field.
     */
    private List<Acao> acoes;
    private List<CodigoCategoriaEconomica> categorias;
    /**
     * Backs the table binding; refresh, search and mergeDotacoes refill this same object with
     * clear and addAll instead of assigning a new list, because the JTableBinding holds this
     * reference and would not see a replacement.
     */
    private List<Dotacao> dotacoes;
    private List<CodigoElementoDespesa> elementos;
    private List<CodigoFuncao> funcoes;
    private List<CodigoModalidadeDespesa> modalidades;
    private List<CodigoNaturezaDespesa> naturezas;
    private List<Programa> programas;
    private List<CodigoSubFuncao> subfuncoes;
    private List<TipoFonteRecurso> tipoFontes;
    private List<UnidadeOrcamentaria> unidades;
    private JScrollPane tableScrollPane;
    private JTable dotacaoTable;
    private JLabel itemLabel;
    private JLabel uoLabel;
    private JLabel valorLabel;
    /**
     * Kept as a field so refresh can rerun the full, unfiltered list query; the lookup queries are
     * each run only once in initComponents.
     */
    private Query dotacaoQuery;
    private Query acaoQuery;
    private Query categoriaQuery;
    private Query elementoQuery;
    private Query funcaoQuery;
    private Query modalidadeQuery;
    private Query naturezaQuery;
    private Query programaQuery;
    private Query subfuncaoQuery;
    private Query tipoFonteQuery;
    private Query uoQuery;
    /**
     * Collects the form bindings; they are all activated together by the bindingGroup.bind call at
     * the end of initComponents.
     */
    private BindingGroup bindingGroup;
    private JTextField buscaField;

    public DotacaoCadastro(JDialog dialog) throws Exception {
        // When MainFrame.unidadeGestora is null the base class receives month 0 and year 0;
        // otherwise its reference month and year, narrowed from Short to int.
        super(MainFrame.unidadeGestora == null ? 0 : (int) MainFrame.unidadeGestora.getMesReferencia().shortValue(), MainFrame.unidadeGestora == null ? 0 : (int) MainFrame.unidadeGestora.getAnoReferencia().shortValue());
        // The transaction begins before initComponents runs its queries, so an active transaction
        // exists on the shared entity manager from the first database access onward.
        persistence.getEntityManager().getTransaction().begin();
        initComponents();
        instance = this;
        super.init(dialog, persistence);
        // configureColumns indexes columns 0 to 7, which exist only after initComponents has bound
        // the table, so this call has to come after it.
        configureColumns();
        addSelectionListener();
        initialize();

        // Missing Acao, Programa, Orcamento or UnidadeOrcamentaria records only produce a warning;
        // construction goes on and the dialog still opens.
        if (!hasRecords(persistence, "Acao")
                || !hasRecords(persistence, "Programa")
                || !hasRecords(persistence, "Orcamento")
                || !hasRecords(persistence, "UnidadeOrcamentaria")) {
            JOptionPane.showMessageDialog(this, "Atenção! Para cadastrar uma dotação, verifique se já foi cadastrado\n"
                    + "no mínimo uma Ação, um Orçamento, um Programa e uma Unidade Orçamentária.",
                    "Dependências não satisfeitas...",
                    JOptionPane.ERROR_MESSAGE);
        }
        // A missing current budget is fatal: after the message the exception ends construction, so
        // the caller receives no dialog and has to handle the Exception.
        if (persistence.getOrcamentoAtual() == null) {
            JOptionPane.showMessageDialog(this, "Atenção! Para cadastrar uma dotação, verifique se já foi cadastrado\n"
                    + "o orçamento do ano atual.",
                    "Dependências não satisfeitas...",
                    JOptionPane.ERROR_MESSAGE);
            throw new Exception("Não é possível acessar a dotação antes de cadastrar um orçamento para o ano atual.");
        }
    }

    /**
     * Runs every query, builds the components, creates the bindings and lays out both panels; the
     * unchecked warnings come from casting the raw query results to typed lists.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        bindingGroup = new BindingGroup();
        // Inner join fetch loads all associations in the same query, so the table's EL paths read
        // loaded objects; because the joins are inner, a Dotacao lacking any of these references
        // is left out of the list.
        dotacaoQuery = Beans.isDesignTime() ? null
                : persistence.getEntityManager().createQuery("SELECT g FROM Dotacao g  inner join fetch g.modalidadeDespesa inner join fetch g.acao inner join fetch g.codigoCategoriaEconomica inner join fetch g.codigoElementoDespesa inner join fetch g.codigoFuncao inner join fetch g.codigoNaturezaDespesa inner join fetch g.codigoSubfuncao inner join fetch g.orcamento inner join fetch g.programa inner join fetch g.tipoFonteRecurso inner join fetch g.unidadeOrcamentaria order by g.idDotacao desc");
        // At design time Beans.isDesignTime is true, so each query stays null and each list is
        // empty, letting a GUI builder draw the form without a database; at run time the results
        // are wrapped so bindings see adds, removes and clears.
        dotacoes = Beans.isDesignTime() ? Collections.emptyList()
                : (List) ObservableCollections.observableList(dotacaoQuery.getResultList());
        // Each lookup query orders by its number so the combos list codes in ascending order.
        uoQuery = Beans.isDesignTime() ? null : persistence.getEntityManager().createQuery("SELECT g FROM UnidadeOrcamentaria g order by numeroUnidadeOrcamentaria");
        unidades = Beans.isDesignTime() ? Collections.emptyList()
                : (List) ObservableCollections.observableList(uoQuery.getResultList());
        programaQuery = Beans.isDesignTime() ? null : persistence.getEntityManager().createQuery("SELECT g FROM Programa g order by numeroPrograma");
        programas = Beans.isDesignTime() ? Collections.emptyList() : (List) ObservableCollections.observableList(programaQuery.getResultList());
        acaoQuery = Beans.isDesignTime() ? null : persistence.getEntityManager().createQuery("SELECT g FROM Acao g order by numero");
        acoes = Beans.isDesignTime() ? Collections.emptyList() : (List) ObservableCollections.observableList(acaoQuery.getResultList());
        funcaoQuery = Beans.isDesignTime() ? null : persistence.getEntityManager().createQuery("SELECT g FROM CodigoFuncao g order by numero");
        funcoes = Beans.isDesignTime() ? Collections.emptyList() : (List) ObservableCollections.observableList(funcaoQuery.getResultList());
        subfuncaoQuery = Beans.isDesignTime() ? null : persistence.getEntityManager().createQuery("SELECT g FROM CodigoSubFuncao g order by numero");
        subfuncoes = Beans.isDesignTime() ? Collections.emptyList() : (List) ObservableCollections.observableList(subfuncaoQuery.getResultList());
        categoriaQuery = Beans.isDesignTime() ? null : persistence.getEntityManager().createQuery("SELECT g FROM CodigoCategoriaEconomica g order by numero");
        categorias = Beans.isDesignTime() ? Collections.emptyList()
                : (List) ObservableCollections.observableList(categoriaQuery.getResultList());
        naturezaQuery = Beans.isDesignTime() ? null : persistence.getEntityManager().createQuery("SELECT g FROM CodigoNaturezaDespesa g order by numero");
        naturezas = Beans.isDesignTime() ? Collections.emptyList() : (List) ObservableCollections.observableList(naturezaQuery.getResultList());
        modalidadeQuery = Beans.isDesignTime() ? null : persistence.getEntityManager().createQuery("SELECT g FROM CodigoModalidadeDespesa g order by numero");
        modalidades = Beans.isDesignTime() ? Collections.emptyList() : (List) ObservableCollections.observableList(modalidadeQuery.getResultList());
        elementoQuery = Beans.isDesignTime() ? null : persistence.getEntityManager().createQuery("SELECT g FROM CodigoElementoDespesa g order by numero");
        elementos = Beans.isDesignTime() ? Collections.emptyList() : (List) ObservableCollections.observableList(elementoQuery.getResultList());
        // Created here and installed on column 7 once the table binding exists.
        cashRenderer = new CashCellRenderer();
        tipoFonteQuery = Beans.isDesignTime() ? null
                : persistence.getEntityManager().createQuery("SELECT g FROM TipoFonteRecurso g order by g.numero");
        tipoFontes = Beans.isDesignTime() ? Collections.emptyList()
                : (List) ObservableCollections.observableList(tipoFonteQuery.getResultList());
        tableScrollPane = new JScrollPane();
        dotacaoTable = new JTable();
        saveButton = new JButton();
        refreshButton = new JButton();
        newButton = new JButton();
        removeButton = new JButton();
        closeButton = new JButton();
        dadosPanel = new JPanel();
        itemLabel = new JLabel();
        uoLabel = new JLabel();
        programaLabel = new JLabel();
        uoCombo = new JComboBox();
        programaCombo = new JComboBox();
        acaoCombo = new JComboBox();
        acaoLabel = new JLabel();
        funcaoCombo = new JComboBox();
        funcaoLabel = new JLabel();
        subfuncaoCombo = new JComboBox();
        subFuncaoLabel = new JLabel();
        categoriaCombo = new JComboBox();
        categoriaLabel = new JLabel();
        naturezaCombo = new JComboBox();
        naturezaLabel = new JLabel();
        modalidadeCombo = new JComboBox();
        modalidadeLabel = new JLabel();
        elementoCombo = new JComboBox();
        elementoLabel = new JLabel();
        valorField = new JTextField();
        valorLabel = new JLabel();
        orcamentoField = new JTextField();
        orcamentoLabel = new JLabel();
        tipoFonteLabel = new JLabel();
        tipoFonteCombo = new JComboBox();
        competenciaLabel = new JLabel();
        competenciaValueLabel = new JLabel();
        classificacaoField = new JTextField();
        messageField = new JTextField();
        buscarLabel = new JLabel();
        searchTypeCombo = new JComboBox();
        buscaField = new JTextField();

        EventHandler handler = new EventHandler();

        cashRenderer.setText("cashCellRenderer1");
        // Header-click sorting makes view row order differ from the order of dotacoes, which is
        // why delete, new and save convert between view and model row indexes.
        dotacaoTable.setAutoCreateRowSorter(true);
        // With reordering off, view column 0 stays Código and view column 7 stays Valor, which
        // getValueAt in the selection listener and the getColumn(7) calls depend on.
        dotacaoTable.getTableHeader().setReorderingAllowed(false);

        // Columns are added in this order: 0 Código, 1 UO, 2 Programa, 3 Ação, 4 Função, 5
        // SubFunção, 6 Item, 7 Valor; every column is set not editable, so all edits go through
        // the form controls below.
        JTableBinding binding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, dotacoes, dotacaoTable);
        JTableBinding.ColumnBinding binding1 = binding.addColumnBinding(ELProperty.create("${idDotacao}"));
        binding1.setColumnName("Código");
        binding1.setColumnClass(Integer.class);
        binding1.setEditable(false);
        JTableBinding.ColumnBinding binding5 = binding.addColumnBinding(ELProperty.create("${unidadeOrcamentaria.numeroUnidadeOrcamentaria}"));
        binding5.setColumnName("UO");
        binding5.setColumnClass(String.class);
        binding5.setEditable(false);
        JTableBinding.ColumnBinding binding9 = binding.addColumnBinding(ELProperty.create("${programa.numeroPrograma}"));
        binding9.setColumnName("Programa");
        binding9.setColumnClass(String.class);
        binding9.setEditable(false);
        JTableBinding.ColumnBinding binding13 = binding.addColumnBinding(ELProperty.create("${acao.numero}"));
        binding13.setColumnName("Ação");
        binding13.setColumnClass(String.class);
        binding13.setEditable(false);
        JTableBinding.ColumnBinding binding17 = binding.addColumnBinding(ELProperty.create("${codigoFuncao.numero}"));
        binding17.setColumnName("Função");
        binding17.setColumnClass(Integer.class);
        binding17.setEditable(false);
        JTableBinding.ColumnBinding binding21 = binding.addColumnBinding(ELProperty.create("${codigoSubfuncao.numero}"));
        binding21.setColumnName("SubFunção");
        binding21.setColumnClass(Integer.class);
        binding21.setEditable(false);
        // Joins the four code numbers with dots, so categoria 3, natureza 3, modalidade 90 and
        // elemento 30 display as 3.3.90.30.
        JTableBinding.ColumnBinding binding25 = binding.addColumnBinding(ELProperty.create("${codigoCategoriaEconomica.numero}${\".\"}${codigoNaturezaDespesa.numero}${\".\"}${modalidadeDespesa.numero}${\".\"}${codigoElementoDespesa.numero}"));
        binding25.setColumnName("Item");
        binding25.setEditable(false);
        JTableBinding.ColumnBinding binding28 = binding.addColumnBinding(ELProperty.create("${valorOrcado}"));
        binding28.setColumnName("Valor - R$");
        binding28.setColumnClass(BigDecimal.class);
        binding28.setEditable(false);

        bindingGroup.addBinding(binding);

        // Bound now rather than waiting for bindingGroup.bind, because the table's columns must
        // exist for the getColumn(7) call a few lines below.
        binding.bind();
        // 0 is ListSelectionModel.SINGLE_SELECTION, so at most one row is selected and
        // getSelectedRow names the row every action works on.
        dotacaoTable.setSelectionMode(0);
        tableScrollPane.setViewportView(dotacaoTable);

        dotacaoTable.getColumnModel().getColumn(7).setCellRenderer(cashRenderer);

        saveButton.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png")));
        // Each mnemonic is the function key underlined in the button's HTML label.
        saveButton.setMnemonic(KeyEvent.VK_F12);
        saveButton.setText("<html>Salvar- <u>F12</u></html>");
        saveButton.addActionListener(handler);

        refreshButton.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png")));
        refreshButton.setMnemonic(KeyEvent.VK_F5);
        refreshButton.setText("<html>Atualizar - <u>F5</u></html>");
        refreshButton.addActionListener(handler);

        newButton.setIcon(new ImageIcon(getClass().getResource("/img/novo.png")));
        newButton.setMnemonic(KeyEvent.VK_F7);
        newButton.setText("<html>Novo - <u>F7</u></html>");
        newButton.addActionListener(handler);

        removeButton.setIcon(new ImageIcon(getClass().getResource("/img/remover.png")));
        removeButton.setText("Remover");
        // Remove is enabled only while the table has a selected element, so a click reaches
        // deleteDotacao only with a row selected.
        AutoBinding binding32 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, dotacaoTable, ELProperty.create("${selectedElement != null}"), removeButton, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding32);

        removeButton.addActionListener(handler);

        closeButton.setIcon(new ImageIcon(getClass().getResource("/img/sair.png")));
        closeButton.setMnemonic(KeyEvent.VK_F4);
        closeButton.setText("<html>Fechar - <u>F4</u></html>");
        closeButton.addActionListener(handler);

        dadosPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dados da Dotação"));

        itemLabel.setText("Item de Despesa:");

        uoLabel.setText("U.O.:");

        programaLabel.setText("Programa:");

        // Pattern used for every combo: a JComboBoxBinding fills it from a lookup list, a
        // READ_WRITE binding ties its selectedItem to a property of the table's selected Dotacao
        // so choosing an item writes that property into the entity, and a third binding enables it
        // only while a row is selected.
        JComboBoxBinding binding33 = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, unidades, uoCombo);
        bindingGroup.addBinding(binding33);

        AutoBinding binding34 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, dotacaoTable, ELProperty.create("${selectedElement.unidadeOrcamentaria}"), uoCombo, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding34);
        AutoBinding binding35 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, dotacaoTable, ELProperty.create("${selectedElement != null}"), uoCombo, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding35);

        JComboBoxBinding binding36 = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, programas, programaCombo);
        bindingGroup.addBinding(binding36);

        AutoBinding binding37 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, dotacaoTable, ELProperty.create("${selectedElement.programa}"), programaCombo, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding37);
        AutoBinding binding38 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, dotacaoTable, ELProperty.create("${selectedElement != null}"), programaCombo, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding38);

        acaoLabel.setText("Ação:");

        JComboBoxBinding binding39 = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, acoes, acaoCombo);
        bindingGroup.addBinding(binding39);

        AutoBinding binding40 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, dotacaoTable, ELProperty.create("${selectedElement.acao}"), acaoCombo, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding40);

        AutoBinding binding41 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, dotacaoTable, ELProperty.create("${selectedElement != null}"), acaoCombo, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding41);

        funcaoLabel.setText("Função:");

        JComboBoxBinding binding42 = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, funcoes, funcaoCombo);
        bindingGroup.addBinding(binding42);

        AutoBinding binding43 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, dotacaoTable, ELProperty.create("${selectedElement.codigoFuncao}"), funcaoCombo, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding43);

        AutoBinding binding44 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, dotacaoTable, ELProperty.create("${selectedElement != null}"), funcaoCombo, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding44);

        subFuncaoLabel.setText("SubFunção:");

        JComboBoxBinding binding45 = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, subfuncoes, subfuncaoCombo);
        bindingGroup.addBinding(binding45);

        AutoBinding binding46 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, dotacaoTable, ELProperty.create("${selectedElement.codigoSubfuncao}"), subfuncaoCombo, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding46);

        AutoBinding binding47 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, dotacaoTable, ELProperty.create("${selectedElement != null}"), subfuncaoCombo, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding47);

        categoriaLabel.setText("Categoria Econômica:");

        JComboBoxBinding binding48 = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, categorias, categoriaCombo);
        bindingGroup.addBinding(binding48);

        AutoBinding binding49 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, dotacaoTable, ELProperty.create("${selectedElement.codigoCategoriaEconomica}"), categoriaCombo, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding49);

        AutoBinding binding50 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, dotacaoTable, ELProperty.create("${selectedElement != null}"), categoriaCombo, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding50);

        naturezaLabel.setText("Natureza de Despesa:");

        JComboBoxBinding binding51 = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, naturezas, naturezaCombo);
        bindingGroup.addBinding(binding51);

        AutoBinding binding52 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, dotacaoTable, ELProperty.create("${selectedElement.codigoNaturezaDespesa}"), naturezaCombo, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding52);

        AutoBinding binding53 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, dotacaoTable, ELProperty.create("${selectedElement != null}"), naturezaCombo, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding53);

        modalidadeLabel.setText("Modalidade:");

        JComboBoxBinding binding54 = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, modalidades, modalidadeCombo);
        bindingGroup.addBinding(binding54);

        AutoBinding binding55 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, dotacaoTable, ELProperty.create("${selectedElement.modalidadeDespesa}"), modalidadeCombo, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding55);

        AutoBinding binding56 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, dotacaoTable, ELProperty.create("${selectedElement != null}"), modalidadeCombo, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding56);

        elementoLabel.setText("Elemento de Despesa:");

        // Evaluated once here, before the combo has items or a selection, so getElementoTooltip
        // returns the empty string; nothing below sets the tooltip again.
        elementoCombo.setToolTipText(getElementoTooltip());

        JComboBoxBinding binding57 = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, elementos, elementoCombo);
        bindingGroup.addBinding(binding57);

        AutoBinding binding58 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, dotacaoTable, ELProperty.create("${selectedElement.codigoElementoDespesa}"), elementoCombo, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding58);

        AutoBinding binding59 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, dotacaoTable, ELProperty.create("${selectedElement != null}"), elementoCombo, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding59);

        // Same four numbers as the Item column but without dots, so 3, 3, 90 and 30 give 339030;
        // saveDotacao copies this text into the entity's classificacao, which search type 4
        // matches by prefix.
        AutoBinding binding60 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, dotacaoTable, ELProperty.create("${selectedElement.codigoCategoriaEconomica.numero}${selectedElement.codigoNaturezaDespesa.numero}${selectedElement.modalidadeDespesa.numero}${selectedElement.codigoElementoDespesa.numero}"), classificacaoField, BeanProperty.create("text"));
        bindingGroup.addBinding(binding60);
        AutoBinding binding61 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, dotacaoTable, ELProperty.create("${selectedElement != null}"), classificacaoField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding61);

        valorLabel.setText("Valor R$:");

        Binding binding62 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, dotacaoTable, ELProperty.create("${selectedElement.valorOrcado}"), valorField, BeanProperty.create("text"));
        // The converter turns valorOrcado into text for the field and parses typed text back into
        // the entity's value.
        binding62.setConverter(currencyConverter);
        bindingGroup.addBinding(binding62);

        AutoBinding binding63 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, dotacaoTable, ELProperty.create("${selectedElement != null}"), valorField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding63);

        // Each key release in the value field reinstalls the cash renderer on column 7 through
        // applyCashRenderer.
        valorField.addKeyListener(handler);

        orcamentoLabel.setText("Orçamento:");

        // Read-only summary of the selected entity's budget, built by the binding below as
        // Orçamento Ano: followed by the year and No. Lei Aprovação: followed by the law number.
        orcamentoField.setEditable(false);

        AutoBinding binding64 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, dotacaoTable, ELProperty.create("${\"Orçamento Ano: \"}${selectedElement.orcamento.ano}${\" No. Lei Aprovação: \"}${selectedElement.orcamento.numeroLeiAprovacao}"), orcamentoField, BeanProperty.create("text"));
        bindingGroup.addBinding(binding64);

        tipoFonteLabel.setText("Tipo da Fonte de Recurso:");

        JComboBoxBinding binding65 = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, tipoFontes, tipoFonteCombo);
        bindingGroup.addBinding(binding65);

        AutoBinding binding66 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, dotacaoTable, ELProperty.create("${selectedElement.tipoFonteRecurso}"), tipoFonteCombo, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding66);

        AutoBinding binding67 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, dotacaoTable, ELProperty.create("${selectedElement != null}"), tipoFonteCombo, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding67);

        competenciaLabel.setText("Competência:");

        // Shows the selected entity's reference month, a slash and its reference year; with no row
        // selected the label shows only what the EL expression yields for null parts.
        AutoBinding binding68 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, dotacaoTable, ELProperty.create("${selectedElement.mesReferencia}/${selectedElement.anoReferencia}"), competenciaValueLabel, BeanProperty.create("text"));
        bindingGroup.addBinding(binding68);

        // Data panel layout: right-aligned labels beside the U.O., Programa, Ação, Função and
        // SubFunção combos on the left, and the classification combos, classification field and
        // value field on the right, with the budget row spanning the width.
        GroupLayout layout = new GroupLayout(dadosPanel);
        dadosPanel.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                        .addGap(19, 19, 19)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                .addComponent(orcamentoLabel)
                                                .addComponent(subFuncaoLabel)
                                                .addComponent(acaoLabel)
                                                .addComponent(uoLabel)
                                                .addComponent(programaLabel)
                                                .addComponent(funcaoLabel))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addGroup(layout.createSequentialGroup()
                                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                                .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                                                .addComponent(subfuncaoCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                                .addComponent(funcaoCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                                .addComponent(acaoCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                                .addComponent(uoCombo, 0, 274, Short.MAX_VALUE)
                                                                                .addComponent(programaCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                                                .addComponent(categoriaLabel)
                                                                                .addComponent(naturezaLabel)
                                                                                .addComponent(modalidadeLabel)
                                                                                .addComponent(elementoLabel)
                                                                                .addComponent(itemLabel)))
                                                                .addComponent(tipoFonteLabel))
                                                        .addGap(14, 14, 14)
                                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                .addComponent(tipoFonteCombo, 0, 420, Short.MAX_VALUE)
                                                                .addComponent(categoriaCombo, 0, 420, Short.MAX_VALUE)
                                                                .addComponent(naturezaCombo, 0, 420, Short.MAX_VALUE)
                                                                .addComponent(modalidadeCombo, 0, 420, Short.MAX_VALUE)
                                                                .addComponent(elementoCombo, GroupLayout.Alignment.TRAILING, 0, 420, Short.MAX_VALUE)
                                                                .addGroup(layout.createSequentialGroup()
                                                                        .addComponent(classificacaoField, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
                                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                        .addComponent(valorLabel)
                                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                        .addComponent(valorField, GroupLayout.DEFAULT_SIZE, 283, Short.MAX_VALUE))))
                                                .addComponent(orcamentoField, GroupLayout.DEFAULT_SIZE, 819, Short.MAX_VALUE)))
                                .addComponent(competenciaValueLabel, GroupLayout.Alignment.TRAILING))
                        .addContainerGap())
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap(771, Short.MAX_VALUE)
                        .addComponent(competenciaLabel)
                        .addGap(72, 72, 72))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(competenciaValueLabel)
                                .addComponent(competenciaLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(orcamentoLabel)
                                .addComponent(orcamentoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(uoLabel)
                                .addComponent(uoCombo, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                                .addComponent(categoriaLabel)
                                .addComponent(categoriaCombo, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(programaLabel)
                                                .addComponent(programaCombo, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(acaoLabel)
                                                .addComponent(acaoCombo, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(funcaoCombo, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(funcaoLabel))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(subFuncaoLabel)
                                                .addComponent(subfuncaoCombo, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)))
                                .addGroup(layout.createSequentialGroup()

                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(naturezaLabel)
                                                .addComponent(naturezaCombo, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(modalidadeLabel)
                                                .addComponent(modalidadeCombo, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(elementoLabel)
                                                .addComponent(elementoCombo, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(itemLabel)
                                                .addComponent(classificacaoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(valorLabel)
                                                .addComponent(valorField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(tipoFonteLabel)
                                .addComponent(tipoFonteCombo, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Red, read-only status line that every action below uses to tell the user what to do next
        // or whether the operation worked.
        messageField.setEditable(false);
        messageField.setForeground(new Color(255, 0, 0));

        buscarLabel.setText("Buscar:");

        // search tests these positions by index: 0 U.O, 1 Programa, 2 Ação, 3 Função, 4 Item de
        // Despesa; inserting or reordering entries changes which field each index filters.
        searchTypeCombo.setModel(new DefaultComboBoxModel<>(new String[]{"U.O", "Programa", "Ação", "Função", "Item de Despesa"}));

        // Enter fires the action listener, which reaches onSearchAction; every key release runs
        // search, so the list filters as the user types.
        buscaField.addActionListener(handler);
        buscaField.addKeyListener(handler);

        // Main layout, top to bottom: table, status line, search row, data panel and the button
        // row.
        GroupLayout layout1 = new GroupLayout(this);
        setLayout(layout1);
        layout1.setHorizontalGroup(
                layout1.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout1.createSequentialGroup()
                        .addGroup(layout1.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(dadosPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(layout1.createSequentialGroup()
                                        .addContainerGap()
                                        .addGroup(layout1.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(tableScrollPane, GroupLayout.DEFAULT_SIZE, 909, Short.MAX_VALUE)
                                                .addComponent(messageField, GroupLayout.DEFAULT_SIZE, 909, Short.MAX_VALUE)
                                                .addGroup(layout1.createSequentialGroup()
                                                        .addComponent(buscarLabel)
                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                        .addComponent(searchTypeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                        .addComponent(buscaField, GroupLayout.DEFAULT_SIZE, 757, Short.MAX_VALUE))))
                                .addGroup(layout1.createSequentialGroup()
                                        .addGap(112, 112, 112)
                                        .addComponent(newButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(removeButton)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(refreshButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(saveButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(closeButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap())
        );

        // Gives the four linked buttons one common width; closeButton is not linked and keeps its
        // own.
        layout1.linkSize(SwingConstants.HORIZONTAL, new Component[]{refreshButton, newButton, removeButton, saveButton});

        layout1.setVerticalGroup(
                layout1.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout1.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(tableScrollPane, GroupLayout.PREFERRED_SIZE, 220, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(messageField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout1.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(buscarLabel)
                                .addComponent(searchTypeCombo, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                                .addComponent(buscaField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(dadosPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout1.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(saveButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(refreshButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(removeButton)
                                .addComponent(newButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(closeButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Activates the bindings added to the group above, after every combo has its list binding
        // and every form control its selected-element binding.
        bindingGroup.bind();
    }

    /**
     * One listener for all buttons and both text fields, dispatching on the identity of the event
     * source; a source not listed is ignored.
     */
    private class EventHandler implements ActionListener, KeyListener {

        EventHandler() {
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            // Sources are compared with == against the fields, so a component added later needs
            // its own branch here as well as this handler registered on it.
            if (evt.getSource() == saveButton) {
                saveDotacao(evt);
            } else if (evt.getSource() == refreshButton) {
                refresh(evt);
            } else if (evt.getSource() == newButton) {
                newDotacao(evt);
            } else if (evt.getSource() == removeButton) {
                deleteDotacao(evt);
            } else if (evt.getSource() == closeButton) {
                closeForm(evt);
            } else if (evt.getSource() == buscaField) {
                onSearchAction(evt);
            }
        }

        @Override
        public void keyPressed(KeyEvent evt) {
        }

        /**
         * Key release is used because by then the typed character is already in the field's text,
         * so search and the renderer see the current value.
         */
        @Override
        public void keyReleased(KeyEvent evt) {
            if (evt.getSource() == valorField) {
                applyCashRenderer(evt);
            } else if (evt.getSource() == buscaField) {
                search(evt);
            }
        }

        @Override
        public void keyTyped(KeyEvent evt) {
        }
    }

    /**
     * Replaces the list contents with the full result of dotacaoQuery, dropping any search filter,
     * then clears the modified flag and shows the usage hint.
     */
    private void refresh(ActionEvent event) {
        // Returns without reloading when the base class's canProceed check fails.
        if (!super.canProceed()) {
            return;
        }
        // clear and addAll on the same observable list keep the table binding attached while the
        // rows are swapped.
        dotacoes.clear();
        dotacoes.addAll(dotacaoQuery.getResultList());
        super.setModified(Boolean.FALSE);
        messageField.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    /**
     * Asks for confirmation, removes the selected dotação through the manager, then reloads; each
     * failure branch clears the modified flag, begins a transaction again and reloads, so the
     * table reflects the database after any outcome.
     */
    private void deleteDotacao(ActionEvent event) {
        if (!super.canProceed()) {
            return;
        }
        // showOptionDialog returns the index of the chosen option, so 0 is Sim; closing the dialog
        // returns -1 and counts as no, and Não is the default button.
        if (JOptionPane.showOptionDialog(this, "Deseja realmente excluir esta dotação?",
                "Excluir Dotação",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null, new String[]{"Sim", "Não"}, "Não") == 0) {
            try {
                // The selected view row is converted to a model index because sorting can reorder
                // rows; the index then picks the entity from dotacoes.
                Dotacao dotacao = dotacoes.get(dotacaoTable.convertRowIndexToModel(dotacaoTable.getSelectedRow()));
                persistence.setEntity(dotacao);
                persistence.remove();
                // The entity is dropped from the list right after the manager call, and refresh
                // then reloads the whole list from the database.
                dotacoes.remove(dotacao);
                refresh(null);
                messageField.setText("Transação concluída com sucesso.");

            } catch (javax.persistence.RollbackException e) {
                // RollbackException extends PersistenceException, so its catch has to precede the
                // PersistenceException one; this branch tells the user the dotação still has
                // pending entries.
                JOptionPane.showMessageDialog(this, "Existem lançamentos pendentes para esta dotação.",
                        "Remoçao de Dotação",
                        JOptionPane.ERROR_MESSAGE);
                super.setModified(Boolean.FALSE);
                logger.error(getClass().getName() + " - metodo jBtRemoverActionPerformed", e);

                errorLogger.report(getClass().getName() + " - metodo jBtRemoverActionPerformed", e);
                // Begins a transaction again on the shared entity manager, as the constructor did,
                // before the list is reloaded.
                persistence.getEntityManager().getTransaction().begin();
                refresh(null);
                messageField.setText("Não foi possível efetivar operação.");

            } catch (PersistenceException e) {
                // Only a direct cause of exactly ConstraintViolationException shows the duplicate
                // message; a subclass or a more deeply nested cause skips the dialog but still
                // takes the rest of this branch.
                if (e.getCause() != null && e.getCause().getClass().equals(ConstraintViolationException.class)) {
                    JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.",
                            "Duplicação não permitida...",
                            JOptionPane.ERROR_MESSAGE);
                }
                super.setModified(Boolean.FALSE);
                persistence.getEntityManager().getTransaction().begin();
                refresh(null);

                logger.error(getClass().getName() + " - metodo jBtRemoverActionPerformed", e);
                errorLogger.report(getClass().getName() + " - metodo jBtRemoverActionPerformed", e);
                messageField.setText("Não foi possível efetivar operação.");

            } catch (Exception e) {
                // Any other failure takes the same recovery path without a dialog, leaving only
                // the status line message and the logs.
                super.setModified(Boolean.FALSE);
                persistence.getEntityManager().getTransaction().begin();
                refresh(null);

                logger.error(getClass().getName() + " - metodo jBtRemoverActionPerformed", e);
                errorLogger.report(getClass().getName() + " - metodo jBtRemoverActionPerformed", e);
                messageField.setText("Não foi possível efetivar operação.");
            }
        }
    }

    /**
     * Adds an empty Dotacao prepared by the manager as the current entity, selects and scrolls to
     * its row, and marks the dialog modified so the user fills it in and saves.
     */
    private void newDotacao(ActionEvent event) {

        if (!canProceed()) {
            return;
        }
        persistence.setEntity(new Dotacao());
        persistence.prepareNew();
        // Adding to the observable list makes the new row appear in the table through the binding.
        dotacoes.add(persistence.getEntity());
        // i is the view row of the new entity, converted from its index in dotacoes.
        int i = dotacaoTable.convertRowIndexToView(dotacoes.size() - 1);
        // Selecting the row fires the selection listener, which clears the modified flag; the new
        // entity has a null id, so the listener leaves it as the manager's entity.
        dotacaoTable.setRowSelectionInterval(i, i);
        dotacaoTable.scrollRectToVisible(dotacaoTable.getCellRect(i, 0, true));
        // Set after the selection on purpose, since the selection listener has just reset the flag
        // to FALSE.
        super.setModified(Boolean.TRUE);
        messageField.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }

    /**
     * Stores the current entity: either the new one set by newDotacao, or the selected saved row
     * when the selection listener has cleared the manager's entity.
     */
    private void saveDotacao(ActionEvent event) {
        try {
            // A null entity means a saved row was selected last, so the entity is taken from the
            // selected row, converted from view to model index.
            if (persistence.getEntity() == null) {
                Dotacao dotacao = dotacoes.get(dotacaoTable.convertRowIndexToModel(dotacaoTable.getSelectedRow()));
                persistence.setEntity(dotacao);
            }
            // The classification text built by the binding (for example 339030) is copied into the
            // entity, since that binding does not write it back itself.
            persistence.getEntity().setClassificacao(classificacaoField.getText());
            // Only a new entity (null id) gets valorAtualizado set, equal to valorOrcado: an
            // orcado of 1500.00 starts with atualizado 1500.00, while saved entities keep their
            // current value.
            if (persistence.getEntity().getIdDotacao() == null) {
                persistence.getEntity().setValorAtualizado(persistence.getEntity().getValorOrcado());
            }

            // validate returns a message when the data is wrong; the method then returns without
            // saving, leaving the modified flag and the entity as they were so the user can
            // correct them.
            String mensagem = persistence.validate();
            if (mensagem != null) {
                JOptionPane.showMessageDialog(this, mensagem, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // On success the modified flag is cleared before refresh, so refresh's canProceed
            // check sees no pending changes.
            persistence.save();
            super.setModified(Boolean.FALSE);
            refresh(null);
            messageField.setText("Transação concluída com sucesso.");
        } catch (javax.persistence.RollbackException e) {
            e.printStackTrace();
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorLogger.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            // After a rollback the list is rebuilt from merged entities in a new transaction
            // before refresh reloads it.
            mergeDotacoes();
            super.setModified(Boolean.FALSE);
            refresh(null);
            messageField.setText("Não foi possível efetivar operação.");

        } catch (PersistenceException e) {
            e.printStackTrace();
            // Same exact-class check on the direct cause as in deleteDotacao decides whether the
            // duplicate warning appears.
            if (e.getCause() != null && e.getCause().getClass().equals(ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.",
                        "Duplicação não permitida...",
                        JOptionPane.ERROR_MESSAGE);
            }
            super.setModified(Boolean.FALSE);
            refresh(null);
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorLogger.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            messageField.setText("Não foi possível efetivar operação.");

        } catch (Exception e) {
            e.printStackTrace();
            super.setModified(Boolean.FALSE);
            refresh(null);
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorLogger.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            messageField.setText("Não foi possível efetivar operação.");
        }
    }

    /**
     * The static instance is cleared only when canProceed passes, so a refused close leaves both
     * the window and instance in place.
     */
    private void closeForm(ActionEvent evt) {
        if (super.canProceed()) {
            instance = null;
            super.closeWindow();
        }
    }

    /**
     * Installs a fresh CashCellRenderer on column 7 on each key release in the value field,
     * replacing whichever renderer that column had.
     */
    private void applyCashRenderer(KeyEvent evt) {
        dotacaoTable.getColumnModel().getColumn(7).setCellRenderer(new CashCellRenderer());
    }

    /**
     * Rebuilds the list from a query filtered by the chosen search type and the text in
     * buscaField; blank text lists every dotação, and under Função, text that is not a whole
     * number makes Long.parseLong throw NumberFormatException before any query runs.
     */
    private void search(KeyEvent event) {

        String filter = "";
        String likeValue = null;
        // trim is used only for the emptiness check; the like branches append % to the untrimmed
        // text, so a leading space stays part of the prefix.
        if (!buscaField.getText().trim().equals("")) {
            if (searchTypeCombo.getSelectedIndex() == 0) {
                filter = "where g.unidadeOrcamentaria.numeroUnidadeOrcamentaria like :filtro ";
                // Prefix match: typing 02 under U.O gives the pattern 02% and finds every unit
                // number starting with 02; % or _ typed by the user also act as LIKE wildcards.
                likeValue = buscaField.getText() + "%";
            } else if (searchTypeCombo.getSelectedIndex() == 1) {
                filter = "where g.programa.numeroPrograma like :filtro ";
                likeValue = buscaField.getText() + "%";
            } else if (searchTypeCombo.getSelectedIndex() == 2) {
                filter = "where g.acao.numero like :filtro ";
                likeValue = buscaField.getText() + "%";
            } else if (searchTypeCombo.getSelectedIndex() == 3) {
                // only a parsed number goes into the query text
                filter = "where g.codigoFuncao.numero = " + Long.parseLong(buscaField.getText().trim()) + " ";
            } else if (searchTypeCombo.getSelectedIndex() == 4) {
                filter = "where g.classificacao like :filtro ";
                likeValue = buscaField.getText() + "%";
            }
        }
        // Same fetch joins as the list query, with the chosen filter placed before the ordering;
        // with blank text filter is empty and the query returns every row.
        Query query = persistence.getEntityManager().createQuery("SELECT g FROM Dotacao g  inner join fetch g.modalidadeDespesa inner join fetch g.acao inner join fetch g.codigoCategoriaEconomica inner join fetch g.codigoElementoDespesa inner join fetch g.codigoFuncao inner join fetch g.codigoNaturezaDespesa inner join fetch g.codigoSubfuncao inner join fetch g.orcamento inner join fetch g.programa inner join fetch g.unidadeOrcamentaria " + filter + " order by g.idDotacao desc");
        // Only the like branches set likeValue; the Função and blank cases leave it null, and
        // their query text has no :filtro, so setting the parameter there would be rejected by the
        // query.
        if (likeValue != null) {
            query.setParameter("filtro", likeValue);
        }
        List resultList = query.getResultList();
        // Clearing and refilling the same observable list keeps the table binding attached, as in
        // refresh.
        dotacoes.clear();
        dotacoes.addAll(resultList);

    }

    /**
     * Enter in buscaField arrives here and does nothing; filtering happens in search on each key
     * release.
     */
    private void onSearchAction(ActionEvent evt) {
    }

    /**
     * Gives all eight columns a preferred width of 50 and puts a single shared MergeCellRenderer
     * on every column except the cash-rendered Valor column.
     */
    private void configureColumns() {

        dotacaoTable.getColumnModel().getColumn(0).setPreferredWidth(50);
        dotacaoTable.getColumnModel().getColumn(1).setPreferredWidth(50);
        dotacaoTable.getColumnModel().getColumn(2).setPreferredWidth(50);
        dotacaoTable.getColumnModel().getColumn(3).setPreferredWidth(50);
        dotacaoTable.getColumnModel().getColumn(4).setPreferredWidth(50);
        dotacaoTable.getColumnModel().getColumn(5).setPreferredWidth(50);
        dotacaoTable.getColumnModel().getColumn(6).setPreferredWidth(50);
        dotacaoTable.getColumnModel().getColumn(7).setPreferredWidth(50);

        // One renderer instance serves all columns that take it.
        MergeCellRenderer mesclar = new MergeCellRenderer();

        // Column 7 already holds the cash renderer from initComponents and is skipped; other
        // columns have no renderer set, so getCellRenderer returns null, fails instanceof and
        // receives mesclar. Model and view column counts match because no column is removed and
        // reordering is off.
        for (int i = 0; i < dotacaoTable.getModel().getColumnCount(); i++) {
            if (!(dotacaoTable.getColumnModel().getColumn(i).getCellRenderer() instanceof CashCellRenderer)) {
                dotacaoTable.getColumnModel().getColumn(i).setCellRenderer(mesclar);
            }
        }
    }

    /**
     * Resets state whenever the user picks a row, so saveDotacao knows where its entity comes
     * from.
     */
    public void addSelectionListener() {
        ListSelectionModel rowSM = dotacaoTable.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) {
                    return;
                }

                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                // An empty selection, such as the one left after refresh clears the list, changes
                // nothing.
                if (!lsm.isSelectionEmpty()) {
                    // Each completed selection clears the modified flag, which is why newDotacao
                    // sets it to TRUE only after selecting its row.
                    DotacaoCadastro.this.setModified(Boolean.FALSE);
                    Integer id = (Integer) dotacaoTable.getValueAt(dotacaoTable.getSelectedRow(), 0);  // a coluna do ID no model

                    // Saved rows have an id, so the manager's entity is cleared and saveDotacao
                    // takes the selected row instead; a new row's id is null, so the entity set by
                    // newDotacao stays.
                    if (id != null) {
                        persistence.setEntity((Dotacao) null);
                    }
                }

            }
        });
    }

    /**
     * Returns the description of the selected expense element, or the empty string when nothing is
     * selected or the selection is not a CodigoElementoDespesa.
     */
    private String getElementoTooltip() {
        if (elementoCombo != null
                && elementoCombo.getSelectedItem() != null
                && elementoCombo.getSelectedItem() instanceof CodigoElementoDespesa) {
            return ((CodigoElementoDespesa) elementoCombo.getSelectedItem()).getDescricao();
        }
        return "";
    }

    /**
     * This begins a new transaction and replaces every saved entry in dotacoes with the managed
     * copy returned by merge, dropping unsaved ones. The list object itself stays the same for
     * the bindings.
     */
    private void mergeDotacoes() {

        // Runs on the rollback path of saveDotacao, which calls refresh right after, so the merged
        // list is soon replaced by a fresh query result.
        persistence.getEntityManager().getTransaction().begin();
        List<Dotacao> merged = new ArrayList<Dotacao>(dotacoes.size());
        for (Dotacao dotacao : dotacoes) {
            // Entries with a null id were never saved and have nothing to merge, so they are left
            // out of the rebuilt list.
            if (dotacao.getIdDotacao() != null) {
                merged.add(persistence.getEntityManager().merge(dotacao));
            }
        }
        dotacoes.clear();
        dotacoes.addAll(merged);
    }
}
