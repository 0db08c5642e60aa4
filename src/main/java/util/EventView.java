/*
 * Shows a full-screen event window and acts as the adapter for its list of achievement rows. init
 * builds the panel once, hidden, with a background, the list, a message text and two buttons that
 * both call CloseEventView. OpenEventView attaches the panel to the shared view group, starts the
 * open animation and fills the list from the platform's event names. One animation listener marks
 * the window open when the open animation starts and fills in the message when it ends. When the
 * close animation ends, Remove detaches the panel, empties the list and resumes the game.
 */
package util;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import atc.snslib.R;

import def.AppResID;

import calleren.SnsCalleRen;

import sys.ClickEventListener;
import sys.CustomButton;
import sys.CustomText;

public class EventView extends ArrayAdapter<Object>
{
	private Activity mContext			=null;
	private RelativeLayout mEventView	=null;
	private CustomText eventData		=null;
	private CustomButton okButton		=null;
	private CustomButton Cancel			=null;
	
	private ListView list   =null;
	/**
	 * Set true only when the open animation starts and set false only in Remove; OpenEventView
	 * needs it false and CloseEventView needs it true.
	 */
	private boolean isOpenWindow		=false;
	/**
	 * True from the start of either animation to its end; while it is true, both OpenEventView and
	 * CloseEventView return without doing anything.
	 */
	private boolean isWindowAnimation	=false;
	private Animation OpenAnim			=null;
	private Animation CloseAnim			=null;						
	
	/**
	 * Resource ids are looked up by name at construction; getIdentifier yields 0 when the package
	 * has no such resource.
	 */
	private int eventlistID             =0;
	private int achieveTextID           =0;
	
	public EventView(Activity context)
	{
		// The base adapter gets resource 0 because getView is overridden and inflates eventlistID
		// itself, so the base class never inflates a row.
		super(context, 0);
		mContext=context;
		eventlistID=mContext.getResources().getIdentifier("eventlist_row", "layout", mContext.getPackageName());
		achieveTextID=mContext.getResources().getIdentifier("achieveText", "id", mContext.getPackageName());
		init();
		
	}
	
