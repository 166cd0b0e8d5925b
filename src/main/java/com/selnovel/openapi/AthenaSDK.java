package com.selnovel.openapi;

import android.app.Activity;
import android.content.Intent;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModuleManager;
import com.elvano.bcore.utils.StringUtil;

import java.util.Map;

/**
 * <p>
 * 各大服SDK的统一接口
 * </p>
 */
public class AthenaSDK {

	/**
	 * SDK的生命周期接口
	 */
	public static final class lifecycle {

		/**
		 * <p>
		 * {@link Activity#onActivityResult(int, int, Intent)}
		 * </p>
		 */
		public static final void onActivityResult(int requestCode,
				int resultCode, Intent data) {
			// Each lifecycle method logs and forwards to AthenaHandler, which does nothing when
			// BCoreModuleManager cannot be loaded.
			BCoreLog.i("onActivityResult");
			BCoreLog.v(requestCode + ", " + resultCode + ", " + data);
			AthenaHandler.getInstance().onActivityResult(requestCode,
					resultCode, data);
		}

		/**
		 * <p>
		 * {@link Activity#onDestroy()}
		 * </p>
		 */
		public static final void onDestroy() {
			BCoreLog.i("onDestroy");
			AthenaHandler.getInstance().onDestroy();
		}

		/**
		 * <p>
		 * {@link Activity#onNewIntent(Intent)}
		 * </p>
		 */
		public static final void onNewIntent(Intent intent) {
			BCoreLog.i("onNewIntent");
			BCoreLog.v(intent + "");
			AthenaHandler.getInstance().onNewIntent(intent);
		}

		/**
		 * <p>
		 * {@link Activity#onPause()}
		 * </p>
		 */
		public static final void onPause() {
			BCoreLog.i("onPause");
			AthenaHandler.getInstance().onPause();
		}

		/**
		 * <p>
		 * {@link Activity#onRestart()}
		 * </p>
		 */
		public static final void onRestart() {
			BCoreLog.i("onRestart");
			AthenaHandler.getInstance().onRestart();
		}

		/**
		 * <p>
		 * {@link Activity#onResume()}
		 * </p>
		 */
		public static final void onResume() {
			BCoreLog.i("onResume");
			AthenaHandler.getInstance().onResume();
		}

		/**
		 * <p>
		 * {@link Activity#onStart()}
		 * </p>
		 */
		public static final void onStart() {
			BCoreLog.i("onStart");
			AthenaHandler.getInstance().onStart();
		}

		/**
		 * <p>
		 * {@link Activity#onStop()}
		 * </p>
		 */
		public static final void onStop() {
			BCoreLog.i("onStop");
			AthenaHandler.getInstance().onStop();
		}
	}

	/**
	 * <p>
	 * 初始化，无参数传递
	 * </p>
	 * 
	 * @param activity
	 *            一条UI线程
	 * @param athenaListener
	 *            回调
	 */
	public static final void init(Activity activity,
			OnAthenaListener athenaListener) {
		// Same as the three-argument init with null extras.
		init(activity, null, athenaListener);
	}

	/**
	 * <p>
	 * 初始化接口，扩展参数可以为空，结构为：
	 * </p>
	 * 
	 * <pre>
	 * {
	 *     &quot;key1&quot;:&quot;key1&quot;,
	 *     &quot;key2&quot;:&quot;key2&quot;
	 * }
	 * </pre>
	 * 
	 * @param activity
	 *            一条UI线程
	 * @param extras
	 *            扩展参数，可以为空
	 * @param athenaListener
	 *            回调
	 */
	public static final void init(Activity activity,
			Map<String, String> extras, OnAthenaListener athenaListener) {
		BCoreLog.i("init");
		AthenaHandler.getInstance().init(activity, extras, athenaListener);
	}

	/**
	 * <p>
	 * 调用接口，入参为：
	 * </p>
	 * 
	 * <pre>
	 * {
	 *     &quot;key1&quot;:&quot;key1&quot;,
	 *     &quot;key2&quot;:true,
	 *     &quot;key3&quot;:2,
	 *     &quot;key4&quot;:2.3,
	 *     &quot;key5&quot;:(object instance)
	 * }
	 * </pre>
	 * 
	 * @param moduleName
	 *            模块名称
	 * @param funcName
	 *            功能名称
	 * @param param
	 *            参数 {@link Map}
	 */
	public static final void invoke(String moduleName, String funcName,
			Map<String, ? extends Object> param) {
		// The module's return value is discarded here; the typed invoke variants return it.
		BCoreLog.i("invoke: " + moduleName + ", " + funcName);
		BCoreLog.v(StringUtil.toString(param));
		AthenaHandler.getInstance().invoke(moduleName, funcName, param);

	}

