/*
 * Validates and saves an Empenho on its own EntityManager, tying it to a Dotacao and binding it to
 * Swing components. The find* lookups each cache a UnidadeOrcamentaria, CodigoFuncao,
 * CodigoSubFuncao, Programa or Acao in a field and return its description or an error message.
 * findDotacao needs all five cached values plus the empenho's fonte de recurso and tipo de ação.
 * validate() sets the dotação found that way on the empenho before its checks and returns the
 * joined messages, or null when all pass. save() commits the open transaction and then begins a
 * new one, so a transaction stays open between saves.
 */
package br.gov.pi.tce.sagres.persistence;

import br.gov.pi.tce.sagres.entity.v2012.Acao;
import br.gov.pi.tce.sagres.entity.v2012.CodigoFuncao;
import br.gov.pi.tce.sagres.entity.v2012.CodigoSubFuncao;
import br.gov.pi.tce.sagres.entity.v2012.Dotacao;
import br.gov.pi.tce.sagres.entity.v2012.Empenho;
import br.gov.pi.tce.sagres.entity.v2012.Programa;
import br.gov.pi.tce.sagres.entity.v2012.TipoAcao;
import br.gov.pi.tce.sagres.entity.v2012.TipoEmpenho;
import br.gov.pi.tce.sagres.entity.v2012.UnidadeOrcamentaria;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseCrud;
import br.gov.pi.tce.sagres.utilssagres.Constantes;
import br.gov.pi.tce.sagres.utilssagres.UtilsSagres;

import java.awt.Component;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.NonUniqueResultException;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Converter;

public class EmpenhoController extends BaseCrud<Empenho> {
	/**
	 * Entity under edit; validate, save, delete and prepareNew dereference it, so setEmpenho must
	 * be called first.
	 */
	private Empenho empenho; 
	/**
	 * Holds every binding added through addBinding so that bindAll and unbindAll act on them as
	 * one group.
	 */
	private BindingGroup bindingGroup = new BindingGroup();
    /**
     * Filled only by a successful find* call; on a failed lookup the field keeps its previous
     * value, and findDotacao returns null while any of these five is null.
     */
    private UnidadeOrcamentaria unidadeOrcamentaria;
    private CodigoFuncao codigoFuncao;
    private CodigoSubFuncao codigoSubFuncao;
    private Programa programa;
    private Acao acao;
    
    // <editor-fold defaultstate="collapsed" desc="wrappers">   

