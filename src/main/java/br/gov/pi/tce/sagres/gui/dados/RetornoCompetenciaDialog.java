/*
 * Presents a dialog with three maintenance actions on the current period (month and year) of the
 * static MainFrame.unidadeGestora: delete imported data, return to an earlier period authorized by
 * a key file, or recalculate balances. The constructor opens a transaction on the persistence
 * manager's EntityManager. The delete helpers write through that transaction without committing,
 * so each action's changes succeed or roll back together. Each successful action commits and
 * immediately begins a new transaction, so one stays open between actions. The selected index of
 * the option combo decides which input rows are visible and which branch the Execute button runs.
 */
package br.gov.pi.tce.sagres.gui.dados;

import br.gov.pi.tce.sagres.persistence.RetornoCompetenciaManager;
import br.gov.pi.tce.sagres.chave.ChaveManager;
import br.gov.pi.tce.sagres.chave.IChave;
import br.gov.pi.tce.sagres.entity.v2012.CadastroConta;
import br.gov.pi.tce.sagres.entity.v2012.ClasseImportacao;
import br.gov.pi.tce.sagres.entity.v2012.Cvd;
import br.gov.pi.tce.sagres.entity.v2012.ElencoConta;
import br.gov.pi.tce.sagres.entity.v2012.Fornecedor;
import br.gov.pi.tce.sagres.exportacao.SaldoGenerator;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseCrudDialog;
import br.gov.pi.tce.sagres.utils.ChaveFileFilter;
import br.gov.pi.tce.sagres.utils.ErrorReporter;
import br.gov.pi.tce.sagres.utilssagres.UtilsSagres;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipException;

import javax.persistence.EntityManager;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/**
 * Only the options whose index is 1, 2 or 3 do any work. Every database change goes through
 * persistenceManager's single EntityManager and its open transaction.
 */
public class RetornoCompetenciaDialog extends BaseCrudDialog {
	
	/**
	 * Its EntityManager is shared by all queries, deletes and the SaldoGenerator here. Its
	 * transaction is expected to be active whenever an action starts, which is why every commit is
	 * followed by begin.
	 */
	RetornoCompetenciaManager persistenceManager = new RetornoCompetenciaManager();
	
	private org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(ManutencaoPanel.class);
	
	private ErrorReporter logFile = new ErrorReporter(MainFrame.unidadeGestora.getDescricao());
			
	/**
	 * Points at the most recently constructed dialog. It is cleared only when close() is allowed
	 * to proceed.
	 */
	public static RetornoCompetenciaDialog instance = null;
	
	/**
	 * Used after a successful period return to refresh the period text shown by the main window.
	 */
	private MainFrame parentWindow;
	
