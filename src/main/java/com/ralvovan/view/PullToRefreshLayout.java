/*
 * Layout that slides its content down to reveal a header, or up to reveal a footer, driven by
 * dispatchTouchEvent. A drag changes headerOffset (zero or more) or footerOffset (zero or less),
 * and requestLayout makes onLayout place header, content and footer at those offsets. Releasing
 * past a threshold starts refreshing or loading and calls the listener. The owner then calls
 * finishRefresh, which shows the result for one second. After that, moveHandler rolls the offsets
 * back to zero in timed steps and resets the state.
 */
package com.ralvovan.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvovan.android.liuxuebang.R;

/**
 * 自定义有下拉刷新、上拉加载功能的layout（按 PullToFreshLayout 补全了上拉的一半）
 * 第一个子View是下拉刷新头部（refresh_head），第二个是内容，第三个是上拉加载尾部（load_more）
 * 状态：0 初始，1 释放刷新，2 正在刷新，3 释放加载，4 正在加载，5 完成
 */
@SuppressLint("HandlerLeak")
public class PullToRefreshLayout extends RelativeLayout {

    /** 刷新状态 */
    private int refreshState = 0;

    /** 下拉头部：下拉图标、文本、刷新中的图标、结果图标 */
    private View pullIconView;
    private TextView stateTextView;
    private View refreshingIconView;
    private ImageView stateImageView;

    /** 上拉尾部：上拉图标、文本、加载中的图标、结果图标 */
    private View pullUpIconView;
    /**
     * Footer widgets are bound only when a third child exists. Their uses are guarded by hasFooter
     * or a null check, or sit in states 3 and 4, which only a footer can reach.
     */
    private TextView loadStateTextView;
    private View loadingIconView;
    private ImageView loadStateImageView;

    /** 下拉的距离 */
    private float headerOffset = 0;
    /** 上拉的距离（负数） */
    private float footerOffset = 0;
    /** 下拉刷新刷新时的距离 */
    private float headerThreshold = 200;
    /** 上拉加载时的距离 */
    private float footerThreshold = 200;
    /** 回滚时每次移动的距离 */
    private float moveSpeed = 8;
    /** 滑动时的一个参数,会影响到滑动速度 */
    private float dragRatio = 2;
    private View headerView;
    private View contentView;
    private View footerView;
    /** 是否初始化了子View */
    private boolean initialized = false;
    /** 刷新或加载中又拖动过 */
    private boolean pullTriggered = false;
    /**
     * Finger Y from the previous event; each move adds the difference since then, divided by
     * dragRatio, to the active offset.
     */
    private float lastY;
    /** 是否可以下拉头部 / 上拉尾部 */
    private boolean headerPullable = true;
    private boolean footerPullable = true;
    /** 刷新中图标的旋转动画、下拉图标的翻转动画 */
    private RotateAnimation rotateAnimation;
    private RotateAnimation reverseAnimation;
    /** 回滚多指冲突 */
    private int multiTouchState;

    private OnRefreshListener listener;

