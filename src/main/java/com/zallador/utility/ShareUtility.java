package com.zallador.utility;

import android.content.Context;
import android.content.Intent;

/**
 * SNS 관련 공유 기능들의 공통 해더 
 */
public class ShareUtility {

    /*
     * text Share
     */
    public static void share(Context context, String title, String subject, String msg, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, BaseUtility.isNull(subject));
        // msg goes to EXTRA_TITLE, and EXTRA_TEXT carries msg and url, so a receiver that reads
        // just the text gets both.
        intent.putExtra(Intent.EXTRA_TITLE, BaseUtility.isNull(msg));
        intent.putExtra(Intent.EXTRA_TEXT, (BaseUtility.isNull(msg) + "\n" + BaseUtility.isNull(url)).trim());

        intent.setType("text/plain");
        // title is the chooser's heading and is not part of the shared content.
        context.startActivity(Intent.createChooser(intent, title));
    }
}
