/*
 * Drives in-app purchases through a BillingHelper and reports results through the bridge. setup
 * creates the helper, and a successful setup loads the inventory once and runs any SKU query that
 * arrived too early. purchase either launches a purchase flow or re-checks the inventory, and the
 * two listeners end the purchase through finishPurchase. A non-empty activeSku marks a purchase in
 * progress. onDestroy disposes the helper and sets restorePending, so the next onCreate runs setup
 * again with the saved key.
 */
package com.valvilia.b;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import com.valvilia.sexy.NativeBridge;
import com.valvilia.sexy.PurchasePluginBase;
import com.valvilia.sexy.SexyActivity;

import java.util.ArrayList;
import java.util.List;

public class PurchaseManager extends PurchasePluginBase {
    /**
     * Request code given to launchPurchaseFlow for the purchase screen.
     */
    public static final int requestCode = SexyActivity.allocId(10001);
    public BillingHelper helper;
    /**
     * Cleared after the first successful setup, so a setup repeated after a restore does not query
     * the inventory again.
     */
    public boolean needsInventory = true;
    public boolean restorePending = false;
    /**
     * Key from the last setup call; onCreate reuses it when restorePending is set.
     */
    public String pendingKey = "";
    /**
     * Holds only the most recent SKU asked for before the helper was ready; each new call
     * overwrites the previous one.
     */
    public String queuedSku = null;
    /**
     * A failed load aborts an active purchase with an alert and is otherwise silent. With an
     * active purchase, success means the inventory holds a purchase of activeSku. Without one,
     * this is the startup inventory, and every owned SKU is reported.
     */
    BillingHelper.InventoryListener inventoryListener = new BillingHelper.InventoryListener() {
        @Override
        public void onInventoryLoaded(BillingResult result, BillingInventory inventory) {
            if (result.isFailure()) {
                if (activeSku.length() > 0) {
                    mActivity.showAlert(bridge.dialogTitle, "" + result, bridge.headerText, null);
                    finishPurchase(false);
                }
                return;
            }

            for (String sku : inventory.getOwnedSkus()) {
            }

            if (activeSku.length() > 0) {
                if (inventory.getPurchase(activeSku) != null) {
                    finishPurchase(true);
                } else {
                    mActivity.showAlert(bridge.dialogTitle, bridge.closeText, bridge.headerText, null);
                    finishPurchase(false);
                }
            } else {
                List<String> skuEnum = inventory.getOwnedSkus();

                // The owned-SKU events are bracketed by a true flag before them and a false flag
                // after them.
                bridge.sendFlagLater(true);
                for (String sku : skuEnum) {
                    bridge.sendEventLater(sku, true, 1);
                }
                bridge.sendFlagLater(false);
            }
        }

    };

