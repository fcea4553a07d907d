/*
 * Contract for opening share panels with an image, optionally tagged with a remote or programme
 * name, and for relaying share activity results.
 */
package com.elnotra.share;

import android.content.Intent;

import com.umeng.socialize.media.UMImage;

public interface ShareService {
	
	public void showShare(UMImage bmp);
	
	public void shareResult(int requestCode, int resultCode,Intent data);

	void showYaoKongShare(String yaokongName, UMImage bmp);

	void showJieMuShare(String jiemuName, UMImage bmp);

	void shareSilver(String shareTxt,String imgPath);


}
