package org.pentaho.supportutility.config.retriever;

import java.io.File;
import java.util.Properties;

import org.pentaho.support.bi.shared.BIConstant;

/**
 * This retriever copy the server's JNDI datasources: the web app's context.xml
 * and simple-jndi's jdbc.properties
 */
public class DatasourceRetriever extends ConfigRetreiver {

	@Override
	protected void retrieve(Properties prop) throws Exception {
		// Going two parents up from WEB-INF/web.xml reaches the web app folder, so this copies
		// tomcat/webapps/pentaho/META-INF/context.xml. A missing file is skipped.
		copy(new File(new File(prop.getProperty(BIConstant.WEB_XML_PATH))
				.getParentFile().getParentFile(), "META-INF" + File.separator
				+ "context.xml"));
		copy(new File(prop.getProperty(BIConstant.PENTAHO_SOLU_PATH),
				BIConstant.SYSTEM + File.separator + "simple-jndi"
						+ File.separator + "jdbc.properties"));
	}
}
