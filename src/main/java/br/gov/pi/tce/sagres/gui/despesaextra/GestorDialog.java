/*
 * Swing form for keeping Gestor records, each linking a political agent (AgentePolitico) to a
 * budget unit (UnidadeOrcamentaria) for a period. A table lists every Gestor, and the "Dados do
 * Gestor" fields edit the selected row through BeansBinding bindings to the table's
 * selectedElement. The Gestor, AgentePolitico and UnidadeOrcamentaria lists are loaded by JPA
 * queries on the GestorService entity manager into observable lists, so the bindings see each add,
 * remove and reload. Novo and Remover change entities through the service and mark the form
 * modified, Salvar validates and commits, and Atualizar reloads the table. A static instance field
 * points at the open form and is cleared when it or its hosting window closes.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import br.gov.pi.tce.sagres.entity.v2012.AgentePolitico;
import br.gov.pi.tce.sagres.entity.v2012.Gestor;
import br.gov.pi.tce.sagres.entity.v2012.UnidadeOrcamentaria;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.service.GestorService;
import br.gov.pi.tce.sagres.utils.BaseCrudDialog;
import br.gov.pi.tce.sagres.utils.ErrorReporter;
import br.gov.pi.tce.sagres.utils.MergeCellRenderer;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.persistence.Query;
import javax.swing.BorderFactory;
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
import org.jdesktop.swingx.JXDatePicker;

/**
 * <b>Classe de visão do corpo diretivo.</b>
 */
public class GestorDialog extends BaseCrudDialog {

    /**
     * Owns the entity manager behind every query, persist, remove, merge and commit in this form,
     * and holds the current Gestor that saveGestor validates and commits.
     */
    private GestorService service = new GestorService();
    private Logger logger = Logger.getLogger(GestorDialog.class);
    /**
     * The reporter is tagged with the current unidade gestora description, or with an empty tag
     * when MainFrame.unidadeGestora is null.
     */
    private ErrorReporter reporter = new ErrorReporter(MainFrame.unidadeGestora == null ? "" : MainFrame.unidadeGestora.getDescricao());
    /**
     * The constructor sets this to the form. close() and the hosting window's closing handler
     * reset it to null.
     */
    public static GestorDialog instance = null;
    private JLabel agenteLabel;
    private JButton atualizarButton;
    private JButton closeButton;
    private JButton novoButton;
    private JButton removeButton;
    private JButton salvarButton;
    /**
     * Lists the agentes. Its selected item is written into the selected Gestor's agentePolitico.
     */
    private JComboBox ComboBox;
    /**
     * Lists the unidades. Its selected item is written into the selected Gestor's
     * unidadeOrcamentaria.
     */
    private JComboBox ComboBox1;
    private JCheckBox ativoCheckBox;
    private JXDatePicker dataFinalDatePicker;
    private JXDatePicker dataInicioDatePicker;
    private JPanel dataInicioPanel;
    private JTextField infoTextField;
    private JLabel unidadeLabel;
    private JLabel jLabel1;
    /**
     * Shows the selected Gestor's competência next to the "Competência:" caption held by jLabel1.
     */
    private JLabel jLabel2;
    /**
     * The bindings hold these exact list objects. Reloads therefore clear and refill them;
     * assigning a new list to a field would leave the widgets on the old one.
     */
    private List<AgentePolitico> agentes;
    private List<Gestor> gestores;
    private List<UnidadeOrcamentaria> unidades;
    private JScrollPane jScrollPane1;
    private JTable gestorTable;
    private JLabel labelDataInicial;
    private JLabel labelDataFinal;
    /**
     * Kept as a field so refresh can run the same query again.
     */
    private Query gestoresQ;
    private Query agentesQ;
    private Query unidadesQ;
    /**
     * Collects the bindings of the form so they can all be bound in one call at the end of
     * initComponents.
     */
    private BindingGroup bindingGroup;

