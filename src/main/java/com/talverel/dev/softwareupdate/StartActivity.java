/*
 * Serves as the home screen: four tiles open the app-list, phone-details, backup and backup-list
 * screens after a permission check, and an icon sells a one-time remove-ads product through Play
 * Billing. Each tile handler stores a code in click and then either navigates at once or requests
 * permissions, and onRequestPermissionsResult re-checks before letting NextScreen route by that
 * stored code. Purchase results reach onPurchasesUpdated and handlePurchase, which set the
 * "REMOVE_ADS" flag in FastSave and hide ad views. onResume refreshes the banner and the ad-free
 * icon, and onBackPressed reads the same flag to pick an exit screen.
 */
package com.talverel.dev.softwareupdate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import com.google.common.collect.ImmutableList;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.appizona.yehiahd.fastsave.FastSave;
import com.talverel.dev.softwareupdate.appads.AdNetworkClass;
import com.talverel.dev.softwareupdate.appbackuprestore.model.AppBackupActivity;
import com.talverel.dev.softwareupdate.appbackuprestore.model.BackupAppsListActivity;

import java.util.List;

import rb.exit.nativelibrary.MyExitView;

@SuppressWarnings({"unused", "deprecation"})
public class StartActivity extends Activity implements PurchasesUpdatedListener {

