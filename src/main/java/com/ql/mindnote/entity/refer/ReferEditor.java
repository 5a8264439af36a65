/*
 * Keeps the "@text" references typed into one note's edit view in step with the entities they
 * point to. attach copies the entity's ReferInfo list into infos and installs ReferTextWatcher;
 * typing "@" makes the watcher call startReferActivity, and ReferActivity later returns the pick
 * through addRefer, which inserts the reference text. refreshRefers drops references to deleted
 * entities, rewrites renamed ones and lays color, icon, click and strikethrough spans over each.
 * The editor is a singleton, so infos, editView and lastText are shared by all callers.
 */
package com.ql.mindnote.entity.refer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ql.mindnote.R;
import com.ql.mindnote.app.AppContext;
import com.ql.mindnote.entity.Entity;
import com.ql.mindnote.entity.EntityManager;
import com.ql.tool.Logger;
import com.ql.tool.view.NotifySelectionEditView;

import java.util.ArrayList;
import java.util.List;

public class ReferEditor {
	private static ReferEditor instance = new ReferEditor();
	private Entity referEntity;
	/**
	 * References in the edit view, ordered by startPosition; ReferTextWatcher and the remove and
	 * shift steps below rely on that order.
	 */
	List<ReferEditor.ReferInfo> infos = new ArrayList();
	NotifySelectionEditView editView;
	/**
	 * Text of the edit view as of the last handled change; ReferTextWatcher rebuilds text from it
	 * when an edit cuts into a reference.
	 */
	String lastText;
	//用于文字改变时测查位置是否合法
	TextWatcher watcher = new ReferTextWatcher(this);
	
	//根据开始index，查找应该插入的位置，
	private int findInsertIndex(List<ReferEditor.ReferInfo> infos,int index){
		// Returns the index of the first info starting at or after index, or the size if none
		// does; for starts 0, 10 and 20 and index 15 it returns 2.
		int idx = 0;
		for(idx = 0;idx <infos.size(); idx ++){
			if (infos.get(idx).startPosition<index) {
				continue;
			}else {
				break;
			}
		}
		return idx;
	}

	public static ReferEditor getInstance() {
		return instance;
	}
	
	/**
	 * One reference: content is "@" plus the target's text, startPosition is where the "@" sits in
	 * the edit text, the tags locate the target, and finished records the target's finish state
	 * when last checked.
	 */
	public static class ReferInfo {
		String content;
		int startPosition =0;
		public String getRootTag() {
			return rootTag;
		}
		public String getEntityTag() {
			return entityTag;
		}
		
		private String rootTag;
		private String entityTag;
		private boolean finished;
		/**
		 * finished is not copied, so a copy starts out false and the next refreshRefers pass
		 * updates it from the target entity.
		 */
		protected Object clone() throws CloneNotSupportedException {
			ReferEditor.ReferInfo info = new ReferEditor.ReferInfo();
			info.rootTag = rootTag;
			info.entityTag = entityTag;
			info.content =content;
			info.startPosition =startPosition;
			return info;
		}
		@Override
		public String toString() {
			String ret = "rootTag:"+rootTag+",";
			ret += "entityTag:"+entityTag+",";
			ret += "content:"+content+",";
			ret += "startPosition:"+startPosition+",";
			ret += "isFinish:"+finished;
			return ret;
		}
		
	};
	
	/**
	 * Drops the typed "@" just before the cursor and leaves the cursor where the "@" was before
	 * showing the message.
	 */
	private void showErrorToast(int id) {
		String content = editView.getText().toString();
		int at = editView.getSelectionStart() - "@".length();
		content = content.substring(0, at) + content.substring(at + "@".length());
		editView.setText(content, TextView.BufferType.SPANNABLE);
		editView.setSelection(at);
		Context activity = AppContext.getInstance().getContext();
		Toast.makeText(activity, id, Toast.LENGTH_SHORT).show();
	}
	private void collectHighlightRanges(List<Point> list, ReferInfo info, int offset){
		if (list ==null || info == null) {
			return;
		}else {
			EntityManager manager = EntityManager.getInstance();
			Entity root = manager.findRoot(info.rootTag);
			Entity entity = manager.findChild(root, info.entityTag);
			// A nested target that was deleted adds no range.
			if (entity == null) {
				return;
			}
			if (entity.isFinish()) {
				Point p = new Point();
				list.add(p);
				p.x = info.startPosition+offset;
				p.y = p.x +info.content.length();
			}else {
				ArrayList<ReferInfo> infos = new ArrayList<ReferInfo>(entity.getReferInfos());
				int newOffset = info.startPosition+offset+"@".length();
				for (ReferInfo i : infos) {
					collectHighlightRanges(list,i,newOffset);
				}
				
			}
		}
	}
	
