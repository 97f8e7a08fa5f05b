/*
 * Shows a list of Empenho entities and, for the row selected in it, its estornos, liquidações and
 * pagamentos in three bound detail tables, next to a resumo of money totals. The constructor
 * begins a transaction on the EmpenhoController's EntityManager, builds and binds the components,
 * fills the month combo and runs the first list query. The field query keeps the last list query,
 * and it is run again when a child form reports a save through accept or when a modal estorno
 * dialog closes. Beans Binding makes the detail tables follow empenhoTable's selected element,
 * while a selection listener reformats their columns and recomputes the resumo. Before opening a
 * form, the handlers store an Empenho in the controller with setEmpenho, so the controller's
 * current Empenho is state shared by the edit handlers, the retenção frame and updateSummary.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import br.gov.pi.tce.sagres.entity.v2012.Empenho;
import br.gov.pi.tce.sagres.entity.v2012.EmpenhoEstorno;
import br.gov.pi.tce.sagres.entity.v2012.Liquidacao;
import br.gov.pi.tce.sagres.entity.v2012.LiquidacaoEstorno;
import br.gov.pi.tce.sagres.entity.v2012.Pagamento;
import br.gov.pi.tce.sagres.entity.v2012.PagamentoEstorno;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.persistence.EmpenhoController;
import br.gov.pi.tce.sagres.utils.BaseCrudDialog;
import br.gov.pi.tce.sagres.utils.CashCellRenderer;
import br.gov.pi.tce.sagres.utils.DataListener;
import br.gov.pi.tce.sagres.utils.DateCellRenderer;
import br.gov.pi.tce.sagres.utils.DateUtils;
import br.gov.pi.tce.sagres.utils.MergeCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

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
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jdesktop.swingx.JXHyperlink;

/**
 * Built on BaseCrudDialog, which receives the reference month and year, and a DataListener, so
 * that forms opened here can hand their saved object back through accept.
 */
public class EmpenhoPanel extends BaseCrudDialog implements DataListener {

    /**
     * There is one controller per panel. Its EntityManager runs every list query. Its current
     * Empenho, set by setEmpenho, is what the edit handlers, the estorno dialogs and updateSummary
     * read.
     */
    private final EmpenhoController service = new EmpenhoController();
    /**
     * Static handle to the panel, so other code can reach it without a reference. Building a
     * second panel overwrites it, and close sets it to null as well as the window listener.
     */
    public static EmpenhoPanel instance = null;
    /**
     * Shared by the value column of every table here, so one instance renders all money cells.
     */
    private CashCellRenderer valueRenderer;
    /**
     * Shared by the date column of every table. configureSelectionListener sets it again on each
     * detail table after reformatting.
     */
    private DateCellRenderer dateRenderer;
    private JTable estornoTable;
    private JButton closeButton;
    private JComboBox visualizarCombo;
    private JComboBox filtroCombo;
    private JXHyperlink editarEstornoLink;
    private JXHyperlink editarEmpenhoLink;
    private JXHyperlink editarLiquidacaoLink;
    private JXHyperlink editarPagamentoLink;
    private JXHyperlink estornoLiquidacaoLink;
    private JXHyperlink estornoPagamentoLink;
    private JXHyperlink novoEstornoLink;
    private JXHyperlink novoEmpenhoLink;
    private JXHyperlink novaLiquidacaoLink;
    private JXHyperlink novoPagamentoLink;
    private JXHyperlink retencaoLink;
    private JLabel localizarLabel;
    private JLabel totalEstornoPagamentoLabel;
    private JLabel totalEmpenhoLabel;
    private JLabel visualizarLabel;
    private JLabel totalLiquidadoLabel;
    private JLabel totalEstornoLiquidacaoLabel;
    private JLabel totalAnuladoLabel;
    private JLabel totalPagoLabel;
    private JLabel totalRetencaoLabel;
    private JLabel filtrarLabel;
    private JPanel empenhosPanel;
    private JPanel estornoPanel;
    private JPanel liquidacaoPanel;
    private JPanel pagamentoPanel;
    private JPanel resumoPanel;
    private JScrollPane empenhoScroll;
    private JScrollPane estornoScroll;
    private JScrollPane liquidacaoScroll;
    private JScrollPane pagamentoScroll;
    private JTextField estornoTotalField;
    private JTextField localizarField;
    private JTextField totalField;
    private JTextField estornoLiquidacaoField;
    private JTextField estornoPagamentoField;
    private JTextField liquidadoField;
    private JTextField pagoField;
    private JTextField retencaoField;
    private JTextField empenhadoField;
    private JTable liquidacaoTable;
    /**
     * Observable list bound to empenhoTable. Each reload clears and refills this same instance
     * instead of assigning a new list, because the table binding keeps a reference to it.
     */
    private List<Empenho> empenhos;
    private JTable empenhoTable;
    private JTable pagamentoTable;
    /**
     * Last list query built for the month chosen in visualizarCombo. accept and
     * reloadKeepingSelection run it again, so a reload after a save keeps the month view.
     */
    private javax.persistence.Query query;
    /**
     * Groups the four table bindings and the enabled binding of estornoTable. The group is bound
     * at the end of initComponents.
     */
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;

