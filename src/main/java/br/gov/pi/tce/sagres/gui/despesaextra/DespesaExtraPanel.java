/*
 * Swing form for creating, editing and deleting DespesaExtra entries of one reference month, with
 * a table of entries above a detail panel. The constructor starts one transaction on the
 * DespesaExtraForm and then builds the components, and each later change runs inside that
 * transaction. The table and detail fields are bound to the observable despesas list and the
 * table's selected element, so choosing a row fills the fields and editing a field writes into
 * that entity. New, Remove and field edits change managed entities and the list, but only Salvar
 * commits. Atualizar and the month arrows rebuild or rerun the query and refill the same list in
 * place.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import br.gov.pi.tce.sagres.entity.v2012.DespesaExtra;
import br.gov.pi.tce.sagres.entity.v2012.RelacionamentoDespesaExtra;
import br.gov.pi.tce.sagres.entity.v2012.TipoRegistroDespExtra;
import br.gov.pi.tce.sagres.entity.v2012.UnidadeGestoraAdm;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.persistence.DespesaExtraForm;
import br.gov.pi.tce.sagres.utils.BaseCrudDialog;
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
 * Painel destinado a permitir lançamentos de despesas extra orçamentárias.
 * 
 */
public class DespesaExtraPanel extends BaseCrudDialog {

    /**
     * Single persistence helper shared by every action here: it owns the entity manager and
     * transaction, and it holds the "current" entity that save validates and commits.
     */
    private DespesaExtraForm persistence = new DespesaExtraForm();
    private Logger logger = Logger.getLogger(DespesaExtraPanel.class);
    private ErrorReporter errorReporter = new ErrorReporter(MainFrame.unidadeGestora == null ? "" : MainFrame.unidadeGestora.getDescricao());
    /**
     * Static handle to the open panel, assigned during construction and set back to null by
     * close().
     */
    public static DespesaExtraPanel instance = null;
    private CurrencyConverter valueConverter = new CurrencyConverter();
    private CashCellRenderer cashCellRenderer;
    private JButton previousMonthButton;
    private JButton nextMonthButton;
    private JButton refreshButton;
    private JButton closeButton;
    private JButton newButton;
    private JButton removeButton;
    private JButton saveButton;
    private JComboBox searchFieldCombo;
    private JComboBox relationCombo;
    private JComboBox typeCombo;
    private JComboBox managementUnitCombo;
    private JLabel monthLabel;
    private JLabel valueLabel;
    private JLabel searchLabel;
    private JLabel competenceLabel;
    private JLabel competenceValueLabel;
    private JLabel managementUnitLabel;
    private JPanel detailsPanel;
    private JTextField searchField;
    private JTextField messageField;
    private JTextField valueField;
    /**
     * Backing list of the table binding; it is always refilled with clear/addAll rather than
     * replaced, so the binding created in initComponents keeps watching the same instance.
     */
    private List<DespesaExtra> despesas;
    private List<RelacionamentoDespesaExtra> relations;
    private List<TipoRegistroDespExtra> expenseTypes;
    private List<UnidadeGestoraAdm> managementUnits;
    private JScrollPane tableScrollPane;
    private JTable table;
    private JLabel typeLabel;
    private JLabel codeLabel;
    /**
     * Reassigned by previousMonth and nextMonth; reload always runs whatever query this field
     * holds at that moment.
     */
    private Query despesaQuery;
    private Query relationQuery;
    private Query typeQuery;
    private Query unitQuery;
    private BindingGroup bindingGroup;

