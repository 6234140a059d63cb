/*
 * Robolectric tests that launch AppActivity and check its static methods through what they leave
 * behind. That covers fields, views, files in the files directory, Adjust's saved package queue,
 * started intents, toasts, the clipboard and script lines logged under
 * Cocos2dxJavascriptJavaBridge. setUp clears the static state the tests read and gives the package
 * a signature and INTERNET. Each test then calls launch, which puts Adjust offline and runs the
 * activity through setup(). Results produced on other threads are polled with await. Fixtures such
 * as Adjust's state files or an APK file are written before the calls that read them.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.a.DeviceIds;
import com.adjust.sdk.ActivityPackage;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.livechatinc.inappchat.ChatWindowViewImpl;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * Set again in setUp for each test; used for system services, shadows and the private files
     * Adjust reads.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // AppActivity, Adjust and the sales chat keep their state in static fields, which outlive a test.
        setStatic(AppActivity.class, "chatWindow", null);
        setStatic(AppActivity.class, "isSaleSmartyInit", false);
        AppActivity.obf_proUrl = null;
        AppActivity.TEST_ENV_WS_URL = null;
        DeviceIds.advertisingId = null;
        // saleSmartyOpensSendsAndCloses expects this field to stay null until initSaleSmarty runs.
        com.sdk.sun.salesmartyplugin.a.b.a = null;
        // Without this, Adjust would keep the instance an earlier test made, with that test's
        // attribution and adid.
        setStatic(Adjust.class, "defaultInstance", null);
        // What a device gives an installed app: a signed package and the INTERNET permission.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0102030405")};
    }

    /**
     * Offline mode is set before the activity starts, so tracked packages stay in the saved queue
     * that analyticsEventsReachAdjust reads instead of being sent. setup() runs create, start,
     * resume and visible.
     */
    private static AppActivity launch() {
        Adjust.setOfflineMode(true);
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * Writes a static field by reflection, private or not. The name must match the declared field,
     * and a static final field would throw IllegalAccessException.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Calls value up to 400 times, 25 ms apart, so about ten seconds plus the calls' own time, and
     * returns its first non-null result. An exception from value ends the wait at once, which is
     * why callers turn expected failures into null.
     */
    private static <T> T await(Callable<T> value) throws Exception {
        for (int i = 0; i < 400; i++) {
            T result = value.call();
            if (result != null) {
                return result;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    private static ChatWindowViewImpl chatView(AppActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Expects the chat window to be the content view's second child, right after the GL
        // surface view; the cast fails if that order changes.
        return (ChatWindowViewImpl) content.getChildAt(1);
    }

    private void writeAdjustFile(String name, Object value) throws Exception {
        // Java-serialises value into the app's private file of that name, replacing any earlier
        // file; tests call this before launch so Adjust finds the file when it starts.
        try (ObjectOutputStream out = new ObjectOutputStream(app.openFileOutput(name, Context.MODE_PRIVATE))) {
            out.writeObject(value);
        }
    }

    @Test
    public void launchReadsConfigAndBuildsViews() throws Exception {
        AppActivity activity = launch();

        assertEquals("official", AppActivity.obf_appChannel);
        assertEquals("ws://localhost:8080", AppActivity.obf_proUrl);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The GL surface view must be the first child, since chatView relies on the chat window
        // coming after it.
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertEquals(activity.getGLSurfaceView(), content.getChildAt(0));
        assertEquals(View.GONE, chatView(activity).getVisibility());
        // Tests only the keep-screen-on bit; the window flags may carry other bits.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(ShadowLog.getLogsForTag("FB").get(0).msg.startsWith("KeyHash="));
        // A task of an earlier test may still store that test's id, so wait for this device's one.
        String adId = AdvertisingIdClient.getAdvertisingIdInfo(app).getId();
        await(() -> adId.equals(DeviceIds.advertisingId) ? adId : null);
    }

    @Test
    public void deviceInfoComesFromTheDevice() {
        // SIM country and ANDROID_ID are set before launch so the device-info calls below read
        // them.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("in");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-42");
        launch();

        // Expected form: SIM country, default locale, DEVICE-MODEL and release, joined by commas.
        assertEquals("in," + Locale.getDefault() + "," + Build.DEVICE + "-" + Build.MODEL + "," + Build.VERSION.RELEASE,
                AppActivity.getPhoneSimInfo());
        assertEquals(1, AppActivity.getAndroidVersionCode());
        // Both IMEI methods are expected to give the ANDROID_ID put above.
        assertEquals("android-42", AppActivity.getIMEI2());
        assertEquals("android-42", AppActivity.getIMEI(app));
    }

    @Test
    public void buildConfigFollowsLiteConfig() {
        launch();

        assertEquals("ws://localhost:8080", AppActivity.getProUrl());
        // A non-null TEST_ENV_WS_URL takes precedence over the configured url; setUp nulls it
        // again so other tests see the configured one.
        AppActivity.TEST_ENV_WS_URL = "ws://localhost:9090";
        assertEquals("ws://localhost:9090", AppActivity.getProUrl());
        assertEquals("http://localhost:8080/invite", AppActivity.getInviteUrl());
        assertEquals("online", AppActivity.getAppLogoStr());
        assertTrue(AppActivity.isProPackageJava());
        assertFalse(AppActivity.isWheelApk());
        assertFalse(AppActivity.ShowInputTestUrl());
        assertEquals("", AppActivity.GetReferrerUrl());
    }

    @Test
    public void joinGameUnzipsAndRemovesArchives() throws Exception {
        AppActivity activity = launch();
        // The archive goes into the files directory, where UnzipActivity lists .zip files.
        File zip = new File(activity.getFilesDir(), "update.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // No entry is written for game/, so unpacking must make the parent directory itself.
            out.putNextEntry(new ZipEntry("game/main.js"));
            out.write("main()".getBytes(StandardCharsets.UTF_8));
        }

        // getJoinGameStr is expected to unpack and then delete the archives before it returns, as
        // the checks below show.
        assertEquals("joinGame", AppActivity.getJoinGameStr());
        File unzipped = new File(activity.getFilesDir(), "game/main.js");
        assertEquals("main()", new String(Files.readAllBytes(unzipped.toPath()), StandardCharsets.UTF_8));
        assertFalse(zip.exists());
    }

    @Test
    public void channelComesFromTheApkSigningBlock() throws Exception {
        AppActivity activity = launch();
        // base.apk does not exist yet, so the first two reads find no file and fall back to
        // official and an empty inviter id.
        File apk = new File(activity.getFilesDir(), "base.apk");
        activity.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("official", AppActivity.getAppChannel());
        assertEquals("", AppActivity.getInviterId());

        // An APK with no entries: its signing block, then the end of central directory.
        byte[] channel = "{\"appChannel\":\"vivo\",\"inviterId\":\"1234\"}".getBytes(StandardCharsets.UTF_8);
        // The size counts everything after the leading size field: the pair (8-byte length, 4-byte
        // id, 40 JSON bytes) plus the 24-byte footer, so 52 + 24 = 76.
        long blockSize = 8 + 4 + channel.length + 24;
        // Total 106 bytes: the 8-byte leading size, the 76-byte block and a 22-byte end record
        // with no comment.
        ByteBuffer file = ByteBuffer.allocate((int) blockSize + 8 + 22).order(ByteOrder.LITTLE_ENDIAN);
        // The pair length, 44, covers the id and the value but not the length field itself.
        file.putLong(blockSize).putLong(4 + channel.length).putInt(0x71777777).put(channel);
        // Footer: the same size again, then the 16-byte magic the reader compares.
        file.putLong(blockSize).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        // End record: signature, zero disk numbers, zero entry counts and a zero directory size,
        // then the central directory offset 76 + 8 = 84 and a zero comment length. With no
        // entries, the directory starts right after the block.
        file.putInt(0x06054b50).putInt(0).putInt(0).putInt(0).putInt((int) blockSize + 8).putShort((short) 0);
        Files.write(apk.toPath(), file.array());

        // The reader now finds the record at 84, the directory offset 84, the footer at 60 and the
        // 52 pair bytes from offset 8.
        assertEquals("vivo", AppActivity.getAppChannel());
        assertEquals("1234", AppActivity.getInviterId());
    }

    @Test
    public void analyticsEventsReachAdjust() throws Exception {
        launch();
        // Three tracked events, expected in the queue in this order.
        AppActivity.customEventOnAppsflyer("login_success");
        AppActivity.customEventOnFirebase("level_up");
        AppActivity.currencyPurchaseAppsflyer("99.5");

        // Adjust's package queue in the app files directory; in offline mode the packages stay in
        // it.
        File queue = app.getFileStreamPath("AdjustIoPackageQueue");
        // Reads the whole queue on each poll and keeps only packages with an event_token, so
        // session and other packages are left out.
        List<ActivityPackage> events = await(() -> {
            List<ActivityPackage> found = new ArrayList<>();
            if (queue.exists()) {
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(queue))) {
                    for (Object item : (List<?>) in.readObject()) {
                        ActivityPackage activityPackage = (ActivityPackage) item;
                        if (activityPackage.getParameters().containsKey("event_token")) {
                            found.add(activityPackage);
                        }
                    }
                } catch (IOException beingWritten) {
                    // The file may be read while Adjust is rewriting it; a failed read counts as
                    // not ready yet.
                    return null;
                }
            }
            // Exactly three are awaited, so a fourth event would keep the wait going until it
            // times out.
            return found.size() == 3 ? found : null;
        });
        // customEventOnAppsflyer maps login_success to the token tok2, while customEventOnFirebase
        // passes its name through as the token.
        assertEquals("tok2", events.get(0).getParameters().get("event_token"));
        assertEquals("level_up", events.get(1).getParameters().get("event_token"));
        // The revenue string 99.5 arrives as a numeric revenue, with INR as its currency.
        assertEquals(99.5, Double.parseDouble(events.get(2).getParameters().get("revenue")), 0);
        assertEquals("INR", events.get(2).getParameters().get("currency"));
    }

    @Test
    public void attributionAndIdsComeFromAdjust() throws Exception {
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.trackerName = "Organic";
        writeAdjustFile("AdjustAttribution", attribution);
        // ActivityState's no-argument constructor is not public, so it is made accessible and its
        // adid is set by reflection.
        Constructor<?> newState = Class.forName("com.adjust.sdk.ActivityState").getDeclaredConstructor();
        newState.setAccessible(true);
        Object state = newState.newInstance();
        Field adid = state.getClass().getDeclaredField("adid");
        adid.setAccessible(true);
        adid.set(state, "adid-7");
        writeAdjustFile("AdjustIoActivityState", state);
        launch();

        // Waits until Adjust has loaded the saved attribution, and below the adid, before each
        // getter is checked.
        await(Adjust::getAttribution);
        // Tracker name Organic maps to the string origic.
        assertEquals("origic", AppActivity.getAdJustOrganic());
        await(Adjust::getAdid);
        assertEquals("adid-7", AppActivity.getAdJustUID());
        String adId = AdvertisingIdClient.getAdvertisingIdInfo(app).getId();
        // Polled because the ad id is filled in on another thread; it must end up as this device's
        // id.
        await(() -> adId.equals(AppActivity.getGoodleADID()) ? adId : null);
        assertEquals("", AppActivity.getAfOrganic());
        assertEquals("", AppActivity.getAppsFlyerUID());

        // Changing the loaded attribution's tracker name changes the next answer, so the getter
        // reads the tracker name on each call.
        Adjust.getAttribution().trackerName = "Network";
        assertEquals("nonorigc", AppActivity.getAdJustOrganic());
    }

    @Test
    public void attributionRulesWithoutAttributionOrKey() throws Exception {
        launch();
        // With no saved attribution the getter returns the text null, not a Java null.
        assertEquals("null", AppActivity.getAdJustOrganic());

        // An empty adjustKey makes all three getters below return an empty string, even with
        // Adjust running.
        setStatic(AppActivity.class, "adjustKey", "");
        assertEquals("", AppActivity.getAdJustOrganic());
        assertEquals("", AppActivity.getAdJustUID());
        assertEquals("", AppActivity.getGoodleADID());
    }

    @Test
    public void changeOrientationTurnsTheScreen() {
        AppActivity activity = launch();
        AppActivity.changeOrientationH(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        AppActivity.changeOrientationH(false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void shareSendsTextOrToastsWhenNothingHandlesIt() {
        AppActivity activity = launch();
        AppActivity.SharePanel("subject", "extras", "come and play");
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("subject", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("come and play", share.getStringExtra(Intent.EXTRA_TEXT));

        AppActivity.ShareToAppByPackageName("com.telegram", "join me");
        Intent direct = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.telegram", direct.getPackage());
        assertEquals("join me", direct.getStringExtra(Intent.EXTRA_TEXT));

        // From here Robolectric throws ActivityNotFoundException for intents that no activity
        // handles, and the share methods answer with the toasts checked below.
        shadowOf(app).checkActivities(true);
        AppActivity.SharePanel("subject", "extras", "come and play");
        assertEquals("not installed!", ShadowToast.getTextOfLatestToast());
        AppActivity.ShareToAppByPackageName("com.telegram", "join me");
        // The package-name share puts the package name before the same message.
        assertEquals("com.telegram is not installed!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendEmailOpensAMailChooser() {
        AppActivity activity = launch();
        AppActivity.SendEmail("Help", "my account", "support@localhost");

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent is wrapped in a chooser, so it is read back from EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:support@localhost"), mail.getData());
        assertEquals("Help", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("my account", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void chatInWhatsAppFallsBackToTheWebLink() {
        AppActivity activity = launch();
        // Only a browser for https views is registered, so the package-targeted WhatsApp intent
        // cannot resolve but the web fallback can.
        shadowOf(app).checkActivities(true);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        ComponentName browser = new ComponentName("org.browser", "org.browser.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);

        AppActivity.ChatInWhatsApp("+919876");
        // Without WhatsApp a toast is shown and wa.me is opened with the number written without
        // its +: +919876 gives 919876.
        assertEquals("WhatsApp is not installed!", ShadowToast.getTextOfLatestToast());
        assertEquals(Uri.parse("https://wa.me/919876"), shadowOf(activity).getNextStartedActivity().getData());

        // A com.whatsapp activity with the same https filter lets the package-targeted intent
        // resolve.
        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(whatsApp);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(whatsApp, web);
        AppActivity.ChatInWhatsApp("+919876");
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", chat.getPackage());
        // This link keeps the + in the phone parameter.
        assertEquals(Uri.parse("https://api.whatsapp.com/send?phone=+919876"), chat.getData());
    }

    @Test
    public void javaCopyPutsTextOnTheClipboard() {
        AppActivity activity = launch();
        AppActivity.JavaCopy("INVITE-77");

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the first item of the primary clip.
        assertEquals("INVITE-77", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("copy success", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Native graphics mode makes Bitmap really encode and decode, so the JPEG written below can be
     * rewritten as a PNG.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveTextureAsksPermissionThenRewritesThePng() throws Exception {
        AppActivity activity = launch();
        File image = new File(activity.getFilesDir(), "shot.jpg");
        try (OutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        // 2 goes with a direct permission request and no rationale; the file is not touched until
        // the result arrives.
        assertEquals(2, AppActivity.SaveTextureToLocal(image.getPath()));
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Delivering a grant for this request code makes the activity rewrite the pending file.
        activity.onRequestPermissionsResult(AppActivity.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE,
                new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_GRANTED});
        byte[] png = Files.readAllBytes(image.toPath());
        // In a PNG file, bytes 1 to 3 read PNG, after a first non-ASCII byte.
        assertEquals("PNG", new String(png, 1, 3, StandardCharsets.US_ASCII));
        // The outcome reaches the game as a bridge script: 1 after a rewrite, 0 when it fails.
        assertEquals("cc.director.emit('SaveTextureToLocal',1)", lastBridgeScript());

        File text = new File(activity.getFilesDir(), "note.png");
        // Not an image: the grant below must leave the file as it is and report 0.
        Files.write(text.toPath(), "not an image".getBytes(StandardCharsets.US_ASCII));
        AppActivity.SaveTextureToLocal(text.getPath());
        activity.onRequestPermissionsResult(AppActivity.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE,
                new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("not an image", new String(Files.readAllBytes(text.toPath()), StandardCharsets.US_ASCII));
        assertEquals("cc.director.emit('SaveTextureToLocal',0)", lastBridgeScript());

        // A denied result also reports 0, with no new save call before it.
        activity.onRequestPermissionsResult(AppActivity.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE,
                new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("cc.director.emit('SaveTextureToLocal',0)", lastBridgeScript());
    }

    @Test
    public void saveTextureShowsTheRationaleDialogFirst() {
        AppActivity activity = launch();
        // With the rationale flag set, the call returns 3 and shows a dialog instead of requesting
        // at once.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES, true);

        // The path is never read here, since no grant result is delivered.
        assertEquals(3, AppActivity.SaveTextureToLocal("/missing.png"));
        // Idling the main looper lets the dialog show, and after the click lets the request run.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppActivity.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    private static String lastBridgeScript() {
        // Returns the last line logged under the bridge tag; if none was logged, get(-1) throws
        // IndexOutOfBoundsException.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void liveChatTakesConfigShowsAndClosesWithBack() {
        AppActivity activity = launch();
        ChatWindowViewImpl chat = chatView(activity);

        // Comma-separated fields. With DF first, the name is fields two to four joined by spaces
        // and the group is group plus field two.
        AppActivity.setLiveChatConfiguration("DF,7,vip3,lv2,LICENCE");
        assertEquals("7 vip3 lv2\ngroup7", chat.getText().toString());
        // Any other first field, here S1, goes into the name right after field two.
        AppActivity.setLiveChatConfiguration("S1,7,vip3,lv2,LICENCE");
        assertEquals("7 S1 vip3 lv2\ngroup7", chat.getText().toString());

        AppActivity.showStartChat();
        assertEquals(View.VISIBLE, chat.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // The first back only hides the visible chat and turns the screen to landscape; the
        // activity keeps running.
        activity.onBackPressed();
        assertEquals(View.GONE, chat.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());
        // With the chat hidden, back falls through and finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedGameIdNamesTheNextChatGroup() throws Exception {
        launch();
        // The id is stored under GAME_ID in the obf_LOCAL_GAME_ID preferences.
        AppActivity.SetAndroidGameId("77");
        assertEquals("77", app.getSharedPreferences("obf_LOCAL_GAME_ID", 0).getString("GAME_ID", null));

        // Cleared so the next launch builds a new chat window, which is expected to take its group
        // from the saved id.
        setStatic(AppActivity.class, "chatWindow", null);
        assertTrue(chatView(launch()).getText().toString().endsWith("\ngroup77"));
    }

    @Test
    public void saleSmartyOpensSendsAndCloses() {
        AppActivity activity = launch();
        Intent picked = new Intent().setData(Uri.parse("content://files/7"));
        // A picked file before initSaleSmarty must leave that field null.
        activity.onActivityResult(1, 0, picked);
        assertNull(com.sdk.sun.salesmartyplugin.a.b.a);

        // After init, the test reads a view from that field and expects it on the decor view,
        // hidden.
        AppActivity.initSaleSmarty("https://localhost/chat");
        TextView view = (TextView) com.sdk.sun.salesmartyplugin.a.b.a;
        assertEquals(activity.getWindow().getDecorView(), view.getParent());
        assertEquals(View.INVISIBLE, view.getVisibility());

        // The url is expected first in the text, and S1 from the third field as server: S1, with
        // portrait set.
        AppActivity.openSaleSmartyView("42,vip,S1");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(view.getText().toString().startsWith("https://localhost/chat"));
        assertTrue(view.getText().toString().contains("server: S1"));

        // Once open, a picked file's URI is passed on and ends up at the end of the text.
        activity.onActivityResult(1, 0, picked);
        assertTrue(view.getText().toString().endsWith("content://files/7"));

        // A back key-up on the view hides it again and turns the screen to landscape.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.INVISIBLE, view.getVisibility());
    }
}
