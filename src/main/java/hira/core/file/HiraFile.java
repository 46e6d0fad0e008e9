/*
 * A java.io.File subclass that carries extra naming details beside its path: original, unique,
 * server and temp names, a sub-directory and an order. Callers set all of these as plain state.
 * Only existsOriginal and existsSave read them, resolving a name against this file's parent
 * directory.
 */
package hira.core.file;

import java.io.File;

public class HiraFile extends File {

	private static final long serialVersionUID = 6016238136606355921L;
	private String originalName;
	private String uniqueName;
	private String serverName;
	private String tempName;
	private String subDir;
	private int order;
	private long size;
	public static final String PREFIX_HIRAFILE = "__HIRA_FILE_";

	public String getOriginalName() {
		return originalName;
	}

	public void setOriginalName(String originalName) {
		this.originalName = originalName;
	}

	public String getUniqueName() {
		return uniqueName;
	}

	public void setUniqueName(String uniqueName) {
		this.uniqueName = uniqueName;
	}

	public HiraFile(String filePath) {
		super(filePath);
	}

	/**
	 * @return the tempName
	 */
	public String getTempName() {
		return this.tempName;
	}

	/**
	 * @param tempName
	 *            the tempName to set
	 */
	public void setTempName(String tempName) {
		this.tempName = tempName;
	}

	/**
	 * Checks for a sibling file named originalName in this file's parent directory.
	 * setOriginalName must be called first, because File(File, String) throws NullPointerException
	 * when the child name is null.
	 */
	public boolean existsOriginal() {
		return new File(this.getParentFile(), this.originalName).exists();
	}

	/**
	 * Same check as existsOriginal, but for serverName; setServerName must be called first for the
	 * same reason.
	 */
	public boolean existsSave() {
		return new File(this.getParentFile(), this.serverName).exists();
	}

	public String getSubDir() {
		return this.subDir;
	}

	public void setSubDir(String subDir) {
		this.subDir = subDir;
	}

	/**
	 * 파일사이즈를 반환한다.
	 */
	public long getSize() {
		// Reads the current length on disk through File.length(), which gives 0 when the file does
		// not exist; it does not read the size field.
		return this.length();
	}

	/**
	 * 파일사이즈를 설정한다.
	 * 
	 * @param size
	 */
	public void setSize(long size) {
		this.size = size;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}
}
