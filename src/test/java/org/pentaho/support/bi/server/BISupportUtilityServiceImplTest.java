/*
 * JUnit tests that build a fake BI server tree in a temporary folder, then run the whole service,
 * single retrievers taken from the Spring context, and the zip helper against it. Each file holds
 * "content of " plus its relative path, so assertions can tell copies apart. The system properties
 * user.home and pentaho.solution.path point into the tree, and user.home is put back after each
 * test.
 */
package org.pentaho.support.bi.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.pentaho.support.bi.shared.BIConstant;
import org.pentaho.support.bi.shared.BISelectedItem;
import org.pentaho.supportutility.config.factory.CofingRetrieverFactory;
import org.pentaho.supportutility.config.retriever.ConfigRetreiver;
import org.pentaho.supportutility.util.SupportZipUtil;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class BISupportUtilityServiceImplTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	File bi, out;
	String userHome = System.getProperty("user.home");
	/**
	 * The jar holds the three bytes "jar", which the md5.txt check hashes.
	 */
	String jar = "tomcat/webapps/pentaho/WEB-INF/lib/a.jar";
	String[] files = { "start-pentaho.sh", "pentaho-solutions/system/pentaho.xml",
			"pentaho-solutions/system/server.properties",
			"pentaho-solutions/system/security.cfg",
			"pentaho-solutions/system/simple-jndi/jdbc.properties",
			"tomcat/conf/server.xml", "tomcat/logs/pentaho.log",
			"tomcat/webapps/pentaho/WEB-INF/web.xml",
			"tomcat/webapps/pentaho/META-INF/context.xml" };

	@Before
	public void createBIServer() throws Exception {
		bi = tmp.newFolder("biserver-ee");
		out = tmp.newFolder("out");
		for (String name : files)
			write(new File(bi, name), "content of " + name);
		write(new File(bi, jar), "jar");
		String resources = "pentaho-solutions/system/bisupportwizard/resources/";
		// Backslashes become slashes because Properties.load reads a backslash as an escape.
		write(new File(bi, resources + "Support.properties"),
				"SUPP_INFO_DEST_PATH=" + out.getPath().replace('\\', '/')
						+ "\nSUPP_INF_DIR=BISupportInfo\n");
		// Only the name java.version matters; EnvironmentRetriever looks its value up in the
		// environment, then in the system properties.
		write(new File(bi, resources + "Environment.properties"), "java.version=\n");
		write(new File(tmp.getRoot(), "home/.pentaho/.installedLicenses.xml"), "licence");
		// With no licence path in the environment, LicenseRetriever falls back to
		// user.home/.pentaho, which now points into the temporary folder.
		System.setProperty("user.home", new File(tmp.getRoot(), "home").getPath());
		// getSolutionRootPath answers this property, so the solution root is the fake
		// pentaho-solutions folder.
		System.setProperty("pentaho.solution.path", new File(bi, "pentaho-solutions").getPath());
	}

	@After
	public void restoreUserHome() {
		System.setProperty("user.home", userHome);
	}

	@Test
	public void testPackageZipsEveryItem() throws Exception {
		BISelectedItem selected = new BISelectedItem();
		selected.setServerName("biserver");
		selected.setInstallType(BIConstant.BI_ARCHIVE);
		selected.setBrowserInfo("Firefox 128");
		selected.setBidiXml(true);
		selected.setTomcatXml(true);
		selected.setBidiBatFile(true);
		selected.setBidiProrperties(true);
		List<String> items = new ArrayList<String>(Arrays.asList(BIConstant.SELECTEDITEM));
		items.add("browser");

		assertTrue(new BISupportUtilityServiceImpl().readandsaveSelectedConfiguration(items, selected));

		// Asserts that the working folder is gone once the service has packaged it.
		assertFalse(new File(out, "BISupportInfo").exists());
		Map<String, String> zip = new HashMap<String, String>();
		try (ZipFile file = new ZipFile(new File(out, "BISupportInfo.zip"))) {
			for (ZipEntry entry : Collections.list(file.entries()))
				zip.put(entry.getName(), new String(readAll(file, entry), StandardCharsets.UTF_8));
		}
		// Files inside the server tree keep their path relative to its root under the biserver
		// folder.
		for (String name : files)
			assertEquals("content of " + name, zip.get("biserver/" + name));
		assertEquals("Firefox 128", zip.get("biserver/browser.txt"));
		assertTrue(zip.get("biserver/Environment.properties").contains(
				"java.version=" + System.getProperty("java.version")));
		// The licence lies outside the server tree, so copy stores it by file name only.
		assertEquals("licence", zip.get("biserver/.installedLicenses.xml"));
		byte[] hash = MessageDigest.getInstance("MD5").digest("jar".getBytes());
		assertEquals(String.format("%032x", new BigInteger(1, hash)) + "  a.jar\n",
				zip.get("biserver/md5.txt"));
		// Each structure line is a relative path, a tab and the size, e.g.
		// "tomcat/conf/server.xml\t33\n" for the 33-character content.
		assertTrue(zip.get("biserver/structure.txt").contains("tomcat/conf/server.xml\t"
				+ "content of tomcat/conf/server.xml".length() + "\n"));
		// PID appears in the header of both tasklist and ps -ef output.
		assertTrue(zip.get("biserver/task.txt").contains("PID"));
	}

	@Test
	public void testInstallerLogIsFoundThroughLog4j() throws Exception {
		// The Append param comes first so the pattern must skip it and take the File value, which
		// is relative.
		write(new File(bi, "tomcat/webapps/pentaho/WEB-INF/classes/log4j.xml"),
				"<appender><param name=\"Append\" value=\"false\"/>\n"
						+ "<param name=\"File\" value=\"../logs/pentaho.log\"/></appender>");
		// The relative value resolves to tomcat/bin/../logs/pentaho.log, and bin must exist for
		// the file system to step back out of it.
		new File(bi, "tomcat/bin").mkdirs();
		Properties prop = properties("tomcat/webapps/pentaho/WEB-INF/classes/log4j.xml");
		retriever("log", BIConstant.BI_INSTALLER, prop).readAndSaveConfiguration(prop);

		assertEquals("content of tomcat/logs/pentaho.log", read("tomcat/logs/pentaho.log"));
		// Only the log that log4j.xml names is copied, not log4j.xml itself.
		assertNull(read("tomcat/webapps/pentaho/WEB-INF/classes/log4j.xml"));
	}

	@Test
	public void testFileRetrieverCollectsOnlyWhatItsFlagsAskFor() throws Exception {
		// Only tomcatXml is set below, so the other three flags keep their false defaults.
		Properties prop = properties("tomcat/logs/pentaho.log");
		ConfigRetreiver config = retriever("file", BIConstant.BI_ARCHIVE, prop);
		config.setTomcatXml(true);
		config.readAndSaveConfiguration(prop);

		assertEquals("content of tomcat/conf/server.xml", read("tomcat/conf/server.xml"));
		assertEquals("content of tomcat/webapps/pentaho/WEB-INF/web.xml",
				read("tomcat/webapps/pentaho/WEB-INF/web.xml"));
		assertNull(read("pentaho-solutions/system/pentaho.xml"));
		assertNull(read("pentaho-solutions/system/server.properties"));
		assertNull(read("start-pentaho.sh"));
	}

	@Test
	public void testZipFileAnswersFalseForMissingFolder() {
		// No retriever has run, so out/BISupportInfo does not exist.
		assertFalse(SupportZipUtil.zipFile(properties("tomcat/logs/pentaho.log")));
	}

	/**
	 * Builds the properties the retrievers read, with every path inside the fake tree; logFile
	 * chooses LOG_FILE_PATH.
	 */
	private Properties properties(String logFile) {
		Properties prop = new Properties();
		prop.put(BIConstant.BI_PATH, bi.getPath());
		prop.put(BIConstant.TOM_PATH, new File(bi, "tomcat").getPath());
		prop.put(BIConstant.PENTAHO_SOLU_PATH, new File(bi, "pentaho-solutions").getPath());
		prop.put(BIConstant.WEB_XML_PATH, new File(bi, "tomcat/webapps/pentaho/WEB-INF/web.xml").getPath());
		prop.put(BIConstant.LOG_FILE_PATH, new File(bi, logFile).getPath());
		prop.put(BIConstant.SUPP_INFO_DEST_PATH, out.getPath());
		prop.put(BIConstant.SUPP_INF_DIR, "BISupportInfo");
		return prop;
	}

	/**
	 * The retriever is built by reflection and no longer needs the context, so closing it on
	 * return is harmless.
	 */
	private ConfigRetreiver retriever(String item, String installType, Properties prop) throws Exception {
		try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(
				BIConstant.SPRING_FILE_NAME)) {
			ConfigRetreiver config = ((CofingRetrieverFactory) context
					.getBean("cofingRetrieverFactory")).getConfigRetrevier(new String[] { item })[0];
			config.setBISeverPath(prop);
			config.setServerName("biserver");
			config.setInstallType(installType);
			return config;
		}
	}

	/**
	 * Answers null for a missing file so tests can assert that something was not copied.
	 */
	private String read(String name) throws Exception {
		File file = new File(out, "BISupportInfo/biserver/" + name);
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
	}

	private static byte[] readAll(ZipFile file, ZipEntry entry) throws Exception {
		// Sizes the buffer from the entry, and readFully fails if the stream ends early.
		byte[] data = new byte[(int) entry.getSize()];
		new DataInputStream(file.getInputStream(entry)).readFully(data);
		return data;
	}

	private static void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
