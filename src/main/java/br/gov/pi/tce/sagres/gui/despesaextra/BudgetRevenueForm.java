/*
 * A Swing dialog for entering budget revenue records (ReceitaOrcamentaria) for one reference
 * month. A table lists the month's records, and a detail panel edits the selected record through
 * Beans Binding. Queries fill observable lists with the records and with the revenue types,
 * revenue-code relationships and manager units shown in the combos, and these lists are always
 * refilled in place. EventRouter sends button and key events to handlers that check the competence
 * period and the inherited unsaved-changes guard. Those handlers stage work on the persistence
 * manager's current entity and mark the dialog modified until Save validates and persists it or
 * Refresh reloads it. The month arrows step between months 1 and 12 of currentYear.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import br.gov.pi.tce.sagres.entity.v2012.ReceitaOrcamentaria;
import br.gov.pi.tce.sagres.entity.v2012.RelacionamentoReceitaOrcamentaria;
import br.gov.pi.tce.sagres.entity.v2012.TipoReceitaLancada;
import br.gov.pi.tce.sagres.entity.v2012.UnidadeGestoraAdm;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.persistence.ReceitaOrcamentariaManager;
import br.gov.pi.tce.sagres.utils.BaseCrudDialog;
import br.gov.pi.tce.sagres.utils.CashCellRenderer;
import br.gov.pi.tce.sagres.utils.CurrencyConverter;
import br.gov.pi.tce.sagres.utils.ErrorReporter;
import br.gov.pi.tce.sagres.utils.MergeCellRenderer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.persistence.Query;
import javax.swing.BorderFactory;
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
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JComboBoxBinding;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Uses state inherited from BaseCrudDialog: currentMonth and currentYear, the modified flag read
 * by canProceed, and the query builders. The persistence manager's current entity is shared by the
 * New, Remove and Save handlers and the selection listener.
 */
public class BudgetRevenueForm extends BaseCrudDialog {

	/**
	 * Holds the single entity manager used by every query here, plus the current
	 * ReceitaOrcamentaria being created, deleted or saved.
	 */
	private ReceitaOrcamentariaManager persistence = new ReceitaOrcamentariaManager();
	private Logger logger = Logger.getLogger(BudgetRevenueForm.class);
	private ErrorReporter errorReporter = new ErrorReporter(MainFrame.unidadeGestora.getDescricao());
	/**
	 * Points at the open dialog from the end of construction until closeForm clears it.
	 */
	public static BudgetRevenueForm instance = null;
	private CurrencyConverter valueConverter = new CurrencyConverter();
	private CashCellRenderer cashRenderer;
	private JButton previousMonthButton;
	private JButton nextMonthButton;
	private JButton refreshButton;
	private JButton closeButton;
	private JButton newButton;
	private JButton removeButton;
	private JButton saveButton;
	private JComboBox searchFieldCombo;
	private JComboBox revenueCodeCombo;
	private JComboBox revenueTypeCombo;
	private JComboBox managerUnitCombo;
	private JLabel monthYearLabel;
	private JLabel competenceLabel;
	private JLabel valueLabel;
	private JLabel searchLabel;
	private JLabel competenceTitleLabel;
	private JLabel managerUnitLabel;
	private JPanel dataPanel;
	private JTextField searchField;
	private JTextField messageField;
	private JTextField valueField;
	/**
	 * Bound to the table in initComponents and never reassigned afterwards, so every reload clears
	 * and refills this same list.
	 */
	private List<ReceitaOrcamentaria> revenues;
	private List<RelacionamentoReceitaOrcamentaria> relationships;
	private List<TipoReceitaLancada> revenueTypes;
	private List<UnidadeGestoraAdm> managerUnits;
	private JScrollPane tableScrollPane;
	private JTable revenueTable;
	private JLabel revenueTypeLabel;
	private JLabel revenueCodeLabel;
	private Query revenueQuery;
	private Query relationshipQuery;
	private Query revenueTypeQuery;
	private Query managerUnitQuery;
	private BindingGroup bindingGroup;

