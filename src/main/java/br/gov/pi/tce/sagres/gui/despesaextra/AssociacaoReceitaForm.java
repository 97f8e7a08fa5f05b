/*
 * Lets the user maintain the links between TCE budget-revenue codes and a managing unit's own
 * revenue codes in a Swing dialog, backed by JPA queries and Beans Binding. The constructor opens
 * a transaction on the entity manager held by crud, and initComponents loads the links, the
 * account list and the TCE codes into observable lists. The table, combos and edit fields are
 * bound to those lists and to the table's selected element, so editing a field changes the
 * selected entity directly. Button and key events go through EventHandler to novo, remover,
 * salvar, atualizar, fechar and filtrar, which share crud's current entity and the modified flag
 * of BaseCrudDialog.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import br.gov.pi.tce.sagres.entity.v2012.CodigoReceitaOrcamentaria;
import br.gov.pi.tce.sagres.entity.v2012.ElencoConta;
import br.gov.pi.tce.sagres.entity.v2012.RelacionamentoReceitaOrcamentaria;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.persistence.RelacionamentoReceitaOrcamentariaForm;
import br.gov.pi.tce.sagres.utils.BaseCrudDialog;
import br.gov.pi.tce.sagres.utils.ErrorReporter;
import br.gov.pi.tce.sagres.utils.MergeCellRenderer;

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
import javax.swing.GroupLayout.Alignment;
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
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.AutoBinding.UpdateStrategy;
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
 * Realiza o relacionamento entre codigos de receita orçamentaria dos sistemas
 * do TCE e da Unidade Gestora.
 */
@SuppressWarnings("serial")
public class AssociacaoReceitaForm extends BaseCrudDialog {

    /**
     * Holds the entity manager and transaction that every query, delete and save in this dialog
     * uses, plus the entity currently being saved or deleted; salvar, remover, novo and the
     * selection listener all read or replace that entity.
     */
    private RelacionamentoReceitaOrcamentariaForm crud = new RelacionamentoReceitaOrcamentariaForm();
    private Logger logger = Logger.getLogger(AssociacaoReceitaForm.class);
    /**
     * Built with the managing unit's description, or an empty string when MainFrame.unidadeGestora
     * is null, so the dialog can still be created with no unit loaded.
     */
    private ErrorReporter errorReporter = new ErrorReporter(MainFrame.unidadeGestora == null ? ""
            : MainFrame.unidadeGestora.getDescricao());
    /**
     * Instancia da janela
     */
    public static AssociacaoReceitaForm instance = null;
    private JLabel labelContaContabil;
    private JButton btnAtualizar;
    private JButton btnFechar;
    private JButton btnNovo;
    private JButton btnRemover;
    private JButton btnSalvar;
    private JComboBox comboCampoBusca;
    private JComboBox comboElencoConta;
    private JComboBox comboCodigoReceita;
    private JCheckBox checkRecebeLancamento;
    private JLabel labelBuscar;
    private JPanel panelAssociacao;
    private JTextField campoBusca;
    private JTextField campoCodigoUG;
    private JTextField campoDescricaoUG;
    private JTextField campoMensagem;
    private JLabel labelCompetencia;
    private JLabel labelCompetenciaValor;
    /**
     * The three lists below are observable lists that the table and combos are bound to; the code
     * changes their contents in place (clear, addAll, add, remove) and never replaces the list
     * objects, so the bindings keep tracking them.
     */
    private List<CodigoReceitaOrcamentaria> codigosReceita;
    private List<ElencoConta> elencosConta;
    private List<RelacionamentoReceitaOrcamentaria> relacionamentos;
    private JScrollPane scrollTabela;
    private JTable tabela;
    private JLabel labelCodigoTce;
    private JLabel labelCodigoUG;
    private JLabel labelDescricao;
    /**
     * The links query is kept so atualizar can run it again; the other two are run once while the
     * components are built.
     */
    private Query queryRelacionamentos;
    private Query queryCodigosReceita;
    private Query queryElencosConta;
    /**
     * Collects every binding made in initComponents so they can all be activated together by the
     * bind call at the end of that method.
     */
    private BindingGroup bindingGroup;

