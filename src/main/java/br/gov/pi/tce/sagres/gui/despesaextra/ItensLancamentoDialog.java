/*
 * Lets the user edit the debit and credit items of one lançamento contábil. The items sit in a
 * table bound to an observable list, and a conta combo box, a natureza combo box and a currency
 * text field all edit the selected row. A single entity manager held by
 * LancamentoContabilItemManager serves the whole dialog. The constructor begins its transaction.
 * Every save or removal passes through gravar, which then calls atualizarItens to roll back, clear
 * the context, begin again and refill the list in place. After each reload, mostrarTotais sums
 * debits and credits into the red message field. Closing rolls back any open transaction, closes
 * the entity manager and disposes the window.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import br.gov.pi.tce.sagres.entity.v2012.LancamentoContabil;
import br.gov.pi.tce.sagres.entity.v2012.LancamentoContabilItem;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.persistence.LancamentoContabilItemManager;
import br.gov.pi.tce.sagres.utils.BaseDialog;
import br.gov.pi.tce.sagres.utils.CashCellRenderer;
import br.gov.pi.tce.sagres.utils.CurrencyConverter;
import br.gov.pi.tce.sagres.utils.ErrorReporter;
import br.gov.pi.tce.sagres.utilssagres.UtilsSagres;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.util.List;

import javax.persistence.Query;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import org.apache.log4j.Logger;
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
 * Window for the entries (debits and credits) of a lançamento contábil. The fields below the
 * table edit the selected row. The caller undecorates this dialog after building it, so the
 * constructor sizes it without pack() and does not show it.
 */
public class ItensLancamentoDialog extends BaseDialog {

    /**
     * Owns the entity manager behind every query, find, save and removal in this dialog, so the
     * listed items, contas and naturezas all belong to its persistence context.
     */
    private LancamentoContabilItemManager manager = new LancamentoContabilItemManager();
    private Logger logger = Logger.getLogger(ItensLancamentoDialog.class);
    /**
     * Reads MainFrame.unidadeGestora while the field is initialised, so that static must already
     * be set before the dialog is constructed, or construction fails with a NullPointerException.
     */
    private ErrorReporter errorLogger = new ErrorReporter(MainFrame.unidadeGestora.getDescricao());
    /**
     * Shared by the valorField binding and by the text that mostrarTotais builds, so the field and
     * the message format amounts the same way.
     */
    private CurrencyConverter converter = new CurrencyConverter();
    private LancamentoContabil lancamento;

