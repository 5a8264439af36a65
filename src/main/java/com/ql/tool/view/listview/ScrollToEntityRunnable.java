package com.ql.tool.view.listview;

class ScrollToEntityRunnable implements Runnable {
	final MyListView view;
	private final Object entity_to_be_shown;

	ScrollToEntityRunnable(MyListView view, Object entity_to_be_shown){
		this.view = view;
		this.entity_to_be_shown = entity_to_be_shown;
	}
	@Override
	public void run() {
		// The index comes from getEntities. An absent entity gives -1, which is passed on to
		// smoothScrollToPosition.
		int toShowIndex=view.entitiesPopulator.getEntities().indexOf(this.entity_to_be_shown);
		view.smoothScrollToPosition(toShowIndex);
	}
}
