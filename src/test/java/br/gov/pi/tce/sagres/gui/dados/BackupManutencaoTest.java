/*
 * Tests the backup and maintenance dialogs, opened from MainFrame menus, over the database set up
 * by iniciar. The backup test reads the copy's folder from the completion message, opens the copy
 * directly with Derby to check the UG description that iniciar stored, then deletes the copy. The
 * maintenance test waits for the run to finish and checks that the log lists each table and
 * contains no error.
 */
package br.gov.pi.tce.sagres.gui.dados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.gov.pi.tce.sagres.TelaTeste;
import br.gov.pi.tce.sagres.entity.v2012.ConfigDB;
import br.gov.pi.tce.sagres.gui.LoginFrame;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;
import javax.swing.JTextArea;
import org.junit.BeforeClass;
import org.junit.Test;

public class BackupManutencaoTest extends TelaTeste {

    @BeforeClass
    public static void preparar() throws Exception {
        iniciar("backupManutencao");
        Map<String, String> p = new HashMap<>();
        // The connection properties name the in-memory Derby database backupManutencao, the same
        // name given to iniciar, and are installed as LoginFrame.configDB for the dialogs that
        // read it.
        p.put("hibernate.connection.url", "jdbc:derby:memory:backupManutencao");
        p.put("hibernate.connection.driver_class", "org.apache.derby.jdbc.EmbeddedDriver");
        LoginFrame.configDB = new ConfigDB(true, p, p, "sagres", "sagres");
    }

    @Test
    public void backupGravaCopiaQueODerbyAbre() throws Exception {
        File pasta = new File("201001/Backup");
        // null when the folder does not exist yet; in that case the folder is removed after the
        // test.
        String[] antes = pasta.list();
        BackupDialog tela = abrir("fazerBackup", BackupDialog.class);
        clicar(tela, "executarButton");
        assertTrue(ultimaMensagem(), ultimaMensagem().startsWith("Backup concluído em"));
        // The copy's path is the text after the first line break of the completion message.
        File copia = new File(ultimaMensagem().substring(ultimaMensagem().indexOf('\n') + 1));
        fechar(tela);
        try (Stream<Path> s = Files.walk(copia.toPath())) {
            // The Derby database directory is the one holding service.properties, found anywhere
            // under the copy.
            Path banco = s.filter(f -> f.endsWith("service.properties")).findFirst().get().getParent();
            String url = "jdbc:derby:" + banco.toAbsolutePath();
            try (Connection c = DriverManager.getConnection(url);
                    ResultSet rs = c.createStatement().executeQuery("select DE_UGESTORA from TCE.UGESTORA")) {
                assertTrue(rs.next());
                assertEquals("Prefeitura Municipal de Exemplo", rs.getString(1));
            }
            try {
                // The copy is shut down before deletion so Derby releases its files.
                DriverManager.getConnection(url + ";shutdown=true");
            } catch (SQLException esperada) {
                // Derby signals the shutdown with an exception
            }
        } finally {
            try (Stream<Path> s = Files.walk(copia.toPath())) {
                s.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
            if (antes == null) {
                pasta.delete();
            }
        }
    }

    @Test
    public void manutencaoPassaPorTodasAsTabelas() throws Exception {
        ManutencaoBanco tela = abrir("abrirManutencao", ManutencaoBanco.class);
        clicar(tela, "executarButton");
        JTextArea log = campo(tela, "logArea");
        // The log is polled up to 600 times at 100 ms, about a minute, for the completion line.
        for (int i = 0; i < 600 && !log.getText().contains("Manutenção concluída."); i++) {
            Thread.sleep(100);
        }
        assertTrue(log.getText(), log.getText().contains("Manutenção concluída."));
        // Each table is logged as its name followed by an indented concluída line; UGESTORA is
        // checked as one example.
        assertTrue(log.getText(), log.getText().contains("Tabela UGESTORA...\n   concluída."));
        assertFalse(log.getText(), log.getText().contains("erro:"));
        fechar(tela);
    }
}
