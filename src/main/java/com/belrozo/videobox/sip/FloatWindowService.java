/*
 * Shows a small draggable overlay window during a SIP call that displays the elapsed call time and
 * returns to the in-call screen when tapped. onCreate builds and adds the overlay, wires touch and
 * click handling, registers a call-event listener and, if the current call is active, starts a
 * once-per-second refresh loop on mHandler. Dragging moves the window by updating params. Both the
 * click listener and call termination stop the service, and onDestroy then removes the window, the
 * listener and any pending refresh.
 */
package com.belrozo.videobox.sip;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.sip.server.CmmSIPCallItem;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.sip.server.SIPCallEventListenerUI;
import com.belrozo.videobox.view.sip.SipInCallActivity;

import us.zoom.androidlib.util.OsUtil;
import us.zoom.androidlib.util.TimeUtil;
import us.zoom.androidlib.util.UIUtil;
import us.zoom.videomeetings.R;

public class FloatWindowService extends Service {
	WindowManager windowManager;
	RelativeLayout toucherLayout;
	WindowManager.LayoutParams params;
	ImageView imageButton1;
	TextView timeState;
	
	/**
	 * Stays -1 if the platform has no status_bar_height dimension; otherwise holds its height in
	 * px, which is subtracted while dragging.
	 */
	int statusBarHeight = -1;
	private static final int MSG_REFRESH_CALL_TIME = 1;

	/**
	 * Overlay size in dp, converted to px both for the window size and for centering the window
	 * under the finger while dragging.
	 */
	private final float  WIDTH=55f;
	private final float  HEIGHT=80f;

	
	@Override
	public IBinder onBind(Intent intent) {
		return  null;
	
	}

