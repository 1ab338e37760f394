/*
 * Supplies spinner rows for LookupResponse items, choosing the English, Arabic or Kurdish name by
 * the language of the device configuration locale. The locale is read in each constructor into a
 * static field shared by all instances. getView also records the last requested position and
 * parent view id in public fields for outside code to read.
 */
package com.velberio.zainiq.view.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velberio.zainiq.R;
import com.velberio.zainiq.controller.server.model.LookupResponse;
import com.velberio.zainiq.controller.utils.AppUtils;

import java.util.List;
import java.util.Locale;

public class LookupAdapter extends ArrayAdapter<LookupResponse> {
    private Context mContext;
    private List<LookupResponse> data;
    /**
     * Static, so constructing a new adapter overwrites the locale seen by every existing one.
     */
    public static Locale sysLocale;
    public int mPosition = 0;
    /**
     * Id of the parent passed to the most recent getView call; zero until getView first runs.
     */
    public int mParentID = 0;
    public LookupAdapter(Context context, int textViewResourceId, List<LookupResponse> objects) {
        super(context, textViewResourceId, objects);
        this.mContext = context;
        this.data = objects;
        sysLocale = this.mContext.getResources().getConfiguration().locale;
        AppUtils.getLayoutDirection((Activity) mContext);
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lookup, null);
        }
        TextView label = (TextView) convertView.findViewById(R.id.spinnertext);
        // Matching is by substring of the language code, checked in this order; any other language
        // leaves the label text as the layout or its previous use set it.
        if (sysLocale.getLanguage().contains("en")){
            label.setText(data.get(position).getNameEn());
        } else if (sysLocale.getLanguage().contains("ar")){
            label.setText(data.get(position).getNameAr());
        } else if (sysLocale.getLanguage().contains("ku")){
            label.setText(data.get(position).getNameKu());
        }

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // These hold only the most recent call's values, which are not necessarily the user's
        // selection.
        mPosition = position;
        mParentID = parent.getId();
        // The label is filled only when a new view is inflated; a convertView passed in is
        // returned with its existing text.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lookup, null);
            TextView label = (TextView) convertView.findViewById(R.id.spinnertext);
            if (sysLocale.getLanguage().contains("en")){
                label.setText(data.get(position).getNameEn());
            } else if (sysLocale.getLanguage().contains("ar")){
                label.setText(data.get(position).getNameAr());
            } else if (sysLocale.getLanguage().contains("ku")){
                label.setText(data.get(position).getNameKu());
            }
        }
        return convertView;
    }
}
