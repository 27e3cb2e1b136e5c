/*
 * Sets up one static social-share controller with share content and sign-in handlers for Sina
 * Weibo, WeChat, WeChat Moments and QQ, then opens the share panel. getInstance has to run first:
 * each call registers the handlers and share content again on the same static controller and
 * returns the one singleton. openShare then picks which platforms the panel offers and shows it.
 * The host Activity's onActivityResult results must be passed to activityResult so that a pending
 * platform sign-in can finish.
 */
package net.velsalin.bm.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import net.velsalin.bm.R;

/**
 * 分享
 * 
 */
public class MShare {
	/**
	 * Static, so every caller and every getInstance call reads and writes the same controller, and
	 * its setup carries over between calls.
	 */
	final static UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private static MShare mShare = new MShare();
	
	private MShare(){
		
	}

	/**
	 * Creates nothing. It pushes the given URL, title and content to all three platform groups on
	 * the shared controller, then returns the existing singleton.
	 */
	public static MShare getInstance(Activity context, String shareUrl, String shareTitle, String shareContent){
		addSinaPlatform(context, shareUrl, shareTitle, shareContent);
		addWXPlatform(context, shareUrl, shareTitle, shareContent);
		addQQQZonePlatform(context, shareUrl, shareTitle);
		return mShare;
	}
	
	public void setContext(String context){
		
	}

	/** 
	 * 根据requestCode获取对应的SsoHandler 
	 */  
	public void activityResult(int requestCode,int resultCode,Intent data) {
	    // The handler is looked up by the request code it was registered with. A result whose code
	    // matches no registered sign-in handler gives null and is ignored.
	    UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
	        if(ssoHandler != null){  
	           ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	    } 
	}
	
	/**
	 * Expects getInstance to have run, because the share content and handlers shown in the panel
	 * are set there.
	 */
	public void openShare(Activity context){
		// 支持微信分享，设置分享类型的列表
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA);
		mController.openShare(context, false);
	}

    /**
     * @功能描述 : 添加新浪微博
     * @param context 
     */
    private static void addSinaPlatform(Context context, String shareUrl, String shareTitle, String shareContent){
    		MLog.e("url", shareUrl);
    		MLog.e("title",shareTitle);
    		mController.getConfig().setSsoHandler(new SinaSsoHandler());
    		UMImage lImage = new UMImage(context, R.drawable.logo_xin);
    		
    		SinaShareContent sinaContent = new SinaShareContent();
    		// Weibo gets only the title and URL joined by one space (title "Offer", url "u" gives
    		// "Offer u"). shareContent is not used for this platform.
    		sinaContent.setShareContent(shareTitle +" "+ shareUrl);
    		mController.setShareMedia(sinaContent);
    }
     
   
    
    /**
     * @功能描述 : 添加微信平台分享
     * @param context 
     */
    private static void addWXPlatform(Context context, String shareUrl, String shareTitle, String shareContent){
    		String cContent;
    		// Only null falls back to the shareContent string resource. An empty string is shared
    		// as it is.
    		if(shareContent == null){
    			cContent = context.getString(R.string.shareContent);
    		}else{
    			cContent = shareContent;
    		}
     // 微信appID,第二个appSecret
    		String id = "YOUR_WEIXIN_APP_ID";
    		String appSecret = "YOUR_WEIXIN_APP_SECRET";
    	
	        UMWXHandler wxHandler = new UMWXHandler(context,id,appSecret);
	        wxHandler.addToSocialSDK();
	        
	        
	        // 支持微信朋友圈
	        UMWXHandler wxCircleHandler = new UMWXHandler(context,id,appSecret);
	        // A second handler with the same credentials, flagged for Moments, is registered so
	        // Moments appears as a target separate from chat sharing.
	        wxCircleHandler.setToCircle(true);
	        wxCircleHandler.addToSocialSDK();
    	
	      //本地文件转化为UMImage分享。
	        UMImage localImage= new UMImage(context, R.drawable.logo_xin);

			//微信分享
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setShareContent(cContent);
			weixinContent.setTitle(shareTitle);
			weixinContent.setTargetUrl(shareUrl);
			weixinContent.setShareImage(localImage);
			// Chat and Moments get the same text, title, logo image and target URL, each through
			// its own content object.
			mController.setShareMedia(weixinContent);
	         
	        // 设置朋友圈分享的内容
	        CircleShareContent circleMedia = new CircleShareContent();
	        circleMedia.setShareContent(cContent);
	        circleMedia.setTitle(shareTitle);
	        circleMedia.setShareImage(localImage);
	        circleMedia.setTargetUrl(shareUrl);
	        mController.setShareMedia(circleMedia);
    }
    
    /**
     * @功能描述 : 添加QQ平台
     * @param activity 
     */
    private static void addQQQZonePlatform(Activity activity, String shareUrl, String shareTitle){
    		String appId = "YOUR_QQ_APP_ID";
    		String appKey = "YOUR_QQ_APP_KEY";
        // QQ takes its target URL and title directly on the handler, and no body text is passed
        // for this platform.
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity,appId,appKey);
		qqSsoHandler.setTargetUrl(shareUrl);
		qqSsoHandler.setTitle(shareTitle);
		qqSsoHandler.addToSocialSDK();
    }
	
}
