/*
 * Builds SQL text for monthly reports over the tce schema: empenho execution per empenho and per
 * dotação, updated dotação amounts, budget revenue, payments by resource source, suppliers, restos
 * inscritos and dotação balances. Each public method takes its parameters as strings and passes
 * numeric ones through numero, so only a canonical integer or the word null reaches the SQL. It
 * then returns one query string with those values concatenated in; nothing is executed here.
 * Depending on the query, the month either selects a single month with = or caps a running range
 * that starts at month 1. The SELECT aliases become the column names of each result set.
 */
package br.gov.pi.tce.sagres.sql;

/**
 * Holds only static builders and declares no fields, so each call depends on its arguments alone
 * and calls may come in any order.
 */
public class ReportQueries {

	/**
	 * Normalises a numeric parameter before it is spliced into SQL text; every month, year and
	 * state argument in this class passes through here first.
	 */
	private static String numero(String valor) {
		// A null parameter is returned unchanged instead of parsed, because calling trim on null
		// would throw NullPointerException.
		if (valor == null) {
			// Callers concatenate the result into SQL, where a null String becomes the text null;
			// comparisons such as DT_MESREFERENCIA = null are never true, so a filter built from a
			// null month or year matches no row.
			return null;
		}
		// Parsing to long and printing back gives a canonical decimal integer: " 07 " becomes "7",
		// "+5" becomes "5" and "-2" stays "-2". Text that is empty after trimming, contains other
		// characters or falls outside the long range throws NumberFormatException, so a malformed
		// parameter stops the query from being built.
		return String.valueOf(Long.parseLong(valor.trim()));
	}

	/**
	 * Returns rows grouped by empenho number, gestora description, month, year, classification and
	 * program codes, each with the summed VL_EMPENHO and that month's payments, retentions,
	 * empenho reversals and payment reversals. The base rows come from UGESTORA left-joined to
	 * EMPENHO and the dotação classification tables. Four derived tables, each grouped by empenho
	 * id so it yields at most one row per empenho, are left-joined on that id to attach the
	 * totals. Results are sorted by budget-unit number.
	 */
	public static String empenhoReportQuery(String mes, String ano) {
		// Every subquery and the final WHERE compare DT_MESREFERENCIA to this value with =, so the
		// report covers one month and not a running total; month 3 takes rows with
		// DT_MESREFERENCIA = 3 and nothing from months 1 or 2. Retentions are picked through their
		// payment's month, because RETENCAO is joined to PAGAMENTO by ID_PAGAMENTOS and only the
		// payment's date columns are tested.
		mes = numero(mes);
		// The year is tested together with the month in each of those filters, so a row must match
		// both.
		ano = numero(ano);

		// The outer WHERE on EMPENHO's month and year drops UGESTORA rows that found no empenho,
		// since their null month fails the comparison; a gestora with no empenho in the period
		// therefore produces no row. The four derived totals are listed in GROUP BY so they pass
		// through unaggregated. Each is wrapped in CASE ... IS NULL THEN 0.00, so an empenho with
		// no payment shows 0.00 instead of null. SUM(VL_EMPENHO) merges empenhos only when every
		// grouped column, derived totals included, is identical.
		return ""
			+ "SELECT "
			+ "EMPENHO.NU_EMPENHO AS EMPENHO_NU_EMPENHO, UGESTORA.DE_UGESTORA AS UGESTORA_DESCRICAO, EMPENHO.DT_MESREFERENCIA AS MES_REFERENCIA, EMPENHO.DT_ANOREFERENCIA AS ANO_REFERENCIA, DOTACAO.NU_CLASSIFICACAO AS CODIGO_ELEMENTODESPESA_NU_ELEMENTODESPESA, CASE WHEN SUM(EMPENHO.VL_EMPENHO) IS NULL THEN 0.00 ELSE SUM(EMPENHO.VL_EMPENHO) END AS EMPENHO_VL_EMPENHO, CASE WHEN (EMPENHOESTORNO.VL_ESTORNO) IS NULL THEN 0.00 ELSE (EMPENHOESTORNO.VL_ESTORNO) END AS EMPENHO_ESTORNO, CASE WHEN (PAGAMENTO.VL_PAGAMENTO) IS NULL THEN 0.00 ELSE (PAGAMENTO.VL_PAGAMENTO) END AS PAGAMENTO_VL_PAGAMENTO, CASE WHEN (RETENCAO.VL_RETENCAO) IS NULL THEN 0.00 ELSE (RETENCAO.VL_RETENCAO) END AS RETENCAO_VL_RETENCAO, CASE WHEN (PAGAMENTOESTORNO.VL_ESTORNOPAGAMENTO) IS NULL THEN 0.00 ELSE (PAGAMENTOESTORNO.VL_ESTORNOPAGAMENTO) END AS PAGAMENTOESTORNO_VL_ESTORNOPAGAMENTO, UNIDADEORCAMENTARIA.NU_UNORCAMENTARIA AS NU_UNORCAMENTARIA, CODIGO_FUNCAO.NU_FUNCAO AS CODIGO_FUNCAO_NU_FUNCAO, CODIGO_SUBFUNCAO.NU_SUBFUNCAO AS CODIGO_SUBFUNCAO_NU_SUBFUNCAO, PROGRAMA.NU_PROGRAMA AS PROGRAMA_NU_PROGRAMA, ACAO.NU_ACAO AS ACAO_NU_ACAO "
			+ "FROM TCE.UGESTORA UGESTORA LEFT JOIN TCE.EMPENHO EMPENHO ON UGESTORA.ID_UGESTORA = EMPENHO.ID_UGESTORA LEFT JOIN TCE.DOTACAO DOTACAO ON DOTACAO.ID_DOTACAO = EMPENHO.ID_DOTACAO LEFT JOIN TCE.UNIDADEORCAMENTARIA UNIDADEORCAMENTARIA ON DOTACAO.ID_UNORCAMENTARIA = UNIDADEORCAMENTARIA.ID_UNORCAMENTARIA LEFT JOIN TCE.CODIGO_FUNCAO CODIGO_FUNCAO ON DOTACAO.ID_CODFUNCAO = CODIGO_FUNCAO.ID_CODFUNCAO LEFT JOIN TCE.CODIGO_SUBFUNCAO CODIGO_SUBFUNCAO ON DOTACAO.ID_CODSUBFUNCAO = CODIGO_SUBFUNCAO.ID_CODSUBFUNCAO LEFT JOIN TCE.PROGRAMA PROGRAMA ON DOTACAO.ID_PROGRAMA = PROGRAMA.ID_PROGRAMA LEFT JOIN TCE.ACAO ACAO ON DOTACAO.ID_ACAO = ACAO.ID_ACAO LEFT JOIN TCE.CODIGO_ELEMENTODESPESA CODIGO_ELEMENTODESPESA ON DOTACAO.ID_CODELEMENTODESPESA = CODIGO_ELEMENTODESPESA.ID_CODELEMENTODESPESA "
			+ "LEFT JOIN (SELECT PG.ID_EMPENHOS AS ID_EMPENHOS, SUM((CASE WHEN PG.VL_PAGAMENTO IS NULL THEN 0.0 ELSE PG.VL_PAGAMENTO END))AS VL_PAGAMENTO FROM TCE.PAGAMENTO AS PG WHERE PG.DT_MESREFERENCIA = " + mes + " and PG.DT_ANOREFERENCIA = " + ano + " GROUP BY PG.ID_EMPENHOS) PAGAMENTO ON EMPENHO.ID_EMPENHOS = PAGAMENTO.ID_EMPENHOS "
			+ "LEFT JOIN (SELECT PG.ID_EMPENHOS AS ID_EMPENHOS, SUM((CASE WHEN R.VL_RETENCAO IS NULL THEN 0.0 ELSE R.VL_RETENCAO END))AS VL_RETENCAO FROM TCE.PAGAMENTO AS PG, TCE.RETENCAO AS R WHERE PG.DT_MESREFERENCIA = " + mes + " and PG.DT_ANOREFERENCIA = " + ano + " AND R.ID_PAGAMENTOS = PG.ID_PAGAMENTOS GROUP BY PG.ID_EMPENHOS) RETENCAO ON EMPENHO.ID_EMPENHOS = RETENCAO.ID_EMPENHOS "
			+ "LEFT JOIN(SELECT PGE.ID_EMPENHO AS ID_EMPENHO,SUM((CASE WHEN PGE.VL_ESTORNO IS NULL THEN 0.0 ELSE PGE.VL_ESTORNO END)) AS VL_ESTORNO FROM TCE.EMPENHOESTORNO AS PGE WHERE PGE.DT_MESREFERENCIA = " + mes + " and PGE.DT_ANOREFERENCIA = " + ano + " GROUP BY PGE.ID_EMPENHO) EMPENHOESTORNO ON EMPENHO.ID_EMPENHOS = EMPENHOESTORNO.ID_EMPENHO "
			+ "LEFT JOIN(SELECT PGEE.ID_EMPENHO AS ID_EMPENHO, SUM((CASE WHEN PGEE.VL_ESTORNOPAGAMENTO IS NULL THEN 0.0 ELSE PGEE.VL_ESTORNOPAGAMENTO END))AS VL_ESTORNOPAGAMENTO FROM TCE.PAGAMENTOESTORNO AS PGEE WHERE PGEE.DT_MESREFERENCIA = " + mes + " and PGEE.DT_ANOREFERENCIA = " + ano + " GROUP BY PGEE.ID_EMPENHO) PAGAMENTOESTORNO ON EMPENHO.ID_EMPENHOS = PAGAMENTOESTORNO.ID_EMPENHO "
			+ "WHERE EMPENHO.DT_MESREFERENCIA = " + mes + " and EMPENHO.DT_ANOREFERENCIA = " + ano + " "
			+ "GROUP BY "
			+ "EMPENHO.NU_EMPENHO, "
			+ "UGESTORA.DE_UGESTORA, "
			+ "EMPENHO.DT_MESREFERENCIA, "
			+ "EMPENHO.DT_ANOREFERENCIA, "
			+ "DOTACAO.NU_CLASSIFICACAO, "
			+ "UNIDADEORCAMENTARIA.NU_UNORCAMENTARIA, "
			+ "CODIGO_FUNCAO.NU_FUNCAO, "
			+ "CODIGO_SUBFUNCAO.NU_SUBFUNCAO, "
			+ "PROGRAMA.NU_PROGRAMA, "
			+ "ACAO.NU_ACAO, "
			+ "EMPENHOESTORNO.VL_ESTORNO, "
			+ "PAGAMENTO.VL_PAGAMENTO, "
			+ "RETENCAO.VL_RETENCAO, "
			+ "PAGAMENTOESTORNO.VL_ESTORNOPAGAMENTO "
			+ "ORDER BY UNIDADEORCAMENTARIA.NU_UNORCAMENTARIA ASC "
			+ "";
	}

