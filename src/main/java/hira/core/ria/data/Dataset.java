/*
 * An in-memory table of named header columns and rows of string fields, with paging counters. Rows
 * are linked back to their table: addRow calls IRow.addDataset, while removeRow and initDataset
 * call removeDataset. addRow refuses a row that already reports this dataset as its owner. Header
 * lookup by name is linear and ignores case. addColumnData builds a table one column at a time and
 * keeps the header count equal to the row width. toMapList and toLog flatten the rows for callers
 * and for logging.
 */
package hira.core.ria.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Dataset implements IDataset {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -2406858111150703912L;
	private String name = null;

	/**
	 * The paging counters stay -1 until a setter is called, and clone and init leave them
	 * untouched.
	 */
	private int pageNo = -1;

	private int rowCountPerPage = -1;

	private int totalRowCount = -1;

	/**
	 * Both lists are final, so init and initDataset empty them rather than replacing them.
	 */
	private final ArrayList<IDatasetHeader> headers;
	private final ArrayList<IRow> rows;

	public Dataset(String datasetId) {
		this(datasetId, null, null);
	}

	public Dataset(String datasetId, final Collection<IDatasetHeader> headers) {
		this(datasetId, headers, null);
	}

	/**
	 * The given collections are copied into new lists, but rows passed here are not attached with
	 * addDataset, unlike rows added through addRow.
	 */
	public Dataset(String id, Collection<IDatasetHeader> headers, Collection<IRow> rows) {
		super();
		this.headers = new ArrayList<IDatasetHeader>();
		this.rows = new ArrayList<IRow>();

		setName(id);

		if (headers != null) {
			this.headers.addAll(headers);
		}

		if (rows != null) {
			this.rows.addAll(rows);
		}
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean addHeader(IDatasetHeader header) {
		return this.headers.add(header);
	}

	public void addHeader(int fIndex, IDatasetHeader header) {
		this.headers.add(fIndex, header);
	}

	public boolean addHeaders(Collection<IDatasetHeader> collection) {
		return this.headers.addAll(collection);
	}

	public IDatasetHeader setHeader(int fIndex, IDatasetHeader header) {
		return this.headers.set(fIndex, header);
	}

	public IDatasetHeader getHeader(String headerName) {
		int fIndex = getHeaderIndex(headerName);
		// An unknown name gives index -1, so this returns null instead of throwing.
		if (fIndex < 0) {
			return null;
		}
		return getHeader(fIndex);
	}

	public IDatasetHeader getHeader(int fIndex) {
		return this.headers.get(fIndex);
	}

	public Iterator<IDatasetHeader> getHeaders() {
		return this.headers.iterator();
	}

	public int getHeaderCount() {
		return this.headers.size();
	}

	/**
	 * Returns false without adding when the row already points to this dataset. Otherwise it
	 * appends the row and calls addDataset so the row points back here.
	 */
	public boolean addRow(IRow row) {
		if (this == row.getDataset()) {
			return false;
		}
		boolean b = this.rows.add(row);
		row.addDataset(this);
		return b;
	}

	public boolean addRow(int rowIndex, IRow row) {
		if (this == row.getDataset()) {
			return false;
		}
		// An out-of-range index throws from ArrayList.add; otherwise the result is always true.
		this.rows.add(rowIndex, row);
		row.addDataset(this);
		return true;
	}

	public boolean addRows(Collection<IRow> collection) {
		int size = collection.size();
		IRow[] rows = collection.toArray(new IRow[size]);
		// The first pass checks every row before any is added, so if one already belongs here,
		// none of them is added.
		for (int i = 0; i < size; i++) {
			if (this == rows[i].getDataset()) {
				return false;
			}
		}

		for (int i = 0; i < size; i++) {
			this.addRow(rows[i]);
		}
		return true;
	}

	public IRow setRow(int rowIndex, IRow row) {
		// Replaces a row without calling addDataset or removeDataset on either row.
		return this.rows.set(rowIndex, row);
	}

	public IRow getRow(int rowIndex) {
		return this.rows.get(rowIndex);
	}

	public Iterator<IRow> iterator() {
		return this.rows.iterator();
	}

	public IRow removeRow(int rowIndex) {
		IRow row = this.rows.remove(rowIndex);
		// Detaches the removed row so it no longer reports this dataset.
		row.removeDataset();
		return row;
	}

	public int getRowCount() {
		return this.rows.size();
	}

	public String get(int rowIndex, int fIndex) {
		IRow row = getRow(rowIndex);
		return row.get(fIndex);
	}

	public String get(int rowIndex, String headerName) {
		int fIndex = getHeaderIndex(headerName);
		// An unknown header gives null; a bad rowIndex still throws from getRow.
		if (fIndex == -1) {
			return null;
		}

		return get(rowIndex, fIndex);
	}

	public int getHeaderIndex(String headerName) {
		int headerSize = getHeaderCount();
		if (headerSize == 0) {
			return -1;
		}

		// The first match wins and case is ignored; for example, headers ID and Name with the
		// lookup "name" return 1.
		for (int i = 0; i < headerSize; i++) {
			IDatasetHeader header = getHeader(i);
			if (header.getName().equalsIgnoreCase(headerName)) {
				return i;
			}
		}
		return -1;
	}

	public boolean removeColumnData(int fIndex) {
		// A negative index gives false, so removing an unknown header name by string is a no-op.
		// An index past the end throws.
		if (fIndex < 0) {
			return false;
		}

		headers.remove(fIndex);

		int rowSize = getRowCount();
		for (int i = 0; i < rowSize; i++) {
			// The same field index is dropped from every row so the rows stay aligned with the
			// headers.
			getRow(i).removeField(fIndex);
		}

		return true;
	}

	public boolean removeColumnData(String headerName) {
		int fIndex = getHeaderIndex(headerName);
		return removeColumnData(fIndex);
	}

	public Object clone() {
		// Builds a deep copy from header.clone and row.clone. addRow attaches each cloned row to
		// the new dataset, and the paging fields keep their -1 defaults.
		Dataset cloned = new Dataset(this.getName());

		Iterator<IDatasetHeader> iterHeaders = this.getHeaders();
		while (iterHeaders.hasNext()) {
			IDatasetHeader header = iterHeaders.next();
			cloned.addHeader((IDatasetHeader) header.clone());
		}

		Iterator<IRow> iterRows = this.iterator();
		while (iterRows.hasNext()) {
			IRow row = iterRows.next();
			cloned.addRow((IRow) row.clone());
		}

		return cloned;
	}

	public String toString() {
		StringBuffer sbuf = new StringBuffer();
		sbuf.append("================================================================================\n");
		int rowCnt = this.getRowCount();
		int headerCnt = this.getHeaderCount();
		int width = 0;
		// The printed width comes from the first row's size, or from the header count when there
		// are no rows; for example, 2 rows of 3 fields print "[2]X[3]".
		if (rowCnt == 0) {
			width = headerCnt;
		} else {
			IRow row = this.getRow(0);
			width = row.size();
		}
		sbuf.append(this.getName() + " Dataset [" + rowCnt + "]X[" + width + "]\n");
		sbuf.append("--------------------------------------------------------------------------------\n");
		if (headerCnt == 0) {
			sbuf.append("NO HEADER INFORMATION.\n");
		} else {
			sbuf.append("[T] ").append(this.getHeader(0).getName());
			for (int i = 1; i < headerCnt; i++) {
				sbuf.append(" | ").append(this.getHeader(i).getName());
			}
			sbuf.append("\n");
		}
		sbuf.append("--------------------------------------------------------------------------------\n");
		if (rowCnt == 0) {
			sbuf.append("NO row.\n");
		} else {
			for (int i = 0; i < rowCnt; i++) {
				sbuf.append(this.getRow(i).toString());
			}
		}
		sbuf.append("================================================================================\n");
		return sbuf.toString();
	}

	public String toLog(String lineDelimeter) {
		StringBuffer sbuf = new StringBuffer();
		int rowCnt = this.getRowCount();
		int headerCnt = this.getHeaderCount();
		int width = 0;
		if (rowCnt == 0) {
			width = headerCnt;
		} else {
			IRow row = this.getRow(0);
			width = row.size();
		}

		// lineDelimeter is written only in the empty case. Each row is written as {{'H':'v',...}}
		// with a trailing comma, and each value is looked up by header name.
		sbuf.append("[").append(this.getName()).append(" Dataset with ").append(rowCnt).append(" row(s) : ");
		if (rowCnt == 0) {
			sbuf.append("NO PARAM" + lineDelimeter);
		} else {
			for (int i = 0; i < rowCnt; i++) {
				sbuf.append("{");
				if (headerCnt != 0) {
					sbuf.append("{");
					for (int j = 0; j < headerCnt; j++) {
						sbuf.append("'").append(this.getHeader(j).getName()).append("':'");
						sbuf.append(this.getRow(i).get(this.getHeader(j).getName())).append("',");
					}
					sbuf.append("}");
				}
				sbuf.append("}");
			}
		}
		sbuf.append("], ");

		return sbuf.toString();
	}

	public Map<String, String> toMap(int rowIndex) {
		IRow row = this.rows.get(rowIndex);
		return row.toMap();
	}

	public List<Map<String, String>> toMapList() {
		int rowSize = getRowCount();

		if (rowSize == 0) {
			return new ArrayList<Map<String, String>>(0);
		}

		List<Map<String, String>> rList = new ArrayList<Map<String, String>>(rowSize);
		for (int rowIndex = 0; rowIndex < rowSize; rowIndex++) {
			Map<String, String> map = toMap(rowIndex);
			// The key is put into whatever map IRow.toMap returns, for example ROW_IDX=0 for the
			// first row.
			map.put(Constants.KEY_ROW_IDX, String.valueOf(rowIndex));
			rList.add(map);
		}

		return rList;
	}

	public void addColumnData(IDatasetHeader header, String[] columnData) {

		// On an empty table, one blank Row is created per value and any existing headers are
		// cleared, so header count and row width both start at 0.
		if (getRowCount() == 0) {
			for (int i = 0; i < columnData.length; i++) {
				this.addRow(new Row());
			}

			if (getHeaderCount() > 0) {
				initHeader();
			}
		}

		int rowCnt = getRowCount();

		// For example, after a first column ["a","b"] there are 2 rows, so a second column of
		// length 3 throws here.
		if (columnData.length != getRowCount()) {
			throw new RuntimeException(
					"The count of rows and input column data size must be the same. But the current count of row is "
							+ rowCnt + " and the input coumn data size is " + columnData.length);
		}

		if (getRowCount() > 0) {
			IRow row = getRow(0);
			// Only the first row is checked for width.
			if (getHeaderCount() != row.size()) {
				throw new RuntimeException(
						"The count of Header and the actual field size of IRow must be the same. But the current count of header is "
								+ getHeaderCount() + " and the actual field size of IRow is " + row.size());
			}
		}

		for (int i = 0; i < rowCnt; i++) {
			IRow row = getRow(i);
			row.add(columnData[i]);
		}

		// The header is added last, after every row has received its value.
		this.addHeader(header);
	}

	/**
	 * Clears headers, rows and name, but not the paging counters.
	 */
	public void init() {
		initHeader();
		initDataset();
		this.setName(null);
	}

	public void initHeader() {
		this.headers.clear();
	}

	public void initDataset() {
		int rowSize = getRowCount();
		for (int i = 0; i < rowSize; i++) {
			// Each row is detached before the list is cleared, so no row keeps pointing to this
			// emptied dataset.
			IRow row = getRow(i);
			row.removeDataset();
		}
		this.rows.clear();
	}

	public int getPageNo() {
		return pageNo;
	}

	public int getRowCountPerPage() {
		return rowCountPerPage;
	}

	public int getTotalRowCount() {
		return totalRowCount;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setRowCountPerPage(int rowCountPerPage) {
		this.rowCountPerPage = rowCountPerPage;
	}

	public void setTotalRowCount(int totalRowCount) {
		this.totalRowCount = totalRowCount;
	}

	public IRow newRow() {

		// Creates a row holding one "" per current header, attaches it and returns it so the
		// caller can fill in the values.
		IRow row = new Row(this.getHeaderCount());
		for (int i = 0; i < this.getHeaderCount(); i++) {
			row.add("");
		}

		this.addRow(row);

		return row;
	}
}
