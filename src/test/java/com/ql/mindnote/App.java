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

    /** WelcomeActivity, then the root list it opens 500 ms later. */
    static RootListActivity start() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idle(500);
        return open(welcome, RootListActivity.class);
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
