package com.bralaria.cyl.findnurse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bralaria.cyl.findnurse.ui.home.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The start command: runs the app from its launcher entry against the backend stand-in and keeps a
 * screenshot of where it got to. Run on demand with {@code mvn -q test -Dtest=Launch}.
 * <p>
 * It does only what the device would do: start the server the app talks to, start the launcher
 * activity, let time pass, and start every activity the app asks for by Intent. Answering the
 * app's own questions is the user's part; {@code -Dlaunch.agree=true} ticks and agrees to the
 * first-launch consent and skips the welcome pages like a user, to reach the main screen. Other settings: {@code -Dlaunch.png} (output file,
 * target/launch.png), {@code -Dlaunch.wait} (milliseconds to let each screen run, 6000).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// a Chinese phone: Chinese strings of the libraries, China time like the backend
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void launch() throws Exception {
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
        StubServer server = StubServer.start(0);
        System.setProperty("findnurse.api.base", server.getBaseUrl());
        // the older screens call literal addresses; they reach the stand-in through the proxy
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        long wait = Long.getLong("launch.wait", 6000);

        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<ActivityController<? extends Activity>> started = new ArrayList<>();
        boolean agree = Boolean.getBoolean("launch.agree");
        Activity current = start(intent, started);
        AppTestBase.idle(wait);
        // each activity the app starts is built in turn, until the app starts no more
        for (int i = 0; i < 20; i++) {
            if (agree && agree(current)) {
                AppTestBase.idle(wait);
            }
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(app).getNextStartedActivity();
            }
            if (next == null) {
                break;
            }
            if (next.getComponent() == null) {
                android.content.pm.ResolveInfo to = app.getPackageManager().resolveActivity(next, 0);
                if (to == null || !app.getPackageName().equals(to.activityInfo.packageName)) {
                    // a system screen (e.g. the permission prompt): shown by the device, not the app
                    System.out.println("The app asks the system for " + next.getAction());
                    continue;
                }
                next.setClassName(app, to.activityInfo.name);
            }
            current = start(next, started);
            for (ActivityController<? extends Activity> c : started) {
                if (c.get() != current && c.get().isFinishing() && !c.get().isDestroyed()) {
                    c.pause().stop().destroy();
                }
            }
            AppTestBase.idle(wait);
        }
        shadowOf(Looper.getMainLooper()).idle();

        File png = new File(System.getProperty("launch.png", "target/launch.png"));
        List<View> windows = windowsOf(current);
        screenshot(windows, png);
        System.out.println("Reached " + current.getClass().getName() + "; screenshot " + png.getAbsolutePath());
        for (View w : windows) {
            System.out.println("window " + w.getClass().getSimpleName() + ": " + AppTestBase.texts(w));
        }
        server.stop();
    }

    private static Activity start(Intent intent, List<ActivityController<? extends Activity>> started) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("Starting " + c.getName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /**
     * What a user does to get to the main screen on a first launch: tick the consent box and tap
     * agree, then skip the welcome pages. Returns whether there was anything to do.
     */
    private static boolean agree(Activity activity) {
        if (activity instanceof FragmentActivity) {
            Fragment tip = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("login_tip");
            if (tip != null && tip.getView() != null && tip.isAdded()) {
                tip.getView().findViewById(R.id.iv_dialog_login_tips).performClick();
                tip.getView().findViewById(R.id.tv_dialog_login_tip_agree).performClick();
                return true;
            }
        }
        View skip = activity.findViewById(R.id.tv_skip);
        if (activity instanceof WelcomeActivity && skip != null && skip.isShown()) {
            skip.performClick();
            return true;
        }
        return false;
    }

    /** The activity's window and the windows it shows on top (dialogs, popups), bottom first. */
    @SuppressWarnings("unchecked")
    private static List<View> windowsOf(Activity activity) throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        View decor = activity.getWindow().getDecorView();
        List<View> out = new ArrayList<>();
        out.add(decor);
        for (View v : new ArrayList<>((List<View>) views.get(instance))) {
            if (v != decor && v.isShown() && activityOf(v.getContext()) == activity) {
                out.add(v);
            }
        }
        return out;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static void screenshot(List<View> windows, File file) throws Exception {
        View base = windows.get(0);
        int width = Math.max(1, base.getWidth());
        int height = Math.max(1, base.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View w : windows) {
            canvas.save();
            if (w.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
                if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
                }
                int[] xy = position(lp, w, width, height);
                canvas.translate(xy[0], xy[1]);
            }
            w.draw(canvas);
            canvas.restore();
        }
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Where the window manager places a window of this size: by its gravity, as on a device. */
    private static int[] position(WindowManager.LayoutParams lp, View w, int width, int height) {
        if (w.getWidth() >= width && w.getHeight() >= height) {
            return new int[]{0, 0};
        }
        int x;
        int y;
        int horizontal = lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = lp.gravity & Gravity.VERTICAL_GRAVITY_MASK;
        if (horizontal == Gravity.LEFT || horizontal == Gravity.START) {
            x = lp.x;
        } else if (horizontal == Gravity.RIGHT || horizontal == Gravity.END) {
            x = width - w.getWidth() - lp.x;
        } else {
            x = (width - w.getWidth()) / 2 + lp.x;
        }
        if (vertical == Gravity.TOP) {
            y = lp.y;
        } else if (vertical == Gravity.BOTTOM) {
            y = height - w.getHeight() - lp.y;
        } else {
            y = (height - w.getHeight()) / 2 + lp.y;
        }
        return new int[]{x, y};
    }
}