    // Built with this activity at field initialization; the instance is used to request
    // permissions, while checks go through PermissionClass's static methods.
    PermissionClass permissionClass = new PermissionClass(this);
    RelativeLayout rel_app_details, rel_phone_details, rel_app_backup, rel_backup_list;
    // Static reference to the latest instance, assigned in SetView and passed to
    // EUGeneralClass.ExitDialog on back press.
    public static Activity start_activity;
    Animation push_animation;
    // Code of the last tapped tile: 1 app list, 2 phone details, 3 backup, 4 backup list;
    // NextScreen reads it after the permission flow, and the default 0 would fall through to the
    // backup list.
    int click;
    ImageView img_info, img_ad_free;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which happens inside SetView; Android rejects window
        // features requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SetView();
    }
    private void SetView() {
        setContentView(R.layout.activity_start);

        start_activity = StartActivity.this;
        MyExitView.init(StartActivity.this);

        push_animation = AnimationUtils.loadAnimation(this, R.anim.buttonpush);

        img_info = findViewById(R.id.img_info);
        img_ad_free = findViewById(R.id.img_ad_free);

        // The billing client is created here, before any click listener is attached, so
        // mBillingClient is already assigned when the ad-free icon can lead to InAppPurchase.
        InAppBillingSetup();

        // reset the VM policy to an empty one (no checks)
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        rel_app_details = findViewById(R.id.start_rel_apps_info);
        rel_phone_details = findViewById(R.id.start_rel_phone_details);
        rel_app_backup = findViewById(R.id.start_rel_app_backup);
        rel_backup_list = findViewById(R.id.start_rel_backup_list);

        rel_app_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is stored before the permission check so that, if a request is needed,
                // onRequestPermissionsResult can still route to this tile's screen.
                click = 1;
                if (PermissionClass.HasPermission())
                    NextScreen();
                else
                    permissionClass.RequestPermissions();

            }
        });
        rel_phone_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the first tile, with code 2 for phone details.
                click = 2;
                if (PermissionClass.HasPermission())
                    NextScreen();
                else
                    permissionClass.RequestPermissions();
            }
        });
        rel_app_backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 3 routes to the app backup screen.
                click = 3;
                if (PermissionClass.HasPermission())
                    NextScreen();
                else
                    permissionClass.RequestPermissions();
            }
        });
        rel_backup_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 4 routes to the backup list; NextScreen reaches it through its final else.
                click = 4;
                if (PermissionClass.HasPermission())
                    NextScreen();
                else
                    permissionClass.RequestPermissions();
            }
        });

        img_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsScreen();
            }
        });
        // The icon only opens a confirmation dialog; the purchase starts when the user taps
        // Purchase there.
        img_ad_free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConformPurchaseDialog();
            }
        });
    }

    // The permission state is re-checked instead of reading grantResults, and requestCode is not
    // examined, so any request result can trigger navigation to the tile stored in click.
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PermissionClass.HasPermission()) {
            NextScreen();
        } else {

            // When the rationale check returns false, the settings dialog is offered instead of
            // asking again; when it returns true nothing more happens and the user can tap the
            // tile again.
            if (!PermissionClass.checkRequestPermissionRationale()) {
                PermissionClass.openSettingDialog();
            }
        }
    }

    // Any click value other than 1, 2 or 3 takes the final branch, so both 4 and an untouched 0
    // open the backup list.
    public void NextScreen() {
        if (click == 1)
            AllApplicationsScreen();
        else if (click == 2)
            PhoneDetailsScreen();
        else if (click == 3)
            AppBackupScreen();
        else
            BackupListScreen();
    }

    // Compared in onActivityResult; a result for this code other than RESULT_OK is only logged.
    private static final int RC_APP_UPDATE = 11;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_APP_UPDATE) {
            if (resultCode != RESULT_OK) {
                Log.e("TAG", "onActivityResult: app download failed");
            }
        }
    }

    private void AllApplicationsScreen() {
        startActivity(new Intent(StartActivity.this, AllAppsActivity.class));
    }

    private void PhoneDetailsScreen() {
        // Of the four tile destinations, only this one sets the interstitial flag before starting
        // its activity.
        EUGeneralHelper.is_show_interstitial_ad = true;
        startActivity(new Intent(StartActivity.this, PhoneToolsActivity.class));
    }

    private void AppBackupScreen() {
        startActivity(new Intent(StartActivity.this, AppBackupActivity.class));
    }

    private void BackupListScreen() {
        startActivity(new Intent(StartActivity.this, BackupAppsListActivity.class));
    }

    @SuppressWarnings("unused")
    protected void SettingsScreen() {
        startActivity(new Intent(StartActivity.this, InfoActivity.class));
    }

    // Reuses the dialog_rate layout and overrides its header, message and button texts; Purchase
    // runs InAppPurchase and dismisses the dialog even if that call throws, since the exception is
    // caught and printed.
    private void ConformPurchaseDialog() {
        final Dialog conform_dialog = new Dialog(StartActivity.this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);
        Button btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txt_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);
        txt_header.setText("In-App Purchase");
        txt_message.setText("With purchasing this item all ads from application will be removed.");
        btn_yes.setText("Purchase");
        btn_no.setText("Cancel");
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    InAppPurchase();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                conform_dialog.dismiss();
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                conform_dialog.dismiss();
            }
        });
        conform_dialog.show();
    }

    // Assigned in InAppBillingSetup and shared by the purchase query, billing flow launch and
    // acknowledgement.
    private BillingClient mBillingClient;

    // Builds a one-product INAPP query for REMOVE_ADS_PRODUCT_ID and fetches its details
    // asynchronously; the callback launches the billing flow, and the purchase outcome arrives
    // later in onPurchasesUpdated rather than here.
    private void InAppPurchase() {

        ImmutableList<QueryProductDetailsParams.Product> queryProductDetailsParams = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
        );

        QueryProductDetailsParams queryProductDetailsParams1 =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(queryProductDetailsParams)
                        .build();
        mBillingClient.queryProductDetailsAsync(
                queryProductDetailsParams1,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> productDetailsList) {
                        // Only details whose product ID equals REMOVE_ADS_PRODUCT_ID launch a
                        // flow, so an empty result list launches nothing.
                        for (ProductDetails productDetails : productDetailsList) {
                            String productId = productDetails.getProductId();
                            if (EUGeneralHelper.REMOVE_ADS_PRODUCT_ID.equals(productId))
                            {
                                ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = ImmutableList.of(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails(productDetails)
                                                .build()
                                );
                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                        .setProductDetailsParamsList(productDetailsParamsList)
                                        .build();
                                // The response code returned by launchBillingFlow is read but not
                                // used.
                                mBillingClient.launchBillingFlow(StartActivity.this, billingFlowParams).getResponseCode();
                            }
                        }
                    }
                }
        );

    }

    // Asks for INAPP purchases the account already owns and sets REMOVE_ADS to true when any of
    // them contains the remove-ads product; nothing in this method sets the flag back to false.
    private void queryPurchases(){
        PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                // A null list returns without touching the stored flag.
                if (list == null) {
                    return;
                }
                if (!list.isEmpty()) {
                    for (Purchase purchase : list) {
                        if (purchase.getProducts().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                            FastSave.getInstance().saveBoolean("REMOVE_ADS",true);
                        }
                    }
                }
            }
        };
        mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP).build(),
                purchasesResponseListener
        );
    }
    private void InAppBillingSetup() {

        // Pending one-time purchases are enabled, so a purchase can arrive in a PENDING state;
        // handlePurchase acts only on PURCHASED ones.
        PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build();

        mBillingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases(pendingPurchasesParams)
                .setListener(this)
                .build();
        // Both connection callbacks are empty, so neither a finished setup nor a disconnect
        // triggers any further call.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {}
            @Override
            public void onBillingServiceDisconnected() {}
        });
        queryPurchases();
    }

    // OK with a non-null list hands each purchase to handlePurchase; USER_CANCELED does nothing;
    // ITEM_ALREADY_OWNED sets the flag and hides ad views directly without acknowledging; any
    // other code is ignored.
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult result, List<Purchase> purchases) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            FastSave.getInstance().saveBoolean("REMOVE_ADS",true);
            HideViews();
        }
    }

    // Only PURCHASED purchases are handled; an unacknowledged one is acknowledged first and the
    // flag is set only when that response is OK, while an already acknowledged one sets the flag
    // only if its products include the remove-ads ID.
    private void handlePurchase(Purchase purchase) {

        if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                    Log.e("result",billingResult.getResponseCode() + "::" + billingResult.getDebugMessage());
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                        FastSave.getInstance().saveBoolean("REMOVE_ADS",true);
                        HideViews();
                    }
                }
            };

            // Play Billing refunds purchases that are never acknowledged, so acknowledgement comes
            // before the purchase is recorded.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            } else {
                if (purchase.getProducts().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                    FastSave.getInstance().saveBoolean("REMOVE_ADS",true);
                    HideViews();
                }
            }
        }
    }

    // Runs on every return to this screen, reloading the banner and re-evaluating the ad-free
    // icon.
    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    private void AdMobConsent() {
        LoadBannerRectangleAd();
        ShowHideAdFreeIcon();
    }

    // The icon is visible only when the device is online, the user is a Google Play user and the
    // ads are not purchased; for example, online and a Play user who already purchased gives GONE,
    // as does being offline.
    private void ShowHideAdFreeIcon() {
        if (EUGeneralClass.isOnline(StartActivity.this)) {
            if (FireBaseInitializeApp.IsGooglePlayUser()) {
                if (!FireBaseInitializeApp.IsAdPurchased())
                    img_ad_free.setVisibility(View.VISIBLE);
                else
                    img_ad_free.setVisibility(View.GONE);
            } else {
                img_ad_free.setVisibility(View.GONE);
            }
        } else {
            img_ad_free.setVisibility(View.GONE);
        }
    }

    // Called from billing callbacks once ads are removed; hides the ad container and the ad-free
    // icon.
    private void HideViews() {
        AdNetworkClass.HideAdLayout(findViewById(R.id.ad_layout));
        img_ad_free = findViewById(R.id.img_ad_free);
        img_ad_free.setVisibility(View.GONE);
    }

    private void LoadBannerRectangleAd() {
        AdNetworkClass.ShowBannerRectangleAd(StartActivity.this, findViewById(R.id.ad_layout));
    }

    // MyExitView's exit screen is used only when ads are not removed, the device is online and
    // GOOGLE_PLAY_STORE_USERS_ONLY is true; every other combination shows
    // EUGeneralClass.ExitDialog.
    @Override
    public void onBackPressed() {
        boolean isRemoveAds = FastSave.getInstance().getBoolean("REMOVE_ADS", false);

        if (!isRemoveAds) {
            if (EUGeneralClass.isOnline(StartActivity.this)) {
                boolean isGooglePlayStoreUser = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                // isRemoveAds is always false on this path, because this branch is reached only
                // when the flag is unset.
                if (isGooglePlayStoreUser)
                    MyExitView.OpenExitScreen(isRemoveAds,
                            isGooglePlayStoreUser,
                            EUGeneralHelper.ad_mob_banner_rectangle_ad_id);
                else
                    EUGeneralClass.ExitDialog(StartActivity.this, start_activity);
            } else
                EUGeneralClass.ExitDialog(StartActivity.this, start_activity);
        } else
            EUGeneralClass.ExitDialog(StartActivity.this, start_activity);
    }

}
