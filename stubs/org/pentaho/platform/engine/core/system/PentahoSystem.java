package org.pentaho.platform.engine.core.system;

/**
 * Stand-in for the Pentaho BI Server's PentahoSystem, the host that loads this
 * plug-in and is not available here. It answers the pentaho-solutions folder
 * named by the system property pentaho.solution.path.
 */
public class PentahoSystem {

	public static PentahoSystem getApplicationContext() {
		return new PentahoSystem();
	}

	public String getSolutionRootPath() {
		return System.getProperty("pentaho.solution.path");
	}
}
