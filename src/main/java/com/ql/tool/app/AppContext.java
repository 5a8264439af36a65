/*
 * Holds application-wide objects in one shared instance: the application Context, current
 * Activity, a Handler, an entity populator and a free-form extras map. init must run before
 * getHandler is used, since the handler only exists afterwards; MyListView reads its configuration
 * classes from the extras map.
 */
package com.ql.tool.app;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.ql.tool.ContextInitializer;
import com.ql.tool.view.listview.EntityAdapter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**<p>Access to common objects of the application as a singleton</p>*/
public class AppContext {
	private static AppContext instance=new AppContext();
	
	private Context appContext;
	private Activity activity;
	private Handler handler;
	private boolean initialized;
	private EntityAdapter.EntityPopulator entitiesPopulator;
	private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
	private Map<String,Object> extras=new HashMap<String, Object>();
	
	private AppContext(){
		
	}
	
	public static AppContext getInstance(){
		return instance;
	}
	
	/***
	 * <p>set activity</p>
	 */
	public void setActivity(Activity activity){
		this.activity=activity;
	}
	
	/***
	 * <p>init the application with the context</p>
	 */
	public void init(Context applicationContext){
		// Later calls are ignored, so the first context passed wins and ContextInitializer runs
		// once.
		if(!initialized){
			this.appContext=applicationContext;
			// A Handler binds to the calling thread's Looper, so work posted to it runs on the
			// thread that called init.
			this.handler=new Handler();
			ContextInitializer.getInstance().init(applicationContext);
			initialized=true;
		}
	}
	
	public void setEntitiesPopulator(EntityAdapter.EntityPopulator entitiesPopulator){
		this.entitiesPopulator=entitiesPopulator;
	}
	
	public Context getAppContext(){
		return this.appContext;
	}
	
	public Activity getActivity(){
		return this.activity;
	}
	
	public Handler getHandler() {
		return this.handler;
	}

	public EntityAdapter.EntityPopulator getEntitiesPopulator() {
		return this.entitiesPopulator;
	}

	public Map<String, Object> getExtras() {
		return this.extras;
	}
	
	
	
}