    /**
     * Results are ignored when no purchase is active.
     */
    BillingHelper.PurchaseListener purchaseListener = new BillingHelper.PurchaseListener() {
        @Override
        public void onPurchaseFinished(BillingResult result, BillingPurchase purchase) {
            if (activeSku.length() > 0) {
                if (result.isFailure()) {
                    String cancelText = result.toString();
                    boolean showError = true;

                    // This response ends the purchase without an alert.
                    if (result.getResponse() == -1005) {
                        showError = false;
                    } else if (result.getResponse() == 7) { /* item already owned */
                        mActivity.showAlertOnUiThread(bridge.dialogTitle, bridge.buttonText, bridge.headerText, null,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int button) {
                                        // The purchase is reported from the dialog's click
                                        // handler, so finishPurchase is not called on this path.
                                        reportPurchase(true, 2);
                                    }
                                });
                        return;
                    }

                    if (showError) {
                        mActivity.showAlert(bridge.dialogTitle, cancelText, bridge.headerText, null);
                    }

                    finishPurchase(false);
                } else if (purchase.getSku().equals(activeSku)) {
                    finishPurchase(true);
                }
            }
        }
    };

    /**
     * XORs each character with 7, so applying it twice returns the input; for example, 'a' (97)
     * becomes 'f' (102).
     */
    private static final String xorDecode(String in) {
        StringBuilder out = new StringBuilder(in.length());
        for (int i = 0; i < in.length(); i++) {
            out.append((char) (in.charAt(i) ^ 7));
        }

        return out.toString();
    }

    static public void register() {
        NativeBridge eventMgr = SexyActivity.eventMgr;
        // Below SDK 8 only a detail message is set. Otherwise a new instance is installed only
        // when none is present, so repeated calls keep the first one.
        if (Build.VERSION.SDK_INT < 8) {
            eventMgr.detail = xorDecode("");
        } else {
            if (eventMgr.hasNoChild()) {
                eventMgr.setChild(new PurchaseManager());
            }
        }
    }

    public boolean isAvailable() {
        return isReady(true);
    }

    /**
     * Ready needs a helper that has finished setup and has a service. With requireInventory false,
     * a busy helper still counts, which lets querySku run during other work.
     */
    public boolean isReady(boolean requireInventory) {
        if (helper == null) {
            return false;
        }

        if (!helper.setupDone) {
            return false;
        }

        if (helper.service == null) {
            return false;
        }

        if (helper.busy && requireInventory) {
            return false;
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper is null before setup and after onDestroy.
        if (helper != null) {
            helper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(SexyActivity activity) {
        super.onCreate(activity);
        if (restorePending) {
            restorePending = false;
            setup(pendingKey);
        }
    }

    @Override
    public void onDestroy() {
        // An active purchase is failed before disposal. Nulling the helper lets setup build a
        // fresh one.
        if (helper != null) {
            restorePending = true;

            if (activeSku.length() > 0) {
                finishPurchase(false);
            }

            helper.dispose();
            helper = null;
        }
    }

    @Override
    public void setup(String publicKey) {
        // Does nothing while a helper exists, even if its setup failed.
        if (helper != null) {
            return;
        }

        pendingKey = publicKey;
        helper = new BillingHelper(mActivity, pendingKey);
        helper.startSetup(new BillingHelper.SetupListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                // Setup failures only set bridge.detail, with a separate message for response 3
                // and the response code appended for all others. Any queuedSku stays stored.
                if (!result.isSuccess()) {
                    if (result.getResponse() == 3) {
                        bridge.detail = xorDecode("");
                    } else {
                        bridge.detail = xorDecode("") + result.getResponse();
                    }
                    return;
                }

                if (needsInventory) {
                    needsInventory = false;
                    helper.queryInventoryAsync(false, inventoryListener);
                }

                // Cleared before the call because querySku stores the SKU again if the helper is
                // still not ready.
                String transFoSku = queuedSku;
                queuedSku = null;
                if (transFoSku != null) {
                    querySku(transFoSku);
                }
            }
        });
    }

    @Override
    public boolean querySku(final String sku) {
        if (sku == null) {
            return false;
        }

        // The setup callback retries the stored SKU once setup succeeds.
        if (! isReady(false)) {
            queuedSku = sku;
            return false;
        } else {
            // Details are sent only when the query returns 0 and the SKU has details. An exception
            // sends nothing.
            SexyActivity.startSafeThread(new Runnable() {
                @Override
                public void run() {
                    BillingInventory inventory = new BillingInventory();
                    List<String> skuList = new ArrayList<String>();
                    skuList.add(sku);

                    try {
                        if (helper.querySkuDetails(BillingHelper.itemType, inventory, skuList) == 0) {
                            SkuDetails details = inventory.getSkuDetails(sku);

                            if (details != null) {
                                bridge.sendDialogLater(sku, details.title, details.price, details.description);
                            }
                        }
                    } catch (Exception err) {
                    }
                }
            });
        }
        // True means a query was started, not that details were found.
        return true;
    }

    @Override
    public boolean purchase(String sku, boolean reset) {
        beginPurchase();

        // Needs a helper that is not busy; otherwise the purchase is failed at once.
        if (! isAvailable()) {
            mActivity.showAlert(bridge.dialogTitle, bridge.messageText + xorDecode(""), bridge.headerText, null);
            finishPurchase(false);
            return false;
        }

        activeSku = sku;

        // A reset re-reads the inventory, so inventoryListener decides success by whether
        // activeSku is already owned. Otherwise purchaseListener receives the outcome of the flow.
        if (reset) {
            helper.queryInventoryAsync(false, inventoryListener);
        } else {
            helper.launchPurchaseFlow(mActivity, sku, requestCode, purchaseListener, "");
        }

        return true;
    }
}
