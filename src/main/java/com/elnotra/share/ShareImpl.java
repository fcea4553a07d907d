/*
 * Builds social-share panels with the Umeng social SDK, plus a plain Android send chooser. The
 * three show methods pick a message and a private helper from the global vendor type in
 * IControlApplication. Each helper writes the content, image, removed platforms, WeChat and QZone
 * settings, sign-on handlers and follow accounts into the one shared socialService, then opens the
 * panel on the held activity. shareResult later hands returned activity results to the sign-on
 * handler registered on that same service, so it must be called on the instance that opened the
 * panel. shareSilver skips the SDK and starts a system chooser with its own request code.
 */
package com.elnotra.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.elnotra.entity.VendorType;
import com.elnotra.util.IControlApplication;
import com.starone.icontrol.R;
import com.ixtetro.icontrol.log.Logger;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.i;
import com.umeng.socialize.sso.j;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.sso.x;

import java.io.File;

public class ShareImpl implements ShareService{
    
    
    
    /**
     * Single SDK service used by every share path. Each helper sets its text and media again just
     * before opening the panel.
     */
    final UMSocialService socialService = UMServiceFactory.getUMSocialService("com.ixtetro.icontrol.RemoteActivity", RequestType.SOCIAL);
    
    /**
     * Host for the panel, for the WeChat and QZone handlers and for the shareSilver chooser. It
     * must stay valid for as long as shares are opened through this object.
     */
    private  Activity activity;
    private  static String SHARE_TAG = "Shareimp";
    
    public ShareImpl(Activity activity) {
        super();
        this.activity = activity;
    }


    /**
     * Takes the same three values an activity receives in onActivityResult, so the host passes
     * them through here when a sign-on started from the panel returns.
     */
    @Override
    public void shareResult(int requestCode, int resultCode, Intent data) {
        // Looks up the sign-on handler registered for this request code. A null result means no
        // handler on this service owns the code, and the result is dropped.
        UMSsoHandler sso = socialService.getConfig().getSsoHandler(requestCode);
        if(sso!=null){
            sso.authorizeCallBack(requestCode, resultCode, data);
        }
    }

 
	@Override
    public void showShare(UMImage shareImage) {
        // Only the vendor types tested in these two branches open a panel; any other vendor type
        // returns without sharing. The message embeds the device model from Build.MODEL and ends
        // with a product link.
        if (IControlApplication.vendorType == VendorType.ZTE || IControlApplication.vendorType == VendorType.ZTE_STARONE) {
            System.out.println("Alpha");
            System.out.println("手机型号："+Build.MODEL);
            String shareString = "我正在用Alpha-"+Build.MODEL+"支持红外遥控哦！：http://www.acme.example/selPro.htm?type=3&id=26";
            shareZte(shareImage, shareString);
        } else if (IControlApplication.vendorType == VendorType.IXTETRO) {
            System.out.println("acme");
            String shareContent = "我正在用遥控精灵哦！：http://bbs.acme.example/icontrol/app/icontrol.apk";
            shareIxtetro(shareImage, shareContent);
        }

    }

	@Override
	public void showYaoKongShare(String yaokongName, UMImage shareImage) {
		
		// Each vendor branch builds its own message around the model and the remote name and calls
		// its own helper; any unlisted vendor type takes the last branch. For example, model X1
		// and name TV give a message starting 我正在用Alpha-X1遥控TV！ followed by the link.
		if(IControlApplication.vendorType == VendorType.ZTE){
			System.out.println("Alpha");
			System.out.println("手机型号："+Build.MODEL);
			String shareString = "我正在用Alpha-"+Build.MODEL+"遥控" + yaokongName +  "！http://www.acme.example/selPro.htm?type=3&id=26";
			shareZte(shareImage,shareString);

	    }else if(IControlApplication.vendorType == VendorType.ZTE_STARONE){
			System.out.println("Alpha");
			System.out.println("手机型号："+Build.MODEL);
			String shareString = "我正在用Alpha-"+Build.MODEL+"遥控" + yaokongName +  "！http://www.acme.example/cn/product.php#p6";
			shareZteStarone(shareImage, shareString);
	    }else if(IControlApplication.vendorType == VendorType.TCL){
			System.out.println("Beta兴");
			System.out.println("手机型号："+Build.MODEL);
			String shareString = "我正在用Beta-"+Build.MODEL+"遥控" + yaokongName +  "！http://www.acme.example/cn/product.php#p1";
			shareTcl(shareImage, shareString);
	    }else{
			System.out.println("acme");
			String shareContent = "我正在用“遥控精灵”遥控 " + yaokongName +  "！http://bbs.acme.example/icontrol/app/icontrol.apk";
			shareIxtetro(shareImage, shareContent);
	    }
	}

