/*
 * Shows one trail's details: its title, duration, distance, a collapsible description and a list
 * of its visible places framed by start and end entries. The four strings arrive through the
 * Bundle built by newInstance, while places, markers and icons come from the hosting activity,
 * which every such call casts to TrailActivity. Three parallel lists feed the row adapter, so list
 * position k matches entry k of each. Scrolling the content view highlights the place row at the
 * top and tells the activity to update the matching icon. Tapping a row selects or opens its
 * marker.
 */
package com.soldavan.soldavan.View;

import android.app.Fragment;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.soldavan.soldavan.Controller.MainController;
import com.soldavan.soldavan.CustomDrawable.DrawableUtils;
import com.soldavan.soldavan.Data.TrailPlace;
import com.soldavan.soldavan.Enum.CategoriesList;
import com.soldavan.soldavan.R;
import com.soldavan.soldavan.Utils.TrailPlacesListAdapter;

import java.util.ArrayList;

public class TrailDetailFragment extends Fragment {


    /**
     * Copies of the newInstance arguments, read back in onCreateView.
     */
    private String title;
    private String time;
    private String distance;
    private String description;
    private ScrollView content;
    private ListView places;
    private TextView descriptionView;
    private TextView show_all;
    private LinearLayout.LayoutParams descriptionParams;

    /**
     * Full height taken from the description's layout params at inflation, restored when the text
     * is expanded.
     */
    private int descriptionHeight = 0;
    private int pos = 0;
    /**
     * Parallel lists where entry k of each describes list row k; they are only appended together
     * through addInAllArrayList, so their sizes stay equal.
     */
    private ArrayList<String> name_places = new ArrayList<>();
    private ArrayList<CategoriesList> cat_places = new ArrayList<>();
    private ArrayList<Boolean> star_places = new ArrayList<>();

    /**
     * Spacer view whose height modifyScrollMarge sets.
     */
    private FrameLayout scrollMarge;
    private LinearLayout.LayoutParams scrollMargeParams;
    /**
     * True while the description is shown at its full height.
     */
    private boolean textIsShow = false;
    private boolean smoothScrool = false;


    /**
     * Stores the four strings under the keys onCreateView reads back.
     */
    public static TrailDetailFragment newInstance(String title, String time, String distance, String description) {
        Bundle args = new Bundle();
        TrailDetailFragment fragment = new TrailDetailFragment();
        args.putString("title", title);
        args.putString("time", time);
        args.putString("distance", distance);
        args.putString("description", description);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_trail_details, container, false);
        // Goes back to MainActivity only when all four keys are absent; a single present key keeps
        // the fragment.
        if (!getArguments().containsKey("title") && !getArguments().containsKey("time") && !getArguments().containsKey("distance") && !getArguments().containsKey("description")) {
            MainController.startActivity((AppCompatActivity) getActivity(), MainActivity.class, true, MainController.RIGHT);
        }

        this.title = getArguments().getString("title");
        this.time = getArguments().getString("time");
        this.distance = getArguments().getString("distance");
        this.description = getArguments().getString("description");

        TextView title = (TextView) v.findViewById(R.id.title);
        TextView time = (TextView) v.findViewById(R.id.time);
        TextView distance = (TextView) v.findViewById(R.id.distance);
        ImageView arrow_down = (ImageView) v.findViewById(R.id.arrow_down);
        ImageView arrow_up = (ImageView) v.findViewById(R.id.arrow_up);
        show_all = (TextView) v.findViewById(R.id.show_all);
        places = (ListView) v.findViewById(R.id.places_list);
        content = (ScrollView) v.findViewById(R.id.content_detail);
        scrollMarge = (FrameLayout) v.findViewById(R.id.scroll_marge);
        descriptionView = (TextView) v.findViewById(R.id.description);
        scrollMargeParams = (LinearLayout.LayoutParams) scrollMarge.getLayoutParams();