	public EmpenhoController() {
		// Each controller opens its own EntityManager, so its transaction and managed entities are
		// separate from other controllers.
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
	
    public Dotacao findDotacao(String classificacao){
        Dotacao dotacao = null;
        // Any lookup that has never succeeded makes the dotação unknown, so no query is run.
        if(unidadeOrcamentaria == null || codigoFuncao == null ||
            codigoSubFuncao == null || programa == null || acao == null){
            return null;
        }
        
        try {
            // A dotação must match action, action type, program, function, subfunction, budget
            // unit, classification and the empenho's fonte de recurso.
            String sql = "Select r From Dotacao r " +
                "WHERE r.acao.numero = :numeroAcao " +
                "and r.acao.tipoAcao.numero = :numeroTipoAcao " +
                "and r.tipoFonteRecurso.numero = " + empenho.getTipoFonteRecursoOrcamentaria().getNumero() + " " +
                "and r.programa.numeroPrograma = :numeroPrograma " +
                "and r.codigoSubfuncao.numero = " + codigoSubFuncao.getNumero() + " " +
                "and r.codigoFuncao.numero = " + codigoFuncao.getNumero() + " " +
                "and r.unidadeOrcamentaria.numeroUnidadeOrcamentaria = :numeroUnidade " +
                "and r.classificacao = :classificacao " +
                "and r.tipoFonteRecurso.numero = " + empenho.getTipoFonteRecursoOrcamentaria().getNumero();
            dotacao = (Dotacao) getEntityManager().createQuery(sql)
                .setParameter("numeroAcao", acao.getNumero())
                .setParameter("numeroTipoAcao", String.valueOf(empenho.getTipoAcao()))
                .setParameter("numeroPrograma", programa.getNumeroPrograma())
                .setParameter("numeroUnidade", unidadeOrcamentaria.getNumeroUnidadeOrcamentaria())
                .setParameter("classificacao", classificacao).getSingleResult();             
        } catch (NoResultException e) {
			// Both no match and more than one match yield null, so callers cannot tell these cases
			// apart.
			dotacao = null;
        } catch (NonUniqueResultException n){
            dotacao = null;
        }
        
        return dotacao;
    }
    
	public String validate(String classificacao){
        String output = "";
        boolean empenhoNovo = true;
        String testeAlteracao = "";
        // When editing, the current record is excluded from the duplicate searches below so it is
        // not reported as a copy of itself.
        if(empenho.getIdEmpenhos() != null){
            //se for alteracao tem que desconsiderar o id atual.
            testeAlteracao = "and r.idEmpenhos <> "+empenho.getIdEmpenhos()+" ";
            empenhoNovo = false;
        }
        
        //localiza uma dotacao adequada
        empenho.setDotacao(findDotacao(classificacao));
        
        // Stays null when no dotação is found, which skips both the duplicate-number check and the
        // balance check.
        List<Empenho>lista = null;
        if(empenho.getDotacao() !=null){
            String empenhoQuery = "Select r from Empenho r WHERE r.dotacao.idDotacao = " +
                empenho.getDotacao().getIdDotacao()+ " " +
                testeAlteracao + "and r.numeroEmpenho = :numeroEmpenho ";
            System.out.println("######################"+empenhoQuery);
            lista = getEntityManager().createQuery(empenhoQuery)
                .setParameter("numeroEmpenho", empenho.getNumeroEmpenho()).getResultList();
            output += checkValorUtilizado(empenho.getDotacao(), empenhoNovo);
        }
		
        if (lista != null && !lista.isEmpty()) {
            output += "Já existe um empenho com este mesmo número.";
        }
		
        // For tipo de empenho number 4, the original number and the dotação's unit must be
        // present, and an empenho with that number must exist in the same unit and the same year.
        if (empenho.getTipoEmpenho().getNumero() == 4) {
            if ((empenho.getNumeroEmpenhoOriginal() != null && !empenho.getNumeroEmpenhoOriginal().isEmpty()) &&
                (empenho.getDotacao() != null && empenho.getDotacao().getUnidadeOrcamentaria() != null)) {
                String empenhoQuery = "Select r from Empenho r WHERE r.numeroEmpenho = :numeroEmpenhoOriginal " +
                    "and r.dotacao.unidadeOrcamentaria.idUnidadeOrcamentaria = " +
                    empenho.getDotacao().getUnidadeOrcamentaria().getIdUnidadeOrcamentaria() + " " +
                    "and r.ano = " + empenho.getAno() + " ";
                lista = getEntityManager().createQuery(empenhoQuery)
                    .setParameter("numeroEmpenhoOriginal", empenho.getNumeroEmpenhoOriginal()).getResultList();
                if(lista == null || lista.isEmpty()){
                    output += "Não existe empenho com o número do empenho original para a mesma unidade orçamentária.\n";
                }
            } else {
                output += "Preencha o campo Número do Empenho Original e Unidade Orçamentária.\n";
            }
        }
		
        if (MainFrame.unidadeGestora.getMesReferencia().intValue() != empenho.getMesReferencia().intValue() ||
			MainFrame.unidadeGestora.getAnoReferencia().intValue() != empenho.getAnoReferencia().intValue()) {
			output += "\nNão é permitido alterar um registro fora da competência atual.";
		}
        
        // A reforço needs a non-empty original number; only then is the original searched for.
        if (isTipoReforco(empenho.getTipoEmpenho()) && (empenho.getNumeroEmpenhoOriginal() == null 
                || (empenho.getNumeroEmpenhoOriginal() != null && empenho.getNumeroEmpenhoOriginal().equals("") ))  ) {
			output += "\nO empenho original deve ser informado para empenho do tipo reforço.\n";
			
		} else if (isTipoReforco(empenho.getTipoEmpenho()) && (empenho.getDotacao() == null
                || empenho.getDotacao().getUnidadeOrcamentaria() == null || !hasOriginalEmpenho(empenho))) {
			output += "O empenho original não foi encontrado.\n";
			
		}

        //verificação se o elemento de despesa no empenho é 99 n pode.
        if (empenho.getCodigoElementoDespesaEmpenho().getNumero().equals("99")) {
            output += "\nO elemento de despesa do empenho não pode ser '99 - A Classificar'.";
        } 
        //Caso empenho seja diferente de 99, a Dotação tem que ser igual
        else if (empenho.getDotacao() != null && 
            !empenho.getDotacao().getCodigoElementoDespesa().getNumero().equals("99") && 
            !empenho.getDotacao().getCodigoElementoDespesa().getNumero().equals(empenho.getCodigoElementoDespesaEmpenho().getNumero())) {
            output += "\nO elemento de despesa da dotação deve ser igual ao do empenho, caso o empenho seja diferente de '99 - A Classificar'.";
        }
		
		//validações da própria entidade.
		String hValidator = super.validateEntity(empenho);
		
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
	
    public boolean isTipoReforco(TipoEmpenho t){
        // Null-safe: a missing type or type number is treated as not reforço.
        return t!= null && t.getNumero() != null && t.getNumero().equals(Constantes.TIPO_REFORCO);
    }

    /**
     * Necessario pois, ao efetuar um empenho do tipo reforço é necessario informar o
     * numero do empenho original e validar se ele realmente existe.
     */
    public boolean hasOriginalEmpenho(Empenho emp){

		// Query values come from the empenho field: original number, the dotação's unit number and
		// the year; the caller must ensure the dotação and its unit are not null.
		List<Empenho>lista = null;
        lista = getEntityManager().createQuery(
            "Select r from Empenho r WHERE r.numeroEmpenho = :numeroEmpenhoOriginal " +
            "and r.dotacao.unidadeOrcamentaria.numeroUnidadeOrcamentaria = :numeroUnidade " +
            "and r.ano = " + empenho.getAno() + " "
        ).setParameter("numeroEmpenhoOriginal", empenho.getNumeroEmpenhoOriginal())
         .setParameter("numeroUnidade", empenho.getDotacao().getUnidadeOrcamentaria().getNumeroUnidadeOrcamentaria())
         .getResultList();
		
        return lista != null && !lista.isEmpty();
    }   
    
	/*
	 * Verifica se o valor empenhado nao extrapola o valor atualizado da dotacao.
	 */
	private String checkValorUtilizado(Dotacao dotacao, boolean empenhoNovo) {
		String saida = "";
		
		// Total already committed against the dotação, as computed by
		// UtilsSagres.getTotalUtilizado.
		BigDecimal valorUtilizado = UtilsSagres.getTotalUtilizado(getEntityManager(), dotacao.getIdDotacao());
		
        // When editing, the stored value of this empenho is subtracted so it is not counted twice;
        // if no row is found the subtraction is zero.
        if(!empenhoNovo){
            //desconta o valor antigo deste empenho.
            BigDecimal valorOriginalDesteEmpenho = BigDecimal.ZERO;
            try {
                valorOriginalDesteEmpenho = (BigDecimal) getEntityManager().createQuery (
                        "select valorEmpenho from Empenho r where r.idEmpenhos = " + empenho.getIdEmpenhos()
                ).getSingleResult();
            } catch (NoResultException e) {
            }
            valorUtilizado = valorUtilizado.subtract(valorOriginalDesteEmpenho);
        }
        
		//soma o valor do empenho atual
		if (empenho.getValorEmpenho() != null) {
			valorUtilizado = valorUtilizado.add(empenho.getValorEmpenho());
		}

		// Rejects only when the total is strictly greater than the updated value; an equal total
		// passes.
		if (dotacao.getValorAtualizado().compareTo(valorUtilizado) == -1) {
			saida = "O total empenhado não pode ser maior que o valor atualizado da dotação.\n";
		}

		return saida;
	}
	
 
    // </editor-fold>	
    // <editor-fold defaultstate="collapsed" desc="operations Crud">
    public void delete(){
        // Only marks the entity for removal; the delete reaches the database when a later save
        // commits the transaction.
        super.getEntityManager().remove(empenho);
        unbindAll();
    }
    
	public void save() throws RollbackException, HibernateException, Exception {
		// Only new entities (no id yet) are persisted; edited entities are already managed, so
		// commit writes their changes.
		if(empenho != null && empenho.getIdEmpenhos() == null){
			getEntityManager().persist(empenho);
		}
		// Needs an active transaction; if commit throws, unbinding and the new begin are skipped.
		getEntityManager().getTransaction().commit();
		unbindAll();
        // Opens the next transaction so later save or delete calls have one to work in.
        getEntityManager().getTransaction().begin();
	}
    
    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc="getters and setters">
	public Empenho getEmpenho() {
		return empenho;
	}
	
	public void setEmpenho(Empenho empenho) {
		this.empenho = empenho;
	}
	
    /**
     * Fills reference month, reference year and ano from the current unidade gestora; needs the
     * empenho set first.
     */
    public void prepareNew() {
        empenho.setUnidadeGestora(MainFrame.unidadeGestora);
		empenho.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
		empenho.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());
        empenho.setAno(MainFrame.unidadeGestora.getAnoReferencia());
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
            // Only the first converter is used; any others are ignored.
            binding.setConverter(converter[0]);
        }
        bindingGroup.addBinding(binding);
    }
    
