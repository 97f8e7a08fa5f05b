/*
 * Builds SQL text for two revenue reports over tables in the tce schema; the returned strings are
 * not run here. Each public method first reduces its month and year strings to integer literals
 * through numericLiteral, then splices those literals into one fixed query. The monthly query
 * works per revenue code and managing unit for one month: it subtracts the entries of launch type
 * 2 from the entries of launch type 1. The cumulative query works per two-character code prefix:
 * it pairs the total for the chosen month with the year's total up to and including that month.
 * Both queries label each prefix through a long CASE ladder that is repeated in GROUP BY.
 */
package br.gov.pi.tce.sagres.sql;

/**
 * The class is final and has only static methods and no fields, so no instance or shared state is
 * involved and the methods can be called in any order.
 */
public final class RevenueReportQueries extends ReportQueries {

	/**
	 * Returns one row per code, managing unit and relationship month and year, ordered by codigo.
	 * The columns are DE_UGESTORA, DT_MESREFERENCIA, DT_ANOREFERENCIA, prefixo, subItemDesc,
	 * descricao, codigo and valor. The label in descricao comes from the first two characters of
	 * NU_RECEITAORCTCE. A prefix outside the CASE ladder, such as '18', gives a null label, but
	 * its row is still returned.
	 */
	public static final String getMonthlyRevenueQuery(String mes, String ano){
		// This must run before the string is built. A null month becomes the keyword null, and a
		// comparison with null is never true in SQL, so the month filter then admits only entries
		// whose DT_MESREFERENCIA is null. An unparsable month throws here, before any SQL exists.
		mes = numericLiteral(mes);
		// The year gets the same treatment: an input of " 2023 " makes the filter read
		// DT_ANOREFERENCIA = 2023 or DT_ANOREFERENCIA is null.
		ano = numericLiteral(ano);
		// The subquery noMes sums VL_LANCAMENTOORC for launch type 1, and the left-joined
		// noMesEstorno sums type 2 for the same month and year; valor is their difference, with a
		// missing side counted as 0.00. For example, 1500.00 of type 1 and 200.00 of type 2 give
		// 1300.00, and with no type 2 row the result is 1500.00. Both type filters read a
		// TIPO_RECEITA_LANCADA column, so a relationship row without a typed entry yields no row.
		// The pairing uses code and unit only, so noMes rows that differ only in the
		// relationship's month all subtract the same type 2 total.
		return "select noMes.ug_des as DE_UGESTORA, noMes.mes as DT_MESREFERENCIA, noMes.ano as DT_ANOREFERENCIA, noMes.prefixoNoMes as prefixo, noMes.subItem as subItemDesc, "
				+ "noMes.descricaoNoMes as descricao, noMes.codigo as codigo, (case when noMes.valorNoMes is null then 0.00 else noMes.valorNoMes end)-(case when noMesEstorno.valorEstornoNoMes is null then 0.00 else noMesEstorno.valorEstornoNoMes end) as valor " +
				"from (select substr(cro.NU_RECEITAORCTCE,1,2) as prefixoNoMes, cro.DE_RECEITAORCTCE as subItem," +
				"cro.NU_RECEITAORCTCE as codigo, ug.DE_UGESTORA as ug_des, relRecOrc.DT_MESREFERENCIA as mes, relRecOrc.DT_ANOREFERENCIA as ano, " +
				"(case when substr(cro.NU_RECEITAORCTCE,1,2) = '10' or substr(cro.NU_RECEITAORCTCE,1,2) = '11' then 'Receita Tribut\u00e1ria' " +
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '12' then 'Receita de Contribui\u00e7\u00f5es' when substr(cro.NU_RECEITAORCTCE,1,2) = '13' then 'Receita Patrimonial' " +
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '14' then 'Receita Agropecu\u00e1ria'when substr(cro.NU_RECEITAORCTCE,1,2) = '15' then 'Receita Industrial' " +
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '16' then 'Receita de Servi\u00e7os' when substr(cro.NU_RECEITAORCTCE,1,2) = '17' then 'Transfer\u00eancias Correntes' " +
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '19' then 'Outras Receitas Correntes' " +
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '20' or substr(cro.NU_RECEITAORCTCE,1,2) = '21' then 'Receitas de Capital' " +
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '22' then 'Aliena\u00e7\u00e3o de Bens' when substr(cro.NU_RECEITAORCTCE,1,2) = '23' then 'Amortiza\u00e7\u00e3o de Empr\u00e9stimos' " +
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '24' then 'Transfer\u00eancias de Capital' when substr(cro.NU_RECEITAORCTCE,1,2) = '25' then 'Outras Receitas de Capital' " +
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '70' or substr(cro.NU_RECEITAORCTCE,1,2) = '71' then 'Receita Correntes' " +
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '72' then 'Receita de Contribui\u00e7\u00f5es' when substr(cro.NU_RECEITAORCTCE,1,2) = '73' then 'Receita Patrimonial' " +
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '74' then 'Receita Agropecu\u00e1ria' when substr(cro.NU_RECEITAORCTCE,1,2) = '75' then 'Receita Industrial' " +
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '76' then 'Receita de Servi\u00e7os' when substr(cro.NU_RECEITAORCTCE,1,2) = '77' then 'Transfer\u00eancias Correntes' " +
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '79' then 'Outras Receitas Correntes' when substr(cro.NU_RECEITAORCTCE,1,2) = '80' or substr(cro.NU_RECEITAORCTCE,1,2) = '81' then 'Receitas de Capital' " +
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '82' then 'Aliena\u00e7\u00e3o de Bens' when substr(cro.NU_RECEITAORCTCE,1,2) = '83' then 'Amortiza\u00e7\u00e3o de Empr\u00e9stimos' " +
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '84' then 'Transfer\u00eancias de Capital' when substr(cro.NU_RECEITAORCTCE,1,2) = '85' then 'Outras Receitas de Capital' " +
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '90' or substr(cro.NU_RECEITAORCTCE,1,2) = '91' then 'Dedu\u00e7\u00e3o de Receitas' " +
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '92' then 'Dedu\u00e7\u00e3o de Receitas de Capital' when substr(cro.NU_RECEITAORCTCE,1,2) = '97' then 'Dedu\u00e7\u00e3o de Receitas Correntes' " +
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '98' then 'Dedu\u00e7\u00e3o de Receitas de Capital' end) as descricaoNoMes, " +
				"(case when sum(recOrcamentaria.VL_LANCAMENTOORC) is null then 0.00 else sum(recOrcamentaria.VL_LANCAMENTOORC)end) valorNoMes " +
				"from tce.RELACIONAMENTORECEITAORCAMENTARIA relRecOrc " +
				"left join tce.RECEITAORCAMENTARIA recOrcamentaria on recOrcamentaria.ID_RELRECEITAORCAMENTARIA = relRecOrc.ID_RELRECEITAORCAMENTARIA " +
				"left join tce.CODIGO_RECEITAORCAMENTARIA cro on cro.ID_CODRECORCAMENTARIA = relRecOrc.ID_CODRECORCAMENTARIA " +
				"left join tce.TIPO_RECEITA_LANCADA trl on recOrcamentaria.ID_TIPORECEITALANCADA = trl.ID_TIPORECEITALANCADA " +
				"left join tce.UGESTORA ug on ug.ID_UGESTORA = relRecOrc.ID_UGESTORA " +
				"where (trl.NU_TIPORECEITALANCADA = 1) and (recOrcamentaria.DT_ANOREFERENCIA = " + ano + " or recOrcamentaria.DT_ANOREFERENCIA is null) " +
				"and (recOrcamentaria.DT_MESREFERENCIA = " + mes + " or recOrcamentaria.DT_MESREFERENCIA is null) " +
				"group by substr(cro.NU_RECEITAORCTCE,1,2), (case when substr(cro.NU_RECEITAORCTCE,1,2) = '10' or substr(cro.NU_RECEITAORCTCE,1,2) = '11' then 'Receitas Tribut\u00e1rias' " +
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '12' then 'Receita de Contribui\u00e7\u00f5es' when substr(cro.NU_RECEITAORCTCE,1,2) = '13' then 'Receita Patrimonial' when substr(cro.NU_RECEITAORCTCE,1,2) = '14' then 'Receita Agropecu\u00e1ria'" +
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '15' then 'Receita Industrial' when substr(cro.NU_RECEITAORCTCE,1,2) = '16' then 'Receita de Servi\u00e7os' when substr(cro.NU_RECEITAORCTCE,1,2) = '17' then 'Transfer\u00eancias Correntes' " +
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '19' then 'Outras Receitas Correntes' when substr(cro.NU_RECEITAORCTCE,1,2) = '20' or substr(cro.NU_RECEITAORCTCE,1,2) = '21' then 'Receitas de Capital' when substr(cro.NU_RECEITAORCTCE,1,2) = '22' then 'Aliena\u00e7\u00e3o de Bens' " +
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '23' then 'Amortiza\u00e7\u00e3o de Empr\u00e9stimos' when substr(cro.NU_RECEITAORCTCE,1,2) = '24' then 'Transfer\u00eancias de Capital' when substr(cro.NU_RECEITAORCTCE,1,2) = '25' then 'Outras Receitas de Capital' " +
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '70' or substr(cro.NU_RECEITAORCTCE,1,2) = '71' then 'Receita Correntes' when substr(cro.NU_RECEITAORCTCE,1,2) = '72' then 'Receita de Contribui\u00e7\u00f5es' when substr(cro.NU_RECEITAORCTCE,1,2) = '73' then 'Receita Patrimonial' " +
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '74' then 'Receita Agropecu\u00e1ria' when substr(cro.NU_RECEITAORCTCE,1,2) = '75' then 'Receita Industrial' when substr(cro.NU_RECEITAORCTCE,1,2) = '76' then 'Receita de Servi\u00e7os' when substr(cro.NU_RECEITAORCTCE,1,2) = '77' then 'Transfer\u00eancias Correntes' " +
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '79' then 'Outras Receitas Correntes' when substr(cro.NU_RECEITAORCTCE,1,2) = '80' or substr(cro.NU_RECEITAORCTCE,1,2) = '81' then 'Receitas de Capital' when substr(cro.NU_RECEITAORCTCE,1,2) = '82' then 'Aliena\u00e7\u00e3o de Bens' " +
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '83' then 'Amortiza\u00e7\u00e3o de Empr\u00e9stimos' when substr(cro.NU_RECEITAORCTCE,1,2) = '84' then 'Transfer\u00eancias de Capital' when substr(cro.NU_RECEITAORCTCE,1,2) = '85' then 'Outras Receitas de Capital' " +
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '90' or substr(cro.NU_RECEITAORCTCE,1,2) = '91' then 'Dedu\u00e7\u00e3o de Receitas' when substr(cro.NU_RECEITAORCTCE,1,2) = '92' then 'Dedu\u00e7\u00e3o de Receitas de Capital' " +
				"when substr(cro.NU_RECEITAORCTCE,1,2) = '97' then 'Dedu\u00e7\u00e3o de Receitas Correntes' when substr(cro.NU_RECEITAORCTCE,1,2) = '98' then 'Dedu\u00e7\u00e3o de Receitas de Capital' end), " +
				"cro.DE_RECEITAORCTCE, cro.NU_RECEITAORCTCE, ug.DE_UGESTORA," +
				"relRecOrc.DT_MESREFERENCIA, relRecOrc.DT_ANOREFERENCIA) noMes " +
				"left join " +
				"(select substr(cro.NU_RECEITAORCTCE,1,2) as prefixoEstornoNoMes,cro.DE_RECEITAORCTCE as descricao, ug.DE_UGESTORA as ug_des," +
				"cro.NU_RECEITAORCTCE as codigo,(case when sum(recOrcamentaria.VL_LANCAMENTOORC) is null then 0.00 else sum(recOrcamentaria.VL_LANCAMENTOORC)end) valorEstornoNoMes " +
				"from tce.RELACIONAMENTORECEITAORCAMENTARIA relRecOrc " +
				"left join tce.RECEITAORCAMENTARIA recOrcamentaria on recOrcamentaria.ID_RELRECEITAORCAMENTARIA = relRecOrc.ID_RELRECEITAORCAMENTARIA " +
				"left join tce.CODIGO_RECEITAORCAMENTARIA cro on cro.ID_CODRECORCAMENTARIA = relRecOrc.ID_CODRECORCAMENTARIA " +
				"left join tce.TIPO_RECEITA_LANCADA trl on recOrcamentaria.ID_TIPORECEITALANCADA = trl.ID_TIPORECEITALANCADA " +
				"left join tce.UGESTORA ug on ug.ID_UGESTORA = relRecOrc.ID_UGESTORA " +
				"where (trl.NU_TIPORECEITALANCADA = 2) and (recOrcamentaria.DT_ANOREFERENCIA = " + ano + " or recOrcamentaria.DT_ANOREFERENCIA is null) " +
				"and (recOrcamentaria.DT_MESREFERENCIA = " + mes + " or recOrcamentaria.DT_MESREFERENCIA is null) " +
				"group by substr(cro.NU_RECEITAORCTCE,1,2), cro.DE_RECEITAORCTCE, cro.NU_RECEITAORCTCE, ug.DE_UGESTORA) noMesEstorno " +
				"on(noMesEstorno.codigo = noMes.codigo and noMesEstorno.ug_des = noMes.ug_des) " +
				"order by noMes.codigo";
	}

	/**
	 * Turns a month or year string into text that can be spliced into SQL. The trimmed value is
	 * parsed as a long and printed back, so only digits with an optional minus sign reach the
	 * query. For example, "+5" becomes 5 and "-1" stays -1. An empty, non-numeric or out-of-range
	 * value throws NumberFormatException, so no query string is produced.
	 */
	private static String numericLiteral(String value) {
		// A null input is not an error: it maps to a literal, so the query still builds, and how
		// it then filters depends on each query's comparisons.
		if (value == null) {
			// The keyword is returned unquoted, so the query text reads, for example,
			// DT_MESREFERENCIA = null, which no row satisfies.
			return "null";
		}
		// Trimming comes first because parseLong rejects surrounding whitespace. String.valueOf
		// then drops leading zeros, so " 03 " is spliced as 3.
		return String.valueOf(Long.parseLong(value.trim()));
	}

	// Year and month come from the parameters and are reduced to integer literals before use.
	public static final String getCumulativeRevenueQuery(String mes,
			String ano) {
		// Unlike the monthly query, a null month or year here yields no rows at all. Both filters
		// compare only with = or <= against the literal and never test for null.
		mes = numericLiteral(mes);
		// One year literal bounds both subqueries, so the running total never crosses into another
		// year. With ano 2023, only entries whose DT_ANOREFERENCIA is 2023 are summed.
		ano = numericLiteral(ano);
		// The subquery noMes sums VL_LANCAMENTOORC per two-character prefix of
		// NU_RECORCAMENTARIAUG for exactly the chosen month; ateMes sums every month up to and
		// including it, and the two are joined on the prefix. For example, with mes 3 and a prefix
		// holding 50, 70 and 100 in months 1, 2 and 3, valorNoMes is 100 and valorAteMes is 220.
		// The outer join starts from noMes, so a prefix with earlier entries but none in the
		// chosen month is absent. Entries of every launch type are summed, and select * returns
		// prefixoNoMes, descricaoNoMes, valorNoMes, prefixoAteMes and valorAteMes.
		return "select * from (select substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) as prefixoNoMes, (case when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '11' then 'Receita Tribut\u00e1ria' "
				+ "when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '12' then 'Receita de Contribui\u00e7\u00f5es' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '13' then 'Receita Patrimonial' "
				+ "when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '14' then 'Receita Agropecu\u00e1ria'when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '15' then 'Receita Industrial' "
				+ "when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '16' then 'Receita de Servi\u00e7os' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '17' then 'Transfer\u00eancias Correntes' "
				+ "when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '19' then 'Outras Receitas Correntes' "
				+ "when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '21' then 'Opera\u00e7\u00f5es de Cr\u00e9dito' "
				+ "when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '22' then 'Aliena\u00e7\u00e3o de Bens' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '23' "
				+ "then 'Amortiza\u00e7\u00e3o de Empr\u00e9stimos' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '24' then 'Transfer\u00eancias de Capital'"
				+ " when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '25' then 'Outras Receitas de Capital' "
				+ "when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '71' then 'Receita Tribut\u00e1ria' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '72' then 'Receita de Contribui\u00e7\u00f5es' "
				+ "when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '73' then 'Receita Patrimonial' "
				+ "when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '74' then 'Receita Agropecu\u00e1ria' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '75' "
				+ "then 'Receita Industrial' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '76' then 'Receita de Servi\u00e7os' "
				+ "when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '77' then 'Transfer\u00eancias Correntes' "
				+ "when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '79' then 'Outras Receitas Correntes' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '91' then 'Dedu\u00e7\u00e3o de Receitas Correntes' "
				+ "when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '92' then 'Dedu\u00e7\u00e3o de Receitas de Capital' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '97' then 'Dedu\u00e7\u00e3o de Receitas Correntes' end) as descricaoNoMes, "
				+ "sum(recOrcamentaria.VL_LANCAMENTOORC) valorNoMes "
				+ "from tce.RECEITAORCAMENTARIA recOrcamentaria "
				+ "inner join tce.RELACIONAMENTORECEITAORCAMENTARIA relRecOrc on recOrcamentaria.ID_RELRECEITAORCAMENTARIA = relRecOrc.ID_RELRECEITAORCAMENTARIA "
				+ "where recOrcamentaria.DT_ANOREFERENCIA = " + ano + " and recOrcamentaria.DT_MESREFERENCIA = " + mes + " "
				+ "group by substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2), (case when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '11' then 'Receita Tribut\u00e1ria' "
				+ "when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '12' then 'Receita de Contribui\u00e7\u00f5es' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '13' then 'Receita Patrimonial' "
				+ "when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '14' then 'Receita Agropecu\u00e1ria'when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '15' then 'Receita Industrial' "
				+ "when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '16' then 'Receita de Servi\u00e7os' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '17' then 'Transfer\u00eancias Correntes' "
				+ "when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '19' then 'Outras Receitas Correntes' "
				+ "when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '21' then 'Opera\u00e7\u00f5es de Cr\u00e9dito' "
				+ "when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '22' then 'Aliena\u00e7\u00e3o de Bens' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '23' "
				+ "then 'Amortiza\u00e7\u00e3o de Empr\u00e9stimos' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '24' then 'Transfer\u00eancias de Capital'"
				+ " when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '25' then 'Outras Receitas de Capital' "
				+ "when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '71' then 'Receita Tribut\u00e1ria' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '72' then 'Receita de Contribui\u00e7\u00f5es' "
				+ "when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '73' then 'Receita Patrimonial' "
				+ "when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '74' then 'Receita Agropecu\u00e1ria' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '75' "
				+ "then 'Receita Industrial' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '76' then 'Receita de Servi\u00e7os' "
				+ "when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '77' then 'Transfer\u00eancias Correntes' "
				+ "when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '79' then 'Outras Receitas Correntes' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '91' then 'Dedu\u00e7\u00e3o de Receitas Correntes' "
				+ "when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '92' then 'Dedu\u00e7\u00e3o de Receitas de Capital' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '97' then 'Dedu\u00e7\u00e3o de Receitas Correntes' end)) as noMes "
				+ "left join "
				+ "(select substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) as prefixoAteMes, "
				+ "sum(recOrcamentaria.VL_LANCAMENTOORC) valorAteMes "
				+ "from tce.RECEITAORCAMENTARIA recOrcamentaria "
				+ "inner join tce.RELACIONAMENTORECEITAORCAMENTARIA relRecOrc on recOrcamentaria.ID_RELRECEITAORCAMENTARIA = relRecOrc.ID_RELRECEITAORCAMENTARIA "
				+ "where recOrcamentaria.DT_ANOREFERENCIA = " + ano + " and recOrcamentaria.DT_MESREFERENCIA <= " + mes + " "
				+ "group by substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2), (case when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '11' then 'Receita Tribut\u00e1ria' "
				+ "when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '12' then 'Receita de Contribui\u00e7\u00f5es' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '13' then 'Receita Patrimonial' "
				+ "when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '14' then 'Receita Agropecu\u00e1ria'when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '15' then 'Receita Industrial' "
				+ "when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '16' then 'Receita de Servi\u00e7os' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '17' then 'Transfer\u00eancias Correntes' "
				+ "when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '19' then 'Outras Receitas Correntes' "
				+ "when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '21' then 'Opera\u00e7\u00f5es de Cr\u00e9dito' "
				+ "when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '22' then 'Aliena\u00e7\u00e3o de Bens' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '23' "
				+ "then 'Amortiza\u00e7\u00e3o de Empr\u00e9stimos' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '24' then 'Transfer\u00eancias de Capital'"
				+ " when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '25' then 'Outras Receitas de Capital' "
				+ "when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '71' then 'Receita Tribut\u00e1ria' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '72' then 'Receita de Contribui\u00e7\u00f5es' "
				+ "when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '73' then 'Receita Patrimonial' "
				+ "when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '74' then 'Receita Agropecu\u00e1ria' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '75' "
				+ "then 'Receita Industrial' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '76' then 'Receita de Servi\u00e7os' "
				+ "when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '77' then 'Transfer\u00eancias Correntes' "
				+ "when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '79' then 'Outras Receitas Correntes' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '91' then 'Dedu\u00e7\u00e3o de Receitas Correntes' "
				+ "when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '92' then 'Dedu\u00e7\u00e3o de Receitas de Capital' when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '97' then 'Dedu\u00e7\u00e3o de Receitas Correntes' end)) as ateMes "
				+ "on prefixoNoMes = prefixoAteMes "
				+ "order by prefixonomes";
	}

}
