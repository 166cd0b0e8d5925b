/*
 * Routes the game's platform calls to SDK adapter objects that are loaded by jar name from a
 * configuration list. attachBaseContext reads that list and fills the shared template fields: one
 * login adapter, one general pay adapter (possibly the same object), and up to five operator pay
 * adapters chosen by fixed jar names. Later lifecycle, account, role and pay calls wrap adapter
 * calls in runnables handed to PlatformClass.funcHandler, and skip the pay adapter when it is the
 * same object as the login adapter. Init, login, logout and both pay paths ignore a call that
 * comes within two seconds of their last accepted call. Results and rejections go back to the game
 * through PlatformModule and PlatformCallbackHandler callbacks, and events are recorded through
 * StatsInternal reports.
 */
package com.selnovel.bcore.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.selnovel.bcore.platform.internal.PlatformClass;
import com.selnovel.bcore.platform.internal.PlatformData;
import com.selnovel.bcore.platform.internal.PlatformUtils;
import com.selnovel.framework.data.SdkConfig;
import com.selnovel.framework.platform.AthenaPlatformTemplate;
import com.elvano.android.framework.JsonUtils;
import com.elvano.android.framework.json.JSONArray;
import com.elvano.android.framework.json.JSONObject;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.BCoreModuleManager;
import com.elvano.bcore.base.BCoreUrls;
import com.elvano.bcore.module.config.ConfigHandler;
import com.elvano.bcore.module.stat.StatsInternal;
import com.elvano.bcore.utils.ClassUtils;
import com.elvano.bcore.utils.StringUtil;
import com.elvano.bcore.view.ButtonDialog;

import java.util.Map;

/**
 * Every public method reads the adapter fields that attachBaseContext fills, so attachBaseContext
 * has to run first for any adapter to be present; until then those fields are null, and the
 * methods pass null templates to funcHandler.
 */
public class PlatformHandler {

    /**
     * Login adapter, set by sdk_type "0" or "1" entries; it is also the template handed to
     * funcHandler by most public methods, including lifecycle calls whose runnables then reach the
     * other adapters.
     */
    private AthenaPlatformTemplate mLoginTemp;
    /**
     * General pay adapter; for sdk_type "0" it is the very same object as mLoginTemp, which is why
     * dispatch code compares references before calling it a second time.
     */
    private AthenaPlatformTemplate mPayTemp;
    /**
     * Operator pay adapters of a separate template type, each filled only by an sdk_type "2" entry
     * whose jar name matches its fixed string; they use the one-argument init, the two-argument
     * attachBaseContext, optorpay and the no-argument exit.
     */
    private com.selnovel.operator.framework.platform.AthenaPlatformTemplate mPayEgameTemp;
    private com.selnovel.operator.framework.platform.AthenaPlatformTemplate mPayUnicomTemp;
    private com.selnovel.operator.framework.platform.AthenaPlatformTemplate mPayMobileTemp;
    private com.selnovel.operator.framework.platform.AthenaPlatformTemplate mPayMobilemmTemp;
    private com.selnovel.operator.framework.platform.AthenaPlatformTemplate mPayFusionTemp;
    /**
     * Sdk id of the last sdk_type "0" or "1" entry; stays empty when no such entry exists, and
     * that empty string is what getLoginSdkId returns then.
     */
    private String mLoginSdkid = "";
    /**
     * Sdk id of the fusion pay entry; operatorPayFilter compares it against fixed ids to decide
     * which SdkConfig flag to read.
     */
    private String mFusionSdkId;
    /**
     * Read from config on each accepted init with default "2"; it is null before init, so
     * isPureSingle returns false until init has run.
     */
    private String mGameType;

    /**
     * Passed to showLogo during init; closeLogo can clear it, which only has an effect if
     * closeLogo runs before the accepted init.
     */
    private boolean isLogo = true;
    /**
     * Minimum gap in milliseconds between accepted calls of each throttled method.
     */
    private long mTimeOut = 2000l;
    /**
     * Timestamps of the last accepted init, login, logout and pay; starting at zero lets the first
     * call through, because the current time is far beyond two seconds. mLastPayTime is shared by
     * pay and operatorPay, so any pay attempt throttles both paths.
     */
    private long mLastInitTime = 0l;
    private long mLastLoginTime = 0l;
    private long mLastLogoutTime = 0l;
    private long mLastPayTime = 0l;

    /**
     * Holder class: the JVM initialises it, and so builds the single instance, on the first
     * getInstance call, and class initialisation guarantees one instance even across threads.
     */
    private static class InstanceImpl {
        private static final PlatformHandler mInstance = new PlatformHandler();
    }

    private PlatformHandler() {

    }

    public final static PlatformHandler getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * Always reports under the "pay" key; the payload is a JSON string holding the code and msg,
     * for example code -10204 with msg "productId is empty".
     */
    private void moduleCallback(int code, String msg) {
        JSONObject params = new JSONObject();
        params.put("code", code);
        params.put("msg", msg);
        PlatformModule.getInstance().moduleCallback("pay", params.toJSONString());
    }

    /**
     * Same payload shape as the pay variant but with a key chosen by the caller; report uses it to
     * send its own failure.
     */
    private void moduleCallback(String key, int code, String msg) {
        JSONObject params = new JSONObject();
        params.put("code", code);
        params.put("msg", msg);
        PlatformModule.getInstance().moduleCallback(key, params.toJSONString());
    }

