package org.pentaho.supportutility.config.retriever;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.Properties;
import java.util.stream.Stream;

/**
 * This retriever list every file and folder under the BI server folder with its
 * size in bytes
 */
public class StructureRetriever extends ConfigRetreiver {

	@Override
	protected void retrieve(Properties prop) throws Exception {
		Path bi = new File(biPath).getCanonicalFile().toPath();
		StringBuilder text = new StringBuilder();
		// The walk is closed by try, and it does not follow links.
		try (Stream<Path> paths = Files.walk(bi)) {
			// skip(1) drops the BI folder itself, which would relativize to an empty name.
			for (Iterator<Path> it = paths.skip(1).iterator(); it.hasNext();) {
				Path path = it.next();
				// Example line: "tomcat/conf/server.xml\t33". For a folder, File.length gives an
				// unspecified value.
				text.append(bi.relativize(path)).append('\t')
						.append(path.toFile().length()).append('\n');
			}
		}
		write("structure.txt", text.toString());
	}
}
