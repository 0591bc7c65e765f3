package tour;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.TourServer;

/**
 * Base of the job tests: the server replacement runs in-process and the fixed addresses point at it.
 * The screens call it on their own threads and answer through Handlers: until() idles the main looper
 * until the answer has been shown.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
	protected static TourServer server;

	@BeforeClass
	public static void startServer() {
		server = TourServer.start(0);
		System.setProperty("tour.server", server.url());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		System.clearProperty("tour.server");
	}

	/** Idles the main looper until the condition holds (10 s at most). */
	protected static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("the screen did not get there in time");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
