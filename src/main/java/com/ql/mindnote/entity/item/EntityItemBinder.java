/*
 * Renders an Entity into an EntityViewHolder row: indent by level, move marker, text colour,
 * background and bottom strip colours, checkbox, fold icon, text with refer spans, and widths
 * derived from the screen. The static block inflates entity_item once per class load to measure
 * the checkbox and unfold icon, and textMaxWidth combines those sizes with the screen width. On
 * every call, bind reads the current entity, current root and moving entity from EntityManager. It
 * also attaches fresh touch and refer listeners, which share this binder's touchState.
 */
package com.ql.mindnote.entity.item;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ql.mindnote.R;
import com.ql.mindnote.app.AppContext;
import com.ql.mindnote.entity.Entity;
import com.ql.mindnote.entity.EntityManager;
import com.ql.mindnote.entity.refer.ReferEditor;
import com.ql.tool.DeviceUtil;
import com.ql.tool.view.listview.EntityAdapter;

/**
 * @Description: 对一个Entity赋值。Entity负责数据，这个类负责显示：将Entity的数据通过ViewHolder管理的view显示出来。
 */
@SuppressLint("InflateParams")
public class EntityItemBinder extends EntityAdapter.ItemConstructor {
    /**
     * Screen width left for text at level 0; bind subtracts each row's indent from it.
     */
    protected static int textMaxWidth; //Entity中文本框最大宽度

    private static final int checkWidth; //checkbox的宽度
    public static final int unfoldWidth; //展开/折叠图标的宽度
    public static final int unfoldMargin; //展开/折叠图标离右侧的边距

    //移动标记块离右侧的边距
    private static final int iconRightMargin;
    //移动标记块的边长
    private static final int iconSize;

    /**
     * Static, so it applies to every binder; bind reads it on each call.
     */
    public static boolean singleLine; // 文本是否单行显示
    /**
     * When false, refer spans get no click listener.
     */
    protected boolean referClickable = true; // 标珠是否可点击

    /**
     * Example: screen width 1080, paddings 16 and 24, checkbox 60, icon 60 and margin 20 give
     * 1080-16-24-60-60-20 = 900. It reads the static widths, so it must run after the static block
     * has assigned them.
     */
    private static void computeTextWidth() {
        textMaxWidth =
                (int) (DeviceUtil.getInstance().getScreenSize()[0]
                        - AppContext.getInstance().getContext().getResources().getDimension(R.dimen.entity_padding)
                        - AppContext.getInstance().getContext().getResources().getDimension(R.dimen.entity_padding_start)
                        - checkWidth - unfoldWidth - unfoldMargin);
    }

    @Override
    public void initialize() {
        super.initialize();
        // Recomputing here uses the screen width at initialisation, not only the width at class
        // load.
        computeTextWidth();
    }

    /**
     * One state per binder, shared by every UnfoldTouchListener it creates. Each ACTION_DOWN on
     * any fold icon overwrites it, and ACTION_UP compares against it.
     */
    TouchState touchState = new TouchState();

    // 按下展开/折叠图标时的位置与时间
    class TouchState {
        int downX, downY;
        long downTime;
    }

