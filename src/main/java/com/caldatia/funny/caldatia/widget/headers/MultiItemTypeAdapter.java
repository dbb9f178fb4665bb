/*
 * Drives a RecyclerView over one list whose items may each use a different layout. getItemViewType
 * asks the delegates in order and returns the key of the first that accepts the item,
 * onCreateViewHolder inflates that delegate's layout, and onBindViewHolder hands the holder back
 * to the same delegate through the holder's view type. Delegates need to be added before the list
 * is laid out, since an item that no delegate accepts throws.
 */
package com.caldatia.funny.caldatia.widget.headers;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Adapter whose item kinds are ItemViewDelegates. The view type of an item is the index of the
 * first delegate, in the order added, whose isForViewType accepts it.
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    /**
     * Kept by reference, so later changes to the caller's list show once the adapter is notified.
     */
    protected List<T> datas;
    private final SparseArray<ItemViewDelegate<? super T>> delegates = new SparseArray<>();

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        this.mContext = context;
        this.datas = datas;
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<? super T> delegate) {
        // The current size becomes the key, e.g. the third delegate added gets key 2. A delegate
        // added twice gets two keys, but only the first is ever returned.
        delegates.put(delegates.size(), delegate);
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        T item = datas.get(position);
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.valueAt(i).isForViewType(item, position)) {
                return delegates.keyAt(i);
            }
        }
        // Fails at layout time rather than showing an item with no layout.
        throw new IllegalArgumentException("No ItemViewDelegate added that matches position=" + position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewDelegate<? super T> delegate = delegates.get(viewType);
        // A null context falls back to the parent's, and the holder gets the same one.
        Context context = mContext != null ? mContext : parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(delegate.getItemViewLayoutId(), parent, false);
        return new ViewHolder(context, itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Finds the delegate by the holder's view type rather than running isForViewType again, so
        // binding uses the delegate whose layout was inflated.
        delegates.get(holder.getItemViewType()).convert(holder, datas.get(position), position);
    }

    /**
     * Open for subclasses that set up the RecyclerView (e.g. span sizes) when attached.
     */
    @Override
    public void onAttachedToRecyclerView(@Nullable RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return datas == null ? 0 : datas.size();
    }
}
