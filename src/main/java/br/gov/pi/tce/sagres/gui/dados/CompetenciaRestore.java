package br.gov.pi.tce.sagres.gui.dados;

import br.gov.pi.tce.sagres.gui.LoginFrame;

/**
 * Backup tomado antes do retorno de competência (RetornoCompetenciaDialog).
 */
public class CompetenciaRestore {

    /**
     * Com o banco embutido, copia o banco da UG para &lt;codigoUG&gt;/Backup, como a tela de Backup.
     * O banco em servidor fica a cargo do DBA, como informa MainFrame.
     */
    public static void execute() throws Exception {
        if (LoginFrame.configDB.isBancoEmbutido()) {
            BackupDialog.executarBackup();
        }
    }
}
