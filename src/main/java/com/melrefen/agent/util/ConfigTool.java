/*
 * Loads the agent's configuration lists from files, most of them under the directory returned by
 * FactoryBuilder.getLocation(). The text readers keep each non-empty line that does not start with
 * #. The server readers also wrap each kept line in braces so it reads as an object literal, and
 * the XML reader builds the same kind of string from each Server element's children. Every reader
 * catches read and parse failures, prints them, and returns the list built up to that point.
 * deleteFile and isInBlackList are separate helpers: one removes a file, the other tests a name
 * against filter patterns.
 */
package com.melrefen.agent.util;

import com.melrefen.agent.FactoryBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class ConfigTool {

	public static List<String> getSMISServerListFromTxt(String fname) {
		String filename = "/conf/smis_server.list";
		if (fname != null) {
			filename = fname;
		}
		List<String> serverList = new ArrayList<String>();
		String file = FactoryBuilder.getLocation() + filename;
		File f = new File(file);
		try {
			FileReader fr = new FileReader(f);
			BufferedReader br = new BufferedReader(fr);
			String s = br.readLine();
			while (s != null) {
				// Lines are not trimmed: a line of only spaces is kept, and " #x" does not count
				// as a comment.
				if (!s.startsWith("#") && s.length() > 0) {
					if (!s.startsWith("{"))
						s = "{" + s;
					if (!s.endsWith("}"))
						s += "}";
					serverList.add(s);
				}
				s = br.readLine();
			}
			br.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return serverList;
	}

	/**
	 * Same line format and brace wrapping as the SMIS reader, for the default server list; the
	 * readers are closed in finally, so the file is released even when a read throws.
	 */
	public static List<String> getServerListFromTxt(String fname) {
		String filename = "/conf/server.list";
		if (fname != null) {
			filename = fname;
		}
		List<String> serverList = new ArrayList<String>();
		String file = FactoryBuilder.getLocation() + filename;
		File f = new File(file);
		FileReader fr = null;
		BufferedReader br = null;
		try {
			fr = new FileReader(f);
			br = new BufferedReader(fr);
			String s = br.readLine();
			while (s != null) {
				if (!s.startsWith("#") && s.length() > 0) {
					if (!s.startsWith("{"))
						s = "{" + s;
					if (!s.endsWith("}"))
						s += "}";
					serverList.add(s);
				}
				s = br.readLine();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing fr first does no harm: BufferedReader.close closes the same reader
				// again, and closing an already closed stream has no effect.
				if (fr != null)
					fr.close();
				if (br != null)
					br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return serverList;
	}

	/**
	 * Each non-comment, non-empty line is returned as it stands, without braces; fname is relative
	 * to the location, as in the other text readers.
	 */
	public static List<String> getSymmIdListFromTxt(String fname) {
		String filename = "/conf/symmId.list";
		if (fname != null) {
			filename = fname;
		}
		List<String> symmIdList = new ArrayList<String>();
		String file = FactoryBuilder.getLocation() + filename;
		File f = new File(file);
		try {
			FileReader fr = new FileReader(f);
			BufferedReader br = new BufferedReader(fr);
			String s = br.readLine();
			while (s != null) {
				if (!s.startsWith("#") && s.length() > 0) {
					symmIdList.add(s);
				}
				s = br.readLine();
			}
			br.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return symmIdList;
	}

	/**
	 * Each kept line is one entry, so a statement cannot span several lines of the file.
	 */
	public static List<String> getSqlListFromTxt(String fname) {
		String filename = "/conf/sql.list";
		if (fname != null) {
			filename = fname;
		}
		List<String> sqlList = new ArrayList<String>();
		String file = FactoryBuilder.getLocation() + filename;
		File f = new File(file);
		try {
			FileReader fr = new FileReader(f);
			BufferedReader br = new BufferedReader(fr);
			String s = br.readLine();
			while (s != null) {
				if (!s.startsWith("#") && s.length() > 0) {
					sqlList.add(s);
				}
				s = br.readLine();
			}
			br.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return sqlList;
	}

	/**
	 * Unlike the text readers, a non-null fname is used as the full path and is not appended to
	 * the location.
	 */
	public static List<String> getServerListFromXml(String fname) {
		List<String> serverList = new ArrayList<String>();
		if (serverList.size() == 0) {
			serverList = new ArrayList<String>();
			String file = FactoryBuilder.getLocation() + "/conf/server.xml";
			if (fname != null)
				file = fname;
			File f = new File(file);
			try {
				// Step 1: create a
				// DocumentBuilderFactory and configure it
				DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
						.newInstance();
				// no external entities or DTDs are resolved
				docBuilderFactory.setFeature(
						"http://xml.org/sax/features/external-general-entities", false);
				docBuilderFactory.setFeature(
						"http://xml.org/sax/features/external-parameter-entities", false);
				docBuilderFactory.setFeature(
						"http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

				// Step 2: create a DocumentBuilder
				DocumentBuilder docBuilder = docBuilderFactory
						.newDocumentBuilder();

				// Step 3: parse the input file to get a Document object
				Document doc = docBuilder.parse(f);
				// normalize merges adjacent text nodes, so item(0) of an element's children holds
				// its whole text and not just a fragment.
				doc.getDocumentElement().normalize();
				NodeList serverNodes = doc.getElementsByTagName("Server");

				for (int s = 0; s < serverNodes.getLength(); s++) {
					String server = "{";
					Node serverNode = serverNodes.item(s);
					if (serverNode.getNodeType() == Node.ELEMENT_NODE) {
						Element serverElement = (Element) serverNode;
						NodeList ipList = serverElement
								.getElementsByTagName("ip");
						// getElementsByTagName searches all descendants, so the first ip anywhere
						// under the Server is used, even one nested more deeply.
						Element ipElement = (Element) ipList.item(0);

						NodeList textIPList = ipElement.getChildNodes();
						// Text that is blank after trimming is left out, so the key is omitted
						// rather than set to an empty value.
						if (textIPList.item(0).getNodeValue().trim() != null
								&& !"".equals(textIPList.item(0).getNodeValue().trim())) {
							server += "ip:\""
									+ textIPList.item(0).getNodeValue().trim()
									+ "\",";
						}
						NodeList userList = serverElement
								.getElementsByTagName("user");
						if (userList != null && userList.getLength() > 0) {
							Element userElement = (Element) userList.item(0);

							NodeList textUserList = userElement.getChildNodes();
							if (textUserList.item(0).getNodeValue().trim() != null
									&& !"".equals(textUserList.item(0).getNodeValue()
											.trim())) {
								server += "user:\""
										+ textUserList.item(0).getNodeValue()
												.trim() + "\",";
							}
						}
						NodeList passwordList = serverElement
								.getElementsByTagName("password");
						if (passwordList != null && passwordList.getLength() > 0) {
							Element passwordElement = (Element) passwordList
									.item(0);

							NodeList textPWDList = passwordElement
									.getChildNodes();
							if (textPWDList.item(0).getNodeValue().trim() != null
									&& !"".equals(textPWDList.item(0).getNodeValue()
											.trim())) {
								server += "password:\""
										+ textPWDList.item(0).getNodeValue()
												.trim() + "\",";
							}
						}
						NodeList versionList = serverElement
								.getElementsByTagName("version");
						if (versionList != null && versionList.getLength() > 0) {
							Element versionElement = (Element) versionList
									.item(0);

							NodeList txtVersionList = versionElement
									.getChildNodes();
							if (txtVersionList.item(0).getNodeValue().trim() != null
									&& !"".equals(txtVersionList.item(0).getNodeValue()
											.trim())) {
								server += "version:\""
										+ txtVersionList.item(0).getNodeValue()
												.trim() + "\",";
							}
						}
						NodeList methodList = serverElement
								.getElementsByTagName("method");
						if (methodList != null && methodList.getLength() > 0) {
							Element methodElement = (Element) methodList
									.item(0);
							if (methodElement != null) {
								NodeList txtMethodList = methodElement
										.getChildNodes();
								if (txtMethodList.item(0).getNodeValue().trim() != null
										&& !"".equals(txtMethodList.item(0).getNodeValue()
												.trim())) {
									server += "method:\""
											+ txtMethodList.item(0)
													.getNodeValue().trim()
											+ "\",";
								}
							}
						}
						NodeList commList = serverElement
								.getElementsByTagName("comm");
						if (commList != null && commList.getLength() > 0) {
							// The comm element reuses the method variable names but is read on its
							// own and written under the comm key.
							Element methodElement = (Element) commList.item(0);
							if (methodElement != null) {
								NodeList txtMethodList = methodElement
										.getChildNodes();
								if (txtMethodList.item(0).getNodeValue().trim() != null
										&& !"".equals(txtMethodList.item(0).getNodeValue()
												.trim())) {
									server += "comm:\""
											+ txtMethodList.item(0)
													.getNodeValue().trim()
											+ "\",";
								}
							}
						}
						// Every field ends with a comma, so the last one is removed before the
						// closing brace: {ip:"a",user:"b", becomes {ip:"a",user:"b"}, and a Server
						// with no fields gives {}.
						if (server.endsWith(","))
							server = server.substring(0, server
								.lastIndexOf(","));
						server += "}";
						serverList.add(server);
					}
				}
				return serverList;
			} catch (SAXParseException err) {
				// Parse errors occur in parse(), before the loop, so the list returned after this
				// message is empty.
				System.out.println("** Parsing error" + ", line "
						+ err.getLineNumber() + ", uri " + err.getSystemId());
				System.out.println(" " + err.getMessage());

			} catch (SAXException e) {
				// A wrapped cause, when present, is printed in place of the SAXException itself.
				Exception x = e.getException();
				((x == null) ? e : x).printStackTrace();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		return serverList;
	}

	/**
	 * Prints OK or FAIL only when the path existed; a missing file is skipped silently, and
	 * File.delete removes a directory only if it is empty.
	 */
	public static void deleteFile(String filename) {
		File file = new File(filename);
		// 如果文件路径所对应的文件存在，则直接删除
		if (file.exists()) {
			boolean result = file.delete();
			String rs = (result) ? " OK" : " FAIL";
			System.out.println("delete " + filename + rs);
		}
	}
	
	/* check whether filter or not */
	public static boolean isInBlackList(List<String> blacks, String name){
		// Each entry matches either as a plain substring or as a regular expression over the whole
		// name: "tmp" matches "a_tmp_b" by substring, and "ab.*" matches "abc" as a pattern. The
		// substring test runs first, so only entries that fail it are compiled, and an invalid
		// pattern throws PatternSyntaxException.
		if(name == null || name.length() == 0)
			return false;
		for(String black : blacks){
			if (name.contains(black) || Pattern.matches(black, name))
				return true;
		}
		return false;
	}

}
