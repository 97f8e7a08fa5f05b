/*
 * Provides a Swing dialog for creating, editing, deleting and searching ElencoConta records, with
 * a table of accounts above a form of detail fields. At construction it starts a transaction on
 * the ElencoContaForm's entity manager and loads accounts, account types, accounting systems and
 * candidate parent accounts into observable lists. Beans Binding ties the table to the account
 * list and each form field to the table's selected element, so typing in a field writes straight
 * into the selected entity. The buttons and the search field go through one ActionHandler to
 * refresh, remove, addNew, save, closeDialog and filter. The selection listener keeps the
 * contaPadrao flag and the service's current entity in step with the selected row, and save relies
 * on both.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import br.gov.pi.tce.sagres.entity.v2012.ElencoConta;
import br.gov.pi.tce.sagres.entity.v2012.TipoConta;
import br.gov.pi.tce.sagres.entity.v2012.TipoSistemaContabil;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.persistence.ElencoContaForm;
import br.gov.pi.tce.sagres.utils.BaseCrudDialog;
import br.gov.pi.tce.sagres.utils.ErrorReporter;
import br.gov.pi.tce.sagres.utils.MergeCellRenderer;
import br.gov.pi.tce.sagres.utils.SaldoStatusConverter;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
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
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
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
 * Builds its own components and bindings before handing the service to BaseCrudDialog.init, and
 * publishes itself in the static current field while open.
 */
public class ElencoContaDialog extends BaseCrudDialog {

    /**
     * Set by the selection listener from the selected row's description. While it is true, save
     * shows an error dialog and returns before validating or persisting. It keeps its last value
     * when the selection becomes empty.
     */
    private boolean contaPadrao = false;
    /**
     * One form object shared by every operation here. Its entity manager runs all the queries and
     * holds the transaction begun in the constructor. Its current ElencoConta is the entity that
     * save validates and persists, and remove deletes.
     */
    private ElencoContaForm service = new ElencoContaForm();
    private Logger logger = Logger.getLogger(ElencoContaDialog.class);
    /**
     * Built once per dialog. When MainFrame.unidadeGestora is null it gets an empty label instead
     * of the unit's description.
     */
    private ErrorReporter errorReporter = new ErrorReporter(MainFrame.unidadeGestora == null ? "" : MainFrame.unidadeGestora.getDescricao());
    /**
     * Points at the open dialog. It is set in the constructor and cleared by closeDialog only when
     * the close goes ahead.
     */
    public static ElencoContaDialog current = null;
    private JLabel anoCriacaoLabel;
    private JButton atualizarButton;
    private JButton fecharButton;
    private JButton novoButton;
    private JButton removerButton;
    private JButton salvarButton;
    private JComboBox buscarComboBox;
    private JComboBox contaPaiComboBox;
    private JComboBox saldoComboBox;
    private JComboBox sistemaComboBox;
    private JComboBox tipoContaComboBox;
    private JCheckBox escrituradaCheckBox;
    private JLabel numeroContaLabel;
    private JLabel contaReduzidaLabel;
    private JLabel tituloLabel;
    private JLabel naturezaSaldoLabel;
    private JLabel buscarLabel;
    private JLabel nivelLabel;
    private JPanel dadosPanel;
    private JScrollPane funcaoScrollPane;
    private JScrollPane funcionamentoScrollPane;
    private JTextArea funcaoTextArea;
    private JTextArea funcionamentoTextArea;
    private JTextField anoTextField;
    private JTextField buscaTextField;
    private JTextField numeroContaTextField;
    private JTextField contaReduzidaTextField;
    private JTextField tituloTextField;
    private JTextField mensagemTextField;
    private JTextField nivelTextField;
    private JLabel competenciaLabel;
    private JLabel competenciaValueLabel;
    /**
     * Observable list that backs the table. refresh, filter and mergeContas change it in place
     * with clear and addAll, so the table binding keeps watching the same list instance.
     */
    private List<ElencoConta> contas;
    /**
     * Source of the parent-account combo. refresh and filter replace only contas, so this list
     * keeps the contents it was loaded with at construction.
     */
    private List<ElencoConta> contasPai;
    private List<TipoConta> tiposConta;
    private List<TipoSistemaContabil> sistemas;
    private JScrollPane tabelaScrollPane;
    private JTable tabela;
    private JLabel sistemaLabel;
    private JLabel funcaoLabel;
    private JLabel tipoContaLabel;
    private JLabel funcionamentoLabel;
    private JLabel contaPaiLabel;
    /**
     * Kept so that refresh can rerun the same unfiltered query.
     */
    private Query contasQuery;
    private Query contasPaiQuery;
    private Query tiposContaQuery;
    private Query sistemasQuery;
    private BindingGroup bindingGroup;

