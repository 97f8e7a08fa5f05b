package br.gov.pi.tce.sagres.utils;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Base dos painéis de cadastro em lista. O painel é colocado num JDialog ou num JFrame
 * (MainFrame.showDialog / showFrame) e guarda a janela hospedeira, o gerenciador de persistência,
 * a competência consultada (mês/ano) e o indicador de alterações pendentes.
 */
public class BaseCrudDialog extends JPanel {

    private static final long serialVersionUID = 1L;

    /*
     * Texto exibido pelos campos formatados vazios. As máscaras das telas usam só '#', sem
     * separadores, e o caractere de preenchimento padrão do MaskFormatter é o espaço.
     */
    /** Máscara "########". */
    protected static final String EMPTY_CEP = "        ";
    /** Máscara "###########". */
    protected static final String EMPTY_CPF = "           ";
    /** Máscara "##############". */
    protected static final String EMPTY_CNPJ = "              ";
    /** Máscara "##". */
    protected static final String EMPTY_DDD = "  ";
    /** Máscara "########" (telefone e celular). */
    protected static final String EMPTY_TELEFONE = "        ";

    /** Mês da competência consultada; as telas o alteram antes de montar a consulta. */
    protected short currentMonth;
    /** Ano da competência consultada. */
    protected short currentYear;

    private JFrame parentFrame;
    private JDialog parentDialog;
    private BaseCrud manager;
    private boolean modified;

    /**
     * @param mes mês de referência da unidade gestora (0 quando não há unidade)
     * @param ano ano de referência da unidade gestora (0 quando não há unidade)
     */
    public BaseCrudDialog(int mes, int ano) {
        this.currentMonth = (short) mes;
        this.currentYear = (short) ano;
    }

    /**
     * Guarda o diálogo hospedeiro e o gerenciador. Chamado uma vez, depois de initComponents.
     */
    public void init(JDialog dialog, BaseCrud manager) {
        this.parentDialog = dialog;
        this.parentFrame = null;
        this.manager = manager;
    }

    /**
     * Guarda o frame hospedeiro e o gerenciador. Chamado uma vez, depois de initComponents.
     */
    public void init(JFrame frame, BaseCrud manager) {
        this.parentFrame = frame;
        this.parentDialog = null;
        this.manager = manager;
    }

    /**
     * Complemento da configuração, chamado pelas telas logo após init. Fechar a janela pela barra
     * de título desfaz a transação aberta do gerenciador. As telas que limpam a sua instância
     * estática ao fechar sobrescrevem este método.
     */
    public void initialize() {
        Window host = (parentFrame != null) ? parentFrame : parentDialog;
        if (host == null) {
            return;
        }
        host.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent evt) {
                rollbackManager();
            }
        });
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * Retorna true quando não há alterações pendentes ou quando o usuário aceita descartá-las.
     */
    public boolean canProceed() {
        if (!modified) {
            return true;
        }
        int resposta = JOptionPane.showConfirmDialog(this,
                "Existem alterações que ainda não foram salvas.\nDeseja descartá-las e continuar?",
                "Alterações pendentes", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        if (resposta == JOptionPane.YES_OPTION) {
            modified = false;
            return true;
        }
        return false;
    }

    /** Frame passado a init, ou null quando a tela está num diálogo. */
    public JFrame getParentFrame() {
        return parentFrame;
    }

    /** Diálogo passado a init, ou null quando a tela está num frame. */
    public JDialog getParentDialog() {
        return parentDialog;
    }

    /**
     * Desfaz a transação pendente do gerenciador e descarta a janela hospedeira: o frame, se
     * houver, senão o diálogo. Quem chama já consultou canProceed.
     */
    public void closeWindow() {
        rollbackManager();
        if (parentFrame != null) {
            parentFrame.dispose();
        } else if (parentDialog != null) {
            parentDialog.dispose();
        }
    }

    /**
     * Retorna true quando existe ao menos um registro da entidade informada (nome JPQL).
     */
    public boolean hasRecords(BaseCrud m, String entityName) {
        Number total = (Number) m.getEntityManager()
                .createQuery("SELECT count(entity) FROM " + entityName + " entity")
                .getSingleResult();
        return total != null && total.longValue() > 0;
    }

    /**
     * Monta "SELECT entity FROM &lt;entityName&gt; entity &lt;joins&gt; where ..." restrita ao
     * ano consultado e, quando wholeYear é false, também ao mês consultado. Os joins usam o alias
     * "entity".
     */
    public Query buildQuery(BaseCrud m, String entityName, String joins, boolean wholeYear) {
        return buildFilteredQuery(m, entityName, joins, null, wholeYear);
    }

    /**
     * Igual a buildQuery, acrescentando a condição where com "and" quando ela não está vazia. A
     * condição pode conter parâmetros nomeados, que quem chama preenche (os nomes :ano e :mes são
     * usados aqui).
     */
    public Query buildFilteredQuery(BaseCrud m, String entityName, String joins, String where, boolean wholeYear) {
        StringBuilder jpql = new StringBuilder("SELECT entity FROM ");
        jpql.append(entityName).append(" entity ");
        if (joins != null) {
            jpql.append(joins);
        }
        jpql.append(" where entity.anoReferencia = :ano");
        if (!wholeYear) {
            jpql.append(" and entity.mesReferencia = :mes");
        }
        if (where != null && !where.trim().isEmpty()) {
            jpql.append(" and ").append(where);
        }
        Query query = m.getEntityManager().createQuery(jpql.toString());
        query.setParameter("ano", Short.valueOf(currentYear));
        if (!wholeYear) {
            query.setParameter("mes", Short.valueOf(currentMonth));
        }
        return query;
    }

    /**
     * Retorna true quando a competência consultada na tela (currentYear/currentMonth) é diferente
     * da competência informada, que é a atual da unidade gestora.
     */
    public boolean isOutsidePeriod(int ano, int mes) {
        return ano != currentYear || mes != currentMonth;
    }

    private void rollbackManager() {
        if (manager == null) {
            return;
        }
        EntityManager em = manager.getEntityManager();
        if (em != null && em.isOpen() && em.getTransaction().isActive()) {
            em.getTransaction().rollback();
        }
    }
}