    /**
     * application 的 attachBaseContext
     *
     * @param application context
     * @param context context
     * @param platformConfig 联运平台信息
     */
    public void attachBaseContext(final Application application, final Context context, String platformConfig) {
        // platformConfig must be a JSON object whose sdk_list array holds one object per SDK; each
        // entry is stored in SdkConfig under its sdk_id before its sdk_type decides which field it
        // fills.
        BCoreLog.d("attachBaseContext");

        JSONArray jsonArray = JsonUtils.parseObject(platformConfig).getJSONArray("sdk_list");

        // A missing or empty sdk_list forbids the whole "platform" module through
        // BCoreModuleManager and leaves every adapter field null.
        if (jsonArray != null && jsonArray.size() > 0) {
            for (Object object : jsonArray) {
                // Each element is converted back to a string and parsed again, so every entry is
                // handled as its own JSONObject whatever element type the array yields.
                JSONObject sdkData = JsonUtils.parseObject(StringUtil.toString(object));
                String sdkId = sdkData.getString("sdk_id");
                // The jar name is normalised and written back into the entry, so SdkConfig stores
                // the same name the adapter is loaded from.
                String jarName = PlatformUtils.replaceJarName(sdkData.getString("jar_name"));
                sdkData.put("jar_name", jarName);
                SdkConfig.getInstance().setMap(StringUtil.jsonToMap(sdkData), sdkId);

                // sdk_type "0" makes one adapter do both login and pay, "1" is login only, and "2"
                // is pay, routed by jar name; other values are stored in SdkConfig but fill no
                // field. When two entries target the same slot, the later one replaces the earlier
                // one.
                String sdkType = sdkData.getString("sdk_type");
                if ("0".equals(sdkType)) {
                    AthenaPlatformTemplate tmp = ClassUtils.getInstance(jarName, AthenaPlatformTemplate.class);
                    mLoginSdkid = sdkId;
                    mLoginTemp = tmp;
                    mPayTemp = tmp;
                    // The runnable reads the mLoginTemp field rather than the local tmp, so it
                    // acts on whatever the field holds at the moment funcHandler runs it.
                    PlatformClass.funcHandler(mLoginTemp, new Runnable() {
                        @Override
                        public void run() {
                            mLoginTemp.attachBaseContext(context);
                        }
                    }, false);
                } else if ("1".equals(sdkType)) {
                    AthenaPlatformTemplate tmp = ClassUtils.getInstance(jarName, AthenaPlatformTemplate.class);
                    mLoginSdkid = sdkId;
                    mLoginTemp = tmp;
                    PlatformClass.funcHandler(mLoginTemp, new Runnable() {
                        @Override
                        public void run() {
                            mLoginTemp.attachBaseContext(context);
                        }
                    }, false);
                } else if ("2".equals(sdkType)) {
                    // Each known operator jar name fills its own field through operatorTemp; the
                    // fusion entry also keeps its sdk id for operatorPayFilter.
                    if ("com.selnovel.single.operator.ctcc".equals(jarName)) {
                        mPayEgameTemp = operatorTemp(application, context, jarName);
                    } else if ("com.selnovel.single.operator.cucc".equals(jarName)) {
                        mPayUnicomTemp = operatorTemp(application, context, jarName);
                    } else if ("com.selnovel.single.operator.cmcc".equals(jarName)) {
                        mPayMobileTemp = operatorTemp(application, context, jarName);
                    } else if ("com.selnovel.single.operator.cmmm".equals(jarName)) {
                        mPayMobilemmTemp = operatorTemp(application, context, jarName);
                    } else if ("com.selnovel.single.operator.fusionpay".equals(jarName)) {
                        mFusionSdkId = sdkId;
                        mPayFusionTemp = operatorTemp(application, context, jarName);
                    } else {
                        // Any other pay-type jar becomes the general pay adapter and replaces one
                        // set by an earlier sdk_type "0" entry, so from then on login and pay are
                        // different objects and both get lifecycle calls.
                        mPayTemp = ClassUtils.getInstance(jarName, AthenaPlatformTemplate.class);
                        PlatformClass.funcHandler(mPayTemp, new Runnable() {
                            @Override
                            public void run() {
                                mPayTemp.attachBaseContext(context);
                            }
                        }, false);
                    }
                }
            }
        } else {
            BCoreLog.e("platform module init failed, please check config file");
            BCoreModuleManager.getInstance().setModuleForbid("platform");
        }
    }

    /**
     * init 接口
     *
     * @param activity activity
     */
    public void init(final Activity activity) {

        BCoreLog.d("init");
        // Throttle example: an accepted call at 10000 ms blocks another at 11500 ms (a gap of
        // 1500, which is less than 2000) but accepts one at 12000 ms; a rejected call only logs
        // and sends no callback.
        if (System.currentTimeMillis() - mLastInitTime < mTimeOut) {

            BCoreLog.d("init method calls too frequently");
        } else {

            // The timestamp is set before any work, so a call that later fails inside an adapter
            // still blocks repeats for two seconds.
            mLastInitTime = System.currentTimeMillis();
            // isLogo is read here, so closeLogo must run before this point to suppress the logo.
            PlatformUtils.showLogo(activity, "sdk_logo.png", isLogo);
            StatsInternal.getInstance().report("OpenGame", "打开游戏", "", PlatformData.getInstance().getStatsData());

            // mGameType is refreshed on every accepted init, and isPureSingle depends on it.
            mGameType = ConfigHandler.getInstance().getConfigInfo("game_type", "2");
            PlatformClass.funcHandler(mLoginTemp, new Runnable() {
                @Override
                public void run() {
                    // The login adapter gets true and a separate pay adapter gets false as the
                    // boolean argument, while the operator adapters get the one-argument init; all
                    // of them run inside a single runnable guarded by mLoginTemp.
                    mLoginTemp.init(activity, true);
                    if (mPayTemp != null && mPayTemp != mLoginTemp) {
                        mPayTemp.init(activity, false);
                    }
                    if (mPayEgameTemp != null) {
                        mPayEgameTemp.init(activity);
                    }
                    if (mPayUnicomTemp != null) {
                        mPayUnicomTemp.init(activity);
                    }
                    if (mPayMobileTemp != null) {
                        mPayMobileTemp.init(activity);
                    }
                    if (mPayMobilemmTemp != null) {
                        mPayMobilemmTemp.init(activity);
                    }
                    if (mPayFusionTemp != null) {
                        mPayFusionTemp.init(activity);
                    }
                }
            }, new PlatformClass.ImplErrornable() {
                @Override
                public void run(Exception e) {
                    // An exception handed to this callback is recorded as an Error:Init stat with
                    // its full stack trace, instead of reaching the caller.
                    StatsInternal.getInstance().report("Error:Init", "打开游戏崩溃", Log.getStackTraceString(e), PlatformData.getInstance().getStatsData());
                }
            }, false);
        }
    }

