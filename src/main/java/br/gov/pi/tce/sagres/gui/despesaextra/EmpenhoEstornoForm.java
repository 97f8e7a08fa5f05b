/*
 * Edits, creates or removes one EmpenhoEstorno in a modal dialog backed by its own
 * EmpenhoEstornoManager, whose EntityManager holds a transaction from construction until fechar.
 * The constructor reloads the given estorno or starts a new one for the empenho, fills the
 * read-only empenho and competência fields and calls bind. bind connects the número, data, valor
 * and descrição fields to the record through a BindingGroup. Salvar relies on manager.validate
 * alone, Remover deletes after confirmation, and both end in gravar, which notifies the
 * DataListener and closes through fechar, where any active transaction is rolled back and the
 * EntityManager closed.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import br.gov.pi.tce.sagres.entity.v2012.Empenho;
import br.gov.pi.tce.sagres.entity.v2012.EmpenhoEstorno;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.persistence.EmpenhoEstornoManager;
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

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.swingx.JXDatePicker;

/**
 * Modal form for one EmpenhoEstorno (anulação) of an empenho. A null estorno opens a new record.
 * Saving or removing notifies the listener with the EmpenhoEstorno and closes the form.
 */
public class EmpenhoEstornoForm extends BaseDialog {

    /**
     * Created with the form and used by it alone; fechar closes its EntityManager, which ends the
     * form's life.
     */
    private EmpenhoEstornoManager manager = new EmpenhoEstornoManager();
    private Logger logger = Logger.getLogger(EmpenhoEstornoForm.class);
    /**
     * Built from MainFrame.unidadeGestora at construction, so that field must not be null by then.
     */
    private ErrorReporter errorLogger = new ErrorReporter(MainFrame.unidadeGestora.getDescricao());
    private DataListener listener;
    private EmpenhoEstorno estorno;

    /**
     * When estornoInicial is given the empenho argument is ignored; otherwise the id of empenho is
     * what the new estorno starts from.
     */
    public EmpenhoEstornoForm(EmpenhoEstorno estornoInicial, Empenho empenho, JFrame frame, java.awt.Frame owner, boolean modal) {
        super(owner, modal);
        // Begun first so the lookups and every later change or deletion run in one transaction
        // that stays open while the dialog is shown.
        manager.getEntityManager().getTransaction().begin();
        initComponents();
        super.configure(frame, manager);
        if (estornoInicial != null) {
            // Reloading by id makes the edited object the one managed by this EntityManager; that
            // object, not estornoInicial, is later handed to the listener.
            estorno = manager.getEntityManager().find(EmpenhoEstorno.class, estornoInicial.getIdEmpenhoEstorno());
            manager.setEstorno(estorno);
        } else {
            estorno = new EmpenhoEstorno();
            manager.setEstorno(estorno);
            // The Empenho is fetched in this EntityManager so that startNew links the new estorno
            // to an instance managed here.
            manager.startNew(manager.getEntityManager().find(Empenho.class, empenho.getIdEmpenhos()));
            // A new estorno has nothing stored to remove, and it counts as editing from the start.
            removerButton.setEnabled(false);
            setEditing(true);
        }
        empenhoField.setText(estorno.getEmpenho().getNumeroEmpenho());
        // No padding: month 3 prints as 3/ and then the year.
        competenciaField.setText(estorno.getMesReferencia() + "/" + estorno.getAnoReferencia());
        bind();
    }