	/**
	 * True only when the info is non-null and EntityManager finds no reference from the target
	 * back to the entity being edited.
	 */
	private boolean isReferValid(ReferEditor.ReferInfo info){
		boolean success = false;
		if (info != null) {
			EntityManager manager = EntityManager.getInstance();
			Entity root = manager.findRoot(info.rootTag);
			Entity entity = manager.findChild(root, info.entityTag);
			boolean ret = manager.hasReferenceTo(entity, referEntity.getTag());
			if (!ret) {
				success =true;
			}
		}
		return success;
		
	}
	
	final void startReferActivity() {
		// Typing is blocked while the picker is open; addRefer enables the view again.
		editView.setEnabled(false);
		Context context = AppContext.getInstance().getContext();
		Intent intent = new Intent(context,ReferActivity.class);
		context.startActivity(intent);
	}
	
	void addRefer(Entity refer){
		editView.removeTextChangedListener(watcher);
		if (refer != null) {
			//判断是否是自己引用了自己
			if (refer != referEntity) {
				ReferInfo info = new ReferInfo();
				
				info.content="@"+refer.getContent();
				EntityManager em = EntityManager.getInstance();
				info.entityTag = em.ensureTag(refer);
				info.rootTag = em.getRootAncestor(refer).getTag();
				info.startPosition = editView.getSelectionStart()-"@".length();//插入了一个@
				info.finished = refer.isFinish();
				
				Logger.instance.log("notifyGetRefer,info:"+info);
				boolean valid = isReferValid(info);
				if (valid) {
					Logger.instance.log("refer pass check");
					//加入infos
					int idx = findInsertIndex(infos, info.startPosition);
					infos.add(idx, info);
					List<ReferEditor.ReferInfo> sublist = infos.subList(idx+1, infos.size());
					for (ReferInfo inf : sublist) {
						//后面的infos 下标增加
						inf.startPosition+=(info.content.substring("@".length()).length());
					}
					

					String lefttCnt = editView.getText().toString();
					String right = lefttCnt.substring(0, editView.getSelectionStart()-"@".length());
					String left = lefttCnt.substring(editView.getSelectionStart());
					
					editView.setText(right+info.content+left);
					editView.setSelection((right+info.content).length());
					// lastText is set here because the watcher was detached during setText.
					lastText = right+info.content+left;
					refreshRefers(infos,editView , editView.getText().toString(), null,null);
					
				}else {
					showErrorToast(R.string.cantInterRefer);
				}		
			}else {
				showErrorToast(R.string.cantReferSelf);
			}
			
		}
		editView.addTextChangedListener(watcher);
		editView.setEnabled(true);
	}
	
