/*
 * Shows the list of root notes, and hands over to WelcomeActivity when AppContext is not yet
 * initialized. onCreate wires the adapter and click listeners and asks EntityManager to load the
 * roots. onResume registers RootListChangeListener and re-sorts the roots by the saved order. The
 * package-level fields are shared with the helper classes: selectMode, actionMode and
 * selectedEntity with the long-press action mode, and rootEntities with the adapter and click
 * handlers. The options menu adds roots, sorts them, shows help and About, and imports text files
 * through a two-step dialog.
 */
package com.ql.mindnote;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ql.mindnote.app.AppContext;
import com.ql.mindnote.entity.Entity;
import com.ql.mindnote.entity.EntityManager;
import com.ql.mindnote.entity.dialog.EntityDialog;
import com.ql.mindnote.help.HelpActivity;
import com.ql.mindnote.password.PasswordGuard;
import com.ql.tool.DeviceUtil;
import com.ql.tool.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

@SuppressLint("InflateParams")
public class RootListActivity extends AppCompatActivity {
	/**
	 * Set by a long press and cleared when the action mode ends or back is pressed; while true,
	 * row taps do not open roots.
	 */
	boolean selectMode;
	ActionMode actionMode;

	/**
	 * The root most recently long-pressed; every action-mode item acts on it.
	 */
	Entity selectedEntity;
	BaseAdapter adapter;
	ListView listView;
	/**
	 * Both the adapter and the click listeners index into it by position, so it must match what
	 * the list shows; this class only creates it empty.
	 */
	List<Entity> rootEntities;

	/**
	 * Tag of the current root on resume, or of the first root after a sort from the menu; null
	 * when a sort finds no roots.
	 */
	String currentTag;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// finish is called before startActivity so this screen does not stay in the back stack
		// under the welcome screen, and the return skips all setup.
		if (!AppContext.getInstance().isInitialized()) {
			finish();
			startActivity(new Intent(this, WelcomeActivity.class));
			return;
		}
		Logger.instance.log("RootListActivity.onCreate");
		setContentView(R.layout.root_list);