	/**
	 * <p>
	 * 调用接口，Bool类型结果返回。如果返回结果内容不是Bool，则尝试将之转化为Bool<br>
	 * 如果不能转化，返回false
	 * </p>
	 * <p>
	 * 入参为：
	 * </p>
	 * 
	 * <pre>
	 * {
	 *     &quot;key1&quot;:&quot;key1&quot;,
	 *     &quot;key2&quot;:true,
	 *     &quot;key3&quot;:2,
	 *     &quot;key4&quot;:2.3,
	 *     &quot;key5&quot;:(object instance)
	 * }
	 * </pre>
	 * 
	 * @param moduleName
	 *            模块名称
	 * @param funcName
	 *            功能名称
	 * @param param
	 *            参数 {@link Map}
	 * @return
	 * @see {@link #invoke(String, String, Map)}
	 */
	public static final boolean invokeBool(String moduleName, String funcName,
			Map<String, ? extends Object> param) {
		BCoreLog.i("invokeBool: " + moduleName + ", " + funcName);
		BCoreLog.v(StringUtil.toString(param));
		boolean ret = false;
		Object object = AthenaHandler.getInstance().invoke(moduleName, funcName,
				param);
		BCoreLog.i("callback: " + moduleName + ", " + funcName);
		BCoreLog.v("result: " + object);
		// A null result, including a call that AthenaHandler skipped, yields false.
		if (object != null) {
			if (object instanceof Boolean) {
				ret = (Boolean) object;
			} else {
				try {
					// parseBoolean is true only for "true" in any letter case and never throws.
					// For example, an Integer 1 result gives false.
					ret = Boolean.parseBoolean(object.toString());
				} catch (Exception e) {

				}
			}
		}
		return ret;
	}

	/**
	 * <p>
	 * 调用接口，float类型结果返回。如果返回结果内容不是float，则尝试将之转化为float<br>
	 * 如果不能转化，返回0
	 * </p>
	 * <p>
	 * 入参为：
	 * </p>
	 * 
	 * <pre>
	 * {
	 *     &quot;key1&quot;:&quot;key1&quot;,
	 *     &quot;key2&quot;:true,
	 *     &quot;key3&quot;:2,
	 *     &quot;key4&quot;:2.3,
	 *     &quot;key5&quot;:(object instance)
	 * }
	 * </pre>
	 * 
	 * @param moduleName
	 *            模块名称
	 * @param funcName
	 *            功能名称
	 * @param param
	 *            参数 {@link Map}
	 * @return
	 * @see {@link #invoke(String, String, Map)}
	 */
	public static final float invokeFloat(String moduleName, String funcName,
			Map<String, ? extends Object> param) {
		BCoreLog.i("invokeFloat: " + moduleName + ", " + funcName);
		BCoreLog.v(StringUtil.toString(param));
		float ret = 0;
		Object object = AthenaHandler.getInstance().invoke(moduleName, funcName,
				param);
		BCoreLog.i("callback: " + moduleName + ", " + funcName);
		BCoreLog.v("result: " + object);
		if (object != null) {
			// Only a Float is taken directly; anything else goes through toString. Double 2.3
			// gives 2.3f, Integer 2 gives 2.0f, and unparseable text gives 0.
			if (object instanceof Float) {
				ret = (Float) object;
			} else {
				try {
					ret = Float.parseFloat(object.toString());
				} catch (Exception e) {

				}
			}
		}
		return ret;
	}

	/**
	 * <p>
	 * 调用接口，int类型结果返回。如果返回结果内容不是int，则尝试将之转化为int<br>
	 * 如果不能转化，返回0
	 * </p>
	 * <p>
	 * 入参为：
	 * </p>
	 * 
	 * <pre>
	 * {
	 *     &quot;key1&quot;:&quot;key1&quot;,
	 *     &quot;key2&quot;:true,
	 *     &quot;key3&quot;:2,
	 *     &quot;key4&quot;:2.3,
	 *     &quot;key5&quot;:(object instance)
	 * }
	 * </pre>
	 * 
	 * @param moduleName
	 *            模块名称
	 * @param funcName
	 *            功能名称
	 * @param param
	 *            参数 {@link Map}
	 * @return
	 * @see {@link #invoke(String, String, Map)}
	 */
	public static final int invokeInt(String moduleName, String funcName,
			Map<String, ? extends Object> param) {
		BCoreLog.i("invokeInt: " + moduleName + ", " + funcName);
		BCoreLog.v(StringUtil.toString(param));
		int ret = 0;
		Object object = AthenaHandler.getInstance().invoke(moduleName, funcName,
				param);
		BCoreLog.i("callback: " + moduleName + ", " + funcName);
		BCoreLog.v("result: " + object);
		if (object != null) {
			// Only an Integer is taken directly. Long 5 gives 5 via "5", but Double 2.0 fails as
			// "2.0" and gives 0. So does a value beyond int range, such as 3000000000.
			if (object instanceof Integer) {
				ret = (Integer) object;
			} else {
				try {
					ret = Integer.parseInt(object.toString());
				} catch (Exception e) {

				}
			}
		}
		return ret;
	}

