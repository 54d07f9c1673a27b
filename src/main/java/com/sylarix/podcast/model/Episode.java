/*
 * Immutable value for one playable episode, built from a channel item that has already been
 * converted from RSS XML to JSON. fromJson takes the audio URI from the item's enclosure url and
 * formats itunes:duration through TimeFormatter. It copies the channel title and image that the
 * caller passes in.
 */
package com.sylarix.podcast.model;

import android.net.Uri;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.sylarix.android.R;
import com.sylarix.podcast.util.TimeFormatter;

import org.json.JSONObject;

/** Holds the information about a single episode. */
public final class Episode {

  public final Uri uri;
  public final String guid;
  public final String title;
  public final String duration;
  public final String channelTitle;
  public final String channelImage;
  public final @DrawableRes int placeholderResId;

  public Episode(
      String uri,
      String guid,
      String title, String channelTitle, String duration, String channelImage) {
    this.uri = Uri.parse(uri);
    this.guid = guid;
    this.title = title;
    this.duration=duration;
    this.channelTitle=channelTitle;
    this.channelImage=channelImage;
    this.placeholderResId = R.drawable.placeholder;
  }

  /**
   * Each item must have an enclosure object and a duration that is empty, contains a colon or is a
   * whole number of seconds; otherwise this call throws.
   */
  public static Episode fromJson(JSONObject jsonObject, String channelTitle, String channelImage){
    return new Episode(jsonObject.optJSONObject("enclosure").optString("url"),
            jsonObject.optString(""),
            jsonObject.optString("title"),
            channelTitle,
            TimeFormatter.formatDuration(jsonObject.optString("itunes:duration")),
            channelImage);
  }

  @NonNull
  @Override
  public String toString() {
    return title;
  }

}
