/*
 * Shows custom toasts in three modes. An instance keeps one centred Toast: with TIME_ALLTIME,
 * setType sets state to SHOW and starts a handler loop that re-shows the toast every
 * DURING_ALLTIME ms until cancelToast sets HIDE, and the next tick then cancels it. With
 * TIME_SHORT the toast is shown once and a message one second later cancels it. The static setType
 * overloads build a throwaway toast from a layout and cancel it after one second, and one of them
 * fills toast_textview with text. showToast wraps the standard text toast.
 */
package net.velsalin.bm.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import net.velsalin.bm.R;

/**
 * 自定义样式的Toast，通过同步方法与开关控制Toast的显示（关闭有时差）。
 */
public class MNToast {
	/**
	 * Values for the instance setType's time argument.
	 */
	public static final int TIME_ALLTIME = 0, TIME_SHORT = 1;
	/**
	 * Each setType variant maps its own subset to layouts: the instance and two-argument ones use
	 * loading, alert and finish, and the text variant uses network error, alert and finish.
	 */
	public static final int TYPE_LOGDING = 0, TYPE_FINISH = 1, TYPE_ALERTING = 2, TYPE_NETERROR = 3;
	
	/**
	 * Also used as handler message codes: STATE_HIDE (0) is a loop tick, and STATE_SHOW (1)
	 * cancels the toast and resets the state.
	 */
	private static final int STATE_HIDE = 0,STATE_SHOW = 1;
	private static final int DURING_SHORTTIME = 1000; // 短时间显示
	private final int DURING_ALLTIME = 100; // 长时间显示的刷新间隔
	
	
	private Context context;
	private Toast toast;
	private int state; // 记录是否需要显示
	
	/**
	 * 构造函数
	 * 说明：传入Context用于实例化Toast对象；
	 * 		初始化State为不显示
	 * @param context
	 */
	public MNToast(Context context) {
		super();
		this.context = context;
		this.toast = new Toast(context);
		this.toast.setGravity(Gravity.CENTER, 0, 0); // 设置Toast的位置
		this.state = STATE_HIDE;
	}
	
	/**
	 * 按类型和时长显示Toast，TIME_ALLTIME表示持续显示，直到调用cancelToast()。
	 * @param type
	 * @param time
	 */
	public synchronized void setType(int type , int time){

		// Any running ALLTIME loop sees HIDE on its next tick unless this call sets SHOW again
		// below.
		toast.cancel();
		state = STATE_HIDE;
		View view = null;
		if(type == TYPE_LOGDING){
			view = LayoutInflater.from(context).inflate(R.layout.toast_loding, null);
		}else if(type == TYPE_ALERTING){
			view = LayoutInflater.from(context).inflate(R.layout.toast_alert, null);
		}else if(type == TYPE_FINISH){
			view = LayoutInflater.from(context).inflate(R.layout.toast_finish, null);
		}
		toast.setView(view);
			// 持续显示内容
		if(time == TIME_ALLTIME){
			state = STATE_SHOW;
			toast.setDuration(DURING_ALLTIME);
			// Sends the first tick at once; because state is SHOW, the handler calls
			// showALLTIMEToast, which schedules the next tick.
			handler.sendEmptyMessage(STATE_HIDE); // 发送消息，其余后续处理
		}else if(time == TIME_SHORT){
			// 短时间提供显示
			toast.setDuration(DURING_SHORTTIME);
			toast.show();
			// state is still STATE_HIDE here, so after 1000 ms this message is a tick that finds
			// state is not SHOW and cancels the toast.
			handler.sendEmptyMessageDelayed(state, DURING_SHORTTIME); // 发送消息其余后续处理
		}
	}
	
	/**
	 * 用于显示长时间的Toast
	 */
	public void showALLTIMEToast(){
		toast.show();
		// Each call schedules exactly one more tick; the loop ends only when a tick finds state is
		// not SHOW.
		handler.sendEmptyMessageDelayed(STATE_HIDE, DURING_ALLTIME);
	}
	
	/**
	 * 取消长时间的Toast
	 */
	public void cancelToast(){
		// The toast is not cancelled here; it disappears at the next tick, up to DURING_ALLTIME ms
		// later.
		state = STATE_HIDE;
	}
	
	/**
	 * 同步方法，展示短时间显示的Toast
	 * @param context
	 * @param type
	 */
	public static synchronized void setType(Context context, int type){
		// Each call creates its own Toast, independent of any instance.
		final Toast toast = new Toast(context);
		View view = null;
		if(type == TYPE_LOGDING){
			view = LayoutInflater.from(context).inflate(R.layout.toast_loding, null);
		}else if(type == TYPE_ALERTING){
			view = LayoutInflater.from(context).inflate(R.layout.toast_alert, null);
		}else if(type == TYPE_FINISH){
			view = LayoutInflater.from(context).inflate(R.layout.toast_finish, null);
		}
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
		
		// The Handler uses the calling thread's looper; the cancel cuts the toast off after about
		// one second.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				toast.cancel();
			}
		}, DURING_SHORTTIME);
	}
	
	/**
	 * 同步方法，展示短时间显示的Toast
	 * 显示自定义内容text
	 * @param context
	 * @param type
	 * @param text
	 */
	public static synchronized void setType(Context context, int type, String text){
		final Toast toast = new Toast(context);
		View view = null;
		if(type == TYPE_NETERROR){
			view = LayoutInflater.from(context).inflate(R.layout.toast_networkerror, null);
		}else if(type == TYPE_ALERTING){
			view = LayoutInflater.from(context).inflate(R.layout.toast_alert, null);
		}else if(type == TYPE_FINISH){
			view = LayoutInflater.from(context).inflate(R.layout.toast_finish, null);
		}
		// Every layout chosen above must contain toast_textview.
		TextView textView = (TextView) view.findViewById(R.id.toast_textview);
		textView.setText(text);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				toast.cancel();
			}
		}, DURING_SHORTTIME);
	}
	
	/**
	 * 显示自定义Toast内容
	 * @param context
	 * @param text
	 */
	public static void showToast(Context context,String text){
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 显示自定义Toast内容
	 * @param context
	 * @param id
	 */
	public static void showToast(Context context,int id){
		Toast.makeText(context, context.getString(id), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Created along with the instance on the constructing thread's looper, so every tick and
	 * cancel runs on that thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public synchronized void handleMessage(Message msg) {
			switch (msg.what) {
			case STATE_HIDE:
				if(state == STATE_SHOW){
					// 接着显示
					showALLTIMEToast();
				}else{
					// 立刻取消显示
					toast.cancel();
				}
				break;
			case STATE_SHOW:
				// 取消显示并重置状态
				toast.cancel();
				state = STATE_HIDE;
				break;
			default:break;
			}
		}
	};
}
