/*
 * Provides a Swing dialog for listing, adding, editing and removing bank account records
 * (CadastroConta) inside one open transaction on the dao's entity manager. The constructor begins
 * that transaction, then initComponents loads observable lists through JPQL queries and uses Beans
 * Binding to tie the table to the account list and each edit field to the table's selected
 * element, so typing in a field writes to that entity. The New and Remove buttons change the
 * entity manager and the list, Save validates and calls the dao's commit, and Refresh or a search
 * reloads the list in place. The selection listener keeps the cash-account flag and the dao's
 * current entity in step with the selected row.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import br.gov.pi.tce.sagres.entity.v2012.CadastroConta;
import br.gov.pi.tce.sagres.entity.v2012.CodigoBanco;
import br.gov.pi.tce.sagres.entity.v2012.ElencoConta;
import br.gov.pi.tce.sagres.entity.v2012.TipoContaBancaria;
import br.gov.pi.tce.sagres.entity.v2012.UnidadeGestoraAdm;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.persistence.CadastroContaManager;
import br.gov.pi.tce.sagres.utils.BaseCrudDialog;
import br.gov.pi.tce.sagres.utils.ErrorReporter;
import br.gov.pi.tce.sagres.utils.MergeCellRenderer;

import java.awt.Color;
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
 * The reference month and year go to the base dialog in super(), and the dao goes in through
 * init(). Refresh, remove, new and close return early unless the base class's canProceed() agrees.
 * Save and the search filter do not consult it.
 */
public class AccountMaintenance extends BaseCrudDialog {

    // true when the selected account is the cash account (account number made of zeros)
    private boolean cashAccount = false;

    /**
     * One instance serves all five buttons and the search field, and picks the handler by
     * comparing the event source to each component field. A component that is not matched is
     * ignored.
     */
    private class AccountListener implements ActionListener, KeyListener {

        @Override
        public void actionPerformed(ActionEvent evt) {
            if (evt.getSource() == btnSave) {
                saveAccount(evt);
            } else if (evt.getSource() == btnRefresh) {
                refresh(evt);
            } else if (evt.getSource() == btnNew) {
                newAccount(evt);
            } else if (evt.getSource() == btnRemove) {
                removeAccount(evt);
            } else if (evt.getSource() == btnClose) {
                closeWindow(evt);
            }
        }

        @Override
        public void keyPressed(KeyEvent evt) {
        }

        /**
         * The key-released event arrives after the field has taken the keystroke, so the filter
         * sees the current text on each key press.
         */
        @Override
        public void keyReleased(KeyEvent evt) {
            if (evt.getSource() == txtSearch) {
                filterAccounts(evt);
            }
        }

        @Override
        public void keyTyped(KeyEvent evt) {
        }
    }
    /**
     * The single dao is shared by every handler. Its entity manager runs all queries, and its
     * current entity is what save validates and commits. The selection listener, newAccount,
     * removeAccount and saveAccount all replace that entity.
     */
    private CadastroContaManager dao = new CadastroContaManager();
    private Logger logger = Logger.getLogger(AccountMaintenance.class);
    /**
     * Built once with the managing unit's description, or an empty label when no unit is loaded.
     * Every error report from saveAccount carries this label.
     */
    private ErrorReporter errorReporter = new ErrorReporter(MainFrame.unidadeGestora == null ? "" : MainFrame.unidadeGestora.getDescricao());
    /**
     * Set to this dialog by the constructor and cleared by closeWindow, so other code can reach
     * the open dialog through the class.
     */
    public static AccountMaintenance instance = null;
    private JButton btnRefresh;
    private JButton btnClose;
    private JButton btnNew;
    private JButton btnRemove;
    private JButton btnSave;
    private JComboBox cmbSearchField;
    private JComboBox cmbBank;
    private JComboBox cmbLedgerAccount;
    private JComboBox cmbAccountType;
    private JComboBox cmbManagingUnit;
    private JLabel lblAgency;
    private JLabel lblBank;
    private JLabel lblSearch;
    private JLabel lblCompetence;
    private JLabel lblTitle;
    private JLabel lblCompetenceValue;
    private JLabel lblAccountNumber;
    private JLabel lblAccountType;
    private JLabel lblManagingUnit;
    private JPanel pnlAccountData;
    private JTextField txtAgency;
    private JTextField txtSearch;
    private JTextField txtTitle;
    private JTextField txtStatus;
    private JTextField txtAccountNumber;
    /**
     * Each of these lists is an observable wrapper filled in initComponents, and the bindings hold
     * on to the wrapper object itself. Handlers therefore change the contents with clear() and
     * addAll() instead of assigning a new list, which keeps the table and combos in sync.
     */
    private List<CadastroConta> accounts;
    private List<CodigoBanco> banks;
    private List<ElencoConta> ledgerAccounts;
    private List<TipoContaBancaria> accountTypes;
    private List<UnidadeGestoraAdm> managingUnits;
    private JScrollPane scrollPane;
    private JTable accountTable;
    private JLabel lblLedgerAccount;
    /**
     * Kept so that refresh can run the same account query again without rebuilding it.
     */
    private Query queryAccounts;
    private Query queryBanks;
    private Query queryLedgerAccounts;
    private Query queryAccountTypes;
    private Query queryManagingUnits;
    private BindingGroup bindingGroup;

