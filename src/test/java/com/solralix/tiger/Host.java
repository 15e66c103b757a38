/*
 * Runs the app's activities and services under Robolectric as the system would, driven by intents
 * the app itself issues. Each step of run idles the main looper, then drains the shadow
 * application's queues. Started activities go onto a stack, stopped services are destroyed, and
 * new services are created and started. Finished screens are popped, and then the clock moves 100
 * ms. The stack and the service and binder maps are shared by the run loop, the lazy binder
 * proxies and close. Binding works only once start or launch has called offerBinders. A static
 * reference lets the next test's host close this one.
 */
package com.solralix.tiger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

/**
 * Plays Android's part for the app under Robolectric: starts the activities and services that the app's own code
 * asks for, runs the main looper and lets background work finish. It knows no screen of the app.
 */
public class Host {
    /**
     * Activity controllers in opening order: the last is the resumed top screen, every one below
     * it has been paused and stopped by open.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Created services keyed by class name, in creation order, which is also the order close
     * destroys them in.
     */
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /**
     * Real binders per service class name, filled on a proxy's first call; stopService drops the
     * entry so the next call binds the new instance.
     */
    private final Map<String, IBinder> binders = new HashMap<>();
    /**
     * Start id given to startCommand; pre-incremented, so the first start anywhere in this host
     * gets 1 and ids never repeat within it.
     */
    private int startId;
    /** With -Dhost.shots=DIR (and NATIVE graphics) each screen that comes on top is saved there as a PNG, to look at. */
    private static final String SHOTS = System.getProperty("host.shots");
    /**
     * Shot counter, static so file numbers keep rising across hosts in one JVM: the seventh shot
     * of an activity named Foo is saved as 007-Foo.png.
     */
    private static int shot;
    /**
     * Screen saved last, so each screen is shot once when it comes on top rather than on every
     * step.
     */
    private Activity shown;
    /** The host of the test before: its screens and services end when the next test's host starts, as the process would. */
    private static Host last;
    /**
     * A different Application instance means Robolectric has begun a new test; only then is the
     * previous host closed.
     */
    private static Application lastApp;

    public Host() {
        Application app = RuntimeEnvironment.getApplication();
        // Two hosts made in one test share the application, so the earlier one is not closed and
        // is simply replaced as the last host.
        if (last != null && lastApp != app) {
            last.close();
        }
        last = this;
        lastApp = app;
    }

    /** Destroys the screens and services still running (they unregister what they registered in shared singletons). */
    private void close() {
        // Top down: only the top is still resumed and needs pause and stop before destroy. Errors
        // are printed and skipped so one failing screen still lets the rest be destroyed.
        for (int i = stack.size() - 1; i >= 0; i--) {
            try {
                ActivityController<? extends Activity> c = stack.get(i);
                (i == stack.size() - 1 ? c.pause().stop() : c).destroy();
            } catch (Throwable e) {
                System.out.println("host: closing " + e);
            }
        }
        stack.clear();
        // Iterates over a copy because stopService removes the entry from services.
        for (String name : new ArrayList<>(services.keySet())) {
            try {
                stopService(name);
            } catch (Throwable e) {
                System.out.println("host: closing " + e);
            }
        }
    }

    /** Starts the activity that the manifest names as MAIN/LAUNCHER, then lets the app carry on for {@code seconds}. */
    public Activity launch(double seconds) {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        // Takes the first activity the package manager resolves; with no MAIN/LAUNCHER activity,
        // get(0) throws IndexOutOfBoundsException.
        main.setClassName(app, found.get(0).activityInfo.name);
        return start(main, seconds);
    }

    /** Starts the activity of {@code intent} as the app's own caller would, then lets the app carry on. */
    public Activity start(Intent intent, double seconds) {
        // Binders are registered before setup runs the activity's onCreate, onStart and onResume,
        // where it may already bind.
        offerBinders();
        open(intent);
        return run(seconds);
    }

