/*
 * Edits one payment of an empenho in a modal Swing dialog built on a PagamentoManager, whose
 * entity manager keeps a single transaction open for the dialog's whole life. The constructor
 * begins that transaction and loads the account and funding-source lookup lists. It then either
 * re-reads the given Pagamento by id or creates one linked to the empenho, and last binds the
 * fields to it through the manager. Salvar validates before calling gravar, and Remover asks for
 * confirmation and deletes before calling gravar; gravar saves and tells the DataListener. Every
 * exit, the window's close button included, ends in fechar, which rolls back a still-open
 * transaction, closes the entity manager and disposes the dialog.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import br.gov.pi.tce.sagres.entity.v2012.Empenho;
import br.gov.pi.tce.sagres.entity.v2012.Pagamento;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.persistence.PagamentoManager;
import br.gov.pi.tce.sagres.utils.BaseDialog;
import br.gov.pi.tce.sagres.utils.CurrencyConverter;
import br.gov.pi.tce.sagres.utils.DataListener;
import br.gov.pi.tce.sagres.utils.ErrorReporter;
import br.gov.pi.tce.sagres.utilssagres.UtilsSagres;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.SwingBindings;
import org.jdesktop.swingx.JXDatePicker;

/**
 * Modal form for one Pagamento of an empenho. A null pagamento opens a new record. Saving or
 * removing notifies the listener with the Pagamento and closes the form.
 */
public class PagamentoForm extends BaseDialog {

    /**
     * Every query, find and save of this dialog goes through this manager's entity manager, and
     * fechar closes that entity manager, so one instance serves exactly one dialog.
     */
    private PagamentoManager manager = new PagamentoManager();
    private Logger logger = Logger.getLogger(PagamentoForm.class);
    /**
     * Built during construction from MainFrame.unidadeGestora, so that static must be set before
     * any form is created, or getDescricao throws a NullPointerException.
     */
    private ErrorReporter errorLogger = new ErrorReporter(MainFrame.unidadeGestora.getDescricao());
    /**
     * Optional; while it stays null, gravar saves without notifying anyone.
     */
    private DataListener listener;
    /**
     * The instance managed by this form's entity manager, never the caller's pagamentoInicial
     * object, so the caller sees the edits only through the listener after a save.
     */
    private Pagamento pagamento;

