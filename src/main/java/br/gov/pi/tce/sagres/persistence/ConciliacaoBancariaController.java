/*
 * Edits one ConciliacaoBancaria through a private EntityManager, for the saldo mensal the screen
 * links. persist only copies the current competência onto a new record, and validate checks the
 * value against the natureza and the competência. remove stages a removal; commit persists a new
 * record, commits every pending change and begins the next transaction. getEntityManager and
 * runQuery are declared public here and only delegate to the base class.
 */
package br.gov.pi.tce.sagres.persistence;

import br.gov.pi.tce.sagres.entity.v2012.ConciliacaoBancaria;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseCrud;

import java.math.BigDecimal;
import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

/**
 * Holds the ConciliacaoBancaria being edited under the selected saldo mensal.
 */
public class ConciliacaoBancariaController extends BaseCrud<ConciliacaoBancaria> {

    private ConciliacaoBancaria entity;

    public ConciliacaoBancariaController() {
        super(MainFrame.entityManagerFactory.createEntityManager());
    }

    @Override
    public EntityManager getEntityManager() {
        return super.getEntityManager();
    }

    @Override
    public Collection runQuery(Query query) {
        return super.runQuery(query);
    }

    /**
     * Natureza 1 ('Saldo conforme extrato bancário') must have value zero; every other natureza a
     * value above zero. Returns null when valid, otherwise the messages joined.
     */
    public String validate() {
        String output = "";
        // With no tipo or no valor, both value rules are skipped.
        if (entity.getTipoConciliacao() != null && entity.getValor() != null) {
            // compareTo ignores scale, so 0.00 counts as zero for natureza 1.
            if (entity.getTipoConciliacao().getNumero().intValue() == 1 && entity.getValor().compareTo(BigDecimal.ZERO) != 0) {
                output = "O valor da conciliação bancária do tipo 'Saldo conforme extrato bancário' não deve ser diferente de 0 (Zero).\n";
            } else if (entity.getTipoConciliacao().getNumero().intValue() != 1 && entity.getValor().compareTo(BigDecimal.ZERO) < 1) {
                output = "O valor da conciliação bancária deve ser maior que 0 (Zero).\n";
            }
        }
        if (MainFrame.unidadeGestora.getMesReferencia().intValue() != entity.getMesReferencia().intValue()
                || MainFrame.unidadeGestora.getAnoReferencia().intValue() != entity.getAnoReferencia().intValue()) {
            // This leading line break follows a value message that already ends in one, which
            // leaves a blank line between them; when it stands alone, the result starts with a
            // line break.
            output += "\nNão é permitido alterar um registro fora da competência atual.";
        }

        String hValidator = super.validateEntity(entity);

        // Nothing wrong gives null; otherwise the parts that are present are returned, joined with
        // no separator.
        if (output.equals("") && hValidator == null) {
            return null;
        } else if (!output.equals("") && hValidator == null) {
            return output;
        } else if (output.equals("") && hValidator != null) {
            return hValidator;
        } else {
            return output + hValidator;
        }
    }

    /**
     * Only fills the competência (the screen links the saldo mensal afterwards): with IDENTITY ids
     * an em.persist here would insert the blank conciliação at once. Persisted by commit.
     */
    public void persist() {
        entity.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
        entity.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());
    }

    public void remove() {
        getEntityManager().remove(entity);
    }

    /**
     * Persists the current conciliação when it is new, commits everything pending and begins the
     * next transaction.
     */
    public void commit() throws RollbackException, HibernateException, Exception {
        if (entity != null && entity.getIdConciliacaoBancaria() == null) {
            getEntityManager().persist(entity);
        }
        // If commit throws, begin is not reached and no transaction is left open.
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public ConciliacaoBancaria getEntity() {
        return entity;
    }

    public void setEntity(ConciliacaoBancaria entity) {
        this.entity = entity;
    }

}
