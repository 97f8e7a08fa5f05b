/*
 * A Swing panel for entering, editing and removing the SaldoInicial records of the reference year,
 * each joined with its CadastroConta. The constructor begins a transaction on SaldoInicialForm's
 * entity manager, and every later action works inside it. All reloads and filters refill the one
 * observable list that the table binding holds, so the table and the detail fields follow it. The
 * form holds one SaldoInicial at a time. The selection listener and save work together so that
 * save always validates either that entity or the selected row. After a failed commit,
 * mergeEntities opens a fresh transaction before the list is reloaded.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import br.gov.pi.tce.sagres.entity.v2012.CadastroConta;
import br.gov.pi.tce.sagres.entity.v2012.SaldoInicial;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.persistence.SaldoInicialForm;
import br.gov.pi.tce.sagres.utils.BaseCrudDialog;
import br.gov.pi.tce.sagres.utils.CashCellRenderer;
import br.gov.pi.tce.sagres.utils.CurrencyConverter;
import br.gov.pi.tce.sagres.utils.ErrorReporter;
import br.gov.pi.tce.sagres.utils.MergeCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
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
 * Register of each bank account's balance at the start of the fiscal year. Lists the saldos of the
 * reference year; edits stay in one transaction until Salvar.
 */
public class SaldoInicialDialog extends BaseCrudDialog {

    /**
     * Owns the entity manager used by every query, merge and commit here, so the listed entities
     * belong to the persistence context of the open transaction. It also holds the single
     * SaldoInicial that validate, save and delete act on.
     */
    private SaldoInicialForm form = new SaldoInicialForm();
    private Logger logger = Logger.getLogger(SaldoInicialDialog.class);
    /**
     * Calls MainFrame.unidadeGestora.getDescricao() directly, so unidadeGestora must be set
     * whenever this dialog is built; the null guard in the constructor's super call does not cover
     * this initializer.
     */
    private ErrorReporter errorReporter = new ErrorReporter(MainFrame.unidadeGestora.getDescricao());
    private JButton btnAtualizar;
    private JButton btnFechar;
    private JButton btnNovo;
    private JButton btnRemover;
    private JButton btnSalvar;
    private JComboBox searchCombo;
    private JComboBox cmbConta;
    private JLabel lblBuscar;
    private JLabel lblValor;
    private JLabel lblConta;
    private JLabel lblCompetencia;
    private JLabel lblCompetenciaValor;
    private JPanel panelDados;
    private JTextField txtBuscar;
    private JTextField txtValor;
    private JTextField txtMensagem;
    private JScrollPane scrollPane;
    private JTable tabela;
    /**
     * The table binding holds this exact instance, so code only ever clears and refills it and
     * never reassigns it; otherwise the table would keep showing the old list.
     */
    private List<SaldoInicial> saldos;
    /**
     * Combo options ordered by numeroConta, loaded once when the dialog is built; Atualizar does
     * not reload them.
     */
    private List<CadastroConta> contas;
    /**
     * Built once and reused by refresh. The search filter never changes it, which is why Atualizar
     * brings back the full list.
     */
    private Query saldoQuery;
    private BindingGroup bindingGroup;