    /** 每5ms移动一次头部或尾部，直到回到原位 */
    private Handler moveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message runs one step, and moveBack queues the next step itself. The whole
            // rollback is therefore a chain of what-0 messages, which stopMoving cancels.
            moveBack();
        }
    };

    public PullToRefreshLayout(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        reverseAnimation = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.reverse_anim);
        rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.rotating);
        LinearInterpolator lir = new LinearInterpolator();
        reverseAnimation.setInterpolator(lir);
        rotateAnimation.setInterpolator(lir);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * 结束刷新或加载：0 成功，1 失败。显示结果一秒后收起头部或尾部；没有在刷新或加载时不做任何事
     */
    public void finishRefresh(int result) {
        if (refreshState == 2) {
            refreshingIconView.clearAnimation();
            refreshingIconView.setVisibility(View.GONE);
            stateImageView.setVisibility(View.VISIBLE);
            stateTextView.setText(result == 0 ? R.string.refresh_succeed : R.string.refresh_fail);
            stateImageView.setImageResource(result == 0 ? R.drawable.refresh_succeed : R.drawable.refresh_failed);
        } else if (refreshState == 4) {
            loadingIconView.clearAnimation();
            loadingIconView.setVisibility(View.GONE);
            loadStateImageView.setVisibility(View.VISIBLE);
            loadStateTextView.setText(result == 0 ? R.string.load_succeed : R.string.load_fail);
            loadStateImageView.setImageResource(result == 0 ? R.drawable.load_succeed : R.drawable.load_failed);
        } else {
            return;
        }
        // State 5 keeps the header or footer showing the result. A later drag back within the
        // threshold, or the end of the rollback, returns it to 0.
        refreshState = 5;
        stopMoving();
        moveHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /** 下拉释放后调用；PullToLoadLayout 改为通知加载 */
    void notifyRefresh() {
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    /** 是否有上拉加载 */
    boolean hasFooter() {
        return footerView != null;
    }

    private void startMoving() {
        // Clearing first keeps at most one rollback chain alive, so the offsets never shrink twice
        // in one step.
        stopMoving();
        moveHandler.sendEmptyMessage(0);
    }

    private void stopMoving() {
        moveHandler.removeMessages(0);
    }

    /**
     * 回滚一步：刷新或加载中停在阈值处，否则回到0，回到0后恢复初始状态
     */
    private void moveBack() {
        // pullTriggered means the user dragged during a refresh or load. In that case the header
        // or footer rolls fully away instead of holding at the threshold, while the state stays 2
        // or 4.
        if (!pullTriggered) {
            // The check runs before each step. Example: with threshold 200 and release at 205, the
            // step goes to 197, and the next message snaps it back to 200 and ends the chain.
            if (refreshState == 2 && headerOffset <= headerThreshold) {
                headerOffset = headerThreshold;
                requestLayout();
                return;
            }
            if (refreshState == 4 && -footerOffset <= footerThreshold) {
                footerOffset = -footerThreshold;
                requestLayout();
                return;
            }
        }
        // Moves 8 px per 5 ms step, so a 200 px header needs 25 steps, about 125 ms plus message
        // delay, to close.
        if (headerOffset > 0) {
            headerOffset = Math.max(0, headerOffset - moveSpeed);
        } else if (footerOffset < 0) {
            footerOffset = Math.min(0, footerOffset + moveSpeed);
        }
        requestLayout();
        if (headerOffset == 0 && footerOffset == 0) {
            pullIconView.clearAnimation();
            if (pullUpIconView != null) {
                pullUpIconView.clearAnimation();
            }
            // Refreshing and loading keep their state when the offset reaches zero; every other
            // state goes back to 0 here.
            if (refreshState != 2 && refreshState != 4) {
                setRefreshState(0);
            }
            return;
        }
        moveHandler.sendEmptyMessageDelayed(0, 5);
    }

    private void setRefreshState(int state) {
        // finishRefresh sets state 5 directly, so it has no case here; the result views it shows
        // are reset when state 0 is set.
        refreshState = state;
        switch (state) {
            case 0:
                stateImageView.setVisibility(View.GONE);
                stateTextView.setText(R.string.pull_to_refresh);
                pullIconView.clearAnimation();
                pullIconView.setVisibility(View.VISIBLE);
                refreshingIconView.clearAnimation();
                refreshingIconView.setVisibility(View.GONE);
                if (hasFooter()) {
                    loadStateImageView.setVisibility(View.GONE);
                    loadStateTextView.setText(R.string.pullup_to_load);
                    pullUpIconView.clearAnimation();
                    pullUpIconView.setVisibility(View.VISIBLE);
                    loadingIconView.clearAnimation();
                    loadingIconView.setVisibility(View.GONE);
                }
                break;
            case 1:
                stateTextView.setText(R.string.release_to_refresh);
                pullIconView.startAnimation(reverseAnimation);
                break;
            case 2:
                pullIconView.clearAnimation();
                pullIconView.setVisibility(View.INVISIBLE);
                refreshingIconView.setVisibility(View.VISIBLE);
                refreshingIconView.startAnimation(rotateAnimation);
                stateTextView.setText(R.string.refreshing);
                break;
            case 3:
                loadStateTextView.setText(R.string.release_to_load);
                pullUpIconView.startAnimation(reverseAnimation);
                break;
            case 4:
                pullUpIconView.clearAnimation();
                pullUpIconView.setVisibility(View.INVISIBLE);
                loadingIconView.setVisibility(View.VISIBLE);
                loadingIconView.startAnimation(rotateAnimation);
                loadStateTextView.setText(R.string.loading);
                break;
        }
    }

    private boolean canPullDown() {
        if (contentView instanceof Pullable) {
            return ((Pullable) contentView).canPullDown();
        }
        // Without Pullable content, the header can be pulled only when the content cannot scroll
        // further up, that is, when it sits at its top.
        return !contentView.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        if (!hasFooter()) {
            return false;
        }
        if (contentView instanceof Pullable) {
            return ((Pullable) contentView).canPullUp();
        }
        return !contentView.canScrollVertically(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!initialized) {
            // Before the first layout the children are unknown, so events pass through unchanged.
            return super.dispatchTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // A new touch stops any rollback so the user can catch the header mid-motion, and
                // the pullable flags are reset for the new gesture.
                stopMoving();
                multiTouchState = 0;
                headerPullable = true;
                footerPullable = true;
                break;
            case MotionEvent.ACTION_UP:
                // Releasing beyond the threshold clears pullTriggered, so a header dragged further
                // during a refresh settles back at the threshold instead of closing.
                if (headerOffset > headerThreshold || -footerOffset > footerThreshold) {
                    pullTriggered = false;
                }
                // 释放时超过阈值才刷新或加载，之后总是回滚
                if (refreshState == 1) {
                    setRefreshState(2);
                    notifyRefresh();
                } else if (refreshState == 3) {
                    setRefreshState(4);
                    if (listener != null) {
                        listener.onLoadMore(this);
                    }
                }
                startMoving();
                break;
            case MotionEvent.ACTION_MOVE:
                // After a second finger goes down or up, the next move only updates lastY, so
                // switching the tracked pointer does not make the offset jump.
                if (multiTouchState == 0) {
                    // The header branch wins while the header is open, or when the content is at
                    // its top and no load is running; the footer branch mirrors this.
                    if (headerOffset > 0 || (canPullDown() && headerPullable && refreshState != 4)) {
                        headerOffset += (event.getY() - lastY) / dragRatio;
                        if (headerOffset < 0) {
                            headerOffset = 0;
                            // Dragging the header back past zero locks the header side for the
                            // rest of the gesture and frees the footer side, so the same drag can
                            // continue into a pull-up.
                            headerPullable = false;
                            footerPullable = true;
                        }
                        if (headerOffset > getMeasuredHeight()) {
                            headerOffset = getMeasuredHeight();
                        }
                        if (refreshState == 2) {
                            pullTriggered = true;
                        }
                    } else if (footerOffset < 0 || (canPullUp() && footerPullable && refreshState != 2)) {
                        footerOffset += (event.getY() - lastY) / dragRatio;
                        if (footerOffset > 0) {
                            footerOffset = 0;
                            headerPullable = true;
                            footerPullable = false;
                        }
                        if (footerOffset < -getMeasuredHeight()) {
                            footerOffset = -getMeasuredHeight();
                        }
                        if (refreshState == 4) {
                            pullTriggered = true;
                        }
                    } else {
                        headerPullable = true;
                        footerPullable = true;
                    }
                } else {
                    multiTouchState = 0;
                }
                // The ratio computed next grows with the pulled distance d. It is 2 at d = 0 and 4
                // at half the layout height, since tan of π/4 is 1, and it rises without bound
                // near the full height, so pulling stiffens. With height 1000 and d = 500, a 40 px
                // finger move adds 10 px. The new ratio takes effect from the next move.
                lastY = event.getY();
                /** 根据滚动高度，改变触摸时的灵敏度 */
                dragRatio = (float) (2 + 2 * Math.tan(Math.PI / 2 / getMeasuredHeight()
                        * (headerOffset + Math.abs(footerOffset))));
                if (headerOffset > 0 || footerOffset < 0) {
                    requestLayout();
                }
                if (headerOffset > 0) {
                    // Dropping back below the threshold undoes a pending release (state 1) or
                    // clears a shown result (state 5), and reaching the threshold from idle arms a
                    // refresh. At exactly the threshold, state 1 drops to 0 and the next check
                    // arms it again.
                    if (headerOffset <= headerThreshold && (refreshState == 1 || refreshState == 5)) {
                        setRefreshState(0);
                    }
                    if (headerOffset >= headerThreshold && refreshState == 0) {
                        setRefreshState(1);
                    }
                } else if (footerOffset < 0) {
                    if (-footerOffset <= footerThreshold && (refreshState == 3 || refreshState == 5)) {
                        setRefreshState(0);
                    }
                    if (-footerOffset >= footerThreshold && refreshState == 0) {
                        setRefreshState(3);
                    }
                }
                /** 拖动距离超过8个像素，子View收到取消 */
                if (headerOffset + Math.abs(footerOffset) > 8.0F) {
                    // The event is changed in place before it is passed on. The children therefore
                    // see a cancel, which ends their own scrolling or pending click while this
                    // layout keeps tracking.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
                multiTouchState = -1;
                break;
        }
        // Children always get the event, and returning true keeps this layout receiving the rest
        // of the gesture.
        super.dispatchTouchEvent(event);
        return true;
    }

    private void bindViews() {
        // The header must contain views with these four ids; a footer, when present, needs its own
        // four.
        pullIconView = headerView.findViewById(R.id.pull_icon);
        stateTextView = (TextView) headerView.findViewById(R.id.state_tv);
        refreshingIconView = headerView.findViewById(R.id.refreshing_icon);
        stateImageView = (ImageView) headerView.findViewById(R.id.state_iv);
        if (hasFooter()) {
            pullUpIconView = footerView.findViewById(R.id.pullup_icon);
            loadStateTextView = (TextView) footerView.findViewById(R.id.loadstate_tv);
            loadingIconView = footerView.findViewById(R.id.loading_icon);
            loadStateImageView = (ImageView) footerView.findViewById(R.id.loadstate_iv);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 第一次布局时取子View；头部和尾部的第一个子View的高度是刷新和加载的阈值
        if (!initialized) {
            headerView = getChildAt(0);
            contentView = getChildAt(1);
            // A third child is optional; without one, hasFooter is false and pull-up is off.
            footerView = getChildCount() > 2 ? getChildAt(2) : null;
            initialized = true;
            bindViews();
            // Header and footer must be ViewGroups. The measured height of each one's first child
            // is how far the user must pull to arm a refresh or load, and it replaces the 200 px
            // defaults.
            headerThreshold = ((ViewGroup) headerView).getChildAt(0).getMeasuredHeight();
            if (hasFooter()) {
                footerThreshold = ((ViewGroup) footerView).getChildAt(0).getMeasuredHeight();
            }
        }
        // The content shifts by the sum of both offsets. For example, a header offset of 120 puts
        // the content top at 120 and the header's bottom edge at 120, while a footer offset of -80
        // lifts the content by 80 and the footer follows its bottom edge.
        int offset = (int) (headerOffset + footerOffset);
        headerView.layout(0, offset - headerView.getMeasuredHeight(), headerView.getMeasuredWidth(), offset);
        contentView.layout(0, offset, contentView.getMeasuredWidth(), offset + contentView.getMeasuredHeight());
        if (hasFooter()) {
            int footerTop = offset + contentView.getMeasuredHeight();
            footerView.layout(0, footerTop, footerView.getMeasuredWidth(), footerTop + footerView.getMeasuredHeight());
        }
    }

    public interface OnRefreshListener {
        /** 下拉释放：重新加载第一页 */
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        /** 上拉释放：加载下一页 */
        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
