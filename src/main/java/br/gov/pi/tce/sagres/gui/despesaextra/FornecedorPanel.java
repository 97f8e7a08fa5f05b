/*
 * Runs a Swing screen for listing, searching, creating, editing and removing Fornecedor records.
 * All JPA work goes through one FornecedorManager and its EntityManager, which loads the
 * fornecedores plus the UF and TipoCredor lookup lists. The table is bound to an observable list,
 * and the detail fields are bound read-write to the table's selected element, so typing in a field
 * changes the entity in that list directly. Buttons reach the actions through one EventHandler,
 * and most actions first pass BaseCrudDialog's canProceed. The manager's current entity, the
 * modified flag and the fornecedorPadrao flag are shared by the actions and the selection
 * listener.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import br.gov.pi.tce.sagres.entity.v2012.CodigoUF;
import br.gov.pi.tce.sagres.entity.v2012.Fornecedor;
import br.gov.pi.tce.sagres.entity.v2012.TipoCredor;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.persistence.FornecedorManager;
import br.gov.pi.tce.sagres.utils.BaseCrudDialog;
import br.gov.pi.tce.sagres.utils.ErrorReporter;
import br.gov.pi.tce.sagres.utils.MergeCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.Beans;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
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
import javax.swing.JFormattedTextField;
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
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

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

public class FornecedorPanel extends BaseCrudDialog {

	/**
	 * Set by the selection listener from the selected row's nome and checked by saveFornecedor,
	 * which refuses to save while it is true. It changes only when a row is selected, so clearing
	 * the selection leaves the last value in place.
	 */
	private boolean fornecedorPadrao=false;
	
	/**
	 * Owns the EntityManager behind every query here; its current entity is the one that
	 * hasEmpenhos, remove, validate and save act on.
	 */
	private FornecedorManager persistence = new FornecedorManager();

	private Logger logger = Logger.getLogger(FornecedorPanel.class);

	/**
	 * Receives the class name and exception of each failed save, next to the log4j entry.
	 */
	private ErrorReporter errorReporter = new ErrorReporter(MainFrame.unidadeGestora.getDescricao());

	/**
	 * Assigned in the constructor after the components exist, and reset to null only in
	 * closeWindow once closing is allowed.
	 */
	public static FornecedorPanel instance = null;
	private JLabel compLabel;
	private JLabel ufLabel;
	private JLabel tipoLabel;
	private JButton atualizarButton;
	private JButton fecharButton;
	private JButton novoButton;
	private JButton removerButton;
	private JButton salvarButton;
	private JComboBox criteriaCombo;
	private JComboBox ufCombo;
	private JComboBox tipoCredorCombo;
	private JLabel dddLabel;
	private JLabel telefoneLabel;
	private JLabel buscarLabel;
	private JLabel competenciaTitleLabel;
	private JLabel competenciaValueLabel;
	private JPanel dadosPanel;
	private JTextField bairroField;
	private JTextField buscarField;
	private JTextField cpfCnpjField;
	private JFormattedTextField cepField;
	private JTextField complementoField;
	private JFormattedTextField dddField;
	private JTextField enderecoField;
	private JTextField inscricaoEstadualField;
	private JTextField mensagemField;
	private JTextField municipioField;
	private JTextField nomeField;
	private JFormattedTextField telefoneField;
	/**
	 * ufs, fornecedores and tiposCredor are wrapped by ObservableCollections so the bindings see
	 * additions and removals; refresh, search and merge clear and refill fornecedores in place
	 * because the table binding holds that list object.
	 */
	private List<CodigoUF> ufs;
	private List<Fornecedor> fornecedores;
	private List<TipoCredor> tiposCredor;
	private JScrollPane scrollPane;
	private JTable table;
	private JLabel nomeLabel;
	private JLabel bairroLabel;
	private JLabel municipioLabel;
	private JLabel cepLabel;
	private JLabel cpfCnpjLabel;
	private JLabel enderecoLabel;
	private JLabel inscricaoEstadualLabel;
	/**
	 * Kept so refreshList can rerun the same unfiltered query; the three queries all come from the
	 * manager's EntityManager.
	 */
	private Query fornecedoresQuery;
	private Query ufQuery;
	private Query tipoCredorQuery;
	/**
	 * Collects every binding so one bind() call at the end of initComponents activates them
	 * together.
	 */
	private BindingGroup bindingGroup;

	/**
	 * Month and year of reference are passed to the base class, with 0 for both when MainFrame has
	 * no unidadeGestora. The transaction is opened before initComponents runs any query, and it is
	 * skipped at design time. The order that follows matters: configureColumns indexes table
	 * columns 0 to 3, which exist only after initComponents has bound the table.
	 */
	public FornecedorPanel(JDialog dialog) {
		super(MainFrame.unidadeGestora == null ? 0: MainFrame.unidadeGestora.getMesReferencia(),MainFrame.unidadeGestora == null ? 0: MainFrame.unidadeGestora.getAnoReferencia());
		if(!Beans.isDesignTime())
			persistence.getEntityManager().getTransaction().begin();
		initComponents();
		instance = this;
		super.init(dialog, persistence);
		initialize();
		this.initSelectionListener();
		this.configureColumns();

	}

	/**
	 * Loads the data, builds every widget, wires each to the selected table row and lays out the
	 * screen. At design time the lists are empty and the UF and TipoCredor queries are not
	 * created.
	 */
	private void initComponents() {

		bindingGroup = new BindingGroup();

		// The inner join on codigoUF leaves out any fornecedor without a UF, while the left join
		// keeps those without a tipoCredor. Both are fetched so the combo bindings get loaded
		// objects.
		fornecedoresQuery = persistence.getEntityManager().createQuery("SELECT f FROM Fornecedor f inner join fetch f.codigoUF left join fetch f.tipoCredor");

		fornecedores = Beans.isDesignTime() ? Collections.<Fornecedor>emptyList() :
				ObservableCollections.observableList(fornecedoresQuery.getResultList());

		ufQuery = Beans.isDesignTime() ? null : persistence.getEntityManager().createQuery("Select uf from CodigoUF uf order by sigla");
		// The results are copied into a LinkedList before wrapping, so the observable list does
		// not wrap the query's result list itself.
		ufs = Beans.isDesignTime() ? Collections.<CodigoUF>emptyList() : ObservableCollections.observableList(new LinkedList<CodigoUF>(ufQuery.getResultList()));

		tipoCredorQuery = Beans.isDesignTime() ? null : persistence.getEntityManager().createQuery("select tp from TipoCredor tp order by numero");
		tiposCredor = Beans.isDesignTime() ? Collections.<TipoCredor>emptyList() : ObservableCollections.observableList(new LinkedList<TipoCredor>(tipoCredorQuery.getResultList()));

		scrollPane = new JScrollPane();
		table = new JTable();
		salvarButton = new JButton();
		atualizarButton = new JButton();
		novoButton = new JButton();
		removerButton = new JButton();
		fecharButton = new JButton();
		dadosPanel = new JPanel();
		ufCombo = new JComboBox<CodigoUF>();
		nomeLabel = new JLabel();
		enderecoLabel = new JLabel();
		municipioField = new JTextField();
		complementoField = new JTextField();
		bairroField = new JTextField();
		tipoLabel = new JLabel();
		nomeField = new JTextField();
		enderecoField = new JTextField();
		telefoneLabel = new JLabel();
		municipioLabel = new JLabel();
		cepField = new JFormattedTextField();
		ufLabel = new JLabel();
		dddField = new JFormattedTextField();
		cpfCnpjLabel = new JLabel();
		telefoneField = new JFormattedTextField();
		inscricaoEstadualLabel = new JLabel();
		inscricaoEstadualField = new JTextField();
		cpfCnpjField = new JTextField();
		compLabel = new JLabel();
		bairroLabel = new JLabel();
		cepLabel = new JLabel();
		dddLabel = new JLabel();
		tipoCredorCombo = new JComboBox<TipoCredor>();
		competenciaValueLabel = new JLabel();
		competenciaTitleLabel = new JLabel();
		mensagemField = new JTextField();
		buscarLabel = new JLabel();
		criteriaCombo = new JComboBox();
		buscarField = new JTextField();

		EventHandler eventHandler = new EventHandler();

		// With a row sorter, view rows and model rows differ. That is why every lookup into
		// fornecedores converts the selected view row with convertRowIndexToModel.
		table.setAutoCreateRowSorter(true);
		table.getTableHeader().setReorderingAllowed(false);
		// READ_WRITE over fornecedores, yet each column is made non-editable below, so entity
		// changes come only from the detail fields.
		JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, fornecedores, table);
		JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${idFornecedor}"));
		columnBinding.setColumnName("Código");
		columnBinding.setColumnClass(Integer.class);
		columnBinding.setEditable(false);
		JTableBinding.ColumnBinding columnBinding13 = jTableBinding.addColumnBinding(ELProperty.create("${nome}"));
		columnBinding13.setColumnName("Nome");
		columnBinding13.setColumnClass(String.class);
		columnBinding13.setEditable(false);
		JTableBinding.ColumnBinding columnBinding14 = jTableBinding.addColumnBinding(ELProperty.create("${cpfCnpj}"));
		columnBinding14.setColumnName("Documento");
		columnBinding14.setColumnClass(String.class);
		columnBinding14.setEditable(false);
		JTableBinding.ColumnBinding columnBinding16 = jTableBinding.addColumnBinding(ELProperty.create("${municipio}"));
		columnBinding16.setColumnName("Município");
		columnBinding16.setColumnClass(String.class);
		columnBinding16.setEditable(false);
		bindingGroup.addBinding(jTableBinding);

		// Binding here installs the four columns: Código, Nome, Documento and Município.
		jTableBinding.bind();

		// Single selection keeps getSelectedRow the only row the handlers and the selection
		// listener need to read.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		scrollPane.setViewportView(table);

		salvarButton.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png"))); // NOI18N
		salvarButton.setMnemonic(KeyEvent.VK_F12);
		salvarButton.setText("<html>Salvar- <u>F12</u></html>");
		salvarButton.addActionListener(eventHandler);

		atualizarButton.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png"))); // NOI18N
		atualizarButton.setMnemonic(KeyEvent.VK_F5);
		atualizarButton.setText("<html>Atualizar - <u>F5</u></html>");
		atualizarButton.addActionListener(eventHandler);

		novoButton.setIcon(new ImageIcon(getClass().getResource("/img/novo.png"))); // NOI18N
		novoButton.setMnemonic(KeyEvent.VK_F7);
		novoButton.setText("<html>Novo - <u>F7</u></html>");
		novoButton.addActionListener(eventHandler);

		removerButton.setIcon(new ImageIcon(getClass().getResource("/img/remover.png"))); // NOI18N
		removerButton.setText("Remover");

		// Enables Remover only while a row is selected, so removeFornecedor is not reached from
		// this button with getSelectedRow returning -1.
		Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ,
				table, ELProperty.create("${selectedElement != null}"),
				removerButton, BeanProperty.create("enabled"));
		bindingGroup.addBinding(binding);
		removerButton.addActionListener(eventHandler);

		fecharButton.setIcon(new ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
		fecharButton.setMnemonic(KeyEvent.VK_F4);
		fecharButton.setText("<html>Fechar - <u>F4</u></html>");
		fecharButton.addActionListener(eventHandler);

		dadosPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dados do Fornecedor"));

		// The combo lists ufs, and binding25 writes the chosen item into the selected fornecedor's
		// codigoUF. Within one EntityManager, a loaded fornecedor's codigoUF is the same instance
		// as the matching combo item.
		JComboBoxBinding jComboBoxBinding8 = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, ufs, ufCombo);
		bindingGroup.addBinding(jComboBoxBinding8);
		Binding binding25 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
				table, ELProperty.create("${selectedElement.codigoUF}"),
				ufCombo, BeanProperty.create("selectedItem"));
		bindingGroup.addBinding(binding25);
		Binding binding26 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
				table, ELProperty.create("${selectedElement != null}"),
				ufCombo, BeanProperty.create("enabled"));
		bindingGroup.addBinding(binding26);
		nomeLabel.setText("Nome:");

		enderecoLabel.setText("Endereço:");

		Binding binding43 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
				table, ELProperty.create("${selectedElement.municipio}"),
				municipioField, BeanProperty.create("text"));
		// With no row selected the path selectedElement.municipio cannot be read, and this makes
		// the field show null instead of keeping the previous row's text. The same setting is
		// repeated for complemento, bairro, nome and endereco.
		binding43.setSourceUnreadableValue(null);
		bindingGroup.addBinding(binding43);
		Binding binding68 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ,
				table, ELProperty.create("${selectedElement != null}"),
				municipioField, BeanProperty.create("enabled"));
		bindingGroup.addBinding(binding68);
		Binding binding44 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
				table, ELProperty.create("${selectedElement.complemento}"),
				complementoField, BeanProperty.create("text"));
		binding44.setSourceUnreadableValue(null);
		bindingGroup.addBinding(binding44);
		Binding binding69 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ,
				table, ELProperty.create("${selectedElement != null}"),
				complementoField, BeanProperty.create("enabled"));
		bindingGroup.addBinding(binding69);
		Binding binding45 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
				table, ELProperty.create("${selectedElement.bairro}"),
				bairroField, BeanProperty.create("text"));
		binding45.setSourceUnreadableValue(null);
		bindingGroup.addBinding(binding45);
		Binding binding70 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ,
				table, ELProperty.create("${selectedElement != null}"),
				bairroField, BeanProperty.create("enabled"));
		bindingGroup.addBinding(binding70);
		tipoLabel.setText("Tipo:");

		Binding binding46 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
				table, ELProperty.create("${selectedElement.nome}"),
				nomeField, BeanProperty.create("text"));
		binding46.setSourceUnreadableValue(null);
		bindingGroup.addBinding(binding46);
		Binding binding71 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ,
				table, ELProperty.create("${selectedElement != null}"),
				nomeField, BeanProperty.create("enabled"));
		bindingGroup.addBinding(binding71);
		Binding binding47 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
				table, ELProperty.create("${selectedElement.endereco}"),
				enderecoField, BeanProperty.create("text"));
		binding47.setSourceUnreadableValue(null);
		bindingGroup.addBinding(binding47);
		Binding binding72 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ,
				table, ELProperty.create("${selectedElement != null}"),
				enderecoField, BeanProperty.create("enabled"));
		bindingGroup.addBinding(binding72);
		telefoneLabel.setText("Telefone:");

		municipioLabel.setText("Município:");

		try {
			// Eight-digit mask. If the pattern failed to parse, only the stack trace is printed
			// and the field stays unformatted.
			cepField.setFormatterFactory(new DefaultFormatterFactory(new MaskFormatter("########")));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Bound to value, not text, so the entity gets what the mask formatter commits and not
		// partial text.
		Binding binding48 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
				table, ELProperty.create("${selectedElement.cep}"),
				cepField, BeanProperty.create("value"));
		bindingGroup.addBinding(binding48);
		Binding binding73 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
				table, ELProperty.create("${selectedElement != null}"),
				cepField, BeanProperty.create("enabled"));
		bindingGroup.addBinding(binding73);
		// On focus loss, text equal to EMPTY_CEP is turned into a null value (see
		// clearCepPlaceholder).
		cepField.addFocusListener(eventHandler);
		ufLabel.setText("UF:");

		try {
			// Two-digit mask for ddd; focus loss is handled by clearDddPlaceholder.
			dddField.setFormatterFactory(new DefaultFormatterFactory(new MaskFormatter("##")));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Binding binding49 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
				table, ELProperty.create("${selectedElement.ddd}"),
				dddField, BeanProperty.create("value"));
		bindingGroup.addBinding(binding49);
		Binding binding74 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
				table, ELProperty.create("${selectedElement != null}"),
				dddField, BeanProperty.create("enabled"));
		bindingGroup.addBinding(binding74);
		dddField.addFocusListener(eventHandler);
		cpfCnpjLabel.setText("CPF / CNPJ:");

		try {
			// Eight-digit mask for telefone, with the same fallback as the cep field when parsing
			// fails.
			telefoneField.setFormatterFactory(new DefaultFormatterFactory(new MaskFormatter("########")));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Binding binding50 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
				table, ELProperty.create("${selectedElement.telefone}"),
				telefoneField, BeanProperty.create("value"));
		bindingGroup.addBinding(binding50);
		Binding binding75 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
				table, ELProperty.create("${selectedElement != null}"),
				telefoneField, BeanProperty.create("enabled"));
		bindingGroup.addBinding(binding75);
		telefoneField.addFocusListener(eventHandler);
		inscricaoEstadualLabel.setText("Insc. Estadual:");

		// inscricaoEstadual and cpfCnpj are bound read-write to text like the other fields, but
		// without an enabled binding or an unreadable-value setting.
		Binding binding52 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
				table, ELProperty.create("${selectedElement.inscricaoEstadual}"),
				inscricaoEstadualField, BeanProperty.create("text"));
		bindingGroup.addBinding(binding52);
		Binding binding53 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
				table, ELProperty.create("${selectedElement.cpfCnpj}"),
				cpfCnpjField, BeanProperty.create("text"));
		bindingGroup.addBinding(binding53);
		compLabel.setText("Comp.:");

		bairroLabel.setText("Bairro:");

		cepLabel.setText("Cep:");

		dddLabel.setText("DDD:");

		// Same pattern as the UF combo: tiposCredor supplies the items and binding59 writes the
		// choice into the selected fornecedor's tipoCredor.
		JComboBoxBinding jComboBoxBinding9 = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, tiposCredor, tipoCredorCombo);
		bindingGroup.addBinding(jComboBoxBinding9);
		Binding binding59 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
				table, ELProperty.create("${selectedElement.tipoCredor}"),
				tipoCredorCombo, BeanProperty.create("selectedItem"));
		bindingGroup.addBinding(binding59);
		// The EL template joins mesReferencia and anoReferencia with a slash, and the result is
		// only read for display in the label.
		Binding binding80 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
				table, ELProperty.create("${selectedElement.mesReferencia}/${selectedElement.anoReferencia}"),
				competenciaValueLabel, BeanProperty.create("text"));
		bindingGroup.addBinding(binding80);
		competenciaTitleLabel.setText("Competência:");

		// Labels form a right-aligned column and fields a stretchable one; the competência row
		// sits at the top, right-aligned.
		GroupLayout dadosPanelLayout = new GroupLayout(dadosPanel);
		dadosPanel.setLayout(dadosPanelLayout);
		dadosPanelLayout.setHorizontalGroup(dadosPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(dadosPanelLayout.createSequentialGroup()
						.addContainerGap()
						.addGroup(dadosPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addGroup(dadosPanelLayout.createSequentialGroup()
										.addGroup(dadosPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
												.addComponent(compLabel)
												.addComponent(municipioLabel)
												.addComponent(inscricaoEstadualLabel)
												.addComponent(nomeLabel)
												.addComponent(enderecoLabel)
												.addComponent(tipoLabel))
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(dadosPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
												.addGroup(dadosPanelLayout.createSequentialGroup()
														.addGroup(dadosPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
																.addComponent(complementoField, GroupLayout.Alignment.TRAILING, -1, 424, Short.MAX_VALUE)
																.addGroup(GroupLayout.Alignment.TRAILING, dadosPanelLayout.createSequentialGroup()
																		.addComponent(municipioField, -1, 267, Short.MAX_VALUE)
																		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(ufLabel)
																		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(ufCombo, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE))
																.addComponent(inscricaoEstadualField, -1, 424, Short.MAX_VALUE)
																.addComponent(tipoCredorCombo, 0, 424, Short.MAX_VALUE))
														.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
														.addGroup(dadosPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
																.addComponent(cpfCnpjLabel)
																.addComponent(dddLabel)
																.addComponent(cepLabel)
																.addComponent(bairroLabel))
														.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
														.addGroup(dadosPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
																.addComponent(cpfCnpjField)
																.addComponent(bairroField, GroupLayout.Alignment.TRAILING)
																.addComponent(cepField, GroupLayout.Alignment.TRAILING)
																.addGroup(GroupLayout.Alignment.TRAILING, dadosPanelLayout.createSequentialGroup()
																		.addComponent(dddField, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(telefoneLabel)
																		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(telefoneField, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE))))
												.addComponent(enderecoField, -1, 671, Short.MAX_VALUE)
												.addComponent(nomeField, -1, 671, Short.MAX_VALUE)))
								.addGroup(GroupLayout.Alignment.TRAILING, dadosPanelLayout.createSequentialGroup()
										.addComponent(competenciaTitleLabel)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(competenciaValueLabel)))
						.addContainerGap())
		);
		dadosPanelLayout.setVerticalGroup(dadosPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(dadosPanelLayout.createSequentialGroup()
						.addContainerGap()
						.addGroup(dadosPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(competenciaValueLabel)
								.addComponent(competenciaTitleLabel))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(dadosPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE, false)
								.addComponent(nomeField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
								.addComponent(nomeLabel))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(dadosPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE, false)
								.addComponent(enderecoField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
								.addComponent(enderecoLabel))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(dadosPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE, false)
								.addComponent(bairroField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
								.addComponent(compLabel)
								.addComponent(complementoField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
								.addComponent(bairroLabel))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(dadosPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(cepField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
								.addComponent(municipioLabel)
								.addComponent(municipioField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
								.addComponent(cepLabel)
								.addComponent(ufCombo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
								.addComponent(ufLabel))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(dadosPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(inscricaoEstadualLabel)
								.addComponent(cpfCnpjLabel)
								.addComponent(inscricaoEstadualField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
								.addComponent(cpfCnpjField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(dadosPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(tipoLabel)
								.addComponent(telefoneField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
								.addComponent(telefoneLabel)
								.addComponent(dddField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
								.addComponent(dddLabel)
								.addComponent(tipoCredorCombo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
						.addContainerGap(14, Short.MAX_VALUE))
		);
		// A read-only red status line; each action writes its next-step instruction or result
		// here.
		mensagemField.setEditable(false);
		mensagemField.setForeground(new Color(255, 0, 0));
		mensagemField.addActionListener(eventHandler);

		buscarLabel.setText("Buscar:");

		// The order of these entries is the index order that searchFornecedores maps to columns: 0
		// nome, 1 endereco, 2 municipio, and any other index cpfCnpj. Change both together.
		criteriaCombo.setModel(new DefaultComboBoxModel(new String[] { "Nome", "Endereço", "Cidade", "CPF/CNPJ" }));

		buscarField.addActionListener(eventHandler);
		// The key listener runs a search on every key release. The action listener only reaches
		// searchActionPerformed, which is empty.
		buscarField.addKeyListener(eventHandler);

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(scrollPane, -1, 777, Short.MAX_VALUE)
								.addComponent(mensagemField, -1, 777, Short.MAX_VALUE)
								.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
										.addComponent(novoButton, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(removerButton)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(atualizarButton, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(salvarButton, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(fecharButton, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
								.addComponent(dadosPanel, GroupLayout.Alignment.TRAILING, -1, -1, Short.MAX_VALUE)
								.addGroup(layout.createSequentialGroup()
										.addComponent(buscarLabel)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(criteriaCombo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(buscarField, -1, 658, Short.MAX_VALUE)))
						.addContainerGap())
		);
		// Gives these four buttons the same width; Fechar is left out and keeps its own width.
		layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {
				atualizarButton, novoButton, removerButton, salvarButton	});
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addContainerGap()
						.addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(mensagemField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(buscarLabel)
								.addComponent(criteriaCombo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
								.addComponent(buscarField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
						.addComponent(dadosPanel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(salvarButton, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
								.addComponent(atualizarButton, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
								.addComponent(removerButton)
								.addComponent(novoButton, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
								.addComponent(fecharButton, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
						.addContainerGap())
		);

		// Activates every binding collected in the group, including the selection-driven field and
		// enabled bindings.
		bindingGroup.bind();

	}

	/**
	 * One listener serves every button, field and key source, and each method picks the target by
	 * the identity of the event source.
	 */
	private class EventHandler implements ActionListener, FocusListener, KeyListener {

		EventHandler() {
		}

		/**
		 * Sources are matched by reference, so a component without a branch here, such as
		 * criteriaCombo, gets no action.
		 */
		public void actionPerformed(ActionEvent evt) {
			if (evt.getSource() == salvarButton)
				saveFornecedor(evt);
			else if (evt.getSource() == atualizarButton)
				refreshList(evt);
			else if (evt.getSource() == novoButton)
				createFornecedor(evt);
			else if (evt.getSource() == removerButton)
				removeFornecedor(evt);
			else if (evt.getSource() == fecharButton)
				closeWindow(evt);
			else if (evt.getSource() == mensagemField)
				mensagemActionPerformed(evt);
			else if (evt.getSource() == buscarField)
				searchActionPerformed(evt);
		}
		public void focusGained(FocusEvent evt) {
		}
		/**
		 * A focus loss on telefoneField goes to clearCpfCnpjPlaceholder, which tests telefoneField
		 * against EMPTY_TELEFONE.
		 */
		public void focusLost(FocusEvent evt) {
			// Only the three masked fields are registered for focus events, and each branch sends
			// one of them to its clearing method.
			if (evt.getSource() == cepField)
				clearCepPlaceholder(evt);
			else if (evt.getSource() == dddField)
				clearDddPlaceholder(evt);
			else if (evt.getSource() == telefoneField)
				clearCpfCnpjPlaceholder(evt);
		}
		public void keyPressed(KeyEvent evt) {
		}
		/**
		 * Fires for every released key in buscarField, including arrows and modifiers, so each one
		 * reruns the query.
		 */
		public void keyReleased(KeyEvent evt) {
			if (evt.getSource() == buscarField)
				searchFornecedores(evt);
		}
		public void keyTyped(KeyEvent evt) {
		}
	}

	/**
	 * Reloads all fornecedores with the base query. The list is refilled in place, so the table
	 * binding keeps the same list object. It does nothing when canProceed refuses.
	 */
	private void refreshList(ActionEvent event) {

		// When canProceed refuses, the list, the modified flag and the message stay unchanged.
		if(!super.canProceed())
			return;

		// Unsaved rows added by createFornecedor are dropped here, because the list is rebuilt
		// only from what the query returns.
		Collection resultList = persistence.runQuery(fornecedoresQuery);
		fornecedores.clear();
		fornecedores.addAll(resultList);

		// After the reload the screen matches the query result, so it is marked unmodified.
		setModified(false);
		mensagemField.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
	}

	/**
	 * Removal is checked against empenhos first, then staged on the manager and taken out of the
	 * list. The message asks the user to confirm with Salvar or undo with Atualizar.
	 */
	private void removeFornecedor(ActionEvent event) {

		if(!super.canProceed())
			return;

		// Converts the selected view row to the model index. For example, if sorting puts model
		// row 5 at the top, view row 0 maps to index 5 in fornecedores.
		Fornecedor fornecedor = fornecedores.get(table.convertRowIndexToModel(table.getSelectedRow()));

		// Makes this fornecedor the current entity, so the following hasEmpenhos and remove calls
		// both act on it.
		persistence.setEntity(fornecedor);

		// A fornecedor that has empenhos is kept: the error dialog is shown and neither the list
		// nor the modified flag changes.
		if(persistence.hasEmpenhos()){
			JOptionPane.showMessageDialog(this, "Fornecedor possui empenho!", "Ação não permitida", JOptionPane.ERROR_MESSAGE);
			return;
		}

		persistence.remove();

		fornecedores.remove(fornecedor);

		setModified(true);
		mensagemField.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");

	}

	/**
	 * Adds a blank Fornecedor as the current entity, appends it to the list, selects it and
	 * scrolls to it, so the detail bindings edit it at once.
	 */
	private void createFornecedor(ActionEvent event) {

		if (!canProceed())
			return;

		persistence.setEntity(new Fornecedor());
		persistence.startEdit();

		fornecedores.add(persistence.getEntity());

		// The new entity is the last model row, index size - 1. It is converted to a view index
		// because the sorter may show it elsewhere.
		int indice = table.convertRowIndexToView(fornecedores.size() - 1);

		// Selecting the row fires the selection listener, which clears the modified flag. It
		// clears the current entity only when column 0 holds an id, so an entity whose
		// idFornecedor is unset stays current.
		table.setRowSelectionInterval(indice, indice);

		table.scrollRectToVisible(table.getCellRect(indice, 0, true));

		// Must follow the selection above, because the selection listener has just set modified to
		// false.
		setModified(true);

		mensagemField.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
	}

	/**
	 * Saves the current entity, or the selected row when there is none. Every failure path clears
	 * the modified flag and reloads the list, and rollback failures also re-merge the list first.
	 */
	private void saveFornecedor(ActionEvent event) {

		try {

			// The selection listener clears the current entity when an existing row is selected,
			// so here the entity is taken from the selected row instead.
			if (persistence.getEntity() == null) {

				Fornecedor fornecedor = fornecedores.get(table.convertRowIndexToModel(table.getSelectedRow()));
				persistence.setEntity(fornecedor);

			}
			// Refers to the row most recently selected, as recorded by the selection listener.
			if(fornecedorPadrao){
				JOptionPane.showMessageDialog(this, "Atenção! Não é permitido alterar o fornecedor padrão do sistema", "Dados incorretos", JOptionPane.ERROR_MESSAGE);
				return;
			}

			// A non-null result is the validation message shown to the user, and nothing is saved.
			String msn = persistence.validate();

			// VERIFICA SE POSSUI ERRO DE VALIDAÇÃO DA ENTIDADE
			if (msn != null) {
				JOptionPane.showMessageDialog(this, msn, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
				return;
			}

			persistence.save();

			// Cleared before refreshList, which starts by checking canProceed.
			setModified(false);

			refreshList((ActionEvent)null);

			mensagemField.setText("Transação concluída com sucesso.");

		} catch (RollbackException rex) {
			// RollbackException is a subclass of PersistenceException, so it must be caught first
			// or the general handler below would take it.
			logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
			errorReporter.report(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
			// Begins a new transaction and replaces each listed entity with its merged, managed
			// copy before the list is reloaded.
			mergeFornecedores();
			setModified(false);

			refreshList((ActionEvent)null);
			mensagemField.setText("Não foi possível efetivar operação.");

		}catch (PersistenceException rex) {
			// The duplicate-record dialog appears only when the direct cause is Hibernate's
			// ConstraintViolationException. Other causes are only logged, reported and shown in
			// the status line.
			if (rex.getCause().getClass().equals(ConstraintViolationException.class))
			JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
			setModified(false);

			refreshList((ActionEvent)null);
			logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
			errorReporter.report(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rex);
			mensagemField.setText("Não foi possível efetivar operação.");

		}
		catch (Exception ex) {

			setModified(false);
			refreshList((ActionEvent)null);

			logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", ex);
			errorReporter.report(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", ex);
			mensagemField.setText("Não foi possível efetivar operação.");

		}

	}

	/**
	 * Closes only when canProceed allows it, and then clears the static instance reference.
	 */
	private void closeWindow(ActionEvent evt) {

		// If canProceed refuses, the window stays open and instance keeps pointing to this panel.
		if (super.canProceed()) {
			instance = null;
			super.closeWindow();
		}
	}

	/**
	 * If the field shows only EMPTY_CEP, its value is set to null. Through the READ_WRITE
	 * binding this writes null into the selected fornecedor's cep.
	 */
	private void clearCepPlaceholder(FocusEvent evt) {
		// Compares the full masked text, placeholder characters included, with the constant
		// EMPTY_CEP.
		if (cepField.getText().equals(EMPTY_CEP)) {
			cepField.setValue(null);
		}
	}

	/**
	 * Same rule for ddd and EMPTY_DDD.
	 */
	private void clearDddPlaceholder(FocusEvent evt) {
		if (dddField.getText().equals(EMPTY_DDD)) {
			dddField.setValue(null);
		}
	}

	/**
	 * Applies to telefoneField, compared against EMPTY_TELEFONE; its null value reaches
	 * telefone through the binding.
	 */
	private void clearCpfCnpjPlaceholder(FocusEvent evt) {
		if (telefoneField.getText().equals(EMPTY_TELEFONE)) {
			telefoneField.setValue(null);
		}
	}

	private void mensagemActionPerformed(ActionEvent evt) {
	}

	private void searchActionPerformed(ActionEvent evt) {
	}

	/**
	 * Rebuilds the list from a query filtered by prefix on the chosen column. For example,
	 * criterion index 2 with the text Ter gives the clause where f.municipio like :filtro with
	 * filtro Ter%. If the text is blank after trimming, there is no where clause and all rows
	 * load. It does not call canProceed or change the modified flag, so rows that have not been
	 * saved drop out of the list.
	 */
	private void searchFornecedores(KeyEvent event) {

		String searchText = "";
		String filtro = null;

		// The blank check uses trimmed text, but filtro below uses the text as typed, so leading
		// and trailing spaces stay in the pattern.
		if (!buscarField.getText().trim().equals("")) {
			if (criteriaCombo.getSelectedIndex() == 0) {
				searchText = "where f.nome like :filtro ";
			} else if (criteriaCombo.getSelectedIndex() == 1) {
				searchText = "where f.endereco like :filtro ";
			} else if (criteriaCombo.getSelectedIndex() == 2) {
				searchText = "where f.municipio like :filtro ";
			} else {
				searchText = "where f.cpfCnpj like :filtro ";
			}
			filtro = buscarField.getText() + "%";

		}

		// Only the fixed clauses chosen above are joined into the JPQL; the user's text is passed
		// as the filtro parameter.
		Query query = persistence.getEntityManager().createQuery("SELECT f FROM Fornecedor f inner join fetch f.codigoUF left join fetch f.tipoCredor " + searchText);
		if (filtro != null)
			query.setParameter("filtro", filtro);
		List resultList = query.getResultList();
		fornecedores.clear();
		fornecedores.addAll(resultList);

	}

	/**
	 * Column indexes follow the binding order: 0 Código, 1 Nome, 2 Documento, 3 Município. All
	 * four columns share one MergeCellRenderer.
	 */
	private void configureColumns(){
		table.getColumnModel().getColumn(0).setPreferredWidth(40);
		table.getColumnModel().getColumn(1).setPreferredWidth(250);
		table.getColumnModel().getColumn(2).setPreferredWidth(100);
		table.getColumnModel().getColumn(3).setPreferredWidth(100);

		MergeCellRenderer mesclar = new MergeCellRenderer();
		for(int i=0; i<4 ; i++){
			table.getColumnModel().getColumn(i).setCellRenderer(mesclar);
		}
	}

	/**
	 * Keeps the fornecedorPadrao flag, the modified flag and the manager's current entity in step
	 * with the selected row.
	 */
	public void initSelectionListener() {
		// Ask to be notified of selection changes.
		ListSelectionModel rowSM = table.getSelectionModel();
		rowSM.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Ignore extra messages.
				if (e.getValueIsAdjusting())
					return;

				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				if (!lsm.isSelectionEmpty()) {
					Fornecedor entity = fornecedores.get(table.convertRowIndexToModel(table.getSelectedRow()));

					if(entity!=null && entity.getNome()!=null){
						// Exact, case-sensitive match against one fixed name; any other name, or a
						// null name or entity, clears the flag.
						fornecedorPadrao = entity.getNome().equals("Folha de Pagamento (Fornecedor Padrão)");
					}else{
						fornecedorPadrao=false;
					}

					// Every selection change clears the modified flag, including moving away from
					// a row that was just edited.
					setModified(false);
					// Column 0 is idFornecedor; getValueAt takes the view row, so no conversion is
					// needed here.
					Integer id = (Integer) table.getValueAt(table.getSelectedRow(), 0);

					// A row with an id clears the current entity, so saveFornecedor will take the
					// selected row. A row with no id keeps the entity set by createFornecedor.
					if (id != null)
						persistence.setEntity(null);
				}
			}
		});
	}

	/**
	 * Opens a transaction on the manager's EntityManager and puts the merged instances back in
	 * their original order, so table rows keep their positions.
	 */
	private void mergeFornecedores(){
		persistence.getEntityManager().getTransaction().begin();
		List<Fornecedor> lista = new ArrayList<Fornecedor>(fornecedores.size());
		for(Fornecedor fornecedor: fornecedores){
			lista.add(persistence.getEntityManager().merge(fornecedor));
		}
		fornecedores.clear();
		fornecedores.addAll(lista);
	}
}
