/*
 * Decrypts the datasets of an incoming Nexacro request and encrypts those of its response. When
 * the request is flagged, decrypt rebuilds the dataset list from the rows of
 * HIRA_ENC_XDATA_REQUEST. It then records in request attribute resEncType whether the response
 * should be encrypted. encrypt reads only that attribute, so it acts only if it was set earlier on
 * the same request. It then packs every dataset into one HIRA_ENC_XDATA_RESPONSE dataset. Both use
 * KSignServletCipher when the session holds a non-empty ksign.pki.sessionkey, and MagicLineTools
 * otherwise.
 */
package hira.core.ria.support.util;

import com.dreamsecurity.dstoolkit.DSToolkit;
import com.magicline.xsign.MagicLineConfig;
import com.nexacro.xapi.data.DataSet;
import com.nexacro.xapi.data.DataSetList;
import com.nexacro.xapi.data.PlatformData;
import com.nexacro.xapi.data.Variable;
import com.nexacro.xapi.tx.HttpPlatformRequest;

import hira.support.magicline.MagicLineTools;

import javax.servlet.http.HttpServletRequest;

import ksign.servlet.KSignServletCipher;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NexacroEncrypt {

	protected Log log = LogFactory.getLog(getClass());

	/**
	 * 요청 XDATA_REQUEST 내에 정의되어있는 DataSet들에 대해 풀어해쳐 평문 DataSet 으로 만들어 PlatformData 에 다시 설정한다.
	 *
	 * @param request
	 * @param httpPlatformRequest
	 * @return
	 */
	public HttpPlatformRequest decrypt(HttpServletRequest request, HttpPlatformRequest httpPlatformRequest) throws Exception {

		// The dataset list of this PlatformData is replaced in place, and the same
		// httpPlatformRequest is returned.
		PlatformData xData = httpPlatformRequest.getData();

		if ( isEncryptRequest(request, xData) ) {

			// Each row describes one encrypted dataset: DsNm holds its name and EncDs its
			// encrypted XML.
			DataSet encDS = xData.getDataSet("HIRA_ENC_XDATA_REQUEST");

			if (null != xData.getDataSetList()) {

				//SK 데이터 암호화일떄
				if(request.getSession().getAttribute("ksign.pki.sessionkey")!=null && 
						!request.getSession().getAttribute("ksign.pki.sessionkey").equals("")){
					
					// Reached only when ksign.pki.sessionkey is present and not the empty string;
					// an attribute holding "" takes the MagicLineTools branch.
					KSignServletCipher cipher = new KSignServletCipher();
					cipher.init(request);
					
					DataSetList dsList = new DataSetList(); 
					
					// The new list holds only the decrypted datasets. Rows for ds_a and ds_b leave
					// exactly those two, and HIRA_ENC_XDATA_REQUEST and any dataset sent
					// unencrypted beside it are dropped.
					for (int i = 0; i < encDS.getRowCount(); i++) {
						String dsName = encDS.getString(i, "DsNm");
						String encXML = encDS.getString(i, "EncDs");
						DataSet plainDS = new DataSet();
						String plainXML = cipher.decrypt(encXML);
						plainDS.loadXml(plainXML);
						plainDS.setName(dsName);
						dsList.add(plainDS);
					}
					
					xData.setDataSetList(dsList);
					
				}else{	//기존 마법선 일때
					
			        // The return value of getInstance is discarded, and DSToolkit is initialised
			        // again on every call.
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

		// Checked whether or not the request was encrypted, so a plain request can still ask for
		// an encrypted response; the attribute carries that choice to encrypt.
		if ( isEncryptResponse(request, xData) ) {
			request.setAttribute("resEncType", "Y");
		}

		return httpPlatformRequest;

	}

	/**
	 * 응답 XDATA_RESPONE를 위해 precessor에서 claass Type으로 파싱된 PlatformData 알고리즘을 통해 암호화 한다.
	 *
	 * @param request
	 * @param platformData
	 * @return
	 * @throws Exception
	 */
	public PlatformData encrypt(HttpServletRequest request, PlatformData platformData) throws Exception {

		if(isResponseType(request)) {

			//SK 데이터 암호화일떄
			if(request.getSession().getAttribute("ksign.pki.sessionkey")!=null && 
					!request.getSession().getAttribute("ksign.pki.sessionkey").equals("")){

				KSignServletCipher cipher = new KSignServletCipher();
				cipher.init(request);
				DataSet encDS = new DataSet("HIRA_ENC_XDATA_RESPONSE");
				encDS.addColumn("DsNm", 2);
				encDS.addColumn("EncDs", 2);
				// Every original dataset is read before the list is replaced. Three datasets
				// become one wrapper with three rows, and zero datasets still leave an empty
				// wrapper as the only dataset.
				int orgDScnt = platformData.getDataSetCount();
				for ( int i = 0; i < orgDScnt; i++ ) {
					DataSet plainDs = platformData.getDataSet(i);
					String plainXML = plainDs.saveXml();
					String encXML = cipher.encrypt(plainXML);
					int row = encDS.newRow();
					encDS.set(row, "DsNm", plainDs.getName());
					encDS.set(row, "EncDs", encXML);
				}
				DataSetList dsl = new DataSetList();
				dsl.add(encDS);
				platformData.setDataSetList(dsl);
			}else{
		        MagicLineConfig.getInstance();
		        DSToolkit.init(MagicLineConfig.getDSToolkitConfFilePath());
		        MagicLineTools mlt = new MagicLineTools(request.getSession());

		        DataSet encDS = new DataSet("HIRA_ENC_XDATA_RESPONSE");
		        encDS.addColumn("DsNm", 2);
		        encDS.addColumn("EncDs", 2);

		        int orgDScnt = platformData.getDataSetCount();

		        for ( int i = 0; i < orgDScnt; i++ ) {
		        	DataSet plainDs = platformData.getDataSet(i);
		            String plainXML = plainDs.saveXml();
		            String encXML = mlt.encrypt(plainXML);
		            int row = encDS.newRow();
		            encDS.set(row, "DsNm", plainDs.getName());
		            encDS.set(row, "EncDs", encXML);
		        }
		        DataSetList dsl = new DataSetList();
		        dsl.add(encDS);
		        platformData.setDataSetList(dsl);
			}

		}

		return platformData;


	}

	/**
	 * 응답 데이터 셋이 Exchange type을 판별한다.
	 *
	 * @param request
	 * @return
	 */
	private boolean isResponseType(HttpServletRequest request) {

		// Only the String "Y" counts; a missing attribute or any other value gives false.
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
			// The parameter is checked first, and the Variable only when the parameter is not "Y".
			// So parameter "N" with Variable "Y" still gives true.
			return true;
		}

		// [2] Variavle 데이터 셋
		Variable var = xData.getVariable("reqEncType");
		// With no reqEncType Variable the request is treated as plain.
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
			// Same order as isEncryptRequest, using resEncType for both the parameter and the
			// Variable.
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
