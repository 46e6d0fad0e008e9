/*
 * Stand-in for com.nexacro.xapi.data.DataSet of the Nexacro server library (not served by any
 * registry here): named columns and rows of values, read from and written to the XML dataset format
 * (Dataset id, ColumnInfo/Column id type size, Rows/Row, Col id) under the Nexacro namespace; only
 * the members the project calls.
 */
package com.nexacro.xapi.data;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class DataSet {

	static final String NAMESPACE = "http://www.nexacroplatform.com/platform/dataset";

	private String name;
	private final List<ColumnHeader> columns = new ArrayList<ColumnHeader>();
	private final List<List<Object>> rows = new ArrayList<List<Object>>();

	public DataSet() {
	}

	public DataSet(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void addColumn(String name, int dataType) {
		columns.add(new ColumnHeader(name, dataType));
	}

	public int getColumnCount() {
		return columns.size();
	}

	public ColumnHeader getColumn(int index) {
		return columns.get(index);
	}

	private int indexOf(String column) {
		for (int i = 0; i < columns.size(); i++) {
			if (columns.get(i).getName().equals(column)) {
				return i;
			}
		}
		return -1;
	}

	public int getRowCount() {
		return rows.size();
	}

	/** Appends a row with every value null and returns its index. */
	public int newRow() {
		rows.add(new ArrayList<Object>());
		return rows.size() - 1;
	}

	/** A column the dataset lacks is left alone. */
	public void set(int row, String column, Object value) {
		int col = indexOf(column);
		if (col < 0) {
			return;
		}
		List<Object> values = rows.get(row);
		while (values.size() <= col) {
			values.add(null);
		}
		values.set(col, value);
	}

	public String getString(int row, int col) {
		List<Object> values = rows.get(row);
		return col < 0 || col >= values.size() ? null : Variable.text(values.get(col));
	}

	public String getString(int row, String column) {
		return getString(row, indexOf(column));
	}

	/** Reads one Dataset element, replacing what this dataset held. */
	public void loadXml(String xml) throws Exception {
		load(PlatformData.parse(new InputSource(new StringReader(xml))));
	}

	/** Writes this dataset as one Dataset element declaring the namespace. */
	public String saveXml() {
		StringBuilder sb = new StringBuilder();
		save(sb, " xmlns=\"" + NAMESPACE + "\"");
		return sb.toString();
	}

	static List<Element> children(Element parent, String localName) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && localName.equals(n.getLocalName())) {
				list.add((Element) n);
			}
		}
		return list;
	}

	void load(Element ds) {
		columns.clear();
		rows.clear();
		name = ds.getAttribute("id");
		for (Element info : children(ds, "ColumnInfo")) {
			for (Element c : children(info, "Column")) {
				addColumn(c.getAttribute("id"), ColumnHeader.typeOf(c.getAttribute("type")));
			}
		}
		for (Element rs : children(ds, "Rows")) {
			for (Element r : children(rs, "Row")) {
				int row = newRow();
				for (Element c : children(r, "Col")) {
					set(row, c.getAttribute("id"), c.getTextContent());
				}
			}
		}
	}

	void save(StringBuilder sb, String namespace) {
		sb.append("<Dataset").append(namespace).append(" id=\"").append(escape(name)).append("\">\n<ColumnInfo>\n");
		for (ColumnHeader c : columns) {
			sb.append("<Column id=\"").append(escape(c.getName())).append("\" type=\"")
					.append(ColumnHeader.typeName(c.getDataType())).append("\" size=\"256\"/>\n");
		}
		sb.append("</ColumnInfo>\n<Rows>\n");
		for (int r = 0; r < rows.size(); r++) {
			sb.append("<Row>\n");
			for (int i = 0; i < columns.size(); i++) {
				String v = getString(r, i);
				if (v != null) {
					sb.append("<Col id=\"").append(escape(columns.get(i).getName())).append("\">").append(escape(v)).append("</Col>\n");
				}
			}
			sb.append("</Row>\n");
		}
		sb.append("</Rows>\n</Dataset>\n");
	}

	static String escape(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
