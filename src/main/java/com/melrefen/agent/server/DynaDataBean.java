package com.melrefen.agent.server;

import java.util.HashMap;

public class DynaDataBean extends HashMap<String, Object> {
	private static final long serialVersionUID = 2316057725376582466L;
}
