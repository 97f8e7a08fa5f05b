/*
 * Swing dialog that lists the links between accounting accounts and receita extra codes and lets
 * the user add, remove, edit, filter and save them. The constructor begins a transaction, then
 * initComponents loads three observable lists through the manager's entity manager and binds them
 * to the table and combos. Beans bindings tie the table's selected element to the combos, checkbox
 * and competence label, so changing a control edits that entity in place. Buttons reach the action
 * methods through Handler, and those methods drive the manager (setRelacionamentoReceitaExtra,
 * startNew, delete, validate, save) and the base class's modified flag. The relacionamentos list,
 * the manager's current entity and the static instance are shared by every handler.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import br.gov.pi.tce.sagres.entity.v2012.CodigoReceitaExtra;
import br.gov.pi.tce.sagres.entity.v2012.ElencoConta;
import br.gov.pi.tce.sagres.entity.v2012.RelacionamentoReceitaExtra;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.persistence.RelacionamentoReceitaExtraManager;
import br.gov.pi.tce.sagres.utils.BaseCrudDialog;
import br.gov.pi.tce.sagres.utils.ErrorReporter;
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
import javax.swing.JCheckBox;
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
 * Dialog that links accounts (ElencoConta) to receita extra codes. Edits are kept in a single
 * entity manager transaction until Salvar.
 */
public class RelacionamentoReceitaExtraDialog extends BaseCrudDialog {

    /**
     * Owns the entity manager and transaction that every query, delete, merge and save in this
     * dialog goes through; it also holds the entity that the next delete, validate or save acts
     * on.
     */
    private RelacionamentoReceitaExtraManager repositorio = new RelacionamentoReceitaExtraManager();
    private Logger logger = Logger.getLogger(RelacionamentoReceitaExtraDialog.class);
    /**
     * The report label is the unidadeGestora description, or an empty string when MainFrame has no
     * unidadeGestora at construction time.
     */
    private ErrorReporter errorLog = new ErrorReporter(MainFrame.unidadeGestora == null ? "" : MainFrame.unidadeGestora.getDescricao());
    /**
     * Set at the end of the constructor and set back to null by Fechar and by closing the parent
     * window, so it refers to the latest dialog while that dialog is open.
     */
    public static RelacionamentoReceitaExtraDialog instance = null;
    private JLabel labelContaContabil;
    private JButton btnAtualizar;
    private JButton btnFechar;
    private JButton btnNovo;
    private JButton btnRemover;
    private JButton btnSalvar;
    /**
     * Its selected index picks which account field the search text is matched against.
     */
    private JComboBox comboBuscarPor;
    private JComboBox comboCodigoTce;
    private JComboBox comboContaContabil;
    private JCheckBox checkRecebeLancamento;
    private JLabel labelBuscar;
    private JLabel labelCompetencia;
    private JLabel labelCompetenciaTitulo;
    private JPanel painelAssociacao;
    private JTextField campoBusca;
    /**
     * Read-only red status line that each action method overwrites with its next-step hint or its
     * result.
     */
    private JTextField campoMensagem;
    /**
     * The three lists below are observable and bound once, so every refresh changes their contents
     * and never replaces the list objects.
     */
    private List<CodigoReceitaExtra> codigosReceitaExtra;
    private List<ElencoConta> contasContabeis;
    private List<RelacionamentoReceitaExtra> relacionamentos;
    private JScrollPane scrollTabela;
    private JTable tabela;
    private JLabel labelCodigoTce;
    /**
     * Kept so atualizarActionPerformed can rerun the unfiltered load; it is null at design time.
     */
    private Query consultaRelacionamentos;
    private Query consultaCodigos;
    private Query consultaContas;
    /**
     * Collects every binding so that a single bind call at the end of initComponents activates
     * them together.
     */
    private BindingGroup grupoBindings;

