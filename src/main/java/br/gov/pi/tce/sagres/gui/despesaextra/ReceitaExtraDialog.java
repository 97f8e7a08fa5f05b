/*
 * Swing dialog that lists the ReceitaExtra records of one reference month and lets the user
 * create, edit and remove them through a ReceitaExtraManager, inside a JPA transaction kept open
 * on its EntityManager. Query results are held in observable lists that Beans Binding ties to the
 * table and to the three combo boxes. The detail fields are bound to the table's selected element,
 * so edits in them write straight into that entity. One EventHandler routes every button, combo
 * and key event to the matching private method. Changes stay pending until save calls
 * controller.commit; refresh, month navigation and close first pass the superclass's canProceed,
 * and create, remove and save first pass isOutOfCompetencia.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import br.gov.pi.tce.sagres.persistence.ReceitaExtraManager;
import br.gov.pi.tce.sagres.entity.v2012.ReceitaExtra;
import br.gov.pi.tce.sagres.entity.v2012.RelacionamentoReceitaExtra;
import br.gov.pi.tce.sagres.entity.v2012.TipoReceitaLancada;
import br.gov.pi.tce.sagres.entity.v2012.UnidadeGestoraAdm;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.CashCellRenderer;
import br.gov.pi.tce.sagres.utils.CurrencyConverter;
import br.gov.pi.tce.sagres.utils.ErrorReporter;
import br.gov.pi.tce.sagres.utils.MergeCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.Beans;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.persistence.RollbackException;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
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
import javax.swing.LayoutStyle.ComponentPlacement;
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
 * The superclass's modified flag is the only edit state kept here: remove and create set it, and
 * refresh, save and the selection listener clear it.
 */
public class ReceitaExtraDialog extends br.gov.pi.tce.sagres.utils.BaseCrudDialog {
    /**
     * Shared by every action. create and remove set its current record just before persist or
     * remove, and save sets it from the selected row when it is null.
     */
    private ReceitaExtraManager controller = new ReceitaExtraManager();
    private Logger logger = Logger.getLogger(ReceitaExtraDialog.class);
    /**
     * Built once per dialog from the description of MainFrame.unidadeGestora; save passes every
     * caught failure to it together with the logger.
     */
    private ErrorReporter errorReporter = new ErrorReporter(MainFrame.unidadeGestora
            .getDescricao());
    /**
     * Static handle to the last dialog built. The constructor sets it and close sets it back to
     * null before disposing the parent window.
     */
    public static ReceitaExtraDialog instance = null;
    /**
     * Converts between valorLancamentoExtra and the text of valueField in the valor binding.
     */
    private CurrencyConverter converter = new CurrencyConverter();
    /**
     * Renderer put on the Valor column in initComponents. configureColumns skips any column that
     * already holds a CashCellRenderer, so this one stays on that column.
     */
    private CashCellRenderer cellRenderer;
    private JButton previousMonthButton;
    private JButton nextMonthButton;
    private JButton refreshButton;
    private JButton closeButton;
    private JButton newButton;
    private JButton removeButton;
    private JButton saveButton;
    private JComboBox searchCombo;
    private JComboBox codigoCombo;
    private JComboBox tipoCombo;
    private JComboBox unidadeCombo;
    private JLabel monthLabel;
    private JLabel valueLabel;
    private JLabel searchLabel;
    private JLabel competenciaLabel;
    private JLabel competenciaValue;
    private JLabel unidadeLabel;
    private JPanel detailPanel;
    private JTextField searchField;
    private JTextField messageField;
    private JTextField valueField;
    /**
     * Observable list that the table binding watches. It is only changed in place (clear, addAll,
     * add, remove), so the bound table sees each change. Its indexes are model indexes, so a view
     * row must be converted before get.
     */
    private List<ReceitaExtra> receitas;
    private List<RelacionamentoReceitaExtra> relacionamentos;
    private List<TipoReceitaLancada> tipos;
    private List<UnidadeGestoraAdm> unidades;
    private JScrollPane scrollPane;
    private JTable table;
    private JLabel tipoLabel;
    private JLabel codigoLabel;
    /**
     * Rebuilt by previousMonth and nextMonth after currentMonth changes. refreshTable reruns
     * whatever this field holds at the time.
     */
    private Query receitaQuery;
    private Query relacionamentoQuery;
    private Query tipoQuery;
    private Query unidadeQuery;

    /**
     * Collects every binding so that the single bindingGroup.bind call at the end of
     * initComponents starts them together.
     */
    private BindingGroup bindingGroup;