    public EmpenhoPanel(JFrame jFramePai) {
        // When MainFrame.unidadeGestora is null, the base class gets 0 for month and year.
        // Otherwise shortValue is called on both references, so neither may be null at that point.
        super(MainFrame.unidadeGestora == null ? 0 : 
    (int) MainFrame.unidadeGestora.getMesReferencia().shortValue(), MainFrame.unidadeGestora == null ? 0 : 
    (int) MainFrame.unidadeGestora.getAnoReferencia().shortValue());
        // The transaction is begun before initComponents builds and runs the first query on the
        // same EntityManager.
        service.getEntityManager().getTransaction().begin();
        // initComponents must run before super.init and configureEmpenhoColumns, because those
        // work on empenhoTable's column model, which only exists once the empenho binding has been
        // bound.
        initComponents();
        // Published before super.init, so code reached from init can already find this panel
        // through EmpenhoPanel.instance; cleared when the frame is closed.
        instance = this;
        // Only windowClosed is handled. A parent frame that is hidden without being disposed keeps
        // instance pointing at this panel.
        jFramePai.addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosed(java.awt.event.WindowEvent evt) {
                instance = null;
            }
        });
        // super.init receives the parent frame and the controller. getParentFrame, used by every
        // form opener below, reads what it stores.
        super.init(jFramePai, service);
        // Swaps column 0 to a MergeCellRenderer and sets the date and value renderers again after
        // initComponents has already assigned them.
        configureEmpenhoColumns();
        // The listener is added only after the bindings exist, so the first selection event
        // already finds the detail tables bound to the selected element.
        configureSelectionListener();
        initialize();

        // loadMonthFilter replaces the one-item placeholder model and selects the entry for
        // currentMonth. onVisualizarChanged is then called directly with a null event, which it
        // does not read, and it rebuilds query for that selection.
        loadMonthFilter();
        onVisualizarChanged(null);
        updateTotalLabel();
        
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {
        org.jdesktop.beansbinding.Binding binding;
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        query = super.buildQuery(service, "Empenho", "", true);
        // At design time no query is run and the table binds to an immutable empty list. At run
        // time the result is wrapped so that list changes reach the JTable.
        empenhos = java.beans.Beans.isDesignTime() ? java.util.Collections.emptyList() :
                org.jdesktop.observablecollections.ObservableCollections.observableList(query.getResultList());
        dateRenderer = new DateCellRenderer();
        valueRenderer = new CashCellRenderer();
        this.closeButton = new JButton();
        this.empenhosPanel = new JPanel();
        this.empenhoScroll = new JScrollPane();
        this.empenhoTable = new JTable();
        this.localizarLabel = new JLabel();
        this.localizarField = new JTextField();
        this.visualizarLabel = new JLabel();
        this.visualizarCombo = new JComboBox();
        this.totalField = new JTextField();
        this.novoEmpenhoLink = new JXHyperlink();
        this.editarEmpenhoLink = new JXHyperlink();
        this.filtrarLabel = new JLabel();
        this.filtroCombo = new JComboBox();
        this.estornoPanel = new JPanel();
        this.estornoScroll = new JScrollPane();
        this.estornoTable = new JTable();
        this.editarEstornoLink = new JXHyperlink();
        this.novoEstornoLink = new JXHyperlink();
        this.liquidacaoPanel = new JPanel();
        this.liquidacaoScroll = new JScrollPane();
        this.liquidacaoTable = new JTable();
        this.novaLiquidacaoLink = new JXHyperlink();
        this.editarLiquidacaoLink = new JXHyperlink();
        this.estornoLiquidacaoLink = new JXHyperlink();
        this.pagamentoPanel = new JPanel();
        this.pagamentoScroll = new JScrollPane();
        this.pagamentoTable = new JTable();
        this.novoPagamentoLink = new JXHyperlink();
        this.editarPagamentoLink = new JXHyperlink();
        this.retencaoLink = new JXHyperlink();
        this.estornoPagamentoLink = new JXHyperlink();
        this.resumoPanel = new JPanel();
        this.totalEmpenhoLabel = new JLabel();
        this.totalLiquidadoLabel = new JLabel();
        this.totalEstornoLiquidacaoLabel = new JLabel();
        this.totalAnuladoLabel = new JLabel();
        this.totalPagoLabel = new JLabel();
        this.totalRetencaoLabel = new JLabel();
        this.estornoTotalField = new JTextField();
        this.liquidadoField = new JTextField();
        this.pagoField = new JTextField();
        this.empenhadoField = new JTextField();
        this.estornoLiquidacaoField = new JTextField();
        this.retencaoField = new JTextField();
        this.totalEstornoPagamentoLabel = new JLabel();
        this.estornoPagamentoField = new JTextField();

        // A single handler serves every link, the month combo and the search field. It tells them
        // apart by comparing the event source by identity.
        ActionHandler actionHandler = new ActionHandler();

        dateRenderer.setLabelFor(dateRenderer);
        valueRenderer.setText("cashCellRenderer1");

        // getResource returns null when the image is missing from the classpath, and creating the
        // ImageIcon then fails, so every icon path used here must exist.
        this.closeButton.setIcon(new ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        this.closeButton.setMnemonic(KeyEvent.VK_F4);
        this.closeButton.setText("<html>Fechar - <u>F4</u></html>");
        this.closeButton.addActionListener(actionHandler);

        this.empenhosPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Empenhos"));
        // With a row sorter, view rows can differ from model rows. That is why every handler
        // converts the selected row with convertRowIndexToModel before indexing empenhos or a
        // child list.
        this.empenhoTable.setAutoCreateRowSorter(true);

        this.empenhoTable.getTableHeader().setReorderingAllowed(false);

// Binding de List de Empenhos com o JTable
        org.jdesktop.swingbinding.JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, empenhos, empenhoTable);
        // The order in which the columns are added sets the indices 0, 1 and 2 that the renderer
        // and width code below rely on: number, date, value.
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${numeroEmpenho}"));
        columnBinding.setColumnName("No. Empenho");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);

        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${dataEmpenho}"));
        columnBinding.setColumnName("Data");
        columnBinding.setColumnClass(java.util.Date.class);
        columnBinding.setEditable(false);

        columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${valorEmpenho}"));
        columnBinding.setColumnName("Valor");
        columnBinding.setColumnClass(java.math.BigDecimal.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);

        // The table binding is bound here so that its columns exist before the renderers are set
        // on getColumn(1) and getColumn(2) a few lines down.
        jTableBinding.bind();
        // Single selection keeps selectedElement, which the three detail bindings read, down to
        // one Empenho.
        empenhoTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.empenhoScroll.setViewportView(this.empenhoTable);

        this.empenhoTable.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
        this.empenhoTable.getColumnModel().getColumn(2).setCellRenderer(valueRenderer);

        this.localizarLabel.setText("Localizar:");

        // Filtering happens on key release, so the text read by buildFilterQuery already contains
        // the last key typed.
        this.localizarField.addKeyListener(actionHandler);

        this.visualizarLabel.setText("Visualizar:");

        this.visualizarCombo.setModel(new DefaultComboBoxModel(new String[]{"Todos"}));
        this.visualizarCombo.addActionListener(actionHandler);

        this.totalField.setEditable(false);
        this.totalField.setFont(new Font("Dialog", 1, 12)); // NOI18N
        this.totalField.setForeground(new Color(204, 0, 0));
        this.totalField.setHorizontalAlignment(SwingConstants.RIGHT);
        // Placeholder text. updateTotalLabel overwrites it with the formatted sum once the list is
        // loaded.
        this.totalField.setText("R$0,00");

        this.novoEmpenhoLink.setForeground(new Color(0, 0, 0));
        this.novoEmpenhoLink.setIcon(new ImageIcon(getClass().getResource("/img/novo.png"))); // NOI18N
        this.novoEmpenhoLink.setText("Novo");
        this.novoEmpenhoLink.setClickedColor(new Color(0, 0, 0));
        this.novoEmpenhoLink.addActionListener(actionHandler);

        this.editarEmpenhoLink.setForeground(new Color(0, 0, 0));
        this.editarEmpenhoLink.setIcon(new ImageIcon(getClass().getResource("/img/editar.png"))); // NOI18N
        this.editarEmpenhoLink.setText("Editar");
        this.editarEmpenhoLink.setClickedColor(new Color(0, 0, 0));
        this.editarEmpenhoLink.addActionListener(actionHandler);

        this.filtrarLabel.setText("Filtrar por:");

        // The item order matters: buildFilterQuery reads index 0 as number, 1 as date, and
        // anything else as value.
        this.filtroCombo.setModel(new DefaultComboBoxModel(new String[]{"Número", "Data", "Valor"}));

        GroupLayout empenhosPanelLayout = new GroupLayout(this.empenhosPanel);
        this.empenhosPanel.setLayout(empenhosPanelLayout);
        empenhosPanelLayout.setHorizontalGroup(empenhosPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(empenhosPanelLayout.createSequentialGroup().addContainerGap().addGroup(empenhosPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, empenhosPanelLayout.createSequentialGroup().addGroup(empenhosPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.filtrarLabel, GroupLayout.Alignment.TRAILING).addComponent(this.localizarLabel, GroupLayout.Alignment.TRAILING)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(empenhosPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false).addComponent(this.localizarField).addComponent(this.filtroCombo, 0, 116, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(empenhosPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING).addGroup(empenhosPanelLayout.createSequentialGroup().addComponent(this.visualizarLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.visualizarCombo, -2, 87, -2)).addGroup(empenhosPanelLayout.createSequentialGroup().addComponent(this.novoEmpenhoLink, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.editarEmpenhoLink, -2, -1, -2)))).addComponent(this.totalField, -1, 389, Short.MAX_VALUE).addComponent(this.empenhoScroll, GroupLayout.Alignment.TRAILING, -1, 389, Short.MAX_VALUE)).addContainerGap()));
        empenhosPanelLayout.setVerticalGroup(empenhosPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, empenhosPanelLayout.createSequentialGroup().addComponent(this.empenhoScroll, -1, 253, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.totalField, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(empenhosPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.filtrarLabel).addComponent(this.filtroCombo, -2, -1, -2).addComponent(this.visualizarLabel).addComponent(this.visualizarCombo, -2, -1, -2)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(empenhosPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.localizarField, -2, -1, -2).addComponent(this.localizarLabel).addComponent(this.editarEmpenhoLink, -2, -1, -2).addComponent(this.novoEmpenhoLink, -2, -1, -2)).addGap(11, 11, 11)));

        this.estornoPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Anulação do Empenho"));
        this.estornoTable.setAutoCreateRowSorter(true);

        this.estornoTable.getTableHeader().setReorderingAllowed(false);

        // The estorno rows are read from the empenhoEstornoList of whatever Empenho is selected in
        // empenhoTable, so they change whenever that selection changes.
        org.jdesktop.beansbinding.ELProperty eLProperty = org.jdesktop.beansbinding.ELProperty.create("${selectedElement.empenhoEstornoList}");
        // The source is empenhoTable itself rather than the list, so this binding has no rows and
        // no columns until an Empenho is selected.
        jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, empenhoTable, eLProperty, estornoTable);
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding_1 = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${numeroEstorno}"));
        columnBinding_1.setColumnName("No. Estorno");
        columnBinding_1.setColumnClass(String.class);
        columnBinding_1.setEditable(false);

        columnBinding_1 = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${dataEstorno}"));
        columnBinding_1.setColumnName("Data Estorno");
        columnBinding_1.setColumnClass(java.util.Date.class);
        columnBinding_1.setEditable(false);

        columnBinding_1 = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${valorEstorno}"));
        columnBinding_1.setColumnName("Valor");
        columnBinding_1.setColumnClass(java.math.BigDecimal.class);
        columnBinding_1.setEditable(false);
        bindingGroup.addBinding(jTableBinding);

        jTableBinding.bind();
        // estornoTable is enabled only while empenhoTable has a selected element. This binding is
        // bound only by bindingGroup.bind at the end of the method.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, empenhoTable, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), estornoTable, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        empenhoTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.estornoScroll.setViewportView(this.estornoTable);

        this.editarEstornoLink.setForeground(new Color(0, 0, 0));
        this.editarEstornoLink.setIcon(new ImageIcon(getClass().getResource("/img/editar.png"))); // NOI18N
        this.editarEstornoLink.setText("Editar");
        this.editarEstornoLink.setClickedColor(new Color(0, 0, 0));
        this.editarEstornoLink.addActionListener(actionHandler);

        this.novoEstornoLink.setForeground(new Color(0, 0, 0));
        this.novoEstornoLink.setIcon(new ImageIcon(getClass().getResource("/img/novo.png"))); // NOI18N
        this.novoEstornoLink.setText("Novo");
        this.novoEstornoLink.setClickedColor(new Color(0, 0, 0));
        this.novoEstornoLink.addActionListener(actionHandler);

        GroupLayout estornoPanelLayout_ = new GroupLayout(this.estornoPanel);
        this.estornoPanel.setLayout(estornoPanelLayout_);
        estornoPanelLayout_.setHorizontalGroup(estornoPanelLayout_.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(estornoPanelLayout_.createSequentialGroup().addGroup(estornoPanelLayout_.createParallelGroup(GroupLayout.Alignment.TRAILING, false).addGroup(estornoPanelLayout_.createSequentialGroup().addContainerGap().addComponent(this.estornoScroll, 0, 0, Short.MAX_VALUE)).addGroup(GroupLayout.Alignment.LEADING, estornoPanelLayout_.createSequentialGroup().addGap(192, 192, 192).addComponent(this.novoEstornoLink, -2, -1, -2).addGap(18, 18, 18).addComponent(this.editarEstornoLink, -2, -1, -2))).addContainerGap(13, Short.MAX_VALUE)));
        estornoPanelLayout_.setVerticalGroup(estornoPanelLayout_.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(estornoPanelLayout_.createSequentialGroup().addContainerGap().addComponent(this.estornoScroll, -2, 107, -2).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(estornoPanelLayout_.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.editarEstornoLink, -2, -1, -2).addComponent(this.novoEstornoLink, -2, -1, -2)).addContainerGap(-1, Short.MAX_VALUE)));

        this.liquidacaoPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Liquidação"));
        this.liquidacaoTable.setAutoCreateRowSorter(true);

        this.liquidacaoTable.getTableHeader().setReorderingAllowed(false);

        // Same pattern as the estorno table: liquidacaoTable shows the liquidacaoList of the
        // selected Empenho.
        org.jdesktop.beansbinding.ELProperty eLProperty_1 = org.jdesktop.beansbinding.ELProperty.create("${selectedElement.liquidacaoList}");
        jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, empenhoTable, eLProperty_1, liquidacaoTable);
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding_2 = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${numeroLiquidacao}"));
        columnBinding_2.setColumnName("No. Liquidação");
        // Declared as Integer, unlike the String number columns of the other tables, which affects
        // how the row sorter compares this column.
        columnBinding_2.setColumnClass(Integer.class);
        columnBinding_2.setEditable(false);

        columnBinding_2 = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${dataLiquidacao}"));
        columnBinding_2.setColumnName("Data");
        columnBinding_2.setColumnClass(java.util.Date.class);
        columnBinding_2.setEditable(false);

        columnBinding_2 = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${valorLiquidacao}"));
        columnBinding_2.setColumnName("Valor ");
        columnBinding_2.setColumnClass(java.math.BigDecimal.class);
        bindingGroup.addBinding(jTableBinding);

        jTableBinding.bind();
        empenhoTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.liquidacaoScroll.setViewportView(this.liquidacaoTable);

        this.novaLiquidacaoLink.setForeground(new Color(0, 0, 0));
        this.novaLiquidacaoLink.setIcon(new ImageIcon(getClass().getResource("/img/novo.png"))); // NOI18N
        this.novaLiquidacaoLink.setText("Novo");
        this.novaLiquidacaoLink.setClickedColor(new Color(0, 0, 0));
        this.novaLiquidacaoLink.addActionListener(actionHandler);

        this.editarLiquidacaoLink.setForeground(new Color(0, 0, 0));
        this.editarLiquidacaoLink.setIcon(new ImageIcon(getClass().getResource("/img/editar.png"))); // NOI18N
        this.editarLiquidacaoLink.setText("Editar");
        this.editarLiquidacaoLink.setClickedColor(new Color(0, 0, 0));
        this.editarLiquidacaoLink.addActionListener(actionHandler);

        this.estornoLiquidacaoLink.setForeground(new Color(0, 0, 0));
        this.estornoLiquidacaoLink.setIcon(new ImageIcon(getClass().getResource("/img/remover.png"))); // NOI18N
        this.estornoLiquidacaoLink.setText("Estorno");
        this.estornoLiquidacaoLink.setClickedColor(new Color(0, 0, 0));
        this.estornoLiquidacaoLink.addActionListener(actionHandler);

        GroupLayout liquidacoalPanelLayout = new GroupLayout(this.liquidacaoPanel);
        this.liquidacaoPanel.setLayout(liquidacoalPanelLayout);
        liquidacoalPanelLayout.setHorizontalGroup(liquidacoalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(liquidacoalPanelLayout.createSequentialGroup().addContainerGap(137, Short.MAX_VALUE).addComponent(this.novaLiquidacaoLink, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.editarLiquidacaoLink, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.estornoLiquidacaoLink, -2, -1, -2).addContainerGap()).addGroup(liquidacoalPanelLayout.createSequentialGroup().addContainerGap().addComponent(this.liquidacaoScroll, -2, 310, -2).addContainerGap(-1, Short.MAX_VALUE)));
        liquidacoalPanelLayout.setVerticalGroup(liquidacoalPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(liquidacoalPanelLayout.createSequentialGroup().addComponent(this.liquidacaoScroll, -2, 116, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(liquidacoalPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.estornoLiquidacaoLink, -2, -1, -2).addComponent(this.editarLiquidacaoLink, -2, -1, -2).addComponent(this.novaLiquidacaoLink, -2, -1, -2)).addContainerGap(-1, Short.MAX_VALUE)));

        this.pagamentoPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Pagamento"));
        this.pagamentoTable.setAutoCreateRowSorter(true);

        this.pagamentoTable.getTableHeader().setReorderingAllowed(false);

        // pagamentoTable shows the pagamentoList of the selected Empenho, with the parcela number
        // in column 0.
        org.jdesktop.beansbinding.ELProperty eLProperty_2 = org.jdesktop.beansbinding.ELProperty.create("${selectedElement.pagamentoList}");
        jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, empenhoTable, eLProperty_2, pagamentoTable);
        org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding_3 = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${numeroParcela}"));
        columnBinding_3.setColumnName("Parcela");
        columnBinding_3.setColumnClass(String.class);
        columnBinding_3.setEditable(false);

        columnBinding_3 = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${dataPagamento}"));
        columnBinding_3.setColumnName("Data Pagamento");
        columnBinding_3.setColumnClass(java.util.Date.class);
        columnBinding_3.setEditable(false);

        columnBinding_3 = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${valorPagamento}"));
        columnBinding_3.setColumnName("Valor Pago");
        columnBinding_3.setColumnClass(java.math.BigDecimal.class);
        columnBinding_3.setEditable(false);
        bindingGroup.addBinding(jTableBinding);

        jTableBinding.bind();
        empenhoTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.pagamentoScroll.setViewportView(this.pagamentoTable);

        this.novoPagamentoLink.setForeground(new Color(0, 0, 0));
        this.novoPagamentoLink.setIcon(new ImageIcon(getClass().getResource("/img/novo.png"))); // NOI18N
        this.novoPagamentoLink.setText("Novo");
        this.novoPagamentoLink.setClickedColor(new Color(0, 0, 0));
        this.novoPagamentoLink.addActionListener(actionHandler);

        this.editarPagamentoLink.setForeground(new Color(0, 0, 0));
        this.editarPagamentoLink.setIcon(new ImageIcon(getClass().getResource("/img/editar.png"))); // NOI18N
        this.editarPagamentoLink.setText("Editar");
        this.editarPagamentoLink.setClickedColor(new Color(0, 0, 0));
        this.editarPagamentoLink.addActionListener(actionHandler);

        this.retencaoLink.setForeground(new Color(0, 0, 0));
        this.retencaoLink.setIcon(new ImageIcon(getClass().getResource("/img/retencao.png"))); // NOI18N
        this.retencaoLink.setText("Retenção");
        this.retencaoLink.setClickedColor(new Color(0, 0, 0));
        this.retencaoLink.addActionListener(actionHandler);

        this.estornoPagamentoLink.setForeground(new Color(0, 0, 0));
        this.estornoPagamentoLink.setIcon(new ImageIcon(getClass().getResource("/img/remover.png"))); // NOI18N
        this.estornoPagamentoLink.setText("Estorno");
        this.estornoPagamentoLink.setClickedColor(new Color(0, 0, 0));
        this.estornoPagamentoLink.addActionListener(actionHandler);

        GroupLayout pagamentoPanelLayout = new GroupLayout(this.pagamentoPanel);
        this.pagamentoPanel.setLayout(pagamentoPanelLayout);
        pagamentoPanelLayout.setHorizontalGroup(pagamentoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, pagamentoPanelLayout.createSequentialGroup().addContainerGap(68, Short.MAX_VALUE).addComponent(this.novoPagamentoLink, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.editarPagamentoLink, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.estornoPagamentoLink, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.retencaoLink, -2, -1, -2).addContainerGap()).addGroup(pagamentoPanelLayout.createSequentialGroup().addGap(18, 18, 18).addComponent(this.pagamentoScroll, -2, 312, -2).addContainerGap(-1, Short.MAX_VALUE)));
        pagamentoPanelLayout.setVerticalGroup(pagamentoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(pagamentoPanelLayout.createSequentialGroup().addContainerGap().addComponent(this.pagamentoScroll, -2, 120, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(pagamentoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.retencaoLink, -2, -1, -2).addComponent(this.estornoPagamentoLink, -2, -1, -2).addComponent(this.editarPagamentoLink, -2, -1, -2).addComponent(this.novoPagamentoLink, -2, -1, -2)).addContainerGap(19, Short.MAX_VALUE)));

        this.resumoPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Resumo"));
        this.totalEmpenhoLabel.setText("Total do Empenho:");

        this.totalLiquidadoLabel.setText("Total Liquidado:");

        this.totalEstornoLiquidacaoLabel.setText("Total Estorno Liquidação:");

        this.totalAnuladoLabel.setText("Total Anulado:");

        this.totalPagoLabel.setText("Total Pago:");

        this.totalRetencaoLabel.setText("Total Retenção:");

        this.estornoTotalField.setEditable(false);
        this.estornoTotalField.setFont(new Font("Dialog", 1, 12)); // NOI18N
        this.estornoTotalField.setForeground(new Color(204, 0, 0));
        this.estornoTotalField.setHorizontalAlignment(SwingConstants.RIGHT);
        this.estornoTotalField.setText("R$0,00");

        this.liquidadoField.setEditable(false);
        this.liquidadoField.setFont(new Font("Dialog", 1, 12)); // NOI18N
        this.liquidadoField.setForeground(new Color(204, 0, 0));
        this.liquidadoField.setHorizontalAlignment(SwingConstants.RIGHT);
        this.liquidadoField.setText("R$0,00");

        this.pagoField.setEditable(false);
        this.pagoField.setFont(new Font("Dialog", 1, 12)); // NOI18N
        this.pagoField.setForeground(new Color(204, 0, 0));
        this.pagoField.setHorizontalAlignment(SwingConstants.RIGHT);
        this.pagoField.setText("R$0,00");

        this.empenhadoField.setEditable(false);
        this.empenhadoField.setFont(new Font("Dialog", 1, 12)); // NOI18N
        this.empenhadoField.setForeground(new Color(204, 0, 0));
        this.empenhadoField.setHorizontalAlignment(SwingConstants.RIGHT);
        this.empenhadoField.setText("R$0,00");

        this.estornoLiquidacaoField.setEditable(false);
        this.estornoLiquidacaoField.setFont(new Font("Dialog", 1, 12)); // NOI18N
        this.estornoLiquidacaoField.setForeground(new Color(204, 0, 0));
        this.estornoLiquidacaoField.setHorizontalAlignment(SwingConstants.RIGHT);
        this.estornoLiquidacaoField.setText("R$0,00");

        this.retencaoField.setEditable(false);
        this.retencaoField.setFont(new Font("Dialog", 1, 12)); // NOI18N
        this.retencaoField.setForeground(new Color(204, 0, 0));
        this.retencaoField.setHorizontalAlignment(SwingConstants.RIGHT);
        this.retencaoField.setText("R$0,00");

        this.totalEstornoPagamentoLabel.setText("Total Estorno Pagamento:");
        
        this.estornoPagamentoField.setEditable(false);
        this.estornoPagamentoField.setFont(new Font("Dialog", 1, 12)); // NOI18N
        this.estornoPagamentoField.setForeground(new Color(204, 0, 0));
        this.estornoPagamentoField.setHorizontalAlignment(SwingConstants.RIGHT);
        this.estornoPagamentoField.setText("R$0,00");
        this.estornoPagamentoField.addActionListener(actionHandler);

        GroupLayout resumoPanelLayout = new GroupLayout(this.resumoPanel);
        this.resumoPanel.setLayout(resumoPanelLayout);
        resumoPanelLayout.setHorizontalGroup(resumoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(resumoPanelLayout.createSequentialGroup().addContainerGap().addGroup(resumoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.totalEmpenhoLabel, GroupLayout.Alignment.TRAILING).addComponent(this.totalAnuladoLabel, GroupLayout.Alignment.TRAILING).addComponent(this.totalLiquidadoLabel, GroupLayout.Alignment.TRAILING).addComponent(this.totalEstornoLiquidacaoLabel, GroupLayout.Alignment.TRAILING).addComponent(this.totalPagoLabel, GroupLayout.Alignment.TRAILING).addComponent(this.totalEstornoPagamentoLabel, GroupLayout.Alignment.TRAILING).addComponent(this.totalRetencaoLabel, GroupLayout.Alignment.TRAILING)).addGap(14, 14, 14).addGroup(resumoPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(this.empenhadoField, -1, 235, Short.MAX_VALUE).addComponent(this.estornoTotalField, -1, 235, Short.MAX_VALUE).addComponent(this.estornoPagamentoField, -1, 235, Short.MAX_VALUE).addComponent(this.retencaoField, -1, 235, Short.MAX_VALUE).addComponent(this.pagoField, -1, 235, Short.MAX_VALUE).addComponent(this.liquidadoField, -1, 235, Short.MAX_VALUE).addComponent(this.estornoLiquidacaoField, GroupLayout.Alignment.LEADING, -1, 235, Short.MAX_VALUE)).addContainerGap()));
        resumoPanelLayout.setVerticalGroup(resumoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(resumoPanelLayout.createSequentialGroup().addGroup(resumoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.totalEmpenhoLabel).addComponent(this.empenhadoField, -2, -1, -2)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(resumoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.totalAnuladoLabel).addComponent(this.estornoTotalField, -2, -1, -2)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(resumoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.totalLiquidadoLabel).addComponent(this.liquidadoField, -2, -1, -2)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(resumoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.totalEstornoLiquidacaoLabel).addComponent(this.estornoLiquidacaoField, -2, -1, -2)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(resumoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.totalPagoLabel).addComponent(this.pagoField, -2, -1, -2)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(resumoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.totalRetencaoLabel).addComponent(this.retencaoField, -2, -1, -2)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(resumoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.estornoPagamentoField, -2, -1, -2).addComponent(this.totalEstornoPagamentoLabel)).addContainerGap(-1,Short.MAX_VALUE)));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.empenhosPanel, -2, -1, -2).addComponent(this.resumoPanel, -2, -1, -2)).addGap(18, 18, 18).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.closeButton, -1, 350, Short.MAX_VALUE).addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false).addComponent(this.pagamentoPanel, GroupLayout.Alignment.LEADING, 0, 340, 32767).addComponent(this.liquidacaoPanel, GroupLayout.Alignment.LEADING, 0, -1, Short.MAX_VALUE).addComponent(this.estornoPanel, GroupLayout.Alignment.LEADING, -1, -1, Short.MAX_VALUE))).addContainerGap()));
        // Links the three right-hand panels horizontally so estorno, liquidação and pagamento
        // share one width.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{this.estornoPanel, this.liquidacaoPanel, this.pagamentoPanel});
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addComponent(this.estornoPanel, -2, -1, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.liquidacaoPanel, -2, -1, -2)).addComponent(this.empenhosPanel, -2, -1, -2)).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(19, 19, 19).addComponent(this.pagamentoPanel, -2, -1, -2).addGap(18, 18, 18).addComponent(this.closeButton, -2, -1, -2)).addGroup(layout.createSequentialGroup().addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.resumoPanel, -2, -1, -2))).addContainerGap()));

        // Binds the group, including the estornoTable enabled binding, which has not been bound on
        // its own.
        bindingGroup.bind();
    }

    /**
     * Bridges the Swing listeners to the panel's private handlers. Every branch forwards the event
     * to exactly one EmpenhoPanel method.
     */
    private class ActionHandler implements ActionListener, KeyListener {

        ActionHandler() {
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            // Sources are compared with ==, so a component not listed here is ignored without
            // error.
            if (evt.getSource() == EmpenhoPanel.this.closeButton) {
                EmpenhoPanel.this.close(evt);
            } else if (evt.getSource() == EmpenhoPanel.this.visualizarCombo) {
                EmpenhoPanel.this.onVisualizarChanged(evt);
            } else if (evt.getSource() == EmpenhoPanel.this.novoEmpenhoLink) {
                EmpenhoPanel.this.onNovoEmpenho(evt);
            } else if (evt.getSource() == EmpenhoPanel.this.editarEmpenhoLink) {
                EmpenhoPanel.this.onEditEmpenho(evt);
            } else if (evt.getSource() == EmpenhoPanel.this.editarEstornoLink) {
                EmpenhoPanel.this.onEditEstorno(evt);
            } else if (evt.getSource() == EmpenhoPanel.this.novoEstornoLink) {
                EmpenhoPanel.this.onNovoEstorno(evt);
            } else if (evt.getSource() == EmpenhoPanel.this.novaLiquidacaoLink) {
                EmpenhoPanel.this.onNovaLiquidacao(evt);
            } else if (evt.getSource() == EmpenhoPanel.this.editarLiquidacaoLink) {
                EmpenhoPanel.this.onEditLiquidacao(evt);
            } else if (evt.getSource() == EmpenhoPanel.this.estornoLiquidacaoLink) {
                EmpenhoPanel.this.onEstornoLiquidacao(evt);
            } else if (evt.getSource() == EmpenhoPanel.this.novoPagamentoLink) {
                EmpenhoPanel.this.onNovoPagamento(evt);
            } else if (evt.getSource() == EmpenhoPanel.this.editarPagamentoLink) {
                EmpenhoPanel.this.onEditPagamento(evt);
            } else if (evt.getSource() == EmpenhoPanel.this.retencaoLink) {
                EmpenhoPanel.this.onRetencao(evt);
            } else if (evt.getSource() == EmpenhoPanel.this.estornoPagamentoLink) {
                EmpenhoPanel.this.onEstornoPagamento(evt);
            } else if (evt.getSource() == EmpenhoPanel.this.estornoPagamentoField) {
                EmpenhoPanel.this.onTotalEstornoPagamento(evt);
            }
        }

        @Override
        public void keyPressed(KeyEvent evt) {
        }

        @Override
        public void keyReleased(KeyEvent evt) {
            // Only localizarField has this handler as key listener. The source check keeps other
            // fields from triggering a query.
            if (evt.getSource() == EmpenhoPanel.this.localizarField) {
                EmpenhoPanel.this.filterEmpenhos(evt);
            }
        }

        @Override
        public void keyTyped(KeyEvent evt) {
        }
    }

    private void close(ActionEvent evt) {
        // The window closes, and instance is cleared, only when the base class's canProceed check
        // allows it. Otherwise the panel stays open and keeps its state.
        if (super.canProceed()) {
            instance = null;
            super.closeWindow();
        }
    }

    private void onVisualizarChanged(ActionEvent evt) {
        if (visualizarCombo.getSelectedIndex() > 0) {
            // currentMonth is also what filterEmpenhos adds to its where clause, so a typed search
            // stays inside the month selected here.
            currentMonth = (short) visualizarCombo.getSelectedIndex();
            query = super.buildQuery(service, "Empenho", "", false);
        } else {
            query = super.buildQuery(service, "Empenho", "", true);
        }
        // The results go into the existing observable list, so the table and the total follow
        // without any binding change.
        Collection data = service.runQuery(query);
        empenhos.clear();
        empenhos.addAll(data);
        updateTotalLabel();
    }

    /**
     * Builds the JPQL where clause for the search field. It returns "" for no restriction and null
     * when the text cannot yet form a valid clause, which makes filterEmpenhos keep the current
     * rows. The index of filtroCombo picks number, date or value matching.
     */
    private String buildFilterQuery() {
        if (filtroCombo.getSelectedIndex() == 0) {
            // aspas duplicadas mantêm o texto digitado dentro do literal JPQL
            return "where numeroEmpenho like '" + localizarField.getText().replace("'", "''") + "%' ";
        } else if (filtroCombo.getSelectedIndex() == 1) {
            // An empty field in date mode drops the filter. filterEmpenhos then lists everything,
            // or only the chosen month.
            if (localizarField.getText().equals("")) {
                return "";
            } else if (localizarField.getText().length() >= 10 && DateUtils.isValidDate(localizarField.getText())) {
                return "where dataEmpenho between '" + DateUtils.toQueryDate(localizarField.getText()) + " 00:00:00' " + "and '" + DateUtils.toQueryDate(localizarField.getText()) + " 23:59:59' ";
            } else {
                return null;
            }
        } else {
            try {
                // toPlainString keeps exponent notation out of the JPQL: typing "1E+3" gives
                // "where valorEmpenho = 1000 ". An empty field or text such as "1,50" makes the
                // BigDecimal constructor throw, and the method returns null.
                return "where valorEmpenho = " + new BigDecimal(localizarField.getText()).toPlainString() + " ";
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }

    /**
     * Runs a new query for the typed text and loads its rows into empenhos. It does not change the
     * query field, and returns without touching the list when buildFilterQuery yields null.
     */
    private void filterEmpenhos(KeyEvent event) {
        String s = buildFilterQuery();
        if (s == null) {
            // Not enought data
            return;
        }
        // This local query shadows the field. The typed filter is never stored, so accept
        // and reloadKeepingSelection re-run the last query from onVisualizarChanged or
        // initComponents.
        javax.persistence.Query query = null;
        if (visualizarCombo.getSelectedIndex() == 0) {
            query = service.getEntityManager().createQuery("SELECT entity FROM Empenho entity " + s);
        } else {
            // In month mode the year and month are always appended. With an empty clause and month
            // 3, the suffix becomes "where anoReferencia = <currentYear> and mesReferencia = 3". A
            // number clause gets " and " before the same condition.
            query = service.getEntityManager().createQuery("SELECT entity FROM Empenho entity " + (s.equals("") ? "where " : s + " and ") + "anoReferencia = " + currentYear + " and mesReferencia = " + currentMonth);
        }
        // Same reload pattern as onVisualizarChanged: the observable list is refilled in place and
        // the total is recomputed from the new rows.
        Collection data = service.runQuery(query);
        empenhos.clear();
        empenhos.addAll(data);
        updateTotalLabel();
    }

    private void onNovoEstorno(ActionEvent event) {
        // getSelectedRow returns -1 when nothing is selected. Checking it first keeps
        // convertRowIndexToModel and empenhos.get from receiving -1.
        if (empenhoTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Atenção! Selecione um empenho na lista para lançar o seu estorno.", "Empenho não selecionado...", JOptionPane.ERROR_MESSAGE);
        } else {
            Empenho element = empenhos.get(empenhoTable.convertRowIndexToModel(empenhoTable.getSelectedRow()));
            // Stores the chosen Empenho in the controller before the form opens, so the later edit
            // handlers and selectCurrentEmpenho see the same instance.
            service.setEmpenho(element);
            // The cast picks the EmpenhoEstorno overload of the null argument. The Empenho is
            // passed so the form knows the parent of the estorno.
            openEstornoForm((EmpenhoEstorno) null, element);
        }
    }

    private void onEditEstorno(ActionEvent event) {
        // Only estornoTable's selection is checked. The estorno rows exist only while an Empenho
        // is selected, because the binding follows empenhoTable's selectedElement.
        if (estornoTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Atenção! Selecione um empenho na lista, e depois o estorno ao qual deseja alterar.", "Estorno não selecionado...", JOptionPane.ERROR_MESSAGE);
        } else {
            // The controller's Empenho is normally already set by updateSummary on each completed
            // selection. It can be null after onNovoEmpenho, and then the selected row is used.
            if (service.getEmpenho() == null) {
                Empenho empenho = empenhos.get(empenhoTable.convertRowIndexToModel(empenhoTable.getSelectedRow()));
                service.setEmpenho(empenho);
            }
            // The index is converted through estornoTable's own sorter, then used on the
            // controller Empenho's list, which is the same list the binding displays for the
            // selected row.
            EmpenhoEstorno element = service.getEmpenho().getEmpenhoEstornoList().get(estornoTable.convertRowIndexToModel(estornoTable.getSelectedRow()));
            // The parent is taken from the estorno itself rather than from the table selection.
            openEstornoForm(element, element.getEmpenho());
        }
    }

    private void onNovaLiquidacao(ActionEvent event) {
        // Same guard as the other "novo" handlers: the liquidação must belong to a selected
        // Empenho.
        if (empenhoTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Atenção! Selecione um empenho na lista para lançar a liquidação.", "Empenho não selecionado...", JOptionPane.ERROR_MESSAGE);
        } else {
            Empenho empenho = empenhos.get(empenhoTable.convertRowIndexToModel(empenhoTable.getSelectedRow()));
            service.setEmpenho(empenho);
            // A null liquidação is passed together with the selected Empenho, which setEmpenho has
            // just stored in the controller.
            openLiquidacaoForm(null, empenho);
        }
    }

    private void onEditLiquidacao(ActionEvent event) {
        if (liquidacaoTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Atenção! Selecione um empenho na lista, e depois a liquidação à qual deseja alterar.", "Liquidação não selecionada...", JOptionPane.ERROR_MESSAGE);
        } else {
            // Same fallback as onEditEstorno: the selected row is used only when the controller
            // has no current Empenho.
            if (service.getEmpenho() == null) {
                Empenho empenho = empenhos.get(empenhoTable.convertRowIndexToModel(empenhoTable.getSelectedRow()));
                service.setEmpenho(empenho);
            }
            // The sorted view index of liquidacaoTable is mapped to the model before the
            // controller Empenho's liquidacaoList is read.
            Liquidacao element = service.getEmpenho().getLiquidacaoList().get(liquidacaoTable.convertRowIndexToModel(liquidacaoTable.getSelectedRow()));
            openLiquidacaoForm(element, element.getEmpenho());
        }
    }

    private void onNovoPagamento(ActionEvent event) {
        if (empenhoTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Atenção! Selecione um empenho na lista para lançar o pagamento.", "Empenho não selecionado...", JOptionPane.ERROR_MESSAGE);
        } else {
            // The pagamento form receives the Empenho of the selected row, which is also stored in
            // the controller first.
            Empenho empenho = empenhos.get(empenhoTable.convertRowIndexToModel(empenhoTable.getSelectedRow()));
            service.setEmpenho(empenho);
            openPagamentoForm((Pagamento) null, empenho);
        }
    }

    private void onEditPagamento(ActionEvent event) {
        if (pagamentoTable.getSelectedRow() == -1) {
            // The message text asks for an Empenho and then a pagamento, but only pagamentoTable
            // is checked, since its rows exist only under a selected Empenho.
            JOptionPane.showMessageDialog(this, "Atenção! Selecione um empenho na lista, e depois o pagamento ao qual deseja alterar.", "Pagamento não selecionada...", JOptionPane.ERROR_MESSAGE);
        } else {
            if (service.getEmpenho() == null) {
                Empenho empenho = empenhos.get(empenhoTable.convertRowIndexToModel(empenhoTable.getSelectedRow()));
                service.setEmpenho(empenho);
            }
            // The row is read from the controller Empenho's pagamentoList after converting
            // pagamentoTable's view index.
            Pagamento element = service.getEmpenho().getPagamentoList().get(pagamentoTable.convertRowIndexToModel(pagamentoTable.getSelectedRow()));
            openPagamentoForm(element, element.getEmpenho());
        }
    }

    private void onRetencao(ActionEvent event) {
        // Both selections are checked here, because the retenção is recorded against one pagamento
        // of one Empenho.
        if (pagamentoTable.getSelectedRow() == -1 || empenhoTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Atenção! Selecione um empenho na lista, e depois o pagamento ao qual deseja lançar a retenção.",
                    "Pagamento não selecionada...", JOptionPane.ERROR_MESSAGE);
        } else {
            if (service.getEmpenho() == null) {
                Empenho empenho = empenhos.get(empenhoTable.convertRowIndexToModel(empenhoTable.getSelectedRow()));
                service.setEmpenho(empenho);
            }
            // The pagamento is resolved even when an open retenção frame is reused below, where it
            // is not passed on.
            Pagamento pagamento = service.getEmpenho().getPagamentoList().get(pagamentoTable.convertRowIndexToModel(pagamentoTable.getSelectedRow()));
            // Only one retenção frame is kept open. If one exists it is shown and brought forward
            // as it is, without a new frame or a new listener.
            if (RetencaoFrame.instance != null) {
                RetencaoFrame.instance.setVisible(true);
                RetencaoFrame.instance.getFrame().toFront();
            } else {
                JFrame frame = new JFrame("Cadastro de Retenção - Sagres 2012");
                // The frame is not modal: when it is closed, the pagamento's retenções, the list
                // and the resumo are read again.
                frame.addWindowListener(new java.awt.event.WindowAdapter() {
                    @Override
                    public void windowClosed(java.awt.event.WindowEvent e) {
                        reloadKeepingSelection();
                    }
                });
                // The frame receives the controller's Empenho and the chosen pagamento. The class
                // of this panel is passed to showFrame alongside them.
                MainFrame.showFrame(new RetencaoFrame(service.getEmpenho(), frame, pagamento), frame, this.getClass());
            }
        }
    }

    /**
     * The estorno dialog receives the whole Empenho, not a selected pagamento, so only a selected
     * Empenho row is required. No data listener is registered; the panel reloads after the modal
     * dialog closes.
     */
    private void onEstornoPagamento(ActionEvent event) {
        // Guards the fallback lookup below from receiving -1 when no Empenho is selected.
        if (empenhoTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Atenção! Selecione um empenho na lista para lançar o estorno do pagamento.", "Empenho não selecionado...", JOptionPane.ERROR_MESSAGE);
        } else {
            if (service.getEmpenho() == null) {
                Empenho empenho = empenhos.get(empenhoTable.convertRowIndexToModel(empenhoTable.getSelectedRow()));
                service.setEmpenho(empenho);
            }
            JFrame frame = new JFrame();
            frame.setUndecorated(true);
            // The last argument is true, as in every form here. The reload on the next lines
            // relies on setVisible blocking until the dialog closes.
            PagamentoEstornoDialog dialog = new PagamentoEstornoDialog(service.getEmpenho(), super.getParentFrame(), frame, true);
            dialog.setTitle("Cadastro de Estorno de Pagamento - Sagres 2011");
            dialog.setVisible(true);
            // Runs after the modal dialog closes, so the pagamento estorno totals in the resumo
            // come from fresh data.
            reloadKeepingSelection();
        }
    }

    /**
     * As with the pagamento estorno, the dialog receives only the Empenho, no data listener is
     * registered for it, and the panel reloads after it closes.
     */
    private void onEstornoLiquidacao(ActionEvent event) {
        if (empenhoTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Atenção! Selecione um empenho na lista para lançar o estorno de liquidação.", "Empenho não selecionado...", JOptionPane.ERROR_MESSAGE);
        } else {
            if (service.getEmpenho() == null) {
                Empenho empenho = empenhos.get(empenhoTable.convertRowIndexToModel(empenhoTable.getSelectedRow()));
                service.setEmpenho(empenho);
            }
            // Passes the controller's Empenho rather than reading the selection again. It matches
            // the selection unless the controller was cleared, in which case it was just filled
            // from the selected row.
            openEstornoLiquidacaoForm(service.getEmpenho());
        }
    }

    private void onNovoEmpenho(ActionEvent evt) {
        // Clearing the controller Empenho makes openEmpenhoForm give the dialog null. It also
        // makes the edit handlers fall back to the selected row until the next selection sets it
        // again.
        service.setEmpenho((Empenho) null);
        openEmpenhoForm();
    }

    private void onEditEmpenho(ActionEvent event) {
        if (empenhoTable.getSelectedRow() == -1) {
            JOptionPane.showMessageDialog(this, "Atenção! Selecione um empenho na lista.", "Empenho não selecionado...", JOptionPane.ERROR_MESSAGE);
        } else {
            Empenho empenho = empenhos.get(empenhoTable.convertRowIndexToModel(empenhoTable.getSelectedRow()));
            // Called on the entity before it becomes the controller's Empenho and is handed to the
            // dialog.
            empenho.inicializaTransientes();
            service.setEmpenho(empenho);
            // openEmpenhoForm reads the Empenho back from the controller, so setEmpenho must come
            // first.
            openEmpenhoForm();
        }
    }

    private void onTotalEstornoPagamento(ActionEvent actionEvent) {
    }

    private void openEstornoLiquidacaoForm(Empenho empenho) {
        // An undecorated JFrame is created for each dialog and passed alongside getParentFrame as
        // a constructor argument.
        JFrame frame = new JFrame();
        frame.setUndecorated(true);
        // The dialog gets only the Empenho. It is not given this panel as a data listener.
        LiquidacaoEstornoDialog dialog = new LiquidacaoEstornoDialog(empenho, super.getParentFrame(), frame, true);
        dialog.setTitle("Cadastro de Estorno de Liquidação - Sagres 2012");
        dialog.setVisible(true);
        // The dialog is modal: once it closes, the list and resumo are read again.
        reloadKeepingSelection();
    }

    /**
     * A null pagamento opens the form for a new record. The panel registers itself as data
     * listener, so a save comes back through accept with the saved object.
     */
    private void openPagamentoForm(Pagamento pagamento, Empenho empenho) {
        JFrame frame = new JFrame();
        frame.setUndecorated(true);
        // The form gets the pagamento, or null, and the Empenho it belongs to.
        PagamentoForm form = new PagamentoForm(pagamento, empenho, super.getParentFrame(), frame, true);
        // With this registration, a save in the form calls accept with the Pagamento, which
        // reloads the list and reformats the pagamento columns.
        form.setDataListener(this);
        form.setTitle("Cadastro de Pagamento - Sagres 2012");
        form.setVisible(true);
    }

    private void openLiquidacaoForm(Liquidacao liquidacao, Empenho empenho) {
        JFrame frame = new JFrame();
        frame.setUndecorated(true);
        // As with the pagamento form, a null liquidação is passed for a new record. A save comes
        // back through accept as a Liquidacao.
        LiquidacaoForm form = new LiquidacaoForm(liquidacao, empenho, super.getParentFrame(), frame, true);
        // accept handles a Liquidacao by reloading with the selection kept, then re-pointing the
        // controller and reformatting the liquidação columns.
        form.setDataListener(this);
        form.setTitle("Cadastro de Liquidação - Sagres 2012");
        form.setVisible(true);
    }

    private void openEstornoForm(EmpenhoEstorno estorno, Empenho empenho) {
        JFrame frame = new JFrame();
        frame.setUndecorated(true);
        // The form gets the estorno, or null from onNovoEstorno, and its parent Empenho.
        EmpenhoEstornoForm form = new EmpenhoEstornoForm(estorno, empenho, super.getParentFrame(), frame, true);
        // A saved EmpenhoEstorno comes back through accept, which reloads and calls
        // configureEstornoColumns.
        form.setDataListener(this);
        form.setTitle("Cadastro de Estornos de Empenho - Sagres 2012");
        form.setVisible(true);
    }

    private void openEmpenhoForm() {
        JFrame frame = new JFrame();
        frame.setUndecorated(true);
        // The dialog gets whatever the controller holds: null after onNovoEmpenho, or the prepared
        // Empenho after onEditEmpenho.
        EmpenhoDialog dialog = new EmpenhoDialog(service.getEmpenho(), super.getParentFrame(), frame, true);
        // A saved Empenho makes accept run query again without clearing the EntityManager or
        // restoring the selection.
        dialog.setDataListener(this);
        dialog.setTitle("Cadastro de Empenho - Sagres 2012");
        dialog.setVisible(true);
    }

    /**
     * Sets the three empenho columns to the same preferred width of 80 and swaps column 0 to a
     * merge renderer. It needs the three columns the empenho binding creates.
     */
    private void configureEmpenhoColumns() {
        empenhoTable.getColumnModel().getColumn(0).setPreferredWidth(80);
        empenhoTable.getColumnModel().getColumn(1).setPreferredWidth(80);
        empenhoTable.getColumnModel().getColumn(2).setPreferredWidth(80);
        MergeCellRenderer mesclar = new MergeCellRenderer();
        empenhoTable.getColumnModel().getColumn(0).setCellRenderer(mesclar);
        empenhoTable.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
        empenhoTable.getColumnModel().getColumn(2).setCellRenderer(valueRenderer);
    }

    /**
     * getColumn(2) fails when the table has fewer than three columns. Callers either check the
     * column count first or run after a selection, when the binding has created all three columns
     * together.
     */
    private void configureEstornoColumns() {
        estornoTable.getColumnModel().getColumn(0).setPreferredWidth(80);
        estornoTable.getColumnModel().getColumn(1).setPreferredWidth(80);
        estornoTable.getColumnModel().getColumn(2).setPreferredWidth(80);
        MergeCellRenderer mesclar = new MergeCellRenderer();
        // A new MergeCellRenderer is created on each call, so every reformat replaces column 0's
        // renderer.
        estornoTable.getColumnModel().getColumn(0).setCellRenderer(mesclar);
        estornoTable.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
        estornoTable.getColumnModel().getColumn(2).setCellRenderer(valueRenderer);
    }

    /**
     * Same layout as the other tables, applied to liquidação. It runs on each completed selection
     * and after a Liquidacao is saved.
     */
    private void configureLiquidacaoColumns() {
        liquidacaoTable.getColumnModel().getColumn(0).setPreferredWidth(80);
        liquidacaoTable.getColumnModel().getColumn(1).setPreferredWidth(80);
        liquidacaoTable.getColumnModel().getColumn(2).setPreferredWidth(80);
        MergeCellRenderer mesclar = new MergeCellRenderer();
        liquidacaoTable.getColumnModel().getColumn(0).setCellRenderer(mesclar);
        liquidacaoTable.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
        liquidacaoTable.getColumnModel().getColumn(2).setCellRenderer(valueRenderer);
    }

    /**
     * Applies the same widths and renderers to pagamento. Its columns are parcela, payment date
     * and paid value.
     */
    private void configurePagamentoColumns() {
        pagamentoTable.getColumnModel().getColumn(0).setPreferredWidth(80);
        pagamentoTable.getColumnModel().getColumn(1).setPreferredWidth(80);
        pagamentoTable.getColumnModel().getColumn(2).setPreferredWidth(80);
        MergeCellRenderer mesclar = new MergeCellRenderer();
        pagamentoTable.getColumnModel().getColumn(0).setCellRenderer(mesclar);
        pagamentoTable.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
        pagamentoTable.getColumnModel().getColumn(2).setCellRenderer(valueRenderer);
    }

    /**
     * Registered after the tables are built. A detail table has no columns until its binding has
     * followed a selection, and a keyboard selection reaches this listener first.
     */
    public void configureSelectionListener() {
        //Ouve a seleção na tabela de empenhos e atualiza as tabelas de detalhe e o resumo
        ListSelectionModel rowSM = empenhoTable.getSelectionModel();

        // The listener is added to the same selection model that the detail bindings read
        // selectedElement from.
        rowSM.addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                //Ignora eventos de seleção pendente
                if (e.getValueIsAdjusting()) {
                    // Events fired while a mouse drag is still changing the selection are skipped,
                    // so the summary is computed once per finished selection.
                    return;
                }

                ListSelectionModel lsm =
                        (ListSelectionModel) e.getSource();
                // An empty selection, for example after a reload clears the list, leaves the
                // resumo fields showing their previous values.
                if (!lsm.isSelectionEmpty()) {
                    // The detail columns are reformatted on each completed selection, once the
                    // bindings have given the detail tables their columns.
                    if (estornoTable.getColumnModel().getColumnCount() > 0) {
                        configureEstornoColumns();
                        estornoTable.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
                    }
                    if (liquidacaoTable.getColumnModel().getColumnCount() > 0) {
                        configureLiquidacaoColumns();
                        liquidacaoTable.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
                    }
                    if (pagamentoTable.getColumnModel().getColumnCount() > 0) {
                        configurePagamentoColumns();
                        pagamentoTable.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
                    }
                    // updateSummary begins with selectCurrentEmpenho, so each completed selection
                    // also makes the selected row the controller's current Empenho.
                    updateSummary();
                }
            }
        });
    }

    public JFrame getFrame() {
        // Exposes the frame that super.init received, for callers that reach the panel through
        // instance.
        return super.getParentFrame();
    }

    private void loadMonthFilter() {
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        model.addElement("Todos");
        // Adds one entry per month from 1 to 12, so each entry's index in the combo equals its
        // month number, which onVisualizarChanged relies on.
        for (int i = 1; i < 13; i++) {
            if (i < 10) {
                // Months below 10 get a leading zero: i = 3 gives "03/" followed by the year, and
                // i = 11 gives "11/" followed by the year. getAnoReferencia throws
                // NullPointerException here if MainFrame.unidadeGestora is null.
                model.addElement("0" + i + "/" + MainFrame.unidadeGestora.getAnoReferencia());
            } else {
                model.addElement(i + "/" + MainFrame.unidadeGestora.getAnoReferencia());
            }
        }
        visualizarCombo.setModel(model);
        visualizarCombo.setSelectedItem((currentMonth < 10 ? "0" : "") + currentMonth + "/" + currentYear);
    }

    @Override
    public void accept(Object object) {
        // A null save result is ignored, leaving the list and resumo as they are.
        if (object == null) {
            return;
        }
        if (object instanceof Empenho) {
            // After a saved Empenho the list query runs again without clearing the EntityManager
            // or restoring the selection, so the resumo is only refreshed by the next selection.
            Collection data = service.runQuery(query);
            empenhos.clear();
            empenhos.addAll(data);
            updateTotalLabel();
        } else if (object instanceof EmpenhoEstorno) {
            // Child saves reload with the selection kept, then selectCurrentEmpenho points the
            // controller at the reloaded instance of the same row, and the matching detail table's
            // columns are formatted again.
            reloadKeepingSelection();
            // Needs a selected row. If the reload left none, the -1 reaches
            // convertRowIndexToModel.
            selectCurrentEmpenho();
            configureEstornoColumns();
        } else if (object instanceof Liquidacao) {
            reloadKeepingSelection();
            selectCurrentEmpenho();
            configureLiquidacaoColumns();
        } else if (object instanceof Pagamento) {
            reloadKeepingSelection();
            selectCurrentEmpenho();
            configurePagamentoColumns();
        }
    }

    /**
     * The index is captured before clear(), which empties the selection. The selection is restored
     * only when the index is not -1 and is still within the reloaded row count.
     */
    private void reloadKeepingSelection() {
        // This is a view index, and it is reapplied as a view index, so the same position is
        // reselected even if a different Empenho now sorts there.
        int i = empenhoTable.getSelectedRow();
        // The child forms save through their own EntityManagers; clearing this one makes the
        // reload read the children again too, not only the Empenho rows.
        service.getEntityManager().clear();
        // Runs the stored query, so a filter typed in localizarField is replaced by the month
        // view.
        Collection data = service.runQuery(query);
        empenhos.clear();
        empenhos.addAll(data);
        // For example, if row 5 was selected and the reload returns four rows, nothing is
        // reselected, and the resumo keeps its old values because no completed selection occurs.
        if (i >= 0 && i < empenhoTable.getRowCount()) {
            // Setting the selection fires the selection listener, which reformats the detail
            // columns and recomputes the resumo from the reloaded Empenho.
            empenhoTable.setRowSelectionInterval(i, i);
        }
        updateTotalLabel();
    }

    private void selectCurrentEmpenho() {
        // Needs a selected row: with none, getSelectedRow returns -1 and the conversion fails.
        // Callers call it after a selection event or a reselection.
        Empenho emp = empenhos.get(empenhoTable.convertRowIndexToModel(empenhoTable.getSelectedRow()));
        service.setEmpenho(emp);
    }

    /**
     * Adds up valorEmpenho over every loaded row, which means only the rows currently filtered or
     * selected by month. For example, 100.00 and 50.50 give 150.50, formatted as Brazilian
     * currency with a comma before the cents. A null valorEmpenho makes add throw.
     */
    private String computeTotalEmpenhado() {
        BigDecimal value = BigDecimal.ZERO;
        for (Empenho empenho: empenhos) {
            value = value.add(empenho.getValorEmpenho());
        }
        return NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).
                    format(value);
    }

    private void updateTotalLabel() {
        // Prefixes the sum with a label, replacing the placeholder text set in initComponents.
        totalField.setText("Total Empenhado: " + computeTotalEmpenhado());
    }

    /**
     * Recomputes every resumo field from the controller's Empenho after first making it the
     * selected row. Most totals are sums over the Empenho's child lists; the empenhado and
     * retenção values are read directly from the entity.
     */
    private void updateSummary() {
        // Must run first: every line below reads service.getEmpenho(), which would otherwise be
        // the Empenho from before the selection change.
        selectCurrentEmpenho();
        
        // empenhado
        String value = NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).
                format(service.getEmpenho().getValorEmpenho());
        empenhadoField.setText(value);

        // pagamento
        BigDecimal valueTotal = BigDecimal.ZERO;
        for (Pagamento p : service.getEmpenho().getPagamentoList()) {
            valueTotal = valueTotal.add(p.getValorPagamento());
        }
        value = NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).
                format(valueTotal);
        pagoField.setText(value);

        value = NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(service.getEmpenho().getValorPagamento());
        pagoField.setText(value);

        // liquidacao
        valueTotal = BigDecimal.ZERO;
        // Sums valorLiquidacao over the liquidações of the selected Empenho. An empty list leaves
        // BigDecimal.ZERO, shown as zero reais.
        for (Liquidacao l : service.getEmpenho().getLiquidacaoList()) {
            valueTotal = valueTotal.add(l.getValorLiquidacao());
        }
        value = NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).
                format(valueTotal);
        liquidadoField.setText(value);

        // estornoTotal
        valueTotal = BigDecimal.ZERO;
        // Estornos of the empenho itself, the same rows estornoTable shows, summed by
        // valorEstorno.
        for (EmpenhoEstorno ee : service.getEmpenho().getEmpenhoEstornoList()) {
            valueTotal = valueTotal.add(ee.getValorEstorno());
        }
        value = NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).
                format(valueTotal);
        estornoTotalField.setText(value);

        // estornoLiquidacao
        valueTotal = BigDecimal.ZERO;
        // Liquidação estornos come from the Empenho's own list, which has no table in this panel,
        // only this total.
        for (LiquidacaoEstorno le : service.getEmpenho().getLiquidacaoEstornoList()) {
            valueTotal = valueTotal.add(le.getValorEstorno());
        }
        value = NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).
                format(valueTotal);
        estornoLiquidacaoField.setText(value);

        // estornoPagamento
        valueTotal = BigDecimal.ZERO;
        // Pagamento estornos are likewise summed straight from the Empenho. After a
        // PagamentoEstornoDialog closes, reloadKeepingSelection refreshes this value.
        for (PagamentoEstorno pe : service.getEmpenho().getPagamentoEstornoList()) {
            valueTotal = valueTotal.add(pe.getValorEstorno());
        }
        value = NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).
                format(valueTotal);
        estornoPagamentoField.setText(value);

        // retencao
        BigDecimal valor = service.getEmpenho().getValorRetencao();
        value = NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).
                format(valor);
        retencaoField.setText(value);
    }
}
