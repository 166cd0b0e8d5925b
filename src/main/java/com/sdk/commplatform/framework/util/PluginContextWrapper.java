/*
 * Builds a Context that serves a separately loaded resource set, and optionally a separate class
 * loader, while otherwise acting as the host context. constructContextWrapper unwraps the host
 * down to its innermost base context and clones it through reflection on android.app.ContextImpl.
 * It then swaps in the given Resources, wraps the clone in this class, and links the clone back to
 * the wrapper as its outer context. The overrides prefer the stored resources and loader, falling
 * back to the base context when they are null.
 */
package com.sdk.commplatform.framework.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PluginContextWrapper extends ContextWrapper {

	private Resources mResource ;
	private ClassLoader mClassLoader;
	
	public PluginContextWrapper(Context base, Resources res) {
		super(base);
		mResource = res;
	}
	
	public PluginContextWrapper(Context base, Resources res,ClassLoader loader) {
		super(base);
		mResource = res;
		mClassLoader = loader;
	}
	
	/**
	 * Returns null when any reflective step fails, because every exception is caught and only
	 * printed.
	 */
	public static Context constructContextWrapper(Context hostContext, Resources res,final ClassLoader loader, final String assetsDir) {
        try {
            try {
                final Class<?> contextImplClass = Class.forName("android.app.ContextImpl");
                final Field mResources = contextImplClass.getDeclaredField("mResources");
                mResources.setAccessible(true);
                final Object contextImpl = getImpl(hostContext);
                Context newContextImpl;
                try {
                    // copy constructor ContextImpl(ContextImpl)
                    final Constructor<?> cons = contextImplClass.getConstructor(contextImplClass);
                    newContextImpl = (Context) cons.newInstance(contextImpl);
                } catch (NoSuchMethodException e) {
                    // fall back to the static factory createAppContext(ActivityThread, LoadedApk)
                    final Method createAppContext = contextImplClass.getDeclaredMethod("createAppContext",
                                Class.forName("android.app.ActivityThread"),
                                Class.forName("android.app.LoadedApk"));
                    final Field mPI = contextImplClass.getDeclaredField("mPackageInfo");
                    final Field mMainThread = contextImplClass.getDeclaredField("mMainThread");
                    mPI.setAccessible(true);
                    mMainThread.setAccessible(true);
                    createAppContext.setAccessible(true);
                    newContextImpl = (Context) createAppContext.invoke(contextImplClass, mMainThread.get(contextImpl), mPI.get(contextImpl));
                }
                // Replacing the clone's mResources means resource lookups made inside the impl
                // itself also use the supplied resources, not only calls that go through the
                // wrapper.
                mResources.set(newContextImpl, res);

                final PluginContextWrapper wrapper = new PluginContextWrapper(newContextImpl,res);
                if (loader != null) {
                    wrapper.setClassLoader(loader);
                } else if (hostContext != null) {
                    wrapper.setClassLoader(loader);
                }

                // setOuterContext points the clone back at the wrapper, so code that asks the impl
                // for its outer context receives the wrapper and its overrides.
                final Method setOuterContext = contextImplClass.getDeclaredMethod("setOuterContext", Context.class);
                setOuterContext.setAccessible(true);
                setOuterContext.invoke(newContextImpl, wrapper);

                return wrapper;

            } catch (final Exception e) {
                e.printStackTrace();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return null;
    }
	
	public void setClassLoader(ClassLoader loader) {
	    mClassLoader = loader;
    }

	/**
	 * Follows getBaseContext through nested ContextWrappers, for example an Activity that wraps a
	 * ContextImpl. It stops at the first context that is not a wrapper, or at a wrapper whose base
	 * is null, which it returns.
	 */
	private static Object getImpl(Context c) {
        Context impl = c;
        while (impl instanceof ContextWrapper) {
            final Context baseContext = ((ContextWrapper) impl)
                    .getBaseContext();
            if (baseContext == null) {
                break;
            }
            impl = baseContext;
        }
        return impl;
    }
	
   @Override
	public AssetManager getAssets() {
		return mResource == null ? super.getAssets() : mResource.getAssets();
	}

	@Override
    public ClassLoader getClassLoader() {
	    // A null loader falls back to the base context's class loader.
	    return mClassLoader != null ? mClassLoader : super.getClassLoader();
	}

	@Override
	public Resources getResources() {
		return mResource == null ? super.getResources() : mResource;
	}

}
