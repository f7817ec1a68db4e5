// A plain stand-in for AndEngine GLES2 (no rendering): an entity keeps its position, scale,
// rotation, alpha, visibility, z-order and children, and draws nothing.
package org.andengine.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.andengine.entity.modifier.IEntityModifier;

public class Entity implements IEntity {
	private float mX;
	private float mY;
	private float mScaleX = 1.0f;
	private float mScaleY = 1.0f;
	private float mRotation;
	private float mAlpha = 1.0f;
	private boolean mVisible = true;
	private int mZIndex;
	private IEntity mParent;
	private final ArrayList<IEntity> mChildren = new ArrayList<IEntity>();

	public Entity() {
	}

	public Entity(float pX, float pY) {
		mX = pX;
		mY = pY;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	public void setX(float pX) {
		mX = pX;
	}

	public void setY(float pY) {
		mY = pY;
	}

	public void setPosition(float pX, float pY) {
		mX = pX;
		mY = pY;
	}

	public float getScaleX() {
		return mScaleX;
	}

	public float getScaleY() {
		return mScaleY;
	}

	public boolean isScaled() {
		return mScaleX != 1.0f || mScaleY != 1.0f;
	}

	/** Scales about the entity's centre; the position stays the unscaled top left. */
	public void setScale(float pScale) {
		mScaleX = pScale;
		mScaleY = pScale;
	}

	public void setScaleX(float pScaleX) {
		mScaleX = pScaleX;
	}

	public void setScaleY(float pScaleY) {
		mScaleY = pScaleY;
	}

	public void setRotation(float pRotation) {
		mRotation = pRotation;
	}

	@Override
	public float getAlpha() {
		return mAlpha;
	}

	@Override
	public void setAlpha(float pAlpha) {
		mAlpha = pAlpha;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setVisible(boolean pVisible) {
		mVisible = pVisible;
	}

	@Override
	public int getZIndex() {
		return mZIndex;
	}

	public void setZIndex(int pZIndex) {
		mZIndex = pZIndex;
	}

	@Override
	public IEntity getParent() {
		return mParent;
	}

	@Override
	public void setParent(IEntity pParent) {
		mParent = pParent;
	}

	/** An entity has one parent: attaching one that has a parent already throws. */
	@Override
	public synchronized void attachChild(IEntity pEntity) {
		if (pEntity.getParent() != null) {
			throw new IllegalStateException("pEntity already has a parent");
		}
		mChildren.add(pEntity);
		// AndEngine then also calls onAttached on the child; no such callback runs here.
		pEntity.setParent(this);
	}

	/** Returns false when pEntity is not a child of this entity. */
	@Override
	public synchronized boolean detachChild(IEntity pEntity) {
		if (pEntity == null || !mChildren.remove(pEntity)) {
			return false;
		}
		// AndEngine also calls onDetached on the removed child; no such callback runs here.
		pEntity.setParent(null);
		return true;
	}

	public synchronized int getChildCount() {
		return mChildren.size();
	}

	public synchronized IEntity getChildByIndex(int pIndex) {
		return mChildren.get(pIndex);
	}

	/** Orders the children by z-index; equal indexes keep their attach order. */
	public synchronized void sortChildren() {
		Collections.sort(mChildren, new Comparator<IEntity>() {
			@Override
			public int compare(IEntity pA, IEntity pB) {
				return Integer.compare(pA.getZIndex(), pB.getZIndex());
			}
		});
	}

	/** Nothing animates here, so a modifier takes its final state at once. */
	@Override
	public void registerEntityModifier(IEntityModifier pEntityModifier) {
		// AndEngine instead keeps the modifier and steps it on every engine update until its
		// duration has passed.
		pEntityModifier.finish(this);
	}
}
