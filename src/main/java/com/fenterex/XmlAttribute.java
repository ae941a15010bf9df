/*
 * Holds one XML attribute's namespace, prefix, name and value, and turns it into a string for a
 * given ResolverContext and Locale. AttributeNames maps numeric keys to names from a table loaded
 * once when that class initialises.
 */
package com.fenterex;

import java.util.Locale;
import java.util.Map;

public class XmlAttribute {
	private String namespace, prefix, name, defaultValue;
	private AttributeValue value;

	@Override
	public String toString() {
		return "Attribute{" +
			"name='" + name + '\'' +
			", namespace='" + namespace + '\'' +
			'}';
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public String getName() {
		return name;
	}

	/**
	 * A non-null defaultValue takes precedence over value; with neither set, the result is the
	 * empty string.
	 */
	public String resolve(ResolverContext context, Locale locale) {
		if (defaultValue != null) {
			return this.defaultValue;
		}

		if (value != null) {
			return this.value.resolve(context, locale);
		}
		return "";
	}

	public void setValue(AttributeValue value) {
		this.value = value;
	}

	public void setName(String name) {
		this.name = name;
	}

	public AttributeValue getValue() {
		return this.value;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public static class AttributeNames {
		private static final Map<Integer, String> names = AccountStore.loadNames();

		/**
		 * The key is narrowed to int for the lookup, keeping its low 32 bits; on a miss the full
		 * key is returned in hex, so 0x1f2 gives "1f2".
		 */
		public static String lookup(long key) {
			String value = names.get((int) key);
			if (value == null) {
				return "" + Long.toHexString(key);
			}
			return value;
		}
	}
}
