/*
 * Checks fixed-width record splitting, Unicode escaping and unescaping, array padding, and
 * CommonUtil's reading of system properties and request headers. The CommonUtil test sets sysCode,
 * sysMode and a thread-bound request, and the @After method clears all three so that no other test
 * sees them.
 */
package hira.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * FixedLengthReader, UnicodeConverter, ArrayUtil and CommonUtil.
 */
public class TextUtilTest {

	@After
	public void clearSystemProperties() {
		System.clearProperty("sysCode");
		System.clearProperty("sysMode");
		RequestContextHolder.resetRequestAttributes();
	}

	@Test
	public void fixedLengthReaderSplitsRecordIntoNamedFields() throws Exception {
		FixedLengthReader r = new FixedLengthReader();
		// The widths need 20 characters but the record has 8 + 5 + 3 = 16, counted in characters,
		// so "rest" lies past the end.
		r.readLine("20240115홍길동  A01", new int[] { 8, 5, 3, 4 }, new String[] { "date", "name", "code", "rest" });
		assertEquals("20240115", r.get("date"));
		assertEquals("홍길동  ", r.get("name"));
		assertEquals("A01", r.get("code"));
		// a field past the end of the record is null
		assertNull(r.get("rest"));
		assertTrue(r.containsKey("rest"));

		try {
			// Two fields with the same name are refused with an IllegalStateException.
			new FixedLengthReader().readLine("AABB", new int[] { 2, 2 }, new String[] { "k", "k" });
			fail("duplicate keys");
		} catch (IllegalStateException e) {
			assertEquals("Illegal Splite Message", e.getMessage());
		}
	}

	@Test
	public void unicodeConverterRoundTrips() {
		// Each non-ASCII character becomes a backslash-u escape with four upper-case hex digits,
		// and ASCII characters stay as they are.
		assertEquals("\\uD55C\\uAE00 caf\\u00E9", UnicodeConverter.escape("한글 café"));
		assertEquals("한글 café", UnicodeConverter.unescape(UnicodeConverter.escape("한글 café")));
		// escape also turns the &apos; entity into an apostrophe.
		assertEquals("it's", UnicodeConverter.escape("it&apos;s"));
		// a backslash before other than hex digits stays as text
		assertEquals("A\\zz!", UnicodeConverter.unescape("\\41\\zz!"));
		// so does a backslash or an escape cut short at the end of the text
		assertEquals("a\\", UnicodeConverter.unescape("a\\"));
		assertEquals("a\\4", UnicodeConverter.unescape("a\\4"));
		assertEquals("a\\u41", UnicodeConverter.unescape("a\\u41"));
	}

	@Test
	public void arrayUtilPads() {
		// Pads to the given length with the fill value and replaces null entries with it too.
		assertArrayEquals(new String[] { "a", "-", "c", "-" }, ArrayUtil.apad(new String[] { "a", null, "c" }, 4, "-"));
		// A longer array is cut down to the length.
		assertArrayEquals(new String[] { "a", "b" }, ArrayUtil.apad(new String[] { "a", "b", "c" }, 2));
		// With no fill value, a null String array gives empty strings, while the Object version
		// below pads with null.
		assertArrayEquals(new String[] { "", "" }, ArrayUtil.apad((String[]) null, 2));
		assertArrayEquals(new Object[] { "x", null }, ArrayUtil.apad(new Object[] { "x" }, 2));
		assertArrayEquals(new Object[] { 1, 2L, "-" }, ArrayUtil.apad(new Object[] { 1, 2L }, 3, "-"));
	}

	@Test
	public void commonUtilSystemCodesAndUserIp() {
		// With no sysCode set, the code is an empty string.
		assertEquals("", CommonUtil.getSystemCode());
		System.setProperty("sysCode", "ycm");
		System.setProperty("sysMode", "dev");
		// Values come back upper-cased, and isSysCode compares them case-sensitively.
		assertEquals("YCM", CommonUtil.getSystemCode());
		assertEquals("DEV", CommonUtil.getSystemMode());
		assertTrue(CommonUtil.isSysCode("YCM"));
		assertFalse(CommonUtil.isSysCode("ycm"));
		assertTrue(CommonUtil.isSysMode("DEV"));

		MockHttpServletRequest req = new MockHttpServletRequest();
		req.setRemoteAddr("10.0.0.9");
		assertEquals("10.0.0.9", CommonUtil.getUserIp(req));
		req.addHeader("X-Forwarded-For", "192.168.0.7");
		// The X-Forwarded-For header takes precedence over the remote address.
		assertEquals("192.168.0.7", CommonUtil.getUserIp(req));

		// an XPlatform request is known by its user agent, not by the server's address
		MockHttpServletRequest xp = new MockHttpServletRequest();
		// isXplatformRequest reads the request bound to the current thread.
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(xp));
		assertFalse(CommonUtil.isXplatformRequest());
		xp.addHeader("user-agent", "XPLATFORM 9.2");
		assertTrue(CommonUtil.isXplatformRequest());
	}
}
