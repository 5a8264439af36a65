/*
 * Finishes the EntityListActivity held by its DelayedFinishRunnable parent when the posted delay
 * ends.
 */
package com.ql.mindnote;

class FinishActivityRunnable implements Runnable {

	final DelayedFinishRunnable parent;

	FinishActivityRunnable(DelayedFinishRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.activity.finish();
	}
}
