package hira.support.coolfilter.dao;

import javax.sql.DataSource;

/**
 * FilterDAO 와 같은 CHECKTABLE 기록을 주어진 DataSource 로 수행한다.
 */
public class FilterDAO2 extends FilterDAO {

	private DataSource dataSource;

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public DataSource getDataSource() {
		return dataSource;
	}
}