    /**
     * login 接口
     *
     * @param map 参数
     */
    public void login(final Map<String, Object> map) {
        // The map argument is not read; the adapter receives the game data held in PlatformData.
        BCoreLog.d("login");
        if (System.currentTimeMillis() - mLastLoginTime < mTimeOut) {
            BCoreLog.d("login method calls too frequently");
        } else {
            mLastLoginTime = System.currentTimeMillis();
            // The Login stat is reported before the adapter runs, so it counts attempts, including
            // ones that then fail in the adapter.
            StatsInternal.getInstance().report("Login", "调用登录接口", "", PlatformData.getInstance().getStatsData());
            PlatformClass.funcHandler(mLoginTemp, new Runnable() {
                @Override
                public void run() {
                    mLoginTemp.login(PlatformData.getInstance().getGameData());
                }
            }, new PlatformClass.ImplErrornable() {
                @Override
                public void run(Exception e) {
                    StatsInternal.getInstance().report("Error:Login", "调用登录接口崩溃", Log.getStackTraceString(e), PlatformData.getInstance().getStatsData());
                }
            });
        }
    }

    /**
     * logout 接口
     *
     * @param map 参数
     */
    public void logout(final Map<String, Object> map) {
        BCoreLog.d("logout");
        // Throttled like login with its own timestamp; unlike login it reports no stat and passes
        // no error callback.
        if (System.currentTimeMillis() - mLastLogoutTime < mTimeOut) {
            BCoreLog.d("logout method calls too frequently");
        } else {
            mLastLogoutTime = System.currentTimeMillis();
            PlatformClass.funcHandler(mLoginTemp, new Runnable() {
                @Override
                public void run() {
                    // A failing getLogoutType is swallowed and leaves the type at 0, which takes
                    // the direct logout path below.
                    int logoutType = 0;
                    try {
                        logoutType = mLoginTemp.getLogoutType();
                    } catch (Exception e) {
                    }

                    // When BCoreUrls is in foreign mode, the adapter logs out at once with no
                    // confirmation, whatever the logout type.
                    if (BCoreUrls.getInstance().isForeign()) {
                        mLoginTemp.logout(PlatformData.getInstance().getGameData());
                        return;
                    }

                    // logout types 113 and 114 ask the user to confirm first
                    if (113 == logoutType || 114 == logoutType) {
                        // The dialog is shown on the module's current Activity; the adapter's
                        // logout runs only if the user confirms.
                        ButtonDialog.show(PlatformModule.getInstance().getActivity(), "注销", "您确定要注销吗？", new ButtonDialog.onDefineListener() {
                            @Override
                            public void onClick() {
                                mLoginTemp.logout(PlatformData.getInstance().getGameData());
                            }
                        }, new ButtonDialog.onCancelListener() {
                            @Override
                            public void onClick() {
                                // Cancelling reports through PlatformCallbackHandler with message
                                // "logout cancel", code -10305 and 110 as the last argument, and
                                // the adapter is not called.
                                PlatformCallbackHandler.getInstance().callLogoutResult("logout cancel", -10305, 110);
                            }
                        });
                    } else {
                        mLoginTemp.logout(PlatformData.getInstance().getGameData());
                    }
                }
            });
        }
    }

    /**
     * applicationOnCreate 接口
     *
     * @param context context
     */
    public void appOnCreate(final Context context) {
        // The operator adapters receive the application context cast to Application, while the
        // login and pay adapters get the context as passed; there is no throttle and no error
        // callback here.
        BCoreLog.d("applicationOnCreate");
        PlatformClass.funcHandler(mLoginTemp, new Runnable() {
            @Override
            public void run() {
                mLoginTemp.applicationOnCreate(context);
                if (mPayTemp != null && mPayTemp != mLoginTemp) {
                    mPayTemp.applicationOnCreate(context);
                }
                if (mPayEgameTemp != null) {
                    mPayEgameTemp.applicationOnCreate((Application) context.getApplicationContext());
                }
                if (mPayUnicomTemp != null) {
                    mPayUnicomTemp.applicationOnCreate((Application) context.getApplicationContext());
                }
                if (mPayMobileTemp != null) {
                    mPayMobileTemp.applicationOnCreate((Application) context.getApplicationContext());
                }
                if (mPayMobilemmTemp != null) {
                    mPayMobilemmTemp.applicationOnCreate((Application) context.getApplicationContext());
                }
                if (mPayFusionTemp != null) {
                    mPayFusionTemp.applicationOnCreate((Application) context.getApplicationContext());
                }
            }
        }, false);
    }

    /**
     * closeLogo 接口
     *
     * @param map 参数
     */
    public void closeLogo(Map<String, String> map) {
        // Only closeLogo "true" clears isLogo; a null map leaves it unchanged. Nothing sets isLogo
        // back to true once it has been cleared.
        if (map != null && "true".equals(map.get("closeLogo"))) {
            BCoreLog.d("closeLogo");
            isLogo = false;
        }
    }

    /**
     * onStart 接口
     */
    public void onStart() {
        // Start, restart, new intent, stop, destroy and activity result reach only the login
        // adapter and a separate pay adapter; the operator adapters are not called from these
        // methods.
        BCoreLog.d("onStart");
        PlatformClass.funcHandler(mLoginTemp, new Runnable() {
            @Override
            public void run() {
                mLoginTemp.onStartGame(PlatformData.getInstance().getGameData());
                if (mPayTemp != null && mPayTemp != mLoginTemp) {
                    mPayTemp.onStartGame(PlatformData.getInstance().getGameData());
                }
            }
        }, false);
    }

    /**
     * onRestart 接口
     */
    public void onRestart() {
        // Same order as onStart, login first and then a separate pay adapter, but no game data is
        // passed.
        BCoreLog.d("onRestart");
        PlatformClass.funcHandler(mLoginTemp, new Runnable() {
            @Override
            public void run() {
                mLoginTemp.onRestartGame();
                if (mPayTemp != null && mPayTemp != mLoginTemp) {
                    mPayTemp.onRestartGame();
                }
            }
        }, false);
    }

