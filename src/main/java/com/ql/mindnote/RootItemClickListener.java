/*
 * Opens a root note when its row is tapped. The tap asks PasswordGuard to unlock the root, passing
 * an OpenEntityRunnable. That runnable calls openEntity, which makes the root current and starts
 * EntityListActivity.
 */
package com.ql.mindnote;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ql.mindnote.entity.Entity;
import com.ql.mindnote.entity.EntityManager;
import com.ql.mindnote.password.PasswordGuard;

class RootItemClickListener implements AdapterView.OnItemClickListener {
	final RootListActivity outer;

	RootItemClickListener(RootListActivity activity) {
		this.outer = activity;
	}

	final void openEntity(Entity root) {
		PasswordGuard.getInstance().suppressNextCheck();
		EntityManager.getInstance().setCurrentRoot(root);
		Intent intent = new Intent(outer, EntityListActivity.class);
		// Tells EntityListActivity to treat its first entity as the last selection.
		intent.putExtra("isFirstEntityAsLastSelection", true);
		outer.startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps are ignored while selectMode is set by a long press.
		if (!outer.selectMode) {
			final Entity entity = outer.rootEntities.get(position);
			PasswordGuard.getInstance().requestUnlock(entity, new OpenEntityRunnable(this, entity), null);
		}
	}
}