    /** Creates new form DespesaExtraPanel */
    public DespesaExtraPanel(JDialog dialog) {
        // Reference month and year come from the logged-in management unit, with 0 for both when
        // no unit is loaded.
        super(
                MainFrame.unidadeGestora == null ? 0 : MainFrame.unidadeGestora.getMesReferencia(),
                MainFrame.unidadeGestora == null ? 0 : MainFrame.unidadeGestora.getAnoReferencia());

        // The transaction is opened once here, before initComponents runs its queries, and is left
        // open for all edits until save commits it; skipped in a GUI designer.
        if (!Beans.isDesignTime()) {
            persistence.getEntityManager().getTransaction().begin();
        }

        // Components and bindings must exist before init, configureColumns and the selection
        // listener, which all use the table.
        initComponents();
        // This static handle is set before init runs and is cleared in close().
        instance = this;
        super.init(dialog, persistence);
        initialize();
        configureColumns();
        installSelectionListener();
        // The panel still opens when no RelacionamentoDespesaExtra exists; the user only gets a
        // warning, and the relation combo will then be empty.
        if (!super.hasRecords(persistence, "RelacionamentoDespesaExtra")) {
            JOptionPane.showMessageDialog(this, "Atenção! Para efetuar um lançamento de despesa extra orçamentária, verifique se já foi cadastrado\n"
                    + "no mínimo uma associação entre os códigos de despesa com o elenco de contas.",
                    "Dependências não satisfeitas...", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void initComponents() {
        // All bindings below are collected in this group and activated together by
        // bindingGroup.bind() at the end of this method.
        bindingGroup = new BindingGroup();

        // The fetch joins load the type, the relation and both of the relation's targets with each
        // row, so the table's nested column paths don't need extra loads.
        despesaQuery = super.buildQuery(persistence, "DespesaExtra",
                " inner join fetch entity.tipoDespesaExtra inner join fetch entity.relacionamentoDespesaExtra g inner join fetch g.codigoDespesaExtra inner join fetch g.elencoConta ", false);
        // Observable wrappers let clear/add/remove on these lists update the bound table and
        // combos; at design time plain empty lists are used instead.
        despesas = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(despesaQuery.getResultList());
        typeQuery = Beans.isDesignTime() ? null : persistence.getEntityManager().createQuery("SELECT g FROM TipoRegistroDespExtra g order by numero");
        expenseTypes = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(typeQuery.getResultList());
        relationQuery = persistence.getEntityManager().createQuery("SELECT g FROM RelacionamentoDespesaExtra g");
        relations = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(relationQuery.getResultList());
        cashCellRenderer = new CashCellRenderer();
        unitQuery = Beans.isDesignTime() ? null : persistence.getEntityManager().createQuery("Select ap from UnidadeGestoraAdm ap order by descricao");
        managementUnits = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(unitQuery.getResultList());

        tableScrollPane = new JScrollPane();
        table = new JTable();
        saveButton = new JButton();
        refreshButton = new JButton();
        newButton = new JButton();
        removeButton = new JButton();
        closeButton = new JButton();
        detailsPanel = new JPanel();
        valueLabel = new JLabel();
        typeLabel = new JLabel();
        typeCombo = new JComboBox();
        valueField = new JTextField();
        codeLabel = new JLabel();
        relationCombo = new JComboBox();
        competenceLabel = new JLabel();
        competenceValueLabel = new JLabel();
        managementUnitCombo = new JComboBox();
        managementUnitLabel = new JLabel();
        previousMonthButton = new JButton();
        monthLabel = new JLabel();
        nextMonthButton = new JButton();
        messageField = new JTextField();
        searchLabel = new JLabel();
        searchFieldCombo = new JComboBox();
        searchField = new JTextField();
        DespesaExtraPanel.EventHandler handler = new EventHandler();

        cashCellRenderer.setText("cashCellRenderer1");
        table.setAutoCreateRowSorter(true);
        table.getTableHeader().setReorderingAllowed(false);
        // The table binding is READ_WRITE, but every column below is non-editable, so values
        // change only through the detail fields bound to the selected element.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, despesas, table);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${relacionamentoDespesaExtra.codigoDespesaExtra.codigoItemTCE}"));
        columnBinding.setColumnName("Código TCE");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        JTableBinding.ColumnBinding columnBinding1 = jTableBinding.addColumnBinding(ELProperty.create("${relacionamentoDespesaExtra.elencoConta.numeroContaContabil}"));
        columnBinding1.setColumnName("Conta Contábil");
        columnBinding1.setColumnClass(String.class);
        columnBinding1.setEditable(false);
        JTableBinding.ColumnBinding columnBinding2 = jTableBinding.addColumnBinding(ELProperty.create("${relacionamentoDespesaExtra.elencoConta.descricaoConta}"));
        columnBinding2.setColumnName("Descrição Conta");
        columnBinding2.setColumnClass(String.class);
        columnBinding2.setEditable(false);
        JTableBinding.ColumnBinding columnBinding3 = jTableBinding.addColumnBinding(ELProperty.create("${valorLancamentoExtra}"));
        columnBinding3.setColumnName("Valor");
        columnBinding3.setColumnClass(BigDecimal.class);
        columnBinding3.setEditable(false);
        // Joins two properties with a literal slash and no padding, so month 3 shows as "3/" plus
        // the year, unlike monthLabel, which pads to "03".
        JTableBinding.ColumnBinding columnBinding5 = jTableBinding.addColumnBinding(ELProperty.create("${mesReferencia}${\"/\"}${anoReferencia}"));
        columnBinding5.setColumnName("Mês/Ano");
        columnBinding5.setColumnClass(String.class);
        columnBinding5.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        // This binding is bound right away, before the layout is built.
        jTableBinding.bind();
        tableScrollPane.setViewportView(table);

        // Single selection is assumed by every getSelectedRow call in remove, save and the
        // selection listener.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Column 3 is "Valor"; configureColumns relies on this renderer to skip the column when
        // assigning the merge renderer, so this line must run first.
        table.getColumnModel().getColumn(3).setCellRenderer(cashCellRenderer);

        saveButton.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png"))); // NOI18N
        saveButton.setMnemonic(KeyEvent.VK_F12);
        saveButton.setText("<html>Salvar- <u>F12</u></html>"); // NOI18N
        saveButton.addActionListener(handler);

        refreshButton.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png"))); // NOI18N
        refreshButton.setMnemonic(KeyEvent.VK_F5);
        refreshButton.setText("<html>Atualizar - <u>F5</u></html>"); // NOI18N
        refreshButton.addActionListener(handler);

        newButton.setIcon(new ImageIcon(getClass().getResource("/img/novo.png"))); // NOI18N
        newButton.setMnemonic(KeyEvent.VK_F7);
        newButton.setText("<html>Novo - <u>F7</u></html>"); // NOI18N
        newButton.addActionListener(handler);

        removeButton.setIcon(new ImageIcon(getClass().getResource("/img/remover.png"))); // NOI18N
        removeButton.setText("Remover"); // NOI18N
        // Remove is enabled only while a row is selected, which keeps remove() from reading row
        // -1.
        Binding binding2 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, table, ELProperty.create("${selectedElement != null}"), removeButton, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding2);
        removeButton.addActionListener(handler);

        closeButton.setIcon(new ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        closeButton.setMnemonic(KeyEvent.VK_F4);
        closeButton.setText("<html>Fechar - <u>F4</u></html>"); // NOI18N
        closeButton.addActionListener(handler);

        detailsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dados da Despesa Extra Orçamentária"));

        valueLabel.setText("Valor R$:"); // NOI18N

        typeLabel.setText("Tipo da Despesa:"); // NOI18N

        JComboBoxBinding jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, expenseTypes, typeCombo);
        bindingGroup.addBinding(jComboBoxBinding);
        // Two-way: picking a type in the combo writes it into the selected DespesaExtra, and
        // selecting a row shows that row's type.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement.tipoDespesaExtra}"), typeCombo, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);
        Binding binding4 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, table, ELProperty.create("${selectedElement != null}"), typeCombo, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding4);
        // CurrencyConverter turns the field text into valorLancamentoExtra and back; the key
        // listener added below swaps the table's Valor renderer on each key release.
        Binding binding5 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement.valorLancamentoExtra}"), valueField, BeanProperty.create("text"));
        binding5.setConverter(valueConverter);
        bindingGroup.addBinding(binding5);
        Binding binding6 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement != null}"), valueField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding6);
        valueField.addKeyListener(handler);

