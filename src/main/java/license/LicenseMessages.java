/*
 * Shows the user a single message for a decoded license status, or just continues when nothing
 * needs saying. The checks run in order. An active license with an expiration date and five or
 * fewer days left gets a warning with the date and remaining days. An expired license, then an
 * invalid one, gets an error. A plain active license runs onLicenseValid directly, and any other
 * state gets a generic error. Every dialog ends with the pass key and activation key and receives
 * onLicenseValid.
 */
package license;

import java.util.Locale;

import app.ui.AlertDialogUtils;

import org.apache.commons.lang3.time.FastDateFormat;

public class LicenseMessages {
	public static void showLicenseStatus(String messageHeader, LicenseStatus status, final Runnable onLicenseValid) {
		if (messageHeader == null)
			messageHeader = "";

		// A non-empty header is separated from the status text by a blank line, while an empty
		// header adds nothing.
		if (!messageHeader.isEmpty())
			messageHeader += "\n\n";

        String message = "\n\nLa clave de paso de su licencia es: " + status.passKey
                + "\nLa clave de activación de su licencia es: " + status.activationKey;

		// daysRemaining counts the current day, so a value of 1 means the license ends tonight and
		// takes the singular wording below.
		if (status.active && status.expirationDate != null && status.daysRemaining <= 5)
		{
            messageHeader += String.format(Locale.US,
                    "Su licencia caducará el %s a las 23:59 horas.",
                    FastDateFormat.getInstance("dd/MM/yyyy").format(status.expirationDate));

			// Lineas en blanco
			messageHeader += "\n\n";

			// Lineas con los detalles
		    if (status.daysRemaining == 1)
		    	messageHeader += String.format(Locale.US, "Le queda %d día.", status.daysRemaining);
		    else
		    	messageHeader += String.format(Locale.US, "Le quedan %d días.",  status.daysRemaining);

			AlertDialogUtils.showMessageNoContextThen(
					messageHeader + message,
					onLicenseValid);
		}
		else if (status.expired)
		{
			AlertDialogUtils.showErrorNoContextWithAction(
					messageHeader +
							"Su licencia ha expirado. Por favor póngase en contacto con su servicio técnico." + message,
					onLicenseValid);
		}
		else if (status.invalid)
		{
			AlertDialogUtils.showErrorNoContextWithAction(
					messageHeader +
							"Su licencia no es válida o no coincide con esta máquina. " +
							"Por favor póngase en contacto con su servicio técnico." + message,
					onLicenseValid);
		}
		else if (status.active)
		{
			// Esta todo bien
			if (onLicenseValid != null)
				onLicenseValid.run();
		}
		else
		{
			// Aqui no deberíamos entrar nunca.
			AlertDialogUtils.showErrorNoContextWithAction(
					messageHeader +
							"Ha ocurrido un error verificando su licencia. " +
							"Por favor póngase en contacto con su servicio técnico." + message,
					onLicenseValid);
		}
	}
}
