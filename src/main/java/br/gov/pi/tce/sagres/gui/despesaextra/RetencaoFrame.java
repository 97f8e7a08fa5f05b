/*
 * Swing dialog for listing, adding, editing and deleting the retentions of one payment, with every
 * database call going through one RetencaoManager whose entity manager holds a transaction begun
 * in the constructor. The constructor loads three observable lists: the payment's retentions, all
 * retention types ordered by numero, and the payments of the same Empenho. It binds the table to
 * the retentions and binds the detail fields to the table's selected row. Buttons reach refresh,
 * addNew, removeSelected, save and close through ActionHandler, and all but save first ask the
 * base dialog's canProceed and then set or clear its modified flag. The selection listener and
 * save share dao's current retention: a null there tells save to take the selected row, and after
 * a rollback mergeRetencoes begins a new transaction before the list is reloaded.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import br.gov.pi.tce.sagres.persistence.RetencaoManager;
import br.gov.pi.tce.sagres.entity.v2012.Pagamento;
import br.gov.pi.tce.sagres.entity.v2012.Empenho;
import br.gov.pi.tce.sagres.entity.v2012.Retencao;
import br.gov.pi.tce.sagres.entity.v2012.TipoRetencao;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseCrudDialog;
import br.gov.pi.tce.sagres.utils.CashCellRenderer;
import br.gov.pi.tce.sagres.utils.CurrencyConverter;
import br.gov.pi.tce.sagres.utils.ErrorReporter;
import br.gov.pi.tce.sagres.utils.MergeCellRenderer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JComboBoxBinding;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Dialog for the retentions (Retencao) of one Pagamento. The table lists them, and the
 * fields below it are bound to the selected row. Edits run inside the entity-manager transaction
 * begun in the constructor.
 */
public class RetencaoFrame extends BaseCrudDialog {
	/**
	 * One manager serves the whole dialog. Its entity manager runs every query and holds the
	 * transaction, and its current retention is the row that save validates and writes.
	 */
	private RetencaoManager dao = new RetencaoManager();
	private Logger logger = Logger.getLogger(RetencaoFrame.class);
	/**
	 * Built once with the description of MainFrame.unidadeGestora when a unit is set; every catch
	 * branch in save passes its exception here after logging it.
	 */
	private ErrorReporter errorReporter = new ErrorReporter(
			MainFrame.unidadeGestora == null ? ""
					: MainFrame.unidadeGestora.getDescricao());
	/**
	 * Holds the dialog that is open, or null. close() and the window's closing handler both reset
	 * it to null.
	 */
	public static RetencaoFrame instance = null;
	private CurrencyConverter valueConverter = new CurrencyConverter();
	/**
	 * Starts as the caller's payment and is replaced in initComponents by the instance that dao's
	 * entity manager finds for the same id; addNew links each new retention to this replacement.
	 */
	private Pagamento pagamento = null;
	/**
	 * The renderer put on column 3 during initComponents. resetCellRenderer later puts fresh
	 * instances on the column, so this field keeps only the first one.
	 */
	private CashCellRenderer cellRenderer;
	private JButton atualizarButton;
	private JButton fecharButton;
	private JButton novoButton;
	private JButton removerButton;
	private JButton salvarButton;
	private JComboBox pagamentoComboBox;
	private JComboBox tipoComboBox;
	private JLabel valorLabel;
	private JLabel competenciaValueLabel;
	private JLabel competenciaLabel;
	private JPanel dadosPanel;
	private JTextField mensagemField;
	private JTextField valorField;
	/**
	 * The three lists are filled once in initComponents and afterwards only changed in place,
	 * because the table and combo bindings hold these exact list objects.
	 */
	private List<Pagamento> pagamentos;
	private List<Retencao> retencoes;
	private List<TipoRetencao> tipos;
	private JScrollPane scrollPane;
	private JTable table;
	private JLabel tipoLabel;
	private JLabel pagamentoLabel;
	/**
	 * retencoesQuery is kept with its payment parameter so refresh can rerun it; the other two
	 * queries are run only once, and are null at design time.
	 */
	private Query retencoesQuery, pagamentosQuery, tiposQuery;
	/**
	 * Must be non-null, as the constructor enforces; its id selects the payments listed in
	 * pagamentoComboBox.
	 */
	private Empenho empenho;
	/**
	 * Collects the bindings built in initComponents so that one bind call at its end activates
	 * them all.
	 */
	private BindingGroup bindingGroup;

