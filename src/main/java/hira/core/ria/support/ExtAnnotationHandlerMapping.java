/*
 * Narrows the URL patterns that Spring's annotation handler mapping derives for each handler,
 * keeping or dropping the ones listed in urls according to rule. With rule "select", only listed
 * URLs survive. With "ignore", listed URLs are removed. Any other rule value, or null, yields an
 * empty array, so the handler gets no URL at all.
 */
package hira.core.ria.support;

import java.util.ArrayList;

import org.springframework.util.StringUtils;
import org.springframework.web.servlet.mvc.annotation.DefaultAnnotationHandlerMapping;

public class ExtAnnotationHandlerMapping extends DefaultAnnotationHandlerMapping {
	private ArrayList<String> urls;
	private String rule;
	
	public void setUrls(ArrayList<String> urls){
		this.urls = urls;
	}
	
	public void setRule(String rule){
		this.rule = rule;
	}
	
	@Override
	protected String[] determineUrlsForHandler(String lookupPath){
		String[] mappingUrls = super.determineUrlsForHandler(lookupPath);
		return applyTheFilter(mappingUrls);
	}

	protected String[] applyTheFilter(String[] mappingUrls){
		// A null result from the parent passes through unchanged, which keeps its meaning of "no
		// mapping".
		if(mappingUrls==null)	return mappingUrls;
		
		ArrayList<String> retUrls = new ArrayList<String>();
		
		for(String url : mappingUrls){
			if("select".equalsIgnoreCase(rule)){
				// urls must be set whenever rule is select or ignore, or this throws
				// NullPointerException. Example: with select, urls [/a.do] and mapped [/a.do,
				// /b.do], the result is [/a.do].
				if(urls.contains(url))
					retUrls.add(url);
			}else if("ignore".equalsIgnoreCase(rule)){
				if(!urls.contains(url))
					retUrls.add(url);
			}
		}
		return StringUtils.toStringArray(retUrls);
	}
}