	private void init()
	{
		mEventView=new RelativeLayout(mContext);
		
		RelativeLayout.LayoutParams parm=SnsCalleRen.mInstance.CreateParams(640, 960, 0, 0,0,0,true);
		mEventView.setLayoutParams(parm);
		
		BitmapDrawable bd=new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), R.drawable.eve_waku_0));
		mEventView.setBackgroundDrawable(bd);
				
		// The panel starts invisible and becomes visible only when the open animation starts.
		mEventView.setVisibility(View.INVISIBLE);
		
		list = new  ListView(mContext);
		list.setVerticalFadingEdgeEnabled(false);
		// The list is backed by this adapter, so each item added through AddItem becomes one row.
		list.setAdapter(this);
		parm=SnsCalleRen.mInstance.CreateParams(638, 575, 2, 273,0,0,true);
		mEventView.addView(list, parm);
		
		eventData=new CustomText(mContext,5,0);
		eventData.setTextColor(0xffffffff);
		parm=SnsCalleRen.mInstance.CreateParams(630, 150, 90, 70,0,0,true);
		mEventView.addView(eventData, parm);
		
		okButton= new CustomButton(mContext,AppResID.CreateBitmap(mContext.getResources(),SnsCalleRen.mInstance.AppMode.EventOkIcon),true);
		okButton.SetClickEventListener(new ClickEventListener()
		{
			@Override
			public void ClickEvent(View view)
			{
				CloseEventView();
			}
		}); 
		
		Cancel  =new CustomButton(mContext,BitmapFactory.decodeResource(mContext.getResources(), R.drawable.btn_itm_close_1),false);
		Cancel.SetClickEventListener(new ClickEventListener()
		{
			@Override
			public void ClickEvent(View view)
			{
				CloseEventView();
			}
		}); 
		Cancel.SetFilterColor(0);
				
		parm=SnsCalleRen.mInstance.CreateParams(184, 68, 220, 870, 0, 0,true);
		mEventView.addView(okButton, parm);
		
		parm=SnsCalleRen.mInstance.CreateParams(84, 82, 557, -2, 0, 0,true);
		mEventView.addView(Cancel, parm);
		

		
		int inID	=mContext.getResources().getIdentifier("open_dialog", "anim", mContext.getPackageName());
		OpenAnim	=AnimationUtils.loadAnimation(mContext,inID);
		// Both animations share one listener, which tells them apart by comparing identity against
		// OpenAnim and CloseAnim.
		OpenAnim.setAnimationListener(EventViewAnimation);
		
		int closeID	=mContext.getResources().getIdentifier("close_dialog", "anim", mContext.getPackageName());
		CloseAnim   =AnimationUtils.loadAnimation(mContext,closeID);
		CloseAnim.setAnimationListener(EventViewAnimation);
	}
	
	/**
	 * Caches a row's text view in the row's tag so that recycled rows skip findViewById.
	 */
	static class ViewHolder
	{
		CustomText achieveText;
	}
	
	public static final class Event
	{
		public final String mAchievementText;
		
		public Event(String achive)
		{
			mAchievementText=achive;
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// A row is inflated only when no recycled view is passed in; its holder is stored as the
		// tag so later reuse finds the same text view.
		if(convertView == null)
		{
			convertView = mContext.getLayoutInflater().inflate(eventlistID, null);
			
			convertView.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(), R.drawable.itm_waku_1)));
			
			CustomText achieveText = (CustomText)convertView.findViewById(achieveTextID);
			achieveText.setLayoutParams(SnsCalleRen.mInstance.ChangeParams(achieveText.getLayoutParams(), 630, 80));
			
			holder=new ViewHolder();
			holder.achieveText=achieveText;
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// The item is cast to Event, which is the type AddItem stores.
		Event event=(Event)getItem(position);
		holder.achieveText.SetTextNum(2,0);
		holder.achieveText.setText(event.mAchievementText);
		return convertView;
	}
	
	public void AddItem(String text)
	{
		Event item=new Event(text);
		add(item);
		notifyDataSetChanged();
	}
	
	public void OpenEventView()
	{
		// Returns at once if the window is already open or an animation is running, so repeated
		// taps during the open do not attach the panel again.
		if(isOpenWindow||isWindowAnimation) return;
		
		SnsCalleRen.mInstance.getViewGroup().addView(mEventView);
		mEventView.startAnimation(OpenAnim);
		
		// Each name becomes one row; Remove clears the adapter, so reopening the window does not
		// duplicate rows.
		String[] eventDataNames =SnsCalleRen.mInstance.ukplatform.getEventDataName(true);
		if(eventDataNames!=null)
		{
			for(int i=0;i<eventDataNames.length;i++)
			AddItem(eventDataNames[i]);
		}
	}
	
	public void CloseEventView()
	{
		// Closing needs the window marked open and no animation running; Remove runs only when
		// CloseAnim ends.
		if(!isOpenWindow||isWindowAnimation) return;
		mEventView.startAnimation(CloseAnim);
	}
	
	public void Remove()
	{
		// Guarded by the open flag, so a second call does not detach the panel or resume the game
		// twice.
		if(!isOpenWindow) return;
		mEventView.setVisibility(View.GONE);
		isOpenWindow=false;
		SnsCalleRen.mInstance.getViewGroup().removeView(mEventView);
		this.clear();
		// After the panel is detached, the menu is re-enabled and the game is resumed.
		SnsCalleRen.mInstance.MenuEnableBack();
		SnsCalleRen.mInstance.GameResume();
	}
	
	// dispose
	public void Dispose()
	{
		if(mEventView!=null)
		{
			mEventView.removeAllViews();
			mEventView=null;
		}
	}

	private Animation.AnimationListener EventViewAnimation = new Animation.AnimationListener()
	{
		@Override
		public void onAnimationStart(Animation animation)
		{
			isWindowAnimation=true;

			if(animation==OpenAnim)
			{
				// Showing the panel here, rather than in OpenEventView, makes it appear together
				// with its entry animation.
				mEventView.setVisibility(View.VISIBLE);
				isOpenWindow=true;
			}
		}
		
		@Override
		public void onAnimationEnd(Animation animation)
		{
			isWindowAnimation=false;

			if(animation==OpenAnim)
			{
				// The message is set only after the open animation has ended; with no event info,
				// a fixed placeholder message is shown.
				if(SnsCalleRen.mInstance.ukplatform.getEventinfo()!=null)
					eventData.setText(SnsCalleRen.mInstance.ukplatform.getEventinfo().message);
				else
					eventData.setText("イベント情報が存在しません。");
			}
			if(animation==CloseAnim)
			{
				Remove();
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation)
		{
		
		}
	};
}