    /**
     * onResume 接口
     */
    public void onResume() {
        // Resume and pause, unlike start and stop, also reach every non-null operator field in a
        // fixed order: mPayEgameTemp, mPayUnicomTemp, mPayMobileTemp, mPayMobilemmTemp,
        // mPayFusionTemp.
        BCoreLog.d("onResume");
        PlatformClass.funcHandler(mLoginTemp, new Runnable() {
            @Override
            public void run() {
                mLoginTemp.onResumeGame(PlatformData.getInstance().getGameData());
                if (mPayTemp != null && mPayTemp != mLoginTemp) {
                    mPayTemp.onResumeGame(PlatformData.getInstance().getGameData());
                }
                if (mPayEgameTemp != null) {
                    mPayEgameTemp.onResumeGame(PlatformData.getInstance().getGameData());
                }
                if (mPayUnicomTemp != null) {
                    mPayUnicomTemp.onResumeGame(PlatformData.getInstance().getGameData());
                }
                if (mPayMobileTemp != null) {
                    mPayMobileTemp.onResumeGame(PlatformData.getInstance().getGameData());
                }
                if (mPayMobilemmTemp != null) {
                    mPayMobilemmTemp.onResumeGame(PlatformData.getInstance().getGameData());
                }
                if (mPayFusionTemp != null) {
                    mPayFusionTemp.onResumeGame(PlatformData.getInstance().getGameData());
                }
            }
        }, false);
    }

    /**
     * onNewIntent 接口
     *
     * @param intent 参数
     */
    public void onNewIntent(final Intent intent) {
        BCoreLog.d("onNewIntent");
        PlatformClass.funcHandler(mLoginTemp, new Runnable() {
            @Override
            public void run() {
                // The same Intent object is handed to both adapters.
                mLoginTemp.onNewIntent(intent);
                if (mPayTemp != null && mPayTemp != mLoginTemp) {
                    mPayTemp.onNewIntent(intent);
                }
            }
        }, false);
    }

    /**
     * onPause 接口
     */
    public void onPause() {
        BCoreLog.d("onPause");
        PlatformClass.funcHandler(mLoginTemp, new Runnable() {
            @Override
            public void run() {
                // Game data is fetched from PlatformData separately for each adapter call, so each
                // adapter sees the data current at the moment of its call.
                mLoginTemp.onPauseGame(PlatformData.getInstance().getGameData());
                if (mPayTemp != null && mPayTemp != mLoginTemp) {
                    mPayTemp.onPauseGame(PlatformData.getInstance().getGameData());
                }
                if (mPayEgameTemp != null) {
                    mPayEgameTemp.onPauseGame(PlatformData.getInstance().getGameData());
                }
                if (mPayUnicomTemp != null) {
                    mPayUnicomTemp.onPauseGame(PlatformData.getInstance().getGameData());
                }
                if (mPayMobileTemp != null) {
                    mPayMobileTemp.onPauseGame(PlatformData.getInstance().getGameData());
                }
                if (mPayMobilemmTemp != null) {
                    mPayMobilemmTemp.onPauseGame(PlatformData.getInstance().getGameData());
                }
                if (mPayFusionTemp != null) {
                    mPayFusionTemp.onPauseGame(PlatformData.getInstance().getGameData());
                }
            }
        }, false);
    }

    /**
     * onStop 接口
     */
    public void onStop() {
        BCoreLog.d("onStop");
        PlatformClass.funcHandler(mLoginTemp, new Runnable() {
            @Override
            public void run() {
                mLoginTemp.onStopGame(PlatformData.getInstance().getGameData());
                if (mPayTemp != null && mPayTemp != mLoginTemp) {
                    mPayTemp.onStopGame(PlatformData.getInstance().getGameData());
                }
            }
        }, false);
    }

    /**
     * onDestroy 接口
     */
    public void onDestroy() {
        BCoreLog.d("onDestroy");
        PlatformClass.funcHandler(mLoginTemp, new Runnable() {
            @Override
            public void run() {
                // Adapter fields are not cleared after destroy, so the handler keeps its
                // references and later calls would still reach the same objects.
                mLoginTemp.onDestroy();
                if (mPayTemp != null && mPayTemp != mLoginTemp) {
                    mPayTemp.onDestroy();
                }
            }
        }, false);
    }

    /**
     * onActivityResult 接口
     *
     * @param requestCode 参数
     * @param resultCode 参数
     * @param data 参数
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        BCoreLog.d("onActivityResult");
        PlatformClass.funcHandler(mLoginTemp, new Runnable() {
            @Override
            public void run() {
                // requestCode, resultCode and data are forwarded unchanged, together with the
                // current game data.
                mLoginTemp.onActivityResult(requestCode, resultCode, data, PlatformData.getInstance().getGameData());
                if (mPayTemp != null && mPayTemp != mLoginTemp) {
                    mPayTemp.onActivityResult(requestCode, resultCode, data, PlatformData.getInstance().getGameData());
                }
            }
        }, false);
    }

    /**
     * onConfigurationChanged 接口
     *
     * @param newConfig 参数
     */
    public void appOnConfigurationChanged(final Configuration newConfig) {
        BCoreLog.d("applicationOnCreate");
        PlatformClass.funcHandler(mLoginTemp, new Runnable() {
            @Override
            public void run() {
                // Configuration changes and low-memory signals go to every non-null adapter, in
                // the same field order as onResume.
                mLoginTemp.onConfigurationChanged(newConfig);
                if (mPayTemp != null && mPayTemp != mLoginTemp) {
                    mPayTemp.onConfigurationChanged(newConfig);
                }
                if (mPayEgameTemp != null) {
                    mPayEgameTemp.onConfigurationChanged(newConfig);
                }
                if (mPayUnicomTemp != null) {
                    mPayUnicomTemp.onConfigurationChanged(newConfig);
                }
                if (mPayMobileTemp != null) {
                    mPayMobileTemp.onConfigurationChanged(newConfig);
                }
                if (mPayMobilemmTemp != null) {
                    mPayMobilemmTemp.onConfigurationChanged(newConfig);
                }
                if (mPayFusionTemp != null) {
                    mPayFusionTemp.onConfigurationChanged(newConfig);
                }
            }
        }, false);
    }

