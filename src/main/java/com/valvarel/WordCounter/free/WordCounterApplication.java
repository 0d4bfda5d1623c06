package com.valvarel.WordCounter.free;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

/**
 * The application: gives WorkManager its configuration the first time it is asked for, so the
 * save, growth and backup workers can be enqueued from any screen (the build merges no library
 * manifests, so WorkManager's own start-up provider is not there).
 */
public class WordCounterApplication extends Application implements Configuration.Provider {

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
