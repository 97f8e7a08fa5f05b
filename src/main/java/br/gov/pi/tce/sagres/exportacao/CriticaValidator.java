/*
 * Checks one managing unit's accounting data for its reference year and month and collects
 * Portuguese error messages, one per broken rule, without stopping at the first. The constructor
 * fixes the EntityManager and the UnidadeGestora, and these are the only state that every method
 * shares. validateAll calls each private validator in a fixed sequence and concatenates their
 * lists. Most validators load entities through JPQL built by concatenating the unit's year and
 * month. The empenho and resto checks first aggregate sums with native SQL over the TCE schema,
 * then pass each row to checkEmpenhoValues or checkRestoInscritoValues for balance rules. The
 * methods only run queries and read the results.
 */
package br.gov.pi.tce.sagres.exportacao;

import br.gov.pi.tce.sagres.entity.v2012.AtualizacaoOrcamentaria;
import br.gov.pi.tce.sagres.entity.v2012.CadastroConta;
import br.gov.pi.tce.sagres.entity.v2012.CancelamentoResto;
import br.gov.pi.tce.sagres.entity.v2012.CodigoUGestoraAdm;
import br.gov.pi.tce.sagres.entity.v2012.ConciliacaoBancaria;
import br.gov.pi.tce.sagres.entity.v2012.DespesaExtra;
import br.gov.pi.tce.sagres.entity.v2012.Dotacao;
import br.gov.pi.tce.sagres.entity.v2012.ElencoConta;
import br.gov.pi.tce.sagres.entity.v2012.Empenho;
import br.gov.pi.tce.sagres.entity.v2012.EmpenhoEstorno;
import br.gov.pi.tce.sagres.entity.v2012.LancamentoContabil;
import br.gov.pi.tce.sagres.entity.v2012.LancamentoContabilItem;
import br.gov.pi.tce.sagres.entity.v2012.Liquidacao;
import br.gov.pi.tce.sagres.entity.v2012.LiquidacaoEstorno;
import br.gov.pi.tce.sagres.entity.v2012.NormaAtualizacao;
import br.gov.pi.tce.sagres.entity.v2012.Orcamento;
import br.gov.pi.tce.sagres.entity.v2012.Ordenador;
import br.gov.pi.tce.sagres.entity.v2012.Pagamento;
import br.gov.pi.tce.sagres.entity.v2012.PagamentoResto;
import br.gov.pi.tce.sagres.entity.v2012.PrevisaoReceita;
import br.gov.pi.tce.sagres.entity.v2012.ReceitaExtra;
import br.gov.pi.tce.sagres.entity.v2012.ReceitaOrcamentaria;
import br.gov.pi.tce.sagres.entity.v2012.RelacionamentoDespesaExtra;
import br.gov.pi.tce.sagres.entity.v2012.RelacionamentoReceitaExtra;
import br.gov.pi.tce.sagres.entity.v2012.RelacionamentoReceitaOrcamentaria;
import br.gov.pi.tce.sagres.entity.v2012.RestoInscrito;
import br.gov.pi.tce.sagres.entity.v2012.SaldoInicial;
import br.gov.pi.tce.sagres.entity.v2012.TransferenciaConcedida;
import br.gov.pi.tce.sagres.entity.v2012.TransferenciaRecebida;
import br.gov.pi.tce.sagres.entity.v2012.UnidadeGestora;
import br.gov.pi.tce.sagres.entity.v2012.UnidadeGestoraAdm;
import br.gov.pi.tce.sagres.entity.v2012.UnidadeOrcamentaria;
import br.gov.pi.tce.sagres.utils.DateUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.NonUniqueResultException;

/**
 * The Class CriticaValidator.
 */
public class CriticaValidator {

	/** The entity manager. */
	private EntityManager entityManager;

	/** The unidade gestora. */
	private UnidadeGestora unidadeGestora;

	/**
	 * Instantiates a new critica validator.
	 * 
	 * @param em
	 *            the em
	 * @param ug
	 *            the ug
	 */
	public CriticaValidator(EntityManager em, UnidadeGestora ug) {
		// Both fields are assigned before the null checks. If a check throws, the constructor does
		// not complete and the object is never handed out, so this order has no visible effect.
		this.entityManager = em;
		this.unidadeGestora = ug;

		// Rejecting null here is what lets every validator dereference entityManager and
		// unidadeGestora without guarding them again.
		if (em == null) {
			throw new IllegalArgumentException(
					"O EntityManager não pode ser nulo.");
		}

		if (ug == null) {
			throw new IllegalArgumentException(
					"A unidade gestora não pode ser nula.");
		}
	}

	/**
	 * Validate all.
	 * 
	 * @return the list
	 */
	public List<String> validateAll() {
		// Messages accumulate in call order, so the returned list is grouped by validator.
		// Duplicate messages from different validators or rows are kept as they are.
		List<String> listaCriticas = new ArrayList<String>();

		// Each validator reads only the two fields and builds its own list, so reordering these
		// calls changes only the order of messages and console lines. An unchecked exception from
		// any validator, such as one from a null date or association, is not caught here and
		// aborts the whole run, discarding the messages gathered so far.
		listaCriticas.addAll(validateReceitaOrcamentaria());
		// Each progress line is printed only after its validator returns. The last "-Ok" line on
		// the console therefore names the validator that finished just before a failing one.
		System.out.println("validarReceitaOrcamentaria-Ok");
		listaCriticas.addAll(validateReceitaExtra());
		System.out.println("validarReceitaExtra-Ok");
		listaCriticas.addAll(validateDespesaExtra());
		System.out.println("validarDespesaExtra-Ok");
		listaCriticas.addAll(validateSaldoMensal());
		System.out.println("validarSaldoMensal-Ok");
		listaCriticas.addAll(validateEmpenho());
		System.out.println("validarEmpenho-Ok");
		listaCriticas.addAll(validateLiquidacao());
		System.out.println("validarLiquidacao-Ok");
		listaCriticas.addAll(validateEmpenhoEstorno());
		System.out.println("validarEstornoEmpenho-Ok");
		listaCriticas.addAll(validateLiquidacaoEstorno());
		System.out.println("validarEstornoLiquidacao-Ok");
		listaCriticas.addAll(validatePagamento());
		System.out.println("validarPagamento-Ok");
		listaCriticas.addAll(validatePagamentoResto());
		System.out.println("validarPagamentoRestos-Ok");
		listaCriticas.addAll(validateCadastroConta());
		System.out.println("validarCadastroConta-Ok");
		listaCriticas.addAll(validateRelacionamentoReceitaOrcamentaria());
		System.out.println("validarRelReceitaOrcamentaria-Ok");
		listaCriticas.addAll(validateRelacionamentoReceitaExtra());
		System.out.println("validarRelReceitaExtra-Ok");
		listaCriticas.addAll(validateRelacionamentoDespesaExtra());
		System.out.println("validarRelDespesaExtra-Ok");
		listaCriticas.addAll(validateOrcamento());
		System.out.println("validarOrcamento-Ok");
		listaCriticas.addAll(validatePrevisaoReceita());
		System.out.println("validarReceitaPrevista-Ok");
		listaCriticas.addAll(validateUnidadeOrcamentaria());
		System.out.println("validarUnidadeOrcamentaria-Ok");
		listaCriticas.addAll(validateDotacao());
		System.out.println("validarDotacao-Ok");
		listaCriticas.addAll(validateAtualizacaoOrcamentaria());
		System.out.println("validarAtualizacaoOrcamentaria-Ok");
		listaCriticas.addAll(validateNormaAtualizacao());
		System.out.println("validarNormaAtualizacao-Ok");
		listaCriticas.addAll(validateConciliacaoBancaria());
		System.out.println("validarConciliacaoBancaria-Ok");
		listaCriticas.addAll(validateSaldoInicial());
		System.out.println("validarSaldoInicial-Ok");
		listaCriticas.addAll(validateLancamentoContabil());
		System.out.println("validarLancamentoContabil-Ok");
		listaCriticas.addAll(validateRestoInscrito());
		System.out.println("validarRestoInscrito-Ok");
		listaCriticas.addAll(validateElencoConta());
		System.out.println("validarElencoConta-Ok");
		listaCriticas.addAll(validateCancelamentoResto());
		System.out.println("validarCancelamentoResto-Ok");
		listaCriticas.addAll(validateOrdenador());
		System.out.println("validarOrdenador-Ok");
		listaCriticas.addAll(validateTransferenciaRecebida());
		System.out.println("validarTransferenciaRecebida-Ok");
		listaCriticas.addAll(validateTransferenciaConcedida());
		System.out.println("validarTransferenciaConcedida-Ok");

		// An empty list means no rule fired for this unit, year and month.
		return listaCriticas;
	}

	/**
	 * metodo para validar CancelamentoResto.
	 * 
	 * @return
	 */
	private List<String> validateCancelamentoResto() {
		// Checks that each cancellation stored under the reference year and month also carries a
		// cancellation date in that month.
		List<String> listaCriticas = new ArrayList<String>();

		@SuppressWarnings("unchecked")
		List<CancelamentoResto> resultados = entityManager.createQuery(
				"From CancelamentoResto where " + "anoReferencia = "
						+ unidadeGestora.getAnoReferencia()
						+ " and mesReferencia = "
						+ unidadeGestora.getMesReferencia()).getResultList();

		for (CancelamentoResto r : resultados) {
			// SimpleDateFormat("MM") gives a two-digit month in the default time zone, and
			// parseInt turns "03" into 3. Only the month is compared, so a date in the right month
			// of another year passes. A null date makes format throw.
			int mesCanc = Integer.parseInt(new SimpleDateFormat("MM").format(r
					.getData()));
			// mesReferencia is unboxed here, so a null reference month on the unit would throw.
			if (mesCanc != unidadeGestora.getMesReferencia().intValue()) {
				listaCriticas.add("O cancelamento de resto de empenho "
						+ r.toString() + " está fora do mês atual. "
						+ "Para corrigir acesse Informes >> Restos a Pagar.");
			}
		}

		return listaCriticas;
	}

