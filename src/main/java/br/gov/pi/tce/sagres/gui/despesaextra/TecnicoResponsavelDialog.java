/*
 * A Swing dialog for listing, creating, editing and deleting TecnicoResponsavel records through
 * JPA. The constructor opens a transaction, and initComponents loads the records, the UF list and
 * the type list into observable lists. Beans Binding ties those lists to a table, to two combos
 * and to the form fields, so typing in the form writes straight into the selected entity. The
 * buttons route through one handler to refresh, newRecord, remove, save and close. These share the
 * manager's entity manager, its open transaction and its current entity, the tecnicos list, and
 * the modified flag kept by the base class.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import br.gov.pi.tce.sagres.entity.v2012.CodigoUF;
import br.gov.pi.tce.sagres.entity.v2012.TecnicoResponsavel;
import br.gov.pi.tce.sagres.entity.v2012.TipoTecnico;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.persistence.TecnicoResponsavelManager;
import br.gov.pi.tce.sagres.utils.BaseCrudDialog;
import br.gov.pi.tce.sagres.utils.ErrorReporter;
import br.gov.pi.tce.sagres.utils.MergeCellRenderer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.Beans;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.persistence.RollbackException;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

import org.apache.log4j.Logger;
import org.jdesktop.beansbinding.AutoBinding.UpdateStrategy;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JComboBoxBinding;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.JTableBinding.ColumnBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Extends BaseCrudDialog. The static instance field points at the dialog once its components are
 * built, and close clears it again.
 */
public class TecnicoResponsavelDialog extends BaseCrudDialog {
	/**
	 * The manager used by every action. Its entity manager runs the three queries and holds the
	 * transaction begun in the constructor. Its current entity is the one that save validates and
	 * commits.
	 */
	private TecnicoResponsavelManager jpa = new TecnicoResponsavelManager();
	private Logger logger = Logger.getLogger(TecnicoResponsavelDialog.class);
	/**
	 * Labels reported errors with the managing unit's description, or with an empty label when
	 * MainFrame.unidadeGestora is null.
	 */
	private ErrorReporter errorReporter = new ErrorReporter(MainFrame.unidadeGestora == null ? ""
			: MainFrame.unidadeGestora.getDescricao());

	/**
	 * Set by the constructor right after initComponents. Set back to null by close, but only when
	 * canProceed lets the window close.
	 */
	public static TecnicoResponsavelDialog instance = null;

	private javax.swing.JLabel complementoLabel;
	private javax.swing.JLabel ufLabel;
	private javax.swing.JLabel tipoLabel;
	private javax.swing.JButton updateButton;
	private javax.swing.JButton closeButton;
	private javax.swing.JButton newButton;
	private javax.swing.JButton removeButton;
    private javax.swing.JButton saveButton;
	private javax.swing.JComboBox ufCombo;
	private javax.swing.JComboBox tipoCombo;
	private javax.swing.JLabel dddLabel;
	private javax.swing.JLabel telefoneLabel;
	private javax.swing.JLabel celularLabel;
	private javax.swing.JLabel competenciaLabel;
	private javax.swing.JLabel competenciaValueLabel;
	private javax.swing.JPanel dadosPanel;
	private javax.swing.JTextArea provedorSistemaArea;
	private javax.swing.JTextField bairroField;
	private javax.swing.JFormattedTextField celularField;
	private javax.swing.JFormattedTextField cepField;
	private javax.swing.JFormattedTextField cnpjField;
	private javax.swing.JTextField complementoField;
	private javax.swing.JFormattedTextField cpfField;
	private javax.swing.JTextField crcField;
	private javax.swing.JFormattedTextField dddField;
	private javax.swing.JTextField emailField;
	private javax.swing.JTextField enderecoField;
	private javax.swing.JTextField statusField;
	private javax.swing.JTextField municipioField;
	private javax.swing.JTextField numeroField;
	private javax.swing.JTextField nomeField;
	private javax.swing.JTextField razaoSocialField;
	private javax.swing.JFormattedTextField telefoneField;
	private javax.swing.JLabel provedorLabel;
	/**
	 * Loaded by ufsQuery and wrapped as an observable list, which fills ufCombo.
	 */
	private List<CodigoUF> ufs;
	/**
	 * The table's backing list. refresh, remove, newRecord and mergeEntities change its contents
	 * in place and never replace the object, because the JTableBinding and the form bindings
	 * observe this exact list.
	 */
	private List<TecnicoResponsavel> tecnicos;

	/**
	 * Loaded by tiposQuery, which fills tipoCombo.
	 */
	private List<TipoTecnico> tipos;
	private javax.swing.JScrollPane tableScroll;
	private javax.swing.JTable table;
	private javax.swing.JLabel emailLabel;

	private javax.swing.JLabel razaoSocialLabel;
	private javax.swing.JLabel nomeLabel;
	private javax.swing.JLabel bairroLabel;
	private javax.swing.JLabel municipioLabel;
	private javax.swing.JLabel numeroLabel;
	private javax.swing.JLabel cepLabel;
	private javax.swing.JLabel cpfLabel;
	private javax.swing.JLabel crcLabel;
	private javax.swing.JLabel enderecoLabel;
	private javax.swing.JLabel cnpjLabel;
	/**
	 * Kept as a field so that refresh can run the same query again through jpa.runQuery.
	 */
	private Query tecnicosQuery;
	private Query ufsQuery;

	private Query tiposQuery;

	private JScrollPane provedorScroll;

	/**
	 * Collects every binding built in initComponents. All of them become active together when
	 * bindings.bind() runs at the end of that method.
	 */
	private BindingGroup bindings;

	/**
	 * The month and year passed to the base class come from MainFrame.unidadeGestora, or are 0
	 * when it is null. The steps must run in this order: the transaction is opened before any
	 * persist or remove can happen, and initComponents must build the table before the selection
	 * listener is attached and before configureTableColumns reads the four bound columns.
	 */
	public TecnicoResponsavelDialog(JDialog dialog) {
		super(MainFrame.unidadeGestora == null ? 0
				: MainFrame.unidadeGestora.getMesReferencia(),
				MainFrame.unidadeGestora == null ? 0
						: MainFrame.unidadeGestora.getAnoReferencia());
		// At design time there is no database, so no transaction is started. initComponents also
		// uses empty lists in that case.
		if (!Beans.isDesignTime()) {
			jpa.getEntityManager().getTransaction().begin();
		}
		initComponents();
		instance = this;
		// Passes the owner dialog and the manager to the base class after the components exist.
		super.init(dialog, jpa);
		initialize();
		addTableSelectionListener();
		configureTableColumns();
	}

