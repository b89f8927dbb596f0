/*
 * Copies text to and reads text from the Android clipboard for a Unity game, using the activity
 * that Unity reports as current. Both operations run on that activity's UI thread. setText posts
 * its work and returns at once. getText posts a FutureTask and blocks the calling thread until it
 * has a result. Reading falls back to an empty string when there is no clip or the wait fails.
 */
package com.callalin.simpleclipboard;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;

import com.unity3d.player.UnityPlayer;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class CopyCliboard {

  public static void setText (final String text ) {
    final Activity activity = UnityPlayer.currentActivity;

    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        ClipData.Item item = new ClipData.Item(text);

        // The label is always "text_data" and the declared MIME type is plain text.
        String[] mimeTypes = { ClipDescription.MIMETYPE_TEXT_PLAIN };
        ClipData clipData = new ClipData(new ClipDescription("text_data", mimeTypes), item);

        ClipboardManager clipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(clipData);
      }
    });
  }

  public static String getText ( ) {
    final Activity activity = UnityPlayer.currentActivity;

    // The clipboard is read on the UI thread; the caller blocks until the result is available.
    FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
      @Override
      public String call() throws Exception {
        ClipboardManager clipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();

        String clipText = "";

        if (clip != null) {
          // Only the first item of the primary clip is read, converted to a String.
          clipText = clip.getItemAt(0).getText().toString();
        }

        return clipText;
      }
    });

    activity.runOnUiThread(task);

    try {
      // If this is called on the UI thread, runOnUiThread runs the task at once, so get() returns
      // without waiting.
      return task.get();
    }
    catch ( Exception e ) {
      // Interruption, or any exception thrown inside call(), yields an empty string.
      return "";
    }
  }
}
