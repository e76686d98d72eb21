package com.ralvovan.view;

/**
 * 可以下拉刷新、上拉加载的内容View
 */
public interface Pullable {
    /** 内容在顶部，可以下拉 */
    boolean canPullDown();

    /** 内容在底部，可以上拉 */
    boolean canPullUp();
}
