/*
 * Edits the estornos of the pagamentos of one empenho. It begins a transaction when opened and
 * lists only the estornos whose empenho has the given id. The fields below the table are bound to
 * the selected row. Novo adds an unsaved row to the shared list, while Salvar and Remover commit
 * at once through gravar. Gravar always ends with atualizarEstornos, which rolls back, clears the
 * persistence context, opens a new transaction and reloads. Closing the window rolls back whatever
 * is pending and closes the entity manager.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import br.gov.pi.tce.sagres.entity.v2012.Empenho;
import br.gov.pi.tce.sagres.entity.v2012.PagamentoEstorno;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.persistence.PagamentoEstornoManager;
import br.gov.pi.tce.sagres.utils.BaseDialog;
import br.gov.pi.tce.sagres.utils.CashCellRenderer;
import br.gov.pi.tce.sagres.utils.CurrencyConverter;
import br.gov.pi.tce.sagres.utils.DateCellRenderer;
import br.gov.pi.tce.sagres.utils.ErrorReporter;
import br.gov.pi.tce.sagres.utilssagres.UtilsSagres;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.persistence.Query;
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
import org.jdesktop.swingx.JXDatePicker;

/**
 * Window for the estorno records of the pagamentos of an empenho. The fields below
 * the table edit the selected row.
 */
public class PagamentoEstornoDialog extends BaseDialog {

    /**
     * Owns the entity manager and holds the PagamentoEstorno being saved or deleted.
     */
    private PagamentoEstornoManager manager = new PagamentoEstornoManager();
    private Logger logger = Logger.getLogger(PagamentoEstornoDialog.class);
    /**
     * Receives failures from gravar, tagged with MainFrame.unidadeGestora's descrição read when
     * the dialog is built.
     */
    private ErrorReporter errorLogger = new ErrorReporter(MainFrame.unidadeGestora.getDescricao());
    /**
     * Sets the filter of the list query and is the owner given to every new estorno.
     */
    private Empenho empenho;

