package app.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.commons.io.FileUtils;

import app.config.RuntimeFlags;

public class FileOps
{

	public static void moveFile(File srcFile, File destFile) throws IOException
	{
		if(RuntimeFlags.useAtomicMove)
		{
			if(srcFile.renameTo(destFile))
				return;
			Files.move(srcFile.toPath(), destFile.toPath(), StandardCopyOption.ATOMIC_MOVE);
		}
		else
		{
			if(srcFile.renameTo(destFile))
				return;
			throw new IOException("renameTo failed");
		}
	}

	public static void deleteFile(File file) throws IOException
	{
		if(file.exists()==false)return;
		if(file.isDirectory())
			FileUtils.deleteDirectory(file);
		else
			file.delete();
		if(file.exists())
			throw new IOException("Unable to delete: " + file.getAbsolutePath());

	}
	/** @return true if dir is empty
	 * accept only dirs!
	 */
	public static boolean isDirEmpty(File file)
	{
		if(!file.isDirectory())throw new IllegalArgumentException();
		String[] list=file.list();
		if(list==null)throw new RuntimeException("File("+file.getAbsolutePath()+").list() returned null");
		for(String name: list)
		{
			if(name.equals(".") || name.equals(".."))
				continue;
			return false;
		}
		return true;
	}

	public static void cleanDir(File file) throws IOException
	{
		FileUtils.cleanDirectory(file);
	}

	public static void deleteQuietly(File file)
	{
		try
		{
			deleteFile(file);
		}
		catch (Throwable e)
		{
			//silent
		}

	}
}
