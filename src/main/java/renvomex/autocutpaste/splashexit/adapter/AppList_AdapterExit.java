/*
 * Shows a list of promoted apps in an AdapterView, one row per AppList entry, with the app name
 * and a Glide-loaded image. Tapping a row opens the entry's URL through an ACTION_VIEW intent, but
 * only when Globals.CheckNet reports a connection; otherwise a toast is shown. Rows are recycled
 * through a ViewHolder kept in the view's tag, so view lookups and the blink animation setup run
 * only when a new row is inflated.
 */
package renvomex.autocutpaste.splashexit.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import renvomex.autocutpaste.R;
import renvomex.autocutpaste.splashexit.model.AppList;
import renvomex.autocutpaste.splashexit.parser.Globals;

public class AppList_AdapterExit extends BaseAdapter {

    private Context activity;
    private LayoutInflater inflater = null;

    /**
     * The constructor replaces this with the caller's list reference, so later changes to that
     * list appear after the adapter is refreshed.
     */
    ArrayList<AppList> appLists = new ArrayList<>();
    int width;
    int box = 0;

    public AppList_AdapterExit(Context context, ArrayList<AppList> list) {
        activity = context;
        appLists = list;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return appLists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the AppList, so callers that need the row's data must
        // index appLists themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        // A null convertView means no recycled row is available; passing parent with attach false
        // gives correct layout params without adding the row twice.
        if (vi == null) {
            vi = LayoutInflater.from(activity).inflate(
                    R.layout.list_appstore_exit, parent, false);
            holder = new ViewHolder();

            holder.click = vi.findViewById(R.id.click);
            holder.imgIcon = vi.findViewById(R.id.imglogo);
            holder.txtname = vi.findViewById(R.id.txtname);
            holder.download = vi.findViewById(R.id.download);
            // The blink animation is attached once per inflated row; recycled rows keep it and are
            // not set up again.
            holder.download.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.blink));
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }

        holder.txtname.setText(appLists.get(position).getAppName());
        // Selection is what lets a marquee-ellipsized TextView scroll; the layout's ellipsize
        // setting decides whether it does.
        holder.txtname.setSelected(true);
        // The launcher icon is shown until the remote image loads, and the image then fades in,
        // cropped to fill the view.
        Glide.with(activity)
                .load(appLists.get(position)
                        .getAppImage()).centerCrop()
                .placeholder(R.mipmap.ic_launcher).crossFade().into(holder.imgIcon);

        // The listener is replaced on every bind, so a recycled row opens the URL of the position
        // it now shows, not the one it was inflated for.
        holder.click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Globals.CheckNet(activity)) {
                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(appLists.get(position).getAppUrl()));
                    // ActivityNotFoundException is thrown when no installed app handles the URI.
                    try {
                        activity.startActivity(myAppLinkToMarket);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(activity, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(activity, "No internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        System.gc();
        return vi;
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView imgIcon;
        TextView txtname;
        LinearLayout download;
        LinearLayout click;
    }

}
