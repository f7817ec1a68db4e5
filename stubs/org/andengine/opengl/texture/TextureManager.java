// A plain stand-in for AndEngine GLES2 (no rendering): the engine's texture manager, a holder
// only, since no texture is uploaded without OpenGL.
package org.andengine.opengl.texture;

public class TextureManager {
}
