/*
 * Plays a stream URL in a Vitamio VideoView. onCreate checks the native libraries, reads a UrlData
 * from the "data" extra, hides the bottom ad view when asked, wires the controller and listeners,
 * starts playback when online or else shows a retry dialog, and creates a dim-screen wake lock.
 * onResume and onPause acquire and release that lock and toggle mIsRunning, which createDialog
 * checks before showing anything. The progress view is shown on resume and hidden once the player
 * is prepared; a playback error while not playing opens a dialog whose Retry restarts the same
 * path.
 */
package com.ralberen.livetvhd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class VideoViewDemo extends Activity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

  private VideoView mVideoView;

  private String path;
  private MediaController mController;
  private boolean mIsRunning;
  private AlertDialog mAlert;
  /**
   * Static, so shared by every instance; onPrepared shows its hint toast only while this is false.
   */
  private static boolean isTold;
  /**
   * Stays null if creation in onCreate threw, which both wake lock helpers check.
   */
  private PowerManager.WakeLock wl;

  @Override
  public void onCreate(Bundle icicle) {
    super.onCreate(icicle);
    try {
    	// Returning here skips setContentView, so the views and wl stay null; onResume's
    	// startProgress tolerates the missing progress view.
    	if (!LibsChecker.checkVitamioLibs(this))
    		return;

    }catch (UnsatisfiedLinkError e) {
    	Toast.makeText(this, "Sorry, Your device does not support this direct link. Please try other link",
    			Toast.LENGTH_LONG).show();

    	return;
    }
    
    	setContentView(R.layout.videoview);
    	 UrlData item = (UrlData) getIntent().getSerializableExtra("data");
         // Defaults to true when the extra is absent; the ad view is hidden when this is false or,
         // otherwise, when the item's own flag is 0 (UrlData starts at 1).
         boolean showAd =  getIntent().getBooleanExtra("isShowAd",true);
         if(!showAd){
        	 try {
			View adBottom = findViewById(R.id.ad_bottom);
			if(adBottom != null){
				adBottom.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
        	 
         }else{
        	 if(item.isShowAd() == 0){
        		 try {
        			 View adBottom = findViewById(R.id.ad_bottom);
        			 if(adBottom != null){
        				 adBottom.setVisibility(View.GONE);
        			 }
        		 } catch (Exception e) {
        		 }

        	 }
         }
         
         
         path = item.getUrl();
         mVideoView = (VideoView) findViewById(R.id.surface_view);
         /*Setting video quality*/
         if( item.getQuality()== 1){
         	mVideoView.setVideoQuality(MediaPlayer.VIDEOQUALITY_LOW);
         	Log.d("LOG", "low quaility");
         }else if(item.getQuality() == 2){
         	mVideoView.setVideoQuality(MediaPlayer.VIDEOQUALITY_MEDIUM);
         	
         }else if(item.getQuality() == 3){
         	mVideoView.setVideoQuality(MediaPlayer.VIDEOQUALITY_HIGH);
         }

         mController = new MediaController(this);
         mVideoView.setMediaController(mController);
         // Set before onResume so the No Network dialog below can already appear during onCreate.
         mIsRunning = true;
         mVideoView.setOnPreparedListener(this);
         mVideoView.setOnErrorListener(this);
          /*checking network*/
   
         if(FileUtility.isOnline(this)){
         	// Playback starts right away; onResume then shows the progress view until onPrepared
         	// hides it.
         	fetchInformation();	
         }else{
           	 createDialog("No Network", "Please check your network and retry");
         }

       

         try{
         PowerManager mgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
         // Created but not held; onResume acquires it, and ON_AFTER_RELEASE keeps the screen lit
         // briefly after onPause releases it.
         wl = mgr.newWakeLock((PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE), "Player");
     	 }catch (Exception e) {
     		 e.printStackTrace();
 		}
     }

  
  
  
	 public void onConfigurationChanged(Configuration newConfig) {
		if(mVideoView!=null){
			// Reapplies the scale layout so the video fits the new screen dimensions.
			mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE, 0);
		}
		super.onConfigurationChanged(newConfig);
	}
  
	@Override
	protected void onResume() {
		super.onResume();
		aquireWakeLock();
		mIsRunning = true;
		startProgress();

	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseWakelock();
		// With this false, createDialog shows nothing, so errors arriving while paused raise no
		// dialog.
		mIsRunning = false;
	}
	private void releaseWakelock(){
         try{
         	if(wl!=null){
         		// Releasing a wake lock that is not held throws, hence the isHeld check.
         		if(wl.isHeld()){
         			wl.release();
         		}
 			}
         }catch (Exception e) {
 		}
	}

	private void aquireWakeLock(){
		try{
			 if(wl!=null){
	         	// Wake locks are reference counted by default, so the check stops repeated resumes
	         	// from stacking acquisitions.
	         	if(!wl.isHeld()){
	         		wl.acquire();
	         	}
			 }
         }catch (Exception e) {
		}
	}
  @Override
  public void onPrepared(MediaPlayer mediaPlayer) {
	  stopProgress();
	  
	  if(!isTold){
		  Toast.makeText(getBaseContext(),
		  "Please click Play Button to start live streaming",
		  Toast.LENGTH_LONG).show();
	  }
    
  }
  

  @Override
  public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
    // Errors during playback are swallowed; only when not playing is a dialog chosen, by
    // connectivity, and posted to the UI thread.
    if (!mVideoView.isPlaying()) {
    	if(FileUtility.isOnline(this)){
    		
    		runOnUiThread(new Runnable() {         
                @Override
                public void run() {
                	 createDialog("Error Playing", "Error Occured While Playing");
                }
            });
        }else{
           	 runOnUiThread(new Runnable() {         
                    @Override
                    public void run() {
                       createDialog("No Network", "Please check your network and retry");
                    }
           });

        }
    }
    // Reports the error as handled to the player.
    return true;
  }

  private void fetchInformation(){
	 
	  mVideoView.setVideoPath(path);
	  mVideoView.start();
  }  
	
  private void createDialog(String inNoNetworkTitle, String inMessage){
			
			// At most one dialog at a time: while one is showing, further calls are dropped.
			if(mIsRunning && ((mAlert == null) || (!mAlert.isShowing()))){
			
			AlertDialog.Builder builder =  new AlertDialog.Builder(this);
			
			// Not cancelable, so the user must pick Retry or Cancel.
			builder.setTitle(inNoNetworkTitle).setMessage(inMessage).setCancelable(false).setPositiveButton("Retry", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// Retry reuses the stored path and restarts playback; the progress view is not
					// shown again here.
					fetchInformation();
				}
			}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int id) {
					stopProgress();
					// Cancel closes the player activity.
					finish();
				}
			});
			
			mAlert = builder.create();
			mAlert.show();
			}
		}
  

  protected void stopProgress() {
	// Posted to the UI thread so player callbacks from other threads can call it.
	runOnUiThread(new Runnable() {
		
		@Override
		public void run() {
			findViewById(R.id.progess).setVisibility(View.GONE);
		}
	});
  }
  
  protected void startProgress() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				View progress = findViewById(R.id.progess);
				// null when onCreate returned before setContentView.
				if(progress!=null){
					progress.setVisibility(View.VISIBLE);
				}
			}
		});
	  }
}
