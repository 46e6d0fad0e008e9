/*
 * Stand-in for com.tobesoft.xplatform.data.DataSet of the XPlatform server library (not served by
 * any registry here): columns and rows with their row types, original (saved) values and removed
 * rows, read from and written to the XML dataset format
 * (Dataset id, ColumnInfo/Column id type size, Rows/Row type, Col id, OrgRow); only the members the
 * project calls.
 */
package com.tobesoft.xplatform.data;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Holds a dataset's columns and rows, each row with a type code, its values and optionally its
 * saved original values, and keeps rows of the delete type apart in a removed list. load fills
 * these from a Dataset element: it maps each Row's type attribute to a code, places its Col
 * children by id through cols, and reads any OrgRow into the saved values. save writes them back
 * in the same format, the kept rows first and the removed ones after. The getters turn values into
 * text, formatting dates by the pattern of the column's DATE, TIME or DATETIME type. The numeric
 * getters read null or blank text as 0.
 */
public class DataSet {

	/** Row types: 0 normal, 1 inserted, 2 updated, 3 deleted. */
	private static final String[] ROW_TYPES = { null, "insert", "update", "delete" };

	private static class Rec {
		int type;
		List<Object> values = new ArrayList<Object>();
		List<Object> saved;
	}

	private String name;
	private final List<ColumnHeader> columns = new ArrayList<ColumnHeader>();
	private final List<Rec> rows = new ArrayList<Rec>();
	private final List<Rec> removed = new ArrayList<Rec>();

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
		addColumn(name, dataType, 255);
	}

	public void addColumn(String name, int dataType, int dataSize) {
		columns.add(new ColumnHeader(name, dataType, dataSize));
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

	/** Appends a normal row with every value null and returns its index. */
	public int newRow() {
		rows.add(new Rec());
		return rows.size() - 1;
	}

	/** A column the dataset lacks is left alone. */
	public void set(int row, String column, Object value) {
		int col = indexOf(column);
		if (col < 0) {
			return;
		}
		List<Object> values = rows.get(row).values;
		while (values.size() <= col) {
			values.add(null);
		}
		values.set(col, value);
	}

	private static Object value(List<Object> values, int col) {
		return col < 0 || values == null || col >= values.size() ? null : values.get(col);
	}

	private String text(Object v, int col) {
		if (v == null) {
			return null;
		}
		if (v instanceof Date) {
			return new SimpleDateFormat(datePattern(col)).format((Date) v);
		}
		return v.toString();
	}

	/** The text form of a DATE (9), TIME (10) or DATETIME column's value. */
	private String datePattern(int col) {
		int type = columns.get(col).getDataType();
		return type == 9 ? "yyyyMMdd" : type == 10 ? "HHmmssSSS" : "yyyyMMddHHmmssSSS";
	}

	public String getString(int row, int col) {
		return text(value(rows.get(row).values, col), col);
	}

	public String getString(int row, String column) {
		return getString(row, indexOf(column));
	}

	private String number(int row, int col) {
		String s = getString(row, col);
		return s == null || s.trim().length() == 0 ? "0" : s.trim();
	}

	public int getInt(int row, int col) {
		return new java.math.BigDecimal(number(row, col)).intValue();
	}

	public long getLong(int row, int col) {
		return new java.math.BigDecimal(number(row, col)).longValue();
	}

	public float getFloat(int row, int col) {
		return Float.parseFloat(number(row, col));
	}

	public double getDouble(int row, int col) {
		return Double.parseDouble(number(row, col));
	}

	/** A DATE (yyyyMMdd), TIME (HHmmssSSS) or DATETIME (yyyyMMddHHmmssSSS) value, its text maybe shorter; null when empty. */
	public Date getDateTime(int row, int col) {
		String s = getString(row, col);
		if (s == null || s.trim().length() == 0) {
			return null;
		}
		String pattern = datePattern(col);
		try {
			return new SimpleDateFormat(pattern.substring(0, Math.min(pattern.length(), s.trim().length()))).parse(s.trim());
		} catch (java.text.ParseException e) {
			throw new IllegalArgumentException("not a date: " + s, e);
		}
	}

	public boolean getBoolean(int row, int col) {
		String s = getString(row, col);
		return "true".equalsIgnoreCase(s) || "1".equals(s);
	}

	public int getRowType(int row) {
		return rows.get(row).type;
	}

	public boolean hasSavedRow(int row) {
		return rows.get(row).saved != null;
	}

	public String getSavedStringData(int row, String column) {
		int col = indexOf(column);
		return text(value(rows.get(row).saved, col), col);
	}

	public int getRemovedRowCount() {
		return removed.size();
	}

	public String getRemovedStringData(int row, String column) {
		int col = indexOf(column);
		return text(value(removed.get(row).values, col), col);
	}

	/** Reads one Dataset element, replacing what this dataset held. */
	public void loadXml(String xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		load(f.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement());
	}

	public String saveXml() {
		StringBuilder sb = new StringBuilder();
		save(sb);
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
		removed.clear();
		name = ds.getAttribute("id");
		for (Element info : children(ds, "ColumnInfo")) {
			for (Element c : children(info, "Column")) {
				String size = c.getAttribute("size");
				addColumn(c.getAttribute("id"), ColumnHeader.typeOf(c.getAttribute("type")),
						size.length() == 0 ? 255 : Integer.parseInt(size.trim()));
			}
		}
		for (Element rs : children(ds, "Rows")) {
			for (Element r : children(rs, "Row")) {
				Rec rec = new Rec();
				rec.values = cols(r);
				for (int t = 1; t < ROW_TYPES.length; t++) {
					if (ROW_TYPES[t].equalsIgnoreCase(r.getAttribute("type"))) {
						rec.type = t;
					}
				}
				for (Element org : children(r, "OrgRow")) {
					rec.saved = cols(org);
				}
				(rec.type == 3 ? removed : rows).add(rec);
			}
		}
	}

	/** Col elements by id; a column without a Col is null, an empty Col is "". */
	private List<Object> cols(Element row) {
		List<Object> values = new ArrayList<Object>();
		for (int i = 0; i < columns.size(); i++) {
			values.add(null);
		}
		for (Element c : children(row, "Col")) {
			int col = indexOf(c.getAttribute("id"));
			if (col >= 0) {
				values.set(col, c.getTextContent());
			}
		}
		return values;
	}

	void save(StringBuilder sb) {
		sb.append("<Dataset id=\"").append(escape(name)).append("\">\n<ColumnInfo>\n");
		for (ColumnHeader c : columns) {
			sb.append("<Column id=\"").append(escape(c.getName())).append("\" type=\"")
					.append(ColumnHeader.typeName(c.getDataType())).append("\" size=\"").append(c.getDataSize()).append("\"/>\n");
		}
		sb.append("</ColumnInfo>\n<Rows>\n");
		List<Rec> all = new ArrayList<Rec>(rows);
		all.addAll(removed);
		for (Rec rec : all) {
			sb.append("<Row").append(rec.type == 0 ? "" : " type=\"" + ROW_TYPES[rec.type] + "\"").append(">\n");
			saveCols(sb, rec.values);
			if (rec.saved != null) {
				sb.append("<OrgRow>\n");
				saveCols(sb, rec.saved);
				sb.append("</OrgRow>\n");
			}
			sb.append("</Row>\n");
		}
		sb.append("</Rows>\n</Dataset>\n");
	}

	private void saveCols(StringBuilder sb, List<Object> values) {
		for (int i = 0; i < columns.size(); i++) {
			String v = text(value(values, i), i);
			if (v != null) {
				sb.append("<Col id=\"").append(escape(columns.get(i).getName())).append("\">").append(escape(v)).append("</Col>\n");
			}
		}
	}

	static String escape(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
