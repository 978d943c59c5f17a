package com.jd.kepler.nativelib.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.kepler.nativelib.R;

/**
 * Horizontal row of equal-width tabs. Each tab's child index must equal the position stored in its
 * tag.
 */
public class TabViewIndicator extends LinearLayout
  implements View.OnClickListener
{
  private static final CharSequence EMPTY_TEXT = "";
  private boolean boldText = false;
  private OnTabReSelectedListener reselectListener;
  private boolean showLine = true;
  private int tabLayoutRes;
  private OnViewChangeListener viewChangeListener;

  public TabViewIndicator(Context paramContext)
  {
    this(paramContext, null);
  }

  public TabViewIndicator(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  /**
   * setTabLayoutRes and setVisibleLine must be called first, because TabItem reads both when it is
   * constructed.
   */
  public void addTab(int paramInt, String paramString)
  {
    TabItem localTabItem = new TabItem(getContext());
    localTabItem.setPosition(paramInt);
    localTabItem.getView().setFocusable(true);
    localTabItem.getView().setOnClickListener(this);
    localTabItem.setTitle(paramString);
    localTabItem.setPosition(paramInt);
    addView(localTabItem.getView(), new LinearLayout.LayoutParams(0, -1, 1.0F));
  }

  public void onClick(View paramView)
  {
    // Tapping the selected tab reports a reselection and does not fire the change listener.
    int i = ((TabItem.TabTag)paramView.getTag()).position;
    if (getChildAt(i).isSelected())
    {
      if (this.reselectListener != null)
        this.reselectListener.onTabReselected(i);
      return;
    }
    setCurrentTab(i);
  }

  /**
   * Selects only the child at paramInt. The listener is told paramInt even when it matches no
   * child, in which case every tab ends up deselected.
   */
  public void setCurrentTab(int paramInt)
  {
    int i = getChildCount();
    for (int j = 0; ; j++)
    {
      if (j >= i)
      {
        if (this.viewChangeListener != null)
          this.viewChangeListener.onViewChanged(paramInt);
        return;
      }
      View localView = getChildAt(j);
      TabItem.TabTag localTabTag = (TabItem.TabTag)localView.getTag();
      if (j == paramInt)
      {
        localView.setSelected(true);
        // Bold is applied only while boldText is set, so turning it off later leaves the last bold
        // tab as it was.
        if (this.boldText)
        {
          localTabTag.titleView.getPaint().setFakeBoldText(true);
          localTabTag.subtitleView.getPaint().setFakeBoldText(true);
        }
      }
      else
      {
        localView.setSelected(false);
        if (this.boldText)
        {
          localTabTag.titleView.getPaint().setFakeBoldText(false);
          localTabTag.subtitleView.getPaint().setFakeBoldText(false);
        }
      }
    }
  }

  public void setFontBold(boolean paramBoolean)
  {
    this.boldText = paramBoolean;
  }

  public void setOnTabReSelectedListener(OnTabReSelectedListener paramOnTabReSelectedListener)
  {
    this.reselectListener = paramOnTabReSelectedListener;
  }

  public void setOnViewChangerListener(OnViewChangeListener paramOnViewChangeListener)
  {
    this.viewChangeListener = paramOnViewChangeListener;
  }

  public void setTabLayoutRes(int paramInt)
  {
    this.tabLayoutRes = paramInt;
  }

  /**
   * Sets the second text view (txt_2), not the title.
   */
  public void setTabText(int paramInt, String paramString)
  {
    ((TabItem.TabTag)getChildAt(paramInt).getTag()).subtitleView.setText(paramString);
  }

  public void setVisibleLine(boolean paramBoolean)
  {
    this.showLine = paramBoolean;
  }

  public static abstract interface OnTabReSelectedListener
  {
    public abstract void onTabReselected(int paramInt);
  }

  public static abstract interface OnViewChangeListener
  {
    public abstract void onViewChanged(int paramInt);
  }

  public class TabItem
  {
    TabTag tag = new TabTag();
    View view;

    public TabItem(Context context)
    {
      // The layout must contain txt_1, txt_2 and commentlist_fragment_tab_line.
      View localView = LayoutInflater.from(context).inflate(TabViewIndicator.this.tabLayoutRes, null);
      this.view = localView;
      this.tag.titleView = ((TextView)this.view.findViewById(R.id.txt_1));
      this.tag.subtitleView = ((TextView)this.view.findViewById(R.id.txt_2));
      this.tag.indicatorLine = this.view.findViewById(R.id.commentlist_fragment_tab_line);
      if (!TabViewIndicator.this.showLine)
        this.tag.indicatorLine.setVisibility(4);
      this.view.setTag(this.tag);
    }

    public void setPosition(int paramInt)
    {
      this.tag.position = paramInt;
    }

    private void setTitle(CharSequence paramCharSequence)
    {
      // A null or empty title keeps the layout's own text.
      if (!TextUtils.isEmpty(paramCharSequence))
        this.tag.titleView.setText(paramCharSequence);
    }

    private View getView()
    {
      return this.view;
    }

    class TabTag
    {
      View indicatorLine;
      int position;
      TextView subtitleView;
      TextView titleView;
    }
  }
}
