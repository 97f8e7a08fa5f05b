/*
 * Keeps one ordenador period under edit with its own EntityManager. applyCurrentCompetencia stamps
 * a new record with the unidade gestora, competência and active status, validate gathers the
 * messages that block a save, and delete or save write the change. Every method reads the
 * ordenador field, so setOrdenador must come first.
 */
package br.gov.pi.tce.sagres.persistence;

import br.gov.pi.tce.sagres.entity.v2012.Ordenador;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseCrud;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

/**
 * Holds one Ordenador being edited, with its own EntityManager. The screen begins the
 * transaction.
 */
public class OrdenadorManager extends BaseCrud<Ordenador> {

    /**
     * The period under edit; it is null until setOrdenador is called.
     */
    private Ordenador ordenador;

    public OrdenadorManager() {
        super(MainFrame.entityManagerFactory.createEntityManager());
    }

    /**
     * A new ordenador may not open a second period for the same agente and unidade orçamentária
     * while one is still open (no data final). Returns null when valid, otherwise the messages
     * joined.
     */
    public String validate() {
        List<String> mensagens = new ArrayList<String>();
        // The open-period search runs only for a new record that has no data final; an edit, or a
        // new period that is already closed, skips it.
        if (ordenador.getIdOrdenador() == null && ordenador.getDataFinal() == null
                && ((Number) ordenador.getNamedQuery(ordenador, getEntityManager()).getSingleResult()).longValue() > 0) {
            mensagens.add("Atenção! Já existe um período em aberto para este ordenador nesta unidade orçamentária.");
        }
        // Both dates must be set for this check; a start in May with an end in April is refused,
        // while equal dates pass because before is strict.
        if (ordenador.getDataInicio() != null && ordenador.getDataFinal() != null
                && ordenador.getDataFinal().before(ordenador.getDataInicio())) {
            mensagens.add("A data final não pode ser anterior à data inicial.");
        }
        // Compared by intValue, so the boxed referências match by number and not by identity.
        if (MainFrame.unidadeGestora.getMesReferencia().intValue() != ordenador.getMesReferencia().intValue()
                || MainFrame.unidadeGestora.getAnoReferencia().intValue() != ordenador.getAnoReferencia().intValue()) {
            mensagens.add("Não é permitido alterar um registro fora da competência atual.");
        }
        // A null result means no bean violation; anything else is added as one more message.
        String hValidator = super.validateEntity(ordenador);
        if (hValidator != null) {
            mensagens.add(hValidator);
        }
        // Each message gets its own line; with no messages the result is null.
        return mensagens.isEmpty() ? null : String.join("\n", mensagens);
    }

    public void delete() {
        // The removal is only scheduled; save's commit writes it.
        getEntityManager().remove(ordenador);
    }

    /**
     * Persists only a new record; the commit also writes edits and removals, then a new
     * transaction is begun.
     */
    public void save() throws RollbackException, HibernateException, Exception {
        if (ordenador != null && ordenador.getIdOrdenador() == null) {
            getEntityManager().persist(ordenador);
        }
        getEntityManager().getTransaction().commit();
        // If commit throws, this line is not reached and no new transaction is begun here.
        getEntityManager().getTransaction().begin();
    }

    public Ordenador getOrdenador() {
        return ordenador;
    }

    public void setOrdenador(Ordenador ordenador) {
        this.ordenador = ordenador;
    }

    /**
     * Binds a new record to the current unit and competência; it starts as active.
     */
    public void applyCurrentCompetencia() {
        ordenador.setUnidadeGestora(MainFrame.unidadeGestora);
        ordenador.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
        ordenador.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());
        ordenador.setStatusSituacao(true);
    }
}
