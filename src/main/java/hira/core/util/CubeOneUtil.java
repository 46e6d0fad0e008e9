/*
 * Wraps the CubeOneAPI native library. A single, eagerly built instance calls coinit once, with
 * values chosen from the sysMode and sysCode system properties, and then encodes and decodes
 * strings under the JUMIN or EMPNO item names. A missing native library is tolerated: construction
 * swallows UnsatisfiedLinkError, and each encode or decode then returns the text CubeOneErr
 * instead of failing.
 */
package hira.core.util;

import com.cubeone.CubeOneAPI;

public class CubeOneUtil {
	/**
	 * Built during class initialization, so the system properties are read once per class loader;
	 * changing them later has no effect on the coinit call.
	 */
	private static CubeOneUtil cubeOneUtil = new CubeOneUtil();
	
	public static CubeOneUtil getInstatce() {
		return cubeOneUtil;
	}
	
	private CubeOneUtil() {
		// Only UnsatisfiedLinkError is caught, which lets the class load when the native library
		// is absent; any other exception from coinit makes class initialization fail.
		try {
			// isSysMode and isSysCode upper-case the property before comparing, so sysMode=op with
			// sysCode=rv takes the RV branch and passes DBRV as dbName. In OP mode, a sysCode
			// other than RV, PM, IM, AM or BZ leaves coinit uncalled.
			if (CommonUtil.isSysMode("OP")) {
				if (CommonUtil.isSysCode("RV") || CommonUtil.isSysCode("PM")) {
					int errorCode=1;
					String dbName="DBRV";
					String id="HIRA_RV";
					String Pw="";
					String regSite="";
					String regUsr="";
					String encTbl="";
					String encColumn="";
					String encClass="";
					String encCol="";
					long maxLob=100;
					CubeOneAPI.coinit(errorCode, dbName, id, Pw, regSite, regUsr, encTbl, encColumn, encClass, encCol, maxLob);
				}
				else {
						if (CommonUtil.isSysCode("IM")) {
							int errorCode=1;
							String dbName="DBINS";
							String id="HIRA_IM";
							String Pw="";
							String regSite="";
							String regUsr="";
							String encTbl="";
							String encColumn="";
							String encClass="";
							String encCol="";
							long maxLob=100;
							CubeOneAPI.coinit(errorCode, dbName, id, Pw, regSite, regUsr, encTbl, encColumn, encClass, encCol, maxLob);
						}
						else if (CommonUtil.isSysCode("AM")) {
							int errorCode=1;
							String dbName="DBAM";
							String id="HIRA_AM";
							String Pw="";
							String regSite="";
							String regUsr="";
							String encTbl="";
							String encColumn="";
							String encClass="";
							String encCol="";
							long maxLob=100;
							CubeOneAPI.coinit(errorCode, dbName, id, Pw, regSite, regUsr, encTbl, encColumn, encClass, encCol, maxLob);
						}
						else if (CommonUtil.isSysCode("BZ")) {
							int errorCode=1;
							String dbName="DBBZ";
							String id="HIRA_BZ";
							String Pw="";
							String regSite="";
							String regUsr="";
							String encTbl="";
							String encColumn="";
							String encClass="";
							String encCol="";
							long maxLob=100;
							CubeOneAPI.coinit(errorCode, dbName, id, Pw, regSite, regUsr, encTbl, encColumn, encClass, encCol, maxLob);
						}
				}
			}
			else {
					// Any sysMode other than OP, or none, lands here. RV and PM get the same
					// values as in OP mode, while IM, AM and BZ get the DEV-suffixed dbName
					// values.
					if (CommonUtil.isSysCode("RV") || CommonUtil.isSysCode("PM")) {
						int errorCode=1;
						String dbName="DBRV";
						String id="HIRA_RV";
						String Pw="";
						String regSite="";
						String regUsr="";
						String encTbl="";
						String encColumn="";
						String encClass="";
						String encCol="";
						long maxLob=100;
						CubeOneAPI.coinit(errorCode, dbName, id, Pw, regSite, regUsr, encTbl, encColumn, encClass, encCol, maxLob);
					}
					else {
							if (CommonUtil.isSysCode("IM")) {
								int errorCode=1;
								String dbName="DBINSDEV";
								String id="HIRA_IM";
								String Pw="";
								String regSite="";
								String regUsr="";
								String encTbl="";
								String encColumn="";
								String encClass="";
								String encCol="";
								long maxLob=100;
								CubeOneAPI.coinit(errorCode, dbName, id, Pw, regSite, regUsr, encTbl, encColumn, encClass, encCol, maxLob);
							}
							else if (CommonUtil.isSysCode("AM")) {
								int errorCode=1;
								String dbName="DBAMDEV";
								String id="HIRA_AM";
								String Pw="";
								String regSite="";
								String regUsr="";
								String encTbl="";
								String encColumn="";
								String encClass="";
								String encCol="";
								long maxLob=100;
								CubeOneAPI.coinit(errorCode, dbName, id, Pw, regSite, regUsr, encTbl, encColumn, encClass, encCol, maxLob);
							}
							else if (CommonUtil.isSysCode("BZ")) {
								int errorCode=1;
								String dbName="DBBZDEV";
								String id="HIRA_BZ";
								String Pw="";
								String regSite="";
								String regUsr="";
								String encTbl="";
								String encColumn="";
								String encClass="";
								String encCol="";
								long maxLob=100;
								CubeOneAPI.coinit(errorCode, dbName, id, Pw, regSite, regUsr, encTbl, encColumn, encClass, encCol, maxLob);
							}
							else if (CommonUtil.getSystemProperty("SvrInfo").equalsIgnoreCase("SAMPLE")) {
								int errorCode=1;
								String dbName="DBRV";
								String id="HIRA_ADMIN";
								String Pw="";
								String regSite="";
								String regUsr="";
								String encTbl="";
								String encColumn="";
								String encClass="";
								String encCol="";
								long maxLob=100;
								CubeOneAPI.coinit(errorCode, dbName, id, Pw, regSite, regUsr, encTbl, encColumn, encClass, encCol, maxLob);
							}
					}
			}
		} catch (UnsatisfiedLinkError ue) {
		} 
	}

