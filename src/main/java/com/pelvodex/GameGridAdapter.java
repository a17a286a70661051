package com.pelvodex;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * Grid adapter showing a game name and an icon loaded from the item's URL.
 */
public class GameGridAdapter extends BaseAdapter {
    public List<GameItem> items;
    public Context context;
    public int layoutId;
    public GridView gridView;

    public GameGridAdapter(Context context, int layoutId, List<GameItem> items, GridView gridView) {
        this.items = items;
        this.context = context;
        this.layoutId = layoutId;
        this.gridView = gridView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GameItem item = (GameItem) getItem(position);
        // A fresh view is inflated on every call and convertView is ignored, so every bind starts
        // a new icon load.
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        TextView titleView = (TextView) view.findViewById(ResourceUtil.getId("tv_game"));
        final ImageView imageView = (ImageView) view.findViewById(ResourceUtil.getId("iv_game"));

        titleView.setText(item.name);
        String s = item.iconUrl;
        URL u = null;
        try {
            // A malformed URL is only logged, and u stays null when passed to ImageLoader.load.
            u = new URL(s);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        ImageLoader.load(u,
                new ImageLoader.Callback() {
                    @Override
                    public void onLoaded(Bitmap bitmap, String url) {
                        if(bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
        return view;
    }
}
