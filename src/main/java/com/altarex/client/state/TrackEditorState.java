/*
 * Mutable editor state: expansion on each axis starts at zero, and a flag, initially true, records
 * whether the next capture is pos1.
 */
package com.altarex.client.state;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class TrackEditorState {
    public double expandX = 0.0D;
    public double expandY = 0.0D;
    public double expandZ = 0.0D;
    public boolean nextCaptureIsPos1 = true;

    public static TrackEditorState defaults() {
        return new TrackEditorState();
    }
}
