package renvomex.autocutpaste.exit.view;

import android.view.View;

public class ViewFindUtils {

    /**
     * Finds the view with the given id anywhere below the given view, or null.
     */
    public static View find(View view, int id) {
        return view.findViewById(id);
    }
}
