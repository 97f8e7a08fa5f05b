/*
 * Edits, creates or removes one CancelamentoResto in a modal dialog that owns a
 * CancelamentoRestoController, with a transaction open on its EntityManager from construction
 * until the dialog closes. The constructor loads or prepares the record inside that EntityManager,
 * then bind ties the numero, data and valor fields to it. Salvar runs verificar and then gravar;
 * Remover asks for confirmation, deletes and also calls gravar. gravar hands the record to the
 * DataListener on success and always ends in fechar, which rolls back any still-active transaction
 * and closes the EntityManager.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import br.gov.pi.tce.sagres.entity.v2012.CancelamentoResto;
import br.gov.pi.tce.sagres.entity.v2012.RestoInscrito;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.persistence.CancelamentoRestoController;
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
import java.math.BigDecimal;
import java.util.Calendar;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXDatePicker;

/**
 * Modal form for one CancelamentoResto of a resto inscrito. A null cancelamento opens a new record.
 * Saving or removing notifies the listener with the CancelamentoResto and closes the form.
 */
public class CancelamentoForm extends BaseDialog {

    /**
     * A fresh controller per form; fechar closes its EntityManager, so a form cannot be reused
     * after closing.
     */
    private CancelamentoRestoController manager = new CancelamentoRestoController();
    private Logger logger = Logger.getLogger(CancelamentoForm.class);
    /**
     * Reads MainFrame.unidadeGestora when the form is created, so the main window's unidade
     * gestora must already be set.
     */
    private ErrorReporter errorLogger = new ErrorReporter(MainFrame.unidadeGestora.getDescricao());
    private DataListener listener;
    private CancelamentoResto cancelamento;

    /**
     * Only one of cancelamentoInicial and resto is used: an existing record is reloaded by its id,
     * otherwise the id of resto seeds the new one.
     */
    public CancelamentoForm(CancelamentoResto cancelamentoInicial, RestoInscrito resto, JFrame frame, java.awt.Frame owner, boolean modal) {
        super(owner, modal);
        // Opened before anything is loaded, so the finds, the edits and any deletion all happen
        // inside this one transaction while the dialog is shown.
        manager.getEntityManager().getTransaction().begin();
        initComponents();
        super.configure(frame, manager);
        if (cancelamentoInicial != null) {
            // The record that is edited and later passed to the listener is the instance this
            // EntityManager returns, not cancelamentoInicial itself.
            cancelamento = manager.getEntityManager().find(CancelamentoResto.class, cancelamentoInicial.getIdCancelamentoRestos());
            manager.setCancelamento(cancelamento);
        } else {
            cancelamento = new CancelamentoResto();
            manager.setCancelamento(cancelamento);
            // The RestoInscrito is looked up again in this EntityManager before prepareNew uses
            // it, so the new cancelamento refers to an instance managed here.
            manager.prepareNew(manager.getEntityManager().find(RestoInscrito.class, resto.getIdRestosInscritos()));
            // Nothing is stored yet, so there is nothing to remove, and the new record counts as
            // editing from the start.
            removerButton.setEnabled(false);
            setEditing(true);
        }
        empenhoField.setText(cancelamento.getRestoInscrito().getNumeroEmpenho());
        // Month and year are joined without padding, so month 3 shows as 3/ followed by the year;
        // for a new record they are whatever the record holds after prepareNew.
        competenciaField.setText(cancelamento.getMesReferencia() + "/" + cancelamento.getAnoReferencia());
        // Binding comes last, once the record is loaded or prepared, so the fields open with its
        // current values.
        bind();
    }