    /**
     * When MainFrame.unidadeGestora is null, the month and year sent to the base class fall back
     * to 0. The transaction begins before initComponents so that the queries, and later persist
     * and remove calls, run inside it. configureColumns depends on the four columns that the table
     * binding creates, and the selection listener needs the table. If no ElencoConta rows exist, a
     * warning is shown, but the dialog still opens.
     */
    public AccountMaintenance(JDialog dialog) {
        super(MainFrame.unidadeGestora == null ? 0 : (int) MainFrame.unidadeGestora.getMesReferencia().shortValue(), MainFrame.unidadeGestora == null ? 0 : (int) MainFrame.unidadeGestora.getAnoReferencia().shortValue());
        if (!Beans.isDesignTime()) {
            dao.getEntityManager().getTransaction().begin();
        }
        initComponents();
        instance = this;
        super.init(dialog, dao);
        initialize();
        configureColumns();
        addSelectionListener();

        if (!hasRecords(dao, "ElencoConta")) {
            JOptionPane.showMessageDialog(this, "Atenção! Para cadastrar uma nova conta, verifique se já foi cadastrado\npelo menos uma conta contábil.", "Dependências não satisfeitas...", JOptionPane.ERROR_MESSAGE);
        }


    }

    /**
     * At design time the queries stay null and the lists stay empty, so the form can render
     * without a database. The lists are filled before the bindings that read them are created.
     * Nothing is synchronised until bindingGroup.bind() at the end.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        bindingGroup = new BindingGroup();

        // This query eagerly fetches the bank, the ledger account and the account type. The left
        // join keeps accounts that have no ledger account. The inner joins leave out any account
        // that lacks a bank or a type. Results are sorted by title.
        queryAccounts = Beans.isDesignTime() ? null : dao.getEntityManager().createQuery("SELECT g FROM CadastroConta g inner join fetch g.codigoBanco left join fetch g.elencoConta inner join fetch g.tipoContaBancaria order by g.descricao");
        accounts = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(queryAccounts.getResultList());
        queryBanks = Beans.isDesignTime() ? null : dao.getEntityManager().createQuery("Select entity from CodigoBanco entity order by numero");
        banks = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(queryBanks.getResultList());
        queryLedgerAccounts = Beans.isDesignTime() ? null : dao.getEntityManager().createQuery("SELECT g FROM ElencoConta g order by numeroContaContabil");
        ledgerAccounts = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(queryLedgerAccounts.getResultList());
        queryAccountTypes = Beans.isDesignTime() ? null : dao.getEntityManager().createQuery("SELECT g FROM TipoContaBancaria g order by descricao");
        accountTypes = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(queryAccountTypes.getResultList());
        queryManagingUnits = Beans.isDesignTime() ? null : dao.getEntityManager().createQuery("Select ap from UnidadeGestoraAdm ap order by descricao");
        managingUnits = Beans.isDesignTime() ? Collections.emptyList() : ObservableCollections.observableList(queryManagingUnits.getResultList());
        scrollPane = new JScrollPane();
        accountTable = new JTable();
        btnSave = new JButton();
        btnRefresh = new JButton();
        btnNew = new JButton();
        btnRemove = new JButton();
        btnClose = new JButton();
        lblLedgerAccount = new JLabel();
        cmbLedgerAccount = new JComboBox();
        pnlAccountData = new JPanel();
        txtAgency = new JTextField();
        cmbBank = new JComboBox();
        lblTitle = new JLabel();
        txtAccountNumber = new JTextField();
        lblAccountNumber = new JLabel();
        txtTitle = new JTextField();
        lblBank = new JLabel();
        lblAgency = new JLabel();
        lblAccountType = new JLabel();
        cmbAccountType = new JComboBox();
        lblCompetenceValue = new JLabel();
        lblCompetence = new JLabel();
        lblManagingUnit = new JLabel();
        cmbManagingUnit = new JComboBox();
        txtStatus = new JTextField();
        lblSearch = new JLabel();
        cmbSearchField = new JComboBox();
        txtSearch = new JTextField();

        AccountListener listener = new AccountListener();

        // Because the table has a row sorter, view and model row indices can differ. Every handler
        // that reads the selection converts between them before it indexes the accounts list.
        accountTable.setAutoCreateRowSorter(true);
        accountTable.getTableHeader().setReorderingAllowed(false);

        // Every column is marked non-editable, so a user changes data only through the fields
        // below the table. Those fields write back to the same entity objects.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, accounts, accountTable);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${idCadastroContas}"));
        columnBinding.setColumnName("Código");
        columnBinding.setColumnClass(Integer.class);
        columnBinding.setEditable(false);
        JTableBinding.ColumnBinding columnBinding5 = jTableBinding.addColumnBinding(ELProperty.create("${descricao}"));
        columnBinding5.setColumnName("Título da Conta");
        columnBinding5.setColumnClass(String.class);
        columnBinding5.setEditable(false);
        JTableBinding.ColumnBinding columnBinding9 = jTableBinding.addColumnBinding(ELProperty.create("${numeroAgencia}"));
        columnBinding9.setColumnName("Agência");
        columnBinding9.setColumnClass(String.class);
        columnBinding9.setEditable(false);
        JTableBinding.ColumnBinding columnBinding13 = jTableBinding.addColumnBinding(ELProperty.create("${numeroConta}"));
        columnBinding13.setColumnName("Número");
        columnBinding13.setColumnClass(String.class);
        columnBinding13.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        jTableBinding.bind();
        scrollPane.setViewportView(accountTable);

        accountTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        btnSave.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png"))); // NOI18N
        btnSave.setMnemonic(KeyEvent.VK_F12);
        btnSave.setText("<html>Salvar- <u>F12</u></html>");
        btnSave.addActionListener(listener);

        btnRefresh.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png"))); // NOI18N
        btnRefresh.setMnemonic(KeyEvent.VK_F5);
        btnRefresh.setText("<html>Atualizar - <u>F5</u></html>");
        btnRefresh.addActionListener(listener);

        btnNew.setIcon(new ImageIcon(getClass().getResource("/img/novo.png"))); // NOI18N
        btnNew.setMnemonic(KeyEvent.VK_F7);
        btnNew.setText("<html>Novo - <u>F7</u></html>");
        btnNew.addActionListener(listener);

        btnRemove.setIcon(new ImageIcon(getClass().getResource("/img/remover.png"))); // NOI18N
        btnRemove.setText("Remover");
        // This binding is READ only. It enables Remove only while a row is selected, which keeps
        // removeAccount from running with no selection.
        Binding binding2 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, accountTable, ELProperty.create("${selectedElement != null}"), btnRemove, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding2);

        btnRemove.addActionListener(listener);

        btnClose.setIcon(new ImageIcon(getClass().getResource("/img/sair.png"))); // NOI18N
        btnClose.setMnemonic(KeyEvent.VK_F4);
        btnClose.setText("<html>Fechar - <u>F4</u></html>");
        btnClose.addActionListener(listener);

        lblLedgerAccount.setText("Conta Contábil:");

        JComboBoxBinding jComboBoxBinding = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, ledgerAccounts, cmbLedgerAccount);
        bindingGroup.addBinding(jComboBoxBinding);
        // Choosing an item in the combo sets elencoConta on the selected account. Selecting
        // another row moves the combo to that account's value.
        Binding binding3 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, accountTable, ELProperty.create("${selectedElement.elencoConta}"), cmbLedgerAccount, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding3);
        // The enabled bindings on every edit field keep the field disabled while no row is
        // selected, so no edit can happen without a target entity.
        Binding binding4 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, accountTable, ELProperty.create("${selectedElement != null}"), cmbLedgerAccount, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding4);
        Binding binding5 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, accountTable, ELProperty.create("${selectedElement != null}"), cmbBank, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding5);

        pnlAccountData.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)), "Dados da Conta"));

        // Text typed into the agency field is written straight to numeroAgencia on the selected
        // entity. The title and account number fields below work the same way.
        Binding binding6 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, accountTable, ELProperty.create("${selectedElement.numeroAgencia}"), txtAgency, BeanProperty.create("text"));
        bindingGroup.addBinding(binding6);
        Binding binding7 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, accountTable, ELProperty.create("${selectedElement != null}"), txtAgency, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding7);

        JComboBoxBinding jComboBoxBinding1 = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, banks, cmbBank);
        bindingGroup.addBinding(jComboBoxBinding1);
        Binding binding8 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, accountTable, ELProperty.create("${selectedElement.codigoBanco}"), cmbBank, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding8);
        Binding binding9 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, accountTable, ELProperty.create("${selectedElement != null}"), cmbBank, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding9);
        Binding binding10 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, accountTable, ELProperty.create("${selectedElement != null}"), cmbBank, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding10);

        lblTitle.setText("Título:");

        Binding binding11 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, accountTable, ELProperty.create("${selectedElement.numeroConta}"), txtAccountNumber, BeanProperty.create("text"));
        bindingGroup.addBinding(binding11);
        Binding binding12 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, accountTable, ELProperty.create("${selectedElement != null}"), txtAccountNumber, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding12);

        lblAccountNumber.setText("No. Conta:");

        Binding binding13 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, accountTable, ELProperty.create("${selectedElement.descricao}"), txtTitle, BeanProperty.create("text"));
        bindingGroup.addBinding(binding13);
        Binding binding14 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, accountTable, ELProperty.create("${selectedElement != null}"), txtTitle, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding14);

        lblBank.setText("Banco:");

        lblAgency.setText("Agência:");

        lblAccountType.setText("Tipo da Conta:");

        JComboBoxBinding jComboBoxBinding2 = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, accountTypes, cmbAccountType);
        bindingGroup.addBinding(jComboBoxBinding2);
        Binding binding15 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, accountTable, ELProperty.create("${selectedElement.tipoContaBancaria}"), cmbAccountType, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding15);
        Binding binding16 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, accountTable, ELProperty.create("${selectedElement != null}"), cmbAccountType, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding16);
        Binding binding17 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, accountTable, ELProperty.create("${selectedElement != null}"), cmbBank, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding17);
        // The label shows the month and year joined by a slash. For example, month 3 and year 2012
        // display as 3/2012.
        Binding binding18 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, accountTable, ELProperty.create("${selectedElement.mesReferencia}/${selectedElement.anoReferencia}"), lblCompetenceValue, BeanProperty.create("text"));
        bindingGroup.addBinding(binding18);

        lblCompetence.setText("Competência:");

        lblManagingUnit.setText("Unidade Gestora:");

        // The managing-unit combo lists every UnidadeGestoraAdm, and choosing one writes
        // unidadeGestoraAdm on the selected account.
        JComboBoxBinding jComboBoxBinding3 = SwingBindings.createJComboBoxBinding(AutoBinding.UpdateStrategy.READ_WRITE, managingUnits, cmbManagingUnit);
        bindingGroup.addBinding(jComboBoxBinding3);
        Binding binding19 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, accountTable, ELProperty.create("${selectedElement.unidadeGestoraAdm}"), cmbManagingUnit, BeanProperty.create("selectedItem"));
        bindingGroup.addBinding(binding19);
        Binding binding20 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, accountTable, ELProperty.create("${selectedElement != null}"), cmbManagingUnit, BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding20);

        GroupLayout pnlAccountDataLayout = new GroupLayout(pnlAccountData);
        pnlAccountData.setLayout(pnlAccountDataLayout);
        pnlAccountDataLayout.setHorizontalGroup(
                pnlAccountDataLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(pnlAccountDataLayout.createSequentialGroup().addGroup(pnlAccountDataLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(pnlAccountDataLayout.createSequentialGroup().addGap(10, 10, 10).addComponent(lblManagingUnit).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(cmbManagingUnit, GroupLayout.PREFERRED_SIZE, 648, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 73, Short.MAX_VALUE).addComponent(lblCompetence).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(lblCompetenceValue)).addGroup(GroupLayout.Alignment.TRAILING, pnlAccountDataLayout.createSequentialGroup().addGap(75, 75, 75).addComponent(lblBank).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(cmbBank, 0, 789, Short.MAX_VALUE)).addGroup(GroupLayout.Alignment.TRAILING, pnlAccountDataLayout.createSequentialGroup().addGap(66, 66, 66).addComponent(lblAgency).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(txtAgency, GroupLayout.PREFERRED_SIZE, 76, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(lblAccountNumber).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(txtAccountNumber, GroupLayout.DEFAULT_SIZE, 197, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(lblAccountType).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(cmbAccountType, 0, 376, Short.MAX_VALUE)).addGroup(pnlAccountDataLayout.createSequentialGroup().addGap(78, 78, 78).addComponent(lblTitle).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(txtTitle, GroupLayout.DEFAULT_SIZE, 789, Short.MAX_VALUE))).addContainerGap()));
        pnlAccountDataLayout.setVerticalGroup(
                pnlAccountDataLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(pnlAccountDataLayout.createSequentialGroup().addGroup(pnlAccountDataLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblCompetenceValue).addComponent(lblCompetence).addComponent(lblManagingUnit).addComponent(cmbManagingUnit, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(pnlAccountDataLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(cmbBank, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(lblBank)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(pnlAccountDataLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblAgency).addComponent(txtAgency, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(lblAccountNumber).addComponent(txtAccountNumber, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(lblAccountType).addComponent(cmbAccountType, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(pnlAccountDataLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(lblTitle).addComponent(txtTitle, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap(25, Short.MAX_VALUE)));

        // Read-only status line in red text. Each action replaces its text with the next step the
        // user should take.
        txtStatus.setEditable(false);
        txtStatus.setForeground(new Color(255, 0, 0));

        lblSearch.setText("Buscar:");

        // The order of these two entries matters: filterAccounts maps index 0 to numeroConta and
        // index 1 to descricao.
        cmbSearchField.setModel(new DefaultComboBoxModel(new String[]{"No. Conta", "Título"}));

        txtSearch.addKeyListener(listener);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(pnlAccountData, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(txtStatus, GroupLayout.DEFAULT_SIZE, 921, Short.MAX_VALUE).addGroup(layout.createSequentialGroup().addComponent(lblSearch).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(cmbSearchField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(txtSearch, GroupLayout.DEFAULT_SIZE, 801, Short.MAX_VALUE)).addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 921, Short.MAX_VALUE).addGroup(layout.createSequentialGroup().addComponent(lblLedgerAccount).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(cmbLedgerAccount, 0, 842, Short.MAX_VALUE)).addGroup(layout.createSequentialGroup().addComponent(btnNew, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(btnRemove).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(btnRefresh, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(btnSave, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(btnClose, GroupLayout.DEFAULT_SIZE, 405, Short.MAX_VALUE))).addContainerGap()));
        // Gives the New, Remove, Refresh and Save buttons the same width. Close keeps its own,
        // stretchable size.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{btnRefresh, btnNew, btnRemove, btnSave});

        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(scrollPane, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(txtStatus, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblSearch).addComponent(cmbSearchField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(txtSearch, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addGap(13, 13, 13).addComponent(pnlAccountData, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(cmbLedgerAccount, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(lblLedgerAccount)).addGap(18, 18, 18).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(btnClose, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(btnSave, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(btnRefresh, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(btnRemove).addComponent(btnNew, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap(16, Short.MAX_VALUE)));

        // Activates every binding added above. Until this call, the fields do not follow the table
        // selection.
        bindingGroup.bind();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Reruns the stored account query through the dao and swaps the list contents in place. This
     * drops unsaved new rows from view and ignores the current search text. saveAccount calls it
     * with a null event, which is harmless because the event is never read.
     */
    private void refresh(ActionEvent evt) {
        if (!super.canProceed()) {
            return;
        }

        Collection data = dao.runQuery(queryAccounts);
		accounts.clear();
		accounts.addAll(data);
        super.setModified(false);
        txtStatus.setText("Para cadastrar clique em 'Novo', para excluir, selecione o item e clique 'Remover'.");
    }

