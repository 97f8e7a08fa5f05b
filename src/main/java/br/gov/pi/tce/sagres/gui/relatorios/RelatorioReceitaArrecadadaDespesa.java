/*
 * Lists, for one month, revenue collected per UG revenue code followed by committed expenditure
 * per dotação classification, both from one UNION ALL query handed to RelatorioBase; the static
 * instance refers to the report until fechar clears it.
 */
package br.gov.pi.tce.sagres.gui.relatorios;

import javax.swing.JFrame;

/**
 * Revenue collected (entries of type 1 less those of type 2, per UG revenue code) and
 * committed expenditure (empenhos per dotação classification) in the period.
 */
public class RelatorioReceitaArrecadadaDespesa extends RelatorioBase {

    public static RelatorioReceitaArrecadadaDespesa instance = null;
    /**
     * Four placeholders: year and month for the revenue part, then year and month again for the
     * expenditure part. Entries whose tipo number is 2 are subtracted and all others added, so
     * 1000 launched plus 150 of type 2 gives 850. ORDER BY 1 DESC puts the 'Receita arrecadada'
     * rows before the 'Despesa empenhada' rows, and the code orders the rows within each part.
     */
    private static final String SQL = ""
            + "SELECT 'Receita arrecadada' AS TIPO, rel.NU_RECORCAMENTARIAUG AS CODIGO, rel.DE_RECEITAORCUG AS DESCRICAO, SUM(CASE WHEN t.NU_TIPORECEITALANCADA = 2 THEN -r.VL_LANCAMENTOORC ELSE r.VL_LANCAMENTOORC END) AS VALOR "
            + "FROM TCE.RECEITAORCAMENTARIA r "
            + "INNER JOIN TCE.RELACIONAMENTORECEITAORCAMENTARIA rel ON rel.ID_RELRECEITAORCAMENTARIA = r.ID_RELRECEITAORCAMENTARIA "
            + "INNER JOIN TCE.TIPO_RECEITA_LANCADA t ON t.ID_TIPORECEITALANCADA = r.ID_TIPORECEITALANCADA "
            + "WHERE r.DT_ANOREFERENCIA = ? AND r.DT_MESREFERENCIA = ? "
            + "GROUP BY rel.NU_RECORCAMENTARIAUG, rel.DE_RECEITAORCUG "
            + "UNION ALL SELECT 'Despesa empenhada' AS TIPO, d.NU_CLASSIFICACAO AS CODIGO, el.DE_ELEMENTO AS DESCRICAO, SUM(e.VL_EMPENHO) AS VALOR "
            + "FROM TCE.EMPENHO e "
            + "INNER JOIN TCE.DOTACAO d ON d.ID_DOTACAO = e.ID_DOTACAO "
            + "INNER JOIN TCE.CODIGO_ELEMENTODESPESA el ON el.ID_CODELEMENTODESPESA = d.ID_CODELEMENTODESPESA "
            + "WHERE e.DT_ANOREFERENCIA = ? AND e.DT_MESREFERENCIA = ? "
            + "GROUP BY d.NU_CLASSIFICACAO, el.DE_ELEMENTO "
            + "ORDER BY 1 DESC, 2";

    public RelatorioReceitaArrecadadaDespesa(JFrame frame) {
        super(frame, "relReceitaArrecadadaDespesa", null, SQL, null, null, null, false);
        instance = this;
    }

    @Override
    protected void fechar() {
        instance = null;
    }
}
