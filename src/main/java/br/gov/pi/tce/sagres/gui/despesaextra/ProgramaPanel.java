/*
 * Provides an editing screen for Programa records: a sortable table of all rows, a search bar, a
 * form bound to the selected row, and buttons to add, remove, save, reload and close. The
 * constructor opens one entity-manager transaction through ProgramaDao, and add and remove act
 * inside it until save calls commit, after which the list is reloaded. The list programas is
 * observable and bound to the table, so refresh, applyFilter and mergeEntities change what is
 * shown by clearing and refilling it rather than replacing it. The DAO's current entity is shared
 * state: addNew sets it, the selection listener drops it, and save falls back to the selected row
 * when it is null.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import br.gov.pi.tce.sagres.dao.ProgramaDao;
import br.gov.pi.tce.sagres.entity.v2012.Programa;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseCrudDialog;
import br.gov.pi.tce.sagres.utils.ErrorReporter;
import br.gov.pi.tce.sagres.utils.LengthLimitConverter;
import br.gov.pi.tce.sagres.utils.MergeCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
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
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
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
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Relies on BaseCrudDialog for canProceed, setModified, init and the parent frame or dialog
 * accessors used below.
 */
public class ProgramaPanel extends BaseCrudDialog {

    private ProgramaDao programaDao;
    private Logger logger;
    private ErrorReporter errorReporter;
    /**
     * Set to the newest panel once the constructor has built it, and reset to null by close and by
     * the window-closing handler added in initialize.
     */
    public static ProgramaPanel instance = null;
    /**
     * Built with a limit of 4 and attached to the binding between txtCodigo and the selected row's
     * numeroPrograma.
     */
    private LengthLimitConverter numeroConverter;
    private JButton btnAtualizar;
    private JButton btnFechar;
    private JButton btnNovo;
    private JButton btnRemover;
    private JButton btnSalvar;
    private JComboBox searchCombo;
    private JLabel lblBuscar;
    private JLabel lblObjetivo;
    private JPanel panelDados;
    private JTextField txtBuscar;
    private JTextField txtCodigo;
    private JTextField txtDescricao;
    private JTextField txtObjetivo;
    private JTextField txtMensagem;
    private JLabel lblCompetencia;
    private JLabel lblCompetenciaValor;
    /**
     * Backs the table binding, which holds this very instance, so every later change must be made
     * in place with clear, addAll, add or remove.
     */
    private List<Programa> programas;
    private JScrollPane scrollPane;
    private JTable tabela;
    private JLabel lblCodigo;
    private JLabel lblDescricao;
    /**
     * Created once over all Programa rows ordered by description and rerun by refresh, so a reload
     * always restores the unfiltered list.
     */
    private Query programaQuery;
    private BindingGroup bindingGroup;

