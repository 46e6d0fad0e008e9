/*
 * Column description for a dataset: a name, a label and a java.sql.Types code. The one-argument
 * constructor defaults the type to VARCHAR, and clone copies all three fields.
 */
package hira.core.ria.data;

/**
 * IDatasetHeader의 default 구현 Java Object.
 * type 은 java.sql.Types 의 값이며, 이름만 주면 문자열(VARCHAR) 컬럼이 된다.
 */
public class DatasetHeader implements IDatasetHeader {
	private static final long serialVersionUID = 1L;

	private String name;

	private String label;

	private int type;

	public DatasetHeader(String name) {
		this(name, java.sql.Types.VARCHAR);
	}

	public DatasetHeader(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public int getType() {
		return type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Object clone() {
		// The copy is built through the constructor rather than super.clone, and the label is set
		// afterwards.
		DatasetHeader cloned = new DatasetHeader(name, type);
		cloned.setLabel(label);
		return cloned;
	}
}
