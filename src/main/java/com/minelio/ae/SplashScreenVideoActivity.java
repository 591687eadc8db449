/*
 * A Cordova activity that plays a bundled video over its web view at startup and closes itself
 * when playback ends. onCreate makes sure appView exists, then loadVideo adds a white full-screen
 * layout to appView's parent, places a centered VideoView inside it and starts playback.
 */
package com.minelio.ae;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.LinearLayoutSoftKeyboardDetect;

public class SplashScreenVideoActivity extends CordovaActivity {

	private RelativeLayout mylayout = null;
	private LinearLayoutSoftKeyboardDetect rootParent = null;
	private VideoView myvideoview = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// init creates appView, which loadVideo reads right after, so it must run first.
		if (appView == null) {
			init();
		}
		loadVideo();
	}
	
	private void loadVideo() {

		// The cast assumes appView sits in a LinearLayoutSoftKeyboardDetect; any other parent
		// throws ClassCastException.
		rootParent=(LinearLayoutSoftKeyboardDetect)appView.getParent();
			
		mylayout = new RelativeLayout(this);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mylayout.setLayoutParams(params );
	    mylayout.setBackgroundColor(Color.WHITE);

	    rootParent.addView(mylayout);
		mylayout.requestLayout();
			
		myvideoview = new VideoView(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		myvideoview.setLayoutParams(lp);
	    
		// The android.resource URI points at the raw resource by this app's package name and
		// resource id.
		Uri animateurl = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.start_animation);
         
	    myvideoview.setVideoURI(animateurl);
	    mylayout.addView(myvideoview);
            
           
	    rootParent.invalidate();
	    // Raises the video layer above the web view, which is in the same parent.
	    mylayout.bringToFront();
	    
	    myvideoview.requestFocus();
	    myvideoview.start();
	    myvideoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {   
	         public void onCompletion(MediaPlayer mp) {
	            // Finishing here ends this activity once the video has played through.
	            finish();
	         }
	     });	
	}
}
