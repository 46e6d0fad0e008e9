/*
 * Contract for one dataset row: an ordered list of string fields that is also a Map from header
 * name to value. It holds a back-link to its owning dataset, a row type and an original row.
 */
package hira.core.ria.data;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * IRow interface
 * 
 */
public interface IRow extends Serializable, Cloneable, Map<String, String> {

	/**
	 * Old int row codes, kept beside RowType, which setRowType and getRowType use.
	 */
	@Deprecated
	public static final int TYPE_INSERTED = 1;
	@Deprecated
	public static final int TYPE_UPDATED = 2;
	@Deprecated
	public static final int TYPE_DELETED = 3;

	/**
	 * The field count; Dataset compares it with the header count in addColumnData and toString.
	 */
	public int size();

	public String get(int fIndex);

	public String get(String headerName);

	public Iterator<String> iterator();

	public String set(int fIndex, String value);

	public String set(String headerName, String value);

	public void add(String value);

	public void add(Collection<String> values);

	public void add(int fIndex, String value);

	public void add(String headerName, String value);

	public String removeField(int fIndex);

	/**
	 * Dataset calls addDataset when it attaches a row and removeDataset when it removes or clears
	 * rows; addRow reads getDataset to refuse duplicates.
	 */
	public void addDataset(IDataset dataset);

	public void removeDataset();

	public Object clone();

	public IDataset getDataset();

	public Map<String, String> toMap();

	public void setRowType(RowType rowType);

	public RowType getRowType();

	/**
	 * @deprecated 이용 X getRowType()으로 대체
	 */
	@Deprecated
	public int getType();

	public void setOriginalRow(IRow originalRow);

	public IRow getOriginalRow();
}
