/*
 * Turns iBATIS SqlMapClient data sources on or off, or reads their status, and runs branch
 * queries. For a local target it changes HiraAbstractDAO's static disabled-datasource set in this
 * JVM. For "ALL" it POSTs the name to an admin path on every server listed in the properties.
 * getServerSet supplies the property keys, each key's value gives host:port, and callRemoteAPI
 * sends one request per server. SqlMapClient bean names are looked up once and cached in a static
 * field.
 */
package hira.co.admin.impl;

import com.ibatis.sqlmap.engine.impl.SqlMapClientImpl;

import hira.co.admin.AdminAPIService;
import hira.co.admin.dao.AdminAPIDAO;
import hira.core.dao.HiraAbstractDAO;
import hira.core.service.HiraAbstractService;
import hira.core.service.PropertyService;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.xml.bind.PropertyException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpClientParams;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.AppContext;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.support.RequestContextUtils;

public class AdminAPIServiceImpl extends HiraAbstractService implements AdminAPIService {

	@Resource(name = "propertiesService")
    protected PropertyService propertiesService;
	
	@Resource(name = "adminAPIDAO")
	protected AdminAPIDAO adminAPIDAO;

	protected Log log = LogFactory.getLog(this.getClass());
	
	/**
	 * Shared by all instances and reused once non-null; a failed lookup leaves it null, so the
	 * next call tries again.
	 */
	private static String[] ibatisNames = null;
	
	/**
	 * Needs a request bound to the current thread; outside one, the attributes are null and this
	 * throws NullPointerException, so remote calls only work while a request is being served.
	 */
	public static String getWebContextPath(){
		HttpServletRequest req = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
		return req.getContextPath();
	}
	
	/**
	 * With "ALL" each server gets a POST and its response is discarded; any other target ignores
	 * target and api and acts only on this JVM.
	 */
	public void enableSqlMapClient(String target, String api, String name) throws PropertyException {
		if ("ALL".equals(target) ) {
			SortedSet<String> set = getServerSet();
			
			for (String key: set) {
				String aTarget = propertiesService.getString(key);
				callRemoteAPI(aTarget, api,  name );
			}
		} else {
			HiraAbstractDAO.removeDisabledDatasource(name);
		}
	}

	public void enableSqlMapClient(String name) throws PropertyException {
		HiraAbstractDAO.removeDisabledDatasource(name);
	}
	
	/**
	 * Same dispatch as enableSqlMapClient, but the local branch adds name to the disabled set.
	 */
	public void disableSqlMapClient(String target, String api, String name) throws PropertyException {
		if ("ALL".equals(target) ) {
			SortedSet<String> set = getServerSet();
			
			for (String key: set) {
				String aTarget = propertiesService.getString(key);
				callRemoteAPI(aTarget, api,  name );
			}
		} else {
			HiraAbstractDAO.addDisabledDatasource(name);
		}
	}
	 
	public void disableSqlMapClient(String name) throws PropertyException {
		HiraAbstractDAO.addDisabledDatasource(name);
	}

	/**
	 * Asks only the one given server; a failed call returns an empty body, which parseStatusIsOn
	 * reads as off.
	 */
	public boolean statusSqlMapClient(String target, String api, String name ) throws PropertyException {
		String status = callRemoteAPI ( target, api, name);
		return parseStatusIsOn(status);
	}
	
	public boolean statusSqlMapClient(String name)  {
		if ( ! HiraAbstractDAO.isDisabledSqlMapClient(name) )
			return true;
		return false;
	}
	

