/*
 * Builds a 640x960 item dialog that is also the ListView's adapter. It has four slot tabs, 0 to 3,
 * shown by the Setting, Support, Flg and Other buttons. Below the list sits either an
 * OK/Shop/close row for using items or a Register/Remove/close row that binds one item to a
 * shortcut index. Opening adds the layout to SnsCalleRen's view group; when the open animation
 * ends, ItemSort and AddItemList fill one tab's list from ukplatform.getItemList(), and tapping a
 * row toggles that item into SetItem for the current tab. OK writes reserve and use records
 * through DataFileMng and calls StartUseItem, and Register writes at most one shortcut record.
 * Closing plays CloseAnim, whose end runs UseItemEffect and then Remove, which empties the slots,
 * per-tab lists and selections, so every open rebuilds them.
 */
package util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import atc.snslib.R;

import def.AppResID;
import def.DecideItemData;
import def.ListObject.Item;
import def.SaveItemData;
import def.SaveShortCutItemData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import calleren.DataFileMng;
import calleren.SnsCalleRen;

import net.evrilix.unikinsdk.controller.UKItemData;

import sys.ClickEventListener;
import sys.CustomButton;
import sys.CustomText;

/**
 * The adapter holds Object rows, but every row it is given is a def.ListObject.Item. getView, the
 * click listener and ItemSort all cast to Item, so adding anything else fails with
 * ClassCastException.
 */
public class ItemView extends ArrayAdapter<Object> implements View.OnClickListener
{
	private final static int ITEM_USE_WINDOW = 0;
	private final static int ITEM_REGISTER_WINDOW = 1;

	//設計時のウィンドウサイズ
	private final static int WINDOW_WIDTH = 640;
	private final static int WINDOW_HEIGHT = 960;
    /**
     * Root of the dialog. The list and every button are added to it, and it is the view that
     * OpenItemView adds to SnsCalleRen's view group and Remove takes out again.
     */
    private RelativeLayout mItemView = null;
    private Activity mContext = null;
    private ListView list = null;
    private ImageButton Setting = null;
    private ImageButton Support = null;
    private ImageButton Flg = null;
    private ImageButton Other = null;
    private CustomButton OK = null;
    private CustomButton Cancel = null;
    private CustomButton Shop = null;
    private ImageView choiceIcon = null;
    private boolean isAnimation = false;
    /**
     * True from the start of OpenAnim until Remove runs. OpenItemView refuses to open twice,
     * CloseItemView only animates while it is set, and Remove does nothing without it.
     */
    private boolean isOpenWindow = false;
    /**
     * Set when OpenAnim or CloseAnim starts, and cleared at the end of any animation using
     * ItemViewAnimation. That includes the DeleteItem animations, so a slot delete finishing
     * during an open or close also clears it.
     */
    private boolean isWindowAnimation = false;
    /**
     * Read by UseItemEffect when the close animation ends: false skips applying the slot items and
     * only tears the dialog down. The Cancel and Shop paths set it to false before closing.
     */
    public boolean isUsed = false;
    private Animation OpenAnim = null;
    private Animation CloseAnim = null;
    private Animation FadeAnim = null;
    /**
     * One separate close-animation instance per slot, so onAnimationEnd can tell by identity which
     * slot button finished and reset only that button.
     */
    private Animation[] DeleteItem = new Animation[4];
    /**
     * Index of the tab whose items the adapter currently shows: 0 Setting, 1 Support, 2 Flg, 3
     * Other. It starts at -1 and is set only by ItemSort. Remove does not reset it, so a later
     * open in normal mode returns to the last tab.
     */
    private int itemChoiceID = -1;
    /**
     * Written by GetGameState as a single-bit mask.
     */
    private long gameState = 0;

    /**
     * Chosen item per slot, indexed like the tabs. Tab 0 lists genre 16, tab 1 lists 13 and 14,
     * tab 2 lists 10 to 12 and tab 3 lists 15. Because a tapped row goes into
     * SetItem[itemChoiceID], each slot only ever holds items of its tab's genres.
     */
    private Item[] SetItem = new Item[4];
    /**
     * Per-tab row caches built by AddItemList, including header rows of genre 9000. Each one is
     * filled only while its tab is current and stays filled until Remove disposes and clears it.
     * Switching tabs during one open therefore reuses the cached rows.
     */
    private ArrayList<Item> SetArray = new ArrayList<Item>(20);
    private ArrayList<Item> SupportArray = new ArrayList<Item>(20);
    private ArrayList<Item> FlgArray = new ArrayList<Item>(50);
    private ArrayList<Item> OthArray = new ArrayList<Item>(20);
    /**
     * Adapter positions of the selected row for each tab. The click listener keeps at most one
     * position per set, and getView shows the select marker only for positions in the current
     * tab's set.
     */
    private Set<Integer> SetSelect = new HashSet<Integer>(20);
    private Set<Integer> SupportSelect = new HashSet<Integer>(20);
    private Set<Integer> FlgSelect = new HashSet<Integer>(80);
    private Set<Integer> OthSelect = new HashSet<Integer>(20);

	private CustomButton Remove = null;
	private CustomButton Register = null;
	/**
	 * Shortcut index passed to the three-argument constructor; Register saves and Remove deletes
	 * the shortcut stored under this index.
	 */
	private int shortcutIndex = 0;
	/**
	 * 1 for the registration window (constructor kind 1 or 2) and 0 for the use window. getView
	 * uses it to pick which rows are greyed and what note they show.
	 */
	private int windowKind = 0;
	/**
	 * Set after OK or Register is pressed and cleared when CloseAnim ends. While it is set in easy
	 * item mode, the list ignores taps, so the slots cannot change between confirming and closing.
	 */
	private boolean bItemUseClickFlg = false;

    // 各ButtonのサイズとY座標、ボタン間の間隔
    
    private final static int BTN_BITWEEN = 96;
    /**
     * BTN_BITWEEN above is used as both width and height of the four 96-unit tab buttons. BTN_Y is
     * the y value shared by the OK/Shop and Register/Remove buttons, whose x values are L_BTN_X
     * and R_BTN_X.
     */
    private final static int BTN_Y = 840;
    
    //決定ボタンのサイズ
    private final static int BTN_WIDTH = 184;
    private final static int BTN_HEIGHT = 68;
    
    //決定ボタンのx座標
    private final static int L_BTN_X = 88;
    private final static int R_BTN_X = 368;

    private final static int BTN_END = 88;

