/*
 * Stand-in for com.tobesoft.xplatform.data.PlatformData of the XPlatform server library (not served
 * by any registry here): the parameters and datasets of one request or reply, read from and written
 * to the XML format (Root, Parameters/Parameter id, Dataset ...); only the members the project calls.
 */
package com.tobesoft.xplatform.data;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class PlatformData {

	private VariableList variableList = new VariableList();
	private DataSetList dataSetList = new DataSetList();

	public VariableList getVariableList() {
		return variableList;
	}

	public void setVariableList(VariableList variableList) {
		this.variableList = variableList;
	}

	public DataSetList getDataSetList() {
		return dataSetList;
	}

	public void setDataSetList(DataSetList dataSetList) {
		this.dataSetList = dataSetList;
	}

	public Variable getVariable(String name) {
		return variableList.get(name);
	}

	public void addVariable(Variable variable) {
		variableList.add(variable);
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

	/** Reads a Root document into this data. */
	public void loadXml(String xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Element root = f.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
		for (Element params : DataSet.children(root, "Parameters")) {
			for (Element p : DataSet.children(params, "Parameter")) {
				addVariable(new Variable(p.getAttribute("id"), ColumnHeader.typeOf(p.getAttribute("type")), p.getTextContent()));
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
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"" + charset + "\"?>\n<Root>\n<Parameters>\n");
		for (int i = 0; i < variableList.size(); i++) {
			Variable v = variableList.get(i);
			sb.append("<Parameter id=\"").append(DataSet.escape(v.getName())).append("\" type=\"")
					.append(ColumnHeader.typeName(v.getType())).append("\">").append(DataSet.escape(v.getString())).append("</Parameter>\n");
		}
		sb.append("</Parameters>\n");
		for (int i = 0; i < dataSetList.size(); i++) {
			dataSetList.get(i).save(sb);
		}
		return sb.append("</Root>\n").toString();
	}
}
