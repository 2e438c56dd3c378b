/*
 * Reads a text file line by line and splits each line with String.split on the given regular
 * expression, a comma by default, giving one array per line; if reading fails, the trace is
 * printed and the lines read so far are returned.
 */
package com.melrefen.agent.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class CSVReader {
	
	
	public static List<String[]> readCSV(String fname){
		return readCSV(fname, ",");
	}
	
	
	public static List<String[]> readCSV(String fname, String spliter){
		File file = new File(fname);
		List<String[]> vals = new ArrayList<String[]>();
		try {
			FileReader reader = new FileReader(file);
			BufferedReader br = new BufferedReader(reader);
			String line = br.readLine();
			while(line!=null){
				vals.add(line.split(spliter));
				line = br.readLine();
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return vals;
	}
	
}