	/**
	 * metodo para validar ElencoConta.
	 * 
	 * @return
	 */
	private List<String> validateElencoConta() {
		// Validates the chart of accounts in two stages. First, each row of the reference month is
		// checked for number format and consistency with its parent. Then whole-table counts check
		// that at least one account exists at level 1, one with statusEscriturada true and one
		// with it false.
		List<String> listaCriticas = new ArrayList<String>();

		@SuppressWarnings("unchecked")
		List<ElencoConta> resultados = entityManager.createQuery(
				"From ElencoConta where " + "anoReferencia = "
						+ unidadeGestora.getAnoReferencia()
						+ " and mesReferencia = "
						+ unidadeGestora.getMesReferencia()).getResultList();

		for (ElencoConta r : resultados) {
			// matches() requires the whole string to be exactly 20 ASCII digits, so "1.1.1", a
			// 19-digit value or any text with a sign fails. The pattern is compiled again for
			// every row.
			Pattern p = Pattern.compile("([0-9]{20})");
			// A null account number makes matcher throw a NullPointerException, which ends the
			// whole validation run.
			Matcher m = p.matcher(r.getNumeroContaContabil());
			if (!m.matches()) {
				listaCriticas
						.add("A conta contábil "
								+ r.getNumeroContaContabil()
								+ " deve possuir exatamente 20 números, e não deve ter sinais. "
								+ "Para corrigir acesse Informes >> Elenco Contas.");
			}
			// The parent checks run only when a parent is set, so top-level accounts skip all
			// three of them.
			if (r.getElencoContaPai() != null) {
				// A parent with statusEscriturada true produces the "not synthetic" message. Only
				// accounts with the flag false may have children, and the flag is unboxed, so a
				// null value throws.
				if (r.getElencoContaPai().getStatusEscriturada()) {
					listaCriticas
							.add("A conta contábil "
									+ r.getNumeroContaContabil()
									+ " possui uma conta de nível superior que não é sintética. "
									+ "Para corrigir acesse Informes >> Elenco Contas.");
				}
				// The child's level must be exactly the parent's level plus one. A level 3 account
				// under a level 2 parent passes, and a level 4 account under a level 2 parent is
				// flagged.
				if ((r.getNivel().intValue() - 1) != r.getElencoContaPai()
						.getNivel().intValue()) {
					listaCriticas
							.add("A conta de nível superior da conta contábil "
									+ r.getNumeroContaContabil()
									+ " deve ser um nível acima do nível da mesma. "
									+ "Para corrigir acesse Informes >> Elenco Contas.");
				}
				// Only the first character of the two numbers is compared. A child starting with
				// "2" under a parent starting with "1" is flagged. An empty number on either side
				// makes substring throw StringIndexOutOfBoundsException.
				if (!r
						.getElencoContaPai()
						.getNumeroContaContabil()
						.substring(0, 1)
						.equals(
								r.getNumeroContaContabil().substring(0, 1))) {
					listaCriticas
							.add("A conta de nível superior da conta contábil "
									+ r.getNumeroContaContabil()
									+ " deve ter uma parte comum ao número da mesma. "
									+ "Para corrigir acesse Informes >> Elenco Contas.");
				}
			}
		}

		// These counts cover every ElencoConta row, with no year or month filter, unlike the
		// per-row loop above. The true/false flag split feeds the "analítica" and "sintética"
		// checks.
		try {
			Long numAnaliticas = (Long) entityManager
					.createQuery(
							"select count(*) From ElencoConta where statusEscriturada = true")
					.getSingleResult();
			Long numSinteticas = (Long) entityManager
					.createQuery(
							"select count(*) From ElencoConta where statusEscriturada = false")
					.getSingleResult();
			Long numContaNivelUm = (Long) entityManager.createQuery(
					"select count(*) From ElencoConta where nivel = 1")
					.getSingleResult();
			// Each zero count adds its own message, so an empty table yields three messages. The
			// null guards tolerate a provider that returns null for count.
			if (numContaNivelUm != null && numContaNivelUm.intValue() == 0) {
				listaCriticas
						.add("Não foi encontrado no sistema nenhuma conta contábil de nível 1. "
								+ "Para corrigir acesse Informes >> Elenco Contas.");
			}

			if (numAnaliticas != null && numAnaliticas.intValue() == 0) {
				listaCriticas
						.add("Não foi encontrado no sistema nenhuma conta contábil analítica. "
								+ "Para corrigir acesse Informes >> Elenco Contas.");
			}

			if (numSinteticas != null && numSinteticas.intValue() == 0) {
				listaCriticas
						.add("Não foi encontrado no sistema nenhuma conta contábil sintética. "
								+ "Para corrigir acesse Informes >> Elenco Contas.");
			}
		} catch (NonUniqueResultException n) {
			// A count(*) query returns one row, so these handlers only print the trace. Messages
			// added before the exception stay in the list, and the remaining count checks are
			// skipped.
			n.printStackTrace();
		} catch (NoResultException n) {
			n.printStackTrace();
		}

		return listaCriticas;
	}

	/**
	 * metodo para validar RestoInscrito.
	 * 
	 * @return
	 */
	private List<String> validateRestoInscrito() {
		List<String> listaCriticas = new ArrayList<String>();
		// This console marker is printed before the two queries below run.
		System.out.println("List<RestoInscrito> resultados");
		@SuppressWarnings("unchecked")
		List<RestoInscrito> resultados = entityManager.createQuery(
				"From RestoInscrito where " + "anoReferencia = "
						+ unidadeGestora.getAnoReferencia()
						+ " and mesReferencia = "
						+ unidadeGestora.getMesReferencia()).getResultList();

		// For each resto of the reference year, without a month filter, this query returns columns
		// in a fixed order: year, id, summed payments, summed payment reversals and summed
		// cancellations. Each sum is limited to the same year. checkRestoInscritoValues reads them
		// by index 0 to 4, so changing the column order breaks it. SUM over no rows gives null,
		// which is handled downstream.
		@SuppressWarnings("unchecked")
		List<Object[]> validacoes = entityManager
				.createNativeQuery(
						"SELECT RI.DT_ANOREFERENCIA, RI.ID_RESTOSINSCRITOS, "
								+ "      (SELECT SUM(PR.VL_PAGAMENTO) FROM TCE.PAGAMENTORESTO PR "
								+ "        WHERE PR.ID_RESTOSINSCRITOS = RI.ID_RESTOSINSCRITOS "
								+ "          AND PR.DT_ANOREFERENCIA = RI.DT_ANOREFERENCIA "
								+ " ) TOTALPAGORESTO, "
								+ "      (SELECT SUM(PRE.VL_ESTORNO) FROM TCE.PAGAMENTORESTOESTORNO PRE "
								+ "        WHERE PRE.ID_RESTOSINSCRITOS = RI.ID_RESTOSINSCRITOS "
								+ "          AND PRE.DT_ANOREFERENCIA = RI.DT_ANOREFERENCIA ) TOTALESTORNOPAGORESTO, "
								+ "      (SELECT SUM(CR.VL_CANCELRESTO) From TCE.CANCELAMENTORESTO CR "
								+ "        WHERE CR.ID_RESTOSINSCRITOS = RI.ID_RESTOSINSCRITOS "
								+ "          AND CR.DT_ANOREFERENCIA = RI.DT_ANOREFERENCIA "
								+ " ) TOTALESTORNORESTO "
								+ " FROM TCE.RESTOINSCRITO RI WHERE RI.DT_ANOREFERENCIA=:DT_ANOREFERENCIA")
				.setParameter("DT_ANOREFERENCIA", unidadeGestora.getAnoReferencia())
				.getResultList();

		// The map is keyed by ID_RESTOSINSCRITOS so that each resto of the month can find its
		// yearly totals in constant time. The (Integer) cast requires the driver to return that
		// column as Integer, and any other numeric type throws ClassCastException.
		Map<Integer, Object[]> hMapValidacoes = new HashMap<Integer, Object[]>();

		for (Object[] oValidacao : validacoes) {
			hMapValidacoes.put((Integer) oValidacao[1], oValidacao);
		}

		// Only restos stored under the reference month are checked, but they are checked against
		// sums that span the whole year.
		for (RestoInscrito r : resultados) {
			// A resto must come from an earlier year. With reference year N, ano N-1 passes, and
			// both N and N+1 are flagged.
			if (r.getAno().intValue() >= unidadeGestora.getAnoReferencia().intValue()) {
					listaCriticas.add("O Resto de Empenho: " + r.toString()
					+ " se refere a um ano igual ou superior ao ano vigente. "
					+ "Para corrigir acesse Informes >> Restos a Pagar.");
			}
			// The test is a length below 50, so a historico of exactly 50 characters passes. A
			// null historico throws.
			if (r.getHistorico().length() < 50) {
				listaCriticas.add("O Resto de Empenho: " + r.toString()
						+ " deve ter mais que 50 caracteres. "
						+ "Para corrigir acesse Informes >> Restos a Pagar.");
			}
			// compareTo(...) < 1 means the value is at most zero, so both zero and negative values
			// are flagged.
			if (r.getValorEmpenho().compareTo(BigDecimal.ZERO) < 1) {
				listaCriticas.add("O Resto de Empenho: " + r.toString()
						+ " deve ser superior a 0 (Zero). "
						+ "Para corrigir acesse Informes >> Restos a Pagar.");
			}

			// The lookup can return null when the native query returned no row for this id.
			// checkRestoInscritoValues then falls back to zero for every sum.
			listaCriticas.addAll(checkRestoInscritoValues(r, hMapValidacoes
					.get(r.getIdRestosInscritos())));
		}

		return listaCriticas;
	}

	/**
	 * metodo para validar LancamentoContabil.
	 * 
	 * @return
	 */
	private List<String> validateLancamentoContabil() {
		// Checks each accounting entry of the month for its date, for having at least one item,
		// for positive item values, and for debits equal to credits.
		List<String> listaCriticas = new ArrayList<String>();

		@SuppressWarnings("unchecked")
		List<LancamentoContabil> resultados = entityManager.createQuery(
				"From LancamentoContabil where " + "anoReferencia = "
						+ unidadeGestora.getAnoReferencia()
						+ " and mesReferencia = "
						+ unidadeGestora.getMesReferencia()).getResultList();

		for (LancamentoContabil r : resultados) {
			// The entry date's month must equal the reference month. The year is not compared.
			int mes = Integer.parseInt(new SimpleDateFormat("MM").format(r
					.getDataLancamento()));
			if (mes != unidadeGestora.getMesReferencia().intValue()) {
				listaCriticas.add("O lançamento contábil " + r.toString()
						+ " está fora do mês atual. "
						+ "Para corrigir acesse "
						+ "Informes >> Movimento de Lançamentos Contábeis.");
			}
			// An entry with no items gets one message and skips the balance check entirely. A null
			// item list would throw here.
			if (r.getLancamentoContabilItemList().size() == 0) {
				listaCriticas.add("O lançamento contábil " + r.toString()
						+ " não possui lançamentos. "
						+ "Para corrigir acesse "
						+ "Informes >> Movimento de Lançamentos Contábeis.");
			} else {
				// Debits and credits are totalled separately and compared only after all items of
				// the entry are read.
				BigDecimal debitos = BigDecimal.ZERO;
				BigDecimal creditos = BigDecimal.ZERO;
				for (LancamentoContabilItem l : r
						.getLancamentoContabilItemList()) {
					// Only nature number 1 adds to debits, and every other number adds to credits.
					// For example, items of debit 100, credit 60 and credit 40 give 100 against
					// 100, which is balanced.
					if (l.getTipoNatureza().getNumero().intValue() == 1) {
						debitos = debitos.add(l.getValorLancamento());
					} else {
						creditos = creditos.add(l.getValorLancamento());
					}
					// This check runs inside the item loop, so an entry with three non-positive
					// items gets the same message three times.
					if (l.getValorLancamento().compareTo(BigDecimal.ZERO) < 1) {
						listaCriticas
								.add("O lançamento contábil "
										+ r.toString()
										+ " possui lançamentos cujo valor é menor ou igual a 0 (Zero). "
										+ "Para corrigir acesse "
										+ "Informes >> Movimento de Lançamentos Contábeis.");
					}
				}
				// compareTo ignores scale, so 100.0 and 100.00 count as equal. An exact numeric
				// difference is still needed to raise the message.
				if (creditos.compareTo(debitos) != 0) {
					listaCriticas
							.add("O lançamento contábil "
									+ r.toString()
									+ " possui lançamentos de "
									+ "crédito e débito cujos valores não fecham. "
									+ "Para corrigir acesse Informes >> Movimento de Lançamentos Contábeis.");
				}
			}
		}

		return listaCriticas;
	}

	/**
	 * metodo para validar SaldoInicial.
	 * 
	 * @return
	 */
	private List<String> validateSaldoInicial() {
		// Opening balances may only be recorded in the unit's initial month of the reporting
		// period.
		List<String> listaCriticas = new ArrayList<String>();

		@SuppressWarnings("unchecked")
		List<SaldoInicial> resultados = entityManager.createQuery(
				"From SaldoInicial where " + "anoReferencia = "
						+ unidadeGestora.getAnoReferencia()
						+ " and mesReferencia = "
						+ unidadeGestora.getMesReferencia()).getResultList();

		for (SaldoInicial r : resultados) {
			// The query already restricts rows to the unit's reference month, so this comparison
			// in effect flags every opening balance found whenever the current month is not
			// mesInicial.
			if (r.getMesReferencia().intValue() != unidadeGestora.getMesInicial().intValue()) {
				listaCriticas
						.add("O saldo inicial da conta "
								+ r.getCadastroConta().getNumeroConta()
								+ " está fora do mês de início da prestação de contas. "
								+ "Para corrigir acesse Informes >> Saldo do Início do Exercício.");
			}
		}

		return listaCriticas;
	}

