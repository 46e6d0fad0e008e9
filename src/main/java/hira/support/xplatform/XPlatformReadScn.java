/*
 * Turns one screen definition file into a list of event rows, one for each button that has both an
 * id and an onclick handler. getStr loads the file's trimmed non-empty lines, and readScn collects
 * the lines inside Script blocks and parses each Button line with getBtn. It then finds each
 * handler's function body in the script lines and takes a quoted URL from it with getDo. Each row
 * maps the screen id, the event id and type letter, the handler name, the URL and the userdata
 * value, plus fixed log flags.
 */
package hira.support.xplatform;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

public class XPlatformReadScn {

	/**
	 * Rows come out in button order. A button whose function is not found, or whose body has no
	 * .do or .xfdl line, still gets a row, with a null urlDtlAddr. Any exception, a missing file
	 * included, is printed and rethrown.
	 */
	public List<Map<String,Object>> readScn( String scnId, String pnm ) throws Exception {

		List<Map<String,Object>> resultList = new ArrayList();
		Vector  v = new Vector();
		Vector  btnvec = new Vector();
		Vector  scrvec = new Vector();
		Vector  dovec = new Vector();
		
		int 	v_size = 0;
		int		btnv_size = 0;
		int 	scr_size = 0;
		int	 	do_size = 0;
		
		int i     = 0;
		int j     = 0;
		String	str = "";

		Boolean flag = false;
		
		try {
			v = getStr(pnm);
			if (v != null) v_size = v.size();
			//btnvec
			for (i=0 ;v_size > i ;i++) {
				str = (String)v.get(i);
				//<Script id="scr_pro_command" userdata="CL">
				if (str.indexOf("<Script ") > -1) {
					flag = true;
				}
				// The flag is cleared before the add, so the closing Script line is left out, and
				// so is a line that holds both tags.
				if (str.indexOf("</Script>") > -1) {
					flag = false;
				}
				if (flag) {
					scrvec.add(str);
				}
				
				//<Button id="btnP00100" text="조회" taborder="0" left="1275" top="13" width="81" height="24" onclick="fn_secon_btn_onclick" class="btn_tab" userdata="COM10001/" ontabstop="false" />
				String btn[] = new String[3];
				// Every line is parsed, not only script lines; getBtn leaves "X" in any slot it
				// cannot fill.
				btn = getBtn(str);
	
				if ( !btn[0].equals("X") && !btn[1].equals("X") ) {
					btnvec.add(btn);
				}
			}

			//btn key 추출
			if ( btnvec != null ) btnv_size = btnvec.size();
			if ( scrvec != null ) scr_size = scrvec.size();
			
			str = "";
			String fkey = "";
			String dourl = "";

			for (i=0 ;btnv_size > i ;i++) {
				
				String btn[] = new String[3];//0:id  1:onclick  2:userdata
				String doary[] = new String[4];//0:ev_id   1:ev_fnm   2:do_url     3:text(ev_nm)
				btn = (String[])btnvec.get(i);
				fkey = btn[1];
				doary[0] = btn[0];
				doary[1] = btn[1];
				doary[3] = btn[2]; //text(ev_nm)
				
				Boolean sflag = false;
				Boolean s1flag = true;
				int pcnt = 0;
				
				for (j=0; scr_size > j; j++) {
					str = (String)scrvec.get(j);
					
					//gf_tran  fn명 추출
					if ( (str.indexOf("function ") > -1) && (str.indexOf(" "+fkey) > -1) ) {
						sflag = true;
					}
					if (sflag) {
						// pcnt tracks brace depth but counts at most one opening and one closing
						// brace per line.
						if ( str.indexOf("{") > -1 ) {
							pcnt++;
						}
						if ( pcnt > 0 ) {
							// If several lines in the body hold .do or .xfdl, the last one wins.
							if ( str.indexOf(".do") > -1 ) {
								doary[2] = getDo(str);
							}else if ( str.indexOf(".xfdl") > -1 ) {
								doary[2] = getDo(str);
							} 
						} 
						if ( str.indexOf("}") > -1 ) {
							pcnt--;
						}
						// The function's own line never ends the scan, even if it opens and closes
						// a brace; after it, the scan stops when the depth is back to zero.
						if (s1flag) {
							s1flag = false;
						}else if ( pcnt == 0 ) {
							break;
						}
					}
				}
				dovec.add(doary);
			}
			
			//service list 화면과 addr로 로직생성
			if ( dovec != null ) do_size = dovec.size();
			String evId = "";
			String evTpStdCd = "";
			for (i=0; do_size > i; i++) {
				String doary[] = new String[4];
				doary = (String[])dovec.get(i);

				Map<String, Object> paramMap = new HashMap( );
				
				evId = doary[0];
				
				if ( evId == null ) evId = "";
				evId = evId.trim();
				
				// For example "btnP0010" gives type "P" and evId "P0010", which is characters 3 to
				// 7. Any other length or prefix keeps the trimmed id with an empty type.
				if ( evId.length() == 8 ) {
					if (evId.substring(0,4).equals("btnS")) {
						evTpStdCd = "S";
						evId = evId.substring(3,8);
					} else if (evId.substring(0,4).equals("btnU")) {
						evTpStdCd = "U";
						evId = evId.substring(3,8);
					} else if (evId.substring(0,4).equals("btnM")) {
						evTpStdCd = "M";
						evId = evId.substring(3,8);
					} else if (evId.substring(0,4).equals("btnD")) {
						evTpStdCd = "D";
						evId = evId.substring(3,8);
					} else if (evId.substring(0,4).equals("btnI")) {
						evTpStdCd = "I";
						evId = evId.substring(3,8);
					} else if (evId.substring(0,4).equals("btnP")) {
						evTpStdCd = "P";
						evId = evId.substring(3,8);
					} else if (evId.substring(0,4).equals("btnR")) {
						evTpStdCd = "R";
						evId = evId.substring(3,8);
					} else if (evId.substring(0,4).equals("btnE")) {
						evTpStdCd = "E";
						evId = evId.substring(3,8);
					} else {
						evTpStdCd = "";
					} 
				} else {
					evTpStdCd = "";
				} 
	
				paramMap.put( "scnId", scnId );
				paramMap.put( "evId", evId );
				paramMap.put( "evFnm", doary[1] );
				paramMap.put( "urlDtlAddr", doary[2] );
				paramMap.put( "evNm", doary[3] );
				paramMap.put( "evTpStdCd", evTpStdCd );
				
				paramMap.put( "logWrtYn", "Y" );
				paramMap.put( "eamAdtYn", "Y" );
				paramMap.put( "rsWrtYn", "N" );
				paramMap.put( "histWrtYn", "Y" );

				resultList.add( paramMap );
			}								
		} catch (Exception e) {
			System.out.println("Work.doing() Exception: "+e);
			throw e;
		}
		
		return resultList;
	}
	

