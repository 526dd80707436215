/*
 * Shows a horizontally swipeable row of place cards inside a TrailActivity, one card per place
 * from either the trail's place list or, when the "arround" argument is true, the nearby list.
 * onCreateView builds every card through addNewCard and lays them side by side at multiples of
 * cards_width. Touch listeners feed drags into move, and releasing a touch runs magnetMove, which
 * animates the selected card back to x = 0. Two timers measure how long a card, or a link opened
 * on it (offer, wikipedia, website), stays on screen, and sendToCardsAPI and sendToAPI report
 * those durations on background threads. go_to picks the card to show, aligns it and starts the
 * card timer.
 */
package com.soldavan.soldavan.View;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.soldavan.soldavan.Controller.MainController;
import com.soldavan.soldavan.Controller.TrailController;
import com.soldavan.soldavan.Controller.UserSettingController;
import com.soldavan.soldavan.CustomDrawable.DrawableUtils;
import com.soldavan.soldavan.Data.TrailPlace;
import com.soldavan.soldavan.Enum.CategoriesList;
import com.soldavan.soldavan.R;
import com.soldavan.soldavan.Utils.ImageFactory;
import com.soldavan.soldavan.Utils.RestUtils;

import java.io.IOException;
import java.util.ArrayList;

public class PlaceCardsFragment extends Fragment {
    private RelativeLayout layout;

    private ScrollView scrollContent;

    /**
     * True when the fragment shows nearby places; it widens the card spacing, puts the offer
     * button in place of the wiki button, and confines move so the selected card cannot be swiped
     * away.
     */
    private boolean isArround = false;

    /**
     * Touch x at ACTION_DOWN minus the layout's x; each ACTION_MOVE subtracts it from the event x
     * to get the shift passed to move.
     */
    private double x0;
    /**
     * animationIsLaunch is true while the snap animation runs; a touch in that time sets
     * cancelAnimation, which the next animation frame clears before cancelling the animation.
     */
    private boolean animationIsLaunch = false;
    private boolean cancelAnimation = false;
    private boolean isScroll = false;
    /**
     * Horizontal distance between the origins of consecutive cards, set in onCreateView; the drag
     * limits in move are fractions of it.
     */
    private double cards_width = 0;
    /**
     * xCurrChildIndex is the selected card, xPrevChildIndex the card selected at the last
     * ACTION_DOWN, and xInitChildIndex the card opened by go_to; each indexes both currPlaces and
     * the layout's children, which are added in the same order.
     */
    protected int  xCurrChildIndex = 0, xPrevChildIndex = 0, xInitChildIndex;

    /**
     * x is the left offset for the next card added and grows by cards_width after each one;
     * oldScrollY is the last scroll position seen on scrollContent.
     */
    private float x = 0, oldScrollY = 0;


    /**
     * startLogTime times the link opened on a card and startLogTimeCards times the card itself;
     * both hold epoch milliseconds that the two send methods subtract from the current time.
     */
    private long startLogTime = 0, startLogTimeCards = 0;


    /**
     * Stores the nearby-places flag under the "arround" key, which onCreateView reads to choose
     * the list and the spacing.
     */
    public static PlaceCardsFragment NewInstance(boolean isArround) {
        Bundle args = new Bundle();
        args.putBoolean("arround", isArround);

        PlaceCardsFragment frag = new PlaceCardsFragment();
        frag.setArguments(args);

        return frag;
    }

    /**
     * One entry per card naming its open link ("offer", "wikipedia", "website"), or empty when
     * none is open; the entry is sent as the link value in the statistics request.
     */
    protected ArrayList<String> isShowing = new ArrayList<>();

    private ArrayList<TrailPlace> currPlaces = new ArrayList<>();

