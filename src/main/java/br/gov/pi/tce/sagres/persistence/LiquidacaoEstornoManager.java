/*
 * Validates and stores LiquidacaoEstorno records tied to an Empenho, through an EntityManager each
 * manager creates from MainFrame.entityManagerFactory. validate chains two database checks, first
 * the summed valorEstorno against the Empenho's liquidated total from UtilsSagres, then uniqueness
 * of numeroEstorno within the Empenho, followed by the reference-period check and validateEntity.
 * Both queries leave out the record itself when editing through one shared JPQL fragment. save
 * persists new records, commits and begins another transaction.
 */
package br.gov.pi.tce.sagres.persistence;

import br.gov.pi.tce.sagres.entity.v2012.Empenho;
import br.gov.pi.tce.sagres.entity.v2012.LiquidacaoEstorno;
import br.gov.pi.tce.sagres.gui.MainFrame;
import br.gov.pi.tce.sagres.utils.BaseCrud;
import br.gov.pi.tce.sagres.utilssagres.UtilsSagres;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;
import javax.persistence.RollbackException;

import org.hibernate.HibernateException;

public class LiquidacaoEstornoManager extends BaseCrud<LiquidacaoEstorno> {

    /**
     * The record being edited; startNew fills its period and Empenho, and validate, delete and
     * save work on it, so it must be set first.
     */
    private LiquidacaoEstorno liquidacaoEstorno;

    public LiquidacaoEstornoManager() {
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
        String testeAlteracao = "";
        // When editing, this extra condition keeps the record's own stored row out of the sum and
        // the duplicate search, so its old value is not counted alongside the new one; id 42
        // yields "and r.idLiquidacaoEstorno <> 42 ".
        if (liquidacaoEstorno.getIdLiquidacaoEstorno() != null) {
            testeAlteracao = "and r.idLiquidacaoEstorno <> " + liquidacaoEstorno.getIdLiquidacaoEstorno() + " ";
        }
        String output = "";
        // Without an Empenho the total check is skipped as well.
        if (liquidacaoEstorno.getEmpenho() != null) {
            output = output + validateTotalEstornado(testeAlteracao);
        }
        // Runs with or without an Empenho; validateNumeroEstorno itself returns an empty string
        // when there is none.
        output = output + validateNumeroEstorno(testeAlteracao);

        // Month and year must both equal those of MainFrame.unidadeGestora; a mismatch in either
        // adds the message.
        if (MainFrame.unidadeGestora.getMesReferencia().intValue() != liquidacaoEstorno.getMesReferencia().intValue() || MainFrame.unidadeGestora.getAnoReferencia().intValue() != liquidacaoEstorno.getAnoReferencia().intValue()) {
            output += "\nNão é permitido alterar um registro fora da competência atual.";
        }
        String hValidator = super.validateEntity(liquidacaoEstorno);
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

    /**
     * Returns a message when the stored reversals of the same Empenho plus this one exceed its
     * liquidated total for the current unit's reference year, else an empty string; validate calls
     * it only when an Empenho is set.
     */
    private String validateTotalEstornado(String testeAlteracao) {
        String output = "";
        BigDecimal totalEstornado = null;
        try {
            // getSingleResult throws NoResultException when the grouped query yields no row, that
            // is when the Empenho has no other LiquidacaoEstorno.
            totalEstornado = (BigDecimal) getEntityManager().createQuery("select sum(valorEstorno) From LiquidacaoEstorno r where r.empenho.idEmpenhos = " + liquidacaoEstorno.getEmpenho().getIdEmpenhos() + testeAlteracao + " group by r.empenho.numeroEmpenho").getSingleResult();
        } catch (NoResultException nre) {
            // no earlier records: the total stays zero
        }

        // A null sum is also taken as zero so the addition below has a starting value.
        if (totalEstornado == null) {
            totalEstornado = new BigDecimal(BigInteger.ZERO);
        }

        // Example: stored values of 300 plus a new valorEstorno of 250 give 550; against a
        // liquidated total of 500, compareTo returns a positive value and the message is set,
        // while a total of exactly 500 passes.
        totalEstornado = totalEstornado.add(liquidacaoEstorno.getValorEstorno());

        if (totalEstornado.compareTo(UtilsSagres.getTotalEmpenhoLiquidado(getEntityManager(), liquidacaoEstorno.getEmpenho().getIdEmpenhos(), MainFrame.unidadeGestora.getAnoReferencia())) > 0) {
            output = "O valor total estornado é maior que o valor total liquidado.\n";
        }

        return output;
    }

    private String validateNumeroEstorno(String testeAlteracao) {
        String output = "";
        List<LiquidacaoEstorno> lista = null;
        if (liquidacaoEstorno.getEmpenho() != null) {
            // Looks for another record of the same Empenho with the same numeroEstorno, which is
            // bound as a parameter.
            lista = getEntityManager().createQuery("Select r from LiquidacaoEstorno r "
                    + "WHERE r.empenho.idEmpenhos = " + liquidacaoEstorno.getEmpenho().getIdEmpenhos() + " "
                    + testeAlteracao
                    + "and r.numeroEstorno = :numeroEstorno ")
                    .setParameter("numeroEstorno", liquidacaoEstorno.getNumeroEstorno()).getResultList();
        }
        if ((lista != null) && !lista.isEmpty()) {
            output = output + "Já existe um estorno de liquidação para o empenho selecionado com este mesmo número.\n";
        }

        return output;
    }

    public void delete() {
        super.getEntityManager().remove(liquidacaoEstorno);
    }

    public void save() throws RollbackException, HibernateException, Exception {
        if (liquidacaoEstorno != null) {

            // Only a record without an id is persisted; changes to a managed one are written by
            // the commit.
            if (liquidacaoEstorno.getIdLiquidacaoEstorno() == null) {
                getEntityManager().persist(liquidacaoEstorno);
            }
        }
        // The commit needs an active transaction; the new begin leaves one open for the next save
        // or delete.
        getEntityManager().getTransaction().commit();
        getEntityManager().getTransaction().begin();
    }

    public LiquidacaoEstorno getLiquidacaoEstorno() {
        return liquidacaoEstorno;
    }

    public void setLiquidacaoEstorno(LiquidacaoEstorno liquidacao) {
        this.liquidacaoEstorno = liquidacao;
    }

    /**
     * Sets the reference period from MainFrame.unidadeGestora and links the given Empenho; the
     * record must already be set with setLiquidacaoEstorno, and no unidadeGestora is assigned
     * here.
     */
    public void startNew(Empenho emp) {
        liquidacaoEstorno.setAnoReferencia(MainFrame.unidadeGestora.getAnoReferencia());
        liquidacaoEstorno.setMesReferencia(MainFrame.unidadeGestora.getMesReferencia());
        liquidacaoEstorno.setEmpenho(emp);
    }

}
