package com.evvilio.zennedor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The start command: runs the app under Robolectric from App and the launcher activity (or the
 * activity named by -Dstart.activity, with -Dstart.extras), with the backend stand-in running.
 * After the start and after each action of -Dstart.actions it prints the screen's visible texts,
 * an open dialog, the latest toast and the next activity started (which it then follows), and
 * writes a PNG screenshot under target/start/.
 *
 * <pre>
 * mvn -q -Dstyle.color=never test -Dtest=Start [-Dstart.activity=MainActivity]
 *     [-Dstart.extras="key=text;count:int=3;flag:bool=true;id:long=7"]
 *     [-Dstart.actions="type:phone_et=13800000000;tap:get_code_btn;tap:text=登录;row:0;tab:2;back;wait:2000"]
 * </pre>
 * Actions: tap:ID or tap:text=TEXT (a view by its id name or its text, dialogs first), type:ID=TEXT,
 * row:N or row:ID=N (a row of the first or the named list), tab:ID or tab:text=TEXT (as tap),
 * back (to an open dialog first: cancels a cancelable one, leaves one that is not; else the screen's back),
 * wait:MS, code:PHONE=ID (types the code the backend stand-in sent to PHONE into ID).
 * Tap, tab, type and row act as a user: only on a view that is shown, enabled, not behind a dialog
 * and, once its scroll view or list has scrolled it into view, within the window and not under
 * another control; otherwise the action is refused (printed here, a failure in a job test).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    static final String[] PACKAGES = {"com.evvilio.zennedor.ui.activity.", "com.evvilio.store.ui.activity.",
            "com.evvilio.poultry.ui.activity.", "com.evvilio.aquaticproductdistribution.ui.activity.",
            "com.evvilio.pork.ui.activity.", "com.evvilio.zennedor.ui.activity.account."};

    static {
        // Robolectric's window manager, as a device's: a window takes the size it asks for (a dialog
        // its content's) and is kept inside the display (a sheet placed at y = display height sits
        // at its bottom), instead of taking the whole display at the asked x, y
        System.setProperty("robolectric.windowManager.useRequestedSize", "true");
    }

    final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    final StringBuilder out = new StringBuilder();
    int shot;
    CharSequence lastToast;
    Dialog lastDialog;

    @Test
    public void run() throws Exception {
        resetAppState(); // the manifest's content providers (Picasso) as the tests have them
        startBackend();
        launch(System.getProperty("start.activity", ""), System.getProperty("start.extras", ""));
        for (String action : System.getProperty("start.actions", "").split(";")) {
            if (action.trim().isEmpty()) continue;
            if (current() == null) {
                String closed = "== the app's last screen has closed: " + action.trim() + " and the actions after it not run";
                System.out.println(closed);
                out.append(closed).append('\n');
                break;
            }
            try {
                act(action.trim());
            } catch (Refused refused) {
                System.out.println("== " + action.trim() + " refused: " + refused.getMessage());
                out.append("== ").append(action.trim()).append(" refused: ").append(refused.getMessage()).append('\n');
            }
        }
    }

    /** Starts the backend stand-in (test class path) and points the app's base URLs at it. */
    /**
     * Robolectric makes a new Application, database and preference files for each test, but the
     * app's own singletons keep what the previous test cached: drop the preference cache (the file
     * handle that App.onCreate just set stays) and the DaoHelper bound to the old database.
     */
    static void resetAppState() throws ReflectiveOperationException {
        Class<?> prefs = Class.forName("com.evvilio.zennedor.common.preference.PlatformPreference");
        Object instance = prefs.getField("INSTANCE").get(null);
        for (java.lang.reflect.Field f : prefs.getDeclaredFields()) {
            if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) || f.getType().isPrimitive()
                    || f.getName().equals("mPref")) continue;
            f.setAccessible(true);
            f.set(instance, null);
        }
        // the manifest's content providers, which a device starts with the application
        org.robolectric.Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class,
                "com.evvilio.zennedor.com.squareup.picasso");
        java.lang.reflect.Field dao = Class.forName("com.evvilio.zennedor.common.helper.DaoHelper").getDeclaredField("instance");
        dao.setAccessible(true);
        dao.set(null, null);
        // the event bus of the previous test: its activities, never destroyed, still observe it
        java.lang.reflect.Field bus = Class.forName("com.lorvinix.library.rxbus.RxBus").getDeclaredField("instance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    static void startBackend() {
        try {
            Class<?> backend = Class.forName("stubs.backend.PlatformBackend");
            System.out.println("backend stand-in at " + backend.getMethod("start").invoke(null));
        } catch (ClassNotFoundException e) {
            System.out.println("backend stand-in not on the class path: screens that call the backend will fail");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The start route to Main for a job's test: a merchant of the member-card mode (1008 delivery,
     * 1100 poultry, 1102 store, 1105 pork, 1106 aquatic...) seeded on the backend stand-in, then
     * Welcome, the privacy dialog and the SMS login, as a user goes.
     */
    static Start signedIn(String phone, int activityMode) throws Exception {
        return signedIn(phone, activityMode, 0);
    }

    /** As signedIn, with the merchant's card paid for the next paidDays days (0: no paid deadline). */
    static Start signedIn(String phone, int activityMode, int paidDays) throws Exception {
        resetAppState();
        startBackend();
        String aid = stubs.backend.PlatformBackend.get().store.seedMerchant(phone, "测试商户", activityMode);
        if (paidDays > 0) {
            stubs.backend.PlatformBackend.get().store.setCardState(aid, System.currentTimeMillis() / 1000 + paidDays * 86400L, 0);
        }
        Start start = new Start();
        start.launch("", "");
        start.act("tap:on_click_00a5");
        start.act("type:editText_register_phone=" + phone);
        start.act("tap:button_get_verification_code");
        start.act("code:" + phone + "=editText_input_verification_code");
        start.act("tap:agree_checkbox");
        start.act("tap:button_verification_code");
        if (!"MainActivity".equals(start.current().getClass().getSimpleName())) {
            throw new AssertionError("login ended on " + start.current().getClass().getSimpleName());
        }
        return start;
    }

    /** Launches the named activity (simple or full class name; empty = the launcher) with extras. */
    public Activity launch(String name, String extras) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent();
        if (name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
            if (info == null) throw new IllegalStateException("the manifest names no launcher activity");
            name = info.activityInfo.name;
            intent = main;
        }
        intent.setComponent(new ComponentName(app, activityClass(name)));
        for (String extra : extras.split(";")) {
            int eq = extra.indexOf('=');
            if (eq < 0) continue;
            String[] key = extra.substring(0, eq).trim().split(":");
            String value = extra.substring(eq + 1);
            String type = key.length > 1 ? key[1] : "";
            if (type.equals("int")) intent.putExtra(key[0], Integer.parseInt(value));
            else if (type.equals("long")) intent.putExtra(key[0], Long.parseLong(value));
            else if (type.equals("bool")) intent.putExtra(key[0], Boolean.parseBoolean(value));
            else intent.putExtra(key[0], value);
        }
        return open(intent);
    }

    Class<? extends Activity> activityClass(String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityInfo[] declared = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        if (declared != null) {
            for (ActivityInfo info : declared) {
                if (info.name.equals(name) || info.name.endsWith("." + name)) name = info.name;
            }
        }
        ClassLoader loader = getClass().getClassLoader();
        for (String prefix : name.contains(".") ? new String[]{""} : PACKAGES) {
            try {
                return Class.forName(prefix + name, true, loader).asSubclass(Activity.class);
            } catch (ClassNotFoundException ignored) {
            }
        }
        throw new ClassNotFoundException("no activity " + name);
    }

    Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = activityClass(intent.getComponent().getClassName());
        boolean onStack = false;
        for (ActivityController<? extends Activity> c : stack) onStack |= c.get().getClass() == cls;
        if (onStack && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // the activities above it finish; a single-top one gets the intent, another starts anew
            while (stack.peek().get().getClass() != cls) close();
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                stack.peek().restart().start().newIntent(intent).resume();
                settle(1000);
                report("back to " + cls.getSimpleName());
                return current();
            }
            close();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        if (!stack.isEmpty()) stack.peek().pause().stop();
        stack.push(controller);
        controller.setup();
        settle(1500);
        report("started " + cls.getSimpleName());
        return controller.get();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Runs one action, then reports the screen (and follows an activity that it started). */
    public void act(String action) throws Exception {
        int colon = action.indexOf(':');
        String verb = colon < 0 ? action : action.substring(0, colon);
        String arg = colon < 0 ? "" : action.substring(colon + 1);
        switch (verb) {
            case "tap":
            case "tab":
                click(target(arg));
                break;
            case "type": {
                int eq = arg.indexOf('=');
                enter(target(arg.substring(0, eq)), arg.substring(eq + 1));
                break;
            }
            case "code": {
                int eq = arg.indexOf('=');
                Object backend = Class.forName("stubs.backend.PlatformBackend").getMethod("get").invoke(null);
                Object store = backend.getClass().getField("store").get(backend);
                String code = (String) store.getClass().getMethod("lastSmsCode", String.class).invoke(store, arg.substring(0, eq));
                enter(target(arg.substring(eq + 1)), code);
                break;
            }
            case "row": {
                int eq = arg.indexOf('=');
                View list = eq < 0 ? firstList(roots()) : target(arg.substring(0, eq));
                pickRow(list, Integer.parseInt(eq < 0 ? arg : arg.substring(eq + 1)));
                break;
            }
            case "back": {
                Dialog dialog = shownDialog();
                if (dialog != null) dialog.onBackPressed();
                else current().onBackPressed();
                break;
            }
            case "wait":
                settle(Integer.parseInt(arg));
                // and the app's clock: what it posted to run within that time (a delayed load, an animation) runs
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Integer.parseInt(arg)));
                break;
            default:
                throw new IllegalArgumentException("unknown action " + action);
        }
        settle(1000);
        report(action);
    }

    /** Taps a view the test found, as tap:ID does. */
    public void tap(View view) throws Exception {
        click(view);
        settle(1000);
        report("tap " + describe(view));
    }

    /** Types into a field the test found, as type:ID=TEXT does. */
    public void type(View field, String text) throws Exception {
        enter(field, text);
        settle(1000);
        report("type " + describe(field) + "=" + text);
    }

    /** Touches a view that acts on the touch itself (a switch with a touch listener): down and up at its middle. */
    public void touch(View view) throws Exception {
        reach(view);
        long t = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        android.view.MotionEvent down = android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        settle(1000);
        report("touch " + describe(view));
    }

    /** Presses the keyboard's action key (search, done) while typing in the field. */
    public void press(View field, int imeAction) throws Exception {
        if (!(reach(field) instanceof TextView) || !((TextView) field).onCheckIsTextEditor()) {
            throw new Refused(describe(field) + " takes no typing");
        }
        ((TextView) field).onEditorAction(imeAction);
        settle(1000);
        report("key " + imeAction + " in " + describe(field));
    }

    /** Taps row N of a list the test found, as row:ID=N does. */
    public void row(View list, int row) throws Exception {
        pickRow(list, row);
        settle(1000);
        report("row " + row + " of " + describe(list));
    }

    /**
     * An action on a view a user cannot reach: a hidden or disabled view, one outside the window
     * (after scrolling), under another control or behind a dialog. A job test fails with it; the
     * start command prints it and goes on.
     */
    static class Refused extends AssertionError {
        Refused(String reason) {
            super(reason);
        }
    }

    /** The view of an action (by id name or text=TEXT); one that exists but is hidden is refused as such. */
    View target(String key) {
        try {
            return find(key);
        } catch (IllegalArgumentException e) {
            boolean byText = key.startsWith("text=");
            for (View root : roots()) {
                View hidden = findAny(root, byText ? key.substring(5) : key, byText);
                if (hidden != null) throw new Refused(describe(hidden) + " is not shown on " + current().getClass().getSimpleName());
            }
            throw new Refused(e.getMessage());
        }
    }

    static View findAny(View v, String wanted, boolean byText) {
        if (byText ? v instanceof TextView && wanted.contentEquals(((TextView) v).getText()) : wanted.equals(idName(v))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findAny(((ViewGroup) v).getChildAt(i), wanted, byText);
                if (found != null) return found;
            }
        }
        return null;
    }

    void click(View view) {
        reach(view);
        if (!view.performClick()) view.callOnClick();
    }

    void enter(View field, String text) {
        if (!(reach(field) instanceof TextView) || !((TextView) field).onCheckIsTextEditor()) {
            throw new Refused(describe(field) + " takes no typing");
        }
        field.requestFocus();
        ((TextView) field).setText(text);
    }

    /**
     * Checks that a user can touch the view: shown, enabled, not behind a dialog, and, once its
     * scrolling parents (a scroll view, a list) have scrolled it into view, within the window and
     * not under another control at its middle. Refused otherwise.
     */
    View reach(View view) {
        String name = describe(view);
        if (!view.isAttachedToWindow() || !view.isShown()) throw new Refused(name + " is not shown");
        if (!view.isEnabled()) throw new Refused(name + " is disabled");
        View root = view.getRootView();
        Dialog dialog = shownDialog();
        if (dialog != null && root != dialog.getWindow().getDecorView() && root == current().getWindow().getDecorView()) {
            throw new Refused(name + " is behind a dialog");
        }
        if (!roots().contains(root)) throw new Refused(name + " is not on the screen shown (" + current().getClass().getSimpleName() + ")");
        Rect seen = seen(view);
        if (seen == null) {
            // a menu or panel still opening (its animation runs on the clock): wait for it as a user does
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            seen = seen(view);
        }
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            // named with the outermost group that has no size either, where the layout gives it none
            View empty = view;
            for (Object p = view.getParent(); p instanceof View && (((View) p).getWidth() == 0 || ((View) p).getHeight() == 0); p = ((View) p).getParent()) {
                empty = (View) p;
            }
            throw new Refused(name + " has no size (" + view.getWidth() + "x" + view.getHeight()
                    + (empty == view ? "" : ", in " + describe(empty) + " " + empty.getWidth() + "x" + empty.getHeight()) + ")");
        }
        if (seen == null) throw new Refused(name + " is outside the window");
        View touched = touched(root, seen.exactCenterX(), seen.exactCenterY());
        if (touched != null && !within(touched, view) && !within(view, touched)) {
            throw new Refused(name + " is under " + describe(touched));
        }
        return view;
    }

    /** The part of the view within the window once its scrolling parents have scrolled it into view, or null. */
    static Rect seen(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) return null;
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect seen = new Rect();
        return view.getGlobalVisibleRect(seen) && !seen.isEmpty() ? seen : null;
    }

    /** Whether v is inside (or is) the group. */
    static boolean within(View v, View group) {
        for (Object p = v; p instanceof View; p = ((View) p).getParent()) {
            if (p == group) return true;
        }
        return false;
    }

    /** The view that takes a touch at (x, y) of v: the topmost shown one there that is clickable, or null. */
    static View touched(View v, float x, float y) {
        if (v.getVisibility() != View.VISIBLE || x < 0 || y < 0 || x >= v.getWidth() || y >= v.getHeight()) return null;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            List<View> children = new ArrayList<>();
            for (int i = 0; i < g.getChildCount(); i++) children.add(g.getChildAt(i));
            // drawn last is on top: by height, then in the order drawn (the sort keeps it)
            children.sort((c, d) -> Float.compare(c.getZ(), d.getZ()));
            for (int i = children.size() - 1; i >= 0; i--) {
                View c = children.get(i);
                View hit = touched(c, x + g.getScrollX() - c.getLeft() - c.getTranslationX(),
                        y + g.getScrollY() - c.getTop() - c.getTranslationY());
                if (hit != null) return hit;
            }
        }
        return v.isClickable() || v.isLongClickable() ? v : null;
    }

    Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.getWindow() != null ? dialog : null;
    }

    /** A view as a user would name it: its id name, its text or its class. */
    static String describe(View v) {
        String id = idName(v);
        if (id != null) return id;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) return "text=" + ((TextView) v).getText();
        return v.getClass().getSimpleName();
    }

    void pickRow(View list, int row) {
        if (list == null) throw new Refused("no list to pick a row from on " + current().getClass().getSimpleName());
        if (!list.isShown()) throw new Refused(describe(list) + " is not shown");
        if (list instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) list;
            if (rv.getAdapter() == null || row >= rv.getAdapter().getItemCount()) throw new Refused("no row " + row + " in " + describe(list));
            rv.scrollToPosition(row);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(row);
            if (holder == null) throw new Refused("row " + row + " of " + describe(list) + " is not laid out");
            click(holder.itemView);
        } else if (list instanceof AdapterView) {
            AdapterView<?> av = (AdapterView<?>) list;
            if (row >= av.getCount()) throw new Refused("no row " + row + " in " + describe(list));
            if (row < av.getFirstVisiblePosition() || row > av.getLastVisiblePosition()) {
                av.setSelection(row);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View child = av.getChildAt(row - av.getFirstVisiblePosition());
            if (child == null) throw new Refused("row " + row + " of " + describe(list) + " is not laid out");
            if (av.getAdapter() instanceof android.widget.ListAdapter && !((android.widget.ListAdapter) av.getAdapter()).isEnabled(row)) {
                throw new Refused("row " + row + " of " + describe(list) + " is disabled");
            }
            reach(child);
            av.performItemClick(child, row, av.getItemIdAtPosition(row));
        } else {
            throw new Refused(describe(list) + " is no list");
        }
    }

    /** Runs the main looper while background work (network, database) finishes, at most ms. */
    static void settle(int ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        int quiet = 0;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            quiet = shadowOf(Looper.getMainLooper()).isIdle() && working() == null ? quiet + 1 : 0;
        } while (quiet < 4 && System.currentTimeMillis() < end);
        if (DEBUG && quiet < 4) System.out.println("  [settle full " + ms + ": " + working() + "]");
        shadowOf(Looper.getMainLooper()).idle();
    }

    static final boolean DEBUG = Boolean.getBoolean("start.debug");

    /** A frame of work on another thread (the app's, Rx, network or the backend stand-in), or null when all wait idle. */
    static String working() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            if (e.getKey() == Thread.currentThread()) continue;
            String name = e.getKey().getName();
            for (StackTraceElement f : e.getValue()) {
                String c = f.getClassName();
                if (c.startsWith("java.") || c.startsWith("jdk.") || c.startsWith("sun.") || c.startsWith("com.sun.")
                        || c.startsWith("org.robolectric.") || c.startsWith("android.os.") || c.startsWith("org.apache.maven.surefire.")
                        || c.startsWith("org.bouncycastle.jcajce.provider.drbg.") || c.startsWith("org.junit.") || c.startsWith("okio.AsyncTimeout")
                        || c.startsWith("okhttp3.internal.concurrent.") || c.startsWith("com.squareup.picasso.")) continue;
                return name + " " + c + "." + f.getMethodName();
            }
        }
        return rxDelayPending();
    }

    /** A one-shot delay (debounce, timer) waiting on Rx's computation workers: work still to come. Periodic ones don't count. */
    static String rxDelayPending() {
        try {
            Object pool = ((java.util.concurrent.atomic.AtomicReference<?>) field(io.reactivex.schedulers.Schedulers.computation(), "pool")).get();
            for (Object worker : (Object[]) field(pool, "eventLoops")) {
                for (Runnable task : ((java.util.concurrent.ThreadPoolExecutor) field(worker, "executor")).getQueue()) {
                    java.util.concurrent.RunnableScheduledFuture<?> f = (java.util.concurrent.RunnableScheduledFuture<?>) task;
                    if (!f.isPeriodic() && !f.isDone()) return "Rx delay of " + f.getDelay(java.util.concurrent.TimeUnit.MILLISECONDS) + " ms";
                }
            }
        } catch (ReflectiveOperationException | ClassCastException e) {
            if (DEBUG) System.out.println("  [no Rx pool: " + e + "]");
        }
        return null;
    }

    static Object field(Object owner, String name) throws ReflectiveOperationException {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** The open dialog's window first, then the activity's. */
    List<View> roots() {
        List<View> roots = new ArrayList<>();
        Dialog dialog = shownDialog();
        if (dialog != null) roots.add(dialog.getWindow().getDecorView());
        if (current() != null) roots.add(current().getWindow().getDecorView());
        return roots;
    }

    /** A shown view by id name (e.g. login_btn) or by text (text=登录). */
    public View find(String key) {
        boolean byText = key.startsWith("text=");
        String wanted = byText ? key.substring(5) : key;
        for (View root : roots()) {
            View v = find(root, wanted, byText);
            if (v != null) return v;
        }
        throw new IllegalArgumentException("no view " + key + " on " + current().getClass().getSimpleName());
    }

    static View find(View v, String wanted, boolean byText) {
        if (!v.isShown()) return null;
        if (byText ? v instanceof TextView && wanted.contentEquals(((TextView) v).getText()) : wanted.equals(idName(v))) {
            // a text inside a clickable row: tap the row
            View target = v;
            while (byText && !target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
            return target.isClickable() ? target : v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), wanted, byText);
                if (found != null) return found;
            }
        }
        return null;
    }

    static View firstList(List<View> roots) {
        for (View root : roots) {
            View list = firstList(root);
            if (list != null) return list;
        }
        return null;
    }

    static View firstList(View v) {
        if (!v.isShown()) return null;
        if (v instanceof RecyclerView || v instanceof AdapterView) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = firstList(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static String idName(View v) {
        if (v.getId() == View.NO_ID) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    static void texts(View v, StringBuilder sb) {
        if (!v.isShown()) return;
        String id = idName(v);
        String state = v.isClickable() && !v.isEnabled() ? " (disabled)" : "";
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString().trim();
            if (v instanceof EditText) {
                sb.append("  [").append(id).append("] field: ").append(text.isEmpty() ? "(" + t.getHint() + ")" : text).append(state).append('\n');
            } else if (v instanceof CompoundButton) {
                sb.append("  ").append(id == null ? "" : "[" + id + "] ").append(((CompoundButton) v).isChecked() ? "[x] " : "[ ] ")
                        .append(text.isEmpty() && t.getHint() != null ? "(" + t.getHint() + ")" : text.replace('\n', ' ')).append(state).append('\n');
            } else if (!text.isEmpty()) {
                sb.append("  ").append(id == null ? "" : "[" + id + "] ").append(text.replace('\n', ' ')).append(state).append('\n');
            } else if (v.isClickable()) {
                sb.append("  [").append(id).append("] (control, no text)").append(state).append('\n');
            }
        } else if (v.isClickable() && !showsText(v)) {
            // a control a user sees but that says nothing: named so the reader knows it is there
            sb.append("  [").append(id).append("] (control, no text)").append(state).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** Whether a shown text (or a field) lies inside the view. */
    static boolean showsText(View v) {
        if (!v.isShown()) return false;
        if (v instanceof EditText || v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (showsText(((ViewGroup) v).getChildAt(i))) return true;
            }
        }
        return false;
    }

    /** Prints the screen, writes its screenshot and follows an activity that was started. */
    void report(String step) throws Exception {
        Activity activity = current();
        StringBuilder sb = new StringBuilder("== ").append(step).append(" -> ")
                .append(activity == null ? "(no activity)" : activity.getClass().getSimpleName()).append('\n');
        if (activity != null) {
            CharSequence title = activity.getTitle();
            if (title != null) sb.append("  title: ").append(title).append('\n');
            texts(activity.getWindow().getDecorView(), sb);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            sb.append("  -- dialog --\n");
            texts(dialog.getWindow().getDecorView(), sb);
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && toast != lastToast) sb.append("  toast: ").append(toast).append('\n');
        lastToast = toast;
        if (activity != null) sb.append("  screenshot: ").append(screenshot(activity, dialog)).append('\n');
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        boolean finished = activity != null && activity.isFinishing();
        if (finished) sb.append("  (finished)\n");
        System.out.print(sb);
        out.append(sb);
        if (next != null && next.getComponent() != null && !next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            // another app's screen (a share target): nothing of this app to follow
            System.out.println("  next activity of another app: " + next.getComponent().flattenToShortString());
            out.append("  next activity of another app: ").append(next.getComponent().flattenToShortString()).append('\n');
            next = null;
        }
        if (next != null && next.getComponent() != null) {
            System.out.println("  next activity: " + next.getComponent().getClassName());
            out.append("  next activity: ").append(next.getComponent().getClassName()).append('\n');
            if (finished) close();
            open(next);
        } else if (finished) {
            close();
            if (current() != null) {
                stack.peek().restart().start();
                deliverResult(activity, current());
                stack.peek().resume();
                settle(500);
                report("back to " + current().getClass().getSimpleName());
            }
        }
    }

    /** Hands the result a finished activity set (setResult) to the activity that started it for a result. */
    static void deliverResult(Activity done, Activity caller) {
        org.robolectric.shadows.ShadowActivity finished = shadowOf(done);
        if (finished.getResultCode() == Activity.RESULT_CANCELED && finished.getResultIntent() == null) return;
        try {
            shadowOf(caller).receiveResult(done.getIntent(), finished.getResultCode(), finished.getResultIntent());
        } catch (RuntimeException e) {
            System.out.println("  result of " + done.getClass().getSimpleName() + " not delivered: " + e);
        }
    }

    void close() {
        ActivityController<? extends Activity> top = stack.pop();
        try {
            top.pause().stop().destroy();
        } catch (RuntimeException e) {
            System.out.println("  closing " + top.get().getClass().getSimpleName() + ": " + e);
        }
    }

    /** Draws the activity (and an open dialog where its window lies) into target/start/NN-Name.png. */
    String screenshot(Activity activity, Dialog dialog) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int w = Math.max(decor.getWidth(), 1), h = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            View d = dialog.getWindow().getDecorView();
            if (d.getWidth() > 0 && d.getHeight() > 0) {
                canvas.drawColor(0x66000000);
                canvas.save();
                int[] at = new int[2], base = new int[2];
                d.getLocationOnScreen(at);
                decor.getLocationOnScreen(base);
                canvas.translate(at[0] - base[0], at[1] - base[1]);
                d.draw(canvas);
                canvas.restore();
            }
        }
        File dir = new File("target/start");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return file.getPath();
    }
}
