/*
 * Saves the process list to task.txt, running tasklist on Windows and ps -ef elsewhere.
 */
package org.pentaho.supportutility.config.retriever;

import java.io.File;
import java.util.Properties;

/**
 * This retriever save the list of running processes
 */
public class RunningTaskRetriever extends ConfigRetreiver {

	@Override
	protected void retrieve(Properties prop) throws Exception {
		String[] command = System.getProperty("os.name").startsWith(
				"Windows") ? new String[] { "tasklist" } : new String[] { "ps",
				"-ef" };
		// Errors go into the same file, and waitFor blocks until the command ends so the file is
		// complete on return.
		new ProcessBuilder(command).redirectErrorStream(true)
				.redirectOutput(new File(destDir, "task.txt")).start()
				.waitFor();
	}
}
