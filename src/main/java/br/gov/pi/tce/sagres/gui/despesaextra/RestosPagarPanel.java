/*
 * Swing panel for managing restos a pagar inscritos (RestoInscrito rows). It lists them by month
 * or by a typed filter, and shows the cancelamentos and pagamentos of the selected row in two
 * detail tables, with summed totals in a resumo area. All queries run on one RestosPagarManager,
 * whose entity manager has a transaction begun in the constructor and whose current RestoInscrito
 * is the record each child form is opened for. The observable empenhos list is bound to the main
 * table, so every reload clears and refills that same list. The detail tables follow the main
 * table's selection through bindings. Forms that register this panel with setDataListener call
 * accept after a save, which reruns the stored query and restores the selection.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import br.gov.pi.tce.sagres.entity.v2012.CancelamentoResto;
import br.gov.pi.tce.sagres.entity.v2012.PagamentoResto;
import br.gov.pi.tce.sagres.entity.v2012.PagamentoRestoEstorno;
import br.gov.pi.tce.sagres.entity.v2012.RestoInscrito;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.persistence.RestosPagarManager;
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
import java.beans.Beans;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.persistence.Query;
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

import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingx.JXHyperlink;

/**
 * The inherited BaseCrudDialog supplies currentMonth, currentYear, buildQuery and the window
 * handling used below. DataListener makes accept the callback for the pagamento, cancelamento and
 * empenho forms opened here.
 */
public class RestosPagarPanel extends BaseCrudDialog implements DataListener {
	/**
	 * Owns the entity manager behind every query of this panel and holds the current
	 * RestoInscrito. That record is what the forms and the resumo read, so each action sets it
	 * before opening a form.
	 */
	private RestosPagarManager controller = new RestosPagarManager();

	/**
	 * Static, so it can reference only one panel at a time: the last one constructed, until it is
	 * closed.
	 */
	public static RestosPagarPanel instance = null;

	private JTable cancelamentosTable;
	/**
	 * Shared by the Valor column of all three tables.
	 */
	private CashCellRenderer moneyRenderer;
	/**
	 * A DateCellRenderer shared by the Data column of all three tables.
	 */
	private DateCellRenderer labelRenderer;
	private JButton fecharButton;
	private JComboBox mesCombo;
	/**
	 * The order Número, Data, Valor must match the index checks in montarFiltro.
	 */
	private JComboBox filtroCombo;
	private JXHyperlink editarCancelamentoLink;
	private JXHyperlink editarEmpenhoLink;
	private JXHyperlink editarPagamentoLink;
	private JXHyperlink estornoLink;
	private JXHyperlink novoCancelamentoLink;
	private JXHyperlink novoEmpenhoLink;
	private JXHyperlink novoPagamentoLink;
	private JXHyperlink retencaoLink;
	private JLabel localizarLabel;
	private JLabel totalEmpenhoLabel;
	private JLabel visualizarLabel;
	private JLabel totalPagoLabel;
	private JLabel totalAnuladoLabel;
	private JLabel totalEstornoLabel;
	private JLabel filtrarLabel;
	private JPanel cancelamentosPanel;
	private JPanel pagamentosPanel;
	private JPanel empenhosPanel;
	private JPanel resumoPanel;
	private JScrollPane empenhosScroll;
	private JScrollPane cancelamentosScroll;
	private JScrollPane pagamentosScroll;
	private JTextField totalAnuladoField;
	/**
	 * Its text is read on every key release and turned into a JPQL condition by montarFiltro.
	 */
	private JTextField pesquisaField;
	/**
	 * Shows the sum over the rows currently listed, not over the selected empenho.
	 */
	private JTextField totalEmpenhadoField;
	private JTextField totalEstornoField;
	private JTextField totalPagoField;
	private JTextField valorEmpenhoField;

	/**
	 * Observable list bound to empenhosTable. Its contents are replaced with clear and addAll so
	 * the table binding keeps watching the same list object.
	 */
	private List<RestoInscrito> empenhos;

	/**
	 * Single-selection table whose selected element drives the cancelamentos and pagamentos tables
	 * and the resumo fields.
	 */
	private JTable empenhosTable;

	private JTable pagamentosTable;

	/**
	 * The last list query built for the month combo. accept and recarregarEmpenhos rerun it, so a
	 * reload follows the month choice rather than the text filter.
	 */
	private Query query;

	/**
	 * Collects every binding made in initComponents so they can be activated together at the end.
	 */
	private org.jdesktop.beansbinding.BindingGroup bindingGroup;

	/**
	 * The order of calls matters. The columns must exist before configurarColunasEmpenhos, the
	 * listener must be attached before rows are selected, and the month combo must be filled
	 * before carregarEmpenhosDoMes reads its index.
	 */
	public RestosPagarPanel(final JFrame jFramePai) {
		// Month and year fall back to 0 when no unidade gestora is loaded in MainFrame.
		super(MainFrame.unidadeGestora == null ? 0 : MainFrame.unidadeGestora.getMesReferencia(), MainFrame.unidadeGestora == null ? 0 : MainFrame.unidadeGestora
				.getAnoReferencia());

		// One transaction is begun per panel on its own RestosPagarManager. Design time skips it
		// because there is no database.
		if (!Beans.isDesignTime())
			controller.getEntityManager().getTransaction().begin();

		// Builds the initial query and the bound tables. The query runs here, so the entity
		// manager must already have its transaction.
		initComponents();
		// instance holds the open panel. It is cleared when the frame is closed (by fecharTela
		// only when closing is confirmed).
		instance = this;
		jFramePai.addWindowListener(new java.awt.event.WindowAdapter() {
			@Override
			public void windowClosed(java.awt.event.WindowEvent evt) {
				instance = null;
			}
		});
		// Hands the parent frame and the controller to BaseCrudDialog; the inherited
		// getParentFrame and closeWindow are used after this.
		super.init(jFramePai, controller);

		// Needs the four columns that the table binding created inside initComponents, since
		// getColumn throws on a missing index.
		configurarColunasEmpenhos();
		listenRowSelection();
		initialize();
		// setSelectedItem on a JComboBox fires an ActionEvent, so the handler may already load the
		// chosen month here as well.
		preencherMeses();
		// Loads the list for whatever month preencherMeses selected. A null event is fine because
		// the method never reads it.
		carregarEmpenhosDoMes(null);
		// Makes sure the total reflects the list just loaded.
		atualizarTotalEmpenhado();
	}

