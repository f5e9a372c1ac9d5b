/*
 * Checks the game's ad paths. One test drives ad messages through NotificationCenter and inspects
 * both the recorder and the activity's content views. The other two load and show MoPub custom
 * events directly and compare the callbacks that Events collects, in order.
 */
package com.ixmedex.doodlejumpandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.CustomEventInterstitialCalls;
import com.mopub.mobileads.MediaBrixInterstitial;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class AdsTest extends GameTestBase
{
    /** The ad SDK's side of a custom event: what the event reports. */
    static class Events implements CustomEventInterstitial.CustomEventInterstitialListener
    {
        /**
         * Each callback appends one entry, so a test can compare the whole sequence; failures
         * carry their error code.
         */
        final List<String> seen = new ArrayList<String>();

        public void onInterstitialLoaded() { seen.add("loaded"); }
        public void onInterstitialFailed(MoPubErrorCode errorCode) { seen.add("failed " + errorCode); }
        public void onInterstitialShown() { seen.add("shown"); }
        public void onInterstitialClicked() { seen.add("clicked"); }
        public void onInterstitialDismissed() { seen.add("dismissed"); }
    }

    /**
     * Sends msgId as native would, with a new MsgAdStatus; handlers answer by filling its fields,
     * so the returned object carries their result.
     */
    private static Messages.MsgAdStatus adMessage(int msgId)
    {
        Messages.MsgAdStatus status = new Messages.MsgAdStatus();
        NotificationCenter.receiveMessageFromNative(msgId, status, 0, 0);
        return status;
    }

    /**
     * Depth-first search that returns the first ImageButton in the tree under view, or null when
     * there is none.
     */
    private static ImageButton closeButton(View view)
    {
        if (view instanceof ImageButton)
            return (ImageButton) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                ImageButton button = closeButton(((ViewGroup) view).getChildAt(i));
                if (button != null)
                    return button;
            }
        return null;
    }

    @Test
    public void adsAreReportedShownAndClosed()
    {
        MainActivity activity = launch();
        idle();
        // After launch and an idle main looper, message 32 must answer status 1; the same check
        // closes the test after the banner refresh.
        assertEquals(1, adMessage(32).status);

        // The interstitial is shown; while it reloads, the banner stands in for it.
        adMessage(33);
        Messages.MsgAdStatus interstitial = recorder.last(34);
        assertEquals(AdType.Interstitial, interstitial.adType);
        adMessage(33);
        Messages.MsgAdStatus banner = recorder.last(34);
        assertEquals(AdType.BannerInterstitial, banner.adType);
        idle();
        assertTrue(recorder.ids.contains(35));

        // Two children in content means an ad view was added after the first one, and its close
        // button is searched for in that second child.
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(2, content.getChildCount());
        // Cleared so that the next assertion sees only the messages the click causes: a single 35.
        recorder.ids.clear();
        closeButton(content.getChildAt(1)).performClick();
        assertEquals(1, content.getChildCount());
        assertEquals(List.of(35), recorder.ids);

        // Back closes the banner again, whether shown or not, and refreshes it.
        NotificationCenter.sendMessage(-7, null, 0, 0);
        // Sorted because only which messages arrive is checked, not their order; natural order
        // puts -7 before the two 35s.
        recorder.ids.sort(null);
        assertEquals(List.of(-7, 35, 35), recorder.ids);
        idle();
        assertEquals(1, adMessage(32).status);
    }

    @Test
    public void rewardedVideoCustomEventLoadsAndShows()
    {
        MainActivity activity = launch();
        Events events = new Events();
        MoPubRewardedInterstitial rewarded = new MoPubRewardedInterstitial();
        Map<String, String> serverExtras = new HashMap<String, String>();
        rewarded.loadInterstitial(activity, events, new HashMap<String, Object>(), serverExtras);
        // With no adUnit entry in the server extras, the load fails at once with
        // ADAPTER_CONFIGURATION_ERROR and reports nothing else.
        assertEquals(List.of("failed " + MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR), events.seen);

        events.seen.clear();
        serverExtras.put("adUnit", "rewarded-1");
        rewarded.loadInterstitial(activity, events, new HashMap<String, Object>(), serverExtras);
        idle();
        rewarded.showInterstitial();
        idle();
        assertEquals(List.of("loaded", "shown", "dismissed"), events.seen);
    }

    @Test
    public void mediaBrixCustomEventLoadsAndShowsThroughTheSharedClient()
    {
        MainActivity activity = launch();
        Events events = new Events();
        Map<String, String> serverExtras = new HashMap<String, String>();
        serverExtras.put("appId", "app-1");
        serverExtras.put("baseUrl", "http://mediabrix.example");
        MediaBrixInterstitial mediaBrix = new MediaBrixInterstitial();
        CustomEventInterstitialCalls.load(mediaBrix, activity, events, serverExtras);
        // appId and baseUrl alone are not enough: without a zone the load fails with
        // ADAPTER_CONFIGURATION_ERROR.
        assertEquals(List.of("failed " + MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR), events.seen);

        events.seen.clear();
        serverExtras.put("zone", "rewarded-zone");
        CustomEventInterstitialCalls.load(mediaBrix, activity, events, serverExtras);
        idle();
        CustomEventInterstitialCalls.show(mediaBrix);
        idle();
        assertEquals(List.of("loaded", "shown", "dismissed"), events.seen);

        // Another instance loading another zone leaves this one's zone and listener alone: it
        // shows its own zone, then fails to its own listener once that zone is spent.
        events.seen.clear();
        CustomEventInterstitialCalls.load(mediaBrix, activity, events, serverExtras);
        Events otherEvents = new Events();
        // The shared map switches zone only after mediaBrix has loaded, and the expectations below
        // still have mediaBrix showing its own zone.
        serverExtras.put("zone", "other-zone");
        CustomEventInterstitialCalls.load(new MediaBrixInterstitial(), activity, otherEvents, serverExtras);
        idle();
        CustomEventInterstitialCalls.show(mediaBrix);
        idle();
        // The first show used up the zone's readiness, so this second show fails with
        // INTERNAL_ERROR, and only mediaBrix's listener hears it.
        CustomEventInterstitialCalls.show(mediaBrix);
        assertEquals(List.of("loaded", "shown", "dismissed", "failed " + MoPubErrorCode.INTERNAL_ERROR), events.seen);
        // The other instance only loaded, and none of mediaBrix's show, dismiss or failure events
        // reach it.
        assertEquals(List.of("loaded"), otherEvents.seen);
    }
}
