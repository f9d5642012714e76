/*
 * Lays out an item adapter in two columns inside a ListView. The caller's adapter is kept in
 * `items`, and the ListView receives a ColumnAdapter whose row r holds items 2r and 2r+1 in two
 * equal-width FrameLayouts. ColumnAdapter listens for `onChanged` on `items` and passes it on, so
 * the rows follow the data. A tap on a cell becomes `performItemClick` with the item index plus
 * the header count. That method subtracts the header count again, checks the index and calls the
 * custom listener with the item's id.
 */
package com.app.choumei.hairstyle.waterfall.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 两列瀑布流：适配器的第 i 项放在第 i/2 行、第 i%2 列，每格高度随内容。
 * 点击回调的 position 为适配器下标加表头行数（与列表位置的算法一致）。
 */
public class PLA_AdapterView<T extends ListAdapter> extends ListView {

	public static interface OnItemClickListener {
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}

	/**
	 * This is the caller's adapter; the ListView itself only ever holds a ColumnAdapter built over
	 * it.
	 */
	private ListAdapter items;
	private OnItemClickListener itemClickListener;

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 数据项（不是两列的行） */
	public ListAdapter getItemsAdapter() {
		return items;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		itemClickListener = l;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		items = adapter;
		// ColumnAdapter registers its observer on `items` in its constructor, so `items` must be
		// assigned first, and a null adapter fails there.
		super.setAdapter(new ColumnAdapter());
	}

	/** position：适配器下标加表头行数 */
	@Override
	public boolean performItemClick(View view, int position, long id) {
		// With one header, position 3 gives index 2. Header and footer positions fall outside
		// 0..count-1 and return false, as does a missing listener.
		int index = position - getHeaderViewsCount();
		if (itemClickListener == null || items == null || index < 0 || index >= items.getCount()) {
			return false;
		}
		// The listener receives the position as passed, header rows included; only the id is
		// looked up by index.
		itemClickListener.onItemClick(this, view, position, items.getItemId(index));
		return true;
	}

	private class ColumnAdapter extends BaseAdapter {
		ColumnAdapter() {
			items.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}
			});
		}

		@Override
		public int getCount() {
			// Rows are the ceiling of half the item count: 5 items give 3 rows, 0 items give 0.
			return (items.getCount() + 1) / 2;
		}

		@Override
		public Object getItem(int row) {
			// A row holds two items, so it has no single data object.
			return null;
		}

		@Override
		public long getItemId(int row) {
			return row;
		}

		@Override
		public View getView(int row, View convertView, ViewGroup parent) {
			LinearLayout line = (LinearLayout) convertView;
			// Only a new row builds its two cells. Width 0 with weight 1 each splits the row width
			// evenly, and cell height follows content.
			if (line == null) {
				line = new LinearLayout(parent.getContext());
				for (int c = 0; c < 2; c++) {
					line.addView(new FrameLayout(parent.getContext()), new LinearLayout.LayoutParams(0,
							ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				}
			}
			for (int c = 0; c < 2; c++) {
				FrameLayout cell = (FrameLayout) line.getChildAt(c);
				final int index = row * 2 + c;
				// For an odd count the last right cell is emptied: with 5 items, row 2 column 1 is
				// index 5.
				if (index >= items.getCount()) {
					cell.removeAllViews();
					continue;
				}
				// The cell's current child is passed as `convertView`, so item views are recycled
				// per cell. The child is swapped only when the adapter returns a different view.
				View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
				final View v = items.getView(index, old, cell);
				if (v != old) {
					cell.removeAllViews();
					cell.addView(v);
				}
				// The listener is set again on every bind so that it captures this bind's index
				// and view. It adds the header count so that `performItemClick` can subtract it
				// back to the index.
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View cellView) {
						performItemClick(v, index + getHeaderViewsCount(), items.getItemId(index));
					}
				});
			}
			return line;
		}
	}
}
