/*
 * Each test gets a fresh server loaded from the seed file, so uploads made in one test never reach
 * another.
 */
package com.ixtetro.icontrol.net;

import android.content.Context;

import com.ixtetro.icontrol.server.IControlServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/* Starts the replacement server on a free port and points NetConfig at it; answers arrive in a queue. */
public abstract class ServerTest
{
	protected IControlServer server;
	protected Context context;
	/**
	 * Listeners add their answers from whatever thread the client calls back on. The blocking
	 * queue hands them to the test thread in arrival order.
	 */
	protected final BlockingQueue<Object[]> answers = new LinkedBlockingQueue<Object[]>();

	@Before
	public void startServer() throws Exception
	{
		// Port 0 lets the JDK pick a free port, which getPort reads back. The seed path is
		// relative to the working directory.
		server = new IControlServer(0, "stubs/icontrol-server-seed.json");
		NetConfig.setServerUrl("http://127.0.0.1:" + server.getPort());
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer()
	{
		server.stop();
	}

	protected Object[] answer() throws InterruptedException
	{
		// Waits up to 20 seconds, so a callback that never comes fails the test with "no answer"
		// instead of hanging.
		Object[] answer = answers.poll(20, TimeUnit.SECONDS);
		if (answer == null)
			throw new AssertionError("no answer");
		return answer;
	}
}
