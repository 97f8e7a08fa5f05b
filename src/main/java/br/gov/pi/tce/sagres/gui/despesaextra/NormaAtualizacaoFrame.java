/*
 * Swing screen that lists NormaAtualizacao records loaded through NormaAtualizacaoForm, edits the
 * selected one through fields bound to the table selection, and saves, removes or reloads them.
 * One observable list, normas, backs the table. refresh, applyFilter, addNew, removeSelected and
 * mergeEntities all change that list in place, so the table binding follows every change. The
 * form's entity manager keeps one transaction open from construction onward. The form's current
 * norma decides what Salvar validates and commits, and the selection listener resets it when the
 * user picks another row. Failures in save are logged, reported and followed by a reload.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import br.gov.pi.tce.sagres.entity.v2012.NormaAtualizacao;
import br.gov.pi.tce.sagres.entity.v2012.TipoNormaAtualizacao;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.persistence.NormaAtualizacaoForm;
import br.gov.pi.tce.sagres.utils.BaseCrudDialog;
import br.gov.pi.tce.sagres.utils.DateCellRenderer;
import br.gov.pi.tce.sagres.utils.ErrorReporter;
import br.gov.pi.tce.sagres.utils.LengthLimitConverter;
import br.gov.pi.tce.sagres.utils.MergeCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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

/**
 * Register of the budget update normas of the reference year. For a selected, saved norma,
 * 'Atualização Orçamentária' opens its AtualizacaoOrcamentariaDialog. Edits stay in one transaction
 * until Salvar.
 */
public class NormaAtualizacaoFrame extends BaseCrudDialog {

    /**
     * Holds the entity manager, the open transaction and the norma that save, delete and validate
     * act on. addNew, removeSelected, save and the selection listener set or clear that norma.
     */
    private NormaAtualizacaoForm form = new NormaAtualizacaoForm();
    private Logger logger = Logger.getLogger(NormaAtualizacaoFrame.class);
    /**
     * Reports failures caught in save, tagged with the description of the current unidade gestora.
     */
    private ErrorReporter errorReporter = new ErrorReporter(MainFrame.unidadeGestora.getDescricao());
    /**
     * The open frame, if any. Set in the constructor, and set back to null by Fechar and by
     * closing the window.
     */
    public static NormaAtualizacaoFrame instance = null;
    private JButton btnAtualizacoes;
    private JButton btnAtualizar;
    private JButton btnFechar;
    private JButton btnNovo;
    private JButton btnRemover;
    private JButton btnSalvar;
    private JComboBox searchCombo;
    private JComboBox cmbTipo;
    private JLabel lblBuscar;
    private JLabel lblNumero;
    private JLabel lblAno;
    private JLabel lblData;
    private JLabel lblLei;
    private JLabel lblTipo;
    private JLabel lblCompetencia;
    private JLabel lblCompetenciaValor;
    private JPanel panelDados;
    private JTextField txtBuscar;
    private JTextField txtNumero;
    private JTextField txtAno;
    private JTextField txtLei;
    private JXDatePicker dataPicker;
    /**
     * Read-only red status line. Each action writes the next step for the user here.
     */
    private JTextField txtMensagem;
    private JScrollPane scrollPane;
    private JTable tabela;
    /**
     * Observable list behind the table; every other binding reads the selected element through it.
     * After initComponents it is always refilled in place and never reassigned, since the table
     * binding keeps this instance.
     */
    private List<NormaAtualizacao> normas;
    /**
     * Items of cmbTipo, ordered by número. They come from the same entity manager as the normas,
     * so a norma's tipo is the very instance listed here and the combo can select it.
     */
    private List<TipoNormaAtualizacao> tipos;
    /**
     * Kept so that Atualizar can rerun the unfiltered listing.
     */
    private Query normaQuery;
    /**
     * Collects every binding built in initComponents; they are bound together at its end.
     */
    private BindingGroup bindingGroup;

