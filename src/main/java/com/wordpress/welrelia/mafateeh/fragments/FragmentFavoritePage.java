/*
 * Shows the pages whose flag is set in MyActivity.favorite_array. The favorites list is built by
 * matching index positions against Const.pagesList, and the adapter wraps that same list object.
 * updateFavorites clears and refills the list in place and then notifies the adapter, and onResume
 * repeats this so flags changed elsewhere appear on return. Tapping a row stores its page number
 * in MyActivity.page and opens ActivityPage.
 */
package com.wordpress.welrelia.mafateeh.fragments;

import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.wordpress.welrelia.mafateeh.ActivityPage;
import com.wordpress.welrelia.mafateeh.MyActivity;
import com.wordpress.welrelia.mafateeh.R;
import com.wordpress.welrelia.mafateeh.builders.ViewWrapper;
import com.wordpress.welrelia.mafateeh.classes.Const;
import com.wordpress.welrelia.mafateeh.classes.Page;

import java.util.ArrayList;

public class FragmentFavoritePage extends ListFragment{
    ArrayAdapter<Page> datasource;
    /**
     * Shared with the adapter, so it is mutated in place rather than replaced.
     */
    ArrayList<Page> favorites;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fav_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        favorites = new ArrayList<Page>();
        datasource = new PagesAdapter(getActivity());
        // Flag i refers to Const.pagesList[i], so pagesList must be at least as long as
        // favorite_array.
        for (int i = 0; i < MyActivity.favorite_array.length; ++i){
            if (MyActivity.favorite_array[i]){
                favorites.add(Const.pagesList[i]);
            }
        }
        setListAdapter(datasource);
        // Shows the empty-message view only when no page is marked favorite.
        view.findViewById(R.id.favEmptyTextView)
            .setVisibility((datasource.getCount() == 0) ? View.VISIBLE : View.GONE);
        super.onViewCreated(view, savedInstanceState);
    }

    class PagesAdapter extends ArrayAdapter<Page>{
        public PagesAdapter(Context context){
            // Passes the favorites list itself, so later clear and add calls show after
            // notifyDataSetChanged.
            super(context, R.layout.row, favorites);
        }

        public View getView(int position, View convertView, ViewGroup parent){                       
            final Page p = getItem(position);

            ViewWrapper wrapper;

            // New rows are inflated and get a wrapper stored as their tag, while recycled rows
            // reuse the wrapper from their tag.
            if(convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.row, null);
                wrapper = new ViewWrapper(convertView);
                convertView.setTag(wrapper);
            }
            else {
                wrapper = (ViewWrapper) convertView.getTag();
            }

            wrapper.getLabel().setText(p.toString());
            // downloaded_array is offset by one from the id, e.g. _id 0 reads slot 1.
            wrapper.getIcon().setVisibility(MyActivity.downloaded_array[p._id+1] ? View.VISIBLE : View.GONE);

            return (convertView);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Page p = (Page)l.getItemAtPosition(position);
        // The page number is the id plus one, e.g. _id 4 opens page 5.
        MyActivity.page = p._id +1;
        Intent i = new Intent(getActivity(), ActivityPage.class);
        getActivity().startActivity(i);
        // Zero resources disable the transition animation.
        getActivity().overridePendingTransition(0,0);
        super.onListItemClick(l,v,position,id);
    }

    public void updateFavorites(){
        // favorites stays null until onViewCreated runs, so earlier calls do nothing.
        if (favorites != null){
            favorites.clear();
            for (int i = 0; i < MyActivity.favorite_array.length; ++i){
                if (MyActivity.favorite_array[i]){
                    favorites.add(Const.pagesList[i]);
                }
            }
            datasource.notifyDataSetChanged();
            // Re-evaluates the empty-message view after the refill.
            getView().findViewById(R.id.favEmptyTextView)
                .setVisibility((datasource.getCount() == 0) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onResume() {
        // Refreshes before resuming so favorites toggled in another screen are reflected.
        updateFavorites();
        super.onResume();
    }
}