    /**
     * Passes the reference month and year of MainFrame.unidadeGestora to BaseCrudDialog, using 0
     * for both when no unit is set.
     */
    public ElencoContaDialog(JDialog dialog) {
        super(MainFrame.unidadeGestora == null ? 0 : 
            (int) MainFrame.unidadeGestora.getMesReferencia().shortValue(), 
            MainFrame.unidadeGestora == null ? 0 : 
                (int) MainFrame.unidadeGestora.getAnoReferencia().shortValue());
        
        // The transaction is opened before any query or binding exists. It is skipped at design
        // time, so a GUI builder can create the dialog without a database.
        if (!Beans.isDesignTime()) {
            service.getEntityManager().getTransaction().begin();
        }
        // Order matters here. initComponents creates the table columns that configureTable resizes
        // by index. bindSelectionListener is attached last, so the initial binding setup does not
        // run its selection logic.
        initComponents();
        current = this;
        super.init(dialog, service);
        initialize();
        configureTable();
        bindSelectionListener();

    }

    /**
     * Creates the queries and backing lists, every widget, the bindings between table selection
     * and form fields, and both GroupLayouts. Bindings are collected in bindingGroup and made live
     * by the single bind call at the end. The table binding is also bound on its own earlier.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        bindingGroup = new BindingGroup();

        // The fetch joins load each account's accounting system, account type and parent in the
        // same query. The two inner joins leave out accounts lacking a system or type. The left
        // join keeps accounts without a parent.
        contasQuery = service.getEntityManager().createQuery("SELECT g FROM ElencoConta g inner join fetch g.tipoSistemaContabil inner join fetch g.tipoConta left join fetch g.elencoContaPai ");
        // Wrapping the result in an observable list lets the JTableBinding see rows being added,
        // removed or cleared. At design time an empty list is used instead.
        contas = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(contasQuery.getResultList());
        
        tiposContaQuery = Beans.isDesignTime() ? null : service.getEntityManager().createQuery("Select tc from TipoConta tc order by numero");
        tiposConta = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(tiposContaQuery.getResultList());
        
        sistemasQuery = Beans.isDesignTime() ? null : service.getEntityManager().createQuery("Select tc from TipoSistemaContabil tc order by numero");
        sistemas = Beans.isDesignTime()? Collections.emptyList() : ObservableCollections.observableList(sistemasQuery.getResultList());
        
        // Loads every account with no joins or ordering, so the parent combo offers all accounts
        // whatever filter is applied to the table.
        contasPaiQuery = Beans.isDesignTime() ? null : service.getEntityManager().createQuery("SELECT g FROM ElencoConta g");
        contasPai = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(contasPaiQuery.getResultList());
        tabelaScrollPane = new JScrollPane();
        tabela = new JTable();
        salvarButton = new JButton();
        atualizarButton = new JButton();
        novoButton = new JButton();
        removerButton = new JButton();
        fecharButton = new JButton();
        dadosPanel = new JPanel();
        naturezaSaldoLabel = new JLabel();
        saldoComboBox = new JComboBox();
        tipoContaComboBox = new JComboBox();
        tipoContaLabel = new JLabel();
        anoCriacaoLabel = new JLabel();
        sistemaLabel = new JLabel();
        sistemaComboBox = new JComboBox();
        escrituradaCheckBox = new JCheckBox();
        contaPaiLabel = new JLabel();
        contaPaiComboBox = new JComboBox();
        tituloLabel = new JLabel();
        contaReduzidaTextField = new JTextField();
        tituloTextField = new JTextField();
        anoTextField = new JTextField();
        numeroContaLabel = new JLabel();
        contaReduzidaLabel = new JLabel();
        numeroContaTextField = new JTextField();
        funcionamentoScrollPane = new JScrollPane();
        funcionamentoTextArea = new JTextArea();
        funcionamentoLabel = new JLabel();
        funcaoScrollPane = new JScrollPane();
        funcaoTextArea = new JTextArea();
        funcaoLabel = new JLabel();
        nivelLabel = new JLabel();
        nivelTextField = new JTextField();
        competenciaLabel = new JLabel();
        competenciaValueLabel = new JLabel();

        mensagemTextField = new JTextField();
        buscarLabel = new JLabel();
        buscarComboBox = new JComboBox();
        buscaTextField = new JTextField();

        // One handler serves all five buttons and the search field. It decides what to do by
        // comparing the event source.
        ActionHandler handler = new ActionHandler();
       

        // With a row sorter, view row indices can differ from model indices once the user sorts.
        // That is why the row lookups below go through convertRowIndexToModel or
        // convertRowIndexToView.
        tabela.setAutoCreateRowSorter(true);
        // Column reordering is disabled so that view column 0 is always Código. The selection
        // listener reads the code with getValueAt on view column 0.
        tabela.getTableHeader().setReorderingAllowed(false);

        // The table rows are the elements of contas. Columns are added in the order Código, Título
        // da Conta, Cód. Reduzido, Sistema Contábil, which is the order configureTable uses for
        // indices 0 to 3.
        JTableBinding tableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, contas, tabela);
        JTableBinding.ColumnBinding columnBinding = tableBinding.addColumnBinding(ELProperty.create("${numeroContaContabil}"));
        columnBinding.setColumnName("Código");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);

        columnBinding = tableBinding.addColumnBinding(ELProperty.create("${descricaoConta}"));
        columnBinding.setColumnName("Título da Conta");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);

        // Unlike the other three columns, this one is not marked non-editable. A value typed into
        // the cell is written to contaReduzida through the READ_WRITE table binding.
        columnBinding = tableBinding.addColumnBinding(ELProperty.create("${contaReduzida}"));
        columnBinding.setColumnName("Cód. Reduzido");
        columnBinding.setColumnClass(String.class);

        columnBinding = tableBinding.addColumnBinding(ELProperty.create("${tipoSistemaContabil.descricao}"));
        columnBinding.setColumnName("Sistema Contábil");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(tableBinding);
        tableBinding.bind();
        // Single selection means getSelectedRow identifies the one row that remove, save and the
        // selection listener act on.
        tabela.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tabelaScrollPane.setViewportView(tabela);

        salvarButton.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png")));
        salvarButton.setMnemonic(KeyEvent.VK_F12);
        salvarButton.setText("<html>Salvar- <u>F12</u></html>");
        salvarButton.addActionListener(handler);

        atualizarButton.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png")));
        atualizarButton.setMnemonic(KeyEvent.VK_F5);
        atualizarButton.setText("<html>Atualizar - <u>F5</u></html>");
        atualizarButton.addActionListener(handler);

        novoButton.setIcon(new ImageIcon(getClass().getResource("/img/novo.png")));
        novoButton.setMnemonic(KeyEvent.VK_F7);
        novoButton.setText("<html>Novo - <u>F7</u></html>");
        novoButton.addActionListener(handler);

        removerButton.setIcon(new ImageIcon(getClass().getResource("/img/remover.png")));
        removerButton.setText("Remover");
        // One-way binding that enables Remover only while the table has a selected element.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, tabela, ELProperty.create("${selectedElement != null}"), removerButton, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        removerButton.addActionListener(handler);

        fecharButton.setIcon(new ImageIcon(getClass().getResource("/img/sair.png")));
        fecharButton.setMnemonic(KeyEvent.VK_F4);
        fecharButton.setText("<html>Fechar - <u>F4</u></html>");
        fecharButton.addActionListener(handler);

        dadosPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dados da Conta Contábil"));

        naturezaSaldoLabel.setText("Natureza do Saldo:");

        // The combo's items are these three display strings. statusSaldo passes through
        // SaldoStatusConverter in both directions on its way to and from the combo's selected
        // item.
        saldoComboBox.setModel(new DefaultComboBoxModel(new String[] {"0 - Devedor", "1 - Credor", "2 - Misto"}));
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, 
           tabela, ELProperty.create("${selectedElement.statusSaldo}"), saldoComboBox, BeanProperty.create("selectedItem"));
        binding.setConverter(new SaldoStatusConverter());
        bindingGroup.addBinding(binding);
        
        // Each detail field has a matching binding on its enabled property to "selectedElement !=
        // null". As a result, the whole form is disabled while no row is selected.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement != null}"), saldoComboBox, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        // Fills the type combo's items from tiposConta. This is added to the group before the
        // selectedItem binding, which writes the chosen TipoConta back into the selected account.
        JComboBoxBinding comboBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, tiposConta, tipoContaComboBox);
        bindingGroup.addBinding(comboBinding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement.tipoConta}"), tipoContaComboBox, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement != null}"), tipoContaComboBox, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, tabela, ELProperty.create("${selectedElement != null}"), sistemaComboBox, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        tipoContaLabel.setText("Tipo da Conta:");

        anoCriacaoLabel.setText("Ano de Criação:");

        sistemaLabel.setText("Sistema Contábil:");
        // Fills the system combo from sistemas. Choosing an item then writes the
        // TipoSistemaContabil into the selected account through the binding that follows.
        comboBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, sistemas, sistemaComboBox);

        bindingGroup.addBinding(comboBinding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement.tipoSistemaContabil}"), sistemaComboBox, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement != null}"), sistemaComboBox, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, tabela, ELProperty.create("${selectedElement != null}"), sistemaComboBox, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        escrituradaCheckBox.setText("Escriturada");
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement.statusEscriturada}"), escrituradaCheckBox, BeanProperty.create("selected"));
        // With no selected row, or when the property can't be read, the checkbox shows unchecked
        // instead of receiving a null.
        binding.setSourceNullValue(Boolean.FALSE);
        binding.setSourceUnreadableValue(Boolean.FALSE);
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement != null}"), escrituradaCheckBox, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        contaPaiLabel.setText("Conta Nível Superior:");
        // The parent combo lists contasPai, which is separate from contas, so filtering the table
        // does not narrow the choice of parent.
        comboBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, contasPai, contaPaiComboBox);
        bindingGroup.addBinding(comboBinding);
        // Selecting a parent stores the chosen ElencoConta instance in elencoContaPai of the
        // selected account.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement.elencoContaPai}"), contaPaiComboBox, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement != null}"), contaPaiComboBox, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, tabela, ELProperty.create("${selectedElement != null}"), sistemaComboBox, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        tituloLabel.setText("Título:");

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement.contaReduzida}"), contaReduzidaTextField, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement != null}"), contaReduzidaTextField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement.descricaoConta}"), tituloTextField, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement != null}"), tituloTextField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        numeroContaLabel.setText("No. Conta:");

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement.ano}"), anoTextField, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement != null}"), anoTextField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        contaReduzidaLabel.setText("Conta Reduzida:");

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement.numeroContaContabil}"), numeroContaTextField, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement != null}"), numeroContaTextField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        funcionamentoTextArea.setColumns(20);
        funcionamentoTextArea.setLineWrap(true);
        funcionamentoTextArea.setRows(5);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement.descricaoFuncionamento}"), funcionamentoTextArea, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement != null}"), funcionamentoTextArea, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        funcionamentoScrollPane.setViewportView(funcionamentoTextArea);

        funcionamentoLabel.setText("Funcionamento:");

        funcaoTextArea.setColumns(20);
        funcaoTextArea.setLineWrap(true);
        funcaoTextArea.setRows(3);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement.descricaoFuncao}"), funcaoTextArea, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement != null}"), funcaoTextArea, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        funcaoScrollPane.setViewportView(funcaoTextArea);

        funcaoLabel.setText("Função da Conta:");

        nivelLabel.setText("Nível:");

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement.nivel}"), nivelTextField, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement != null}"), nivelTextField, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        competenciaLabel.setText("Competência:");
        // Joins the selected account's reference month and year with a slash into the label text.
        // For example, month 3 is shown as "3/" followed by the year.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement.mesReferencia}/${selectedElement.anoReferencia}"), competenciaValueLabel, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        
        // Labels are grouped in trailing-aligned columns and their fields in leading-aligned
        // columns. The competência label and value sit right-aligned above the form rows.
        GroupLayout dadosPanelLayout = new GroupLayout(dadosPanel);
        dadosPanel.setLayout(dadosPanelLayout);
        dadosPanelLayout.setHorizontalGroup(
            dadosPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(dadosPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(dadosPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(dadosPanelLayout.createSequentialGroup()
                        .addGroup(dadosPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(funcionamentoScrollPane, GroupLayout.DEFAULT_SIZE, 838, Short.MAX_VALUE)
                            .addComponent(funcionamentoLabel)
                            .addComponent(funcaoLabel)
                            .addGroup(dadosPanelLayout.createSequentialGroup()
                                .addGroup(dadosPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addComponent(anoCriacaoLabel)
                                    .addComponent(tituloLabel)
                                    .addComponent(sistemaLabel)
                                    .addComponent(contaPaiLabel))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(dadosPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(dadosPanelLayout.createSequentialGroup()
                                        .addGroup(dadosPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                            .addGroup(dadosPanelLayout.createSequentialGroup()
                                                .addComponent(anoTextField, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(numeroContaLabel)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(numeroContaTextField))
                                            .addComponent(tituloTextField)
                                            .addGroup(dadosPanelLayout.createSequentialGroup()
                                                .addComponent(sistemaComboBox, GroupLayout.PREFERRED_SIZE, 194, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addComponent(escrituradaCheckBox)))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(dadosPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                            .addComponent(contaReduzidaLabel)
                                            .addComponent(naturezaSaldoLabel)
                                            .addComponent(tipoContaLabel))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(dadosPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                            .addComponent(contaReduzidaTextField, GroupLayout.DEFAULT_SIZE, 353, Short.MAX_VALUE)
                                            .addComponent(tipoContaComboBox, 0, 353, Short.MAX_VALUE)
                                            .addGroup(dadosPanelLayout.createSequentialGroup()
                                                .addComponent(saldoComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(nivelLabel)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(nivelTextField, GroupLayout.DEFAULT_SIZE, 236, Short.MAX_VALUE))))
                                    .addComponent(contaPaiComboBox, 0, 732, Short.MAX_VALUE)))
                            .addComponent(funcaoScrollPane, GroupLayout.DEFAULT_SIZE, 838, Short.MAX_VALUE))
                        .addGap(14, 14, 14))
                    .addGroup(GroupLayout.Alignment.TRAILING, dadosPanelLayout.createSequentialGroup()
                        .addComponent(competenciaLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(competenciaValueLabel)
                        .addGap(54, 54, 54))))
        );
        dadosPanelLayout.setVerticalGroup(
            dadosPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, dadosPanelLayout.createSequentialGroup()
                .addGroup(dadosPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(competenciaLabel)
                    .addComponent(competenciaValueLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 14, Short.MAX_VALUE)
                .addGroup(dadosPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(anoTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(numeroContaLabel)
                    .addComponent(numeroContaTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(anoCriacaoLabel)
                    .addComponent(contaReduzidaLabel)
                    .addComponent(contaReduzidaTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(dadosPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(tituloLabel)
                    .addComponent(tituloTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(naturezaSaldoLabel)
                    .addComponent(saldoComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(nivelTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(nivelLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(dadosPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(sistemaLabel)
                    .addComponent(sistemaComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(escrituradaCheckBox)
                    .addComponent(tipoContaLabel)
                    .addComponent(tipoContaComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(dadosPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(contaPaiLabel)
                    .addComponent(contaPaiComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(funcaoLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(funcaoScrollPane, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(funcionamentoLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(funcionamentoScrollPane, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // Read-only status line in red. Each action writes its instruction or its result here.
        mensagemTextField.setEditable(false);
        mensagemTextField.setForeground(new Color(255, 0, 0));

        buscarLabel.setText("Buscar:");

        // Item order matters. filter treats index 0 as a search on numeroContaContabil and index 1
        // as a search on descricaoConta.
        buscarComboBox.setModel(new DefaultComboBoxModel(new String[] {"No. Conta", "Título"}));

        
        // Every key released in the search field reruns the filter query.
        buscaTextField.addKeyListener(handler);
        
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(tabelaScrollPane, GroupLayout.DEFAULT_SIZE, 872, Short.MAX_VALUE)
                    .addComponent(mensagemTextField, GroupLayout.DEFAULT_SIZE, 872, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(buscarLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(buscarComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(buscaTextField, GroupLayout.DEFAULT_SIZE, 752, Short.MAX_VALUE))
                    .addComponent(dadosPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(novoButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(removerButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(atualizarButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(salvarButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(fecharButton, GroupLayout.DEFAULT_SIZE, 356, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Gives the four action buttons a common width. Fechar is left out and stretches to fill
        // the row.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {atualizarButton, novoButton, removerButton, salvarButton});
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(tabelaScrollPane, GroupLayout.PREFERRED_SIZE, 139, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mensagemTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(buscarLabel)
                    .addComponent(buscarComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(buscaTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(dadosPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(fecharButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(salvarButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(atualizarButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(removerButton)
                    .addComponent(novoButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // Activates every binding added to the group, including the field, combo and enabled
        // bindings created above.
        bindingGroup.bind();

    }

    /**
     * Routes button clicks and search-field key releases to the dialog's private operations.
     */
    private class ActionHandler implements ActionListener, KeyListener {

