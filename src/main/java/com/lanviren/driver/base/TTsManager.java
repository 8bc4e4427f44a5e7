/*
 * Wraps one TextToSpeech engine that calls back onInit when ready and then switches to Chinese. If
 * setup fails, the language is left unchanged.
 */
package com.lanviren.driver.base;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Speaks the app's announcements (duty, new orders, cancellations) through Android's TextToSpeech.
 */
public class TTsManager implements TextToSpeech.OnInitListener {
    private final TextToSpeech tts;

    public TTsManager(Context context) {
        tts = new TextToSpeech(context, this);
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) tts.setLanguage(Locale.CHINA);
    }

    public void setVideoText(String text) {
        // QUEUE_ADD plays announcements one after another instead of cutting each other off. The
        // utterance id is the text's hash, so equal texts share an id.
        tts.speak(text, TextToSpeech.QUEUE_ADD, null, String.valueOf(text.hashCode()));
    }
}
