package com.melrefen.agent;

import java.net.URISyntaxException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FactoryBuilder {
	static Log log = LogFactory.getLog(AgentFactory.class);
	private static final String Location = "cesm.agent.location";
	public static String getLocation() {
		if(!System.getProperties().containsKey(Location)){
			FactoryBuilder.setLocation(FactoryBuilder.class);
		}
		return System.getProperty(Location);
	}

	public static void setLocation(Class c) {
		String path = "";
		try {
			path = c.getProtectionDomain().getCodeSource().getLocation()
					.toURI().getPath();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		// strip the last two path segments of the code source location
		int ix = path.lastIndexOf("/");
		path = path.substring(0, ix);
		ix = path.lastIndexOf("/");
		path = path.substring(0, ix);
		System.setProperty(Location, path);
		log.info("Set system property " + Location + ":" + path);
	}
}
