/*
 * Swing CRUD panel that lists TransferenciaConcedida records in a table and edits the selected one
 * through three combos and a value field, all linked to it with Beans Binding. One
 * TransferenciaConcedidaManager supplies the entity manager, the reload query and the current
 * entity that validate, save and delete act on; the constructor begins its transaction before
 * loading any data. Novo and Remover change the bound observable list and mark the panel modified.
 * Salvar validates, persists and reloads, and Atualizar refills the list in place with a fresh
 * query result. Every handler but salvar starts by asking canProceed, and the selection listener
 * clears the manager's current entity so that salvar falls back to the selected row.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import br.gov.pi.tce.sagres.entity.v2012.CodigoUGestoraAdm;
import br.gov.pi.tce.sagres.entity.v2012.TipoTransferencia;
import br.gov.pi.tce.sagres.entity.v2012.TransferenciaConcedida;
import br.gov.pi.tce.sagres.entity.v2012.UnidadeGestoraAdm;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.persistence.TransferenciaConcedidaManager;
import br.gov.pi.tce.sagres.utils.BaseCrudDialog;
import br.gov.pi.tce.sagres.utils.CashCellRenderer;
import br.gov.pi.tce.sagres.utils.ErrorReporter;
import br.gov.pi.tce.sagres.utils.MergeCellRenderer;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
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
import javax.swing.JDialog;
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
import javax.validation.ConstraintViolationException;

import org.apache.log4j.Logger;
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

/**
 * Painel de cadastro de Transferências Concedidas.
 *
 */
public class TransferenciaConcedidaPanel extends BaseCrudDialog {

    /**
     * Shared by every handler: supplies the entity manager whose transaction the constructor
     * begins, runs the reload query and holds the current TransferenciaConcedida that validate,
     * save and delete act on.
     */
    private TransferenciaConcedidaManager persistence = new TransferenciaConcedidaManager();
    /**
     * Set by the constructor to the newest panel and cleared in fechar once the close goes ahead;
     * being static, a second panel overwrites the first reference.
     */
    public static TransferenciaConcedidaPanel instance = null;
    private Logger logger = Logger.getLogger(TransferenciaConcedidaPanel.class);
    /**
     * Takes the unit description, or an empty string when MainFrame has no unidadeGestora, once at
     * construction.
     */
    private ErrorReporter errorReporter = new ErrorReporter(MainFrame.unidadeGestora == null ? "" : MainFrame.unidadeGestora.getDescricao());
    private JButton btnAtualizar;
    private JButton btnFechar;
    private JButton btnNovo;
    private JButton btnRemover;
    private JButton btnSalvar;
    private JComboBox comboTipo;
    private JComboBox comboUgBeneficiada;
    private JComboBox comboUgTransferidora;
    private JPanel panelDados;
    private JPanel panelTabela;
    private JScrollPane scrollTabela;
    private JTextField statusField;
    private JTextField txtValor;
    private JLabel lblTipo;
    private JLabel lblUgBeneficiada;
    private JLabel lblUgTransferidora;
    private JLabel lblValor;
    private JLabel lblCompetencia;
    private JLabel lblCompetenciaValor;
    private List<TipoTransferencia> tiposTransferencia;
    /**
     * Observable list behind the table binding; handlers change it in place so the table follows,
     * and table rows are mapped back to it with convertRowIndexToModel.
     */
    private List<TransferenciaConcedida> transferencias;
    private List<CodigoUGestoraAdm> codigosUgAdm;
    private List<UnidadeGestoraAdm> unidadesGestoras;
    private JTable tabela;
    private Query queryTipos;
    private Query queryTransferencias;
    private Query queryCodigos;
    private Query queryUnidades;
    private BindingGroup bindingGroup;

