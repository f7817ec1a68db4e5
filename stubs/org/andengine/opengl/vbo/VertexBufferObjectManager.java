// A plain stand-in for AndEngine GLES2 (no rendering): the engine's vertex buffer manager, a
// holder only, since no vertex buffer exists without OpenGL.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