    /**
     * Maps the selected view row to its model index and passes that entity to dao.remove(). It
     * then drops the entity from the list so the row disappears at once. The status text tells the
     * user to Save to make the removal final, or Refresh to cancel it.
     */
    private void removeAccount(ActionEvent evt) {
        if (!super.canProceed()) {
            return;
        }

        CadastroConta entity = accounts.get(accountTable.convertRowIndexToModel(accountTable.getSelectedRow()));
        dao.setEntity(entity);
        dao.remove();
        accounts.remove(entity);
        super.setModified(true);
        txtStatus.setText("Clique em 'Salvar' para efetivar a exclusão, ou clique em 'Atualizar' para cancelar.");

    }

    /**
     * Persists a blank account and appends it to the model list. The last model index is converted
     * to a view index because the sorter may show the row elsewhere. For example, with 10 accounts
     * the new one is model row 10, but under an ascending title sort it may appear as view row 0.
     * Selecting it points the bound fields at the new entity.
     */
    private void newAccount(ActionEvent evt) {
        if (!canProceed()) {
            return;
        }

        dao.setEntity(new CadastroConta());
        dao.persist();
        accounts.add(dao.getEntity());
        int row = accountTable.convertRowIndexToView(accounts.size() - 1);
        accountTable.setRowSelectionInterval(row, row);
        accountTable.scrollRectToVisible(accountTable.getCellRect(row, 0, true));
        super.setModified(true);
        txtStatus.setText("Preencha os campos e clique em 'Salvar'. Para cancelar, clique em 'Atualizar'.");

    }

