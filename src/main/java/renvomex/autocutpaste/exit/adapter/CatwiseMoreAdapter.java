/*
 * Binds CategoryAppList items into the same item_app tile and ViewHolder that AppListAdapter
 * defines: the name as text and the icon loaded by Glide. Unlike AppListAdapter, it opens nothing
 * itself. A tap is handed to the listener, which picks what to open by position.
 */
package renvomex.autocutpaste.exit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import renvomex.autocutpaste.R;
import renvomex.autocutpaste.exit.model.CategoryAppList;

/**
 * Tiles of featured, top or category apps; a tap is reported to the listener with its position.
 */
public class CatwiseMoreAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {

    /**
     * isLongClick is always false from this adapter, since it sets only a plain click listener.
     */
    public interface CatwiseMoreClickListener {
        void onclick(View view, int position, boolean isLongClick);
    }

    private final Context context;
    private final ArrayList<CategoryAppList> categoryAppLists;
    private final CatwiseMoreClickListener listener;

    public CatwiseMoreAdapter(Context context, ArrayList<CategoryAppList> categoryAppLists, CatwiseMoreClickListener listener) {
        this.context = context;
        this.categoryAppLists = categoryAppLists;
        this.listener = listener;
    }

    @Override
    public AppListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppListAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(final AppListAdapter.ViewHolder holder, int position) {
        holder.txtname.setText(categoryAppLists.get(position).getAppName());
        Glide.with(context).load(categoryAppLists.get(position).getAppImage()).centerCrop()
                .placeholder(R.mipmap.ic_launcher).crossFade().into(holder.imgIcon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at tap time rather than captured at bind time, so the
                // listener gets the tile's current place; it is RecyclerView.NO_POSITION (-1)
                // while a layout change is pending.
                listener.onclick(v, holder.getAdapterPosition(), false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categoryAppLists.size();
    }
}
