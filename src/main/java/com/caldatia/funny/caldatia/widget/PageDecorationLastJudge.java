package com.caldatia.funny.caldatia.widget;

/**
 * Tells PageDividerDecoration which items on a page drop their right or bottom gap.
 */
public interface PageDecorationLastJudge {
    /**
     * 最后一页
     * @param position  当前position个条目view
     */
    boolean isPageLast(int position);

    /**
     * 最后一行
     */
    boolean isLastRow(int position);

    /**
     * 最后一列
     */
    boolean isLastColumn(int position);
}
