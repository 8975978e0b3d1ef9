/*
 * Both methods only pass the app string to AlertDialogUtils for display; launchAsync also hands
 * over doNext.
 */
package app.core;

import app.ui.AlertDialogUtils;

public class Launcher {

	public static void launch(String app) { 

		AlertDialogUtils.showMessageNoContext(app);

	}

	public static void launchAsync(final String app, final Runnable doNext) {

		AlertDialogUtils.showMessageNoContextThen(app, doNext);

	}

}