    public void bindAll(){
        bindingGroup.bind();
    }
	
    public void unbindAll(){
    	if(this.bindingGroup == null) return;
    	
    	// Each pass unbinds the whole group and then removes one binding; an
    	// IllegalArgumentException from removal is ignored.
    	for(Binding binding : this.bindingGroup.getBindings()){
            this.bindingGroup.unbind();
            try{
                this.bindingGroup.removeBinding(binding);
            }catch(IllegalArgumentException i){
            }
    	}
    }
    
    /**
     * Metodo que busca a unidade orcamentaria pelo numero e retorna sua descricao
     */
    public String findUnidadeOrcamentaria(String numero) {
        // Caches the unit for findDotacao; any failure, including more than one match, returns the
        // same message.
        try {
            unidadeOrcamentaria = (UnidadeOrcamentaria) getEntityManager().createQuery(
                "FROM UnidadeOrcamentaria where " +
                "numeroUnidadeOrcamentaria = :numero "
            ).setParameter("numero", numero).getSingleResult();
            
        } catch (NoResultException nre) {
            return "U.O não existente.";
        } catch (Exception e) {
            return "U.O não existente.";
        }
        return unidadeOrcamentaria.getDescricao();
    }

    public String findFuncao(String numero) {
        try {
            // Only optionally signed digits reach the query, because the number is written into
            // the text; for example "12" is searched and "1a" returns the message.
            if (numero == null || !numero.trim().matches("-?\\d+")) {
                return "Função não existente.";
            }
            codigoFuncao = (CodigoFuncao) getEntityManager().createQuery(
                "FROM CodigoFuncao where " +
                "numero = " + numero + " "
            ).getSingleResult();
            
        } catch (NoResultException nre) {
            return "Função não existente.";
        } catch (Exception e) {
            return "Função não existente.";
        }
        return codigoFuncao.getDescricao();
    }

