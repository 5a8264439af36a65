/*
 * Keeps ReferActivity.picked equal to EntityManager's current entity: on each update it reads the
 * selection into picked and refreshes the list, scrolling to it; added entities are ignored.
 */
package com.ql.mindnote.entity.refer;

import com.ql.mindnote.entity.Entity;
import com.ql.mindnote.entity.EntityManager;
import com.ql.tool.Logger;
import com.ql.tool.view.listview.MyListView;

class ReferEntityListener implements EntityManager.Listener {
	final ReferActivity activity;
	private final MyListView listView;

	ReferEntityListener(ReferActivity activity, MyListView listView){
		this.activity = activity;
		this.listView = listView;
	}
		@Override
		public void onEntityAdded(Entity entity) {
			
		}
		@Override
		public void onEntityUpdated(Entity entity) {
			Logger.instance.log("ReferActivity.onEntityChange:"+entity);
			activity.picked = EntityManager.getInstance().getCurrentEntity();
			listView.refreshAndScrollTo(activity.picked);
		}
		
	}
