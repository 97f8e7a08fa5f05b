/*
 * A Swing dialog for viewing and editing the reversal records (PagamentoRestoEstorno) of one
 * RestoInscrito. The constructor begins a transaction on the manager's EntityManager, and then
 * initComponents loads the matching records into an observable list bound to the table. Detail
 * fields are bound READ_WRITE to the table's selected element, so typing writes straight into the
 * selected entity. The buttons call novoEstorno, removerEstorno, atualizarEstornos, salvarEstornos
 * and fecharJanela, which share the controller's current entity and the estornos list. A save
 * validates and commits, then reloads; if the commit rolls back, mergeEstornos starts a new
 * transaction before the reload.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import br.gov.pi.tce.sagres.entity.v2012.PagamentoRestoEstorno;
import br.gov.pi.tce.sagres.entity.v2012.RestoInscrito;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.persistence.PagamentoRestoEstornoManager;
import br.gov.pi.tce.sagres.utils.BaseDialog;
import br.gov.pi.tce.sagres.utils.CashCellRenderer;
import br.gov.pi.tce.sagres.utils.CurrencyConverter;
import br.gov.pi.tce.sagres.utils.DateCellRenderer;
import br.gov.pi.tce.sagres.utils.ErrorReporter;
import br.gov.pi.tce.sagres.utils.MergeCellRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.persistence.RollbackException;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;
import org.jdesktop.swingx.JXDatePicker;

/**
 * Holds one editing session per empenho: records are added, changed or removed in memory and in
 * the manager, and they only become permanent when salvarEstornos commits.
 */
public class RestoEstornoDialog extends BaseDialog {

    /*
     * Objeto carregando regras de negócio
     */
    private PagamentoRestoEstornoManager controller = new PagamentoRestoEstornoManager();
    private Logger logger = Logger.getLogger(RestoEstornoDialog.class);
    /**
     * getDescricao is called on MainFrame.unidadeGestora while the field is initialized, so that
     * static must already be set when the dialog is constructed.
     */
    private ErrorReporter errorReporter = new ErrorReporter(MainFrame.unidadeGestora.getDescricao());
    /**
     * Converts between the BigDecimal valorEstorno of the selected record and the text of
     * valorField, in both directions.
     */
    private CurrencyConverter valueConverter = new CurrencyConverter();
    /**
     * The empenho whose reversals are listed. It is set once in the constructor, feeds the query
     * filter and is attached to every record created by novoEstorno.
     */
    private RestoInscrito restoInscrito;
    /**
     * Points at the open dialog. It is set during construction and cleared by fecharJanela and by
     * the window-closing listener, so it is null once the dialog has closed by either path.
     */
    public static RestoEstornoDialog instance = null;
    private CashCellRenderer cashRenderer;
    private DateCellRenderer dateRenderer;
    private JLabel numeroEstornoLabel;
    private JButton refreshButton;
    private JButton closeButton;
    private JButton newButton;
    private JButton removeButton;
    private JButton saveButton;
    private JXDatePicker datePicker;
    private JLabel valorLabel;
    private JLabel competenciaValueLabel;
    private JLabel dataLabel;
    private JLabel descricaoLabel;
    private JLabel empenhoLabel;
    private JLabel competenciaLabel;
    private JPanel dataPanel;
    private JScrollPane tableScrollPane;
    private JScrollPane descricaoScrollPane;
    private JTextArea descricaoArea;
    private JTextField empenhoField;
    private JTextField messageField;
    private JTextField numeroEstornoField;
    private JTextField valorField;
    /**
     * The observable list behind the table. Model row indices refer to positions in this list, and
     * every add, remove or clear on it shows up in the table through the binding.
     */
    private List<PagamentoRestoEstorno> estornos;
    private JTable estornosTable;
    /**
     * Built once with the empenho id already in it, so every refresh reloads the same empenho's
     * records.
     */
    private Query query;
    /**
     * Collects the table binding and all detail-field bindings so they can be bound together at
     * the end of initComponents.
     */
    private BindingGroup bindingGroup;

