/*
 * Rebuilds the SaldoContabilAnalitico rows of a year month by month. gerar loads every account's
 * statusSaldo once, then calls gerarMes for each month in ascending order, because each month
 * starts from the balances the previous pass stored. gerarMes deletes the month's rows, reads the
 * previous month's balances and the month's item totals per account and nature, and persists one
 * new row for each account that appears in either read. valoresDaConta is the per-account
 * accumulator that both reads share.
 */
package br.gov.pi.tce.sagres.exportacao;

import br.gov.pi.tce.sagres.entity.v2012.ElencoConta;
import br.gov.pi.tce.sagres.entity.v2012.SaldoContabilAnalitico;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;

/**
 * Recalculates SaldoContabilAnalitico, the monthly balance of each elenco account, from the
 * month's lançamento contábil items: debits (natureza 1) and credits (the other naturezas) added to the
 * previous month's balance. Month 0, when present, is the opening balance and is not recalculated. The
 * balance is positive in the account's nature: credit when statusSaldo is 1, debit otherwise.
 *
 * <p>Works in the open transaction of the given EntityManager, commits it at the end and begins another,
 * because RetornoCompetenciaDialog always keeps a transaction open. On a failure it rolls back the
 * work, begins another transaction and rethrows the exception.</p>
 */
public class SaldoGenerator {

    /**
     * Supplied by the caller; this class commits and begins transactions on it but never closes
     * it.
     */
    private EntityManager entityManager;

    public SaldoGenerator(EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    /** Recalculates the balances from January up to the given month. */
    public void generateAllMonths(Short mes, Short ano) throws Exception {
        gerar(1, mes, ano);
    }

    /** Recalculates only the given month, from the stored balance of the previous month. */
    public void generateCurrentMonth(Short mes, Short ano) throws Exception {
        gerar(mes, mes, ano);
    }

    @SuppressWarnings("unchecked")
    private void gerar(int mesInicial, int mesFinal, Short ano) throws Exception {
        // Begins a transaction only if the caller left none open; otherwise the work joins the
        // open one.
        if (!entityManager.getTransaction().isActive()) {
            entityManager.getTransaction().begin();
        }
        try {
            Map<Integer, Short> naturezas = new HashMap<Integer, Short>();
            for (Object[] linha : (List<Object[]>) entityManager.createQuery(
                    "select e.idElencoContas, e.statusSaldo from ElencoConta e").getResultList()) {
                naturezas.put((Integer) linha[0], (Short) linha[1]);
            }
            // Ascending order matters: month m reads the rows of month m-1, which the previous
            // pass has just replaced.
            for (int mes = mesInicial; mes <= mesFinal; mes++) {
                gerarMes((short) mes, ano, naturezas);
            }
            entityManager.getTransaction().commit();
        } catch (Exception ex) {
            if (entityManager.getTransaction().isActive()) {
                entityManager.getTransaction().rollback();
            }
            throw ex;
        } finally {
            // Runs after a commit and after a rollback alike, so a transaction is open on return,
            // including when the exception propagates.
            entityManager.getTransaction().begin();
        }
    }

    @SuppressWarnings("unchecked")
    private void gerarMes(short mes, Short ano, Map<Integer, Short> naturezas) {
        // Deleting first lets the same month be recalculated repeatedly without duplicate rows.
        entityManager.createQuery("delete from SaldoContabilAnalitico where anoReferencia = :ano and mesReferencia = :mes")
                .setParameter("ano", ano).setParameter("mes", mes).executeUpdate();

        // Per account: previous balance, debits and credits of the month.
        Map<Integer, BigDecimal[]> valores = new HashMap<Integer, BigDecimal[]>();

        List<Object[]> anteriores = entityManager.createQuery("select s.elencoConta.idElencoContas, s.valorSaldo "
                + "from SaldoContabilAnalitico s where s.anoReferencia = :ano and s.mesReferencia = :mes")
                .setParameter("ano", ano).setParameter("mes", (short) (mes - 1)).getResultList();
        for (Object[] linha : anteriores) {
            // A null stored balance is skipped, leaving that account's previous balance at zero.
            if (linha[1] != null) {
                valoresDaConta(valores, (Integer) linha[0])[0] = (BigDecimal) linha[1];
            }
        }

        // The left join keeps items without a tipoNatureza; for those, n.numero is null.
        List<Object[]> movimentos = entityManager.createQuery("select i.elencoConta.idElencoContas, n.numero, sum(i.valorLancamento) "
                + "from LancamentoContabilItem i left join i.tipoNatureza n where i.anoReferencia = :ano and i.mesReferencia = :mes "
                + "group by i.elencoConta.idElencoContas, n.numero")
                .setParameter("ano", ano).setParameter("mes", mes).getResultList();
        for (Object[] linha : movimentos) {
            BigDecimal[] conta = valoresDaConta(valores, (Integer) linha[0]);
            // Only natureza 1 counts as a debit; any other number, or null from the left join,
            // goes to the credit column.
            int coluna = Short.valueOf((short) 1).equals(linha[1]) ? 1 : 2;
            conta[coluna] = conta[coluna].add((BigDecimal) linha[2]);
        }

        // Accounts that had only a previous balance still get a row, carrying it forward with zero
        // movement.
        for (Map.Entry<Integer, BigDecimal[]> conta : valores.entrySet()) {
            BigDecimal[] v = conta.getValue();
            BigDecimal movimento = v[1].subtract(v[2]);
            // Example: previous 100, debits 30, credits 50. A debit-nature account gives 100 + (30
            // - 50) = 80; a credit-nature one (statusSaldo 1) gives 100 + (50 - 30) = 120. An
            // account missing from naturezas is treated as debit nature.
            if (Short.valueOf((short) 1).equals(naturezas.get(conta.getKey()))) {
                movimento = movimento.negate();
            }
            SaldoContabilAnalitico saldo = new SaldoContabilAnalitico();
            // getReference supplies the association without loading the ElencoConta row.
            saldo.setElencoConta(entityManager.getReference(ElencoConta.class, conta.getKey()));
            saldo.setAnoReferencia(ano);
            saldo.setMesReferencia(mes);
            saldo.setValorDebito(v[1]);
            saldo.setValorCredito(v[2]);
            saldo.setValorSaldo(v[0].add(movimento));
            entityManager.persist(saldo);
        }
        // Flushing writes this month's rows before the next month's query reads them; clear then
        // detaches every managed entity, including any the caller loaded through this
        // EntityManager.
        entityManager.flush();
        entityManager.clear();
    }

    /**
     * Creates the zeroed triple on first use, so callers can add to any slot without null checks.
     */
    private BigDecimal[] valoresDaConta(Map<Integer, BigDecimal[]> valores, Integer idElencoConta) {
        BigDecimal[] conta = valores.get(idElencoConta);
        if (conta == null) {
            conta = new BigDecimal[] {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
            valores.put(idElencoConta, conta);
        }
        return conta;
    }
}