		//주민번호 암호화
		public String encodeCube(String args) throws Exception
		{
			String encData = "JUMIN";
			// ext_data is 1 in both encode methods and 0 in both decode methods; the table and
			// column arguments are the same fixed literals throughout.
			int  ext_data = 1;
			String table_name = "TBL";
			String column_name = "COL";

			byte[] errbyte = new byte[6];

			String enc_string=null;
			
			try {
				enc_string = CubeOneAPI.coencchar(args, encData, ext_data, table_name, column_name, errbyte);
				
			} catch (UnsatisfiedLinkError ue) {
				// UnsatisfiedLinkError is an Error, not an Exception, so it needs this separate
				// catch; the CubeOneErr text is returned in place of ciphertext.
				enc_string = "CubeOneErr";
			}catch(Exception e){
				// Any other exception is printed and null is returned, so despite the throws
				// clause, callers see no exception from this path.
				e.printStackTrace();
			}
			return enc_string;
		}
		 
		//주민번호 복호화
		public String decodeCube(String args) throws Exception
		{
			String encData = "JUMIN";
			int  ext_data = 0;
			String table_name = "TBL";
			String column_name = "COL";

		    byte[] errbyte = new byte[6];
		    
		    String dec_string=null;
		    
		    try {
		    	dec_string = CubeOneAPI.codecchar(args, encData, ext_data, table_name, column_name, errbyte);
		    } catch (UnsatisfiedLinkError ue) {
		    	// Same fallbacks as encodeCube: CubeOneErr when the native library is missing, and
		    	// null after any other exception.
		    	dec_string = "CubeOneErr";
		    }catch(Exception e){
		    	e.printStackTrace();
		    }
			return dec_string;
		}

		//직원번호 암호화
		public String encodeCubeEmpNo(String args) throws Exception
		{
			// Identical to encodeCube except for the EMPNO item name passed to coencchar.
			String encData = "EMPNO";
			int  ext_data = 1;
			String table_name = "TBL";
			String column_name = "COL";

			byte[] errbyte = new byte[6];
			
			String enc_string=null;
			
			try {
				enc_string = CubeOneAPI.coencchar(args, encData, ext_data, table_name, column_name, errbyte);
			} catch (UnsatisfiedLinkError ue) {
				enc_string = "CubeOneErr";
			}catch(Exception e){
				e.printStackTrace();
			}
			return enc_string;
		}
		 
		//직원번호 복호화
		public String decodeCubeEmpNo(String args) throws Exception
		{
			// Mirror of decodeCube using the EMPNO item name.
			String encData = "EMPNO";
			int  ext_data = 0;
			String table_name = "TBL";
			String column_name = "COL";

		    byte[] errbyte = new byte[6];
		    
		    String dec_string=null;
		    
		    try {
		    	dec_string = CubeOneAPI.codecchar(args, encData, ext_data, table_name, column_name, errbyte);
		    } catch (UnsatisfiedLinkError ue) {
		    	dec_string = "CubeOneErr";
		    }catch(Exception e){
		    	e.printStackTrace();
		    }
			return dec_string;
		}
}
