/*
 * A dictionary entry contract: numeric id, key string, display name, group and value type.
 */
package com.sf.tdop.ascs.framework.support.config;

/**
 * 
 * <b>功能：</b>数据字典枚举接口<BR>
 */
public interface Key<T> {
	int id();

	String key();

	String name();

	String group();

	Class<T> clazz();
}
