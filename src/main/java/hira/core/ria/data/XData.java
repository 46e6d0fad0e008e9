/*
 * Holds the data of one exchange: named string parameters in a CaseIgnoreHashMap, each key holding
 * an array of values, plus named datasets, an attached object and a client address. The put
 * methods turn maps of strings, arrays or objects into string arrays, and getParam reads back only
 * the first value. The setMessageFail and setMessageSuccess methods first reset ErrorCode to "-1"
 * or "0" and then fill ErrorMsg. They look the text up in the MessageSource using the LOCALE
 * parameter, so setMessageSource must be called and LOCALE set before them. Failure messages may
 * also carry the stack frame location found by getErrClss.
 */
package hira.core.ria.data;

import hira.core.util.StringUtil;

import hira.core.exception.BizException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.context.MessageSource;
import org.springframework.context.NoSuchMessageException;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * IXData 의 default 구현 Java Object.
 * 
 * @see IDataset
 * 
 */
public class XData implements IXData {
	private static final long serialVersionUID = -7300481403080606765L;

	/**
	 * Resolves message keys in setMessageFromResource. It has no default and is only set through
	 * setMessageSource.
	 */
	private MessageSource messageSource;

	/**
	 * Maps each key to an array of values; single-value puts store a one-element array.
	 */
	private final Map<String, String[]> paramMap = new CaseIgnoreHashMap();

	/**
	 * Keyed by dataset name; putDataset also renames the dataset to its key so both agree.
	 */
	private final Map<String, IDataset> datasetMap = new HashMap<String, IDataset>();

	private Object object = null;

	/**
	 * Starts as an empty string until setIpAddr is called.
	 */
	private String ipAddr = "";
	