        ActionHandler() {}

        @Override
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
                closeDialog(evt);
            }

        }

        @Override
        public void keyPressed(KeyEvent evt) {

        }

        @Override
        public void keyReleased(KeyEvent evt) {
            // keyReleased is used because the typed character is already in the field's text by
            // then, so filter sees the full current input.
            if (evt.getSource() == buscaTextField) {
                filter(evt);
            }
        }

        @Override
        public void keyTyped(KeyEvent evt) {

        }

    }

    /**
     * Does nothing if BaseCrudDialog.canProceed refuses. Otherwise it reruns the unfiltered
     * contasQuery through the service and swaps the results into contas in place, which also drops
     * any active search filter. It then clears the modified flag. The event argument is unused,
     * and save calls this with null.
     */
    private void refresh(ActionEvent evt) {
        if (!super.canProceed()) {
            return;
        }
        Collection data = service.runQuery(contasQuery);
        contas.clear();
        contas.addAll(data);
        super.setModified(Boolean.FALSE);
        mensagemTextField.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");

    }

    private void remove (ActionEvent event) {
        if (!super.canProceed()) { return; }

        // The selected view row is converted to a model index before indexing contas. For example,
        // after sorting, view row 0 may be model row 7.
        ElencoConta conta = contas.get(tabela.convertRowIndexToModel(tabela.getSelectedRow()));
        service.setElencoConta(conta);
        // The entity is deleted through the service and then dropped from contas so it disappears
        // from the table. The modified flag is set, so later actions go through canProceed.
        service.delete();
        contas.remove(conta);
        super.setModified(Boolean.TRUE);
        mensagemTextField.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
    }

    /**
     * Creates a blank ElencoConta, makes it the service's current entity, stamps it through
     * applyCurrentCompetencia, appends it to the table, then selects and scrolls to it.
     */
    private void addNew(ActionEvent event) {
        if (!canProceed()) {
            return;
        }
        service.setElencoConta(new ElencoConta());
        service.applyCurrentCompetencia();
        contas.add(service.getElencoConta());
        // The new account is last in the model. With 10 existing rows its model index is 10, but
        // under an active sort it can appear at any view row, so the index is converted.
        int i = tabela.convertRowIndexToView(contas.size() - 1);
        // Selecting the row fires the selection listener. For a row with no code, the listener
        // leaves the service's new entity in place, but it still resets the modified flag.
        tabela.setRowSelectionInterval(i, i);
        tabela.scrollRectToVisible(tabela.getCellRect(i, 0, true));
        // The flag is set only after the selection, because the listener has just cleared it.
        super.setModified(Boolean.TRUE);
        mensagemTextField.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }

    /**
     * Persists the service's current entity. If the selection listener cleared that entity, the
     * selected table row is used instead. The save is refused when contaPadrao is set or when
     * validate returns a message. On success it clears the modified flag and reloads the table.
     * Every failure path also ends with a reload and a failure message.
     */
    private void save(ActionEvent event) {
        try {
            // The entity is null after selecting an existing row with a code. It stays non-null
            // after addNew or remove, so those entities are the ones saved.
            if (service.getElencoConta() == null) {
                ElencoConta conta = contas.get(tabela.convertRowIndexToModel(tabela.getSelectedRow()));
                service.setElencoConta(conta);
            }
            if (contaPadrao) {
                JOptionPane.showMessageDialog(this, "Atenção! Não é permitido alterar a conta contábil padrão do sistema", "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }
            
            // validate returns null when the data is acceptable. Otherwise it returns the text
            // shown to the user, and nothing is saved.
            String msg = service.validate();
            if (msg != null){
                JOptionPane.showMessageDialog(this, msg, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }
            service.save();
            // The flag is cleared before refresh so that refresh's canProceed check sees an
            // unmodified dialog.
            super.setModified(Boolean.FALSE);
            refresh(null);

            mensagemTextField.setText("Transação concluída com sucesso.");
        } catch (RollbackException e) {
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorReporter.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            mergeContas();
            super.setModified(Boolean.FALSE);
            refresh(null);
            mensagemTextField.setText("Não foi possível efetivar operação.");

        } catch ( PersistenceException e ) {
            // Only an exact ConstraintViolationException class as the direct cause shows the
            // duplicate-record dialog. Every other persistence failure is just logged, reported
            // and shown in the status line.
            if ( e.getCause().getClass().equals( ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }
            super.setModified(Boolean.FALSE);
            refresh(null);
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorReporter.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);

            mensagemTextField.setText("Não foi possível efetivar operação.");

        } catch (Exception e) {
            super.setModified(Boolean.FALSE);
            refresh(null);
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorReporter.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);

            mensagemTextField.setText("Não foi possível efetivar operação.");
        }
    }

    /**
     * Closes only when canProceed allows it. The static current is cleared before the window
     * closes.
     */
    private void closeDialog(ActionEvent evt) {
        if (super.canProceed()) {
            current = null;
            super.closeWindow();
        }
    }

    /**
     * Reloads contas with a prefix search on the column picked in buscarComboBox. The same fetch
     * joins as contasQuery are used, so the rows have the same shape. A blank or whitespace-only
     * search text adds no where clause and loads every account.
     */
    private void filter(KeyEvent event) {
        String s = "";
        if (!buscaTextField.getText().trim().equals("")) {
            if (buscarComboBox.getSelectedIndex() == 0) {
                s = "where g.numeroContaContabil like :busca ";
            } else if (buscarComboBox.getSelectedIndex() == 1) {
                s = "where g.descricaoConta like :busca ";
            }
        }
        Query query = service.getEntityManager().createQuery("SELECT g FROM ElencoConta g inner join fetch g.tipoSistemaContabil inner join fetch g.tipoConta left join fetch g.elencoContaPai " + s);
        // The parameter is bound only when a where clause was added, because JPA rejects setting a
        // named parameter that the query does not contain.
        if (!s.isEmpty()) {
            // The trailing % makes the search a prefix match. For example, typing "1.1" finds
            // codes such as "1.1.2".
            query.setParameter("busca", buscaTextField.getText() + "%");
        }
        @SuppressWarnings("unchecked")
        List<ElencoConta> resultList = query.getResultList();
        // Replacing the contents in place keeps the table binding attached to the same observable
        // list.
        contas.clear();
        contas.addAll(resultList);
    }

    /**
     * Runs after initComponents, once the table binding has created the four columns indexed 0 to
     * 3. It sets their preferred widths and gives every column the same MergeCellRenderer
     * instance.
     */
    private void configureTable() {
        tabela.getColumnModel().getColumn(0).setPreferredWidth(150);
        tabela.getColumnModel().getColumn(1).setPreferredWidth(180);
        tabela.getColumnModel().getColumn(2).setPreferredWidth(100);

        tabela.getColumnModel().getColumn(3).setPreferredWidth(100);
        MergeCellRenderer mesclar = new MergeCellRenderer();

        for (int i = 0; i < tabela.getModel().getColumnCount(); i++) {
            tabela.getColumnModel().getColumn(i).setCellRenderer(mesclar);
        }

    }

    /**
     * Updates dialog state each time a row becomes selected. Intermediate adjusting events and
     * empty selections are ignored.
     */
    public void bindSelectionListener() {
        ListSelectionModel rowSM = tabela.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (e.getValueIsAdjusting()) return;

                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                if (!lsm.isSelectionEmpty()) {
                    // The view row is mapped to a model index because contas is in model order
                    // while the table may be sorted.
                    ElencoConta entity = contas.get(tabela.convertRowIndexToModel(tabela.getSelectedRow()));
                    // "CAIXA" is the system's default account and may not be changed
                    if (entity != null && entity.getDescricaoConta() != null) {
                        contaPadrao = entity.getDescricaoConta().equals("CAIXA");
                    } else {
                        contaPadrao = false;
                    }

                    // Choosing a row resets the modified flag. That is why addNew sets the flag
                    // again after selecting its new row.
                    setModified(Boolean.FALSE);

                    // View column 0 is the Código column. A row with a non-empty code clears the
                    // service's current entity, so save will take the selected row. A new row with
                    // no code keeps the entity set by addNew.
                    String codigo = (String) tabela.getValueAt(tabela.getSelectedRow(), 0);
                    if (codigo!= null && !codigo.isEmpty()) {
                        service.setElencoConta(null);
                    }
                }
            }
        });
    }
    
    
    /**
     * Used after a failed commit. It begins a new transaction and replaces each listed account
     * with the managed instance returned by merge, so later edits through the bindings reach
     * entities attached to the entity manager.
     */
    private void mergeContas () {
        service.getEntityManager().getTransaction().begin();
        // Presized to the current row count, since it receives exactly one merged entity per
        // listed account.
        List<ElencoConta> merged = new ArrayList<ElencoConta> (contas.size());
        
        for (ElencoConta item : contas) {
           merged.add(service.getEntityManager().merge(item));
        }
        
        contas.clear();
        contas.addAll(merged);
        
    }

}
