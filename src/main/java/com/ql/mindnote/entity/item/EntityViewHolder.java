/*
 * Holds the views of one inflated entity_item row and hands them to EntityItemBinder. createView
 * inflates the layout once and caches each child. onCreate covers the row with the hide layer and
 * refresh removes it; bind uses these to show hidden entities and to restore reused rows.
 */
package com.ql.mindnote.entity.item;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ql.mindnote.R;
import com.ql.mindnote.app.AppContext;
import com.ql.tool.view.listview.EntityAdapter;

@SuppressLint("InflateParams")
public class EntityViewHolder extends EntityAdapter.ViewHolder {

    private View itemRoot;
    /**
     * bind indents this view by level and sets its background colour.
     */
    private View container;
    /**
     * 块边框上的色条
     */
    private View boundTop;
    private View boundBottom;
    /**
     * bind colours this strip and sets its width to a third of the row's text width.
     */
    private View boundBottomLeft;
    private View boundBottomRight;

    /**
     * 非分隔标记节点的正文区域
     */
    private View body;
    private CheckBox checkBox;
    private TextView textView;
    private ImageView unfoldImage;
    /**
     * 分隔标记区域
     */
    private View splitTagView;
    /**
     * 列表项隐藏时显示的遮挡层
     */
    private View hideView;
    /**
     * 拖拽移动的时候显示
     */
    private View cutPasteContainer;

    @Override
    protected View createView() {
        view = LayoutInflater.from(AppContext.getInstance().getContext()).inflate(R.layout.entity_item, null);
        itemRoot = view.findViewById(R.id.beRoot);
        container = view.findViewById(R.id.container);
        boundTop = view.findViewById(R.id.boundTop);
        boundBottom = view.findViewById(R.id.boundBottom);
        boundBottomLeft = view.findViewById(R.id.boundBottomLeft);
        boundBottomRight = view.findViewById(R.id.boundBottomRight);
        body = view.findViewById(R.id.body);
        checkBox = (CheckBox) view.findViewById(R.id.check);
        textView = (TextView) view.findViewById(R.id.text);
        unfoldImage = (ImageView) view.findViewById(R.id.unfold);
        splitTagView = view.findViewById(R.id.splitTag);
        // 测量body的高度，以此设置splitTagView的高度
        body.measure(0, 0);
        int splitHeight = body.getMeasuredHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) splitTagView.getLayoutParams();
        // The params are changed in place without setLayoutParams; the view is not yet attached,
        // so the height applies at its first layout.
        layoutParams.height = splitHeight;
        hideView = view.findViewById(R.id.hide);
        cutPasteContainer = view.findViewById(R.id.cutPasteContainer);
        return view;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public TextView getTextView() {
        return textView;
    }

    public ImageView getUnfoldImage() {
        return unfoldImage;
    }

    public View getContainer() {
        return container;
    }

    public View getBoundBottom() {
        return boundBottom;
    }

    public View getBoundBottomLeft() {
        return boundBottomLeft;
    }

    public View getBoundBottomRight() {
        return boundBottomRight;
    }

    public View getItemRoot() {
        return itemRoot;
    }

    public View getBody() {
        return body;
    }

    public View getSplitTagView() {
        return splitTagView;
    }

    public View getCutPasteContainer() {
        return cutPasteContainer;
    }

    /**
     * 显示遮挡层
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // 遮挡层的宽高与最外层容器相同
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) hideView.getLayoutParams();
        // Uses the row's current size; before the row has been laid out, getWidth and getHeight
        // return 0.
        layoutParams.width = view.getWidth();
        layoutParams.height = view.getHeight();
        hideView.setLayoutParams(layoutParams);
        hideView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏遮挡层
     */
    @Override
    public void refresh() {
        super.refresh();
        // Also removes a cover that onCreate left on a reused row.
        hideView.setVisibility(View.GONE);
    }
}
