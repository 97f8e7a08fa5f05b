/*
 * Financial statement listing each bank account's monthly balance, from one fixed query handed to
 * RelatorioBase under the key relDemonstrativoFinanceiro; the static instance refers to the report
 * from construction until fechar clears it.
 */
package br.gov.pi.tce.sagres.gui.relatorios;

import javax.swing.JFrame;

/** Demonstrativo financeiro: monthly balance of each bank account in the period. */
public class RelatorioFinanceiro extends RelatorioBase {

    public static RelatorioFinanceiro instance = null;
    /**
     * Placeholders are year, then month; ordering by bank, agency and account keeps each bank's
     * accounts together.
     */
    private static final String SQL = ""
            + "SELECT b.NU_BANCO AS BANCO, c.NU_AGENCIA AS AGENCIA, c.NU_CONTA AS CONTA, c.DE_CONTA AS DESCRICAO, s.VL_SALDO AS SALDO "
            + "FROM TCE.SALDOMENSAL s "
            + "INNER JOIN TCE.CADASTROCONTA c ON c.ID_CADASTROCONTAS = s.ID_CADASTROCONTAS "
            + "INNER JOIN TCE.CODIGO_BANCO b ON b.ID_BANCO = c.ID_BANCO "
            + "WHERE s.DT_ANOREFERENCIA = ? AND s.DT_MESREFERENCIA = ? "
            + "ORDER BY b.NU_BANCO, c.NU_AGENCIA, c.NU_CONTA";

    public RelatorioFinanceiro(JFrame frame) {
        super(frame, "relDemonstrativoFinanceiro", null, SQL, null, null, null, false);
        instance = this;
    }

    @Override
    protected void fechar() {
        instance = null;
    }
}
