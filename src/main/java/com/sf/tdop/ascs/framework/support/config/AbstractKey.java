/*
 * Holds an immutable dictionary entry of id, key, name, group and value type. Identity rests only
 * on the key string: two entries with the same key are equal and hash alike, even if their ids,
 * groups or types differ.
 */
package com.sf.tdop.ascs.framework.support.config;

/**
 * 
 * <b>功能：</b>数据字典枚举基类<BR>
 */
public abstract class AbstractKey<T> implements Key<T> {

	// region private property

	private final int id;
	private final String key;
	private final String name;
	private final String group;
	private final Class<T> clazz;

	// endregion

	// region constructor

	public AbstractKey(Class<T> clazz, String key) {
		// The shortest form defaults the group to "Z". Through the next constructor, the id
		// becomes Integer.MAX_VALUE and the name copies the key.
		this(clazz, key, "Z");
	}

	public AbstractKey(Class<T> clazz, String key, String group) {
		this(clazz, Integer.MAX_VALUE, key, group);
	}

	public AbstractKey(Class<T> clazz, int id, String key, String group) {
		// The display name defaults to the key string.
		this(clazz, id, key, group, key);
	}

	public AbstractKey(Class<T> clazz, int id, String key, String group, String name) {
		this.id = id;
		this.key = key;
		this.name = name;
		this.group = group;
		this.clazz = clazz;
	}

	// endregion

	// region public methods

	@Override
	public int id() {
		return this.id;
	}

	@Override
	public String key() {
		return this.key;
	}

	@Override
	public String name() {
		return this.name;
	}

	@Override
	public String group() {
		return this.group;
	}

	@Override
	public Class<T> clazz() {
		return this.clazz;
	}

	// endregion

	// region override object methods

	@Override
	public int hashCode() {
		// The key must be non-null, because both hashCode and equals call methods on it.
		return key().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj instanceof AbstractKey) {
			// Any AbstractKey subclass with the same key string counts as equal, whatever its type
			// or id.
			return ((AbstractKey) obj).key().equals(this.key());
		}
		return false;
	}

	@Override
	public String toString() {
		return String.format("id = %s, key = %s, group = %s, name = %s, clazz = %s", id(), key(), group(), name(),
				clazz());
	}

	// endregion
}
