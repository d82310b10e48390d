/*
 * Plain bean with an id, a title and a smallImage string. It has getters and setters only and does
 * no checks, so unset fields stay 0 or null.
 */
package com.ds.stanswer.enter;

/**
 * One content of a knowledge entry.
 */
public class Content {
	
	private long id;
	private String title;
	private String smallImage;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSmallImage() {
		return smallImage;
	}
	public void setSmallImage(String smallImage) {
		this.smallImage = smallImage;
	}
}
