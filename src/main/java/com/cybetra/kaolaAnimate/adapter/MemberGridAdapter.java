/*
 * Backs a grid of member packages from two parallel lists, titles and descriptions. getCount
 * follows titles, and getView reads both lists at the same position, so both must have at least as
 * many entries as titles. A tapped cell builds an order address through the shared MiguUrlBuilder
 * and opens it in WebViewActivity.
 */
package com.cybetra.kaolaAnimate.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cybetra.kaolaAnimate.MainActivity;
import com.cybetra.kaolaAnimate.R;
import com.cybetra.kaolaAnimate.activity.WebViewActivity;
import com.cybetra.kaolaAnimate.migu.MiguUrlBuilder;

import java.util.List;

/**
 * The member packages, each cell its title and description; a cell opens the order page.
 */
public class MemberGridAdapter extends BaseAdapter {
    private Context context;
    private List<String> titles;
    private MiguUrlBuilder urlBuilder;
    private List<String> descriptions;

    public MemberGridAdapter(Context context, List<String> titles, MiguUrlBuilder urlBuilder, List<String> descriptions) {
        this.context = context;
        this.titles = titles;
        this.urlBuilder = urlBuilder;
        this.descriptions = descriptions;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates a cell only when there is no recycled view; a reused cell gets its texts
            // and click listener replaced below.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_member_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_adapter_member)).setText(titles.get(position));
        ((TextView) convertView.findViewById(R.id.tv_adapter_member_desc)).setText(descriptions.get(position));
        // The listener ignores position: every cell opens the order page with the same byTimes and
        // charge code. Both are read from MainActivity.miguQryResult when the cell is tapped, not
        // when it is bound.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                // byTimes is converted to a string because the builder takes its query values as
                // text.
                intent.putExtra("websiteUrl", urlBuilder.buildOrderUrl(
                        String.valueOf(MainActivity.miguQryResult.byTimes), MainActivity.miguQryResult.regChargeCode));
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
