/*
 * Drives the root document list screen under Robolectric through its menu, the long-press action
 * mode, item taps and dialogs, then checks the visible rows, the entities behind them, the files
 * in the content folder and the saved setting. Every test begins with App.freshStart, either
 * directly or through withDocuments, and creates its documents through the add menu, the same path
 * a user takes. The helpers find a row by its visible name, so a test still holds when sorting
 * moves rows around. Content files are named by document name, an underscore and the tag, which
 * lets the rename and delete tests find them by a tag read before acting.
 */
package com.ql.mindnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ql.mindnote.app.AppContext;
import com.ql.mindnote.entity.Entity;
import com.ql.mindnote.entity.EntityManager;
import com.ql.mindnote.help.HelpActivity;
import com.ql.mindnote.setting.Setting;
import com.ql.tool.FileUtils;
import com.ql.tool.XmlMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RootListTest {

    /**
     * Adds one document per name, in the given order, through the add menu and its text dialog;
     * names are not filtered here, so a blank name still goes through the dialog and the test
     * decides what the activity should do with it.
     */
    private static RootListActivity withDocuments(String... names) {
        RootListActivity activity = App.freshStart();
        for (String name : names) {
            shadowOf(activity).clickMenuItem(R.id.add);
            App.answer(R.id.text, name);
        }
        return activity;
    }

    /**
     * Index of the row whose visible text equals name, or -1 if none does; callers use it as a
     * child index of the ListView, which matches only while the list shows from its first row.
     */
    private static int row(RootListActivity activity, String name) {
        return App.rows(activity).indexOf(name);
    }

    /** Long press on a row, then an item of the action mode's menu. */
    private static void act(RootListActivity activity, String name, int itemId) {
        ListView list = activity.findViewById(R.id.rootList);
        int position = row(activity, name);
        // Calling the long-press listener directly starts the action mode for that row; it must
        // set activity.actionMode, because the next line reads that field's menu.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, 0);
        activity.actionMode.getMenu().performIdentifierAction(itemId, 0);
        App.idle(0);
    }

    private static void tap(RootListActivity activity, String name) {
        ListView list = activity.findViewById(R.id.rootList);
        int position = row(activity, name);
        // performItemClick goes through the list's item click listener, so the tap takes the same
        // path as a user's.
        list.performItemClick(list.getChildAt(position), position, 0);
        App.idle(0);
    }

    @Test
    public void startShowsTheSampleWithoutLock() {
        RootListActivity activity = App.freshStart();
        assertEquals(List.of("Sample"), App.rows(activity));
        ListView list = activity.findViewById(R.id.rootList);
        View row = list.getChildAt(0);
        assertEquals("Sample", ((TextView) row.findViewById(R.id.text)).getText().toString());
        assertFalse(App.shown(row.findViewById(R.id.lock)));
        assertTrue(new File(EntityManager.getContentDir(), "Sample_1416651679160").exists());
        // The banner's place holds the ad view, which the stand-in leaves empty.
        assertEquals(1, ((android.view.ViewGroup) activity.findViewById(R.id.adsContainer)).getChildCount());
    }

    @Test
    public void addCreatesAndSavesADocumentButNotForABlankName() {
        // The second name is only spaces; the expected count of 2 is the sample plus Plan, so a
        // blank name adds no row.
        RootListActivity activity = withDocuments("Plan", "   ");
        assertEquals(2, App.rows(activity).size());
        assertTrue(App.rows(activity).contains("Plan"));
        Entity plan = activity.rootEntities.get(row(activity, "Plan"));
        // The tag is read from the entity at Plan's row, so this checks that the content file is
        // written as soon as the document is added.
        assertTrue(new File(EntityManager.getContentDir(), "Plan_" + plan.getTag()).exists());
    }

    @Test
    public void sortByNameAndByLastUsedReorderAndKeepTheChoice() {
        // After adding b and then a, the expected order a, b, Sample shows that the name sort does
        // not follow plain character codes, under which the capital S would come first.
        RootListActivity activity = withDocuments("b", "a");
        shadowOf(activity).clickMenuItem(R.id.sortByAlpha);
        assertEquals(List.of("a", "b", "Sample"), App.rows(activity));
        // The name sort is stored as 0 and the last-used sort as 1.
        assertEquals(0, AppContext.getInstance().getSetting().getRootSortOrder());
        // Index 1 is b after the name sort; saving it makes it the most recently used, so the
        // last-used sort must put it first.
        EntityManager.getInstance().saveRoot(activity.rootEntities.get(1));
        shadowOf(activity).clickMenuItem(R.id.sortByLastUsed);
        assertEquals("b", App.rows(activity).get(0));
        assertEquals(1, AppContext.getInstance().getSetting().getRootSortOrder());
    }

    @Test
    public void tapOpensTheDocumentScreen() {
        RootListActivity activity = App.freshStart();
        tap(activity, "Sample");
        EntityListActivity screen = App.open(activity, EntityListActivity.class);
        // The tap must set the current root before the document screen starts, since that screen's
        // title is checked against it.
        assertEquals("Sample", EntityManager.getInstance().getCurrentRoot().getContent());
        assertEquals("Sample", screen.getTitle().toString());
    }

    @Test
    public void renameChangesTheNameAndTheFile() {
        RootListActivity activity = withDocuments("Plan");
        // The tag is read before the rename because only the name part of the file name changes;
        // the tag stays the same.
        String tag = activity.rootEntities.get(row(activity, "Plan")).getTag();
        act(activity, "Plan", R.id.rename);
        App.answer(R.id.text, "Trip");
        assertTrue(App.rows(activity).contains("Trip"));
        assertFalse(App.rows(activity).contains("Plan"));
        assertTrue(new File(EntityManager.getContentDir(), "Trip_" + tag).exists());
        assertFalse(new File(EntityManager.getContentDir(), "Plan_" + tag).exists());
    }

    @Test
    public void deleteAsksThenRemovesTheDocumentAndItsFile() {
        RootListActivity activity = withDocuments("Plan");
        String tag = activity.rootEntities.get(row(activity, "Plan")).getTag();
        act(activity, "Plan", R.id.delete);
        // Nothing is removed until the confirmation dialog's positive button is pressed.
        App.press(App.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("Sample"), App.rows(activity));
        assertFalse(new File(EntityManager.getContentDir(), "Plan_" + tag).exists());
    }

    @Test
    public void firstLockSetsThePasswordFromTwoMatchingEntries() {
        RootListActivity activity = App.freshStart();
        act(activity, "Sample", R.id.lock);
        // An entry of a single space is refused as empty, and no second entry is asked for.
        App.answer(R.id.pwd, " ");
        assertEquals(activity.getString(R.string.pwdSetEmpty), ShadowToast.getTextOfLatestToast());
        App.answer(R.id.pwd, "one");
        App.answer(R.id.pwd, "two");
        assertEquals(activity.getString(R.string.pwdSetNotMatch), ShadowToast.getTextOfLatestToast());
        // The entries one and two differ, so no password is stored and the next two entries start
        // the setting over.
        assertNull(AppContext.getInstance().getPassword());
        App.answer(R.id.pwd, "secret");
        App.answer(R.id.pwd, "secret");
        assertEquals("secret", AppContext.getInstance().getPassword());
        // The lock goes to the row the action mode was started on, and the row's lock icon becomes
        // visible.
        assertTrue(activity.rootEntities.get(0).isLock());
        View row = ((ListView) activity.findViewById(R.id.rootList)).getChildAt(0);
        assertTrue(App.shown(row.findViewById(R.id.lock)));
    }

    @Test
    public void lockedDocumentOpensOnlyWithThePassword() {
        RootListActivity activity = App.freshStart();
        act(activity, "Sample", R.id.lock);
        App.answer(R.id.pwd, "secret");
        App.answer(R.id.pwd, "secret");
        // Pausing the screen makes the next open of the locked document ask for the password
        // again.
        activity.onPause();

        tap(activity, "Sample");
        App.answer(R.id.pwd, "wrong");
        assertEquals(activity.getString(R.string.pwdNotRight), ShadowToast.getTextOfLatestToast());
        // A wrong password leaves no activity started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        tap(activity, "Sample");
        App.answer(R.id.pwd, "secret");
        App.open(activity, EntityListActivity.class);

        // Unlock asks again after leaving the screen, then clears the lock.
        activity.onPause();
        act(activity, "Sample", R.id.unlock);
        App.answer(R.id.pwd, "secret");
        assertFalse(activity.rootEntities.get(0).isLock());
    }

    @Test
    public void importReadsTxtOutlinesAndAsksBeforeReplacing() {
        RootListActivity activity = App.freshStart();
        String data = AppContext.getInstance().getDataPath();
        // Levels are tab-indented and a leading double dash marks an item as finished; Peg has
        // three tabs under Tent's one, yet it lands only one level deeper.
        FileUtils.getInstance().writeBytes(data + "Plan.txt", "Pack\n\tTent\n\t\t\tPeg\n--Book\n".getBytes());
        FileUtils.getInstance().writeBytes(data + "Sample.txt", "Only line\n".getBytes());
        // The .md file must not be offered, which the count of 2 in the dialog checks.
        FileUtils.getInstance().writeBytes(data + "notes.md", "ignored\n".getBytes());

        shadowOf(activity).clickMenuItem(R.id.imprtFromFile);
        ListView files = App.dialog().findViewById(R.id.files);
        assertEquals(2, files.getAdapter().getCount());
        // Every listed file starts out checked, so the positive button imports both of them.
        App.press(App.dialog(), DialogInterface.BUTTON_POSITIVE);

        // Sample.txt clashes with the sample document: a second dialog lists just that file.
        AlertDialog override = App.dialog();
        ListView clashes = override.findViewById(R.id.files);
        // The second dialog lists only the file whose name matches an existing document; pressing
        // positive replaces that document.
        assertEquals(1, clashes.getAdapter().getCount());
        App.press(override, DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.importSuc), ShadowToast.getTextOfLatestToast());

        Entity plan = activity.rootEntities.get(row(activity, "Plan"));
        assertEquals("Pack", plan.getChild(0).getContent());
        assertEquals("Tent", plan.getChild(0).getChild(0).getContent());
        // A line indented deeper than the one above it goes under that line.
        assertEquals("Peg", plan.getChild(0).getChild(0).getChild(0).getContent());
        assertTrue(plan.getChild(1).isFinish());
        Entity sample = activity.rootEntities.get(row(activity, "Sample"));
        assertEquals("Only line", sample.getChild(0).getContent());
        // Two rows remain because Sample was replaced rather than added a second time.
        assertEquals(2, App.rows(activity).size());
    }

    @Test
    public void importOffersNothingWithoutTheDataFolderAndLeavesOutAnUncheckedFile() {
        RootListActivity activity = App.freshStart();
        String data = AppContext.getInstance().getDataPath();
        // With the data folder gone, the import dialog still opens, but its list is empty.
        App.delete(new File(data));
        shadowOf(activity).clickMenuItem(R.id.imprtFromFile);
        assertEquals(0, ((ListView) App.dialog().findViewById(R.id.files)).getAdapter().getCount());
        App.press(App.dialog(), DialogInterface.BUTTON_NEGATIVE);

        FileUtils.getInstance().mkdirs(data);
        FileUtils.getInstance().writeBytes(data + "Plan.txt", "Pack\n".getBytes());
        FileUtils.getInstance().writeBytes(data + "Trip.txt", "Map\n".getBytes());
        shadowOf(activity).clickMenuItem(R.id.imprtFromFile);
        ListView files = App.dialog().findViewById(R.id.files);
        CheckBox box = (CheckBox) files.getAdapter().getView(0, null, files);
        // The checkbox text is the file name, so stripping .txt gives the document name the import
        // would create.
        String unchecked = box.getText().toString().replace(".txt", "");
        box.setChecked(false);
        // A row view used again shows the check of the file it now shows.
        assertTrue(((CheckBox) files.getAdapter().getView(1, box, files)).isChecked());
        assertFalse(((CheckBox) files.getAdapter().getView(0, box, files)).isChecked());
        App.press(App.dialog(), DialogInterface.BUTTON_POSITIVE);
        // The sample plus the one file left checked; the unchecked file produces no document.
        assertEquals(2, App.rows(activity).size());
        assertFalse(App.rows(activity).contains(unchecked));
    }

    @Test
    public void helpShowsOnePageAndIndicatorPerImage() {
        RootListActivity activity = App.freshStart();
        shadowOf(activity).clickMenuItem(R.id.help);
        HelpActivity help = App.open(activity, HelpActivity.class);
        android.support.v4.view.ViewPager pages = help.findViewById(R.id.pages);
        android.view.ViewGroup indicator = help.findViewById(R.id.indicator);
        // The pager and its indicator must have the same count, one page and one dot for each of
        // the seven images.
        assertEquals(7, pages.getAdapter().getCount());
        assertEquals(7, indicator.getChildCount());
    }

    @Test
    public void aboutShowsItsDialog() {
        RootListActivity activity = App.freshStart();
        shadowOf(activity).clickMenuItem(R.id.about);
        AlertDialog about = App.dialog();
        assertTrue(about.isShowing());
        assertEquals(activity.getString(R.string.about), shadowOf(about).getTitle().toString());
        // The dialog's content view is a TextView that holds the about text.
        assertEquals(activity.getString(R.string.aboutText), ((TextView) shadowOf(about).getView()).getText().toString());
        App.press(about, DialogInterface.BUTTON_POSITIVE);
        assertFalse(about.isShowing());
    }

    @Test
    public void backAsksToQuitAndSavesTheSettings() {
        RootListActivity activity = App.freshStart();
        // Switches the sort order to by name so that the saved value differs from the last-used
        // order.
        shadowOf(activity).clickMenuItem(R.id.sortByAlpha);
        activity.onBackPressed();
        App.press(App.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        // Reading the settings file back checks that the sort choice reached disk by the time the
        // quit was confirmed.
        Setting saved = (Setting) XmlMapper.getInstance().parseFile(Setting.SETTING_FILE, Setting.class, null);
        assertEquals(0, saved.getRootSortOrder());
    }
}
