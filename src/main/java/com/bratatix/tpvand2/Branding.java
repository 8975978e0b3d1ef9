package com.bratatix.tpvand2;

/**
 * Branding switch read by the setting screens: the branded (Loomis) build paints its save
 * buttons in the brand green.
 */
public class Branding {
	public static boolean brandColors = AppFlags.loomisBuild;
}