	/**
	 * Runs the three queries, creates every component, binds them to the lists and to the table's
	 * selected element, lays out the form and buttons, and finally binds the whole group. At
	 * design time the queries stay null and the lists stay empty so a GUI builder can render the
	 * dialog.
	 */
	private void initComponents() {
		bindings = new BindingGroup();

		// The inner join fetch drops any technician without a codigoUF, while the left join fetch
		// keeps technicians that have no tipoTecnico. Both associations are loaded in the same
		// query.
		this.tecnicosQuery = Beans
				.isDesignTime()
				? null
				: jpa
						.getEntityManager()
						.createQuery(
								"SELECT tec FROM TecnicoResponsavel tec inner join fetch tec.codigoUF left join fetch tec.tipoTecnico ");
		// The raw cast wraps the result list as an observable list, so adding to or removing from
		// it updates the bound table.
		this.tecnicos = Beans.isDesignTime() ? Collections.emptyList()
				: (List) ObservableCollections.observableList(tecnicosQuery.getResultList());
		// All three queries run on the same entity manager. The codigoUF and tipoTecnico loaded
		// with each technician are therefore the same instances held in ufs and tipos, which lets
		// the combos select the matching item.
		this.ufsQuery = Beans.isDesignTime() ? null : jpa
				.getEntityManager()
				.createQuery("Select uf from CodigoUF uf order by sigla");
		this.ufs = Beans.isDesignTime() ? Collections.emptyList()
				: (List) ObservableCollections.observableList(ufsQuery.getResultList());
		this.tiposQuery = Beans.isDesignTime() ? null : jpa
				.getEntityManager()
				.createQuery(
						"select tap from TipoTecnico tap order by descricao");
		this.tipos = Beans.isDesignTime() ? Collections.emptyList()
				: (List) ObservableCollections.observableList(tiposQuery.getResultList());

		tableScroll = new JScrollPane();
		table = new JTable();
		saveButton = new JButton();
		updateButton = new JButton();
		newButton = new JButton();
		removeButton = new JButton();
		closeButton = new JButton();
		dadosPanel = new JPanel();
		razaoSocialLabel = new JLabel();
		nomeLabel = new JLabel();
		numeroField = new JTextField();
		tipoCombo = new JComboBox();
		cpfLabel = new JLabel();
		ufCombo = new JComboBox();
		ufLabel = new JLabel();
		municipioLabel = new JLabel();
		cepLabel = new JLabel();
		bairroLabel = new JLabel();
		complementoLabel = new JLabel();
		telefoneLabel = new JLabel();
		enderecoLabel = new JLabel();
		dddLabel = new JLabel();
		emailLabel = new JLabel();
		celularField = new JFormattedTextField();
		cnpjField = new JFormattedTextField();
		dddField = new JFormattedTextField();
		telefoneField = new JFormattedTextField();
		cepField = new JFormattedTextField();
		cpfField = new JFormattedTextField();
		crcLabel = new JLabel();
		crcField = new JTextField();
		celularLabel = new JLabel();
		cnpjLabel = new JLabel();
		tipoLabel = new JLabel();
		numeroLabel = new JLabel();
		razaoSocialField = new JTextField();
		nomeField = new JTextField();
		enderecoField = new JTextField();
		emailField = new JTextField();
		bairroField = new JTextField();
		complementoField = new JTextField();
		municipioField = new JTextField();
		provedorLabel = new JLabel();
		provedorScroll = new JScrollPane();
		provedorSistemaArea = new JTextArea();
		competenciaValueLabel = new JLabel();
		competenciaLabel = new JLabel();
		statusField = new JTextField();

		// A single handler serves all six buttons and text fields for action events, and the six
		// masked fields for focus loss. It picks the method by event source.
		final EventHandler handler = new EventHandler();

		// With a row sorter, a view row index can differ from its model index. For this reason
		// remove and save convert with convertRowIndexToModel and newRecord converts with
		// convertRowIndexToView.
		table.setAutoCreateRowSorter(true);
		table.getTableHeader().setReorderingAllowed(false);

		// The table shows four read-only columns in a fixed order: code, name, company and
		// municipality. Edits happen only in the form fields below. configureTableColumns and the
		// selection listener's read of column 0 both rely on this order.
		JTableBinding jTableBinding = SwingBindings.createJTableBinding(
				UpdateStrategy.READ_WRITE, tecnicos, table);
		ColumnBinding codigoBinding = jTableBinding
				.addColumnBinding(org.jdesktop.beansbinding.ELProperty
						.create("${idTecnicoResponsavel}"));
		codigoBinding.setColumnName("Código");
		codigoBinding.setColumnClass(Integer.class);
		codigoBinding.setEditable(false);
		ColumnBinding nomeBinding = jTableBinding
				.addColumnBinding(org.jdesktop.beansbinding.ELProperty
						.create("${nomeTecnicoResponsavel}"));
		nomeBinding.setColumnName("Nome");
		nomeBinding.setColumnClass(String.class);
		nomeBinding.setEditable(false);
		ColumnBinding empresaBinding = jTableBinding
				.addColumnBinding(org.jdesktop.beansbinding.ELProperty
						.create("${nomeEmpresa}"));
		empresaBinding.setColumnName("Empresa");
		empresaBinding.setColumnClass(String.class);
		empresaBinding.setEditable(false);
		ColumnBinding municipioBinding = jTableBinding
				.addColumnBinding(org.jdesktop.beansbinding.ELProperty
						.create("${municipio}"));
		municipioBinding.setColumnName("Município");
		municipioBinding.setColumnClass(String.class);
		municipioBinding.setEditable(false);
		bindings.addBinding(jTableBinding);
		// Binds the table binding right away so the table has its columns before the rest of the
		// setup.
		jTableBinding.bind();
		// With single selection, selectedElement names at most one technician. remove and save
		// each read that one selected row.
		table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		tableScroll.setViewportView(table);

		// The save, update, new and close buttons get F-key mnemonics that match the underlined
		// key in their labels. The remove button gets none.
		saveButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/img/salvar.png"))); // NOI18N
		saveButton.setMnemonic(java.awt.event.KeyEvent.VK_F12);
		saveButton.setText("<html>Salvar- <u>F12</u></html>");
		saveButton.addActionListener(handler);

		updateButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/img/atualizar.png"))); // NOI18N
		updateButton.setMnemonic(java.awt.event.KeyEvent.VK_F5);
		updateButton.setText("<html>Atualizar - <u>F5</u></html>");
		updateButton.addActionListener(handler);

		newButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/img/novo.png"))); // NOI18N
		newButton.setMnemonic(java.awt.event.KeyEvent.VK_F7);
		newButton.setText("<html>Novo - <u>F7</u></html>");
		newButton.addActionListener(handler);

		removeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/img/remover.png"))); // NOI18N
		removeButton.setText("Remover");
		// Enables remove only while a row is selected. This is the precondition that lets remove
		// read getSelectedRow without a guard.
		Binding binding = Bindings.createAutoBinding(
				UpdateStrategy.READ, table, org.jdesktop.beansbinding.ELProperty
						.create("${selectedElement != null}"), removeButton,
				BeanProperty.create("enabled"));
		bindings.addBinding(binding);
		removeButton.addActionListener(handler);

		closeButton.setIcon(new javax.swing.ImageIcon(getClass().getResource(
				"/img/sair.png"))); // NOI18N
		closeButton.setMnemonic(java.awt.event.KeyEvent.VK_F4);
		closeButton.setText("<html>Fechar - <u>F4</u></html>");
		closeButton.addActionListener(handler);

		dadosPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(
				javax.swing.BorderFactory
						.createLineBorder(new java.awt.Color(0, 0, 0)),
				"Dados do Técnico"));

