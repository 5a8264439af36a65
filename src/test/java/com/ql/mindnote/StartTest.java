package com.ql.mindnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void welcomeOpensTheRootListWithTheSample() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(RootListActivity.class.getName(), next.getComponent().getClassName());
        RootListActivity list = Robolectric.buildActivity(RootListActivity.class, next).setup().get();
        ListView rows = list.findViewById(R.id.rootList);
        assertTrue(rows.getAdapter().getCount() >= 1);
    }
}
