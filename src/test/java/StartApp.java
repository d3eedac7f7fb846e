/*
 * Boots the whole app under Robolectric against a local gateway and video cloud so a person can
 * see what it shows; it asserts nothing. start builds the gateway account, starts GatewayStandIn
 * and VideoCloud on one host, and points the app's saved host settings at them. It also saves a
 * login, then launches the package's launcher intent. It then idles the main looper and follows
 * each activity the current screen starts, until the collected texts have not changed for three
 * seconds or twenty seconds pass. Finally it prints the visible texts and renders a 480×800 PNG.
 */
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import gateway.GatewayStandIn;
import gateway.GatewayState;
import wholeally.VideoCloud;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program: the stand-ins, then the manifest's launcher activity (the Application class
 * comes up first), as a phone would. Prints the screen's texts and writes target/start-screen.png.
 * Run with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** The gateway's account; saved as the phone's last login so the launcher logs in by itself. */
    static final String USER = "owon";
    static final String PASSWORD = "123456";

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GatewayState gatewayState = new GatewayState(USER, PASSWORD);
        // The account is registered on the cloud side as well as in the gateway's own state.
        gatewayState.registerOnCloud(USER);
        GatewayStandIn gateway = new GatewayStandIn(gatewayState);
        // start returns the host that the gateway and the cloud share, and getPort gives the port;
        // both go into the host settings below.
        String host = gateway.start();
        System.out.println("gateway and cloud stand-in on " + host + ":" + gateway.getPort());

        // All edits go onto this one editor, including those made in pointHostsAt, and are written
        // by the single commit further down.
        SharedPreferences.Editor prefs = context.getSharedPreferences("owon_info", Context.MODE_PRIVATE).edit();
        pointHostsAt(prefs, host);
        // the wholeally video cloud, with one camera on the account (an empty window of the camera tab opens its local video)
        VideoCloud videoCloud = new VideoCloud(host);
        videoCloud.add(USER + "@vendor.example", "A6000512", "IPC-LT-SZ-01");
        // The video cloud's address is stored under a host key, the same way pointHostsAt maps the
        // gateway's names.
        prefs.putString("host:https://api.video.vendor.example", videoCloud.baseUrl());
        // commit writes synchronously, so every value is saved before the launcher activity is
        // built; loginFlag with the saved user and password is what lets the launcher log in
        // without input.
        prefs.putBoolean("loginFlag", true).putString("loginuser", USER).putString("loginpass", PASSWORD).commit();

        // getLaunchIntentForPackage returns null when the manifest has no launcher activity, and
        // start(launch) would then fail on getComponent.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity screen = start(launch);
        // follow the screens the app opens (login → home) until the texts stay the same for 3 s
        String shown = "";
        long stableSince = System.currentTimeMillis();
        // Each turn sleeps 50 ms, and the loop gives up after 20 s even if the screen never
        // settles; the texts are then printed as they stand.
        for (long end = stableSince + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            // idle runs every task due on the main looper, so posted UI work and replies handed to
            // the main thread land before the texts are read.
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes and returns one intent the current screen started;
            // Robolectric does not start it, so it is built here and becomes the watched screen.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                screen = start(next);
            }
            // The class name leads the signature, so a move to a screen with identical texts still
            // counts as a change.
            StringBuilder texts = new StringBuilder(screen.getClass().getName());
            collectTexts(screen.getWindow().getDecorView(), texts);
            if (!texts.toString().equals(shown)) {
                shown = texts.toString();
                stableSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - stableSince > 3000) {
                break;
            }
        }
        System.out.println("screen: " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        printTexts(root, "  ");
        screenshot(root, new File("target/start-screen.png"));
        gateway.stop();
        videoCloud.stop();
    }

    /** The app's host settings (owon_info "host:<name the code gives>"), pointed at the stand-in. */
    static void pointHostsAt(SharedPreferences.Editor prefs, String host) {
        // All four host names map to the same host because the gateway and the cloud listen there
        // together.
        prefs.putString("host:connect.gateway.example", host)
                .putString("host:connect.cloud.example", host)
                .putString("host:192.168.1.1", host)
                .putString("host:231.0.1.1", host);
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The component names a class; asSubclass throws ClassCastException if it is not an
        // Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives create, start, postCreate, resume and visible, so the returned activity is
        // on show with its views attached.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Appends the text of every TextView, hidden ones too, depth first and each prefixed by '|';
     * the string is only used to detect change.
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append('|').append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void printTexts(View view, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree, unlike in
        // collectTexts.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Button and EditText both extend TextView, so they are labelled here rather than
            // printed as plain text.
            String kind = view instanceof Button ? "[button] " : view instanceof EditText ? "[field] " : "";
            boolean secret = view instanceof EditText
                    && (((EditText) view).getInputType() & 0x80) != 0; // TYPE_TEXT_VARIATION_PASSWORD
            // replaceAll(".", "*") masks every character except line breaks, which '.' does not
            // match.
            String shown = secret ? text.getText().toString().replaceAll(".", "*") : text.getText().toString();
            // A view with neither text nor hint prints nothing; an empty field with a hint prints
            // the hint in parentheses.
            if (shown.length() > 0 || text.getHint() != null) {
                System.out.println(indent + kind + (shown.length() > 0 ? shown : "(" + text.getHint() + ")"));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }

    private static void screenshot(View root, File file) throws Exception {
        // A fixed measure and layout give a 480×800 image whatever size the screen had.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // mkdirs creates target/ when it is missing; its result is ignored, so an existing folder
        // is fine.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }
}
