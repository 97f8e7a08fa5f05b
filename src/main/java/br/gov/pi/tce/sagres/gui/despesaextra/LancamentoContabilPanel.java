/*
 * Runs a Swing panel for listing, creating, editing, removing and saving LancamentoContabil
 * entries through one LancamentoContabilManager whose EntityManager transaction stays open while
 * the user edits. Beans Binding ties the table's selected row to the form fields, so typing in the
 * form writes straight into the selected entity. Novo and Remover change the persistence context
 * and set the modified flag, Salvar validates and commits, and Atualizar reruns the current query
 * into the shared observable list. The month combo rebuilds that query, the search box swaps the
 * list's contents for filtered results, and isOutsideCompetencia blocks writes outside the
 * reference period.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import br.gov.pi.tce.sagres.entity.v2012.LancamentoContabil;
import br.gov.pi.tce.sagres.entity.v2012.TipoLancamento;
import br.gov.pi.tce.sagres.entity.v2012.TipoMovimentoContabil;
import br.gov.pi.tce.sagres.entity.v2012.UnidadeGestoraAdm;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.persistence.LancamentoContabilManager;
import br.gov.pi.tce.sagres.utils.BaseCrudDialog;
import br.gov.pi.tce.sagres.utils.DateCellRenderer;
import br.gov.pi.tce.sagres.utils.DateUtils;
import br.gov.pi.tce.sagres.utils.ErrorReporter;
import br.gov.pi.tce.sagres.utils.LengthLimitConverter;
import br.gov.pi.tce.sagres.utils.MergeCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.Beans;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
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
import javax.swing.JFrame;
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
import org.jdesktop.swingx.JXDatePicker;

/**
 * One instance serves one frame. The manager's current entity is what save, remove and openItens
 * act on, and the selection listener resets it.
 */
public class LancamentoContabilPanel extends BaseCrudDialog {

    /**
     * Shared by every action. Its current entity and its EntityManager, which holds the open
     * transaction, are the state that addNew, remove, save and openItens pass between each other.
     */
    private LancamentoContabilManager persistence = new LancamentoContabilManager();
    private Logger logger = Logger.getLogger(LancamentoContabilPanel.class);
    /**
     * The field initializer dereferences MainFrame.unidadeGestora, so that value must be set
     * before the panel is created, even though the constructor itself checks it for null.
     */
    private ErrorReporter errorReporter = new ErrorReporter(MainFrame.unidadeGestora.getDescricao());
    /**
     * Static handle to the open panel. It is set in the constructor and cleared by close() and by
     * the frame's windowClosed listener.
     */
    public static LancamentoContabilPanel instance = null;
    /**
     * Applied only to the binding between the selected entry's numeroLancamento and
     * txtNumeroLancamento.
     */
    private LengthLimitConverter textConverter = new LengthLimitConverter();
    /**
     * Also installed on table column 0. configureColumns detects it with instanceof so that it
     * does not overwrite it.
     */
    private DateCellRenderer dataRenderer;
    private JLabel lblTipoLancamento;
    private JLabel lblMovimentoContabil;
    private JButton btnLancamentos;
    private JButton btnAtualizar;
    private JButton btnFechar;
    private JButton btnNovo;
    private JButton btnRemover;
    private JButton btnSalvar;
    private JComboBox cmbBuscarPor;
    private JComboBox cmbCompetencia;
    private JComboBox cmbTipoLancamento;
    private JComboBox cmbMovimentoContabil;
    private JComboBox cmbUnidadeGestora;
    private JXDatePicker dpDataLancamento;
    private JLabel lblNumeroLancamento;
    private JLabel lblDescricao;
    private JLabel lblVisualizar;
    private JLabel lblBuscar;
    private JLabel lblCompetenciaValor;
    private JLabel lblUnidadeGestora;
    private JLabel lblCompetencia;
    private JPanel pnlDados;
    private JScrollPane spTabela;
    private JScrollPane spDescricao;
    private JTextArea txtDescricao;
    private JTextField txtBuscar;
    private JTextField txtMensagem;
    private JTextField txtNumeroLancamento;
    /**
     * Observable list that backs the table binding. Other code replaces its contents with clear()
     * and addAll() and never reassigns the field, so the JTableBinding keeps watching the same
     * list.
     */
    private List<LancamentoContabil> lancamentos;
    private List<TipoLancamento> tiposLancamento;
    private List<TipoMovimentoContabil> tiposMovimento;
    private List<UnidadeGestoraAdm> unidadesGestoras;
    private JTable tabela;
    private JLabel lblDataLancamento;
    /**
     * Reassigned by filterByCompetencia. refresh always reruns whatever query this field holds at
     * that moment.
     */
    private Query queryLancamentos;
    private Query queryTiposLancamento;
    private Query queryTiposMovimento;
    private Query queryUnidades;
    /**
     * Collects every binding built in initComponents. All of them go live together when bind() is
     * called at the end of that method.
     */
    private BindingGroup bindingGroup;

