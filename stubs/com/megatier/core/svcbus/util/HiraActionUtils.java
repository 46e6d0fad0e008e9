/*
 * Stand-in for the service bus lookup (com.megatier.core.svcbus.util.HiraActionUtils): plain.
 * getSvcBlock looks the interface id up in the settings files /megatier-svcbus.properties on the
 * class path (every such file is read; a line is "<interface id>=<service bean name>.<method>").
 */
package com.megatier.core.svcbus.util;

import com.fff.mb.MBException;
import com.megatier.core.svcbus.SvcBusInterface;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;

public class HiraActionUtils {

	public static SvcBusInterface getSvcBlock(String ibId) throws MBException {
		Properties props = new Properties();
		try {
			Enumeration<URL> urls = HiraActionUtils.class.getClassLoader().getResources("megatier-svcbus.properties");
			while (urls.hasMoreElements()) {
				try (InputStream in = urls.nextElement().openStream()) {
					props.load(in);
				}
			}
		} catch (Exception e) {
			throw new MBException("[E00] settings unreadable: " + e);
		}
		String target = ibId == null ? null : props.getProperty(ibId);
		int dot = target == null ? -1 : target.lastIndexOf('.');
		if (dot <= 0) {
			throw new MBException("[E01] unknown interface id: " + ibId);
		}
		return new SvcBusInterface(ibId, target.substring(0, dot), target.substring(dot + 1),
				props.getProperty("broker.bean", "hiraInterfaceBroker"));
	}
}
