/*
 * Setting observable that restarts the owning manager's task when its value becomes 0.
 */
package de.telnetec.animations;

import app.export.FormatSetting;

import de.telnetec.ports.CindyController;

public final class AnimationStateObservable extends FormatSetting {

    private AnimationManager manager;
        
    public AnimationStateObservable(AnimationManager manager, 
                                    String name, int def) {
        super(name, 2);
        this.manager = manager;
    }

    @Override
    public final synchronized void onStateChange(int newState) {
        super.onStateChange(newState);

        // restart the animation task when entering the running state
        if (newState == 0 && 
            manager.animations.size() > 0 && !manager.running) {
            // Set before enqueueing so repeated changes to 0 do not queue the manager twice until
            // getDelay clears the flag.
            manager.running = true;
            CindyController.scheduler.enqueue(manager, 1L);
        }
    }

}
