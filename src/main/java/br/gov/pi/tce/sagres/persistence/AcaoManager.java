/*
 * Edits one Acao through its own EntityManager, created from MainFrame's factory. The screen sets
 * the ação, calls applyCurrentCompetencia for a new one, runs validate and then save; delete only
 * stages a removal, which the next save writes. save commits the transaction the screen began and
 * begins the next one, so after a successful save a transaction is open again.
 */
package br.gov.pi.tce.sagres.persistence;

import br.gov.pi.tce.sagres.entity.v2012.Acao;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseCrud;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

/**
 * Holds one Acao being edited, with its own EntityManager. The screen begins the
 * transaction.
 */
public class AcaoManager extends BaseCrud<Acao> {

    private Acao acao;

    public AcaoManager() {
        super(MainFrame.entityManagerFactory.createEntityManager());
    }

    /**
     * A new record may not repeat the número of an ação of the same tipo. Returns null when valid,
     * otherwise the messages joined.
     */
    public String validate() {
        List<String> mensagens = new ArrayList<String>();
        // Only a new record (null id) is searched, since an edited one would count itself; the
        // named query must return a count.
        if (acao.getIdAcao() == null
                && ((Number) acao.getNamedQuery(acao, getEntityManager()).getSingleResult()).longValue() > 0) {
            mensagens.add("Atenção! Você está tentando repetir um ítem já existente.");
        }
        // Any record outside the unit's current month and year fails, new ones included, so
        // applyCurrentCompetencia must come first; a null mes or ano reference throws
        // NullPointerException.
        if (MainFrame.unidadeGestora.getMesReferencia().intValue() != acao.getMesReferencia().intValue()
                || MainFrame.unidadeGestora.getAnoReferencia().intValue() != acao.getAnoReferencia().intValue()) {
            mensagens.add("Não é permitido alterar um registro fora da competência atual.");
        }
        String hValidator = super.validateEntity(acao);
        if (hValidator != null) {
            mensagens.add(hValidator);
        }
        // Messages are joined by line breaks, so two failures give two lines; none gives null.
        return mensagens.isEmpty() ? null : String.join("\n", mensagens);
    }

    public void delete() {
        getEntityManager().remove(acao);
    }

    /**
     * Persists only a new record; the commit also writes edits and removals, then a new
     * transaction is begun.
     */
    public void save() throws RollbackException, HibernateException, Exception {
        if (acao != null && acao.getIdAcao() == null) {
            getEntityManager().persist(acao);
        }
        // If commit throws, begin is not reached and no transaction is left open.
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public Acao getAcao() {
        return acao;
    }

    public void setAcao(Acao acao) {
        this.acao = acao;
    }

    /**
     * Binds a new record to the current unit and competência.
     */
    public void applyCurrentCompetencia() {
        acao.setUnidadeGestora(MainFrame.unidadeGestora);
        acao.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
        acao.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());
    }
}
