package br.gov.pi.tce.sagres.exportacao;

import br.gov.pi.tce.sagres.entity.v2012.ElencoConta;
import br.gov.pi.tce.sagres.entity.v2012.SaldoContabilAnalitico;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;

/**
 * Recalcula SaldoContabilAnalitico, o saldo mensal de cada conta do elenco, a partir dos itens de
 * lançamento contábil do mês: débitos (natureza 1) e créditos (as demais naturezas) somados ao
 * saldo do mês anterior. O mês 0, quando existe, é o saldo de abertura e não é recalculado. O
 * saldo é positivo na natureza da conta: credor quando statusSaldo é 1, devedor nas demais.
 *
 * <p>Trabalha na transação aberta do EntityManager recebido, confirma-a ao final e abre outra,
 * porque RetornoCompetenciaDialog mantém sempre uma transação aberta. Numa falha desfaz o
 * trabalho, abre outra transação e relança a exceção.</p>
 */
public class SaldoGenerator {

    private EntityManager entityManager;

    public SaldoGenerator(EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    /** Recalcula os saldos de janeiro até o mês informado. */
    public void generateAllMonths(Short mes, Short ano) throws Exception {
        gerar(1, mes, ano);
    }

    /** Recalcula só o mês informado, a partir do saldo já gravado do mês anterior. */
    public void generateCurrentMonth(Short mes, Short ano) throws Exception {
        gerar(mes, mes, ano);
    }

    @SuppressWarnings("unchecked")
    private void gerar(int mesInicial, int mesFinal, Short ano) throws Exception {
        if (!entityManager.getTransaction().isActive()) {
            entityManager.getTransaction().begin();
        }
        try {
            Map<Integer, Short> naturezas = new HashMap<Integer, Short>();
            for (Object[] linha : (List<Object[]>) entityManager.createQuery(
                    "select e.idElencoContas, e.statusSaldo from ElencoConta e").getResultList()) {
                naturezas.put((Integer) linha[0], (Short) linha[1]);
            }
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
            entityManager.getTransaction().begin();
        }
    }

    @SuppressWarnings("unchecked")
    private void gerarMes(short mes, Short ano, Map<Integer, Short> naturezas) {
        entityManager.createQuery("delete from SaldoContabilAnalitico where anoReferencia = :ano and mesReferencia = :mes")
                .setParameter("ano", ano).setParameter("mes", mes).executeUpdate();

        // Por conta: saldo anterior, débitos e créditos do mês.
        Map<Integer, BigDecimal[]> valores = new HashMap<Integer, BigDecimal[]>();

        List<Object[]> anteriores = entityManager.createQuery("select s.elencoConta.idElencoContas, s.valorSaldo "
                + "from SaldoContabilAnalitico s where s.anoReferencia = :ano and s.mesReferencia = :mes")
                .setParameter("ano", ano).setParameter("mes", (short) (mes - 1)).getResultList();
        for (Object[] linha : anteriores) {
            if (linha[1] != null) {
                valoresDaConta(valores, (Integer) linha[0])[0] = (BigDecimal) linha[1];
            }
        }

        List<Object[]> movimentos = entityManager.createQuery("select i.elencoConta.idElencoContas, n.numero, sum(i.valorLancamento) "
                + "from LancamentoContabilItem i left join i.tipoNatureza n where i.anoReferencia = :ano and i.mesReferencia = :mes "
                + "group by i.elencoConta.idElencoContas, n.numero")
                .setParameter("ano", ano).setParameter("mes", mes).getResultList();
        for (Object[] linha : movimentos) {
            BigDecimal[] conta = valoresDaConta(valores, (Integer) linha[0]);
            int coluna = Short.valueOf((short) 1).equals(linha[1]) ? 1 : 2;
            conta[coluna] = conta[coluna].add((BigDecimal) linha[2]);
        }

        for (Map.Entry<Integer, BigDecimal[]> conta : valores.entrySet()) {
            BigDecimal[] v = conta.getValue();
            BigDecimal movimento = v[1].subtract(v[2]);
            if (Short.valueOf((short) 1).equals(naturezas.get(conta.getKey()))) {
                movimento = movimento.negate();
            }
            SaldoContabilAnalitico saldo = new SaldoContabilAnalitico();
            saldo.setElencoConta(entityManager.getReference(ElencoConta.class, conta.getKey()));
            saldo.setAnoReferencia(ano);
            saldo.setMesReferencia(mes);
            saldo.setValorDebito(v[1]);
            saldo.setValorCredito(v[2]);
            saldo.setValorSaldo(v[0].add(movimento));
            entityManager.persist(saldo);
        }
        entityManager.flush();
        entityManager.clear();
    }

    private BigDecimal[] valoresDaConta(Map<Integer, BigDecimal[]> valores, Integer idElencoConta) {
        BigDecimal[] conta = valores.get(idElencoConta);
        if (conta == null) {
            conta = new BigDecimal[] {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
            valores.put(idElencoConta, conta);
        }
        return conta;
    }
}