	Logger log = Logger.getLogger(getClass());

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IXData#getParam(java.lang.String)
	 */
	public String getParam(final String key) {
		final String[] values = paramMap.get(key);
		// A missing key and a key whose array is null both give null. putParam(key, null) stores
		// {null}, which also reads back as null.
		if (values == null) {
			return null;
		}
		// Only the first value is returned. A zero-length array stored through putParamValues
		// makes this index throw ArrayIndexOutOfBoundsException.
		return values[0];
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IXData#paramIterator()
	 */
	public Iterator<String> paramIterator() {
		return paramMap.keySet().iterator();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IXData#containsParam(java.lang.String)
	 */
	public boolean containsParam(String key) {
		return paramMap.containsKey(key);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IXData#removeParam(java.lang.String)
	 */
	public boolean removeParam(String key) {
		// Returns true for any present key, even one mapped to a null array.
		if (containsParam(key)) {
			paramMap.remove(key);
			return true;
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IXData#getParamCount()
	 */
	public int getParamCount() {
		return paramMap.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IXData#getParamValueSize(java.lang.String)
	 */
	public int getParamValueSize(String key) {
		// Gives -1 when the key is absent, 0 when it maps to a null array, and otherwise the array
		// length. For example, putParam("A", null) stores {null}, so this returns 1.
		if (containsParam(key)) {
			String[] values = getParamValues(key);
			if (values == null) {
				return 0;
			}
			else {
				return values.length;
			}
		}
		return -1;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IXData#getParamValues(java.lang.String)
	 */
	public String[] getParamValues(String key) {
		return paramMap.get(key);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IXData#putParam(java.lang.String,
	 *      java.lang.String)
	 */
	public String[] putParam(String key, String value) {
		// Even a null value is wrapped in a one-element array, so the key always counts as present
		// afterwards.
		return putParamValues(key, new String[] { value });
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IXData#putParamValues(java.lang.String,
	 *      java.lang.String[])
	 */
	public String[] putParamValues(String key, String[] values) {
		// Returns the array the key held before, or null if it was absent.
		return paramMap.put(key, values);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IXData#putParamArrayMap(java.util.Map)
	 */
	public void putParamArrayMap(final Map<String, String[]> map) {
		final Iterator<String> keyIter = map.keySet().iterator();
		while (keyIter.hasNext()) {
			final String key = keyIter.next();
			putParamValues(key, map.get(key));
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IXData#putParamMap(java.util.Map)
	 */
	public void putParamMap(final Map<String, String> map) {
		final Iterator<String> keyIter = map.keySet().iterator();
		while (keyIter.hasNext()) {
			final String key = keyIter.next();
			// Keys with null values are skipped here, unlike putParamObjectMap, which stores them
			// as {null}.
			if(null != map.get(key)) {
				putParam(key, map.get(key).toString());
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IXData#putParamObjectArrayMap(java.util.Map)
	 */
	public void putParamObjectArrayMap(final Map<String, Object[]> map) {
		final Iterator<String> keyIter = map.keySet().iterator();
		while (keyIter.hasNext()) {
			final String key = keyIter.next();
			final Object[] values = map.get(key);
			if (values == null) {
				// A null array is stored as the one-element array {null}, not as null.
				putParam(key, null);
			}
			else {
				// Keeps the length and order; null elements stay null and others become their
				// toString text, so {1, null} gives {"1", null}.
				String[] dest = new String[values.length];
				for (int i = 0; i < values.length; i++) {
					Object tObj = values[i];
					if (tObj == null) {
						dest[i] = null;
					}
					else {
						dest[i] = tObj.toString();
					}
				}
				putParamValues(key, dest);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IXData#putParamObjectMap(java.util.Map)
	 */
	public void putParamObjectMap(Map<String, Object> map) {
		final Iterator<String> keyIter = map.keySet().iterator();
		while (keyIter.hasNext()) {
			final String key = keyIter.next();
			final Object obj = map.get(key);
			// A null object becomes {null}; any other object becomes a one-element array of its
			// toString text.
			if (obj == null) {
				putParam(key, null);
			}
			else {
				putParamValues(key, new String[] { obj.toString() });
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IXData#getParamArrayMap()
	 */
	public Map<String, String[]> getParamArrayMap() {
		// Returns the internal map itself, so changes made through it change this object's
		// parameters.
		return paramMap;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IXData#getParamMap()
	 */
	public Map<String, String> getParamMap() {
		// Builds a new map holding only the first value of each key, read through getParam.
		final Map<String, String> map = new CaseIgnoreHashMap();
		final Iterator<String> keyIter = paramIterator();
		while (keyIter.hasNext()) {
			final String key = keyIter.next();
			map.put(key, getParam(key));
		}
		return map;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IXData#initParamMap()
	 */
	public void initParamMap() {
		// Clears the parameters only; the datasets are kept.
		paramMap.clear();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IXData#getDataset(java.lang.String)
	 */
	public IDataset getDataset(String id) {
		return datasetMap.get(id);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IXData#getDatasetNameIter()
	 */
	public Iterator<String> getDatasetNameIter() {
		return datasetMap.keySet().iterator();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IXData#getDatasetIter()
	 */
	public Iterator<IDataset> getDatasetIter() {
		return datasetMap.values().iterator();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IXData#getDatasetMap()
	 */
	public Map<String, IDataset> getDatasetMap() {
		return datasetMap;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IXData#putDataset(java.lang.String,
	 *      hira.core.ria.data.IDataset)
	 */
	public IDataset putDataset(String name, IDataset dataset) {
		// The name is written into the dataset before storing it, so a null dataset throws
		// NullPointerException here. The return value is the dataset previously stored under that
		// name.
		dataset.setName(name);
		return datasetMap.put(name, dataset);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IXData#putDataset(hira.core.ria.data.IDataset)
	 */
	public IDataset putDataset(IDataset dataset) {
		// Uses the dataset's own name as the key.
		return putDataset(dataset.getName(), dataset);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IXData#putDatasets(java.util.Map)
	 */
	public void putDatasets(Map<String, IDataset> datasetMap) {
		// Unlike putDataset, this does not rename the datasets, so a key may differ from its
		// dataset's getName().
		this.datasetMap.putAll(datasetMap);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IXData#containsDataset(java.lang.String)
	 */
	public boolean containsDataset(String name) {
		return datasetMap.containsKey(name);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IXData#removeDataset(java.lang.String)
	 */
	public boolean removeDataset(String name) {
		// Before dropping the entry, every row is removed by deleting index 0 rowCnt times. Other
		// holders of the same dataset object therefore see it empty. Returns false when the name
		// is absent.
		if (containsDataset(name)) {
			IDataset rs = getDataset(name);
			if (rs != null) {
				int rowCnt = rs.getRowCount();
				for (int i = 0; i < rowCnt; i++) {
					rs.removeRow(0);
				}
			}
			datasetMap.remove(name);
			return true;
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IXData#getRecordSetCount()
	 */
	public int getRecordSetCount() {
		return datasetMap.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IXData#initRecordSet()
	 */
	public void initRecordSet() {
		// iterate over a copy of the names, since removeDataset modifies the map
		final Iterator<String> idIter = new ArrayList<String>(datasetMap.keySet()).iterator();
		// Each removal also empties the rows of that dataset, as removeDataset does.
		while (idIter.hasNext()) {
			removeDataset(idIter.next());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IXData#clone()
	 */
	public Object clone() {
		// Parameter arrays are handed to the clone as they are, without copying them here, while
		// each dataset is cloned through its own clone. The attached object, ipAddr and
		// messageSource are not carried over, so the clone needs setMessageSource before any
		// message call.
		IXData cloned = new XData();

		if (getParamCount() > 0) {
			final Iterator<String> paramIter = paramIterator();
			while (paramIter.hasNext()) {
				final String pKey = paramIter.next();
				cloned.putParamValues(pKey, getParamValues(pKey));
			}
		}

		// Each cloned dataset is stored under the name it reports itself, through
		// putDataset(IDataset).
		if (getRecordSetCount() > 0) {
			final Iterator<String> datasetIter = getDatasetNameIter();
			while (datasetIter.hasNext()) {
				final String id = datasetIter.next();
				cloned.putDataset((IDataset) getDataset(id).clone());
			}
		}

		return cloned;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IXData#toLog(java.lang.String)
	 */
	public String toLog(String lineDelimeter) {
		// Joins each dataset's log text, each followed by the delimiter; parameters are not
		// included.
		StringBuffer sbuf = new StringBuffer();
		final Iterator<IDataset> rSetIter = getDatasetIter();
		while (rSetIter.hasNext()) {
			IDataset element = rSetIter.next();
			sbuf.append(element.toLog(lineDelimeter)).append(lineDelimeter);
		}
		return sbuf.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IXData#toString()
	 */
	public String toString() {
		// Prints each parameter's values in braces, then each dataset, then the ErrorCode and
		// ErrorMsg parameters. For example, key A holding {"1", "2"} prints "A = {1, 2}", and a
		// null or empty array prints "{}".
		StringBuffer sbuf = new StringBuffer();
		sbuf.append("[BEGIN PRINT HIRA XData]\n");
		sbuf.append("================================================================================\n");
		sbuf.append("FIELD CNT. = " + getParamCount() + "\n");
		sbuf.append("--------------------------------------------------------------------------------\n");
		final Iterator<String> fieldIter = paramIterator();
		while (fieldIter.hasNext()) {
			final String key = fieldIter.next();
			sbuf.append(key + " = ");
			final String[] values = getParamValues(key);
			if (values == null || values.length == 0) {
				sbuf.append("{}\n");
			}
			else {
				sbuf.append("{" + values[0]);
				for (int i = 1; i < values.length; i++) {
					sbuf.append(", " + values[i]);
				}
				sbuf.append("}\n");
			}
		}
		sbuf.append("================================================================================\n" + "\n");
		sbuf.append("RECORD SET CNT. = " + getRecordSetCount() + "\n");
		final Iterator<IDataset> rSetIter = getDatasetIter();
		while (rSetIter.hasNext()) {
			IDataset element = rSetIter.next();
			sbuf.append(element.toString() + "\n");
		}
		sbuf.append("CODE = ").append(getParam("ErrorCode")).append("\n");
		sbuf.append("MESSAGE = ").append(getParam("ErrorMsg")).append("\n");
		sbuf.append("[-END- PRINT HIRA XData]");
		return sbuf.toString();
	}

	/**
	 * Constructor.
	 */
	public XData() {
	}

	/* (non-Javadoc)
	 * @see hira.core.ria.data.IXData#setObject(java.lang.Object)
	 */
	public void setObject(Object obj) {
	   object = obj;
	}

	/* (non-Javadoc)
	 * @see hira.core.ria.data.IXData#getObject()
	 */
	public Object getObject() {
	   return object;
	}
	
	/* (non-Javadoc)
	 * @see hira.core.ria.data.IXData#setIpAddr(java.lang.String)
	 */
	public void setIpAddr(String ipAddr) {
	   this.ipAddr = ipAddr;
	}

	/* (non-Javadoc)
	 * @see hira.core.ria.data.IXData#getIpAddr()
	 */
	public String getIpAddr() {
	   return ipAddr;
	}

	/**
	 * 메세지 리소스에서 메세지를 찾아 ErrorMsg 파라미터에 넣는다.
	 */
	public void setMessageFromResource(final String msgKey, final String[] args, final Exception ex,
	      final Locale locale) {
	   
	   try {

		   // Needs a servlet request bound to the current thread through RequestContextHolder.
		   HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
		   // When the Cookie header contains any of the three session names, the text is prefixed
		   // with its key and no location is added. For example, key k with text "X" gives "[k]
		   // X". In that branch the exception's stack trace is not printed either.
		   if (StringUtil.isNullToString(request.getHeader("Cookie")).indexOf("BIZINTERSESSION") > -1 || StringUtil.isNullToString(request.getHeader("Cookie")).indexOf("BIZINTRASESSION") > -1 || StringUtil.isNullToString(request.getHeader("Cookie")).indexOf("PMSESSION") > -1) {
			   putParam("ErrorMsg", "[" + msgKey + "] " + messageSource.getMessage(msgKey, args, locale));
		   }else {
			   // With no exception, only the resolved text is stored.
			   if (null == ex) {
				   putParam("ErrorMsg", messageSource.getMessage(msgKey, args, locale));
			   }
			   else {
				   // When a location is found, it is appended as text + "[[[[" + location + "]";
				   // otherwise the plain text is stored.
				   final String errClss = getErrClss(ex);
				   if (null != errClss && !"".equals(errClss)) {
					   this.putParam("ErrorMsg", messageSource.getMessage(msgKey, args, locale) + "[[[[" + errClss + "]");
				   }else {
					   this.putParam("ErrorMsg", messageSource.getMessage(msgKey, args, locale));
				   }
	      
				   ex.printStackTrace();
			   }
		   }
	   }
	   catch (NoSuchMessageException e) {
		   // A missing key does not propagate; instead a message naming the key is logged and
		   // stored as ErrorMsg.
		   final String msg = msgKey + " : 는 존재하지 않는 메세지 id 입니다. 리소스를 추가하세요.";
		   log.error(msg);
		   this.putParam("ErrorMsg", msg);
	   }
	}
	

	/**
	 * 주어진 메세지를 ErrorMsg 파라미터에 넣는다.
	 */
	public void setMessageFromResource(String msg, Exception e) {
		// Stores the given text without any lookup; e must be non-null because its stack trace is
		// printed below.
		String errClss = getErrClss(e);
		if(!"".equals(errClss) ) {
			this.putParam("ErrorMsg", msg + "[[[[" + errClss + "]");
		}else {
			this.putParam("ErrorMsg", msg);
		}
		e.printStackTrace();
	}
	
	/**
	 * Exception중 특정 프로젝트의 정보를 얻어온다.
	 */
	private String getErrClss(Exception e) {
		// Scans frames from the top of the stack, looking only at classes whose name contains
		// "hira.". The first ServiceImpl frame returns at once. Each Controller frame overwrites
		// the result, so the last one met wins when no ServiceImpl frame comes first. A result
		// looks like "class:hira.a.BController, method:m, line:42"; any failure while scanning
		// yields "".
		String errClss = "";
		try {
			StackTraceElement[] ste = e.getStackTrace();
			for(int i=0; i < ste.length; i++) {
				String clssNm = ste[i].getClassName();
				if(clssNm.indexOf("hira.") >= 0) { 
					if(clssNm.indexOf("ServiceImpl")>= 0) {
						if (log.isDebugEnabled()) {
							log.debug("=================== ClassName() : "+ste[i].getClassName());
							log.debug("=================== MethodName() : "+ste[i].getMethodName());
							log.debug("=================== LineNumber() : "+ste[i].getLineNumber());
						}
						errClss = "class:" + ste[i].getClassName() + ", method:" + ste[i].getMethodName() + ", line:" + Integer.toString(ste[i].getLineNumber());
						return errClss;
					}
					else if(clssNm.indexOf("Controller") >= 0) {
						if (log.isDebugEnabled()) {
							log.debug("=================== ClassName() : "+ste[i].getClassName());
							log.debug("=================== MethodName() : "+ste[i].getMethodName());
							log.debug("=================== LineNumber() : "+ste[i].getLineNumber());
						}
						errClss = "class:" + ste[i].getClassName() + ", method:" + ste[i].getMethodName() + ", line:" + Integer.toString(ste[i].getLineNumber());
					}
				}
			}
		}
		catch (Exception ex) {
			errClss = "";
			ex.printStackTrace();
		}
		return errClss;
	}

	
	/**
	 * 실패값 초기화.
	 */
	private void setFail() {
		// Both keys are removed before ErrorCode is set to "-1"; the caller fills ErrorMsg next.
		this.removeParam("ErrorMsg");
		this.removeParam("ErrorCode");
		this.putParam("ErrorCode", "-1");
	}
	
	/**
	 * 성공값 초기화.
	 */
	private void setSuccess() {
		// Same reset as setFail, but with ErrorCode "0".
		this.removeParam("ErrorMsg");
		this.removeParam("ErrorCode");
		this.putParam("ErrorCode", "0");
	}
	
	/* (non-Javadoc)
	 * @see hira.core.ria.data.IXData#setMessageFail()
	 */
	public void setMessageFail() {
		setFail();
		// The LOCALE parameter builds the Locale; if it is absent, getParam returns null and the
		// Locale constructor throws NullPointerException.
		setMessageFromResource("error.common.error", new String[0], null, new Locale(this.getParam("LOCALE")));
	}

	/* (non-Javadoc)
	 * @see hira.core.ria.data.IXData#setMessageFail(java.lang.String)
	 */
	public void setMessageFail(final String msgKey) {
		setFail();
		setMessageFromResource(msgKey, new String[0], null, new Locale(this.getParam("LOCALE")));
	}

	/* (non-Javadoc)
   * @see hira.core.ria.data.IXData#setMessageFail(java.lang.String, java.lang.String[])
   */
   public void setMessageFail(String msgKey, String[] args) {
	   setFail();
      setMessageFromResource(msgKey, args, null, new Locale(this.getParam("LOCALE")));
   }

   /* (non-Javadoc)
	 * @see hira.core.ria.data.IXData#setMessageFail(java.lang.Exception)
	 */
	public void setMessageFail(final Exception e) {
		setFail();
		setMessageFromResource("error.common.error", new String[0], e, new Locale(this.getParam("LOCALE")));
	}

	/* (non-Javadoc)
	 * @see hira.core.ria.data.IXData#setMessageFail(hira.core.exception.BizException)
	 */
	public void setMessageFail(final BizException e) {
		setFail();
		// A non-empty exception message is used as the text directly; otherwise the exception's
		// message key and parameters are resolved.
		if ((null != e.getMessage()) && !"".equals(e.getMessage())) {
			setMessageFromResource(e.getMessage(), e);
		}
		else {
			setMessageFromResource(e.getMessageKey(), e.getMessageParameters(),
		            e, new Locale(this.getParam("LOCALE")));
		}
	}

	/* (non-Javadoc)
	 * @see hira.core.ria.data.IXData#setMessageFail(java.lang.String, java.lang.Exception)
	 */
	public void setMessageFail(final String msgKey, final Exception e) {
		setFail();
		setMessageFromResource(msgKey, new String[0], e, new Locale(this.getParam("LOCALE")));
	}

	/* (non-Javadoc)
	 * @see hira.core.ria.data.IXData#setMessageFail(java.lang.String, java.lang.String[], java.lang.Exception)
	 */
	public void setMessageFail(final String msgKey, final String[] args, final Exception e) {
		setFail();
		setMessageFromResource(msgKey, args, e, new Locale(this.getParam("LOCALE")));
	}

	/* (non-Javadoc)
	 * @see hira.core.ria.data.IXData#setMessageSuccess()
	 */
	public void setMessageSuccess() {
		setSuccess();
		// Falls back to the common request message key.
		setMessageFromResource("msg.common.request", new String[0], null, new Locale(this.getParam("LOCALE")));
	}

	/* (non-Javadoc)
	 * @see hira.core.ria.data.IXData#setMessageSuccess(java.lang.String)
	 */
	public void setMessageSuccess(final String msgKey) {
		setSuccess();
		setMessageFromResource(msgKey, new String[0], null, new Locale(this.getParam("LOCALE")));
	}

	/* (non-Javadoc)
	 * @see hira.core.ria.data.IXData#setMessageSuccess(java.lang.String, java.lang.String[])
	 */
	public void setMessageSuccess(final String msgKey, final String[] args) {
		setSuccess();
		setMessageFromResource(msgKey, args, null, new Locale(this.getParam("LOCALE")));
	}

	/**
	 * @see MessageSource
	 * @param messageSource the messageSource to set
	 */
	public void setMessageSource(final MessageSource messageSource) {
	   // Must be set before any setMessageFail or setMessageSuccess call, since the key lookups
	   // use it.
	   this.messageSource = messageSource;
	}
}
