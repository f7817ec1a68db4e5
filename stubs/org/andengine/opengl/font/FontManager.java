// A plain stand-in for AndEngine GLES2 (no rendering): the engine's font manager, a holder only,
// since no glyph is drawn without OpenGL.
package org.andengine.opengl.font;

public class FontManager {
}
