/*
 * A RelativeLayout that lets its content be dragged down to reveal a refresh header, or dragged
 * up, by shifting both children in onLayout by the current offsets. dispatchTouchEvent turns
 * finger movement into headerOffset or footerOffset, damped by dragRatio, and moves refreshState
 * between 0 (pull), 1 (release) and 2 (refreshing), with 3 set by a long footer pull;
 * setRefreshState shows each of the first three in the header's icon and text. The first child is
 * the header and the second the content, which must implement Pullable; both are taken on the
 * first layout pass. Each release starts a RefreshTimer that posts a message to handler every 5
 * ms, and finishRefresh ends a refresh begun by the listener.
 */
package com.ralvovan.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvovan.android.liuxuebang.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义有下拉刷新、上拉功能的layout
 * 第一个子View是下拉刷新头部，第二个子View是内容（需实现Pullable）
 */
@SuppressLint("HandlerLeak")
public class PullToFreshLayout extends RelativeLayout {

    /** 刷新状态 */
    int refreshState = 0;

    /** 自定义刷新内容：下拉 图标 */
    View pullIconView;
    /** 自定义刷新内容：文本 */
    private TextView stateTextView;
    /** 自定义刷新内容：刷新中的图标 */
    private View refreshingIconView;
    /** 自定义刷新内容：自定义图标 */
    private View stateImageView;

    /** 下拉的距离 */
    public float headerOffset = 0;
    /** 上拉的距离 */
    float footerOffset = 0;
    /** 下拉刷新刷新时的距离 */
    float headerThreshold = 200;
    /** 上拉加载时的距离 */
    float footerThreshold = 200;
    /** 回滚时每次移动的距离 */
    public float moveSpeed = 8;
    /** 滑动时的一个参数,会影响到滑动速度 */
    private float dragRatio = 2;
    /** 滚动刷新的View */
    private View headerView;
    /** 内容View */
    private View contentView;
    /** 是否初始化了Header */
    private boolean initialized = false;
    /** 是否已经放手后滑动到标题了 */
    boolean pullTriggered = false;
    // 手指按下去的Y坐标
    private float downY;
    // 最近一次的Y坐标
    private float lastY;

    /** 滚动刷新一些属性： 是否下拉头部 */
    private boolean headerPullable = true;
    /** 滚动刷新一些属性： 是否有上拉尾部 */
    private boolean footerPullable = true;
    /** 滚动刷新一些属性： 刷新中图标的旋转动画 */
    private RotateAnimation rotateAnimation;
    /** 滚动刷新一些属性： 下拉图标的翻转动画 */
    private RotateAnimation reverseAnimation;
    /** 回滚多指冲突 */
    private int multiTouchState;

    /** 刷新回调 */
    private OnRefreshListener listener;
    /** 回滚计时器 */
    RefreshTimer timer;

    /** 处理回滚计时器发来的消息 */
    Handler handler = new RefreshHandler(this);

    /**
     * The listener may stay null; a release past the threshold still enters state 2, just without
     * a callback.
     */
    public void setOnRefreshListener(final OnRefreshListener listener) {
        this.listener = listener;
    }

    public PullToFreshLayout(final Context context, final AttributeSet attrs) {
        super (context, attrs);
        init(context);
    }

