/*
 * Defines the fixed set of deployment environments and resolves the active and build environments
 * from JVM system properties. It also maps the active environment to a working directory. Blank or
 * unknown codes resolve to WORKSTATION, and path() creates that directory on demand.
 */
package com.sf.tdop.ascs.framework.support;

import java.io.File;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class Environment {
	public static final String KEY_OF_ACTIVE_ENVIRONMENT = "spring.profiles.active";
	public static final String KEY_OF_BUILD_ENVIRONMENT = "application.environment";
	public static final Environment DEV = new Environment("dev", "开发");
	public static final Environment SIT = new Environment("sit", "测试");
	public static final Environment STG = new Environment("stg", "灰度");
	public static final Environment PRD = new Environment("prd", "生产");
	public static final Environment WORKSTATION = new Environment("workstation", "工作站");
	public static final Environment DEMO = new Environment("demo", "演示");
	
	/**
	 * Must stay above currentEnvironment and applicationEnvironment, because static fields
	 * initialize in text order and valueOf iterates this array during that initialization.
	 */
	private static final Environment[] VALUES = new Environment[] {DEV, SIT, STG, PRD,WORKSTATION, DEMO};
	
	private String code;
	private String name;
	
	private Environment() {
	}
	
	private Environment(String code, String name) {
		this.code = code;
		this.name = name;
	}
	
	public String getCode() {
		return code;
	}
	
	public static Environment[] getAll() {
		return ArrayUtils.clone(VALUES);
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	public void setCode(String code) {
		this.code = code;
	}

	
	@Override
	public String toString() {
		return code.toUpperCase();
	}
	
	/**
	 * Both are resolved at class load, so the system properties must be set before this class is
	 * first used.
	 */
	private static Environment currentEnvironment = valueOf(System.getProperty(KEY_OF_ACTIVE_ENVIRONMENT));
	private static Environment applicationEnvironment = valueOf(System.getProperty(KEY_OF_BUILD_ENVIRONMENT));
	
	/**
	 * Matches codes case-insensitively, so "PRD" yields PRD. Null, blank or unrecognized codes
	 * such as "uat" yield WORKSTATION, so the result is never null.
	 */
	public static Environment valueOf(String code) {
		if (StringUtils.isNotBlank(code)) {
			for (Environment environment : VALUES) {
				if (environment.getCode().equalsIgnoreCase(code)) {
					return environment;
				}
			}
		}
		
		return WORKSTATION;
	}
	
	public static Environment current() {
		if (currentEnvironment != null) {
			return currentEnvironment;
		}
		
		currentEnvironment = valueOf(System.getProperty(KEY_OF_ACTIVE_ENVIRONMENT));
		return currentEnvironment;
	}
	
	public static Environment built() {
		if (applicationEnvironment != null) {
			return applicationEnvironment;
		}
		
		applicationEnvironment = valueOf(System.getProperty(KEY_OF_BUILD_ENVIRONMENT));
		return applicationEnvironment;
	}
	
	/**
	 * Production uses "./" and any other environment gets a subfolder named by its code. For
	 * example, SIT gives "./sit/", which is created with its parents if missing.
	 */
	public static String path() {
		String path = String.format("./%s/", current() != PRD ? current().code : "");
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}
		
		return path;
	}
	
	/**
	 * Appends without adding a separator, so "app.log" under SIT gives "./sit/app.log".
	 */
	public static String path(String path) {
		return path() + path;
	}
}
