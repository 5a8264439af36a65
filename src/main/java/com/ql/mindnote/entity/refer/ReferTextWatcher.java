/*
 * Keeps ReferEditor.infos in step with user edits and opens the picker when "@" is typed; a
 * reference the edit touches is dropped whole, and refreshRefers then redraws the spans.
 */
package com.ql.mindnote.entity.refer;

import android.text.Editable;
import android.text.TextWatcher;

import com.ql.tool.Logger;

import java.util.ArrayList;
import java.util.List;

class ReferTextWatcher implements TextWatcher {
	final ReferEditor editor;
	ReferTextWatcher(ReferEditor editor){
		this.editor = editor;
	}
	
	@Override
	public void afterTextChanged(Editable editable) {
		
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Logger.instance.log("onTextChanged");
		Logger.instance.log("s:"+s);
		Logger.instance.log("start:"+start);
		Logger.instance.log("before:"+before);
		Logger.instance.log("count:"+count);
		
		List<ReferEditor.ReferInfo> remain = new ArrayList<ReferEditor.ReferInfo>();
		List<ReferEditor.ReferInfo> removed = new ArrayList<ReferEditor.ReferInfo>();
		for (ReferEditor.ReferInfo info : editor.infos) {
			Logger.instance.log("info--:"+info);
			// An info ending before start is untouched; one starting at or after start+before
			// shifts by count-before; any other overlaps the edit and is removed. For "@ab" at 5,
			// typing at 8 leaves it, at 5 shifts it to 6, at 7 removes it.
			if ((info.startPosition+info.content.length() - "@".length())>=start) {
			
				if (info.startPosition>=start+before) {//ri右侧
					remain.add(info);
					info.startPosition =info.startPosition + (count-before);
					Logger.instance.log("adjust info:"+info);
				}else {
					removed.add(info);
					Logger.instance.log("remove info:"+info);
				}
			}
			
			
		}
		
		if (!removed.isEmpty()) {
			ReferEditor.ReferInfo firstInf = removed.get(0);
			ReferEditor.ReferInfo lastInf = removed.get(removed.size()-1);
			Logger.instance.log("lasttext:"+editor.lastText);
			String newcontent = editor.editView.getText().toString().substring(start, start+count);
			Logger.instance.log("addcontent:"+newcontent);

			//取第一个被删除的info的开头与start中较小的作为头
			int head = (firstInf.startPosition) < start ? (firstInf.startPosition):(start);
			String head_str = editor.lastText.substring(0,head);
			Logger.instance.log("head:"+head_str);
			// The new text keeps lastText before head and from tail on, with the inserted
			// characters between; sorted infos make the first and last removed bound the cut.
			int tail  = lastInf.startPosition+ lastInf.content.length()>(start+before)?(lastInf.startPosition+ lastInf.content.length()):(start+before);
			String tail_str = editor.lastText.substring(tail);
			Logger.instance.log("tail:"+tail_str);
			String content = head_str + newcontent + tail_str;
			Logger.instance.log("content:"+content);
						
			//这次内容改变导致的与原内容改变的内容的差
//			例如tail是8,head 是2,before是6,after是10。
			int diff = -(tail-head) - (count-before)  + count;
			Logger.instance.log("incre:"+diff);
			for (ReferEditor.ReferInfo r : remain) {
				if (!removed.contains(r)) {
					r.startPosition += diff;
				}
			}
			editor.infos.removeAll(removed);
			editor.editView.removeTextChangedListener(editor.watcher);
			editor.editView.setText(content);
			Logger.instance.log("selection:"+(head+count));
			editor.editView.setSelection(head+count);
			editor.editView.addTextChangedListener(editor.watcher);
		}
		editor.lastText = editor.editView.getText().toString();
		boolean shouldStartRefer = editor.editView.getText().subSequence(0, editor.editView.getSelectionStart()).toString().endsWith("@");
		if (shouldStartRefer) {
			// lastText drops the just-typed "@", matching the text left when addRefer's error path
			// removes it with this watcher detached.
			int cursor = editor.editView.getSelectionStart();
			editor.lastText = editor.lastText.substring(0,cursor-"@".length()) + editor.lastText.substring(cursor);
		}
		editor.refreshRefers(editor.infos,editor.editView,editor.editView.getText().toString(), null,null);
		// Checked again after refreshRefers, which may have rewritten the text.
		if (editor.editView.getText().subSequence(0, editor.editView.getSelectionStart()).toString().endsWith("@")) {
			editor.startReferActivity();
		}
	}

}