    /**
     * The steps run in a fixed order: transaction, components and bindings, base init, column
     * widths, selection listener, window listener, then the dependency warning.
     */
    public RelacionamentoReceitaExtraDialog(JDialog parent) {
        // Month and year fall back to 0 when no unidadeGestora is set.
        super(MainFrame.unidadeGestora == null ? 0 : MainFrame.unidadeGestora.getMesReferencia(), MainFrame.unidadeGestora == null ? 0 : MainFrame.unidadeGestora.getAnoReferencia());
        if (!Beans.isDesignTime()) {
            // The whole dialog works inside this one transaction, begun before any query runs.
            // Rows added or removed stay pending until Salvar. Design-time instances skip it
            // because they have no entity manager.
            repositorio.getEntityManager().getTransaction().begin();
        }
        // Builds the components, runs the three loading queries and binds the table, which gives
        // the column model its five columns.
        initComponents();
        // instance refers to the open dialog until it is closed.
        instance = this;

        super.init(parent, repositorio);
        // Must run after initComponents, because the five columns it sizes exist only once the
        // table binding has been bound.
        configurarColunas();
        // Added after the table binding exists, so the listener watches the selection model the
        // dialog actually uses.
        registrarListenerSelecao();
        // Calls the override below, which runs the base initialize and then also clears instance
        // when the window closes.
        initialize();

        // A failed dependency check only warns; the dialog stays open.
        if (!hasRecords(repositorio, "ElencoConta")) {

            JOptionPane.showMessageDialog(this, "Atenção! Só será possível cadastrar os relacionamentos da receita extra, após cadastrar uma conta contábil.",
                    "Dependências não satisfeitas...", JOptionPane.ERROR_MESSAGE);

        }
    }

