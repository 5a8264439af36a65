/*
 * Grid adapter for the highlight color dialog, with one cell per entry of ColorDialog.colors.
 * ColorDialog.show sets selectedColor, cell clicks replace it through ColorItemClickListener, and
 * ColorConfirmListener reads it when the user confirms. The cell whose color equals selectedColor
 * is drawn with the selection background.
 */
package com.ql.mindnote.entity.dialog;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ql.mindnote.R;
import com.ql.mindnote.app.AppContext;

class ColorAdapter extends BaseAdapter
{
    /**
     * Holds a color resource id from ColorDialog.colors, not an ARGB value.
     */
    int selectedColor;
    final ColorDialog outer;
    
    ColorAdapter(ColorDialog outer)
    {
        this.outer = outer;
    }
    
    @Override
    public int getCount()
    {
        return ColorDialog.colors.length;
    }
    
    @Override
    public Object getItem(int position)
    {
        return null;
    }
    
    @Override
    public long getItemId(int position)
    {
        return 0;
    }
    
    class ViewHolder
    {
        private View itemView;
        private View contentRoot;
        private View colorView;
        private View clearIcon;
        
        public ViewHolder()
        {
            itemView = LayoutInflater.from(AppContext.getInstance().getContext()).inflate(R.layout.entity_highlight_item,
                    null);
            contentRoot = itemView.findViewById(R.id.beRoot);
            colorView = itemView.findViewById(R.id.color);
            clearIcon = itemView.findViewById(R.id.highlightClear);
        }
    }
    
    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        // Recycled cell views keep their ViewHolder in the tag, so inflation happens only for new
        // cells.
        if (view == null)
        {
            ViewHolder newHolder = new ViewHolder();
            view = newHolder.itemView;
            view.setTag(newHolder);
        }
        ViewHolder holder = (ViewHolder)view.getTag();
        int color = ColorDialog.colors[position];
        
        if (color == selectedColor)
            holder.contentRoot.setBackgroundResource(R.drawable.highlight_sel_bg);
        else
            holder.contentRoot.setBackgroundDrawable(new ColorDrawable(AppContext.getInstance().getContext()
                    .getResources().getColor(R.color.none)));
        // The palette entry is a resource id, so it is resolved to an actual color through the
        // resources before it is painted.
        holder.colorView.setBackgroundColor(AppContext.getInstance().getContext().getResources().getColor(color));
        // The clear icon shows only on the R.color.light cell, which stands for no highlight;
        // ColorConfirmListener reports it as -1.
        holder.clearIcon.setVisibility(color == R.color.light ? View.VISIBLE : View.GONE);
        
        // A new listener is bound on each call, so a recycled view always reports its current
        // position.
        holder.itemView.setOnClickListener(new ColorItemClickListener(this, position));
        return view;
    }
}
