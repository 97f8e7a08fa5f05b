/*
 * Keeps one débito or crédito line of a lançamento contábil under edit. startNew ties it to
 * MainFrame's unidade gestora, competência and the parent lançamento, validate collects the
 * messages that block a save, and delete or save write the change through the manager's own
 * EntityManager. Every method reads the item field, so setItem must come first. save commits the
 * pending transaction and begins a new one straight after.
 */
package br.gov.pi.tce.sagres.persistence;

import br.gov.pi.tce.sagres.entity.v2012.LancamentoContabil;
import br.gov.pi.tce.sagres.entity.v2012.LancamentoContabilItem;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseCrud;

import java.math.BigDecimal;

import javax.persistence.FlushModeType;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

/**
 * Holds one débito or crédito item of a lançamento contábil.
 */
public class LancamentoContabilItemManager extends BaseCrud<LancamentoContabilItem> {

    /**
     * The item under edit; it is null until setItem is called.
     */
    private LancamentoContabilItem item;

    public LancamentoContabilItemManager() {
        super(MainFrame.entityManagerFactory.createEntityManager());
    }

    /**
     * Returns null when valid; otherwise the messages joined.
     */
    public String validate() {
        String output = "";
        // A null value is left to validateEntity. compareTo ignores scale, so 0.00 counts as zero
        // and is rejected along with negative values.
        if (item.getValorLancamento() != null && item.getValorLancamento().compareTo(BigDecimal.ZERO) <= 0) {
            output += "O valor do lançamento deve ser maior que zero.\n";
        }
        if (item.getTipoNatureza() == null) {
            output += "A natureza (débito ou crédito) é de preenchimento obrigatório.\n";
        } else if (item.getIdItemLancamentoContabil() == null && item.getElencoConta() != null) {
            // Same lançamento, conta, natureza and UG may appear only once.
            Number repetidos = (Number) item.getNamedQuery(item, getEntityManager())
                    .setFlushMode(FlushModeType.COMMIT).getSingleResult();
            if (repetidos.longValue() > 0) {
                output += "Já existe um lançamento desta natureza para esta conta neste lançamento contábil.\n";
            }
        }

        if (MainFrame.unidadeGestora.getMesReferencia().intValue() != item.getMesReferencia().intValue()
                || MainFrame.unidadeGestora.getAnoReferencia().intValue() != item.getAnoReferencia().intValue()) {
            // The leading newline separates this message from the earlier ones; when it is the
            // only message, the text starts with a blank line.
            output += "\nNão é permitido alterar um registro fora da competência atual.";
        }
        String hValidator = super.validateEntity(item);

        // There are four cases: no message, only the local messages, only the bean message, or
        // both joined with no separator between them.
        if (output.equals("") && hValidator == null) {
            return null;
        } else if (hValidator == null) {
            return output;
        } else if (output.equals("")) {
            return hValidator;
        }
        return output + hValidator;
    }

    public void delete() {
        // The removal is only scheduled; save's commit writes it.
        getEntityManager().remove(item);
    }

    public void save() throws RollbackException, HibernateException, Exception {
        if (item != null && item.getIdItemLancamentoContabil() == null) {
            getEntityManager().persist(item);
        }
        // The commit writes the persist above along with any pending delete or edit, and then a
        // fresh transaction is begun for the next change.
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public LancamentoContabilItem getItem() {
        return item;
    }

    public void setItem(LancamentoContabilItem item) {
        this.item = item;
    }

    /**
     * setItem must be called first. Fills the UG and competência and links the lançamento.
     */
    public void startNew(LancamentoContabil lancamento) {
        item.setUnidadeGestora(MainFrame.unidadeGestora);
        item.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
        item.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());
        item.setLancamentoContabil(lancamento);
    }
}
