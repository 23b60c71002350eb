/*
 * A lazily created singleton whose static list holds the activities registered with Add, so that
 * CloseAll can finish all of them.
 */
package com.zalneren.eshiwuyou.activity;

import android.app.Activity;

import java.util.LinkedList;

public class ActivityUtils {

	private static LinkedList<Activity> activities;
	private static ActivityUtils instance = null;
	
	private ActivityUtils(){}
	
	public static ActivityUtils getInstance(){
		if(instance == null){
			instance = new ActivityUtils();
			activities = new LinkedList<Activity>();
		}
		
		return instance;
	}
	
	public void Add(Activity acy){
		activities.add(acy);
	}
	
	public void Remove(Activity acy){
		activities.remove(acy);
	}
	
	public void CloseAll(){
		
		// Polls from the head until the list is empty, so the list always ends up cleared; an
		// activity that is already finishing is dropped without a second finish call.
		while(activities.size() != 0){
			Activity acy = activities.poll();
			if(acy != null  && !acy.isFinishing()){
				acy.finish();
			}
			
		}
		
	}
}
