/*
 * Builds a table from a service definition file that maps each service's prefixid to its url with
 * every dot removed. getStr keeps only the lines inside the Services element. readTypef splits
 * each of those lines on spaces and reads the prefixid and url attributes by token prefix.
 */
package hira.support.xplatform;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class XPlatformReadTypef {

	public Hashtable readTypef( String pnm ) throws Exception {
		Hashtable hash 	  = new Hashtable();
		Vector  v = new Vector();
		
		int 	v_size = 0;
		
		int i     = 0;
		String	str = "";
		try {
			v = getStr(pnm);
			
			if (v != null) v_size = v.size();

			String s1  = "";
			int    s1n = 0;
			String prefixid = "";
			String url = "";
			
			
			for (i=0 ;v_size > i ;i++) {
				prefixid = "";
				url = "";
				str = (String)v.get(i);
				StringTokenizer st = new StringTokenizer(str," ", false);
					//<Service id="Base" type="XMLHTTP" prefixid="Base" url="../fw/frmUrlMgmtCom.xfdl" ></Service>
					while(st.hasMoreTokens()) {
						s1 = st.nextToken();
						s1 = s1.trim();

						if (s1 != null) s1n = s1.length();
						if ((s1n > 9) && (s1.substring(0,10).equals("prefixid=\""))) {
							prefixid = s1.substring(10,s1.length()-1);
						}
						
						if ((s1n > 4) && (s1.substring(0,5).equals("url=\""))) {
							url = s1.substring(5,s1.length()-1);
						}
						// All dots go, so url="../fw/frmUrlMgmtCom.xfdl" becomes
						// /fw/frmUrlMgmtComxfdl.
						url = url.replace(".", "");
					}
					// A later line with the same prefixid replaces the earlier entry. A line
					// missing either attribute stores an empty string for it.
					hash.put(prefixid, url);
			}
			
		} catch (Exception e) {
			System.out.println("XPlatformReadTypef.readTypef() Exception: "+e);
			throw e;
		}	
		
		return hash;
	}
	
	/**
	 * Open failures propagate to the caller. Read errors are swallowed, and the lines gathered so
	 * far are returned.
	 */
	private Vector getStr(String path) throws Exception {
		String str  = "";
		Vector v = new Vector();
		
		BufferedReader in = new BufferedReader(
				new InputStreamReader(new FileInputStream(path)));
		
		boolean startflag = false;
		boolean firstflag = false;
		

		try {
			while ((str = in.readLine()) != null) {
				str = str.trim();
				if (str==null) {
					str = "";
				}

				str = str.trim();

				if (str.length() > 0) {
					
					if (str.equals("<Services>")) startflag = true;
					if (str.equals("</Services>")) startflag = false;
					
					// lines inside <Services>, without the <Services> line itself
					if( startflag ){
						if ( firstflag ) v.add(str);
						firstflag = true;
					}
				}
			}
		} catch (Exception e) {
				str = "";
		}
		in.close();

		return v;
	}
	
}