	/**
	 * Returns one row per empenho of each dotação, with gestora, element and budget-unit
	 * descriptions. The inner joins drop dotações that lack an element, budget unit, gestora or
	 * any empenho. EMPENHO is joined without a period filter, so empenhos from every month appear.
	 * The CASE inside SUM keeps VL_EMPENHO only when the empenho's own month and year match and
	 * gives 0.00 otherwise, while that empenho's payments or reversals in the month still show.
	 * Rows are ordered by empenho id.
	 */
	public static String dotacaoExecucaoQuery(String mes, String ano) {
		// For t1, t2 and t3 the month and year tests sit in the ON clause of a left join from the
		// reversal or payment table to EMPENHO, not in a WHERE. Rows outside the period still
		// enter the subquery, but they get a null empenho id and are summed into one null-keyed
		// group. That group never joins back, because null never equals an id, so only rows inside
		// the period reach an empenho.
		mes = numero(mes);
		// t4 filters payments with a WHERE instead and reaches retentions through ID_PAGAMENTOS,
		// so a retention counts by its payment's month and year.
		ano = numero(ano);

		// Each total is grouped by empenho id inside its subquery and appears in the outer GROUP
		// BY, so the outer grouping by em.ID_EMPENHOS leaves it unchanged; it shows 0.00 when its
		// subquery had no row for the empenho. Example: an empenho from month 1 that was paid 80
		// in month 4, queried with month 4, shows EMPENHO_VL_EMPENHO 0.00 and
		// PAGAMENTO_VL_PAGAMENTO 80.
		return ""
			+ "select "
			+ "UGESTORA.DT_MESREFERENCIA AS UGESTORA_DT_MESREFERENCIA, "
			+ "UGESTORA.DT_ANOREFERENCIA AS UGESTORA_DT_ANOREFERENCIA,"
			+ "UGESTORA.DE_UGESTORA AS UGESTORA_DE_UGESTORA, "
			+ "dotacao.NU_CLASSIFICACAO as dotacao_nu_classificacao, "
			+ "elementoDespesa.DE_ELEMENTO AS CODIGO_ELEMENTODESPESA_DE_ELEMENTO, "
			+ "unidadeOrcamentaria.NU_UNORCAMENTARIA AS UNIDADEORCAMENTARIA_NU_UNORCAMENTARIA, "
			+ "unidadeOrcamentaria.DE_UORCAMENTARIA AS UNIDADEORCAMENTARIA_DE_UORCAMENTARIA, "
			+ "dotacao.ID_DOTACAO as id_dotacao, "
			+ "em.ID_EMPENHOS, "
			+ "sum((case when (em.DT_MESREFERENCIA = " + mes + " and em.DT_ANOREFERENCIA = " + ano + ") then em.VL_EMPENHO else 0.00 end)) AS EMPENHO_VL_EMPENHO, "
			+ "(case when t1.valorEstornoEmpenho is null then 0.00 else t1.valorEstornoEmpenho end)AS EMPENHOESTORNO_VL_EMPENHO_ESTORNO, "
			+ "(case when t2.valorPagamento is null then 0.00 else t2.valorPagamento end)AS PAGAMENTO_VL_PAGAMENTO, "
			+ "(case when t4.valorRetencao is null then 0.00 else t4.valorRetencao end)AS RETENCAO_VL_RETENCAO, "
			+ "(case when t3.valorEstornoPagamento is null then 0.00 else t3.valorEstornoPagamento end)AS PAGAMENTOESTORNO "
			+ "from tce.DOTACAO dotacao "
			+ "inner join tce.CODIGO_ELEMENTODESPESA elementoDespesa on elementoDespesa.ID_CODELEMENTODESPESA = dotacao.ID_CODELEMENTODESPESA "
			+ "inner join tce.UNIDADEORCAMENTARIA unidadeOrcamentaria on unidadeOrcamentaria.ID_UNORCAMENTARIA = dotacao.ID_UNORCAMENTARIA "
			+ "inner join tce.UGESTORA ugestora on ugestora.ID_UGESTORA = dotacao.ID_UGESTORA "
			+ "inner join tce.EMPENHO em on em.ID_DOTACAO=dotacao.ID_DOTACAO "
			+ "left join (select sum(ee.VL_ESTORNO) as valorEstornoEmpenho, em.id_empenhos as id_empenhos "
			+ "from tce.EMPENHOESTORNO ee left join tce.EMPENHO em on em.ID_EMPENHOS=ee.ID_EMPENHO  and ee.DT_MESREFERENCIA = " + mes + " and ee.DT_ANOREFERENCIA = " + ano + "  group by em.ID_EMPENHOS) as t1 on t1.ID_EMPENHOS=em.ID_EMPENHOS "
			+ "left join (select sum(pg.VL_PAGAMENTO) as valorPagamento, em.id_empenhos as id_empenhos "
			+ "from tce.PAGAMENTO pg left join tce.EMPENHO em on em.ID_EMPENHOS=pg.ID_EMPENHOS and pg.DT_MESREFERENCIA = " + mes + " and pg.DT_ANOREFERENCIA = " + ano + " group by em.ID_EMPENHOS) as t2 on t2.ID_EMPENHOS=em.ID_EMPENHOS "
			+ "left join (select sum(r.VL_RETENCAO) as valorRetencao, pg.id_empenhos as id_empenhos "
			+ "from tce.PAGAMENTO pg, tce.RETENCAO r where pg.DT_MESREFERENCIA = " + mes + " and pg.DT_ANOREFERENCIA = " + ano + " and pg.ID_PAGAMENTOS = r.ID_PAGAMENTOS group by pg.ID_EMPENHOS) as t4 on t4.ID_EMPENHOS=em.ID_EMPENHOS "
			+ "left join (select sum(pge.VL_ESTORNOPAGAMENTO) as valorEstornoPagamento, em.id_empenhos as id_empenhos "
			+ "from tce.PAGAMENTOESTORNO pge left join tce.EMPENHO em on pge.ID_EMPENHO=em.ID_EMPENHOS and pge.DT_MESREFERENCIA = " + mes + " and pge.DT_ANOREFERENCIA = " + ano + " group by em.ID_EMPENHOS) as t3 on t3.ID_EMPENHOS=em.ID_EMPENHOS "
			+ "group by UGESTORA.DT_MESREFERENCIA, "
			+ "UGESTORA.DT_ANOREFERENCIA, UGESTORA.DE_UGESTORA, dotacao.NU_CLASSIFICACAO, elementoDespesa.DE_ELEMENTO, unidadeOrcamentaria.NU_UNORCAMENTARIA, "
			+ "unidadeOrcamentaria.DE_UORCAMENTARIA, dotacao.ID_DOTACAO, em.ID_EMPENHOS, t1.valorEstornoEmpenho, t2.valorPagamento, t3.valorEstornoPagamento, t4.valorRetencao "
			+ "order by em.ID_EMPENHOS"
			+ "";
	}

