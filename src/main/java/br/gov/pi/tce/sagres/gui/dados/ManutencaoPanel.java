package br.gov.pi.tce.sagres.gui.dados;

/**
 * Nome da categoria de log do tratamento de dados (RetornoCompetenciaDialog).
 */
public class ManutencaoPanel {
}
