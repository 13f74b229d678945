/*
 * Base for one ad slot: subclasses call the onSdkAd methods from their SDK's callbacks. Each call
 * records the slot's latest state and logs it through Tool.log_v as subclass name, slot id and
 * message. The lifecycle hooks here are empty for subclasses to override, and init keeps the
 * activity and slot id they use.
 */
package com.facebook.appevents.a.adapter;

import android.app.Activity;

import com.redsdk.tool.Tool;

/**
 * One ad slot driven by the ad framework. The SDK callbacks keep the slot's last state, so the caller
 * can read it back, and log it.
 */
public abstract class AdAdapter {
    public static final String STATE_LOADING = "loading";
    public static final String STATE_LOADED = "loaded";
    public static final String STATE_LOAD_ERROR = "load_error";
    public static final String STATE_SHOWING = "showing";
    public static final String STATE_CLICKED = "clicked";
    public static final String STATE_CLOSED = "closed";

    protected Activity activity;
    protected String adId;
    /**
     * Null until the first SDK callback, and only the latest state is kept: a slot that loaded and
     * then showed reads showing.
     */
    private String state;
    /**
     * Keeps the last load error through later states until another load error replaces it.
     */
    private String loadErrorMessage;
    /**
     * Set by onPauseGameByAd; nothing in this class sets it back to false.
     */
    private boolean gamePausedByAd = false;

    public void init(Activity act, String id, String ctrlType, int freq) {
        activity = act;
        adId = id;
        report("init, control type " + ctrlType + ", frequency " + freq);
    }

    public void preload() {
    }

    public void preload(String optScenes) {
    }

    public void show() {
    }

    /**
     * Called when the framework drops the slot; later load callbacks are to be ignored.
     */
    public void destructCallback() {
    }

    public void onDestroy() {
    }

    protected void onSdkAdStartLoading() {
        setState(STATE_LOADING);
    }

    protected void onSdkAdLoaded() {
        setState(STATE_LOADED);
    }

    protected void onSdkAdLoadError(boolean isTimeout, String errorMessage) {
        loadErrorMessage = errorMessage;
        setState(STATE_LOAD_ERROR);
        report("load error: " + errorMessage + (isTimeout ? " (timeout)" : ""));
    }

    protected void onSdkAdShowing() {
        setState(STATE_SHOWING);
    }

    protected void onSdkAdClosed() {
        setState(STATE_CLOSED);
    }

    protected void onSdkAdClicked() {
        setState(STATE_CLICKED);
    }

    protected void onPauseGameByAd() {
        gamePausedByAd = true;
        report("pause game by ad");
    }

    public String getState() {
        return state;
    }

    public String getLoadErrorMessage() {
        return loadErrorMessage;
    }

    public boolean isGamePausedByAd() {
        return gamePausedByAd;
    }

    private void setState(String newState) {
        state = newState;
        report(newState);
    }

    private void report(String msg) {
        Tool.log_v("AdAdapter", getClass().getSimpleName() + " " + adId + ": " + msg);
    }
}