	/**
	 * Returns, per dotação with its gestora and budget unit, the initial VL_ORCADO, the stored
	 * VL_ATUALIZADO and alteration totals from ATUALIZACAO_ORCAMENTARIA, split by the type number
	 * in TIPO_ALTERACAOORCAMENTARIA. SUPLEMENTAR takes types 1 to 4, ESPECIAL 6 to 9,
	 * EXTRAORDINARIO 10 and ANULACAO 11, and EMPENHADA holds empenho values net of their
	 * reversals. Each total comes from a subquery grouped by budget unit and dotação and joined
	 * back on both ids, so it adds at most one row per dotação. UNIDADEORCAMENTARIA is
	 * right-joined to DOTACAO, so dotações without a budget unit are kept.
	 */
	public static String dotacaoAtualizadaQuery(String mes, String ano) {
		// The month here is an upper bound: every subquery takes months BETWEEN 1 AND this value,
		// so month 3 accumulates months 1, 2 and 3. The four type subqueries test only the month,
		// while the reversal subquery inside EMP and the final WHERE also test the year.
		mes = numero(mes);
		// EMPENHADA sums VL_EMPENHO minus each empenho's reversals from month 1 to this month of
		// the year. An empenho of 500 with reversals of 40 and 60 adds 400.
		ano = numero(ano);

		// The last left join to ATUALIZACAO_ORCAMENTARIA, with the WHERE on its month and year,
		// keeps only dotações that have at least one alteration in the period. It repeats a
		// dotação once per such alteration, and DISTINCT and GROUP BY fold the copies into one
		// row. DOTACAO_ATUALIZADA is VL_ORCADO + SUPLEMENTAR + ESPECIAL + EXTRAORDINARIO −
		// ANULACAO, with each missing total read as 0.00: 1000 + 200 + 50 + 0 − 100 = 1150. A null
		// VL_ORCADO makes the whole sum null, which the outer CASE turns into 0.00. The GROUP BY
		// repeats the computed expressions so that the SELECT's computed columns are covered by
		// the grouping.
		return ""
			+ "SELECT DISTINCT "
			+ "UGESTORA.DE_UGESTORA AS UGESTORA, "
			+ "UGESTORA.DT_MESREFERENCIA AS MES, "
			+ "UGESTORA.DT_ANOREFERENCIA AS ANO, "
			+ "UO.ID_UNORCAMENTARIA, "
			+ "UO.NU_UNORCAMENTARIA AS CODIGO, "
			+ "UO.DE_UORCAMENTARIA AS DISCRIMINACAO, "
			+ "CASE WHEN (SU.SUPLEMENTAR) IS NULL THEN 0.00 ELSE (SU.SUPLEMENTAR) END AS SUPLEMENTAR, "
			+ "CASE WHEN (ES.ESPECIAL) IS NULL THEN 0.00 ELSE (ES.ESPECIAL) END AS ESPECIAL, "
			+ "CASE WHEN (EX.EXTRAORDINARIO) IS NULL THEN 0.00 ELSE (EX.EXTRAORDINARIO) END AS EXTRAORDINARIO, "
			+ "CASE WHEN (AN.ANULACAO) IS NULL THEN 0.00 ELSE (AN.ANULACAO) END AS ANULACAO, "
			+ "CASE WHEN (EMP.EMPENHADA) IS NULL THEN 0.00 ELSE (EMP.EMPENHADA) END AS EMPENHADA, "
			+ "(CASE WHEN DOTACAO.VL_ORCADO IS NULL THEN 0.00 ELSE DOTACAO.VL_ORCADO END) AS DOTACAO_INICIAL, "
			+ "DOTACAO.VL_ATUALIZADO AT_DT, "
			+ "(CASE WHEN(DOTACAO.VL_ORCADO + (CASE WHEN (SU.SUPLEMENTAR) IS NULL THEN 0.00 ELSE (SU.SUPLEMENTAR) END) + (CASE WHEN (ES.ESPECIAL) IS NULL THEN 0.00 ELSE (ES.ESPECIAL) END) + (CASE WHEN (EX.EXTRAORDINARIO) IS NULL THEN 0.00 ELSE (EX.EXTRAORDINARIO) END) - (CASE WHEN (AN.ANULACAO) IS NULL THEN 0.00 ELSE (AN.ANULACAO) END))IS NULL THEN 0.00 ELSE( DOTACAO.VL_ORCADO + (CASE WHEN (SU.SUPLEMENTAR) IS NULL THEN 0.00 ELSE (SU.SUPLEMENTAR) END) + (CASE WHEN (ES.ESPECIAL) IS NULL THEN 0.00 ELSE (ES.ESPECIAL) END) + (CASE WHEN (EX.EXTRAORDINARIO) IS NULL THEN 0.00 ELSE (EX.EXTRAORDINARIO) END) - (CASE WHEN (AN.ANULACAO) IS NULL THEN 0.00 ELSE (AN.ANULACAO) END)) END) AS DOTACAO_ATUALIZADA "
			+ "FROM TCE.UNIDADEORCAMENTARIA UO RIGHT JOIN TCE.DOTACAO DOTACAO ON (DOTACAO.ID_UNORCAMENTARIA = UO.ID_UNORCAMENTARIA) "
			+ "left join tce.UGESTORA UGESTORA on UGESTORA.ID_UGESTORA = DOTACAO.ID_UGESTORA "
			+ " LEFT JOIN (SELECT (CASE WHEN SUM(ATUALIZACAO_ORCAMENTARIA.VL_ALTERACAO) IS NULL THEN 0.00 ELSE SUM(ATUALIZACAO_ORCAMENTARIA.VL_ALTERACAO) END) AS SUPLEMENTAR, UNIDADEORCAMENTARIA.ID_UNORCAMENTARIA AS ID_UO, DOTACAO.ID_DOTACAO as idDotacao FROM TCE.ATUALIZACAO_ORCAMENTARIA ATUALIZACAO_ORCAMENTARIA INNER JOIN TCE.TIPO_ALTERACAOORCAMENTARIA TIPO_ALTERACAOORCAMENTARIA ON (ATUALIZACAO_ORCAMENTARIA.ID_TIPOALTERACAO = TIPO_ALTERACAOORCAMENTARIA.ID_TIPOALTERACAO) INNER JOIN TCE.DOTACAO DOTACAO ON ATUALIZACAO_ORCAMENTARIA.ID_DOTACAO = DOTACAO.ID_DOTACAO INNER JOIN TCE.UNIDADEORCAMENTARIA UNIDADEORCAMENTARIA ON DOTACAO.ID_UNORCAMENTARIA = UNIDADEORCAMENTARIA.ID_UNORCAMENTARIA AND ATUALIZACAO_ORCAMENTARIA.DT_MESREFERENCIA BETWEEN 1 AND " + mes + " AND TIPO_ALTERACAOORCAMENTARIA.NU_TIPOALTERACAO IN (1,2,3,4) GROUP BY UNIDADEORCAMENTARIA.ID_UNORCAMENTARIA, DOTACAO.ID_DOTACAO )SU ON (SU.ID_UO = UO.ID_UNORCAMENTARIA and su.idDotacao = DOTACAO.ID_DOTACAO) "
			+ "LEFT JOIN (SELECT(CASE WHEN SUM(ATUALIZACAO_ORCAMENTARIA.VL_ALTERACAO) IS NULL THEN 0.00 ELSE SUM(ATUALIZACAO_ORCAMENTARIA.VL_ALTERACAO) END) AS ESPECIAL, UNIDADEORCAMENTARIA.ID_UNORCAMENTARIA AS ID_UO, DOTACAO.ID_DOTACAO as idDotacao FROM TCE.ATUALIZACAO_ORCAMENTARIA ATUALIZACAO_ORCAMENTARIA RIGHT JOIN TCE.TIPO_ALTERACAOORCAMENTARIA TIPO_ALTERACAOORCAMENTARIA ON (ATUALIZACAO_ORCAMENTARIA.ID_TIPOALTERACAO = TIPO_ALTERACAOORCAMENTARIA.ID_TIPOALTERACAO) INNER JOIN TCE.DOTACAO DOTACAO ON ATUALIZACAO_ORCAMENTARIA.ID_DOTACAO = DOTACAO.ID_DOTACAO INNER JOIN TCE.UNIDADEORCAMENTARIA UNIDADEORCAMENTARIA ON DOTACAO.ID_UNORCAMENTARIA = UNIDADEORCAMENTARIA.ID_UNORCAMENTARIA AND ATUALIZACAO_ORCAMENTARIA.DT_MESREFERENCIA BETWEEN 1 AND " + mes + " AND TIPO_ALTERACAOORCAMENTARIA.NU_TIPOALTERACAO IN (6,7,8,9) GROUP BY UNIDADEORCAMENTARIA.ID_UNORCAMENTARIA,DOTACAO.ID_DOTACAO )ES ON (UO.ID_UNORCAMENTARIA= ES.ID_UO and es.idDotacao = DOTACAO.ID_DOTACAO) "
			+ "LEFT JOIN (SELECT (CASE WHEN SUM(ATUALIZACAO_ORCAMENTARIA.VL_ALTERACAO) IS NULL THEN 0.00 ELSE SUM(ATUALIZACAO_ORCAMENTARIA.VL_ALTERACAO) END) AS EXTRAORDINARIO, UNIDADEORCAMENTARIA.ID_UNORCAMENTARIA AS ID_UO,DOTACAO.ID_DOTACAO as idDotacao FROM TCE.ATUALIZACAO_ORCAMENTARIA ATUALIZACAO_ORCAMENTARIA INNER JOIN TCE.TIPO_ALTERACAOORCAMENTARIA TIPO_ALTERACAOORCAMENTARIA ON (ATUALIZACAO_ORCAMENTARIA.ID_TIPOALTERACAO = TIPO_ALTERACAOORCAMENTARIA.ID_TIPOALTERACAO) INNER JOIN TCE.DOTACAO DOTACAO ON ATUALIZACAO_ORCAMENTARIA.ID_DOTACAO = DOTACAO.ID_DOTACAO INNER JOIN TCE.UNIDADEORCAMENTARIA UNIDADEORCAMENTARIA ON DOTACAO.ID_UNORCAMENTARIA = UNIDADEORCAMENTARIA.ID_UNORCAMENTARIA AND ATUALIZACAO_ORCAMENTARIA.DT_MESREFERENCIA BETWEEN 1 AND " + mes + " AND TIPO_ALTERACAOORCAMENTARIA.NU_TIPOALTERACAO IN (10) GROUP BY UNIDADEORCAMENTARIA.ID_UNORCAMENTARIA, DOTACAO.ID_DOTACAO )EX ON (EX.ID_UO = UO.ID_UNORCAMENTARIA and ex.idDotacao = DOTACAO.ID_DOTACAO) "
			+ "LEFT JOIN (SELECT(CASE WHEN SUM(EMPENHO.VL_EMPENHO - (CASE WHEN SSEE.VL_ESTORNO IS NULL THEN 0.0 ELSE SSEE.VL_ESTORNO END)) IS NULL THEN 0.00 ELSE SUM(EMPENHO.VL_EMPENHO - (CASE WHEN SSEE.VL_ESTORNO IS NULL THEN 0.0 ELSE SSEE.VL_ESTORNO END)) END) AS EMPENHADA, UNIDADEORCAMENTARIA.ID_UNORCAMENTARIA AS ID_UO, DOTACAO.ID_DOTACAO as idDotacao FROM TCE.EMPENHO EMPENHO INNER JOIN TCE.DOTACAO DOTACAO ON DOTACAO.ID_DOTACAO = EMPENHO.ID_DOTACAO INNER JOIN TCE.UNIDADEORCAMENTARIA UNIDADEORCAMENTARIA ON DOTACAO.ID_UNORCAMENTARIA = UNIDADEORCAMENTARIA.ID_UNORCAMENTARIA LEFT JOIN (SELECT SSSSEE.ID_EMPENHO AS ID_EMPENHO, SUM((CASE WHEN SSSSEE.VL_ESTORNO IS NULL THEN 0.0 ELSE SSSSEE.VL_ESTORNO END))AS VL_ESTORNO FROM TCE.EMPENHOESTORNO SSSSEE WHERE SSSSEE.DT_MESREFERENCIA BETWEEN 1 AND " + mes + " AND SSSSEE.DT_ANOREFERENCIA = " + ano + " GROUP BY SSSSEE.ID_EMPENHO )SSEE ON EMPENHO.ID_EMPENHOS = SSEE.ID_EMPENHO WHERE EMPENHO.DT_MESREFERENCIA BETWEEN 1 AND " + mes + " GROUP BY UNIDADEORCAMENTARIA.ID_UNORCAMENTARIA,DOTACAO.ID_DOTACAO )EMP ON (EMP.ID_UO = UO.ID_UNORCAMENTARIA and emp.idDotacao = DOTACAO.ID_DOTACAO) "
			+ "LEFT JOIN (SELECT (CASE WHEN SUM(ATUALIZACAO_ORCAMENTARIA.VL_ALTERACAO) IS NULL THEN 0.00 ELSE SUM(ATUALIZACAO_ORCAMENTARIA.VL_ALTERACAO) END) AS ANULACAO, UNIDADEORCAMENTARIA.ID_UNORCAMENTARIA AS ID_UO, DOTACAO.ID_DOTACAO as idDotacao FROM TCE.ATUALIZACAO_ORCAMENTARIA ATUALIZACAO_ORCAMENTARIA INNER JOIN TCE.TIPO_ALTERACAOORCAMENTARIA TIPO_ALTERACAOORCAMENTARIA ON (ATUALIZACAO_ORCAMENTARIA.ID_TIPOALTERACAO = TIPO_ALTERACAOORCAMENTARIA.ID_TIPOALTERACAO) INNER JOIN TCE.DOTACAO DOTACAO ON ATUALIZACAO_ORCAMENTARIA.ID_DOTACAO = DOTACAO.ID_DOTACAO INNER JOIN TCE.UNIDADEORCAMENTARIA UNIDADEORCAMENTARIA ON DOTACAO.ID_UNORCAMENTARIA = UNIDADEORCAMENTARIA.ID_UNORCAMENTARIA AND ATUALIZACAO_ORCAMENTARIA.DT_MESREFERENCIA BETWEEN 1 AND " + mes + " AND TIPO_ALTERACAOORCAMENTARIA.NU_TIPOALTERACAO = 11 GROUP BY UNIDADEORCAMENTARIA.ID_UNORCAMENTARIA,DOTACAO.ID_DOTACAO ) AN ON (AN.ID_UO = UO.ID_UNORCAMENTARIA and AN.idDotacao = DOTACAO.ID_DOTACAO) "
			+ "left join tce.ATUALIZACAO_ORCAMENTARIA ATUALIZACAO_ORCAMENTARIA on ATUALIZACAO_ORCAMENTARIA.ID_DOTACAO = DOTACAO.ID_DOTACAO "
			+ "where ATUALIZACAO_ORCAMENTARIA.DT_MESREFERENCIA BETWEEN 1 AND " + mes + " and ATUALIZACAO_ORCAMENTARIA.DT_ANOREFERENCIA = " + ano + " "
			+ "GROUP BY UGESTORA.DE_UGESTORA, "
			+ "UGESTORA.DT_MESREFERENCIA, "
			+ "UGESTORA.DT_ANOREFERENCIA, "
			+ "UO.ID_UNORCAMENTARIA, "
			+ "UO.NU_UNORCAMENTARIA, "
			+ "UO.DE_UORCAMENTARIA, "
			+ "SU.SUPLEMENTAR, "
			+ "ES.ESPECIAL, "
			+ "EX.EXTRAORDINARIO, "
			+ "AN.ANULACAO, "
			+ "EMP.EMPENHADA, "
			+ "(CASE WHEN DOTACAO.VL_ORCADO IS NULL THEN 0.00 ELSE DOTACAO.VL_ORCADO END), "
			+ "DOTACAO.VL_ATUALIZADO, "
			+ "(CASE WHEN(DOTACAO.VL_ORCADO +(CASE WHEN (SU.SUPLEMENTAR) IS NULL THEN 0.00 ELSE (SU.SUPLEMENTAR) END) "
			+ "+ (CASE WHEN (ES.ESPECIAL) IS NULL THEN 0.00 ELSE (ES.ESPECIAL) END) "
			+ "+ (CASE WHEN (EX.EXTRAORDINARIO) IS NULL THEN 0.00 ELSE (EX.EXTRAORDINARIO) END) "
			+ "- (CASE WHEN (AN.ANULACAO) IS NULL THEN 0.00 ELSE (AN.ANULACAO) END)) IS NULL THEN 0.00 ELSE "
			+ "(DOTACAO.VL_ORCADO + (CASE WHEN (SU.SUPLEMENTAR) IS NULL THEN 0.00 ELSE (SU.SUPLEMENTAR) END) "
			+ "+ (CASE WHEN (ES.ESPECIAL) IS NULL THEN 0.00 ELSE (ES.ESPECIAL) END) "
			+ "+ (CASE WHEN (EX.EXTRAORDINARIO) IS NULL THEN 0.00 ELSE (EX.EXTRAORDINARIO) END) "
			+ "- (CASE WHEN(AN.ANULACAO) IS NULL THEN 0.00 ELSE (AN.ANULACAO) END))END)"
			+ "";
	}

