/*
 * An ImageView whose background is a frame animation, with start and stop methods that run it;
 * every constructor sets the same background. YoutubePagingListView places one in its list footer.
 */
package com.zallador.loading;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zallador.deckmaster.R;

public class LoadingImageView extends ImageView {

    public LoadingImageView(Context context) {
        super(context);
        initImageView();

    }

    public LoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initImageView();
    }

    public LoadingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initImageView();
    }
    
    private void initImageView()
    {
    	 setBackgroundResource(R.drawable.anim_list_loading);
    }
    
    
    public void start() {
    	// Any exception, such as one from a background that is not an AnimationDrawable, is
    	// ignored, so start and stop never throw.
    	try {
    		((AnimationDrawable) getBackground()).start();
		} catch (Exception e) {
		}
    }
    
    public void stop() {		
    	try {
    		((AnimationDrawable) getBackground()).stop();
		} catch (Exception e) {
		}
    	
    }



}
