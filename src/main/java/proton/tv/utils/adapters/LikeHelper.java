/*
 * Binds a channel's favorite state to a like checkbox and toggles it in the favorites database.
 * bindLike opens the database into a static field that onLikeClicked later uses, so a bind must
 * happen before any click. Both paths tag the box "like" or "dislike" and notify StateManager.
 */
package proton.tv.utils.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import proton.tv.api.models.catalog.ChannelInfo;
import proton.tv.application.Instance;
import proton.tv.utils.DatabaseHandler;
import proton.tv.utils.state.StateManager;

public class LikeHelper {
  private static DatabaseHandler database;

  public static void bindLike(final ChannelInfo channel, final RelativeLayout likeBox, final CheckBox likeView) {
    // A new handler replaces the static one on every bind, and the one from the most recent bind
    // serves all later clicks.
    database = new DatabaseHandler(Instance.getInstance().getApplicationContext());
    DatabaseHandler.DatabaseManager.INSTANCE.init(Instance.getInstance().getApplicationContext());

    likeBox.setVisibility(View.VISIBLE);

    updateLikeView(database.isFavorite(channel.id), likeBox, likeView);
  }

  public static void onLikeClicked(ChannelInfo channel, final RelativeLayout likeBox, final CheckBox likeView) {
    toggleLike(channel, likeBox, likeView);
  }

  private static void toggleLike(ChannelInfo channel, final RelativeLayout likeBox, final CheckBox likeView) {
    boolean likedNow = database.isFavorite(channel.id);

    // The view flips before the database write; StateManager is notified once inside
    // updateLikeView and again after the write.
    updateLikeView(!likedNow, likeBox, likeView);

    if (likedNow) {
      database.removeFavorite(channel);
    } else {
      database.addFavorite(channel);
    }

    StateManager.getInstance().notifyChanged();
  }

  private static void updateLikeView(boolean liked, final RelativeLayout likeBox, final CheckBox likeView) {
    likeView.setChecked(liked);

    if (liked) {
      likeBox.setTag("like");
    } else {
      likeBox.setTag("dislike");
    }

    StateManager.getInstance().notifyChanged();
  }


}
