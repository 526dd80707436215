/*
 * Shows one trail on a Mapbox map, with a description panel below it that can be dragged. onCreate
 * loads the trail on a background thread from the "id" extra. On the UI thread it then installs
 * the detail fragment and calls drawMap. Once the map is ready, drawMap builds marker options and
 * click listeners, and a DrawGeoJson task turns each visible step's route into polylines; when it
 * finishes, the polylines and markers go on the map and the two card fragments are installed.
 * Public marker helpers take 1-based positions. marker_list, marker_arround_list and modifyIcon
 * use 0-based indexes, and the two index maps turn map-assigned marker ids back into those
 * indexes.
 */
package com.soldavan.soldavan.View;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mapbox.mapboxsdk.MapboxAccountManager;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerViewOptions;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.soldavan.soldavan.Controller.LocationController;
import com.soldavan.soldavan.Controller.MainController;
import com.soldavan.soldavan.Controller.SettingsController;
import com.soldavan.soldavan.Controller.TrailController;
import com.soldavan.soldavan.Controller.TrailListController;
import com.soldavan.soldavan.Controller.UserSettingController;
import com.soldavan.soldavan.CustomDrawable.DrawableUtils;
import com.soldavan.soldavan.Data.TrailDetails;
import com.soldavan.soldavan.Data.TrailPlace;
import com.soldavan.soldavan.Enum.CategoriesList;
import com.soldavan.soldavan.R;
import com.soldavan.soldavan.Utils.MapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TrailActivity extends AppCompatActivity {

    private MapView mapView;

    /**
     * Both come from intent extras and are joined as path + "/" + category to build the parameters
     * for going back to the trail list.
     */
    private String path;
    private String category;

    /**
     * Set on the loader thread and stays null until loading ends; drawMap is only called after it
     * is set, because onMapReady and the marker helpers read it.
     */
    private TrailDetails trail;
    private FrameLayout description;
    /**
     * Refreshed by resizePadding and modifiyTopMargin; its topMargin is the panel's vertical
     * position in pixels and drives both the map padding and the button group position.
     */
    protected RelativeLayout.LayoutParams descriptionLayoutParams;
    /**
     * Read in onResume, onPause and onBackPressed to choose which card fragment gets its timer
     * reset or its data sent.
     */
    protected PopupType cards = PopupType.NONE;

    /**
     * Gap between the finger's raw Y and the panel top, recorded at touch-down, so the grabbed
     * point stays under the finger while dragging.
     */
    private double y;
    /**
     * Snap points in pixels: yBottom leaves 90sp of panel visible, yMiddle is 60% of the window
     * height (1152 for a 1920px window), and yTop is 180sp from the top.
     */
    private double yBottom;
    private double yMiddle;
    private double yTop;
    /**
     * yLast[0] is the latest drag position and yLast[1] the one before it; scrollPanelTo compares
     * them to find the drag direction and to ignore tiny moves.
     */
    private double[] yLast = {0, 0};
    /**
     * When false, UnSelectAllMarker leaves the around markers alone.
     */
    protected boolean show_or_hide = false;
    protected boolean isPopupShown = false;

    private MapboxMap mapbox;
    /**
     * Filled by DrawGeoJson in the background and only added to the map in onPostExecute.
     */
    private ArrayList<PolylineOptions> polylineOptions = new ArrayList<>();
    private DrawGeoJson task;
    /**
     * Index i in each list matches index i of trail.getNoHiddenstep() or trail.getArround(),
     * because drawMap builds both in the same loop.
     */
    private ArrayList<MarkerViewOptions> marker_list = new ArrayList<>();
    private ArrayList<MarkerViewOptions> marker_arround_list = new ArrayList<>();

    /**
     * Map from map-assigned marker id to the 0-based index in marker_list or marker_arround_list;
     * filled once the markers are added in onPostExecute.
     */
    private HashMap<Long, Integer> indexContainer = new HashMap<>();
    private HashMap<Long, Integer> indexArroundContainer = new HashMap<>();

    private ArrayList<TrailPlace> PlacesList = new ArrayList<>();
    private ArrayList<TrailPlace> PlacesArroundList = new ArrayList<>();

    private TrailController trailController = new TrailController();

    private TrailDetailFragment trailDetailFragment = new TrailDetailFragment();
    private PlaceCardsFragment placesFragment;
    private PlaceCardsFragment placesAroundFragment;
    private QuickMenuFragment quickMenuFragment = new QuickMenuFragment();

    /**
     * Shared between DrawGeoJson, which creates it, and onDestroy, which dismisses it if it is
     * still open.
     */
    private ProgressDialog dialog;

    private LocationController locationController = LocationController.getInstance();

    private LinearLayout mapButtonGroup;
    private LinearLayout.LayoutParams mapButtonGroupLayoutParams;

    /**
     * Indexed by MotionEvent action code: 0 (ACTION_DOWN) records the grip offset, 1 (ACTION_UP)
     * snaps the panel and 2 (ACTION_MOVE) follows the finger.
     */
    private MoveAction[] moveActions = new MoveAction[] {
            new MoveAction() {
                @Override
                public void move(MotionEvent event) {
                  y = event.getRawY()-descriptionLayoutParams.topMargin;
                }
            }, new MoveAction() {
            @Override
            public void move(MotionEvent event) {
                // Passing 0 as the target lets scrollPanelTo pick the snap point from the drag
                // direction stored in yLast.
                scrollPanelTo(event.getRawY()-y,0);
                resizePadding();
            }
        }, new MoveAction() {
            @Override
            public void move(MotionEvent event) {

                // The old latest position is shifted into the history before the new one is
                // stored, so scrollPanelTo sees the last two moves.
                yLast[1] = yLast[0];
                yLast[0] = event.getRawY()-y;
                modifiyTopMargin((int) (event.getRawY()-y));
                resizePadding();
                // Gives the detail fragment a scroll margin equal to the visible panel height
                // minus 150sp.
                trailDetailFragment.modifyScrollMarge(DrawableUtils.getWindowHeight(TrailActivity.this)-descriptionLayoutParams.topMargin-DrawableUtils.convertSpToPixels(150,TrailActivity.this));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is stored before MapboxAccountManager.start reads it back through
        // getContext.
        MainController.setContext(this);
        MapboxAccountManager.start(MainController.getContext(), SettingsController.getToken());
        if(!LocationController.checkPermission(this))
            locationController.requestLocationPermissionOnRuntime(this);

        setContentView(R.layout.activity_trail);
        // Views and the MapView are set up before the loader starts, so drawMap later finds
        // mapView ready.
        Initialize(savedInstanceState);

        if(getIntent().getExtras()!=null) {
            // loadData runs off the UI thread; fragment and map changes are posted back with
            // runOnUiThread, since views may only be touched on the UI thread.
            Thread dataLoader= new Thread(new Runnable() {
                @Override
                public void run() {

                    trailController.loadData(getIntent().getExtras().getString("id"));
                    trail = trailController.getTrail();
                    runOnUiThread(new Runnable(){
                        @Override
                        public void run(){
                            //show trail information's
                            getFragmentManager().beginTransaction().replace(R.id.description, trailDetailFragment = TrailDetailFragment.newInstance(trail.getName(), trail.getDuration(), trail.getDistance(),trail.getDescription()), "stuff").commit();
                            // Called only after trail is assigned, because onMapReady reads the
                            // trail's steps and around places.
                            drawMap();
                        }
                    });
                }
            });
            dataLoader.start();
        }
        else{
            //no parameters, go back to the main screen
             MainController.startActivityWithParameter(this,MainActivity.class,true,MainController.RIGHT,"popup", "1");

        }
    }


    private void Initialize(Bundle savedInstanceState) {
        ImageView show_tour = (ImageView) findViewById(R.id.show_tour);
        ImageView show_user = (ImageView) findViewById(R.id.show_user);
        ImageView quick_menu = (ImageView) findViewById(R.id.quick_menu);
        ImageView back = (ImageView) findViewById(R.id.back);

        //Initialize variable
        placesFragment = new PlaceCardsFragment();
        // Snap positions are computed once from the window height, so they stay fixed for the
        // activity's lifetime.
        yBottom = DrawableUtils.getWindowHeight(this) - DrawableUtils.convertSpToPixels(90, this);
        yMiddle = DrawableUtils.getWindowHeight(this) * 0.6;
        yTop = DrawableUtils.convertSpToPixels(180, this);


        mapView = (MapView) findViewById(R.id.mapview);
        description = (FrameLayout) findViewById(R.id.description);
        mapButtonGroup = (LinearLayout) findViewById(R.id.map_button_group);

        //get the parameters
        if(getIntent().getExtras()!=null&&!getIntent().getExtras().containsKey("path")&&!getIntent().getExtras().containsKey("category"))
                MainController.startActivity(this,MainActivity.class,true, MainController.RIGHT);
        path = getIntent().getStringExtra("path");
        category = getIntent().getStringExtra("category");


        // MapView must get onCreate before its other lifecycle calls; the overrides below forward
        // onResume, onPause, onSaveInstanceState, onLowMemory and onDestroy.
        mapView.onCreate(savedInstanceState);
        mapView.setStyleUrl("mapbox://styles/example-account/example-style");


        // The panel starts at the bottom snap point.
        modifiyTopMargin((int) yBottom);
        description.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //if move is not defined for this action return true
                if (event.getAction() < moveActions.length && moveActions[event.getAction()] != null)
                    moveActions[event.getAction()].move(event);
                return true;
            }
        });
        quick_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quickMenuFragment.show(getSupportFragmentManager(), "");
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //go back to the trail list
              String [] param = TrailListController.getBackParameter(path +"/"+ category);
                MainController.startActivityWithParameter(TrailActivity.this,TrailListActivity.class,true,MainController.RIGHT,"path",param[0],"category",param[1]);
            }
        });
        show_tour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //focus at the right position
                focusToTrail();
            }
        });

        show_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //focus at the current user position
                if(mapbox!=null) {

                    // If no location is known yet the camera stays put, but the location view is
                    // still switched on below.
                    Location lastLocation = locationController.location;
                    if (lastLocation != null) {
                        // Moves to zoom 16 over 1000 ms.
                        mapbox.easeCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastLocation), 16),1000);
                    }
                    if(!mapbox.getMyLocationViewSettings().isEnabled())
                         mapbox.getMyLocationViewSettings().setEnabled(true);

                }
            }
        });

    }

    private void drawMap(){
        mapView.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(MapboxMap mapboxMap) {
                mapbox = mapboxMap;

                // The first padding call that reaches the map, since resizePadding skips the
                // padding while mapbox is null.
                resizePadding();
                // Only the options are built here; they are added to the map in
                // DrawGeoJson.onPostExecute, after the routes.
                for(int i=0;i<trail.getNoHiddenstep().size();i++) {
                    marker_list.add(addMarker(trail.getNoHiddenstep(),i));
                    PlacesList.add(trail.getNoHiddenstep().get(i));
                }
                for(int i=0;i<trail.getArround().size();i++){
                    marker_arround_list.add(addMarker(trail.getArround(),i));
                    PlacesArroundList.add(trail.getArround().get(i));
                }

                mapbox.setOnMarkerClickListener(new MapboxMap.OnMarkerClickListener() {

                    @Override
                    public boolean onMarkerClick(@NonNull Marker marker) {
                        // Trail markers are highlighted and the detail list scrolls to them;
                        // around markers are only highlighted. Returning false keeps Mapbox's
                        // default click handling, so the marker is still selected and its info
                        // window shown.
                        if (indexContainer.get(marker.getId()) != null) {
                            UnSelectAllMarker();
                            modifyIcon(indexContainer.get(marker.getId()), true);
                            trailDetailFragment.scrollTo(indexContainer.get(marker.getId()));
                        }
                        else if(indexArroundContainer.get(marker.getId()) != null){
                            UnSelectAllMarker();
                            modifyIcon(indexArroundContainer.get(marker.getId()), true,TrailPlace.ARROUND);
                        }
                        return false;
                    }
                });

                mapbox.setOnInfoWindowClickListener(new MapboxMap.OnInfoWindowClickListener() {
                    @Override
                    public boolean onInfoWindowClick(@NonNull Marker marker) {
                        // Markers are reset before the card overlay opens for the clicked marker.
                        UnSelectAllMarker();
                        return infoWindowsClick(marker);
                    }
                });

                task = new DrawGeoJson();
                task.execute();
            }
        });
    }

    /**
     * i is 0-based into list. Icon code 1 is a plain marker and 3 a preferred one. Points are
     * stored as (longitude, latitude), so second gives the LatLng latitude. An empty category list
     * falls back to CategoriesList.unknow.
     */
    private MarkerViewOptions addMarker(ArrayList<TrailPlace> list,int i) {
        int icon = 1;
        if(UserSettingController.getInstance().isPrefered(trail.getId(),list.get(i).getId()))
            icon = 3;
        return new MarkerViewOptions()
                .position(new LatLng(list.get(i).getPoint().second, list.get(i).getPoint().first))
                .title(list.get(i).getName())
                .icon(IconFactory.getInstance(this).fromDrawable(getResources().getDrawable(TrailController.getMarker((list.get(i).getCategories().isEmpty()) ? CategoriesList.unknow : list.get(i).getCategories().get(0),icon))));
    }

    private boolean infoWindowsClick(Marker marker) {
            // The card overlay slides up and its background is dimmed to 0.6 alpha before the
            // right fragment is chosen.
            findViewById(R.id.card_layout).startAnimation(AnimationUtils.loadAnimation(MainController.getContext(), R.anim.slide_up_dialog));
            findViewById(R.id.card_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.bg_card_layout).setAlpha(0.6f);
        // A marker not found in indexContainer is taken as an around marker and routed to the
        // around fragment.
        if(indexContainer.get(marker.getId())!=null) {
            findViewById(R.id.content_card_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.content_arround_card_layout).setVisibility(View.GONE);
            placesFragment.reset();
            placesFragment.go_to(indexContainer.get(marker.getId()));

        }
        else{
            findViewById(R.id.content_arround_card_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.content_card_layout).setVisibility(View.GONE);
            placesAroundFragment.reset();
            placesAroundFragment.go_to(indexArroundContainer.get(marker.getId()));
        }
        isPopupShown = true;
        // True tells Mapbox the info-window click is handled.
        return true;
    }

    /**
     * Changes only the around markers' visibility; when showing them and the trail has any, the
     * camera is fitted to the around coordinates.
     */
    protected void show_or_hide(boolean val){
        for(int i=0;i<marker_arround_list.size();i++)
            marker_arround_list.get(i).getMarker().setVisible(val);

        if((val)&&(!trail.getArround().isEmpty()))
            MapUtils.setVisibleCoordinates(mapbox,mapView, DrawableUtils.getWindowWidth(this), DrawableUtils.getWindowHeight(this), trailController.getArroundCoordinates());
    }

    protected void UnSelectAllMarker() {
        // setUnSelectedMarker takes 1-based positions, hence i+1.
        for (int i=0;i<trail.getNoHiddenstep().size();i++)
            setUnSelectedMarker(i+1,TrailPlace.PLACES);

        if(isShow_or_hide()) {
            for (int i = 0; i < trail.getArround().size(); i++)
                setUnSelectedMarker(i + 1,TrailPlace.ARROUND);
        }
    }

    protected void setSelectedMarker(int pos){
        setSelectedMarker(pos,true);
    }

    /**
     * pos is 1-based; the marker icon is highlighted, the marker is selected on the map, and the
     * camera pans to it unless focus is false.
     */
    protected void setSelectedMarker(final int pos, boolean focus) {
        modifyIcon(pos-1,true);
        mapbox.selectMarker(marker_list.get(pos-1).getMarker());
        if(focus)
            focusToPlace(pos);
    }

    protected void setSelectedAroundMarker(int pos){
        setSelectedAroundMarker(pos,true);
    }

    protected void setSelectedAroundMarker(final int pos, boolean focus) {
        modifyIcon(pos-1,true,TrailPlace.ARROUND);
        mapbox.selectMarker(marker_arround_list.get(pos-1).getMarker());
        if(focus)
            focusToPlaceAround(pos);
    }

    /**
     * pos is 1-based; opens the card overlay for that trail marker as if its info window had been
     * clicked.
     */
    protected void launchCards(int pos) {
        UnSelectAllMarker();
        infoWindowsClick(marker_list.get(pos-1).getMarker());
    }

    protected Marker getMarker(int pos) {
        return getMarker(pos,TrailPlace.PLACES);
    }

    /**
     * type PLACES selects trail markers, any other value around markers; pos is 1-based.
     */
    protected Marker getMarker(int pos,int type) {
        return (type==TrailPlace.PLACES)?marker_list.get(pos-1).getMarker():marker_arround_list.get(pos-1).getMarker();
    }

    protected void setUnSelectedMarker(int pos,int type) {
        ArrayList<MarkerViewOptions> list = (type==TrailPlace.ARROUND)?marker_arround_list:marker_list;
        // Only the upper bound is checked; a position past the end of the list is ignored.
        if(pos-1<list.size()) {
            mapbox.deselectMarker(list.get(pos - 1).getMarker());
            modifyIcon(pos - 1, false,type);
        }
    }

    protected void modifyIcon(final int pos, boolean select) {
        modifyIcon(pos,select,TrailPlace.PLACES);
    }

    /**
     * Icon code: 1 plain, 2 plain selected, 3 preferred, 4 preferred selected. type ARROUND uses
     * around places and markers, anything else trail ones.
     */
    protected void modifyIcon(final int pos, boolean select,int type) {
        ArrayList<MarkerViewOptions> list = marker_list;
        TrailPlace place = trail.getNoHiddenstep().get(pos);
        if(type==TrailPlace.ARROUND) {
            list = marker_arround_list;
            place = trail.getArround().get(pos);
        }

        // Icon code comes from preferred and selected: a preferred, selected place gets 4; a
        // plain, unselected one gets 1.
        if(!UserSettingController.getInstance().isPrefered(trail.getId(),place.getId())){
            if(!place.getCategories().isEmpty()){
                list.get(pos).getMarker().setIcon(IconFactory.getInstance(this).
                        fromDrawable(ContextCompat.getDrawable(this, TrailController.getMarker(place.getCategories().get(0), (select)?2:1))));
            }
            else{
                list.get(pos).getMarker().setIcon(IconFactory.getInstance(this).
                        fromDrawable(ContextCompat.getDrawable(this, TrailController.getMarker(CategoriesList.unknow, (select)?2:1))));
            }
        }
        else{
            if(!place.getCategories().isEmpty()){
                list.get(pos).getMarker().setIcon(IconFactory.getInstance(this).
                        fromDrawable(ContextCompat.getDrawable(this, TrailController.getMarker(place.getCategories().get(0), (select)?4:3))));
            }
            else{
                list.get(pos).getMarker().setIcon(IconFactory.getInstance(this).
                        fromDrawable(ContextCompat.getDrawable(this, TrailController.getMarker(CategoriesList.unknow, (select)?4:3))));
            }
        }
    }

    private void resizePadding() {
        descriptionLayoutParams = (RelativeLayout.LayoutParams) description.getLayoutParams();
        // Bottom padding keeps the camera centre above the panel: with a 1920px window and top
        // margin 1152, the bottom padding is 668px. Before the map is ready, onMapReady sets it.
        if(mapbox!=null)
            mapbox.setPadding(0, 100, 0, DrawableUtils.getWindowHeight(this) - descriptionLayoutParams.topMargin - 100);
    }

    /**
     * The margin is applied only between 180sp and window height minus 90sp, the same range as
     * yTop to yBottom; values outside it leave the panel where it is. The button group sits 30% of
     * the window height above the panel: margin 1152 in a 1920px window puts it at 576.
     */
    private void modifiyTopMargin(int margeTop) {
        descriptionLayoutParams = (RelativeLayout.LayoutParams) description.getLayoutParams();
        mapButtonGroupLayoutParams = (LinearLayout.LayoutParams) mapButtonGroup.getLayoutParams();

        if (margeTop >= DrawableUtils.convertSpToPixels(180, this) && margeTop + DrawableUtils.convertSpToPixels(90, this) <= DrawableUtils.getWindowHeight(this)) {
            descriptionLayoutParams.topMargin = margeTop;
            mapButtonGroupLayoutParams.topMargin = (int)(margeTop - (DrawableUtils.getWindowHeight(this)*0.3));
            description.setLayoutParams(descriptionLayoutParams);
            mapButtonGroup.setLayoutParams(mapButtonGroupLayoutParams);
        }
    }

    private void scrollPanelTo(double currentPosition, double newPosition) {
        //0 means the target position is chosen from the drag direction
        final double wantedPosition = newPosition;
        if (newPosition == 0) {
            // Between yTop and yMiddle, a move of under 5px since the previous sample is ignored;
            // otherwise a downward drag (position not less than the previous one) snaps to yMiddle
            // and an upward one to yTop.
            if ((currentPosition > yTop) && (currentPosition < yMiddle)) {
                if (Math.abs(yLast[1] - yLast[0]) < 5) //if movement is not important don't wave
                    return;
                if (currentPosition >= yLast[1])
                    newPosition = yMiddle;
                else
                    newPosition = yTop;
            } else if ((currentPosition > yMiddle) && (currentPosition < yBottom)) {
                // Between yMiddle and yBottom the snap is always done: downward goes to yBottom,
                // upward to yMiddle.
                if (currentPosition >= yLast[1])
                    newPosition = yBottom;
                else
                    newPosition = yMiddle;
            }
            // Positions on or beyond a snap point match neither range, so newPosition stays 0 and
            // nothing animates.
            if (newPosition <= 0) return;
        }
        final double position = newPosition;

        final double finalCurrentPosition = currentPosition;
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Interpolates the margin linearly: from 1000 to 1152, half way through it is
                // 1076.
                modifiyTopMargin((int) (finalCurrentPosition + (position - finalCurrentPosition) * interpolatedTime));
                resizePadding();
                // Only an explicit target refocuses the camera on the whole trail when the
                // animation ends.
                if((wantedPosition!=0)&&(interpolatedTime==1))
                    focusToTrail();
            }
        };
        // Snapping after a drag takes 150 ms; explicit moves take 500 ms.
        if(wantedPosition==0)
            a.setDuration(150);
        else
            a.setDuration(500);

        description.startAnimation(a);
    }

    private void focusToTrail() {
        // Fits the camera to all trail coordinates, taking the window size into account.
        MapUtils.setVisibleCoordinates(mapbox,mapView, DrawableUtils.getWindowWidth(this), DrawableUtils.getWindowHeight(this), trailController.getCoordinates());
    }
    public void focusToPlace(int pos) {
        mapbox.animateCamera(CameraUpdateFactory.newLatLng(marker_list.get(pos-1).getPosition()));
    }
    public void focusToPlaceAround(int pos) {
        mapbox.animateCamera(CameraUpdateFactory.newLatLng(marker_arround_list.get(pos-1).getPosition()));

    }

    /**
     * One handler per touch action code, used through the moveActions table.
     */
    interface MoveAction {
        void move(MotionEvent event);
    }


    protected ArrayList<TrailPlace> getPlacesList(){ return PlacesList;}
    protected ArrayList<TrailPlace> getPlacesArroundList(){ return PlacesArroundList;}

    protected TrailDetails getTrail() {
        return trail;
    }

    protected boolean isShow_or_hide() {
        return show_or_hide;
    }

    protected void setShow_or_hide(boolean show_or_hide) {
        this.show_or_hide = show_or_hide;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The open card fragment's timer is reset when the screen comes back.
        if(isPopupShown) {
            if(cards==PopupType.PLACES)
                placesFragment.resetTimer();
            else if(cards==PopupType.PLACES_ARROUND)
                placesAroundFragment.resetTimer();
        }
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The open card fragment's data is sent when the screen is left.
        if(isPopupShown && cards==PopupType.PLACES)
            sendForLink(placesFragment);
        else if(isPopupShown && cards==PopupType.PLACES_ARROUND)
            sendForLink(placesAroundFragment);
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A route load still running is cancelled with its dialog, so neither outlives the screen.
        if(task!=null)
            task.cancel(true);
        if(dialog!=null)
            dialog.dismiss();
        mapView.onDestroy();
        // User preferences, such as preferred places that drive the marker icons, are written out
        // when the screen is destroyed.
        UserSettingController.getInstance().writeToFile();
    }

    /**
     * Its result is not used; the polylines are handed over through the polylineOptions field, and
     * the dialog is shown while they are built.
     */
    private class DrawGeoJson extends AsyncTask<Void, Void, List<LatLng>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(TrailActivity.this);
            dialog.setCanceledOnTouchOutside(false);
            // The dialog can be cancelled with back but not by tapping outside; its cancel button
            // stops the task and goes back to the trail list.
            dialog.setCancelable(true);
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogs, int which) {
                    dialog.dismiss();
                    cancel(true);
                    String [] param = TrailListController.getBackParameter(path +"/"+ category);
                    MainController.startActivityWithParameter(TrailActivity.this,TrailListActivity.class,true, MainController.RIGHT,"path",param[0],"category",param[1]);
                }
            });
            dialog.setTitle(getString(R.string.loader_title));
            dialog.setMessage(getString(R.string.loader_message));
            dialog.show();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            this.cancel(true);
        }

        @Override
        protected List<LatLng> doInBackground(Void... params) {
            // Steps with no route are skipped, and the loop stops at the next step once the task
            // is cancelled.
            for(int i=0;i<trail.getNoHiddenstep().size();i++) {

                if(trail.getNoHiddenstep().get(i).getRoute()!=null) {
                    ArrayList<Pair<Float, Float>> step = trail.getNoHiddenstep().get(i).getRoute().getCoordinates();
                    ArrayList<LatLng> points = new ArrayList<>();
                    for (int j = 0; j < step.size(); j++)
                        points.add(new LatLng(step.get(j).second, step.get(j).first));
                    polylineOptions.add(new PolylineOptions()
                            .addAll(points)
                            .color(Color.parseColor("#3bb2d0"))
                            .width(2));
                }
                if(isCancelled())
                    break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<LatLng> positions) {
            super.onPostExecute(positions);
            // A cancelled task adds nothing to the map and leaves the dialog to the code that
            // cancelled it.
            if (!isCancelled()) {
                int z=0;
                if (polylineOptions.size() > 0) {
                    for(int i=0;i<polylineOptions.size();i++)
                        mapbox.addPolyline(polylineOptions.get(i));
                }
                for(int i=0;i<marker_list.size();i++) {
                    mapbox.addMarker(marker_list.get(i));
                    // The map's marker list is read by position. With 3 trail markers and 2 around
                    // markers, trail ids come from positions 0 to 2, and around ids from positions
                    // 3 and 4, mapped to indexes 0 and 1.
                    indexContainer.put(mapbox.getMarkers().get(i).getId(),i);
                    z++;
                }
                for(int i=0;i<marker_arround_list.size();i++) {
                    mapbox.addMarker(marker_arround_list.get(i));
                    indexArroundContainer.put(mapbox.getMarkers().get(z+i).getId(),i);
                }
                // The explicit target animates the panel to the middle and refocuses on the trail
                // when it ends.
                scrollPanelTo(yBottom,yMiddle);
                // Around markers start hidden.
                show_or_hide(false);

                //add to the layout
                getFragmentManager().beginTransaction().replace(R.id.content_card_layout, placesFragment=PlaceCardsFragment.NewInstance(false), "stuff").commit();
                getFragmentManager().beginTransaction().replace(R.id.content_arround_card_layout, placesAroundFragment=PlaceCardsFragment.NewInstance(true), "stuff").commit();

                dialog.dismiss();
            }
        }

    }

    private void sendForLink(PlaceCardsFragment currFrag){
        // Sends the selected card's title; when the isShowing entry at xPrevChildIndex is not
        // empty, that entry is sent as well, with the title.
        currFrag.sendToCardsAPI(currFrag.getSelectedCardTitle());
        if(!currFrag.isShowing.get(currFrag.xPrevChildIndex).isEmpty())
            currFrag.sendToAPI(currFrag.isShowing.get(currFrag.xPrevChildIndex),currFrag.getSelectedCardTitle());
    }

    @Override
    public void onBackPressed() {
        // Any route load still running is cancelled first.
        if(task!=null)
            task.cancel(true);
       // With the card overlay open, back closes it and sends the shown fragment's data; otherwise
       // settings are saved and the trail list is opened.
       if(isPopupShown){
           findViewById(R.id.card_layout).startAnimation(AnimationUtils.loadAnimation(MainController.getContext(), R.anim.slide_out_down));
           findViewById(R.id.card_layout).setVisibility(View.GONE);
           if(cards==PopupType.PLACES)
               sendForLink(placesFragment);
           else if(cards==PopupType.PLACES_ARROUND)
               sendForLink(placesAroundFragment);
           isPopupShown=false;
       }
       else {
           UserSettingController.getInstance().writeToFile();
           String [] param = TrailListController.getBackParameter(path +"/"+ category);
           MainController.startActivityWithParameter(this, TrailListActivity.class, true, MainController.RIGHT, "path", param[0], "category", param[1]);
       }
    }

    /**
     * Tells which card fragment, if any, is currently shown.
     */
    protected enum PopupType {
        NONE,
        PLACES,
        PLACES_ARROUND
    }
}
