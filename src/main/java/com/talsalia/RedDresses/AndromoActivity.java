package com.talsalia.RedDresses;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * The base of every screen. onCreate sets the screen's layout through the setContentView() hook
 * and sets up the action bar: hidden when isToolbarEnabled() is false, with the Up arrow when a
 * parent screen can be reached.
 */
public abstract class AndromoActivity extends AppCompatActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView();
		
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			if (!isToolbarEnabled()) {
				actionBar.hide();
			} else if (findParentClass() != null) {
				actionBar.setDisplayHomeAsUpEnabled(true);
			}
		}
	}
	
	protected abstract void setContentView();
	
	protected abstract boolean isToolbarEnabled();
	
	protected abstract boolean getHandleCustomWindowColor();
	
	protected abstract String getActivityTitleForAnalytics();
	
	protected abstract String getActivityTypeForAnalytics();
	
	protected abstract boolean isDetailActivity();
	
	protected abstract boolean isParentReachable();
	
	public abstract String[] getParentClassNamesArray();
	
	/**
	 * Called when the ad block is to be loaded again. Screens with an ad area override it.
	 */
	public void onDelayedAdLoad() {
	}
	
	protected void setToolbarTitle(int titleId) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(titleId);
		}
	}
	
	/**
	 * Up starts the parent screen, bringing back the instance already in the task, and closes
	 * this one.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			Class<?> parentClass = findParentClass();
			if (parentClass != null) {
				Intent intent = new Intent(this, parentClass);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * The first class named in getParentClassNamesArray that exists, or null when the parent is
	 * not reachable or none exists.
	 */
	private Class<?> findParentClass() {
		if (isParentReachable()) {
			for (String className : getParentClassNamesArray()) {
				try {
					return Class.forName(className);
				} catch (ClassNotFoundException ex) {
					// not in this build - try the next one
				}
			}
		}
		return null;
	}
	
	public static class ThemeChecker {
		/**
		 * True when the theme the screen runs with is the style of that name.
		 */
		public boolean matches(Context context, String name) {
			int styleId = context.getResources().getIdentifier(name, "style", context.getPackageName());
			return styleId != 0 && styleId == ThemeResolver.resolve(context);
		}
	}
}
