/*
 * Holds one question entry's display data: titles, description, image, amount, pay, show and share
 * flags, and a video URL. Every field except videourl has a default (id and amount 0, strings "",
 * flags false), so in a freshly built object only videourl is null. Getters and setters pass
 * values through unchanged, and toString lists all ten fields.
 */
package com.ds.stanswer.enter;

public class QuestionCount {
	
	/**
	 * Starts at 0 rather than null, so an id that was never set prints as 0 in toString.
	 */
	private Long id = 0L;
	/** 标题    */
	private String ctitle = "";
	/** 展示标题	*/
	private String showtitle = "";
	/** 问题描述	*/
	private String showdesc = "";
	/** 问题图片	*/
	private String showurl = "";
	/** 问题金额	*/
	private Long account = 0L;
	/** 是否支付	*/
	private boolean ispay = false;
	/** 是否显示 	*/
	private boolean isshow = false;
	
	/**
	 * Starts as false like the other two flags and is read through isIsshare.
	 */
	private boolean isshare = false;
	/**视频Url*/
	private String videourl;
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getCtitle() {
		return ctitle;
	}
	public void setCtitle(String ctitle) {
		this.ctitle = ctitle;
	}
	public String getShowtitle() {
		return showtitle;
	}
	public void setShowtitle(String showtitle) {
		this.showtitle = showtitle;
	}
	public String getShowdesc() {
		return showdesc;
	}
	public void setShowdesc(String showdesc) {
		this.showdesc = showdesc;
	}
	public String getShowurl() {
		return showurl;
	}
	public void setShowurl(String showurl) {
		this.showurl = showurl;
	}
	public Long getAccount() {
		return account;
	}
	public void setAccount(Long account) {
		this.account = account;
	}
	public boolean isIspay() {
		return ispay;
	}
	public void setIspay(boolean ispay) {
		this.ispay = ispay;
	}
	public boolean isIsshow() {
		return isshow;
	}
	public void setIsshow(boolean isshow) {
		this.isshow = isshow;
	}
	public boolean isIsshare() {
		return isshare;
	}
	public void setIsshare(boolean isshare) {
		this.isshare = isshare;
	}
	public String getVideourl() {
		return videourl;
	}
	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}
	@Override
	public String toString() {
		return "QuestionCount [id=" + id + ", ctitle=" + ctitle
				+ ", showtitle=" + showtitle + ", showdesc=" + showdesc
				+ ", showurl=" + showurl + ", account=" + account + ", ispay="
				+ ispay + ", isshow=" + isshow + ", isshare=" + isshare
				+ ", videourl=" + videourl + "]";
	}	
	
}
