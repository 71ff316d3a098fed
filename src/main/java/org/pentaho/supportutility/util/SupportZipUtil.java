/*
 * Packs the support folder that the retrievers fill into one zip file beside it, answering whether
 * the zip was written.
 */
package org.pentaho.supportutility.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.Properties;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.pentaho.support.bi.shared.BIConstant;

public class SupportZipUtil {

	/**
	 * This method zip the folder SUPP_INFO_DEST_PATH/SUPP_INF_DIR into
	 * SUPP_INF_DIR.zip beside it
	 */
	public static boolean zipFile(Properties prop) {
		// String.valueOf turns a missing property into the text "null" instead of failing here,
		// and the directory check below then answers false.
		Path dir = new File(String.valueOf(prop
				.getProperty(BIConstant.SUPP_INFO_DEST_PATH)),
				String.valueOf(prop.getProperty(BIConstant.SUPP_INF_DIR)))
				.toPath();
		if (!Files.isDirectory(dir))
			return false;
		try (Stream<Path> paths = Files.walk(dir);
				ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(
						dir + ".zip"))) {
			// Only regular files become entries; folders exist in the zip only through the entry
			// names.
			for (Iterator<Path> it = paths.filter(Files::isRegularFile)
					.iterator(); it.hasNext();) {
				Path path = it.next();
				// Entry names are relative to dir and use '/' on every platform, e.g.
				// dir/biserver/md5.txt becomes biserver/md5.txt.
				zip.putNextEntry(new ZipEntry(dir.relativize(path).toString()
						.replace(File.separatorChar, '/')));
				Files.copy(path, zip);
				zip.closeEntry();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
