package com.ds.stanswer.enter;

/**
 * The current version the server offers, as x.y.z, with its description.
 */
public class Update {
	
	private String version;
	private String descs;

	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getDescs() {
		return descs;
	}
	public void setDescs(String descs) {
		this.descs = descs;
	}
}
