/*
 * Maintains the unidades gestoras administrativas of MainFrame.unidadeGestora inside one
 * transaction that the constructor begins on the manager's EntityManager. initComponents loads the
 * rows with a query, shows them in a sortable table and binds the Número, Descrição and Ativa
 * fields read-write to the selected element, so typing edits the managed entity itself. Novo and
 * Remover change the list and hand the entity to the manager; Salvar validates and saves through
 * the manager, then reloads; Atualizar reloads and drops pending edits. The manager's current
 * entity is shared state: addNew and removeSelected set it, the selection listener clears it when
 * another row is chosen, and save falls back to the selected row when it is null.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import br.gov.pi.tce.sagres.entity.v2012.UnidadeGestoraAdm;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.persistence.UnidadeGestoraAdmManager;
import br.gov.pi.tce.sagres.utils.BaseCrudDialog;
import br.gov.pi.tce.sagres.utils.ErrorReporter;
import br.gov.pi.tce.sagres.utils.LengthLimitConverter;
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
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Shows the current unidade gestora and maintains its unidades gestoras administrativas. Edits stay
 * in one transaction until Salvar.
 */
public class CadastroUnidadeGestoraAdm extends BaseCrudDialog {

    /**
     * Owns the EntityManager and its transaction and holds the entity the next validate, save or
     * delete acts on.
     */
    private UnidadeGestoraAdmManager manager = new UnidadeGestoraAdmManager();
    private Logger logger = Logger.getLogger(CadastroUnidadeGestoraAdm.class);
    /**
     * Field initializers run after the super call and before the constructor body, so
     * MainFrame.unidadeGestora is read here first.
     */
    private ErrorReporter errorReporter = new ErrorReporter(MainFrame.unidadeGestora.getDescricao());
    private JButton btnAtualizar;
    private JButton btnFechar;
    private JButton btnNovo;
    private JButton btnRemover;
    private JButton btnSalvar;
    private JCheckBox chkAtiva;
    private JLabel lblCodigoUG;
    private JLabel lblCodigoUGValor;
    private JLabel lblDescricaoUG;
    private JLabel lblDescricaoUGValor;
    private JLabel lblCompetencia;
    private JLabel lblCompetenciaValor;
    private JLabel lblNumero;
    private JLabel lblDescricao;
    private JPanel panelUG;
    private JPanel panelDados;
    private JTextField txtNumero;
    private JTextField txtDescricao;
    private JTextField txtMensagem;
    private JScrollPane scrollPane;
    private JTable tabela;
    /**
     * One observable list instance shared with the table binding; refresh and mergeEntities refill
     * it in place instead of replacing it.
     */
    private List<UnidadeGestoraAdm> unidadesAdm;
    /**
     * Kept so refresh can rerun the same filtered query; null at design time.
     */
    private Query unidadeAdmQuery;
    private BindingGroup bindingGroup;

