/*
 * Lists the states a row can be marked with, such as changed or original.
 */
package hira.core.ria.data;

/**
 * Row Type.
 */
public enum RowType {
	INSERT, UPDATE, DELETE, UNDEFINED, ORIGINAL
}
