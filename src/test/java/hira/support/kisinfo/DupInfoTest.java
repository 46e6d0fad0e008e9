/*
 * Checks DupInfo.getDupInfo: 13 digits give a non-null value that repeats for the same input and
 * differs when the last digit changes, while 12 characters, null, or 13 characters ending in a
 * letter give null.
 */
package hira.support.kisinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DupInfoTest {

	@Test
	public void thirteenDigitsGiveStableValue() {
		String dup = DupInfo.getDupInfo("8001011234567");
		assertNotNull(dup);
		assertEquals(dup, DupInfo.getDupInfo("8001011234567"));
		assertNotEquals(dup, DupInfo.getDupInfo("8001011234568"));
	}

	@Test
	public void otherLengthsAndRefusedNumbersGiveNull() {
		assertNull(DupInfo.getDupInfo("800101123456"));
		assertNull(DupInfo.getDupInfo(null));
		// 13 characters, but refused by the identity service (return code other than 1)
		assertNull(DupInfo.getDupInfo("800101123456X"));
	}
}
