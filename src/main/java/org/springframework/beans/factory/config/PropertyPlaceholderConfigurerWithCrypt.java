package org.springframework.beans.factory.config;

import hira.core.util.CryptUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PropertyPlaceholderConfigurerWithCrypt
		extends PropertyPlaceholderConfigurer {
	protected Log log = LogFactory.getLog(PropertyPlaceholderConfigurerWithCrypt.class);

	/*
	 * 제  목      : PropertyPlaceholderConfigurer 의 메소드 오버
	 * 설  명      : PropertyPlaceholderConfigurer 의 접두어를 체크해서 복호화
	 */
	protected String convertPropertyValue(String origValue) {
		String newValue = origValue;

		// 암호화 & 접두어 처리 : [dec]원문으로 처리함.
		if ( newValue.startsWith("[dec]") ) {
			newValue = newValue.substring(5, newValue.length());
		}

		// Checked after stripping [dec], so "[dec][enc]x" is still decrypted; both prefixes are
		// five characters.
		if ( newValue.startsWith("[enc]") ) {
			newValue = newValue.substring(5, newValue.length());
			// The key comes from a JVM system property, with a fixed default when unset.
			String key = System.getProperty(CryptUtil.KEY_ENCRYPTION, CryptUtil.DEFAULT_ENCRYPTION_KEY);
			newValue = CryptUtil.decrypt(key, newValue);
		}

		return newValue;
	}
}
