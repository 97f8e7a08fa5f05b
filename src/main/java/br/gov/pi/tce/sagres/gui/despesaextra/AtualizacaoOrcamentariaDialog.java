/*
 * Lets the user list, add, remove and save the budget updates (AtualizacaoOrcamentaria) that
 * belong to one NormaAtualizacao, working through a controller that owns the JPA entity manager.
 * The constructor opens a transaction, then initComponents loads the updates, dotacoes and change
 * types into observable lists and binds them to a table, combo boxes and detail fields. Because
 * the detail bindings follow the table's selected element, editing a field writes straight into
 * the selected entity. Salvar validates and saves through the controller, and Atualizar re-runs
 * the query into the same list. A static instance field stays set while the dialog is open.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import br.gov.pi.tce.sagres.entity.v2012.AtualizacaoOrcamentaria;
import br.gov.pi.tce.sagres.entity.v2012.Dotacao;
import br.gov.pi.tce.sagres.entity.v2012.NormaAtualizacao;
import br.gov.pi.tce.sagres.entity.v2012.TipoAlteracaoOrcamentaria;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.persistence.AtualizacaoOrcamentariaController;
import br.gov.pi.tce.sagres.utils.BaseDialog;
import br.gov.pi.tce.sagres.utils.CashCellRenderer;
import br.gov.pi.tce.sagres.utils.CurrencyConverter;
import br.gov.pi.tce.sagres.utils.ErrorReporter;
import br.gov.pi.tce.sagres.utils.MergeCellRenderer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.persistence.RollbackException;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;
import org.hibernate.exception.ConstraintViolationException;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JComboBoxBinding;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

public class AtualizacaoOrcamentariaDialog extends BaseDialog {

    /**
     * Holds the current NormaAtualizacao and the current AtualizacaoOrcamentaria, and owns the
     * entity manager behind every query here. Its current entity is switched by the add, remove
     * and save handlers and cleared by the selection listener.
     */
    private AtualizacaoOrcamentariaController controller = new AtualizacaoOrcamentariaController();
    private Logger logger = Logger.getLogger(AtualizacaoOrcamentariaDialog.class);
    /**
     * Built once per dialog from MainFrame.unidadeGestora, so that static value has to be set
     * before the dialog is constructed.
     */
    private ErrorReporter errorReporter = new ErrorReporter(MainFrame.unidadeGestora.getDescricao());
    /**
     * Converts between the entity's BigDecimal valor and the text of valorField through the valor
     * binding.
     */
    private CurrencyConverter valorConverter = new CurrencyConverter();
    /**
     * Set once the constructor has built the components. Both fechar and the window-closing
     * listener reset it to null, so it is non-null only while a dialog is open.
     */
    public static AtualizacaoOrcamentariaDialog instance = null;
    private CashCellRenderer cashRenderer;
    private JLabel anoLabel;
    private JButton atualizarButton;
    private JButton fecharButton;
    private JButton novoButton;
    private JButton removerButton;
    private JButton salvarButton;
    private JComboBox dotacaoComboBox;
    private JComboBox tipoAlteracaoComboBox;
    private JLabel valorLabel;
    private JLabel dotacaoLabel;
    private JLabel tipoAlteracaoLabel;
    private JLabel normaLabel;
    private JPanel dadosPanel;
    private JScrollPane scrollPane;
    private JTextField anoField;
    private JTextField mensagemField;
    private JTextField valorField;
    private JTextField normaField;
    private JLabel competenciaLabel;
    private JLabel competenciaValueLabel;
    /**
     * Observable list shown in the table. Reload and merge clear and refill this same object
     * rather than assigning a new list, because the table binding holds this reference.
     */
    private List<AtualizacaoOrcamentaria> atualizacoes;
    private List<Dotacao> dotacoes;
    private List<TipoAlteracaoOrcamentaria> tiposAlteracao;
    private JTable table;
    /**
     * Kept so that Atualizar can re-run the exact query built at construction. It is therefore
     * tied to the norma the controller held at that moment.
     */
    private Query atualizacaoQuery;
    private Query dotacaoQuery;
    private Query tipoAlteracaoQuery;

    private BindingGroup bindingGroup;

    /**
     * The order of calls matters: the transaction and queries come first, then initComponents
     * creates the table columns that configure, configurarColunas and the listeners rely on.
     */
    public AtualizacaoOrcamentariaDialog(NormaAtualizacao atualizacao, JFrame frame, java.awt.Frame parent, boolean modal) {

        super(parent, modal);

        // Must run before initComponents, because the update query reads the norma's id from the
        // controller.
        controller.setNormaAtualizacao(atualizacao);

        // Outside a GUI builder the transaction is begun here, before any list is loaded, so the
        // edits that the READ_WRITE bindings make to managed entities happen inside it.
        // mergeAtualizacoes begins a new one if it is no longer active.
        if (!java.beans.Beans.isDesignTime()) {
            controller.getEntityManager().getTransaction().begin();
        }
        initComponents();
        instance = this;
        super.configure(frame, controller);
        configurarColunas();
        installSelectionListener();
        installWindowListener();
    }

    /**
     * Builds the queries, the bound lists, the widgets and their bindings, and the layouts. It
     * then binds the group and sizes the dialog at the centre of the screen.
     */
    private void initComponents() {

        bindingGroup = new BindingGroup();

        // Fetch joins load the norma, dotacao and change type together with each update, so the
        // table and combo bindings can read them without further lookups. The norma id is
        // concatenated into the JPQL text, which filters the rows to this one norma.
        atualizacaoQuery = controller.getEntityManager().createQuery(
                "SELECT g FROM AtualizacaoOrcamentaria g "
                + "inner join fetch g.normaAtualizacao "
                + "inner join fetch g.dotacao "
                + "inner join fetch g.tipoAlteracaoOrcamentaria "
                + "WHERE g.normaAtualizacao.idNormaAtualizacao = "
                + controller.getNormaAtualizacao().getIdNormaAtualizacao());

        // In a GUI builder the list is empty and the query is not run. Otherwise the result is
        // wrapped so that add, remove, clear and addAll reach the table binding.
        atualizacoes = java.beans.Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(atualizacaoQuery.getResultList());

        // Loads every Dotacao with the associations fetched that its display in the combo box and
        // table may need. Unlike the update query, it has no filter.
        dotacaoQuery = controller.getEntityManager().createQuery(
                "SELECT g FROM Dotacao g "
                + "inner join fetch g.modalidadeDespesa "
                + "inner join fetch g.acao "
                + "inner join fetch g.codigoCategoriaEconomica "
                + "inner join fetch g.codigoElementoDespesa "
                + "inner join fetch g.codigoFuncao "
                + "inner join fetch g.codigoNaturezaDespesa "
                + "inner join fetch g.codigoSubfuncao "
                + "inner join fetch g.orcamento "
                + "inner join fetch g.programa "
                + "inner join fetch g.unidadeOrcamentaria");

        dotacoes = java.beans.Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(dotacaoQuery.getResultList());

        // Change types come back sorted by numero, and that order is the order of the combo box.
        tipoAlteracaoQuery = java.beans.Beans.isDesignTime() ? null : controller.getEntityManager().createQuery(
                "SELECT g FROM TipoAlteracaoOrcamentaria g order by numero");

        tiposAlteracao = java.beans.Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(tipoAlteracaoQuery.getResultList());
        cashRenderer = new CashCellRenderer();
        scrollPane = new JScrollPane();
        table = new JTable();
        novoButton = new JButton();
        removerButton = new JButton();
        atualizarButton = new JButton();
        salvarButton = new JButton();
        fecharButton = new JButton();

        dadosPanel = new JPanel();
        normaField = new JTextField();
        valorLabel = new JLabel();
        valorField = new JTextField();
        anoLabel = new JLabel();
        anoField = new JTextField();
        dotacaoLabel = new JLabel();
        dotacaoComboBox = new JComboBox<Dotacao>();

        tipoAlteracaoLabel = new JLabel();
        normaLabel = new JLabel();
        tipoAlteracaoComboBox = new JComboBox();

        competenciaLabel = new JLabel();
        competenciaValueLabel = new JLabel();
        mensagemField = new JTextField();

        cashRenderer.setText("cashCellRenderer1");

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        table.setAutoCreateRowSorter(true);
        table.getTableHeader().setReorderingAllowed(false);

        // READ_WRITE table binding over the observable list. Each column binding reads an entity
        // property through EL, and the column classes choose the default renderers and the sorter
        // comparison.
        JTableBinding tableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, atualizacoes, table);

        JTableBinding.ColumnBinding binding = tableBinding.addColumnBinding(ELProperty.create("${idAtualizacaoOrcamentaria}"));
        binding.setColumnName("Id Atualizacao Orcamentaria");
        binding.setColumnClass(Integer.class);

        binding = tableBinding.addColumnBinding(ELProperty.create("${ano}"));
        binding.setColumnName("Ano");
        binding.setColumnClass(Short.class);

        binding = tableBinding.addColumnBinding(ELProperty.create("${dotacao}"));
        binding.setColumnName("Dotacao");
        binding.setColumnClass(Dotacao.class);

        binding = tableBinding.addColumnBinding(ELProperty.create("${valor}"));
        binding.setColumnName("Valor");
        binding.setColumnClass(java.math.BigDecimal.class);

        bindingGroup.addBinding(tableBinding);
        // Bound right away and not left for bindingGroup.bind(), because the table has no columns
        // until this binding is bound, and getColumn(3) below needs column 3 (Valor) to exist.
        tableBinding.bind();
        // With single selection, the detail bindings' selectedElement is always one entity or
        // null.
        table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        scrollPane.setViewportView(table);

        // Column index 3 is the Valor column because of the order of the column bindings above. If
        // the bindings are reordered, this index and those in configurarColunas have to change
        // with them.
        table.getColumnModel().getColumn(3).setCellRenderer(cashRenderer);

        novoButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/novo.png"))); // NOI18N
        novoButton.setMnemonic(KeyEvent.VK_F7);
        novoButton.setText("<html>Novo - <u>F7</u></html>");
        novoButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                adicionarAtualizacao(evt);
            }
        });

        removerButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/remover.png"))); // NOI18N
        removerButton.setText("Remover");
        removerButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                removerAtualizacao(evt);
            }
        });

        atualizarButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/atualizar.png"))); // NOI18N
        atualizarButton.setMnemonic(KeyEvent.VK_F5);
        atualizarButton.setText("<html>Atualizar - <u>F5</u></html>");
        atualizarButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                recarregarAtualizacoes(evt);
            }
        });

        salvarButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/salvar.png"))); // NOI18N
        salvarButton.setMnemonic(KeyEvent.VK_F12);
        salvarButton.setText("<html>Salvar- <u>F12</u></html>");
        salvarButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                salvar(evt);
            }
        });

        fecharButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        fecharButton.setMnemonic(KeyEvent.VK_F4);
        fecharButton.setText("<html>Fechar - <u>F4</u></html>");
        fecharButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                fechar(evt);
            }
        });

        dadosPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)), "Dados da Atualização Orçamentária"));

        normaField.setEditable(false);

        // Every detail binding takes the table as its source and an EL path through
        // selectedElement. When the selection changes, the fields show the newly selected entity,
        // and with no selection the path yields null.
        AutoBinding aBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                table, //source
                ELProperty.create("${selectedElement.normaAtualizacao.numero}"),
                normaField, //target
                org.jdesktop.beansbinding.BeanProperty.create("text") //saida
                );
        bindingGroup.addBinding(aBinding);

        valorLabel.setText("Valor: R$");

        // Through valorConverter, text typed into valorField is written back to the selected
        // entity's valor. This is how the value of a new or existing update is edited.
        Binding valorBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                table, //source
                ELProperty.create("${selectedElement.valor}"),
                valorField, //target
                org.jdesktop.beansbinding.BeanProperty.create("text") //saida
                );
        valorBinding.setConverter(valorConverter);
        bindingGroup.addBinding(valorBinding);

        // The field is enabled only while a row is selected. The same enabled binding is repeated
        // for ano, dotacao and tipo below.
        aBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                table, //source
                ELProperty.create("${selectedElement != null}"),
                valorField, //target
                org.jdesktop.beansbinding.BeanProperty.create("enabled") //saida
                );
        bindingGroup.addBinding(aBinding);

        valorField.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                valorFieldAction(evt);
            }
        });

        valorField.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyReleased(java.awt.event.KeyEvent evt) {
                aplicarCashRenderer(evt);
            }
        });

        anoLabel.setText("Ano:");

        anoField.setEditable(false);

        aBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                table, //source
                ELProperty.create("${selectedElement.ano}"),
                anoField, //target
                org.jdesktop.beansbinding.BeanProperty.create("text") //saida
                );
        bindingGroup.addBinding(aBinding);

        aBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                table, //source
                ELProperty.create("${selectedElement != null}"),
                anoField, //target
                org.jdesktop.beansbinding.BeanProperty.create("enabled") //saida
                );
        bindingGroup.addBinding(aBinding);

        dotacaoLabel.setText("Dotação:");

        // Fills the combo box with the loaded dotacoes. The next binding keeps the selected item
        // and the selected entity's dotacao in step, in both directions.
        JComboBoxBinding dotacaoComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                dotacoes,
                dotacaoComboBox);
        bindingGroup.addBinding(dotacaoComboBoxBinding);

        aBinding = Bindings.createAutoBinding(
                AutoBinding.UpdateStrategy.READ_WRITE, //modo de auto-atualização das propriedades associadas
                table, //origem
                ELProperty.create("${selectedElement.dotacao}"),
                dotacaoComboBox, //destino
                org.jdesktop.beansbinding.BeanProperty.create("selectedItem") //qual dado da origem será exibido no destino
                );
        bindingGroup.addBinding(aBinding);

        aBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                table, //source
                ELProperty.create("${selectedElement != null}"),
                dotacaoComboBox, //target
                org.jdesktop.beansbinding.BeanProperty.create("enabled") //saida
                );

        bindingGroup.addBinding(aBinding);

        tipoAlteracaoLabel.setText("Tipo da Alteração:");
        normaLabel.setText("Norma:");

        // The change-type combo box works like the dotacao one, listing tiposAlteracao in numero
        // order.
        JComboBoxBinding tipoAlteracaoComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                tiposAlteracao,
                tipoAlteracaoComboBox);
        bindingGroup.addBinding(tipoAlteracaoComboBoxBinding);

        aBinding = Bindings.createAutoBinding(
                AutoBinding.UpdateStrategy.READ_WRITE, //modo de auto-atualização das propriedades associadas
                table, //origem
                ELProperty.create("${selectedElement.tipoAlteracaoOrcamentaria}"),
                tipoAlteracaoComboBox, //destino
                org.jdesktop.beansbinding.BeanProperty.create("selectedItem") //qual dado da origem será exibido no destino
                );
        bindingGroup.addBinding(aBinding);

        aBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                table, //source
                ELProperty.create("${selectedElement != null}"),
                tipoAlteracaoComboBox, //target
                org.jdesktop.beansbinding.BeanProperty.create("enabled") //saida
                );

        bindingGroup.addBinding(aBinding);

        competenciaLabel.setText("Competência: ");

        // Joins two properties into one label text as month/year, for example mesReferencia 3 and
        // anoReferencia 2012 give "3/2012".
        aBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                table, //source
                ELProperty.create("${selectedElement.mesReferencia}/${selectedElement.anoReferencia}"),
                competenciaValueLabel, //target
                org.jdesktop.beansbinding.BeanProperty.create("text") //saida
                );

        bindingGroup.addBinding(aBinding);

        javax.swing.GroupLayout dadosPanelLayout = new javax.swing.GroupLayout(dadosPanel);
        dadosPanel.setLayout(dadosPanelLayout);
        dadosPanelLayout.setHorizontalGroup(
                dadosPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(javax.swing.GroupLayout.Alignment.TRAILING, dadosPanelLayout.createSequentialGroup().addGroup(dadosPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(dotacaoLabel, javax.swing.GroupLayout.PREFERRED_SIZE, 54, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(normaLabel)).addGap(10, 10, 10).addGroup(dadosPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(dotacaoComboBox, 0, 351, Short.MAX_VALUE).addComponent(normaField, javax.swing.GroupLayout.DEFAULT_SIZE, 351, Short.MAX_VALUE)).addGap(9, 9, 9).addComponent(anoLabel).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(anoField, javax.swing.GroupLayout.PREFERRED_SIZE, 68, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addGroup(dadosPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false).addGroup(dadosPanelLayout.createSequentialGroup().addComponent(competenciaLabel).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addComponent(competenciaValueLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addGroup(dadosPanelLayout.createSequentialGroup().addComponent(valorLabel).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(valorField, javax.swing.GroupLayout.PREFERRED_SIZE, 102, javax.swing.GroupLayout.PREFERRED_SIZE))).addGap(44, 44, 44)).addGroup(dadosPanelLayout.createSequentialGroup().addComponent(tipoAlteracaoLabel).addGap(10, 10, 10).addComponent(tipoAlteracaoComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, 368, javax.swing.GroupLayout.PREFERRED_SIZE).addGap(257, 257, 257)));
        dadosPanelLayout.setVerticalGroup(
                dadosPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(dadosPanelLayout.createSequentialGroup().addContainerGap().addGroup(dadosPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(competenciaValueLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 14, Short.MAX_VALUE).addComponent(competenciaLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(dadosPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(normaField, javax.swing.GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE).addComponent(normaLabel, javax.swing.GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE).addComponent(anoLabel).addComponent(anoField).addComponent(valorField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(valorLabel)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(dadosPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(dotacaoComboBox).addComponent(dotacaoLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(dadosPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(tipoAlteracaoComboBox).addComponent(tipoAlteracaoLabel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));

        mensagemField.setEditable(false);
        mensagemField.setForeground(new java.awt.Color(255, 0, 0));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);

        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(dadosPanel, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(scrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 733, Short.MAX_VALUE).addComponent(mensagemField, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 733, Short.MAX_VALUE)).addContainerGap()).addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(novoButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(removerButton).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(atualizarButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(salvarButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(fecharButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addGap(78, 78, 78)))));

        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(scrollPane, javax.swing.GroupLayout.PREFERRED_SIZE, 196, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(mensagemField, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(dadosPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addGap(18, 18, 18).addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE, false).addComponent(fecharButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(salvarButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(atualizarButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(removerButton).addComponent(novoButton, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)).addContainerGap(33, Short.MAX_VALUE)));

        // Binds every binding in the group except the table binding, which is already bound. It
        // must come after all addBinding calls, since bindings added to a bound group are bound on
        // the spot.
        bindingGroup.bind();

        // definir o centro da tela como ponto para exibição do diálogo
        java.awt.Toolkit kit = java.awt.Toolkit.getDefaultToolkit();
        // The dialog is 769 by 501 pixels, centred. On a 1366x768 screen, x is (1366-769)/2 = 298
        // and y is (768-501)/2 = 133.
        java.awt.Dimension tela = kit.getScreenSize();

        // 480 é o total de pixels da altura em 640x480
        // 640 é o total de pixels da largura em 640x480
        setBounds((tela.width - 640 - 129) / 2, (tela.height - 480 - 21) / 2, 640 + 129, 480 + 21);
    }

    /**
     * Adds an unsaved update to the table and selects it, so that the detail fields edit it until
     * Salvar or Atualizar.
     */
    private void adicionarAtualizacao(ActionEvent evt) {

        // The BaseDialog guard returns false in some cases, and nothing is added then.
        if (!canProceed()) {
            return;
        }

        // The new entity becomes the controller's current one before prepareNew, so prepareNew
        // acts on it. The same object is then added to the list.
        controller.setAtualizacaoOrcamentaria(new AtualizacaoOrcamentaria());
        controller.prepareNew();
        atualizacoes.add(controller.getAtualizacaoOrcamentaria());

        // Converts the new entity's model index, the last one, to its view index, since the row
        // sorter can place it anywhere in the sorted view.
        int row = table.convertRowIndexToView(atualizacoes.size() - 1);
        // Selecting the row fires the selection listener, which calls setEditing(false). Calling
        // setEditing(true) only after this keeps the dialog in editing mode.
        table.setRowSelectionInterval(row, row);
        table.scrollRectToVisible(table.getCellRect(row, 0, true));

        super.setEditing(true);
        mensagemField.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }

    /**
     * Marks the selected update for removal through the controller and drops it from the table, so
     * the user has to press Salvar to make it final.
     */
    private void removerAtualizacao(ActionEvent evt) {

        if (!super.canProceed()) {
            return;
        }

        // Returns when no row is selected, because getSelectedRow gives -1 then.
        if (table.getSelectedRow() < 0) {
            return;
        }
        // Converts the view index to a model index because of the row sorter. Indexing the list
        // with the view index could pick a different entity once the table is sorted.
        AtualizacaoOrcamentaria entity = atualizacoes.get(table.convertRowIndexToModel(table.getSelectedRow()));

        controller.setAtualizacaoOrcamentaria(entity);
        controller.remove();

        // Removing the entity from the observable list removes its row, which clears the
        // selection.
        atualizacoes.remove(entity);
        super.setEditing(true);
        mensagemField.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
    }

    /**
     * Runs the stored query again and puts the results back into the same list, which drops
     * unsaved rows from view and leaves editing mode. Salvar also calls this after every outcome,
     * with a null event.
     */
    private void recarregarAtualizacoes(ActionEvent evt) {

        if (!super.canProceed()) {
            return;
        }

        // The list is cleared and refilled in place rather than replaced, so the table binding
        // goes on observing it.
        Collection data = controller.runQuery(atualizacaoQuery);
        atualizacoes.clear();
        atualizacoes.addAll(data);

        super.setEditing(false);

        mensagemField.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");

    }

    /**
     * Saves the controller's current update after validation, then reloads the list. Failures are
     * logged, reported and answered by a reload.
     */
    private void salvar(ActionEvent event) {

        try {

            // The selection listener clears the controller's entity when a saved row is selected,
            // so the entity to save is taken from the selected row, converted to a model index.
            if (controller.getAtualizacaoOrcamentaria() == null) {
                AtualizacaoOrcamentaria orcamentaria = atualizacoes.get(table.convertRowIndexToModel(table.getSelectedRow()));
                controller.setAtualizacaoOrcamentaria(orcamentaria);
            }

            // validate returns null when the data is acceptable and a message otherwise. The
            // message is shown, and nothing is saved or reloaded, so the user keeps editing.
            String s = controller.validate();

            if (s != null) {

                JOptionPane.showMessageDialog(this, s, "Dados incorretos",
                        javax.swing.JOptionPane.ERROR_MESSAGE);

                return;

            } else {
                controller.save();
            }
            super.setEditing(false);
            recarregarAtualizacoes(null);

            mensagemField.setText("Transação concluída com sucesso.");

        } catch (RollbackException e) {
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorReporter.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            mergeAtualizacoes();
            super.setEditing(false);
            recarregarAtualizacoes(null);
            mensagemField.setText("Não foi possível efetivar operação.");
        } catch (PersistenceException e) {
            // The class is compared with equals rather than instanceof, so only a direct
            // ConstraintViolationException cause shows the duplicate warning. Every
            // PersistenceException still reloads and reports.
            if (e.getCause().getClass().equals(ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(this,
                        "Atenção! Você está duplicando um registro já cadastrado.",
                        "Duplicação não permitida...",
                        javax.swing.JOptionPane.ERROR_MESSAGE);
            }
            super.setEditing(false);
            recarregarAtualizacoes(null);
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorReporter.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            mensagemField.setText("Não foi possível efetivar operação.");
        } catch (Exception e) {
            e.printStackTrace();
            super.setEditing(false);
            recarregarAtualizacoes(null);
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorReporter.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            mensagemField.setText("Não foi possível efetivar operação.");
        }
    }

    /**
     * Closes only when the BaseDialog guard allows it. The static instance is cleared before
     * dispose.
     */
    private void fechar(ActionEvent evt) {
        if (super.canProceed()) {
            instance = null;
            dispose();
        }
    }

    /**
     * Runs on each key release in valorField and puts a fresh CashCellRenderer on column 3,
     * replacing the one set in initComponents.
     */
    private void aplicarCashRenderer(KeyEvent evt) {
        table.getColumnModel().getColumn(3).setCellRenderer(new CashCellRenderer());
    }

    private void valorFieldAction(ActionEvent evt) {
    }

    /**
     * Sets starting widths by column index (0 Id, 1 Ano, 2 Dotacao, 3 Valor). It then gives one
     * shared MergeCellRenderer to every column that does not already use a CashCellRenderer.
     */
    private void configurarColunas() {
        //Coluna Id
        table.getColumnModel().getColumn(0).setPreferredWidth(40);
        // Coluna Ano
        table.getColumnModel().getColumn(1).setPreferredWidth(100);
        // Dotação
        table.getColumnModel().getColumn(2).setPreferredWidth(100);
        //Valor
        table.getColumnModel().getColumn(3).setPreferredWidth(100);

        MergeCellRenderer mesclar = new MergeCellRenderer();
        for (int i = 0; i < table.getModel().getColumnCount(); i++) {
            // Column 3 got its CashCellRenderer in initComponents, so this method must run after
            // it, or the Valor column would get the merge renderer too. Columns 0 to 2 get the
            // merge renderer.
            if (!(table.getColumnModel().getColumn(i).getCellRenderer() instanceof CashCellRenderer)) {
                table.getColumnModel().getColumn(i).setCellRenderer(mesclar);
            }
        }
    }

    /**
     * Called from the constructor after initComponents, once the table exists. It ties selection
     * changes to the editing state and to the controller's current entity.
     */
    public void installSelectionListener() {
        ListSelectionModel rowSM = table.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {

            /**
             * Adicionar um listener para recuperar os valores selecionados.
             */
            public void valueChanged(ListSelectionEvent e) {
                // Skips the events fired while a selection is still being dragged, so only the
                // final selection is handled.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                if (!lsm.isSelectionEmpty()) {
                    // Any new non-empty selection leaves editing mode, including the one made by
                    // adicionarAtualizacao, which sets editing back to true afterwards.
                    setEditing(false);
                    // Recuperar o valor da linha selecionada.
                    Integer id = (Integer) table.getValueAt(table.getSelectedRow(), 0);
                    // Reads column 0 (Id) of the selected view row. A non-null id clears the
                    // controller's current entity, so salvar then resolves the entity from the
                    // selection. A null id leaves the controller's entity as it was.
                    if (id != null) {
                        controller.setAtualizacaoOrcamentaria(null);
                    }
                }
            }
        });
    }

    /**
     * Clears the static instance when the window is closed from its title bar. That path does not
     * go through fechar, but the window is still disposed by DISPOSE_ON_CLOSE.
     */
    public void installWindowListener() {
        getWindow().addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent evt) {
                instance = null;
            }
        });
    }

    /**
     * After a rollback, merges each listed update into the entity manager and puts the managed
     * copies returned by merge back into the same list, in the same order.
     */
    private void mergeAtualizacoes() {
        // Begins a transaction only when none is active, so the later edits made through the
        // bindings run inside one again.
        if (!controller.getEntityManager().getTransaction().isActive()) {
            controller.getEntityManager().getTransaction().begin();
        }

        List<AtualizacaoOrcamentaria> merged = new ArrayList<AtualizacaoOrcamentaria>(atualizacoes.size());

        for (AtualizacaoOrcamentaria item : atualizacoes) {
            merged.add(controller.getEntityManager().merge(item));
        }
        atualizacoes.clear();
        atualizacoes.addAll(merged);
    }
}
