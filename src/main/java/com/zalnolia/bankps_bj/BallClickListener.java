/*
 * Handles taps on the lottery submit button by its current text. The random-pick text starts the
 * shake view. The lock text checks the selected balls for the current game type and opens a URL
 * built from them. Type 1 goes to submitSelection, type 2 checks red and blue picks against the
 * single or multiple mode in extraValue, and type 3 checks dan, tuo and blue picks. Each failed
 * check shows a message and opens nothing.
 */
package com.zalnolia.bankps_bj;

import android.view.View;

import java.util.List;

final class BallClickListener implements View.OnClickListener
{
	final LPDoubleBall ball;
	
	BallClickListener(LPDoubleBall paramLPDoubleBall)
	{
		this.ball = paramLPDoubleBall;
	}

	public final void onClick(View paramView)
	{
		int gameTypeValue;
		if (this.ball.activity.getResources().getString(R.string.lottery_rand).equals(this.ball.submitButton.getText().toString()))
		{
			this.ball.shakeView.setMode(1);
			return;
		}
		else if (this.ball.activity.getResources().getString(R.string.ballLock).equals(this.ball.submitButton.getText().toString()))
		{
			String gameType = this.ball.gameCode;
			gameTypeValue=ball.gameType;
			switch (gameTypeValue)
			{
			case 1:
				this.ball.submitSelection();
				break;
			case 2:			
				List<String> group1 = this.ball.ballGroup1.getSelectedNumbers();
				List<String> group2 = this.ball.ballGroup2.getSelectedNumbers();

				if (group1 == null || group1.size() == 0)
				{
					BaseView.appState.showMessage(this.ball.activity, this.ball.activity.getResources().getString(R.string.lottery_need_red), false);
				} 
				else 
				{
					if (group2 == null || group2.size() == 0)
					{
						BaseView.appState.showMessage(this.ball.activity, this.ball.activity.getResources().getString(R.string.lottery_need_blue), false);
					} 
					else
					{
						// extraValue "true" requires a multiple bet, more than 6 reds or more than
						// 1 blue, and "false" allows at most 6 reds and 1 blue; break leaves the
						// switch, so nothing is opened.
						if (this.ball.extraValue != null && !"".equals(this.ball.extraValue) && "true".equals(this.ball.extraValue) && group1.size() <= 6
								&& group2.size() <= 1)
						{
							BaseView.appState.showMessage(this.ball.activity, this.ball.activity.getResources().getString(R.string.lottery_multiple_too_few), false);
							break;
						}
						if(this.ball.extraValue != null && !"".equals(this.ball.extraValue) && "false".equals(this.ball.extraValue) && (group1.size() >= 7 || group2.size() >= 2))
						{
							BaseView.appState.showMessage(this.ball.activity, this.ball.activity.getResources().getString(R.string.lottery_normal_too_many), false);
							break;
						}
						
						// Joins reds, then blues, with commas and a # between them: reds 01..06
						// and blue 07 give "01,02,03,04,05,06#07". Trimming the last comma needs
						// each list non-empty, which the checks above ensure.
						String foo = "";
						for (int i = 0; i < group1.size(); i++)
						{
							foo += group1.get(i) + ",";
						}
						foo = foo.substring(0, foo.length() - 1);
						foo += "#";
						for (int i = 0; i < group2.size(); i++)
						{
							foo += group2.get(i) + ",";
						}
						foo = foo.substring(0, foo.length() - 1);
						
						// The URL is gameCode + "&subGameType=0101&" + gameName + "=" + picks +
						// "&lock=2", and then isDouble=true when there are more than 6 reds or
						// more than 1 blue.
						String url = gameType + "&subGameType=" + "0101";
						
						url += ("&" + this.ball.gameName + "=" + foo);
						url += "&lock=2";
						if (group1.size() <= 6 && group2.size() <= 1)
						{
							url += ("&isDouble=false");
						}
						else
						{
							url += ("&isDouble=true");
						}
						this.ball.activity.openUrl(url, this.ball.activity);
					}
				}
				break;
			case 3:
				List<String> group3 = this.ball.ballGroup3.getSelectedNumbers();
				List<String> group4 = this.ball.ballGroup4.getSelectedNumbers();
				List<String> group5 = this.ball.ballGroup5.getSelectedNumbers();
				if (group3 == null || group3.size() == 0)
				{
					BaseView.appState.showMessage(this.ball.activity, this.ball.activity.getResources().getString(R.string.lottery_need_dan), false);
				} 
				else 
				{	
					if (group4 == null || group4.size() == 0) 
					{
						BaseView.appState.showMessage(this.ball.activity, this.ball.activity.getResources().getString(R.string.lottery_need_tuo), false);
					} 
					else 
					{
						// Dan and tuo picks may not share a number, and together they must count
						// at least 7.
						if(LPDoubleBall.containsAny(group3, group4)){
							BaseView.appState.showMessage(this.ball.activity, this.ball.activity.getResources().getString(R.string.lottery_dan_tuo_repeat), false);
						}
						else 
						{
							if(group3!=null && group4!=null &&  group3.size()+group4.size()<7){
								BaseView.appState.showMessage(this.ball.activity, this.ball.activity.getResources().getString(R.string.lottery_dan_tuo_too_few), false);
								break;
							}
							if (group5 == null || group5.size() == 0)
							{
								BaseView.appState.showMessage(this.ball.activity, this.ball.activity.getResources().getString(R.string.lottery_need_blue), false);
							} 
							else 
							{
								// The format is dan$tuo#blue: dan 01,02, tuo 03..07 and blue 08
								// give "01,02$03,04,05,06,07#08", sent with subGameType 0102 and
								// lock=3.
								String foo = "";
								for (int i = 0; i < group3.size(); i++) 
								{
									foo += group3.get(i) + ",";
								}
								foo = foo.substring(0, foo.length() - 1);
								foo += "$";
								
								for (int i = 0; i < group4.size(); i++) 
								{
									foo += group4.get(i) + ",";
								}
								foo = foo.substring(0, foo.length() - 1);
								foo += "#";
								
								for (int i = 0; i < group5.size(); i++) 
								{
									foo += group5.get(i) + ",";
								}
								foo = foo.substring(0, foo.length() - 1);

								String url = gameType + "&subGameType=" + "0102";
								url += ("&" + this.ball.gameName + "=" + foo);
								url += "&lock=3";
								this.ball.activity.openUrl(url, this.ball.activity);
							}
						}
					}
				}
				break;
			}
		}
	}
}
