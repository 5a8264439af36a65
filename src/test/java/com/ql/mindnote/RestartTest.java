/*
 * Checks what a restart of the app keeps: document order, a lock with its password, and entry
 * state such as fold, finish, order and highlight. Each test changes data through the screens and
 * EntityManager; App.restart then gives a new RootListActivity from which documents are reopened
 * and read back. The open helper answers the password dialog whenever a locked document asks for
 * one.
 */
package com.ql.mindnote;

import static com.ql.mindnote.App.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.ql.mindnote.app.AppContext;
import com.ql.mindnote.entity.Entity;
import com.ql.mindnote.entity.EntityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RestartTest {

    /**
     * Clicking a row may raise a password dialog, answered with the password the first test sets;
     * the 300 ms idle afterwards lets the opened screen settle before the caller reads its rows.
     */
    private static EntityListActivity open(RootListActivity list, int position) {
        ListView rows = list.findViewById(R.id.rootList);
        rows.performItemClick(rows.getChildAt(position), position, 0);
        App.idle(0);
        if (App.dialog() != null && App.dialog().isShowing()) {
            App.answer(R.id.pwd, "secret");
        }
        EntityListActivity screen = App.open(list, EntityListActivity.class);
        App.idle(300);
        return screen;
    }

    @Test
    public void documentsOrderLockAndPasswordAreAsTheyWereAfterARestart() {
        RootListActivity list = App.freshStart();
        shadowOf(list).clickMenuItem(R.id.add);
        App.answer(R.id.text, "Zoo");
        // Sorting by name puts Sample before Zoo, so row 0 is Sample here and after the restart.
        shadowOf(list).clickMenuItem(R.id.sortByAlpha);

        EntityListActivity screen = open(list, 0);
        App.tap(App.row(screen, CHILD).findViewById(R.id.check), App.list(screen));
        App.tap(App.row(screen, FIRST).findViewById(R.id.unfold), App.list(screen));
        // Root child 1 is highlighted, which the restart check expects to be SECOND.
        EntityManager.getInstance().setEntityHighlight(
                EntityManager.getInstance().getCurrentRoot().getChild(1), R.color.yellow);
        screen.onBackPressed();
        App.idle(1100);

        ListView rows = list.findViewById(R.id.rootList);
        // A long click on row 0 starts action mode; its lock action is followed by two password
        // dialogs, each answered in turn.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
        list.actionMode.getMenu().performIdentifierAction(R.id.lock, 0);
        App.answer(R.id.pwd, "secret");
        App.answer(R.id.pwd, "secret");

        // A root file that can't be read is passed over; the others still load.
        com.ql.tool.FileUtils.getInstance().writeBytes(EntityManager.getContentDir() + "Broken_1", "{".getBytes());
        RootListActivity again = App.restart();
        assertEquals(List.of("Sample", "Zoo"), App.rows(again));
        assertEquals("secret", AppContext.getInstance().getPassword());
        View lock = ((ListView) again.findViewById(R.id.rootList)).getChildAt(0).findViewById(R.id.lock);
        assertTrue(App.shown(lock));

        EntityListActivity reopened = open(again, 0);
        Entity root = EntityManager.getInstance().getCurrentRoot();
        Entity first = root.getChild(0);
        assertFalse(first.isUnfold());
        assertTrue(first.getChild(0).isFinish());
        assertEquals(SECOND, root.getChild(1).getContent());
        assertEquals(R.color.yellow, root.getChild(1).getHighlightColor());
        // Five rows remain because FIRST stayed folded over its two children.
        assertEquals(5, App.list(reopened).getAdapter().getCount());
    }

    @Test
    public void anEntryLeftOpenAsItsOwnDocumentIsMergedBackOnTheNextStart() {
        EntityListActivity screen = App.openSample();
        // focusEntry opens FIRST as a document of its own in a new screen, and pausing it without
        // going back leaves that document for the next start to merge.
        screen.focusEntry(EntityManager.getInstance().getCurrentRoot().getChild(0));
        EntityListActivity focused = App.open(screen, EntityListActivity.class);
        focused.onPause();

        RootListActivity again = App.restart();
        assertEquals(List.of("Sample"), App.rows(again));
        Entity sample = again.rootEntities.get(0);
        assertEquals(FIRST, sample.getChild(0).getContent());
        assertEquals(2, sample.getChild(0).getChildren().size());
        // After the merge the content folder holds only one file.
        assertEquals(1, new File(EntityManager.getContentDir()).list().length);
    }
}
