package com.ql.mindnote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.ql.mindnote.password.PasswordGuard;
import com.ql.tool.DeviceUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

/**
 * Drives the app as a person would: starts it, opens screens, answers dialogs. The app's
 * singletons live as long as the test JVM, so freshStart first removes the files they read.
 */
final class App {
    /** The sample document's entries. */
    static final String FIRST = "Tap an entry to select it, tap it again for its actions";
    static final String CHILD = "Double tap an entry to edit its text";
    static final String CHILD2 = "Type @ in the text to refer to another entry";
    static final String SECOND = "Swipe an entry right or left to indent or outdent it";
    static final String THIRD = "Hold an entry, then drag it to move it";
    static final String DONE = "Tick the box when an entry is done";

    private App() {
    }

    /** A first start on empty app files: only the sample document exists. */
    static RootListActivity freshStart() {
        if (com.ql.tool.app.AppContext.getInstance().getAppContext() != null) {
            delete(new File(DeviceUtil.getInstance().getAppDataPath()));
            delete(new File(com.ql.mindnote.app.AppContext.getInstance().getDataPath()));
        }
        PasswordGuard.getInstance().setUnlocked(false);
        PasswordGuard.getInstance().setUnlocked(false);
        return start();
    }

    /**
     * A start after the app's process has ended: its singletons are made anew, as a new process
     * would have them, and read the same files.
     */
    static RootListActivity restart() {
        for (Class<?> type : new Class<?>[] {com.ql.mindnote.app.AppContext.class,
                com.ql.mindnote.entity.EntityManager.class, PasswordGuard.class,
                com.ql.mindnote.entity.action.ActionPanel.class}) {
            try {
                java.lang.reflect.Field field = type.getDeclaredField("instance");
                java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
                field.setAccessible(true);
                constructor.setAccessible(true);
                field.set(null, constructor.newInstance());
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        return start();
    }

    /** WelcomeActivity, then the root list it opens 500 ms later. */
    static RootListActivity start() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idle(500);
        return open(welcome, RootListActivity.class);
    }

    /** The names in the root list, in its order. */
    static java.util.List<String> rows(RootListActivity activity) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (com.ql.mindnote.entity.Entity root : activity.rootEntities) {
            names.add(root.getContent());
        }
        return names;
    }

    /** Starts the activity that from has just asked for. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
        }
        T activity = Robolectric.buildActivity(type, next).setup().visible().get();
        idle(0);
        return activity;
    }

    /** The sample document's screen, opened from a fresh start. */
    static EntityListActivity openSample() {
        RootListActivity list = freshStart();
        android.widget.ListView rows = list.findViewById(R.id.rootList);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        idle(0);
        EntityListActivity screen = open(list, EntityListActivity.class);
        idle(300);
        return screen;
    }

    static com.ql.tool.view.listview.MyListView list(Activity screen) {
        return screen.findViewById(R.id.entityList);
    }

    /** The visible row of the entry with this text. */
    static View row(Activity screen, String content) {
        com.ql.tool.view.listview.MyListView list = list(screen);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            Object entity = list.getAdapter().getItem(list.getFirstVisiblePosition() + i);
            if (content.equals(((com.ql.mindnote.entity.Entity) entity).getContent())) {
                return row;
            }
        }
        throw new AssertionError("no row " + content);
    }

    /** Centre of view in the coordinates of ancestor. */
    static float[] centre(View view, View ancestor) {
        int[] a = new int[2];
        int[] b = new int[2];
        view.getLocationInWindow(a);
        ancestor.getLocationInWindow(b);
        return new float[] {a[0] - b[0] + view.getWidth() / 2f, a[1] - b[1] + view.getHeight() / 2f};
    }

    /**
     * A finger put on target, moved by dx, dy in steps, and lifted, all sent to the list as the
     * window would. The moves come within the first 100 ms, as a quick swipe does.
     */
    static void touch(View target, View list, float dx, float dy) {
        float[] at = centre(target, list);
        long t = android.os.SystemClock.uptimeMillis();
        send(list, android.view.MotionEvent.ACTION_DOWN, t, at[0], at[1]);
        for (int step = 1; step <= 4; step++) {
            send(list, android.view.MotionEvent.ACTION_MOVE, t, at[0] + dx * step / 4, at[1] + dy * step / 4);
        }
        send(list, android.view.MotionEvent.ACTION_UP, t, at[0] + dx, at[1] + dy);
        idle(0);
    }

    static void tap(View target, View list) {
        touch(target, list, 0, 0);
    }

    static void send(View list, int action, long downTime, float x, float y) {
        android.view.MotionEvent event = android.view.MotionEvent.obtain(downTime, android.os.SystemClock.uptimeMillis(), action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Types text into the latest dialog's field with the given id, then presses OK. */
    static void answer(int fieldId, String text) {
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(fieldId)).setText(text);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle(0);
    }

    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
