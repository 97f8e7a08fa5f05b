/*
 * Analytical accounting statement built from one fixed query that joins the monthly analytic
 * balances with the chart of accounts, handed to RelatorioBase under the key
 * relDemonstrativoAnalitico. The static instance refers to the report from construction until
 * fechar clears it.
 */
package br.gov.pi.tce.sagres.gui.relatorios;

import javax.swing.JFrame;

/** Demonstrativo analítico: debit, credit and accounting balance of each account in the period. */
public class RelatorioDemonstrativoAnalitico extends RelatorioBase {

    public static RelatorioDemonstrativoAnalitico instance = null;
    /**
     * Placeholders are year, then month; rows come sorted by account number.
     */
    private static final String SQL = ""
            + "SELECT e.NU_CONTACONTABIL AS CONTA, e.DE_CONTACONTABIL AS DESCRICAO, s.VL_DEBITO AS DEBITO, s.VL_CREDITO AS CREDITO, s.VL_SALDO AS SALDO "
            + "FROM TCE.SALDOCONTABILANALITICO s "
            + "INNER JOIN TCE.ELENCOCONTA e ON e.ID_ELENCOCONTAS = s.ID_ELENCOCONTAS "
            + "WHERE s.DT_ANOREFERENCIA = ? AND s.DT_MESREFERENCIA = ? "
            + "ORDER BY e.NU_CONTACONTABIL";

    public RelatorioDemonstrativoAnalitico(JFrame frame) {
        super(frame, "relDemonstrativoAnalitico", null, SQL, null, null, null, false);
        instance = this;
    }

    @Override
    protected void fechar() {
        instance = null;
    }
}
