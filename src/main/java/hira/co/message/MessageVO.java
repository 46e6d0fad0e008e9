package hira.co.message;

import java.io.Serializable;

/**
 * SMS,메신저,알림톡 등 Message Sending 용 서비스에서 공통으로 사용되는 인터페이스.
 */
public interface MessageVO extends Serializable { }