    /**
     * Initialize the dialog's components.
     */
    private void initComponents() {
        // Created first because every binding built below is added to it.
        grupoBindings = new BindingGroup();

        // The fetch joins load both associations with each row, so the table columns that read
        // elencoConta and codigoReceitaExtra need no separate loads. Inner joins leave out rows
        // missing either association.
        consultaRelacionamentos = Beans.isDesignTime() ? null
                : repositorio.getEntityManager().createQuery(
                "SELECT g FROM RelacionamentoReceitaExtra g "
                + "inner join fetch g.codigoReceitaExtra "
                + "inner join fetch g.elencoConta");
        // The table binding is built on an observable list so that add, remove and clear refresh
        // the table. Design time gets an empty list instead of querying.
        relacionamentos = Beans.isDesignTime() ? Collections.emptyList()
                : ObservableCollections.observableList(consultaRelacionamentos.getResultList());

        // Ordered by numeroContaContabil, so the account combo lists accounts in that order.
        consultaContas = Beans.isDesignTime() ? null
                : repositorio.getEntityManager().createQuery("Select ap from ElencoConta ap order by numeroContaContabil");
        contasContabeis = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(consultaContas.getResultList());

        // Ordered by codigoItemTCE, so the code combo lists codes in that order.
        consultaCodigos = Beans.isDesignTime() ? null
                : repositorio.getEntityManager().createQuery("Select ap from CodigoReceitaExtra ap order by codigoItemTCE");
        codigosReceitaExtra = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(consultaCodigos.getResultList());


        scrollTabela = new JScrollPane();
        tabela = new JTable();
        btnSalvar = new JButton();
        btnAtualizar = new JButton();
        btnNovo = new JButton();
        btnRemover = new JButton();
        btnFechar = new JButton();
        painelAssociacao = new JPanel();
        comboCodigoTce = new JComboBox<>();
        labelCodigoTce = new JLabel();
        labelContaContabil = new JLabel();
        comboContaContabil = new JComboBox<>();
        checkRecebeLancamento = new JCheckBox();
        labelCompetencia = new JLabel();
        labelCompetenciaTitulo = new JLabel();
        campoMensagem = new JTextField();
        labelBuscar = new JLabel();
        comboBuscarPor = new JComboBox<>();
        campoBusca = new JTextField();
        // One Handler instance serves as the action listener of all five buttons and the key
        // listener of the search field.
        Handler handler = new Handler();

        // Clicking a header sorts only the view. That is why remover and salvar convert the
        // selected row to a model index and novo converts the new model index to a view row.
        tabela.setAutoCreateRowSorter(true);
        // Reordering is off, so view column 0 is always "Código", which the selection listener
        // reads by position.
        tabela.getTableHeader().setReorderingAllowed(false);

        // Every column below is non-editable, so row data changes only through the combos and
        // checkbox in painelAssociacao, which are bound to the selected element.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, relacionamentos, tabela);
        // Declared as Integer, so the sorter orders ids numerically and the selection listener can
        // cast the value at column 0 to Integer.
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${idRelacionamentoReceitaExtra}"));
        columnBinding.setColumnName("Código");
        columnBinding.setColumnClass(Integer.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${elencoConta.numeroContaContabil}"));
        columnBinding.setColumnName("C. Contábil");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${elencoConta.descricaoConta}"));
        columnBinding.setColumnName("Descrição Conta");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${codigoReceitaExtra.codigoItemTCE}"));
        columnBinding.setColumnName("Item TCE");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${codigoReceitaExtra.descricaoItemTCE}"));
        columnBinding.setColumnName("Descrição Item TCE");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        grupoBindings.addBinding(jTableBinding);
        jTableBinding.bind();
        // Single selection keeps one selected element, the one that all the detail bindings read
        // and write.
        tabela.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        scrollTabela.setViewportView(tabela);

        btnSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png"))); // NOI18N
        btnSalvar.setMnemonic(KeyEvent.VK_F12);
        btnSalvar.setText("<html>Salvar- <u>F12</u></html>");
        btnSalvar.addActionListener(handler);

        btnAtualizar.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png"))); // NOI18N
        btnAtualizar.setMnemonic(KeyEvent.VK_F5);
        btnAtualizar.setText("<html>Atualizar - <u>F5</u></html>");
        btnAtualizar.addActionListener(handler);

        btnNovo.setIcon(new ImageIcon(getClass().getResource("/img/novo.png"))); // NOI18N
        btnNovo.setMnemonic(KeyEvent.VK_F7);
        btnNovo.setText("<html>Novo - <u>F7</u></html>");
        btnNovo.addActionListener(handler);

        btnRemover.setIcon(new ImageIcon(getClass().getResource("/img/remover.png"))); // NOI18N
        btnRemover.setText("Remover");
        // READ only: enabled state follows the selection and is never written back.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, tabela, ELProperty.create("${selectedElement != null}"), btnRemover, BeanProperty.create("enabled"));
        grupoBindings.addBinding(binding);
        btnRemover.addActionListener(handler);

        btnFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        btnFechar.setMnemonic(KeyEvent.VK_F4);
        btnFechar.setText("<html>Fechar - <u>F4</u></html>");
        btnFechar.addActionListener(handler);

        painelAssociacao.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Associação de Códigos Receita Extra"));

        // The code combo's items come from the same entity manager as the table rows. JPA keeps
        // one instance per identity in a persistence context, so a row's codigoReceitaExtra
        // matches one of the combo items and appears selected.
        JComboBoxBinding jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, codigosReceitaExtra, comboCodigoTce);
        grupoBindings.addBinding(jComboBoxBinding);
        // READ_WRITE, so picking a code in the combo writes it straight into the selected row's
        // entity.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement.codigoReceitaExtra}"), comboCodigoTce, BeanProperty.create("selectedItem"));
        grupoBindings.addBinding(binding);
        // Enables the code combo only while a row is selected.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement != null}"), comboCodigoTce, BeanProperty.create("enabled"));
        grupoBindings.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, tabela, ELProperty.create("${selectedElement != null}"), comboContaContabil, BeanProperty.create("enabled"));
        grupoBindings.addBinding(binding);

        labelCodigoTce.setText("Código TCE:");
        labelContaContabil.setText("Conta contábil:");

