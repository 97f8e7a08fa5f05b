/*
 * Builds the SQL text of two revenue reports over the tce budget revenue tables, for a month and
 * year passed in as strings. Each public builder first runs both strings through asNumber, which
 * parses them as int and writes them back in plain decimal form, then splices those literals into
 * a fixed query with StringBuilder. buildRevenueByMonthSql works per revenue code and managing
 * unit and nets type 2 totals against type 1 totals. buildRevenueSummarySql works per two-digit
 * code prefix and pairs one month's total with the running total of the year up to that month. No
 * state is kept, and each call returns a fresh string that the caller runs.
 */
package br.gov.pi.tce.sagres.sql;

/**
 * Declared final, and each method declared here is static, so the builders are called through the
 * class name and nothing is shared between calls. Neither builder calls the other. asNumber is the
 * only code they have in common, so a change to how it parses or formats its input affects both
 * queries at once.
 */
public final class RevenueQueries 
        extends ReportQueries {

    /**
     * Returns one row per code, unit and relationship period that has type 1 entries, with the
     * columns DE_UGESTORA, DT_MESREFERENCIA, DT_ANOREFERENCIA, prefixo, subItemDesc, descricao,
     * codigo and valor, sorted by codigo. The reported month and year come from the relationship
     * row, while the filter tests the entry's own DT_MESREFERENCIA and DT_ANOREFERENCIA. The where
     * clause compares trl.NU_TIPORECEITALANCADA, so rows whose type join found nothing are
     * dropped, and a relationship without entries yields no row. A code with only type 2 entries
     * also yields no row, since noMes drives the outer left join.
     */
    public static final String buildRevenueByMonthSql(final String mes,
            final String ano) {
        // The year is parsed before the month, so when both are malformed the
        // NumberFormatException reports the year string, and no SQL is built at all. The two
        // parameters are checked only for being integers, not for range or order. A month of 13, a
        // negative year or a swapped pair all parse without error and are written into both
        // subqueries as they are.
        final String anoValor = asNumber(ano);
        // Each literal is inserted twice, once in the type 1 subquery noMes and once in the type 2
        // subquery noMesEstorno, so both sides filter on the same period. Changing one filter
        // without the other would subtract type 2 totals taken from a different period than the
        // type 1 totals they are netted against. Example: mes " 07" becomes 7, which gives
        // DT_MESREFERENCIA = 7 in both subqueries.
        final String mesValor = asNumber(mes);
        // Outer select: valor is noMes.valorNoMes minus noMesEstorno.valorEstornoNoMes, with a
        // missing side counted as 0.00. Example: 1500.00 of type 1 and 200.00 of type 2 give
        // 1300.00. With no type 2 rows for the code the left join leaves nulls, and the result is
        // 1500.00 - 0.00. The join matches on codigo and unit, and noMesEstorno is grouped by unit
        // but not by month. So every noMes row of a unit that shares a code has that unit's type 2
        // total taken off it. The descricao label comes from the first two digits of NU_RECEITAORCTCE. A prefix
        // that is not listed, e.g. '18', gives a null label but the row is still returned. The "or
        // ... is null" branches keep entries whose year or month is empty in addition to the
        // requested period.
        return new StringBuilder().
                append("select noMes.ug_des as DE_UGESTORA, noMes.mes as DT_MESREFERENCIA, noMes.ano as DT_ANOREFERENCIA, noMes.prefixoNoMes as prefixo, noMes.subItem as subItemDesc, noMes.descricaoNoMes as descricao, noMes.codigo as codigo, ").
                append("(case when noMes.valorNoMes is null then 0.00 else noMes.valorNoMes end)").
                append("-(case when noMesEstorno.valorEstornoNoMes is null then 0.00 else noMesEstorno.valorEstornoNoMes end) ").
                append("as valor from (")
                .append("select SUBSTRING(cro.NU_RECEITAORCTCE,1,2) as prefixoNoMes, cro.DE_RECEITAORCTCE as subItem,cro.NU_RECEITAORCTCE as codigo, ug.DE_UGESTORA as ug_des, relRecOrc.DT_MESREFERENCIA as mes, relRecOrc.DT_ANOREFERENCIA as ano, ")
                .append("(case when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '10' or SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '11' then 'Receita Tributária' when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '12' then 'Receita de Contribuições' when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '13' then 'Receita Patrimonial' ")
                .append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '14' then 'Receita Agropecuária'when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '15' then 'Receita Industrial' when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '16' then 'Receita de Serviços' when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '17' then 'Transferências Correntes' ")
                .append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '19' then 'Outras Receitas Correntes' when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '20' or SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '21' then 'Receitas de Capital' when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '22' then 'Alienação de Bens' ")
                .append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '23' then 'Amortização de Empréstimos' when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '24' then 'Transferências de Capital' when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '25' then 'Outras Receitas de Capital' ")
                .append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '70' or SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '71' then 'Receita Correntes' when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '72' then 'Receita de Contribuições' when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '73' then 'Receita Patrimonial' ")
                .append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '74' then 'Receita Agropecuária' when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '75' then 'Receita Industrial' when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '76' then 'Receita de Serviços' when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '77' then 'Transferências Correntes' ")
                .append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '79' then 'Outras Receitas Correntes' when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '80' or SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '81' then 'Receitas de Capital' when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '82' then 'Alienação de Bens' ")
                .append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '83' then 'Amortização de Empréstimos' when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '84' then 'Transferências de Capital' when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '85' then 'Outras Receitas de Capital' ")
                .append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '90' or SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '91' then 'Dedução de Receitas' when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '92' then 'Dedução de Receitas de Capital' ")
                .append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '97' then 'Dedução de Receitas Correntes' when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '98' then 'Dedução de Receitas de Capital' end) as descricaoNoMes, ")
                .append("(case when sum(recOrcamentaria.VL_LANCAMENTOORC) is null then 0.00 else sum(recOrcamentaria.VL_LANCAMENTOORC)end) valorNoMes from tce.RELACIONAMENTORECEITAORCAMENTARIA relRecOrc ")
                .append("left join tce.RECEITAORCAMENTARIA recOrcamentaria on recOrcamentaria.ID_RELRECEITAORCAMENTARIA = relRecOrc.ID_RELRECEITAORCAMENTARIA ")
                .append("left join tce.CODIGO_RECEITAORCAMENTARIA cro on cro.ID_CODRECORCAMENTARIA = relRecOrc.ID_CODRECORCAMENTARIA ")
                .append("left join tce.TIPO_RECEITA_LANCADA trl on recOrcamentaria.ID_TIPORECEITALANCADA = trl.ID_TIPORECEITALANCADA ")
                .append("left join tce.UGESTORA ug on ug.ID_UGESTORA = relRecOrc.ID_UGESTORA ")
                .append("where (trl.NU_TIPORECEITALANCADA = 1) and ")
                .append("(recOrcamentaria.DT_ANOREFERENCIA = ").append(anoValor)
                .append(" or recOrcamentaria.DT_ANOREFERENCIA is null) and ")
                .append("(recOrcamentaria.DT_MESREFERENCIA = ").append(mesValor)
                .append(" or recOrcamentaria.DT_MESREFERENCIA is null) ")
                .append("group by SUBSTRING(cro.NU_RECEITAORCTCE,1,2), (case when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '10' or SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '11' then 'Receitas Tributárias' ")
                .append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '12' then 'Receita de Contribuições' when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '13' then 'Receita Patrimonial' when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '14' then 'Receita Agropecuária'")
                .append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '15' then 'Receita Industrial' when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '16' then 'Receita de Serviços' when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '17' then 'Transferências Correntes' ")
                .append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '19' then 'Outras Receitas Correntes' when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '20' or SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '21' then 'Receitas de Capital' when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '22' then 'Alienação de Bens' ")
                .append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '23' then 'Amortização de Empréstimos' when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '24' then 'Transferências de Capital' when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '25' then 'Outras Receitas de Capital' ")
                .append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '70' or SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '71' then 'Receita Correntes' when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '72' then 'Receita de Contribuições' when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '73' then 'Receita Patrimonial' ")
                .append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '74' then 'Receita Agropecuária' when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '75' then 'Receita Industrial' when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '76' then 'Receita de Serviços' when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '77' then 'Transferências Correntes' ")
                .append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '79' then 'Outras Receitas Correntes' when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '80' or SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '81' then 'Receitas de Capital' when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '82' then 'Alienação de Bens' ")
                .append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '83' then 'Amortização de Empréstimos' when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '84' then 'Transferências de Capital' when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '85' then 'Outras Receitas de Capital' ")
                .append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '90' or SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '91' then 'Dedução de Receitas' when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '92' then 'Dedução de Receitas de Capital' ")
                .append("when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '97' then 'Dedução de Receitas Correntes' when SUBSTRING(cro.NU_RECEITAORCTCE,1,2) = '98' then 'Dedução de Receitas de Capital' end), ")
                .append("cro.DE_RECEITAORCTCE, cro.NU_RECEITAORCTCE, ug.DE_UGESTORA,relRecOrc.DT_MESREFERENCIA, relRecOrc.DT_ANOREFERENCIA) noMes ")
                
                .append("left join (select SUBSTRING(cro.NU_RECEITAORCTCE,1,2) as prefixoEstornoNoMes,cro.DE_RECEITAORCTCE as descricao,cro.NU_RECEITAORCTCE as codigo,ug.DE_UGESTORA as ug_des,(case when sum(recOrcamentaria.VL_LANCAMENTOORC) is null then 0.00 else sum(recOrcamentaria.VL_LANCAMENTOORC)end) valorEstornoNoMes ")
                .append("from tce.RELACIONAMENTORECEITAORCAMENTARIA relRecOrc ")
                .append("left join tce.RECEITAORCAMENTARIA recOrcamentaria ")
                .append("on recOrcamentaria.ID_RELRECEITAORCAMENTARIA = relRecOrc.ID_RELRECEITAORCAMENTARIA ")
                .append("left join tce.CODIGO_RECEITAORCAMENTARIA cro on cro.ID_CODRECORCAMENTARIA = relRecOrc.ID_CODRECORCAMENTARIA ")
                .append("left join tce.TIPO_RECEITA_LANCADA trl on recOrcamentaria.ID_TIPORECEITALANCADA = trl.ID_TIPORECEITALANCADA ")
                .append("left join tce.UGESTORA ug on ug.ID_UGESTORA = relRecOrc.ID_UGESTORA ")
                .append("where (trl.NU_TIPORECEITALANCADA = 2) and ")
                .append("(recOrcamentaria.DT_ANOREFERENCIA = ")
                .append(anoValor)
                .append(" or recOrcamentaria.DT_ANOREFERENCIA is null) and ")
                .append("(recOrcamentaria.DT_MESREFERENCIA = ")
                .append(mesValor)
                .append(" or recOrcamentaria.DT_MESREFERENCIA is null) ")
                .append("group by SUBSTRING(cro.NU_RECEITAORCTCE,1,2), ")
                .append("cro.DE_RECEITAORCTCE, cro.NU_RECEITAORCTCE, ug.DE_UGESTORA) noMesEstorno ")
                .append("on(noMesEstorno.codigo = noMes.codigo and noMesEstorno.ug_des = noMes.ug_des) ")
                .append("order by noMes.codigo")
                .toString();
    }
    
    /**
     * Turns a numeric string into the canonical decimal text of an int, which is what both
     * builders splice into the SQL. Leading and trailing whitespace is trimmed, then
     * Integer.parseInt reads an optional sign and digits, and the result is written back without
     * leading zeros or a plus sign. Examples: " 007 " gives "7", "+5" gives "5", and "-1" stays
     * "-1". An empty or blank string, a decimal such as "3.0", inner spaces, letters or a value
     * outside the int range throw NumberFormatException, which reaches the caller before any query
     * text exists.
     */
    private static String asNumber(final String value) {
        // Null is passed through rather than parsed, because trim would throw NullPointerException
        // on it. The builders then append the null. StringBuilder.append and string concatenation
        // both write the four letters null, so the filter reads, for example, DT_ANOREFERENCIA =
        // null. Under SQL comparison rules that test never holds, so in the monthly query only the
        // "or ... is null" branch can match for that field, and in the summary query no entry
        // matches it.
        if (value == null) {
            return null;
        }
        // Printing the parsed int, rather than returning the trimmed input, limits the spliced
        // text to an optional minus sign followed by digits. It also normalises equal values such
        // as "08" and "8" to the same literal, so the resulting query text does not depend on how
        // the caller padded the number.
        return String.valueOf(Integer.parseInt(value.trim()));
    }

    // Year and month come from the parameters and are reduced to integer literals before use.
    public static final String buildRevenueSummarySql(final String mes, final String ano) {
        // Both literals feed two subqueries. noMes keeps entries whose DT_MESREFERENCIA equals the
        // month, and ateMes keeps those whose month is less than or equal to it, each within the
        // same year. Example: prefix '11' has 100.00 in month 1 and 250.00 in month 3. Asked for
        // month 3, valorNoMes is 250.00 and valorAteMes is 350.00. Asked for month 2, the prefix
        // has no entry that month, so noMes has no row for it, and the left join from noMes leaves
        // its 100.00 running total out of the output.
        final String anoValor = asNumber(ano);
        // Grouping by the case label as well as by the prefix splits no group, because the label
        // depends only on the prefix. ateMes groups by the label without selecting it, so each of
        // its rows still holds exactly one prefix. As a result, the join on prefixoNoMes =
        // prefixoAteMes matches at most one ateMes row per noMes row. Here the prefix is cut from
        // relRecOrc.NU_RECORCAMENTARIAUG, not from the code table that the monthly query reads.
        final String mesValor = asNumber(mes);
    // Pairs each two-digit prefix of NU_RECORCAMENTARIAUG with two sums. noMes sums that single
    // month, and ateMes sums every month up to and including it, joined on the prefix. The inner
    // joins mean that only prefixes with at least one entry produce a row. A prefix missing from
    // the case list still gets a row, with a null descricaoNoMes. select * returns both prefix
    // columns, prefixoNoMes and prefixoAteMes. Unlike the monthly query, the sums carry no 0.00
    // fallback, so a prefix whose entries all have null values yields a null total.
    return new StringBuilder().
            append("select * from (").append("select substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) as prefixoNoMes, ")
            .append("(case when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '11' then 'Receita Tributária' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '12' then 'Receita de Contribuições' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '13' then 'Receita Patrimonial' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '14' then 'Receita Agropecuária'")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '15' then 'Receita Industrial' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '16' then 'Receita de Serviços' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '17' then 'Transferências Correntes' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '19' then 'Outras Receitas Correntes' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '21' then 'Operações de Crédito' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '22' then 'Alienação de Bens' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '23' then 'Amortização de Empréstimos' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '24' then 'Transferências de Capital' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '25' then 'Outras Receitas de Capital' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '71' then 'Receita Tributária' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '72' then 'Receita de Contribuições' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '73' then 'Receita Patrimonial' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '74' then 'Receita Agropecuária' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '75' then 'Receita Industrial' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '76' then 'Receita de Serviços' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '77' then 'Transferências Correntes' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '79' then 'Outras Receitas Correntes' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '91' then 'Dedução de Receitas Correntes' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '92' then 'Dedução de Receitas de Capital' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '97' then 'Dedução de Receitas Correntes' end) as descricaoNoMes, ")
            .append("sum(recOrcamentaria.VL_LANCAMENTOORC) valorNoMes ")
            .append("from tce.RECEITAORCAMENTARIA recOrcamentaria ")
            .append("inner join tce.RELACIONAMENTORECEITAORCAMENTARIA relRecOrc on recOrcamentaria.ID_RELRECEITAORCAMENTARIA = relRecOrc.ID_RELRECEITAORCAMENTARIA ")
            .append("where recOrcamentaria.DT_ANOREFERENCIA = " + anoValor + " and recOrcamentaria.DT_MESREFERENCIA = " + mesValor + " ")
            .append("group by substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2), ")
            .append("(case when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '11' then 'Receita Tributária' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '12' then 'Receita de Contribuições' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '13' then 'Receita Patrimonial' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '14' then 'Receita Agropecuária'")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '15' then 'Receita Industrial' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '16' then 'Receita de Serviços' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '17' then 'Transferências Correntes' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '19' then 'Outras Receitas Correntes' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '21' then 'Operações de Crédito' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '22' then 'Alienação de Bens' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '23' then 'Amortização de Empréstimos' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '24' then 'Transferências de Capital' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '25' then 'Outras Receitas de Capital' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '71' then 'Receita Tributária' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '72' then 'Receita de Contribuições' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '73' then 'Receita Patrimonial' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '74' then 'Receita Agropecuária' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '75' then 'Receita Industrial' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '76' then 'Receita de Serviços' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '77' then 'Transferências Correntes' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '79' then 'Outras Receitas Correntes' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '91' then 'Dedução de Receitas Correntes' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '92' then 'Dedução de Receitas de Capital' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '97' then 'Dedução de Receitas Correntes' end))").append(" as noMes ")
                
            .append("left join ")
            .append("(select substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) as prefixoAteMes, sum(recOrcamentaria.VL_LANCAMENTOORC) valorAteMes ")
            .append("from tce.RECEITAORCAMENTARIA recOrcamentaria ")
            .append("inner join tce.RELACIONAMENTORECEITAORCAMENTARIA relRecOrc on recOrcamentaria.ID_RELRECEITAORCAMENTARIA = relRecOrc.ID_RELRECEITAORCAMENTARIA ")
            .append("where recOrcamentaria.DT_ANOREFERENCIA = " + anoValor + " and recOrcamentaria.DT_MESREFERENCIA <= " + mesValor)
            .append(" group by substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2), ")
            .append("(case when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '11' then 'Receita Tributária' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '12' then 'Receita de Contribuições' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '13' then 'Receita Patrimonial' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '14' then 'Receita Agropecuária'")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '15' then 'Receita Industrial' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '16' then 'Receita de Serviços' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '17' then 'Transferências Correntes' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '19' then 'Outras Receitas Correntes' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '21' then 'Operações de Crédito' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '22' then 'Alienação de Bens' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '23' then 'Amortização de Empréstimos' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '24' then 'Transferências de Capital' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '25' then 'Outras Receitas de Capital' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '71' then 'Receita Tributária' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '72' then 'Receita de Contribuições' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '73' then 'Receita Patrimonial' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '74' then 'Receita Agropecuária' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '75' then 'Receita Industrial' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '76' then 'Receita de Serviços' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '77' then 'Transferências Correntes' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '79' then 'Outras Receitas Correntes' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '91' then 'Dedução de Receitas Correntes' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '92' then 'Dedução de Receitas de Capital' ")
            .append("when substring(relRecOrc.NU_RECORCAMENTARIAUG,1,2) = '97' then 'Dedução de Receitas Correntes' end)) as ateMes ")
            .append("on prefixoNoMes = prefixoAteMes ")
            .append("order by prefixonomes").toString();
    
    }


}
