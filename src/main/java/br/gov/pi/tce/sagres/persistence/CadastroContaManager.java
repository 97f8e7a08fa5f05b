/*
 * Edits one CadastroConta, a bank account, through a private EntityManager. The screen sets the
 * entity and, for a new one, calls persist, which only copies the unit and current competência
 * onto it; it then calls validate and commit. remove stages a removal that commit writes. commit
 * persists a new record, commits every pending change and begins the next transaction.
 */
package br.gov.pi.tce.sagres.persistence;

import br.gov.pi.tce.sagres.entity.v2012.CadastroConta;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseCrud;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

/**
 * Holds one CadastroConta (conta bancária) being edited and validates it before commit. The
 * screen begins the transaction.
 */
public class CadastroContaManager extends BaseCrud<CadastroConta> {

    /**
     * Twelve zeros, the number reserved for the caixa; it also exempts that account from the
     * 'Conta Bancária' tipo check below.
     */
    private static final String NUMERO_CAIXA = "000000000000";

    private CadastroConta entity;

    public CadastroContaManager() {
        super(MainFrame.entityManagerFactory.createEntityManager());
    }

    /**
     * Returns null when valid, otherwise the messages joined. The rules on the account number and
     * the conta contábil are the ones the export check (CriticaValidator) applies to each account.
     */
    public String validate() {
        List<String> messages = new ArrayList<String>();

        // Only a new record is searched, because an edited one would count itself.
        if (entity.getIdCadastroContas() == null
                && ((Number) entity.getNamedQuery(entity, getEntityManager()).getSingleResult()).longValue() > 0) {
            messages.add("Atenção! Já existe uma conta bancária com este número e tipo.");
        }
        // The system keeps exactly one caixa, the account of bank '000'.
        if (entity.getIdCadastroContas() == null && entity.getCodigoBanco() != null
                && "000".equals(entity.getCodigoBanco().getNumero())
                && ((Number) getEntityManager().createQuery(
                        "select count(c) from CadastroConta c where c.codigoBanco.numero = :numero")
                        .setParameter("numero", "000").getSingleResult()).longValue() > 0) {
            // Reached only for a new account of bank '000' when any account of bank '000' already
            // exists; the count has no unit filter, so one in another unit blocks it too.
            messages.add("Deve haver apenas uma conta caixa cadastrada no sistema.");
        }
        String numeroConta = entity.getNumeroConta();
        // A null number skips both number checks.
        if (numeroConta != null) {
            // Twelve zeros is accepted only when the descrição is exactly 'Caixa', case included.
            if (numeroConta.equals(NUMERO_CAIXA) && !"Caixa".equals(entity.getDescricao())) {
                messages.add("Apenas a conta bancária 'Caixa' pode ter o número da conta igual a 0 (Zero).");
            }
            // Exactly twelve ASCII letters or digits are required: '12345X' fails and
            // '00000012345X' passes.
            if (!numeroConta.matches("[0-9A-Za-z]{12}")) {
                messages.add("A conta bancária deve ter 12 caracteres, sendo permitido apenas números e letras "
                        + "e preenchido com zeros a esquerda. Ex.: 00000012345X.");
            }
        }
        if (entity.getElencoConta() == null) {
            messages.add("A conta bancária não possui uma conta contábil associada.");
        } else {
            // The tipo number is compared to '1' ignoring case, and the caixa number is exempt
            // from this rule.
            if (!entity.getElencoConta().getTipoConta().getNumero().equalsIgnoreCase("1")
                    && !NUMERO_CAIXA.equals(numeroConta)) {
                messages.add("A conta contábil usada na conta bancária não é do tipo 'Conta Bancária'.");
            }
            // A null statusEscriturada counts as not escriturada.
            if (!Boolean.TRUE.equals(entity.getElencoConta().getStatusEscriturada())) {
                messages.add("A conta contábil usada na conta bancária deve ser escriturada.");
            }
        }
        // New and edited accounts alike fail outside the current competência, so persist must come
        // first for a new one.
        if (MainFrame.unidadeGestora.getMesReferencia().intValue() != entity.getMesReferencia().intValue()
                || MainFrame.unidadeGestora.getAnoReferencia().intValue() != entity.getAnoReferencia().intValue()) {
            messages.add("Não é permitido alterar um registro fora da competência atual.");
        }
        String hValidator = super.validateEntity(entity);
        if (hValidator != null) {
            messages.add(hValidator);
        }
        // Messages are joined by line breaks; none gives null.
        return messages.isEmpty() ? null : String.join("\n", messages);
    }

    /** Stages the removal; the next commit writes it. */
    public void remove() {
        getEntityManager().remove(entity);
    }

    /**
     * Persists only a new record; the commit also writes edits and staged removals, then a new
     * transaction is begun.
     */
    public void commit() throws RollbackException, HibernateException, Exception {
        if (entity != null && entity.getIdCadastroContas() == null) {
            getEntityManager().persist(entity);
        }
        // If commit throws, begin is not reached and no transaction is left open.
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public CadastroConta getEntity() {
        return entity;
    }

    public void setEntity(CadastroConta entity) {
        this.entity = entity;
    }

    /**
     * setEntity must be called first. Ties the new account to the current unit and competência;
     * nothing is written until commit.
     */
    public void persist() {
        entity.setUnidadeGestora(MainFrame.unidadeGestora);
        entity.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
        entity.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());
    }
}