	/**
	 * Returns one row per distinct gestora, revenue number, description and forecast among the
	 * relationship records of the year up to the month. Each row carries VL_PREVISTO and the
	 * amounts collected in the month and up to the month. PREVISAORECEITA is right-joined to
	 * RELACIONAMENTORECEITAORCAMENTARIA, so relationship rows without a forecast still appear,
	 * with 0.00. RECEITAORCAMENTARIA ro is joined but none of its columns is selected; GROUP BY
	 * folds back the extra rows it creates. Output is ordered by revenue number.
	 */
	public static String receitaOrcamentariaQuery(String mes, String ano) {
		// The month is used in two ways: y and yy take DT_MESREFERENCIA equal to it, giving the
		// month's amounts, while z, zz and the outer WHERE take values up to and including it,
		// giving cumulative amounts.
		mes = numero(mes);
		// Type number 1 in TIPO_RECEITA_LANCADA feeds y and z, and type 2 feeds yy and zz. The
		// type-2 sums are subtracted, so y 500 and yy 30 give arrecadacaoNoMes 470, while
		// arrecadacaoEstornoNoMes still shows 30 on its own. The cumulative pair z and zz works
		// the same way.
		ano = numero(ano);

		// The four subqueries group by NU_RECORCAMENTARIAUG and join on it rather than on the
		// relationship id. Each total therefore sums every RECEITAORCAMENTARIA row that carries
		// that revenue number in the period, across all relationship rows sharing the number. trl
		// is left-joined but then tested in the WHERE, so launches with no matching type row are
		// left out of the sums. Missing totals become 0.00 through the CASE wrappers before the
		// subtraction.
		return ""
			+ "select "
			+ "unGestora.DE_UGESTORA, "
			+ "relRecOrc.NU_RECORCAMENTARIAUG, "
			+ "relRecOrc.DE_RECEITAORCUG, "
			+ "(case when previsaoreceita.VL_PREVISTO is null then 0.00 else previsaoreceita.VL_PREVISTO end) as VL_PREVISTO, "
			+ "(case when y.arrecadacaoNoMes is null then 0.00 else y.arrecadacaoNoMes end)-(case when yy.arrecadacaoEstornoNoMes is null then 0.00 else yy.arrecadacaoEstornoNoMes end) as arrecadacaoNoMes, "
			+ "(case when yy.arrecadacaoEstornoNoMes is null then 0.00 else yy.arrecadacaoEstornoNoMes end) as arrecadacaoEstornoNoMes, "
			+ "(case when z.arrecadacaoAteMes is null then 0.00 else z.arrecadacaoAteMes end)-(case when zz.arrecadacaoEstornoAteMes is null then 0.00 else zz.arrecadacaoEstornoAteMes end) as arrecadacaoAteMes, "
			+ "(case when zz.arrecadacaoEstornoAteMes is null then 0.00 else zz.arrecadacaoEstornoAteMes end) as arrecadacaoEstornoAteMes "
			+ "from tce.PREVISAORECEITA previsaoreceita "
			+ "right join tce.RELACIONAMENTORECEITAORCAMENTARIA relRecOrc on previsaoreceita.ID_RELRECEITAORCAMENTARIA = relRecOrc.ID_RELRECEITAORCAMENTARIA "
			+ "left join tce.CODIGO_RECEITAORCAMENTARIA codReceitaOrc on codReceitaOrc.ID_CODRECORCAMENTARIA = relRecOrc.ID_CODRECORCAMENTARIA "
			+ "left join tce.RECEITAORCAMENTARIA ro on ro.ID_RELRECEITAORCAMENTARIA = relRecOrc.ID_RELRECEITAORCAMENTARIA "
			+ "left join TCE.UGestora unGestora on relRecOrc.ID_UGESTORA = unGestora.id_ugestora "
			+ "left join (select sum(ro.VL_LANCAMENTOORC) as arrecadacaoNoMes, rereo.NU_RECORCAMENTARIAUG as id from tce.RECEITAORCAMENTARIA ro left join tce.RELACIONAMENTORECEITAORCAMENTARIA rereo on rereo.ID_RELRECEITAORCAMENTARIA = ro.ID_RELRECEITAORCAMENTARIA left join tce.CODIGO_RECEITAORCAMENTARIA co on co.ID_CODRECORCAMENTARIA = rereo.ID_CODRECORCAMENTARIA left join tce.TIPO_RECEITA_LANCADA trl on ro.ID_TIPORECEITALANCADA = trl.ID_TIPORECEITALANCADA where ro.DT_ANOREFERENCIA = " + ano + " and ro.DT_MESREFERENCIA = " + mes + " and trl.NU_TIPORECEITALANCADA = 1 group by  rereo.NU_RECORCAMENTARIAUG)y on (y.id = relRecOrc.NU_RECORCAMENTARIAUG) "
			+ "left join (select sum(ro.VL_LANCAMENTOORC) as arrecadacaoEstornoNoMes, rereo.NU_RECORCAMENTARIAUG as id from tce.RECEITAORCAMENTARIA ro "
			+ "left join tce.RELACIONAMENTORECEITAORCAMENTARIA rereo on rereo.ID_RELRECEITAORCAMENTARIA = ro.ID_RELRECEITAORCAMENTARIA "
			+ "left join tce.CODIGO_RECEITAORCAMENTARIA co on co.ID_CODRECORCAMENTARIA = rereo.ID_CODRECORCAMENTARIA "
			+ "left join tce.TIPO_RECEITA_LANCADA trl on ro.ID_TIPORECEITALANCADA = trl.ID_TIPORECEITALANCADA "
			+ "where ro.DT_ANOREFERENCIA = " + ano + " and ro.DT_MESREFERENCIA = " + mes + " and trl.NU_TIPORECEITALANCADA = 2 group by rereo.NU_RECORCAMENTARIAUG)yy on (yy.id = relRecOrc.NU_RECORCAMENTARIAUG) "
			+ "left join (select sum(ro.VL_LANCAMENTOORC) as arrecadacaoAteMes, rereo.NU_RECORCAMENTARIAUG as id from tce.RECEITAORCAMENTARIA ro "
			+ "left join tce.RELACIONAMENTORECEITAORCAMENTARIA rereo on rereo.ID_RELRECEITAORCAMENTARIA = ro.ID_RELRECEITAORCAMENTARIA "
			+ "left join tce.CODIGO_RECEITAORCAMENTARIA co on co.ID_CODRECORCAMENTARIA = rereo.ID_CODRECORCAMENTARIA "
			+ "left join tce.TIPO_RECEITA_LANCADA trl on ro.ID_TIPORECEITALANCADA = trl.ID_TIPORECEITALANCADA "
			+ "where ro.DT_ANOREFERENCIA = " + ano + " and ro.DT_MESREFERENCIA <= " + mes + " and trl.NU_TIPORECEITALANCADA = 1 group by rereo.NU_RECORCAMENTARIAUG)z on (z.id = relRecOrc.NU_RECORCAMENTARIAUG) "
			+ "left join (select sum(ro.VL_LANCAMENTOORC) as arrecadacaoEstornoAteMes, rereo.NU_RECORCAMENTARIAUG as id from tce.RECEITAORCAMENTARIA ro "
			+ "left join tce.RELACIONAMENTORECEITAORCAMENTARIA rereo on rereo.ID_RELRECEITAORCAMENTARIA = ro.ID_RELRECEITAORCAMENTARIA "
			+ "left join tce.CODIGO_RECEITAORCAMENTARIA co on co.ID_CODRECORCAMENTARIA = rereo.ID_CODRECORCAMENTARIA "
			+ "left join tce.TIPO_RECEITA_LANCADA trl on ro.ID_TIPORECEITALANCADA = trl.ID_TIPORECEITALANCADA "
			+ "where ro.DT_ANOREFERENCIA = " + ano + " and ro.DT_MESREFERENCIA <= " + mes + " and trl.NU_TIPORECEITALANCADA = 2 group by rereo.NU_RECORCAMENTARIAUG)zz on (zz.id = relRecOrc.NU_RECORCAMENTARIAUG) "
			+ "where relRecOrc.dt_anoreferencia = " + ano + " and relRecOrc.dt_mesreferencia <= " + mes + " "
			+ "group by unGestora.DE_UGESTORA, "
			+ "relRecOrc.NU_RECORCAMENTARIAUG, "
			+ "relRecOrc.DE_RECEITAORCUG, "
			+ "y.arrecadacaoNoMes, "
			+ "yy.arrecadacaoEstornoNoMes, "
			+ "z.arrecadacaoAteMes, "
			+ "zz.arrecadacaoEstornoAteMes, "
			+ "previsaoreceita.VL_PREVISTO "
			+ "order by relRecOrc.NU_RECORCAMENTARIAUG"
			+ "";
	}

