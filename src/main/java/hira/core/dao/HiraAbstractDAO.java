/*
 * Base for the DAOs on eGovFrame's EgovAbstractDAO, adding a switch that turns data sources off at
 * run time. The names of disabled SqlMapClient beans sit in one set stored as a servlet-context
 * attribute, so every DAO in the web application sees the same list. The methods
 * addDisabledDatasource and removeDisabledDatasource edit that set. Before each query the instance
 * methods call checkDisabledDatasource, which resolves each name to a bean and fails when it is
 * this DAO's own client. Subclasses pick their database by overriding setSuperSqlMapClient with a
 * named resource.
 */
package hira.core.dao;

import egovframework.rte.psl.dataaccess.EgovAbstractDAO;
import egovframework.rte.psl.orm.ibatis.SqlMapClientTemplate;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletContext;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.datasource.lookup.DataSourceLookupFailureException;
import org.springframework.context.AppContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * DAO와 관련한 모든 클래스에서 extends을 상속받아 처리한다. 데이터 접근 공통 처리 메소드를 정의한다.
 */
public class HiraAbstractDAO extends EgovAbstractDAO {

	/**
	 * Servlet-context attribute key for the shared set of disabled bean names; every helper below
	 * reads or writes it.
	 */
	public static final String KEY_DISABLED_DATASOURCE = "hira.core.datasource.disabled";
	public static Context ctx = null;
	
	static {
		// A naming failure is only printed, leaving ctx null.
		try {
			ctx = new InitialContext();
		} catch (NamingException e) {
			e.printStackTrace();
		}
	}


	private String sqlClientBeanName ="sqlMapClient";
	
	protected void setSqlClientBeanName(String sqlClientBeanName) {
		this.sqlClientBeanName = sqlClientBeanName;
	}
	
	protected String getSqlClientBeanName() {
		return this.sqlClientBeanName;
	}
	 
	/**
	 * Public access to the parent's template lets subclasses query without passing through
	 * checkDisabledDatasource.
	 */
	public SqlMapClientTemplate getSuperSqlMapClientTemplate() throws DataAccessException  {
		return super.getSqlMapClientTemplate(); 
	}

	public Object selectByPk(String queryId, Object parameterObject) {
		// Each data-access method checks first, so a disabled client fails before any SQL is sent.
		checkDisabledDatasource();
		return super.selectByPk(queryId, parameterObject);
	}

	public Object selectForObject(String queryId, Object parameterObject) throws Exception {
		checkDisabledDatasource();
		return getSuperSqlMapClientTemplate().queryForObject(queryId, parameterObject);
	}

	public Object insert(String queryId, Object parameterObject) throws DataAccessException  {
		checkDisabledDatasource();
		return getSuperSqlMapClientTemplate().insert(queryId, parameterObject);
	}

	public int update(String queryId, Object parameterObject) throws DataAccessException {
		checkDisabledDatasource();
		return getSuperSqlMapClientTemplate().update(queryId, parameterObject);
	}

	public int delete(String queryId, Object parameterObject) throws DataAccessException {
		checkDisabledDatasource();
		return getSuperSqlMapClientTemplate().delete(queryId, parameterObject);
	}

	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> list(String queryId, Object parameterObject)
			throws DataAccessException {
		checkDisabledDatasource();
		return getSuperSqlMapClientTemplate().queryForList(queryId, parameterObject);
	}
	
	public List listWithPaging(String queryId, Object parameterObject,
			int pageIndex, int pageSize) {
		checkDisabledDatasource();
		return super.listWithPaging(queryId, parameterObject, pageIndex, pageSize);
	}
	
	
	/**
	 * The servlet context of the current request or, when no request is bound (a scheduled job),
	 * of the running web application.
	 */
	private static ServletContext getServletContext() {
		RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
		if (null != attributes) {
			// getSession() creates an HTTP session when the request has none, so a DAO call can
			// start one.
			return ((ServletRequestAttributes) attributes).getRequest().getSession().getServletContext();
		}
		// Without a bound request the context comes from AppContext. A non-web application context
		// would fail this cast, and each caller's catch handles that.
		return ((WebApplicationContext) AppContext.getApplicationContext()).getServletContext();
	}