    /**
     * appOnLowMemory 接口
     */
    public void appOnLowMemory() {
        BCoreLog.d("applicationOnCreate");
        PlatformClass.funcHandler(mLoginTemp, new Runnable() {
            @Override
            public void run() {
                mLoginTemp.onLowMemory();
                if (mPayTemp != null && mPayTemp != mLoginTemp) {
                    mPayTemp.onLowMemory();
                }
                if (mPayEgameTemp != null) {
                    mPayEgameTemp.onLowMemory();
                }
                if (mPayUnicomTemp != null) {
                    mPayUnicomTemp.onLowMemory();
                }
                if (mPayMobileTemp != null) {
                    mPayMobileTemp.onLowMemory();
                }
                if (mPayMobilemmTemp != null) {
                    mPayMobilemmTemp.onLowMemory();
                }
                if (mPayFusionTemp != null) {
                    mPayFusionTemp.onLowMemory();
                }
            }
        }, false);
    }

    /**
     * openHomePage 接口
     *
     * @param map 参数
     */
    public void openHomePage(Map<String, Object> map) {
        BCoreLog.d("openHomePage");
        // The stat is sent before dispatch; this method and those from openLoginPage to
        // otherFunction pass no boolean to funcHandler, while the lifecycle methods pass false.
        StatsInternal.getInstance().report("OpenMainPage", "打开游戏主页面", "", PlatformData.getInstance().getStatsData());
        PlatformClass.funcHandler(mLoginTemp, new Runnable() {
            @Override
            public void run() {
                mLoginTemp.onOpenHomePage(PlatformData.getInstance().getGameData());
                if (mPayTemp != null && mPayTemp != mLoginTemp) {
                    mPayTemp.onOpenHomePage(PlatformData.getInstance().getGameData());
                }
            }
        });
    }

    /**
     * openLoginPage 接口
     *
     * @param map 参数
     */
    public void openLoginPage(Map<String, Object> map) {
        BCoreLog.d("openLoginPage");
        StatsInternal.getInstance().report("OpenLoginPage", "打开游戏登录页面", "", PlatformData.getInstance().getStatsData());
        PlatformClass.funcHandler(mLoginTemp, new Runnable() {
            @Override
            public void run() {
                // Unlike openHomePage, the login-page call hands no game data to the adapters.
                mLoginTemp.onOpenLoginPage();
                if (mPayTemp != null && mPayTemp != mLoginTemp) {
                    mPayTemp.onOpenLoginPage();
                }
            }
        });
    }

    /**
     * createRole 接口
     *
     * @param map 参数
     */
    public void createRole(Map<String, Object> map) {
        BCoreLog.d("createRole");
        StatsInternal.getInstance().report("CreateRole", "创建角色", "", PlatformData.getInstance().getStatsData());
        // Role fields from the map are merged into PlatformData before the adapters run, so the
        // game data they receive already holds the new role values.
        PlatformData.getInstance().updateRoleData(map);
        PlatformClass.funcHandler(mLoginTemp, new Runnable() {
            @Override
            public void run() {
                mLoginTemp.onCreatRole(PlatformData.getInstance().getGameData());
                if (mPayTemp != null && mPayTemp != mLoginTemp) {
                    mPayTemp.onCreatRole(PlatformData.getInstance().getGameData());
                }
            }
        });
    }

    /**
     * enterGame 接口
     *
     * @param map 参数
     */
    public void enterGame(Map<String, Object> map) {
        BCoreLog.d("enterGame");
        StatsInternal.getInstance().report("EnterGame", "进入游戏", "", PlatformData.getInstance().getStatsData());
        // Same order as createRole: report the stat, merge the role data, then dispatch.
        PlatformData.getInstance().updateRoleData(map);
        PlatformClass.funcHandler(mLoginTemp, new Runnable() {
            @Override
            public void run() {
                mLoginTemp.onEnterGame(PlatformData.getInstance().getGameData());
                if (mPayTemp != null && mPayTemp != mLoginTemp) {
                    mPayTemp.onEnterGame(PlatformData.getInstance().getGameData());
                }
            }
        });
    }

    /**
     * levelUp 接口
     *
     * @param map 参数
     */
    public void levelUp(Map<String, Object> map) {
        BCoreLog.d("levelUp");
        StatsInternal.getInstance().report("LevelUp", "角色升级", "", PlatformData.getInstance().getStatsData());
        // A level-up merges the map first as well, so the adapters see the new level in the game
        // data.
        PlatformData.getInstance().updateRoleData(map);
        PlatformClass.funcHandler(mLoginTemp, new Runnable() {
            @Override
            public void run() {
                mLoginTemp.onLevelUp(PlatformData.getInstance().getGameData());
                if (mPayTemp != null && mPayTemp != mLoginTemp) {
                    mPayTemp.onLevelUp(PlatformData.getInstance().getGameData());
                }
            }
        });
    }

    /**
     * exitGame 接口
     */
    public void exitGame() {
        BCoreLog.d("exitGame");
        // No stat is reported, and only the stored game data is forwarded.
        PlatformClass.funcHandler(mLoginTemp, new Runnable() {
            @Override
            public void run() {
                mLoginTemp.onExitGame(PlatformData.getInstance().getGameData());
                if (mPayTemp != null && mPayTemp != mLoginTemp) {
                    mPayTemp.onExitGame(PlatformData.getInstance().getGameData());
                }
            }
        });
    }