        // The account combo is filled from contasContabeis. Because rows and accounts share one
        // persistence context, a row's elencoConta matches one of these items.
        jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, contasContabeis, comboContaContabil);
        grupoBindings.addBinding(jComboBoxBinding);
        // Same as the code combo: choosing an account edits the selected entity's elencoConta in
        // place.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement.elencoConta}"), comboContaContabil, BeanProperty.create("selectedItem"));
        grupoBindings.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, tabela, ELProperty.create("${selectedElement != null}"), comboContaContabil, BeanProperty.create("enabled"));
        grupoBindings.addBinding(binding);
        checkRecebeLancamento.setText("Recebe Lançamento");
        // Ticking the box writes statusLancamento straight into the selected entity.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement.statusLancamento}"), checkRecebeLancamento, BeanProperty.create("selected"));
        // With no selection, or a null statusLancamento, the box shows unchecked instead of
        // failing.
        binding.setSourceNullValue(false);
        binding.setSourceUnreadableValue(false);
        grupoBindings.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement != null}"), checkRecebeLancamento, BeanProperty.create("enabled"));
        grupoBindings.addBinding(binding);
        // The label shows month and year separated by a slash, month first, for example "3/"
        // followed by the year.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement.mesReferencia}/${selectedElement.anoReferencia}"), labelCompetencia, BeanProperty.create("text"));
        grupoBindings.addBinding(binding);
        labelCompetenciaTitulo.setText("Competência:");

        GroupLayout jPanel1Layout = new GroupLayout(painelAssociacao);
        painelAssociacao.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup().addContainerGap().addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(jPanel1Layout.createSequentialGroup().addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(labelCodigoTce).addComponent(labelContaContabil)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(comboContaContabil, 0, 666, 32767).addGroup(jPanel1Layout.createSequentialGroup().addComponent(comboCodigoTce, 0, 487, 32767).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(checkRecebeLancamento, -1, 177, 32767)))).addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup().addComponent(labelCompetenciaTitulo).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(labelCompetencia))).addContainerGap()));
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup().addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(labelCompetencia).addComponent(labelCompetenciaTitulo)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(labelContaContabil).addComponent(comboContaContabil, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(labelCodigoTce).addComponent(checkRecebeLancamento).addComponent(comboCodigoTce, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)).addContainerGap(27, 32767)));

        // Only the code writes this field; the user cannot edit it.
        campoMensagem.setEditable(false);
        campoMensagem.setForeground(new Color(255, 0, 0));

        labelBuscar.setText("Buscar:");

        // The two entries map to the two filters in buscaKeyReleased.
        comboBuscarPor.setModel(new DefaultComboBoxModel<>(new String[]{"Conta Contábil", "Descrição Conta"}));

        // Each key release in this field reruns the search against the database.
        campoBusca.addKeyListener(handler);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(scrollTabela, GroupLayout.DEFAULT_SIZE, 773, Short.MAX_VALUE).addComponent(campoMensagem, GroupLayout.DEFAULT_SIZE, 773, Short.MAX_VALUE).addGroup(layout.createSequentialGroup().addComponent(labelBuscar).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(comboBuscarPor, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(campoBusca, GroupLayout.DEFAULT_SIZE, 624, Short.MAX_VALUE)).addComponent(painelAssociacao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(layout.createSequentialGroup().addComponent(btnNovo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(btnRemover).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(btnAtualizar, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(btnSalvar, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(btnFechar, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))).addContainerGap()));

        // Gives these four buttons one width. btnFechar is left out and keeps its own size.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{btnAtualizar, btnNovo, btnRemover, btnSalvar});

        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup().addContainerGap().addComponent(scrollTabela, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE).addGap(8, 8, 8).addComponent(campoMensagem, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(labelBuscar).addComponent(comboBuscarPor, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addComponent(campoBusca, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(painelAssociacao, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(btnSalvar, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addComponent(btnAtualizar, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addComponent(btnRemover).addComponent(btnNovo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addComponent(btnFechar, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)).addContainerGap(-1, 32767)));

        // Runs last, once every component, binding and layout exists.
        grupoBindings.bind();
    }

    /**
     * One listener serves every button and the search field, dispatching on the event source.
     */
    private class Handler implements ActionListener, KeyListener {

        /**
         * Holds no state. Every decision is made by comparing the event source with the dialog's
         * fields.
         */
        Handler() {
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            // Sources are compared by reference with the button fields. An event from any other
            // source is ignored.
            if (evt.getSource() == btnSalvar) {
                salvarActionPerformed(evt);
            } else if (evt.getSource() == btnAtualizar) {
                atualizarActionPerformed(evt);
            } else if (evt.getSource() == btnNovo) {
                novoActionPerformed(evt);
            } else if (evt.getSource() == btnRemover) {
                removerActionPerformed(evt);
            } else if (evt.getSource() == btnFechar) {
                fecharActionPerformed(evt);
            }
        }

        @Override
        public void keyPressed(KeyEvent evt) {
        }

        @Override
        public void keyReleased(KeyEvent evt) {
            // keyPressed and keyTyped do nothing. The search runs on release, when the typed
            // character is already in the field's text.
            if (evt.getSource() == campoBusca) {
                buscaKeyReleased(evt);
            }
        }

        @Override
        public void keyTyped(KeyEvent evt) {
        }
    }

    /**
     * Also called with a null event from salvarActionPerformed, after each save attempt.
     */
    private void atualizarActionPerformed(ActionEvent evt) {

        if (!super.canProceed()) {
            return;
        }

        // Reruns the unfiltered query, so any search filter is dropped from the table even though
        // campoBusca may still hold text.
        Collection data = repositorio.runQuery(consultaRelacionamentos);
        // Contents are replaced in place rather than assigning a new list. The table and combo
        // bindings hold this list object, so a new list would no longer drive the table.
        relacionamentos.clear();
        relacionamentos.addAll(data);
        // The list now matches the database, so no changes are pending.
        super.setModified(Boolean.FALSE);
        campoMensagem.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    /**
     * Removes the selected row from the persistence context and from the table. The database
     * delete waits for Salvar.
     */
    private void removerActionPerformed(ActionEvent evt) {
        if (!super.canProceed()) {
            return;
        }

        // The row sorter is on (setAutoCreateRowSorter), so the view row must be converted before
        // indexing the model list. Remover is enabled only while a row is selected, so the index
        // is not -1 here.
        RelacionamentoReceitaExtra relacionamento = relacionamentos.get(tabela.convertRowIndexToModel(tabela.getSelectedRow()));
        // delete acts on the manager's current entity, so that entity has to be set right before
        // the call.
        repositorio.setRelacionamentoReceitaExtra(relacionamento);
        // The delete becomes final only on Salvar; Atualizar reloads from the database and drops
        // it.
        repositorio.delete();
        // Removing from the observable list is what drops the row from the table; the delete above
        // does not touch the list.
        relacionamentos.remove(relacionamento);
        super.setModified(Boolean.TRUE);
        campoMensagem.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
    }

    /**
     * Adds an unsaved entity as the last model row, selects it and marks the dialog as modified.
     */
    private void novoActionPerformed(ActionEvent evt) {

        if (!canProceed()) {
            return;
        }

        // The fresh entity becomes the manager's current entity. Its null id keeps it there when
        // the selection listener runs.
        repositorio.setRelacionamentoReceitaExtra(new RelacionamentoReceitaExtra());
        // Sets competence on the new entity before it is added, so the competence label shows it
        // once the row is selected.
        repositorio.startNew();
        // Appended at the end of the model list, so its model index is size() - 1.
        relacionamentos.add(repositorio.getRelacionamentoReceitaExtra());
        // With sorting active the new row can sit anywhere in the view. For example, with four
        // rows loaded the new one has model index 4, and convertRowIndexToView returns its sorted
        // position.
        int row = tabela.convertRowIndexToView(relacionamentos.size() - 1);
        tabela.setRowSelectionInterval(row, row);
        // Scrolls to the new row's first cell, so the selected row is on screen even in a long
        // table.
        tabela.scrollRectToVisible(tabela.getCellRect(row, 0, Boolean.TRUE));
        // Must come after setRowSelectionInterval, because the selection listener resets alterado
        // to FALSE when the new row gets selected.
        super.setModified(Boolean.TRUE);
        campoMensagem.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }

    /**
     * The entity to check and persist is either the one from Novo, which is still held by the
     * manager, or the selected saved row, which is picked up below.
     */
    private void salvarActionPerformed(ActionEvent event) {

        try {
            // repositorio is empty when an existing row is selected, because the selection
            // listener cleared it. With no row selected at all, this lookup throws and ends in the
            // generic catch below.
            if (repositorio.getRelacionamentoReceitaExtra() == null) {
                RelacionamentoReceitaExtra extra = relacionamentos.get(tabela.convertRowIndexToModel(tabela.getSelectedRow()));
                repositorio.setRelacionamentoReceitaExtra(extra);
            }

            // validate returns null when the data is acceptable, otherwise the message to show.
            // Nothing is saved and alterado is left unchanged.
            String mensagem = repositorio.validate();

            if (mensagem != null) {
                JOptionPane.showMessageDialog(this, mensagem, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // On success the list is reloaded, so the table shows database ids, including the id
            // of a row added with Novo.
            repositorio.save();
            // Cleared before the reload, because atualizarActionPerformed first consults
            // canProceed and may return early.
            super.setModified(Boolean.FALSE);
            atualizarActionPerformed(null);
            campoMensagem.setText("Transação concluída com sucesso.");
        } catch (RollbackException ex) {
            // RollbackException is a subclass of PersistenceException, so Java requires this
            // handler before the broader one. Only this path begins a new transaction and merges
            // the listed entities before reloading.
            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", ex);
            errorLog.report(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", ex);
            // Runs before the reload, so a transaction is active again and the list holds managed
            // entities when atualizarActionPerformed queries.
            recarregarEntidades();
            super.setModified(Boolean.FALSE);
            atualizarActionPerformed(null);
            campoMensagem.setText("Não foi possível efetivar operação.");
        } catch (PersistenceException ex) {
            // Only a direct cause of exactly ConstraintViolationException gets the duplicate
            // warning. Any other cause gets just the generic message below.
            if (ex.getCause().getClass().equals(ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }
            // Every failure path clears the flag and reloads, so unsaved additions, removals and
            // combo edits shown in the table are replaced by the database contents.
            super.setModified(Boolean.FALSE);
            atualizarActionPerformed(null);
            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", ex);
            errorLog.report(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", ex);
            campoMensagem.setText("Não foi possível efetivar operação.");
        } catch (Exception ex) {
            // Catches anything else, including the failed row lookup when nothing is selected and
            // no new entity is pending.
            super.setModified(Boolean.FALSE);
            atualizarActionPerformed(null);
            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", ex);
            errorLog.report(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", ex);
            campoMensagem.setText("Não foi possível efetivar operação.");
        }
    }

    /**
     * Nothing happens unless the base class's canProceed check passes.
     */
    private void fecharActionPerformed(ActionEvent evt) {
        if (super.canProceed()) {
            // instance is cleared only when closing actually goes ahead.
            instance = null;
            // The window is closed through the base class's closeWindow.
            super.closeWindow();
        }

    }

    /**
     * Replaces the table contents with the rows whose account field starts with the typed text, or
     * with every row when the field is blank.
     */
    private void buscaKeyReleased(KeyEvent event) {
        // An empty filtro leaves a query equal to consultaRelacionamentos, and no parameter is set
        // for it.
        String filtro = "";
        String valorBusca = null;

        // Blank or all-space text applies no filter and lists every row. Otherwise the untrimmed
        // text is matched as a prefix, for example "1.1" becomes "1.1%". A '%' or '_' the user
        // types also acts as a LIKE wildcard.
        if (!campoBusca.getText().trim().equals("")) {
            // Indexes 0 and 1 follow the item order set in comboBuscarPor; the two must stay in
            // step.
            if (comboBuscarPor.getSelectedIndex() == 0) {
                filtro = "where g.elencoConta.numeroContaContabil like :valorBusca ";
                valorBusca = campoBusca.getText() + "%";
            } else if (comboBuscarPor.getSelectedIndex() == 1) {
                filtro = "where g.elencoConta.descricaoConta like :valorBusca ";
                valorBusca = campoBusca.getText() + "%";
            }
        }

        // A new query is built on every key release. It uses the same fetch joins as the initial
        // load, so the filtered rows carry their associations.
        Query consulta = repositorio.getEntityManager()
                .createQuery("SELECT g FROM RelacionamentoReceitaExtra g "
                        + "inner join fetch g.codigoReceitaExtra "
                        + "inner join fetch g.elencoConta " + filtro);
        // the typed text is bound as a parameter, never concatenated into the query
        if (valorBusca != null) {
            consulta.setParameter("valorBusca", valorBusca);
        }
        // Runs in the dialog's entity manager, so the rows returned are the same managed instances
        // the combos and bindings already know.
        List resultList = consulta.getResultList();
        // Refilled in place for the same binding reason as in atualizarActionPerformed.
        relacionamentos.clear();
        relacionamentos.addAll(resultList);
    }

    /**
     * Sets the preferred widths of the five bound columns and gives every column the same
     * MergeCellRenderer.
     */
    private void configurarColunas() {
        // Widths follow the binding order: Código, C. Contábil, Descrição Conta, Item TCE,
        // Descrição Item TCE.
        tabela.getColumnModel().getColumn(0).setPreferredWidth(40);
        tabela.getColumnModel().getColumn(1).setPreferredWidth(100);
        tabela.getColumnModel().getColumn(2).setPreferredWidth(170);
        tabela.getColumnModel().getColumn(3).setPreferredWidth(100);
        tabela.getColumnModel().getColumn(4).setPreferredWidth(170);
        // One renderer instance is shared by every column.
        MergeCellRenderer renderer = new MergeCellRenderer();
        // Loops over the model's column count, which is five here, and sets the renderer on the
        // matching column of the column model.
        for (int i = 0; i < tabela.getModel().getColumnCount(); i++) {
            tabela.getColumnModel().getColumn(i).setCellRenderer(renderer);
        }
    }

    /**
     * Public, but the constructor calls it once. Calling it again would add a second listener.
     */
    public void registrarListenerSelecao() {
        ListSelectionModel rowSM = tabela.getSelectionModel();

        rowSM.addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Only the final event of a selection gesture is handled.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                // Only selection changes that end with a non-empty selection reach the block
                // below. Clearing the list, as atualizar and the search do, does not touch the
                // flag or the manager.
                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                // getValueAt takes view indexes, so the view row from getSelectedRow needs no
                // model conversion here, unlike the list lookups in remover and salvar.
                if (!lsm.isSelectionEmpty()) {

                    // Every completed selection change resets alterado to FALSE.
                    setModified(Boolean.FALSE);

                    // Column 0 is the id. A null id marks a row added with Novo and not yet saved,
                    // so repositorio keeps that entity. Selecting a saved row clears repositorio,
                    // so salvarActionPerformed takes the selected row instead.
                    Integer empenhoSistema = (Integer) tabela.getValueAt(tabela.getSelectedRow(), 0);

                    if (empenhoSistema != null) {
                        repositorio.setRelacionamentoReceitaExtra(null);
                    }
                }
            }
        });
    }

    /**
     * Closing through the title bar also clears instance, besides the base rollback.
     */
    @Override
    public void initialize() {
        // The base initialize runs first, then this listener is added to the parent dialog.
        super.initialize();
        // The listener goes on the dialog returned by getParentDialog, because that window's
        // closing is what clears instance.
        getParentDialog().addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent evt) {
                instance = null;
            }
        });
    }

    /**
     * Exposes the base class's parent frame to callers outside the dialog.
     */
    public JFrame getFrame() {
        return super.getParentFrame();
    }

    /**
     * Called only after a rollback. It begins a fresh transaction and swaps every listed entity
     * for a managed copy, so later deletes, edits and saves act on entities the manager tracks.
     */
    private void recarregarEntidades() {
        // Begins the transaction that replaces the one ended by the rollback. This is only reached
        // from the RollbackException handler.
        repositorio.getEntityManager().getTransaction().begin();
        // Sized to the current list, because exactly one merged copy is added per row, in the same
        // order.
        List<RelacionamentoReceitaExtra> merged = new ArrayList<>(relacionamentos.size());
        for (RelacionamentoReceitaExtra relacionamento : relacionamentos) {
            // merge returns a managed copy rather than attaching the given instance. The list is
            // refilled with those copies so later edits and deletes act on managed entities.
            merged.add(repositorio.getEntityManager().merge(relacionamento));
        }
        // The list is cleared and refilled rather than reassigned, so the table and selection
        // bindings keep working with the merged copies.
        relacionamentos.clear();
        relacionamentos.addAll(merged);
    }
}