    /**
     * A null empenho throws before any transaction is begun. The frame goes to configure, and
     * parent and modal go to the base dialog.
     */
    public PagamentoEstornoDialog(Empenho empenho, JFrame frame, java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        if (empenho == null) {
            throw new IllegalArgumentException("O empenho não pode ser nulo.");
        }
        this.empenho = empenho;
        // Begun before initComponents runs the query, and kept open until gravar,
        // atualizarEstornos or fecharJanela ends it.
        manager.getEntityManager().getTransaction().begin();
        initComponents();
        super.configure(frame, manager);
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        bindingGroup = new BindingGroup();
        // The empenho id is bound once here. Every reload reruns this same query, so the dialog
        // never lists another empenho's estornos.
        query = manager.getEntityManager().createQuery(
                "SELECT g FROM PagamentoEstorno g WHERE g.empenho.idEmpenhos = :idEmpenho order by g.numeroEstorno")
                .setParameter("idEmpenho", empenho.getIdEmpenhos());
        // Observable so the table follows adds, removes and refills of this list.
        estornos = ObservableCollections.observableList(query.getResultList());

        tableScrollPane = new JScrollPane();
        table = new JTable();
        dadosPanel = new JPanel();
        numeroEstornoLabel = new JLabel("No. Estorno:");
        numeroEstornoField = new JTextField();
        dataLabel = new JLabel("Data:");
        dataPicker = new JXDatePicker();
        valorLabel = new JLabel("Valor: R$");
        valorField = new JTextField();
        descricaoLabel = new JLabel("Descrição:");
        descricaoScroll = new JScrollPane();
        descricaoArea = new JTextArea();
        mensagemField = new JTextField();
        novoButton = new JButton();
        removerButton = new JButton();
        atualizarButton = new JButton();
        salvarButton = new JButton();
        fecharButton = new JButton();

        // Closing from the title bar does nothing by itself; it goes through fecharJanela, which
        // may refuse and which rolls back before disposing.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                fecharJanela(null);
            }
        });

        // With the sorter on, view rows differ from list indices, so selecionado and novoEstorno
        // convert between them.
        table.setAutoCreateRowSorter(true);
        table.getTableHeader().setReorderingAllowed(false);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, estornos, table);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${numeroEstorno}"));
        columnBinding.setColumnName("No. Estorno");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${dataEstorno}"));
        columnBinding.setColumnName("Data");
        columnBinding.setColumnClass(Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${valorEstorno}"));
        columnBinding.setColumnName("Valor Estorno");
        columnBinding.setColumnClass(BigDecimal.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        tableScrollPane.setViewportView(table);
        // Column reordering is disabled, so indices 1 and 2 always mean Data and Valor Estorno.
        table.getColumnModel().getColumn(1).setCellRenderer(new DateCellRenderer());
        table.getColumnModel().getColumn(2).setCellRenderer(new CashCellRenderer());

        dadosPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory
                .createLineBorder(new java.awt.Color(0, 0, 0)), "Dados do Estorno do Pagamento")); // NOI18N
        dataPicker.setFormats(new String[] {"dd/MM/yyyy"});
        descricaoArea.setColumns(20);
        descricaoArea.setRows(4);
        descricaoArea.setLineWrap(true);
        descricaoArea.setWrapStyleWord(true);
        descricaoScroll.setViewportView(descricaoArea);

        // Each field edits the selected row and is enabled only while a row is selected.
        bindSelected("numeroEstorno", numeroEstornoField, "text");
        bindSelected("dataEstorno", dataPicker, "date");
        // The returned binding gets the currency converter for valorEstorno. It is still unbound
        // at this point, since bindingGroup.bind() runs only at the end.
        bindSelected("valorEstorno", valorField, "text").setConverter(new CurrencyConverter());
        bindSelected("descricao", descricaoArea, "text");

        novoButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/novo.png"))); // NOI18N
        novoButton.setMnemonic(KeyEvent.VK_F7);
        novoButton.setText("<html>Novo - <u>F7</u></html>");
        novoButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                novoEstorno(evt);
            }
        });
        removerButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/remover.png"))); // NOI18N
        removerButton.setText("Remover");
        removerButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removerEstorno(evt);
            }
        });
        atualizarButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/atualizar.png"))); // NOI18N
        atualizarButton.setMnemonic(KeyEvent.VK_F5);
        atualizarButton.setText("<html>Atualizar - <u>F5</u></html>");
        atualizarButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                atualizarEstornos(evt);
            }
        });
        salvarButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/salvar.png"))); // NOI18N
        salvarButton.setMnemonic(KeyEvent.VK_F12);
        salvarButton.setText("<html>Salvar- <u>F12</u></html>");
        salvarButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                salvarEstorno(evt);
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
                    .addComponent(numeroEstornoLabel)
                    .addComponent(dataLabel)
                    .addComponent(descricaoLabel))
                .addGroup(dadosPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(dadosPanelLayout.createSequentialGroup()
                        .addComponent(numeroEstornoField, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE)
                        .addComponent(valorLabel)
                        .addComponent(valorField, GroupLayout.PREFERRED_SIZE, 128, GroupLayout.PREFERRED_SIZE))
                    .addComponent(dataPicker, GroupLayout.PREFERRED_SIZE, 163, GroupLayout.PREFERRED_SIZE)
                    .addComponent(descricaoScroll, GroupLayout.DEFAULT_SIZE, 520, Short.MAX_VALUE)));
        dadosPanelLayout.setVerticalGroup(dadosPanelLayout.createSequentialGroup()
                .addGroup(dadosPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(numeroEstornoLabel)
                    .addComponent(numeroEstornoField)
                    .addComponent(valorLabel)
                    .addComponent(valorField))
                .addGroup(dadosPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(dataLabel)
                    .addComponent(dataPicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGroup(dadosPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(descricaoLabel)
                    .addComponent(descricaoScroll, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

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

        // Binds every binding added above. pack and centring follow because they need the finished
        // layout.
        bindingGroup.bind();
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Adds two bindings for one field: a READ_WRITE link between the field and the given property
     * of the selected row, and a READ link that enables the field only while a row is selected. It
     * returns the first so the caller can adjust it.
     */
    private Binding bindSelected(String propriedade, javax.swing.JComponent campo, String alvo) {
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table,
                ELProperty.create("${selectedElement." + propriedade + "}"), campo, BeanProperty.create(alvo));
        bindingGroup.addBinding(binding);
        bindingGroup.addBinding(Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, table,
                ELProperty.create("${selectedElement != null}"), campo, BeanProperty.create("enabled")));
        return binding;
    }

    /**
     * Returns null when no row is selected. Otherwise it maps the view row to the list index,
     * since the sorter may reorder rows.
     */
    private PagamentoEstorno selecionado() {
        return table.getSelectedRow() == -1 ? null : estornos.get(table.convertRowIndexToModel(table.getSelectedRow()));
    }

    private void novoEstorno(ActionEvent evt) {
        if (!canProceed()) {
            return;
        }
        // The new estorno is held by the manager before startNew fills it.
        manager.setPagamentoEstorno(new PagamentoEstorno());
        // find returns the Empenho managed by this entity manager, not the instance passed to the
        // constructor, so the new estorno refers to an entity in the current persistence context.
        manager.startNew(manager.getEntityManager().find(Empenho.class, empenho.getIdEmpenhos()));
        estornos.add(manager.getPagamentoEstorno());
        // The new row is last in the list but may sort to any view row. With 3 estornos, for
        // example, it is list index 3, which convertRowIndexToView maps to wherever the sort
        // placed it.
        int row = table.convertRowIndexToView(estornos.size() - 1);
        table.setRowSelectionInterval(row, row);
        table.scrollRectToVisible(table.getCellRect(row, 0, true));
        // Marks the dialog as being in the middle of an unsaved edit; atualizarEstornos clears
        // this mark.
        setEditing(true);
        mensagemField.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }

    /**
     * Removes the selected estorno at once, after confirmation. An estorno not yet saved is only
     * dropped from the list.
     */
    private void removerEstorno(ActionEvent evt) {
        PagamentoEstorno estorno = selecionado();
        if (estorno == null) {
            mensagemField.setText("Selecione o estorno a remover.");
            return;
        }
        // Only an answer of 0 goes on to the removal; any other answer leaves everything
        // unchanged.
        if (UtilsSagres.perguntar(this, "Confirma a exclusão deste estorno de pagamento?", "Exclusão") != 0) {
            return;
        }
        // A null id means the row was added by Novo and never saved, so there is nothing to delete
        // in the database.
        if (estorno.getIdPagamentoEstorno() == null) {
            estornos.remove(estorno);
            setEditing(false);
            return;
        }
        manager.setPagamentoEstorno(estorno);
        manager.delete();
        // The delete is committed right away. The reload inside gravar then drops the row from the
        // table.
        gravar();
    }

    /**
     * Discards every unsaved change and reads the estornos again.
     */
    private void atualizarEstornos(ActionEvent evt) {
        // A null event means an internal call from gravar, which skips the canProceed() check.
        if (evt != null && !canProceed()) {
            return;
        }
        // Pending changes are thrown away by the rollback. clear then detaches every loaded
        // entity, so the rerun query reads fresh rows in a new transaction.
        if (manager.getEntityManager().getTransaction().isActive()) {
            manager.getEntityManager().getTransaction().rollback();
        }
        manager.getEntityManager().clear();
        manager.getEntityManager().getTransaction().begin();
        // The list is refilled in place, since the table binding observes this instance.
        estornos.clear();
        // Refilled in place rather than replaced, because the table binding observes this list
        // instance.
        estornos.addAll(manager.runQuery(query));
        setEditing(false);
        mensagemField.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    private void salvarEstorno(ActionEvent evt) {
        PagamentoEstorno estorno = selecionado();
        // With no selection there is nothing to validate or save, only a hint.
        if (estorno == null) {
            mensagemField.setText("Selecione o estorno a salvar.");
            return;
        }
        manager.setPagamentoEstorno(estorno);
        // The manager returns null when the estorno is valid; any other value is shown and stops
        // the save.
        String message = manager.validate();
        if (message != null) {
            JOptionPane.showMessageDialog(this, message, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
            return;
        }
        gravar();
    }

    /**
     * Commits through the manager, then reloads. Any exception is logged, reported and turned into
     * the failure text instead of being rethrown.
     */
    private void gravar() {
        String texto = "Transação concluída com sucesso.";
        try {
            manager.save();
        } catch (Exception e) {
            logger.error(getClass().getName() + " - metodo gravar", e);
            errorLogger.report(getClass().getName() + " - metodo gravar", e);
            texto = "Não foi possível efetivar operação.";
        }
        // The reload runs after success and after failure alike, so the table always matches what
        // the database holds. The message is set afterwards because the reload overwrites
        // mensagemField with its hint.
        atualizarEstornos(null);
        mensagemField.setText(texto);
    }

    private void fecharJanela(ActionEvent evt) {
        if (!canProceed()) {
            return;
        }
        // A transaction may still be active here, and it is rolled back so nothing unsaved is
        // committed when the entity manager is closed.
        if (manager.getEntityManager().getTransaction().isActive()) {
            manager.getEntityManager().getTransaction().rollback();
        }
        manager.getEntityManager().close();
        dispose();
    }

    /**
     * Holds every binding built in initComponents and bindSelected, all bound together by one bind
     * call.
     */
    private BindingGroup bindingGroup;
    /**
     * Built once in initComponents and reused by atualizarEstornos.
     */
    private Query query;
    /**
     * The observable list behind the table, refilled in place on every reload.
     */
    private List<PagamentoEstorno> estornos;
    private JScrollPane tableScrollPane;
    private JTable table;
    private JPanel dadosPanel;
    private JLabel numeroEstornoLabel;
    private JTextField numeroEstornoField;
    private JLabel dataLabel;
    private JXDatePicker dataPicker;
    private JLabel valorLabel;
    private JTextField valorField;
    private JLabel descricaoLabel;
    private JScrollPane descricaoScroll;
    private JTextArea descricaoArea;
    private JTextField mensagemField;
    private JButton novoButton;
    private JButton removerButton;
    private JButton atualizarButton;
    private JButton salvarButton;
    private JButton fecharButton;
}
