/*
 * Shows, in a Swing dialog, the liquidation reversal records (LiquidacaoEstorno) of one Empenho
 * and lets the user create, remove, reload and save them. The constructor checks the empenho and
 * begins a transaction on the manager's EntityManager. It then loads the records into an
 * observable list, binds that list to the table and binds the form fields to the selected row. The
 * list estornos, the manager's current LiquidacaoEstorno and the static instance are state shared
 * across the button handlers. Novo and Remover only change the list and enter editing mode; Salvar
 * validates and saves, then reloads through atualizarEstornos, and on a rollback first re-attaches
 * the records in a new transaction.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import br.gov.pi.tce.sagres.entity.v2012.Empenho;
import br.gov.pi.tce.sagres.entity.v2012.LiquidacaoEstorno;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.persistence.LiquidacaoEstornoManager;
import br.gov.pi.tce.sagres.utils.BaseDialog;
import br.gov.pi.tce.sagres.utils.CashCellRenderer;
import br.gov.pi.tce.sagres.utils.CurrencyConverter;
import br.gov.pi.tce.sagres.utils.DateCellRenderer;
import br.gov.pi.tce.sagres.utils.ErrorReporter;
import br.gov.pi.tce.sagres.utils.MergeCellRenderer;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Beans;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.persistence.Query;
import javax.swing.GroupLayout;
import javax.swing.JButton;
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
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;
import org.jdesktop.swingx.JXDatePicker;

/**
 * Janela para manipulação dos registros de estorno de liquidação.
 * 
 */
public class LiquidacaoEstornoDialog extends BaseDialog
{

	/**
	 * Holds the EntityManager and the current LiquidacaoEstorno; every persistence step in this
	 * dialog goes through it, and it is also handed to BaseDialog.configure.
	 */
	private LiquidacaoEstornoManager			manager		= new LiquidacaoEstornoManager();
	private Logger							logger		= Logger.getLogger(LiquidacaoEstornoDialog.class);
	/**
	 * Built during field initialisation, so MainFrame.unidadeGestora must already be non-null when
	 * the dialog is constructed, or getDescricao throws a NullPointerException.
	 */
	private ErrorReporter						errorLogger	= new ErrorReporter(
																MainFrame.unidadeGestora.getDescricao());
	/**
	 * Set on the valorField binding to convert between the valorEstorno property and the field's
	 * text.
	 */
	private CurrencyConverter					converter		= new CurrencyConverter();
	/**
	 * The commitment whose reversals are listed; fixed at construction, non-null, and used both in
	 * the JPQL filter and in manager.startNew.
	 */
	private Empenho							empenho;

	/**
	 * Public static handle set by the constructor and cleared by fecharJanela or the
	 * window-closing listener; a second dialog built while one is open overwrites it.
	 */
	public static LiquidacaoEstornoDialog	instance		= null;

	private CashCellRenderer					cashRenderer;
	private DateCellRenderer					dateRenderer;
	private JLabel							lblNumeroEstorno;
	private JButton							btnAtualizar;
	private JButton							btnFechar;
	private JButton							btnNovo;
	private JButton							btnRemover;
	private JButton							btnSalvar;
	private JXDatePicker						dataPicker;
	private JLabel							lblValor;
	private JLabel							lblData;
	private JLabel							lblDescricao;
	private JLabel							lblEmpenho;
	private JPanel							dadosPanel;
	private JScrollPane						tableScrollPane;
	private JScrollPane						descricaoScroll;
	private JTextArea						descricaoArea;
	private JTextField						empenhoField;
	private JTextField						mensagemField;
	private JTextField						numeroEstornoField;
	private JTextField						valorField;
	/**
	 * Observable list that backs the table through the JTableBinding, so adding, removing or
	 * clearing entries changes the rows at once; its indices are model indices, not view indices.
	 */
	private List<LiquidacaoEstorno>			estornos;
	private JTable							table;
	/**
	 * Kept so that atualizarEstornos can rerun the same JPQL; null at design time.
	 */
	private Query							query;
	/**
	 * Collects the form-field bindings, which take effect together when bind is called at the end
	 * of initData.
	 */
	private BindingGroup					bindingGroup;

