/*
 * Shows revenue forecasts (PrevisaoReceita) in a sortable table and edits the selected one in a
 * detail panel, saving through PrevisaoReceitaManager. JPQL queries load forecasts, budgets,
 * revenue relationships and management units into observable lists. Beans Binding ties the table
 * to the forecast list and ties each detail combo and field, read-write, to the table's selected
 * element, so edits land directly on the entity objects. Button clicks go through EventHandler to
 * refresh, addNew, remove, save and close. addNew and remove only change the manager's state and
 * the list and raise the modified flag, while save calls validate and then commit and reloads the
 * table. The manager's current entity is shared state: the selection listener may clear it, and
 * save then restores it from the selected row.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import br.gov.pi.tce.sagres.entity.v2012.Orcamento;
import br.gov.pi.tce.sagres.entity.v2012.PrevisaoReceita;
import br.gov.pi.tce.sagres.entity.v2012.RelacionamentoReceitaOrcamentaria;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.persistence.PrevisaoReceitaManager;
import br.gov.pi.tce.sagres.utils.BaseCrudDialog;
import br.gov.pi.tce.sagres.utils.CashCellRenderer;
import br.gov.pi.tce.sagres.utils.CurrencyConverter;
import br.gov.pi.tce.sagres.utils.ErrorReporter;
import br.gov.pi.tce.sagres.utils.MergeCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.Beans;
import java.math.BigDecimal;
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
import javax.swing.JComboBox;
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
import org.jdesktop.swingbinding.JComboBoxBinding;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Builds on BaseCrudDialog, whose canProceed, setModified, hasRecords, init and closeWindow every
 * handler here relies on; the modified flag is raised by addNew and remove and cleared by refresh,
 * save and the selection listener.
 */
public class PrevisaoReceitaForm extends BaseCrudDialog {

    /**
     * Its entity manager runs every query of the form, and its current entity is the one save
     * validates and commits; addNew, remove, save and the selection listener all change which
     * entity is current.
     */
    private PrevisaoReceitaManager dao = new PrevisaoReceitaManager();
    private Logger logger = Logger.getLogger(PrevisaoReceitaForm.class);
    /**
     * Reports are labelled with the description of MainFrame.unidadeGestora, or with an empty
     * label when no unit is loaded when the form is built.
     */
    private ErrorReporter errorLogger = new ErrorReporter(MainFrame.unidadeGestora == null ? "" : MainFrame.unidadeGestora.getDescricao());
    /**
     * Assigned in the constructor once the components exist, and reset to null only in close after
     * canProceed allows closing.
     */
    public static PrevisaoReceitaForm instance = null;
    /**
     * Converts between the entity's valorPrevisto and the text of valorField, inside that field's
     * binding.
     */
    private CurrencyConverter converter = new CurrencyConverter();
    private JLabel codigoReceitaLabel;
    /**
     * Installed on column 5 (Valor) in initComponents; configureColumns recognises it by type and
     * leaves that column out of the merge renderer.
     */
    private CashCellRenderer cashCellRenderer;
    private JButton salvarButton;
    private JButton atualizarButton;
    private JButton novoButton;
    private JButton removerButton;
    private JButton fecharButton;
    private JComboBox buscarCombo;
    private JComboBox relacionamentoCombo;
    private JComboBox orcamentoCombo;
    private JComboBox unidadeGestoraCombo;
    private JLabel anoLabel;
    private JLabel buscarLabel;
    private JLabel competenciaLabel;
    private JLabel competenciaValueLabel;
    private JLabel orcamentoLabel;
    private JLabel unidadeGestoraLabel;
    private JLabel valorLabel;
    private JPanel dadosPanel;
    private JTextField anoField;
    private JTextField buscarField;
    private JTextField mensagemField;
    private JTextField valorField;
    /**
     * Items of orcamentoCombo, loaded once in initComponents; refresh and filtrar reload only the
     * forecasts, not this list.
     */
    private List<Orcamento> orcamentos;
    /**
     * Observable list that backs the table; refresh, filtrar and mergePrevisoes change its
     * contents in place with clear and addAll, because the table binding is attached to this
     * instance and would not follow a new list.
     */
    private List<PrevisaoReceita> previsoes;
    /**
     * Items of relacionamentoCombo, loaded once in relacionamentosQuery order and not reloaded by
     * refresh.
     */
    private List<RelacionamentoReceitaOrcamentaria> relacionamentos;
    /**
     * Holds the results of unidadesQuery, the UnidadeGestoraAdm rows ordered by descricao, and
     * supplies the items of unidadeGestoraCombo.
     */
    private List<PrevisaoReceita> unidadesGestoras;
    private JScrollPane scrollPane;
    private JTable tabela;
    /**
     * Kept so refresh can rerun the same unfiltered query; filtrar builds a new query of its own
     * each time.
     */
    private Query previsoesQuery;
    private Query orcamentosQuery;
    private Query relacionamentosQuery;
    private Query unidadesQuery;
    /**
     * Collects the bindings built in initComponents so they can all be activated together when it
     * finishes.
     */
    private BindingGroup bindingGroup;