	/**
	 * metodo para validar ConciliacaoBancaria.
	 * 
	 * @return
	 */
	private List<String> validateConciliacaoBancaria() {
		// Checks bank reconciliation values according to the reconciliation type.
		List<String> listaCriticas = new ArrayList<String>();

		@SuppressWarnings("unchecked")
		List<ConciliacaoBancaria> resultados = entityManager
				.createQuery(
						"From ConciliacaoBancaria where "
								+ "anoReferencia = "
								+ unidadeGestora.getAnoReferencia()
								+ " and mesReferencia = "
								+ unidadeGestora.getMesReferencia())
				.getResultList();

		for (ConciliacaoBancaria r : resultados) {
			// Type number 1 must have a value of exactly zero, and compareTo accepts 0.00 as well.
			// Every other type must be strictly positive. Because of the else-if, each row gets at
			// most one message. For example, type 2 with value 0 is flagged, and type 1 with value
			// 5 is flagged.
			if (r.getTipoConciliacao().getNumero().intValue() == 1
					&& r.getValor().compareTo(BigDecimal.ZERO) != 0) {
				listaCriticas.add("O valor da conciliação bancária "
						+ r.toString() + " do tipo 'Saldo conforme "
						+ "extrato bancário' não deve ser diferente de 0 (Zero). "
						+ "Para corrigir acesse Informes >> Saldo para o Mês Seguinte.");
			} else if (r.getTipoConciliacao().getNumero().intValue() != 1
					&& r.getValor().compareTo(BigDecimal.ZERO) < 1) {
				listaCriticas
						.add("O valor da conciliação bancária "
								+ r.toString()
								+ " deve ser maior que 0 (Zero). "
								+ "Para corrigir acesse Informes >> Saldo para o Mês Seguinte.");
			}
		}

		return listaCriticas;
	}

	/**
	 * metodo para validar NormaAtualizacao.
	 * 
	 * @return
	 */
	private List<String> validateNormaAtualizacao() {
		// Checks each budget-update norm for plausible years. The norm's own year, the year in its
		// number, the year in the authorising law's number and its date year must all be at least
		// 1900. The three stored years must not exceed the reference year, while the date year is
		// only checked against 1900.
		List<String> listaCriticas = new ArrayList<String>();

		@SuppressWarnings("unchecked")
		List<NormaAtualizacao> resultados = entityManager.createQuery(
				"From NormaAtualizacao where " + "anoReferencia = "
						+ unidadeGestora.getAnoReferencia()
						+ " and mesReferencia = "
						+ unidadeGestora.getMesReferencia()).getResultList();

		for (NormaAtualizacao r : resultados) {
			// Compares with the unit's reference year. A norm from a later year is flagged, and an
			// equal year passes.
			if (r.getAno().intValue() > unidadeGestora.getAnoReferencia().intValue()) {
				listaCriticas
						.add("O ano da Norma Atualizacao "
								+ r.toString()
								+ " não deve ser superior ao ano vigente. "
								+ "Para corrigir acesse "
								+ "Informes >> Norma Atualizacao / Atualização Orçamentária.");
			}
			// shortValue is safe for years, since they fit in a short. Any value below 1900 is
			// flagged.
			if (r.getAno().shortValue() < 1900) {
				listaCriticas
						.add("O ano da Norma de Atualizacao "
								+ r.toString()
								+ " deve ser maior que 1900. "
								+ "Para corrigir acesse "
								+ "Informes >> Norma Atualização / Atualização Orçamentária.");
			}
			// Starting at 0 means that when the parse below fails, the "< 1900" check also fires.
			// A malformed number therefore gets two messages, the format one and the year one.
			int anoTeste = 0;
			try {
				// substring(5) keeps everything from the sixth character on. For "0001/2012" it
				// yields "2012". A value too short for it or not an integer goes to the catch.
				anoTeste = Integer.parseInt(r.getNumero().substring(5));
			} catch (StringIndexOutOfBoundsException | NumberFormatException e) {
				listaCriticas
						.add("O número da Norma Atualizacao "
								+ r.toString()
								+ " deve possuir o seu ano nos últimos 4 dígitos. Exemplo: 00012012. "
								+ "Para corrigir acesse "
								+ "Informes >> Norma Atualização / Atualização Orçamentária.");
			}
			// A number whose year exceeds the reference year reuses the format message rather than
			// a separate "future year" text.
			if (anoTeste > unidadeGestora.getAnoReferencia().shortValue()) {
				listaCriticas
						.add("O número da Norma Atualizacao "
								+ r.toString()
								+ " deve possuir o seu ano nos últimos 4 dígitos. Exemplo: 00012012. "
								+ "Para corrigir acesse "
								+ "Informes >> Norma Atualização / Atualização Orçamentária.");
			}
			if (anoTeste < 1900) {
				listaCriticas
						.add("O ano do número da Norma de Atualização "
								+ r.toString()
								+ " deve ser maior que 1900. "
								+ "Para corrigir acesse "
								+ "Informes >> Norma Atualização / Atualização Orçamentária.");
			}

			// anoTeste is reused here. If this parse fails, it keeps the value taken from
			// getNumero() (or 0), and the two checks below apply to that value instead of the law
			// number's year.
			try {
				anoTeste = Integer
						.parseInt(r.getNumeroLeiAutorizou().substring(5));
			} catch (StringIndexOutOfBoundsException | NumberFormatException e) {
				listaCriticas
						.add("O número da lei que autorizou a Norma de Atualizacao "
								+ r.toString()
								+ " deve possuir o seu ano nos últimos 4 dígitos. Exemplo: 00012012 "
								+ "Para corrigir acesse "
								+ "Informes >> NormaAtualização / Atualização Orçamentária.");
			}
			if (anoTeste > unidadeGestora.getAnoReferencia().shortValue()) {
				listaCriticas
						.add("O número da lei que autorizou a Norma de Atualizacao "
								+ r.toString()
								+ " deve possuir o seu ano nos últimos 4 dígitos. Exemplo: 00012012 "
								+ "Para corrigir acesse "
								+ "Informes >> NormaAtualização / Atualização Orçamentária.");
			}
			if (anoTeste < 1900) {
				listaCriticas
						.add("O ano da lei número da lei que autorizou a Norma de Atualizacao "
								+ r.toString()
								+ " deve ser maior que 1900. "
								+ "Para corrigir acesse "
								+ "Informes >> Norma Atualização / Atualização Orçamentária.");
			}

			// The year is extracted by formatting with "yyyy" in the default time zone. A null
			// date throws.
			int ano = Integer.parseInt(new SimpleDateFormat("yyyy").format(r
					.getData()));
			if (ano < 1900) {
				listaCriticas
						.add("O ano da data da Norma de Atualização "
								+ r.toString()
								+ ") tem que ser maior que 1900. "
								+ "Para corrigir acesse "
								+ "Informes >> Norma Atualização / Atualização Orçamentária.");
			}

		}

		return listaCriticas;
	}

	/**
	 * metodo para validar AtualizacaoOrcamentaria.
	 * 
	 * @return
	 */
	private List<String> validateAtualizacaoOrcamentaria() {
		// Each budget update recorded in the reference month must carry the reference year
		// exactly, so both earlier and later years are flagged.
		List<String> listaCriticas = new ArrayList<String>();

		@SuppressWarnings("unchecked")
		List<AtualizacaoOrcamentaria> resultados = entityManager
				.createQuery(
						"From AtualizacaoOrcamentaria where "
								+ "anoReferencia = "
								+ unidadeGestora.getAnoReferencia()
								+ " and mesReferencia = "
								+ unidadeGestora.getMesReferencia())
				.getResultList();

		for (AtualizacaoOrcamentaria r : resultados) {
			if (r.getAno().intValue() != unidadeGestora.getAnoReferencia().intValue()) {
				listaCriticas
						.add("O ano da Atualização Orçamentária "
								+ r.toString()
								+ " deve ser o ano vigente. "
								+ "Para corrigir acesse Informes >> NormaAtualizacao / Atualização Orçamentária.");
			}
		}

		return listaCriticas;
	}

	/**
	 * metodo para validar Dotacao.
	 * 
	 * @return
	 */
	private List<String> validateDotacao() {
		// Checks that each appropriation belongs to the reference year and has a non-negative
		// value.
		List<String> listaCriticas = new ArrayList<String>();

		@SuppressWarnings("unchecked")
		List<Dotacao> resultados = entityManager.createQuery(
				"From Dotacao where " + "anoReferencia = "
						+ unidadeGestora.getAnoReferencia()
						+ " and mesReferencia = "
						+ unidadeGestora.getMesReferencia()).getResultList();

		for (Dotacao r : resultados) {
			// The year message does not name the appropriation, so several bad rows produce
			// identical messages.
			if (r.getAno().intValue() != unidadeGestora.getAnoReferencia().intValue()) {
				listaCriticas
						.add("O ano da Dotação deve ser o ano vigente. "
								+ "Para corrigir acesse "
								+ "Informes >> Orçamento >> Despesa Fixada - Dotação.");
			}
			// Unlike most value checks here, which use < 1, this one uses < 0, so a zero
			// appropriation is accepted and only negative values are flagged.
			if (r.getValorOrcado().compareTo(BigDecimal.ZERO) < 0) {
				listaCriticas
						.add("A Dotação do item de despesa "
								+ r.getClassificacao()
								+ " possui um valor inferior a 0 (Zero). "
								+ "Para corrigir acesse Informes >> Orçamento >> Despesa Fixada - Dotação.");
			}
		}

		return listaCriticas;
	}

	/**
	 * metodo para validar UnidadeOrcamentaria.
	 * 
	 * @return
	 */
	private List<String> validateUnidadeOrcamentaria() {
		List<String> listaCriticas = new ArrayList<String>();

		// The query filters by year only, so budget units registered in any month of the year
		// count.
		@SuppressWarnings("unchecked")
		List<UnidadeOrcamentaria> resultados = entityManager.createQuery(
				"From UnidadeOrcamentaria where " + "anoReferencia = "
						+ unidadeGestora.getAnoReferencia()).getResultList();

		// The rule applies only in the initial month and only when no unit exists for the year. In
		// later months an empty result never produces a message.
		if (unidadeGestora.getMesReferencia().intValue() == unidadeGestora
				.getMesInicial().intValue()
				&& resultados.size() == 0) {
			listaCriticas
					.add("No mês inicial da prestação de contas é obrigatório "
							+ "que haja cadastro de unidades orçamentárias. "
							+ "Para corrigir acesse Informes >> Orçamento >> Unidade Orçamentária.");
		}

		return listaCriticas;
	}

	/**
	 * metodo para validar PrevisaoReceita.
	 * 
	 * @return
	 */
	private List<String> validatePrevisaoReceita() {
		List<String> listaCriticas = new ArrayList<String>();

		// Checks that forecast revenue values of the month are not negative.
		@SuppressWarnings("unchecked")
		List<PrevisaoReceita> resultados = entityManager.createQuery(
				"From PrevisaoReceita where " + "anoReferencia = "
						+ unidadeGestora.getAnoReferencia()
						+ " and mesReferencia = "
						+ unidadeGestora.getMesReferencia()).getResultList();

		for (PrevisaoReceita r : resultados) {
			// Zero passes and only negative values are flagged. The message names the forecast
			// through its related revenue mapping, so a null mapping throws.
			if (r.getValorPrevisto().compareTo(BigDecimal.ZERO) < 0) {
				listaCriticas.add("Na receita fixada "
						+ r.getRelacionamentoReceitaOrcamentaria().toString()
						+ " o valor deve ser maior ou igual a 0 (Zero). "
						+ "Para corrigir acesse Informes >> Orçamento >> Receita " +
						"Fixada.");
			}
		}

		return listaCriticas;
	}

