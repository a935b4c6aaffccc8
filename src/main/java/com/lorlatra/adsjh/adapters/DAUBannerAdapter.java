/*
 * Base class for banner ad adapters. It holds the banner container and the listener for results,
 * and puts the view a subclass supplies into the container. handle() starts the request timer and
 * then calls the subclass's startRequestAd(). Each result then comes back through the notify
 * methods, which stop the timer, report the event and forward it to coreListener. Most notify
 * methods and addAdView() do nothing once isTimeOut is set, so a result that arrives late is
 * dropped.
 */
package com.lorlatra.adsjh.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUBannerConfig;
import com.lorlatra.adsjh.listenser.DAUBannerCoreListener;
import com.lorlatra.adsjh.utils.DAULogger;

// 最外层的adapter需要针对每一种广告做单独的处理，具体的adz需要的操作都由继承此类的子类自行实现
public abstract class DAUBannerAdapter extends DAUAdsAdapter{

	/**
	 * Receives success, failure, show, click and close events. finish() sets it to null, so any
	 * callback after that is logged and reported but not forwarded.
	 */
	protected DAUBannerCoreListener coreListener;
	
	// 广告容器
	protected ViewGroup rootView;
	
	/**
	 * Constructor
	 * @param rootView 广告横幅的容器ViewGroup
	 * @param ctx 
	 * @param adzConfig 
	 * @param adPlatConfig
	 * @param coreListener
	 */
	public DAUBannerAdapter(ViewGroup rootView, Context ctx, DAUBannerConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
			DAUBannerCoreListener coreListener){
		this.ctx = ctx;
		this.adzConfig = adzConfig;
		this.adPlatConfig = adPlatConfig;
		this.rootView = rootView;
		this.coreListener = coreListener;
	}
	
	/**
	 * Returns the refresh interval in milliseconds. A positive per-platform banShowTime overrides
	 * the global banRefreshTime. For example, banRefreshTime 30 and banShowTime 15 gives 15000,
	 * while banShowTime 0 gives 30000. The cast to int drops any fractional milliseconds.
	 */
	public int getBannerRefreshTime(){
		// 全局设置
		int refreshTime = (int) (1000 * ((DAUBannerConfig)this.adzConfig).banRefreshTime);
		
		DAULogger.LogDByDebug("getBannerRefreshTime refreshTime : "+refreshTime);
		DAULogger.LogDByDebug("getBannerRefreshTime banShowTime : "+1000 * this.adPlatConfig.banShowTime);
		
		// adz单独设置
		if (this.adPlatConfig.banShowTime > 0) {
			refreshTime = (int) (this.adPlatConfig.banShowTime * 1000);
		}
		return refreshTime;
	}
	
	/**
	 * adz返回广告视图的回调
	 * @param adView
	 */
	public void addAdView(View adView){
		// An ad view that arrives after the timeout is thrown away and is never shown or reported.
		if(this.isTimeOut){
			DAULogger.LogDByDebug("请求超时 舍弃 不加载");
			return;
		}
		if(adView == null){
			DAULogger.LogDByDebug(this.getClass().getSimpleName() + "addAdView adView is null");
			return;
		}
		if(rootView == null){
			DAULogger.LogDByDebug(this.getClass().getSimpleName() + "addAdView rootView is null");
			return;
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// -1 is RelativeLayout.TRUE, which centres the banner in its parent.
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		// The container is emptied first, so it holds at most one banner and a refresh replaces
		// the old one.
		this.rootView.removeAllViews();
		this.rootView.addView(adView,params);
		
		notifyShowAd();
	}
	
	@Override
	public boolean handle(int rotationIdx) {
		// The timer starts before the request, and it is stopped again when the subclass could not
		// issue the request, so a refused request never times out later.
		startTimer();
		boolean isOk = this.startRequestAd();
		if(isOk){
			this.reportRequestAd();
		}else{
			stopTimer();
		}
		return isOk;
	}

	/**
	 * 开始请求net
	 */
	public abstract boolean startRequestAd();

	public abstract void onResume();

	public abstract void onPause();
	
	@Override
	public void finish() {
		// The subclass releases its resources first, while coreListener is still set.
		this.onFinishClearCache();
		this.coreListener = null;
	}
	
	@Override
	public void notifyRequestAdFail(final String error){
		if(!this.isTimeOut){
			DAULogger.LogD(this.getClass().getSimpleName()+" notifyRequestAdFail:" +error);
			stopTimer();
			reportRequestAdFail();
			if(this.coreListener != null){
				coreListener.onReceiveAdFailed(this,error);
			}
		}
	}
	
	@Override
	public void notifyRequestAdSuccess(){
		if(!this.isTimeOut){
			DAULogger.LogD(this.getClass().getSimpleName()+" notifyRequestAdSuccess");
			stopTimer();
			reportRequestAdScucess();
			if(this.coreListener != null){
				coreListener.onReceiveAdSuccess(this);
			}
		}
	}
	
	@Override
	public void notifyShowAd(){
		if(!this.isTimeOut){
			DAULogger.LogD(this.getClass().getSimpleName()+" notifyShowAd");
			
			reportShowAd();
			// 上报事件
			if(this.coreListener != null){
				coreListener.onShowAd(this);
			}
		}
	}
	
	@Override
	public void notifyClickAd(){
		// Clicks and closes are not guarded by isTimeOut, so they are forwarded even after a
		// timeout.
		DAULogger.LogD(this.getClass().getSimpleName()+" notifyClickAd");
		
		reportClickAd();
		if(this.coreListener != null){
			coreListener.onClickAd(this);
		}
	}
	
	public void notifyCloseAd(){
		DAULogger.LogD(this.getClass().getSimpleName()+" notifyCloseAd");
		if(this.coreListener != null){
			coreListener.onCloseAd(this);
		}
	}
	
	public abstract void onFinishClearCache();
	
}
