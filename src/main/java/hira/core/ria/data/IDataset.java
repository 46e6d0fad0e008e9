/*
 * Contract for a named table of header columns and string rows that also exposes paging counters.
 * Dataset implements it: rows are linked to their owner, lookup by header name returns -1 or null
 * when the name is missing, and columns can be added as whole arrays.
 */
package hira.core.ria.data;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * IDataset interface
 * 
 */
public interface IDataset extends Serializable, Cloneable, IPagination {
	// 데이터셋 이름
	public void setName(String name);

	public String getName();

	public boolean addHeader(IDatasetHeader header);

	public void addHeader(int i, IDatasetHeader header);

	public boolean addHeaders(Collection<IDatasetHeader> collection);

	public IDatasetHeader setHeader(int i, IDatasetHeader header);

	public IDatasetHeader getHeader(String headerName);

	public IDatasetHeader getHeader(int i);

	public Iterator<IDatasetHeader> getHeaders();

	public int getHeaderCount();

	/**
	 * In Dataset this returns false and adds nothing when the row already belongs to this dataset.
	 */
	public boolean addRow(IRow row);

	public boolean addRow(int rowIndex, IRow row);

	public boolean addRows(Collection<IRow> collection);

	public IRow setRow(int rowIndex, IRow row);

	public IRow getRow(int rowIndex);

	public Iterator<IRow> iterator();

	public IRow removeRow(int rowIndex);

	public int getRowCount();

	public String get(int rowIndex, int fIndex);

	public String get(int i, String headerName);

	/**
	 * Returns -1 when no header matches; Dataset ignores case when comparing.
	 */
	public int getHeaderIndex(String headerName);

	public boolean removeColumnData(int i);

	public boolean removeColumnData(String headerName);

	public void init();

	public void initHeader();

	public void initDataset();

	public Object clone();

	public Map<String, String> toMap(int rowIndex);

	public List<Map<String, String>> toMapList();

	/**
	 * The column length must equal the row count, and the header count must equal the row width,
	 * or Dataset throws RuntimeException.
	 */
	public void addColumnData(IDatasetHeader header, String[] columnData);

	// pagination용 메소드
	public void setPageNo(int pageNo);

	public void setRowCountPerPage(int rowCountPerPage);

	public void setTotalRowCount(int totalRowCount);

	/**
	 * Adds a row with one empty value per header and returns it.
	 */
	public IRow newRow();

	public String toLog(String lineDelimeter);
}
