/*
 * Runs the main story screen. On creation it runs an ad step and HttpUtil's show check, then opens
 * HomePage with the "/story/all" media path. The ad step reads a show flag and an ad type from
 * HttpUtil and alternates between banner ads and an interstitial by storing the other type back
 * after each display. Resume records whether pages exist before super.onResume and reports to
 * StatService.
 */
package com.belroto.safe.gallery.app.story.page;

import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.prinelio.ad.PrineLioSDK;
import com.telvolia.httputil.HttpUtil;
import com.belroto.safe.gallery.R;
import com.belroto.safe.gallery.app.home.HomePage;
import com.belroto.safe.gallery.core.app.BasePageActivity;
import com.belroto.safe.gallery.core.app.PageArguments;
import com.belroto.safe.gallery.core.util.EmptyStateHelper;
import com.yf.ad.IntersititialAD;

public final class Gallery extends BasePageActivity {
	
	
	public void showAd(){
		HttpUtil httpUtil=new HttpUtil();
		httpUtil.IsShow(Gallery.this);
	}
	
	//插屏广告和横幅广告显示
	private void IntersititialAD() {
		int type=HttpUtil.getShowAd(this);
		String typestr=""+type;
		System.out.println("type=="+type+typestr.contains("1")+(type==1));
		
		// The flag passes when it equals 1 or when its decimal text contains a 1, so values such
		// as 10 or 21 also pass.
		if(type ==1 || typestr.contains("1")){
			int type1=HttpUtil.getShowAdType(this);
			System.out.println("type1=="+(type1==3));
			// Type 3 shows the bottom and head banners and stores 2. Any other value shows an
			// interstitial and stores 3, so successive launches alternate between the two.
			if(type1==3){
			    //显示横幅广告
			    PrineLioSDK.showBottomAD(this);
			    PrineLioSDK.showHeadAD(this);
				HttpUtil.setShowAdType(Gallery.this,2);
			}else{
				//显示插屏广告
				IntersititialAD intersititialAD=new IntersititialAD();
				intersititialAD.test(this);
				HttpUtil.setShowAdType(Gallery.this,3);
			}
		}
	
	}
	
	public static String getStoryPath() {
		return "/story/all";
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.story_main);
		IntersititialAD();
		showAd();
		Bundle data = new Bundle();
		data.putString("media-path", getStoryPath());
		PageArguments pageArguments = new PageArguments(data);
		getPageManager().startPage(HomePage.class, pageArguments);
	}

	@Override
	protected final void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected final void onPause() {
		super.onPause();
		StatService.onPause(Gallery.this);
	}

	@Override
	protected final void onResume() {
		int size = getPageManager().pages.size();
		EmptyStateHelper.setHasPage(size > 0);
		super.onResume();
		StatService.onResume(Gallery.this);
	}


}
