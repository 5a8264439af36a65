/*
 * Static string helpers for blank checks, changing the first letter's case, splitting by several
 * separators with trimming, and escaping XML's five special characters.
 */
package com.ql.tool;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <code>StringUtils</code><br/>
 * <p>
 * 字符串公共方法<br/>
 * <p>
 *
 */
@SuppressLint("DefaultLocale")
public class StringUtils {
	public static String changeFirstCase(String str, boolean isLower) {
		// A blank string gives null, and only the first char changes, so "  ab" comes back
		// unchanged.
		return isBlank(str) ? null : isLower ? new StringBuilder(String.valueOf(str.charAt(0)).toLowerCase()).append(str.subSequence(1, str.length())).toString()
				: new StringBuilder(String.valueOf(str.charAt(0)).toUpperCase()).append(str.subSequence(1, str.length())).toString();
	}

	/**
	 * Each separator is applied in turn as a regex to every part so far. Parts are then trimmed
	 * and blank ones removed: " a, b ,,c" split by "," gives a, b and c.
	 */
	public static List<String> splitAndTrim(String source, List<String> splitChars) {
		List<String> results = new ArrayList<String>();
		if (isBlank(source))
			return results;

		List<String> cachedResults = new ArrayList<String>();
		if (!isBlank(source)) {
			results.add(source);
		}
		cachedResults.clear();
		cachedResults.addAll(results);
		results.clear();
		for (String splitter : splitChars) {
			for (String item : cachedResults) {
				String[] parts = item.split(splitter);
				results.addAll(Arrays.asList(parts));
			}
			cachedResults.clear();
			cachedResults.addAll(results);
			results.clear();
		}
		results.addAll(cachedResults);

		cachedResults.clear();

		for (int i = 0; i < results.size(); i++) {
			String part = results.get(i);
			results.set(i, part.trim());
			// The blank check is on the untrimmed part, but its trimmed form "" is recorded, and
			// removeAll then drops every empty entry.
			if (isBlank(part)) {
				cachedResults.add(part.trim());
			}
		}
		results.removeAll(cachedResults);
		return results;
	}

	public static boolean isBlank(String source) {
		return source == null || source.trim().equals("");
	}

	public static String escapeXml(String source) {
		if (isBlank(source))
			return null;
		// "&"须最先替换，以免重复转义其他实体
		Map<String, String> replaces = new LinkedHashMap<String, String>();
		replaces.put("&", "&amp;");
		replaces.put(">", "&gt;");
		replaces.put("<", "&lt;");
		replaces.put("\"", "&quot;");
		replaces.put("'", "&apos;");
		for (String key : replaces.keySet()) {
			// The keys hold no regex specials, so replaceAll replaces them literally.
			source = source.replaceAll(key, replaces.get(key));
		}
		return source;
	}
}
