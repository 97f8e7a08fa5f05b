/*
 * Keeps the register of ordenadores: each row ties an agente político to a unidade orçamentária
 * for a period, with a situação flag and a competência. The constructor begins one transaction on
 * the manager's entity manager, and every load, edit, removal and save runs inside it. The table
 * and the panel below it are both bound to the table's selected element, so editing the panel
 * writes straight into that Ordenador in the shared list. The buttons route through one listener.
 * Save commits through the manager and then reloads the list, and the row-selection listener
 * decides which entity the manager holds when Salvar is pressed.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import br.gov.pi.tce.sagres.entity.v2012.AgentePolitico;
import br.gov.pi.tce.sagres.entity.v2012.Ordenador;
import br.gov.pi.tce.sagres.entity.v2012.UnidadeOrcamentaria;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.persistence.OrdenadorManager;
import br.gov.pi.tce.sagres.utils.BaseCrudDialog;
import br.gov.pi.tce.sagres.utils.DateCellRenderer;
import br.gov.pi.tce.sagres.utils.ErrorReporter;
import br.gov.pi.tce.sagres.utils.MergeCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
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
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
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
import org.jdesktop.swingx.JXDatePicker;

/**
 * Register of the ordenadores de despesa: agente político, unidade orçamentária and period. Edits stay
 * in one transaction until Salvar.
 */
public class OrdenadorEditor extends BaseCrudDialog {

    /**
     * Holds the Ordenador being worked on and the entity manager whose single transaction carries
     * every query, delete and save in this dialog.
     */
    private OrdenadorManager manager = new OrdenadorManager();
    private Logger logger = Logger.getLogger(OrdenadorEditor.class);
    /**
     * Built from MainFrame.unidadeGestora's descrição when the dialog is created; it receives
     * every failure caught in save.
     */
    private ErrorReporter errorReporter = new ErrorReporter(MainFrame.unidadeGestora.getDescricao());
    private JButton btnAtualizar;
    private JButton btnFechar;
    private JButton btnNovo;
    private JButton btnRemover;
    private JButton btnSalvar;
    private JComboBox cmbAgente;
    private JComboBox cmbUnidade;
    private JCheckBox chkAtivo;
    private JXDatePicker dataInicioPicker;
    private JXDatePicker dataFinalPicker;
    private JLabel lblAgente;
    private JLabel lblUnidade;
    private JLabel lblDataInicio;
    private JLabel lblDataFinal;
    private JLabel lblCompetencia;
    private JLabel lblCompetenciaValor;
    private JPanel panelDados;
    private JTextField txtMensagem;
    private JScrollPane scrollPane;
    private JTable tabela;
    /**
     * Observable list the table binding watches. After initComponents it is never reassigned, only
     * cleared and refilled, so the table keeps following it.
     */
    private List<Ordenador> ordenadores;
    /**
     * Items of the agente combo, read once in initComponents and ordered by nome.
     */
    private List<AgentePolitico> agentes;
    /**
     * Items of the unidade combo, read once and ordered by descrição.
     */
    private List<UnidadeOrcamentaria> unidades;
    /**
     * Built once and rerun by refresh; it is null at design time.
     */
    private Query ordenadorQuery;
    private BindingGroup bindingGroup;

