package org.pentaho.supportutility.config.retriever;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.pentaho.support.bi.shared.BIConstant;

/**
 * This retriever save the value of each name listed in Environment.properties,
 * from the process environment, else from the Java system properties
 */
public class EnvironmentRetriever extends ConfigRetreiver {

	@Override
	protected void retrieve(Properties prop) throws Exception {
		Properties names = new Properties();
		try (InputStream in = new FileInputStream(
				prop.getProperty(BIConstant.ENV_FILE_PATH))) {
			// Only the names are used. Values written in the file, such as the empty one in
			// "java.version=", are ignored.
			names.load(in);
		}
		Properties values = new Properties();
		for (String name : names.stringPropertyNames()) {
			// The environment wins when both sources define the name. A name found in neither is
			// left out of the output.
			String value = System.getenv(name);
			if (value == null)
				value = System.getProperty(name);
			if (value != null)
				values.setProperty(name, value);
		}
		try (OutputStream out = new FileOutputStream(new File(destDir,
				BIConstant.ENV_PROP_FILE))) {
			// Properties.store still writes a date comment line even with a null comment, so
			// readers must not expect the listed pairs alone.
			values.store(out, null);
		}
	}
}
