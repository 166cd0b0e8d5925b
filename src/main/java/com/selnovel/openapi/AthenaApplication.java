/*
 * Application entry point that passes each process-level lifecycle event to AthenaManager and then
 * to AthenaOptorManager before calling the framework's own handler. attachBaseContext turns
 * logging on and records the instance in a static field. onCreate first checks the app's signing
 * certificate, then initializes both managers and turns logging back off.
 */
package com.selnovel.openapi;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.content.res.Configuration;

import com.selnovel.framework.AthenaManager;
import com.selnovel.framework.util.AthenaLog;
import com.selnovel.operator.framework.AthenaOptorManager;

public class AthenaApplication extends Application {


    /**
     * Set in attachBaseContext, so it stays null until the framework attaches the context.
     */
    public static AthenaApplication mapplication;




	/**
	 * 该方法于入口类第一个执行类
	 */
	@Override
	protected void attachBaseContext(Context base) {
		AthenaManager.getInstance().isOpenLog(true);
		AthenaLog.d("Athena: MainApplication", "attachBaseContext");
        AthenaManager.getInstance().attachBaseContext(base);
        super.attachBaseContext(base);
        mapplication=this;
		AthenaOptorManager.getInstance().attachBaseContext(this, base);
	}

	@Override
	public void onCreate() {
		//进行签名校验
	    verifySignature();
		AthenaLog.e("Athena: MainApplication", "onCreate");
        AthenaManager.getInstance().applicationOnCreate(getApplicationContext());
		AthenaOptorManager.getInstance().applicationOnCreate(this);
        
        AthenaManager.getInstance().isOpenLog(false);
		super.onCreate();

	}
	
	/**
	 * Reads the package's signature list and compares the hashCode of the first certificate with a
	 * fixed constant. On a mismatch the process kills itself, and the division by zero throws
	 * ArithmeticException if execution continues past killProcess.
	 */
	private void verifySignature(){
		  PackageManager pm = getPackageManager();    
	      String packageName = getPackageName();    
	      int flags = PackageManager.GET_SIGNATURES;    
	      PackageInfo packageInfo = null;    
	      try {    
	          packageInfo = pm.getPackageInfo(packageName,flags);    
	      } catch (NameNotFoundException e) {    
	          // 不声明地抛出原异常
	          throw rethrow(e);
	      }    
	      Signature[] signatures = packageInfo.signatures;    
	      int hashCode = signatures[0].hashCode(); 
	      
          
          if(1961694519!=hashCode){//如果证书的Hashcode与预先设置的不同，就杀死自己
          int a=0;

          	android.os.Process.killProcess(android.os.Process.myPid());
          	a=1/0;
          }
	}

	/**
	 * The cast to the type parameter T is unchecked, so the checked exception is thrown without
	 * being declared. The RuntimeException return type only lets callers write throw rethrow(e) so
	 * that the compiler sees the branch end.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	@Override
	public void onLowMemory() {
        AthenaManager.getInstance().onLowMemory();
		AthenaOptorManager.getInstance().onLowMemory();
		super.onLowMemory();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    AthenaManager.getInstance().onConfigurationChanged(newConfig); 
		AthenaOptorManager.getInstance().onConfigurationChanged(newConfig);
		super.onConfigurationChanged(newConfig);
	}


}
