/*
 * Serializable holder for the user's choices sent over RPC: four file-selection flags, server
 * name, install type and browser string. The server copies these onto each retriever, then on
 * success resets the flags to false and the install type to null.
 */
package org.pentaho.support.bi.shared;

import java.io.Serializable;

public class BISelectedItem implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The four flags are read only for file retrievers and each starts false.
	 */
	protected Boolean bidiXml = false;
	protected Boolean tomcatXml = false;
	protected Boolean bidiBatFile = false;
	protected Boolean bidiProrperties = false;
	protected String serverName = null;
	/**
	 * Must be set before the service call, which compares it without a null check.
	 */
	protected String installType = null;
	protected String browserInfo = null;

	public Boolean getBidiXml() {
		return bidiXml;
	}

	public void setBidiXml(Boolean bidiXml) {
		this.bidiXml = bidiXml;
	}

	public Boolean getTomcatXml() {
		return tomcatXml;
	}

	public void setTomcatXml(Boolean tomcatXml) {
		this.tomcatXml = tomcatXml;
	}

	public Boolean getBidiBatFile() {
		return bidiBatFile;
	}

	public void setBidiBatFile(Boolean bidiBatFile) {
		this.bidiBatFile = bidiBatFile;
	}

	public Boolean getBidiProrperties() {
		return bidiProrperties;
	}

	public void setBidiProrperties(Boolean bidiProrperties) {
		this.bidiProrperties = bidiProrperties;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getInstallType() {
		return installType;
	}

	public void setInstallType(String installType) {
		this.installType = installType;
	}

	public String getBrowserInfo() {
		return browserInfo;
	}

	public void setBrowserInfo(String browserInfo) {
		this.browserInfo = browserInfo;
	}

}
