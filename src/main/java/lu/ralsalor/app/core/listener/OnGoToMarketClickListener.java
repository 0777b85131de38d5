/*
 * Click listener that sends the tapped view's context, plus a fixed package id, to
 * MarketUtils.goToMarket.
 */
package lu.ralsalor.app.core.listener;

import android.view.View;

import lu.ralsalor.app.core.util.MarketUtils;

class OnGoToMarketClickListener implements View.OnClickListener {

    //------------------------------------------------------------------------------------- ATTRIBUTES

    public static String TAG = OnGoToMarketClickListener.class.getSimpleName();

    /**
     * The same package id is passed on every click, whichever view was tapped.
     */
    private static final String GOOGLE_PLAY_ID = "com.google.android.gms";

    //-------------------------------------------------------------------------------- INTERFACES MÉTHODES

    @Override
    public void onClick(View v) {
        // Uses the clicked view's context, so the listener holds no context between clicks.
        MarketUtils.goToMarket(v.getContext(), GOOGLE_PLAY_ID);
    }

}