	public BudgetRevenueForm(JDialog dialog) {
		// When MainFrame.unidadeGestora is null, month and year 0 are passed to the base dialog.
		super(MainFrame.unidadeGestora == null ? 0 : MainFrame.unidadeGestora.getMesReferencia(),
				MainFrame.unidadeGestora == null ? 0 : MainFrame.unidadeGestora.getAnoReferencia());

		if (!java.beans.Beans.isDesignTime()) {
			// The transaction is opened before initComponents runs its queries. This is skipped at
			// design time, where the lists stay empty.
			persistence.getEntityManager().getTransaction().begin();
		}
		initComponents();
		// Set before init and the column setup run.
		instance = this;
		super.init(dialog, persistence);
		initialize();
		configureColumns();
		addTableSelectionListener();
		
		// Only warns: the dialog still opens, but with no relationship rows the revenue-code combo
		// has nothing to offer.
		if(!super.hasRecords(persistence, "RelacionamentoReceitaOrcamentaria")) {
			JOptionPane.showMessageDialog(this, "Atenção! Para efetuar um lançamento de receita orçamentária, verifique se já foi cadastrado\n"
					+ "no mínimo uma associação entre os códigos de receita da TCE/UG.", "Dependências não satisfeitas...", JOptionPane.ERROR_MESSAGE);
		}
	}

