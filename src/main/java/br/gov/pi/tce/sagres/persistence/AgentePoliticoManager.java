/*
 * Keeps one AgentePolitico at a time and runs its validation, insert, delete and commit through
 * its own EntityManager, created from MainFrame.entityManagerFactory in the constructor. Callers
 * set the record with setAgentePolitico, may fill its unit and reference period with startNew,
 * check it with validate, and then call save, which commits the open transaction and starts
 * another.
 */
package br.gov.pi.tce.sagres.persistence;

import br.gov.pi.tce.sagres.entity.v2012.AgentePolitico;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseCrud;
import br.gov.pi.tce.sagres.utils.DateUtils;

import java.util.Collection;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class AgentePoliticoManager extends BaseCrud<AgentePolitico> {

    /**
     * The record every other method works on. validate, delete and startNew dereference it, so it
     * must be set first; save skips the persist when it is null but still commits.
     */
    private AgentePolitico agentePolitico;

    public AgentePoliticoManager() {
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

    public String validate() {

        String output = "";

        // A null or empty CPF passes; only a filled-in CPF is checked with DateUtils.isValidCpf.
        if (agentePolitico.getCpf() != null && !agentePolitico.getCpf().equals("") && !DateUtils.isValidCpf(agentePolitico.getCpf())) {
            output = "O CPF informado é inválido.\n";
        }
        // The record's month and year must both equal those of MainFrame.unidadeGestora; a
        // mismatch in either one adds the message.
        if (MainFrame.unidadeGestora.getMesReferencia().intValue() != agentePolitico.getMesReferencia().intValue() || MainFrame.unidadeGestora.getAnoReferencia().intValue() != agentePolitico.getAnoReferencia().intValue()) {
            output += "\nNão é permitido alterar um registro fora da competência atual.";
        }
        String hValidator = super.validateEntity(agentePolitico);

        // Null means valid; otherwise this method's own messages come first, followed by the text
        // from validateEntity when it returns any.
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

    public void delete() {
        super.getEntityManager().remove(agentePolitico);
    }

    public void save() throws RollbackException, HibernateException, Exception {
        if (agentePolitico != null) {

            // Only a record without an id is persisted; changes to an already managed record are
            // written by the commit below.
            if (agentePolitico.getIdAgentePolitico() == null) {
                getEntityManager().persist(agentePolitico);
            }
        }
        // The commit needs an active transaction, and the new begin leaves one open for the next
        // save or delete.
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public AgentePolitico getAgentePolitico() {
        return agentePolitico;
    }

    public void setAgentePolitico(AgentePolitico ap) {
        this.agentePolitico = ap;
    }

    public void startNew() {
        agentePolitico.setUnidadeGestora(MainFrame.unidadeGestora);
        agentePolitico.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
        agentePolitico.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());
    }
}
