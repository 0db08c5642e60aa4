/*
 * Holds the row model for an item list. Each Item either wraps one or more UKItemData entries of
 * the same item or serves as a background-only entry. The data constructor starts a thread that
 * downloads the icon, then copies fields from the item. It formats a count label, parses
 * dynamic-item parameters from a comma-separated string and builds a bitmask of where the item can
 * be used. When the download ends, a posted runnable refreshes the item view. Dispose and the
 * download thread lock on the same Item, so an icon that arrives after disposal is recycled
 * instead of being kept.
 */
package def;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import calleren.SnsCalleRen;

import net.evrilix.unikinsdk.controller.UKItemData;

public class ListObject
{
	public static final class Item
	{
		/**
		 * Holds every UKItemData merged into this row. Dispose sets it to null, and the download
		 * thread reads that null as a sign the row was disposed. AddItem must not be called after
		 * Dispose.
		 */
		public ArrayList<UKItemData> itemdataList = new ArrayList<UKItemData>();
		public Bitmap mIcon = null;
		public String mItemName;
		public String mItemText;
		public String mItemNumText;
		public int mItemNum;
		public int mItemType;
		public int mItemID;
		public int mItemGenre;
		public int mItemGroup;
		public boolean isUsed = true;

		public BitmapDrawable mItemBack = null;
		/**
		 * Decode settings used by the icon download. Only the (Bitmap, int) constructor changes
		 * them, so a data-built Item decodes with the default options.
		 */
		private BitmapFactory.Options options = new BitmapFactory.Options();

		public int mItemIndex;

		public int mDynamicItemId;
		public int mDynamicItemVisibleValue;
		public int mDynamicItemRate;
		public int mDynamicItemGuaranteeNum;

		public int mDynamicItemGameNum;

		/**
		 * Item type codes matched by the constructor's switch. The first two carry three or four
		 * parameters, and the third carries a game count.
		 */
		public static final int DYNAMIC_ITEM_GAME_LIMIT = 1357001;
		public static final int DYNAMIC_ITEM_TIME_LIMIT = 1357002;
		public static final int DYNAMIC_ITEM_EXTEND_GAME = 1357003;

		/**
		 * A bitmask of usable places. Bit n-1 is set for each usable place n, and Long.MAX_VALUE
		 * means every place.
		 */
		public long mUseState;

		public Item(final UKItemData item, int index)
		{
			// The thread starts before the fields below are filled. It only touches mIcon and
			// itemdataList, under the Item's lock. UpdateListView is a field initializer, so it is
			// already set when the thread posts it.
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try (InputStream in = new URL(item.item_image_url)
								.openStream())
					{
						Bitmap icon = BitmapFactory.decodeStream(in, null, options);
						// A row disposed during the download does not take the icon.
						synchronized (Item.this)
						{
							if (itemdataList != null)
								mIcon = icon;
							else if (icon != null)
								icon.recycle();
						}
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					// 通信が終わったことをメインスレッドで通知
					SnsCalleRen.mInstance.mHandler.post(UpdateListView);
				}
			}).start();
			itemdataList.add(item);
			mItemNum = item.item_n;

			// Three leading newlines push the count label down. For example, 5 shows "x05", 42
			// shows "x42" and 150 is capped at "x99".
			if (mItemNum < 10)
				mItemNumText = "\n\n\nx0" + mItemNum;
			else if (mItemNum > 99)
				mItemNumText = "\n\n\nx99";
			else
				mItemNumText = "\n\n\nx" + mItemNum;

			mItemName = item.item_name;
			mItemText = item.item_detail;
			mItemType = item.item_type[0];
			mItemID = item.item_id;
			mItemGenre = item.item_genre;
			mItemGroup = item.item_view_group;

			mUseState = 0;