    public NormaAtualizacaoFrame(JFrame frame) {
        // Without a unidade gestora the base class receives 0 for both month and year.
        super(MainFrame.unidadeGestora == null ? 0 : MainFrame.unidadeGestora.getMesReferencia(), MainFrame.unidadeGestora == null ? 0 : MainFrame.unidadeGestora.getAnoReferencia());
        if (!Beans.isDesignTime()) {
            // Novo and Remover stay pending in this transaction until Salvar commits it.
            form.getEntityManager().getTransaction().begin();
        }
        // Runs after the transaction begins. configureColumns and installSelectionListener come
        // later because they need the table and the columns its table binding creates.
        initComponents();
        // Cleared again when the frame closes.
        instance = this;
        super.init(frame, form);
        // Widths and renderers can only be set once the bound table has its five columns.
        configureColumns();
        installSelectionListener();
        initialize();
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();
        // Only the normas of the reference year are listed.
        normaQuery = Beans.isDesignTime() ? null : buildQuery(form, "NormaAtualizacao", "inner join fetch entity.tipoNormaAtualizacao", true);
        // Wrapped as observable so the table follows adds and removes made on the list.
        normas = Beans.isDesignTime() ? Collections.<NormaAtualizacao>emptyList() : ObservableCollections.observableList((List<NormaAtualizacao>) normaQuery.getResultList());
        tipos = Beans.isDesignTime() ? Collections.<TipoNormaAtualizacao>emptyList() : ObservableCollections.observableList((List<TipoNormaAtualizacao>) form.getEntityManager().createQuery("SELECT t FROM TipoNormaAtualizacao t order by t.numero").getResultList());
        scrollPane = new JScrollPane();
        tabela = new JTable();
        btnSalvar = new JButton();
        btnAtualizar = new JButton();
        btnNovo = new JButton();
        btnRemover = new JButton();
        btnFechar = new JButton();
        btnAtualizacoes = new JButton();
        panelDados = new JPanel();
        lblNumero = new JLabel();
        lblAno = new JLabel();
        lblData = new JLabel();
        lblLei = new JLabel();
        lblTipo = new JLabel();
        txtNumero = new JTextField();
        txtAno = new JTextField();
        txtLei = new JTextField();
        dataPicker = new JXDatePicker();
        cmbTipo = new JComboBox();
        lblCompetencia = new JLabel();
        lblCompetenciaValor = new JLabel();
        txtMensagem = new JTextField();
        lblBuscar = new JLabel();
        searchCombo = new JComboBox();
        txtBuscar = new JTextField();
        // One shared listener serves all six buttons.
        ActionListener listener = new ButtonListener();

        // With a row sorter, view rows and model rows can differ. Every lookup into normas below
        // therefore converts the selected row to its model index first.
        tabela.setAutoCreateRowSorter(true);
        tabela.getTableHeader().setReorderingAllowed(false);
        // All columns are read-only. Edits go through the fields of panelDados, which write back
        // into the selected norma.
        JTableBinding tableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, normas, tabela);
        JTableBinding.ColumnBinding columnBinding = tableBinding.addColumnBinding(ELProperty.create("${numero}"));
        columnBinding.setColumnName("Número");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = tableBinding.addColumnBinding(ELProperty.create("${ano}"));
        columnBinding.setColumnName("Ano");
        columnBinding.setColumnClass(Short.class);
        columnBinding.setEditable(false);
        columnBinding = tableBinding.addColumnBinding(ELProperty.create("${data}"));
        columnBinding.setColumnName("Data");
        columnBinding.setColumnClass(java.util.Date.class);
        columnBinding.setEditable(false);
        columnBinding = tableBinding.addColumnBinding(ELProperty.create("${numeroLeiAutorizou}"));
        columnBinding.setColumnName("Lei Autorizativa");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = tableBinding.addColumnBinding(ELProperty.create("${tipoNormaAtualizacao.descricao}"));
        columnBinding.setColumnName("Tipo");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(tableBinding);
        tableBinding.bind();
        tabela.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        scrollPane.setViewportView(tabela);

        btnSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png"))); // NOI18N
        btnSalvar.setMnemonic(KeyEvent.VK_F12);
        btnSalvar.setText("<html>Salvar- <u>F12</u></html>");
        btnSalvar.addActionListener(listener);
        btnAtualizar.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png"))); // NOI18N
        btnAtualizar.setMnemonic(KeyEvent.VK_F5);
        btnAtualizar.setText("<html>Atualizar - <u>F5</u></html>");
        btnAtualizar.addActionListener(listener);
        btnNovo.setIcon(new ImageIcon(getClass().getResource("/img/novo.png"))); // NOI18N
        btnNovo.setMnemonic(KeyEvent.VK_F7);
        btnNovo.setText("<html>Novo - <u>F7</u></html>");
        btnNovo.addActionListener(listener);
        btnRemover.setIcon(new ImageIcon(getClass().getResource("/img/remover.png"))); // NOI18N
        btnRemover.setText("Remover");
        // Remover is enabled only while a row is selected, so removeSelected finds a selected row
        // when it runs.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, tabela, ELProperty.create("${selectedElement != null}"), btnRemover, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        btnRemover.addActionListener(listener);
        btnFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        btnFechar.setMnemonic(KeyEvent.VK_F4);
        btnFechar.setText("<html>Fechar - <u>F4</u></html>");
        btnFechar.addActionListener(listener);
        btnAtualizacoes.setIcon(new ImageIcon(getClass().getResource("/img/lancamentos.png"))); // NOI18N
        btnAtualizacoes.setText("Atualização Orçamentária");
        // Same rule for Atualização Orçamentária: openAtualizacoes reads the selected row
        // directly.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, tabela, ELProperty.create("${selectedElement != null}"), btnAtualizacoes, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        btnAtualizacoes.addActionListener(listener);