	@Override
    public void onCreate() {
        super.onCreate();
        // Must run before the listener setup below, which dereferences toucherLayout.
        createToucher();
        toucherLayout.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				SipInCallActivity.returnToSip(FloatWindowService.this);
				FloatWindowService.this.stopSelf();
			}
		});
       
       toucherLayout.setOnTouchListener(new View.OnTouchListener() {
           int lastX, lastY;
           private boolean isclick;
           private long startTime = 0;
           private long endTime = 0;

           @Override
           public boolean onTouch(View v, MotionEvent event) {

               if (event.getAction() == MotionEvent.ACTION_DOWN) {
                   isclick = false;

                   startTime = System.currentTimeMillis();
                   lastX = (int) event.getRawX();
                   lastY = (int) event.getRawY();
               } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                   isclick = true;
                   // Centers the window on the finger: with 2 px per dp and a raw x of 300, x =
                   // 300 - 55 = 245. Raw y is measured from the screen top, so the status bar
                   // height is also removed.
                   params.x = (int) event.getRawX() - UIUtil.dip2px(VideoBoxApplication.getInstance(), WIDTH/2);
                   params.y = (int) event.getRawY() - UIUtil.dip2px(VideoBoxApplication.getInstance(), HEIGHT/2) - statusBarHeight;
                   windowManager.updateViewLayout(toucherLayout, params);
               } else if (event.getAction() == MotionEvent.ACTION_UP) {//short taps fall through to the click listener
                   endTime = System.currentTimeMillis();
                   // A drag, or a press held longer than 100 ms, is consumed; a 60 ms tap without
                   // movement returns false and reaches onClick.
                   if (isclick || (endTime - startTime) > 100) {
                       isclick = true;
                   } else {
                       isclick = false;
                   }

               }

               return isclick;
           }
       });

       CmmSIPCallManager.getInstance().addListener(mOnSipCallEventListener);
       
       initTimeState();
	}

    @Override
    public void onDestroy() {
        // imageButton1 is assigned only after addView in createToucher, so this check ties removal
        // to an overlay that was actually added.
        if (imageButton1 != null) {
            windowManager.removeView(toucherLayout);
        }
        CmmSIPCallManager.getInstance().removeListener(mOnSipCallEventListener);
       
        // The refresh message reschedules itself every time it runs, so it is removed here to stop
        // updates to a detached view.
        mHandler.removeMessages(MSG_REFRESH_CALL_TIME);
        
        super.onDestroy();
       
    }

	
	private void createToucher() {
		params =new WindowManager.LayoutParams();
		windowManager =(WindowManager)getApplication().getSystemService(Context.WINDOW_SERVICE);
        //设置样式
		if(OsUtil.isAtLeastO()) {
			// Non-system apps must use TYPE_APPLICATION_OVERLAY on Android O and later; older
			// versions use TYPE_PHONE.
			params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
		//默认格式
		params.format = 1;
        // Not focusable, so key input keeps going to the window behind the overlay.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Top-left gravity makes x and y offsets from the screen corner, which the drag arithmetic
        // assumes.
        params.gravity= Gravity.LEFT | Gravity.TOP;
        params.x = 0;
        params.y = 0;
        params.width = UIUtil.dip2px(VideoBoxApplication.getInstance(), WIDTH);
        params.height = UIUtil.dip2px(VideoBoxApplication.getInstance(), HEIGHT);
    
        LayoutInflater inflater = LayoutInflater.from(getApplication());
        toucherLayout=(RelativeLayout) inflater.inflate(R.layout.zm_sip_float_window, null);
        windowManager.addView(toucherLayout, params);
        toucherLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        
         
        int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if(identifier > 0){
            statusBarHeight = getResources().getDimensionPixelSize(identifier);
        }

        imageButton1 = (ImageView) toucherLayout.findViewById(R.id.imageButton1);
        timeState = (TextView)toucherLayout.findViewById(R.id.time);

	}
	
	private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==MSG_REFRESH_CALL_TIME){
            	long time = CmmSIPCallManager.getInstance().getCallElapsedTime(
            			CmmSIPCallManager.getInstance().getCurrentCallID());
				// A non-positive elapsed time clears the label instead of showing a zero duration.
				if(time > 0){
					String timeFormatedStr = TimeUtil.formateDuration(time);
					timeState.setText(timeFormatedStr);
				}else{
					timeState.setText("");
				}
            	mHandler.sendEmptyMessageDelayed(MSG_REFRESH_CALL_TIME, 1000);
            }
        }
    };
	
	private void initTimeState(){
		CmmSIPCallManager objCallMgr = CmmSIPCallManager.getInstance();
		String callId = objCallMgr.getCurrentCallID();
		CmmSIPCallItem callItem = objCallMgr.getCallItemByCallID(callId);
		// Starts the loop only for a call that is in progress, on hold or accepted; otherwise the
		// refresh is left to OnCallStatusUpdate.
		if((callItem != null)&&(objCallMgr.isInCall(callItem) 
				|| objCallMgr.isInHold(callItem)
				|| objCallMgr.isAccepted(callItem))){
			mHandler.sendEmptyMessage(MSG_REFRESH_CALL_TIME);
		}
	}

	private SIPCallEventListenerUI.ISIPCallEventListener mOnSipCallEventListener = 
			new SIPCallEventListenerUI.SimpleSIPCallEventListener() {
        
        @Override
        public void OnCallTerminate(String callID, int errorCode) {
            super.OnCallTerminate(callID, errorCode);
            CmmSIPCallManager objCallMgr = CmmSIPCallManager.getInstance();
            // The service stops only once getSipIdCountInCache reports none, so ending one of
            // several calls keeps the overlay.
            if(objCallMgr.getSipIdCountInCache()<=0) {
                FloatWindowService.this.stopSelf();
            }
        }
        
        @Override
		public void OnCallStatusUpdate(String callID, int status) {
			if (status == 27 || status == 30 || status == 31 || status == 28 || status == 26) {
                mHandler.sendEmptyMessageDelayed(MSG_REFRESH_CALL_TIME, 1000);
            }
        }
        
	};
}
