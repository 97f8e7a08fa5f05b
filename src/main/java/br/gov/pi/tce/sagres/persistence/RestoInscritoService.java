/*
 * Edits one RestoInscrito on its own EntityManager and owns the Beans Binding group that ties its
 * properties to the dialog's components. The dialog sets the entity, calls persist for a new one,
 * and adds and binds the bindings. Before saving, prepareSave derives the classification fields
 * and validate collects messages. commit then persists a new record, commits, drops the bindings
 * and begins the next transaction. remove also drops the bindings.
 */
package br.gov.pi.tce.sagres.persistence;

import br.gov.pi.tce.sagres.entity.v2012.CodigoModalidadeDespesa;
import br.gov.pi.tce.sagres.entity.v2012.RestoInscrito;
import br.gov.pi.tce.sagres.entity.v2012.TipoEmpenho;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseCrud;

import java.awt.Component;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Converter;

/**
 * Holds the RestoInscrito being edited in the Restos Inscritos dialog, with the dialog's field
 * bindings. The função/subfunção lookups and the reforço rule are the empenho ones, taken from an
 * EmpenhoController.
 */
public class RestoInscritoService extends BaseCrud<RestoInscrito> {

    /**
     * The resto under edit; validate, prepareSave, persist and remove read it without a null
     * check.
     */
    private RestoInscrito entity;
    /**
     * Created once and reused. unbind empties it after a commit or a remove, so the bindings must
     * be added again for the next record.
     */
    private BindingGroup bindingGroup = new BindingGroup();
    private EmpenhoController empenhoController;

