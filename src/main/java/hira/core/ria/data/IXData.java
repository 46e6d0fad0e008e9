/*
 * Contract for a request or response container. It holds named parameters, each mapping to one or
 * more string values, plus named datasets, an arbitrary object, a client IP address, and a success
 * or failure message state. Parameters can be read singly, as arrays, or as whole maps, and can be
 * filled from string, array or object maps.
 */
package hira.core.ria.data;

import hira.core.exception.BizException;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

/**
 * IXData interface
 *
 */
public interface IXData extends Serializable, Cloneable {

	public String getParam(String name);

	/**
	 * A name can hold several values; getParamValueSize gives how many.
	 */
	public String[] getParamValues(String name);

	public Iterator<String> paramIterator();

	public Map<String, String> getParamMap();

	public Map<String, String[]> getParamArrayMap();

	public String[] putParam(String name, String value);

	public String[] putParamValues(String name, String[] values);

	public void putParamArrayMap(Map<String, String[]> paramArrayMap);

	public void putParamMap(Map<String, String> paramMap);

	public void putParamObjectMap(Map<String, Object> paramMap);

	public void putParamObjectArrayMap(Map<String, Object[]> paramMap);

	public boolean containsParam(String name);

	public boolean removeParam(String name);

	public int getParamCount();

	public int getParamValueSize(String name);

	public void initParamMap();

	/**
	 * Datasets are stored under names and can be read one by one, iterated by name or value, or
	 * taken as a whole map.
	 */
	public IDataset getDataset(String name);

	public Iterator<String> getDatasetNameIter();

	public Iterator<IDataset> getDatasetIter();

	public Map<String, IDataset> getDatasetMap();

	public IDataset putDataset(String name, IDataset value);

	public IDataset putDataset(IDataset value);

	public void putDatasets(Map<String, IDataset> datasetMap);

	public boolean containsDataset(String name);

	public boolean removeDataset(String name);

	public int getRecordSetCount();

	public void initRecordSet();

	public Object clone();

	public void setObject(Object value);
	
	public String getIpAddr();
	
	public void setIpAddr(String value);

	public Object getObject();

	/**
	 * The message overloads take a message key, String[] parameters for that message, an Exception
	 * or a BizException, in the combinations shown.
	 */
	public void setMessageSuccess();

	public void setMessageSuccess(String messageKey);

	public void setMessageSuccess(String messageKey, String[] messageParam);

	public void setMessageFail();

	public void setMessageFail(String messageKey);

	public void setMessageFail(String messageKey, String[] messageParam);

	public void setMessageFail(Exception exception);

	public void setMessageFail(BizException bizException);

	public void setMessageFail(String messageKey, Exception exception);

	public void setMessageFail(String messageKey, String[] messageParam, Exception exception);

	/**
	 * Takes a line delimiter, as Dataset.toLog does.
	 */
	public String toLog(String lineDelimeter);
}
