package hira.core.util;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * 파일 관련 Util 클래스
 */
public class FileUtil {

	/** 파일의 내용 전체를 byte 배열로 읽어 반환한다. */
	public static byte[] getBytesFromFile(File file) throws IOException {
		return FileUtils.readFileToByteArray(file);
	}
}
