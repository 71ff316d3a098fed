/*
 * Copies the configuration groups whose flags were set before readAndSaveConfiguration: system
 * XML, system properties, the tomcat conf XML together with web.xml, and start-up scripts from the
 * BI folder. Each copyAll looks only at a folder's direct children, and copy keeps paths relative
 * to biPath.
 */
package org.pentaho.supportutility.config.retriever;

import java.io.File;
import java.util.Properties;

import org.pentaho.support.bi.shared.BIConstant;

/**
 * This retriever copy the XML, properties and start-up files that its flags ask
 * for
 */
public class FileRetriever extends ConfigRetreiver {

	@Override
	protected void retrieve(Properties prop) throws Exception {
		File system = new File(prop.getProperty(BIConstant.PENTAHO_SOLU_PATH),
				BIConstant.SYSTEM);
		if (bidiXml)
			copyAll(system, file -> file.getName().endsWith(".xml"));
		if (bidiProrperties)
			copyAll(system, file -> file.getName().endsWith(".properties"));
		if (tomcatXml) {
			copyAll(new File(prop.getProperty(BIConstant.TOM_PATH), "conf"),
					file -> file.getName().endsWith(".xml"));
			// web.xml sits outside tomcat/conf, so it is copied on its own under the same flag.
			copy(new File(prop.getProperty(BIConstant.WEB_XML_PATH)));
		}
		if (bidiBatFile)
			copyAll(new File(biPath), file -> file.getName().endsWith(".bat")
					|| file.getName().endsWith(".sh"));
	}
}
