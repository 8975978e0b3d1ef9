package mail;

import android.os.AsyncTask;

import app.ui.AlertDialogUtils;

import com.bratatix.tpvand2.MailAuthenticator;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import progress.ProgressHelper;

/**
 * Sends one plain-text mail with the SMTP settings given (the station screen's mail test), on a
 * background thread, then hides the progress shown by the caller and tells how it went. The
 * server type is the station's SMTP_TIPO: 11, 2, 3 or STARTTLS/TLS start TLS; 12, 4, 5 or SSL
 * connect over SSL; anything else is plain SMTP.
 */
public class SendMailTask extends AsyncTask<Void, Void, String> {
    final String server, port, user, password, type, to, from, subject, body;

    public SendMailTask(String server, String port, String user, String password, String type, String to, String from, String subject, String body) {
        this.server = server.trim();
        this.port = port.trim();
        this.user = user.trim();
        this.password = password;
        this.type = type.trim().toUpperCase();
        this.to = to.trim();
        this.from = from.trim();
        this.subject = subject;
        this.body = body;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            Properties props = new Properties();
            props.put("mail.smtp.host", server);
            props.put("mail.smtp.port", port.isEmpty() ? "25" : port);
            props.put("mail.smtp.auth", "" + !user.isEmpty());
            if (type.matches("11|2|3|STARTTLS|TLS")) props.put("mail.smtp.starttls.enable", "true");
            if (type.matches("12|4|5|SSL")) props.put("mail.smtp.ssl.enable", "true");
            Session session = Session.getInstance(props, new MailAuthenticator(user, password));
            MimeMessage msg = new MimeMessage(session);
            msg.setFrom(new InternetAddress(from.isEmpty() ? user : from));
            msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
            msg.setSubject(subject, "UTF-8");
            msg.setText(body, "UTF-8");
            Transport.send(msg);
            return "";
        } catch (Exception e) {
            return e.toString();
        }
    }

    @Override
    protected void onPostExecute(String error) {
        ProgressHelper.hide();
        if (error.isEmpty()) AlertDialogUtils.showMessageNoContext("Correo de prueba enviado a " + to);
        else AlertDialogUtils.showErrorNoContext("Error enviando correo:\n" + error);
    }
}