    public PullToFreshLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super (context, attrs, defStyle);
        init(context);
    }

    /**
     * Creates the timer around handler and loads both rotations; the linear interpolator keeps
     * them at a steady speed and replaces any interpolator set in the animation resources.
     */
    private void init(final Context context) {
        this.timer = new RefreshTimer(this.handler);
        this.reverseAnimation = (RotateAnimation)AnimationUtils.loadAnimation(
                context, R.anim.reverse_anim);
        this.rotateAnimation = (RotateAnimation)AnimationUtils.loadAnimation(context,
                R.anim.rotating);
        final LinearInterpolator lir = new LinearInterpolator();
        this.reverseAnimation.setInterpolator(lir);
        this.rotateAnimation.setInterpolator(lir);
    }

    /**
     * 开始计时
     */
    private void startTimer() {
        // The first tick comes at once and the rest every 5 ms; a new start replaces a task still
        // running.
        this.timer.start(5L);
    }

    /**
     * 结束刷新：头部回到初始状态并收起；没有在刷新时不做任何事
     */
    public void finishRefresh() {
        // Outside state 2 this does nothing, so a second call is harmless. The spinner is stopped
        // and hidden, the header shows state 0 and the timer starts ticking again.
        if (this.refreshState == 2) {
            this.refreshingIconView.clearAnimation();
            this.refreshingIconView.setVisibility(View.GONE);
            setRefreshState(0);
            startTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The timer's thread ends with the view; a later start makes a new one.
        this.timer.cancel();
        super.onDetachedFromWindow();
    }

    private void setRefreshState(final int state) {
        // The state is stored before the switch, so it is kept even when the header views are not
        // bound yet and the try swallows the failure. States with no case, such as 3, only change
        // the field.
        try {
            this.refreshState = state;
            switch (this.refreshState) {
                case 0: {
                    this.stateImageView.setVisibility(View.GONE);
                    this.stateTextView.setText(R.string.pull_to_refresh);
                    /** 图标状态 */
                    this.pullIconView.clearAnimation();
                    this.pullIconView.setVisibility(View.VISIBLE);
                    break;
                }
                case 1:
                    // The pull icon flips with reverseAnimation while the text asks the user to
                    // release.
                    this.stateTextView.setText(R.string.release_to_refresh);
                    this.pullIconView.startAnimation(this.reverseAnimation);
                    break;
                case 2:
                    this.pullIconView.clearAnimation();
                    this.refreshingIconView.setVisibility(View.VISIBLE);
                    // INVISIBLE keeps the pull icon's space, so the spinner takes its place
                    // without shifting the text.
                    this.pullIconView.setVisibility(View.INVISIBLE);
                    this.refreshingIconView.startAnimation(this.rotateAnimation);
                    this.stateTextView.setText(R.string.refreshing);
                    break;
            }
        } catch (final Exception e) {
        }
    }

    /**
     * 恢复滑动状态
     */
    private void resetDragFlags() {
        // Re-enables both drag directions; a new DOWN and a MOVE that neither branch accepts call
        // this.
        this.headerPullable = true;
        this.footerPullable = true;
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        /** event实际上是一个action，具体出现在哪一个指针上取决于下面给出的id */
        try {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A new touch stops the timer's task so no ticks are posted while the finger
                    // is down, and clears the skip flag left by a multi-touch change.
                    this.downY = event.getY();
                    this.lastY = this.downY;
                    this.timer.stop();
                    this.multiTouchState = 0;
                    resetDragFlags();
                    break;
                case MotionEvent.ACTION_UP:
                    // pullTriggered is cleared only when the release is past either threshold. A
                    // release in state 1 starts the refresh and calls the listener once; the timer
                    // starts on every release.
                    if ((this.headerOffset > this.headerThreshold)
                            || (-this.footerOffset > this.footerThreshold))
                        this.pullTriggered = false;
                    if (this.refreshState == 1) {
                        /** 下拉刷新，放手 */
                        setRefreshState(2);
                        if (this.listener != null) { // 刷新回调
                            this.listener.onRefresh(this);
                        }
                    }
                    startTimer();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The first MOVE after a pointer goes down or up is skipped, while lastY is
                    // still updated below, so the jump in Y from the change of pointer is not
                    // treated as a drag.
                    if (this.multiTouchState == 0) {
                        /** 下拉：关键代码在这里 */
                        if ((this.headerOffset > 0)
                                || (((Pullable)this.contentView).canPullDown() && this.headerPullable && (this.refreshState != 4))) {
                            /** 拉动header的过程 */
                            this.headerOffset += (event.getY() - this.lastY) / this.dragRatio;
                            // The header branch runs while the header is already out, or when the
                            // content reports it is at the top, header pulls are allowed and the
                            // state is not 4. Pushing back above the start pins the header at 0
                            // and blocks header pulls until a DOWN, or until the footer is pushed
                            // past 0.
                            if (this.headerOffset < 0) {
                                this.headerOffset = 0;
                                this.headerPullable = false;
                                this.footerPullable = true;
                            }
                            // The header never moves further than the layout's own height.
                            if (this.headerOffset > getMeasuredHeight())
                                this.headerOffset = getMeasuredHeight();
                            if (this.refreshState == 2)
                                this.pullTriggered = true;
                        } else if ((this.footerOffset < 0)
                                || (((Pullable)this.contentView).canPullUp() && this.footerPullable && (this.refreshState != 2))) {
                            /** 拉动footer的过程 */
                            this.footerOffset += (event.getY() - this.lastY) / this.dragRatio;
                            // The footer mirrors the header: footerOffset stays between minus the
                            // height and 0, and pushing it past 0 blocks the footer and allows the
                            // header again.
                            if (this.footerOffset > 0) {
                                this.footerOffset = 0;
                                this.headerPullable = true;
                                this.footerPullable = false;
                            }
                            if (this.footerOffset < -getMeasuredHeight()) {
                                this.footerOffset = -getMeasuredHeight();
                            }
                            if (this.refreshState == 4)
                                this.pullTriggered = true;
                        } else
                            resetDragFlags();
                    } else {
                        this.multiTouchState = 0;
                    }
                    // The step is measured from the previous MOVE, not from downY. Below,
                    // dragRatio = 2 + 2·tan(π/2 · total offset / height): with height 1000 it is 2
                    // at rest and 4 at offset 500, where tan(π/4) = 1. It grows without bound near
                    // the full height, so a 40 px finger move adds 20 px at first and only 10 px
                    // at half height.
                    this.lastY = event.getY();

                    /** 根据滚动高度，改变触摸时的灵敏度 */
                    this.dragRatio = (float)(2 + 2 * Math.tan(Math.PI / 2 / getMeasuredHeight()
                            * (this.headerOffset + Math.abs(this.footerOffset))));
                    // Layout is requested only while something is pulled out, so onLayout moves
                    // the children to the new offsets.
                    if ((this.headerOffset > 0) || (this.footerOffset < 0))
                        requestLayout();
                    if (this.headerOffset > 0) {
                        // At or below the threshold, state 1 or 5 falls back to 0; at or above it,
                        // 0 becomes 1. Exactly at the threshold, state 1 drops to 0 and is then
                        // set to 1 again in the same pass. State 2 is not touched here, so a
                        // running refresh survives a drag.
                        if ((this.headerOffset <= this.headerThreshold)
                                && ((this.refreshState == 1) || (this.refreshState == 5))) {
                            setRefreshState(0);
                        }
                        if ((this.headerOffset >= this.headerThreshold)
                                && (this.refreshState == 0)) {
                            setRefreshState(1);
                        }
                    } else if (this.footerOffset < 0) {
                        // Footer version of the same rule: state 3 or 5 falls back to 0 within the
                        // threshold, and 0 becomes 3 beyond it.
                        if ((-this.footerOffset <= this.footerThreshold)
                                && ((this.refreshState == 3) || (this.refreshState == 5))) {
                            setRefreshState(0);
                        }
                        if ((-this.footerOffset >= this.footerThreshold)
                                && (this.refreshState == 0)) {
                            setRefreshState(3);
                        }
                    }
                    /** 拖动距离超过8个像素 */
                    if ((this.headerOffset + Math.abs(this.footerOffset)) > 8.0F) {
                        // Children then receive this event as a cancel, so a press that began the
                        // drag does not turn into a click.
                        event.setAction(MotionEvent.ACTION_CANCEL);
                    }

                    break;
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A pointer change marks the next MOVE to be skipped.
                    this.multiTouchState = -1;
                    break;
            }
            // Children always get the event, possibly rewritten as a cancel; any exception from
            // them or from the logic above is dropped, and returning true keeps every gesture
            // coming to this layout.
            super.dispatchTouchEvent(event);
        } catch (final Exception e) {
        }

        return true;
    }

    /**
     * 给自定义下拉刷新的View赋值
     */
    private void bindViews() {
        // The header must contain views with these four ids; setRefreshState uses all of them.
        pullIconView = this.headerView.findViewById(R.id.pull_icon);
        stateTextView = (TextView)this.headerView.findViewById(R.id.state_tv);
        refreshingIconView = this.headerView.findViewById(R.id.refreshing_icon);
        stateImageView = this.headerView.findViewById(R.id.state_iv);
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r,
            final int b) {
        Log.d("Test", "Test");
        // Only the first pass takes the children and binds the header views. The threshold becomes
        // the measured height of the header's first child, so the header must be a ViewGroup.
        if (!this.initialized) {
            this.headerView = getChildAt(0);
            this.contentView = getChildAt(1);
            this.initialized = true;
            bindViews();
            this.headerThreshold = ((ViewGroup)this.headerView).getChildAt(0).getMeasuredHeight();
        }
        // Both children shift by headerOffset + footerOffset, with the header's bottom edge on the
        // content's top. With a 300 px header and headerOffset 120, the header spans −180 to 120
        // and the content starts at 120; a footerOffset of −150 lifts the content to −150 with the
        // header above it, off screen.
        this.headerView.layout(0, (int)(this.headerOffset + this.footerOffset)
                - this.headerView.getMeasuredHeight(), this.headerView.getMeasuredWidth(),
                (int)(this.headerOffset + this.footerOffset));
        this.contentView.layout(0, (int)(this.headerOffset + this.footerOffset),
                this.contentView.getMeasuredWidth(), (int)(this.headerOffset + this.footerOffset)
                        + this.contentView.getMeasuredHeight());
    }

    /**
     * Wraps a java.util.Timer so that stop and start can be called repeatedly while one background
     * thread is kept until cancel.
     */
    class RefreshTimer {
        private RefreshTask task;
        private Handler handler;
        private Timer timer;

        public RefreshTimer(final Handler handler) {
            this.handler = handler;
        }

        /**
         * The task runs immediately and then every time ms. stop() cancels only the task, so the
         * Timer and its thread stay available for the next start; cancel() ends them.
         */
        public void start(final long time) {
            if (this.task != null) {
                this.task.cancel();
                this.task = null;
            }
            if (this.timer == null) {
                this.timer = new Timer();
            }
            this.task = new RefreshTask(this.handler);
            this.timer.schedule(this.task, 0, time);
        }

        public void stop() {
            if (this.task != null) {
                this.task.cancel();
                this.task = null;
            }
        }

        public void cancel() {
            stop();
            if (this.timer != null) {
                this.timer.cancel();
                this.timer = null;
            }
        }

        /**
         * Runs on the Timer's background thread and only posts an empty message, so any view work
         * happens on the handler's own thread.
         */
        class RefreshTask extends TimerTask {

            private Handler handler;

            public RefreshTask(final Handler handler) {
                this.handler = handler;
            }

            @Override
            public void run() {
                this.handler.obtainMessage().sendToTarget();
            }
        }
    }

    /**
     * Called once for each release that enters state 2; finishRefresh is what takes the header out
     * of that state.
     */
    public interface OnRefreshListener {
        /**
         * 刷新监听
         */
        void onRefresh(PullToFreshLayout pullToFreshLayout);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        boolean result = false;
        try {
            // Exceptions from the base handling are dropped, and the result is then false.
            result = super.onTouchEvent(event);
        } catch (final Exception e) {
        }
        return result;
    }

}
