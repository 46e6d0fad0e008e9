/*
 * Base for DAOs that run statements on a SqlMapClientTemplate supplied by the subclass through
 * getSqlMapTemplate. Each method passes the query id and parameter straight to that template, with
 * no disabled-data-source check. The methods list and listWithPaging also cap result size by the
 * system code that CommonUtil.isSysCode reports, throwing RuntimeException when a cap is passed.
 */
package hira.core.dao;

import egovframework.rte.psl.orm.ibatis.SqlMapClientTemplate;

import hira.core.util.CommonUtil;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.dao.DataAccessException;

public abstract class HiraAbstractIbatisDAO {
	public abstract SqlMapClientTemplate getSqlMapTemplate();
	
	public Object selectByPk(String queryId, Object parameterObject) {
        return getSqlMapTemplate().queryForObject(queryId, parameterObject);
    }

    public Object selectForObject(String queryId, Object parameterObject) throws DataAccessException {
    	return getSqlMapTemplate().queryForObject(queryId, parameterObject);
    }

    public Object insert(String queryId, Object parameterObject) throws DataAccessException {
        return getSqlMapTemplate().insert(queryId, parameterObject);
    }

    public int update(String queryId, Object parameterObject) throws DataAccessException {
        return getSqlMapTemplate().update(queryId, parameterObject);
    }

    public int delete(String queryId, Object parameterObject) throws DataAccessException {
        return getSqlMapTemplate().delete(queryId, parameterObject);
    }

    public List<Map<String, Object>> list(String queryId, Object parameterObject) throws DataAccessException {
    	List<Map<String, Object>> rList = getSqlMapTemplate().queryForList(queryId, parameterObject);
    	// Branches are tried in order: AM and KR allow 50000 rows, RV 5000, BZ 10000, and anything
    	// else 3000. All rows are fetched before the count is checked, so under RV a result of
    	// 5001 rows throws while 5000 returns.
    	if(CommonUtil.isSysCode("AM")) {
    		if(rList.size() > 50000) {
    			throw new RuntimeException("조회된 데이터가 너무 많습니다.");
    		}	
		} else if (CommonUtil.isSysCode("RV")){
    		if(rList.size() > 5000) {
    			throw new RuntimeException("조회된 데이터가 너무 많습니다.");
    		}
		} else if (CommonUtil.isSysCode("BZ")){
			if(rList.size() > 10000) {
    			throw new RuntimeException("조회된 데이터가 너무 많습니다.");
    		}
		} else if(CommonUtil.isSysCode("KR")) {
			if(rList.size() > 50000) {
    			throw new RuntimeException("조회된 데이터가 너무 많습니다.");
    		}
		}
		else {
			if(rList.size() > 3000) {
    			throw new RuntimeException("조회된 데이터가 너무 많습니다.");
    		}
		}
    	return rList;
    }
    
    //페이지 처리 없는 전체조회
    public List<Map<String, Object>> listForAll(String queryId, Object parameterObject) throws DataAccessException {
    	// No row cap applies here, unlike list.
    	return getSqlMapTemplate().queryForList(queryId, parameterObject);
    }

	public List listWithPaging(String queryId, Object parameterObject,
			int pageIndex, int pageSize) throws DataAccessException{
		// Here the cap is on pageSize, not on rows. BZ has no branch, so a BZ caller asking for a
		// page of 5000 hits the 3000 default.
		if(CommonUtil.isSysCode("AM")) {
    		if(pageSize > 50000) {
    			throw new RuntimeException("조회된 데이터가 너무 많습니다.");
    		}	
		} else if (CommonUtil.isSysCode("RV")){
    		if(pageSize > 5000) {
    			throw new RuntimeException("조회된 데이터가 너무 많습니다.");
    		}
		} else if(CommonUtil.isSysCode("KR")) {
			if(pageSize > 50000) {
    			throw new RuntimeException("조회된 데이터가 너무 많습니다.");
    		}
		}
		else {
			if(pageSize > 3000) {
    			throw new RuntimeException("조회된 데이터가 너무 많습니다.");
    		}
		}
		return getSqlMapTemplate().queryForList(queryId, parameterObject, pageIndex, pageSize);
	}
	
	/**
	 * Final, so every subclass reports the data source of whatever template it supplies.
	 */
	public final DataSource getDataSource() {
		return getSqlMapTemplate().getDataSource();
	}

}
