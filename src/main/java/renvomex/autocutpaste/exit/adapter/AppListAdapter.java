/*
 * Binds a list of AppList items into item_app tiles, showing each app's name and its icon loaded
 * by Glide. A tap first checks for a network and only then opens the app's stored link with an
 * ACTION_VIEW intent. With no network, or with no activity able to open the link, a toast is shown
 * instead. The list is kept by reference, so each bind reads the caller's list as it is at that
 * moment.
 */
package renvomex.autocutpaste.exit.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import renvomex.autocutpaste.R;
import renvomex.autocutpaste.splashexit.model.AppList;
import renvomex.autocutpaste.splashexit.parser.Globals;

/**
 * Tiles of promoted apps for the exit screen's grids; a tap opens the app's link.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<AppList> appLists;

    public AppListAdapter(Context context, ArrayList<AppList> appLists) {
        this.context = context;
        this.appLists = appLists;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the tile itself; the parent is
        // passed only so the layout's parameters resolve against it.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.txtname.setText(appLists.get(position).getAppName());
        // centerCrop fills the icon view, and the launcher icon stands in while the image loads.
        Glide.with(context).load(appLists.get(position).getAppImage()).centerCrop()
                .placeholder(R.mipmap.ic_launcher).crossFade().into(holder.imgIcon);
        // Every bind sets a new listener, replacing the one left from the tile's previous item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check comes first, so an offline tap gives a short notice instead of
                // opening a link that cannot load.
                if (Globals.CheckNet(context)) {
                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(appLists.get(position).getAppUrl()));
                    // startActivity throws ActivityNotFoundException when no installed app handles
                    // the link; the catch turns that into a long toast.
                    try {
                        context.startActivity(myAppLinkToMarket);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return appLists.size();
    }

    /**
     * A tile of item_app: icon and name. CatwiseMoreAdapter uses it too.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgIcon;
        TextView txtname;

        ViewHolder(View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.imglogo);
            txtname = itemView.findViewById(R.id.txtname);
        }
    }
}
