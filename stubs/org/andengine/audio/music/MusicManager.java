// A plain stand-in for AndEngine GLES2 (no rendering): the engine's music manager, a holder only.
package org.andengine.audio.music;

/**
 * Empty here, unlike AndEngine's manager, which keeps its music and a master volume.
 */
public class MusicManager {
}