    /**
     * The frame argument goes only to configure, and owner becomes the dialog's owner. The
     * transaction begun here stays open until atualizarItens or fecharJanela rolls it back, and
     * both check isActive before doing so.
     */
    public ItensLancamentoDialog(LancamentoContabil lancamento, JFrame frame, JFrame owner, Boolean modal) {
        super(owner, modal);
        if (lancamento == null) {
            throw new IllegalArgumentException("O lançamento contábil não pode ser nulo.");
        }
        this.lancamento = lancamento;
        manager.getEntityManager().getTransaction().begin();
        initComponents();
        super.configure(frame, manager);
        // A lançamento the caller could not save has no id and cannot receive items.
        if (lancamento.getIdLancamentoContabil() == null) {
            novoButton.setEnabled(false);
            // Set after initComponents, so this text replaces the balance message that
            // mostrarTotais wrote there.
            mensagemField.setText("Salve o lançamento contábil antes de informar os seus lançamentos.");
        }
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        bindingGroup = new BindingGroup();
        // The combo lists are read before the items, so each item's conta and natureza are the
        // same instances the combos hold.
        contas = ObservableCollections.observableList(manager.getEntityManager().createQuery(
                "SELECT g FROM ElencoConta g WHERE g.statusEscriturada = true order by g.numeroContaContabil").getResultList());
        naturezas = ObservableCollections.observableList(manager.getEntityManager().createQuery(
                "SELECT g FROM TipoNatureza g order by g.numero").getResultList());
        // Kept in a field with its id parameter already bound, so atualizarItens can run the same
        // query again without rebuilding it.
        query = manager.getEntityManager().createQuery(
                "SELECT g FROM LancamentoContabilItem g WHERE g.lancamentoContabil.idLancamentoContabil = :idLancamento")
                .setParameter("idLancamento", lancamento.getIdLancamentoContabil());
        itens = ObservableCollections.observableList(query.getResultList());

        tableScrollPane = new JScrollPane();
        table = new JTable();
        dadosPanel = new JPanel();
        contaLabel = new JLabel("Conta Contábil:");
        contaComboBox = new JComboBox();
        naturezaLabel = new JLabel("Natureza:");
        naturezaComboBox = new JComboBox();
        valorLabel = new JLabel("Valor: R$");
        valorField = new JTextField();
        mensagemField = new JTextField();
        novoButton = new JButton();
        removerButton = new JButton();
        atualizarButton = new JButton();
        salvarButton = new JButton();
        fecharButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                fecharJanela(null);
            }
        });

        table.setAutoCreateRowSorter(true);
        table.getTableHeader().setReorderingAllowed(false);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // With a READ_WRITE binding to the observable list, adding an item to itens or removing
        // one from it adds or removes a table row. All columns are read-only, so values change
        // only through the fields under the table.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, itens, table);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${elencoConta}"));
        columnBinding.setColumnName("Conta Contábil");
        columnBinding.setColumnClass(Object.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${tipoNatureza}"));
        columnBinding.setColumnName("Natureza");
        columnBinding.setColumnClass(Object.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${valorLancamento}"));
        columnBinding.setColumnName("Valor");
        columnBinding.setColumnClass(BigDecimal.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        tableScrollPane.setViewportView(table);
        // Column 0 (conta) gets the widest share. Column 2 holds BigDecimal values shown through
        // CashCellRenderer.
        table.getColumnModel().getColumn(0).setPreferredWidth(330);
        table.getColumnModel().getColumn(2).setCellRenderer(new CashCellRenderer());

        dadosPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory
                .createLineBorder(new java.awt.Color(0, 0, 0)), "Dados do Lançamento No. " + lancamento.getNumeroLancamento())); // NOI18N
        // These combo bindings supply the choices, and the selectedItem bindings made by
        // bindSelected then pick one of these list instances for the selected row.
        bindingGroup.addBinding(SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, contas, contaComboBox));
        bindingGroup.addBinding(SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, naturezas, naturezaComboBox));

        // Each field edits the selected row and is enabled only while a row is selected.
        bindSelected("elencoConta", contaComboBox, "selectedItem");
        bindSelected("tipoNatureza", naturezaComboBox, "selectedItem");
        // The converter is attached before bindingGroup.bind runs at the end of initComponents, so
        // valorField converts between the BigDecimal value and currency text from the start.
        bindSelected("valorLancamento", valorField, "text").setConverter(converter);

        novoButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/novo.png"))); // NOI18N
        novoButton.setMnemonic(KeyEvent.VK_F7);
        novoButton.setText("<html>Novo - <u>F7</u></html>");
        novoButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                novoItem(evt);
            }
        });
        removerButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/remover.png"))); // NOI18N
        removerButton.setText("Remover");
        removerButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removerItem(evt);
            }
        });
        atualizarButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/atualizar.png"))); // NOI18N
        atualizarButton.setMnemonic(KeyEvent.VK_F5);
        atualizarButton.setText("<html>Atualizar - <u>F5</u></html>");
        atualizarButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                atualizarItens(evt);
            }
        });
        salvarButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/salvar.png"))); // NOI18N
        salvarButton.setMnemonic(KeyEvent.VK_F12);
        salvarButton.setText("<html>Salvar- <u>F12</u></html>");
        salvarButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                salvarItem(evt);
            }
        });
        fecharButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        fecharButton.setMnemonic(KeyEvent.VK_F4);
        fecharButton.setText("<html>Fechar - <u>F4</u></html>");
        fecharButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fecharJanela(evt);
            }
        });
        mensagemField.setEditable(false);
        mensagemField.setForeground(new java.awt.Color(255, 0, 0));

        GroupLayout dadosPanelLayout = new GroupLayout(dadosPanel);
        dadosPanel.setLayout(dadosPanelLayout);
        dadosPanelLayout.setAutoCreateGaps(true);
        dadosPanelLayout.setAutoCreateContainerGaps(true);
        dadosPanelLayout.setHorizontalGroup(dadosPanelLayout.createSequentialGroup()
                .addGroup(dadosPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(contaLabel)
                    .addComponent(naturezaLabel))
                .addGroup(dadosPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(contaComboBox, 0, 520, Short.MAX_VALUE)
                    .addGroup(dadosPanelLayout.createSequentialGroup()
                        .addComponent(naturezaComboBox, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
                        .addComponent(valorLabel)
                        .addComponent(valorField, GroupLayout.PREFERRED_SIZE, 128, GroupLayout.PREFERRED_SIZE))));
        dadosPanelLayout.setVerticalGroup(dadosPanelLayout.createSequentialGroup()
                .addGroup(dadosPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(contaLabel)
                    .addComponent(contaComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGroup(dadosPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(naturezaLabel)
                    .addComponent(naturezaComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(valorLabel)
                    .addComponent(valorField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(tableScrollPane, GroupLayout.DEFAULT_SIZE, 640, Short.MAX_VALUE)
                .addComponent(mensagemField)
                .addComponent(dadosPanel)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(novoButton)
                    .addComponent(removerButton)
                    .addComponent(atualizarButton)
                    .addComponent(salvarButton)
                    .addComponent(fecharButton)));
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addComponent(tableScrollPane, GroupLayout.PREFERRED_SIZE, 127, GroupLayout.PREFERRED_SIZE)
                .addComponent(mensagemField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(dadosPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(novoButton)
                    .addComponent(removerButton)
                    .addComponent(atualizarButton)
                    .addComponent(salvarButton)
                    .addComponent(fecharButton)));

        bindingGroup.bind();
        // No pack(): the caller calls setUndecorated after construction, which a displayable
        // (packed) window refuses.
        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // Centres a fixed 700x420 window. On a 1366x768 screen, for example, x = (1366 - 700) / 2
        // = 333 and y = (768 - 420) / 2 = 174.
        setBounds((screenSize.width - 700) / 2, (screenSize.height - 420) / 2, 700, 420);
        // Runs once at opening so the message field shows the balance of the items just read.
        mostrarTotais();
    }

    /**
     * Binds selectedElement.<propriedade> of the table READ_WRITE to the component property, and
     * binds the component's enabled flag READ-only to whether a row is selected. Both bindings
     * join bindingGroup and take effect only when it is bound. The value binding is returned so
     * the caller can add a converter before that happens.
     */
    private Binding bindSelected(String propriedade, javax.swing.JComponent campo, String alvo) {
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table,
                ELProperty.create("${selectedElement." + propriedade + "}"), campo, BeanProperty.create(alvo));
        bindingGroup.addBinding(binding);
        bindingGroup.addBinding(Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, table,
                ELProperty.create("${selectedElement != null}"), campo, BeanProperty.create("enabled")));
        return binding;
    }

    private LancamentoContabilItem selecionado() {
        // The row sorter can reorder the view, so the selected view row is mapped to its model
        // index before indexing itens. For example, after sorting by Valor, view row 0 may be
        // model item 2. Returns null when no row is selected.
        return table.getSelectedRow() == -1 ? null : itens.get(table.convertRowIndexToModel(table.getSelectedRow()));
    }

    private void novoItem(ActionEvent evt) {
        if (!canProceed()) {
            return;
        }
        // The lançamento is read again with find so that the new item is tied to the instance
        // managed by this dialog's entity manager rather than the caller's copy.
        manager.setItem(new LancamentoContabilItem());
        manager.startNew(manager.getEntityManager().find(LancamentoContabil.class, lancamento.getIdLancamentoContabil()));
        itens.add(manager.getItem());
        // The new item goes to the end of the model, but under sorting its view row may differ.
        // For example, sorted by conta ascending with an empty conta, it may appear as view row 0,
        // so the index is converted before selecting and scrolling.
        int row = table.convertRowIndexToView(itens.size() - 1);
        table.setRowSelectionInterval(row, row);
        table.scrollRectToVisible(table.getCellRect(row, 0, true));
        // Marks the dialog as having pending edits, which Atualizar discards through rollback.
        setEditing(true);
        mensagemField.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }

    /**
     * Removes the selected item at once, after confirmation. An item not yet saved is only dropped
     * from the list.
     */
    private void removerItem(ActionEvent evt) {
        LancamentoContabilItem item = selecionado();
        if (item == null) {
            mensagemField.setText("Selecione o lançamento a remover.");
            return;
        }
        if (UtilsSagres.perguntar(this, "Confirma a exclusão deste lançamento?", "Exclusão") != 0) {
            return;
        }
        // An item without an id was never saved, so it is only taken out of the list and editing
        // is cleared; the manager and the database are not touched.
        if (item.getIdItemLancamentoContabil() == null) {
            itens.remove(item);
            setEditing(false);
            return;
        }
        // A saved item is deleted through the manager, and gravar then saves and reloads the list
        // whether or not the save succeeds.
        manager.setItem(item);
        manager.delete();
        gravar();
    }

    /**
     * Discards every unsaved change and reads the items again.
     */
    private void atualizarItens(ActionEvent evt) {
        // gravar calls this with a null event, so the canProceed check is skipped after a save or
        // removal. A button press still asks first, and a false result keeps the pending changes.
        if (evt != null && !canProceed()) {
            return;
        }
        // Rolling back discards unsaved edits and new rows. Clearing the context makes the rerun
        // query read the stored rows instead of returning cached instances, and the new
        // transaction keeps the dialog ready for the next save.
        if (manager.getEntityManager().getTransaction().isActive()) {
            manager.getEntityManager().getTransaction().rollback();
        }
        manager.getEntityManager().clear();
        manager.getEntityManager().getTransaction().begin();
        // The list is refilled in place, since the table binding observes this instance.
        itens.clear();
        itens.addAll(manager.runQuery(query));
        setEditing(false);
        mostrarTotais();
    }

    /**
     * Débitos (natureza 1) and créditos must match for the lançamento to pass
     * CriticaValidator; an unbalanced lançamento is only signalled here.
     */
    private void mostrarTotais() {
        // compareTo is used instead of equals because BigDecimal.equals also compares scale. For
        // example, debits of 100.00 against credits of 60.00 + 40.0 = 100.00 give a difference of
        // zero, so the instruction message is shown.
        BigDecimal debitos = BigDecimal.ZERO;
        BigDecimal creditos = BigDecimal.ZERO;
        for (LancamentoContabilItem item : itens) {
            // Rows still being filled in (no natureza or no value yet) add nothing to either
            // total.
            if (item.getTipoNatureza() == null || item.getValorLancamento() == null) {
                continue;
            }
            // Only natureza number 1 counts as debit; every other number is added to the credits.
            if (item.getTipoNatureza().getNumero().intValue() == 1) {
                debitos = debitos.add(item.getValorLancamento());
            } else {
                creditos = creditos.add(item.getValorLancamento());
            }
        }
        if (debitos.compareTo(creditos) != 0) {
            mensagemField.setText("Atenção! Débitos (R$ " + converter.convertForward(debitos) + ") diferem dos créditos (R$ "
                    + converter.convertForward(creditos) + ").");
        } else {
            mensagemField.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
        }
    }

    private void salvarItem(ActionEvent evt) {
        LancamentoContabilItem item = selecionado();
        if (item == null) {
            mensagemField.setText("Selecione o lançamento a salvar.");
            return;
        }
        manager.setItem(item);
        // validate returns null when the item is acceptable; otherwise the returned text is shown
        // and nothing is saved.
        String message = manager.validate();
        if (message != null) {
            JOptionPane.showMessageDialog(this, message, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
            return;
        }
        gravar();
    }

    private void gravar() {
        // The failure text is held until after atualizarItens, because that reload calls
        // mostrarTotais, which would overwrite any message written earlier.
        String texto = null;
        try {
            manager.save();
        } catch (Exception e) {
            logger.error(getClass().getName() + " - metodo gravar", e);
            errorLogger.report(getClass().getName() + " - metodo gravar", e);
            texto = "Não foi possível efetivar operação.";
        }
        // The list is reloaded on success and on failure alike; after a failure, the rollback
        // inside atualizarItens drops the change that could not be saved.
        atualizarItens(null);
        if (texto != null) {
            mensagemField.setText(texto);
        }
    }

    private void fecharJanela(ActionEvent evt) {
        // If canProceed returns false, the dialog stays open with its transaction and edits
        // intact.
        if (!canProceed()) {
            return;
        }
        if (manager.getEntityManager().getTransaction().isActive()) {
            manager.getEntityManager().getTransaction().rollback();
        }
        // The entity manager is closed here, so the dialog cannot run further queries once this
        // point is reached.
        manager.getEntityManager().close();
        dispose();
    }

    private BindingGroup bindingGroup;
    /**
     * Built once in initComponents and rerun by atualizarItens.
     */
    private Query query;
    private List<br.gov.pi.tce.sagres.entity.v2012.ElencoConta> contas;
    private List<br.gov.pi.tce.sagres.entity.v2012.TipoNatureza> naturezas;
    /**
     * The instance observed by the table binding. It is refilled in place and never reassigned, or
     * the table would stop following it.
     */
    private List<LancamentoContabilItem> itens;
    private JScrollPane tableScrollPane;
    private JTable table;
    private JPanel dadosPanel;
    private JLabel contaLabel;
    private JComboBox contaComboBox;
    private JLabel naturezaLabel;
    private JComboBox naturezaComboBox;
    private JLabel valorLabel;
    private JTextField valorField;
    private JTextField mensagemField;
    private JButton novoButton;
    private JButton removerButton;
    private JButton atualizarButton;
    private JButton salvarButton;
    private JButton fecharButton;
}
