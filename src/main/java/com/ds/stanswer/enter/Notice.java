/*
 * Holds one notice with the same properties and the same defaults as Learn: text fields start as
 * "", status as "0" and the read count as 0, while id and videopath start as null. The getters and
 * setters store and return values with no checks, and toString lists all nine fields.
 */
package com.ds.stanswer.enter;

public class Notice {
	
	/**
	 * Null until set, while acounts starts at 0.
	 */
	private Long id;
	private String actcontent = "";
	private String acttitle = "";
	private String actimg = "";
	private String addtime = "";
	/**
	 * Status is kept as a string, starting at "0".
	 */
	private String status = "0";
	private String actauther = "";
	private Long acounts = 0L;
	/**
	 * The only text field with no default, so it stays null until set.
	 */
	private String videopath;

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public Long getAcounts() {
		return acounts;
	}
	public void setAcounts(Long acounts) {
		this.acounts = acounts;
	}
	public String getActcontent() {
		return actcontent;
	}
	public void setActcontent(String actcontent) {
		this.actcontent = actcontent;
	}
	public String getActtitle() {
		return acttitle;
	}
	public void setActtitle(String acttitle) {
		this.acttitle = acttitle;
	}
	public String getActauther() {
		return actauther;
	}
	public void setActauther(String actauther) {
		this.actauther = actauther;
	}
	public String getActimg() {
		return actimg;
	}
	public void setActimg(String actimg) {
		this.actimg = actimg;
	}
	public String getVideopath() {
		return videopath;
	}
	public void setVideopath(String videopath) {
		this.videopath = videopath;
	}
	@Override
	public String toString() {
		return "Notice [id=" + id + ", actcontent=" + actcontent + ", acttitle="
				+ acttitle + ", actimg=" + actimg + ", addtime=" + addtime
				+ ", status=" + status + ", actauther=" + actauther
				+ ", acounts=" + acounts + ", videopath=" + videopath + "]";
	}
	
}