    /**
     * The super call gets the month and year of reference, or 0 for both when no unidade gestora
     * is set. The transaction begins before initComponents, and configureColumns must follow
     * initComponents because the table columns only exist once the table binding is bound.
     */
    public CadastroUnidadeGestoraAdm(JDialog dialog) {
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
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();
        // Filters by the current unidade gestora's id and orders by numeroUGAdm.
        unidadeAdmQuery = Beans.isDesignTime() ? null : manager.getEntityManager().createQuery("SELECT u FROM UnidadeGestoraAdm u where u.unidadeGestora.idUnidadeGestora = :idUnidadeGestora order by u.numeroUGAdm")
                .setParameter("idUnidadeGestora", MainFrame.unidadeGestora.getIdUnidadeGestora());
        // At design time an empty list stands in for the query result, so the form can be built
        // without a database.
        unidadesAdm = Beans.isDesignTime() ? Collections.<UnidadeGestoraAdm>emptyList() : ObservableCollections.observableList((List<UnidadeGestoraAdm>) unidadeAdmQuery.getResultList());
        scrollPane = new JScrollPane();
        tabela = new JTable();
        btnSalvar = new JButton();
        btnAtualizar = new JButton();
        btnNovo = new JButton();
        btnRemover = new JButton();
        btnFechar = new JButton();
        panelUG = new JPanel();
        lblCodigoUG = new JLabel();
        lblCodigoUGValor = new JLabel();
        lblDescricaoUG = new JLabel();
        lblDescricaoUGValor = new JLabel();
        lblCompetencia = new JLabel();
        lblCompetenciaValor = new JLabel();
        panelDados = new JPanel();
        lblNumero = new JLabel();
        lblDescricao = new JLabel();
        txtNumero = new JTextField();
        txtDescricao = new JTextField();
        chkAtiva = new JCheckBox();
        txtMensagem = new JTextField();
        ActionListener listener = new ButtonListener();

        // The unidade gestora itself is shown read only: its code and competência are kept by the
        // program.
        panelUG.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Unidade Gestora"));
        lblCodigoUG.setText("Código:");
        lblDescricaoUG.setText("Descrição:");
        lblCompetencia.setText("Competência: ");
        if (!Beans.isDesignTime()) {
            lblCodigoUGValor.setText(MainFrame.unidadeGestora.getCodigoUG());
            lblDescricaoUGValor.setText(MainFrame.unidadeGestora.getDescricao());
            lblCompetenciaValor.setText(MainFrame.unidadeGestora.getMesReferencia() + "/" + MainFrame.unidadeGestora.getAnoReferencia());
        }
        GroupLayout ugLayout = new GroupLayout(panelUG);
        panelUG.setLayout(ugLayout);
        ugLayout.setHorizontalGroup(ugLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(ugLayout.createSequentialGroup().addContainerGap().addGroup(ugLayout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(lblCodigoUG).addComponent(lblDescricaoUG)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(ugLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(ugLayout.createSequentialGroup().addComponent(lblCodigoUGValor).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(lblCompetencia).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(lblCompetenciaValor).addGap(87, 87, 87)).addComponent(lblDescricaoUGValor, GroupLayout.DEFAULT_SIZE, 665, Short.MAX_VALUE)).addContainerGap()));
        ugLayout.setVerticalGroup(ugLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(ugLayout.createSequentialGroup().addGroup(ugLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblCodigoUG).addComponent(lblCodigoUGValor).addComponent(lblCompetencia).addComponent(lblCompetenciaValor)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(ugLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblDescricaoUG).addComponent(lblDescricaoUGValor)).addContainerGap(14, Short.MAX_VALUE)));

        // With the row sorter the view order can differ from the list order, which is why the
        // handlers convert between view and model indexes.
        tabela.setAutoCreateRowSorter(true);
        tabela.getTableHeader().setReorderingAllowed(false);
        // All three columns are read-only in the table; edits to the selected entity come through
        // the fields below.
        JTableBinding tableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, unidadesAdm, tabela);
        JTableBinding.ColumnBinding columnBinding = tableBinding.addColumnBinding(ELProperty.create("${numeroUGAdm}"));
        columnBinding.setColumnName("Número");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = tableBinding.addColumnBinding(ELProperty.create("${descricao}"));
        columnBinding.setColumnName("U.G. Administrativa");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = tableBinding.addColumnBinding(ELProperty.create("${status}"));
        columnBinding.setColumnName("Ativa");
        columnBinding.setColumnClass(Boolean.class);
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
        // selected row.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, tabela, ELProperty.create("${selectedElement != null}"), btnRemover, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        btnRemover.addActionListener(listener);
        btnFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        btnFechar.setMnemonic(KeyEvent.VK_F4);
        btnFechar.setText("<html>Fechar - <u>F4</u></html>");
        btnFechar.addActionListener(listener);

