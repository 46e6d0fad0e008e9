/*
 * Round-trips a resident number through CubeOneUtil's two encode and decode pairs, which must give
 * different cipher texts, and expects null when decoding text that is not cipher text.
 */
package hira.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CubeOneUtilTest {

	private final CubeOneUtil cube = CubeOneUtil.getInstatce();

	@Test
	public void residentAndEmployeeNumbersRoundTrip() throws Exception {
		String jumin = cube.encodeCube("8001011234567");
		String empNo = cube.encodeCubeEmpNo("8001011234567");
		assertNotEquals("8001011234567", jumin);
		// each item has its own key
		assertNotEquals(jumin, empNo);
		assertEquals("8001011234567", cube.decodeCube(jumin));
		assertEquals("8001011234567", cube.decodeCubeEmpNo(empNo));
	}

	@Test
	public void wrongCipherTextGivesErrorResult() throws Exception {
		assertNull(cube.decodeCube("not-a-cipher-text"));
	}
}
