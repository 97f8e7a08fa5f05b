/*
 * Validates and saves one RetencaoResto linked to a PagamentoResto. assignPagamento stamps the
 * record with the current year and month and an empty chave and, when given one, the payment and
 * its sequence number. validate checks that the payment's retentions, including this one, do not
 * exceed the payment's value, that no other retention of the same tipo exists for that payment,
 * and that the record is in the current competência, then adds BaseCrud's entity validation. save
 * persists new retentions, commits, and begins a new transaction.
 */
package br.gov.pi.tce.sagres.persistence;

import br.gov.pi.tce.sagres.entity.v2012.PagamentoResto;
import br.gov.pi.tce.sagres.entity.v2012.RetencaoResto;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseCrud;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class RetencaoRestoForm extends BaseCrud<RetencaoResto> {

    /**
     * The retention being edited. validate and assignPagamento require it to be non-null.
     */
    private RetencaoResto retencao;

    public RetencaoRestoForm() {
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
        String testeAlteracao = "";

        // For an edited retention this clause drops its own row from both queries. Its stored
        // value is then not counted alongside the value checkValorTotal adds, and it does not
        // match itself as a duplicate.
        if (retencao.getIdRetencaoRestos() != null) {
            testeAlteracao = "and r.idRetencaoRestos <> " + retencao.getIdRetencaoRestos() + " ";
        }
        // Método que checa o valor total das retenções
        output = checkValorTotal(testeAlteracao);

        // Stays null when the record has no payment, which skips the same-tipo check.
        List<RetencaoResto> lista = null;
        if (retencao.getPagamentoResto() != null) {
            // Finds retentions of the same payment and tipo number. Both ids are written into the
            // query text, and testeAlteracao excludes this record when it has an id.
            lista = getEntityManager().createQuery("Select r from RetencaoResto r "
                    + "WHERE r.pagamentoResto.idPagamentosRestos = "
                    + retencao.getPagamentoResto().getIdPagamentosRestos() + " "
                    + testeAlteracao
                    + "and r.tipoRetencao.numero = " + retencao.getTipoRetencao().getNumero() + " ").getResultList();
        }

        // Reported only for a retention without an id.
        if (lista != null && !lista.isEmpty() && retencao.getIdRetencaoRestos() == null) {
            // checkValorTotal's message ends with a newline, so this one starts on its own line.
            output += "Já existe uma retenção com este mesmo tipo para este pagamento.";
        }
        
        // The record's month and year are unboxed, so assignPagamento or loading must have set
        // them.
        if (MainFrame.unidadeGestora.getMesReferencia() != retencao.getMesReferencia().intValue() || 
                MainFrame.unidadeGestora.getAnoReferencia() != retencao.getAnoReferencia().intValue()) {
            output += "\nNão é permitido alterar um registro fora da competência atual.";
        }

        // A null result from BaseCrud means the entity validation found nothing.
        String hValidator = super.validateEntity(retencao);

        // Returns null when valid; otherwise the local text, the validator text, or both with the
        // local text first.
        if (output.equals("") && hValidator == null) {
            return null;
        }
        if (!output.equals("") && hValidator == null) {
            return output;
        }
        if (output.equals("") && hValidator != null) {
            return hValidator;
        }
        return output + hValidator;

    }

    public void delete() {
        // Only marks the retention for removal; the delete is written at the next save.
        super.getEntityManager().remove(retencao);
    }

    public void save() throws RollbackException, HibernateException, Exception {
        // Only a retention without an id needs persist; commit writes changes to a managed one.
        if (retencao != null && retencao.getIdRetencaoRestos() == null) {
            super.getEntityManager().persist(retencao);
        }
        // A new transaction is begun right after the commit, so the form keeps one open.
        super.getEntityManager().getTransaction().commit();
        super.getEntityManager().getTransaction().begin();
    }

    public RetencaoResto getRetencao() {
        return retencao;
    }

    public void setRetencao(RetencaoResto retencao) {
        this.retencao = retencao;
    }

    public void assignPagamento(PagamentoResto pagResto) {
        retencao.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
        retencao.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());
        // The chave is set to an empty string on every call.
        retencao.setNumeroChave("");

        // With a null payment only year, month and chave are set, and any payment already on the
        // record is kept.
        if (pagResto != null) {
            retencao.setPagamentoResto(pagResto);
            retencao.setNumeroSequencialPagamento(pagResto.getNumeroSequencialPagamento());
        }       
    }

    /**
     * Sums valorRetencao over the payment's other stored retentions and adds this record's value.
     * Returns a message ending in a newline when the total exceeds the payment's valorPagamento,
     * otherwise an empty string. It reads the payment from the record, so the payment must be set.
     */
    private String checkValorTotal(String testeAlteracao) {
        String output = "";
        BigDecimal totalRetido = null;
        
        try {
            // Grouping by a single payment id gives at most one row. A payment with no other
            // retentions gives no row, and getSingleResult then throws NoResultException, which is
            // caught here.
            totalRetido= (BigDecimal) getEntityManager().createQuery("select sum(valorRetencao) From RetencaoResto r where r.pagamentoResto.idPagamentosRestos = "
                    + retencao.getPagamentoResto().getIdPagamentosRestos()
                    + " " + testeAlteracao + " group by r.pagamentoResto.idPagamentosRestos").getSingleResult();
        } catch (NoResultException nre) {
          
        }
        
        // Covers both the no-row case and a null sum, so the total starts from zero.
        if(totalRetido == null){
            totalRetido= BigDecimal.ZERO;
        }
        
        // Without a value on this record nothing is compared, even when the stored retentions
        // alone already exceed the payment.
        if (retencao.getValorRetencao() != null) {
            
            totalRetido = totalRetido.add(retencao.getValorRetencao());
            // Example: stored retentions of 30.00 and 20.00 plus 60.00 here total 110.00, which
            // exceeds a payment of 100.00 and fails. A total of exactly 100.00 passes, because
            // only compareTo greater than zero fails.
            if (totalRetido.compareTo(retencao.getPagamentoResto().getValorPagamento()) > 0) {
                output = "O valor total retido é maior que o valor do pagamento.\n";
            }
        }

        return output;
    }

}
