/*
 * Lists the users of one unidade gestora in a table and edits the selected one through four bound
 * fields, keeping new users in memory until Salvar persists them. initComponents loads the users
 * with the given EntityManager into an observable list that feeds the table, and bindCampo ties
 * each field to the table's selected element, so typing changes that Usuario directly. novo
 * appends an unsaved Usuario and selects it. salvar checks every unsaved user for duplicate names,
 * then persists them all in one transaction. The static instancia points at the open panel and is
 * cleared when its frame closes.
 */
package br.gov.pi.tce.sagres.gui.despesaextra;

import br.gov.pi.tce.sagres.entity.v2012.CodigoUGestora;
import br.gov.pi.tce.sagres.entity.v2012.Usuario;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.validation.ConstraintViolationException;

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
 * Register of the users of a unidade gestora, opened from the login window ("Novo Usuário" and
 * adding the e-mail of a user who logs in without one). Works in the given EntityManager of the
 * main database; only "Salvar" writes.
 */
public class CadastroUsuario extends JPanel {

    /**
     * Set by the constructor and reset to null by the frame's windowClosed, so a non-null value
     * means a register panel is currently open; the dispose called by Fechar is what triggers the
     * reset.
     */
    public static CadastroUsuario instancia = null;
    private Logger logger = Logger.getLogger(CadastroUsuario.class);
    private JFrame frame;
    private EntityManager entityManager;
    private CodigoUGestora gestora;
    /**
     * Observable wrapper around the query result, so rows added by novo show in the table at once;
     * new users sit here with a null id until salvar persists them.
     */
    private List<Usuario> usuarios;
    private JScrollPane scrollPane;
    private JTable tabela;
    private JLabel lblNome;
    private JLabel lblSenha;
    private JLabel lblEmail;
    private JLabel lblNivel;
    private JTextField txtNome;
    private JPasswordField pwdSenha;
    private JTextField txtEmail;
    private JComboBox cmbNivel;
    private JButton btnNovo;
    private JButton btnSalvar;
    private JButton btnFechar;
    private JTextField txtMensagem;
    /**
     * Holds the table binding and every field binding; all are added first and made live by one
     * bind call at the end of initComponents.
     */
    private BindingGroup bindingGroup;

