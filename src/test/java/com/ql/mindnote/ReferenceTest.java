/*
 * Exercises references between entries: typing "@" in an entry's text dialog leads to
 * ReferActivity, and the entry picked there is written into the text and stored as a refer info
 * carrying the target's tag. The helpers chain in a fixed order, with edit opening the dialog,
 * typeAt adding " @" and pick choosing in the picker and going back, after which each test
 * confirms or cancels the dialog. Cases cover following a reference by its clickable span,
 * refusing self and circular references, a chain through a deleted entry, and a target in another
 * document.
 */
package com.ql.mindnote;

import static com.ql.mindnote.App.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.ql.mindnote.entity.Entity;
import com.ql.mindnote.entity.EntityManager;
import com.ql.mindnote.entity.refer.ReferActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReferenceTest {

    /**
     * Looks only at the direct children of root and fails the test outright instead of returning
     * null when nothing matches.
     */
    private static Entity entity(Entity root, String content) {
        for (Entity child : root.getChildren()) {
            if (content.equals(child.getContent())) {
                return child;
            }
        }
        throw new AssertionError("no entry " + content);
    }

    /**
     * Double taps the entry beside its text, which opens the text for editing. The two taps count
     * as one double tap only within 200 ms of real time, which a first, slow refresh of the list
     * can pass, so they are tried again then.
     */
    private static EditText edit(EntityListActivity screen, String content) {
        // Tries at most three times and stops once a dialog is showing; the 210 ms real-time wait
        // before each pair keeps a new pair from joining a tap of the previous try.
        for (int attempt = 0; attempt < 3 && (App.dialog() == null || !App.dialog().isShowing()); attempt++) {
            App.sleep(210);
            App.tap(App.row(screen, content).findViewById(R.id.boundBottomRight), App.list(screen));
            App.tap(App.row(screen, content).findViewById(R.id.boundBottomRight), App.list(screen));
        }
        return App.dialog().findViewById(R.id.text);
    }

    /** Double taps the entry and types " @" at the end of its text. */
    private static void typeAt(EntityListActivity screen, String content) {
        EditText text = edit(screen, content);
        // " @" goes in at the cursor, which the assertions show sits at the end of the text.
        text.getText().insert(text.getSelectionStart(), " @");
        // Idling lets the "@" handling start the picker before pick looks for it.
        App.idle(0);
    }

    /** In the picker: unfolds the document, taps the entry, then goes back. */
    private static void pick(EntityListActivity screen, String document, String content) {
        // Unfolding the document row shows its entries; clicking the entry's text records the
        // choice, and back returns to the text dialog.
        ReferActivity picker = App.open(screen, ReferActivity.class);
        App.tap(App.row(picker, document).findViewById(R.id.unfold), App.list(picker));
        App.row(picker, content).findViewById(R.id.text).performClick();
        picker.onBackPressed();
        App.idle(0);
    }

    @Test
    public void atOpensThePickerAndThePickIsStoredAsAReference() {
        EntityListActivity screen = App.openSample();
        typeAt(screen, SECOND);
        pick(screen, "Sample", THIRD);
        EditText text = App.dialog().findViewById(R.id.text);
        // The text becomes the typed " @" followed directly by the target's content.
        assertEquals(SECOND + " @" + THIRD, text.getText().toString());
        App.press(App.dialog(), DialogInterface.BUTTON_POSITIVE);

        Entity root = EntityManager.getInstance().getCurrentRoot();
        Entity second = entity(root, SECOND + " @" + THIRD);
        assertEquals(1, second.getReferInfos().size());
        // The reference is matched by the target's tag, not by its text.
        assertEquals(entity(root, THIRD).getTag(), second.getReferInfos().get(0).getEntityTag());

        // Tapping the reference in the list selects its target.
        TextView row = App.row(screen, second.getContent()).findViewById(R.id.text);
        // Exactly one ClickableSpan marks the reference, and its onClick makes THIRD the current
        // entity.
        ClickableSpan[] spans = ((Spanned) row.getText()).getSpans(0, row.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        spans[0].onClick(row);
        App.idle(0);
        assertSame(entity(root, THIRD), EntityManager.getInstance().getCurrentEntity());
    }

    @Test
    public void selfAndCircularReferencesAreRefused() {
        EntityListActivity screen = App.openSample();
        typeAt(screen, SECOND);
        pick(screen, "Sample", SECOND);
        // Picking the entry itself shows a toast and takes the "@" back out, leaving SECOND and
        // the space typed before it.
        assertEquals(screen.getString(R.string.cantReferSelf), ShadowToast.getTextOfLatestToast());
        assertEquals(SECOND + " ", ((EditText) App.dialog().findViewById(R.id.text)).getText().toString());
        App.press(App.dialog(), DialogInterface.BUTTON_NEGATIVE);

        // THIRD first refers to SECOND; SECOND then trying to refer back to THIRD forms a cycle,
        // is refused with a toast, and SECOND ends with no references.
        typeAt(screen, THIRD);
        pick(screen, "Sample", SECOND);
        App.press(App.dialog(), DialogInterface.BUTTON_POSITIVE);
        App.idle(300);
        typeAt(screen, SECOND);
        pick(screen, "Sample", THIRD + " @" + SECOND);
        assertEquals(screen.getString(R.string.cantInterRefer), ShadowToast.getTextOfLatestToast());
        App.press(App.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(entity(EntityManager.getInstance().getCurrentRoot(), SECOND).getReferInfos().isEmpty());

        // Refused inside the text, the "@" just typed is the one taken out, and a later cut into
        // the reference drops that reference and keeps the text after it.
        String third = THIRD + " @" + SECOND;
        // Appending " x" and placing the cursor before the x puts the new "@" inside the text
        // instead of at its end.
        EditText text = edit(screen, third);
        text.getText().append(" x");
        text.setSelection(text.length() - 1);
        text.getText().insert(text.getSelectionStart(), "@");
        App.idle(0);
        pick(screen, "Sample", third);
        // Only the new "@" is removed: the text is back to THIRD's reference to SECOND plus " x".
        assertEquals(third + " x", text.getText().toString());
        // Deleting the last character of SECOND's name drops the whole "@" reference, leaving the
        // space before it and " x".
        text.getText().delete(third.length() - 1, third.length());
        assertEquals(THIRD + "  x", text.getText().toString());
        App.press(App.dialog(), DialogInterface.BUTTON_NEGATIVE);
    }

    @Test
    public void anEntryReferringOnToADeletedEntryStillOpensForEditing() {
        EntityListActivity screen = App.openSample();
        typeAt(screen, CHILD);
        pick(screen, "Sample", SECOND);
        App.press(App.dialog(), DialogInterface.BUTTON_POSITIVE);
        typeAt(screen, THIRD);
        pick(screen, "Sample", CHILD + " @" + SECOND);
        App.press(App.dialog(), DialogInterface.BUTTON_POSITIVE);
        // The middle entry is out of sight, so its own row never drops the lost reference.
        App.tap(App.row(screen, FIRST).findViewById(R.id.unfold), App.list(screen));
        // SECOND is deleted through EntityManager directly, so CHILD keeps a reference to a
        // missing entry while THIRD still refers to CHILD.
        EntityManager.getInstance().setCurrentEntity(entity(EntityManager.getInstance().getCurrentRoot(), SECOND), false);
        EntityManager.getInstance().deleteCurrentEntity();
        App.idle(300);
        edit(screen, THIRD + " @" + CHILD + " @" + SECOND);
        // The dialog for THIRD, whose text still names both references, must open and show.
        assertTrue(App.dialog().isShowing());
    }

    @Test
    public void referenceToAnotherDocumentOpensItAtTheTarget() {
        RootListActivity list = App.freshStart();
        org.robolectric.Shadows.shadowOf(list).clickMenuItem(R.id.add);
        App.answer(R.id.text, "Plan");
        // Plan is taken from whichever of the first two plain roots holds it, since their order is
        // not fixed here.
        Entity plan = EntityManager.getInstance().getPlainRoots().get(
                EntityManager.getInstance().getPlainRoots().get(0).getContent().equals("Plan") ? 0 : 1);
        EntityManager.getInstance().setCurrentRoot(plan);
        EntityManager.getInstance().setCurrentEntity(plan, false);
        // A child "Pack" is added to Plan through EntityManager and saved, so the picker can list
        // it.
        EntityManager.getInstance().addNewEntity(false);
        EntityManager.getInstance().setEntityContent(EntityManager.getInstance().getCurrentEntity(), "Pack");
        EntityManager.getInstance().saveRoot(plan);

        android.widget.ListView rows = list.findViewById(R.id.rootList);
        int sample = list.rootEntities.get(0).getContent().equals("Sample") ? 0 : 1;
        rows.performItemClick(rows.getChildAt(sample), sample, 0);
        App.idle(0);
        EntityListActivity screen = App.open(list, EntityListActivity.class);
        App.idle(300);
        typeAt(screen, SECOND);
        pick(screen, "Plan", "Pack");
        App.press(App.dialog(), DialogInterface.BUTTON_POSITIVE);

        TextView row = App.row(screen, SECOND + " @Pack").findViewById(R.id.text);
        ((Spanned) row.getText()).getSpans(0, row.length(), ClickableSpan.class)[0].onClick(row);
        EntityListActivity other = App.open(screen, EntityListActivity.class);
        assertEquals("Plan", other.getTitle().toString());
        assertEquals("Pack", EntityManager.getInstance().getCurrentEntity().getContent());
        assertSame(plan, EntityManager.getInstance().getCurrentRoot());
    }
}