    /**
     * Handles the use window's CustomButtons. Cancel closes without applying, Shop closes after a
     * delay and goes home, and OK stores the chosen slot items and starts their use without
     * closing the dialog here.
     */
    private ClickEventListener ButtonClickListener = new ClickEventListener()
    {
        @Override
        public void ClickEvent(View v)
        {
            if (v == Cancel)
            {
            	isUsed = false;
                CloseItemView();
            }
            else if (v == Shop)
            {
            	// The Shop work runs 1000 ms later on SnsCalleRen's handler. It then clears isUsed
            	// so the close only tears down, sets NoFinish and calls startHome(2).
            	SnsCalleRen.mInstance.mHandler.postDelayed(new Runnable(){

					@Override
					public void run() {
						isUsed = false;
		        		CloseItemView();
		            	SnsCalleRen.mInstance.NoFinish = true;
		            	SnsCalleRen.mInstance.startHome(2);
					}}, 1000);
            }
            else if (v == OK)
            {
            	// With all four slots empty, OK does nothing: no file is deleted and StartUseItem
            	// is not called.
            	if(SetItem[0] == null && SetItem[1] == null && SetItem[2] == null && SetItem[3] == null)
            		return;
            	
            	// Each slot has its own reserve record keyed "reserveitem" plus the slot index. An
            	// empty slot deletes its stale record, so the stored set always matches the
            	// current four slots.
            	for(int i = 0; i < 4; i++)
            	{
	            	if(SetItem[i] == null)
	            	{
	            		DataFileMng.Delete(mContext, "reserveitem" + i);
	            	}
		            else
		            {
		            	// 装備後、効果発動
		            	DecideItemData data = new DecideItemData();
		        		// The premire fields are copied from one entry of the item's itemdataList,
		        		// chosen by the random index from getRandomData over the list size.
		        		// Genre-12 items merged by AddItem can hold several entries, so which
		        		// entry is stored can differ per press. The type, ID and dynamic fields
		        		// come from the list item itself.
		        		int random = SnsCalleRen.getRandomData(SetItem[i].itemdataList.size());
		            	data.mItemType = SetItem[i].mItemType;
		            	data.mItemID = SetItem[i].mItemID;
		            	data.item_premire_yflg = SetItem[i].itemdataList.get(random).item_premire_yflg;
		            	data.item_premire_group = SetItem[i].itemdataList.get(random).item_premire_group;
		            	data.item_premire_id = SetItem[i].itemdataList.get(random).item_premire_id;
		            	data.item_premire_main = SetItem[i].itemdataList.get(random).item_premire_main;
		            	data.dynamic_item_id = SetItem[i].mDynamicItemId;
		            	data.dynamic_item_left_value = SetItem[i].mDynamicItemVisibleValue;
		            	data.dynamic_item_rate = SetItem[i].mDynamicItemRate;
		            	data.dynamic_item_game_num = SetItem[i].mDynamicItemGameNum;
		            	data.dynamic_item_guarantee_num = SetItem[i].mDynamicItemGuaranteeNum;
		            	DataFileMng.Save(mContext, data, "reserveitem" + i);
		            }
            	}
		            	
		            	// The use records map slots to kinds: slot 0 to kind 0, slot 1 to kind 1
		            	// for genre 13 or kind 2 for genre 14, and slot 2 to kind 3. UseItemEffect
		            	// uses the same mapping for uk_itemdata. SaveItem always reads the first
		            	// entry of itemdataList, not the random one picked above.
		            	if(SetItem[0] != null)
		            	{
		            		SaveItem(SetItem[0].itemdataList.get(0), 0);
		            		
			            	// アイテムを使ったからアイテムパネルの数を一個減らす
			            		
			            	if(SnsCalleRen.mInstance.IsEasyItemUI())
			            	{
				            	// In easy item mode, getUseItemIndex looks up the item by type,
				            	// dynamic ID and item ID; -1 means no match, and then the count is
				            	// left alone.
				            	int itemIndex = SnsCalleRen.mInstance.getUseItemIndex(SetItem[0].mItemType, SetItem[0].mDynamicItemId, SetItem[0].mItemID);
				            	if(itemIndex != -1)
		        				{
											// The in-memory count on the first data entry drops by
											// one before that entry and the found index are handed
											// on with this slot number as item_kind.
											SetItem[0].itemdataList.get(0).item_n--;
											SaveShortCutItem_FromDialog(SetItem[0].itemdataList.get(0), itemIndex, 0 ,SetItem[0]);
		        						}
			            	}
		            	}
		            	
		            	if(SetItem[1] != null)
		            	{
		            		// A slot-1 item whose genre is neither 13 nor 14 gets no use record
		            		// and no count change, although its reserve record above was still
		            		// written.
		            		if(SetItem[1].mItemGenre == 13)
		            		{
		            			SaveItem(SetItem[1].itemdataList.get(0), 1);
		            			
			            		if(SnsCalleRen.mInstance.IsEasyItemUI())
				            	{
					            	int itemIndex = SnsCalleRen.mInstance.getUseItemIndex(SetItem[1].mItemType, SetItem[1].mDynamicItemId, SetItem[1].mItemID);
					            	if(itemIndex != -1)
			        				{
												SetItem[1].itemdataList.get(0).item_n--;
												SaveShortCutItem_FromDialog(SetItem[1].itemdataList.get(0), itemIndex, 1, SetItem[1]);
			        						}
				            	}
		            		}
		            		else if(SetItem[1].mItemGenre == 14)
		            		{
		            			SaveItem(SetItem[1].itemdataList.get(0), 2);
		            			
		            			if(SnsCalleRen.mInstance.IsEasyItemUI())
				            	{
					            	int itemIndex = SnsCalleRen.mInstance.getUseItemIndex(SetItem[1].mItemType, SetItem[1].mDynamicItemId, SetItem[1].mItemID);
					            	if(itemIndex != -1)
			        				{
												SetItem[1].itemdataList.get(0).item_n--;
												SaveShortCutItem_FromDialog(SetItem[1].itemdataList.get(0), itemIndex, 1, SetItem[1]);
			        						}
				            	}
		            		}
		            	}
		            	
		            	if(SetItem[2] != null)
		            	{
		            		SaveItem(SetItem[2].itemdataList.get(0), 3);
		
		            		if(SnsCalleRen.mInstance.IsEasyItemUI())
			            	{
				            	int itemIndex = SnsCalleRen.mInstance.getUseItemIndex(SetItem[2].mItemType, SetItem[2].mDynamicItemId, SetItem[2].mItemID);
				            	if(itemIndex != -1)
		        				{
											SetItem[2].itemdataList.get(0).item_n--;
											SaveShortCutItem_FromDialog(SetItem[2].itemdataList.get(0), itemIndex, 2, SetItem[2]);
		        						}
			            	}
		            	}
		            	
		            	// Slot 3 gets a reserve record and, in easy item mode, the count step, but
		            	// no SaveItem call, so no useitem file is written for it.
		            	if(SetItem[3] != null)
			            {
		            		if(SnsCalleRen.mInstance.IsEasyItemUI())
			            	{
				            	int itemIndex = SnsCalleRen.mInstance.getUseItemIndex(SetItem[3].mItemType, SetItem[3].mDynamicItemId, SetItem[3].mItemID);
				            	if(itemIndex != -1)
		        				{
											SetItem[3].itemdataList.get(0).item_n--;
											SaveShortCutItem_FromDialog(SetItem[3].itemdataList.get(0), itemIndex, 3, SetItem[3]);
		        						}
			            	}
			            }
            	// The flag is raised after StartUseItem, and from then until CloseAnim ends the
            	// easy-mode list ignores taps.
            	SnsCalleRen.mInstance.StartUseItem();
            	bItemUseClickFlg = true;
            }
        }
    };
    
