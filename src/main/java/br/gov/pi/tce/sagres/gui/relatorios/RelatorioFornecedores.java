/*
 * Suppliers report whose filter panel is rebuilt with a city field and a UF list, and whose query
 * is built on each run from those two filters instead of a fixed SQL string; the ano and mes
 * passed to consultar are not used. The UF choices are loaded once, in the constructor, from the
 * CodigoUF entities ordered by sigla, after a first 'Todas' entry that means no UF filter.
 */
package br.gov.pi.tce.sagres.gui.relatorios;

import br.gov.pi.tce.sagres.entity.v2012.CodigoUF;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.sql.ReportQueries;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.persistence.EntityManager;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/** Suppliers report, filtered by city (part of the name) and by UF. */
public class RelatorioFornecedores extends RelatorioBase {

    private JLabel lblCidade;
    private JTextField txtCidade;
    private JLabel lblUF;
    private JComboBox cmbUF;

    public RelatorioFornecedores(JFrame frame) {
        super(frame, "relFornecedores", null, null, null, null, null, true);
        initComponents();
    }

    private void initComponents() {
        lblCidade = new JLabel();
        txtCidade = new JTextField();
        lblUF = new JLabel();
        cmbUF = new JComboBox();
        lblCidade.setText("Cidade:");
        lblUF.setText("UF:");
        Vector ufs = new Vector();
        ufs.add("Todas");
        // A short-lived EntityManager serves only this lookup and is closed in finally even if the
        // query fails.
        EntityManager em = MainFrame.entityManagerFactory.createEntityManager();
        try {
            ufs.addAll(em.createQuery("Select uf from CodigoUF uf order by sigla").getResultList());
        } finally {
            em.close();
        }
        cmbUF.setModel(new DefaultComboBoxModel(ufs));
        // The panel is emptied before the new layout is set, so only these filters and the
        // inherited btnExibir appear in it.
        pnlFiltros.removeAll();
        GroupLayout filtrosLayout = new GroupLayout(pnlFiltros);
        pnlFiltros.setLayout(filtrosLayout);
        // -2, -1 and 32767 are GroupLayout PREFERRED_SIZE, DEFAULT_SIZE and Short.MAX_VALUE: the
        // city field is fixed at 200 pixels and the trailing gap takes any extra width.
        filtrosLayout.setHorizontalGroup(filtrosLayout.createSequentialGroup().addContainerGap().addComponent(lblCidade).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(txtCidade, -2, 200, -2).addGap(18, 18, 18).addComponent(lblUF).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(cmbUF, -2, -1, -2).addGap(18, 18, 18).addComponent(btnExibir).addContainerGap(-1, 32767));
        filtrosLayout.setVerticalGroup(filtrosLayout.createSequentialGroup().addContainerGap().addGroup(filtrosLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblCidade).addComponent(txtCidade, -2, -1, -2).addComponent(lblUF).addComponent(cmbUF, -2, -1, -2).addComponent(btnExibir)).addContainerGap());
    }

    @Override
    protected ResultSet consultar(Connection conexao, int ano, int mes) throws SQLException {
        // 'Todas' is a String, not a CodigoUF, so it yields null; any other choice passes the UF's
        // id, not its sigla.
        String uf = cmbUF.getSelectedItem() instanceof CodigoUF ? ((CodigoUF) cmbUF.getSelectedItem()).getIdCodigoUF().toString() : null;
        // The city text is trimmed before it reaches fornecedorQuery.
        return conexao.createStatement().executeQuery(ReportQueries.fornecedorQuery(txtCidade.getText().trim(), uf));
    }
}
