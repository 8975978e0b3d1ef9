package app.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

import app.core.UiThread;
import storage.BackupFile;

public class AssetUtils
{
	public static boolean assetExists(String path){
        try
        {
            InputStream in = openAsset(path);
            if(in == null)return false;
            in.close();
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
	}
	
	
	public static String[] listAssets(String path)
	{
		try
		{
			return UiThread.getContext().getAssets().list(path);
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}
	
	
	public static byte[] readBytes(String path)
	{
		try
		{
			InputStream in = openAsset(path);
			if(in==null)return null;
			ByteArrayOutputStream out=new ByteArrayOutputStream();
			try
			{
				IOUtils.copy(in,out);
			}
			finally
			{
				in.close();
			}
			return out.toByteArray();
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * @return null if the asset can't be opened
	 */
	public static String readString(String path)
	{
		try
		{
			InputStream in = openAsset(path);
			if(in==null)return null;
			try
			{
				return IOUtils.toString(in,"UTF-8");
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * @return null if the asset can't be opened
	 */
	public static InputStream openAsset(String path)
	{
        try
        {
            return UiThread.getContext().getAssets().open(path);
        }
        catch (Exception e)
        {
            return null;
        }
    }
	
	/**
	 * Copies an asset file, or an asset directory recursively, to toPath.
	 */
	public static void copyAssets(String toPath, String assetPath)
	{
		InputStream in=null;
		OutputStream out=null;
		try
		{
			if(assetExists(assetPath))
			{
				in=openAsset(assetPath);
				final BackupFile file=new BackupFile(toPath);
				file.getParentDir().mkdirs();
				out = file.openOutputStream();
				IOUtils.copy(in, out);
				IOUtils.closeQuietly(in);
				IOUtils.closeQuietly(out);
			}
			else if(isAssetDir(assetPath))
			{
				new BackupFile(toPath).getParentDir().mkdirs();
				String to=toPath, from=assetPath;
				if(!to.endsWith("/"))to+="/";
				if(!from.endsWith("/"))from+="/";
				for(String part: listAssets(assetPath))
				{
					copyAssets(to+part, from+part);
				}
			}
			else
			{
				throw new RuntimeException("Asset "+assetPath+" does not exist");
			}
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			IOUtils.closeQuietly(in);
			IOUtils.closeQuietly(out);
		}
	}
	
	
	public static boolean isAssetDir(String assetPath)
	{
		return listAssets(assetPath).length > 0;
	}

	public static boolean hasAsset(String name)
	{
		return assetExists(name);
	}

}
