/*
 * Keeps a visible list that is rebuilt from the source list. filter copies the source, drops each
 * entry whose lowercased name-with-version lacks the lowercased pattern, bubble-sorts the result
 * by the current sort type and notifies the view. add reapplies the last pattern, while sort(int)
 * reorders only when the type changes. The visible list's edits run under one lock shared by every
 * adapter instance, and subclasses supply the row views.
 */
package com.talverel.dev.softwareupdate.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.talverel.dev.softwareupdate.classes.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a filtered, sorted copy (mAppList) of a source list (mSourceAppList) that is held by
 * reference, so add, remove and clear also change the caller's list.
 */
public abstract class AppListBaseAdapter extends BaseAdapter
{
	public static final int SORT_BY_NAME_ASC = 0;
	public static final int SORT_BY_NAME_DESC = 1;
	public static final int SORT_BY_SIZE_ASC = 2;
	public static final int SORT_BY_SIZE_DESC = 3;
	public static final int SORT_BY_DATE_ASC = 4;
	public static final int SORT_BY_DATE_DESC = 5;

	// only 1 instance in all of the adapter types of list adapter
	private static Object mLocker = new Object();
	Context mContext;
	List<AppInfo> mAppList = null;
	List<AppInfo> mSourceAppList = null;

	private String mCurrentFilterStr = "";
	/**
	 * -1 means unsorted: sort() does nothing until sort(int) sets a type from 0 to 5.
	 */
	private int mCurrentSortType = -1;

	public AppListBaseAdapter(Context context, List<AppInfo> list)
	{
		mContext = context;
		mSourceAppList = list;

		mAppList = new ArrayList<>();
		mAppList.addAll(mSourceAppList);
	}

	/**
	 * Returns true when a must move after b, which drives the swap in sort(). In the ascending
	 * modes, equal keys give false, so ties keep their order; an unknown type gives false for
	 * every pair. Example: with SORT_BY_SIZE_DESC and sizes 5 and 9, 5 > 9 is false, which is
	 * inverted to true, so 9 moves ahead.
	 */
	private boolean compare(AppInfo a, AppInfo b)
	{
		if (mCurrentSortType == SORT_BY_NAME_ASC || mCurrentSortType == SORT_BY_NAME_DESC)
		{
			boolean larger = a.getAppName().compareToIgnoreCase(b.getAppName()) > 0;
			if (mCurrentSortType == SORT_BY_NAME_DESC)
			{
				larger = !larger;
			}
			return larger;
		}
		else if (mCurrentSortType == SORT_BY_SIZE_ASC || mCurrentSortType == SORT_BY_SIZE_DESC)
		{
			boolean larger = a.getAppSize() > b.getAppSize();
			if (mCurrentSortType == SORT_BY_SIZE_DESC)
			{
				larger = !larger;
			}
			return larger;
		}
		else if (mCurrentSortType == SORT_BY_DATE_ASC || mCurrentSortType == SORT_BY_DATE_DESC)
		{
			boolean larger = a.getFirstInstalledTime() > b.getFirstInstalledTime();
			if (mCurrentSortType == SORT_BY_DATE_DESC)
			{
				larger = !larger;
			}
			return larger;
		}
		return false;
	}

	private void swap(List arr, int l, int r)
	{
		Object tmp = arr.get(l);
		arr.set(l, arr.get(r));
		arr.set(r, tmp);
	}

	/**
	 * Appends to the caller's list, then refilters with the last pattern, so the new item shows
	 * only if it matches and lands in sorted position.
	 */
	public void add(AppInfo item)
	{
		if (mAppList != null)
		{
			mSourceAppList.add(item);
			filter(mCurrentFilterStr);
		}
	}

	public void clear()
	{
		mAppList.clear();
		mSourceAppList.clear();
		notifyDataSetChanged();
	}

	/**
	 * Gives callers a separate list to iterate, so later filter or sort calls don't reorder it.
	 */
	public List<AppInfo> copyBindedAppList()
	{
		if (mAppList == null)
		{
			return null;
		}
		else
		{
			synchronized (mLocker)
			{
				List<AppInfo> tempAppInfoLists = new ArrayList<>();
				tempAppInfoLists.addAll(mAppList);
				return tempAppInfoLists;
			}
		}
	}

	public void filter(String pattern)
	{
		if (mAppList != null)
		{
			synchronized (mLocker)
			{
				// Rebuilding from the source each time lets a shorter pattern bring back items
				// that an earlier pattern dropped.
				mAppList.clear();
				mAppList.addAll(mSourceAppList);

				String str = pattern.toLowerCase();
				// Walks backward so that removing index i does not shift entries still to be
				// checked.
				for (int i = mAppList.size() - 1; i >= 0; i--)
				{
					String temp = mAppList.get(i).getAppNameWithVersion().toLowerCase();
					if (!temp.contains(str))
					{
						mAppList.remove(i);
					}
				}
			}
			sort();
			notifyDataSetChanged();
			// Saved so add() can reapply it.
			mCurrentFilterStr = pattern;
		}
	}

	@Override
	public int getCount()
	{
		if (mAppList == null)
		{
			return 0;
		}
		return mAppList.size();
	}

	public int getCurrentSortType()
	{
		return mCurrentSortType;
	}

	@Override
	public Object getItem(int position)
	{
		if (mAppList == null)
		{
			return null;
		}
		return mAppList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public void remove(String packageName)
	{
		if (mAppList != null)
		{
			synchronized (mLocker)
			{
				// Only the first match is removed from each list, and nothing is re-sorted because
				// removal keeps the order.
				for (int i = 0; i < mAppList.size(); i++)
				{
					if (packageName.equals(mAppList.get(i).getPackageName()))
					{
						mAppList.remove(i);
						break;
					}
				}
			}

			for (int i = 0; i < mSourceAppList.size(); i++)
			{
				if (packageName.equals(mSourceAppList.get(i).getPackageName()))
				{
					mSourceAppList.remove(i);
					break;
				}
			}

			notifyDataSetChanged();
		}
	}

	/**
	 * Replaces both lists without refiltering or notifying, so the last pattern and sort are not
	 * applied until filter or sort runs.
	 */
	public void setArrayList(List<AppInfo> refArray)
	{
		mAppList = new ArrayList<>(refArray);
		mSourceAppList = refArray;
	}

	/**
	 * BubbleSort
	 */
	public void sort()
	{
		if (mAppList != null && mCurrentSortType > -1)
		{
			synchronized (mLocker)
			{
				// Each outer pass bubbles the smallest remaining item from the end down to index
				// i, which takes about n²/2 comparisons for n items.
				for (int i = 0; i < mAppList.size() - 1; i++)
				{
					for (int j = mAppList.size() - 2; j >= i; j--)
					{
						if (compare(mAppList.get(j), mAppList.get(j + 1)))
						{
							swap(mAppList, j, j + 1);
						}
					}
				}
			}
		}
	}

	public void sort(int sortType)
	{
		// Repeating the same type is ignored, so a second call does not reverse the order.
		if (mCurrentSortType != sortType)
		{
			mCurrentSortType = sortType;
			sort();
			notifyDataSetChanged();
		}
	}
}
