package com.ql.mindnote;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.ql.mindnote.app.AppContext;
import com.ql.mindnote.entity.Entity;
import com.ql.mindnote.entity.EntityManager;
import com.ql.mindnote.entity.action.ActionPanel;
import com.ql.mindnote.entity.dialog.EntityDialog;
import com.ql.mindnote.entity.item.DragHandler;
import com.ql.mindnote.entity.item.EntityClickListener;
import com.ql.mindnote.entity.item.EntityItemBinder;
import com.ql.mindnote.entity.item.EntityListDataSource;
import com.ql.mindnote.entity.item.EntityLongHoldListener;
import com.ql.mindnote.entity.item.EntityMoveListener;
import com.ql.mindnote.entity.item.EntityViewHolder;
import com.ql.mindnote.entity.item.UnfoldClickFilter;
import com.ql.tool.Logger;
import com.ql.tool.ViewUtils;
import com.ql.tool.view.listview.MyListView;

import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * Shows the current root as an indented tree. Rows, touches and the action panel come from the
 * entity item classes; this screen wires them and owns the add button, search, hand drawing and
 * the options menu.
 */
@SuppressLint("InflateParams")
public class EntityListActivity extends AppCompatActivity {
	ListController listController = new ListController();
	Searcher searcher = new Searcher(this);
	HandDraw handDraw = new HandDraw(this);
	SearchPanel searchPanel;
	MyListView listView;

