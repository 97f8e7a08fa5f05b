/*
 * Edits the transfers received by administrative units in a Swing CRUD dialog backed by one DAO,
 * whose entity manager holds a transaction opened in the constructor. initComponents loads four
 * query results and binds the table to an observable list of transfers. The editing fields and the
 * Remover button follow the table's selected element through Beans Binding. Novo and Remover
 * change both the list and the DAO's current entity, then raise the modified flag inherited from
 * BaseCrudDialog. Salvar validates, confirms and reloads, while Atualizar reloads and drops
 * pending edits. Each action that could lose edits first asks canProceed.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import br.gov.pi.tce.sagres.entity.v2012.CodigoUGestoraAdm;
import br.gov.pi.tce.sagres.entity.v2012.TipoTransferencia;
import br.gov.pi.tce.sagres.entity.v2012.TransferenciaRecebida;
import br.gov.pi.tce.sagres.entity.v2012.UnidadeGestoraAdm;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseCrudDialog;
import br.gov.pi.tce.sagres.utils.CashCellRenderer;
import br.gov.pi.tce.sagres.utils.ErrorReporter;
import br.gov.pi.tce.sagres.utils.MergeCellRenderer;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.persistence.RollbackException;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.validation.ConstraintViolationException;

import org.apache.log4j.Logger;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.observablecollections.ObservableCollections;

/**
 * Relies on BaseCrudDialog for the modified flag, canProceed and closeWindow. The selection
 * listener, salvar and atualizar all share that flag and the DAO's current entity.
 */
public class TransferenciaRecebidaForm extends BaseCrudDialog {

    /**
     * Single DAO for the dialog. Its entity manager runs every query here and holds the open
     * transaction, and its current entity is what salvar validates and confirms.
     */
    private br.gov.pi.tce.sagres.persistence.TransferenciaRecebidaDao persistence = new br.gov.pi.tce.sagres.persistence.TransferenciaRecebidaDao();
    /**
     * Points at the most recently constructed form. It is reset to null only when fechar actually
     * closes, so a later construction simply overwrites it.
     */
    public static TransferenciaRecebidaForm instance = null;

    private Logger logger = Logger.getLogger(TransferenciaRecebidaForm.class);
    /**
     * Built once per form from the unit's description, or from an empty description when MainFrame
     * has no unit. salvar reports every failure through it as well as through the log4j logger.
     */
    private ErrorReporter errorLogger = new ErrorReporter(MainFrame.unidadeGestora == null ? "" : MainFrame.unidadeGestora.getDescricao());
    private JButton atualizarButton;
    private JButton fecharButton;
    private JButton novoButton;
    private JButton removerButton;
    private JButton salvarButton;
    private JComboBox tipoComboBox;
    private JComboBox beneficiadaComboBox;
    private JComboBox transferidoraComboBox;
    private JPanel dadosPanel;
    private JPanel mainPanel;
    private JScrollPane scrollPane;
    private JTextField statusField;
    private JTextField valorField;
    private JLabel tipoLabel;
    private JLabel beneficiadaLabel;
    private JLabel transferidoraLabel;
    private JLabel valorLabel;
    private JLabel competenciaLabel;
    private JLabel competenciaValueLabel;
    /**
     * Loaded once in initComponents and used as combo-box contents. atualizar reloads only the
     * transfers, so these option lists keep their first result for the life of the form.
     */
    private List<TipoTransferencia> tiposTransferencia;
    /**
     * Observable list bound to the table. atualizar, novo, remover and mesclarTransferencias
     * change its contents in place, so the binding keeps pointing at this same instance.
     */
    private List<TransferenciaRecebida> transferencias;
    private List<UnidadeGestoraAdm> unidadesGestoras;
    private List<CodigoUGestoraAdm> codigosUnidadeGestora;
    private JTable transferenciasTable;
    private Query tiposQuery;
    /**
     * Kept so atualizar can rerun the same inner-join query on each refresh.
     */
    private Query transferenciasQuery;
    private Query unidadesQuery;
    private Query codigosQuery;
    private BindingGroup bindingGroup;

