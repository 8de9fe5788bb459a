/*
 * ArrayAdapter that renders each Country as a row with its flag image and its name followed by the
 * dial code in parentheses.
 */
package com.dallelio.nexgetalkclass5.app.callpackage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallelio.eldhosegold.R;

import java.util.ArrayList;

import utility.AndroidLogger;

public class MultipleCountriesSupportAdapter extends ArrayAdapter<Country> {
    ArrayList<Country> countryArrayList=new ArrayList<>();
    public MultipleCountriesSupportAdapter(Context context, int resource, ArrayList<Country> objects) {
        super(context, resource, objects);
        countryArrayList=objects;
        AndroidLogger.log(5,"adapter",objects.size()+"");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater=LayoutInflater.from(parent.getContext());
        // A new row is inflated on every call; convertView is never reused.
        View customView=layoutInflater.inflate(R.layout.global_countries,parent,false);
        Country member=getItem(position);
        ImageView flagImageView=(ImageView)customView.findViewById(R.id.flag_global_image_view);
        // getFlag supplies a drawable resource id for the row's image.
        flagImageView.setImageResource(member.getFlag());
        TextView countryNameTextView=(TextView)customView.findViewById(R.id.country_name_global_text_view);
        // Two spaces separate the name from the bracketed dial code.
        countryNameTextView.setText(member.getName()+"  ("+member.getDialCode()+")");

        return customView;
    }
}
