/*
 * Runs CryptUtil's main in a separate JVM on this test's classpath, checks its exit codes and last
 * output lines, and cross-checks the printed cipher text with the static decrypt method.
 */
package hira.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

/**
 * CryptUtil's main run as the command the README shows (a java process on the built classpath).
 */
public class CryptUtilTest {

	/**
	 * Builds "java -cp <classpath> CryptUtil args" from the running JVM's home and merges stderr
	 * into stdout. It reads all output before waitFor, so a full pipe cannot block the child. The
	 * failure message includes the output.
	 */
	private static String[] run(int exitCode, String... args) throws Exception {
		String[] cmd = new String[args.length + 4];
		cmd[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		cmd[1] = "-cp";
		cmd[2] = System.getProperty("java.class.path");
		cmd[3] = CryptUtil.class.getName();
		System.arraycopy(args, 0, cmd, 4, args.length);
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		List<String> lines = IOUtils.readLines(p.getInputStream(), "UTF-8");
		assertEquals(lines.toString(), exitCode, p.waitFor());
		return lines.toArray(new String[0]);
	}

	@Test
	public void encryptsAndDecryptsFromTheCommandLine() throws Exception {
		String[] enc = run(0, "e", "myKey", "db-password!");
		// The result is the last line; its five-character "[enc]" prefix is removed before
		// decrypting.
		String cipher = enc[enc.length - 1];
		assertTrue(cipher, cipher.startsWith("[enc]") && cipher.length() > 10);
		assertEquals("db-password!", CryptUtil.decrypt("myKey", cipher.substring(5)));

		String[] dec = run(0, "d", "myKey", cipher);
		assertEquals("[dec]db-password!", dec[dec.length - 1]);

		// With only two arguments, the expected exit code is 255 and the last line is the usage
		// text.
		String[] usage = run(255, "e", "myKey");
		assertTrue(Arrays.toString(usage), usage[usage.length - 1].contains("java hira.core.util.CryptUtil d"));
	}
}