    /**
     * Passes the month and year of MainFrame.unidadeGestora, narrowed from short to int, or 0 and
     * 0 without one. The order matters: initComponents builds the table that configurarColunas and
     * registrarListenerSelecao use, and habilitarCampos(false) comes last so the edit fields start
     * disabled.
     */
    public TransferenciaConcedidaPanel(JDialog dialog) {
        super(MainFrame.unidadeGestora == null ? 0 : (int) MainFrame.unidadeGestora.getMesReferencia().shortValue(), MainFrame.unidadeGestora == null ? 0 : (int) MainFrame.unidadeGestora.getAnoReferencia().shortValue());
        // At design time no transaction is begun, and initComponents leaves every query null and
        // every list empty.
        if (!Beans.isDesignTime()) {
            persistence.getEntityManager().getTransaction().begin();
        }
        initComponents();
        instance = this;
        super.init(dialog, persistence);
        configurarColunas();
        registrarListenerSelecao();
        initialize();
        habilitarCampos(false);

    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        bindingGroup = new BindingGroup();

        // The inner joins leave out any transfer lacking a transferidora, beneficiada or tipo, and
        // with no order by the row order is not fixed by the query.
        queryTransferencias = Beans.isDesignTime() ? null : persistence.getEntityManager().createQuery("SELECT a FROM TransferenciaConcedida a inner join a.unidadeGestoraTransferidora inner join a.unidadeGestoraBeneficiada inner join a.tipoTransferencia");
        // Wrapped as observable so the table binding sees later adds and removals.
        transferencias = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(queryTransferencias.getResultList());

        queryTipos = Beans.isDesignTime() ? null : persistence.getEntityManager().createQuery("SELECT a FROM TipoTransferencia a order by a.numero");
        tiposTransferencia = Beans.isDesignTime() ? Collections.emptyList() : queryTipos.getResultList();

        queryUnidades = Beans.isDesignTime() ? null : persistence.getEntityManager().createQuery("SELECT a FROM UnidadeGestoraAdm a order by a.descricao");
        unidadesGestoras = Beans.isDesignTime() ? Collections.emptyList() : queryUnidades.getResultList();

        queryCodigos = Beans.isDesignTime() ? null : persistence.getEntityManager().createQuery("SELECT a FROM CodigoUGestoraAdm a order by a.descricao");
        codigosUgAdm = Beans.isDesignTime() ? Collections.emptyList() : queryCodigos.getResultList();

        panelDados = new JPanel();
        lblUgTransferidora = new JLabel();
        lblUgBeneficiada = new JLabel();
        lblTipo = new JLabel();
        lblValor = new JLabel();
        comboUgTransferidora = new JComboBox();
        comboUgBeneficiada = new JComboBox();
        comboTipo = new JComboBox();
        txtValor = new JTextField();
        lblCompetencia = new JLabel();
        lblCompetenciaValor = new JLabel();
        btnFechar = new JButton();
        btnSalvar = new JButton();
        panelTabela = new JPanel();
        scrollTabela = new JScrollPane();
        tabela = new JTable();
        btnNovo = new JButton();
        btnRemover = new JButton();
        btnAtualizar = new JButton();
        statusField = new JTextField();


        panelDados.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dados da Transferência Concedida"));

        lblUgTransferidora.setText("Unidade Gestora Transferidora:");

        lblUgBeneficiada.setText("Unidade Gestora Beneficiada:");

        lblTipo.setText("Tipo:");

        lblValor.setText("Valor R$:");

        // The combo takes its items from this list, while the selectedItem binding that follows
        // writes the picked item into the entity of the selected row and reads it back when the
        // selection moves.
        JComboBoxBinding jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, unidadesGestoras, comboUgTransferidora);
        bindingGroup.addBinding(jComboBoxBinding);
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement.unidadeGestoraTransferidora}"), comboUgTransferidora, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);

        // Each edit field also has an enabled binding on selectedElement != null, so whenever the
        // selection becomes empty the field is disabled, whatever habilitarCampos last set.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement != null}"), comboUgTransferidora, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        // Unlike the transferidora combo, this one lists CodigoUGestoraAdm rows, ordered by
        // descricao.
        jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, codigosUgAdm, comboUgBeneficiada);
        bindingGroup.addBinding(jComboBoxBinding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement.unidadeGestoraBeneficiada}"), comboUgBeneficiada, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement != null}"), comboUgBeneficiada, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, tiposTransferencia, comboTipo);
        bindingGroup.addBinding(jComboBoxBinding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement.tipoTransferencia}"), comboTipo, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement != null}"), comboTipo, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        // Text typed in txtValor is written back to valorMensalConcedido of the selected entity,
        // and the field shows that value when a row is selected.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement.valorMensalConcedido}"), txtValor, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement != null}"), txtValor, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);

        // Every key release installs a new CashCellRenderer on the value column, replacing the
        // shared renderer that configurarColunas put there.
        txtValor.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent evt) {
                aplicarRendererColuna(evt);
            }
        });

        lblCompetencia.setText("Competência: ");

        // Shows month, slash, year of the selected entity; a record with mesReferencia 3 shows 3,
        // a slash, then its anoReferencia.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement.mesReferencia}/${selectedElement.anoReferencia}"), lblCompetenciaValor, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        GroupLayout panelDadosLayout = new GroupLayout(panelDados);
        panelDados.setLayout(panelDadosLayout);
        panelDadosLayout.setHorizontalGroup(
                panelDadosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(panelDadosLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panelDadosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(panelDadosLayout.createSequentialGroup()
                .addComponent(lblCompetencia)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(lblCompetenciaValor)
                .addGap(114, 114, 114))
                .addGroup(GroupLayout.Alignment.TRAILING, panelDadosLayout.createSequentialGroup()
                .addGroup(panelDadosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(panelDadosLayout.createSequentialGroup()
                .addComponent(lblTipo)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(comboTipo, GroupLayout.PREFERRED_SIZE, 269, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 257, Short.MAX_VALUE)
                .addComponent(lblValor)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(txtValor, GroupLayout.PREFERRED_SIZE, 151, GroupLayout.PREFERRED_SIZE))
                .addGroup(panelDadosLayout.createSequentialGroup()
                .addGroup(panelDadosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(lblUgTransferidora)
                .addComponent(lblUgBeneficiada))
                .addGap(14, 14, 14)
                .addGroup(panelDadosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(comboUgTransferidora, 0, 599, Short.MAX_VALUE)
                .addComponent(comboUgBeneficiada, 0, 599, Short.MAX_VALUE))))
                .addContainerGap()))));
        panelDadosLayout.setVerticalGroup(
                panelDadosLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(panelDadosLayout.createSequentialGroup()
                .addGroup(panelDadosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(lblCompetencia)
                .addComponent(lblCompetenciaValor))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 7, Short.MAX_VALUE)
                .addGroup(panelDadosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(comboUgBeneficiada, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                .addComponent(lblUgBeneficiada))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelDadosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(comboUgTransferidora, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                .addComponent(lblUgTransferidora))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(panelDadosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(comboTipo, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
                .addComponent(lblTipo)
                .addComponent(txtValor, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(lblValor))
                .addContainerGap()));

        btnFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        btnFechar.setMnemonic(KeyEvent.VK_F4);
        btnFechar.setText("<html>Fechar - <u>F4</u></html>");
        btnFechar.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                fechar(evt);
            }
        });

        btnSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png"))); // NOI18N
        btnSalvar.setMnemonic(KeyEvent.VK_F12);
        btnSalvar.setText("<html>Salvar- <u>F12</u></html>");
        btnSalvar.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                salvar(evt);
            }
        });

        // Four read-only columns in this order: transferidora, beneficiada, tipo and value.
        // configurarColunas addresses them by index 0 to 3, and the selection listener reads
        // column 0, which is declared as String.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, transferencias, tabela);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${unidadeGestoraTransferidora.descricao}"));
        columnBinding.setColumnName("Unidade Gestora Transferidora");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${unidadeGestoraBeneficiada.descricao}"));
        columnBinding.setColumnName("Unidade Gestora Beneficiada");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${tipoTransferencia.descricao}"));
        columnBinding.setColumnName("Tipo");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${valorMensalConcedido}"));
        columnBinding.setColumnName("Valor R$");
        columnBinding.setColumnClass(BigDecimal.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        // Single selection makes getSelectedRow the only row that salvar and remover act on.
        tabela.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        scrollTabela.setViewportView(tabela);

        GroupLayout panelTabelaLayout = new GroupLayout(panelTabela);
        panelTabela.setLayout(panelTabelaLayout);
        panelTabelaLayout.setHorizontalGroup(
                panelTabelaLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(scrollTabela, GroupLayout.DEFAULT_SIZE, 795, Short.MAX_VALUE));
        panelTabelaLayout.setVerticalGroup(
                panelTabelaLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(panelTabelaLayout.createSequentialGroup()
                .addComponent(scrollTabela, GroupLayout.PREFERRED_SIZE, 155, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        btnNovo.setIcon(new ImageIcon(getClass().getResource("/img/novo.png"))); // NOI18N
        btnNovo.setMnemonic(KeyEvent.VK_F7);
        btnNovo.setText("<html>Novo - <u>F7</u></html>");
        btnNovo.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                novo(evt);
            }
        });

        btnRemover.setIcon(new ImageIcon(getClass().getResource("/img/remover.png"))); // NOI18N
        btnRemover.setText("Remover");
        // Remover is clickable only while a row is selected, so remover has a row to read.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement != null}"), btnRemover, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        btnRemover.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                remover(evt);
            }
        });

        btnAtualizar.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png"))); // NOI18N
        btnAtualizar.setMnemonic(KeyEvent.VK_F5);
        btnAtualizar.setText("<html>Atualizar - <u>F5</u></html>");
        btnAtualizar.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                atualizar(evt);
            }
        });

        statusField.setEditable(false);
        statusField.setForeground(new Color(255, 0, 0));

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(panelDados, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(panelTabela, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                .addComponent(btnNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnRemover)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnAtualizar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addComponent(statusField, GroupLayout.DEFAULT_SIZE, 795, Short.MAX_VALUE))
                .addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(panelTabela, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(statusField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(7, 7, 7)
                .addComponent(panelDados, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(btnSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(btnAtualizar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(btnRemover)
                .addComponent(btnNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        // Starts every binding added above, filling the combos and linking the fields to the table
        // selection.
        bindingGroup.bind();

    }

    private void fechar(ActionEvent evt) {

        if (super.canProceed()) {
            // The reference is reset only when canProceed allows the close.
            instance = null;
            super.closeWindow();
        }

    }

    /**
     * Works on the manager's current entity, falling back to the selected row when it is null, as
     * it is after the selection listener clears it. Every path except a validation message ends by
     * clearing the modified mark, reloading through atualizar and writing a status line.
     */
    private void salvar(ActionEvent event) {
        try {
            if (persistence.getTransferenciaConcedida() == null) {

                // With no row selected, getSelectedRow gives -1 and this lookup throws, which the
                // last catch handles.
                TransferenciaConcedida concedida = transferencias.get(tabela.convertRowIndexToModel(tabela.getSelectedRow()));

                persistence.setTransferenciaConcedida(concedida);

            }

            // validate returns null when the entity is acceptable, otherwise the message shown. On
            // a message the fields are re-enabled and nothing is saved or reloaded, so the user
            // can correct the row.
            String s1 = persistence.validate();

            if (s1 != null) {

                JOptionPane.showMessageDialog(this, s1, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                habilitarCampos(true);
                return;
            }

            persistence.save();

            // The mark is cleared before atualizar, because atualizar returns early whenever
            // canProceed is false.
            super.setModified(Boolean.FALSE);

            atualizar(null);
            statusField.setText("Transação concluída com sucesso.");
        } catch (RollbackException rle) {
            // RollbackException is a subclass of PersistenceException, so this catch must stay
            // above that one; Java rejects the reverse order.
            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rle);
            errorReporter.report(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", rle);
            // Reattaches the list items, beginning a transaction again if none is active, before
            // atualizar reloads.
            mesclarEntidades();
            super.setModified(Boolean.FALSE);
            atualizar(null);
            statusField.setText("Não foi possível efetivar operação.");

        } catch (PersistenceException pe) {
            // Only a cause whose class is exactly ConstraintViolationException shows the duplicate
            // warning; subclasses and other causes get just the generic status message.
            if (pe.getCause() != null && pe.getCause().getClass().equals(ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }

            super.setModified(Boolean.FALSE);
            atualizar(null);
            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", pe);
            errorReporter.report(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", pe);
            statusField.setText("Não foi possível efetivar operação.");

        } catch (Exception e) {
            // Any other exception, including the failed lookup on an empty selection, gets the
            // same reset, reload, logging and error status.
            super.setModified(Boolean.FALSE);
            atualizar(null);
            logger.error(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorReporter.report(this.getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            statusField.setText("Não foi possível efetivar operação.");
        }
    }

    /**
     * Adds a blank entity both as the manager's current one and as the last table row, then
     * selects and scrolls to it.
     */
    private void novo(ActionEvent evt) {
        if (!canProceed()) {
            return;
        }

        habilitarCampos(true);

        persistence.setTransferenciaConcedida(new TransferenciaConcedida());
        persistence.startNew();
        transferencias.add(persistence.getTransferenciaConcedida());

        // With 5 rows before the add, size becomes 6 and row 5 is selected; the list index is used
        // directly as the view row.
        int row = transferencias.size() - 1;
        tabela.setRowSelectionInterval(row, row);
        tabela.scrollRectToVisible(tabela.getCellRect(row, 0, true));

        // Must come after the selection change, because selecting the row fires the selection
        // listener, which clears the modified mark.
        super.setModified(Boolean.TRUE);
        statusField.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }

    private void remover(ActionEvent evt) {

        if (!super.canProceed()) {
            return;
        }

        // Model index of the selected row; the Remover button is enabled only while there is a
        // selection.
        TransferenciaConcedida entity = transferencias.get(tabela.convertRowIndexToModel(tabela.getSelectedRow()));

        persistence.setTransferenciaConcedida(entity);
        persistence.delete();

        // Taking the row out of the list after persistence.delete keeps the table in step. The
        // modified flag is the same one that novo sets and atualizar clears.
        transferencias.remove(entity);
        super.setModified(Boolean.TRUE);
        statusField.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
    }

    /**
     * Refills the same list object with runQuery's result, because the table binding holds that
     * object; assigning a new list to the field would leave the table showing the old one.
     */
    private void atualizar(ActionEvent evt) {

        if (!super.canProceed()) {
            return;
        }

        Collection data = persistence.runQuery(queryTransferencias);

        transferencias.clear();
        transferencias.addAll(data);

        super.setModified(Boolean.FALSE);
        statusField.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    /**
     * Ignores the event and swaps column 3's renderer for a fresh CashCellRenderer on each call.
     */
    private void aplicarRendererColuna(KeyEvent evt) {
        tabela.getColumnModel().getColumn(3).setCellRenderer(new CashCellRenderer());

    }

    /**
     * Widths 300, 300, 160 and 100 match the four bound columns. Every column then shares one
     * MergeCellRenderer until aplicarRendererColuna replaces the one on column 3.
     */
    private void configurarColunas() {
        tabela.getColumnModel().getColumn(0).setPreferredWidth(300);
        tabela.getColumnModel().getColumn(1).setPreferredWidth(300);
        tabela.getColumnModel().getColumn(2).setPreferredWidth(160);
        tabela.getColumnModel().getColumn(3).setPreferredWidth(100);
        
        
        MergeCellRenderer mesclar = new MergeCellRenderer();
        // Loops to the model's column count, 4, and uses each value as a column-model index, so
        // both models must hold the same number of columns.
        for (int i = 0; i < tabela.getModel().getColumnCount(); i++) {
            tabela.getColumnModel().getColumn(i).setCellRenderer(mesclar);
        }
        
    }

    /**
     * Used after a rollback. It begins a transaction if none is active, then replaces each list
     * item, in order, with the managed instance merge returns, so the table rows and the entity
     * manager share the same objects again.
     */
    private void mesclarEntidades() {
        if (!persistence.getEntityManager().getTransaction().isActive()) {
            persistence.getEntityManager().getTransaction().begin();
        }

        List<TransferenciaConcedida> merged = new ArrayList<TransferenciaConcedida>(transferencias.size());
        for (TransferenciaConcedida item : transferencias) {
            merged.add(persistence.getEntityManager().merge(item));
        }
        // Cleared and refilled in place for the same reason as in atualizar.
        transferencias.clear();
        transferencias.addAll(merged);
    }

    /**
     * Enables or disables only the four edit fields; the buttons keep their state.
     */
    private void habilitarCampos(boolean valor) {
        txtValor.setEnabled(valor);
        comboUgBeneficiada.setEnabled(valor);
        comboUgTransferidora.setEnabled(valor);
        comboTipo.setEnabled(valor);

    }

    /**
     * Called once by the constructor; each extra call would add another listener.
     */
    public void registrarListenerSelecao() {
        ListSelectionModel rowSM = tabela.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Intermediate events during a drag are skipped, so the work runs once per settled
                // selection.
                if (e.getValueIsAdjusting()) {
                    return;
                }

                ListSelectionModel lsm = (ListSelectionModel) e.getSource();

                if (!lsm.isSelectionEmpty()) {
                    // Every settled non-empty selection clears the modified mark, which is why
                    // novo sets it again after selecting its row.
                    setModified(Boolean.FALSE);
                    // Column 0 holds the transferidora description, a String by its column class.
                    // When it has text, the manager's current entity is cleared so the next salvar
                    // takes the selected row; when it is null, the current entity is kept.
                    String codig = (String) tabela.getValueAt(tabela.getSelectedRow(), 0);
                    if (codig != null) {
                        persistence.setTransferenciaConcedida(null);
                    }
                }
            }
        });
    }
}
