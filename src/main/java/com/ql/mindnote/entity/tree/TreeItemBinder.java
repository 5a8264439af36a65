/*
 * Binds one tree row. The shared entity binding runs first; then the checkbox is disabled, row
 * clicks go to a TreeItemClickListener, and the row is indented by the entity's level with its
 * text narrowed to match.
 */
package com.ql.mindnote.entity.tree;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ql.mindnote.R;
import com.ql.mindnote.app.AppContext;
import com.ql.mindnote.entity.Entity;
import com.ql.mindnote.entity.item.EntityItemBinder;
import com.ql.tool.view.listview.EntityAdapter;

/**
 * 树形结构中实体的适配器
 */
public class TreeItemBinder extends EntityItemBinder
{
	@Override
	public void bind(EntityAdapter.ViewHolder holder, Object item)
	{
		// Set before super.bind so the shared binding runs with this flag off.
		referClickable = false;
		
		super.bind(holder, item);
		Entity entity = (Entity) item;
		// The holder must be a TreeItemHolder, or this cast throws.
		TreeItemHolder h = (TreeItemHolder) holder;
		h.getCheckBox().setEnabled(false); // 屏蔽其点击效果
		h.getTextView().setOnClickListener(new TreeItemClickListener(this, entity));

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) h.getContainer().getLayoutParams();
		// Indent grows one step per level, with level 0 already indented one step; for example,
		// with a 10px step, level 2 gives (2 + 1) * 10 = 30px.
		params.leftMargin = (entity.getLevel() + 1) * AppContext.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.entity_margin_step); // 左侧边缩进
		h.getContainer().setLayoutParams(params);
		
		// 内容控件宽度
		LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) h.getTextView().getLayoutParams();
		// Text width shrinks by the indent, so with textMaxWidth 300 and margin 30 the text is
		// 270px.
		lParams.width = textMaxWidth - params.leftMargin;
		h.getTextView().setLayoutParams(lParams);
	}
}