	@Override
	public void showJieMuShare(String jiemuName, UMImage shareImage) {
		// The programme name follows 选电视节目: in the message, so name News gives …选电视节目:News！ and
		// then the link. Vendor types not tested here fall to the last branch.
		if (IControlApplication.vendorType == VendorType.ZTE) {
			System.out.println("Alpha");
			System.out.println("手机型号："+Build.MODEL);
			String shareString = "我正在用Alpha-"+Build.MODEL+"选电视节目:" + jiemuName +  "！http://www.acme.example/selPro.htm?type=3&id=26";
			shareZte(shareImage, shareString);

		} else if(IControlApplication.vendorType == VendorType.ZTE_STARONE){
			System.out.println("Alpha");
			System.out.println("手机型号："+Build.MODEL);
			String shareString = "我正在用Alpha-"+Build.MODEL+"选电视节目:" + jiemuName +  "！http://www.acme.example/cn/product.php#p6";
			shareZteStarone(shareImage, shareString);
		}
		else if(IControlApplication.vendorType == VendorType.TCL){
			System.out.println("Beta");
			System.out.println("手机型号："+Build.MODEL);
			String shareString = "我正在用Beta-"+Build.MODEL+"选电视节目:" + jiemuName +  "！http://www.acme.example/cn/product.php#p1";
			shareTcl(shareImage, shareString);
		}
		else{
				System.out.println("acme");
				String shareContent = "我正在用“遥控精灵” 选电视节目:" + jiemuName +  "！http://bbs.acme.example/icontrol/app/icontrol.apk";
				shareIxtetro(shareImage, shareContent);
		}
	}

	
	/**
	 * Removes five platforms, QZone among them, so the panel offers no QZone entry. It then sets
	 * the message and image and registers WeChat and WeChat Moments with the same app id and link.
	 */
	private  void shareZte(UMImage shareImage, String shareString) {

        socialService.getConfig().removePlatform(SHARE_MEDIA.DOUBAN,SHARE_MEDIA.EMAIL,SHARE_MEDIA.RENREN,SHARE_MEDIA.SMS,SHARE_MEDIA.QZONE);
        socialService.setShareContent(shareString);
        socialService.setShareMedia(shareImage);
        
        x wxHandler = socialService.getConfig().supportWXPlatform(activity, "your_wx_app_id_1", "http://www.acme.example/selPro.htm?type=3&id=26");
        // Both WeChat handlers get the fixed text as their circle title and the full message as
        // their WeChat title.
        wxHandler.setCircleTitle("遥控助手");
        wxHandler.setWXTitle(shareString);
        
        x wxCircleHandler = socialService.getConfig().supportWXCirclePlatform(activity, "your_wx_app_id_1", "http://www.acme.example/selPro.htm?type=3&id=26");
        wxCircleHandler.setCircleTitle("遥控助手");
        wxCircleHandler.setWXTitle(shareString);
        

        // This helper adds two handlers; the other three helpers add the same two plus a third
        // built from the activity.
        socialService.getConfig().setSsoHandler(new i());
        socialService.getConfig().setSsoHandler(new j());
      
        socialService.getConfig().addFollow(SHARE_MEDIA.SINA, "1000000001");
        socialService.getConfig().addFollow(SHARE_MEDIA.TENCENT, "acme_sh");
        
        socialService.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.TENCENT, SHARE_MEDIA.SINA);
        
