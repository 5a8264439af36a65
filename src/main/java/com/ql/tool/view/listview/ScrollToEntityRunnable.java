/*
 * Scrolls the list to an entity, finding its index in the populator's list when it runs, not when
 * posted.
 */
package com.ql.tool.view.listview;

class ScrollToEntityRunnable implements Runnable {
	final MyListView view;
	private final Object entity;

	ScrollToEntityRunnable(MyListView view, Object entity){
		this.view = view;
		this.entity = entity;
	}
	@Override
	public void run() {
		int toShowIndex=view.entitiesPopulator.getEntities().indexOf(this.entity);
		view.smoothScrollToPosition(toShowIndex);
	}
}
