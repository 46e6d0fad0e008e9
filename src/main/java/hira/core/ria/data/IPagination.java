/*
 * Read-only paging counters; Dataset returns -1 for each one until it is set.
 */
package hira.core.ria.data;

public interface IPagination {
	public int getPageNo();

	public int getRowCountPerPage();

	public int getTotalRowCount();
}
