package hira.core.ria.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * IRow의 default 구현 Java Object.
 * 
 * @see IDataset, IRow
 * 
 */
public class Row implements IRow {
	private static final long serialVersionUID = 4468002344708676419L;

	private IDataset dataset = null;

	private ArrayList<String> fields = null;

	private RowType type;
	
	private IRow originalRow;

	/**
	 * Constructor.
	 */
	public Row() {
		fields = new ArrayList<String>();
	}

	/**
	 * Constructor.
	 * 
	 * @param initialSize
	 *            초기 사이즈
	 */
	public Row(int initialSize) {
		// The argument sets capacity only; the row starts empty.
		fields = new ArrayList<String>(initialSize);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IRow#add(java.lang.String)
	 */
	public void add(String value) {
		fields.add(value);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IRow#add(java.util.Collection)
	 */
	public void add(Collection<String> collection) {
		fields.addAll(collection);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IRow#add(int, java.lang.String)
	 */
	public void add(int index, String value) {
		fields.add(index, value);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IRow#get(int)
	 */
	public String get(int fIndex) {
		return fields.get(fIndex);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IRow#get(java.lang.String)
	 */
	public String get(String headerName) {
		// With no dataset attached this returns null, but an unknown header on an attached dataset
		// throws.
		if (dataset == null) {
			return null;
		}
		int fIndex = dataset.getHeaderIndex(headerName);
		if (fIndex == -1) {
			throw new RuntimeException("Header(" + headerName + ") isn't exist in IDataset(" + dataset.getName() + ").");
		}
		return get(fIndex);
	}

	/**
	 * 사용금지.
	 * @deprecated Object를 주면 항상 null이 리턴된다.
	 * @param key {@link #get(String)} 와의 충돌을위해 폐기됨.
	 * @return null
	 */
	@Deprecated
	public String get(Object key) {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IRow#iterator()
	 */
	public Iterator<String> iterator() {
		// Iterates over a copy, so adding or removing fields while iterating neither shows up nor
		// throws ConcurrentModificationException.
		ArrayList<String> tmpList = new ArrayList<String>();
		int size = size();
		for (int i = 0; i < size; i++) {
			tmpList.add(get(i));
		}
		return tmpList.iterator();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IRow#removeField(int)
	 */
	public String removeField(int fIndex) {
		return fields.remove(fIndex);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IRow#addDataset(hira.core.ria.data.IDataset)
	 */
	public void addDataset(IDataset dataset) {
		this.dataset = dataset;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IRow#removeDataset()
	 */
	public void removeDataset() {
		this.dataset = null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IRow#set(int, java.lang.String)
	 */
	public String set(int index, String value) {
		return fields.set(index, value);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IRow#size()
	 */
	public int size() {
		return fields.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IRow#clone()
	 */
	public Object clone() {
		// Copies the values only; the clone has no dataset, row type or original row.
		int size = size();
		IRow cloned = new Row(size);
		for (int i = 0; i < size; i++) {
			cloned.add(get(i));
		}
		return cloned;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IRow#toString()
	 */
	public String toString() {
		// An empty row prints only a newline, without the type mark.
		if (fields.size() == 0) {
			return "\n";
		}
		StringBuffer sbuf = new StringBuffer();
		String typeMark = "";
		if (type == RowType.INSERT) {
			typeMark = "+";
		}
		else if (type == RowType.UPDATE) {
			typeMark = "*";
		}
		else if (type == RowType.DELETE) {
			typeMark = "-";
		} 
		else if (type == RowType.ORIGINAL) {
			typeMark = "o";
		}
		else {
			// Both UNDEFINED and an unset type print as "?". Example: an INSERT row holding a and
			// b prints [+] "a" | "b".
			typeMark = "?";
		}
		sbuf.append("[").append(typeMark).append("] ");
		int i = 0;
		sbuf.append("\"").append(fields.get(i)).append("\"");
		for (i = 1; i < fields.size(); i++) {
			sbuf.append(" | ").append("\"").append(fields.get(i)).append("\"");
		}
		sbuf.append("\n");
		return sbuf.toString();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IRow#clear()
	 */
	public void clear() {
		fields.clear();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IRow#containsKey(java.lang.Object)
	 */
	public boolean containsKey(Object key) {
		// True means the dataset has this header, not that the row holds a value at its index.
		// Needs an attached dataset.
		String headerName = key.toString();
		int fIndex = dataset.getHeaderIndex(headerName);
		if (fIndex < 0) {
			return false;
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IRow#containsValue(java.lang.Object)
	 */
	public boolean containsValue(Object value) {
		// Compares by toString, so an Integer 5 matches a stored "5".
		return fields.contains(value.toString());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IRow#entrySet()
	 */
	@SuppressWarnings("unchecked")
	public Set entrySet() {
		throw new UnsupportedOperationException("Record is not real map, just use for jstl & ibatis sqlMap parameter.");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IRow#isEmpty()
	 */
	public boolean isEmpty() {
		return fields.isEmpty();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IRow#keySet()
	 */
	public Set<String> keySet() {
		// The row must have at least as many fields as the dataset has headers, or get(i) throws.
		// The same holds for toMap.
		int headerCnt = dataset.getHeaderCount();
		Map<String, String> map = new HashMap<String, String>(size());
		for (int i = 0; i < headerCnt; i++) {
			map.put(dataset.getHeader(i).getName(), get(i));
		}
		return map.keySet();
	}

	/**
	 * 사용금지.
	 * @deprecated {@link #put(String, Object)}와 충돌을 막기위해 폐기됨.
	 * @param String key {@link #put(String, Object)}와 충돌을 막기위해 폐기됨.
	 * @param String value {@link #put(String, Object)}와 충돌을 막기위해 폐기됨.
	 * @return null
	 */
	@Deprecated
	public String put(String key, String value) {
		return null;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IRow#put(java.lang.Object, java.lang.Object)
	 */
	public Object put(String key, Object value) {
		// The value is stored as its toString. A header the dataset lacks stores nothing and
		// returns null.
		String sValue = value == null ? null : value.toString();
		return set(key, sValue);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IRow#putAll(java.util.Map)
	 */
	@SuppressWarnings("unchecked")
	public void putAll(Map t) {
		throw new UnsupportedOperationException("Record is not real map, just use for jstl & ibatis sqlMap parameter.");
	}

	/**
	 * 사용금지.
	 * @deprecated {@link #remove(String)}와 충돌을 막기위해 폐기됨.
	 * @param Object key {@link #remove(String)}와 충돌을 막기위해 폐기됨.
	 * @return null
	 */
	@Deprecated
	public String remove(Object key) {
		return null;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IRow#remove(java.lang.Object)
	 */
	public String remove(String key) {
		if (key == null) {
			return null;
		}
		int fIndex = dataset.getHeaderIndex(key);
		if (fIndex < 0) {
			return null;
		}
		// The header stays, so only its value is cleared; removeField drops the field itself.
		return fields.set(fIndex, null);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IRow#values()
	 */
	public Collection<String> values() {
		// Returns the backing list itself, so changes through it alter the row.
		return fields;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IRow#set(java.lang.String, java.lang.String)
	 */
	public String set(String headerName, String value) {
		int fIndex = dataset.getHeaderIndex(headerName);
		if (fIndex < 0) {
			return null;
		}
		return set(fIndex, value);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IRow#getDataset()
	 */
	public IDataset getDataset() {
		return dataset;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see hira.core.ria.data.IRow#add(java.lang.String, java.lang.String)
	 */
	public void add(String headerName, String value) {
		int fIndex = dataset.getHeaderIndex(headerName);
		if (fIndex < 0) {
			return;
		}
		// Inserts at the header's index and shifts later fields right. An unknown header is
		// ignored.
		add(fIndex, value);
	}

	/* (non-Javadoc)
	 * @see hira.core.ria.data.IRow#toMap()
	 */
	public Map<String, String> toMap() {
		int headerCnt = dataset.getHeaderCount();
		Map<String, String> map = new HashMap<String, String>(size());
		for (int i = 0; i < headerCnt; i++) {
			map.put(dataset.getHeader(i).getName(), get(i));
		}
		// ROW_TYPE is added only when a type is set, and it overwrites a header of that name. The
		// value is the enum name, e.g. "UPDATE".
		if(null != getRowType()) {
			map.put("ROW_TYPE", getRowType().toString());
		}
		return map;
	}

	/* (non-Javadoc)
	 * @see hira.core.ria.data.IRow#setRowType(hira.core.ria.data.RowType)
	 */
	public void setRowType(RowType type) {
		this.type = type;
	}

	/* (non-Javadoc)
	 * @see hira.core.ria.data.IRow#getRowType()
	 */
	public RowType getRowType() {
		return type;
	}
	
	/**
	 * @deprecated {@link hira.core.ria.data.IRow#getRowType()} 을 similar,
	 * {@link hira.core.ria.data.RowType}을 Use.
	 */
	@Deprecated
	public int getType() {
		// Legacy codes are INSERT 1, UPDATE 2 and DELETE 3. Every other type, and null, gives 0.
		if (getRowType() == RowType.INSERT) {
			return TYPE_INSERTED;
		}
		else if (getRowType() == RowType.UPDATE) {
			return TYPE_UPDATED;
		}
		else if (getRowType() == RowType.DELETE) {
			return TYPE_DELETED;
		}
		return 0;
	}

	/* (non-Javadoc)
	 * @see hira.core.ria.data.IRow#getOriginalRow()
	 */
	public IRow getOriginalRow() {
		return originalRow;
	}

	/* (non-Javadoc)
	 * @see hira.core.ria.data.IRow#setOriginalRow(hira.core.ria.data.IRow)
	 */
	public void setOriginalRow(IRow row) {
		// Mutates the given row: it is marked ORIGINAL and attached to this row's dataset, so its
		// header lookups resolve the same columns.
		row.setRowType(RowType.ORIGINAL);
		row.addDataset(dataset);
		originalRow = row;
	}

}
