/*
 * Holds an AdMgr reference and two empty hooks for entering and leaving.
 */
package com.valvilia.sexy;

public class AdComponent {
	public AdMgr adMgr;
	
	public void onEnter() {
	}
	
	public void onExit() {
	}
}
