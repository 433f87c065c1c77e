/*
 * Process-wide entry point for LevelPlay SDK initialization, backed by one static
 * InitializationStateMachine, so LevelPlay.init is requested at most once per process. initialize
 * passes an operation that calls LevelPlay.init with the configured app key and the legacy banner,
 * interstitial and rewarded formats. Its init listener reports success or failure to the state
 * machine. whenReady observes the state machine and reposts each final state to the main thread as
 * onReady or onFailed. whenReady alone only waits; some initialize call must settle the state.
 */
package com.telvavio.appkomikindonew.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.telvavio.appkomikindonew.utils.Config;
import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayConfiguration;
import com.unity3d.mediation.LevelPlayInitError;
import com.unity3d.mediation.LevelPlayInitListener;
import com.unity3d.mediation.LevelPlayInitRequest;

import java.util.Arrays;

public final class LevelPlayInitializationCoordinator {

    public interface Registration {
        void unregister();
    }

    public interface ReadinessListener {
        void onReady();
        void onFailed();
    }

    private static final InitializationStateMachine STATE_MACHINE = new InitializationStateMachine();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private LevelPlayInitializationCoordinator() {
    }

    public static void initialize(@NonNull Context context) {
        // The application context keeps the init call from holding on to the caller's Activity.
        Context appContext = context.getApplicationContext();
        // Once the state has left INIT_NOT_STARTED, this operation is discarded, so a later
        // context or call has no effect.
        STATE_MACHINE.initialize(completion -> LevelPlay.init(
                appContext,
                new LevelPlayInitRequest.Builder(Config.Ironsrc_appKey)
                        .withLegacyAdFormats(Arrays.asList(
                                LevelPlay.AdFormat.BANNER,
                                LevelPlay.AdFormat.INTERSTITIAL,
                                LevelPlay.AdFormat.REWARDED
                        ))
                        .build(),
                new LevelPlayInitListener() {
                    @Override
                    public void onInitSuccess(LevelPlayConfiguration configuration) {
                        completion.onSuccess();
                    }

                    @Override
                    public void onInitFailed(LevelPlayInitError error) {
                        completion.onFailure();
                    }
                }
        ));
    }

    // Listener callbacks are always delivered on the main thread.
    public static Registration whenReady(@NonNull ReadinessListener listener) {
        InitializationStateMachine.Registration registration = STATE_MACHINE.observe(state ->
                MAIN_HANDLER.post(() -> {
                    if (state == InitializationStateMachine.State.READY) {
                        listener.onReady();
                    } else if (state == InitializationStateMachine.State.FAILED) {
                        listener.onFailed();
                    }
                })
        );
        // unregister only removes a listener that has not been notified yet. A callback already
        // posted to the handler still runs.
        return registration::unregister;
    }
}
