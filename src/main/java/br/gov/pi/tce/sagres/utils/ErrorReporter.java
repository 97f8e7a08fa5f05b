/*
 * Serves two separate jobs, chosen by the constructor used. The one-argument form sets only
 * descricaoUG, which report uses. The two-argument form sets only destinatario and assunto, which
 * enviar uses. Calling the other mode's method still runs with those fields null, so report writes
 * "UG: null" and enviar takes the no-recipient path. Both methods catch their own checked
 * failures: report logs them through log4j, and enviar logs them and shows an error dialog.
 */
package br.gov.pi.tce.sagres.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.swing.JOptionPane;
import org.apache.log4j.Logger;

/**
 * Error logging and sending of the password recovery e-mail.
 *
 * <p>With {@link #ErrorReporter(String)}, {@link #report(String, Exception)} appends the error,
 * identified by the unidade gestora's description, to the file {@value #ARQUIVO_LOG} of the working
 * folder (user.dir).</p>
 *
 * <p>With {@link #ErrorReporter(String, String)}, {@link #enviar(String, String, String)} sends the
 * password recovery e-mail by SMTP. Server, port and sender address come from the
 * system properties {@value #PROP_HOST} (default "localhost"), {@value #PROP_PORTA} (default
 * 25) and {@value #PROP_REMETENTE} (default "sagres@localhost"). Without a recipient (user with no
 * e-mail registered), the notice goes to the sender address and does not carry the password.</p>
 */
public class ErrorReporter {

    public static final String ARQUIVO_LOG = "sagres-erros.log";
    public static final String PROP_HOST = "sagres.smtp.host";
    public static final String PROP_PORTA = "sagres.smtp.port";
    public static final String PROP_REMETENTE = "sagres.smtp.from";

    /**
     * The same millisecond value is used for the connect, read and write timeouts, so an
     * unresponsive SMTP server stops enviar at each phase instead of blocking it without limit, as
     * JavaMail would by default.
     */
    private static final String TIMEOUT_MS = "15000";

    private static final Logger logger = Logger.getLogger(ErrorReporter.class);

    private String descricaoUG;

    private String destinatario;

    private String assunto;

    public ErrorReporter(String descricaoUG) {
        this.descricaoUG = descricaoUG;
    }

    public ErrorReporter(String destinatario, String assunto) {
        this.destinatario = destinatario;
        this.assunto = assunto;
    }

    /** Appends the error to the log file of the working folder. */
    public void report(String origem, Exception e) {
        // user.dir is read on every call, so the file lives in whatever the working folder is at
        // the time of the error.
        File arquivo = new File(System.getProperty("user.dir"), ARQUIVO_LOG);
        String dataHora = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
        // Locking on the class object serializes writers within this JVM, so entries from
        // different threads never interleave. Other processes writing the same file are not
        // coordinated.
        synchronized (ErrorReporter.class) {
            // Append mode creates the file on the first error and keeps earlier entries.
            // PrintWriter swallows write errors, so the catch sees only failures to open the file,
            // such as a missing folder or no write permission.
            try (PrintWriter pw = new PrintWriter(new OutputStreamWriter(
                    new FileOutputStream(arquivo, true), StandardCharsets.UTF_8))) {
                pw.println(dataHora + " - UG: " + descricaoUG + " - " + origem);
                if (e != null) {
                    e.printStackTrace(pw);
                }
                // The blank line separates one entry from the next.
                pw.println();
            } catch (IOException ex) {
                logger.error("Não foi possível gravar o erro em " + arquivo.getAbsolutePath(), ex);
            }
        }
    }

    /**
     * Sends the password recovery e-mail and tells the user the result.
     *
     * @param ug      unidade gestora selected at login
     * @param usuario user name
     * @param senha   user password; included only when a recipient is registered
     */
    public void enviar(String ug, String usuario, String senha) {
        String host = System.getProperty(PROP_HOST, "localhost");
        String porta = System.getProperty(PROP_PORTA, "25");
        String remetente = System.getProperty(PROP_REMETENTE, "sagres@localhost");

        // A blank or whitespace-only recipient counts as missing, and the message then goes to the
        // sender address itself.
        boolean semDestinatario = destinatario == null || destinatario.trim().isEmpty();
        String para = semDestinatario ? remetente : destinatario.trim();

        // Only the body with a recipient carries the password, and a null password is written as
        // empty text.
        StringBuilder corpo = new StringBuilder();
        if (semDestinatario) {
            corpo.append("Pedido de recuperação de senha de usuário sem e-mail cadastrado.\n\n")
                 .append("Unidade Gestora: ").append(ug).append('\n')
                 .append("Usuário: ").append(usuario).append('\n');
        } else {
            corpo.append("Recuperação dos dados de acesso ao sistema.\n\n")
                 .append("Unidade Gestora: ").append(ug).append('\n')
                 .append("Usuário: ").append(usuario).append('\n')
                 .append("Senha: ").append(senha == null ? "" : senha).append('\n');
        }

        Properties props = new Properties();
        props.put("mail.smtp.host", host);
        props.put("mail.smtp.port", porta);
        props.put("mail.smtp.connectiontimeout", TIMEOUT_MS);
        props.put("mail.smtp.timeout", TIMEOUT_MS);
        props.put("mail.smtp.writetimeout", TIMEOUT_MS);

        try {
            // getInstance builds a new session from these properties on each call, rather than
            // using the shared default session.
            Session sessao = Session.getInstance(props);
            MimeMessage mensagem = new MimeMessage(sessao);
            mensagem.setFrom(new InternetAddress(remetente));
            // InternetAddress.parse accepts a comma-separated list, so several addresses in
            // destinatario all receive the message. A malformed address throws AddressException, a
            // MessagingException, and ends in the catch below.
            mensagem.setRecipients(Message.RecipientType.TO, InternetAddress.parse(para));
            mensagem.setSubject(assunto, "UTF-8");
            mensagem.setText(corpo.toString(), "UTF-8");
            mensagem.setSentDate(new Date());
            // Transport.send connects, sends and closes in one call, so the success dialog appears
            // only after delivery to the server succeeded.
            Transport.send(mensagem);

            // The dialog is modal, so enviar returns only after the user closes it, and a null
            // parent centers it on the screen.
            JOptionPane.showMessageDialog(null,
                    semDestinatario ? "O pedido de recuperação de senha foi enviado."
                            : "Os dados de acesso foram enviados para " + para + ".",
                    "Recuperação de Senha", JOptionPane.INFORMATION_MESSAGE);
        } catch (MessagingException ex) {
            logger.error(getClass().getName() + " - metodo enviar", ex);
            JOptionPane.showMessageDialog(null,
                    "Não foi possível enviar o e-mail de recuperação de senha.\n"
                            + "Verifique a conexão com o servidor de e-mail (" + host + ":" + porta + ").",
                    "Recuperação de Senha", JOptionPane.ERROR_MESSAGE);
        }
    }
}
