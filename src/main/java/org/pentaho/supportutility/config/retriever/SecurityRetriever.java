package org.pentaho.supportutility.config.retriever;

import java.io.File;
import java.util.Properties;

import org.pentaho.support.bi.shared.BIConstant;

/**
 * This retriever copy the secure files: those in pentaho-solutions/system whose
 * name contains "security"
 */
public class SecurityRetriever extends ConfigRetreiver {

	@Override
	protected void retrieve(Properties prop) throws Exception {
		// The match is case-sensitive and looks only at files directly in system.
		copyAll(new File(prop.getProperty(BIConstant.PENTAHO_SOLU_PATH),
				BIConstant.SYSTEM), file -> file.getName().contains("security"));
	}
}
