/*
 * List adapter whose rows are built by reflection from a ViewHolder class name and filled by an
 * ItemConstructor. setPopulator copies the populator's default list (getEntitiesFiltered(false));
 * getView creates a holder only for rows not recycled, keeps it as the row's tag, then calls
 * refresh and bind on every display.
 */
package com.ql.tool.view.listview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ql.tool.StringUtils;

import java.util.List;

public class EntityAdapter extends BaseAdapter {

	private List<Object> entities;
	private ItemConstructor itemConstructor;
	private String viewClassName;
	
	public void setPopulator(EntityPopulator populator){
		// The list is taken once; populator changes show only after setPopulator runs again.
		entities=populator.getDefaultEntities();
	}
	
	public void setItemConstructor(ItemConstructor itemConstructor){
		this.itemConstructor=itemConstructor;
	}
	
	public void setViewClassName(String viewClassName){
		this.viewClassName=viewClassName;
	}
	
	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView=convertView;
		try {
			// New rows need viewClassName to name a ViewHolder subclass with a no-argument
			// constructor; a blank name returns null.
			if(convertView==null){
				if(StringUtils.isBlank(viewClassName)){
					return null;
				}
				@SuppressWarnings("rawtypes")
				Class viewHolderClz=Class.forName(viewClassName);
				ViewHolder holder=(ViewHolder) viewHolderClz.newInstance();
				holder.initView();
				rowView=holder.view;
				rowView.setTag(holder);
			}
			// Recycled rows reuse the holder stored as their tag.
			ViewHolder holder=(ViewHolder) rowView.getTag();
			holder.refresh();
			if(itemConstructor!=null){
				itemConstructor.bind(holder, entities.get(position));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowView;
	}
	
	public static abstract class ViewHolder{
		protected View view;
		
		private void initView() {
			this.view=createView();
		}
		
		protected abstract View createView();
		
		public void onCreate(){
			
		}
		
		public void refresh(){
			
		}
		
		public View getRootView(){
			return this.view;
		}

	}
	
	public static abstract class ItemConstructor{
		public void initialize(){
			
		}
		
		public abstract void bind(ViewHolder holder,Object entity);
	}
	
	public static abstract class EntityPopulator{
		public abstract List<Object> getEntities();
		public abstract List<Object> getEntitiesFiltered(boolean ignored);
		public List<Object> getDefaultEntities(){
			return getEntitiesFiltered(false);
		}
		public int count(){
			List<Object> entities = getEntities();
			// Null lists give neutral values: count returns 0 and indexOf returns -1, as it also
			// does for a null entity.
			return entities == null ? 0 : entities.size();
		}
		public int indexOf(Object entity) {
			if(entity != null){
				List<Object> entities = getEntities();
				if(entities != null){
					return entities.indexOf(entity);
				}
			}
			return -1;
		}
	}

}
