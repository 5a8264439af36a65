/*
 * ListView configured entirely from classes in the AppContext extras map: the constructor
 * instantiates listeners, a populator, an item constructor and a view holder class, and wires them
 * into two touch handlers and an EntityAdapter. Touch events go to whichever handler
 * setTouchHandler or onFlip last picked. Row lookups by entity use the populator's getEntities
 * list while the adapter shows its filtered default list, so positions only match while the two
 * agree.
 */
package com.ql.tool.view.listview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ql.tool.app.AppContext;
import com.ql.tool.view.listview.gesture.DragListener;
import com.ql.tool.view.listview.gesture.ItemClickHandler;
import com.ql.tool.view.listview.gesture.ListDragHandler;
import com.ql.tool.view.listview.gesture.TouchHandler;

import java.util.List;
import java.util.Map;

@SuppressLint("ClickableViewAccessibility")
public class MyListView extends ListView {
	private TouchHandler touchHandler;
	private TouchHandler gestureHandler;
	private TouchHandler dragSortHandler;
	
	EntityAdapter.EntityPopulator entitiesPopulator;
	private EntityAdapter adapter;
	EntityAdapter.ItemConstructor itemConstructor;
	
	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		try {
			// Every key must hold a Class with a no-argument constructor; a missing key or failing
			// constructor stops setup there, prints the error and leaves the list partly
			// configured.
			Map<String, Object> extras = AppContext.getInstance().getExtras();
			ItemClickHandler.SwipeListener swipeListener = (ItemClickHandler.SwipeListener) ((Class<?>) extras.get("mylistview.onHorizontalFlipListenerClz")).newInstance();
			ItemClickHandler.ItemFilter dragFilter = (ItemClickHandler.ItemFilter) ((Class<?>) extras.get("mylistview.onVerFlipListenerClz")).newInstance();
			ItemClickHandler.TouchActionListener actionListener = (ItemClickHandler.TouchActionListener) ((Class<?>)extras.get("mylistview.onClickListenerClz")).newInstance();
			ItemClickHandler.LongHoldListener longHoldListener = (ItemClickHandler.LongHoldListener) ((Class<?>)extras.get("mylistview.onLongHoldListenerClz")).newInstance();
			this.gestureHandler = new ItemClickHandler(this, swipeListener, dragFilter, actionListener, longHoldListener);
			
			DragListener dragListener = (DragListener) ((Class<?>) extras.get("mylistview.dragSortTouchHandlerListenerClz")).newInstance();
			this.dragSortHandler = new ListDragHandler(this, dragListener);
			@SuppressWarnings("unchecked")
			Class<EntityAdapter.EntityPopulator> populatorClz = (Class<EntityAdapter.EntityPopulator>) extras.get("mylistview.entitiesPopulatorClz");
			this.entitiesPopulator = populatorClz.newInstance();
			
			this.adapter = new EntityAdapter();
			this.itemConstructor = (EntityAdapter.ItemConstructor) ((Class<?>)extras.get("mylistview.itemConstructorClz")).newInstance();
			// The wrapper installs the row touch blocker before calling the configured
			// itemConstructor.
			this.adapter.setItemConstructor(new ViewItemConstructor(this));
			@SuppressWarnings("unchecked")
			Class<EntityAdapter.ViewHolder> holderClz = (Class<EntityAdapter.ViewHolder>) extras.get("mylistview.viewHolderClz");
			this.adapter.setViewClassName(holderClz.getName());
			// Loads entities before setAdapter, so the adapter has a list when the ListView first
			// asks for its count.
			refreshAndScrollTo(null);
			setAdapter(this.adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void applyPopulator(){
		this.adapter.setPopulator(this.entitiesPopulator);
	}
	
	public void onFlip(int type,float x,float y){
		switch (type) {
		// Type 0 selects the gesture handler, 1 the drag-sort handler; other values keep the
		// current one.
		case 0:
			touchHandler=gestureHandler;
			break;
		case 1:
			touchHandler=dragSortHandler;
			break;
		default:
			break;
		}
		
		// Coordinates of -1 mean select only, as setTouchHandler passes; otherwise the touch-down
		// goes to the chosen handler.
		if(touchHandler!=null && x!=-1 && y!=-1){
			touchHandler.onTouchDown(x,y);
		}
	}
	
	public void refreshAndScrollTo(final Object entity){
		applyPopulator();
		adapter.notifyDataSetChanged();
		if(entity!=null){
			// The scroll runs 200 ms later on the AppContext handler, after notifyDataSetChanged,
			// and looks up the index only then.
			AppContext.getInstance().getHandler().postDelayed(new ScrollToEntityRunnable(this, entity), 200);
		}
	}
	
	public EntityAdapter.ViewHolder trickUpdate(Object entity){
		if(entity!=null){
			System.out.println("trickUpdate for entity:"+entity);
			int toShowIndex=entitiesPopulator.getEntities().indexOf(entity);
			// Passing the on-screen child as convertView rebinds that row in place; off screen,
			// getChildAt returns null and a fresh row is built.
			View view=adapter.getView(toShowIndex, getChildAt(toShowIndex - getFirstVisiblePosition()), this);
			return (EntityAdapter.ViewHolder) view.getTag();
		}
		return null;
	}
	
	/***
	 * <p>register this populator to AppContext</p>
	 */
	public void registerPopulator(){
		AppContext.getInstance().setEntitiesPopulator(this.entitiesPopulator);
	}
	
	/***
	 * <p>used to get holder for item</p>
	 */
	public EntityAdapter.ViewHolder getHolder(Object entity){
		// Only valid while the entity's row is on screen; otherwise getChildAt returns null.
		View item = getChildAt(entitiesPopulator.getEntities().indexOf(entity) - getFirstVisiblePosition());
		return (EntityAdapter.ViewHolder) item.getTag();
	}
	
	public EntityAdapter.ItemConstructor getItemConstructor(){
		return itemConstructor;
	}
	
	public TouchHandler getTouchHandler(){
		return touchHandler;
	}
	
	public List<Object> getUnderlyingEntities(){
		return entitiesPopulator.getEntities();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		requestFocus();
		
		// touchHandler starts null and must be chosen before touches arrive; CONSUMED intercepts,
		// INTERCEPTED declines, anything else defers to ListView.
		int result = touchHandler.onTouchEvent(ev);
		
		if(result == TouchHandler.RESULT_CONSUMED){
			return true;
		}else if (result == TouchHandler.RESULT_INTERCEPTED) {
			return false;
		}else{
			return super.onInterceptTouchEvent(ev);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		requestFocus();
		
		// Here the handler's onInterceptTouch decides, with results mapped as above.
		int result = touchHandler.onInterceptTouch(ev);
		
		if(result == TouchHandler.RESULT_CONSUMED){
			return true;
		}else if (result == TouchHandler.RESULT_INTERCEPTED) {
			return false;
		}else{
			return super.onTouchEvent(ev);
		}
	}

	public void setTouchHandler(int type) {
		onFlip(type,-1,-1);
	}

	
}
