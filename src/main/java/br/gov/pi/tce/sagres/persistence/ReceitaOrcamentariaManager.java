/*
 * Validates and stores ReceitaOrcamentaria records through its own EntityManager from
 * MainFrame.entityManagerFactory. validate looks for a stored record with the same receita number,
 * administrative unit number, tipoReceitaLancada, year and month, rejects a new record when one
 * exists, checks the reference period against MainFrame.unidadeGestora and appends
 * validateEntity's messages. save persists new records, commits and begins another transaction.
 */
package br.gov.pi.tce.sagres.persistence;

import br.gov.pi.tce.sagres.entity.v2012.ReceitaOrcamentaria;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseCrud;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class ReceitaOrcamentariaManager extends BaseCrud<ReceitaOrcamentaria> {

  /**
   * The record being edited; validate, delete and startNew dereference it, so it must be set
   * first.
   */
  private ReceitaOrcamentaria receitaOrcamentaria;

  public ReceitaOrcamentariaManager() {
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

    // The query runs for new and edited records alike and dereferences
    // getRelacionamentoReceitaOrcamentaria and getUnidadeGestoraAdm, so both must be set before
    // validate; year and month are concatenated, the other three keys bound as parameters.
    List<ReceitaOrcamentaria> lista = getEntityManager().createQuery("Select r from ReceitaOrcamentaria r "
      + "WHERE relacionamentoReceitaOrcamentaria.numeroReceitaOrcamentariaUG = :numeroReceitaOrcamentariaUG "
      + "and r.unidadeGestoraAdm.numeroUGAdm = :numeroUGAdm "
      + "and r.tipoReceitaLancada= :tipoReceitaLancada "
      + "and r.anoReferencia = " + receitaOrcamentaria.getAnoReferencia() + " "
      + "and r.mesReferencia = " + receitaOrcamentaria.getMesReferencia()
    ).setParameter("numeroReceitaOrcamentariaUG", receitaOrcamentaria.getRelacionamentoReceitaOrcamentaria().getNumeroReceitaOrcamentariaUG())
      .setParameter("numeroUGAdm", receitaOrcamentaria.getUnidadeGestoraAdm().getNumeroUGAdm())
      .setParameter("tipoReceitaLancada", receitaOrcamentaria.getTipoReceitaLancada()).getResultList();

    String output = "";
    
     // A match counts only for a record without an id, since an edited record would find itself; a
     // new item whose number, unit, type, year and month equal a stored one gets the message.
     if ((lista != null) && !lista.isEmpty() && (receitaOrcamentaria.getIdRecOrcamentaria() == null)) {
        output = "Atenção! Você está tentando repetir um ítem de receita que já existente.";
      }

    // Month and year must both equal those of MainFrame.unidadeGestora; a mismatch in either adds
    // the message.
    if (MainFrame.unidadeGestora.getMesReferencia().intValue() != receitaOrcamentaria.getMesReferencia().intValue() || MainFrame.unidadeGestora.getAnoReferencia().intValue() != receitaOrcamentaria.getAnoReferencia().intValue()) {
      output += "\nNão é permitido alterar um registro fora da competência atual.";
    }
    
    String hValidator = super.validateEntity(receitaOrcamentaria);

    // Null means valid; otherwise the messages above come first, followed by validateEntity's text
    // when it returns any.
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
    
    getEntityManager().remove(receitaOrcamentaria);
  }

  public void save() throws RollbackException, HibernateException, Exception {
    if (receitaOrcamentaria != null) {
      // Only a record without an id is persisted; changes to a managed one are written by the
      // commit.
      if (receitaOrcamentaria.getIdRecOrcamentaria() == null) {
        getEntityManager().persist(receitaOrcamentaria);
      }
    }
    // The commit needs an active transaction; the new begin leaves one open for the next save or
    // delete.
    getEntityManager().getTransaction().commit();
    getEntityManager().getTransaction().begin();
  }

  public ReceitaOrcamentaria getReceitaOrcamentaria() {
    return receitaOrcamentaria;
  }

  public void setReceitaOrcamentaria(ReceitaOrcamentaria entity) {
    this.receitaOrcamentaria = entity;
  }

  /**
   * Sets only the reference period from MainFrame.unidadeGestora, not the unit; the record must be
   * set first.
   */
  public void startNew () {
    receitaOrcamentaria.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
    receitaOrcamentaria.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());
  }

}
