/*
 * Checked exception for business processing. The message-key constructor resolves its text through
 * a Spring MessageSource and keeps the key and parameters for callers.
 */
package hira.core.exception;

import java.util.Locale;

import org.springframework.context.MessageSource;

/**
 * 업무 처리 중 발생하는 예외. 메세지 키로 만들면 messageSource 의 메세지를 가진다.
 */
public class BizException extends Exception {

	private static final long serialVersionUID = 1L;

	private String messageKey;

	private String[] messageParameters;

	public BizException() {
		super();
	}

	public BizException(String message) {
		super(message);
	}

	public BizException(MessageSource messageSource, String messageKey, String[] messageParameters, Locale locale, Exception wrappedException) {
		// The message is resolved before the fields are set, so a key missing from messageSource
		// makes this constructor throw instead.
		super(messageSource.getMessage(messageKey, messageParameters, locale), wrappedException);
		this.messageKey = messageKey;
		this.messageParameters = messageParameters;
	}

	public String getMessageKey() {
		return messageKey;
	}

	public String[] getMessageParameters() {
		return messageParameters;
	}
}
