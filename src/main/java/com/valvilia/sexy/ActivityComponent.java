package com.valvilia.sexy;

import android.content.Intent;

import java.util.ArrayList;

/**
 * A node in a tree of components. Each lifecycle call is forwarded to the children in the order
 * they were added.
 */
public class ActivityComponent {
	public static final boolean LOG_DETAIL = false;

	public SexyActivity mActivity;
	public ArrayList<ActivityComponent> mChildren;
	public boolean mFirstAppInit = true;
	public boolean mFirstCreate = true;

	/** 
	 * See {@link #AddChild(ActivityComponent)}.
	 */
	public void SetChild(ActivityComponent theChild) {
		// Replaces any earlier children with this one.
		mChildren = new ArrayList<ActivityComponent>(1);
		AddChild(theChild);
	}

	/**
	 * Adds a child that receives this component's lifecycle calls. If this component
	 *  already has an activity, the child is initialized and brought to the resumed state.
	 */
	public void AddChild(ActivityComponent child) {
		if (mChildren == null)
			mChildren = new ArrayList<ActivityComponent>();

		// Adding the same child twice does nothing.
		if (!mChildren.contains(child)) {
			mChildren.add(child);

			// A child already bound to this activity, or one added before there is an activity,
			// gets no catch-up calls.
			if ((mActivity != child.mActivity) && (mActivity != null))
			{
				child.AppInit(mActivity);
				// Simulate the actual last event
				//  since past events are NOT replayed.
				child.onCreate(mActivity);
				child.onStart();
				child.onResume();				
			}			
		}
	}

	/**
	 * Clears all children.
	 */
	public void ClearChildren() {
		// Children are dropped without onDestroy or any other call.
		mChildren = null;
	}
	/**
	 * Returns the number of children this component has registered. Returns 0 if
	 * {@link #SetChild(ActivityComponent)} and 
	 * {@link #AddChild(ActivityComponent)} 
	 * have not been called yet.
	 */
	public int GetNumChildren() {
		if (mChildren == null)
			return 0;
		else
			return mChildren.size();
	}
	/**
	 * Called before onCreate and when activity owner changes.
	 */
	public void AppInit(SexyActivity activity) {
		// The activity is set on this component before its children.
		mActivity = activity;
		mFirstAppInit = false;
		if (mChildren != null) {
			for (ActivityComponent child : mChildren) {
				child.AppInit(activity);
			}
		}
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if (mChildren != null) {
			for (ActivityComponent child : mChildren) {
				child.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
	public boolean onBackPressed() 
	{
		// Every child is asked, even after one has handled it. The result is true if any did.
		boolean processed = false;
		
		if (mChildren != null) {
			for (ActivityComponent child : mChildren) {
				if (child.onBackPressed())
					processed = true;
			}
		}
		
		return processed;
	}

	public void onCreate(SexyActivity activity) 
	{
		// mFirstCreate, like mFirstAppInit, becomes false on the first call and stays false.
		mActivity = activity;
		mFirstCreate = false;
		if (mChildren != null) {
			for (ActivityComponent child : mChildren) {				
				child.onCreate(activity);
			}
		}
	}
	public void onDestroy()
	{
		if (mChildren != null) {
			for (ActivityComponent child : mChildren) {				
				child.onDestroy();
			}
		}
	}
	public void onPause() 
	{
		if (mChildren != null) {
			for (ActivityComponent child : mChildren) {
				child.onPause();
			}
		}
	}
	public void onResume() 
	{
		if (mChildren != null) {
			for (ActivityComponent child : mChildren) {
				child.onResume();
			}
		}
	}
	public void onStart() 
	{
		if (mChildren != null) {
			for (ActivityComponent child : mChildren) {
				child.onStart();
			}
		}
	}
	public void onStop() 
	{
		if (mChildren != null) {
			for (ActivityComponent child : mChildren) {
				child.onStop();
			}
		}
	}
}
