/*
 * Bridges a Unity game activity to OneSDK's login, payment, event-tracking, customer-service and
 * cloud-archive features. Its public methods wrap OneSDK calls, and asynchronous results go back
 * to Unity through UnitySendMessage, addressed to a GameObject named "PluginActivity".
 * RunOnMainThread can invoke any of these methods by name on the UI thread through reflection.
 * Login state lives in static fields that PluginUserListener and PluginInitListener write and the
 * getters here read, so the channel getters need a successful SDK init and the user getters need a
 * completed login. Most lifecycle callbacks are native methods bound to the library loaded in the
 * static initializer.
 */
package com.syvoria.uactivity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.onesdk.android.accountmgr.ext.OneSDKAccountMrgExt;
import com.onesdk.android.accountmgr.ext.listener.IMessageCountArrivedListener;
import com.onesdk.android.baselib.callback.OneSDKListener;
import com.onesdk.android.baselib.model.OneSDKError;
import com.onesdk.android.baselib.model.PayType;
import com.onesdk.android.cloudstorage.ext.OneSDKCloudStorageExt;
import com.onesdk.android.main.shell.OneSDK;
import com.onesdk.android.main.shell.callback.ExiterListener;
import com.onesdk.android.main.shell.callback.PayListener;
import com.onesdk.android.main.shell.callback.UserInfoListener;
import com.onesdk.android.main.shell.model.ChannelInfo;
import com.onesdk.android.main.shell.model.OrderInfo;
import com.onesdk.android.main.shell.model.PayResult;
import com.onesdk.android.main.shell.model.TrackType;
import com.onesdk.android.main.shell.model.User;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerGameActivity;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginActivity extends UnityPlayerGameActivity {
    private final String TAG = "PluginActivity";

    static {
        // Runs once when the class loads, before any instance exists, so the native lifecycle
        // methods can be bound; if the library fails to load, the class fails to initialize.
        System.loadLibrary("LORVOLIN");
    }

    public static final String UNKNOWN = "unknown";
    /**
     * These login statics are shared by every instance and are written by PluginUserListener. They
     * are null until the first login callback, and become empty strings plus a fixed placeholder
     * name after a failed login or logout.
     */
    static String mUserName;
    static String mUid;
    static String token;
    /**
     * Set only in PluginInitListener.onSuccess; the GetChannelInfo_* getters and GetUserInfo
     * dereference it, so they need SDK init to have succeeded.
     */
    static ChannelInfo channelInfo;
    /**
     * The whole User from the last successful login, or null; IsUserLoggedIn, GetUserUID and
     * GetUserToken read it.
     */
    static User currentUser;


    /**
     * Declared native, so the runtime binds these lifecycle overrides to functions in the library
     * loaded above, and their behaviour, super calls included, comes from there.
     */
    protected native void onActivityResult(int requestCode, int resultCode, Intent data);

    protected native void onCreate(Bundle savedInstanceState);

    protected native void onStart();

    protected native void onResume();

    protected native void onPause();


    /**
     * Unlike the native lifecycle methods, this one runs in Java: first the superclass restart,
     * then OneSDK's.
     */
    protected void onRestart() {
        super.onRestart();

        OneSDK.getInstance().onRestart(this);
    }

    protected native void onStop();

    protected native void onDestroy();

    public void ShowToast(String msg) {
        // Uses Unity's current activity as the context; a Toast needs a Looper thread, so call
        // this on the UI thread, for example through RunOnMainThread.
        Toast.makeText(UnityPlayer.currentActivity, msg, Toast.LENGTH_SHORT).show();
    }

    public String[] GetLogInfo() {
        // Fetches channel info from OneSDK directly instead of the cached channelInfo static.
        ChannelInfo info = OneSDK.getInstance().getChannelInfo();

        // Fixed order of six entries: uid, token, game id, channel id, brand id, area id. The
        // first two are null before any login and empty after logout or a failed login.
        return new String[]{mUid, token, info.getGlobalGameId(), info.getGlobalChannelId(), info.getBrandId(), info.getAreaId()};
    }

    // 在主线程中动态调用方法
    public void RunOnMainThread(final String methodName, final Object[] params) {
        // Posts the work and returns at once; the invoked method's return value and any exception
        // it throws never reach the caller.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 获取方法（支持带参数）
                    if (params != null && params.length != 0) {
                        // getMethod finds only public methods, inherited ones included, and needs
                        // exact parameter types, so the mapping in getParameterTypes decides which
                        // overload matches.
                        Method method = PluginActivity.this.getClass()
                                .getMethod(methodName, getParameterTypes(params));
                        // Targets declared with primitive parameters accept the boxed values here
                        // because reflective invoke unboxes them.
                        method.invoke(PluginActivity.this, params);
                    } else {
                        // 无参数的调用
                        Method method = PluginActivity.this.getClass()
                                .getMethod(methodName);
                        method.invoke(PluginActivity.this);
                    }
                } catch (Exception e) {
                    // Lookup failures, access errors and exceptions thrown by the target (wrapped
                    // in InvocationTargetException) all end here and are only printed.
                    e.printStackTrace();
                }
            }
        });
    }

    // 根据参数值获取对应的Class类型
    private Class<?>[] getParameterTypes(Object[] params) {
        // RunOnMainThread reaches this only with a non-empty array, but null or empty input still
        // yields an empty type array.
        if (params == null || params.length == 0) {
            return new Class<?>[0];
        }

        Class<?>[] types = new Class<?>[params.length];
        for (int i = 0; i < params.length; i++) {
            // Boxed primitives map to primitive classes because callers pass boxed values while
            // target methods declare primitives; for example {Integer 1} gives {int.class}, which
            // matches ShowUserProtocol(int) but would not match a method declared with Integer.
            if (params[i] instanceof Integer) {
                types[i] = int.class;
            } else if (params[i] instanceof Boolean) {
                types[i] = boolean.class;
            } else if (params[i] instanceof Float) {
                types[i] = float.class;
            } else if (params[i] instanceof Double) {
                types[i] = double.class;
            } else if (params[i] instanceof Long) {
                types[i] = long.class;
            } else if (params[i] instanceof Short) {
                types[i] = short.class;
            } else if (params[i] instanceof Character) {
                types[i] = char.class;
            } else if (params[i] instanceof Byte) {
                types[i] = byte.class;
            } else {
                // Any other value uses its exact runtime class, so {String, HashMap} matches
                // SDKUploadEvent, but a LinkedHashMap would not. A null element throws
                // NullPointerException here, which RunOnMainThread's catch prints.
                types[i] = params[i].getClass();
            }
        }
        return types;
    }

    /**
     * Logs the calling thread's id next to the main thread's; equal ids mean the call is already
     * on the UI thread.
     */
    public void LogThread() {
        // 获取当前线程
        Thread currentThread = Thread.currentThread();
        long currentThreadId = currentThread.getId();

        // 获取主线程
        Thread mainThread = Looper.getMainLooper().getThread();
        long mainThreadId = mainThread.getId();

        Log.d("FFFFFFFF", "当前线程 ID: " + currentThreadId);
        Log.d("FFFFFFFF", "主线程id: " + mainThreadId);
    }


    public void OneSDKLogin() {
        // The outcome is not returned here; it arrives later through UserListener callbacks such
        // as those in PluginUserListener.
        OneSDK.getInstance().login(this);
    }

    public void OneSDKLogout() {
        OneSDK.getInstance().logout(this);
    }

    public void OneSDKSwitchUser() {
        OneSDK.getInstance().switchUser(this);
    }


    public void GetUserInfo() {
        // onSuccess reads the cached channelInfo, so SDK init must have succeeded before this is
        // called.
        OneSDK.getInstance().getUserInfo(new UserInfoListener() {
            @Override
            public void onSuccess(User user) {
                String toastMsg = "uid:" + user.uid + "\n" +
                        "username:" + user.userName + "\n" +
                        "access_token:" + user.accessToken + "\n" +
                        "avatar:" + user.avatar + "\n" +
                        "login_type:" + user.channelLoginType + "\n" +
                        "channel_id" + channelInfo.getGlobalChannelId();
            }

            @Override
            public void onFailed(OneSDKError e) {
            }
        });
    }

    public void QuitSDK() {
        OneSDK.getInstance().exit(this, new ExiterListener() {
            @Override
            public void onExit() {
                // 游戏自定义退出弹窗 和 资源释放方法
                PluginActivity.this.finish();
                // finish() alone leaves the process running; System.exit(0) then ends the whole
                // process, not just this activity.
                System.exit(0);
            }

            @Override
            public void onNo3rdExiterProvide() {
                // 渠道没有退出框就会执行到这里
                //  游戏自定义退出弹窗 和 资源释放方法
                UnityPlayer.UnitySendMessage("PluginActivity", "ShowQuitGame", "");
            }
        });
    }

    public void ForceKillAndroid() {
        // 结束当前Activity
        finish();

        // 延迟100ms后杀死进程
        new Handler().postDelayed(() -> {
            android.os.Process.killProcess(android.os.Process.myPid());
        }, 100);
    }

    public void CreateCharacter(String uid, String roleName) {
        // The same uid fills both of OneSDK's id arguments and roleName fills both name arguments.
        OneSDK.getInstance().createRole(this, uid, uid, roleName, roleName);
    }

    public void notifyZone(String serverCode, String roleId) {
        // serverCode fills both zone arguments and roleId both role arguments.
        OneSDK.getInstance().notifyZone(this, serverCode, serverCode, roleId, roleId);
    }

    public String GetUserUID() {
        // Throws NullPointerException when no user is logged in, since currentUser is null before
        // login and after logout or a failed login; check IsUserLoggedIn first.
        return currentUser.uid;
    }

    public String GetUserToken() {
        return currentUser.accessToken;
    }

    public String GetChannelInfo_globalGameID() {
        // Needs channelInfo, which stays null until SDK init succeeds; the same holds for the
        // getters below.
        return channelInfo.getGlobalGameId();
    }

    public String GetADChanelId() {
        // Asked from OneSDK on each call, not cached.
        return OneSDK.getInstance().getAdInfo(this);
    }

    /**
     * OneSDK 全球渠道标识
     */
    public String GetChannelInfo_globalChannelId() {
        return channelInfo.getGlobalChannelId();
    }

    /**
     * OneSDK 全球渠道名称
     */
    public String GetChannelInfo_globalChannelName() {
        return channelInfo.getGlobalChannelName();
    }

    /**
     * 游戏全球服的品牌标识
     */
    public String GetChannelInfo_brandId() {
        return channelInfo.getBrandId();
    }

    /**
     * 游戏当前服的大区标识
     */
    public String GetChannelInfo_areaId() {
        return channelInfo.getAreaId();
    }

    /**
     * OneSDK Android 版本名称
     */
    public String GetChannelInfo_sdkVersionName() {
        return channelInfo.getSdkVersionName();
    }

    public boolean IsUserLoggedIn() {
        // A user whose access token is null or empty counts as logged out.
        return (currentUser != null && currentUser.accessToken != null && !currentUser.accessToken.isEmpty());
    }


    /**
     *
     * @param productName => 商品名称，paymentItemName
     * @param productId   => 商品标识，paymentItemId
     * @param amount
     * @param tradeNo
     * @param cpOrderNo   => 透传订单号
     * @param currency    => 币种
     * @param extensionInfo
     * @param payChannel
     */
    public void payTest(String productName, String productId, String amount, String tradeNo, String cpOrderNo,
                        String currency, String extensionInfo,String payChannel) {
        // 创建订单信息对象
        OrderInfo orderInfo = new OrderInfo.Builder(tradeNo, tradeNo, tradeNo,
                cpOrderNo, payChannel, currency)
                // 商品金额，单位：分，必须为整数，必输字段
                .setAmount(Integer.parseInt(amount)) // 示例：10.13元传入1013
                // 必输字段
                .setGameMoney(Integer.parseInt(amount))
                // 商品名称，必输字段
                .setProductName(productName) // 商品名称，必输字段
                // 商品描述
                .setProductDesc(productName)
                // 扩展信息（用户透传给游戏服务器），原样返回
                .setExtensionInfo(extensionInfo)
                // 当前服务器ID
                .setCpServerId("test")
                // 当前服务器名
                .setCpServerName("test") // 区服名称（必填
                .setProductId(productId) // 商品ID
                 // 内购支付类型。如果categoryId==1 即内购，为必输字段，对应枚举类型PayType
                .setPayType(PayType.SUBS) // 支付类型枚举值
                .build();

        // 调用支付接口
        OneSDK.getInstance().pay(this, orderInfo, new PayListener() {
            // By the time this listener can run, amount has been parsed with Integer.parseInt for
            // both amount and game money, so text like "10.13" throws NumberFormatException and
            // pay is never called. tradeNo fills the builder's first three arguments, and the pay
            // type is always PayType.SUBS.
            @Override
            public void onSuccess(PayResult result) {
                // 处理支付成功逻辑
                // 支付成功后可从PayResult中获取cp订单号和渠道号、渠道订单号、渠道支付类型
                // 务必以服务端验证结果作为最终的成功标准
                String bs_out_trade_no = result.getBsOutTradeNo();
                // Sends getOutTradeNo and bs_out_trade_no in one string, separated by a newline.
                UnityPlayer.UnitySendMessage("PluginActivity", "OnPaySuccess", "\u2f40\u4ed8\u6210\u529f\uff1a="
                        + result.getOutTradeNo() + "\nbs_trade_no=" + bs_out_trade_no);
            }

            // Unity receives OneSDKError.toString() as the failure text.
            @Override
            public void onFailed(OneSDKError e) {
                // 处理支付失败逻辑
                UnityPlayer.UnitySendMessage("PluginActivity", "OnPayFailed", e.toString());
            }
        });
    }

    public void CloseAccount() {
        OneSDKListener callback = new OneSDKListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                // data is parsed as a JSON object; malformed text or a missing enabled or
                // voucher_no key throws JSONException, which is printed, and Unity hears nothing.
                String data = bundle.getString("data");
                try {
                    final JSONObject dataObj = new JSONObject(data);
                    // OnAccountClosed is sent only when enabled reads as the string "true"; any
                    // other value ends silently.
                    if ("true".equals(dataObj.getString("enabled"))) {
                        String voucher_no = dataObj.getString("voucher_no");
                        UnityPlayer.UnitySendMessage("PluginActivity", "OnAccountClosed", "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures and errors are not forwarded to Unity.
            @Override
            public void onFailed(OneSDKError e) {
                // 失败
            }

            @Override
            public void onError(OneSDKError e) {
                // 错误
            }
        };

        // ⽤于申诉账号验证
        String voucher_no = "";
        OneSDKAccountMrgExt.getInstance().closeAccount(voucher_no, callback);
    }


    public void DebugHashMap(HashMap map) {
        // The parameter is already typed HashMap, so this check rejects only null.
        if (!(map instanceof HashMap)) {
            return;
        }

        Log.d("FFFFFFFF", "=== HashMap Content (size: " + map.size() + ") ===");
        int index = 0;
        for (Object entryObj : map.entrySet()) {
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) entryObj;
            Object key = entry.getKey();
            Object value = entry.getValue();

            // Null keys and values print as null for both value and type instead of throwing.
            String keyInfo = "key='" + key + "' (type: " + (key != null ? key.getClass().getName() : "null") + ")";
            String valueInfo = "value='" + value + "' (type: " + (value != null ? value.getClass().getName() : "null") + ")";

            Log.d("FFFFFFFF", "  [" + index + "] " + keyInfo + ", " + valueInfo);

            // 如果value是嵌套的Map，只打印提示
            if (value instanceof Map) {
                Log.d("FFFFFFFF", "    ⤷ Nested Map detected!");
            }
            index++;
        }
        Log.d("FFFFFFFF", "=== End HashMap ===");
    }


    public void SDKUploadEvent(String event_name, HashMap<String, Object> eventParams) {


        // 自定义查看log
        DebugHashMap(eventParams);


        String eventFrom = "game";

        String adId = "";

        // A null map skips the logging above but is still passed on here.
        OneSDK.getInstance().trackEvent(this, TrackType.DEFAULT, event_name, eventFrom, adId, eventParams);

    }


    public void ShowUserProtocol(int screenOrientation) {

        OneSDK.getInstance().showUserProtocol(this, screenOrientation);
    }


    public void ShowPrivacyProtocol(int screenOrientation) {
        OneSDK.getInstance().showPrivacyProtocol(this, screenOrientation);
    }

    public void OpenArchiveManager(String gameId, String certifyUrl, long timeStamp) {


        // Every outcome is ignored, so Unity is not told whether the archive manager opened.
        OneSDKListener callback = new OneSDKListener() {
            @Override
            public void onSuccess(Bundle bundle) {
            }

            @Override
            public void onFailed(OneSDKError e) {
                // 失败
            }

            @Override
            public void onError(OneSDKError e) {
                // 错误
            }
        };

        OneSDKCloudStorageExt.getInstance().openArchiveManager(this, gameId, certifyUrl, timeStamp, callback);
    }

    public void ShowCustomerService(boolean isLogin, HashMap<String, String> customerServiceParams, boolean showClose) {
        OneSDKAccountMrgExt.getInstance().showCustomerService(this, isLogin, customerServiceParams, showClose, new OneSDKListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                // The SDK's data string goes to Unity unchanged; failures and errors send nothing.
                String data = bundle.getString("data");

                UnityPlayer.UnitySendMessage("PluginActivity", "OnGetCustomerServerInfoSuccess", data);
            }

            @Override
            public void onFailed(OneSDKError e) {
                // 失败
            }

            @Override
            public void onError(OneSDKError e) {
                // 错误
            }
        });
    }


    public void UpdateUnReadMessagePolling(String appId, String zoneId, String userId) {
        OneSDKAccountMrgExt.getInstance().updateUnReadMessagePolling(this, appId, zoneId, userId, new IMessageCountArrivedListener() {
            @Override
            public void onMessageArrived(int i) {

                // The count becomes a decimal string, so 3 becomes "3", because UnitySendMessage
                // carries only strings.
                UnityPlayer.UnitySendMessage("PluginActivity", "OnGetMessagePollingCountSuccess", Integer.toString(i));
            }
        });
    }


    public String getBuildId() {
        // UNKNOWN is overwritten on both the success and the fallback path, so this initial value
        // is never returned.
        String buildId = UNKNOWN;
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getMethod = systemPropertiesClass.getMethod("get", String.class, String.class);
            // SystemProperties.get is static and reached by reflection, so the receiver is null;
            // its second argument is returned when the property is absent.
            buildId = (String) getMethod.invoke(null, "ro.build.id", "UNKNOWN");
            // For example, property X1 and Build.ID X1 give "Sys:X1|Build:X1".
            buildId = String.format("Sys:%s|Build:%s", buildId, Build.ID);
        } catch (Exception e) {
            // Any reflection failure falls back to Build.ID alone, for example "Build:X1", or
            // "Build:UNKNOWN" when Build.ID is null.
            buildId = "Build:" + (Build.ID != null ? Build.ID : "UNKNOWN");
        }
        return buildId;
    }

    public void CrashTest(){
        // 故意制造空指针崩溃
        String str = null;
        Log.e("CrashTest", "Crashing app intentionally...");
        // When this is reached through RunOnMainThread, the NullPointerException comes back
        // wrapped in InvocationTargetException, and that catch only prints it, so the process
        // keeps running.
        str.toString(); // 这里会触发NPE
    }

}
