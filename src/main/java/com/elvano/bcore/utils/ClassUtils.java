/*
 * Reflection helpers that let the core load modules and call their functions by name. Classes are
 * found with Class.forName and obtained either through a static no-argument getInstance method or
 * through a public no-argument constructor; each caught lookup failure is logged and turned into a
 * null result instead of an exception. invoke calls a public method that takes one Map, as
 * StatsModule does with StatsExternal. On failure it fills a shared JSON object with code -7 and a
 * message, and hands that to the module listener from BCoreModuleManager.
 */
package com.elvano.bcore.utils;

import android.text.TextUtils;
import android.util.Log;

import com.elvano.android.framework.json.JSONObject;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModule;
import com.elvano.bcore.base.BCoreModuleManager;
import com.elvano.bcore.base.OnModuleListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class ClassUtils {
    /**
     * One object is reused by every failing invoke call: code and msg are overwritten each time
     * and the same instance is serialized for the listener, so it holds the latest failure.
     */
    private static JSONObject mInvokeJson = new JSONObject();

    @SuppressWarnings("unchecked")
    public static BCoreModule classLoading(String _className) {
        BCoreLog.d("classLoading: " + _className);

        Class<BCoreModule> clz = null;
        Method getInstanceMethod = null;
        BCoreModule module = null;

        if (TextUtils.isEmpty(_className)) {
            BCoreLog.w("className is empty, failed");
            return module;
        } else {
            try {
                clz = (Class<BCoreModule>) Class.forName(_className);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                BCoreLog.w(_className + " ClassNotFoundException, failed");
                return null;
            }
        }

        try {
            getInstanceMethod = clz.getMethod("getInstance");
            BCoreLog.d("classLoading success");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            BCoreLog.w(_className + " getInstance NoSuchMethodException, failed");
            return null;
        }

        try {
            // The Class object is passed as the receiver, which reflection ignores for a static
            // method; an instance method would get a wrong receiver and fail with
            // IllegalArgumentException, which is caught here.
            module = (BCoreModule) getInstanceMethod.invoke(clz);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            BCoreLog.w(_className + " getInstance IllegalAccessException, failed");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            BCoreLog.w(_className + " getInstance IllegalArgumentException, failed");
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            BCoreLog.w(_className + " getInstance InvocationTargetException, failed");
        }

        return module;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static <T> T classLoading(String _className, Class<T> _type) {
        BCoreLog.d("classLoading: " + _className + ", " + _type);

        Class clz = null;
        Constructor constructor = null;
        Object result = null;

        if (TextUtils.isEmpty(_className)) {
            BCoreLog.w(_className + " className is empty, failed");
            return (T) result;
        } else {
            try {
                clz = Class.forName(_className);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                BCoreLog.w(_className + " ClassNotFoundException, this module is failed");
                e.printStackTrace();
                return (T) result;
            }
        }

        try {
            constructor = clz.getConstructor();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            BCoreLog.w(_className + " NoSuchMethodException, Failed to get the constructor");
            e.printStackTrace();
            return (T) result;
        }

        try {
            // An exception thrown inside the constructor arrives as InvocationTargetException; in
            // that and the other caught cases result stays null.
            result = constructor.newInstance();
            BCoreLog.d("classLoading success");
        } catch (InstantiationException e) {
            e.printStackTrace();
            BCoreLog.w(_className + " InstantiationException, Failed to get the instance");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            BCoreLog.w(_className + " IllegalAccessException, Failed to get the instance");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            BCoreLog.w(_className + " IllegalArgumentException, Failed to get the instance");
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            BCoreLog.w(_className + " InvocationTargetException, Failed to get the instance");
        }

        return (T) result;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static <T> T getInstance(String _className, Class<T> _type) {
        BCoreLog.d("getInstance: " + _className + ", " + _type);

        Class clz = null;
        Method getInstanceMethod = null;
        Object result = null;

        if (TextUtils.isEmpty(_className)) {
            BCoreLog.w(_className + " className is empty, failed");
            return (T) result;
        } else {
            try {
                clz = Class.forName(_className);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                BCoreLog.w(_className + " ClassNotFoundException, failed");
                return (T) result;
            }
        }

        try {
            getInstanceMethod = clz.getMethod("getInstance");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            BCoreLog.w(_className + " getInstance NoSuchMethodException, failed");
            return (T) result;
        }

        try {
            result = getInstanceMethod.invoke(clz);
            BCoreLog.d("getInstance success");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            BCoreLog.w(_className + " getInstance IllegalAccessException, failed");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            BCoreLog.w(_className + " getInstance IllegalArgumentException, failed");
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            BCoreLog.w(_className + " getInstance InvocationTargetException, failed");
        }

        return (T) result;
    }

    /**
     * Calls _funcName on _clz with _data as its only argument. On success the method's own return
     * value is passed back and the listener is not told; a null _clz also returns null without
     * telling it. For example, with StatsExternal and the name report, StatsExternal.report runs;
     * with the name foo, no method is found and the listener gets stats, foo and a JSON with code
     * -7.
     */
    public static Object invoke(Object _clz, String _moduleName, String _funcName, Map<String, Object> _data) {
        BCoreLog.d("invoke: " + _funcName);
        Object result = null;
        if (_clz == null) {
            BCoreLog.w("clz is null, failed");
        } else {
            Method method = null;
            try {
                // getMethod matches public methods, inherited ones included, whose single
                // parameter type is exactly Map; a method taking HashMap, or two parameters, is
                // not found.
                method = _clz.getClass().getMethod(_funcName, new Class[] { Map.class });
                if (method != null) {
                    BCoreLog.d("invoke success");
                    result = method.invoke(_clz, _data);
                    return result;
                } else {
                    mInvokeJson.put("code", -7);
                    mInvokeJson.put("msg", "method is null");
                    BCoreLog.w("method is null");
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                BCoreLog.w(_funcName + " NoSuchMethodException, Failed to invoke, ignored");
                mInvokeJson.put("code", -7);
                mInvokeJson.put("msg", "no such funcName, pllease check funcName is error");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                BCoreLog.w(_funcName + " IllegalAccessException, Failed to invoke, ignored");
                mInvokeJson.put("code", -7);
                mInvokeJson.put("msg", "IllegalAccessException, Failed to invoke");
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                BCoreLog.w(_funcName + " IllegalArgumentException, Failed to invoke, ignored");
                mInvokeJson.put("code", -7);
                mInvokeJson.put("msg", "IllegalArgumentException, Failed to invoke");
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                BCoreLog.w(_funcName + " InvocationTargetException, Failed to invoke, ignored");
                mInvokeJson.put("code", -7);
                mInvokeJson.put("msg", "InvocationTargetException, Failed to invoke: " + Log.getStackTraceString(e));
            }

            // Reached only after a failure, because success returns from inside the try.
            OnModuleListener listener = BCoreModuleManager.getInstance().getModuleListener();
            if (listener != null) {
                listener.onModule(_moduleName, _funcName, mInvokeJson.toJSONString());
            }
        }

        return result;
    }
}
