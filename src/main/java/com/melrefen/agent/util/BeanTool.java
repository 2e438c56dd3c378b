package com.melrefen.agent.util;

public class BeanTool {
	
	/* true when src is set and differs from in */
	public static boolean setBeanValue(String src, String in){
		if(src != null && !src.equals(in))
			return true;
		return false;
	}

}
