package org.pentaho.supportutility.config.retriever;

import java.util.Properties;

/**
 * This retriever save the browser information typed by the user
 */
public class BrowserInfoRetriever extends ConfigRetreiver {

	@Override
	protected void retrieve(Properties prop) throws Exception {
		// If setBrowserInfo was never called, browserInfo is null and write throws, so no
		// browser.txt is written.
		write("browser.txt", browserInfo);
	}
}