    /**
     * Handles the registration window. Cancel only closes; unlike the use window's Cancel it
     * leaves isUsed unchanged before UseItemEffect runs at the end of the close.
     */
    private ClickEventListener RegisterButtonClickListener = new ClickEventListener()
    {
        @Override
        public void ClickEvent(View v)
        {
            if (v == Cancel)
            {
                CloseItemView();
            }
            else if (v == Remove)
            {
					// The stored shortcut is deleted before the close starts, and
					// UpdateShortCutIcon refreshes that index at once.
					RemoveShortCutItem(shortcutIndex);
					CloseItemView();
            }
            else if (v == Register)
            {
            	// Only the first filled slot, checked in order 0 to 3, is saved. In easy
            	// registration mode DeleteGroupItem empties the other slots on every pick, so
            	// normally just one is filled anyway.
            	if(SetItem[0] == null && SetItem[1] == null && SetItem[2] == null && SetItem[3] == null)
            		return;

            	if(SetItem[0] != null)
            	{
            		SaveShortCutItem(SetItem[0].itemdataList.get(0), shortcutIndex, 0, SetItem[0]);
            	}
            	else if(SetItem[1] != null)
            	{
            		// Both genres save with item_kind 1. A slot-1 item of any other genre saves
            		// nothing, yet the dialog still closes below.
            		if(SetItem[1].mItemGenre == 13)
            		{
            			SaveShortCutItem(SetItem[1].itemdataList.get(0), shortcutIndex, 1, SetItem[1]);
            		}
            		else if(SetItem[1].mItemGenre == 14)
            		{
            			SaveShortCutItem(SetItem[1].itemdataList.get(0), shortcutIndex, 1, SetItem[1]);
            		}
            	}
            	else if(SetItem[2] != null)
            	{
            		SaveShortCutItem(SetItem[2].itemdataList.get(0), shortcutIndex, 2, SetItem[2]);
            	}
            	else if(SetItem[3] != null)
            	{
            		SaveShortCutItem(SetItem[3].itemdataList.get(0), shortcutIndex, 3, SetItem[3]);
            	}
            	
            	// The close animation starts first and the flag is set right after, so list taps
            	// stay blocked for the whole close.
            	CloseItemView();
            	bItemUseClickFlg = true;
            }
        }
    };
    /**
     * Decides whether a tapped row may change a slot, then toggles it. Header rows have isUsed set
     * to false in getView, and that flag is what rejects them outside registration mode.
     */
    private AdapterView.OnItemClickListener ItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id)
        {

            // In easy item mode with SnsCalleRen.itemWindowKind not 0, a row is accepted only when
            // it is not already registered and is not a genre-9000 header, whatever its isUsed
            // value. Otherwise the row must have isUsed true, as last set by getView.
            if(SnsCalleRen.mInstance.IsEasyItemUI())
            {
            	// 表示名が指定タイプのアイテムでないものはクリックギミックを反応させないようにする
            	
            	if(bItemUseClickFlg == true)
            	{
            		return;
            	}
            	
            	if(SnsCalleRen.mInstance.itemWindowKind != 0)
            	{
            		// 同種類が登録されていたら処理を行わない
            		if(!SnsCalleRen.mInstance.IsItemRegistered(((Item)parent.getItemAtPosition(position)).mItemType, ((Item)parent.getItemAtPosition(position)).mDynamicItemId, ((Item)parent.getItemAtPosition(position)).mItemID))
            		{	
	            		if(((Item)parent.getItemAtPosition(position)).mItemGenre == 9000)
            			{
            				return ;
            			}	
            		}
            		else
            		{
            			return;
            		}
            	}
            	else
            	{
            		if(((Item)parent.getItemAtPosition(position)).isUsed == false)
            			return;	            		
            	}
            }
            else
            {
            	if(((Item)parent.getItemAtPosition(position)).isUsed == false)
        			return;	           
            }

            // The tap toggles the current tab's slot. An empty slot takes the item and plays the
            // open animation on its button; a different item replaces it without animation;
            // tapping the same item again empties the slot through DeleteItem. Example: taps on
            // rows 3, 5, 5 in tab 0 leave SetSelect as {3}, then {5}, then empty.
            switch(itemChoiceID)
            {
            case 0:
                // The identity check against SetItem uses the same Item objects the adapter holds,
                // so equal-looking items at different positions still count as different.
                if (SetItem[0] == null)
                {
                	SetItem[0] = ((Item)parent.getItemAtPosition(position));
                	Setting.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), SetItem[0].mIcon));
                	Setting.startAnimation(AnimationUtils.loadAnimation(mContext, openanim));
                	SetSelect.add(position);
                	SnsCalleRen.mInstance.ClickOKButton();

                	// In easy registration mode, picking an item empties every other slot, so a
                	// shortcut registration carries one item at most.
                	if(SnsCalleRen.mInstance.IsEasyItemUI() && SnsCalleRen.mInstance.itemWindowKind != 0)
                	{
                		DeleteGroupItem(0);
                	}
                }
                else if(SetItem[0] != ((Item)parent.getItemAtPosition(position)))
                {
                	SetItem[0] = ((Item)parent.getItemAtPosition(position));
                	Setting.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), SetItem[0].mIcon));
                	SetSelect.clear();
                	SetSelect.add(position);
                	SnsCalleRen.mInstance.ClickOKButton();

                	if(SnsCalleRen.mInstance.IsEasyItemUI() &&  SnsCalleRen.mInstance.itemWindowKind != 0)
                	{
                		DeleteGroupItem(0);
                	}
                }
                else
                {
                	// DeleteItem clears SetItem[0] at once; the button icon and SetSelect are
                	// reset again when its delete animation ends.
                	DeleteItem(0);
                	SetSelect.clear();
                	SnsCalleRen.mInstance.ClickCancelButton();
                }
                // Redraws the rows so getView shows or hides the select marker for the changed
                // position.
                notifyDataSetChanged();
                break;

            // Tabs 1 to 3 repeat the tab-0 toggle with their own button, slot and selection set.
            case 1:
                if (SetItem[1] == null)
                {
                	SetItem[1] = ((Item)parent.getItemAtPosition(position));
                	Support.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), SetItem[1].mIcon));
                	Support.startAnimation(AnimationUtils.loadAnimation(mContext, openanim));
                	SupportSelect.add(position);
                	SnsCalleRen.mInstance.ClickOKButton();

                	if(SnsCalleRen.mInstance.IsEasyItemUI() &&  SnsCalleRen.mInstance.itemWindowKind != 0)
                	{
                		DeleteGroupItem(1);
                	}
                }
                else if(SetItem[1] != ((Item)parent.getItemAtPosition(position)))
                {
                	SetItem[1] = ((Item)parent.getItemAtPosition(position));
                	Support.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), SetItem[1].mIcon));
                	SupportSelect.clear();
                	SupportSelect.add(position);
                	SnsCalleRen.mInstance.ClickOKButton();

                	if(SnsCalleRen.mInstance.IsEasyItemUI() &&  SnsCalleRen.mInstance.itemWindowKind != 0)
                	{
                		DeleteGroupItem(1);
                	}
                }
                else
                {
                	DeleteItem(1);
                	SupportSelect.clear();
                	SnsCalleRen.mInstance.ClickCancelButton();
                }
                notifyDataSetChanged();
                break;

            case 2:
                if(SetItem[2] == null)
                {
                	SetItem[2] = (Item)parent.getItemAtPosition(position);
                	Flg.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), SetItem[2].mIcon));
                	Flg.startAnimation(AnimationUtils.loadAnimation(mContext, openanim));
                	FlgSelect.add(position);
                	SnsCalleRen.mInstance.ClickOKButton();

					if(SnsCalleRen.mInstance.IsEasyItemUI() && SnsCalleRen.mInstance.itemWindowKind != 0)
					{
						DeleteGroupItem(2);
					}
            	}
                else if(SetItem[2] != ((Item)parent.getItemAtPosition(position)))
                {
                	SetItem[2] = (Item)parent.getItemAtPosition(position);
                	Flg.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), SetItem[2].mIcon));
                	FlgSelect.clear();
                	FlgSelect.add(position);
                	SnsCalleRen.mInstance.ClickOKButton();

					if(SnsCalleRen.mInstance.IsEasyItemUI() && SnsCalleRen.mInstance.itemWindowKind != 0)
					{
						DeleteGroupItem(2);
					}
                }
                else
                {
                	DeleteItem(2);
                	FlgSelect.clear();
                	SnsCalleRen.mInstance.ClickCancelButton();
                }
                
                notifyDataSetChanged();
                break;

            case 3:
                if (SetItem[3] == null)
                {
                	SetItem[3] = ((Item)parent.getItemAtPosition(position));
                	Other.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), SetItem[3].mIcon));
                	Other.startAnimation(AnimationUtils.loadAnimation(mContext, openanim));
                	OthSelect.add(position);
                	SnsCalleRen.mInstance.ClickOKButton();

                    if(SnsCalleRen.mInstance.IsEasyItemUI() && SnsCalleRen.mInstance.itemWindowKind != 0)
                    {
                        DeleteGroupItem(3);
                    }
                }
                else if(SetItem[3] != ((Item)parent.getItemAtPosition(position)))
                {
                	SetItem[3] = ((Item)parent.getItemAtPosition(position));
                	Other.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), SetItem[3].mIcon));
                	OthSelect.clear();
                	OthSelect.add(position);
                	SnsCalleRen.mInstance.ClickOKButton();

                    if(SnsCalleRen.mInstance.IsEasyItemUI() && SnsCalleRen.mInstance.itemWindowKind != 0)
                	{
                		DeleteGroupItem(3);
					}
                }
                else
                {
                	DeleteItem(3);
                	OthSelect.clear();
                	SnsCalleRen.mInstance.ClickCancelButton();
                }
                notifyDataSetChanged();
                break;
            }
            
        }
    };
    
    /**
     * Animation, layout and view IDs resolved by name at run time with Resources.getIdentifier,
     * which returns 0 when a name is missing; getView and the animations depend on these being
     * non-zero.
     */
    private int openanim;
    private int closeanim;
    private int itemlist;
    private int listbackID;
    private int selectID;
    private int iconID;
    private int numTextID;
    private int itemTextID;

    /**
     * Creates the use window. SnsCalleRen.mInstance must already be set, because init calls its
     * CreateParams while building the layout.
     */
    public ItemView(Activity context)
    {
        super(context, 0);
        mContext = context;
        // The lookups use the activity's package name, so the resources must exist in that
        // package.
        openanim = mContext.getResources().getIdentifier("open_dialog", "anim", mContext.getPackageName());
        closeanim = mContext.getResources().getIdentifier("close_dialog", "anim", mContext.getPackageName());
        itemlist = mContext.getResources().getIdentifier("itemlist_row", "layout", mContext.getPackageName());
        listbackID = mContext.getResources().getIdentifier("listback", "id", mContext.getPackageName());
        selectID = mContext.getResources().getIdentifier("select", "id", mContext.getPackageName());
        iconID = mContext.getResources().getIdentifier("icon", "id", mContext.getPackageName());
        numTextID = mContext.getResources().getIdentifier("numtext", "id", mContext.getPackageName());
        itemTextID = mContext.getResources().getIdentifier("itemtext", "id", mContext.getPackageName());
        init();
    }

	/**
	 * kind 1 gives the registration window with a Remove button, kind 2 gives it without one, and
	 * any other value gives the use window. indexNo becomes the shortcut index that Register and
	 * Remove act on.
	 */
	public ItemView(Activity context, int kind, int indexNo){
		super(context, 0);
		mContext = context;
		shortcutIndex = indexNo;
		openanim = mContext.getResources().getIdentifier("open_dialog", "anim", mContext.getPackageName());
		closeanim = mContext.getResources().getIdentifier("close_dialog", "anim", mContext.getPackageName());
		itemlist = mContext.getResources().getIdentifier("itemlist_row", "layout", mContext.getPackageName());
		listbackID = mContext.getResources().getIdentifier("listback", "id", mContext.getPackageName());
		selectID = mContext.getResources().getIdentifier("select", "id", mContext.getPackageName());
		iconID = mContext.getResources().getIdentifier("icon", "id", mContext.getPackageName());
		numTextID = mContext.getResources().getIdentifier("numtext", "id", mContext.getPackageName());
		itemTextID = mContext.getResources().getIdentifier("itemtext", "id", mContext.getPackageName());
		init(kind);
	}
    /**
     * Builds the use-window layout hidden; it becomes visible only when OpenAnim starts. Each init
     * variant also loads the shared animations.
     */
    private void init()
    {
        mItemView = new RelativeLayout(mContext);
        // The root takes the full WINDOW_WIDTH by WINDOW_HEIGHT size; the list is sized 457 by 600
        // inside it, the same 457 width that getView gives its row parts.
        mItemView.setLayoutParams(SnsCalleRen.mInstance.CreateParams(WINDOW_WIDTH, WINDOW_HEIGHT, 0, 6, 0, 0, true));
        mItemView.setVisibility(View.INVISIBLE);
        mItemView.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), R.drawable.itm_waku_0)));

        list = new ListView(mContext);
        list.setVerticalFadingEdgeEnabled(false);
        // The list uses this object as its adapter, so add, clear and notifyDataSetChanged here
        // update the list directly.
        list.setAdapter(this);
        list.setOnItemClickListener(ItemClickListener);
        mItemView.addView(list, SnsCalleRen.mInstance.CreateParams(457, 600, 159, 214, 0, 0, true));

        CreateButton();

        // OpenAnim and CloseAnim share ItemViewAnimation with the four DeleteItem animations; the
        // listener tells them apart by identity.
        OpenAnim = AnimationUtils.loadAnimation(mContext, openanim);
        OpenAnim.setAnimationListener(ItemViewAnimation);
        CloseAnim = AnimationUtils.loadAnimation(mContext, closeanim);
        CloseAnim.setAnimationListener(ItemViewAnimation);

        for (int i = 0; i < DeleteItem.length; i++)
        {
            DeleteItem[i] = AnimationUtils.loadAnimation(mContext, closeanim);
            DeleteItem[i].setAnimationListener(ItemViewAnimation);
        }

        // Fades alpha from 1 to 0 over 750 ms and plays back in reverse forever once started.
        FadeAnim = new AlphaAnimation(1.0f, 0.0f);
        FadeAnim.setDuration(750);
        FadeAnim.setRepeatMode(Animation.REVERSE);
        FadeAnim.setRepeatCount(Animation.INFINITE);
    }
	
	/**
	 * Same list setup as init(), but the background, button row and windowKind depend on kind.
	 */
	private void init(int kind)
	{
		mItemView = new RelativeLayout(mContext);
        mItemView.setLayoutParams(SnsCalleRen.mInstance.CreateParams(WINDOW_WIDTH, WINDOW_HEIGHT, 0, 6, 0, 0, true));
        mItemView.setVisibility(View.INVISIBLE);

        list = new ListView(mContext);
        list.setVerticalFadingEdgeEnabled(false);
        list.setAdapter(this);
        list.setOnItemClickListener(ItemClickListener);
        mItemView.addView(list, SnsCalleRen.mInstance.CreateParams(457, 600, 159, 214, 0, 0, true));

		// Both registration kinds use the _reg frame and set windowKind to 1; they differ only in
		// whether CreateShortCutButton creates Remove.
		if(kind == 1)
		{
			//アイテム登録へ
			mItemView.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), R.drawable.itm_waku_0_reg)));
			CreateShortCutButton(true);

			windowKind = 1;

		}
		else if(kind == 2)
		{
			//アイテム登録へ（解除ボタンなし）
			mItemView.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), R.drawable.itm_waku_0_reg)));
			CreateShortCutButton(false);

			windowKind = 1;
		}
		else
		{
			mItemView.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), R.drawable.itm_waku_0)));
			windowKind = 0;

			CreateButton();
		}
        
        OpenAnim = AnimationUtils.loadAnimation(mContext, openanim);
        OpenAnim.setAnimationListener(ItemViewAnimation);
        CloseAnim = AnimationUtils.loadAnimation(mContext, closeanim);
        CloseAnim.setAnimationListener(ItemViewAnimation);

        for (int i = 0; i < DeleteItem.length; i++)
        {
            DeleteItem[i] = AnimationUtils.loadAnimation(mContext, closeanim);
            DeleteItem[i].setAnimationListener(ItemViewAnimation);
        }

        FadeAnim = new AlphaAnimation(1.0f, 0.0f);
        FadeAnim.setDuration(750);
        FadeAnim.setRepeatMode(Animation.REVERSE);
        FadeAnim.setRepeatCount(Animation.INFINITE);
	}

    /**
     * Creates the four tab buttons and the OK, Shop and close buttons. The tab buttons report to
     * onClick and the others to ButtonClickListener.
     */
    private void CreateButton()
    {
        Setting = new ImageButton(mContext);
        Setting.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), R.drawable.btn_use_set)));
        Setting.setOnClickListener(this);

        Support = new ImageButton(mContext);
        Support.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), R.drawable.btn_use_support)));
        Support.setOnClickListener(this);

        Flg = new ImageButton(mContext);
        Flg.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), R.drawable.btn_use_flag)));
        Flg.setOnClickListener(this);

        Other = new ImageButton(mContext);
        Other.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), R.drawable.btn_use_extend)));
        Other.setOnClickListener(this);

        // The OK and Shop images come from SnsCalleRen's AppMode through AppResID.CreateBitmap, so
        // they follow the app mode rather than fixed drawables.
        OK = new CustomButton(mContext, AppResID.CreateBitmap(mContext.getResources(), SnsCalleRen.mInstance.AppMode.OkIcon), true);
        OK.SetClickEventListener(ButtonClickListener);
        
        Shop = new CustomButton(mContext, AppResID.CreateBitmap(mContext.getResources(), SnsCalleRen.mInstance.AppMode.ShopIcon), true);
        Shop.SetClickEventListener(ButtonClickListener);
        // The close button is built with false as its third argument, unlike OK and Shop, and its
        // filter colour is set to transparent.
        Cancel = new CustomButton(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.btn_itm_close_0), false);
        Cancel.SetClickEventListener(ButtonClickListener);
        Cancel.SetFilterColor(Color.TRANSPARENT);

        choiceIcon = new ImageView(mContext);
        choiceIcon.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), R.drawable.itm_select_00)));

        // The tab buttons share x 44 and step 140 in y (250, 390, 530, 670). MoveChoiceIcon places
        // the 120-unit choiceIcon at y values 12 less than these, one per tab.
        mItemView.addView(Setting, SnsCalleRen.mInstance.CreateParams(BTN_BITWEEN, BTN_BITWEEN, 44, 250, 0, 0, true));
        mItemView.addView(Support, SnsCalleRen.mInstance.CreateParams(BTN_BITWEEN, BTN_BITWEEN, 44, 390, 0, 0, true));
        mItemView.addView(Flg, SnsCalleRen.mInstance.CreateParams(BTN_BITWEEN, BTN_BITWEEN, 44, 530, 0, 0, true));
        mItemView.addView(Other, SnsCalleRen.mInstance.CreateParams(BTN_BITWEEN, BTN_BITWEEN, 44, 670, 0, 0, true));
        mItemView.addView(OK, SnsCalleRen.mInstance.CreateParams(BTN_WIDTH, BTN_HEIGHT, L_BTN_X, BTN_Y, 0, 0, true));
        mItemView.addView(Shop, SnsCalleRen.mInstance.CreateParams(BTN_WIDTH, BTN_HEIGHT, R_BTN_X, BTN_Y, 0, 0, true));
        mItemView.addView(Cancel, SnsCalleRen.mInstance.CreateParams(84, 83, 553, 152, 0, 0, true));
    }

	/**
	 * withRemove controls whether Remove is created. When it is false, Remove stays null and
	 * Register sits alone.
	 */
	private void CreateShortCutButton(boolean withRemove)
	{
		Setting = new ImageButton(mContext);
		Setting.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), R.drawable.btn_use_set)));
		Setting.setOnClickListener(this);
		
		Support = new ImageButton(mContext);
		Support.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), R.drawable.btn_use_support)));
		Support.setOnClickListener(this);
		
		Flg = new ImageButton(mContext);
		Flg.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), R.drawable.btn_use_flag)));
		Flg.setOnClickListener(this);
		
		Other = new ImageButton(mContext);
		Other.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), R.drawable.btn_use_extend)));
		Other.setOnClickListener(this);

		// Register and Remove report to RegisterButtonClickListener, so in this window the close
		// button also runs that listener's Cancel branch.
		Register = new CustomButton(mContext, AppResID.CreateBitmap(mContext.getResources(), SnsCalleRen.mInstance.AppMode.RegisterIcon), true);
		Register.SetClickEventListener(RegisterButtonClickListener);
		if(withRemove == true)
		{
			Remove = new CustomButton(mContext, AppResID.CreateBitmap(mContext.getResources(), SnsCalleRen.mInstance.AppMode.RemoveIcon), true);
			Remove.SetClickEventListener(RegisterButtonClickListener);
		}

		Cancel = new CustomButton(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.btn_itm_close_0), false);
		Cancel.SetClickEventListener(RegisterButtonClickListener);
		Cancel.SetFilterColor(Color.TRANSPARENT);

		choiceIcon = new ImageView(mContext);
		choiceIcon.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), R.drawable.itm_select_00)));

		mItemView.addView(Setting, SnsCalleRen.mInstance.CreateParams(BTN_BITWEEN, BTN_BITWEEN, 44, 250, 0, 0, true));
		mItemView.addView(Support, SnsCalleRen.mInstance.CreateParams(BTN_BITWEEN, BTN_BITWEEN, 44, 390, 0, 0, true));
		mItemView.addView(Flg, SnsCalleRen.mInstance.CreateParams(BTN_BITWEEN, BTN_BITWEEN, 44, 530, 0, 0, true));
		mItemView.addView(Other, SnsCalleRen.mInstance.CreateParams(BTN_BITWEEN, BTN_BITWEEN, 44, 670, 0, 0, true));
		mItemView.addView(Register, SnsCalleRen.mInstance.CreateParams(BTN_WIDTH, BTN_HEIGHT, L_BTN_X, BTN_Y, 0, 0, true));
		if(withRemove == true)
		{
			mItemView.addView(Remove, SnsCalleRen.mInstance.CreateParams(BTN_WIDTH, BTN_HEIGHT, R_BTN_X, BTN_Y, 0, 0, true));
		}
		mItemView.addView(Cancel, SnsCalleRen.mInstance.CreateParams(84, 83, 553, 152, 0, 0, true));

	}
	
    /**
     * Caches a row's child views in the row's tag, so a recycled row is not searched again with
     * findViewById.
     */
    static class ViewHolder
    {
        ImageView listback;
        ImageView select;
        ImageView icon;
        CustomText numText;
        CustomText itemText;
    }

    /**
     * Renders one row either as a genre-9000 header or as an item row. As a side effect it sets
     * the Item's isUsed flag, which the click listener later reads.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // Only new rows are inflated and resized; ChangeParams sets fixed sizes for the 457-wide
        // row parts and the 96-unit icon.
        if (convertView == null)
        {
            LayoutInflater inflater = mContext.getLayoutInflater();
            convertView = inflater.inflate(itemlist, null);
            ImageView listback = (ImageView)convertView.findViewById(listbackID);
            ImageView select = (ImageView)convertView.findViewById(selectID);
            ImageView icon = (ImageView)convertView.findViewById(iconID);
            CustomText numText = (CustomText)convertView.findViewById(numTextID);
            CustomText itemText = (CustomText)convertView.findViewById(itemTextID);
            listback.setLayoutParams(SnsCalleRen.mInstance.ChangeParams(listback.getLayoutParams(), 457, 30));
            select.setLayoutParams(SnsCalleRen.mInstance.ChangeParams(select.getLayoutParams(), 457, 130));
            icon.setLayoutParams(SnsCalleRen.mInstance.ChangeParams(icon.getLayoutParams(), 96, 96));
            itemText.setLayoutParams(SnsCalleRen.mInstance.ChangeParams(itemText.getLayoutParams(), 320, 130));
            numText.setLayoutParams(SnsCalleRen.mInstance.ChangeParams(numText.getLayoutParams(), 45, 130));

            holder = new ViewHolder();
            holder.listback = listback;
            holder.select = select;
            holder.icon = icon;
            holder.numText = numText;
            holder.itemText = itemText;
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        // getItem returns the Item added by ItemSort; the cast fails for any other row type.
        Item item = (Item)getItem(position);
        // A header row shows only its listback image, hides the item parts and gets isUsed false,
        // so a tap on it is rejected.
        if(item.mItemGenre == 9000)
        {
        	convertView.setBackgroundDrawable(null);
            item.isUsed = false;
        
            holder.listback.setBackgroundDrawable(item.mItemBack);
            holder.listback.setVisibility(View.VISIBLE);
            holder.icon.setImageDrawable(null);
            holder.itemText.setText(null);
            holder.numText.setText(null);
            holder.icon.setVisibility(View.GONE);
            holder.itemText.setVisibility(View.GONE);
            holder.numText.setVisibility(View.GONE);
            holder.select.setVisibility(View.GONE);
            return convertView;
        }
        else
            convertView.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), R.drawable.itm_waku_1)));
        // Set true first and overwritten from IsItemUsed below; the later value is the one the
        // click listener sees.
        item.isUsed = true;
        
        holder.listback.setImageDrawable(null);
        holder.listback.setVisibility(View.GONE);
        holder.icon.setVisibility(View.VISIBLE);
        holder.itemText.setVisibility(View.VISIBLE);
        holder.numText.setVisibility(View.VISIBLE);
        holder.select.setVisibility(View.VISIBLE);
                
        // Only the current tab's selection set decides the select marker. With itemChoiceID -1 no
        // case matches and the marker stays visible.
        switch(itemChoiceID)
        {
        case 0:
            if(SetSelect.contains(position))
                holder.select.setVisibility(View.VISIBLE);
            else
                holder.select.setVisibility(View.GONE);
            break;
        case 1:
            if(SupportSelect.contains(position))
                holder.select.setVisibility(View.VISIBLE);
            else
                holder.select.setVisibility(View.GONE);
            break;
        case 2:
            if(FlgSelect.contains(position))
                holder.select.setVisibility(View.VISIBLE);
            else
                holder.select.setVisibility(View.GONE);
            break;
        case 3:
            if(OthSelect.contains(position))
                holder.select.setVisibility(View.VISIBLE);
            else
                holder.select.setVisibility(View.GONE);
            break;
        }
        	

        holder.icon.setImageBitmap(item.mIcon);
        
        // IsItemUsed decides from the item's type, genre, dynamic game count and use state. The
        // result greys the row in the use window and gates taps outside easy registration mode.
        item.isUsed = (SnsCalleRen.mInstance.IsItemUsed(item.mItemType, item.mItemGenre, item.mDynamicItemGameNum, item.mUseState));
    
        
        	holder.numText.SetTextNum(4,0);		
        	holder.numText.setText(item.mItemNumText);	
        

        holder.itemText.SetTextNum(4,0);
		// The registration window greys items already registered and adds a yellow note. The use
		// window greys items that are not usable now. Both darken the icon with a translucent
		// black filter.
		if(windowKind == 1)
		{
			//ショートカット登録
			if(SnsCalleRen.mInstance.IsItemRegistered(item.mItemType, item.mDynamicItemId , item.mItemID))
			{
				//既に登録済みの場合
				holder.icon.setColorFilter(0x88000000);
				holder.itemText.setText(item.mItemName +  "\n" + "既に登録済みです");
				holder.itemText.setTextColor(Color.YELLOW);
			}
			else
			{
				//通常
				holder.icon.setColorFilter(null);
				holder.itemText.setText(item.mItemName +  "\n" + item.mItemText);
				holder.itemText.setTextColor(Color.WHITE);
			}
		}
		else
		{	
			if(item.isUsed == false)
	        {
	        	holder.icon.setColorFilter(0x88000000);
	        	holder.itemText.setText(item.mItemName +  "\n" + "現在は使用できません。");
	        	holder.itemText.setTextColor(Color.YELLOW);
	        }
	        else
	        {
	        	holder.icon.setColorFilter(null);
	        	holder.itemText.setText(item.mItemName +  "\n" + item.mItemText);
	        	holder.itemText.setTextColor(Color.WHITE);
	        }        
		}
        return convertView;
    }
    
    /**
     * Does nothing while the dialog is open or an open or close is animating. The view stays
     * invisible until OpenAnim starts, and the list is filled only when it ends.
     */
    public void OpenItemView()
    {
    	if(isOpenWindow || isWindowAnimation)
    		return;
    	
    	// The game state is sampled once per open, before the view is added.
    	GetGameState();
    	SnsCalleRen.mInstance.getViewGroup().addView(mItemView);
        
    	mItemView.startAnimation(OpenAnim);
	}

    /**
     * The animation starts only when the dialog is open and nothing is animating. The reset of
     * SnsCalleRen's itemWindowKind and shortCutIndex to 0 still happens in every case.
     */
    public void CloseItemView()
    {
        if(isOpenWindow && !isWindowAnimation)
        	mItemView.startAnimation(CloseAnim);
        SnsCalleRen.mInstance.itemWindowKind = 0;
        SnsCalleRen.mInstance.shortCutIndex = 0;
    }

    /**
     * Drives open, close and slot-delete completion; all state changes that must wait for an
     * animation happen here.
     */
    private Animation.AnimationListener ItemViewAnimation = new Animation.AnimationListener()
    {
        @Override
        public void onAnimationEnd(Animation animation)
        {
            isWindowAnimation = false;
            
            // In easy item mode an open always shows tab 2. Otherwise it shows itemChoiceID, and
            // on the first open ItemSort(-1) clamps it to 0 before MoveChoiceIcon reads the
            // updated itemChoiceID.
            if(animation == OpenAnim)
            {
            	if(SnsCalleRen.mInstance.IsEasyItemUI())
            	{
            		MoveChoiceIcon(2);
            		ItemSort(2);           		

            	}
            	else
            	{
            		ItemSort(itemChoiceID);
            		MoveChoiceIcon(itemChoiceID);
            	}
            }

            // A slot's delete animation restores its default button image, clears its selection
            // set and redraws the list, so the marker vanishes only after the animation.
            if (animation == DeleteItem[0])
            {
            	SnsCalleRen.Logger("animation:DeleteItem[0]");
                Setting.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), R.drawable.btn_use_set)));
                SetSelect.clear();
                notifyDataSetChanged();
            }
            else if (animation == DeleteItem[1])
            {
            	SnsCalleRen.Logger("animation:DeleteItem[1]");
                Support.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), R.drawable.btn_use_support)));
                SupportSelect.clear();
                notifyDataSetChanged();
            }
            else if (animation == DeleteItem[2])
            {
            	SnsCalleRen.Logger("animation:DeleteItem[2]");
                Flg.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), R.drawable.btn_use_flag)));
                FlgSelect.clear();
                notifyDataSetChanged();
            }
            else if (animation == DeleteItem[3])
            {
            	SnsCalleRen.Logger("animation:DeleteItem[3]");
                Other.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), R.drawable.btn_use_extend)));
                OthSelect.clear();
                notifyDataSetChanged();
            }

            // When the close finishes, UseItemEffect applies or discards the slots and calls
            // Remove; the flag is cleared after that, so taps are allowed again.
            if(animation == CloseAnim)
            {
            	UseItemEffect();
            	bItemUseClickFlg = false;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {
            // 使用しない
        }

        @Override
        public void onAnimationStart(Animation animation)
        {
            // Visibility and isOpenWindow change when OpenAnim starts, not when OpenItemView is
            // called, so a second open in between is stopped by isWindowAnimation.
            if(animation == OpenAnim)
            {
                isWindowAnimation = true;
                mItemView.setVisibility(View.VISIBLE);
                isOpenWindow = true;
            }

            if(animation == CloseAnim)
                isWindowAnimation = true;
        }
    };
    
    /**
     * Fills only the current tab's cache array from the platform item list, grouping rows under
     * genre-9000 header rows, in the order of getItemList().
     */
    private void AddItemList()
    {
        UKItemData[] arr = SnsCalleRen.mInstance.ukplatform.getItemList();

		// A null list leaves all arrays empty, and the tab then shows no rows.
		if(arr == null)
			return;
        
		//装備中の状態でサブメニュー(リストを)開いた状態から他の場所に一度移動してから戻るとリストが再生成(AddItemList)され中身が増えるのでそれを防ぐ措置
		if(itemChoiceID == 0 && SetArray.isEmpty() == false)
			return;
		if(itemChoiceID == 1 && SupportArray.isEmpty() == false)
			return;		
		if(itemChoiceID == 2 && FlgArray.isEmpty() == false)
			return;
		if(itemChoiceID == 3 && OthArray.isEmpty() == false)
			return;
		
		
        // Starting at 0 makes the first listed genre of a tab get a header row, since genre 0 has
        // no case in the switch.
        int prevGenre = 0;
        for(int i = 0;i < arr.length;i++)
        {
            switch(arr[i].item_genre)
            {
            // Genres 10 and 11 go to the Flg tab, each item as its own row, below a header with
            // its own frame image.
            case 10:
                if(itemChoiceID == 2)
                {
                	if(prevGenre != arr[i].item_genre)
                        FlgArray.add(new Item(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.itm_waku_2), 9000));
                    FlgArray.add(new Item(arr[i] ,i));
                }
                break;
            case 11:
                if(itemChoiceID == 2)
                {
                	if(prevGenre != arr[i].item_genre)
                        FlgArray.add(new Item(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.itm_waku_3), 9000));
                    FlgArray.add(new Item(arr[i] ,i));
                }
                break;
            case 12:
                // Genre 12 also goes to the Flg tab, but items with the same item_view_group share
                // one row.
                if(itemChoiceID != 2)
                    break;

                if(prevGenre != arr[i].item_genre)
                {
                	FlgArray.add(new Item(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.itm_waku_4), 9000));
                }

                // 同じ表示グループがあればそこへまとめる
                boolean find = false;
                // The first array entry whose mItemGroup equals the item's view group takes the
                // item through AddItem; only when none matches does it get a new row. Merged rows
                // feed the random entry choice made when OK is pressed.
                for(int j=0; j < FlgArray.size(); j++)
                {
                	int group = FlgArray.get(j).mItemGroup;
                	
                	if(group == arr[i].item_view_group)
                	{
                		FlgArray.get(j).AddItem(arr[i]);
                		find = true;
                		break;
                	}
                }
                
                if(find == false)
                {
                	FlgArray.add(new Item(arr[i] ,i));
                	
                }                
                
                break;
            case 13:
            {
                // Genres 13 and 14 go to the Support tab under separate headers.
                if(itemChoiceID != 1)
                    break;

                if(prevGenre != arr[i].item_genre)
                    SupportArray.add(new Item(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.itm_waku_5), 9000));
                SupportArray.add(new Item(arr[i] ,i));
            }
                break;
            case 14:
            {
                if(itemChoiceID != 1)
                    break;

                if(prevGenre != arr[i].item_genre)
                    SupportArray.add(new Item(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.itm_waku_6), 9000));
                SupportArray.add(new Item(arr[i] ,i));
            }
                break;
            // Genre 15 goes to the Other tab and genre 16 to the Setting tab, without header rows.
            case 15:
                if(itemChoiceID != 3)
                    break;

                OthArray.add(new Item(arr[i] ,i));
                break;
            case 16:
                if(itemChoiceID != 0)
                    break;

                SetArray.add(new Item(arr[i] ,i));
                break;
            }
            // This runs for every entry, including ones the switch skipped, so prevGenre always
            // holds the previous entry's genre. A header row is added whenever the genre changes:
            // genres 10, 10, 11 give header, item, item, header, item.
            prevGenre = arr[i].item_genre;
        }
    }

    /**
     * Switches the adapter to one tab. A negative tab becomes 0, and a tab above 3 leaves the list
     * empty because no case matches.
     */
    private void ItemSort(int tab)
    {
        if (tab < 0)
            tab = 0;

        // The adapter is emptied before itemChoiceID changes, so no rows from the previous tab
        // stay on screen.
        clear();
        notifyDataSetChanged();

        itemChoiceID = tab;

        // itemChoiceID must be set first, because AddItemList reads it to decide which array to
        // fill.
        AddItemList();
        
        // The cached Item objects are added, not copies, so selection checks by identity and the
        // isUsed flags from getView stay tied to the same objects.
        switch(tab)
        {
        case 0:
        	for (int i = 0; i < SetArray.size(); i++)
        	{
                add(SetArray.get(i));
                notifyDataSetChanged();
            }
        	break;
        case 1:

        	for (int i = 0; i < SupportArray.size(); i++)
        	{
                add(SupportArray.get(i));
                notifyDataSetChanged();
            }
        	break;
        case 2:
	            for (int i = 0; i < FlgArray.size(); i++)
	            {
	                add(FlgArray.get(i));
	                notifyDataSetChanged();
	            }
	        break;
        case 3:
		    	for (int i = 0; i < OthArray.size(); i++)
		    	{
		            add(OthArray.get(i));
		            notifyDataSetChanged();
		        }
	    	break;
        }
    }

    /**
     * Turns the game state number into one bit: state n above 0 gives 1L << (n - 1), so state 3
     * gives 4. Java uses only the low six bits of a long shift, so state 65 gives 1 again.
     */
    public void GetGameState()
    {
        long state = SnsCalleRen.mInstance.GetGameState();
        // Zero or negative states get 4611686018427387904L, which equals 1L << 62, the same bit
        // that state 63 gives.
        if(state <= 0)
            gameState = 4611686018427387904L;
        else
            gameState = 1L << (int)(state - 1);
    }

    /**
     * Moves the single choiceIcon next to the chosen tab button by removing it and adding it
     * again. Any value outside 0 to 3, such as the initial -1, leaves it where it was.
     */
    private void MoveChoiceIcon(int select)
    {
        switch(select)
        {
        case 0:
            mItemView.removeView(choiceIcon);
            mItemView.addView(choiceIcon, SnsCalleRen.mInstance.CreateParams(120, 120, 31, 238, 0, 0, true));
            break;
        case 1:
            mItemView.removeView(choiceIcon);
            mItemView.addView(choiceIcon, SnsCalleRen.mInstance.CreateParams(120, 120, 31, 378, 0, 0, true));
            break;
        case 2:
            mItemView.removeView(choiceIcon);
            mItemView.addView(choiceIcon, SnsCalleRen.mInstance.CreateParams(120, 120, 31, 518, 0, 0, true));
            break;
        case 3:
            mItemView.removeView(choiceIcon);
            mItemView.addView(choiceIcon, SnsCalleRen.mInstance.CreateParams(120, 120, 31, 658, 0, 0, true));
            break;
        }
    }

    /**
     * Runs when CloseAnim ends. It copies the slot items into SnsCalleRen.uk_itemdata and
     * refreshes the game UI, then always ends in Remove.
     */
    public void UseItemEffect()
    {
        if(isAnimation)
            return;
        // Without isUsed the slots are not applied, but Remove still runs, so the dialog is torn
        // down either way.
        if(!isUsed)
        {
            Remove();
            return;
        }

        
        // Uses the same slot-to-index mapping as SaveItem: 0, then 1 or 2 by slot-1 genre, then 3.
        // Slot 3 is not copied.
        if(SetItem[0] != null)
        	SnsCalleRen.mInstance.uk_itemdata[0] = SetItem[0].itemdataList.get(0);
        
        if(SetItem[1] != null)
        {
        	if(SetItem[1].mItemGenre == 13)
        		SnsCalleRen.mInstance.uk_itemdata[1] = SetItem[1].itemdataList.get(0); 
        	else if(SetItem[1].mItemGenre == 14)
        		SnsCalleRen.mInstance.uk_itemdata[2] = SetItem[1].itemdataList.get(0);
        }
        
        // Only the Flg slot is also passed whole to SnsCalleRen.UseItemEffect.
        if(SetItem[2] != null)
        {
        	SnsCalleRen.mInstance.uk_itemdata[3] = SetItem[2].itemdataList.get(0);
        	SnsCalleRen.mInstance.UseItemEffect(SetItem[2]);

        }
    

        
    
        // These SnsCalleRen calls run in this order after the copies, so the refreshed panels see
        // the new uk_itemdata values.
        SnsCalleRen.mInstance.isNoChk = true;
        
        SnsCalleRen.mInstance.SetIsEndAnim(true); // アニメーション実行済みにする
        
        SnsCalleRen.mInstance.CheckMenubar();     // メニューバーを再チェックする
        
        SnsCalleRen.mInstance.UpdateDataPanel();
		// 簡単設定時はショートカットアイコンを更新する
		if(SnsCalleRen.mInstance.IsEasyItemUI()) 
		{
			// Shortcut indices 0 to 14 are refreshed in easy item mode, so every shortcut icon
			// reflects the new counts.
			for(int i = 0; i < 15; i++)	// ショートカットの数だけ回す
			{
				SnsCalleRen.mInstance.UpdateShortCutIcon(i);
			}
		}
        
        Remove();

    }
    
    /**
     * Empties one slot at once and starts its delete animation; the button image and selection
     * reset when the animation ends. A slot outside 0 to 3 throws ArrayIndexOutOfBoundsException.
     */
    public void DeleteItem(int slot)
    {
        // The slot is nulled before the animation, so a press on OK or Register while it plays no
        // longer sees the item.
        SetItem[slot] = null;
        switch(slot)
        {
        case 0:
            Setting.startAnimation(DeleteItem[0]);
            break;
        case 1:
            Support.startAnimation(DeleteItem[1]);
            break;
        case 2:
            Flg.startAnimation(DeleteItem[2]);
            break;
        case 3:
            Other.startAnimation(DeleteItem[3]);
            break;
        }
    }

    /**
     * Like DeleteItem, this only nulls slots and starts animations; each slot's button image and
     * selection set reset in onAnimationEnd.
     */
    public void DeleteGroupItem(int slot)
    {
        // This empties every slot except the given one, playing each one's delete animation.
        if (slot != 0 && SetItem[0] != null)
        {
            Setting.startAnimation(DeleteItem[0]);
            SetItem[0] = null;
        }
        
        if (slot != 1 && SetItem[1] != null)
        {
            Support.startAnimation(DeleteItem[1]);
            SetItem[1] = null;
        }
        
        if (slot != 2 && SetItem[2] != null)
        {
            Flg.startAnimation(DeleteItem[2]);
            SetItem[2] = null;
        }
        
        if (slot != 3 && SetItem[3] != null)
        {
            Other.startAnimation(DeleteItem[3]);
            SetItem[3] = null;
        }
    }
    
    /**
     * Tears the open dialog down and resets all per-open state; it does nothing when the dialog is
     * not open.
     */
    public void Remove()
    {
        // The guard makes a second call harmless, for example when UseItemEffect runs after the
        // dialog was already removed.
        if(!isOpenWindow)
            return;

        mItemView.setVisibility(View.GONE);
        isOpenWindow = false;
        Setting.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), R.drawable.btn_use_set)));
        Support.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), R.drawable.btn_use_support)));
        Flg.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), R.drawable.btn_use_flag)));
        Other.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), R.drawable.btn_use_extend)));
        SetItem[0] = null;
        SetItem[1] = null;
        SetItem[2] = null;
        SetItem[3] = null;
        // The layout leaves the view group here, before the cached rows are disposed.
        SnsCalleRen.mInstance.getViewGroup().removeView(mItemView);

        // Every cached row, headers included, is disposed and each cache cleared. The next
        // AddItemList therefore rebuilds from the platform list, and the adapter drops the old
        // rows when ItemSort calls clear().
        for(int i = 0; i < SetArray.size(); i++)
            SetArray.get(i).Dispose();
        SetArray.clear();
        SetSelect.clear();

        for(int i = 0; i < SupportArray.size(); i++)
            SupportArray.get(i).Dispose();
        SupportArray.clear();
        SupportSelect.clear();

        for(int i = 0; i < FlgArray.size(); i++)
            FlgArray.get(i).Dispose();
        FlgArray.clear();
        FlgSelect.clear();

        for(int i = 0; i < OthArray.size(); i++)
            OthArray.get(i).Dispose();
        OthArray.clear();
        OthSelect.clear();

        choiceIcon.clearAnimation();

        // The menu and the game are restored last, after the dialog state has been reset.
        SnsCalleRen.mInstance.MenuEnableBack();

        SnsCalleRen.mInstance.GameResume();
    }

    /**
     * Releases the layout's children and drops the root. Later calls that use mItemView, such as
     * OpenItemView or Remove, would then throw NullPointerException.
     */
    public void Dispose()
    {
        if(mItemView != null)
        {
            mItemView.removeAllViews();
            mItemView = null;
        }
    }

    /**
     * Writes the use record for one item under "useitem" plus kind, then clears uk_itemdata at the
     * same index. A null item writes nothing and leaves uk_itemdata untouched.
     */
    public void SaveItem(UKItemData item, int kind)
    {
    	
        if(item == null)
            return;
    	
        SaveItemData saveData = new SaveItemData();
        // Only the first element of item_type is stored.
        saveData.item_type = item.item_type[0];
        saveData.item_detail = item.item_detail;
        saveData.item_image_url = item.item_image_url;

		// kind is both part of the file name and the uk_itemdata index, so it must stay within
		// that array's bounds.
		DataFileMng.Save(mContext, saveData, "useitem" + kind); 
		// ここでアイテムを使用前の状態にする。
		SnsCalleRen.mInstance.uk_itemdata[kind] = null;
	}
	
	/**
	 * Stores a shortcut record and its icon for one index, with keys that include the app code, so
	 * shortcuts of different apps do not share files. The icon is refreshed even when item is null
	 * and nothing was saved.
	 */
	public void SaveShortCutItem(UKItemData item, int index, int item_kind, Item listItem)
	{
    	
        if(item != null)
		{
	    	SaveShortCutItemData saveData = new SaveShortCutItemData();
	    	saveData.item_type  = item.item_type[0];
	    	saveData.item_id = item.item_id;
	    	saveData.item_n = item.item_n;
	    	saveData.item_kind = item_kind;
	    	saveData.item_genre = item.item_genre;
	    	saveData.item_name = item.item_name;
	    	saveData.use_state = listItem.mUseState;
	    	saveData.dynamic_item_id = listItem.mDynamicItemId;
	    	saveData.dynamic_item_game_num = listItem.mDynamicItemGameNum;
	    	saveData.item_index = listItem.mItemIndex;
	    	saveData.item_image_url = item.item_image_url;
			// Fields come from two sources: type, ID, count, genre, name and image URL from the
			// UKItemData, and use state, dynamic fields and item index from the list Item.
			DataFileMng.Save(mContext, saveData, "shortcutitem_" + SnsCalleRen.mInstance.GetAppCode() + "_" + index); 
			Bitmap bitmap = SnsCalleRen.mInstance.CreateBitmap(item.item_image_url);

			// If converting or saving the icon throws IOException, the icon file is deleted while
			// the shortcut record just written is kept.
			try {
				DataFileMng.Save(mContext, SnsCalleRen.getByteObject(bitmap), "itemicon_" + SnsCalleRen.mInstance.GetAppCode() + "_" + index);
			} catch (IOException e) {
				SnsCalleRen.Logger("アイコンセーブ失敗");
				DataFileMng.Delete(mContext, "itemicon_" + SnsCalleRen.mInstance.GetAppCode() + "_" + index);
				e.printStackTrace();
			}
		}

		// The refresh runs after both files are written, so it reads the new record.
		SnsCalleRen.mInstance.UpdateShortCutIcon(index);
	}
	
	/**
	 * Deletes the shortcut record for the index and refreshes that shortcut's icon.
	 */
	public void RemoveShortCutItem(int index)
	{
		DataFileMng.Delete(mContext, "shortcutitem_" + SnsCalleRen.mInstance.GetAppCode() + "_" + index); 
		SnsCalleRen.mInstance.UpdateShortCutIcon(index);
	}
	
	public void SaveShortCutItem_FromDialog(UKItemData item, int index, int item_kind, Item listItem)
	{
	}

    /**
     * A tab button press empties a filled slot and shows that tab. On an empty slot it switches to
     * the tab only when it is not already current, calling ClickOKButton first.
     */
    @Override
    public void onClick(View v)
    {
        if (v == Setting)
        {
            // A filled slot is emptied even when its tab is already current, and the list is then
            // rebuilt from that tab's cache.
            if (SetItem[0] != null)
            {
            	DeleteItem(0);
            	SnsCalleRen.mInstance.ClickCancelButton();
            }
            else
            {
                // 設定タブが選択中なら選択させない
                if(itemChoiceID == 0)
                    return;
                SnsCalleRen.mInstance.ClickOKButton();
            }

            // The icon moves before ItemSort changes itemChoiceID, and both use the same tab
            // number.
            MoveChoiceIcon(0);
            ItemSort(0);
        }

        if (v == Support)
        {
            if (SetItem[1] != null)
            {
            	DeleteItem(1);
            	SnsCalleRen.mInstance.ClickCancelButton();
            }
            else
            {
                // サポートアイテムが選択中なら選択させない
                if(itemChoiceID == 1)
                    return;

                SnsCalleRen.mInstance.ClickOKButton();
            }

            MoveChoiceIcon(1);
            ItemSort(1);
        }

        if (v == Flg)
        {
            if (SetItem[2] != null)
            {
            	DeleteItem(2);
            	SnsCalleRen.mInstance.ClickCancelButton();
            }
            else
            {
                // フラグ選択中なら選択させない
                if(itemChoiceID == 2)
                    return;

                SnsCalleRen.mInstance.ClickOKButton();
            }
            
            MoveChoiceIcon(2);
            ItemSort(2);
        }

        if (v == Other)
        {
            if(SetItem[3] != null)
            {
            	DeleteItem(3);
            	SnsCalleRen.mInstance.ClickCancelButton();
            }
            else
            {
                // その他アイテムが選択中なら選択させない
                if(itemChoiceID == 3)
                    return;

                SnsCalleRen.mInstance.ClickOKButton();
            }

            MoveChoiceIcon(3);
            ItemSort(3);
        }
    }

	/**
	 * Repeats OK's file writes without the all-empty check, the easy-mode count changes or the
	 * click flag, and value is not read. With every slot empty it only deletes the four reserve
	 * records and still calls StartUseItem.
	 */
	public void ButtonClickListener(int value) {
		for(int i = 0; i < 4; i++)
    	{
        	if(SetItem[i] == null)
        	{
        		DataFileMng.Delete(mContext, "reserveitem" + i);
        	}
	        else
	        {
	        	DecideItemData data = new DecideItemData();
	        	
	        	// As in OK, the premire fields come from a random entry of the slot's
	        	// itemdataList.
	        	int random = SnsCalleRen.getRandomData(SetItem[i].itemdataList.size());
            	data.mItemType = SetItem[i].mItemType;
            	data.mItemID = SetItem[i].mItemID;
            	data.item_premire_yflg = SetItem[i].itemdataList.get(random).item_premire_yflg;
            	data.item_premire_group = SetItem[i].itemdataList.get(random).item_premire_group;
            	data.item_premire_id = SetItem[i].itemdataList.get(random).item_premire_id;
            	data.item_premire_main = SetItem[i].itemdataList.get(random).item_premire_main;
            	data.dynamic_item_id = SetItem[i].mDynamicItemId;
            	data.dynamic_item_left_value = SetItem[i].mDynamicItemVisibleValue;
            	data.dynamic_item_rate = SetItem[i].mDynamicItemRate;
            	data.dynamic_item_game_num = SetItem[i].mDynamicItemGameNum;
            	data.dynamic_item_guarantee_num = SetItem[i].mDynamicItemGuaranteeNum;
        		DataFileMng.Save(mContext, data, "reserveitem" + i);
        		
        		
        		// These SaveItem calls sit inside the loop's else branch, so they run once for
        		// every filled slot, each time writing the use record of every filled slot. With
        		// two filled slots each use record is written twice.
        		if(SetItem[0] != null)
            	{
            		SaveItem(SetItem[0].itemdataList.get(0), 0);
            	}
        		
        		if(SetItem[1] != null)
            	{
            		if(SetItem[1].mItemGenre == 13)
            		{
            			SaveItem(SetItem[1].itemdataList.get(0), 1);
            		}
            		else if(SetItem[1].mItemGenre == 14)
            		{
            			SaveItem(SetItem[1].itemdataList.get(0), 2);
            		}
            	}
            	
            	if(SetItem[2] != null)
            	{
            		SaveItem(SetItem[2].itemdataList.get(0), 3);
            	}
	        }
    	}
    	
    	// StartUseItem runs once, after all slots have been written.
    	SnsCalleRen.mInstance.StartUseItem();
	}
}
