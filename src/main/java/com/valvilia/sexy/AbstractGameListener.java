package com.valvilia.sexy;

/**
 * The game-services provider that GameServMgr drives. Every hook does nothing by default, and
 * init returns false.
 */
public abstract class AbstractGameListener extends ActivityComponent {
	public void showAchievements() {}
	public void showLeaderboard(String leaderboardID) {}	
	public void logout() {}
	public void retrieveAchievements() {}
	public void submitScore(String leaderboardID, long score) {}
	public void submitAchievement(String achievementID) {}
	
	public void login() {}
	public boolean init() { return false; }
}