    /**
     * The base dialog receives the reference month and year of MainFrame.unidadeGestora, or 0 for
     * both when no unit is loaded.
     */
    public PrevisaoReceitaForm(JDialog dialog) {
        super(MainFrame.unidadeGestora == null ? 0 : MainFrame.unidadeGestora.getMesReferencia(),
                MainFrame.unidadeGestora == null ? 0 : MainFrame.unidadeGestora.getAnoReferencia());
        // The transaction is begun before any list is loaded or any entity is created; after a
        // failed commit, save begins another through mergePrevisoes.
        dao.getEntityManager().getTransaction().begin();
        initComponents();
        instance = this;
        super.init(dialog, dao);
        initialize();
        // Must run after initComponents, which put the currency renderer on column 5;
        // configureColumns spares that column by checking its renderer type.
        configureColumns();
        addSelectionListener();

        // These checks only warn, and the form stays open either way. The Orcamento check runs
        // only when relationships exist, so at most one message is shown.
        if (!super.hasRecords(dao, "RelacionamentoReceitaOrcamentaria")) {
            JOptionPane.showMessageDialog(this, "Atenção! Para cadastrar uma previsão de receita, verifique se já foi cadastrado\n"
                    + "no mínimo uma associação entre os códigos de receita da TCE/UG.",
                    "Dependências não satisfeitas...", JOptionPane.ERROR_MESSAGE);
        } else {

            if (!super.hasRecords(dao, "Orcamento")) {
                JOptionPane.showMessageDialog(this, "Atenção! Para cadastrar uma previsão de receita, verifique se já foi cadastrado\n"
                        + "no mínimo um Orçamento.", "Dependências não satisfeitas...", JOptionPane.ERROR_MESSAGE);
            }

        }

    }