        // Fills the row lists and the adapter first, since the arrow buttons and scroll
        // highlighting index into those rows.
        listViewHandler();
        descriptionView.setText(description);
        title.setText(this.title);
        // Shows "---" instead of the passed time when the activity's trail reports no duration;
        // distance below follows the same rule with isDistance.
        time.setText(!((TrailActivity) getActivity()).getTrail().isDuration() ? "---" : this.time);
        distance.setText(!((TrailActivity) getActivity()).getTrail().isDistance() ? "---" : this.distance);
        // Captured before the collapse on the next line, so showMoreOrLessText can return to it.
        descriptionHeight = descriptionView.getLayoutParams().height;
        modifyDescriptionHeight(getNumLineToShow());
        // Each scroll of the content view re-checks which place row is at the top.
        content.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            public void onScrollChanged() {
                HighlightOnScroll();
            }
        });

        show_all.setText(getString(R.string.afficher_tout));
        show_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreOrLessText();
            }
        });
        arrow_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last row is the end entry.
                scrollTo(name_places.size() - 1);
            }
        });
        arrow_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollTo(0);
            }
        });
        arrow_down.setOnTouchListener(DrawableUtils.defaultImageViewTouchListner(arrow_down));
        arrow_up.setOnTouchListener(DrawableUtils.defaultImageViewTouchListner(arrow_up));
        // Sets the bottom spacer to 150 sp converted to pixels.
        modifyScrollMarge(DrawableUtils.convertSpToPixels(150, getActivity()));
        return v;
    }

    /**
     * Does nothing until onCreateView has found the spacer view.
     */
    public void modifyScrollMarge(int new_marge) {
        if (scrollMarge == null)
            return;
        scrollMargeParams = (LinearLayout.LayoutParams) scrollMarge.getLayoutParams();
        scrollMargeParams.height = new_marge;
        scrollMarge.setLayoutParams(scrollMargeParams);
        scrollMargeParams = (LinearLayout.LayoutParams) scrollMarge.getLayoutParams();
    }

    /**
     * Alternates between the full captured height and the collapsed height from getNumLineToShow,
     * switching the label to match.
     */
    private void showMoreOrLessText() {
        if (!textIsShow) {
            show_all.setText(getString(R.string.afficher_moins));
            modifyDescriptionHeight(descriptionHeight);
            textIsShow = true;
        } else {
            show_all.setText(getString(R.string.afficher_tout));
            modifyDescriptionHeight(getNumLineToShow());
            textIsShow = false;
        }

    }

    /**
     * Builds the rows as the start text, then each step that is not hidden, then the end text; a
     * place with no categories gets CategoriesList.unknow, otherwise its first category. For
     * example, three visible steps give five rows, at positions 0 to 4.
     */
    private void listViewHandler() {
        addInAllArrayList(getString(R.string.start_text), CategoriesList.unknow, false);
        for (int i = 0; i < ((TrailActivity) getActivity()).getTrail().getNoHiddenstep().size(); i++) {
            TrailPlace curr = ((TrailActivity) getActivity()).getTrail().getNoHiddenstep().get(i);
            if (!curr.isHidden())
                addInAllArrayList(curr.getName(), curr.getCategories().isEmpty() ? CategoriesList.unknow : curr.getCategories().get(0), curr.isStarred());

        }
        addInAllArrayList(getString(R.string.end_text), CategoriesList.unknow, false);

        TrailPlacesListAdapter arrayAdapter = new TrailPlacesListAdapter(getActivity(), name_places, cat_places, star_places);
        places.setAdapter(arrayAdapter);
        // getChildAt(i) in HighlightOnScroll and scrollTo needs a child view for every row, which
        // sizing the list to its rows inside the scroll view is relied on to give.
        DrawableUtils.setListViewHeightBasedOnChildren(places);
        places.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The start and end rows are ignored. The first tap on a place clears the other
                // markers and selects its own, and a tap while its info window is shown opens the
                // cards for that position.
                if (position > 0 && position < name_places.size() - 1) {
                    if (!((TrailActivity) getActivity()).getMarker(position).isInfoWindowShown()) {
                        ((TrailActivity) getActivity()).UnSelectAllMarker();
                        ((TrailActivity) getActivity()).setSelectedMarker(position);
                    } else if (((TrailActivity) getActivity()).getMarker(position).isInfoWindowShown()) {
                        ((TrailActivity) getActivity()).launchCards(position);
                    }
                }

            }
        });
    }

    private void addInAllArrayList(String name, CategoriesList categories, boolean starred) {
        this.name_places.add(name);
        this.cat_places.add(categories);
        this.star_places.add(starred);
    }


    /**
     * Checks only the place rows, skipping the start and end entries. A row is highlighted when
     * its top lies from 5 px below the scroll position up to that plus the row height; for
     * example, with scrollY 200 and a row height of 80, a row at y 240 is highlighted and one at y
     * 300 is not. The icon index is i - 1 because row 0 is the start entry.
     */
    private void HighlightOnScroll() {
        int scrollY = content.getScrollY();
        for (int i = 1; i < name_places.size() - 1; i++) {


            Point childOffset = new Point();
            // Finds the row's y offset measured from the top of the content scroll view.
            DrawableUtils.getDeepChildOffset(content, places.getChildAt(i).getParent(), places.getChildAt(i), childOffset);


            if (childOffset.y >= scrollY + 5 && childOffset.y <= scrollY + 5 + places.getChildAt(i).getHeight()) {
                places.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.selected));
                ((TrailActivity) getActivity()).modifyIcon(i - 1, true);
            } else {
                places.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.transparent));
                ((TrailActivity) getActivity()).modifyIcon(i - 1, false);
            }
        }

    }

    /**
     * Smooth-scrolls the content so that the row at this list position reaches the top, using the
     * same offset measure as HighlightOnScroll.
     */
    protected void scrollTo(int pos) {
        Point childOffset = new Point();
        DrawableUtils.getDeepChildOffset(content, places.getChildAt(pos).getParent(), places.getChildAt(pos), childOffset);
        content.smoothScrollTo(pos, childOffset.y);

    }

    /**
     * Returns a height in pixels, not a line count: the number of 19 sp lines that fit in 20% of
     * the window height, minus one, times the line height. For example, a 1920 px window with a 57
     * px line gives n = 384 / 57 = 6, so the result is 5 × 57 = 285 px.
     */
    private int getNumLineToShow() {
        descriptionParams = (LinearLayout.LayoutParams) descriptionView.getLayoutParams();
        float lineHeight = DrawableUtils.convertSpToPixels(19, getActivity());
        int n = (int) ((DrawableUtils.getWindowHeight(getActivity()) * 0.2) / lineHeight);
        return (int) ((n - 1) * lineHeight);
    }

    /**
     * The params are set back on the view so that the new height is applied.
     */
    private void modifyDescriptionHeight(int height) {
        descriptionParams = (LinearLayout.LayoutParams) descriptionView.getLayoutParams();
        descriptionParams.height = height;
        descriptionView.setLayoutParams(descriptionParams);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
