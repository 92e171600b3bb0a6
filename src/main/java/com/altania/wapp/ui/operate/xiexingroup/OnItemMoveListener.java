package com.altania.wapp.ui.operate.xiexingroup;

/**
 * An adapter whose items can be dragged to a new position: told the old and new position of the
 * item being moved.
 */
public interface OnItemMoveListener
{
	void onItemMove(int fromPosition, int toPosition);
}
