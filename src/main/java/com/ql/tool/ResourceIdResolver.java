/*
 * Turns a "type.name" string into an int from the app's generated R class.
 */
package com.ql.tool;

import com.ql.tool.app.AppContext;

public class ResourceIdResolver {

	public static ResourceIdResolver instance = new ResourceIdResolver();

	private ResourceIdResolver() {

	}

	public int getResourceId(String rkey) {
		int id = -1;
		if (StringUtils.isBlank(rkey))
			return id;
		String[] keys = rkey.split("\\.");
		if (keys.length == 2) {
			try {
				// "drawable.icon" reads the static field icon of <package>.R$drawable; a blank
				// key, a key without exactly two parts, such as "a.b.c", or a failed lookup gives
				// -1.
				id = Class.forName(DeviceUtil.getInstance().getPackageName(AppContext.getInstance().getAppContext()) + ".R$" + keys[0]).getField(keys[1]).getInt(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return id;
	}

}
