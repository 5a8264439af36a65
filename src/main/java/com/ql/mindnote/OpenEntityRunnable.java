/*
 * Runs once a root passes the password check; it suppresses the guard's next check and then opens
 * the root through RootItemClickListener.openEntity.
 */
package com.ql.mindnote;

import com.ql.mindnote.entity.Entity;
import com.ql.mindnote.password.PasswordGuard;

class OpenEntityRunnable implements Runnable {
	final RootItemClickListener outer;
	private final Entity entity;

	OpenEntityRunnable(RootItemClickListener outer, Entity entity) {
		this.outer = outer;
		this.entity = entity;
	}

	@Override
	public void run() {
		PasswordGuard.getInstance().suppressNextCheck();
		outer.openEntity(entity);
	}
}