	/**
	 * Returns the text between the first two double quotes, so var url = "/com/list.do"; gives
	 * /com/list.do. A line with no quote comes back whole. With only an opening quote, the
	 * substring throws, the error is printed and "" is returned.
	 */
	private String getDo(String str) throws Exception {
		String re  = "";
		int	size  = 0;
		int	index = 0;
		
		try {
			if (str == null) {
				str = "";
			}
			str = str.trim();
			if (str.equals("")) return re;
	
			// take the text between the first pair of double quotes
			size = str.length();
			index = str.indexOf("\"");
			if (index > -1) {
				if (index+1 < size) {
					str = str.substring(index+1, size);
				}
				
				index = str.indexOf("\"");
				
				str = str.substring(0, index);
				
			}
			
			re = str;
		}
		catch (Exception e) {
			System.out.println("Work.getDo() Exception: "+e +", str: "+str);
		}
		
		return re;
	}

	/**
	 * Splits the line on spaces and reads id, onclick and userdata by token prefix, dropping each
	 * token's last character as its closing quote.
	 */
	private String[] getBtn(String str) throws Exception {
		
		String re  = "";
		int	size  = 0;
		int	index = 0;
		String result[] = new String[3];
		result[0] = "X";
		result[1] = "X";
		result[2] = "X";
		
		try {
			if (str==null) {
				str = "";
			}
			str = str.trim();
			if (str.equals("")) return result;
			
			size = str.length();
			index = str.indexOf("<Button ");
			if (index > -1) {
				StringTokenizer st = new StringTokenizer(str," ", false);
				String s1  = "";
				int    s1n = 0;
				
				while(st.hasMoreTokens()) {
					s1 = st.nextToken();
					if (s1 != null) s1n = s1.length();
					if ((s1n > 4) && (s1.substring(0,4).equals("id=\"")) ) {
						result[0] = s1.substring(4,s1.length()-1);
					}
					
					if ((s1n > 9) && (s1.substring(0,9).equals("onclick=\"")) ) {
						result[1] = s1.substring(9,s1.length()-1);
						
						// A token such as onclick="fn_x"/> first becomes fn_x"/ and is then cut to
						// fn_x.
						index = result[1].indexOf("\"");
						if ( index > -1 ) {
							result[1] = result[1].substring(0, index);
						}
					}
					
					if ((s1n > 10) && (s1.substring(0,10).equals("userdata=\""))) {
						result[2] = s1.substring(10,s1.length()-1);
						// userdata="COM10001/" yields COM10001.
						if ( -1 < result[2].indexOf("/") ) { 
							result[2] = result[2].substring(0,result[2].lastIndexOf("/"));
						}
					}
				}
			}
			re = index+"";
		}
		
		catch (Exception e) {
			System.out.println("Work.getBtn() Exception: "+e +", str: "+str);
		}
		return result;
	}

	/**
	 * Failing to open the file throws to the caller. A read error partway through is swallowed,
	 * and the lines read so far are returned.
	 */
	private Vector getStr(String path) throws Exception {
		String str  = "";
		Vector v = new Vector();
		
		BufferedReader in = new BufferedReader(
				new InputStreamReader(new FileInputStream(path)));

		try {
			while ((str = in.readLine()) != null) {
				str = str.trim();
				if (str==null) {
					str = "";
				}

				str = str.trim();

				if (str.length() > 0) {
					v.add(str);
				}
			}
		} catch (Exception e) {
				str = "";
		}
		in.close();

		return v;
	}

}