    public SaldoInicialDialog(JDialog dialog) {
        // Passes the reference month and year to the base class, or 0 for both when no unidade
        // gestora is set.
        super(MainFrame.unidadeGestora == null ? 0 : MainFrame.unidadeGestora.getMesReferencia(), MainFrame.unidadeGestora == null ? 0 : MainFrame.unidadeGestora.getAnoReferencia());
        if (!Beans.isDesignTime()) {
            // Novo and Remover stay pending in this transaction until Salvar commits it.
            form.getEntityManager().getTransaction().begin();
        }
        // The order matters: configureColumns reads columns 0 to 2, which exist only after
        // initComponents has bound the table, and the selection listener needs both the table and
        // the saldos list.
        initComponents();
        super.init(dialog, form);
        configureColumns();
        installSelectionListener();
        initialize();
        // Only a warning; the dialog still opens.
        if (!hasRecords(form, "CadastroConta")) {
            JOptionPane.showMessageDialog(this, "Atenção! Só será possível cadastrar o saldo inicial, após cadastrar uma conta bancária.", "Dependências não satisfeitas...", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();
        // Only the saldos of the reference year are listed.
        saldoQuery = Beans.isDesignTime() ? null : buildQuery(form, "SaldoInicial", "inner join fetch entity.cadastroConta", true);
        // The observable wrapper lets the bindings see each add, remove and clear. At design time
        // the list is empty and no query runs.
        saldos = Beans.isDesignTime() ? Collections.<SaldoInicial>emptyList() : ObservableCollections.observableList((List<SaldoInicial>) saldoQuery.getResultList());
        // The combo's items are these entities from the same entity manager, so a chosen conta can
        // be set directly on a managed SaldoInicial.
        contas = Beans.isDesignTime() ? Collections.<CadastroConta>emptyList() : ObservableCollections.observableList((List<CadastroConta>) form.getEntityManager().createQuery("Select c from CadastroConta c order by c.numeroConta").getResultList());
        scrollPane = new JScrollPane();
        tabela = new JTable();
        btnSalvar = new JButton();
        btnAtualizar = new JButton();
        btnNovo = new JButton();
        btnRemover = new JButton();
        btnFechar = new JButton();
        panelDados = new JPanel();
        lblValor = new JLabel();
        lblConta = new JLabel();
        txtValor = new JTextField();
        cmbConta = new JComboBox();
        lblCompetencia = new JLabel();
        lblCompetenciaValor = new JLabel();
        txtMensagem = new JTextField();
        lblBuscar = new JLabel();
        searchCombo = new JComboBox();
        txtBuscar = new JTextField();
        ActionListener listener = new ButtonListener();

        // With sorting on, view rows and model indexes can differ, so every lookup below converts
        // through convertRowIndexToModel or convertRowIndexToView.
        tabela.setAutoCreateRowSorter(true);
        tabela.getTableHeader().setReorderingAllowed(false);
        // Every column is set non-editable, so a row's values change only through the detail
        // fields bound to selectedElement.
        JTableBinding tableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, saldos, tabela);
        JTableBinding.ColumnBinding columnBinding = tableBinding.addColumnBinding(ELProperty.create("${cadastroConta.numeroConta}"));
        columnBinding.setColumnName("Conta");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = tableBinding.addColumnBinding(ELProperty.create("${cadastroConta.descricao}"));
        columnBinding.setColumnName("Descrição");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        // Typed as BigDecimal; configureColumns gives this column a CashCellRenderer instead of
        // the text renderer.
        columnBinding = tableBinding.addColumnBinding(ELProperty.create("${valorSaldo}"));
        columnBinding.setColumnName("Saldo");
        columnBinding.setColumnClass(java.math.BigDecimal.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(tableBinding);
        tableBinding.bind();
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
        // Remover is enabled only while a row is selected, so removeSelected always finds a
        // selected row of 0 or more when reached through the button.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, tabela, ELProperty.create("${selectedElement != null}"), btnRemover, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        btnRemover.addActionListener(listener);
        btnFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        btnFechar.setMnemonic(KeyEvent.VK_F4);
        btnFechar.setText("<html>Fechar - <u>F4</u></html>");
        btnFechar.addActionListener(listener);

        panelDados.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dados do Saldo Inicial"));
        lblValor.setText("Saldo: R$");
        lblConta.setText("Conta Bancária:");
        // Typing here writes valorSaldo back into the selected managed entity through
        // CurrencyConverter. The change goes to the database only when Salvar commits.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement.valorSaldo}"), txtValor, BeanProperty.create("text"));
        binding.setConverter(new CurrencyConverter());
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, tabela, ELProperty.create("${selectedElement != null}"), txtValor, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        // Fills the combo from contas; the next binding then picks the item that matches the
        // selected saldo's cadastroConta.
        JComboBoxBinding comboBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, contas, cmbConta);
        bindingGroup.addBinding(comboBinding);
        // READ_WRITE, so picking a conta sets it on the selected SaldoInicial right away.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement.cadastroConta}"), cmbConta, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, tabela, ELProperty.create("${selectedElement != null}"), cmbConta, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        lblCompetencia.setText("Competência: ");
        // Read-only text built from two properties; for example, mesReferencia 3 and anoReferencia
        // 2012 show as 3/2012.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, tabela, ELProperty.create("${selectedElement.mesReferencia}/${selectedElement.anoReferencia}"), lblCompetenciaValor, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        GroupLayout dadosLayout = new GroupLayout(panelDados);
        panelDados.setLayout(dadosLayout);
        dadosLayout.setHorizontalGroup(dadosLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(dadosLayout.createSequentialGroup().addContainerGap().addGroup(dadosLayout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(lblConta).addComponent(lblValor)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(dadosLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(cmbConta, 0, 660, Short.MAX_VALUE).addGroup(dadosLayout.createSequentialGroup().addComponent(txtValor, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(lblCompetencia).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(lblCompetenciaValor).addGap(87, 87, 87))).addContainerGap()));
        dadosLayout.setVerticalGroup(dadosLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(dadosLayout.createSequentialGroup().addGroup(dadosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblConta).addComponent(cmbConta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(dadosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblValor).addComponent(txtValor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(lblCompetencia).addComponent(lblCompetenciaValor)).addContainerGap(14, Short.MAX_VALUE)));

        txtMensagem.setEditable(false);
        txtMensagem.setForeground(new Color(255, 0, 0));
        lblBuscar.setText("Buscar:");
        searchCombo.setModel(new DefaultComboBoxModel(new String[]{"Conta", "Descrição"}));
        txtBuscar.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent evt) {
                applyFilter(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 773, Short.MAX_VALUE).addComponent(txtMensagem, GroupLayout.DEFAULT_SIZE, 773, Short.MAX_VALUE).addGroup(layout.createSequentialGroup().addComponent(lblBuscar).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(searchCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(txtBuscar, GroupLayout.DEFAULT_SIZE, 656, Short.MAX_VALUE)).addComponent(panelDados, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(btnNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(btnRemover).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(btnAtualizar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(btnSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).addContainerGap()));
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{btnAtualizar, btnNovo, btnRemover, btnSalvar});
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(txtMensagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblBuscar).addComponent(searchCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(txtBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 10, Short.MAX_VALUE).addComponent(panelDados, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(btnSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(btnAtualizar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(btnRemover).addComponent(btnNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap()));

        // The bindings added to the group take effect only now. The table binding was bound
        // earlier, right after its columns were added, because later steps need the table's
        // columns.
        bindingGroup.bind();
    }

    /**
     * One listener serves every button, dispatching on the event source.
     */
    private class ButtonListener implements ActionListener {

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
        // runQuery re-executes the same saldoQuery built in initComponents.
        Collection data = form.runQuery(saldoQuery);
        // Refilled in place: the table binding holds this list instance.
        saldos.clear();
        saldos.addAll(data);
        setModified(false);
        txtMensagem.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    private void removeSelected(ActionEvent evt) {
        if (!canProceed()) {
            return;
        }
        // The view row is converted to a model index because the sorter may have reordered the
        // rows.
        SaldoInicial entity = saldos.get(tabela.convertRowIndexToModel(tabela.getSelectedRow()));
        form.setSaldoInicial(entity);
        // The removal becomes final only on Salvar; Atualizar reloads and drops it.
        form.delete();
        // Removing the entity from the bound list also removes its row and changes the table
        // selection.
        saldos.remove(entity);
        setModified(true);
        txtMensagem.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
    }

    private void addNew(ActionEvent evt) {
        if (!canProceed()) {
            return;
        }
        form.setSaldoInicial(new SaldoInicial());
        form.applyCurrentCompetencia();
        saldos.add(form.getSaldoInicial());
        // The new entity is last in the model, but the sorter may place it anywhere. For example,
        // with 5 saldos sorted in descending order, model index 5 can appear at view row 0.
        int row = tabela.convertRowIndexToView(saldos.size() - 1);
        // Selecting the new row fires the selection listener. The listener keeps the form's
        // entity, because the row is that same instance.
        tabela.setRowSelectionInterval(row, row);
        tabela.scrollRectToVisible(tabela.getCellRect(row, 0, true));
        // After the selection, whose listener clears the flag.
        setModified(true);
        txtMensagem.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }

    private void save(ActionEvent event) {
        try {
            // The selection listener clears the manager's entity when another row is picked; the
            // selected row is then the one to validate and commit.
            if (form.getSaldoInicial() == null) {
                form.setSaldoInicial(saldos.get(tabela.convertRowIndexToModel(tabela.getSelectedRow())));
            }
            // A non-null result is the message to show. The early return keeps the transaction
            // open and the entity held, so the user can correct it and press Salvar again.
            String message = form.validate();
            if (message != null) {
                JOptionPane.showMessageDialog(this, message, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // On success the modified flag is cleared before refresh(null), which checks
            // canProceed before it reloads the list.
            form.save();
            setModified(false);
            refresh(null);
            txtMensagem.setText("Transação concluída com sucesso.");
        } catch (RollbackException e) {
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorReporter.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            // Runs before refresh, so the reload uses a fresh transaction and the list again holds
            // managed instances.
            mergeEntities();
            setModified(false);
            refresh(null);
            txtMensagem.setText("Não foi possível efetivar operação.");
        } catch (PersistenceException e) {
            // Only an exact ConstraintViolationException as the direct cause brings up the
            // duplicate warning; a subclass or a cause nested deeper does not.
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

    private void close(ActionEvent evt) {
        // Closes only when canProceed, from the base class, allows it.
        if (canProceed()) {
            closeWindow();
        }
    }

    /**
     * Blank text lists every saldo of the year; otherwise the text is a prefix of the conta's
     * número or descrição. The typed text reaches the query only as a parameter.
     */
    private void applyFilter(KeyEvent evt) {
        // Null means no condition; otherwise selected index 0 filters by numeroConta and any other
        // index by descricao.
        String condicao = null;
        if (!txtBuscar.getText().trim().equals("")) {
            condicao = searchCombo.getSelectedIndex() == 0 ? "entity.cadastroConta.numeroConta like :filtro" : "entity.cadastroConta.descricao like :filtro";
        }
        Query query = buildFilteredQuery(form, "SaldoInicial", "inner join fetch entity.cadastroConta", condicao, true);
        if (condicao != null) {
            // Only the blank check uses trimmed text; the parameter uses the raw text. For
            // example, typing "12" becomes "12%" and matches 123, while " 12" keeps its leading
            // space. A % or _ in the typed text works as a LIKE wildcard.
            query.setParameter("filtro", txtBuscar.getText() + "%");
        }
        // Runs on every key release, so each keystroke issues one query.
        List<SaldoInicial> lista = query.getResultList();
        saldos.clear();
        saldos.addAll(lista);
    }

    private void configureColumns() {
        // Indexes 0 to 2 are Conta, Descrição and Saldo in binding order; column reordering is
        // disabled, so these indexes stay fixed.
        tabela.getColumnModel().getColumn(0).setPreferredWidth(120);
        tabela.getColumnModel().getColumn(1).setPreferredWidth(380);
        tabela.getColumnModel().getColumn(2).setPreferredWidth(120);
        // One renderer instance serves both text columns.
        MergeCellRenderer renderer = new MergeCellRenderer();
        tabela.getColumnModel().getColumn(0).setCellRenderer(renderer);
        tabela.getColumnModel().getColumn(1).setCellRenderer(renderer);
        tabela.getColumnModel().getColumn(2).setCellRenderer(new CashCellRenderer());
    }

    private void installSelectionListener() {
        tabela.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Skips events fired while the selection is still changing, and events with no row
                // selected (getSelectedRow returns -1), such as after the list is cleared.
                if (e.getValueIsAdjusting() || tabela.getSelectedRow() < 0) {
                    return;
                }
                // Every settled selection clears the modified flag, which is why addNew sets the
                // flag again after it selects its row.
                setModified(false);
                // Picking a row other than the one held drops the held entity, so Salvar takes the
                // selected row.
                if (form.getSaldoInicial() != saldos.get(tabela.convertRowIndexToModel(tabela.getSelectedRow()))) {
                    form.setSaldoInicial(null);
                }
            }
        });
    }

    /**
     * A failed commit ended the transaction: begin a new one and reattach the listed entities.
     */
    private void mergeEntities() {
        form.getEntityManager().getTransaction().begin();
        // merge returns managed copies rather than attaching the given objects, so the list is
        // rebuilt from the returned copies.
        List<SaldoInicial> merged = new ArrayList<SaldoInicial>(saldos.size());
        for (SaldoInicial entity : saldos) {
            merged.add(form.getEntityManager().merge(entity));
        }
        // Refilled in place so the table and detail bindings point at the managed copies.
        saldos.clear();
        saldos.addAll(merged);
    }
}
