// A plain stand-in for AndEngine GLES2 (no rendering): the entity interface the game uses.
package org.andengine.entity;

import org.andengine.entity.modifier.IEntityModifier;

public interface IEntity {
	IEntity getParent();

	void setParent(IEntity pParent);

	void attachChild(IEntity pEntity);

	boolean detachChild(IEntity pEntity);

	int getZIndex();

	float getAlpha();

	void setAlpha(float pAlpha);

	void registerEntityModifier(IEntityModifier pEntityModifier);
}
