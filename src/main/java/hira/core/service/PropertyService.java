package hira.core.service;

import egovframework.rte.fdl.property.impl.EgovPropertyServiceImpl;

/**
 * @FileName : PropertyService.java
 * @Description : 기존 EgovPropertyServiceImpl의 getString() 메소드를 오버라이드하여 구성한 클래스
 * 
 * 프로그램 실행 시 전달받은 실행레벨(runLevel) System 변수가 있으면 "Key_실행레벨" 속성을 우선하여 읽어들임
 */

public class PropertyService extends EgovPropertyServiceImpl {

	/**
	 * @Description  		: 오버라이드된 기존 EgovPropertyServiceImpl 클래스의 getString() 메소드
	 * @Method Name  		: getString
	 * @param name
	 * @return
	 */
	@Override
	public String getString(String name) {
		String sRunLevel = System.getProperty("runLevel");
		
		if (null == sRunLevel) {
			// 실행레벨 지정하지 않고 실행한 경우는 기존 글로벌 속성으로 실행
			return super.getString(name);
		} else {
			// 동적으로 지정된 실행레벨 값에 매칭되는 속성을 읽어옴.
			String propertyValue = super.getString(name+ "_" + sRunLevel);
			if (null == propertyValue) {
				return super.getString(name);
			} else {
				return propertyValue;
			}
		}
	}
}
