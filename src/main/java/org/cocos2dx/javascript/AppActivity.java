/*
 * Hosts the Cocos2d-x game and exposes static methods that the game's script side calls; most of
 * them reach the running instance through the static appActivity field. onCreate reads
 * lite_config.json into static fields and starts Adjust tracking when a key is configured. It also
 * records device and SIM details, attaches the chat view over the content view, and fetches the
 * advertising id in the background. Later static calls read those fields, send Adjust events,
 * launch share, mail, WhatsApp and clipboard actions on the UI thread, and run a permission-gated
 * image save. The save result goes back to the script as a 'SaveTextureToLocal' event on the GL
 * thread. All state is static and filled only on the task-root path of onCreate, so getters called
 * before that see the initial defaults.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.a.DeviceIds;
import com.a.LogUtil;
import com.a.StreamUtil;
import com.a.StringUtil;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.AdjustSessionFailure;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnDeeplinkResponseListener;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.adjust.sdk.OnSessionTrackingFailedListener;
import com.adjust.sdk.OnSessionTrackingSucceededListener;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.livechatinc.inappchat.ChatWindowViewImpl;
import com.livechatinc.inappchat.R;
import com.livechatinc.inappchat.a_2;
import com.livechatinc.inappchat.f;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AppActivity extends Cocos2dxActivity {

    /**
     * When non-null, this replaces obf_proUrl in getProUrl. This class never assigns it.
     */
    public static String TEST_ENV_WS_URL;

    public static final String obf_ChatID = "LIVECHAT_LICENSE_NUMBER";
    /**
     * Stays null until initLiveChat has added the chat view to the content view, and stays null if
     * that setup threw. onActivityResult, onBackPressed and setLiveChatConfiguration check it for
     * null before use.
     */
    private static f chatWindow;
    /**
     * Assigned as the first statement of onCreate, before the isTaskRoot check. Any later instance
     * therefore replaces it, even one that then returns early.
     */
    public static AppActivity appActivity;
    /**
     * Holds the Settings.Secure.ANDROID_ID value from getIMEI, filled in onCreate. It is empty
     * before that, so any chat visitor fields built earlier would carry an empty AndroidId.
     */
    public static String obf_imei = "";
    /**
     * Kept static so that onRequestPermissionsResult can save the same file that
     * SaveTextureToLocal was given, after the permission dialog returns.
     */
    private static String png_path = "";

    /**
     * These four fields and simInfo are joined by getPhoneSimInfo. They stay empty until the
     * task-root path of onCreate fills them.
     */
    private static String localeString = "";
    private static String deviceModel = "";
    private static String systemVersion = "";
    private static String deviceCode = "";
    /**
     * 运营商信息
     **/
    private static String simInfo = "N/A";
    /**
     * Name of the private SharedPreferences file holding the GAME_ID key. SetAndroidGameId writes
     * to it and getSavedGameId reads from it.
     */
    private static String localGameIdPrefs = "obf_LOCAL_GAME_ID";
    /**
     * versionCode from this package's PackageInfo. It stays 0 if the lookup in onCreate throws
     * NameNotFoundException.
     */
    public static int obf_versionCode;
    static String tag = "appActivity";
    /**
     * Becomes true only inside initSaleSmarty's UI-thread runnable. Until then upLoadFiles
     * forwards nothing.
     */
    static boolean isSaleSmartyInit = false;
    /**
     * Default returned by getJoinGameStr when lite_config.json has no joinGame entry.
     */
    private static String joinGameStr = "obf_getJoinGameStr";
    private static String isWheel; //为 null 或 空，为正常码，否则为轮盘码
    private static String isProPackage; //是否为游戏包 true 为游戏包
    /**
     * Replaced in initBuildConfig by the config's inviteUrl, which may be null if the key is
     * absent.
     */
    private static String inviteUrl = "";


    /**
     * A null or empty value turns off every Adjust call in this class, because each of them checks
     * StringUtil.isEmpty(adjustKey) first.
     */
    private static String adjustKey;
    /**
     * A comma list read from config; customEventOnAppsflyer maps event names through it.
     */
    private static String adEventToken;

    public static String obf_appChannel;
    public static String obf_proUrl;
    /**
     * The single request code used for every storage and media-image permission request.
     * onRequestPermissionsResult handles only this code itself.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

    /**
     * Result codes that SaveTextureToLocal returns to its caller: 0 means the save failed, 1 means
     * it was saved, 2 means a system request was started and 3 means the rationale dialog was
     * shown. SaveShareImg itself only ever returns 0 or 1.
     */
    private static final int CHECK_PERMISSION_READ_EXTERNAL_STORAGE_FAIL = 0;
    private static final int CHECK_PERMISSION_READ_EXTERNAL_STORAGE_SUCCESS = 1;
    private static final int CHECK_PERMISSION_READ_EXTERNAL_STORAGE_REQUEST = 2;
    private static final int CHECK_PERMISSION_READ_EXTERNAL_STORAGE_SHOULD_REQUEST = 3;

    /**
     * Null until initBuildConfig sets it to "online".
     */
    private static String appLogoStr;
    public static String obf_referrerUrl = "";
    /**
     * Read by ShowInputTestUrl. This class never changes it from false.
     */
    public static boolean inputBo = false;

    /**
     * Reads assets/lite_config.json as UTF-8 into a map using StringUtil.toMap. Any failure to
     * open or parse it is rethrown as a RuntimeException, which aborts onCreate. Each value is
     * cast to String, so a present value of another type throws ClassCastException. Because
     * AppActivity overrides getAssets, calling this with the activity reads the application's
     * assets.
     */
    public static void initBuildConfig(Context context) {
        context.getPackageName();

        Map<String ,Object> appBuildEnv = null;
        try (InputStream stream = context.getAssets().open("lite_config.json")) {
            appBuildEnv = StringUtil.toMap(StreamUtil.readString(stream, "utf-8"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        appLogoStr = "online";
        obf_appChannel = (String) appBuildEnv.get("appChannel");
        // 已设置的 proUrl 优先
        obf_proUrl = obf_proUrl == null ? (String) appBuildEnv.get("proUrl") : obf_proUrl;
        inviteUrl = (String) appBuildEnv.get("inviteUrl");
        adjustKey = (String) appBuildEnv.get("AD_JUST_KEY");
        isWheel = (String) appBuildEnv.get("isWheel");
        String joinGame = (String) appBuildEnv.get("joinGame");
        adEventToken = (String) appBuildEnv.get("AD_EVENT_TOKEN");
        isProPackage = (String) appBuildEnv.get("isProPackage");

        // A missing joinGame key keeps the default in joinGameStr rather than storing null.
        if (joinGame != null){
            joinGameStr = joinGame;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        appActivity = this;
        super.onCreate(savedInstanceState);

        // A second instance opened on top of an existing task stops here. It skips all setup, so
        // the static fields keep the values from the first instance.
        if (!isTaskRoot())
            return;

        // Must run before InitAdJust, because adjustKey is read from the config.
        initBuildConfig(this);
        InitAdJust(this);
        getGLSurfaceView().requestFocus();

        // Must be set before initLiveChat, which copies obf_imei into the chat visitor fields.
        obf_imei = getIMEI(this);
        TelephonyManager telMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (telMgr != null)
        {
            String simCountryIso = telMgr.getSimCountryIso();
            // A null or empty SIM country code leaves simInfo at "N/A".
            if (simCountryIso != null && simCountryIso.length() > 0)
            {
                simInfo = simCountryIso;
            }
        }

        localeString = Locale.getDefault().toString();
        deviceModel = Build.MODEL;
        deviceCode = Build.DEVICE;
        systemVersion = Build.VERSION.RELEASE;

        try {
            // Logs a Base64 SHA-1 digest of each signing certificate. Base64.DEFAULT ends each
            // encoded value with a newline. A NameNotFoundException leaves obf_versionCode at 0. A
            // NoSuchAlgorithmException happens after versionCode has been set, and both are
            // swallowed without logging.
            PackageInfo packageInfo = getPackageManager().getPackageInfo( getPackageName(),PackageManager.GET_SIGNATURES);
            obf_versionCode = packageInfo.versionCode;
            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyhash = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                LogUtil.w("FB", "KeyHash=****    "+keyhash);
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }

        // 启动app保持亮屏
        this.getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //Android P 处理刘海屏
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P){
            // On Android P and later the status bar is made translucent and the layout is kept out
            // of the cutout area, using the NEVER mode.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            getWindow().setAttributes(lp);
        }

        // The condition holds on every API level above 9. permitAll lifts StrictMode thread
        // checks, so disk and network work on the main thread is not flagged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // 初始化livechat
        try
        {
            // On failure only a log line is written, and chatWindow stays null for the rest of the
            // session.
            initLiveChat();
        }catch (Exception e){
            LogUtil.i("LiveChat", "LiveChat init error");
        }

        // getAdvertisingIdInfo must not run on the main thread, so it runs on AsyncTask's pool.
        // The id goes to DeviceIds.advertisingId only when limit-ad-tracking is off; otherwise that
        // field is left as it was.
        final Activity appActivity = AppActivity.appActivity;
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(appActivity);
                    if(!adInfo.isLimitAdTrackingEnabled()){
                        DeviceIds.advertisingId=adInfo.getId();
                    }
                } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException  e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds "sim,locale,device-model,release". For example, simInfo "in", locale "en_US",
     * deviceCode "d1", model "m1" and release "13" give "in,en_US,d1-m1,13". Before onCreate runs
     * this yields "N/A,,-,".
     */
    public static String getPhoneSimInfo(){
        LogUtil.d("appActivity", "getPhoneSimInfo");
        return simInfo+","+localeString+","+deviceCode+"-"+deviceModel+","+systemVersion;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Sends an Adjust event unless StringUtil.isEmpty(adjustKey). adEventToken is a comma list
     * of three tokens for game start, login start and login success. With "t0,t1,t2",
     * "login_success" is sent as "t2". Any other name is sent unchanged. A list with fewer entries
     * than the matched index throws ArrayIndexOutOfBoundsException.
     */
    public static void customEventOnAppsflyer(String eventName){

        if (!StringUtil.isEmpty(adjustKey))
        {
            if (!StringUtil.isEmpty(adEventToken)){
                // adEventToken 依次为：开始游戏,开始登陆,登陆成功
                String tokens[] =  adEventToken.split(",");
                // The three-token mapping applies only when adEventToken is non-empty. An empty
                // token list sends these three names unchanged.
                if (eventName.equals("start_hotUpdate_view")){
                    eventName = tokens[0];    //开始游戏
                }else if(eventName.equals("hotUpdate_over_loginView")){
                    eventName = tokens[1];  //开始登陆
                }else if(eventName.equals("login_success")){
                    eventName = tokens[2];  //登陆成功
                }
            }

            Log.d("AdJust", "AdjustEvent:"+eventName);
            AdjustEvent adjustEvent = new AdjustEvent(eventName);
            Adjust.getAttribution();
            Adjust.trackEvent(adjustEvent);
        }
    }

    /**
     * true asks for landscape and false for portrait. The chat listener in initLiveChat calls this
     * with the negated visibility, so a shown chat switches the screen to portrait.
     */
    public static void changeOrientationH(boolean landscape){
        if (landscape){
            appActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            LogUtil.i("H>>>>>", "SCREEN_ORIENTATION_LANDSCAPE: ");
        }else {
            appActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            LogUtil.i("V>>>>>", "SCREEN_ORIENTATION_LANDSCAPE: ");
        }
    }

    /**
     * Sends plain text with ACTION_SEND directly, without a chooser. When no app can handle it, a
     * "not installed!" toast is shown instead. The extras parameter is not read.
     */
    public static void SharePanel(String subject, final String extras, final String text){
        appActivity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                Intent intent=new Intent();
                intent.setAction("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, text);

                try
                {
                    appActivity.startActivity(intent);
                }catch(android.content.ActivityNotFoundException e){
                    Toast.makeText(appActivity, "not installed!", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        // The arguments are red, green, blue, alpha, depth and stencil sizes. That gives RGB565
        // with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!isTaskRoot()) {
            // DO NOTHING

        }
    }

    @Override

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result goes first to the chat window and then to upLoadFiles. Activities that the
        // chat listener starts use request code 21354, and they come back here as well.
        super.onActivityResult(requestCode, resultCode, data);
        if (chatWindow != null) {
            chatWindow.a(requestCode, resultCode, data);
        }
        upLoadFiles(requestCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // When chatWindow.b() returns true, the back press ends here and super.onBackPressed,
        // which would close the activity, is skipped.
        if (chatWindow != null){
            if (chatWindow.b()){ // Live Chat关闭
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /*
        Live Chat 配置
    */
    public static void setLiveChatConfiguration(String s) {
        // Expects at least five comma-separated fields; fewer throw
        // ArrayIndexOutOfBoundsException. With "DF,7,3,2,X", the user tag is "7 3 2" and no Server
        // field is set. With "S1,7,3,2,X", the tag is "7 S1 3 2" and Server becomes "S1". In both
        // cases builder.b is "group7" and builder.a is "X".
        if (chatWindow == null)
        {
            Log.e("LiveChatConfiguration", "obf_fullScreenChatWindow is null");
            return;
        }
        String[] v = s.split(",");
        HashMap<String, String> visitorFields = new HashMap<>();
        visitorFields.put("AndroidId", obf_imei);
        visitorFields.put("Channel", AppActivity.obf_appChannel);
        String userTag = "";
        if (v[0].equals("DF")){
            userTag = String.format("%s %s %s", v[1], v[2], v[3]);
        }else{
            userTag = String.format("%s %s %s %s", v[1], v[0], v[2], v[3]);
            visitorFields.put("Server", v[0]);
        }

        visitorFields.put("VIP", v[2]);
        visitorFields.put("TeamLevel", v[3]);

        Log.d("LiveChatConfiguration", "setVisitorName: " + userTag);

        a_2.a_3 builder = new a_2.a_3();
        builder.a = v[4];
        builder.b = "group" + v[1];
        builder.c = userTag;
        builder.e = visitorFields;
        a_2 newCfg = builder.a();

        // This call runs on the caller's thread. Only the a(Boolean.TRUE) call below is posted to
        // the UI thread.
        chatWindow.a(newCfg);
        appActivity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                chatWindow.a(Boolean.TRUE);
            }
        });
    }

    /**
     * Builds the first chat configuration from the saved game id, which is "" if SetAndroidGameId
     * has never run. The view is created and attached only while chatWindow is null, so a later
     * call builds cfg but applies nothing.
     */
    private static void initLiveChat(){
        HashMap<String, String> visitorFields = new HashMap<>();
        visitorFields.put("AndroidId", obf_imei);
        visitorFields.put("Channel", obf_appChannel);
        a_2.a_3 builder = new a_2.a_3();
        builder.a = "LIVECHAT_LICENSE_NUMBER";
        builder.b = "group" + appActivity.getSavedGameId();
        builder.c = appActivity.getSavedGameId();
        builder.e = visitorFields;
        a_2 cfg = builder.a();

        try {
            if (chatWindow == null)
            {
                // android.R.id.content is the activity's content frame. The chat view is layered
                // over the game surface inside it.
                ViewGroup rootView = appActivity.getWindow().getDecorView().findViewById(android.R.id.content);
                // Inflated with attachToRoot false, then added over the content view at full size.
                ChatWindowViewImpl chat = (ChatWindowViewImpl) LayoutInflater.from(appActivity)
                        .inflate(R.layout.view_chat_window, rootView, false);
                rootView.addView(chat, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                chatWindow = chat;
                chatWindow.a(cfg);
                chatWindow.a();
                // The int/String override logs the error, forces landscape and returns false. The
                // boolean override sets portrait when true and landscape when false. The Intent
                // override starts the activity with code 21354, so its result reaches
                // onActivityResult.
                chatWindow.setEventsListener(new com.livechatinc.inappchat.c() {
                    @Override
                    public void a() {
                        LogUtil.i("ChatWindowEventsListener", "WindowInitialized");
                    }

                    @Override
                    public boolean a(int errorCode, String errorDescription) {
                        LogUtil.i("ChatWindowEventsListener", "onError, errorCode:" + errorCode + "，errorDescription：" + errorDescription);
                        changeOrientationH(true);
                        return false;
                    }

                    @Override
                    public void a(boolean show) {
                        changeOrientationH(!show);
                        LogUtil.i("ChatWindowEventsListener", "onChatWindowVisibilityChanged，show：" + show);
                    }

                    @Override
                    public void a(Intent intent) {
                        appActivity.startActivityForResult(intent, 21354);
                    }
                });
            }

        } catch (Exception e) {
            LogUtil.e("LiveChat", "LiveChat createAndAttachChatWindowInstance error", e);
        }
    }

    /**
     * No-op when StringUtil.isEmpty(adjustKey). Every option and listener is set on config before
     * Adjust.onCreate receives it, using the "production" environment.
     */
    public static void InitAdJust(Context app)
    {
        if (StringUtil.isEmpty(adjustKey)) return;

        // The Adjust environment is fixed to "production" here, with no sandbox branch.
        AdjustConfig config = new AdjustConfig(app, adjustKey, "production");

        Log.d("AdJust", "AdjustToken: "+adjustKey);

        // Change the log level.
        config.setLogLevel(LogLevel.WARN);

        // Set attribution callback.
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                Log.d("example", "Attribution callback called!");
                Log.d("example", "Attribution: " + attribution.toString());
            }
        });
        // Set event success callback.
        config.setOnEventTrackingSucceededListener(new OnEventTrackingSucceededListener() {
            @Override
            public void onFinishedEventTrackingSucceeded(AdjustEventSuccess eventSuccessResponseData) {
            }
        });

        // Set event failure callback.
        config.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
            @Override
            public void onFinishedEventTrackingFailed(AdjustEventFailure eventFailureResponseData) {
            }
        });

        // Set session success callback.
        config.setOnSessionTrackingSucceededListener(new OnSessionTrackingSucceededListener() {
            @Override
            public void onFinishedSessionTrackingSucceeded(AdjustSessionSuccess sessionSuccessResponseData) {
                Log.d("example", "Session success callback called!");
                Log.d("example", "Session success data: " + sessionSuccessResponseData.toString());
            }
        });

        // Set session failure callback.
        config.setOnSessionTrackingFailedListener(new OnSessionTrackingFailedListener() {
            @Override
            public void onFinishedSessionTrackingFailed(AdjustSessionFailure sessionFailureResponseData) {
            }
        });

        // Set deferred deep link callback.
        config.setOnDeeplinkResponseListener(new OnDeeplinkResponseListener() {
            @Override
            public boolean launchReceivedDeeplink(Uri deeplink) {
                // Let the Adjust SDK launch the received deep link.
                return true;
            }
        });

        // Set background tracking.
        config.setSendInBackground(true);

        // Reset session callback parameters.
        Adjust.resetSessionCallbackParameters();

        // Reset session partner parameters.
        Adjust.resetSessionPartnerParameters();

        Adjust.onCreate(config);
    }

    /**
     * Requires initLiveChat to have set chatWindow. The call is posted to the UI thread and
     * dereferences chatWindow there.
     */
    public static void showStartChat(){
        appActivity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                chatWindow.c();
            }
        });
    }

    /**
     * Parses revenue with Double.valueOf and sends it as an "adjust_revenue" event in INR; for
     * example, "99.5" is tracked as 99.5 INR. A non-numeric string throws NumberFormatException on
     * the caller's thread.
     */
    public static void currencyPurchaseAppsflyer(String revenue){
        if (!StringUtil.isEmpty(adjustKey))
        {
            AdjustEvent adEvent = new AdjustEvent("adjust_revenue");
            adEvent.setRevenue(Double.valueOf(revenue), "INR");
            Adjust.trackEvent(adEvent);
        }
    }

    /**
     * Returns "" when Adjust is off and "null" when no attribution is available yet. It returns
     * "origic" when trackerName equals "Organic" and "nonorigc" otherwise. These literals are
     * returned exactly as written.
     */
    public static String getAdJustOrganic()
    {
        if (!StringUtil.isEmpty(adjustKey))
        {
            AdjustAttribution adAttr = Adjust.getAttribution();
            if (adAttr == null) return "null";
            if (adAttr.trackerName.equals("Organic")) return "origic";

            return "nonorigc";
        }

        return "";
    }
    /**
     * Always returns an empty string.
     */
    public static String getAfOrganic()
    {
        return "";
    }

    /**
     * true for a wheel package, i.e. when StringUtil.isEmpty(isWheel) is false.
     */
    public static boolean isWheelApk(){
        return !StringUtil.isEmpty(isWheel);
    }

    /**
     * commit writes synchronously. initLiveChat reads the value only when it runs, so it does not
     * update an already-built chat view.
     */
    public static void SetAndroidGameId(String id){
        SharedPreferences sharedPreferences = appActivity.getSharedPreferences(localGameIdPrefs, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("GAME_ID", id);
        editor.commit();
    }

    /**
     * Returns "" when GAME_ID has never been stored.
     */
    private String getSavedGameId(){
        SharedPreferences prefs = this.getSharedPreferences(localGameIdPrefs, MODE_PRIVATE);
        return prefs.getString("GAME_ID", "");
    }

    public static int getAndroidVersionCode(){
        return obf_versionCode;
    }

    public static String getIMEI2() {
        return obf_imei;
    }

    /**
     * Returns Settings.Secure.ANDROID_ID, not a telephony IMEI. The catch repeats the same lookup
     * once, and an exception there propagates to the caller.
     */
    public static String getIMEI(Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            androidId = Settings.Secure.getString(context.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return androidId;
    }

    /**
     * Always returns an empty string.
     */
    public static String getAppsFlyerUID()
    {
        return "";
    }

    /**
     * Returns "" when adjustKey is empty. Otherwise it returns and logs whatever Adjust.getAdid
     * gives.
     */
    public static String getAdJustUID()
    {
        String adJustUId = "";
        if (!StringUtil.isEmpty(adjustKey))
        {
            adJustUId = Adjust.getAdid();
        }

        LogUtil.i("ADJUST_LOG_TAG", "getAdJustUID: " + adJustUId);
        return adJustUId;
    }

    /**
     * Returns the ad id captured by the background task in onCreate. Until that task writes it, or
     * when limit-ad-tracking is on, DeviceIds.advertisingId keeps its earlier value.
     */
    public static String getGoodleADID()
    {
        if (!StringUtil.isEmpty(adjustKey))
        {
            LogUtil.i("ADJUST_LOG_TAG", "getGoodleADID: " + DeviceIds.advertisingId);
            return DeviceIds.advertisingId;

        }

        LogUtil.i("ADJUST_LOG_TAG", "getGoodleADID is null");
        return "";
    }

    /**
     * Sends the name through the same Adjust path, including the token mapping in
     * customEventOnAppsflyer.
     */
    public static void customEventOnFirebase(String name) {
        customEventOnAppsflyer(name);
    }
    /**
     * Returns inputBo, which is false unless code outside this class sets it.
     */
    public static boolean ShowInputTestUrl(){
        LogUtil.i("cocos2d-sdk", "app.inputBo:" + inputBo);
        return inputBo;
    }
    /**
     * Tries the WhatsApp package first with an api.whatsapp.com send link. Any exception shows a
     * toast and opens a wa.me link with every '+' removed, in any app that handles ACTION_VIEW;
     * for example, "+911234" becomes "wa.me/911234". That second launch is outside the try, so its
     * exception is not caught here.
     */
    public static void ChatInWhatsApp(final String phoneNumber){
        appActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try{
                    Uri uri = Uri.parse("https://api.whatsapp.com/send?phone=" + phoneNumber);
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    i.setPackage("com.whatsapp");
                    appActivity.startActivity(i);
                }catch (Exception e){
                    Toast.makeText(appActivity, "WhatsApp is not installed!", Toast.LENGTH_SHORT).show();
                    final String phoneNumberWithCountryCodeWa = phoneNumber.replace("+", "");
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://wa.me/" + phoneNumberWithCountryCodeWa));
                    appActivity.startActivity(intent);

                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * Builds a mailto URI for the address and offers the send through a chooser titled "select
     * mail". extras becomes the message body.
     */
    public static void SendEmail(final String subject, final String extras, final String email){
        appActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                Uri uri = Uri.parse("mailto:"+email);
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                intent.putExtra(Intent.EXTRA_EMAIL, email);
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT,extras);
                appActivity.startActivity(Intent.createChooser(intent, "select mail"));
            }
        });
    }
    /**
     * Targets one package by name. If that app is missing, the ActivityNotFoundException is caught
     * and the toast names the package.
     */
    public static void ShareToAppByPackageName(final String packageName, final String title){
        appActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                Intent intent=new Intent();
                intent.setAction("android.intent.action.SEND");
                intent.setPackage(packageName);
                intent.putExtra(Intent.EXTRA_TEXT, title);
                intent.setType("text/plain");
                //表明目标应用获得的临时权限，使用FLAG_GRANT_READ_URI_PERMISSION表明授予目标应用读取特定URI的权限
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try
                {
                    appActivity.startActivity(intent);
                }catch(android.content.ActivityNotFoundException e){
                    Toast.makeText(appActivity, packageName+" is not installed!", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * Posts to the UI thread and uses the same text as both the plain and the HTML form of the
     * clip. The toast is shown before the clip is set.
     */
    public static void JavaCopy(String text){
        appActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) appActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newHtmlText("Lable", text, text);
                Toast.makeText(appActivity, "copy success", Toast.LENGTH_SHORT).show();
                clipboard.setPrimaryClip(clip);
            }
        });
    }
    /**
     * Returns obf_referrerUrl, which this class only initialises to "".
     */
    public static String GetReferrerUrl() {
        return obf_referrerUrl;
    }

    /**
     * Prefers a non-empty value returned by com.meituan.android.walle.f.a for the key
     * "appChannel". Otherwise it falls back to the channel from lite_config.json.
     */
    public static String getAppChannel(){

        String channel = com.meituan.android.walle.f.a(appActivity, "appChannel");
        if (!StringUtil.isEmpty(channel)) {
            return channel;
        }

        return obf_appChannel;
    }

    /**
     * Returns "" in place of a null or empty lookup result.
     */
    public static String getInviterId(){
        String inviterId = com.meituan.android.walle.f.a(appActivity, "inviterId");
        return !StringUtil.isEmpty(inviterId) ? inviterId : "";
    }


    /**
     * TEST_ENV_WS_URL, when non-null, overrides the configured URL. Otherwise the result may be
     * null if neither config nor earlier code supplied one.
     */
    public static String getProUrl() {
        String getProUrlStr = obf_proUrl;
        if (TEST_ENV_WS_URL != null) {
            getProUrlStr = TEST_ENV_WS_URL;
        }
        LogUtil.d("cocos2d-sdk", "getProUrl:" + getProUrlStr);
        return getProUrlStr;
    }

    public static String getInviteUrl() {
        return inviteUrl;
    }

    //lite包、online包返回激活热更的Logo
    public static String getAppLogoStr(){
        return appLogoStr;
    }

    //是否为游戏包
    public static boolean isProPackageJava(){
        // Comparing with "true".equals accepts a null isProPackage. Only the exact lowercase
        // "true" counts.
        if ("true".equals(isProPackage)) {
            LogUtil.d("cocos2d-sdk", "isProPackageJava:true");
            return true;
        }
        LogUtil.d("cocos2d-sdk", "isProPackageJava:false");
        return false;
    }

    /**
     * Each call also runs UnzipActivity.unzip and UnzipActivity.deleteZips while the activity exists.
     */
    public static String getJoinGameStr() {
        LogUtil.d("appActivty", "getJoinGameStr");
        if (AppActivity.appActivity != null) {
            UnzipActivity.unzip( AppActivity.appActivity );
            UnzipActivity.deleteZips(AppActivity.appActivity);
        }
        return joinGameStr;
    }

    /**
     * Returns the application's AssetManager when one is available. initBuildConfig therefore
     * reads lite_config.json through the application even when given the activity.
     */
    @Override
    public AssetManager getAssets() {
        if (getApplication() != null && getApplication().getAssets() != null) {
            return getApplication().getAssets();
        }
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        // Like getAssets, this prefers the application's Resources and falls back to the
        // activity's own.
        if (getApplication() != null && getApplication().getResources() != null) {
            return getApplication().getResources();
        }
        return super.getResources();
    }


    /**
     * Requests READ_EXTERNAL_STORAGE together with WRITE_EXTERNAL_STORAGE, and any other
     * permission on its own, under code 123. Only the positive button requests anything. If the
     * dialog is cancelled, onRequestPermissionsResult never runs and no SaveTextureToLocal event
     * is sent.
     */
    public final void showPermissionDialog(String permissionName, Context context, String permission){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setTitle("Permission necessary");
        builder.setMessage(permissionName + " permission is necessary");
        final String[] permissions = Objects.equals(permission, Manifest.permission.READ_EXTERNAL_STORAGE)
                ? new String[]{ android.Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE }
                : new String[]{permission};

        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions((Activity) context,
                        permissions,
                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
        });
        builder.create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // Only grantResults[0] is checked, so in a read-plus-write request only the read
                // permission decides. An empty result array, such as from a cancelled request,
                // counts as denied and reports 0.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.d("png_path......6", png_path);
                    // The save runs on the thread delivering this callback. The 0 or 1 result is
                    // then emitted to the script on the GL thread.
                    int result = SaveShareImg();
                    appActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString("cc.director.emit('SaveTextureToLocal'," + result + ")");
                        }
                    });
                }else{
                    Log.d("保存错误3", "保存错误3");
                    appActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("保存错误4", "保存错误4");
                            Cocos2dxJavascriptJavaBridge.evalString("cc.director.emit('SaveTextureToLocal',0)");
                        }
                    });
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Stores the path for later use, then checks permission by API level. Only code 1 saves at
     * once and returns SaveShareImg's result. Codes 2 and 3 return immediately, and the caller
     * must wait for the 'SaveTextureToLocal' event.
     */
    public static int  SaveTextureToLocal(String content)
    {
        int code = CHECK_PERMISSION_READ_EXTERNAL_STORAGE_SUCCESS;
        png_path = content;
        Log.d("png_path......1", png_path);
        final AppActivity activity = appActivity;

        Log.d("checkPermissionREAD","start");
        int currentAPIVersion = Build.VERSION.SDK_INT;
        Log.d("checkPermissionREAD","currentAPIVersion: "+ currentAPIVersion);
        // On API 33 and above, this branch returns 3 when a rationale is due and 2 otherwise,
        // after requesting READ_MEDIA_IMAGES. The save then happens in onRequestPermissionsResult.
        if (currentAPIVersion >= Build.VERSION_CODES.TIRAMISU) { // android 13
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.READ_MEDIA_IMAGES)) {
                Log.d("checkPermissionREAD","shouldShowRequestPermissionRationale1");

                appActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.showPermissionDialog("External storage", appActivity, Manifest.permission.READ_MEDIA_IMAGES);
                    }
                });
                code = CHECK_PERMISSION_READ_EXTERNAL_STORAGE_SHOULD_REQUEST;
            } else {
                // Request permission. It's possible this can be auto answered if device policy
                Log.d("checkPermissionREAD","requestPermissions1");
                // sets this permission to granted. The callback is still called
                // on your app's main thread.
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                code = CHECK_PERMISSION_READ_EXTERNAL_STORAGE_REQUEST;
            }
        }
        else{
            // Below API 23, permissions are granted at install time, so the save proceeds without
            // asking.
            if (currentAPIVersion >= android.os.Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(appActivity,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {


                    if (ActivityCompat.shouldShowRequestPermissionRationale(appActivity,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        Log.d("checkPermissionREAD","shouldShowRequestPermissionRationale2");
                        appActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.showPermissionDialog("External storage", appActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
                            }
                        });
                        code = CHECK_PERMISSION_READ_EXTERNAL_STORAGE_SHOULD_REQUEST;
                    } else {
                        // Request permission. It's possible this can be auto answered if device policy
                        Log.d("checkPermissionREAD","requestPermissions2");
                        // sets this permission to granted. The callback is still called
                        // on your app's main thread.
                        ActivityCompat.requestPermissions(appActivity,
                                new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                        code = CHECK_PERMISSION_READ_EXTERNAL_STORAGE_REQUEST;
                    }
                } else {
                    Log.d("checkPermissionREAD","true 1");
                    code = CHECK_PERMISSION_READ_EXTERNAL_STORAGE_SUCCESS;
                }
            } else {
                Log.d("checkPermissionREAD","true 2");
                code = CHECK_PERMISSION_READ_EXTERNAL_STORAGE_SUCCESS;
            }
        }

        if(code == CHECK_PERMISSION_READ_EXTERNAL_STORAGE_SUCCESS) {
            Log.d("png_path......3", png_path);
            return SaveShareImg();
        }
        else {
            Log.d("png_path......4", png_path);
            return code;
        }
    }

    /**
     * Decodes the file at png_path and rewrites it in place as PNG. PNG is lossless, so quality
     * 100 has no effect. It returns 1 only if that write succeeded. A file that cannot be decoded
     * gives a null bitmap, and is then left as it is, with 0 returned.
     */
    private static int SaveShareImg()
    {
        Log.d("png_path......5", png_path);
        int code = CHECK_PERMISSION_READ_EXTERNAL_STORAGE_FAIL;
        Bitmap bitmap = BitmapFactory.decodeFile(png_path);
        // The timestamped name is used only as the MediaStore title. The file is rewritten at
        // png_path itself.
        String fileName ="image_"+ System.currentTimeMillis() + ".png";
        File file = new File(png_path);
        // An undecodable or missing file returns 0 here, before any write, gallery insert or
        // broadcast.
        if (bitmap == null) {
            return code;
        }

        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            code = CHECK_PERMISSION_READ_EXTERNAL_STORAGE_SUCCESS;

            Log.d("保存成功", png_path);
        } catch (FileNotFoundException e) {
            Log.d("保存错误1", e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            Log.d("保存错误2", e.toString());
            e.printStackTrace();
        }

        // This runs even when the write above failed, so the gallery insert uses whatever is at
        // png_path. A FileNotFoundException here is only printed and does not change the returned
        // code.
        try {
            MediaStore.Images.Media.insertImage(getContext().getApplicationContext().getContentResolver(),file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // 最后通知图库更新
        getContext().getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(file)));
        return code;
    }

    /**
     * All setup runs on the UI thread. It sets com.sdk.sun.salesmartyplugin.a.b.a to INVISIBLE,
     * and openSaleSmartyView later makes it visible. isSaleSmartyInit becomes true before the
     * close callback is registered.
     */
    public static void initSaleSmarty(String url){
        Log.i(tag, "init: done url："+url);
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                com.sdk.sun.salesmartyplugin.a.b.a(appActivity,url);
                com.sdk.sun.salesmartyplugin.a.b.a(appActivity);
                com.sdk.sun.salesmartyplugin.a.b.a((ViewGroup) appActivity.getWindow().getDecorView());
                com.sdk.sun.salesmartyplugin.a.b.a.setVisibility(View.INVISIBLE);
                isSaleSmartyInit = true;
                com.sdk.sun.salesmartyplugin.a.b.a(() -> onClose());
                Log.i(tag, "init: done");
            }
            // Posts to the UI thread, restores landscape and hides the view again.
            private void onClose() {
                Log.i(tag, "Close SaleSmartyViewListener: ");
                appActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        appActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        com.sdk.sun.salesmartyplugin.a.b.a.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
    }

    /**
     * Requires initSaleSmarty to have run first. On the UI thread it switches to portrait, shows
     * the view and then passes the message to uploadUserMessage.
     */
    public static void openSaleSmartyView(String message){
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                appActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                com.sdk.sun.salesmartyplugin.a.b.a.setVisibility(View.VISIBLE);
                com.sdk.sun.salesmartyplugin.a.b.a();
                uploadUserMessage(message);
                Log.i(tag, "openSaleSmartyView: done");
            }
        });
    }

    /**
     * Expects at least three comma-separated fields; fewer throw ArrayIndexOutOfBoundsException.
     * For "42,abc,S1", "42" is passed as the first two arguments, "abc" as the fourth and "server:
     * S1" as the sixth.
     */
    public static void uploadUserMessage(String message){
        Log.i(tag, "uploadUserMessage: "+message);
        String[] arr = message.split(",");
        String userId = arr[0];
        com.sdk.sun.salesmartyplugin.a.b.a(userId, userId, "", arr[1], "", "server: "+arr[2], new String[]{});
    }

    /**
     * Once initSaleSmarty has run, every activity result is forwarded here, including those that
     * were also given to the chat window.
     */
    public static void upLoadFiles(int requestCode, Intent data){
        if (isSaleSmartyInit) {
            Log.i(tag, "upLoadFiles: "+requestCode+data);
            com.sdk.sun.salesmartyplugin.a.b.a(requestCode, data);
        }
    }

}
