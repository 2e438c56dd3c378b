/*
 * Declares a single operation that parses a command string.
 */
package com.melrefen.cesm.agent.parser;

public interface CESMParser {
	
	void parse(String cmd);
	
}
