/*
 * Holds one learning item as plain bean properties: content, title, image, add time, status,
 * author, read count and video path. Text fields start as "" and the count starts at 0, so their
 * getters return null only if a setter stored null; id and videopath start as null. Getters and
 * setters pass values through unchanged, and toString prints every field under the label "Notice".
 */
package com.ds.stanswer.enter;

public class Learn {
	
	/**
	 * Null until setId is called, unlike the read count, which starts at 0.
	 */
	private Long id;
	
	/** 通知内容 */
	private String actcontent = "";
	/** 通知标题 */
	private String acttitle = "";
	/** 通知图*/
	private String actimg = "";
	/** 添加时间 */
	private String addtime = "";
	/** 是否结束 0：开始，1：结束*/
	private String status = "0";
	/** 通知作者  */
	private String actauther = "";
	/** 阅读数 */
	private Long acounts = 0L;
	/** 视频Url */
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
