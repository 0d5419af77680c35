/*
 * Shows the main menu, plays a click animation on the tapped button and, when it ends, closes the
 * menu and opens the game, the about page or nothing. On creation it also binds to IArmService.
 * When the connection arrives it calls executeArm with AID, and any result other than 1, or any
 * exception, fills resMsg and shows dialog 0. The binding is released right after that single
 * check, so service and armCon are set only between the bind and the callback.
 */
package com.game.jumpanda;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;

import com.skt.arm.aidl.IArmService;

public class MenuPage extends Activity {
	/**
	 * One animation shared by all three buttons; each tap replaces the listener set by the tap
	 * before, so the end action that runs is the one from the latest tap.
	 */
	Animation clickAnimation;
	/**
	 * Built once in onCreate to open JumpingPanda, then reused by onStartClick.
	 */
	Intent intent;
	
	/**
	 * Set in onServiceConnected and cleared by releaseService or on disconnect.
	 */
	private IArmService service = null;
	/**
	 * Non-null from the bind until releaseService; runService only binds while this is null.
	 */
	private ArmServiceConnection armCon = null;
	
	private String AID ="YOUR_ARM_AID";
	/**
	 * Text for dialog 0. It must be assigned before showDialog(0), because onCreateDialog reads it
	 * when it builds the dialog.
	 */
	private String resMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu);    
        
		intent = new Intent();
		intent.setClass(this, JumpingPanda.class);
		
		clickAnimation = AnimationUtils.loadAnimation(this, R.anim.click);
		clickAnimation.reset();

		// Binding is asynchronous; the result of executeArm only arrives later in
		// ArmServiceConnection.onServiceConnected.
		runService();
    }
    
    public void onExitClick(final View target) {
    	runAnimations(target, new AnimationListener(){
			@Override public void onAnimationEnd(Animation animation) {		
				finish();
			}
			@Override public void onAnimationRepeat(Animation animation) {}
    	    @Override public void onAnimationStart(Animation animation) {	    	    
    	    }    		
    	});
    }
    
    public void onAboutClick(final View target) {
    	runAnimations(target, new AnimationListener(){
			@Override public void onAnimationEnd(Animation animation) {		
				target.setVisibility(View.INVISIBLE);
				// finish only marks the menu to close, so the code after it still runs and starts
				// AboutPage from this activity.
				finish();

		        Intent intent = new Intent();
				intent.setClass(MenuPage.this, AboutPage.class);
				startActivity(intent);
			}
			@Override public void onAnimationRepeat(Animation animation) {}
    	    @Override public void onAnimationStart(Animation animation) {	    	    
    	    }    		    	
    	});
    }
    
    public void onStartClick(final View target) {
    	runAnimations(target, new AnimationListener(){
			@Override public void onAnimationEnd(Animation animation) {		
				target.setVisibility(View.INVISIBLE);
				finish();
				// Uses the shared intent field, which points at JumpingPanda.
				startActivity(intent);      
			}
			@Override public void onAnimationRepeat(Animation animation) {}
    	    @Override public void onAnimationStart(Animation animation) {	    	    
    	    }    		    	
    	});
    }
    
    /**
     * Attaches the listener before starting, so the end callback is in place for this run.
     * clearAnimation first stops any run already on the view, so a repeated tap starts over.
     */
    private void runAnimations(View tv, AnimationListener listener){
    	clickAnimation.setAnimationListener(listener);
    	tv.clearAnimation();
		tv.startAnimation(clickAnimation);
    }    
    
    /**
     * Returns true only when a new bind is accepted. If armCon is already set, bindService returns
     * false or it throws, control falls through to releaseService and the method returns false.
     * With armCon already set, that also unbinds the existing connection.
     */
    private boolean runService() {
		try {
			if (armCon == null) {
				// Assigned before bindService so that releaseService has a connection to unbind if
				// the bind fails.
				armCon = new ArmServiceConnection();
				boolean conRes =
				bindService(new Intent(IArmService.class.getName()), armCon, Context.BIND_AUTO_CREATE);
				if (conRes)
					return true; // service bind success !!
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		releaseService();
		return false; // service bind fail !!
	}
	
	/**
	 * Unbinds and clears both references. It does nothing when armCon is null, so a second call
	 * has no effect.
	 */
	private void releaseService() {
		if (armCon != null) {
			unbindService(armCon);
			armCon = null;
			service = null;
		}
	}
	
	/**
	 * Maps an executeArm result code to a fixed message; any code not listed, including 1, gives "
	 * UNKNOW ERROR". As unsigned values these hex constants exceed Integer.MAX_VALUE, so Java
	 * reads them as negative ints, and executeArm must return those negative values for a case to
	 * match.
	 */
	private String errorString(int res) {
		String sErrorString = new String();
		
		switch(res){
			case 0xF0000004 :	
				sErrorString = " \u979a\u68c0\u5ad3\u979d\u4f85\u6f91 \u979b\u30ec\u668a\u643f\ufffd \u971b\u68c0\u6f8a\u9779\u72be\u59e2 \u6c1a\u6ec9\u7b01\u9790\ufffd \u9781\u308d\u5c10\u9803\u6a43\u69be\u9780\u60e6\u5ab9\u96fc\ufffd.\u979b\u72be\u5ad3\u9809\u52f3\u68ce \u96fc\u308c\u5ad3 \u9781\u6eca\u5f30\u9803\ufffd \u6b24\u68c0\u5aee\u9781\u6ecc\u6ba7.(04) ";
				break;
			case 0xF0000008 :	
				sErrorString = " \u979a\u68c0\u5ad3\u979d\u4f85\u6f91 \u979b\u30ec\u668a\u643f\ufffd \u971b\u68c0\u6f8a\u9779\u72be\u59e2 \u6c1a\u6ec9\u7b01\u9790\ufffd \u9781\u308d\u5c10\u9803\u6a43\u69be\u9780\u60e6\u5ab9\u96fc\ufffd.\u979b\u72be\u5ad3\u9809\u52f3\u68ce \u96fc\u308c\u5ad3 \u9781\u6eca\u5f30\u9803\ufffd \u6b24\u68c0\u5aee\u9781\u6ecc\u6ba7.(08) ";
				break;
			case 0xF0000009 :	
				sErrorString = " \u9778\u4f86\u62e1 \u7511\ue106\u0413\u96ee\u632b\u68f4 \u9807\u66e5\u6f91\u9790\ufffd \u9781\u308d\u5c10\u9803\u6a43\u69be\u9780\u60e6\u5ab9\u96fc\ufffd.\u979b\u6133\u52af\u9803\ufffd \u9777\ue108\u669b\u979a\ufffd \u74ff\u72bc\u76be\u9779\u67ec\u5299\u643f\ufffd \u6c0d\u80f3\u6f63 \u6c1a\u65ca\u703a\u96fc\u5827\u5adf.(09) \t";
				break;
			case 0xF000000A :	
				sErrorString = " Tstore \u6c19\u6208\u769c\u979b\u547a\u60b3 \u96fc\ue7ce\ue755\u979b\u547a\u5ab9\u96fc\ufffd. \u81e7\ufffd\u979b\ufffd \u9809\ufffd \u979a\u632b\u6bc4\u979a\ufffd \u9803\u632b\uff1c\u9781\u6ec9\u8d74 \u6c1a\u65ca\u703a\u96fc\u5827\u5adf.(0A) ";
				break;
			case 0xF000000C :	 
				sErrorString = " \u979a\u68c0\u5ad3\u979d\u4f85\u6f91 \u979b\u30ec\u668a\u643f\ufffd \u971b\u68c0\u6f8a\u9779\u72be\u59e2 \u6c1a\u6ec9\u7b01\u9790\ufffd \u9781\u308d\u5c10\u9803\u6a43\u69be\u9780\u60e6\u5ab9\u96fc\ufffd.\u979b\u72be\u5ad3\u9809\u52f3\u68ce \u96fc\u308c\u5ad3 \u9781\u6eca\u5f30\u9803\ufffd \u6b24\u68c0\u5aee\u9781\u6ecc\u6ba7.(0C ) ";
				break;
			case 0xF000000D :	
				sErrorString = " \u978f\u9519\u6532\u6bfd\ue107\u7d11\u979a\u632b\u53b4\u979a\ufffd \u971b\u68c0\u6f8a\u9779\u72be\u59e2 \u979d\u66e4\u7092 \u9807\u66e5\u6f91\u979a\ufffd \u6535\u5826\u769c\u96fb\u30ed\u6695\u96fc\u5827\u5adf.\u979b\u6133\u52af\u9803\ufffd \u9777\ue108\u669b\u979a\ufffd \u74ff\u72bc\u76be\u9779\u67ec\u5299\u643f\ufffd \u6c0d\u80f3\u6f63 \u6c1a\u65ca\u703a\u96fc\u5827\u5adf.(0D) ";
				break;
			case 0xF000000E :	
				sErrorString = " \u979a\u68c0\u5ad3\u979d\u4f85\u6f91 \u979b\u30ec\u668a\u643f\ufffd \u971b\u68c0\u6f8a\u9779\u72be\u59e2 \u6c1a\u6ec9\u7b01\u9790\ufffd \u9781\u308d\u5c10\u9803\u6a43\u69be\u9780\u60e6\u5ab9\u96fc\ufffd.\u979b\u72be\u5ad3\u9809\u52f3\u68ce \u96fc\u308c\u5ad3 \u9781\u6eca\u5f30\u9803\ufffd \u6b24\u68c0\u5aee\u9781\u6ecc\u6ba7.(0E) ";
				break;
			case 0xF0000011 :	 
				sErrorString = " \u9803\u9e3d\u6450\u97fd\ufffd \u6c29\u5829\u6a03\u6bf3\ufffd \u9807\u66e5\u6f91\u9803\ufffd \u977e\ufffd \u9790\u55e2\u59f7\u96fc\u5827\u5adf. USIM \u979b\u30ec\u764c\u9790\ue106\u79ec \u9807\u66e5\u6f91 \u6c1a\ufffd USIM \u979b\u72bc\u7b00\u979a\ufffd \u9705\ufffd \u74f4\u5c4a\u6bce \u9803\u632b\u7245\u6bf3\ufffd \u9803\u632b\uff1c\u9781\u6ec9\u8d74 \u6c1a\u65ca\u703a\u96fc\u5827\u5adf.(11) ";
				break;
			case 0xF0000012 :	
				sErrorString = " \u978f\u9519\u6532\u6bfd\ue107\u7d11\u979a\u632b\u53b4\u979a\ufffd \u979d\u66e4\u7092 \u9807\u66e5\u6f91\u979a\ufffd \u6535\u5826\u769c\u96fb\u30ed\u6695\u96fc\u5827\u5adf.\u979b\u6133\u52af\u9803\ufffd \u9777\ue108\u669b\u979a\ufffd \u74ff\u72bc\u76be\u9779\u67ec\u5299\u643f\ufffd \u6c0d\u80f3\u6f63 \u6c1a\u65ca\u703a\u96fc\u5827\u5adf.(12) ";
				break;
			case 0xF0000013 :	
				sErrorString = " \u9803\u9e3d\u6450\u97fd\u529e\u68ce\u9779\ufffd \u96ff\u529e\u6f8a\u97ee\ufffd\u97f1\u5960\u5ada(3G, WIFI)\u979a\ufffd \u9705\u6a41\u7883 \u979b\u5828\ue745 \u978e\u5a4c\u59f7\u96fc\u5827\u5adf.\u9803\u9e3d\u6450\u97fd\u529e\u6f63 \u96ff\u529e\u6f8a\u97ef\ufffd \u97f1\u5960\u5ada \u9779\u308c\u723c\u6535\ufffd\u6535\u52f3\u6f49 \u9807\u66e5\u6f91 \u9809\ufffd \u979b\ufffd \u9781\u308d\u6786\u979a\ufffd \u9803\ufffd \u6b24\u68c0\u5aee\u9781\u6ecc\u6ba7.(13) ";
				break;
			case 0xF0000014 :	
				sErrorString = " Tstore \u979d\u52f3\u6bc4\u9802\u52f2\ue521\u6534\u9e3d\u7057\u979a\ufffd \u9779\u308c\u7bbb \u9705\u6a43\u67ce \u979b\u5828\ue745 \u978e\u5a4c\u59f7\u96fc\u5827\u5adf.Tstore \u979d\u52f3\u6bc4\u9802\u52f2\ue521\u6534\u9e3d\u7057\u979a\ufffd \u9779\u308c\u7bbb\u9803\u6a43\u5ada \u9809\ufffd \u979b\ufffd \u9781\u308d\u6786\u979a\ufffd \u9803\ufffd \u6b24\u68c0\u5aee\u9781\u6ecc\u6ba7.(14) ";
				break;
			default:
				sErrorString = " UNKNOW ERROR";
				break;
		}
			
		return sErrorString;
	}
	
	class ArmServiceConnection implements ServiceConnection {
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder boundService) {
			// Keeps an existing proxy. Otherwise it wraps the binder so that executeArm can be
			// called through it.
			if (service == null) {
				service = IArmService.Stub.asInterface(boundService);
			}

			int res = 0;
			try {
				res = service.executeArm(AID);
				
				// The message is built for every result, but it is only shown when the result is
				// not 1.
				resMsg = "" + errorString(res);

				// Only 1 lets the menu carry on with no dialog; every other code shows dialog 0.
				switch(res) {
					case 1:
						break;
					default:
						showDialog(0);
						break;
				}
			} catch (Exception e) {
				// If the call throws, the binding is released first and the dialog shows the plain
				// "error" text. The activity is then finished, and the return skips the second
				// release below.
				e.printStackTrace();
				releaseService();
				resMsg = "error";
				showDialog(0);
				finish();
				return;
			}
			// Reached after every call that returns normally, whatever its code, so the service is
			// unbound as soon as the check is done.
			releaseService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Clears only the proxy. armCon stays set, so runService will not bind again until
			// releaseService runs.
			service = null;
		}
	}
	
	// 에러나 팝업 표시 resMsg의 내용이 바뀌어 표시됩니다.
	// resMsg 이므로 okay 버튼클릭 하면 finish 시킵니다.
	@Override
	protected Dialog onCreateDialog(int id) {
		// Builds the same error dialog for any id, with resMsg as its message.
		return new AlertDialog.Builder(this)
		.setOnCancelListener(new OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				// cancel 될 경우 메소드,  강제로 종료합니다.
        		System.exit(0);
			}
		})
		.setIcon(R.drawable.alert_dialog_icon)
		.setTitle("Error")
		.setMessage(resMsg)
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
        		finish();
			}
		})
		.create();
	}  
    
}
