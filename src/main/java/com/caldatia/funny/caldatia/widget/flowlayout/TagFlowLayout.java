/*
 * Builds its children from a TagAdapter and rebuilds them whenever an adapter is set or that
 * adapter reports a change: every view is removed, then getView is called for each position. Each
 * tag view gets a click listener that passes its position to the current OnTagClickListener.
 */
package com.caldatia.funny.caldatia.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A FlowLayout whose tags come from a TagAdapter; a tap on a tag goes to the OnTagClickListener.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {
    private TagAdapter<?> tagAdapter;
    private OnTagClickListener onTagClickListener;

    public interface OnTagClickListener {
        /**
         * @return true when the click was handled (the value is for the caller's own use).
         */
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    /**
     * The adapter keeps only one listener, so setting it here replaces any layout set before; a
     * null adapter fails on this call.
     */
    public void setAdapter(TagAdapter<?> adapter) {
        this.tagAdapter = adapter;
        adapter.setOnDataChangedListener(this);
        changeAdapter();
    }

    public TagAdapter<?> getAdapter() {
        return tagAdapter;
    }

    @Override
    public void onChanged() {
        changeAdapter();
    }

    private void changeAdapter() {
        // Old tag views are dropped, not reused.
        removeAllViews();
        if (tagAdapter != null) {
            addTags(tagAdapter);
        }
    }

    /**
     * A generic helper gives the wildcard adapter a named type, so getItem's result can go to
     * getView.
     */
    private <T> void addTags(TagAdapter<T> adapter) {
        for (int i = 0; i < adapter.getCount(); i++) {
            final View tagView = adapter.getView(this, i, adapter.getItem(i));
            final int position = i;
            // Replaces any click listener getView set on the view; the position is fixed until the
            // next rebuild.
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so setting it later also reaches tags
                    // already built.
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(tagView, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tagView);
        }
    }
}