	/**
	 * metodo para validar Orcamento.
	 * 
	 * @return
	 */
	private List<String> validateOrcamento() {
		// Loads every Orcamento row with no year or month filter, so budgets of other years are
		// checked against this unit's current year and month too.
		List<String> list = new ArrayList<String>();
		@SuppressWarnings("unchecked")
		List<Orcamento> resultados = entityManager
				.createQuery("From Orcamento ").getResultList();

		for (Orcamento orcamento : resultados) {

			// The budget's reference month must equal the unit's initial month. The short is
			// widened to int for the comparison.
			if (unidadeGestora.getMesInicial().intValue() != orcamento.getMesReferencia()
					.shortValue()) {
				list
						.add("O orçamento só pode ser cadastrado "
								+ "no mês inicial da prestação de contas. Para corrigir acesse "
								+ "Informes >> Orçamento >> Fundamentação Legal.");
			}

			// The budget year must equal the unit's reference year, otherwise the year message is
			// added.
			if (orcamento.getAno().intValue() != unidadeGestora.getAnoReferencia()
					.shortValue()) {
				list
						.add("O ano do orçamento é inválido. Para corrigir acesse "
								+ "Informes >> Orçamento >> Fundamentação Legal.");
			}

			// The lower bound is 31/12 of the reference year minus two, as produced by
			// DateUtils.parseDate. With reference year N, the approval date must fall between
			// 31/12 of N-2 and the current clock. The comparisons are strict, so a date exactly on
			// either bound passes.
			Date date = DateUtils.parseDate("31/12/"
					+ (unidadeGestora.getAnoReferencia().intValue() - 2));
			if (orcamento.getDataAprovacaoLei().getTime() > new Date().getTime()
					|| orcamento.getDataAprovacaoLei().getTime() < date
							.getTime()) {
				list
						.add("A data de aprovação do orçamento é inválida. Para corrigir "
								+ "acesse Informes >> Orçamento >> Fundamentação Legal.");
			}

			try {
				// The whole stored value is parsed as one integer and must not exceed the
				// reference year. Integer.parseInt throws NumberFormatException for null, empty or
				// non-numeric text, so all three give the "invalid number" message.
				if (Integer.parseInt(orcamento.getAnoNumeroLeiAprovacao()) > unidadeGestora
						.getAnoReferencia().shortValue()) {
					list
							.add("O ano da lei orçamentária é inválido. Para corrigir acesse "
									+ "Informes >> Orçamento >> Fundamentação Legal.");
				}
			} catch (NumberFormatException e) {
				list
						.add("O número da lei orçamentária é inválido. Para corrigir acesse "
								+ "Informes >> Orçamento >> Fundamentação Legal.");
			} catch (java.lang.StringIndexOutOfBoundsException e) {
				list
						.add("O número da lei orçamentária é inválido. Para corrigir acesse "
								+ "Informes >> Orçamento >> Fundamentação Legal.");
			}

			// The guidelines-law date has only an upper bound, the current clock. Unlike the
			// approval date, it has no lower bound.
			if (orcamento.getDataLeiDiretrizes().getTime() > new Date()
					.getTime()) {
				list
						.add("A data da lei de diretrizes deve ser anterior "
								+ "à data atual. Para corrigir acesse Informes >> Orçamento >> Fundamentação Legal.");
			}

			try {
				// Same rule as the approval law's year: the value is parsed whole, must not exceed
				// the reference year, and any parse failure gives the "invalid number" message.
				if (Integer.parseInt(orcamento.getAnoNumeroLeiDiretrizes()) > unidadeGestora
						.getAnoReferencia().shortValue()) {
					list
							.add("O ano da Lei de Diretrizes deve ser inferior "
									+ "ou igual ao ano vigente. Para corrigir acesse Informes >> Orçamento >> Fundamentação Legal.");
				}
			} catch (NumberFormatException e) {
				list
						.add("O número da lei de diretrizes é inválido. Para corrigir acesse "
								+ "Informes >> Orçamento >> Fundamentação Legal.");
			} catch (java.lang.StringIndexOutOfBoundsException e) {
				list
						.add("O número da lei de diretrizes é inválido. Para corrigir acesse "
								+ "Informes >> Orçamento >> Fundamentação Legal.");
			}

		}
		return list;
	}

	/**
	 * metodo para validar Ordenador.
	 * 
	 * @return
	 */
	private List<String> validateOrdenador() {
		// Loads every Ordenador row, unfiltered. Start and end dates must have a year of 2000 or
		// later.
		List<String> list = new ArrayList<String>();
		@SuppressWarnings("unchecked")
		List<Ordenador> resultados = entityManager
				.createQuery("From Ordenador ").getResultList();

		for (Ordenador ordenador : resultados) {

			// The year comes from formatting with "yyyy". A null start date throws, while the end
			// date is optional and checked only when present.
			if (Integer.parseInt(new SimpleDateFormat("yyyy").format(ordenador
					.getDataInicio())) < 2000) {
				list
						.add("O ordenador " + ordenador.toString()
								+ " está com um ano inválido para a data de início.");
			}

			if (ordenador.getDataFinal() != null) {
				if (Integer.parseInt(new SimpleDateFormat("yyyy")
						.format(ordenador.getDataFinal())) < 2000) {
					list
							.add("O ordenador " + ordenador.toString()
									+ " está com um ano inválido para a data final.");
				}
			}

		}

		return list;
	}

	/**
	 * metodo para validar RelacionamentoDespesaExtra.
	 * 
	 * @return
	 */
	private List<String> validateRelacionamentoDespesaExtra() {
		// Checks that each expense-extra mapping of the month points to an account with
		// statusEscriturada true.
		List<String> list = new ArrayList<String>();
		@SuppressWarnings("unchecked")
		List<RelacionamentoDespesaExtra> despesas = entityManager
				.createQuery(
						"From RelacionamentoDespesaExtra where "
								+ "anoReferencia = "
								+ unidadeGestora.getAnoReferencia()
								+ " and mesReferencia = "
								+ unidadeGestora.getMesReferencia())
				.getResultList();

		for (RelacionamentoDespesaExtra despesa : despesas) {
			// Comparing the Boolean with false unboxes it, so a null flag or a null account throws
			// instead of adding a message.
			if (despesa.getElencoConta().getStatusEscriturada() == false) {
				list
						.add("A conta contábil do despesa extra de número contábil "
								+ despesa.getElencoConta()
										.getNumeroContaContabil()
								+ " deve ser escriturada. Para corrigir "
								+ "acesse Informes >> Relacionar Códigos >> Receita Despesa - Orçamentária.");
			}
		}

		return list;
	}

	/**
	 * metodo para validar RelacionamentoReceitaExtra.
	 * 
	 * @return
	 */
	private List<String> validateRelacionamentoReceitaExtra() {
		// Checks that each revenue-extra mapping of the month points to an account with
		// statusEscriturada true, using the same unboxing comparison as the expense check.
		List<String> list = new ArrayList<String>();
		@SuppressWarnings("unchecked")
		List<RelacionamentoReceitaExtra> relacionamentos = entityManager
				.createQuery(
						"From RelacionamentoReceitaExtra where "
								+ "anoReferencia = "
								+ unidadeGestora.getAnoReferencia()
								+ " and mesReferencia = "
								+ unidadeGestora.getMesReferencia())
				.getResultList();

		for (RelacionamentoReceitaExtra relacionamentoReceitaExtra : relacionamentos) {
			if (relacionamentoReceitaExtra.getElencoConta()
					.getStatusEscriturada() == false) {
				list
						.add("A conta contábil do receita extra de número contábil "
								+ relacionamentoReceitaExtra
										.getElencoConta()
										.getNumeroContaContabil()
								+ " deve ser escriturada. Para corrigir acesse Informes >> Relacionar Códigos >> Receita Extra - Orçamentária.");
			}
		}

		return list;
	}

	/**
	 * metodo para validar RelacionamentoReceitaOrcamentaria.
	 * 
	 * @return
	 */
	private List<String> validateRelacionamentoReceitaOrcamentaria() {
		// Checks each budget-revenue mapping of the month for description length, account type and
		// account status. Each rule adds its own message, so one mapping can get up to three.
		List<String> list = new ArrayList<String>();
		@SuppressWarnings("unchecked")
		List<RelacionamentoReceitaOrcamentaria> receitas = entityManager
				.createQuery(
						"From RelacionamentoReceitaOrcamentaria where "
								+ "anoReferencia = "
								+ unidadeGestora.getAnoReferencia()
								+ " and mesReferencia = "
								+ unidadeGestora.getMesReferencia())
				.getResultList();

		for (RelacionamentoReceitaOrcamentaria receita : receitas) {
			// The description needs at least 5 characters, so "Taxa" (4) fails and "Taxas" (5)
			// passes.
			if (receita.getDescricaoReceitaOrcamentariaUG().length() < 5) {
				list
						.add("A descrição da receita orçamentária de código "
								+ receita.getNumeroReceitaOrcamentariaUG()
								+ " deve ter no mínimo 5 caracteres. Para corrigir acesse "
								+ "Informes >> Associação Códigos TCE -> UG.");
			}
			// The type number is compared as text to "2". equalsIgnoreCase adds nothing for
			// digits, and a value such as "02" fails.
			if (receita.getElencoConta().getTipoConta().getNumero()
					.equalsIgnoreCase("2") == false) {
				list
						.add("O tipo da conta contábil da receita orçamentária de código "
								+ receita.getNumeroReceitaOrcamentariaUG()
								+ " deve ser do tipo 'Conta de Receita'. Para corrigir acesse "
								+ "Informes >> Associação Códigos TCE -> UG.");
			}
			if (receita.getElencoConta().getStatusEscriturada() == false) {
				list
						.add("A conta contábil da receita orçamentária de código "
								+ receita.getNumeroReceitaOrcamentariaUG()
								+ " deve ser escriturada. Para corrigir acesse "
								+ "Informes >> Associação Códigos TCE -> UG.");
			}
		}
		return list;
	}

