/*
 * Handles text confirmed in the entity dialog for the current entity. Non-blank text becomes its
 * content and onConfirm runs. Blank text leaves the content unchanged and runs onCancel. A null
 * callback is skipped.
 */
package com.ql.mindnote;

import com.ql.mindnote.entity.EntityManager;
import com.ql.mindnote.entity.dialog.EntityDialog;
import com.ql.tool.StringUtils;

class TagInputCallback implements EntityDialog.OnTextConfirmedListener {

	final EntityListActivity activity;
	private final Runnable onConfirm;
	private final Runnable onCancel;

	TagInputCallback(EntityListActivity activity, Runnable onConfirm, Runnable onCancel) {
		this.activity = activity;
		this.onConfirm = onConfirm;
		this.onCancel = onCancel;
	}


	@Override
	public void onTextConfirmed(String text) {
		if (!StringUtils.isBlank(text)) {
			EntityManager.getInstance().setEntityContent(EntityManager.getInstance().getCurrentEntity(), text);
			if (onConfirm != null) {
				onConfirm.run();
			}
		} else {
			if (onCancel != null) {
				onCancel.run();
			}
		}
	}
}
