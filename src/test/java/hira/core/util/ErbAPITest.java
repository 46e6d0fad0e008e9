/*
 * Sends four events through ErbAPI, three of type 1 and one of type 2, and expects ErbStatistics
 * to count them per type. The file named by ERB_EVENT_FILE is deleted first, so earlier runs add
 * nothing.
 */
package hira.core.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * Runs with the native stand-ins on java.library.path and ERB_EVENT_FILE set (see pom.xml).
 */
public class ErbAPITest {

	@Test
	public void eventsAreCountedPerType() {
		new File(System.getenv("ERB_EVENT_FILE")).delete();
		ErbAPI erb = new ErbAPI();
		byte[] data = "PAY0001 10000".getBytes(StandardCharsets.UTF_8);
		assertEquals(data.length, erb.egensend(1, "K0001", 5, "AM", 2, data, data.length, 'N'));
		assertEquals(data.length, erb.egensend(1, "K0002", 5, "AM", 2, data, data.length, 'N'));
		assertEquals(data.length, erb.egensendbyterm(1, "K0003", 5, "AM", 2, data, data.length, 0, 10, "batch", 'N'));
		// Only 4 of the bytes are passed as the length, and the call is expected to return 4.
		assertEquals(4, erb.egensend(2, "K0004", 5, "BZ", 2, data, 4, 'N'));
		ErbStatistics stat = new ErbStatistics();
		assertEquals(3, stat.get_totalsatis(1));
		assertEquals(1, stat.get_totalsatis(2));
		assertEquals(0, stat.get_totalsatis(3));
	}
}