    /**
     * The frame must already exist, since the listener that clears instancia is attached to it;
     * the panel is fully built before instancia is published.
     */
    public CadastroUsuario(JFrame frame, EntityManager entityManager, CodigoUGestora gestora) {
        this.frame = frame;
        this.entityManager = entityManager;
        this.gestora = gestora;
        initComponents();
        instancia = this;
        // windowClosed fires after dispose, which the Fechar button calls, so closing the frame
        // frees the static reference.
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent evt) {
                instancia = null;
            }
        });
    }

    private void initComponents() {
        bindingGroup = new BindingGroup();
        // The query runs before any component exists because the table binding below needs the
        // list; users are ordered by nome and limited to the given unidade gestora.
        usuarios = ObservableCollections.observableList((List<Usuario>) entityManager
                .createQuery("From Usuario where unidadeGestora = :gestora order by nome")
                .setParameter("gestora", gestora).getResultList());
        scrollPane = new JScrollPane();
        tabela = new JTable();
        lblNome = new JLabel();
        lblSenha = new JLabel();
        lblEmail = new JLabel();
        lblNivel = new JLabel();
        txtNome = new JTextField();
        pwdSenha = new JPasswordField();
        txtEmail = new JTextField();
        cmbNivel = new JComboBox();
        btnNovo = new JButton();
        btnSalvar = new JButton();
        btnFechar = new JButton();
        txtMensagem = new JTextField();

        tabela.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // With the READ strategy the table follows the list, so each add to usuarios appears as a
        // new row without reloading.
        JTableBinding tableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, usuarios, tabela);
        JTableBinding.ColumnBinding columnBinding = tableBinding.addColumnBinding(ELProperty.create("${nome}"));
        columnBinding.setColumnName("Usuário");
        columnBinding.setColumnClass(String.class);
        columnBinding = tableBinding.addColumnBinding(ELProperty.create("${email}"));
        columnBinding.setColumnName("E-mail");
        columnBinding.setColumnClass(String.class);
        columnBinding = tableBinding.addColumnBinding(ELProperty.create("${nivel}"));
        columnBinding.setColumnName("Nível");
        columnBinding.setColumnClass(String.class);
        bindingGroup.addBinding(tableBinding);
        scrollPane.setViewportView(tabela);

        lblNome.setText("Usuário:");
        lblSenha.setText("Senha:");
        lblEmail.setText("E-mail:");
        lblNivel.setText("Nível:");
        // Only these two strings can be chosen; the combo's selectedItem is written into nivel, so
        // the Nível column shows the same text.
        cmbNivel.setModel(new DefaultComboBoxModel(new String[] {"Administrador", "Usuário"}));
        // Each field gets a READ_WRITE binding to the selected Usuario: with Ana selected, typing
        // a new e-mail sets Ana's email in memory, and nothing reaches the database until salvar
        // commits.
        bindCampo(txtNome, "${selectedElement.nome}", "text");
        bindCampo(pwdSenha, "${selectedElement.senha}", "text");
        bindCampo(txtEmail, "${selectedElement.email}", "text");
        bindCampo(cmbNivel, "${selectedElement.nivel}", "selectedItem");

        btnNovo.setIcon(new ImageIcon(getClass().getResource("/img/novo.png")));
        btnNovo.setText("Novo");
        btnNovo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                novo(evt);
            }
        });

        btnSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar.png")));
        btnSalvar.setText("Salvar");
        btnSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                salvar(evt);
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
        txtMensagem.setText("Unidade Gestora " + gestora + ". Clique em 'Novo' ou selecione o usuário.");

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Horizontally the table, the three text fields and the message field stretch with the
        // window, while the combo box stays at its preferred width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(lblNome)
                            .addComponent(lblSenha)
                            .addComponent(lblEmail)
                            .addComponent(lblNivel))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(txtNome, GroupLayout.DEFAULT_SIZE, 490, Short.MAX_VALUE)
                            .addComponent(pwdSenha, GroupLayout.DEFAULT_SIZE, 490, Short.MAX_VALUE)
                            .addComponent(txtEmail, GroupLayout.DEFAULT_SIZE, 490, Short.MAX_VALUE)
                            .addComponent(cmbNivel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(btnNovo)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnSalvar)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(btnFechar))
                    .addComponent(txtMensagem, GroupLayout.DEFAULT_SIZE, 560, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Vertically only the table grows, from 150 pixels upward; the field rows, buttons and
        // message keep their preferred heights.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblNome)
                    .addComponent(txtNome, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblSenha)
                    .addComponent(pwdSenha, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblEmail)
                    .addComponent(txtEmail, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lblNivel)
                    .addComponent(cmbNivel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnNovo)
                    .addComponent(btnSalvar)
                    .addComponent(btnFechar))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txtMensagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // Must run after every addBinding, including those made in bindCampo; nothing is selected
        // at first, so the fields start empty and disabled.
        bindingGroup.bind();
    }

    // Binds the field to the user selected in the table; with no selection the field is disabled.
    private void bindCampo(javax.swing.JComponent campo, String propriedade, String propriedadeCampo) {
        bindingGroup.addBinding(Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, tabela,
                ELProperty.create(propriedade), campo, BeanProperty.create(propriedadeCampo)));
        // Reads selectedElement != null, so with no selection the field cannot be typed into and
        // the READ_WRITE binding above has no user to write to.
        bindingGroup.addBinding(Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ, tabela,
                ELProperty.create("${selectedElement != null}"), campo, BeanProperty.create("enabled")));
    }

    /**
     * Appends an unsaved Usuario tied to gestora and selects its row, which points every bound
     * field at it and enables them; it stays only in memory until salvar.
     */
    private void novo(ActionEvent evt) {
        Usuario usuario = new Usuario();
        usuario.setUnidadeGestora(gestora);
        usuarios.add(usuario);
        // The new user is always the last model index; with three users loaded it is index 3, and
        // converting to a view index keeps the right row selected if the table is sorted.
        int linha = tabela.convertRowIndexToView(usuarios.size() - 1);
        tabela.setRowSelectionInterval(linha, linha);
        txtNome.requestFocus();
        txtMensagem.setText("Preencha os campos e clique em 'Salvar'.");
    }

    /**
     * Works in two passes: every unsaved user is checked first, and any duplicate stops the whole
     * save before a transaction opens; then all unsaved users are persisted and committed
     * together.
     */
    private void salvar(ActionEvent evt) {
        // The users persisted in this save; a rolled-back save gives their ids back, so the next
        // Salvar writes them again.
        List<Usuario> persistidos = new ArrayList<Usuario>();
        try {
            // Usuario's own duplicate check (the same name in the same unidade gestora), and no two
            // new users with one name, before any user is written.
            List<String> novos = new ArrayList<String>();
            // A null id marks a user added by novo and not yet saved; users already in the
            // database skip the duplicate check.
            for (Usuario usuario : usuarios) {
                if (usuario.getIdUsuario() == null) {
                    // Example: two new users both named Ana; the first passes and its name goes
                    // into novos, the second matches and the method returns with nothing written.
                    // Two new users with no name also collide, because ArrayList.contains matches
                    // null. The count query's result is read as a Number, and any count above zero
                    // means the name already exists.
                    if (novos.contains(usuario.getNome())
                            || ((Number) usuario.getNamedQuery(usuario, entityManager).getSingleResult()).longValue() > 0) {
                        txtMensagem.setText("Atenção! Você está duplicando um registro já cadastrado.");
                        return;
                    }
                    novos.add(usuario.getNome());
                }
            }
            // Users loaded by the query stay managed by this EntityManager, so changes typed into
            // them are flushed by this commit together with the new users.
            entityManager.getTransaction().begin();
            for (Usuario usuario : usuarios) {
                if (usuario.getIdUsuario() == null) {
                    persistidos.add(usuario);
                    entityManager.persist(usuario);
                }
            }
            entityManager.getTransaction().commit();
            txtMensagem.setText("Usuário gravado com sucesso.");
        } catch (ConstraintViolationException e) {
            entityManager.getTransaction().rollback();
            for (Usuario usuario : persistidos) {
                usuario.setIdUsuario(null);
            }
            txtMensagem.setText(e.getConstraintViolations().iterator().next().getMessage());
        } catch (Exception e) {
            logger.error(this.getClass().getName() + " - metodo salvar", e);
            if (entityManager.getTransaction().isActive()) {
                entityManager.getTransaction().rollback();
            }
            for (Usuario usuario : persistidos) {
                usuario.setIdUsuario(null);
            }
            txtMensagem.setText("Não foi possível gravar o usuário: " + e.getMessage());
        }
    }

    public JFrame getFrame() {
        return frame;
    }
}
