/*
 * Shows the import screen, where the user picks a folder and whether to skip records already
 * saved; importar then runs ImportadorTabelas inside one transaction of the panel's own
 * EntityManager. Before the run, montarListas loads every code table that an entity field marked
 * @CampoMapeamentoDireto refers to, keyed by its numero after converterChave, and passes these
 * maps to the importer. After the run, mostrarResultado fills the Classes, Erros and Log tabs from
 * the importer. The static instance and the EntityManager live only while the dialog is open.
 */
package br.gov.pi.tce.sagres.gui.dados;

import br.gov.pi.tce.sagres.annotation.CampoMapeamentoDireto;
import br.gov.pi.tce.sagres.annotation.ImportadorTabelas;
import br.gov.pi.tce.sagres.entity.v2012.ClasseImportacao;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.ErrorReporter;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.metamodel.EntityType;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

/**
 * Ler Arquivos Intermediários: imports, with ImportadorTabelas, the files of the current competência
 * from the chosen folder (by default &lt;codigoUG&gt;/Importar). The import runs in a transaction that is
 * committed only when it was not aborted; the lines with errors are left out and listed.
 */
public class ImportacaoDados extends JPanel {

    /**
     * Non-null only while this panel's dialog is open; windowClosed resets it and closes the
     * EntityManager.
     */
    public static ImportacaoDados instance = null;

    private JDialog dialog;

    /**
     * Shared by montarListas and the import, so the code-table entities placed in the maps are
     * managed by the same EntityManager the importer writes with.
     */
    private EntityManager entityManager = MainFrame.entityManagerFactory.createEntityManager();

    private ErrorReporter logFile = new ErrorReporter(MainFrame.unidadeGestora.getDescricao());

