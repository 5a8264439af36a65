/*
 * Singleton of file helpers with errors printed rather than thrown: reading non-blank lines,
 * copying a stream to a file, deleting files, writing byte ranges, and checking or creating paths.
 * The writeBytes overloads funnel into writeBytesRange.
 */
package com.ql.tool;

import android.annotation.SuppressLint;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * <code>FileUtils.java</code><br/>
 * <p>
 * 文件操作工具类<br/>
 * <p>
 *
 */
@SuppressLint("DefaultLocale")
public class FileUtils {
	private FileUtils() {

	}

	private static FileUtils instance = new FileUtils();

	/**
	 * 获取单例
	 * 
	 * @return
	 */
	public static FileUtils getInstance() {
		return instance;
	}

	/**
	 * Uses the platform's default charset and drops lines that are empty or only whitespace; gives
	 * null if reading fails.
	 */
	public List<String> readLines(InputStream is) {
		try {
			List<String> result = new ArrayList<String>();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String s = null;
			while ((s = reader.readLine()) != null) {
				if (!StringUtils.isBlank(s))
					result.add(s);
			}
			reader.close();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void writeStream(InputStream is, String path) {
		try {
			FileOutputStream fos = new FileOutputStream(path);
			// Copies in chunks of up to 1444 bytes until read returns -1; the input stream stays
			// open for the caller.
			byte[] buf = new byte[1444];
			int len = 0;
			try {
				while ((len = is.read(buf)) != -1) {
					fos.write(buf, 0, len);
				}
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除文件或目录下的文件
	 * 
	 * @param path
	 * @param endWith
	 *            null为全部
	 */
	@SuppressLint("DefaultLocale")
	public void deleteFiles(String path, String endWith) {
		// For a directory only its direct children are matched, and a child directory is removed
		// only if it is empty, since File.delete fails on one that is not.
		File file = new File(path);
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File[] files = file.listFiles();
				// An unlistable directory gives null, and so nothing to delete.
				for (File f : files != null ? files : new File[0]) {
					// The suffix test ignores case and looks at the absolute path, so "PNG"
					// matches "/x/a.png".
					if (StringUtils.isBlank(endWith) || f.getAbsolutePath().toLowerCase().endsWith(endWith.toLowerCase())) {
						f.delete();
					}
				}
			}
		}
	}

	public void writeBytes(String path, byte[] bytes) {
		writeBytes(path, bytes, false);
	}

	public void writeBytesRange(String path, byte[] bytes, int offset, int length, boolean append) {
		try {
			// A blank path or empty array writes nothing and creates no file; an offset or length
			// outside the array throws, and the catch only prints it.
			if (!StringUtils.isBlank(path) && bytes != null && bytes.length > 0) {
				File f = new File(path);
				if (!f.exists()) {
					f.createNewFile();
				}
				FileOutputStream fos = null;
				// Append adds to the end of the file; otherwise the file is cut to just these
				// bytes.
				if (append) {
					fos = new FileOutputStream(f, true);
				} else {
					fos = new FileOutputStream(f);
				}
				try {
					fos.write(bytes, offset, length);
				} finally {
					fos.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void writeBytes(String path, byte[] bytes, boolean append) {
		if (!StringUtils.isBlank(path) && bytes != null && bytes.length > 0) {
			writeBytesRange(path, bytes, 0, bytes.length, append);
		}
	}

	/**
	 * A null or blank path counts as not existing.
	 */
	public boolean exists(String path) {
		if (!StringUtils.isBlank(path)) {
			File f = new File(path);
			return f.exists();
		} else
			return false;
	}

	public void mkdirs(String path) {
		File f = new File(path);
		if (!f.exists()) {
			// Also creates any missing parent directories.
			f.mkdirs();
		}
	}
}
