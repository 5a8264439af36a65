/*
 * Click handler for one palette cell. It stores colors[position] as the adapter's selection and
 * refreshes the grid, so getView moves the selection background to the tapped cell.
 */
package com.ql.mindnote.entity.dialog;

import android.view.View;

class ColorItemClickListener implements View.OnClickListener
{
    final ColorAdapter adapter;
    private final int position;
    
    ColorItemClickListener(ColorAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }
    
    @Override
    public void onClick(View v)
    {
        adapter.selectedColor = ColorDialog.colors[position];
        adapter.notifyDataSetChanged();
    }
}
