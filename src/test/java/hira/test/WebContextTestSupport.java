package hira.test;

import SafeSignOn.SignOnFilter;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * The program's own contexts as web.xml joins them: the root context and the dispatcher's, behind
 * the sign-in filter.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextHierarchy({
		@ContextConfiguration(name = "root", locations = "classpath*:/META-INF/spring/context-*.xml"),
		@ContextConfiguration(name = "web", locations = "file:src/main/webapp/WEB-INF/config/springmvc/*-servlet.xml") })
public abstract class WebContextTestSupport {

	@Autowired
	protected WebApplicationContext wac;

	protected MockMvc mockMvc;

	@Before
	public void setUpMockMvc() {
		mockMvc = MockMvcBuilders.webAppContextSetup(wac).addFilters(new SignOnFilter()).build();
	}
}