	/**
	 * Failures are only printed. The client then stays
	 * enabled.
	 */
	public static void addDisabledDatasource(String sqlMapClientID) {
		try{
			addLocalDisabledList(sqlMapClientID);
		
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Synchronized so that two first callers cannot each create a set and have one overwrite the
	 * other's entry. The CopyOnWriteArraySet lets readers iterate while names are added, and
	 * adding a name twice keeps one entry.
	 */
	private static synchronized void addLocalDisabledList(String sqlMapClientID) {
		
		ServletContext servletContext = getServletContext();
		Set<String> settedSet = (Set<String>)servletContext.getAttribute(KEY_DISABLED_DATASOURCE);
		
		if(null != settedSet ) {
			settedSet.add(sqlMapClientID) ;
			
		}else {
			Set<String> newSet = new CopyOnWriteArraySet<String>();
			newSet.add(sqlMapClientID);
			servletContext.setAttribute(KEY_DISABLED_DATASOURCE,newSet);
		}	
	
	}
	
	
	public static void removeDisabledDatasource(String sqlMapClientID) {
		try {
			removeLocalDisabledList(sqlMapClientID);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private static void removeLocalDisabledList(String sqlMapClientID) {
		
		ServletContext servletContext = getServletContext();
		
		Set<String> disabled = (Set<String>)servletContext.getAttribute(KEY_DISABLED_DATASOURCE);
		
		if(null != disabled) {
			disabled.remove(sqlMapClientID);
			// Storing the same set again fires the attribute-replaced notification, since the
			// removal already happened in place; with no set stored the call does nothing.
			servletContext.setAttribute(KEY_DISABLED_DATASOURCE,disabled);
		}
		
	}
	
	private void checkDisabledDatasource() throws DataSourceLookupFailureException {
		try {
			ServletContext servletContext = getServletContext();
			WebApplicationContext wac = WebApplicationContextUtils.getWebApplicationContext(servletContext);
			
			Set<String> settedSet = (Set<String>)servletContext.getAttribute(KEY_DISABLED_DATASOURCE);
			
			if(null != settedSet ) {
				Iterator<String> disabledDatasources = settedSet.iterator();
				while (disabledDatasources.hasNext()) {
					String disabled = disabledDatasources.next();
					Object disabledDataSource = wac.containsBean(disabled) ? wac.getBean(disabled) : null;
					// Compares bean objects: with dsDurROSqlMapClient disabled, a DAO whose client
					// is that bean throws, while one on dsDurSWSqlMapClient proceeds.
					if(this.getSqlMapClient().equals(disabledDataSource)){
						throw new DataSourceLookupFailureException(disabled + " DataSource는 일시적으로 사용하지 않도록 설정되었습니다.");
					}
				}
			}
		}catch(DataSourceLookupFailureException ee) {
			// Rethrown here because the Exception catch below would otherwise catch it and let the
			// query run.
			throw ee;
		}catch(Exception e) {
			// Any other failure is swallowed and the query proceeds. An unknown bean name is
			// passed over in the loop above.
			e.printStackTrace();
		}

	}


	/**
	 * Compares names as strings, not beans.
	 */
	public static boolean isDisabledSqlMapClient (String name) {
		try {
			ServletContext servletContext = getServletContext();
			
			Set<String> settedSet = (Set<String>)servletContext.getAttribute(KEY_DISABLED_DATASOURCE);
			
			if(null != settedSet ) {
				Iterator<String> disabledDatasources = settedSet.iterator();
				while (disabledDatasources.hasNext()) {
					String disabled = disabledDatasources.next();
					
					// This is an exact, case-sensitive match, and the name need not be a bean; any
					// error makes the answer false.
					if(disabled.equals(name)){
						return true;
					}
				}
			}
			
		
		}catch(Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	

	
}
