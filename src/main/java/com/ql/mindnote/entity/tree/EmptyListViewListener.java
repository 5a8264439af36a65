/*
 * Touch listener that ignores every gesture: the press, delayed-press and tap callbacks have empty
 * bodies, and both the double-tap and single-tap checks answer false.
 */
package com.ql.mindnote.entity.tree;

import com.ql.tool.view.listview.EntityAdapter;
import com.ql.tool.view.listview.MyListView;
import com.ql.tool.view.listview.gesture.ItemClickHandler;

public class EmptyListViewListener implements ItemClickHandler.TouchActionListener
{
	
	@Override
	public void onPress(EntityAdapter.ViewHolder holder, Object item, MyListView view)
	{}
	
	@Override
	public void onPressDelayed(EntityAdapter.ViewHolder holder, Object item, MyListView view, boolean actived)
	{}
	
	@Override
	public boolean canDoubleTap()
	{
		// Answering false here and in canSingleTap makes the listener decline both tap kinds.
		return false;
	}
	
	@Override
	public void onDoubleTap(EntityAdapter.ViewHolder holder, Object item, MyListView view)
	{}
	
	@Override
	public boolean canSingleTap()
	{
		return false;
	}
	
	@Override
	public void onSingleTap(EntityAdapter.ViewHolder holder, Object item, MyListView view)
	{}
	
}
