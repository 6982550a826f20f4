/*
 * Sets up the app's activity. The constructor clears the global error code, turns off forced
 * landscape and registers the purchase and analytics plugins. After that, orientation follows the
 * device type, ad consent starts once the engine is ready, and an interstitial is requested during
 * setup.
 */
package com.valvilia.matcher;

import com.valvilia.admob.AdConsent;
import com.valvilia.admob.AdMobInterstitial;
import com.valvilia.analytics.FirebaseAnalyticsPlugin;
import com.valvilia.b.PurchaseManager;
import com.valvilia.sexy.GlobalState;
import com.valvilia.sexy.SexyActivity;

public class MatcherGoogle extends SexyActivity {
    public MatcherGoogle() {
        forceLandscape = false;
        GlobalState.lastErrorCode = 0;
        PurchaseManager.register();

        FirebaseAnalyticsPlugin.register();
    }

    @Override
    public void updateScreenMetrics() {
        super.updateScreenMetrics();
        // Runs after the base class has recomputed metrics, so the orientation choice uses current
        // values: phones are locked to portrait and any other device has the lock cleared.
        if (GlobalState.isPhone()) {
            forcePortrait = true;
        } else {
            forcePortrait = false;
        }
    }

    @Override
    protected void onEngineReady() {
        AdConsent.testMode = false;
        AdConsent.start("");
    }

    @Override
    public void onSetup() {
        AdMobInterstitial.testMode = false;
        AdMobInterstitial.requestAdWithDefault("",
                "",
                "");
    }
}
