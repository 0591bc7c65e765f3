/*
 * Feeds literal JSON answers straight to JsonUtil's static parsers under Robolectric and checks
 * the beans and booleans they return.
 */
package tour.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tour.bean.CityData;
import tour.bean.UserBean;

/** The server's answers as the screens read them: items, an empty list, an error. */
@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {

	@Test
	public void areasBecomeCitiesWithHotFlagAndTitle() throws Exception {
		List<CityData> cities = JsonUtil.getCityData("{\"areas\":["
				+ "{\"code\":\"JP13\",\"name\":\"东京(Tokyo)\",\"parentCode\":\"JP\",\"hot\":true},"
				+ "{\"code\":\"JP27\",\"name\":\"大阪(Osaka)\",\"parentCode\":\"JP\",\"hot\":false}]}");
		assertEquals(2, cities.size());
		assertEquals("JP13", cities.get(0).code);
		assertEquals("东京(Tokyo)", cities.get(0).Title);
		assertEquals("JP", cities.get(0).parentCode);
		// An area with hot true is expected to get type "1", one with hot false type "2" and
		// isClick false.
		assertEquals("1", cities.get(0).type);
		assertEquals("2", cities.get(1).type);
		assertFalse(cities.get(1).isClick);
	}

	@Test
	public void emptyListsGiveNothing() throws Exception {
		// The parsers differ on an empty list: getCityData is expected to give null, getBunnerData
		// an empty list.
		assertNull(JsonUtil.getCityData("{\"areas\":[]}"));
		assertTrue(JsonUtil.getBunnerData("[]").isEmpty());
	}

	@Test
	public void errorAnswersGiveAnEmptyUserAndNoCode() throws Exception {
		// An errorCode answer is expected to give a UserBean rather than null, and getYzCode
		// false, while success true gives true.
		UserBean user = JsonUtil.getRegisteredData("{\"errorCode\":\"AccountError.BAD_CREDENTIALS\"}");
		assertEquals("", user.accountId);
		assertFalse(JsonUtil.getYzCode("{\"errorCode\":\"VerifyCodeError.MISMATCH\"}"));
		assertTrue(JsonUtil.getYzCode("{\"success\":true}"));
	}
}