    public TransferenciaRecebidaForm(JDialog parent) {
        // When MainFrame has no current unit, the month and year passed to BaseCrudDialog are both
        // 0.
        super((MainFrame.unidadeGestora == null ? 0 : MainFrame.unidadeGestora.getMesReferencia().intValue()),
                (MainFrame.unidadeGestora == null ? 0 : MainFrame.unidadeGestora.getAnoReferencia().intValue()));

        // Skipped when a GUI builder instantiates the form at design time. At run time the
        // transaction is active before any query runs, and mesclarTransferencias begins it again
        // once it is no longer active.
        if (!Beans.isDesignTime()) {
            persistence.getEntityManager().getTransaction().begin();
        }
        // Must come before init, configurarColunas and the listener, since it creates the table,
        // its four bound columns and the selection model they use.
        initComponents();
        // Published before init and the listener setup, so the static reference already points at
        // this form while those run.
        instance = this;
        super.init(parent, persistence);

        // Column widths and renderers need the columns that the table binding inside
        // initComponents has already created.
        configurarColunas();
        /**
         * Listener para obter o item selecionado na tabela.
         */
        adicionarListenerSelecao();
        initialize();

        /**
         * Para desabilitar os componentes assim que abra a tela
         */
        habilitarCampos(false);
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        // Collects the bindings built below. The table binding is bound on its own right away, and
        // the rest become active at the final bindingGroup.bind.
        bindingGroup = new BindingGroup();

        // Inner joins leave out any transfer whose transferring unit, beneficiary unit or type is
        // null. Such a transfer never comes back from this query or from a refresh.
        transferenciasQuery = (Beans.isDesignTime())
                ? null
                : persistence.getEntityManager().createQuery("SELECT " + "a " + "FROM "
                        + "TransferenciaRecebida a "
                        + "inner join a.unidadeGestoraTransferidora " + "inner join a.unidadeGestoraBeneficiada "
                        + "inner join a.tipoTransferencia");
        // Wrapped in an observable list so that adds, removals and clears made elsewhere reach the
        // table. At design time the list is empty and immutable.
        transferencias = (Beans.isDesignTime()) ? Collections.emptyList() : ObservableCollections.observableList(transferenciasQuery.getResultList());

        // Types are ordered by number, and units and codes by description, which is the order the
        // combo boxes show.
        tiposQuery = (Beans.isDesignTime()) ? null : persistence.getEntityManager().createQuery("SELECT " + "a " + "FROM " + "TipoTransferencia a " + "order by a.numero");
        tiposTransferencia = (Beans.isDesignTime()) ? Collections.emptyList() : tiposQuery.getResultList();

        codigosQuery = (Beans.isDesignTime()) ? null : persistence.getEntityManager().createQuery("SELECT " + "a " + "FROM " + "CodigoUGestoraAdm a " + "order by a.descricao");
        codigosUnidadeGestora = (Beans.isDesignTime()) ? Collections.emptyList() : codigosQuery.getResultList();

        unidadesQuery = (Beans.isDesignTime()) ? null : persistence.getEntityManager().createQuery("SELECT " + "a " + "FROM " + "UnidadeGestoraAdm a " + "order by a.descricao");
        unidadesGestoras = (Beans.isDesignTime()) ? Collections.emptyList() : unidadesQuery.getResultList();

        mainPanel = new javax.swing.JPanel();
        scrollPane = new javax.swing.JScrollPane();
        transferenciasTable = new javax.swing.JTable();
        statusField = new javax.swing.JTextField();
        dadosPanel = new javax.swing.JPanel();
        transferidoraLabel = new javax.swing.JLabel();
        beneficiadaLabel = new javax.swing.JLabel();
        tipoLabel = new javax.swing.JLabel();
        valorLabel = new javax.swing.JLabel();
        transferidoraComboBox = new javax.swing.JComboBox();
        beneficiadaComboBox = new javax.swing.JComboBox();
        tipoComboBox = new javax.swing.JComboBox();
        valorField = new javax.swing.JTextField();
        competenciaLabel = new javax.swing.JLabel();
        competenciaValueLabel = new javax.swing.JLabel();
        removerButton = new javax.swing.JButton();
        novoButton = new javax.swing.JButton();
        atualizarButton = new javax.swing.JButton();
        salvarButton = new javax.swing.JButton();
        fecharButton = new javax.swing.JButton();

        // Each element of transferencias becomes one row. All four columns are non-editable, so
        // edits go only through the fields in dadosPanel that follow the selected element.
        org.jdesktop.swingbinding.JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, transferencias, transferenciasTable);
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${unidadeGestoraTransferidora.descricao}"));
        columnBinding.setColumnName("Unidade Gestora Transferidora");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding2 = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${unidadeGestoraBeneficiada.descricao}"));
        columnBinding2.setColumnName("Unidade Gestora Beneficiada");
        columnBinding2.setColumnClass(String.class);
        columnBinding2.setEditable(false);
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding3 = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${tipoTransferencia.descricao}"));
        columnBinding3.setColumnName("Tipo");
        columnBinding3.setColumnClass(String.class);
        columnBinding3.setEditable(false);
        // Value column at index 3. configurarColunas and configurarColunaValor address it by
        // position, so adding or reordering columns shifts what they touch.
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding4 = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${valorMensalRecebido}"));
        columnBinding4.setColumnName("Valor R$");
        columnBinding4.setColumnClass(java.math.BigDecimal.class);
        columnBinding4.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();

