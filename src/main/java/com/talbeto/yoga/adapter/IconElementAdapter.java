/*
 * Fills lista_elementi rows from Exercise items. Rows are inflated only when no view is offered
 * for reuse, and the ViewHolder is attached as the tag. The title, icon and description views are
 * looked up afresh on every call, including for recycled rows. The item's imageName goes through
 * ResourceUtils.getDrawableId with the static MainActivity.appContext, and the resulting id
 * becomes the icon view's background rather than its image.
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

import com.talbeto.yoga.MainActivity;
import com.talbeto.yoga.R;
import com.talbeto.yoga.data.Exercise;
import com.talbeto.yoga.data.ResourceUtils;

import java.util.ArrayList;

public class IconElementAdapter extends ArrayAdapter<Exercise> {

    public static class ViewHolder{
        public TextView title;
        public TextView description;
        public ImageView icon;
    }
    private ArrayList<Exercise> items;
  
    /**
     * Shared by every instance because it is static; each new adapter overwrites it.
     */
    private static LayoutInflater inflater=null;

    public IconElementAdapter(Activity a, int textViewResourceId, ArrayList<Exercise> objects) {
        super(a, textViewResourceId, objects);

        try{
            this.items=objects;
            inflater = (LayoutInflater)a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }catch (Exception e) {

        }
    }

    public int getCount() {
        // Counts the same list that was handed to the base adapter in the constructor.
        return items.size();
    }

    public long getItemId(int position) {
        // Ids equal positions, so they change whenever items shift in the list.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        ViewHolder holder;

        try{
            if (convertView==null){
                vi = inflater.inflate(R.layout.lista_elementi,null);
                holder=new ViewHolder();
                vi.setTag(holder);
            }
            else
                holder=(ViewHolder)vi.getTag();

            holder.title = (TextView)vi.findViewById(R.id.titoloElemento);
            holder.icon = (ImageView)vi.findViewById(R.id.iconaElemento);
            holder.description = (TextView)vi.findViewById(R.id.descrizioneElemento);

            holder.title.setText(items.get(position).title);
            holder.description.setText(items.get(position).description);

            holder.icon.setBackgroundResource(ResourceUtils.getDrawableId(items.get(position).imageName, MainActivity.appContext));

        }
        catch (Exception e){
            e.getMessage();

        }

        return vi;

    }
  
}
