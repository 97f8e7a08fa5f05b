/*
 * Lets the user edit one liquidação belonging to an empenho, in a form whose fields bind to a
 * Liquidacao held by LiquidacaoManager's entity manager. The constructor begins a transaction and
 * builds the layout. It then either loads the existing record by id or creates a new one for the
 * empenho read again in the same context, and only afterwards binds the fields. salvar validates
 * and remover asks for confirmation, and both then go through gravar. gravar calls manager.save,
 * notifies the listener on success and always ends by calling fechar. fechar rolls back any active
 * transaction, closes the entity manager and disposes the form.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import br.gov.pi.tce.sagres.entity.v2012.Empenho;
import br.gov.pi.tce.sagres.entity.v2012.Liquidacao;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.persistence.LiquidacaoManager;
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
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.SwingBindings;
import org.jdesktop.swingx.JXDatePicker;

/**
 * Modal form for one Liquidacao of an empenho. A null liquidação opens a new record. Saving or
 * removing notifies the listener with the Liquidacao and closes the form.
 */
public class LiquidacaoForm extends BaseDialog {

    /**
     * Holds the entity manager used by every find, query, save and delete in this form, and the
     * Liquidacao being edited.
     */
    private LiquidacaoManager manager = new LiquidacaoManager();
    private Logger logger = Logger.getLogger(LiquidacaoForm.class);
    /**
     * Reads MainFrame.unidadeGestora during field initialisation, so that static must be set
     * before the form is built.
     */
    private ErrorReporter errorLogger = new ErrorReporter(MainFrame.unidadeGestora.getDescricao());
    /**
     * May stay null, in which case gravar simply skips the notification.
     */
    private DataListener listener;
    private Liquidacao liquidacao;

