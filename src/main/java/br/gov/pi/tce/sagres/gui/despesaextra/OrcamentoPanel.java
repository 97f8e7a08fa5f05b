/*
 * Provides a Swing editing screen for Orcamento records. All records are loaded, ordered by ano,
 * into an observable list that is bound to a table, and the form fields are bound READ_WRITE to
 * the selected row, so typing edits the listed entity directly. One entity-manager transaction is
 * begun in the constructor and shared through OrcamentoManager. The buttons go through
 * ActionDispatcher to new, remove, refresh, save and close; all but save first ask the base class
 * canProceed. The base class modified flag tracks pending work: new and remove set it, while
 * refresh, save and any non-empty row selection clear it.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import br.gov.pi.tce.sagres.persistence.OrcamentoManager;
import br.gov.pi.tce.sagres.entity.v2012.Orcamento;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseCrudDialog;
import br.gov.pi.tce.sagres.utils.ErrorReporter;
import br.gov.pi.tce.sagres.utils.MergeCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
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
import org.jdesktop.beansbinding.AutoBinding.UpdateStrategy;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;
import org.jdesktop.swingx.JXDatePicker;

/**
 * Extends BaseCrudDialog, which receives the reference month and year through the super call and
 * the dialog and manager through init.
 */
public class OrcamentoPanel extends BaseCrudDialog {

    /**
     * Holds the current Orcamento and the entity manager; the query, deletes, saves and merges of
     * this panel all go through it.
     */
    private OrcamentoManager persistence = new OrcamentoManager();
    private Logger logger = Logger.getLogger(OrcamentoPanel.class);
    /**
     * Reports are labelled with the description of the unidadeGestora, or with an empty string
     * when none is set at construction.
     */
    private ErrorReporter errorReporter = new ErrorReporter(MainFrame.unidadeGestora == null ? "" : MainFrame.unidadeGestora.getDescricao());
    /**
     * Assigned in the constructor and reset to null by close, but only when canProceed lets the
     * window close.
     */
    public static OrcamentoPanel instance = null;
    private JLabel labelAno;
    private JButton btnAtualizar;
    private JButton btnFechar;
    private JButton btnNovo;
    private JButton btnRemover;
    private JButton btnSalvar;
    private JXDatePicker datePickerAprovacaoPPA;
    private JXDatePicker datePickerLeiDiretrizes;
    private JXDatePicker datePickerAprovacaoLei;
    private JLabel labelNumeroLeiOrcamentaria;
    private JLabel labelNumeroLeiDiretrizes;
    private JPanel panelDados;
    private JTextField fieldAno;
    private JTextField fieldLeiDiretrizes;
    private JTextField fieldLeiOrcamentaria;
    private JTextField fieldMensagem;
    private JTextField fieldPPA;
    private JLabel labelDataAprovacaoPPA;
    private JLabel labelNumeroPPA;
    private JLabel labelCompetencia;
    private JLabel labelCompetenciaValor;
    /**
     * Observable wrapper shared with the table binding; refresh and mergeOrcamentos clear and
     * refill it in place rather than reassigning it, so the bound table keeps tracking the same
     * list.
     */
    private List<Orcamento> orcamentos;
    private JScrollPane scrollPane;
    private JTable table;
    private JLabel labelDataLeiOrcamentaria;
    private JLabel labelDataLeiDiretrizes;
    /**
     * Built once in buildComponents and re-executed by every refresh, so reloads keep the ano
     * ordering.
     */
    private Query query;
    /**
     * Collects the table binding and every field binding so that all of them are activated by a
     * single bind call.
     */
    private BindingGroup bindingGroup;

