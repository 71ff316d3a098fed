/*
 * Constants shared by the client and server sides of the support wizard. They cover the selection
 * codes sent from the wizard, the install type names, the directory and file names joined into
 * server paths, and the keys under which those paths sit in the Properties handed to each
 * retriever.
 */
package org.pentaho.support.bi.shared;

public class BIConstant {

	/**
	 * Parent-directory segment, appended to the solution root to climb one level.
	 */
	public static final String DOT = "..";

	// selectedItem String
	public static final String MD5 = "md5";
	public static final String LOGS = "log";
	public static final String FILE = "file";
	public static final String ENVIRONMENT = "env";
	public static final String LICENSE = "license";
	public static final String STRUCT = "structure";
	public static final String RUNNING_TASK = "task";
	public static final String DATASOURCE = "datasource";
	public static final String BROWSER_INFO = "browser";
	public static final String SECURITY = "connectiveDetail";
	// Selected Item Array
	public static final String[] SELECTEDITEM = { MD5, LOGS, FILE, ENVIRONMENT,
			LICENSE, STRUCT, RUNNING_TASK, DATASOURCE, SECURITY };

	
	/**
	 * Compared case-insensitively with BISelectedItem.getInstallType to choose the log path.
	 */
	public static final String BI_INSTALLER = "Installer";
	public static final String BI_ARCHIVE = "Archive";
	public static final String BI_MANUAL = "Manual";

	public static final String LOG_DIR = "logs";
	public static final String WEB_INF = "WEB-INF";
	public static final String CLASSES = "classes";
	public static final String WEB_APP = "webapps";
	public static final String PENTAHO = "pentaho";
	public static final String WEB_XML = "web.xml";
	public static final String TOMCAT_DIR = "tomcat";
	public static final String LOG4J_XML = "log4j.xml";
	public static final String LOG_FILE = "pentaho.log";
	public static final String PENTAHO_DI = "pentaho-di";
	public static final String SYSTEM = "system";
	public static final String RESOURCE = "resources";
	public static final String PENTAHO_SER = "server";
	public static final String PENTAHO_BI = "biserver-ee";
	public static final String SUPPORTUTILITYBI = "bisupportwizard";
	public static final String PENTAHO_SOLUTION = "pentaho-solutions";
	

	// Property file
	public static final String SUPPORT_PROP_FILE = "Support.properties";
	public static final String ENV_PROP_FILE = "Environment.properties";

	// File retrieve key
	public static final String BI_PATH = "BI_PATH";
	public static final String MD5_PATH = "MD5_PATH";
	public static final String TOM_PATH = "TOM_PATH";
	public static final String WEB_XML_PATH = "WEB_XML_PATH";
	public static final String LOG_FILE_PATH = "LOG_FILE_PATH";
	public static final String ENV_FILE_PATH = "ENV_FILE_PATH";
	public static final String PENTAHO_SOLU_PATH = "PENTAHO_SOLU_PATH";
	/**
	 * Spring XML read from the classpath to obtain the retriever factory bean.
	 */
	public static final String SPRING_FILE_NAME = "SupportUtil.xml";

	/**
	 * Keys expected in Support.properties, giving the output directory and the staging
	 * subdirectory removed after zipping.
	 */
	public static final String SUPP_INF_DIR = "SUPP_INF_DIR";
	public static final String SUPP_INFO_DEST_PATH = "SUPP_INFO_DEST_PATH";

}
