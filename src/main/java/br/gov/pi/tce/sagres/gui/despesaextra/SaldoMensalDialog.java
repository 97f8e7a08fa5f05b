/*
 * Swing dialog for the monthly bank balances of the current reference month and, below them, the
 * bank reconciliation entries of the selected balance. Two controllers, each with its own
 * EntityManager, get a transaction begun in the constructor. Novo and Remover only persist or
 * remove into that transaction, Salvar commits through the controller, and Atualizar reloads the
 * list. Beans Binding ties the tables to observable lists and the form fields to the selected
 * rows, so edits go straight into the entities. Selecting a balance loads its entries into the
 * lower table, and the totals line sums every listed balance with its entries signed by natureza.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import br.gov.pi.tce.sagres.persistence.ConciliacaoBancariaController;
import br.gov.pi.tce.sagres.persistence.SaldoMensalController;
import br.gov.pi.tce.sagres.entity.v2012.CadastroConta;
import br.gov.pi.tce.sagres.entity.v2012.ConciliacaoBancaria;
import br.gov.pi.tce.sagres.entity.v2012.SaldoMensal;
import br.gov.pi.tce.sagres.entity.v2012.TipoConciliacao;
import br.gov.pi.tce.sagres.entity.v2012.TipoDocumentoBancario;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseCrudDialog;
import br.gov.pi.tce.sagres.utils.CashCellRenderer;
import br.gov.pi.tce.sagres.utils.CurrencyConverter;
import br.gov.pi.tce.sagres.utils.ErrorReporter;
import br.gov.pi.tce.sagres.utils.MergeCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.Beans;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.persistence.PersistenceException;
import javax.persistence.Query;
import javax.persistence.RollbackException;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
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
import org.jdesktop.swingbinding.JComboBoxBinding;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;
import org.jdesktop.swingx.JXDatePicker;

public class SaldoMensalDialog extends BaseCrudDialog {

    /**
     * Owns the EntityManager used for balances and for the account, natureza and document-type
     * lookup queries. Its transaction is begun in the constructor, so balances persisted by
     * novoSaldo or removed by deleteSaldo wait there until salvarSaldo commits.
     */
    private SaldoMensalController saldoController = new SaldoMensalController();
    /**
     * Separate EntityManager for reconciliation entries. buildConciliacaoQuery creates its query
     * on this manager, so the entries shown in the lower table are the instances that
     * removeConciliacoes and mergeConciliacoes act on.
     */
    private ConciliacaoBancariaController conciliacaoController = new ConciliacaoBancariaController();
    private Logger logger = Logger.getLogger(SaldoMensalDialog.class);
    private ErrorReporter errorReporter = new ErrorReporter(MainFrame.unidadeGestora.getDescricao());
    /**
     * Set to this dialog in the constructor and set back to null when fecharJanela closes it.
     */
    public static SaldoMensalDialog current = null;
    /**
     * One converter instance is shared by both currency text bindings, fieldValorSaldo and
     * fieldValorConciliacao.
     */
    private CurrencyConverter converter = new CurrencyConverter();
    /**
     * Renderer for the Valor column, index 2, of the entry table. configureColumns leaves any
     * column that already has a CashCellRenderer alone.
     */
    private CashCellRenderer conciliacaoCellRenderer;
    /**
     * Renderer for the Valor column, index 3, of the balance table.
     */
    private CashCellRenderer saldoCellRenderer;
    private JButton btnMesAnterior;
    private JButton btnProximoMes;
    private JButton btnAtualizar;
    private JButton btnAtualizarConciliacao;
    private JButton btnFechar;
    private JButton btnNovo;
    private JButton btnNovoConciliacao;
    private JButton btnRemover;
    private JButton btnRemoverConciliacao;
    private JButton btnSalvar;
    private JButton btnSalvarConciliacao;
    private JComboBox comboConta;
    private JComboBox comboNatureza;
    private JComboBox comboTipoDocumento;
    private JXDatePicker dataPicker;
    private JLabel labelCompetencia;
    private JLabel labelValorConciliado;
    private JLabel labelValorSaldo;
    private JLabel labelTituloConciliacao;
    private JLabel labelDescricao;
    private JLabel labelNumeroLancamento;
    private JLabel labelData;
    private JLabel labelNatureza;
    private JLabel labelValorConciliacao;
    private JPanel panelDadosSaldo;
    private JPanel panelDadosConciliacao;
    private JScrollPane scrollSaldos;
    private JScrollPane scrollConciliacoes;
    private JSeparator separator;
    private JTextField fieldNumeroDocumento;
    private JTextField fieldDescricao;
    private JTextField fieldNumeroLancamento;
    private JTextField fieldMensagem;
    private JTextField fieldValorSaldo;
    private JTextField fieldValorConciliacao;
    private JTextField fieldTotais;
    private JLabel labelNumeroDocumento;
    private JLabel labelTipoDocumento;
    /**
     * The lists below are the exact instances handed to the table and combo bindings, so code must
     * change them in place with clear, add, addAll or remove. Assigning a new list to a field
     * would leave the widget bound to the old one. This one holds only the selected balance's
     * entries: it starts empty and is refilled by the selection listener and by
     * refreshConciliacoes.
     */
    private List<ConciliacaoBancaria> conciliacoes;
    private List<CadastroConta> contas;
    /**
     * Balances of the month in currentMonth. The table sorts its rows, so a selected view row must
     * go through convertRowIndexToModel before it is used as an index here.
     */
    private List<SaldoMensal> saldos;
    private List<TipoConciliacao> naturezas;
    private List<TipoDocumentoBancario> tiposDocumento;
    private JTable tableSaldos;
    private JLabel labelConta;
    /**
     * Rebuilt by nextMonth and previousMonth so that it selects the month now shown.
     */
    private Query querySaldos;
    /**
     * At first a query over all entries, run once in initComponents, whose result is cleared right
     * away. buildConciliacaoQuery later replaces it with a query limited to the selected balance.
     */
    private Query queryConciliacoes;
    private Query queryContas;
    private Query queryNaturezas;
    private Query queryTiposDocumento;
    private JTable tableConciliacoes;
    /**
     * Collects every binding between the form and the table selections. initComponents binds the
     * whole group as its last step.
     */
    private BindingGroup bindingGroup;

    public SaldoMensalDialog(JDialog owner) {
        // When MainFrame.unidadeGestora is null, month 0 and year 0 go to the base dialog.
        // Otherwise its reference month and year go, each narrowed from short to int.
        super(MainFrame.unidadeGestora == null ? 0 : (int) MainFrame.unidadeGestora.getMesReferencia().shortValue(), MainFrame.unidadeGestora == null ? 0 : (int) MainFrame.unidadeGestora.getAnoReferencia().shortValue());
        // Both transactions are begun before initComponents runs its queries and before any
        // handler can call persist or remove. Those calls need an active transaction.
        this.saldoController.getEntityManager().getTransaction().begin();
        this.conciliacaoController.getEntityManager().getTransaction().begin();
        initComponents();
        // current is assigned before super.init and initialize run, so it already points at this
        // dialog while they execute.
        current = this;
        super.init(owner, saldoController);
        initialize();
        // Must follow initComponents. The column models exist only once the table bindings are
        // bound, and the two Valor renderers must already be in place so that configureColumns
        // skips them.
        configureColumns();
        // From here on, each settled row selection in tableSaldos loads that balance's entries.
        addSelectionListener();
        // se nao ha conta bancaria cadastrada, informa o usuario
        if (!super.hasRecords(saldoController, "CadastroConta")) {
            JOptionPane.showMessageDialog(this,
                    "Atenção! Para cadastrar um novo saldo, verifique se já foi cadastrado\n"
                    + "pelo menos uma conta bancária.",
                    "Dependências não satisfeitas...",
                    JOptionPane.ERROR_MESSAGE);
        }
        // Fills the totals line from the balances that initComponents loaded.
        updateTotais();
    }

    private void initComponents() {

        bindingGroup = new BindingGroup();

        // Fetch-joins each balance's cadastroConta so the Conta and Título columns can read it
        // without further loading.
        querySaldos = super.buildQuery(saldoController, "SaldoMensal", " inner join fetch entity.cadastroConta ", false);
        // At design time the list is empty and no query runs. At run time the query result is
        // wrapped in an observable list, which reports its changes to the bindings.
        saldos = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(querySaldos.getResultList());

        // The inner fetch joins drop accounts that lack a bank code or an account type from the
        // combo. The left join keeps accounts that have no elencoConta. The accounts are ordered
        // by descricao.
        queryContas = saldoController.getEntityManager().createQuery(
                "SELECT g FROM CadastroConta g inner join fetch g.codigoBanco left join fetch g.elencoConta inner join fetch g.tipoContaBancaria order by g.descricao");
        contas = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(queryContas.getResultList());

        queryNaturezas = Beans.isDesignTime() ? null : saldoController.getEntityManager().createQuery("SELECT tc FROM TipoConciliacao tc order by numero");
        // Naturezas are ordered by numero, the same number that updateTotais uses to choose the
        // sign of an entry.
        naturezas = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(queryNaturezas.getResultList());

        queryConciliacoes = Beans.isDesignTime() ? null
                : saldoController.getEntityManager().createQuery("Select c from ConciliacaoBancaria c inner join fetch c.saldoMensal inner join fetch c.tipoConciliacao ");
        // The query loads every entry, and the list is emptied on the next line, so the lower
        // table starts empty until a balance is selected.
        conciliacoes = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(queryConciliacoes.getResultList());
        conciliacoes.clear();
        saldoCellRenderer =  new CashCellRenderer();
        conciliacaoCellRenderer =  new CashCellRenderer();

        queryTiposDocumento = Beans.isDesignTime() ? null : saldoController.getEntityManager().createQuery("SELECT tdc FROM TipoDocumentoBancario tdc order by numero");
        tiposDocumento = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(queryTiposDocumento.getResultList());
        scrollSaldos = new JScrollPane();
        tableSaldos = new JTable();
        btnSalvar = new JButton();
        btnAtualizar = new JButton();
        btnNovo = new JButton();
        btnRemover = new JButton();
        btnFechar = new JButton();
        panelDadosSaldo = new JPanel();
        labelValorSaldo = new JLabel();
        labelConta = new JLabel();
        comboConta = new JComboBox<CadastroConta>();
        fieldValorSaldo = new JTextField();
        labelTituloConciliacao = new JLabel();
        separator = new JSeparator();
        scrollConciliacoes = new JScrollPane();
        tableConciliacoes = new JTable();
        panelDadosConciliacao = new JPanel();
        labelDescricao = new JLabel();
        fieldDescricao = new JTextField();
        labelNumeroLancamento = new JLabel();
        fieldNumeroLancamento = new JTextField();
        labelData = new JLabel();
        dataPicker = new JXDatePicker();
        // The picker shows and parses dates as day, month and four-digit year, separated by
        // slashes.
        dataPicker.setFormats(new String[]{"dd/MM/yyyy"});
        labelNumeroDocumento = new JLabel();
        fieldNumeroDocumento = new JTextField();
        labelValorConciliacao = new JLabel();
        fieldValorConciliacao = new JTextField();
        labelTipoDocumento = new JLabel();
        comboTipoDocumento = new JComboBox<TipoDocumentoBancario>();
        labelNatureza = new JLabel();
        comboNatureza = new JComboBox<TipoConciliacao>();
        btnNovoConciliacao = new JButton();
        btnRemoverConciliacao = new JButton();
        btnAtualizarConciliacao = new JButton();
        btnSalvarConciliacao = new JButton();
        labelValorConciliado = new JLabel();
        labelCompetencia = new JLabel();
        btnMesAnterior = new JButton();
        btnProximoMes = new JButton();
        fieldTotais=new JTextField();
        fieldMensagem=new JTextField();
        
        // instancia handler de eventos
        EventHandler handler = new EventHandler();
        

        conciliacaoCellRenderer.setText("cashCellRenderer1");
        saldoCellRenderer.setText("cashCellRenderer1");

        setPreferredSize(new Dimension(747, 688));

        // With a row sorter, the view order can differ from the order in saldos. That is why every
        // lookup by selected row converts it with convertRowIndexToModel, and why new rows are
        // found with convertRowIndexToView.
        tableSaldos.setAutoCreateRowSorter(true);
        tableSaldos.getTableHeader().setReorderingAllowed(false);

        // Columns are bound by position: Código 0, Conta 1, Título 2, Valor 3, Mês/Ano 4. The
        // renderer index and configureColumns depend on this order. Every column is read-only, so
        // balances are edited only through the fields below the table.
        JTableBinding saldosBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, saldos, tableSaldos);
        JTableBinding.ColumnBinding colunaCodigo = saldosBinding.addColumnBinding(ELProperty.create("${idSaldoMensal}"));
        colunaCodigo.setColumnName("Código");
        colunaCodigo.setColumnClass(Integer.class);
        colunaCodigo.setEditable(false);
        JTableBinding.ColumnBinding colunaConta = saldosBinding.addColumnBinding(ELProperty.create("${cadastroConta.numeroConta}"));
        colunaConta.setColumnName("Conta");
        colunaConta.setColumnClass(String.class);
        colunaConta.setEditable(false);
        JTableBinding.ColumnBinding colunaTitulo = saldosBinding.addColumnBinding(ELProperty.create("${cadastroConta.descricao}"));
        colunaTitulo.setColumnName("Título da Conta");
        colunaTitulo.setColumnClass(String.class);
        colunaTitulo.setEditable(false);
        JTableBinding.ColumnBinding colunaValor = saldosBinding.addColumnBinding(ELProperty.create("${valorSaldo}"));
        colunaValor.setColumnName("Valor");
        colunaValor.setColumnClass(BigDecimal.class);
        colunaValor.setEditable(false);
        // Joins month and year without padding. Month 3 of 2012 shows here as 3/2012, while
        // labelCompetencia shows 03/2012.
        JTableBinding.ColumnBinding colunaMesAno = saldosBinding.addColumnBinding(ELProperty.create("${mesReferencia}${\"/\"}${anoReferencia}"));
        colunaMesAno.setColumnName("Mês/Ano");
        colunaMesAno.setColumnClass(String.class);
        colunaMesAno.setEditable(false);
        bindingGroup.addBinding(saldosBinding);
        // Bound now rather than by bindingGroup.bind, so the table already has its columns when
        // getColumn(3) asks for the Valor column.
        saldosBinding.bind();
        scrollSaldos.setViewportView(tableSaldos);

        // Single selection matches the handlers, which read only getSelectedRow.
        tableSaldos.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        tableSaldos.getColumnModel().getColumn(3).setCellRenderer(saldoCellRenderer);

        btnSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png")));
        btnSalvar.setMnemonic(KeyEvent.VK_F12);
        btnSalvar.setText("<html>Salvar- <u>F12</u></html>");
        btnSalvar.addActionListener(handler);

        btnAtualizar.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png")));
        btnAtualizar.setMnemonic(KeyEvent.VK_F5);
        btnAtualizar.setText("<html>Atualizar - <u>F5</u></html>");
        btnAtualizar.addActionListener(handler);

        btnNovo.setIcon(new ImageIcon(getClass().getResource("/img/novo.png")));
        btnNovo.setMnemonic(KeyEvent.VK_F7);
        btnNovo.setText("<html>Novo - <u>F7</u></html>");
        btnNovo.addActionListener(handler);

        btnRemover.setIcon(new ImageIcon(getClass().getResource("/img/remover.png")));
        btnRemover.setText("Remover");
        // Remover follows the table selection, read-only, so it is enabled only while a balance
        // row is selected. deleteSaldo therefore sees a valid selected row.
        Binding enabledRemover = Bindings.createAutoBinding(
                AutoBinding.UpdateStrategy.READ, tableSaldos, ELProperty.create("${selectedElement != null}"), btnRemover, BeanProperty.create("enabled"));
        bindingGroup.addBinding(enabledRemover);
        btnRemover.addActionListener(handler);

        btnFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png")));
        btnFechar.setMnemonic(KeyEvent.VK_F4);
        btnFechar.setText("<html>Fechar - <u>F4</u></html>");
        btnFechar.addActionListener(handler);

        panelDadosSaldo.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dados do Saldo Mensal"));

        labelValorSaldo.setText("Valor R$:");

        labelConta.setText("Conta Bancária:");

        // The combo items come from the contas list.
        JComboBoxBinding comboContaBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, contas, comboConta);
        bindingGroup.addBinding(comboContaBinding);
        // READ_WRITE: choosing an account in the combo writes it into the selected balance's
        // cadastroConta. Selecting another table row shows that balance's account.
        Binding contaSelecionada = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tableSaldos, ELProperty.create("${selectedElement.cadastroConta}"), comboConta, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(contaSelecionada);
        // The account combo and the value field are enabled only while a balance row is selected.
        Binding comboContaEnabled = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, tableSaldos,
                ELProperty.create("${selectedElement != null}"), comboConta, BeanProperty.create("enabled"));
        bindingGroup.addBinding(comboContaEnabled);
        // CurrencyConverter turns the BigDecimal valorSaldo into the field text, and the typed
        // text back into valorSaldo on the selected balance.
        Binding valorSaldo = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tableSaldos, ELProperty.create("${selectedElement.valorSaldo}"), fieldValorSaldo, BeanProperty.create("text"));
        valorSaldo.setConverter(converter);
        bindingGroup.addBinding(valorSaldo);
        Binding fieldValorSaldoEnabled = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tableSaldos, ELProperty.create("${selectedElement != null}"), fieldValorSaldo, BeanProperty.create("enabled"));
        bindingGroup.addBinding(fieldValorSaldoEnabled);
        // Each key release in this field runs resetSaldoRenderer through the shared handler.
        fieldValorSaldo.addKeyListener(handler);
        
        GroupLayout layoutDadosSaldo = new GroupLayout(panelDadosSaldo);
        panelDadosSaldo.setLayout(layoutDadosSaldo);
        layoutDadosSaldo.setHorizontalGroup(
                layoutDadosSaldo.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layoutDadosSaldo.createSequentialGroup()
                .addContainerGap()
                .addComponent(labelConta)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(comboConta, GroupLayout.PREFERRED_SIZE, 337, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(labelValorSaldo)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(fieldValorSaldo, GroupLayout.DEFAULT_SIZE, 227, Short.MAX_VALUE)
                .addContainerGap()));
        layoutDadosSaldo.setVerticalGroup(
                layoutDadosSaldo.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layoutDadosSaldo.createSequentialGroup()
                .addGroup(layoutDadosSaldo.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(labelConta)
                .addComponent(comboConta, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(fieldValorSaldo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(labelValorSaldo))
                .addGap(71, 71, 71)));

        labelTituloConciliacao.setText("Conciliação Bancária");

        tableConciliacoes.setAutoCreateRowSorter(true);
        tableConciliacoes.getTableHeader().setReorderingAllowed(false);

        // Columns by position: Lançamento 0, Natureza 1, Valor 2. Lançamento is the only column
        // left editable in the table, and an edit there writes numeroSequencial directly.
        JTableBinding conciliacoesBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, conciliacoes, tableConciliacoes);
        JTableBinding.ColumnBinding colunaLancamento = conciliacoesBinding.addColumnBinding(ELProperty.create("${numeroSequencial}"));
        colunaLancamento.setColumnName("Lançamento");
        colunaLancamento.setColumnClass(Integer.class);
        JTableBinding.ColumnBinding colunaNatureza = conciliacoesBinding.addColumnBinding(ELProperty.create("${tipoConciliacao.descricao}"));
        colunaNatureza.setColumnName("Natureza");
        colunaNatureza.setColumnClass(String.class);
        colunaNatureza.setEditable(false);
        JTableBinding.ColumnBinding colunaValorConc = conciliacoesBinding.addColumnBinding(ELProperty.create("${valor}"));
        colunaValorConc.setColumnName("Valor");
        colunaValorConc.setColumnClass(BigDecimal.class);
        colunaValorConc.setEditable(false);
        bindingGroup.addBinding(conciliacoesBinding);
        conciliacoesBinding.bind();
        
        // The entry table is enabled only while a balance row is selected.
        Binding tableConciliacoesEnabled = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tableSaldos,
                ELProperty.create("${selectedElement != null}"), tableConciliacoes, BeanProperty.create("enabled"));
        bindingGroup.addBinding(tableConciliacoesEnabled);
        scrollConciliacoes.setViewportView(tableConciliacoes);

        tableConciliacoes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        tableConciliacoes.getColumnModel().getColumn(2).setCellRenderer(conciliacaoCellRenderer);

        panelDadosConciliacao.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dados da Conciliação Bancária"));

        labelDescricao.setText("Descrição:");

        // Each entry field below follows the selected entry and is enabled only while an entry is
        // selected. Edits go into that entity and are committed by salvarConciliacao.
        Binding descricao = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tableConciliacoes,
                ELProperty.create("${selectedElement.descricao}"), fieldDescricao, BeanProperty.create("text"));
        bindingGroup.addBinding(descricao);
        Binding descricaoEnabled = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tableConciliacoes, ELProperty.create("${selectedElement != null}"), fieldDescricao, BeanProperty.create("enabled"));
        bindingGroup.addBinding(descricaoEnabled);

        labelNumeroLancamento.setText("No. Lançamento:");

        Binding numeroLancamentoBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tableConciliacoes, ELProperty.create("${selectedElement.numeroSequencial}"), fieldNumeroLancamento, BeanProperty.create("text"));
        bindingGroup.addBinding(numeroLancamentoBinding);
        Binding numeroLancamentoEnabled = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tableConciliacoes, ELProperty.create("${selectedElement != null}"), fieldNumeroLancamento, BeanProperty.create("enabled"));
        bindingGroup.addBinding(numeroLancamentoEnabled);

        labelData.setText("Data:");

        Binding dataBS = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tableConciliacoes, ELProperty.create("${selectedElement.data}"), dataPicker, BeanProperty.create("date"));
        bindingGroup.addBinding(dataBS);
        Binding dataEnabled = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tableConciliacoes, ELProperty.create("${selectedElement != null}"), dataPicker, BeanProperty.create("enabled"));
        bindingGroup.addBinding(dataEnabled);

        labelNumeroDocumento.setText("No. Documento:");

        Binding numeroDocumentoBinding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tableConciliacoes, ELProperty.create("${selectedElement.numeroDocumento}"), fieldNumeroDocumento, BeanProperty.create("text"));
        bindingGroup.addBinding(numeroDocumentoBinding);
        Binding numeroDocumentoEnabled = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tableConciliacoes, ELProperty.create("${selectedElement != null}"), fieldNumeroDocumento, BeanProperty.create("enabled"));
        bindingGroup.addBinding(numeroDocumentoEnabled);

        labelValorConciliacao.setText("Valor R$:");

        Binding valorConciliacao = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tableConciliacoes, ELProperty.create("${selectedElement.valor}"), fieldValorConciliacao, BeanProperty.create("text"));
        // Shares the currency converter with the balance value field.
        valorConciliacao.setConverter(converter);
        bindingGroup.addBinding(valorConciliacao);
        Binding valorConciliacaoEnabled = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tableConciliacoes, ELProperty.create("${selectedElement != null}"), fieldValorConciliacao, BeanProperty.create("enabled"));
        bindingGroup.addBinding(valorConciliacaoEnabled);
        // Each key release here runs resetConciliacaoRenderer.
        fieldValorConciliacao.addKeyListener(handler);

        labelTipoDocumento.setText("Tipo de Documento Bancário:");

        JComboBoxBinding comboTipoDocumentoBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, tiposDocumento, comboTipoDocumento);
        bindingGroup.addBinding(comboTipoDocumentoBinding);
        Binding tipoDocumento = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tableConciliacoes, ELProperty.create("${selectedElement.tipoDocumentoBancario}"), comboTipoDocumento, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(tipoDocumento);
        Binding tipoDocumentoEnabled = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tableConciliacoes, ELProperty.create("${selectedElement != null}"), comboTipoDocumento, BeanProperty.create("enabled"));
        bindingGroup.addBinding(tipoDocumentoEnabled);

        labelNatureza.setText("Natureza do valor:");

        JComboBoxBinding naturezasBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, naturezas, comboNatureza);
        bindingGroup.addBinding(naturezasBinding);

        // The chosen natureza becomes the entry's tipoConciliacao. Its numero decides in
        // updateTotais whether the value is added, subtracted or ignored.
        Binding natureza = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tableConciliacoes, ELProperty.create("${selectedElement.tipoConciliacao}"), comboNatureza, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(natureza);
        Binding naturezaEnabled = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tableConciliacoes, ELProperty.create("${selectedElement != null}"), comboNatureza, BeanProperty.create("enabled"));
        bindingGroup.addBinding(naturezaEnabled);

        GroupLayout layoutDadosConciliacao = new GroupLayout(panelDadosConciliacao);
        panelDadosConciliacao.setLayout(layoutDadosConciliacao);
        layoutDadosConciliacao.setHorizontalGroup(
                layoutDadosConciliacao.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layoutDadosConciliacao.createSequentialGroup()
                .addGroup(layoutDadosConciliacao.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layoutDadosConciliacao.createSequentialGroup()
                .addGroup(layoutDadosConciliacao.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(labelNumeroLancamento)
                .addComponent(labelDescricao)
                .addComponent(labelTipoDocumento))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layoutDadosConciliacao.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layoutDadosConciliacao.createSequentialGroup()
                .addComponent(fieldNumeroLancamento, GroupLayout.PREFERRED_SIZE, 149, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 205, Short.MAX_VALUE)
                .addComponent(labelData)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(dataPicker, GroupLayout.PREFERRED_SIZE, 172, GroupLayout.PREFERRED_SIZE))
                .addComponent(fieldDescricao, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 563, Short.MAX_VALUE)
                .addGroup(layoutDadosConciliacao.createSequentialGroup()
                .addComponent(comboTipoDocumento, GroupLayout.PREFERRED_SIZE, 343, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(labelNumeroDocumento)
                .addGap(10, 10, 10)
                .addComponent(fieldNumeroDocumento, GroupLayout.DEFAULT_SIZE, 122, Short.MAX_VALUE))))
                .addGroup(GroupLayout.Alignment.TRAILING, layoutDadosConciliacao.createSequentialGroup()
                .addGap(50, 50, 50)
                .addComponent(labelNatureza)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(comboNatureza, GroupLayout.PREFERRED_SIZE, 343, GroupLayout.PREFERRED_SIZE)
                .addGap(38, 38, 38)
                .addComponent(labelValorConciliacao)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(fieldValorConciliacao, GroupLayout.DEFAULT_SIZE, 122, Short.MAX_VALUE)))
                .addContainerGap()));
        layoutDadosConciliacao.setVerticalGroup(
                layoutDadosConciliacao.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layoutDadosConciliacao.createSequentialGroup()
                .addGroup(layoutDadosConciliacao.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(fieldDescricao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(labelDescricao))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layoutDadosConciliacao.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(labelNumeroLancamento)
                .addComponent(fieldNumeroLancamento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(dataPicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(labelData))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layoutDadosConciliacao.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(labelTipoDocumento)
                .addComponent(comboTipoDocumento, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                .addComponent(fieldNumeroDocumento, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(labelNumeroDocumento))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layoutDadosConciliacao.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(fieldValorConciliacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(labelNatureza)
                .addComponent(labelValorConciliacao)
                .addComponent(comboNatureza, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(13, Short.MAX_VALUE)));

        btnNovoConciliacao.setIcon(new ImageIcon(getClass().getResource("/img/novo.png")));
        btnNovoConciliacao.setMnemonic('N');
        btnNovoConciliacao.setText("Novo");
        // Novo, Atualizar and Salvar for entries depend on a selected balance. Remover for entries
        // depends on a selected entry.
        Binding novoEnabled = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tableSaldos, ELProperty.create("${selectedElement != null}"), btnNovoConciliacao, BeanProperty.create("enabled"));
        bindingGroup.addBinding(novoEnabled);
        btnNovoConciliacao.addActionListener(handler);

        btnRemoverConciliacao.setIcon(new ImageIcon(getClass().getResource("/img/remover.png")));
        btnRemoverConciliacao.setText("Remover");
        Binding removerEnabled = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tableConciliacoes, ELProperty.create("${selectedElement != null}"), btnRemoverConciliacao, BeanProperty.create("enabled"));
        bindingGroup.addBinding(removerEnabled);
        btnRemoverConciliacao.addActionListener(handler);

        btnAtualizarConciliacao.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png")));
        btnAtualizarConciliacao.setMnemonic('A');
        btnAtualizarConciliacao.setText("Atualizar");
        Binding atualizarEnabled = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tableSaldos, ELProperty.create("${selectedElement != null}"), btnAtualizarConciliacao, BeanProperty.create("enabled"));
        bindingGroup.addBinding(atualizarEnabled);
        btnAtualizarConciliacao.addActionListener(handler);

        btnSalvarConciliacao.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png")));
        btnSalvarConciliacao.setMnemonic('S');
        btnSalvarConciliacao.setText("Salvar");
        Binding salvarEnabled = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tableSaldos, ELProperty.create("${selectedElement != null}"), btnSalvarConciliacao, BeanProperty.create("enabled"));
        bindingGroup.addBinding(salvarEnabled);
        btnSalvarConciliacao.addActionListener(handler);

        // Style 1 is Font.BOLD.
        labelValorConciliado.setFont(new Font("Dialog", 1, 15));
        labelValorConciliado.setText("Valor Conciliado:");

        labelCompetencia.setFont(new Font("Dialog", 1, 15));
        // The month is zero-padded to two digits. For example, currentMonth 3 and currentYear 2012 show "03/2012".
        labelCompetencia.setText((currentMonth < 10 ? "0" + currentMonth : currentMonth) + "/" + currentYear);

        // The arrows move currentMonth within the year only; see nextMonth and previousMonth.
        btnProximoMes.setIcon(new ImageIcon(getClass().getResource("/img/setadireita.png")));
        btnProximoMes.addActionListener(handler);

        btnMesAnterior.setIcon(new ImageIcon(getClass().getResource("/img/setaesquerda.png")));
        btnMesAnterior.addActionListener(handler);
        
        // Both text fields are display-only. fieldTotais holds the line written by updateTotais,
        // and fieldMensagem holds the status hints set by the handlers.
        fieldTotais.setEditable(false);
        fieldTotais.setForeground(new java.awt.Color(255, 0, 51));
        fieldMensagem.setEditable(false);
        fieldMensagem.setForeground(new java.awt.Color(255, 0, 0));
        fieldMensagem.addActionListener(handler);
        
        GroupLayout layoutPrincipal = new GroupLayout(this);
        this.setLayout(layoutPrincipal);
        layoutPrincipal.setHorizontalGroup(
            layoutPrincipal.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, layoutPrincipal.createSequentialGroup()
                .addContainerGap()
                .addGroup(layoutPrincipal.createParallelGroup(Alignment.TRAILING)
                    .addComponent(panelDadosSaldo, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layoutPrincipal.createSequentialGroup()
                            .addComponent(labelValorConciliado, GroupLayout.PREFERRED_SIZE, 333, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED, 128, Short.MAX_VALUE)
                        .addComponent(btnMesAnterior)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(labelCompetencia)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(btnProximoMes))
                    .addComponent(scrollSaldos, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 727, Short.MAX_VALUE)
                .addGroup(Alignment.LEADING, layoutPrincipal.createSequentialGroup()
                    .addComponent(labelTituloConciliacao)
                    .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(separator, GroupLayout.DEFAULT_SIZE, 626, Short.MAX_VALUE))
                    .addComponent(scrollConciliacoes, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 727, Short.MAX_VALUE)
                .addComponent(panelDadosConciliacao, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(fieldTotais, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 727, Short.MAX_VALUE)
                .addGroup(layoutPrincipal.createSequentialGroup()
                    .addComponent(btnNovoConciliacao)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(btnRemoverConciliacao)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(btnAtualizarConciliacao)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(btnSalvarConciliacao)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGroup(layoutPrincipal.createSequentialGroup()
                    .addComponent(btnNovo, GroupLayout.PREFERRED_SIZE, 161, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(btnRemover, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addComponent(btnAtualizar, GroupLayout.PREFERRED_SIZE, 164, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(btnSalvar, GroupLayout.PREFERRED_SIZE, 154, GroupLayout.PREFERRED_SIZE))
                .addComponent(fieldMensagem, GroupLayout.DEFAULT_SIZE, 727, Short.MAX_VALUE))
            .addContainerGap())
        );
        // Gives the five lower buttons one common width.
        layoutPrincipal.linkSize(SwingConstants.HORIZONTAL, new Component[] {btnAtualizarConciliacao, btnFechar, btnNovoConciliacao, btnRemoverConciliacao, btnSalvarConciliacao});
        layoutPrincipal.setVerticalGroup(
            layoutPrincipal.createParallelGroup(Alignment.LEADING)
            .addGroup(layoutPrincipal.createSequentialGroup()
                .addContainerGap()
                .addComponent(scrollSaldos, GroupLayout.DEFAULT_SIZE, 132, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layoutPrincipal.createParallelGroup(Alignment.LEADING, false)
                    .addComponent(btnProximoMes, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(btnMesAnterior, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(labelCompetencia, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(labelValorConciliado, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(5, 5, 5)
                .addComponent(panelDadosSaldo, GroupLayout.PREFERRED_SIZE, 53, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(fieldMensagem, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layoutPrincipal.createParallelGroup(Alignment.BASELINE)
                    .addComponent(btnSalvar)
                    .addComponent(btnAtualizar)
                    .addComponent(btnRemover, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(btnNovo))
                .addGap(1, 1, 1)
                .addGroup(layoutPrincipal.createParallelGroup(Alignment.TRAILING)
                    .addComponent(separator, GroupLayout.PREFERRED_SIZE, 5, GroupLayout.PREFERRED_SIZE)
                .addComponent(labelTituloConciliacao))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(scrollConciliacoes, GroupLayout.DEFAULT_SIZE, 132, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(panelDadosConciliacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(fieldTotais, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(layoutPrincipal.createParallelGroup(Alignment.BASELINE)
                    .addComponent(btnNovoConciliacao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(btnRemoverConciliacao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(btnAtualizarConciliacao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(btnSalvarConciliacao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(btnFechar))
                .addContainerGap())
        );
        // Binds each binding of the group that is not bound yet: the combos, the fields and the
        // enabled flags. The two table bindings were bound earlier.
        bindingGroup.bind();
    }

    /**
     * One listener serves every button and both value fields. It dispatches on the event source by
     * identity, so a new control needs both a registration in initComponents and a branch here.
     */
    private class EventHandler implements ActionListener, KeyListener {

        EventHandler() {
        }

        @Override
        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == btnSalvar) {
                salvarSaldo(evt);
            } else if (evt.getSource() == btnAtualizar) {
                refreshSaldos(evt);
            } else if (evt.getSource() == btnNovo) {
                novoSaldo(evt);
            } else if (evt.getSource() == btnRemover) {
                deleteSaldo(evt);
            } else if (evt.getSource() == btnFechar) {
                fecharJanela(evt);
            } else if (evt.getSource() == btnNovoConciliacao) {
                novaConciliacao(evt);
            } else if (evt.getSource() == btnRemoverConciliacao) {
                removerConciliacao(evt);
            } else if (evt.getSource() == btnAtualizarConciliacao) {
                refreshConciliacoes(evt);
            } else if (evt.getSource() == btnSalvarConciliacao) {
                salvarConciliacao(evt);
            } else if (evt.getSource() == btnProximoMes) {
                nextMonth(evt);
            } else if (evt.getSource() == btnMesAnterior) {
                previousMonth(evt);
            } else if (evt.getSource() == fieldMensagem) {
                onMensagemAction(evt);
            }
        }

        @Override
        public void keyPressed(KeyEvent evt) {
        }

        /**
         * Only key release is handled, so the typed character is already in the field when the
         * renderer is replaced.
         */
        @Override
        public void keyReleased(KeyEvent evt) {
            if (evt.getSource() == fieldValorSaldo) {
                resetSaldoRenderer(evt);
            } else if (evt.getSource() == fieldValorConciliacao) {
                resetConciliacaoRenderer(evt);
            }
        }

        @Override
        public void keyTyped(KeyEvent evt) {
        }
    }

    /**
     * clear and addAll keep the same observable list, so the table binding sees the change. Totals
     * are recomputed here, in refreshConciliacoes and in the constructor. Callers pass null for the
     * event.
     */
    private void refreshSaldos(ActionEvent event) {
        if (!super.canProceed()) {
            return;
        }
        // The list is refilled from the result of the month-specific query. Because the same list
        // instance is kept, the table updates itself.
        Collection colecao = saldoController.runQuery(querySaldos);
        saldos.clear();
        saldos.addAll(colecao);
        super.setModified(false);
        updateTotais();
        fieldMensagem.setText("Para cadastrar clique em 'Novo', para excluir clique 'Remover'.");
    }

    private void deleteSaldo(ActionEvent event) {
        // Outside the reference period nothing is deleted, and checkCompetencia has already shown
        // the reason.
        if (checkCompetencia()) {
            return;
        }
        if (!super.canProceed()) {
            return;
        }

        // The selected view row is converted to a model index before it is used to index saldos.
        SaldoMensal mensal = saldos.get(tableSaldos.convertRowIndexToModel(tableSaldos.getSelectedRow()));
        // conciliacoes holds the entries that the selection listener loaded for the selected
        // balance, so this test concerns the balance about to be deleted.
        if (conciliacoes != null && conciliacoes.size() > 0) {
            // Only option 0, Sim, continues. Não, or closing the box, which returns -1, cancels
            // the whole delete.
            if (JOptionPane.showOptionDialog(this,
                    "Atenção! Este lançamento de Saldo Mensal possui lançamentos\n"
                    + "de Conciliação Contábil. Para excluí-lo, você deve excluir primeiro estes lançamentos.\n"
                    + "Deseja excluí-los agora?",
                    "Excluir...",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    new String[]{"Sim", "Não"},
                    "Não") == 0) {
                // Unlike the balance delete, the entries are committed away at once by
                // removeConciliacoes. They stay deleted even if the balance delete is later
                // cancelled with Atualizar.
                removeConciliacoes();
                saldoController.getEntityManager().refresh(mensal); // atualiza seu estado
            } else {
                return;
            }
        }
        saldoController.setEntity(mensal);
        // The removal waits in saldoController's transaction until Salvar. Removing the entity
        // from saldos drops its table row at once.
        saldoController.remove();
        saldos.remove(mensal);
        super.setModified(true);
        fieldMensagem.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
    }

    private void novoSaldo(ActionEvent event) {
        if (checkCompetencia()) {
            return;
        }
        if (!canProceed()) {
            return;
        }
        // An empty balance is persisted into the open transaction and appended to saldos. It
        // reaches the database only when Salvar commits.
        saldoController.setEntity(new SaldoMensal());
        saldoController.persist();
        saldos.add(saldoController.getEntity());
        // The new balance is last in the model, at saldos.size() - 1; with five balances that is
        // model row 4. When a sort is active its view row can be elsewhere, hence
        // convertRowIndexToView.
        int i = tableSaldos.convertRowIndexToView(saldos.size() - 1);
        // Selecting the row fires the selection listener. Depending on whether Código already
        // holds a value, the listener puts this balance or null into saldoController.
        tableSaldos.setRowSelectionInterval(i, i);
        tableSaldos.scrollRectToVisible(tableSaldos.getCellRect(i, 0, true));
        super.setModified(true);
        fieldMensagem.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }

    private void salvarSaldo(ActionEvent event) {
        if (checkCompetencia()) {
            return;
        }
        try {
            if (saldoController.getEntity() == null) {  // se nao estiver em modo create ou update
                SaldoMensal mensal = saldos.get(tableSaldos.convertRowIndexToModel(tableSaldos.getSelectedRow()));
                saldoController.setEntity(mensal);
            }
            String erro;
            // validate returns an error message, or null when the entity may be saved. On an error
            // nothing is committed, and the edits stay pending and marked as modified.
            if ((erro = saldoController.validate()) != null) {
                JOptionPane.showMessageDialog(this, erro, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The modified flag is cleared before refreshSaldos, which starts with
            // canProceed.
            saldoController.commit();
            super.setModified(false);
            refreshSaldos(null);
            fieldMensagem.setText("Transação concluída com sucesso. Para lançar conciliações bancárias selecione o saldo mensal e clique em 'Novo'.");
        } catch (RollbackException e) {
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorReporter.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            // realiza merge dos objetos em memoria com o banco
            mergeSaldos();
            // Each failure branch ends the same way: the flag is cleared, the balances are
            // reloaded and a failure text is shown.
            super.setModified(false);
            refreshSaldos(null);
            fieldMensagem.setText("Não foi possível efetivar operação.");
        } catch (PersistenceException e) {
            // Only a cause of exactly the class ConstraintViolationException shows the duplicate
            // warning. Any other cause goes only to the log, the error report and the status text.
            if (e.getCause().getClass().equals(ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(this,
                        "Atenção! Você está duplicando um registro já cadastrado.",
                        "Duplicação não permitida...",
                        JOptionPane.ERROR_MESSAGE);
            }
            super.setModified(false);
            refreshSaldos(null);
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorReporter.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            fieldMensagem.setText("Não foi possível efetivar operação.");
        } catch (Exception e) {
            super.setModified(false);
            refreshSaldos(null);
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorReporter.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            fieldMensagem.setText("Não foi possível efetivar operação.");
        }
    }

    private void fecharJanela(ActionEvent evt) {
        // Closes only when canProceed allows it. current is cleared first, so it is null once the
        // dialog has closed through this button.
        if (super.canProceed()) {
            current = null;
            super.closeWindow();
        }
    }

    private void novaConciliacao(ActionEvent evt) {
        if (checkCompetencia()) {
            return;
        }
        if (!canProceed()) {
            return;
        }
        // The entry is persisted in conciliacaoController's transaction before it is linked.
        // Because it stays managed, the link set next is part of what salvarConciliacao commits.
        conciliacaoController.setEntity(new ConciliacaoBancaria());
        conciliacaoController.persist();
        // Links the entry to the balance that saldoController holds, which the selection listener
        // set from the selected row.
        conciliacaoController.getEntity().setSaldoMensal(saldoController.getEntity());
        conciliacoes.add(conciliacaoController.getEntity());
        // The same model-to-view lookup as in novoSaldo, applied to the entry table.
        int row = tableConciliacoes.convertRowIndexToView(conciliacoes.size() - 1);
        tableConciliacoes.setRowSelectionInterval(row, row);
        tableConciliacoes.scrollRectToVisible(tableConciliacoes.getCellRect(row, 0, true));
        super.setModified(true);
    }

    private void removerConciliacao(ActionEvent evt) {
        if (checkCompetencia()) {
            return;
        }
        if (!super.canProceed()) {
            return;
        }
        // Model index of the selected entry. Remover for entries is enabled only while an entry is
        // selected.
        ConciliacaoBancaria entity = conciliacoes.get(tableConciliacoes.convertRowIndexToModel(tableConciliacoes.getSelectedRow()));
        conciliacaoController.setEntity(entity);
        // The removal stays pending in conciliacaoController's transaction until salvarConciliacao
        // commits it. Removing the entity from the list drops its row now.
        conciliacaoController.remove();
        conciliacoes.remove(entity);
        super.setModified(true);
    }

    private void refreshConciliacoes(ActionEvent evt) {
        if (!super.canProceed()) {
            return;
        }
        // When no balance is held, because none is selected yet or the selected row has no Código,
        // there is nothing to load.
        if (saldoController.getEntity() == null) {
            return;
        }
        // Rebuilt so that the query filters by the id of the balance held now.
        buildConciliacaoQuery();
        Collection conciliacoesColecao = conciliacaoController.runQuery(queryConciliacoes);
        conciliacoes.clear();
        conciliacoes.addAll(conciliacoesColecao);
        // The label total is recomputed from the reloaded entries.
        updateValorConciliado();
        // The totals read the saldo's own list, so it is re-read after its conciliations change.
        saldoController.getEntityManager().refresh(saldoController.getEntity());
        updateTotais();
        super.setModified(false);
    }

    private void salvarConciliacao(ActionEvent event) {
        if (checkCompetencia()) {
            return;
        }
        try {
            // the selected conciliation is the one saved; with none selected (after Remover) the
            // controller keeps the entity it holds
            if (tableConciliacoes.getSelectedRow() >= 0) {
                ConciliacaoBancaria conciliacao = conciliacoes.get(tableConciliacoes.convertRowIndexToModel(tableConciliacoes.getSelectedRow()));
                conciliacaoController.setEntity(conciliacao);
            }
            String erro;
            // A validation error leaves the selected entry and every pending change as they were.
            if ((erro = conciliacaoController.validate()) != null) {
                JOptionPane.showMessageDialog(this, erro, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }
            conciliacaoController.commit();
            // The modified flag is cleared before refreshConciliacoes, which starts with
            // canProceed.
            super.setModified(false);
            refreshConciliacoes(null);
        } catch (RollbackException e) {
            logger.error(getClass().getName() + " - metodo jBtSalvarCBActionPerformed", e);
            errorReporter.report(getClass().getName() + " - metodo jBtSalvarCBActionPerformed", e);
            // After a rollback the in-memory entries are merged into a new transaction, and then
            // the list is reloaded from the database.
            mergeConciliacoes();
            super.setModified(false);
            refreshConciliacoes(null);
        } catch (PersistenceException e) {
            if (e.getCause().getClass().equals(ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(this,
                        "Atenção! Você está duplicando um registro já cadastrado.",
                        "Duplicação não permitida...",
                        JOptionPane.ERROR_MESSAGE);
            }
            super.setModified(false);
            refreshConciliacoes(null);
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorReporter.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
        } catch (Exception e) {
            super.setModified(false);
            refreshConciliacoes(null);
            logger.error(getClass().getName() + " - metodo jBtSalvarCBActionPerformed", e);
            errorReporter.report(getClass().getName() + " - metodo jBtSalvarCBActionPerformed", e);
        }
    }

    /**
     * The month stops at 12 and does not roll over into the next year. The saldo query is rebuilt
     * after currentMonth changes, and the old query object is not reused.
     */
    private void nextMonth(ActionEvent event) {
        // Because of short-circuit evaluation, canProceed is asked only when the month can still
        // move. At 12 the method returns without asking.
        if (currentMonth == 12 || !super.canProceed()) {
            return;
        }
        currentMonth++;
        querySaldos = super.buildQuery(saldoController, "SaldoMensal", " inner join fetch entity.cadastroConta ", false);
        refreshSaldos(null);
        // Moving from 8 to 9 shows 09 followed by the year. Moving from 9 to 10 shows 10, which
        // needs no padding.
        labelCompetencia.setText((currentMonth < 10 ? "0" + currentMonth : currentMonth) + "/" + currentYear);
    }

    /**
     * Mirror of nextMonth. It stops at month 1 without stepping back into the previous year, then
     * rebuilds the query, reloads and relabels the same way.
     */
    private void previousMonth(ActionEvent event) {
        if (currentMonth == 1 || !super.canProceed()) {
            return;
        }
        currentMonth--;
        querySaldos = super.buildQuery(saldoController, "SaldoMensal", " inner join fetch entity.cadastroConta ", false);
        refreshSaldos(null);
        labelCompetencia.setText((currentMonth < 10 ? "0" + currentMonth : currentMonth) + "/" + currentYear);
    }

    private void resetSaldoRenderer(KeyEvent evt) {
        // Puts a fresh CashCellRenderer on the Valor column, index 3, after each key release in
        // the value field. The saldoCellRenderer field keeps the first instance.
        tableSaldos.getColumnModel().getColumn(3).setCellRenderer(new CashCellRenderer());
    }

    private void resetConciliacaoRenderer(KeyEvent evt) {
        // The same for the entry table's Valor column, index 2, after key releases in
        // fieldValorConciliacao.
        tableConciliacoes.getColumnModel().getColumn(2).setCellRenderer(new CashCellRenderer());
    }

    private void onMensagemAction(ActionEvent evt) {
    }

    private void configureColumns() {
        // Preferred widths follow the column order Código, Conta, Título, Valor, Mês/Ano.
        tableSaldos.getColumnModel().getColumn(0).setPreferredWidth(40);
        tableSaldos.getColumnModel().getColumn(1).setPreferredWidth(100);
        tableSaldos.getColumnModel().getColumn(2).setPreferredWidth(200);
        tableSaldos.getColumnModel().getColumn(3).setPreferredWidth(100);
        tableSaldos.getColumnModel().getColumn(4).setPreferredWidth(80);
        
        // One MergeCellRenderer instance is shared by both tables. The two Valor columns keep
        // their CashCellRenderer. Every other column gets the merge renderer, including a column
        // with no renderer set, because null fails instanceof.
        MergeCellRenderer mesclar = new MergeCellRenderer();
        for (int i = 0; i < tableSaldos.getModel().getColumnCount(); i++) {
            if (! (tableSaldos.getColumnModel().getColumn(i).getCellRenderer() instanceof CashCellRenderer)) {
                tableSaldos.getColumnModel().getColumn(i).setCellRenderer(mesclar);
            }
        }
        
        if (tableConciliacoes.getModel() != null){
            for (int i = 0; i < tableConciliacoes.getModel().getColumnCount(); i++) {
            if (! (tableConciliacoes.getColumnModel().getColumn(i).getCellRenderer() instanceof CashCellRenderer)) {
                tableConciliacoes.getColumnModel().getColumn(i).setCellRenderer(mesclar);
                }
            }
        }
    }

    public void addSelectionListener() {
        ListSelectionModel rowSM = tableSaldos.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Skips the intermediate events of a drag or a key repeat, and acts once the
                // selection has settled.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                // An empty selection, such as when a reload clears saldos, leaves the controller
                // entity and the entry list as they were.
                if (!((ListSelectionModel) e.getSource()).isSelectionEmpty()) {
                    // Moving to another balance marks the dialog unmodified, even when the
                    // previous balance still had unsaved edits.
                    setModified(false);
                    // getValueAt takes the view row, while the entity is fetched by model row. A
                    // row whose code is still null clears the controller entity and the
                    // conciliation list. salvarSaldo then falls back to the selected
                    // row.
                    Integer codigo = (Integer) tableSaldos.getValueAt(tableSaldos.getSelectedRow(), 0);
                    if (codigo == null) {
                        saldoController.setEntity((SaldoMensal) null);
                        conciliacoes.clear();
                        updateValorConciliado();
                    } else {
                        // The balance set here is the one that novaConciliacao links new entries
                        // to and that buildConciliacaoQuery filters by.
                        SaldoMensal entity = saldos.get(tableSaldos.convertRowIndexToModel(tableSaldos.getSelectedRow()));
                        saldoController.setEntity(entity);
                        buildConciliacaoQuery();
                        conciliacoes.clear();
                        // The results replace the list contents in place, so the entry table shows
                        // them.
                        conciliacoes.addAll(ObservableCollections.<ConciliacaoBancaria>observableList(queryConciliacoes.getResultList()));
                        updateValorConciliado();
                    }
                }
            }
        });
    }

    private void updateValorConciliado() {
        // Adds up the valor of every entry in conciliacoes whatever its natureza, unlike
        // updateTotais. Entries of 50.00 with natureza 2 and 20.00 with natureza 4 show R$ 70,00
        // here but count as 30.00 in the totals line. An empty list shows R$ 0,00.
        BigDecimal total = new BigDecimal(0);
        for (ConciliacaoBancaria conciliacao : conciliacoes) {
            total = total.add(conciliacao.getValor());
        }        
        // The pt-BR format uses a period for thousands and a comma for decimals, so 1234.5 shows
        // as R$ 1.234,50.
        labelValorConciliado.setText("Valor Conciliado: " + NumberFormat.getCurrencyInstance((new Locale("pt", "BR"))).format(total));
    }

    private void buildConciliacaoQuery() {
        // Writes the held balance's id into the JPQL text; id 15 gives a condition ending in = 15.
        // It needs a non-null entity in saldoController. Its callers are the listener branch that
        // has just set one and refreshConciliacoes after its null check.
        queryConciliacoes = conciliacaoController.getEntityManager().createQuery("Select c from ConciliacaoBancaria c where saldoMensal.idSaldoMensal = " + saldoController.getEntity().getIdSaldoMensal());
    }

    private void removeConciliacoes() {
        // Each entry must be managed by conciliacaoController's EntityManager. They are, because
        // the selection listener loaded them through a query created on that manager. The list
        // itself is left unchanged.
        for (ConciliacaoBancaria conciliacao : conciliacoes) {
            conciliacaoController.getEntityManager().remove(conciliacao);
        }
        // The removals are committed at once, together with any other change pending in this
        // EntityManager, such as an unsaved new entry. A new transaction is then begun so that
        // later persist and remove calls still have one.
        conciliacaoController.getEntityManager().getTransaction().commit();
        conciliacaoController.getEntityManager().getTransaction().begin();
    }

    private boolean checkCompetencia() {
        // Asks the base dialog about the period given by unidadeGestora's year and month, passed
        // in that order. When the answer is true the error is shown here, and each of the six
        // editing handlers returns. Refresh, month navigation and closing do not call it.
        boolean competenciaInvalida = super.isOutsidePeriod(MainFrame.unidadeGestora.getAnoReferencia().shortValue() , MainFrame.unidadeGestora.getMesReferencia().shortValue());
        if (competenciaInvalida == true) {
            JOptionPane.showMessageDialog(this,
                    "Atenção! Você está fora da competência atual e não pode inserir registros.",
                    "Fora da competência",
                    JOptionPane.ERROR_MESSAGE);
        }
        return competenciaInvalida;
    }

    private void mergeSaldos() {
        // A RollbackException means the transaction was rolled back, so a new one is begun first.
        // merge returns managed copies.
        saldoController.getEntityManager().getTransaction().begin();
        List<SaldoMensal> mergeds = new ArrayList<SaldoMensal>(saldos.size());
        for (SaldoMensal saldo : saldos) {
            mergeds.add(saldoController.getEntityManager().merge(saldo));
        }
        // The contents of saldos are swapped for the managed copies, so the table and later saves
        // work on instances of the new transaction.
        saldos.clear();
        saldos.addAll(mergeds);
    }

    private void mergeConciliacoes() {
        // The same steps as mergeSaldos, for the entry list on conciliacaoController's
        // EntityManager.
        conciliacaoController.getEntityManager().getTransaction().begin();
        List<ConciliacaoBancaria> mergeds = new ArrayList<ConciliacaoBancaria>(conciliacoes.size());
        for (ConciliacaoBancaria conciliacao : conciliacoes) {
            mergeds.add(conciliacaoController.getEntityManager().merge(conciliacao));
        }
        conciliacoes.clear();
        conciliacoes.addAll(mergeds);
    }
    
    /**
     * Natureza numbers 2 and 3 add to the conciliated total, 4 and 5 subtract, and any other
     * number is ignored. Example: one saldo of 1000.00 with a type 2 entry of 50.00 and a type 4
     * entry of 20.00 gives Total Conciliado 30.00 and Total Saldo Conciliado 1030.00. With no
     * saldos, all three totals are zero. It reads each saldo's own conciliation list, not the
     * conciliacoes table list, so it covers every listed saldo. It is called from the constructor,
     * refreshSaldos and refreshConciliacoes, so a saved or removed conciliation shows at once.
     */
    private void updateTotais(){
        // BigDecimal keeps the sums exact to the cent, with no binary rounding.
        BigDecimal totalSaldo = BigDecimal.ZERO;
        BigDecimal totalConciliado = BigDecimal.ZERO;
        BigDecimal totalSaldoConciliado = BigDecimal.ZERO;
        
        for (SaldoMensal mensal : saldos){
            totalSaldo = totalSaldo.add(mensal.getValorSaldo());
            for (ConciliacaoBancaria conciliacao : mensal.getConciliacaoBancariaList()){
                // saved through conciliacaoController's EntityManager: re-read here
                saldoController.getEntityManager().refresh(conciliacao);
                if (conciliacao.getTipoConciliacao().getNumero() == 2 || conciliacao.getTipoConciliacao().getNumero() == 3) {
                    totalConciliado = totalConciliado.add(conciliacao.getValor());
                } else if (conciliacao.getTipoConciliacao().getNumero() == 4 || conciliacao.getTipoConciliacao().getNumero() == 5) {
                    totalConciliado = totalConciliado.subtract(conciliacao.getValor());
                }
            }
            // Recomputed on each pass from the running totals, so after the last balance it equals
            // totalSaldo plus totalConciliado. Balances of 1000.00 and 500.00 with 30.00
            // conciliated give 1530.00.
            totalSaldoConciliado = totalSaldo.add(totalConciliado);
        }
        // Each amount uses the pt-BR currency format, so 1530 shows as R$ 1.530,00.
        fieldTotais.setText("Total Saldo Mensal: " + NumberFormat.getCurrencyInstance((new Locale("pt", "BR"))).format(totalSaldo)
                + "  Total Conciliado: " + NumberFormat.getCurrencyInstance((new Locale("pt", "BR"))).format(totalConciliado)
                + "  Total Saldo Conciliado: " + NumberFormat.getCurrencyInstance((new Locale("pt", "BR"))).format(totalSaldoConciliado));
    }
}
