package br.gov.pi.tce.sagres.persistence;

import br.gov.pi.tce.sagres.entity.v2012.CancelamentoResto;
import br.gov.pi.tce.sagres.entity.v2012.RestoInscrito;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseCrud;

import java.awt.Component;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Converter;

public class CancelamentoRestoController extends
		BaseCrud<CancelamentoResto> {
	private CancelamentoResto cancelamento; 
	private BindingGroup bindingGroup = new BindingGroup();		

    // <editor-fold defaultstate="collapsed" desc="wrappers">   

	public CancelamentoRestoController() {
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
	
    // </editor-fold>	
    // <editor-fold defaultstate="collapsed" desc="define validates">       	
	
	public String validate(){        
        String output = "";
        String testeAlteracao = "";
        // When editing, the record's own id is left out. Otherwise its stored value would be
        // counted twice in the sum, and it would match itself in the duplicate-number query.
        if(cancelamento.getIdCancelamentoRestos() != null){
            //se for alteracao tem que desconsiderar o id atual.
            testeAlteracao = "and r.idCancelamentoRestos <> "+cancelamento.getIdCancelamentoRestos()+" ";
        }

        /* O total de cancelamentos para um mesmo resto inscrito nunca pode ser maior
         * que o valor empenhado na tabela de empenho.
         * Regras:
         *  Para um determinado resto inscrito, o somatorio dos valores 
         *  dos cancelamentos nao pode ser superior ao valor empenho do resto inscrito
         */
        BigDecimal totalEstorno = null;
        // With no earlier cancellation the group by returns no row, so getSingleResult throws
        // NoResultException; it is swallowed and totalEstorno stays null until it is reset to zero
        // below.
        try {
            //soma o total cancelado
            if(cancelamento.getRestoInscrito() != null){
                totalEstorno = (BigDecimal) getEntityManager().createQuery(
                "select sum(valor) From CancelamentoResto r where r.restoInscrito.idRestosInscritos = " +
                cancelamento.getRestoInscrito().getIdRestosInscritos() +
                testeAlteracao +" group by r.restoInscrito.idRestosInscritos"
                ).getSingleResult();
            }
            
        } catch (NoResultException nre) {
        }
        
        if(totalEstorno == null){
            //nao encontrou cancelamentos entao inicia zerado
            totalEstorno = new BigDecimal(BigInteger.ZERO);
        }
        //independente de existir estorno a variavel ja esta setada
        //entao soma o valor que esta tentando cancelar com o total
        totalEstorno = totalEstorno.add(cancelamento.getValor());
        // Only a total strictly above the empenho value fails, so a total equal to it passes. For
        // example, with an empenho of 1000, 600 already cancelled and 500 new, the total is 1100
        // and an error is returned; with 400 new it passes.
        if(cancelamento.getRestoInscrito() != null && totalEstorno.compareTo(cancelamento.getRestoInscrito().getValorEmpenho()) >0){
            output = "O valor total cancelado é maior que o valor do empenho.\n";
        }
        
        List<CancelamentoResto> lista = null;
        if(cancelamento.getRestoInscrito() != null){
            lista = getEntityManager().createQuery(
                "Select r from CancelamentoResto r WHERE r.restoInscrito.idRestosInscritos = " +
                cancelamento.getRestoInscrito().getIdRestosInscritos()+ " " +
                testeAlteracao + "and r.numero = :numero "
            ).setParameter("numero", cancelamento.getNumero()).getResultList();
        }
        if (lista != null && !lista.isEmpty()) {
            output += "Atenção! Já existe um estorno para o empenho selecionado com este mesmo número.";
        }
		
        // Both sides are compared as int, so the boxed month and year values are compared by value
        // rather than by identity.
        if (MainFrame.unidadeGestora.getMesReferencia().intValue() != cancelamento.getMesReferencia().intValue() ||
			MainFrame.unidadeGestora.getAnoReferencia().intValue() != cancelamento.getAnoReferencia().intValue()) {
			output += "\nNão é permitido alterar um registro fora da competência atual.";
		}

		//validações da própria entidade.
		String hValidator = super.validateEntity(cancelamento);
		
		//verifica se as validações deram certo.
		if(output.equals("") && hValidator == null){
			return null;
		}else if(!output.equals("") && hValidator == null){
			return output;
		}else if(output.equals("") && hValidator != null){
			return hValidator;
		}else{
			return output+hValidator;
		}
	}
	
    
    // </editor-fold>	
    // <editor-fold defaultstate="collapsed" desc="operations Crud">
    public void delete(){
        super.getEntityManager().remove(cancelamento);
        unbindAll();
    }
    
	/**
	 * Only a new record (null id) is persisted. Changes to an existing managed record, and a
	 * pending remove from delete, take effect at commit. A new transaction is begun at once so the
	 * next save or delete also runs inside one.
	 */
	public void save() throws RollbackException, HibernateException, Exception {
		if(cancelamento != null && cancelamento.getIdCancelamentoRestos() == null){
			getEntityManager().persist(cancelamento);
		}
		getEntityManager().getTransaction().commit();
		unbindAll();
        getEntityManager().getTransaction().begin();
	}
    
    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="getters and setters">
	public CancelamentoResto getCancelamento() {
		return cancelamento;
	}
	
	public void setCancelamento(CancelamentoResto cancelamento) {
		this.cancelamento = cancelamento;
	}
	
    /**
     * The reference month and year are copied from the current unidade gestora, so a new record
     * passes the period check in validate. The cancelamento must already be set.
     */
    public void prepareNew(RestoInscrito restoInscrito) {
		cancelamento.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
		cancelamento.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());
        cancelamento.setRestoInscrito(restoInscrito);
    }
    
    /**
     * Metodo que cria um bind e o adiciona ao grupo de binds
     */
    public void addBinding(Object objectSource, String propertySource, 
            Component componentTarget, String propertyTarget, 
            Converter... converter){
        //cria um bind 
        Binding binding = super.createBinding(objectSource, propertySource, componentTarget, propertyTarget);
        //verifica se tem conversor
        if(converter != null && converter.length > 0){
            binding.setConverter(converter[0]);
        }
        bindingGroup.addBinding(binding);
    }
    
    public void bindAll(){
        bindingGroup.bind();
    }

    public void unbindAll(){
    	if(this.bindingGroup == null) return;
    	
    	for(Binding binding : this.bindingGroup.getBindings()){
            this.bindingGroup.unbind();
            try{
                // The IllegalArgumentException is swallowed so the loop goes on with the remaining
                // bindings.
                this.bindingGroup.removeBinding(binding);
            }catch(IllegalArgumentException i){

            }
    	}
    }
    
    // </editor-fold>
}
