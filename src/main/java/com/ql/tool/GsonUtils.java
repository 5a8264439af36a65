/*
 * Shared Gson wrapper whose exclusion rules can be swapped at runtime. The builder is kept, so
 * each setExclusionRules builds a new Gson with the earlier settings plus a RuleExclusionStrategy
 * that reads exclusionRules from this object each time a field is checked.
 */
package com.ql.tool;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GsonUtils {
	private Gson gson;
	private GsonBuilder gsonBuilder;
	/**
	 * Read by RuleExclusionStrategy on each field check, so changes to this list take effect
	 * without a rebuild.
	 */
	List<ExclusionRule> exclusionRules = new ArrayList<ExclusionRule>();

	private GsonUtils() {
		initBuilder();
		gson = gsonBuilder.create();
	}

	private void initBuilder() {
		if (gsonBuilder == null) {
			gsonBuilder = new GsonBuilder();
			// Maps with object keys are written as arrays of key/value pairs instead of using the
			// keys' toString.
			gsonBuilder.enableComplexMapKeySerialization();
		}
	}

	public static GsonUtils instance = new GsonUtils();

	public synchronized Object fromJson(Reader reader, Class<?> classOfT) {
		return gson.fromJson(reader, classOfT);
	}

	public synchronized Object fromJson(Reader reader, Type typeOfT) {
		return gson.fromJson(reader, typeOfT);
	}

	public synchronized String toJson(Object src) {
		return gson.toJson(src);
	}

	public void setExclusionRules(List<ExclusionRule> exclusionRules) {
		this.exclusionRules = exclusionRules;
		// Null becomes an empty list, so the strategy can always iterate it.
		if (this.exclusionRules == null) {
			this.exclusionRules = new ArrayList<ExclusionRule>();
		}
		RuleExclusionStrategy es = new RuleExclusionStrategy(this);
		initBuilder();
		gsonBuilder.setExclusionStrategies(es);
		gson = gsonBuilder.create();
	}

	/**
	 * Names fields to leave out of JSON for a class and its superclasses; RuleExclusionStrategy
	 * needs targetClass to be set.
	 */
	public static class ExclusionRule {
		Class<?> targetClass;
		List<String> fieldNames = new ArrayList<String>();

		public void setTargetClass(Class<?> targetClass) {
			this.targetClass = targetClass;
		}

		public void setFieldNames(List<String> fieldNames) {
			this.fieldNames = fieldNames;
		}
	}
}