    /**
     * Only the id of liquidacaoInicial is used. empenho is read only when liquidacaoInicial is
     * null, and in that case its id must be present.
     */
    public LiquidacaoForm(Liquidacao liquidacaoInicial, Empenho empenho, JFrame frame, java.awt.Frame owner, boolean modal) {
        super(owner, modal);
        manager.getEntityManager().getTransaction().begin();
        // The lookup lists are read first, so the record read below shares their instances and
        // the combos show its current choice.
        initComponents();
        super.configure(frame, manager);
        if (liquidacaoInicial != null) {
            // find returns the instance managed by this form's entity manager, so the bindings
            // edit that instance and not the caller's object.
            liquidacao = manager.getEntityManager().find(Liquidacao.class, liquidacaoInicial.getIdLiquidacao());
            manager.setLiquidacao(liquidacao);
        } else {
            liquidacao = new Liquidacao();
            manager.setLiquidacao(liquidacao);
            // The empenho is read again by id so that it belongs to this entity manager. Remover
            // is disabled because there is nothing stored yet, and the new record counts as being
            // edited from the start.
            manager.startNew(manager.getEntityManager().find(Empenho.class, empenho.getIdEmpenhos()));
            removerButton.setEnabled(false);
            setEditing(true);
        }
        // These two read-only fields are filled once and are not bound. Competência has no zero
        // padding, so month 3 shows as 3/ followed by the year.
        empenhoField.setText(liquidacao.getEmpenho().getNumeroEmpenho());
        competenciaField.setText(liquidacao.getMesReferencia() + "/" + liquidacao.getAnoReferencia());
        // Binding waits until liquidacao is chosen, because every binding targets that instance.
        bind();
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        bindingGroup = new BindingGroup();
        tiposDocumento = ObservableCollections.observableList(manager.getEntityManager()
                .createQuery("SELECT g FROM TipoDocumentoFiscal g order by g.numero").getResultList());

        dadosPanel = new JPanel();
        empenhoLabel = new JLabel("Empenho:");
        empenhoField = new JTextField();
        competenciaLabel = new JLabel("Competência:");
        competenciaField = new JTextField();
        numeroLabel = new JLabel("No. Liquidação:");
        numeroField = new JTextField();
        dataLabel = new JLabel("Data:");
        dataPicker = new JXDatePicker();
        valorLabel = new JLabel("Valor: R$");
        valorField = new JTextField();
        tipoDocumentoLabel = new JLabel("Tipo Documento:");
        tipoDocumentoComboBox = new JComboBox();
        numeroDocumentoLabel = new JLabel("No. Documento:");
        numeroDocumentoField = new JTextField();
        ufLabel = new JLabel("UF Documento:");
        ufField = new JTextField();
        mensagemField = new JTextField();
        removerButton = new JButton();
        salvarButton = new JButton();
        fecharButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                fechar(null);
            }
        });

        dadosPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Dados da Liquidação"));
        empenhoField.setEditable(false);
        competenciaField.setEditable(false);
        dataPicker.setFormats(new String[] {"dd/MM/yyyy"});
        // Added to the group now, but active only when bind() calls bindingGroup.bind().
        bindingGroup.addBinding(SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, tiposDocumento, tipoDocumentoComboBox));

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

        // Each pair is a label and its field. The loop below builds a trailing-aligned label
        // column, a field column 300 pixels wide by preference, and one vertical row per pair, so
        // adding a pair here is enough to add a row to the panel.
        JComponent[][] linhas = {{empenhoLabel, empenhoField}, {competenciaLabel, competenciaField},
            {numeroLabel, numeroField}, {dataLabel, dataPicker}, {valorLabel, valorField},
            {tipoDocumentoLabel, tipoDocumentoComboBox}, {numeroDocumentoLabel, numeroDocumentoField}, {ufLabel, ufField}};
        GroupLayout dadosPanelLayout = new GroupLayout(dadosPanel);
        dadosPanel.setLayout(dadosPanelLayout);
        dadosPanelLayout.setAutoCreateGaps(true);
        dadosPanelLayout.setAutoCreateContainerGaps(true);
        GroupLayout.ParallelGroup rotulos = dadosPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING);
        GroupLayout.ParallelGroup campos = dadosPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.SequentialGroup verticais = dadosPanelLayout.createSequentialGroup();
        for (JComponent[] linha : linhas) {
            rotulos.addComponent(linha[0]);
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

        // Sizes the form from its components' preferred sizes, then centres it on the screen.
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Binds the fields to the record being edited; any later change marks the form as editing.
     */
    private void bind() {
        bindingGroup.addBinding(manager.createBinding(liquidacao, "numeroLiquidacao", numeroField, "text"));
        bindingGroup.addBinding(manager.createBinding(liquidacao, "dataLiquidacao", dataPicker, "date"));
        // The CurrencyConverter is set before bindingGroup.bind, so valorField shows and parses
        // currency text for the numeric value.
        Binding valor = manager.createBinding(liquidacao, "valorLiquidacao", valorField, "text");
        valor.setConverter(new CurrencyConverter());
        bindingGroup.addBinding(valor);
        bindingGroup.addBinding(manager.createBinding(liquidacao, "tipoDocumento", tipoDocumentoComboBox, "selectedItem"));
        bindingGroup.addBinding(manager.createBinding(liquidacao, "numeroDocumento", numeroDocumentoField, "text"));
        bindingGroup.addBinding(manager.createBinding(liquidacao, "ufDocumento", ufField, "text"));
        bindingGroup.bind();
        // Registered after bind, so only changes made after the fields are filled, such as typing
        // a new number, set the editing state.
        liquidacao.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                setEditing(true);
            }
        });
    }

    public void setDataListener(DataListener listener) {
        this.listener = listener;
    }

    private void salvar(ActionEvent evt) {
        // validate returns null for acceptable data; otherwise its text is shown and the form
        // stays open.
        String s = manager.validate();
        if (s != null) {
            JOptionPane.showMessageDialog(this, s, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
            return;
        }
        gravar();
    }

    private void remover(ActionEvent evt) {
        // Any answer other than 0 from perguntar leaves the record untouched.
        if (UtilsSagres.perguntar(this, "Confirma a exclusão desta liquidação?", "Exclusão") != 0) {
            return;
        }
        // Removal takes the same gravar path as a save, so the listener also receives the removed
        // Liquidacao and the form then closes.
        manager.delete();
        gravar();
    }

    /**
     * Commits the pending insert, update or removal. On success the listener is told and the form
     * closes; on failure nothing is kept and the form closes after the message.
     */
    private void gravar() {
        try {
            manager.save();
            // Editing is cleared in both branches before fechar runs, because fechar starts with
            // the canProceed check.
            setEditing(false);
            if (listener != null) {
                listener.accept(liquidacao);
            }
        } catch (Exception e) {
            logger.error(getClass().getName() + " - metodo gravar", e);
            errorLogger.report(getClass().getName() + " - metodo gravar", e);
            JOptionPane.showMessageDialog(this, "Não foi possível efetivar operação.", "Erro", JOptionPane.ERROR_MESSAGE);
            setEditing(false);
        }
        // Reached after success and after failure alike. After a failure, fechar rolls back
        // whatever the save left open.
        fechar(null);
    }

    private void fechar(ActionEvent evt) {
        if (!canProceed()) {
            return;
        }
        // Rolls back unsaved edits, or a failed save, before the entity manager is closed.
        if (manager.getEntityManager().getTransaction().isActive()) {
            manager.getEntityManager().getTransaction().rollback();
        }
        manager.getEntityManager().close();
        dispose();
    }

    private BindingGroup bindingGroup;
    /**
     * Read in initComponents before the record is loaded, and used as the choices of
     * tipoDocumentoComboBox.
     */
    private List<br.gov.pi.tce.sagres.entity.v2012.TipoDocumentoFiscal> tiposDocumento;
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
    private JLabel tipoDocumentoLabel;
    private JComboBox tipoDocumentoComboBox;
    private JLabel numeroDocumentoLabel;
    private JTextField numeroDocumentoField;
    private JLabel ufLabel;
    private JTextField ufField;
    private JTextField mensagemField;
    private JButton removerButton;
    private JButton salvarButton;
    private JButton fecharButton;
}
