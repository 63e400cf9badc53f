package com.mm.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.avyapps.makemeold.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Utils which were be used for set-up all conditions for screen before actual apply to it
 * (e.g. set full screen enable/disable, advertisment block parameters and so on!)
 */
public class ScrSetAndPubTool {
    /**
     * Used both as the preferences file name and as the counter key.
     */
    private static final String SP_COUNTER_TAG="ADMOB_CNT";//Tag (key) value for SharedPreferences (where is stored
    // a counter value of AdMOB)
    private static SharedPreferences sPref; //Var to store SharedPreferences
    private static InterstitialAd interstitial; //Typical AdMOB interstitial
    private static AdRequest adRequest;    //Basic preferences for communicating with AdMOB server
    /*fullScreenSetUp() - method which sets up a full screen mode.
      * Input: Destination activity */
    public static void fullScreenSetUp(Activity activity){
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                .FLAG_FULLSCREEN);
    }
    /*adMobSetUp - method which prepares and configures ALL necessary things for work with the AdMOB
    * Manager AdMOB banner.
    * Also it's generate the predefined interstitial AdMOB.
    * Input: Destination activity;
    * */
    public static void adMobSetUp(Activity activity) {
        //1st - Initializes and prepares the AdMOB interstitial
        interstitial = new InterstitialAd(activity);

        interstitial.setAdUnitId(activity.getResources().getString(R.string.interstitial_ad_unit_id));

        AdView adView=activity.findViewById(R.id.adView);

        //2nd - ...build a set of parameters for communication with the AdMOB server...
        adRequest = new AdRequest.Builder().build();

        //3rd - ...then configure AdMOB banner
        // and AdMOB interstitial using this parameters...
        adView.loadAd(adRequest);   //here AdMOB banner are used
        interstitial.loadAd(adRequest); //and here AdMOB interstitial are used!

        //4th - ...then we generate the place for storing the AdMOB counter file and
        // initialize variable for it!
        sPref = activity.getSharedPreferences(SP_COUNTER_TAG, Context.MODE_PRIVATE);
    }
    /*callInterstitial() - method that calls the AdMOB interstitial if it's are possible!
    Input: NOTHING!  */
    public static void callInterstitial(){
        //Here we get the editor one time for all cases and store it into variable ed...
        SharedPreferences.Editor ed = sPref.edit();
        //If Hit Counter reached 0 (then this is the hit TO USE) - ...
        if(sPref.getInt(SP_COUNTER_TAG,2)==0){
            Log.d("ADCNT","cntVal:"+sPref.getInt(SP_COUNTER_TAG,2)+" callShow...");
            //If interstitial was a preloaded... Then show it on screen!
            if(interstitial.isLoaded()){
                    Log.d("ADCNT","cntVal:"+sPref.getInt(SP_COUNTER_TAG,2)+" Show!");
                    interstitial.show();
                }
            else{//Else if AdMOB Interstitial was a not preloaded - ...
                Log.d("ADCNT","cntVal:"+sPref.getInt(SP_COUNTER_TAG,2)+" isNotLoaded... then ReLoad!");
                //...then reload this AdMOB interstitial...
                interstitial.loadAd(adRequest);
                /*...and set a listener on on success loading of the AdMOB interstitial - if it`s was
                successfully loaded (that listener called onAdLoaded() ) - than show it at a moment of
                deliver (interstitial loading can take more time, than callInterstitial() working - that`s
                why we can`t just call interstitial.show(); after interstitial.loadAd(adRequest);) */
                interstitial.setAdListener(new AdListener() {
                    public void onAdLoaded() {
                        Log.d("ADCNT","showOnLoadedEvent! (relaod case)");
                        interstitial.show();
                    }
                });
            }
            //Now we reset to maximum value (after show on the screen and just after finished work!) ...
            ed.putInt(SP_COUNTER_TAG, 2);
            ed.commit();
            Log.d("ADCNT","Reset! and cntVal:"+sPref.getInt(SP_COUNTER_TAG,2));
        }else{//If Hit Counter not covers criteria for show (that means Time for calling interstitials didn`t yet
            // arrived!) then just Decrease value of the variable of hit-counter and wait for next call process!
            Log.d("ADCNT","Decreace! and cntVal:"+sPref.getInt(SP_COUNTER_TAG,2));
            // Reads, decrements and writes the stored value; commit writes synchronously.
            ed.putInt(SP_COUNTER_TAG, sPref.getInt(SP_COUNTER_TAG,2)-1);
            ed.commit();
            Log.d("ADCNT","cntVal:"+sPref.getInt(SP_COUNTER_TAG,2));
        }
    }
    /*setupAdHolder - if ad holder still not set to its adaptive size...Then adapt its dementions to the current
    screen*/
    public static void setupAdHolder(Activity activity){
        // Sizes the banner holder to a 320:50 ratio across the shorter screen side.
        LinearLayout ad = activity.findViewById(R.id.bannerPlaceholder);
        //Here we find an size of screen:
        //1.Initialise variable and store into the screen`s parameters
        DisplayMetrics displaymetrics = new DisplayMetrics();
        //2.Get size of screen from window
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        //3.Store size of screenless then maximum size value to the width variable;
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;
        int finWidth;//finWidth!
        int finHeight;//finHeight!
        // Uses the shorter side, so rotation gives the same size.
        if(width <= height){
            finWidth = width;
            // Example: width 720 gives height 50*720/320 = 112.
            finHeight = 50*width/320; //finWidth!
        }
        else{
            finWidth = height;
            finHeight = 50*height/320; //finHeight!
        }
        //Now automatically change dementions of ad holder depending of current screen dementions
        ad.getLayoutParams().width=finWidth;
        ad.getLayoutParams().height=finHeight;
        ad.requestLayout();
    }
 }
