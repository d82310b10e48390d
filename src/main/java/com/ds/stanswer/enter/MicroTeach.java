/*
 * Plain bean with title, imgurl and contentid strings and only getters and setters. contentid
 * stays a String, so nothing checks that it is numeric.
 */
package com.ds.stanswer.enter;

/**
 * A micro-teach item; contentid names the content page it opens.
 */
public class MicroTeach {
	
	private String title;
	private String imgurl;
	private String contentid;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public String getContentid() {
		return contentid;
	}
	public void setContentid(String contentid) {
		this.contentid = contentid;
	}
}
