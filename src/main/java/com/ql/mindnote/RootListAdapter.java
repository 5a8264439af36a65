/*
 * Adapts the activity's rootEntities list to rows of the root list, showing each root's content
 * text and a lock icon when the root is locked. Rows are recycled through a holder stored in the
 * view tag. The count and positions come straight from rootEntities, so changes to that list show
 * after the adapter is notified.
 */
package com.ql.mindnote;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ql.mindnote.entity.Entity;

class RootListAdapter extends BaseAdapter {
	final RootListActivity outer;

	RootListAdapter(RootListActivity outer) {
		this.outer = outer;
	}

	@Override
	public int getCount() {
		return outer.rootEntities.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows read rootEntities directly in getView, so no item or id is provided here.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			RootItemHolder holder = new RootItemHolder();
			convertView = holder.itemView;
			convertView.setTag(holder);
		}
		RootItemHolder holder = (RootItemHolder) convertView.getTag();
		Entity entity = outer.rootEntities.get(position);
		holder.textView.setText(entity.getContent());
		// Both branches set visibility, so a recycled row that last showed a locked root does not
		// keep the icon.
		if (entity.isLock())
			holder.lockIcon.setVisibility(View.VISIBLE);
		else
			holder.lockIcon.setVisibility(View.GONE);
		return convertView;
	}

	class RootItemHolder {
		private View itemView;
		private TextView textView;
		private View lockIcon;

		public RootItemHolder() {
			// Inflated with a null parent, so the row root's layout params are not applied from a
			// parent.
			itemView = LayoutInflater.from(outer).inflate(R.layout.root_item, null);
			textView = (TextView) itemView.findViewById(R.id.text);
			lockIcon = itemView.findViewById(R.id.lock);
		}
	}
}
