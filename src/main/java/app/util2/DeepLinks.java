/*
 * Builds Firebase Dynamic Links that open challenge, referral and tournament screens, with a
 * fallback to a store listing when the app is not installed on Android. getChallengeLink and
 * getReferralLink assemble a long link and return it directly. The three shorten methods ask the
 * Firebase service for a short link and deliver it asynchronously through LinkCallback. All
 * builders share the same domain prefix, fallback URL and minimum version 19; they differ in
 * target path, query, analytics campaign and whether forced redirect is enabled. The only state is
 * the lazily created singleton.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class DeepLinks {
    /**
     * Shared instance, created on the first getInstance call; because the field is public it can
     * also be assigned from outside.
     */
    public static DeepLinks instance;

    /**
     * Lazy creation with no locking; DeepLinks has no instance fields, so any instance created
     * here behaves the same.
     */
    public static DeepLinks getInstance() {
        if (instance==null) instance = new DeepLinks();
        return instance;
    }

    /**
     * Receives the resulting short link; the tournament shortener passes null when shortening
     * fails.
     */
    public interface LinkCallback{
        void onLinkReady(Uri uri);
    }

    /**
     * Builds the long link on the device without a network call, so the Uri is returned
     * synchronously, with code placed in the code query of the challenge URL. Unlike the referral
     * link, it also carries social preview tags and forced redirect.
     */
    public Uri getChallengeLink(String code){
        DynamicLink dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder()
                        .setMinimumVersion(19)
                        .setFallbackUrl(Uri.parse("market://details?id=com.brain.puzzle.battle"))
                        .build())
                .setLink(Uri.parse("https://site.example/challenge?code="+code))
                .setDomainUriPrefix("https://links.example")
                .setGoogleAnalyticsParameters(new DynamicLink.GoogleAnalyticsParameters.Builder()
                        .setSource("app")
                        .setMedium("social")
                        .setCampaign("challenge")
                        .build())
                .setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder()
                        .setTitle("Example of a Dynamic Link")
                        .setDescription("This link works whether the app is installed or not!")
                        .build())
                .setNavigationInfoParameters(new DynamicLink.NavigationInfoParameters.Builder()
                        .setForcedRedirectEnabled(true)
                        .build())
                .buildDynamicLink();
        return dynamicLink.getUri();
    }

    /**
     * Same synchronous long-link build as getChallengeLink, but it targets the referral path under
     * the app-invite campaign and sets no social tags or forced redirect.
     */
    public Uri getReferralLink(String code){
        DynamicLink dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder()
                        .setMinimumVersion(19)
                        .setFallbackUrl(Uri.parse("market://details?id=com.brain.puzzle.battle"))
                        .build())
                .setLink(Uri.parse("https://www.site.example/referral?code="+code))
                .setDomainUriPrefix("https://links.example")
                .setGoogleAnalyticsParameters(new DynamicLink.GoogleAnalyticsParameters.Builder()
                        .setSource("app")
                        .setMedium("social")
                        .setCampaign("app-invite")
                        .build())
                .buildDynamicLink();
        return dynamicLink.getUri();
    }

    /**
     * Requests a short link for the same referral target as getReferralLink, and the result
     * arrives later on the listener. context must be an Activity because it is cast to scope the
     * listener; any other Context throws ClassCastException when the listener is attached.
     */
    public void shortenReferralLink(Context context,String code,LinkCallback callback){
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse("https://www.site.example/referral?code="+code))
                .setDomainUriPrefix("https://links.example")
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder()
                        .setFallbackUrl(Uri.parse("market://details?id=com.brain.puzzle.battle"))
                        .setMinimumVersion(19)
                        .build())
                .setGoogleAnalyticsParameters(new DynamicLink.GoogleAnalyticsParameters.Builder()
                        .setSource("app")
                        .setMedium("social")
                        .setCampaign("app-invite")
                        .build())
                .buildShortDynamicLink(ShortDynamicLink.Suffix.SHORT)
                .addOnCompleteListener((Activity)context, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(Task<ShortDynamicLink> task) {
                        // On success the short link goes to the callback; on failure only a debug
                        // log line is written and the callback is not invoked.
                        if (task.isSuccessful()) {
                            Uri shortLink = task.getResult().getShortLink();
                            Uri flowchartLink = task.getResult().getPreviewLink();
                            if (callback!=null) callback.onLinkReady(shortLink);
                            return;
                        }
                        Log.d("DeepLinks","Error shortening link");
                    }
                });
    }
    /**
     * Shortens a tournament link whose tournamentId query carries tid; forced redirect is enabled
     * and no analytics parameters are set, and context must be an Activity as in
     * shortenReferralLink.
     */
    public void shortenTournamentLink(Context context,String tid,LinkCallback callback){
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse("https://site.example/tournament/?tournamentId="+tid))
                .setDomainUriPrefix("https://links.example")
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder()
                        .setFallbackUrl(Uri.parse("market://details?id=com.brain.puzzle.battle"))
                        .setMinimumVersion(19)
                        .build())
                .setNavigationInfoParameters(new DynamicLink.NavigationInfoParameters.Builder()
                        .setForcedRedirectEnabled(true)
                        .build())
                .buildShortDynamicLink(ShortDynamicLink.Suffix.SHORT)
                .addOnCompleteListener((Activity)context, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(Task<ShortDynamicLink> task) {
                        if (task.isSuccessful()) {
                            Uri shortLink = task.getResult().getShortLink();
                            Uri flowchartLink = task.getResult().getPreviewLink();
                            if (callback!=null) callback.onLinkReady(shortLink);
                            return;
                        }
                        // Failure is logged locally and through CrashLogger, then reported as a
                        // null Uri, so callers of this method must accept null in onLinkReady.
                        Log.d("DeepLinks","Error shortening link");
                        CrashLogger.log("Error shortening link");
                        if (callback!=null) callback.onLinkReady(null);
                    }
                });
    }

    /**
     * Shortens a challenge link whose query is built from every entry in params, in the map's key
     * iteration order; keys and values are inserted without encoding, and a null value appears as
     * the text null.
     */
    public void shortenChallengeLink(Context context, Map<String,String> params, LinkCallback callback){
        // Builds "?k1=v1&k2=v2..." from the given parameters
        StringBuilder queryParams = new StringBuilder("?");
        // The index lives in an AtomicInteger because the lambda below can only capture
        // effectively final locals; it counts entries already appended.
        AtomicInteger ci = new AtomicInteger();
        params.keySet().forEach(s -> {
            queryParams.append(new StringBuilder().append(s).append("=")
                    .append(params.get(s))
                    .append(ci.get()==params.size()-1?"":"&").toString());
            ci.incrementAndGet();
        });
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(new StringBuilder("https://site.example/challenge")
                        .append(queryParams.toString()).toString()))
                .setDomainUriPrefix("https://links.example")
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder()
                        .setFallbackUrl(Uri.parse("market://details?id=com.brain.puzzle.battle"))
                        .setMinimumVersion(19)
                        .build())
                .setNavigationInfoParameters(new DynamicLink.NavigationInfoParameters.Builder()
                        .setForcedRedirectEnabled(true)
                        .build())
                .buildShortDynamicLink(ShortDynamicLink.Suffix.SHORT)
                .addOnCompleteListener((Activity)context, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(Task<ShortDynamicLink> task) {
                        // Only a successful task reaches the callback.
                        if (task.isSuccessful()) {
                            Uri shortLink = task.getResult().getShortLink();
                            Uri flowchartLink = task.getResult().getPreviewLink();
                            if (callback!=null) callback.onLinkReady(shortLink);
                            return;
                        }
                    }
                });
    }
}
