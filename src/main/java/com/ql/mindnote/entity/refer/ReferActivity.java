/*
 * Lets the user pick an entity to reference from a tree of all roots, then hands the pick back to
 * ReferEditor. onCreate saves the current root and selection, switches EntityManager to the root
 * container with nothing selected and every top-level child folded, and registers a
 * ReferEntityListener that keeps picked in step with the selection. onBackPressed restores what
 * was saved, passes picked to ReferEditor.addRefer and refreshes the entity list activity.
 */
package com.ql.mindnote.entity.refer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ql.mindnote.R;
import com.ql.mindnote.WelcomeActivity;
import com.ql.mindnote.app.AppContext;
import com.ql.mindnote.entity.Entity;
import com.ql.mindnote.entity.EntityManager;
import com.ql.mindnote.entity.tree.EmptyListViewListener;
import com.ql.mindnote.entity.tree.TreeEntityFilter;
import com.ql.mindnote.entity.tree.TreeItemBinder;
import com.ql.mindnote.entity.tree.TreeItemHolder;
import com.ql.tool.view.listview.MyListView;

import java.util.Map;

public class ReferActivity extends AppCompatActivity {
	/**
	 * Root and selection in effect before the picker opened; onBackPressed puts them back.
	 */
	private Entity previousRoot, previousEntity;
	Entity picked;
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The listener is cleared before the saved root and selection are restored, so
		// ReferEntityListener can no longer change picked.
		EntityManager.getInstance().setListener(null);
		EntityManager.getInstance().setCurrentRoot(previousRoot);
		EntityManager.getInstance().selectEntity(previousEntity);
		// addRefer also runs when nothing was picked; with null it only re-enables the edit view
		// and its text watcher.
		ReferEditor.getInstance().addRefer(picked);
		AppContext.getInstance().getEntityListActivity().refresh(true);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without an initialized app context the picker closes and the welcome screen opens
		// instead.
		if (AppContext.getInstance().isInitialized()) {
			EntityManager.getInstance().setListener(null);
			previousRoot = EntityManager.getInstance().getCurrentRoot();
			previousEntity = EntityManager.getInstance().getCurrentEntity();
			EntityManager.getInstance().setCurrentRoot(EntityManager.getInstance().getRootContainer());
			EntityManager.getInstance().selectEntity(null);
			// picked follows the current selection; ReferEntityListener updates it as the user picks.
			picked = EntityManager.getInstance().getCurrentEntity();
			
			for (Entity entity : EntityManager.getInstance().getCurrentRootChildren()) {
				EntityManager.getInstance().setEntityUnfold(entity, false);
			}
			
			Map<String,Object> map = com.ql.tool.app.AppContext.getInstance().getExtras();
			map.put("mylistview.entitiesPopulatorClz", TreeEntityFilter.class);
			map.put("mylistview.itemConstructorClz", TreeItemBinder.class);
			map.put("mylistview.onClickListenerClz", EmptyListViewListener.class);
			map.put("mylistview.viewHolderClz", TreeItemHolder.class);
			
			
			setContentView(R.layout.refer);
			MyListView listView = (MyListView) this.findViewById(R.id.entityList);
			listView.setTouchHandler(0);
			EntityManager.getInstance().setListener(new ReferEntityListener(this,listView));
		} else {
			finish();
			Intent intent = new Intent(this, WelcomeActivity.class);
			startActivity(intent);
		}
	}
	
}
