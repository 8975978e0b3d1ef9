package app.config;

/**
 * Switches of the running app that its helpers read.
 */
public class RuntimeFlags {
	/** FileOps.moveFile falls back to an atomic java.nio move when renameTo fails. */
	public static boolean useAtomicMove = true;
	/** TemplateLoader also looks for templates in the local "assets/plantillas xml" folder. */
	public static boolean useLocalAssets = false;
}