    public OrcamentoPanel(JDialog dialog) {
        // Passes the reference month and year as ints, or 0 for both when no unidadeGestora is
        // set.
        super(MainFrame.unidadeGestora == null ? 0 : (int) MainFrame.unidadeGestora.getMesReferencia().shortValue(), MainFrame.unidadeGestora == null ? 0 : (int) MainFrame.unidadeGestora.getAnoReferencia().shortValue());

        // Outside GUI-builder design time a transaction is opened up front, and the deletes,
        // merges and saves made later run inside it.
        if (!java.beans.Beans.isDesignTime()) {
            persistence.getEntityManager().getTransaction().begin();
        }

        // The table and its bindings must exist before init, configureColumns and
        // addSelectionListener touch them, so buildComponents runs first.
        buildComponents();
        instance = this;
        super.init(dialog, persistence);
        configureColumns();
        addSelectionListener();
        initialize();
    }

    private void buildComponents() {
        bindingGroup = new BindingGroup();

        // At design time no query is built and the list stays empty, so the builder can render the
        // panel without a database.
        query = java.beans.Beans.isDesignTime() ? null : persistence.getEntityManager().createQuery("SELECT entity FROM Orcamento entity order by ano");
        orcamentos = java.beans.Beans.isDesignTime() ? Collections.emptyList() : org.jdesktop.observablecollections.ObservableCollections.observableList(query.getResultList());
        scrollPane = new JScrollPane();
        table = new JTable();
        btnSalvar = new JButton();
        btnAtualizar = new JButton();
        btnNovo = new JButton();
        btnRemover = new JButton();
        btnFechar = new JButton();
        panelDados = new JPanel();
        fieldAno = new JTextField();
        fieldLeiDiretrizes = new JTextField();
        datePickerAprovacaoLei = new JXDatePicker();
        datePickerAprovacaoLei.setFormats(new String[]{"dd/MM/yyyy"});
        labelAno = new JLabel();
        fieldLeiOrcamentaria = new JTextField();
        labelNumeroLeiDiretrizes = new JLabel();
        labelNumeroLeiOrcamentaria = new JLabel();
        labelDataLeiDiretrizes = new JLabel();
        labelDataLeiOrcamentaria = new JLabel();
        datePickerLeiDiretrizes = new JXDatePicker();
        datePickerLeiDiretrizes.setFormats(new String[]{"dd/MM/yyyy"});
        labelDataAprovacaoPPA = new JLabel();
        datePickerAprovacaoPPA = new JXDatePicker();
        datePickerAprovacaoPPA.setFormats(new String[]{"dd/MM/yyyy"});
        labelNumeroPPA = new JLabel();
        fieldPPA = new JTextField();
        labelCompetencia = new JLabel();
        labelCompetenciaValor = new JLabel();
        fieldMensagem = new JTextField();

        ActionDispatcher dispatcher = new ActionDispatcher();

        // With a row sorter the view order can differ from the list order, which is why
        // removeSelected, addNew and save convert row indexes.
        table.setAutoCreateRowSorter(true);
        table.getTableHeader().setReorderingAllowed(false);

        // Each row shows one element of orcamentos, and later adds and removes on the observable
        // list show up in the table.
        JTableBinding OrcamentoTable = SwingBindings.createJTableBinding(UpdateStrategy.READ_WRITE, orcamentos, table);
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = OrcamentoTable.addColumnBinding(ELProperty.create("${idOrcamento}"));
        columnBinding.setColumnName("Código");
        columnBinding.setColumnClass(Integer.class);
        columnBinding.setEditable(false);
        columnBinding = OrcamentoTable.addColumnBinding(ELProperty.create("${ano}"));
        columnBinding.setColumnName("Ano");
        columnBinding.setColumnClass(Short.class);
        columnBinding.setEditable(false);
        columnBinding = OrcamentoTable.addColumnBinding(ELProperty.create("${numeroLeiAprovacao}"));
        columnBinding.setColumnName("Lei Orçamentária");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = OrcamentoTable.addColumnBinding(ELProperty.create("${numeroLeiDiretrizes}"));
        columnBinding.setColumnName("Lei Diretrizes");
        // Unlike the other four columns, this binding is not marked non-editable.
        columnBinding.setColumnClass(String.class);
        columnBinding = OrcamentoTable.addColumnBinding(ELProperty.create("${numeroPPA}"));
        columnBinding.setColumnName("Número do PPA");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(OrcamentoTable);
        OrcamentoTable.bind();

        // Single selection keeps selectedElement, which every form binding reads, pointing at one
        // entity at a time.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        scrollPane.setViewportView(table);

        // Preferred widths for the first four columns; configureColumns sets the same values again
        // after init.
        table.getColumnModel().getColumn(0).setPreferredWidth(50);
        table.getColumnModel().getColumn(1).setPreferredWidth(50);
        table.getColumnModel().getColumn(2).setPreferredWidth(100);
        table.getColumnModel().getColumn(3).setPreferredWidth(100);

        btnSalvar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/salvar.png")));
        btnSalvar.setMnemonic(KeyEvent.VK_F12);
        btnSalvar.setText("<html>Salvar- <u>F12</u></html>");
        btnSalvar.addActionListener(dispatcher);

        btnAtualizar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/atualizar.png")));
        btnAtualizar.setMnemonic(KeyEvent.VK_F5);
        btnAtualizar.setText("<html>Atualizar - <u>F5</u></html>");
        btnAtualizar.addActionListener(dispatcher);

        btnNovo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/novo.png")));
        btnNovo.setMnemonic(KeyEvent.VK_F7);
        btnNovo.setText("<html>Novo - <u>F7</u></html>");
        btnNovo.addActionListener(dispatcher);

        btnRemover.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/remover.png")));
        btnRemover.setText("Remover");
        // Remover is enabled only while a row is selected, so removeSelected normally runs with a
        // valid selection.
        org.jdesktop.beansbinding.AutoBinding removerAutoBinding = Bindings.createAutoBinding(UpdateStrategy.READ, table, ELProperty.create("${selectedElement != null}"), btnRemover, BeanProperty.create("enabled"));
        bindingGroup.addBinding(removerAutoBinding);
        btnRemover.addActionListener(dispatcher);

        btnFechar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/sair.png")));
        btnFechar.setMnemonic(KeyEvent.VK_F4);
        btnFechar.setText("<html>Fechar - <u>F4</u></html>");
        btnFechar.addActionListener(dispatcher);

        panelDados.setBorder(BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Dados do Orçamento"));

        // Each data field gets two bindings: a value binding that writes edits straight into the
        // selected entity, and an enabled binding that greys the field out while nothing is
        // selected.
        org.jdesktop.beansbinding.AutoBinding autoBinding = org.jdesktop.beansbinding.Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.ano}"), fieldAno, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(autoBinding);
        autoBinding = org.jdesktop.beansbinding.Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), fieldAno, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(autoBinding);
        autoBinding = org.jdesktop.beansbinding.Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.numeroLeiDiretrizes}"), fieldLeiDiretrizes, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(autoBinding);
        autoBinding = org.jdesktop.beansbinding.Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), fieldLeiDiretrizes, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(autoBinding);
        autoBinding = org.jdesktop.beansbinding.Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.dataAprovacaoLei}"), datePickerAprovacaoLei, org.jdesktop.beansbinding.BeanProperty.create("date"));
        bindingGroup.addBinding(autoBinding);
        autoBinding = org.jdesktop.beansbinding.Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), datePickerAprovacaoLei, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(autoBinding);
        labelAno.setText("Ano do Orçamento:");
        autoBinding = org.jdesktop.beansbinding.Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.numeroLeiAprovacao}"), fieldLeiOrcamentaria, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(autoBinding);
        autoBinding = org.jdesktop.beansbinding.Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), fieldLeiOrcamentaria, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(autoBinding);
        labelNumeroLeiDiretrizes.setText("Número da Lei de Diretrizes:");
        labelNumeroLeiOrcamentaria.setText("Número da Lei Orçamentária:");
        labelDataLeiDiretrizes.setText("Data da Lei de Diretrizes:");
        labelDataLeiOrcamentaria.setText("Data da Lei Orçamentária:");
        autoBinding = org.jdesktop.beansbinding.Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.dataLeiDiretrizes}"), datePickerLeiDiretrizes, org.jdesktop.beansbinding.BeanProperty.create("date"));
        bindingGroup.addBinding(autoBinding);
        autoBinding = org.jdesktop.beansbinding.Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), datePickerLeiDiretrizes, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(autoBinding);
        labelDataAprovacaoPPA.setText("Data Aprovação PPA:");
        autoBinding = org.jdesktop.beansbinding.Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.dataAprovacaoPPA}"), datePickerAprovacaoPPA, org.jdesktop.beansbinding.BeanProperty.create("date"));
        bindingGroup.addBinding(autoBinding);
        autoBinding = org.jdesktop.beansbinding.Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), datePickerAprovacaoPPA, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(autoBinding);

        labelNumeroPPA.setText("Número do PPA:");
        autoBinding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.numeroPPA}"), fieldPPA, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(autoBinding);
        autoBinding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), fieldPPA, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(autoBinding);
        labelCompetencia.setText("Competência:");
        // Shows the selected entity's month and year joined by a slash, so a month of 3 appears as
        // "3/" followed by the year.
        autoBinding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE,
                table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.mesReferencia}/${selectedElement.anoReferencia}"),
                labelCompetenciaValor, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(autoBinding);

        GroupLayout panelDadosLayout = new GroupLayout(panelDados);
        panelDados.setLayout(panelDadosLayout);
        panelDadosLayout.setHorizontalGroup(
                panelDadosLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(panelDadosLayout.createSequentialGroup().addContainerGap().addGroup(panelDadosLayout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(labelDataLeiOrcamentaria).addComponent(labelAno).addComponent(labelDataLeiDiretrizes).addComponent(labelDataAprovacaoPPA)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(panelDadosLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(panelDadosLayout.createSequentialGroup().addComponent(datePickerAprovacaoPPA, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 67, 32767).addComponent(labelNumeroPPA)).addComponent(fieldAno, -2, 66, -2).addGroup(GroupLayout.Alignment.TRAILING, panelDadosLayout.createSequentialGroup().addComponent(datePickerLeiDiretrizes, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 10, 32767).addComponent(labelNumeroLeiDiretrizes)).addGroup(panelDadosLayout.createSequentialGroup().addComponent(datePickerAprovacaoLei, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(labelNumeroLeiOrcamentaria))).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(panelDadosLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(panelDadosLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(panelDadosLayout.createSequentialGroup().addGroup(panelDadosLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(fieldLeiDiretrizes, -1, 375, 32767).addComponent(fieldLeiOrcamentaria, -1, 375, 32767).addComponent(fieldPPA, -1, 375, 32767)).addContainerGap()).addGroup(GroupLayout.Alignment.TRAILING, panelDadosLayout.createSequentialGroup().addComponent(labelCompetenciaValor).addGap(49, 49, 49))).addGroup(GroupLayout.Alignment.TRAILING, panelDadosLayout.createSequentialGroup().addComponent(labelCompetencia).addGap(117, 117, 117))))
        );
        panelDadosLayout.setVerticalGroup(
                panelDadosLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(panelDadosLayout.createSequentialGroup().addGroup(panelDadosLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(panelDadosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(labelAno).addComponent(fieldAno, -2, -1, -2).addComponent(labelCompetencia)).addComponent(labelCompetenciaValor)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(panelDadosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(labelDataLeiOrcamentaria).addComponent(datePickerAprovacaoLei, -2, -1, -2).addComponent(fieldLeiOrcamentaria, -2, -1, -2).addComponent(labelNumeroLeiOrcamentaria)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(panelDadosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(labelDataLeiDiretrizes).addComponent(datePickerLeiDiretrizes, -2, -1, -2).addComponent(labelNumeroLeiDiretrizes).addComponent(fieldLeiDiretrizes, -2, -1, -2)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(panelDadosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(datePickerAprovacaoPPA, -2, -1, -2).addComponent(labelDataAprovacaoPPA).addComponent(labelNumeroPPA).addComponent(fieldPPA, -2, -1, -2)).addContainerGap())
        );
        // Read-only red status line; every action writes its next-step hint or outcome here.
        fieldMensagem.setEditable(false);
        fieldMensagem.setForeground(new Color(255, 0, 0));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(panelDados, -1, -1, 32767).addComponent(scrollPane, -1, 794, 32767).addComponent(fieldMensagem, -1, 794, 32767).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(btnNovo, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(btnRemover).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(btnAtualizar, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(btnSalvar, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(btnFechar, -2, -1, -2))).addContainerGap())
        );
        // Gives the four main buttons a shared width; Fechar is left at its own size.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{btnAtualizar, btnNovo, btnRemover, btnSalvar});

        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(scrollPane, -2, 132, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(fieldMensagem, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(panelDados, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(btnSalvar, -2, -1, -2).addComponent(btnAtualizar, -2, -1, -2).addComponent(btnRemover).addComponent(btnNovo, -2, -1, -2).addComponent(btnFechar, -2, -1, -2)).addContainerGap(17, 32767))
        );

        // Bound last, after all bindings have been added and the layout is set up, so they all
        // start together.
        bindingGroup.bind();
    }

    /**
     * One listener shared by the five buttons; it routes by comparing the event source with each
     * button field.
     */
    private class ActionDispatcher implements ActionListener {

        ActionDispatcher() {
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == btnSalvar) {
                save(evt);
            } else if (evt.getSource() == btnAtualizar) {
                refresh(evt);
            } else if (evt.getSource() == btnNovo) {
                addNew(evt);
            } else if (evt.getSource() == btnRemover) {
                removeSelected(evt);
            } else if (evt.getSource() == btnFechar) {
                close(evt);
            }
        }
    }

    /**
     * Reloads the list from the database, dropping unsaved edits, new rows and removals that are
     * still shown in the table.
     */
    private void refresh(ActionEvent evt) {

        if (!super.canProceed()) {
            return;
        }

        // The same query runs again, and the results replace the list contents in place so the
        // table binding stays attached.
        Collection data = persistence.runQuery(query);
        orcamentos.clear();
        orcamentos.addAll(data);
        // Called with a null event by save and its error paths after they reset the flag
        // themselves.
        super.setModified(Boolean.FALSE.booleanValue());
        fieldMensagem.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    private void removeSelected(ActionEvent evt) {

        if (!super.canProceed()) {
            return;
        }

        // Converts the selected view row to a list index; for example, if sorting puts list item 2
        // at the top of the table, view row 0 maps to index 2.
        Orcamento entity = orcamentos.get(table.convertRowIndexToModel(table.getSelectedRow()));
        persistence.setOrcamento(entity);
        // The manager records the deletion, and the row is then taken out of the list; it only
        // takes effect on save, and refresh restores it.
        persistence.delete();
        orcamentos.remove(entity);
        super.setModified(Boolean.TRUE.booleanValue());
        fieldMensagem.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
    }

    private void addNew(ActionEvent evt) {

        if (!canProceed()) {
            return;
        }

        // The new entity becomes the manager's current one, so save validates and persists it
        // rather than the selected row.
        persistence.setOrcamento(new Orcamento());
        persistence.startNew();
        orcamentos.add(persistence.getOrcamento());
        // The new entity is appended at list index size-1, and the sorter may show it elsewhere,
        // so the index is converted to a view row before selecting it.
        int row = table.convertRowIndexToView(orcamentos.size() - 1);

        // Selecting fires the selection listener, which clears the modified flag; that is why
        // setModified(true) comes after the selection, not before.
        table.setRowSelectionInterval(row, row);
        table.scrollRectToVisible(table.getCellRect(row, 0, true));

        super.setModified(Boolean.TRUE.booleanValue());
        fieldMensagem.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }

    private void save(ActionEvent event) {
        try {
            // The selection listener clears the current entity whenever a row with a code is
            // chosen, so in that case save falls back to the selected row; a row just added stays
            // current.
            if (persistence.getOrcamento() == null) {
                Orcamento orcamento = orcamentos.get(table.convertRowIndexToModel(table.getSelectedRow()));
                persistence.setOrcamento(orcamento);
            }

            // A non-null message means validation failed: it is shown and the method returns with
            // the flag and the list untouched, so the user can correct the fields.
            String mensagem = persistence.validate();

            if (mensagem != null) {
                JOptionPane.showMessageDialog(this, mensagem, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // After saving, the flag is cleared before refresh, which first asks canProceed, and
            // the table is then reloaded from the database.
            persistence.save();
            super.setModified(Boolean.FALSE.booleanValue());
            refresh(null);
            fieldMensagem.setText("Transação concluída com sucesso.");
        } catch (RollbackException e) {
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorReporter.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            // The rollback ends the transaction, so mergeOrcamentos opens a new one and swaps in
            // managed copies before the reload.
            mergeOrcamentos();
            super.setModified(Boolean.FALSE.booleanValue());
            refresh(null);
            fieldMensagem.setText("Não foi possível efetivar operação.");
        } catch (PersistenceException e) {
            // The duplicate warning appears only when the direct cause is exactly
            // ConstraintViolationException; the state is reset and reloaded in every case.
            if (e.getCause().getClass().equals(ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }
            super.setModified(Boolean.FALSE.booleanValue());
            refresh(null);
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorReporter.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            fieldMensagem.setText("Não foi possível efetivar operação.");
        } catch (Exception e) {
            super.setModified(Boolean.FALSE.booleanValue());
            refresh(null);
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorReporter.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            fieldMensagem.setText("Não foi possível efetivar operação.");
        }

    }

    /**
     * Unsaved work can stop the close through canProceed; only when closing goes ahead is the
     * static instance cleared.
     */
    private void close(ActionEvent evt) {
        if (super.canProceed()) {
            OrcamentoPanel.instance = null;
            super.closeWindow();
        }
    }

    /**
     * Repeats the widths set in buildComponents and installs one shared MergeCellRenderer on every
     * column.
     */
    private void configureColumns() {
        table.getColumnModel().getColumn(0).setPreferredWidth(50);
        table.getColumnModel().getColumn(1).setPreferredWidth(50);
        table.getColumnModel().getColumn(2).setPreferredWidth(100);
        table.getColumnModel().getColumn(3).setPreferredWidth(100);
        MergeCellRenderer mesclar = new MergeCellRenderer();

        // Uses the model's column count to index the column model; the two counts match because
        // all five bound columns are shown and none is removed.
        for (int i = 0; i < table.getModel().getColumnCount(); i++) {
            table.getColumnModel().getColumn(i).setCellRenderer(mesclar);
        }
    }

    /**
     * Keeps the manager's current entity in step with the table selection, so save knows whether
     * to use the manager's entity or the selected row.
     */
    public void addSelectionListener() {
        ListSelectionModel rowSM = table.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Skips intermediate events while a selection is still changing, so the work below
                // runs once per final selection.
                if (e.getValueIsAdjusting()) {
                    return;
                }

                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                if (!lsm.isSelectionEmpty()) {
                    // Choosing a row, including the selection made by addNew, resets the modified
                    // flag.
                    setModified(Boolean.FALSE.booleanValue());

                    // getValueAt takes view indexes, so the selected view row is used here without
                    // conversion; column 0 is the Código column.
                    Integer id = (Integer) table.getValueAt(
                            table.getSelectedRow(), 0);
                    // A row with a code clears the current entity, so the next save takes the
                    // selected row; a row whose code is empty, such as a new one, leaves the
                    // current entity as it is.
                    if (id != null) {
                        persistence.setOrcamento(null);
                    }
                }
            }
        });
    }

    // Starts a new transaction and re-attaches the listed entities after a rollback
    private void mergeOrcamentos() {
        // The rollback ended the earlier transaction, so a fresh one is begun before the merge and
        // later saves run in it.
        persistence.getEntityManager().getTransaction().begin();
        List<Orcamento> merged = new ArrayList(orcamentos.size());
        for (Orcamento orcamento : orcamentos) {
            // merge returns a managed instance that can differ from the object passed in, so the
            // returned copies are collected rather than the originals kept.
            merged.add(persistence.getEntityManager().merge(orcamento));
        }
        // The list is refilled in place with the managed copies so the table binding now shows
        // them.
        orcamentos.clear();
        orcamentos.addAll(merged);
    }
}
