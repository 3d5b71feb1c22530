/*
 * One tab in a row of game-type tabs for LPDoubleBall, taking an equal share of the row. When
 * ball.typeValue is set, only the tab whose index equals it is drawn black and reacts to clicks;
 * otherwise every tab does. A click on an unselected tab sets ball.gameType, clears the content
 * and shake view, makes this the selected sibling and rebuilds the layout for that type.
 */
package com.zalnolia.bankps_bj;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

final class BallOptionView extends TextView implements View.OnClickListener
{
	final LPDoubleBall ball;
	private boolean selected;
	private int index;
	public BallOptionView(LPDoubleBall ball,Context paramContext, String paramString,boolean selected,int index)
	{
		super(paramContext);
		this.ball=ball;
		setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 1.0F));
		setGravity(Gravity.CENTER);
		this.selected=selected;
		this.index=index;
		// typeValue must be null, empty or a decimal integer, because Integer.parseInt throws on
		// anything else.
		setTextColor(ball.typeValue==null || "".equals(ball.typeValue)||Integer.parseInt(ball.typeValue)==this.index?Color.BLACK:Color.WHITE);
		setText(paramString);
		if (this.selected)
		{
			setBackgroundResource(R.drawable.page_topnav_sellected);
		} 
		else 
		{
			setBackgroundResource(R.drawable.page_topnav_noselected);
		}
        setOnClickListener(this);
	}

	public final void onClick(View paramView)
	{
		if(((ball.typeValue!=null && !"".equals(ball.typeValue) && Integer.parseInt(ball.typeValue)==this.index) || (ball.typeValue==null ||"".equals(ball.typeValue))) && !selected)
		{
			ball.gameType=index;
			ball.contentLayout.removeAllViews();
			ball.shakeView.clear();
			selected=true;
			this.setBackgroundResource(R.drawable.page_topnav_sellected);
			LinearLayout parent = (LinearLayout) paramView.getParent();
			// Every sibling must be a BallOptionView; siblings are deselected by comparing text,
			// so one with the same text as this tab keeps its state.
			for (int i = 0; i < parent.getChildCount(); i++)
			{
				BallOptionView view = (BallOptionView) parent.getChildAt(i);
				if (!getText().toString().equals(view.getText().toString()))
				{
					view.selected = false;
					view.setBackgroundResource(R.drawable.page_topnav_noselected);
				} 
			}
			switch(ball.gameType){
			case 1:
				ball.buildShakeView();
				ball.buildRandomSelect(); 
				ball.shakeView.refresh();
				break;
			case 2:
				ball.buildRowsForType(2);
				ball.buildStatusButton(2);
				break;
			case 3:	
				ball.buildRowsForType(3);
				ball.buildStatusButton(3);
				break;
		    }
		}
	}
}
