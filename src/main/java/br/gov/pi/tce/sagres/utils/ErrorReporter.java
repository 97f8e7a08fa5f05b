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
 * Registro de erros e envio do e-mail de recuperação de senha.
 *
 * <p>Com {@link #ErrorReporter(String)}, {@link #report(String, Exception)} acrescenta o erro,
 * identificado pela descrição da unidade gestora, ao arquivo {@value #ARQUIVO_LOG} da pasta de
 * trabalho (user.dir).</p>
 *
 * <p>Com {@link #ErrorReporter(String, String)}, {@link #enviar(String, String, String)} envia o
 * e-mail de recuperação de senha por SMTP. Servidor, porta e endereço do remetente vêm das
 * propriedades de sistema {@value #PROP_HOST} (padrão "localhost"), {@value #PROP_PORTA} (padrão
 * 25) e {@value #PROP_REMETENTE} (padrão "sagres@localhost"). Sem destinatário (usuário sem
 * e-mail cadastrado), a notificação vai para o endereço do remetente e não leva a senha.</p>
 */
public class ErrorReporter {

    public static final String ARQUIVO_LOG = "sagres-erros.log";
    public static final String PROP_HOST = "sagres.smtp.host";
    public static final String PROP_PORTA = "sagres.smtp.port";
    public static final String PROP_REMETENTE = "sagres.smtp.from";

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

    /** Acrescenta o erro ao arquivo de log da pasta de trabalho. */
    public void report(String origem, Exception e) {
        File arquivo = new File(System.getProperty("user.dir"), ARQUIVO_LOG);
        String dataHora = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
        synchronized (ErrorReporter.class) {
            try (PrintWriter pw = new PrintWriter(new OutputStreamWriter(
                    new FileOutputStream(arquivo, true), StandardCharsets.UTF_8))) {
                pw.println(dataHora + " - UG: " + descricaoUG + " - " + origem);
                if (e != null) {
                    e.printStackTrace(pw);
                }
                pw.println();
            } catch (IOException ex) {
                logger.error("Não foi possível gravar o erro em " + arquivo.getAbsolutePath(), ex);
            }
        }
    }

    /**
     * Envia o e-mail de recuperação de senha e informa o resultado ao usuário.
     *
     * @param ug      unidade gestora selecionada no login
     * @param usuario nome do usuário
     * @param senha   senha do usuário; só é incluída quando há destinatário cadastrado
     */
    public void enviar(String ug, String usuario, String senha) {
        String host = System.getProperty(PROP_HOST, "localhost");
        String porta = System.getProperty(PROP_PORTA, "25");
        String remetente = System.getProperty(PROP_REMETENTE, "sagres@localhost");

        boolean semDestinatario = destinatario == null || destinatario.trim().isEmpty();
        String para = semDestinatario ? remetente : destinatario.trim();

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
            Session sessao = Session.getInstance(props);
            MimeMessage mensagem = new MimeMessage(sessao);
            mensagem.setFrom(new InternetAddress(remetente));
            mensagem.setRecipients(Message.RecipientType.TO, InternetAddress.parse(para));
            mensagem.setSubject(assunto, "UTF-8");
            mensagem.setText(corpo.toString(), "UTF-8");
            mensagem.setSentDate(new Date());
            Transport.send(mensagem);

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
