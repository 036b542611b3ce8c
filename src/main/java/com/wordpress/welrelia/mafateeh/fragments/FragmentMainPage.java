/*
 * Lists every page in Const.pagesList and narrows the list as the user types in the search box.
 * The adapter is kept in a static field, so the text watcher and updatePage both act on the
 * adapter created by the most recent onActivityCreated. Tapping a row stores its page number in
 * MyActivity.page and opens ActivityPage. onResume redraws the rows so the download icons follow
 * changes to MyActivity.downloaded_array.
 */
package com.wordpress.welrelia.mafateeh.fragments;

import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.wordpress.welrelia.mafateeh.ActivityPage;
import com.wordpress.welrelia.mafateeh.MyActivity;
import com.wordpress.welrelia.mafateeh.R;
import com.wordpress.welrelia.mafateeh.builders.DataBaseHelper;
import com.wordpress.welrelia.mafateeh.builders.ViewWrapper;
import com.wordpress.welrelia.mafateeh.classes.Const;
import com.wordpress.welrelia.mafateeh.classes.Page;

public class FragmentMainPage extends ListFragment{

    DataBaseHelper myDbHelper;
    SQLiteDatabase db = null; 
    Cursor cursor = null;
    String col[] = {"audio", "_id"};
    EditText searchBox;
    /**
     * Static, so it is shared across instances and replaced on each onActivityCreated.
     */
    static ArrayAdapter<Page> datasource;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_page, container, false);
    }
    public void onActivityCreated(Bundle savedInstanceState) {

        // The view from onCreateView exists by this point, so the lookup can use getView().
        searchBox = (EditText)getView().findViewById(R.id.search_box);
        datasource = new PagesAdapter(getActivity());
        searchBox.addTextChangedListener(filterTextWatcher);
        setListAdapter(datasource);
        super.onActivityCreated(savedInstanceState);

    }
    class PagesAdapter extends ArrayAdapter<Page>{
        public PagesAdapter(Context context){
            // Backed by the static page array, and ArrayAdapter's default filter matches on each
            // Page's toString, which is the title after the hyphen.
            super(context, R.layout.row, Const.pagesList);
        }

        public View getView(int position, View convertView, ViewGroup parent){                       
            final Page p = getItem(position);

            ViewWrapper wrapper;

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
            // The download flag is read at _id+1, the same offset used for the page number.
            wrapper.getIcon().setVisibility(MyActivity.downloaded_array[p._id+1] ? View.VISIBLE : View.GONE);

            return (convertView);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Page p = (Page)l.getItemAtPosition(position);
        // The page number is the id plus one, e.g. _id 0 opens page 1.
        MyActivity.page = p._id +1;
        Intent i = new Intent(getActivity(), ActivityPage.class);
        getActivity().startActivity(i);
        getActivity().overridePendingTransition(0,0);
        super.onListItemClick(l,v,position,id);
    }

    private TextWatcher filterTextWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int before, int count) {  
        }
        public void onTextChanged(CharSequence s, int position, int before, int count) {
            // Each keystroke starts ArrayAdapter's asynchronous filter, which replaces the shown
            // items, and clearing the box restores the full list.
            datasource.getFilter().filter(s);

        }
    };

    public void updatePage(){
        // The adapter is null until onActivityCreated has run at least once.
        if (datasource != null){
            datasource.notifyDataSetChanged();           
        }
    }
    @Override
    public void onResume() {
        // Redraws rows so icons reflect downloads finished while this screen was away.
        updatePage();
        super.onResume();
    }
}
