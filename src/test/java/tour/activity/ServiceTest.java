/*
 * Opens the service screen from the registration screen and checks that its dial button starts a
 * dial intent for the number it displays.
 */
package tour.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zn.TourGuideApp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import tour.JobTest;

/** Customer service: dial the number shown. */
public class ServiceTest extends JobTest {

	@Test
	public void dialsTheNumberShown() {
		RegisteredActivity reg = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
		click(reg, R.id.registered_activity_service);
		ServiceActivity service = started(reg, ServiceActivity.class);
		String number = text(service, R.id.service_activity_tel);
		click(service, R.id.service_activity_telBtn);

		Intent dial = shadowOf(service).getNextStartedActivity();
		// ACTION_DIAL only fills the dialer and needs no call permission. The tel: URI must repeat
		// the displayed text, here 4008000000.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + number, dial.getDataString());
		assertEquals("4008000000", number);
	}
}