    /**
     * The order matters: the transaction must be open before the removals and saves that run
     * later. configureColumns needs the columns the table binding creates in initComponents. The
     * selection listener is added only after the table is filled.
     */
    public OrdenadorEditor(JDialog dialog) {
        // The base dialog gets the mês and ano of reference, or 0 for both when there is no
        // unidadeGestora.
        super(MainFrame.unidadeGestora == null ? 0 : MainFrame.unidadeGestora.getMesReferencia(), MainFrame.unidadeGestora == null ? 0 : MainFrame.unidadeGestora.getAnoReferencia());
        if (!Beans.isDesignTime()) {
            // Novo and Remover stay pending in this transaction until Salvar commits it.
            manager.getEntityManager().getTransaction().begin();
        }
        initComponents();
        super.init(dialog, manager);
        configureColumns();
        installSelectionListener();
        initialize();
        // Only a warning; the dialog still opens.
        if (!hasRecords(manager, "AgentePolitico")) {
            JOptionPane.showMessageDialog(this, "Atenção! Só será possível cadastrar um ordenador, após cadastrar um Agente Político.", "Dependências não satisfeitas...", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Runs the three queries, then builds and binds the widgets. Every binding is added to
     * bindingGroup, and the group is bound only at the very end.
     */
    private void initComponents() {
        bindingGroup = new BindingGroup();
        // The inner joins leave out any Ordenador lacking an agente político or a unidade
        // orçamentária. The fetch loads both with each row, so the nome and descrição columns need
        // no further query.
        ordenadorQuery = Beans.isDesignTime() ? null : manager.getEntityManager().createQuery("SELECT g FROM Ordenador g inner join fetch g.agentePolitico inner join fetch g.unidadeOrcamentaria");
        // Wrapped as observable so that add, remove and clear on this list show up in the table at
        // once.
        ordenadores = Beans.isDesignTime() ? Collections.<Ordenador>emptyList() : ObservableCollections.observableList((List<Ordenador>) ordenadorQuery.getResultList());
        agentes = Beans.isDesignTime() ? Collections.<AgentePolitico>emptyList() : ObservableCollections.observableList((List<AgentePolitico>) manager.getEntityManager().createQuery("Select ap from AgentePolitico ap order by nome").getResultList());
        unidades = Beans.isDesignTime() ? Collections.<UnidadeOrcamentaria>emptyList() : ObservableCollections.observableList((List<UnidadeOrcamentaria>) manager.getEntityManager().createQuery("Select uni from UnidadeOrcamentaria uni order by uni.descricao").getResultList());
        scrollPane = new JScrollPane();
        tabela = new JTable();
        btnSalvar = new JButton();
        btnAtualizar = new JButton();
        btnNovo = new JButton();
        btnRemover = new JButton();
        btnFechar = new JButton();
        panelDados = new JPanel();
        lblAgente = new JLabel();
        lblUnidade = new JLabel();
        lblDataInicio = new JLabel();
        lblDataFinal = new JLabel();
        cmbAgente = new JComboBox();
        cmbUnidade = new JComboBox();
        chkAtivo = new JCheckBox();
        dataInicioPicker = new JXDatePicker();
        dataFinalPicker = new JXDatePicker();
        lblCompetencia = new JLabel();
        lblCompetenciaValor = new JLabel();
        txtMensagem = new JTextField();
        ActionListener listener = new ButtonListener();

        // With a row sorter, view row numbers differ from list indices. This is why every lookup
        // below goes through convertRowIndexToModel or convertRowIndexToView.
        tabela.setAutoCreateRowSorter(true);
        tabela.getTableHeader().setReorderingAllowed(false);
        // READ_WRITE, yet every column is set non-editable, so edits reach the entity only through
        // the panel bindings.
        JTableBinding tableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, ordenadores, tabela);
        JTableBinding.ColumnBinding columnBinding = tableBinding.addColumnBinding(ELProperty.create("${idOrdenador}"));
        columnBinding.setColumnName("Código");
        columnBinding.setColumnClass(Integer.class);
        columnBinding.setEditable(false);
        columnBinding = tableBinding.addColumnBinding(ELProperty.create("${agentePolitico.nome}"));
        columnBinding.setColumnName("Agente Político");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = tableBinding.addColumnBinding(ELProperty.create("${unidadeOrcamentaria.descricao}"));
        columnBinding.setColumnName("Unidade Orçamentária");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = tableBinding.addColumnBinding(ELProperty.create("${dataInicio}"));
        columnBinding.setColumnName("Início");
        columnBinding.setColumnClass(java.util.Date.class);
        columnBinding.setEditable(false);
        columnBinding = tableBinding.addColumnBinding(ELProperty.create("${dataFinal}"));
        columnBinding.setColumnName("Fim");
        columnBinding.setColumnClass(java.util.Date.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(tableBinding);
        tableBinding.bind();
        // Single selection, since the panel edits exactly one selectedElement.
        tabela.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        scrollPane.setViewportView(tabela);

        btnSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png"))); // NOI18N
        btnSalvar.setMnemonic(KeyEvent.VK_F12);
        btnSalvar.setText("<html>Salvar- <u>F12</u></html>");
        btnSalvar.addActionListener(listener);
        btnAtualizar.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png"))); // NOI18N
        btnAtualizar.setMnemonic(KeyEvent.VK_F5);
        btnAtualizar.setText("<html>Atualizar - <u>F5</u></html>");
        btnAtualizar.addActionListener(listener);
        btnNovo.setIcon(new ImageIcon(getClass().getResource("/img/novo.png"))); // NOI18N
        btnNovo.setMnemonic(KeyEvent.VK_F7);
        btnNovo.setText("<html>Novo - <u>F7</u></html>");
        btnNovo.addActionListener(listener);
        btnRemover.setIcon(new ImageIcon(getClass().getResource("/img/remover.png"))); // NOI18N
        btnRemover.setText("Remover");
        // Remover is enabled only while a row is selected. This is what lets removeSelected use
        // getSelectedRow without checking for -1.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, tabela, ELProperty.create("${selectedElement != null}"), btnRemover, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        btnRemover.addActionListener(listener);
        btnFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        btnFechar.setMnemonic(KeyEvent.VK_F4);
        btnFechar.setText("<html>Fechar - <u>F4</u></html>");
        btnFechar.addActionListener(listener);

        panelDados.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dados do Ordenador"));
        lblAgente.setText("Agente Político:");
        lblUnidade.setText("Unidade Orçamentária:");
        lblDataInicio.setText("Data Inicial:");
        lblDataFinal.setText("Data Final:");
        JComboBoxBinding comboBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, agentes, cmbAgente);
        bindingGroup.addBinding(comboBinding);
        // READ_WRITE: selecting a row shows its agente, and picking another agente in the combo
        // writes it into the selected Ordenador.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement.agentePolitico}"), cmbAgente, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);
        // With no selection the combo is disabled, so nothing can be written to a missing row.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, tabela, ELProperty.create("${selectedElement != null}"), cmbAgente, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        comboBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, unidades, cmbUnidade);
        bindingGroup.addBinding(comboBinding);
        // Same two-way link as the agente combo, for the unidade orçamentária.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement.unidadeOrcamentaria}"), cmbUnidade, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, tabela, ELProperty.create("${selectedElement != null}"), cmbUnidade, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        dataInicioPicker.setFormats(new String[]{"dd/MM/yyyy"});
        bindingGroup.addBinding(manager.createBinding(tabela, "selectedElement.dataInicio", dataInicioPicker, "date"));
        dataFinalPicker.setFormats(new String[]{"dd/MM/yyyy"});
        bindingGroup.addBinding(manager.createBinding(tabela, "selectedElement.dataFinal", dataFinalPicker, "date"));
        chkAtivo.setText("Ativo");
        // READ_WRITE: ticking or unticking the box writes statusSituacao of the selected row.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement.statusSituacao}"), chkAtivo, BeanProperty.create("selected"));
        // No selection, or a null situação, shows the box unchecked.
        binding.setSourceNullValue(false);
        binding.setSourceUnreadableValue(false);
        bindingGroup.addBinding(binding);
        lblCompetencia.setText("Competência: ");
        // Read-only text built from the selected row as mesReferencia, a slash, then
        // anoReferencia.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, tabela, ELProperty.create("${selectedElement.mesReferencia}/${selectedElement.anoReferencia}"), lblCompetenciaValor, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        GroupLayout dadosLayout = new GroupLayout(panelDados);
        panelDados.setLayout(dadosLayout);
        dadosLayout.setHorizontalGroup(dadosLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(dadosLayout.createSequentialGroup().addContainerGap().addGroup(dadosLayout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(lblUnidade).addComponent(lblAgente).addComponent(lblDataInicio)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(dadosLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(cmbUnidade, 0, 628, Short.MAX_VALUE).addComponent(cmbAgente, 0, 628, Short.MAX_VALUE).addGroup(dadosLayout.createSequentialGroup().addComponent(dataInicioPicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(37).addComponent(lblDataFinal).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(dataFinalPicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(18).addComponent(chkAtivo).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(lblCompetencia).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(lblCompetenciaValor).addGap(56))).addContainerGap()));
        dadosLayout.setVerticalGroup(dadosLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(dadosLayout.createSequentialGroup().addGroup(dadosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblUnidade).addComponent(cmbUnidade, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(dadosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblAgente).addComponent(cmbAgente, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(dadosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblDataInicio).addComponent(dataInicioPicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(lblDataFinal).addComponent(dataFinalPicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(chkAtivo).addComponent(lblCompetencia).addComponent(lblCompetenciaValor)).addContainerGap(14, Short.MAX_VALUE)));

        txtMensagem.setEditable(false);
        txtMensagem.setForeground(new Color(255, 0, 0));

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 773, Short.MAX_VALUE).addComponent(txtMensagem, GroupLayout.DEFAULT_SIZE, 773, Short.MAX_VALUE).addComponent(panelDados, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(btnNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(btnRemover).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(btnAtualizar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(btnSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).addContainerGap()));
        // Gives Novo, Remover, Atualizar and Salvar one common width; Fechar keeps its own size.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{btnAtualizar, btnNovo, btnRemover, btnSalvar});
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(txtMensagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 10, Short.MAX_VALUE).addComponent(panelDados, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(btnSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(btnAtualizar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(btnRemover).addComponent(btnNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap()));

        // Must come last so that every binding added above is bound; the table binding was already
        // bound on its own earlier.
        bindingGroup.bind();
    }

    /**
     * One listener serves every button, dispatching on the event source.
     */
    private class ButtonListener implements ActionListener {

        /**
         * Matches the source by identity against the five buttons. An event from any other source
         * does nothing.
         */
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
     * Reloads from the query built in initComponents, so any search filter is dropped.
     */
    private void refresh(ActionEvent evt) {
        if (!canProceed()) {
            return;
        }
        // The result replaces the list contents, so pending new rows vanish from the table along
        // with any removed rows that still exist.
        Collection data = manager.runQuery(ordenadorQuery);
        // Refilled in place: the table binding holds this list instance.
        ordenadores.clear();
        ordenadores.addAll(data);
        // The list now matches the query result, so nothing is marked as pending.
        setModified(false);
        txtMensagem.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    private void removeSelected(ActionEvent evt) {
        if (!canProceed()) {
            return;
        }
        // The selected view row is mapped to its list index. For example, with the table sorted by
        // Agente Político, view row 0 may be list element 3.
        Ordenador entity = ordenadores.get(tabela.convertRowIndexToModel(tabela.getSelectedRow()));
        manager.setOrdenador(entity);
        // The removal becomes final only on Salvar; Atualizar reloads and drops it.
        manager.delete();
        // Taken off the observable list so that its row leaves the table while the delete is still
        // pending.
        ordenadores.remove(entity);
        setModified(true);
        txtMensagem.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
    }

    private void addNew(ActionEvent evt) {
        if (!canProceed()) {
            return;
        }
        // A fresh Ordenador becomes the held entity before the manager fills its competência, and
        // only then is it shown in the list.
        manager.setOrdenador(new Ordenador());
        manager.applyCurrentCompetencia();
        ordenadores.add(manager.getOrdenador());
        // The new row is last in the list but may sort anywhere in the view. With 4 rows, it is
        // list index 4, yet it could appear at view row 0, which convertRowIndexToView returns.
        int row = tabela.convertRowIndexToView(ordenadores.size() - 1);
        // Selecting the row fires the selection listener. Since the manager holds this very
        // entity, the listener keeps it.
        tabela.setRowSelectionInterval(row, row);
        tabela.scrollRectToVisible(tabela.getCellRect(row, 0, true));
        // After the selection, whose listener clears the flag.
        setModified(true);
        txtMensagem.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }

    /**
     * Validates, then commits the held or selected Ordenador. Every path, success or failure, ends
     * by clearing the modified flag and reloading. The flag is cleared before refresh(null), which
     * is itself gated by canProceed().
     */
    private void save(ActionEvent event) {
        try {
            // The selection listener clears the manager's entity when another row is picked; the
            // selected row is then the one to validate and commit.
            if (manager.getOrdenador() == null) {
                // The selected row may be the one the panel edited. Looking it up by model index
                // keeps the sorted view from picking the wrong element.
                manager.setOrdenador(ordenadores.get(tabela.convertRowIndexToModel(tabela.getSelectedRow())));
            }
            // The manager returns null when the data is valid, otherwise the text shown to the
            // user. Nothing is saved in that case.
            String message = manager.validate();
            if (message != null) {
                JOptionPane.showMessageDialog(this, message, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }
            manager.save();
            setModified(false);
            refresh(null);
            txtMensagem.setText("Transação concluída com sucesso.");
        } catch (RollbackException e) {
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorReporter.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            // The failed commit ended the transaction, so the listed entities are reattached
            // inside a new one before the reload.
            mergeEntities();
            setModified(false);
            refresh(null);
            txtMensagem.setText("Não foi possível efetivar operação.");
        } catch (PersistenceException e) {
            // The cause's class must equal ConstraintViolationException exactly; a subclass would
            // not trigger the duplicate warning. Logging and the reload happen either way.
            if (e.getCause() != null && e.getCause().getClass().equals(ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }
            setModified(false);
            refresh(null);
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorReporter.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            txtMensagem.setText("Não foi possível efetivar operação.");
        } catch (Exception e) {
            setModified(false);
            refresh(null);
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorReporter.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            txtMensagem.setText("Não foi possível efetivar operação.");
        }
    }

    /**
     * The window closes only when canProceed() allows it.
     */
    private void close(ActionEvent evt) {
        if (canProceed()) {
            closeWindow();
        }
    }

    /**
     * Column reordering is disabled, so indices 0 to 4 always mean Código, Agente Político,
     * Unidade Orçamentária, Início and Fim.
     */
    private void configureColumns() {
        tabela.getColumnModel().getColumn(0).setPreferredWidth(40);
        tabela.getColumnModel().getColumn(1).setPreferredWidth(300);
        tabela.getColumnModel().getColumn(2).setPreferredWidth(240);
        tabela.getColumnModel().getColumn(3).setPreferredWidth(80);
        tabela.getColumnModel().getColumn(4).setPreferredWidth(80);
        MergeCellRenderer renderer = new MergeCellRenderer();
        // MergeCellRenderer covers Código, Agente Político and Unidade Orçamentária, that is
        // indices 0, 1 and 2.
        for (int i = 0; i < 3; i++) {
            tabela.getColumnModel().getColumn(i).setCellRenderer(renderer);
        }
        // Início and Fim show as dd/MM/yyyy.
        tabela.getColumnModel().getColumn(3).setCellRenderer(new DateCellRenderer());
        tabela.getColumnModel().getColumn(4).setCellRenderer(new DateCellRenderer());
    }

    private void installSelectionListener() {
        tabela.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Skips mid-drag events and the empty selection that a clear or remove leaves, so
                // the list lookup below never gets row -1.
                if (e.getValueIsAdjusting() || tabela.getSelectedRow() < 0) {
                    return;
                }
                // Any completed selection change clears the flag. That is why addNew sets it only
                // after selecting its new row.
                setModified(false);
                // Picking a row other than the one held drops the held entity, so Salvar takes the
                // selected row.
                if (manager.getOrdenador() != ordenadores.get(tabela.convertRowIndexToModel(tabela.getSelectedRow()))) {
                    manager.setOrdenador(null);
                }
            }
        });
    }

    /**
     * A failed commit ended the transaction: begin a new one and reattach the listed entities.
     */
    private void mergeEntities() {
        // merge returns managed copies and leaves the listed objects detached. The list is
        // refilled with the copies, so later edits reach entities that the new transaction tracks.
        manager.getEntityManager().getTransaction().begin();
        List<Ordenador> merged = new ArrayList<Ordenador>(ordenadores.size());
        for (Ordenador entity : ordenadores) {
            merged.add(manager.getEntityManager().merge(entity));
        }
        ordenadores.clear();
        ordenadores.addAll(merged);
    }
}