    public GestorDialog(JDialog parent) {
        // The competence month and year for the base class come from the current unidade gestora.
        // Both are 0 when none is set.
        super((MainFrame.unidadeGestora == null ? 0 : MainFrame.unidadeGestora.getMesReferencia().intValue()),
                (MainFrame.unidadeGestora == null ? 0 : MainFrame.unidadeGestora.getAnoReferencia().intValue()));

        // Beans.isDesignTime() is true inside a GUI builder. In that case no transaction is opened
        // and the lists below stay empty.
        if (!Beans.isDesignTime()) {
            service.getEntityManager().getTransaction().begin();
        }

        // The widgets and bindings must exist before init, configureColumns and
        // addSelectionListener run, because all three work on gestorTable.
        initComponents();
        instance = this;
        super.init(parent, service);
        // The columns exist only after the table binding was bound inside initComponents, so this
        // call has to follow it.
        configureColumns();
        addSelectionListener();
        // This runs after init, since the listener looks up the hosting frame or dialog through
        // the base class.
        initialize();

        // A Gestor needs an AgentePolitico. With none registered the form still opens, but it
        // warns that no Gestor can be registered yet.
        if (!hasRecords(service, "AgentePolitico")) {
            JOptionPane.showMessageDialog(this, "Atenção! Só será possível cadastrar um gestor, após cadastrar um Agente Político.", "Dependências não satisfeitas...", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Loads the three lists, builds every widget, wires the bindings and lays out the form. At
     * design time the lists are immutable empty lists instead of query results.
     */
    private void initComponents() {

        bindingGroup = new BindingGroup();

        // The fetch join loads each Gestor's agentePolitico with it, which gives the "Agente
        // Político" column its nome.
        gestoresQ = service.getEntityManager().createQuery("SELECT g FROM Gestor g inner join fetch g.agentePolitico");
        // Wrapped as an observable list so the table binding reacts to later add, remove, clear
        // and addAll calls on it.
        gestores = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(gestoresQ.getResultList());

        agentesQ = Beans.isDesignTime() ? null : service.getEntityManager().createQuery("Select ap from AgentePolitico ap order by nome");
        // AgentePolitico choices are ordered by nome; unidade choices below are ordered by
        // descricao.
        agentes = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(agentesQ.getResultList());

        unidadesQ = Beans.isDesignTime() ? null : service.getEntityManager().createQuery("Select uni from UnidadeOrcamentaria uni order by uni.descricao");
        unidades = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(unidadesQ.getResultList());

        jScrollPane1 = new JScrollPane();
        gestorTable = new JTable();
        salvarButton = new JButton();
        atualizarButton = new JButton();
        novoButton = new JButton();
        removeButton = new JButton();
        closeButton = new JButton();
        dataInicioPanel = new JPanel();
        dataFinalDatePicker = new JXDatePicker();

        // Configura format de edição
        dataFinalDatePicker.setFormats(new String[]{"dd/MM/yyyy"});
        // Keeps the end-date picker in step with the selected row's dataFinal. The binding is
        // added to the group, so it is bound together with the others.
        org.jdesktop.beansbinding.AutoBinding dataFinalBinding = service.createBinding(
                gestorTable,
                "selectedElement.dataFinal",
                dataFinalDatePicker,
                "date");
        bindingGroup.addBinding(dataFinalBinding);

        dataInicioDatePicker = new JXDatePicker();
        // Configura format de edição
        dataInicioDatePicker.setFormats(new String[]{"dd/MM/yyyy"});
        // The start-date picker follows dataInicio in the same way.
        org.jdesktop.beansbinding.AutoBinding dataInicioBinding = service.createBinding(
                gestorTable,
                "selectedElement.dataInicio",
                dataInicioDatePicker,
                "date");
        bindingGroup.addBinding(dataInicioBinding);


        ComboBox = new JComboBox<>();
        labelDataInicial = new JLabel();
        ativoCheckBox = new JCheckBox();
        labelDataFinal = new JLabel();
        agenteLabel = new JLabel();
        unidadeLabel = new JLabel();
        ComboBox1 = new JComboBox<>();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        infoTextField = new JTextField();

        // A single listener serves all five buttons and tells them apart by the event source.
        ButtonListener buttonListener = new ButtonListener();

        // With the row sorter on, view and model row indices can differ. Row lookups below
        // therefore go through convertRowIndexToModel or convertRowIndexToView.
        gestorTable.setAutoCreateRowSorter(true);
        // Column reordering is off, so view column 0 always holds Código. The selection listener
        // relies on this when it reads the id.
        gestorTable.getTableHeader().setReorderingAllowed(false);

        // READ_WRITE binding over the observable gestores list: one table row per Gestor, and rows
        // follow list changes.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, gestores, gestorTable);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${idGestor}"));
        columnBinding.setColumnName("Código");
        columnBinding.setColumnClass(Integer.class);
        // All three columns are read-only in the table. Edits go through the fields of the "Dados
        // do Gestor" panel.
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${agentePolitico.nome}"));
        columnBinding.setColumnName("Agente Político");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${unidadeOrcamentaria.descricao}"));
        columnBinding.setColumnName("Unidade Orçamentaria");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);

        // Bound here, ahead of the group, so the table model and its three columns exist before
        // getColumn(1) and getColumn(2) below. Before binding, the column model is empty and those
        // calls would fail.
        jTableBinding.bind();
        gestorTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(gestorTable);
        gestorTable.getColumnModel().getColumn(1).setResizable(false);
        gestorTable.getColumnModel().getColumn(2).setResizable(false);

        salvarButton.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png"))); // NOI18N
        salvarButton.setMnemonic(KeyEvent.VK_F12);
        salvarButton.setText("<html>Salvar- <u>F12</u></html>");
        salvarButton.addActionListener(buttonListener);

        atualizarButton.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png"))); // NOI18N
        atualizarButton.setMnemonic(KeyEvent.VK_F5);
        atualizarButton.setText("<html>Atualizar - <u>F5</u></html>");
        atualizarButton.addActionListener(buttonListener);

        novoButton.setIcon(new ImageIcon(getClass().getResource("/img/novo.png"))); // NOI18N
        novoButton.setMnemonic(KeyEvent.VK_F7);
        novoButton.setText("<html>Novo - <u>F7</u></html>");
        novoButton.addActionListener(buttonListener);

        removeButton.setIcon(new ImageIcon(getClass().getResource("/img/remover.png"))); // NOI18N
        removeButton.setText("Remover");
        // Remover is enabled only while a row is selected, so removeGestor is not reached with
        // getSelectedRow() returning -1.
        AutoBinding autoBinding = org.jdesktop.beansbinding.Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ,
                gestorTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"),
                removeButton, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(autoBinding);
        removeButton.addActionListener(buttonListener);

        closeButton.setIcon(new ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        closeButton.setMnemonic(KeyEvent.VK_F4);
        closeButton.setText("<html>Fechar - <u>F4</u></html>");
        closeButton.addActionListener(buttonListener);

        dataInicioPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dados do Gestor")); // NOI18N

        // Fills the agent combo box from the agentes list. The next binding ties its selection to
        // the selected Gestor.
        JComboBoxBinding jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                agentes, ComboBox);
        bindingGroup.addBinding(jComboBoxBinding);
        autoBinding = org.jdesktop.beansbinding.Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                gestorTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.agentePolitico}"),
                ComboBox, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(autoBinding);
        // Both combo boxes are disabled while no row is selected, so a choice always has a Gestor
        // to go to.
        autoBinding = org.jdesktop.beansbinding.Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ,
                gestorTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"),
                ComboBox, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(autoBinding);

        labelDataInicial.setText("Data Inicial:");

        ativoCheckBox.setText("Ativo");
        // The checkbox mirrors statusSituacao in both directions.
        Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                gestorTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.statusSituacao}"),
                ativoCheckBox, org.jdesktop.beansbinding.BeanProperty.create("selected"));
        // The box shows unchecked when statusSituacao is null, or when no row is selected and the
        // path can't be read, so neither case breaks the binding.
        binding.setSourceNullValue(false);
        binding.setSourceUnreadableValue(false);
        bindingGroup.addBinding(binding);

