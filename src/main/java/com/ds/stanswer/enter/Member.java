/*
 * Plain getter and setter bean that validates and converts nothing. subject and passtime keep the
 * raw server strings, so callers split or parse them.
 */
package com.ds.stanswer.enter;

/**
 * Data holder for a member, filled by Gson from the server's JSON. subject is a
 * comma-separated list of subject names, the first being the start subject; passtime is
 * "yyyy-MM-dd HH:mm:ss".
 */
public class Member {
	
	private String tel;
	private String password;
	private String grade;
	/**
	 * e.g. "数学,物理,英语" splits on commas into three names, and the first is the start subject.
	 */
	private String subject;
	private boolean isvip;
	private boolean istrs;
	private int account;
	private String name;
	private String nick;
	private int classlevel;
	private String school;
	/**
	 * Splitting on the single space gives the yyyy-MM-dd date part first and the HH:mm:ss time
	 * second.
	 */
	private String passtime;

	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getGrade() {
		return grade;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	/**
	 * The boolean getters keep the field names after the is prefix, giving isIsvip and isIstrs.
	 */
	public boolean isIsvip() {
		return isvip;
	}
	public void setIsvip(boolean isvip) {
		this.isvip = isvip;
	}
	public boolean isIstrs() {
		return istrs;
	}
	public void setIstrs(boolean istrs) {
		this.istrs = istrs;
	}
	public int getAccount() {
		return account;
	}
	public void setAccount(int account) {
		this.account = account;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public int getClasslevel() {
		return classlevel;
	}
	public void setClasslevel(int classlevel) {
		this.classlevel = classlevel;
	}
	public String getSchool() {
		return school;
	}
	public void setSchool(String school) {
		this.school = school;
	}
	public String getPasstime() {
		return passtime;
	}
	public void setPasstime(String passtime) {
		this.passtime = passtime;
	}
}