	private void initComponents() {
		bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

		// START CREATE QUERY
		query = super.buildQuery(controller, "RestoInscrito",
				" inner join fetch entity.tipoFonteRecursoOrcamentaria " + "inner join fetch entity.codigoModalidadeDespesa " + "inner join fetch entity.tipoEmpenho "
						+ "inner join fetch entity.codigoSubelemento " + "inner join fetch entity.tipoModalidadeLicitacao", true);
		// END CREATE QUERY

		// START INITIALIZE DATALIST
		empenhos = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(query.getResultList());
		// END INITIALIZE DATALIST

		labelRenderer = new DateCellRenderer();
		// Created before the tables so initComponents can assign them to the empenhos columns
		// right after binding.
		moneyRenderer = new CashCellRenderer();
		fecharButton = new JButton();
		empenhosPanel = new JPanel();
		empenhosScroll = new JScrollPane();
		empenhosTable = new JTable();
		localizarLabel = new JLabel();
		pesquisaField = new JTextField();
		visualizarLabel = new JLabel();
		mesCombo = new JComboBox();
		totalEmpenhadoField = new JTextField();
		novoEmpenhoLink = new JXHyperlink();
		editarEmpenhoLink = new JXHyperlink();
		filtrarLabel = new JLabel();
		filtroCombo = new JComboBox();
		cancelamentosPanel = new JPanel();
		cancelamentosScroll = new JScrollPane();
		cancelamentosTable = new JTable();
		editarCancelamentoLink = new JXHyperlink();
		novoCancelamentoLink = new JXHyperlink();
		pagamentosPanel = new JPanel();
		pagamentosScroll = new JScrollPane();
		pagamentosTable = new JTable();
		novoPagamentoLink = new JXHyperlink();
		editarPagamentoLink = new JXHyperlink();
		retencaoLink = new JXHyperlink();
		estornoLink = new JXHyperlink();
		resumoPanel = new JPanel();
		totalEmpenhoLabel = new JLabel();
		totalPagoLabel = new JLabel();
		totalAnuladoLabel = new JLabel();
		totalEstornoLabel = new JLabel();
		totalAnuladoField = new JTextField();
		totalPagoField = new JTextField();
		valorEmpenhoField = new JTextField();
		totalEstornoField = new JTextField();
		// A single handler serves every button, link, combo and the search field. It tells them
		// apart by event source, so a new widget needs a branch in actionPerformed or keyReleased.
		ActionKeyHandler actionKeyHandler = new ActionKeyHandler();

		labelRenderer.setLabelFor(labelRenderer);

		moneyRenderer.setText("cashCellRenderer1");

		fecharButton.setIcon(new ImageIcon(getClass().getResource("/img/sair.png")));
		fecharButton.setMnemonic('s');
		fecharButton.setText("<html>Fechar - <u>F4</u></html>");
		fecharButton.addActionListener(actionKeyHandler);

		empenhosPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Empenhos de Restos a Pagar Inscritos"));

		// Sorting by header means view row numbers can differ from positions in empenhos. Every
		// lookup below therefore goes through convertRowIndexToModel, and restoring a selection
		// goes through convertRowIndexToView.
		empenhosTable.setAutoCreateRowSorter(true);
		// With reordering off, getColumn(n) always returns the nth bound column, which
		// configurarColunas relies on when it assigns renderers by index.
		empenhosTable.getTableHeader().setReorderingAllowed(false);

		// READ_WRITE binding on the observable list: additions and removals in empenhos appear in
		// the table without further calls.
		JTableBinding jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(
				org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, empenhos, empenhosTable);
		// Binding order fixes the column indices: 0 Ano, 1 No. Empenho, 2 Data, 3 Valor.
		org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding = jTableBinding
				.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${ano}"));
		columnBinding.setColumnName("Ano");
		columnBinding.setColumnClass(Short.class);
		columnBinding.setEditable(false);
		org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding2 = jTableBinding
				.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${numeroEmpenho}"));
		columnBinding2.setColumnName("No. Empenho");
		columnBinding2.setColumnClass(String.class);
		columnBinding2.setEditable(false);
		org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding3 = jTableBinding
				.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${dataEmpenho}"));
		columnBinding3.setColumnName("Data");
		columnBinding3.setColumnClass(java.util.Date.class);
		columnBinding3.setEditable(false);
		org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding4 = jTableBinding
				.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${valorEmpenho}"));
		columnBinding4.setColumnName("Valor");
		columnBinding4.setColumnClass(java.math.BigDecimal.class);
		columnBinding4.setEditable(false);
		bindingGroup.addBinding(jTableBinding);
		jTableBinding.bind();

		// 0 is ListSelectionModel.SINGLE_SELECTION, so at most one empenho feeds the detail tables
		// and the resumo.
		empenhosTable.setSelectionMode(0);
		empenhosScroll.setViewportView(empenhosTable);

		// Date and money renderers for columns 2 and 3; configurarColunasEmpenhos assigns them
		// again along with the other columns.
		empenhosTable.getColumnModel().getColumn(2).setCellRenderer(labelRenderer);
		empenhosTable.getColumnModel().getColumn(3).setCellRenderer(moneyRenderer);

		localizarLabel.setText("Localizar:");

		// Registered as a KeyListener rather than on the document, so filtering happens from
		// keyReleased.
		pesquisaField.addKeyListener(actionKeyHandler);

		visualizarLabel.setText("Visualizar:");

		mesCombo.setModel(new DefaultComboBoxModel(new String[] { "Todos" }));

		// Each selection change reloads the list through carregarEmpenhosDoMes.
		mesCombo.addActionListener(actionKeyHandler);

		// Read-only; atualizarTotalEmpenhado overwrites the initial text with a prefixed total.
		totalEmpenhadoField.setEditable(false);
		totalEmpenhadoField.setFont(new Font("Dialog", 1, 12));
		totalEmpenhadoField.setForeground(new Color(204, 0, 0));
		totalEmpenhadoField.setHorizontalAlignment(SwingConstants.RIGHT);
		totalEmpenhadoField.setText("R$0,00");

		novoEmpenhoLink.setForeground(new Color(0, 0, 0));
		novoEmpenhoLink.setIcon(new ImageIcon(getClass().getResource("/img/novo.png")));
		novoEmpenhoLink.setText("Novo");
		novoEmpenhoLink.setClickedColor(new Color(0, 0, 0));
		novoEmpenhoLink.addActionListener(actionKeyHandler);

		editarEmpenhoLink.setForeground(new Color(0, 0, 0));
		editarEmpenhoLink.setIcon(new ImageIcon(getClass().getResource("/img/editar.png")));
		editarEmpenhoLink.setText("Editar");
		editarEmpenhoLink.setClickedColor(new Color(0, 0, 0));
		editarEmpenhoLink.addActionListener(actionKeyHandler);

		filtrarLabel.setText("Filtrar por:");

		// Index 0 filters by number prefix, 1 by exact day and 2 by exact value.
		filtroCombo.setModel(new DefaultComboBoxModel(new String[] { "Número", "Data", "Valor" }));

		GroupLayout empenhosPanelLayout = new GroupLayout(empenhosPanel);
		empenhosPanel.setLayout(empenhosPanelLayout);
		empenhosPanelLayout.setHorizontalGroup(empenhosPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
				GroupLayout.Alignment.TRAILING,
				empenhosPanelLayout
						.createSequentialGroup()
						.addContainerGap()
						.addGroup(
								empenhosPanelLayout
										.createParallelGroup(GroupLayout.Alignment.TRAILING)
										.addComponent(empenhosScroll, GroupLayout.Alignment.LEADING, -1, 404, Short.MAX_VALUE)
										.addGroup(
												empenhosPanelLayout
														.createSequentialGroup()
														.addGroup(
																empenhosPanelLayout
																		.createParallelGroup(GroupLayout.Alignment.LEADING)
																		.addComponent(filtrarLabel, GroupLayout.Alignment.TRAILING)
																		.addComponent(localizarLabel, GroupLayout.Alignment.TRAILING))
														.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
														.addGroup(
																empenhosPanelLayout
																		.createParallelGroup(GroupLayout.Alignment.LEADING, false)
																		.addComponent(pesquisaField)
																		.addComponent(filtroCombo, GroupLayout.PREFERRED_SIZE, 116,
																				GroupLayout.PREFERRED_SIZE))
														.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
														.addGroup(
																empenhosPanelLayout
																		.createParallelGroup(GroupLayout.Alignment.TRAILING)
																		.addGroup(
																				empenhosPanelLayout
																						.createSequentialGroup()
																						.addComponent(visualizarLabel)
																						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																						.addComponent(mesCombo, GroupLayout.PREFERRED_SIZE, 87,
																								GroupLayout.PREFERRED_SIZE))
																		.addGroup(
																				empenhosPanelLayout
																						.createSequentialGroup()
																						.addComponent(novoEmpenhoLink, GroupLayout.PREFERRED_SIZE,
																								-1, GroupLayout.PREFERRED_SIZE)
																						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																						.addComponent(editarEmpenhoLink,
																								GroupLayout.PREFERRED_SIZE, -1,
																								GroupLayout.PREFERRED_SIZE))))
										.addComponent(totalEmpenhadoField, GroupLayout.Alignment.LEADING, -1, 404, Short.MAX_VALUE))
						.addContainerGap()));
		empenhosPanelLayout.setVerticalGroup(empenhosPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
				GroupLayout.Alignment.TRAILING,
				empenhosPanelLayout
						.createSequentialGroup()
						.addComponent(empenhosScroll, -1, 383, Short.MAX_VALUE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(totalEmpenhadoField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(
								empenhosPanelLayout
										.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(filtrarLabel)
										.addComponent(filtroCombo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
										.addComponent(visualizarLabel)
										.addComponent(mesCombo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(
								empenhosPanelLayout
										.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(pesquisaField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
										.addComponent(localizarLabel)
										.addComponent(editarEmpenhoLink, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
										.addComponent(novoEmpenhoLink, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
						.addContainerGap()));

		cancelamentosPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Cancelamentos"));

		cancelamentosTable.setAutoCreateRowSorter(true);
		cancelamentosTable.getTableHeader().setReorderingAllowed(false);

		// The detail source is the cancelamentoRestoList of whichever RestoInscrito is selected in
		// empenhosTable, so the table changes whenever the selection changes.
		org.jdesktop.beansbinding.ELProperty eLProperty = org.jdesktop.beansbinding.ELProperty
				.create("${selectedElement.cancelamentoRestoList}");
		jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(
				org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, empenhosTable, eLProperty, cancelamentosTable);
		// Columns 0 Número, 1 Data, 2 Valor, which configurarColunasCancelamentos expects.
		columnBinding = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${numero}"));
		columnBinding.setColumnName("Número");
		columnBinding.setColumnClass(String.class);
		columnBinding.setEditable(false);
		columnBinding2 = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${data}"));
		columnBinding2.setColumnName("Data");
		columnBinding2.setColumnClass(java.util.Date.class);
		columnBinding2.setEditable(false);
		columnBinding3 = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${valor}"));
		columnBinding3.setColumnName("Valor");
		columnBinding3.setColumnClass(java.math.BigDecimal.class);
		columnBinding3.setEditable(false);
		bindingGroup.addBinding(jTableBinding);
		jTableBinding.bind();

		// Keeps cancelamentosTable enabled only while an empenho is selected.
		org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(
				org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, empenhosTable,
				org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), cancelamentosTable,
				org.jdesktop.beansbinding.BeanProperty.create("enabled"));
		bindingGroup.addBinding(binding);

		empenhosTable.setSelectionMode(0);
		cancelamentosScroll.setViewportView(cancelamentosTable);

		editarCancelamentoLink.setForeground(new Color(0, 0, 0));
		editarCancelamentoLink.setIcon(new ImageIcon(getClass().getResource("/img/editar.png")));
		editarCancelamentoLink.setText("Editar");
		editarCancelamentoLink.setClickedColor(new Color(0, 0, 0));
		editarCancelamentoLink.addActionListener(actionKeyHandler);

		novoCancelamentoLink.setForeground(new Color(0, 0, 0));
		novoCancelamentoLink.setIcon(new ImageIcon(getClass().getResource("/img/novo.png")));
		novoCancelamentoLink.setText("Novo");
		novoCancelamentoLink.setClickedColor(new Color(0, 0, 0));
		novoCancelamentoLink.addActionListener(actionKeyHandler);

		GroupLayout cancelamentosPanelLayout = new GroupLayout(cancelamentosPanel);
		cancelamentosPanel.setLayout(cancelamentosPanelLayout);
		cancelamentosPanelLayout.setHorizontalGroup(cancelamentosPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
				cancelamentosPanelLayout
						.createSequentialGroup()
						.addContainerGap(-1, Short.MAX_VALUE)
						.addGroup(
								cancelamentosPanelLayout
										.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addGroup(
												GroupLayout.Alignment.TRAILING,
												cancelamentosPanelLayout.createSequentialGroup()
														.addComponent(cancelamentosScroll, GroupLayout.PREFERRED_SIZE, 327, GroupLayout.PREFERRED_SIZE)
														.addGap(23, 23, 23))
										.addGroup(
												GroupLayout.Alignment.TRAILING,
												cancelamentosPanelLayout
														.createSequentialGroup()
														.addComponent(novoCancelamentoLink, GroupLayout.PREFERRED_SIZE, -1,
																GroupLayout.PREFERRED_SIZE).addGap(18, 18, 18)
														.addComponent(editarCancelamentoLink, GroupLayout.PREFERRED_SIZE, -1,
																GroupLayout.PREFERRED_SIZE).addGap(31, 31, 31)))));
		cancelamentosPanelLayout.setVerticalGroup(cancelamentosPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
				GroupLayout.Alignment.TRAILING,
				cancelamentosPanelLayout
						.createSequentialGroup()
						.addContainerGap()
						.addComponent(cancelamentosScroll, -1, 182, Short.MAX_VALUE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addGroup(
								cancelamentosPanelLayout
										.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(editarCancelamentoLink, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
										.addComponent(novoCancelamentoLink, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
						.addGap(11, 11, 11)));

		pagamentosPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Pagamento"));

		pagamentosTable.setAutoCreateRowSorter(true);
		pagamentosTable.getTableHeader().setReorderingAllowed(false);

		// Same pattern as the cancelamentos table, but the source is pagamentoRestoList of the
		// selected empenho.
		org.jdesktop.beansbinding.ELProperty eLProperty1 = org.jdesktop.beansbinding.ELProperty
				.create("${selectedElement.pagamentoRestoList}");
		jTableBinding = org.jdesktop.swingbinding.SwingBindings.createJTableBinding(
				org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, empenhosTable, eLProperty1, pagamentosTable);
		// Columns 0 Número, 1 Data, 2 Valor, which configurarColunasPagamentos expects.
		org.jdesktop.swingbinding.JTableBinding.ColumnBinding columnBinding9 = jTableBinding
				.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${numeroParcela}"));
		columnBinding9.setColumnName("Número");
		columnBinding9.setColumnClass(String.class);
		columnBinding9.setEditable(false);
		columnBinding2 = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${dataPagamento}"));
		columnBinding2.setColumnName("Data");
		columnBinding2.setColumnClass(java.util.Date.class);
		columnBinding2.setEditable(false);
		columnBinding3 = jTableBinding.addColumnBinding(org.jdesktop.beansbinding.ELProperty.create("${valorPagamento}"));
		columnBinding3.setColumnName("Valor");
		columnBinding3.setColumnClass(java.math.BigDecimal.class);
		columnBinding3.setEditable(false);
		bindingGroup.addBinding(jTableBinding);
		jTableBinding.bind();

		empenhosTable.setSelectionMode(0);
		pagamentosScroll.setViewportView(pagamentosTable);

		novoPagamentoLink.setForeground(new Color(0, 0, 0));
		novoPagamentoLink.setIcon(new ImageIcon(getClass().getResource("/img/novo.png")));
		novoPagamentoLink.setText("Novo");
		novoPagamentoLink.setClickedColor(new Color(0, 0, 0));
		novoPagamentoLink.addActionListener(actionKeyHandler);

		editarPagamentoLink.setForeground(new Color(0, 0, 0));
		editarPagamentoLink.setIcon(new ImageIcon(getClass().getResource("/img/editar.png")));
		editarPagamentoLink.setText("Editar");
		editarPagamentoLink.setClickedColor(new Color(0, 0, 0));
		editarPagamentoLink.addActionListener(actionKeyHandler);

		retencaoLink.setForeground(new Color(0, 0, 0));
		retencaoLink.setIcon(new ImageIcon(getClass().getResource("/img/retencao.png")));
		retencaoLink.setText("Retenção");
		retencaoLink.setClickedColor(new Color(0, 0, 0));
		retencaoLink.addActionListener(actionKeyHandler);

		estornoLink.setForeground(new Color(0, 0, 0));
		estornoLink.setIcon(new ImageIcon(getClass().getResource("/img/remover.png")));
		estornoLink.setText("Estorno");
		estornoLink.setClickedColor(new Color(0, 0, 0));
		estornoLink.addActionListener(actionKeyHandler);

		GroupLayout pagamentosPanelLayout = new GroupLayout(pagamentosPanel);
		pagamentosPanel.setLayout(pagamentosPanelLayout);
		pagamentosPanelLayout.setHorizontalGroup(pagamentosPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
				pagamentosPanelLayout
						.createSequentialGroup()
						.addContainerGap()
						.addGroup(
								pagamentosPanelLayout
										.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addGroup(
												GroupLayout.Alignment.TRAILING,
												pagamentosPanelLayout.createSequentialGroup().addComponent(novoPagamentoLink, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
														.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
														.addComponent(editarPagamentoLink, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
														.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
														.addComponent(estornoLink, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
														.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
														.addComponent(retencaoLink, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
										.addComponent(pagamentosScroll, -1, 329, Short.MAX_VALUE)).addContainerGap()));
		pagamentosPanelLayout.setVerticalGroup(pagamentosPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
				GroupLayout.Alignment.TRAILING,
				pagamentosPanelLayout
						.createSequentialGroup()
						.addComponent(pagamentosScroll, -1, 289, Short.MAX_VALUE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(
								pagamentosPanelLayout
										.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(retencaoLink, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
										.addComponent(estornoLink, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
										.addComponent(editarPagamentoLink, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
										.addComponent(novoPagamentoLink, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)).addContainerGap()));

		resumoPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Resumo"));

		totalEmpenhoLabel.setText("Total do Empenho:");

		totalPagoLabel.setText("Total Pago:");

		totalAnuladoLabel.setText("Total Anulado:");

		totalEstornoLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		totalEstornoLabel.setText("Total Estorno Pagamento:");

		totalAnuladoField.setEditable(false);
		totalAnuladoField.setFont(new Font("Dialog", 1, 12));
		totalAnuladoField.setForeground(new Color(204, 0, 0));
		totalAnuladoField.setHorizontalAlignment(SwingConstants.RIGHT);
		totalAnuladoField.setText("R$0,00");

		totalPagoField.setEditable(false);
		totalPagoField.setFont(new Font("Dialog", 1, 12));
		totalPagoField.setForeground(new Color(204, 0, 0));
		totalPagoField.setHorizontalAlignment(SwingConstants.RIGHT);
		totalPagoField.setText("R$0,00");

		valorEmpenhoField.setEditable(false);
		valorEmpenhoField.setFont(new Font("Dialog", 1, 12));
		valorEmpenhoField.setForeground(new Color(204, 0, 0));
		valorEmpenhoField.setHorizontalAlignment(SwingConstants.RIGHT);
		valorEmpenhoField.setText("R$0,00");

		totalEstornoField.setEditable(false);
		totalEstornoField.setFont(new Font("Dialog", 1, 12));
		totalEstornoField.setForeground(new Color(204, 0, 0));
		totalEstornoField.setHorizontalAlignment(SwingConstants.RIGHT);
		totalEstornoField.setText("R$0,00");

		GroupLayout resumoPanelLayout = new GroupLayout(resumoPanel);
		resumoPanel.setLayout(resumoPanelLayout);
		resumoPanelLayout.setHorizontalGroup(resumoPanelLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						resumoPanelLayout
								.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										resumoPanelLayout
												.createParallelGroup(GroupLayout.Alignment.LEADING)
												.addGroup(
														resumoPanelLayout
																.createSequentialGroup()
																.addGap(45, 45, 45)
																.addGroup(
																		resumoPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
																				.addComponent(totalPagoLabel).addComponent(totalAnuladoLabel)
																				.addComponent(totalEmpenhoLabel)))
												.addComponent(totalEstornoLabel, GroupLayout.DEFAULT_SIZE, 135, Short.MAX_VALUE))
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(
										resumoPanelLayout
												.createParallelGroup(GroupLayout.Alignment.LEADING)
												.addComponent(valorEmpenhoField, GroupLayout.DEFAULT_SIZE, 255, Short.MAX_VALUE)
												.addComponent(totalAnuladoField, GroupLayout.DEFAULT_SIZE, 255, Short.MAX_VALUE)
												.addComponent(totalPagoField, GroupLayout.DEFAULT_SIZE, 255, Short.MAX_VALUE)
												.addComponent(totalEstornoField, GroupLayout.DEFAULT_SIZE, 255, Short.MAX_VALUE)).addGap(20, 20, 20)));

		// 0 is SwingConstants.HORIZONTAL, giving the four resumo fields one shared width.
		resumoPanelLayout.linkSize(0, new Component[] { totalAnuladoField, totalEstornoField, totalPagoField, valorEmpenhoField });

		resumoPanelLayout.setVerticalGroup(resumoPanelLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						resumoPanelLayout
								.createSequentialGroup()
								.addGroup(
										resumoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
												.addComponent(valorEmpenhoField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
												.addComponent(totalEmpenhoLabel))
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(
										resumoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
												.addComponent(totalAnuladoField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
												.addComponent(totalAnuladoLabel))
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(
										resumoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
												.addComponent(totalPagoField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
												.addComponent(totalPagoLabel))
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(
										resumoPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
												.addComponent(totalEstornoField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
												.addComponent(totalEstornoLabel)).addContainerGap(22, Short.MAX_VALUE)));

		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setHorizontalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										layout.createParallelGroup(GroupLayout.Alignment.LEADING)
												.addGroup(
														layout.createSequentialGroup().addComponent(resumoPanel, 0, -1, Short.MAX_VALUE).addGap(14, 14, 14))
												.addGroup(
														layout.createSequentialGroup().addComponent(empenhosPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)))
								.addGroup(
										layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(cancelamentosPanel, 0, 359, Short.MAX_VALUE)
												.addComponent(pagamentosPanel, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE)
												.addComponent(fecharButton, GroupLayout.DEFAULT_SIZE, 359, Short.MAX_VALUE)).addContainerGap()));

		// Same horizontal link, so the empenhos and resumo panels line up in one column.
		layout.linkSize(0, new Component[] { empenhosPanel, resumoPanel });

		layout.setVerticalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										layout.createParallelGroup(GroupLayout.Alignment.LEADING)
												.addGroup(
														layout.createSequentialGroup()
																.addComponent(cancelamentosPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(pagamentosPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(fecharButton, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addContainerGap())
												.addGroup(
														GroupLayout.Alignment.TRAILING,
														layout.createSequentialGroup()
																.addComponent(empenhosPanel, -1, -1, Short.MAX_VALUE)
																.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(resumoPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
																.addGap(17, 17, 17)))));
		// Activates the group. This includes the enabled binding above, which was added to the
		// group without its own bind call.
		bindingGroup.bind();
	}

	/**
	 * Routes Swing events to the panel's private actions by comparing the event source with each
	 * widget field.
	 */
	private class ActionKeyHandler implements ActionListener, KeyListener {
		ActionKeyHandler() {
		}

		/**
		 * Each source maps to exactly one action. A source that matches no branch is ignored.
		 */
		@Override
		public void actionPerformed(ActionEvent evt) {
			if (evt.getSource() == fecharButton) {
				fecharTela(evt);
			} else if (evt.getSource() == mesCombo) {
				carregarEmpenhosDoMes(evt);
			} else if (evt.getSource() == novoEmpenhoLink) {
				novoEmpenho(evt);
			} else if (evt.getSource() == editarEmpenhoLink) {
				editarEmpenho(evt);
			} else if (evt.getSource() == editarCancelamentoLink) {
				editarCancelamento(evt);
			} else if (evt.getSource() == novoCancelamentoLink) {
				novoCancelamento(evt);
			} else if (evt.getSource() == novoPagamentoLink) {
				novoPagamento(evt);
			} else if (evt.getSource() == editarPagamentoLink) {
				editarPagamento(evt);
			} else if (evt.getSource() == retencaoLink) {
				lancarRetencao(evt);
			} else if (evt.getSource() == estornoLink) {
				lancarEstorno(evt);
			}
		}

		/**
		 * Left empty. On key press the field does not yet contain the typed character.
		 */
		@Override
		public void keyPressed(KeyEvent evt) {
		}

		/**
		 * Filtering runs on release, when the text field already includes the key just typed, so
		 * each keystroke queries the database with the full text.
		 */
		@Override
		public void keyReleased(KeyEvent evt) {
			if (evt.getSource() == pesquisaField) {
				filtrarEmpenhos(evt);
			}
		}

		@Override
		public void keyTyped(KeyEvent evt) {
		}
	}

	/**
	 * Fecha a tela clicando no botão Fechar (F4);
	 * 
	 * @param evt
	 */
	private void fecharTela(ActionEvent evt) {
		// Nothing is cleared or closed unless the inherited canProceed check passes.
		if (super.canProceed()) {
			instance = null;
			super.closeWindow();
		}
	}

	/**
	 * Carrega os empenhos de um determinado mês.
	 * 
	 * @param evt
	 */
	private void carregarEmpenhosDoMes(ActionEvent evt) {
		// The month combo chooses which of two queries is stored in the query field. The result
		// replaces the list contents and updates the total.
		Collection<RestoInscrito> lista;

		if (mesCombo.getSelectedIndex() > 0) {
			// The index is the month, for example 03/2012 at index 3 gives currentMonth 3.
			// filtrarEmpenhos reads this value later.
			currentMonth = (short) mesCombo.getSelectedIndex();
			// The query field is replaced here. accept and recarregarEmpenhos reload
			// whatever was last stored in it.
			query = super.buildQuery(controller, "RestoInscrito",
					" inner join fetch entity.tipoFonteRecursoOrcamentaria " + "inner join fetch entity.codigoModalidadeDespesa " + "inner join fetch entity.tipoEmpenho "
							+ "inner join fetch entity.codigoSubelemento " + "inner join fetch entity.tipoModalidadeLicitacao", false);

		} else {
			query = super.buildQuery(controller, "RestoInscrito",
					" inner join fetch entity.tipoFonteRecursoOrcamentaria " + "inner join fetch entity.codigoModalidadeDespesa " + "inner join fetch entity.tipoEmpenho "
							+ "inner join fetch entity.codigoSubelemento " + "inner join fetch entity.tipoModalidadeLicitacao", true);
		}
		// The stored query is the one run here, so later reloads repeat the same month choice.
		lista = controller.runQuery(query);

		// Clearing and refilling the bound list fires change events, so the table redraws and the
		// detail tables lose their selection.
		empenhos.clear();
		empenhos.addAll(lista);

		atualizarTotalEmpenhado();
	}

	/**
	 * Método detecta o critério de pesquisa escolhido no combobox "Filtra por"
	 * e retorna a query do jpql equivalente.
	 * 
	 * @return Retorna uma query em jpql referente ao critério de filtro
	 *         escolhido.
	 */
	private String montarFiltro() {
		// Number filter as a prefix match. Empty text yields like '%', which returns every row
		// with a number, and text 12 matches 12, 120, 1234 and so on.
		if (filtroCombo.getSelectedIndex() == 0) {
			// Aspas simples são duplicadas para não encerrar o literal JPQL.
			return "where numeroEmpenho like '" + pesquisaField.getText().replace("'", "''") + "%' ";
		} else if (filtroCombo.getSelectedIndex() == 1) {
			if (pesquisaField.getText().equals("")) {
				return "";
			} else if (pesquisaField.getText().length() >= 10 && DateUtils.isDataValida(pesquisaField.getText())) {
				// A valid date of at least ten characters becomes a range covering the whole day
				// from 00:00:00 to 23:59:59, in the format DateUtils.formatarParaBanco produces.
				return "where dataEmpenho between '" + DateUtils.formatarParaBanco(pesquisaField.getText()) + " 00:00:00' " + "and '" + DateUtils.formatarParaBanco(pesquisaField.getText()) + " 23:59:59' ";
			} else {
				// null tells filtrarEmpenhos to leave the list as it is, so a half-typed date does
				// not empty the table.
				return null;
			}
		} else {
			// Somente valores numéricos entram na consulta.
			try {
				// toPlainString writes the parsed value without an exponent, so 1e3 becomes 1000.
				// Text such as 1.500,50 or an empty field fails to parse and returns null.
				return "where valorEmpenho = " + new BigDecimal(pesquisaField.getText()).toPlainString() + " ";
			} catch (NumberFormatException ex) {
				return null;
			}
		}
	}

	/**
	 * Efetua o filtro (dinâmico) no banco de dados, retornando somente os
	 * itens correspondentes com o critério de filtro.
	 * 
	 * @param event
	 * @see #montarFiltro()
	 */
	private void filtrarEmpenhos(KeyEvent event) {
		// A null filter aborts before any query, keeping the current rows.
		String jpql = montarFiltro();
		// Returning here also leaves the total untouched, since atualizarTotalEmpenhado runs only
		// after a reload.
		if (jpql == null) {
			return;
		}

		Query consulta = null;

		if (this.mesCombo.getSelectedIndex() == 0) {
			// This query has no fetch joins, so its rows can include empenhos that the month
			// queries leave out. It is not stored in query, so a reload in accept or
			// recarregarEmpenhos brings back the unfiltered list.
			consulta = controller.getEntityManager().createQuery("SELECT entity FROM RestoInscrito entity " + jpql);
		} else {
			// Adds the year and month to the condition. With number 45, year 2012 and month 3 it
			// becomes where numeroEmpenho like '45%' and anoReferencia = 2012 and mesReferencia =
			// 3. An empty condition leaves just the where with year and month.
			consulta = controller.getEntityManager().createQuery("SELECT entity FROM RestoInscrito entity " + (jpql.equals("") ? "where " : jpql + " and ") + "anoReferencia = " + currentYear + " and mesReferencia = " + currentMonth);
		}
		// Runs through the same controller as the other queries, inside the panel's transaction.
		Collection<RestoInscrito> lista = controller.runQuery(consulta);

		// Filtered rows replace the list contents, and the total is recomputed from them.
		empenhos.clear();
		empenhos.addAll(lista);

		atualizarTotalEmpenhado();
	}

	/**
	 * Cria um novo cancelamento para restos inscritos.
	 * 
	 * @param event
	 */
	private void novoCancelamento(ActionEvent event) {

		// Needs a selected empenho. It becomes the controller's current record, and the form is
		// opened with a null cancelamento so it starts a new one.
		RestoInscrito resto;
		// Verifica se algum resto a pagar foi selecionado.
		if (empenhosTable.getSelectedRow() == -1) {
			JOptionPane.showMessageDialog(this, "Atenção! Selecione um empenho na lista para lançar o seu cancelamento.", "Empenho não selecionado...", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Carrega o empenho selecionado.
		resto = empenhos.get(empenhosTable.convertRowIndexToModel(empenhosTable.getSelectedRow()));

		// Define o empenho selecionado no controlador.
		controller.setRestoInscrito(resto);

		// Abre um formulário para cadastrar/editar cancelamentos.
		abrirFormularioCancelamento(null, resto);
	}

	/**
	 * Edita um cancelamento de restos inscritos.
	 * 
	 * @param event
	 */
	private void editarCancelamento(ActionEvent event) {
		// verificar se algum cancelamento foi selecionado.
		if (cancelamentosTable.getSelectedRow() == -1) {
			// The check is on the cancelamentos table; a row there exists only while an empenho is
			// selected, because that table is fed from the selection.
			JOptionPane.showMessageDialog(this, "Atenção! Selecione um empenho na lista, e depois o cancelamento ao qual deseja alterar.", "Cancelamento não selecionado...",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		// verificar se há um resto a pagar selecionado.
		if (controller.getRestoInscrito() == null) {
			// carregar o resto selecionado.
			RestoInscrito resto = empenhos.get(empenhosTable.convertRowIndexToModel(empenhosTable.getSelectedRow()));
			// Normally already set, because the selection listener calls
			// carregarEmpenhoSelecionado through atualizarResumo.
			controller.setRestoInscrito(resto);
		}

		CancelamentoResto cancelamento;
		// The row index is valid for the controller's list because that list is the same
		// cancelamentoRestoList shown in cancelamentosTable for the selected empenho. The index is
		// converted because that table also sorts.
		cancelamento = controller.getRestoInscrito().getCancelamentoRestoList().get(cancelamentosTable.convertRowIndexToModel(cancelamentosTable.getSelectedRow()));

		// abrir um formulário para editar o cancelamento.
		abrirFormularioCancelamento(cancelamento, cancelamento.getRestoInscrito());
	}

	/**
	 * Cria um novo pagamento do resto inscrito.
	 * 
	 * @param event
	 */
	private void novoPagamento(ActionEvent event) {

		// Same steps as novoCancelamento: check the selection, make the selected empenho current,
		// then open the pagamento form with null for a new entry.
		RestoInscrito resto;
		// Verifica se algum resto a pagar foi selecionado.
		if (empenhosTable.getSelectedRow() == -1) {
			JOptionPane.showMessageDialog(this, "Atenção! Selecione um empenho na lista para lançar o pagamento.", "Empenho não selecionado...", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Carrega o empenho selecionado.
		resto = empenhos.get(empenhosTable.convertRowIndexToModel(empenhosTable.getSelectedRow()));

		// Define o empenho selecionado no controlador.
		controller.setRestoInscrito(resto);

		// Abre um formulário para cadastrar/editar pagamentos.
		abrirFormularioPagamento(null, resto);
	}

	/**
	 * Edita um pagamento de restos inscritos.
	 * 
	 * @param event
	 */
	private void editarPagamento(ActionEvent event) {
		// verificar se algum pagamento foi selecionado.
		if (pagamentosTable.getSelectedRow() == -1) {
			JOptionPane.showMessageDialog(this, "Atenção! Selecione um empenho na lista, e depois o pagamento ao qual deseja alterar.", "Pagamento não selecionada...",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		// verificar se há um resto a pagar selecionado.
		if (controller.getRestoInscrito() == null) {
			// carregar o resto selecionado.
			RestoInscrito resto = empenhos.get(empenhosTable.convertRowIndexToModel(empenhosTable.getSelectedRow()));
			controller.setRestoInscrito(resto);
		}

		PagamentoResto pagamento;
		// Picks the pagamento from the current empenho's list using the sorted table's model
		// index; its own getRestoInscrito is what the form receives.
		pagamento = controller.getRestoInscrito().getPagamentoRestoList().get(pagamentosTable.convertRowIndexToModel(pagamentosTable.getSelectedRow()));

		// abrir um formulário para editar o pagamento.
		abrirFormularioPagamento(pagamento, pagamento.getRestoInscrito());
	}

	/**
	 * Abre a janela de retenção do pagamento selecionado.
	 * 
	 * @param event
	 */
	private void lancarRetencao(ActionEvent event) {
		// verificar se algum empenho e algum pagamento foram selecionados.
		if (pagamentosTable.getSelectedRow() == -1 || empenhosTable.getSelectedRow() == -1) {
			JOptionPane.showMessageDialog(this, "Atenção! Selecione um empenho na lista, e depois o pagamento ao qual deseja lançar a retenção.", "Pagamento não selecionada...",
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		// verificar se há um resto a pagar selecionado.
		if (controller.getRestoInscrito() == null) {
			// carregar o resto selecionado.
			RestoInscrito resto = empenhos.get(empenhosTable.convertRowIndexToModel(empenhosTable.getSelectedRow()));
			controller.setRestoInscrito(resto);
		}

		PagamentoResto pagamento;
		// Here both tables must have a selection, so this lookup always has a row to convert.
		pagamento = controller.getRestoInscrito().getPagamentoRestoList().get(pagamentosTable.convertRowIndexToModel(pagamentosTable.getSelectedRow()));

		// Only one retention window is kept. When it already exists it is shown and raised as is,
		// and the pagamento chosen here is used only when a new window is built.
		if (RetencaoRestoFrame.instance != null) {
			RetencaoRestoFrame.instance.setVisible(true);
			// Traz a janela já aberta para a frente.
			RetencaoRestoFrame.instance.getFrame().toFront();
		} else {
			// A new frame is created and handed with the retention panel to MainFrame.showFrame,
			// using the current empenho and the selected pagamento.
			JFrame frame = new JFrame("Cadastro de Retenção de Restos a Pagar - Sagres 2012");
			MainFrame.showFrame(new RetencaoRestoFrame(controller.getRestoInscrito(), frame, pagamento), frame, getClass());
		}

	}

	/**
	 * Abre uma janela de estorno de pagamento
	 * 
	 * @param event
	 */
	private void lancarEstorno(ActionEvent event) {
		// Only an empenho selection is required; the estorno dialog receives the whole
		// RestoInscrito rather than a single pagamento.
		RestoInscrito resto;
		// Verifica se algum resto a pagar foi selecionado.
		if (empenhosTable.getSelectedRow() == -1) {
			JOptionPane.showMessageDialog(this, "Atenção! Selecione um empenho na lista para lançar o estorno do pagamento.", "Empenho não selecionado...", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Carrega o empenho selecionado.
		if (controller.getRestoInscrito() == null) {
			// carregar o resto selecionado.
			resto = empenhos.get(empenhosTable.convertRowIndexToModel(empenhosTable.getSelectedRow()));
			controller.setRestoInscrito(resto);
		}

		JFrame frame = new JFrame();
		frame.setUndecorated(true);
		// This panel does not register itself as listener of the estorno dialog; the dialog is
		// modal, so the list and resumo are read again once it closes.
		RestoEstornoDialog estornoDialog = new RestoEstornoDialog(controller.getRestoInscrito(), super.getParentFrame(), frame, true);
		estornoDialog.setTitle("Cadastro de Estorno de Pagamento de Resto a Pagar - Sagres 2012");
		estornoDialog.setVisible(true);
		// Runs after setVisible returns, reloading the stored query and reselecting the empenho so
		// the resumo shows the new estorno.
		recarregarEmpenhos();
	}

	/**
	 * Inicializa a janela de lançamento de empenho.
	 * 
	 * @param evt
	 */

	private void novoEmpenho(ActionEvent evt) {
		// Clearing the current record makes abrirFormularioEmpenho pass null to the dialog instead
		// of the last selected empenho.
		controller.setRestoInscrito((RestoInscrito) null);
		abrirFormularioEmpenho();
	}

	/**
	 * Método para chamar o formulário de Restos Inscritos para que seja
	 * realizada uma alteração em um Resto Inscrito previamente selecionado no
	 * jTable.
	 * 
	 * @param evt
	 */
	private void editarEmpenho(ActionEvent evt) {
		// Editing requires a selected row; the selected empenho becomes current so the dialog
		// receives it.
		if (empenhosTable.getSelectedRow() == -1) {
			JOptionPane.showMessageDialog(this, "Atenção! Selecione um empenho na lista.", "Empenho não selecionado...", JOptionPane.ERROR_MESSAGE);
			return;
		}
		RestoInscrito resto = empenhos.get(empenhosTable.convertRowIndexToModel(empenhosTable.getSelectedRow()));
		controller.setRestoInscrito(resto);

		abrirFormularioEmpenho();
	}

	/**
	 * pagamento is null for a new entry and the existing row when editing; resto is the empenho it
	 * belongs to.
	 */
	private void abrirFormularioPagamento(PagamentoResto pagamento, RestoInscrito resto) {
		JFrame frame = new JFrame();
		frame.setUndecorated(true);
		PagamentoRestoForm pagamentoForm = new PagamentoRestoForm(pagamento, resto, super.getParentFrame(), frame, true);
		// Registering this panel makes the form call accept after saving, which refreshes
		// the lists.
		pagamentoForm.setDataListener(this);
		pagamentoForm.setTitle("Cadastro de Pagamento de Restos - Sagres 2012");
		pagamentoForm.setVisible(true);
	}

	/**
	 * Same as the pagamento form: null cancelamento means a new entry. The panel is registered so
	 * accept refreshes the lists after a save.
	 */
	private void abrirFormularioCancelamento(CancelamentoResto cancelamento, RestoInscrito resto) {
		JFrame frame = new JFrame();
		frame.setUndecorated(true);
		CancelamentoForm cancelamentoForm = new CancelamentoForm(cancelamento, resto, super.getParentFrame(), frame, true);
		cancelamentoForm.setDataListener(this);
		cancelamentoForm.setTitle("Cadastro de Cancelamento de Resto - Sagres 2012");
		cancelamentoForm.setVisible(true);
	}

	/**
	 * The dialog receives whatever RestoInscrito is current: null from novoEmpenho, or the
	 * selected row from editarEmpenho.
	 */
	private void abrirFormularioEmpenho() {
		JFrame frame = new JFrame();
		frame.setUndecorated(true);
		RestoInscritoDialog empenhoDialog = new RestoInscritoDialog(controller.getRestoInscrito(), super.getParentFrame(), frame, true);
		// A saved RestoInscrito makes accept rerun the stored query and recompute the total.
		empenhoDialog.setDataListener(this);
		empenhoDialog.setTitle("Cadastro de Empenhos de Restos a Pagar - Sagres 2012");
		empenhoDialog.setVisible(true);
	}

	/**
	 * Column indices follow the binding order in initComponents: 0 Ano, 1 No. Empenho, 2 Data, 3
	 * Valor. Widths are preferences that the table can still stretch.
	 */
	private void configurarColunasEmpenhos() {
		empenhosTable.getColumnModel().getColumn(0).setPreferredWidth(40);
		empenhosTable.getColumnModel().getColumn(1).setPreferredWidth(80);
		empenhosTable.getColumnModel().getColumn(2).setPreferredWidth(80);
		empenhosTable.getColumnModel().getColumn(3).setPreferredWidth(80);

		// One MergeCellRenderer instance serves both text columns.
		MergeCellRenderer mesclar = new MergeCellRenderer();
		empenhosTable.getColumnModel().getColumn(0).setCellRenderer(mesclar);
		empenhosTable.getColumnModel().getColumn(1).setCellRenderer(mesclar);
		empenhosTable.getColumnModel().getColumn(2).setCellRenderer(labelRenderer);
		empenhosTable.getColumnModel().getColumn(3).setCellRenderer(moneyRenderer);
	}

	/**
	 * Assumes three columns, 0 Número, 1 Data, 2 Valor; getColumn throws if the bound table has
	 * fewer.
	 */
	private void configurarColunasCancelamentos() {
		cancelamentosTable.getColumnModel().getColumn(0).setPreferredWidth(80);
		cancelamentosTable.getColumnModel().getColumn(1).setPreferredWidth(80);
		cancelamentosTable.getColumnModel().getColumn(2).setPreferredWidth(80);

		MergeCellRenderer mesclar = new MergeCellRenderer();
		cancelamentosTable.getColumnModel().getColumn(0).setCellRenderer(mesclar);
		cancelamentosTable.getColumnModel().getColumn(1).setCellRenderer(labelRenderer);
		cancelamentosTable.getColumnModel().getColumn(2).setCellRenderer(moneyRenderer);

	}

	/**
	 * Same three-column layout as the cancelamentos table, applied to the pagamentos table.
	 */
	private void configurarColunasPagamentos() {
		pagamentosTable.getColumnModel().getColumn(0).setPreferredWidth(80);
		pagamentosTable.getColumnModel().getColumn(1).setPreferredWidth(80);
		pagamentosTable.getColumnModel().getColumn(2).setPreferredWidth(80);

		MergeCellRenderer mesclar = new MergeCellRenderer();
		pagamentosTable.getColumnModel().getColumn(0).setCellRenderer(mesclar);
		pagamentosTable.getColumnModel().getColumn(1).setCellRenderer(labelRenderer);
		pagamentosTable.getColumnModel().getColumn(2).setCellRenderer(moneyRenderer);

	}

	/**
	 * Runs once from the constructor. Every final, non-empty selection change on the empenhos
	 * table reapplies the detail columns' widths and renderers and recomputes the resumo.
	 */
	public void listenRowSelection() {
		// Get the SelectionModel
		ListSelectionModel rowSM = empenhosTable.getSelectionModel();
		// Add a ListSelectionListener
		rowSM.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Skips the intermediate events fired while the user is still dragging, so the
				// resumo is computed once per selection.
				if (e.getValueIsAdjusting())
					return;

				// Get the ListSelectionModel from the ListSelectionEvent
				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				// If we just got a new selection...
				if (!lsm.isSelectionEmpty()) {
					// The column count is checked first because the configurarColunas methods
					// index columns directly and would throw on an empty column model.
					if (cancelamentosTable.getColumnModel().getColumnCount() > 0) {
						configurarColunasCancelamentos();
						cancelamentosTable.getColumnModel().getColumn(1).setCellRenderer(labelRenderer);
					}

					if (pagamentosTable.getColumnModel().getColumnCount() > 0) {
						configurarColunasPagamentos();
						pagamentosTable.getColumnModel().getColumn(1).setCellRenderer(labelRenderer);
					}
					// Also makes the selected empenho current in the controller, which the edit
					// and retention actions rely on. An empty selection leaves the resumo fields
					// with their previous values.
					atualizarResumo();
				}
			}
		});
	}

	/**
	 * Delegates to the inherited getParentFrame, the same frame the forms opened by this panel
	 * receive.
	 */
	public JFrame getParentFrame() {
		return super.getParentFrame();
	}

	/**
	 * Método que preenche a jComboBox com os meses e o ano de referência da
	 * unidade gestora.
	 */
	private void preencherMeses() {
		// Rebuilds the combo model with the reference year of the inherited currentYear.
		DefaultComboBoxModel model = new DefaultComboBoxModel();

		model.addElement("Todos");

		// Months below 10 get a leading zero, for example 3 gives 03/2012 and 11 gives 11/2012.
		for (int i = 1; i < 13; i++) {
			if (i < 10) {
				model.addElement("0" + i + "/" + currentYear);
			} else {
				model.addElement(i + "/" + currentYear);
			}
		}

		mesCombo.setModel(model);
		mesCombo.setSelectedItem((currentMonth < 10 ? "0" : "") + currentMonth + "/" + currentYear);
	}

	/*
	 * Chamado quando um formulário filho salva um item.
	 * 
	 * @see
	 * br.gov.pi.tce.sagres.utils.DataListener#accept(java.lang.Object
	 * )
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void accept(final Object object) {
		// Forms may report null, which is ignored.
		if (object == null)
			return;

		// A saved empenho can change which rows the stored query returns, so only the list and the
		// total are refreshed here.
		if (object instanceof RestoInscrito) {
			// Recarrega a query atual.
			Collection<RestoInscrito> lista = controller.runQuery(query);

			// Atualiza a lista de empenhos do banco.
			empenhos.clear();
			empenhos.addAll(lista);

			atualizarTotalEmpenhado();
		} else if (object instanceof CancelamentoResto) {
			// A saved cancelamento changes the selected empenho's data. The list is reloaded with
			// the selection kept, the empenho is made current again, and the detail columns are
			// formatted again.
			recarregarEmpenhos();
			carregarEmpenhoSelecionado();
			configurarColunasCancelamentos();
		} else if (object instanceof PagamentoResto) {
			// Same sequence for a saved pagamento, finishing with the pagamentos table columns.
			recarregarEmpenhos();
			carregarEmpenhoSelecionado();
			configurarColunasPagamentos();
		}

	}

	/**
	 * Reruns the stored query, refills the bound list and reselects the previously selected
	 * empenho when it is still present, then updates the total.
	 */
	private void recarregarEmpenhos() {
		// The selected empenho is read before the list is cleared, because clearing the list
		// drops the selection.
		int i = empenhosTable.getSelectedRow();
		// The view index is converted to the model index because the table may be sorted; -1 means
		// nothing was selected.
		RestoInscrito selecionado = i == -1 ? null : empenhos.get(empenhosTable.convertRowIndexToModel(i));
		// Uses the stored query, so the rows follow the month choice even if a text filter was
		// showing.
		Collection<RestoInscrito> lista = controller.runQuery(query);

		// Atualiza a lista de empenhos do banco.
		empenhos.clear();
		empenhos.addAll(lista);

		// Selection is restored on the same empenho when the reloaded list contains it.
		// Reselecting fires the selection listener, which runs atualizarResumo again.
		int j = empenhos.indexOf(selecionado);
		// indexOf returns -1 when selecionado is null or no longer in the results, and then the
		// table is left without a selection.
		if (j >= 0) {
			// Converted back to a view index, because the row sorter may have placed the record at
			// another row.
			i = empenhosTable.convertRowIndexToView(j);
			empenhosTable.setRowSelectionInterval(i, i);
		}
		// The total is always recomputed, whether or not the selection came back.
		atualizarTotalEmpenhado();
	}

	/**
	 * Requires a selected row. It sets the controller's current RestoInscrito to the row selected
	 * in the table.
	 */
	private void carregarEmpenhoSelecionado() {
		RestoInscrito emp = empenhos.get(empenhosTable.convertRowIndexToModel(empenhosTable.getSelectedRow()));
		controller.setRestoInscrito(emp);
	}

	/**
	 * Calcula o total empenhado por todos os empenhos exibidos no jTable.
	 * 
	 * @return Um String com o Total empenhado dos empenhos
	 */
	private String calcularTotalEmpenhado() {
		// Sums valorEmpenho over every row currently in the list, so the total follows the month
		// or text filter. Each listed empenho must have a non-null value for add to work.
		BigDecimal totalEmpenhado = BigDecimal.ZERO;

		// For example, rows of 1500.50 and 250 give 1750.50.
		for (RestoInscrito restoPagar : empenhos) {
			totalEmpenhado = totalEmpenhado.add(restoPagar.getValorEmpenho());
		}

		// Brazilian currency format: a dot groups thousands and a comma marks decimals, so 1750.50
		// prints like R$ 1.750,50.
		NumberFormat formatador = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
		return formatador.format(totalEmpenhado);
	}

	/**
	 * The label text is part of the field value, so the field shows Total Empenhado: followed by
	 * the formatted sum.
	 */
	private void atualizarTotalEmpenhado() {
		totalEmpenhadoField.setText("Total Empenhado: " + calcularTotalEmpenhado());
	}

	/**
	 * Fills the four resumo fields from the selected empenho: its own value plus sums of its
	 * pagamentos, cancelamentos and estornos. It makes that empenho current first, so it needs a
	 * selected row.
	 */
	private void atualizarResumo() {
		// Every later read goes through the controller, so this call must come first.
		carregarEmpenhoSelecionado();

		// Definindo o resumo com o valor total do empenho.
		NumberFormat formatador = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
		// The value comes straight from the empenho; only the three lists below are summed.
		String totalEmpenho = formatador.format(controller.getRestoInscrito().getValorEmpenho());
		valorEmpenhoField.setText(totalEmpenho);

		// Definindo o resumo com o valor total dos pagamentos do empenho.
		BigDecimal pagamentos = BigDecimal.ZERO;
		// For example, pagamentos of 100 and 50.25 show a total pago of 150.25. An empty list
		// shows zero.
		for (PagamentoResto pagamento : controller.getRestoInscrito().getPagamentoRestoList()) {
			pagamentos = pagamentos.add(pagamento.getValorPagamento());
		}

		String totalPagamentos = formatador.format(pagamentos);
		totalPagoField.setText(totalPagamentos);

		// Definindo o resumo com o valor total dos cancelamentos do empenho.
		BigDecimal cancelamentos = BigDecimal.ZERO;
		// Each cancelamento's valor adds to the total anulado shown in the resumo.
		for (CancelamentoResto cancelamento : controller.getRestoInscrito().getCancelamentoRestoList()) {
			cancelamentos = cancelamentos.add(cancelamento.getValor());
		}

		String totalCancelamentos = formatador.format(cancelamentos);
		totalAnuladoField.setText(totalCancelamentos);

		// Definindo o resumo com o valor total dos estornos de pagamento do
		// empenho.
		BigDecimal estornos = BigDecimal.ZERO;
		// Estornos come from the empenho's own estorno list, not from the pagamentos table, so
		// they appear even though that table does not show them.
		for (PagamentoRestoEstorno estorno : controller.getRestoInscrito().getPagamentoRestoEstornoList()) {
			estornos = estornos.add(estorno.getValorEstorno());
		}

		String totalEstornos = formatador.format(estornos);
		totalEstornoField.setText(totalEstornos);

	}

}
