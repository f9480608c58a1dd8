/*
 * Adapts a list of bitmaps to views, one ImageView per position, and reuses the view the list
 * widget hands back.
 */
package com.evtero.wep.evtero.com.evtero.wep.weppbu;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows each image of an entry in the approval screen's flipper; a null bitmap shows nothing.
 */
public class CustomAdaptor extends BaseAdapter {
    private Context context;
    private ArrayList<Bitmap> images;

    public CustomAdaptor(Context context, ArrayList<Bitmap> images) {
        this.context = context;
        // Keeps the caller's list by reference, so later getCount and getView calls see changes
        // made to it.
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because this adapter only ever creates ImageViews.
        ImageView imageView = convertView == null ? new ImageView(context) : (ImageView) convertView;
        imageView.setImageBitmap(images.get(position));
        return imageView;
    }
}
