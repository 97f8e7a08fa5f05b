/*
 * Validates and stores Pagamento records of an Empenho and keeps the Swing bindings of an edit
 * form in a BindingGroup. validate checks, in order, that the Empenho's total payments stay within
 * its liquidated total, that no other payment of the Empenho shares the parcela and sequential
 * number, and that the record lies in the reference period of MainFrame.unidadeGestora, then
 * appends validateEntity's messages. Both queries leave out the record itself when editing. save
 * and delete release all bindings after their EntityManager work, and save reopens a transaction
 * after committing.
 */
package br.gov.pi.tce.sagres.persistence;

import br.gov.pi.tce.sagres.entity.v2012.Empenho;
import br.gov.pi.tce.sagres.entity.v2012.Pagamento;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseCrud;
import br.gov.pi.tce.sagres.utilssagres.UtilsSagres;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;
import org.jdesktop.beansbinding.BindingGroup;

public class PagamentoManager extends BaseCrud<Pagamento> {

    private Pagamento pagamento;
    /**
     * Collects the bindings made by addBinding; bind activates them together and unbindAll
     * releases them.
     */
    private BindingGroup bindingGroup = new BindingGroup();

    public PagamentoManager() {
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
        // When editing, this condition keeps the record's own stored row out of the sum and the
        // duplicate search; id 7 yields "and r.idPagamentos <> 7 ".
        if (pagamento.getIdPagamentos() != null) {
            testeAlteracao = "and r.idPagamentos <> " + pagamento.getIdPagamentos() + " ";
        }
        
        // The message text starts with the payment-total check, which is empty when there is no
        // Empenho, no valorPagamento or no excess.
        output = validateTotalPago(testeAlteracao);
        
        List<Pagamento> lista = null;
        if (pagamento.getEmpenho() != null) {
            // Parcela and sequential number are bound as parameters; a match with any other
            // payment of the same Empenho counts as a duplicate.
            lista = getEntityManager().createQuery("Select r from Pagamento r "
                    + "WHERE r.empenho.idEmpenhos = " + pagamento.getEmpenho().getIdEmpenhos() + " "
                    + testeAlteracao
                    + "and r.numeroParcela = :numeroParcela "
                    + "and r.numeroSequencialPagamento = :numeroSequencialPagamento "
            ).setParameter("numeroParcela", pagamento.getNumeroParcela())
                    .setParameter("numeroSequencialPagamento", pagamento.getNumeroSequencialPagamento())
                    .getResultList();
        }
        if ((lista != null) && !lista.isEmpty()) {
            output = output + "Atenção! Já existe um pagamento para o empenho selecionado com este mesmo número de parcela e número sequencial.";
        }

        // Month and year must both equal those of MainFrame.unidadeGestora; a mismatch in either
        // adds the message.
        if (MainFrame.unidadeGestora.getMesReferencia().intValue() != pagamento.getMesReferencia().intValue() || MainFrame.unidadeGestora.getAnoReferencia().intValue() != pagamento.getAnoReferencia().intValue()) {
            output += "\nNão é permitido alterar um registro fora da competência atual.";
        }
        String hValidator = super.validateEntity(pagamento);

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
        super.getEntityManager().remove(pagamento);
        // Bindings are released right after the remove is registered; the row leaves the database
        // only at the next commit.
        unbindAll();
    }

    public void save() throws RollbackException, HibernateException, Exception {

        if (pagamento != null) {

            // Only a record without an id is persisted; changes to a managed one are written by
            // the commit.
            if (pagamento.getIdPagamentos() == null) {
                getEntityManager().persist(pagamento);
            }
        }

        // Bindings are released between the commit and the new begin; if the commit throws,
        // neither of those steps runs and the bindings stay.
        getEntityManager().getTransaction().commit();
        unbindAll();
        getEntityManager().getTransaction().begin();
    }

    public Pagamento getPagamento() {
        return pagamento;
    }

    public void setPagamento(Pagamento ge) {
        this.pagamento = ge;
    }

    public void startNew(Empenho empenho) {
        pagamento.setUnidadeGestora(MainFrame.unidadeGestora);
        pagamento.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
        pagamento.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());
        pagamento.setEmpenho(empenho);
    }

    /**
     * Builds a binding with createBinding from BaseCrud and adds it to the group without binding
     * it; only the first converter passed is used and any further ones are ignored.
     */
    public void addBinding(Object objectSource, String propertySource, java.awt.Component componentTarget, String propertyTarget, org.jdesktop.beansbinding.Converter... converter) {
        org.jdesktop.beansbinding.Binding binding = super.createBinding(objectSource, propertySource, componentTarget, propertyTarget);
        if (converter != null && converter.length > 0) {
            binding.setConverter(converter[0]);
        }
        bindingGroup.addBinding(binding);
    }

    public void bind() {
        // Binds the bindings added to the group so far.
        bindingGroup.bind();
    }

    public void unbindAll() {
        // With no group there is nothing to release.
        if (this.bindingGroup == null) {
            return;
        }
        // Each pass unbinds the group and removes one binding; an IllegalArgumentException from
        // removeBinding is ignored.
        for (org.jdesktop.beansbinding.Binding binding : this.bindingGroup.getBindings()) {
            this.bindingGroup.unbind();
            try {
                this.bindingGroup.removeBinding(binding);
            } catch (IllegalArgumentException ex) {

            }
        }
    }
    
    /**
     * Método de validação do valor do pagamento.
     * Se o valor total pago for maior que o valor total liquidado neste empenho, a validação falha.
     */
    private String validateTotalPago(String testeAlteracao){
        String output = "";
        if (pagamento.getEmpenho() == null) {
            // Without an Empenho there is no total to compare, so the check passes with an empty
            // string.
            return output;
        }
        BigDecimal totalPago = null;
        try {
            // getSingleResult throws NoResultException when the grouped query yields no row, that
            // is when the Empenho has no other payment.
            totalPago = (BigDecimal) getEntityManager().createQuery("select sum(valorPagamento) From Pagamento r where r.empenho.idEmpenhos = " + pagamento.getEmpenho().getIdEmpenhos() + " " + testeAlteracao + " group by r.empenho.numeroEmpenho").getSingleResult();
        } catch (NoResultException nre) {
            // no earlier records: the total stays zero
        }

        // A null sum is also taken as zero so the addition below has a starting value.
        if (totalPago == null) {
            totalPago = BigDecimal.ZERO;
        }

        

        // Without a valorPagamento the limit check is skipped and the method returns an empty
        // string.
        if(pagamento.getValorPagamento() != null){
            totalPago = totalPago.add(pagamento.getValorPagamento());
            // compareTo returns 1 only when the new total exceeds the liquidated total for the
            // current reference year; paid 700 plus a new 400 gives 1100 against 1000 liquidated
            // and fails, while exactly 1000 passes.
            if (totalPago.compareTo(UtilsSagres.getTotalEmpenhoLiquidado(getEntityManager(), pagamento.getEmpenho().getIdEmpenhos(), MainFrame.unidadeGestora.getAnoReferencia())) == 1) {
                output = "O valor total pago é maior que o valor total liquidado neste empenho.\n";
            }
        }
        
        return output;
    }

}
