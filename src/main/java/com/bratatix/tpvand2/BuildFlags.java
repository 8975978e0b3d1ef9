package com.bratatix.tpvand2;

/**
 * Platform, edition and style of this build (the Loomis Android POS, waiter edition).
 */
public class BuildFlags {
	// Platform
	public static boolean android = true;
	public static boolean windows = false;
	public static boolean pos = false;
	public static boolean pda = false;
	public static boolean kiosk = false;

	// Edition
	public static boolean waiter = true;
	public static boolean self = false;
	public static boolean express = false;
	public static boolean yard = false;
	public static boolean lite = false;
	public static boolean edition1 = false;
	public static boolean edition3 = false;
	public static boolean extendedEdition = false;
	public static boolean basicEdition = false;
	public static boolean liteEdition = false;
	public static boolean informes = false;

	// Brand
	public static boolean isLoomis = true;
	public static boolean loomis = true;
	public static boolean loomisStyle = true;
	public static boolean brandedMode = true;
	public static boolean brandedBuild = true;
	public static boolean brandedColors = true;
	public static boolean brandedTheme = true;
	public static boolean primaryBranding = true;

	// Layout and style
	public static boolean alternativeLayout = false;
	public static boolean compactLayout = false;
	public static boolean customLayout = false;
	public static boolean fixedPanelHeight = false;
	public static boolean scaleSizes = false;
	public static boolean customTheme = false;
	public static boolean confStyle = false;
	public static boolean flatButtons = false;
	public static boolean themedButtons = false;
	public static boolean textColorPages = false;
	public static boolean applyTextColors = false;
	public static boolean useAccentText = false;
	public static boolean useSecondaryColor = false;
	public static boolean hideCierreFields = false;
}
