package org.pentaho.supportutility.config.retriever;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import org.pentaho.support.bi.shared.BIConstant;

/**
 * The base of every retriever: it holds what the server sets and writes what
 * the retriever collects into SUPP_INFO_DEST_PATH/SUPP_INF_DIR/serverName
 */
public abstract class ConfigRetreiver {

	protected String biPath = null;
	protected String serverName = null;
	protected String installType = null;
	protected String browserInfo = null;
	/**
	 * These flags are boxed, so passing null to a setter makes FileRetriever's if tests throw
	 * NullPointerException on unboxing.
	 */
	protected Boolean bidiXml = false;
	protected Boolean bidiBatFile = false;
	protected Boolean bidiProrperties = false;
	protected Boolean tomcatXml = false;
	protected File destDir = null;

	public void setBISeverPath(Properties prop) {
		this.biPath = prop.getProperty(BIConstant.BI_PATH);
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setInstallType(String installType) {
		this.installType = installType;
	}

	public void setBidiXml(Boolean bidiXml) {
		this.bidiXml = bidiXml;
	}

	public void setBidiBatFile(Boolean bidiBatFile) {
		this.bidiBatFile = bidiBatFile;
	}

	public void setBidiProrperties(Boolean bidiProrperties) {
		this.bidiProrperties = bidiProrperties;
	}

	public void setTomcatXml(Boolean tomcatXml) {
		this.tomcatXml = tomcatXml;
	}

	public void setBrowserInfo(String browserInfo) {
		this.browserInfo = browserInfo;
	}

	/**
	 * This method create the destination folder and call the retriever
	 */
	public void readAndSaveConfiguration(Properties prop) {
		// A missing property or serverName is appended as the text "null". Example: /tmp/out,
		// BISupportInfo and biserver give /tmp/out/BISupportInfo/biserver.
		destDir = new File(new StringBuilder(String.valueOf(prop
				.getProperty(BIConstant.SUPP_INFO_DEST_PATH)))
				.append(File.separator)
				.append(prop.getProperty(BIConstant.SUPP_INF_DIR))
				.append(File.separator).append(serverName).toString());
		// Any exception is printed and swallowed, so one failing retriever never stops the next
		// one, and the caller is not told that it failed.
		try {
			destDir.mkdirs();
			retrieve(prop);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method collect the configuration into destDir
	 */
	protected abstract void retrieve(Properties prop) throws Exception;

	/**
	 * This method copy a file keeping its path relative to the BI server
	 * folder, or its name for a file outside it; a missing file is skipped
	 */
	protected void copy(File file) throws IOException {
		// Folders and missing files are skipped without error.
		if (!file.isFile())
			return;
		// Both paths are made canonical so that links and ".." don't defeat startsWith, which
		// compares whole names: /opt/bi-old is not under /opt/bi. Example: with biPath /opt/bi,
		// /opt/bi/tomcat/conf/server.xml goes to destDir/tomcat/conf/server.xml, and
		// /home/u/.pentaho/.installedLicenses.xml goes to destDir/.installedLicenses.xml.
		Path bi = new File(biPath).getCanonicalFile().toPath();
		Path path = file.getCanonicalFile().toPath();
		Path target = destDir.toPath().resolve(
				path.startsWith(bi) ? bi.relativize(path) : path.getFileName());
		// two retrievers may copy the same file at once
		synchronized (ConfigRetreiver.class) {
			// Files.copy creates no parent folders. REPLACE_EXISTING lets a rerun, or two outside
			// files with the same name, overwrite earlier copies.
			Files.createDirectories(target.getParent());
			Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/**
	 * This method copy the files directly in a folder that pass the filter
	 */
	protected void copyAll(File dir, FileFilter filter) throws IOException {
		// listFiles gives null for a missing folder, so that folder copies nothing. It lists only
		// direct children, and subfolders that pass the filter are skipped by copy.
		File[] files = dir.listFiles(filter);
		if (files != null)
			for (File file : files)
				copy(file);
	}

	/**
	 * This method write a text file into destDir
	 */
	protected void write(String name, String text) throws IOException {
		Files.write(new File(destDir, name).toPath(),
				text.getBytes(StandardCharsets.UTF_8));
	}
}
