/*
 * Maps short activity names to their activity classes through one lazily created shared instance.
 * The static map is filled by the constructor, and getActivityClass returns null for any name it
 * has not registered, so contains can be used to check a name first.
 */
package com.pridalia.imobpay.activity;

import com.pay.activity.Swiper;
import com.pridalia.imobpay.convenience.BussinessInstruction;

import java.util.HashMap;

public class IntentHepler {
	
	private static IntentHepler instance;
	
	private final static HashMap<String, Class> ACTIVITY_CLASS = new HashMap<String, Class>();

	public IntentHepler() {
		ACTIVITY_CLASS.put("Swiper", Swiper.class);
		ACTIVITY_CLASS.put("BussinessInstruction", BussinessInstruction.class);
	}
	
	public static IntentHepler getInstance() {
		instance = (instance != null) ? instance : new IntentHepler();
		return instance;
	}
	
	public Class getActivityClass(String activityName) {
		return ACTIVITY_CLASS.get(activityName);
	}
	
	public boolean contains(String activityName) {
		return ACTIVITY_CLASS.containsKey(activityName);
	}
	
}
