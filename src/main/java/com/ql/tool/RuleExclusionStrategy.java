/*
 * Gson exclusion strategy that skips fields named in GsonUtils' current exclusion rules.
 */
package com.ql.tool;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

class RuleExclusionStrategy implements ExclusionStrategy {
	final GsonUtils gsonUtils;

	RuleExclusionStrategy(GsonUtils gsonUtils) {
		this.gsonUtils = gsonUtils;
	}

	@Override
	public boolean shouldSkipClass(Class<?> clazz) {
		return false;
	}

	@Override
	public boolean shouldSkipField(FieldAttributes field) {
		for (GsonUtils.ExclusionRule rule : gsonUtils.exclusionRules) {
			// The match is on the declaring class: a rule for Child that names "id" skips
			// Parent.id whenever Parent's fields are written, including in other subclasses.
			if (rule.fieldNames.contains(field.getName()) && field.getDeclaringClass().isAssignableFrom(rule.targetClass)) {
				return true;
			}
		}
		return false;
	}
}
