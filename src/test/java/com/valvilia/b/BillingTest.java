/*
 * Drives PurchaseManager through NativeBridge with BillingHelper underneath, with or without a
 * billing service bound through the Robolectric shadow. start resets PurchaseManager's fields,
 * which outlive single tests, then launches the activity, sets the six dialog labels, and hands a
 * freshly generated RSA public key to setup. Purchases signed with the matching private key
 * therefore pass verify, and any other signature fails. Engine calls are checked as text lines,
 * with G as the common prefix of each purchase report for "gold".
 */
package com.valvilia.b;

import static android.app.Activity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.*;
import android.os.Looper;

import com.android.vending.billing.StandInStore;
import com.valvilia.sexy.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.security.*;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	/**
	 * The two numbers after this prefix are the success flag and the result code of
	 * reportPurchase, for example "1 2" for already owned.
	 */
	static final String G = "b \"gold\" ";
	NativeBridge em = SexyActivity.eventMgr;
	PurchaseManager pm;
	SexyActivity a;
	KeyPair keys;

	void start(boolean store) throws Exception {
		PurchaseManager.register();
		pm = (PurchaseManager) em.mChildren.get(0);
		// The manager is shared across tests, so any helper, queued SKU or restore state left by
		// an earlier test is cleared first.
		pm.helper = null; pm.needsInventory = true; pm.restorePending = false; pm.queuedSku = null; pm.activeSku = "";
		em.detail = null;
		if (store) {
			StandInStore s = new StandInStore(RuntimeEnvironment.getApplication());
			s.addItem("gold", "Gold", "$0.99", "A pile of gold");
			// Binding this component name returns s, so startSetup connects and finds "gold" with
			// its details.
			shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
					new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), s);
		}
		a = EngineLog.launch();
		em.setLabels("Head", "Title", "Close", "No billing", "Foot", "Owned");
		keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		// setText reaches PurchasePluginBase.setup, which starts billing with this key.
		em.setText(Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
	}

	boolean tryChild(String sku, boolean restore) throws Exception {
		// tryChild is private, so it is called through reflection; it returns whether the purchase
		// could be started.
		java.lang.reflect.Method m = NativeBridge.class.getDeclaredMethod("tryChild", String.class, boolean.class);
		m.setAccessible(true);
		return (Boolean) m.invoke(em, sku, restore);
	}

	static AlertDialog alert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String text(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	@Test
	public void withoutServiceSetupFailsAndPurchaseAlerts() throws Exception {
		start(false);
		// Running the main looper lets the failed bind report before the purchase attempt.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(tryChild("gold", false));
		shadowOf(Looper.getMainLooper()).idle();
		// The alert uses the fourth label as its message and the first as its button text.
		assertEquals("No billing", text(alert()));
		assertEquals("Head", alert().getButton(AlertDialog.BUTTON_POSITIVE).getText());
	}

	@Test
	public void setupSendsInventoryThenDetails() throws Exception {
		start(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(EngineLog.await(a, "m 0"));
		int i = EngineLog.calls().indexOf("m 0");
		// The call recorded as "m 1" must come right before "m 0".
		assertEquals("m 1", EngineLog.calls().get(i - 1));
		em.displayMessage("none");
		// An unknown SKU produces no engine call, while "gold" gets its title, price and
		// description.
		em.displayMessage("gold");
		assertTrue(EngineLog.await(a, "j \"gold\" \"Gold\" \"$0.99\" \"A pile of gold\""));
		EngineLog.flush(a);
		assertFalse(EngineLog.calls().toString().contains("none"));
	}

	@Test
	public void detailsAskedBeforeSetupAreSentOnceReady() throws Exception {
		start(true);
		// Asked before the looper runs setup, the details first come back empty and are sent again
		// with real values once setup is done.
		em.displayMessage("gold");
		assertTrue(EngineLog.await(a, "j \"gold\" \"\" \"\" \"\""));
		assertTrue(EngineLog.await(a, "j \"gold\" \"Gold\" \"$0.99\" \"A pile of gold\""));
	}

	@Test
	public void purchaseEndsUnpaidAndRestoreFindsNothing() throws Exception {
		start(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(EngineLog.await(a, "m 0"));
		assertTrue(tryChild("gold", false));
		assertEquals(1, em.getChildState());
		// A cancelled result reports failure with code 0 and shows no alert.
		shadowOf(a).callOnActivityResult(shadowOf(a).getLastIntentSenderRequest().requestCode, RESULT_CANCELED, null);
		assertTrue(EngineLog.await(a, G + "0 0"));
		assertEquals(0, em.getChildState());
		assertNull(alert());
		// A restore with nothing owned reports the same failure but shows the alert labelled
		// "Close".
		assertTrue(tryChild("gold", true));
		ShadowLog.clear();
		assertTrue(EngineLog.await(a, G + "0 0"));
		assertEquals("Close", text(alert()));
	}

	@Test
	public void purchaseResultsAreVerified() throws Exception {
		start(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(EngineLog.await(a, "m 0"));
		String data = "{\"productId\":\"gold\"}";
		Signature s = Signature.getInstance("SHA1withRSA");
		s.initSign(keys.getPrivate());
		// getBytes uses the default charset, which gives the same bytes as verify's UTF-8 for this
		// ASCII JSON.
		s.update(data.getBytes());
		String sig = Base64.getEncoder().encodeToString(s.sign());
		// Appending "A" corrupts the base64 signature. Whether it decodes or throws, verify
		// returns false, and the alert shows BillingResult.toString with -1003.
		assertEquals("Purchase signature verification failed (response: -1003)", text(buy(0, data, sig + "A")));
		assertTrue(EngineLog.await(a, G + "0 0"));
		// A nonzero store response with no data shows the "Owned" dialog, and confirming it
		// reports result 2.
		AlertDialog owned = buy(7, null, null);
		assertEquals("Owned", text(owned));
		owned.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(EngineLog.await(a, G + "1 2"));
		buy(0, data, sig);
		assertTrue(EngineLog.await(a, G + "1 1"));
	}

	/**
	 * Starts a purchase, then hands the activity a RESULT_OK answer with the given extras under
	 * PurchaseManager's request code. It runs the main looper so posted work finishes, then
	 * returns the latest alert, which may be one from an earlier call.
	 */
	AlertDialog buy(int response, String data, String sig) throws Exception {
		tryChild("gold", false);
		Intent r = new Intent().putExtra("RESPONSE_CODE", response)
				.putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", sig);
		shadowOf(a).callOnActivityResult(PurchaseManager.requestCode, RESULT_OK, r);
		shadowOf(Looper.getMainLooper()).idle();
		return alert();
	}
}