    private float[] xLast = new float[] {0,0};
    /**
     * Name and starting x of each card in creation order; go_to uses these offsets to compute how
     * far to shift the row.
     */
    private ArrayList<Pair<String, Float>> pos = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_places_cards, container, false);

        final TrailActivity parent = (TrailActivity) getActivity();

        currPlaces = parent.getPlacesList();
        // When the arguments lack the "arround" key, MainActivity is started through
        // MainController, and the cards are still built below.
        if (!getArguments().containsKey("arround"))
            MainController.startActivity((AppCompatActivity) getActivity(), MainActivity.class,
                    true, MainController.RIGHT);
        // Default spacing is the window width plus 6 percent, so neighbouring cards sit just off
        // screen; a 1080 px window gives 1144.8 px. Nearby mode uses twice the width instead, 2160
        // px for the same window.
        cards_width = DrawableUtils.getWindowWidth(getActivity()) + DrawableUtils.getWindowWidth(getActivity()) * 0.06;

        if (getArguments() != null && getArguments().containsKey("arround") && getArguments().getBoolean("arround")) {
            cards_width = DrawableUtils.getWindowWidth(getActivity()) * 2;
            currPlaces = parent.getPlacesArroundList();
            isArround = true;
        }
        layout = (RelativeLayout) v.findViewById(R.id.content_places);
        // isShowing gets its empty entry before addNewCard runs because that card's listeners read
        // and write isShowing at the card's position.
        for (int i = 0; i < currPlaces.size(); i++) {
            isShowing.add("");
            addNewCard(inflater, parent, i);
        }

        // The container and the root view also forward drags and consume them, so touches that
        // miss a card still move the row.
        layout.setOnTouchListener(touchListener(true));
        v.setOnTouchListener(touchListener(true));
        return v;
    }

    /**
     * Builds the card for currPlaces[currCardIndex], wires its buttons and touch handling, then
     * places it at the running offset x and appends it to layout; cards must be added in index
     * order for child positions to match list positions.
     */
    private void addNewCard(LayoutInflater inflater, final TrailActivity parent, int currCardIndex) {
        View cards_view = inflater.inflate(R.layout.template_places_cards, null, false);

        cards_view.setMinimumWidth(DrawableUtils.getWindowWidth(parent));

        final StringBuilder allTags = new StringBuilder();

        final TrailPlace currPlace = currPlaces.get(currCardIndex);

        ImageView close     = (ImageView) cards_view.findViewById(R.id.close),
                image     = (ImageView) cards_view.findViewById(R.id.place_image);
        final WebView webView   = (WebView) cards_view.findViewById(R.id.webView);

        final CheckBox check_interest = (CheckBox) cards_view.findViewById(R.id.check_interest);
        final TextView title         = (TextView) cards_view.findViewById(R.id.place_title),
                description   = (TextView) cards_view.findViewById(R.id.place_description),
                address       = (TextView) cards_view.findViewById(R.id.place_address),
                tags          = (TextView) cards_view.findViewById(R.id.tags);
        Button   wiki_btn      = (Button) cards_view.findViewById(R.id.places_wiki),
                offer_btn     = (Button) cards_view.findViewById(R.id.place_offer),
                interest_btn  = (Button) cards_view.findViewById(R.id.places_interest),
                website_btn   = (Button) cards_view.findViewById(R.id.place_website);

        final FrameLayout offer_content = (FrameLayout) cards_view.findViewById(R.id.offer_content);
        LinearLayout categories_icon    = (LinearLayout) cards_view.findViewById(R.id.categories_icon);
        scrollContent       = (ScrollView) cards_view.findViewById(R.id.scrollContent);

        title.setText(currPlace.getName());
        description.setText(currPlace.getDescription());
        address.setText(currPlace.getAddress());

        ImageFactory.getInstance().loadImage(image, currPlace.getImages());

        // The tags become one string such as "#museum #park ", with a trailing space.
        for (int i = 0; i < currPlace.getTags().size(); i++)
            allTags.append(String.format("#%s ", currPlace.getTags().get(i)));

        for (int i = 0; i < currPlace.getCategories().size(); i++) {
            // Categories equal to CategoriesList.unknow get no icon.
            if (currPlace.getCategories().get(i) != CategoriesList.unknow) {
                ImageView ico = new ImageView(getActivity());
                ico.setImageResource(TrailController.getMarker(currPlace.getCategories().get(i), 5));
                categories_icon.addView(ico);
            }

        }

        if (currPlace.getWiki_links().isEmpty())
            wiki_btn.setEnabled(false);

        // In nearby mode, or whenever an offer text exists, the offer button replaces the wiki
        // button, and it is enabled only when the offer text is non-empty. A regular place without
        // an offer keeps the wiki button, which is disabled if the place has no wiki links.
        if (isArround && !currPlace.getOffer_link().isEmpty()) {
            wiki_btn.setVisibility(View.GONE);
            offer_btn.setVisibility(View.VISIBLE);
            offer_btn.setEnabled(true);
        }
        else if (isArround && currPlace.getOffer_link().isEmpty()) {
            wiki_btn.setVisibility(View.GONE);
            offer_btn.setVisibility(View.VISIBLE);
            offer_btn.setEnabled(false);
        }
        else if (!currPlace.getOffer_link().isEmpty()) {
            wiki_btn.setVisibility(View.GONE);
            offer_btn.setVisibility(View.VISIBLE);
            offer_btn.setEnabled(true);
        }

        if (currPlace.getWebsite_link().isEmpty())
            website_btn.setEnabled(false);

        tags.setText(allTags.toString());
        final int index = currCardIndex;

        // The close icon works in layers: a press while a web page or offer is open only closes it
        // and reports how long it was shown. Only a press with nothing open hides the whole card
        // panel, tells the activity which marker to select and reports the card's viewing time.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.getVisibility() == View.VISIBLE) {
                    sendToAPI(isShowing.get(index), title.getText().toString());
                    webView.setVisibility(View.GONE);
                    // Loading an empty page blanks the WebView, so the old page does not show when
                    // it is opened again.
                    webView.loadData("", "text/html", "UTF-8");
                    isShowing.set(index, "");
                } else if (offer_content.getVisibility() == View.VISIBLE) {
                    sendToAPI(isShowing.get(index), title.getText().toString());
                    isShowing.set(index, "");
                    offer_content.removeAllViews();
                    offer_content.setVisibility(View.GONE);
                } else {
                    getActivity().findViewById(R.id.card_layout).startAnimation(AnimationUtils.loadAnimation(MainController.getContext(), R.anim.slide_out_down));
                    // The second argument is true when the user swiped away from the card that
                    // go_to opened.
                    if (isArround)
                        parent.setSelectedAroundMarker(xCurrChildIndex + 1, xCurrChildIndex != xInitChildIndex);
                    else
                        parent.setSelectedMarker(xCurrChildIndex + 1, xCurrChildIndex != xInitChildIndex);
                    getActivity().findViewById(R.id.card_layout).setVisibility(View.GONE);
                    parent.isPopupShown = false;
                    sendToCardsAPI(title.getText().toString());
                }
            }
        });


        // The checkbox and the interest button start from the stored preference for this trail and
        // place.
        check_interest.setChecked(UserSettingController.getInstance().isPrefered(parent.getTrail().getId(), currPlaces.get(currCardIndex).getId()));
        interest_btn.setActivated(UserSettingController.getInstance().isPrefered(parent.getTrail().getId(), currPlaces.get(currCardIndex).getId()));
        interest_btn.setText(!interest_btn.isActivated() ? getString(R.string.interest_card_button_add) : getString(R.string.interest_card_button_remove));

        check_interest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    UserSettingController.getInstance().addInterest(parent.getTrail().getId(), currPlaces.get(xCurrChildIndex).getId());
                else
                    UserSettingController.getInstance().removeInterest(parent.getTrail().getId(), currPlaces.get(xCurrChildIndex).getId());

                // The label is chosen from the activation state before the next line refreshes it,
                // so it flips to the opposite of what it showed; the activation is then reread
                // from the stored preference.
                interest_btn.setText(interest_btn.isActivated() ? getString(R.string.interest_card_button_add) : getString(R.string.interest_card_button_remove));
                interest_btn.setActivated(UserSettingController.getInstance().isPrefered(parent.getTrail().getId(), currPlaces.get(xCurrChildIndex).getId()));
            }
        });

        interest_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the checkbox to the opposite of the stored preference fires the
                // checked-change listener above, which stores the change and updates this button.
                check_interest.setChecked(!UserSettingController.getInstance().isPrefered(parent.getTrail().getId(), currPlaces.get(xCurrChildIndex).getId()));
            }
        });

        offer_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the link timer and marks this card as showing "offer"; the close icon
                // later reports the elapsed time and clears the mark.
                startLogTime = System.currentTimeMillis();
                isShowing.set(index, "offer");
                LayoutInflater sp_inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View offer = sp_inflater.inflate(R.layout.template_special_offer, null ,false);

                ((TextView) offer.findViewById(R.id.place_name)).setText(currPlaces.get(index).getName());
                ((TextView) offer.findViewById(R.id.offer_text)).setText(currPlaces.get(index).getOffer_link());

                offer_content.addView(offer);
                offer_content.setVisibility(View.VISIBLE);
            }
        });

        wiki_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLogTime = System.currentTimeMillis();
                isShowing.set(index, "wikipedia");
                webView.setVisibility(View.VISIBLE);
                DrawableUtils.loadURL(webView, currPlaces.get(index).getWiki_links());
            }
        });

        website_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowing.set(index, "website");
                startLogTime = System.currentTimeMillis();
                DrawableUtils.loadURL(webView, currPlaces.get(index).getWebsite_link());
                webView.setVisibility(View.VISIBLE);
            }
        });
        // Passing false leaves the touch unconsumed, so the ScrollView still scrolls vertically
        // while the same drag also moves the cards.
        scrollContent.setOnTouchListener(touchListener(false));
        scrollContent.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // isScroll is true only when the scroll position moved by more than one pixel
                // since the previous callback.
                isScroll = Math.abs(scrollContent.getScrollY() - oldScrollY) > 1;
                oldScrollY = scrollContent.getScrollY();
            }
        });
        cards_view.setOnTouchListener(touchListener(true));
        // With 1144.8 px spacing the card at index 2 is placed at 2289.6, and the same offset is
        // recorded in pos.
        cards_view.setX(x);
        pos.add(new Pair<>(currPlaces.get(currCardIndex).getName(), x));
        x += cards_width;
        layout.addView(cards_view);
    }

    protected String getPreviousCardTitle() {
        return currPlaces.get(xPrevChildIndex).getName();
    }

    protected String getSelectedCardTitle() {
        return currPlaces.get(xCurrChildIndex).getName();
    }

    /**
     * The elapsed seconds are computed on the calling thread before the request thread starts, so
     * they reflect the moment of the call; 2500 ms gives 2.5. The query is passed as alternating
     * name/value strings, and an IOException is only printed.
     */
    protected void sendToAPI(final String from, final String title) {
        final double seconds = (System.currentTimeMillis() - startLogTime) / 1000.0;

        Thread sender = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    RestUtils.sendPlainTextHttpRequest(RestUtils.GET, "api/stat/inapp/link",
                            new String[] {"link", from, "place", title,
                                    "user", MainController.getDeviceId(), "time", String.valueOf(seconds)});
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        sender.start();

    }


    /**
     * Sends the same request as sendToAPI with the link fixed to "card", timed from
     * startLogTimeCards.
     */
    protected void sendToCardsAPI(final String title) {
        final double seconds = (System.currentTimeMillis() - startLogTimeCards) / 1000.0;

        Thread sender = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    RestUtils.sendPlainTextHttpRequest(RestUtils.GET, "api/stat/inapp/link",

                            new String[] {"link", "card", "place", title,
                                    "user", MainController.getDeviceId(), "time", String.valueOf(seconds)});
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });
        sender.start();

    }


    /**
     * Every event returns consume, i.e. whether the touch is consumed. Multi-touch
     * events are ignored. A touch during the snap animation flags it for cancellation.
     */
    private View.OnTouchListener touchListener(final boolean consume) {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (event.getPointerCount() > 1)
                            return consume;

                        if (animationIsLaunch)
                            cancelAnimation = true;

                        // Saving the selection at touch-down lets onAnimationEnd tell whether the
                        // swipe changed the card.
                        xPrevChildIndex = xCurrChildIndex;
                        x0 = event.getX() - layout.getX();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (event.getPointerCount() > 1)
                            return consume;

                        if (animationIsLaunch)
                            cancelAnimation = true;
                        xLast[1] = xLast[0];
                        xLast[0] = (float) (event.getRawX() - x0);
                        // When the touched view is a card, it moves with the row, so its event x
                        // minus x0 is the shift since the last move rather than the whole drag.
                        move(event.getX() - x0, false);
                        break;

                    case MotionEvent.ACTION_UP:
                        if (event.getPointerCount() > 1)
                            return consume;
                        if (animationIsLaunch)
                            cancelAnimation = true;
                        // Releasing the touch starts the snap toward the selected card.
                        magnetMove();
                        break;
                    default:
                        break;
                }


                return consume;
            }
        };
    }

    /**
     * Puts card pos_wanted at x = 0 by shifting the row by the first card's offset minus that
     * card's, e.g. -2289.6 for index 2 with 1144.8 px spacing. This assumes the cards still sit at
     * their creation offsets, as after reset. An index outside pos leaves the row and selection
     * unchanged but still sets xInitChildIndex.
     */
    public void go_to(int pos_wanted) {
        xInitChildIndex = pos_wanted;
        for (int i = 0; i < pos.size(); i++)
            if (i == pos_wanted) {
                xCurrChildIndex = i;
                move(pos.get(0).second - pos.get(i).second, false);
            }
        ((TrailActivity)getActivity()).cards = isArround ? TrailActivity.PopupType.PLACES_ARROUND : TrailActivity.PopupType.PLACES;
        startLogTimeCards = System.currentTimeMillis();
    }

    /**
     * isShowing holds one entry per card, so the link timer restarts whenever the fragment has any
     * card, whatever the entries contain; the card timer always restarts.
     */
    public void resetTimer() {
        if (!isShowing.isEmpty())
            startLogTime = System.currentTimeMillis();
        startLogTimeCards = System.currentTimeMillis();
    }

    /**
     * Puts the children back at 0, cards_width, 2 × cards_width and so on in child order, undoing
     * any drag; x ends one spacing past the last card.
     */
    public void reset() {
        x = 0;
        for (int i = 0; i < layout.getChildCount(); i++) {
            layout.getChildAt(i).setX(x);
            x += cards_width;
        }
    }

    /**
     * Shifts every card by x unless that would push the first card more than 12 percent of
     * cards_width right of 0 or the last card more than 12 percent left of 0. In nearby mode the
     * selected card also may not leave ±6 percent, so the row only wobbles. Outside snapping, the
     * selection is recomputed after each shift.
     */
    private void move(final double x, boolean magnet) {
        if ((layout.getChildAt(0).getX() + x > cards_width * 0.12) || (layout.getChildAt(layout.getChildCount() - 1).getX() + x < -cards_width * 0.12))
            return;
        if (isArround && (layout.getChildAt(xCurrChildIndex).getX() + x < -cards_width * 0.06))
            return;
        if (isArround && (layout.getChildAt(xCurrChildIndex).getX() + x > cards_width * 0.06))
            return;


        for (int i = 0; i<layout.getChildCount(); i++) {
            layout.getChildAt(i).setX((float)(layout.getChildAt(i).getX() + x));
            if (!isArround) {
                // With spacing 1000, a card becomes selected at exactly 0, between 100 and 500, or
                // between -900 and 0, and later cards override earlier ones. A drag leaving card 0
                // at -600 and card 1 at 400 selects card 1; at -300 and 700, card 0 stays
                // selected.
                if (!magnet && layout.getChildAt(i).getX() >= 0 && layout.getChildAt(i).getX() + cards_width <= cards_width ) {
                    xCurrChildIndex = i;
                }
                else if (!magnet && layout.getChildAt(i).getX() > cards_width * 0.1 && layout.getChildAt(i).getX() + cards_width <= cards_width * 1.5) {
                    xCurrChildIndex = i;
                }
                else if (!magnet && layout.getChildAt(i).getX() < 0 && layout.getChildAt(i).getX() + cards_width >= cards_width * 0.1) {
                    xCurrChildIndex = i;
                }
            }
        }

    }


    /**
     * Snaps the selected card to x = 0 over 500 ms, using the Animation only as a frame clock.
     * Each frame shifts the row by minus interpolatedTime times the card's current x: a card at
     * 400 with interpolatedTime 0.5 moves 200 to the left, and at 1 the remaining offset is
     * removed, truncated to whole pixels. Magnet mode keeps the selection fixed while snapping.
     */
    private void magnetMove() {
        final Animation animation =  new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (cancelAnimation) {
                    cancelAnimation = false;
                    // This frame's shift is still applied after cancel.
                    cancel();
                }
                float x = layout.getChildAt(xCurrChildIndex).getX();
                move((int) (x * (1 - interpolatedTime) + -layout.getChildAt(xCurrChildIndex).getX()), true);
            }
        };
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animationIsLaunch = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the card changed, report the previous card's time and restart the card
                // timer. Also report any link still open on the previous card and restart its timer.
                if (xPrevChildIndex != xCurrChildIndex) {
                    sendToCardsAPI(getPreviousCardTitle());
                    startLogTimeCards = System.currentTimeMillis();
                    if (!isShowing.get(xPrevChildIndex).isEmpty()) {
                        sendToAPI(isShowing.get(xPrevChildIndex), getPreviousCardTitle());
                        startLogTime = System.currentTimeMillis();
                    }
                }
                animationIsLaunch = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        layout.startAnimation(animation);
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