        codeLabel.setText("Código da Despesa:"); // NOI18N

        JComboBoxBinding jComboBoxBinding1 = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, relations, relationCombo);
        bindingGroup.addBinding(jComboBoxBinding1);
        // The relation combo sets which code/account pair the selected entry uses, and that pair
        // is what the first three table columns display.
        Binding binding7 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement.relacionamentoDespesaExtra}"), relationCombo, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding7);
        Binding binding8 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement != null}"), relationCombo, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding8);
        // Shows the selected entry's month and year as read-only text; the source is a composite
        // expression of two properties.
        Binding binding199 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement.mesReferencia}/${selectedElement.anoReferencia}"), competenceValueLabel, BeanProperty.create("text"));
        bindingGroup.addBinding(binding199);

        competenceLabel.setText("Competência:"); // NOI18N

        JComboBoxBinding jComboBoxBinding2 = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, managementUnits, managementUnitCombo);
        bindingGroup.addBinding(jComboBoxBinding2);
        Binding binding9 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement.unidadeGestoraAdm}"), managementUnitCombo, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding9);
        Binding binding10 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table, ELProperty.create("${selectedElement != null}"), managementUnitCombo, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding10);
        // Fires onUnitChanged, whose body is empty; the unit choice itself is stored through
        // binding9.
        managementUnitCombo.addActionListener(handler);

        managementUnitLabel.setText("Unidade Gestora:"); // NOI18N

        GroupLayout gl_detailsPanel = new GroupLayout(detailsPanel);
        detailsPanel.setLayout(gl_detailsPanel);
        gl_detailsPanel.setHorizontalGroup(
                gl_detailsPanel.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(gl_detailsPanel.createSequentialGroup()
                .addContainerGap()
                .addGroup(gl_detailsPanel.createParallelGroup(Alignment.LEADING)
                .addGroup(gl_detailsPanel.createSequentialGroup()
                .addGroup(gl_detailsPanel.createParallelGroup(Alignment.TRAILING)
                .addComponent(typeLabel)
                .addComponent(codeLabel))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(gl_detailsPanel.createParallelGroup(Alignment.LEADING)
                .addGroup(gl_detailsPanel.createSequentialGroup()
                .addComponent(typeCombo, GroupLayout.PREFERRED_SIZE, 433, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(valueLabel)
                .addGap(10, 10, 10)
                .addComponent(valueField, GroupLayout.DEFAULT_SIZE, 226, Short.MAX_VALUE))
                .addComponent(relationCombo, 0, 717, Short.MAX_VALUE)))
                .addGroup(Alignment.TRAILING, gl_detailsPanel.createSequentialGroup()
                .addGap(8, 8, 8)
                .addComponent(managementUnitLabel)
                .addPreferredGap(ComponentPlacement.UNRELATED)
                .addComponent(managementUnitCombo, 0, 434, Short.MAX_VALUE)
                .addGap(209, 209, 209)
                .addComponent(competenceLabel)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(competenceValueLabel)))
                .addContainerGap()));
        gl_detailsPanel.setVerticalGroup(
                gl_detailsPanel.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(Alignment.TRAILING, gl_detailsPanel.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(gl_detailsPanel.createParallelGroup(Alignment.BASELINE)
                .addComponent(competenceValueLabel)
                .addComponent(competenceLabel)
                .addComponent(managementUnitLabel)
                .addComponent(managementUnitCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(gl_detailsPanel.createParallelGroup(Alignment.BASELINE)
                .addComponent(codeLabel)
                .addComponent(relationCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(gl_detailsPanel.createParallelGroup(Alignment.BASELINE)
                .addComponent(typeLabel)
                .addComponent(typeCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(valueLabel)
                .addComponent(valueField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(53, 53, 53)));

        previousMonthButton.setIcon(new ImageIcon(getClass().getResource("/img/setaesquerda.png"))); // NOI18N
        previousMonthButton.addActionListener(handler);

        monthLabel.setFont(new Font("Dialog", 1, 15)); // NOI18N
        // Months under 10 get a leading zero, so month 3 shows as "03/" plus the year and month 11
        // as "11/" plus the year.
        monthLabel.setText((currentMonth < 10 ? "0" + currentMonth : currentMonth) + "/" + currentYear); // NOI18N

        nextMonthButton.setIcon(new ImageIcon(getClass().getResource("/img/setadireita.png"))); // NOI18N
        nextMonthButton.addActionListener(handler);

        messageField.setEditable(false);
        messageField.setForeground(new Color(255, 0, 0));

        searchLabel.setText("Buscar:"); // NOI18N

        // The item order matters: filter() reads index 0 as the TCE code and index 1 as the type
        // description.
        searchFieldCombo.setModel(new DefaultComboBoxModel(new String[]{"Código TCE", "Tipo da Despesa"}));

        searchField.addKeyListener(handler);

        GroupLayout gl_panel = new GroupLayout(this);
        setLayout(gl_panel);
        gl_panel.setHorizontalGroup(
                gl_panel.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(Alignment.TRAILING, gl_panel.createSequentialGroup()
                .addGroup(gl_panel.createParallelGroup(Alignment.TRAILING)
                .addGroup(Alignment.LEADING, gl_panel.createSequentialGroup()
                .addContainerGap()
                .addComponent(detailsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGroup(Alignment.LEADING, gl_panel.createSequentialGroup()
                .addGap(261, 261, 261)
                .addComponent(previousMonthButton)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(monthLabel)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(nextMonthButton))
                .addGroup(Alignment.LEADING, gl_panel.createSequentialGroup()
                .addContainerGap()
                .addComponent(tableScrollPane, GroupLayout.DEFAULT_SIZE, 847, Short.MAX_VALUE))
                .addGroup(gl_panel.createSequentialGroup()
                .addContainerGap()
                .addComponent(messageField, GroupLayout.DEFAULT_SIZE, 847, Short.MAX_VALUE))
                .addGroup(Alignment.LEADING, gl_panel.createSequentialGroup()
                .addContainerGap()
                .addComponent(searchLabel)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(searchFieldCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(searchField, GroupLayout.DEFAULT_SIZE, 697, Short.MAX_VALUE))
                .addGroup(Alignment.LEADING, gl_panel.createSequentialGroup()
                .addContainerGap()
                .addComponent(newButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(removeButton)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(refreshButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(saveButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(closeButton, GroupLayout.DEFAULT_SIZE, 331, Short.MAX_VALUE)))
                .addContainerGap()));
        // Gives New, Remove, Refresh and Save the same width.
        gl_panel.linkSize(SwingConstants.HORIZONTAL, new Component[]{refreshButton, newButton, removeButton, saveButton});
        gl_panel.setVerticalGroup(
                gl_panel.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(gl_panel.createSequentialGroup()
                .addGap(16, 16, 16)
                .addComponent(tableScrollPane, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(gl_panel.createParallelGroup(Alignment.TRAILING)
                .addComponent(previousMonthButton)
                .addComponent(nextMonthButton)
                .addComponent(monthLabel, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(messageField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(gl_panel.createParallelGroup(Alignment.BASELINE)
                .addComponent(searchLabel)
                .addComponent(searchField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(searchFieldCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(detailsPanel, GroupLayout.PREFERRED_SIZE, 128, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(gl_panel.createParallelGroup(Alignment.BASELINE)
                .addComponent(closeButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(saveButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(refreshButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(removeButton)
                .addComponent(newButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        // Activates every binding added to the group, including the selection-driven detail
        // bindings, after all components exist.
        bindingGroup.bind();
    }

    /**
     * One listener for all buttons, the unit combo and both text fields; it dispatches by
     * comparing the event source with each field by identity.
     */
    private class EventHandler implements ActionListener, KeyListener {

        @Override
        public void actionPerformed(ActionEvent evt) {
            // Sources not listed here are ignored.
            if (evt.getSource() == saveButton) {
                DespesaExtraPanel.this.save(evt);
            } else if (evt.getSource() == refreshButton) {
                DespesaExtraPanel.this.reload(evt);
            } else if (evt.getSource() == newButton) {
                DespesaExtraPanel.this.newRecord(evt);
            } else if (evt.getSource() == removeButton) {
                DespesaExtraPanel.this.remove(evt);
            } else if (evt.getSource() == closeButton) {
                DespesaExtraPanel.this.close(evt);
            } else if (evt.getSource() == previousMonthButton) {
                DespesaExtraPanel.this.previousMonth(evt);
            } else if (evt.getSource() == nextMonthButton) {
                DespesaExtraPanel.this.nextMonth(evt);
            } else if (evt.getSource() == managementUnitCombo) {
                DespesaExtraPanel.this.onUnitChanged(evt);
            }
        }

        @Override
        public void keyPressed(KeyEvent evt) {
        }

        @Override
        public void keyReleased(KeyEvent evt) {
            // Value edits refresh the Valor renderer; search edits refilter the list on every key
            // release.
            if (evt.getSource() == valueField) {
                DespesaExtraPanel.this.refreshCellRenderer(evt);
            } else if (evt.getSource() == searchField) {
                DespesaExtraPanel.this.filter(evt);
            }
        }

        @Override
        public void keyTyped(KeyEvent evt) {
        }
    }

    private void reload(ActionEvent evt) {
        // Returns without touching the list when canProceed reports false, so the rows on screen
        // stay as they were.
        if (!super.canProceed()) {
            return;
        }
        // Runs the current despesaQuery, which depends on the month last set by the arrows, and
        // refills the bound list in place.
        Collection data = persistence.runQuery(despesaQuery);
        despesas.clear();
        despesas.addAll(data);
        super.setModified(false);
        messageField.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    private void remove(ActionEvent event) {
        // The competence check runs before canProceed, so an out-of-period user sees only the
        // competence dialog.
        if (isOutsideCompetence()) {
            return;
        }
        if (!super.canProceed()) {
            return;
        }
        // The table sorts its rows, so the view index must be converted to a model index before
        // indexing despesas.
        DespesaExtra extra = despesas.get(table.convertRowIndexToModel(table.getSelectedRow()));
        persistence.setEntity(extra);
        // Marks the entity for deletion in the open transaction; nothing reaches the database
        // until save commits, and Atualizar reloads the rows to cancel.
        persistence.removeEntity();
        despesas.remove(extra);
        super.setModified(true);
        messageField.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
    }

    private void newRecord(ActionEvent event) {
        if (isOutsideCompetence()) {
            return;
        }
        if (!canProceed()) {
            return;
        }
        persistence.setEntity(new DespesaExtra());
        // The empty entity becomes managed and current right away, so save later validates and
        // commits this same object.
        persistence.persistEntity();
        despesas.add(persistence.getEntity());
        // This is the view index of the row just appended. Selecting it points the detail bindings
        // at the new entity.
        int i = table.convertRowIndexToView(despesas.size() - 1);
        // Selecting the row fires the selection listener, which calls setModified(false) and keeps
        // the current entity because it is the selected row's object.
        table.setRowSelectionInterval(i, i);
        table.scrollRectToVisible(table.getCellRect(i, 0, true));
        // Must come after the selection above; otherwise the listener's setModified(false) would
        // clear this flag.
        super.setModified(true);
        messageField.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }

    private void save(ActionEvent event) {
        if (isOutsideCompetence()) {
            return;
        }
        try {
            // The selection listener sets the current entity to null when another row is chosen,
            // so the entity to save is taken from the selected row here.
            if (persistence.getEntity() == null) {
                DespesaExtra extra = despesas.get(table.convertRowIndexToModel(table.getSelectedRow()));
                persistence.setEntity(extra);
            }
            // validate returns null when the entity is acceptable, or else a message that is shown
            // while the transaction stays open for correction.
            String s = persistence.validate();
            if (s != null) {
                JOptionPane.showMessageDialog(this, s, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }
            persistence.commit();
            // The modified flag is cleared before reload(null), which runs only past the
            // canProceed gate.
            super.setModified(false);
            reload(null);
            messageField.setText("Transação concluída com sucesso.");
        } catch (RollbackException e) {
            e.printStackTrace();
            // A unique-constraint failure, seen as the rollback's cause, is reported to the user
            // as a duplicate record.
            if (e.getCause() instanceof ConstraintViolationException) {
                JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorReporter.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            // After a rollback, a new transaction is opened and the listed entities are merged
            // back so later edits have a live context.
            reattachDespesas();
            super.setModified(false);
            reload(null);
            messageField.setText("Não foi possível efetivar operação.");
        } catch (PersistenceException e) {
            e.printStackTrace();
            // Matches only the exact ConstraintViolationException class, not subclasses, and
            // guards against a null cause.
            if (e.getCause() != null && e.getCause().getClass().equals(ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }
            super.setModified(false);
            reload(null);
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorReporter.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            messageField.setText("Não foi possível efetivar operação.");
        } catch (Exception e) {
            e.printStackTrace();
            super.setModified(false);
            reload(null);
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorReporter.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            messageField.setText("Não foi possível efetivar operação.");
        }
    }

    private void close(ActionEvent evt) {
        // Closing is refused when canProceed reports false; otherwise the static handle is cleared
        // before the window closes.
        if (super.canProceed()) {
            instance = null;
            super.closeWindow();
        }
    }

    private void previousMonth(ActionEvent evt) {
        // The month stays inside one year: month 1 does not go back to December of the previous
        // year, and nextMonth stops at 12.
        if (currentMonth == 1) {
            return;
        }
        currentMonth--;
        // The query is rebuilt after currentMonth changes and before reload, because reload runs
        // whatever despesaQuery then holds.
        despesaQuery = super.buildQuery(persistence, "DespesaExtra",
                " inner join fetch entity.tipoDespesaExtra inner join fetch entity.relacionamentoDespesaExtra g inner join fetch g.codigoDespesaExtra inner join fetch g.elencoConta ", false);
        reload(null);
        // The label is updated even if reload returned early at its canProceed gate.
        monthLabel.setText((currentMonth < 10 ? "0" + currentMonth : currentMonth) + "/" + currentYear);
    }

    private void nextMonth(ActionEvent evt) {
        if (currentMonth == 12) {
            return;
        }
        currentMonth++;
        despesaQuery = super.buildQuery(persistence, "DespesaExtra",
                " inner join fetch entity.tipoDespesaExtra inner join fetch entity.relacionamentoDespesaExtra g inner join fetch g.codigoDespesaExtra inner join fetch g.elencoConta ", false);
        reload(null);
        monthLabel.setText((currentMonth < 10 ? "0" + currentMonth : currentMonth) + "/" + currentYear);
    }

    private void refreshCellRenderer(KeyEvent evt) {
        // A new renderer instance is put on column 3 at each key release in the value field; it is
        // still a CashCellRenderer, so configureColumns' instanceof test is unaffected.
        table.getColumnModel().getColumn(3).setCellRenderer(new CashCellRenderer());
    }

    private void filter(KeyEvent event) {
        String filtro = "";
        // The trim applies only to the emptiness test; the search text itself keeps its spaces, so
        // " ab" looks for codes that start with a space.
        if (!searchField.getText().trim().equals("")) {
            // aspas simples duplicadas para não quebrar o literal da consulta
            String texto = searchField.getText().replace("'", "''");
            // Builds a prefix match: typing ab with index 0 gives codigoItemTCE like 'ab%', so
            // every code starting with ab is listed.
            if (searchFieldCombo.getSelectedIndex() == 0) {
                filtro = "entity.relacionamentoDespesaExtra.codigoDespesaExtra.codigoItemTCE like '" + texto + "%' ";
            } else if (searchFieldCombo.getSelectedIndex() == 1) {
                filtro = "entity.tipoDespesaExtra.descricao like '" + texto + "%' ";
            }
        }

        // Filtering fills the list straight from a new query, bypassing reload's canProceed gate
        // and leaving the modified flag unchanged.
        List resultList = super.buildFilteredQuery(persistence, "DespesaExtra",
                " inner join fetch entity.tipoDespesaExtra inner join fetch entity.relacionamentoDespesaExtra g inner join fetch g.codigoDespesaExtra inner join fetch g.elencoConta ",
                filtro, false).getResultList();
        despesas.clear();
        despesas.addAll(resultList);
    }

    private void onUnitChanged(ActionEvent evt) {
    }

    private void configureColumns() {
        // Five columns are bound, so indices 0 to 4 match the order of the column bindings in
        // initComponents.
        table.getColumnModel().getColumn(0).setPreferredWidth(90);
        table.getColumnModel().getColumn(1).setPreferredWidth(90);
        table.getColumnModel().getColumn(2).setPreferredWidth(350);
        table.getColumnModel().getColumn(3).setPreferredWidth(100);
        table.getColumnModel().getColumn(4).setPreferredWidth(80);

        MergeCellRenderer mesclar = new MergeCellRenderer();

        // Model and view column counts are the same here because column reordering is off and no
        // columns are removed.
        for (int i = 0; i < table.getModel().getColumnCount(); i++) {
            // Keeps the currency renderer on Valor and gives every other column the merge
            // renderer.
            if (!(table.getColumnModel().getColumn(i).getCellRenderer() instanceof CashCellRenderer)) {
                table.getColumnModel().getColumn(i).setCellRenderer(mesclar);
            }
        }
    }

    /**
     * Registra um ouvinte de seleção na tabela que, ao selecionar uma linha,
     * desmarca alterações e descarta a despesa corrente do formulário quando
     * ela não tem relacionamento ou corresponde ao código TCE da linha.
     */
    public void installSelectionListener() {
        // The listener is added after initComponents, so it reacts only to selections made once
        // the panel is built.
        ListSelectionModel rowSM = table.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                if (!((ListSelectionModel) e.getSource()).isSelectionEmpty()) {
                    // Any row change clears the modified flag, even when the previous row was
                    // edited without saving.
                    setModified(false);
                    // The form's entity is dropped when it is not the selected row's own record,
                    // since a pagamento and its estorno share one TCE code. save() then takes the
                    // entity from the selected row instead.
                    if (persistence.getEntity() != null && persistence.getEntity() != despesas.get(table.convertRowIndexToModel(table.getSelectedRow()))) {
                        persistence.setEntity(null);
                    }

                }
            }
        });
    }

    private boolean isOutsideCompetence() {
        // Reads year and month from MainFrame.unidadeGestora directly, so this check needs the
        // unit to be loaded, unlike the constructor, which accepts null.
        boolean outside = super.isOutsidePeriod(MainFrame.unidadeGestora.getAnoReferencia(), MainFrame.unidadeGestora.getMesReferencia());
        if (outside) {
            JOptionPane.showMessageDialog(this, "Atenção! Você está fora da competência atual e não pode inserir registros.", "Fora da competência", JOptionPane.ERROR_MESSAGE);
        }
        return outside;
    }

    /**
     * Inicia uma nova transação e anexa a lista de despesas utilizada no
     * contexto do painel ao contexto do gerenciador de entidades.
     */
    private void reattachDespesas() {
        // The previous transaction has already ended in a rollback, so a new one is begun before
        // anything is merged into the context.
        persistence.getEntityManager().getTransaction().begin();
        List<DespesaExtra> merged = new ArrayList<DespesaExtra>(despesas.size());
        for (DespesaExtra despesa : despesas) {
            // merge returns the managed copy, not the argument, so the list is rebuilt from those
            // copies and the table binding then shows managed entities.
            merged.add(persistence.getEntityManager().merge(despesa));
        }
        // The list is refilled in place so the table binding keeps the same observable list
        // instance.
        despesas.clear();
        despesas.addAll(merged);
    }
}