    public String findSubFuncao(String numero) {
        try {
            // Same digit check as findFuncao before the number is written into the query.
            if (numero == null || !numero.trim().matches("-?\\d+")) {
                return "SubFunção não existente.";
            }
            codigoSubFuncao = (CodigoSubFuncao) getEntityManager().createQuery(
                "FROM CodigoSubFuncao where " +
                "numero = " + numero + " "
            ).getSingleResult();
            
        } catch (NoResultException nre) {
            return "SubFunção não existente.";
        } catch (Exception e) {
            return "SubFunção não existente.";
        }
        return codigoSubFuncao.getDescricao();
    }

    public String findPrograma(String numero) {
        try {
            // Caches the program for findDotacao; the number is passed as a bound parameter.
            programa = (Programa) getEntityManager().createQuery(
                "FROM Programa where " +
                "numeroPrograma = :numero "
            ).setParameter("numero", numero).getSingleResult();
            
        } catch (NoResultException nre) {
            return "Programa não existente.";
        } catch (Exception e) {
            return "Programa não existente.";
        }
        return programa.getDescricaoPrograma();
    }

    public String findAcao(String numero, TipoAcao tipoAcao) {
        try {
            // A null tipoAcao throws inside the try and ends in the generic catch, returning the
            // not-found message.
            acao = (Acao) getEntityManager().createQuery(
                "FROM Acao where " +
                "numero = :numero AND " +
                "tipoAcao.numero = :numeroTipoAcao "
            ).setParameter("numero", numero)
             .setParameter("numeroTipoAcao", tipoAcao.getNumero()).getSingleResult();
            
        } catch (NoResultException nre) {
            return "Ação não existente.";
        } catch (Exception e) {
            return "Ação não existente.";
        }
        return acao.getDescricao();
    }
    
    // </editor-fold>
    
}