    /**
     * Passes the month and year of the current managing unit to the base dialog, or 0 and 0 when
     * no unit is loaded.
     */
    public AssociacaoReceitaForm(JDialog dialog) {
        super(MainFrame.unidadeGestora == null ? 0 : MainFrame.unidadeGestora.getMesReferencia(), 
                MainFrame.unidadeGestora == null ? 0 : MainFrame.unidadeGestora.getAnoReferencia());

        // At design time, for example inside a GUI builder, no transaction is opened and the lists
        // stay empty, so no database is touched.
        if (!Beans.isDesignTime()) {
            // Opened before initComponents so that the queries run there, and the later delete and
            // save calls, all happen on the same entity manager inside this transaction.
            crud.getEntityManager().getTransaction().begin();
        }
        initComponents();
        // The static instance is set before super.init and is cleared again only by fechar.
        instance = this;
        super.init(dialog, crud);

        // Column widths, renderers and the selection listener are set after initComponents because
        // the table columns exist only once the table binding has been bound.
        configurarColunas();
        configurarSelecao();
        initialize();
    }

    /**
     * Runs the three initial queries, creates the widgets, binds the table to the links list and
     * the form fields to the selected row, and lays everything out with GroupLayout.
     */
    private void initComponents() {

        bindingGroup = new BindingGroup();

        // Inclui os relacionamentos cadastrados
        queryRelacionamentos = Beans.isDesignTime() ? null
                : crud.getEntityManager().createQuery("SELECT g FROM RelacionamentoReceitaOrcamentaria g "
                + "inner join fetch g.codigoReceitaOrcamentaria inner join fetch g.elencoConta");
        // Each fetch join loads the TCE code and the account together with each link, so the table
        // columns that read codigoReceitaOrcamentaria and elencoConta have their data when the
        // rows are shown.
        relacionamentos = Beans.isDesignTime() ? Collections.emptyList()
                : ObservableCollections.observableList(queryRelacionamentos.getResultList());
        // Inclui os elencos de conta
        queryElencosConta = Beans.isDesignTime() ? null
                : crud.getEntityManager().createQuery("Select ap from ElencoConta ap order by numeroContaContabil");
        elencosConta = Beans.isDesignTime() ? Collections.emptyList()
                : ObservableCollections.observableList(queryElencosConta.getResultList());
        // Inclui os codigos receita orcamentaria
        queryCodigosReceita = Beans.isDesignTime() ? null
                : crud.getEntityManager().createQuery("Select ap from CodigoReceitaOrcamentaria ap order by numero");
        codigosReceita = Beans.isDesignTime() ? Collections.emptyList()
                : ObservableCollections.observableList(queryCodigosReceita.getResultList());

        scrollTabela = new JScrollPane();
        tabela = new JTable();
        btnSalvar = new JButton();
        btnAtualizar = new JButton();
        btnNovo = new JButton();
        btnRemover = new JButton();
        btnFechar = new JButton();
        panelAssociacao = new JPanel();
        campoCodigoUG = new JTextField();
        labelCodigoUG = new JLabel();
        labelContaContabil = new JLabel();
        campoDescricaoUG = new JTextField();
        labelCodigoTce = new JLabel();
        labelDescricao = new JLabel();
        comboCodigoReceita = new JComboBox<CodigoReceitaOrcamentaria>();
        checkRecebeLancamento = new javax.swing.JCheckBox();
        comboElencoConta = new JComboBox<ElencoConta>();
        labelCompetencia = new JLabel();
        labelCompetenciaValor = new JLabel();
        campoMensagem = new JTextField();
        labelBuscar = new JLabel();
        comboCampoBusca = new JComboBox<String>();
        campoBusca = new JTextField();

        // A single handler serves all five buttons and the search field, choosing the action by
        // comparing the event source.
        EventHandler handler = new EventHandler();

        //  TABELA RELACIONAMENTOS  -----------------------------------------------------------------------------------
        tabela.setAutoCreateRowSorter(true);
        // Column reordering is turned off so that view column indices stay equal to the binding
        // order; configurarColunas and the selection listener's getValueAt(row, 0) rely on column
        // 0 being the TCE code.
        tabela.getTableHeader().setReorderingAllowed(false);
        // Every column below is read-only, so the table's READ_WRITE strategy only mirrors list
        // changes; values are edited through the form fields bound to selectedElement.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                relacionamentos, tabela);
        
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty
                .create("${codigoReceitaOrcamentaria.numero}"));
        columnBinding.setColumnName("Código TCE");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty
                .create("${codigoReceitaOrcamentaria.descricao}"));
        columnBinding.setColumnName("Descrição TCE");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty
                .create("${numeroReceitaOrcamentariaUG}"));
        columnBinding.setColumnName("Código UG");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty
                .create("${descricaoReceitaOrcamentariaUG}"));
        columnBinding.setColumnName("Descrição UG");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty
                .create("${elencoConta.numeroContaContabil}"));
        columnBinding.setColumnName("C. Contábil");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        // Single selection keeps selectedElement to one entity, which all form bindings and the
        // remove and save paths depend on.
        tabela.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        scrollTabela.setViewportView(tabela);

        //  BOTÕES  ---------------------------------------------------------------------------------------------------
        btnSalvar.setIcon(new ImageIcon(getClass().getResource(
                "/img/salvar.png")));
        // The mnemonic matches the F-key shown underlined in the label; the other buttons follow
        // the same pattern except Remover, which sets none.
        btnSalvar.setMnemonic(KeyEvent.VK_F12);
        btnSalvar.setText("<html>Salvar- <u>F12</u></html>");
        btnSalvar.addActionListener(handler);
        btnAtualizar.setIcon(new ImageIcon(getClass().getResource(
                "/img/atualizar.png")));
        btnAtualizar.setMnemonic(KeyEvent.VK_F5);
        btnAtualizar.setText("<html>Atualizar - <u>F5</u></html>");
        btnAtualizar.addActionListener(handler);
        btnNovo.setIcon(new ImageIcon(getClass().getResource("/img/novo.png")));
        btnNovo.setMnemonic(KeyEvent.VK_F7);
        btnNovo.setText("<html>Novo - <u>F7</u></html>");
        btnNovo.addActionListener(handler);
        btnRemover.setIcon(new ImageIcon(getClass().getResource(
                "/img/remover.png"))); 
        btnRemover.setText("Remover");
        // Remover is enabled only while a table row is selected, so remover always has a selected
        // row to convert.
        Binding btnRemoverBinding = Bindings.createAutoBinding(UpdateStrategy.READ, tabela,
                ELProperty.create("${selectedElement != null}"), btnRemover,
                BeanProperty.create("enabled"));
        bindingGroup.addBinding(btnRemoverBinding);
        btnRemover.addActionListener(handler);
        btnFechar.setIcon(new ImageIcon(
                getClass().getResource("/img/sair.png")));
        btnFechar.setMnemonic(KeyEvent.VK_F4);
        btnFechar.setText("<html>Fechar - <u>F4</u></html>");
        btnFechar.addActionListener(handler);

        //  FORMULARIO  -----------------------------------------------------------------------------------------------
        panelAssociacao.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)),
                "Associação de Códigos de Receita Orçamentária"));
        // Two-way link from the selected entity's UG code to the text field; typing in the field
        // writes straight into that entity in the list.
        Binding codigoUgBinding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, tabela,
                ELProperty.create("${selectedElement.numeroReceitaOrcamentariaUG}"), campoCodigoUG,
                BeanProperty.create("text"));
        bindingGroup.addBinding(codigoUgBinding);
        // The UG code field is enabled only while the selected entity's idRelReceitaOrcamentaria
        // is null, as for the fresh entity that novo adds, so the code of a row that already has
        // an id cannot be edited here.
        Binding codigoUgEnableBinding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, tabela,
                ELProperty.create("${selectedElement.idRelReceitaOrcamentaria == null}"), campoCodigoUG,
                BeanProperty.create("enabled"));
        bindingGroup.addBinding(codigoUgEnableBinding);
        labelCodigoUG.setText("Código UG:");
        labelContaContabil.setText("Conta contábil:");
        Binding descricaoUgBinding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, tabela,
                ELProperty.create("${selectedElement.descricaoReceitaOrcamentariaUG}"), campoDescricaoUG,
                BeanProperty.create("text"));
        bindingGroup.addBinding(descricaoUgBinding);
        // The description field, the TCE code combo, the checkbox and the account combo are all
        // enabled only while a row is selected.
        Binding campoDescricaoUgBinding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, tabela,
                ELProperty.create("${selectedElement != null}"), campoDescricaoUG,
                BeanProperty.create("enabled"));
        bindingGroup.addBinding(campoDescricaoUgBinding);
        labelCodigoTce.setText("Código TCE:");
        labelDescricao.setText("Descrição:");
        // Fills the TCE code combo from codigosReceita; the binding that follows sets the selected
        // item from the selected entity and writes the user's choice back to it.
        JComboBoxBinding jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                codigosReceita, comboCodigoReceita);
        bindingGroup.addBinding(jComboBoxBinding);
        Binding comboCodigoReceitaBinding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, tabela,
                ELProperty.create("${selectedElement.codigoReceitaOrcamentaria}"), comboCodigoReceita,
                BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(comboCodigoReceitaBinding);
        Binding comboCodigoReceitaEnableBinding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, tabela,
                ELProperty.create("${selectedElement != null}"), comboCodigoReceita,
                BeanProperty.create("enabled"));
        bindingGroup.addBinding(comboCodigoReceitaEnableBinding);
        Binding comboElencoEnableBinding = Bindings.createAutoBinding(UpdateStrategy.READ, tabela,
                ELProperty.create("${selectedElement != null}"), comboElencoConta,
                BeanProperty.create("enabled"));
        bindingGroup.addBinding(comboElencoEnableBinding);
        checkRecebeLancamento.setText("Recebe Lançamento");
        Binding recebeLancamentoBinding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, tabela,
                ELProperty.create("${selectedElement.statusLancamento}"), checkRecebeLancamento,
                BeanProperty.create("selected"));
        // When no row is selected, or the path cannot be read, the checkbox shows unchecked
        // instead of receiving a null.
        recebeLancamentoBinding.setSourceNullValue(false);
        recebeLancamentoBinding.setSourceUnreadableValue(false);
        bindingGroup.addBinding(recebeLancamentoBinding);
        Binding checkLancamentoEnableBinding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, tabela,
                ELProperty.create("${selectedElement != null}"), checkRecebeLancamento,
                BeanProperty.create("enabled"));
        bindingGroup.addBinding(checkLancamentoEnableBinding);
        // Fills the account combo from elencosConta in account-number order, as given by the
        // query's order by.
        jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                elencosConta, comboElencoConta);
        bindingGroup.addBinding(jComboBoxBinding);
        Binding comboElencoContaBinding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, tabela,
                ELProperty.create("${selectedElement.elencoConta}"), comboElencoConta,
                BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(comboElencoContaBinding);
        Binding comboElencoContaEnableBinding = Bindings.createAutoBinding(UpdateStrategy.READ, tabela,
                ELProperty.create("${selectedElement != null}"), comboElencoConta,
                BeanProperty.create("enabled"));
        bindingGroup.addBinding(comboElencoContaEnableBinding);
        labelCompetencia.setText("Competência: ");
        // Shows the selected entity's competence as month and year joined by a slash, for example
        // mesReferencia 5 and anoReferencia 7 give 5/7.
        Binding comptenciaBinding = Bindings.createAutoBinding(UpdateStrategy.READ_WRITE, tabela,
                ELProperty.create("${selectedElement.mesReferencia}/${selectedElement.anoReferencia}"), labelCompetenciaValor,
                BeanProperty.create("text"));
        bindingGroup.addBinding(comptenciaBinding);
        // Form layout: the competence label sits at the top right, then the TCE code with the
        // checkbox, the UG code with its description, and the account combo in rows below.
        GroupLayout panelAssociacaoLayout = new GroupLayout(panelAssociacao);
        panelAssociacao.setLayout(panelAssociacaoLayout);
        panelAssociacaoLayout.setHorizontalGroup(panelAssociacaoLayout
                .createParallelGroup(Alignment.LEADING).addGroup(
                panelAssociacaoLayout
                .createSequentialGroup()
                .addContainerGap()
                .addGroup(
                panelAssociacaoLayout
                .createParallelGroup(Alignment.LEADING)
                .addGroup(
                panelAssociacaoLayout
                .createSequentialGroup()
                .addGroup(
                panelAssociacaoLayout
                .createParallelGroup(
                Alignment.LEADING)
                .addGroup(
                panelAssociacaoLayout
                .createSequentialGroup()
                .addGap(18,
                18,
                18)
                .addGroup(
                panelAssociacaoLayout
                .createParallelGroup(
                Alignment.TRAILING)
                .addComponent(
                labelCodigoTce)
                .addComponent(
                labelCodigoUG))
                .addPreferredGap(
                ComponentPlacement.RELATED)
                .addGroup(
                panelAssociacaoLayout
                .createParallelGroup(
                Alignment.LEADING)
                .addGroup(
                Alignment.TRAILING,
                panelAssociacaoLayout
                .createSequentialGroup()
                .addComponent(
                comboCodigoReceita,
                0,
                549,
                Short.MAX_VALUE)
                .addPreferredGap(
                ComponentPlacement.RELATED)
                .addComponent(
                checkRecebeLancamento))
                .addGroup(
                panelAssociacaoLayout
                .createSequentialGroup()
                .addComponent(
                campoCodigoUG,
                GroupLayout.PREFERRED_SIZE,
                99,
                GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(
                ComponentPlacement.RELATED)
                .addComponent(
                labelDescricao)
                .addPreferredGap(
                ComponentPlacement.RELATED)
                .addComponent(
                campoDescricaoUG,
                GroupLayout.DEFAULT_SIZE,
                517,
                Short.MAX_VALUE))))
                .addGroup(
                panelAssociacaoLayout
                .createSequentialGroup()
                .addComponent(
                labelContaContabil)
                .addPreferredGap(
                ComponentPlacement.RELATED)
                .addComponent(
                comboElencoConta,
                0,
                678,
                Short.MAX_VALUE)))
                .addContainerGap())
                .addGroup(
                Alignment.TRAILING,
                panelAssociacaoLayout
                .createSequentialGroup()
                .addComponent(
                labelCompetencia)
                .addPreferredGap(
                ComponentPlacement.RELATED)
                .addComponent(
                labelCompetenciaValor)
                .addGap(41,
                41,
                41)))));
        // Vertical order of the form rows, each row aligned on the text baseline.
        panelAssociacaoLayout
                .setVerticalGroup(panelAssociacaoLayout
                .createParallelGroup(Alignment.LEADING)
                .addGroup(
                Alignment.TRAILING,
                panelAssociacaoLayout
                .createSequentialGroup()
                .addGroup(
                panelAssociacaoLayout
                .createParallelGroup(
                Alignment.BASELINE)
                .addComponent(
                labelCompetencia)
                .addComponent(
                labelCompetenciaValor))
                .addPreferredGap(
                ComponentPlacement.RELATED,
                6,
                Short.MAX_VALUE)
                .addGroup(
                panelAssociacaoLayout
                .createParallelGroup(
                Alignment.BASELINE)
                .addComponent(
                labelCodigoTce)
                .addComponent(
                comboCodigoReceita,
                GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE)
                .addComponent(
                checkRecebeLancamento))
                .addPreferredGap(
                ComponentPlacement.RELATED)
                .addGroup(
                panelAssociacaoLayout
                .createParallelGroup(
                Alignment.BASELINE)
                .addComponent(
                labelCodigoUG)
                .addComponent(
                campoCodigoUG,
                GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE)
                .addComponent(
                labelDescricao)
                .addComponent(
                campoDescricaoUG,
                GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(
                ComponentPlacement.RELATED)
                .addGroup(
                panelAssociacaoLayout
                .createParallelGroup(
                Alignment.BASELINE)
                .addComponent(
                labelContaContabil)
                .addComponent(
                comboElencoConta,
                GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE))));

        // The message line is read-only and red; atualizar, remover, novo and salvar each write
        // their next-step hint or result into it.
        campoMensagem.setEditable(false);
        campoMensagem.setForeground(new java.awt.Color(255, 0, 0));
        labelBuscar.setText("Buscar:");
        // The order of these options matters: filtrar maps index 0, 1 and 2 to the TCE code, TCE
        // description and UG code filters.
        comboCampoBusca.setModel(new DefaultComboBoxModel<String>(new String[] {
                "Código TCE", "Descrição TCE", "Código UG" }));
        // Filtering runs on each key release in the search field, through
        // EventHandler.keyReleased.
        campoBusca.addKeyListener(handler);
        // Dialog layout, top to bottom: the table, the message line, the search row, the form
        // panel, then the button row.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(
                Alignment.LEADING).addGroup(
                layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(
                layout.createParallelGroup(Alignment.LEADING)
                .addComponent(
                panelAssociacao,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.DEFAULT_SIZE,
                Short.MAX_VALUE)
                .addComponent(
                campoMensagem,
                GroupLayout.DEFAULT_SIZE,
                785,
                Short.MAX_VALUE)
                .addComponent(
                scrollTabela,
                GroupLayout.DEFAULT_SIZE,
                785,
                Short.MAX_VALUE)
                .addGroup(
                layout.createSequentialGroup()
                .addComponent(labelBuscar)
                .addPreferredGap(
                ComponentPlacement.RELATED)
                .addComponent(
                comboCampoBusca,
                GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(
                ComponentPlacement.RELATED)
                .addComponent(
                campoBusca,
                GroupLayout.DEFAULT_SIZE,
                646,
                Short.MAX_VALUE))
                .addGroup(
                layout.createSequentialGroup()
                .addComponent(
                btnNovo,
                GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(
                ComponentPlacement.RELATED)
                .addComponent(btnRemover)
                .addPreferredGap(
                ComponentPlacement.RELATED)
                .addComponent(
                btnAtualizar,
                GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(
                ComponentPlacement.RELATED)
                .addComponent(
                btnSalvar,
                GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(
                ComponentPlacement.RELATED)
                .addComponent(
                btnFechar,
                GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE))).addContainerGap()));
        // Gives the four action buttons one common width; Fechar keeps its own width.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {
            btnAtualizar, btnNovo, btnRemover, btnSalvar});
        // The table gets a fixed preferred height of 132 pixels, and any extra vertical space goes
        // to the gap under the buttons.
        layout.setVerticalGroup(layout
                .createParallelGroup(Alignment.LEADING).addGroup(
                layout
                .createSequentialGroup()
                .addContainerGap()
                .addComponent(
                scrollTabela,
                GroupLayout.PREFERRED_SIZE,
                132,
                GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(
                ComponentPlacement.RELATED)
                .addComponent(
                campoMensagem,
                GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(
                ComponentPlacement.RELATED)
                .addGroup(
                layout.createParallelGroup(Alignment.BASELINE)
                .addComponent(labelBuscar)
                .addComponent(
                comboCampoBusca,
                GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE)
                .addComponent(
                campoBusca,
                GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(
                ComponentPlacement.RELATED)
                .addComponent(
                panelAssociacao,
                GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(
                ComponentPlacement.RELATED)
                .addGroup(
                layout.createParallelGroup(Alignment.BASELINE)
                .addComponent(
                btnSalvar,
                GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE)
                .addComponent(
                btnAtualizar,
                GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE)
                .addComponent(btnRemover)
                .addComponent(
                btnNovo,
                GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE)
                .addComponent(
                btnFechar,
                GroupLayout.PREFERRED_SIZE,
                GroupLayout.DEFAULT_SIZE,
                GroupLayout.PREFERRED_SIZE))
                .addContainerGap(
                GroupLayout.DEFAULT_SIZE,
                Short.MAX_VALUE)));

        // Activates every binding in the group, so the form fields begin following the table
        // selection from this point on.
        bindingGroup.bind();
    }

    /**
     * Classe para tratar eventos dos componentes
     */
    private class EventHandler implements ActionListener, KeyListener {

        /**
         * Sends each button's event to its action method by identity of the source component; any
         * other source is ignored.
         */
        @Override
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            if (evt.getSource() == btnSalvar) {
                salvar(evt);

            } else if (evt.getSource() == btnAtualizar) {
                atualizar(evt);

            } else if (evt.getSource() == btnNovo) {
                novo(evt);

            } else if (evt.getSource() == btnRemover) {
                remover(evt);

            } else if (evt.getSource() == btnFechar) {
                fechar(evt);
            }
        }

        @Override
        public void keyPressed(java.awt.event.KeyEvent evt) {
        }

        /**
         * keyReleased is used because by then the typed character is already in the field's text,
         * so filtrar reads the current search text.
         */
        @Override
        public void keyReleased(java.awt.event.KeyEvent evt) {

            if (evt.getSource() == campoBusca) {
                filtrar(evt);
            }
        }

        @Override
        public void keyTyped(java.awt.event.KeyEvent evt) {
        }
    }

    /**
     * Realiza uma nova consulta ao banco.
     * @param evt 
     */
    private void atualizar(ActionEvent evt) {
        // Returns without reloading unless the base dialog's canProceed allows it.
        if (!super.canProceed()) {
            return;
        }
        // Runs the stored links query again through crud and swaps the list contents in place,
        // which the table binding shows at once; any unsaved new or removed rows disappear from
        // the list.
        Collection data = crud.runQuery(queryRelacionamentos);
        relacionamentos.clear();
        relacionamentos.addAll(data);
        super.setModified(Boolean.FALSE);
        campoMensagem.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    /**
     * Remove o relacionamento selecionado.
     * @param evt 
     */
    private void remover(ActionEvent evt) {
        // Same canProceed gate as atualizar.
        if (!super.canProceed()) {
            return;
        }
        // The selected view row is converted to a model index because the table sorts its rows;
        // with a sort active, view row 0 might be list index 3, and using the view index would
        // pick the wrong entity.
        RelacionamentoReceitaOrcamentaria entity = relacionamentos.get(tabela
                .convertRowIndexToModel(tabela.getSelectedRow()));
        crud.setRelacionamentoReceita(entity);
        // The delete goes through crud and is only made permanent by salvar, as the message set
        // below tells the user; the entity is then taken out of the list so its row leaves the
        // table.
        crud.delete();
        relacionamentos.remove(entity);
        super.setModified(Boolean.TRUE);
        campoMensagem.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
    }

    /**
     * Cria um relacionamento.
     * @param evt 
     */
    private void novo(ActionEvent evt) {
        if (!canProceed()) {
            return;
        }
        // A new entity becomes crud's current entity and applyCurrentCompetencia is called on it
        // before it is added to the list.
        crud.setRelacionamentoReceita(new RelacionamentoReceitaOrcamentaria());
        crud.applyCurrentCompetencia();
        relacionamentos.add(crud.getRelacionamentoReceita());
        // The new entity is last in the model, so with 5 links it is at model index 5;
        // convertRowIndexToView finds where the sorter shows it, which may be view row 0, and that
        // row is selected and scrolled into view.
        int row = tabela.convertRowIndexToView(relacionamentos.size() - 1);
        // Selecting the row fires the listener from configurarSelecao; because the new entity has
        // no UG number yet, the listener clears crud's current entity and the modified flag, and
        // salvar later takes the entity back from the selected row.
        tabela.setRowSelectionInterval(row, row);
        tabela.scrollRectToVisible(tabela.getCellRect(row, 0, Boolean.TRUE));
        // The modified flag is set after the selection above, so the listener's reset to false
        // does not remain in effect.
        super.setModified(Boolean.TRUE);
        campoMensagem.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }

    /**
     * Salva as alterações
     *
     * @param event tratador de eventos dos componentes
     */
    private void salvar(ActionEvent event) {

        try {
            // When crud holds no current entity, as after a row change cleared by the selection
            // listener, the entity of the selected view row, converted to a model index, is used.
            if (crud.getRelacionamentoReceita() == null) {
                RelacionamentoReceitaOrcamentaria orcamentaria = relacionamentos.get(
                        tabela.convertRowIndexToModel(tabela.getSelectedRow()));
                crud.setRelacionamentoReceita(orcamentaria);
            }

            // valida
            String s = crud.validate();
            if (s != null) {
                JOptionPane.showMessageDialog(this, s, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // persiste
            crud.save();

            // The modified flag is cleared before atualizar runs its canProceed check, and the
            // reload then replaces the list with what the database now holds.
            super.setModified(Boolean.FALSE);

            this.atualizar(null);

            campoMensagem.setText("Transação concluída com sucesso.");
        } catch (RollbackException e) {
            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorReporter.report(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            mergeRelacionamentos();
            super.setModified(Boolean.FALSE);
            this.atualizar(null);
            campoMensagem.setText("Não foi possível efetivar operação.");
        } catch (PersistenceException e) {
            // The duplicate warning is shown only when the cause is exactly Hibernate's
            // ConstraintViolationException, compared by class equality, so a subclass of it would
            // not match.
            if (e.getCause() != null
                    && e.getCause().getClass().equals(org.hibernate.exception.ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(
                        this,
                        "Atenção! Você está duplicando um registro já cadastrado.",
                        "Duplicação não permitida...",
                        JOptionPane.ERROR_MESSAGE);
            }
            // In this and the general branch the error is logged and reported, the flag cleared
            // and the list reloaded, so the table again shows the stored data.
            super.setModified(Boolean.FALSE);
            this.atualizar(null);
            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorReporter.report(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            campoMensagem.setText("Não foi possível efetivar operação.");
        } catch (Exception e) {
            super.setModified(Boolean.FALSE);
            this.atualizar(null);
            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorReporter.report(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            campoMensagem.setText("Não foi possível efetivar operação.");
        }

    }

    /**
     * Fecha a janela atual
     *
     * @param evt resposta a evento
     */
    private void fechar(ActionEvent evt) {
        // When canProceed allows it, the static instance is cleared before the window is closed.
        if (super.canProceed()) {
            instance = null;
            super.closeWindow();
        }
    }

    /**
     * Filtra os relacionamentos pelo campo de busca selecionado.
     *
     * @param event resposta a evento
     */
    private void filtrar(KeyEvent event) {

        String strQuery = "";
        // A blank or all-space search text leaves strQuery empty, so the query has no where clause
        // and the full list of links is loaded.
        if (!campoBusca.getText().trim().equals("")) {
            if (comboCampoBusca.getSelectedIndex() == 0) {
                strQuery = "where g.codigoReceitaOrcamentaria.numero like :valor ";
            } else if (comboCampoBusca.getSelectedIndex() == 1) {
                strQuery = "where g.codigoReceitaOrcamentaria.descricao like :valor ";
            } else if (comboCampoBusca.getSelectedIndex() == 2) {
                strQuery = "where g.numeroReceitaOrcamentariaUG like :valor ";
            }
        }

        // A new query is built on each key release instead of reusing queryRelacionamentos, with
        // the same fetch joins plus the optional where clause.
        Query query = crud.getEntityManager().createQuery(
                "SELECT g FROM RelacionamentoReceitaOrcamentaria g "
                + "inner join fetch g.codigoReceitaOrcamentaria inner join fetch g.elencoConta " + strQuery);
        if (!strQuery.isEmpty()) {
            // The parameter becomes a prefix match on the untrimmed text: typing 12 gives the
            // value 12%, which matches codes starting with 12.
            query.setParameter("valor", campoBusca.getText() + "%");
        }
        // Results replace the list contents in place, so the table binding refreshes at once.
        List resultList = query.getResultList();
        relacionamentos.clear();
        relacionamentos.addAll(resultList);
    }

    /**
     * Configura as dimensoes das colunas da tabela.
     */
    private void configurarColunas() {

        //define tamanhos das colunas
        tabela.getColumnModel().getColumn(0).setPreferredWidth(80);
        // The widths follow the binding order: TCE code, TCE description, UG code, UG description,
        // account.
        tabela.getColumnModel().getColumn(1).setPreferredWidth(150);
        tabela.getColumnModel().getColumn(2).setPreferredWidth(80);
        tabela.getColumnModel().getColumn(3).setPreferredWidth(150);
        tabela.getColumnModel().getColumn(4).setPreferredWidth(100);

        //aplica merge
        MergeCellRenderer mesclar = new MergeCellRenderer();
        // The same MergeCellRenderer instance is used for every model column, five here.
        for (int i = 0; i < tabela.getModel().getColumnCount(); i++) {
            tabela.getColumnModel().getColumn(i).setCellRenderer(mesclar);
        }
    }

    /**
     * Descarta o relacionamento em edicao quando outra linha da tabela e selecionada.
     */
    public void configurarSelecao() {
        // Adds a listener to the table's selection model that decides whether crud keeps its
        // current entity when the selected row changes.
        javax.swing.ListSelectionModel rowSM = tabela.getSelectionModel();
        rowSM.addListSelectionListener(new javax.swing.event.ListSelectionListener() {

            @Override
            public void valueChanged(javax.swing.event.ListSelectionEvent e) {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) {
                    // Intermediate events sent during a mouse drag are skipped, so the check runs
                    // once per finished selection change.
                    return;
                }

                javax.swing.ListSelectionModel lsm = (javax.swing.ListSelectionModel) e.getSource();
                if (!lsm.isSelectionEmpty()) {
                    // Any non-empty selection clears the modified flag.
                    AssociacaoReceitaForm.this.setModified(Boolean.FALSE);
                    // getValueAt takes view indices and column 0 is bound to the TCE code number,
                    // so this reads the selected row's TCE code and casts it to String, the column
                    // class set for it.
                    String codUG = (String) tabela.getValueAt(tabela.getSelectedRow(), 0);

                    // crud's current entity is dropped when its UG number is null or differs from
                    // the value just read; for example, a UG number of 100 against a value of 100
                    // keeps the entity, and 100 against 200 clears it, so salvar then uses the
                    // selected row.
                    if (crud.getRelacionamentoReceita() != null && (crud.getRelacionamentoReceita()
                            .getNumeroReceitaOrcamentariaUG() == null || (crud.getRelacionamentoReceita()
                            .getNumeroReceitaOrcamentariaUG() != null) && !crud.getRelacionamentoReceita()
                            .getNumeroReceitaOrcamentariaUG().equals(codUG))) {
                        crud.setRelacionamentoReceita(null);
                    }
                }
            }
        });
    }

    /**
     * Used after a rollback: opens a new transaction, since the failed one is no longer active,
     * and merges every list entity into the entity manager.
     */
    private void mergeRelacionamentos() {
        crud.getEntityManager().getTransaction().begin();
        List<RelacionamentoReceitaOrcamentaria> merged = new ArrayList<RelacionamentoReceitaOrcamentaria>(relacionamentos.size());
        for (RelacionamentoReceitaOrcamentaria relacionamento : relacionamentos) {
            // merge returns the managed copy of each entity, so the list is rebuilt from the
            // returned objects, keeping their order, and the old ones are no longer used.
            merged.add(crud.getEntityManager().merge(relacionamento));
        }
        relacionamentos.clear();
        relacionamentos.addAll(merged);
    }
}