    /**
     * exit 接口
     *
     * @param map 参数
     */
    public void exit(final Map<String, Object> map) {
        BCoreLog.d("exit");
        // Exactly one adapter handles exit, chosen in priority order: the general pay adapter,
        // then fusion, then an operator adapter only when it is the only one of the four set. For
        // example, with no general pay, no fusion, and both mPayMobileTemp and mPayUnicomTemp set,
        // no branch matches and the default result is sent.
        PlatformClass.funcHandler(mLoginTemp, new Runnable() {
            @Override
            public void run() {
                // The runnable is guarded by mLoginTemp but calls only pay adapters; with sdk_type
                // "0" the general pay adapter is the login object itself.
                if (mPayTemp != null) {
                    mPayTemp.exit(PlatformData.getInstance().getGameData());
                } else if (mPayFusionTemp != null) {
                    mPayFusionTemp.exit();
                } else if (mPayEgameTemp != null && mPayMobileTemp == null && mPayUnicomTemp == null
                        && mPayMobilemmTemp == null) {
                    mPayEgameTemp.exit();
                } else if (mPayEgameTemp == null && mPayMobileTemp != null && mPayUnicomTemp == null
                        && mPayMobilemmTemp == null) {
                    mPayMobileTemp.exit();
                } else if (mPayEgameTemp == null && mPayMobileTemp == null && mPayUnicomTemp != null
                        && mPayMobilemmTemp == null) {
                    mPayUnicomTemp.exit();
                } else if (mPayEgameTemp == null && mPayMobileTemp == null && mPayUnicomTemp == null
                        && mPayMobilemmTemp != null) {
                    mPayMobilemmTemp.exit();
                } else {
                    // The fallback reports exit through PlatformCallbackHandler with code 105 and
                    // calls no adapter.
                    PlatformCallbackHandler.getInstance().callExitGameResult("exit", 105);
                }
            }
        });
    }

    /**
     * pay 接口
     *
     * @param map 参数
     */
    public void pay(final Map<String, Object> map) {
        BCoreLog.d("pay");
        // Shares mLastPayTime with operatorPay, so of a general pay and an operator pay less than
        // two seconds apart, only the first goes through.
        if (System.currentTimeMillis() - mLastPayTime < mTimeOut) {
            BCoreLog.d("pay method calls too frequently");
        } else {
            mLastPayTime = System.currentTimeMillis();
            // A null map is rejected after the timestamp is set, so a corrected retry must also
            // wait out the throttle.
            if (map == null) {
                BCoreLog.d("pay params is null");
                moduleCallback(-10204, "pay params is null");
                return;
            }
            StatsInternal.getInstance().report("Pay", "调用支付接口", "", PlatformData.getInstance().getStatsData());
            // Dispatch here is guarded by mPayTemp rather than mLoginTemp.
            PlatformClass.funcHandler(mPayTemp, new Runnable() {
                @Override
                public void run() {
                    int price = 0;
                    String productId = "";
                    String productName = "";
                    String productDesc = "";
                    String pointRate = "";
                    String pointName = "";
                    String orderTitle = "";
                    String payExtra = "";
                    try {
                        // price must parse as a base-10 int: "600" gives 600, while "6.00" or ""
                        // throws, and the call ends with -10204 and the raw value in the message.
                        price = Integer.parseInt(StringUtil.toString(map.get("price")));
                        // Each recognised key is removed once read, so the map that reaches
                        // updatePayData holds only the caller's extra keys; a failure returns with
                        // the keys read so far already removed from the caller's map.
                        map.remove("price");
                    } catch (Exception e) {
                        BCoreLog.d("price is fail: " + map.get("price"));
                        moduleCallback(-10204, "price is fail: " + map.get("price"));
                        return;
                    }
                    // Required fields are checked in a fixed order, and the first empty one ends
                    // the call with -10204 naming that field; later fields are not examined.
                    productId = StringUtil.toString(map.get("productId"));
                    map.remove("productId");
                    if (TextUtils.isEmpty(productId)) {
                        BCoreLog.d("productId is empty");
                        moduleCallback(-10204, "productId is empty");
                        return;
                    }
                    productName = StringUtil.toString(map.get("productName"));
                    map.remove("productName");
                    if (TextUtils.isEmpty(productName)) {
                        BCoreLog.d("productName is empty");
                        moduleCallback(-10204, "productName is empty");
                        return;
                    }
                    productDesc = StringUtil.toString(map.get("productDesc"));
                    map.remove("productDesc");
                    if (TextUtils.isEmpty(productDesc)) {
                        BCoreLog.d("productDesc is empty");
                        moduleCallback(-10204, "productDesc is empty");
                        return;
                    }
                    pointRate = StringUtil.toString(map.get("pointRate"));
                    map.remove("pointRate");
                    if (TextUtils.isEmpty(pointRate)) {
                        BCoreLog.d("pointRate is empty");
                        moduleCallback(-10204, "pointRate is empty");
                        return;
                    }
                    pointName = StringUtil.toString(map.get("pointName"));
                    map.remove("pointName");
                    if (TextUtils.isEmpty(pointName)) {
                        BCoreLog.d("pointName is empty");
                        moduleCallback(-10204, "pointName is empty");
                        return;
                    }
                    orderTitle = StringUtil.toString(map.get("orderTitle"));
                    map.remove("orderTitle");
                    if (TextUtils.isEmpty(orderTitle)) {
                        BCoreLog.d("orderTitle is empty");
                        moduleCallback(-10204, "orderTitle is empty");
                        return;
                    }
                    // payExtra is the only field that may be empty; it is removed and passed
                    // through without a check.
                    payExtra = StringUtil.toString(map.get("payExtra"));
                    map.remove("payExtra");
                    // Leftover entries are merged into PlatformData just before pay, so the game
                    // data passed alongside includes them.
                    PlatformData.getInstance().updatePayData(map);
                    mPayTemp.pay(price, productId, productName, productDesc, pointRate, pointName, orderTitle, payExtra, PlatformData.getInstance().getGameData());
                }
            }, new PlatformClass.ImplErrornable() {
                @Override
                public void run(Exception e) {
                    StatsInternal.getInstance().report("Error:Pay", "调用支付接口崩溃", Log.getStackTraceString(e), PlatformData.getInstance().getStatsData());
                }
            });
        }
    }