	public String[] getSqlMapClientNames() {
		if ( null != ibatisNames ) return ibatisNames;
		log.debug("initializing ibatisNames");
		Class sqlMapClientType = SqlMapClientImpl.class;
		try{
			//Web
			WebApplicationContext webAppContext = null;
			// With no bound request, or no parent context, this chain throws NullPointerException
			// and the lookup falls back to AppContext.
			HttpServletRequest request = ((ServletRequestAttributes)RequestContextHolder.getRequestAttributes()).getRequest();
			webAppContext = RequestContextUtils.getWebApplicationContext(request);
			ibatisNames = webAppContext.getParent().getBeanNamesForType(sqlMapClientType);
		} catch (NullPointerException npe) {
			ApplicationContext context;
			try {
				context = AppContext.getApplicationContext();
				ibatisNames = context.getBeanNamesForType(sqlMapClientType);
				log.debug("initializing ibatisNames with context Helper");
			} catch (Exception e) {
				log.error("classpath*:/META-INF/spring/context-*.xml 을 읽을 수 없음", e);
			}
		} 
		
		if ( null == ibatisNames ) 
			log.fatal("context-sqlmap.xml 의 경로 및 이름을 확인하세요."); 
		
		log.debug("initialized ibatisNames");
		return ibatisNames;
	}
	
	public SortedSet<String> getServerSet() throws PropertyException {
		// A TreeSet sorts the keys and drops duplicates, so keys server.2 and server.1 are called
		// as server.1 then server.2; an empty set throws instead of letting "ALL" do nothing.
		Iterator<String> keys = propertiesService.getKeys(KEY_SERVERS);
		SortedSet<String> set = new TreeSet<String>();
		while(keys.hasNext()) {
			String key = keys.next();
			set.add(key);
		}
		if ( set.size() == 0) 
			throw new PropertyException( "hira.com.admin.server.* 형태의 server ip:port list가 정의되지 않았습니다.");
			
		return set;
	}
	
	private String callRemoteAPI(String target, String api, String name ) {
		HttpClient client = newHttpClient();
		
		String url = "http://" + target + getWebContextPath() + api;
		PostMethod post = new PostMethod( url );
		post.addParameter("name", name);
		
		String source = "";
		try {
			// HttpException and IOException are only logged and "" is returned; other runtime
			// exceptions still propagate.
			client.executeMethod(post);
			source = post.getResponseBodyAsString();
			return source;

		} catch (HttpException e) {
			log.error("ERROR OCCURRED", e);
		} catch (IOException e) {
			log.error("ERROR OCCURRED", e);
		}

		return source;
	}
	
	private HttpClient newHttpClient() {
		HttpClient client = new HttpClient();
		HttpClientParams param = new HttpClientParams();
		// Socket read timeout in milliseconds, 1000 if KEY_API_TIMEOUT is unset.
		int milisec = propertiesService.getInt(KEY_API_TIMEOUT, 1000);
		param.setSoTimeout(milisec);
		client.setParams(param);
		return client;
	}
	
	private boolean parseStatusIsOn(String status) {
		// A substring match, so STATUS_ENABLED anywhere in the body counts as on.
		if ( status.indexOf(STATUS_ENABLED) > -1 ) return true;
		return false;
	}

	@Override
	public List<Map<String, Object>> selectUnderconstructionBrch() throws SQLException { 
		return adminAPIDAO.selectUnderconstructionBrch();
	}

	@Override
	public List<Map<String, Object>> selectActiveBrch() throws SQLException {
		return adminAPIDAO.selectActiveBrch();
	} 
	
	@Override
	public List<Map<String, Object>> selectConnectionStatus(String brchcd) throws SQLException, InstantiationException, IllegalAccessException  {
		// A new instance made by reflection leaves the injected adminAPIDAO's SqlMapClient
		// untouched; it needs an accessible no-arg constructor.
		AdminAPIDAO localDAO = adminAPIDAO.getClass().newInstance();
		
		ApplicationContext context;
		context = AppContext.getApplicationContext();
		Class<SqlMapClientImpl> sqlMapClientType = SqlMapClientImpl.class;
		// brchcd must name a SqlMapClientImpl bean, or Spring's getBean throws.
		localDAO.setSqlMapClient( context.getBean(brchcd, sqlMapClientType) );
		
		return localDAO.selectConnectionStatus();
	}
}
