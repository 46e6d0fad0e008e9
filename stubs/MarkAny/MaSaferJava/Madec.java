/*
 * Stand-in for the MarkAny document DRM unpacker MarkAny.MaSaferJava.Madec (not served by any
 * registry here): takes the marker header written by the Madn stand-in off again. Result codes
 * are five digits, "00000" for success.
 */
package MarkAny.MaSaferJava;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class Madec {

	/** madec_path: the folder of the DRM library's own files (not used by the stand-in). */
	private final String path;
	private byte[] data;
	private String errorCode = Madn.OK;

	public Madec(String path) {
		this.path = path;
	}

	/**
	 * Reads the whole input and returns the size of the original file; 0 when the input carries no
	 * marker header, -1 when it cannot be read (strGetErrorCode tells which).
	 */
	public long lGetDecryptFileSize(String fileName, long fileLength, String userId, InputStream in) {
		byte[] all = Madn.readAll(in);
		data = null;
		if (all == null) {
			errorCode = Madn.ERR_READ;
			return -1;
		}
		if (all.length < Madn.MARK.length || !Arrays.equals(Arrays.copyOf(all, Madn.MARK.length), Madn.MARK)) {
			errorCode = Madn.ERR_NOT_PROTECTED;
			return 0;
		}
		data = Arrays.copyOfRange(all, Madn.MARK.length, all.length);
		return data.length;
	}

	/** Writes the original bytes found by lGetDecryptFileSize. */
	public String strMadec(OutputStream out) {
		return Madn.write(out, new byte[0], data);
	}

	public String strGetErrorCode() {
		return errorCode;
	}

	public String strGetErrorMessage(String code) {
		return Madn.message(code);
	}
}
