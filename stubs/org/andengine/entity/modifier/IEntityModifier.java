// A plain stand-in for AndEngine GLES2 (no rendering): a modifier is applied at once, at its end.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public interface IEntityModifier {
	/** Sets pEntity to the state the modifier ends at. */
	void finish(IEntity pEntity);
}
