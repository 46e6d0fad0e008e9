/*
 * Stand-in for the eGovFramework class egovframework.rte.psl.orm.ibatis.SqlMapClientTemplate
 * (not served by any registry here). It runs each statement through the iBATIS SqlMapClient and
 * turns an SQLException into a Spring DataAccessException; only the members the project calls.
 */
package egovframework.rte.psl.orm.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.support.SQLErrorCodeSQLExceptionTranslator;

public class SqlMapClientTemplate {

	private SqlMapClient sqlMapClient;

	public SqlMapClientTemplate() {
	}

	/**
	 * The library class checks that the client is set when it is built this way; this stub accepts
	 * null, so a missing client shows only at the first statement, as a NullPointerException.
	 */
	public SqlMapClientTemplate(SqlMapClient sqlMapClient) {
		this.sqlMapClient = sqlMapClient;
	}

	public void setSqlMapClient(SqlMapClient sqlMapClient) {
		this.sqlMapClient = sqlMapClient;
	}

	public SqlMapClient getSqlMapClient() {
		return sqlMapClient;
	}

	public DataSource getDataSource() {
		return sqlMapClient.getDataSource();
	}

	public Object queryForObject(String statementName, Object parameterObject) throws DataAccessException {
		try {
			return sqlMapClient.queryForObject(statementName, parameterObject);
		} catch (SQLException e) {
			throw translate(statementName, e);
		}
	}

	/** Returns the value of the statement's selectKey, or null when it has none. */
	public Object insert(String statementName, Object parameterObject) throws DataAccessException {
		try {
			return sqlMapClient.insert(statementName, parameterObject);
		} catch (SQLException e) {
			throw translate(statementName, e);
		}
	}

	public int update(String statementName, Object parameterObject) throws DataAccessException {
		try {
			return sqlMapClient.update(statementName, parameterObject);
		} catch (SQLException e) {
			throw translate(statementName, e);
		}
	}

	public int delete(String statementName, Object parameterObject) throws DataAccessException {
		try {
			return sqlMapClient.delete(statementName, parameterObject);
		} catch (SQLException e) {
			throw translate(statementName, e);
		}
	}

	@SuppressWarnings("rawtypes")
	public List queryForList(String statementName, Object parameterObject) throws DataAccessException {
		try {
			return sqlMapClient.queryForList(statementName, parameterObject);
		} catch (SQLException e) {
			throw translate(statementName, e);
		}
	}

	@SuppressWarnings("rawtypes")
	public List queryForList(String statementName, Object parameterObject, int skipResults, int maxResults)
			throws DataAccessException {
		try {
			return sqlMapClient.queryForList(statementName, parameterObject, skipResults, maxResults);
		} catch (SQLException e) {
			throw translate(statementName, e);
		}
	}

	private DataAccessException translate(String statementName, SQLException e) {
		// A new translator is built on each failure here, whereas the library class creates one
		// once and keeps it.
		return new SQLErrorCodeSQLExceptionTranslator(getDataSource()).translate("SqlMapClient operation", statementName, e);
	}
}
