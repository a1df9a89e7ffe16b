/*
 * Shows saved favorite queries as rows of a title and a code in parentheses. It also serves as the
 * list's click and long-click listener, passing each event unchanged to the
 * FavoriteItemClickListener given at construction. The row count comes from the list passed in,
 * but each row's data is read from FavoriteDatabase.getFavorites() at the same position, so both
 * must hold the same items in the same order.
 */
package com.melririx.schedule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melririx.schedule.R;
import com.melririx.schedule.database.favorite.FavoriteDatabase;
import com.melririx.schedule.object.QueryItem;

import java.util.List;

public class FavoriteAdapter extends ArrayAdapter<QueryItem> implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    private FavoriteItemClickListener listener;
    private List<QueryItem> favorites;
    private Context context;

    /**
     * favorites may be null, in which case getCount reports zero rows.
     */
    public FavoriteAdapter(Context context, FavoriteItemClickListener listener, List<QueryItem> favorites) {
        super(context, 0, favorites);
        this.context = context;
        this.listener = listener;
        this.favorites = favorites;
    }

    @Override
    public int getCount() {
        return favorites == null ? 0 : favorites.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QueryItem favorite = FavoriteDatabase.getFavorites().get(position);

        // A recycled row already holds the inflated layout, so only a new row is inflated; the
        // texts below are rewritten on every call.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.drawer_item_favorite, null);
        }

        TextView favoriteTitle = (TextView) convertView.findViewById(R.id.favorite_title);
        favoriteTitle.setText(favorite.getTitle());

        TextView favoriteCode = (TextView) convertView.findViewById(R.id.favorite_code);
        // The code is wrapped in parentheses, so code X12 shows as "(X12)".
        favoriteCode.setText("(" + favorite.getCode() + ")");

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.listener.onFavoriteItemClick(parent, view, position, id);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener's result is returned so the list knows whether the long click was consumed.
        return this.listener.onFavoriteItemLongClick(parent, view, position, id);
    }
}
