/*
 * Lets native code drive game-service features through the listener held in gameServ. GameServInit
 * runs on the calling thread and returns the listener's result, or false when none is set. Every
 * other entry point posts a runnable to the activity's UI thread and returns at once. The matching
 * do method then calls the listener if one is set, and otherwise drops the request silently. No
 * result or error comes back to native code from the posted calls.
 */
package com.valvilia.sexy;

import proguard.annotation.Keep;

public class GameServMgr extends ActivityComponent {
	public AbstractGameListener gameServ;

    /**
     * Runs synchronously on the caller's thread, unlike the other entry points.
     */
    @Keep
	public boolean GameServInit() {
		if (gameServ != null) return gameServ.init();
		return false;
	}

    @Keep
	public void GameServLogin() {
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doLogin();
            }
        });
	}

    /**
     * The do methods run on the UI thread when reached through the posted runnables; they are
     * public, so a direct call runs on the caller's thread instead.
     */
    public void doLogin() {
		if (gameServ != null) gameServ.login();
    }

    @Keep
	public void GameServLogout() {
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doLogout();
            }
        });
	}

    public void doLogout() {
		if (gameServ != null) gameServ.logout();
    }

    @Keep
	public void GameServRetrieveAchievements() {
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doRetrieveAchievements();
            }
        });
	}

    public void doRetrieveAchievements() {
		if (gameServ != null) gameServ.retrieveAchievements();
    }

    @Keep
	public void GameServShowAchievements() {
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doShowAchievements();
            }
        });
	}

    public void doShowAchievements() {
		if (gameServ != null) gameServ.showAchievements();
    }

    /**
     * leaderboardID is captured as a final, so the runnable uses the value passed at call time.
     */
    @Keep
	public void GameServShowLeaderboard(final String leaderboardID) {
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doShowLeaderboard(leaderboardID);
            }
        });
	}

    public void doShowLeaderboard(String leaderboardID) {
		if (gameServ != null) gameServ.showLeaderboard(leaderboardID);
    }

    @Keep
	public void GameServSubmitAchievement(final String achievementID) {
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doSubmitAchievement(achievementID);
            }
        });
	}

    public void doSubmitAchievement(String achievementID) {
		if (gameServ != null) gameServ.submitAchievement(achievementID);
    }

    @Keep
	public void GameServSubmitScore(final String leaderboardID, final long score) {
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doSubmitScore(leaderboardID, score);
            }
        });
	}

    public void doSubmitScore(String leaderboardID, long score) {
		if (gameServ != null) gameServ.submitScore(leaderboardID, score);
    }

    /**
     * All posted work goes through this one method, which hands the runnable to the activity.
     */
    public void runOnUiThread(Runnable runnable) {
        mActivity.runOnUiThread(runnable);
    }

    @Override
    public void AppInit(SexyActivity activity) {
        super.AppInit(activity);
        NativeInitJNI();
    }

    private native void NativeInitJNI();
}
