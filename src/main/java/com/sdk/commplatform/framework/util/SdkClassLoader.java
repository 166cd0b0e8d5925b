/*
 * Loads classes from a dex or apk file through one shared DexClassLoader, which asks the host's
 * loader before searching its own file.
 */
package com.sdk.commplatform.framework.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import dalvik.system.DexClassLoader;

public class SdkClassLoader extends DexClassLoader {

	private static final String TAG = "SdkClassLoader";

	private static SdkClassLoader loader = null;

	SdkClassLoader(String dexPath, String optimizedDirectory,
                   String librarySearchPath, ClassLoader parent) {
		super(dexPath, optimizedDirectory, librarySearchPath, parent);
	}

	/**
	 * The first call fixes the dex path and parent; later calls return that same loader and ignore
	 * their arguments.
	 */
	public synchronized static SdkClassLoader getClassLoader(Context context, String apkName) {
		if (loader == null) {
			String filePath = FileUtil.getFilePath(apkName);
			loader = new SdkClassLoader(apkName, filePath, null, context.getClassLoader());
			Log.i(TAG, "loader == null");

		} else {
			Log.i(TAG, "loader != null");
		}
		return loader;
	}

	@SuppressLint("NewApi")
	@Override
	protected Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {

		// Lookup is parent-first: an already loaded class, then the parent, then findClass, which
		// throws ClassNotFoundException if neither has the class.
		Class c = findLoadedClass(className);
		if (c == null) {
			try {
				c = getParent().loadClass(className);
			} catch (ClassNotFoundException e) {}

			if (c == null) {
				c = findClass(className);
			}
		}
		return c;
	}
}
