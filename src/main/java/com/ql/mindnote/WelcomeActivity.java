/*
 * Start-up screen that shows the welcome layout, initialises AppContext, then posts
 * StartRootListRunnable on the app handler with a 500 ms delay.
 */
package com.ql.mindnote;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ql.mindnote.app.AppContext;
import com.ql.tool.Logger;

public class WelcomeActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.instance.log("WelcomeActivity.onCreate");
		setContentView(R.layout.welcome);
		// RootListActivity sends the user here while isInitialized is false, so this call is what
		// lets the root list open.
		AppContext.getInstance().init(this);
		AppContext.getInstance().getHandler().postDelayed(new StartRootListRunnable(this), 500);
	}

}