    /**
     * Passes the reference month and year to the base dialog, or 0 and 0 when no unidadeGestora is
     * set. The order of the steps below matters because each one depends on what the previous one
     * built.
     */
    public LancamentoContabilPanel(JFrame frame) {
        super((null != MainFrame.unidadeGestora) ? MainFrame.unidadeGestora.getMesReferencia() : 0,
                (null != MainFrame.unidadeGestora) ? MainFrame.unidadeGestora.getAnoReferencia() : 0);
        // The transaction opened here spans the whole editing session. Persist and remove calls
        // accumulate in it until save() commits. At design time no database is touched.
        if (!Beans.isDesignTime()) {
            persistence.getEntityManager().getTransaction().begin();
        }
        initComponents();
        // This stays set until the frame is closed (by close() once it gets past canProceed()).
        instance = this;
        frame.addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosed(java.awt.event.WindowEvent evt) {
                instance = null;
            }
        });
        super.init(frame, persistence);
        // The table's columns exist only after the JTableBinding was bound inside initComponents,
        // so column widths and renderers can be set only at this point.
        configureColumns();
        addSelectionListener();
        initialize();
        // This must run last. Setting the selected month fires cmbCompetencia's action, which runs
        // filterByCompetencia and refresh(). Both need init() done and the query and table
        // already built.
        fillCompetencias();

    }

    /**
     * Builds the queries and lists, the widgets, the bindings and both layouts, then binds the
     * whole group at the end.
     */
    private void initComponents() {
        bindingGroup = new BindingGroup();

        queryLancamentos = super.buildQuery(persistence, "LancamentoContabil", " inner join fetch entity.tipoLancamento "
                + "inner join fetch entity.tipoMovimentoContabil ", Boolean.FALSE);
        // At design time each list is empty and each query is null, so a GUI builder can render
        // the panel without a database.
        lancamentos = (Beans.isDesignTime()) ? Collections.EMPTY_LIST : ObservableCollections.observableList(queryLancamentos.getResultList());
        queryTiposLancamento = (Beans.isDesignTime()) ? null : persistence.getEntityManager().createQuery("Select ap from TipoLancamento ap order by numero");
        tiposLancamento = (Beans.isDesignTime()) ? Collections.EMPTY_LIST : ObservableCollections.observableList(queryTiposLancamento.getResultList());
        queryTiposMovimento = (Beans.isDesignTime()) ? null : persistence.getEntityManager().createQuery("Select ap from TipoMovimentoContabil ap order by numero");
        tiposMovimento = (Beans.isDesignTime()) ? Collections.EMPTY_LIST : ObservableCollections.observableList(queryTiposMovimento.getResultList());
        dataRenderer = new DateCellRenderer();
        queryUnidades = (Beans.isDesignTime()) ? null : persistence.getEntityManager().createQuery("Select ap from UnidadeGestoraAdm ap order by descricao");
        unidadesGestoras = (Beans.isDesignTime()) ? Collections.EMPTY_LIST : ObservableCollections.observableList(queryUnidades.getResultList());
        spTabela = new JScrollPane();

        tabela = new JTable();
        btnSalvar = new JButton();
        btnAtualizar = new JButton();
        btnNovo = new JButton();
        btnRemover = new JButton();
        btnFechar = new JButton();
        pnlDados = new JPanel();
        dpDataLancamento = new JXDatePicker();
        dpDataLancamento.setFormats(new String[]{"dd/MM/yyyy"});
        // Links the date picker to the selected row's dataLancamento.
        AutoBinding autoBinding = persistence.createBinding(tabela,
                "selectedElement.dataLancamento", dpDataLancamento, "date");
        bindingGroup.addBinding(autoBinding);
        cmbTipoLancamento = new JComboBox<TipoLancamento>();
        lblDataLancamento = new JLabel();
        lblTipoLancamento = new JLabel();
        lblMovimentoContabil = new JLabel();
        cmbMovimentoContabil = new JComboBox<TipoMovimentoContabil>();
        lblNumeroLancamento = new JLabel();
        txtNumeroLancamento = new JTextField();
        lblDescricao = new JLabel();
        spDescricao = new JScrollPane();
        txtDescricao = new JTextArea();
        btnLancamentos = new JButton();
        lblCompetenciaValor = new JLabel();
        lblCompetencia = new JLabel();
        cmbUnidadeGestora = new JComboBox<UnidadeGestoraAdm>();
        lblUnidadeGestora = new JLabel();
        cmbCompetencia = new JComboBox<String>();
        lblVisualizar = new JLabel();
        txtMensagem = new JTextField();
        lblBuscar = new JLabel();
        txtBuscar = new JTextField();
        cmbBuscarPor = new JComboBox<String>();

        EventHandler evtHandler = new EventHandler();

        dataRenderer.setLabelFor(dataRenderer);

        // Because of the sorter, view rows and model rows can differ. That is why other methods
        // convert indices with convertRowIndexToModel and convertRowIndexToView before indexing
        // lancamentos.
        tabela.setAutoCreateRowSorter(true);
        // Column reordering is disabled so that view column 1 is always "No.". The selection
        // listener reads the number from that fixed column.
        tabela.getTableHeader().setReorderingAllowed(false);

        // Every column is read-only. Edits go through the form fields below, which are bound to
        // selectedElement.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, lancamentos, tabela);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${dataLancamento}"));
        columnBinding.setColumnName("Data");
        columnBinding.setColumnClass(Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${numeroLancamento}"));
        columnBinding.setColumnName("No.");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${descricao}"));
        columnBinding.setColumnName("Histórico");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();

        // With single selection, getSelectedRow() identifies the only row that remove, save and
        // openItens use.
        tabela.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        spTabela.setViewportView(tabela);
        // Column 0 gets the date renderer before configureColumns runs. configureColumns then
        // skips it by type.
        tabela.getColumnModel().getColumn(0).setCellRenderer(dataRenderer);

        btnSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png"))); // NOI18N
        btnSalvar.setMnemonic(KeyEvent.VK_F12);
        btnSalvar.setText("<html>Salvar- <u>F12</u></html>");
        btnSalvar.addActionListener(evtHandler);

        btnAtualizar.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png"))); // NOI18N
        btnAtualizar.setMnemonic(KeyEvent.VK_F5);
        btnAtualizar.setText("<html>Atualizar - <u>F5</u></html>");
        btnAtualizar.addActionListener(evtHandler);

        btnNovo.setIcon(new ImageIcon(getClass().getResource("/img/novo.png"))); // NOI18N
        btnNovo.setMnemonic(KeyEvent.VK_F7);
        btnNovo.setText("<html>Novo - <u>F7</u></html>");
        btnNovo.addActionListener(evtHandler);

        btnRemover.setIcon(new ImageIcon(getClass().getResource("/img/remover.png"))); // NOI18N
        btnRemover.setText("Remover");
        // Remover is enabled only while a row is selected. remove() depends on this, because with
        // no selection getSelectedRow() returns -1 and the index conversion would fail.
        autoBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ,
                tabela, ELProperty.create("${selectedElement != null}"),
                btnRemover, BeanProperty.create("enabled"));
        bindingGroup.addBinding(autoBinding);
        btnRemover.addActionListener(evtHandler);

        btnFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        btnFechar.setMnemonic(KeyEvent.VK_F4);
        btnFechar.setText("<html>Fechar - <u>F4</u></html>");
        btnFechar.addActionListener(evtHandler);

        pnlDados.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dados do Lançamento Contábil"));

        // This pattern repeats for each form field: the field is enabled only while a row is
        // selected, and with no row the selectedElement paths have nothing to write into.
        autoBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela,
                ELProperty.create("${selectedElement != null}"), dpDataLancamento, BeanProperty.create("enabled"));
        bindingGroup.addBinding(autoBinding);
        // Each action on the date picker rebuilds the column 0 renderer through resetRenderer.
        dpDataLancamento.addActionListener(evtHandler);

        // Fills the combo's items from tiposLancamento. The next binding picks the selected
        // entity's tipoLancamento. Because it is READ_WRITE, choosing an item writes that item
        // back into the entity.
        JComboBoxBinding jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, tiposLancamento, cmbTipoLancamento);
        bindingGroup.addBinding(jComboBoxBinding);

        autoBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela,
                ELProperty.create("${selectedElement.tipoLancamento}"), cmbTipoLancamento, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(autoBinding);

        autoBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement != null}"), cmbTipoLancamento, BeanProperty.create("enabled"));
        bindingGroup.addBinding(autoBinding);

        autoBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, tabela, ELProperty.create("${selectedElement != null}"), cmbTipoLancamento, BeanProperty.create("enabled"));
        bindingGroup.addBinding(autoBinding);

        lblDataLancamento.setText("Data de Lançamento:");

        lblTipoLancamento.setText("Tipo de Lançamento:");

        lblMovimentoContabil.setText("Movimento Contábil:");

        // Same scheme as the tipoLancamento combo: the items come from tiposMovimento, and the
        // selection reads and writes selectedElement.tipoMovimentoContabil.
        jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, tiposMovimento, cmbMovimentoContabil);
        bindingGroup.addBinding(jComboBoxBinding);

        autoBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela,
                ELProperty.create("${selectedElement.tipoMovimentoContabil}"), cmbMovimentoContabil, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(autoBinding);

        autoBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement != null}"), cmbMovimentoContabil, BeanProperty.create("enabled"));
        bindingGroup.addBinding(autoBinding);

        lblNumeroLancamento.setText("No. Lançamento:");

        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela,
                ELProperty.create("${selectedElement.numeroLancamento}"), txtNumeroLancamento, BeanProperty.create("text"));
        binding.setConverter(textConverter);
        bindingGroup.addBinding(binding);

        autoBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement != null}"), txtNumeroLancamento, BeanProperty.create("enabled"));
        bindingGroup.addBinding(autoBinding);

        lblDescricao.setText("Descrição:");

        txtDescricao.setColumns(20);
        txtDescricao.setLineWrap(true);
        txtDescricao.setRows(2);

        // Typed text goes straight into the selected entity's descricao. It is not stored until
        // save() commits the open transaction.
        autoBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement.descricao}"), txtDescricao, BeanProperty.create("text"));
        bindingGroup.addBinding(autoBinding);

        autoBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement != null}"), txtDescricao, BeanProperty.create("enabled"));
        bindingGroup.addBinding(autoBinding);

        spDescricao.setViewportView(txtDescricao);

        btnLancamentos.setIcon(new ImageIcon(getClass().getResource("/img/lancamentos.png")));
        btnLancamentos.setText("Lançamentos");

        // Lançamentos is enabled only with a selected row, which openItens needs to find its
        // entity when the manager has no current one.
        autoBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement != null}"), btnLancamentos, BeanProperty.create("enabled"));
        bindingGroup.addBinding(autoBinding);
        btnLancamentos.addActionListener(evtHandler);

        // Shows mesReferencia and anoReferencia of the selected entry joined by a slash.
        autoBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement.mesReferencia}/${selectedElement.anoReferencia}"), lblCompetenciaValor, BeanProperty.create("text"));
        bindingGroup.addBinding(autoBinding);

        lblCompetencia.setText("Competência:");

        // Offers every UnidadeGestoraAdm, ordered by descricao, as the selected entry's
        // unidadeGestoraAdm.
        jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, unidadesGestoras, cmbUnidadeGestora);
        bindingGroup.addBinding(jComboBoxBinding);

        autoBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela,
                ELProperty.create("${selectedElement.unidadeGestoraAdm}"), cmbUnidadeGestora, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(autoBinding);

        autoBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement != null}"), cmbUnidadeGestora, BeanProperty.create("enabled"));
        bindingGroup.addBinding(autoBinding);
        cmbUnidadeGestora.addActionListener(evtHandler);

        lblUnidadeGestora.setText("Unidade Gestora:");

        GroupLayout pnlDadosLayout = new GroupLayout(pnlDados);
        pnlDados.setLayout(pnlDadosLayout);
        pnlDadosLayout.setHorizontalGroup(
                pnlDadosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(pnlDadosLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlDadosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(spDescricao, GroupLayout.DEFAULT_SIZE, 783, Short.MAX_VALUE)
                .addGroup(pnlDadosLayout.createSequentialGroup()
                .addGroup(pnlDadosLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                .addGroup(GroupLayout.Alignment.LEADING, pnlDadosLayout.createSequentialGroup()
                .addComponent(lblDataLancamento)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(dpDataLancamento, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGroup(GroupLayout.Alignment.LEADING, pnlDadosLayout.createSequentialGroup()
                .addComponent(lblTipoLancamento)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cmbTipoLancamento, GroupLayout.PREFERRED_SIZE, 149, GroupLayout.PREFERRED_SIZE))).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlDadosLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(lblNumeroLancamento)
                .addComponent(lblMovimentoContabil))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlDadosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, pnlDadosLayout.createSequentialGroup()
                .addComponent(txtNumeroLancamento, GroupLayout.DEFAULT_SIZE, 267, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnLancamentos, GroupLayout.PREFERRED_SIZE, 151, GroupLayout.PREFERRED_SIZE))
                .addComponent(cmbMovimentoContabil, 0, 424, Short.MAX_VALUE)))
                .addComponent(lblDescricao)
                .addGroup(GroupLayout.Alignment.TRAILING, pnlDadosLayout.createSequentialGroup()
                .addGap(11, 11, 11)
                .addComponent(lblUnidadeGestora)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(cmbUnidadeGestora, 0, 434, Short.MAX_VALUE)
                .addGap(172, 172, 172)
                .addComponent(lblCompetencia)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblCompetenciaValor)))
                .addContainerGap()));

        pnlDadosLayout.setVerticalGroup(
                pnlDadosLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(pnlDadosLayout.createSequentialGroup()
                .addGroup(pnlDadosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(lblCompetenciaValor)
                .addComponent(lblCompetencia)
                .addComponent(lblUnidadeGestora)
                .addComponent(cmbUnidadeGestora, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlDadosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(lblDataLancamento)
                .addComponent(dpDataLancamento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(lblNumeroLancamento)
                .addComponent(txtNumeroLancamento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(btnLancamentos))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlDadosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(lblTipoLancamento)
                .addComponent(cmbTipoLancamento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(cmbMovimentoContabil, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(lblMovimentoContabil))
                .addGap(8, 8, 8)
                .addComponent(lblDescricao)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(spDescricao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(26, Short.MAX_VALUE)));

        // Placeholder model, replaced by fillCompetencias. The listener is attached here so that
        // fillCompetencias' later setSelectedItem triggers filterByCompetencia.
        cmbCompetencia.setModel(new DefaultComboBoxModel(new String[]{"Todos"}));
        cmbCompetencia.addActionListener(evtHandler);

        lblVisualizar.setFont(new Font("Dialog", 1, 15));
        lblVisualizar.setText("Visualizar:");

        txtMensagem.setEditable(false);
        txtMensagem.setForeground(new Color(255, 0, 0));

        lblBuscar.setFont(new Font("Dialog", 1, 15));
        lblBuscar.setText("Buscar:");

        // Each key release in the search box runs search(), so the list follows the text as it is
        // typed.
        txtBuscar.addKeyListener(evtHandler);

        // The order of these entries is fixed: search() tests index 0 for Data, 1 for Número, and
        // any other index for Descrição.
        cmbBuscarPor.setModel(new DefaultComboBoxModel(new String[]{"Data", "Número", "Descrição"}));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(spTabela, GroupLayout.DEFAULT_SIZE, 813, Short.MAX_VALUE)
                .addComponent(txtMensagem, GroupLayout.DEFAULT_SIZE, 813, Short.MAX_VALUE)
                .addComponent(pnlDados, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(btnNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnRemover)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnAtualizar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGroup(layout.createSequentialGroup()
                .addComponent(lblVisualizar)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cmbCompetencia, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lblBuscar)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cmbBuscarPor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txtBuscar, GroupLayout.DEFAULT_SIZE, 544, Short.MAX_VALUE))).addContainerGap()));

        // Gives these four buttons the same width. Fechar is not included.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{btnAtualizar, btnNovo, btnRemover, btnSalvar});

        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(spTabela, GroupLayout.PREFERRED_SIZE, 199, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(cmbCompetencia, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(lblVisualizar)
                .addComponent(lblBuscar)
                .addComponent(cmbBuscarPor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(txtBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txtMensagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pnlDados, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(btnSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(btnAtualizar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(btnRemover)
                .addComponent(btnNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));


        // Activates all bindings at once, after every widget and list exists.
        bindingGroup.bind();
    }

    /**
     * Routes events from all widgets to the panel's private methods by comparing the event source.
     * It is registered as an ActionListener on buttons and combos and as a KeyListener on
     * txtBuscar.
     */
    private class EventHandler implements ActionListener, KeyListener {

        EventHandler() {
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == btnSalvar) {
                save(evt);
            } else if (evt.getSource() == btnAtualizar) {
                refresh(evt);
            } else if (evt.getSource() == btnNovo) {
                addNew(evt);
            } else if (evt.getSource() == btnRemover) {
                remove(evt);
            } else if (evt.getSource() == btnFechar) {
                close(evt);
            } else if (evt.getSource() == dpDataLancamento) {
                // The date picker's action does not save anything. It only swaps the column 0
                // renderer.
                resetRenderer(evt);
            } else if (evt.getSource() == btnLancamentos) {
                openItens(evt);
            } else if (evt.getSource() == cmbCompetencia) {
                filterByCompetencia(evt);
            } else if (evt.getSource() == cmbUnidadeGestora) {
                onUnidadeGestoraChanged(evt);
            }
        }

        @Override
        public void keyPressed(KeyEvent evt) {
        }

        /**
         * Uses keyReleased so the field's text already contains the character just typed when
         * search() reads it.
         */
        @Override
        public void keyReleased(KeyEvent evt) {
            if (evt.getSource() == txtBuscar) {
                search(evt);
            }

        }

        @Override
        public void keyTyped(KeyEvent evt) {
        }
    }

    /**
     * Stops if the base dialog's canProceed() rejects the action. Otherwise it runs the current
     * queryLancamentos through the manager and replaces the list contents, which refreshes the
     * table through the binding.
     */
    private void refresh(ActionEvent evt) {

        if (!super.canProceed()) {
            return;
        }
        Collection data = persistence.runQuery(queryLancamentos);
        lancamentos.clear();
        lancamentos.addAll(data);

        // save() and its error paths clear the modified flag themselves before calling this
        // method.
        super.setModified(Boolean.FALSE);
        txtMensagem.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    /**
     * Marks the selected entry for deletion in the open transaction and drops it from the table
     * right away. The row leaves the database only when save() commits.
     */
    private void remove(ActionEvent event) {

        if (isOutsideCompetencia()) {
            return;
        }

        if (!super.canProceed()) {
            return;
        }

        // Converts the selected view row to a model index, because with sorting active view row 0
        // may be any element of lancamentos.
        LancamentoContabil lancamento = lancamentos.get(tabela.convertRowIndexToModel(tabela.getSelectedRow()));

        persistence.setCurrent(lancamento);
        persistence.remove();
        lancamentos.remove(lancamento);
        // Set only after the row is removed from the list, because a selection change makes the
        // listener clear the flag.
        super.setModified(Boolean.TRUE);
        txtMensagem.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
    }

    /**
     * Persists an empty LancamentoContabil into the open transaction, appends it to the list, and
     * selects it so the form edits it.
     */
    private void addNew(ActionEvent event) {

        if (isOutsideCompetencia()) {
            return;
        }

        if (!canProceed()) {
            return;
        }

        persistence.setCurrent(new LancamentoContabil());
        persistence.persist();
        lancamentos.add(persistence.getCurrent());
        // The new entity sits at model index size-1, for example index 5 in a six-element list.
        // Under a sort it can appear at a different view row, so the index is converted before
        // selecting and scrolling.
        int row = tabela.convertRowIndexToView(lancamentos.size() - 1);
        // Selecting the row fires the selection listener. The new entity has no numeroLancamento
        // yet, so the listener leaves it as the manager's current entity.
        tabela.setRowSelectionInterval(row, row);
        tabela.scrollRectToVisible(tabela.getCellRect(row, 0, true));
        // Must come after setRowSelectionInterval, because the selection listener resets the flag
        // to false.
        super.setModified(Boolean.TRUE);
        txtMensagem.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }

    /**
     * Commits the open transaction after validation. On every failure path it clears the modified
     * flag and reloads the list.
     */
    private void save(ActionEvent event) {
        if (isOutsideCompetencia()) {
            return;
        }

        try {
            // The current entity is null after the selection listener reset it, so the selected
            // row is used instead. For example, if view row 2 maps to model index 4,
            // lancamentos.get(4) is used.
            if (persistence.getCurrent() == null) {
                LancamentoContabil lancamento = lancamentos.get(tabela.convertRowIndexToModel(tabela.getSelectedRow()));
                persistence.setCurrent(lancamento);
            }

            String error = null;
            // When validation fails, the method returns before commit. The transaction stays open
            // and the edits stay in the form.
            if ((error = persistence.validate()) != null) {
                JOptionPane.showMessageDialog(this, error, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }
            persistence.commit();
            super.setModified(Boolean.FALSE);
            refresh(null);
            txtMensagem.setText("Transação concluída com sucesso.");

        } catch (RollbackException e) {
            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorReporter.report(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            mergeLancamentos();
            super.setModified(Boolean.FALSE);
            refresh(null);
            txtMensagem.setText("Não foi possível efetivar operação.");
        } catch (PersistenceException e) {
            // Only a ConstraintViolationException cause gets the duplicate-record dialog. Other
            // persistence errors are only logged and reported, and the status line is set.
            if (e.getCause().getClass().equals(ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(this,
                        "Atenção! Você está duplicando um registro já cadastrado.",
                        "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }
            super.setModified(Boolean.FALSE);
            refresh(null);

            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorReporter.report(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            txtMensagem.setText("Não foi possível efetivar operação.");
        } catch (Exception e) {
            super.setModified(Boolean.FALSE);
            refresh(null);

            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorReporter.report(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            txtMensagem.setText("Não foi possível efetivar operação.");
        }
    }

    /**
     * Does nothing unless canProceed() accepts. Otherwise it clears the static handle itself
     * before the base dialog closes the window.
     */
    private void close(ActionEvent evt) {
        if (super.canProceed()) {
            instance = null;
            super.closeWindow();
        }
    }

    /**
     * Installs a new DateCellRenderer on column 0, replacing the one configureColumns had skipped.
     */
    private void resetRenderer(ActionEvent evt) {
        tabela.getColumnModel().getColumn(0).setCellRenderer(new DateCellRenderer());
    }

    private void filterByCompetencia(ActionEvent event) {
        if (cmbCompetencia.getSelectedIndex() > 0) {
            // currentMonth is kept in the base dialog, which builds the query that follows.
            currentMonth = (short) cmbCompetencia.getSelectedIndex();
            queryLancamentos = (super.buildQuery(persistence, "LancamentoContabil",
                    " inner join fetch entity.tipoLancamento inner join fetch entity.tipoMovimentoContabil", Boolean.FALSE));
        } else {
            queryLancamentos = (super.buildQuery(persistence, "LancamentoContabil",
                    " inner join fetch entity.tipoLancamento inner join fetch entity.tipoMovimentoContabil", Boolean.TRUE));
        }
        refresh(null);
    }

    /**
     * Opens the item editor for the current entry, or for the selected row when the manager has no
     * current entity. An entry not yet saved is saved first.
     */
    private void openItens(ActionEvent event) {
        LancamentoContabil lancamento = null;
        if (persistence.getCurrent() == null) {
            lancamento = lancamentos.get(tabela.convertRowIndexToModel(tabela.getSelectedRow()));
            persistence.setCurrent(lancamento);
        } else {
            lancamento = persistence.getCurrent();
        }

        // An entity without an id has not been committed yet, so save() runs first. If the id is
        // still null afterwards, because validation failed or the commit threw, the dialog is not
        // opened.
        if (persistence.getCurrent().getIdLancamentoContabil() == null) {
            save(null);
            if (lancamento.getIdLancamentoContabil() == null) {
                return;
            }
        } else {
            persistence.setCurrent(lancamento);
        }

        // A new hidden frame, which does not close itself, is passed as the dialog's extra frame
        // argument. Its icon comes from /img/iconeTCE.jpg.
        JFrame f = new JFrame();
        f.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

        f.setIconImage(new javax.swing.ImageIcon(getClass().getResource("/img/iconeTCE.jpg")).getImage());

        ItensLancamentoDialog dialog = new ItensLancamentoDialog(persistence.getCurrent(), super.getParentFrame(), f, Boolean.TRUE);
        dialog.setUndecorated(true);
        dialog.setTitle("Cadastro de Itens do Lançamento Contábil - Sagres 2012");
        dialog.setVisible(Boolean.TRUE);
    }

    /**
     * Replaces the list contents with entries that match the search text. Empty text builds the
     * query with an empty condition and no parameter.
     */
    private void search(KeyEvent event) {

        String conditionStr = "";
        String searchValue = null;
        if (!"".equals(txtBuscar.getText().trim())) {
            if (cmbBuscarPor.getSelectedIndex() == 0) {
                // Nothing is queried until at least 10 trimmed characters are present, the length
                // of a full dd/MM/yyyy. A partial "dd/MM/yy" (8 characters) returns early and
                // leaves the list unchanged.
                if (txtBuscar.getText().trim().length() < 10) {
                    return;
                }
                Date date = DateUtils.parseDate(txtBuscar.getText());
                Query query = super.buildFilteredQuery(persistence, "LancamentoContabil", " inner join fetch entity.tipoLancamento "
                        + "inner join fetch entity.tipoMovimentoContabil ",
                        " entity.dataLancamento between :dataInicial and :dataFinal ", Boolean.FALSE);

                // The start and end of the parsed day bound the between clause, so every entry on
                // that day matches whatever its time part is.
                query.setParameter("dataInicial", DateUtils.startOfDay(date));
                query.setParameter("dataFinal", DateUtils.endOfDay(date));

                List items = query.getResultList();

                lancamentos.clear();
                lancamentos.addAll(items);

                // The date branch has already filled the list and must not fall through to the
                // generic query below.
                return;

            } else if (cmbBuscarPor.getSelectedIndex() == 1) {
                conditionStr = " entity.numeroLancamento like :valor ";
                // A prefix match: typing "12" gives the pattern "12%", which matches "12", "120"
                // and "12A".
                searchValue = txtBuscar.getText() + "%";
            } else {
                conditionStr = " entity.descricao like :valor ";
                // A substring match: "abc" becomes "%abc%", which matches descricao text with abc
                // anywhere in it.
                searchValue = "%" + txtBuscar.getText() + "%";
            }
        }

        Query query = super.buildFilteredQuery(persistence, "LancamentoContabil", " inner join fetch entity.tipoLancamento "
                + "inner join fetch entity.tipoMovimentoContabil ",
                conditionStr, Boolean.FALSE);
        // The typed text is bound as a parameter instead of being concatenated into the query
        if (searchValue != null) {
            query.setParameter("valor", searchValue);
        }
        List items = query.getResultList();

        lancamentos.clear();
        lancamentos.addAll(items);
    }

    private void onUnidadeGestoraChanged(ActionEvent evt) {
    }

    /**
     * Sets the preferred widths of Data, No. and Histórico to 90, 80 and 540. Every column except
     * the one holding a DateCellRenderer gets one shared MergeCellRenderer.
     */
    private void configureColumns() {

        tabela.getColumnModel().getColumn(0).setPreferredWidth(90);

        tabela.getColumnModel().getColumn(1).setPreferredWidth(80);

        tabela.getColumnModel().getColumn(2).setPreferredWidth(540);

        MergeCellRenderer ca = new MergeCellRenderer();

        // Loops over the model's three bound columns. Only column 0 is skipped, because of the
        // renderer set in initComponents.
        for (int i = 0; i < tabela.getModel().getColumnCount(); i++) {
            if (tabela.getColumnModel().getColumn(i).getCellRenderer() instanceof DateCellRenderer) {
                continue;
            }
            tabela.getColumnModel().getColumn(i).setCellRenderer(ca);
        }
    }

    /**
     * Registers the listener that keeps the manager's current entity in step with the table
     * selection.
     */
    public void addSelectionListener() {

        ListSelectionModel rowSM = tabela.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) {
                    return;
                }

                ListSelectionModel lsm = (ListSelectionModel) e.getSource();

                // Any new selection clears the changed flag. If the selected row has another
                // number than the current entity, current is reset to null, and save() and
                // openItens() then take the selected row instead.
                if (!lsm.isSelectionEmpty()) {
                    LancamentoContabilPanel.this.setModified(Boolean.FALSE);
                    // getValueAt takes a view row, and column 1 is always "No." because reordering
                    // is disabled. The number therefore comes from the row the user actually sees.
                    String numLancamento = (String) tabela.getValueAt(tabela.getSelectedRow(), 1);
                    // Current is kept when it has no number yet, as with an entry just added by
                    // addNew. The reset happens only when both numbers exist and differ.
                    if ((persistence.getCurrent() != null) && (null != persistence.getCurrent().getNumeroLancamento()) && (!persistence.getCurrent().getNumeroLancamento().equals(numLancamento))) {
                        persistence.setCurrent((LancamentoContabil) null);

                    }

                }

            }
        });
    }

    /**
     * Exposes the frame that was passed to the base dialog's init.
     */
    public JFrame getFrame() {
        return super.getParentFrame();
    }

    private void fillCompetencias() {

        DefaultComboBoxModel model = new DefaultComboBoxModel();
        model.addElement("Todos");
        String selected = "";
        for (int i = 1; i < 13; i++) {
            String str = "";
            // Pads months below 10 with a zero: i=3 gives "03/" plus the year, and i=11 gives
            // "11/" plus the year.
            if (i < 10) {
                str = "0" + i + "/" + MainFrame.unidadeGestora.getAnoReferencia();
            } else {
                str = i + "/" + MainFrame.unidadeGestora.getAnoReferencia();
            }
            model.addElement(str);
            // If mesReferencia is outside 1..12, selected stays the empty string, which is not in
            // the model.
            if (i == MainFrame.unidadeGestora.getMesReferencia().intValue()) {
                selected = str;
            }

        }
        cmbCompetencia.setModel(model);
        // Changing the selection fires cmbCompetencia's action, which rebuilds the query for that
        // month and reloads the list.
        cmbCompetencia.setSelectedItem(selected);
    }

    /**
     * Checked by addNew, remove and save before they change anything. Returns true and shows an
     * error dialog when the base dialog reports the reference year and month as outside its
     * period. refresh and search do not call it.
     */
    private boolean isOutsideCompetencia() {
        boolean foraCompetencia = super.isOutsidePeriod(MainFrame.unidadeGestora.getAnoReferencia().shortValue(),
                MainFrame.unidadeGestora.getMesReferencia().shortValue());
        if (foraCompetencia) {
            JOptionPane.showMessageDialog(this,
                    "Atenção! Você está fora da competência atual e não pode inserir registros.",
                    "Fora da competência", JOptionPane.ERROR_MESSAGE);
        }
        return foraCompetencia;
    }

    /**
     * Runs after a failed commit. It opens a new transaction and replaces each list element with
     * the managed instance that merge returns, because merge attaches a copy and not the object
     * passed in.
     */
    private void mergeLancamentos() {
        persistence.getEntityManager().getTransaction().begin();
        List<LancamentoContabil> entidades = new ArrayList<LancamentoContabil>(lancamentos.size());
        for (LancamentoContabil lancamento : lancamentos) {
            entidades.add(persistence.getEntityManager().merge(lancamento));
        }
        lancamentos.clear();
        lancamentos.addAll(entidades);
    }

}
