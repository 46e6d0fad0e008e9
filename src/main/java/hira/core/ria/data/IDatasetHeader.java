/*
 * Contract for a dataset column: a name that Dataset matches ignoring case, a display label, an
 * int type, and a clone used by Dataset.clone.
 */
package hira.core.ria.data;

import java.io.Serializable;

/**
 * IDatasetHeader interface
 * 
 */
public interface IDatasetHeader extends Serializable, Cloneable {
	public String getName();

	public String getLabel();

	public int getType();

	public void setName(String name);

	public void setLabel(String label);

	public void setType(int fType);

	public Object clone();
}
