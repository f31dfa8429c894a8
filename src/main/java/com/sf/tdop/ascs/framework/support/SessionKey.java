/*
 * Declares typed keys under which built-in values are kept in Session, each binding a value class
 * to a key name. Every name carries the "build-in." prefix, so APP_ID is named "build-in.app-id".
 */
package com.sf.tdop.ascs.framework.support;

import com.sf.tdop.ascs.framework.support.config.AbstractKey;

public class SessionKey<T> extends AbstractKey<T> {
	private static final String BUILD_IN_PREFIX = "build-in.";
	
	public static final SessionKey<String> APP_ID = new SessionKey<>(String.class, BUILD_IN_PREFIX + "app-id");
	public static final SessionKey<String> VERSION = new SessionKey<>(String.class, BUILD_IN_PREFIX + "version");
	/**
	 * VERSION_CODE and the schedule numbers carry Integer values, and Session.getVersionCode
	 * unboxes VERSION_CODE to int.
	 */
	public static final SessionKey<Integer> VERSION_CODE = new SessionKey<>(Integer.class, BUILD_IN_PREFIX + "version-code");
	public static final SessionKey<String> CITY_CODE = new SessionKey<>(String.class, BUILD_IN_PREFIX + "city-code");
	public static final SessionKey<String> DEPOT_CODE = new SessionKey<>(String.class, BUILD_IN_PREFIX + "depot-code");
	public static final SessionKey<String> POST_NO = new SessionKey<>(String.class, BUILD_IN_PREFIX + "post-no");
	public static final SessionKey<String> POST_CODE = new SessionKey<>(String.class, BUILD_IN_PREFIX + "post-code");
	public static final SessionKey<String> SORT_INOUT = new SessionKey<>(String.class, BUILD_IN_PREFIX + "sort-inout");
	public static final SessionKey<String> SORT_XXCDX = new SessionKey<>(String.class, BUILD_IN_PREFIX + "sort-xxcdx");
	public static final SessionKey<String> SORTPLAN_VERSION = new SessionKey<>(String.class, BUILD_IN_PREFIX + "sortplan-version");
	public static final SessionKey<Integer> SCHEDULE_NO = new SessionKey<>(Integer.class, BUILD_IN_PREFIX + "schedule-no");
	public static final SessionKey<String> SCHEDULE_NAME = new SessionKey<>(String.class, BUILD_IN_PREFIX + "schedule-name");
	public static final SessionKey<Integer> SCHEDULE_CHANNEL_NO = new SessionKey<>(Integer.class, BUILD_IN_PREFIX + "schedule-channel-no");

	/**
	 * The type parameter ties Session's get and set to the value class, so a SessionKey<Integer>
	 * reads back as Integer without a cast at the call site.
	 */
	public SessionKey(Class<T> clazz, String key) {
		super(clazz, key);
	}
}
