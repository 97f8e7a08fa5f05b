/*
 * Edits one Dotacao through a private EntityManager. The screen sets the entity and, for a new
 * one, calls prepareNew, which fills the unit, competência, year, the year's orçamento and a zero
 * valor utilizado; it then calls validate and save. remove commits on its own, while save persists
 * a new record, commits every pending change and begins the next transaction.
 */
package br.gov.pi.tce.sagres.persistence;

import br.gov.pi.tce.sagres.entity.v2012.Dotacao;
import br.gov.pi.tce.sagres.entity.v2012.Orcamento;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseCrud;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

/**
 * Holds one Dotacao being edited and validates it before save. The screen begins the
 * transaction.
 */
public class DotacaoManager extends BaseCrud<Dotacao> {

    private Dotacao entity;

    public DotacaoManager() {
        super(MainFrame.entityManagerFactory.createEntityManager());
    }

    /** The orçamento of the current reference year, or null when there is none. */
    public Orcamento getOrcamentoAtual() {
        // Runs on this manager's EntityManager without ordering, so when several orçamentos share
        // the year, whichever comes first in the result is used.
        List<?> orcamentos = getEntityManager()
                .createQuery("SELECT o FROM Orcamento o WHERE o.ano = :ano")
                .setParameter("ano", MainFrame.unidadeGestora.getAnoReferencia())
                .getResultList();
        return orcamentos.isEmpty() ? null : (Orcamento) orcamentos.get(0);
    }

    /** Returns null when valid, otherwise the messages joined. */
    public String validate() {
        List<String> messages = new ArrayList<String>();

        // Only a new record is searched, because an edited one would count itself.
        if (entity.getIdDotacao() == null
                && ((Number) entity.getNamedQuery(entity, getEntityManager()).getSingleResult()).longValue() > 0) {
            messages.add("Atenção! Já existe uma dotação com os mesmos dados.");
        }
        // A null ano skips this check; prepareNew sets ano to the reference year.
        if (entity.getAno() != null
                && entity.getAno().intValue() != MainFrame.unidadeGestora.getAnoReferencia().intValue()) {
            messages.add("O ano da Dotação deve ser o ano vigente.");
        }
        // Zero is allowed; only negatives such as -0.01 fail, and a null value skips the check.
        if (entity.getValorOrcado() != null && entity.getValorOrcado().compareTo(BigDecimal.ZERO) < 0) {
            messages.add("A Dotação possui um valor inferior a 0 (Zero).");
        }
        // New and edited dotações alike fail outside the current competência; a null mesReferencia
        // or anoReferencia throws NullPointerException.
        if (MainFrame.unidadeGestora.getMesReferencia().intValue() != entity.getMesReferencia().intValue()
                || MainFrame.unidadeGestora.getAnoReferencia().intValue() != entity.getAnoReferencia().intValue()) {
            messages.add("Não é permitido alterar um registro fora da competência atual.");
        }
        String hValidator = super.validateEntity(entity);
        if (hValidator != null) {
            messages.add(hValidator);
        }
        // Messages are joined by line breaks; none gives null.
        return messages.isEmpty() ? null : String.join("\n", messages);
    }

    /**
     * Removes the dotação at once: the removal is committed here and a new transaction begun. A
     * failed commit throws before the begin; the screen then begins the transaction itself.
     */
    public void remove() {
        // The removal is staged and committed in one call, so the commit also writes any other
        // pending edits.
        getEntityManager().remove(entity);
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    /**
     * Persists only a new record; the commit also writes edits, then a new transaction is begun.
     */
    public void save() throws RollbackException, HibernateException, Exception {
        if (entity != null && entity.getIdDotacao() == null) {
            getEntityManager().persist(entity);
        }
        // If commit throws, begin is not reached and no transaction is left open.
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    /**
     * setEntity must be called first. Ties the new dotação to the current unit, competência and
     * orçamento, with ano = the reference year and nothing used yet; nothing is written until save.
     */
    public void prepareNew() {
        entity.setUnidadeGestora(MainFrame.unidadeGestora);
        entity.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
        entity.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());
        entity.setAno(MainFrame.unidadeGestora.getAnoReferencia());
        // Null when the reference year has no orçamento, which leaves the dotação without one.
        entity.setOrcamento(getOrcamentoAtual());
        // Set here so that a new dotação does not start with a null valor utilizado.
        entity.setValorUtilizado(BigDecimal.ZERO);
    }

    public Dotacao getEntity() {
        return entity;
    }

    public void setEntity(Dotacao entity) {
        this.entity = entity;
    }
}
