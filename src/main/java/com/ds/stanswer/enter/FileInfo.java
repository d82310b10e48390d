package com.ds.stanswer.enter;

import java.io.File;

/**
 * A file to upload, with the name of the form field it is sent under.
 */
public class FileInfo {

	private String name;
	private File file;

	public FileInfo(String name, File file) {
		this.name = name;
		this.file = file;
	}
	public String getName() {
		return name;
	}
	public File getFile() {
		return file;
	}
}
