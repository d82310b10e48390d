/*
 * Plain bean for one question and its answer, with getters and setters only. id is a boxed Long,
 * so an unset id is null rather than 0, while status defaults to 0.
 */
package com.ds.stanswer.enter;

/**
 * A question the member asked. imageUrl holds comma-separated picture paths; status is
 * 0, 1 waiting, 2 blurred, 3 given up, 4 answered.
 */
public class Question {
	
	private Long id;
	/**
	 * Splitting on commas gives each picture path, e.g. "a.jpg,b.jpg" yields two paths.
	 */
	private String imageUrl;
	private String title;
	private String createTime;
	private int status;
	private String teacherFisrtName;
	private String answertime;
	private String voiceUrl;
	private String anImageUrl;

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	/**
	 * Returns the raw status code; turning it into text is left to callers.
	 */
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getTeacherFisrtName() {
		return teacherFisrtName;
	}
	public void setTeacherFisrtName(String teacherFisrtName) {
		this.teacherFisrtName = teacherFisrtName;
	}
	public String getAnswertime() {
		return answertime;
	}
	public void setAnswertime(String answertime) {
		this.answertime = answertime;
	}
	public String getVoiceUrl() {
		return voiceUrl;
	}
	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}
	public String getAnImageUrl() {
		return anImageUrl;
	}
	public void setAnImageUrl(String anImageUrl) {
		this.anImageUrl = anImageUrl;
	}
}
