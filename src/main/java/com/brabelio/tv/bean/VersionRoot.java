/*
 * Parses only result; there is no success or errorCode field to check.
 */
package com.brabelio.tv.bean;

import java.util.List;

/**
 * Reply of mytv/set/version.
 */
public class VersionRoot {
	private List<VersionResult> result;

	public List<VersionResult> getResult() {
		return result;
	}
}