    public ImportacaoDados(JDialog dialog) {
        this.dialog = dialog;
        initComponents();
        // Default folder, resolved against the working directory.
        pastaField.setText(new File(MainFrame.unidadeGestora.getCodigoUG(), "Importar").getAbsolutePath());
        ImportacaoDados.instance = this;
        // windowClosed fires only once the dialog is disposed.
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent evt) {
                ImportacaoDados.instance = null;
                entityManager.close();
            }
        });
    }

    public JDialog getFrame() {
        return dialog;
    }

    /**
     * Builds the components and a GroupLayout with the folder row and chooser button, the
     * duplicates checkbox, tabs with a preferred size of 640 by 300 that grow with the window, and
     * right-aligned buttons.
     */
    private void initComponents() {
        pastaLabel = new JLabel();
        pastaField = new JTextField();
        pastaButton = new JButton();
        duplicadosCheckBox = new JCheckBox();
        abas = new JTabbedPane();
        classesScrollPane = new JScrollPane();
        classesTable = new JTable();
        errosScrollPane = new JScrollPane();
        errosArea = new JTextArea();
        logScrollPane = new JScrollPane();
        logArea = new JTextArea();
        importarButton = new JButton();
        fecharButton = new JButton();

        pastaLabel.setText("Pasta dos arquivos:");

        // The field is editable, so importar checks that the typed path is an existing directory.
        pastaField.setColumns(40);

        pastaButton.setIcon(new ImageIcon(getClass().getResource("/img/buscar.png")));
        pastaButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                escolherPasta(evt);
            }
        });

        // Its state is read when Importar is pressed and passed to ImportadorTabelas as the last
        // constructor argument.
        duplicadosCheckBox.setText("Ignorar registros já cadastrados (verificar duplicados)");

        classesTable.setModel(new DefaultTableModel(new Object[][] {},
                new String[] {"Classe", "Arquivo", "Situação", "Registros lidos", "Valor"}) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        });
        classesScrollPane.setViewportView(classesTable);
        abas.addTab("Classes", classesScrollPane);

        errosArea.setEditable(false);
        errosArea.setRows(15);
        errosScrollPane.setViewportView(errosArea);
        abas.addTab("Erros", errosScrollPane);

        logArea.setEditable(false);
        logArea.setRows(15);
        logScrollPane.setViewportView(logArea);
        abas.addTab("Log", logScrollPane);

        importarButton.setIcon(new ImageIcon(getClass().getResource("/img/atualizar.png")));
        importarButton.setText("Importar");
        importarButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                importar(evt);
            }
        });

        fecharButton.setIcon(new ImageIcon(getClass().getResource("/img/sair.png")));
        fecharButton.setText("Fechar");
        fecharButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dialog.dispose();
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(pastaLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(pastaField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(pastaButton))
                    .addComponent(duplicadosCheckBox)
                    .addComponent(abas, GroupLayout.DEFAULT_SIZE, 640, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(importarButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(fecharButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(pastaLabel)
                    .addComponent(pastaField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(pastaButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(duplicadosCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(abas, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(importarButton)
                    .addComponent(fecharButton))
                .addContainerGap())
        );
    }

    private void escolherPasta(ActionEvent evt) {
        // Opens in the folder currently typed; cancelling leaves the field unchanged.
        JFileChooser chooser = new JFileChooser(pastaField.getText());
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setApproveButtonText("Escolher");
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            pastaField.setText(chooser.getSelectedFile().getPath());
        }
    }

    /**
     * Runs on the event thread, because the importer asks with JOptionPane whether to go on after an
     * error.
     */
    private void importar(ActionEvent evt) {
        File pasta = new File(pastaField.getText());
        // A missing path or one that is not a directory stops here, before any code table is
        // loaded or a transaction begins.
        if (!pasta.isDirectory()) {
            JOptionPane.showMessageDialog(this, "Informe uma pasta existente.", "Pasta inválida...",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        importarButton.setEnabled(false);
        // The wait cursor and the disabled button are restored in finally on every path.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        ImportadorTabelas importador = null;
        // Becomes true only after a successful commit; it picks the final message.
        boolean gravado = false;
        try {
            entityManager.clear();
            // Code tables are read before begin; if loading fails, the catch finds no open
            // transaction, importador stays null, and only the error dialog appears.
            Map<Class, Map<Object, Object>> listas = montarListas();
            entityManager.getTransaction().begin();
            importador = new ImportadorTabelas(true, entityManager, pasta, MainFrame.unidadeGestora, this, listas,
                    duplicadosCheckBox.isSelected());
            importador.processar();
            // processar already rolls back the transaction when it does not find a class.
            if (entityManager.getTransaction().isActive()) {
                // Three outcomes: processar already closed the transaction, which leaves gravado
                // false; the run was aborted, which rolls back; or the run commits even when some
                // lines had errors.
                if (importador.isAbortado()) {
                    entityManager.getTransaction().rollback();
                } else {
                    entityManager.getTransaction().commit();
                    gravado = true;
                }
            }
        } catch (Exception ex) {
            // Checked because the exception may come before begin or after processar has ended the
            // transaction.
            if (entityManager.getTransaction().isActive()) {
                entityManager.getTransaction().rollback();
            }
            logFile.report(getClass().getName() + " - metodo importar", ex);
            JOptionPane.showMessageDialog(this, "Não foi possível importar os dados.\n" + ex.getMessage(),
                    "Erro na importação...", JOptionPane.ERROR_MESSAGE);
        } finally {
            // Detaches everything loaded during the run, including the code-table entities, so the
            // next run starts with an empty context.
            entityManager.clear();
            setCursor(Cursor.getDefaultCursor());
            importarButton.setEnabled(true);
        }
        // Results appear whenever the importer was created, even after a rollback or an exception.
        if (importador != null) {
            mostrarResultado(importador);
        }
        if (gravado) {
            // With 2 errors the message reads Importação concluída com 2 erro(s); veja a aba
            // Erros., and with none just Importação concluída.
            JOptionPane.showMessageDialog(this, "Importação concluída"
                    + (importador.getErros().isEmpty() ? "." : " com " + importador.getErros().size() + " erro(s); veja a aba Erros."),
                    "Importação...", JOptionPane.INFORMATION_MESSAGE);
        } else if (importador != null) {
            // Reached after a rollback, whether from an abort, from processar or from an exception
            // after the importer existed; in the last case the error dialog was already shown.
            JOptionPane.showMessageDialog(this, "Importação não concluída: nenhum dado foi gravado.",
                    "Importação...", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Code tables that ImportadorTabelas looks up for the @CampoMapeamentoDireto fields: for
     * each class named in tabela(), a map from its number, converted to tipoChave(), to the
     * entity.
     */
    @SuppressWarnings("unchecked")
    private Map<Class, Map<Object, Object>> montarListas() {
        // Only fields declared directly in each mapped entity class are scanned, through
        // getDeclaredFields.
        Map<Class, Map<Object, Object>> listas = new HashMap<Class, Map<Object, Object>>();
        for (EntityType<?> entidade : entityManager.getMetamodel().getEntities()) {
            for (Field campo : entidade.getJavaType().getDeclaredFields()) {
                CampoMapeamentoDireto mapeamento = campo.getAnnotation(CampoMapeamentoDireto.class);
                // A table already loaded for another field is skipped, so each table class is
                // queried once, and the key type of the first field found for it is the one used.
                if (mapeamento == null || listas.containsKey(mapeamento.tabela())) {
                    continue;
                }
                Map<Object, Object> lista = new HashMap<Object, Object>();
                // The JPQL uses the table's simple class name as the entity name and expects a
                // numero attribute; an invalid query throws, which ends the import before the
                // transaction begins.
                for (Object[] linha : (List<Object[]>) entityManager.createQuery(
                        "select e.numero, e from " + mapeamento.tabela().getSimpleName() + " e").getResultList()) {
                    // Rows whose numero is null are left out of the map.
                    if (linha[0] != null) {
                        // When two rows convert to the same key, the later row returned replaces
                        // the earlier one.
                        lista.put(converterChave(linha[0], mapeamento.tipoChave()), linha[1]);
                    }
                }
                listas.put(mapeamento.tabela(), lista);
            }
        }
        return listas;
    }

    private Object converterChave(Object numero, Class tipoChave) {
        // Converts through the trimmed text, so any column type fits the key type: numero " 12 "
        // gives Integer 12 for Integer and "12" for any type other than Short, Integer or Long,
        // while non-numeric or out-of-range text such as 40000 for Short throws
        // NumberFormatException and ends montarListas.
        String texto = numero.toString().trim();
        if (tipoChave.equals(Short.class)) {
            return Short.valueOf(texto);
        } else if (tipoChave.equals(Integer.class)) {
            return Integer.valueOf(texto);
        } else if (tipoChave.equals(Long.class)) {
            return Long.valueOf(texto);
        }
        return texto;
    }

    /**
     * Rebuilds the table and both text areas, scrolled to the top, and switches to the Erros tab
     * only when the importer reported errors; otherwise the selected tab stays as it was.
     */
    private void mostrarResultado(ImportadorTabelas importador) {
        DefaultTableModel modelo = (DefaultTableModel) classesTable.getModel();
        modelo.setRowCount(0);
        for (ClasseImportacao classe : importador.getClassesImportacao()) {
            modelo.addRow(new Object[] {classe.getNome(), classe.getNomeArquivo(), classe.getSituacao(),
                classe.getRegistrosLidos(), classe.getValor()});
        }
        errosArea.setText(juntar(importador.getErros()));
        errosArea.setCaretPosition(0);
        logArea.setText(juntar(importador.getLogs()));
        logArea.setCaretPosition(0);
        if (!importador.getErros().isEmpty()) {
            abas.setSelectedComponent(errosScrollPane);
        }
    }

    /**
     * Puts a newline after every line; an empty list gives an empty text.
     */
    private String juntar(List<String> linhas) {
        StringBuilder texto = new StringBuilder();
        for (String linha : linhas) {
            texto.append(linha).append("\n");
        }
        return texto.toString();
    }

    private JLabel pastaLabel;
    private JTextField pastaField;
    private JButton pastaButton;
    private JCheckBox duplicadosCheckBox;
    private JTabbedPane abas;
    private JScrollPane classesScrollPane;
    private JTable classesTable;
    private JScrollPane errosScrollPane;
    private JTextArea errosArea;
    private JScrollPane logScrollPane;
    private JTextArea logArea;
    private JButton importarButton;
    private JButton fecharButton;
}
