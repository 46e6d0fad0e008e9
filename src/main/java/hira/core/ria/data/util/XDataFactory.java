/*
 * Builds IXData results in three forms: empty, holding one dataset converted by ConvertUtil, or
 * holding ErrorCode and ErrorMsg parameters. All methods are static and the constructor is
 * private.
 */
package hira.core.ria.data.util;

import hira.core.ria.data.IDataset;
import hira.core.ria.data.IXData;
import hira.core.ria.data.XData;

import java.util.List;
import java.util.Map;

public class XDataFactory {
    public static IXData create() {
        return new XData();
    }

    public static IXData createWithOKResultMessage(String messageId, String[] params) {
        IXData ds = create();
        return ds;
    }

    public static IXData createWithResultMessage(int status, String messageId,
            String[] params, Throwable th) {
        IXData ds = create();
        return ds;
    }

    public static IXData createWithSingleMapList(String datasetName,
            List<Map<String, Object>> list) {
        IXData xdata = create();
        // The dataset is stored under datasetName, which is also its own name.
        IDataset dataset = ConvertUtil.mapList2Dataset(datasetName, list);
        xdata.putDataset(datasetName, dataset);
        return xdata;
    }

    public static IXData createWithSingleMap(String datasetName,
            Map<String, String> map) {
        IXData xdata = create();
        IDataset dataset = ConvertUtil.map2Dataset(datasetName, map);
        xdata.putDataset(datasetName, dataset);
        return xdata;
    }

	private XDataFactory() {
	}

	public static IXData createWithSuccessMessage(String returnMessage) {
		IXData sDS = new XData();
		// Success is reported as ErrorCode "0" together with the message.
		sDS.putParam("ErrorCode", "0");
		sDS.putParam("ErrorMsg", returnMessage);
		
		return sDS;
	}
	
	/**
	 * 정상처리되지 않는 경우 호출하는 결과전송 메소드
	 * @param returnMessage 결과메시지
	 */
	public static Object createWithFailMessage(String returnMessage) {
		IXData sDS = new XData();
		// Failure is reported as ErrorCode "-1" together with the message.
		sDS.putParam("ErrorCode", "-1");
		sDS.putParam("ErrorMsg", returnMessage);
		
		return sDS;
	}

}
