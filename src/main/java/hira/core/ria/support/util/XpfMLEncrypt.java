/*
 * Decrypts the datasets of an incoming XPlatform request and encrypts those of its response. When
 * the request is flagged, decrypt swaps the dataset list for plaintext datasets restored from
 * HIRA_ENC_XDATA_REQUEST. It then sets request attribute resEncType to "Y" if the client asked for
 * an encrypted response. encrypt depends on that attribute, so it only transforms the response
 * after that flag is set on the same request. The cipher is KSignServletCipher when the session
 * has a non-empty ksign.pki.sessionkey, else MagicLineTools.
 */
package hira.core.ria.support.util;

import com.dreamsecurity.dstoolkit.DSToolkit;
import com.magicline.xsign.MagicLineConfig;
import com.tobesoft.xplatform.data.DataSet;
import com.tobesoft.xplatform.data.DataSetList;
import com.tobesoft.xplatform.data.PlatformData;
import com.tobesoft.xplatform.data.Variable;
import com.tobesoft.xplatform.tx.HttpPlatformRequest;

import hira.support.magicline.MagicLineTools;

import javax.servlet.http.HttpServletRequest;

import ksign.servlet.KSignServletCipher;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class XpfMLEncrypt {

	protected Log log = LogFactory.getLog(getClass());

	/**
	 * 요청 XDATA_REQUEST 내에 정의되어있는 DataSet들에 대해 풀어해쳐 평문 DataSet 으로 만들어 PlatformData 에 다시 설정한다.
	 *
	 * @param request
	 * @param httpPlatformRequest
	 * @return
	 */
	public HttpPlatformRequest decrypt(HttpServletRequest request, HttpPlatformRequest httpPlatformRequest) throws Exception {

		// Changes go into this PlatformData object itself; the caller receives its own
		// httpPlatformRequest back.
		PlatformData xData = httpPlatformRequest.getData();

		if ( isEncryptRequest(request, xData) ) {

			// One row per encrypted dataset: DsNm is the dataset name, EncDs the encrypted XML.
			DataSet encDS = xData.getDataSet("HIRA_ENC_XDATA_REQUEST");

			if (null != xData.getDataSetList()) {

				//SK 데이터 암호화일떄
				if(request.getSession().getAttribute("ksign.pki.sessionkey")!=null && 
						!request.getSession().getAttribute("ksign.pki.sessionkey").equals("")){
					
					// Used only when ksign.pki.sessionkey is set and not equal to ""; init ties
					// the cipher to this request before any decrypt call.
					KSignServletCipher cipher = new KSignServletCipher();
					cipher.init(request);
					
					DataSetList dsList = new DataSetList(); 
					
					// The decrypted datasets replace the whole list. Two rows give two plaintext
					// datasets, and the wrapper dataset and any dataset sent in the clear are no
					// longer present afterwards.
					for (int i = 0; i < encDS.getRowCount(); i++) {
						String dsName = encDS.getString(i, "DsNm");
						String encXML = encDS.getString(i, "EncDs");
						DataSet plainDS = new DataSet();
						String plainXML = cipher.decrypt(encXML);
						plainDS.loadXml(plainXML);
						// Naming after loadXml makes the DsNm value the name used for later
						// lookups.
						plainDS.setName(dsName);
						dsList.add(plainDS);
					}
					
					xData.setDataSetList(dsList);
					
				}else{	//기존 마법선 일때
					
			        // The instance returned here is not kept; DSToolkit is initialised from the
			        // configured path on each call.
			        MagicLineConfig.getInstance();
			        DSToolkit.init(MagicLineConfig.getDSToolkitConfFilePath());
			        
			        MagicLineTools mlt = new MagicLineTools(request.getSession());
					
					DataSetList dsList = new DataSetList(); 
					
					for (int i = 0; i < encDS.getRowCount(); i++) {
						String dsName = encDS.getString(i, "DsNm");
						String encXML = encDS.getString(i, "EncDs");
						DataSet plainDS = new DataSet();
						String plainXML = mlt.decrypt(encXML);
						plainDS.loadXml(plainXML);
						plainDS.setName(dsName);
						dsList.add(plainDS);
					}
					
					xData.setDataSetList(dsList);
					
				}
			}

		}

		// Evaluated independently of request decryption, so plain and encrypted requests can both
		// ask for an encrypted response.
		if ( isEncryptResponse(request, xData) ) {
			request.setAttribute("resEncType", "Y");
		}

		return httpPlatformRequest;

	}

	/**
	 * 응답 XDATA_RESPONE를 위해 precessor에서 claass Type으로 파싱된 PlatformData 알고리즘을 통해 암호화 한다.
	 *
	 * @param request
	 * @param xData
	 * @return
	 * @throws Exception
	 */
	public PlatformData encrypt(HttpServletRequest request, PlatformData xData) throws Exception {

		if(isResponseType(request)) {

			//SK 데이터 암호화일떄
			if(request.getSession().getAttribute("ksign.pki.sessionkey")!=null && 
					!request.getSession().getAttribute("ksign.pki.sessionkey").equals("")){

				KSignServletCipher cipher = new KSignServletCipher();
				cipher.init(request);
	
				DataSet encDS = new DataSet("HIRA_ENC_XDATA_RESPONSE");
				encDS.addColumn("DsNm", 2);
				encDS.addColumn("EncDs", 2);
	
				// All datasets are read before setDataSetList runs. Two datasets become a wrapper
				// with two rows, and an empty response still ends with one empty wrapper dataset.
				int orgDScnt = xData.getDataSetCount();
	
				for ( int i = 0; i < orgDScnt; i++ ) {
					DataSet plainDs = xData.getDataSet(i);
					String plainXML = plainDs.saveXml();
					String encXML = cipher.encrypt(plainXML);
					int row = encDS.newRow();
					encDS.set(row, "DsNm", plainDs.getName());
					encDS.set(row, "EncDs", encXML);
				}
	
				DataSetList dsl = new DataSetList();
				dsl.add(encDS);
	
				xData.setDataSetList(dsl);
			}else{
		        MagicLineConfig.getInstance();
				
		        DSToolkit.init(MagicLineConfig.getDSToolkitConfFilePath());
		        MagicLineTools mlt = new MagicLineTools(request.getSession());
	
		        DataSet encDS = new DataSet("HIRA_ENC_XDATA_RESPONSE");
		        encDS.addColumn("DsNm", 2);
		        encDS.addColumn("EncDs", 2);
	
		        int orgDScnt = xData.getDataSetCount();
	
		        for ( int i = 0; i < orgDScnt; i++ ) {
		        	DataSet plainDs = xData.getDataSet(i);
		            String plainXML = plainDs.saveXml();
		            String encXML = mlt.encrypt(plainXML);
		            int row = encDS.newRow();
		            encDS.set(row, "DsNm", plainDs.getName());
		            encDS.set(row, "EncDs", encXML);
		        }
	
		        DataSetList dsl = new DataSetList();
		        dsl.add(encDS);
	
		        xData.setDataSetList(dsl);
			}
		}

		return xData;


	}

	/**
	 * 응답 데이터 셋이 Exchange type을 판별한다.
	 *
	 * @param request
	 * @return
	 */
	private boolean isResponseType(HttpServletRequest request) {

		// True only for the String "Y" set as the attribute; null or any other value is false.
		return "Y".equals(request.getAttribute("resEncType")) ? true : false;

	}

	/**
	 * 요청 암호화 여부 판별하기.
	 * @param request
	 * @param xData
	 * @return
	 */
	public boolean isEncryptRequest(HttpServletRequest request, PlatformData xData) {

		// [1] 파라미터 값
		if ( "Y".equals(request.getParameter("reqEncType")) ) {
			// The parameter wins when it is "Y"; otherwise the Variable decides, so parameter "N"
			// with Variable "Y" gives true.
			return true;
		}

		// [2] Variavle 데이터 셋
		Variable var = xData.getVariable("reqEncType");
		// A missing reqEncType Variable means the request is plain.
		if ( null != var ) {
			if ( "Y".equals(var.getString()) ) {
				return true;
			} else {
				return false;
			}
		}

		return false;
	}

	/**
	 * 응답 암호화 여부 판별하기.
	 * @param request
	 * @param xData
	 * @return
	 */
	public boolean isEncryptResponse(HttpServletRequest request, PlatformData xData) {

		// [1] 파라미터 값
		if ( "Y".equals(request.getParameter("resEncType")) ) {
			// Follows the same precedence as isEncryptRequest, using resEncType for both the
			// parameter and the Variable.
			return true;
		}

		// [2] Variavle 데이터 셋
		Variable var = xData.getVariable("resEncType");
		if ( null != var ) {
			if ( "Y".equals(var.getString()) ) {
				return true;
			} else {
				return false;
			}
		}

		return false;
	}

}
