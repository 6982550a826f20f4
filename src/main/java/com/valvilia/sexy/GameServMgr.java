package com.valvilia.sexy;

import proguard.annotation.Keep;

public class GameServMgr extends ActivityComponent {
	public AbstractGameListener gameServ;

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

    @Keep
	public void GameServShowLeaderboard(String leaderboardID) {
		final String l = leaderboardID;
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doShowLeaderboard(l);
            }
        });
	}

    public void doShowLeaderboard(String leaderboardID) {
		if (gameServ != null) gameServ.showLeaderboard(leaderboardID);
    }

    @Keep
	public void GameServSubmitAchievement(String achievementID) {
		final String a = achievementID;
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doSubmitAchievement(a);
            }
        });
	}

    public void doSubmitAchievement(String achievementID) {
		if (gameServ != null) gameServ.submitAchievement(achievementID);
    }

    @Keep
	public void GameServSubmitScore(String leaderboardID, long score) {
		final String l = leaderboardID;
		final long s = score;
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doSubmitScore(l, s);
            }
        });
	}

    public void doSubmitScore(String leaderboardID, long score) {
		if (gameServ != null) gameServ.submitScore(leaderboardID, score);
    }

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
