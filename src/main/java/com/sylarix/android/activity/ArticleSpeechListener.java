/*
 * Hands an article's finished speech off to media playback. When the text-to-speech engine reports
 * an utterance done, the engine is stopped, shut down and dropped from the article. A MediaPlayer
 * is then prepared on the article's speech file, and the keep-screen-on window flag is cleared
 * once that playback completes. Speech errors show a short toast on the UI thread, and start
 * events are only logged.
 */
package com.sylarix.android.activity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.IOException;

class ArticleSpeechListener extends UtteranceProgressListener {
    final News_Article article;

    ArticleSpeechListener(News_Article article) {
        this.article = article;
    }

    @Override
    public void onDone(String s) {
        // Stop, then shutdown, then null, in that order, so the engine is released before the
        // article loses its only reference to it.
        article.tts.stop();
        article.tts.shutdown();
        article.tts = null;
        article.mediaPlayer = new MediaPlayer();
        article.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            // The source is the speech file's path parsed as a URI and resolved through the
            // application context.
            article.mediaPlayer.setDataSource(article.getApplicationContext()
                    , Uri.parse(article.speechFile.getPath()));
            // prepare() is synchronous, and an IOException skips the completion listener, so the
            // screen flag is then not cleared by this listener.
            article.mediaPlayer.prepare();
            article.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    article.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("SYLARIX", "onDone: Exception", e);
        }
    }

    @Override
    public void onError(String s) {
        Log.e("SYLARIX", "onError: ");
        // Toasts need the main thread, and this callback is not guaranteed to arrive there.
        article.runOnUiThread(() -> Toast.makeText(article, "Something Went Wrong", Toast.LENGTH_SHORT).show());
    }

    @Override
    public void onStart(String s) {
        Log.e("SYLARIX", "onStart: " + s);
    }
}