    private void initComponents() {
        // Created before the components because bind, called later from the constructor, adds
        // every field binding to this group.
        bindingGroup = new BindingGroup();

        dadosPanel = new JPanel();
        empenhoLabel = new JLabel("Empenho:");
        empenhoField = new JTextField();
        competenciaLabel = new JLabel("Competência:");
        competenciaField = new JTextField();
        numeroLabel = new JLabel("No. Estorno:");
        numeroField = new JTextField();
        dataLabel = new JLabel("Data:");
        dataPicker = new JXDatePicker();
        valorLabel = new JLabel("Valor: R$");
        valorField = new JTextField();
        descricaoLabel = new JLabel("Descrição:");
        descricaoScrollPane = new javax.swing.JScrollPane();
        descricaoTextArea = new javax.swing.JTextArea();
        mensagemField = new JTextField();
        removerButton = new JButton();
        salvarButton = new JButton();
        fecharButton = new JButton();

        // Closing with the window's button is routed to fechar, so the same canProceed check,
        // rollback and EntityManager close apply as with Fechar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                fechar(null);
            }
        });

        dadosPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Dados do Estorno do Empenho"));
        empenhoField.setEditable(false);
        competenciaField.setEditable(false);
        dataPicker.setFormats(new String[] {"dd/MM/yyyy"});
        // Four word-wrapped rows inside a scroll pane; the scroll pane, not the text area, is the
        // row's field in the layout below.
        descricaoTextArea.setColumns(20);
        descricaoTextArea.setRows(4);
        descricaoTextArea.setLineWrap(true);
        descricaoTextArea.setWrapStyleWord(true);
        descricaoScrollPane.setViewportView(descricaoTextArea);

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
        mensagemField.setText("Preencha os campos e clique em 'Salvar'.");

        // The descrição row holds the scroll pane; like every row it keeps its preferred height,
        // which is the text area's four rows.
        JComponent[][] linhas = {{empenhoLabel, empenhoField}, {competenciaLabel, competenciaField},
            {numeroLabel, numeroField}, {dataLabel, dataPicker}, {valorLabel, valorField},
            {descricaoLabel, descricaoScrollPane}};
        GroupLayout dadosPanelLayout = new GroupLayout(dadosPanel);
        dadosPanel.setLayout(dadosPanelLayout);
        dadosPanelLayout.setAutoCreateGaps(true);
        dadosPanelLayout.setAutoCreateContainerGaps(true);
        GroupLayout.ParallelGroup rotulos = dadosPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING);
        GroupLayout.ParallelGroup campos = dadosPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.SequentialGroup verticais = dadosPanelLayout.createSequentialGroup();
        for (JComponent[] linha : linhas) {
            rotulos.addComponent(linha[0]);
            // Fields stretch horizontally from a 300-pixel default, while labels keep their own
            // width in a right-aligned column.
            campos.addComponent(linha[1], GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE);
            verticais.addGroup(dadosPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(linha[0]).addComponent(linha[1], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));
        }
        dadosPanelLayout.setHorizontalGroup(dadosPanelLayout.createSequentialGroup().addGroup(rotulos).addGroup(campos));
        dadosPanelLayout.setVerticalGroup(verticais);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(dadosPanel)
                .addComponent(mensagemField)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(removerButton)
                    .addComponent(salvarButton)
                    .addComponent(fecharButton)));
        layout.setVerticalGroup(layout.createSequentialGroup()
                .addComponent(dadosPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(mensagemField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(removerButton)
                    .addComponent(salvarButton)
                    .addComponent(fecharButton)));

        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Binds the fields to the record being edited; any later change marks the form as editing.
     */
    private void bind() {
        // Each binding comes from the manager and joins this form's group; none is live until
        // bindingGroup.bind below.
        bindingGroup.addBinding(manager.createBinding(estorno, "numeroEstorno", numeroField, "text"));
        bindingGroup.addBinding(manager.createBinding(estorno, "dataEstorno", dataPicker, "date"));
        Binding valor = manager.createBinding(estorno, "valorEstorno", valorField, "text");
        // Set before bind, so the first copy of valorEstorno into the field is already formatted,
        // and typed text is parsed back through the same converter.
        valor.setConverter(new CurrencyConverter());
        bindingGroup.addBinding(valor);
        bindingGroup.addBinding(manager.createBinding(estorno, "descricao", descricaoTextArea, "text"));
        bindingGroup.bind();
        // Registered after bind, so from here on any change to the estorno, including text written
        // back from a field, sets editing.
        estorno.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                setEditing(true);
            }
        });
    }

    public void setDataListener(DataListener listener) {
        this.listener = listener;
    }

    private void salvar(ActionEvent evt) {
        // All data checks are left to the manager; a non-null result is the message shown, and the
        // save is skipped.
        String s = manager.validate();
        if (s != null) {
            JOptionPane.showMessageDialog(this, s, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
            return;
        }
        gravar();
    }

    private void remover(ActionEvent evt) {
        // Only a result of 0 from perguntar proceeds; any other answer returns with nothing
        // changed.
        if (UtilsSagres.perguntar(this, "Confirma a exclusão deste estorno?", "Exclusão") != 0) {
            return;
        }
        manager.delete();
        // On success gravar still passes the removed estorno to the listener.
        gravar();
    }

    /**
     * Commits the pending insert, update or removal. On success the listener is told and the form
     * closes; on failure nothing is kept and the form closes after the message.
     */
    private void gravar() {
        try {
            manager.save();
            // Editing is cleared whether save succeeds or fails, before fechar checks canProceed.
            setEditing(false);
            if (listener != null) {
                listener.accept(estorno);
            }
        } catch (Exception e) {
            // Logged locally and reported through the ErrorReporter, then a generic message is
            // shown.
            logger.error(getClass().getName() + " - metodo gravar", e);
            errorLogger.report(getClass().getName() + " - metodo gravar", e);
            JOptionPane.showMessageDialog(this, "Não foi possível efetivar operação.", "Erro", JOptionPane.ERROR_MESSAGE);
            setEditing(false);
        }
        // Reached on both paths; fechar rolls back whatever transaction is still active.
        fechar(null);
    }

    private void fechar(ActionEvent evt) {
        // A refusal keeps the dialog open with its transaction and EntityManager untouched.
        if (!canProceed()) {
            return;
        }
        if (manager.getEntityManager().getTransaction().isActive()) {
            manager.getEntityManager().getTransaction().rollback();
        }
        // Closed only after any active transaction is rolled back; the form must not use the
        // manager after this.
        manager.getEntityManager().close();
        dispose();
    }

    private BindingGroup bindingGroup;
    private JPanel dadosPanel;
    private JLabel empenhoLabel;
    private JTextField empenhoField;
    private JLabel competenciaLabel;
    private JTextField competenciaField;
    private JLabel numeroLabel;
    private JTextField numeroField;
    private JLabel dataLabel;
    private JXDatePicker dataPicker;
    private JLabel valorLabel;
    private JTextField valorField;
    private JLabel descricaoLabel;
    private javax.swing.JScrollPane descricaoScrollPane;
    private javax.swing.JTextArea descricaoTextArea;
    private JTextField mensagemField;
    private JButton removerButton;
    private JButton salvarButton;
    private JButton fecharButton;
}