    /**
     * Acts on the dao's current entity. When that entity is null, as after the selection listener
     * clears it, the selected row's account is used instead.
     */
    private void saveAccount(ActionEvent event) {
        try {
            if (dao.getEntity() == null) {
                CadastroConta conta = accounts.get(accountTable.convertRowIndexToModel(accountTable.getSelectedRow()));
                dao.setEntity(conta);
            }

            // the cash account always keeps its fixed description, numbers, bank and type
            if (cashAccount == true) {
                // The cash account's title, agency and account number are overwritten with fixed
                // values. The bank with number 000 and the account type with number 1 are then
                // looked up and assigned. An exception from either lookup is caught here, which
                // leaves that assignment and any later one undone while the text values stay set.
                dao.getEntity().setDescricao("Caixa");
                dao.getEntity().setNumeroAgencia("000000");
                dao.getEntity().setNumeroConta("000000000000");
                try {

                    CodigoBanco singleResult = (CodigoBanco) dao.getEntityManager().createQuery("From CodigoBanco where numero = '000'").getSingleResult();
                    dao.getEntity().setCodigoBanco(singleResult);
                    TipoContaBancaria singleResult1 = (TipoContaBancaria) dao.getEntityManager().createQuery("From TipoContaBancaria where numero = 1").getSingleResult();

                    dao.getEntity().setTipoContaBancaria(singleResult1);


                } catch (Exception ex) {
                }



            }

            // validate() returns null when the entity is acceptable. Otherwise its message is
            // shown and the method returns before any commit, leaving the edits in place for the
            // user to correct.
            String message = dao.validate();
            if (message != null) {
                JOptionPane.showMessageDialog(this, message, "Dados incorretos", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // setModified(false) runs before refresh, which first consults canProceed(). The
            // reload then shows the data as saved.
            dao.commit();
            super.setModified(false);
            refresh((ActionEvent) null);
            txtStatus.setText("Transação concluída com sucesso.");

        } catch (RollbackException ex) {
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", ex);
            errorReporter.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", ex);
            mergeAccounts();
            super.setModified(false);
            refresh((ActionEvent) null);
            txtStatus.setText("Não foi possível efetivar operação.");

        } catch (PersistenceException ex) {
            // The duplicate-record warning appears only when the cause's class is exactly
            // Hibernate's ConstraintViolationException. Any other cause is only logged and
            // reported.
            if (ex.getCause().getClass().equals(ConstraintViolationException.class)) {
                JOptionPane.showMessageDialog(this, "Atenção! Você está duplicando um registro já cadastrado.", "Duplicação não permitida...", JOptionPane.ERROR_MESSAGE);
            }
            super.setModified(false);
            refresh((ActionEvent) null);
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", ex);
            errorReporter.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", ex);
            txtStatus.setText("Não foi possível efetivar operação.");
        } catch (Exception ex) {
            super.setModified(false);
            refresh((ActionEvent) null);
            logger.error(getClass().getName() + " - metodo jBtSalvarActionPerformed", ex);
            errorReporter.report(getClass().getName() + " - metodo jBtSalvarActionPerformed", ex);
            txtStatus.setText("Não foi possível efetivar operação.");
        }
    }

    /**
     * Begins a fresh transaction and merges each listed account into the entity manager. Under
     * JPA, merge returns the managed copy rather than its argument, so the list is rebuilt from
     * those returned copies. The bound table then refers to managed instances.
     */
    private void mergeAccounts() {
        dao.getEntityManager().getTransaction().begin();
        List<CadastroConta> merged = new ArrayList<CadastroConta>(accounts.size());
        for (CadastroConta entity : accounts) {
            merged.add(dao.getEntityManager().merge(entity));
        }
        accounts.clear();
        accounts.addAll(merged);

    }

    /**
     * The dialog closes only when canProceed() agrees. The static instance is cleared before the
     * base class closes the window.
     */
    private void closeWindow(ActionEvent evt) {
        if (super.canProceed()) {
            instance = null;
            super.closeWindow();
		}
    }

    /**
     * Text that is empty or only whitespace adds no where clause, so every account is listed.
     * Otherwise the raw, untrimmed text plus % becomes a prefix match. For example, typing 12
     * searches for 12%, which matches 12345 but not 0123. The text is bound as a named parameter,
     * not joined into the JPQL string.
     */
    private void filterAccounts(KeyEvent event) {

        String filter = "";
        if (!txtSearch.getText().trim().equals("")) {
            if (cmbSearchField.getSelectedIndex() == 0) {
                filter = "where g.numeroConta like :filter ";
            } else if (cmbSearchField.getSelectedIndex() == 1) {
                filter = "where g.descricao like :filter ";
            }
        }
        // Uses the same fetch joins and ordering as queryAccounts, so filtered rows carry the same
        // associations and sort order as a full refresh.
        Query query = dao.getEntityManager().createQuery("SELECT g FROM CadastroConta g inner join fetch g.codigoBanco left join fetch g.elencoConta inner join fetch g.tipoContaBancaria " + filter + "order by g.descricao");
        if (!filter.isEmpty()) {
            query.setParameter("filter", txtSearch.getText() + "%");
        }
        List resultList = query.getResultList();
        accounts.clear();
        accounts.addAll(resultList);
    }

    /**
     * Column indices 0 to 3 follow the order of the column bindings: Código, title, agency and
     * number. The renderer is then set on every model column.
     */
    private void configureColumns() {
        accountTable.getColumnModel().getColumn(0).setPreferredWidth(50);
        accountTable.getColumnModel().getColumn(1).setPreferredWidth(200);
        accountTable.getColumnModel().getColumn(2).setPreferredWidth(100);
        accountTable.getColumnModel().getColumn(3).setPreferredWidth(100);
        MergeCellRenderer renderer = new MergeCellRenderer();
        for (int i = 0; i < accountTable.getModel().getColumnCount(); i++) {
            accountTable.getColumnModel().getColumn(i).setCellRenderer(renderer);
        }
    }

    /**
     * Adjusting events during a drag are skipped, so each selection is handled once. An empty
     * selection leaves the cash flag and the dao's entity as they were.
     */
    public void addSelectionListener() {

        ListSelectionModel rowSM = accountTable.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (e.getValueIsAdjusting()) {
                    return;
                }

                ListSelectionModel lsm = (ListSelectionModel) e.getSource();
                if (!lsm.isSelectionEmpty()) {
                    CadastroConta entity = accounts.get(accountTable.convertRowIndexToModel(accountTable.getSelectedRow()));

                    if (entity != null && entity.getNumeroConta() != null) {
                        // The match must be exact, so 000000000000 sets the flag while a shorter
                        // string of zeros such as 0 does not. This is the same value saveAccount
                        // writes for the cash account.
                        cashAccount = entity.getNumeroConta().equals("000000000000");
                    } else {
                        cashAccount = false;
                    }
                    setModified(false);
                    // getValueAt takes view coordinates. Column 0 stays Código because column
                    // reordering is turned off. When the selected account already has a code, the
                    // dao's entity is cleared so that save falls back to the selected row. A row
                    // whose code is still null keeps the entity that newAccount set.
                    Integer codigo = (Integer) accountTable.getValueAt(accountTable.getSelectedRow(), 0);
                    if (codigo != null) {
                        dao.setEntity((CadastroConta) null);
                    }
                }
            }
        });
    }
}