    public PagamentoForm(Pagamento pagamentoInicial, Empenho empenho, JFrame frame, java.awt.Frame owner, boolean modal) {
        super(owner, modal);
        // Begun before any query, so the lookups, the find and the later save all run in one
        // transaction, which fechar rolls back if it is still active.
        manager.getEntityManager().getTransaction().begin();
        // The lookup lists are read first, so the record read below shares their instances and
        // the combos show its current choice.
        initComponents();
        super.configure(frame, manager);
        if (pagamentoInicial != null) {
            // Re-read by id so the record belongs to this dialog's entity manager; only the id of
            // pagamentoInicial is used, and its other state is ignored.
            pagamento = manager.getEntityManager().find(Pagamento.class, pagamentoInicial.getIdPagamentos());
            manager.setPagamento(pagamento);
        } else {
            // For a new record, startNew receives the empenho re-read in this entity manager
            // rather than the caller's instance; the empenho argument is read only on this path.
            pagamento = new Pagamento();
            manager.setPagamento(pagamento);
            manager.startNew(manager.getEntityManager().find(Empenho.class, empenho.getIdEmpenhos()));
            // A record not yet stored has nothing to delete, and it starts marked as editing, just
            // like a record the user has changed.
            removerButton.setEnabled(false);
            setEditing(true);
        }
        // getEmpenho() must not be null here, so for a new record startNew has to have linked the
        // empenho. The competência text is the month, a slash and the year with no padding, so
        // month 3 shows as "3/" followed by the year.
        empenhoField.setText(pagamento.getEmpenho().getNumeroEmpenho());
        competenciaField.setText(pagamento.getMesReferencia() + "/" + pagamento.getAnoReferencia());
        // Runs last, once pagamento is fixed on both paths, so the fields show the loaded or the
        // new record.
        bind();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        // Holds only the two combo item bindings; the field bindings are handed to the manager in
        // bind().
        bindingGroup = new BindingGroup();
        // Both lists are read through this form's entity manager inside the open transaction,
        // sorted by account number and by source number, and wrapped as observable lists for the
        // combo bindings.
        contas = ObservableCollections.observableList(manager.getEntityManager()
                .createQuery("SELECT g FROM CadastroConta g order by g.numeroConta").getResultList());
        fontesRecurso = ObservableCollections.observableList(manager.getEntityManager()
                .createQuery("SELECT g FROM TipoFonteRecurso g order by g.numero").getResultList());

        dadosPanel = new JPanel();
        empenhoLabel = new JLabel("Empenho:");
        empenhoField = new JTextField();
        competenciaLabel = new JLabel("Competência:");
        competenciaField = new JTextField();
        numeroLabel = new JLabel("No. Parcela:");
        numeroField = new JTextField();
        sequencialLabel = new JLabel("No. Sequencial:");
        sequencialField = new JTextField();
        dataLabel = new JLabel("Data:");
        dataPicker = new JXDatePicker();
        valorLabel = new JLabel("Valor: R$");
        valorField = new JTextField();
        contaLabel = new JLabel("Conta Pagadora:");
        contaComboBox = new JComboBox();
        fonteRecursoLabel = new JLabel("Fonte Recurso:");
        fonteRecursoComboBox = new JComboBox();
        chequeLabel = new JLabel("No. Cheque:");
        chequeField = new JTextField();
        debitoLabel = new JLabel("No. Débito Aut.:");
        debitoField = new JTextField();
        bancoLabel = new JLabel("Banco Crédito:");
        bancoField = new JTextField();
        agenciaLabel = new JLabel("Agência Crédito:");
        agenciaField = new JTextField();
        contaCreditoLabel = new JLabel("Conta Crédito:");
        contaCreditoField = new JTextField();
        mensagemField = new JTextField();
        removerButton = new JButton();
        salvarButton = new JButton();
        fecharButton = new JButton();

        // The title-bar close is routed to fechar, so the window never closes without the rollback
        // and the entity manager close done there, and canProceed can still veto it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                fechar(null);
            }
        });

        dadosPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Dados do Pagamento"));
        empenhoField.setEditable(false);
        competenciaField.setEditable(false);
        dataPicker.setFormats(new String[] {"dd/MM/yyyy"});
        // READ_WRITE item bindings fill each combo from its list. They are bound at once, before
        // bind() sets selectedItem, so the record's current choice is already among the combo
        // items.
        bindingGroup.addBinding(SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, contas, contaComboBox));
        bindingGroup.addBinding(SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, fontesRecurso, fonteRecursoComboBox));
        bindingGroup.bind();

        removerButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/remover.png"))); // NOI18N
        removerButton.setText("Remover");
        removerButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                remover(evt);
            }
        });
        salvarButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/salvar.png"))); // NOI18N
        salvarButton.setMnemonic(KeyEvent.VK_F12);
        salvarButton.setText("<html>Salvar- <u>F12</u></html>");
        salvarButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                salvar(evt);
            }
        });
        fecharButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        fecharButton.setMnemonic(KeyEvent.VK_F4);
        fecharButton.setText("<html>Fechar - <u>F4</u></html>");
        fecharButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fechar(evt);
            }
        });
        mensagemField.setEditable(false);
        mensagemField.setForeground(new java.awt.Color(255, 0, 0));
        // Read-only red hint line below the panel; nothing else in this class changes its text.
        mensagemField.setText("Preencha os campos e clique em 'Salvar'.");

        // One label/field pair per row, in display order (13 rows). To add a field to the panel,
        // add a pair here; the layout loop below needs no change.
        JComponent[][] linhas = {{empenhoLabel, empenhoField}, {competenciaLabel, competenciaField},
            {numeroLabel, numeroField}, {sequencialLabel, sequencialField}, {dataLabel, dataPicker}, {valorLabel, valorField},
            {contaLabel, contaComboBox}, {fonteRecursoLabel, fonteRecursoComboBox}, {chequeLabel, chequeField},
            {debitoLabel, debitoField}, {bancoLabel, bancoField}, {agenciaLabel, agenciaField}, {contaCreditoLabel, contaCreditoField}};
        GroupLayout dadosPanelLayout = new GroupLayout(dadosPanel);
        dadosPanel.setLayout(dadosPanelLayout);
        dadosPanelLayout.setAutoCreateGaps(true);
        dadosPanelLayout.setAutoCreateContainerGaps(true);
        GroupLayout.ParallelGroup rotulos = dadosPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING);
        GroupLayout.ParallelGroup campos = dadosPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.SequentialGroup verticais = dadosPanelLayout.createSequentialGroup();
        // For each row, the label joins a right-aligned column and the field joins a left-aligned
        // column with a preferred width of 300 that stretches without limit. Vertically, the label
        // and field share a row in which the field keeps its preferred height.
        for (JComponent[] linha : linhas) {
            rotulos.addComponent(linha[0]);
            campos.addComponent(linha[1], GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE);
            verticais.addGroup(dadosPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(linha[0]).addComponent(linha[1], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));
        }
        // Horizontally, the label column comes before the field column; vertically, the rows stack
        // in the order of linhas.
        dadosPanelLayout.setHorizontalGroup(dadosPanelLayout.createSequentialGroup().addGroup(rotulos).addGroup(campos));
        dadosPanelLayout.setVerticalGroup(verticais);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // TRAILING alignment pushes the button row to the right edge under the panel and the
        // message field.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(dadosPanel)
                .addComponent(mensagemField)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(removerButton)
                    .addComponent(salvarButton)
                    .addComponent(fecharButton)));
        // The panel and the message keep their preferred heights, and the three buttons line up on
        // their text baseline.
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addComponent(dadosPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(mensagemField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(removerButton)
                    .addComponent(salvarButton)
                    .addComponent(fecharButton)));

        // pack sizes the dialog from the layouts first, so centering with a null argument places
        // the already sized window in the middle of the screen.
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Binds the fields to the record being edited; any later change marks the form as editing.
     */
    private void bind() {
        // Each call pairs a Pagamento property with a component property. valorPagamento is the
        // only one passed through CurrencyConverter, and the credit-account field maps to
        // numeroConta; manager.bind() follows once every pair is registered.
        manager.addBinding(pagamento, "numeroParcela", numeroField, "text");
        manager.addBinding(pagamento, "numeroSequencialPagamento", sequencialField, "text");
        manager.addBinding(pagamento, "dataPagamento", dataPicker, "date");
        manager.addBinding(pagamento, "valorPagamento", valorField, "text", new CurrencyConverter());
        manager.addBinding(pagamento, "cadastroConta", contaComboBox, "selectedItem");
        manager.addBinding(pagamento, "tipoFonteRecurso", fonteRecursoComboBox, "selectedItem");
        manager.addBinding(pagamento, "numeroCheque", chequeField, "text");
        manager.addBinding(pagamento, "numeroDebitoAutomatico", debitoField, "text");
        manager.addBinding(pagamento, "numeroBanco", bancoField, "text");
        manager.addBinding(pagamento, "numeroAgencia", agenciaField, "text");
        manager.addBinding(pagamento, "numeroConta", contaCreditoField, "text");
        manager.bind();
        // Added after manager.bind(), so it only sees changes made after the fields are bound. Any
        // property change, from the user or from code, sets the editing flag, and nothing removes
        // the listener.
        pagamento.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                setEditing(true);
            }
        });
    }

    /**
     * Must be set before the user saves or removes for the notification to happen; a later call
     * replaces the earlier listener.
     */
    public void setDataListener(DataListener listener) {
        this.listener = listener;
    }

    private void salvar(ActionEvent evt) {
        // validate returns null when the record is acceptable and otherwise a message for the
        // user. On a message, the dialog stays open with the transaction untouched so the user can
        // correct the data and save again.
        String s = manager.validate();
        if (s != null) {
            JOptionPane.showMessageDialog(this, s, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
            return;
        }
        gravar();
    }

    private void remover(ActionEvent evt) {
        // Only a return of 0 from perguntar counts as confirmation; any other answer leaves the
        // record and the dialog unchanged.
        if (UtilsSagres.perguntar(this, "Confirma a exclusão deste pagamento?", "Exclusão") != 0) {
            return;
        }
        // delete runs first and gravar's save follows, so a removal takes the same save path as an
        // insert or an update; the listener still receives the removed pagamento.
        manager.delete();
        gravar();
    }

    /**
     * Commits the pending insert, update or removal. On success the listener is told and the form
     * closes; on failure nothing is kept and the form closes after the message.
     */
    private void gravar() {
        try {
            // Editing is cleared on both paths before fechar, so the close at the end is reached
            // with the form no longer marked as editing.
            manager.save();
            setEditing(false);
            if (listener != null) {
                listener.accept(pagamento);
            }
        } catch (Exception e) {
            // The failure is written to the log4j logger and to the ErrorReporter, and the user
            // sees a generic message; the exception is not rethrown.
            logger.error(getClass().getName() + " - metodo gravar", e);
            errorLogger.report(getClass().getName() + " - metodo gravar", e);
            JOptionPane.showMessageDialog(this, "Não foi possível efetivar operação.", "Erro", JOptionPane.ERROR_MESSAGE);
            setEditing(false);
        }
        // Runs after success and failure alike, so every save attempt ends the dialog unless
        // canProceed vetoes the close.
        fechar(null);
    }

    private void fechar(ActionEvent evt) {
        // If canProceed refuses, the dialog stays open with its transaction and entity manager
        // still live.
        if (!canProceed()) {
            return;
        }
        // If the transaction begun in the constructor is still active at this point, its pending
        // changes are rolled back rather than kept.
        if (manager.getEntityManager().getTransaction().isActive()) {
            manager.getEntityManager().getTransaction().rollback();
        }
        // Closed on every completed close, so a disposed form cannot be used again; create a new
        // form for each record.
        manager.getEntityManager().close();
        dispose();
    }

    private BindingGroup bindingGroup;
    /**
     * CadastroConta instances managed by this form's entity manager; these are the items of
     * contaComboBox.
     */
    private List<br.gov.pi.tce.sagres.entity.v2012.CadastroConta> contas;
    /**
     * TipoFonteRecurso instances managed by this form's entity manager; these are the items of
     * fonteRecursoComboBox.
     */
    private List<br.gov.pi.tce.sagres.entity.v2012.TipoFonteRecurso> fontesRecurso;
    private JPanel dadosPanel;
    private JLabel empenhoLabel;
    private JTextField empenhoField;
    private JLabel competenciaLabel;
    private JTextField competenciaField;
    private JLabel numeroLabel;
    private JTextField numeroField;
    private JLabel sequencialLabel;
    private JTextField sequencialField;
    private JLabel dataLabel;
    private JXDatePicker dataPicker;
    private JLabel valorLabel;
    private JTextField valorField;
    private JLabel contaLabel;
    private JComboBox contaComboBox;
    private JLabel fonteRecursoLabel;
    private JComboBox fonteRecursoComboBox;
    private JLabel chequeLabel;
    private JTextField chequeField;
    private JLabel debitoLabel;
    private JTextField debitoField;
    private JLabel bancoLabel;
    private JTextField bancoField;
    private JLabel agenciaLabel;
    private JTextField agenciaField;
    private JLabel contaCreditoLabel;
    private JTextField contaCreditoField;
    private JTextField mensagemField;
    private JButton removerButton;
    private JButton salvarButton;
    private JButton fecharButton;
}
