/*
 * result holds boxed Integers: reading get(0) as an int throws if the list is empty or that
 * element is null.
 */
package com.brabelio.tv.bean;

import java.util.List;

/**
 * Reply of mytv/signin: result[0] is 1 when signed in, 0 when not.
 */
public class SignInBean {
	private String success;
	private List<Integer> result;

	public String getSuccess() {
		return success;
	}

	public List<Integer> getResult() {
		return result;
	}
}
