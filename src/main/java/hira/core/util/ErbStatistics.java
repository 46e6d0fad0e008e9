/*
 * Loads the native library ErbAPI2 when the class is first initialised. It exposes one native
 * call, taking an int type, through a method that logs its argument and result.
 */
package hira.core.util;

public class ErbStatistics{
	
	static {
		System.out.println("[ErbStatistics] loadLibrary start");
		System.loadLibrary("ErbAPI2");
		System.out.println("[ErbStatistics] loadLibrary end");
	}
	
	public ErbStatistics() {
		System.out.println("[ErbStatistics] Initialize");
	}
	
	public native int erbtotalsatis(int type);

	public int get_totalsatis(int type) {
		int rtn = 0;
		System.out.println("[ErbStatistics] type [" + type + "]");
		rtn = this.erbtotalsatis(type);
		System.out.println("[ErbStatistics] return [" + rtn + "]");
		return rtn;
	}
}
