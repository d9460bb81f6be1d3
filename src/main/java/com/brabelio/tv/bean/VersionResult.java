/*
 * Holds the latest version's number, its url and an info text. version is a String, so comparing
 * versions needs parsing.
 */
package com.brabelio.tv.bean;

/**
 * The latest app version (an element of VersionRoot's result).
 */
public class VersionResult {
	private String version;
	private String url;
	private String info;

	public String getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}

	public String getInfo() {
		return info;
	}
}
