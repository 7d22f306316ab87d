package com.welvenix.smt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.nortaza.util.AppData;
import com.nortaza.util.FilesHelp;
import com.nortaza.util.UserInfoHelp;

import org.robolectric.RuntimeEnvironment;

import smtserver.SmtServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

/** Shared test steps: the server stand-in, waiting for replies, and the saved login. */
final class Harness {
	/** The demo user's record as the login method returns it. */
	static final String DEMO_LOGIN = "{\"result\":\"1\",\"content\":[{\"created\":\"2014-06-18 09:30:00\","
			+ "\"email\":\"demo@example.com\",\"id\":\"1001\",\"name\":\"王明\",\"parentid\":\"P1001\",\"password\":\"123456\","
			+ "\"pdbak\":\"\",\"pverify\":\"1\",\"sex\":\"男\",\"mobile\":\"13800000000\",\"username\":\"demo\","
			+ "\"userpwd\":\"123456\",\"userstatus\":\"1\"}]}";

	private Harness() {
	}

	private static int port;

	/**
	 * Starts the server stand-in once in this JVM, on a free loopback port, and points the app's
	 * address setting at it (several test JVMs may run on one machine).
	 */
	static synchronized void server() {
		if (port == 0) {
			// Port 0 asks the OS for a free port; try-with-resources closes this probe socket
			// before SmtServer.start binds the same number.
			try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
				port = socket.getLocalPort();
			} catch (IOException e) {
				throw new AssertionError(e);
			}
			SmtServer.start(port);
		}
		AppData.serverUrl = "http://localhost:" + port + "/";
	}

	/** Points the app at a loopback port where nothing listens, so each request fails. */
	static void unreachable() {
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// The probe socket closes when the try ends, so nothing listens on that port and every
			// connection is refused.
			AppData.serverUrl = "http://localhost:" + socket.getLocalPort() + "/";
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until cond holds, while worker threads answer; fails after 15 s. */
	static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// idle() runs main-thread work posted by worker threads, so their callbacks have taken
			// effect before cond is tested.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in time");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Logs out in memory and on disk, as a fresh install is. */
	static void loggedOut() {
		Application app = RuntimeEnvironment.getApplication();
		new FilesHelp().deleteFile("UserInfo.txt", app);
		UserInfoHelp.isLogin = false;
		UserInfoHelp.username = "";
		UserInfoHelp.parentid = "";
	}

	/** Saves the demo login and restarts the application's start-up, which restores it. */
	static void loggedIn() {
		Application app = RuntimeEnvironment.getApplication();
		new FilesHelp().saveTextInfo("UserInfo.txt", DEMO_LOGIN, app);
		// Running onCreate again makes the application load the file it just wrote; HomePageTest
		// relies on this to find UserInfoHelp.isLogin true.
		app.onCreate();
	}
}
