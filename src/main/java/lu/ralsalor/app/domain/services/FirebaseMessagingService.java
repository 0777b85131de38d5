/*
 * Receives push messages, records a display event and shows each message as a system notification.
 * Tapping it opens either a news article or a screen picked from the message data.
 * onMessageReceived tracks the event first, then sendNotification builds the tap intent, copies
 * the data into extras, ensures the channel exists and posts the notification. NotificationID
 * hands out increasing numbers that serve as both the pending intent request code and the
 * notification id.
 */
package lu.ralsalor.app.domain.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import java.util.concurrent.atomic.AtomicInteger;

import lu.ralsalor.app.R;
import lu.ralsalor.app.domain.manager.DataProviderManager;
import lu.ralsalor.app.domain.manager.analytics.AnalyticsManager;
import lu.ralsalor.app.domain.manager.analytics.EPEvent;
import lu.ralsalor.app.ui.strategy.ScreenStrategy;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

  protected static String TAG = "FirebaseNotification";

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    // A data-only message has no notification part: it is shown without a title or text.
    RemoteMessage.Notification notification = remoteMessage.getNotification();
    AnalyticsManager.Companion.getInstance().track(this, EPEvent.NOTIFICATION_DISPLAY,
        notification != null ? notification.getBody() : null);
    sendNotification(remoteMessage);
    super.onMessageReceived(remoteMessage);
  }

  @Override
  public void onNewToken(String token) {
    // The token is only logged here; nothing else is done with it.
    Log.d(TAG, "Refreshed token: " + token);
  }

  private void sendNotification(RemoteMessage remoteMessage) {
    RemoteMessage.Notification notification = remoteMessage.getNotification();

    Intent intent;
    // The article route needs a non-empty "newsUrl" that resolves to an article id other than the
    // error and not-found markers; otherwise the screen is resolved from "sectionId", which may be
    // absent and so null.
    if (remoteMessage.getData().containsKey("newsUrl") &&
        !TextUtils.isEmpty(remoteMessage.getData().get("newsUrl")) && Boolean.TRUE.equals(isValidUrl(remoteMessage.getData().get("newsUrl")))) {
      intent = ScreenStrategy.getNewsScreenIntent(getBaseContext(), remoteMessage.getData().get("newsUrl"));
    } else {
      intent = ScreenStrategy.resolveScreen(this, getString(R.string.push__screen__news), remoteMessage.getData().get("sectionId"));
    }

    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    Bundle bundle = new Bundle();
    // Every data pair is copied as a string into the notification's extras.
    for (String bundleKey : remoteMessage.getData().keySet()) {
      bundle.putString(bundleKey, remoteMessage.getData().get(bundleKey));
    }

    // FLAG_ONE_SHOT lets the intent fire once, and a new request code per message keeps pending
    // intents from replacing each other.
    PendingIntent pendingIntent =
        PendingIntent.getActivity(
            this, NotificationID.getID(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

    String channelId = getString(R.string.default_notification_channel_id);

    NotificationCompat.Builder notificationBuilder =
        new NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_push)
            .setColor(getResources().getColor(R.color.pushIcoColor))
            .setContentTitle(notification != null ? notification.getTitle() : null)
            .setContentText(notification != null ? notification.getBody() : null)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .addExtras(bundle);

    NotificationManager notificationManager =
        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

    String sound = notification != null ? notification.getSound() : null;
    // Only the values "tb_sound" and "default" set a sound; any other or missing value leaves the
    // builder without one.
    if ("tb_sound".equals(sound)) {
      notificationBuilder.setSound(
          Uri.parse(
              ContentResolver.SCHEME_ANDROID_RESOURCE
                  + "://"
                  + getApplicationContext().getPackageName()
                  + "/"
                  + R.raw.tb_sound));
    } else if ("default".equals(sound)) {
      notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
    }

    // The channel is created before each notify, with the channel id also used as its visible
    // name.
    createChannel(notificationManager, channelId);

    // This is a second getID call, so this id differs from the pending intent's request code.
    notificationManager.notify(NotificationID.getID(), notificationBuilder.build());
  }

  private void createChannel(NotificationManager notificationManager, String channelID) {
    NotificationChannel notificationChannel = new NotificationChannel(channelID, channelID, NotificationManager.IMPORTANCE_DEFAULT);
    notificationManager.createNotificationChannel(notificationChannel);
  }

  public static class NotificationID {
    /**
     * Shared by the whole process; the first id is 1, and numbering starts over when the process
     * restarts.
     */
    private static final AtomicInteger idCounter = new AtomicInteger(0);

    public static int getID() {
      return idCounter.incrementAndGet();
    }
  }

  private boolean isValidUrl(String url) {
    String articleId = DataProviderManager.getInstance().getArticleID(url);
    // True only when the lookup returns neither marker value.
    return !articleId.equals(DataProviderManager.NODE_ID__ERROR) && !articleId.equals(DataProviderManager.NODE_ID__NOT_FOUND);
  }
}