        // The false argument is passed the same way by every helper.
        socialService.openShare(activity, false); 

    }

	
	/**
	 * Default helper. It removes only Douban, email, Renren and SMS, so QZone stays in the panel,
	 * and it configures WeChat Moments alone, not plain WeChat.
	 */
	private  void shareIxtetro(UMImage shareImage, String shareString) {

        Logger.d(SHARE_TAG, "getACMEShare.............acme版本分享");
        
        socialService.getConfig().removePlatform(SHARE_MEDIA.DOUBAN,SHARE_MEDIA.EMAIL,SHARE_MEDIA.RENREN,SHARE_MEDIA.SMS);
        socialService.setShareContent(shareString);
        socialService.setShareMedia(shareImage);
        
        x wxCircleHandler = socialService.getConfig().supportWXCirclePlatform(activity, "your_wx_app_id_2", "http://www.acme.example/selPro.htm?type=3&id=14");
        // Unlike the first helper, the whole message becomes the Moments circle title.
        wxCircleHandler.setCircleTitle(shareString);
        
        
        // QZone gets its own content object carrying the message, a download target link, a fixed
        // title, the image and a site link. It is passed in through a second setShareMedia call,
        // after the plain image.
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setShareContent(shareString);
        qzone.setTargetUrl("http://bbs.acme.example/icontrol/app/icontrol.apk");
        qzone.setTitle("遥控精灵");
        qzone.setShareImage(shareImage);
        qzone.setAppWebSite("http://www.acme.example/selPro.htm?type=3&id=14");
        socialService.setShareMedia(qzone);
        
        socialService.getConfig().setSsoHandler(new i());
        socialService.getConfig().setSsoHandler(new j());
        // The extra handler is built from the held activity, so the activity must exist at this
        // point.
        socialService.getConfig().setSsoHandler(new com.umeng.socialize.sso.a(activity));
        
        socialService.getConfig().addFollow(SHARE_MEDIA.SINA, "1000000001");
        socialService.getConfig().addFollow(SHARE_MEDIA.TENCENT, "acme_sh");
        
        // Moments comes first in the panel here, then QZone, Sina and Tencent.
        socialService.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT);
        
        socialService.openShare(activity, false); 

    }

    /**
     * Runs the same steps in the same order as the default helper. Only the WeChat app id differs,
     * so a change to one copy may also be needed in the other two.
     */
    private  void shareTcl(UMImage shareImage, String shareString) {

		Logger.d(SHARE_TAG, "getACMEShare.............acme版本分享");

		socialService.getConfig().removePlatform(SHARE_MEDIA.DOUBAN,SHARE_MEDIA.EMAIL,SHARE_MEDIA.RENREN,SHARE_MEDIA.SMS);
		socialService.setShareContent(shareString);
		socialService.setShareMedia(shareImage);

		// Uses its own app id. The link is the one the default helper and the starone helper also
		// pass.
		x wxCircleHandler = socialService.getConfig().supportWXCirclePlatform(activity, "your_wx_app_id_3", "http://www.acme.example/selPro.htm?type=3&id=14");
		wxCircleHandler.setCircleTitle(shareString);


		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(shareString);
		qzone.setTargetUrl("http://bbs.acme.example/icontrol/app/icontrol.apk");
		qzone.setTitle("遥控精灵");
		qzone.setShareImage(shareImage);
		qzone.setAppWebSite("http://www.acme.example/selPro.htm?type=3&id=14");
		socialService.setShareMedia(qzone);

		socialService.getConfig().setSsoHandler(new i());
		socialService.getConfig().setSsoHandler(new j());
		socialService.getConfig().setSsoHandler(new com.umeng.socialize.sso.a(activity));

		socialService.getConfig().addFollow(SHARE_MEDIA.SINA, "1000000001");
		socialService.getConfig().addFollow(SHARE_MEDIA.TENCENT, "acme_sh");

		socialService.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT);

		socialService.openShare(activity, false);

	}
	/**
	 * A third copy of the default helper's steps. Like the one above, it differs only in its
	 * WeChat app id.
	 */
	private  void shareZteStarone(UMImage shareImage, String shareString) {

		Logger.d(SHARE_TAG, "getACMEShare.............acme版本分享");

		socialService.getConfig().removePlatform(SHARE_MEDIA.DOUBAN,SHARE_MEDIA.EMAIL,SHARE_MEDIA.RENREN,SHARE_MEDIA.SMS);
		socialService.setShareContent(shareString);
		socialService.setShareMedia(shareImage);

		// The only value that sets this helper apart from the other two QZone-enabled helpers.
		x wxCircleHandler = socialService.getConfig().supportWXCirclePlatform(activity, "your_wx_app_id_4", "http://www.acme.example/selPro.htm?type=3&id=14");
		wxCircleHandler.setCircleTitle(shareString);


		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(shareString);
		qzone.setTargetUrl("http://bbs.acme.example/icontrol/app/icontrol.apk");
		qzone.setTitle("遥控精灵");
		qzone.setShareImage(shareImage);
		qzone.setAppWebSite("http://www.acme.example/selPro.htm?type=3&id=14");
		socialService.setShareMedia(qzone);

		socialService.getConfig().setSsoHandler(new i());
		socialService.getConfig().setSsoHandler(new j());
		socialService.getConfig().setSsoHandler(new com.umeng.socialize.sso.a(activity));

		socialService.getConfig().addFollow(SHARE_MEDIA.SINA, "1000000001");
		socialService.getConfig().addFollow(SHARE_MEDIA.TENCENT, "acme_sh");

		socialService.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT);

		socialService.openShare(activity, false);

	}
	/**
	 * Shares through the Android chooser instead of the SDK panel, so none of the socialService
	 * settings apply here.
	 */
	@Override
	public void shareSilver(String shareTxt, String bmPath) {
		
		// The application context is used only to read string resources.
		final Context context = activity.getApplicationContext();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name_ixtetro));
		// The body joins pay_share_text, shareTxt, share_download_str and the store link directly,
		// with no separators, so any spacing must come from the resources or from shareTxt.
		intent.putExtra(Intent.EXTRA_TEXT, "" + context.getString(R.string.pay_share_text) + shareTxt + 
				context.getString(R.string.share_download_str)
				+ "https://play.google.com/store/apps/details?id=com.zaza.remote.pay");
		
		intent.putExtra(Intent.EXTRA_TITLE,context.getString(R.string.app_name_ixtetro));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (bmPath != null && !bmPath.trim().equals("")) {
			File file = new File(bmPath);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		}
		// The chooser's result comes back to the held activity under request code 9081.
		activity.startActivityForResult(Intent.createChooser(intent, context.getString(R.string.share_title_oversea)), 9081);
	}
}