    /**
     * @param viewHolder ViewHolder
     * @param data       数据
     * @Description: 将数据通过ViewHolder管理的View显示出来。
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void bind(EntityAdapter.ViewHolder viewHolder, Object data) {
        final EntityViewHolder entityViewHolder = (EntityViewHolder) viewHolder;
        final Entity entity = (Entity) data;

        // Hidden rows only get the cover from onCreate; the rest of the row keeps whatever it last
        // showed beneath it.
        if (entity.isHidden()) {
            entityViewHolder.onCreate(); // 隐藏的列表项只显示遮挡层
            return;
        }

        // Rows are reused, so refresh removes a cover left by an earlier hidden binding.
        entityViewHolder.refresh();

        //根据层级显示缩进，要针对每个Entity设置
        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) entityViewHolder.getContainer().getLayoutParams();
        // Example: level 2 with a 40 px step gives an 80 px left margin.
        containerParams.leftMargin = entity.getLevel() * AppContext.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.entity_margin_step);
        entityViewHolder.getContainer().setLayoutParams(containerParams);

        // Reset to black first because the view may be recycled. The grey and green cases below
        // overwrite it, and the last write wins.
        entityViewHolder.getTextView().setTextColor(Color.BLACK);

        boolean moving = false; //是否要显示移动块
        int movingColor = Color.WHITE; //移动块颜色
        boolean shadowing = false; //文本是否显示为灰色(正被移动的Entity及其后代)
        //1.1 当前根不在窗口根，且正被移动的Entity有折叠的祖先时，在其可见祖先上加蓝色色块
        if (!EntityManager.getInstance().isInWindowRoot(EntityManager.getInstance().getCurrentRoot())
                && EntityManager.getInstance().hasCollapsedAncestor(EntityManager.getInstance().getMovingEntity())) {
            // In this case only the moving entity's visible ancestor gets the blue marker; the
            // moving entity itself gets no marker and no grey text.
            if (entity == EntityManager.getInstance().getVisibleAncestor(EntityManager.getInstance().getMovingEntity())) {
                moving = true;
                movingColor = R.color.blue6;
            }
        } else {
            //1.2 在普通模式下，正要移动的Entity加绿色色块，它及其后代的文本变灰
            Entity movingEntity = EntityManager.getInstance().getMovingEntity(); // 要移动的Entity
            if (movingEntity != null) {
                if (entity == movingEntity) {
                    moving = true;
                    movingColor = R.color.green;
                    shadowing = true;
                } else if (EntityManager.getInstance().isDescendantOf(entity, movingEntity)) {
                    shadowing = true;
                }
            }
        }

        // The marker is a square with the unfold icon's width as its side, placed unfoldWidth plus
        // unfold_margin from the right edge.
        if (moving) {
            entityViewHolder.getCutPasteContainer().setVisibility(View.VISIBLE);
            entityViewHolder.getCutPasteContainer().setBackgroundColor(AppContext.getInstance().getContext().getResources().getColor(movingColor));

            //移动标记显示到列表右侧
            RelativeLayout.LayoutParams checkParams = (RelativeLayout.LayoutParams) entityViewHolder.getCutPasteContainer().getLayoutParams();
            checkParams.width = iconSize;
            checkParams.height = iconSize;
            checkParams.rightMargin = iconRightMargin;
            entityViewHolder.getCutPasteContainer().setLayoutParams(checkParams);
        } else {
            // GONE clears a marker left on a reused row.
            entityViewHolder.getCutPasteContainer().setVisibility(View.GONE);
        }
        if (shadowing) {
            entityViewHolder.getTextView().setTextColor(Color.GRAY);
        }

        int boundBottomLeftColor; // 底部左侧色块，浅色、蓝色、灰色或绿色
        int containerBackColor; //背景色块，灰色、蓝色、绿色或高亮色
        int containerBorderColor = R.color.light; // 底边色块
        int boundTopRightColor = R.color.light; // 底部右侧色块
        boolean related = false; // 是否为当前块、当前块的祖先或当前块的孩子

        Entity current = EntityManager.getInstance().getCurrentEntity();

        // 容器色块 containerBackColor 颜色确定
        containerBackColor = R.color.gray5;
        // Rows in the document that holds the current entity get a blue background, unless they
        // carry their own highlight; -1 means no highlight.
        Entity currentRoot = EntityManager.getInstance().findRootOf(current);
        if ((entity == currentRoot // 文档块
                || EntityManager.getInstance().isDescendantOf(entity, currentRoot))
                && entity.getHighlightColor() == -1) {
            containerBackColor = R.color.blue6;
        }

        // Ancestors and children of the current entity get a blue bottom-left strip. They count as
        // related, so a highlight later replaces the strip colour as well.
        if (!EntityManager.getInstance().isDescendantOf(current, entity)
                && !EntityManager.getInstance().isChildOf(entity, current)) {
            boundBottomLeftColor = R.color.light;
        } else {
            boundBottomLeftColor = R.color.blue6;
            related = true;
        }
        // The next group sibling of the current entity gets a grey strip, which overrides the
        // blue.
        if (entity == EntityManager.getInstance().getNextGroupSibling(EntityManager.getInstance().getCurrentEntity())) {
            boundBottomLeftColor = R.color.gray5;
        }

        // The current entity is green in both background and strip.
        if (entity == current) { // 当前块
            containerBackColor = boundBottomLeftColor = R.color.green;
            related = true;
        }

        // A highlight always wins for the background, even on the current entity; on a related
        // row, such as the current one, it also colours the bottom-left strip.
        if (entity.getHighlightColor() != -1) {
            containerBackColor = entity.getHighlightColor();
            if (related) {
                boundBottomLeftColor = containerBackColor;
            }
        }

        // 设置颜色
        entityViewHolder.getContainer().setBackgroundColor(
                AppContext.getInstance().getContext().getResources().getColor(containerBackColor));
        // 设置底边颜色
        entityViewHolder.getBoundBottom().setBackgroundColor(
                AppContext.getInstance().getContext().getResources().getColor(containerBorderColor));
        // 设置底部左侧色块颜色
        entityViewHolder.getBoundBottomLeft().setBackgroundColor(
                AppContext.getInstance().getContext().getResources().getColor(boundBottomLeftColor));
        // 设置底部右侧色块颜色
        entityViewHolder.getBoundBottomRight().setBackgroundColor(
                AppContext.getInstance().getContext().getResources().getColor(boundTopRightColor));

        // Split tag rows hide the body and show only the split tag view, so no checkbox, icon or
        // text is bound for them.
        if (!entity.isSplitTag()) {
            entityViewHolder.getBody().setVisibility(View.VISIBLE);
            entityViewHolder.getSplitTagView().setVisibility(View.GONE);

            final CheckBox checkBox = entityViewHolder.getCheckBox();
            checkBox.setChecked(entity.isFinish());
            // A new listener on each bind ties the reused checkbox to the entity this row now
            // shows; the fold icon below works the same way.
            checkBox.setOnTouchListener(new CheckBoxTouchListener(this, entity));

            final ImageView unfoldImage = entityViewHolder.getUnfoldImage();
            unfoldImage.setVisibility(View.VISIBLE);
            if (EntityManager.getInstance().hasChildren(entity)) {
                //有孩子时，显示一个展开或收缩的图标
                unfoldImage.setImageResource(entity.isUnfold() ? R.drawable.unfold : R.drawable.fold);
                unfoldImage.setBackgroundResource(R.drawable.unfolder_bg);
            } else {
                //没有孩子时，显示空白图标，无背景
                unfoldImage.setImageResource(R.drawable.unfold_blank);
                unfoldImage.setBackgroundColor(Color.TRANSPARENT);
            }

            unfoldImage.setOnTouchListener(new UnfoldTouchListener(this, entity, unfoldImage));

            final TextView textView = entityViewHolder.getTextView();
            textView.setSingleLine(singleLine);
            textView.setText(entity.getContent() + " ", TextView.BufferType.SPANNABLE);
            // setFlags replaces every paint flag, so anti-aliasing is set in both cases; finished
            // entities also get a strike-through.
            textView.getPaint().setFlags(entity.isFinish() ? (Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG) : Paint.ANTI_ALIAS_FLAG);
            if (entity.isFinish()) {
                textView.setTextColor(Color.GRAY);
            }
            // Current entity text is green on its own background, overriding the grey set for
            // finished or moving text.
            if (entity == current) {
                textView.setTextColor(AppContext.getInstance().getContext().getResources().getColor(R.color.green));
                textView.setBackgroundResource(R.drawable.current_entity_text_bg);
            } else {
                textView.setBackgroundColor(Color.TRANSPARENT);
            }
            // Clears the tag that EntityReferClickListener sets on a refer click, so a reused row
            // does not keep it.
            textView.setTag(null);
            // LinkMovementMethod lets clickable spans in the text receive taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            // Refer spans are rebuilt from the entity's refer infos on each bind. Edits go to
            // ReferEditListener, which applies them later through the app handler.
            ReferEditor.getInstance().refreshRefers(
                    entity.getReferInfos(), entityViewHolder.getTextView(), entity.getContent(),
                    referClickable ? new EntityReferClickListener(this, textView) : null,
                    new ReferEditListener(this, entity)
            );

            //文本宽度需要除去子块的缩进带来的边距
            LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) entityViewHolder.getTextView().getLayoutParams();
            // Example: textMaxWidth 900 and an 80 px indent give 820 px.
            textParams.width = textMaxWidth - containerParams.leftMargin;
            entityViewHolder.getTextView().setLayoutParams(textParams);

            //设置底部左侧色块的宽度为文本宽度的1/3
            LinearLayout.LayoutParams boundBottomLeftColorParams = (LinearLayout.LayoutParams) entityViewHolder.getBoundBottomLeft().getLayoutParams();
            // Integer division: 820 / 3 gives 273.
            boundBottomLeftColorParams.width = (textMaxWidth - containerParams.leftMargin) / 3;
            entityViewHolder.getBoundBottomLeft().setLayoutParams(boundBottomLeftColorParams);
        } else {
            entityViewHolder.getBody().setVisibility(View.GONE);
            entityViewHolder.getSplitTagView().setVisibility(View.VISIBLE);
        }
    }

    static {
        // Runs once at class load and needs AppContext's context to be ready. The layout is
        // inflated only to measure its parts.
        View view = LayoutInflater.from(AppContext.getInstance().getContext()).inflate(R.layout.entity_item, null);
        View box = view.findViewById(R.id.check);
        // measure(0, 0) passes UNSPECIFIED specs, so the result is the view's own desired size.
        box.measure(0, 0);
        checkWidth = box.getMeasuredWidth();

        View srcUnfold = view.findViewById(R.id.unfold);
        srcUnfold.measure(0, 0);
        unfoldWidth = srcUnfold.getMeasuredWidth();

        unfoldMargin =
                (int) AppContext.getInstance().getContext().getResources().getDimension(R.dimen.unfold_margin);

        // Must follow the three assignments above; reading those fields earlier would see 0.
        computeTextWidth();

        iconSize = unfoldWidth;
        iconRightMargin =
                (int) (unfoldWidth + AppContext.getInstance().getContext().getResources().getDimension(R.dimen.unfold_margin));
    }
}
