/*
 * Drives the outline screen of the sample document through Robolectric, with every test opening it
 * afresh by App.openSample and then acting through taps, touches, menu clicks and dialogs. Results
 * are read back from EntityManager's current entity and from the list's underlying entities, so
 * assertions check the model and not only the views. Many steps idle the main looper or sleep real
 * time between events, because double taps, long holds and posted refreshes depend on timing.
 */
package com.ql.mindnote;

import static com.ql.mindnote.App.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ql.mindnote.app.AppContext;
import com.ql.mindnote.entity.Entity;
import com.ql.mindnote.entity.EntityManager;
import com.ql.tool.view.listview.MyListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EntityListTest {

    /**
     * Searches the list's underlying entities of the screen held by AppContext for an exact
     * content match; returns null when none matches, which the delete test uses to show an entry
     * is gone.
     */
    private static Entity entity(String content) {
        for (Object item : App.list(AppContext.getInstance().getEntityListActivity()).getUnderlyingEntities()) {
            if (content.equals(((Entity) item).getContent())) {
                return (Entity) item;
            }
        }
        return null;
    }

    /**
     * Adds, edits and searches all move the current entity, so most assertions read their result
     * here.
     */
    private static Entity current() {
        return EntityManager.getInstance().getCurrentEntity();
    }

    @Test
    public void showsTheDocumentAsAnIndentedTree() {
        EntityListActivity screen = App.openSample();
        MyListView list = App.list(screen);
        assertEquals(7, list.getChildCount());
        assertEquals(FIRST, current().getContent());
        View first = App.row(screen, FIRST);
        View child = App.row(screen, CHILD);
        // Indentation is the left margin of each row's container, so a child must sit further
        // right than its father.
        int firstMargin = ((RelativeLayout.LayoutParams) first.findViewById(R.id.container).getLayoutParams()).leftMargin;
        int childMargin = ((RelativeLayout.LayoutParams) child.findViewById(R.id.container).getLayoutParams()).leftMargin;
        assertTrue(childMargin > firstMargin);
        assertTrue(((CheckBox) App.row(screen, DONE).findViewById(R.id.check)).isChecked());
        assertFalse(((CheckBox) first.findViewById(R.id.check)).isChecked());
        assertEquals(R.drawable.unfold, shadowOf(((ImageView) first.findViewById(R.id.unfold)).getDrawable()).getCreatedFromResId());
        // The row whose text is empty is the split line, and it must show its splitTag view.
        assertTrue(App.shown(App.row(screen, "").findViewById(R.id.splitTag)));
        // Row colour comes from the ColorDrawable behind each container; the first and third
        // entries must differ.
        assertNotEquals(background(first), background(App.row(screen, THIRD)));
    }

    private static int background(View row) {
        return ((android.graphics.drawable.ColorDrawable) row.findViewById(R.id.container).getBackground()).getColor();
    }

    @Test
    public void addButtonAddsAChildAndAsksItsText() {
        EntityListActivity screen = App.openSample();
        Entity first = current();
        screen.findViewById(R.id.add).performClick();
        App.answer(R.id.text, "New entry");
        assertEquals("New entry", current().getContent());
        assertEquals(first, current().getFather());
        // The cancel test shows FIRST starts with two children, so one more makes three.
        assertEquals(3, first.getChildren().size());
    }

    @Test
    public void cancellingOrBlankTextRemovesTheNewEntry() {
        EntityListActivity screen = App.openSample();
        Entity first = current();
        screen.findViewById(R.id.add).performClick();
        // Cancelling the text dialog drops the new child and returns selection to its father.
        App.press(App.dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, first.getChildren().size());
        assertEquals(first, current());
        screen.findViewById(R.id.add).performClick();
        // Whitespace-only text is handled like cancelling: no child is kept.
        App.answer(R.id.text, "  ");
        assertEquals(2, first.getChildren().size());
        assertEquals(first, current());
    }

    @Test
    public void doubleTapEditsTheTextAndBlankKeepsIt() {
        EntityListActivity screen = App.openSample();
        MyListView list = App.list(screen);
        // Two taps on the same row count as a double tap and open the text dialog filled with the
        // entry's content.
        App.tap(App.row(screen, SECOND), list);
        App.tap(App.row(screen, SECOND), list);
        EditText text = App.dialog().findViewById(R.id.text);
        assertEquals(SECOND, text.getText().toString());
        App.answer(R.id.text, "Renamed");
        assertEquals("Renamed", current().getContent());

        // 300 ms of looper time and then 250 ms of real time pass, more than the 200 ms double-tap
        // window noted in ReferenceTest, so the next two taps cannot pair with the earlier ones.
        App.idle(300);
        App.sleep(250);
        App.tap(App.row(screen, "Renamed"), list);
        App.tap(App.row(screen, "Renamed"), list);
        // A blank answer keeps the old text and does not clear the entry.
        App.answer(R.id.text, " ");
        assertEquals("Renamed", current().getContent());
    }

    @Test
    public void checkBoxFinishesAnEntryAndItsFatherFollows() {
        EntityListActivity screen = App.openSample();
        MyListView list = App.list(screen);
        App.tap(App.row(screen, CHILD).findViewById(R.id.check), list);
        assertTrue(entity(CHILD).isFinish());
        assertFalse(entity(FIRST).isFinish());
        // Once both of FIRST's children are finished the father is finished as well, and
        // unchecking either child undoes that.
        App.tap(App.row(screen, CHILD2).findViewById(R.id.check), list);
        assertTrue(entity(FIRST).isFinish());
        App.tap(App.row(screen, CHILD).findViewById(R.id.check), list);
        assertFalse(entity(CHILD).isFinish());
        assertFalse(entity(FIRST).isFinish());
    }

    @Test
    public void finishingAWholeLineGroupRemovesItsSplitLine() {
        EntityListActivity screen = App.openSample();
        MyListView list = App.list(screen);
        // Checking CHILD and CHILD2 finishes FIRST through its children; with SECOND and THIRD
        // also done, no entity may keep a split tag.
        for (String content : new String[] {CHILD, CHILD2, SECOND, THIRD}) {
            App.tap(App.row(screen, content).findViewById(R.id.check), list);
        }
        assertTrue(entity(FIRST).isFinish());
        for (Object item : list.getUnderlyingEntities()) {
            assertFalse(((Entity) item).isSplitTag());
        }
    }

    @Test
    public void foldIconAndExpandCollapseButtonsHideAndShowChildren() {
        EntityListActivity screen = App.openSample();
        MyListView list = App.list(screen);
        App.tap(App.row(screen, FIRST).findViewById(R.id.unfold), list);
        assertFalse(entity(FIRST).isUnfold());
        // Folding FIRST hides its two children, so the adapter count falls from 7 to 5 and returns
        // to 7 on unfolding.
        assertEquals(5, list.getAdapter().getCount());
        App.tap(App.row(screen, FIRST).findViewById(R.id.unfold), list);
        assertEquals(7, list.getAdapter().getCount());

        screen.findViewById(R.id.collapse).performClick();
        // Counts are read after idle(0) so that work the button posts to the main looper has run.
        App.idle(0);
        assertEquals(5, list.getAdapter().getCount());
        screen.findViewById(R.id.expand).performClick();
        App.idle(0);
        assertEquals(7, list.getAdapter().getCount());

        // A quick upward swipe on the icon folds the entry.
        App.touch(App.row(screen, FIRST).findViewById(R.id.unfold), list, 0, -40);
        assertFalse(entity(FIRST).isUnfold());
        // A hold on the icon that the list takes over as a drag leaves the fold as it was.
        float[] at = App.centre(App.row(screen, FIRST).findViewById(R.id.unfold), list);
        // The down event is held 750 ms of real time plus 150 ms of looper time so the list takes
        // it as a long hold; the short move and release that follow must not reach the fold icon,
        // leaving FIRST folded from the swipe above.
        long t = android.os.SystemClock.uptimeMillis();
        App.send(list, android.view.MotionEvent.ACTION_DOWN, t, at[0], at[1]);
        App.sleep(750);
        App.idle(150);
        App.send(list, android.view.MotionEvent.ACTION_MOVE, t, at[0], at[1] + 30);
        App.send(list, android.view.MotionEvent.ACTION_UP, t, at[0], at[1] + 30);
        App.idle(500);
        assertFalse(entity(FIRST).isUnfold());
    }

    @Test
    public void swipesIndentAndOutdent() {
        EntityListActivity screen = App.openSample();
        MyListView list = App.list(screen);
        // An 80 px swipe right makes SECOND a child of the entry above it, FIRST; an 80 px swipe
        // left returns it to the root at index 1.
        App.touch(App.row(screen, SECOND), list, 80, 0);
        assertEquals(entity(FIRST), entity(SECOND).getFather());
        App.touch(App.row(screen, SECOND), list, -80, 0);
        assertEquals(EntityManager.getInstance().getCurrentRoot(), entity(SECOND).getFather());
        assertEquals(1, entity(SECOND).indexInFather());
    }

    @Test
    public void longHoldThenDragMovesTheEntry() {
        EntityListActivity screen = App.openSample();
        MyListView list = App.list(screen);
        View third = App.row(screen, THIRD);
        float[] at = App.centre(third, list);
        long t = android.os.SystemClock.uptimeMillis();
        App.send(list, android.view.MotionEvent.ACTION_DOWN, t, at[0], at[1]);
        App.sleep(750);
        App.idle(150);
        // The target y is the top edge of SECOND's row: its centre less half a row height.
        float up = App.centre(App.row(screen, SECOND), list)[1] - third.getHeight() / 2f;
        // The drag is split into eight equal MOVE events with looper time between them; step 4,
        // for example, puts the finger halfway from THIRD's centre to that edge.
        for (int step = 1; step <= 8; step++) {
            App.send(list, android.view.MotionEvent.ACTION_MOVE, t, at[0], at[1] + (up - at[1]) * step / 8);
            App.idle(20);
        }
        App.send(list, android.view.MotionEvent.ACTION_UP, t, at[0], up);
        App.idle(500);
        // THIRD only has to end before index 2; its exact new place is not checked.
        assertTrue(entity(THIRD).indexInFather() < 2);
    }

    @Test
    public void searchSelectsMatchesInTurnAndOnlyTopToggles() {
        EntityListActivity screen = App.openSample();
        // The menu item and the panel's search button share the id R.id.search.
        shadowOf(screen).clickMenuItem(R.id.search);
        View panel = screen.findViewById(R.id.searchPanel);
        assertTrue(App.shown(panel));
        ((EditText) screen.findViewById(R.id.keyword)).setText("entry");
        screen.findViewById(R.id.search).performClick();
        Entity firstMatch = current();
        // Matches are checked case-insensitively, and searchNext must move to a different entry
        // that also contains the keyword.
        assertTrue(firstMatch.getContent().toLowerCase().contains("entry"));
        screen.findViewById(R.id.searchNext).performClick();
        assertNotEquals(firstMatch, current());
        assertTrue(current().getContent().toLowerCase().contains("entry"));

        ((CheckBox) screen.findViewById(R.id.searchTop)).setChecked(true);
        assertEquals(screen.getString(R.string.onlySearchTop), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.search).performClick();
        assertEquals(FIRST, current().getContent());
        screen.findViewById(R.id.searchNext).performClick();
        assertEquals(SECOND, current().getContent());

        screen.findViewById(R.id.closeSearch).performClick();
        assertFalse(App.shown(panel));
    }

    @Test
    public void exportWritesTheOutlineToTheDataFolder() throws Exception {
        EntityListActivity screen = App.openSample();
        shadowOf(screen).clickMenuItem(R.id.export);
        assertEquals(screen.getString(R.string.exportSuc), ShadowToast.getTextOfLatestToast());
        // The export file is named after the document, Sample, inside AppContext's data path.
        File file = new File(AppContext.getInstance().getDataPath() + "Sample.txt");
        String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        // Each child goes on the next line one tab deeper than its father, and a finished entry is
        // written with a "--" prefix.
        assertTrue(text.startsWith(FIRST + "\n\t" + CHILD + "\n"));
        assertTrue(text.contains("--" + DONE + "\n"));
    }

    @Test
    public void deleteFinishedRemovesEveryFinishedEntryAfterConfirming() {
        EntityListActivity screen = App.openSample();
        shadowOf(screen).clickMenuItem(R.id.deleteFinished);
        App.press(App.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertNull(entity(DONE));
        // Confirming removes DONE and its row, so seven rows become six.
        assertEquals(6, App.list(screen).getAdapter().getCount());
    }

    @Test
    public void handDrawingBecomesAnImageOfTheCurrentEntry() {
        EntityListActivity screen = App.openSample();
        shadowOf(screen).clickMenuItem(R.id.handDraw);
        View area = screen.findViewById(R.id.handDrawContainer);
        assertTrue(App.shown(area));
        // A stroke inside the drawing area and then 1100 ms of looper time must leave exactly one
        // saved image under entity_imgs and the area closed.
        App.touch(area, area, 60, 40);
        App.idle(1100);
        File[] images = new File(com.ql.tool.DeviceUtil.getInstance().getAppDataPath() + "entity_imgs").listFiles();
        assertEquals(1, images.length);
        assertFalse(App.shown(area));
    }

    @Test
    public void swipesAndTapsBelowTheRowsHideAndShowTheToolbar() {
        EntityListActivity screen = App.openSample();
        MyListView list = App.list(screen);
        // Touches land 20 px below the last row, in empty list space, so no row takes them.
        View last = list.getChildAt(list.getChildCount() - 1);
        float x = list.getWidth() / 2f;
        float y = last.getBottom() + 20;
        // Upward swipe hides the action bar and a tap with no movement shows it again; a left
        // swipe hides the operation bar and a right swipe brings it back.
        swipe(list, x, y, 0, -60);
        assertFalse(screen.getSupportActionBar().isShowing());
        swipe(list, x, y, 0, 0);
        assertTrue(screen.getSupportActionBar().isShowing());
        swipe(list, x, y, -60, 0);
        assertFalse(App.shown(screen.findViewById(R.id.operationBar)));
        swipe(list, x, y, 60, 0);
        assertTrue(App.shown(screen.findViewById(R.id.operationBar)));
        // With no current entry the operation bar is the one a swipe hides.
        EntityManager.getInstance().setCurrentEntity(null, false);
        swipe(list, x, y, -60, 0);
        assertFalse(App.shown(screen.findViewById(R.id.operationBar)));
    }

    /**
     * Sends only DOWN and UP with one down time and no MOVE between, then idles 500 ms so posted
     * changes to the bars run before the assertions.
     */
    private static void swipe(View list, float x, float y, float dx, float dy) {
        long t = android.os.SystemClock.uptimeMillis();
        App.send(list, android.view.MotionEvent.ACTION_DOWN, t, x, y);
        App.send(list, android.view.MotionEvent.ACTION_UP, t, x + dx, y + dy);
        App.idle(500);
    }
}
