/*
 * Callback for taps and long taps on favorite rows, with the list's own click arguments; the
 * long-click method returns whether it consumed the event.
 */
package com.melririx.schedule.adapter;

import android.view.View;
import android.widget.AdapterView;

public interface FavoriteItemClickListener {
    public void onFavoriteItemClick(AdapterView<?> adapterView, View view, int position, long id);

    public boolean onFavoriteItemLongClick(AdapterView<?> adapterView, View view, int position, long id);
}