    /**
     * Order matters here: the null check comes first because initComponents reads the id from
     * restoInscrito, and the transaction must be open before components load and bind entities.
     * Column setup needs the table columns that initComponents creates.
     */
    public RestoEstornoDialog(RestoInscrito restoInscrito, JFrame frame, java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        if (restoInscrito == null) {
            throw new IllegalArgumentException("O empenho não pode ser nulo.");
        }
        this.restoInscrito = restoInscrito;
        // At design time a GUI builder instantiates the dialog without a database, so no
        // transaction is started.
        if (!Beans.isDesignTime()) {
            controller.getEntityManager().getTransaction().begin();
        }
        initComponents();
        instance = this;
        super.configure(frame, controller);
        // Reads the renderers installed in initComponents to decide which columns get the merge
        // renderer, so it must run after initComponents.
        configurarColunas();
        addSelectionListener();
        addWindowCloseListener();
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();
        // The inner join fetch loads each record's restoInscrito together with it, which the
        // Empenho column and empenhoField both display.
        query = Beans.isDesignTime() ? null : controller.getEntityManager().createQuery("SELECT g FROM PagamentoRestoEstorno g inner join fetch g.restoInscrito WHERE g.restoInscrito.idRestosInscritos = " + restoInscrito.getIdRestosInscritos());
        // Wrapping the results in an observable list lets the binding see later add, remove and
        // clear calls. At design time an empty immutable list is used instead.
        estornos = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(query.getResultList());
        dateRenderer = new br.gov.pi.tce.sagres.utils.DateCellRenderer();
        cashRenderer = new br.gov.pi.tce.sagres.utils.CashCellRenderer();
        tableScrollPane = new JScrollPane();
        estornosTable = new JTable();
        newButton = new JButton();
        removeButton = new JButton();
        refreshButton = new JButton();
        saveButton = new JButton();
        closeButton = new JButton();
        dataPanel = new JPanel();
        empenhoField = new JTextField();
        valorLabel = new JLabel();
        valorField = new JTextField();
        numeroEstornoLabel = new JLabel();
        numeroEstornoField = new JTextField();
        descricaoLabel = new JLabel();
        empenhoLabel = new JLabel();
        dataLabel = new JLabel();
        datePicker = new JXDatePicker();
        descricaoScrollPane = new JScrollPane();
        descricaoArea = new JTextArea();
        competenciaValueLabel = new JLabel();
        competenciaLabel = new JLabel();
        messageField = new JTextField();
        dateRenderer.setText("dateCellRenderer1");
        cashRenderer.setText("cashCellRenderer1");
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Once the user sorts the table, view rows and model rows stop matching. The handlers
        // therefore convert between view and model indices before touching estornos.
        estornosTable.setAutoCreateRowSorter(true);
        estornosTable.getTableHeader().setReorderingAllowed(false);
        // Columns are created in this order: 0 numeroEstorno, 1 dataEstorno, 2 restoInscrito, 3
        // valorEstorno. Those fixed indices are used by the renderers, configurarColunas and the
        // selection listener.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, estornos, estornosTable);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${numeroEstorno}"));
        columnBinding.setColumnName("No. Estorno");
        columnBinding.setColumnClass(String.class);
        // None of the table cells can be edited; changes are made only in the detail panel below
        // the table.
        columnBinding.setEditable(false);
        JTableBinding.ColumnBinding columnBinding5 = jTableBinding.addColumnBinding(ELProperty.create("${dataEstorno}"));
        columnBinding5.setColumnName("Data");
        columnBinding5.setColumnClass(java.util.Date.class);
        columnBinding5.setEditable(false);
        JTableBinding.ColumnBinding columnBinding9 = jTableBinding.addColumnBinding(ELProperty.create("${restoInscrito}"));
        columnBinding9.setColumnName("Empenho");
        columnBinding9.setColumnClass(RestoInscrito.class);
        columnBinding9.setEditable(false);
        JTableBinding.ColumnBinding columnBinding13 = jTableBinding.addColumnBinding(ELProperty.create("${valorEstorno}"));
        columnBinding13.setColumnName("Valor Estorno");
        columnBinding13.setColumnClass(java.math.BigDecimal.class);
        columnBinding13.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        // The table binding is bound on its own, ahead of the group, so the column model already
        // has its columns when getColumn(1) and getColumn(3) are called below.
        jTableBinding.bind();
        estornosTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        tableScrollPane.setViewportView(estornosTable);
        // Installs a date renderer on column 1 and a cash renderer on column 3. configurarColunas
        // later skips columns whose renderer is of either type.
        estornosTable.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
        estornosTable.getColumnModel().getColumn(3).setCellRenderer(cashRenderer);
        newButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/novo.png"))); // NOI18N
        newButton.setMnemonic(KeyEvent.VK_F7);
        newButton.setText("<html>Novo - <u>F7</u></html>");
        newButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                novoEstorno(evt);
            }
        });
        removeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/remover.png")));
        removeButton.setText("Remover");
        removeButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                removerEstorno(evt);
            }
        });
        refreshButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/atualizar.png")));
        refreshButton.setMnemonic(KeyEvent.VK_F5);
        refreshButton.setText("<html>Atualizar - <u>F5</u></html>");
        refreshButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                atualizarEstornos(evt);
            }
        });
        saveButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/salvar.png"))); // NOI18N
        saveButton.setMnemonic(KeyEvent.VK_F12);
        saveButton.setText("<html>Salvar- <u>F12</u></html>");
        saveButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                salvarEstornos(evt);
            }
        });
        closeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        closeButton.setMnemonic(KeyEvent.VK_F4);
        closeButton.setText("<html>Fechar - <u>F4</u></html>");
        closeButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fecharJanela(evt);
            }
        });
        dataPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dados do Estorno de Pagamentos"));
        // Shows the selected record's empenho number but cannot be typed into, so the READ_WRITE
        // binding in practice only reads.
        empenhoField.setEditable(false);
        // Each detail binding reads through the table's selectedElement. Changing the selection
        // points every field at another entity, and edits are written back into whichever entity
        // is selected.
        org.jdesktop.beansbinding.AutoBinding autoBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, estornosTable, ELProperty.create("${selectedElement.restoInscrito.numeroEmpenho}"), empenhoField, BeanProperty.create("text"));
        bindingGroup.addBinding(autoBinding);
        valorLabel.setText("Valor: R$");
        org.jdesktop.beansbinding.Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, estornosTable, ELProperty.create("${selectedElement.valorEstorno}"), valorField, BeanProperty.create("text"));
        // The converter is set on the value binding only, so only the valor field goes through
        // currency formatting.
        binding.setConverter(valueConverter);
        bindingGroup.addBinding(binding);
        // Enabled is bound to whether a row is selected, so the field is disabled when nothing is
        // selected. The estorno number, date and description fields use the same pattern.
        AutoBinding autoBinding19 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, estornosTable, ELProperty.create("${selectedElement != null}"), valorField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(autoBinding19);
        // Each key release installs a fresh CashCellRenderer on column 3, replacing the previous
        // one, so the column keeps a CashCellRenderer-type renderer.
        valorField.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent evt) {
                setCashRenderer(evt);
            }
        });
        numeroEstornoLabel.setText("No. Estorno:");
        AutoBinding autoBinding20 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, estornosTable, ELProperty.create("${selectedElement.numeroEstorno}"), numeroEstornoField, BeanProperty.create("text"));
        bindingGroup.addBinding(autoBinding20);
        AutoBinding autoBinding21 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, estornosTable, ELProperty.create("${selectedElement != null}"), numeroEstornoField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(autoBinding21);
        descricaoLabel.setText("Descrição:");
        dataLabel.setText("Data:");
        empenhoLabel.setText("Empenho:");
        // The picker shows and parses dates as two-digit day, two-digit month and four-digit year,
        // separated by slashes.
        datePicker.setFormats(new String[]{"dd/MM/yyyy"});
        AutoBinding autoBinding22 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, estornosTable, ELProperty.create("${selectedElement.dataEstorno}"), datePicker, BeanProperty.create("date"));
        bindingGroup.addBinding(autoBinding22);
        AutoBinding autoBinding23 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, estornosTable, ELProperty.create("${selectedElement != null}"), datePicker, BeanProperty.create("enabled"));
        bindingGroup.addBinding(autoBinding23);
        // Each date chosen in the picker installs a new DateCellRenderer on column 1.
        datePicker.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                setDateRenderer(evt);
            }
        });
        descricaoArea.setColumns(20);
        descricaoArea.setLineWrap(true);
        descricaoArea.setRows(5);
        descricaoArea.setWrapStyleWord(true);
        AutoBinding autoBinding24 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, estornosTable, ELProperty.create("${selectedElement.descricao}"), descricaoArea, BeanProperty.create("text"));
        bindingGroup.addBinding(autoBinding24);
        AutoBinding autoBinding25 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, estornosTable, ELProperty.create("${selectedElement != null}"), descricaoArea, BeanProperty.create("enabled"));
        bindingGroup.addBinding(autoBinding25);
        descricaoScrollPane.setViewportView(descricaoArea);
        // Displays month and year of reference joined by a slash; a label has no user input, so
        // this binding only reads.
        AutoBinding autoBinding26 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, estornosTable, ELProperty.create("${selectedElement.mesReferencia}/${selectedElement.anoReferencia}"), competenciaValueLabel, BeanProperty.create("text"));
        bindingGroup.addBinding(autoBinding26);
        competenciaLabel.setText("Competência:");
        GroupLayout dataPanelLayout = new GroupLayout(dataPanel);
        dataPanel.setLayout(dataPanelLayout);
        dataPanelLayout.setHorizontalGroup(
                dataPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(dataPanelLayout.createSequentialGroup().addContainerGap().addGroup(dataPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(descricaoLabel).addGroup(dataPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(empenhoLabel).addComponent(dataLabel))).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(dataPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(descricaoScrollPane, GroupLayout.DEFAULT_SIZE, 610, Short.MAX_VALUE).addGroup(GroupLayout.Alignment.TRAILING, dataPanelLayout.createSequentialGroup().addGroup(dataPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(datePicker, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 253, Short.MAX_VALUE).addComponent(empenhoField, GroupLayout.DEFAULT_SIZE, 253, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(dataPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(numeroEstornoLabel).addComponent(valorLabel)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(dataPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addComponent(numeroEstornoField).addComponent(valorField, GroupLayout.DEFAULT_SIZE, 128, Short.MAX_VALUE)).addGroup(dataPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(dataPanelLayout.createSequentialGroup().addGap(151, 151, 151).addComponent(competenciaValueLabel)).addGroup(dataPanelLayout.createSequentialGroup().addGap(18, 18, 18).addComponent(competenciaLabel))).addGap(9, 9, 9))).addContainerGap()));
        dataPanelLayout.setVerticalGroup(
                dataPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(dataPanelLayout.createSequentialGroup().addGroup(dataPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(dataPanelLayout.createSequentialGroup().addGroup(dataPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(empenhoLabel).addComponent(empenhoField, GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE).addComponent(numeroEstornoLabel).addComponent(numeroEstornoField)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(dataPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(dataLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(datePicker, -2, -1, -2).addComponent(valorLabel).addComponent(valorField, -2, -1, -2))).addComponent(competenciaValueLabel).addComponent(competenciaLabel)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(dataPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(descricaoLabel).addComponent(descricaoScrollPane, -2, -1, -2)).addContainerGap()));
        messageField.setEditable(false);
        messageField.setForeground(new Color(255, 0, 0));
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(dataPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE).addComponent(tableScrollPane, GroupLayout.DEFAULT_SIZE, 694, Short.MAX_VALUE).addComponent(messageField, GroupLayout.DEFAULT_SIZE, 694, Short.MAX_VALUE).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(newButton, -2, 123, -2).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(removeButton, -2, 114, -2).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(refreshButton, GroupLayout.DEFAULT_SIZE, 181, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(saveButton, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(closeButton, -2, 131, -2))).addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(tableScrollPane, GroupLayout.PREFERRED_SIZE, 127, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(messageField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(dataPanel, GroupLayout.PREFERRED_SIZE, 177, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE, false).addComponent(newButton, -2, -1, -2).addComponent(removeButton).addComponent(refreshButton, -2, -1, -2).addComponent(closeButton, -2, -1, -2).addComponent(saveButton, -2, -1, -2)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        // Binds all detail bindings at once, after every binding has been added to the group.
        bindingGroup.bind();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers a 730 by 432 window; on a 1366 by 768 screen, x = (1366 - 730) / 2 = 318 and y =
        // (768 - 432) / 2 = 168.
        setBounds((screenSize.width - 730) / 2, (screenSize.height - 432) / 2, 730, 432);
    }

    private void novoEstorno(ActionEvent evt) {
        // Nothing changes unless canProceed allows it. The same guard is used by remove, refresh and
        // close.
        if (!canProceed()) {
            return;
        }
        // The new entity becomes the controller's current record, which is what the empenho link
        // below and a later save act on.
        controller.setCurrent(new PagamentoRestoEstorno());
        // adds a new empenho association.
        controller.setRestoInscrito(restoInscrito);
        // Appending to the observable list adds a table row, and the new record becomes the last
        // element in model order.
        estornos.add(controller.getCurrent());
        // selects the added element
        int row = estornosTable.convertRowIndexToView(estornos.size() - 1);
        // Selecting the row fires the selection listener synchronously, and that listener calls
        // setEditing(false). setEditing(true) therefore has to come after this line.
        estornosTable.setRowSelectionInterval(row, row);
        estornosTable.scrollRectToVisible(estornosTable.getCellRect(row, 0, true));
        super.setEditing(true);
        messageField.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }

    private void removerEstorno(ActionEvent evt) {
        if (!super.canProceed()) {
            return;
        }
        // The selected view row is converted to a model index so that the record removed is the
        // one shown highlighted, even after sorting.
        PagamentoRestoEstorno entity = estornos.get(estornosTable.convertRowIndexToModel(estornosTable.getSelectedRow()));
        controller.setCurrent(entity);
        // The removal goes to the manager first and then to the list. The deletion is only made
        // permanent by a save; a refresh reloads the list.
        controller.removeCurrent();
        estornos.remove(entity);
        super.setEditing(true);
        messageField.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");

    }

    /**
     * Reloads the stored query and replaces the list contents in place. Clearing and refilling the
     * same observable list keeps the table binding attached; assigning a new list to the field
     * would leave the table showing the old one.
     */
    private void atualizarEstornos(ActionEvent event) {
        if (!super.canProceed()) {
            return;
        }
        Collection collection = controller.runQuery(query);
        estornos.clear();
        estornos.addAll(collection);
        // Leaving editing mode after a reload treats any unsaved adds, edits or removals in the
        // list as discarded.
        super.setEditing(false);
        messageField.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    /**
     * Saves whatever is pending in the open transaction. It validates first, then commits, and
     * then reloads the list from the database in every outcome except a validation failure.
     */
    private void salvarEstornos(ActionEvent event) {
        try {
            // The current record is null when the selection listener cleared it, for example after
            // the user moved to a row with a different estorno number. In that case the selected
            // row's record becomes current.
            if (controller.getCurrent() == null) {
                PagamentoRestoEstorno estorno = estornos.get(estornosTable.convertRowIndexToModel(estornosTable.getSelectedRow()));
                controller.setCurrent(estorno);
            }
            String message;

            // A non-null message means validation failed. The method returns without committing,
            // so the edits and the transaction stay in place for the user to correct.
            message = controller.validate();
            if (message != null) {
                JOptionPane.showMessageDialog(this, message, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }

            controller.commit();
            super.setEditing(false);
            // The reload after commit replaces the list with the stored rows, including any values
            // set while saving.
            atualizarEstornos(null);
            messageField.setText("Transação concluída com sucesso.");

        } catch (RollbackException e) {
            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorReporter.report(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            // Starts a new transaction and reattaches the list's records before the reload below.
            // The merge has to come first.
            mergeEstornos();
            super.setEditing(false);
            atualizarEstornos(null);
            messageField.setText("Não foi possível efetivar operação.");
        } catch (PersistenceException e) {
            // Matches only the exact Hibernate ConstraintViolationException class, not its
            // subclasses. Only that case shows the duplicate warning; other persistence failures
            // get just the generic message.
            if (e.getCause().getClass().equals(ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }
            super.setEditing(false);
            atualizarEstornos(null);
            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorReporter.report(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            messageField.setText("Não foi possível efetivar operação.");
        } catch (Exception e) {
            super.setEditing(false);
            atualizarEstornos(null);
            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorReporter.report(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            messageField.setText("Não foi possível efetivar operação.");
        }
    }

    /**
     * The static instance is cleared and the window disposed only when canProceed allows it;
     * otherwise the dialog stays open unchanged.
     */
    private void fecharJanela(ActionEvent evt) {
        if (super.canProceed()) {
            instance = null;
            dispose();
        }
    }

    /**
     * Replaces column 1's renderer with a new DateCellRenderer each time the date picker fires an
     * action.
     */
    private void setDateRenderer(ActionEvent evt) {
        estornosTable.getColumnModel().getColumn(1).setCellRenderer(new DateCellRenderer());
    }

    private void setCashRenderer(KeyEvent evt) {
        estornosTable.getColumnModel().getColumn(3).setCellRenderer(new br.gov.pi.tce.sagres.utils.CashCellRenderer());
    }

    /**
     * Configura o tamanho das colunas da tabela e define renderers para
     * controlar a apresentação dos dados.
     */
    private void configurarColunas() {
        // The Empenho column (index 2) is given the widest preferred width because it shows the
        // whole RestoInscrito.
        estornosTable.getColumnModel().getColumn(0).setPreferredWidth(80);
        estornosTable.getColumnModel().getColumn(1).setPreferredWidth(80);
        estornosTable.getColumnModel().getColumn(2).setPreferredWidth(250);
        estornosTable.getColumnModel().getColumn(3).setPreferredWidth(90);
        // One MergeCellRenderer is shared by every column that has no date or cash renderer, which
        // with the columns built here means columns 0 and 2. The same index i is valid in both the
        // table model and the column model because columns are never removed and reordering is
        // disabled.
        MergeCellRenderer mesclar = new MergeCellRenderer();
        for (int i = 0; i < estornosTable.getModel().getColumnCount(); i++) {
            if (!(estornosTable.getColumnModel().getColumn(i).getCellRenderer() instanceof DateCellRenderer) && !(estornosTable.getColumnModel().getColumn(i).getCellRenderer() instanceof CashCellRenderer)) {
                estornosTable.getColumnModel().getColumn(i).setCellRenderer(mesclar);
            }
        }
    }

    /**
     * Keeps the controller's current record in step with the selection. When a settled, non-empty
     * selection is made, editing mode is switched off and column 0 (No. Estorno) of the selected
     * row is read.
     */
    public void addSelectionListener() {
        ListSelectionModel rowSM = estornosTable.getSelectionModel();
        rowSM.addListSelectionListener(new javax.swing.event.ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Events that are still adjusting, as during a mouse drag, are ignored so the
                // logic runs once per final selection.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                if (!lsm.isSelectionEmpty()) {
                    setEditing(false);
                    // The String cast matches the String column class declared for column 0; the
                    // view row is used, as getValueAt expects.
                    String numero = (String) estornosTable.getValueAt(estornosTable.getSelectedRow(), 0);
                    // Current is cleared only when both numbers are known and differ. For example,
                    // with current "12" and selected row "15", current becomes null. A current
                    // record whose number is still null, such as a new one, is kept.
                    if (controller.getCurrent() != null && controller.getCurrent().getNumeroEstorno() != null && !controller.getCurrent().getNumeroEstorno().equals(numero)) {
                        controller.setCurrent((PagamentoRestoEstorno) null);
                    }
                }
            }
        });
    }

    /**
     * Covers closing from the title bar. The window's DISPOSE_ON_CLOSE disposes it while this
     * listener clears the static instance; fecharJanela handles the close button.
     */
    public void addWindowCloseListener() {
        super.getWindow().addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent windowEvent) {
                instance = null;
            }
        });
    }

    /**
     * Called after a rolled-back commit. It opens a new transaction on the same EntityManager and
     * swaps each list entry for the managed instance returned by merge.
     */
    private void mergeEstornos() {
        controller.getEntityManager().getTransaction().begin();
        // Sized to the current list, because every record is merged exactly once.
        List<PagamentoRestoEstorno> merged = new ArrayList<PagamentoRestoEstorno>(estornos.size());
        for (PagamentoRestoEstorno entity : estornos) {
            merged.add(controller.getEntityManager().merge(entity));
        }
        // Refilling the same list with the merged records, in their original order, keeps the
        // table binding on this list; three records in yield three managed records in the same
        // positions.
        estornos.clear();
        estornos.addAll(merged);
    }

}
