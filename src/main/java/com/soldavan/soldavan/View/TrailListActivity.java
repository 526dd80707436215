/*
 * Lists the trails, or the subcategories, found under a category path, loading them on a
 * background thread and reloading on pull-to-refresh. The path and category come from intent
 * extras, and the same path is used to work out where back navigation goes. When the controller
 * reports the "category" type, rows show upper-cased names and a tap drills into a deeper list
 * with an extended path. Otherwise rows show distance and duration, and a tap opens the trail
 * itself. The isRefresh flag ties the loader, the refresh poll and the pull handler together.
 */
package com.soldavan.soldavan.View;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldavan.soldavan.Controller.LocationController;
import com.soldavan.soldavan.Controller.MainController;
import com.soldavan.soldavan.Controller.TrailListController;
import com.soldavan.soldavan.CustomDrawable.DrawableUtils;
import com.soldavan.soldavan.Data.Trail;
import com.soldavan.soldavan.R;
import com.soldavan.soldavan.Utils.ImageFactory;

public class TrailListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private LinearLayout content;
    private TextView error_message;
    private Thread dataLoader;
    private TrailListController trailListController;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private boolean isRefresh = false;
    private Handler handler = new Handler();
    private String path;
    private String category;
    /**
     * Path at index 0 and category at index 1 used for going back; both empty means this is the
     * top-level list.
     */
    private String[] goBackParameter;
    private boolean isMainCategory = false;
    private LocationController locationController = LocationController.getInstance();


    /**
     * Reposts itself every 1000 ms while a load runs, then hides the refresh spinner.
     */
    private Runnable refresh = new Runnable() {
        @Override
        public void run() {
            if (isRefresh)
                handler.postDelayed(this, 1000);
            else
                mSwipeRefreshLayout.setRefreshing(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainController.setContext(this);
        setContentView(R.layout.activity_trail_list);
        content = (LinearLayout) findViewById(R.id.content);
        error_message = (TextView) findViewById(R.id.error_message);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // Asks for location permission at runtime when it is not granted, since the rows show
        // distance from the current location.
        if (!LocationController.checkPermission(this))
            locationController.requestLocationPermissionOnRuntime(this);

        // Goes back to MainActivity only when both extras are missing.
        if (!getIntent().getExtras().containsKey("path") && !getIntent().getExtras().containsKey("category")) {
            MainController.startActivity(this, MainActivity.class, true, MainController.RIGHT);
        }
        this.path = getIntent().getExtras().getString("path");
        this.category = getIntent().getExtras().getString("category");
        goBackParameter = TrailListController.getBackParameter(this.path);
        isMainCategory = goBackParameter[0].isEmpty() && goBackParameter[1].isEmpty();
        MainController.startToolbar(this, this.category, true);
        // One controller serves every load; loadData resets it each time.
        trailListController = new TrailListController(this.category, this.path);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        loadData();
    }


    @Override
    public void onRefresh() {
        // A load still running is not started again: the poll below keeps the spinner visible
        // until its UI-thread callback clears isRefresh.
        if (!isRefresh)
            loadData();
        handler.post(refresh);
    }


    private void loadData() {
        // Marks the load as running until its UI-thread callback, so no pull starts another.
        isRefresh = true;
        // Clears the old rows, the controller state and any error, so that a reload does not add
        // to the previous results.
        content.removeAllViews();
        trailListController.reset();
        error_message.setVisibility(View.GONE);
        locationController.reloadLocation();
        // Loading runs off the UI thread; the results are applied through runOnUiThread because
        // views may only be changed on that thread.
        dataLoader = new Thread(new Runnable() {
            @Override
            public void run() {
                trailListController.loadData(category);
                TrailListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A non-empty error string shows the message instead of rows; otherwise
                        // each trail adds one row.
                        if (!trailListController.getError().isEmpty()) {
                            error_message.setText(trailListController.getError());
                            error_message.setVisibility(View.VISIBLE);
                        } else {
                            for (Trail trail : trailListController.getTrail_list()) {
                                content.addView(addItemInList(trail));
                            }
                        }
                        isRefresh = false;
                    }
                });
            }
        });
        dataLoader.start();
    }

    private View addItemInList(final Trail trail) {
        LayoutInflater inflater = (LayoutInflater) TrailListActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View item = inflater.inflate(R.layout.template_trail_list_item, null, false);
        View title = item.findViewById(R.id.title);
        View title_cat = item.findViewById(R.id.title_cat);
        View distance = item.findViewById(R.id.disance);
        View time = item.findViewById(R.id.time);
        View white_border = item.findViewById(R.id.white_border);
        String distance_fromLocation = trail.getDistanceFromLocation();
        // Category entries hide the distance block and the normal title, and show the upper-cased
        // name instead.
        if (trailListController.getCurrType().equals("category")) {
            item.findViewById(R.id.distance_content).setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            ((TextView) title_cat).setText(trail.getName().toUpperCase());
        } else {
            title_cat.setVisibility(View.GONE);
            white_border.setVisibility(View.GONE);
            ((TextView) title).setText(trail.getName());
            if(trail.isDistance()) {
                ((TextView) distance).setText(distance_fromLocation);
            }else{
                item.findViewById(R.id.distance_content).setVisibility(View.GONE);
            }
        }
        if (trail.getImages() != null) {
            ImageFactory.getInstance().loadImage((ImageView) item.findViewById(R.id.picture), trail.getImages());
        }
        // Keeps the picture at a 300:640 ratio to the window width; for example, 1080 px wide
        // gives 324000 / 640 = 506 px.
        item.findViewById(R.id.picture).getLayoutParams().height = DrawableUtils.getWindowWidth(this) * 300 / 640;
        // The clock is shown only for real trails that report a duration.
        if (trailListController.getCurrType().compareTo("category") != 0 && trail.isDuration()) {
            ((TextView) time).setText(trail.getFormattedDuration());
        } else {
            item.findViewById(R.id.clock_content).setVisibility(View.GONE);
        }

        item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (trailListController.getCurrType().compareTo("category") != 0) {
                    // Opens the trail by its id and passes the current path and category along.
                    MainController.startActivityWithParameter(TrailListActivity.this, TrailActivity.class, true, MainController.LEFT, "id", trail.get_id(), "path", path, "category", category);
                } else {
                    // Drills down by appending the current category to the path and using the
                    // tapped name as the new category; for example, path "a" with category "b"
                    // becomes path "a/b".
                    MainController.startActivityWithParameter(TrailListActivity.this, TrailListActivity.class, true, MainController.LEFT, "path", path + "/" + category, "category", trail.getName());

                }
            }
        });
        return item;
    }


    @Override
    public void onBackPressed() {
        // Goes to MainActivity from the top-level list, otherwise to the parent list with the
        // stored path and category.
        MainController.startActivityWithParameter(this, isMainCategory ? MainActivity.class : TrailListActivity.class, true, MainController.RIGHT, "path", goBackParameter[0], "category", goBackParameter[1]);
    }

}