	/**
	 * metodo para validar CadastroConta.
	 * 
	 * @return
	 */
	private List<String> validateCadastroConta() {
		// Loads every bank account, unfiltered. It checks that exactly one account belongs to bank
		// number "000", then checks each account's number format, its linked account and its
		// opening balance.
		List<String> list = new ArrayList<String>();
		@SuppressWarnings("unchecked")
		List<CadastroConta> cadastros = entityManager.createQuery(
				"From CadastroConta ").getResultList();

		// Any failure of the count query leaves zero, which produces the "at least one" message.
		Long qtdeContasCaixa = new Long(0);
		try {
			qtdeContasCaixa = (Long) entityManager
					.createQuery(
							"select count(*) from "
									+ "CadastroConta where codigoBanco.numero = '000'")
					.getSingleResult();
		} catch (Exception e) {
			qtdeContasCaixa = new Long(0);
		}

		// Exactly one match is required. Zero and two or more each produce their own message.
		if (qtdeContasCaixa.intValue() == 0) {
			list
					.add("Deve haver pelo menos uma conta caixa cadastrada no sistema. "
							+ "Para corrigir acesse Informes >> Contas Bancárias.");
		} else if (qtdeContasCaixa.intValue() > 1) {
			list
					.add("Deve haver apenas uma conta caixa cadastrada no sistema. "
							+ "Para corrigir acesse Informes >> Contas Bancárias.");
		}

		for (CadastroConta cadastroConta : cadastros) {
			// The all-zero account number is reserved for an account whose description is exactly
			// "Caixa", and the comparison is case-sensitive.
			if (cadastroConta.getNumeroConta().equals("000000000000")
					&& cadastroConta.getDescricao().equals("Caixa") == false) {
				list
						.add("Apenas a conta bancária 'Caixa' pode ter o número da conta "
								+ "igual a 0 (Zero). Para corrigir acesse Informes >> Contas Bancárias.");
			}

			// A missing linked account gets this message, and the two checks below guard against
			// null, so they are skipped for such rows.
			if (cadastroConta.getElencoConta() == null) {
				list
						.add("A conta bancária '"
								+ cadastroConta.getNumeroConta()
								+ "' não possui uma conta contábil associada. Para corrigir acesse "
								+ "Informes >> Contas Bancárias.");
			}

			// The number must be exactly 12 ASCII letters or digits. "00000012345X" passes, while
			// "12345X" and "0000-0012345" fail. A null number throws.
			Pattern p = Pattern.compile("[0-9A-Za-z]{12}");
			Matcher m = p.matcher(cadastroConta.getNumeroConta());
			if (!m.matches()) {
				list
						.add("A conta bancária '"
								+ cadastroConta.getNumeroConta()
								+ "' Não possui número válido."
								+ " A conta bancária deve ter 12 caracteres "
								+ "sendo permitido apenas números e letras e preenchido "
								+ "com zeros a esquerda. Ex.: 00000012345X. "
								+ "Para corrigir acesse Informes >> Contas Bancárias.");
			}

			// Every account except the all-zero-number one must link to an account whose type
			// number is "1".
			if (cadastroConta.getElencoConta() != null
					&& !cadastroConta.getElencoConta().getTipoConta()
							.getNumero().equalsIgnoreCase("1")
					&& !cadastroConta.getNumeroConta()
							.equals("000000000000")) {
				list
						.add("A conta contábil usada na conta bancária de número "
								+ cadastroConta.getNumeroConta()
								+ " não é do tipo 'Conta Bancária'. Para corrigir acesse "
								+ "Informes >> Contas Bancárias.");
			}
			if (cadastroConta.getElencoConta() != null) {
				if (!cadastroConta.getElencoConta().getStatusEscriturada()) {
					list
							.add("A conta contábil usada na conta bancária de número "
									+ cadastroConta.getNumeroConta()
									+ " deve ser escriturada. Para corrigir acesse Informes >> Contas Bancárias.");
				}
			}
			// Only accounts whose reference month is the unit's initial month need an opening
			// balance. The lookup matches by account id across all years and months. A query
			// failure is reported the same way as a missing balance.
			if (cadastroConta.getMesReferencia().intValue() == unidadeGestora
					.getMesInicial().intValue()) {
				try {
					@SuppressWarnings("unchecked")
					List<SaldoInicial> saldos = entityManager.createQuery(
							"FROM SaldoInicial where cadastroConta"
									+ ".idCadastroContas = "
									+ cadastroConta.getIdCadastroContas())
							.getResultList();
					if (saldos == null || saldos.size() == 0) {
						list
								.add("A conta bancária de número "
										+ cadastroConta.getNumeroConta()
										+ " não possui um saldo inicial no mês de início "
										+ "de prestação de contas. Para corrigir acesse "
										+ "Informes >> Saldo do Início do Exercício.");
					}
				} catch (Exception e) {
					list
							.add("A conta bancária de número "
									+ cadastroConta.getNumeroConta()
									+ " não possui um saldo inicial no mês de início "
									+ "de prestação de contas. Para corrigir acesse "
									+ "Informes >> Saldo do Início do Exercício.");
				}
			}
		}
		return list;
	}

	/**
	 * metodo para validar PagamentoResto.
	 * 
	 * @return
	 */
	private List<String> validatePagamentoResto() {
		// Checks each payment of a carried-over commitment recorded in the month for its date, its
		// value and its document reference.
		List<String> list = new ArrayList<String>();
		@SuppressWarnings("unchecked")
		List<PagamentoResto> pagamentos = entityManager.createQuery(
				"From PagamentoResto where " + "anoReferencia = "
						+ unidadeGestora.getAnoReferencia()
						+ " and mesReferencia = "
						+ unidadeGestora.getMesReferencia()).getResultList();

		for (PagamentoResto pagamentoResto : pagamentos) {
			// The payment date's month must be the reference month, and its year is not compared.
			if (Integer.parseInt(new SimpleDateFormat("MM")
					.format(pagamentoResto.getDataPagamento())) != unidadeGestora
					.getMesReferencia().intValue()) {
				list
						.add("O pagamento de resto cuja parcela é No. "
								+ pagamentoResto.getNumeroParcela()
								+ " ref. ao resto inscrito No. "
								+ pagamentoResto.getRestoInscrito()
										.getNumeroEmpenho()
								+ " está fora do mês atual. Para corrigir acesse "
								+ "Informes >> Restos a Pagar.");
			}

			// compareTo(...) < 1 flags zero as well as negative payments.
			if (pagamentoResto.getValorPagamento().compareTo(BigDecimal.ZERO) < 1) {
				list
						.add("O pagamento de resto cuja parcela é No. "
								+ pagamentoResto.getNumeroParcela()
								+ " ref. ao resto inscrito No. "
								+ pagamentoResto.getRestoInscrito()
										.getNumeroEmpenho()
								+ " está com valor igual ou inferior a 0 (Zero). Para corrigir acesse "
								+ "Informes >> Restos a Pagar.");
			}

			// At least one of the cheque number or the automatic debit number must be non-null and
			// non-blank after trim. A whitespace-only value counts as blank.
			if (!((pagamentoResto.getNumeroCheque() != null && pagamentoResto
					.getNumeroCheque().trim().equals("") == false) || (pagamentoResto
					.getNumeroDebitoAutomatico() != null && pagamentoResto
					.getNumeroDebitoAutomatico().trim().equals("") == false))) {
				list
						.add("O pagamento de resto cuja parcela é No. "
								+ pagamentoResto.getNumeroParcela()
								+ " ref. ao resto inscrito No. "
								+ pagamentoResto.getRestoInscrito()
										.getNumeroEmpenho()
								+ " deve ter o número do cheque, ou o número do documento. Para corrigir acesse "
								+ "Informes >> Restos a Pagar.");

			}

		}
		return list;
	}

	/**
	 * metodo para validar Pagamento.
	 * 
	 * @return
	 */
	private List<String> validatePagamento() {
		// Checks each commitment payment of the month against its commitment date, the reference
		// month, a positive value and the presence of a document number.
		List<String> list = new ArrayList<String>();
		@SuppressWarnings("unchecked")
		List<Pagamento> pagamentos = entityManager.createQuery(
				"From Pagamento where " + "anoReferencia = "
						+ unidadeGestora.getAnoReferencia()
						+ " and mesReferencia = "
						+ unidadeGestora.getMesReferencia()).getResultList();

		for (Pagamento pagamento : pagamentos) {
			// The full timestamps are compared in milliseconds, so a payment earlier in the day
			// than the commitment on the same date is flagged, and equal instants pass.
			if (pagamento.getDataPagamento().getTime() < pagamento.getEmpenho()
					.getDataEmpenho().getTime()) {
				list
						.add("A data do pagamento de parcela No. "
								+ pagamento.getNumeroParcela()
								+ " ref. ao empenho No. "
								+ pagamento.getEmpenho().getNumeroEmpenho()
								+ " é anterior à data do empenho. Para corrigir acesse "
								+ "Informes >> Empenhos.");
			}

			// Only the month of the payment date must match the reference month.
			if (Integer.parseInt(new SimpleDateFormat("MM")
					.format(pagamento.getDataPagamento())) != unidadeGestora
					.getMesReferencia().intValue()) {
				list
						.add("O pagamento de parcela No. "
								+ pagamento.getNumeroParcela()
								+ " ref. ao empenho No. "
								+ pagamento.getEmpenho().getNumeroEmpenho()
								+ " está fora do mês atual. Para corrigir acesse "
								+ "Informes >> Empenhos.");
			}

			if (pagamento.getValorPagamento().compareTo(BigDecimal.ZERO) < 1) {
				list
						.add("O pagamento de parcela No. "
								+ pagamento.getNumeroParcela()
								+ " ref. ao empenho No. "
								+ pagamento.getEmpenho().getNumeroEmpenho()
								+ " está com valor igual ou inferior a 0 (Zero). Para corrigir acesse "
								+ "Informes >> Empenhos.");
			}

			// Same document rule as for resto payments: a non-blank cheque number or a non-blank
			// automatic debit number is required.
			if (!((pagamento.getNumeroCheque() != null && pagamento
					.getNumeroCheque().trim().equals("") == false) || (pagamento
					.getNumeroDebitoAutomatico() != null && pagamento
					.getNumeroDebitoAutomatico().trim().equals("") == false))) {
				list
						.add("O pagamento de parcela No. "
								+ pagamento.getNumeroParcela()
								+ " ref. ao empenho No. "
								+ pagamento.getEmpenho().getNumeroEmpenho()
								+ " deve ter o número do cheque, ou o número do documento. Para corrigir acesse "
								+ "Informes >> Empenhos.");
			}
		}
		return list;
	}

	/**
	 * metodo para validar LiquidacaoEstorno.
	 * 
	 * @return
	 */
	private List<String> validateLiquidacaoEstorno() {
		// Checks each liquidation reversal of the month against its commitment date, the reference
		// month, a positive value and a non-blank description.
		List<String> list = new ArrayList<String>();
		@SuppressWarnings("unchecked")
		List<LiquidacaoEstorno> liquidacoes = entityManager.createQuery(
				"From LiquidacaoEstorno where " + "anoReferencia = "
						+ unidadeGestora.getAnoReferencia()
						+ " and mesReferencia = "
						+ unidadeGestora.getMesReferencia()).getResultList();

		for (LiquidacaoEstorno liquidacao : liquidacoes) {
			// A reversal dated before its commitment is flagged, using a millisecond comparison.
			if (liquidacao.getDataEstorno().getTime() < liquidacao.getEmpenho()
					.getDataEmpenho().getTime()) {
				list
						.add("A data do estorno de liquidação No. "
								+ liquidacao.getNumeroEstorno()
								+ " ref. ao empenho No. "
								+ liquidacao.getEmpenho().getNumeroEmpenho()
								+ " é anterior à data do empenho. Para corrigir acesse "
								+ "Informes >> Empenhos.");
			}

			if (Integer.parseInt(new SimpleDateFormat("MM")
					.format(liquidacao.getDataEstorno())) != unidadeGestora
					.getMesReferencia().intValue()) {
				list
						.add("O estorno de liquidação No. "
								+ liquidacao.getNumeroEstorno()
								+ " ref. ao empenho No. "
								+ liquidacao.getEmpenho().getNumeroEmpenho()
								+ " está fora do mês atual. Para corrigir acesse "
								+ "Informes >> Empenhos.");
			}

			if (liquidacao.getValorEstorno().compareTo(BigDecimal.ZERO) < 1) {
				list
						.add("O estorno de liquidação No. "
								+ liquidacao.getNumeroEstorno()
								+ " ref. ao empenho No. "
								+ liquidacao.getEmpenho().getNumeroEmpenho()
								+ " está com valor igual ou inferior a 0 (Zero). Para corrigir acesse "
								+ "Informes >> Empenhos.");
			}

			// A null description makes trim throw. A whitespace-only description is flagged.
			if (liquidacao.getDescricao().trim().equals("")) {
				list
						.add("O estorno de liquidação No. "
								+ liquidacao.getNumeroEstorno()
								+ " ref. ao empenho No. "
								+ liquidacao.getEmpenho().getNumeroEmpenho()
								+ " possui está com a descrição em branco. Para corrigir acesse "
								+ "Informes >> Empenhos.");
			}
		}
		return list;
	}