    /**
     * Builds the dialog for the reference month and year of MainFrame.unidadeGestora, passing 0
     * for both when it is null.
     */
    public ReceitaExtraDialog(JDialog parent) {
        super((MainFrame.unidadeGestora == null) ? 0 : MainFrame.unidadeGestora
                .getMesReferencia(),
                (MainFrame.unidadeGestora == null) ? 0 : MainFrame.unidadeGestora
                        .getAnoReferencia());
        // Opened before initComponents runs its queries. Create, remove and save then work inside
        // it, and after a rollback reattachReceitas begins the next one. It is skipped in a GUI
        // builder, where initComponents also uses empty lists and null queries.
        if (!Beans.isDesignTime())
            controller.getEntityManager().getTransaction().begin();
        initComponents();
        instance = this;
        // super.init gets the controller. configureColumns and addSelectionListener come after
        // initComponents because they use the table's columns and selection model, which exist
        // only once the table binding is bound.
        super.init(parent, controller);
        initialize();
        configureColumns();
        addSelectionListener();

        // Warns but still opens when no RelacionamentoReceitaExtra exists, since codigoCombo then
        // has no item to choose for a new record.
        if (!super.hasRecords(controller, "RelacionamentoReceitaExtra"))
            JOptionPane
                    .showMessageDialog(
                            this,
                            "Atenção! Para efetuar um lançamento de receita extra orçamentária, verifique se já foi cadastrado\n" +
                                    "no mínimo uma associação entre os códigos de receita com o elenco de contas.",
                            "Dependências não satisfeitas...", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Loads the four lists, creates the widgets, binds them and lays them out. The order matters:
     * the bindings need the lists, and the renderer on column 3 needs a table whose binding is
     * already bound.
     */
    private void initComponents() {
        bindingGroup = new BindingGroup();

        // The fetch joins load the type, the relationship, and the relationship's code and account
        // with each row, so the table's EL paths through relacionamentoReceitaExtra read data
        // already fetched.
        receitaQuery = super
                .buildQuery(
                        controller,
                        "ReceitaExtra",
                        " inner join fetch entity.tipoReceitaLancada " +
                                "inner join fetch entity.relacionamentoReceitaExtra g " +
                                "inner join fetch g.codigoReceitaExtra " +
                                "inner join fetch g.elencoConta ",
                        Boolean.FALSE);

        // The observable wrapper lets the bindings follow later add, remove and clear calls on
        // this list. In design time the list is empty and no query runs.
        receitas = (Beans.isDesignTime()) ? Collections.emptyList() : ObservableCollections
                .observableList(receitaQuery.getResultList());

        // Types are ordered by numero and feed the items of tipoCombo.
        tipoQuery = (Beans.isDesignTime()) ? null : controller.getEntityManager().createQuery(
                "SELECT g FROM TipoReceitaLancada g order by numero");

        tipos = (Beans.isDesignTime()) ? Collections.emptyList() : ObservableCollections
                .observableList(tipoQuery.getResultList());

        // Every relationship, unsorted, feeds the items of codigoCombo.
        relacionamentoQuery = (Beans.isDesignTime()) ? null : controller.getEntityManager().createQuery(
                "SELECT g FROM RelacionamentoReceitaExtra g");

        relacionamentos = (Beans.isDesignTime()) ? Collections.emptyList() : ObservableCollections
                .observableList(relacionamentoQuery.getResultList());

        cellRenderer = new CashCellRenderer();
        // Units are ordered by descricao and feed the items of unidadeCombo.
        unidadeQuery = (Beans.isDesignTime()) ? null : controller.getEntityManager().createQuery(
                "Select ap from UnidadeGestoraAdm ap order by descricao");

        unidades = (Beans.isDesignTime()) ? Collections.emptyList() : ObservableCollections
                .observableList(unidadeQuery.getResultList());

        scrollPane = new JScrollPane();
        table = new JTable();
        saveButton = new JButton();
        refreshButton = new JButton();
        newButton = new JButton();
        removeButton = new JButton();
        closeButton = new JButton();
        detailPanel = new JPanel();
        valueLabel = new JLabel();
        tipoLabel = new JLabel();
        tipoCombo = new JComboBox();
        valueField = new JTextField();
        codigoLabel = new JLabel();
        codigoCombo = new JComboBox();
        competenciaLabel = new JLabel();
        competenciaValue = new JLabel();
        unidadeCombo = new JComboBox();
        unidadeLabel = new JLabel();
        previousMonthButton = new JButton();
        monthLabel = new JLabel();
        nextMonthButton = new JButton();
        messageField = new JTextField();
        searchLabel = new JLabel();
        searchField = new JTextField();
        searchCombo = new JComboBox();

        // One handler instance serves all buttons, the two listened combos and both text fields,
        // telling them apart by event source.
        EventHandler handler = new EventHandler();

        cellRenderer.setText("cashCellRenderer1");

        // With row sorting on, view and model indexes differ once the user sorts, so every
        // receitas.get in this class goes through convertRowIndexToModel.
        table.setAutoCreateRowSorter(true);
        table.getTableHeader().setReorderingAllowed(false);

        // READ_WRITE table binding over receitas. The five column bindings below come in order and
        // give model indexes 0 to 4, which configureColumns and the renderer code rely on. Every
        // column is read-only in the table; editing happens in the detail panel.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(
                AutoBinding.UpdateStrategy.READ_WRITE, receitas, table);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty
                .create("${relacionamentoReceitaExtra.codigoReceitaExtra.codigoItemTCE}"));
        columnBinding.setColumnName("Código TCE");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        JTableBinding.ColumnBinding columnBinding5 = jTableBinding.addColumnBinding(ELProperty
                .create("${relacionamentoReceitaExtra.elencoConta.numeroContaContabil}"));
        columnBinding5.setColumnName("Conta Contábil");
        columnBinding5.setColumnClass(String.class);
        columnBinding5.setEditable(false);
        JTableBinding.ColumnBinding columnBinding9 = jTableBinding.addColumnBinding(ELProperty
                .create("${relacionamentoReceitaExtra.elencoConta.descricaoConta}"));
        columnBinding9.setColumnName("Descrição Conta");
        columnBinding9.setColumnClass(String.class);
        columnBinding9.setEditable(false);
        JTableBinding.ColumnBinding columnBinding13 = jTableBinding.addColumnBinding(ELProperty
                .create("${valorLancamentoExtra}"));
        columnBinding13.setColumnName("Valor");
        columnBinding13.setColumnClass(BigDecimal.class);
        columnBinding13.setEditable(false);
        // Joins month and year with a slash and no padding, so month 3 of 2012 shows as 3/2012,
        // unlike the zero-padded monthLabel.
        JTableBinding.ColumnBinding columnBinding17 = jTableBinding.addColumnBinding(ELProperty
                .create("${mesReferencia}${\"/\"}${anoReferencia}"));
        columnBinding17.setColumnName("Mês/Ano");
        columnBinding17.setColumnClass(String.class);
        columnBinding17.setEditable(false);
        bindingGroup.addBinding(jTableBinding);

        // Bound here, ahead of the group, so the table gets its five columns; getColumn(3) just
        // below would fail on an empty column model otherwise.
        jTableBinding.bind();
        scrollPane.setViewportView(table);

        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // getColumn takes a view index, but column reordering is off, so index 3 is always the
        // BigDecimal Valor column.
        table.getColumnModel().getColumn(3).setCellRenderer(cellRenderer);

        saveButton.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png")));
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

        // Remove is enabled only while a row is selected. removeReceita relies on that and reads
        // getSelectedRow with no check for an empty selection.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, table,
                org.jdesktop.beansbinding.ELProperty
                        .create("${selectedElement != null}"),
                removeButton, org.jdesktop.beansbinding.BeanProperty
                        .create("enabled"));
        bindingGroup.addBinding(binding);