    /**
     * Loads the four lists, builds the widgets and bindings, and lays them out. The bindings take
     * effect only when bindingGroup.bind runs at the end, except the table binding, which is bound
     * earlier.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        bindingGroup = new BindingGroup();

        // The fetch joins load each forecast's orcamento and relationship with it, so the columns
        // that walk relacionamentoReceitaOrcamentaria read objects that are already loaded.
        previsoesQuery = dao.getEntityManager().createQuery("SELECT g FROM PrevisaoReceita g inner join fetch g.orcamento inner join fetch g.relacionamentoReceitaOrcamentaria");
        // At design time, as in a GUI builder, the list is empty and getResultList is not called;
        // at run time the result is wrapped in an observable list so the bindings see every
        // addition and removal.
        previsoes = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(previsoesQuery.getResultList());

        orcamentosQuery = Beans.isDesignTime() ? null : dao.getEntityManager().createQuery("SELECT g FROM Orcamento g");
        orcamentos = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(orcamentosQuery.getResultList());

        // Relationships are ordered by the UG revenue number, and that order becomes the order of
        // relacionamentoCombo's items.
        relacionamentosQuery = dao.getEntityManager().createQuery("SELECT g FROM RelacionamentoReceitaOrcamentaria g inner join fetch g.codigoReceitaOrcamentaria inner join fetch g.elencoConta order by g.numeroReceitaOrcamentariaUG");
        relacionamentos = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(relacionamentosQuery.getResultList());

        cashCellRenderer = new CashCellRenderer();

        unidadesQuery = Beans.isDesignTime() ? null : dao.getEntityManager().createQuery("Select ap from UnidadeGestoraAdm ap order by descricao");
        unidadesGestoras = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(unidadesQuery.getResultList());

        scrollPane = new JScrollPane();
        tabela = new JTable();
        fecharButton = new JButton();
        salvarButton = new JButton();
        removerButton = new JButton();
        novoButton = new JButton();
        atualizarButton = new JButton();
        dadosPanel = new JPanel();
        valorLabel = new JLabel();
        orcamentoLabel = new JLabel();
        orcamentoCombo = new JComboBox();
        valorField = new JTextField();
        codigoReceitaLabel = new JLabel();
        relacionamentoCombo = new JComboBox();
        anoLabel = new JLabel();
        anoField = new JTextField();
        competenciaLabel = new JLabel();
        competenciaValueLabel = new JLabel();
        unidadeGestoraLabel = new JLabel();
        unidadeGestoraCombo = new JComboBox();
        mensagemField = new JTextField();
        buscarLabel = new JLabel();
        buscarCombo = new JComboBox();
        buscarField = new JTextField();

        // One handler serves all five buttons and both key-listening fields and tells them apart
        // by event source.
        EventHandler handler = new EventHandler();

        cashCellRenderer.setText("cashCellRenderer1");

        // Row sorting is on, so view and model row indices can differ; remove and save map a
        // selected row with convertRowIndexToModel, and addNew maps the other way with
        // convertRowIndexToView.
        tabela.setAutoCreateRowSorter(true);
        // With column reordering off, view column i is always model column i, which the fixed
        // indices 0 and 5 and the loop in configureColumns depend on.
        tabela.getTableHeader().setReorderingAllowed(false);

        // Gives one row per element of previsoes and six columns from EL paths, all marked
        // non-editable, so values change only through the detail fields below.
        JTableBinding tableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, previsoes, tabela);
        JTableBinding.ColumnBinding codigoTceBinding = tableBinding.addColumnBinding(ELProperty.create("${relacionamentoReceitaOrcamentaria.codigoReceitaOrcamentaria.numero}"));
        codigoTceBinding.setColumnName("Código TCE");
        codigoTceBinding.setColumnClass(String.class);
        codigoTceBinding.setEditable(false);
        JTableBinding.ColumnBinding codigoReceitaBinding = tableBinding.addColumnBinding(ELProperty.create("${relacionamentoReceitaOrcamentaria.numeroReceitaOrcamentariaUG}"));
        codigoReceitaBinding.setColumnName("Código Receita");
        codigoReceitaBinding.setColumnClass(String.class);
        codigoReceitaBinding.setEditable(false);
        JTableBinding.ColumnBinding descricaoReceitaBinding = tableBinding.addColumnBinding(ELProperty.create("${relacionamentoReceitaOrcamentaria.descricaoReceitaOrcamentariaUG}"));
        descricaoReceitaBinding.setColumnName("Descrição Receita");
        descricaoReceitaBinding.setColumnClass(String.class);
        descricaoReceitaBinding.setEditable(false);
        JTableBinding.ColumnBinding codigoUgBinding = tableBinding.addColumnBinding(ELProperty.create("${unidadeGestoraAdm.numeroUGAdm}"));
        codigoUgBinding.setColumnName("Código UG");
        codigoUgBinding.setColumnClass(String.class);
        codigoUgBinding.setEditable(false);
        JTableBinding.ColumnBinding descricaoUgBinding = tableBinding.addColumnBinding(ELProperty.create("${unidadeGestoraAdm.descricao}"));
        descricaoUgBinding.setColumnName("Descrição UG");
        descricaoUgBinding.setColumnClass(String.class);
        descricaoUgBinding.setEditable(false);
        JTableBinding.ColumnBinding valorBinding = tableBinding.addColumnBinding(ELProperty.create("${valorPrevisto}"));
        valorBinding.setColumnName("Valor");
        valorBinding.setColumnClass(BigDecimal.class);
        valorBinding.setEditable(false);
        bindingGroup.addBinding(tableBinding);

        // Bound now, ahead of the group, because the table's columns are created from this
        // binding's model, and column 5 is fetched two lines below.
        tableBinding.bind();
        scrollPane.setViewportView(tabela);
        tabela.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Column 5 is Valor, the sixth column binding above.
        tabela.getColumnModel().getColumn(5).setCellRenderer(cashCellRenderer);

        salvarButton.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png")));
        // Mnemonic 123 is KeyEvent.VK_F12, matching the F12 in the label; likewise 116, 118 and
        // 115 below are VK_F5, VK_F7 and VK_F4.
        salvarButton.setMnemonic(123);
        salvarButton.setText("<html>Salvar- <u>F12</u></html>");
        salvarButton.addActionListener(handler);

        atualizarButton.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png")));
        atualizarButton.setMnemonic(116);
        atualizarButton.setText("<html>Atualizar - <u>F5</u></html>");
        atualizarButton.addActionListener(handler);

        novoButton.setIcon(new ImageIcon(getClass().getResource("/img/novo.png")));
        novoButton.setMnemonic(118);
        novoButton.setText("<html>Novo - <u>F7</u></html>");
        novoButton.addActionListener(handler);

        removerButton.setIcon(new ImageIcon(getClass().getResource("/img/remover.png")));
        removerButton.setText("Remover");
        // Remover is enabled only while the table has a selected element, which guarantees remove
        // a selected row to read.
        AutoBinding removerEnabledBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, tabela, ELProperty.create("${selectedElement != null}"), removerButton, BeanProperty.create("enabled"));
        bindingGroup.addBinding(removerEnabledBinding);
        removerButton.addActionListener(handler);

        fecharButton.setIcon(new ImageIcon(getClass().getResource("/img/sair.png")));
        fecharButton.setMnemonic(115);
        fecharButton.setText("<html>Fechar - <u>F4</u></html>");
        fecharButton.addActionListener(handler);

        dadosPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dados da Receita Prevista"));

        valorLabel.setText("Valor R$:");
        orcamentoLabel.setText("Orçamento:");

        // The combo's items come from orcamentos. The next binding links the chosen item to the
        // selected forecast's orcamento in both directions: selecting a row shows its budget, and
        // choosing a budget writes it into that entity.
        JComboBoxBinding orcamentoItemsBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, orcamentos, orcamentoCombo);
        bindingGroup.addBinding(orcamentoItemsBinding);
        AutoBinding orcamentoSelectionBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement.orcamento}"), orcamentoCombo, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(orcamentoSelectionBinding);
        AutoBinding orcamentoEnabledBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, tabela, ELProperty.create("${selectedElement != null}"), orcamentoCombo, BeanProperty.create("enabled"));
        bindingGroup.addBinding(orcamentoEnabledBinding);
        // Typing here writes through converter into valorPrevisto of the selected entity; with no
        // selection the next binding disables the field.
        Binding valorTextBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement.valorPrevisto}"), valorField, BeanProperty.create("text"));
        valorTextBinding.setConverter(converter);
        bindingGroup.addBinding(valorTextBinding);
        AutoBinding valorEnabledBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement != null}"), valorField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(valorEnabledBinding);
        // Each key release in this field swaps column 5's renderer through resetRenderer.
        valorField.addKeyListener(handler);

        codigoReceitaLabel.setText("Código da Receita:");

        JComboBoxBinding relacionamentoItemsBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, relacionamentos, relacionamentoCombo);
        bindingGroup.addBinding(relacionamentoItemsBinding);
        // Selecting a relationship writes it into the selected forecast, which changes the code
        // and description columns of its row.
        AutoBinding relacionamentoSelectionBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement.relacionamentoReceitaOrcamentaria}"), relacionamentoCombo, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(relacionamentoSelectionBinding);
        AutoBinding relacionamentoEnabledBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement != null}"), relacionamentoCombo, BeanProperty.create("enabled"));
        bindingGroup.addBinding(relacionamentoEnabledBinding);
        anoLabel.setText("Ano:");

        // The year is shown, not typed, and still follows the selected entity's ano through the
        // binding below.
        anoField.setEditable(false);
        AutoBinding anoTextBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement.ano}"), anoField, BeanProperty.create("text"));
        bindingGroup.addBinding(anoTextBinding);
        AutoBinding anoEnabledBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement != null}"), anoField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(anoEnabledBinding);
        competenciaLabel.setText("Competência:");

        // Shows the selected entity's mesReferencia and anoReferencia joined by a slash.
        AutoBinding competenciaTextBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement.mesReferencia}/${selectedElement.anoReferencia}"), competenciaValueLabel, BeanProperty.create("text"));
        bindingGroup.addBinding(competenciaTextBinding);
        unidadeGestoraLabel.setText("Unidade Gestora:");

        JComboBoxBinding unidadeItemsBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, unidadesGestoras, unidadeGestoraCombo);
        bindingGroup.addBinding(unidadeItemsBinding);
        // Selecting a unit writes it into the selected forecast's unidadeGestoraAdm, which the
        // Código UG and Descrição UG columns display.
        AutoBinding unidadeSelectionBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement.unidadeGestoraAdm}"), unidadeGestoraCombo, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(unidadeSelectionBinding);
        AutoBinding unidadeEnabledBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement != null}"), unidadeGestoraCombo, BeanProperty.create("enabled"));
        bindingGroup.addBinding(unidadeEnabledBinding);
        GroupLayout dadosLayout = new GroupLayout(dadosPanel);
        dadosPanel.setLayout(dadosLayout);
        // Two columns of label and field pairs: unit, revenue code and budget on the left;
        // competence, year and value on the right. The vertical group below puts each matching
        // pair on one baseline.
        dadosLayout.setHorizontalGroup(dadosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(dadosLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(dadosLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                .addGroup(dadosLayout.createSequentialGroup()
                                        .addGroup(dadosLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                .addComponent(orcamentoLabel)
                                                .addComponent(codigoReceitaLabel))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(dadosLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                .addComponent(relacionamentoCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addComponent(orcamentoCombo, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 433, GroupLayout.PREFERRED_SIZE)))
                                .addGroup(dadosLayout.createSequentialGroup()
                                        .addComponent(unidadeGestoraLabel)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                        .addComponent(unidadeGestoraCombo, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                        .addGroup(dadosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(dadosLayout.createSequentialGroup()
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(dadosLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                .addComponent(valorLabel)
                                                .addComponent(anoLabel))
                                        .addGap(10, 10, 10)
                                        .addGroup(dadosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(anoField, GroupLayout.DEFAULT_SIZE, 231, Short.MAX_VALUE)
                                                .addComponent(valorField, GroupLayout.DEFAULT_SIZE, 231, Short.MAX_VALUE)))
                                .addGroup(GroupLayout.Alignment.TRAILING, dadosLayout.createSequentialGroup()
                                        .addGap(136, 136, 136)
                                        .addComponent(competenciaLabel)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(competenciaValueLabel)
                                        .addGap(49, 49, 49)))
                        .addContainerGap()));
        dadosLayout.setVerticalGroup(dadosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(dadosLayout.createSequentialGroup()
                        .addGap(20, 20, 20)
                        .addGroup(dadosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(unidadeGestoraLabel)
                                .addComponent(unidadeGestoraCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(competenciaLabel)
                                .addComponent(competenciaValueLabel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(dadosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(codigoReceitaLabel)
                                .addComponent(relacionamentoCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(anoLabel)
                                .addComponent(anoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(dadosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(orcamentoLabel)
                                .addComponent(orcamentoCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(valorLabel)
                                .addComponent(valorField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        mensagemField.setEditable(false);
        // Read-only red line where each action writes its status message.
        mensagemField.setForeground(new Color(255, 0, 0));

        buscarLabel.setText("Buscar:");

        // filtrar checks indices 0 and 1 of this model: with text typed, index 0 filters on the
        // relationship's numeroReceitaOrcamentariaUG and index 1 on its
        // descricaoReceitaOrcamentariaUG.
        buscarCombo.setModel(new DefaultComboBoxModel<String>(new String[]{"Código UG", "Descrição UG"}));

        // Each key release reruns the filter query against the database.
        buscarField.addKeyListener(handler);

        GroupLayout formLayout = new GroupLayout(this);
        this.setLayout(formLayout);
        formLayout.setHorizontalGroup(formLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(formLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(formLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(dadosPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 847, Short.MAX_VALUE)
                                .addComponent(mensagemField, GroupLayout.DEFAULT_SIZE, 847, Short.MAX_VALUE)
                                .addGroup(GroupLayout.Alignment.TRAILING, formLayout.createSequentialGroup()
                                        .addComponent(novoButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(removerButton)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(atualizarButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(salvarButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(fecharButton, GroupLayout.DEFAULT_SIZE, 331, Short.MAX_VALUE))
                                .addGroup(formLayout.createSequentialGroup()
                                        .addComponent(buscarLabel)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(buscarCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(buscarField, GroupLayout.DEFAULT_SIZE, 713, Short.MAX_VALUE)))
                        .addContainerGap()));

        // The four action buttons share one width; fecharButton is left out and stretches to fill
        // the rest of the row.
        formLayout.linkSize(SwingConstants.HORIZONTAL, new Component[]{atualizarButton, novoButton, removerButton, salvarButton});

        formLayout.setVerticalGroup(formLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(formLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(mensagemField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(formLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(buscarLabel)
                                .addComponent(buscarCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(buscarField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(dadosPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(formLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(fecharButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(salvarButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(atualizarButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(removerButton)
                                .addComponent(novoButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addGap(20, 20, 20)));

        // Activates the collected bindings, including the combo item lists and the detail fields
        // driven by the selection.
        bindingGroup.bind();
    }

    /**
     * Dispatches clicks from the five buttons and key releases from valorField and buscarField;
     * key presses and typed keys are ignored.
     */
    private class EventHandler implements ActionListener, KeyListener {

