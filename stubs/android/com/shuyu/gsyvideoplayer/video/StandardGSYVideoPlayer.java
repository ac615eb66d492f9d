/*
 * Stand-in for the video player library's standard player view (a renderer, not served). It
 * inflates the subclass's getLayoutId() and keeps the url, title and play state it is given; it
 * decodes and plays nothing. A click on the start button toggles the kept play state.
 *
 * The layout must hold these ids (looked up by name in the app's package):
 * start (ImageView), thumb (ViewGroup), title (TextView), back (ImageView), fullscreen (ImageView).
 */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

public abstract class StandardGSYVideoPlayer extends FrameLayout {

    protected View mStartButton;
    protected int mCurrentState = GSYVideoView.CURRENT_STATE_NORMAL;

    private ViewGroup mThumbContainer;
    private TextView mTitleTextView;
    private ImageView mBackButton;
    private ImageView mFullscreenButton;

    private String mUrl;
    private String mTitle;
    private GSYSampleCallBack mVideoAllCallBack;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    /**
     * fullFlag is ignored here; in the library it marks the new player as the fullscreen copy.
     */
    public StandardGSYVideoPlayer(Context context, boolean fullFlag) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        View.inflate(context, getLayoutId(), this);
        mStartButton = findViewById(idOf("start"));
        mThumbContainer = findViewById(idOf("thumb"));
        mTitleTextView = findViewById(idOf("title"));
        mBackButton = findViewById(idOf("back"));
        mFullscreenButton = findViewById(idOf("fullscreen"));
        mStartButton.setOnClickListener(v -> clickStart());
        updateStartImage();
    }

    private int idOf(String name) {
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    /** The player's own layout, which must hold the ids named at the top of this file. */
    public abstract int getLayoutId();

    /** Shows the play state on the start button; the subclass sets its icons. */
    protected void updateStartImage() {
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    /** Marks this player as the fullscreen one; GSYVideoManager.backFromWindowFull leaves it. */
    public void startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // Nothing is moved into a fullscreen window or returned, unlike the library, which builds
        // a new player there and returns it.
        GSYVideoManager.setFullscreenPlayer(this);
    }

    public void onVideoPause() {
        if (mCurrentState == GSYVideoView.CURRENT_STATE_PLAYING) {
            setState(GSYVideoView.CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (mCurrentState == GSYVideoView.CURRENT_STATE_PAUSE) {
            setState(GSYVideoView.CURRENT_STATE_PLAYING);
        }
    }

    public void release() {
        GSYVideoManager.forget(this);
        setState(GSYVideoView.CURRENT_STATE_NORMAL);
    }

    public boolean isInPlayingState() {
        return mCurrentState == GSYVideoView.CURRENT_STATE_PLAYING || mCurrentState == GSYVideoView.CURRENT_STATE_PAUSE;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public String getUrl() {
        return mUrl;
    }

    /** Called by GSYVideoOptionBuilder.build with what the builder was given. */
    public void setUp(String url, String title, View thumb, GSYSampleCallBack callBack) {
        mUrl = url;
        mTitle = title;
        mTitleTextView.setText(title);
        mVideoAllCallBack = callBack;
        if (thumb != null) {
            mThumbContainer.removeAllViews();
            mThumbContainer.addView(thumb, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** Called by GSYVideoManager.backFromWindowFull: passes the title and this player, as callers read both. */
    public void quitFullscreen() {
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onQuitFullscreen(mUrl, mTitle, this);
        }
    }

    private void clickStart() {
        if (mCurrentState == GSYVideoView.CURRENT_STATE_PLAYING) {
            setState(GSYVideoView.CURRENT_STATE_PAUSE);
        } else if (mUrl == null || mUrl.isEmpty()) {
            setState(GSYVideoView.CURRENT_STATE_ERROR);
        } else {
            GSYVideoManager.setCurrentPlayer(this);
            setState(GSYVideoView.CURRENT_STATE_PLAYING);
        }
    }

    private void setState(int state) {
        mCurrentState = state;
        mThumbContainer.setVisibility(state == GSYVideoView.CURRENT_STATE_PLAYING ? View.GONE : View.VISIBLE);
        updateStartImage();
    }
}