    private void initComponents() {
        dadosPanel = new JPanel();
        empenhoLabel = new JLabel("Empenho:");
        empenhoField = new JTextField();
        competenciaLabel = new JLabel("Competência:");
        competenciaField = new JTextField();
        numeroLabel = new JLabel("No. Cancelamento:");
        numeroField = new JTextField();
        dataLabel = new JLabel("Data:");
        dataPicker = new JXDatePicker();
        valorLabel = new JLabel("Valor: R$");
        valorField = new JTextField();
        mensagemField = new JTextField();
        removerButton = new JButton();
        salvarButton = new JButton();
        fecharButton = new JButton();

        // The window's close button goes through fechar just as Fechar does, so closing still
        // passes canProceed, rolls back and closes the EntityManager.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent evt) {
                fechar(null);
            }
        });

        dadosPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Dados do Cancelamento do Resto a Pagar"));
        empenhoField.setEditable(false);
        competenciaField.setEditable(false);
        dataPicker.setFormats(new String[] {"dd/MM/yyyy"});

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

        // Each pair is one row: labels share a right-aligned column and fields a left-aligned one
        // that stretches from 300 pixels, so adding a row needs only a new pair here.
        JComponent[][] linhas = {{empenhoLabel, empenhoField}, {competenciaLabel, competenciaField},
            {numeroLabel, numeroField}, {dataLabel, dataPicker}, {valorLabel, valorField}};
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

        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Binds the fields to the record being edited; any later change marks the form as editing.
     */
    private void bind() {
        manager.addBinding(cancelamento, "numero", numeroField, "text");
        manager.addBinding(cancelamento, "data", dataPicker, "date");
        // CurrencyConverter turns the text of valorField into the BigDecimal that verificar
        // compares with zero, and formats it back for display.
        manager.addBinding(cancelamento, "valor", valorField, "text", new CurrencyConverter());
        manager.bindAll();
        // Added after bindAll; from then on every change to the record, including values written
        // back from the fields, sets editing.
        cancelamento.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                setEditing(true);
            }
        });
    }

    public void setDataListener(DataListener listener) {
        this.listener = listener;
    }

    private void salvar(ActionEvent evt) {
        String s = verificar();
        if (s != null) {
            JOptionPane.showMessageDialog(this, s, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
            return;
        }
        gravar();
    }

    private void remover(ActionEvent evt) {
        // Only a result of 0 from perguntar counts as confirmation; any other answer leaves the
        // record untouched.
        if (UtilsSagres.perguntar(this, "Confirma a exclusão deste cancelamento?", "Exclusão") != 0) {
            return;
        }
        // gravar then saves, and on success the listener still receives this cancelamento even
        // though it was removed.
        manager.delete();
        gravar();
    }

    /**
     * The entity's own rules first (the controller's sum needs a valor), then the value and date
     * rules of CriticaValidator.validateCancelamentoResto, then the controller's checks.
     */
    private String verificar() {
        String s = manager.validateEntity(cancelamento);
        if (s != null) {
            return s;
        }
        // Zero is rejected along with negatives: 0.00 fails and 0.01 passes.
        if (cancelamento.getValor().compareTo(BigDecimal.ZERO) <= 0) {
            return "O valor do cancelamento deve ser maior que zero.";
        }
        // Calendar.MONTH counts from 0, hence the +1: a date in March gives 2 + 1 = 3, which must
        // equal the unidade gestora's mesReferencia, and its year must equal anoReferencia.
        Calendar data = Calendar.getInstance();
        data.setTime(cancelamento.getData());
        if (data.get(Calendar.MONTH) + 1 != MainFrame.unidadeGestora.getMesReferencia().intValue()
                || data.get(Calendar.YEAR) != MainFrame.unidadeGestora.getAnoReferencia().intValue()) {
            return "A data do cancelamento deve estar no mês da competência atual.";
        }
        // A null from validate means every check passed and salvar goes on to gravar.
        return manager.validate();
    }

    /**
     * Commits the pending insert, update or removal. On success the listener is told and the form
     * closes; on failure nothing is kept and the form closes after the message.
     */
    private void gravar() {
        try {
            manager.save();
            // Editing is cleared on success and on failure alike before fechar runs, and fechar
            // begins with canProceed.
            setEditing(false);
            if (listener != null) {
                listener.accept(cancelamento);
            }
        } catch (Exception e) {
            // The failure is both logged and sent to the ErrorReporter before the user sees the
            // generic message.
            logger.error(getClass().getName() + " - metodo gravar", e);
            errorLogger.report(getClass().getName() + " - metodo gravar", e);
            JOptionPane.showMessageDialog(this, "Não foi possível efetivar operação.", "Erro", JOptionPane.ERROR_MESSAGE);
            setEditing(false);
        }
        // Reached after success and failure alike; any transaction still active at this point is
        // rolled back inside fechar.
        fechar(null);
    }

    /**
     * evt is never read, which lets windowClosing and gravar pass null.
     */
    private void fechar(ActionEvent evt) {
        // If canProceed refuses, the dialog stays open with its transaction and EntityManager
        // intact.
        if (!canProceed()) {
            return;
        }
        if (manager.getEntityManager().getTransaction().isActive()) {
            manager.getEntityManager().getTransaction().rollback();
        }
        // Runs only once no transaction is active; after this the manager's EntityManager must not
        // be used again.
        manager.getEntityManager().close();
        dispose();
    }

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
    private JTextField mensagemField;
    private JButton removerButton;
    private JButton salvarButton;
    private JButton fecharButton;
}
