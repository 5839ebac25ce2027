/*
 * Subclasses the SDK's storage content provider without adding or overriding anything.
 */
package com.beltetor;

import com.beltetor.sdk.rewards.storage.StorageContentProvider;

public class RewardsSDKContentProvider extends StorageContentProvider {

}
