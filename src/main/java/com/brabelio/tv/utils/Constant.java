/*
 * Holds app-wide mutable statics: the backend base address in use, the V6 gateway addresses and a
 * shared list of activities.
 */
package com.brabelio.tv.utils;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

/**
 * V6_HOST is built once at class load from V6_PREFIX's initial value, so reassigning V6_PREFIX
 * later leaves V6_HOST unchanged.
 */
public class Constant {
	/**
	 * Base address of the backend, ending in '/'. WelcomeUI and V6ConnectionChangeReceiver switch it
	 * between the fixed hosts and V6_HOST.
	 */
	public static String HOST = "http://tv.host.example/";
	/**
	 * The V6 gateway: http://host/path is reached as V6_PREFIX + "host/path".
	 */
	public static String V6_PREFIX = "http://tv6.proxy-vendor.example/";
	/**
	 * The backend through the V6 gateway.
	 */
	public static String V6_HOST = V6_PREFIX + "tv.host.example/";
	/**
	 * 加入程序回退时，要关闭的窗口集合
	 */
	public static List<Activity> list = new ArrayList<Activity>();
}
