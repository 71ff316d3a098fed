/*
 * Serves the support wizard's RPC call that gathers server configuration into a zip. The path
 * fields are built once per servlet instance from the platform's solution root.
 * readandsaveSelectedConfiguration loads Support.properties, adds those paths plus a log path that
 * depends on the install type, and passes everything to executeService. executeService gets
 * retrievers from a Spring factory, configures each from the BISelectedItem and runs them on a
 * ten-thread pool. It then waits for them, zips the output and removes the staging directory.
 */
package org.pentaho.support.bi.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.pentaho.platform.engine.core.system.PentahoSystem;
import org.pentaho.support.bi.client.BISupportUtilityService;
import org.pentaho.support.bi.shared.BIConstant;
import org.pentaho.support.bi.shared.BISelectedItem;
import org.pentaho.supportutility.config.factory.CofingRetrieverFactory;
import org.pentaho.supportutility.config.retriever.BrowserInfoRetriever;
import org.pentaho.supportutility.config.retriever.ConfigRetreiver;
import org.pentaho.supportutility.config.retriever.FileRetriever;
import org.pentaho.supportutility.util.SupportZipUtil;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The server side implementation of the RPC service.
 */
public class BISupportUtilityServiceImpl extends RemoteServiceServlet implements
		BISupportUtilityService {

	private static final long serialVersionUID = 1L;
	/**
	 * Read when the servlet instance is constructed, so PentahoSystem must already be initialised;
	 * every path field below builds on it in declaration order.
	 */
	String PENTAHO_SOLU_PATH = PentahoSystem.getApplicationContext()
			.getSolutionRootPath();
	/**
	 * BIConstant.DOT is "..", so this is the solution root's parent; e.g. root
	 * /opt/pentaho-solutions gives /opt/pentaho-solutions/.. .
	 */
	String BI_PATH = new StringBuilder(String.valueOf(PENTAHO_SOLU_PATH))
			.append(File.separator).append(BIConstant.DOT).toString();
	/**
	 * Tomcat directory as a sibling of the solution folder, e.g. /opt/pentaho-solutions/../tomcat.
	 */
	String TOM_PATH = new StringBuilder(BI_PATH).append(File.separator)
			.append(BIConstant.TOMCAT_DIR).toString();
	String ENV_FILE_PATH = new StringBuilder(String.valueOf(PENTAHO_SOLU_PATH))
			.append(File.separator).append(BIConstant.SYSTEM)
			.append(File.separator).append(BIConstant.SUPPORTUTILITYBI)
			.append(File.separator).append(BIConstant.RESOURCE)
			.append(File.separator).append(BIConstant.ENV_PROP_FILE).toString();
	/**
	 * The wizard's resources directory, the same prefix as ENV_FILE_PATH without the file name.
	 */
	String MD5_PATH = new StringBuilder(String.valueOf(PENTAHO_SOLU_PATH))
			.append(File.separator).append(BIConstant.SYSTEM)
			.append(File.separator).append(BIConstant.SUPPORTUTILITYBI)
			.append(File.separator).append(BIConstant.RESOURCE).toString();
	String WEB_XML_PATH = new StringBuilder(TOM_PATH).append(File.separator)
			.append(BIConstant.WEB_APP).append(File.separator)
			.append(BIConstant.PENTAHO).append(File.separator)
			.append(BIConstant.WEB_INF).append(File.separator)
			.append(BIConstant.WEB_XML).toString();

	/**
	 * This method read the selected configration and call the retriever class
	 */
	@Override
	public boolean readandsaveSelectedConfiguration(
			List<String> selectedConfigration, BISelectedItem selected) {

		// Stays null when the install type matches none of Installer, Archive or Manual, compared
		// case-insensitively.
		String LOG_FILE_PATH = null;
		Boolean result = false;
		Properties supProp = loadSupportProperty();

		// getInstallType must be non-null here or the comparison throws; Installer points at
		// log4j.xml under webapps/pentaho/WEB-INF/classes, while Archive and Manual point at
		// tomcat/logs/pentaho.log.
		if (selected.getInstallType().equalsIgnoreCase(
				BIConstant.BI_INSTALLER)) {
			LOG_FILE_PATH = new StringBuilder(TOM_PATH)
					.append(File.separator).append(BIConstant.WEB_APP)
					.append(File.separator).append(BIConstant.PENTAHO)
					.append(File.separator).append(BIConstant.WEB_INF)
					.append(File.separator).append(BIConstant.CLASSES)
					.append(File.separator).append(BIConstant.LOG4J_XML)
					.toString();
		} else if (selected.getInstallType().equalsIgnoreCase(
				BIConstant.BI_ARCHIVE)
				|| selected.getInstallType().equalsIgnoreCase(
						BIConstant.BI_MANUAL))
			LOG_FILE_PATH = new StringBuilder(TOM_PATH).append(File.separator)
					.append(BIConstant.LOG_DIR).append(File.separator)
					.append(BIConstant.LOG_FILE).toString();

		// Retrievers receive this same Properties object through setBISeverPath and
		// readAndSaveConfiguration, so these keys are how they find their paths.
		supProp.put(BIConstant.BI_PATH, BI_PATH);
		supProp.put(BIConstant.TOM_PATH, TOM_PATH);
		supProp.put(BIConstant.MD5_PATH, MD5_PATH);
		supProp.put(BIConstant.ENV_FILE_PATH, ENV_FILE_PATH);
		supProp.put(BIConstant.WEB_XML_PATH, WEB_XML_PATH);
		supProp.put(BIConstant.LOG_FILE_PATH, LOG_FILE_PATH);
		supProp.put(BIConstant.PENTAHO_SOLU_PATH, PENTAHO_SOLU_PATH);

		// The factory picks retrievers from these selection strings, e.g. "md5" or "log".
		if (executeService(
				selectedConfigration.toArray(new String[selectedConfigration
						.size()]), supProp, selected)) {

			// The flags and install type on the passed item are cleared only after a successful
			// run; a failed run leaves them as they were.
			selected.setBidiXml(false);
			selected.setBidiBatFile(false);
			selected.setBidiProrperties(false);
			selected.setTomcatXml(false);
			selected.setInstallType(null);
			result = true;
		}

		return result;
	}

	/**
	 * This method call the Factory object for retrieving the selected
	 * configuration and call that configuration retriever class
	 */

	private boolean executeService(String[] args, Properties prop,
			BISelectedItem selected) {

		Boolean result = false;
		// Bean id looked up in the SupportUtil.xml context loaded from the classpath; a new
		// context is built on every call.
		final String SPRING_CONFIG_CLASS = "cofingRetrieverFactory";
		try {
			ApplicationContext context = new ClassPathXmlApplicationContext(
					BIConstant.SPRING_FILE_NAME);
			CofingRetrieverFactory factory = (CofingRetrieverFactory) context
					.getBean(SPRING_CONFIG_CLASS);
			ConfigRetreiver[] config = factory.getConfigRetrevier(args);
			// More than ten retrievers queue until a thread frees.
			ExecutorService service = Executors.newFixedThreadPool(10);
			// Each retriever is fully configured on the request thread before its task is
			// submitted; the final loop variable lets the anonymous Runnable capture it.
			for (final ConfigRetreiver configobj : config) {
				configobj.setBISeverPath(prop);
				configobj.setServerName(selected.getServerName());
				configobj.setInstallType(selected.getInstallType());
				// Only file retrievers take the four file flags, and only browser retrievers take
				// the browser string.
				if (configobj instanceof FileRetriever) {
					configobj.setBidiXml(selected.getBidiXml());
					configobj.setBidiBatFile(selected.getBidiBatFile());
					configobj.setBidiProrperties(selected.getBidiProrperties());
					configobj.setTomcatXml(selected.getTomcatXml());
				}

				if (configobj instanceof BrowserInfoRetriever) {
					configobj.setBrowserInfo(selected.getBrowserInfo());
				}

				service.execute(new Runnable() {

					@Override
					public void run() {
						configobj.readAndSaveConfiguration(prop);
					}
				});
			}
			// shutdown accepts no new tasks but lets queued ones finish; awaitTermination then
			// blocks until all are done, with effectively no timeout.
			service.shutdown();
			// give the retrievers a fixed time, then wait for any still running, before zipping
			Thread.sleep(75000);
			service.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
			// The staging directory SUPP_INFO_DEST_PATH/SUPP_INF_DIR comes from Support.properties
			// and is deleted only after the zip succeeds; result is true even if it did not exist.
			if (SupportZipUtil.zipFile(prop)) {
				File file = new File(new StringBuilder(
						String.valueOf(prop.getProperty(BIConstant.SUPP_INFO_DEST_PATH)))
						.append(File.separator)
						.append(prop.getProperty(BIConstant.SUPP_INF_DIR))
						.toString());
				if (file.exists())
					delete(file);
				result = true;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * This method read the support property file and create proper object and
	 * support property object
	 */
	private Properties loadSupportProperty() {
		String propPath = new StringBuilder(String.valueOf(PENTAHO_SOLU_PATH))
				.append(File.separator).append(BIConstant.SYSTEM)
				.append(File.separator).append(BIConstant.SUPPORTUTILITYBI)
				.append(File.separator).append(BIConstant.RESOURCE)
				.append(File.separator).append(BIConstant.SUPPORT_PROP_FILE)
				.toString();

		Properties props = new Properties();

		// A missing or unreadable file is printed and an empty Properties object is returned, so
		// later lookups give null.
		try {
			props.load(new FileInputStream(propPath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return props;
	}

	/**
	 * This method recursively delete all the file and directories
	 */
	private void delete(File file) {
		// Depth-first: children go before their parent, and a directory is removed only if empty
		// afterwards, so one undeletable child keeps it; failures are not reported.
		if (file.isDirectory()) {
			if (file.list().length != 0) {
				String files[] = file.list();
				for (String temp : files) {
					// construct the file structure
					File fileDelete = new File(file, temp);
					// recursive delete
					delete(fileDelete);
				}
				if (file.list().length == 0)
					file.delete();
			} else {
				// empty directory, delete it
				file.delete();
			}
		} else
			file.delete();

	}
}
