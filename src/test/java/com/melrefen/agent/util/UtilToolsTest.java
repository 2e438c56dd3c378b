package com.melrefen.agent.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melrefen.agent.job.Job;
import com.melrefen.agent.job.JobServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;

import net.sf.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilToolsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void configToolReadsListsUnderTheLocation() {
		List<String> servers = Arrays.asList("{ip:\"127.0.0.1\",user:\"agent\"}", "{ip:\"localhost\"}");
		assertEquals(servers, ConfigTool.getServerListFromTxt("/conf/server.list"));
		assertEquals(servers, ConfigTool.getSMISServerListFromTxt("/conf/server.list"));
		List<String> lines = Arrays.asList("000190101234", "select name from device where id = ?");
		assertEquals(lines, ConfigTool.getSymmIdListFromTxt("/conf/id.list"));
		assertEquals(lines, ConfigTool.getSqlListFromTxt("/conf/id.list"));
		assertEquals(0, ConfigTool.getServerListFromTxt("/conf/missing.list").size());
	}

	@Test
	public void configToolReadsServerXml() throws Exception {
		File xml = tmp.newFile("server.xml");
		Files.write(xml.toPath(), Arrays.asList("<Servers>",
				"<Server><ip>127.0.0.1</ip><user>agent</user><password>pw</password>"
						+ "<version>2</version><method>snmp</method><comm>public</comm></Server>",
				"<Server><ip>localhost</ip></Server>", "</Servers>"));
		assertEquals(Arrays.asList(
				"{ip:\"127.0.0.1\",user:\"agent\",password:\"pw\",version:\"2\",method:\"snmp\",comm:\"public\"}",
				"{ip:\"localhost\"}"), ConfigTool.getServerListFromXml(xml.getPath()));
	}

	@Test
	public void blackListAndDeleteFile() throws Exception {
		List<String> blacks = Arrays.asList("tmp", "lo[0-9]+");
		assertTrue(ConfigTool.isInBlackList(blacks, "/tmp/x"));
		assertTrue(ConfigTool.isInBlackList(blacks, "lo12"));
		assertFalse(ConfigTool.isInBlackList(blacks, "eth0"));
		assertFalse(ConfigTool.isInBlackList(blacks, ""));
		File file = tmp.newFile("gone.txt");
		ConfigTool.deleteFile(file.getPath());
		assertFalse(file.exists());
	}

	@Test
	public void csvReader() throws Exception {
		File csv = tmp.newFile("a.csv");
		Files.write(csv.toPath(), Arrays.asList("a,b;c", "d,e"));
		List<String[]> rows = CSVReader.readCSV(csv.getPath());
		assertArrayEquals(new String[] { "a", "b;c" }, rows.get(0));
		assertArrayEquals(new String[] { "d", "e" }, rows.get(1));
		assertArrayEquals(new String[] { "a,b", "c" }, CSVReader.readCSV(csv.getPath(), ";").get(0));
		assertTrue(CSVReader.readCSV(new File(tmp.getRoot(), "missing.csv").getPath()).isEmpty());
	}

	@Test
	public void jsonUtilArraysAndDefaults() {
		JSONObject obj = JSONObject.fromObject("{\"list\":[1,2],\"one\":\"x\",\"word\":\"abc\",\"n\":5}");
		assertEquals(2, JSONUtil.getJSONArray(obj, "list").size());
		assertEquals("x", JSONUtil.getJSONArray(obj, "one").getString(0));
		assertNull(JSONUtil.getJSONArray(obj, "missing"));
		assertEquals("def", JSONUtil.getJsonValue(obj, "missing", "def"));
		assertEquals(5, JSONUtil.getJsonValue(obj, "n", 0));
		assertEquals(7, JSONUtil.getJsonValue(obj, "word", 7));
		assertEquals(9L, JSONUtil.getJsonValue(obj, "word", 9L));
		assertEquals(1.5, JSONUtil.getJsonValue(obj, "word", 1.5), 0);
		assertTrue(JSONUtil.getJsonValue(obj, "missing", true));
	}

	@Test
	public void beanToolAndCompressTool() {
		assertFalse(BeanTool.setBeanValue(null, "a"));
		assertFalse(BeanTool.setBeanValue("a", "a"));
		assertTrue(BeanTool.setBeanValue("b", "a"));
		String text = "{\"service\":\"echo\",\"text\":\"中国\"}";
		assertTrue(CompressTool.isCompressed(CompressTool.compress(text)));
		assertEquals(text, CompressTool.unCompress(CompressTool.compress(text)));
	}

	@Test
	public void jobServerDropsTheOldestQueuedJob() throws Exception {
		final CountDownLatch gate = new CountDownLatch(1);
		final Set<Long> ran = new TreeSet<Long>();
		final CountDownLatch done = new CountDownLatch(4);
		JobServer server = new JobServer(1);
		for (int i = 0; i < 5; i++) {
			server.offer(new Job() {
				long id;

				public void run() {
					try {
						gate.await();
					} catch (InterruptedException e) {
					}
					synchronized (ran) {
						ran.add(id);
					}
					done.countDown();
				}

				public long getJobId() {
					return id;
				}

				public void setJobId(long jobId) {
					id = jobId;
				}
			});
		}
		gate.countDown();
		done.await();
		server.shutdown();
		assertEquals(new TreeSet<Long>(Arrays.asList(0L, 2L, 3L, 4L)), ran);
	}
}
