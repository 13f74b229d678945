/*
 * Amazon bid banner adapter. A price query requests a 320x50 bid, keeps the response and reports
 * its price point to the platform adapter. preloadCacheAd renders that saved response into a new
 * view held in oldAdView, swap moves it into curAdView, and showCurrentAd places curAdView into
 * the layout. A query must therefore succeed before preloading, or preloadCacheAd reports a load
 * error. isHangUp, set by destructCallback and cleared by each preloadCacheAd, mutes load results.
 */
package com.facebook.appevents.a.adapter.amazon.bidding;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdBannerListener;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.DTBAdView;
import com.amazon.device.ads.SDKUtilities;
import com.facebook.appevents.a.adapter.AdAdapterBanner;
import com.facebook.appevents.a.adapter.AdPlatformAdapter;
import com.facebook.appevents.a.bidding.IAdBidding;
import com.redsdk.tool.Tool;

public class AdAdapterBannerAmazonBid extends AdAdapterBanner implements IAdBidding
{
	/**
	 * curAdView is the view shown by showCurrentAd, while oldAdView holds the view being loaded
	 * until swap exchanges the two.
	 */
	private DTBAdView curAdView = null;
	private DTBAdView oldAdView = null;

	private boolean isHangUp = false;

	/**
	 * Last successful bid response. It is set to null on a failed query and read by
	 * preloadCacheAd.
	 */
	private DTBAdResponse adResponse;

	@Override
	public void init( Activity act, String id, String ctrlType, int freq )
	{
		super.init( act, id, ctrlType, freq );
		
		// The banner starts hidden until showCurrentAd or showBanner makes adLayout visible.
		hideBanner();
	}

	private void addView(){
		log("add View");
		// With a background image the view goes into adViewBgLayout, otherwise into adViewLayout.
		// Removing all children first leaves just this ad view in the container, and index -1
		// appends it.
		if( !isBannerWithBackgroundImage() )
		{
			adViewLayout.removeAllViews();
			adViewLayout.addView(curAdView, -1 );
		}
		else {
			adViewBgLayout.removeAllViews();
			adViewBgLayout.addView(curAdView, -1 );
		}
	}

	/**
	 *  Not used for Amazon; price queries go through bidQueryPriceWithPlatformAdapter.
	 *
	 */
	@Override
	public void bidQueryPrice()
	{
		log("Wrong! Call wrong query price method!!");
	}


	/**
	 *  This function is not used in IADBidding interface, It's for commonly Amazon query price.
	 *
	 */
	public void bidQueryPriceWithPlatformAdapter(AdPlatformAdapter adPlatformAdapter)
	{
		log("query price start");

		DTBAdRequest loader = new DTBAdRequest();
		// adId is passed as the Amazon slot id for the 320x50 size.
		loader.setSizes(new DTBAdSize(320,50, adId));
		loader.loadAd(new DTBAdCallback() {
			public void onFailure(AdError error) {

				adResponse = null;
				log("fail to load Amazon bid : " + error.getMessage() + " Code: "+ error.getCode());
				adPlatformAdapter.onGotQueryInfoFailed(adId);

			}

			@Override
			public void onSuccess(DTBAdResponse dtbAdResponse)
			{
				// The price point is an encoded string from the SDK and is handed to the platform
				// adapter unchanged.
				String price = SDKUtilities.getPricePoint(dtbAdResponse);

				log("query price finished with encoding price : " + price);

				adResponse = dtbAdResponse;
				adPlatformAdapter.onGotQueryInfo(adId, price);


			}
		});
	}

	@Override
	public void preloadCacheAd(String optScenes)
	{
		isHangUp = false;

		if( adResponse == null ){
			onSdkAdLoadError(false, "no ready price data");

			log("preloading ad error");
			return;
		}

		// Destroys any view still waiting in oldAdView before a new one replaces it. curAdView,
		// which may be on screen, is left alone.
		freeAd();

		oldAdView = new DTBAdView(activity, new DTBAdBannerListener() {
			@Override
			public void onAdLoaded(View view) {

				// Load results that arrive after destructCallback are ignored.
				if( isHangUp ){
					return;
				}

				log("loaded");
				onSdkAdLoaded();
			}

			@Override
			public void onAdFailed(View view) {
				if( isHangUp ){
					return;
				}

				log("load ad failed");
				onSdkAdLoadError(false, "load fail");
				// Clearing oldAdView means a later swap moves null into curAdView, which
				// showCurrentAd handles by reporting showing without adding a view.
				freeAd();
			}

			@Override
			public void onAdClicked(View view) {
				log("clicked");
				onSdkAdClicked();
				onPauseGameByAd();
			}

			@Override
			public void onAdLeftApplication(View view) {
				log("leave app");
				onPauseGameByAd();
			}

			@Override
			public void onAdOpen(View view) {
				log("open");
			}

			@Override
			public void onAdClosed(View view) {
				log("close");
				onSdkAdClosed();
			}

			@Override
			public void onImpressionFired(View view) {
				log("onImpressionFired");
			}
		});

		log("preloading ad.");

		Bundle renderingBundle = adResponse.getRenderingBundle();
		// adResponse is not cleared here, so another preload can render the same bid again.
		oldAdView.fetchAd(renderingBundle);

		onSdkAdStartLoading();
	}

	@Override
	protected void swap()
	{
		log("Swap.");
		
		DTBAdView obj = curAdView;
		curAdView = oldAdView;
		oldAdView = obj;
	}

	@Override
	protected void showCurrentAd()
	{
		// With no view, onSdkAdShowing is still reported before returning.
		if( curAdView == null )
		{
			onSdkAdShowing();
			log("Current view is null.");
			return;
		}

		log("show.");

		addView();

		adLayout.setVisibility(View.VISIBLE);
		onSdkAdShowing();
	}

	@Override
	public void preloadCacheAd()
	{

	}

	@Override
	public void destructCallback()
	{
		log("Destruct Callback.");
		
		isHangUp = true;
	}

	@Override
	public void notifyWin( float price )
	{
		log("notify win.");
	}
	
	@Override
	public void notifyLoss( float price )
	{
		log("notify loss.");
	}


	@Override
	public void showBanner( )
	{
		adLayout.setVisibility(View.VISIBLE);

		log("Show.");
	}
	
	@Override
	public void hideBanner()
	{
		adLayout.setVisibility(View.GONE);

		log("Hide.");
	}
	
	@Override
	public void onDestroy()
	{
		log("Destroy.");
		
		// Both views are destroyed before the base class cleanup runs.
		if( curAdView != null )
		{
			curAdView.destroy();
			curAdView = null;
		}

		if( oldAdView != null )
		{
			oldAdView.destroy();
			oldAdView = null;
		}

		super.onDestroy();
	}
	
	
	private void log( String msg )
	{
		Tool.log_v( "\u3010AD\u3011", "Amazon Banner Bid : " + adId + " : " + msg );
	}

	/**
	 * release AD helper
	 */
	private void freeAd()
	{
		if( oldAdView != null )
		{
			oldAdView.destroy();
			oldAdView = null;
		}
	}

}