        panelDados.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dados da Unidade Gestora Administrativa"));
        lblNumero.setText("Número:");
        lblDescricao.setText("Descrição:");
        // READ_WRITE: text typed in the field is written straight into the selected entity, which
        // the transaction then carries to the database on Salvar.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement.numeroUGAdm}"), txtNumero, BeanProperty.create("text"));
        // The número holds at most 6 characters.
        binding.setConverter(new LengthLimitConverter(6));
        bindingGroup.addBinding(binding);
        // The detail fields are enabled only while a row is selected, so there is always an entity
        // for them to write into.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, tabela, ELProperty.create("${selectedElement != null}"), txtNumero, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement.descricao}"), txtDescricao, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, tabela, ELProperty.create("${selectedElement != null}"), txtDescricao, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        chkAtiva.setText("Ativa");
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement.status}"), chkAtiva, BeanProperty.create("selected"));
        // No selection, or a null status, shows the box unchecked.
        binding.setSourceNullValue(false);
        // The same false is used when the status path cannot be read, which happens when nothing
        // is selected.
        binding.setSourceUnreadableValue(false);
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, tabela, ELProperty.create("${selectedElement != null}"), chkAtiva, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        GroupLayout dadosLayout = new GroupLayout(panelDados);
        panelDados.setLayout(dadosLayout);
        dadosLayout.setHorizontalGroup(dadosLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(dadosLayout.createSequentialGroup().addContainerGap().addGroup(dadosLayout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(lblNumero).addComponent(lblDescricao)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(dadosLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(dadosLayout.createSequentialGroup().addComponent(txtNumero, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE).addGap(18).addComponent(chkAtiva)).addComponent(txtDescricao, GroupLayout.DEFAULT_SIZE, 665, Short.MAX_VALUE)).addContainerGap()));
        dadosLayout.setVerticalGroup(dadosLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(dadosLayout.createSequentialGroup().addGroup(dadosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblNumero).addComponent(txtNumero, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(chkAtiva)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(dadosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblDescricao).addComponent(txtDescricao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap(14, Short.MAX_VALUE)));

        txtMensagem.setEditable(false);
        txtMensagem.setForeground(new Color(255, 0, 0));

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 773, Short.MAX_VALUE).addComponent(txtMensagem, GroupLayout.DEFAULT_SIZE, 773, Short.MAX_VALUE).addComponent(panelUG, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(panelDados, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(btnNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(btnRemover).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(btnAtualizar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(btnSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).addContainerGap()));
        // Gives Novo, Remover, Atualizar and Salvar the same width; Fechar keeps its own.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{btnAtualizar, btnNovo, btnRemover, btnSalvar});
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(panelUG, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(txtMensagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 10, Short.MAX_VALUE).addComponent(panelDados, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(btnSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(btnAtualizar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(btnRemover).addComponent(btnNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap()));

        // Binds the group after every binding is added.
        bindingGroup.bind();
    }

    /**
     * One listener serves every button, dispatching on the event source.
     */
    private class ButtonListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent evt) {
            // Dispatches on the identity of the source button; a source that matches none of them
            // does nothing.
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
        // When canProceed() returns false nothing is reloaded and the list stays as it is.
        if (!canProceed()) {
            return;
        }
        // Reruns the stored query, so rows added, removed or edited but not saved are replaced by
        // what the query now returns.
        Collection data = manager.runQuery(unidadeAdmQuery);
        // Refilled in place: the table binding holds this list instance.
        unidadesAdm.clear();
        unidadesAdm.addAll(data);
        // The reloaded list has no pending changes, so the modified flag is cleared.
        setModified(false);
        txtMensagem.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    private void removeSelected(ActionEvent evt) {
        if (!canProceed()) {
            return;
        }
        // The selected view row is converted to a model index because the table may be sorted.
        UnidadeGestoraAdm entity = unidadesAdm.get(tabela.convertRowIndexToModel(tabela.getSelectedRow()));
        manager.setUnidadeGestoraAdm(entity);
        // The removal becomes final only on Salvar; Atualizar reloads and drops it.
        manager.delete();
        // Removing the entity from the shared list makes its row vanish from the table at once.
        unidadesAdm.remove(entity);
        setModified(true);
        txtMensagem.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
    }

    private void addNew(ActionEvent evt) {
        if (!canProceed()) {
            return;
        }
        // The new entity becomes the manager's current one, which is the one save validates later.
        manager.setUnidadeGestoraAdm(new UnidadeGestoraAdm());
        manager.startNew();
        unidadesAdm.add(manager.getUnidadeGestoraAdm());
        // The new entity is the last element of the model, e.g. index 3 when three rows were
        // already listed; converting to a view index finds where the sorter shows it, which may be
        // a different row.
        int row = tabela.convertRowIndexToView(unidadesAdm.size() - 1);
        // Selecting the new row fires the selection listener; since that row is the manager's
        // current entity, the listener leaves it in the manager.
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
            if (manager.getUnidadeGestoraAdm() == null) {
                // With no current entity, the selected row is the one validated and saved.
                manager.setUnidadeGestoraAdm(unidadesAdm.get(tabela.convertRowIndexToModel(tabela.getSelectedRow())));
            }
            // A null message means the entity passed validation; anything else is shown to the
            // user and nothing is saved.
            String message = manager.validate();
            if (message != null) {
                JOptionPane.showMessageDialog(this, message, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // RollbackException is a subclass of PersistenceException, so its catch must stay
            // ahead of the PersistenceException catch to be reached.
            manager.save();
            setModified(false);
            refresh(null);
            txtMensagem.setText("Transação concluída com sucesso.");
        } catch (RollbackException e) {
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorReporter.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            // Runs before refresh so a new transaction is open and the listed entities are
            // reattached before the list is reloaded.
            mergeEntities();
            setModified(false);
            refresh(null);
            txtMensagem.setText("Não foi possível efetivar operação.");
        } catch (PersistenceException e) {
            // Only a cause of exactly the ConstraintViolationException class gets the duplicate
            // warning; subclasses and other causes get just the status message.
            if (e.getCause() != null && e.getCause().getClass().equals(ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }
            // Every failure path clears the flag and reloads, so edits that could not be saved are
            // discarded.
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
        // The window closes only when canProceed() returns true.
        if (canProceed()) {
            closeWindow();
        }
    }

    /**
     * Sets preferred widths of 60, 500 and 60 for Número, U.G. Administrativa and Ativa.
     */
    private void configureColumns() {
        tabela.getColumnModel().getColumn(0).setPreferredWidth(60);
        tabela.getColumnModel().getColumn(1).setPreferredWidth(500);
        tabela.getColumnModel().getColumn(2).setPreferredWidth(60);
        // Ativa keeps the table's check box renderer.
        MergeCellRenderer renderer = new MergeCellRenderer();
        tabela.getColumnModel().getColumn(0).setCellRenderer(renderer);
        tabela.getColumnModel().getColumn(1).setCellRenderer(renderer);
    }

    private void installSelectionListener() {
        tabela.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Ignores intermediate events while the selection is still changing and events
                // that leave no row selected, such as after the list is cleared.
                if (e.getValueIsAdjusting() || tabela.getSelectedRow() < 0) {
                    return;
                }
                setModified(false);
                // Picking a row other than the one held drops the held entity, so Salvar takes the
                // selected row.
                if (manager.getUnidadeGestoraAdm() != unidadesAdm.get(tabela.convertRowIndexToModel(tabela.getSelectedRow()))) {
                    manager.setUnidadeGestoraAdm(null);
                }
            }
        });
    }

    /**
     * A failed commit ended the transaction: begin a new one and reattach the listed entities.
     */
    private void mergeEntities() {
        manager.getEntityManager().getTransaction().begin();
        // merge returns the managed instances; collecting them first and then replacing the list
        // contents makes the table and the bound fields edit those instances and not the detached
        // ones.
        List<UnidadeGestoraAdm> merged = new ArrayList<UnidadeGestoraAdm>(unidadesAdm.size());
        for (UnidadeGestoraAdm entity : unidadesAdm) {
            merged.add(manager.getEntityManager().merge(entity));
        }
        unidadesAdm.clear();
        unidadesAdm.addAll(merged);
    }
}
