/*
 * Shared base for the SDK tests. Once per JVM it starts PlatformStub and routes plain HTTP through
 * it using the proxy system properties. Before every test it restores the server's settings and
 * empties its sessions. It also clears the SDK singletons by reflection, builds a new Activity and
 * fixes ANDROID_ID. It then registers a listener that records logins and result codes, runs
 * XxAPI.init and waits until its HTTP calls finish. Helpers find fragments and views by tag and
 * resource name, poll the main looper until a condition holds, and set application meta-data.
 */
package com.zennolio.gamesdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XxSDKListener;
import com.zennolio.game.sdk.plugin.XinxinUser;
import com.zennolio.gamesdk.floatView.FloatViewOntouch;
import com.zennolio.gamesdk.floatView.XxFloatView;
import com.zennolio.gamesdk.net.context.XxApplicationContext;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.AssetsUtil;
import com.zennolio.gamesdk.utils.XxUtils;

import okhttp3.OkHttpClient;
import platform.PlatformStub;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the platform stand-in, points the SDK at it and gives each test a new game Activity after XxAPI.init. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Static so one server serves every test class in the JVM; startStub creates it only while it
     * is null.
     */
    protected static PlatformStub stub;
    protected Activity activity;
    /**
     * Filled in arrival order by the listener set in setUp. JUnit builds a new instance per test,
     * so each test starts with empty lists.
     */
    protected final List<JSONObject> logins = new ArrayList<>();
    protected final List<Integer> results = new ArrayList<>();

    @BeforeClass
    public static void startStub() throws Exception {
        if (stub == null) {
            stub = PlatformStub.load();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", "" + stub.start(0));
        }
    }

    @Before
    public void setUp() throws Exception {
        stub.settings.clear();
        // A fresh load gives the default settings, undoing changes a previous test made, e.g.
        // removing gifts.1001 or setting latest.
        stub.settings.putAll(PlatformStub.load().settings);
        stub.sessions.clear();
        // Nulls every static field whose type is its own class, so the next getInstance builds a
        // new object. An instance kept in a field of any other type would survive between tests.
        for (Class<?> c : new Class<?>[]{XxLoginControl.class, XxFloatView.class, FloatViewOntouch.class, XXSDK.class,
                XinxinUser.class, XxApplicationContext.class, AssetsUtil.class, XxHttpUtils.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // This static lives outside the classes above, so it is cleared by hand.
        XxBaseInfo.gSessionObj = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Tests expect the SDK's UDID to be device-1 from this value.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        XXSDK.getInstance().setSDKListener(new XxSDKListener() {
            @Override
            public void onLoginResult(JSONObject result) {
                logins.add(result);
            }

            @Override
            public void onResult(int code, String msg) {
                results.add(code);
            }
        });
        // Inits with app id 1001 and version 1, matching the 1001 entries that tests look up on
        // the server.
        XxAPI.getInstance().init(activity, "1001", "1");
        // Waits until init's requests have left OkHttp's dispatcher, then idles so their posted
        // callbacks run. This way no init traffic overlaps a test.
        waitUntil(() -> client().dispatcher().runningCallsCount() == 0);
        idle();
    }

    protected static OkHttpClient client() {
        try {
            // mClient is private in XxHttpUtils and read by reflection; any failure becomes an
            // AssertionError so callers need no throws clause.
            return (OkHttpClient) field(XxHttpUtils.getInstance(), "mClient");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void tearDown() {
        // Removes the floating window so it does not stay attached when the next test resets the
        // singletons.
        XxFloatView.getInstance().onDestroyFloatView();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (answers of the stand-in arrive on OkHttp's threads). */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds of 10 ms, about 3 s plus idle time; the final assert fails the test
        // if the condition never held.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    protected Fragment fragment(String tag) {
        // Idles first so pending fragment transactions commit before the lookup; the result is
        // null when no fragment has the tag.
        idle();
        return activity.getFragmentManager().findFragmentByTag(tag);
    }

    protected static View view(Fragment f, String id) {
        // Uses the two-argument addRInfo, which resolves ids through XxBaseInfo.gContext.
        return f.getView().findViewById(XxUtils.addRInfo("id", id));
    }

    protected static String text(Fragment f, String id) {
        return ((TextView) view(f, id)).getText().toString();
    }

    protected static Object field(Object o, String name) throws Exception {
        // getDeclaredField sees only the runtime class itself, not its superclasses, so the field
        // must be declared there.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    protected void metaData(String key, String value) {
        // Changes the installed package's ApplicationInfo in place so later meta-data reads by the
        // SDK see the value; the Bundle is created on first use.
        ApplicationInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putString(key, value);
    }

    /** Logs in through the login dialog, as the player does. */
    protected void loginAs(String account, String password) throws Exception {
        // Each call opens the dialog again. Filling the fields and clicking run synchronously, but
        // the server's answer comes later, so callers wait for its effects.
        XxLoginControl.getInstance().login(activity, false, "");
        Fragment dialog = fragment("logindialog");
        ((TextView) view(dialog, "xinxin_et_account")).setText(account);
        ((TextView) view(dialog, "xinxin_et_password")).setText(password);
        view(dialog, "xinxin_btn_login").performClick();
    }
}
