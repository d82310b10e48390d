package com.ds.stanswer.enter;

/**
 * A pushed message. ctype is "0" web page, "1" video, "2" answer image; curl is its path.
 */
public class Push {
	
	private String ctitle;
	private String cdesc;
	private String ctype;
	private String curl;

	public String getCtitle() {
		return ctitle;
	}
	public void setCtitle(String ctitle) {
		this.ctitle = ctitle;
	}
	public String getCdesc() {
		return cdesc;
	}
	public void setCdesc(String cdesc) {
		this.cdesc = cdesc;
	}
	public String getCtype() {
		return ctype;
	}
	public void setCtype(String ctype) {
		this.ctype = ctype;
	}
	public String getCurl() {
		return curl;
	}
	public void setCurl(String curl) {
		this.curl = curl;
	}
}
