package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import standin.AdServer;
import standin.GameServer;

/**
 * Robolectric as the app's host: starts the stand-in game and ad servers on loopback and points the app's
 * settings at them, starts activities from the intents the app sends (as the system would, with CLEAR_TOP and
 * finish), and runs the main looper. It creates no class or layout of the app.
 */
public final class AppHost {
    public static GameServer game;
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    public final List<String> started = new ArrayList<>();
    /** A screen started for a result, and the screen that asked for it. */
    private final java.util.Map<Activity, Activity> askedBy = new java.util.HashMap<>();
    /** Screens started under another started in the same turn: not created until they come to the top. */
    private final java.util.Set<Activity> notCreated = new java.util.HashSet<>();
    private final List<GLSurfaceView> surfaces = new ArrayList<>();
    /**
     * Set: each step moves the looper's clock by the real time that passed, as a device's clock does, instead of 100 ms.
     * For a screen whose timer races the network (the video screen's 10 s against the ad server's waterfall).
     */
    public boolean realTime;
    private long lastStep = System.nanoTime();

    public AppHost() {
        // frames come as the looper's clock moves, as on a device, so view animations end
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    /** Starts the servers once per JVM and sets the addresses the app reads at start-up. */
    public static void startServers() throws Exception {
        if (game != null)
            return;
        game = new GameServer(0, 0);
        game.start();
        int ads = AdServer.start(0);
        System.setProperty("wordsearch.host", "http://127.0.0.1:" + game.httpPort() + "/");
        System.setProperty("wordsearch.ws_host", "ws://127.0.0.1:" + game.socketPort() + "/");
        System.setProperty("ads.host", "http://127.0.0.1:" + ads + "/");
    }

    /** Launches the app the way a launcher does: the MAIN/LAUNCHER intent of the package. */
    public Activity launch(Application app) {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launcher, -1, false);
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper (advancing its clock) and the activity intents until the screen settles. */
    public Activity settle(long maxMillis) {
        long end = System.nanoTime() + maxMillis * 1_000_000L;
        long quietSince = System.nanoTime();
        while (System.nanoTime() < end) {
            if (step())
                quietSince = System.nanoTime();
            else if (System.nanoTime() - quietSince > 3_000_000_000L)
                break;
        }
        return top();
    }

    /** Runs until the top activity is of the given class, or the time is up. */
    public Activity runUntil(Class<? extends Activity> screen, long maxMillis) {
        long end = System.nanoTime() + maxMillis * 1_000_000L;
        while (System.nanoTime() < end && !(screen.isInstance(top()))) {
            step();
        }
        settle(1000);
        return top();
    }

    /** One turn: 100 ms of the main looper's time (or the real time passed), a short real pause for the network threads, then the intents. */
    public boolean step() {
        long now = System.nanoTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(realTime ? Math.max(1, (now - lastStep) / 1_000_000L) : 100));
        lastStep = now;
        try {
            Thread.sleep(15);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        boolean changed = false;
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        Intent next;
        // Robolectric hands the started intents back last first; they are started in the order the app sent them
        List<Intent> intents = new ArrayList<>();
        List<Integer> codes = new ArrayList<>();
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            intents.add(0, next);
            codes.add(0, top() == null ? -1 : shadowOf(top()).getNextStartedActivityForResult().requestCode);
        }
        for (int i = 0; i < intents.size(); i++) {
            start(intents.get(i), codes.get(i), i < intents.size() - 1);
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                // as on a device: the finishing screen pauses, the one below gets its result and resumes, then the
                // finishing one stops and is destroyed; one that is not on top was paused and stopped when covered
                ActivityController<? extends Activity> c = stack.remove(i);
                boolean onTop = i == stack.size();
                if (onTop)
                    c.pause();
                returnResult(c.get());
                if (onTop && !stack.isEmpty() && !notCreated.contains(top()))
                    stack.get(stack.size() - 1).restart().resume();
                if (onTop)
                    c.stop();
                c.destroy();
                changed = true;
            }
        }
        while (notCreated.remove(top())) {
            // as on a device: a screen covered as soon as it was started is created when it comes to the top
            ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
            if (create(c))
                stack.add(c.start().postCreate(null).resume().visible());
            changed = true;
        }
        if (top() != null)
            drawGL(top().getWindow().getDecorView());
        return changed;
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode, boolean covered) {
        if (intent.getComponent() == null) {
            System.out.println("host: no activity of the app for " + intent);
            return;
        }
        Class<? extends Activity> screen;
        try {
            screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = 0; i < stack.size(); i++) {
                if (screen.isInstance(stack.get(i).get())) {
                    while (stack.size() > i)
                        if (!notCreated.remove(top()))
                            stack.remove(stack.size() - 1).pause().stop().destroy();
                        else
                            stack.remove(stack.size() - 1);
                    break;
                }
            }
        }
        started.add(screen.getSimpleName());
        ActivityController<? extends Activity> next = Robolectric.buildActivity(screen, intent);
        if (requestCode >= 0 && top() != null)
            askedBy.put(next.get(), top());
        if (covered) {
            pauseTop();
            notCreated.add(next.get());
            stack.add(next);
        } else if (create(next)) {
            pauseTop();
            stack.add(next.start().postCreate(null).resume().visible());
        }
    }

    private void pauseTop() {
        if (!stack.isEmpty() && !notCreated.contains(top()))
            stack.get(stack.size() - 1).pause().stop();
    }

    /** Creates the screen; false when it finished in onCreate (it is then destroyed without starting, as on a device). */
    private boolean create(ActivityController<? extends Activity> next) {
        next.create();
        if (!next.get().isFinishing())
            return true;
        returnResult(next.get());
        next.destroy();
        return false;
    }

    /** A fresh install launched from the launcher, signed in as a new guest: the games screen. */
    public Activity startAsGuest(String nickname) {
        launch(org.robolectric.RuntimeEnvironment.getApplication());
        signInAsGuest(runUntil(content.login.LoginActivity.class, 90000), nickname);
        return runUntil(content.GamesActivity.class, 90000);
    }

    /** Steps until the condition holds (at most maxMillis); false when it never did. */
    public boolean waitFor(java.util.function.BooleanSupplier condition, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                return false;
            step();
        }
        return true;
    }

    /** On the login screen, as a player would: "Play as Guest", the nickname, then the guest button. */
    public static void signInAsGuest(Activity login, String nickname) {
        login.findViewById(R.id.btnPlayAsGuest).performClick();
        ((EditText) login.findViewById(R.id.nickNameEdit)).setText(nickname);
        login.findViewById(R.id.guestBtn).performClick();
    }

    /** The view of that id in the activity that shows the text (a list's rows share their ids), or null. */
    public static View find(Activity activity, int id, String text) {
        return find(activity.getWindow().getDecorView(), id, text);
    }

    private static View find(View view, int id, String text) {
        if (view.getId() == id && texts(view).contains(text))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The texts that the activity shows, in view order. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts shown in a view and the views in it. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }

    /** As the system does when a screen started for a result finishes: its result goes to the screen that asked. */
    private void returnResult(Activity finished) {
        Activity caller = askedBy.remove(finished);
        if (caller != null)
            shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** The app's process ends and starts again over the same preferences, then the launcher opens it. */
    public Activity restart() {
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        close();
        started.clear();
        ((wordsearch.ApplicationStart) app).onCreate();
        return launch(app);
    }

    /** The app's process ends: every screen is destroyed, the socket closed, the signed-in user forgotten. */
    public void close() {
        while (!stack.isEmpty())
            if (!notCreated.remove(top()))
                stack.remove(stack.size() - 1).pause().stop().destroy();
            else
                stack.remove(stack.size() - 1);
        Api.WSApi.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).CloseWebSocket();
        DataModel.MSUser.instance = null;
    }

    /** A link the player opens outside the app (an e-mail's): the VIEW intent goes to the screen whose filter takes it. */
    public void open(String uri) {
        Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.content.pm.ResolveInfo target = app.getPackageManager().resolveActivity(view, android.content.pm.PackageManager.MATCH_DEFAULT_ONLY);
        view.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        start(view, -1, false);
    }

    /** As GLSurfaceView's GL thread would: each shown GL view's renderer draws a step's frames (60 a second), on a GL that draws nothing. */
    private void drawGL(View view) {
        GLSurfaceView.Renderer renderer = view instanceof GLSurfaceView && view.isShown() ? ReflectionHelpers.getField(view, "mRenderer") : null;
        if (renderer != null) {
            GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                    (proxy, method, args) -> method.getReturnType() == int.class ? 0 : null);
            if (!surfaces.contains(view)) {
                surfaces.add((GLSurfaceView) view);
                renderer.onSurfaceCreated(gl, null);
                renderer.onSurfaceChanged(gl, view.getWidth(), view.getHeight());
            }
            for (int i = 0; i < 6; i++)
                renderer.onDrawFrame(gl);
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                drawGL(((ViewGroup) view).getChildAt(i));
    }

    /** A finger's tap on the view: down, then up, for views that listen to touches rather than clicks. */
    public static void tap(View view) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The root views of every window on screen (activities, dialogs, popups), in the order they were added. */
    public static List<View> windows() {
        android.view.WindowManagerGlobal global = android.view.WindowManagerGlobal.getInstance();
        List<View> roots = new ArrayList<>();
        for (String name : global.getViewRootNames())
            roots.add(global.getRootView(name));
        return roots;
    }

    /** The texts that every window on screen shows. */
    public static List<String> windowTexts() {
        List<String> texts = new ArrayList<>();
        for (View root : windows())
            texts.addAll(texts(root));
        return texts;
    }

    /** The view of that id showing that text in any window on screen (the last added first), or null. */
    public static View findInWindows(int id, String text) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), id, text);
            if (found != null)
                return found;
        }
        return null;
    }
}
