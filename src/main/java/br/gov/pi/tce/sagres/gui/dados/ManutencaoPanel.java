package br.gov.pi.tce.sagres.gui.dados;

/**
 * Log category name of the data handling (RetornoCompetenciaDialog).
 */
public class ManutencaoPanel {
}
