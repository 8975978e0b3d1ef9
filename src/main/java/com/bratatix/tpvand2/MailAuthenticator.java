/*
 * JavaMail authenticator that returns a new PasswordAuthentication each time a session asks, built
 * from the user and password fixed at construction.
 */
package com.bratatix.tpvand2;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

public class MailAuthenticator extends Authenticator {
    final String user;
    final String password;


    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(user, password);
    }

    public MailAuthenticator(String user, String password) {
        this.user = user;
        this.password = password;
    }
}
