/*
 * Validates and stores Orcamento records through its own EntityManager from
 * MainFrame.entityManagerFactory. validate rejects a new Orcamento whose ano already has one
 * stored, and any record outside the reference month and year of MainFrame.unidadeGestora, then
 * adds validateEntity's messages. save persists new records, commits and begins a new transaction.
 */
package br.gov.pi.tce.sagres.persistence;

import br.gov.pi.tce.sagres.entity.v2012.Orcamento;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseCrud;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class OrcamentoManager extends BaseCrud<Orcamento> {

    /**
     * The Orcamento being edited; validate, delete and startNew dereference it, so it must be set
     * first.
     */
    private Orcamento orcamento;

    public OrcamentoManager() {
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

        // Only a new record is checked, since an existing one would find itself. The query matches
        // on ano alone, so a stored Orcamento of any unit with that year counts.
        if(orcamento.getIdOrcamento() == null){
            List<Orcamento> lista = getEntityManager().createQuery("Select r from Orcamento r "
                + "WHERE r.ano = " + orcamento.getAno()).getResultList();
            if ((lista != null) && !lista.isEmpty()) {
                output = "Atenção! Já existe um orçamento para " + orcamento.getAno() + ".";            
            }
        }
        

        // The leading line break separates this message from the duplicate one; when it stands
        // alone the result starts with the break.
        if (MainFrame.unidadeGestora.getMesReferencia().intValue() != orcamento.getMesReferencia().intValue() || MainFrame.unidadeGestora.getAnoReferencia().intValue() != orcamento.getAnoReferencia().intValue()) {
            output += "\nNão é permitido alterar um registro fora da competência atual.";
        }
        
        String hValidator = super.validateEntity(orcamento);

        // Null means valid; otherwise the messages above come first, followed by validateEntity's
        // text when it returns any.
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
        super.getEntityManager().remove(orcamento);
    }

    public void save() throws RollbackException, HibernateException, Exception {
        if (orcamento != null) {

            // Only a record without an id is persisted; changes to a managed one are written by
            // the commit.
            if (orcamento.getIdOrcamento() == null) {
                getEntityManager().persist(orcamento);
            }
        }
        // The commit needs an active transaction; the new begin leaves one open for the next save
        // or delete.
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public Orcamento getOrcamento() {
        return orcamento;
    }

    public void setOrcamento(Orcamento ge) {
        this.orcamento = ge;
    }

    /**
     * Fills unit and reference period from MainFrame.unidadeGestora, so a new Orcamento starts
     * inside the period that validate requires.
     */
    public void startNew() {
        orcamento.setUnidadeGestora(MainFrame.unidadeGestora);
        orcamento.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
        orcamento.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());
    }
}
