/*
 * Lists the unidades gestoras whose liberada flag is false and lets the user release one.
 * initComponents runs a single query through the given EntityManager, wraps the result in an
 * observable list and binds it read-only to a single-selection table. Liberar sets the flag on the
 * selected entity inside its own transaction, then disposes the frame and hands that entity to the
 * DataListener. The static instancia points at this screen from construction until the frame's
 * windowClosed event.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import br.gov.pi.tce.sagres.entity.v2012.CodigoUGestora;
import br.gov.pi.tce.sagres.utils.DataListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;

import org.apache.log4j.Logger;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Screen of the login window's "+" button: lists the unidades gestoras loaded from UG.zip on first
 * access that are not yet released and releases the chosen one, notifying the DataListener (LoginFrame),
 * which reloads its UG list. Works in the given EntityManager of the main database.
 */
public class CadastroUnidadeGestora extends JPanel {

    /**
     * Set to this in the constructor and cleared when the frame fires windowClosed; both Fechar
     * and a successful Liberar call frame.dispose(), which is what fires that event.
     */
    public static CadastroUnidadeGestora instancia = null;
    private Logger logger = Logger.getLogger(CadastroUnidadeGestora.class);
    private JFrame frame;
    private EntityManager entityManager;
    /**
     * Must be set through setDataListener before a Liberar succeeds, because liberar calls it with
     * no null check.
     */
    private DataListener dataListener;
    private List<CodigoUGestora> unidades;
    private JScrollPane scrollPane;
    private JTable tabela;
    private JButton btnLiberar;
    private JButton btnFechar;
    private JTextField txtMensagem;
    private BindingGroup bindingGroup;

    /**
     * The frame is used both as the window to close and as the source of the windowClosed event
     * that resets instancia, so it must be the frame that shows this panel.
     */
    public CadastroUnidadeGestora(JFrame frame, EntityManager entityManager) {
        this.frame = frame;
        this.entityManager = entityManager;
        initComponents();
        instancia = this;
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent evt) {
                instancia = null;
            }
        });
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();
        // The query runs once, when the screen is built; released rows are never removed from this
        // list, since the screen closes right after a release.
        unidades = ObservableCollections.observableList((List<CodigoUGestora>) entityManager
                .createQuery("From CodigoUGestora where liberada = :liberada order by codigoUG")
                .setParameter("liberada", Boolean.FALSE).getResultList());
        scrollPane = new JScrollPane();
        tabela = new JTable();
        btnLiberar = new JButton();
        btnFechar = new JButton();
        txtMensagem = new JTextField();

        // Single selection, because liberar acts on exactly one row.
        tabela.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // READ only: the table shows the rows but never writes back into the entities.
        JTableBinding tableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, unidades, tabela);
        JTableBinding.ColumnBinding columnBinding = tableBinding.addColumnBinding(ELProperty.create("${codigoUG}"));
        columnBinding.setColumnName("Código");
        columnBinding.setColumnClass(String.class);
        columnBinding = tableBinding.addColumnBinding(ELProperty.create("${descricao}"));
        columnBinding.setColumnName("Descrição");
        columnBinding.setColumnClass(String.class);
        bindingGroup.addBinding(tableBinding);
        scrollPane.setViewportView(tabela);

        btnLiberar.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png")));
        btnLiberar.setText("Liberar");
        // Liberar is enabled only while a row is selected, so liberar never sees getSelectedRow()
        // return -1 from a button click.
        bindingGroup.addBinding(Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, tabela,
                ELProperty.create("${selectedElement != null}"), btnLiberar, BeanProperty.create("enabled")));
        btnLiberar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                liberar(evt);
            }
        });

        btnFechar.setIcon(new ImageIcon(getClass().getResource("/img/sair.png")));
        btnFechar.setText("Fechar");
        btnFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                frame.dispose();
            }
        });

        txtMensagem.setEditable(false);
        txtMensagem.setText("Selecione a Unidade Gestora e clique em 'Liberar'.");

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE)
                    .addComponent(txtMensagem, GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(btnLiberar)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnFechar)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnLiberar)
                    .addComponent(btnFechar))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txtMensagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // Bound last, after every binding has been added to the group.
        bindingGroup.bind();
    }

    private void liberar(ActionEvent evt) {
        // The view row is converted to a model index before indexing unidades, so the right entity
        // is taken even if the table's rows are ever reordered.
        CodigoUGestora gestora = unidades.get(tabela.convertRowIndexToModel(tabela.getSelectedRow()));
        try {
            // The entity came from a query on this same EntityManager, so it is managed; setting
            // the flag between begin and commit is enough for the commit to write it.
            entityManager.getTransaction().begin();
            gestora.setLiberada(true);
            entityManager.getTransaction().commit();
        } catch (Exception e) {
            logger.error(this.getClass().getName() + " - metodo liberar", e);
            // Rolled back only if still active, because a failed commit may already have ended the
            // transaction.
            if (entityManager.getTransaction().isActive()) {
                entityManager.getTransaction().rollback();
            }
            // Restores the in-memory flag so the entity again matches the database after the
            // rollback; the screen stays open with the error message.
            gestora.setLiberada(false);
            txtMensagem.setText("Não foi possível liberar a Unidade Gestora.");
            return;
        }
        // The window is disposed before the listener is notified; the listener receives the entity
        // that was just released.
        frame.dispose();
        dataListener.accept(gestora);
    }

    public void setDataListener(DataListener dataListener) {
        this.dataListener = dataListener;
    }

    public JFrame getFrame() {
        return frame;
    }
}