	/**
	 * Builds the dialog for one payment of one Empenho. The order of steps matters: the
	 * transaction must exist before initComponents runs its queries, and configureColumns and
	 * registerSelectionListener need the table and columns that initComponents creates.
	 */
	@SuppressWarnings("static-access")
	public RetencaoFrame(Empenho empenho, JFrame frame,
			Pagamento pagamento) {
		// The base dialog gets the month and year of reference from MainFrame.unidadeGestora, or 0
		// for both when no unit is set. For example, month 3 is passed as (int) 3.
		super(MainFrame.unidadeGestora == null ? 0
				: (int) MainFrame.unidadeGestora.getMesReferencia()
						.shortValue(),
				MainFrame.unidadeGestora == null ? 0
						: (int) MainFrame.unidadeGestora.getAnoReferencia()
								.shortValue());

		// Only empenho is checked here. pagamento must also be non-null, because initComponents
		// reads its id to build the retentions query.
		if (empenho == null) {
			throw new IllegalArgumentException(
					"O empenho não pode ser nulo.");
		}

		this.empenho = empenho;
		this.pagamento = pagamento;

		// The transaction is opened before initComponents so that the queries and every later edit
		// share it. It is skipped in a GUI builder, where the lists stay empty.
		if (!java.beans.Beans.isDesignTime()) {
			this.dao.getEntityManager().getTransaction().begin();
		}

		// Runs the three queries inside the transaction just begun, then creates the components
		// and their bindings.
		initComponents();

		// The instance is published only after the components were built without error.
		instance = this;
		// Hands the host frame and dao to the base dialog, whose canProceed, hasRecords,
		// setModified and getParentFrame the rest of this class relies on.
		super.init(frame, dao);
		// Registers the window-closing handler that clears instance.
		initialize();
		// This must run after initComponents has put a CashCellRenderer on column 3, because
		// configureColumns skips any column that already has one.
		configureColumns();
		// Connects table selection to dao's current retention, which save depends on.
		registerSelectionListener();

		// This is only a warning; the dialog still opens when no payment exists.
		if (!super.hasRecords(dao, "Pagamento")) {
			JOptionPane
					.showMessageDialog(
							this,
							"Atenção! Para efetuar um lançamento de retenção, verifique\n"
									+ "se já foi cadastrado no mínimo um pagamento.",
							"Dependências não satisfeitas...",
							JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Runs the queries, creates every component, wires the handlers and bindings, and lays out the
	 * data panel and the dialog; bindingGroup.bind at its end activates the bindings together.
	 */
	private void initComponents() {
		bindingGroup = new BindingGroup();
		
		// Only the retentions of the payment given to the constructor are loaded. The fetch joins
		// load the type and payment with each row, so the table and combos can read them directly.
		retencoesQuery = dao
				.getEntityManager()
				.createQuery(
						"SELECT g FROM Retencao g inner join fetch g.tipoRetencao "
								+ "left join fetch g.pagamento where g.pagamento.idPagamentos = :idPagamento")
				.setParameter("idPagamento", this.pagamento.getIdPagamentos());
		// Observable lists let the in-place changes made by refresh, addNew and removeSelected
		// show up in the bound table and combos.
		retencoes = Beans.isDesignTime() ? Collections.emptyList()
				: ObservableCollections.observableList(retencoesQuery
						.getResultList());

		// The types are ordered by numero and become the items of tipoComboBox.
		tiposQuery = Beans.isDesignTime() ? null : dao
				.getEntityManager().createQuery(
						"SELECT g FROM TipoRetencao g order by numero");
		tipos = Beans.isDesignTime() ? Collections.emptyList()
				: ObservableCollections.observableList(tiposQuery
						.getResultList());
		
		pagamentosQuery = Beans.isDesignTime() ? null : dao
				.getEntityManager().createQuery(
						"SELECT p FROM Pagamento p where p.empenho.idEmpenhos = :idEmpenho")
				.setParameter("idEmpenho", this.empenho.getIdEmpenhos());
		pagamentos = Beans.isDesignTime() ? Collections.emptyList()
				: ObservableCollections.observableList(pagamentosQuery
						.getResultList());
		// The payment passed in belongs to the caller's entity manager; new retenções link this
		// one's copy, the same instance the combo lists.
		pagamento = dao.getEntityManager().find(Pagamento.class, pagamento.getIdPagamentos());


		// All components are created before any property is set, because the bindings and handlers
		// below refer to several of them at once.
		cellRenderer = new CashCellRenderer();
		scrollPane = new JScrollPane();
		table = new JTable();
		salvarButton = new JButton();
		atualizarButton = new JButton();
		novoButton = new JButton();
		removerButton = new JButton();
		fecharButton = new JButton();
		dadosPanel = new JPanel();
		valorLabel = new JLabel();
		tipoLabel = new JLabel();
		tipoComboBox = new JComboBox<>();
		valorField = new JTextField();
		pagamentoLabel = new JLabel();
		pagamentoComboBox = new JComboBox<>();
		competenciaValueLabel = new JLabel();
		competenciaLabel = new JLabel();
		mensagemField = new JTextField();

		// One handler instance serves all five buttons and also the key events of valorField.
		ActionHandler actionHandler = new ActionHandler();

		cellRenderer.setText("cashCellRenderer1");

		// With sorting on, view rows and model rows can differ; this is why removeSelected, addNew
		// and save convert between the two indexes.
		table.setAutoCreateRowSorter(true);
		// Column reordering is off because the code addresses columns by position: 0 is Código and
		// 3 is Valor.
		table.getTableHeader().setReorderingAllowed(false);

		// No column is editable, so values change only through the fields below. Their bindings
		// write into the selected row. The column order here fixes the indexes used by
		// configureColumns, resetCellRenderer and the selection listener.
		JTableBinding retencaoBind = SwingBindings.createJTableBinding(
				AutoBinding.UpdateStrategy.READ_WRITE, retencoes, table);
		// Column 0 shows idRetencao as an Integer. A row created by addNew and not yet saved shows
		// no id here, which the selection listener checks.
		JTableBinding.ColumnBinding columnBinding = retencaoBind.addColumnBinding(
				ELProperty.create("${idRetencao}"));
		columnBinding.setColumnName("Código");
		columnBinding.setColumnClass(Integer.class);
		columnBinding.setEditable(false);
		// Column 1 holds the Pagamento entity itself rather than one of its fields.
		JTableBinding.ColumnBinding columnBinding2 = retencaoBind.addColumnBinding(
				ELProperty.create("${pagamento}"));
		columnBinding2.setColumnName("Pagamento");
		columnBinding2.setColumnClass(Pagamento.class);
		columnBinding2.setEditable(false);
		JTableBinding.ColumnBinding columnBinding3 = retencaoBind.addColumnBinding(
				ELProperty.create("${tipoRetencao.descricao}"));
		columnBinding3.setColumnName("Tipo");
		columnBinding3.setColumnClass(String.class);
		columnBinding3.setEditable(false);
		// Column 3 is the BigDecimal value; its position is the one that configureColumns,
		// resetCellRenderer and the renderer call below depend on.
		JTableBinding.ColumnBinding columnBinding4 = retencaoBind.addColumnBinding(
				ELProperty.create("${valorRetencao}"));
		columnBinding4.setColumnName("Valor");
		columnBinding4.setColumnClass(BigDecimal.class);
		columnBinding4.setEditable(false);
		bindingGroup.addBinding(retencaoBind);
		// Binding this now, ahead of the group, gives the table its columns, which getColumn(3)
		// below needs.
		retencaoBind.bind();
		scrollPane.setViewportView(table);
		// With single selection, getSelectedRow names the one row that removeSelected, save and
		// the selection listener act on.
		table
				.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getColumnModel().getColumn(3).setCellRenderer(
				cellRenderer);

		// Each button gets an icon loaded from the classpath under /img and an HTML label, and all
		// of them report to actionHandler; the mnemonics use the function-key codes named in the
		// labels.
		salvarButton
				.setIcon(new ImageIcon(
						getClass().getResource(
								"/img/salvar.png")));
		salvarButton.setMnemonic(KeyEvent.VK_F12);
		salvarButton
				.setText("<html>Salvar- <u>F12</u></html>");
		salvarButton.addActionListener(actionHandler);

		atualizarButton
				.setIcon(new ImageIcon(
						getClass().getResource(
								"/img/atualizar.png")));
		atualizarButton.setMnemonic(KeyEvent.VK_F5);
		atualizarButton
				.setText("<html>Atualizar - <u>F5</u></html>");
		atualizarButton
				.addActionListener(actionHandler);

		novoButton
				.setIcon(new ImageIcon(
						getClass().getResource(
								"/img/novo.png")));
		novoButton.setMnemonic(KeyEvent.VK_F7);
		novoButton.setText("<html>Novo - <u>F7</u></html>");
		novoButton.addActionListener(actionHandler);

		removerButton
				.setIcon(new ImageIcon(
						getClass().getResource(
								"/img/remover.png")));
		// Remover gets no mnemonic, unlike the other four buttons.
		removerButton.setText("Remover");
		
		// Remover is enabled only while a row is selected, so removeSelected always finds a
		// selected row.
		org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), removerButton, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
		bindingGroup.addBinding(binding);
		removerButton
				.addActionListener(actionHandler);

		fecharButton
				.setIcon(new ImageIcon(
						getClass().getResource(
								"/img/sair.png")));
		fecharButton.setMnemonic(KeyEvent.VK_F4);
		fecharButton.setText("<html>Fechar - <u>F4</u></html>");
		fecharButton
				.addActionListener(actionHandler);

		// The titled border frames the fields that edit the selected row.
		dadosPanel
				.setBorder(BorderFactory
						.createTitledBorder(
								BorderFactory
										.createLineBorder(new java.awt.Color(0,
												0, 0)),
								"Dados da Retenção de Pagamento"));

		valorLabel.setText("Valor R$:");

		tipoLabel.setText("Tipo:");

		// The items come from tipos; which item is selected is decided by the row binding below,
		// not by this one.
		JComboBoxBinding jComboBoxBinding = SwingBindings.createJComboBoxBinding(
				AutoBinding.UpdateStrategy.READ_WRITE, tipos, tipoComboBox);
		bindingGroup.addBinding(jComboBoxBinding);
		// Choosing an item writes it into tipoRetencao of the selected row. The enabled bindings
		// lock each field while nothing is selected.
		org.jdesktop.beansbinding.Binding binding2 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.tipoRetencao}"), tipoComboBox, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"));
		bindingGroup.addBinding(binding2);
		binding2 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), tipoComboBox, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
		bindingGroup.addBinding(binding2);
		binding2 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), tipoComboBox, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
		bindingGroup.addBinding(binding2);

		// CurrencyConverter translates between the BigDecimal valorRetencao and the field text in
		// both directions.
		binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.valorRetencao}"), valorField, org.jdesktop.beansbinding.BeanProperty.create("text"));
		binding.setConverter(valueConverter);
		bindingGroup.addBinding(binding);
		binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), valorField, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
		bindingGroup.addBinding(binding);
		// Each key release in the value field puts a new renderer on the Valor column.
		valorField.addKeyListener(actionHandler);

		pagamentoLabel.setText("Pagamento:");

		// Same pattern as the type combo: items from pagamentos, selection bound to the row's
		// pagamento.
		jComboBoxBinding = SwingBindings.createJComboBoxBinding(
				AutoBinding.UpdateStrategy.READ_WRITE, pagamentos, pagamentoComboBox);
		bindingGroup.addBinding(jComboBoxBinding);
		// Payments offered here are those of the same Empenho, not only the payment this
		// dialog was opened for.
		binding2 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.pagamento}"), pagamentoComboBox, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"));
		// Choosing another payment moves the selected retention to it. Since refresh only lists
		// retentions of this dialog's payment, such a row leaves the table once save reloads the
		// list.
		bindingGroup.addBinding(binding2);
		binding2 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), pagamentoComboBox, org.jdesktop.beansbinding.BeanProperty.create("enabled"));
		bindingGroup.addBinding(binding2);


		// The label shows month and year of the selected row joined by a slash. For example, month
		// 3 appears as "3/" followed by the year.
		binding2 = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty.create("${selectedElement.mesReferencia}/${selectedElement.anoReferencia}"), competenciaValueLabel, org.jdesktop.beansbinding.BeanProperty.create("text"));
		bindingGroup.addBinding(binding2);

		competenciaLabel.setText("Competência:");

		// Data panel layout: the type and payment labels right-aligned in one column, the combos
		// and the value field in the next, and the competence labels pushed to the right by large
		// leading gaps.
		GroupLayout dadosPanelLayout = new GroupLayout(
				dadosPanel);
		dadosPanel.setLayout(dadosPanelLayout);
		dadosPanelLayout
				.setHorizontalGroup(dadosPanelLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								dadosPanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												dadosPanelLayout
														.createParallelGroup(
																GroupLayout.Alignment.TRAILING)
														.addComponent(
																tipoLabel)
														.addComponent(
																pagamentoLabel))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												dadosPanelLayout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING,
																false)
														.addGroup(
																dadosPanelLayout
																		.createSequentialGroup()
																		.addComponent(
																				tipoComboBox,
																				GroupLayout.PREFERRED_SIZE,
																				362,
																				GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				valorLabel)
																		.addGap(10,
																				10,
																				10)
																		.addComponent(
																				valorField))
														.addComponent(
																pagamentoComboBox,
																0, 583,
																Short.MAX_VALUE))
										.addContainerGap(42, Short.MAX_VALUE))
						.addGroup(
								GroupLayout.Alignment.TRAILING,
								dadosPanelLayout
										.createSequentialGroup()
										.addContainerGap(742, Short.MAX_VALUE)
										.addComponent(competenciaValueLabel)
										.addContainerGap())
						.addGroup(
								GroupLayout.Alignment.TRAILING,
								dadosPanelLayout
										.createSequentialGroup()
										.addContainerGap(598, Short.MAX_VALUE)
										.addComponent(competenciaLabel)
										.addGap(88, 88, 88)));
		// Vertically, the competence line comes first, then the payment row, then the type and
		// value row.
		dadosPanelLayout
				.setVerticalGroup(dadosPanelLayout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								GroupLayout.Alignment.TRAILING,
								dadosPanelLayout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												dadosPanelLayout
														.createParallelGroup(
																GroupLayout.Alignment.TRAILING)
														.addComponent(
																competenciaValueLabel)
														.addComponent(
																competenciaLabel))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED,
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)
										.addGroup(
												dadosPanelLayout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(
																pagamentoComboBox,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(
																pagamentoLabel))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												dadosPanelLayout
														.createParallelGroup(
																GroupLayout.Alignment.BASELINE)
														.addComponent(
																tipoComboBox,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(
																valorLabel)
														.addComponent(
																valorField,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(tipoLabel))
										.addGap(18, 18, 18)));

		// The message line is read-only and red; refresh, removeSelected, addNew and save write
		// their status text into it.
		mensagemField.setEditable(false);
		mensagemField.setForeground(new java.awt.Color(255, 0,
				0));


		// The main layout stacks the table, the message line, the data panel and the button row in
		// one column.
		GroupLayout layout = new GroupLayout(
				this);
		setLayout(layout);
		layout.setHorizontalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										layout.createParallelGroup(
												GroupLayout.Alignment.LEADING,
												false)
												.addGroup(
														layout.createSequentialGroup()
																.addComponent(
																		novoButton,
																		GroupLayout.PREFERRED_SIZE,
																		GroupLayout.DEFAULT_SIZE,
																		GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(
																		LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(
																		removerButton)
																.addPreferredGap(
																		LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(
																		atualizarButton,
																		GroupLayout.PREFERRED_SIZE,
																		GroupLayout.DEFAULT_SIZE,
																		GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(
																		LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(
																		salvarButton,
																		GroupLayout.PREFERRED_SIZE,
																		GroupLayout.DEFAULT_SIZE,
																		GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(
																		LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(
																		fecharButton))
												.addComponent(mensagemField)
												.addComponent(
														scrollPane,
														GroupLayout.DEFAULT_SIZE,
														767, Short.MAX_VALUE)
												.addComponent(
														dadosPanel,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE))
								.addContainerGap(
										GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)));
		// The four action buttons share one width. Fechar keeps its own width.
		layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {
				atualizarButton, novoButton, removerButton, salvarButton });

		// The table is held at 132 pixels tall, while the other rows keep their preferred heights.
		layout.setVerticalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap()
								.addComponent(scrollPane,
										GroupLayout.PREFERRED_SIZE, 132,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(mensagemField,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(dadosPanel,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(
										layout.createParallelGroup(
												GroupLayout.Alignment.BASELINE)
												.addComponent(
														fecharButton,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE)
												.addComponent(
														salvarButton,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE)
												.addComponent(
														atualizarButton,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE)
												.addComponent(removerButton)
												.addComponent(novoButton,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE))
								.addContainerGap(
										GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)));
		
		// Binding happens only after every component and binding exists.
		bindingGroup.bind();
	}

	/**
	 * One handler serves all buttons and dispatches on the event source. It also receives key
	 * events from the value field.
	 */
	private class ActionHandler implements java.awt.event.ActionListener,
			java.awt.event.KeyListener {

		public ActionHandler() {
		}

		@Override
		public void actionPerformed(java.awt.event.ActionEvent evt) {
			// Sources are compared by identity, so dispatch only works with the exact button
			// instances created in initComponents.
			if (evt.getSource() == salvarButton) {
				save(evt);
			} else if (evt.getSource() == atualizarButton) {
				refresh(evt);
			} else if (evt.getSource() == novoButton) {
				addNew(evt);
			} else if (evt.getSource() == removerButton) {
				removeSelected(evt);
			} else if (evt.getSource() == fecharButton) {
				close(evt);
			}
		}

		@Override
		public void keyPressed(KeyEvent evt) {
		}

		@Override
		public void keyReleased(KeyEvent evt) {
			// Only valorField registers this handler as a key listener; the other buttons reach it
			// through actionPerformed alone.
			if (evt.getSource() == valorField) {
				resetCellRenderer(evt);
			}
		}

		@Override
		public void keyTyped(KeyEvent evt) {
		}
	};

	/**
	 * Nothing happens when canProceed refuses. The list is emptied and refilled in place rather
	 * than replaced, so the table binding keeps tracking the same list.
	 */
	private void refresh(java.awt.event.ActionEvent evt) {
		if (!super.canProceed()) {
			return;
		}
		// runQuery reruns the stored query with the same payment id, so only this payment's
		// retentions come back.
		Collection data = dao
				.runQuery(retencoesQuery);
		retencoes.clear();
		retencoes.addAll(data);
		// The list now matches what the database holds, so the dialog is marked unmodified.
		super.setModified(Boolean.FALSE);
		mensagemField
				.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
	}

	/**
	 * The view row is converted to a model index because the row sorter may reorder rows. The
	 * deletion goes through dao, and the message asks for Salvar to make it take effect or
	 * Atualizar to cancel it.
	 */
	private void removeSelected(java.awt.event.ActionEvent evt) {
		if (!super.canProceed()) {
			return;
		}

		Retencao entity = retencoes
				.get(table.convertRowIndexToModel(table
						.getSelectedRow()));
		// dao.delete works on its current retention, so that must be set to the chosen row first.
		dao.setRetencao(entity);
		dao.delete();
		// Removing from the observable list drops the row from the table at once, ahead of any
		// save.
		retencoes.remove(entity);
		super.setModified(Boolean.TRUE);
		mensagemField
				.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
	}

	/**
	 * The new retention is linked to this dialog's payment and appended as the last row. For
	 * example, with 4 rows present the new one becomes index 4 and is selected and scrolled into
	 * view.
	 */
	private void addNew(java.awt.event.ActionEvent evt) {
		if (!canProceed()) {
			return;
		}

		// The fresh Retencao becomes dao's current retention. It has no id yet, so the selection
		// listener leaves it current when its row is selected below.
		dao.setRetencao(new Retencao());
		dao.assignPagamento(pagamento);
		retencoes.add(dao.getRetencao());
		// The new row is the last model index; converting it to a view index finds where the
		// sorter placed it.
		final int row = table.convertRowIndexToView(retencoes.size() - 1);
		// Selecting the row fires the selection listener and turns on the field bindings, which
		// now write into the new retention.
		table.setRowSelectionInterval(row, row);
		table.scrollRectToVisible(table.getCellRect(
				row, 0, true));
		// Set only after the selection, because the selection listener has just cleared the flag.
		super.setModified(Boolean.TRUE);
		mensagemField
				.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
	}

	/**
	 * Validates and writes dao's current retention, then reloads the list. Every failure branch
	 * also clears the modified flag, logs, reports and reloads, so the table always ends up
	 * showing the query's result.
	 */
	private void save(ActionEvent event) {
		try {
			// The selection listener clears dao's retention when a saved row (one with an id) is
			// selected, so the selected row is taken here. A row just added by addNew has no id
			// and stays the current one.
			if (dao.getRetencao() == null) {
				Retencao retencao = retencoes.get(table
								.convertRowIndexToModel(table
										.getSelectedRow()));
				dao.setRetencao(retencao);
			}
			
			// validate returns an error text or null. Any text stops the save before anything is
			// written.
			String s = dao.validate();
			
			if(s!=null){
				JOptionPane.showMessageDialog(RetencaoFrame.this,
						s, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
				return;
			}

			// Writes dao's current retention; the catch branches below are where a failed write
			// ends up.
			dao.save();
			super.setModified(Boolean.FALSE);

			// refresh receives a null event, which it never reads.
			refresh(null);
			mensagemField.setText("Transação concluída com sucesso.");
		} catch (RollbackException e) {
			// After a rollback, mergeRetencoes opens a new transaction and replaces the listed
			// rows with managed copies before the list is reloaded.
			logger.error(
					getClass().getName() + " - metodo jBtSalvarActionPerformed",
					e);
			errorReporter.report(
					getClass().getName() + " - metodo jBtSalvarActionPerformed",
					e);
			mergeRetencoes();
			// Every outcome clears the modified flag before refresh, which returns early whenever
			// canProceed refuses.
			super.setModified(Boolean.FALSE);
			refresh(null);
			mensagemField.setText("Não foi possível efetivar operação.");
		} catch (PersistenceException e) {
			// The duplicate message appears only when the direct cause is exactly Hibernate's
			// ConstraintViolationException. Subclasses and deeper causes fall through to the
			// generic message.
			if (e.getCause().getClass()
					.equals(ConstraintViolationException.class)) {
				JOptionPane
						.showMessageDialog(
								this,
								"Atenção! Você está duplicando um registro já cadastrado.",
								"Duplicação não permitida...",
								JOptionPane.ERROR_MESSAGE);
			}
			super.setModified(Boolean.FALSE);
			refresh(null);
			logger.error(
					getClass().getName() + " - metodo jBtSalvarActionPerformed",
					e);
			errorReporter.report(
					getClass().getName() + " - metodo jBtSalvarActionPerformed",
					e);
			mensagemField.setText("Não foi possível efetivar operação.");
		} catch (Exception e) {
			// Any other failure gets the same cleanup as a persistence error, but without a dialog
			// box.
			super.setModified(Boolean.FALSE);
			refresh(null);
			logger.error(
					getClass().getName() + " - metodo jBtSalvarActionPerformed",
					e);
			errorReporter.report(
					getClass().getName() + " - metodo jBtSalvarActionPerformed",
					e);
			mensagemField.setText("Não foi possível efetivar operação.");
		}
	}

	/**
	 * The host frame is disposed, and the instance cleared, only when canProceed allows it.
	 */
	private void close(ActionEvent evt) {
		if (super.canProceed()) {
			RetencaoFrame.instance = null;
			super.getParentFrame().dispose();
		}
	}

	/**
	 * A new CashCellRenderer replaces the one on the Valor column. Column 3 is fixed because
	 * reordering is off.
	 */
	private void resetCellRenderer(KeyEvent evt) {
		table.getColumnModel().getColumn(3).setCellRenderer(
				new CashCellRenderer());
	}

	/**
	 * Widths follow the column order of the table binding: Código, Pagamento, Tipo, Valor.
	 */
	private void configureColumns() {
		// Preferred widths of 60, 230, 200 and 80 add up to 570 pixels; the table may still
		// stretch or shrink them.
		table.getColumnModel().getColumn(0).setPreferredWidth(60);
		table.getColumnModel().getColumn(1).setPreferredWidth(230);
		table.getColumnModel().getColumn(2).setPreferredWidth(200);
		table.getColumnModel().getColumn(3).setPreferredWidth(80);

		// MergeCellRenderer goes on every column whose renderer is not a CashCellRenderer, which
		// means all columns except Valor.
		final MergeCellRenderer mesclar = new MergeCellRenderer();
		// Model and view column counts agree here, because columns are never hidden and cannot be
		// reordered.
		for (int i = 0; i < table.getModel().getColumnCount(); i++) {
			if (!(table.getColumnModel().getColumn(i).getCellRenderer() instanceof CashCellRenderer)) {
				table.getColumnModel().getColumn(i).setCellRenderer(mesclar);
			}
		}
	}

	/**
	 * Gives code outside this class access to the base dialog's parent frame.
	 */
	public JFrame getFrame() {
		return super.getParentFrame();
	}

	/**
	 * This handles closing through the window's own close control, which does not pass through
	 * close().
	 */
	@Override
	public void initialize() {
		super.getParentFrame().addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent evt) {
				RetencaoFrame.instance = null;
			}
		});
	}

	/**
	 * A non-empty selection marks the dialog unmodified. When the row has an id, dao's current
	 * retention is cleared so that save works on the selected row.
	 */
	public void registerSelectionListener() {
		final ListSelectionModel rowSM = table.getSelectionModel();
		rowSM.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Intermediate events fire while a selection is being dragged or changed; only the
				// final one is acted on.
				if (e.getValueIsAdjusting()) {
					return;
				}

				if (!((ListSelectionModel) e.getSource()).isSelectionEmpty()) {
					// Selecting any row clears the modified flag, including a row just created;
					// addNew sets the flag again afterwards.
					setModified(Boolean.FALSE);
					// The row index comes from the view and column 0 is Código; no model
					// conversion is needed to read the id shown in that row.
					Integer id = (Integer) table.getValueAt(
							table.getSelectedRow(), 0);
					// A null id marks the row that addNew has just created, so dao keeps that new
					// retention as its current one.
					if (id != null) {
						// With dao's retention cleared, save falls back to the selected row.
						dao.setRetencao(null);
					}					
				}
			}
		});
	}
	
	// Opens a new transaction and reattaches the listed entities after a rollback.
	private void mergeRetencoes() {
		// The rolled-back transaction is over, so a new one is begun before merging; later edits
		// and saves run inside it.
		dao.getEntityManager().getTransaction().begin();
		List<Retencao> merged = new ArrayList<Retencao>(
				retencoes.size());
		for (Retencao retencao : retencoes) {
			// Each merge returns the managed copy in list order. For example, with 3 rows listed,
			// three merge calls yield three copies, which replace the originals at the same
			// positions.
			merged.add(dao.getEntityManager().merge(retencao));
		}
		// merge returns managed copies and leaves its arguments detached. Swapping the copies into
		// the same list keeps the table bound to entities the new transaction tracks.
		retencoes.clear();
		retencoes.addAll(merged);
	}
}
