/*
 * A map type built on EgovMap that only adds a no-argument constructor; HiraLobMap builds on it.
 */
package hira.core.util;

import egovframework.rte.psl.dataaccess.util.EgovMap;

/**
 *-----------------------------------------------------------------------------
 * 업무명 : EgovMap 클래스
 *-----------------------------------------------------------------------------
 */

public class HiraMap extends EgovMap {

	private static final long serialVersionUID = 1L;

	public HiraMap() {
		super();
	}
	
}