        removeButton.addActionListener(handler);

        closeButton.setIcon(new ImageIcon(getClass().getResource("/img/sair.png")));
        closeButton.setMnemonic(KeyEvent.VK_F4);
        closeButton.setText("<html>Fechar - <u>F4</u></html>");

        closeButton.addActionListener(handler);

        detailPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createLineBorder(new Color(0, 0, 0)), "Dados da Receita Extra Orçamentária"));

        valueLabel.setText("Valor R$:");

        tipoLabel.setText("Tipo da Receita:");

        // tipoCombo's items come from tipos. The next binding writes the chosen item into the
        // selected entity's tipoReceitaLancada and shows that entity's value when the selection
        // moves.
        JComboBoxBinding jComboBoxBinding = SwingBindings.createJComboBoxBinding(
                AutoBinding.UpdateStrategy.READ_WRITE, tipos, tipoCombo);

        bindingGroup.addBinding(jComboBoxBinding);
        Binding binding7 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                table, ELProperty.create("${selectedElement.tipoReceitaLancada}"), tipoCombo,
                BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding7);

        tipoCombo.addActionListener(handler);

        // Like the other detail widgets, tipoCombo is enabled only while a row is selected, so
        // there is always an entity for its binding to write into.
        Binding binding9 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, table,
                ELProperty.create("${selectedElement != null}"), tipoCombo,
                BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding9);

        // valueField shows the selected entity's valorLancamentoExtra through converter, and text
        // typed there is converted and written back to that entity.
        Binding binding10 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                table, ELProperty.create("${selectedElement.valorLancamentoExtra}"), valueField,
                BeanProperty.create("text"));
        binding10.setConverter(converter);

        bindingGroup.addBinding(binding10);

        Binding binding12 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                table, org.jdesktop.beansbinding.ELProperty
                        .create("${selectedElement != null}"),
                valueField, org.jdesktop.beansbinding.BeanProperty
                        .create("enabled"));
        bindingGroup.addBinding(binding12);

        // A key released in valueField makes the handler put a fresh cash renderer on the Valor
        // column.
        valueField.addKeyListener(handler);

        codigoLabel.setText("Código da Receita:");

        // codigoCombo's items come from relacionamentos, and its selected item is tied to the
        // selected entity's relacionamentoReceitaExtra.
        jComboBoxBinding = SwingBindings.createJComboBoxBinding(
                AutoBinding.UpdateStrategy.READ_WRITE, relacionamentos, codigoCombo);
        bindingGroup.addBinding(jComboBoxBinding);
        Binding binding16 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                table, org.jdesktop.beansbinding.ELProperty
                        .create("${selectedElement.relacionamentoReceitaExtra}"),
                codigoCombo, org.jdesktop.beansbinding.BeanProperty
                        .create("selectedItem"));
        bindingGroup.addBinding(binding16);
        Binding binding17 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                table, org.jdesktop.beansbinding.ELProperty
                        .create("${selectedElement != null}"),
                codigoCombo, org.jdesktop.beansbinding.BeanProperty
                        .create("enabled"));
        bindingGroup.addBinding(binding17);
        // Shows the selected row's month and year as plain label text, for example 3/2012 for
        // month 3 of 2012.
        Binding binding18 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                table, org.jdesktop.beansbinding.ELProperty
                        .create("${selectedElement.mesReferencia}/${selectedElement.anoReferencia}"),
                competenciaValue, org.jdesktop.beansbinding.BeanProperty
                        .create("text"));
        bindingGroup.addBinding(binding18);

        competenciaLabel.setText("Competência:");

        // unidadeCombo's items come from unidades, and its selected item is tied to the selected
        // entity's unidadeGestoraAdm.
        jComboBoxBinding = SwingBindings.createJComboBoxBinding(
                AutoBinding.UpdateStrategy.READ_WRITE, unidades, unidadeCombo);
        bindingGroup.addBinding(jComboBoxBinding);
        Binding binding20 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                table, org.jdesktop.beansbinding.ELProperty
                        .create("${selectedElement.unidadeGestoraAdm}"),
                unidadeCombo, org.jdesktop.beansbinding.BeanProperty
                        .create("selectedItem"));
        bindingGroup.addBinding(binding20);
        Binding binding21 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                table, org.jdesktop.beansbinding.ELProperty
                        .create("${selectedElement != null}"),
                unidadeCombo, org.jdesktop.beansbinding.BeanProperty
                        .create("enabled"));
        bindingGroup.addBinding(binding21);

        unidadeCombo.addActionListener(handler);

        unidadeLabel.setText("Unidade Gestora:");

        // Three rows of the detail panel: unit with competence, then code, then type with value.
        // The numbers passed to addComponent are preferred widths in pixels.
        GroupLayout detailPanelLayout = new GroupLayout(detailPanel);
        detailPanel.setLayout(detailPanelLayout);
        detailPanelLayout.setHorizontalGroup(detailPanelLayout.createParallelGroup(
                Alignment.LEADING).addGroup(
                detailPanelLayout.createSequentialGroup().addContainerGap().addGroup(
                        detailPanelLayout.createParallelGroup(Alignment.LEADING).addGroup(
                                detailPanelLayout
                                        .createSequentialGroup()
                                        .addGroup(
                                                detailPanelLayout.createParallelGroup(
                                                        Alignment.TRAILING)
                                                        .addComponent(tipoLabel)
                                                        .addComponent(codigoLabel))
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addGroup(
                                                detailPanelLayout.createParallelGroup(
                                                        Alignment.LEADING)
                                                        .addGroup(
                                                                detailPanelLayout
                                                                        .createSequentialGroup()
                                                                        .addComponent(
                                                                                tipoCombo,
                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                433,
                                                                                GroupLayout.PREFERRED_SIZE)
                                                                        .addPreferredGap(
                                                                                ComponentPlacement.RELATED)
                                                                        .addComponent(
                                                                                valueLabel,
                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                57,
                                                                                GroupLayout.PREFERRED_SIZE)
                                                                        .addGap(4, 4, 4)
                                                                        .addComponent(
                                                                                valueField,
                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                144,
                                                                                Short.MAX_VALUE))
                                                        .addComponent(codigoCombo, 0, 642,
                                                                Short.MAX_VALUE)))
                                .addGroup(
                                        Alignment.TRAILING,
                                        detailPanelLayout
                                                .createSequentialGroup()
                                                .addComponent(unidadeLabel)
                                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                                .addComponent(unidadeCombo, 0, 434,
                                                        Short.MAX_VALUE)
                                                .addGap(137, 137, 137)
                                                .addComponent(competenciaLabel)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(competenciaValue)))
                        .addContainerGap()));
        detailPanelLayout.setVerticalGroup(detailPanelLayout.createParallelGroup(
                Alignment.LEADING).addGroup(
                GroupLayout.Alignment.TRAILING,
                detailPanelLayout.createSequentialGroup().addContainerGap(GroupLayout.DEFAULT_SIZE,
                        Short.MAX_VALUE).addGroup(
                        detailPanelLayout.createParallelGroup(Alignment.BASELINE).addComponent(
                                competenciaValue).addComponent(competenciaLabel).addComponent(
                                unidadeLabel).addComponent(unidadeCombo,
                                GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE)).addPreferredGap(
                        ComponentPlacement.RELATED).addGroup(
                        detailPanelLayout.createParallelGroup(Alignment.BASELINE).addComponent(
                                codigoLabel).addComponent(codigoCombo,
                                GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE)).addPreferredGap(
                        ComponentPlacement.RELATED).addGroup(
                        detailPanelLayout.createParallelGroup(Alignment.BASELINE).addComponent(
                                tipoLabel).addComponent(tipoCombo, GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(
                                valueField, GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(
                                valueLabel)).addGap(53, 53, 53)));

        previousMonthButton.setIcon(new ImageIcon(getClass().getResource(
                "/img/setaesquerda.png")));

        previousMonthButton.addActionListener(handler);

        monthLabel.setFont(new Font("Dialog", 1, 15));
        // Zero-pads the month, so month 3 becomes 03 and month 11 stays 11, followed by a slash
        // and currentYear. previousMonth and nextMonth write the label in the same way.
        monthLabel.setText(((currentMonth < 10) ? "0" + currentMonth : currentMonth) + "/" + currentYear);

        nextMonthButton.setIcon(new ImageIcon(getClass().getResource("/img/setadireita.png")));

        nextMonthButton.addActionListener(handler);

        // Read-only red status line. Each action writes its outcome or next step here.
        messageField.setEditable(false);
        messageField.setForeground(new Color(255, 0, 0));

        searchLabel.setText("Buscar:");

        searchField.addKeyListener(handler);

        // Indexes 0 and 1 choose the search column in searchReceitas; the two blank entries leave
        // the filter empty.
        searchCombo.setModel(new DefaultComboBoxModel(new String[]{"Código da Receita",
                "No. Conta Contábil", " ", " "}));

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(
                GroupLayout.Alignment.TRAILING,
                layout.createSequentialGroup().addGroup(
                        layout.createParallelGroup(Alignment.TRAILING).addGroup(
                                GroupLayout.Alignment.LEADING,
                                layout.createSequentialGroup().addContainerGap().addComponent(
                                        detailPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                                        Short.MAX_VALUE)).addGroup(
                                GroupLayout.Alignment.LEADING,
                                layout.createSequentialGroup().addContainerGap().addGroup(
                                        layout.createParallelGroup(Alignment.TRAILING, false)
                                                .addGroup(
                                                        GroupLayout.Alignment.LEADING,
                                                        layout
                                                                .createSequentialGroup()
                                                                .addComponent(newButton,
                                                                        GroupLayout.PREFERRED_SIZE,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(
                                                                        ComponentPlacement.RELATED)
                                                                .addComponent(removeButton)
                                                                .addPreferredGap(
                                                                        ComponentPlacement.RELATED)
                                                                .addComponent(
                                                                        refreshButton,
                                                                        GroupLayout.PREFERRED_SIZE,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(
                                                                        ComponentPlacement.RELATED)
                                                                .addComponent(
                                                                        saveButton,
                                                                        GroupLayout.PREFERRED_SIZE,
                                                                        GroupLayout.DEFAULT_SIZE,
                                                                        GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(
                                                                        ComponentPlacement.RELATED)
                                                                .addComponent(closeButton))
                                                .addComponent(
                                                        scrollPane,
                                                        GroupLayout.Alignment.LEADING,
                                                        GroupLayout.DEFAULT_SIZE, 767,
                                                        Short.MAX_VALUE)))
                                .addGroup(
                                        GroupLayout.Alignment.LEADING,
                                        layout.createSequentialGroup().addGap(261, 261, 261)
                                                .addComponent(previousMonthButton)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(monthLabel)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(nextMonthButton))
                                .addGroup(
                                        layout.createSequentialGroup().addContainerGap()
                                                .addComponent(messageField,
                                                        GroupLayout.DEFAULT_SIZE, 767,
                                                        Short.MAX_VALUE))
                                .addGroup(
                                        GroupLayout.Alignment.LEADING,
                                        layout.createSequentialGroup().addContainerGap()
                                                .addComponent(searchLabel).addPreferredGap(
                                                        ComponentPlacement.RELATED).addComponent(
                                                        searchCombo, GroupLayout.PREFERRED_SIZE,
                                                        140, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(searchField,
                                                        GroupLayout.DEFAULT_SIZE, 581,
                                                        Short.MAX_VALUE))).addContainerGap()));
        // Gives the four action buttons one common width, leaving closeButton at its own size.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{refreshButton, newButton,
                removeButton, saveButton});
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(
                layout.createSequentialGroup().addContainerGap().addComponent(scrollPane,
                        GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE).addPreferredGap(
                        ComponentPlacement.RELATED).addGroup(
                        layout.createParallelGroup(Alignment.TRAILING).addComponent(
                                previousMonthButton).addComponent(nextMonthButton).addComponent(
                                monthLabel, GroupLayout.PREFERRED_SIZE, 28,
                                GroupLayout.PREFERRED_SIZE)).addPreferredGap(
                        ComponentPlacement.RELATED).addComponent(messageField,
                        GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                        GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(
                                layout.createParallelGroup(Alignment.BASELINE).addComponent(
                                        searchLabel).addComponent(searchField,
                                        GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE).addComponent(searchCombo,
                                        GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE)).addPreferredGap(
                                ComponentPlacement.UNRELATED).addComponent(detailPanel,
                                GroupLayout.DEFAULT_SIZE, 111, Short.MAX_VALUE).addPreferredGap(ComponentPlacement.UNRELATED).addGroup(
                        layout.createParallelGroup(Alignment.BASELINE).addComponent(closeButton,
                                GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE).addComponent(saveButton,
                                GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE).addComponent(refreshButton,
                                GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE).addComponent(removeButton).addComponent(
                                newButton, GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap()));

        // Starts the remaining bindings. The detail widgets follow the table's selection only from
        // this point on.
        bindingGroup.bind();
    }

    /**
     * Dispatches each event by comparing its source against the dialog's fields. An event from any
     * other source does nothing.
     */
    private class EventHandler implements ActionListener, KeyListener {
        EventHandler() {
        }

        /**
         * Each source maps to exactly one method. The two combos also fire here when their
         * bindings change the selected item, such as when another row is selected.
         */
        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == ReceitaExtraDialog.this.saveButton)
                ReceitaExtraDialog.this.save(evt);
            else if (evt.getSource() == ReceitaExtraDialog.this.refreshButton)
                ReceitaExtraDialog.this.refreshTable(evt);
            else if (evt.getSource() == ReceitaExtraDialog.this.newButton)
                ReceitaExtraDialog.this.createReceita(evt);
            else if (evt.getSource() == ReceitaExtraDialog.this.removeButton)
                ReceitaExtraDialog.this.removeReceita(evt);
            else if (evt.getSource() == ReceitaExtraDialog.this.closeButton)
                ReceitaExtraDialog.this.close(evt);
            else if (evt.getSource() == ReceitaExtraDialog.this.tipoCombo)
                ReceitaExtraDialog.this.onTipoChanged(evt);
            else if (evt.getSource() == ReceitaExtraDialog.this.unidadeCombo)
                ReceitaExtraDialog.this.onUnidadeChanged(evt);
            else if (evt.getSource() == ReceitaExtraDialog.this.previousMonthButton)
                ReceitaExtraDialog.this.previousMonth(evt);
            else if (evt.getSource() == ReceitaExtraDialog.this.nextMonthButton)
                ReceitaExtraDialog.this.nextMonth(evt);
        }

        public void keyPressed(KeyEvent evt) {
        }

        /**
         * Runs on release, so the field's text already contains the key. Every release in
         * searchField runs a new query.
         */
        public void keyReleased(KeyEvent evt) {
            if (evt.getSource() == ReceitaExtraDialog.this.valueField)
                ReceitaExtraDialog.this.applyCellRenderer(evt);
            else if (evt.getSource() == ReceitaExtraDialog.this.searchField)
                ReceitaExtraDialog.this.searchReceitas(evt);
        }

        public void keyTyped(KeyEvent evt) {
        }
    }

    /**
     * Reloads receitas from receitaQuery through the controller and clears the modified flag.
     * Returns with nothing changed when canProceed refuses.
     */
    private void refreshTable(ActionEvent evt) {
        if (!super.canProceed())
            return;

        Collection data = controller.runQuery(receitaQuery);

        // Refilled in place because the table binding holds this same list object. Assigning a new
        // list to the field would leave the table showing the old rows.
        receitas.clear();
        receitas.addAll(data);
        super.setModified(Boolean.FALSE);
        messageField
                .setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    /**
     * Deletes the selected row's record through the controller and drops it from the list. The
     * delete becomes permanent only when save commits; refresh reloads the row instead.
     */
    private void removeReceita(ActionEvent event) {
        if (isOutOfCompetencia())
            return;

        if (!super.canProceed())
            return;

        // The view row is mapped to the model first. With the table sorted by Valor, view row 0
        // may be model row 2, and receitas.get needs 2.
        ReceitaExtra extra = receitas.get(table
                .convertRowIndexToModel(table.getSelectedRow()));

        controller.setCurrent(extra);
        controller.remove();
        // Removing the row from the bound list also takes it off the table, which empties the
        // selection and so disables remove and the detail fields.
        receitas.remove(extra);
        super.setModified(Boolean.TRUE);
        messageField.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
    }

    /**
     * Persists a blank ReceitaExtra and appends it to the list. Its fields are then filled through
     * the detail bindings and checked only by validate when save runs.
     */
    private void createReceita(ActionEvent event) {
        if (isOutOfCompetencia())
            return;

        if (!canProceed())
            return;

        controller.setCurrent(new ReceitaExtra());
        controller.persist();
        receitas.add(controller.getCurrent());

        // The new row is the last model row. With 4 rows already listed, the new one makes 5 with
        // model index 4, and i is its view index. Selecting it enables the detail fields and
        // scrolls it into view.
        int i = table.convertRowIndexToView(receitas.size() - 1);
        table.setRowSelectionInterval(i, i);
        table.scrollRectToVisible(table.getCellRect(i, 0, true));

        // Set only after the selection above, because the selection listener clears the flag on
        // any non-empty selection and would undo an earlier set.
        super.setModified(Boolean.TRUE);
        messageField
                .setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }

    /**
     * Validates and commits the pending changes, then reloads. A validation message aborts before
     * commit and keeps every edit in place for correction.
     */
    private void save(ActionEvent event) {
        if (isOutOfCompetencia())
            return;

        try {
            // A null current follows a selection change. A row must be selected here: with the row
            // sorter on, convertRowIndexToModel rejects -1, and that exception ends in the general
            // catch below.
            if (controller.getCurrent() == null) {
                ReceitaExtra extra = receitas.get(table.convertRowIndexToModel(table
                        .getSelectedRow()));
                controller.setCurrent(extra);
            }

            // validate returns null for an acceptable record, otherwise the text to show. The
            // early return leaves the transaction open and the modified flag unchanged.
            String message = controller.validate();
            if (message != null) {
                JOptionPane.showMessageDialog(this, message, "Dados incorretos",
                        JOptionPane.ERROR_MESSAGE);
                return;
            }

            controller.commit();
            // Editing is reset before refreshTable, whose first step is canProceed.
            super.setModified(Boolean.FALSE);
            refreshTable(null);
            messageField.setText("Transação concluída com sucesso.");
        } catch (RollbackException e) {
            e.printStackTrace();
            if (e.getCause() instanceof ConstraintViolationException)
                JOptionPane.showMessageDialog(this,
                        "Atenção! Você está duplicando um registro já cadastrado.",
                        "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);

            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorReporter.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);

            reattachReceitas();
            super.setModified(Boolean.FALSE);
            refreshTable(null);
            messageField.setText("Não foi possível efetivar operação.");
        } catch (PersistenceException e) {
            // Here the cause's class must equal ConstraintViolationException exactly for the
            // duplicate warning to appear; the branch above uses instanceof instead.
            if (e.getCause().getClass().equals(ConstraintViolationException.class))
                JOptionPane.showMessageDialog(this,
                        "Atenção! Você está duplicando um registro já cadastrado.",
                        "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);

            // Clears the flag first so that refreshTable's canProceed check lets the reload go
            // ahead.
            super.setModified(Boolean.FALSE);
            refreshTable(null);
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorReporter.report(getClass().getName() + " - metodo jBtSalvarActionPerformed",
                    e);
            messageField.setText("Não foi possível efetivar operação.");
        } catch (Exception e) {
            super.setModified(Boolean.FALSE);
            refreshTable(null);
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorReporter.report(getClass().getName() + " - metodo jBtSalvarActionPerformed",
                    e);
            messageField.setText("Não foi possível efetivar operação.");
        }
    }

    /**
     * Disposes the parent dialog, or the parent frame when there is no dialog, and clears the
     * static instance. Does nothing when canProceed refuses.
     */
    private void close(ActionEvent evt) {
        if (super.canProceed()) {
            instance = null;
            if (super.getParentDialog() != null)
                super.getParentDialog().dispose();
            else if (super.getParentFrame() != null)
                super.getParentFrame().dispose();
        }
    }

    /**
     * Steps back one month within currentYear and stops at month 1, so January never wraps to
     * December of the year before. From month 5 it moves to 4 and the label shows 04 followed by
     * the year.
     */
    private void previousMonth(ActionEvent evt) {
        // canProceed is checked before currentMonth changes, so a refusal leaves the month, the
        // query and the label as they were.
        if (currentMonth == 1 || !super.canProceed())
            return;
        currentMonth--;
        // Rebuilt after the decrement and before refreshTable, which runs whatever receitaQuery
        // holds at that moment.
        receitaQuery = super
                .buildQuery(
                        controller,
                        "ReceitaExtra",
                        " inner join fetch entity.tipoReceitaLancada " +
                                "inner join fetch entity.relacionamentoReceitaExtra g " +
                                "inner join fetch g.codigoReceitaExtra " +
                                "inner join fetch g.elencoConta ",
                        Boolean.FALSE);
        refreshTable(null);
        monthLabel.setText(((currentMonth < 10) ? "0" + currentMonth : currentMonth) + "/" + currentYear);
    }

    /**
     * Mirror of previousMonth that stops at month 12. From month 11 it moves to 12 and the label
     * shows 12 followed by the year.
     */
    private void nextMonth(ActionEvent evt) {
        if (currentMonth == 12 || !super.canProceed())
            return;
        currentMonth++;
        receitaQuery = super
                .buildQuery(
                        controller,
                        "ReceitaExtra",
                        " inner join fetch entity.tipoReceitaLancada " +
                                "inner join fetch entity.relacionamentoReceitaExtra g " +
                                "inner join fetch g.codigoReceitaExtra " +
                                "inner join fetch g.elencoConta ",
                        Boolean.FALSE);
        refreshTable(null);
        monthLabel.setText(((currentMonth < 10) ? "0" + currentMonth : currentMonth) + "/" + currentYear);
    }

    /**
     * Puts a new CashCellRenderer on the Valor column. The configureColumns loop is not run again,
     * so the other columns keep the shared merge renderer.
     */
    private void applyCellRenderer(KeyEvent evt) {
        table.getColumnModel().getColumn(3).setCellRenderer(new CashCellRenderer());
    }

    /**
     * Filters by prefix on the TCE code or on the account number, depending on searchCombo, and
     * refills receitas in place. A blank or whitespace-only field leaves the filter empty. A
     * non-blank term is used untrimmed, so a leading space stays part of the pattern.
     */
    private void searchReceitas(KeyEvent event) {
        String filtro = "";
        if (!searchField.getText().trim().equals("")) {
            // Aspas simples duplicadas para nao quebrar o literal da consulta
            String termo = searchField.getText().replace("'", "''");
            // With index 0 and the term 1.2, filtro becomes
            // entity.relacionamentoReceitaExtra.codigoReceitaExtra.codigoItemTCE like '1.2%',
            // matching codes that start with 1.2.
            if (searchCombo.getSelectedIndex() == 0)
                filtro = " entity.relacionamentoReceitaExtra." +
                        "codigoReceitaExtra.codigoItemTCE like '"
                        + termo + "%' ";
            else if (searchCombo.getSelectedIndex() == 1)
                filtro = " entity.relacionamentoReceitaExtra." +
                        "elencoConta.numeroContaContabil like '"
                        + termo + "%' ";
        }

        // Uses the same fetch joins as receitaQuery plus the filter, but leaves receitaQuery
        // untouched, so the next refresh shows the unfiltered rows again.
        Query queryBuscaReceita = super.buildFilteredQuery(controller, "ReceitaExtra",
                " inner join fetch entity.tipoReceitaLancada " +
                        "inner join fetch entity.relacionamentoReceitaExtra g " +
                        "inner join fetch g.codigoReceitaExtra " +
                        "inner join fetch g.elencoConta ",
                filtro, Boolean.FALSE);

        List resultList = queryBuscaReceita.getResultList();
        receitas.clear();
        receitas.addAll(resultList);
    }

    private void onTipoChanged(ActionEvent evt) {
    }

    private void onUnidadeChanged(ActionEvent evt) {
    }

    /**
     * Sets preferred widths for the five columns and gives every column except the cash-rendered
     * one a shared MergeCellRenderer. It must run after initComponents has put the
     * CashCellRenderer on column 3, or that column would get the merge renderer too.
     */
    private void configureColumns() {
        table.getColumnModel().getColumn(0).setPreferredWidth(90);
        table.getColumnModel().getColumn(1).setPreferredWidth(90);
        table.getColumnModel().getColumn(2).setPreferredWidth(350);
        // Coluna do valor
        table.getColumnModel().getColumn(3).setPreferredWidth(100);
        table.getColumnModel().getColumn(4).setPreferredWidth(80);

        MergeCellRenderer mesclar = new MergeCellRenderer();
        // Loops over the model's column count, five. That count matches the column model because
        // columns are neither removed nor reordered here.
        for (int i = 0; i < table.getModel().getColumnCount(); i++) {
            if (!(table.getColumnModel().getColumn(i).getCellRenderer() instanceof CashCellRenderer))
                table.getColumnModel().getColumn(i).setCellRenderer(mesclar);
        }
    }

    /**
     * Listens to the table's selection model directly, so it runs for every settled selection
     * change, including the ones that createReceita and the list changes cause.
     */
    public void addSelectionListener() {

        ListSelectionModel rowSM = table.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Events fired while a selection is still being dragged are skipped; only the
                // final selection is handled.
                if (e.getValueIsAdjusting())
                    return;

                // On a non-empty selection, editing is reset. controller's current row is cleared
                // when it is not the selected row's own record, since two records may share one
                // TCE code. A cleared current makes save fall back to the selected row.
                if (!((ListSelectionModel) e.getSource()).isSelectionEmpty()) {
                    setModified(Boolean.FALSE);
                    if ((controller.getCurrent() != null) && (controller.getCurrent() != receitas
                            .get(table.convertRowIndexToModel(table.getSelectedRow()))))
                        controller.setCurrent((ReceitaExtra) null);
                }
            }
        });
    }

    /**
     * Asks the superclass whether the logged unit's reference year and month, passed in that
     * order, fall outside the allowed period, and shows an error when they do. Create, remove and
     * save call it first; refresh and month navigation do not.
     */
    private boolean isOutOfCompetencia() {
        boolean foraCompetencia = super.isOutsidePeriod(MainFrame.unidadeGestora
                .getAnoReferencia(), MainFrame.unidadeGestora.getMesReferencia());
        if (foraCompetencia)
            JOptionPane
                    .showMessageDialog(
                            this,
                            "Atenção! Você está fora da competência atual e não pode inserir registros.",
                            "Fora da competência", JOptionPane.ERROR_MESSAGE);
        return foraCompetencia;
    }

    /**
     * Begins a new transaction and swaps each listed entity for the managed copy that merge
     * returns, keeping the same list object the table is bound to. It is called only after a
     * RollbackException, which reports a transaction that has already ended, so begin can run.
     */
    private void reattachReceitas() {
        controller.getEntityManager().getTransaction().begin();
        // merge may return a different instance than it was given, so the list is rebuilt from the
        // returned objects rather than the old ones.
        List<ReceitaExtra> merged = new ArrayList<ReceitaExtra>(receitas.size());
        for (ReceitaExtra receita : receitas)
            merged.add(controller.getEntityManager().merge(receita));
        receitas.clear();
        receitas.addAll(merged);
    }
}
