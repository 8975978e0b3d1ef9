/*
 * Takes a produced file name and emails that file, together with the stored MIME part, to the
 * stored address. An empty name sends nothing, and the AVISO notice is reported only when sending
 * returns true. Any exception is rethrown unchecked.
 */
package com.bratatix.tpvand2;

import javax.mail.internet.MimeBodyPart;

class EmailCallback implements TextCallback {
	final String address;
	final MimeBodyPart document;

	@Override public void onText(String file, int errorCode) {
		try {
			if (!file.equals("")) {
			    boolean ok = PrinterHelper.sendEmail(file, address, null, document);
				if (ok) PrinterHelper.reportError("AVISO", "Correo electrónico enviado correctamente.");
			}
   			
			
		} catch(Exception ex) {
			throw new RuntimeException(ex);
		}
	}
	 
	EmailCallback(String address, MimeBodyPart document) {
		this.address = address;this.document=document;
	}
}