	private void initComponents() {
		bindingGroup = new BindingGroup();
		// The inner fetch join drops records that have no relationship. The left fetch join keeps
		// records whose tipoReceitaLancada is null and loads both associations in the same query.
		revenueQuery = super.buildQuery(persistence, "ReceitaOrcamentaria", 
				" inner join fetch entity.relacionamentoReceitaOrcamentaria left join fetch entity.tipoReceitaLancada ",
				Boolean.FALSE);
		// The list is made observable so the table binding sees the adds and removes made later by
		// the handlers.
		revenues = java.beans.Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections
				.observableList(revenueQuery.getResultList());
		revenueTypeQuery = java.beans.Beans.isDesignTime() ? null : persistence.getEntityManager().createQuery(
				"SELECT g FROM TipoReceitaLancada g order by numero");
		revenueTypes = java.beans.Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections
				.observableList(revenueTypeQuery.getResultList());
		// Fetches each relationship's TCE code and elencoConta eagerly, ordered by the UG code,
		// for display in the revenue-code combo.
		relationshipQuery = persistence
				.getEntityManager()
				.createQuery(
						"SELECT g FROM RelacionamentoReceitaOrcamentaria g inner join fetch g.codigoReceitaOrcamentaria inner join fetch g.elencoConta order by g.numeroReceitaOrcamentariaUG");
		relationships = java.beans.Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections
				.observableList(relationshipQuery.getResultList());
		cashRenderer = new CashCellRenderer();
		managerUnitQuery = java.beans.Beans.isDesignTime() ? null : persistence.getEntityManager().createQuery(
				"Select ap from UnidadeGestoraAdm ap order by descricao");
		managerUnits = java.beans.Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections
				.observableList(managerUnitQuery.getResultList());
		tableScrollPane = new JScrollPane();
		revenueTable = new JTable();
		saveButton = new JButton();
		refreshButton = new JButton();
		newButton = new JButton();
		removeButton = new JButton();
		closeButton = new JButton();
		dataPanel = new JPanel();
		valueLabel = new JLabel();
		revenueTypeLabel = new JLabel();
		revenueTypeCombo = new JComboBox();
		valueField = new JTextField();
		revenueCodeLabel = new JLabel();
		revenueCodeCombo = new JComboBox();
		competenceTitleLabel = new JLabel();
		competenceLabel = new JLabel();
		managerUnitLabel = new JLabel();
		managerUnitCombo = new JComboBox();
		previousMonthButton = new JButton();
		monthYearLabel = new JLabel();
		nextMonthButton = new JButton();
		messageField = new JTextField();
		searchLabel = new JLabel();
		searchFieldCombo = new JComboBox();
		searchField = new JTextField();

		EventRouter listener = new EventRouter();

		cashRenderer.setText("cashCellRenderer1");

		revenueTable.setAutoCreateRowSorter(true);
		revenueTable.getTableHeader().setReorderingAllowed(false);

		// Each table row is one element of revenues. Code, description and value columns are
		// read-only, and edits happen through the detail panel bound to selectedElement.
		JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE,
				revenues, revenueTable);
		JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty
				.create("${relacionamentoReceitaOrcamentaria.codigoReceitaOrcamentaria.numero}"));
		columnBinding.setColumnName("Código TCE");
		columnBinding.setColumnClass(String.class);
		columnBinding.setEditable(false);
		JTableBinding.ColumnBinding columnBinding_1 = jTableBinding.addColumnBinding(ELProperty
				.create("${relacionamentoReceitaOrcamentaria.numeroReceitaOrcamentariaUG}"));
		columnBinding_1.setColumnName("Código UG");
		columnBinding_1.setColumnClass(String.class);
		columnBinding_1.setEditable(false);
		JTableBinding.ColumnBinding columnBinding_2 = jTableBinding.addColumnBinding(ELProperty
				.create("${relacionamentoReceitaOrcamentaria.descricaoReceitaOrcamentariaUG}"));
		columnBinding_2.setColumnName("Descrição UG");
		columnBinding_2.setColumnClass(String.class);
		columnBinding_2.setEditable(false);
		JTableBinding.ColumnBinding columnBinding_3 = jTableBinding
				.addColumnBinding(ELProperty.create("${valorLancamento}"));
		columnBinding_3.setColumnName("Valor");
		columnBinding_3.setColumnClass(BigDecimal.class);
		columnBinding_3.setEditable(false);
		JTableBinding.ColumnBinding columnBinding_4 = jTableBinding.addColumnBinding(ELProperty
				.create("${mesReferencia}${\"/\"}${anoReferencia}"));
		columnBinding_4.setColumnName("Mês/Ano");
		columnBinding_4.setColumnClass(String.class);
		bindingGroup.addBinding(jTableBinding);
		jTableBinding.bind();
		tableScrollPane.setViewportView(revenueTable);

		revenueTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Column 3 gets the currency renderer here, before configureColumns runs. Its instanceof
		// test then leaves this column out of the merge renderer.
		revenueTable.getColumnModel().getColumn(3).setCellRenderer(cashRenderer);

		saveButton.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png")));
		saveButton.setMnemonic(KeyEvent.VK_F12);
		saveButton.setText("<html>Salvar- <u>F12</u></html>");
		saveButton.addActionListener(listener);

		refreshButton.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png")));
		refreshButton.setMnemonic(KeyEvent.VK_F5);
		refreshButton.setText("<html>Atualizar - <u>F5</u></html>");
		refreshButton.addActionListener(listener);

		newButton.setIcon(new ImageIcon(getClass().getResource("/img/novo.png")));
		newButton.setMnemonic(KeyEvent.VK_F7);
		newButton.setText("<html>Novo - <u>F7</u></html>");
		newButton.addActionListener(listener);

		removeButton.setIcon(new ImageIcon(getClass().getResource("/img/remover.png")));
		removeButton.setText("Remover");
		// Remove is enabled only while the table has a selected row, which keeps deleteRevenue
		// from running without one.
		org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(
				org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ, revenueTable,
				org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), removeButton,
				org.jdesktop.beansbinding.BeanProperty.create("enabled"));
		bindingGroup.addBinding(binding);

		removeButton.addActionListener(listener);

		closeButton.setIcon(new ImageIcon(getClass().getResource("/img/sair.png")));
		closeButton.setMnemonic(KeyEvent.VK_F4);
		closeButton.setText("<html>Fechar - <u>F4</u></html>");
		closeButton.addActionListener(listener);

		dataPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)),
				"Dados da Receita Orçamentária"));

		valueLabel.setText("Valor R$:");

		revenueTypeLabel.setText("Tipo da Receita:");

		JComboBoxBinding jComboBoxBinding = SwingBindings.createJComboBoxBinding(
				AutoBinding.UpdateStrategy.READ_WRITE, revenueTypes, revenueTypeCombo);
		bindingGroup.addBinding(jComboBoxBinding);

		// READ_WRITE: picking a type writes straight into the selected entity's
		// tipoReceitaLancada, so the change is staged on the entity before Save.
		binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(
				org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, revenueTable,
				org.jdesktop.beansbinding.ELProperty.create("${selectedElement.tipoReceitaLancada}"),
				revenueTypeCombo, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"));
		bindingGroup.addBinding(binding);

		// With no selected row the combo is disabled, so nothing can be written through the
		// selectedElement binding above.
		binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(
				org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ, revenueTable,
				org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), revenueTypeCombo,
				org.jdesktop.beansbinding.BeanProperty.create("enabled"));
		bindingGroup.addBinding(binding);

		binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(
				org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, revenueTable,
				org.jdesktop.beansbinding.ELProperty.create("${selectedElement.valorLancamento}"), valueField,
				org.jdesktop.beansbinding.BeanProperty.create("text"));
		// The converter turns the entity's BigDecimal value into field text and parses typed text
		// back into the entity.
		binding.setConverter(valueConverter);
		bindingGroup.addBinding(binding);

		binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(
				org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, revenueTable,
				org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), valueField,
				org.jdesktop.beansbinding.BeanProperty.create("enabled"));
		bindingGroup.addBinding(binding);
		// Key releases in the value field only re-render the Valor column, through EventRouter and
		// updateCellRenderer.
		valueField.addKeyListener(listener);

		revenueCodeLabel.setText("Código da Receita:");

		jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, relationships,
				revenueCodeCombo);
		bindingGroup.addBinding(jComboBoxBinding);

		// Choosing a code assigns the relationship object itself to the selected record. The
		// Código TCE and Código UG columns follow from it.
		binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(
				org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, revenueTable,
				org.jdesktop.beansbinding.ELProperty.create("${selectedElement.relacionamentoReceitaOrcamentaria}"),
				revenueCodeCombo, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"));
		bindingGroup.addBinding(binding);

		binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(
				org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, revenueTable,
				org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), revenueCodeCombo,
				org.jdesktop.beansbinding.BeanProperty.create("enabled"));
		bindingGroup.addBinding(binding);

		competenceTitleLabel.setText("Competência:");

		// Shows the selected record's own month and year, which may differ from the month shown by
		// monthYearLabel.
		binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(
				org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, revenueTable,
				org.jdesktop.beansbinding.ELProperty
						.create("${selectedElement.mesReferencia}/${selectedElement.anoReferencia}"),
				competenceLabel, org.jdesktop.beansbinding.BeanProperty.create("text"));
		bindingGroup.addBinding(binding);

		managerUnitLabel.setText("Unidade Gestora:");

		jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, managerUnits,
				managerUnitCombo);
		bindingGroup.addBinding(jComboBoxBinding);

		// The manager unit is written into the selected record the same way as the type and code.
		binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(
				org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, revenueTable,
				org.jdesktop.beansbinding.ELProperty.create("${selectedElement.unidadeGestoraAdm}"),
				managerUnitCombo, org.jdesktop.beansbinding.BeanProperty.create("selectedItem"));
		bindingGroup.addBinding(binding);

		binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(
				org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, revenueTable,
				org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"), managerUnitCombo,
				org.jdesktop.beansbinding.BeanProperty.create("enabled"));
		bindingGroup.addBinding(binding);
		managerUnitCombo.addActionListener(listener);

		// Data panel rows, top to bottom: manager unit with competence, then revenue code, then
		// type with value. The widths are preferred pixel sizes.
		GroupLayout jPanel1Layout = new GroupLayout(dataPanel);
		dataPanel.setLayout(jPanel1Layout);
		jPanel1Layout
				.setHorizontalGroup(jPanel1Layout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								jPanel1Layout
										.createSequentialGroup()
										.addContainerGap()
										.addGroup(
												jPanel1Layout
														.createParallelGroup(GroupLayout.Alignment.LEADING)
														.addGroup(
																jPanel1Layout
																		.createSequentialGroup()
																		.addGroup(
																				jPanel1Layout
																						.createParallelGroup(
																								GroupLayout.Alignment.TRAILING)
																						.addComponent(revenueTypeLabel)
																						.addComponent(revenueCodeLabel))
																		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																		.addGroup(
																				jPanel1Layout
																						.createParallelGroup(
																								GroupLayout.Alignment.LEADING)
																						.addGroup(
																								jPanel1Layout
																										.createSequentialGroup()
																										.addComponent(
																												revenueTypeCombo,
																												GroupLayout.PREFERRED_SIZE,
																												373,
																												GroupLayout.PREFERRED_SIZE)
																										.addPreferredGap(
																												LayoutStyle.ComponentPlacement.RELATED)
																										.addComponent(
																												valueLabel)
																										.addGap(10, 10, 10)
																										.addComponent(
																												valueField,
																												GroupLayout.DEFAULT_SIZE,
																												211,
																												Short.MAX_VALUE))
																						.addComponent(
																								revenueCodeCombo,
																								0, 642,
																								Short.MAX_VALUE)))
														.addGroup(
																jPanel1Layout.createSequentialGroup()
																		.addComponent(managerUnitLabel)
																		.addGap(24, 24, 24)
																		.addComponent(managerUnitCombo,
																				GroupLayout.PREFERRED_SIZE, 413,
																				GroupLayout.PREFERRED_SIZE)
																		.addGap(18, 18, 18)
																		.addComponent(competenceTitleLabel)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(competenceLabel,
																				GroupLayout.PREFERRED_SIZE, 114,
																				GroupLayout.PREFERRED_SIZE)))
										.addContainerGap()));
		jPanel1Layout
				.setVerticalGroup(jPanel1Layout
						.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(
								GroupLayout.Alignment.TRAILING,
								jPanel1Layout
										.createSequentialGroup()
										.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
										.addGroup(
												jPanel1Layout
														.createParallelGroup(GroupLayout.Alignment.LEADING)
														.addGroup(
																jPanel1Layout
																		.createParallelGroup(
																				GroupLayout.Alignment.BASELINE)
																		.addComponent(managerUnitLabel)
																		.addComponent(managerUnitCombo))
														.addGroup(
																jPanel1Layout
																		.createParallelGroup(
																				GroupLayout.Alignment.TRAILING, false)
																		.addComponent(competenceLabel,
																				GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
																				Short.MAX_VALUE)
																		.addComponent(competenceTitleLabel)))
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												jPanel1Layout
														.createParallelGroup(GroupLayout.Alignment.BASELINE)
														.addComponent(revenueCodeLabel)
														.addComponent(revenueCodeCombo, GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												jPanel1Layout
														.createParallelGroup(GroupLayout.Alignment.BASELINE)
														.addComponent(revenueTypeLabel)
														.addComponent(revenueTypeCombo, GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
														.addComponent(valueLabel)
														.addComponent(valueField, GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
										.addGap(21, 21, 21)));

		previousMonthButton.setIcon(new ImageIcon(getClass().getResource("/img/setaesquerda.png")));
		previousMonthButton.addActionListener(listener);

		monthYearLabel.setFont(new java.awt.Font("Dialog", 1, 15));
		// Pads single-digit months: currentMonth 3 shows "03/" before the year, and 11 shows
		// "11/".
		monthYearLabel.setText((currentMonth < 10 ? "0" + currentMonth : currentMonth) + "/" + currentYear);

		nextMonthButton.setIcon(new ImageIcon(getClass().getResource("/img/setadireita.png")));
		nextMonthButton.addActionListener(listener);

		messageField.setEditable(false);
		messageField.setForeground(new java.awt.Color(255, 0, 0));

		searchLabel.setText("Buscar:");

		// Index 0 searches by TCE code and index 1 by UG code. The blank third entry makes
		// filterRevenues search with no criteria.
		searchFieldCombo.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Código TCE", "Código UG", " " }));

		searchField.addKeyListener(listener);

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										layout.createParallelGroup(GroupLayout.Alignment.LEADING)
												.addGroup(
														layout.createSequentialGroup().addComponent(dataPanel,
																GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE).addContainerGap())
												.addGroup(
														layout.createParallelGroup(GroupLayout.Alignment.LEADING)
																.addGroup(
																		GroupLayout.Alignment.TRAILING,
																		layout.createSequentialGroup()
																				.addComponent(previousMonthButton)
																				.addPreferredGap(
																						LayoutStyle.ComponentPlacement.RELATED)
																				.addComponent(monthYearLabel)
																				.addPreferredGap(
																						LayoutStyle.ComponentPlacement.RELATED)
																				.addComponent(nextMonthButton)
																				.addGap(253, 253, 253))
																.addGroup(
																		layout.createSequentialGroup()
																				.addGroup(
																						layout.createParallelGroup(
																								GroupLayout.Alignment.TRAILING,
																								false)
																								.addGroup(
																										GroupLayout.Alignment.LEADING,
																										layout.createSequentialGroup()
																												.addComponent(
																														searchLabel)
																												.addPreferredGap(
																														LayoutStyle.ComponentPlacement.RELATED)
																												.addComponent(
																														searchFieldCombo,
																														GroupLayout.PREFERRED_SIZE,
																														GroupLayout.DEFAULT_SIZE,
																														GroupLayout.PREFERRED_SIZE)
																												.addPreferredGap(
																														LayoutStyle.ComponentPlacement.RELATED)
																												.addComponent(
																														searchField))
																								.addComponent(
																										messageField,
																										GroupLayout.Alignment.LEADING)
																								.addComponent(
																										tableScrollPane,
																										GroupLayout.Alignment.LEADING,
																										GroupLayout.DEFAULT_SIZE,
																										767,
																										Short.MAX_VALUE))
																				.addContainerGap()))
								.addGroup(
										GroupLayout.Alignment.TRAILING,
										layout.createSequentialGroup()
												.addComponent(newButton, GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(removeButton)
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(refreshButton, GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(saveButton, GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
												.addComponent(closeButton, GroupLayout.DEFAULT_SIZE, 251,
														Short.MAX_VALUE).addContainerGap()))));

		// The four action buttons get equal widths. Close is left out and stretches instead.
		layout.linkSize(SwingConstants.HORIZONTAL, new Component[] { refreshButton, newButton, removeButton,
				saveButton });

		layout.setVerticalGroup(layout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap()
								.addComponent(tableScrollPane, GroupLayout.PREFERRED_SIZE, 132,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(
										layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
												.addComponent(previousMonthButton)
												.addComponent(nextMonthButton)
												.addComponent(monthYearLabel, GroupLayout.PREFERRED_SIZE, 28,
														GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(messageField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(
										layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
												.addComponent(searchLabel)
												.addComponent(searchFieldCombo, GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.addComponent(searchField, GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(dataPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(
										layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
												.addComponent(closeButton, GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.addComponent(saveButton, GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.addComponent(refreshButton, GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.addComponent(removeButton)
												.addComponent(newButton, GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		// Activates every binding added to the group above. The table and detail bindings start
		// working only from here.
		bindingGroup.bind();
	}

	/**
	 * One listener for all buttons, the manager-unit combo and the two text fields. It dispatches
	 * on the identity of the event source.
	 */
	private class EventRouter implements ActionListener, KeyListener {
		EventRouter() {
		}

		@Override
		public void actionPerformed(ActionEvent evt) {
			if (evt.getSource() == saveButton)
				saveRevenue(evt);
			else if (evt.getSource() == refreshButton)
				loadRevenues(evt);
			else if (evt.getSource() == newButton)
				newRevenue(evt);
			else if (evt.getSource() == removeButton)
				deleteRevenue(evt);
			else if (evt.getSource() == closeButton)
				closeForm(evt);
			else if (evt.getSource() == previousMonthButton)
				previousMonth(evt);
			else if (evt.getSource() == nextMonthButton)
				nextMonth(evt);
			else if (evt.getSource() == managerUnitCombo)
				onManagerUnitChanged(evt);
		}

		@Override
		public void keyPressed(KeyEvent evt) {
		}

		@Override
		public void keyReleased(KeyEvent evt) {
			// keyReleased is used so the text field already holds the typed character when the
			// filter or renderer runs.
			if (evt.getSource() == valueField)
				updateCellRenderer(evt);
			else if (evt.getSource() == searchField)
				filterRevenues(evt);
		}

		@Override
		public void keyTyped(KeyEvent evt) {
		}

	}

	/**
	 * Reloads the current month's records, unless the base guard canProceed refuses because of
	 * unsaved changes. It then clears the modified flag.
	 */
	private void loadRevenues(ActionEvent evt) {
		if (!super.canProceed())
			return;

		// Runs revenueQuery as it stands, so after a month change it must already have been
		// rebuilt.
		Collection data = persistence.runQuery(revenueQuery);

		// Refilled in place because the table binding watches this exact list object. Assigning a
		// new list would leave the table showing the old one.
		revenues.clear();
		revenues.addAll(data);

		super.setModified(Boolean.FALSE);
		messageField.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
	}

	/**
	 * Stages a deletion: the entity is deleted through the manager and dropped from the table. The
	 * change is committed only by Save, and Refresh reloads the records.
	 */
	private void deleteRevenue(ActionEvent event) {
		if (isOutOfCompetence())
			return;

		if (!super.canProceed())
			return;

		// The table sorts rows (autoCreateRowSorter), so the view row index is converted to the
		// model index before it is used on revenues.
		ReceitaOrcamentaria orcamentaria = revenues
				.get(revenueTable.convertRowIndexToModel(revenueTable.getSelectedRow()));
		persistence.setReceitaOrcamentaria(orcamentaria);
		persistence.delete();

		revenues.remove(orcamentaria);

		super.setModified(Boolean.TRUE);
		messageField
				.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
	}

	/**
	 * Adds a blank record at the end of the list, selects it and scrolls to it, so the bound
	 * detail fields edit it right away.
	 */
	private void newRevenue(ActionEvent event) {
		if (isOutOfCompetence())
			return;

		if (!canProceed())
			return;

		persistence.setReceitaOrcamentaria(new ReceitaOrcamentaria());
		persistence.startNew();

		revenues.add(persistence.getReceitaOrcamentaria());
		// The new record is the last model row, but sorting can place it elsewhere in the view.
		// For example, model index 4 may show at view row 0.
		int i = revenueTable.convertRowIndexToView(revenues.size() - 1);
		revenueTable.setRowSelectionInterval(i, i);
		revenueTable.scrollRectToVisible(revenueTable.getCellRect(i, 0, true));

		// Set after the row is selected, because the selection listener clears the modified flag
		// when the selection settles.
		super.setModified(Boolean.TRUE);
		messageField
				.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
	}

	/**
	 * Validates and persists the current entity, then reloads. Any failure is logged and reported,
	 * the flag is reset and the records are reloaded, which drops the pending edits.
	 */
	private void saveRevenue(ActionEvent event) {
		if (isOutOfCompetence())
			return;

		try {
			// A null current entity means the selection listener dropped it, so the selected row's
			// record is used instead.
			if (persistence.getReceitaOrcamentaria() == null) { // viewed
																// in
																// a
																// row
																// (without
																// inline
																// editing)
				ReceitaOrcamentaria orcamentaria = revenues.get(revenueTable
						.convertRowIndexToModel(revenueTable.getSelectedRow()));
				persistence.setReceitaOrcamentaria(orcamentaria);
			}

			// validate returns an error text for the user, or null when the entity may be saved.
			// On an error nothing is saved and the flag stays set.
			String message = persistence.validate();
			if (message != null) {
				JOptionPane.showMessageDialog(this, message, "Dados incorretos",
						JOptionPane.ERROR_MESSAGE);
				return;
			}

			persistence.save();
			// The dirty flag is cleared before reloading, since loadRevenues first consults
			// canProceed.
			super.setModified(Boolean.FALSE);
			loadRevenues(null);
			messageField.setText("Transação concluída com sucesso.");
		} catch (javax.persistence.RollbackException e) {
			e.printStackTrace();
			logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
			errorReporter.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
			// Reattaches the listed records through merge in a new transaction before the reload.
			mergeRevenues();
			super.setModified(Boolean.FALSE);
			loadRevenues(null);
			messageField.setText("Não foi possível efetivar operação.");
		} catch (javax.persistence.PersistenceException e) {
			e.printStackTrace();
			// Tests the cause's exact class, so a subclass of Hibernate's
			// ConstraintViolationException does not show the duplicate warning.
			if (e.getCause().getClass().equals(ConstraintViolationException.class))
				JOptionPane.showMessageDialog(this,
						"Atenção! Você está duplicando um registro já cadastrado.",
						"Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
			super.setModified(Boolean.FALSE);
			loadRevenues(null);
			logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
			errorReporter.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
			messageField.setText("Não foi possível efetivar operação.");
		} catch (Exception e) {
			e.printStackTrace();
			super.setModified(Boolean.FALSE);
			loadRevenues(null);
			logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
			errorReporter.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
			messageField.setText("Não foi possível efetivar operação.");
		}
	}

	/**
	 * Closes only when canProceed allows it, so unsaved changes can keep the dialog open. The
	 * static instance is cleared first.
	 */
	private void closeForm(ActionEvent evt) {
		if (super.canProceed()) {
			instance = null;
			super.closeWindow();
		}
	}

	/**
	 * Month 1 is the lower bound: there is no move into the previous year.
	 */
	private void previousMonth(ActionEvent evt) {
		if (currentMonth == 1 || !super.canProceed())
			return;

		currentMonth--;
		// The query is rebuilt only after currentMonth has changed and is then reloaded by
		// loadRevenues, which checks canProceed again.
		revenueQuery = super.buildQuery(persistence, "ReceitaOrcamentaria", 
				" inner join fetch entity.relacionamentoReceitaOrcamentaria left join fetch entity.tipoReceitaLancada ",
				Boolean.FALSE);
		loadRevenues(null);
		monthYearLabel.setText((currentMonth < 10 ? "0" + currentMonth : currentMonth) + "/" + currentYear);
	}

	private void nextMonth(ActionEvent evt) {
		// Month 12 is the upper bound: there is no move into the next year.
		if (currentMonth == 12 || !super.canProceed())
			return;

		currentMonth++;
		revenueQuery = super.buildQuery(persistence, "ReceitaOrcamentaria", 
				" inner join fetch entity.relacionamentoReceitaOrcamentaria left join fetch entity.tipoReceitaLancada ",
				Boolean.FALSE);
		loadRevenues(null);
		monthYearLabel.setText((currentMonth < 10 ? "0" + currentMonth : currentMonth) + "/" + currentYear);
	}

	/**
	 * Installs a fresh CashCellRenderer on the Valor column on every key release. Column 3 stays a
	 * CashCellRenderer, so configureColumns' rule still holds.
	 */
	private void updateCellRenderer(KeyEvent evt) {
		revenueTable.getColumnModel().getColumn(3).setCellRenderer(new CashCellRenderer());
	}

	/**
	 * Replaces the table contents with records whose chosen code starts with the typed text. It
	 * runs on every key release in the search field.
	 */
	private void filterRevenues(KeyEvent event) {
		String criteria = "";
		// single quotes are doubled so the typed text stays inside the JPQL literal
		String term = searchField.getText().replace("'", "''");
		// Blank text, or the blank third combo entry, leaves criteria empty. For example, index 0
		// and text 11 give "numero like '11%'".
		if (!searchField.getText().trim().equals(""))
			if (searchFieldCombo.getSelectedIndex() == 0)
				criteria = " entity.relacionamentoReceitaOrcamentaria.codigoReceitaOrcamentaria.numero like '"
						+ term + "%' ";
			else if (searchFieldCombo.getSelectedIndex() == 1)
				criteria = " entity.relacionamentoReceitaOrcamentaria.numeroReceitaOrcamentariaUG like '" + term
						+ "%' ";

		// Uses the same fetch joins as revenueQuery, so filtered rows carry their relationship and
		// type like a normal load.
		java.util.List resultList = super.buildFilteredQuery(persistence, "ReceitaOrcamentaria", 
				" inner join fetch entity.relacionamentoReceitaOrcamentaria left join fetch entity.tipoReceitaLancada ",
				criteria, Boolean.FALSE)
				.getResultList();

		// Refilled in place so the table binding stays attached, as in loadRevenues.
		revenues.clear();
		revenues.addAll(resultList);
	}

	private void onManagerUnitChanged(ActionEvent evt) {
	}

	/**
	 * Must run after initComponents: the table binding has to have created all five columns that
	 * are indexed here.
	 */
	private void configureColumns() {
		// Dimensionando as colunas
		revenueTable.getColumnModel().getColumn(0).setPreferredWidth(90);
		revenueTable.getColumnModel().getColumn(1).setPreferredWidth(90);
		revenueTable.getColumnModel().getColumn(2).setPreferredWidth(350);
		revenueTable.getColumnModel().getColumn(3).setPreferredWidth(100);
		revenueTable.getColumnModel().getColumn(4).setPreferredWidth(80);

		MergeCellRenderer mesclar = new MergeCellRenderer();
		// Every column except the currency column gets the one shared MergeCellRenderer.
		for (int i = 0; i < revenueTable.getModel().getColumnCount(); i++)
			if (!(revenueTable.getColumnModel().getColumn(i).getCellRenderer() instanceof CashCellRenderer))
				revenueTable.getColumnModel().getColumn(i).setCellRenderer(mesclar);
	}

	/**
	 * Called once from the constructor, after the table binding exists.
	 */
	public void addTableSelectionListener() {
		ListSelectionModel listSelectionModel = revenueTable.getSelectionModel();
		listSelectionModel.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting()) {
					// The mouse button has not yet been released
					return;
				}
				if (!((ListSelectionModel) e.getSource()).isSelectionEmpty()) {
					// at least one record was selected (used for updating)
					BudgetRevenueForm.this.setModified(Boolean.FALSE);

					// The current entity is dropped when it is not the selected row's own record, since
					// two records (an arrecadação and its dedução) may share one TCE code. saveRevenue
					// then falls back to the selected row.
					if (persistence.getReceitaOrcamentaria() != null
							&& persistence.getReceitaOrcamentaria() != revenues.get(revenueTable
									.convertRowIndexToModel(revenueTable.getSelectedRow()))) {
						persistence.setReceitaOrcamentaria((ReceitaOrcamentaria) null);
					}
				}
			}
		});
	}

	/**
	 * Asks the base dialog whether the unit's reference year and month fall outside the allowed
	 * period. When they do, it shows an error dialog and returns true, and the caller stops.
	 */
	private boolean isOutOfCompetence() {
		boolean foraCompetencia = super.isOutsidePeriod(MainFrame.unidadeGestora.getAnoReferencia(),
				MainFrame.unidadeGestora.getMesReferencia());
		if (foraCompetencia)
			JOptionPane.showMessageDialog(this,
					"Atenção! Você está fora da competência atual e não pode inserir registros.",
					"Fora da competência", JOptionPane.ERROR_MESSAGE);
		return foraCompetencia;
	}

	/**
	 * Starts a new transaction and replaces each listed record with the managed instance that
	 * merge returns. The list keeps its order and its identity.
	 */
	private void mergeRevenues() {
		persistence.getEntityManager().getTransaction().begin();
		List<ReceitaOrcamentaria> merged = new ArrayList<ReceitaOrcamentaria>(revenues.size());
		for (ReceitaOrcamentaria revenue : revenues) {
			merged.add(persistence.getEntityManager().merge(revenue));
		}

		revenues.clear();
		revenues.addAll(merged);
	}
}
