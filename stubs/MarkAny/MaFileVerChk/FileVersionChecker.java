/*
 * Stand-in for the MarkAny file version check MarkAny.MaFileVerChk.FileVersionChecker (not served
 * by any registry here): a file is protected when it starts with the marker header of the Madn
 * stand-in.
 */
package MarkAny.MaFileVerChk;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import MarkAny.MaSaferJava.Madn;

public class FileVersionChecker {

	/** 0 for a protected file, 1 for any other. */
	public int iIsDSV3X(InputStream in) throws IOException {
		byte[] head = new byte[Madn.MARK.length];
		int off = 0;
		int n;
		while (off < head.length && (n = in.read(head, off, head.length - off)) != -1) {
			off += n;
		}
		return off == head.length && Arrays.equals(head, Madn.MARK) ? 0 : 1;
	}
}