        panelDados.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dados da Norma de Atualização"));
        lblNumero.setText("Número:");
        lblAno.setText("Ano:");
        lblData.setText("Data:");
        lblLei.setText("Lei Autorizativa:");
        lblTipo.setText("Tipo:");
        // Each field pairs a READ_WRITE binding to a property of the selected norma with a READ
        // binding that disables the field when nothing is selected. Typing writes straight into
        // the selected entity.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement.numero}"), txtNumero, BeanProperty.create("text"));
        // The número holds at most 9 characters.
        binding.setConverter(new LengthLimitConverter(9));
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, tabela, ELProperty.create("${selectedElement != null}"), txtNumero, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement.ano}"), txtAno, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, tabela, ELProperty.create("${selectedElement != null}"), txtAno, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement.numeroLeiAutorizou}"), txtLei, BeanProperty.create("text"));
        // Lei Autorizativa is also capped at 9 characters.
        binding.setConverter(new LengthLimitConverter(9));
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, tabela, ELProperty.create("${selectedElement != null}"), txtLei, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        dataPicker.setFormats(new String[]{"dd/MM/yyyy"});
        bindingGroup.addBinding(form.createBinding(tabela, "selectedElement.data", dataPicker, "date"));
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, tabela, ELProperty.create("${selectedElement != null}"), dataPicker, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        // Fills cmbTipo from tipos. The next binding keeps its selection and the norma's tipo in
        // step in both directions.
        JComboBoxBinding comboBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, tipos, cmbTipo);
        bindingGroup.addBinding(comboBinding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela, ELProperty.create("${selectedElement.tipoNormaAtualizacao}"), cmbTipo, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, tabela, ELProperty.create("${selectedElement != null}"), cmbTipo, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        lblCompetencia.setText("Competência: ");
        // Joins month and year with a slash; for example, 3 and 2012 give 3/2012.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, tabela, ELProperty.create("${selectedElement.mesReferencia}/${selectedElement.anoReferencia}"), lblCompetenciaValor, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        GroupLayout dadosLayout = new GroupLayout(panelDados);
        panelDados.setLayout(dadosLayout);
        dadosLayout.setHorizontalGroup(dadosLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(dadosLayout.createSequentialGroup().addContainerGap().addGroup(dadosLayout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(lblNumero).addComponent(lblData).addComponent(lblTipo)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(dadosLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(dadosLayout.createSequentialGroup().addComponent(txtNumero, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE).addGap(18).addComponent(lblAno).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(txtAno, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(lblCompetencia).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(lblCompetenciaValor).addGap(87, 87, 87)).addGroup(dadosLayout.createSequentialGroup().addComponent(dataPicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(18).addComponent(lblLei).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(txtLei, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)).addComponent(cmbTipo, 0, 665, Short.MAX_VALUE)).addContainerGap()));
        dadosLayout.setVerticalGroup(dadosLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(dadosLayout.createSequentialGroup().addGroup(dadosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblNumero).addComponent(txtNumero, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(lblAno).addComponent(txtAno, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(lblCompetencia).addComponent(lblCompetenciaValor)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(dadosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblData).addComponent(dataPicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(lblLei).addComponent(txtLei, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(dadosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblTipo).addComponent(cmbTipo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap(14, Short.MAX_VALUE)));

        txtMensagem.setEditable(false);
        txtMensagem.setForeground(new Color(255, 0, 0));
        lblBuscar.setText("Buscar:");
        // Index 0 filters by número and index 1 by lei autorizativa; applyFilter depends on this
        // order.
        searchCombo.setModel(new DefaultComboBoxModel(new String[]{"Número", "Lei Autorizativa"}));
        // Filters again on every key release, including keys such as the arrows that leave the
        // text unchanged.
        txtBuscar.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent evt) {
                applyFilter(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 773, Short.MAX_VALUE).addComponent(txtMensagem, GroupLayout.DEFAULT_SIZE, 773, Short.MAX_VALUE).addGroup(layout.createSequentialGroup().addComponent(lblBuscar).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(searchCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(txtBuscar, GroupLayout.DEFAULT_SIZE, 656, Short.MAX_VALUE)).addComponent(panelDados, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGroup(layout.createSequentialGroup().addComponent(btnAtualizacoes).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(btnNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(btnRemover).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(btnAtualizar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(btnSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).addContainerGap()));
        // Gives the four action buttons one common width.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{btnAtualizar, btnNovo, btnRemover, btnSalvar});
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(txtMensagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblBuscar).addComponent(searchCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(txtBuscar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 10, Short.MAX_VALUE).addComponent(panelDados, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(btnAtualizacoes).addComponent(btnSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(btnAtualizar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(btnRemover).addComponent(btnNovo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap()));

        // Binds everything added above, once the components and layouts exist.
        bindingGroup.bind();
    }

    /**
     * One listener serves every button, dispatching on the event source.
     */
    private class ButtonListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent evt) {
            // Compares by identity against the button fields. A source with no branch here does
            // nothing.
            if (evt.getSource() == btnSalvar) {
                save(evt);
            } else if (evt.getSource() == btnAtualizar) {
                refresh(evt);
            } else if (evt.getSource() == btnNovo) {
                addNew(evt);
            } else if (evt.getSource() == btnRemover) {
                removeSelected(evt);
            } else if (evt.getSource() == btnFechar) {
                close(evt);
            } else if (evt.getSource() == btnAtualizacoes) {
                openAtualizacoes(evt);
            }
        }
    }

    /**
     * Reloads from the query built in initComponents, so any search filter is dropped.
     */
    private void refresh(ActionEvent evt) {
        // When canProceed returns false, the list stays as it is.
        if (!canProceed()) {
            return;
        }
        Collection data = form.runQuery(normaQuery);
        // Refilled in place: the table binding holds this list instance.
        normas.clear();
        normas.addAll(data);
        // Freshly loaded rows carry no pending edits, so the modified flag is cleared.
        setModified(false);
        txtMensagem.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    private void removeSelected(ActionEvent evt) {
        if (!canProceed()) {
            return;
        }
        // The view row is converted to a model index because the sorter may have reordered the
        // rows.
        NormaAtualizacao entity = normas.get(tabela.convertRowIndexToModel(tabela.getSelectedRow()));
        form.setNorma(entity);
        // The removal becomes final only on Salvar; Atualizar reloads and drops it.
        form.delete();
        // Takes the row out of the table right away, even though the delete itself waits for the
        // commit.
        normas.remove(entity);
        setModified(true);
        txtMensagem.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");
    }

    private void addNew(ActionEvent evt) {
        if (!canProceed()) {
            return;
        }
        // The new norma becomes the form's current one. The selection listener keeps it, because
        // it is the selected instance, so Salvar validates and commits it.
        form.setNorma(new NormaAtualizacao());
        form.applyCurrentCompetencia();
        // Appended at the model end; for example, with 4 normas it lands at model index 4. The
        // sorter may show it in another view row, hence the conversion below.
        normas.add(form.getNorma());
        int row = tabela.convertRowIndexToView(normas.size() - 1);
        tabela.setRowSelectionInterval(row, row);
        tabela.scrollRectToVisible(tabela.getCellRect(row, 0, true));
        // After the selection, whose listener clears the flag.
        setModified(true);
        txtMensagem.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");
    }

    private void save(ActionEvent event) {
        try {
            // The selection listener clears the manager's entity when another row is picked; the
            // selected row is then the one to validate and commit.
            if (form.getNorma() == null) {
                form.setNorma(normas.get(tabela.convertRowIndexToModel(tabela.getSelectedRow())));
            }
            // A non-null message means validation failed. The message is shown and nothing is
            // committed, so the transaction and the edits stay as they are.
            String message = form.validate();
            if (message != null) {
                JOptionPane.showMessageDialog(this, message, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The commit happens inside form.save. The flag is cleared before refresh, which first
            // consults canProceed.
            form.save();
            setModified(false);
            refresh(null);
            txtMensagem.setText("Transação concluída com sucesso.");
        } catch (RollbackException e) {
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorReporter.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            // Starts the new transaction and reattaches the rows before refresh reloads them.
            mergeEntities();
            setModified(false);
            refresh(null);
            txtMensagem.setText("Não foi possível efetivar operação.");
        } catch (PersistenceException e) {
            // The duplicate dialog appears only when the direct cause is exactly Hibernate's
            // ConstraintViolationException. A subclass, or a cause nested deeper, gets only the
            // status message.
            if (e.getCause() != null && e.getCause().getClass().equals(ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }
            setModified(false);
            refresh(null);
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorReporter.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            txtMensagem.setText("Não foi possível efetivar operação.");
        } catch (Exception e) {
            setModified(false);
            refresh(null);
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            errorReporter.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", e);
            txtMensagem.setText("Não foi possível efetivar operação.");
        }
    }

    private void close(ActionEvent evt) {
        // When canProceed returns false, the frame stays open and instance is kept.
        if (canProceed()) {
            instance = null;
            closeWindow();
        }
    }

    /**
     * Opens the atualizações orçamentárias of the selected norma, which must already be saved: the
     * dialog lists them by the norma's id.
     */
    private void openAtualizacoes(ActionEvent evt) {
        NormaAtualizacao norma = normas.get(tabela.convertRowIndexToModel(tabela.getSelectedRow()));
        // A null id means the norma was never stored; for example, one just added with Novo.
        if (norma.getIdNormaAtualizacao() == null) {
            JOptionPane.showMessageDialog(this, "Atenção! Salve a norma antes de cadastrar as suas atualizações orçamentárias.", "Norma não salva...", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The undecorated frame only serves as the dialog's owner and is never shown itself.
        JFrame frame = new JFrame();
        frame.setUndecorated(true);
        // Receives the norma, this screen's parent frame and the hidden owner frame.
        AtualizacaoOrcamentariaDialog dialog = new AtualizacaoOrcamentariaDialog(norma, getFrame(), frame, true);
        dialog.setTitle("Cadastro de Atualização Orçamentária - Sagres 2012");
        dialog.setVisible(true);
    }

    /**
     * Blank text lists every norma of the year; otherwise the text is a prefix of the chosen
     * column. The typed text reaches the query only as a parameter.
     */
    private void applyFilter(KeyEvent evt) {
        String condicao = null;
        // Only the blank check trims. The parameter below uses the text as typed, so a leading
        // space becomes part of the prefix.
        if (!txtBuscar.getText().trim().equals("")) {
            // Index 0 of searchCombo filters by número; any other index filters by lei
            // autorizativa.
            condicao = searchCombo.getSelectedIndex() == 0 ? "entity.numero like :filtro" : "entity.numeroLeiAutorizou like :filtro";
        }
        Query query = buildFilteredQuery(form, "NormaAtualizacao", "inner join fetch entity.tipoNormaAtualizacao", condicao, true);
        if (condicao != null) {
            // Appends % for a prefix match: typing 12 gives 12%, which matches 12 and 123 but not
            // 312. A % or _ typed by the user also acts as a LIKE wildcard.
            query.setParameter("filtro", txtBuscar.getText() + "%");
        }
        List<NormaAtualizacao> lista = query.getResultList();
        // Refilled in place so the table binding keeps its list. This path neither consults
        // canProceed nor changes the modified flag.
        normas.clear();
        normas.addAll(lista);
    }

    private void configureColumns() {
        // Indexes follow the column order of the table binding: Número, Ano, Data, Lei
        // Autorizativa, Tipo.
        tabela.getColumnModel().getColumn(0).setPreferredWidth(90);
        tabela.getColumnModel().getColumn(1).setPreferredWidth(60);
        tabela.getColumnModel().getColumn(2).setPreferredWidth(90);
        tabela.getColumnModel().getColumn(3).setPreferredWidth(110);
        tabela.getColumnModel().getColumn(4).setPreferredWidth(280);
        MergeCellRenderer renderer = new MergeCellRenderer();
        // Puts the one MergeCellRenderer instance on each of the five columns.
        for (int i = 0; i < tabela.getModel().getColumnCount(); i++) {
            tabela.getColumnModel().getColumn(i).setCellRenderer(renderer);
        }
        // Set after the loop; otherwise the loop would replace the Data column's renderer with
        // MergeCellRenderer.
        tabela.getColumnModel().getColumn(2).setCellRenderer(new DateCellRenderer());
    }

    private void installSelectionListener() {
        tabela.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Ignores intermediate events while the selection is still changing, and events
                // that leave no row selected.
                if (e.getValueIsAdjusting() || tabela.getSelectedRow() < 0) {
                    return;
                }
                // Any completed selection marks the screen unmodified.
                setModified(false);
                // Picking a row other than the one held drops the held entity, so Salvar takes the
                // selected row.
                if (form.getNorma() != normas.get(tabela.convertRowIndexToModel(tabela.getSelectedRow()))) {
                    form.setNorma(null);
                }
            }
        });
    }

    /**
     * Closing through the title bar also clears instance, besides the base rollback.
     */
    @Override
    public void initialize() {
        // Base setup runs first, then the parent frame gets its listener.
        super.initialize();
        getParentFrame().addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent evt) {
                // Clears instance on this path too, as close does for Fechar.
                instance = null;
            }
        });
    }

    public JFrame getFrame() {
        // openAtualizacoes passes this frame to the dialog it opens.
        return super.getParentFrame();
    }

    /**
     * A failed commit ended the transaction: begin a new one and reattach the listed entities.
     */
    private void mergeEntities() {
        form.getEntityManager().getTransaction().begin();
        // Sized to the current list, since every entity gets one merged copy.
        List<NormaAtualizacao> merged = new ArrayList<NormaAtualizacao>(normas.size());
        for (NormaAtualizacao entity : normas) {
            // merge returns a managed copy rather than attaching its argument, so the list is
            // rebuilt from the returned instances.
            merged.add(form.getEntityManager().merge(entity));
        }
        normas.clear();
        // Refilled in place so the table and its bindings now work on the managed copies.
        normas.addAll(merged);
    }
}
