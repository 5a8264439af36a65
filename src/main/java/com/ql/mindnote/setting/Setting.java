/*
 * Holds the user settings, an opening password and a root sort order that starts at 1, and save
 * writes them as XML produced by XmlMapper to setting.xml in the app data directory.
 */
package com.ql.mindnote.setting;

import com.ql.tool.DeviceUtil;
import com.ql.tool.FileUtils;
import com.ql.tool.XmlMapper;

/**
 * 设置项
 */
public class Setting
{
	
	/**
	 * Built once when the class loads, so the app context used by getAppDataPath must be ready
	 * before Setting is first touched.
	 */
	public static final String SETTING_FILE = DeviceUtil.getInstance().getAppDataPath() + "setting.xml"; // 设置文件
	
	private String password; // 打开密码
	
	private int rootSortOrder = 1; // 顶级节点排序方式
	
	public String getPassword()
	{
		return password;
	}
	
	public int getRootSortOrder()
	{
		return rootSortOrder;
	}
	
	/**
	 * 保存到文件
	 */
	public void save()
	{
		// String.getBytes encodes with the platform default charset.
		byte[] bytes = XmlMapper.getInstance().toXml(this).getBytes();
		FileUtils.getInstance().writeBytes(SETTING_FILE, bytes);
	}
	
	public void setPassword(String password)
	{
		this.password = password;
	}
	
	public void setRootSortOrder(int rootSortOrder)
	{
		this.rootSortOrder = rootSortOrder;
	}
	
}
