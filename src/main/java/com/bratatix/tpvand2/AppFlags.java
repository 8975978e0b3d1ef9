package com.bratatix.tpvand2;

/**
 * Flags of this build of the app (the Loomis Android POS), read by the screens and services.
 * demoMode and limitedVersion start in the unlicensed state; only the licence code clears them
 * after a licence check passes.
 */
public class AppFlags {
	// Build and edition
	public static boolean isWinex = false;
	public static boolean variantMode = true;
	public static boolean loomisMode = true;
	public static boolean loomisBuild = true;
	public static boolean isTpvMode = true;
	public static boolean isPdaMode = false;
	public static boolean posOnly = false;
	public static boolean standaloneMode = false;
	public static boolean singleTerminal = false;
	public static boolean numserieRequired = true;

	// Licence state
	public static boolean demoMode = true;
	public static boolean limitedVersion = true;

	// Look and behaviour
	public static boolean blueTheme = true;
	public static boolean primaryBrand = true;
	public static boolean brandTheme = true;
	public static boolean brandedTheme = true;
	public static boolean brandButtonColors = true;
	public static boolean customColors = true;
	public static boolean themedTextColors = false;
	public static boolean shapedButtons = false;
	public static boolean flatButtons = false;
	public static boolean grayButtonStyle = false;
	public static boolean builtInButtonStyles = false;
	public static boolean alternateMainButtons = false;
	public static boolean showLayout = false;
	public static boolean resizeDialogs = false;
	public static boolean touchOnly = false;
	public static boolean restricted = false;
	public static boolean simpleMode = false;
	public static boolean finishOnResume = false;
}