	/**
	 * Returns, per gestora and resource-source type, the amount paid net of payment reversals,
	 * both from month 1 to the month and within the month alone. TIPO_FONTERECURSOORCAMENTARIA
	 * drives the query: EMPENHO joins on ID_FONTERECURSO, and UGESTORA is reached through the
	 * empenho. A source type with no empenho therefore yields one row with null gestora columns
	 * and 0.0 in both sums.
	 */
	public static String despesaPagaPorFonteQuery(String mes, String ano) {
		// Rows of the derived table sp keep their own DT_MESREFERENCIA. desp_paga_no_mes adds only
		// rows whose month equals this value, and desp_paga_ate_mes adds every row; sp itself is
		// already limited to months 1 through this value.
		mes = numero(mes);
		// The year filters only PAGAMENTO and PAGAMENTOESTORNO inside sp. EMPENHO is not filtered
		// by year, so an empenho contributes only through its sp rows of this year, and 0.0 when
		// it has none.
		ano = numero(ano);

		// sp merges two branches with UNION: payments per empenho and month, and payment reversals
		// per empenho and month multiplied by -1, so summing them gives the net payment. With
		// month 3, payments of 100 in month 1 and 50 in month 3 plus a reversal of 20 in month 3
		// give desp_paga_ate_mes 130 and desp_paga_no_mes 30. UNION keeps only one of two rows
		// with the same empenho, month and value across the branches. Unquoted mixed-case names
		// such as ID_EMPENHOs resolve case-insensitively.
		return ""
			+ "SELECT "
			+ "UGESTORA.DE_UGESTORA AS UGESTORA_DE_UGESTORA, "
			+ "UGESTORA.DT_MESREFERENCIA AS UGESTORA_DT_MESREFERENCIA, "
			+ "UGESTORA.DT_ANOREFERENCIA AS UGESTORA_DT_ANOREFERENCIA, "
			+ "TIPO_FONTERECURSOORCAMENTARIA.NU_TIPOFONTERECURSOORC AS TIPO_FONTERECURSOORCAMENTARIA_NU_TIPOFONTERECURSOORC, "
			+ "TIPO_FONTERECURSOORCAMENTARIA.DE_TIPOFONTERECURSOORC AS TIPO_FONTERECURSOORCAMENTARIA_DE_TIPOFONTERECURSOORC, "
			//Ate mes
			+ "sum((case when (sp.VL_PAGAMENTO) is null then 0.0 else sp.VL_PAGAMENTO end)) as desp_paga_ate_mes, "
			//No mes
			+ "sum((case when sp.DT_MESREFERENCIA = " + mes + " then (case when (sp.VL_PAGAMENTO) is null then 0.0 else sp.VL_PAGAMENTO end) else 0.0 end)) desp_paga_no_mes "
			+ "FROM TCE.TIPO_FONTERECURSOORCAMENTARIA TIPO_FONTERECURSOORCAMENTARIA "
			+ "LEFT JOIN TCE.EMPENHO EMPENHO ON TIPO_FONTERECURSOORCAMENTARIA.ID_TIPOFONTERECURSOORC = EMPENHO.ID_FONTERECURSO "
			+ "left join "
			+ "(select ssp.ID_EMPENHOS as ID_EMPENHO, "
			+ "ssp.DT_MESREFERENCIA as DT_MESREFERENCIA, "
			+ "sum((case when ssp.VL_PAGAMENTO is null then 0.0 else ssp.VL_PAGAMENTO end)) as VL_PAGAMENTO "
			+ "from tce.PAGAMENTO ssp "
			+ "where ssp.DT_ANOREFERENCIA = " + ano + " AND ssp.DT_MESREFERENCIA >= 1 "
			+ "AND ssp.DT_MESREFERENCIA <= " + mes + " "
			+ "group by ssp.ID_EMPENHOS, ssp.DT_MESREFERENCIA "
			+ "union  "
			+ "select sspe.ID_EMPENHO as ID_EMPENHO, "
			+ "sspe.DT_MESREFERENCIA as DT_MESREFERENCIA, "
			+ "sum((case when sspe.VL_ESTORNOPAGAMENTO is null then 0.0 else (sspe.VL_ESTORNOPAGAMENTO*(-1)) end)) as VL_PAGAMENTO "
			+ "from tce.PAGAMENTOESTORNO sspe "
			+ "where sspe.DT_ANOREFERENCIA = " + ano + " AND sspe.DT_MESREFERENCIA >= 1 "
			+ "AND sspe.DT_MESREFERENCIA <= " + mes + " "
			+ "group by sspe.ID_EMPENHO, sspe.DT_MESREFERENCIA ) as sp on EMPENHO.ID_EMPENHOs = sp.ID_EMPENHO "
			+ "LEFT JOIN TCE.UGESTORA UGESTORA ON Empenho.ID_UGESTORA = UGESTORA.ID_UGESTORA "
			+ "GROUP BY UGESTORA.DE_UGESTORA, "
			+ "UGESTORA.DT_MESREFERENCIA, "
			+ "UGESTORA.DT_ANOREFERENCIA, "
			+ "TIPO_FONTERECURSOORCAMENTARIA.NU_TIPOFONTERECURSOORC, "
			+ "TIPO_FONTERECURSOORCAMENTARIA.DE_TIPOFONTERECURSOORC"
			+ "";
	}