        // Single selection makes getSelectedRow name the one row that salvar, remover and the
        // listener act on.
        transferenciasTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        scrollPane.setViewportView(transferenciasTable);

        statusField.setEditable(false);
        statusField.setForeground(new java.awt.Color(255, 0, 0));

        dadosPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Dados da Transferência Recebida"));

        transferidoraLabel.setText("Unidade Gestora Transferidora:");

        beneficiadaLabel.setText("Unidade Gestora Beneficiada:");

        tipoLabel.setText("Tipo:");

        valorLabel.setText("Valor R$:");

        // Transferring-unit choices come from codigosUnidadeGestora, while the beneficiary combo
        // below draws from unidadesGestoras.
        org.jdesktop.swingbinding.JComboBoxBinding jComboBoxBinding = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, codigosUnidadeGestora, transferidoraComboBox);
        bindingGroup.addBinding(jComboBoxBinding);

        // Two-way link. Picking an item writes unidadeGestoraTransferidora of the selected
        // transfer, and changing the selection loads that transfer's value into the combo.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, transferenciasTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.unidadeGestoraTransferidora}"), transferidoraComboBox, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);
        // Enabled only while a row is selected. habilitarCampos also sets enabled directly, and
        // whichever write comes last holds until the next selection change.
        org.jdesktop.beansbinding.Binding binding1 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, transferenciasTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), transferidoraComboBox, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding1);

        // Beneficiary units come from the UnidadeGestoraAdm query ordered by description.
        org.jdesktop.swingbinding.JComboBoxBinding jComboBoxBinding2 = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, unidadesGestoras, beneficiadaComboBox);
        bindingGroup.addBinding(jComboBoxBinding2);

        org.jdesktop.beansbinding.Binding binding2 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, transferenciasTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.unidadeGestoraBeneficiada}"), beneficiadaComboBox, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding2);
        org.jdesktop.beansbinding.Binding binding3 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, transferenciasTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), beneficiadaComboBox, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding3);

        // Type choices keep the order of the query, which is sorted by type number.
        org.jdesktop.swingbinding.JComboBoxBinding jComboBoxBinding3 = org.jdesktop.swingbinding.SwingBindings.createJComboBoxBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, tiposTransferencia, tipoComboBox);
        bindingGroup.addBinding(jComboBoxBinding3);

        org.jdesktop.beansbinding.Binding binding4 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, transferenciasTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.tipoTransferencia}"), tipoComboBox, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding4);
        org.jdesktop.beansbinding.Binding binding5 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, transferenciasTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), tipoComboBox, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding5);

        // The value is shown and edited as text, and the binding converts between that text and
        // valorMensalRecebido of the selected transfer.
        org.jdesktop.beansbinding.Binding binding6 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, transferenciasTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.valorMensalRecebido}"), valorField, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding6);
        org.jdesktop.beansbinding.Binding binding19 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, transferenciasTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), valorField, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding19);
        // Each key release in the value field swaps column 3's renderer for a new
        // CashCellRenderer. This replaces the MergeCellRenderer that configurarColunas put there.
        valorField.addKeyListener(new java.awt.event.KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent evt) {
                configurarColunaValor(evt);
            }
        });

        competenciaLabel.setText("Competência: ");

        // Composite EL joins the selected transfer's month and year with a slash, so a month of 7
        // and a year of Y show as 7/Y.
        org.jdesktop.beansbinding.Binding binding20 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, transferenciasTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.mesReferencia}/${selectedElement.anoReferencia}"), competenciaValueLabel, org.jdesktop.beansbinding.BeanProperty.create("text"));
        bindingGroup.addBinding(binding20);

        javax.swing.GroupLayout dadosPanelLayout = new javax.swing.GroupLayout(dadosPanel);
        dadosPanel.setLayout(dadosPanelLayout);
        dadosPanelLayout.setHorizontalGroup(
                dadosPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(dadosPanelLayout.createSequentialGroup().addContainerGap().addGroup(dadosPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(dadosPanelLayout.createSequentialGroup().addComponent(competenciaLabel).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(competenciaValueLabel).addGap(91, 91, 91)).addGroup(dadosPanelLayout.createSequentialGroup().addGroup(dadosPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(dadosPanelLayout.createSequentialGroup().addComponent(tipoLabel).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addComponent(tipoComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, 269, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 237, Short.MAX_VALUE).addComponent(valorLabel).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addComponent(valorField, javax.swing.GroupLayout.PREFERRED_SIZE, 151, javax.swing.GroupLayout.PREFERRED_SIZE)).addGroup(dadosPanelLayout.createSequentialGroup().addGroup(dadosPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(transferidoraLabel).addComponent(beneficiadaLabel)).addGap(14, 14, 14).addGroup(dadosPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING).addComponent(transferidoraComboBox, 0, 579, Short.MAX_VALUE).addComponent(beneficiadaComboBox, javax.swing.GroupLayout.Alignment.LEADING, 0, 579, Short.MAX_VALUE)))).addContainerGap()))));
        dadosPanelLayout.setVerticalGroup(
                dadosPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(dadosPanelLayout.createSequentialGroup().addGroup(dadosPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(competenciaLabel).addComponent(competenciaValueLabel)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(dadosPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(transferidoraComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(transferidoraLabel)).addGap(6, 6, 6).addGroup(dadosPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(beneficiadaComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(beneficiadaLabel)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(dadosPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(tipoComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(tipoLabel).addComponent(valorField, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(valorLabel)).addContainerGap(12, Short.MAX_VALUE)));

        removerButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/remover.png")));
        removerButton.setText("Remover");
        // Remover is usable only with a selected row, so remover, when triggered from this button,
        // finds a real selection.
        org.jdesktop.beansbinding.Binding binding7 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, transferenciasTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), removerButton, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding7);
        removerButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                remover(evt);
            }
        });

        novoButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/novo.png")));
        novoButton.setMnemonic('v');
        novoButton.setText("<html>Novo - <u>F7</u></html>");
        novoButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                novo(evt);
            }
        });

        atualizarButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/atualizar.png")));
        atualizarButton.setMnemonic('t');
        atualizarButton.setText("<html>Atualizar - <u>F5</u></html>");
        atualizarButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                atualizar(evt);
            }
        });

        salvarButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/salvar.png")));
        salvarButton.setMnemonic('{');
        salvarButton.setText("<html>Salvar- <u>F12</u></html>");
        salvarButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                salvar(evt);
            }
        });

        fecharButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/sair.png")));
        fecharButton.setMnemonic('s');
        fecharButton.setText("<html>Fechar - <u>F4</u></html>");
        fecharButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                fechar(evt);
            }
        });

        javax.swing.GroupLayout mainPanelLayout = new javax.swing.GroupLayout(mainPanel);
        mainPanel.setLayout(mainPanelLayout);
        mainPanelLayout.setHorizontalGroup(
                mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup().addContainerGap().addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(scrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 775, Short.MAX_VALUE).addComponent(statusField, javax.swing.GroupLayout.DEFAULT_SIZE, 775, Short.MAX_VALUE).addComponent(dadosPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(javax.swing.GroupLayout.Alignment.TRAILING, mainPanelLayout.createSequentialGroup().addComponent(novoButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(removerButton).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(atualizarButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(salvarButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(fecharButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))).addContainerGap()));
        mainPanelLayout.setVerticalGroup(
                mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(mainPanelLayout.createSequentialGroup().addContainerGap().addComponent(scrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 155, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(statusField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addGap(7, 7, 7).addComponent(dadosPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(mainPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER).addComponent(fecharButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(salvarButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(atualizarButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(removerButton).addComponent(novoButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)).addContainerGap()));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup().addContainerGap().addComponent(mainPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(mainPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE));

        // Activates the bindings added to the group, including the combo contents and the
        // selection-driven field bindings. Until this runs, the fields do not follow the table.
        bindingGroup.bind();
    }// </editor-fold>//GEN-END:initComponents

    private void fechar(ActionEvent evt) {
        // verificar se existem alterações não salvas antes de fechar
        if (super.canProceed()) {
            // Cleared only once canProceed allows the close. A cancelled close keeps the form
            // registered.
            instance = null;
            super.closeWindow();
        }
    }

    /**
     * Saves pending changes. If the DAO has no entity, it takes the selected row, then validates,
     * confirms, clears the flag and reloads. Every failure path also clears the flag and reloads,
     * so a failed save drops the pending edits.
     */
    private void salvar(ActionEvent event) {
        try {
            // The selection listener clears the entity when a row with a transferring unit is
            // chosen, so the selected row becomes the one to save. After novo or remover, the
            // entity set there is kept.
            if (persistence.getEntidade() == null) {
                // The view index is converted to a model index. With nothing selected,
                // getSelectedRow is -1 and the get throws, which the generic catch at the end
                // handles.
                TransferenciaRecebida recebida = transferencias.get(transferenciasTable.convertRowIndexToModel(transferenciasTable.getSelectedRow()));
                persistence.setEntidade(recebida);
            }

            // valida os dados antes de salvar
            String s = persistence.validar();
            // validar returns null when the entity is acceptable, and otherwise the message shown
            // to the user.
            if (s != null) {
                JOptionPane.showMessageDialog(this, s,
                        "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                // The fields are re-enabled and the modified flag stays raised, so the user can
                // correct the data and save again without losing the edits.
                habilitarCampos(true);
                return;
            } else {
                persistence.confirmar();
                // The flag is cleared before atualizar, otherwise canProceed would treat the
                // just-saved data as pending and stop the refresh. Every catch below keeps the
                // same order.
                super.setModified(Boolean.FALSE);
                atualizar(null);
                // Set after atualizar, because atualizar writes its own hint into the status
                // field.
                statusField.setText("Transação concluída com sucesso.");
            }
        } catch (RollbackException e) {
            // Caught before PersistenceException because RollbackException extends it, and Java
            // rejects a subclass catch placed after its superclass.
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorLogger.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            // Reattaches the listed entities to the entity manager, reopening the transaction
            // first, before the reload below.
            mesclarTransferencias();
            super.setModified(Boolean.FALSE);
            atualizar(null);
            statusField.setText("Não foi possível efetivar operação.");
        } catch (PersistenceException e) {
            // Exact class comparison. Only a cause whose class is ConstraintViolationException
            // itself shows the duplicate warning, not a subclass and not a deeper cause.
            if (e.getCause() != null && e.getCause().getClass().equals(ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.",
                        "Duplicação não permitida...",
                        JOptionPane.ERROR_MESSAGE);
            }
            super.setModified(Boolean.FALSE);
            atualizar(null);
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorLogger.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            // Written last, as on success, because atualizar replaces the status text.
            statusField.setText("Não foi possível efetivar operação.");
        } catch (Exception e) {
            // Catches anything else, such as an out-of-range row index, and handles it like the
            // persistence failures.
            super.setModified(Boolean.FALSE);
            e.printStackTrace();
            atualizar(null);
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorLogger.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            statusField.setText("Não foi possível efetivar operação.");
        }
    }

    /**
     * Starts a new transfer. A blank entity is persisted, appended as the last row and selected,
     * and the flag is raised so that refresh, new and close go through canProceed.
     */
    private void novo(ActionEvent evt) {
        // verificar se existe alguma alteração que não foi salva
        if (!canProceed()) {
            return;
        }

        habilitarCampos(true);

        // The new entity becomes the DAO's current one, so the next salvar validates and confirms
        // this entity rather than looking up the selected row.
        persistence.setEntidade(new TransferenciaRecebida());
        persistence.persistir();
        // The same instance sits in the list and in the DAO, so edits made through the bound
        // fields land on the entity that was just persisted.
        transferencias.add(persistence.getEntidade());
        // Index of the appended row. With 4 loaded transfers, the new one sits at index 4 and the
        // size becomes 5.
        int row = transferencias.size() - 1;

        // Selecting the row fires the selection listener, which clears the modified flag. That is
        // why the flag is raised only after this step.
        transferenciasTable.setRowSelectionInterval(row, row);
        // Brings the new last row into view inside the scroll pane.
        transferenciasTable.scrollRectToVisible(transferenciasTable.getCellRect(row, 0, true));

        super.setModified(Boolean.TRUE);
        statusField.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }

    /**
     * Marks the selected transfer for removal. The DAO removes it and it leaves the list, but only
     * salvar confirms the change, and Atualizar reloads the stored rows instead.
     */
    private void remover(ActionEvent evt) {
        if (!super.canProceed()) {
            return;
        }

        // Same view-to-model conversion as in salvar. The bound enabled state of the Remover
        // button means a row is selected when the button is clicked.
        TransferenciaRecebida entity = transferencias.get(transferenciasTable.convertRowIndexToModel(transferenciasTable.getSelectedRow()));
        persistence.setEntidade(entity);
        persistence.remover();

        // Removing the element from the observable list drops its row from the table.
        transferencias.remove(entity);

        // Marks the removal as pending, so canProceed is consulted before a refresh, a new entry
        // or a close could discard it.
        super.setModified(Boolean.TRUE);
        statusField.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
    }

    /**
     * Reloads all transfers from the database when canProceed allows. Unsaved additions and
     * removals in the list are discarded, and the flag is cleared.
     */
    private void atualizar(ActionEvent evt) {
        if (!super.canProceed()) {
            return;
        }

        // The results are copied into the existing list rather than replacing it, which keeps the
        // table binding attached to the same instance.
        Collection data = persistence.runQuery(transferenciasQuery);
        // Emptying the list also empties the table's selection, so the selection-bound fields are
        // disabled until the user picks a row.
        transferencias.clear();
        transferencias.addAll(data);

        super.setModified(Boolean.FALSE);
        statusField.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    private void configurarColunaValor(KeyEvent evt) {
        // Index 3 is the Valor R$ column, and a new renderer is created on every key release.
        transferenciasTable.getColumnModel().getColumn(3).setCellRenderer(new CashCellRenderer());
    }

    /**
     * Método para configuração da tabela
     */
    private void configurarColunas() {
        // para colocar a largura das colunas
        transferenciasTable.getColumnModel().getColumn(0).setPreferredWidth(300);
        // Widths in pixels follow the column order of the table binding: the transferring unit,
        // the beneficiary unit, the type and the value.
        transferenciasTable.getColumnModel().getColumn(1).setPreferredWidth(300);
        transferenciasTable.getColumnModel().getColumn(2).setPreferredWidth(160);
        transferenciasTable.getColumnModel().getColumn(3).setPreferredWidth(100);

        // One MergeCellRenderer instance serves every column. Column 3 keeps it until the first
        // key release in the value field.
        MergeCellRenderer mesclar = new MergeCellRenderer();
        // Loops over the model's column count, which is four here, and applies each index to the
        // column model.
        for (int i = 0; i < transferenciasTable.getModel().getColumnCount(); i++) {
            transferenciasTable.getColumnModel().getColumn(i).setCellRenderer(mesclar);
        }
    }

    /**
     * mescla as transferências no EntityManager, reabrindo a transação se preciso
     */
    private void mesclarTransferencias() {
        // Begins only when no transaction is active, because JPA's EntityTransaction.begin throws
        // if one already is.
        if (!persistence.getEntityManager().getTransaction().isActive()) {
            persistence.getEntityManager().getTransaction().begin();
        }
        // merge returns a managed instance rather than attaching its argument. The returned
        // objects are collected and replace the list contents in the same order.
        List<TransferenciaRecebida> merged = new ArrayList<TransferenciaRecebida>(transferencias.size());
        for (TransferenciaRecebida transferencia : transferencias) {
            merged.add(persistence.getEntityManager().merge(transferencia));
        }
        transferencias.clear();
        transferencias.addAll(merged);
    }

    /**
     * habilita ou desabilita os campos de edição
     *
     * @param valor
     */
    private void habilitarCampos(boolean valor) {
        // Writes enabled directly. The selection bindings also drive enabled, so any later
        // selection change overrides this.
        valorField.setEnabled(valor);
        beneficiadaComboBox.setEnabled(valor);
        transferidoraComboBox.setEnabled(valor);
        tipoComboBox.setEnabled(valor);
    }

    /**
     * Listener para obter item selecionado na tabela
     */
    public void adicionarListenerSelecao() {
        //Listener para obter código do item selecionado- Início
        ListSelectionModel rowSM = transferenciasTable.getSelectionModel();
        // Fires for user clicks and also for the selection made in novo and for selection changes
        // caused by list updates.
        rowSM.addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Only the final event of a drag or a keyboard selection is handled.
                if (e.getValueIsAdjusting()) {
                    // ignora eventos intermediários da seleção
                    return;
                }

                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                if (!lsm.isSelectionEmpty()) {
                    // Any settled non-empty selection clears the modified flag, which is why novo
                    // raises it only after selecting its row.
                    setModified(Boolean.FALSE);
                    // Reads column 0, the transferring unit's description, from the selected view
                    // row.
                    String codig = (String) transferenciasTable.getValueAt(transferenciasTable.getSelectedRow(), 0);
                    if (codig != null) {
                        // Clearing the entity makes the next salvar pick up the selected row. A
                        // row whose column 0 is null, such as one that still lacks a transferring
                        // unit, leaves the current entity in place.
                        persistence.setEntidade(null);
                    }

                }
            }
        });
        //Listener para obter código do item selecionado- Fim
    }
}
