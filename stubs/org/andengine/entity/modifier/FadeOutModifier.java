// A plain stand-in for AndEngine GLES2 (no rendering): fades to alpha 0, ending at once.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class FadeOutModifier implements IEntityModifier {
	/** pDuration is not waited for: nothing is drawn between the start and the end. */
	public FadeOutModifier(float pDuration) {
	}

	@Override
	public void finish(IEntity pEntity) {
		// AndEngine first sets alpha 1 and then lowers it; only the end value is set here.
		pEntity.setAlpha(0.0f);
	}
}
