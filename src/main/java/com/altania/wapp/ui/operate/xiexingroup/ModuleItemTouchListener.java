package com.altania.wapp.ui.operate.xiexingroup;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drag callback of the module grids: an item is dragged in any direction within its grid (the
 * adapter starts the drag itself after a long hold) and the adapter moves it; no swipe.
 */
public class ModuleItemTouchListener extends ItemTouchHelper.Callback
{
	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
	{
		int dragFlags;
		if (recyclerView.getLayoutManager() instanceof GridLayoutManager)
		{
			dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
		}
		else
		{
			dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
		}
		return makeMovementFlags(dragFlags, 0);
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
	{
		if (recyclerView.getAdapter() instanceof OnItemMoveListener)
		{
			((OnItemMoveListener) recyclerView.getAdapter()).onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
			return true;
		}
		return false;
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction)
	{
	}

	@Override
	public boolean isLongPressDragEnabled()
	{
		return false;
	}
}
