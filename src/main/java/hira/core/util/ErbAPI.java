/*
 * Wraps a native library named ErbAPI and exposes two Java entry points, each forwarding its
 * arguments unchanged to a matching native method. The library is loaded once, when the class is
 * first initialised, so the library must be on java.library.path before any instance is created.
 */
package hira.core.util;

public class ErbAPI{
	
	static {
		System.out.println("[ErbAPI] loadLibrary start");
		// If the library cannot be found, an UnsatisfiedLinkError escapes class initialisation and
		// later uses of the class fail.
		System.loadLibrary("ErbAPI");
		System.out.println("[ErbAPI] loadLibrary end");
	}
	
	public ErbAPI() {
		System.out.println("[ErbAPI] Initialize");
	}
	
	public native int EventGenSend(int type
			  					  ,String ekey
			  					  ,int eksize
			  					  ,String egubun
			  					  ,int egsize
			  					  ,byte[] data
			  					  ,int dsize
			  					  ,char comp);

	public native int EventGenSendByTerm(int type
										,String ekey
										,int eksize
										,String egubun
										,int egsize
										,byte[] data
										,int dsize
										,int flag
										,int size
										,String who
										,char comp);
	
	/**
	 * The size arguments are passed separately and are not checked here against the real lengths
	 * of the strings and array.
	 */
	public int egensend(int type
							  ,String ekey
							  ,int eksize
							  ,String egubun
							  ,int egsize
							  ,byte[] data
							  ,int dsize
							  ,char comp) {
		return this.EventGenSend(type, ekey, eksize, egubun, egsize, data, dsize, comp);
	}
	
	public int egensendbyterm(int type
							  ,String ekey
							  ,int eksize
							  ,String egubun
							  ,int egsize
							  ,byte[] data
							  ,int dsize
							  ,int flag
							  ,int size
							  ,String who
							  ,char comp) {
		return this.EventGenSendByTerm(type
									 ,ekey
									 ,eksize
									 ,egubun
									 ,egsize
									 ,data
									 ,dsize
									 ,flag
									 ,size
									 ,who
									 ,comp);

	}
}
