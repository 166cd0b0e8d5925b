package com.sdk.commplatform.framework.util;

import java.io.File;

public class FileUtil {

	/**
	 * The APK's own folder, where DexClassLoader puts its optimized files.
	 */
	public static String getFilePath(String apkPath) {
		return new File(apkPath).getAbsoluteFile().getParent();
	}
}
