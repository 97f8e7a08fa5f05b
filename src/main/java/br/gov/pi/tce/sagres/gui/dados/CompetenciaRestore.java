/*
 * Gives the return of competência a single entry point for its safety copy, which delegates to
 * BackupDialog.executarBackup.
 */
package br.gov.pi.tce.sagres.gui.dados;

import br.gov.pi.tce.sagres.gui.LoginFrame;

/**
 * Backup taken before the return of competência (RetornoCompetenciaDialog).
 */
public class CompetenciaRestore {

    /**
     * With the embedded database, copies the UG database to &lt;codigoUG&gt;/Backup, like the Backup screen.
     * A server database is left to the DBA, as MainFrame says.
     */
    public static void execute() throws Exception {
        if (LoginFrame.configDB.isBancoEmbutido()) {
            // Any failure propagates to the caller, and the returned folder is discarded.
            BackupDialog.executarBackup();
        }
    }
}
