package org.teldatia.amazoninapp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

/**
 * An Activity that drives the Amazon store manager through its lifecycle
 * when the app was installed from the Amazon Appstore.
 */
public class AmazonInAppActivity extends FragmentActivity {

	protected AmazonPlayStoreManager mAmazonPlayStore;

	// Activity lifecycle overrides
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAmazonPlayStore = new AmazonPlayStoreManager(this);
		if (mAmazonPlayStore.isAppFromAmazon()) {
			mAmazonPlayStore.initInAppAmazon();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mAmazonPlayStore.isAppFromAmazon()) {
			mAmazonPlayStore.getProductData();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// get the current user's data and their purchase updates.
		if (mAmazonPlayStore.isAppFromAmazon()) {
			mAmazonPlayStore.getUserDataAndPurchaseUpdate();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mAmazonPlayStore.isAppFromAmazon()) {
			mAmazonPlayStore.deactivateIapManager();
		}
	}

}
