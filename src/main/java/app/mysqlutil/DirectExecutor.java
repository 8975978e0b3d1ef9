package app.mysqlutil;

import java.util.concurrent.Executor;

/**
 * Runs the driver's network-timeout change at once, on the calling thread.
 */
class DirectExecutor implements Executor
{
	@Override
	public void execute(Runnable command)
	{
		command.run();
	}
}
