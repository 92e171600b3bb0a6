/*
 * Backs a RecyclerView of module tiles whose list is the caller's own list object. A tap on a tile
 * hands that item to the removal callback, drops it from the list and animates its removal.
 * Holding a tile for more than half a second before moving starts an ItemTouchHelper drag with a
 * short vibration. Moves reported to onItemMove shift the item through the list by adjacent swaps,
 * so the list order follows the drag. Each tile's height is a quarter of the display width.
 */
package com.altania.wapp.ui.operate.xiexingroup;

import android.content.Context;
import android.os.Vibrator;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altania.wapp.R;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class ShowModuleAdapter
	extends RecyclerView.Adapter<RecyclerView.ViewHolder>
	implements OnItemMoveListener
{
	/**
	 * Minimum gap in milliseconds between two accepted taps on the same holder; a second tap
	 * inside it is ignored, so a quick double tap cannot remove two items.
	 */
	private static final long DOUB_CLICK_TIME = 1000;
	/**
	 * How long in milliseconds the finger must have been down before a move event starts a drag.
	 */
	private static final long SPACE_TIME = 500;
	/**
	 * Time of the latest ACTION_DOWN on any tile, shared by every holder; reset to zero on UP or
	 * CANCEL.
	 */
	private long startTime = 0;
	/**
	 * Same list instance the caller passed in, so the removals and swaps below change the caller's
	 * list directly.
	 */
	private List<ModuleSelectItem> showItem;
	private LayoutInflater inflater;
	private Context context;
	private Vibrator mVibrator;
	/**
	 * Optional; while it is null, taps remove nothing.
	 */
	private HideModuleAdapter.OnItemRemove onShowItemRemove;
	private ItemTouchHelper mItemTouchHelper;

	public ShowModuleAdapter(Context context, ItemTouchHelper mItemTouchHelper, List<ModuleSelectItem> items)
	{
		this.context = context;
		this.mItemTouchHelper = mItemTouchHelper;
		showItem = items;
		this.inflater = LayoutInflater.from(context);
		this.mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public void setOnShowItemRemove(HideModuleAdapter.OnItemRemove onShowItemRemove)
	{
		this.onShowItemRemove = onShowItemRemove;
	}

	@Override
	public int getItemViewType(int position)
	{
		return super.getItemViewType(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		final View view = inflater.inflate(R.layout.select_item_layout, parent, false);
		// Every tile in this list shows the delete icon.
		ImageView iv = (ImageView) view.findViewById(R.id.iv_delete);
		iv.setVisibility(View.VISIBLE);
		final MyViewHolder viewHolder = new MyViewHolder(view);

		viewHolder.linearLayout.setOnClickListener(new View.OnClickListener()
		{
			// Time of this holder's last accepted tap; starting at zero lets the first tap always
			// pass the gap check.
			private long lastTime = 0;

			@Override
			public void onClick(View v)
			{
				// Read at click time rather than captured, because the holder's position changes
				// after removals and moves.
				int position = viewHolder.getAdapterPosition();
				// 添加触屏时间，防止双击等操作造成的异常
				long curTime = Calendar.getInstance().getTimeInMillis();

				// A negative value (NO_POSITION) means the item is being removed or the adapter is
				// mid-update, so the tap is dropped.
				if (position < 0)
				{
					return;
				}

				// The callback runs before the list removal, so it still sees the item in the
				// list; notifyItemRemoved then animates only this row.
				if ((onShowItemRemove != null) && ((curTime - lastTime) > DOUB_CLICK_TIME)
					&& (showItem.get(position) != null))
				{
					onShowItemRemove.removeShowItem(showItem.get(position));
					showItem.remove(position);
					notifyItemRemoved(position);
					lastTime = curTime;
				}
			}
		});

		viewHolder.linearLayout.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (MotionEventCompat.getActionMasked(event))
				{
					case MotionEvent.ACTION_DOWN:
						startTime = System.currentTimeMillis();
						break;
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						startTime = 0;
						break;
					// Example: down at t=1000 and a move at t=1600 give step 600 > 500, so the
					// drag starts; a move at t=1300 (step 300) does nothing. Each later move of
					// the same gesture past the threshold calls startDrag and vibrates again.
					case MotionEvent.ACTION_MOVE:
						long step = System.currentTimeMillis() - startTime;
						if (step > SPACE_TIME)
						{
							mItemTouchHelper.startDrag(viewHolder);
							mVibrator.vibrate(50);
						}
						break;
				}
				// Returning false lets the view's own touch handling run, so the click listener
				// still receives taps.
				return false;
			}
		});
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		if (holder instanceof MyViewHolder)
		{
			MyViewHolder myViewHolder = (MyViewHolder) holder;
			myViewHolder.imageView.setImageResource(showItem.get(position).getImg());
			myViewHolder.textView.setText(showItem.get(position).getName());
		}
	}

	@Override
	public int getItemCount()
	{
		return showItem.size();
	}

	@Override
	public void onItemMove(int fromPosition, int toPosition)
	{
		// Swapping one step at a time shifts every item in between by one place; e.g. moving 1 to
		// 3 in [A,B,C,D] swaps (1,2) then (2,3), giving [A,C,D,B].
		if (fromPosition < toPosition)
		{
			for (int i = fromPosition; i < toPosition; i++)
			{
				Collections.swap(showItem, i, i + 1);
			}
		}
		else
		{
			for (int i = fromPosition; i > toPosition; i--)
			{
				Collections.swap(showItem, i, i - 1);
			}
		}
		notifyItemMoved(fromPosition, toPosition);
	}

	public class MyViewHolder
		extends RecyclerView.ViewHolder
	{
		public LinearLayout linearLayout;
		public TextView textView;
		public ImageView imageView;

		public MyViewHolder(View itemView)
		{
			super(itemView);
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
			// Tile height is a quarter of the display width, e.g. 270 px on a 1080 px wide screen;
			// the params come from inflating with the parent.
			layoutParams.height = width / 4;
			itemView.setLayoutParams(layoutParams);

			textView = (TextView) itemView.findViewById(R.id.item_text);
			imageView = (ImageView) itemView.findViewById(R.id.item_img);
			linearLayout = (LinearLayout) itemView.findViewById(R.id.item);

		}
	}
}
