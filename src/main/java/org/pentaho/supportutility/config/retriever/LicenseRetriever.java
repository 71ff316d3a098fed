package org.pentaho.supportutility.config.retriever;

import java.io.File;
import java.util.Properties;

/**
 * This retriever copy the installed licence file as it is, for support; it
 * checks nothing
 */
public class LicenseRetriever extends ConfigRetreiver {

	@Override
	protected void retrieve(Properties prop) throws Exception {
		// The environment variable replaces the default path ~/.pentaho/.installedLicenses.xml. A
		// file outside the BI folder is saved under its name alone.
		String path = System.getenv("PENTAHO_INSTALLED_LICENSE_PATH");
		if (path == null)
			path = new StringBuilder(System.getProperty("user.home"))
					.append(File.separator).append(".pentaho")
					.append(File.separator).append(".installedLicenses.xml")
					.toString();
		copy(new File(path));
	}
}
