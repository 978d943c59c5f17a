/*
 * Lays out a horizontal row of equal-width tabs, each inflated from tabLayoutRes and carrying a
 * TabTag that holds its position and its views. A click on a tab selects it through setCurrentTab,
 * which updates selection and optional fake-bold text and then notifies the view-change listener;
 * clicking an already selected tab notifies only the reselect listener. TabItem reads tabLayoutRes
 * and showLine when it is built, so setTabLayoutRes and setVisibleLine must be called before
 * addTab, while setFontBold affects only later selections.
 */
package com.jd.kepler.nativelib.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.kepler.nativelib.R;

public class TabViewIndicator extends LinearLayout
  implements View.OnClickListener
{
  private static final CharSequence EMPTY_TEXT = "";
  private boolean boldText = false;
  private OnTabReSelectedListener reselectListener;
  private boolean showLine = true;
  private int tabLayoutRes;
  private OnViewChangeListener viewChangeListener;

  public TabViewIndicator(Context context)
  {
    this(context, null);
  }

  public TabViewIndicator(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public void addTab(int position, String title)
  {
    TabItem tabItem = new TabItem(getContext());
    tabItem.setPosition(position);
    tabItem.getView().setFocusable(true);
    tabItem.getView().setOnClickListener(this);
    tabItem.setTitle(title);
    tabItem.setPosition(position);
    // A width of 0 with weight 1 splits the row's width equally among all tabs.
    addView(tabItem.getView(), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
  }

  public void onClick(View view)
  {
    // The tag's position is used as the child index, so it matches only when tabs are added with
    // positions equal to their insertion order.
    int position = ((TabItem.TabTag)view.getTag()).position;
    if (getChildAt(position).isSelected())
    {
      if (this.reselectListener != null)
        this.reselectListener.onTabReselected(position);
      return;
    }
    setCurrentTab(position);
  }

  /**
   * Selects only the child at position. The listener is told position even when it matches no
   * child, in which case every tab ends up deselected.
   */
  public void setCurrentTab(int position)
  {
    int count = getChildCount();
    for (int j = 0; ; j++)
    {
      if (j >= count)
      {
        if (this.viewChangeListener != null)
          this.viewChangeListener.onViewChanged(position);
        return;
      }
      View tabView = getChildAt(j);
      TabItem.TabTag tabTag = (TabItem.TabTag)tabView.getTag();
      if (j == position)
      {
        tabView.setSelected(true);
        if (this.boldText)
        {
          tabTag.titleView.getPaint().setFakeBoldText(true);
          tabTag.subtitleView.getPaint().setFakeBoldText(true);
        }
      }
      else
      {
        tabView.setSelected(false);
        if (this.boldText)
        {
          tabTag.titleView.getPaint().setFakeBoldText(false);
          tabTag.subtitleView.getPaint().setFakeBoldText(false);
        }
      }
    }
  }

  public void setFontBold(boolean bold)
  {
    this.boldText = bold;
  }

  public void setOnTabReSelectedListener(OnTabReSelectedListener listener)
  {
    this.reselectListener = listener;
  }

  public void setOnViewChangerListener(OnViewChangeListener listener)
  {
    this.viewChangeListener = listener;
  }

  public void setTabLayoutRes(int layoutRes)
  {
    this.tabLayoutRes = layoutRes;
  }

  public void setTabText(int position, String text)
  {
    ((TabItem.TabTag)getChildAt(position).getTag()).subtitleView.setText(text);
  }

  public void setVisibleLine(boolean visible)
  {
    this.showLine = visible;
  }

  public static abstract interface OnTabReSelectedListener
  {
    public abstract void onTabReselected(int position);
  }

  public static abstract interface OnViewChangeListener
  {
    public abstract void onViewChanged(int position);
  }

  public class TabItem
  {
    TabTag tag = new TabTag();
    View view;

    public TabItem(Context context)
    {
      // Inflated with no parent; the layout must contain txt_1, txt_2 and the indicator line id,
      // which are looked up below.
      this.view = LayoutInflater.from(context).inflate(TabViewIndicator.this.tabLayoutRes, null);
      this.tag.titleView = ((TextView)this.view.findViewById(R.id.txt_1));
      this.tag.subtitleView = ((TextView)this.view.findViewById(R.id.txt_2));
      this.tag.indicatorLine = this.view.findViewById(R.id.commentlist_fragment_tab_line);
      if (!TabViewIndicator.this.showLine)
        this.tag.indicatorLine.setVisibility(View.INVISIBLE);
      this.view.setTag(this.tag);
    }

    public void setPosition(int position)
    {
      this.tag.position = position;
    }

    private void setTitle(CharSequence title)
    {
      // A null or empty title leaves whatever text the inflated layout already had.
      if (!TextUtils.isEmpty(title))
        this.tag.titleView.setText(title);
    }

    private View getView()
    {
      return this.view;
    }

    /**
     * Stored as each tab view's tag, so click handling and setCurrentTab can reach the position
     * and text views from the view alone.
     */
    class TabTag
    {
      View indicatorLine;
      int position;
      TextView subtitleView;
      TextView titleView;
    }
  }
}