	/**
	 * metodo para validar EmpenhoEstorno.
	 * 
	 * @return
	 */
	private List<String> validateEmpenhoEstorno() {
		// Checks each commitment reversal of the month with the same four rules as liquidation
		// reversals: date not before the commitment, month equal to the reference month, positive
		// value and non-blank description.
		List<String> list = new ArrayList<String>();
		@SuppressWarnings("unchecked")
		List<EmpenhoEstorno> empenhosEstorno = entityManager.createQuery(
				"From EmpenhoEstorno where " + "anoReferencia = "
						+ unidadeGestora.getAnoReferencia()
						+ " and mesReferencia = "
						+ unidadeGestora.getMesReferencia()).getResultList();

		for (EmpenhoEstorno empenhoEstorno : empenhosEstorno) {
			if (empenhoEstorno.getDataEstorno().getTime() < empenhoEstorno
					.getEmpenho().getDataEmpenho().getTime()) {
				list.add("A data do estorno No. "
						+ empenhoEstorno.getNumeroEstorno()
						+ " ref. ao empenho No. "
						+ empenhoEstorno.getEmpenho().getNumeroEmpenho()
						+ " é anterior à data do empenho. Para corrigir acesse "
						+ "Informes >> Empenhos.");
			}

			if (Integer.parseInt(new SimpleDateFormat("MM")
					.format(empenhoEstorno.getDataEstorno())) != unidadeGestora
					.getMesReferencia().intValue()) {
				list.add("O estorno No. "
						+ empenhoEstorno.getNumeroEstorno()
						+ " ref. ao empenho No. "
						+ empenhoEstorno.getEmpenho().getNumeroEmpenho()
						+ " está fora do mês atual. Para corrigir acesse "
						+ "Informes >> Empenhos.");
			}

			if (empenhoEstorno.getValorEstorno().compareTo(BigDecimal.ZERO) < 1) {
				list.add("O estorno No. "
						+ empenhoEstorno.getNumeroEstorno()
						+ " ref. ao empenho No. "
						+ empenhoEstorno.getEmpenho().getNumeroEmpenho()
						+ " está com valor igual ou inferior a 0 (Zero). Para corrigir acesse "
						+ "Informes >> Empenhos.");
			}

			if (empenhoEstorno.getDescricao().trim().equals("")) {
				list.add("O estorno No. "
						+ empenhoEstorno.getNumeroEstorno()
						+ " ref. ao empenho No. "
						+ empenhoEstorno.getEmpenho().getNumeroEmpenho()
						+ " possui está com a descrição em branco. Para corrigir acesse "
						+ "Informes >> Empenhos.");
			}
		}
		return list;
	}

	/**
	 * metodo para validar Liquidacao.
	 * 
	 * @return
	 */
	private List<String> validateLiquidacao() {
		// Checks each liquidation of the month for date order, month, positive value and, for one
		// document type, a document number and UF.
		List<String> list = new ArrayList<String>();
		@SuppressWarnings("unchecked")
		List<Liquidacao> liquidacoes = entityManager.createQuery(
				"From Liquidacao where " + "anoReferencia = "
						+ unidadeGestora.getAnoReferencia()
						+ " and mesReferencia = "
						+ unidadeGestora.getMesReferencia()).getResultList();

		for (Liquidacao liquidacao : liquidacoes) {
			// A liquidation dated before its commitment is flagged.
			if (liquidacao.getDataLiquidacao().getTime() < liquidacao
					.getEmpenho().getDataEmpenho().getTime()) {
				list
						.add("A data da liquidação No. "
								+ liquidacao.getNumeroLiquidacao()
								+ " ref. ao empenho No. "
								+ liquidacao.getEmpenho().getNumeroEmpenho()
								+ " é anterior à data do empenho. Para corrigir acesse "
								+ "Informes >> Empenhos.");
			}

			if (Integer.parseInt(new SimpleDateFormat("MM")
					.format(liquidacao.getDataLiquidacao())) != unidadeGestora
					.getMesReferencia().intValue()) {
				list
						.add("A liquidação No. "
								+ liquidacao.getNumeroLiquidacao()
								+ " ref. ao empenho No. "
								+ liquidacao.getEmpenho().getNumeroEmpenho()
								+ " está fora do mês atual. Para corrigir acesse "
								+ "Informes >> Empenhos.");
			}

			if (liquidacao.getValorLiquidacao().compareTo(BigDecimal.ZERO) < 1) {
				list
						.add("A liquidação No. "
								+ liquidacao.getNumeroLiquidacao()
								+ " ref. ao empenho No. "
								+ liquidacao.getEmpenho().getNumeroEmpenho()
								+ " está com valor igual ou inferior a 0 (Zero). Para corrigir acesse "
								+ "Informes >> Empenhos.");
			}

			// Only document type number 1 requires both a UF and a document number, each non-null
			// and non-blank. Other types skip this check entirely.
			if (liquidacao.getTipoDocumento().getNumero().intValue() == 1) {
				if (liquidacao.getUfDocumento() == null
						|| liquidacao.getUfDocumento().trim().equals("")
						|| liquidacao.getNumeroDocumento() == null
						|| liquidacao.getNumeroDocumento().trim().equals("")) {
					list
							.add("A liquidação No. "
									+ liquidacao.getNumeroLiquidacao()
									+ " ref. ao empenho No. "
									+ liquidacao.getEmpenho()
											.getNumeroEmpenho()
									+ " possui No. de Documento/UF inválidos. Para corrigir acesse "
									+ "Informes >> Empenhos.");
				}
			}
		}
		return list;
	}

	/**
	 * metodo para validar Empenho.
	 * 
	 * @return
	 */
	private List<String> validateEmpenho() {
		// Checks each commitment of the month for year, month, the format of the bidding-procedure
		// number, history length and positive value, then runs the balance rules in
		// checkEmpenhoValues.
		List<String> list = new ArrayList<String>();
		@SuppressWarnings("unchecked")
		List<Empenho> empenhos = entityManager.createQuery(
				"From Empenho where " + "anoReferencia = "
						+ unidadeGestora.getAnoReferencia()
						+ " and mesReferencia = "
						+ unidadeGestora.getMesReferencia()).getResultList();

		// For each commitment of the reference year and month, this query returns nine columns in
		// a fixed order: id, number, then the year-wide sums of commitment reversals,
		// liquidations, liquidation reversals, payments and payment reversals, then month and
		// year. checkEmpenhoValues reads the sums by index 2 to 6.
		@SuppressWarnings("unchecked")
		List<Object[]> empenhosValidacao = entityManager
				.createNativeQuery(
						"SELECT EMP.ID_EMPENHOS, EMP.NU_EMPENHO, "
								+ "       (SELECT SUM(EES.VL_ESTORNO) FROM TCE.EMPENHOESTORNO EES "
								+ "         WHERE EES.ID_EMPENHO = EMP.ID_EMPENHOS AND EES.DT_ANOREFERENCIA=EMP.DT_ANOREFERENCIA) SUM_VALOR_ESTORNO, "
								+ "       (SELECT SUM(LIQ.VL_LIQUIDA) FROM TCE.LIQUIDACAO LIQ "
								+ "         WHERE LIQ.ID_EMPENHOS=EMP.ID_EMPENHOS AND LIQ.DT_ANOREFERENCIA=EMP.DT_ANOREFERENCIA) SUM_VALOR_LIQUIDACAO, "
								+ "       (SELECT SUM(LQE.VL_ESTORNOLIQUIDA) "
								+ "          FROM TCE.LIQUIDACAOESTORNO LQE "
								+ "         WHERE LQE.ID_EMPENHO=EMP.ID_EMPENHOS AND LQE.DT_ANOREFERENCIA=EMP.DT_ANOREFERENCIA) SUM_VALOR_ESTORNOLIQUIDA, "
								+ "       (SELECT SUM(PAG.VL_PAGAMENTO) "
								+ "          FROM TCE.PAGAMENTO PAG "
								+ "         WHERE PAG.ID_EMPENHOS=EMP.ID_EMPENHOS AND PAG.DT_ANOREFERENCIA=EMP.DT_ANOREFERENCIA) SUM_VALOR_PAGAMENTO, "
								+ "       (SELECT SUM(PGE.VL_ESTORNOPAGAMENTO) "
								+ "          FROM TCE.PAGAMENTOESTORNO PGE "
								+ "         WHERE PGE.ID_EMPENHO=EMP.ID_EMPENHOS AND PGE.DT_ANOREFERENCIA=EMP.DT_ANOREFERENCIA ) SUM_VALOR_ESTORNOPAGAMENTO, "
								+ "       EMP.DT_MESREFERENCIA, EMP.DT_ANOREFERENCIA "
								+ "  FROM TCE.EMPENHO EMP " + " WHERE EMP.DT_ANOREFERENCIA="
								+ unidadeGestora.getAnoReferencia() + " "
								+ "  AND EMP.DT_MESREFERENCIA="
								+ unidadeGestora.getMesReferencia())
				.getResultList();

		Map<Integer, Object[]> empenhosValidacaoMap = new HashMap<Integer, Object[]>();
		for (Object[] os : empenhosValidacao) {
			// The map is keyed by ID_EMPENHOS, so two empenhos of the month that share a number
			// under different units keep their own rows.
			empenhosValidacaoMap.put(Integer.parseInt(os[0].toString()), os);
		}

		for (Empenho empenho : empenhos) {

			// The commitment's own year must equal the reference year.
			if (empenho.getAno().intValue() != unidadeGestora.getAnoReferencia().intValue()) {
				list.add("O empenho de número " + empenho.getNumeroEmpenho()
						+ " U.O. "
						+ empenho.getDotacao().getUnidadeOrcamentaria()
								.getNumeroUnidadeOrcamentaria()
						+ " não pertence ao ano atual. "
						+ "Para corrigir acesse " + "Informes >> Empenhos.");
			}

			// The month of the commitment date must equal the reference month. The short is
			// widened for the comparison.
			if (Integer.parseInt(new SimpleDateFormat("MM").format(empenho
					.getDataEmpenho())) != unidadeGestora.getMesReferencia()
					.shortValue()) {
				list.add("O empenho de número " + empenho.getNumeroEmpenho()
						+ " U.O. "
						+ empenho.getDotacao().getUnidadeOrcamentaria()
								.getNumeroUnidadeOrcamentaria()
						+ " não pertence ao mês atual. "
						+ "Para corrigir acesse " + "Informes >> Empenhos.");
			}

			// Modality numbers 6 and 9 form one branch, where a procedure number is not allowed.
			// Every other modality must have a procedure number in NNNN/ANO form.
			if (!(empenho.getTipoModalidadeLicitacao().getNumero()
					.shortValue() == 6 || empenho.getTipoModalidadeLicitacao()
					.getNumero().shortValue() == 9)) {

				// A null, blank or not exactly nine-character value is rejected before parsing,
				// which keeps the substring calls below within bounds.
				if (empenho.getNumeroLicitatorioProcedimento() == null
						|| empenho.getNumeroLicitatorioProcedimento().trim()
								.equals("")
						|| empenho.getNumeroLicitatorioProcedimento().length() != 9) {
					list
							.add("O empenho de número "
									+ empenho.getNumeroEmpenho()
									+ " U.O. "
									+ empenho.getDotacao()
											.getUnidadeOrcamentaria()
											.getNumeroUnidadeOrcamentaria()
									+ " "
									+ "deve ter um número de Procedimento Licitatório no formato"
									+ " NNNN/ANO. Para corrigir acesse "
									+ "Informes >> Empenhos.");
				} else {
					try {
						// The first four characters are parsed only to confirm they are numeric,
						// and the result is discarded. The character at index 4 is not examined.
						Integer.parseInt(empenho
								.getNumeroLicitatorioProcedimento().substring(
										0, 4));
						// substring(5) takes the last four characters of the nine, so for
						// "0012/2010" the year parsed is 2010.
						int anoLicitacao = Integer.parseInt(empenho
								.getNumeroLicitatorioProcedimento().substring(5));

						// The year must lie from 2000 up to the reference year, both inclusive.
						if (anoLicitacao > unidadeGestora.getAnoReferencia()
								.intValue() || anoLicitacao < 2000) {
							list
									.add("O empenho de número "
											+ empenho.getNumeroEmpenho()
											+ " U.O. "
											+ empenho
													.getDotacao()
													.getUnidadeOrcamentaria()
													.getNumeroUnidadeOrcamentaria()
											+ " "
											+ "está com um ano inválido para o número de Procedimento " +
											"Licitatório. Para corrigir acesse "
											+ "Informes >> Empenhos.");
						}

					} catch (NumberFormatException e) {
						list
								.add("O empenho de número "
										+ empenho.getNumeroEmpenho()
										+ " U.O. "
										+ empenho
												.getDotacao()
												.getUnidadeOrcamentaria()
												.getNumeroUnidadeOrcamentaria()
										+ " "
										+ "está com um número de processo licitatório no formato "
										+ "inválido. Formato esperado: NNNN/ANO. Para corrigir acesse "
										+ "Informes >> Empenhos.");
					}
				}

			} else {
				// For modalities 6 and 9, any non-empty procedure number is flagged. There is no
				// trim, so whitespace alone also counts as a value.
				if (empenho.getNumeroLicitatorioProcedimento() != null
						&& !empenho.getNumeroLicitatorioProcedimento().equals(
								"")) {
					list
							.add("O empenho de número "
									+ empenho.getNumeroEmpenho()
									+ " U.O. "
									+ empenho.getDotacao()
											.getUnidadeOrcamentaria()
											.getNumeroUnidadeOrcamentaria()
									+ " "
									+ "está com um número de processo licitatório inválido "
									+ "para o tipo cadastrado. "
									+ "Para corrigir acesse "
									+ "Informes >> Empenhos.");
				}
			}

			// A history shorter than 50 characters is flagged, and exactly 50 passes. A null
			// history throws.
			if (empenho.getHistorico().length() < 50) {
				list.add("O histórico do empenho de número "
						+ empenho.getNumeroEmpenho() + " U.O. "
						+ empenho.getDotacao().getUnidadeOrcamentaria()
								.getNumeroUnidadeOrcamentaria()
						+ " possui uma descrição inferior a 50 caracteres. "
						+ "Para corrigir acesse " + "Informes >> Empenhos.");
			}

			// compareTo(...) < 1 flags zero as well as negative commitment values.
			if (empenho.getValorEmpenho().compareTo(BigDecimal.ZERO) < 1) {
				list.add("O valor do empenho de número "
						+ empenho.getNumeroEmpenho() + " U.O. "
						+ empenho.getDotacao().getUnidadeOrcamentaria()
								.getNumeroUnidadeOrcamentaria()
						+ " deve ser maior que 0 (Zero). "
						+ "Para corrigir acesse " + "Informes >> Empenhos.");
			}

			// This looks up the row by empenho id, as the map was built. When no row matches,
			// checkEmpenhoValues gets null and treats every sum as zero. The check then reduces to
			// the empenho's own value.
			list.addAll(checkEmpenhoValues(empenho, empenhosValidacaoMap
					.get(empenho.getIdEmpenhos())));

		}
		return list;
	}

