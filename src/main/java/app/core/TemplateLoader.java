package app.core;

import app.util.AssetUtils;

import app.config.AppInfo;
import app.config.RuntimeFlags;

import core.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import org.apache.commons.io.IOUtils;

public class TemplateLoader {
	
	/**
	 * Carga la plantilla desde el directorio plantillas/
	 * segun el nombre indicado y la version del puesto.
	 * En caso de no encontrar plantilla por version, busca por defecto
	 * y si no existe en ese directorio busca en la carpeta con assets.
	 * @param ctx App context.
	 * @param resourceName Nombre del recurso deseado.
	 * @param version Version numerica del recurso (version del puesto).
	 * @return El array de bytes o null si no encuentra plantilla.
	 */
    static public byte[] loadTemplate(AppContext ctx, String resourceName, int version) {
        File dir = new File(AppInfo.baseDir, "plantillas");
        File f = new File(dir, resourceName);
        
        // Version 0 skips the versioned lookup. Otherwise plantillas/<version>/<name> wins when it
        // is a file. For example, version 3 and t.xml try plantillas/3/t.xml, then
        // plantillas/t.xml.
        if (version != 0) {
        	File fVer = new File(dir, "" + version);
        	File f2 = new File(fVer, resourceName); 
        	if(f2.exists() && f2.isFile()) {
        		f = f2;
        	}	        	
        }

        // A read error here throws instead of falling through to the asset fallbacks.
        if(f.exists() && f.isFile()) {
            ByteArrayOutputStream Lout = new ByteArrayOutputStream();
            try (FileInputStream in = new FileInputStream(f)) {
                IOUtils.copy(in, Lout);
                return Lout.toByteArray();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } else {
            // The local assets folder is checked only when enabled and nothing was found under
            // plantillas.
            if(RuntimeFlags.useLocalAssets) {
            	f = new File(AppInfo.baseDir, "assets/plantillas xml");
            	f = new File(f, resourceName);
                if(f.exists() && f.isFile()) {
                    ByteArrayOutputStream Lout = new ByteArrayOutputStream();
                    try (FileInputStream in = new FileInputStream(f)) {
                        IOUtils.copy(in, Lout);
                        return Lout.toByteArray();
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }

    	// The last fallback is the bundled asset. Null means no source had the template.
    	byte[] bytes = AssetUtils.readBytes("plantillas/" + resourceName);
    	if(bytes != null)
    		return bytes;

    	return null;
    }

}
