/*
 * Fills list rows from Achievement items using a view holder. A row is inflated and its three
 * views found only when the list passes no view to recycle; after that the holder stored as the
 * view's tag is reused. On each call the item's title and description are written, and its icon
 * string is turned into a drawable id by resource name within the app's own package.
 */
package com.talbeto.yoga.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbeto.yoga.R;
import com.talbeto.yoga.data.Achievement;

import java.util.ArrayList;

/**
 * Binds Achievement items into lista_elementi rows, showing each one's icon as the image content.
 */
public class DrawableElementAdapter extends ArrayAdapter<Achievement> {
    private ArrayList<Achievement> items;
    private Activity activity;

    /**
     * Static, so every instance shares one inflater, and each construction replaces it.
     */
    private static LayoutInflater inflater=null;

    public DrawableElementAdapter(Activity a, int textViewResourceId, ArrayList<Achievement> items) {
        super(a, textViewResourceId, items);

        try{
            this.activity=a;
            this.items = items;
            inflater = (LayoutInflater)a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }catch (Exception e) {

        }
    }

    public int getCount() {
        // Counts the list given to the constructor, the same list the base adapter was built with.
        return items.size();
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v=convertView;
        ViewHolder holder;

        try{
            if (convertView==null){
                // With a null parent, the root's layout_ attributes are not resolved against the
                // list.
                v = inflater.inflate(R.layout.lista_elementi,null);

                holder=new ViewHolder();
                holder.title = (TextView)v.findViewById(R.id.titoloElemento);
                holder.description = (TextView)v.findViewById(R.id.descrizioneElemento);
                holder.icon = (ImageView)v.findViewById(R.id.iconaElemento);

                v.setTag(holder);
            }
            else
                holder=(ViewHolder)v.getTag();


            holder.title.setText(items.get(position).title);
            holder.description.setText(items.get(position).description);

            String location = items.get(position).icon;

            // Resolve the drawable by its resource name
            int id = activity.getResources().getIdentifier(location, "drawable", activity.getPackageName());
            holder.icon.setImageResource(id);

        }
        catch (Exception e){
            e.getMessage();

        }

        return v;

    }

    public static class ViewHolder {
        public TextView title;
        public TextView description;
        public ImageView icon;
    }
}
