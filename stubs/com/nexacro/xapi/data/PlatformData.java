/*
 * Stand-in for com.nexacro.xapi.data.PlatformData of the Nexacro server library (not served by any
 * registry here): the variables and datasets of one request or reply, read from and written to the
 * XML format (Root, Parameters/Parameter id type, Dataset ...) under the Nexacro namespace; only the
 * members the project calls.
 */
package com.nexacro.xapi.data;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class PlatformData {

	private final VariableList variableList = new VariableList();
	private DataSetList dataSetList = new DataSetList();

	public VariableList getVariableList() {
		return variableList;
	}

	public Variable getVariable(String name) {
		return variableList.get(name);
	}

	public DataSetList getDataSetList() {
		return dataSetList;
	}

	public void setDataSetList(DataSetList dataSetList) {
		this.dataSetList = dataSetList;
	}

	public DataSet getDataSet(String name) {
		return dataSetList.get(name);
	}

	public DataSet getDataSet(int index) {
		return dataSetList.get(index);
	}

	public int getDataSetCount() {
		return dataSetList.size();
	}

	public void addDataSet(DataSet dataSet) {
		dataSetList.add(dataSet);
	}

	static Element parse(InputSource in) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		return f.newDocumentBuilder().parse(in).getDocumentElement();
	}

	/** Reads a Root document (its encoding as it declares) into this data. */
	public void load(InputSource in) throws Exception {
		Element root = parse(in);
		for (Element params : DataSet.children(root, "Parameters")) {
			for (Element p : DataSet.children(params, "Parameter")) {
				variableList.add(p.getAttribute("id"), p.getTextContent());
			}
		}
		for (Element d : DataSet.children(root, "Dataset")) {
			DataSet ds = new DataSet();
			ds.load(d);
			addDataSet(ds);
		}
	}

	/** Writes this data as a Root document declared in the given charset. */
	public String saveXml(String charset) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"" + charset + "\"?>\n<Root xmlns=\""
				+ DataSet.NAMESPACE + "\">\n<Parameters>\n");
		for (int i = 0; i < variableList.size(); i++) {
			Variable v = variableList.get(i);
			sb.append("<Parameter id=\"").append(DataSet.escape(v.getName())).append("\" type=\"")
					.append(ColumnHeader.typeName(v.getType())).append("\">").append(DataSet.escape(v.getString())).append("</Parameter>\n");
		}
		sb.append("</Parameters>\n");
		for (int i = 0; i < dataSetList.size(); i++) {
			dataSetList.get(i).save(sb, "");
		}
		return sb.append("</Root>\n").toString();
	}
}