		razaoSocialLabel.setText("Razão Social:");
		nomeLabel.setText("Nome:");
		// Each form field below follows the same pattern. A READ_WRITE binding links a property of
		// the table's selectedElement to the field, and a second binding enables the field only
		// while a row is selected. Because the selected element is an entity loaded by the entity
		// manager, typing changes that entity directly, and the change is stored on commit.
		Binding jTextFieldBinding = Bindings.createAutoBinding(
				UpdateStrategy.READ_WRITE,
				table,
				org.jdesktop.beansbinding.ELProperty
						.create("${selectedElement.numeroEndereco}"),
				numeroField, BeanProperty.create("text"));
		// When no row is selected the source path cannot be read, so the field shows null and is
		// cleared instead of keeping the previous row's text.
		jTextFieldBinding.setSourceUnreadableValue(null);
		bindings.addBinding(jTextFieldBinding);
		Binding binding2 = Bindings.createAutoBinding(UpdateStrategy.READ,
				table, org.jdesktop.beansbinding.ELProperty
						.create("${selectedElement != null}"), numeroField,
				BeanProperty.create("enabled"));
		bindings.addBinding(binding2);
		// The first binding fills the combo with every type. The second makes the combo show the
		// selected technician's tipoTecnico and writes the user's choice back into that entity.
		JComboBoxBinding jComboBoxTipoBinding = SwingBindings
				.createJComboBoxBinding(UpdateStrategy.READ_WRITE, tipos,
						tipoCombo);
		bindings.addBinding(jComboBoxTipoBinding);
		Binding tipoBinding = Bindings.createAutoBinding(
				UpdateStrategy.READ_WRITE,
				table,
				org.jdesktop.beansbinding.ELProperty
						.create("${selectedElement.tipoTecnico}"), tipoCombo,
				BeanProperty.create("selectedItem"));
		bindings.addBinding(tipoBinding);
		Binding binding3 = Bindings.createAutoBinding(
				UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty
						.create("${selectedElement != null}"), tipoCombo,
				BeanProperty.create("enabled"));
		bindings.addBinding(binding3);
		cpfLabel.setText("CPF:");
		JComboBoxBinding jComboBoxUfBinding = SwingBindings
				.createJComboBoxBinding(UpdateStrategy.READ_WRITE, ufs,
						ufCombo);
		bindings.addBinding(jComboBoxUfBinding);
		// This works the same way as the type combo, but for codigoUF, using the ufs list.
		Binding ufBinding = Bindings.createAutoBinding(
				UpdateStrategy.READ_WRITE,
				table,
				org.jdesktop.beansbinding.ELProperty
						.create("${selectedElement.codigoUF}"), ufCombo,
				BeanProperty.create("selectedItem"));
		bindings.addBinding(ufBinding);
		Binding ufComboBinding = Bindings.createAutoBinding(
				UpdateStrategy.READ_WRITE, table,
				org.jdesktop.beansbinding.ELProperty
						.create("${selectedElement != null}"), ufCombo,
				BeanProperty.create("enabled"));
		bindings.addBinding(ufComboBinding);
		ufLabel.setText("UF:");
		municipioLabel.setText("Município:");
		cepLabel.setText("Cep:");
		bairroLabel.setText("Bairro:");
		complementoLabel.setText("Comp.:");
		telefoneLabel.setText("Tel.:");
		enderecoLabel.setText("Endereço:");
		dddLabel.setText("DDD:");
		emailLabel.setText("Email:");
		// In a MaskFormatter each # accepts one digit, so this field takes exactly 8 digits. The
		// other masks are CNPJ 14, DDD 2, telephone 8, CEP 8 and CPF 11. A ParseException can come
		// only from a malformed mask; it is printed, and the field keeps its default formatter.
		try {
			celularField.setFormatterFactory(new DefaultFormatterFactory(
					new MaskFormatter("########")));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Bound to the value property rather than text, so the entity receives the formatter's
		// committed value rather than the raw text with mask blanks.
		Binding celularBinding = Bindings.createAutoBinding(
				UpdateStrategy.READ_WRITE,
				table,
				org.jdesktop.beansbinding.ELProperty
						.create("${selectedElement.celular}"), celularField,
				BeanProperty.create("value"));
		bindings.addBinding(celularBinding);
		Binding celularFieldEnableBinding = Bindings.createAutoBinding(
				UpdateStrategy.READ_WRITE,
				table,
				org.jdesktop.beansbinding.ELProperty
						.create("${selectedElement != null}"), celularField,
				BeanProperty.create("enabled"));
		bindings.addBinding(celularFieldEnableBinding);
		// When this field loses focus, clearCelularPlaceholder turns an unfilled mask into a null
		// value.
		celularField.addFocusListener(handler);
		try {
			cnpjField.setFormatterFactory(new DefaultFormatterFactory(
					new MaskFormatter("##############")));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Binding cnpjBinding = Bindings
				.createAutoBinding(
						UpdateStrategy.READ_WRITE,
						table,
						org.jdesktop.beansbinding.ELProperty
								.create("${selectedElement.cnpj}"), cnpjField,
						BeanProperty.create("value"));
		bindings.addBinding(cnpjBinding);
		Binding cnpjFieldEnabledBinding = Bindings.createAutoBinding(
				UpdateStrategy.READ_WRITE,
				table,
				org.jdesktop.beansbinding.ELProperty
						.create("${selectedElement != null}"), cnpjField,
				BeanProperty.create("enabled"));
		bindings.addBinding(cnpjFieldEnabledBinding);
		cnpjField.addFocusListener(
				handler);
		try {
			dddField.setFormatterFactory(new DefaultFormatterFactory(
					new MaskFormatter("##")));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Binding dddBinding = Bindings
				.createAutoBinding(
						UpdateStrategy.READ_WRITE,
						table,
						org.jdesktop.beansbinding.ELProperty
								.create("${selectedElement.ddd}"), dddField,
						BeanProperty.create("value"));
		bindings.addBinding(dddBinding);
		Binding dddFieldEnabledBinding = Bindings.createAutoBinding(
				UpdateStrategy.READ_WRITE,
				table,
				org.jdesktop.beansbinding.ELProperty
						.create("${selectedElement != null}"), dddField,
				BeanProperty.create("enabled"));
		bindings.addBinding(dddFieldEnabledBinding);
		dddField.addFocusListener(handler);
		try {
			telefoneField.setFormatterFactory(new DefaultFormatterFactory(
					new MaskFormatter("########")));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Binding telefoneBinding = Bindings.createAutoBinding(
				UpdateStrategy.READ_WRITE,
				table,
				org.jdesktop.beansbinding.ELProperty
						.create("${selectedElement.telefone}"), telefoneField,
				BeanProperty.create("value"));
		bindings.addBinding(telefoneBinding);
		Binding telefoneEnabledBinding = Bindings.createAutoBinding(
				UpdateStrategy.READ_WRITE,
				table,
				org.jdesktop.beansbinding.ELProperty
						.create("${selectedElement != null}"), telefoneField,
				BeanProperty.create("enabled"));
		bindings.addBinding(telefoneEnabledBinding);
		telefoneField.addFocusListener(handler);
		try {
			cepField.setFormatterFactory(new DefaultFormatterFactory(
					new MaskFormatter("########")));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Binding cepBinding = Bindings
				.createAutoBinding(
						UpdateStrategy.READ_WRITE,
						table,
						org.jdesktop.beansbinding.ELProperty
								.create("${selectedElement.cep}"), cepField,
						BeanProperty.create("value"));
		bindings.addBinding(cepBinding);
		Binding cepFieldEnabledBinding = Bindings.createAutoBinding(
				UpdateStrategy.READ_WRITE,
				table,
				org.jdesktop.beansbinding.ELProperty
						.create("${selectedElement != null}"), cepField,
				BeanProperty.create("enabled"));
		bindings.addBinding(cepFieldEnabledBinding);
		cepField.addFocusListener(handler);
		try {
			cpfField.setFormatterFactory(new DefaultFormatterFactory(
					new MaskFormatter("###########")));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Binding cpfBinding = Bindings
				.createAutoBinding(
						UpdateStrategy.READ_WRITE,
						table,
						org.jdesktop.beansbinding.ELProperty
								.create("${selectedElement.cpf}"), cpfField,
						BeanProperty.create("value"));
		bindings.addBinding(cpfBinding);
		Binding cpfFieldEnabledBinding = Bindings.createAutoBinding(
				UpdateStrategy.READ_WRITE,
				table,
				org.jdesktop.beansbinding.ELProperty
						.create("${selectedElement != null}"), cpfField,
				BeanProperty.create("enabled"));
		bindings.addBinding(cpfFieldEnabledBinding);
		cpfField.addFocusListener(handler);
		crcLabel.setText("CRC:");
		Binding crcBinding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE,
				table,
				org.jdesktop.beansbinding.ELProperty.create("${selectedElement.crc}"),
				crcField, BeanProperty.create("text"));
		bindings.addBinding(crcBinding);
		Binding crcFieldEnableBinding = Bindings.createAutoBinding(
				UpdateStrategy.READ_WRITE, table,
				org.jdesktop.beansbinding.ELProperty
						.create("${selectedElement != null}"), crcField,
				BeanProperty.create("enabled"));
		bindings.addBinding(crcFieldEnableBinding);
		celularLabel.setText("Celular:");
		cnpjLabel.setText("Cnpj:");
		tipoLabel.setText("Tipo:");
		numeroLabel.setText("No.:");
		// Writes the same nomeEmpresa property that the table's Empresa column shows, so the
		// column follows edits made here.
		Binding razaoSocialBinding = Bindings.createAutoBinding(
				UpdateStrategy.READ_WRITE,
				table,
				org.jdesktop.beansbinding.ELProperty
						.create("${selectedElement.nomeEmpresa}"),
				razaoSocialField, BeanProperty.create("text"));
		razaoSocialBinding.setSourceUnreadableValue(null);
		bindings.addBinding(razaoSocialBinding);
		Binding enableBinding = Bindings.createAutoBinding(UpdateStrategy.READ,
				table,
				ELProperty.create("${selectedElement != null}"), razaoSocialField,
				BeanProperty.create("enabled"));
		bindings.addBinding(enableBinding);
		Binding nomeBinding1 = Bindings.createAutoBinding(
				UpdateStrategy.READ_WRITE,
				table,
				org.jdesktop.beansbinding.ELProperty
						.create("${selectedElement.nomeTecnicoResponsavel}"),
				nomeField, BeanProperty.create("text"));
		nomeBinding1.setSourceUnreadableValue(null);
		bindings.addBinding(nomeBinding1);
		Binding nomeFieldBinding = Bindings.createAutoBinding(UpdateStrategy.READ,
				table,
				ELProperty.create("${selectedElement != null}"), nomeField,
				BeanProperty.create("enabled"));
		bindings.addBinding(nomeFieldBinding);
		Binding enderecoBinding = Bindings
				.createAutoBinding(
						UpdateStrategy.READ_WRITE,
						table,
						org.jdesktop.beansbinding.ELProperty
								.create("${selectedElement.endereco}"),
						enderecoField, BeanProperty.create("text"));
		enderecoBinding.setSourceUnreadableValue(null);
		bindings.addBinding(enderecoBinding);
		Binding enderecoFieldBindings = Bindings.createAutoBinding(
				UpdateStrategy.READ, table,
				org.jdesktop.beansbinding.ELProperty
						.create("${selectedElement != null}"),
				enderecoField, BeanProperty.create("enabled"));
		bindings.addBinding(enderecoFieldBindings);
		Binding emailFieldBinding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE,
				table,
				ELProperty.create("${selectedElement.email}"), emailField,
				BeanProperty.create("text"));
		emailFieldBinding.setSourceUnreadableValue(null);
		bindings.addBinding(emailFieldBinding);
		Binding emailFieldEnableBinding = Bindings.createAutoBinding(UpdateStrategy.READ,
				table,
				ELProperty.create("${selectedElement != null}"), emailField,
				BeanProperty.create("enabled"));
		bindings.addBinding(emailFieldEnableBinding);
		Binding bairroFieldBinding = Bindings.createAutoBinding(
				UpdateStrategy.READ_WRITE,
				table,
				org.jdesktop.beansbinding.ELProperty
						.create("${selectedElement.bairro}"), bairroField,
				BeanProperty.create("text"));
		bairroFieldBinding.setSourceUnreadableValue(null);
		bindings.addBinding(bairroFieldBinding);
		// The enderecoFieldBindings variable is reused for the bairro, complemento and municipio
		// enabled bindings. Each instance is added to the group before the variable is reassigned,
		// so all of them stay active.
		enderecoFieldBindings = Bindings.createAutoBinding(UpdateStrategy.READ,
				table,
				org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"),
				bairroField, BeanProperty.create("enabled"));
		bindings.addBinding(enderecoFieldBindings);
		Binding complementoFieldBinding = Bindings.createAutoBinding(
				UpdateStrategy.READ_WRITE,
				table,
				org.jdesktop.beansbinding.ELProperty
						.create("${selectedElement.complemento}"),
				complementoField, BeanProperty.create("text"));
		complementoFieldBinding.setSourceUnreadableValue(null);
		bindings.addBinding(complementoFieldBinding);
		enderecoFieldBindings = Bindings.createAutoBinding(UpdateStrategy.READ,
				table,
				org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"),
				complementoField, BeanProperty.create("enabled"));
		bindings.addBinding(enderecoFieldBindings);
		Binding municipioBinding1 = Bindings.createAutoBinding(
				UpdateStrategy.READ_WRITE,
				table,
				org.jdesktop.beansbinding.ELProperty
						.create("${selectedElement.municipio}"),
				municipioField, BeanProperty.create("text"));
		municipioBinding1.setSourceUnreadableValue(null);
		bindings.addBinding(municipioBinding1);
		enderecoFieldBindings = Bindings.createAutoBinding(UpdateStrategy.READ,
				table,
				org.jdesktop.beansbinding.ELProperty.create("${selectedElement != null}"),
				municipioField, BeanProperty.create("enabled"));
		bindings.addBinding(enderecoFieldBindings);
		provedorLabel.setText("Provedor de Sistema:");

		provedorSistemaArea.setColumns(20);
		provedorSistemaArea.setRows(5);
		Binding provedorSistemaBinding = Bindings
				.createAutoBinding(
						UpdateStrategy.READ_WRITE,
						table,
						org.jdesktop.beansbinding.ELProperty
								.create("${selectedElement.provedorSistema}"),
						provedorSistemaArea, BeanProperty.create("text"));
		bindings.addBinding(provedorSistemaBinding);
		Binding selectedElementBinding = Bindings.createAutoBinding(
				UpdateStrategy.READ_WRITE, table, org.jdesktop.beansbinding.ELProperty
						.create("${selectedElement != null}"), provedorSistemaArea,
				BeanProperty.create("enabled"));
		bindings.addBinding(selectedElementBinding);
		provedorScroll.setViewportView(provedorSistemaArea);
		// Builds the label text from two properties joined by a slash. For example, mesReferencia
		// 3 and anoReferencia 2012 display as 3/2012.
		Binding competenciaValueBinding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE,
				table,
				org.jdesktop.beansbinding.ELProperty.create("${selectedElement.mesReferencia}/${selectedElement.anoReferencia}"),
				competenciaValueLabel, BeanProperty.create("text"));
		bindings.addBinding(competenciaValueBinding);
		competenciaLabel.setText("Competência:");

		// The form panel's GroupLayout, with fixed gaps and preferred widths. The horizontal group
		// places labels in trailing-aligned columns beside their fields, and the vertical group
		// stacks the rows from Competência down to the provider text area.
		GroupLayout dadosPanelLayout = new GroupLayout(dadosPanel);
		dadosPanel.setLayout(dadosPanelLayout);
		dadosPanelLayout.setHorizontalGroup(dadosPanelLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(Alignment.TRAILING, dadosPanelLayout.createSequentialGroup()
						.addGroup(dadosPanelLayout.createParallelGroup(Alignment.LEADING)
								.addGroup(dadosPanelLayout.createSequentialGroup()
										.addGap(25, 25, 25)
										.addGroup(dadosPanelLayout.createParallelGroup(Alignment.TRAILING)
												.addComponent(dddLabel)
												.addComponent(enderecoLabel)
												.addComponent(bairroLabel)
												.addComponent(tipoLabel)
												.addComponent(emailLabel)))
								.addGroup(dadosPanelLayout.createSequentialGroup()
										.addContainerGap()
										.addGroup(dadosPanelLayout.createParallelGroup(Alignment.TRAILING)
												.addComponent(nomeLabel)
												.addComponent(razaoSocialLabel))))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(dadosPanelLayout.createParallelGroup(Alignment.LEADING)
								.addComponent(razaoSocialField, GroupLayout.DEFAULT_SIZE, 862, Short.MAX_VALUE)
								.addComponent(nomeField, GroupLayout.DEFAULT_SIZE, 862, Short.MAX_VALUE)
								.addGroup(dadosPanelLayout.createSequentialGroup()
										.addGroup(dadosPanelLayout.createParallelGroup(Alignment.TRAILING)
												.addGroup(dadosPanelLayout.createSequentialGroup()
														.addGroup(dadosPanelLayout.createParallelGroup(Alignment.TRAILING)
																.addGroup(Alignment.LEADING, dadosPanelLayout.createSequentialGroup()
																		.addGroup(dadosPanelLayout.createParallelGroup(Alignment.TRAILING)
																				.addComponent(tipoCombo, Alignment.LEADING, 0, 169, Short.MAX_VALUE)
																				.addComponent(bairroField, Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 166, GroupLayout.PREFERRED_SIZE)
																				.addGroup(Alignment.LEADING, dadosPanelLayout.createSequentialGroup()
																						.addComponent(dddField, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
																						.addPreferredGap(ComponentPlacement.RELATED)
																						.addComponent(telefoneLabel)
																						.addPreferredGap(ComponentPlacement.RELATED)
																						.addComponent(telefoneField, GroupLayout.DEFAULT_SIZE, 111, Short.MAX_VALUE)))
																		.addGap(71, 71, 71)
																		.addGroup(dadosPanelLayout.createParallelGroup(Alignment.TRAILING)
																				.addComponent(municipioLabel, GroupLayout.DEFAULT_SIZE, 51, Short.MAX_VALUE)
																				.addGroup(dadosPanelLayout.createSequentialGroup()
																						.addGroup(dadosPanelLayout.createParallelGroup(Alignment.TRAILING)
																								.addComponent(celularLabel)
																								.addComponent(cnpjLabel))
																						.addGap(4, 4, 4))))
																.addGroup(dadosPanelLayout.createSequentialGroup()
																		.addComponent(enderecoField, GroupLayout.DEFAULT_SIZE, 252, Short.MAX_VALUE)
																		.addGap(18, 18, 18)
																		.addComponent(numeroLabel)))
														.addGap(0, 0, 0))
												.addComponent(provedorLabel))
										.addPreferredGap(ComponentPlacement.RELATED)
										.addGroup(dadosPanelLayout.createParallelGroup(Alignment.TRAILING)
												.addGroup(dadosPanelLayout.createSequentialGroup()
														.addGroup(dadosPanelLayout.createParallelGroup(Alignment.LEADING)
																.addGroup(dadosPanelLayout.createSequentialGroup()
																		.addGroup(dadosPanelLayout.createParallelGroup(Alignment.LEADING)
																				.addComponent(celularField, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 261, Short.MAX_VALUE)
																				.addComponent(cnpjField, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 261, Short.MAX_VALUE)
																				.addComponent(municipioField, GroupLayout.PREFERRED_SIZE, 260, GroupLayout.PREFERRED_SIZE))
																		.addGap(15, 15, 15))
																.addGroup(dadosPanelLayout.createSequentialGroup()
																		.addComponent(numeroField, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(ComponentPlacement.RELATED)))
														.addGroup(dadosPanelLayout.createParallelGroup(Alignment.TRAILING)
																.addComponent(complementoLabel)
																.addComponent(cpfLabel)
																.addComponent(ufLabel)
																.addComponent(crcLabel))
														.addPreferredGap(ComponentPlacement.RELATED)
														.addGroup(dadosPanelLayout.createParallelGroup(Alignment.TRAILING, false)
																.addComponent(cpfField, Alignment.LEADING)
																.addGroup(Alignment.LEADING, dadosPanelLayout.createSequentialGroup()
																		.addComponent(complementoField, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(ComponentPlacement.RELATED)
																		.addComponent(cepLabel)
																		.addPreferredGap(ComponentPlacement.RELATED)
																		.addComponent(cepField))
																.addComponent(ufCombo, Alignment.LEADING, 0, 252, Short.MAX_VALUE)
																.addComponent(crcField, GroupLayout.DEFAULT_SIZE, 252, Short.MAX_VALUE)))
												.addComponent(provedorScroll, GroupLayout.DEFAULT_SIZE, 567, Short.MAX_VALUE)))
								.addComponent(emailField, GroupLayout.DEFAULT_SIZE, 862, Short.MAX_VALUE))
						.addContainerGap())
				.addGroup(Alignment.TRAILING, dadosPanelLayout.createSequentialGroup()
						.addContainerGap(876, Short.MAX_VALUE)
						.addComponent(competenciaValueLabel)
						.addGap(74, 74, 74))
				.addGroup(Alignment.TRAILING, dadosPanelLayout.createSequentialGroup()
						.addContainerGap(762, Short.MAX_VALUE)
						.addComponent(competenciaLabel)
						.addGap(122, 122, 122)));
		dadosPanelLayout.setVerticalGroup(dadosPanelLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(dadosPanelLayout.createSequentialGroup()
						.addContainerGap()
						.addGroup(dadosPanelLayout.createParallelGroup(Alignment.TRAILING)
								.addComponent(competenciaValueLabel)
								.addComponent(competenciaLabel))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(dadosPanelLayout.createParallelGroup(Alignment.BASELINE)
								.addComponent(nomeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(nomeLabel))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(dadosPanelLayout.createParallelGroup(Alignment.BASELINE)
								.addComponent(razaoSocialField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(razaoSocialLabel))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(dadosPanelLayout.createParallelGroup(Alignment.BASELINE)
								.addComponent(emailField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(emailLabel))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(dadosPanelLayout.createParallelGroup(Alignment.TRAILING)
								.addGroup(dadosPanelLayout.createSequentialGroup()
										.addGroup(dadosPanelLayout.createParallelGroup(Alignment.BASELINE, false)
												.addComponent(enderecoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.addComponent(complementoLabel)
												.addComponent(complementoField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.addComponent(cepLabel)
												.addComponent(cepField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.addComponent(numeroLabel)
												.addComponent(enderecoLabel))
										.addPreferredGap(ComponentPlacement.RELATED)
										.addGroup(dadosPanelLayout.createParallelGroup(Alignment.BASELINE, false)
												.addComponent(bairroField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.addComponent(ufCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.addComponent(ufLabel)
												.addComponent(municipioLabel)
												.addComponent(bairroLabel))
										.addPreferredGap(ComponentPlacement.RELATED)
										.addGroup(dadosPanelLayout.createParallelGroup(Alignment.BASELINE)
												.addComponent(tipoCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.addComponent(cpfLabel)
												.addComponent(cpfField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.addComponent(tipoLabel))
										.addPreferredGap(ComponentPlacement.RELATED)
										.addGroup(dadosPanelLayout.createParallelGroup(Alignment.BASELINE)
												.addComponent(dddLabel)
												.addComponent(telefoneLabel)
												.addComponent(crcLabel)
												.addComponent(crcField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.addComponent(dddField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.addComponent(telefoneField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
								.addGroup(dadosPanelLayout.createSequentialGroup()
										.addComponent(numeroField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addComponent(municipioField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(ComponentPlacement.RELATED)
										.addGroup(dadosPanelLayout.createParallelGroup(Alignment.BASELINE)
												.addComponent(cnpjField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.addComponent(cnpjLabel))
										.addPreferredGap(ComponentPlacement.RELATED)
										.addGroup(dadosPanelLayout.createParallelGroup(Alignment.BASELINE)
												.addComponent(celularField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.addComponent(celularLabel))))
						.addPreferredGap(ComponentPlacement.RELATED)
						.addGroup(dadosPanelLayout.createParallelGroup(Alignment.LEADING)
								.addComponent(provedorLabel)
								.addComponent(provedorScroll, GroupLayout.PREFERRED_SIZE, 61, GroupLayout.PREFERRED_SIZE))
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		// A read-only message line shown in red. refresh, remove, newRecord and save write their
		// guidance or result text here.
		statusField.setEditable(false);
		statusField.setForeground(new java.awt.Color(255, 0, 0));
		statusField.addActionListener(handler);

		// The outer layout stacks, from top to bottom, the table (132 pixels high), the status
		// line, the form panel and a row of buttons.
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(layout
				.createParallelGroup(Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										layout.createParallelGroup(
												Alignment.LEADING)
												.addGroup(
														layout.createParallelGroup(
																Alignment.LEADING)
																.addGroup(
																		layout.createSequentialGroup()
																				.addComponent(
																						dadosPanel,
																						GroupLayout.DEFAULT_SIZE,
																						GroupLayout.DEFAULT_SIZE,
																						Short.MAX_VALUE)
																				.addContainerGap())
																.addGroup(
																		layout.createSequentialGroup()
																				.addGroup(
																						layout.createParallelGroup(
																								Alignment.TRAILING)
																								.addComponent(
																										statusField,
																										Alignment.LEADING,
																										GroupLayout.DEFAULT_SIZE,
																										958,
																										Short.MAX_VALUE)
																								.addComponent(
																										tableScroll,
																										GroupLayout.DEFAULT_SIZE,
																										958,
																										Short.MAX_VALUE))
																				.addGap(12,
																						12,
																						12)))
												.addGroup(
														Alignment.TRAILING,
														layout.createSequentialGroup()
																.addComponent(
																		newButton,
																		GroupLayout.PREFERRED_SIZE,
																		GroupLayout.DEFAULT_SIZE,
																		GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(ComponentPlacement.RELATED)
																.addComponent(
																		removeButton)
																.addPreferredGap(ComponentPlacement.RELATED)
																.addComponent(
																		updateButton,
																		GroupLayout.PREFERRED_SIZE,
																		GroupLayout.DEFAULT_SIZE,
																		GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(ComponentPlacement.RELATED)
																.addComponent(
																		saveButton,
																		GroupLayout.PREFERRED_SIZE,
																		GroupLayout.DEFAULT_SIZE,
																		GroupLayout.PREFERRED_SIZE)
																.addPreferredGap(ComponentPlacement.RELATED)
																.addComponent(
																		closeButton,
																		GroupLayout.PREFERRED_SIZE,
																		GroupLayout.DEFAULT_SIZE,
																		GroupLayout.PREFERRED_SIZE)
																.addContainerGap()))));
		// Gives the new, remove, update and save buttons the same width. The close button keeps
		// its own width.
		layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{updateButton,
				newButton, removeButton, saveButton});
		layout.setVerticalGroup(layout
				.createParallelGroup(Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap()
								.addComponent(tableScroll,
										GroupLayout.PREFERRED_SIZE,
										132,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(ComponentPlacement.RELATED)
								.addComponent(statusField,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										ComponentPlacement.RELATED)
								.addComponent(dadosPanel,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										ComponentPlacement.RELATED)
								.addGroup(
										layout.createParallelGroup(
												Alignment.BASELINE)
												.addComponent(saveButton,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE)
												.addComponent(
														updateButton,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE)
												.addComponent(removeButton)
												.addComponent(newButton,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE)
												.addComponent(closeButton,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE))
								.addContainerGap(GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)));
		// Activates every binding collected above. Before this point the form fields do not follow
		// the table selection.
		bindings.bind();
	}

	/**
	 * Routes each event to a dialog method by comparing the event source with the component
	 * fields. A source that matches none of them is ignored.
	 */
	private class EventHandler implements ActionListener, FocusListener {
		public void actionPerformed(java.awt.event.ActionEvent evt) {
			if (evt.getSource() == saveButton)
				TecnicoResponsavelDialog.this.save(evt);
			else if (evt.getSource() == updateButton)
				TecnicoResponsavelDialog.this.refresh(evt);
			else if (evt.getSource() == newButton)
				TecnicoResponsavelDialog.this.newRecord(evt);
			else if (evt.getSource() == removeButton)
				TecnicoResponsavelDialog.this.remove(evt);
			else if (evt.getSource() == closeButton)
				TecnicoResponsavelDialog.this.close(evt);
			else if (evt.getSource() == statusField)
				TecnicoResponsavelDialog.this.onStatusAction(evt);
		}

		/**
		 * Focus gain needs no handling; only focus loss matters here.
		 */
		public void focusGained(FocusEvent evt) {
		}

		/**
		 * Each masked field clears its placeholder on focus loss. This lets a field left blank
		 * store null instead of the mask's blank text.
		 */
		public void focusLost(FocusEvent evt) {
			if (evt.getSource() == celularField)
				TecnicoResponsavelDialog.this.clearCelularPlaceholder(evt);
			else if (evt.getSource() == cnpjField)
				TecnicoResponsavelDialog.this.clearCnpjPlaceholder(evt);
			else if (evt.getSource() == dddField)
				TecnicoResponsavelDialog.this.clearDddPlaceholder(evt);
			else if (evt.getSource() == telefoneField)
				TecnicoResponsavelDialog.this.clearTelefonePlaceholder(evt);
			else if (evt.getSource() == cepField)
				TecnicoResponsavelDialog.this.clearCepPlaceholder(evt);
			else if (evt.getSource() == cpfField)
				TecnicoResponsavelDialog.this.clearCpfPlaceholder(evt);
		}
	}

	/**
	 * Returns early when the base class's canProceed check is false. Otherwise it runs
	 * tecnicosQuery again, replaces the list contents in place, clears the modified flag and shows
	 * the help text. save calls it with a null event after both success and failure.
	 */
	private void refresh(ActionEvent event) {
		if (!super.canProceed())
			return;
		Collection collection = jpa.runQuery(tecnicosQuery);
		tecnicos.clear();
		tecnicos.addAll(collection);
		super.setModified(Boolean.FALSE);
		statusField
				.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
	}

	/**
	 * Converts the selected view row to a model index before reading the list. For example, with
	 * the table sorted by name, view row 0 may be model index 3. The entity is removed through the
	 * manager and dropped from the list, and the modified flag is set. The deletion takes effect
	 * on save, and refresh reloads the list to undo it.
	 */
	private void remove(ActionEvent event) {
		if (!super.canProceed())
			return;
		TecnicoResponsavel responsavel = tecnicos.get(table
				.convertRowIndexToModel(table.getSelectedRow()));
		jpa.setEntity(responsavel);
		jpa.remove();
		tecnicos.remove(responsavel);
		super.setModified(Boolean.TRUE);
		statusField
				.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");

	}

	/**
	 * Persists a new empty technician through the manager, appends it to the list, and selects and
	 * scrolls to its row. The model index size - 1 is converted to a view index because sorting
	 * may show it elsewhere. Selecting the row fires the selection listener, which sets the
	 * modified flag to false. For this reason setModified(TRUE) must come after the selection.
	 */
	private void newRecord(ActionEvent event) {
		if (!canProceed())
			return;
		jpa.setEntity(new TecnicoResponsavel());
		jpa.persist();
		tecnicos.add(jpa.getEntity());
		int i = table.convertRowIndexToView(tecnicos.size() - 1);
		table.setRowSelectionInterval(i, i);
		table.scrollRectToVisible(table.getCellRect(i, 0, Boolean.TRUE));
		super.setModified(Boolean.TRUE);
		statusField
				.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");

	}

	/**
	 * When the manager has no current entity, which is the case after the selection listener
	 * cleared it, save takes the selected row as the entity. validate returns null when the data
	 * is acceptable, and then the transaction is committed and the list reloaded. Any other return
	 * value is an error message shown in a dialog, and the edits stay in place. Every failure path
	 * clears the modified flag, reloads and reports the error.
	 */
	private void save(ActionEvent event) {
		try {
			if (jpa.getEntity() == null) {
				TecnicoResponsavel responsavel = tecnicos.get(table
						.convertRowIndexToModel(table.getSelectedRow()));
				jpa.setEntity(responsavel);
			}
			String message = jpa.validate();
			if (message == null) {
				jpa.commit();
				super.setModified(Boolean.FALSE);
				TecnicoResponsavelDialog.this.refresh(null);
				statusField.setText("Transação concluída com sucesso.");
			} else {
				javax.swing.JOptionPane.showMessageDialog(this, message,
						"Dados incorretos",
						javax.swing.JOptionPane.ERROR_MESSAGE);
			}
		} catch (RollbackException e) {
			logger.error(getClass().getName()
					+ " - metodo jBtSalvarActionPerformed", e);
			errorReporter.report(
					getClass().getName() + " - metodo jBtSalvarActionPerformed",
					e);
			// Runs before refresh. It opens a new transaction and attaches the listed entities to
			// the entity manager again.
			this.mergeEntities();
			super.setModified(Boolean.FALSE);
			TecnicoResponsavelDialog.this.refresh(null);
			statusField.setText("Não foi possível efetivar operação.");
		} catch (PersistenceException e) {
			// Compares the cause's exact class. Only a direct Hibernate
			// ConstraintViolationException cause produces the duplicate-record dialog, and any
			// other cause gets only the status message.
			if (e.getCause().getClass()
					.equals(org.hibernate.exception.ConstraintViolationException.class)) {
				javax.swing.JOptionPane
						.showMessageDialog(
								this,
								"Atenção! Você está duplicando um registro já cadastrado.",
								"Duplicação não permitida...",
								javax.swing.JOptionPane.ERROR_MESSAGE);
			}
			super.setModified(Boolean.FALSE);
			TecnicoResponsavelDialog.this.refresh(null);
			logger.error(getClass().getName()
					+ " - metodo jBtSalvarActionPerformed", e);
			errorReporter.report(
					getClass().getName() + " - metodo jBtSalvarActionPerformed",
					e);
			statusField.setText("Não foi possível efetivar operação.");
		} catch (Exception e) {
			super.setModified(Boolean.FALSE);
			TecnicoResponsavelDialog.this.refresh(null);
			logger.error(getClass().getName()
					+ " - metodo jBtSalvarActionPerformed", e);
			errorReporter.report(
					getClass().getName() + " - metodo jBtSalvarActionPerformed",
					e);
			statusField.setText("Não foi possível efetivar operação.");
		}
	}

	/**
	 * The window closes and instance is cleared only when canProceed allows it.
	 */
	private void close(ActionEvent evt) {
		if (super.canProceed()) {
			instance = null;
			super.closeWindow();
		}
	}

	/**
	 * EMPTY_CEP is a base-class constant. When the field's text equals it on focus loss, the value
	 * is set to null. That property change passes through the value binding, so the entity gets
	 * null. The five methods below work the same way for their own fields.
	 */
	private void clearCepPlaceholder(FocusEvent evt) {
		if (cepField.getText().equals(EMPTY_CEP))
			cepField.setValue(null);
	}

	private void clearCpfPlaceholder(FocusEvent evt) {
		if (cpfField.getText().equals(EMPTY_CPF))
			cpfField.setValue(null);
	}

	private void clearDddPlaceholder(FocusEvent evt) {
		if (dddField.getText().equals(EMPTY_DDD))
			dddField.setValue(null);
	}

	private void clearTelefonePlaceholder(FocusEvent evt) {
		if (telefoneField.getText().equals(EMPTY_TELEFONE))
			telefoneField.setValue(null);
	}

	/**
	 * Compares against EMPTY_TELEFONE, the same constant the telephone field uses, because both
	 * fields use the same 8-digit mask.
	 */
	private void clearCelularPlaceholder(FocusEvent evt) {
		if (celularField.getText().equals(EMPTY_TELEFONE))
			celularField.setValue(null);
	}

	private void clearCnpjPlaceholder(FocusEvent evt) {
		if (cnpjField.getText().equals(EMPTY_CNPJ))
			cnpjField.setValue(null);
	}

	/**
	 * Receives the status field's action events and does no work.
	 */
	private void onStatusAction(ActionEvent evt) {

	}

	/**
	 * Sets preferred widths for the four bound columns. The indexes are safe to use as positions
	 * because header reordering is disabled. One MergeCellRenderer instance renders all four
	 * columns.
	 */
	private void configureTableColumns() {
		table.getColumnModel().getColumn(0).setPreferredWidth(40);
		table.getColumnModel().getColumn(1).setPreferredWidth(200);
		table.getColumnModel().getColumn(2).setPreferredWidth(200);
		table.getColumnModel().getColumn(3).setPreferredWidth(100);
		MergeCellRenderer merger = new MergeCellRenderer();
		for (int i = 0; i < 4; i++) {
			table.getColumnModel().getColumn(i).setCellRenderer(merger);
		}
	}

	/**
	 * Public, and called once by the constructor after the table exists.
	 */
	public void addTableSelectionListener() {
		ListSelectionModel rowSM = table.getSelectionModel();

		rowSM.addListSelectionListener(new ListSelectionListener() {
			// Handles a selection once it is final. It clears the modified flag and reads the code
			// from column 0 of the selected view row. When the code is non-null, it clears the
			// manager's entity so that the next save picks up the selected row. When the code is
			// null, the manager keeps its current entity.
			public void valueChanged(ListSelectionEvent e) {
				// Ignora valores ajustados
				if (e.getValueIsAdjusting()) {
					return;
				}

				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				if (!lsm.isSelectionEmpty()) {

					setModified(Boolean.FALSE);
					Integer id = (Integer)table.getValueAt(table.getSelectedRow(), 0);
					if (id != null)
						jpa.setEntity((TecnicoResponsavel) null);
				}
			}// valueChanged()
		});
	}

	/**
	 * Begins a new transaction and merges each listed technician. merge returns the managed
	 * copies, which then replace the list contents in place so that the table and form bindings
	 * switch to them. The list's current size is used as the initial capacity of the new list.
	 */
	private void mergeEntities() {
		jpa.getEntityManager().getTransaction().begin();
		List<TecnicoResponsavel> merged = new ArrayList<TecnicoResponsavel>(
				tecnicos.size());
		for (final TecnicoResponsavel entity : tecnicos) {
			merged.add(jpa.getEntityManager().merge(entity));
		}
		tecnicos.clear();
		tecnicos.addAll(merged);
	}

}