    public ProgramaPanel(JDialog dialog) {
        // Uses the reference month and year of MainFrame.unidadeGestora as shorts, or 0 for both
        // when it is null.
        super((MainFrame.unidadeGestora == null) ? 0 : MainFrame.unidadeGestora.getMesReferencia().shortValue(), (MainFrame.unidadeGestora == null) ? 0 : MainFrame.unidadeGestora.getAnoReferencia().shortValue());
        programaDao = new ProgramaDao();
        logger = Logger.getLogger(ProgramaPanel.class);
        errorReporter = new ErrorReporter((MainFrame.unidadeGestora == null) ? "" : MainFrame.unidadeGestora.getDescricao());
        numeroConverter = new LengthLimitConverter(4);
        // Skipped when Beans.isDesignTime() is true, like the design-time branches in
        // initComponents; otherwise this transaction stays open for the persist and remove calls
        // of addNew and removeSelected until save commits.
        if (!Beans.isDesignTime()) {
            programaDao.getEntityManager().getTransaction().begin();
        }
        initComponents();
        instance = this;
        init(dialog, programaDao);
        // Must run after initComponents, because the three table columns only exist once the table
        // binding has been bound there.
        configureColumns();
        installSelectionListener();
        initialize();
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();
        // At design time no query is built and the table gets an empty list.
        programaQuery = Beans.isDesignTime() ? null : this.programaDao.getEntityManager().createQuery("SELECT g FROM Programa g order by descricaoPrograma");
        // Wrapping the result in an observable list lets the table binding see later clear, add
        // and remove calls on it.
        programas = Beans.isDesignTime() ? Collections.<Programa>emptyList() : (List<Programa>) ObservableCollections.observableList((List<Programa>) this.programaQuery.getResultList());
        scrollPane = new JScrollPane();
        tabela = new JTable();
        btnSalvar = new JButton();
        btnAtualizar = new JButton();
        btnNovo = new JButton();
        btnRemover = new JButton();
        btnFechar = new JButton();
        panelDados = new JPanel();
        lblCodigo = new JLabel();
        lblDescricao = new JLabel();
        txtDescricao = new JTextField();
        txtCodigo = new JTextField();
        lblObjetivo = new JLabel();
        txtObjetivo = new JTextField();
        lblCompetencia = new JLabel();
        lblCompetenciaValor = new JLabel();
        txtMensagem = new JTextField();
        lblBuscar = new JLabel();
        searchCombo = new JComboBox();
        txtBuscar = new JTextField();
        final ProgramaListener listener = new ProgramaListener();
        tabela.setAutoCreateRowSorter(true);
        tabela.getTableHeader().setReorderingAllowed(false);
        // The three columns below are not editable, so all edits go through the text fields bound
        // to the table's selectedElement.
        final JTableBinding tableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, programas, tabela);
        final JTableBinding.ColumnBinding codigoBinding = tableBinding.addColumnBinding(ELProperty.create("${numeroPrograma}"));
        codigoBinding.setColumnName("Código");
        codigoBinding.setColumnClass(String.class);
        codigoBinding.setEditable(false);
        final JTableBinding.ColumnBinding descricaoBinding = tableBinding.addColumnBinding(ELProperty.create("${descricaoPrograma}"));
        descricaoBinding.setColumnName("Descrição");
        descricaoBinding.setColumnClass(String.class);
        descricaoBinding.setEditable(false);
        final JTableBinding.ColumnBinding objetivoBinding = tableBinding.addColumnBinding(ELProperty.create("${descricaoObjetivo}"));
        objetivoBinding.setColumnName("Objetivo");
        objetivoBinding.setColumnClass(String.class);
        objetivoBinding.setEditable(false);
        bindingGroup.addBinding(tableBinding);
        tableBinding.bind();
        // 0 is ListSelectionModel.SINGLE_SELECTION, so at most one row is selected and
        // selectedElement refers to one Programa.
        tabela.setSelectionMode(0);
        scrollPane.setViewportView(tabela);
        btnSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png")));
        btnSalvar.setMnemonic('\u007b');
        btnSalvar.setText("<html>Salvar- <u>F12</u></html>");
        btnSalvar.addActionListener(listener);
        btnAtualizar.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png")));
        btnAtualizar.setMnemonic('t');
        btnAtualizar.setText("<html>Atualizar - <u>F5</u></html>");
        btnAtualizar.addActionListener(listener);
        btnNovo.setIcon(new ImageIcon(getClass().getResource("/img/novo.png")));
        btnNovo.setMnemonic('v');
        btnNovo.setText("<html>Novo - <u>F7</u></html>");
        btnNovo.addActionListener(listener);
        btnRemover.setIcon(new ImageIcon(getClass().getResource("/img/remover.png")));
        btnRemover.setText("Remover");
        // Remover is enabled only while a row is selected, so removeSelected is reached with a
        // selected row.
        final AutoBinding removerEnabledBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, tabela, ELProperty.create("${selectedElement != null}"), btnRemover, BeanProperty.create("enabled"));
        bindingGroup.addBinding(removerEnabledBinding);
        btnRemover.addActionListener(listener);
        btnFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png")));
        btnFechar.setMnemonic('s');
        btnFechar.setText("<html>Fechar - <u>F4</u></html>");
        btnFechar.addActionListener(listener);
        panelDados.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dados do Programa"));
        lblCodigo.setText("Código:");
        lblDescricao.setText("Descrição:");
        // Typing in Código writes back into numeroPrograma of the selected Programa; entities
        // loaded by the query belong to the DAO's entity manager, so the edit becomes part of the
        // transaction that save commits.
        final Binding codigoTextBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement.numeroPrograma}"), txtCodigo, BeanProperty.create("text"));
        codigoTextBinding.setConverter(numeroConverter);
        bindingGroup.addBinding(codigoTextBinding);
        // Each form field is enabled only while some row is selected.
        final AutoBinding codigoEnabledBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement != null}"), txtCodigo, BeanProperty.create("enabled"));
        bindingGroup.addBinding(codigoEnabledBinding);
        final AutoBinding descricaoTextBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement.descricaoPrograma}"), txtDescricao, BeanProperty.create("text"));
        bindingGroup.addBinding(descricaoTextBinding);
        final AutoBinding descricaoEnabledBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement != null}"), txtDescricao, BeanProperty.create("enabled"));
        bindingGroup.addBinding(descricaoEnabledBinding);
        lblObjetivo.setText("Objetivo:");
        final AutoBinding objetivoTextBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement.descricaoObjetivo}"), txtObjetivo, BeanProperty.create("text"));
        bindingGroup.addBinding(objetivoTextBinding);
        final AutoBinding objetivoEnabledBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement != null}"), txtObjetivo, BeanProperty.create("enabled"));
        bindingGroup.addBinding(objetivoEnabledBinding);
        lblCompetencia.setText("Competência: ");
        // Shows the selected row as month/year, e.g. 3 and 2012 give "3/2012".
        final AutoBinding competenciaBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement.mesReferencia}/${selectedElement.anoReferencia}"), lblCompetenciaValor, BeanProperty.create("text"));
        bindingGroup.addBinding(competenciaBinding);
        final GroupLayout dadosLayout = new GroupLayout(panelDados);
        panelDados.setLayout(dadosLayout);
        // In these GroupLayout calls -1 is DEFAULT_SIZE, -2 is PREFERRED_SIZE and 32767 is
        // Short.MAX_VALUE, so a field given (-1, 689, 32767) starts at 689 pixels and grows with
        // the panel.
        dadosLayout.setHorizontalGroup(dadosLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(dadosLayout.createSequentialGroup().addContainerGap().addGroup(dadosLayout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(lblDescricao).addComponent(lblCodigo).addComponent(lblObjetivo)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(dadosLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(dadosLayout.createSequentialGroup().addComponent(txtObjetivo, -1, 689, 32767).addContainerGap()).addGroup(dadosLayout.createSequentialGroup().addComponent(txtCodigo, -2, 72, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 465, 32767).addComponent(lblCompetencia).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(lblCompetenciaValor).addGap(87, 87, 87)).addGroup(GroupLayout.Alignment.TRAILING, dadosLayout.createSequentialGroup().addComponent(txtDescricao, -1, 689, 32767).addContainerGap()))));
        dadosLayout.setVerticalGroup(dadosLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, dadosLayout.createSequentialGroup().addGroup(dadosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblCodigo).addComponent(txtCodigo, -2, -1, -2).addComponent(lblCompetencia).addComponent(lblCompetenciaValor)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(dadosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblDescricao).addComponent(txtDescricao, -2, -1, -2)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(dadosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(txtObjetivo, -2, -1, -2).addComponent(lblObjetivo)).addContainerGap(14, 32767)));
        txtMensagem.setEditable(false);
        txtMensagem.setForeground(new Color(255, 0, 0));
        lblBuscar.setText("Buscar:");
        searchCombo.setModel(new DefaultComboBoxModel(new String[]{"Número", "Descrição", "Objetivo"}));
        // Key events from txtBuscar go to the shared listener, which filters on key release.
        txtBuscar.addKeyListener(listener);
        final GroupLayout mainLayout = new GroupLayout(this);
        setLayout(mainLayout);
        mainLayout.setHorizontalGroup(mainLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(mainLayout.createSequentialGroup().addContainerGap().addGroup(mainLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(scrollPane, -1, 773, 32767).addComponent(txtMensagem, -1, 773, 32767).addGroup(GroupLayout.Alignment.TRAILING, mainLayout.createSequentialGroup().addComponent(btnNovo, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(btnRemover).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(btnAtualizar, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(btnSalvar, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(btnFechar, -2, -1, -2)).addComponent(panelDados, GroupLayout.Alignment.TRAILING, -1, -1, 32767).addGroup(mainLayout.createSequentialGroup().addComponent(lblBuscar).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(searchCombo, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(txtBuscar, -1, 656, 32767))).addContainerGap()));
        // 0 is SwingConstants.HORIZONTAL: the four action buttons share one width while Fechar
        // keeps its own.
        mainLayout.linkSize(0, new Component[]{btnAtualizar, btnNovo, btnRemover, btnSalvar});
        mainLayout.setVerticalGroup(mainLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(mainLayout.createSequentialGroup().addContainerGap().addComponent(scrollPane, -2, 132, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(txtMensagem, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(mainLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblBuscar).addComponent(searchCombo, -2, -1, -2).addComponent(txtBuscar, -2, -1, -2)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 10, 32767).addComponent(panelDados, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(mainLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(btnSalvar, -2, -1, -2).addComponent(btnAtualizar, -2, -1, -2).addComponent(btnRemover).addComponent(btnNovo, -2, -1, -2).addComponent(btnFechar, -2, -1, -2)).addContainerGap()));
        // Binds the auto bindings added to the group; from here on, selection changes drive the
        // form fields and the Remover button.
        bindingGroup.bind();
    }

    private void refresh(ActionEvent evt) {
        if (!canProceed()) {
            return;
        }
        // Reruns the unfiltered programaQuery, so any active search filter is dropped as well.
        final Collection<Programa> data = this.programaDao.runQuery(programaQuery);
        programas.clear();
        programas.addAll(data);
        this.setModified(false);
        this.txtMensagem.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    private void removeSelected(ActionEvent evt) {
        if (!canProceed()) {
            return;
        }
        // getSelectedRow is a view index; converting it is needed because the table sorts its
        // rows, and the model index is the position in programas.
        final Programa entity = programas.get(tabela.convertRowIndexToModel(tabela.getSelectedRow()));
        this.programaDao.setEntity(entity);
        // As the message below tells the user, the row leaves the list at once but the deletion
        // only takes effect when save commits, and Atualizar restores it.
        this.programaDao.remove();
        programas.remove(entity);
        this.setModified(true);
        this.txtMensagem.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
    }

    private void addNew(ActionEvent evt) {
        if (!canProceed()) {
            return;
        }
        this.programaDao.setEntity(new Programa());
        // The empty Programa joins the open transaction before it is appended to the list.
        this.programaDao.persist();
        programas.add(this.programaDao.getEntity());
        // The new entity is the last model row, but the sorter may show it elsewhere, so its model
        // index is converted to a view index first; e.g. model index 5 may map to view row 0.
        int row = tabela.convertRowIndexToView(programas.size() - 1);
        // Selecting the row fires the selection listener, which clears the modified flag and,
        // because the new entity's number is null, sets the DAO entity to null; save then takes
        // the entity from the selected row.
        tabela.setRowSelectionInterval(row, row);
        tabela.scrollRectToVisible(tabela.getCellRect(row, 0, true));
        // Must come after the selection above, since the listener has just reset the flag to
        // false.
        this.setModified(true);
        this.txtMensagem.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");

    }

    private void save(ActionEvent event) {
        try {
            // The DAO entity is null after addNew or any change of row, since the selection
            // listener drops it, so this is the usual path; an invalid selected index throws and
            // ends in the final catch.
            if (this.programaDao.getEntity() == null) {
                Programa programa = programas.get(tabela.convertRowIndexToModel(tabela.getSelectedRow()));
                this.programaDao.setEntity(programa);
            }
            // validate() yields null when the entity is acceptable; otherwise the message is shown
            // and nothing is committed or reset, so the user can fix the fields and save again.
            String message = this.programaDao.validate();
            if (message != null) {
                JOptionPane.showMessageDialog(this, message, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }
            this.programaDao.commit();
            // Cleared before refresh(null), which starts with canProceed() and returns without
            // reloading when that is false.
            this.setModified(false);
            refresh(null);
            this.txtMensagem.setText("Transação concluída com sucesso.");
        } catch (RollbackException e) {
            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorReporter.report(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            // Runs before the reload so that a transaction is open again for later add, remove and
            // commit calls.
            this.mergeEntities();
            this.setModified(false);
            refresh(null);
            this.txtMensagem.setText("Não foi possível efetivar operação.");
        } catch (PersistenceException e) {
            // Only a cause whose class is exactly Hibernate's ConstraintViolationException shows
            // the duplicate-record dialog; other persistence failures are just logged, reported
            // and followed by a reload.
            if (e.getCause().getClass().equals(ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }
            this.setModified(false);
            refresh(null);
            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorReporter.report(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            this.txtMensagem.setText("Não foi possível efetivar operação.");
        } catch (Exception e) {
            // Any other failure, including a bad selected-row index, also clears the flag, reloads
            // and reports.
            this.setModified(false);
            refresh(null);
            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorReporter.report(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            this.txtMensagem.setText("Não foi possível efetivar operação.");
        }
    }

    private void close(ActionEvent evt) {
        // Closes only when canProceed() allows it, then disposes whichever parent window exists,
        // the frame being checked first.
        if (super.canProceed()) {
            instance = null;
            if (super.getParentFrame() != null) {
                super.getParentFrame().dispose();
            } else if (super.getParentDialog() != null) {
                super.getParentDialog().dispose();
            }
        }
    }

    private void applyFilter(KeyEvent evt) {
        // Stays empty when the search text is blank after trimming, so spaces alone load the whole
        // table.
        String condicao = "";
        if (!this.txtBuscar.getText().trim().equals("")) {
            // Indexes 0 and 1 pick number and description, and any other index picks objective, in
            // the order of the combo entries.
            if (this.searchCombo.getSelectedIndex() == 0) {
                condicao = "where g.numeroPrograma like :filtro ";
            } else if (this.searchCombo.getSelectedIndex() == 1) {
                condicao = "where g.descricaoPrograma like :filtro ";
            } else {
                condicao = "where g.descricaoObjetivo like :filtro ";
            }
        }
        // The condition is assembled only from fixed strings; the typed text is passed through the
        // :filtro parameter.
        final Query query = this.programaDao.getEntityManager().createQuery("SELECT g FROM Programa g " + condicao + " order by g.descricaoPrograma");
        if (!condicao.isEmpty()) {
            // Prefix match with the untrimmed text: "12" in Número mode sets filtro to "12%",
            // which matches "120" and "1234" but not "312".
            query.setParameter("filtro", this.txtBuscar.getText() + "%");
        }
        final List<Programa> lista = query.getResultList();
        // Runs on every key release and refills the bound list in place, ordered by description.
        programas.clear();
        programas.addAll(lista);
    }


    private void configureColumns() {
        // Preferred starting widths for Código, Descrição and Objetivo, in that order.
        tabela.getColumnModel().getColumn(0).setPreferredWidth(40);
        tabela.getColumnModel().getColumn(1).setPreferredWidth(230);
        tabela.getColumnModel().getColumn(2).setPreferredWidth(230);
        // A single MergeCellRenderer instance is shared by every column.
        final MergeCellRenderer mesclar = new MergeCellRenderer();
        for (int i = 0; i < this.tabela.getModel().getColumnCount(); ++i) {
            this.tabela.getColumnModel().getColumn(i).setCellRenderer(mesclar);
        }

    }

    public void installSelectionListener() {
        final ListSelectionModel rowSM = tabela.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {
                @Override
                public void valueChanged(final ListSelectionEvent e) {
                    // Skips intermediate events while the selection is still being adjusted, so
                    // the check below runs once per settled change.
                    if (e.getValueIsAdjusting()) {
                        return;
                    }
                    final ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                    // An empty selection, e.g. while the list is cleared, leaves the flag and the
                    // DAO entity alone.
                    if (!lsm.isSelectionEmpty()) {
                        ProgramaPanel.this.setModified(false);
                        // Row and column are both view coordinates, so this reads the Código shown
                        // in the selected row even when the table is sorted.
                        final String numero = (String) ProgramaPanel.this.tabela.getValueAt(ProgramaPanel.this.tabela.getSelectedRow(), 0);
                        // Drop the current entity when another row gets selected
                        if (ProgramaPanel.this.programaDao.getEntity() != null && (ProgramaPanel.this.programaDao.getEntity().getNumeroPrograma() == null || (ProgramaPanel.this.programaDao.getEntity().getNumeroPrograma() != null && !ProgramaPanel.this.programaDao.getEntity().getNumeroPrograma().equals(numero)))) {
                            // E.g. with the DAO holding a Programa numbered "0010", selecting
                            // "0020" drops it, as does selecting any row while the held entity has
                            // no number; reselecting "0010" keeps it.
                            ProgramaPanel.this.programaDao.setEntity((Programa)null);
                        }
                    }
                }
            });
    }

    @Override
    public void initialize() {
        // The frame is checked first; the dialog gets the listener only when there is no frame,
        // and closing the window by its own control resets instance just as close does.
        if (super.getParentFrame() != null) {
            super.getParentFrame().addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosing(final WindowEvent evt) {
                        ProgramaPanel.instance = null;
                    }
                });
        }
        else if (super.getParentDialog() != null) {
            super.getParentDialog().addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosing(final WindowEvent evt) {
                        ProgramaPanel.instance = null;
                    }
                });
        }
    }

    public JFrame getFrame() {
        // Null when the panel has no parent frame, e.g. when it sits in a dialog.
        return super.getParentFrame();
    }

    // Starts a new transaction and reattaches the listed entities after a failed commit
    private void mergeEntities() {
        programaDao.getEntityManager().getTransaction().begin();
        // merge returns a managed copy rather than attaching its argument, so the list is rebuilt
        // from the returned objects.
        List<Programa> merged = new ArrayList<Programa>(programas.size());
        for (Programa entity : programas) {
            merged.add(programaDao.getEntityManager().merge(entity));
        }
        // Clear and addAll keep the same observable list the table is bound to.
        programas.clear();
        programas.addAll(merged);
    }

    /**
     * One listener serves all five buttons and the search field, dispatching by comparing the
     * event source with each component by identity.
     */
    private class ProgramaListener implements ActionListener, KeyListener
    {
        @Override
        public void actionPerformed(ActionEvent evt) {
            if(evt.getSource()==btnSalvar)
                save(evt);
            else if(evt.getSource()==btnAtualizar)
                refresh(evt);
            else if(evt.getSource()==btnNovo)
                addNew(evt);
            else if(evt.getSource()==btnRemover)
                removeSelected(evt);
            else if(evt.getSource()==btnFechar)
                close(evt);
        }
        @Override
        public void keyPressed(KeyEvent evt) {

        }
        /**
         * Filtering runs on key release because by then the typed character is already part of
         * txtBuscar's text; keyPressed and keyTyped stay empty.
         */
        @Override
        public void keyReleased(KeyEvent evt) {
            if(evt.getSource()==txtBuscar)
                applyFilter(evt);
        }
        @Override
        public void keyTyped(KeyEvent evt) {

        }
    }
}
