/*
 * A map that stores Clob and Blob values as Strings, so callers read LOB columns as plain text.
 * The conversion happens in put, before the value reaches HiraMap.
 */
package hira.core.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.sql.Blob;
import java.sql.Clob;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *-----------------------------------------------------------------------------
 * 설    명 : HiraLobMap 클래스.
 *-----------------------------------------------------------------------------
 */

public class HiraLobMap extends HiraMap {

	private static final Logger LOGGER = LoggerFactory.getLogger(HiraLobMap.class);

	private static final long serialVersionUID = 6723434363565852261L;

	@Override
	public Object put(Object key, Object value) {

		// Other value types pass through unchanged.
		if (value instanceof Clob) {
			value = clobToString((Clob) value);
		} else if (value instanceof Blob) {
			value = blobToString((Blob) value);
		}
		
		return super.put(key, value);
	}

	/**
	 * 해당 값을 String타입으로 변환하는 메소드
	 * @param clob 입력값
	 * @return 변환된 String타입 값
	 */
	private String clobToString(Clob clob) {
		
		String line = "";
		StringBuffer sb = new StringBuffer();
		
		// readLine drops line terminators, so "a\nb" is stored as "ab". On an error, the text read
		// so far is returned and the error is logged.
		try (BufferedReader br = new BufferedReader(clob.getCharacterStream())) {
			
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			LOGGER.error(CommonUtil.getExceptionMsg(e));
		}
		return sb.toString();
	}

	/**
	 * 해당 값을 String타입으로 변환하는 메소드
	 * @param blob 입력값
	 * @return 변환된 String타입 값
	 */
	private String blobToString(Blob blob) {
		
		String line = "";
		StringBuffer sb = new StringBuffer();
		
		// The bytes are decoded with the platform default charset, and line breaks are dropped as
		// in clobToString.
		try (InputStreamReader inStreamReader = new InputStreamReader(blob.getBinaryStream());
				BufferedReader reader = new BufferedReader(inStreamReader)) {
			
			
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			
		} catch (Exception e) {
			LOGGER.error(CommonUtil.getExceptionMsg(e));
		}
		
		return sb.toString();
	}

}