			switch (mItemType)
			{
			case Item.DYNAMIC_ITEM_GAME_LIMIT:
			case Item.DYNAMIC_ITEM_TIME_LIMIT:
				// For example, "12,3,50" gives id 12, visible value 3, rate 50 and guarantee 0.
				// "12,3,50,7" also gives guarantee 7, and fields past the fourth are ignored. One
				// or two fields only log a message. A field that is not a number throws
				// NumberFormatException out of the constructor.
				String[] splitItemParam = item.item_param_s.split(",");
				if (splitItemParam.length != 0)
				{
					if (splitItemParam.length == 3)
					{
						mDynamicItemId = Integer.parseInt(splitItemParam[0]);
						mDynamicItemVisibleValue = Integer.parseInt(splitItemParam[1]);
						mDynamicItemRate = Integer.parseInt(splitItemParam[2]);
						mDynamicItemGuaranteeNum = 0;
					} else if (splitItemParam.length > 3)
					{
						mDynamicItemId = Integer.parseInt(splitItemParam[0]);
						mDynamicItemVisibleValue = Integer.parseInt(splitItemParam[1]);
						mDynamicItemRate = Integer.parseInt(splitItemParam[2]);
						mDynamicItemGuaranteeNum = Integer.parseInt(splitItemParam[3]);
					} else
					{
						SnsCalleRen.Logger("item_param_sから情報取得失敗");
					}
				}
				break;
			case Item.DYNAMIC_ITEM_EXTEND_GAME:
				String[] splitParam = item.item_param_s.split(",");
				if (splitParam.length != 0)
				{
					// Only the first comma-separated field is used as the game count.
					mDynamicItemGameNum = Integer.parseInt(splitParam[0]);
				}
				break;
			}

			if (item.item_usable != null)
			{
				for (int i = 0; i < item.item_usable.length; i++)
				{

					if (item.item_usable[i] != 0)
					{
						// Each nonzero place n adds bit n-1. For example, places {1, 3} give 1 + 4
						// = 5, which is binary 101.
						mUseState += 1L << (item.item_usable[i] - 1);
						String str = Long.toBinaryString(mUseState);
						SnsCalleRen.Logger("使用可能箇所:" + (item.item_usable[i] - 1) + "bits:" + str);
					} else
					{
						// 全選択状態として終了
						mUseState = Long.MAX_VALUE;
						// A place of 0 means usable everywhere. It sets all 63 low bits and
						// ignores the rest of the array.
						break;
					}

				}
			}

			mItemIndex = index;

			SnsCalleRen.Logger("使用可能箇所:" + mUseState);

		}

		/**
		 * Builds a background-only row. It starts no download and sets no item data, so mIcon
		 * stays null and the counts stay 0. It also prepares the decode options as ARGB_4444 and
		 * purgeable.
		 */
		public Item(Bitmap back, int genre)
		{
			mItemBack = new BitmapDrawable(back);
			mItemGenre = genre;

			options.inPreferredConfig = Bitmap.Config.ARGB_4444;
			options.inPurgeable = true;
		}

		/**
		 * Adds the new entry's count to the running total and reformats the label with the same 99
		 * cap as the constructor.
		 */
		public void AddItem(UKItemData item)
		{
			itemdataList.add(item);
			mItemNum += item.item_n;

			if (mItemNum < 10)
				mItemNumText = "\n\n\nx0" + mItemNum;
			else if (mItemNum > 99)
				mItemNumText = "\n\n\nx99";
			else
				mItemNumText = "\n\n\nx" + mItemNum;
		}

		private Runnable UpdateListView = new Runnable()
		{
			@Override
			public void run()
			{
				if (SnsCalleRen.mInstance.getItemView() != null)
					SnsCalleRen.mInstance.getItemView().notifyDataSetChanged();
			}
		};

		/**
		 * Synchronized on the same monitor as the download thread. Either the icon is stored first
		 * and recycled here, or the thread sees the null list and recycles it there.
		 */
		public synchronized void Dispose()
		{
			if (mIcon != null)
			{
				mIcon.recycle();
				mIcon = null;
			}
			itemdataList.clear();
			itemdataList = null;
			try
			{
				Item.this.finalize();
			} catch (Throwable e)
			{
				e.printStackTrace();
			}
		}

	}
}
