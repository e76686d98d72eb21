/*
 * Runs one step of a PullToFreshLayout's spring-back on each message, reading and writing the
 * layout's offsets, state and timer directly. While the layout is not being pulled, a header in
 * state 2 or a footer in state 4 stops at its threshold. Otherwise the header offset shrinks
 * toward 0 first, then the footer offset, and the timer stops once both are 0.
 */
package com.ralvovan.view;

import android.os.Handler;
import android.os.Message;

/**
 * 处理 PullToFreshLayout 回滚计时器每5ms发来的消息：刷新中停在阈值处，否则把头部或尾部移回0
 */
class RefreshHandler extends Handler {

    final PullToFreshLayout layout;

    RefreshHandler(PullToFreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!layout.pullTriggered) {
            // Pinning the offset to the threshold and stopping the timer keeps the refreshing
            // header in view instead of letting it slide to 0.
            if (layout.refreshState == 2 && layout.headerOffset <= layout.headerThreshold) {
                layout.headerOffset = layout.headerThreshold;
                layout.timer.stop();
                layout.requestLayout();
                return;
            }
            if (layout.refreshState == 4 && -layout.footerOffset <= layout.footerThreshold) {
                layout.footerOffset = -layout.footerThreshold;
                layout.timer.stop();
                layout.requestLayout();
                return;
            }
        }
        if (layout.headerOffset > 0) {
            // Math.max keeps the last step from overshooting: offset 3 with speed 8 gives 0, not
            // -5.
            layout.headerOffset = Math.max(0, layout.headerOffset - layout.moveSpeed);
        } else if (layout.footerOffset < 0) {
            layout.footerOffset = Math.min(0, layout.footerOffset + layout.moveSpeed);
        }
        if (layout.headerOffset == 0 && layout.footerOffset == 0) {
            layout.pullIconView.clearAnimation();
            // States 2 and 4 outlast the return to 0; any other state is reset to 0.
            if (layout.refreshState != 2 && layout.refreshState != 4) {
                layout.refreshState = 0;
            }
            layout.timer.stop();
        }
        layout.requestLayout();
    }
}
