/*
 * An AndEngine Sprite that also carries a file name string, empty until setFileName is called;
 * position, region and buffer manager go straight to Sprite.
 */
package common;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class CSprite extends Sprite {
	private String fileName = "";
	
	public CSprite(int x, int y, ITextureRegion region,
			VertexBufferObjectManager manager) {
		super(x, y, region, manager);
	}

	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
