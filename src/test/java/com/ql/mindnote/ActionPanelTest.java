/*
 * Robolectric tests that open the sample document and drive the entry action panel as a person
 * would: a tap selects a row, a second tap opens the panel, and labelled items are tapped level by
 * level. Each test then checks the entity tree through EntityManager or reads the screen's views.
 * The app's singletons outlive each test, so every test begins with App.openSample, which goes
 * through App.freshStart. Group items show their label followed by "..", and tapping one opens a
 * further level.
 */
package com.ql.mindnote;

import static com.ql.mindnote.App.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ql.mindnote.app.AppContext;
import com.ql.mindnote.entity.Entity;
import com.ql.mindnote.entity.EntityManager;
import com.ql.mindnote.entity.action.ActionPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The fixed 360 by 800 dp screen lets the sample's rows lay out as visible children, which App.row
 * needs because it searches only visible rows and throws otherwise.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class ActionPanelTest {

    /**
     * Returns null when no entry has this text, which the delete and release tests rely on to show
     * that an entry is gone.
     */
    private static Entity entity(String content) {
        return find(EntityManager.getInstance().getCurrentRoot(), content);
    }

    /**
     * Depth first: a child is checked before its descendants, then the next sibling, so the first
     * entry in tree order with the exact text wins.
     */
    private static Entity find(Entity root, String content) {
        for (Entity child : root.getChildren()) {
            if (content.equals(child.getContent())) {
                return child;
            }
            Entity inside = find(child, content);
            if (inside != null) {
                return inside;
            }
        }
        return null;
    }

    private static Entity current() {
        return EntityManager.getInstance().getCurrentEntity();
    }

    /**
     * This is the screen that onResume last registered, so after a focus action opens a new
     * EntityListActivity it is the new screen.
     */
    private static EntityListActivity screen() {
        return AppContext.getInstance().getEntityListActivity();
    }

    /** Taps the entry's row until it is current, then once more, which opens the panel. */
    private static void openPanel(String content) {
        EntityListActivity screen = screen();
        // When a previous action already left this entry current, the selecting tap is skipped and
        // only the opening tap below is sent.
        if (current() != entity(content)) {
            App.tap(App.row(screen, content), App.list(screen));
            // Lets the selection work posted by the tap run before the next tap.
            App.idle(250);
        }
        // Apart by more than the list's double-tap time, so this tap is no double tap.
        App.sleep(210);
        App.tap(App.row(screen, content), App.list(screen));
        App.idle(250);
    }

    /**
     * The labels come in child order, so an index found here is the same index choose passes to
     * getChildAt.
     */
    private static List<String> labels() {
        RecyclerView actions = screen().findViewById(R.id.actionGroup);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < actions.getChildCount(); i++) {
            labels.add(((TextView) actions.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        return labels;
    }

    /** Taps the panel's items with these labels, one level after another. */
    private static void choose(int... ids) {
        for (int id : ids) {
            // Apart by more than the double-tap time, as a person's taps on two levels are.
            App.idle(350);
            RecyclerView actions = screen().findViewById(R.id.actionGroup);
            String label = screen().getString(id);
            // A group shows its label with "..", so the plain label is tried first and the group
            // form second; for example goTo is found as its text plus "..".
            int index = labels().indexOf(label);
            if (index < 0) {
                index = labels().indexOf(label + "..");
            }
            if (index < 0) {
                // The failure lists the labels actually shown, which helps when the panel has
                // filtered an action out.
                throw new AssertionError(label + " not in " + labels());
            }
            App.tap(actions.getChildAt(index), actions);
        }
        // Lets the last tap's work run before the caller asserts.
        App.idle(50);
    }

    /**
     * Opens the panel on the entry with this text, then taps the items given by these string ids,
     * one level after another.
     */
    private static void act(String content, int... ids) {
        openPanel(content);
        choose(ids);
    }

    @Test
    public void secondTapOpensThePanelWhoseGroupsOpenAndGoBack() {
        EntityListActivity screen = App.openSample();
        openPanel(FIRST);
        assertTrue(ActionPanel.getInstance().isShown());
        assertTrue(labels().contains(screen.getString(R.string.goTo) + ".."));
        choose(R.string.goTo);
        assertTrue(labels().contains(screen.getString(R.string.goToFileBottom)));
        assertEquals(screen.getString(R.string.goTo), ((TextView) screen.findViewById(R.id.actionText)).getText().toString());
        screen.findViewById(R.id.back).performClick();
        App.idle(50);
        assertTrue(labels().contains(screen.getString(R.string.goTo) + ".."));
        screen.findViewById(R.id.close).performClick();
        assertFalse(ActionPanel.getInstance().isShown());
    }

    @Test
    public void panelListsOnlyTheActionsThatApply() {
        EntityListActivity screen = App.openSample();
        openPanel(FIRST);
        choose(R.string.goTo);
        // The first top entry is already at the file top and has no father in the document.
        assertFalse(labels().contains(screen.getString(R.string.goToFileTop)));
        assertFalse(labels().contains(screen.getString(R.string.goToFather)));
        assertTrue(labels().contains(screen.getString(R.string.goToLastChild)));
    }

    @Test
    public void goToActionsMoveTheSelection() {
        App.openSample();
        act(FIRST, R.string.goTo, R.string.goToFileBottom);
        assertEquals(DONE, current().getContent());
        assertFalse(ActionPanel.getInstance().isShown());
        act(DONE, R.string.goTo, R.string.goToFileTop);
        assertEquals(FIRST, current().getContent());
        act(FIRST, R.string.goTo, R.string.goToLastChild);
        assertEquals(CHILD2, current().getContent());
        act(CHILD2, R.string.goTo, R.string.goToFather);
        assertEquals(FIRST, current().getContent());
    }

    @Test
    public void goToRootListClosesTheDocument() {
        EntityListActivity screen = App.openSample();
        act(FIRST, R.string.goTo, R.string.goToRootList);
        App.open(screen, RootListActivity.class);
    }

    @Test
    public void moveActionsReorderAndLeaveTheFather() {
        App.openSample();
        act(CHILD, R.string.move, R.string.moveToFatherLastChild);
        assertEquals(1, entity(CHILD).indexInFather());
        act(CHILD, R.string.move, R.string.moveOutFather);
        assertEquals(EntityManager.getInstance().getCurrentRoot(), entity(CHILD).getFather());
        assertEquals(1, entity(CHILD).indexInFather());
        act(THIRD, R.string.move, R.string.moveToHeadEntry);
        assertEquals(0, entity(THIRD).indexInFather());
        // The root is read before the CHILD2 move, so the check compares against that same root
        // object.
        Entity root = EntityManager.getInstance().getCurrentRoot();
        act(CHILD2, R.string.move, R.string.moveToTailEntry);
        assertSame(root, entity(CHILD2).getFather());
        assertEquals(root.getChildren().size() - 1, entity(CHILD2).indexInFather());
    }

    @Test
    public void moveOutOfTheLastLineGroupKeepsTheEntryInTheDocument() {
        App.openSample();
        Entity root = EntityManager.getInstance().getCurrentRoot();
        act(DONE, R.string.move, R.string.moveOutLineGroup);
        assertSame(root, entity(DONE).getFather());
        assertEquals(root.getChildren().size() - 1, entity(DONE).indexInFather());
        assertNotEquals(entity(DONE), root.getFather());
    }

    @Test
    public void cutThenPasteMovesTheEntryAfterTheTarget() {
        App.openSample();
        act(SECOND, R.string.cut);
        assertSame(entity(SECOND), EntityManager.getInstance().getMovingEntity());
        act(THIRD, R.string.paste);
        assertEquals(entity(THIRD).indexInFather() + 1, entity(SECOND).indexInFather());
        assertNull(EntityManager.getInstance().getMovingEntity());
    }

    @Test
    public void deleteConfirmsThenRemovesTheEntryWithItsChildren() {
        App.openSample();
        act(FIRST, R.string.delete);
        assertTrue(entity(CHILD) != null);
        App.press(App.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertNull(entity(FIRST));
        assertNull(entity(CHILD));
    }

    @Test
    public void releaseChildrenAndFoldActions() {
        App.openSample();
        act(FIRST, R.string.fold, R.string.foldChild);
        act(CHILD, R.string.fold, R.string.foldFather);
        assertFalse(entity(FIRST).isUnfold());
        act(FIRST, R.string.unfold, R.string.unfoldDescendant);
        assertTrue(entity(FIRST).isUnfold());
        act(FIRST, R.string.releaseChild);
        assertTrue(entity(FIRST).getChildren().isEmpty());
        assertEquals(EntityManager.getInstance().getCurrentRoot(), entity(CHILD).getFather());
        assertEquals(1, entity(CHILD).indexInFather());
    }

    @Test
    public void addLineAndBeTop() {
        App.openSample();
        act(SECOND, R.string.addLine);
        Entity root = EntityManager.getInstance().getCurrentRoot();
        assertTrue(root.getChild(entity(SECOND).indexInFather() + 1).isSplitTag());
        act(CHILD, R.string.beTop);
        assertSame(root, entity(CHILD).getFather());
        assertEquals(1, entity(CHILD).indexInFather());
    }

    @Test
    public void highlightSetsTheChosenColour() {
        EntityListActivity screen = App.openSample();
        act(SECOND, R.string.highlight);
        GridView colors = App.dialog().findViewById(R.id.colors);
        colors.getChildAt(1).performClick();
        App.press(App.dialog(), DialogInterface.BUTTON_POSITIVE);
        View container = App.row(screen, SECOND).findViewById(R.id.container);
        assertEquals(screen.getResources().getColor(R.color.red),
                ((android.graphics.drawable.ColorDrawable) container.getBackground()).getColor());
    }

    @Test
    public void focusEntryOpensItAloneAndBackMergesIt() {
        EntityListActivity screen = App.openSample();
        Entity sample = EntityManager.getInstance().getCurrentRoot();
        act(FIRST, R.string.focus, R.string.focusEntry, R.string.focusEntrySelf);
        EntityListActivity focused = App.open(screen, EntityListActivity.class);
        assertEquals(FIRST, focused.getTitle().toString());
        assertEquals(2, App.list(focused).getAdapter().getCount());
        focused.onBackPressed();
        App.idle(1100);
        assertTrue(focused.isFinishing());
        assertEquals(FIRST, sample.getChild(0).getContent());
        assertFalse(EntityManager.getInstance().isInWindowRoot(sample.getChild(0)));
        assertEquals(1, EntityManager.getInstance().getRootContainer().getChildren().size());
    }

    @Test
    public void focusLineOpensTheLineGroupAloneAndBackMergesIt() {
        EntityListActivity screen = App.openSample();
        act(SECOND, R.string.focus, R.string.focusLine, R.string.focusLineLineGroup);
        EntityListActivity focused = App.open(screen, EntityListActivity.class);
        assertEquals(FIRST + " - " + THIRD, focused.getTitle().toString());
        focused.onBackPressed();
        App.idle(1100);
        // After the merge, the sample is read again from the root container's first child.
        Entity root = EntityManager.getInstance().getRootContainer().getChild(0);
        assertEquals(5, root.getChildren().size());
        assertEquals(SECOND, root.getChild(1).getContent());
        assertTrue(root.getChild(3).isSplitTag());
    }
}