	/**
	 * Builds the dialog for the given empenho; the steps after super must run in this order
	 * because configureColumnWidths and the listeners use the table that initData creates.
	 */
	public LiquidacaoEstornoDialog(Empenho empenho, JFrame frame, java.awt.Frame parent, boolean modal)
	{

		// Delega a chamada para o construtor da classe pai.
		super(parent, modal);

		// Checked before anything else because initData concatenates the empenho's id into the
		// query.
		if (empenho == null)
		{
			throw new IllegalArgumentException("O empenho não pode ser nulo.");
		}

		this.empenho = empenho;

		// Inicia a transação.
		manager.getEntityManager().getTransaction().begin();

		// Runs after the transaction has begun, so the records are loaded inside it, and before
		// configure, which receives the manager.
		initData();

		// Associa a instância de estornos de liquidação no singleton.
		instance = this;

		// Inicializa a classe pai.
		super.configure(frame, manager);

		// Calcula a largura / preferredSize das colunas.
		configureColumnWidths();

		// Adiciona o listener de seleção da tabela de estornos.
		bindSelectionListener();

		// Registered on the window returned by getWindow, so closing from the title bar also
		// clears instance.
		bindWindowListener();
	}

	/**
	 * Runs the query, creates every component, wires the bindings and listeners, lays out the
	 * dialog and centres it on screen.
	 */
	private void initData()
	{
		bindingGroup = new BindingGroup();

		// At design time no query is made and the table shows an empty list; otherwise the inner
		// join fetch loads each record's empenho with it, which the Empenho column and
		// empenhoField read.
		query = Beans.isDesignTime() ? null : manager.getEntityManager()
				.createQuery(
						"SELECT g FROM LiquidacaoEstorno g inner join fetch g.empenho WHERE g.empenho.idEmpenhos = "
								+ empenho.getIdEmpenhos());

		// The result list is wrapped as observable so the table binding sees later add, remove and
		// clear calls.
		estornos = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(query
				.getResultList());

		dateRenderer = new DateCellRenderer();
		cashRenderer = new CashCellRenderer() ;
		tableScrollPane = new JScrollPane();
		table = new JTable();
		btnNovo = new JButton();
		btnRemover = new JButton();
		btnAtualizar = new JButton();
		btnSalvar = new JButton();
		btnFechar = new JButton();
		dadosPanel = new JPanel();
		empenhoField = new JTextField();
		lblValor = new JLabel();
		valorField = new JTextField();
		lblNumeroEstorno = new JLabel();
		numeroEstornoField = new JTextField();
		lblDescricao = new JLabel();
		lblData = new JLabel();
		lblEmpenho = new JLabel();
		dataPicker = new JXDatePicker();
		descricaoScroll = new JScrollPane();
		descricaoArea = new JTextArea();
		mensagemField = new JTextField();

		dateRenderer.setText("dateCellRenderer1");

		cashRenderer.setText("cashCellRenderer1");

		// Closing from the title bar disposes the dialog; clearing instance is left to the
		// listener added by bindWindowListener.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

		// With a row sorter the view order may differ from the list order, which is why every
		// lookup from a selected row goes through convertRowIndexToModel and novoEstorno uses
		// convertRowIndexToView.
		table.setAutoCreateRowSorter(true);
		table.getTableHeader().setReorderingAllowed(false);

		// Defines four columns in fixed order: 0 number, 1 date, 2 empenho, 3 value. The renderer
		// setup, configureColumnWidths and the selection listener address columns by these
		// indices. All columns are read-only, so edits happen only in the form below.
		JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE,
				estornos, table);
		JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty
				.create("${numeroEstorno}"));
		columnBinding.setColumnName("No. Estorno");
		columnBinding.setColumnClass(String.class);
		columnBinding.setEditable(false);
		columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${dataEstorno}"));
		columnBinding.setColumnName("Data");
		columnBinding.setColumnClass(Date.class);
		columnBinding.setEditable(false);
		columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${empenho}"));
		columnBinding.setColumnName("Empenho");
		columnBinding.setColumnClass(Empenho.class);
		columnBinding.setEditable(false);
		columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${valorEstorno}"));
		columnBinding.setColumnName("Valor Estorno");
		columnBinding.setColumnClass(BigDecimal.class);
		columnBinding.setEditable(false);
		// The table binding joins the group but is also bound immediately, so the table's
		// selectedElement exists before the field bindings that read it are bound.
		bindingGroup.addBinding(jTableBinding);
		jTableBinding.bind();

		// Single selection keeps selectedElement to one record, which all the form bindings read.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tableScrollPane.setViewportView(table);
		// These renderers must be set before configureColumnWidths runs, because it skips columns
		// that already have a date or cash renderer.
		table.getColumnModel().getColumn(1).setCellRenderer(dateRenderer);
		table.getColumnModel().getColumn(3).setCellRenderer(cashRenderer);

		btnNovo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/novo.png"))); // NOI18N
		btnNovo.setMnemonic(KeyEvent.VK_F7);
		btnNovo.setText("<html>Novo - <u>F7</u></html>");
		btnNovo.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				novoEstorno(evt);
			}
		});

		btnRemover.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/remover.png"))); // NOI18N
		btnRemover.setText("Remover");
		btnRemover.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				removerEstorno(evt);
			}
		});

		btnAtualizar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/atualizar.png"))); // NOI18N
		btnAtualizar.setMnemonic(KeyEvent.VK_F5);
		btnAtualizar.setText("<html>Atualizar - <u>F5</u></html>");
		btnAtualizar.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				atualizarEstornos(evt);
			}
		});

		btnSalvar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/salvar.png"))); // NOI18N
		btnSalvar.setMnemonic(KeyEvent.VK_F12);
		btnSalvar.setText("<html>Salvar- <u>F12</u></html>");
		btnSalvar.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				salvarEstorno(evt);
			}
		});

		btnFechar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
		btnFechar.setMnemonic(KeyEvent.VK_F4);
		btnFechar.setText("<html>Fechar - <u>F4</u></html>");
		btnFechar.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				fecharJanela(evt);
			}
		});

		dadosPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory
				.createLineBorder(new java.awt.Color(0, 0, 0)), "Dados do Estorno da Liquidação")); // NOI18N

		// The empenho number is shown but cannot be typed; the field has no enabled binding,
		// unlike the other fields.
		empenhoField.setEditable(false);

		// Each form binding is READ_WRITE on the table's selectedElement, so typing in a field
		// writes straight into the selected entity in the list and no separate copy step exists.
		Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table,
				ELProperty.create("${selectedElement.empenho.numeroEmpenho}"), empenhoField,
				BeanProperty.create("text"));
		bindingGroup.addBinding(binding);

		lblValor.setText("Valor: R$");

		// The value field goes through the converter, so its text and the entity's valorEstorno
		// are translated both ways.
		binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table,
				ELProperty.create("${selectedElement.valorEstorno}"), valorField, BeanProperty.create("text"));
		binding.setConverter(converter);
		bindingGroup.addBinding(binding);

		// Enabled only while a row is selected; with an empty selection the value, number, date
		// and description fields are all disabled by the matching bindings.
		binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table,
				ELProperty.create("${selectedElement != null}"), valorField, BeanProperty.create("enabled"));
		bindingGroup.addBinding(binding);

		// Each key release in the value field puts a fresh CashCellRenderer on column 3, as
		// resetCashRenderer shows.
		valorField.addKeyListener(new java.awt.event.KeyAdapter()
		{
			public void keyReleased(java.awt.event.KeyEvent evt)
			{
				resetCashRenderer(evt);
			}
		});

		lblNumeroEstorno.setText("No. Estorno:");

		binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table,
				ELProperty.create("${selectedElement.numeroEstorno}"), numeroEstornoField,
				BeanProperty.create("text"));
		bindingGroup.addBinding(binding);

		binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table,
				ELProperty.create("${selectedElement != null}"), numeroEstornoField, BeanProperty.create("enabled"));
		bindingGroup.addBinding(binding);

		lblDescricao.setText("Descrição:");

		lblData.setText("Data:");

		lblEmpenho.setText("Empenho:");

		// The picker both shows and parses dates in day/month/year form.
		dataPicker.setFormats(new String[] { "dd/MM/yyyy" });

		binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table,
				ELProperty.create("${selectedElement.dataEstorno}"), dataPicker, BeanProperty.create("date"));
		bindingGroup.addBinding(binding);

		binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table,
				ELProperty.create("${selectedElement != null}"), dataPicker, BeanProperty.create("enabled"));
		bindingGroup.addBinding(binding);

		// Each picker action puts a fresh DateCellRenderer on column 1.
		dataPicker.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				resetDateRenderer(evt);
			}
		});

		descricaoArea.setColumns(20);
		descricaoArea.setLineWrap(true);
		descricaoArea.setRows(5);
		descricaoArea.setWrapStyleWord(true);

		binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table,
				ELProperty.create("${selectedElement.descricao}"), descricaoArea, BeanProperty.create("text"));
		bindingGroup.addBinding(binding);

		binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, table,
				ELProperty.create("${selectedElement != null}"), descricaoArea, BeanProperty.create("enabled"));
		bindingGroup.addBinding(binding);

		descricaoScroll.setViewportView(descricaoArea);

		GroupLayout dadosPanelLayout = new GroupLayout(dadosPanel);
		dadosPanel.setLayout(dadosPanelLayout);
		dadosPanelLayout.setHorizontalGroup(dadosPanelLayout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				dadosPanelLayout
						.createSequentialGroup()
						.addContainerGap()
						.addGroup(dadosPanelLayout
								.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(lblDescricao)
								.addGroup(dadosPanelLayout.createParallelGroup(
										GroupLayout.Alignment.TRAILING).addComponent(lblEmpenho)
										.addComponent(lblData)))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(dadosPanelLayout
								.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(descricaoScroll, GroupLayout.DEFAULT_SIZE, 584,
										Short.MAX_VALUE)
								.addGroup(GroupLayout.Alignment.TRAILING, dadosPanelLayout
										.createSequentialGroup()
										.addGroup(dadosPanelLayout
												.createParallelGroup(GroupLayout.Alignment.TRAILING)
												.addComponent(dataPicker, GroupLayout.Alignment.LEADING,
														GroupLayout.DEFAULT_SIZE, 163,
														Short.MAX_VALUE)
												.addComponent(empenhoField, GroupLayout.DEFAULT_SIZE, 163,
														Short.MAX_VALUE))
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(lblNumeroEstorno)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(numeroEstornoField, GroupLayout.PREFERRED_SIZE, 115,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(lblValor)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(valorField, GroupLayout.PREFERRED_SIZE, 128,
												GroupLayout.PREFERRED_SIZE)))
						.addContainerGap()));
		dadosPanelLayout.setVerticalGroup(dadosPanelLayout.createParallelGroup(
				GroupLayout.Alignment.LEADING).addGroup(
				dadosPanelLayout
						.createSequentialGroup()
						.addGroup(dadosPanelLayout
								.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(valorField,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE).addComponent(lblValor)
								.addComponent(lblEmpenho)
								.addComponent(empenhoField, GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE)
								.addComponent(lblNumeroEstorno).addComponent(numeroEstornoField))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(dadosPanelLayout
								.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(lblData, GroupLayout.DEFAULT_SIZE,
										GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(dataPicker,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(dadosPanelLayout
								.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(lblDescricao)
								.addComponent(descricaoScroll, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)).addContainerGap()));

		// Read-only red status line that every action overwrites with its hint or result.
		mensagemField.setEditable(false);
		mensagemField.setForeground(new java.awt.Color(255, 0, 0));

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout
				.setHorizontalGroup(layout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(layout
								.createSequentialGroup()
								.addContainerGap()
								.addGroup(layout
										.createParallelGroup(GroupLayout.Alignment.LEADING)
										.addComponent(tableScrollPane, GroupLayout.DEFAULT_SIZE, 693,
												Short.MAX_VALUE)
										.addGroup(layout
												.createSequentialGroup()
												.addComponent(btnNovo,
														GroupLayout.PREFERRED_SIZE, 123,
														GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
												.addComponent(btnRemover,
														GroupLayout.PREFERRED_SIZE, 114,
														GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
												.addComponent(btnAtualizar, GroupLayout.DEFAULT_SIZE, 157,
														Short.MAX_VALUE)
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(btnSalvar,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(btnFechar,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE))
										.addComponent(dadosPanel, GroupLayout.DEFAULT_SIZE,
												GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.addComponent(mensagemField, GroupLayout.DEFAULT_SIZE, 693,
												Short.MAX_VALUE)).addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap()
						.addComponent(tableScrollPane, GroupLayout.PREFERRED_SIZE,
								127, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(mensagemField, GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(dadosPanel, GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE,
								Short.MAX_VALUE)
						.addGroup(layout
								.createParallelGroup(GroupLayout.Alignment.BASELINE, false)
								.addComponent(btnNovo,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE).addComponent(btnRemover)
								.addComponent(btnAtualizar,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addComponent(btnFechar,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addComponent(btnSalvar,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)).addContainerGap()));

		// Activates all the form bindings at once, after every binding has been added.
		bindingGroup.bind();

		// Sizes the dialog and centres it, for example a 720x500 window on a 1366x768 screen lands
		// at (323, 134).
		pack();
		Dimension tela = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension janela = getSize();
		setLocation((tela.width - janela.width) / 2, (tela.height - janela.height) / 2);
	}

	/**
	 * Método executado ao clicar em 'novo' para inserir um novo registro de
	 * estorno.
	 */
	private void novoEstorno(java.awt.event.ActionEvent evt)
	{
		// Nothing is created unless canProceed allows it.
		if (!canProceed())
		{
			return;
		}

		// Gera um novo registro de estorno no manager, associando o empenho.
		manager.setLiquidacaoEstorno(new LiquidacaoEstorno());
		// The new, empty entity is placed in the manager first, so startNew acts on it with this
		// dialog's empenho.
		manager.startNew(empenho);

		// Adiciona o novo registro a visão.
		estornos.add(manager.getLiquidacaoEstorno());

		// Seleciona o novo estorno criado na tabela.
		int row = table.convertRowIndexToView(estornos.size() - 1);
		// The new record was appended at model index size - 1, for example 3 when three rows
		// existed, and the sorter may show it at another view row. Selecting it fires the
		// selection listener, which turns editing off, so editing is turned on only afterwards.
		table.setRowSelectionInterval(row, row);
		table.scrollRectToVisible(table.getCellRect(row, 0, true));

		// Habilita / Desabilita botões.
		super.setEditing(true);

		// Atualizar cancels because atualizarEstornos reloads the list from the query, dropping
		// the unsaved row.
		mensagemField
				.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
	}

	/**
	 * Método executado ao clicar em 'remover'.
	 */
	private void removerEstorno(java.awt.event.ActionEvent evt)
	{
		// Verifica se o usuário pode remover o estorno.
		if (!super.canProceed())
		{
			return;
		}

		// Seleciona entidade para remoção.
		LiquidacaoEstorno entity = estornos.get(table.convertRowIndexToModel(table.getSelectedRow()));
		// The selected view row is converted to a list index, and that entity becomes the
		// manager's current one before delete is called on the manager.
		manager.setLiquidacaoEstorno(entity);

		// Remove o estorno conforme seleção.
		manager.delete();
		// Removing it from the observable list takes the row out of the table at once, while the
		// message tells the user that Salvar completes the removal and Atualizar cancels it.
		estornos.remove(entity);

		// Habilita/Desabilita botões.
		super.setEditing(true);

		mensagemField
				.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
	}

	/**
	 * Método executado ao clicar em 'atualizar'.
	 */
	private void atualizarEstornos(java.awt.event.ActionEvent evt)
	{
		// Verifica se o usuário pode atualizar os estornos.
		if (!super.canProceed())
		{
			return;
		}

		// Executa a consulta na base para atualizar a visão.
		Collection collection = manager.runQuery(query);
		estornos.clear();
		estornos.addAll(collection);

		// Habilita/Desabilita botões.
		super.setEditing(false);

		mensagemField
				.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
	}

	/**
	 * Método executado ao clicar em 'salvar'.
	 */
	private void salvarEstorno(java.awt.event.ActionEvent evt)
	{
		try
		{
			// When the manager holds no entity, for example after the selection listener cleared
			// it, the selected table row is saved instead; this path needs a row to be selected.
			if (manager.getLiquidacaoEstorno() == null)
			{
				LiquidacaoEstorno estorno = estornos
						.get(table.convertRowIndexToModel(table.getSelectedRow()));
				manager.setLiquidacaoEstorno(estorno);
			}

			// A non-null message means invalid data: it is shown and the method returns with
			// editing mode unchanged, so the user can correct the fields.
			String message = manager.validate();

			if (message != null)
			{
				JOptionPane.showMessageDialog(this, message, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
				return;
			}

			// After saving, editing is turned off and the list is reloaded from the database.
			manager.save();
			// Habilita/desabilita botões.
			super.setEditing(false);
			// Edit mode is turned off before the reload, which passes through canProceed inside
			// atualizarEstornos.
			atualizarEstornos(null);
			// Written after the reload because atualizarEstornos overwrites the status line with
			// its own hint.
			mensagemField.setText("Transação concluída com sucesso.");
		}
		catch (javax.persistence.RollbackException e)
		{
			// RollbackException extends PersistenceException, so this clause must come before the
			// PersistenceException one to be reached.
			logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
			errorLogger.report(getClass().getName()
					+ " - metodo jBtSalvarActionPerformed", e);
			// Opens a new transaction and replaces each list entry with its merged instance before
			// the list is reloaded.
			mergeEstornos();
			// Habilita/desabilita botões.
			super.setEditing(false);
			atualizarEstornos(null);
			mensagemField.setText("Não foi possível efetivar operação.");
		}
		catch (javax.persistence.PersistenceException e)
		{

			// The class is compared for equality, so only an exact ConstraintViolationException
			// cause shows the duplicate warning; other causes are only logged and reported.
			if (e.getCause().getClass().equals(ConstraintViolationException.class))
			{
				JOptionPane
						.showMessageDialog(
								this,
								"Atenção! Você está duplicando um registro já cadastrado.",
								"Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
			}

			// Habilita/desabilita botões.
			super.setEditing(false);
			atualizarEstornos(null);
			logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
			errorLogger.report(getClass().getName()
					+ " - metodo jBtSalvarActionPerformed", e);
			mensagemField.setText("Não foi possível efetivar operação.");
		}
		catch (Exception e)
		{
			// Habilita/desabilita botões.
			super.setEditing(false);
			// Any other failure gets the same treatment: editing off, list reloaded, error logged
			// and reported, failure message shown.
			atualizarEstornos(null);
			logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
			errorLogger.report(getClass().getName()
					+ " - metodo jBtSalvarActionPerformed", e);
			mensagemField.setText("Não foi possível efetivar operação.");
		}
	}

	/**
	 * Método executado ao clicar em 'fechar'.
	 */
	private void fecharJanela(java.awt.event.ActionEvent evt)
	{
		// The dialog stays open when canProceed returns false; otherwise instance is cleared
		// before disposing.
		if (super.canProceed())
		{
			instance = null;
			dispose();
		}
	}

	/**
	 * Método executado ao clicar no DatePicker para redefinir o renderer.
	 */
	private void resetDateRenderer(java.awt.event.ActionEvent evt)
	{
		// Replaces the column-1 renderer with a new instance on each call, so the dateRenderer
		// field is no longer the one in use after the first call.
		table.getColumnModel().getColumn(1).setCellRenderer(new DateCellRenderer());
	}

	/**
	 * Método executado ao digitar no valor, para redefinir o renderer.
	 */
	private void resetCashRenderer(java.awt.event.KeyEvent evt)
	{
		// Same pattern for column 3, replacing the cashRenderer instance set in initData.
		table.getColumnModel().getColumn(3).setCellRenderer(new CashCellRenderer());
	}

	/**
	 * Método que determina a largura preferida de cada coluna na tabela de
	 * estornos de liquidação.
	 */
	private void configureColumnWidths()
	{

		// Preferred widths for the four bound columns; the empenho column gets the most room.
		table.getColumnModel().getColumn(0).setPreferredWidth(80);
		table.getColumnModel().getColumn(1).setPreferredWidth(80);
		table.getColumnModel().getColumn(2).setPreferredWidth(250);
		table.getColumnModel().getColumn(3).setPreferredWidth(90);

		MergeCellRenderer mergeRenderer = new MergeCellRenderer();
		// Columns with no renderer return null from getCellRenderer, and null is not an instance
		// of either class, so columns 0 and 2 get the single shared MergeCellRenderer while
		// columns 1 and 3 keep their date and cash renderers.
		for (int i = 0; i < table.getModel().getColumnCount(); i++)
		{
			if (!(table.getColumnModel().getColumn(i).getCellRenderer() instanceof DateCellRenderer)
					&& !(table.getColumnModel().getColumn(i).getCellRenderer() instanceof CashCellRenderer))
			{
				table.getColumnModel().getColumn(i).setCellRenderer(mergeRenderer);
			}
		}

	}

	/**
	 * Método que adiciona um listener para a seleção de estornos na tabela,
	 * desabilitando a edição e descartando o estorno do manager quando outro
	 * registro é selecionado.
	 */
	public void bindSelectionListener()
	{
		// The listener is added to the table's own selection model, so it also fires for rows
		// selected by code, such as in novoEstorno.
		ListSelectionModel rowSM = table.getSelectionModel();
		rowSM.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				// Intermediate events of a drag or multi-step change are skipped, so the logic
				// runs once per settled selection.
				if (e.getValueIsAdjusting())
				{
					return;
				}

				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				// Clearing the selection leaves editing mode and the manager's entity untouched.
				if (!lsm.isSelectionEmpty())
				{

					// Any new selection turns editing off, which is why novoEstorno turns it back
					// on after selecting its row.
					setEditing(false);

					// Compara o número do estorno selecionado com o do estorno
					// já associado no manager; se os valores forem diferentes,
					// o estorno do manager é descartado.
					String numero = (String) table.getValueAt(table.getSelectedRow(), 0);
					// getValueAt takes a view row, so column 0 of the visible selected row is
					// compared. If the manager holds reversal "12" and the user selects "15", the
					// manager's entity is cleared and salvarEstorno falls back to the selected
					// row. An entity with a null number, such as a new one still unfilled, is
					// kept.
					if (manager.getLiquidacaoEstorno() != null
							&& manager.getLiquidacaoEstorno().getNumeroEstorno() != null
							&& !manager.getLiquidacaoEstorno().getNumeroEstorno().equals(numero))
					{
						manager.setLiquidacaoEstorno((LiquidacaoEstorno) null);
					}
				}
			}
		});
	}

	/**
	 * Método que adiciona um listener para o evento de fechar esta janela.
	 * Quando esta janela for fechada (close) o singleton será zerado.
	 */
	public void bindWindowListener()
	{
		// Covers closing from the title bar; the dialog is disposed by DISPOSE_ON_CLOSE, so this
		// listener only clears instance.
		super.getWindow().addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent evt)
			{
				instance = null;
			}
		});
	}

	/**
	 * Método que inicia uma nova transação e reassocia os estornos de
	 * liquidação ao EntityManager.
	 */
	private void mergeEstornos()
	{
		// Begins a new transaction, then replaces each record with the instance that merge
		// returns.
		manager.getEntityManager().getTransaction().begin();
		List<LiquidacaoEstorno> merged = new ArrayList<LiquidacaoEstorno>(estornos.size());
		for (LiquidacaoEstorno estorno : estornos)
		{
			merged.add(manager.getEntityManager().merge(estorno));
		}
		estornos.clear();
		// Refilling in place keeps the list instance that the table binding observes.
		estornos.addAll(merged);
	}

}
