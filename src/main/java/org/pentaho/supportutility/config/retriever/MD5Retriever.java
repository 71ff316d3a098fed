/*
 * Writes md5.txt with one line per regular file directly in the lib folder beside web.xml, giving
 * its MD5 hash and name, sorted by path so the listing is stable.
 */
package org.pentaho.supportutility.config.retriever;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Properties;

import org.pentaho.support.bi.shared.BIConstant;

/**
 * This retriever save the MD5 hash of every jar in the web app's WEB-INF/lib
 */
public class MD5Retriever extends ConfigRetreiver {

	@Override
	protected void retrieve(Properties prop) throws Exception {
		File[] files = new File(new File(
				prop.getProperty(BIConstant.WEB_XML_PATH)).getParentFile(),
				"lib").listFiles(File::isFile);
		StringBuilder text = new StringBuilder();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				// A new digest is taken for each file, and the whole jar is read into memory.
				byte[] hash = MessageDigest.getInstance("MD5").digest(
						Files.readAllBytes(file.toPath()));
				// %032x zero-pads the positive BigInteger to 32 hex digits, so a hash starting
				// with a zero byte still gives 32 characters.
				text.append(String.format("%032x", new BigInteger(1, hash)))
						.append("  ").append(file.getName()).append('\n');
			}
		}
		// If lib is missing, listFiles gives null and an empty md5.txt is still written.
		write("md5.txt", text.toString());
	}
}