		rootEntities = new ArrayList<Entity>();
		listView = (ListView) findViewById(R.id.rootList);
		adapter = new RootListAdapter(this);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new RootItemClickListener(this));

		listView.setOnItemLongClickListener(new RootItemLongClickListener(this));

		// Uses the saved sort order, so roots load in the order last chosen from the menu.
		EntityManager.getInstance().loadRoots(AppContext.getInstance().getSetting().getRootSortOrder());
		AppContext.getInstance().getAdManager().show((ViewGroup) findViewById(R.id.adsContainer));
	}

	private void showAddRootDialog() {
		EntityDialog.getInstance().show(null, new CreateRootCallback(this), null, R.layout.root_edit_dialog,
				R.string.addRootTitle, false);
	}

	@Override
	public void onBackPressed() {
		// Back first ends select mode; only when no action mode is active does it ask to quit.
		if (selectMode && actionMode != null) {
			selectMode = false;
			actionMode.finish();
		} else {
			final MaterialDialog dialog = new MaterialDialog(this);
			dialog.setTitle(R.string.quitTitle);

			dialog.setPositiveButton(R.string.ok, new ConfirmExitClickListener(this, dialog)).setNegativeButton(R.string.cancel,
					new CancelExitClickListener(this, dialog));
			dialog.setWindowAnimations(R.style.dialogInOutStyle);
			dialog.show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().getAdManager().destroy();
	}

	@SuppressLint("InflateParams")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.add:
			showAddRootDialog();
			break;
		case R.id.help:
			Intent intent = new Intent(this, HelpActivity.class);
			startActivity(intent);
			break;
		case R.id.about:
			View view = LayoutInflater.from(this).inflate(R.layout.about, null);
			final MaterialDialog aboutDialog = new MaterialDialog(this);
			aboutDialog.setTitle(R.string.about);
			aboutDialog.setContentView(view);

			aboutDialog.setPositiveButton(R.string.ok, new DismissDialogClickListener(this, aboutDialog));
			aboutDialog.setWindowAnimations(R.style.dialogInOutStyle);
			aboutDialog.show();
			break;
		case R.id.sortByAlpha:
			// The alpha item uses order 0 and the last-used item uses 1; the choice is saved so
			// onCreate and onResume apply it later.
			EntityManager.getInstance().sortRoots(0);
			AppContext.getInstance().getSetting().setRootSortOrder(0);
			List<Entity> roots = EntityManager.getInstance().getPlainRoots();
			if (roots != null && !roots.isEmpty()) {
				// currentTag follows the new first root, or becomes null for an empty list.
				currentTag = roots.get(0).getTag();
			} else {
				currentTag = null;
			}
			break;
		case R.id.sortByLastUsed:
			EntityManager.getInstance().sortRoots(1);
			AppContext.getInstance().getSetting().setRootSortOrder(1);
			List<Entity> lastUsedRoots = EntityManager.getInstance().getPlainRoots();
			if (lastUsedRoots != null && !lastUsedRoots.isEmpty()) {
				currentTag = lastUsedRoots.get(0).getTag();
			} else {
				currentTag = null;
			}
			break;
		case R.id.imprtFromFile:
			final List<File> files;
			File f = new File(AppContext.getInstance().getDataPath());
			// A missing or unlistable data path gives null from File.listFiles, and so no files.
			// The copy into an ArrayList lets ImportFilesRunnable remove entries from it.
			File[] found = f.listFiles(new RootTxtFileFilter(this));
			files = new ArrayList<File>(found == null ? new ArrayList<File>() : Arrays.asList(found));
			// The same selectedFiles list goes to the callback and to ImportFilesRunnable, which
			// removes its entries from files before importing.
			final List<File> selectedFiles = new ArrayList<File>();
			final FileSelectCallback callback = new FileSelectionListener(this, selectedFiles);
			showImportDialog(files, callback, new ImportFilesRunnable(this, files, selectedFiles, callback),
					R.string.importTitle);
			break;
		}
		// Every id, handled or not, is passed on to the superclass.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds the file dialog used for both import steps; ImportFilesRunnable calls it again with
	 * only the clashing files and itself as onConfirm.
	 */
	final void showImportDialog(List<File> files, FileSelectCallback callback, Runnable onConfirm, int titleRes) {
		View importView = LayoutInflater.from(this).inflate(R.layout.import_file, null);
		ListView list = (ListView) importView.findViewById(R.id.files);
		ViewGroup.LayoutParams params = list.getLayoutParams();
		int h = DeviceUtil.getInstance().getScreenSize()[1];
		// The list height is capped at a quarter of getScreenSize()[1], e.g. 1920 gives 480 px.
		params.height = h / 4;
		list.setAdapter(new ImportFileAdapter(this, files, callback));
		final MaterialDialog dialog = new MaterialDialog(this);
		dialog.setTitle(titleRes);

		dialog.setContentView(importView);

		// OK dismisses and then runs onConfirm; Cancel only dismisses, so nothing is imported.
		dialog.setPositiveButton(R.string.ok, new ConfirmClickListener(this, dialog, onConfirm)).setNegativeButton(R.string.cancel,
				new CancelClickListener(this, dialog));
		dialog.setWindowAnimations(R.style.dialogInOutStyle);
		dialog.show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The guard's unlocked state is cleared on every pause, so locked roots ask for the
		// password again after leaving this screen.
		PasswordGuard.getInstance().setUnlocked(false);
		AppContext.getInstance().getAdManager().pause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared and inflated again each time it is prepared, so it always shows the
		// non-select items.
		menu.clear();
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.root_list_nonselect, menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When not initialised, onCreate has already finished the activity, so nothing is
		// registered.
		if (!AppContext.getInstance().isInitialized())
			return;
		AppContext.getInstance().setActivity(this);
		// A new listener is set on each resume, replacing any earlier one set on the manager.
		EntityManager.getInstance().setListener(new RootListChangeListener(this));
		Entity current = EntityManager.getInstance().getCurrentRoot();
		// currentTag changes only when a current root exists; otherwise it keeps its old value.
		if (current != null)
			currentTag = current.getTag();
		EntityManager.getInstance().sortRoots(AppContext.getInstance().getSetting().getRootSortOrder());
		AppContext.getInstance().getAdManager().resume();
	}

	/**
	 * Reports each checkbox change in the import dialog with its file and new state.
	 */
	interface FileSelectCallback {
		void onFileChecked(File file, boolean checked);
	}
}
