package org.pentaho.supportutility.config.retriever;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.pentaho.support.bi.shared.BIConstant;

/**
 * This retriever copy the server log: LOG_FILE_PATH itself, or for the
 * Installer the file named in LOG_FILE_PATH's log4j.xml
 */
public class LogRetriever extends ConfigRetreiver {

	/**
	 * This matches only a double-quoted name attribute followed by value, and the first File param
	 * in the file wins. Example: <param name="File" value="../logs/pentaho.log"/>.
	 */
	private static final Pattern LOG_PARAM = Pattern
			.compile("<param\\s+name=\"File\"\\s+value=\"([^\"]*)\"");

	@Override
	protected void retrieve(Properties prop) throws Exception {
		File log = new File(prop.getProperty(BIConstant.LOG_FILE_PATH));
		// A null installType gives false here, so the log path is copied as given.
		if (BIConstant.BI_INSTALLER.equalsIgnoreCase(installType)) {
			// A missing log4j.xml, or one with no File param, copies nothing.
			if (!log.isFile())
				return;
			Matcher matcher = LOG_PARAM.matcher(new String(Files.readAllBytes(log
					.toPath()), StandardCharsets.UTF_8));
			if (!matcher.find())
				return;
			// a relative log path is taken from tomcat/bin, where Tomcat starts
			log = new File(matcher.group(1));
			// Example: ../logs/pentaho.log becomes tomcat/bin/../logs/pentaho.log, which copy
			// makes canonical and saves as tomcat/logs/pentaho.log.
			if (!log.isAbsolute())
				log = new File(new File(prop.getProperty(BIConstant.TOM_PATH),
						"bin"), matcher.group(1));
		}
		copy(log);
	}
}
