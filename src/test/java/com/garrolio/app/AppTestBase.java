/*
 * Robolectric base for app tests. On the first test it scans the compiled app classes and records
 * each non-final static field's value. Before every test it writes those values back, starts a
 * StubServer and points ProjectConfig.DEFAULT_SERVICEHOST at it. After every test it stops the
 * server and joins the "Thread-" threads started during the test, for at most 5 s overall. waitFor
 * pumps the main looper until a condition holds. startApp and next drive activity launches the way
 * the app requests them.
 */
package com.garrolio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.RadioGroup;

import com.benke.EnterpriseApplicationTabForsxhfjq.R;
import com.garrolio.app.view.TabMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import stubs.StubServer;

/** Starts the stub server for each test and gives the app's static state back its first values. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Static, so the scan runs once per JVM and later test classes reuse the recorded values.
	 */
	private static final Map<Field, Object> FIRST_VALUES = new HashMap<Field, Object>();
	protected StubServer server;
	private Set<Thread> threadsBefore;

	@Before
	public void startServer() throws Exception {
		if (FIRST_VALUES.isEmpty()) {
			// MyApplication.class sits in com/garrolio/app, so four parent steps (app, garrolio,
			// com, root) reach the classes root.
			File classes = new File(MyApplication.class.getResource("MyApplication.class").toURI())
					.getParentFile().getParentFile().getParentFile().getParentFile();
			collect(classes, classes);
		}
		for (Map.Entry<Field, Object> e : FIRST_VALUES.entrySet()) {
			// A null target sets the static field.
			e.getKey().set(null, e.getValue());
		}
		// Snapshot taken before the server starts, so only threads begun during this test are
		// joined afterwards.
		threadsBefore = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		server = StubServer.start();
		ProjectConfig.DEFAULT_SERVICEHOST = server.url();
	}

	@After
	public void stopServer() throws InterruptedException {
		server.stop();
		// the app's loaders (plain new Thread()s) end before the next test resets the static state they write
		long end = System.currentTimeMillis() + 5000;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!threadsBefore.contains(t) && t.getName().startsWith("Thread-")) {
				// Math.max keeps the timeout at least 1 ms, because join(0) would wait forever
				// once the deadline has passed.
				t.join(Math.max(1, end - System.currentTimeMillis()));
			}
		}
	}

	private void collect(File root, File f) throws Exception {
		if (f.isDirectory()) {
			for (File c : f.listFiles()) {
				collect(root, c);
			}
		} else if (f.getName().endsWith(".class") && !f.getName().startsWith("R$") && !f.getName().equals("R.class")) {
			// A path becomes a class name: com/garrolio/app/Foo$Bar.class gives
			// com.garrolio.app.Foo$Bar, which Class.forName accepts.
			String name = root.toURI().relativize(f.toURI()).getPath().replace('/', '.').replaceAll("\\.class$", "");
			if (name.equals(MyApplication.class.getName())) {
				return; // it already holds this test's application
			}
			// Class.forName also initializes the class, so static initializers run during the scan
			// and their results are what gets recorded.
			for (Field field : Class.forName(name).getDeclaredFields()) {
				int m = field.getModifiers();
				if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !field.isSynthetic()) {
					// Needed to read and later write private static fields.
					field.setAccessible(true);
					FIRST_VALUES.put(field, field.get(null));
				}
			}
		}
	}

	protected Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	protected void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Runs the main-looper tasks queued so far, such as handler messages from background
			// loaders, before each check.
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			// The short sleep lets worker threads make progress between checks.
			Thread.sleep(10);
		}
		fail("timed out waiting for " + what);
	}

	/** No active network from now on. */
	protected void offline() {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Afterwards the connectivity service reports no active network.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Launches LogoActivity as the launcher does and returns the TabMainActivity it starts. */
	protected TabMainActivity startApp() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(context(), LogoActivity.class.getName());
		// setup drives the activity through create, start and resume.
		final Activity logo = Robolectric.buildActivity(LogoActivity.class, launch).setup().get();
		waitFor("LogoActivity to start the tabs", new Callable<Boolean>() {
			public Boolean call() {
				// peek leaves the intent queued so next can take it.
				return shadowOf(logo).peekNextStartedActivity() != null;
			}
		});
		final TabMainActivity main = next(TabMainActivity.class);
		waitFor("the tabs", new Callable<Boolean>() {
			public Boolean call() {
				// The tabs count as built once the radio group has children.
				return ((RadioGroup) main.findViewById(R.id.tab_radio_gp)).getChildCount() > 0;
			}
		});
		return main;
	}

	/** Builds and resumes the activity that the last startActivity asked for. */
	protected <T extends Activity> T next(Class<T> cls) {
		// Removes the intent from the queue, so each started activity is consumed once.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity was started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
