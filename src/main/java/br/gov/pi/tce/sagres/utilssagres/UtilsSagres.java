package br.gov.pi.tce.sagres.utilssagres;

import java.awt.Component;
import java.math.BigDecimal;
import javax.persistence.EntityManager;
import javax.swing.JOptionPane;

/**
 * Funções estáticas de uso geral: confirmação Sim/Não e totais de execução da despesa.
 */
public final class UtilsSagres {

    private UtilsSagres() {
    }

    /**
     * Pergunta ao usuário com as opções "Sim" e "Não" (padrão "Sim").
     *
     * @return 0 para "Sim", 1 para "Não", -1 se o diálogo for fechado
     */
    public static int perguntar(Component pai, String mensagem, String titulo) {
        Object[] opcoes = {"Sim", "Não"};
        return JOptionPane.showOptionDialog(pai, mensagem, titulo, JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]);
    }

    /**
     * Total empenhado na dotação: soma dos valores dos empenhos da dotação menos os estornos
     * desses empenhos. Nunca devolve null.
     */
    public static BigDecimal getTotalUtilizado(EntityManager em, Integer idDotacao) {
        BigDecimal empenhado = soma(em.createQuery(
                "select sum(e.valorEmpenho) from Empenho e where e.dotacao.idDotacao = :idDotacao")
                .setParameter("idDotacao", idDotacao)
                .getSingleResult());
        BigDecimal estornado = soma(em.createQuery(
                "select sum(ee.valorEstorno) from EmpenhoEstorno ee where ee.empenho.dotacao.idDotacao = :idDotacao")
                .setParameter("idDotacao", idDotacao)
                .getSingleResult());
        return empenhado.subtract(estornado);
    }

    /**
     * Total liquidado do empenho no ano de referência: soma bruta dos valores das liquidações,
     * sem descontar estornos (os chamadores comparam com ela o total pago e o total estornado).
     * Nunca devolve null.
     */
    public static BigDecimal getTotalEmpenhoLiquidado(EntityManager em, Integer idEmpenho, Short ano) {
        return soma(em.createQuery(
                "select sum(l.valorLiquidacao) from Liquidacao l "
                + "where l.empenho.idEmpenhos = :idEmpenho and l.anoReferencia = :ano")
                .setParameter("idEmpenho", idEmpenho)
                .setParameter("ano", ano)
                .getSingleResult());
    }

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
