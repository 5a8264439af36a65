package com.ql.mindnote;

import android.view.View;

import com.ql.mindnote.entity.Entity;
import com.ql.mindnote.entity.EntityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the current document for a keyword and selects the matches one after another.
 */
class Searcher {
	final EntityListActivity activity;
	/**
	 * Only the top entries are searched when set.
	 */
	boolean onlySearchTop;
	private List<Entity> matches = new ArrayList<Entity>();
	private String lastKeyword;
	private int index;

	Searcher(EntityListActivity activity) {
		this.activity = activity;
	}

	/**
	 * A new keyword, or next == false, searches again from the first match; otherwise the next
	 * match is selected, going round after the last one.
	 */
	void search(String keyword, View view, boolean next) {
		if (next && keyword.equals(lastKeyword) && !matches.isEmpty()) {
			index = (index + 1) % matches.size();
		} else {
			matches = EntityManager.getInstance().searchRoots(keyword, onlySearchTop);
			lastKeyword = keyword;
			index = 0;
		}
		if (!matches.isEmpty()) {
			Entity match = matches.get(index);
			// A match under a folded entry is shown by unfolding its ancestors.
			if (EntityManager.getInstance().hasCollapsedAncestor(match)) {
				EntityManager.getInstance().setEntityUnfold(match.getFather(), true);
			}
			EntityManager.getInstance().selectEntity(match);
		}
	}

	void closeSearch() {
		matches.clear();
		lastKeyword = null;
		activity.searchPanel.hide();
	}
}