        EventHandler() {
        }

        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == salvarButton) {
                save(evt);
            } else if (evt.getSource() == atualizarButton) {
                refresh(evt);
            } else if (evt.getSource() == novoButton) {
                addNew(evt);
            } else if (evt.getSource() == removerButton) {
                remove(evt);
            } else if (evt.getSource() == fecharButton) {
                close(evt);
            }
        }

        public void keyPressed(KeyEvent evt) {
        }

        /**
         * Handling release rather than press means the field's text already contains the key when
         * filtrar reads it.
         */
        public void keyReleased(KeyEvent evt) {
            if (evt.getSource() == valorField) {
                resetRenderer(evt);
            } else if (evt.getSource() == buscarField) {
                filtrar(evt);
            }
        }

        public void keyTyped(KeyEvent evt) {
        }
    }

    /**
     * Throws away the table contents and reloads every forecast by rerunning previsoesQuery
     * through the manager, then clears the modified flag. Does nothing when canProceed refuses.
     * save calls it with a null event, which is harmless because the event is never read.
     */
    private void refresh(ActionEvent evt) {
        if (!super.canProceed()) {
            return;
        }
        Collection data = dao.runQuery(previsoesQuery);
        // Cleared and refilled in place so the bound table keeps the same list.
        previsoes.clear();
        previsoes.addAll(data);
        super.setModified(Boolean.FALSE);
        mensagemField.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    /**
     * Passes the selected forecast to the manager's remove and drops it from the table. As the
     * status message tells the user, the removal is only carried out by save, and refresh cancels
     * it.
     */
    private void remove(ActionEvent evt) {
        if (!super.canProceed()) {
            return;
        }
        // The view row is mapped to a model index because sorting can reorder rows; for example,
        // view row 0 after sorting by Valor may be element 4 of previsoes.
        PrevisaoReceita entity = previsoes.get(tabela.convertRowIndexToModel(tabela.getSelectedRow()));
        dao.select(entity);
        dao.remove();
        previsoes.remove(entity);
        super.setModified(Boolean.TRUE);
        mensagemField.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
    }

    /**
     * Makes a blank PrevisaoReceita the manager's current entity, passes it to create, appends it
     * to the table and selects it so the detail fields bind to it.
     */
    private void addNew(ActionEvent evt) {
        if (!canProceed()) {
            return;
        }
        dao.select(new PrevisaoReceita());
        dao.create();
        previsoes.add(dao.getCurrent());
        // The new entity is the last element of previsoes, so its model index is size - 1; it is
        // converted to the view index because sorting may reorder the view.
        int row = tabela.convertRowIndexToView(previsoes.size() - 1);
        // Selecting the row fires the selection listener, which sets the modified flag to FALSE
        // and may clear the manager's current entity; for that reason setModified(TRUE) comes
        // after the selection.
        tabela.setRowSelectionInterval(row, row);
        tabela.scrollRectToVisible(tabela.getCellRect(row, 0, true));
        super.setModified(Boolean.TRUE);
        mensagemField.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }

    /**
     * Validates and commits the manager's pending work, then reloads the table. When validate
     * returns a message, nothing is committed and the modified flag is left as it was. On any
     * exception the flag is cleared and the table reloaded, so unsaved values shown in the form
     * give way to database contents.
     */
    private void save(ActionEvent event) {
        try {
            // The selection listener can leave the manager with no current entity; the selected
            // row's forecast is used instead.
            if (dao.getCurrent() == null) {
                PrevisaoReceita receita = previsoes.get(tabela.convertRowIndexToModel(tabela.getSelectedRow()));
                dao.select(receita);
            }
            // A null result means the entity passed validation; anything else is the message to
            // show.
            String message = dao.validate();
            if (message != null) { // Validação falhou!.
                JOptionPane.showMessageDialog(this, message, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }
            dao.commit();
            super.setModified(Boolean.FALSE);
            // Reloads so the table shows the rows as committed.
            refresh((ActionEvent) null);
            mensagemField.setText("Transação concluída com sucesso.");
        } catch (RollbackException e) {
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorLogger.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            mergePrevisoes();
            super.setModified(Boolean.FALSE);
            refresh((ActionEvent) null);
            mensagemField.setText("Não foi possível efetivar operação.");
        } catch (PersistenceException e) {
            // getClass().equals matches ConstraintViolationException exactly, not its subclasses.
            // Only then is the duplicate-record dialog shown, and every PersistenceException still
            // gets the reload and the log entries below.
            if (e.getCause().getClass().equals(ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.",
                        "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }
            super.setModified(Boolean.FALSE);
            refresh((ActionEvent) null);
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorLogger.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            mensagemField.setText("Não foi possível efetivar operação.");
        } catch (Exception e) {
            super.setModified(Boolean.FALSE);
            refresh((ActionEvent) null);
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorLogger.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            mensagemField.setText("Não foi possível efetivar operação.");
        }
    }

    /**
     * Clears the static instance and closes the window only when canProceed allows; otherwise the
     * form stays open with its state untouched.
     */
    private void close(ActionEvent evt) {
        if (super.canProceed()) {
            instance = null;
            super.closeWindow();
        }
    }

    /**
     * Puts a fresh CashCellRenderer on column 5 at each key release in valorField. The replacement
     * is still a CashCellRenderer, so the type check in configureColumns would still leave that
     * column alone.
     */
    private void resetRenderer(KeyEvent evt) {
        tabela.getColumnModel().getColumn(5).setCellRenderer(new CashCellRenderer());
    }

    /**
     * Reloads previsoes from a query built from the search text. Blank text gives the unfiltered
     * query; otherwise the field chosen in buscarCombo gets a prefix LIKE. For example, index 0
     * with text 11 gives the pattern 11%, which matches UG revenue numbers starting with 11.
     */
    private void filtrar(KeyEvent event) {
        String filter = "";
        String pattern = null;
        // Only the blank test trims; the pattern below keeps the text as typed, so leading or
        // trailing spaces become part of it.
        if (!buscarField.getText().trim().equals("")) {
            if (buscarCombo.getSelectedIndex() == 0) {
                filter = "where g.relacionamentoReceitaOrcamentaria.numeroReceitaOrcamentariaUG like :filtro ";
                pattern = buscarField.getText() + "%";
            } else if (buscarCombo.getSelectedIndex() == 1) {
                filter = "where g.relacionamentoReceitaOrcamentaria.descricaoReceitaOrcamentariaUG like :filtro ";
                pattern = buscarField.getText() + "%";
            }
        }
        // The filter clause follows the fetch joins; with blank text it is empty and the query
        // matches previsoesQuery. The search text is passed as the filtro parameter, never pasted
        // into the query string.
        Query query = dao.getEntityManager().createQuery("SELECT g FROM PrevisaoReceita g inner join fetch g.orcamento inner join fetch g.relacionamentoReceitaOrcamentaria " + filter);
        if (pattern != null) {
            query.setParameter("filtro", pattern);
        }
        // Runs directly on the entity manager, not through dao.runQuery as refresh does, and
        // leaves the modified flag unchanged.
        List resultList = query.getResultList();
        previsoes.clear();
        previsoes.addAll(resultList);
    }

    /**
     * Sets preferred widths for the six columns, narrow for codes and wide for descriptions, and
     * gives every column except the currency one a single shared MergeCellRenderer.
     */
    private void configureColumns() {
        tabela.getColumnModel().getColumn(0).setPreferredWidth(50);
        tabela.getColumnModel().getColumn(1).setPreferredWidth(50);
        tabela.getColumnModel().getColumn(2).setPreferredWidth(200);
        tabela.getColumnModel().getColumn(3).setPreferredWidth(50);
        tabela.getColumnModel().getColumn(4).setPreferredWidth(200);
        tabela.getColumnModel().getColumn(5).setPreferredWidth(80);
        MergeCellRenderer mergeRenderer = new MergeCellRenderer();
        // The loop bound is the model's column count, which matches the view because reordering is
        // off. Column 5 already holds cashCellRenderer, so only columns 0 to 4 get the merge
        // renderer.
        for (int i = 0; i < tabela.getModel().getColumnCount(); i++) {
            if (!(tabela.getColumnModel().getColumn(i).getCellRenderer() instanceof CashCellRenderer)) {
                tabela.getColumnModel().getColumn(i).setCellRenderer(mergeRenderer);
            }
        }
    }

    /**
     * On each settled change that leaves a row selected, clears the modified flag and may drop the
     * manager's current entity, so that save later works on the selected row.
     */
    public void addSelectionListener() {
        ListSelectionModel rowSelectionModel = tabela.getSelectionModel();
        rowSelectionModel.addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Skips the intermediate events fired while a selection is being dragged; only the
                // final selection is handled.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                if (!((ListSelectionModel) e.getSource()).isSelectionEmpty()) {
                    PrevisaoReceitaForm.this.setModified(Boolean.FALSE);
                    // Column 0 is Código TCE; getValueAt takes view coordinates, so the selected
                    // row needs no conversion here.
                    String codigoTce = (String) tabela.getValueAt(tabela.getSelectedRow(), 0);
                    if (dao.getCurrent() == null) {
                        return;
                    }
                    // && binds tighter than ||, so the test is: the current entity has no
                    // relationship, or its relationship's TCE code equals the selected row's. For
                    // example, a current code of 1.1 and a selected row showing 1.1 clears it,
                    // while a row showing 1.2 keeps it.
                    if (dao.getCurrent().getRelacionamentoReceitaOrcamentaria() == null
                            || dao.getCurrent().getRelacionamentoReceitaOrcamentaria() != null
                            && dao.getCurrent().getRelacionamentoReceitaOrcamentaria().getCodigoReceitaOrcamentaria().getNumero().equals(codigoTce)) {
                        // Once cleared, the current entity is restored by save from the selected
                        // row.
                        dao.select((PrevisaoReceita) null);
                    }
                }
            }
        });
    }

    /**
     * Begins a new transaction and replaces each element of previsoes with the managed instance
     * that EntityManager.merge returns, keeping list order; save calls this after a
     * RollbackException.
     */
    private void mergePrevisoes() {
        dao.getEntityManager().getTransaction().begin();
        List<PrevisaoReceita> merged = new ArrayList<PrevisaoReceita>(previsoes.size());
        for (PrevisaoReceita previsao : previsoes) {
            // merge returns a managed copy rather than managing its argument, so the returned
            // objects are the ones put back into the list.
            merged.add(dao.getEntityManager().merge(previsao));
        }
        previsoes.clear();
        previsoes.addAll(merged);
    }
}