	/**
	 * Returns the supplier listing with tax id, name, state name, municipality and phone,
	 * optionally narrowed by municipality text and state id. This builder takes free text: the
	 * municipality is embedded as a quoted literal, and only the state goes through numero.
	 * CODIGO_UF is left-joined, so suppliers without a state still appear unless a state filter is
	 * given, since their null ID_CODIGOUF fails that comparison.
	 */
	public static String fornecedorQuery(String cidade, String estado) {

		// The base text ends in where 1 = 1, a condition that is always true, so each optional
		// filter can begin with and whichever filters are present.
		String sql = ""
			+ " select f.NU_CPFCNPJ as cpf_cnpj, "
			+ "f.NO_FORNECEDOR as fornecedor, "
			+ "uf.NM_UF as estado, "
			+ "f.DE_MUNICIPIO as cidade, "
			+ "f.NU_DDD as ddd, "
			+ "f.NU_FONE as fone "
			+ "from tce.FORNECEDOR f "
			+ "left join tce.CODIGO_UF uf on f.ID_CODIGOUF = uf.ID_CODIGOUF "
			+ "where 1 = 1";

		// A null or empty cidade skips the filter. Otherwise UPPER on both sides and % at each end
		// give a case-insensitive substring match: cidade "ana" matches any municipality whose
		// upper-cased name contains ANA. A cidade of a single space is not empty, so it filters
		// for names containing a space.
		if (cidade != null && !cidade.equals("")) {
			// quotes are doubled so the value stays inside the SQL literal
			sql += " and ( UPPER(f.\"DE_MUNICIPIO\") like  UPPER('%" + cidade.replace("'", "''") + "%') )";

		}

		// The emptiness test runs on the raw string, so an all-blank estado passes it. numero then
		// trims it to empty and throws NumberFormatException, as it does for any non-numeric text.
		if (estado != null && !estado.equals("")) {
			// The quoted column name is case-sensitive in SQL, so it matches only a column named
			// exactly ID_CODIGOUF. The value is numero's normalised form, so " 05" becomes 5.
			sql += " and ( f.\"ID_CODIGOUF\" = " + numero(estado) + " )";
		}

		// Rows are ordered by state name, then municipality, then supplier name. The leading space
		// separates this clause from the preceding text whether or not any filter was appended.
		sql += " order by uf.NM_UF, f.DE_MUNICIPIO, f.NO_FORNECEDOR ";

		return sql;
	}

	/**
	 * Returns one row per RESTOINSCRITO record of the year up to the month, with its
	 * classification codes, its gestora description and three computed amounts: the remaining
	 * balance, the net paid and the retained. Each of the four left-joined subqueries groups by
	 * ID_RESTOSINSCRITOS, so it adds at most one row per record and the outer query needs no GROUP
	 * BY.
	 */
	public static String restoInscritoQuery(String mes, String ano) {
		// The month is an upper bound: the records themselves and their payments, retentions and
		// payment reversals count when DT_MESREFERENCIA is at most this value. Cancellations in
		// scr have no month or year filter, so every cancellation of a record is subtracted.
		mes = numero(mes);
		// The year is matched exactly, alongside the month bound, in the records and in the
		// payment, retention and reversal subqueries.
		ano = numero(ano);
		// valorRestoPagar is VL_EMPENHO minus cancellations, valorPago is payments minus payment
		// reversals and valorRetencao is the retention sum, with each missing part read as 0.00.
		// An amount of 1000 with 100 cancelled, 400 paid and 50 reversed gives 900 and 350.
		// Retentions link to payments through ID_PAGAMENTOSRESTOS and are dated by the payment,
		// not by the retention. The string ends with the year value and no trailing space, so any
		// text appended to it must start with a space.
		return ""
			+ "SELECT "
			+ "ri.NU_EMPENHO as empenho, "
			+ "ri.NU_UNORCAMENTARIA as unidadeOrcamentaria, "
			+ "ri.NU_CODFUNCAO as funcao, "
			+ "ri.NU_CODSUBFUNCAO as subFuncao, "
			+ "ri.NU_PROGRAMA as programa, "
			+ "ri.NU_ACAO as acao, "
			+ "ri.nu_classificacao as ElementoDespesa, "
			+ "ug.DE_UGESTORA as Unidade_Gestora_Desc, "
			+ "ri.DT_ANOREFERENCIA as Ano_Referencia, "
			+ "ri.DT_MESREFERENCIA as Mes_Referencia, "
			+ "((case when ri.VL_EMPENHO is null then 0.00 else ri.VL_EMPENHO end) - (case when scr.somatorio is null then 0.00 else scr.somatorio end)) as valorRestoPagar, "
			+ "((case when spr.somatorio is null then 0.00 else spr.somatorio end) - (case when spre.somatorio is null then 0.00 else spre.somatorio end)) as valorPago, "
			+ "((case when srr.somatorio is null then 0.00 else srr.somatorio end)) as valorRetencao "
			+ "from tce.RESTOINSCRITO ri "
			//Cancelamento resto
			+ "left join (select cr.ID_RESTOSINSCRITOS as cod_resto_inscrito, (case when SUM(cr.VL_CANCELRESTO) is null then 0.00 else SUM(cr.VL_CANCELRESTO) end) as somatorio from tce.CANCELAMENTORESTO cr group by cr.ID_RESTOSINSCRITOS ) scr on ri.ID_RESTOSINSCRITOS = scr.cod_resto_inscrito "
			//Pagamento resto
			+ "left join (select pr.ID_RESTOSINSCRITOS as cod_resto_inscrito, (case when SUM(pr.VL_PAGAMENTO) is null then 0.00 else SUM(pr.VL_PAGAMENTO) end) as somatorio from tce.PAGAMENTORESTO pr where pr.dt_mesreferencia <= " + mes + " and pr.dt_anoreferencia = " + ano + " group by pr.ID_RESTOSINSCRITOS ) spr on ri.ID_RESTOSINSCRITOS = spr.cod_resto_inscrito "
			//Retencao resto
			+ "left join (select pr.ID_RESTOSINSCRITOS as cod_resto_inscrito, (case when SUM(rr.VL_RETENCAO) is null then 0.00 else SUM(rr.VL_RETENCAO) end) as somatorio from tce.PAGAMENTORESTO pr, tce.RETENCAORESTO rr where pr.dt_mesreferencia <= " + mes + " and pr.dt_anoreferencia = " + ano + " and rr.ID_PAGAMENTOSRESTOS = pr.ID_PAGAMENTOSRESTOS group by pr.ID_RESTOSINSCRITOS ) srr on ri.ID_RESTOSINSCRITOS = srr.cod_resto_inscrito "
			//Pagamento resto estorno
			+ "left join (select pre.ID_RESTOSINSCRITOS as cod_resto_inscrito,(case when  SUM(pre.VL_ESTORNO) is null then 0.00 else SUM(pre.VL_ESTORNO) end) as somatorio from tce.PAGAMENTORESTOESTORNO pre where pre.dt_mesreferencia <= " + mes + " and pre.dt_anoreferencia = " + ano + " group by pre.ID_RESTOSINSCRITOS ) spre on ri.ID_RESTOSINSCRITOS = spre.cod_resto_inscrito "
			+ "left join tce.UGESTORA ug on ri.ID_UGESTORA = ug.ID_UGESTORA "
			+ "where ri.DT_MESREFERENCIA <= " + mes + " and ri.DT_ANOREFERENCIA = " + ano
			+ "";
	}