	/**
	 * <p>
	 * 调用接口，Object类型结果返回。如果无返回结果，返回null
	 * </p>
	 * <p>
	 * 入参为：
	 * </p>
	 * 
	 * <pre>
	 * {
	 *     &quot;key1&quot;:&quot;key1&quot;,
	 *     &quot;key2&quot;:true,
	 *     &quot;key3&quot;:2,
	 *     &quot;key4&quot;:2.3,
	 *     &quot;key5&quot;:(object instance)
	 * }
	 * </pre>
	 * 
	 * @param moduleName
	 *            模块名称
	 * @param funcName
	 *            功能名称
	 * @param param
	 *            参数 {@link Map}
	 * @return
	 * @see {@link #invoke(String, String, Map)}
	 */
	public static final Object invokeObject(String moduleName, String funcName,
			Map<String, ? extends Object> param) {
		BCoreLog.i("invokeObject: " + moduleName + ", " + funcName);
		BCoreLog.v(StringUtil.toString(param));
		// Returns exactly what AthenaHandler returned, which is null when the call was skipped.
		Object object = AthenaHandler.getInstance().invoke(moduleName, funcName,
				param);
		BCoreLog.i("callback: " + moduleName + ", " + funcName);
		BCoreLog.v("result: " + object);
		return object;
	}

	/**
	 * <p>
	 * 调用接口，字符串类型结果返回。如果返回结果内容不是字符串，则尝试将之转化为字符串<br>
	 * 如果不能转化，返回""
	 * </p>
	 * <p>
	 * 入参为：
	 * </p>
	 * 
	 * <pre>
	 * {
	 *     &quot;key1&quot;:&quot;key1&quot;,
	 *     &quot;key2&quot;:true,
	 *     &quot;key3&quot;:2,
	 *     &quot;key4&quot;:2.3,
	 *     &quot;key5&quot;:(object instance)
	 * }
	 * </pre>
	 * 
	 * @param moduleName
	 *            模块名称
	 * @param funcName
	 *            功能名称
	 * @param param
	 *            参数 {@link Map}
	 * @return
	 * @see {@link #invoke(String, String, Map)}
	 */
	public static final String invokeString(String moduleName, String funcName,
			Map<String, ? extends Object> param) {
		BCoreLog.i("invokeString: " + moduleName + ", " + funcName);
		BCoreLog.v(StringUtil.toString(param));
		String ret = "";
		Object object = AthenaHandler.getInstance().invoke(moduleName, funcName,
				param);
		BCoreLog.i("callback: " + moduleName + ", " + funcName);
		BCoreLog.v("result: " + object);
		// A null result gives ""; otherwise the result's toString is returned.
		if (object != null) {
			if (object instanceof String) {
				ret = (String) object;
			} else {
				try {
					ret = object.toString();
				} catch (Exception e) {

				}
			}
		}
		return ret;
	}

	/**
	 * <p>
	 * 开启、关闭SDK内的Log输出
	 * </p>
	 * 
	 * @param isOpen
	 *            true为开启
	 */
	public static final void openLog(boolean isOpen) {
		BCoreLog.i("openLog: " + isOpen);
		// The message above is logged under the previous setting, so turning logging on does not
		// print it.
		BCoreLog.setOpenLog(isOpen);
	}

	/**
	 * <p>
	 * 设置某一模块强制不自动执行
	 * </p>
	 */
	public static final void forbidModule(String moduleName) {
		BCoreLog.i("forbidMoudle");
		// Goes straight to BCoreModuleManager without AthenaHandler's class check, so this throws
		// when that class is absent.
		BCoreModuleManager.getInstance().setModuleForbid(moduleName);
	}

}