        labelDataFinal.setText("Data Final:");

        agenteLabel.setText("Agente Político:");

        unidadeLabel.setText("Unidade Orçamentária:");

        jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                unidades, ComboBox1);
        bindingGroup.addBinding(jComboBoxBinding);
        // Ties the unidade combo box to the selected Gestor's unidadeOrcamentaria, the same way as
        // the agent combo box.
        autoBinding = org.jdesktop.beansbinding.Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                gestorTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.unidadeOrcamentaria}"),
                ComboBox1, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(autoBinding);
        autoBinding = org.jdesktop.beansbinding.Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ,
                gestorTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"),
                ComboBox1, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(autoBinding);

        jLabel1.setText("Competência:");

        // Joins two properties into one text. For example, mesReferencia 3 and anoReferencia 2012
        // show as 3/2012.
        autoBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, gestorTable,
                ELProperty.create("${selectedElement.mesReferencia}/${selectedElement.anoReferencia}"), jLabel2,
                BeanProperty.create("text"));

        bindingGroup.addBinding(autoBinding);

        GroupLayout dataInicioPanelLayout = new GroupLayout(dataInicioPanel);
        dataInicioPanel.setLayout(dataInicioPanelLayout);
        dataInicioPanelLayout.setHorizontalGroup(
                dataInicioPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(dataInicioPanelLayout.createSequentialGroup().addContainerGap().addGroup(dataInicioPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(dataInicioPanelLayout.createSequentialGroup().addGroup(dataInicioPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(dataInicioPanelLayout.createSequentialGroup().addComponent(unidadeLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(ComboBox1, 0, 628, Short.MAX_VALUE))
                                .addGroup(GroupLayout.Alignment.TRAILING, dataInicioPanelLayout.createSequentialGroup().addGap(36).addGroup(dataInicioPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                        .addComponent(agenteLabel)
                                        .addComponent(labelDataInicial)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(dataInicioPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(ComboBox, 0, 628, Short.MAX_VALUE)
                                        .addGroup(dataInicioPanelLayout.createSequentialGroup().addComponent(dataInicioDatePicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(37).addComponent(labelDataFinal).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(dataFinalDatePicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(18).addComponent(ativoCheckBox))))).addContainerGap())
                        .addGroup(GroupLayout.Alignment.TRAILING, dataInicioPanelLayout.createSequentialGroup().addComponent(jLabel1).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jLabel2).addGap(56)))));
        dataInicioPanelLayout.setVerticalGroup(
                dataInicioPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, dataInicioPanelLayout.createSequentialGroup().addGroup(dataInicioPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel1).addComponent(jLabel2)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 23, Short.MAX_VALUE).addGroup(dataInicioPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(unidadeLabel).addComponent(ComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(dataInicioPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(ComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(agenteLabel)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(dataInicioPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(labelDataInicial).addComponent(labelDataFinal).addComponent(dataFinalDatePicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(ativoCheckBox).addComponent(dataInicioDatePicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))));

        // Read-only hint line. The actions below write their guidance or result messages here in
        // red.
        infoTextField.setEditable(false);
        infoTextField.setForeground(new Color(255, 0, 0));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(dataInicioPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 773, Short.MAX_VALUE)
                        .addComponent(infoTextField, GroupLayout.DEFAULT_SIZE, 773, Short.MAX_VALUE)
                        .addGroup(layout.createSequentialGroup().addComponent(novoButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(removeButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(atualizarButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(salvarButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(closeButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).addContainerGap()));

        // Gives Novo, Remover, Atualizar and Salvar the same width. Fechar keeps its own size.
        layout.linkSize(SwingConstants.HORIZONTAL, new java.awt.Component[]{atualizarButton, novoButton, removeButton, salvarButton});

        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(infoTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(dataInicioPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(salvarButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(atualizarButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(removeButton).addComponent(novoButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(closeButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        // Binds every binding collected above in one step, so the fields reflect the selected row
        // from the start.
        bindingGroup.bind();
    }

    /**
     * Listener de eventos para botões
     */
    private class ButtonListener implements ActionListener {

        ButtonListener() {
        }

        /**
         * Compares the event source with each button field and runs the matching action. An
         * unknown source does nothing.
         */
        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == salvarButton) {
                saveGestor(evt);
            } else if (evt.getSource() == atualizarButton) {
                refresh(evt);
            } else if (evt.getSource() == novoButton) {
                newGestor(evt);
            } else if (evt.getSource() == removeButton) {
                removeGestor(evt);
            } else if (evt.getSource() == closeButton) {
                close(evt);
            }
        }
    }

    /**
     * Reloads the table by running gestoresQ again through the service and clears the modified
     * flag. The base class's canProceed check can stop it first. saveGestor also calls it, with a
     * null event, after each outcome.
     */
    private void refresh(ActionEvent evt) {
        if (!super.canProceed()) {
            return;
        }
        //recarrega a listagem	
        Collection data = service.runQuery(gestoresQ);
        // Clearing and refilling the same observable list keeps the table binding attached while
        // the rows change.
        gestores.clear();
        gestores.addAll(data);

        //volta os fields para onCommit
        super.setModified(Boolean.FALSE);
        // Clears the modified flag, then shows the hint for starting a new record or a removal.
        infoTextField.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    /**
     * Removes the selected Gestor through the service and drops its row from the table. The
     * modified flag is then set, and the hint tells the user to press Salvar to confirm.
     */
    private void removeGestor(ActionEvent evt) {
        if (!super.canProceed()) {
            return;
        }
        //remove o selecionado
        Gestor entity = gestores.get(gestorTable.convertRowIndexToModel(gestorTable.getSelectedRow()));
        // The service acts on its current entity, so the target is set before remove is called.
        service.setEntity(entity);
        service.remove();
        // Taking the entity out of the bound list removes its row from the table.
        gestores.remove(entity);
        //configura os fileds para onEditing
        super.setModified(Boolean.TRUE);
        infoTextField.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
    }

    /**
     * Creates an empty Gestor, persists it through the service, appends it as the last row and
     * selects it, so the bound fields edit the new record directly. The model index, size minus
     * one, is turned into a view index because a sort may show the row elsewhere. For example,
     * model index 4 may be view row 0.
     */
    private void newGestor(ActionEvent evt) {
        if (!canProceed()) {
            return;
        }

        service.setEntity(new Gestor());
        service.persist(); //gera uma instancia de Gestor no banco de dados.
        // The row and the service share the same instance, so edits made through the bound fields
        // reach the entity that saveGestor commits.
        gestores.add(service.getEntity());
        //último registro
        int row = gestorTable.convertRowIndexToView(gestores.size() - 1);
        //deixa o ultimo Gestor selecionado
        gestorTable.setRowSelectionInterval(row, row);
        //rola pra visualizar a linha
        gestorTable.scrollRectToVisible(gestorTable.getCellRect(row, 0, Boolean.TRUE));
        //configura os fileds para onEditing
        super.setModified(Boolean.TRUE);
        //guarda a mensagem correspondente para o campo de ajuda
        infoTextField.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }

    /**
     * Validates and commits the service's current Gestor. If the selection listener has cleared
     * that entity, the selected row is used instead. On success and on every failure, the modified
     * flag is cleared and the table reloaded. Failures are also logged, reported and shown in the
     * hint line.
     */
    private void saveGestor(ActionEvent event) {

        try {
            if (service.getEntity() == null) {
                // getSelectedRow is a view index, so it is converted to a model index before it
                // indexes gestores.
                Gestor gestor = gestores.get(gestorTable.convertRowIndexToModel(gestorTable.getSelectedRow()));
                service.setEntity(gestor);
            }
            // validate returns null when the entity passes. Otherwise it returns the message shown
            // to the user; nothing is committed and the form stays modified.
            String message = service.validate();
            if (message != null) {
                JOptionPane.showMessageDialog(this, message, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }


            service.commit();
            // The flag is cleared before refresh, so refresh's canProceed check runs against an
            // unmodified form.
            super.setModified(Boolean.FALSE);
            refresh(null);
            //guarda a mensagem correspondente para o campo de ajuda
            infoTextField.setText("Transação concluída com sucesso.");
        } catch (javax.persistence.RollbackException ex) {
            /*
             * Erros ao realizar commit de transações, são lançadas essa exceção.
             */
            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", ex);
            reporter.report(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", ex);
            // A failed commit rolls the transaction back, and under JPA rules the loaded entities
            // become detached. mergeGestores therefore opens a new transaction and swaps in
            // managed copies before the reload.
            mergeGestores();
            super.setModified(Boolean.FALSE);
            refresh(null);
            //guarda a mensagem correspondente para o campo de ajuda
            infoTextField.setText("Não foi possível efetivar operação.");
        } catch (javax.persistence.PersistenceException ex) {
            // RollbackException is a subclass of PersistenceException, so it has to be caught
            // first, above; only other persistence failures arrive here. A cause of exactly
            // ConstraintViolationException is reported to the user as a duplicate record.
            if (ex.getCause().getClass().equals(org.hibernate.exception.ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }
            super.setModified(Boolean.FALSE);
            refresh(null);
            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", ex);
            reporter.report(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", ex);
            //guarda a mensagem correspondente para o campo de ajuda
            infoTextField.setText("Não foi possível efetivar operação.");
        } catch (Exception ex) {
            // Any other failure gets the same reset, reload, log and report as the persistence
            // cases, without a dialog.
            super.setModified(Boolean.FALSE);
            refresh(null);
            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", ex);
            reporter.report(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", ex);
            //guarda a mensagem correspondente para o campo de ajuda
            infoTextField.setText("Não foi possível efetivar operação.");
        }
    }

    /**
     * Closes the hosting frame or dialog when the base class allows it, clearing instance first.
     * With neither parent set, only instance is cleared.
     */
    private void close(ActionEvent evt) {
        if (super.canProceed()) {
            instance = null;
            if (super.getParentFrame() != null) {
                super.getParentFrame().dispose();
            } else if (super.getParentDialog() != null) {
                super.getParentDialog().dispose();
            }
        }
    }

    /**
     * Método que configura as colunas da JTable.
     */
    private void configureColumns() {
        // Preferred widths are 40 for Código, 360 for Agente Político and 260 for Unidade
        // Orçamentaria.
        gestorTable.getColumnModel().getColumn(0).setPreferredWidth(40);
        gestorTable.getColumnModel().getColumn(1).setPreferredWidth(360);
        gestorTable.getColumnModel().getColumn(2).setPreferredWidth(260);
        // One MergeCellRenderer instance is shared by every column.
        MergeCellRenderer renderer = new MergeCellRenderer();
        for (int i = 0; i < gestorTable.getModel().getColumnCount(); i++) {
            gestorTable.getColumnModel().getColumn(i).setCellRenderer(renderer);
        }
    }

    /**
     * Métodpo responsável por detectar seleção de itens da JTable.
     */
    public void addSelectionListener() {
        //Adicionta um LinstSelectionListener ao modelo das linhas da Tabela.
        ListSelectionModel rowSelectionModel = gestorTable.getSelectionModel();
        // Reacts to row selection. Each settled, non-empty selection clears the modified flag.
        // When the row has a Código, the service entity is set to null so that saveGestor takes
        // the selected row. When the Código is null, the service keeps the entity it already
        // holds, so a new unsaved Gestor stays the one that gets saved.
        rowSelectionModel.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                // Events fired while the selection is still changing are skipped, so each
                // selection change runs the logic once.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                if (!lsm.isSelectionEmpty()) {
                    setModified(Boolean.FALSE);
                    // Reads view column 0, which is Código because reordering is off, at the
                    // selected view row.
                    Integer id = (Integer) gestorTable.getValueAt(gestorTable.getSelectedRow(), 0);
                    if (id != null) {
                        service.setEntity((Gestor) null);
                    }
                }
            }
        });
    }

    /**
     * M&{eacute}todo respons&aacute;vel por prover o fechamento do formul&aacute;rio apontando a classe
     * respons&aacute;vel a atualiza&ccedil;&atilde;o a vari&aacute;vel de controle <i>instance</i> para
     * null.
     */
    @Override
    public void initialize() {
        // Adds a windowClosing handler to the hosting frame or dialog. When the user closes that
        // window directly, bypassing close(), instance is still reset to null.
        if (super.getParentFrame() != null) {
            super.getParentFrame().addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent evt) {
                    GestorDialog.instance = null;
                }
            });
        } else if (super.getParentDialog() != null) {
            super.getParentDialog().addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent evt) {
                    GestorDialog.instance = null;
                }
            });
        }
    }

    /**
     * Gives outside code the hosting frame that the base class keeps.
     */
    public JFrame getFrame() {
        return super.getParentFrame();
    }

    /**
     * Runs after a failed commit. It starts a new transaction and replaces every listed Gestor
     * with the managed instance returned by merge.
     */
    private void mergeGestores() {
        // The failed commit ended the previous transaction, so a new one is begun before merging.
        service.getEntityManager().getTransaction().begin();
        List<Gestor> merged = new ArrayList<>(gestores.size());
        for (Gestor g : gestores) {
            // merge returns a managed instance and leaves g as it was. That is why the list is
            // rebuilt from the returned objects.
            merged.add(service.getEntityManager().merge(g));
        }
        // Clearing and refilling the same list keeps the table binding attached to it.
        gestores.clear();
        gestores.addAll(merged);
    }
}
