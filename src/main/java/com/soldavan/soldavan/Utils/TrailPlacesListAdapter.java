package com.soldavan.soldavan.Utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldavan.soldavan.Controller.TrailController;
import com.soldavan.soldavan.Enum.CategoriesList;
import com.soldavan.soldavan.R;

import java.util.ArrayList;

/**
 * ArrayAdapter that shows place names using three parallel lists, where names, categories and
 * starred flags share an index. The first row gets the start marker and the last row the end
 * marker, both at 14sp. Middle rows get their category marker from TrailController.getMarker at
 * 18sp. Starred rows show a star, and for other rows the star view is hidden.
 */
public class TrailPlacesListAdapter extends ArrayAdapter<String> {
    private final Context context;
    private final ArrayList<String> values;
    private final ArrayList<CategoriesList> categories;
    private final ArrayList<Boolean> starred;

    public TrailPlacesListAdapter(Context context, ArrayList<String> values, ArrayList<CategoriesList> categories, ArrayList<Boolean> starred) {
        super(context, R.layout.template_places_list_item, values);
        this.context = context;
        this.values = values;
        this.categories = categories;
        this.starred = starred;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, and convertView is not used.
        View rowView = inflater.inflate(R.layout.template_places_list_item, parent, false);
        TextView name = (TextView) rowView.findViewById(R.id.name);
        ImageView icon = (ImageView) rowView.findViewById(R.id.icon);
        ImageView star_ico = (ImageView) rowView.findViewById(R.id.star);

        name.setText(values.get(position));

        // categories and starred must be at least as long as values, or get throws
        // IndexOutOfBoundsException. A null Boolean throws NullPointerException when unboxed.
        boolean star = starred.get(position);
        CategoriesList cat = categories.get(position);

        // The first branch wins, so a one-item list shows the start marker and never the end
        // marker. The category read above is used only for middle rows.
        if (position == 0) {
            icon.setImageResource(R.drawable.start_marker_places);

            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else if (position == values.size() - 1) {
            icon.setImageResource(R.drawable.end_marker_places);

            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else {
            icon.setImageResource(TrailController.getMarker(cat, 0));

            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }

        if (star) {
            star_ico.setImageResource(R.drawable.star);
        } else {
            // GONE removes the icon's space, so the name can take the row's width.
            star_ico.setVisibility(View.GONE);
        }

        return rowView;
    }
}
