/*
 * Shows one page of the promotion pager, and the end of its title decides what kind. A CATEGORY
 * page lists category names and opens ActivityCatwiseMore with the tapped name. Any other page
 * shows a three-column grid, taken from the top list when the title ends in TOP and from the
 * featured list otherwise. The list is rebound from Globals each time the page resumes or becomes
 * visible, so data fetched after the page was made still appears. Taps on app tiles come back
 * through onclick, which opens the app's store page.
 */
package renvomex.autocutpaste.exit.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import renvomex.autocutpaste.R;
import renvomex.autocutpaste.exit.activity.ActivityCatwiseMore;
import renvomex.autocutpaste.exit.adapter.CatwiseMoreAdapter;
import renvomex.autocutpaste.exit.model.CategoryAppList;
import renvomex.autocutpaste.exit.model.ServerCategory;
import renvomex.autocutpaste.splashexit.parser.Globals;

/**
 * One page of the FEATURED / TOP / CATEGORY pager, chosen by the end of its title. Its list is
 * taken from Globals again whenever the page is shown, since the lists arrive after the pages are
 * made.
 */
public class SimpleCardFragment extends Fragment implements CatwiseMoreAdapter.CatwiseMoreClickListener {

    private String mTitle;
    private RecyclerView rv_apps;
    private ListView lv_category;
    /**
     * The list the grid adapter was last given; onclick indexes into it, so it must stay the same
     * list the adapter holds.
     */
    private ArrayList<CategoryAppList> shownApps = new ArrayList<>();

    /**
     * The title travels in the arguments bundle, so it is there again when the system recreates
     * the fragment.
     */
    public static SimpleCardFragment getInstance(String title) {
        SimpleCardFragment fragment = new SimpleCardFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle = getArguments().getString("title");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_simple_card, container, false);
        rv_apps = view.findViewById(R.id.rv_apps);
        rv_apps.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        lv_category = view.findViewById(R.id.lv_category);
        lv_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ActivityCatwiseMore.class);
                // The adapter holds plain name strings, so the tapped item is the category name
                // itself.
                intent.putExtra("category", (String) parent.getItemAtPosition(position));
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        bindList();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can call this before onCreateView, while the views are still null; the check
        // skips binding then, and onResume binds later.
        if (isVisibleToUser && rv_apps != null) {
            bindList();
        }
    }

    private void bindList() {
        // Example: "CATEGORY" gives the name list, "TOP" gives the top grid, and "FEATURED", or
        // any other ending, falls through to the featured grid.
        if (mTitle.endsWith("CATEGORY")) {
            ArrayList<String> names = new ArrayList<>();
            for (ServerCategory serverCategory : Globals.serverCategoryArrayList) {
                names.add(serverCategory.getCategoryName());
            }
            rv_apps.setVisibility(View.GONE);
            lv_category.setVisibility(View.VISIBLE);
            lv_category.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        } else {
            // The Globals list itself is used, not a copy, so items added to it later show after
            // the next bind.
            shownApps = mTitle.endsWith("TOP") ? Globals.topAppListArrayList : Globals.featureAppListArrayList;
            rv_apps.setAdapter(new CatwiseMoreAdapter(getActivity(), shownApps, this));
        }
    }

    @Override
    public void onclick(View view, int position, boolean isLongClick) {
        String packagename = shownApps.get(position).getAppPackageName();
        try {
            // The market scheme is tried first; if nothing handles it, the same details page is
            // opened by its web address.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packagename)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packagename)));
        }
    }
}
