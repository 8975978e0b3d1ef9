package app.util;

import java.util.concurrent.Semaphore;

public class SemaphoreUtils
{
	public static void acquire(Semaphore semaphore)
	{
		try
		{
			semaphore.acquire();
		}
		catch (InterruptedException e)
		{
			throw new RuntimeException(e);
		}
	}
}
