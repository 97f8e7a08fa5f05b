/*
 * Edits the atualizações orçamentárias of one NormaAtualizacao through a private EntityManager.
 * The screen sets the norma, then the atualização; for a new one, prepareNew copies the norma, the
 * unit, the current competência and the reference year onto it. validate checks the record, remove
 * stages a removal, and save persists a new record, commits every pending change and begins the
 * next transaction.
 */
package br.gov.pi.tce.sagres.persistence;

import br.gov.pi.tce.sagres.entity.v2012.AtualizacaoOrcamentaria;
import br.gov.pi.tce.sagres.entity.v2012.NormaAtualizacao;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseCrud;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

/**
 * Holds the atualizações orçamentárias of one NormaAtualizacao: the norma the list belongs to
 * and the atualização being edited. The screen begins the transaction.
 */
public class AtualizacaoOrcamentariaController extends BaseCrud<AtualizacaoOrcamentaria> {

    /**
     * Parent norma, set by the screen; only prepareNew reads it, copying it onto a new
     * atualização.
     */
    private NormaAtualizacao normaAtualizacao;

    private AtualizacaoOrcamentaria atualizacaoOrcamentaria;

    public AtualizacaoOrcamentariaController() {
        super(MainFrame.entityManagerFactory.createEntityManager());
    }

    /**
     * The fonte de recurso is not on the screen: it is taken from the dotação before the checks.
     * Returns null when valid, otherwise the messages joined.
     */
    public String validate() {
        List<String> messages = new ArrayList<String>();

        // Runs before the duplicate query and validateEntity, so both see the copied fonte; with
        // no dotação, the fonte already set is kept. The copy stays on the entity even if
        // validation fails.
        if (atualizacaoOrcamentaria.getDotacao() != null) {
            atualizacaoOrcamentaria.setTipoFonteRecurso(atualizacaoOrcamentaria.getDotacao().getTipoFonteRecurso());
        }
        // Only a new record is searched, because an edited one would count itself.
        if (atualizacaoOrcamentaria.getIdAtualizacaoOrcamentaria() == null
                && ((Number) atualizacaoOrcamentaria.getNamedQuery(atualizacaoOrcamentaria, getEntityManager())
                        .getSingleResult()).longValue() > 0) {
            messages.add("Atenção! Já existe uma atualização deste tipo para esta dotação nesta norma.");
        }
        // A null ano skips this check; prepareNew sets ano to the reference year, so only a later
        // change fails it, such as an ano one year ahead.
        if (atualizacaoOrcamentaria.getAno() != null
                && atualizacaoOrcamentaria.getAno().intValue() != MainFrame.unidadeGestora.getAnoReferencia().intValue()) {
            messages.add("O ano da Atualização Orçamentária deve ser o ano vigente.");
        }
        // Edits and new records alike fail outside the current competência; a null mesReferencia
        // or anoReferencia throws NullPointerException.
        if (MainFrame.unidadeGestora.getMesReferencia().intValue() != atualizacaoOrcamentaria.getMesReferencia().intValue()
                || MainFrame.unidadeGestora.getAnoReferencia().intValue() != atualizacaoOrcamentaria.getAnoReferencia().intValue()) {
            messages.add("Não é permitido alterar um registro fora da competência atual.");
        }
        String hValidator = super.validateEntity(atualizacaoOrcamentaria);
        if (hValidator != null) {
            messages.add(hValidator);
        }
        // Messages are joined by line breaks; none gives null.
        return messages.isEmpty() ? null : String.join("\n", messages);
    }

    /** Stages the removal; the next save writes it. */
    public void remove() {
        getEntityManager().remove(atualizacaoOrcamentaria);
    }

    /**
     * Persists only a new record; the commit also writes edits and staged removals, then a new
     * transaction is begun.
     */
    public void save() throws RollbackException, HibernateException, Exception {
        // A record with an id is not persisted again; the commit writes the changes this
        // EntityManager tracks.
        if (atualizacaoOrcamentaria != null && atualizacaoOrcamentaria.getIdAtualizacaoOrcamentaria() == null) {
            getEntityManager().persist(atualizacaoOrcamentaria);
        }
        // If commit throws, begin is not reached and no transaction is left open.
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    /**
     * setAtualizacaoOrcamentaria must be called first. Ties the new atualização to the held norma,
     * the current unit and competência, with ano = the reference year; nothing is written until
     * save.
     */
    public void prepareNew() {
        atualizacaoOrcamentaria.setNormaAtualizacao(normaAtualizacao);
        atualizacaoOrcamentaria.setUnidadeGestora(MainFrame.unidadeGestora);
        atualizacaoOrcamentaria.setAno(MainFrame.unidadeGestora.getAnoReferencia());
        atualizacaoOrcamentaria.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
        atualizacaoOrcamentaria.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());
    }

    public NormaAtualizacao getNormaAtualizacao() {
        return normaAtualizacao;
    }

    public void setNormaAtualizacao(NormaAtualizacao normaAtualizacao) {
        this.normaAtualizacao = normaAtualizacao;
    }

    public AtualizacaoOrcamentaria getAtualizacaoOrcamentaria() {
        return atualizacaoOrcamentaria;
    }

    public void setAtualizacaoOrcamentaria(AtualizacaoOrcamentaria atualizacaoOrcamentaria) {
        this.atualizacaoOrcamentaria = atualizacaoOrcamentaria;
    }
}
