// A plain stand-in for AndEngine GLES2 (no rendering): fades to full alpha, ending at once.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class FadeInModifier implements IEntityModifier {
	/** pDuration is not waited for: nothing is drawn between the start and the end. */
	public FadeInModifier(float pDuration) {
	}

	@Override
	public void finish(IEntity pEntity) {
		// AndEngine first sets alpha 0 and then raises it; only the end value is set here.
		pEntity.setAlpha(1.0f);
	}
}