    /**
     * The components are built before super.init so that they exist when the base class receives
     * them. The transaction is begun before the manager is handed over, so the base class and
     * every action start inside an open transaction.
     */
    public RetornoCompetenciaDialog(JDialog parent, MainFrame main) {
        super(MainFrame.unidadeGestora.getMesReferencia(), MainFrame.unidadeGestora.getAnoReferencia());
        initComponents();
        persistenceManager.getEntityManager().getTransaction().begin();
        RetornoCompetenciaDialog.instance = this;
        this.parentWindow = main;
        super.init(parent, persistenceManager);
        initialize();
        // Index -1 matches none of the options, so the key row and the month row both start
        // hidden.
        updateFieldVisibility(-1);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
	private void initComponents() {
		GroupLayout jDialog1Layout;
        logoLabel = new JLabel();
        optionsPanel = new JPanel();
        optionComboBox = new JComboBox();
        executeButton = new JButton();
        closeButton = new JButton();
        keyLabel = new JLabel();
        keyField = new JTextField();
        searchButton = new JButton();
        monthLabel = new JLabel();
        monthComboBox = new JComboBox();

        logoLabel.setIcon(new ImageIcon(getClass().getResource("/img/dbEngineKevora.png")));

        optionsPanel.setBorder(BorderFactory.createTitledBorder("Selecione a opção desejada"));

        // The item indices are meaningful: 0 is the "..." prompt, 1 deletes imports, 2 returns the
        // period and 3 recalculates balances. These same numbers are tested in
        // executeSelectedOption and updateFieldVisibility, so reordering the items changes which
        // action runs.
        optionComboBox.setModel(new DefaultComboBoxModel(new String[] { "...", "Excluir dados Importados", "Retornar a Competência Anterior",
        		"Recalcular Saldos"}));
        // Each selection change re-evaluates which input rows are visible for the newly chosen
        // index.
        optionComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onOptionChanged(evt);
            }
        });

        executeButton.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png")));
        executeButton.setText("<html>Executar - <u>F5</u></html>");
        executeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                executeSelectedOption(evt);
            }
        });

        closeButton.setIcon(new ImageIcon(getClass().getResource("/img/sair.png")));
        closeButton.setText("<html>Fechar - <u>F4</u></html>");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
            	close(evt);
            }
        });

        keyLabel.setText("Chave para retorno:");

        // The path can only be filled by chooseKeyFile, never typed in, so lerChave always reads
        // whatever the file chooser last returned (empty until a file is picked).
        keyField.setEditable(false);
        keyField.setEnabled(false);

        searchButton.setIcon(new ImageIcon(getClass().getResource("/img/buscar.png")));
        searchButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chooseKeyFile(evt);
            }
        });

        monthLabel.setText("Mês para o cálculo:");

        // Index 1 recalculates all months and index 2 only the current month. Index 0 is rejected
        // when Execute runs.
        monthComboBox.setModel(new DefaultComboBoxModel<Object>(new String[] { "...", "Todos os Meses", "Somente o Mês Atual" }));

        // The option combo, the key row, the month row and the button row are stacked vertically.
        // The gap above the buttons grows, so the buttons stay at the bottom.
        GroupLayout jPanel1Layout = new GroupLayout(optionsPanel);
        optionsPanel.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(optionComboBox, 0, 483, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addComponent(executeButton, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(closeButton, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(keyLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(keyField, GroupLayout.DEFAULT_SIZE, 281, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(searchButton))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(monthLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(monthComboBox, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(optionComboBox, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(keyLabel)
                        .addComponent(keyField, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                    .addComponent(searchButton))
                .addGap(15, 15, 15)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(monthLabel)
                    .addComponent(monthComboBox, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 44, Short.MAX_VALUE)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(closeButton, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(executeButton, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jDialog1Layout = new GroupLayout(this);
        this.setLayout(jDialog1Layout);
        jDialog1Layout.setHorizontalGroup(jDialog1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jDialog1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(logoLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(optionsPanel, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE)
                .addContainerGap())
        );
        jDialog1Layout.setVerticalGroup(jDialog1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jDialog1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jDialog1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(logoLabel, GroupLayout.Alignment.LEADING, -1, 232, Short.MAX_VALUE)
                    .addComponent(optionsPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE))
                .addContainerGap())
        );
    }
    
    /**
     * The dialog closes only if the base class's canProceed() returns true. Only then is the
     * static instance cleared.
     */
    private void close(ActionEvent evt){
    	if(canProceed()){
    	  instance = null;
    	  closeWindow();
    	}
    }

    /**
     * Dispatches on the option index. The button is disabled for the whole run to block a second
     * click while a long action is in progress, and it is re-enabled on every path that returns.
     */
    private void executeSelectedOption(ActionEvent evt) {
		
        executeButton.setEnabled(false);

        if (optionComboBox.getSelectedIndex() == 1) {
            excluirImportacoes();
        } else if (optionComboBox.getSelectedIndex() == 2) {
            retornoDeCompetencia();
            
        } else if (optionComboBox.getSelectedIndex() == 3) {
        	
        	// This confirmation appears only for balance recalculation. "Sim" is choice 0. Closing
        	// the dialog yields -1, which skips the work just like answering "Não".
        	String[] opcoes = { "Sim", "Não" };
    		int resp = -1;

    		resp = JOptionPane.showOptionDialog(null,
    				"Este procedimento levará alguns minutos para ser concluído.\n"
    						+ "Deseja continuar com o processo?", "Atenção!!!",
    				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
    				null, opcoes, "Sim");

            if(resp ==  0){
            	
	        	try{
	        		
	        		// The generator receives the same EntityManager, so it works inside the
	        		// transaction already open for this dialog.
	        		EntityManager entityManager = persistenceManager.getEntityManager();
	        		
	        		SaldoGenerator geraSaldoAnterior = new SaldoGenerator(entityManager);
	        		
	        		// For example, with the current period 05/2012, index 1 calls
	        		// generateAllMonths(5, 2012) and index 2 calls generateCurrentMonth(5, 2012).
	        		if(monthComboBox.getSelectedIndex() == 1){
	        			geraSaldoAnterior.generateAllMonths(MainFrame.unidadeGestora.getMesReferencia(), MainFrame.unidadeGestora.getAnoReferencia());
	        		}
	        		else if(monthComboBox.getSelectedIndex() == 2){
	        			geraSaldoAnterior.generateCurrentMonth(MainFrame.unidadeGestora.getMesReferencia(), MainFrame.unidadeGestora.getAnoReferencia());
	        		}
	        		else{
	        			// This early return skips the re-enable at the end of the method, so the
	        			// button is re-enabled here before returning.
	        			JOptionPane.showMessageDialog(this, "É obrigatório informar o mês de calculo do saldo!", "Atenção", JOptionPane.INFORMATION_MESSAGE);
	    	            monthComboBox.requestFocus();
	    	            executeButton.setEnabled(true);
	    	            return;
	        		}
	        		
	             	JOptionPane.showMessageDialog(this, "Processo concluído com sucesso!", "Sucesso...",
	                        JOptionPane.INFORMATION_MESSAGE);
	        	}catch (Exception ex){
	        		// Any exception from the generator is reported and logged. Nothing is rolled
	        		// back here.
	        		JOptionPane.showMessageDialog(this, "Processo não concluído com sucesso!!!", "Erro!!",
	                        JOptionPane.INFORMATION_MESSAGE);
	        		logger.error(this.getClass().getName() + " - metodo Recalcular Saldos Mensais", ex);
	        	}
            }
            
    	} else {
            // Reached for index 0, "...".
            JOptionPane.showMessageDialog(this, "Selecione uma das opções válidas.",
                    "Opção inválida...", JOptionPane.ERROR_MESSAGE);
        } 
        executeButton.setEnabled(true);
            
    }

    /**
     * Restricts the chooser to ".dat" files with single selection. Cancelling leaves the previous
     * path in keyField unchanged.
     */
    private void chooseKeyFile(ActionEvent evt) {
        JFileChooser chooser = new JFileChooser();
        ChaveFileFilter filter = new ChaveFileFilter();

        filter.addExtension("dat");
        filter.setDescription("Arquivos de chave de validação");
        chooser.setApproveButtonText("Escolher");
        chooser.setFileFilter(filter);
        chooser.setMultiSelectionEnabled(false);

        int result = chooser.showOpenDialog(this);
        
        if (result == JFileChooser.APPROVE_OPTION) {
            keyField.setText(chooser.getSelectedFile().getPath());
        }
    }

    private void onOptionChanged(ActionEvent evt) {

        updateFieldVisibility(optionComboBox.getSelectedIndex());
    }

    /**
     * Index 2 shows only the key row and index 3 shows only the month row. Any other index,
     * including 0 and the initial -1, hides both rows.
     */
    private void updateFieldVisibility(int opcao) {
    	
        keyLabel.setVisible(opcao == 2);
        keyField.setVisible(opcao == 2);
        searchButton.setVisible(opcao == 2);
        
        monthLabel.setVisible(opcao == 3);
        monthComboBox.setVisible(opcao == 3);
    }
    
    /**
     * The current period counts as closed when at least one Cvd row exists for its month and year.
     * The query is built by concatenating both values into the JPQL text.
     */
    @SuppressWarnings("unchecked")
	private boolean isCompetenciaEncerrada() {
    	List<Cvd> lista = persistenceManager.getEntityManager().createQuery("From Cvd where mesReferencia = " +
    	     MainFrame.unidadeGestora.getMesReferencia() + " and anoReferencia = " + MainFrame.unidadeGestora.getAnoReferencia()).getResultList();
    	return lista != null && lista.size() != 0; 
    }

	/**
	 * The current month's imported rows are deleted in this order: balance cleanup, then the
	 * per-class deletes. All of it commits in one step at the end, or rolls back on any exception
	 * inside the try.
	 */
	private void excluirImportacoes() {
        // A closed period blocks deletion before the user is even asked to confirm.
        if (isCompetenciaEncerrada()) {
            JOptionPane.showMessageDialog(this,
                    "Atenção! Esta competência já foi encerrada, e a importação não pode ser excluída.",
                    "Operação ilegal...", JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        // Any answer other than 0 aborts before anything is changed.
        if (UtilsSagres.perguntar(this, "Tem certeza que deseja excluir todos os registros que foram importados dos arquivos intermediários?", "Excluir dados...") != 0) {
            return;
        }
        
        // Neither call commits on its own. A later failure in the loop therefore rolls back the
        // per-entity deletes together with the cleared links and the removed balances.
        clearElencoContas(MainFrame.unidadeGestora.getMesReferencia(), null);
        // The same month is passed as both start and end, so only the current month's balances are
        // removed, or months 0 and 1 when the current month is 1.
        deleteSaldos(MainFrame.unidadeGestora.getMesReferencia(), MainFrame.unidadeGestora.getMesReferencia(), MainFrame.unidadeGestora.getAnoReferencia());
        
    	// Only classes flagged 'S' are processed, in descending ordemImportacao, that is, the
    	// reverse of their import order.
    	@SuppressWarnings({ "unchecked"})        	
		List<ClasseImportacao> list = persistenceManager.
				getEntityManager().createQuery("From ClasseImportacao where indicadorImportacao = 'S' order by ordemImportacao desc").getResultList();
        
        // The current class name is kept outside the loop so the error message can name the table
        // whose deletion failed.
        String nomeClasse = "";

        try {
        	
       	   for (ClasseImportacao ci : list) {
       	        
                nomeClasse = ci.getNome();
                
                String condicao = "";
                // The stored name must match an entity class in the v2012 package. Otherwise
                // ClassNotFoundException is thrown and lands in the catch below, which rolls back
                // every delete made so far.
                Class<?> classe = Class.forName("br.gov.pi.tce.sagres.entity.v2012." + ci.getNome());

                // Fornecedor rows with this cpfCnpj and CadastroConta rows with this numeroConta
                // are kept. Every other class is deleted without an extra filter.
                if (classe.equals(Fornecedor.class)) {
                    condicao = " and cpfCnpj not in ('00000000000000') ";
                } else if (classe.equals(CadastroConta.class)) {
                	condicao = " and numeroConta <> '000000000000' ";
                }
                
                // Start and end month are both the current month, so the range becomes "between m
                // and m".
                deleteEntityData(ci.getNome(), MainFrame.unidadeGestora.getMesReferencia(), MainFrame.unidadeGestora.getMesReferencia(), MainFrame.unidadeGestora.getAnoReferencia(), condicao);
            }

            // A new transaction is begun right after the commit to keep the dialog's invariant
            // that one is always open.
            persistenceManager.getEntityManager().getTransaction().commit();
            persistenceManager.getEntityManager().getTransaction().begin();

            JOptionPane.showMessageDialog(this, "Arquivos excluídos com sucesso.",
                "Sucesso...", JOptionPane.INFORMATION_MESSAGE);
            
        } catch (Exception e) {
        	JOptionPane
                .showMessageDialog(
                    this,
                    "Não foi possível excluir os dados da tabela relativa aos dados de '"
                        + nomeClasse + "'. ",
                    "Erro ao excluir arquivos...", JOptionPane.ERROR_MESSAGE);

            // The rollback discards the cleared links, the balance deletes and every class already
            // deleted in this run.
            persistenceManager.getEntityManager().getTransaction().rollback();

            logger.error(this.getClass().getName() + " - metodo excluirImportacoes", e);

            e.printStackTrace();
            
            return;
        } finally {
            // Runs after both success and the catch's return. Whenever the transaction was ended
            // it is reopened, so later actions find an active transaction.
            if (!persistenceManager.getEntityManager().getTransaction().isActive()) {
                persistenceManager.getEntityManager().getTransaction().begin();
            }
        }
    }
    
    /**
     * Builds a JPQL bulk delete for one entity in an inclusive month range. The condition is
     * appended verbatim, so it must be empty or begin with " and ". The delete joins the caller's
     * transaction and is not committed here.
     */
    private void deleteEntityData(String nomeEntidade, Short mesInicial, Short mesFinal, Short ano, String condicao) throws Exception {
        
        persistenceManager.getEntityManager().createQuery(
            	"delete from " + nomeEntidade + " where anoReferencia = " + ano + " and mesReferencia between " + mesInicial + " and " + mesFinal + condicao).executeUpdate();
    }
    
    /**
     * Removes analytic balances for the range first, then each listed class's rows for the same
     * range, all in the caller's transaction. A missing entity class is logged and rethrown as a
     * plain Exception. Any other failure propagates unchanged.
     */
    private void deleteImportedData(List<ClasseImportacao> list, Short mesInicial, Short mesFinal, Short ano) throws Exception, SQLException {
        
    	persistenceManager.getEntityManager().createQuery("delete from SaldoContabilAnalitico where anoReferencia = " + ano + " and mesReferencia between " + mesInicial + " and " + mesFinal).executeUpdate();
    	
        for (ClasseImportacao ci : list) {

            try {
            	
            	String condicao = "";
            	// Compared with excluirImportacoes, this list of exclusions also keeps ElencoConta
            	// rows with the listed numeroContaContabil.
            	Class<?> classe = Class.forName("br.gov.pi.tce.sagres.entity.v2012." + ci.getNome());
            	
                if (classe.equals(Fornecedor.class)) {
                    condicao = " and cpfCnpj <> '00000000000000' ";
                } else if (classe.equals(ElencoConta.class)) {
                	condicao = " and numeroContaContabil <> '11101001000000' ";
                } else if(classe.equals(CadastroConta.class)){
                	condicao = " and numeroConta <> '000000000000' ";
                }
                                
                String sqlDelete = "delete from " + ci.getNome() + " where anoReferencia = " + ano + " and mesReferencia between " + mesInicial + " and " + mesFinal + condicao;
                
                persistenceManager.getEntityManager().createQuery(sqlDelete).executeUpdate();
                
            } catch (ClassNotFoundException e) {
            	logger.error("Erro ao apagar os dados da classe " + ci.getNome(), e);
                throw new Exception("Não foi possível encontrar uma das classes.\n" + e.getMessage());
            }
        }
                
    }
    
    /**
     * Removes Cvd rows from mesInicial through mesFinal inclusive. Those rows are what
     * isCompetenciaEncerrada checks, so the affected months no longer count as closed.
     */
    private void deleteCvd(Short mesInicial, Short mesFinal, Short ano) throws Exception, SQLException {
        String sqlDelete = "delete from Cvd where anoReferencia = " + ano + " and mesReferencia between " + mesInicial + " and " + mesFinal;        
        persistenceManager.getEntityManager().createQuery(sqlDelete).executeUpdate();
    }
    
   

    /**
     * Reads and validates the key, asks for confirmation, runs CompetenciaRestore, and then
     * deletes from the return month through the current month. After that it moves the unit's
     * reference month back and commits everything at once. For example, in 05/2012 with a return
     * month of "03", Cvd, balances and imported rows for months 3 to 5 are deleted and the period
     * becomes 3/2012.
     */
    private void retornoDeCompetencia() {
        try {

            // lerChave can throw before any database work starts. Those exceptions are handled by
            // the specific catch blocks below.
            IChave chave = lerChave();

        	String ano = chave.getAno();
        	String mesCompetencia = chave.getMesCompetencia();
            String mesRetorno = chave.getMesRetorno();
            
            // validarChave shows its own message on failure, so this only needs to return.
            if (!validarChave(chave)) {
                return;
            }
            
            if (UtilsSagres.perguntar(this, "Tem certeza que deseja retornar para a competência de "+ mesRetorno + "/" + ano + ".\nTodos os registros entre a " + 
            		"competência de " + MainFrame.unidadeGestora.getMesReferencia() + "/" + MainFrame.unidadeGestora.getAnoReferencia() + " até a competência atual serão excluídos. Continuar?", "Excluir dados...") != 0) {
                return;
            }
            
            try {
    			// A failure here is only shown to the user. The deletes that follow still run.
    			CompetenciaRestore.execute();
    		} catch (Exception ex) {
    			JOptionPane.showMessageDialog(this, ex.getMessage());
    		}
            // The Cvd range runs from the key's return month up to the current reference month,
            // inclusive.
            deleteCvd(Short.valueOf((Short.parseShort(chave.getMesRetorno()))), MainFrame.unidadeGestora.getMesReferencia(), MainFrame.unidadeGestora.getAnoReferencia());
            // A link is cleared only when the key's return month is "01".
            clearElencoContas(MainFrame.unidadeGestora.getMesReferencia(), mesRetorno);
            // If the return month is 1, deleteSaldos widens its range to start at 0.
            deleteSaldos(Integer.parseInt(chave.getMesRetorno()), MainFrame.unidadeGestora.getMesReferencia(), MainFrame.unidadeGestora.getAnoReferencia());
            deleteImportedData(persistenceManager.getEntityManager().createQuery("From ClasseImportacao where indicadorImportacao = 'S' order by ordemImportacao desc").getResultList(),
            		 Short.valueOf((Short.parseShort(chave.getMesRetorno()))), MainFrame.unidadeGestora.getMesReferencia(), MainFrame.unidadeGestora.getAnoReferencia());
            
            // merge returns the managed copy, which is stored back into the static. That way the
            // month change on the next line is tracked and written by the commit below.
            MainFrame.unidadeGestora = persistenceManager.getEntityManager().merge(MainFrame.unidadeGestora);
            MainFrame.unidadeGestora.setMesReferencia(Short.parseShort(chave.getMesRetorno().trim()));

    		logger.warn("#                                              ");
    		logger.warn("# Estorno de Competência concluido com sucesso.");
    		logger.warn("#                                              ");
    		logger.warn("# Mês Origem:" + mesCompetencia + " Ano: " + ano + " Mês Destino: " + mesRetorno);
    		logger.warn("# Data/Hora: " + new Date() + " Codigo UG: " + MainFrame.unidadeGestora.getCodigoUG());
    		logger.warn("#                                               ");
			
	        // The single commit makes all the deletes and the month change durable together.
	        persistenceManager.getEntityManager().getTransaction().commit();
	        persistenceManager.getEntityManager().getTransaction().begin();

            // Short values print without a leading zero, so a return to March 2012 shows "3/2012".
            parentWindow.getTxtCompetencia().setText(
                MainFrame.unidadeGestora.getMesReferencia() + "/" + MainFrame.unidadeGestora.getAnoReferencia());

            JOptionPane.showMessageDialog(this, "Arquivos excluídos com sucesso.",
                "Sucesso...", JOptionPane.INFORMATION_MESSAGE);
            
        } catch (FileNotFoundException e) {
        	
        	logger.error(this.getClass().getName() + " - metodo retornoDeCompetencia", e);
        	
            JOptionPane.showMessageDialog(this,
                    "Atenção! Não foi possível encontrar o arquivo da chave de importação.",
                    "Chave não encontrada...", JOptionPane.ERROR_MESSAGE);
            
        } catch (ZipException e) {
        	logger.error(this.getClass().getName() + " - metodo retornoDeCompetencia", e);
            JOptionPane.showMessageDialog(this,
                    "Atenção! Não foi possível realizar o backup antes de iniciar o retorno de competência.\nVerifique se há espaço em disco para a realização do backup.",
                    "Erro ao realizar o backup...", JOptionPane.ERROR_MESSAGE);
        } catch (IOException e) {
        	logger.error(this.getClass().getName() + " - metodo retornoDeCompetencia", e);
            JOptionPane.showMessageDialog(this,
                    "Atenção! Não foi possível realizar o backup antes de iniciar o retorno de competência.\nVerifique se há espaço em disco para a realização do backup.",
                    "Erro ao realizar o backup...", JOptionPane.ERROR_MESSAGE);
        } catch (Exception e) {
            // Any other failure, including an unparsable month in the key, rolls back every
            // pending delete and begins a fresh transaction.
            if (persistenceManager.getEntityManager().getTransaction().isActive()) {
                persistenceManager.getEntityManager().getTransaction().rollback();
            }
            persistenceManager.getEntityManager().getTransaction().begin();
            e.printStackTrace();
            logger.error(this.getClass().getName() + " - metodo retornoDeCompetencia", e);
            JOptionPane.showMessageDialog(this,
                    "Atenção! Não foi possível realizar o retorno de competência.\nVerifique se a chave é válida. Ele pode estar corrompida.",
                    "Erro ao retornar competência...", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Runs checks in order and stops at the first failure, showing its own message. The key must
     * be for the current unit, have type "02", match the current year and month, not be month
     * "01", and name a return month earlier than the key's month.
     */
    private boolean validarChave(IChave chave) {

    	if (!chave.getUg().equals(MainFrame.unidadeGestora.getCodigoUG())) {
            JOptionPane.showMessageDialog(this,
                    "Atenção! A chave informada não se refere à Unidade Gestora atual.",
                    "Chave inválida...", JOptionPane.ERROR_MESSAGE);
            return false;
        }
    	
    	if(!chave.getTipoChave().trim().equals("02")){
    		 JOptionPane.showMessageDialog(this,
                     "Atenção! O Tipo da chave é inválido para esta operação.",
                     "Tipo de chave inválido...", JOptionPane.ERROR_MESSAGE);
             return false;	
    	}

        // A non-numeric month throws NumberFormatException. The exception reaches
        // retornoDeCompetencia's general catch, which rolls back.
        int mesAtual = Integer.parseInt(chave.getMesCompetencia().trim());

        // For example, in period 05/2012, a key with year "2012" and month "05" passes, while
        // month "04" is rejected.
        if (!chave.getAno().trim().equals(String.valueOf(MainFrame.unidadeGestora.getAnoReferencia())) 
        		|| mesAtual != MainFrame.unidadeGestora.getMesReferencia()) {
            JOptionPane.showMessageDialog(this,
                    "Atenção! A competência atual não confere com a competência autorizada na chave.",
                    "Competência inválida...", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        if (chave.getMesCompetencia().trim().equals("01")) {
            JOptionPane.showMessageDialog(this,
                "Atenção! Não existe competência anterior a 01/" + MainFrame.unidadeGestora.getAnoReferencia() + ".",
                "Procedimento cancelado...", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        
        // With key month "05", a return month of "03" passes, but "05" or "07" is rejected because
        // the destination must be strictly earlier.
        if (Integer.parseInt(chave.getMesCompetencia().trim()) <= Integer.parseInt(chave.getMesRetorno().trim())) {
            JOptionPane.showMessageDialog(this,
                "Atenção! O mês de destino deve ser menor que o mês atual.",
                "Procedimento cancelado...", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return true;
    }

    /**
     * Decodes the file whose path is in keyField through ChaveManager. Its exceptions are left to
     * the caller's catch blocks.
     */
    private IChave lerChave() throws FileNotFoundException, IOException, Exception {

        String nomeArquivo = keyField.getText();
        ChaveManager chaveManager = new ChaveManager();

        return chaveManager.decArquivo(nomeArquivo);
    }

    /**
     * Deletes analytic balances in two passes: rows whose own month falls in the range, and rows
     * linked to an ElencoConta whose month falls in the range.
     */
    private void deleteSaldos(int mesInicial, int mesFinal, int ano) {

        // JPQL bulk deletes need an active transaction, so one is begun if none is open.
        if (!persistenceManager.getEntityManager().getTransaction().isActive()) {
            persistenceManager.getEntityManager().getTransaction().begin();
        }
        
        // A start of 1 becomes 0. For example, (1, 3, 2012) deletes months 0 through 3, while any
        // other start is used unchanged.
        if(mesInicial == 1){
			mesInicial--;			
		}

        persistenceManager.getEntityManager().createQuery(
            "delete from SaldoContabilAnalitico "
            + "where anoReferencia = " + ano
            + " and mesReferencia between " + mesInicial + " and " + mesFinal)
            .executeUpdate();
        
        // This pass can also remove balances dated outside the range, because it filters on the
        // linked ElencoConta's month rather than the balance's own.
        persistenceManager.getEntityManager().createQuery(
        		"delete from SaldoContabilAnalitico s " + 
        		" where s.elencoConta.idElencoContas in ( select e.idElencoContas from ElencoConta e where e.anoReferencia = " + ano + " and e.mesReferencia between "          				
        		+ mesInicial + " and " + mesFinal + ") ")
                .executeUpdate();

        // The deletes stay pending in the shared transaction and are committed by the caller.
    }

    /**
     * Does work only in the first month. With mesRetorno null it runs only when mes is 1. With a
     * mesRetorno given it runs only when that value trims to "01", so " 01" runs and "03" returns
     * early.
     */
    private void clearElencoContas(Short mes, String mesRetorno) {

    	if (mesRetorno == null && !(new Short("1").equals(mes))) {
            return;
        }

        if ((mesRetorno != null) && !mesRetorno.trim().equals("01")) {
            return;
        }

        // Opened so the entity changes below are tracked inside the shared transaction.
        if (!persistenceManager.getEntityManager().getTransaction().isActive()) {
            persistenceManager.getEntityManager().getTransaction().begin();
        }

        // Every CadastroConta with this exact numeroConta loses its ElencoConta link. The change
        // is written by the caller's commit.
        List<CadastroConta> contaList = persistenceManager.getEntityManager().createQuery(
                "From CadastroConta where numeroConta = '000000000000'").getResultList();

        for (CadastroConta cadastroConta : contaList) {
            cadastroConta.setElencoConta(null);
        }
    }

    /**
     * These are the Swing components created in initComponents and read by the action methods.
     * Their visibility is controlled by updateFieldVisibility.
     */
    private JButton closeButton;
    private JButton executeButton;
    private JComboBox monthComboBox;
    private JComboBox optionComboBox;
    private JButton searchButton;
    private JLabel logoLabel;
    private JLabel keyLabel;
    private JLabel monthLabel;
    private JPanel optionsPanel;
    private JTextField keyField;
}
