/*
 * Shows a centred custom toast view (loading, alert or finish) either once for about a second or
 * again and again until cancelled, using background threads that call show. threadStatus is shared
 * between the calling code and those threads: showToast starts a looping thread only when the
 * state is END, and cancelToast sets END, which ends the loop. The static helpers show ordinary
 * short toasts.
 */
package net.velsalin.bm.component;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import net.velsalin.bm.R;

public class MToast {
	
	/**
	 * Values for setType's type argument; the TIME_ constants are for its time argument.
	 */
	public static final int LOGDING = 1;
	public static final int ALERTING = 2;
	public static final int FINISH = 3;
	public static  final int TIME_SHORT = 1;
	public static  final int TIME_ALLTIME = 2;
	
	private Toast toast;
	private Context context;
	private final int STATE_RUNNING = 1;
	private final int STATE_END = 2;
	private final int STATE_ONE = 3;
	private int threadStatus = STATE_END;
	private MThread thread;
	
	public MToast(Context context){
		this.context = context;
		toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);  
	}
	
	public void setType(int type, int time){
		// Stops any running loop before the view is swapped.
		cancelToast();
		View toView = null;
		// An unrecognised type leaves the view null.
		if(type == LOGDING){
			toView= LayoutInflater.from(context).inflate(R.layout.toast_loding,null);
		}else if(type == ALERTING){
			toView= LayoutInflater.from(context).inflate(R.layout.toast_alert,null);
		}else if(type == FINISH){
			toView= LayoutInflater.from(context).inflate(R.layout.toast_finish,null);
		}
		toast.setView(toView);
		// Any value other than TIME_ALLTIME, TIME_SHORT included, shows the toast once through
		// MOneThread.
		if(time==TIME_ALLTIME){
			showToast();
		}else{
			new MOneThread().start();
		}
	}
	
	public void cancelToast(){
		threadStatus = STATE_END;
	}
	
	public void showToast(){
		// The END guard keeps a second looping thread from starting while one is already running.
		if(threadStatus == STATE_END){
			threadStatus = STATE_RUNNING;
			thread = new MThread();
			thread.start();
		}
	}
	
	public void showToast(String str){
		toast.setText(str);
		if(threadStatus == STATE_END){
			threadStatus = STATE_RUNNING;
			thread = new MThread();
			thread.start();
		}
	}
	
	public void show(String str){
		toast.setText(str);
		toast.show();
	}
	
	public static void showToast(Context context, String str){
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}
	
	public static void showToast(Context context, int strId){
		Toast.makeText(context, context.getString(strId), Toast.LENGTH_SHORT).show();
	}
	
	// 持续显示，直到状态不再是运行中
	private class MThread extends Thread{
		@Override
		public void run(){
			// Showing with a 100 ms duration every 100 ms keeps the toast on screen. The loop ends
			// when the state leaves RUNNING or when a newer MThread has replaced thread.
			while(threadStatus == STATE_RUNNING && thread == this){
				try {
					toast.setDuration(100);
					toast.show();
					sleep(100);
				} catch (InterruptedException e) {
					// An interrupt also ends the looping state, so a later showToast can start a
					// new loop.
					threadStatus = STATE_END;
					e.printStackTrace();
				}
			}
		}
	}
	
	// 显示一次，约一秒
	private class MOneThread extends Thread{
		@Override
		public void run(){
				try {
					toast.show();
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}finally{
					// After about one second the toast is cancelled only if no looping display
					// took over in the meantime; while RUNNING it is left to that loop.
					if(threadStatus == STATE_END){
						toast.cancel();
					}
				}
		}
	}
}