    /** Runs the app for {@code seconds} of its clock, following the activities and services that it starts. */
    public Activity run(double seconds) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Each step covers 100 ms of the looper's clock, so 2.5 seconds gives 25 steps; anything
        // under 0.05 rounds to 0 and is raised to 1, so every call runs a step.
        long steps = Math.max(1, Math.round(seconds * 10));
        for (long i = 0; i < steps; i++) {
            // Runs what is already due first, so activities and services started by those tasks
            // are taken up in the same step.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            // Drained until empty: setting up an opened activity can start another, which is then
            // opened on top in the same step.
            while ((next = app.getNextStartedActivity()) != null) {
                open(next);
            }
            // stops first: the app stops its IM service and starts it again in one go (SolraLixTigerApp.connectIm)
            while ((next = app.getNextStoppedService()) != null) {
                stopService(next.getComponent().getClassName());
            }
            while ((next = app.getNextStartedService()) != null) {
                startService(next);
            }
            // Copy again since stopService changes the map; services that called stopSelf are
            // destroyed here.
            for (String name : new ArrayList<>(services.keySet())) {
                if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                    stopService(name);
                }
            }
            dropFinished();
            try {
                // Wall time for work on other threads to post back to the main looper before its
                // clock moves; an interrupt is restored rather than swallowed.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // Moving the looper clock 100 ms runs delayed messages as they fall due, which is why
            // seconds count on the app's clock rather than wall time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The assignment inside the condition records every change of top, even to null, but
            // only a non-null screen is saved.
            if (SHOTS != null && top() != shown && (shown = top()) != null) {
                try {
                    // one pass, so that looking leaves the app's clock alone
                    screenshot(new File(SHOTS, String.format("%03d-%s.png", ++shot, shown.getClass().getSimpleName())), false);
                } catch (IOException e) {
                    System.out.println("host: " + e);
                }
            }
        }
        return top();
    }

    public Activity top() {
        dropFinished();
        // Finished screens are dropped first, so a screen that finished since the last step is
        // never returned.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The running service of that class, or null. */
    public Service service(Class<? extends Service> type) {
        ServiceController<? extends Service> c = services.get(type.getName());
        // Null both before a service is created and after it has been stopped.
        return c == null ? null : c.get();
    }

    /** The texts that the top screen shows. */
    public List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        Activity top = top();
        if (top != null) {
            // From the decor view, so the whole window is searched, depth first in child order.
            collect(top.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    public void screenshot(File png) throws IOException {
        // The public form settles: it advances the clock one second between two draws so that
        // running view animations are seen at their end.
        screenshot(png, true);
    }

    private void screenshot(File png, boolean settle) throws IOException {
        // Needs a screen on top; with an empty stack top() is null and this throws
        // NullPointerException.
        View root = top().getWindow().getDecorView();
        // Sizes are clamped to at least 1 because createBitmap rejects a zero width or height,
        // which a view not yet laid out has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        // a view animation (a fragment leaving) moves on only as frames are drawn: draw, let a second pass, draw again
        root.draw(new Canvas(bitmap));
        if (settle) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Cleared to transparent so the second drawing does not land over the first.
            bitmap.eraseColor(0);
            root.draw(new Canvas(bitmap));
        }
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException | NullPointerException e) {
            System.out.println("host: no activity for " + intent);
            return;
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        stack.add(Robolectric.buildActivity(type, intent).setup());
    }

    private Service startService(Intent intent) {
        ServiceController<? extends Service> c = created(intent);
        // A repeated start reuses the created instance and only runs onStartCommand again, with a
        // fresh start id.
        return c == null ? null : c.withIntent(intent).startCommand(0, ++startId).get();
    }

    @SuppressWarnings("unchecked")
    private ServiceController<? extends Service> created(Intent intent) {
        // An intent without a component gives a null name; Class.forName(null) then throws
        // NullPointerException, which the catch turns into a logged null.
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        ServiceController<? extends Service> c = services.get(name);
        try {
            if (c == null) {
                // Only onCreate runs here; starting or binding is left to the caller.
                c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, c);
            }
            return c;
        } catch (ClassNotFoundException | NullPointerException e) {
            System.out.println("host: no service for " + intent);
            return null;
        }
    }

    private void stopService(String name) {
        // The binder is dropped with its service, so a later proxy call creates a new instance
        // instead of reaching the destroyed one.
        ServiceController<? extends Service> c = services.remove(name);
        binders.remove(name);
        if (c != null) {
            c.destroy();
        }
    }

    /** Lets the app bind the services of its manifest: each is created when the app first uses its binder. */
    private void offerBinders() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            // The services field is null when the manifest declares none, hence the empty array on
            // the next line.
            ServiceInfo[] declared = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
            for (ServiceInfo info : declared == null ? new ServiceInfo[0] : declared) {
                ComponentName component = new ComponentName(app.getPackageName(), info.name);
                // The proxy lets a bind succeed before the service exists: the service is created
                // and bound on the first binder call made through it.
                IBinder lazy = (IBinder) Proxy.newProxyInstance(IBinder.class.getClassLoader(), new Class<?>[] {IBinder.class},
                        (proxy, method, args) -> {
                            if (method.getDeclaringClass() == Object.class) {
                                // Object methods are answered by the proxy itself: equals by
                                // identity, hashCode by identity hash, and toString, the only
                                // other one proxied, with the service class name.
                                return method.getName().equals("equals") ? proxy == args[0]
                                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : info.name;
                            }
                            // a stop the app asked for before this call ends the old instance first, as on Android
                            Intent stopped;
                            while ((stopped = shadowOf(app).getNextStoppedService()) != null) {
                                stopService(stopped.getComponent().getClassName());
                            }
                            IBinder real = binders.get(info.name);
                            // First call, or first call after a stop: creates the service and asks
                            // its onBind, caching the result.
                            if (real == null) {
                                Intent bind = new Intent().setComponent(component);
                                ServiceController<? extends Service> service = created(bind);
                                real = service == null ? null : service.get().onBind(bind);
                                binders.put(info.name, real);
                            }
                            if (real == null) {
                                // Without a service, boolean methods such as pingBinder answer
                                // false, since null cannot be returned for a primitive boolean.
                                return method.getReturnType() == boolean.class ? false : null;
                            }
                            try {
                                return method.invoke(real, args);
                            } catch (InvocationTargetException e) {
                                // Unwrapped so the caller sees the service's own exception rather
                                // than the reflection wrapper.
                                throw e.getCause();
                            }
                        });
                shadowOf(app).setComponentNameAndServiceForBindService(component, lazy);
                // Robolectric keeps only the last of those as its default: an explicit intent gets its own service
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(component), component, lazy);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package not being found means the environment is broken, so it is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    private void dropFinished() {
        // Top down, so removing index i does not shift the indices still to visit.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).get().isFinishing()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            ActivityController<? extends Activity> gone = stack.remove(i);
            (wasTop ? gone.pause().stop() : gone).destroy();
            if (wasTop && !stack.isEmpty()) {
                // The newly uncovered screen is restarted and resumed. With A, B and C where B and
                // C finish: C is destroyed and B restarted, then B is destroyed and A restarted.
                stack.get(stack.size() - 1).restart().resume();
            }
        }
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false if this view or any ancestor is not VISIBLE, so whole hidden subtrees,
        // such as hidden fragments, are skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are left out; EditText and Button are TextViews too, so typed input and
            // button labels are collected.
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
