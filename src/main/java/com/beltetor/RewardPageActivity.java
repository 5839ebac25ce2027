/*
 * Wraps a rewards SDK page. onCreate registers with the app id and token, builds the page and
 * attaches a listener, and it keeps all three in static fields shared by every instance.
 * showReward stores one product's details, and run passes them to showPage. onCreate must run
 * before run or onDestroy.
 */
package com.beltetor;

import com.beltetor.sdk.GetJarContext;
import com.beltetor.sdk.GetJarManager;
import com.beltetor.sdk.rewards.RewardPage;
import com.beltetor.sdk.rewards.RewardPageListener;
import com.dorbeno.j2me.game.GameApp;

public class RewardPageActivity implements Runnable {
	private static final String Logger = "RewardPageActivity";
	
	public static GetJarContext mGJContext;
	
	public static RewardPage mRewardPage;
	
	public static RewardPageListener mRewardPageListener;
	
	public static String AppId = "YOUR_GETJAR_APP_ID";
	
	public static String Token = "YOUR_GETJAR_TOKEN";
	
	public String productID = "";
	public String productName = "";
	public String productDesc = "";
	/**
	 * The cost stays -1 and the strings stay empty until showReward is called, and run sends
	 * whatever is stored.
	 */
	public int productCost = -1;
	
	public void showReward( String _productId, String _productName, String _productDesc, int _productCost ) {
		productID = _productId;
		productName = _productName;
		productDesc = _productDesc;
		productCost = _productCost;
	}
	
	public void onCreate() {
		mGJContext = GetJarManager.register(GameApp.instance, AppId, Token);
		
		mRewardPage = new RewardPage(mGJContext);
		
		mRewardPageListener = new RewardPageListenerImpl(GameApp.instance);
		
		mRewardPage.addListener(mRewardPageListener);
	}
	
	public void onDestroy() {
		mRewardPage.removeListener(mRewardPageListener);
		
		mRewardPage.dismiss();
	}
	
	@Override
	public void run() {
		mRewardPage.showPage(productID, productName, productDesc, productCost);
		
	}
}