	/**
	 * metodo para validar SaldoMensal.
	 * 
	 * @return
	 */
	private List<String> validateSaldoMensal() {
		// Every bank account, unfiltered, must have at least one monthly balance row for the
		// reference year and month. The native query counts rows per account id.
		List<String> list = new ArrayList<String>();
		@SuppressWarnings("unchecked")
		List<CadastroConta> cadastros = entityManager.createQuery(
				"From CadastroConta ").getResultList();
		@SuppressWarnings("unchecked")
		List<Object[]> allContagemSaldoMensal = entityManager
				.createNativeQuery(
						"SELECT SM.ID_CADASTROCONTAS, "
								+ "        COUNT(*) CONTAGEM "
								+ " FROM TCE.SALDOMENSAL SM "
								+ "WHERE SM.DT_ANOREFERENCIA="
								+ unidadeGestora.getAnoReferencia()
								+ " "
								+ "  AND SM.DT_MESREFERENCIA="
								+ unidadeGestora.getMesReferencia()
								+ " GROUP BY SM.ID_CADASTROCONTAS")
				.getResultList();

		Map<Integer, Object[]> allContagemSaldoMensalMap = new HashMap<Integer, Object[]>();
		for (Object[] os : allContagemSaldoMensal) {
			try {
				// If the cast fails, that row is skipped after printing the trace, so its account
				// is then reported as having no monthly balance.
				allContagemSaldoMensalMap.put(((Integer) os[0]), os);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		for (CadastroConta cadastroConta : cadastros) {
			Object[] os = allContagemSaldoMensalMap.get(cadastroConta
					.getIdCadastroContas());
			if (os != null) {
				// Because the query groups by account, any row present has a count of at least 1.
				// In effect, an account is skipped whenever it has a row.
				if (((Integer) os[1]).intValue() >= 1) {
					continue;
				}
			}
			// This is reached when the account has no row or a count below 1, giving one message
			// per account.
			list
					.add("Não há nenhum lançamento de saldo mensal para a conta "
							+ "bancária "
							+ cadastroConta.getNumeroConta()
							+ " da agência "
							+ cadastroConta.getNumeroAgencia()
							+ " "
							+ "do banco "
							+ cadastroConta.getCodigoBanco().getNumero()
							+ " dentro deste mês. "
							+ "Para corrigir acesse Informes "
							+ ">> Saldo para o Mês Seguinte.");
		}

		return list;
	}

	/**
	 * metodo para validar DespesaExtra.
	 * 
	 * @return
	 */
	private List<String> validateDespesaExtra() {
		// Checks each expense-extra entry for a positive value. It then checks that the month's
		// expense-extra total is not below the month's resto payments net of their reversals.
		List<String> list = new ArrayList<String>();
		@SuppressWarnings("unchecked")
		List<DespesaExtra> despesas = entityManager.createQuery(
				"From DespesaExtra where " + "anoReferencia = "
						+ unidadeGestora.getAnoReferencia()
						+ " and mesReferencia = "
						+ unidadeGestora.getMesReferencia()).getResultList();

		for (DespesaExtra despesa : despesas) {
			// The entry id is concatenated directly before "Para corrigir" in the message. Zero
			// and negative values are flagged.
			if (despesa.getValorLancamentoExtra().compareTo(BigDecimal.ZERO) < 1) {
				list
						.add("Não é permitido nos lançamentos de Despesa Extra, "
								+ "valores zerados ou negativos. Código despesa: "
								+ despesa.getIdDespesaExtra()
								+ "Para corrigir acesse Informes >> "
								+ "Movimento Extra-Orçamentário >> Lançamento de Despesa.");
			}
		}

		// All totals start at zero, and each query failure below is swallowed, so a failed sum
		// counts as zero in the comparison.
		BigDecimal total = BigDecimal.ZERO;
		BigDecimal totalPagamentoResto = BigDecimal.ZERO;
		BigDecimal totalEstornoPagamentoResto = BigDecimal.ZERO;
		BigDecimal totalCompensacao = BigDecimal.ZERO;
		try {
			total = (BigDecimal) entityManager
					.createQuery(
							"select sum(valorLancamentoExtra) From DespesaExtra r "
									+ " where r.anoReferencia =  "
									+ unidadeGestora.getAnoReferencia()
									+ " and r.mesReferencia =  "
									+ unidadeGestora.getMesReferencia())
					.getSingleResult();
			// SUM over no rows yields null, which is replaced by zero so the arithmetic below
			// cannot throw.
			if (total == null) {
				total = BigDecimal.ZERO;
			}
		} catch (Exception e) {
		}
		try {
			totalPagamentoResto = (BigDecimal) entityManager
					.createQuery(
							"select sum(valorPagamento) From PagamentoResto r "
									+ " where r.anoReferencia =  "
									+ unidadeGestora.getAnoReferencia()
									+ " and r.mesReferencia =  "
									+ unidadeGestora.getMesReferencia())
					.getSingleResult();
			if (totalPagamentoResto == null) {
				totalPagamentoResto = BigDecimal.ZERO;
			}
		} catch (Exception e) {
		}
		try {
			totalEstornoPagamentoResto = (BigDecimal) entityManager
					.createQuery(
							"select sum(valorEstorno) From PagamentoRestoEstorno r "
									+ " where r.anoReferencia =  "
									+ unidadeGestora.getAnoReferencia()
									+ " and r.mesReferencia =  "
									+ unidadeGestora.getMesReferencia())
					.getSingleResult();
			if (totalEstornoPagamentoResto == null) {
				totalEstornoPagamentoResto = BigDecimal.ZERO;
			}
		} catch (Exception e) {

		}

		// BigDecimal.compareTo returns -1, 0 or 1, so == -1 means "strictly less". For example, an
		// expense total of 500 against resto payments of 800 minus reversals of 100 gives 500 <
		// 700, which is flagged.
		if (total.compareTo(totalPagamentoResto
				.subtract(totalEstornoPagamentoResto)) == -1) {
			list
					.add("O somatório de despesa extra não pode ser inferior ao saldo dos pagamentos "
							+ "de restos de empenhos dentro do mês. "
							+ "Para corrigir acesse Informes >> "
							+ "Movimento Extra-Orçamentário >> Lançamento de Despesa.");
		}

		return list;
	}

	/**
	 * metodo para validar ReceitaExtra.
	 * 
	 * @return
	 */
	private List<String> validateReceitaExtra() {
		// Checks that every revenue-extra entry of the month is strictly positive, with one
		// identical message per bad entry.
		List<String> list = new ArrayList<String>();
		@SuppressWarnings("unchecked")
		List<ReceitaExtra> receitas = entityManager.createQuery(
				"From ReceitaExtra where " + "anoReferencia = "
						+ unidadeGestora.getAnoReferencia()
						+ " and mesReferencia = "
						+ unidadeGestora.getMesReferencia()).getResultList();

		for (ReceitaExtra receitaExtra : receitas) {
			if (receitaExtra.getValorLancamentoExtra().compareTo(
					BigDecimal.ZERO) < 1) {
				list
						.add("Não é permitido nos lançamentos de Receita Extra, "
								+ "valores zerados ou negativos. Para corrigir acesse Informes >> "
								+ "Movimento Extra-Orçamentário >> Lançamento de Receita.");
			}
		}

		return list;
	}

	/**
	 * metodo para validar ReceitaOrcamentaria.
	 * 
	 * @return
	 */
	private List<String> validateReceitaOrcamentaria() {
		// Checks each budget revenue entry of the month for a positive value and for an account
		// with statusEscriturada true. It also requires at least one entry when the unit code
		// starts with "201".
		List<String> list = new ArrayList<String>();
		@SuppressWarnings("unchecked")
		List<ReceitaOrcamentaria> receitas = entityManager.createQuery(
				"From ReceitaOrcamentaria where " + "anoReferencia = "
						+ unidadeGestora.getAnoReferencia()
						+ " and mesReferencia = "
						+ unidadeGestora.getMesReferencia()).getResultList();

		for (ReceitaOrcamentaria receitaOrcamentaria : receitas) {
			if (receitaOrcamentaria.getValorLancamento().compareTo(
					BigDecimal.ZERO) < 1) {
				list
						.add("Não é permitido nos lançamentos de Receita Orçamentária, valores "
								+ "zerados ou negativos. "
								+ "Para corrigir acesse Informes >> Lançamento da Receita Orçamentária.");
			}

			// A null mapping, account or flag throws instead of adding a message.
			if (receitaOrcamentaria.getRelacionamentoReceitaOrcamentaria()
					.getElencoConta().getStatusEscriturada() == false) {
				list
						.add("Não é permitido lançamentos de Receita Orçamentária para contas contábeis "
								+ "não escrituradas. "
								+ "Para corrigir acesse Informes >> Lançamento da Receita Orçamentária.");
			}
		}

		// startsWith is applied to the unit code as stored. A null code throws, but only when the
		// month has no entries, because the size test runs first.
		if (receitas.size() == 0
				&& unidadeGestora.getCodigoUG().startsWith("201")) {

			list
					.add("Toda prefeitura deve conter ao menos um lançamento de Receita Orçamentária dentro do mês. "
							+ "Para corrigir acesse Informes >> Lançamento da Receita Orçamentária.");
		}
		return list;
	}

	/**
	 * metodo para validar restoinscrito.
	 * 
	 * @param restoInscrito
	 *            the resto inscrito
	 * @param o
	 *            the o
	 * @return the list
	 */
	@SuppressWarnings("unused")
	private List<String> checkRestoInscritoValues(RestoInscrito restoInscrito,
			Object[] o) {
		// o is the query row for this resto, or null when none was found. Each sum is read in its
		// own try block, so a failure on one index affects only that sum.
		List<String> list = new ArrayList<String>();

		/* Array com as seguintes posições:
		 * 0-DT_ANOREFERENCIA
		 * 1-ID_RESTOSINSCRITOS
		 * 2-TOTALPAGORESTO
		 * 3-TOTALESTORNOPAGORESTO
		 * 4-TOTALESTORNORESTO
		 */

		BigDecimal totalPagamentoLiquido = BigDecimal.ZERO;
		try {
			// These prints are diagnostic. With a null row, reading o[0] throws, and the trace is
			// printed for that resto before the method goes on with zero sums.
			System.out.print("o[0]"+o[0]);
			System.out.print("o[1]"+o[1]);
			System.out.print("o[2]"+o[2]);
			System.out.print("o[3]"+o[3]);
			System.out.println("o[4]"+o[4]);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// A null row, a null cell or a non-BigDecimal value all leave the sum at zero.
			totalPagamentoLiquido = (BigDecimal) o[2];
			if (totalPagamentoLiquido == null) {
				totalPagamentoLiquido = BigDecimal.ZERO;
			}
		} catch (Exception e) {
			totalPagamentoLiquido = BigDecimal.ZERO;
		}

		BigDecimal totalEstornoRestoPagamento = BigDecimal.ZERO;
		try {
			totalEstornoRestoPagamento = (BigDecimal) o[3];
			if (totalEstornoRestoPagamento == null) {
				totalEstornoRestoPagamento = BigDecimal.ZERO;
			}
		} catch (Exception e) {
			totalEstornoRestoPagamento = BigDecimal.ZERO;
		}

		// Net payment is payments minus payment reversals. For example, 300 paid and 50 reversed
		// gives 250, and a negative result is flagged.
		BigDecimal totalPagamentoMenosEstorno = totalPagamentoLiquido.subtract(totalEstornoRestoPagamento);
		if (totalPagamentoMenosEstorno.compareTo(BigDecimal.ZERO) < 0) {
			list
					.add("O resto de empenho de número "
							+ restoInscrito.getNumeroEmpenho()
							+ " possui um valor de estorno de pagamento superior ao valor de pago.");
		}

		BigDecimal totalEstornoResto = BigDecimal.ZERO;
		try {
			totalEstornoResto = (BigDecimal) o[4];
			if (totalEstornoResto == null) {
				totalEstornoResto = BigDecimal.ZERO;
			}
		} catch (Exception e) {
			totalEstornoResto = BigDecimal.ZERO;
		}

		// The net payment must not exceed the resto value minus cancellations. For example, a
		// value of 1000 with 800 cancelled leaves 200, so a net payment of 250 is flagged.
		if (totalPagamentoMenosEstorno.compareTo(restoInscrito.getValorEmpenho().subtract(totalEstornoResto)) == 1) {
			list
					.add("O resto de empenho de número "
							+ restoInscrito.getNumeroEmpenho()
							+ " possui um valor pago superior ao valor do empenhado.");
		}

		return list;
	}

	/**
	 * metodo para validar empenho.
	 * 
	 * @param empenho
	 *            the empenho
	 * @param o
	 *            the o
	 * @return the list
	 */
	private List<String> checkEmpenhoValues(Empenho empenho, Object[] o) {
		// Enforces the chain committed ≥ liquidated ≥ paid, each net of its reversals. The
		// reversal and payment sums span the whole year, while the committed value is this
		// commitment's own. A null row leaves every sum at zero, since the empty handlers keep the
		// defaults.
		List<String> list = new ArrayList<String>();
		/*[id_empenhos, nu_empenho, sum_valor_estorno, sum_valor_liquidacao, 
		 * sum_valor_estornoliquida, sum_valor_pagamento, 
		 * sum_valor_estornopagamento, dt_mesreferencia, dt_anoreferencia]*/

		BigDecimal sum_valor_estorno = BigDecimal.ZERO;
		try {
			sum_valor_estorno = (BigDecimal) o[2];
			if (sum_valor_estorno == null) {
				sum_valor_estorno = BigDecimal.ZERO;
			}
		} catch (Exception e) {

		}

		// Net committed is the commitment value minus its reversals. For example, 1000 - 200 =
		// 800, and a negative result is flagged.
		BigDecimal valorEmpenhado = empenho.getValorEmpenho().subtract(
				sum_valor_estorno);
		if (valorEmpenhado.compareTo(BigDecimal.ZERO) < 0) {
			list.add("O valor total estornado ref. ao empenho No. "
					+ empenho.getNumeroEmpenho()
					+ " é superior ao valor do empenho.");
		}

		BigDecimal sum_valor_liquidacao = BigDecimal.ZERO;
		try {
			sum_valor_liquidacao = (BigDecimal) o[3];
			if (sum_valor_liquidacao == null) {
				sum_valor_liquidacao = BigDecimal.ZERO;
			}
		} catch (Exception e) {

		}

		BigDecimal sum_valor_estornoliquida = BigDecimal.ZERO;
		try {
			sum_valor_estornoliquida = (BigDecimal) o[4];
			if (sum_valor_estornoliquida == null) {
				sum_valor_estornoliquida = BigDecimal.ZERO;
			}
		} catch (Exception e) {

		}

		BigDecimal valorLiquidado = sum_valor_liquidacao.subtract(
				sum_valor_estornoliquida);
		// Net liquidated is liquidations minus liquidation reversals. For example, 900 - 50 = 850
		// against 800 committed is flagged.
		if (valorEmpenhado.compareTo(valorLiquidado) < 0) {
			list.add("O valor total liquidado ref. ao empenho No. "
					+ empenho.getNumeroEmpenho()
					+ " é superior ao saldo do empenho.");
		}

		BigDecimal sum_valor_pagamento = BigDecimal.ZERO;
		try {
			sum_valor_pagamento = (BigDecimal) o[5];
			if (sum_valor_pagamento == null) {
				sum_valor_pagamento = BigDecimal.ZERO;
			}
		} catch (Exception e) {

		}

		BigDecimal sum_valor_estornopagamento = BigDecimal.ZERO;
		try {
			sum_valor_estornopagamento = (BigDecimal) o[6];
			if (sum_valor_estornopagamento == null) {
				sum_valor_estornopagamento = BigDecimal.ZERO;
			}
		} catch (Exception e) {

		}

		BigDecimal valorPago = sum_valor_pagamento.subtract(
				sum_valor_estornopagamento);
		// Net paid must not exceed net liquidated. For example, 850 liquidated with 900 paid and 0
		// reversed is flagged.
		if (valorLiquidado.compareTo(valorPago) < 0) {
			list.add("O valor total pago ref. ao empenho No. "
					+ empenho.getNumeroEmpenho()
					+ " é superior ao saldo de liquidação.");
		}

		return list;
	}

	/**
	 * metodo para validar TransferenciaRecebida.
	 * 
	 * @return
	 */
	private List<String> validateTransferenciaRecebida() {
		// Flags each transfer received in the month whose transferring unit and beneficiary unit
		// carry the same administrative number. The message ends with a newline, unlike the other
		// messages.
		List<String> lista = new ArrayList<String>();
		StringBuffer sql = new StringBuffer();
		sql.append("from TransferenciaRecebida where anoReferencia = ");
		sql.append(unidadeGestora.getAnoReferencia());
		sql.append(" and mesReferencia = ");
		sql.append(unidadeGestora.getMesReferencia());
		String consulta = sql.toString();

		@SuppressWarnings("unchecked")
		List<TransferenciaRecebida> resultados = entityManager.createQuery(
				consulta).getResultList();

		for (TransferenciaRecebida r : resultados) {
			UnidadeGestoraAdm ugBeneficiada = r.getUnidadeGestoraBeneficiada();
			CodigoUGestoraAdm ugTransferidora = r
					.getUnidadeGestoraTransferidora();

			StringBuffer msg = new StringBuffer();
			// equals is called on the transferring unit's number, so a null number there throws,
			// while a null on the beneficiary side just compares unequal.
			if (ugTransferidora.getNumeroUGAdm().equals(
					ugBeneficiada.getNumeroUGAdm())) {
				msg.append("Unidade gestora beneficente: ");
				msg.append(ugBeneficiada.getNumeroUGAdm());
				msg.append("igual a unidade transferidora: ");
				msg.append(ugTransferidora.getNumeroUGAdm());
				msg.append("\n");
				lista.add(msg.toString());
			}

		}

		return lista;
	}

	/**
	 * metodo para validar TransferenciaConcedida.
	 * 
	 * @return
	 */
	private List<String> validateTransferenciaConcedida() {
		// Flags each granted transfer of the month whose transferring and beneficiary units share
		// the same administrative number. Here the beneficiary is the CodigoUGestoraAdm and the
		// transferring unit is the UnidadeGestoraAdm, the reverse of the received case.
		List<String> lista = new ArrayList<String>();
		StringBuffer sql = new StringBuffer();
		sql.append("from TransferenciaConcedida where anoReferencia = ");
		sql.append(unidadeGestora.getAnoReferencia());
		sql.append(" and mesReferencia = ");
		sql.append(unidadeGestora.getMesReferencia());
		String consulta = sql.toString();

		@SuppressWarnings("unchecked")
		List<TransferenciaConcedida> resultados = entityManager.createQuery(
				consulta).getResultList();

		for (TransferenciaConcedida t : resultados) {
			CodigoUGestoraAdm ugBeneficiada = t.getUnidadeGestoraBeneficiada();
			UnidadeGestoraAdm ugTransferidora = t.getUnidadeGestoraTransferidora();

			StringBuffer msg = new StringBuffer();
			// equals is called on the transferring unit's number, so a null number there throws
			// instead of adding a message.
			if (ugTransferidora.getNumeroUGAdm().equals(ugBeneficiada.getNumeroUGAdm())) {
				msg.append("Unidade gestora beneficente: ");
				msg.append(ugBeneficiada.getNumeroUGAdm());
				msg.append("igual a unidade transferidora: ");
				msg.append(ugTransferidora.getNumeroUGAdm());
				msg.append("\n");
				lista.add(msg.toString());
			}
		}

		return lista;
	}

}