    public RestoInscritoService() {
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
     * A new resto may not repeat unidade orçamentária, ano and número do empenho
     * (RestoInscrito.naoDeveExistir); a reforço needs its original empenho number; the export
     * critique asks for an earlier year, a histórico of at least 50 characters and a value above
     * zero. Returns null when valid, otherwise the messages joined.
     */
    public String validate() {
        String output = "";
        // Only a record without an id is checked for a duplicate. The entity supplies its own
        // count query through getNamedQuery, and the result is read as a Number.
        if (entity.getIdRestosInscritos() == null
                && ((Number) entity.getNamedQuery(entity, getEntityManager()).getSingleResult()).longValue() > 0) {
            output = "Atenção! Já existe um resto inscrito com este número de empenho para o mesmo ano e unidade orçamentária.\n";
        }
        // EmpenhoController decides whether the tipo is a reforço; for a reforço, both null and an
        // empty string count as a missing empenho original.
        if (requiresEmpenhoOriginal(entity.getTipoEmpenho())
                && (entity.getNumeroEmpenhoOriginal() == null || entity.getNumeroEmpenhoOriginal().equals(""))) {
            output += "O empenho original deve ser informado para empenho do tipo reforço.\n";
        }
        // Example: with reference year N, an empenho of year N or later is refused and N-1 passes.
        // A null ano is skipped here.
        if (entity.getAno() != null && entity.getAno().intValue() >= MainFrame.unidadeGestora.getAnoReferencia().intValue()) {
            output += "O ano do empenho deve ser anterior ao ano vigente.\n";
        }
        // A null histórico is skipped; 49 characters are refused and 50 pass.
        if (entity.getHistorico() != null && entity.getHistorico().length() < 50) {
            output += "O histórico deve ter no mínimo 50 caracteres.\n";
        }
        // compareTo below 1 refuses zero and negatives; 0.01 passes.
        if (entity.getValorEmpenho() != null && entity.getValorEmpenho().compareTo(BigDecimal.ZERO) < 1) {
            output += "O valor do empenho deve ser superior a 0 (Zero).\n";
        }
        if (MainFrame.unidadeGestora.getMesReferencia().intValue() != entity.getMesReferencia().intValue()
                || MainFrame.unidadeGestora.getAnoReferencia().intValue() != entity.getAnoReferencia().intValue()) {
            output += "\nNão é permitido alterar um registro fora da competência atual.";
        }

        String hValidator = super.validateEntity(entity);

        // null means valid. Otherwise the manual messages come first and the validator text is
        // appended with no separator of its own.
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
     * Fills categoria econômica, natureza, modalidade and elemento from the six-digit
     * classificação (positions 1, 2, 3-4 and 5-6). Another code leaves them as they are, and
     * validation then reports the classificação.
     */
    public void prepareSave() {
        String classificacao = entity.getNumeroClassificacao();
        // Example: "  330390 " trims to "330390" and goes on; "33039" or "3303a0" return without
        // changing anything.
        if (classificacao == null || !classificacao.trim().matches("\\d{6}")) {
            return;
        }
        classificacao = classificacao.trim();
        // For "330390" this gives categoria 3, natureza 3, a modalidade lookup with number 3 (from
        // "03") and elemento "90".
        entity.setNumeroCategoriaEconomica(Short.valueOf(classificacao.substring(0, 1)));
        entity.setNumeroNaturezaDespesa(Short.valueOf(classificacao.substring(1, 2)));
        // The lookup is by number. With no match the field is set to null rather than kept; with
        // several matches the first one returned is used.
        List<?> modalidades = getEntityManager().createQuery("from CodigoModalidadeDespesa where numero = :numero")
                .setParameter("numero", Short.valueOf(classificacao.substring(2, 4))).getResultList();
        entity.setCodigoModalidadeDespesa(modalidades.isEmpty() ? null : (CodigoModalidadeDespesa) modalidades.get(0));
        // Kept as a two-character string, so a leading zero survives here, unlike in the Short
        // fields.
        entity.setNumeroElemento(classificacao.substring(4, 6));
    }

    /**
     * Only fills the unit and competência: with IDENTITY ids an em.persist here would insert the
     * blank resto at once. The record is persisted by commit.
     */
    public void persist() {
        entity.setUnidadeGestora(MainFrame.unidadeGestora);
        entity.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
        entity.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());
    }

    public void remove() {
        getEntityManager().remove(entity);
        // The bindings are dropped right after the removal is staged, so the dialog's components
        // are no longer tied to the removed entity.
        unbind();
    }

    /**
     * Persists the current resto when it is new, commits everything pending, drops the bindings
     * and begins the next transaction.
     */
    public void commit() throws RollbackException, HibernateException, Exception {
        // Only a record without an id is persisted; edits to a managed one go out with the commit.
        if (entity != null && entity.getIdRestosInscritos() == null) {
            getEntityManager().persist(entity);
        }
        getEntityManager().getTransaction().commit();
        // Unbinding comes after a successful commit; if commit throws, the bindings stay in place
        // and the dialog keeps its values.
        unbind();
        // Begins the next transaction, so later calls find one active.
        getEntityManager().getTransaction().begin();
    }

    public RestoInscrito getEntity() {
        return entity;
    }

    public void setEntity(RestoInscrito entity) {
        this.entity = entity;
    }

    public String getDescricaoFuncao(String numero) {
        // The description comes from EmpenhoController.findFuncao for the given número.
        return getEmpenhoController().findFuncao(numero);
    }

    public String getDescricaoSubfuncao(String numero) {
        // The description comes from EmpenhoController.findSubFuncao for the given número.
        return getEmpenhoController().findSubFuncao(numero);
    }

    public boolean requiresEmpenhoOriginal(TipoEmpenho tipoEmpenho) {
        // validate uses this to decide whether the empenho original is required.
        return getEmpenhoController().isTipoReforco(tipoEmpenho);
    }

    /**
     * Created on first use; its own EntityManager serves only these read-only lookups.
     */
    private EmpenhoController getEmpenhoController() {
        // Built lazily, so a dialog that never looks up função, subfunção or tipo does not create
        // one.
        if (empenhoController == null) {
            empenhoController = new EmpenhoController();
        }
        return empenhoController;
    }

    /**
     * Creates a binding (with the first converter, if any) and adds it to the group; bind() puts
     * the group into effect.
     */
    public void addBinding(Object objectSource, String propertySource,
            Component componentTarget, String propertyTarget,
            Converter... converter) {
        Binding binding = super.createBinding(objectSource, propertySource, componentTarget, propertyTarget);
        // Only the first converter is used. Any extra converters are ignored, and passing none
        // leaves the binding without a converter.
        if (converter != null && converter.length > 0) {
            binding.setConverter(converter[0]);
        }
        // The binding is added to the group but takes no effect until bind is called.
        bindingGroup.addBinding(binding);
    }

    public void bind() {
        // Binds every binding added since the last unbind.
        bindingGroup.bind();
    }

    public void unbind() {
        if (this.bindingGroup == null) return;

        for (Binding binding : this.bindingGroup.getBindings()) {
            this.bindingGroup.unbind();
            try {
                // The exception is swallowed so the remaining bindings are still removed.
                this.bindingGroup.removeBinding(binding);
            } catch (IllegalArgumentException i) {
            }
        }
    }

}