	/**
	 * Set while a back press waits for DelayedFinishRunnable.
	 */
	boolean pendingFinish;
	/**
	 * One-shot: the next update skips EntityChangeHandler's finish check.
	 */
	boolean skipFinishCheck;
	/**
	 * The root this screen showed before OpenEntityListRunnable opened another one; it is shown
	 * again when this screen comes back.
	 */
	Entity previousRoot;
	boolean rootChanged;
	boolean listHidden = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AppContext.getInstance().isInitialized()) {
			finish();
			startActivity(new Intent(this, WelcomeActivity.class));
			return;
		}
		Logger.instance.log("EntityListActivity.onCreate");
		// MyListView builds its collaborators from these classes while the layout inflates.
		Map<String, Object> extras = com.ql.tool.app.AppContext.getInstance().getExtras();
		extras.put("mylistview.onHorizontalFlipListenerClz", EntityMoveListener.class);
		extras.put("mylistview.onVerFlipListenerClz", UnfoldClickFilter.class);
		extras.put("mylistview.onClickListenerClz", EntityClickListener.class);
		extras.put("mylistview.onLongHoldListenerClz", EntityLongHoldListener.class);
		extras.put("mylistview.dragSortTouchHandlerListenerClz", DragHandler.class);
		extras.put("mylistview.entitiesPopulatorClz", EntityListDataSource.class);
		extras.put("mylistview.itemConstructorClz", EntityItemBinder.class);
		extras.put("mylistview.viewHolderClz", EntityViewHolder.class);
		setContentView(R.layout.entity_list);

		Entity root = EntityManager.getInstance().getCurrentRoot();
		setTitle(EntityManager.getInstance().getDisplayContent(root));
		// The target tag wins; otherwise the first entry, or the root's last selection, is selected.
		// An empty document selects its root, so the add button adds its first entry.
		Entity first = EntityManager.getInstance().findChild(root, getIntent().getStringExtra("firstEntityTag"));
		if (first == null) {
			first = root.getChild(getIntent().getBooleanExtra("isFirstEntityAsLastSelection", false) ? 0
					: EntityManager.getInstance().getCurrentRootLastSelection());
		}
		EntityManager.getInstance().setCurrentEntity(first != null ? first : root, false);

		listView = (MyListView) findViewById(R.id.entityList);
		listView.setTouchHandler(0);
		ViewUtils.getInstance().bindGestureListener(listView, false, false, false, false,
				new ToolbarVisibilityListener(this), null, new TouchShowToolbarListener(this), null, null, false);

		searchPanel = new SearchPanel(this);
		findViewById(R.id.add).setOnClickListener(new AddClickListener(this));
		findViewById(R.id.expand).setOnClickListener(new ExpandClickListener(this));
		findViewById(R.id.collapse).setOnClickListener(new CollapseClickListener(this));
		AppContext.getInstance().getHandler().post(new ShowListRunnable(this));
		AppContext.getInstance().getAdManager().show((ViewGroup) findViewById(R.id.adsContainer));
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!AppContext.getInstance().isInitialized())
			return;
		// Back from a document opened by openDocument: this screen's root is shown again.
		if (previousRoot != null && previousRoot != EntityManager.getInstance().getCurrentRoot()) {
			EntityManager.getInstance().setCurrentRoot(previousRoot);
			EntityManager.getInstance().setCurrentEntity(previousRoot.getChild(0), false);
			setTitle(EntityManager.getInstance().getDisplayContent(previousRoot));
		}
		previousRoot = null;
		// The list, the panel and the entity changes are this screen's again, also after another
		// screen took them.
		AppContext.getInstance().setEntityListActivity(this);
		listView.registerPopulator();
		ActionPanel.getInstance().attach(this, (ViewGroup) findViewById(R.id.panelContainer));
		refresh(true);
	}

	/**
	 * The document is saved whenever the screen goes to the background, so a window or split
	 * root left open is on disk for loadRootHistory to merge back on the next start.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (AppContext.getInstance().isInitialized() && !isSaveSkipped()) {
			EntityManager.getInstance().saveRoot(EntityManager.getInstance().getCurrentRoot());
		}
	}

	/**
	 * Saving is skipped for a root that is no longer a document: a window or split root that was
	 * merged back, or a deleted one.
	 */
	boolean isSaveSkipped() {
		return !EntityManager.getInstance().isRoot(EntityManager.getInstance().getCurrentRoot());
	}

	/**
	 * The toolbar is the action bar.
	 */
	void setToolbarVisible(boolean visible) {
		if (visible) {
			getSupportActionBar().show();
		} else {
			getSupportActionBar().hide();
		}
	}

	void setOperationBarVisible(boolean visible) {
		findViewById(R.id.operationBar).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Adds a split line after the current entry.
	 */
	public void addLine() {
		new InsertSplitTagRunnable(this, true).run();
	}

	/**
	 * Opens the entry as a document of its own (a window root); it goes back into its father
	 * when that document is left.
	 */
	public void focusEntry(Entity entity) {
		if (entity != null) {
			openDocument(EntityManager.getInstance().prepareWindowRoot(entity), true, null);
		}
	}

	/**
	 * Opens the entry's line group as a document of its own (a split root); it goes back in its
	 * place when that document is left.
	 */
	public void focusLine(Entity entity) {
		Entity splitRoot = EntityManager.getInstance().prepareSplitRoot(entity);
		if (splitRoot != null) {
			openDocument(splitRoot, true, null);
		}
	}

	public void openDocument(Entity root, boolean isFromFirst, String firstEntityTag) {
		new OpenEntityListRunnable(this, root, isFromFirst, firstEntityTag).run();
	}

	/**
	 * Takes the entity changes again and redraws the list, scrolled to the current entry when
	 * scroll is set.
	 */
	public void refresh(boolean scroll) {
		EntityManager.getInstance().setListener(new EntityChangeHandler(this));
		listView.refreshAndScrollTo(scroll ? EntityManager.getInstance().getCurrentEntity() : null);
	}

	@Override
	public void onBackPressed() {
		if (ActionPanel.getInstance().isShown()) {
			ActionPanel.getInstance().hide();
		} else if (!pendingFinish) {
			pendingFinish = true;
			EntityManager.getInstance().closeFile();
			AppContext.getInstance().getHandler().post(new DelayedFinishRunnable(this));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.entity_list, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.search:
			searchPanel.show();
			break;
		case R.id.export:
			new ExportEntityRunnable(this).run();
			break;
		case R.id.deleteFinished:
			MaterialDialog dialog = new MaterialDialog(this).setTitle(R.string.deleteTitle)
					.setMessage(getString(R.string.deleteFinishedContent));
			dialog.setPositiveButton(R.string.ok, new DeleteSelectedClickListener(this, dialog)).setNegativeButton(R.string.cancel,
					new HideDialogClickListener(this, dialog));
			dialog.setWindowAnimations(R.style.dialogInOutStyle);
			dialog.show();
			break;
		case R.id.handDraw:
			handDraw.start();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The add button: a new child of the current entry, then its text. A blank text or a cancel
	 * removes the new entry and selects the previous one again.
	 */
	static class AddClickListener implements View.OnClickListener {
		final EntityListActivity activity;

		AddClickListener(EntityListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Entity previous = EntityManager.getInstance().getCurrentEntity();
			new DisableFabColorRunnable(activity).run();
			new ToggleEntityRunnable(activity, true, true).run();
			Runnable undo = new SelectEntityRunnable(activity, previous);
			EntityDialog.getInstance().show(null, new TagInputCallback(activity, null, undo), undo,
					R.layout.entity_edit_dialog, R.string.setEntityContentTitle, false);
			new EnableFabColorRunnable(activity).run();
		}
	}

	/**
	 * The search bar above the list. Its listeners reach the activity through the panel.
	 */
	static class SearchPanel {
		final EntityListActivity activity;
		final View view;

		SearchPanel(EntityListActivity activity) {
			this.activity = activity;
			view = activity.findViewById(R.id.searchPanel);
			view.findViewById(R.id.search).setOnClickListener(new SearchClickListener(this, view));
			view.findViewById(R.id.searchNext).setOnClickListener(new SearchNextClickListener(this, view));
			view.findViewById(R.id.closeSearch).setOnClickListener(new CloseSearchClickListener(this));
			((CheckBox) view.findViewById(R.id.searchTop)).setOnCheckedChangeListener(new SearchTopCheckListener(this));
			View keyword = view.findViewById(R.id.keyword);
			keyword.setOnKeyListener(new SearchEnterKeyListener(this, view));
			keyword.setOnFocusChangeListener(new SearchFocusChangeListener(this, view));
		}

		void show() {
			view.setVisibility(View.VISIBLE);
			AppContext.getInstance().getHandler().post(new ShowKeywordInputRunnable(this, view));
		}

		void hide() {
			view.setVisibility(View.GONE);
			AppContext.getInstance().getHandler().post(new HideSoftInputRunnable(this));
		}
	}
}
