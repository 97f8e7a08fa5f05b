/*
 * Static helpers for a Sim/Não dialog and budget totals. The totals run JPQL aggregate queries
 * through an EntityManager supplied by the caller. Each raw result goes through soma, which turns
 * a missing sum into zero and converts other numeric types to BigDecimal.
 */
package br.gov.pi.tce.sagres.utilssagres;

import java.awt.Component;
import java.math.BigDecimal;
import javax.persistence.EntityManager;
import javax.swing.JOptionPane;

/**
 * General static functions: Sim/Não confirmation and expense execution totals.
 */
public final class UtilsSagres {

    private UtilsSagres() {
    }

    /**
     * Asks the user with the options "Sim" and "Não" (default "Sim").
     *
     * @return 0 for "Sim", 1 for "Não", -1 if the dialog is closed
     */
    public static int perguntar(Component pai, String mensagem, String titulo) {
        // These labels replace the look-and-feel's Yes/No text. The result is the index in opcoes,
        // which matches YES_OPTION and NO_OPTION, and CLOSED_OPTION is -1.
        Object[] opcoes = {"Sim", "Não"};
        return JOptionPane.showOptionDialog(pai, mensagem, titulo, JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]);
    }

    /**
     * Total committed on the dotação: sum of the values of the dotação's empenhos less the estornos
     * of those empenhos. Never returns null.
     */
    public static BigDecimal getTotalUtilizado(EntityManager em, Integer idDotacao) {
        // SUM over no rows yields null, which soma turns into zero, so a dotação without empenhos
        // gives 0.
        BigDecimal empenhado = soma(em.createQuery(
                "select sum(e.valorEmpenho) from Empenho e where e.dotacao.idDotacao = :idDotacao")
                .setParameter("idDotacao", idDotacao)
                .getSingleResult());
        // Estornos are reached through their empenho's dotação, so only reversals of this
        // dotação's empenhos count. Example: empenhos of 1000.00 and 500.00 with one estorno of
        // 200.00 give 1300.00.
        BigDecimal estornado = soma(em.createQuery(
                "select sum(ee.valorEstorno) from EmpenhoEstorno ee where ee.empenho.dotacao.idDotacao = :idDotacao")
                .setParameter("idDotacao", idDotacao)
                .getSingleResult());
        return empenhado.subtract(estornado);
    }

    /**
     * Total liquidated for the empenho in the reference year: gross sum of the liquidação values,
     * without subtracting estornos (callers compare the total paid and the total reversed with it).
     * Never returns null.
     */
    public static BigDecimal getTotalEmpenhoLiquidado(EntityManager em, Integer idEmpenho, Short ano) {
        // Liquidações of the same empenho with another anoReferencia are left out of the sum.
        return soma(em.createQuery(
                "select sum(l.valorLiquidacao) from Liquidacao l "
                + "where l.empenho.idEmpenhos = :idEmpenho and l.anoReferencia = :ano")
                .setParameter("idEmpenho", idEmpenho)
                .setParameter("ano", ano)
                .getSingleResult());
    }

    /**
     * SUM can return types other than BigDecimal, depending on the mapped field. Going through
     * toString keeps the decimal text, so Long 5 becomes 5 and Double 0.1 stays 0.1 instead of its
     * binary expansion.
     */
    private static BigDecimal soma(Object valor) {
        if (valor == null) {
            return BigDecimal.ZERO;
        }
        if (valor instanceof BigDecimal) {
            return (BigDecimal) valor;
        }
        return new BigDecimal(valor.toString());
    }
}