	/**
	 * Returns one row per dotação with its classification codes, gestora and initial VL_ORCADO,
	 * plus balance figures built from two per-dotação subqueries. ao sums budget alterations, and
	 * em sums empenhos with their reversals, liquidations, liquidation reversals, payments,
	 * retentions and payment reversals. In ao, alteration types 5, 11, 12 and 13 are subtractive:
	 * valor_tipo_scd negates them, anulacao sums only them and suplementacao sums the rest. All
	 * joins are left joins, so dotações with no activity stay in the result and their activity
	 * totals fall back to 0.0.
	 */
	public static String dotacaoSaldoQuery(String mes, String ano) {
		// Both subqueries take rows with a month up to this value, and each no_mes sum keeps only
		// rows whose month equals it. valor_tipo_cd and total_empenho_cd do the opposite: they
		// score this month's rows as 0, so they cover only earlier months. With month 3, an
		// alteration of 100 in month 3 counts in valor_tipo_scd but not in valor_tipo_cd.
		mes = numero(mes);
		// The year is matched exactly in ao, in em's empenho filter and in each of em's six
		// per-empenho subqueries. Those six each group by empenho id, so em's joins keep one row
		// per empenho and its SUMs count each empenho once before grouping by dotação.
		ano = numero(ano);
		
		// em stores empenho totals negated, so the outer query multiplies them back by -1. cd is
		// VL_ORCADO minus the amount committed plus reversals: 1000 with empenhos of 300 and
		// reversals of 50 gives 1000 − 300 + 50 = 750. scd adds valor_tipo_cd and total_empenho_cd
		// to VL_ORCADO, and a null VL_ORCADO leaves both cd and scd null. desp_paga_ate_mes is
		// payments plus retentions minus payment reversals, 200 + 20 − 10 = 210. saldo_empenho
		// instead reads em's raw payment column, so a net empenho of 250 less 200 paid gives 50.
		return ""
						+ "SELECT d.id_dotacao                               AS dotacao,        d.nu_classificacao                         AS nu_classificacao,        d.vl_orcado                                AS orcamento,        uges.de_ugestora                           AS unidade_gestora_des,        uges.dt_mesreferencia                      AS data_mes_referencia,        uges.dt_anoreferencia                      AS data_ano_referencia,        uo.nu_unorcamentaria                       AS nu_unidade_orcamentaria,        fu.nu_funcao                               AS funcao,        sub.nu_subfuncao                           AS subfuncao,        pro.nu_programa                            AS programa,        ac.nu_acao                                 AS acao,        cd_el.nu_elementodespesa                   AS elemento_despesa,        d.vl_orcado - (( ( CASE                             WHEN em.desp_emp_ate_mes IS NULL THEN 0.0                             ELSE em.desp_emp_ate_mes                           END ) *- 1 )) + ( CASE                                               WHEN        em.desp_anulada_ate_mes IS NULL THEN                                               0.0                                               ELSE em.desp_anulada_ate_mes                                             END ) AS cd,        d.vl_orcado + ( CASE                          WHEN ( ( CASE                                     WHEN ao.valor_tipo_cd IS NULL THEN 0.0                                     ELSE ao.valor_tipo_cd                                   END ) + ( CASE                                               WHEN em.total_empenho_cd IS NULL                                             THEN 0.0                                               ELSE em.total_empenho_cd                                             END ) ) IS NULL THEN 0.0                          ELSE ( ( CASE                                     WHEN ao.valor_tipo_cd IS NULL THEN 0.0                                     ELSE ao.valor_tipo_cd                                   END ) + ( CASE                                               WHEN em.total_empenho_cd IS NULL                                             THEN 0.0                                               ELSE em.total_empenho_cd                                             END ) )                        END )                      AS scd,        ( CASE            WHEN ao.suplementacao IS NULL THEN 0.0            ELSE ao.suplementacao          END )                                    AS suplentacao,        ( CASE            WHEN ao.anulacao IS NULL THEN 0.0            ELSE ao.anulacao          END )                                    AS anulacao,        ( ( CASE              WHEN em.desp_emp_ate_mes IS NULL THEN 0.0              ELSE em.desp_emp_ate_mes            END ) * ( -1 ) )                       AS desp_emp_ate_mes,        ( ( CASE              WHEN em.desp_emp_no_mes IS NULL THEN 0.0              ELSE em.desp_emp_no_mes            END ) * ( -1 ) )                       AS desp_emp_no_mes,        ( CASE            WHEN em.desp_anulada_ate_mes IS NULL THEN 0.0            ELSE em.desp_anulada_ate_mes          END )                                    AS desp_anulada_ate_mes,        ( CASE            WHEN em.desp_anulada_no_mes IS NULL THEN 0.0            ELSE em.desp_anulada_no_mes          END )                                    AS desp_anulada_no_mes,        ( CASE            WHEN em.desp_liquidada_ate_mes IS NULL THEN 0.0            ELSE em.desp_liquidada_ate_mes          END ) - ( CASE                      WHEN em.desp_liquidada_extorno_ate_mes IS NULL THEN 0.0                      ELSE em.desp_liquidada_extorno_ate_mes                    END )                          AS desp_liquidada_ate_mes,        ( CASE            WHEN em.desp_liquidada_no_mes IS NULL THEN 0.0            ELSE em.desp_liquidada_no_mes          END ) - ( CASE                      WHEN em.desp_liquidada_extorno_no_mes IS NULL THEN 0.0                      ELSE em.desp_liquidada_extorno_no_mes                    END )                          AS desp_liquidada_no_mes,        ( CASE            WHEN em.desp_paga_ate_mes IS NULL THEN 0.0            ELSE em.desp_paga_ate_mes          END )          + (CASE when em.desp_retida_ate_mes is null then 0.0                else em.desp_retida_ate_mes end)          - ( CASE                WHEN em.desp_paga_extorno_ate_mes IS NULL THEN 0.0                ELSE em.desp_paga_extorno_ate_mes                END )                          AS desp_paga_ate_mes,        ( CASE            WHEN em.desp_paga_no_mes IS NULL THEN 0.0            ELSE em.desp_paga_no_mes          END )          + (CASE when em.desp_retida_no_mes is null then 0.0                else em.desp_retida_no_mes end)         - ( CASE                      WHEN em.desp_paga_extorno_no_mes IS NULL THEN 0.0                      ELSE em.desp_paga_extorno_no_mes                    END )                          AS desp_paga_no_mes,        ( ( CASE              WHEN em.total_empenho_scd IS NULL THEN 0.0              ELSE em.total_empenho_scd            END ) * ( -1 ) ) - ( CASE                                   WHEN em.desp_paga_ate_mes IS NULL THEN 0.0                                   ELSE em.desp_paga_ate_mes                                 END )             AS saldo_empenho FROM   tce.dotacao d        LEFT JOIN tce.unidadeorcamentaria uo          ON uo.id_unorcamentaria = d.id_unorcamentaria        LEFT JOIN tce.codigo_funcao fu          ON fu.id_codfuncao = d.id_codfuncao        LEFT JOIN tce.codigo_subfuncao sub          ON sub.id_codsubfuncao = d.id_codsubfuncao        LEFT JOIN tce.programa pro          ON pro.id_programa = d.id_programa        LEFT JOIN tce.acao ac          ON ac.id_acao = d.id_acao        LEFT JOIN tce.codigo_elementodespesa cd_el          ON cd_el.id_codelementodespesa = d.id_codelementodespesa        LEFT JOIN tce.ugestora uges          ON uges.id_ugestora = d.id_ugestora        LEFT JOIN (SELECT ssao.id_dotacao AS id_dotacao,                          SUM(( CASE                                  WHEN sstao.nu_tipoalteracao IN                                       ( 5, 11, 12, 13 ) THEN                                  (                                  ssao.vl_alteracao * ( -1 ) )                                  ELSE ssao.vl_alteracao                                END ))    AS valor_tipo_scd,                          SUM(( CASE                                  WHEN ssao.dt_mesreferencia = " + mes + " THEN 0 "

						+ "                                 ELSE ( CASE "
						+ "                                          WHEN sstao.nu_tipoalteracao IN ( "
						+ "                                               5, 11, 12, 13 ) THEN ( "
						+ "                                          ssao.vl_alteracao * ( -1 ) ) "
						+ "                                          ELSE ssao.vl_alteracao "
						+ "                                        END ) "
						+ "                               END ))    AS valor_tipo_cd, "
						+ "                         SUM(( CASE "
						+ "                                 WHEN sstao.nu_tipoalteracao IN "
						+ "                                      ( 5, 11, 12, 13 ) THEN "
						+ "                                 0.0 "
						+ "                                 ELSE ssao.vl_alteracao "
						+ "                               END ))    AS suplementacao, "
						+ "                         SUM (( CASE "
						+ "                                  WHEN sstao.nu_tipoalteracao IN "
						+ "                                       ( 5, 11, 12, 13 ) THEN "
						+ "                                  ( "
						+ "                                  ssao.vl_alteracao ) "
						+ "                                  ELSE 0.0 "
						+ "                                END ))   AS anulacao "
						+ "                  FROM   tce.atualizacao_orcamentaria ssao "
						+ "                         LEFT JOIN tce.tipo_alteracaoorcamentaria sstao "
						+ "                           ON ssao.id_tipoalteracao = sstao.id_tipoalteracao "
						+ "                  WHERE  ssao.dt_mesreferencia <= " + mes + " AND ssao.dt_anoreferencia = "+ano+" GROUP  BY ssao.id_dotacao) ao "
						+ "         ON ao.id_dotacao = d.id_dotacao "
						+ "       LEFT JOIN (SELECT ssse.id_dotacao                AS id_dotacao, "
						+ "                         SUM(( CASE "
						+ "                                 WHEN sssee.vl_estorno_ate_mes IS NULL THEN 0.0 "
						+ "                                 ELSE sssee.vl_estorno_ate_mes "
						+ "                               END ) - ssse.vl_empenho) AS total_empenho_scd, "
						+ "                         SUM(( CASE "
						+ "                                 WHEN ssse.dt_mesreferencia = " + mes + " THEN 0.0 "
						+ "                                 ELSE ( ( CASE "
						+ "                                            WHEN sssee.vl_estorno_no_mes IS NULL "
						+ "                                          THEN "
						+ "                                            0.0 "
						+ "                                            ELSE sssee.vl_estorno_no_mes "
						+ "                                          END ) - ssse.vl_empenho ) "
						+ "                               END ))                   AS total_empenho_cd, "
						+ "                         SUM(ssse.vl_empenho * ( -1 ))  AS desp_emp_ate_mes, "
						+ "                         SUM(( CASE "
						+ "                                 WHEN ssse.dt_mesreferencia = " + mes + " THEN ( "
						+ "                                 ssse.vl_empenho * ( -1 ) ) "
						+ "                                 ELSE 0.0 "
						+ "                               END ))                   AS desp_emp_no_mes, "
						+ "                         SUM(( CASE "
						+ "                                 WHEN sssee.vl_estorno_ate_mes IS NULL THEN 0.0 "
						+ "                                 ELSE sssee.vl_estorno_ate_mes "
						+ "                               END ))                   AS desp_anulada_ate_mes, "
						+ "                         SUM(( CASE "
						+ "                                 WHEN sssee.vl_estorno_no_mes IS NULL THEN 0.0 "
						+ "                                 ELSE sssee.vl_estorno_no_mes "
						+ "                               END ))                   AS desp_anulada_no_mes, "
						+ "                         SUM(( CASE "
						+ "                                 WHEN ( sl.vl_liquida_ate_mes ) IS NULL THEN 0.0 "
						+ "                                 ELSE sl.vl_liquida_ate_mes "
						+ "                               END ))                   AS "
						+ "                         desp_liquidada_ate_mes, "
						+ "                         SUM(( CASE "
						+ "                                 WHEN ( sl.vl_liquida_no_mes ) IS NULL THEN 0.0 "
						+ "                                 ELSE sl.vl_liquida_no_mes "
						+ "                               END ))                   AS desp_liquidada_no_mes "
						+ "                         , "
						+ "                         SUM(( CASE "
						+ "                                 WHEN ( sle.vl_estornoliquida_ate_mes ) IS NULL "
						+ "                               THEN "
						+ "                                 0.0 "
						+ "                                 ELSE sle.vl_estornoliquida_ate_mes "
						+ "                               END ))                   AS "
						+ "       desp_liquidada_extorno_ate_mes, "
						+ "                         SUM(( CASE "
						+ "                                 WHEN ( sle.vl_estornoliquida_no_mes ) IS NULL "
						+ "                               THEN 0.0 "
						+ "                                 ELSE sle.vl_estornoliquida_no_mes "
						+ "                               END ))                   AS "
						+ "       desp_liquidada_extorno_no_mes, "
						+ "                         SUM(( CASE "
						+ "                                 WHEN ( sp.vl_pagamento_ate_mes ) IS NULL THEN "
						+ "                                 0.0 "
						+ "                                 ELSE sp.vl_pagamento_ate_mes "
						+ "                               END ))                   AS desp_paga_ate_mes, "
						+ "                         SUM(( CASE "
						+ "                                 WHEN ( sp.vl_pagamento_no_mes ) IS NULL THEN "
						+ "                                 0.0 "
						+ "                                 ELSE sp.vl_pagamento_no_mes "
						+ "                               END ))                   AS desp_paga_no_mes, "
						+ "                         SUM(( CASE "
						+ "                                 WHEN ( sr.vl_retencao_ate_mes ) IS NULL THEN "
						+ "                                 0.0 "
						+ "                                 ELSE sr.vl_retencao_ate_mes "
						+ "                               END ))                   AS desp_retida_ate_mes, "
						+ "                         SUM(( CASE "
						+ "                                 WHEN ( sr.vl_retencao_no_mes ) IS NULL THEN "
						+ "                                 0.0 "
						+ "                                 ELSE sr.vl_retencao_no_mes "
						+ "                               END ))                   AS desp_retida_no_mes, "
						+ "                         SUM(( CASE "
						+ "                                 WHEN ( spe.vl_estornopagamento_ate_mes ) IS "
						+ "                                      NULL THEN "
						+ "                                 0.0 "
						+ "                                 ELSE spe.vl_estornopagamento_ate_mes "
						+ "                               END ))                   AS "
						+ "                         desp_paga_extorno_ate_mes, "
						+ "                         SUM (( CASE "
						+ "                                  WHEN ( spe.vl_estornopagamento_no_mes ) IS "
						+ "                                       NULL THEN "
						+ "                                  0.0 "
						+ "                                  ELSE spe.vl_estornopagamento_no_mes "
						+ "                                END ))                  AS "
						+ "                         desp_paga_extorno_no_mes "
						+ "                  FROM   tce.empenho ssse "
						+ "                         LEFT JOIN (SELECT ssssee.id_empenho AS id_empenho, "
						+ "                                           SUM(( CASE "
						+ "                                                   WHEN ssssee.vl_estorno IS "
						+ "                                                        NULL THEN "
						+ "                                                   0.0 "
						+ "                                                   ELSE ssssee.vl_estorno "
						+ "                                                 END ))      AS "
						+ "                                           vl_estorno_ate_mes, "
						+ "                                           SUM (( CASE "
						+ "                                                    WHEN ssssee.dt_mesreferencia "
						+ "                                                         = " + mes + " THEN ( "
						+ "                                                    CASE "
						+ "                                                      WHEN ssssee.vl_estorno IS "
						+ "                                                           NULL "
						+ "                                                    THEN 0.0 "
						+ "                                                      ELSE ssssee.vl_estorno "
						+ "                                                    END ) "
						+ "                                                    ELSE 0.0 "
						+ "                                                  END ))     AS "
						+ "                                           vl_estorno_no_mes "
						+ "                                    FROM   tce.empenhoestorno ssssee "
						+ "                                    WHERE  ssssee.dt_mesreferencia <= " + mes + " AND ssssee.dt_anoreferencia = "+ano+" GROUP  BY ssssee.id_empenho) sssee "
						+ "                           ON ssse.id_empenhos = sssee.id_empenho "
						+ "                         LEFT JOIN (SELECT ssl.id_empenhos AS id_empenho, "
						+ "                                           SUM(( CASE "
						+ "                                                   WHEN ssl.vl_liquida IS NULL "
						+ "                                                 THEN 0.0 "
						+ "                                                   ELSE ssl.vl_liquida "
						+ "                                                 END ))    AS vl_liquida_ate_mes "
						+ "                                           , "
						+ "                         SUM (( CASE "
						+ "                                  WHEN ssl.dt_mesreferencia = " + mes + " THEN ( "
						+ "                                  CASE "
						+ "                                  WHEN ssl.vl_liquida IS NULL THEN "
						+ "                                  0.0 "
						+ "                                  ELSE ssl.vl_liquida "
						+ "                                  END ) "
						+ "                                  ELSE 0.0 "
						+ "                                END ))   AS vl_liquida_no_mes "
						+ "                                    FROM   tce.liquidacao ssl "
						+ "                                    WHERE  ssl.dt_mesreferencia <= " + mes + " AND ssl.dt_anoreferencia = "+ano+" GROUP  BY ssl.id_empenhos) AS sl "
						+ "                           ON ssse.id_empenhos = sl.id_empenho "
						+ "                         LEFT JOIN (SELECT ssle.id_empenho AS id_empenho, "
						+ "                                           SUM(( CASE "
						+ "                                                   WHEN ssle.vl_estornoliquida "
						+ "                                                        IS NULL "
						+ "                                                 THEN 0.0 "
						+ "                                                   ELSE ssle.vl_estornoliquida "
						+ "                                                 END ))    AS "
						+ "                                           vl_estornoliquida_ate_mes "
						+ "                                           , "
						+ "                                           SUM (( "
						+ "                                   CASE "
						+ "                                     WHEN ssle.dt_mesreferencia = " + mes + " THEN ( "
						+ "                                     CASE "
						+ "                                       WHEN "
						+ "                                     ssle.vl_estornoliquida IS NULL THEN 0.0 "
						+ "                                     ELSE "
						+ "                                     ssle.vl_estornoliquida "
						+ "                                     END ) "
						+ "                                     ELSE 0.0 "
						+ "                                   END ))   AS vl_estornoliquida_no_mes "
						+ "                                    FROM   tce.liquidacaoestorno ssle "
						+ "                                    WHERE  ssle.dt_mesreferencia <= " + mes + " AND ssle.dt_anoreferencia = "+ano+" GROUP  BY ssle.id_empenho) AS sle "
						+ "                           ON ssse.id_empenhos = sle.id_empenho "
						+ "                         LEFT JOIN (SELECT ssp.id_empenhos AS id_empenho, "
						+ "                                           SUM(( CASE "
						+ "                                                   WHEN ssp.vl_pagamento IS NULL "
						+ "                                                 THEN "
						+ "                                                   0.0 "
						+ "                                                   ELSE ssp.vl_pagamento "
						+ "                                                 END ))    AS "
						+ "                                           vl_pagamento_ate_mes, "
						+ "                                           SUM (( CASE "
						+ "                                                    WHEN ssp.dt_mesreferencia = " + mes + " THEN ( "
						+ "                                                    CASE "
						+ "                                                      WHEN ssp.vl_pagamento IS "
						+ "                                                           NULL "
						+ "                                                    THEN 0.0 "
						+ "                                                      ELSE ssp.vl_pagamento "
						+ "                                                    END ) "
						+ "                                                    ELSE 0.0 "
						+ "                                                  END ))   AS "
						+ "                                           vl_pagamento_no_mes "
						+ "                                    FROM   tce.pagamento ssp "
						+ "                                    WHERE  ssp.dt_mesreferencia <= " + mes + " AND ssp.dt_anoreferencia = "+ano+" GROUP  BY ssp.id_empenhos) AS sp "
						+ "                           ON ssse.id_empenhos = sp.id_empenho "
						+ "                         LEFT JOIN (SELECT ssp2.id_empenhos AS id_empenho, "
						+ "                                           SUM(( CASE "
						+ "                                                   WHEN ret.vl_retencao IS NULL "
						+ "                                                 THEN "
						+ "                                                   0.0 "
						+ "                                                   ELSE ret.vl_retencao "
						+ "                                                 END ))    AS "
						+ "                                           vl_retencao_ate_mes, "
						+ "                                           SUM (( CASE "
						+ "                                                    WHEN ssp2.dt_mesreferencia = " + mes + " THEN ( "
						+ "                                                    CASE "
						+ "                                                      WHEN ret.vl_retencao IS "
						+ "                                                           NULL "
						+ "                                                    THEN 0.0 "
						+ "                                                      ELSE ret.vl_retencao "
						+ "                                                    END ) "
						+ "                                                    ELSE 0.0 "
						+ "                                                  END ))   AS "
						+ "                                           vl_retencao_no_mes "
						+ "                                    FROM   tce.pagamento ssp2  "
						+ "                                     inner join tce.RETENCAO ret on ssp2.ID_PAGAMENTOS = ret.ID_PAGAMENTOS "
						+ "                                    WHERE  ssp2.dt_mesreferencia <= " + mes + " AND ssp2.dt_anoreferencia = "+ano+" GROUP  BY ssp2.id_empenhos) AS sr "
						+ "                           ON ssse.id_empenhos = sr.id_empenho "
						+ "                         LEFT JOIN (SELECT sspe.id_empenho AS id_empenho, "
						+ "                                           SUM(( CASE "
						+ "                                                   WHEN sspe.vl_estornopagamento "
						+ "                                                        IS "
						+ "                                                        NULL THEN 0.0 "
						+ "                                                   ELSE sspe.vl_estornopagamento "
						+ "                                                 END ))    AS "
						+ "                                           vl_estornopagamento_ate_mes, "
						+ "                                           SUM (( CASE "
						+ "                                                    WHEN sspe.dt_mesreferencia = " + mes + " THEN ( "
						+ "                                                    CASE "
						+ "                                                      WHEN "
						+ "                                                    sspe.vl_estornopagamento IS "
						+ "                                                    NULL "
						+ "                                                    THEN 0.0 "
						+ "                                                    ELSE "
						+ "                                                    sspe.vl_estornopagamento "
						+ "                                                    END ) "
						+ "                                                    ELSE 0.0 "
						+ "                                                  END ))   AS "
						+ "                                           vl_estornopagamento_no_mes "
						+ "                                    FROM   tce.pagamentoestorno sspe "
						+ "                                    WHERE  sspe.dt_mesreferencia <= " + mes + " AND sspe.dt_anoreferencia = "+ano+" GROUP  BY sspe.id_empenho) AS spe "
						+ "                           ON ssse.id_empenhos = spe.id_empenho "
						+ "                  WHERE  ssse.dt_mesreferencia <= " + mes + " AND ssse.dt_anoreferencia = "+ano+" GROUP  BY ssse.id_dotacao) em "
						+ "         ON em.id_dotacao = d.id_dotacao";
	}
}
