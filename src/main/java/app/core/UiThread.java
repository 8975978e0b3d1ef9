package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * Hilo principal de la aplicacion: envia tareas al hilo de la interfaz, da el contexto de la
 * aplicacion y la actividad que esta en primer plano.
 */
public class UiThread {

    private static Handler handler;
    private static Application app;
    private static Activity current;
    private static final ActivityTracker tracker = new ActivityTracker();
    /** ActivityThread.currentApplication, looked up once. */
    private static java.lang.reflect.Method currentApplication;

    private static Handler handler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static boolean isUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Registra el seguimiento de actividades en la aplicacion (de nuevo si la aplicacion es otra). */
    public static synchronized void ensureInitialized() {
        Application now = null;
        try {
            if (currentApplication == null) {
                currentApplication = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
            }
            now = (Application) currentApplication.invoke(null);
        } catch (Exception ignored) {
        }
        if (now != null && now != app) {
            app = now;
            current = null;
            app.registerActivityLifecycleCallbacks(tracker);
        }
        handler();
    }

    public static void prepare() {
        ensureInitialized();
    }

    /** Fija la actividad que se muestra (y con ella el contexto de la aplicacion). */
    public static void attach(Activity activity) {
        ensureInitialized();
        current = activity;
    }

    public static Application getApp() {
        ensureInitialized();
        return app;
    }

    public static Application getApplication() {
        return getApp();
    }

    public static Context getContext() {
        return getApp();
    }

    public static Context mainContext() {
        return getApp();
    }

    /** La actividad en primer plano, o la aplicacion si no hay ninguna. */
    public static Context currentContext() {
        Activity a = currentActivity();
        return a != null ? a : getApp();
    }

    public static Context getCurrent() {
        return currentContext();
    }

    public static Activity currentActivity() {
        ensureInitialized();
        return current;
    }

    public static Activity getCurrentActivity() {
        return currentActivity();
    }

    public static void post(Runnable r) {
        handler().post(r);
    }

    public static void postDelayed(long delayMs, Runnable r) {
        handler().postDelayed(r, delayMs);
    }

    public static void runDelayed(long delayMs, Runnable r) {
        postDelayed(delayMs, r);
    }

    public static void runOnUiLater(Runnable r) {
        post(r);
    }

    /** Ejecuta ya si estamos en el hilo principal; si no, lo envia a el. */
    public static void runOnUi(Runnable r) {
        if (isUiThread()) {
            r.run();
        } else {
            post(r);
        }
    }

    public static void runOnUiThread(Runnable r) {
        runOnUi(r);
    }

    public static void run(Runnable r) {
        runOnUi(r);
    }

    public static void runOnMain(Runnable r) {
        runOnUi(r);
    }

    /** Ejecuta en el hilo principal y espera a que termine. */
    public static void runAndWait(Runnable r) {
        if (isUiThread()) {
            r.run();
            return;
        }
        CountDownLatch done = new CountDownLatch(1);
        post(() -> {
            try {
                r.run();
            } finally {
                done.countDown();
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void runOnUiSync(Runnable r) {
        runAndWait(r);
    }

    /** Quita las tareas que aun no se han ejecutado. */
    public static void clearPending() {
        handler().removeCallbacksAndMessages(null);
    }

    public static void checkNotUiThread() {
        if (isUiThread()) {
            throw new IllegalStateException("No se puede llamar desde el hilo principal");
        }
    }

    public static void assertNotUiThread() {
        checkNotUiThread();
    }

    /** Ruta base (sin extension) para un fichero temporal nuevo en la cache. */
    public static String tempBasePath() {
        return new File(getApp().getCacheDir(), "tmp" + System.nanoTime()).getAbsolutePath();
    }

    public static String tempFileBase() {
        return tempBasePath();
    }

    /** Vuelve a crear la actividad en primer plano. */
    public static void reload() {
        Activity a = currentActivity();
        if (a != null) {
            runOnUi(a::recreate);
        }
    }

    /** Vuelve a arrancar la aplicacion desde su actividad de inicio. */
    public static void restartApp() {
        Application c = getApp();
        Intent i = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
        if (i == null) {
            return;
        }
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        c.startActivity(i);
        Activity a = currentActivity();
        if (a != null) {
            a.finish();
        }
    }

    public static void restart() {
        restartApp();
    }

    public static void restartApplication() {
        restartApp();
    }

    private static class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        public void onActivityCreated(Activity a, Bundle b) { current = a; }
        public void onActivityStarted(Activity a) { }
        public void onActivityResumed(Activity a) { current = a; }
        public void onActivityPaused(Activity a) { }
        public void onActivityStopped(Activity a) { }
        public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        public void onActivityDestroyed(Activity a) { if (current == a) current = null; }
    }
}
