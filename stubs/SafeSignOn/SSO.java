/*
 * Stand-in for SafeSignOn.SSO, the client of the sign-in (SSO/EAM) service: plain, no network.
 * getRolePermission answers the permission its settings file grants a sign-in token on a resource,
 * and "" otherwise. The settings file is the properties file named by -Dsso.permission.file, else
 * sso-permission.properties on the class path; each key is "<token>@<resource>" (the users of
 * SignOnFilter are the keys "signin.<sign-in token>").
 */
package SafeSignOn;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class SSO {

	final Properties permissions = new Properties();

	public SSO(String serviceKey, int port) {
		String file = System.getProperty("sso.permission.file");
		try {
			InputStream in = file != null ? new FileInputStream(file) : SSO.class.getResourceAsStream("/sso-permission.properties");
			if (in != null) {
				try {
					permissions.load(in);
				} finally {
					in.close();
				}
			}
		} catch (java.io.IOException e) {
			throw new IllegalStateException("cannot read the SSO settings " + file, e);
		}
	}

	public String getRolePermission(String resource, String token, String clientIp) {
		return permissions.getProperty(token + "@" + resource, "");
	}
}
