/*
 * Maintains political-agent records in a Swing dialog: JPA queries fill observable lists, and
 * Beans Binding ties those lists to a sortable table, to combo boxes and to form fields that
 * follow the table's selected row. The constructor begins a transaction on the manager's entity
 * manager before any query runs, so every later step works inside the state it opens. One
 * EventHandler instance routes each button, focus and key event to search, newAgente,
 * removeAgente, save, close, filterAgentes or the placeholder cleaners. Those methods change the
 * bound agentes list in place, call the manager's delete, startNew or save, and mark the dialog
 * modified or unmodified through the base class. The search box re-queries on each key release
 * with a prefix LIKE filter on the column chosen in the combo.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import br.gov.pi.tce.sagres.entity.v2012.AgentePolitico;
import br.gov.pi.tce.sagres.entity.v2012.CodigoUF;
import br.gov.pi.tce.sagres.entity.v2012.TipoAgentePolitico;
import br.gov.pi.tce.sagres.entity.v2012.TipoEstadoCivil;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.persistence.AgentePoliticoManager;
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

public class CadastroAgentePolitico extends BaseCrudDialog
{

    /**
     * Supplies the entity manager for every query and transaction here, and holds the "current"
     * agent that delete, validate and save act on; the selection listener and save both read and
     * reset that current agent.
     */
    private AgentePoliticoManager service = new AgentePoliticoManager();
    private Logger logger = Logger.getLogger(CadastroAgentePolitico.class);
    /**
     * Built with the managing unit's description, or with an empty description when
     * MainFrame.unidadeGestora is not set.
     */
    private ErrorReporter errorLogger = new ErrorReporter(MainFrame.unidadeGestora == null ? "" : MainFrame.unidadeGestora.getDescricao());
    /**
     * Set to this dialog at the end of construction, and cleared only when close passes the
     * canProceed check.
     */
    public static CadastroAgentePolitico instance = null;
    private JLabel jlbComplemento;
    private JLabel jLabel2;
    private JLabel jlbEstadoCivil;
    private JLabel jlbTipo;
    private JButton jBtAtualizar;
    private JButton jBtFechar;
    private JButton jbtNovo;
    private JButton jBtRemover;
    private JButton jBtSalvar;
    private JComboBox jCmbCampoBusca;
    private JComboBox jCmbEstado;
    private JComboBox jCmbEstadoCivil;
    private JComboBox jCmbTipo;
    private JLabel jLabel1;
    private JPanel jPanelDados;
    private JTextField jTextFieldNome;
    private JTextField txtBairro;
    private JTextField jTxtBusca;
    private JFormattedTextField jTxtCep;
    private JTextField txtComplemento;
    private JFormattedTextField jTxtCpf;
    private JTextField txtEmail;
    private JTextField txtEnd;
    private JTextField txtNomeMae;
    private JTextField txtNomePai;
    private JTextField jlbMensagem;
    private JTextField txtOrgaoExp;
    private JTextField txtMunicipio;
    private JTextField txtRg;
    private JLabel jLabel6;
    private JLabel jLabel7;
    /**
     * Backs the table through a JTableBinding that holds this exact list instance, so every
     * refresh clears and refills it in place; assigning a new list to the field would leave the
     * table showing the old one.
     */
    private List<AgentePolitico> agentes;
    /**
     * The UF, marital-status and agent-type lists each feed one combo box through a
     * JComboBoxBinding, and they are loaded once in initComponents.
     */
    private List<CodigoUF> ufs;
    private List<TipoEstadoCivil> estadosCivis;
    private List<TipoAgentePolitico> tiposAgente;
    private JScrollPane jScrollPaneTabela;
    private JTable jTableAgentePolitico;
    private JLabel lbEmail;
    private JLabel lbNomeMae;
    private JLabel lbNomePai;
    private JLabel lbNomeAgente;
    private JLabel lbBairro;
    private JLabel lbMunicipio;
    private JLabel lbOrgaoExp;
    private JLabel lbCep;
    private JLabel lbCpf;
    private JLabel lbEndereco;
    private JLabel lbRG;
    /**
     * Kept so search can run the same unfiltered agent query again through the manager's runQuery.
     */
    private Query queryAgentes;
    private Query queryUfs;
    private Query queryEstadosCivis;
    private Query queryTiposAgente;
    /**
     * Collects every table, combo and field binding so that they are all bound together at the end
     * of initComponents.
     */
    private BindingGroup bindingGroup;

    public CadastroAgentePolitico(JDialog dialog)
    {
        // The base class gets the reference month and year of the current managing unit, or 0 for
        // both when no unit is set.
        super((MainFrame.unidadeGestora == null ? 0 : (int) MainFrame.unidadeGestora.getMesReferencia().shortValue()),
                (MainFrame.unidadeGestora == null ? 0 : (int) MainFrame.unidadeGestora.getAnoReferencia().shortValue()));
        // Skipped in a GUI designer, where no database is available; initComponents guards its
        // queries the same way.
        if (!Beans.isDesignTime())
        {
            // The transaction has to be open before initComponents runs its queries, so that the
            // edits and deletions made later happen inside it until save; mergeAgentes begins a
            // new one if it is no longer active.
            service.getEntityManager().getTransaction().begin();
        }
        // Order matters: initComponents creates the table and binds its columns, and
        // configureColumns needs the four columns that binding creates, so it has to run
        // afterwards.
        initComponents();
        instance = this;
      
		super.init(dialog, service);
        initialize();
        addSelectionListener();
        configureColumns();
    }

    /**
     * Loads the lookup and agent lists, builds every component, and wires the bindings that keep
     * the form fields in step with the selected table row, then lays out the panel and the dialog.
     */
    private void initComponents()
    {

        bindingGroup = new BindingGroup();

        // The inner fetch joins leave out agents without an agent type or UF, while the left join
        // still lists agents without a marital status; all three associations come back in the
        // same query.
        queryAgentes = (Beans.isDesignTime() ? null : service.getEntityManager()
                .createQuery(
                        "SELECT a FROM AgentePolitico a inner join fetch a.tipoAgentePolitico inner join fetch a.codigoUF left join fetch a.estadoCivil "));
        // Wrapping the result in an observable list lets the table binding see each add, remove
        // and clear; at design time an empty list stands in.
        agentes = (Beans.isDesignTime() ? Collections.emptyList() : (List<br.gov.pi.tce.sagres.entity.v2012.AgentePolitico>) ObservableCollections.observableList(queryAgentes.getResultList()));
        // UFs are sorted by sigla and the other two lookups by descricao, which sets the order of
        // the items in each combo.
        queryUfs = Beans.isDesignTime() ? null : service.getEntityManager().createQuery("Select uf from CodigoUF uf order by sigla");
        ufs = Beans.isDesignTime() ? Collections.emptyList() :  (List<br.gov.pi.tce.sagres.entity.v2012.CodigoUF>) ObservableCollections.observableList(queryUfs.getResultList());
        queryEstadosCivis = Beans.isDesignTime() ? null : service.getEntityManager().createQuery("select ec from TipoEstadoCivil ec order by descricao");
        estadosCivis = Beans.isDesignTime() ? Collections.emptyList() :  (List<br.gov.pi.tce.sagres.entity.v2012.TipoEstadoCivil>) ObservableCollections.observableList(queryEstadosCivis.getResultList());
        queryTiposAgente = Beans.isDesignTime() ? null : service.getEntityManager().createQuery("select tap from TipoAgentePolitico tap order by descricao");
        tiposAgente = Beans.isDesignTime() ? Collections.emptyList() : (List<br.gov.pi.tce.sagres.entity.v2012.TipoAgentePolitico>) ObservableCollections.observableList(queryTiposAgente.getResultList());
        jScrollPaneTabela = new JScrollPane();
        jTableAgentePolitico = new JTable();
        jBtSalvar = new JButton();
        jBtAtualizar = new JButton();
        jbtNovo = new JButton();
        jBtRemover = new JButton();
        jBtFechar = new JButton();
        jPanelDados = new JPanel();
        lbNomeAgente = new JLabel();
        jTxtCep = new JFormattedTextField();
        jTxtCpf = new JFormattedTextField();
        jCmbEstadoCivil = new JComboBox();
        jCmbTipo = new JComboBox();
        jCmbEstado = new JComboBox();
        lbEmail = new JLabel();
        lbEndereco = new JLabel();
        lbNomeMae = new JLabel();
        txtOrgaoExp = new JTextField();
        lbNomePai = new JLabel();
        txtRg = new JTextField();
        txtComplemento = new JTextField();
        lbCep = new JLabel();
        txtMunicipio = new JTextField();
        lbMunicipio = new JLabel();
        txtBairro = new JTextField();
        jlbComplemento = new JLabel();
        lbBairro = new JLabel();
        txtEnd = new JTextField();
        txtEmail = new JTextField();
        txtNomePai = new JTextField();
        txtNomeMae = new JTextField();
        jTextFieldNome = new JTextField();
        jlbTipo = new JLabel();
        lbOrgaoExp = new JLabel();
        lbRG = new JLabel();
        lbCpf = new JLabel();
        jlbEstadoCivil = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jLabel2 = new JLabel();
        jLabel1 = new JLabel();
        jlbMensagem = new JTextField();
        jCmbCampoBusca = new JComboBox();
        jTxtBusca = new JTextField();
        // A single handler serves every listener below and tells the events apart by comparing the
        // event source with each component field.
        EventHandler handler = new EventHandler();

        // Key releases on the dialog itself go to onKeyReleased, which does nothing.
        addKeyListener(handler);
        // With a row sorter the view row order can differ from the agentes order, which is why
        // removeAgente, newAgente and save convert indexes between view and model.
        jTableAgentePolitico.setAutoCreateRowSorter(true);
        // Column reordering is turned off, so view column 0 is always Código; the selection
        // listener depends on that when it reads the id.
        jTableAgentePolitico.getTableHeader().setReorderingAllowed(false);
        // All four columns are made non-editable below, so the table only shows agents, and edits
        // come through the bound form fields.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, agentes, jTableAgentePolitico);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${idAgentePolitico}"));
        columnBinding.setColumnName("Código");
        columnBinding.setColumnClass(Integer.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${nome}"));
        columnBinding.setColumnName("Nome");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${email}"));
        columnBinding.setColumnName("Email");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${municipio}"));
        columnBinding.setColumnName("Município");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        // Single selection keeps selectedElement to at most one agent, and every form binding
        // reads its properties from that agent.
        jTableAgentePolitico.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jScrollPaneTabela.setViewportView(jTableAgentePolitico);

        jBtSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png")));
        jBtSalvar.setMnemonic(KeyEvent.VK_F12);
        jBtSalvar.setText("<html>Salvar- <u>F12</u></html>");
        jBtSalvar.addActionListener(handler);

        jBtAtualizar.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png")));
        jBtAtualizar.setMnemonic(KeyEvent.VK_F5);
        jBtAtualizar.setText("<html>Atualizar - <u>F5</u></html>");
        jBtAtualizar.addActionListener(handler);

        jbtNovo.setIcon(new ImageIcon(getClass().getResource("/img/novo.png")));
        jbtNovo.setMnemonic(KeyEvent.VK_F7);
        jbtNovo.setText("<html>Novo - <u>F7</u></html>");
        jbtNovo.addActionListener(handler);

        jBtRemover.setIcon(new ImageIcon(getClass().getResource("/img/remover.png")));
        jBtRemover.setText("Remover");
        // Remover is enabled only while a row is selected, which is the precondition removeAgente
        // needs to look up the agent.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, jTableAgentePolitico, ELProperty.create("${selectedElement != null}"), jBtRemover, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        jBtRemover.addActionListener(handler);

        jBtFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png")));
        jBtFechar.setMnemonic(KeyEvent.VK_F4);
        jBtFechar.setText("<html>Fechar - <u>F4</u></html>");
        jBtFechar.addActionListener(handler);

        jPanelDados.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dados do Agente Político"));
        lbNomeAgente.setText("Nome:");

        try
        {
            // The mask takes exactly eight digit positions; ParseException comes only from an
            // invalid mask pattern, and in that case the field is left without this formatter.
            jTxtCep.setFormatterFactory(new DefaultFormatterFactory(new MaskFormatter("########")));
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        // The CEP value is read from the selected agent and written back to it; a second binding
        // enables the field only while a row is selected.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, jTableAgentePolitico, ELProperty.create("${selectedElement.cep}"), jTxtCep, BeanProperty.create("value"));
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, jTableAgentePolitico, ELProperty.create("${selectedElement != null}"), jTxtCep, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        // On focus loss the handler clears the field when it still shows the EMPTY_CEP text.
        jTxtCep.addFocusListener(handler);

        try
        {
            // Same set-up as the CEP field, with an eleven-digit mask for the CPF.
            jTxtCpf.setFormatterFactory(new DefaultFormatterFactory(new MaskFormatter("###########")));
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, jTableAgentePolitico, ELProperty.create("${selectedElement.cpf}"), jTxtCpf, BeanProperty.create("value"));
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, jTableAgentePolitico, ELProperty.create("${selectedElement != null}"), jTxtCpf, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        // Focus loss clears the value when the text equals EMPTY_CPF.
        jTxtCpf.addFocusListener(handler);

        // The combo's items come from estadosCivis, and its selectedItem is bound to the agent's
        // estadoCivil; JPA returns one managed instance per id within a persistence context, so
        // the agent's value can match an item in the list.
        JComboBoxBinding jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, estadosCivis, jCmbEstadoCivil);
        bindingGroup.addBinding(jComboBoxBinding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, jTableAgentePolitico, ELProperty.create("${selectedElement.estadoCivil}"), jCmbEstadoCivil, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, jTableAgentePolitico, ELProperty.create("${selectedElement != null}"), jCmbEstadoCivil, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        // Agent types and UFs follow the same pattern: the item list comes from the lookup query,
        // and the selected item is read from and written to the selected agent.
        jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, tiposAgente, jCmbTipo);
        bindingGroup.addBinding(jComboBoxBinding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, jTableAgentePolitico, ELProperty.create("${selectedElement.tipoAgentePolitico}"), jCmbTipo, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, jTableAgentePolitico, ELProperty.create("${selectedElement != null}"), jCmbTipo, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, ufs, jCmbEstado);
        bindingGroup.addBinding(jComboBoxBinding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, jTableAgentePolitico, ELProperty.create("${selectedElement.codigoUF}"), jCmbEstado, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, jTableAgentePolitico, ELProperty.create("${selectedElement != null}"), jCmbEstado, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        lbEmail.setText("Email:");
        lbEndereco.setText("Endereço:");
        lbNomeMae.setText("Mãe:");

        // Each text field uses the same three steps: a read-write binding to one agent property, a
        // null value for when the source can't be read, and a read-only binding of enabled to
        // whether a row is selected.
        Binding txtorgaoExpbinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, jTableAgentePolitico, ELProperty.create("${selectedElement.orgaoExpedidor}"), txtOrgaoExp, BeanProperty.create("text"));
        // When no row is selected, selectedElement.orgaoExpedidor can't be read, and this makes
        // the binding give the field null, so it empties instead of keeping the previous agent's
        // text.
        txtorgaoExpbinding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(txtorgaoExpbinding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, jTableAgentePolitico, ELProperty.create("${selectedElement != null}"), txtOrgaoExp, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        lbNomePai.setText("Pai:");
        Binding txtBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, jTableAgentePolitico, ELProperty.create("${selectedElement.rg}"), txtRg, BeanProperty.create("text"));
        txtBinding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(txtBinding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, jTableAgentePolitico, ELProperty.create("${selectedElement != null}"), txtRg, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        txtBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, jTableAgentePolitico, ELProperty.create("${selectedElement.complemento}"), txtComplemento, BeanProperty.create("text"));
        txtBinding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(txtBinding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, jTableAgentePolitico, ELProperty.create("${selectedElement != null}"), txtComplemento, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        lbCep.setText("Cep:");
        txtBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, jTableAgentePolitico, ELProperty.create("${selectedElement.municipio}"), txtMunicipio, BeanProperty.create("text"));
        txtBinding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(txtBinding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, jTableAgentePolitico, ELProperty.create("${selectedElement != null}"), txtMunicipio, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        lbMunicipio.setText("Município:");
        txtBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, jTableAgentePolitico, ELProperty.create("${selectedElement.bairro}"), txtBairro, BeanProperty.create("text"));
        txtBinding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(txtBinding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, jTableAgentePolitico, ELProperty.create("${selectedElement != null}"), txtBairro, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        jlbComplemento.setText("Comp.:");
        lbBairro.setText("Bairro:");
        txtBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, jTableAgentePolitico, ELProperty.create("${selectedElement.endereco}"), txtEnd, BeanProperty.create("text"));
        txtBinding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(txtBinding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, jTableAgentePolitico, ELProperty.create("${selectedElement != null}"), txtEnd, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        txtBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, jTableAgentePolitico, ELProperty.create("${selectedElement.email}"), txtEmail, BeanProperty.create("text"));
        txtBinding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(txtBinding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, jTableAgentePolitico, ELProperty.create("${selectedElement != null}"), txtEmail, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        txtBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, jTableAgentePolitico, ELProperty.create("${selectedElement.nomePai}"), txtNomePai, BeanProperty.create("text"));
        txtBinding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(txtBinding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, jTableAgentePolitico, ELProperty.create("${selectedElement != null}"), txtNomePai, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        txtBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, jTableAgentePolitico, ELProperty.create("${selectedElement.nomeMae}"), txtNomeMae, BeanProperty.create("text"));
        txtBinding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(txtBinding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, jTableAgentePolitico, ELProperty.create("${selectedElement != null}"), txtNomeMae, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        // The name field is bound to the same nome property the Nome table column shows, so an
        // edit here appears in that column for the selected row.
        txtBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, jTableAgentePolitico, ELProperty.create("${selectedElement.nome}"), jTextFieldNome, BeanProperty.create("text"));
        txtBinding.setSourceUnreadableValue(null);
        bindingGroup.addBinding(txtBinding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, jTableAgentePolitico, ELProperty.create("${selectedElement != null}"), jTextFieldNome, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        jlbTipo.setText("Tipo:");
        lbOrgaoExp.setText("Orgão Exp.:");
        lbRG.setText("Rg:");
        lbCpf.setText("CPF:");
        jLabel2.setText("UF:");
        jlbEstadoCivil.setText("Estado Civil:");
        jLabel6.setText("Competência: ");
        // The label joins the two properties with a slash; for example, mesReferencia 3 and
        // anoReferencia 2012 show as "3/2012".
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, jTableAgentePolitico, ELProperty.create("${selectedElement.mesReferencia}/${selectedElement.anoReferencia}"), jLabel7, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        // The horizontal groups place the labels in right-aligned columns next to stretchable
        // fields; the vertical groups below put the fields on baseline-aligned rows in the order
        // they are listed.
        GroupLayout jPanelDadosLayout = new GroupLayout(jPanelDados);
        jPanelDados.setLayout(jPanelDadosLayout);
        jPanelDadosLayout.setHorizontalGroup(jPanelDadosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanelDadosLayout.createSequentialGroup().addContainerGap()
                        .addGroup(jPanelDadosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(jPanelDadosLayout.createSequentialGroup()
                                        .addGroup(jPanelDadosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(lbNomePai, GroupLayout.Alignment.TRAILING).addComponent(lbEmail, GroupLayout.Alignment.TRAILING)
                                                .addComponent(lbNomeAgente, GroupLayout.Alignment.TRAILING).addComponent(lbNomeMae, GroupLayout.Alignment.TRAILING)
                                                .addComponent(lbEndereco, GroupLayout.Alignment.TRAILING).addComponent(lbBairro, GroupLayout.Alignment.TRAILING)
                                                .addComponent(jlbTipo, GroupLayout.Alignment.TRAILING))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(jPanelDadosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(txtNomePai, GroupLayout.DEFAULT_SIZE, 876, Short.MAX_VALUE)
                                                .addComponent(txtNomeMae, GroupLayout.DEFAULT_SIZE, 876, Short.MAX_VALUE)
                                                .addComponent(jTextFieldNome, GroupLayout.DEFAULT_SIZE, 876, Short.MAX_VALUE)
                                                .addGroup(GroupLayout.Alignment.TRAILING, jPanelDadosLayout.createSequentialGroup()
                                                        .addGroup(jPanelDadosLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                                .addComponent(txtEnd, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 559, Short.MAX_VALUE)
                                                                .addComponent(txtEmail, GroupLayout.DEFAULT_SIZE, 559, Short.MAX_VALUE)
                                                                .addGroup(GroupLayout.Alignment.LEADING, jPanelDadosLayout.createSequentialGroup()
                                                                        .addGroup(jPanelDadosLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                                                                .addComponent(jCmbTipo, GroupLayout.Alignment.LEADING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                                .addComponent(txtBairro, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 166, GroupLayout.PREFERRED_SIZE))
                                                                        .addGap(18, 18, 18)
                                                                        .addGroup(jPanelDadosLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                                                .addComponent(lbMunicipio).addComponent(lbRG))
                                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                                        .addGroup(jPanelDadosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                                .addComponent(txtRg, GroupLayout.DEFAULT_SIZE, 318, Short.MAX_VALUE)
                                                                                .addComponent(txtMunicipio, GroupLayout.DEFAULT_SIZE, 318, Short.MAX_VALUE))))
                                                        .addGroup(jPanelDadosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                .addGroup(jPanelDadosLayout.createSequentialGroup().addGap(19, 19, 19)
                                                                        .addGroup(jPanelDadosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                                .addComponent(lbOrgaoExp, GroupLayout.Alignment.TRAILING)
                                                                                .addComponent(lbCpf, GroupLayout.Alignment.TRAILING)
                                                                                .addComponent(jlbComplemento, GroupLayout.Alignment.TRAILING)))
                                                                .addGroup(jPanelDadosLayout.createSequentialGroup()
                                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jlbEstadoCivil)))
                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                        .addGroup(jPanelDadosLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                                .addComponent(jCmbEstadoCivil, 0, 235, Short.MAX_VALUE)
                                                                .addGroup(jPanelDadosLayout.createSequentialGroup()
                                                                        .addGroup(jPanelDadosLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                                                .addComponent(jTxtCpf)
                                                                                .addComponent(txtOrgaoExp, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE))
                                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                        .addGroup(jPanelDadosLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                                                .addComponent(jLabel2).addComponent(lbCep))
                                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                        .addGroup(jPanelDadosLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                                                .addComponent(jCmbEstado, 0, 111, Short.MAX_VALUE)
                                                                                .addComponent(jTxtCep, GroupLayout.DEFAULT_SIZE, 111, Short.MAX_VALUE)))
                                                                .addComponent(txtComplemento, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 235, GroupLayout.PREFERRED_SIZE))))
                                        .addContainerGap())
                                .addGroup(GroupLayout.Alignment.TRAILING, jPanelDadosLayout.createSequentialGroup()
                                        .addComponent(jLabel6).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jLabel7).addGap(107, 107, 107))))
        );

        jPanelDadosLayout.setVerticalGroup(jPanelDadosLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, jPanelDadosLayout.createSequentialGroup()
                .addGroup(jPanelDadosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel6).addComponent(jLabel7))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 32, Short.MAX_VALUE)
                .addGroup(jPanelDadosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE, false).addComponent(lbNomeAgente).addComponent(jTextFieldNome, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanelDadosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE, false).addComponent(lbNomeMae).addComponent(txtNomeMae, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanelDadosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE, false).addComponent(lbNomePai).addComponent(txtNomePai, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanelDadosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE, false).addComponent(lbEmail).addComponent(txtEmail, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addComponent(jCmbEstadoCivil, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addComponent(jlbEstadoCivil))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanelDadosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE, false).addComponent(lbEndereco).addComponent(txtEnd, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addComponent(jlbComplemento).addComponent(txtComplemento, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanelDadosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE, false).addComponent(lbBairro).addComponent(txtBairro, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addComponent(jCmbEstado, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addComponent(jLabel2).addComponent(txtMunicipio, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addComponent(lbCpf).addComponent(lbMunicipio).addComponent(jTxtCpf, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(jPanelDadosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jlbTipo).addComponent(jCmbTipo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addComponent(lbRG).addComponent(txtRg, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addComponent(lbOrgaoExp).addComponent(txtOrgaoExp, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addComponent(jTxtCep, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addComponent(lbCep)).addGap(27, 27, 27))
        );

        // A read-only field in red that shows status and instruction messages after each action.
        jlbMensagem.setEditable(false);
        jlbMensagem.setForeground(new Color(255, 0, 0));

        jLabel1.setText("Buscar:");

        // The item order is significant: filterAgentes maps index 0 to nome, 1 to endereco and any
        // other index to municipio.
        jCmbCampoBusca.setModel(new DefaultComboBoxModel<String>(new String[]
        { "Nome", "Endereço", "Município" }));
        // Each key release in the search box runs filterAgentes, so the list is re-queried on
        // every keystroke.
        jTxtBusca.addKeyListener(handler);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup()
                .addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup()
                        .addComponent(jPanelDados, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE).addContainerGap())
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(jScrollPaneTabela, GroupLayout.DEFAULT_SIZE, 957, Short.MAX_VALUE).addGap(12, 12, 12))
                        .addGroup(layout.createSequentialGroup().addComponent(jlbMensagem, GroupLayout.DEFAULT_SIZE, 959, Short.MAX_VALUE).addContainerGap())
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(jbtNovo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jBtRemover).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jBtAtualizar, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jBtSalvar, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addPreferredGap(
                                LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addContainerGap())
                        .addGroup(layout.createSequentialGroup().addComponent(jLabel1).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jCmbCampoBusca, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(jTxtBusca, GroupLayout.DEFAULT_SIZE, 843, Short.MAX_VALUE).addContainerGap()))));
        // Axis 0 is horizontal, so Novo, Remover, Atualizar and Salvar share one width; Fechar
        // keeps its own.
        layout.linkSize(0, new Component[]
        { jBtAtualizar, jbtNovo, jBtRemover, jBtSalvar });
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup()
                .addContainerGap().addComponent(jScrollPaneTabela, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jlbMensagem, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jLabel1).addComponent(jCmbCampoBusca, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jTxtBusca, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, -1, Short.MAX_VALUE)
                        .addComponent(jPanelDados, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(jBtSalvar, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jBtAtualizar, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE).addComponent(jBtRemover).addComponent(jbtNovo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jBtFechar, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)).addContainerGap())
        );
        // The group is bound last, once every component and binding it refers to exists.
        bindingGroup.bind();
    }

    /**
     * Holds no state; it only forwards events to the dialog's methods according to which component
     * fired them.
     */
    private class EventHandler implements ActionListener, FocusListener, KeyListener
    {

        EventHandler()
        {
        }

        @Override
        public void actionPerformed(ActionEvent evt)
        {
            // Sources are compared by reference with the button fields, so each button reaches
            // exactly one action.
            if (evt.getSource() == jBtSalvar)
            {
                save(evt);
            }
            else if (evt.getSource() == jBtAtualizar)
            {
                search(evt);
            }
            else if (evt.getSource() == jbtNovo)
            {
                newAgente(evt);
            }
            else if (evt.getSource() == jBtRemover)
            {
                removeAgente(evt);
            }
            else if (evt.getSource() == jBtFechar)
            {
                close(evt);
            }
        }

        @Override
        public void focusGained(FocusEvent evt)
        {

        }

        @Override
        public void focusLost(FocusEvent evt)
        {
            // The two formatted fields have their own placeholder checks; focus loss on any other
            // component is ignored.
            if (evt.getSource() == jTxtCep)
            {
                clearCepPlaceholder(evt);
            }
            else if (evt.getSource() == jTxtCpf)
            {
                clearCpfPlaceholder(evt);
            }
        }

        @Override
        public void keyPressed(KeyEvent evt)
        {

        }

        @Override
        public void keyReleased(KeyEvent evt)
        {
            // Releases on the dialog go to onKeyReleased, and releases in the search box go to the
            // filter.
            if (evt.getSource() == CadastroAgentePolitico.this)
            {
                onKeyReleased(evt);
            }
            else if (evt.getSource() == jTxtBusca)
            {
                filterAgentes(evt);
            }
        }

        @Override
        public void keyTyped(KeyEvent evt)
        {

        }
    }

    /**
     * Reloads every agent from the database and discards the in-memory list; it returns without
     * doing anything when the base class's canProceed check fails.
     */
    private void search(ActionEvent event)
    {
		if (!super.canProceed())
		{
			return;
		}
        // Runs the stored unfiltered query again, so any filter typed into the search box is not
        // applied to the result.
        Collection agentesResult = service.runQuery(queryAgentes);
        // The bound list is refilled in place so that the table binding keeps tracking the same
        // instance.
        agentes.clear();
        agentes.addAll(agentesResult);
		// After a reload the list matches the database, so the dialog is marked unmodified.
		super.setModified(Boolean.FALSE);
       jlbMensagem.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    /**
     * Marks the selected agent for deletion through the manager and drops it from the list; the
     * message tells the user that the deletion is carried out by Salvar and cancelled by
     * Atualizar.
     */
    private void removeAgente(ActionEvent event)
    {
		if (!super.canProceed())
		{
			return;
		}
        // getSelectedRow gives a view index, and converting it through the sorter finds the right
        // list element; for example, after a descending sort view row 0 may be model row 5.
        AgentePolitico agente = agentes.get(jTableAgentePolitico.convertRowIndexToModel(jTableAgentePolitico.getSelectedRow()));
        // The manager deletes the agent it currently holds, so that agent has to be set before
        // delete is called.
        service.setAgentePolitico(agente);
        service.delete();
        // The table row goes away only because the agent is removed from the bound list.
        agentes.remove(agente);
		super.setModified( Boolean.TRUE);
       jlbMensagem.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
    }

    /**
     * Creates a blank agent, makes it the manager's current agent, appends it to the bound list
     * and selects its row so the form fields are ready for input.
     */
    private void newAgente(ActionEvent event)
    {
		if (!canProceed())
		{
			return;
		}
        service.setAgentePolitico(new AgentePolitico());
        // startNew runs only after setAgentePolitico, so it acts on the blank agent set just
        // above.
        service.startNew();
        agentes.add(service.getAgentePolitico());
        // The new agent is appended at the end of the model list, and its view row is selected and
        // scrolled into view.
        int i = jTableAgentePolitico.convertRowIndexToView(agentes.size() - 1);
        // Selecting the row fires the selection listener, which calls setModified(false); the
        // setModified(TRUE) further down has to come after this call, or the new record would end
        // up marked unmodified.
        jTableAgentePolitico.setRowSelectionInterval(i, i);
        jTableAgentePolitico.scrollRectToVisible(jTableAgentePolitico.getCellRect(i, 0, true));
		super.setModified( Boolean.TRUE);
       jlbMensagem.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }

    /**
     * Validates and persists the current agent, then reloads the list; on any failure it logs and
     * reports the error, drops the unsaved state and reloads as well.
     */
    private void save(ActionEvent event)
    {
        try
        {
            // The selection listener sets the manager's agent to null when an existing row is
            // selected, so here the agent falls back to the selected row; a new agent set by
            // newAgente stays current.
            if (service.getAgentePolitico() == null)
            {
                AgentePolitico agente = agentes.get(jTableAgentePolitico.convertRowIndexToModel(jTableAgentePolitico.getSelectedRow()));
                service.setAgentePolitico(agente);
            }
            // validate returns a message describing bad input, or null when the agent can be
            // saved; a message shows an error dialog and stops here, leaving the modified state as
            // it was.
            String msg = service.validate();
            if (msg != null)
            {
                JOptionPane.showMessageDialog(this, msg, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }
            service.save();
			// Modified is cleared before search(null) runs, because search starts by consulting
			// canProceed.
			super.setModified( Boolean.FALSE);
			search( null);
           jlbMensagem.setText("Transação concluída com sucesso.");
        }
        catch (RollbackException e)
        {
            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorLogger.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            // After a rollback the list's entities are merged back through mergeAgentes, which
            // opens a new transaction if needed, before the list is reloaded.
            mergeAgentes();
			super.setModified(Boolean.FALSE);
			search(null);
           jlbMensagem.setText("Não foi possível efetivar operação.");
        }
        catch (PersistenceException e)
        {
            // Only an exact ConstraintViolationException cause gets the duplicate-record dialog;
            // the class is compared with equals, so subclasses and other causes only log and
            // update the status text.
            if (e.getCause() != null && e.getCause().getClass().equals(ConstraintViolationException.class))
            {
                JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.",
                        "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }
			super.setModified( Boolean.FALSE);
			search( null);
            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorLogger.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
           jlbMensagem.setText("Não foi possível efetivar operação.");
        }
        catch (Exception e)
        {
			super.setModified( Boolean.FALSE);
			search( null);
            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorLogger.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
           jlbMensagem.setText("Não foi possível efetivar operação.");
        }
    }

    /**
     * Closes the dialog only when canProceed allows it, and clears the static instance at that
     * point.
     */
    private void close(ActionEvent evt)
    {
		if (super.canProceed())
		{
			instance = null;
			super.closeWindow();
		}
    }

    /**
     * Compares the text the user sees with EMPTY_CEP and, when they match, sets the value to null;
     * the bound cep property then gets null instead of the mask text.
     */
    private void clearCepPlaceholder(FocusEvent evt)
    {
        if (jTxtCep.getText().equals(EMPTY_CEP))
        {
            jTxtCep.setValue(null);
        }
    }

    /**
     * Same check as the CEP field, using EMPTY_CPF for the CPF field.
     */
    private void clearCpfPlaceholder(FocusEvent evt)
    {
        if (jTxtCpf.getText().equals(EMPTY_CPF))
        {
            jTxtCpf.setValue(null);
        }
    }

    /**
     * Reloads the agent list, filtered by the search text as a prefix on the field chosen in the
     * combo, or unfiltered when the text is blank.
     */
    private void filterAgentes(KeyEvent event)
    {
        String where = "";
        // The trimmed text decides whether to filter at all, but the untrimmed text is what gets
        // bound; for example, " Jo" on the Nome field gives the parameter " Jo%".
        if (!jTxtBusca.getText().trim().equals(""))
        {
            if (jCmbCampoBusca.getSelectedIndex() == 0)
            {
                where = "where a.nome like :busca ";
            }
            else if (jCmbCampoBusca.getSelectedIndex() == 1)
            {
                where = "where a.endereco like :busca ";
            }
            else
            {
                where = "where a.municipio like :busca ";
            }
        }
        // The fetch joins match queryAgentes, so filtered rows have the same associations loaded
        // and the same agents left out.
        Query query = service
                .getEntityManager()
                .createQuery(
                        "SELECT a FROM AgentePolitico a inner join fetch a.tipoAgentePolitico inner join fetch a.codigoUF left join fetch a.estadoCivil "
                                + where);
        // the search text is bound as a parameter, not concatenated into the query
        if (!where.isEmpty())
        {
            // A trailing % makes it a prefix match; for example, "Jo" on the Município field finds
            // municipio values beginning with Jo.
            query.setParameter("busca", jTxtBusca.getText() + "%");
        }
        // The results replace the bound list's contents in place, the same way search does.
        List<AgentePolitico> clientes = query.getResultList();
        agentes.clear();
        agentes.addAll(clientes);
    }

    /**
     * Receives key releases on the dialog and does nothing with them.
     */
    private void onKeyReleased(KeyEvent evt)
    {
    }

    /**
     * Sets the preferred widths of Código, Nome, Email and Município to 40, 200, 200 and 100, and
     * gives every model column the same MergeCellRenderer instance.
     */
    private void configureColumns()
    {
        jTableAgentePolitico.getColumnModel().getColumn(0).setPreferredWidth(40);
        jTableAgentePolitico.getColumnModel().getColumn(1).setPreferredWidth(200);
        jTableAgentePolitico.getColumnModel().getColumn(2).setPreferredWidth(200);
        jTableAgentePolitico.getColumnModel().getColumn(3).setPreferredWidth(100);
        MergeCellRenderer mesclar = new MergeCellRenderer();
        // The loop bound is the model's column count, and it is used as a view column index; that
        // works because reordering is disabled and the model has the same four columns.
        for (int i = 0; i < jTableAgentePolitico.getModel().getColumnCount(); i++)
        {
            jTableAgentePolitico.getColumnModel().getColumn(i).setCellRenderer(mesclar);
        }
    }

    /**
     * Registers the listener that resets the modified flag and the manager's current agent
     * whenever a row is selected.
     */
    public void addSelectionListener()
    {
        //Ouve a seleção de uma nova linha
        ListSelectionModel rowSM = jTableAgentePolitico.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                // Events fired while the selection is still changing are skipped, so each
                // selection is handled once, when it settles.
                if (e.getValueIsAdjusting())
                {
                    return;
                }
                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                if (!lsm.isSelectionEmpty())
                {
					// Any new selection marks the dialog unmodified; newAgente sets modified again
					// after it selects its row.
					CadastroAgentePolitico.this.setModified( false);
                    // getValueAt takes view indexes, and view column 0 is always the Código
                    // column, so this reads the selected agent's id.
                    Integer idClienteSelecionado =
                            (Integer) jTableAgentePolitico.getValueAt(jTableAgentePolitico.getSelectedRow(), 0);
                    if (idClienteSelecionado != null)
                    {
                        // An agent with an id is not kept as the manager's agent, so save takes
                        // the selected row instead; a row whose id is still null leaves the
                        // current agent as it is.
                        service.setAgentePolitico(null);
                    }
                }
            }
        });
    }

    /**
     * Begins a transaction if none is active, and swaps each listed agent for the managed instance
     * merge returns, so the table and form bindings work on entities of the current persistence
     * context.
     */
    private void mergeAgentes()
    {
        if (!service.getEntityManager().getTransaction().isActive())
        {
            service.getEntityManager().getTransaction().begin();
        }
        // The capacity equals the agent count, since exactly one merged entity is added for each
        // listed agent; for example, three agents give three merged entities.
        List<br.gov.pi.tce.sagres.entity.v2012.AgentePolitico> list = new ArrayList<br.gov.pi.tce.sagres.entity.v2012.AgentePolitico>(
                agentes.size());
        for (br.gov.pi.tce.sagres.entity.v2012.AgentePolitico a : agentes)
        {
            list.add(service.getEntityManager().merge(a));
        }
        // The list is refilled in place rather than replaced, so the table binding sees the
        // managed instances.
        agentes.clear();
        agentes.addAll(list);
    }
}