	public void attach(Entity currentEntity,EditText editView){
		infos.clear();
		if (currentEntity == null || editView == null) {
			return;
		}else {
			this.editView = (NotifySelectionEditView) editView;
			this.referEntity = currentEntity;
			lastText= editView.getText().toString();
			this.editView.setListener(new ReferSelectionListener(this));
			this.editView.addTextChangedListener(watcher);
			try {
				// The entity's infos are cloned, so shifts and removals made while editing change
				// only these copies.
				for (ReferInfo info : currentEntity.getReferInfos()) {
					infos.add((ReferInfo) info.clone());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Logger.instance.log("infos initial size:"+infos.size());
		}
	}
	
		/**
		 * Told about each reference whose text or finish state refreshRefers changed, along with
		 * the whole new text.
		 */
		public static interface ReferChangeListener{
			void onContentChanged(ReferInfo info,String newContent);
		}
	
	//同步refer的文字与span，被删除的refer从文字中移除，有变化时递归再刷新一次
	public void refreshRefers(List<ReferEditor.ReferInfo> infos,TextView editview,String content,ReferClickListener listener,ReferChangeListener changeListener){
		boolean contentchanged = false;
		if (infos == null || infos.isEmpty() || editview == null) {
			return;
		}else {
			
			// Walks a copy because deleted infos are removed from infos during the loop. For each
			// info, a vanished target is cut out of the text, a renamed one is rewritten, and
			// spans are laid over the surviving reference.
			for (ReferInfo info: new ArrayList<ReferInfo>(infos)) {
				Logger.instance.log("ri:"+info);
				EntityManager manager = EntityManager.getInstance();
				Entity referRoot = manager.findRoot(info.rootTag);
				Logger.instance.log("referroot:"+referRoot);
				
				Entity refer = manager.findChild(referRoot, info.entityTag);
				Logger.instance.log("refer:"+refer);
				
				//refer是被删除的
				if (referRoot ==null || (refer !=referRoot && !manager.isDescendantOf(refer, referRoot))) {
					// The target counts as deleted when its root is gone or it is neither that
					// root nor below it. For "ab@xyzcd" with "@xyz" at 2 the text becomes "abcd"
					// and an info that started at 8 moves to 4.
					contentchanged  = true;
					Logger.instance.log("refer is delete");
					// Later infos are shifted before the remove, while indexOf can still find this
					// info.
					List<ReferInfo> sub_infos = infos.subList(infos.indexOf(info)+1, infos.size());
					for (ReferInfo i : sub_infos) {//如果被remove的info下面有被重定位的infos，重新定位
						i.startPosition-=(info.content.length());
					}
					infos.remove(info);
					String oldcontent = info.content;
					String head =content.substring(0,info.startPosition);
					Logger.instance.log("head:"+head);
					String tail =content.substring(info.startPosition + oldcontent.length());
					Logger.instance.log("tail:"+tail);
					content = head+ tail;
					Logger.instance.log("content:"+content);
					editview.setText(content, TextView.BufferType.SPANNABLE);
					
					if (changeListener != null) {
						changeListener.onContentChanged(info, content);
					}
					
				}else {
					if (refer != null) {//内容有变化，或者完成情况有变化
						// A renamed target: "@old" becoming "@newer" grows the text by 2 and moves
						// every later info right by 2.
						if (!refer.getContent().equals(info.content.substring("@".length()))) {
							contentchanged = true;
							//替换掉@refer的内容
							Logger.instance.log("refer content change");
							String oldcontent = info.content;
							String nouse = "@";
							info.content = nouse+refer.getContent();
							String head =content.substring(0,info.startPosition);
							Logger.instance.log("head:"+head);
							String tail =content.substring(info.startPosition + oldcontent.length());
							Logger.instance.log("tail:"+tail);
							content = head+ info.content + tail;
							Logger.instance.log("content:"+content);
							editview.setText(content, TextView.BufferType.SPANNABLE);
							int idx = infos.indexOf(info);
							if (idx !=infos.size()-1) {
								List<ReferInfo> sub_infos = infos.subList(idx+1, infos.size());
								//copy的list
								sub_infos = new ArrayList<ReferEditor.ReferInfo>(sub_infos);
								for (ReferInfo i : sub_infos) {
									i.startPosition+=(info.content.length()-oldcontent.length());
								}
							}
							if (changeListener != null) {
								changeListener.onContentChanged(info, content);
							}
						}
						if (refer.isFinish() != info.finished) {
							contentchanged = true;
							Logger.instance.log("refer isfinish change");
							info.finished = refer.isFinish();
							if (changeListener != null) {
								changeListener.onContentChanged(info, content);
							}
						}
					}
					Spannable sp = (Spannable)editview.getText();
					if (listener != null) {
						sp.setSpan(new ReferClickSpan(this,editview,info.startPosition, info.startPosition+info.content.length(), listener, info), 
								info.startPosition,info.startPosition+info.content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
			        
					sp.setSpan(new ForegroundColorSpan(AppContext.getInstance().getContext().getResources().getColor(R.color.blue2)), 
							info.startPosition, info.startPosition+info.content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
					sp.setSpan(new ReferIconSpan(this,DynamicDrawableSpan.ALIGN_BASELINE), 
							info.startPosition, info.startPosition+"@".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					
					List<Point> ps = new ArrayList<Point>();
					this.collectHighlightRanges(ps,info, 0);
					for (Point p : ps) {
						sp.setSpan(new StrikethroughSpan(), p.x, p.y, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					
					
				}
			}
			
			// setText in a later iteration wipes spans laid for earlier infos, so any change
			// triggers another full pass over the new text; passes stop once one changes nothing.
			if (contentchanged) {
				this.refreshRefers(infos,editview, content, listener,changeListener);
			}
		}
	}

	public List<ReferEditor.ReferInfo> getInfos() {
		return infos;
	}

	public static interface ReferClickListener{
		public void onReferClick(ReferInfo info);
	}
}
