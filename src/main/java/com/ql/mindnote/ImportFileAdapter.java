/*
 * Lists candidate import files as checkbox rows. Each row's check state comes from uncheckedFiles,
 * which a FileSelectionListener maintains as the dialog's callback maintains its own list. Each
 * bind installs a fresh ImportCheckListener that reports changes to both that tracker and the
 * caller's callback.
 */
package com.ql.mindnote;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class ImportFileAdapter extends BaseAdapter {
	final RootListActivity outer;
	private final List files;
	private final RootListActivity.FileSelectCallback callback;
	/**
	 * Starts empty, so every row is checked when the dialog first opens.
	 */
	final List<File> uncheckedFiles = new ArrayList<File>();
	/**
	 * Keeps uncheckedFiles as the dialog's own callback keeps its list.
	 */
	final RootListActivity.FileSelectCallback uncheckedTracker;

	ImportFileAdapter(RootListActivity outer, List files, RootListActivity.FileSelectCallback callback) {
		super();
		this.outer = outer;
		this.files = files;
		this.callback = callback;
		this.uncheckedTracker = new FileSelectionListener(outer, uncheckedFiles);
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are built from the files list directly in getView, so no item or id is provided
		// here.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			ImportItemHolder holder = new ImportItemHolder();
			convertView = holder.itemView;
			convertView.setTag(holder);
		}
		ImportItemHolder holder = (ImportItemHolder) convertView.getTag();
		// The list is raw, so each entry is cast; a non-File entry would throw ClassCastException
		// here.
		File file = (File) files.get(position);
		holder.checkBox.setText(file.getName());
		// A new listener is set on every bind, so a recycled checkbox reports the file it now
		// shows, after it shows that file's own check without reporting it.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(!uncheckedFiles.contains(file));
		holder.checkBox.setOnCheckedChangeListener(new ImportCheckListener(this, callback, file));
		return convertView;
	}

	class ImportItemHolder {
		private View itemView;
		private CheckBox checkBox;

		public ImportItemHolder() {
			// Inflated with a null parent, so the row root's layout params are not applied from a
			// parent.
			itemView = LayoutInflater.from(outer).inflate(R.layout.import_item, null);
			checkBox = (CheckBox) itemView.findViewById(R.id.file);
		}
	}
}