    /**
     * hasLogout 接口
     *
     * @param map 参数
     */
    public boolean hasLogout(Map<String, Object> map) {
        BCoreLog.d("hasLogout");
        // Returns true when there is no login adapter or when getLogoutType throws (the type stays
        // 0); only type 113 gives false. The map is not read.
        if (mLoginTemp == null) {
            return true;
        } else {
            int logoutType = 0;
            try {
                logoutType = mLoginTemp.getLogoutType();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 113 != logoutType;
        }
    }

    /**
     * hasPlatformPay 接口
     *
     * @param map 参数
     */
    public boolean hasPlatformPay(Map<String, Object> map) {
        // True whenever a general pay adapter is set, whether it is shared with login or separate;
        // operator adapters do not count.
        return mPayTemp != null;
    }

    /**
     * getSIMType 接口
     *
     * @param map 参数
     */
    public int getSIMType(Map<String, Object> map) {
        // Reads the operator code from the module's current Activity through PlatformUtils; the
        // map is unused.
        return PlatformUtils.getOperatorByMnc(PlatformModule.getInstance().getActivity());
    }

    /**
     * otherFunction 接口
     *
     * @param params 参数
     */
    public void otherFunction(final Map<String, Object> params) {
        BCoreLog.d("otherFunction");
        PlatformClass.funcHandler(mLoginTemp, new Runnable() {
            @Override
            public void run() {
                // An empty otherFuncName makes the call do nothing; otherwise the same name and
                // parameter string go to every non-null adapter, login first.
                String funcName = StringUtil.toString(params.get("otherFuncName"));
                if (!TextUtils.isEmpty(funcName)) {
                    String funcParams = StringUtil.toString(params.get("otherFuncParams"));
                    mLoginTemp.callOtherFunction(funcName, funcParams);
                    if (mPayTemp != null && mPayTemp != mLoginTemp) {
                        mPayTemp.callOtherFunction(funcName, funcParams);
                    }
                    if (mPayEgameTemp != null) {
                        mPayEgameTemp.callOtherFunction(funcName, funcParams);
                    }
                    if (mPayUnicomTemp != null) {
                        mPayUnicomTemp.callOtherFunction(funcName, funcParams);
                    }
                    if (mPayMobileTemp != null) {
                        mPayMobileTemp.callOtherFunction(funcName, funcParams);
                    }
                    if (mPayMobilemmTemp != null) {
                        mPayMobilemmTemp.callOtherFunction(funcName, funcParams);
                    }
                    if (mPayFusionTemp != null) {
                        mPayFusionTemp.callOtherFunction(funcName, funcParams);
                    }
                }
            }
        });
    }

    /**
     * playingPause 接口
     *
     * @param map 参数
     */
    public void playingPause(Map<String, Object> map) {
        PlatformClass.funcHandler(mLoginTemp, new Runnable() {
            @Override
            public void run() {
                // No log line and no stat come before this dispatch.
                mLoginTemp.onClickPauseGame(PlatformData.getInstance().getGameData());
                if (mPayTemp != null && mPayTemp != mLoginTemp) {
                    mPayTemp.onClickPauseGame(PlatformData.getInstance().getGameData());
                }
            }
        });
    }

    /**
     * isPureSingle 接口
     */
    public boolean isPureSingle() {
        // True only when the game_type read in init is exactly "3"; the default "2" and an init
        // that has not run both give false.
        return "3".equals(mGameType);
    }

    /**
     * getLoginSdkId 接口
     */
    public String getLoginSdkId() {
        return mLoginSdkid;
    }

    /**
     * egamePay 接口
     *
     * @param map 参数
     */
    public void egamePay(Map<String, Object> map) {
        // Each operator pay method falls back to mPayFusionTemp when its own field is null, and
        // passes that field even if it is also null.
        if (mPayEgameTemp != null) {
            operatorPay(mPayEgameTemp, map);
        } else {
            operatorPay(mPayFusionTemp, map);
        }
    }

    /**
     * unicomPay 接口
     *
     * @param map 参数
     */
    public void unicomPay(Map<String, Object> map) {
        if (mPayUnicomTemp != null) {
            operatorPay(mPayUnicomTemp, map);
        } else {
            operatorPay(mPayFusionTemp, map);
        }
    }

    /**
     * mobilePay 接口
     *
     * @param map 参数
     */
    public void mobilePay(Map<String, Object> map) {
        if (mPayMobileTemp != null) {
            operatorPay(mPayMobileTemp, map);
        } else {
            operatorPay(mPayFusionTemp, map);
        }
    }

    /**
     * mobilemmPay 接口
     *
     * @param map 参数
     */
    public void mobilemmPay(Map<String, Object> map) {
        if (mPayMobilemmTemp != null) {
            operatorPay(mPayMobilemmTemp, map);
        } else {
            operatorPay(mPayFusionTemp, map);
        }
    }

    /**
     * report 接口
     *
     * @param map 参数
     */
    public void report(final Map<String, Object> map) {
        // An empty event_id sends -143 under the "report" key; otherwise desc, which may be empty,
        // becomes the stat description with an empty detail string.
        String event_id = StringUtil.toString(map.get("event_id"));
        if (TextUtils.isEmpty(event_id)) {
            moduleCallback("report", -143, "report failed, event_id is empty.");
        } else {
            String desc = StringUtil.toString(map.get("desc"));
            StatsInternal.getInstance().report(event_id, desc, "", PlatformData.getInstance().getStatsData());
        }
    }

    /**
     * operatorPayFilter 接口
     *
     * @param map 参数
     */
    public String operatorPayFilter(Map<String, Object> map) {
        BCoreLog.d("payOperatorFilter");
        // Builds a JSON string of four booleans that tell the game which operator pay methods
        // apply on this device.
        boolean isMobile = false;
        boolean isUnicom = false;
        boolean isEgame = false;
        boolean isMobilemm = false;
        // 1: mobile, 2: unicom, 3: telecom
        int operator = PlatformUtils.getOperatorByMnc(PlatformModule.getInstance().getActivity());
        // An operator flag is set only when its adapter exists and the operator code matches; both
        // mobile flags use code 1, so with both adapters present and code 1 both are true.
        if (mPayMobileTemp != null && 1 == operator) {
            isMobile = true;
        }
        if (mPayUnicomTemp != null && 2 == operator) {
            isUnicom = true;
        }
        if (mPayEgameTemp != null && 3 == operator) {
            isEgame = true;
        }
        if (mPayMobilemmTemp != null && 1 == operator) {
            isMobilemm = true;
        }
        // A fusion adapter can also turn one flag on, chosen by its sdk id, when that sdk's config
        // value is exactly "true"; it never clears a flag and never sets mobilemmpay. For example,
        // id 0010193 with showcucc "true" makes unicompay true whatever the operator code.
        if (mPayFusionTemp != null) {
            if ("0010192".equals(mFusionSdkId)) {
                if ("true".equals(SdkConfig.getInstance().getData(mFusionSdkId, "showcmcc", ""))) {
                    isMobile = true;
                }
            } else if ("0010193".equals(mFusionSdkId)) {
                if ("true".equals(SdkConfig.getInstance().getData(mFusionSdkId, "showcucc", ""))) {
                    isUnicom = true;
                }
            } else if ("0010194".equals(mFusionSdkId)) {
                if ("true".equals(SdkConfig.getInstance().getData(mFusionSdkId, "showctcc", ""))) {
                    isEgame = true;
                }
            }
        }

        // Example result: code 3 with only mPayEgameTemp set gives mobilepay false, unicompay
        // false, egamepay true, mobilemmpay false.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mobilepay", isMobile);
        jsonObject.put("unicompay", isUnicom);
        jsonObject.put("egamepay", isEgame);
        jsonObject.put("mobilemmpay", isMobilemm);
        return jsonObject.toJSONString();
    }

    /**
     * Loads the operator adapter by jar name, hands its two-argument attachBaseContext to
     * funcHandler, and returns the loaded instance whatever that step does.
     */
    private com.selnovel.operator.framework.platform.AthenaPlatformTemplate operatorTemp(final Application application, final Context context, String jarName) {
        final com.selnovel.operator.framework.platform.AthenaPlatformTemplate template = ClassUtils.getInstance(jarName, com.selnovel.operator.framework.platform.AthenaPlatformTemplate.class);
        PlatformClass.funcHandler(template, new Runnable() {
            @Override
            public void run() {
                template.attachBaseContext(application, context);
            }
        }, false);
        return template;
    }

    /**
     * Same throttle, null check and field validation as pay, but guarded by the given template and
     * ending in optorpay; its stat messages include the template's string form.
     */
    private void operatorPay(final com.selnovel.operator.framework.platform.AthenaPlatformTemplate template, final Map<String, Object> map) {
        BCoreLog.d("pay");
        if (System.currentTimeMillis() - mLastPayTime < mTimeOut) {
            BCoreLog.d("pay method calls too frequently");
        } else {
            mLastPayTime = System.currentTimeMillis();
            if (map == null) {
                BCoreLog.d("pay params is null");
                moduleCallback(-10204, "pay params is null");
                return;
            }
            StatsInternal.getInstance().report("Pay", "调用运营商支付接口: " +  template, "", PlatformData.getInstance().getStatsData());
            PlatformClass.funcHandler(template, new Runnable() {
                @Override
                public void run() {
                    int price = 0;
                    String productId = "";
                    String productName = "";
                    String productDesc = "";
                    String pointRate = "";
                    String pointName = "";
                    String orderTitle = "";
                    String payExtra = "";
                    try {
                        // Validation failures here also report through the "pay" key, so operator
                        // and general pay errors look the same to the game.
                        price = Integer.parseInt(StringUtil.toString(map.get("price")));
                        map.remove("price");
                    } catch (Exception e) {
                        BCoreLog.d("price is fail: " + map.get("price"));
                        moduleCallback(-10204, "price is fail: " + map.get("price"));
                        return;
                    }
                    productId = StringUtil.toString(map.get("productId"));
                    map.remove("productId");
                    if (TextUtils.isEmpty(productId)) {
                        BCoreLog.d("productId is empty");
                        moduleCallback(-10204, "productId is empty");
                        return;
                    }
                    productName = StringUtil.toString(map.get("productName"));
                    map.remove("productName");
                    if (TextUtils.isEmpty(productName)) {
                        BCoreLog.d("productName is empty");
                        moduleCallback(-10204, "productName is empty");
                        return;
                    }
                    productDesc = StringUtil.toString(map.get("productDesc"));
                    map.remove("productDesc");
                    if (TextUtils.isEmpty(productDesc)) {
                        BCoreLog.d("productDesc is empty");
                        moduleCallback(-10204, "productDesc is empty");
                        return;
                    }
                    pointRate = StringUtil.toString(map.get("pointRate"));
                    map.remove("pointRate");
                    if (TextUtils.isEmpty(pointRate)) {
                        BCoreLog.d("pointRate is empty");
                        moduleCallback(-10204, "pointRate is empty");
                        return;
                    }
                    pointName = StringUtil.toString(map.get("pointName"));
                    map.remove("pointName");
                    if (TextUtils.isEmpty(pointName)) {
                        BCoreLog.d("pointName is empty");
                        moduleCallback(-10204, "pointName is empty");
                        return;
                    }
                    orderTitle = StringUtil.toString(map.get("orderTitle"));
                    map.remove("orderTitle");
                    if (TextUtils.isEmpty(orderTitle)) {
                        BCoreLog.d("orderTitle is empty");
                        moduleCallback(-10204, "orderTitle is empty");
                        return;
                    }
                    payExtra = StringUtil.toString(map.get("payExtra"));
                    map.remove("payExtra");
                    PlatformData.getInstance().updatePayData(map);
                    // Unlike the general pay call, optorpay takes one more trailing argument,
                    // passed here as null.
                    template.optorpay(price, productId, productName, productDesc, pointRate, pointName, orderTitle, payExtra, PlatformData.getInstance().getGameData(), null);
                }
            }, new PlatformClass.ImplErrornable() {
                @Override
                public void run(Exception e) {
                    // Error stats include the template's string form, so crashes from different
                    // operator adapters can be told apart.
                    StatsInternal.getInstance().report("Error:Pay", "调用运营商支付接口崩溃: " + template, Log.getStackTraceString(e), PlatformData.getInstance().getStatsData());
                }
            });
        }
    }
}
